/*
 * Reads, saves and deletes Parop rows through Hibernate, each identified by a ParopPK that holds
 * an operator id and a source-acquisition site id. Reads use either the Hibernate template or a
 * Criteria on the session factory's current session, and most of them pass their results through
 * initTransientObjects. That method loads the matching Listeop and Parsite by the two key ids and
 * sets them on each Parop. Deletion first counts how many sites use the operator, then removes the
 * site's own data through the injected DAOs, then removes operator-wide data only if no other site
 * uses it, and deletes the row last.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Parop;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.Parsite;
import com.torvavel.vtp.metier.Tarifdefaut;
import com.torvavel.vtp.metier.dao.IDirectionDao;
import com.torvavel.vtp.metier.dao.IFaisceauDao;
import com.torvavel.vtp.metier.dao.IParopDao;
import com.torvavel.vtp.metier.dao.IRemiseDao;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ParopDao extends HibernateDaoSupport implements IParopDao {
	/**
	 * Collaborating DAOs, injected through the setters. deleteParop calls the margnat, margint,
	 * direction and faisceau DAOs on every deletion, and calls the default-tariff, margcourt,
	 * margspec, tariff and remise DAOs only when the operator is not shared.
	 */
	private TarifdefautDao daotTarifDefaut;
	private MargnatDao daoMargnat;
	private MargintDao daoMargint;
	private MargcourtDao daoMargcourt;
	private MargspecDao daoMargspec;
	private TarifDao daoTarif;
	private IDirectionDao daoDirection;
	private IFaisceauDao daoFaisceau;
	private IRemiseDao daoRemise;
	
	public IRemiseDao getDaoRemise() {
		return daoRemise;
	}

	public void setDaoRemise(IRemiseDao daoRemise) {
		this.daoRemise = daoRemise;
	}

	public IDirectionDao getDaoDirection() {
		return daoDirection;
	}

	public void setDaoDirection(IDirectionDao daoDirection) {
		this.daoDirection = daoDirection;
	}

	public IFaisceauDao getDaoFaisceau() {
		return daoFaisceau;
	}

	public void setDaoFaisceau(IFaisceauDao daoFaisceau) {
		this.daoFaisceau = daoFaisceau;
	}

	@SuppressWarnings("unchecked")
	public List<Parop> getListParop() {
		List<Parop> result = this.getHibernateTemplate().loadAll(Parop.class);
		this.initTransientObjects(result);
		return result;
	}

	@SuppressWarnings("unchecked")
	public List<Parop> getListParopParSite(Integer id) {
		// Uses getCurrentSession, so it must run where the session factory has a current session
		// bound. It filters on the site half of the composite key.
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		Criteria c = session.createCriteria(Parop.class);
		Criterion libelleEq = Restrictions.eq("pk.sourceacqsite", id);
		c.add(libelleEq);
		List<Parop> result = c.list();
		this.initTransientObjects(result);
		return result;
	}
	@SuppressWarnings("unchecked")
	public Parop getListParopParSiteOperateur(Integer idSite,Integer idOperateur){
		Session session = this.getHibernateTemplate().getSessionFactory()
		.getCurrentSession();
   
		Criteria c = session.createCriteria(Parop.class);
		Criterion siteEq=Restrictions.eq("pk.sourceacqsite", idSite);
		Criterion opEq=Restrictions.eq("pk.operateur", idOperateur);
		c.add(Restrictions.and(siteEq,opEq));
		List<Parop> result = c.list();
		// Returns the first matching row, with its operator and site filled in, or null when no
		// row has both ids.
		if(result!=null && result.size()>0){
			this.initTransientObjects(result);
			return result.iterator().next();
		}
		return null;

	}
	/**
	 * This query does not call initTransientObjects, so operator and source are not filled in on
	 * the rows it returns.
	 */
	public List<Parop> getListParopParOperateur(Integer idOperateur){
		Session session = this.getHibernateTemplate().getSessionFactory()
		.getCurrentSession();
   
		Criteria c = session.createCriteria(Parop.class);
		Criterion opEq=Restrictions.eq("pk.operateur", idOperateur);
		c.add(opEq);
		List<Parop> result= c.list();
		return result;
	}
	public void initTransientObjects(List<Parop> result) {
		Iterator<Parop> iterator = result.iterator();
		while (iterator.hasNext()) {
			Parop p = iterator.next();
			this.initTransientObjects(p);
		}
	}

	/**
	 * Null is skipped, so callers can pass the result of a get that found nothing. Each lookup
	 * uses get, which gives null for a missing id, so operator or source may be set to null.
	 */
	public void initTransientObjects(Parop p) {
		if (p != null) {
			Listeop op = (Listeop) this.getHibernateTemplate().get(
					Listeop.class, p.getPk().getOperateur());
			p.setOperateur(op);

			Parsite parsite = (Parsite) this.getHibernateTemplate().get(
					Parsite.class, p.getPk().getSourceacqsite());
			p.setSource(parsite);
		}
	}

	/**
	 * Returns whether the operator is still used on another site. For example, with operator 7 on
	 * sites 1 and 2, deleting (7,1) finds two rows, so only site 1's margins, directions and
	 * faisceaux are removed and the operator's tariffs and remises stay. With only (7,1) present,
	 * the count is one and those are removed too.
	 */
	public boolean deleteParop(Parop p) {
		// This must be computed before delete(p): the count includes p's own row, so more than one
		// row means some other site uses the operator.
		boolean isPartage=this.isPartage(p);
		daoMargnat.supprimerMargnatParOperateurSite(p.getPk().getOperateur(),p.getPk().getSourceacqsite());
		daoMargint.supprimerMargintParOperateurSite(p.getPk().getOperateur(),p.getPk().getSourceacqsite());
		daoDirection.deleteDirectionParOpSource(p.getPk().getOperateur(),p.getPk().getSourceacqsite());
		daoFaisceau.deleteFaisceauParOpSource(p.getPk().getOperateur(),p.getPk().getSourceacqsite());
		
		//suppression des autres elements de l'operateur s'il n'est utilise sur aucun autre site
		if(!isPartage){
			daotTarifDefaut.supprimerTarifDefautParOperateur(p.getPk().getOperateur());
			daoMargcourt.supprimerMargcourtParOperateur(p.getPk().getOperateur());
			daoMargspec.supprimerMargspecParOperateur(p.getPk().getOperateur());
			daoTarif.supprimerTarifIntParOperateur(p.getPk().getOperateur());
			daoTarif.supprimerTarifNatParOperateur(p.getPk().getOperateur());
			daoRemise.supprimerRemiseConsomationParOperateur(p.getPk().getOperateur());
			daoRemise.supprimerRemiseDureeParOperateur(p.getPk().getOperateur());
			daoRemise.supprimerRemiseOptimisationParOperateur(p.getPk().getOperateur());
			daoRemise.supprimerRemiseSelectionParOperateur(p.getPk().getOperateur());
		}
		// The Parop row itself goes last, after all the data removed for it above.
		this.getHibernateTemplate().delete(p);
		return isPartage;
	}

	private boolean hasTarifDefaut(ParopPK pk) {
		Integer sourceacqsite = pk.getSourceacqsite();
		Integer operateur = pk.getOperateur();
		Tarifdefaut td = daotTarifDefaut
				.getTarifDefautParOperateuretSourceacqsite(operateur,
						sourceacqsite);
		return td != null;
	}
	
	
	@SuppressWarnings("unchecked")
	private boolean isPartage(Parop p){
		Session session = this.getHibernateTemplate().getSessionFactory()
	    .getCurrentSession();
		Criteria c = session.createCriteria(Parop.class);
		Criterion opEq=Restrictions.eq("pk.operateur", p.getPk().getOperateur());
		c.add(opEq);
		List<Parop> result= c.list();
		boolean b=false;
		if(result!=null && result.size()>0){
			b=result.size()>1;
		}
		Iterator<Parop> iterator = result.iterator();
		while (iterator.hasNext()) {
			Parop parop = iterator.next();
			session.evict(parop);
		}
		return b;
	}

	/**
	 * saveOrUpdate inserts a new Parop or updates an existing one, whereas updateParametres only
	 * calls update.
	 */
	public void saveParametres(Parop p) {
		this.getHibernateTemplate().saveOrUpdate(p);
	}
	public void updateParametres(Parop p) {
		this.getHibernateTemplate().update(p);
	}

	public Parop getParametreOperateurParId(ParopPK pk) {
		// get returns null when no row has this key; initTransientObjects skips null, so the
		// caller then receives null.
		Parop p = (Parop) this.getHibernateTemplate().get(Parop.class, pk);
		initTransientObjects(p);
		return p;
	}

	public TarifdefautDao getDaotTarifDefaut() {
		return daotTarifDefaut;
	}

	public void setDaotTarifDefaut(TarifdefautDao daotTarifDefaut) {
		this.daotTarifDefaut = daotTarifDefaut;
	}

	public MargnatDao getDaoMargnat() {
		return daoMargnat;
	}

	public void setDaoMargnat(MargnatDao daoMargnat) {
		this.daoMargnat = daoMargnat;
	}

	public MargintDao getDaoMargint() {
		return daoMargint;
	}

	public void setDaoMargint(MargintDao daoMargint) {
		this.daoMargint = daoMargint;
	}

	public MargcourtDao getDaoMargcourt() {
		return daoMargcourt;
	}

	public void setDaoMargcourt(MargcourtDao daoMargcourt) {
		this.daoMargcourt = daoMargcourt;
	}

	public MargspecDao getDaoMargspec() {
		return daoMargspec;
	}

	public void setDaoMargspec(MargspecDao daoMargspec) {
		this.daoMargspec = daoMargspec;
	}

	public TarifDao getDaoTarif() {
		return daoTarif;
	}

	public void setDaoTarif(TarifDao daoTarif) {
		this.daoTarif = daoTarif;
	}
	
	
	


}
