/*
 * Reads and writes Chambre entities through Spring's HibernateTemplate and the Hibernate session
 * bound to the current context. Most queries start from the same base of free or occupied rows,
 * with cabine and couloir restrictions, then narrow it by level, domain, establishment, poste or
 * sourceacq. They do this either with Criteria or with HQL text built piece by piece. Level
 * filters pick the idniv1, idniv2 or idniv3 column from the length of the idNiv string. Domain
 * filters first fetch idniv1 codes through plain JDBC in getIdniv1ParDomaine. Parameters are bound
 * only after the text is complete and only when the matching placeholder was written. A
 * transactional session must already be bound, because getCurrentSession is called directly.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.RechercheChambre;
import com.torvavel.vtp.metier.room.dao.IChambreDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Holds no fields of its own; every method fetches the session or template per call, so one
 * instance can serve concurrent callers as far as the inherited session factory allows.
 */
public class ChambreDao extends HibernateDaoSupport implements IChambreDao {

	
	@Override
	public void supprimerChambre (Chambre c) {
		
		// Delete needs an entity carrying an identifier; the row is removed when the session
		// flushes.
		getHibernateTemplate().delete(c);
	}
	
	@Override
	public long getNombreChambreEnBase () { 
		// In Hibernate 3, HQL count(*) yields a Long, and the single aggregate row is read with
		// next(); the cast depends on both.
		return (Long)getHibernateTemplate().iterate("select count(*) from Chambre").next();
	}
	
	@Override
	public void saveChambre(@SuppressWarnings("hiding") Chambre n) {
		
		// saveOrUpdate inserts when n has no identifier and updates otherwise, attaching n to the
		// session.
		getHibernateTemplate().saveOrUpdate(n);
	}
	
	@Override
	public void mergeChambre(@SuppressWarnings("hiding") Chambre n) {
		
		// merge copies n's state onto the persistent instance and returns that instance; the
		// return value is dropped, so n itself stays detached.
		getHibernateTemplate().merge(n);
	}
	
	@Override
	public List<Chambre> getChambres() {

		// Returns every Chambre row with no filter and no guaranteed order.
		return (List<Chambre>)getHibernateTemplate().loadAll(Chambre.class);
	}
	
	@Override
	public List<Chambre> getChambresLibre() {

		// getCurrentSession throws if no session is bound to the current context, so callers must
		// run inside a transaction.
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Chambre.class);
		
		// isNull on the abonnes association tests its foreign key column, so "libre" means no
		// abonnes linked.
		Criterion libre = Restrictions.isNull("abonnes");

