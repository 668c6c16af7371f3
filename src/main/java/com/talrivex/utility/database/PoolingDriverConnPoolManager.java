/*
 * Keeps a registry of named DBCP connection pools. Each pool is stored in one of two static maps,
 * for plain pools or pools with prepared-statement caching, and is also registered under the same
 * name with one shared PoolingDriverWithUnregister. The getConnPool methods create a pool on the
 * first call and return the existing one afterwards, and a name may belong to only one map. The
 * destroy methods close the pool, remove it from its map and unregister it. The maps are static
 * but the methods lock the instance, so callers share one instance through getConnectionPoolMgr.
 */
package com.talrivex.utility.database;

import java.util.HashMap;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPoolFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管理 PoolingDriver，一个PoolingDriver包含一个连接池(ObjectPool)，此管理器管理这些连接池，
 * 实际上就是管理PoolingDriver。在管理连接池时，有些一个新的连接池仅包括普通连接池(_pureConnPools),
 * 同时也包括带预编译语句的连接池(_pstmtConnPools)，它们各有放在HashMap中:
 * new connection pool   => HashMap named _pureConnPools
 * new PrepStmt ConnPool => HashMap named _pstmtConnPools
 *
 */
public class PoolingDriverConnPoolManager
{
	// 保存连接池的map, 以名字为key
	private static HashMap _pureConnPools = new HashMap(20);
    
    // 保存带预编译语句的连接池
    private static HashMap _pstmtConnPools = new HashMap(20);

    // log
    private Logger _logger = LoggerFactory.getLogger(PoolingDriverConnPoolManager.class.getName()); 

    /**
     * One driver shared by all pools; the registration name equals the map key.
     */
    private static PoolingDriverWithUnregister _poolingDriver = new PoolingDriverWithUnregister();

    private static PoolingDriverConnPoolManager _connPoolMgr = null;
    
    
    /**
     * 建立一个PoolingDriverConnPoolManager对象，但是不会注册任何类型的连接池
     */
	public static synchronized PoolingDriverConnPoolManager getConnectionPoolMgr()
	{
		// Created lazily under the class lock, so concurrent first calls get the same instance.
		if (null == _connPoolMgr)
			_connPoolMgr = new PoolingDriverConnPoolManager();
		return _connPoolMgr;
	}
	
	
    /**
     * 获取命名的连接池
     * @param name 连接池名
     * @return 
     */
    public GenericObjectPool getPureConnectionPool(String name)
    {
    	// Returns null for an unknown name; the cast holds because createConnPool always returns a
    	// GenericObjectPool.
    	return (GenericObjectPool) _pureConnPools.get(name);
    }

    
    /**
     * 获取命名的连接池
     * @param name  连接池名
     * @return
     */
    public GenericObjectPool getPstmtConnectionPool(String name)
    {
    	return (GenericObjectPool) _pstmtConnPools.get(name);
    }
    
    
    /**
     * 载入连接数据库的特定驱动
     * @param dstDB  目的数据库参数
     */
    private void loadDriver(DestinationDBParameter dstDB)
    {
    	String driver = dstDB.getDriverClassName();
    	
    	try
        {
            // A missing driver class is only printed, and pool creation goes on.
            Class.forName(driver);
        }
        catch (ClassNotFoundException cne)
        {
            cne.printStackTrace();
        }
    }
    
    
    /**
    * 建立一个新的连接池
    * @param name
    * @param dstDBParam 目的数据库参数
    * @param connPoolCfg 连接池配置
    */
    public synchronized ObjectPool getConnPoolWithoutPstmtPool(String name, DestinationDBParameter dstDBParam, 
            									  ConnectionPoolConfig connPoolCfg)
    {
    	this.loadDriver(dstDBParam);
        
    	// A name already used by a prepared-statement pool is rejected; a repeated plain name is
    	// only logged, and the existing pool is returned with the new settings ignored.
    	if (_pstmtConnPools.containsKey(name))
    		throw new IllegalArgumentException("Connecton Pool <" + name + "> already exists as a PreparedStatement pool!");
    	if (true == _pureConnPools.containsKey(name)) {
            _logger.debug("Connecton Pool <" + name + "> already exists!");
        }
        else {
        	// A null config falls back to the shared ConnectionPoolConfig.DEFAULT.
        	if (null == connPoolCfg)
        		connPoolCfg = ConnectionPoolConfig.DEFAULT;
  
            //建立一个新的池对象
            ObjectPool connectionPool = createConnPool(name, dstDBParam, connPoolCfg,null);
            //将新的池对象保存到HashMap中
            _pureConnPools.put(name, connectionPool); 
            //将新的池对象注册到进PoolingDriver中
            _poolingDriver.registerPool(name, connectionPool);
        }
        return (ObjectPool) _pureConnPools.get(name);
    }


