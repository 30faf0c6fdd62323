/*
 * Reads, writes and deletes raw ticket rows (Ticketbrut), using Hibernate criteria, HQL, and plain
 * JDBC on the connection of the current Hibernate session. Lookups return the oldest or newest row
 * by date1, the rows between two dates sorted by sourceacqtic then date1 (whole or one page at a
 * time), or the oldest ids. Deletions work by date range, by linked ticket or by a cut-off date.
 * Most methods call getCurrentSession, so they must run where a current session is bound, and the
 * JDBC variants share that session's connection and transaction.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.dao.ITicketbrutDao;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class TicketbrutDao extends HibernateDaoSupport implements
		ITicketbrutDao {

	@Override
	public Ticketbrut getPlusVieuxTicketbrut() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Ticketbrut.class);
		// Ascending date1 with a one-row limit yields the earliest ticket; an empty table gives
		// null.
		c.addOrder(Order.asc("date1"));
		c.setMaxResults(1);

		List<Ticketbrut> l = c.list();
		if (l.size() > 0)
			return (Ticketbrut) c.list().iterator().next();
		else
			return null;
	}

	@Override
	public Ticketbrut getPlusRecentTicketbrut() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Ticketbrut.class);
		// Descending order makes the single row the latest one by date1; null when the table is
		// empty.
		c.addOrder(Order.desc("date1"));
		c.setMaxResults(1);

		List<Ticketbrut> l = c.list();
		if (l.size() > 0)
			return (Ticketbrut) c.list().iterator().next();
		else
			return null;
	}

	@Override
	public Ticketbrut getTicketbrutParId(Integer id) {
		// load may hand back an uninitialised proxy without querying, so an unknown id fails only
		// when the proxy is first used, not by returning null.
		return (Ticketbrut) getHibernateTemplate().load(Ticketbrut.class, id);
	}

	@Override
	public void saveTicket(Ticketbrut t) {
	// Suppression caractère parasites
		t.setTicketbrut(t.getTicketbrut().replaceAll(Character.toString((char)0), " "));
		// saveOrUpdate inserts a new entity or updates one that already carries an identifier.
		getHibernateTemplate().saveOrUpdate(t);
		
	}

	@Override
	public List<Ticketbrut> getTicketbrutParDate(Date deb, Date fin) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Ticketbrut  where date1 >= :deb and date1 <= :fin order by sourceacqtic asc,date1 asc";
		// Returns every ticket whose date1 lies between deb and fin.
		Query query = session.createQuery(hql);
		// Both bounds keep their time of day and both ends are inclusive, so a row stamped exactly
		// at fin is returned.
		query.setTimestamp("deb", deb);
		query.setTimestamp("fin", fin);

		List donnees = query.list();
		return donnees;
	}

	@Override
	public void deleteJoursTicket(Date dateplusvieux) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c = session.connection();
		PreparedStatement pstmt;
		try {
			// The cut-off is written into the SQL as the date's text form, and every row with
			// date1 at or before it is removed; an SQLException is printed and not rethrown, so
			// the caller gets no result or error.
			pstmt = c.prepareStatement("delete from vtp_config.ticketbrut where date1 <= '" + dateplusvieux + "'");
			pstmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Suppression de tous les tickets entrant compris entre deux dates
	 * @param deb
	 * @param fin
	 * @return: le nombre de lignes supprimées
	 */
	@Override
	public Integer deleteTicketBrut(Date deb, Date fin,Integer sourceAcq,boolean isTicketNonTraite) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The date range is always applied; operateur = 100 is added for untreated tickets only,
		// and the source filter unless sourceAcq is -1.
		StringBuilder hql = new StringBuilder("delete from "
				+ "Ticketbrut  where date1 >= :deb and date1 <= :fin ");
		if(isTicketNonTraite)
			hql.append(" and operateur = 100");
		// sourceAcq must not be null, since comparing it with -1 unboxes it.
		if(sourceAcq !=-1)
			hql.append(" and sourceacqtic = :sourceacqtic");
		Query query = session.createQuery(hql.toString());
		query.setTimestamp("deb", deb);
		query.setTimestamp("fin", fin);
		// The parameter is bound under the same test that added it, because Hibernate fails on a
		// bound name absent from the query or on a named parameter left unbound.
		if(sourceAcq !=-1)
			query.setInteger("sourceacqtic", sourceAcq);
		// Returns the number of deleted rows; a bulk HQL delete bypasses the session, so already
		// loaded Ticketbrut objects are not refreshed.
		return query.executeUpdate();
		
	}

	/**
	 * Suppression du tiket brut correspondant au ticket passé en paramètre
	 * @param idTic
	 * 
	 */
	@Override
	public void deleteTicketBrutParIdTicket(
			Integer idTic) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Matches on the compteur of the associated ticket, reached through the ticket path.
		String hql = "delete from "+
				"Ticketbrut  where ticket.compteur= :id";
		Query query = session.createQuery(hql);
		query.setInteger("id", idTic);
		query.executeUpdate();
		
		
	}

	@Override
	public List<Ticketbrut> getTicketbrutParDateEtParPaquet(Date deb, Date fin,Integer firstResult,Integer maxResult) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Pending changes are written, then all loaded objects are detached, so reading a large
		// range page by page does not keep every earlier page in the session.
		session.flush();
		session.clear();
		
		String hql = "from Ticketbrut  where date1 >= :deb and date1 <= :fin order by sourceacqtic asc,date1 asc";
		// firstResult is a zero-based offset and maxResult the page size: 200 and 100 give rows
		// 201 to 300 of the sorted range.
		Query query = session.createQuery(hql).setFirstResult(firstResult).setMaxResults(maxResult);
		query.setTimestamp("deb", deb);
		query.setTimestamp("fin", fin);
		return query.list();
		
		
	}

	@Override
	public Connection getConnexion() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c  = null;
		try {
			// Returns null if getting the connection throws, so callers must check the result.
			c = session.connection();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return c;
	
	}

	@Override
	public List<Ticketbrut> getTicketbrutParDateEtParPaquetJDBC(Date deb,Date fin, Integer firstResult,
			Integer maxResult) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c  = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		List<Ticketbrut> tbs = new ArrayList<Ticketbrut>();
		
		try {
			try {
				c = session.connection();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Reads only three columns into new, unattached Ticketbrut objects, leaving date1
				// and the identifier unset. LIMIT takes maxResult and OFFSET takes firstResult,
				// which is why parameter 3 is maxResult: 100 and 200 again read rows 201 to 300.
				ps = c.prepareStatement("select ticketbrut,sourceacqtic,formatticket from vtp_config.ticketbrut where date1 >= ? and date1 <= ? order by sourceacqtic asc,date1 asc LIMIT ? OFFSET ?");
				// Both bounds are bound as timestamps so their time part is kept.
				ps.setTimestamp(1, new Timestamp(deb.getTime()));
				ps.setTimestamp(2, new Timestamp(fin.getTime()));
				ps.setInt(3, maxResult);
				ps.setInt(4, firstResult);
				rs = ps.executeQuery();
				while(rs != null && rs.next()){
					Ticketbrut tb = new Ticketbrut();
					String codeTB = rs.getString(1);
					tb.setTicketbrut(codeTB);
					int sourceacq = rs.getInt(2);
					tb.setSourceacqtic(sourceacq);
					int format = rs.getInt(3);
					tb.setFormatticket(format);
					tbs.add(tb);
				}
			}finally{
				if(rs != null)
					rs.close();
				if(ps != null)
					ps.close();
				// The connection belongs to the current Hibernate session and is left open.
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, including while closing, reaches the caller wrapped in a
			// RuntimeException.
			throw new RuntimeException(ex);
		}
		return tbs;
	}

	@Override
	public ResultSet getTicketbrutParDateEtParPaquetJDBCOptimise(Date pDateDebut,Date pDateFin,Integer pFirstResult,Integer pMaxResult,Integer pSourceAcq,boolean isTicketNonTraite){
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c  = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Ticketbrut> tbs = new ArrayList<Ticketbrut>();
		try {
			c = session.connection();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			StringBuilder req = new StringBuilder("select ticketbrut,sourceacqtic,formatticket from vtp_config.ticketbrut");
			// Bounds are formatted to the second into SQL literals, so their milliseconds are
			// dropped.
			req.append("  where date1 >= '").append(sdf.format(pDateDebut)).append("' ");
			req.append(" and date1 <= '").append(sdf.format(pDateFin)).append("'");
			if(isTicketNonTraite)
				req.append(" and operateur = 100");
			// -1 means every source and operateur = 100 selects untreated tickets, the same
			// filters deleteTicketBrut applies.
			if(pSourceAcq !=-1)
				req.append(" and sourceacqtic = ").append(pSourceAcq);
			req.append(" order by sourceacqtic asc,date1 asc LIMIT ").append(pMaxResult).append(" OFFSET ").append(pFirstResult);	
			ps = c.prepareStatement(req.toString());
			rs = ps.executeQuery();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		// The ResultSet is returned open and the caller must close it and its statement; an
		// exception is passed on to the caller.
		return rs;
		
	}

	/**
	 * Retourne les {nbreMax} plus vieux id de ticketbrut
	 * @param nbreMax
	 * @return
	 */
	@Override
	public LinkedList<Object[]> getXPlusVieuxIDTicket(int nbreMax) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c=session.connection();
		LinkedList<Object[]> result= new LinkedList<Object[]>();

		try {
			// Returns up to nbreMax arrays of compteur (Integer) and date1 (Timestamp), oldest
			// first; after an SQLException the rows read so far are returned.
			PreparedStatement pstmt = c.prepareStatement("select compteur,date1 from vtp_config.Ticketbrut order by date1 asc limit "+nbreMax);
			ResultSet rs=pstmt.executeQuery();
			while(rs.next()){
				Object [] line = new Object[2];
				line[0]=rs.getInt(1);
				line[1]=rs.getTimestamp(2);
				result.add(line);
			}
			return result;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;		
	}

}
