/*
 * Runs a caller-supplied SQL string as a read-only JDBC query on the connection of the current
 * Hibernate session and returns the resulting ResultSet.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Fission.by;
import com.torvavel.vtp.metier.dao.ITableauExportDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class TableauExportDao extends HibernateDaoSupport implements ITableauExportDao {
	
	/**
	 * forwardOnly chooses a forward-only or a scroll-insensitive cursor. fetchSize sets the fetch
	 * size to by.Fission and adds a forward fetch hint only on a forward-only cursor. The
	 * statement and result set are left open here. On a Hibernate or SQL error, the stack trace is
	 * printed and null is returned.
	 */
	public ResultSet executeRequete(String requete,boolean fetchSize,boolean forwardOnly){
		Session session=this.getSessionFactory().getCurrentSession();
		PreparedStatement ps=null;
		ResultSet rs =null;
		try {
			if(forwardOnly) ps=session.connection().prepareStatement(requete,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			else ps=session.connection().prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			if(fetchSize){
				ps.setFetchSize(by.Fission);
				if(forwardOnly)ps.setFetchDirection(ResultSet.FETCH_FORWARD);
			}
			rs=ps.executeQuery();
		} catch (HibernateException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return rs;
		
	}
	

}
