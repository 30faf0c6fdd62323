package com.torvavel.vtp.metier.dao.impl;

import static org.junit.Assert.*;

import com.torvavel.vtp.metier.service.IJdbcService;
import com.torvavel.vtp.metier.util.SpringContextManager;

import java.sql.ResultSet;

import org.hibernate.HibernateException;
import org.junit.Test;

/**
 * The query run in a session of its own (bean jdbcService, JdbcDao.getResultSetAvecNouvelleSession), as the
 * unique-constraint and duplicate checks of the base updates read it: its rows are still readable once returned.
 */
public class JdbcDaoTest {

	@Test
	public void resultatDeNouvelleSessionLisible() throws Exception {
		IJdbcService service = (IJdbcService) SpringContextManager.getBean("jdbcService");
		ResultSet rs = service.getResultSetAvecNouvelleSession("select version1 from vtp_config.pargen order by compteur limit 1");
		try {
			assertTrue(rs.next());
			assertEquals("4.80E", rs.getString("version1").trim());
			assertFalse(rs.next());
		} finally {
			rs.close();
		}
	}

	/** A query that fails reaches the caller as an error, not as a null result set. */
	@Test(expected = HibernateException.class)
	public void requeteEnErreurSignalee() throws Exception {
		IJdbcService service = (IJdbcService) SpringContextManager.getBean("jdbcService");
		service.executeRequete("select colonne_absente from vtp_config.pargen");
	}
}
