/*
 * Queries and deletes Tarif rows by operator through Hibernate on the current session, mixing
 * Criteria lookups with HQL bulk deletes. Lookup results are ordered in one of three ways: in
 * memory by Tarif's natural order, by the database on libelle, or by a property the caller names.
 * The bulk deletes select tariffs whose plage is among the Parplage rows having a given plageint.
 * They run through executeUpdate and bypass the objects already loaded in the session.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.dao.ITarifDao;
import com.torvavel.vtp.metier.dao.ITarifdefautDao;

import java.util.Collections;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class TarifDao extends HibernateDaoSupport implements ITarifDao {

	/**
	 * The three deletes share this subquery, and each binds :plageint to PLAGES_NAT or PLAGES_INT.
	 */
	private static final String SELECT_PLAGE = "(select plage from Parplage p where p.plageint = :plageint)";
	private static final String DELETE_TARIF_NAT = "delete from Tarif t where t.operateur = :operateur and t.plage.plage in "
		+ SELECT_PLAGE;
	/**
	 * Works like DELETE_TARIF_NAT but keeps rows whose typetarif equals any of the three bound
	 * values. A row whose typetarif is null also stays, because a SQL != comparison against null
	 * is never true.
	 */
	private static final String DELETE_TARIF_NAT_FT = "delete from Tarif t where t.operateur = :operateur and t.typetarif != :plageFixeLocal and t.typetarif != :plageFixeVoisinage and t.typetarif != :plageFixeNationnal and t.plage.plage in "
		+ SELECT_PLAGE;
	/**
	 * Same text as DELETE_TARIF_NAT; only the plageint value bound in
	 * supprimerTarifIntParOperateur makes it target the other set of plages.
	 */
	private static final String DELETE_TARIF_INT = "delete from Tarif t where t.operateur = :operateur and t.plage.plage in "
			+ SELECT_PLAGE;
	private final static Integer PLAGES_NAT = 0;
	private static final Integer PLAGES_INT = 1;
	private static final Integer PLAGE_FIXE_LOCAL = 1;
	private static final Integer PLAGE_FIXE_VOISINAGE = 2;
	private static final Integer PLAGE_FIXE_NATIONNAL = 3;
	
	private ITarifdefautDao tarifdefautDao;
	
	/**
	 * @return the tarifdefautDao
	 */
	public ITarifdefautDao getTarifdefautDao() {
		return tarifdefautDao;
	}

	/**
	 * @param tarifdefautDao the tarifdefautDao to set
	 */
	public void setTarifdefautDao(ITarifdefautDao tarifdefautDao) {
		this.tarifdefautDao = tarifdefautDao;
	}

	public void supprimerTarif(Tarif t) {
		getHibernateTemplate().delete(t);
	}

	public void saveTarif(Tarif t) {
		this.getHibernateTemplate().saveOrUpdate(t);
	}

	public void mergeTarif(Tarif t) {
		this.getHibernateTemplate().merge(t);
	}

	/**
	 * Retourne la liste des Tarifs correspondant à un operateur
	 */
	public List<Tarif> getTarifParOperateur(Integer operateurId) {

		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		Criteria c = session.createCriteria(Tarif.class);
		Criterion crit = Restrictions.eq("operateur.operateur",operateurId);
		c.add(crit);
		List<Tarif> all = c.list();
		// Sorting happens in memory with Tarif's natural ordering, whereas
		// getTarifParOperateurOrderByLibelle lets the database order by libelle.
		Collections.sort(all);
		return all;
	}

	@Override
	public List<Tarif> getTarifParOperateurOrderByLibelle(Integer operateurId) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Tarif.class);
		Criterion crit = Restrictions.eq("operateur.operateur",operateurId);
		c.add(crit);
		c.addOrder(org.hibernate.criterion.Order.asc("libelle"));
		List<Tarif> all2 = c.list();
		return all2;
	}
	/**
	 * Retourne la liste des Tarifs correspondant à un operateur ainsi qu'à
	 * une zone
	 */
	public List<Tarif> getTarifParOperateurZonet(Integer operateurId,String zonet) {

		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		Criteria c = session.createCriteria(Tarif.class);
		Criterion crit = Restrictions.eq("operateur.operateur",operateurId);
		// zonet must match exactly here, whereas getTarifParOperateurEtZonetEtLibelle uses a
		// case-insensitive prefix match.
		Criterion crit2 = Restrictions.eq("zonet", zonet);
		Criterion et = Restrictions.and(crit, crit2);

		c.add(et);
		List <Tarif> all = c.list();
		Collections.sort(all);
		return all;
	}
	
	/**
	 * Retourne le Tarif correspondant à un identifiant
	 */
	public Tarif getTarifParId(Integer idTarif) {
		
		return (Tarif) this.getHibernateTemplate().get(Tarif.class, idTarif);
	}
	
	
	/**
	 * Supprime les tarifs correspondant à la zone nationnal
	 */
	public void supprimerTarifNatParOperateur(Integer operateur)
	{
		// The Integer is unboxed for this comparison, so a null operateur throws
		// NullPointerException. For operateur 5, every tariff in a plage with plageint 0 is
		// deleted. For operateur 0, tariffs with typetarif 1, 2 or 3 are kept.
		if (operateur != 0)
		{
			this.getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(DELETE_TARIF_NAT).setInteger("operateur", operateur).setInteger("plageint", PLAGES_NAT).executeUpdate();
		}
		else
		{
			this.getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(DELETE_TARIF_NAT_FT).setInteger("operateur", operateur).
						setInteger("plageFixeLocal", PLAGE_FIXE_LOCAL).
						setInteger("plageFixeVoisinage", PLAGE_FIXE_VOISINAGE).
						setInteger("plageFixeNationnal", PLAGE_FIXE_NATIONNAL).
						setInteger("plageint", PLAGES_NAT).executeUpdate();
		}
	}
	
	/**
	 * Supprime les tarifs correspondant à la zone international
	 * @param operateur
	 */
	public void supprimerTarifIntParOperateur(Integer operateur)
	{
		// plageint is bound to PLAGES_INT (1) instead of 0, and no typetarif values are kept for
		// any operator.
		this.getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(DELETE_TARIF_INT).setInteger("operateur", operateur).setInteger("plageint", PLAGES_INT).executeUpdate();
	}
	
	/**
	 * Retourne la liste des tarifs en fonction d'un opérateur dans la base.
	 * La liste peut être trié selon un attribut 
	 */
	public List<Tarif> getTarifParOperateur(Integer operateurId, String orderBy, boolean asc)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Tarif.class);
		Criterion crit = Restrictions.eq("operateur.operateur", operateurId);
		
		// A null or blank orderBy leaves the result in the database's default order.
		if (orderBy != null && orderBy.trim().length() > 0)
		{
			// Ordering on a property of the associated plage, such as "plage.x", needs an alias
			// for the association, because Criteria cannot otherwise resolve a dotted path into a
			// joined entity. The alias reuses the name plage, so the caller's path stays valid.
			if (orderBy.contains("plage.")){c.createAlias("plage", "plage");}
			if (asc) c.addOrder(Order.asc(orderBy));
			else c.addOrder(Order.desc(orderBy));
		}
		
		c.add(crit);
		List<Tarif> all = c.list();
		return all;
	}
	
	/**
	 * Retourne une liste de tarifs correspondant à un opérateur donné
	 * Les tarifs peuvent également être triés par un argument 
	 * zonet et libelle sont des filtres facultatifs
	 */
	public List<Tarif> getTarifParOperateurEtZonetEtLibelle(Integer operateurId, String zonet, String libelle, String orderBy, boolean asc)
	{
		
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Tarif.class);
		Criterion cOp = Restrictions.eq("operateur.operateur", operateurId);
		
		if  (orderBy != null && orderBy.trim().length() > 0)
		{
			if (orderBy.contains("plage.")){c.createAlias("plage", "plage");}
			if (asc) { c.addOrder(Order.asc(orderBy)); }
			else  c.addOrder(Order.desc(orderBy));
		}
		
		c.add(cOp);
	
		// Blank filters are skipped. zonet " eu " is trimmed to "eu" and matched
		// case-insensitively as a prefix, so "Europe" qualifies. libelle is matched anywhere in
		// the value, so "mob" finds "Tarif Mobile".
		if (zonet != null && !zonet.trim().equals(""))
		{
			Criterion cZonet = Restrictions.ilike("zonet", zonet.trim(), MatchMode.START);
			c.add(cZonet);
		}
		
		if (libelle != null && !libelle.trim().equals(""))
		{
			Criterion cLibelle = Restrictions.ilike("libelle", libelle.trim(), MatchMode.ANYWHERE);
			c.add(cLibelle);
		}

		List<Tarif> all = c.list();
		return all;
	}
	
	
	/**
	 * Retourne la liste des tarifs pour un opérateur sélectionné et un plage horaire sélectionnée
	 */
	public List<Tarif> getTarifParOperateurEtPlageHoraire(Integer operateurId, Integer pageHoraireId)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Tarif where operateur.operateur = :operateurId and plage.plage = :pageHoraireId";
		// intValue() unboxes both ids, so a null argument throws NullPointerException before the
		// query runs.
		return session.createQuery(hql).setInteger("operateurId", operateurId.intValue()).setInteger("pageHoraireId", pageHoraireId.intValue()).list();
		
	}
}
