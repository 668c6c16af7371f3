package com.talrivex.utility.buffer2;

/**
 * The exception of{@link RAMnDiskBuffer}
 */
public class RAMnDiskBufferException extends Exception {

	/**
	 * Construct an exception encapsulate the description of error producing.
	 * 
	 * @param msg A description of error producing.
	 */
	public RAMnDiskBufferException(String msg) {
		super(msg);
	}
}
