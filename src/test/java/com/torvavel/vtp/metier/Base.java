/*
 * The helpers take a connection from the Spring bean "dataSource", bind each parameter by position
 * with setObject, run one statement and close the connection in a finally block, so a failing
 * query still gives it back. Reads go through chaine; entier and the journal counters build on it.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.util.SpringContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

/** Plain SQL on the programs' own DataSource, for the rows the tests set, read and put back. */
public final class Base {

	private Base() {
	}

	public static String chaine(String sql, Object... params) throws Exception {
		Connection c = ((DataSource) SpringContextManager.getBean("dataSource")).getConnection();
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			// Only the first column of the first row is read; a query that returns no row gives
			// null.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			c.close();
		}
	}

	public static int entier(String sql, Object... params) throws Exception {
		// A null from chaine, whether no row or a NULL value, makes parseInt throw
		// NumberFormatException, so only queries sure to return a number belong here.
		return Integer.parseInt(chaine(sql, params));
	}

	/** The journal entries written after the entry depuis, of the message id, their information like the pattern. */
	public static int journal(int depuis, String messageId, String information) throws Exception {
		return entier("select count(*) from vtp_config.journal where compteur > ? and messageid = ?"
				+ " and coalesce(information, '') like ?", depuis, messageId, information);
	}

	public static int dernierJournal() throws Exception {
		// coalesce turns an empty journal into 0, so a later journal(0, ...) counts every entry.
		return entier("select coalesce(max(compteur), 0) from vtp_config.journal");
	}

	public static void executerTous(String... ordres) throws Exception {
		for (String ordre : ordres) {
			// Each statement runs on a fresh connection, in the given order, with no parameters.
			executer(ordre);
		}
	}

	public static void executer(String sql, Object... params) throws Exception {
		Connection c = ((DataSource) SpringContextManager.getBean("dataSource")).getConnection();
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
		} finally {
			c.close();
		}
	}
}
