/*
 * Declares a store that accepts objects through append and hands them back one at a time or in
 * batches; every operation except configure may throw PersistenceException.
 */
package com.talrivex.utility.buffer;

/**
 * interface for disk buffer of the <code>CachedFileFifoBuffer<code>
 * 
 **/
public interface PersistenceProvider {

    public boolean isEmpty() throws PersistenceException;

    public void clear() throws PersistenceException;

    public void destroy() throws PersistenceException;

    /**
     * Returns a PersistenceProvider, so further calls can be chained directly onto configure.
     */
    public PersistenceProvider configure(Config config);

    public Object next() throws PersistenceException;

    public Object[] nextBatch(int count) throws PersistenceException;

    public void append(Object obj) throws PersistenceException;

    public int size() throws PersistenceException;
}
