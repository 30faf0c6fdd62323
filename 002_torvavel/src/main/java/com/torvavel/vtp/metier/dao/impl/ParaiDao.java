/*
 * Provides Hibernate-backed persistence for Parai records (by-id lookup, a full list and a
 * per-source list, both ordered by purgeannuaire descending, plus save, merge and delete) and also
 * deletes Protocoleai records. Single lookups go through the HibernateTemplate, while the list
 * queries run HQL on the session factory's current session, so a current session must exist when
 * they are called.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.dao.IParaiDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/** DAL **/
public class ParaiDao extends HibernateDaoSupport implements IParaiDao {

	/**
	 * charger un parai.
	 */
	public Parai getParaiParId(Integer id) {

		// load returns a proxy without checking that the row exists; a missing id shows up as an
		// exception when the proxy is first used. Use getParaiParIdEager to get null instead.
		return (Parai) getHibernateTemplate().load(Parai.class, id);
	}

	/**
	 * charger la liste des Parai.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<Parai> getParai() {

		Session session = getSessionFactory().getCurrentSession();
		// distinct removes repeated Parai instances from the result list.
		String hql = "select distinct p from Parai as p order by p.purgeannuaire desc";
		Query query = session.createQuery(hql);
		List<Parai> Parai = query.list();

		return Parai;

	}

	/**
	 * Mettre à jour un Parai.
	 */
	public void mergeParai(Parai parai) {

		// merge copies the state onto a persistent instance; the argument itself stays detached.
		getHibernateTemplate().merge(parai);

	}

	/**
	 * sauvegarder un parai.
	 */
	public void saveParai(Parai parai) {
		// saveOrUpdate inserts or updates depending on the entity's identifier state, and attaches
		// the given instance.
		getHibernateTemplate().saveOrUpdate(parai);

	}

	/**
	 * effacer un parai.
	 */
	public void deleteParai(Parai parai) {

		getHibernateTemplate().delete(parai);
	}

	/**
	 * charger les parai d'une source d'acquisition.
	 */
	@SuppressWarnings("unchecked")
	public List<Parai> getParaiParSource( Integer sourceacq) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Parai where sourceacq = :sourceacq order by purgeannuaire desc";
		Query query = session.createQuery(hql);
		// setInteger takes a primitive int, so a null sourceacq throws NullPointerException when
		// unboxed.
		query.setInteger("sourceacq", sourceacq);
		List<Parai> parais = query.list();
		return parais;
		

	}

	/**
	 * Effacer un protocole.
	 */
	public void deleteProtocoleai(Protocoleai protocoleai) {

		this.getHibernateTemplate().delete(protocoleai);

	}

	/**
	 * charger un parai sans chargement différé.
	 */
	public Parai getParaiParIdEager(Integer idParai) {

		// get hits the database right away and returns null when no row has this id.
		return (Parai) this.getHibernateTemplate().get(Parai.class, idParai);

	}

}
