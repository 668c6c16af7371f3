package com.talrivex.utility.database;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class PreparedStatementPoolConfig
{
	public PreparedStatementPoolConfig()
	{

	}

	public PreparedStatementPoolConfig(int maxIdle, int maxActive, int maxTotal, long maxWait, boolean testOnBorrow,
			boolean testOnReturn, boolean testWhileIdle, byte whenExhaustedAction,
			long timeBetweenEvictionRunsMillis, int numTestsPerEvictionRun, long minEvictableIdleTimeMillis) {
		pstmtPoolCfg.maxIdle				= maxIdle;					// default is 8
		pstmtPoolCfg.maxActive				= maxActive;				// default is 8
		pstmtPoolCfg.maxTotal				= maxTotal;					// default is -1
		pstmtPoolCfg.maxWait				= maxWait;					// default is -1
		pstmtPoolCfg.testOnBorrow			= testOnBorrow;				// default is false
		pstmtPoolCfg.testOnReturn			= testOnReturn;				// default is false
		pstmtPoolCfg.testWhileIdle			= testWhileIdle;			// default is false
		pstmtPoolCfg.whenExhaustedAction	= whenExhaustedAction;		// default is BLOCK
		pstmtPoolCfg.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;		// default is -1
		pstmtPoolCfg.numTestsPerEvictionRun = numTestsPerEvictionRun;	// default is 3
		pstmtPoolCfg.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;	// default is 1000 * 60 * 30
	}

	public GenericKeyedObjectPool.Config pstmtPoolCfg = new GenericKeyedObjectPool.Config();

	/**
	 * A "when exhausted action" that causes an exception to be thrown when
	 * a keyed object pool cannot provide an object because the pool
	 * is exhausted.
	 *
	 * @see #setWhenExhaustedAction
	 */
	public static final byte WHEN_EXHAUSTED_FAIL = 0;

	/**
	 * A "when exhausted action" that causes a borrow from the pool
	 * to block until a new or idle object is available.
	 * If a non-negative maxWait value is supplied,
	 * then the borrow will block for at most that many
	 * milliseconds. If a negative maxWait value is supplied,
	 * then the borrow will block indefinitely.
	 *
	 * @see #setWhenExhaustedAction
	 */
	public static final byte WHEN_EXHAUSTED_BLOCK = 1;

	/**
	 * A "when exhausted action" that causes a borrow from the pool
	 * to create and return a new object (essentially making maxActive
	 * meaningless.)
	 *
	 * @see #setWhenExhaustedAction
	 */
	public static final byte WHEN_EXHAUSTED_GROW = 2;

	/**
	 * The default cap on the number of "sleeping" instances in the pool.
	 * @see #setMaxIdle
	 */
	public static final int DEFAULT_MAX_IDLE = 8;

	/**
	 * The default cap on the number of active instances from the pool.
	 * @see #setMaxActive
	 */
	public static final int DEFAULT_MAX_ACTIVE = 8;

	/**
	 * The default cap on the number of instances from the pool.
	 * @see #setMaxTotal
	 */
	public static final int DEFAULT_MAX_TOTAL = -1;

	/**
	 * The default "when exhausted action" for the pool.
	 * @see #setWhenExhaustedAction
	 */
	public static final byte DEFAULT_WHEN_EXHAUSTED_ACTION = WHEN_EXHAUSTED_BLOCK;

	/**
	 * The default maximum amount of time (in milliseconds) a borrow
	 * should block when the pool is exhausted and the "when exhausted" action
	 * is {@link #WHEN_EXHAUSTED_BLOCK}.
	 * @see #setMaxWait
	 */
	public static final long DEFAULT_MAX_WAIT = -1L;

	/**
	 * The default "test on borrow" value for the pool.
	 * @see #setTestOnBorrow
	 */
	public static final boolean DEFAULT_TEST_ON_BORROW = false;

	/**
	 * The default "test on return" value for the pool.
	 * @see #setTestOnReturn
	 */
	public static final boolean DEFAULT_TEST_ON_RETURN = false;

	/**
	 * The default "test while idle" value for the pool.
	 * @see #setTestWhileIdle
	 */
	public static final boolean DEFAULT_TEST_WHILE_IDLE = false;

	/**
	 * The default "time between eviction runs" value for the pool.
	 * @see #setTimeBetweenEvictionRunsMillis
	 */
	public static final long DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS = -1L;

	/**
	 * The default number of objects to examine per run in the
	 * idle object evictor.
	 * @see #setNumTestsPerEvictionRun
	 */
	public static final int DEFAULT_NUM_TESTS_PER_EVICTION_RUN = 3;

	/**
	 * The default value for minEvictableIdleTimeMillis.
	 * @see #setMinEvictableIdleTimeMillis
	 */
	public static final long DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS = 1000L * 60L * 30L;

	/**
	 * Sets the value for maxIdle.
	 * @param maxIdle The new setting of maxIdle
	 * for this configuration instance.
	 */
	public void setMaxIdle(int maxIdle)
	{
		pstmtPoolCfg.maxIdle = maxIdle;
	}

	/**
	 * Sets the value for maxActive.
	 * @param maxActive The new setting of maxActive
	 * for this configuration instance.
	 */
	public void setMaxActive(int maxActive)
	{
		pstmtPoolCfg.maxActive = maxActive;
	}

	/**
	 * Sets the value for maxTotal.
	 * @param maxTotal The new setting of maxTotal
	 * for this configuration instance.
	 */
	public void setMaxTotal(int maxTotal)
	{
		this.pstmtPoolCfg.maxTotal = maxTotal;
	}

	/**
	 * Sets the value for maxWait.
	 *
	 * @param maxWait The new setting of maxWait
	 * for this configuration instance.
	 */
	public void setMaxWait(long maxWait)
	{
		pstmtPoolCfg.maxWait = maxWait;
	}

	/**
	 * Sets the value for whenExhaustedAction.
	 * @param whenExhaustedAction The new setting of whenExhaustedAction
	 * for this configuration instance.
	 */
	public void setWhenExhaustedAction(byte whenExhaustedAction)
	{
		pstmtPoolCfg.whenExhaustedAction = whenExhaustedAction;
	}

	/**
	 * Sets the value for testOnBorrow.
	 * @param testOnBorrow The new setting of testOnBorrow
	 * for this configuration instance.
	 */
	public void setTestOnBorrow(boolean testOnBorrow)
	{
		pstmtPoolCfg.testOnBorrow = testOnBorrow;
	}

	/**
	 * Sets the value for testOnReturn.
	 * @param testOnReturn The new setting of testOnReturn
	 * for this configuration instance.
	 */
	public void setTestOnReturn(boolean testOnReturn)
	{
		pstmtPoolCfg.testOnReturn = testOnReturn;
	}

	/**
	 * Sets the value for testWhileIdle.
	 * @param testWhileIdle The new setting of testWhileIdle
	 * for this configuration instance.
	 */
	public void setTestWhileIdle(boolean testWhileIdle)
	{
		pstmtPoolCfg.testWhileIdle = testWhileIdle;
	}

	/**
	 * Sets the value for timeBetweenEvictionRunsMillis.
	 * @param timeBetweenEvictionRunsMillis The new setting of
	 * timeBetweenEvictionRunsMillis for this configuration instance.
	 */
	public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis)
	{
		pstmtPoolCfg.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
	}

	/**
	 * Sets the value for numTestsPerEvictionRun.
	 * @param numTestsPerEvictionRun The new setting of
	 * numTestsPerEvictionRun for this configuration instance.
	 */
	public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun)
	{
		pstmtPoolCfg.numTestsPerEvictionRun = numTestsPerEvictionRun;
	}

	/**
	 * Sets the value for minEvictableIdleTimeMillis.
	 * @param minEvictableIdleTimeMillis The new setting of
	 * minEvictableIdleTimeMillis for this configuration instance.
	 */
	public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis)
	{
		pstmtPoolCfg.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
	}

	/**
	 * The default configuration.
	 * Stored in a static so we only bother creating it once.
	 */
	public static final PreparedStatementPoolConfig DEFAULT = new PreparedStatementPoolConfig(
		PreparedStatementPoolConfig.DEFAULT_MAX_IDLE,
		PreparedStatementPoolConfig.DEFAULT_MAX_ACTIVE,
		PreparedStatementPoolConfig.DEFAULT_MAX_TOTAL,
		PreparedStatementPoolConfig.DEFAULT_MAX_WAIT,
		PreparedStatementPoolConfig.DEFAULT_TEST_ON_BORROW,
		PreparedStatementPoolConfig.DEFAULT_TEST_ON_RETURN,
		PreparedStatementPoolConfig.DEFAULT_TEST_WHILE_IDLE,
		PreparedStatementPoolConfig.DEFAULT_WHEN_EXHAUSTED_ACTION,
		PreparedStatementPoolConfig.DEFAULT_TIME_BETWEEN_EVICTION_RUNS_MILLIS,
		PreparedStatementPoolConfig.DEFAULT_NUM_TESTS_PER_EVICTION_RUN,
		PreparedStatementPoolConfig.DEFAULT_MIN_EVICTABLE_IDLE_TIME_MILLIS);
}
