/*
 * Reads, saves and deletes five reference tables (Fonction, Frais, Genre, Langue and Site) through
 * the Hibernate session bound to the current context, so callers must run inside a transaction or
 * session scope that getCurrentSession accepts. Every row carries an integer apurger flag, and
 * every list or label lookup returns only rows where it is 0. The supprimer methods soft-delete by
 * setting the flag to 2, and setMarquageFraisParSourceacq sets -1 on a whole source. The purge
 * methods then physically remove flagged rows with bulk HQL, some only when no Abonnes row still
 * points at them. The purgerTotalement methods delete rows whatever their flag.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Fonction;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.Genre;
import com.torvavel.vtp.metier.stats.Langue;
import com.torvavel.vtp.metier.stats.Site;
import com.torvavel.vtp.metier.stats.dao.IAnnexesDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The session factory and HibernateTemplate come from HibernateDaoSupport, so it must be
 * configured there before any method runs; no instance state is kept between calls.
 */
public class AnnexesDao extends HibernateDaoSupport implements IAnnexesDao {

    @Override
    public List<Fonction> getFonctions(Integer source) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Fonction.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);
	// The dotted path compares the sourceacq property of the associated Sourceacq, not the
	// association object itself.
	Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", source);

	Criterion et = Restrictions.and(apurgerEq, sourceEq);

	c.add(et);

	c.addOrder(Order.asc("libelle"));

	@SuppressWarnings("unchecked")
	List<Fonction> result = c.list();
	return result;
    }

    @Override
    public Fonction getFonctionParLibelleSource(String libelle, Integer sourceacq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Fonction.class);

	Fonction fe = new Fonction();
	fe.setLibelle(libelle);
	fe.setApurger(0);
	// The Sourceacq set on the probe has no effect on the query, because Example ignores
	// associations and identifiers; the source filter added just below is what restricts by
	// source.
	Sourceacq s = new Sourceacq();
	s.setSourceacq(sourceacq);

	fe.setSourceacq(s);
	Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", sourceacq);

	c.add(sourceEq);

	// Example uses only the probe's non-null simple properties, here libelle and apurger 0;
	// ignoreCase lowers both sides for string properties.
	Example example = Example.create(fe).ignoreCase();
	c.add(example);

	@SuppressWarnings("unchecked")
	List<Fonction> l = c.list();
	if (l != null && l.size() > 0) {
	    // No order is set, so if several rows share the label in this source, which one comes back
	    // is up to the database.
	    return l.iterator().next();
	} else {
	    return null;
	}
    }

    @Override
    public List<Frais> getFrais(Integer source) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Frais.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);
	Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", source);

	Criterion et = Restrictions.and(apurgerEq, sourceEq);

	c.addOrder(Order.asc("libelle"));

	c.add(et);

	@SuppressWarnings("unchecked")
	List<Frais> result = c.list();
	return result;
    }

    @Override
    public List<Frais> getFraisParSociete(String idNiv1) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Frais.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);
	Criterion idNivEq = Restrictions.eq("idniv1", idNiv1);
	Criterion aucunEq = Restrictions.isNull("idniv1");
	Criterion ou = Restrictions.or(aucunEq, idNivEq);

	c.addOrder(Order.asc("libelle"));

	c.add(apurgerEq);
	c.add(ou);

	@SuppressWarnings("unchecked")
	List<Frais> result = c.list();
	return result;
    }

    @Override
    public Frais getFraisParLibelleSourceNiv1(String libelle, Integer sourceacq, String niv1) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "from Frais f where lower(f.libelle) = lower(:libelle) and f.sourceacq.sourceacq = :sourceacq and f.idniv1 = :idniv1 "
		+ " and f.apurger = :apurger";

	Query query = session.createQuery(hql);

	query.setString("libelle", libelle);
	query.setInteger("sourceacq", sourceacq);
	query.setString("idniv1", niv1);
	query.setInteger("apurger", 0);

	@SuppressWarnings("unchecked")
	List<Frais> l = query.list();
	if (l != null && l.size() > 0) {
	    // The first row of an unordered result is returned when duplicates exist; null when none.
	    return l.iterator().next();
	} else {
	    return null;
	}
    }

    @Override
    public List<Genre> getGenres(Integer source) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Genre.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);
	Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", source);

	Criterion et = Restrictions.and(apurgerEq, sourceEq);

	c.add(et);

	c.addOrder(Order.asc("libelle"));

	@SuppressWarnings("unchecked")
	List<Genre> result = c.list();
	return result;
    }

    @Override
    public Genre getGenreParLibelleSource(String libelle, Integer sourceacq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Genre.class);

	Genre fe = new Genre();
	fe.setLibelle(libelle);
	fe.setApurger(0);
	Sourceacq s = new Sourceacq();
	s.setSourceacq(sourceacq);

	fe.setSourceacq(s);
	Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", sourceacq);

	c.add(sourceEq);

	Example example = Example.create(fe).ignoreCase();
	c.add(example);

	@SuppressWarnings("unchecked")
	List<Genre> l = c.list();
	if (l != null && l.size() > 0) {
	    return l.iterator().next();
	} else {
	    return null;
	}
    }

    @Override
    public List<Langue> getLangues(Integer source) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Langue.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);
	Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", source);

	Criterion et = Restrictions.and(apurgerEq, sourceEq);

	c.add(et);

	c.addOrder(Order.asc("libelle"));

	@SuppressWarnings("unchecked")
	List<Langue> result = c.list();
	return result;
    }

    @Override
    public Langue getLangueParLibelleSource(String libelle, Integer sourceacq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Langue.class);

	Langue fe = new Langue();
	fe.setLibelle(libelle);
	fe.setApurger(0);
	Sourceacq s = new Sourceacq();
	s.setSourceacq(sourceacq);

	fe.setSourceacq(s);
	Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", sourceacq);

	c.add(sourceEq);

	Example example = Example.create(fe).ignoreCase();
	c.add(example);

	@SuppressWarnings("unchecked")
	List<Langue> l = c.list();
	if (l != null && l.size() > 0) {
	    return l.iterator().next();
	} else {
	    return null;
	}
    }

    @Override
    public List<Site> getSites(Integer source) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Site.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);
	Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", source);

	Criterion et = Restrictions.and(apurgerEq, sourceEq);

	c.add(et);

	c.addOrder(Order.asc("libelle"));

	@SuppressWarnings("unchecked")
	List<Site> result = c.list();
	return result;
    }

    @Override
    public Site getSiteParLibelleSource(String libelle, Integer sourceacq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Site.class);

	Site fe = new Site();
	fe.setLibelle(libelle);
	fe.setApurger(0);
	Sourceacq s = new Sourceacq();
	s.setSourceacq(sourceacq);

	fe.setSourceacq(s);
	Criterion sourceEq = Restrictions.eq("sourceacq.sourceacq", sourceacq);

	c.add(sourceEq);

	Example example = Example.create(fe).ignoreCase();
	c.add(example);

	@SuppressWarnings("unchecked")
	List<Site> l = c.list();
	if (l != null && l.size() > 0) {
	    return l.iterator().next();
	} else {
	    return null;
	}
    }

    /**
     * merge copies the argument's state onto the session's persistent instance and returns that
     * instance, which is discarded here, so the caller's object stays detached and later changes
     * to it are not tracked.
     */
    @Override
    public void mergeFonction(Fonction f) {
	getHibernateTemplate().merge(f);
    }

    @Override
    public void mergeFrais(Frais f) {
	getHibernateTemplate().merge(f);
    }

    @Override
    public void mergeGenre(Genre g) {
	getHibernateTemplate().merge(g);
    }

    @Override
    public void mergeLangue(Langue l) {
	getHibernateTemplate().merge(l);
    }

    @Override
    public void mergeSite(Site s) {
	getHibernateTemplate().merge(s);
    }

    /**
     * saveOrUpdate attaches the passed instance itself: it inserts when Hibernate considers it
     * unsaved, otherwise schedules an update.
     */
    @Override
    public void saveFonction(Fonction f) {
	getHibernateTemplate().saveOrUpdate(f);
    }

    @Override
    public void saveFrais(Frais f) {
	getHibernateTemplate().saveOrUpdate(f);

    }

    @Override
    public void saveGenre(Genre g) {
	getHibernateTemplate().saveOrUpdate(g);
    }

    @Override
    public void saveLangue(Langue l) {
	getHibernateTemplate().saveOrUpdate(l);
    }

    @Override
    public void saveSite(Site s) {
	getHibernateTemplate().saveOrUpdate(s);
    }

    /**
     * Soft delete: the row stays in the table with apurger 2. Every read filters on 0, so it
     * disappears from lists, and a later purgerFonction can remove it once no Abonnes row
     * references it.
     */
    @Override
    public void supprimerFonction(Fonction f) {
	f.setApurger(2);
	saveFonction(f);
    }

    @Override
    public void supprimerGenre(Genre f) {
	f.setApurger(2);
	saveGenre(f);
    }

    @Override
    public void supprimerLangue(Langue f) {
	f.setApurger(2);
	saveLangue(f);
    }

    @Override
    public void supprimerSite(Site f) {
	f.setApurger(2);
	saveSite(f);
    }

    /**
     * Soft delete for Frais; purgerFrais or purgerFraisParSourceAcq removes it later.
     */
    @Override
    public void supprimerFrais(Frais f) {
	f.setApurger(2);
	saveFrais(f);
    }

    @Override
    public boolean isFraisUtiliseParAbonnes(Frais f) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Abonnes.class);

	// Abonnes holds the link as a plain idfrais value, compared with the Frais key idcle.
	Criterion idFrais = Restrictions.eq("idfrais", f.getIdcle());
	Criterion aPurger = Restrictions.eq("apurger", 0);
	c.add(aPurger);
	c.add(idFrais);
	c.setMaxResults(1);
	@SuppressWarnings("unchecked")
	List<Abonnes> l = c.list();
	if (l != null && l.size() > 0)
	    return true;
	else
	    return false;
    }

    @Override
    public boolean isFonctionUtiliseParAbonnes(Fonction f) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Abonnes.class);

	Criterion idFct = Restrictions.eq("idfonction", f.getIdcle());
	Criterion aPurger = Restrictions.eq("apurger", 0);
	c.add(aPurger);
	c.add(idFct);
	c.setMaxResults(1);
	@SuppressWarnings("unchecked")
	List<Abonnes> l = c.list();
	if (l != null && l.size() > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public boolean isLangueUtiliseParAbonnes(Langue l) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Abonnes.class);

	Criterion id = Restrictions.eq("idlangue", l.getIdcle());
	Criterion aPurger = Restrictions.eq("apurger", 0);
	c.add(aPurger);
	c.add(id);
	c.setMaxResults(1);
	@SuppressWarnings("unchecked")
	List<Abonnes> li = c.list();
	if (li != null && li.size() > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public boolean isGenreUtiliseParAbonnes(Genre g) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Abonnes.class);

	Criterion id = Restrictions.eq("idgenre", g.getIdcle());
	Criterion aPurger = Restrictions.eq("apurger", 0);
	c.add(aPurger);
	c.add(id);
	c.setMaxResults(1);
	@SuppressWarnings("unchecked")
	List<Abonnes> li = c.list();
	if (li != null && li.size() > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public boolean isSiteUtiliseParAbonnes(Site s) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Abonnes.class);

	Criterion id = Restrictions.eq("idsite", s.getIdcle());
	Criterion aPurger = Restrictions.eq("apurger", 0);
	c.add(aPurger);
	c.add(id);
	c.setMaxResults(1);
	@SuppressWarnings("unchecked")
	List<Abonnes> li = c.list();
	if (li != null && li.size() > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    @Override
    public Integer purgerFonction() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Fonction f where f.apurger <> :apurger and not exists ( from Abonnes a where a.idfonction=f.idcle)";

	Query query = session.createQuery(hql);
	query.setInteger("apurger", 0);
	int nbFonctionsSupprime = query.executeUpdate();
	return nbFonctionsSupprime;
    }

    @Override
    public Integer purgerFrais() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Frais f where f.apurger <> :apurger and not exists ( from Abonnes a where a.idfrais=f.idcle)";

	Query query = session.createQuery(hql);
	query.setInteger("apurger", 0);
	int nbFraisSupprime = query.executeUpdate();
	return nbFraisSupprime;
    }

    @Override
    public Integer purgerGenre() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Genre g where g.apurger <> :apurger and not exists ( from Abonnes a where a.idgenre=g.idcle)";

	Query query = session.createQuery(hql);
	query.setInteger("apurger", 0);
	int nbGenreSupprime = query.executeUpdate();
	return nbGenreSupprime;
    }

    @Override
    public Integer purgerLangue() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Langue l where l.apurger <> :apurger and not exists ( from Abonnes a where a.idlangue=l.idcle)";

	Query query = session.createQuery(hql);

	query.setInteger("apurger", 0);
	int nbLangueSupprime = query.executeUpdate();
	return nbLangueSupprime;
    }

    @Override
    public Integer purgerSite() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Site s where s.apurger <> :apurger and not exists ( from Abonnes a where a.idsite=s.idcle)";

	Query query = session.createQuery(hql);

	query.setInteger("apurger", 0);
	int nbSiteSupprime = query.executeUpdate();
	return nbSiteSupprime;
    }

    @Override
    public Fonction getFonctionParId(Integer id) {
	Fonction fonction = (Fonction) getHibernateTemplate().load(
		Fonction.class, id);

	return fonction;
    }

    @Override
    public Frais getFraisParId(Integer id) {
	Frais frais = (Frais) getHibernateTemplate().load(Frais.class, id);

	return frais;
    }

    @Override
    public Genre getGenreParId(Integer id) {
	Genre genre = (Genre) getHibernateTemplate().load(Genre.class, id);

	return genre;
    }

    @Override
    public Langue getLangueParId(Integer id) {
	Langue langue = (Langue) getHibernateTemplate().load(Langue.class, id);

	return langue;
    }

    @Override
    public Site getSiteParId(Integer id) {
	Site site = (Site) getHibernateTemplate().load(Site.class, id);

	return site;
    }

    @Override
    public Integer purgerTotalementFonction() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Fonction";

	Query query = session.createQuery(hql);

	return query.executeUpdate();
    }

    @Override
    public Integer purgerTotalementFrais() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Frais";

	Query query = session.createQuery(hql);

	return query.executeUpdate();
    }

    @Override
    public Integer purgerTotalementGenre() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Genre";

	Query query = session.createQuery(hql);

	return query.executeUpdate();
    }

    @Override
    public Integer purgerTotalementLangue() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Langue";

	Query query = session.createQuery(hql);

	return query.executeUpdate();
    }

    @Override
    public Integer purgerTotalementSite() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Site";

	Query query = session.createQuery(hql);

	return query.executeUpdate();
    }

    @Override
    public Integer purgerTotalementFonctionParSourceAcq(Integer sourceAcq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Fonction where sourceacq = :sourceacq";

	Query query = session.createQuery(hql);

	query.setInteger("sourceacq", sourceAcq);

	return query.executeUpdate();
    }

    @Override
    public Integer purgerTotalementFraisParSourceAcq(Integer sourceAcq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Frais where sourceacq = :sourceacq";

	Query query = session.createQuery(hql);

	query.setInteger("sourceacq", sourceAcq);

	return query.executeUpdate();
    }

    @Override
    public Integer purgerTotalementGenreParSourceAcq(Integer sourceAcq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Genre where sourceacq = :sourceacq";

	Query query = session.createQuery(hql);

	query.setInteger("sourceacq", sourceAcq);

	return query.executeUpdate();
    }

    @Override
    public Integer purgerTotalementLangueParSourceAcq(Integer sourceAcq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Langue where sourceacq = :sourceacq";

	Query query = session.createQuery(hql);

	query.setInteger("sourceacq", sourceAcq);

	return query.executeUpdate();
    }

    @Override
    public Integer purgerTotalementSiteParSourceAcq(Integer sourceAcq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "delete from Site where sourceacq = :sourceacq";

	Query query = session.createQuery(hql);

	query.setInteger("sourceacq", sourceAcq);

	return query.executeUpdate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Genre> getGenres() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Genre.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);

	c.add(apurgerEq);

	c.addOrder(Order.asc("libelle"));

	List<Genre> result = c.list();
	return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Fonction> getFonctions() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Fonction.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);

	c.add(apurgerEq);

	c.addOrder(Order.asc("libelle"));

	List<Fonction> result = c.list();
	return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Frais> getFrais() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Frais.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);

	c.add(apurgerEq);

	c.addOrder(Order.asc("libelle"));

	List<Frais> result = c.list();
	return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Site> getSites() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Site.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);

	c.add(apurgerEq);

	c.addOrder(Order.asc("libelle"));

	List<Site> result = c.list();
	return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Langue> getLangues() {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	Criteria c = session.createCriteria(Langue.class);

	Criterion apurgerEq = Restrictions.eq("apurger", 0);

	c.add(apurgerEq);

	c.addOrder(Order.asc("libelle"));

	List<Langue> result = c.list();
	return result;
    }

    @Override
    public Fonction getFonctionParIdEager(Integer id) {
	Fonction annexe = (Fonction) getHibernateTemplate().get(Fonction.class,
		id);
	return annexe;
    }

    @Override
    public Frais getFraisParIdEager(Integer id) {
	Frais annexe = (Frais) getHibernateTemplate().get(Frais.class, id);
	return annexe;
    }

    @Override
    public Genre getGenreParIdEager(Integer id) {
	Genre annexe = (Genre) getHibernateTemplate().get(Genre.class, id);
	return annexe;
    }

    @Override
    public Langue getLangueParIdEager(Integer id) {
	Langue annexe = (Langue) getHibernateTemplate().get(Langue.class, id);
	return annexe;
    }

    @Override
    public Site getSiteParIdEager(Integer id) {
	Site annexe = (Site) getHibernateTemplate().get(Site.class, id);
	return annexe;
    }

    @Override
    public void setMarquageFraisParSourceacq(Integer sourceacq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();

	String hql = "update Frais set apurger = :apurger where sourceacq = :sourceacq";

	Query query = session.createQuery(hql);

	query.setInteger("apurger", -1);
	query.setInteger("sourceacq", sourceacq);

	query.executeUpdate();

    }

    @Override
    public void purgerFraisParSourceAcq(Integer sourceacq) {
	Session session = getHibernateTemplate().getSessionFactory()
		.getCurrentSession();
	String hql = "delete from Frais f where f.apurger <> :apurger and sourceacq = :sourceacq";

	Query query = session.createQuery(hql);
	query.setInteger("apurger", 0);
	query.setInteger("sourceacq", sourceacq);
	query.executeUpdate();

    }

}
