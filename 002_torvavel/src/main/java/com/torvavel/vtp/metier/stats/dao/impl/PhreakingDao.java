/*
 * Gives CRUD access to Phreaking entities through HibernateTemplate. It also has a criteria lookup
 * by acquisition source and poste, and an HQL bulk delete that empties the table.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.Phreaking;
import com.torvavel.vtp.metier.stats.dao.IPhreakingDao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PhreakingDao extends HibernateDaoSupport implements IPhreakingDao
{

	@Override
	public Phreaking getPhreakingParId(Integer id)
	{
		// HibernateTemplate.get returns null when no row has this id.
		return (Phreaking)this.getHibernateTemplate().get(Phreaking.class, id);
	}

	@Override
	public List<Phreaking> getPhreakings()
	{
		return this.getHibernateTemplate().loadAll(Phreaking.class);
	}

	@Override
	public void mergePhreaking(Phreaking p)
	{
		// merge copies p's state onto the persistent instance with the same id; p itself stays
		// detached, and the returned instance is discarded.
		this.getHibernateTemplate().merge(p);
	}

	@Override
	public void savePhreaking(Phreaking p)
	{
		// saveOrUpdate inserts or updates depending on whether p is seen as new or already
		// persisted.
		this.getHibernateTemplate().saveOrUpdate(p);
	}

	@Override
	public void supprimerPhreaking(Phreaking p)
	{
		this.getHibernateTemplate().delete( p );
	}

	@Override
	public Phreaking getPhreakingParPosteSource(Integer sourceacq, String poste)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		Criteria c = session.createCriteria(Phreaking.class);
		Criterion sourceAcq = Restrictions.eq("sourceacq", sourceacq);
		Criterion posteCrit = Restrictions.eq("poste", poste);

		// Both restrictions are combined with AND. If several rows match, the first returned is
		// used, and no ordering is applied.
		c.add( posteCrit );
		c.add( sourceAcq );

		if (c.list().size() > 0)
			return (Phreaking) c.list().iterator().next();
		else
			return null;
	}

	@Override
	public void reInit()
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		// An HQL bulk delete runs straight against the table. It bypasses entities already loaded
		// in the session and any mapped cascades.
		String hql = "delete from Phreaking";
		Query query = session.createQuery(hql);
		int rowCount = query.executeUpdate();
		System.out.println("Nombre de lignes supprimer " + rowCount);
	}

}
