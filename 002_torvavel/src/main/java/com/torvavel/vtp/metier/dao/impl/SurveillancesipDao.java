/*
 * Reads and writes Surveillancesip campaigns through Hibernate, using the current session of the
 * template's session factory, so each query method needs a session already bound to the thread.
 * Plain save, merge, delete and load calls go through HibernateTemplate. Lookups build HQL strings
 * that fetch-join analysesip, gestionalertesip, profilqos and the SIP entities of the analysis, so
 * one select loads them. Single-campaign lookups filter on compteur and return null when nothing
 * matches.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Surveillancesip;
import com.torvavel.vtp.metier.dao.ISurveillancesipDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.QueryException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SurveillancesipDao extends HibernateDaoSupport implements ISurveillancesipDao{

	@Override
	public void deleteSurveillancesip(Surveillancesip entity) {
		this.getHibernateTemplate().delete(entity);
		
	}

	@Override
	public void saveSurveillancesip(Surveillancesip entity) {
		// save persists the entity as a new one, whereas mergeSurveillancesip copies the state of
		// a detached instance onto the persistent one.
		this.getHibernateTemplate().save(entity);
	}

	@Override
	public void mergeSurveillancesip(Surveillancesip entity) {
		this.getHibernateTemplate().merge(entity);
	}

	@Override
	public Surveillancesip getSurveillancesipParId(Integer id) {
		return (Surveillancesip) this.getHibernateTemplate().get(Surveillancesip.class, id);
	}

	@Override
	public List<Surveillancesip> getSurveillancesip() {
		return this.getHibernateTemplate().loadAll(Surveillancesip.class);
	}
	@Override
	public List getEntitiesOrderBy(Class entity, String orderBy, boolean asc) {
		String name = entity.getName();
		if (!isPropertyPath(orderBy)) {
			throw new QueryException("Propriété de tri invalide : " + orderBy);
		}
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder sb = new StringBuilder();
		sb.append("from ").append(name).append(" as s ").append(" left join fetch  s.analysesip ").append(" left join fetch  s.gestionalertesip ").append(" order by s.")
		.append(orderBy).append(" ").append(asc ? "asc" : "desc");
		String hql = sb.toString();
		
		return session.createQuery(hql).list();
	}

	/**
	 * Accepts only dot-separated Java identifiers: "libelle" and "analysesip.libelle" pass.
	 * "libelle desc" fails on the space, and "a..b" or "libelle." fail because split with limit -1
	 * keeps the empty segments. Null or empty input returns false.
	 */
	private static boolean isPropertyPath(String path) {
		if (path == null || path.length() == 0) return false;
		for (String part : path.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) return false;
			for (int i = 1; i < part.length(); i++) {
				char ch = part.charAt(i);
				if (!Character.isJavaIdentifierPart(ch) || Character.isIdentifierIgnorable(ch)) return false;
			}
		}
		return true;
	}

	@Override
	public boolean isSurveillancesipParProfilqosId(Integer idprofilqos) 
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "select count(*) from Surveillancesip where idprofilqos = :idprofilqos";
		
		// count(*) comes back as a Long, hence the cast. Any count above zero means at least one
		// campaign references the profile.
		long r = (Long) session.createQuery(hql).setInteger("idprofilqos", idprofilqos).uniqueResult();
		return (r > 0) ? true : false;
	}

	/**
	 * Teste l'existence d'une classe Analysesip ayant un identifiant Parsip
	 * identique au paramètre idparsip passé en paramètre
	 */
	public boolean isSurveillancesipParParsipId(Integer idparsip)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "select count(*) from Analysesip where idparsip = :idparsip";
		
		long r = (Long) session.createQuery(hql).setInteger("idparsip", idparsip).uniqueResult();
		return  (r > 0) ? true : false;
	}
	
	/**
	 * Charge toutes les tables dans un seul select pour optimiser la requête
	 */
	public Surveillancesip getSurveillancesipParIdAvecProfilqosEtParsip(Integer id)
	{
		Surveillancesip su;
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Because of the three inner joins, a campaign that lacks a gestionalertesip, profilqos or
		// analysesip yields null, just like an unknown id. The entitesip1, entitesip2 and trunk of
		// the analysis are left-joined and may be absent.
		String hql = "from Surveillancesip as s inner join fetch  s.gestionalertesip "
					+ "inner join fetch  s.profilqos as p inner join fetch  s.analysesip as a left join fetch s.analysesip.entitesip1 left join fetch s.analysesip.entitesip2 left join fetch s.analysesip.trunk  where s.compteur = :id";
		Query query = session.createQuery(hql);
		query.setInteger("id", id);
		su =  (Surveillancesip) query.uniqueResult();
		return su;
	}
	
	/**
	 * Retourne la liste de toutes les campagnes de surveillance active
	 * avec les profils QoS et toutes les tables jointées à l'entité AnalyseSip
	 * @return
	 */
	public List<Surveillancesip> getSurveillancesipActiveAvecJointures()
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// analysesip is inner-joined, so active campaigns without an analysis are left out. A
		// missing profilqos, parsip or side entity is allowed.
		String hql = "from Surveillancesip as s inner join fetch  s.analysesip "
			+ "left join fetch  s.profilqos "
			+ "left join fetch s.analysesip.entitesip1 "
			+ "left join fetch s.analysesip.entitesip2 " 
			+ "left join fetch s.analysesip.trunk " 
			+ "left join fetch s.analysesip.parsip " 
			+ "where s.activation = 1 " 
			+ "order by s.libelle";

		Query query = session.createQuery(hql);
		List<Surveillancesip> r =  query.list();
		return r;
	}
	
	
	/**
	 * retourne la campagne de surveillance ainsi que ses analyses
	 */
	public Surveillancesip getSurveillancesipParIdAvecAnalysesip(Integer id)
	{
		Surveillancesip su;
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The left join keeps a campaign that has no analyses, so null comes back only when no
		// compteur equals id.
		String hql = "from Surveillancesip as s left join fetch  s.analysesip as a where s.compteur = :id";
		Query query = session.createQuery(hql);
		query.setInteger("id", id);
		su =  (Surveillancesip) query.uniqueResult();
		return su;
	}
	
	
	/**
	 * retourne la liste des campagnes de surveillance actives (activation = 1)
	 * avec leurs analyses, leur gestion des alertes et leur profil QoS.
	 */
	
	public List<Surveillancesip> getSurveillancesipActiveAvecGestionalerte() 
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Here gestionalertesip and profilqos are inner-joined too, so only active campaigns that
		// have an analysis, alert settings and a QoS profile are returned. The query has no order
		// by clause.
		String hql = "from Surveillancesip as s inner join fetch  s.analysesip as a "
			+ "left join fetch s.analysesip.entitesip1 " 
			+ "left join fetch s.analysesip.entitesip2 "
			+ "left join fetch s.analysesip.trunk  inner join fetch  s.gestionalertesip as g inner join fetch s.profilqos where s.activation = 1";
		Query query = session.createQuery(hql);
		return query.list();
		
	}
	
	/**
	 * Cette fonction va chercher une campagne de surveillance qui correspond à l'id passé en paramètre
	 * avec sa gestion d'alerte.
	 */
	public Surveillancesip getSurveillancesipParIdAvecGestionalertesip(Integer id) 
	{
		Surveillancesip su;
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Surveillancesip as s left join fetch  s.gestionalertesip as g where s.compteur = :id";
		Query query = session.createQuery(hql);
		query.setInteger("id", id);
		su =  (Surveillancesip) query.uniqueResult();
		return su;
	}
}
