/*
 * Reads and maintains per-subscriber call totals (Globaltic) and lists ticket rows joined to their
 * subscribers, mostly through Hibernate Criteria and HQL and once through the session's JDBC
 * connection. Each listing method builds a Criteria that keeps subscribers whose apurger is not 1
 * and rows whose es equals the requested type. It then adds optional period, search and atelier
 * SQL fragments, and finally a domain or hierarchy-level filter. The two cumul methods
 * re-aggregate raw Ticket rows for each es from 0 to 2, then either save the result through
 * enregistreGlobaltic or delete the outdated total. Every query uses getCurrentSession, so a
 * session must already be bound to the calling thread.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Formatselection;
import com.torvavel.vtp.metier.stats.Globaltic;
import com.torvavel.vtp.metier.stats.GlobalticAbonnes;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;
import com.torvavel.vtp.metier.stats.dao.IGlobalticDao;
import com.torvavel.vtp.metier.util.BeanInspector;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Extending HibernateDaoSupport gives getHibernateTemplate and getSessionFactory once a session
 * factory has been injected.
 */
public class GlobalticDao extends HibernateDaoSupport implements IGlobalticDao
{
	/**
	 * Row cap for the listing queries that are not paged; rows past this count are not returned.
	 */
	public static final int MAX_RESULT = 10000;
	
	public Globaltic getGlobalticParId(Integer id)
	{
	  // get returns null when no row has this id, instead of throwing.
	  return (Globaltic) this.getHibernateTemplate().get(Globaltic.class, id);
	}

	public void saveGlobaltic(Globaltic g)
	{
		// saveOrUpdate inserts an entity without an identifier and updates one that has it;
		// enregistreGlobaltic relies on this for both new and existing totals.
		this.getHibernateTemplate().saveOrUpdate(g);
	}

	public void deleteGlobaltic(Globaltic g)
	{
		this.getHibernateTemplate().delete(g);
	}
	
	public void mergeGlobaltic(Globaltic g)
	{
		// merge copies the state onto a persistent instance; the argument itself stays detached,
		// and the managed copy that merge returns is discarded here.
		this.getHibernateTemplate().merge(g);
	}

