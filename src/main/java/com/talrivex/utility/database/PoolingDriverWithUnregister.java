/*
 * Subclasses DBCP's PoolingDriver to drop a named pool from its inherited _pools map.
 */
package com.talrivex.utility.database;

import org.apache.commons.dbcp.PoolingDriver;

/**
 * 这个类主要是用于注销连接池的。
 *
 */
public class PoolingDriverWithUnregister extends PoolingDriver
{
	public synchronized void unregisterPool(String name)
    {
        _pools.remove(name);
    }
}
