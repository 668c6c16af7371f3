/*
 * Wraps one JDBC connection, one reusable Statement and the most recent ResultSet for a single
 * configuration section. The constructors set the section, read its settings through Globals in
 * init, and then open the connection in connectingDB. connectingDB picks JNDI lookup,
 * OracleDataSource or DriverManager, based on isJndi and _byDataSource. exeQuery and execute close
 * any earlier result before running new SQL on the shared statement, while next and getResultSet
 * read the stored result. getCallableStmt closes the shared statement, and the execute methods
 * recreate it lazily. closeAll releases the result set, the statement and the connection, in that
 * order.
 */
package com.talrivex.utility.database;

import com.talrivex.utility.Globals;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

/**
 * Database interface. Connects through a JNDI DataSource, OracleDataSource or DriverManager.
 * 
 */
public class JkDbDataSource {

	public final static String DB_DRIVER = "db_driver";

	public final static String DB_URL = "db_url";

	public final static String USER = "username";

	public final static String PASSWD = "password";

	public final static String JNDI_URL = "jndi_url";

	/**
	 * Key inside the section that selects OracleDataSource; Boolean.valueOf gives false when the
	 * key is missing or holds anything but "true" (case ignored), which selects DriverManager.
	 */
	private final String USE_DATASOURCE_KEY = "useDataSource";

	private String dbSection;

	public final static String dbDefault = "/Database/Default";

	/**
	 * One connection per instance, opened by connectingDB and set to null by closeAll.
	 */
	private Connection _conn;

	/**
	 * Shared by execute and exeQuery; it is null after getCallableStmt or closeAll, and is then
	 * recreated with default type and concurrency.
	 */
	private Statement _stmt;

	/**
	 * Holds only the latest query result; each new query closes it first.
	 */
	private ResultSet _rs;

	private String sqlStr;

	/**
	 * The true default only matters on the JNDI path; otherwise init overwrites it from the
	 * section, and the three-argument constructor overwrites it again with setPool.
	 */
	private boolean _byDataSource = true;

	private boolean isJndi = false;

	private String dbDriver = null;

	private String dbUrl = null;

	private String userName = null;

	private String passWord = null;

	private String jndiUrl = null;

	private boolean isUnix;

	public JkDbDataSource() throws JkDbException {
		this(dbDefault);
	}

	/**
	 * Reads the connection settings from the given configuration section
	 * and connects.
	 * 
	 * @param sectionName
	 * @throws JkDbException
	 */
	public JkDbDataSource(String sectionName) throws JkDbException {
		dbSection = sectionName;
		// dbSection must be set before init, because init reads its keys under that section.
		getSystemProperties();
		init();
		connectingDB();
	}

	/**
	 * Determine which DataSource used. setJndi true jndi setJndi false setPool
	 * true dataSource setJndi false setPool false DriverManager
	 * 
	 * @param setJndi
	 * @param setPool
	 * @param path
	 * @throws JkDbException
	 */
	public JkDbDataSource(boolean setJndi, boolean setPool, String path)
			throws JkDbException {
		// Must be set before init, since init(Properties) reads only jndi_url when it is true.
		isJndi = setJndi;
		dbSection = path;
		getSystemProperties();
		init();
		// Applied after init so it overrides the useDataSource value from the section; it has no
		// effect when setJndi is true, because connectingDB tests isJndi first.
		_byDataSource = setPool;
		connectingDB();
	}

	private void getSystemProperties() {
		Properties props = System.getProperties();
		String property = props.getProperty("os.name");
		if (property.indexOf("Windows") == -1) {
			isUnix = true;
		} else {
			isUnix = false;
		}
	}

	/**
	 * Read the properties of the configured section.
	 * 
	 * @throws JkDbException
	 */
	private void init() throws JkDbException {
		Properties props = new Properties();
		// Copies each child key of the section into Properties; for example, the child "db_url" of
		// "/Database/Default" takes the value at "/Database/Default/db_url".
		String[] name = Globals.getChildrenProperties(dbSection);
		for (int i = 0; i < name.length; i++) {
			props.setProperty(name[i], Globals.getProperty(dbSection + "/"
					+ name[i]));
		}
		init(props);
	}

	private void init(Properties props) throws JkDbException {

		if (!isJndi) {
			dbDriver = props.getProperty(DB_DRIVER);
			dbUrl = props.getProperty(DB_URL);
			userName = props.getProperty(USER);
			passWord = props.getProperty(PASSWD);
			_byDataSource = Boolean.valueOf(
					props.getProperty(USE_DATASOURCE_KEY)).booleanValue();
		} else {
			jndiUrl = props.getProperty(JNDI_URL);
		}
	}

