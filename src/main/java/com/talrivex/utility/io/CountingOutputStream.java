package com.talrivex.utility.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream filter that counts the bytes written through it.
 * 
 **/
public class CountingOutputStream extends FilterOutputStream {

    //bytes written so far
    private long count = 0;

    /**
     * Constructor
     * 
     * @param out
     *        the underlying output stream.
     **/
    public CountingOutputStream(OutputStream out) {
	super(out);
    }

    public void write(int b) throws IOException {
	out.write(b);
	count++;
    }

    public void write(byte[] b, int off, int len) throws IOException {
	out.write(b, off, len);
	count += len;
    }

    /**
     * @return the number of bytes written.
     **/
    public long count() {
	return count;
    }
}