	@SuppressWarnings("unchecked")
	public Globaltic getPlusVieuxGlobaltic()
	{
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		// Ascending order on date1 with a single result gives the earliest total; the method
		// returns null when the table is empty.
		Criteria c = session.createCriteria(Globaltic.class);
		c.addOrder(Order.asc("date1")); // du + vieux au + recent
		c.setMaxResults(1);
		List<Ticket> l = c.list();
		if (l.size() > 0)
		{
			return (Globaltic) c.list().iterator().next();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Globaltic getPlusRecentGlobaltic()
	{
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		// Same query as getPlusVieuxGlobaltic with descending order, so the latest total by date1
		// comes back.
		Criteria c = session.createCriteria(Globaltic.class);
		c.addOrder(Order.desc("date1")); // du + recent au + vieux
		c.setMaxResults(1);
		List<Ticket> l = c.list();
		if (l.size() > 0)
		{
			return (Globaltic) c.list().iterator().next();
		}
		return null;
	}

    public void deleteGlobalTicParDate(java.util.Date d)
    {
        Session s = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
        // A bulk HQL delete goes straight to the database, so Globaltic objects already loaded in
        // the session keep their in-memory state; setDate binds only the calendar date.
        String hqlDelete = "delete Globaltic g where g.date1 = :d";
        Query q = s.createQuery(hqlDelete);
        q.setDate("d", d);
        q.executeUpdate();
    }

	public Globaltic getGlobalticParPosteMois(Integer idcle,
			Integer sourceacq, Integer es, String moisAnnee)
	{
        Session session = this.getHibernateTemplate().getSessionFactory()	.getCurrentSession();
		// Matches on subscriber key, acquisition source, es and the datema month string, and
		// returns null when nothing matches; no order is set, so with several matches any one of
		// them may come back.
		Criteria c = session.createCriteria(Globaltic.class);
		Criterion cle = Restrictions.eq("idcle", idcle);
		Criterion source = Restrictions.eq("sourceacqtic", sourceacq);
		Criterion enso  = Restrictions.eq("es", es);
		Criterion moisAn = Restrictions.eq("datema", moisAnnee);
		c.add(cle);
		c.add(source);
		c.add(enso);
		c.add(moisAn);
		c.setMaxResults(1);
		List<Ticket> l = c.list();
		if (l.size() > 0)
		{
			return (Globaltic) c.list().iterator().next();
		}
		return null;
	}
	
	/**
	 * Returns projected columns rather than entities: each row holds compteur first, then one
	 * column per format in the set's iteration order, and Hibernate gives Object[] rows once there
	 * is more than one column.
	 */
	public List getTicketAbonnesParTypeAppelEtParDomaine(final Integer type, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier atelier, Set<Formatselection> formats)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		// The domain is turned into the ids of its non-purged Niveau1 nodes; these ids feed the IN
		// filter on abonnes.idniv1 that is added last.
		Set<Niveau1> nivx = getNiveau1ParDomaine(idDomaine);
		List<String> idNiv1 = new ArrayList<String>();
		Iterator iterator1 = nivx.iterator();
		while (iterator1.hasNext())
		{
			Niveau1 n = (Niveau1) iterator1.next();
			idNiv1.add(n.getIdniv1());
		}	
		
		
		Criteria c = session.createCriteria(GlobalticAbonnes.class);
		// The alias lets the restrictions below name subscriber properties as abonnes.x.
		c.createAlias("abonnes", "abonnes");

		ProjectionList select = Projections.projectionList();
		select.add(Projections.property("compteur"));
	    for (Formatselection format : formats)
	    {
	    	// Formatted display fields are mapped to stored columns: a champ containing
	    	// conversationFormate reads dur, one containing coutFormate reads cout, and any other
	    	// champ is used as the property name as it stands.
	    	String champ = format.getChamp();
	    	if(champ.contains("conversationFormate"))
	    	{
	    		champ = "dur";
	    	}
	    	else
	    	{
	    		if(champ.contains("coutFormate"))
		    	{
	    			champ = "cout";
		    	}
	    		
	    	}
	    	select.add(Projections.property(champ));
	    }
	    c.setProjection(select);
		
		Criterion crit = Restrictions.eq("es", type);
		Criterion nivEq = Restrictions.in("abonnes.idniv1", idNiv1);
		c.addOrder(Order.asc("postetic"));
		// Subscribers whose apurger is 1 are left out of every listing in this class.
		Criterion critAPurger = Restrictions.ne("abonnes.apurger", 1);
		c.add(critAPurger);
		c.add(crit);

		if (periode != null)
		{
			// The period condition is a raw SQL fragment placed as it is in the WHERE clause.
			Criterion p = Restrictions.sqlRestriction(periode.getConditionBaseCumuleePostgreSql());
			c.add(p);
		}
		
		if (recherche != null)
		{
			String conditionRecherche = recherche.construitConditionsSQL();
			// Null or blank search conditions are skipped, so no empty fragment reaches the SQL.
			if (conditionRecherche != null && conditionRecherche.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}

		if (atelier != null)
		{
			// An atelier may bring two fragments, one on tickets and one on subscribers; each is
			// added only when it is not blank.
			String conditionAtelierTic = atelier.getReqticket();
			if (conditionAtelierTic != null
					&& conditionAtelierTic.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if (conditionAtelierAb != null
					&& conditionAtelierAb.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		c.add(nivEq);
		// limite...
		c.setMaxResults(MAX_RESULT);
		List l = (List) c.list();

		return l;
	}
	
	@SuppressWarnings("unchecked")
	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParDomaine(final Integer type, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier atelier)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		Set<Niveau1> nivx = getNiveau1ParDomaine(idDomaine);
		List<String> idNiv1 = new ArrayList<String>();
		Iterator iterator1 = nivx.iterator();
		while (iterator1.hasNext())
		{
			Niveau1 n = (Niveau1) iterator1.next();
			idNiv1.add(n.getIdniv1());
		}	
		
		Criteria c = session.createCriteria(GlobalticAbonnes.class);
		c.createAlias("abonnes", "abonnes");
		Criterion crit = Restrictions.eq("es", type);
		Criterion nivEq = Restrictions.in("abonnes.idniv1", idNiv1);
		c.addOrder(Order.asc("postetic"));
		Criterion critAPurger = Restrictions.ne("abonnes.apurger", 1);
		c.add(critAPurger);
		c.add(crit);

		if (periode != null)
		{
			Criterion p = Restrictions.sqlRestriction(periode.getConditionBaseCumuleePostgreSql());
			c.add(p);
		}
		
		if (recherche != null)
		{
			String conditionRecherche = recherche.construitConditionsSQL();
			if (conditionRecherche != null && conditionRecherche.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}

		if (atelier != null)
		{
			String conditionAtelierTic = atelier.getReqticket();
			if (conditionAtelierTic != null
					&& conditionAtelierTic.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if (conditionAtelierAb != null
					&& conditionAtelierAb.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		c.add(nivEq);
		// limite...
		c.setMaxResults(MAX_RESULT);
		List<GlobalticAbonnes> l = (List) c.list();

		return l;
	}	
	
	@SuppressWarnings("unchecked")
	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParDomaineParBlock(final Integer type, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier atelier, int debutBlock, int tailleBlock)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		Set<Niveau1> nivx = getNiveau1ParDomaine(idDomaine);
		List<String> idNiv1 = new ArrayList<String>();
		Iterator iterator1 = nivx.iterator();
		while (iterator1.hasNext())
		{
			Niveau1 n = (Niveau1) iterator1.next();
			idNiv1.add(n.getIdniv1());
		}	
		
		Criteria c = session.createCriteria(GlobalticAbonnes.class);
		c.createAlias("abonnes", "abonnes");
		Criterion crit = Restrictions.eq("es", type);
		Criterion nivEq = Restrictions.in("abonnes.idniv1", idNiv1);
		c.addOrder(Order.asc("postetic"));
		Criterion critAPurger = Restrictions.ne("abonnes.apurger", 1);
		c.add(critAPurger);
		c.add(crit);

		if (periode != null)
		{
			Criterion p = Restrictions.sqlRestriction(periode.getConditionBaseCumuleePostgreSql());
			c.add(p);
		}
		
		if (recherche != null)
		{
			String conditionRecherche = recherche.construitConditionsSQL();
			if (conditionRecherche != null && conditionRecherche.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}

		if (atelier != null)
		{
			String conditionAtelierTic = atelier.getReqticket();
			if (conditionAtelierTic != null
					&& conditionAtelierTic.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if (conditionAtelierAb != null
					&& conditionAtelierAb.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		c.add(nivEq);
		// limite...
		c.setFirstResult(debutBlock);
		c.setMaxResults(tailleBlock);
		List<GlobalticAbonnes> l = (List) c.list();

		return l;
	}	

	// Niveau1 abonnes
	public Set<Niveau1> getNiveau1ParDomaine(Integer idDomaine)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		Criteria c2 = session.createCriteria(Niveau1.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion domaine = Restrictions.eq("domaine", idDomaine);
		Criterion et = Restrictions.and(apurgerEq, domaine);
		c2.add(et);
		List l = c2.list();
		TreeSet s = new TreeSet();
		Iterator iterator = l.iterator();
		while (iterator.hasNext())
		{
			Hierarchique o = (Hierarchique) iterator.next();
			s.add(o);
		}
		return s;
	}
	
	@SuppressWarnings("unchecked")
	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParNiveau(final Integer type, String idNiv, Periode periode, RechercheSQL recherche, Class typeACharger, Atelier atelier)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(typeACharger);
		c.createAlias("abonnes", "abonnes");

		Criterion crit = Restrictions.eq("es", type);
		Criterion nivEq = critereNiveau(idNiv);
		c.addOrder(Order.asc("postetic"));
		Criterion critAPurger = Restrictions.ne("abonnes.apurger", 1);
		c.add(critAPurger);
		c.add(crit);
		

		if (periode != null)
		{
			Criterion p = Restrictions.sqlRestriction(periode.getConditionBaseCumuleePostgreSql());
			c.add(p);
		}
		
		if (recherche != null)
		{
			String conditionRecherche = recherche.construitConditionsSQL();
			if (conditionRecherche != null && conditionRecherche.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		if (atelier != null)
		{
			String conditionAtelierTic = atelier.getReqticket();
			if (conditionAtelierTic != null
					&& conditionAtelierTic.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if (conditionAtelierAb != null
					&& conditionAtelierAb.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		c.add(nivEq);
		// limite...
		c.setMaxResults(MAX_RESULT);
		return (List<GlobalticAbonnes>) c.list();
	}

	@SuppressWarnings("unchecked")
	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParNiveauParBlock(final Integer type, String idNiv, Periode periode, RechercheSQL recherche, Class typeACharger,Atelier atelier, int debutBlock, int tailleBlock)
	{
		Session session = this.getHibernateTemplate().getSessionFactory()	.getCurrentSession();
		Criteria c = session.createCriteria(typeACharger);
		c.createAlias("abonnes", "abonnes");

		Criterion crit = Restrictions.eq("es", type);
		Criterion nivEq = critereNiveau(idNiv);
		c.addOrder(Order.asc("postetic"));
		Criterion critAPurger = Restrictions.ne("abonnes.apurger", 1);
		c.add(critAPurger);
		c.add(crit);

		if (periode != null)
		{
			Criterion p = Restrictions.sqlRestriction(periode.getConditionBaseCumuleePostgreSql());
			c.add(p);
		}
		
		if (recherche != null)
		{
			String conditionRecherche = recherche.construitConditionsSQL();
			if (conditionRecherche != null && conditionRecherche.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		if (atelier != null)
		{
			String conditionAtelierTic = atelier.getReqticket();
			if (conditionAtelierTic != null
					&& conditionAtelierTic.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if (conditionAtelierAb != null
					&& conditionAtelierAb.trim().length() > 0)
			{
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		c.add(nivEq);
		// limite...
		c.setFirstResult(debutBlock);
		c.setMaxResults(tailleBlock);
		return (List<GlobalticAbonnes>) c.list();
	}
	
	// critère sur le niveau hiérarchique, déduit de la longueur de l'identifiant (3 caractères par niveau)
	private Criterion critereNiveau(String idNiv)
	{

		Criterion c = null;
		if (idNiv != null)
		{
			// Integer division picks the level. For example, an id of length 6 gives 2 and so
			// idniv2, length 7 also gives 2, and a length below 3 gives 0. For a null id or a
			// level outside 1 to 9, the method returns null.
			int niv = idNiv.length() / 3;
			switch (niv)
			{
				case 1:
					c = Restrictions.eq("abonnes.idniv1", idNiv);
					break;
				case 2:
					c = Restrictions.eq("abonnes.idniv2", idNiv);
					break;
				case 3:
					c = Restrictions.eq("abonnes.idniv3", idNiv);
					break;
				case 4:
					c = Restrictions.eq("abonnes.idniv4", idNiv);
					break;
				case 5:
					c = Restrictions.eq("abonnes.idniv5", idNiv);
					break;
				case 6:
					c = Restrictions.eq("abonnes.idniv6", idNiv);
					break;
				case 7:
					c = Restrictions.eq("abonnes.idniv7", idNiv);
					break;
				case 8:
					c = Restrictions.eq("abonnes.idniv8", idNiv);
					break;
				case 9:
					c = Restrictions.eq("abonnes.idniv9", idNiv);
					break;
			
			}
		}
        return c;
	}

	@SuppressWarnings("unchecked")
	public List<AbonnesCumul> getCumulParRepartition(String requete)
	{
		Session session = this.getHibernateTemplate().getSessionFactory()	.getCurrentSession();
		System.out.println("oooooooooooooooooooooooooo REQUETE = " + requete);
		List<AbonnesCumul> retour = new ArrayList<AbonnesCumul>();
		java.sql.PreparedStatement pstmt = null;
		try
		{
			java.sql.Connection  c = session.connection();
			pstmt = c.prepareStatement(requete);
			ResultSet rs =	pstmt.executeQuery();

			ResultSetMetaData rsm = rs.getMetaData();
			int nombreColonne = rsm.getColumnCount();
			// Column labels and their JDBC class names are read once from the metadata; labels act
			// as keys, so the aliases in the SELECT decide which fields get filled.
			Map<String, String> nomsTypesColonnes = new HashMap<String, String>();
			for (int i = 1; i <= nombreColonne; i++)
			{
				nomsTypesColonnes.put(rsm.getColumnLabel(i), rsm.getColumnClassName(i));
			}
			while (rs.next())
			{
				AbonnesCumul a = new AbonnesCumul();
				
				Iterator<String> iterator1 = nomsTypesColonnes.keySet().iterator();
				while (iterator1.hasNext())
				{
					String colonne = iterator1.next();
					BeanInspector.populateFieldWithResultSet(a, rs, colonne, nomsTypesColonnes.get(colonne));
				}
				
				retour.add(a);
			}
		}
		catch (Exception ex)
		{
			// Every failure, from the SQL or from populating a bean, is rethrown unchecked so that
			// the caller sees it.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		finally
		{
			// Closing the statement also closes its ResultSet under JDBC; the connection is left
			// open because the session owns it.
			if (pstmt != null)
			{
				try { pstmt.close(); } catch (java.sql.SQLException e) { e.printStackTrace(); }
			}
		}
		
		return retour;
	}

	public Integer mergeGloablticParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(Integer ancienAbonneId, Integer nouveauAbonneId, Date dateTicket)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// on va appeler le update de base HQL
		String hql = "update Globaltic set idcle = :nouveauAbonneId where idcle = :ancienAbonneId and date1 >= :dateTicket";
		Query query = session.createQuery(hql);
		query.setInteger("nouveauAbonneId", nouveauAbonneId);
		query.setInteger("ancienAbonneId", ancienAbonneId);
		query.setTimestamp("dateTicket", dateTicket);
		
		Integer countUpdatedObjects = query.executeUpdate();
		return countUpdatedObjects;
	}

	public void mergeGlobalticParCumulsTicketPourAncienAbonne(Integer ancienAbonneId, Date glocalticDateDeb, Date glocalticDateFin, Date dateDeb)
	{
		Session session = this.getSessionFactory().getCurrentSession();

		StringBuffer sqlticket = new StringBuffer();
		StringBuffer sqlRepondus = new StringBuffer();
		StringBuffer sqlUpdate = new StringBuffer();
		sqlticket.append("SELECT idcle,postetic,sourceacqtic, count(postetic) as ncom,sum(cout) as scout,sum(conversation) as sconversation,sum(sonnerie) as ssonnerie ")
		.append(" FROM Ticket WHERE idcle = :aboId AND es = :es AND date1 >= :glocalticDateDeb AND date1 < :dateDeb ")
		.append(" GROUP BY  idcle,postetic,sourceacqtic");
		
		// les répondus...
		sqlRepondus.append("SELECT count(conversation) as repondus FROM Ticket")
		.append(" WHERE idcle = :aboId AND es = :es AND date1 >= :glocalticDateDeb AND date1 < :dateDeb")
		.append(" AND conversation > 0 ")	
		.append(" GROUP BY  idcle,postetic,sourceacqtic");
		
		sqlUpdate.append("FROM Globaltic ")
		.append(" WHERE idcle = :aboId AND es = :es AND date1 >= :glocalticDateDeb AND date1 < :glocalticDateFin ");
		// Each es value, 0, 1 and 2, has its own total row and is rebuilt on its own.
		for(int es = 0; es <= 2; es++) //on boucle sur les types de ticket (es)
		{
			// uniqueResult returns null when no ticket matches and throws when the grouping yields
			// more than one row, so one postetic and sourceacqtic per subscriber and es within the
			// window is assumed.
			Long repondus = (Long)session.createQuery(sqlRepondus.toString()).setInteger("aboId", ancienAbonneId).setInteger("es",es).setTimestamp("glocalticDateDeb", glocalticDateDeb).setTimestamp("dateDeb", dateDeb).uniqueResult();
			
			Object[] row = (Object[])session.createQuery(sqlticket.toString()).setInteger("aboId", ancienAbonneId).setInteger("es",es).setTimestamp("glocalticDateDeb", glocalticDateDeb).setTimestamp("dateDeb", dateDeb).uniqueResult();
			Globaltic globaltic = (Globaltic)session.createQuery(sqlUpdate.toString()).setInteger("aboId", ancienAbonneId).setInteger("es",es).setTimestamp("glocalticDateDeb", glocalticDateDeb).setTimestamp("glocalticDateFin", glocalticDateFin).uniqueResult();
			// If no tickets are left for this es, any existing total is deleted rather than kept
			// with outdated counts.
			if (row != null && row.length > 0)
			{
				enregistreGlobaltic(globaltic,row,repondus,ancienAbonneId,glocalticDateDeb,glocalticDateFin,dateDeb,es);
			}
			else
			{//je supprime les tickets de pour les ancien abonnés
				if (globaltic != null)
				{
					deleteGlobaltic(globaltic);
				}
			}
		}
	}

	/**
	 * for new user
	 * @param newAbonneId
	 * @param glocalticDateDeb
	 * @param glocalticDateFin
	 * @param dateDeb
	 */
	public void mergeGlobalticParCumulsTicketPourNouveauAbonne(Integer newAbonneId, Date glocalticDateDeb, Date glocalticDateFin, Date dateDeb)
	{
		Session session = this.getSessionFactory().getCurrentSession();

		StringBuffer sqlticket = new StringBuffer();
		StringBuffer sqlRepondus = new StringBuffer();
		StringBuffer sqlUpdate = new StringBuffer();
		sqlticket.append("SELECT idcle,postetic,sourceacqtic, count(postetic) as ncom,sum(cout) as scout,sum(conversation) as sconversation,sum(sonnerie) as ssonnerie ")
		.append(" FROM Ticket WHERE idcle = :aboId AND es = :es AND date1 >= :dateDeb AND date1 <  :glocalticDateFin")
		.append(" GROUP BY  idcle,postetic,sourceacqtic");
		
		// les répondus...
		sqlRepondus.append("SELECT count(conversation) as repondus FROM Ticket")
		.append(" WHERE idcle = :aboId AND es = :es AND date1 >= :dateDeb AND date1 < :glocalticDateFin")
		.append(" AND conversation > 0 ")	
		.append(" GROUP BY  idcle,postetic,sourceacqtic");
		
		sqlUpdate.append("FROM Globaltic ")
		.append(" WHERE idcle = :aboId AND es = :es AND date1 >= :glocalticDateDeb AND date1 < :glocalticDateFin ");
		for(int es = 0; es <= 2; es++) //on boucle sur les types de ticket (es)
		{
			Long repondus = (Long)session.createQuery(sqlRepondus.toString()).setInteger("aboId", newAbonneId).setInteger("es",es).setTimestamp("glocalticDateFin", glocalticDateFin).setTimestamp("dateDeb", dateDeb).uniqueResult();
			
			Object[] row = (Object[])session.createQuery(sqlticket.toString()).setInteger("aboId", newAbonneId).setInteger("es",es).setTimestamp("glocalticDateFin", glocalticDateFin).setTimestamp("dateDeb", dateDeb).uniqueResult();
			Globaltic globaltic = (Globaltic)session.createQuery(sqlUpdate.toString()).setInteger("aboId", newAbonneId).setInteger("es",es).setTimestamp("glocalticDateDeb", glocalticDateDeb).setTimestamp("glocalticDateFin", glocalticDateFin).uniqueResult();
			if (row != null && row.length > 0)
			{
				enregistreGlobaltic(globaltic,row,repondus,newAbonneId,glocalticDateDeb,glocalticDateFin,dateDeb,es);
			}
			else
			{//je supprime le cumul du nouvel abonné
				if (globaltic != null)
				{
					deleteGlobaltic(globaltic);
				}
			}
		}
	}
	
	/**
	 * Row indexes follow the SELECT order: idcle, postetic, sourceacqtic, count, sum of cout, sum
	 * of conversation and sum of sonnerie; the key written is aboId, not row[0].
	 */
	private void enregistreGlobaltic(Globaltic globaltic, Object[] row, Long repondus, Integer aboId, Date glocalticDateDeb, Date glocalticDateFin, Date dateDeb,Integer es)
	{
		Integer idcle = (Integer) row[0];
		String postetic = (String) row[1];
		Integer sourceacqtic = (Integer) row[2];
		// The casts assume count yields Long, sum of cout yields Double, and the sums of
		// conversation and sonnerie yield Long; any other mapped type raises ClassCastException.
		Long ncom = (Long) row[3];
		Double scout = (Double) row[ 4 ];
		Long sconversation = (Long) row[ 5 ];
		Long ssonnerie = (Long) row[6];

		if (globaltic == null) // rien à trouver dans la table GLOBALTIC
		// qu'à ajouter un enregistrement pour
		// ce mois
		{
			globaltic = new Globaltic();
		}
		
		globaltic.setIdcle(aboId);
		globaltic.setPostetic(postetic);
		globaltic.setSourceacqtic(sourceacqtic);
		// intValue narrows the Long values, so counts or sums above Integer.MAX_VALUE wrap around.
		globaltic.setNcom(ncom.intValue());
		globaltic.setCout(scout);
		globaltic.setDur(sconversation.intValue());
		globaltic.setSonnerie(ssonnerie.intValue());
		globaltic.setEs(es);
		
		// The answered-call query returns null when no ticket has a conversation above 0, and this
		// is stored as 0.
		if (repondus == null)
			repondus = 0L;
		
		globaltic.setRepondus(repondus.intValue());
		
		// On renseigne le champ date
		java.util.Date date = glocalticDateDeb;
		globaltic.setDate1(new java.sql.Timestamp(date.getTime()));

		// On renseigne le champ datema
		SimpleDateFormat sdf = new SimpleDateFormat("MM/yy");
		String s = sdf.format(date);
		globaltic.setDatema(s);

		// enfin on sauve !!!
		this.saveGlobaltic(globaltic);
	}

	public Integer deleteGlobaltic(Date deb, Date fin, Integer sourceacq)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// on va appeler le delete de base HQL
		StringBuffer hql = new StringBuffer("delete from Globaltic where date1 >= :deb and date1 <= :fin ");
		if (sourceacq != -1)
			hql.append(" and sourceacqtic = :sourceacqtic");
		
		Query query = session.createQuery(hql.toString());
		query.setTimestamp("deb", deb);
		query.setTimestamp("fin", fin);
		if (sourceacq != -1)
			query.setInteger("sourceacqtic", sourceacq);
		
		Integer deletedObjects = query.executeUpdate();
		return deletedObjects;
	}	
}
