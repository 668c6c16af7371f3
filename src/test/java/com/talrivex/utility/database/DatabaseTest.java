package com.talrivex.utility.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbcp.DelegatingStatement;
import org.apache.commons.pool.ObjectPool;
import org.junit.jupiter.api.Test;

import com.talrivex.utility.SequenceGet;

/** Pools, data source and sequence on the MariaDB that scripts/mariadb.sh starts (conf/config.xml points at it). */
class DatabaseTest {

	static final String URL = "jdbc:mariadb://127.0.0.1:3307/inms";

	/**
	 * Driver, URL and the same account that connect() uses.
	 */
	static final DestinationDBParameter DB = new DestinationDBParameter("org.mariadb.jdbc.Driver", URL, "inms", "inms");

	static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL, "inms", "inms");
	}

	/**
	 * Reads column 1 of the first row. The query must return at least one row.
	 */
	static int queryInt(Connection conn, String sql) throws SQLException {
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void pureConnectionPoolIsRegisteredWithTheDriverUntilDestroyed() throws Exception {
		ConnPoolManager manager = new ConnPoolManager();
		ObjectPool pool = manager.getPureConnPool("pure", DB, null);
		// A second request under the same name returns the existing pool, even when it passes a
		// config. A prepared-statement pool under that name must be refused.
		assertSame(pool, manager.getPureConnPool("pure", DB, new ConnectionPoolConfig()));
		// one name, one pool in the driver
		assertThrows(IllegalArgumentException.class, () -> manager.getPstmtConnPool("pure", DB, null, null));
		try (Connection conn = DriverManager.getConnection("jdbc:apache:commons:dbcp:pure")) {
			assertEquals(2, queryInt(conn, "SELECT 1 + 1"));
		}
		Connection borrowed = (Connection) pool.borrowObject();
		assertEquals(3, queryInt(borrowed, "SELECT 3"));
		pool.returnObject(borrowed);
		// After the one borrowed connection is returned, the pool must hold exactly one idle
		// connection.
		assertEquals(1, pool.getNumIdle());

		// Once destroyed, the name no longer resolves in the driver and a new request builds a
		// different pool. Destroying twice, or destroying a name never created, must not throw.
		manager.destroyPureConnPool("pure");
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:apache:commons:dbcp:pure"));
		assertNotSame(pool, manager.getPureConnPool("pure", DB, null));
		manager.destroyPureConnPool("pure");
		manager.destroyPureConnPool("never-created");
	}

	@Test
	void preparedStatementPoolReusesStatements() throws Exception {
		ConnPoolManager manager = new ConnPoolManager();
		ObjectPool pool = manager.getPstmtConnPool("pstmt", DB, null, null);
		assertSame(pool, manager.getPstmtConnPool("pstmt", DB, null, new PreparedStatementPoolConfig()));
		try (Connection conn = DriverManager.getConnection("jdbc:apache:commons:dbcp:pstmt")) {
			PreparedStatement first = conn.prepareStatement("SELECT ? * 2");
			first.setInt(1, 21);
			try (ResultSet rs = first.executeQuery()) {
				rs.next();
				assertEquals(42, rs.getInt(1));
			}
			// The innermost statement of the first PreparedStatement is kept. Preparing the same
			// SQL text after closing it must hand back that same statement from the pool.
			Statement pooled = ((DelegatingStatement) first).getInnermostDelegate();
			first.close();
			PreparedStatement second = conn.prepareStatement("SELECT ? * 2");
			assertSame(pooled, ((DelegatingStatement) second).getInnermostDelegate());
			second.close();
		}
		manager.destroyPstmtConnPool("pstmt");
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:apache:commons:dbcp:pstmt"));
	}

	@Test
	void dataSourceFromTheDefaultSectionRunsStatementsProceduresAndTransactions() throws Exception {
		JkDbDataSource db = new JkDbDataSource();
		// IF NOT EXISTS and the DELETE make the table setup repeatable across runs.
		db.execute("CREATE TABLE IF NOT EXISTS t_alarm (id INT PRIMARY KEY, text VARCHAR(40))", 0);
		db.execute("DELETE FROM t_alarm", 0);
		db.execute("INSERT INTO t_alarm VALUES (1, 'link down'), (2, 'link up')", 0);
		// The result set stays inside db and is walked with next() and getResultSet(), first by
		// column label and then by index.
		db.exeQuery("SELECT id, text FROM t_alarm ORDER BY id", 0);
		assertTrue(db.next());
		assertEquals("link down", db.getResultSet().getString("text"));
		assertTrue(db.next());
		assertEquals(2, db.getResultSet().getInt(1));
		assertFalse(db.next());

		db.execute("DELETE FROM t_sequence WHERE seq_name = 'SEQ_PROC'", 0);
		// For the row ('SEQ_PROC', 50, 2, 10), pGetSeq is expected to return 50, 2 and 10 in out
		// parameters 2 to 4, and 0 in parameter 5.
		db.execute("INSERT INTO t_sequence VALUES ('SEQ_PROC', 50, 2, 10)", 0);
		CallableStatement call = db.getCallableStmt("{call pGetSeq(?,?,?,?,?)}");
		call.setString(1, "SEQ_PROC");
		for (int i = 2; i <= 5; i++) {
			call.registerOutParameter(i, java.sql.Types.NUMERIC);
		}
		db.exeProcedure(call);
		assertEquals(50, call.getLong(2));
		assertEquals(2, call.getInt(3));
		assertEquals(10, call.getInt(4));
		assertEquals(0, call.getInt(5));
		call.close();

		// With auto-commit off, row 3 is rolled back and row 4 committed, so counting ids 3 and 4
		// gives 1.
		db.setAutoCommit(false);
		db.execute("INSERT INTO t_alarm VALUES (3, 'rolled back')", 0);
		db.rollBack();
		db.execute("INSERT INTO t_alarm VALUES (4, 'committed')", 0);
		db.commit();
		db.setAutoCommit(true);
		db.exeQuery("SELECT COUNT(*) FROM t_alarm WHERE id IN (3, 4)", 0);
		db.next();
		assertEquals(1, db.getResultSet().getInt(1));

		// SQL errors come back wrapped in JkDbException. After closeAll, commit must fail the same
		// way.
		assertThrows(JkDbException.class, () -> db.exeQuery("SELECT * FROM no_such_table", 0));
		assertThrows(JkDbException.class, () -> db.exeProcedure(db.getCallableStmt("{call noSuchProc()}")));
		db.closeAll();
		assertThrows(JkDbException.class, db::commit);
	}

	@Test
	void sequenceHandsOutAscendingIdsBlockByBlock() throws Exception {
		try (Connection conn = connect()) {
			conn.createStatement().execute("DELETE FROM t_sequence WHERE seq_name IN ('SEQ_UP_FRONT', 'SEQ_PER_CALL')");
			// SEQ_UP_FRONT starts at 100, and SEQ_PER_CALL starts at 1.
			conn.createStatement().execute("INSERT INTO t_sequence VALUES ('SEQ_UP_FRONT', 100, 1, 3), ('SEQ_PER_CALL', 1, 2, 2)");

			SequenceGet upFront = new SequenceGet(conn, "SEQ_UP_FRONT");
			List<Long> ids = new ArrayList<Long>();
			for (int i = 0; i < 6; i++) {
				ids.add(upFront.getSeqID());
			}
			assertAscending(ids);
			assertEquals(100L, ids.get(0).longValue());
			// three blocks of 3 ids taken from the table
			assertEquals(109, queryInt(conn, "SELECT next_id FROM t_sequence WHERE seq_name = 'SEQ_UP_FRONT'"));

			// This form is built without a connection and takes one on each getSeqID call.
			// Afterwards next_id must lie beyond the sixth id handed out.
			SequenceGet perCall = new SequenceGet("SEQ_PER_CALL");
			ids.clear();
			for (int i = 0; i < 6; i++) {
				ids.add(perCall.getSeqID(conn));
			}
			assertAscending(ids);
			assertEquals(1L, ids.get(0).longValue());
			assertTrue(queryInt(conn, "SELECT next_id FROM t_sequence WHERE seq_name = 'SEQ_PER_CALL'") > ids.get(5));
			// An unknown sequence name must fail on the first getSeqID.
			assertThrows(IllegalStateException.class, () -> new SequenceGet(conn, "NO_SUCH_SEQ").getSeqID());
		}
	}

	/**
	 * Requires ids to be strictly ascending. Gaps are allowed.
	 */
	static void assertAscending(List<Long> ids) {
		for (int i = 1; i < ids.size(); i++) {
			assertTrue(ids.get(i) > ids.get(i - 1), ids.toString());
		}
	}
}
