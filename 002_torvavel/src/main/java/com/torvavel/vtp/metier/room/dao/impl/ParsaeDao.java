package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.dao.IParsaeDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * DAO of the room-service settings of a PABX (Parsae). Lookups by source go through
 * Parsae.sourceacq; one parsae per source is the default (defaut = 1).
 */
public class ParsaeDao extends HibernateDaoSupport implements IParsaeDao {

	/**
	 * Inserts when compteur is null and updates otherwise.
	 */
	public void saveParsae(Parsae parsae) {
		getHibernateTemplate().saveOrUpdate(parsae);
	}

	/**
	 * The returned managed copy is dropped: the object passed in stays detached, and later changes
	 * to it are not saved.
	 */
	public void mergeParsae(Parsae parsae) {
		getHibernateTemplate().merge(parsae);
	}

	public void deleteParsae(Parsae parsae) {
		getHibernateTemplate().delete(parsae);
	}

	@SuppressWarnings("unchecked")
	public List<Parsae> getParsaeParSourceacq(Integer sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Parsae where sourceacq.sourceacq=:sourceacq order by libelle asc";
		Query query = session.createQuery(hql);
		// setInteger takes an int, so a null sourceacq throws NullPointerException here.
		query.setInteger("sourceacq", sourceacq);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Parsae> getParsae() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Parsae order by libelle asc";
		Query query = session.createQuery(hql);
		return query.list();
	}

	/**
	 * The parsae that have a protocol, loaded with it.
	 */
	@SuppressWarnings("unchecked")
	public List<Parsae> getParsaeAvecProtocoleSae() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The inner join leaves out parsae that have no protocol; the fetch loads the protocol in
		// the same query.
		String hql = "select distinct p from Parsae p inner join fetch p.protocolesae order by p.libelle asc";
		Query query = session.createQuery(hql);
		return query.list();
	}

	/**
	 * Makes this parsae the default of its source: the other parsae of the source lose the flag.
	 */
	public void setParsaeDefaut(Parsae parsae) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// A bulk update goes straight to the database and bypasses the session: a Parsae already
		// loaded in it keeps its old defaut until it is reloaded.
		String hql = "update Parsae set defaut=0 where sourceacq.sourceacq=:sourceacq and compteur<>:compteur";
		Query query = session.createQuery(hql);
		// The parsae must have a source and a compteur, so it must be saved before this is called.
		query.setInteger("sourceacq", parsae.getSourceacq().getSourceacq());
		query.setInteger("compteur", parsae.getCompteur());
		query.executeUpdate();
		// Set after the update and then merged, so this parsae ends as the default even if its
		// flag was 0.
		parsae.setDefaut(1);
		getHibernateTemplate().merge(parsae);
	}

	public Parsae getParsaeParId(Integer id) {
		return (Parsae) getHibernateTemplate().get(Parsae.class, id);
	}

	@SuppressWarnings("unchecked")
	public Parsae getParsaeDefautEtParSourceacq(Integer sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// If several rows carry defaut = 1, the first one returned is taken, in no fixed order;
		// null when there is none.
		String hql = "from Parsae where sourceacq.sourceacq=:sourceacq and defaut=1";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", sourceacq);
		List<Parsae> l = query.list();
		if (l != null && l.size() > 0) {
			return l.iterator().next();
		}
		return null;
	}

	/**
	 * No try in progress any more: the flag is reset on every protocol.
	 */
	public void mergeEssaiEnCoursAZero() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// No where clause: every protocol row is reset.
		String hql = "update Protocolesae set essaiencours=0";
		Query query = session.createQuery(hql);
		query.executeUpdate();
	}

	/**
	 * The parsae of the source that bears this label, if any (a label is unique within a source).
	 */
	@SuppressWarnings("unchecked")
	public Parsae getParsaeParUniciteLibelle(String libelle, Integer sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Parsae where libelle=:libelle and sourceacq.sourceacq=:sourceacq";
		Query query = session.createQuery(hql);
		query.setString("libelle", libelle);
		query.setInteger("sourceacq", sourceacq);
		// Null when no row matches; if several match, the first one returned is taken.
		List<Parsae> l = query.list();
		if (l != null && l.size() > 0) {
			return l.iterator().next();
		}
		return null;
	}
}
