/*
 * Manages Formattype records and their Formatselection sets, selected by idmotpasse, typeappel and
 * mode1, with compteur ordering the results. Reads and the bulk update of defaut run HQL on the
 * current session, while single-entity writes use HibernateTemplate.
 * setDefautParIdMotpasseEtTypeAppel sets defaut on every matching row at once, and
 * getFormatTypeParIdMotpasseTypeEtParDefaut later picks among rows whose defaut is 1. Two reads
 * touch the first selection before returning, so callers can use the set after the session is
 * gone.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.Formatselection;
import com.torvavel.vtp.metier.stats.Formattype;
import com.torvavel.vtp.metier.stats.dao.IFormattypeDao;

import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FormattypeDao extends HibernateDaoSupport implements IFormattypeDao {
	
	@Override
	public Formattype getFormattypeParId(Integer id) {
		// load returns a proxy, and calling getSelections initialises it, so an unknown id fails
		// here rather than later in the caller.
		Formattype f = (Formattype) getHibernateTemplate().load(Formattype.class, id);
		if ( f.getSelections() != null && f.getSelections().size()>0 ){
			Formatselection fs = f.getSelections().iterator().next();
			fs.getChamp();	//force le chargement des selections
		}
		return f;
	}

	@Override
	public Formattype getFormatTypeParIdMotpasseTypeEtParDefaut(Integer idMotpasse, Integer type, Integer mode) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Formattype where idmotpasse = :idmotpasse and typeappel = :typeappel and defaut =:defaut and mode1 = :mode1 order by compteur";
		Query query = session.createQuery(hql);
		query.setInteger("idmotpasse", idMotpasse);
		query.setInteger("typeappel", type);
		// defaut is fixed to 1 here, not taken from a parameter.
		query.setInteger("defaut", 1);
		query.setInteger("mode1", mode);
		List<Formattype> l = query.list();
		// Rows come in ascending compteur order, so the last element is the default row with the
		// highest compteur: for compteur values 2, 5 and 9, the row with 9 is returned.
		if ( l!= null && l.size()>0){
			return l.get(l.size()-1);
		}else {
			return null;
		}
	}

	@Override
	public void mergeFormattype(Formattype f) {
		this.getHibernateTemplate().merge(f);
	}

	@Override
	public void saveFormattype(Formattype f) {
		this.getHibernateTemplate().saveOrUpdate(f);
	}

	@Override
	public void deleteFormattype(Formattype f) {
		this.getHibernateTemplate().delete(f);
	}
	
	@Override
	public void deleteFormatselectionCollection(Set<Formatselection> fs){
		this.getHibernateTemplate().deleteAll(fs);
	}

	@Override
	public List<Formattype> getFormattypeParIdMotpasseEtTypeAppel(Integer idMotpasse, Integer type, Integer mode) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Formattype where idmotpasse = :idmotpasse and typeappel = :typeappel and mode1 = :mode1 order by compteur";
		Query query = session.createQuery(hql);
		query.setInteger("idmotpasse", idMotpasse);
		query.setInteger("typeappel", type);
		query.setInteger("mode1", mode);
		List<Formattype> l = query.list();
		return l;
	}
	
	@Override
	public List<Formattype> getFormattypeParIdMotpasseEtTypeAppelSansFavoris(Integer idMotpasse, Integer type, Integer mode) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Same filter as the method above, plus favoris = 0, so rows with any other favoris value
		// are left out.
		String hql = "from Formattype where idmotpasse = :idmotpasse and typeappel = :typeappel and favoris = 0 and mode1 = :mode1 order by compteur";
		Query query = session.createQuery(hql);
		query.setInteger("idmotpasse", idMotpasse);
		query.setInteger("typeappel", type);
		query.setInteger("mode1", mode);
		List<Formattype> l = query.list();
		return l;
	}

	@Override
	public void setDefautParIdMotpasseEtTypeAppel(Integer defaut, Integer idMotpasse, Integer type, Integer mode) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The HQL bulk update writes straight to the database, so Formattype instances already
		// loaded in the session keep their old defaut until they are reloaded. Passing 0 clears
		// defaut on every matching row.
		String hql = "update Formattype set defaut = :defaut where idmotpasse = :idmotpasse and typeappel = :typeappel and mode1 = :mode1";
		Query query = session.createQuery(hql);
		query.setInteger("idmotpasse", idMotpasse);
		query.setInteger("typeappel", type);
		query.setInteger("defaut", defaut);
		query.setInteger("mode1", mode);
		query.executeUpdate();
	}

	@Override
	public Formattype getFormatTypeParTypeAppelEtMode(Integer typeAppel, Integer mode) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Formattype where typeappel = :typeappel and mode1 = :mode1 and idmotpasse = :idmotpasse and compteur <= :compteur order by compteur";
		Query query = session.createQuery(hql);
		query.setInteger("typeappel", typeAppel);
		query.setInteger("mode1", mode);
		// idmotpasse 0 and a compteur of at most 6 are fixed in this query, not parameters.
		query.setInteger("idmotpasse", 0);
		query.setInteger("compteur", 6);
		// Only one row is fetched, lowest compteur first, so uniqueResult never sees several rows;
		// it returns that row, or null when none match.
		query.setMaxResults(1);
		Formattype ft = (Formattype) query.uniqueResult();
		if ( ft != null && ft.getSelections() != null && ft.getSelections().size()>0 ){
			Formatselection fs = ft.getSelections().iterator().next();
			fs.getChamp();	//force le chargement des selections
		}
		return ft;
	}

}
