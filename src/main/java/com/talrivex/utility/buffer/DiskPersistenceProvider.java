package com.talrivex.utility.buffer;

import org.apache.commons.collections.BufferUnderflowException;

/**
 * A implementation of <code>CircularFileFifoBuffer</code> which can be used to
 * be a disk buffer of <code>CachedFileFifoBuffer</code>
 * 
 **/
public class DiskPersistenceProvider implements PersistenceProvider {

    protected CircularFileFifoBuffer buffer = null;

    /**
     * Constructor
     * 
     * @param name
     *        the buffer name.
     **/
    public DiskPersistenceProvider(String name) {
	buffer = new CircularFileFifoBuffer(name);
    }

    /**
     * Constructor
     * 
     * @param name
     *        the buffer name
     * @param fileSize
     *        the size of the buffer file
     **/
    public DiskPersistenceProvider(String name, long fileSize) {
	buffer = new CircularFileFifoBuffer(name, fileSize);
    }

    /**
     * Constructor
     * 
     * @param dir
     *        the directory of the buffer file.
     * @param name
     *        the name of the buffer.
     * @param fileSize
     *        the size of the buffer file.
     **/
    public DiskPersistenceProvider(String dir, String name, long fileSize) {
	buffer = new CircularFileFifoBuffer(dir, name, fileSize);
    }

    /**
     * @return return true if the buffer is empty.
     **/
    public boolean isEmpty() throws PersistenceException {
	return buffer.isEmpty();
    }

    /**
     * clear all data of the buffer.
     **/
    public void clear() throws PersistenceException {
	buffer.clear();
    }

    /**
     * destroy the buffer and delete the buffer files.
     **/
    public void destroy() throws PersistenceException {
	buffer.destroy();
    }

    /**
     * NOT implemented, always throws <code>UnsupportedOperationException</code>.
     **/
    public PersistenceProvider configure(Config config) {
	throw new UnsupportedOperationException(
		"Method configure() not yet implemented.");
    }

    /**
     * @return return the next object in the buffer.
     **/
    public Object next() throws PersistenceException {
	Object result = null;

	try {
	    result = buffer.next();
	} catch (BufferUnderflowException bue) {
	    throw new PersistenceException("buffer underflow");
	} catch (Exception e) {
	    throw new PersistenceException(e.getMessage());
	}

	return result;
    }

    /**
     * get a couple of objects that has defined count from the buffer file.
     * 
     * @param count
     *        the size of couple of objects.
     * @return the couple of objects.
     **/
    public Object[] nextBatch(int count) throws PersistenceException {
	Object[] result = null;

	try {
	    result = buffer.nextBatch(count);
	} catch (BufferUnderflowException bue) {
	    throw new PersistenceException("buffer underflow");
	} catch (Exception e) {
	    throw new PersistenceException(e.getMessage());
	}

	return result;
    }

    /**
     * add an object to the buffer.
     * 
     * @param obj
     *        the item that need to marshall to the buffer file.
     **/
    public void append(Object obj) throws PersistenceException {
	try {
	    buffer.append(obj);
	} catch (Exception e) {
		
	e.printStackTrace();
	    throw new PersistenceException(e.getMessage()+e.toString()+e.getClass().getName());
	}
    }

    /**
     * @return return the size of the buffer
     **/
    public int size() throws PersistenceException {
	return buffer.count();
    }

}
