/*
 * Thin wrapper that gets a PoolingDriverConnPoolManager through its getConnectionPoolMgr method in
 * the constructor and forwards every call to it. Two getters build an ObjectPool under a name,
 * with or without a prepared-statement pool. Two destroy methods take a pool name.
 */
package com.talrivex.utility.database;

import org.apache.commons.pool.ObjectPool;

public class ConnPoolManager
{
	// 真正管理连接池的类
	private PoolingDriverConnPoolManager _mgr = null;

	
	/**
	 * 默认构造函数
	 *
	 */
	public ConnPoolManager()
	{
		// Every other method dereferences _mgr, so this call must return a non-null manager.
		_mgr = PoolingDriverConnPoolManager.getConnectionPoolMgr();
	}
	
	/**
	 * 建立一个新的连接池
	 *
	 */
	public ObjectPool getPureConnPool(String name, DestinationDBParameter dstDB,
            						  ConnectionPoolConfig connPoolCfg)
	{
		return _mgr.getConnPoolWithoutPstmtPool(name, dstDB, connPoolCfg);
	}
	
	
	/**
	 * 建立连接池，包括连接池和预编译语句的池
	 *
	 */
	public ObjectPool getPstmtConnPool(String name, DestinationDBParameter dstDBParam,
                                       ConnectionPoolConfig connPoolCfg, PreparedStatementPoolConfig pstmtPoolCfg)
	{
		return _mgr.getConnPoolWithPstmtPool(name, dstDBParam, connPoolCfg, pstmtPoolCfg);
	}
	
	
	/**
	 * 销毁连接池
	 * @param name 连接池的名称
	 */
	public void destroyPureConnPool(String name)
	{
		_mgr.destroyPureConnePool(name);
	}
	

    /**
     * 销毁连接池以及预编译语句池
     * @param name 连接池名
     */
    public void destroyPstmtConnPool(String name)
    {
    	_mgr.destroyPstmtConnePool(name);
    }
}
