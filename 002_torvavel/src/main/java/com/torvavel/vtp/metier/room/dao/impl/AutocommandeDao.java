/*
 * Implements IAutocommandeDao on HibernateDaoSupport, persisting Autocommande records and querying
 * them by Parsae, by room and by etatcommande. Queries run on the session bound to the current
 * thread. In the queries here, etatcommande 1 is left out of the per-room pending list, only
 * values up to 0 count as active per Parsae, and the bulk deletes remove rows with state 1, plus
 * negative states in the ...OuEnEchec variants, only when a parsae is set.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.dao.IAutocommandeDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AutocommandeDao extends HibernateDaoSupport implements IAutocommandeDao {

	@Override
	public void deleteAutocommande(Autocommande entity) {
		getHibernateTemplate().delete(entity);
	}

	@Override
	public Autocommande saveAutocommande(Autocommande entity) {
		getHibernateTemplate().save(entity);
		return entity;
	}

	@Override
	public void mergeAutocommande(Autocommande entity) {
		getHibernateTemplate().merge(entity);
	}

	@Override
	public Autocommande getAutocommandeParId(Integer id) {
		return (Autocommande) getHibernateTemplate().load(Autocommande.class, id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Autocommande> getAutocommande() {
		return getHibernateTemplate().loadAll(Autocommande.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Autocommande> getAutocommandeParIdParsae(Integer idParsae) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Autocommande where parsae.compteur=:idparase";
		return session.createQuery(hql).setInteger("idparase", idParsae).list();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Parsae> getParsaeEnAttente() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The inner join fetch keeps only Parsae rows with at least one Autocommande in any state,
		// and distinct removes the repeats the join produces.
		String hql = "select distinct(p) from Parsae as p inner join fetch p.autocommande";
		return session.createQuery(hql).list();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Chambre> getChambreReveilGrp(String groupe, Integer idEtb) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The implicit join through c.abonnes leaves out rooms with no subscriber; only members
		// with reveilhorsgrp = 0 are matched.
		String hqlSelect = "from Chambre c  where c.abonnes.groupe = :groupe and c.abonnes.reveilhorsgrp = 0 and c.etablissement.compteur = :idEtb";
		List<Chambre> l = session.createQuery(hqlSelect).setString("groupe", groupe).setInteger("idEtb", idEtb).list();
		return l;
	}

	@Override
	public void mergeAutocommandePourFermetureReveilParChambreLibelle(String chambre, String poste, Integer sourceacq) {
		// Bulk HQL update setting etatcommande to 1 on OPR commands for this room label, poste and
		// source; it bypasses the session cache, so Autocommande objects already loaded keep their
		// old state.
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "update Autocommande set etatcommande=1 where chambre = :chambre "
			+ "and poste = :poste and sourceacq = :sourceacq and commande='OPR'";
		session.createQuery(hql).setString("chambre", chambre).setString("poste", poste)
			.setInteger("sourceacq",sourceacq).executeUpdate();
	}
	
	@Override
	public void deleteAutocommandeTerminer() {
		Session session = this.getSessionFactory().getCurrentSession();
		String hql = "delete from Autocommande where etatcommande=1 and parsae is not null";
		Query query = session.createQuery(hql);
		query.executeUpdate();
	}

	@Override
	public void deleteAutocommandeTerminerOuEnEchec() {
		Session session = this.getSessionFactory().getCurrentSession();
		String hql = "delete from Autocommande where (etatcommande=1 or etatcommande<0) and parsae is not null";
		Query query = session.createQuery(hql);
		query.executeUpdate();
	}

	@Override
	public void deleteAutocommandeTerminerOuEnEchec(Chambre chambre) {
		Session session = this.getSessionFactory().getCurrentSession();
		// Same as the variant without arguments, limited to one room by its compteur.
		String hql = "delete from Autocommande where (etatcommande=1 or etatcommande<0) and idchambre = :idchambre and parsae is not null";
		Query query = session.createQuery(hql);
		query.setInteger("idchambre", chambre.getCompteur());
		query.executeUpdate();
	}
	
	/**
	 * Retourner la liste des autocommandes en attente pour la chambre.
	 * 
	 * @param idChambre l'identifiant de la chambre
	 * @return la liste des autocommandes en attente pour la chambre
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Autocommande> getAutocommandeParIdChambre(Integer idChambre) {
		Session session = this.getSessionFactory().getCurrentSession();
		// Every state other than 1 is returned, negatives included.
		String hql = "from Autocommande where etatcommande<>1 and idchambre = :idchambre";
		return session.createQuery(hql).setInteger("idchambre", idChambre).list();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Autocommande> getAutocommandeActiveParIdParsae(Integer idParsae) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Active means etatcommande of 0 or below; rows are ordered by priority highest first,
		// then by state ascending, so negative states come before 0, then by compteur, and each
		// row comes with its parsae loaded.
		String hql = "from Autocommande a inner join fetch a.parsae where a.parsae.compteur=:idparase and a.etatcommande<=0 "
				+ "order by a.priorite desc,a.etatcommande asc,a.compteur asc";
		return session.createQuery(hql).setInteger("idparase", idParsae).list();
	}

}
