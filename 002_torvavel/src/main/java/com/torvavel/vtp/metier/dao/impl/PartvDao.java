/*
 * Manages Partv entities through HibernateTemplate and HQL. Deleting a Partv still linked to an
 * Etablissement is refused with a TorvavelException carrying the label and one linked
 * establishment. It also lists any mapped class in a chosen order, and lists the Partv that have
 * autocommande entries.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.dao.IPartvDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Etablissement;

import java.util.List;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PartvDao extends HibernateDaoSupport implements IPartvDao {

	
	public void deletePartv(Partv entity) throws TorvavelException {
		// A null or empty etablissements collection lets the delete go ahead; otherwise nothing is
		// deleted, and only the first linked establishment is named.
		if (entity.getEtablissements() != null && entity.getEtablissements().size() > 0)
		{
			Etablissement etab = (Etablissement)entity.getEtablissements().iterator().next();
			throw new TorvavelException("ERREUR_PARTV_CONTRAINTE_SUPP", entity.getLibelle(),etab.getEtablissement());
		}
		getHibernateTemplate().delete(entity);
	}

	
	public void savePartv(Partv entity) {
		// save inserts; merge covers updates of detached entities.
		getHibernateTemplate().save(entity);
	}

	
	public void mergePartv(Partv entity) {
		getHibernateTemplate().merge(entity);
	}

	
	public Partv getPartvParId(Integer id) {
		return (Partv) getHibernateTemplate().get(Partv.class, id);
	}

	@SuppressWarnings("unchecked")
	
	public List<Partv> getPartv() {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Partv order by libelle";
		// Listing is sorted by libelle in the database.
		return session.createQuery(hql).list();
	}

	public List getEntitiesOrderBy(Class entity, String orderBy, boolean asc) {
		// The fully qualified class name serves as the HQL entity name, and orderBy is inserted
		// verbatim. For example, Partv.class, "libelle" and false give "from
		// com.torvavel.vtp.metier.Partv order by libelle desc".
		String name = entity.getName();
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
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

	@SuppressWarnings("unchecked")
	public List<Partv> getPartvAvecAutocommandetv(){
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The inner fetch join keeps only Partv with at least one autocommande and loads those
		// together; distinct folds the repeated Partv that the join yields, one per autocommande.
		String hql = "select distinct(p) from Partv as p inner join fetch p.autocommande";
		return session.createQuery(hql).list();
	}
}
