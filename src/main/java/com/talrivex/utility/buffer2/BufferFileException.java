/*
 * Checked exception, so any method that throws it must declare it, and callers must catch or
 * rethrow it.
 */
package com.talrivex.utility.buffer2;

/**
 * 读取/写入缓冲数据文件时的异常
 */
public class BufferFileException extends Exception {

	public BufferFileException() {
	}

	/**
	 * 实例化这个异常，并带一个描述信息
	 * @param msg
	 */
	public BufferFileException(String msg) {
		super(msg);
	}
}