    /**建立一个新的连接池
     * @param name            连接池名
     * @param connPoolCfg     连接池配置
     * @param pstmtPoolCfg    预编译语句缓冲池
     */
    private GenericObjectPool createConnPool(String name, DestinationDBParameter dstDBParam, 
    										 ConnectionPoolConfig connPoolCfg, PreparedStatementPoolConfig pstmtPoolCfg)
    {
    	// A null name is rejected before any pool object is built.
    	if (null == name)
    	{
    		_logger.error("No name specified when creating a new connection pool!");
    		throw new IllegalArgumentException("parameter name should not be null!");
    	}
        _logger.info("Creating connetion pool<" + name + ">.");
        
        //定义一个连接池的对象
        GenericObjectPool connectionPool = new GenericObjectPool(null, connPoolCfg._poolCfg);
        
        String url = dstDBParam.getUrl();
        String user = dstDBParam.getUser();
        String password = dstDBParam.getPassword();
        ConnectionFactory connectionFactory =
        	new DriverManagerConnectionFactory(url, user, password);
        
        /**
         * 创建PoolableConnectionFactory，它将在JDBC和connection pool之间建立关联。
         */
         if (null != pstmtPoolCfg)
         {
        	 // Gives each pooled connection a keyed cache of prepared statements, built from the
        	 // statement pool settings.
        	 GenericKeyedObjectPoolFactory pstmtPoolFactory =
        		 new GenericKeyedObjectPoolFactory(null, pstmtPoolCfg.pstmtPoolCfg);
        	 
        	try
			{
        		// Any exception here is only printed, and the pool is still returned.
        		new PoolableConnectionFactory(connectionFactory, connectionPool,
						                      pstmtPoolFactory, connPoolCfg._validationQuery,
						                      connPoolCfg._defaultReadOnly, connPoolCfg._defaultAutoCommit, 
						                      connPoolCfg._defaultTransactionIsolation);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
         }
         else
         {
        	 try
			{
				// A null statement pool factory means connections cache no prepared statements.
				new PoolableConnectionFactory(connectionFactory, connectionPool, null,
						 					  connPoolCfg._validationQuery, connPoolCfg._defaultReadOnly,
                                              connPoolCfg._defaultAutoCommit, connPoolCfg._defaultTransactionIsolation);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
         }
         _logger.info("connection <" + name + "> created succefully!");
         
         return connectionPool;
    }
    
    
    
    /**
    * 建立一个新的连接池，连接池中的连接已创建预编译语句，这样可以提高程序的效率
    * @param name
    * @param dstDBParam
    * @param connPoolCfg
    * @param pstmtPoolCfg 
    */
    public synchronized ObjectPool getConnPoolWithPstmtPool(String name, DestinationDBParameter dstDBParam, 
    										   ConnectionPoolConfig connPoolCfg, PreparedStatementPoolConfig pstmtPoolCfg)
    {
    	this.loadDriver(dstDBParam);
    	
    	// Mirrors getConnPoolWithoutPstmtPool, with the two maps swapped.
    	if (_pureConnPools.containsKey(name))
    		throw new IllegalArgumentException("Connecton Pool <" + name + "> already exists as a pure pool!");
    	if (true == _pstmtConnPools.containsKey(name)) {
            _logger.debug("Connecton Pool <" + name + "> already exists!");
        }
        else {
        	if (null == connPoolCfg)
        		connPoolCfg = ConnectionPoolConfig.DEFAULT;
        	// Both configs fall back to their DEFAULT objects when null.
        	if (null == pstmtPoolCfg)
        		pstmtPoolCfg = PreparedStatementPoolConfig.DEFAULT;
        	
            ObjectPool connectionPool = createConnPool(name, dstDBParam, connPoolCfg, pstmtPoolCfg);
            _pstmtConnPools.put(name, connectionPool);
            _poolingDriver.registerPool(name, connectionPool);
        }
        return (ObjectPool) _pstmtConnPools.get(name);
    }
    

    /**
     *  销毁连接池
     *  @param name 连接池名
     */
    public synchronized void destroyPureConnePool(String name)
    {
    	_logger.info("destroying pure Connecton pool <" + name + "> ");
        // An unknown name is logged and ignored.
        if(false == _pureConnPools.containsKey(name))
        {
           _logger.debug("Connecton pool <" + name + "> does not exist!!");
           return ;
        }

        ObjectPool pool = (ObjectPool) _pureConnPools.get(name);
        _logger.debug("there are "+pool.getNumIdle()+" connections in pool <"+name+">.");
        
        // Close errors are ignored, so removal and unregistration always follow.
        try{pool.close();}catch(Exception e){}
        
        _pureConnPools.remove(name);
        
        _poolingDriver.unregisterPool(name);
    }

    
    /**
     * 销毁发连接池以及预编译语句池
     * @param name 连接池名
     */
    public synchronized void destroyPstmtConnePool(String name)
    {
    	_logger.info("destroying PreparedStetement Connection Pool <" + name + ">");
    	if(false == _pstmtConnPools.containsKey(name))
    	{
    		_logger.debug("Connecton pool <" + name + "> does not exist!!");
            return ;
    	}
    	ObjectPool pool = (ObjectPool) _pstmtConnPools.get(name);
    	_logger.debug("there are "+pool.getNumIdle()+" connections in pool <"+name+">.");
    	// As with plain pools, close errors do not stop removal and unregistration.
    	try{pool.close();}catch(Exception e){}
    	_pstmtConnPools.remove(name);
    	
    	_poolingDriver.unregisterPool(name);
    }
    
   
    /**
     * 获取连接池的数量
     * @return 连接池数量
     */
    public int getNumConnectionPool()
    {
    	// The get methods keep each name in only one map, so this sum counts registered pools.
    	return  _pureConnPools.size() + _pstmtConnPools.size();
    }
}
