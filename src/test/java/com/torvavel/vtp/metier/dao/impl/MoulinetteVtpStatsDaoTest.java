package com.torvavel.vtp.metier.dao.impl;

import static org.junit.Assert.*;

import com.torvavel.vtp.metier.dao.IJdbcDao;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpStatsDao;
import com.torvavel.vtp.metier.util.SpringContextManager;

import java.sql.ResultSet;

import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Steps of the stats base update (bean moulinetteVtpStatsDao), each run in a transaction as moulinetteBase runs
 * them, then rolled back so the base stays as the schema makes it.
 */
public class MoulinetteVtpStatsDaoTest {

	/** Step 4.04A on an intersites table whose libelle is still varchar(30): the site links are kept. */
	@Test
	public void version404A00GardeLesLiensIntersites() throws Exception {
		final IJdbcDao jdbcDao = (IJdbcDao) SpringContextManager.getBean("jdbcDao");
		final IMoulinetteVtpStatsDao dao = (IMoulinetteVtpStatsDao) SpringContextManager.getBean("moulinetteVtpStatsDao");
		TransactionTemplate tx = new TransactionTemplate((PlatformTransactionManager) SpringContextManager.getBean("transactionManager"));
		String libelles = tx.execute(new TransactionCallback<String>() {
			public String doInTransaction(TransactionStatus status) {
				status.setRollbackOnly();
				try {
					// the owner the step gives the table
					jdbcDao.execute("DO $$ BEGIN IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'sa1') THEN CREATE ROLE sa1; END IF; END $$");
					jdbcDao.execute("ALTER TABLE vtp_stats.intersites ALTER COLUMN libelle TYPE character varying(30)");
					jdbcDao.execute("INSERT INTO vtp_stats.intersites(idlien, libelle, sourceacq, numsitees, numsite, seuil, saturation)"
							+ " VALUES (nextval('vtp_stats.intersites_idlien_seq'), 'Paris - Lyon', 0, '01', '02', 10, 30)");
					dao.moulinetteVersion404A00();
					ResultSet rs = jdbcDao.getResultSet("SELECT string_agg(libelle || ' ' || numsitees || ' ' || numsite || ' '"
							+ " || seuil || ' ' || saturation, ', ') FROM vtp_stats.intersites");
					rs.next();
					return rs.getString(1);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals("Paris - Lyon 01 02 10 30", libelles);
	}
}
