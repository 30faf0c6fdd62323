/*
 * Manages Parwifi entities with HibernateTemplate and HQL listings ordered in the database.
 * Deletion is refused with a TorvavelException naming the label and the first linked Etablissement
 * while any links remain. getEntitiesOrderBy builds its query the same way as in PartvDao.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Parwifi;
import com.torvavel.vtp.metier.dao.IParwifiDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Etablissement;

import java.util.List;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ParwifiDao extends HibernateDaoSupport implements IParwifiDao{

	public void deleteParwifi(Parwifi entity) throws TorvavelException {
		// A null or empty etablissements collection lets the delete proceed; otherwise the
		// exception is thrown before any delete.
		if (entity.getEtablissements() != null && entity.getEtablissements().size() > 0)
		{
			Etablissement etab = (Etablissement)entity.getEtablissements().iterator().next();
			throw new TorvavelException("ERREUR_PARWIFI_CONTRAINTE_SUPP", entity.getLibelle(),etab.getEtablissement());
		}
		getHibernateTemplate().delete(entity);
	}

	public void saveParwifi(Parwifi entity) {
		// save inserts and assigns an identifier; merge handles detached updates.
		getHibernateTemplate().save(entity);
	}

	public void mergeParwifi(Parwifi entity) {
		getHibernateTemplate().merge(entity);
	}

	public Parwifi getParwifiParId(Integer id) {
		// get returns null for an unknown id.
		return (Parwifi) getHibernateTemplate().get(Parwifi.class, id);
	}

	@SuppressWarnings("unchecked")
	public List<Parwifi> getParwifi() {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Listing is sorted by libelle in the database.
		String hql = "from Parwifi order by libelle";
		return session.createQuery(hql).list();
	}
	
	@SuppressWarnings("unchecked")
	public List getEntitiesOrderBy(Class entity, String orderBy, boolean asc) {
		String name = entity.getName();
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// For example, Parwifi.class, "libelle" and true build "from
		// com.torvavel.vtp.metier.Parwifi order by libelle asc"; orderBy must name a property of
		// the entity.
		StringBuilder sb = new StringBuilder()
								.append("from ")
								.append(name)
								.append(" order by ")
								.append(orderBy)
								.append(" ")
								.append(asc?"asc":"desc");
		
		String hql = sb.toString();
		return session.createQuery(hql).list();
	}

}
