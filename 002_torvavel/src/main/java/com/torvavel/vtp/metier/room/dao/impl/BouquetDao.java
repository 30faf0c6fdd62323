/*
 * Stores and looks up Bouquet entities, mostly per establishment. Save, merge, delete and lookup
 * by id go through the HibernateTemplate. The establishment listings and the label lookup run HQL
 * on the current session.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.room.Bouquet;
import com.torvavel.vtp.metier.room.dao.IBouquetDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class BouquetDao extends HibernateDaoSupport implements
		IBouquetDao {
	
	@Override
	public void saveBouquet(Bouquet m){
		// saveOrUpdate inserts a transient bouquet and updates one that already has an identifier.
		getHibernateTemplate().saveOrUpdate(m);
	}
	
	@Override
	public void mergeBouquet(Bouquet m){
		getHibernateTemplate().merge(m);
	}
	
	@Override
	public void supprimerBouquet(Bouquet m){
		getHibernateTemplate().delete(m);
	}
	
	@Override
	public List <Bouquet> getBouquets(){
		return getHibernateTemplate().loadAll(Bouquet.class);
	}
 
	@Override
	public List <Bouquet> getBouquetParEtablissement(Integer idEtab){

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String queryStr = "from Bouquet b where b.idetablissement="+idEtab;
		Query query = session.createQuery(queryStr);
		return query.list();
	}

	@Override
	public List <Bouquet> getBouquetParEtablissement(String orderBy, boolean asc, Integer idEtab){

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String queryStr = "from Bouquet b where b.idetablissement="+idEtab;
		//seul un nom de propriété est accepté pour le tri
		if (orderBy != null && orderBy.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			if (asc)
				queryStr += " order by " + orderBy + " asc";
			else
				queryStr += " order by " + orderBy + " desc";
		}
		
		Query query = session.createQuery(queryStr);
		return query.list();
	}
	
	
	@Override
	public Bouquet getBouquetParId(Integer id) {
		// get returns null when no bouquet has this id, unlike load.
		return getHibernateTemplate().get(Bouquet.class, id);
	}
	
	@Override
public Bouquet getBouquetParLibelle(String libelle, Integer idEtab){
		
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The comparison ignores case, so "Sport" finds a stored "sport" within the same
		// establishment.
		String hql = "from Bouquet where lower(libelle) = lower(:libelle) and idetablissement = :etId";
		Query query = session
						.createQuery(hql)
						.setInteger("etId", idEtab)
						.setString("libelle", libelle);
		// uniqueResult returns null when nothing matches and throws if two bouquets of the
		// establishment share the label case-insensitively.
		return (Bouquet) query.uniqueResult();
	}



	
}
