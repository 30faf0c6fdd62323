/*
 * Stores and queries Ticketsip records, plus one Backupsql row per tableau value, through
 * Hibernate. Simple create, update, delete and load calls go through the HibernateTemplate.
 * Filtered reads build a Criteria on the current session that mixes property equality with raw SQL
 * fragments from Periode and Analysesip; results are capped at MAX_TICKETSIP_RESULT or paged by
 * the caller. Two methods run caller-supplied SQL over the session's JDBC connection; they print
 * and swallow every exception, returning 0 or the rows read so far.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.Analysesip;
import com.torvavel.vtp.metier.Fission.inside;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.stats.Backupsql;
import com.torvavel.vtp.metier.stats.Ticketsip;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumulSip;
import com.torvavel.vtp.metier.stats.dao.ITicketsipDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class TicketsipDao extends HibernateDaoSupport implements ITicketsipDao {
	
    /**
     * Row cap for the unpaged queries. getCumulParRequete also appends it as a SQL LIMIT when
     * asked.
     */
    private static final int MAX_TICKETSIP_RESULT = 3000;

    /**
     * Accepts null because prepareStatement may fail before pstmt is assigned. Close errors are
     * printed rather than thrown, so they never replace the result or exception of the calling try
     * block. Only the statement is closed; the connection comes from the session.
     */
    private static void fermer(PreparedStatement pstmt) {
    	if (pstmt == null) return;
    	try { pstmt.close(); } catch (Exception ex) { ex.printStackTrace(); }
    }

	public void deleteTicketsip(Ticketsip entity) {
		getHibernateTemplate().delete(entity);
	}

	public void saveTicketsip(Ticketsip entity) {
		getHibernateTemplate().save(entity);
	}

	public void mergeTicketsip(Ticketsip entity) {
		getHibernateTemplate().merge(entity);
	}

	public Ticketsip getTicketsipParId(Integer id) {
		// load may return an uninitialised proxy without reading the row, so an unknown id fails
		// only when the object is first used.
		return ((Ticketsip)getHibernateTemplate().load(Ticketsip.class, id));
	}

	public List<Ticketsip> getTicketsip() {
		return getHibernateTemplate().loadAll(Ticketsip.class);
	}

	public Ticketsip getPlusVieuxTicketsip() {
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    Criteria c = session.createCriteria(Ticketsip.class);
	    // Ascending date1 with a single result gives the earliest ticket. An empty table yields
	    // null below.
	    c.addOrder(Order.asc("date1"));
	    c.setMaxResults(1);
	    List<Ticketsip> l = c.list();
	    if (l.size() > 0)
	    	return (Ticketsip)c.list().iterator().next();
	    else
	        return null;
	}

	public Ticketsip getPlusRecentTicketsip() {
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    Criteria c = session.createCriteria(Ticketsip.class);
	    // Descending order makes this the latest ticket by date1.
	    c.addOrder(Order.desc("date1"));
	    c.setMaxResults(1);
	    List<Ticketsip> l = c.list();
	    if (l.size() > 0)
	    	return (Ticketsip)c.list().iterator().next();
	    else
	        return null;
	}

	public long getNombreTicketEnBase() {
		// HQL count(*) comes back as a Long and is unboxed here.
		return (Long)getHibernateTemplate().iterate("select count(*) from Ticketsip").next();
	}

	public long getNombrePosteDifferentDansTIcketsip() {
		// SQL count(DISTINCT ...) skips null postesip values, so tickets without a poste are not
		// counted.
		return (Long)getHibernateTemplate().iterate("SELECT count(DISTINCT postesip) FROM Ticketsip").next();
	}

	public List<Ticketsip> getTicketParAbonnesId(Integer abonneId, Periode periode, Analysesip analysesip) {
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    Criteria c = session.createCriteria(Ticketsip.class);
	    Criterion localAddress = Restrictions.eq("idcle", abonneId);
	    // sqlRestriction inserts the fragment verbatim into the WHERE clause, so it must use SQL
	    // column names, not Hibernate property names.
	    Criterion periodeSql = Restrictions.sqlRestriction(periode.getConditionPostgreSql( ));
	    Criterion analysesipSql = Restrictions.sqlRestriction(analysesip.getConditionSql("", false, false, true));
	    c.add(localAddress);
	    c.add(periodeSql);
	    c.add(analysesipSql);
	    // Sorting before the cap means the earliest 3000 matching tickets are returned.
	    c.addOrder(Order.asc("date1"));
	    
	    c.setMaxResults(MAX_TICKETSIP_RESULT);
        
	    return c.list();
	}

    /**
     * Runs the caller's SQL unchanged and reads the column named alias from the first row. For
     * example, "select count(*) as nb from t" with alias "nb" returns that count. No row, a SQL
     * NULL value (getInt gives 0) or any exception all yield 0.
     */
    public int execSelectCount(String requete, String alias) {
    	Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

    	PreparedStatement pstmt = null;
    	try {
    		Connection c = session.connection();
    		pstmt = c.prepareStatement(requete);
    		ResultSet rs = (ResultSet)pstmt.executeQuery();
    		if (!rs.next()) {
				return 0;
    		}
    		
			return rs.getInt(alias);
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		fermer(pstmt);
    	}

    return 0;
	}

    /**
     * Builds one AbonnesCumulSip per result row. Column labels and Java class names are first read
     * from the metadata in column order. Then each value is handed to inside.Fission per column.
     * An exception stops reading and returns the rows built so far.
     */
    public List<AbonnesCumulSip> getCumulParRequete(String requete, boolean limit) {
    	Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
    	List<AbonnesCumulSip> retour = new ArrayList<AbonnesCumulSip>();
    	PreparedStatement pstmt = null;

    	try {
    		Connection c = session.connection();
			   
			// The limit is appended as plain text, so requete must not already end with its own
			// LIMIT or a semicolon.
			if (limit)
				requete += " LIMIT " + MAX_TICKETSIP_RESULT;
			
    		pstmt = c.prepareStatement(requete);
    		ResultSet rs = (ResultSet)pstmt.executeQuery();
    		ResultSetMetaData rsm = rs.getMetaData();
			int nombreColonne = rsm.getColumnCount();
			
			// Two columns with the same label share one map entry and are handed on only once per
			// row.
			Map<String, String> nomsTypesColonnes = new LinkedHashMap<String, String>();
			String colLabel;
			char typeAboSurCol = '1';
			for (int i = 1; i <= nombreColonne; i++) {
				colLabel = rsm.getColumnLabel(i);
				nomsTypesColonnes.put(colLabel, rsm.getColumnClassName(i));
			}
    		
    		while (rs.next()) {
    			AbonnesCumulSip a = new AbonnesCumulSip();

    			Iterator ite = nomsTypesColonnes.keySet().iterator();
    			String colonne;
    			while (ite.hasNext()) {
    				colonne = (String)ite.next();
    				inside.Fission(a, rs, colonne, nomsTypesColonnes.get(colonne));
    			}
    			retour.add(a);
    		}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	} finally {
    		fermer(pstmt);
    	}

        return retour;
    }
    
	public List<Ticketsip> getTicketParAbonnesIdNcomp(Integer abonneId, String ncomp, Analysesip analysesip, Periode periode, int tailleBlock, int debutBlock, String search, String orderByCol, boolean asc) {
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    Criteria c = session.createCriteria(Ticketsip.class);

	    Criterion periodeSql = Restrictions.sqlRestriction(periode.getConditionPostgreSql( ));
	    Criterion analysesipSql = Restrictions.sqlRestriction(analysesip.getConditionSql("", false, false, true));

	    // The subscriber filters are skipped when the analysis already links two directory entities
	    if (!((analysesip.getFlux() == 3) && analysesip.isEntite1Annuaire() 
		&& ((analysesip.getIdcle1() != null) && (analysesip.getIdcle1() != 0)) && analysesip.isEntite2SelectChecked() && analysesip.isEntite2Annuaire())) {
	    
	    	// When the condition above is false, both idcle and ncomp must match. For example,
	    	// with flux 3 but idcle1 equal to 0, the filters stay and only abonneId's tickets are
	    	// returned.
	    	Criterion idcleClause = Restrictions.eq("idcle", abonneId);
	    	Criterion ncompClause = Restrictions.eq("ncomp", ncomp);
	    	
	    	c.add(idcleClause);
	    	c.add(ncompClause);
	    }
	    c.add(periodeSql);
	    c.add(analysesipSql);
	    
	    // orderByCol is a Ticketsip property name, not a SQL column.
	    if (asc)
	    	c.addOrder(Order.asc(orderByCol));
	    else
	    	c.addOrder(Order.desc(orderByCol));
    
	    // A tailleBlock of 0 or less removes every row cap, including MAX_TICKETSIP_RESULT.
	    if (tailleBlock > 0)
	    	c.setMaxResults(tailleBlock);

	    // Zero-based offset. With tailleBlock 50 and debutBlock 100, rows 101 to 150 of the sorted
	    // result are returned.
	    c.setFirstResult(debutBlock);
	    
	    return c.list();
	}

	/**
	 * Same paging and ordering as getTicketParAbonnesIdNcomp, but matches on postesip and never
	 * drops the poste and ncomp filters.
	 */
	public List<Ticketsip> getTicketParAbonnesPosteNcomp(String poste, String ncomp, Analysesip analysesip, Periode periode, int tailleBlock, int debutBlock, String search, String orderByCol, boolean asc) {
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    Criteria c = session.createCriteria(Ticketsip.class);
	    Criterion idcleClause = Restrictions.eq("postesip", poste);
	    Criterion ncompClause = Restrictions.eq("ncomp", ncomp);
	    Criterion periodeSql = Restrictions.sqlRestriction(periode.getConditionPostgreSql( ));
	    Criterion analysesipSql = Restrictions.sqlRestriction(analysesip.getConditionSql("", false, false, true));
	    c.add(idcleClause);
	    c.add(ncompClause);
	    c.add(periodeSql);
	    c.add(analysesipSql);
	    
	    if (asc)
	    	c.addOrder(Order.asc(orderByCol));
	    else
	    	c.addOrder(Order.desc(orderByCol));
	    
	    if (tailleBlock > 0)
	    	c.setMaxResults(tailleBlock);

	    c.setFirstResult(debutBlock);
	    
	    return c.list();
	}

	public List<Ticketsip> getTicketParLocalAddress(String ip, Periode periode, Analysesip analysesip) {
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    Criteria c = session.createCriteria(Ticketsip.class);
	    // Exact string match on localaddress, with the same period, analysis, date order and 3000
	    // cap as the other unpaged queries.
	    Criterion localAddress = Restrictions.eq("localaddress", ip);
	    Criterion periodeSql = Restrictions.sqlRestriction(periode.getConditionPostgreSql( ));
	    Criterion analysesipSql = Restrictions.sqlRestriction(analysesip.getConditionSql("", false, false, true));
	    c.add(localAddress);
	    c.add(periodeSql);
	    c.add(analysesipSql);
	    c.addOrder(Order.asc("date1"));
	    
	    c.setMaxResults(MAX_TICKETSIP_RESULT);
	    
	    return c.list();
	}

	public List<Ticketsip> getTicketParIds(Integer[] ids) {
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    Criteria c = session.createCriteria(Ticketsip.class);
	    // Selects tickets whose compteur is in ids, ordered by date and capped like the other
	    // unpaged queries.
	    Criterion in = Restrictions.in("compteur", ids);
	    c.add(in);
	    c.addOrder(Order.asc("date1"));
	    
	    c.setMaxResults(MAX_TICKETSIP_RESULT);
	    
	    return c.list();
	}

	public List<Ticketsip> getTicketParPostesip(String poste, Periode periode, Analysesip analysesip) {
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    Criteria c = session.createCriteria(Ticketsip.class);
	    Criterion localAddress = Restrictions.eq("postesip", poste);
	    Criterion periodeSql = Restrictions.sqlRestriction(periode.getConditionPostgreSql( ));
	    Criterion analysesipSql = Restrictions.sqlRestriction(analysesip.getConditionSql("", false, false, true));
	    c.add(localAddress);
	    c.add(periodeSql);
	    c.add(analysesipSql);
	    c.addOrder(Order.asc("date1"));

	    c.setMaxResults(MAX_TICKETSIP_RESULT);
	    
	    return c.list();
	}

	/**
	 * Returns the first Backupsql whose tableau matches, or null. With no ordering, which row
	 * comes first among duplicates is up to the database.
	 */
	private Backupsql findBackupsql(Integer typeTableau) {
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    Criteria c = session.createCriteria(Backupsql.class);
	    Criterion tabEq = Restrictions.eq("tableau", typeTableau);
	    c.add(tabEq);
	    List l = c.list();
	    if ((l != null) && (l.size() > 0))
	    	return (Backupsql)l.iterator().next();
	    else
	    	return null;
	}
	
	/**
	 * Keeps one Backupsql per typeTableau. A found row is persistent in the current session, so
	 * setReq is written at flush without a save call; a new row is saved explicitly.
	 */
	public void saveBackupSql(String req, Integer typeTableau) {
		Backupsql b = this.findBackupsql(typeTableau);
		if (b != null) {
			b.setReq(req);
		} else {
			b = new Backupsql();
			b.setTableau(typeTableau);
			b.setReq(req);
			getHibernateTemplate().save(b);
		}
	}

	public List<Ticketsip> getTicketsipParDate(Date deb, Date fin) {
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	    // BETWEEN includes both bounds, and no row cap applies here.
	    String hql = "from Ticketsip where date1 BETWEEN :deb AND :fin";
	    // Converting to Timestamp keeps the time of day in both bounds; a null deb or fin fails at
	    // getTime.
	    Query q = session.createQuery(hql)
	        .setTimestamp("deb", new Timestamp(deb.getTime()))
	        .setTimestamp("fin", new Timestamp(fin.getTime()));
	    return q.list();
	}

}