		c.addOrder(Order.asc("chambre"));
		// Only rows with cabine and couloir both 0 are kept, sorted by the chambre column.
		c.add(Restrictions.eq("cabine", 0));
		c.add(Restrictions.eq("couloir", 0));
		c.add(libre);
		return c.list();
	}
	
	@Override
	public List<Chambre> getChambresLibreParIdparsae(Integer idparsae) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Chambre.class);
		
		Criterion libre = Restrictions.isNull("abonnes");
		// The dotted path compares the compteur of the linked parsae with idparsae without needing
		// a Criteria alias.
		Criterion parsae = Restrictions.eq("parsae.compteur", idparsae);

		c.addOrder(Order.asc("chambre"));
		c.add(libre);
		c.add(parsae);
		c.add(Restrictions.eq("cabine", 0));
		c.add(Restrictions.eq("couloir", 0));
		
		return c.list();
	}
	
	@Override
	public List<Chambre> getChambresLibreParSource(Integer source) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Chambre.class);
		
		Criterion libre = Restrictions.isNull("abonnes");
		// Unlike the idparsae variant, no couloir restriction is added, so rows with couloir set
		// are also returned when free.
		Criterion sourceAcq = Restrictions.eq("sourceacq.sourceacq", source);

		c.addOrder(Order.asc("chambre"));
		c.add(Restrictions.eq("cabine", 0));
		c.add(libre);
		c.add(sourceAcq);
		 
		return c.list();
	}
	
	@Override
	public List<Chambre> getChambresLibreParSource(Integer source,
			RechercheChambre recherche) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder hql = new StringBuilder();
		hql.append("from Chambre c");
		// The inner fetch join drops Chambre rows with no sourceacq and loads that association in
		// the same query.
		hql.append(" inner join fetch c.sourceacq");
		hql.append(" where c.abonnes is null and c.sourceacq.sourceacq=:source and c.cabine=0");
		if (recherche!=null) {
			// The text from RechercheChambre is appended as raw HQL after " and ", so it must be a
			// complete boolean expression. A null or blank result adds nothing.
			String conditionRecherche = recherche.construitConditionsHQL();
			if (conditionRecherche!=null && !conditionRecherche.trim().isEmpty()){
				 hql.append(" and ");
				 hql.append(conditionRecherche);
			}
		}
		hql.append(" order by c.chambre");
		
		// source must not be null: setInteger takes an int, so a null Integer fails on unboxing.
		return session.createQuery(hql.toString()).setInteger("source", source).list();
	}
	
	@Override
	public List<Chambre> getChambresLibreParIdNiv(String idNiv) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from Chambre c");
		hqlQuery.append(" left join fetch c.categorie");
		hqlQuery.append(" where c.abonnes is null " );
		if (idNiv != null) {
			// The length of idNiv selects the column: 3 characters filter idniv1, 6 characters
			// filter idniv2, and 9 characters filter idniv3. A null value or any other length, for
			// example 4, adds no level filter and returns all free rows.
			if (idNiv.length() == 3) {
				hqlQuery.append(" and idniv1 = :idNiv ");
			} else if (idNiv.length() == 6) {
				hqlQuery.append(" and idniv2 = :idNiv ");
			} else if (idNiv.length() == 9) {
				hqlQuery.append(" and idniv3 = :idNiv ");
			}
		}
		hqlQuery.append(" and cabine = 0 ");
		hqlQuery.append(" order by c.chambre ");
		Query query = session.createQuery(hqlQuery.toString());
		// The parameter is bound only when the placeholder was written, because Hibernate rejects
		// a named parameter that is missing from the query.
		if (idNiv != null && hqlQuery.indexOf(":idNiv") >= 0) {
			query.setString("idNiv", idNiv);
		}

		return query.list();
	}
	
	@Override
	public List<Chambre> getChambresOccupees() {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Chambre.class);

		// isNotNull on abonnes keeps only rows with an abonnes linked, which is the reverse of the
		// free queries.
		Criterion libre = Restrictions.isNotNull("abonnes");

		c.addOrder(Order.asc("chambre"));
		c.add(Restrictions.eq("cabine", 0));
		c.add(libre);
		return c.list();
		
	}
	
	@Override
	public List<Chambre> getChambreOccupeEtAbonnes() {

		//version HQL
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from Chambre c");
		// The inner fetch join keeps only Chambre rows with abonnes and loads them eagerly. No
		// order is applied.
		hqlQuery.append(" inner join fetch c.abonnes where c.cabine=0");
		Query query = session.createQuery(hqlQuery.toString());
		
		return query.list();
		}
	
	@Override
	public List<Chambre> getChambreOccupeEtAbonnesSourceParNiveau(String orderBy, boolean asc, String idNiv, RechercheChambre recherche,Integer cabine) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from Chambre c");
		hqlQuery.append(" inner join fetch c.abonnes");
		hqlQuery.append(" inner join fetch c.sourceacq");
		// conditionNiv records whether a where clause has been opened, so each later clause knows
		// whether to start with "where" or "and". Trace with idNiv null and a blank recherche: the
		// query ends with " where cabine = :cabine ".
		boolean conditionNiv = false;
		if (idNiv != null ) {
			if (idNiv.length()==3) {
				hqlQuery.append(" where idniv1 = :idNiv ");
				conditionNiv=true;
			} else if (idNiv.length()==6) {
				hqlQuery.append(" where idniv2 = :idNiv ");
				conditionNiv=true;
			} else if (idNiv.length()==9) {
				hqlQuery.append(" where idniv3 = :idNiv ");
				conditionNiv=true;
			}
		} 
		if (recherche!=null) {
			String condition = recherche.construitConditionsHQL();
			// The result is trimmed without a null check here, so this path relies on
			// construitConditionsHQL returning a non-null string.
			if (condition.trim().length()>0){
				if (conditionNiv) {
					hqlQuery.append(" AND "+condition);
				} else {
					hqlQuery.append(" where "+condition);
					// the where clause is now open
					conditionNiv=true;
				}
			}
		}
		if (conditionNiv) {
			hqlQuery.append(" and cabine = :cabine ");
		} else {
			hqlQuery.append(" where cabine = :cabine ");
		}
		if (orderBy!=null && orderBy.trim().length() >0) {
			// orderBy is appended verbatim and must be a valid HQL path. For example, "c.chambre"
			// with asc false gives " order by c.chambre desc". When orderBy is blank, asc is
			// ignored.
			hqlQuery.append(" order by "+ orderBy);
			if (asc) {
				hqlQuery.append(" asc");
			} else{
				hqlQuery.append(" desc");
			}
		}
		
		Query query = session.createQuery(hqlQuery.toString());
		if (idNiv != null && hqlQuery.indexOf(":idNiv") >= 0) {
			
			query.setString("idNiv", idNiv);
		}
		// The cabine placeholder is always present, so it is always bound; cabine must be non-null
		// for the unboxing.
		query.setInteger("cabine", cabine);
		
		return query.list();
	}
	
	@Override
	public List<Chambre> getChambreOccupeEtAbonnesSourceParDomaine(
			String orderBy, boolean asc, Integer idDomaine,RechercheChambre recherche,Integer cabine) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from Chambre c");
		hqlQuery.append(" inner join fetch c.abonnes");
		hqlQuery.append(" inner join fetch c.sourceacq");
		boolean conditionNiv = false;
		if (idDomaine != null ) {
			// An empty list, whether from no matching rows or a swallowed JDBC failure, adds no
			// domain filter, so the query then covers every domain.
			List<String> idNivs = getIdniv1ParDomaine(idDomaine);
			if (idNivs != null && idNivs.size()>0) {
				hqlQuery.append(" where idniv1 in (");
				conditionNiv = true;
				for (Iterator iterator = idNivs.iterator(); iterator.hasNext();) {
					String s = (String) iterator.next();
					// Each code is quoted inline rather than bound. For example, codes A01 and B02
					// give " where idniv1 in ('A01','B02' )".
					hqlQuery.append("'"+s+"'");
					if (iterator.hasNext()) {
						hqlQuery.append(",");
					}
				}
				hqlQuery.append(" )");
			}
		} 
		if (recherche!=null) {
			String condition = recherche.construitConditionsHQL();
			if (condition.trim().length()>0){
				if (conditionNiv) {
					hqlQuery.append(" AND "+condition);
				} else {
					hqlQuery.append(" where "+condition);
					// the where clause is now open
					conditionNiv = true;
				}
			}
		}
		if (conditionNiv) {
			hqlQuery.append(" and cabine = :cabine ");
		} else {
			hqlQuery.append(" where cabine = :cabine ");
		}
		if (orderBy!=null && orderBy.trim().length() >0) {
			hqlQuery.append(" order by "+ orderBy);
			if (asc) {
				hqlQuery.append(" asc");
			} else{
				hqlQuery.append(" desc");
			}
		}
		
		Query query = session.createQuery(hqlQuery.toString());
		query.setInteger("cabine", cabine);
		
		return query.list();
	}
	
	@Override
	public List<Chambre> getChambreEtParsaeEtSourceEtCategorieParNiveau(
			String orderBy, boolean asc, String idNiv,Integer cabine) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from Chambre c");
		hqlQuery.append(" left join fetch c.parsae");
		hqlQuery.append(" left join fetch c.sourceacq");
		hqlQuery.append(" left join fetch c.categorie");
		if (idNiv != null ) {
			// "1=1" lets each later clause begin with " and". When idNiv is null, no where clause
			// is written and the cabine filter is left out entirely.
			hqlQuery.append(" where 1=1");
			if (idNiv.length()==3) {
				hqlQuery.append(" and idniv1 = :idNiv ");
			} else if (idNiv.length()==6) {
				hqlQuery.append(" and idniv2 = :idNiv ");
			} else if (idNiv.length()==9) {
				hqlQuery.append(" and idniv3 = :idNiv ");
			}
			hqlQuery.append(" and cabine = :cabine ");
		}
		
		if (orderBy!=null && orderBy.trim().length() >0) {
			hqlQuery.append(" order by "+ orderBy);
			if (asc) {
				hqlQuery.append(" asc");
			} else{
				hqlQuery.append(" desc");
			}
		}
		
		Query query = session.createQuery(hqlQuery.toString());
		// Binding mirrors the text: cabine is set only in the branch that wrote :cabine, and idNiv
		// only when its placeholder exists.
		if (idNiv != null) {
			
			if (hqlQuery.indexOf(":idNiv") >= 0) {
				query.setString("idNiv", idNiv);
			}
			query.setInteger("cabine", cabine);
		}
		
		return query.list();
	}
	
	@Override
	public List<Chambre> getChambreEtParsaeEtSourceEtCategorieParDomaine(
			String orderBy, boolean asc, Integer idDomaine,Integer cabine) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from Chambre c");
		hqlQuery.append(" left join fetch c.parsae");
		hqlQuery.append(" left join fetch c.sourceacq");
		hqlQuery.append(" left join fetch c.categorie");
		// This flag becomes true only when the domain returned at least one code. Otherwise there
		// is no where clause, and cabine stays unbound because :cabine was never written.
		boolean conditionCabine = false;
		if (idDomaine != null ) {
			List<String> idNivs = getIdniv1ParDomaine(idDomaine);
			if (idNivs != null && idNivs.size()>0) {
				hqlQuery.append(" where idniv1 in (");
				for (Iterator iterator = idNivs.iterator(); iterator.hasNext();) {
					String s = (String) iterator.next();
					hqlQuery.append("'"+s+"'");
					if (iterator.hasNext()) {
						hqlQuery.append(",");
					}
				}
				hqlQuery.append(" )");
				hqlQuery.append(" and cabine = :cabine ");
				conditionCabine = true;
			}
		}
		
		if (orderBy!=null && orderBy.trim().length() >0) {
			hqlQuery.append(" order by "+ orderBy);
			if (asc) {
				hqlQuery.append(" asc");
			} else{
				hqlQuery.append(" desc");
			}
		}
		
		Query query = session.createQuery(hqlQuery.toString());
		if (conditionCabine) {
			query.setInteger("cabine", cabine);
		}
		
		return query.list();
	}
	
	/**
	 * Runs plain JDBC on the session's connection against the Niveau1 table of the vtp_stats
	 * schema. idDomaine is concatenated as an int, so it must be non-null. Any exception is
	 * printed and swallowed, and the codes read so far are returned, which can be an empty list.
	 * Callers treat an empty list as "no domain filter".
	 */
	private List<String> getIdniv1ParDomaine(Integer idDomaine) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String	requete = "select idniv1 from vtp_stats.Niveau1 where domaine ="+idDomaine.intValue();
		List<String> retour = new ArrayList<String>();

		//Recuperation avec JDBC
		try {

			Connection c = session.connection();
			PreparedStatement pstmt = c.prepareStatement(requete);
			try {
				// The nested try/finally blocks close the result set, then the statement, even
				// when reading a row throws.
				ResultSet rs = pstmt.executeQuery();
				try {
					while (rs.next()) {
						retour.add(rs.getString("idniv1"));
					}
				} finally {
					rs.close();
				}
			} finally {
				pstmt.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retour;
	}
	
	@Override
	public Chambre getChambreParId(Integer id) {

		// get returns null when no row has this id, unlike load, which returns a proxy.
		return (Chambre) getHibernateTemplate().get(Chambre.class, id);
	}
	
	@Override
	public List<Chambre> getChambresLibreParDomaine(Integer idDomaine) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from Chambre c");
		hqlQuery.append(" left join fetch c.categorie");
		hqlQuery.append(" where c.abonnes is null " );
		if (idDomaine != null ) {
			List<String> idNivs = getIdniv1ParDomaine(idDomaine);
			if (idNivs != null && idNivs.size()>0) {
				hqlQuery.append(" and idniv1 in (");
				for (Iterator iterator = idNivs.iterator(); iterator.hasNext();) {
					String s = (String) iterator.next();
					hqlQuery.append("'").append(s).append("'");
					if (iterator.hasNext()) {
						hqlQuery.append(",");
					}
				}
				hqlQuery.append(" )");
			}
		} 
		hqlQuery.append(" order by c.chambre ");
		Query query = session.createQuery(hqlQuery.toString());

		return query.list();
	}
	
	@Override
	public List<Chambre> getChambresLibreParDomaine(Integer idDomaine,RechercheChambre recherche,Integer cabine) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from Chambre c");
		hqlQuery.append(" left join fetch c.categorie");
		hqlQuery.append(" where c.abonnes is null " );
		if (idDomaine != null ) {
			List<String> idNivs = getIdniv1ParDomaine(idDomaine);
			if (idNivs != null && idNivs.size()>0) {
				// The free base clause is already open here, so the domain list joins it with "
				// and ", not " where ".
				hqlQuery.append(" and idniv1 in (");
				for (Iterator iterator = idNivs.iterator(); iterator.hasNext();) {
					String s = (String) iterator.next();
					hqlQuery.append("'").append(s).append("'");
					if (iterator.hasNext()) {
						hqlQuery.append(",");
					}
				}
				hqlQuery.append(" )");
			}
		} 
		if (recherche!=null) {
			String rechercheHQL = recherche.construitConditionsHQL();
			if (rechercheHQL!=null && !rechercheHQL.trim().isEmpty()){
				hqlQuery.append(" and ").append(rechercheHQL);
			}
		}
		// cabine is always written and bound here, so a null value fails on unboxing.
		hqlQuery.append(" and cabine =:cabine ");
		hqlQuery.append(" order by c.chambre ");
		Query query = session.createQuery(hqlQuery.toString());
		query.setInteger("cabine", cabine);

		return query.list();
	}
	
	@Override
	public List<Chambre> getChambresLibreParIdNiv(String idNiv,RechercheChambre recherche,Integer cabine) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from Chambre c");
		hqlQuery.append(" left join fetch c.categorie");
		hqlQuery.append(" where c.abonnes is null " );
		if (idNiv != null) {
			if (idNiv.length() == 3) {
				// The level rule is the same as in the single-argument variant: lengths 3, 6 and 9
				// map to idniv1, idniv2 and idniv3.
				hqlQuery.append(" and idniv1 = :idNiv ");
			} else if (idNiv.length() == 6) {
				hqlQuery.append(" and idniv2 = :idNiv ");
			} else if (idNiv.length() == 9) {
				hqlQuery.append(" and idniv3 = :idNiv ");
			}
		}
		if (recherche!=null) {
			String rechercheHQL = recherche.construitConditionsHQL();
			if (rechercheHQL!=null && !rechercheHQL.trim().isEmpty()){
				hqlQuery.append(" and ").append(rechercheHQL);
			}
		}
		hqlQuery.append(" and cabine =:cabine");
		hqlQuery.append(" order by c.chambre ");
		Query query = session.createQuery(hqlQuery.toString());
		if (idNiv != null && hqlQuery.indexOf(":idNiv") >= 0) {
			query.setString("idNiv", idNiv);
		}
		query.setInteger("cabine", cabine);
		return query.list();
	}
	
	@Override
	public Chambre getChambreParLibelleIgnoeCase(String libelle) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Applying upper to both sides makes the match case-insensitive. For example, "a12" finds
		// a row stored as "A12".
		String hql = "from Chambre where upper(chambre) = upper(:chambre)";
		Query query = session.createQuery(hql);
		query.setString("chambre", libelle);

		List results = query.list();

		if (results != null && results.size() > 0) {

			// When several rows match, the first one in list order is returned, which no ordering
			// fixes; null is returned when none match.
			return (Chambre) results.iterator().next();
		}

		return null;
	}
	
	@Override
	public List<Chambre> getChambreParPosteEtSourceAcq(String poste, Integer sourceacq) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The integer is compared directly with the sourceacq association, which Hibernate
		// resolves against its identifier.
		String hqlQuery = "from Chambre where poste = :poste and sourceacq = :sourceacq";
		Query query = session.createQuery(hqlQuery);
		query.setString("poste", poste);
		query.setInteger("sourceacq", sourceacq);

		return query.list();
	}
	
	@Override
	public Chambre getChambreAbonnesParPosteEtSourceAcq(String poste, Integer sourceacq) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The inner fetch join returns a Chambre only if it has abonnes; the first match is
		// returned, or null when there is none.
		String hqlQuery = "from Chambre c inner join fetch c.abonnes where c.poste = :poste and c.sourceacq = :sourceacq";
		
		Query query = session.createQuery(hqlQuery);
		
		query.setString("poste", poste);
		query.setInteger("sourceacq", sourceacq);
		List<Chambre> l = query.list();
		
		if (l != null && l.size() > 0) {
			return l.iterator().next();
		}
		return null;
	}
	
	@Override
	public Chambre getChambreAvecOuSansAbonnesParPosteEtSourceAcq(String poste, Integer sourceacq) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The left fetch join returns the Chambre whether or not abonnes is linked, loading it
		// when present.
		String hqlQuery = "from Chambre c left join fetch c.abonnes where c.poste = :poste and c.sourceacq = :sourceacq";
		
		Query query = session.createQuery(hqlQuery);
		
		query.setString("poste", poste);
		query.setInteger("sourceacq", sourceacq);
		List<Chambre> l = query.list();
		
		if (l != null && l.size() > 0) {
			return l.iterator().next();
		}
		return null;
	}
	
	@Override
	public void setChambreNOrdreParIdniv1(String idniv1) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// This bulk HQL update goes straight to the database. Chambre instances already loaded in
		// this session keep their old nordre value.
		String hqlQuery = "update Chambre set nordre = -2 where idniv1 = :idniv1";
		Query query = session.createQuery(hqlQuery);
		query.setString("idniv1", idniv1);
		
		query.executeUpdate();
	}
	@Override
	public List<Chambre> getChambreParIdparsae(Integer idparsae) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The compteur of the linked parsae is compared with the given idparsae, so that argument
		// must be non-null.
		String hqlQuery = "from Chambre where parsae.compteur = :idparsae";
		Query query = session.createQuery(hqlQuery);
		query.setInteger("idparsae", idparsae);

		return query.list();
	}
	
	@Override
	public List<Chambre> getChambreParIdCategrie(Integer idcat) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The compteur of the linked categorie is compared with the given idcat.
		String hqlQuery = "from Chambre where categorie.compteur = :idcat";
		Query query = session.createQuery(hqlQuery);
		query.setInteger("idcat", idcat);

		return query.list();
	}
	
	@Override
	public List<Chambre> getChambresParIdNiv(String idNiv, RechercheChambre recherche) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder hqlQuery = new StringBuilder();
		// "1=1" opens the where clause so each optional filter can start with " and". With no
		// idNiv and no recherche, every Chambre is returned, ordered by chambre.
		hqlQuery.append("from Chambre c where 1=1");
		
		if (idNiv != null) {
			if (idNiv.length() == 3) {
				hqlQuery.append(" and idniv1 = :idNiv ");
			} else if (idNiv.length() == 6) {
				hqlQuery.append(" and idniv2 = :idNiv ");
			} else if (idNiv.length() == 9) {
				hqlQuery.append(" and idniv3 = :idNiv ");
			}
		}
		
		if (recherche!=null) {
			String rechercheHQL = recherche.construitConditionsHQL();
			if (rechercheHQL!=null && !rechercheHQL.trim().isEmpty()){
				hqlQuery.append(" and ").append(rechercheHQL);
			}
		}
		
		hqlQuery.append(" order by c.chambre ");
		Query query = session.createQuery(hqlQuery.toString());
		if (idNiv != null && hqlQuery.indexOf(":idNiv") >= 0) {
			query.setString("idNiv", idNiv);
		}

		return query.list();
	}
	
	@Override
	public List<Chambre> getChambresParIdNivAvecReservation(String idNiv, RechercheChambre recherche) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		StringBuilder hqlQuery = new StringBuilder();
		// Fetching the reservations collection yields one SQL row per reservation. "distinct(c)"
		// folds these back to one Chambre each.
		hqlQuery.append("select distinct(c) from Chambre as c left join fetch c.reservations left join fetch c.abonnes ");
		
		if (idNiv != null) {
			hqlQuery.append(" where 1=1 ");
			if (idNiv.length() == 3) {
				hqlQuery.append(" and c.idniv1 = :idNiv ");
			} else if (idNiv.length() == 6) {
				hqlQuery.append(" and c.idniv2 = :idNiv ");
			} else if (idNiv.length() == 9) {
				hqlQuery.append(" and c.idniv3 = :idNiv ");
			}
			// Both branches leave an open where clause ending in the cabine and couloir filters,
			// so the recherche condition can always be joined with " and ".
			hqlQuery.append(" and c.cabine=0 and c.couloir=0 ");
		} else {
			hqlQuery.append(" where c.cabine=0 and c.couloir=0 ");

		}
		if (recherche!=null) {
			// The alias variant of the condition builder qualifies properties with "c", matching
			// the alias used in this query.
			String rechercheHQL = recherche.construitConditionsHQLAvecAlias("c");
			if (rechercheHQL!=null && !rechercheHQL.trim().isEmpty()){
				hqlQuery.append(" and ").append(rechercheHQL);
			}
		}
		hqlQuery.append("order by c.chambre asc");
		Query query = session.createQuery(hqlQuery.toString());

		if (idNiv != null && hqlQuery.indexOf(":idNiv") >= 0) {
			query.setString("idNiv", idNiv);
		}

		return query.list();
	}
	
	@Override
	public boolean isChambreMultiPoste(Chambre chambre) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Counts the rows that share this Chambre's poste and sourceacq. The Chambre itself is
		// included, so a count of 2 returns true and a count of 1 returns false.
		String hqlQuery = "select count(c.poste) from Chambre as c where c.poste = :poste and c.sourceacq = :sourceacq";
		Query query = session.createQuery(hqlQuery);
		query.setString("poste", chambre.getPoste());
		// getSourceacq() must be non-null here, and so must the resulting id for setInteger.
		query.setInteger("sourceacq", chambre.getSourceacq().getSourceacq());
		query.setMaxResults(1);
		Long res = (Long) query.uniqueResult();
		if (res!=null && res > 1) {
			return true;
		} else {
			return false;
		}
			
	}
	@Override
	public void mergeChambresIdnivParIdEtb(Integer idEtb, String newIdniv1, String oldIdniv1) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		// For every Chambre of establishment idEtb, this sets idniv1 and rewrites each occurrence
		// of oldIdniv1 inside idniv2. For example, old A01 and new B07 turn idniv2 "A01002" into
		// "B07002". idniv3 is left unchanged.
		String hqlQuery = "update Chambre set idniv1 = :newIdniv1,idniv2=replace(idniv2,:oldIdniv1,:newIdniv1) where etablissement.compteur = :idEtb";
		Query query = session.createQuery(hqlQuery);
		query.setInteger("idEtb", idEtb);
		query.setString("oldIdniv1", oldIdniv1);
		query.setString("newIdniv1", newIdniv1);
		
		query.executeUpdate();
	}
	
	@Override
	public List<Chambre> getChambreParPosteEtSourceAcqEtEtab(String poste, Integer sourceacq, Integer etab) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Like the two-argument lookup, but also restricted to the given establishment compteur.
		String hqlQuery = "from Chambre where poste = :poste and sourceacq = :sourceacq and etablissement.compteur = :etab";
		Query query = session.createQuery(hqlQuery);
		query.setString("poste", poste);
		query.setInteger("sourceacq", sourceacq);
		query.setInteger("etab", etab);

		return query.list();
	}
	@Override
	public List<Chambre> getChambresOccupeesParSource(Integer source) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Chambre.class);
		
		Criterion libre = Restrictions.isNotNull("abonnes");
		Criterion sourceAcq = Restrictions.eq("sourceacq.sourceacq", source);

		c.addOrder(Order.asc("chambre"));
		c.add(Restrictions.eq("cabine", 0));
		c.add(libre);
		c.add(sourceAcq);
		 
		return c.list();
	}
	@Override
	public List<Chambre> getChambresOccupeesParSourceEtRechercheChambre(Integer source,
			RechercheChambre recherche) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder hql = new StringBuilder();
		hql.append("from Chambre c");
		hql.append(" inner join fetch c.abonnes");
		hql.append(" inner join fetch c.sourceacq");
		hql.append(" where c.abonnes is not null and c.sourceacq.sourceacq=:source and c.cabine=0");
		if (recherche!=null) {
			String conditionRecherche = recherche.construitConditionsHQL();
			if (conditionRecherche!=null && !conditionRecherche.trim().isEmpty()){
				 hql.append(" and ");
				 hql.append(conditionRecherche);
			}
		}
		
		return session.createQuery(hql.toString()).setInteger("source", source).list();
	}
	
	@Override
	public Chambre getChambreOuCabineParIdAbonne(Integer idAbo) {

		Session session = getSessionFactory().getCurrentSession();
		String hql = "from Chambre where abonnes.compteur = :idAbo";
		// uniqueResult returns null when no Chambre is linked to the abonnes, and throws if more
		// than one is.
		return (Chambre) session.createQuery(hql).setInteger("idAbo", idAbo).uniqueResult();
	}

	@Override
	public List<Chambre> getChambresParIdEtablissement(Integer idEtb, RechercheChambre recherche) {

		Session session = getSessionFactory().getCurrentSession();
		StringBuilder hql = new StringBuilder();
		
		// The value -2 selects the branch without an establishment filter. Any other value is
		// bound as :idEtb, and a null idEtb fails on intValue().
		if(idEtb.intValue() == -2 ) {
			
			hql.append("from Chambre c ");
			hql.append(" left outer join fetch c.abonnes");
			hql.append(" left outer join fetch c.etablissement");
			hql.append(" left outer join fetch c.categorie");
			hql.append(" left outer join fetch c.sourceacq");
			hql.append(" left outer join fetch c.parsae");
			

			//il est important de mettre le filtrage de recherche en premier car si le client ne fait pas de recherche, il faudra marquer le where 
			if (recherche != null) {
				
				String condition = recherche.construitConditionsHQL();
				if (condition != null && condition.trim().length() > 0) {
					hql.append(" where " + condition);
					hql.append(" and c.couloir = 0");
				} else {
					hql.append(" where c.couloir = 0");
				}
			} else {
				hql.append(" where c.couloir = 0");

			}
			return session.createQuery(hql.toString()).list();
		} else {
			
			// Outer fetch joins keep Chambre rows that lack any of these associations, while still
			// loading those that exist.
			hql.append("from Chambre c left outer join fetch " + "c.abonnes " + "left outer join fetch " + "c.etablissement " + "left outer join fetch " + "c.categorie "
				+ "left outer join fetch " + "c.sourceacq " + "left outer join fetch " + "c.parsae where " + "c.etablissement.compteur = :idEtb and c.couloir = 0 ");
			
			if (recherche != null) {
				
				String condition = recherche.construitConditionsHQL();
				if (condition != null && condition.trim().length() > 0) {
					// In this branch the where clause is already open, so the condition is always
					// joined with " and ".
					hql.append(" and " + condition);
				}
			}
			return session.createQuery(hql.toString()).setInteger("idEtb", idEtb).list();
		}
	}

	@Override
	public void desactivationRoomStatus() {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Bulk update that sets codeRoom to the empty string on every Chambre row, with no where
		// clause.
		String updateTicket = "update Chambre set codeRoom= :codeRoom";
		Query queryTicket = session.createQuery(updateTicket)
			                       .setString("codeRoom", "");
		 queryTicket.executeUpdate();
		
	}
	@Override
	public Chambre getChambreParLibelleIgnoreCase(String libelle,String idniv1) {
			
			Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
			String hql = "from Chambre where upper(chambre) = upper(:chambre) and idniv1=:idniv1";
			Query query = session.createQuery(hql);
			query.setString("chambre", libelle);
			query.setString("idniv1", idniv1);
			// uniqueResult throws if two rows in the same idniv1 match the label regardless of
			// case; it returns null if none match.
			Chambre chambre = (Chambre) query.uniqueResult();
			return chambre;
	}
	
	@Override
	public void mergeCorrigerChambre(Integer idChambre) {
		
		getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		// load returns a proxy and throws on first access if the id does not exist. Clearing
		// abonnes on the managed instance is written by dirty checking at flush, so no save call
		// is needed.
		Chambre chambre = (Chambre) getHibernateTemplate().load(Chambre.class, idChambre);
		chambre.setAbonnes(null);
		
	}
	
	@Override
	public void mergeChambreAvecFlush(Chambre chambre) {
		
		getHibernateTemplate().merge(chambre);
		// Flushing right after the merge sends the pending SQL at once, so database errors surface
		// here rather than at commit.
		getHibernateTemplate().getSessionFactory().getCurrentSession().flush();
	}
	@Override
	public Chambre getChambreParLibelleIgnoeCaseEtIdniv1(String libelle,String idniv1) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Unlike getChambreParLibelleIgnoreCase, this returns the first of several matches instead
		// of throwing.
		String hql = "from Chambre where upper(chambre) = upper(:chambre) and idniv1 =:idniv1";
		Query query = session.createQuery(hql);
		query.setString("chambre", libelle);
		query.setString("idniv1", idniv1);

		List results = query.list();

		if (results != null && results.size() > 0) {

			return (Chambre) results.iterator().next();
		}

		return null;
	}
	
	@Override
	public List<Chambre> getChambreOccupeEtAbonnesParEtablissement(Integer etabId) {

		//version HQL
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		// Keeps only rows with tv set to 1 and abonnes linked, in the given establishment,
		// excluding cabine and couloir rows.
		String hql = "from Chambre c where c.cabine=0 and c.couloir = 0 and c.tv=1 and c.abonnes is not null and c.etablissement.compteur = :etabId";
		Query query = session.createQuery(hql);
		query.setInteger("etabId", etabId);
		return query.list();
		}
	
	@Override
	public List<Chambre> getChambresAvecTvParEtablissement(Integer idEtb) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		// Rows with a null or empty postetv are excluded. Results group by postetv, and within
		// each postetv they are sorted by the linked abonnes' etattv, descending.
		String hql = "from Chambre c left join fetch c.abonnes where c.cabine=0 and c.tv=1 and c.couloir = 0 and c.etablissement.compteur = :etabId "
				+ "and c.postetv is not null and c.postetv <> '' order by c.postetv,c.abonnes.etattv desc";
		Query query = session.createQuery(hql);
		query.setInteger("etabId", idEtb);

		return query.list();
	}
	
	@Override
	public boolean isChambreMultiPosteTVOccupe(Chambre chambre) throws TorvavelException {
		// Delegates using the Chambre's postetv and establishment compteur, and throws
		// TorvavelException when either the Chambre or its establishment is null.
		if (chambre!=null && chambre.getEtablissement()!=null) {
			return isChambreMultiPosteTVOccupe(chambre.getPostetv(), chambre.getEtablissement().getCompteur());
		} else {
			throw new TorvavelException("chambre = null || chambre.getEtablissement()=null");
		}
	}
	
	@Override
	public boolean isChambreMultiPosteTVOccupe(String postetv, Integer idEtb) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

		// Sums etattv over the abonnes of all Chambre rows sharing this postetv. The having clause
		// returns a row only when more than one Chambre shares it. Example: two rows with etattv 1
		// and none give a sum of 1, so the result is true; a postetv used by a single Chambre
		// gives no row, null, and false.
		String hqlQuery = "select sum(a.etattv) as sumEtatTv from Chambre as c left join c.abonnes as a where c.cabine=0 and c.tv=1 and c.couloir = 0 and c.postetv = :postetv and c.etablissement.compteur = :idEtb " +
				" group by c.postetv having count(c.postetv)>1";
		Query query = session.createQuery(hqlQuery);
		query.setString("postetv", postetv);
		query.setInteger("idEtb", idEtb);
		query.setMaxResults(1);
		Long res = (Long) query.uniqueResult();
		System.out.println("res="+res);
		if (res!=null && res > 0) {
			return true;
		} else {
			return false;
		}
			
	}
	@Override
	public List<Chambre> getChambreAvecPosteTVParEtablissement(Integer etabId) {

		return getChambresAvecTvParEtablissement(etabId);
	}
	
	@Override
	public boolean isChambreMultiPosteTVOccupe(String postetv, Integer idetab, Integer idabo) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// First collects the compteur of every AbonnesRoom with etattv 1 other than idabo. If the
		// list is empty, false is returned without running the second query.
		String hqlAbo = "select compteur from AbonnesRoom WHERE etattv = 1 and compteur <> :idabo";

		Query queryAbo = session.createQuery(hqlAbo);
		queryAbo.setInteger("idabo",idabo);
		List<Integer> aboCpts = queryAbo.list();
		if (aboCpts != null && aboCpts.size() != 0) {
			// There is no group by or having clause here, so even a single Chambre on this postetv
			// counts if one of the collected abonnes is linked to it.
			String hql = "select sum(a.etattv) as sumEtatTv from Chambre as c left join c.abonnes as a where c.cabine=0 and c.tv=1 and c.couloir = 0 "
					+ "and c.postetv = :postetv and c.etablissement.compteur = :idetab "
					+ " and a.compteur in (:abonnes)";
			
			Query query1 = session.createQuery(hql);
			query1.setString("postetv", postetv);
			query1.setInteger("idetab", idetab);
			query1.setParameterList("abonnes", aboCpts);
			query1.setMaxResults(1);
			Long res = (Long) query1.uniqueResult();
			System.out.println("res="+res);
			if (res!=null && res > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public List<Chambre> getChambreParPosteTvEtIdEtablissement(String postetv, Integer idetab) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		// The left fetch join keeps Chambre rows without abonnes, and sorting by etattv descending
		// puts rows with a higher etattv first.
		String hql = "from Chambre as c left join fetch c.abonnes as a where c.cabine=0 and c.tv=1 "
				+ "and c.couloir = 0 and c.postetv = :postetv "
				+ "and c.etablissement.compteur = :idetab order by a.etattv desc";
		
		Query query = session.createQuery(hql);
		query.setString("postetv", postetv);
		query.setInteger("idetab", idetab);
		
		return query.list();
	}
	
	@Override
	public List<Chambre> getChambreParIdMajoration(Integer id) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Chambre as c where c.idmajoration = :id";
		Query query = session.createQuery(hql);
		query.setInteger("id", id);

		return query.list();
	}
	
	@Override
	public Chambre getChambreCouloirLibre(Integer idetab) throws TorvavelException {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Chambre.class);
		
		Criterion libre = Restrictions.isNull("abonnes");

		c.addOrder(Order.asc("chambre"));
		c.add(Restrictions.eq("cabine", 0));
		// Selects couloir rows (couloir 1, cabine 0) with no abonnes in the given establishment,
		// ordered by chambre.
		c.add(Restrictions.eq("couloir", 1));
		c.add(Restrictions.eq("etablissement.compteur", idetab));
		c.add(libre);
		List<Chambre> chasCouloir = c.list();
		
		if (chasCouloir!=null && chasCouloir.size()>0) {
			// The establishment is read from the first result; every row shares it because of the
			// compteur filter.
			Etablissement e = chasCouloir.get(0).getEtablissement();
			if (e.isAvecChambreCouloirParDefaut()) {
				
				String chaCouloirParDefaut = e.getChacouloirdefaut();
				for (Chambre chaCouloir : chasCouloir) {
					// When the establishment has a default couloir chambre and that label is among
					// the free rows, it is returned. Otherwise the alphabetically first free row
					// is returned.
					if (chaCouloirParDefaut.equals(chaCouloir.getChambre())) {
						return chaCouloir;
					}
				}
			}
			return chasCouloir.get(0);
		} else  {
			// An empty result is reported as an exception rather than a null return.
			throw new TorvavelException("ERREUR_AUCUNE_CHAMBRE_COULOIR_LIBRE");
		}
		
		
	}
	
	@Override
	public Chambre getChambreParEtabFobatimentFoServiceFochambreFolit(Etablissement etab, 
			String fobatiment,
			String foservice,
			String fochambre,
			String folit) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Chambre.class);
		// etab must be non-null. Each fo* filter is added only when its argument is non-null. like
		// without % or _ in the value acts as equality.
		c.add(Restrictions.eq("idetablissement", etab.getCompteur()));
		if(fobatiment != null)
			c.add(Restrictions.like("fobatiment", fobatiment));
		if(foservice != null)
			c.add(Restrictions.like("foservice", foservice));
		if(fochambre != null)
			c.add(Restrictions.like("fochambre", fochambre));
		if(folit != null)
			c.add(Restrictions.like("folit", folit));
		// uniqueResult returns null when nothing matches and throws when the criteria match more
		// than one Chambre.
		Chambre chambre = (Chambre) c.uniqueResult();
		
		return chambre;
		
	}
}
