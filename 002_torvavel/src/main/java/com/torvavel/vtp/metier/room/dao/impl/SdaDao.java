/*
 * Data access for Sda number records through the Hibernate session bound to the current context,
 * so callers must run inside a context that provides one. Each record belongs to an acquisition
 * source (sourceacq), and may belong to an establishment, a parsae and a room (idchambre). A
 * record is free when idchambre is null and assigned otherwise. saveSda and mergeSda write only
 * after three uniqueness checks pass within the record's acquisition source. mergerSansControle
 * writes with no checks.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.dao.ISdaDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SdaDao extends HibernateDaoSupport implements ISdaDao {



	public void deleteSda(Sda sda) {
		getHibernateTemplate().delete(sda);
	}

	/**
	 * Update path; the three checks run in order and the first one that fails throws, so the error
	 * code names the first rule broken. A match is tolerated only when exactly one row comes back
	 * and its compteur equals this record's compteur, which is the row being updated. For example,
	 * updating compteur 7 passes when the query returns only record 7, but fails when it returns
	 * records 7 and 9.
	 */
	public void mergeSda(Sda sda) throws TorvavelException {
		// Ici on va vérifier si le numéro physique n'est pas déjà attribué à une autre sda
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Looks for rows whose sda number equals this record's physique number, not rows sharing
		// the same physique.
		String hqlPhysique = "from Sda where sda=:physique and sourceacq=:sourceacq";
		Query queryPhysique = session.createQuery(hqlPhysique);
		queryPhysique.setString("physique", sda.getPhysique());
		queryPhysique.setInteger("sourceacq", sda.getSourceacq());
		List<Sda> sdasPhysique = queryPhysique.list();
		if (sdasPhysique != null && sdasPhysique.size() > 0 && !(sdasPhysique.size() == 1 && sdasPhysique.get(0).getCompteur().equals(sda.getCompteur()))) // La ressource existe déjà => Erreur => numero physique déjà présent
			throw new TorvavelException("ERREUR_SDA_PHYSIQUE_DEJA_PRESENT", sda.getPhysique());

		// Ici on va vérifier que le numéro SDA ne soit pas déjà utilisé comme numéro physique d'une autre ressource
		String hqlPlage = "from Sda where physique=:sda and sourceacq=:sourceacq";
		Query queryPlage = session.createQuery(hqlPlage);
		queryPlage.setString("sda", sda.getSda());
		queryPlage.setInteger("sourceacq", sda.getSourceacq());
		List<Sda> sdasPlage = queryPlage.list();
		if (sdasPlage != null && sdasPlage.size() > 0 && !(sdasPlage.size() == 1 && sdasPlage.get(0).getCompteur().equals(sda.getCompteur()))) // La ressource existe déjà => Erreur => numero physique déjà présent
			throw new TorvavelException("ERREUR_SDA_DEJA_PRESENT_DANS_PLAGE_PHYSIQUE", sda.getSda());

		// Ici on va vérifier que le numéro SDA soit uniquement attribué à cette ressource
		String hql = "from Sda where sda=:sda and sourceacq=:sourceacq";
		Query queryNumero = session.createQuery(hql);
		queryNumero.setString("sda", sda.getSda());
		queryNumero.setInteger("sourceacq", sda.getSourceacq());
		List<Sda> sdasNumero = queryNumero.list();
		if (sdasNumero != null && sdasNumero.size() != 0 && !(sdasNumero.size() == 1 && sdasNumero.get(0).getCompteur().equals(sda.getCompteur())))
			throw new TorvavelException("ERREUR_NUMERO_SDA_DEJA_PRESENT", sda.getSda());

		// Merge copies the detached state onto the persistent row; it runs only after all three
		// checks have passed.
		getHibernateTemplate().merge(sda);
	}

	/**
	 * Insert path with the same three checks as mergeSda, but any match at all is rejected,
	 * because no row is tolerated as being this record.
	 */
	public void saveSda(Sda sda) throws TorvavelException {
		// Ici on va vérifier si le numéro physique n'est pas déjà attribué à une autre sda
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hqlPhysique = "from Sda where sda=:physique and sourceacq=:sourceacq";
		Query queryPhysique = session.createQuery(hqlPhysique);
		queryPhysique.setString("physique", sda.getPhysique());
		queryPhysique.setInteger("sourceacq", sda.getSourceacq());
		List<Sda> sdasPhysique = queryPhysique.list();
		if (sdasPhysique != null && sdasPhysique.size() > 0) // Un poste avec cette physique existe déjà => Erreur => numero physique déjà présent
			throw new TorvavelException("ERREUR_SDA_PHYSIQUE_DEJA_PRESENT", sda.getPhysique());

		// Ici on va vérifier que le numéro SDA ne soit pas déjà utilisé comme numéro physique d'une autre ressource
		String hqlPlage = "from Sda where physique=:sda and sourceacq=:sourceacq";
		Query queryPlage = session.createQuery(hqlPlage);
		queryPlage.setString("sda", sda.getSda());
		queryPlage.setInteger("sourceacq", sda.getSourceacq());
		List<Sda> sdasPlage = queryPlage.list();
		if (sdasPlage != null && sdasPlage.size() > 0) // Un poste avec cette SDA existe déjà dans la plage d'une autre => Erreur => numero physique déjà présent
			throw new TorvavelException("ERREUR_SDA_DEJA_PRESENT_DANS_PLAGE_PHYSIQUE", sda.getSda());

		// Ici on va vérifier que le numéro SDA soit uniquement attribué à cette ressource
		String hql = "from Sda where sda=:sda and sourceacq=:sourceacq";
		Query queryNumero = session.createQuery(hql);
		queryNumero.setString("sda", sda.getSda());
		queryNumero.setInteger("sourceacq", sda.getSourceacq());
		List<Sda> sdasNumero = queryNumero.list();
		if (sdasNumero != null && sdasNumero.size() != 0)
			throw new TorvavelException("ERREUR_NUMERO_SDA_DEJA_PRESENT", sda.getSda());

		// Reached only when all three queries returned no rows.
		getHibernateTemplate().save(sda);
	}

	/**
	 * Retourne toutes les SDA attribuées à une chambre pour une source d'acquisition
	 */
	@SuppressWarnings("unchecked")
	public List<Sda> getSdaAttribueParSourceAcq(Integer sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// sda is bound as a string, so ordering is lexical: "100" sorts before "99".
		String hql = "from Sda where sourceacq=:sourceacq and idchambre is not null order by sda asc";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", sourceacq);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Sda> getSdaLibreParSourceAcq(Integer sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Same filter as the assigned list but keeps only rows with no room, so together the two
		// lists split a source's numbers by idchambre.
		String hql = "from Sda where sourceacq=:sourceacq and idchambre is null order by sda asc";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", sourceacq);
		return query.list();
	}

	/**
	 * No ORDER BY, so if several rows share the number, which one is returned is not fixed;
	 * returns null when none match.
	 */
	public Sda getSdaParSourceAcqEtPoste(Integer sourceacq, String sda) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Sda where sourceacq=:sourceacq and sda=:sda";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", sourceacq);
		query.setString("sda", sda);
		List<Sda> l = query.list();
		if (l != null && l.size() > 0) {
			return l.iterator().next();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<Sda> getSdaLibreParSourceAcqTrierParDate1EtSda(Integer sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Oldest date1 first, then by number, so the longest-free numbers come first.
		String hql = "from Sda where sourceacq=:sourceacq and idchambre is null order by date1 asc,sda asc";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", sourceacq);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Sda> getSdaLibreParParsaeTrierParDate1EtSda(Integer parsaeid, boolean virtuel) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Unlike the source-based variant, date1 sorts descending here, so the most recent date1
		// comes first.
		String hql = "from Sda where parsae.compteur=:parsaeid and virtuel = :virtuel and idchambre is null order by date1 desc,sda asc";
		Query query = session.createQuery(hql);
		query.setInteger("parsaeid", parsaeid);
		// The boolean is stored as an integer column, so true binds 1 and false binds 0.
		query.setInteger("virtuel", virtuel?1:0);
		return query.list();
	}

	// Non implémentée : renvoie toujours null
	public List<Sda> getSdaParPhysique(String physique) {
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<Sda> getSdaParPhysiqueEtSourceAcq(String physique, Integer sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Matches the given physique value against the sda column, the same lookup as the first
		// check in saveSda and mergeSda.
		String hql = "from Sda where sda=:physique and sourceacq=:sourceacq";
		Query query = session.createQuery(hql);
		query.setString("physique", physique);
		query.setInteger("sourceacq", sourceacq);
		List<Sda> sdas = query.list();
		return sdas;
	}

	public Sda getSdaParIdChambre(Integer idChambre) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Sda where idchambre=:idchambre";
		Query query = session.createQuery(hql);
		query.setInteger("idchambre", idChambre);
		// Returns null when no room matches; uniqueResult throws if more than one Sda carries the
		// same idchambre.
		Sda sda = (Sda) query.uniqueResult();
		return sda;
	}

	public Sda getSdaParId(Integer id) {
		// get returns null when no row has this id, unlike load.
		return (Sda) getHibernateTemplate().get(Sda.class, id);
	}

	public boolean isSdaCodeExistant(Integer code, Integer sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "select code from Sda where code = :code and sourceacq=:sourceacq";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", sourceacq);
		query.setInteger("code", code);
		// Capping at one row keeps uniqueResult from throwing when several rows share the code;
		// any non-null result means the code is taken in this source.
		query.setMaxResults(1);
		Object res = query.uniqueResult();
		if (res != null) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public List<Sda> getSdaParIdParsae(Integer parsaeId) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Sda where parsae.compteur = :compteur";
		return session.createQuery(hql).setInteger("compteur", parsaeId).list();
	}

	@SuppressWarnings("unchecked")
	public List<Sda> getSdaParSourceAcq(Integer sourceacq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Sda where sourceacq=:sourceacq";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", sourceacq);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Sda> getSdaAttribueParEtablissement(Integer idEtab) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Sda where idetablissement=:idEtab and idchambre is not null order by sda asc";
		Query query = session.createQuery(hql);
		query.setInteger("idEtab", idEtab);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Sda> getSdaLibreParEtablissement(Integer idEtab) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Sda where idetablissement=:idEtab and idchambre is null order by sda asc";
		Query query = session.createQuery(hql);
		query.setInteger("idEtab", idEtab);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<Sda> getSdaLibreParEtablissementTrierParDate1EtSda(Integer idEtab, boolean virtuel) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Rows flagged partage = 1 are included whatever their establishment, so shared numbers
		// show up for every establishment.
		String hql = "from Sda where (idetablissement=:idEtab or partage = 1) and virtuel = :virtuel and idchambre is null order by date1 asc,sda asc";
		Query query = session.createQuery(hql);
		query.setInteger("idEtab", idEtab);
		query.setInteger("virtuel", virtuel?1:0);
		return query.list();
	}

	/**
	 * Loads the managed instance and clears its room; the change is written by Hibernate dirty
	 * checking when the session flushes, with no explicit save.
	 */
	public void mergerCorrigerSda(Integer idSda) {
		getHibernateTemplate().getSessionFactory().getCurrentSession();
		Sda sda = (Sda) getHibernateTemplate().load(Sda.class, idSda);
		sda.setIdchambre(null);
	}

	@SuppressWarnings("unchecked")
	public List<Sda> getSdaParEtablissement(Integer idEtab) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Sda where idetablissement=:idEtab order by sda asc";
		Query query = session.createQuery(hql);
		query.setInteger("idEtab", idEtab);
		return query.list();
	}

	public Sda getSdaParPosteEtIdEtab(String poste, Integer idEtab) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Sda where (idetablissement=:idEtab or partage = 1) and sda=:sda";
		Query query = session.createQuery(hql);
		query.setInteger("idEtab", idEtab);
		query.setString("sda", poste);
		// Shared rows match too, so uniqueResult throws if both an own and a shared row, or
		// several shared rows, carry this number.
		return (Sda) query.uniqueResult();
	}

	/**
	 * Skips the uniqueness checks done by mergeSda and throws no TorvavelException.
	 */
	public void mergerSansControle(Sda sda) {
		getHibernateTemplate().merge(sda);
	}

	public boolean isSdaVirtuelle(Integer idetablissement) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "select virtuel from Sda where (idetablissement=:idetablissement or partage = 1) and virtuel = 1 and idchambre is null";
		Query query = session.createQuery(hql);
		query.setInteger("idetablissement", idetablissement);
		// True when at least one free virtual number exists for this establishment or among shared
		// rows; the single-row cap keeps uniqueResult from throwing.
		query.setMaxResults(1);
		Object res = query.uniqueResult();
		if (res != null) {
			return true;
		} else {
			return false;
		}
	}
}
