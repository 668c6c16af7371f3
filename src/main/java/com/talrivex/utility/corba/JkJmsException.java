/*
 * Checked exception that callers must catch or declare, with an optional message.
 */
package com.talrivex.utility.corba;

public class JkJmsException extends Exception {
	/**
	 * Leaves getMessage() returning null.
	 */
	public JkJmsException() {
	}

	public JkJmsException(String msg) {
		super(msg);
	}
}
