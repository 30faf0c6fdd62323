/*
 * Hibernate data access for families (Famille), each scoped by establishment. Each family can
 * carry one of four role flags: chambre, tv, wifi or tel. Each setFamilleX method runs two bulk
 * updates on the current session: it first clears that flag on families holding none of the other
 * three, then sets it on the chosen family if it also holds none of them. The reads use fetch
 * joins on parCoutsFixe, so that collection comes back already loaded.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.room.Famille;
import com.torvavel.vtp.metier.room.dao.IFamilleDao;

import java.util.List;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FamilleDao extends HibernateDaoSupport implements IFamilleDao {

	
	@Override
	public void deleteFamille(Famille f){
		// The family with compteur 1 is never deleted, and the call then does nothing.
		if(f.getCompteur()!=1){
			this.getHibernateTemplate().delete(f);
		}
	}
	
	@Override
	public List<Famille> getFamille(Integer etId){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// The left fetch join keeps families without any parCoutsFixe, and distinct collapses the
		// repeated rows the join gives for each family.
		String hql = "select distinct(f) from Famille f left join fetch f.parCoutsFixe where " +
				"f.idetablissement = :etId order by f.libelle asc";
		return session.createQuery(hql).setInteger("etId", etId).list();
	}
	
	@Override
	public List<Famille> getFamilleUniquementAvecPartCoutFixe(Integer etId){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// The right fetch join combined with the idetablissement filter keeps only families that
		// have at least one parCoutsFixe entry.
		String hql = "select distinct(f) from Famille f right join fetch f.parCoutsFixe where " +
				"f.idetablissement = :etId order by f.libelle asc";
		return session.createQuery(hql).setInteger("etId", etId).list();
	}
	
	@Override
	public Famille getFamilleParId(Integer id){
		return (Famille)this.getHibernateTemplate().get(Famille.class,id);
	}
	
	@Override
	public void mergeFamille(Famille f){
		this.getHibernateTemplate().merge(f);
	}
	
	@Override
	public void saveFamille(Famille f){
		this.getHibernateTemplate().save(f);
	}
	
	@Override
	public Famille getFamilleParLibelle(String libelle,Integer etId) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// The name match ignores case but must otherwise be exact. uniqueResult returns null when
		// nothing matches and throws if several do.
		String hql = "from Famille where lower(libelle) = lower(:libelle) and idetablissement = :etId";
		return (Famille)session.createQuery(hql).setInteger("etId", etId).setString("libelle", libelle).uniqueResult();
	}
	
	@Override
	public Famille getFamilleChambre(Integer etId){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// Returns the family flagged chambre = 1 that has fixed-cost entries, or null. More than
		// one match makes uniqueResult throw.
		String hql = "select distinct(f) from Famille f right join fetch f.parCoutsFixe where " +
				"f.chambre = 1 and f.idetablissement = :etId";
		return (Famille)session.createQuery(hql).setInteger("etId", etId).uniqueResult();
	}
	
	@Override
	public void setFamilleChambre(Integer famId,Integer etId) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// Clear first, then set. If the chosen family already has tv, wifi or tel at 1, the second
		// update matches nothing.
		session.createQuery("update Famille set chambre=0 where idetablissement = :etId AND tv <> 1 AND wifi <> 1 AND tel <> 1")
		.setInteger("etId", etId).executeUpdate();
		session.createQuery("update Famille set chambre=1 where idetablissement = :etId and compteur = :famId AND tv <> 1 AND wifi <> 1 AND tel <> 1")
		.setInteger("etId", etId).setInteger("famId", famId).executeUpdate();
	}
	
	@Override
	public void setFamilleTv(Integer famId,Integer etId) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// This follows the same clear-then-set pattern for the tv flag, excluding families that
		// hold chambre, wifi or tel.
		session.createQuery("update Famille set tv=0 where idetablissement = :etId AND chambre <> 1 AND wifi <> 1 AND tel <> 1")
		.setInteger("etId", etId).executeUpdate();
		session.createQuery("update Famille set tv=1 where idetablissement = :etId and compteur = :famId  AND chambre <> 1 AND wifi <> 1 AND tel <> 1")
		.setInteger("etId", etId).setInteger("famId", famId).executeUpdate();
	}
	
	@Override
	public void setFamilleWifi(Integer famId,Integer etId) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// This follows the same clear-then-set pattern for the wifi flag, excluding families that
		// hold chambre, tv or tel.
		session.createQuery("update Famille set wifi=0 where idetablissement = :etId AND chambre <> 1 AND tv <> 1 AND tel <> 1")
		.setInteger("etId", etId).executeUpdate();
		session.createQuery("update Famille set wifi=1 where idetablissement = :etId and compteur = :famId  AND chambre <> 1 AND tv <> 1 AND tel <> 1")
		.setInteger("etId", etId).setInteger("famId", famId).executeUpdate();
	}
	
	@Override
	public void setFamilleTel(Integer famId,Integer etId) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		// This follows the same clear-then-set pattern for the tel flag, excluding families that
		// hold chambre, tv or wifi.
		session.createQuery("update Famille set tel=0 where idetablissement = :etId AND chambre <> 1 AND tv <> 1  AND wifi <> 1")
		.setInteger("etId", etId).executeUpdate();
		session.createQuery("update Famille set tel=1 where idetablissement = :etId and compteur = :famId  AND chambre <> 1 AND tv <> 1 AND wifi <> 1")
		.setInteger("etId", etId).setInteger("famId", famId).executeUpdate();
	}
}
