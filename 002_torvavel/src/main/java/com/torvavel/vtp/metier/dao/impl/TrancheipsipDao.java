/*
 * Stores and looks up Trancheipsip ranges, each tied to an entitesip. Plain create, merge, delete
 * and load calls go through HibernateTemplate. Listing the ranges of one entitesip sorts by a
 * caller-given property that is first checked against the mapping metadata. Two lookups find a
 * range, other than an optional excluded one, whose debut..fin interval contains an address,
 * searched either by the entity's source and trunk or by the entity's id and trunk.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Trancheipsip;
import com.torvavel.vtp.metier.dao.ITrancheipsipDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class TrancheipsipDao extends HibernateDaoSupport implements
		ITrancheipsipDao {

	@Override
	public void deleteTrancheipsip(Trancheipsip entity) {
		getHibernateTemplate().delete(entity);
	}

	@Override
	public void saveTrancheipsip(Trancheipsip entity) {
		// save always inserts and assigns a new identifier.
		getHibernateTemplate().save(entity);
	}

	@Override
	public void mergeTrancheipsip(Trancheipsip entity) {
		// merge copies the state of a possibly detached object onto the persistent instance; the
		// passed object itself stays detached.
		getHibernateTemplate().merge(entity);
	}

	@Override
	public Trancheipsip getTrancheipsipParId(Integer id) {
		// load may return an uninitialised proxy, so a missing id fails only on first access.
		return (Trancheipsip) getHibernateTemplate().load(Trancheipsip.class,
				id);
	}

	@Override
	public List<Trancheipsip> getTrancheipsip() {
		return getHibernateTemplate().loadAll(Trancheipsip.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Trancheipsip> getTrancheipsipParIdEntitesipOrderBy(
			Integer identitesip, String orderBy, boolean asc) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Trancheipsip where identitesip=:identitesip";
		StringBuilder sb = new StringBuilder();
		// The property name is checked before being concatenated, because ORDER BY cannot take a
		// bound parameter; an unknown name throws IllegalArgumentException.
		sb.append(hql).append(" order by ").append(verifierProprieteTri(orderBy)).append(" ").append(
				asc ? "asc" : "desc");

		return session.createQuery(sb.toString()).setInteger(
				"identitesip", identitesip).list();
	}

	private String verifierProprieteTri(String orderBy) {
		// Accepts the name only if it equals the identifier property or a mapped property of
		// Trancheipsip; a null name or missing metadata falls through to the exception.
		ClassMetadata meta = getSessionFactory().getClassMetadata(Trancheipsip.class);
		if (orderBy != null && meta != null) {
			if (orderBy.equals(meta.getIdentifierPropertyName())) {
				return orderBy;
			}
			for (String propriete : meta.getPropertyNames()) {
				if (propriete.equals(orderBy)) {
					return orderBy;
				}
			}
		}
		throw new IllegalArgumentException("Propriété de tri inconnue : " + orderBy);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Trancheipsip getTrancheipsipParSourceacq(Integer trunksip,
			Integer idtrancheipsip, Integer sourceacq, String adresse) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
			// Both ends of the interval are inclusive, and the join fetch loads the matching
			// entitesip in the same query.
			String hql = "from Trancheipsip t inner join fetch t.entitesip e where" +
				" e.sourceacq=:sourceacq and e.trunksip=:trunksip and (:adresse between t.debut and t.fin)";
			
			// When an id is given that range is left out, so a range is not matched against
			// itself.
			if (idtrancheipsip != null) {
				hql += "  and t.compteur <> :idtrancheipsip";
			}

			Query query = session.createQuery(hql).setInteger(
					"sourceacq", sourceacq).setString("adresse", adresse)
					.setInteger("trunksip", trunksip);
			if (idtrancheipsip != null) {
				query.setInteger("idtrancheipsip", idtrancheipsip);
			}

			List<Trancheipsip> tranches = query.list();

			if (tranches != null && tranches.size() > 0) {
				// Only the first match is returned, with no ordering; null means no range contains
				// the address.
				return tranches.get(0);
			} else {
				return null;
			}

	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Trancheipsip getTrancheipsipConflitParEntitesip(Integer trunksip, Integer idtrancheipsip,
			Integer identitesip, String adresse) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Same interval search as above, keyed by the entitesip id instead of its source.
		String hql = "from Trancheipsip t inner join fetch t.entitesip e where" +
		" e.compteur=:identitesip and e.trunksip=:trunksip and (:adresse between t.debut and t.fin)";
	
	
	if (idtrancheipsip != null) {
		hql += "  and t.compteur <> :idtrancheipsip";
	}
	
	Query query = session.createQuery(hql).setInteger("identitesip", identitesip).setString("adresse", adresse)
	.setInteger("trunksip", trunksip);
	if (idtrancheipsip != null) {
		query.setInteger("idtrancheipsip", idtrancheipsip);
	}
	
	List<Trancheipsip> tranches = query.list();

		if (tranches != null && tranches.size() > 0) {
		return tranches.get(0);
	} else {
		return null;
	}
	   
	}

}
