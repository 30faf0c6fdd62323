/*
 * Lists, searches, saves and deletes Formats rows, with every list sorted by type1.
 * saveNouveauFormats builds a new row from a copy of an existing one: it saves the copy under a
 * placeholder label, then relabels it with the numtype the save produced. Searches filter on type1
 * by prefix or on numtype by exact number, depending on a field name the caller supplies.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.dao.IFormatsDao;
import com.torvavel.vtp.metier.util.Messages;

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

	@SuppressWarnings("unchecked")
	public List<Formats> getFormats() {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Formats.class);
			
		c.addOrder(Order.asc("type1"));	

		List<Formats> result = c.list();
		
		return result;
	}

	public void supprimerFormats(Formats f) {
		getHibernateTemplate().delete(f);		
	}

	public void saveFormats(Formats f) {
		getHibernateTemplate().saveOrUpdate(f);
	}
	
	public	Formats	getFormatsParId(Integer	id) {
		// get returns null for an unknown id.
		return (Formats)getHibernateTemplate().get(Formats.class,id);
	}

	public Formats saveNouveauFormats (Formats f) {
		Messages msg = Messages.getInstance();
		Formats	formatDest = null;
		
		try {
			// cloneBean copies the bean's properties into a new instance, so the argument itself
			// is left untouched while referenced objects are shared.
			formatDest = (Formats) BeanUtils.cloneBean(f);
			// Clearing numtype stops the copy from carrying the source row's number.
			formatDest.setNumtype(null);
			formatDest.setType1(msg.getString("NOUVEAU"));
			getHibernateTemplate().save(formatDest);	
			
			// By this point save has filled numtype; for example, a saved numtype of 12 turns the
			// label into the NOUVEAU text followed by " n°12", which merge then writes back.
			formatDest.setType1(formatDest.getType1()+" n°"+formatDest.getNumtype());
			getHibernateTemplate().merge(formatDest);	
		}
		catch (Exception e) {
			// Any exception from cloning or saving is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return	formatDest;
	}

	@SuppressWarnings("unchecked")
	public List<Formats> getFormats(String rechercheChamp, String rechercheValeur) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Formats.class);
			
		// Aucune recherche
		if ( (rechercheValeur==null) || rechercheValeur.trim().isEmpty() )
			;
		else {
			// Recherche sur TYPE
			if	(rechercheChamp.equals("type1")) {
				// Case-insensitive match on the start of type1; for example, 'ab' finds 'ABC'.
				Criterion	crit = Restrictions.ilike("type1", rechercheValeur, MatchMode.START); 
				c.add(crit);
			}
			else {
				// Recherche sur le NUMERO
				if	(rechercheChamp.equals("numtype")) {
					
					int	val = 0;
					
					try {
						// A value that is not a whole number is caught below, so no filter is
						// added and every row is returned; ('numtype', '12') keeps only numtype
						// 12.
						val = Integer.parseInt(rechercheValeur);
						Criterion	crit = Restrictions.eq("numtype", val); 
						c.add(crit);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Tri
		c.addOrder(Order.asc("type1"));	

		// A blank value, or a field name other than type1 or numtype, reaches here with no filter,
		// so all Formats come back.
		List<Formats> result = c.list();
		
		return result;
	}

	public Formats saveSelectFormats (Formats f) {
		Formats	formatDest = null;
		
		try {
			formatDest = (Formats) BeanUtils.cloneBean(f);
			// The clone is merged, and this method returns the clone itself, not the instance that
			// merge produces.
			getHibernateTemplate().merge(formatDest);	
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		return	formatDest;
	}

}
