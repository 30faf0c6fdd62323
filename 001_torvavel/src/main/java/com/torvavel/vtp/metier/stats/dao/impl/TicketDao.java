/*
 * Reads, counts, deletes and updates call ticket records and their subscribers in the statistics
 * schema, through Hibernate Criteria, HQL, and raw JDBC on the session's connection. Most list
 * queries put together the same filters: call direction `es`, a hierarchy level identifier or a
 * domain's level-1 identifiers, exclusion of subscribers with apurger = 1, and optional period,
 * search and workshop SQL fragments. They then pick an ordering and a row cap or block window. A
 * level identifier is mapped to its idnivN column by length divided by three, through
 * criterionNiveau, conditionNivEgal or conditionNivAlias depending on the query style. Most
 * methods work on the Hibernate current session, so callers must run where one is bound. Several
 * methods hand back an open ResultSet whose statement stays open.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.Parfaisceau;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.Raised.BlockQueryRunner;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.SourceacqLight;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.AbonnesTicket;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Backupsql;
import com.torvavel.vtp.metier.stats.Formatselection;
import com.torvavel.vtp.metier.stats.Formattype;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.TicketAbonne;
import com.torvavel.vtp.metier.stats.TicketExabonnes;
import com.torvavel.vtp.metier.stats.TicketLightTB;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;
import com.torvavel.vtp.metier.stats.dao.ITicketDao;
import com.torvavel.vtp.metier.util.BeanInspector;
import com.torvavel.vtp.metier.util.DateUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Built on Spring's HibernateDaoSupport, so getHibernateTemplate needs a session factory injected
 * before any method here is called.
 */
public class TicketDao extends HibernateDaoSupport implements ITicketDao {
	/**
	 * Row cap for non-paged, non-"hit" Criteria lists; the JDBC variants hard-code 10000 in their
	 * LIMIT and fetch size, so changing this constant does not change them.
	 */
	public static final int MAX_RESULT = 10000;

	/**
	 * HibernateTemplate.get returns null when no row has this id instead of throwing.
	 */
	@Override
	public Ticket getTicketParId(Integer id) {
		return (Ticket) getHibernateTemplate().get(Ticket.class,id);
	}

	/**
	 * saveOrUpdate inserts a transient ticket and updates a detached one; nothing is flushed here,
	 * so the write reaches the database at the next flush or commit.
	 */
	@Override
	public void saveTicket(Ticket t) {
		getHibernateTemplate().saveOrUpdate(t);
	}

	/**
	 * Unlike saveTicket, this commits the current session's transaction directly instead of
	 * leaving that to the surrounding transaction, so work done earlier in the same transaction is
	 * committed too.
	 */
	@Override
	public void saveTicketAndCommit(Ticket t) {
		getHibernateTemplate().saveOrUpdate(t);
		getHibernateTemplate().getSessionFactory().getCurrentSession().getTransaction().commit();
	}

	@Override
	public long getNombreTicketEnBase() {
		// count(*) always yields exactly one row, so next() on the iterator returns the total as a
		// Long.
		return (Long) getHibernateTemplate().iterate("select count(*) from Ticket").next();
	}

	@Override
	public long getNombreTicketNonTraite() {
		// Counts tickets whose operateur is 100; getTicketNonTraite and deleteTicket with
		// isTicketNonTraite use the same value.
		return (Long) getHibernateTemplate().iterate("select count(*) from Ticket where operateur="+100).next();
	}