	public void connectingDB() throws JkDbException {
		if (isJndi) {
			try {
				// A naming, cast or SQL failure on this path is rethrown as JkDbException carrying
				// only the message.
				_conn = ((DataSource) new InitialContext().lookup(jndiUrl)).getConnection();
				_stmt = _conn.createStatement();
				// A timeout of 0 means no limit in JDBC.
				_stmt.setQueryTimeout(0);
				_rs = null;
			} catch (Exception e) {
				throw new JkDbException("JkDbException: Conn & Stmt Create Error: " + e.getMessage());
			}
		} else if (true == _byDataSource) {
			try {
				// The Oracle path uses only the URL, user and password; dbDriver is not used here.
				OracleDataSource ds = new OracleDataSource();
				ds.setURL(dbUrl);
				ds.setUser(userName);
				ds.setPassword(passWord);
				_conn = ds.getConnection();
				_stmt = _conn.createStatement();
				_stmt.setQueryTimeout(0);
				_rs = null;
			} catch (Exception e) {
				e.printStackTrace();
				throw new JkDbException("JkDbException: Conn & Stmt Create Error: " + e.getMessage());
			}
		} else {
			try {
				// The driver class is loaded by name first, so a missing driver gives a separate
				// "Driver Create Error".
				Class.forName(dbDriver);
			} catch (Exception e) {
				throw new JkDbException("JkDbException: Driver Create Error: "
						+ e.getMessage());
			}
			try {
				_conn = DriverManager.getConnection(dbUrl, userName, passWord);
				// Only this path makes a scroll-insensitive, read-only statement.
				_stmt = _conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				_stmt.setQueryTimeout(0);
				_rs = null;
			} catch (Exception e) {
				throw new JkDbException("JkDbException: Conn & Stmt Create Error: "
						+ e.getMessage());
			}
		}
	}

	/**
	 * On an instance after closeAll, _conn is null and the resulting NullPointerException is
	 * rethrown as JkDbException, as in commit and setAutoCommit.
	 */
	public void rollBack() throws JkDbException {
		try {
			_conn.rollback();
		} catch (Exception e) {
			throw new JkDbException("JkDbException: rollBack Error: "
					+ e.getMessage());
		}
	}
	
	public void commit() throws JkDbException {
		try {
			_conn.commit();
		} catch (Exception e) {
			throw new JkDbException("JkDbException: commit Error: "
					+ e.getMessage());
		}
	}

	public void setAutoCommit(boolean set) throws JkDbException {
		try {
			_conn.setAutoCommit(set);
		} catch (Exception e) {
			throw new JkDbException("JkDbException: setAutoCommit Error: "
					+ e.getMessage());
		}
	}

	/**
	 * Lasts only until the next execute or exeQuery, because both set their own timeout.
	 */
	public void setQueryTimeout(int nSeconds) throws JkDbException {
		try {
			_stmt.setQueryTimeout(nSeconds);
		} catch (Exception e) {
			throw new JkDbException("JkDbException: setQueryTimeout Error: "
					+ e.getMessage());
		}
	}

	/**
	 * Runs any SQL without keeping a result, so _rs stays null afterwards; timeOut is in seconds,
	 * and 0 means no limit.
	 */
	public void execute(String strSql, int timeOut) throws JkDbException {
		try {
			if (_rs != null) {
				_rs.close();
				_rs = null;
			}
			sqlStr = strSql;
			if (_stmt == null) {
				_stmt = _conn.createStatement();
			}
			_stmt.setQueryTimeout(timeOut);
			_stmt.execute(strSql);
		} catch (SQLException e) {
			throw new JkDbException("JkDbException: executeQuery Error: "
					+ strSql + e.getMessage() + "\nerror code:" + e.getErrorCode());
		}
	}

	/**
	 * Stores the query result in _rs for next and getResultSet.
	 */
	public void exeQuery(String strSql, int timeOut) throws JkDbException {
		try {
			if (_rs != null) {
				_rs.close();
				_rs = null;
			}
			sqlStr = strSql;
			if (_stmt == null) {
				_stmt = _conn.createStatement();
			}
			_stmt.setQueryTimeout(timeOut);
			_rs = _stmt.executeQuery(strSql);
		} catch (SQLException e) {
			throw new JkDbException("JkDbException: executeQuery Error: "
					+ strSql + e.getMessage());
		}
	}

	/**
	 * Valid only after exeQuery, because it advances the cursor of _rs.
	 */
	public boolean next() throws JkDbException {
		try {
			return _rs.next();
		} catch (SQLException e) {
			throw new JkDbException("JkDbException: next Error: " + sqlStr
					+ e.getMessage());
		}
	}

	/**
	 * Closes the current result and the shared statement; the returned CallableStatement belongs
	 * to the caller, who must close it.
	 */
	public CallableStatement getCallableStmt(String sql) throws JkDbException {
		try {
			if (_rs != null) {
				_rs.close();
				_rs = null;
			}
			if (_stmt != null) {
				_stmt.close();
				_stmt = null;
			}
			return _conn.prepareCall(sql);
		} catch (Exception e) {
			throw new JkDbException("JkDbException: GetPrepStmt Error: "
					+ e.getMessage());
		}
	}

	/**
	 * Returns the live result, which the next query or closeAll closes.
	 */
	public ResultSet getResultSet() {
		return _rs;
	}

	public void exeProcedure(CallableStatement stCall) throws JkDbException {
		try {
			stCall.execute();
		} catch (Exception e) {
			throw new JkDbException("JkDbException: exeProcedure Error: "
					+ e.getMessage());
		}
	}

	/**
	 * Each resource is set to null after it closes, so a second call does nothing.
	 */
	public void closeAll() throws JkDbException {
		try {
			if (_rs != null) {
				_rs.close();
				_rs = null;
			}
			if (_stmt != null) {
				_stmt.close();
				_stmt = null;
			}
			if (_conn != null) {
				_conn.close();
				_conn = null;
			}
		} catch (Exception e) {
			throw new JkDbException("JkDbException: Adapter Close Error: "
					+ e.getMessage());
		}
	}

}
