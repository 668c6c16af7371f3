package com.talrivex.utility.database;

import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * 封装连接池相关配置
 */
public class ConnectionPoolConfig
{
	public ConnectionPoolConfig()
	{
		
	}
	
	/**
	 * 构造函数
     * @param _maxIdle 池中的最大空闲连接
     * @param _minIdle 池中的最小空闲连接
     * @param _maxActive 最大激活的连接数量
     * @param _maxWait 当池中没有连接时等待的时间,-1表示永久
     * @param _whenExhaustedAction 当池耗尽时的行为
     * @param _testOnBorrow 从池中借出对象时是否测试
     * @param _testOnReturn 把连接返回给池时是否测试
     * @param _testWhileIdle 连接在池中的存活也要被测试
     * @param _timeBetweenEvictionRunsMillis 两次测试之间的时间间隔
     * @param _numTestsPerEvictionRun 每次测试池中元素的数量
     * @param _minEvictableIdleTimeMillis 池中连接空闲多长时间后被测试
     */
	public ConnectionPoolConfig(int _maxIdle, int _minIdle, int _maxActive, long _maxWait,
            					byte _whenExhaustedAction, boolean _testOnBorrow, boolean _testOnReturn, boolean _testWhileIdle,
            					long _timeBetweenEvictionRunsMillis, int _numTestsPerEvictionRun, long _minEvictableIdleTimeMillis)
	{
		_poolCfg.maxIdle = _maxIdle;
		_poolCfg.minIdle = _minIdle;
		_poolCfg.maxActive = _maxActive;
		_poolCfg.maxWait = _maxWait;
		_poolCfg.whenExhaustedAction = _whenExhaustedAction;
		_poolCfg.testOnBorrow = _testOnBorrow;
		_poolCfg.testOnReturn = _testOnReturn;
		_poolCfg.testWhileIdle = _testWhileIdle;
		_poolCfg.timeBetweenEvictionRunsMillis = _timeBetweenEvictionRunsMillis;
		_poolCfg.numTestsPerEvictionRun = _numTestsPerEvictionRun;
		_poolCfg.minEvictableIdleTimeMillis = _minEvictableIdleTimeMillis;
	}
	
	
	// 池配置对象
	public GenericObjectPool.Config _poolCfg = new GenericObjectPool.Config();
	
	
    /**
     * 设置池中最大空闲对象数量
     * @param maxIdle the maxIdle to set
     */
    public void setMaxIdle(int maxIdle)
    {
        _poolCfg.maxIdle = maxIdle;
    }

    /**
     * 设置池中最大链接数量
     * @param maxActive the maxActive to set
     */
    public void setMaxActive(int maxActive)
    {
        _poolCfg.maxActive = maxActive;
    }

    /**
     * 设置池中最小空闲链接数
     * @param minIdle the minIdle to set
     */
    public void setMinIdle(int minIdle)
    {
        _poolCfg.minIdle = minIdle;
    }

    /**
     * 设置当池中没有链接时等待时间
     * @param maxWait the maxWait to set
     */
    public void setMaxWait(long maxWait)
    {
        _poolCfg.maxWait = maxWait;
    }

    /**
     * 设置当池耗尽时的行为
     * @param whenExhaustedAction the whenExhaustedAction to set
     */
    public void setWhenExhaustedAction(byte whenExhaustedAction)
    {
        _poolCfg.whenExhaustedAction = whenExhaustedAction;
    }

    /**
     * 设置从池中拿出链接时是否要测试
     * @param testOnBorrow the testOnBorrow to set
     */
    public void setTestOnBorrow(boolean testOnBorrow)
    {
        _poolCfg.testOnBorrow = testOnBorrow;
    }

    /**
     * 设置把连接返回到池中时是否要测试
     * @param testOnReturn the testOnReturn to set
     */
    public void setTestOnReturn(boolean testOnReturn)
    {
        _poolCfg.testOnReturn = testOnReturn;
    }

