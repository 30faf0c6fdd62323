/*
 * Runs a raw SQL string on the JDBC connection behind the current Hibernate session and returns
 * the live ResultSet. The caller chooses the cursor type and whether rows are fetched in blocks.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Raised.BlockQueryRunner;
import com.torvavel.vtp.metier.dao.ITableauExportDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class TableauExportDao extends HibernateDaoSupport
		implements ITableauExportDao {

	@Override
	public ResultSet executeRequete(String requete, boolean fetchSize,
			boolean forwardOnly) {
		Session session = getSessionFactory().getCurrentSession();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			if (forwardOnly) {
				ps = session.connection().prepareStatement(requete,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			} else {
				ps = session.connection().prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			}
			// With fetchSize, rows are fetched in batches of BlockQueryRunner.blockSize. The
			// forward fetch direction is set only for forward-only cursors.
			if (fetchSize) {
				ps.setFetchSize(BlockQueryRunner.blockSize);
				if (forwardOnly) {
					ps.setFetchDirection(ResultSet.FETCH_FORWARD);
				}
			}
			rs = ps.executeQuery();
			
		} catch (HibernateException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return rs;
	}

}
