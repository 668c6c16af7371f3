package com.talrivex.utility.buffer;

import org.apache.commons.collections.BufferUnderflowException;
import org.apache.commons.collections.buffer.BoundedFifoBuffer;

/**
 * A implementation of cached <code>BoundedFifoBuffer</code> witch could store
 * more data to file io while reach the max size of the cache.
 * 
 **/
public class CachedFileFifoBuffer extends BoundedFifoBuffer {

    private String name = null;

    private PersistenceProvider diskBuffer = null;

    /**
     * Constructor
     * 
     * @param name
     *        the buffer name
     **/
    public CachedFileFifoBuffer(String name) {
	this(".", name);
    }

    /**
     * Constructor
     * 
     * @param dir
     *        the directory of buffer file.
     * @param name
     *        the buffer name.
     **/
    public CachedFileFifoBuffer(String dir, String name) {
	this(dir, name, 200, 10 * 1024 * 1024);
    }

    /**
     * Constructor
     * 
     * @param name
     *        the name of buffer.
     * @param ramSize
     *        the cache size.
     * @param fileSize
     *        the max size of buffer file.
     **/
    public CachedFileFifoBuffer(String name, int ramSize, long fileSize) {
	this(".", name, ramSize, fileSize);
    }

    /**
     * Constructor
     * 
     * @param dir
     *        the directory of buffer file.
     * @param name
     *        the name of buffer.
     * @param ramSize
     *        the cache size.
     * @param fileSize
     *        the max size of buffer file.
     **/
    public CachedFileFifoBuffer(String dir, String name, int ramSize,
	    long fileSize) {
	super(ramSize);
	this.name = name;
	diskBuffer = new DiskPersistenceProvider(dir, name, fileSize);
    }

    /**
     * @return return the name of buffer file.
     **/
    public String name() {
	return name;
    }

    /**
     * add an element to <code>BoundedFifoBuffer</code>.
     * 
     * @param element
     *        the element to be added
     * @return true if added.
     **/
    public boolean add(Object element) {
	boolean result = false;

	try {
	    /*
	     * 当RAM缓冲区未满且文件缓冲区为空的情况下，数据直接写入内存。否则写入文件
	     */
	    if (!(super.size() < super.maxSize() && diskBuffer.size() <= 0)) {
		try {
		    diskBuffer.append(element);
		    result = true;

		} catch (PersistenceException pe) {
		    pe.printStackTrace();
		    result = false;
		}
	    } else
		result = super.add(element);
	} catch (Exception e) {
	    e.printStackTrace();
	}

	return result;
    }

    /**
     * get the top element from cache, if the cache buffer is empty, read data
     * from disk buffer.
     **/
    public Object get() {
	if (needLoad())
	    loadFromDisk();

	return super.get();
    }

    /**
     * remove the top element from cache, if the cache buffer is empty, read
     * data from disk buffer.
     **/
    public Object remove() {
	if (needLoad())
	    loadFromDisk();

	return super.remove();
    }

    /**
     * return the size of the buffer.
     **/
    public int size() {
	int pcount = 0;
	try {
	    pcount = diskBuffer.size();
	} catch (PersistenceException pe) {
	    pe.printStackTrace();

	}
	return super.size() + pcount;
    }

    /**
     * check if need to re-populate the buffer from disk.
     * 
     * @return true if need re-populate
     **/
    private boolean needLoad() {
	return (super.size() == 0);
    }

    /**
     * read data from disk and place to cache buffer.
     **/
    private void loadFromDisk() {
	try {
	    if (diskBuffer.isEmpty()) {
		throw new BufferUnderflowException("The buffer is already empty");
	    }

	    Object[] obj = diskBuffer.nextBatch(super.maxSize());
	    for (int loop = 0; loop < obj.length; loop++) {
		super.add(obj[loop]);
	    }

	} catch (PersistenceException pe) {
	    pe.printStackTrace();
	}
    }

    /**
     * clear all the data of the buffer, both cache and disk.
     **/
    public void clear() {
	super.clear();
	try {
	    diskBuffer.clear();
	} catch (PersistenceException pe) {
	    pe.printStackTrace();
	}
    }

    /**
     * destroy the buffer, delete all the data files.
     **/
    public void destroy() {
	try {
	    diskBuffer.destroy();
	} catch (PersistenceException pe) {
	    pe.printStackTrace();
	}

    }

    /**
     * destroy the object when finalized.
     **/
    public void finalize() {
	destroy();
    }

}