    /**
     * 设置池中的闲置对象是否需要测试
     * @param testWhileIdle the testWhileIdle to set
     */
    public void setTestWhildIdle(boolean testWhileIdle)
    {
        _poolCfg.testWhileIdle = testWhileIdle;
    }

    /**
     * 设置连接对象的测试时间间隔
     * @param timeBetweenEvictionRunsMillis the timeBetweenEvictionRunsMillis to set
     */
    public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis)
    {
        _poolCfg.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
    }

    /**
     * 设置每次测试池中对象的数量
     * @param numTestsPerEvictionRun the numTestsPerEvictionRun to set
     */
    public void setNumTestPerEvictionRun(int numTestsPerEvictionRun)
    {
        _poolCfg.numTestsPerEvictionRun = numTestsPerEvictionRun;
    }

    /**
     * 设置空闲对象多长时间后进行评估测试
     * @param minEvictableIdleTimeMillis the minEvictableIdleTimeMillis to set
     */
    public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis)
    {
        _poolCfg.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
    }

    /**
     * 设置连接初始化时，是否自动提交事务
     * @param defaultAutoCommit the defaultAutoCommit to set
     */
    public boolean _defaultAutoCommit = false;
    public void setDefaultAutoCommit(boolean defaultAutoCommit)
    {
        _defaultAutoCommit = defaultAutoCommit;
    }

    /**
     * 设置连接初始化时的事务等级
     * @param defaultTransactionIsolation the defaultTransactionIsolation to set
     */
    public int _defaultTransactionIsolation = -1;
    public void setDefaultTransactionIsolation(int defaultTransactionIsolation)
    {
        _defaultTransactionIsolation = defaultTransactionIsolation;
    }

    /**
     * 设置验证查询语句，用于连接的有效性检测
     * @param validationQuery the validationQuery to set
     */
    public String _validationQuery = null;
    public void setValidationQuery(String validationQuery)
    {
        _validationQuery = validationQuery;
    }

    /**
     *  设置只读模式
     * @param defaultReadOnly the _defaultReadOnly to set
     */
    public boolean _defaultReadOnly = true;
    public void setDefaultReadOnly(boolean defaultReadOnly)
    {
    	_defaultReadOnly = defaultReadOnly;
    }
    
    public static final int DEFAULT_MAX_IDLE = 4;
    public static final int DEFAULT_MIN_IDLE = 0;
    public static final int DEFAULT_MAX_ACTIVE = 4;
    public static final byte DEFAULT_WHEN_EXHAUSTED_ACTION = GenericObjectPool.WHEN_EXHAUSTED_BLOCK;
    public static final long DEFAULT_MAX_WAIT = -1;
    public static final boolean DEFAULT_TEST_ON_BORROW = false;
    public static final boolean DEFAULT_TEST_ON_RETURN = false;
    public static final boolean DEFAULT_TEST_WHILE_IDLE = false;
    public static final long DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS = -1L;
    public static final int DEFAULT_NUM_TESTS_PER_EVICTION_RUN = 3;
    public static final long DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS = 1800000L;
    public static final boolean DEFAULT_AUTO_COMMIT = false;
    public static final int DEFAULT_TRANSACTION_ISOLATION = -1;
    public static final boolean DEFAULT_READONLY = true;
	public static final ConnectionPoolConfig DEFAULT = new ConnectionPoolConfig(DEFAULT_MAX_IDLE, DEFAULT_MIN_IDLE, DEFAULT_MAX_ACTIVE,
                                                                         	    DEFAULT_MAX_WAIT, DEFAULT_WHEN_EXHAUSTED_ACTION, DEFAULT_TEST_ON_BORROW,
                                                                         	    DEFAULT_TEST_ON_RETURN, DEFAULT_TEST_WHILE_IDLE, DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS,
                                                                         	    DEFAULT_NUM_TESTS_PER_EVICTION_RUN, DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS);
}
