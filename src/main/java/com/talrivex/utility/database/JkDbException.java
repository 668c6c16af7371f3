package com.talrivex.utility.database;

/**
 * Database Common Exception Both Execute
 * 
 */
public class JkDbException extends Exception {
	public JkDbException() {
		super();
	}

	public JkDbException(String msg) {
		super(msg);
	}
}