	@Override
	public Ticket getPlusVieuxTicket() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Ticket.class);
		c.addOrder(Order.asc("date1"));
		c.setMaxResults(1);
		
		// setMaxResults(1) limits the list to at most one element, the smallest date1; an empty
		// table gives an empty list and the method returns null.
		List<Ticket> l = c.list();
		if(l.size()>0){
			return (Ticket) c.list().iterator().next();
		}
		return null;
	}

	/**
	 * Returns a two-slot array with compteur as Integer and date1 as Timestamp for the earliest
	 * date1. It returns null both for an empty table and on an SQLException, so callers cannot
	 * tell the two apart.
	 */
	@Override
	public Object[] getPlusVieuxIDTicket() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c = session.connection();
		try {
			PreparedStatement pstmt = c.prepareStatement("select compteur,date1 from vtp_stats.Ticket order by date1 asc limit 1");
			ResultSet rs = pstmt.executeQuery();
			if(!rs.next()){
				return null;
			}
			Object[] result = new Object[2];
			result[0] = rs.getInt(1);
			result[1] = rs.getTimestamp(2);
			
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int deleteJoursTicket(java.sql.Date dateplusvieux) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c = session.connection();
		try {
			// Removes every ticket whose date1 is on or before the given day;
			// java.sql.Date.toString puts the day into the SQL as a 'yyyy-mm-dd' literal. The
			// result is the JDBC update count, and an SQLException also yields 0, the same as
			// deleting nothing.
			PreparedStatement pstmt = c.prepareStatement("delete from vtp_stats.Ticket where date1 <= '" + dateplusvieux + "'");
			return pstmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Mirror of getPlusVieuxIDTicket that sorts descending, so the array holds the compteur and
	 * date1 of the most recent ticket, or null when there is none or the query fails.
	 */
	@Override
	public Object[] getPlusJeuneIDTicket() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c = session.connection();
		try {
			PreparedStatement pstmt = c.prepareStatement("select compteur,date1 from vtp_stats.Ticket order by date1 desc limit 1");
			ResultSet rs = pstmt.executeQuery();
			if(!rs.next()){
				return null;
			}
			Object[] result = new Object[2];
			result[0] = rs.getInt(1);
			result[1] = rs.getTimestamp(2);
			
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public LinkedList<Object[]> getXPlusVieuxIDTicket(int nbreMax) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c = session.connection();
		LinkedList<Object[]> result = new LinkedList<Object[]>();
		Object[] line;
		try {
			// nbreMax goes straight into the LIMIT clause. Rows come back oldest first as
			// [compteur, date1] pairs. If reading fails, whatever was collected before the error
			// is returned.
			PreparedStatement pstmt = c.prepareStatement("select compteur,date1 from vtp_stats.Ticket order by date1 asc limit " + nbreMax);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				line = new Object[2];
				line[0] = rs.getInt(1);
				line[1] = rs.getTimestamp(2);
				result.add(line);
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			return result;
		}
	}

	@Override
	public Ticket getPlusRecentTicket() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Ticket.class);
		// Same as getPlusVieuxTicket but sorted descending, so the single row kept is the latest
		// date1.
		c.addOrder(Order.desc("date1"));
		c.setMaxResults(1);
		
		List<Ticket> l = c.list();
		if(l.size()>0){
			return (Ticket) c.list().iterator().next();
		}
		return null;
	}

	/**
	 * Loads typeACharger rows joined to their subscriber for one call direction and one hierarchy
	 * node, in blocks. typeACharger must map an abonnes association and the properties es, cout,
	 * conversation, sonnerie and postetic. The first true hit flag picks a descending top-50
	 * ordering; otherwise rows are ordered by postetic. In hit mode only the block starting at 0
	 * returns data. In normal mode tb false caps at MAX_RESULT and ignores the block arguments,
	 * while tb true pages: debutBlock 200 with tailleBlock 100 returns rows 201 to 300.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List getTicketAbonnesParTypeAppelEtParNiveauParBlock(Integer type, String idNiv, Periode periode, RechercheSQL recherche, Class typeACharger, Atelier atelier, boolean hitCout, boolean hitDuree, boolean hitSonnerie, boolean tb, int debutBlock, int tailleBlock) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(typeACharger);
		// The alias lets later restrictions refer to subscriber columns as abonnes.xxx; the same
		// alias name is used by criterionNiveau.
		c.createAlias("abonnes","abonnes");
		
		Criterion crit = Restrictions.eq("es", type);
		// Picks abonnes.idnivN with N equal to the identifier length divided by three; for example
		// a 9-character idNiv filters on abonnes.idniv3.
		Criterion nivEq = criterionNiveau(idNiv);
		
		// Exactly one ordering is applied; when several hit flags are true, cout wins over
		// conversation, which wins over sonnerie.
		if(hitCout){
			c.addOrder(Order.desc("cout"));
		}else if(hitDuree){
			c.addOrder(Order.desc("conversation"));
		}else if(hitSonnerie){
			c.addOrder(Order.desc("sonnerie"));
		}else{
			c.addOrder(Order.asc("postetic"));
		}
		
		
		// Drops tickets whose subscriber has apurger equal to 1; rows with any other value stay.
		Criterion critAPurger = Restrictions.ne("abonnes.apurger",1);
		c.add(critAPurger);
		c.add(crit);
		
		if(periode!=null){
			// The period arrives as a ready-made SQL fragment, so it must use column names that
			// resolve in Hibernate's generated SQL.
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(recherche!=null){
			String conditionRecherche = recherche.construitConditionsSQL();
			if(conditionRecherche!=null && conditionRecherche.trim().length()>0){
				// Hibernate's Criteria SQL aliases the root table as this_, so a search fragment
				// that qualifies codeaffaire with ticket is rewritten to use this_ before it goes
				// into sqlRestriction.
				conditionRecherche = conditionRecherche.replace("ticket.codeaffaire", "this_.codeaffaire");
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				// Only a bare codeaffaire is qualified. Without the indexOf check, a fragment
				// already holding this_.codeaffaire would become this_.this_.codeaffaire.
				if(conditionAtelierTic.indexOf("this_.codeaffaire")==-1){
					conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "this_.codeaffaire");
				}
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			// The subscriber-side workshop fragment is added unchanged, so its column names must
			// already resolve in the generated SQL.
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.add(nivEq);
		if(hitCout||hitDuree||hitSonnerie){
			// Hit lists are a single top-50 page, so any block after the first returns an empty
			// list, which lets a block loop stop after one round.
			if(debutBlock!=0){
				return new ArrayList<TicketAbonne>();
			}
			c.setMaxResults(50);
		}else{
			if(!tb){
				c.setMaxResults(MAX_RESULT);
			}else{
				c.setFirstResult(debutBlock);
				c.setMaxResults(tailleBlock);
			}
		}
		
		return c.list();
	}

	/**
	 * Same selection as the Criteria versions, but built as plain SQL so that only the columns
	 * chosen in format are read. Each row is then mapped by column label into a new TicketAbonne
	 * holding a new Abonnes and SourceacqLight. It returns an empty list on SQLException. Unlike
	 * the Criteria path, search and workshop fragments are inserted as written, with the ticket
	 * and abonnes table names.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List getTicketAbonnesParTypeAppelEtParNiveauOptimise(Integer type, String idNiv, Periode periode, RechercheSQL recherche, Class typeACharger, Atelier atelier, boolean hitCout, boolean hitDuree, boolean hitSonnerie, boolean tb, Formattype format) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c = session.connection();
		
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select " + this.buildSelectClause(format));
			
			// Subscribers and tickets are matched on idcle; the source join is added only when a
			// selected field names sourceacq.libelle, so its label column exists only then.
			String from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
			if(this.hasSelection(format,"sourceacq.libelle")){
				from += " inner join vtp_config.sourceacq on (ticket.sourceacqtic = sourceacq.sourceacq) ";
			}
			
			sb.append(from);
			
			sb.append(" where ");
			sb.append(" es = " + type);
			String conditionNiv = conditionNivEgal(idNiv);
			// The level condition holds the only ? placeholder in the statement, bound to idNiv
			// further down. For that reason the period, search and workshop fragments are inlined
			// as text and must not contain placeholders.
			sb.append(" AND " + conditionNiv);
			sb.append(" AND abonnes.apurger <> 1 ");
		
			if(periode != null){
				sb.append(" AND " + periode.getConditionPostgreSql());
			}
			
			if(recherche != null){
				String conditionRecherche = recherche.construitConditionsSQL();
				if(conditionRecherche!=null && conditionRecherche.trim().length()>0){
					sb.append(" AND " + conditionRecherche);
				}
			}
			
			if(atelier != null){
				String conditionAtelierTic = atelier.getReqticket();
				if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
					sb.append(" AND " + conditionAtelierTic);
				}
				
				String conditionAtelierAb = atelier.getReqabonnes();
				if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
					sb.append(" AND " + conditionAtelierAb);
				}
			}
			
			if(hitCout){
				sb.append(" order by cout desc ");
			}else if(hitDuree){
				sb.append(" order by conversation desc ");
			}else if(hitSonnerie){
				sb.append(" order by sonnerie desc ");
			}
			else{
				sb.append(" order by postetic asc ");
			}
			
			// Hit orderings keep 50 rows, and normal mode without tb keeps 10000; with tb there is
			// no LIMIT, and the whole result is streamed through the fetch size.
			if(hitCout||hitDuree||hitSonnerie){
				sb.append(" LIMIT 50 ");
			}else{
				if(!tb){
					sb.append(" LIMIT 10000");
				}
			}
			
			String requete = sb.toString(); 
			System.out.println("> REQUETE = " +requete);
			// A forward-only, read-only statement with a fetch size of 10000 asks the driver to
			// pull rows in batches rather than all at once.
			PreparedStatement pstmt = c.prepareStatement(requete,java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
			if(conditionNiv!=null){
				pstmt.setString(1, idNiv);
			}
			pstmt.setFetchSize(10000);
	        pstmt.setFetchDirection(ResultSet.FETCH_FORWARD);        
			ResultSet rs = pstmt.executeQuery();
			
			ResultSetMetaData rsm = rs.getMetaData();
			final int nombreColonne = rsm.getColumnCount();
			// A LinkedHashMap keeps the select order. Keys are column labels, so a qualified
			// column such as ticket.codeaffaire is matched by its bare label, and two columns with
			// the same label collapse into one entry.
			Map<String, String> nomsTypesColonnes = new LinkedHashMap<String, String>();
			char typeAboSurCol = '1';
			for(int i=1;i<=nombreColonne;i++){
				String colLabel = rsm.getColumnLabel(i);
				nomsTypesColonnes.put(colLabel, rsm.getColumnClassName(i));
			}
			
			List<TicketAbonne> retour = new ArrayList<TicketAbonne>();
			while(rs.next()){
				TicketAbonne ta = new TicketAbonne();
				Abonnes ab = new Abonnes();
				SourceacqLight source = new SourceacqLight();
				
				ta.setSourceacq(source);
				ta.setAbonnes(ab);
				Iterator iterator = nomsTypesColonnes.keySet().iterator(); 
				while (iterator.hasNext()) {
					String colonne = (String) iterator.next();
					
					// A column whose label contains libelle also fills the source bean. Every
					// column is also offered to both the ticket bean and the subscriber bean, so a
					// label that exists on both fills both.
					if((colonne!=null)&&(colonne.contains("libelle"))){
						BeanInspector.populateFieldWithResultSet(source, rs,colonne,(String)nomsTypesColonnes.get(colonne));
					}
					
					BeanInspector.populateFieldWithResultSet(ta, rs,colonne,(String)nomsTypesColonnes.get(colonne));
					BeanInspector.populateFieldWithResultSet(ab, rs,colonne,(String)nomsTypesColonnes.get(colonne));
					
				}
				
				retour.add(ta);
			}
			// The statement is closed after all rows are read; the result set is only usable up to
			// this point.
			rs.getStatement().close();
			rs.close();
			
			return retour;
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<TicketAbonne>();
		}
	}
	
	/**
	 * Tests each selected champ for containing the searched text, not for equality, so any field
	 * name with "sourceacq.libelle" inside it counts. The format's selection set must not be null.
	 */
	private boolean hasSelection(Formattype format, String champsRechercher){
		Set<Formatselection> list = format.getSelections();
		for (Formatselection formatselection : list) {
			if(formatselection.getChamp().contains(champsRechercher)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Turns the format's selected fields into a SELECT list. Each "Formate" is removed from a
	 * field name. Display-only libelle names are swapped for their id columns, btnTicBrut becomes
	 * compteur, and codeaffaire is qualified with the ticket table; anything else is used as
	 * written. For example, {"libelleIdSiteFormate", "cout"} gives "idsite, cout, es ". Column
	 * order follows the set's iteration order.
	 */
	private String buildSelectClause(Formattype format){
	    Set<Formatselection> list = format.getSelections();
	    final StringBuilder selectClause = new StringBuilder(); 
		
	   
		int i=0;
		boolean isES = false;
		for (Formatselection formatselection : list) {
			final String champs = formatselection.getChamp().replace("Formate", "");
			
			if(champs.trim().equals("es")){
				isES = true;
			}
			
			if(champs.trim().equals("libelleIdGenre")){
				selectClause.append("idgenre");
			}else if(champs.trim().equals("libelleIdFonction")){
				selectClause.append("idfonction");
			}else if(champs.trim().equals("libelleIdFrais")){
				selectClause.append("idfrais");
			}else if(champs.trim().equals("libelleIdSite")){
				selectClause.append("idsite");
			}else if(champs.trim().equals("libelleIdLangue")){
				selectClause.append("idlangue");
			}else if(champs.trim().equals("libelleTypeAbonne")){
				selectClause.append("typeabonne");
			}else if(champs.trim().equals("libelleOperateur")){
				selectClause.append("operateur");
			}else if(champs.trim().equals("libelleIdniv1")){
				selectClause.append("idniv1");
			}else if(champs.trim().equals("libelleIdniv2")){
				selectClause.append("idniv2");
			}else if(champs.trim().equals("libelleIdniv3")){
				selectClause.append("idniv3");
			}else if(champs.trim().equals("libelleIdniv4")){
				selectClause.append("idniv4");
			}else if(champs.trim().equals("libelleIdniv5")){
				selectClause.append("idniv5");
			}else if(champs.trim().equals("libelleIdniv6")){
				selectClause.append("idniv6");
			}else if(champs.trim().equals("libelleIdniv7")){
				selectClause.append("idniv7");
			}else if(champs.trim().equals("libelleIdniv8")){
				selectClause.append("idniv8");
			}else if(champs.trim().equals("libelleIdniv9")){
				selectClause.append("idniv9");
			}else if(champs.trim().equals("btnTicBrut")){
				selectClause.append("compteur");
			}else if(champs.trim().equals("codeaffaire")){
				selectClause.append("ticket.codeaffaire");
			}else{
				selectClause.append(champs);
			}

			i++;
			
			// A comma is added after every item except the last, counted against the set size, so
			// the list never ends with a trailing comma before es is added.
			if(i<list.size()){
				selectClause.append(", ");
			}
			
		}
		
		// es is always added when not selected, so each mapped TicketAbonne carries its call
		// direction.
		if(!isES){
			selectClause.append(", es ");
		}
		
		return selectClause.toString();
	}
	
	/**
	 * Non-paged sibling of the ParBlock variant. Search and workshop fragments are added without
	 * the this_ rewriting, so they must already name columns the way the generated SQL does. With
	 * tb true and no hit flag, no row cap is set.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getTicketAbonnesParTypeAppelEtParNiveau(Integer type, String idNiv, Periode periode, RechercheSQL recherche, Class typeACharger, Atelier atelier, boolean hitCout, boolean hitDuree, boolean hitSonnerie, boolean tb) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(typeACharger);
		c.createAlias("abonnes","abonnes");
		
		Criterion crit = Restrictions.eq("es", type);
		Criterion nivEq = criterionNiveau(idNiv);
		
		if(hitCout){
			c.addOrder(Order.desc("cout"));
		}else if(hitDuree){
			c.addOrder(Order.desc("conversation"));
		}else if(hitSonnerie){
			c.addOrder(Order.desc("sonnerie"));
		}else{
			c.addOrder(Order.asc("postetic"));
		}
		
		
		Criterion critAPurger = Restrictions.ne("abonnes.apurger",1);
		c.add(critAPurger);
		c.add(crit);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(recherche!=null){
			String conditionRecherche = recherche.construitConditionsSQL();
			if(conditionRecherche!=null && conditionRecherche.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.add(nivEq);
		// Hit orderings keep the top 50. Otherwise the 10000 cap applies only when tb is false, so
		// tb true loads every matching row.
		if(hitCout||hitDuree||hitSonnerie){
			c.setMaxResults(50);
		}else{
			if(!tb){
				c.setMaxResults(MAX_RESULT);
			}
		}
		
		return c.list();
	}

	/**
	 * Lists TicketAbonne rows with es 0 or 1 for one acquisition source and site. It keeps only
	 * rows where both conversation and sonnerie are non-zero, optionally limited to trunk line
	 * ranges, a period and workshop fragments, oldest date1 first and with no cap.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TicketAbonne> getTicketParEntrantSortantParPeriodeSource(Integer source, String numsite, Periode periode, Atelier atelier, List<Parfaisceau> faisceaux) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(TicketAbonne.class);
		
		Criterion crit = Restrictions.eq("es", 0);
		Criterion crit1 = Restrictions.eq("es", 1);
		Criterion es = Restrictions.or(crit, crit1);
		
		Criterion src = Restrictions.eq("sourceacq.sourceacq", source);
		c.add(src);
		
		Criterion site = Restrictions.eq("numsite", numsite);
		c.add(site);
		
		Criterion dureeNotNull = Restrictions.ne("conversation", 0);
		Criterion sonnerieNotNull = Restrictions.ne("sonnerie", 0);
		c.add(dureeNotNull);
		c.add(sonnerieNotNull);
		
		// Each range becomes an inclusive (ligne >= start AND ligne <= end) test and the tests are
		// joined with OR. Two ranges 100-199 and 300-399 give "( (ligne >= '100' AND ligne<='199')
		// OR (ligne >= '300' AND ligne<='399'))". A null or empty list adds no line filter.
		if(faisceaux!=null && faisceaux.size()>0){
			int cpt =0;
			StringBuilder condition = new StringBuilder();
			condition.append ("(");
			for (Iterator<Parfaisceau> iter = faisceaux.iterator(); iter.hasNext();) {
				Parfaisceau f = (Parfaisceau) iter.next();
				String ligneDeb = f.getDebut();
				String ligneFin = f.getFin();
				// cpt only decides whether an OR is needed before the next range; the first range
				// gets none.
				if(cpt>0){
					condition.append(" OR (ligne >= '"+ ligneDeb + "' AND ligne<='" + ligneFin + "')");
				}else{
					condition.append(" (ligne >= '"+ ligneDeb + "' AND ligne<='" + ligneFin+ "')");
				}
				
				cpt++;
			}
			
			condition.append(")");
			Criterion sqlLigne = Restrictions.sqlRestriction(condition.toString());
			c.add(sqlLigne);
		}
	
		c.add(es);
		
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.addOrder(Order.asc("date1"));
		return c.list();
	}

	/**
	 * Light-entity, paged form of the same trunk query. typeFlux null or -1 selects es 0 or 1, and
	 * any other value must match es exactly. Blocks follow date1 ascending, so debutBlock is a row
	 * offset in date order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TicketLightTB> getTicketLightParEntrantSortantParPeriodeSourceParBlock(Integer source, String numsite, Periode periode, Atelier atelier, List<Parfaisceau> faisceaux, Integer typeFlux, int debutBlock, int tailleBlock) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(TicketLightTB.class);
		Criterion es = null;
		if((typeFlux!=null) && (typeFlux.intValue()!=-1)){
			es = Restrictions.eq("es", typeFlux);
		}else{
			Criterion crit = Restrictions.eq("es", 0);
			Criterion crit1 = Restrictions.eq("es", 1);
			es = Restrictions.or(crit, crit1);
		}
		
		// Here the source is matched on the sourceacqtic column property, not through an
		// association path as in getTicketParEntrantSortantParPeriodeSource.
		Criterion src = Restrictions.eq("sourceacqtic", source);
		c.add(src);
		
		Criterion site = Restrictions.eq("numsite", numsite);
		c.add(site);
		
		Criterion dureeNotNull = Restrictions.ne("conversation", 0);
		Criterion sonnerieNotNull = Restrictions.ne("sonnerie", 0);
		c.add(dureeNotNull);
		c.add(sonnerieNotNull);
		
		if(faisceaux!=null && faisceaux.size()>0){
			int cpt = 0;
			StringBuilder condition = new StringBuilder();
			condition.append ("(");
			for (Iterator<Parfaisceau> iter = faisceaux.iterator(); iter.hasNext();) {
				Parfaisceau f = (Parfaisceau) iter.next();
				String ligneDeb = f.getDebut();
				String ligneFin = f.getFin();
				if(cpt>0){
					condition.append(" OR (ligne >= '"+ ligneDeb + "' AND ligne<='" + ligneFin + "')");
				}else{
					condition.append(" (ligne >= '"+ ligneDeb + "' AND ligne<='" + ligneFin+ "')");
				}
					
				cpt++;
			}
				
			condition.append(")");
			Criterion sqlLigne = Restrictions.sqlRestriction(condition.toString());
			c.add(sqlLigne);
		}
		
		c.add(es);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			String conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.addOrder(Order.asc("date1"));
		c.setFirstResult(debutBlock);
		c.setMaxResults(tailleBlock);
		return c.list();
	}
	
	/**
	 * Same filters and paging as the TicketLightTB version, but returns full Ticket entities.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Ticket> getTicketParEntrantSortantParPeriodeSourceParBlock(Integer source, String numsite, Periode periode, Atelier atelier, List<Parfaisceau> faisceaux, Integer typeFlux, int debutBlock, int tailleBlock) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Ticket.class);
		Criterion es = null;
		if((typeFlux!=null) && (typeFlux.intValue()!=-1)){
			es = Restrictions.eq("es", typeFlux);
		}else{
			Criterion crit = Restrictions.eq("es", 0);
			Criterion crit1 = Restrictions.eq("es", 1);
			es = Restrictions.or(crit, crit1);
		}
		
		Criterion src = Restrictions.eq("sourceacqtic", source);
		c.add(src);
		
		Criterion site = Restrictions.eq("numsite", numsite);
		c.add(site);
		
		Criterion dureeNotNull = Restrictions.ne("conversation", 0);
		Criterion sonnerieNotNull = Restrictions.ne("sonnerie", 0);
		c.add(dureeNotNull);
		c.add(sonnerieNotNull);
		
		if(faisceaux!=null && faisceaux.size()>0){
			int cpt = 0;
			StringBuilder condition = new StringBuilder();
			condition.append ("(");
			for (Iterator<Parfaisceau> iter = faisceaux.iterator(); iter.hasNext();) {
				Parfaisceau f = (Parfaisceau) iter.next();
				String ligneDeb = f.getDebut();
				String ligneFin = f.getFin();
				if(cpt>0){
					condition.append(" OR (ligne >= '"+ ligneDeb + "' AND ligne<='" + ligneFin + "')");
				}else{
					condition.append(" (ligne >= '"+ ligneDeb + "' AND ligne<='" + ligneFin+ "')");
				}
					
				cpt++;
			}
				
			condition.append(")");
			Criterion sqlLigne = Restrictions.sqlRestriction(condition.toString());
			c.add(sqlLigne);
		}
		
		c.add(es);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			String conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.addOrder(Order.asc("date1"));
		c.setFirstResult(debutBlock);
		c.setMaxResults(tailleBlock);
		return c.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Ticket> getTicketNonTraite() {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Ticket.class);
		
		Criterion crit = Restrictions.eq("operateur", 100);
		c.add(crit);
		c.addOrder(Order.asc("date1"));
		c.setMaxResults(MAX_RESULT);
		
		return c.list();
	}

	/**
	 * Paged variant for TicketExabonnes-type entities. The level is always matched on
	 * abonnes.idniv1, whatever the length of idNiv, and rows are ordered by subscriber numcomp.
	 * Only the search fragment gets the this_ rewrite; the workshop fragments are added as
	 * written.
	 */
	@Override
	public List getTicketExabonnesParTypeAppelEtParNiveauParBlock(Integer type, String idNiv, Periode periode, RechercheSQL recherche, Class typeACharger, Atelier atelier, int debutBlock, int tailleBlock) {			
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(typeACharger);
		c.createAlias("abonnes","abonnes");
		
		Criterion crit = Restrictions.eq("es", type);
		Criterion critAPurger = Restrictions.ne("abonnes.apurger",1);
		c.add(critAPurger);
		Criterion nivEq = Restrictions.eq("abonnes.idniv1", idNiv);
		c.addOrder(Order.asc("abonnes.numcomp"));
		c.add(crit);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(recherche!=null){
			String conditionRecherche = recherche.construitConditionsSQL();
			if(conditionRecherche!=null && conditionRecherche.trim().length()>0){
				conditionRecherche = conditionRecherche.replace("ticket.codeaffaire", "this_.codeaffaire");
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}	
			String conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.add(nivEq);

		c.setFirstResult(debutBlock);
		c.setMaxResults(tailleBlock); 
		return c.list();
	}

	/**
	 * Same filters and numcomp ordering as the block version, but returns one list capped at
	 * MAX_RESULT.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List getTicketExabonnesParTypeAppelEtParNiveau(Integer type, String idNiv, Periode periode, RechercheSQL recherche, Class typeACharger, Atelier atelier) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(typeACharger);
		c.createAlias("abonnes","abonnes");
		
		Criterion crit = Restrictions.eq("es", type);
		Criterion critAPurger = Restrictions.ne("abonnes.apurger",1);
		c.add(critAPurger);
		Criterion nivEq = Restrictions.eq("abonnes.idniv1", idNiv);
		c.addOrder(Order.asc("abonnes.numcomp"));
		c.add(crit);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(recherche!=null){
			String conditionRecherche = recherche.construitConditionsSQL();
			if(conditionRecherche!=null && conditionRecherche.trim().length()>0){
				conditionRecherche = conditionRecherche.replace("ticket.codeaffaire", "this_.codeaffaire");
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.add(nivEq);
		c.setMaxResults(MAX_RESULT);

		return c.list();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParNiveauNew(Integer type, String idNiv, Periode periode, RechercheSQL recherche, boolean hitCout, boolean hitDuree, 	boolean hitSonnerie) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from TicketAbonne t");
		hqlQuery.append(" inner join fetch t.abonnes a");
		hqlQuery.append(" where t.es = :type");
		hqlQuery.append(" AND a.apurger <> :apurger");
		
		// conditionNivAlias returns null for a null identifier or an unsupported length, and then
		// no level filter is added, so tickets from every level come back.
		final String conditionNiv = conditionNivAlias(idNiv);
		if(conditionNiv!=null){
			hqlQuery.append(" AND " + conditionNiv);
		}
		
	
		if(hitCout){
			hqlQuery.append(" order by t.cout desc ");
		}else if(hitDuree){
			hqlQuery.append(" order by t.conversation desc ");
		}else if(hitSonnerie){
			hqlQuery.append(" order by t.sonnerie desc ");
		}
		
		Query query = session.createQuery(hqlQuery.toString());
		query.setInteger("type", type);
		query.setInteger("apurger", 1);
		// The :idNiv parameter exists in the HQL only when the level condition was appended, so it
		// is bound under the same test.
		if(conditionNiv!=null){
			query.setString("idNiv", idNiv);
		}
		
		if(hitCout||hitDuree||hitSonnerie){
			query.setMaxResults(50);
		}
		List<TicketAbonne> l = query.list();
		if(l!=null && l.size()>0){
			return l;
		}else{
			return new ArrayList<TicketAbonne>();
		}
	}

	/**
	 * Exabonnes counterpart of the HQL query above, with the same level handling and no ordering
	 * or row cap.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParNiveauNew(Integer type, String idNiv, Periode periode, RechercheSQL recherche) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append("from TicketExabonnes t");
		hqlQuery.append(" inner join fetch t.abonnes a");
		hqlQuery.append(" where t.es = :type");
		hqlQuery.append(" AND a.apurger <> :apurger");
		String conditionNiv = conditionNivAlias(idNiv);
		if(conditionNiv!=null){
			hqlQuery.append(" AND " + conditionNiv);
		}

		Query query = session.createQuery(hqlQuery.toString());
		query.setInteger("type", type);
		query.setInteger("apurger", 1);
		if(conditionNiv!=null){
			query.setString("idNiv", idNiv);
		}
		

		List<TicketExabonnes> l = query.list();
		if(l!=null && l.size()>0){
			return l;
		}else{
			return new ArrayList<TicketExabonnes>();
		}
		
	}

	/**
	 * Domain form of the optimised JDBC query. The domain is expanded into its active level-1
	 * identifiers, which are written as an inline IN list, so no parameters are bound. Select
	 * list, joins, ordering, limits and row mapping are the same as in
	 * getTicketAbonnesParTypeAppelEtParNiveauOptimise.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaineOptimise(Integer type, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier atelier, boolean hitCout, boolean hitDuree, boolean hitSonnerie, boolean tb, Formattype format) {
		Set<Niveau1> nivx = getNiveau1ParDomaine(idDomaine);
		List<String> idNiv1 = new ArrayList<String>();
		
		// Each identifier is quoted and separated by a comma; two identifiers 001 and 002 give "
		// idniv1 in ('001', '002') ".
		String conditionINNiv = " idniv1 in (";
		Iterator iterator = nivx.iterator();
		while (iterator.hasNext()) {
			Niveau1 n = (Niveau1) iterator.next();
			
			conditionINNiv += "'" + n.getIdniv1() + "'";
			if(iterator.hasNext()){
				conditionINNiv += ", ";
			}
		}
		
		conditionINNiv += ") "; 
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c = session.connection();
		
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select " + this.buildSelectClause(format));
			
			String from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
			if(hasSelection(format,"sourceacq.libelle")){
				from += " inner join vtp_config.sourceacq on (ticket.sourceacqtic = sourceacq.sourceacq) ";
			}
			
			sb.append(from);
			
			sb.append(" where ");
			sb.append(" es = " + type);
			sb.append(" AND " + conditionINNiv);
			sb.append(" AND abonnes.apurger <> 1 ");
			
			if(periode != null){
				sb.append(" AND " + periode.getConditionPostgreSql());
			}
			
			if(recherche != null){
				String conditionRecherche = recherche.construitConditionsSQL();
				if(conditionRecherche!=null && conditionRecherche.trim().length()>0){
					sb.append(" AND " + conditionRecherche);
				}
			}
			
			if(atelier != null){
				String conditionAtelierTic = atelier.getReqticket();
				if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
					sb.append(" AND " + conditionAtelierTic);
				}
				
				String conditionAtelierAb = atelier.getReqabonnes();
				if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
					sb.append(" AND " + conditionAtelierAb);
				}
			}
			
			if(hitCout){
				sb.append(" order by cout desc ");
			}else if(hitDuree){
				sb.append(" order by conversation desc ");
			}else if(hitSonnerie){
				sb.append(" order by sonnerie desc ");
			}
			else{
				sb.append(" order by postetic asc ");
			}
			
			if(hitCout||hitDuree||hitSonnerie){
				sb.append(" LIMIT 50 ");
			}else{
				if(!tb){
					sb.append(" LIMIT 10000");
				}
			}
			
			String requete = sb.toString();
			System.out.println(requete);
			PreparedStatement pstmt = c.prepareStatement(requete,java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
			pstmt.setFetchSize(10000);
	        pstmt.setFetchDirection(ResultSet.FETCH_FORWARD);
	        
			ResultSet rs = pstmt.executeQuery();
			
			ResultSetMetaData rsm = rs.getMetaData();
			final int nombreColonne = rsm.getColumnCount();
			Map<String, String> nomsTypesColonnes = new LinkedHashMap<String, String>();
			char typeAboSurCol = '1';
			for(int i=1;i<=nombreColonne;i++){
				String colLabel = rsm.getColumnLabel(i);
				nomsTypesColonnes.put(colLabel, rsm.getColumnClassName(i));
			}
			
			List<TicketAbonne> retour = new ArrayList<TicketAbonne>();
			while(rs.next()){
				TicketAbonne ta = new TicketAbonne();
				Abonnes ab = new Abonnes();
				SourceacqLight source = new SourceacqLight();
				
				ta.setSourceacq(source);
				ta.setAbonnes(ab);
				Iterator iterator1 = nomsTypesColonnes.keySet().iterator(); 
				while (iterator1.hasNext()) {
					String colonne = (String) iterator1.next();
					
					if((colonne!=null)&&(colonne.contains("libelle"))){
						BeanInspector.populateFieldWithResultSet(source, rs,colonne,(String)nomsTypesColonnes.get(colonne));
					}
					BeanInspector.populateFieldWithResultSet(ta, rs,colonne,(String)nomsTypesColonnes.get(colonne));
					BeanInspector.populateFieldWithResultSet(ab, rs,colonne,(String)nomsTypesColonnes.get(colonne));
					
				}
				
				retour.add(ta);
			}
			rs.getStatement().close();
			rs.close();
			
			return retour;
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<TicketAbonne>();
		}
	}
	
	
	/**
	 * Criteria version of the domain query, where Restrictions.in matches the subscriber's idniv1
	 * against every active level-1 identifier of the domain.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaine(Integer type, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier atelier, boolean hitCout, boolean hitDuree, boolean hitSonnerie, boolean tb) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Set<Niveau1> nivx = getNiveau1ParDomaine(idDomaine);
		List<String> idNiv1 = new ArrayList<String>();
		Iterator iterator = nivx.iterator();
		while (iterator.hasNext()) {
			Niveau1 n = (Niveau1) iterator.next();
			
			idNiv1.add(n.getIdniv1());
		}
		
		// Unlike the per-level methods, the entity here is fixed to TicketAbonne rather than
		// passed in.
		Criteria c = session.createCriteria(TicketAbonne.class);
		c.createAlias("abonnes","abonnes");
		
		Criterion crit = Restrictions.eq("es", type);
		Criterion nivEq = Restrictions.in("abonnes.idniv1", idNiv1);
		if(hitCout){
			c.addOrder(Order.desc("cout"));
		}else if(hitDuree){
			c.addOrder(Order.desc("conversation"));
		}else if(hitSonnerie){
			c.addOrder(Order.desc("sonnerie"));
		}else{
			c.addOrder(Order.asc("postetic"));
		}
		
		Criterion critAPurger = Restrictions.ne("abonnes.apurger",1);
		c.add(critAPurger);
		c.add(crit);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(recherche!=null){
			String conditionRecherche = recherche.construitConditionsSQL();
			if(conditionRecherche!=null && conditionRecherche.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.add(nivEq);
		if(hitCout||hitDuree||hitSonnerie){
			c.setMaxResults(50);
		}else{
			if(!tb){
				c.setMaxResults(MAX_RESULT);
			}
		}
		
		List l = c.list();
	
		return l;
	}

	/**
	 * Paged domain query with the same filters as getTicketAbonnesParTypeAppelEtParDomaine, plus
	 * the this_ rewriting of search and workshop fragments that the block variants use.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaineParBlock(Integer type, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier atelier, boolean hitCout, boolean hitDuree, boolean hitSonnerie, boolean tb, int debutBlock, int tailleBlock) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Set<Niveau1> nivx = getNiveau1ParDomaine(idDomaine);
		List<String> idNiv1 = new ArrayList<String>();
		Iterator iterator = nivx.iterator();
		while (iterator.hasNext()) {
			Niveau1 n = (Niveau1) iterator.next();
			
			idNiv1.add(n.getIdniv1());
		}
		
		Criteria c = session.createCriteria(TicketAbonne.class);
		c.createAlias("abonnes","abonnes");
		
		Criterion crit = Restrictions.eq("es", type);
		Criterion nivEq = Restrictions.in("abonnes.idniv1", idNiv1);
		if(hitCout){
			c.addOrder(Order.desc("cout"));
		}else if(hitDuree){
			c.addOrder(Order.desc("conversation"));
		}else if(hitSonnerie){
			c.addOrder(Order.desc("sonnerie"));
		}else{
			c.addOrder(Order.asc("postetic"));
		}
		
		Criterion critAPurger = Restrictions.ne("abonnes.apurger",1);
		c.add(critAPurger);
		c.add(crit);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(recherche!=null){
			String conditionRecherche = recherche.construitConditionsSQL();
			if(conditionRecherche!=null && conditionRecherche.trim().length()>0){
				conditionRecherche = conditionRecherche.replace("ticket.codeaffaire", "this_.codeaffaire");
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				if(conditionAtelierTic.indexOf("this_.codeaffaire")==-1){
					conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "this_.codeaffaire");
				}
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.add(nivEq);
		if(hitCout||hitDuree||hitSonnerie){
			c.setMaxResults(50);
		}else{
			if(!tb){
				c.setMaxResults(MAX_RESULT);
			}
		}
		
		// In normal mode setMaxResults(tailleBlock) replaces the cap set just above, so tb does
		// not change the page size. Hit mode keeps 50 rows and returns an empty list for any block
		// other than the first.
		if(!(hitCout||hitDuree||hitSonnerie)){
			c.setFirstResult(debutBlock);
			c.setMaxResults(tailleBlock);
		}else if(debutBlock!=0){
			return new ArrayList<TicketAbonne>();
		}
		List l = c.list();
	
		return l;
	}
	
	/**
	 * Domain form of the Exabonnes query, ordered by subscriber numcomp and capped at MAX_RESULT.
	 * Only the search fragment gets the this_ rewrite.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParDomaine(Integer type, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier atelier) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Set<Niveau1> nivx = getNiveau1ParDomaine(idDomaine);
		List<String> idNiv1 = new ArrayList<String>();
		Iterator iterator = nivx.iterator();
		while (iterator.hasNext()) {
			Niveau1 n = (Niveau1) iterator.next();
			
			idNiv1.add(n.getIdniv1());
		}
		
		
		Criteria c = session.createCriteria(TicketExabonnes.class);
		c.createAlias("abonnes","abonnes");
		
		Criterion crit = Restrictions.eq("es", type);
		Criterion nivEq = Restrictions.in("abonnes.idniv1", idNiv1);
		c.addOrder(Order.asc("abonnes.numcomp"));
		Criterion critAPurger = Restrictions.ne("abonnes.apurger",1);
		c.add(critAPurger);
		c.add(crit);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(recherche!=null){
			String conditionRecherche = recherche.construitConditionsSQL();
			if(conditionRecherche!=null && conditionRecherche.trim().length()>0){
				conditionRecherche = conditionRecherche.replace("ticket.codeaffaire", "this_.codeaffaire");
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.add(nivEq);
		c.setMaxResults(MAX_RESULT);
		
		List l = c.list();
	
		return l;
	}
	
	/**
	 * Paged domain form of the Exabonnes query, with windows taken in numcomp order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParDomaineParBlock(Integer type, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier atelier, int debutBlock, int tailleBlock) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Set<Niveau1> nivx = getNiveau1ParDomaine(idDomaine);
		List<String> idNiv1 = new ArrayList<String>();
		Iterator iterator = nivx.iterator();
		while (iterator.hasNext()) {
			Niveau1 n = (Niveau1) iterator.next();
			
			idNiv1.add(n.getIdniv1());
		}
				
		Criteria c = session.createCriteria(TicketExabonnes.class);
		c.createAlias("abonnes","abonnes");
		
		Criterion crit = Restrictions.eq("es", type);
		Criterion nivEq = Restrictions.in("abonnes.idniv1", idNiv1);
		c.addOrder(Order.asc("abonnes.numcomp"));
		Criterion critAPurger = Restrictions.ne("abonnes.apurger",1);
		c.add(critAPurger);
		c.add(crit);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if(recherche!=null){
			String conditionRecherche = recherche.construitConditionsSQL();
			if(conditionRecherche!=null && conditionRecherche.trim().length()>0){
				conditionRecherche = conditionRecherche.replace("ticket.codeaffaire", "this_.codeaffaire");
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		
		if(atelier!=null){
			String conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierTic);
				c.add(r);
			}
			
			String conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0){
				Criterion r = Restrictions.sqlRestriction(conditionAtelierAb);
				c.add(r);
			}
		}
		
		c.add(nivEq);
		c.setFirstResult(debutBlock);
		c.setMaxResults(tailleBlock);
		
		List l = c.list();
	
		return l;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Niveau1> getNiveau1ParDomaine(Integer idDomaine) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Niveau1.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion domaine = Restrictions.eq("domaine", idDomaine);
		Criterion et = Restrictions.and(apurgerEq, domaine);
		c.add(et);
		
		List l = c.list();
		
		TreeSet s = new TreeSet();
		Iterator iterator = l.iterator();
		while (iterator.hasNext()) {
			Hierarchique o = (Hierarchique) iterator.next();
			s.add(o);
		}
		
		return s;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<TicketAbonne> getTicketAbonnes() {
		// loadAll reads the whole mapped table with no filter or cap.
		return getHibernateTemplate().loadAll(TicketAbonne.class);
	}


	@SuppressWarnings("unchecked")
	@Override
	public List<TicketExabonnes> getTicketExabonnes() {
		return getHibernateTemplate().loadAll(TicketExabonnes.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AbonnesTicket> getAbonnesTickets() {
		// Loads every AbonnesTicket row at once with no filter or cap.
		List<AbonnesTicket> l = getHibernateTemplate().loadAll(AbonnesTicket.class);
		Iterator iterator = l.iterator();
		while (iterator.hasNext()) {
			AbonnesTicket ticket = (AbonnesTicket) iterator.next();
			
		}
		return l;
	}

	/**
	 * Finds the level from the identifier length and reads that level table's terminal flag.
	 * Length 3 returns false at once without a query. Lengths 6 to 27 in steps of 3 choose niveau2
	 * to niveau9; any other length falls back to niveau1. For example, "001002" reads niveau2
	 * where idniv2 equals the identifier.
	 */
	@Override
	public boolean isNivTerminal(String idNiv) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		try {
			String nivHierarchique = "1";
			if(idNiv.length()==3) return false;
			if(idNiv.length()==6){
				nivHierarchique = "2";
			}else if(idNiv.length()==9){
				nivHierarchique = "3";
			}else if(idNiv.length()==12){
				nivHierarchique = "4";
			}else if(idNiv.length()==15){
				nivHierarchique = "5";
			}else if(idNiv.length()==18){
				nivHierarchique = "6";
			}else if(idNiv.length()==21){
				nivHierarchique = "7";
			}else if(idNiv.length()==24){
				nivHierarchique = "8";
			}else if(idNiv.length()==27){
				nivHierarchique = "9";
			}
			
			Connection c = session.connection();
			PreparedStatement pstmt = c.prepareStatement("select terminal from vtp_stats.niveau"+nivHierarchique+" where idniv" + nivHierarchique + "= ?");
			pstmt.setString(1, idNiv);
			ResultSet rs = pstmt.executeQuery();
			// A missing row, a terminal value other than 1, and any exception, including a null
			// idNiv, all give false.
			if(!rs.next()){
				return false;
			}
			
			int t = rs.getInt("terminal");
			if(t==1){
				return true;
			}
			
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AbonnesCumul> getCumulParRepartition(String requete) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		List<AbonnesCumul> retour = new ArrayList<AbonnesCumul>();
		PreparedStatement pstmt = null;
		try {
			Connection c = session.connection();
			pstmt = c.prepareStatement(requete);
			ResultSet rs = pstmt.executeQuery();
			
			ResultSetMetaData rsm = rs.getMetaData();
			final int nombreColonne = rsm.getColumnCount();
			Map<String, String> nomsTypesColonnes = new LinkedHashMap<String, String>();
			char typeAboSurCol = '1';
			for(int i=1;i<=nombreColonne;i++){
				String colLabel = rsm.getColumnLabel(i);
				nomsTypesColonnes.put(colLabel, rsm.getColumnClassName(i));
			}
			
			while(rs.next()){
				AbonnesCumul cumul = new AbonnesCumul();
				Iterator iterator = nomsTypesColonnes.keySet().iterator(); 
				while (iterator.hasNext()) {
					String colonne = (String) iterator.next();
					BeanInspector.populateFieldWithResultSet(cumul, rs,colonne,(String) nomsTypesColonnes.get(colonne));
				}
				retour.add(cumul);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			if (pstmt != null) {
				try { pstmt.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
		}
		return retour;
	}
	
	// le niveau hierarchique se deduit de la longueur de l'identifiant (3 caracteres par niveau)
	private Criterion criterionNiveau(String idNiv){
		// Integer division puts lengths 3 to 5 at level 1, 6 to 8 at level 2, and so on up to 27
		// to 29 at level 9; a null identifier or a length outside 3 to 29 gives null.
		Criterion c = null;
		if(idNiv != null){
			int niv = idNiv.length() / 3;
			switch(niv){
				case 1:c=Restrictions.eq("abonnes.idniv1", idNiv);break;
				case 2:c=Restrictions.eq("abonnes.idniv2", idNiv);break;
				case 3:c=Restrictions.eq("abonnes.idniv3", idNiv);break;
				case 4:c=Restrictions.eq("abonnes.idniv4", idNiv);break;
				case 5:c=Restrictions.eq("abonnes.idniv5", idNiv);break;
				case 6:c=Restrictions.eq("abonnes.idniv6", idNiv);break;
				case 7:c=Restrictions.eq("abonnes.idniv7", idNiv);break;
				case 8:c=Restrictions.eq("abonnes.idniv8", idNiv);break;
				case 9:c=Restrictions.eq("abonnes.idniv9", idNiv);break;
			}
		}
		return c;
	}
	
	/**
	 * Same length-to-level mapping as criterionNiveau, but returns SQL text naming the abonnes
	 * table with one ? placeholder, for the JDBC queries that bind idNiv afterwards.
	 */
	private String conditionNivEgal(String idNiv){
		String c = null;
		if(idNiv != null){
			int niv = idNiv.length() / 3;
			switch(niv){
				case 1:c="abonnes.idniv1 = ?";break;
				case 2:c="abonnes.idniv2 = ?";break;
				case 3:c="abonnes.idniv3 = ?";break;
				case 4:c="abonnes.idniv4 = ?";break;
				case 5:c="abonnes.idniv5 = ?";break;
				case 6:c="abonnes.idniv6 = ?";break;
				case 7:c="abonnes.idniv7 = ?";break;
				case 8:c="abonnes.idniv8 = ?";break;
				case 9:c="abonnes.idniv9 = ?";break;
			}
		}
		return c;
	}
	
	/**
	 * HQL form of the same mapping, written against the subscriber alias a with a named :idNiv
	 * parameter; a non-null result means the caller must bind idNiv.
	 */
	private String conditionNivAlias(String idNiv){
		String c = null;
		if(idNiv != null){
			int niv = idNiv.length() / 3;
			switch(niv){
				case 1:c="a.idniv1 = :idNiv";break;
				case 2:c="a.idniv2 = :idNiv";break;
				case 3:c="a.idniv3 = :idNiv";break;
				case 4:c="a.idniv4 = :idNiv";break;
				case 5:c="a.idniv5 = :idNiv";break;
				case 6:c="a.idniv6 = :idNiv";break;
				case 7:c="a.idniv7 = :idNiv";break;
				case 8:c="a.idniv8 = :idNiv";break;
				case 9:c="a.idniv9 = :idNiv";break;
			}
		}
		return c;
	}

	/**
	 * Bulk HQL delete over an inclusive date1 range, optionally limited to operateur 100 and to
	 * one source, that returns the deleted row count. sourceAcq -1 means every source, and
	 * sourceAcq must not be null because it is unboxed for the comparison. As a bulk statement it
	 * skips cascades and does not update entities already loaded in the session.
	 */
	@Override
	public Integer deleteTicket(Date deb, Date fin, Integer sourceAcq, boolean isTicketNonTraite) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder hql = new StringBuilder("delete from Ticket where date1 >= :deb and date1 <= :fin ");
		
		if(isTicketNonTraite){
			hql.append(" and operateur = 100");
		}
		
		if(sourceAcq != -1){
			hql.append(" and sourceacqtic = :sourceacqtic");
		}
		
		Query query = session.createQuery(hql.toString());
		// setTimestamp keeps the time part of the dates passed in, so fin is compared at its exact
		// instant, not at the end of its day.
		query.setTimestamp("deb", deb);
		query.setTimestamp("fin", fin);
		if(sourceAcq != -1){
			query.setInteger("sourceacqtic", sourceAcq);
		}
		
		return query.executeUpdate();
	}

	/**
	 * setMaxResults(1) keeps uniqueResult from seeing more than one ticket, so a subscriber with
	 * many tickets still returns true.
	 */
	@Override
	public boolean getEstPresentTicketPourAbonnesId(Integer abonneId) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Ticket where idcle = :abonneId";
		Query query = session.createQuery(hql.toString());
		query.setInteger("abonneId", abonneId);
		query.setMaxResults(1);
		
		final Ticket ticketAbonnes = (Ticket) query.uniqueResult();
		
		if(ticketAbonnes!=null){
			return true;
		}
		
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Ticket> getTicketParAbonnesId(Integer abonneId) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Ticket where idcle = :abonneId";
		Query query = session.createQuery(hql.toString());
		query.setInteger("abonneId", abonneId);
		
		final List<Ticket> ticketsAbonnes = query.list();
		
		return ticketsAbonnes;
	}
	
	/**
	 * The date1 ordering plus the one-row limit makes uniqueResult return the subscriber's
	 * earliest ticket, or null when it has none.
	 */
	@Override
	public Ticket getPlusVieuxTicketParAbonnesId(Integer abonneId) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Ticket where idcle = :abonneId order by date1 asc";
		Query query = session.createQuery(hql.toString());
		query.setInteger("abonneId", abonneId);
		query.setMaxResults(1);
		
		return (Ticket) query.uniqueResult();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Ticket> getTicketParAbonnesIdEtDateTicket(Integer abonneId, Date dateTicket) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Ticket where idcle = :abonneId and date1 >= :dateTicket";
		Query query = session.createQuery(hql.toString());
		query.setInteger("abonneId", abonneId);
		query.setTimestamp("dateTicket", dateTicket);
		
		return query.list();
	}

	/**
	 * Bulk update that moves tickets dated at or after dateTicket from the old subscriber id to
	 * the new one and returns how many moved. Ticket objects already loaded in the session keep
	 * their old idcle.
	 */
	@Override
	public Integer mergeTicketParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(Integer ancienAbonneId, Integer nouveauAbonneId, Date dateTicket) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "update Ticket set idcle = :nouveauAbonneId where idcle = :ancienAbonneId and date1 >= :dateTicket";
		Query query = session.createQuery(hql.toString());
		query.setInteger("nouveauAbonneId", nouveauAbonneId);
		query.setInteger("ancienAbonneId", ancienAbonneId);
		query.setTimestamp("dateTicket", dateTicket);
		
		return query.executeUpdate();
	}

	/**
	 * Keeps one Backupsql row per tableau value. An existing row is changed in place as a
	 * persistent object and written at the next flush; otherwise a new row is saved.
	 */
	@Override
	public void saveBackupSql(String req, Integer typeTableau) {
		Backupsql b = findBackupSql(typeTableau);
		if(b!=null){
			b.setReq(req);
		}else{
			b = new Backupsql();
			b.setTableau(typeTableau);
			b.setReq(req);
			
			getHibernateTemplate().save(b);
		}
	}
	
	/**
	 * Returns the first row found for the tableau value when more than one exists, or null when
	 * there is none.
	 */
	@SuppressWarnings("unchecked")
	private Backupsql findBackupSql(Integer typeTableau){
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Backupsql.class);
		Criterion tabEq = Restrictions.eq("tableau", typeTableau);
		c.add(tabEq);
		
		
		List l = c.list();
		if(l!=null && l.size()>0){
			return (Backupsql) l.iterator().next();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Ticketbrut getTicketBrutParIdTicket(Integer idTic) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Ticketbrut.class);
		Criterion idEq = Restrictions.eq("ticket.compteur",idTic);
		c.add(idEq);
		List l = c.list();
		if(l!=null && l.size()>0){
			return (Ticketbrut) l.iterator().next();
		}else{
			return null;
		}
		
	}

	/**
	 * Deletes the raw rows that refer to the ticket with a bulk HQL statement first, then the
	 * ticket itself. The ticket is deleted through a new instance carrying only its compteur, so
	 * no load is needed.
	 */
	@Override
	public void supprimerTicketEtTicBrutParIdTic(Integer id) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "delete from Ticketbrut  where ticket.compteur= :id";
		Query query = session.createQuery(hql.toString());
		query.setInteger("id", id);
		
		query.executeUpdate();
		
		Ticket t = new Ticket();
		t.setCompteur(id);
		getHibernateTemplate().delete(t);
		
	}

	/**
	 * Only flushes pending changes of the current session and does not end the transaction; it
	 * then pauses the thread for 10 ms, and an interruption is only printed.
	 */
	@Override
	public void commit() {
		Session currentSession = getHibernateTemplate().getSessionFactory().getCurrentSession();
		currentSession.flush();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Ticket> getTicketParPeriode(Date debut, Date fin) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final String hql = "from Ticket where date1 >= :dateDeb and date1<= :dateFin AND es=0 AND conversation>0 and cout>0";
		final Query query = session.createQuery(hql);
		query.setDate("dateDeb", debut);
		query.setDate("dateFin", fin);

		
		final List<Ticket> ticketsAbonnes = query.list();
		
		return ticketsAbonnes;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Ticket> getTicketParPeriodeParBlock(Timestamp debut, Timestamp fin, int debutBlock, int tailleBlock) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final String hql = "from Ticket where date1 >= :dateDeb and date1<= :dateFin AND es=0 AND conversation>0 and cout>0 order by date1";
		final Query query = session.createQuery(hql);
		query.setTimestamp("dateDeb", debut);
		query.setTimestamp("dateFin", fin);
		query.setMaxResults(tailleBlock);
		query.setFirstResult(debutBlock);
		
		final List<Ticket> tickets = query.list();
		
		return tickets;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Ticket> getTicketParPeriodeParSourceParBlock(Timestamp debut, Timestamp fin, Sourceacq source, int debutBlock, int tailleBlock) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final String hql = "from Ticket where date1 >= :dateDeb and date1<= :dateFin AND sourceacqtic = :sourceacq AND es=0 AND conversation>0 and cout>0 order by date1";
		final Query query = session.createQuery(hql);
		query.setTimestamp("dateDeb", debut);
		query.setTimestamp("dateFin", fin);
		query.setInteger("sourceacq", source.getSourceacq());
		query.setMaxResults(tailleBlock);
		query.setFirstResult(debutBlock);
		
		final List<Ticket> tickets = query.list();
		
		return tickets;
	}
	
	/**
	 * Counts the rows that getTicketParPeriodeParBlock pages through. The timestamps are inlined
	 * through Timestamp.toString in the form yyyy-mm-dd hh:mm:ss.fffffffff.
	 */
	@Override
	public long getNombreTicketPourSimulation(Timestamp debut, Timestamp fin){
		return (Long) getHibernateTemplate().iterate("select count(*) from Ticket where date1 >= '"+debut+"' and date1<= '"+fin+"' AND es=0 AND conversation>0 and cout>0 ").next();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Ticket> getTicketParPeriodeNumsiteesParBlock(Periode periode, Integer typeFlux, Integer sourceacq, String numsite, String numsitees, int debutBlock, int tailleBlock, Atelier atelier, boolean transit) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria c = session.createCriteria(Ticket.class);
		
		final Criterion source = Restrictions.eq("sourceacqtic", sourceacq);
		c.add(source);
		
		final Criterion nums = Restrictions.eq("numsite", numsite);
		final Criterion numses = Restrictions.eq("numsitees", numsitees);
		c.add(nums);
		c.add(numses);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		// typeFlux 0, 1 or 2 matches es exactly; 3 means es 0 or 1, 4 means 0 or 2, and 5 means 1
		// or 2. Any other value adds no direction filter, and a null typeFlux fails when it is
		// unboxed.
		if((typeFlux!=0)&&(typeFlux!=1)&&(typeFlux!=2)){
			final Criterion fluxS = Restrictions.eq("es", 0);
			final Criterion fluxE = Restrictions.eq("es", 1);
			final Criterion fluxI = Restrictions.eq("es", 2);
			
			if(typeFlux==3){
				final Criterion flux = Restrictions.or(fluxS, fluxE);
				c.add(flux);
			}else if(typeFlux==4){
				final Criterion flux = Restrictions.or(fluxS, fluxI);
				c.add(flux);
			}else if(typeFlux==5){
				final Criterion flux = Restrictions.or(fluxE, fluxI);
				c.add(flux);
			}
		}else{
			final Criterion flux = Restrictions.eq("es", typeFlux);
			c.add(flux);
		}
		
		if(atelier!=null){
			final Criterion at = Restrictions.sqlRestriction(atelier.getReqticket());
			c.add(at);
		}
		
		// With transit ordering, rows are grouped by the five transit columns before date1 and
		// heure, and paging windows follow that order.
		if(transit){
			c.addOrder(Order.asc("transit1"));
			c.addOrder(Order.asc("transit2"));
			c.addOrder(Order.asc("transit3"));
			c.addOrder(Order.asc("transit4"));
			c.addOrder(Order.asc("transit5"));
		}
		c.addOrder(Order.asc("date1"));
		c.addOrder(Order.asc("heure"));
		c.setFirstResult(debutBlock);
		c.setMaxResults(tailleBlock);
		
		return c.list();
	}
	
	/**
	 * Builds a forward-only JDBC query in one of two shapes and returns its open ResultSet, or
	 * null on SQLException. When siteAnnuaire is not -1, subscribers of that directory site are
	 * left-joined to tickets, matching poste to postetic or pobtenu depending on es. Otherwise
	 * only the ticket table is read, filtered by numsite and numsitees. periode must not be null
	 * because its condition is always added.
	 */
	@Override
	public ResultSet getResultSetParPeriodeNumsitees(Periode periode, Integer typeFlux, Integer sourceacq, String numsite, String numsitees, Atelier atelier, boolean transit, Integer siteAnnuaire) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Connection c = session.connection();
		
		String requete = "";
		
		try {
			requete = "select date1, heure, conversation, sonnerie, es";
			if(transit){
				requete += ", transit1, transit2, transit3, transit4, transit5";
			}
			
			// In the subscriber shape, typeFlux picks which ticket columns and es values join to a
			// subscriber post; the else branch covers every value outside 0 to 5.
			if(siteAnnuaire!=-1){
				if(typeFlux==0){//Sortant
					requete += " from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.poste=ticket.postetic and es=0)";
				}else if(typeFlux==1){//Entrant
					requete += " from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.poste=ticket.pobtenu and es=1)";
				}else if(typeFlux==2){//Interne
					requete += " from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.poste=ticket.postetic and es=2)";
				}else if(typeFlux==3){//Sortants et entrants
					requete += " from vtp_stats.abonnes left outer join vtp_stats.ticket on ((abonnes.poste=ticket.postetic and es=0) or (abonnes.poste=ticket.pobtenu and es=1))";
				}else if(typeFlux==4){//Sortants et internes
					requete += " from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.poste=ticket.postetic and (es=0 or es=2))";
				}else if(typeFlux==5){//Entrants et internes
					requete += " from vtp_stats.abonnes left outer join vtp_stats.ticket on ((abonnes.poste=ticket.pobtenu and es=1) or (abonnes.poste=ticket.postetic and es=2))";
				}else{//Tous
					requete += " from vtp_stats.abonnes left outer join vtp_stats.ticket on ((abonnes.poste=ticket.postetic and (es=0 or es=2)) or (abonnes.poste=ticket.pobtenu and es=1))";
				}
				
				requete+= " where apurger<>1 and sourceAcqtic = " + sourceacq; 
				requete+= " and numsite = ? and abonnes.idsite = " + siteAnnuaire;
			}else{
				requete += " from vtp_stats.ticket";
				requete+= " where sourceAcqtic = " + sourceacq; 
				
				// In the ticket-only shape, a typeFlux outside 0 to 5 adds no es condition at all.
				if((typeFlux!=0)&&(typeFlux!=1)&&(typeFlux!=2)){
					if(typeFlux==3){
						requete+= " and (ticket.es = 0 or ticket.es = 1)";
					}else if(typeFlux==4){
						requete+= " and (ticket.es = 0 or ticket.es = 2)";
					}else if(typeFlux==5){
						requete+= " and (ticket.es = 1 or ticket.es = 2)";
					}
				}else{
					requete+= " and ticket.es = " + typeFlux;
				}
				
				requete+= " and numsite = ? and numsitees = ?";
			}
				
			requete += " and " + periode.getConditionPostgreSql();
			
			if(atelier!=null && atelier.getReqticket()!=null && atelier.getReqticket().trim().length()>0){
				requete += " and " + atelier.getReqticket();
			}
			if(transit){
				requete += " order by transit1, transit2, transit3, transit4, transit5, date1, heure, es, conversation, sonnerie";
			}else{
				requete += " order by date1, heure, es, conversation, sonnerie";
			}

			PreparedStatement pstmt = c.prepareStatement(requete, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
			// numsite is always the first placeholder; numsitees is a second placeholder only in
			// the ticket-only shape, so it is bound only when siteAnnuaire is -1.
			pstmt.setString(1, numsite);
			if(siteAnnuaire==-1){
				pstmt.setString(2, numsitees);
			}
			// The fetch size follows BlockQueryRunner.blockSize, so the caller can read rows in
			// blocks of that size from the open cursor.
			pstmt.setFetchSize(BlockQueryRunner.blockSize);
	        pstmt.setFetchDirection(ResultSet.FETCH_FORWARD);
			ResultSet rs = pstmt.executeQuery();
			return rs;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * TicketLightTB counterpart of getTicketParPeriodeNumsiteesParBlock, with the same typeFlux
	 * mapping, transit ordering and paging.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TicketLightTB> getTicketLightParPeriodeNumsiteesParBlock(Periode periode, Integer typeFlux, Integer sourceacq, String numsite, String numsitees, int debutBlock, int tailleBlock, Atelier atelier, boolean transit) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria c = session.createCriteria(TicketLightTB.class);
		
		final Criterion source = Restrictions.eq("sourceacqtic", sourceacq);
		c.add(source);
		
		final Criterion nums = Restrictions.eq("numsite", numsite);
		final Criterion numses = Restrictions.eq("numsitees", numsitees);
		c.add(nums);
		c.add(numses);
		
		if(periode!=null){
			Criterion p = Restrictions.sqlRestriction(periode.getConditionPostgreSql());
			c.add(p);
		}
		
		if((typeFlux!=0)&&(typeFlux!=1)&&(typeFlux!=2)){
			final Criterion fluxS = Restrictions.eq("es", 0);
			final Criterion fluxE = Restrictions.eq("es", 1);
			final Criterion fluxI = Restrictions.eq("es", 2);
			
			if(typeFlux==3){
				final Criterion flux = Restrictions.or(fluxS, fluxE);
				c.add(flux);
			}else if(typeFlux==4){
				final Criterion flux = Restrictions.or(fluxS, fluxI);
				c.add(flux);
			}else if(typeFlux==5){
				final Criterion flux = Restrictions.or(fluxE, fluxI);
				c.add(flux);
			}
		}else{
			final Criterion flux = Restrictions.eq("es", typeFlux);
			c.add(flux);
		}
		
		if(atelier!=null){
			final Criterion at = Restrictions.sqlRestriction(atelier.getReqticket());
			c.add(at);
		}
		
		if(transit){
			c.addOrder(Order.asc("transit1"));
			c.addOrder(Order.asc("transit2"));
			c.addOrder(Order.asc("transit3"));
			c.addOrder(Order.asc("transit4"));
			c.addOrder(Order.asc("transit5"));
		}
		c.addOrder(Order.asc("date1"));
		c.addOrder(Order.asc("heure"));
		c.setFirstResult(debutBlock);
		c.setMaxResults(tailleBlock);
		
		return c.list();
	}

	/**
	 * Sums cout of outgoing tickets (es 0) for one post and source over the hour ending at date,
	 * both ends included. For a date at 14:30:00 the window is 13:30:00 to 14:30:00 on the same
	 * day. At 00:20 the start moves to 23:20 of the previous day, because the day part is
	 * formatted from the shifted value.
	 */
	@Override
	public double getCoutParPosteDerniereHeure(String postetic, Date date, Integer source) {
		SimpleDateFormat formatJour = new SimpleDateFormat("yyyy-MM-dd");
		Date dateMoinsUneHeure = new Date(DateUtil.soustraitHeure(date, 1, 0, 0).getTime());
		SimpleDateFormat formatHeure = new SimpleDateFormat("HH:mm:ss");
		String dateDeb= formatJour.format(dateMoinsUneHeure);
		String dateFin= formatJour.format(date);
		
		String heureDebTranche = formatHeure.format(dateMoinsUneHeure);
		dateDeb+= " " + heureDebTranche;
		String heureFinTranche = formatHeure.format(date);
		dateFin+= " " + heureFinTranche;
		
		// Rows are grouped by postetic and idcle, so each subscriber on the post gets its own sum.
		// Only the first group's sum is returned, and no rows gives 0.
		final String requete = "select sum(cout) as cout from Ticket where es=0 and sourceacqtic="
			+source+" and postetic = ? and date1 >= '"+dateDeb+"' and date1 <= '"+dateFin+"'  group by postetic, idcle";
		
		// The single ? in the HQL is bound to postetic by HibernateTemplate.iterate.
		final Iterator<Double> it = (Iterator<Double>) getHibernateTemplate().iterate(requete, postetic);
		if(it.hasNext()){
			return it.next();
		}
		
		return 0;
	}

	/**
	 * Groups outgoing tickets (es 0) by codeiso, giving a count and sums of cout and cout0 to
	 * cout6 for the period, with an optional extra subscriber condition. It returns a scrollable
	 * open ResultSet, or null on any exception.
	 */
	@Override
	public ResultSet getRepartitionParCodeIsoInternational(Periode periode, String conditionIdniv) {
		SimpleDateFormat formatJour = new SimpleDateFormat("yyyy-MM-dd");
		
		// A non-blank condition gets an AND prefix so it can follow the period condition; a blank
		// one is added as it is.
		if((conditionIdniv!=null) && (!conditionIdniv.trim().equals(""))){
			conditionIdniv = " AND " + conditionIdniv;
		}
		
		String requete ="SELECT codeiso, count(*) as comm, sum(cout) AS cout, sum(cout0)*1 as cout0, sum(cout1)*1 as cout1, sum(cout2)*1 as cout2, sum(cout3)*1 as cout3, sum(cout4)*1 as cout4, sum(cout5)*1 as cout5, sum(cout6)*1 as cout6 from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE "+ periode.getConditionPostgreSql() + " "+conditionIdniv+" AND Ticket.ES = 0 GROUP BY codeiso ORDER BY codeiso DESC";
		
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		try {
			Connection c = session.connection();
		
			PreparedStatement pstmt = c.prepareStatement(requete,java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = pstmt.executeQuery();
			return rs;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * Same grouping as the international breakdown, but split by codeiso and operateur, with only
	 * a count and the cout sum.
	 */
	@Override
	public ResultSet getRepartitionParCodeIsoOperateur(Periode periode, String conditionIdniv) {
		SimpleDateFormat formatJour = new SimpleDateFormat("yyyy-MM-dd");
		if((conditionIdniv!=null) && (!conditionIdniv.trim().equals(""))){
			conditionIdniv = " AND " + conditionIdniv;
		}
		final String requete ="SELECT codeiso,operateur, count(*) as comm, sum(cout) AS cout from vtp_stats.abonnes left outer join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) WHERE "+ periode.getConditionPostgreSql() + " "+conditionIdniv+" AND Ticket.ES = 0 GROUP BY codeiso, operateur ORDER BY codeiso DESC";
		
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		try {
			Connection c = session.connection();
			
			PreparedStatement pstmt = c.prepareStatement(requete,java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = pstmt.executeQuery();
			return rs;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Runs any caller-supplied SQL and returns a scrollable, read-only ResultSet whose statement
	 * stays open, or null on any exception.
	 */
	@Override
	public ResultSet getResultSetParRequete(String requete) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		try {
			Connection c = session.connection();
		
			PreparedStatement pstmt = c.prepareStatement(requete,java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = pstmt.executeQuery();
			return rs;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
