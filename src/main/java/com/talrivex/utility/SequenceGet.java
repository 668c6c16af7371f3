/*
 * Hands out ids from a database sequence one block at a time. pgetAlarmSeq calls the stored
 * procedure pGetSeq on the connection in con and stores the block's first id and its bound.
 * getSeqID returns successive ids and fetches a new block when the next id reaches that bound. A
 * connection must be set, by the two-argument constructor or by getSeqID(Connection), before the
 * first fetch.
 */
package com.talrivex.utility;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

/**
 * 
 * 完成从序列sequence中获得相应的id号功能，此类中主要实现了两个构造函数，其中一个有con变量，
 * 是方便在后面的方法中调用的，当由性能要求时，可以使用
 * 
 * 
 */
public class SequenceGet {

	protected Connection con;

	protected long alarmID = -1;

	protected long beginalarmID = -1;

	protected String seqname;

	/**
	 * 有参构造函数，只设置序列名称
	 * 
	 * @param seqname 序列名称
	 */
	public SequenceGet(String seqname) {

		this.seqname = seqname;
	}

	/**
	 * 有参构造函数，得到数据库连接
	 * 
	 * @param conn 数据库连接
	 * @param seqname 序列名称
	 */
	public SequenceGet(Connection conn, String seqname) {

		con = conn;
		this.seqname = seqname;
	}

	/**
     * 
     * 存储过程,从seqname指定的序列获得一批新的id
     */
	public void pgetAlarmSeq() {

		try {
			String psql = "{call pGetSeq(?,?,?,?,?)}";
			CallableStatement cstmt = con.prepareCall(psql);
			cstmt.setString(1, seqname);
			cstmt.registerOutParameter(2, Types.NUMERIC);
			cstmt.registerOutParameter(3, Types.NUMERIC);
			cstmt.registerOutParameter(4, Types.NUMERIC);
			cstmt.registerOutParameter(5, Types.NUMERIC);
			cstmt.execute();

			int rt = cstmt.getInt(5);
			if (rt != 0) {
				System.out.println("get alarmSeq fail!");
				throw new IllegalStateException("get alarmSeq fail!");
			}
			int increment = cstmt.getInt(3);
			int cache = cstmt.getInt(4);
			alarmID = cstmt.getLong(2);
			// Example: start 1000, increment 1 and cache 20 give a bound of 1019, so getSeqID
			// hands out 1000 to 1018 before it fetches again.
			beginalarmID = alarmID + increment * cache - 1;
			cstmt.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("get alarmSeq fail!", e);
		}
	}

	/**
	 * 
	 * 同步块，在其他类可以使用getSeqID()此方法来获取序列id. 当缓冲区id已经用完，自动获取新的序列id，此方法要当线程资源使用时，
	 * 注意同步的效率。对同步有效率要求，可以使用带con变量的方法
	 */
	public synchronized long getSeqID() {

		// -1 marks that no block has been fetched yet.
		if (alarmID == -1) {
			pgetAlarmSeq();
		}
		if (alarmID >= beginalarmID) {
			pgetAlarmSeq();
		}
		return alarmID++;
	}

	/**
	 * 
	 * 同步块，在其他类可以使用getSeqID()此方法来获取序列id. 当缓冲区id已经用完，自动获取新的序列id
	 * 
	 * @param conn 数据库连接
	 */
	public synchronized long getSeqID(Connection conn) {

		con = conn;
		if (alarmID == -1) {
			pgetAlarmSeq();
		}
		if (alarmID >= beginalarmID) {
			pgetAlarmSeq();
		}
		return alarmID++;
	}
}
