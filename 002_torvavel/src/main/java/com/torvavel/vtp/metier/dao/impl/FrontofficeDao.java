/*
 * Saves, merges, reads and deletes Frontoffice rows, refusing deletion while any Etablissement is
 * linked. It also offers a generic sorted listing for any mapped class and a lookup of one Caisse
 * by abonne. All queries run on the session bound to the current context.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.dao.IFrontofficeDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Caisse;
import com.torvavel.vtp.metier.room.Etablissement;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FrontofficeDao extends HibernateDaoSupport implements
		IFrontofficeDao {

	public void deleteFrontoffice(Frontoffice fo) throws TorvavelException {
		// A linked Etablissement blocks deletion; the exception carries the front office label and
		// the name of the first linked Etablissement.
		if ( fo.getEtablissements()!=null && fo.getEtablissements().size()>0 ) {
			Etablissement etab = fo.getEtablissements().iterator().next();
			throw new TorvavelException("ERREUR_FRONTOFFICE_CONTRAINTE_SUPP",fo.getLibelle(),etab.getEtablissement());
		}
		getHibernateTemplate().delete(fo); 
	}

	public void saveFrontoffice(Frontoffice entity) {
		getHibernateTemplate().save(entity);
		
	}

	public void mergeFrontoffice(Frontoffice entity) {
		getHibernateTemplate().merge(entity);
		
	}

	public Frontoffice getFrontofficeParId(Integer id) {
		// get returns null for an unknown id.
		return (Frontoffice)getHibernateTemplate().get(Frontoffice.class, id);
	}
	
	
	@SuppressWarnings("unchecked")
	public List<Frontoffice> getFrontoffice() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Frontoffice order by libelle";
		return session.createQuery(hql).list();
	}

	@SuppressWarnings("unchecked")
	public List getEntitiesOrderBy(Class entity, String orderBy, boolean asc) {
		
		String name = entity.getName();
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder sb = new StringBuilder();
		// For Frontoffice.class, "libelle" and asc true this gives "from
		// com.torvavel.vtp.metier.Frontoffice order by libelle asc"; orderBy is inserted as text,
		// so it must be a property of that class.
		sb.append("from ").append(name).append(" order by ").append(orderBy).append(" ").append(asc?"asc":"desc");
		String hql = sb.toString();
		
		return session.createQuery(hql).list();
	}
	
	/**
	 * synchronized holds this DAO instance's lock, so concurrent calls on the same instance run
	 * one at a time.
	 */
	public synchronized	 Caisse	getCaisseSigems(Integer	idabonne) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

        Criteria cc = session.createCriteria(Caisse.class);
        // The alias joins the abonne association so the restriction on abonne.compteur can be
        // applied.
        cc.createAlias("abonne", "idabonnes");
        cc.add(Restrictions.eq("mode1", 0));
        cc.add(Restrictions.eq("abonne.compteur", idabonne));
        cc.add(Restrictions.eq("typeaction", 0));
        
		// uniqueResult gives null when no Caisse matches and throws when more than one does.
		Caisse	caisse = (Caisse)cc.uniqueResult();
		
		return	 caisse;
	}
}
