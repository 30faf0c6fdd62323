/*
 * Reads and writes Ticketsip call records and keeps the last saved query text per tableau in
 * Backupsql. Most list queries combine equality criteria with raw SQL fragments from
 * Periode.getConditionPostgreSql and Analysesip.getConditionSql. Most of them also sort by date1
 * and stop at MAX_TICKETSIP_RESULT rows. Two methods run caller-supplied SQL over the session's
 * JDBC connection: a single count, and a row set whose column labels and Java class names are
 * handed to BeanInspector to fill AbonnesCumulSip objects. Every method works on the current bound
 * session, and JDBC statements are released through fermer in finally blocks.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.Analysesip;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.stats.Backupsql;
import com.torvavel.vtp.metier.stats.Ticketsip;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumulSip;
import com.torvavel.vtp.metier.stats.dao.ITicketsipDao;
import com.torvavel.vtp.metier.util.BeanInspector;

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

public class TicketsipDao extends HibernateDaoSupport implements ITicketsipDao
{
	/**
	 * Row cap of 3000: criteria queries use it through setMaxResults, and getCumulParRequete
	 * appends it as a SQL LIMIT.
	 */
	static private final int MAX_TICKETSIP_RESULT = 3000;
	
	/**
	 * Accepts null, for a statement that was never prepared. It prints close errors instead of
	 * throwing, so a finally block calling it cannot hide the original result.
	 */
	private static void fermer(PreparedStatement pstmt)
	{
		if (pstmt == null) return;
		try { pstmt.close(); } catch (Exception ex) { ex.printStackTrace(); }
	}
	
	@Override
	public void deleteTicketsip(Ticketsip entity) {
		this.getHibernateTemplate().delete(entity);		
	}

	@Override
	public void saveTicketsip(Ticketsip entity) {
		this.getHibernateTemplate().save(entity);		
	}

	@Override
	public void mergeTicketsip(Ticketsip entity) {
		this.getHibernateTemplate().merge(entity);		
	}

	@Override
	public Ticketsip getTicketsipParId(Integer id) {
		// Unlike get, load may return an uninitialised proxy. When no row exists it fails instead
		// of returning null.
		return (Ticketsip)getHibernateTemplate().load(Ticketsip.class, id);
	}

	@Override
	public List<Ticketsip> getTicketsip() {
		return this.getHibernateTemplate().loadAll(Ticketsip.class);
	}
	
	@Override
	public Ticketsip getPlusVieuxTicketsip()
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		Criteria c = session.createCriteria(Ticketsip.class);
		// Ascending date1 limited to one row gives the oldest ticket; getPlusRecentTicketsip
		// mirrors this with a descending sort.
		c.addOrder(Order.asc("date1")); 
		c.setMaxResults(1);
		List<Ticketsip> l = c.list();

		if (l.size() > 0)
			return (Ticketsip) c.list().iterator().next();
		else
			return null; 
	}
	
	@Override
	public Ticketsip getPlusRecentTicketsip()
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
	
		Criteria c = session.createCriteria(Ticketsip.class);
		c.addOrder(Order.desc("date1")); 
		c.setMaxResults(1);

		List<Ticketsip> l = c.list();
		
		if (l.size() > 0)
			return (Ticketsip) c.list().iterator().next();
		else
			return null;
	}

	@Override
	public long getNombreTicketEnBase()
	{
		// The HQL count is read from the first row of the iterator and cast to Long.
		return (Long) this.getHibernateTemplate().iterate("select count(*) from Ticketsip").next();
	}
	
	@Override
	public long getNombrePosteDifferentDansTIcketsip()
	{
		// SQL COUNT(DISTINCT ...) ignores nulls, so tickets with no postesip are not counted.
		return (Long) this.getHibernateTemplate().iterate("SELECT count(DISTINCT postesip) FROM Ticketsip").next();
	}

	@Override
	public List<Ticketsip> getTicketParAbonnesId(Integer abonneId, Periode periode, Analysesip analysesip)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		Criteria c = session.createCriteria(Ticketsip.class);
		Criterion localAddress = Restrictions.eq("idcle", abonneId);
	
		// sqlRestriction inserts the fragment verbatim into the WHERE clause, ANDed with the other
		// criteria, so it must be valid SQL for the underlying database.
		Criterion periodeSql = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
		Criterion analysesipSql = Restrictions.sqlRestriction(analysesip.getConditionSql("", false, false, true));

		c.add( localAddress );
		c.add( periodeSql );
		c.add( analysesipSql );
		
		c.addOrder(Order.asc("date1"));

		c.setMaxResults( TicketsipDao.MAX_TICKETSIP_RESULT );

		return c.list();
	}
	
	/**
	 * Returns the column named alias from the first row, or 0 when there is no row or any
	 * exception occurs. For example, "SELECT count(*) AS nb FROM ..." with alias "nb" returns the
	 * count.
	 */
	@Override
	public int execSelectCount(String requete, String alias)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
			
		PreparedStatement pstmt = null;
		try
		{
			Connection c = session.connection();
			pstmt = c.prepareStatement(requete);
			ResultSet rs = pstmt.executeQuery();
			if (!rs.next()) return 0;
			return rs.getInt(alias);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			fermer(pstmt);
		}
		
		return 0;
	}
	
	@Override
	public List<AbonnesCumulSip> getCumulParRequete(String requete, boolean limit)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
			
		List<AbonnesCumulSip> retour = new ArrayList<AbonnesCumulSip>();
		PreparedStatement pstmt = null;
		
		try
		{
			Connection c = session.connection();
		
			if (limit)
			{
				// The cap is appended to the end of the caller's text, so requete must not already
				// end in LIMIT or a semicolon. For example, "SELECT ... ORDER BY x" becomes
				// "SELECT ... ORDER BY x LIMIT 3000".
				requete+=" LIMIT "+MAX_TICKETSIP_RESULT;
			}
			
			pstmt = c.prepareStatement(requete);	
			ResultSet rs = pstmt.executeQuery();

			ResultSetMetaData rsm = rs.getMetaData(); 
			int nombreColonne = rsm.getColumnCount();
			
			// Maps each column label to its Java class name. Insertion order keeps the result-set
			// column order, and two columns sharing a label collapse into one entry.
			Map<String,String> nomsTypesColonnes = new LinkedHashMap<String,String>();
			char typeAboSurCol = '1';

			for (int i = 1; i <=nombreColonne;i++)
			{
				String colLabel = rsm.getColumnLabel(i);
				nomsTypesColonnes.put(colLabel,rsm.getColumnClassName(i));
			}
				
			while ( rs.next() )
			{
				AbonnesCumulSip a = new AbonnesCumulSip();
				
				Iterator iterator = nomsTypesColonnes.keySet().iterator();

				while (iterator.hasNext())
				{
					String colonne = (String) iterator.next();
					// For each column, BeanInspector receives the new object, the current row, the
					// column label and the class name read from the metadata.
					BeanInspector.populateFieldWithResultSet(a,rs,colonne,nomsTypesColonnes.get(colonne));
				}
					
				retour.add( a );
			}
				
		}
		catch (Exception ex)
		{
			// Rows mapped before the failure stay in retour, so the caller may get a partial list
			// instead of an error.
			ex.printStackTrace();
		}
		finally
		{
			fermer(pstmt);
		}
		
		return retour;
	}

	
	@Override
	public List<Ticketsip> getTicketParAbonnesIdNcomp(Integer abonneId, String ncomp, Analysesip analysesip, Periode periode,
			int tailleBlock, int debutBlock, String search, String orderByCol, boolean asc)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		Criteria c = session.createCriteria(Ticketsip.class);

		Criterion periodeSql = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
		Criterion analysesipSql = Restrictions.sqlRestriction(analysesip.getConditionSql("", false, false, true));

		// When all five conditions hold (flux 3, entity 1 from the directory with a non-null,
		// non-zero idcle1, entity 2 selected and from the directory), abonneId and ncomp are not
		// applied. In every other case both are required.
		if (analysesip.getFlux()==3 && analysesip.isEntite1Annuaire() && analysesip.getIdcle1()!=null && analysesip.getIdcle1()!=0 && analysesip.isEntite2SelectChecked() && analysesip.isEntite2Annuaire())
		{
			//dans ce cas, pas de filtre sur idcle et ncomp
		}
		else
		{
			Criterion idcleClause = Restrictions.eq("idcle", abonneId);
			Criterion ncompClause = Restrictions.eq("ncomp", ncomp);
			c.add( idcleClause );
			c.add( ncompClause );
		}		
		
		c.add( periodeSql );
		c.add( analysesipSql );
		
		// orderByCol must name a Ticketsip property.
		if (asc)
			c.addOrder(Order.asc(orderByCol));
		else
			c.addOrder(Order.desc(orderByCol));
		
		// A tailleBlock of 0 or less means no page size; debutBlock is a zero-based offset. For
		// example, tailleBlock 50 with debutBlock 100 returns rows 101 to 150 of the sorted
		// result.
		if (tailleBlock > 0)
			c.setMaxResults( tailleBlock );

		c.setFirstResult( debutBlock );
		
		return c.list();
	}

	@Override
	public List<Ticketsip> getTicketParAbonnesPosteNcomp(String poste, String ncomp, Analysesip analysesip, Periode periode,
			int tailleBlock, int debutBlock, String search, String orderByCol, boolean asc)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		Criteria c = session.createCriteria(Ticketsip.class);
		// Filters on postesip and ncomp, not on idcle.
		Criterion idcleClause = Restrictions.eq("postesip", poste);
		Criterion ncompClause = Restrictions.eq("ncomp", ncomp);

		Criterion periodeSql = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
		Criterion analysesipSql = Restrictions.sqlRestriction(analysesip.getConditionSql("", false, false, true));

		c.add( idcleClause );
		c.add( ncompClause );
		c.add( periodeSql );
		c.add( analysesipSql );
		if (asc)
			c.addOrder(Order.asc(orderByCol));
		else
			c.addOrder(Order.desc(orderByCol));
		
		if (tailleBlock > 0)
			c.setMaxResults( tailleBlock );
		
		c.setFirstResult( debutBlock );
		
		return c.list();
	}

	@Override
	public List<Ticketsip> getTicketParLocalAddress(String ip, Periode periode, Analysesip analysesip)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		Criteria c = session.createCriteria(Ticketsip.class);
		Criterion localAddress = Restrictions.eq("localaddress", ip);
	
		Criterion periodeSql = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
		Criterion analysesipSql = Restrictions.sqlRestriction(analysesip.getConditionSql("", false, false, true));

		c.add( localAddress );
		c.add( periodeSql );
		c.add( analysesipSql );
		
		c.addOrder(Order.asc("date1"));

		c.setMaxResults( TicketsipDao.MAX_TICKETSIP_RESULT );

		return c.list();
	}
	
	@Override
	public List<Ticketsip> getTicketParIds(Integer[] ids)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		Criteria c = session.createCriteria(Ticketsip.class);

		// Matches tickets whose compteur is one of ids. Results come back in date1 order, not in
		// the order of the array.
		Criterion in = Restrictions.in("compteur",ids);
		
		c.add( in );

		c.addOrder(Order.asc("date1"));
		c.setMaxResults( TicketsipDao.MAX_TICKETSIP_RESULT );

		return c.list();
	}

	@Override
	public List<Ticketsip> getTicketParPostesip(String poste, Periode periode, Analysesip analysesip)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		Criteria c = session.createCriteria(Ticketsip.class);
		Criterion localAddress = Restrictions.eq("postesip", poste);
	
		Criterion periodeSql = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
		Criterion analysesipSql = Restrictions.sqlRestriction(analysesip.getConditionSql("", false, false, true));

		c.add( localAddress );
		c.add( periodeSql );
		c.add( analysesipSql );
		
		c.addOrder(Order.asc("date1"));

		c.setMaxResults( TicketsipDao.MAX_TICKETSIP_RESULT );

		return c.list();
	}
	
	/**
	 * Returns the first Backupsql whose tableau matches, or null when none does.
	 */
	private Backupsql getBackupSqlParTableau(Integer typeTableau)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		Criteria c = session.createCriteria(Backupsql.class);
		Criterion tabEq = Restrictions.eq("tableau", typeTableau);
		c.add( tabEq );
	
		List l = c.list();
		
		if (l!=null && l.size()>0)
			return (Backupsql) l.iterator().next();
		else
			return null;
	}
	
	/**
	 * sauvegarde une requete
	 * @param req
	 */
	@Override
	public void saveBackupSql(String req, Integer typeTableau)
	{
		// Upsert keyed by tableau. An existing row is changed in place and written when the
		// session flushes; otherwise a new row is saved.
		Backupsql b = getBackupSqlParTableau(typeTableau);
		if (b!=null)
		{
			b.setReq(req);
		}
		else
		{
			b = new Backupsql();
			b.setTableau(typeTableau);
			b.setReq(req);
			this.getHibernateTemplate().save(b);
		}
	}

	@Override
	public List<Ticketsip> getTicketsipParDate(Date deb, Date fin) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		// HQL BETWEEN includes both ends, so tickets stamped exactly at deb or fin are returned.
		String hql = "from Ticketsip where date1 BETWEEN :deb AND :fin";
		Query q = session.createQuery(hql).setTimestamp("deb", new java.sql.Timestamp( deb.getTime() )).setTimestamp("fin", new java.sql.Timestamp( fin.getTime() ));
		return q.list();
		
		
	}



}
