package com.talrivex.utility.buffer;

import com.talrivex.utility.io.CountingOutputStream;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.apache.commons.collections.BufferOverflowException;

/**
 * a buffer with defined max size
 * such buffer would full and return exception if the
 * file size reach it's max value.
 **/
public class BoundedFileFifoBuffer extends UnboundedFileFifoBuffer {
    /** set default max file to 10M **/
    private long maxFileSize = 10 * 1024 * 1024;

    protected CountingOutputStream cos;

    private boolean isFull = false;

    /**
     * Constructor
     * @param name name of buffer
     **/
    public BoundedFileFifoBuffer(String name) {
        super(name);
    }
    
    /**
     * Constructor
     * @param name name of buffer
     * @param size max file size
     ***/
    public BoundedFileFifoBuffer(String name, long size) {
        this(".", name, size);
    }
    
    /**
     * Constructor
     * @param dir directory of buffer file
     * @param name name of buffer
     * @param size max file size
     * */
    public BoundedFileFifoBuffer(String dir,String name, long size) {
        super(dir, name);
        this.maxFileSize = size;
    }
    /**
     * return true if the buffer is full, otherwise false
     * @return true or false
     * **/
    public boolean isFull() {
        return isFull;
    }

    /**
     * get the max size of buffer file
     * @return max size
     * */
    public long getMaxFileSize() {
        return maxFileSize;
    }
    
    /**
     * initialization output stream
     * @return true if success, otherwise false
     * */
    protected boolean setOutStream() {
        boolean result = true;
        try {
            if (file.exists()){
                delBufferFile();
                file.createNewFile();
            }
            cos = new CountingOutputStream(new FileOutputStream(file));
            oos = new ObjectOutputStream(cos);
            count = 0;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    
    /**
     * get the file size of buffer
     * @return size
     * **/
    public long fileSize() {
        return cos.count();
    }
    
    /**
     * append <code>Object<code> to the buffer file
     * @param obj object that need to be marshall to file buffer
     * @throws IOException 
     * **/
    public void append(Object obj) throws IOException {
        if (this.fileSize() > maxFileSize) {
            isFull = true;
            throw new BufferOverflowException(
                "the file buffer has reached it's max size"+ maxFileSize + "(currentSize:"
                    + this.fileSize());
        }
        super.append(obj);
    }
}
