/*
 * Manages a local Borland DataStore file under ./localDB and formats JDBC results as text.
 * recreateDefault makes sure the directory exists, deletes its files if the store exists, and then
 * has create build a fresh store. formatResultSet builds comma-separated text from a result set.
 */
package com.talrivex.utility.database;

import com.borland.datastore.DataStore;
import com.borland.datastore.TxManager;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class LocalDB {
	private static final String DIR = "./localDB";

	private static final String STORE_FILE = "./localDB/inmsDB.jds";

	public static void recreateDefault() {
		File dir = new File(DIR);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File storeFile = new File(STORE_FILE);
		if (storeFile.exists()) {
			String[] f = dir.list();
			// Deletes every entry directly in the directory; a non-empty subdirectory is not
			// removed by File.delete.
			for (int loop = 0; loop < f.length; loop++) {
				File temp = new File(DIR + "/" + f[loop]);
				temp.delete();
			}
		}
		create(STORE_FILE);
	}

	private static void create(String storefile) {

		String dir = null;
		// For "./localDB/inmsDB.jds" the last slash is at index 9, so dir becomes "./localDB".
		int idx = storefile.lastIndexOf('/');
		if (idx > 0) {
			dir = storefile.substring(0, idx);
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File storeFile = new File(storefile);
			if (storeFile.exists())
				dirFile.delete();
		} else { //相对路径，没有目录
			File storeFile = new File(storefile);
			if (storeFile.exists())
				storeFile.delete();
		}
		DataStore dbstore = new DataStore();

		dbstore.setFileName(storefile);
		File f = new File(dbstore.getFileName());
		dbstore.setUserName("inms");
		dbstore.setTxManager(new TxManager());

		// A missing file is created and an existing one opened; either way the store is closed
		// right after.
		if (!f.exists()) {
			dbstore.create();
		} else {
			dbstore.open();
		}
		dbstore.close();
	}

	/**
	 * Writes a header row and then each data row, each field followed by a comma; columns ID and
	 * NAME with one row (1, a) give "ID,NAME,\n1,a,\n". It consumes the result set, and any
	 * exception returns its text instead.
	 */
	public static String formatResultSet(ResultSet rs) {
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int numberOfColumns = rsmd.getColumnCount();
			StringBuffer ret = new StringBuffer(500);
			for (int i = 1; i <= numberOfColumns; i++) {
				String columnName = rsmd.getColumnName(i);
				ret.append(columnName + ",");
			}
			ret.append("\n");
			System.out.println(ret + "\n");

			while (rs.next()) {
				for (int i = 1; i <= numberOfColumns; i++) {
					ret.append(rs.getString(i) + ",");
				}
				ret.append("\n");
				System.out.println(ret + "\n");
			}
			return ret.toString();
		} catch (Exception e) {
			return e.toString();
		}
	}
}
