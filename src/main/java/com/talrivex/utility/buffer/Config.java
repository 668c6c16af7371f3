package com.talrivex.utility.buffer;

/**
 * configuration handed to <code>PersistenceProvider.configure()</code> and
 * <code>RAMnDiskBuffer.configure()</code>.
 * 
 **/
public class Config {
}
