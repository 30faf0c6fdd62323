/*
 * Runs database maintenance and consistency work through the Hibernate session bound to the
 * current context. The work takes three forms: stored-procedure calls for the consistency passes
 * and the cleanup, an HQL named-query update, and plain JDBC for a schema drop and a
 * connection-metadata read. Each method takes the current session from the session factory, so a
 * session must already be bound when it is called. The JDBC calls use that session's own
 * connection, so they share its transaction. Most methods print exceptions instead of passing them
 * on; setCoherenceAnnuaireHB has no catch, so its failures reach the caller.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.dao.IOutilsDao;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class OutilsDao extends HibernateDaoSupport implements IOutilsDao
{
	@Override
	public void setCoherenceAnnuaire(Integer inTable,
			Integer inMode,
			Date inDateDeb,
			Date inDateFin)
	{
		// getCurrentSession does not open a session of its own; it depends on one already bound to
		// the current context.
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		try
		{
			// JDBC escape syntax with four positional parameters, bound in this order: table,
			// mode, start date, end date.
			CallableStatement stmt = session.connection().prepareCall("{call vtp_stats.coherence(?,?,?,?)}");

			// A null inTable or inMode throws here, before the procedure runs; the catch below
			// prints the error and the method returns normally.
			stmt.setInt(1, inTable.intValue());
			stmt.setInt(2, inMode.intValue());

			//Verbose pour le debugage
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			System.out.println("Lancement requete native coh\ufffdrence totale");
			System.out.println("db=" + sdf.format(inDateDeb));
			System.out.println("df=" + sdf.format(inDateFin));

			// The millisecond value is copied into a Timestamp, so the time of day that the debug
			// lines print also reaches the procedure. For example, a value printed as 01/02/2020
			// 14:30:00 is passed with 14:30:00 intact.
			stmt.setTimestamp(3, new Timestamp(inDateDeb.getTime()));
			stmt.setTimestamp(4, new Timestamp(inDateFin.getTime()));

			System.out.println("Debut de la requ\ufffdte");
			//Execution de la procedure
			stmt.execute();
			System.out.println("Fin de la requ\ufffdte");
		}
		catch (Exception e)
		{e.printStackTrace();}

		return;
	}

	// Version avec requetes Hibernate
	@Override
	public void setCoherenceAnnuaireHB(Integer inTable,
			Integer inMode,
			Date inDateDeb,
			Date inDateFin)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		// The named query comes from the Hibernate mapping and must declare the parameters
		// inDateDeb and inDateFin; binding a name it lacks fails.
		Query query = session.getNamedQuery("ticket.coherence");
		// The millisecond values are copied into plain java.util.Date objects and then bound with
		// setTimestamp, which keeps the time of day.
		java.util.Date deb = new java.util.Date();
		deb.setTime(inDateDeb.getTime());
		java.util.Date fin = new java.util.Date();
		fin.setTime(inDateFin.getTime());
		query.setTimestamp("inDateDeb", deb);
		query.setTimestamp("inDateFin", fin);
		// executeUpdate returns the number of rows the bulk statement changed; there is no catch,
		// so errors propagate to the caller.
		System.out.println("NB ENR. MODIFIE =" + query.executeUpdate());


		return;
	}



	@Override
	public void setSauvegardeBaseCommunication(int mode)
	{
	}

	@Override
	public void setSauvegardeBaseParametrage(int mode)
	{
	}

	@Override
	public Map<String, String> getProprieteesConnexion()
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The map is created before the try, so a failure still returns a map: empty if the
		// metadata read fails, or holding only "url" if only getUserName fails.
		Map<String, String> proprietees = new HashMap<String, String>();
		try {
			DatabaseMetaData donnees = session.connection().getMetaData();
			proprietees.put("url", donnees.getURL() );
			proprietees.put("userName", donnees.getUserName() );
			System.out.println("--DAO username=" + donnees.getUserName() );
		} catch (HibernateException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return proprietees;
	}

	@Override
	public void setDeleteSchemaEnCascade(String schema)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection con = session.connection();
		Statement st;
		try {
			st = con.createStatement();
			// CASCADE drops the schema together with every object inside it. The name is inserted
			// into the statement text exactly as given.
			st.execute( "DROP SCHEMA " + schema + " CASCADE ");
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setNettoyageComplet()
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		System.out.println("VACUUM");

		try
		{
			// Calls the stored procedure vac() with no parameters, on the session's connection.
			CallableStatement stmt = session.connection().prepareCall("{call vac()}");
			System.out.println("Debut de la requ\ufffdte VACUUM");
			//Execution de la procedure
			stmt.execute();
			System.out.println("Fin de la requ\ufffdte VACUUM");
		}
		catch (Exception e)
		{e.printStackTrace();}

		return;
	}

	@Override
	public void setCoherenceSipAnnuaire(Integer inMode,Date inDateDeb, Date inDateFin)
	{
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		try
		{
			// Same pattern as setCoherenceAnnuaire, but with three parameters: mode first, then
			// the start and end timestamps. No table argument is passed.
			CallableStatement stmt = session.connection().prepareCall("{call vtp_stats.coherencesip2(?,?,?)}");
			stmt.setInt(1, inMode.intValue());

			// Verbose pour le debugage
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			System.out.println("Lancement requete native coh\ufffdrence sip totale");
			System.out.println("db=" + sdf.format(inDateDeb));
			System.out.println("df=" + sdf.format(inDateFin));

			stmt.setTimestamp(2, new Timestamp(inDateDeb.getTime()));
			stmt.setTimestamp(3, new Timestamp(inDateFin.getTime()));


			System.out.println("Debut de la requ\ufffdte");
			//Execution de la procedure
			stmt.execute();
			System.out.println("Fin de la requ\ufffdte");
		}
		catch (Exception e)
		{e.printStackTrace();}

		return;
	}


}
