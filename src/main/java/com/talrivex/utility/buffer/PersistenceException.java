package com.talrivex.utility.buffer;

/**
 * The class for throw exceptions.
 * 
 **/
public class PersistenceException extends Exception {
    /** Constructor of the class. */
    public PersistenceException() {
    }

    /**
     * Constructor of the class.
     * 
     * @param msg
     *        the exception message.
     **/
    public PersistenceException(String msg) {
	super(msg);
    }
}
