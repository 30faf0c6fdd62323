package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Ldapannuaire;
import com.torvavel.vtp.metier.Ldapattribut;
import com.torvavel.vtp.metier.Ldapobjectclass;
import com.torvavel.vtp.metier.Ldapserveur;
import com.torvavel.vtp.metier.dao.ILdapDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class LdapDao extends HibernateDaoSupport implements ILdapDao
{
	
	/**
	 * getLdap : retourne la liste des serveurs LDAP
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Ldapserveur> getLdap()
	{
		return this.getHibernateTemplate().loadAll(Ldapserveur.class);
	}
	
	
	/**
	 * supprimer le serveur LDAP
	 * @param ldapServeur
	 */
	@Override
	public void deleteLdapServeur(Ldapserveur ldapServeur)
	{
		this.getHibernateTemplate().delete(ldapServeur);
	}
	
	/**
	 * retourne le serveur LDAP, les annuaires, les attributs et les objectclass eagerly chargé
	 * @param id
	 * @return
	 */
	@Override
	public Ldapserveur getLdapEagerParId(Integer id)
	{
		// get returns null for an unknown id, so the loop below then throws NullPointerException;
		// use getLdapParId when absence is expected.
		Ldapserveur ldap= (Ldapserveur) this.getHibernateTemplate().get(Ldapserveur.class, id);
		// Touching each annuaire and its attribut and objectclass collections loads them while the
		// session is open, so the returned graph can be read after the session closes.
		for (Ldapannuaire ldapAnnuaire : ldap.getLdapannuaireCollection()) {
			//initilalise les attribut et les objectclass
			
			ldapAnnuaire.getCompteur();
			
			// Iterating the collection is what initializes it; the getCompteur call on each
			// element only ensures the element itself is loaded.
			for (Ldapattribut ldapAttr : ldapAnnuaire.getLdapattributCollection()) {
				ldapAttr.getCompteur();
			}
			for (Ldapobjectclass ldapObjClass : ldapAnnuaire.getLdapobjectclassCollection()) {
				ldapObjClass.getCompteur();
			}
		}
			
		return ldap ;
	}
	
	
	
	/**
	 * sauvegarde le serveur LDAP
	 * @param ldapServeur
	 */
	@Override
	public void saveLdapServeur(Ldapserveur ldapServeur)
	{
		this.getHibernateTemplate().saveOrUpdate(ldapServeur);
	}
	
	/**
	 * retounre le serveur LDAP par son id
	 * @param id
	 * @return
	 */
	@Override
	public Ldapserveur getLdapParId(Integer id)
	{
		return (Ldapserveur) this.getHibernateTemplate().get(Ldapserveur.class, id);
	}
	
	/**
	 * retourne la liste des attributs par l'id du modèle et l'id de l'annuaire LDAP
	 * @param modele
	 * @param idldapAnnuaire
	 * @return
	 */
	@Override
	public List<Ldapattribut> getLdapAttributParModeleEtIdLdapAnnuaire(Integer modele, Integer idldapAnnuaire)
	{
		List<Ldapattribut> ldapAttributs = null;
		// getCurrentSession needs a session bound to the calling thread, usually by a surrounding
		// transaction; outside one this call fails.
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Ldapattribut where modele = :modele and idldapannuaire = :idldapannuaire";
		Query query = session.createQuery(hql);
		query.setInteger("modele", modele);
		query.setInteger("idldapannuaire", idldapAnnuaire);
		
		// An empty list, never null, is returned when nothing matches.
		ldapAttributs = query.list();
		
		return ldapAttributs;
	}
	
	/**
	 * retourne l'objectclass primaire par le modèle et l'id de l'annuaire LDAP
	 * @param modele
	 * @param idldapannuaire
	 * @return
	 */
	@Override
	public Ldapobjectclass getLdapObjectClassParModeleEtLdapAnnuaire(Integer modele, Integer idldapannuaire)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Ldapobjectclass where modele = :modele and idldapannuaire = :idldapannuaire";
		Query query = session.createQuery(hql);
		query.setInteger("modele", modele);
		query.setInteger("idldapannuaire", idldapannuaire);
		
		// uniqueResult returns null when nothing matches and throws NonUniqueResultException if
		// several objectclass rows share this modele and annuaire.
		Ldapobjectclass objectClassPrimaire = (Ldapobjectclass) query.uniqueResult();
		return objectClassPrimaire;
	}
	
	
	/**
	 * retourne l'objectclass par libelle, id de l'annuaire LDAP et modèle
	 * @param libelle
	 * @param idldapannuaire
	 * @param modele
	 * @return
	 */
	@Override
	public Ldapobjectclass getLdapObjectClassParLibelleEtLdapAnnuaire(String libelle, Integer idldapannuaire,int modele)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Ldapobjectclass where libelle = :libelle and idldapannuaire = :idldapannuaire and modele=:modele";
		Query query = session.createQuery(hql);
		

		query.setString("libelle", libelle);
		query.setInteger("idldapannuaire", idldapannuaire);
		query.setInteger("modele", modele);
		
		// Same uniqueness rule as above: null if absent, exception if libelle, annuaire and modele
		// match more than one row.
		Ldapobjectclass objectClass = (Ldapobjectclass) query.uniqueResult();
		return objectClass;
	}
	
	/**
	 * supprime un annuaire LDAP
	 * @param ldapAnnuaire
	 */
	@Override
	public void deleteLdapAnnuaire(Ldapannuaire ldapAnnuaire)
	{
		this.getHibernateTemplate().delete(ldapAnnuaire);
	}
	
	
	/**
	 * sauvegarde  un annuaire LDAP
	 * @param ldapAnnuaire
	 */
	@Override
	public void saveLdapAnnuaire(Ldapannuaire ldapAnnuaire)
	{
		this.getHibernateTemplate().saveOrUpdate(ldapAnnuaire);
	}
	
	
	/**
	 * retourne les objectclass par l'id de l'annuaire LDAP
	 * @return
	 */
	@Override
	public List<Ldapobjectclass> getLdapObjectClassParLdapAnnuaire(Integer idldapannuaire)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Ldapobjectclass where idldapannuaire = :idldapannuaire";
		Query query = session.createQuery(hql);
		query.setInteger("idldapannuaire", idldapannuaire);
		
		// The list is in database order; no ordering is applied.
		return query.list();
	}
	

	@Override
	public void saveLdapObjectClass(Ldapobjectclass obj)
	{
		this.getHibernateTemplate().saveOrUpdate(obj);
	}
	
	@Override
	public Ldapobjectclass getLdapobjectclassParId(Integer id)
	{
		return (Ldapobjectclass) this.getHibernateTemplate().get(Ldapobjectclass.class, id);
	}
	
	@Override
	public void saveLdapAttribut(Ldapattribut obj)
	{
		this.getHibernateTemplate().saveOrUpdate(obj);
	}
	
}
