package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.util.SpringContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

/** Plain SQL on the programs' own DataSource, for the rows the library tests set and put back. */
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
			return rs.next() ? rs.getString(1) : null;
		} finally {
			c.close();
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
