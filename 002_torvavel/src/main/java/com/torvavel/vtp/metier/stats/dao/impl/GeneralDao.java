/*
 * Reads and saves the General and GeneralRoom records, each handled as one record through the
 * first loaded instance, and drops a database schema with native SQL. Writes go through
 * HibernateTemplate's saveOrUpdate.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.room.GeneralRoom;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.dao.IGeneralDao;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class GeneralDao extends HibernateDaoSupport implements IGeneralDao{
	
	@Override
	public General getFisrtGeneral() {
		// loadAll sets no order, so when several General rows exist, the one returned depends on
		// the database.
		List<General> l = this.getHibernateTemplate().loadAll(General.class);
		if ( l!=null && l.size()>0 ){
			return (General) l.iterator().next();
		}
		return null;
	}
	
	@Override
	public General getGeneralParId(Integer id) {
		// load returns an uninitialised proxy, so an unknown id only fails on first access.
		return (General) getHibernateTemplate().load(General.class, id);
	}

	@Override
	public void saveGeneral(General g) {
		this.getHibernateTemplate().saveOrUpdate(g);
	}

	@Override
	public void deleteSchema(String schema) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();	//pour supprimer le schema
		// The schema name goes directly into the statement text, so it must already be a valid
		// identifier; CASCADE also removes every object inside the schema.
		SQLQuery sqlQuery = session.createSQLQuery("DROP SCHEMA " + schema + " CASCADE");
		sqlQuery.executeUpdate();
	}

	@Override
	public GeneralRoom getFirstGeneralRoom() {
		List<GeneralRoom> l = this.getHibernateTemplate().loadAll(GeneralRoom.class);
		if ( l!=null && l.size()>0 ){
			return (GeneralRoom) l.iterator().next();
		}
		return null;
	}

	@Override
	public void saveGeneralRoom(GeneralRoom g) {
		this.getHibernateTemplate().saveOrUpdate(g);
	}

}
