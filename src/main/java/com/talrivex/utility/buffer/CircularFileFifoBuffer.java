package com.talrivex.utility.buffer;

import java.io.IOException;

import org.apache.commons.collections.BufferOverflowException;
import org.apache.commons.collections.BufferUnderflowException;

/**
 * A circular buffer implements with two buffer files, one for input, another
 * for output, they are has equal max size.
 * 
 **/
public class CircularFileFifoBuffer {
    /** set the default file size as 10M **/
    private static final int DEFAULT_FILE_LENGTH = 10 * 1024 * 1024;

    protected String name = null;

    protected long maxSize = DEFAULT_FILE_LENGTH;

    protected BoundedFileFifoBuffer buffer1 = null;

    protected BoundedFileFifoBuffer buffer2 = null;

    protected BoundedFileFifoBuffer currentOut = null;

    protected BoundedFileFifoBuffer backupOut = null;

    protected BoundedFileFifoBuffer currentIn = null;

    protected BoundedFileFifoBuffer backupIn = null;

    /**
     * Constructor.
     * 
     * @param name
     *        -- the name of buffer
     **/
    public CircularFileFifoBuffer(String name) {
	this(name, DEFAULT_FILE_LENGTH);
    }

    /**
     * Constructor, create a <code>CircularFileFifoBuffer<code> with defined file length.
     * 
     * @param name
     *        -- the name of buffer
     * @param size
     *        -- the max size of the buffer file.
     **/
    public CircularFileFifoBuffer(String name, long size) {
	this(".", name, size);
    }

    /**
     * Constructor, create a <code>CircularFileFifoBuffer</code> with file path and name of
     * buffer
     * 
     * @param dir
     *        the path of buffer file.
     * @param name
     *        the name of buffer
     * @param size
     *        the max file size of the buffer file.
     **/
    public CircularFileFifoBuffer(String dir, String name, long size) {
	if (name == null)
	    throw new IllegalArgumentException("parameter name should not be null");

	this.maxSize = size;

	buffer1 = new BoundedFileFifoBuffer(dir, name + "_1", this.maxSize);
	buffer2 = new BoundedFileFifoBuffer(dir, name + "_2", this.maxSize);

	currentOut = buffer1;
	backupOut = buffer2;

	currentIn = buffer1;
	backupIn = buffer2;
    }

    /**
     * @return return the size of buffer(current data size).
     **/
    public int count() {
	return buffer1.count() + buffer2.count();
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
	if (buffer1 != null)
	    buffer1.clear();

	if (buffer2 != null)
	    buffer2.clear();

	return true;
    }

    /**
     * append object to the buffer file.
     * 
     * @param obj
     *        the object to be appended to the file.
     * @throws IOException 
     **/
    public void append(Object obj) throws IOException {
    	
    	try
    	{
    		currentOut.append(obj);
    	}
	    catch (BufferOverflowException boe) { 
	    	
	    	rollOverOut();
	    	currentOut.append(obj);	    		    
	    }
    }

    /**
     * switch the output to the backup buffer file, clearing it first.
     **/
    public void rollOverOut() {
    	
    	System.out.println("倒换输出文件Buffer到" + backupIn.getFileName());
    	        
    	//清空前一个缓冲
    	backupOut.clear();
    	    	
		BoundedFileFifoBuffer tmp = backupOut;
		backupOut = currentOut;
		currentOut = tmp;

		//如果当前读取和当前写出文件相等
		if (currentIn == currentOut)
		    rollOverIn();
    }

    /**
     * switch the input to the backup buffer file.
     **/
    public void rollOverIn() {
    	
		BoundedFileFifoBuffer tmp = backupIn;
		backupIn = currentIn;
		currentIn = tmp;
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

	Object result = null;

	try {
	    result = currentIn.next();
	} catch (BufferUnderflowException bue) {

	    //说明输入的缓冲中没有文件了，需要倒换
		rollOverIn();	    
		result = currentIn.next();
	}

	return result;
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

	Object[] result = null;
	if (currentIn.isEmpty())
		rollOverIn();
	result = currentIn.nextBatch(batchSize);
	
	if (result.length < batchSize && !backupIn.isEmpty()) {
	    // not empty, rollover now
		rollOverIn();	    
		Object[] tmp = currentIn.nextBatch(batchSize - result.length);
		Object[] t = new Object[(result.length + tmp.length)];
		System.arraycopy(result, 0, t, 0, result.length);
		System.arraycopy(tmp, 0, t, result.length, tmp.length);
		result = t;
	}
	
	return result;
    }

    /**
     * close input and output stream of the buffer file. the buffer file will
     * exist after close.
     **/
    public void close() {
	if (buffer1 != null)
	    buffer1.close();

	if (buffer2 != null)
	    buffer2.close();
    }

    /**
     * delete all buffer files and close input and putput stream.
     **/
    public void destroy() {

	if (buffer1 != null)
	    buffer1.destroy();

	if (buffer2 != null)
	    buffer2.destroy();
    }

}
