/*
 * Deletes, lists, merges, saves and reads Profil entities through the Spring Hibernate template,
 * one template call per method.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Profil;
import com.torvavel.vtp.metier.dao.IProfilDao;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ProfilDao extends HibernateDaoSupport implements IProfilDao {

 
	/**
	 * {@inheritDoc}	
	 */
	
	public void deleteProfil(final Profil p) {
		getHibernateTemplate().delete(p);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public List<Profil> getProfils() {
		return getHibernateTemplate().loadAll(Profil.class);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public void mergeProfil(final Profil p) {
		getHibernateTemplate().merge(p);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public void saveProfil(final Profil p) {
		// saveOrUpdate serves both new and detached profiles.
		getHibernateTemplate().saveOrUpdate(p);
	}
	
	/**
	 * {@inheritDoc}	
	 */
	
	public Profil getProfilParId(final Integer id) {
		// get queries at once and returns null when no row has this id, unlike load, which defers
		// and throws.
		Profil towardPanier = (Profil) getHibernateTemplate().get(Profil.class, id);
		return towardPanier;
	}
}
