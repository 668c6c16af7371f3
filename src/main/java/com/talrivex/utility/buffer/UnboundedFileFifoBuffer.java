package com.talrivex.utility.buffer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.collections.BufferUnderflowException;

/**
 * A implementation of <code>UnboundedFileFifoBuffer</code> which just support
 * <code>Appender</code>, <code>Head</code>, <code>Remove</code>, <code>Control cursor</code>
 * operations, this <code>buffer</code> could store<code>Java object</code> and
 * any objects is serializable to the disk file. such objects would unmarshall
 * in turn.
 * 
 **/
public class UnboundedFileFifoBuffer {
	
	public static final String BUFFER_FILE_POSTFIX = ".dat";

	//buffer's name
    protected String name = null;

    //buffer file
    protected File file = null;
    
    //input stream, used to cursor the openning of buffer file reading.
    protected ObjectInputStream ois = null;

    //output stream , used to write into the openning of buffer file
    protected ObjectOutputStream oos = null;

    //cached size of buffer file.
    protected int count = 0;

    /**
     * Constructor.
     * 
     * @param name
     *        the name of buffer, the end of buffer file name would append a
     *        ".dat" words.
     **/
    public UnboundedFileFifoBuffer(String name) {
	// The buffer file goes in the current working directory.
	this(".", name);
    }

    /**
     * Constructor, create a <code>UnboundedFileFifoBuffer<code> with file path and name of
     * buffer.
     * 
     * @param dir
     *        the path of buffer file.
     * @param name
     *        the name of buffer
     **/
    public UnboundedFileFifoBuffer(String dir, String name) {
	if (name == null)
	    throw new IllegalArgumentException(
		    "parameter name should not be null");

	this.name = name;
	// For example, name "alarm" gives the file "alarm.dat" under dir.
	this.file = new File(dir, this.name + BUFFER_FILE_POSTFIX);

	// Any existing file of this name is emptied on construction, so data from an earlier run is
	// not kept.
	if (!setOutStream())
	    throw new IllegalArgumentException(
		    "cannot open buffer file " + this.file);
    }

    /**
     * @return name return the name of buffer file.
     **/
    public String name() {
	return this.name;
    }
    
    /**
     * @return return the full name of buffer file.
     **/    
    public String getFileName()
    {
    	return this.name+BUFFER_FILE_POSTFIX;
    }

    /**
     * initialization the <code>ObjectOutputStream<code>.
     **/
    protected boolean setOutStream() {
	boolean result = true;
	try {
	    // An existing file is deleted and recreated, and count restarts at 0.
	    if (file.exists()) { 
	    	delBufferFile();
	    	file.createNewFile();	    	
	    }
	    
	    oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
	    count = 0;
	} catch (IOException e) {
	    e.printStackTrace();
	    result = false;
	}

	return result;
    }

    /**
     * delete the buffer file.
     **/
    protected void delBufferFile() {
	// Makes up to 10 attempts and gives up silently if the file still exists.
	for (int tries = 0; tries < 10 && file.exists(); tries++) {
	    if (file.delete()) {
		break;
	    }
	}
    }

    /**
     * @return return the size of buffer(current data size).
     **/
    public int count() {
	return count;
    }

    /**
     * @return return true if the buffer is empty.
     **/
    public boolean isEmpty() {
	return count() == 0;
    }

    /**
     * clear all data of the buffer file.
     * 
     * @return true if cleared.
     **/
    public boolean clear() {
	// Afterwards ois is null, so the next read reopens the new, empty file from its start.
	close();
	delBufferFile();
	return setOutStream();
    }

    /**
     * append object to the buffer file.
     * 
     * @param obj
     *        the object to be appended to the file.
     **/
    public void append(Object obj) throws IOException {
	if (obj == null) {
	    throw new IllegalArgumentException(
		    "could not append NULL to buffer");
	}
		
	oos.writeObject(obj);
	// Flushes each object so the reader, which opens the same file separately, can see it.
	oos.flush();
	count++;
    }

    /**
     * get the next object of the buffer file.
     * 
     * @return the next object in buffer file.
     **/
    public Object next() throws IOException, ClassNotFoundException {
	if (this.isEmpty()) {
	    throw new BufferUnderflowException("");
	}

	// Opened only once count is above zero, so an append has already flushed the stream header
	// that ObjectInputStream reads when it is constructed.
	if (ois == null) {
	    setInStream();
	}
	
	Object result = ois.readObject();
	// count holds objects written but not yet read; the read position lives in ois.
	count--;

	return result;
    }

    /**
     * initialization the <code>ObjectInputStream<code>.
     **/
    private void setInStream() throws IOException  {
	ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));	
    }

    /**
     * get a couple of objects from buffer file.
     * 
     * @param batchSize
     *        the batch size of objects.
     * @return the couple of objects with given count.
     **/
    public Object[] nextBatch(int batchSize) throws IOException,
	    ClassNotFoundException {
	if (this.isEmpty()) {
	    throw new BufferUnderflowException("");
	}
	/*
	 * only return limit count, NO exception here. the count could not
	 * exceed the current buffer size.
	 */
	int n = (batchSize > count) ? count : batchSize;	

	Object[] result = new Object[n];
	for (int loop = 0; loop < n; loop++) {

	    result[loop] = this.next();
	}
	
	return result;
    }

    /**
     * close input and output stream of the buffer file. the buffer file will
     * exist after close.
     **/
    public void close() {
	try {
	    if (ois != null) {
		ois.close();
		// Nulling the stream lets next() reopen it and lets close() run twice.
		ois = null;
	    }

	    if (oos != null) {
		oos.close();
		oos = null;
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * delete all buffer files and close input and putput stream.
     **/
    public void destroy() {
	close();
	// Unlike clear(), no output stream is reopened here.
	delBufferFile();
    }

}
