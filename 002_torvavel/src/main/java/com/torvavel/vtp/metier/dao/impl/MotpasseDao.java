package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.dao.IMotpasseDao;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MotpasseDao extends HibernateDaoSupport implements IMotpasseDao {

	
	 	/**
	 	 * Effacer un mot de passe.
	 	 */
		public void deleteMotpasse(Motpasse pts){
			getHibernateTemplate().delete(pts);
		}
		/**
		 * charger un mot de passe.
		 */
		public Motpasse getMotpasseParId(Integer idMotpasse){
			
			// Returns null when no row has this id.
			return (Motpasse)getHibernateTemplate().get(Motpasse.class, idMotpasse);
		}
		/**
		 * charger la liste des mots de passe.
		 */
		@SuppressWarnings("unchecked")
		public List<Motpasse> getMotpasses(){
			// Needs a session bound to the current context, otherwise getCurrentSession throws.
			Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();		
			Query query = session.createQuery("from Motpasse order by nom asc");
			List<Motpasse> liste = query.list();
			return liste;
			}
		
		/**
		 * Mettre à jour un mot de passe.
		 */
		public void mergeMotpasse(Motpasse pts){
			
				// merge copies the state onto the persistent instance; the argument stays detached
				// and the returned copy is dropped.
				getHibernateTemplate().merge(pts);
			 
		}
		
		/**
		 *  Sauvegarder un mot de passe.
		 */
		public void saveMotpasse(Motpasse pts){

				getHibernateTemplate().saveOrUpdate(pts);	
			
		}
		
		/**
		 * charger un mot de passe par login et mot de passe.
		 */
		public Motpasse getMotpasseParLoginPwd(String nom, String pwd){
			
			Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();		
			Criteria c = session.createCriteria(Motpasse.class);
			Criterion num = Restrictions.eq("nom", nom);
			Criterion num2 = Restrictions.eq("userpasse", pwd);
			c.add(num);
			c.add(num2);
			// Login and password must both match exactly as stored; with several matches the first
			// row wins, in no set order.
			List<Motpasse> l = c.list();
			if(l != null&& l.size() > 0){
			Iterator<Motpasse> it= l.iterator();
			return (Motpasse) it.next();
			}else{
				return null;
			}
		}
		
		/**
		 * charger un mot de passe par login.
		 */
		public Motpasse getMotpasseParLogin(String nom){
			
			Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();		
			Criteria c = session.createCriteria(Motpasse.class);
			Criterion num = Restrictions.eq("nom", nom);
			c.add(num);
			List<Motpasse> l = c.list();
			// No match gives null rather than an exception.
			if(l != null&& l.size() > 0){
			Iterator<Motpasse> it= l.iterator();
			return (Motpasse) it.next();
			}else{
				return null;
			}
		}

}
