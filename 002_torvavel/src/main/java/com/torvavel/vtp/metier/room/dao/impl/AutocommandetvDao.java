/*
 * Stores and queries Autocommandetv command rows through Hibernate. Single-entity save, merge,
 * delete and load go through the HibernateTemplate. The command-creating, query and bulk-delete
 * methods work on getCurrentSession, so they rely on a session already bound to the calling
 * transaction. New commands are written by setAutocommandetvActivation and
 * setAutocommandetvDeplacer, and getAutocommandetvParIdPartv reads back the rows whose
 * etatcommande is 0. The delete methods purge rows whose etatcommande is 1, 2 or 3, or every row
 * of one idpartv.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.dao.IAutocommandetvDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AutocommandetvDao extends HibernateDaoSupport implements
		IAutocommandetvDao {

	@Override
	public void deleteAutocommandetv(Autocommandetv entity) {
		getHibernateTemplate().delete(entity);
	}

	@Override
	public void saveAutocommandetv(Autocommandetv entity) {
		getHibernateTemplate().save(entity);
	}

	@Override
	public void mergeAutocommandetv(Autocommandetv entity) {
		getHibernateTemplate().merge(entity);
	}

	@Override
	public Autocommandetv getAutocommandetvParId(Integer id) {
		// load may hand back an uninitialised proxy, so a missing id shows up as an
		// ObjectNotFoundException on first access rather than as null.
		return getHibernateTemplate().load(Autocommandetv.class, id);
	}

	@Override
	public List<Autocommandetv> getAutocommandetv() {

		return getHibernateTemplate().loadAll(Autocommandetv.class);
	}

	@Override
	public void setAutocommandetvActivation(Chambre chambre, boolean activation, boolean saveAutocde) {
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		//Sauvegarde des informations de communication TV
		
		Autocommandetv autocde = new Autocommandetv(chambre,activation);
		
		chambre.getAbonnes().setEtattv(activation?1:0);

		// With saveAutocde false the command object is built but dropped, so only the subscriber
		// state changes.
		if(saveAutocde){
			session.saveOrUpdate(autocde);
		}
		session.saveOrUpdate(chambre.getAbonnes());

	}
	
	@Override
	public List<Autocommandetv> getAutocommandetvParIdPartv(Integer idPartv){
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		
		// Highest priorite comes first, then the oldest compteur within the same priority: rows
		// (5,p1), (3,p0), (7,p1) come back as 5, 7, 3.
		String hql = "from Autocommandetv where partv.compteur = :idPartv and etatcommande = 0 order by priorite desc,compteur asc";
		Query query = session.createQuery(hql)
							 .setInteger("idPartv", idPartv);
		
		return query.list();
	}
	@Override
	public Autocommandetv getAutocommandetvParIdPartvEtTrID(Integer idPartv, String trid){
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		
		String hql = "from Autocommandetv where partv.compteur = :idPartv and etatcommande = :enAttenteDeReponse and trid = :trid order by compteur desc";
		// The newest row with state 3 comes first, and setMaxResults(1) keeps uniqueResult from
		// throwing when several rows share the trid; it returns null when none match.
		Query query = session.createQuery(hql)
							 .setInteger("idPartv", idPartv)
							 .setString("trid",trid)
							 .setInteger("enAttenteDeReponse", 3)
							 .setMaxResults(1);
		
		return (Autocommandetv) query.uniqueResult();
	}
	@Override
	public void setAutocommandetvDeplacer(Chambre chambreNew){
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		
		Autocommandetv autocde=new Autocommandetv(chambreNew);

		autocde.setCommande("TVD");
		
		session.saveOrUpdate(autocde);
	}

	@Override
	public Autocommandetv getAutocommandetvDerniere(Integer idabonnes) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		// The partv is not null filter means only commands attached to a partv count as the
		// subscriber's latest.
		String hql = "from Autocommandetv where partv is not null and idabonnes = :idabonnes order by compteur desc";
		Query query = session.createQuery(hql).setInteger("idabonnes", idabonnes).setMaxResults(1);
		
		return (Autocommandetv) query.uniqueResult();
	}
	
	@Override
	public void deleteAutocommandetvTerminer(){
		Session session = getSessionFactory().getCurrentSession();

		// A bulk HQL delete runs straight in the database, so Autocommandetv instances already
		// loaded in this session are not updated or evicted.
		String hql = "delete from Autocommandetv where etatcommande=:terminer and partv is not null"; 
		 
		session
			  .createQuery(hql)
			  .setInteger("terminer", 1)
			  .executeUpdate();

	}
	
	@Override
	public void deleteAutocommandetvTerminerOuEnErreur(){
		Session session = getSessionFactory().getCurrentSession();

		String hql = "delete from Autocommandetv where (etatcommande=:terminer or etatcommande=:enErreur ) and partv is not null"; 
			   
		session
			  .createQuery(hql)
			  .setInteger("terminer", 1)
			  .setInteger("enErreur", 2)
			  .executeUpdate();
}
	@Override
	public void deleteAutocommandetv(){
		Session session = getSessionFactory().getCurrentSession();

		// Rows in states 1, 2 and 3 go, while state 0 rows, the ones getAutocommandetvParIdPartv
		// returns, stay.
		String hql = "delete from Autocommandetv where (etatcommande=:terminer or etatcommande=:enAttenteDeReponse or etatcommande=:enErreur) and partv is not null"; 
			   
		session
			  .createQuery(hql)
			  .setInteger("terminer", 1)
			  .setInteger("enAttenteDeReponse", 3)
			  .setInteger("enErreur", 2)
			  .executeUpdate();
}
	
	@Override
	public void deleteAutocommandetvParPartv(Integer idpartv){
		
		Session session = getSessionFactory().getCurrentSession();

		// There is no state or partv filter here, so pending state 0 rows of that idpartv are
		// removed as well.
		String hql = "delete from Autocommandetv where idpartv=:idpartv"; 
			   
		session
			  .createQuery(hql)
			  .setInteger("idpartv",idpartv)
			  .executeUpdate();
		}
}
