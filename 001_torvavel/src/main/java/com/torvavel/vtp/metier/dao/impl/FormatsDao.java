/*
 * Handles Formats records through Hibernate: lists sorted by type1, optional filtering by type1
 * prefix or exact numtype, save and delete, and two copy operations built on BeanUtils.cloneBean.
 * saveNouveauFormats inserts the copy as a new record with a generated label, while
 * saveSelectFormats merges the copy onto the existing row.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Outils.Messages;
import com.torvavel.vtp.metier.dao.IFormatsDao;

import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FormatsDao extends HibernateDaoSupport implements IFormatsDao {

	@Override
	public List<Formats> getFormats() {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Formats.class);
        c.addOrder(Order.asc("type1"));
        @SuppressWarnings("unchecked")
		List<Formats> result =  (List<Formats>) c.list();
        return result;
	}

	@Override
	public void supprimerFormats(Formats f) {
		getHibernateTemplate().delete(f);
	}

	@Override
	public void saveFormats(Formats f) {
        getHibernateTemplate().saveOrUpdate(f);
	}

	@Override
	public Formats getFormatsParId(Integer id) {		
		return (Formats) getHibernateTemplate().get(Formats.class,id);

	}

	@Override
	public Formats saveNouveauFormats(Formats f) {
		Messages msg = Messages.getInstance();
		Formats formatDest = null;
		// copier l'objet existant et sauver
		try {
			formatDest = (Formats)BeanUtils.cloneBean(f);
			// effacer l'identifiant
			formatDest.setNumtype(null);
			formatDest.setType1(msg.getMessage("NOUVEAU"));
	        getHibernateTemplate().save(formatDest);
	        formatDest.setType1(formatDest.getType1()+" n°"+formatDest.getNumtype());
	        getHibernateTemplate().merge(formatDest);
	        
		} catch (Exception e) {
			// Clone and persistence failures are wrapped in RuntimeException, so callers see no
			// checked exception.
			throw new RuntimeException(e);
		}
		return formatDest;
	}

	@Override
	public List<Formats> getFormats(String rechercheChamp,
			String rechercheValeur) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Formats.class);
        // A null or blank value returns all formats unfiltered. Otherwise type1 matches
        // case-insensitively from the start, so ab finds Abc.
        if (rechercheValeur !=null && !rechercheValeur.trim().isEmpty()) {
	        if (rechercheChamp.equals("type1")) {
	       	 		Criterion crit = Restrictions.ilike("type1",rechercheValeur,MatchMode.START);
	       	 		c.add(crit);   	 
	       }
	        else if (rechercheChamp.equals("numtype"))  {
	        	// A non-numeric value is printed and leaves the query unfiltered, so every format
	        	// is returned; any other field name also adds no filter.
	        	int val=0;
	        	try {
		       	 	val = Integer.parseInt(rechercheValeur);
		       	 	Criterion crit = Restrictions.eq("numtype",val);
		       	 	c.add(crit);
	        	}
	        	catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        }	      
        }
        c.addOrder(Order.asc("type1"));
        @SuppressWarnings("unchecked")
		List<Formats> result =  (List<Formats>) c.list();
        return result;
	}

	@Override
	public Formats saveSelectFormats(Formats f) {
		Formats formatDest = null;
		// copier l'objet existant et sauver
		try {
			// The clone keeps f's numtype, so merge updates the row with that id, or inserts a row
			// when numtype is null. The method returns the clone, not the managed instance that
			// merge produces.
			formatDest = (Formats)BeanUtils.cloneBean(f);
	        getHibernateTemplate().merge(formatDest);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return formatDest;
	}

}
