/*
 * Service layer for call tickets. Most methods forward to an injected ITicketDao, but some of the
 * logic lives here. saveFifoTicket lets a new ticket take over the id of the oldest stored ticket,
 * keeping a cache of [id, date] pairs between calls. constructionRequete and
 * constructionRequeteExterne build PostgreSQL aggregate queries as strings from a ticket type, a
 * breakdown code, level or domain filters, and atelier and search fragments;
 * getCumulParRepartition passes the result to the DAO. construitJsonPourMap and
 * getRepartitionParSousNiveau turn DAO result sets into JSON, the former by annotating a world
 * topology file with per-country call shares and colours.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.stats.AbonnesTicket;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.TicketAbonne;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;
import com.torvavel.vtp.metier.stats.dao.ITicketDao;
import com.torvavel.vtp.metier.stats.service.ITicketService;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import com.torvavel.vtp.metier.Fission.StatsQueries;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Parfaisceau;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.TicketExabonnes;
import com.torvavel.vtp.metier.stats.TicketLightTB;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IOperateursService;
import com.torvavel.vtp.metier.stats.Formattype;
import com.torvavel.vtp.metier.stats.General;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TicketService implements ITicketService{

	/**
	 * Injected through setDao; the delegating methods, the level-condition builders in domain mode
	 * and getNumeroNiveau all call it, so it must be set before any of those run.
	 */
	private ITicketDao dao;
        
        /**
         * Cache of the oldest stored tickets, each entry an Object[] whose slot 0 is the Integer
         * id and slot 1 the Timestamp date. saveFifoTicket treats the first entry as the oldest
         * and the last as the newest of the cached set. It is shared by all callers and read and
         * written only inside that synchronized method.
         */
        private LinkedList<Object[]> vieuxTicket = new LinkedList<Object[]>();

        @Override
	public Ticket getTicketParId(Integer id) {
		return dao.getTicketParId(id);
	}

        @Override
	public void saveTicket(Ticket t) {
		dao.saveTicket(t);
	}

        
	public ITicketDao getDao() {
		return dao;
	}

	public void setDao(ITicketDao dao) {
		this.dao = dao;
	}

        @Override
	public long getNombreTicketEnBase() {
		return dao.getNombreTicketEnBase();
	}

        @Override
	public Ticket getPlusVieuxTicket() {
		return dao.getPlusVieuxTicket();
	}


        @Override
	public Timestamp getDatePlusVieuxTicket() {
            // The DAO row is an Object[] whose slot 1 holds the ticket date; slot 0 is the id that
            // saveFifoTicket reuses. A null row gives a null date instead of an exception.
            Object[] rs=dao.getPlusVieuxIDTicket();
            if(rs!=null){
                return(Timestamp) rs[1];
            }
		return null;
	}

	@Override
	public Timestamp getDatePlusJeuneTicket() {
            // Same row layout as for the oldest ticket: slot 1 is read as the Timestamp, and a
            // null row returns null.
            Object[] rs=dao.getPlusJeuneIDTicket();
            if(rs!=null){
                return(Timestamp) rs[1];
            }
		return null;
	}


	@Override
	public int deleteJoursTicket(Date dateplusvieux) {
            return dao.deleteJoursTicket(dateplusvieux);
	}

        /**
         *  Equivalent de saveTicket, mais le ticket remplace le plus vieux ticket en base, s'il lui est postérieur
         */
        @Override
	public synchronized Timestamp saveFifoTicket(Ticket t, int nombreMaxVieuxTickets,int FIFOmois) {
            Timestamp DatePlusVieuxIDTicket=null;

            // A positive limit makes the method work from the cached list of the
            // nombreMaxVieuxTickets oldest tickets, so the DAO is not asked for the single oldest
            // row on every call. A zero or negative limit takes the direct query branch further
            // down.
            if(nombreMaxVieuxTickets>0)
                {

                Object[] info=null;
                Object[] last=null;
                // An empty cache makes getFirst throw NoSuchElementException, and the catch
                // reloads the cache from the DAO. The null test covers a list whose first element
                // is null. If the reloaded list is also empty, getFirst throws again inside the
                // catch and the exception reaches the caller.
                try{
                    info = vieuxTicket.getFirst();
                    last = vieuxTicket.getLast();
                    if(info==null)
                        {
                            vieuxTicket=dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets);
                            info = vieuxTicket.getFirst();
                            last = vieuxTicket.getLast();
                        }

                    }catch(NoSuchElementException nse){
                            vieuxTicket=dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets);
                            info = vieuxTicket.getFirst();
                            last = vieuxTicket.getLast();
                    }
                //on ne peut écrire que si le ticket t est postérieur au premier élément de la liste
                if(info!=null&&((Timestamp) info[1]).before(t.getDate1()))
                {
                        //On a trouvé le ticket le plus ancien, que l'on écrase

                        info=vieuxTicket.poll();
                        // Reaching this point means the cached head was strictly earlier than t's
                        // date1. A ticket that is equal or older is dropped without being written.
                        // poll removed that head, so the same id cannot be handed out twice from
                        // the cache. Example: with the cache [(7, 10:00), (3, 11:00)] and t dated
                        // 12:00, id 7 is taken and the cache becomes [(3, 11:00)].
                        Integer id = (Integer) info[0];

                        // t takes over the reused id before saveTicket, which is how the oldest
                        // row is written over rather than a new one being added, as the method's
                        // own comment describes.
                        t.setCompteur(id);


                        // On ecrit le ticket, au bon endroit
                        dao.saveTicket(t);

                    // last was read before poll. If the newest cached date is after t's date, t
                    // now sits among the oldest stored tickets, the cache no longer lists the true
                    // oldest set, and it is reloaded. In the example above, a t dated 10:30
                    // instead of 12:00 triggers a reload because 11:00 is after 10:30; at 12:00 no
                    // reload happens.
                    if(last!=null&&((Timestamp) last[1]).after(t.getDate1())){
                        vieuxTicket=dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets);
                    }

                }

        }
                else {//pas de liste des plus vieux tickets, on interroge directement la base
                                // Without a cache the DAO is asked for the single oldest row on
                                // each call. The same strictly-later test on slot 1 decides
                                // whether t takes over the id in slot 0 and is saved.
                                Object[] info = dao.getPlusVieuxIDTicket();
                                                                //on ne peut écrire que si le ticket t est postérieur au plus vieux ticket
                                if(info!=null&&((Timestamp) info[1]).before(t.getDate1()))
                                {
                                                                                                        //On a trouvé le ticket le plus ancien, que l'on écrase
                                        Integer id = (Integer) info[0];

                                        t.setCompteur(id);


                                        // On ecrit le ticket, au bon endroit
                                        dao.saveTicket(t);
                                }
                    }


                return DatePlusVieuxIDTicket;

	}

        /**
         * Standalone entry point that does not touch the service. It sorts 12, 2, 32, 1, 8 with an
         * anonymous raw Comparator and prints 1, 2, 8, 12 and 32, one per line.
         */
        public static void main(String[] args)
        {
            LinkedList<Integer> l =new LinkedList<>();
                     l.add(12);
                     l.add(2);
                     l.add(32);
                     l.add(1);
                     l.add(8);     

                     // The raw Comparator casts both Objects to Integer and delegates to
                     // compareIntegers. For these small values the subtraction gives the sign that
                     // Collections.sort needs.
                     Collections.sort(l, new Comparator(){

                         public int compareIntegers(Integer o1,Integer o2)
                         {
                             return o1 - o2; 
                         }  

                         @Override
                         public int compare(Object o, Object o1) {
                             return compareIntegers((Integer) o,(Integer) o1);
                            

                         }                         
            
                     }); 
                     
                     for (Integer integer : l) {
                            System.out.println(integer);
                     }
        }


	@Override
	public List<TicketAbonne> getTicketAbonnes() {
			return dao.getTicketAbonnes();
	}

		@Override
	public List<AbonnesTicket> getAbonnesTickets() {
			return dao.getAbonnesTickets();
	}


	/**
	 * Same hex code as the literal default colour that construitJsonPourMap gives the national
	 * country and any country whose share is not computed.
	 */
	private static final String COULEUR_NATIONAL ="#04B45F";

	/**
	 * Ten entries, indexed by couleurPourPourcentage, one per ten-point band of a percentage:
	 * index 0 covers 0 to under 10 and index 9 covers 90 to 100.
	 */
	private String[] colorsMap=new String[]
	{"#b0c4de","#95ade8","#8695e9","#787ee7","#6866e1","#564ed9","#4338cc","#2c22bb","#130ca3","#000080"};

	/**
	 * Values 1 to 3 match the codes returned by getTypeFormat and tested by isTicketFormat: 1
	 * needs both the start and end characters, 2 only the start (no end delimiter), 3 only the end
	 * (no start delimiter).
	 */
	private static final int TYPE_TICKET_AVEC_DEBUTFIN =1;

	private static final int TYPE_TICKET_SANS_FIN =2;

	private static final int TYPE_TICKET_SANS_DEBUT =3;

	/**
	 * Same literal as the idNiv prefix for which conditionSourceAcqTic and
	 * conditionSourceAcqAbonnes add no source filter.
	 */
	public static final String IDNIV_XXX = "001";

		@Override
	public List getTicketAbonnesParTypeAppelEtParNiveau(Integer type,String idNiv, Periode periode, RechercheSQL recherche, Class typeACharger, Atelier atelier,boolean hitCout,boolean hitDuree,boolean hitSonnerie,boolean tb) {
		return dao.getTicketAbonnesParTypeAppelEtParNiveau(type,idNiv,periode, recherche, typeACharger,atelier,hitCout,hitDuree,hitSonnerie,tb);
	}


	/**
	 *
	 * @param type Type du nombre d'appel à renvoyer
	 * @param repartition Type de la répartition
	 * @param idNiv Niveau de la répartition
	 * @param periode Période de la répartition
	 * @param domaine Indique si l'on parcourt le domaine le long de la hiérarchie
	 * @param sourceacq Indique d'où proviennent les données
	 * @param atelier Atelier transmis à la construction de la requête
	 * @param mode Indique si l'on doit construire la requête interne (0) ou externe (1)
	 * @return la liste des cumuls
	 */
	@Override
	public List<AbonnesCumul> getCumulParRepartition(Integer type,Integer repartition, String idNiv, Periode periode, boolean domaine, RechercheSQL recherche, Integer sourceacq,Atelier atelier, Integer mode, String[] columns, Hierarchique hie)
	{
		String requete = null;

		// mode picks the builder: 0 calls constructionRequete over abonnes, and 1 calls
		// constructionRequeteExterne over exabonnes, which takes no type argument. Any other value
		// leaves requete null, and that null is what the DAO receives. A null mode throws
		// NullPointerException when the switch unboxes it.
		switch (mode) {
			case 0:
				requete = constructionRequete(type,repartition, idNiv,  periode,  domaine,  recherche, sourceacq,atelier, columns, hie);
				break;
			case 1:
				requete = constructionRequeteExterne(repartition, idNiv,  periode,  domaine,  recherche, sourceacq,atelier, columns, hie);
				break;
			default:
				break;
		}

		return dao.getCumulParRepartition(requete);

	}


	/*
	 * Builds the SQL request for the statistics, choosing the select, from and
	 * where clauses by ticket type and by breakdown.
	 */
	@Override
	public String constructionRequete(final Integer type, final Integer repartition, final String idNiv, final Periode periode, final boolean domaine, final RechercheSQL recherche, final Integer sourceacq, final Atelier atelier, final String[] columns, final Hierarchique hie) {
		// Only columns[0] is taken here, for breakdown 1000; breakdowns 1001 to 1003 pass the
		// whole array to colonnesJointures. When columns is null, column stays null.
		String column = null;
		if (columns != null) {
			column = columns[0];
		}
		String requete = "";
		String select = "";
		String from = "";
		String where = "";
		String conditionAtelierTic = "";
		String conditionAtelierAb = "";
		// The atelier conditions are optional SQL fragments. A missing one becomes the empty
		// string, so the concatenations below do not print null. A non-blank one gets a leading "
		// AND " so it can follow the other filters directly.
		if (atelier != null) {
			conditionAtelierAb = atelier.getReqabonnes();
			if (conditionAtelierAb == null) {
				conditionAtelierAb = "";
			}
			if (conditionAtelierAb != null && conditionAtelierAb.trim().length() > 0) {
				conditionAtelierAb = " AND " + conditionAtelierAb;
			}
			conditionAtelierTic = atelier.getReqticket();
			if (conditionAtelierTic == null) {
				conditionAtelierTic = "";
			}
			// The ticket fragment loses its "this_." prefixes so that its bare column names
			// resolve against the tables named in these hand-written queries. The abonnes fragment
			// is used as given.
			conditionAtelierTic = conditionAtelierTic.replace("this_.", "");
			if (conditionAtelierTic != null && conditionAtelierTic.trim().length() > 0) {
				conditionAtelierTic = " AND " + conditionAtelierTic;
			}
		}
		// With no recherche the condition stays a single space. A non-blank search condition gets
		// " AND " in front, and its "this_.codeaffaire" is rewritten as ticket.codeaffaire so that
		// it names the ticket column.
		String conditionRecherche = " ";
		if (recherche != null) {
			conditionRecherche = recherche.construitConditionsSQL();
			if (conditionRecherche != null && conditionRecherche.trim().length() > 0) {
				conditionRecherche = " AND " + conditionRecherche;
				conditionRecherche = conditionRecherche.replace("this_.codeaffaire", "ticket.codeaffaire");
			}
		}
		// type sets both the metric family and the es value filtered on. Type 0 aggregates cost
		// (cout) per group. Types 1 and 2 count answered calls (conversation <> 0) and unanswered
		// ones and aggregate ring time (sonnerie). A type other than 0, 1 or 2, or a repartition
		// code not listed under it, leaves select, from and where empty, and the method returns
		// "".
		if (type.intValue() == 0) {
			// Type 0 breakdowns: 1 per day, 2 per weekday, 3 per day of month, 4 per month, 5 per
			// week, 6 per hour, 7 per half hour, 8 per quarter hour, 9 per two-character ncomp
			// prefix, 10 per operator label, 11 and 12 per poste/nom/prenom, 13 per child level,
			// 17 and 18 per full level path, 70 per poste/nom/prenom sorted by name, and 1000 to
			// 1003 per one to four chosen columns.
			switch (repartition) {
			case 1:
				// Each simple breakdown follows one pattern: abonnes inner joined to ticket on
				// idcle, then the level condition, es, the optional source filter, apurger<>1, the
				// period, and the search and atelier fragments. Days are formatted YYYY-MM-DD, so
				// text order is date order, and LIMIT 100 keeps the first 100 days.
				select = "select to_char(date1, 'YYYY-MM-DD') AS TD, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TD order by TD asc LIMIT 100";
				break;
			case 2:
				// 'ID-TMDay' gives the ISO weekday number, a dash and the localized day name, for
				// example "1-Monday", so ordering the text puts Monday first and day 7 last.
				select = "select CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJS order by TJS asc";
				break;
			case 3:
				// Day of month, 1 to 31, taken with date_part and cast to text as the group key.
				select = "select CAST(date_part('day' , date1) AS TEXT) AS TJM, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJM order by TJM asc";
				break;
			case 4:
				// select, from and where are still empty at this point, so appending to them works
				// the same as assigning. Month keys are YYYY-MM, whose text order is
				// chronological.
				select = select + "select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TM order by TM asc";
				break;
			case 5:
				// Week number from extract(week), plus one, cast to text as the group key.
				select = select + "select CAST(extract(week from date1)+1 AS TEXT) AS TS, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TS order by TS asc";
				break;
			case 6:
				// Hour of day from the heure column, 0 to 23, as an integer key.
				select = select + "select CAST(to_char(heure, 'HH24') AS INT) AS TH, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TH order by TH asc";
				break;
			case 7:
				// Half-hour bucket: hour × 2 plus minutes / 30, using integer division. 14:45
				// gives 28 + 1 = 29. Values run from 0 to 47, which is why LIMIT 48 keeps them
				// all.
				select = select + "select CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H2 order by H2 asc LIMIT 48";
				break;
			case 8:
				// Quarter-hour bucket: hour × 4 plus minutes / 15. 14:45 gives 56 + 3 = 59. Values
				// run from 0 to 95, matching LIMIT 96.
				select = select + "select CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H4 order by H4 asc LIMIT 96";
				break;
			case 9:
				// Groups by the first two characters of ncomp, taken by SUBSTRING from position 1.
				select = select + "select SUBSTRING(ncomp, 1, 2) AS ZONE, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by ZONE order by ZONE asc";
				break;
			case 10:
				select = select + "select libelle AS OPERATEUR, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				// The inner join on listeop keeps only tickets whose operateur has a listeop row,
				// and that row's libelle becomes the group key.
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)" + " inner join vtp_config.listeop on (listeop.operateur=ticket.operateur)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by libelle order by libelle asc";
				break;
			case 11:
				// Top 100 poste/nom/prenom groups by total cost. Unlike the time breakdowns, this
				// select has no max columns.
				select = select + "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by cout desc LIMIT 100";
				break;
			case 12:
				// Same grouping and columns as breakdown 11, ordered by call count, with up to
				// 3000 rows.
				select = select + "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by comm desc LIMIT 3000";
				break;
			case 13:
				// Number of the level below idNiv. A six-character idNiv gives "3", or "2" if the
				// DAO reports it terminal. A domain always gives "1". That number names the niveau
				// table joined below and the idniv column used for the join.
				final String nivInf = getNumeroNiveau(idNiv, domaine);
				select = select + "select libelle AS NIVEAU, count(postetic) as comm , sum(cout) as cout, max(cout) as coutmax, avg(cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				// The joined niveauN table also has an idnivN column, so the level and source
				// conditions for this breakdown come from the abonnes-qualified builders,
				// getConditionIdNivSurAbonnes and conditionSourceAcqAbonnes. Each group is
				// labelled by the child level's libelle, the top 300 by call count.
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_stats.niveau" + nivInf + " on (niveau" + nivInf + ".idniv" + nivInf + "=abonnes.idniv" + nivInf + ") ";
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=0 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by NIVEAU order by comm desc LIMIT 300";
				break;
			case 17:
				// Breakdown 17: the derived table S2 groups the filtered tickets by the nine level
				// ids and keeps the top 100 by call count. The outer query selects the level
				// columns given by StatsQueries.selectNiveaux() next to S2's totals. The filters
				// appear twice, once inside S2 and once in the outer where.
				select = select + "select " + StatsQueries.selectNiveaux() + " s2.comm as comm, s2.cout as cout, s2.coutmoy as coutmoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + StatsQueries.jointureTicket();
				from = from + ", (select idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String where2 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=0 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by " + StatsQueries.colonnesNiveaux() + " order by comm desc LIMIT 100) as S2";
				// The subquery's where, group by and LIMIT 100 are appended to from, which closes
				// the derived table as S2 before the outer where is added.
				from = from + where2;
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=0 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by " + StatsQueries.colonnesNiveaux() + ", comm, s2.cout, coutmoy, dureeconv, dureemoy order by comm desc LIMIT 300";
				break;
			case 18:
				// Breakdown 18: built like breakdown 17, with poste, nom and prenom added to both
				// groupings and no LIMIT inside S2. Every combination of poste and level path in
				// the filtered set is therefore returned.
				select = select + "select s2.poste as poste, s2.nom as nom, s2.prenom as prenom, " + StatsQueries.selectNiveaux() + " s2.comm as comm, s2.cout as cout, s2.coutmoy as coutmoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + StatsQueries.jointureTicket();
				from = from + ", (select poste, nom, prenom, idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String whereS2 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=0 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by poste, nom, prenom, " + StatsQueries.colonnesNiveaux() + " order by comm desc) as S2";
				from = from + whereS2;
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=0 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by s2.poste, s2.nom, s2.prenom, " + StatsQueries.colonnesNiveaux() + ", comm, s2.cout, coutmoy, dureeconv, dureemoy order by comm desc";
				break;
			case 70:
				// Breakdown 70: same totals as breakdown 11, ordered by nom and then prenom, up to
				// 3000 rows. In SQL the desc applies to prenom only, so nom stays ascending.
				select = select + "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = where + " where " + getConditionIdNiv(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by NOM, PRENOM desc LIMIT 3000";
				break;
			case 1000:
				// innerJoinColonne1 and columnTypeAbonne are declared in this case, and breakdowns
				// 1001 to 1003 reuse them. A Java switch body is one scope, so they stay visible,
				// and each later case assigns them before reading. Removing this case or moving
				// the declarations below their use stops the later cases from compiling.
				String innerJoinColonne1 = null;
				// colonneJointure maps a display name to a SQL expression in slot 0 and an
				// optional join clause in slot 1; an unknown name is kept as raw SQL. column must
				// be non-null here, so breakdown 1000 needs a columns array.
				final String[] retour = colonneJointure(column);
				column = retour[0];
				String columnTypeAbonne = "";
				// When the chosen column maps to typeabonne, it is selected a second time under
				// the alias typeabonne1. For "LibelleTypeAbonne" the select starts with
				// "typeabonne AS typeabonne1,  typeabonne AS colonne1", and no join is added.
				if (column.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				}
				innerJoinColonne1 = retour[1];
				select = select + "select " + columnTypeAbonne + " " + column + " AS colonne1, count(postetic) as comm , sum(ticket.cout) as cout, max(ticket.cout) as coutmax, avg(ticket.cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				// The grouped-column breakdowns also inner join sourceacq on ticket.sourceacqtic,
				// so a ticket whose sourceacqtic has no sourceacq row is left out of the totals.
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)";
				if (innerJoinColonne1 != null) {
					from = from + innerJoinColonne1;
				}
				// cout and codeaffaire in the atelier ticket fragment are rewritten as ticket.cout
				// and ticket.codeaffaire, naming them as ticket columns now that sourceacq and the
				// lookup tables can share the from clause. String.replace rewrites every
				// occurrence of the substring.
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where + " where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1 order by comm desc LIMIT 300";
				break;
			case 1001:
				String innerJoinColonne2 = null;
				// colonnesJointures reads four entries, so columns must have at least four
				// elements even for two breakdown columns. Slots 0 and 2 hold the expressions, and
				// slots 1 and 3 the joins.
				final String[] retour1001 = colonnesJointures(columns);
				final String column1 = retour1001[0];
				final String column2 = retour1001[2];
				columnTypeAbonne = "";
				// Only the first column that maps to typeabonne gets the extra alias, numbered by
				// its position. A null entry reached by these equals calls throws
				// NullPointerException.
				if (column1.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
				}
				innerJoinColonne1 = retour1001[1];
				innerJoinColonne2 = retour1001[3];
				select = select + "select " + columnTypeAbonne + " " + column1 + " AS colonne1," + column2 + " AS colonne2, count(postetic) as comm , sum(ticket.cout) as cout, max(ticket.cout) as coutmax, avg(ticket.cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)";
				// Each non-null join clause is appended in column order. Columns with no join,
				// such as typeabonne and ticket.codeaffaire, add nothing.
				if (innerJoinColonne1 != null) {
					from = from + innerJoinColonne1;
				}
				if (innerJoinColonne2 != null) {
					from = from + innerJoinColonne2;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where + " where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2 order by comm desc LIMIT 300";
				break;
			case 1002:
				String innerJoinColonne3 = null;
				// Three-column variant: expressions come from slots 0, 2 and 4, and joins from
				// slots 1, 3 and 5. The typeabonne alias follows the same first-match rule.
				final String[] retour1002 = colonnesJointures(columns);
				final String column31 = retour1002[0];
				final String column32 = retour1002[2];
				final String column33 = retour1002[4];
				columnTypeAbonne = "";
				if (column31.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column32.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column33.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						}
					}
				}
				innerJoinColonne1 = retour1002[1];
				innerJoinColonne2 = retour1002[3];
				innerJoinColonne3 = retour1002[5];
				select = select + "select " + columnTypeAbonne + " " + column31 + " AS colonne1," + column32 + " AS colonne2," + column33 + " AS colonne3, count(postetic) as comm , sum(ticket.cout) as cout, max(ticket.cout) as coutmax, avg(ticket.cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)";
				if (innerJoinColonne1 != null) {
					from = from + innerJoinColonne1;
				}
				if (innerJoinColonne2 != null) {
					from = from + innerJoinColonne2;
				}
				if (innerJoinColonne3 != null) {
					from = from + innerJoinColonne3;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where + " where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
				break;
			case 1003:
				String innerJoinColonne4 = null;
				// Four-column variant: expressions come from slots 0, 2, 4 and 6, and joins from
				// slots 1, 3, 5 and 7. Grouping is on colonne1 to colonne4, top 300 by call count.
				final String[] retour1003 = colonnesJointures(columns);
				final String column41 = retour1003[0];
				final String column42 = retour1003[2];
				final String column43 = retour1003[4];
				final String column44 = retour1003[6];
				columnTypeAbonne = "";
				if (column41.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column42.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column43.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						} else {
							if (column44.equals("typeabonne")) {
								columnTypeAbonne = "typeabonne AS typeabonne4,";
							}
						}
					}
				}
				innerJoinColonne1 = retour1003[1];
				innerJoinColonne2 = retour1003[3];
				innerJoinColonne3 = retour1003[5];
				innerJoinColonne4 = retour1003[7];
				select = select + "select " + columnTypeAbonne + " " + column41 + " AS colonne1," + column42 + " AS colonne2," + column43 + " AS colonne3," + column44 + " AS colonne4, count(postetic) as comm , sum(ticket.cout) as cout, max(ticket.cout) as coutmax, avg(ticket.cout) as coutmoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)";
				if (innerJoinColonne1 != null) {
					from = from + innerJoinColonne1;
				}
				if (innerJoinColonne2 != null) {
					from = from + innerJoinColonne2;
				}
				if (innerJoinColonne3 != null) {
					from = from + innerJoinColonne3;
				}
				if (innerJoinColonne4 != null) {
					from = from + innerJoinColonne4;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where + " where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=0 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
				break;
			}
		}
		else if (type.intValue() == 1) {
			// Type 1 filters es=1 and builds breakdowns 1 to 8, 11 to 13, 17, 18 and 1000 to 1003.
			// Codes 9, 10 and 70 are not listed here, so they produce an empty query.
			switch (repartition) {
			case 1:
				// repondus counts calls with non-zero conversation time and nonrep those with
				// zero, so repondus + nonrep equals comm. For example, 10 calls of which 7
				// connected give repondus 7 and nonrep 3.
				select = "select to_char(date1, 'YYYY-MM-DD') AS TD, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TD order by TD asc LIMIT 100";
				break;
			case 2:
				select = "select CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep , sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJS order by TJS asc";
				break;
			case 3:
				// Here the day of month is cast to INT, so groups sort numerically from 1 to 31.
				select = "select CAST(date_part('day' , date1) AS INT) AS TJM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJM order by TJM asc";
				break;
			case 4:
				select = "select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TM order by TM asc";
				break;
			case 5:
				// Week number plus one, cast to INT so the order is numeric.
				select = "select CAST(extract(week from date1)+1 AS INT) AS TS, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TS order by TS asc";
				break;
			case 6:
				select = "select CAST(to_char(heure, 'HH24') AS INT) AS TH, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TH order by TH asc";
				break;
			case 7:
				// Same half-hour formula as type 0 (14:45 gives bucket 29), without a LIMIT.
				select = "select CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H2 order by H2 asc";
				break;
			case 8:
				select = "select CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H4 order by H4 asc";
				break;
			case 11:
				// Breakdowns 11 and 12 leave out the max columns. Breakdown 11 keeps the top 100
				// groups by call count, and breakdown 12 up to 3000.
				select = "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by comm desc LIMIT 100";
				break;
			case 12:
				select = "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by comm desc LIMIT 3000";
				break;
			case 13:
				// As in type 0, nivInf2 gives the child-level number that selects the niveau table
				// to join and label by.
				final String nivInf2 = getNumeroNiveau(idNiv, domaine);
				// select is still empty, so += on it works the same as assigning.
				select += "select libelle AS NIVEAU, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from += " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_stats.niveau" + nivInf2 + " on (niveau" + nivInf2 + ".idniv" + nivInf2 + "=abonnes.idniv" + nivInf2 + ") ";
				where += " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=1 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by NIVEAU order by comm desc LIMIT 300";
				break;
			case 17:
				// Same S2 layout as type 0 breakdown 17, with answered, unanswered, ring and
				// conversation totals. The outer group by lists the S2 columns so that each S2 row
				// stays one output row.
				select = select + "select " + StatsQueries.selectNiveaux() + " s2.comm as comm, s2.repondus as repondus, s2.nonrep as nonrep, s2.sonnerie as sonnerie, s2.sonneriemoy as sonneriemoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + StatsQueries.jointureTicket();
				from += ", (select idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String where2_1 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=1 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by " + StatsQueries.colonnesNiveaux() + " order by comm desc LIMIT 100) as S2";
				from = from + where2_1;
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=1 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by " + StatsQueries.colonnesNiveaux() + ", comm, repondus, nonrep, s2.sonnerie, sonneriemoy, dureeconv, dureemoy order by comm desc LIMIT 300";
				break;
			case 18:
				// Same layout as breakdown 17 with poste, nom and prenom added, and no LIMIT on S2
				// or on the outer query.
				select = select + "select s2.poste as poste, s2.nom as nom, s2.prenom as prenom, " + StatsQueries.selectNiveaux() + " s2.comm as comm, s2.repondus as repondus, s2.nonrep as nonrep, s2.sonnerie as sonnerie, s2.sonneriemoy as sonneriemoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + StatsQueries.jointureTicket();
				from += ", (select  poste, nom, prenom, idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String whereS2_1 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=1 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by poste, nom, prenom, " + StatsQueries.colonnesNiveaux() + " order by comm desc) as S2";
				from = from + whereS2_1;
				where += " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=1 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by s2.poste, s2.nom, s2.prenom, " + StatsQueries.colonnesNiveaux() + ", comm, repondus, nonrep, s2.sonnerie, sonneriemoy, dureeconv, dureemoy order by comm desc";
				break;
			case 1000:
				String innerJoinColonne1_1 = null;
				final String[] retour1000_1 = colonneJointure(column);
				column = retour1000_1[0];
				innerJoinColonne1_1 = retour1000_1[1];
				// columnTypeAbonne is declared again here because each type has its own switch
				// block, and the type 0 variable is out of scope. Breakdowns 1001 to 1003 below
				// reuse this declaration.
				String columnTypeAbonne = "";
				if (column.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				}
				select += "select " + columnTypeAbonne + " " + column + " AS COLONNE1, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from += " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1 != null) {
					from += innerJoinColonne1_1;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += "where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by COLONNE1 order by comm desc LIMIT 300 ";
				break;
			case 1001:
				String innerJoinColonne1_1001 = null;
				String innerJoinColonne2_1001 = null;
				// colonnesJointures needs at least four entries in columns. The first two
				// expressions become colonne1 and colonne2, and their join clauses are appended
				// when non-null.
				final String[] retour1001_1 = colonnesJointures(columns);
				final String column1_1001 = retour1001_1[0];
				final String column2_1001 = retour1001_1[2];
				columnTypeAbonne = "";
				if (column1_1001.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1001.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
				}
				innerJoinColonne1_1001 = retour1001_1[1];
				innerJoinColonne2_1001 = retour1001_1[3];
				select = select + "select " + columnTypeAbonne + " " + column1_1001 + " AS colonne1," + column2_1001 + " AS colonne2, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1001 != null) {
					from += innerJoinColonne1_1001;
				}
				if (innerJoinColonne2_1001 != null) {
					from += innerJoinColonne2_1001;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2 order by comm desc LIMIT 300";
				break;
			case 1002:
				String innerJoinColonne1_1002 = null;
				String innerJoinColonne2_1002 = null;
				String innerJoinColonne3_1002 = null;
				// Three-column variant over es=1, with the same slot layout and first-match
				// typeabonne alias as type 0.
				final String[] retour1002_1 = colonnesJointures(columns);
				final String column1_1002 = retour1002_1[0];
				final String column2_1002 = retour1002_1[2];
				final String column3_1002 = retour1002_1[4];
				columnTypeAbonne = "";
				if (column1_1002.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1002.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column3_1002.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						}
					}
				}
				innerJoinColonne1_1002 = retour1002_1[1];
				innerJoinColonne2_1002 = retour1002_1[3];
				innerJoinColonne3_1002 = retour1002_1[5];
				select = select + "select " + columnTypeAbonne + " " + column1_1002 + " AS colonne1," + column2_1002 + " AS colonne2," + column3_1002 + " AS colonne3, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1002 != null) {
					from += innerJoinColonne1_1002;
				}
				if (innerJoinColonne2_1002 != null) {
					from += innerJoinColonne2_1002;
				}
				if (innerJoinColonne3_1002 != null) {
					from += innerJoinColonne3_1002;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
				break;
			case 1003:
				String innerJoinColonne1_1003 = null;
				String innerJoinColonne2_1003 = null;
				String innerJoinColonne3_1003 = null;
				String innerJoinColonne4_1003 = null;
				// Four-column variant over es=1. Grouping is on colonne1 to colonne4, top 300 by
				// call count.
				final String[] retour1003_1 = colonnesJointures(columns);
				final String column1_1003 = retour1003_1[0];
				final String column2_1003 = retour1003_1[2];
				final String column3_1003 = retour1003_1[4];
				final String column4_1003 = retour1003_1[6];
				columnTypeAbonne = "";
				if (column1_1003.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1003.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column3_1003.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						} else {
							if (column4_1003.equals("typeabonne")) {
								columnTypeAbonne = "typeabonne AS typeabonne4,";
							}
						}
					}
				}
				innerJoinColonne1_1003 = retour1003_1[1];
				innerJoinColonne2_1003 = retour1003_1[3];
				innerJoinColonne3_1003 = retour1003_1[5];
				innerJoinColonne4_1003 = retour1003_1[7];
				select = select + "select " + columnTypeAbonne + " " + column1_1003 + " AS colonne1," + column2_1003 + " AS colonne2," + column3_1003 + " AS colonne3," + column4_1003 + " AS colonne4, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1003 != null) {
					from += innerJoinColonne1_1003;
				}
				if (innerJoinColonne2_1003 != null) {
					from += innerJoinColonne2_1003;
				}
				if (innerJoinColonne3_1003 != null) {
					from += innerJoinColonne3_1003;
				}
				if (innerJoinColonne4_1003 != null) {
					from += innerJoinColonne4_1003;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=1 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
				break;
			}
		}
		else if (type.intValue() == 2) {
			// Type 2 filters es=2 and builds the same metrics and breakdown codes as type 1.
			switch (repartition) {
			case 1:
				// Same daily key and answered/unanswered split as type 1; only the es value
				// differs.
				select = "select to_char(date1, 'YYYY-MM-DD') AS TD, count(postetic) as comm , sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TD order by TD asc LIMIT 100";
				break;
			case 2:
				select = "select CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJS order by TJS asc";
				break;
			case 3:
				select = "select CAST(date_part('day' , date1) AS INT) AS TJM, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TJM order by TJM asc";
				break;
			case 4:
				select = "select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				where = "where " + getConditionIdNiv(idNiv, domaine) + conditionRecherche + conditionAtelierAb + conditionAtelierTic + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ " group by TM order by TM asc";
				break;
			case 5:
				select = "select CAST(extract(week from date1)+1 AS INT) AS TS, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TS order by TS asc";
				break;
			case 6:
				select = "select CAST(to_char(heure, 'HH24') AS INT) AS TH, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by TH order by TH asc";
				break;
			case 7:
				select = "select CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H2 order by H2 asc";
				break;
			case 8:
				select = "select CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, count(postetic) as comm ,sum(case when conversation<>0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";

				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by H4 order by H4 asc";
				break;
			case 11:
				// Top 100 poste/nom/prenom groups by call count for es=2.
				select = "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by comm desc LIMIT 100";
				break;
			case 12:
				select = "select poste AS POSTE, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) ";
				from = " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				where = "where " + getConditionIdNiv(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by POSTE, NOM, PRENOM order by comm desc LIMIT 3000";
				break;
			case 13:
				// Child-level number for the niveau join, computed as in the other types.
				final String nivInf3 = getNumeroNiveau(idNiv, domaine);
				select = select + "select libelle AS NIVEAU, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_stats.niveau" + nivInf3 + " on (niveau" + nivInf3 + ".idniv" + nivInf3 + "=abonnes.idniv" + nivInf3 + ") ";

				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=2 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by NIVEAU order by comm desc LIMIT 300";
				break;
			case 17:
				// Same S2 layout as type 1 breakdown 17, for es=2.
				select = select + "select " + StatsQueries.selectNiveaux() + " s2.comm as comm, s2.repondus as repondus, s2.nonrep as nonrep, s2.sonnerie as sonnerie, s2.sonneriemoy as sonneriemoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + StatsQueries.jointureTicket();
				from = from + ", (select idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String where2_2 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=2 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by " + StatsQueries.colonnesNiveaux() + " order by comm desc LIMIT 100) as S2";
				from = from + where2_2;
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=2 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by " + StatsQueries.colonnesNiveaux() + ", comm, repondus, nonrep, s2.sonnerie, sonneriemoy, dureeconv, dureemoy order by comm desc LIMIT 300";
				break;
			case 18:
				select = select + "select s2.poste as poste, s2.nom as nom, s2.prenom as prenom, " + StatsQueries.selectNiveaux() + " s2.comm as comm, s2.repondus as repondus, s2.nonrep as nonrep, s2.sonnerie as sonnerie, s2.sonneriemoy as sonneriemoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
				from = from + " from " + StatsQueries.jointureTicket();
				from = from + ", (select poste, nom, prenom, idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
				final String whereS2_2 = " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=2 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by poste, nom, prenom, " + StatsQueries.colonnesNiveaux() + " order by comm desc) as S2";
				from = from + whereS2_2;
				where = where + " where " + getConditionIdNivSurAbonnes(idNiv, domaine) + " and es=2 " + conditionSourceAcqAbonnes(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb
						+ conditionAtelierTic + "  group by s2.poste, s2.nom, s2.prenom, " + StatsQueries.colonnesNiveaux() + ", comm, repondus, nonrep, s2.sonnerie, sonneriemoy, dureeconv, dureemoy order by comm desc";
				break;
			// Single grouped column for es=2. It needs a non-null columns array so that column is
			// not null when colonneJointure calls equals on it.
			case 1000:
				String innerJoinColonne1_2 = null;
				final String[] retour1000_2 = colonneJointure(column);
				column = retour1000_2[0];
				innerJoinColonne1_2 = retour1000_2[1];
				// Declared in this type's switch block, and reused by breakdowns 1001 to 1003
				// below in the same block.
				String columnTypeAbonne = "";
				if (column.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				}
				select += "select " + columnTypeAbonne + " " + column + " AS COLONNE1, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from += " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_2 != null) {
					from += innerJoinColonne1_2;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += "where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by COLONNE1 order by comm desc LIMIT 300";
				break;
			case 1001:
				String innerJoinColonne1_1001_2 = null;
				String innerJoinColonne2_1001_2 = null;
				// Needs at least four entries in columns, as colonnesJointures reads four.
				final String[] retour1001_2 = colonnesJointures(columns);
				final String column1_1001_2 = retour1001_2[0];
				final String column2_1001_2 = retour1001_2[2];
				columnTypeAbonne = "";
				if (column1_1001_2.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1001_2.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
				}
				innerJoinColonne1_1001_2 = retour1001_2[1];
				innerJoinColonne2_1001_2 = retour1001_2[3];
				select = select + "select " + columnTypeAbonne + " " + column1_1001_2 + " AS colonne1," + column2_1001_2 + " AS colonne2, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1001_2 != null) {
					from += innerJoinColonne1_1001_2;
				}
				if (innerJoinColonne2_1001_2 != null) {
					from += innerJoinColonne2_1001_2;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2 order by comm desc LIMIT 300";
				break;
			case 1002:
				String innerJoinColonne1_1002_2 = null;
				String innerJoinColonne2_1002_2 = null;
				String innerJoinColonne3_1002_2 = null;
				// Three-column variant for es=2.
				final String[] retour1002_2 = colonnesJointures(columns);
				final String column1_1002_2 = retour1002_2[0];
				final String column2_1002_2 = retour1002_2[2];
				final String column3_1002_2 = retour1002_2[4];
				columnTypeAbonne = "";
				if (column1_1002_2.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1002_2.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column3_1002_2.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						}
					}
				}
				innerJoinColonne1_1002_2 = retour1002_2[1];
				innerJoinColonne2_1002_2 = retour1002_2[3];
				innerJoinColonne3_1002_2 = retour1002_2[5];
				select = select + "select " + columnTypeAbonne + " " + column1_1002_2 + " AS colonne1," + column2_1002_2 + " AS colonne2," + column3_1002_2 + " AS colonne3, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1002_2 != null) {
					from += innerJoinColonne1_1002_2;
				}
				if (innerJoinColonne2_1002_2 != null) {
					from += innerJoinColonne2_1002_2;
				}
				if (innerJoinColonne3_1002_2 != null) {
					from += innerJoinColonne3_1002_2;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
				break;
			case 1003:
				String innerJoinColonne1_1003_2 = null;
				String innerJoinColonne2_1003_2 = null;
				String innerJoinColonne3_1003_2 = null;
				String innerJoinColonne4_1003_2 = null;
				// Four-column variant for es=2.
				final String[] retour1003_2 = colonnesJointures(columns);
				final String column1_1003_2 = retour1003_2[0];
				final String column2_1003_2 = retour1003_2[2];
				final String column3_1003_2 = retour1003_2[4];
				final String column4_1003_2 = retour1003_2[6];
				columnTypeAbonne = "";
				if (column1_1003_2.equals("typeabonne")) {
					columnTypeAbonne = "typeabonne AS typeabonne1,";
				} else {
					if (column2_1003_2.equals("typeabonne")) {
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					} else {
						if (column3_1003_2.equals("typeabonne")) {
							columnTypeAbonne = "typeabonne AS typeabonne3,";
						} else {
							if (column4_1003_2.equals("typeabonne")) {
								columnTypeAbonne = "typeabonne AS typeabonne4,";
							}
						}
					}
				}
				innerJoinColonne1_1003_2 = retour1003_2[1];
				innerJoinColonne2_1003_2 = retour1003_2[3];
				innerJoinColonne3_1003_2 = retour1003_2[5];
				innerJoinColonne4_1003_2 = retour1003_2[7];
				select = select + "select " + columnTypeAbonne + " " + column1_1003_2 + " AS colonne1," + column2_1003_2 + " AS colonne2," + column3_1003_2 + " AS colonne3," + column4_1003_2 + " AS colonne4, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = from + " from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq) ";
				if (innerJoinColonne1_1003_2 != null) {
					from += innerJoinColonne1_1003_2;
				}
				if (innerJoinColonne2_1003_2 != null) {
					from += innerJoinColonne2_1003_2;
				}
				if (innerJoinColonne3_1003_2 != null) {
					from += innerJoinColonne3_1003_2;
				}
				if (innerJoinColonne4_1003_2 != null) {
					from += innerJoinColonne4_1003_2;
				}
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where += " where " + conditionIdNivAbonnes(idNiv, domaine) + " and es=2 " + conditionSourceAcqTic(sourceacq, domaine, idNiv) + " and abonnes.apurger<>1 and " + periode.getConditionPostgreSql() + conditionRecherche + conditionAtelierAb + conditionAtelierTic
						+ "  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
				break;
			}
		}
		// The parts are joined in select, from, where order. A type or breakdown that built
		// nothing leaves all three empty, and the method returns "".
		requete = select + from + where;
		return requete;
	}



    /**
     * Maps a breakdown name to a SQL column expression in slot 0 and, in slot 1, a join clause to
     * append to from, or null when the column is already on abonnes or ticket. Operator and lookup
     * labels use left outer joins, so tickets without a match still count under a null label.
     * Level labels use inner joins, so abonnes rows without that level are dropped. An unknown
     * name passes through as raw SQL with no join, and a null name throws NullPointerException at
     * the first equals.
     */
    private String[] colonneJointure(String colonne) {
        String[] retour = new String[4];

        /**
         * [0] = nom de la table ou de la colonne
         * [1] = jointure de la table selon la colonne fourni
         */
        retour[0] = colonne;
        retour[1] = null;
        if (colonne.equals("LibelleOperateur")) {
            // Example: "LibelleOperateur" gives listeop.libelle and a left outer join of
            // vtp_config.listeop on ticket.operateur; "LibelleIdSite" gives site.libelle with a
            // join on abonnes.idsite.
            retour[0] = "listeop.libelle";
            retour[1] = " left outer join vtp_config.listeop on (ticket.operateur=listeop.operateur) ";
        } else if (colonne.equals("Codeaffaire")) {
            retour[0] = "ticket.codeaffaire";
            retour[1] = null;
        } else if (colonne.equals("LibelleIdFrais")) {
            retour[0] = "frais.libelle";
            retour[1] = " left outer join vtp_stats.frais on (abonnes.idfrais=frais.idcle) ";
        } else if (colonne.equals("LibelleIdGenre")) {
            retour[0] = "genre.libelle";
            retour[1] = " left outer join vtp_stats.genre on (abonnes.idgenre=genre.idcle) ";
        } else if (colonne.equals("LibelleIdFonction")) {
            retour[0] = "fonction.libelle";
            retour[1] = " left outer join vtp_stats.fonction on (abonnes.idfonction=fonction.idcle) ";
        } else if (colonne.equals("LibelleIdSite")) {
            retour[0] = "site.libelle";
            retour[1] = " left outer join vtp_stats.site on (abonnes.idsite=site.idcle) ";
        } else if (colonne.equals("LibelleIdLangue")) {
            retour[0] = "langue.libelle";
            retour[1] = " left outer join vtp_stats.langue on (abonnes.idlangue=langue.idcle) ";
        } else if (colonne.equals("LibelleTypeAbonne")) {
            retour[0] = "typeabonne";
            retour[1] = null;
        } else if (colonne.equals("LibelleIdniv1")) {
            // Level names map one-to-one: LibelleIdnivN gives niveauN.libelle and an inner join of
            // vtp_stats.niveauN on abonnes.idnivN.
            retour[0] = "niveau1.libelle";
            retour[1] = " inner join vtp_stats.niveau1 on (abonnes.idniv1=niveau1.idniv1)  ";
        } else if (colonne.equals("LibelleIdniv2")) {
            retour[0] = "niveau2.libelle";
            retour[1] = " inner join vtp_stats.niveau2 on (abonnes.idniv2=niveau2.idniv2)  ";
        } else if (colonne.equals("LibelleIdniv3")) {
            retour[0] = "niveau3.libelle";
            retour[1] = " inner join vtp_stats.niveau3 on (abonnes.idniv3=niveau3.idniv3)  ";
        } else if (colonne.equals("LibelleIdniv4")) {
            retour[0] = "niveau4.libelle";
            retour[1] = " inner join vtp_stats.niveau4 on (abonnes.idniv4=niveau4.idniv4)  ";
        } else if (colonne.equals("LibelleIdniv5")) {
            retour[0] = "niveau5.libelle";
            retour[1] = " inner join vtp_stats.niveau5 on (abonnes.idniv5=niveau5.idniv5)  ";
        } else if (colonne.equals("LibelleIdniv6")) {
            retour[0] = "niveau6.libelle";
            retour[1] = " inner join vtp_stats.niveau6 on (abonnes.idniv6=niveau6.idniv6)  ";
        } else if (colonne.equals("LibelleIdniv7")) {
            retour[0] = "niveau7.libelle";
            retour[1] = " inner join vtp_stats.niveau7 on (abonnes.idniv7=niveau7.idniv7)  ";
        } else if (colonne.equals("LibelleIdniv8")) {
            retour[0] = "niveau8.libelle";
            retour[1] = " inner join vtp_stats.niveau8 on (abonnes.idniv8=niveau8.idniv8)  ";
        } else if (colonne.equals("LibelleIdniv9")) {
            retour[0] = "niveau9.libelle";
            retour[1] = " inner join vtp_stats.niveau9 on (abonnes.idniv9=niveau9.idniv9)  ";
        }

        return retour;

    }

    /**
     * Same contract as colonneJointure(String), but the joins hang off exabonnes and levels stop at
     * LibelleIdniv1. Names such as LibelleIdniv2 fall through unchanged, with a null join.
     */
    private String[] colonneJointureExabonnes(String colonne) {
        String[] retour = new String[4];

        /**
         * [0] = nom de la table ou de la colonne
         * [1] = jointure de la table selon la colonne fourni
         */
        retour[0] = colonne;
        retour[1] = null;
        // The join conditions here name exabonnes, so a query using this mapping must expose that
        // table under that name. "Codeaffaire" and "LibelleTypeAbonne" need no join, as in the
        // abonnes version.
        if (colonne.equals("LibelleOperateur")) {
            retour[0] = "listeop.libelle";
            retour[1] = " left outer join vtp_config.listeop on (ticket.operateur=listeop.operateur) ";
        } else if (colonne.equals("Codeaffaire")) {
            retour[0] = "ticket.codeaffaire";
            retour[1] = null;
        } else if (colonne.equals("LibelleIdFrais")) {
            retour[0] = "frais.libelle";
            retour[1] = " left outer join vtp_stats.frais on (exabonnes.idfrais=frais.idcle) ";
        } else if (colonne.equals("LibelleIdGenre")) {
            retour[0] = "genre.libelle";
            retour[1] = " left outer join vtp_stats.genre on (exabonnes.idgenre=genre.idcle) ";
        } else if (colonne.equals("LibelleIdFonction")) {
            retour[0] = "fonction.libelle";
            retour[1] = " left outer join vtp_stats.fonction on (exabonnes.idfonction=fonction.idcle) ";
        } else if (colonne.equals("LibelleIdSite")) {
            retour[0] = "site.libelle";
            retour[1] = " left outer join vtp_stats.site on (exabonnes.idsite=site.idcle) ";
        } else if (colonne.equals("LibelleIdLangue")) {
            retour[0] = "langue.libelle";
            retour[1] = " left outer join vtp_stats.langue on (exabonnes.idlangue=langue.idcle) ";
        } else if (colonne.equals("LibelleTypeAbonne")) {
            retour[0] = "typeabonne";
            retour[1] = null;
        } else if (colonne.equals("LibelleIdniv1")) {
            retour[0] = "niveau1.libelle";
            retour[1] = " inner join vtp_stats.niveau1 on (exabonnes.idniv1=niveau1.idniv1)  ";
        }

        return retour;

    }

    /**
     * Table-oriented counterpart of colonnesJointures(String[]), taking up to four columns at once.
     * Here the join clauses hang off exabonnes, and only levels up to LibelleIdniv1 are mapped;
     * any other name is kept as given, with no join. colonnes must hold at least four entries, or
     * reading colonnes[3] throws ArrayIndexOutOfBoundsException.
     */
    private String[] colonnesJointuresExabonnes(String[] colonnes) {
        // These initial copies are what unmapped entries keep: the raw name stays in its
        // expression slot and the join stays null.
        String[] retour = new String[8];

        /**
         * [0] = nom de la table ou de la colonne 1
         * [1] = jointure de la table selon la colonne fourni 1
         * [2] = nom de la table ou de la colonne 2
         * [3] = jointure de la table selon la colonne fourni 2
         * [4] = nom de la table ou de la colonne 3
         * [5] = jointure de la table selon la colonne fourni 3
         * [6] = nom de la table ou de la colonne 4
         * [7] = jointure de la table selon la colonne fourni 4
         */
        retour[0] = colonnes[0];
        retour[1] = null;
        retour[2] = colonnes[1];
        retour[3] = null;
        retour[4] = colonnes[2];
        retour[5] = null;
        retour[6] = colonnes[3];
        retour[7] = null;

        // Entry i writes its expression to slot 2i and its join to slot 2i + 1; the ifs below set
        // those positions, so i = 2 gives slots 4 and 5.
        for (int i = 0; i < 4; i++) {
            int posCol = 0;
            int posJoin = 1;

            if (i == 1) {
                posCol = 2;
                posJoin = 3;
            }
            if (i == 2) {
                posCol = 4;
                posJoin = 5;
            }
            if (i == 3) {
                posCol = 6;
                posJoin = 7;
            }

            // A null entry is skipped and keeps null in both its slots.
            if (colonnes[i] != null) {
                if (colonnes[i].equals("LibelleOperateur")) {
                    retour[posCol] = "listeop.libelle";
                    retour[posJoin] = " left outer join vtp_config.listeop on (ticket.operateur=listeop.operateur) ";
                } else if (colonnes[i].equals("Codeaffaire")) {
                    retour[posCol] = "ticket.codeaffaire";
                    retour[posJoin] = null;
                } else if (colonnes[i].equals("LibelleIdFrais")) {
                    retour[posCol] = "frais.libelle";
                    retour[posJoin] = " left outer join vtp_stats.frais on (exabonnes.idfrais=frais.idcle) ";
                } else if (colonnes[i].equals("LibelleIdGenre")) {
                    retour[posCol] = "genre.libelle";
                    retour[posJoin] = " left outer join vtp_stats.genre on (exabonnes.idgenre=genre.idcle) ";
                } else if (colonnes[i].equals("LibelleIdFonction")) {
                    retour[posCol] = "fonction.libelle";
                    retour[posJoin] = " left outer join vtp_stats.fonction on (exabonnes.idfonction=fonction.idcle) ";
                } else if (colonnes[i].equals("LibelleIdSite")) {
                    retour[posCol] = "site.libelle";
                    retour[posJoin] = " left outer join vtp_stats.site on (exabonnes.idsite=site.idcle) ";
                } else if (colonnes[i].equals("LibelleIdLangue")) {
                    retour[posCol] = "langue.libelle";
                    retour[posJoin] = " left outer join vtp_stats.langue on (exabonnes.idlangue=langue.idcle) ";
                } else if (colonnes[i].equals("LibelleTypeAbonne")) {
                    retour[posCol] = "typeabonne";
                    retour[posJoin] = null;
                } else if (colonnes[i].equals("LibelleIdniv1")) {
                    retour[posCol] = "niveau1.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau1 on (exabonnes.idniv1=niveau1.idniv1)  ";
                }
            }
        }

        return retour;

    }

    /**
     * Same four-column layout as colonnesJointuresExabonnes(String[]), but the join clauses hang off abonnes and
     * levels LibelleIdniv1 to LibelleIdniv9 are all mapped. colonnes needs at least four entries;
     * a null entry stays null in both of its slots.
     */
    private String[] colonnesJointures(String[] colonnes) {
        String[] retour = new String[8];

        /**
         * [0] = nom de la table ou de la colonne 1
         * [1] = jointure de la table selon la colonne fourni 1
         * [2] = nom de la table ou de la colonne 2
         * [3] = jointure de la table selon la colonne fourni 2
         * [4] = nom de la table ou de la colonne 3
         * [5] = jointure de la table selon la colonne fourni 3
         * [6] = nom de la table ou de la colonne 4
         * [7] = jointure de la table selon la colonne fourni 4
         */
        retour[0] = colonnes[0];
        retour[1] = null;
        retour[2] = colonnes[1];
        retour[3] = null;
        retour[4] = colonnes[2];
        retour[5] = null;
        retour[6] = colonnes[3];
        retour[7] = null;

        // Loop identical to the one in colonnesJointuresExabonnes(String[]); only the mapping table below differs.
        for (int i = 0; i < 4; i++) {
            int posCol = 0;
            int posJoin = 1;

            if (i == 1) {
                posCol = 2;
                posJoin = 3;
            }
            if (i == 2) {
                posCol = 4;
                posJoin = 5;
            }
            if (i == 3) {
                posCol = 6;
                posJoin = 7;
            }

            if (colonnes[i] != null) {
                // Example: {"LibelleIdSite", "LibelleIdniv2", "Codeaffaire", "x"} yields
                // site.libelle with a site join, niveau2.libelle with an inner niveau2 join,
                // ticket.codeaffaire with no join, and "x" unchanged with no join.
                if (colonnes[i].equals("LibelleOperateur")) {
                    retour[posCol] = "listeop.libelle";
                    retour[posJoin] = " left outer join vtp_config.listeop on (ticket.operateur=listeop.operateur) ";
                } else if (colonnes[i].equals("Codeaffaire")) {
                    retour[posCol] = "ticket.codeaffaire";
                    retour[posJoin] = null;
                } else if (colonnes[i].equals("LibelleIdFrais")) {
                    retour[posCol] = "frais.libelle";
                    retour[posJoin] = " left outer join vtp_stats.frais on (abonnes.idfrais=frais.idcle) ";
                } else if (colonnes[i].equals("LibelleIdGenre")) {
                    retour[posCol] = "genre.libelle";
                    retour[posJoin] = " left outer join vtp_stats.genre on (abonnes.idgenre=genre.idcle) ";
                } else if (colonnes[i].equals("LibelleIdFonction")) {
                    retour[posCol] = "fonction.libelle";
                    retour[posJoin] = " left outer join vtp_stats.fonction on (abonnes.idfonction=fonction.idcle) ";
                } else if (colonnes[i].equals("LibelleIdSite")) {
                    retour[posCol] = "site.libelle";
                    retour[posJoin] = " left outer join vtp_stats.site on (abonnes.idsite=site.idcle) ";
                } else if (colonnes[i].equals("LibelleIdLangue")) {
                    retour[posCol] = "langue.libelle";
                    retour[posJoin] = " left outer join vtp_stats.langue on (abonnes.idlangue=langue.idcle) ";
                } else if (colonnes[i].equals("LibelleTypeAbonne")) {
                    retour[posCol] = "typeabonne";
                    retour[posJoin] = null;
                } else if (colonnes[i].equals("LibelleIdniv1")) {
                    retour[posCol] = "niveau1.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau1 on (abonnes.idniv1=niveau1.idniv1)  ";
                } else if (colonnes[i].equals("LibelleIdniv2")) {
                    retour[posCol] = "niveau2.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau2 on (abonnes.idniv2=niveau2.idniv2)  ";
                } else if (colonnes[i].equals("LibelleIdniv3")) {
                    retour[posCol] = "niveau3.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau3 on (abonnes.idniv3=niveau3.idniv3)  ";
                } else if (colonnes[i].equals("LibelleIdniv4")) {
                    retour[posCol] = "niveau4.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau4 on (abonnes.idniv4=niveau4.idniv4)  ";
                } else if (colonnes[i].equals("LibelleIdniv5")) {
                    retour[posCol] = "niveau5.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau5 on (abonnes.idniv5=niveau5.idniv5)  ";
                } else if (colonnes[i].equals("LibelleIdniv6")) {
                    retour[posCol] = "niveau6.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau6 on (abonnes.idniv6=niveau6.idniv6)  ";
                } else if (colonnes[i].equals("LibelleIdniv7")) {
                    retour[posCol] = "niveau7.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau7 on (abonnes.idniv7=niveau7.idniv7)  ";
                } else if (colonnes[i].equals("LibelleIdniv8")) {
                    retour[posCol] = "niveau8.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau8 on (abonnes.idniv8=niveau8.idniv8)  ";
                } else if (colonnes[i].equals("LibelleIdniv9")) {
                    retour[posCol] = "niveau9.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau9 on (abonnes.idniv9=niveau9.idniv9)  ";
                }
            }
        }

        return retour;

    }



	/* construction de la requete externe des statistiques de tickets, groupee selon la repartition */
	@Override
	public String constructionRequeteExterne(Integer repartition, String idNiv, Periode periode, boolean domaine, RechercheSQL recherche, Integer sourceAcq, Atelier atelierRecupere, String[] colonnes, Hierarchique hie){
		// Counterpart of constructionRequete over exabonnes, joined to ticket on exabonnes.numcomp
		// = ticket.ncomp instead of idcle, and always for es=1. Only breakdowns 1 to 8, 11, 12 and
		// 1000 to 1003 are built; any other code leaves an empty query.
		String colonne = null;
		if (colonnes != null) colonne = colonnes[0];		
		String requete="";
		String select="";
		String from="";
		String where="";
		String conditionAtelierTic="";
		String conditionAtelierAb= "";
		
		/* construction des conditions d'atelier */
		if (atelierRecupere != null )  {
			// Unlike constructionRequete, the atelier ticket fragment keeps any "this_." prefix;
			// both fragments only get " AND " in front when non-blank.
			conditionAtelierAb = atelierRecupere.getReqabonnes();
			if (conditionAtelierAb == null) conditionAtelierAb = "";
			if ( (conditionAtelierAb != null) && (conditionAtelierAb.trim().length()>0) ) conditionAtelierAb = " AND " + conditionAtelierAb;
			conditionAtelierTic = atelierRecupere.getReqticket();
			if (conditionAtelierTic == null) conditionAtelierTic = "";
			if ((conditionAtelierTic !=null) && (conditionAtelierTic.trim().length()>0)) conditionAtelierTic = " AND " + conditionAtelierTic;
		}
		
		/* construction de la condition de recherche */
		String conditionRecherche = " ";
		if (recherche != null) {
			// Same search handling as constructionRequete: " AND " in front, and this_.codeaffaire
			// rewritten as ticket.codeaffaire.
			conditionRecherche = recherche.construitConditionsSQL();
			if ((conditionRecherche != null) && (conditionRecherche.trim().length()>0))  {
				conditionRecherche= " AND "+conditionRecherche;
				conditionRecherche = conditionRecherche.replace("this_.codeaffaire", "ticket.codeaffaire");
			}
		}	
		// A null repartition throws NullPointerException when the switch unboxes it.
		switch (repartition){
			case 1:	
				select = "select to_char(date1, 'YYYY-MM-DD') AS TD, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";					
				// The simple breakdowns use the unqualified getConditionIdNiv and
				// conditionSourceAcqTic conditions, with the same time keys as the type 1 queries.
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TD order by TD asc LIMIT 100";
				break;
			case 2:
				select = "select CAST(to_char(date1, 'ID-TMDay') AS TEXT) AS TJS, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";							
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TJS order by TJS asc";
				break;
			case 3:
				select = "select CAST(date_part('day' , date1) AS INT) AS TJM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";							
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TJM order by TJM asc";
				break;
			case 4:
				select = "select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";							
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TM order by TM asc";
				break;
			case 5:
				select = "select CAST(extract(week from date1)+1 AS INT) AS TS, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TS order by TS asc";
				break;
			case 6:	
				select ="select CAST(to_char(heure, 'HH24') AS INT) AS TH, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";		
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by TH order by TH asc";
				break;
			case 7:
				select ="select CAST(to_char(heure, 'HH24') AS INT) * 2 + (CAST(to_char(heure, 'MI') AS INT)/30) AS H2, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by H2 order by H2 asc";
				break;
			case 8:
				select = "select CAST(to_char(heure, 'HH24') AS INT) * 4 + (CAST(to_char(heure, 'MI') AS INT)/15) AS H4, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";	
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by H4 order by H4 asc";
				break;

			case 11:	
				// Groups by ncomp, nom and prenom. The ticket's ncomp is the key that joins it to
				// exabonnes.numcomp.
				select = "select ncomp AS NCOMP, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";							
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by NCOMP, NOM, PRENOM order by comm desc LIMIT 100";		
				break;	
			case 12:	
				select = "select ncomp AS NCOMP, nom as NOM, prenom as PRENOM, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy ";							
				from = " from vtp_stats.exabonnes inner join vtp_stats.ticket on (exabonnes.numcomp=ticket.ncomp)";
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by NCOMP, NOM, PRENOM order by comm desc LIMIT 3000";		
				break;
			case 1000:
				// The four join variables are declared in breakdown 1000 and reused by breakdowns
				// 1001 to 1003 through the shared switch scope, as are colonne1, colonneX and
				// colonneXX in the cases that declare them.
				String innerJoinColonne1, innerJoinColonne2, innerJoinColonne3, innerJoinColonne4;
				innerJoinColonne1=null;
				// This uses the abonnes-based colonneJointure mapping, whose join clauses name
				// abonnes. They resolve because exabonnes is aliased as Abonnes, and PostgreSQL
				// folds that unquoted alias to lower-case abonnes.
				String[] retour = colonneJointure(colonne);
				colonne=retour[0];
				innerJoinColonne1=retour[1];
				String colonne1="";
				// colonne1 holds the optional typeabonne alias text, not a column expression.
				if (colonne.equals("typeabonne")) colonne1= "typeabonne AS typeabonne1,";
				select = "select "+colonne1+" "+colonne+" AS COLONNE1, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";			
				// The same alias lets Abonnes.apurger in the where clause refer to
				// exabonnes.apurger.
				from =" from vtp_stats.exabonnes as Abonnes inner join vtp_stats.ticket on (Abonnes.numcomp=ticket.ncomp) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)"; 
				if (innerJoinColonne1!= null) from +=innerJoinColonne1;
				// Qualifies cout and codeaffaire in the atelier ticket fragment as ticket columns,
				// as constructionRequete does.
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = "where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and Abonnes.apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by COLONNE1 order by comm desc LIMIT 300 ";
				break;
			case 1001:	
				innerJoinColonne1=null;
				innerJoinColonne2=null;
				// colonnes needs at least four entries because colonnesJointures reads four;
				// colonneX is the second expression, from slot 2.
				String[] retour2 = colonnesJointures(colonnes);
				colonne=retour2[0];
				String colonneX= retour2[2] ;
				colonne1="";
				if (colonne.equals("typeabonne")) colonne1= "typeabonne AS typeabonne1,";
				else if(colonneX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne2,";
				
				innerJoinColonne1=retour2[1];
				innerJoinColonne2=retour2[3];
				select =select+ "select "+colonne1+" "+colonne+" AS colonne1"+","+colonneX+" AS colonne2, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";			
				from =" from vtp_stats.exabonnes as Abonnes inner join vtp_stats.ticket on (Abonnes.numcomp=ticket.ncomp) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)"; 
				if (innerJoinColonne1!= null) from +=innerJoinColonne1;
				if(innerJoinColonne2!= null) from += innerJoinColonne2;
				
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where+ " where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and Abonnes.apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2 order by comm desc LIMIT 300";
				
				break;
			case 1002:	
				innerJoinColonne1=null;
				innerJoinColonne2=null;
				innerJoinColonne3=null;
				String[] retour3 = colonnesJointures(colonnes);
				colonne=retour3[0];
				colonne1="";
				colonneX= retour3[2] ;
				// Third expression, from slot 4; the typeabonne alias goes to the first of the
				// three columns that matches.
				String colonneXX= retour3[4] ;
				if (colonne.equals("typeabonne")) colonne1= "typeabonne AS typeabonne1,";
				else if(colonneX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne2,";
					else if(colonneXX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne3,";
					
				innerJoinColonne1=retour3[1];
				innerJoinColonne2=retour3[3];
				innerJoinColonne3=retour3[5];
				select =select+ "select "+colonne1+" "+colonne+" AS colonne1"+","+colonneX+" AS colonne2,"+colonneXX+" AS colonne3, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";			
				from =" from vtp_stats.exabonnes as Abonnes inner join vtp_stats.ticket on (Abonnes.numcomp=ticket.ncomp) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)"; 
				
				if (innerJoinColonne1!= null) from +=innerJoinColonne1;
				if(innerJoinColonne2!= null) from += innerJoinColonne2;
				if (innerJoinColonne3 != null) from += innerJoinColonne3;
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where+ " where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and Abonnes.apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
									
				break;
			case 1003:
				innerJoinColonne1=null;
				innerJoinColonne2=null;
				innerJoinColonne3=null;
				innerJoinColonne4=null;
				String[] retour4 = colonnesJointures(colonnes);
				colonne=retour4[0];
				colonne1="";
				colonneX= retour4[2] ;
				colonneXX= retour4[4] ;
				// Fourth expression, from slot 6. Grouping is on colonne1 to colonne4, top 300 by
				// call count.
				String colonneXXX= retour4[6] ;
				
				if (colonne.equals("typeabonne")) colonne1= "typeabonne AS typeabonne1,";
				else if(colonneX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne2,";
				else if(colonneXX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne3,";
				else if(colonneXXX.equals("typeabonne")) colonne1= "typeabonne AS typeabonne4,";
				
				innerJoinColonne1=retour4[1];
				innerJoinColonne2=retour4[3];
				innerJoinColonne3=retour4[5];
				innerJoinColonne4=retour4[7];
				select =select+ "select "+colonne1+" "+colonne+" AS colonne1"+","+colonneX+" AS colonne2,"+colonneXX+" AS colonne3,"+colonneXXX+" AS colonne4, count(postetic) as comm , sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, max(sonnerie) as sonneriemax, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, max(conversation) as dureemax, avg(conversation) as dureemoy ";							
				from =" from vtp_stats.exabonnes as Abonnes inner join vtp_stats.ticket on (Abonnes.numcomp=ticket.ncomp) inner join vtp_config.sourceacq on (ticket.sourceacqtic=sourceacq.sourceacq)"; 
				
				if (innerJoinColonne1!= null) from +=innerJoinColonne1;
				if(innerJoinColonne2!= null) from += innerJoinColonne2;
				if (innerJoinColonne3 != null) from += innerJoinColonne3;
				if (innerJoinColonne4 !=null) from += innerJoinColonne4;
				
				conditionAtelierTic = conditionAtelierTic.replace("cout", "ticket.cout");
				conditionAtelierTic = conditionAtelierTic.replace("codeaffaire", "ticket.codeaffaire");
				where = where+ " where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceAcq,domaine,idNiv)+" and Abonnes.apurger<>1 and "+periode.getConditionPostgreSql()+conditionRecherche+conditionAtelierAb + conditionAtelierTic + "  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
												
				break;
			default:
				break;
		}
		
			
		// An unlisted breakdown leaves all parts empty, so "" is returned.
		requete = select+from+where;
			
		return requete;		
	}




	/**
	 * Renvoi la condition (partie idniv1='xxx', ou idniv1 IN (...) pour un
	 * domaine) dans la requete
	 */
	@Override
	public String getConditionIdNiv(String idNiv, boolean domaine) {

		String retour = "";
		// A null idNiv returns null rather than a condition string.
		if (idNiv == null) {
			return null;
		}
		// quotes doublees pour l'insertion dans la requete SQL
		String idNivEchappe = idNiv.replace("'", "''");
		// With domaine set, idNiv has the form "domaine:<n>". The prefix is removed and the rest
		// parsed as an Integer, so any other text throws NumberFormatException. The domain's
		// first-level ids become an IN list, each quote-doubled: ids a and b give " idniv1 IN
		// ('a','b')". An empty set leaves "".
		if (domaine) {
			Set<Niveau1> niveaux1 = dao.getNiveau1ParDomaine(
					Integer.valueOf(idNiv.replaceAll("domaine:", "")));
			List<String> idNiv1s = new ArrayList<>();
			for (Niveau1 niveau1 : niveaux1) {
				idNiv1s.add(niveau1.getIdniv1());
			}
			if (idNiv1s.size() > 0) {
				retour = " idniv1 IN (";
				for (Iterator<String> iteratorIdNiv1s = idNiv1s.iterator(); iteratorIdNiv1s.hasNext();) {
					String id = iteratorIdNiv1s.next();
					retour += "'" + (id == null ? null : id.replace("'", "''")) + "'";
					if (iteratorIdNiv1s.hasNext()) {
						retour += ",";
					}
				}
				retour += ")";
			}
		} else if (idNiv.length() == 3) {
			// Outside a domain the length picks the level, three characters per level: length 6
			// selects idniv2, so "ABCDEF" gives idniv2='ABCDEF'. A length other than 3, 6, … 27
			// returns "".
			retour = "idniv1='" + idNivEchappe + "'";
		} else if (idNiv.length() == 6) {
			retour = "idniv2='" + idNivEchappe + "'";
		} else if (idNiv.length() == 9) {
			retour = "idniv3='" + idNivEchappe + "'";
		} else if (idNiv.length() == 12) {
			retour = "idniv4='" + idNivEchappe + "'";
		} else if (idNiv.length() == 15) {
			retour = "idniv5='" + idNivEchappe + "'";
		} else if (idNiv.length() == 18) {
			retour = "idniv6='" + idNivEchappe + "'";
		} else if (idNiv.length() == 21) {
			retour = "idniv7='" + idNivEchappe + "'";
		} else if (idNiv.length() == 24) {
			retour = "idniv8='" + idNivEchappe + "'";
		} else if (idNiv.length() == 27) {
			retour = "idniv9='" + idNivEchappe + "'";
		}
		return retour;
	}

	/**
	 * Renvoi la condition (partie abonnes.idniv1='xxx', ou abonnes.idniv1 IN
	 * (...) pour un domaine) dans la requete
	 */
	private String conditionIdNivAbonnes(String idNiv, boolean domaine) {

		// Same rules and output shape as getConditionIdNiv with columns qualified by abonnes.
		// Breakdowns 1000 to 1003 use it, because their optional niveauN joins bring their own
		// idnivN columns.
		String retour = "";
		if (idNiv == null) {
			return null;
		}
		// quotes doublees pour l'insertion dans la requete SQL
		String idNivEchappe = idNiv.replace("'", "''");
		if (domaine) {
			Set<Niveau1> niveaux1 = dao.getNiveau1ParDomaine(
					Integer.valueOf(idNiv.replaceAll("domaine:", "")));
			List<String> idNiv1s = new ArrayList<>();
			for (Niveau1 niveau1 : niveaux1) {
				idNiv1s.add(niveau1.getIdniv1());
			}
			if (idNiv1s.size() > 0) {
				// Domain ids are quote-doubled one by one and joined with commas, as in
				// getConditionIdNiv.
				retour = " abonnes.idniv1 IN (";
				for (Iterator<String> iteratorIdNiv1s = idNiv1s.iterator(); iteratorIdNiv1s.hasNext();) {
					String id = iteratorIdNiv1s.next();
					retour += "'" + (id == null ? null : id.replace("'", "''")) + "'";
					if (iteratorIdNiv1s.hasNext()) {
						retour += ",";
					}
				}
				retour += ")";
			}
		} else if (idNiv.length() == 3) {
			retour = "abonnes.idniv1='" + idNivEchappe + "'";
		} else if (idNiv.length() == 6) {
			retour = "abonnes.idniv2='" + idNivEchappe + "'";
		} else if (idNiv.length() == 9) {
			retour = "abonnes.idniv3='" + idNivEchappe + "'";
		} else if (idNiv.length() == 12) {
			retour = "abonnes.idniv4='" + idNivEchappe + "'";
		} else if (idNiv.length() == 15) {
			retour = "abonnes.idniv5='" + idNivEchappe + "'";
		} else if (idNiv.length() == 18) {
			retour = "abonnes.idniv6='" + idNivEchappe + "'";
		} else if (idNiv.length() == 21) {
			retour = "abonnes.idniv7='" + idNivEchappe + "'";
		} else if (idNiv.length() == 24) {
			retour = "abonnes.idniv8='" + idNivEchappe + "'";
		} else if (idNiv.length() == 27) {
			retour = "abonnes.idniv9='" + idNivEchappe + "'";
		}
		return retour;

	}

	/**
	 * Renvoi le numero du niveau correspondant à l'idniv ou au domaine, diminue
	 * de un pour un niveau terminal
	 */
	private String getNumeroNiveau(String idNiv, boolean domaine) {

		String retour = "";
		// A domain always yields 1 without asking the DAO.
		int nivTemp = 1;
		if (idNiv == null) {
			return null;
		}
		if (domaine) {
			nivTemp = 1;
		} else {
			// Otherwise the result is the level just below idNiv's own: length 3 (level 1) gives
			// 2, and length 27 (level 9) gives 10. A length outside the list keeps 1.
			if (idNiv.length() == 3) {
				nivTemp = 2;
			} else if (idNiv.length() == 6) {
				nivTemp = 3;
			} else if (idNiv.length() == 9) {
				nivTemp = 4;
			} else if (idNiv.length() == 12) {
				nivTemp = 5;
			} else if (idNiv.length() == 15) {
				nivTemp = 6;
			} else if (idNiv.length() == 18) {
				nivTemp = 7;
			} else if (idNiv.length() == 21) {
				nivTemp = 8;
			} else if (idNiv.length() == 24) {
				nivTemp = 9;
			} else if (idNiv.length() == 27) {
				nivTemp = 10;
			}
			// If the DAO reports idNiv as terminal, the number drops by one, so a terminal
			// six-character id gives 2 instead of 3. With an unlisted length this can reach 0.
			if (dao.isNivTerminal(idNiv)) {
				nivTemp--;
			}
		}

		retour = nivTemp + "";
		return retour;

	}

	/**
	 * Renvoi la condition (partie abonnes.idniv1='xxx', ou abonnes.idniv1 IN
	 * (...) pour un domaine) pour le tri avec les abonnes
	 */
	public String getConditionIdNivSurAbonnes(String idNiv, boolean domaine) {

		// Produces the same strings as conditionIdNivAbonnes. Breakdowns 13, 17 and 18 of
		// constructionRequete use it.
		String retour = "";
		if (idNiv == null) {
			return null;
		}
		// quotes doublees pour l'insertion dans la requete SQL
		String idNivEchappe = idNiv.replace("'", "''");
		if (domaine) {
			Set<Niveau1> niveaux1 = dao.getNiveau1ParDomaine(
					Integer.valueOf(idNiv.replaceAll("domaine:", "")));
			List<String> idNiv1s = new ArrayList<>();
			for (Niveau1 niveau1 : niveaux1) {
				idNiv1s.add(niveau1.getIdniv1());
			}
			if (idNiv1s.size() > 0) {
				retour = " abonnes.idniv1 IN (";
				for (Iterator<String> iteratorIdNiv1s = idNiv1s.iterator(); iteratorIdNiv1s.hasNext();) {
					String id = iteratorIdNiv1s.next();
					retour += "'" + (id == null ? null : id.replace("'", "''")) + "'";
					if (iteratorIdNiv1s.hasNext()) {
						retour += ",";
					}
				}
				retour += ")";
			}
		} else if (idNiv.length() == 3) {
			retour = "abonnes.idniv1='" + idNivEchappe + "'";
		} else if (idNiv.length() == 6) {
			retour = "abonnes.idniv2='" + idNivEchappe + "'";
		} else if (idNiv.length() == 9) {
			retour = "abonnes.idniv3='" + idNivEchappe + "'";
		} else if (idNiv.length() == 12) {
			retour = "abonnes.idniv4='" + idNivEchappe + "'";
		} else if (idNiv.length() == 15) {
			retour = "abonnes.idniv5='" + idNivEchappe + "'";
		} else if (idNiv.length() == 18) {
			retour = "abonnes.idniv6='" + idNivEchappe + "'";
		} else if (idNiv.length() == 21) {
			retour = "abonnes.idniv7='" + idNivEchappe + "'";
		} else if (idNiv.length() == 24) {
			retour = "abonnes.idniv8='" + idNivEchappe + "'";
		} else if (idNiv.length() == 27) {
			retour = "abonnes.idniv9='" + idNivEchappe + "'";
		}
		return retour;

	}

	@Override
	public Ticket getPlusRecentTicket() {
		return dao.getPlusRecentTicket();
	}

	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaine(final Integer type, final Integer idDomaine, final Periode periode,
			final RechercheSQL recherche, final Atelier atelier, final boolean hitCout, final boolean hitDuree, final boolean hitSonnerie,final boolean tb) {
		return dao.getTicketAbonnesParTypeAppelEtParDomaine(type, idDomaine, periode, recherche, atelier, hitCout,
				hitDuree, hitSonnerie, tb);
	}

	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParNiveauNew(final Integer type, final String idNiv, final Periode periode, final RechercheSQL recherche, final boolean hitCout, final boolean hitDuree, final boolean hitSonnerie) {
		return dao.getTicketAbonnesParTypeAppelEtParNiveauNew(type, idNiv, periode, recherche, hitCout, hitDuree, hitSonnerie);
	}

	@Override
	public Integer deleteTicket(final Date deb, final Date fin, final Integer sourceAcq, final boolean isTicketNonTraite) {
		return dao.deleteTicket(deb, fin, sourceAcq, isTicketNonTraite);
	}

	@Override
	public boolean getEstPresentTicketPourAbonnesId(Integer abonneId) {
		return dao.getEstPresentTicketPourAbonnesId(abonneId);
	}

	@Override
	public List<Ticket> getTicketParAbonnesId(Integer abonneId) {
		return dao.getTicketParAbonnesId(abonneId);
	}

	@Override
	public Ticket getPlusVieuxTicketParAbonnesId(Integer abonneId) {
		return dao.getPlusVieuxTicketParAbonnesId(abonneId);
	}

	/**
	 * Recupere les tickets d'un abonne selon la date de ticket
	 */
	@Override
	public List<Ticket> getTicketParAbonnesIdEtDateTicket(Integer abonneId, Date dateTicket) {
		return dao.getTicketParAbonnesIdEtDateTicket(abonneId, dateTicket);
	}

	@Override
	public Integer mergeTicketParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(final Integer ancienAbonneId, final Integer nouveauAbonneId,
			final Date dateTicket) {
		return dao
				.mergeTicketParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(ancienAbonneId, nouveauAbonneId, dateTicket);
	}

	@Override
	public List<TicketExabonnes> getTicketExabonnes() {
		return dao.getTicketExabonnes();
	}

	@Override
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParDomaine(final Integer type, final Integer idDomaine, final Periode periode,
			final RechercheSQL recherche, final Atelier atelier) {
		return dao.getTicketExabonnesParTypeAppelEtParDomaine(type, idDomaine, periode, recherche, atelier);
	}

	@Override
	public List getTicketExabonnesParTypeAppelEtParNiveau(final Integer type, final String idNiv, final Periode periode, final RechercheSQL recherche,
			final Class typeACharger, final Atelier atelier) {
		return dao.getTicketExabonnesParTypeAppelEtParNiveau(type, idNiv, periode, recherche, typeACharger, atelier);
	}

	@Override
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParNiveauNew(final Integer type, final String idNiv, final Periode periode,
			final RechercheSQL recherche) {
		return dao.getTicketExabonnesParTypeAppelEtParNiveauNew(type, idNiv, periode, recherche);
	}

	@Override
	public void saveBackupSql(String req, Integer typeTableau) {
		dao.saveBackupSql(req, typeTableau);
	}

	/**
	 * Condition sur la source d'acquisition du ticket, sauf pour un domaine ou
	 * un idniv commencant par "001"
	 */
	private String conditionSourceAcqTic(Integer sourceacq, boolean domaine, String idNiv) {
		// domaine is tested first, so idNiv is read only outside a domain and must be non-null
		// there. With sourceacq 4 and idNiv "002003" the result is " and ticket.sourceacqtic=4 ".
		// A domain, or an idNiv starting with "001", gives "".
		String retour = "";
		if (!domaine && !idNiv.startsWith("001")) {
			retour = " and ticket.sourceacqtic=" + sourceacq + " ";
		}
		return retour;
	}

	/**
	 * Condition sur la source d'acquisition de l'abonne, sauf pour un domaine
	 * ou un idniv commencant par "001"
	 */
	private String conditionSourceAcqAbonnes(Integer sourceacq, boolean domaine, String idNiv) {
		// Same rule as conditionSourceAcqTic, but it filters on abonnes.sourceacq. The breakdowns
		// that use the abonnes-qualified level condition pair it with this one.
		String retour = "";
		if (!domaine && !idNiv.startsWith("001")) {
			retour = " and abonnes.sourceacq=" + sourceacq + " ";
		}
		return retour;
	}

	@Override
	public Ticketbrut getTicketBrutParIdTicket(Integer id) {
		return dao.getTicketBrutParIdTicket(id);
	}

	@Override
	public void supprimerTicketParId(Integer id) {
		dao.supprimerTicketEtTicBrutParIdTic(id);
	}

	@Override
	public List<TicketAbonne> getTicketParEntrantSortantParPeriodeSource(Integer source, String numsite, Periode periode, Atelier atelier,
			List<Parfaisceau> faisceaux) {
		return dao.getTicketParEntrantSortantParPeriodeSource(source, numsite, periode, atelier, faisceaux);
	}

	@Override
	public List<Ticket> getTicketParEntrantSortantParPeriodeSourceParBlock(Integer source, String numsite, Periode periode, Atelier atelier,
			List<Parfaisceau> faisceaux, Integer typeFlux, int debutBlock, int tailleBlock) {
		return dao
				.getTicketParEntrantSortantParPeriodeSourceParBlock(source, numsite, periode, atelier, faisceaux, typeFlux, debutBlock, tailleBlock);
	}

	@Override
	public List<TicketLightTB> getTicketLightParEntrantSortantParPeriodeSourceParBlock(Integer source, String numsite, Periode periode, Atelier atelier,
			List<Parfaisceau> faisceaux, Integer typeFlux, int debutBlock, int tailleBlock) {
		return dao
				.getTicketLightParEntrantSortantParPeriodeSourceParBlock(source, numsite, periode, atelier, faisceaux, typeFlux, debutBlock, tailleBlock);
	}

	@Override
	public long getNombreTicketNonTraite() {
		return dao.getNombreTicketNonTraite();
	}

	@Override
	public List<Ticket> getTicketNonTraite() {
		return dao.getTicketNonTraite();
	}

	@Override
	public List<Ticket> getTicketParPeriode(Date debut, Date fin) {
		return dao.getTicketParPeriode(debut, fin);
	}

	@Override
	public List<Ticket> getTicketParPeriodeParBlock(Timestamp debut, Timestamp fin, int debutBlock, int tailleBlock) {
		return dao.getTicketParPeriodeParBlock(debut, fin, debutBlock, tailleBlock);
	}

	@Override
	public long getNombreTicketPourSimulation(Timestamp debut, Timestamp fin) {
		return dao.getNombreTicketPourSimulation(debut, fin);
	}

	@Override
	public List<Ticket> getTicketParPeriodeNumsiteesParBlock(final Periode periode, final Integer typeFlux, final Integer sourceacq,
			final String numsite, final String numsitees, final int debutBlock, final int tailleBlock, final Atelier atelier, final boolean transit) {
		return dao.getTicketParPeriodeNumsiteesParBlock(periode, typeFlux, sourceacq, numsite, numsitees, debutBlock,
				tailleBlock, atelier, transit);
	}

	@Override
	public List<TicketLightTB> getTicketLightParPeriodeNumsiteesParBlock(final Periode periode, final Integer typeFlux, final Integer sourceacq,
			final String numsite, final String numsitees, final int debutBlock, final int tailleBlock, final Atelier atelier, final boolean transit) {
		return dao.getTicketLightParPeriodeNumsiteesParBlock(periode, typeFlux, sourceacq, numsite, numsitees,
				debutBlock, tailleBlock, atelier, transit);
	}

	@Override
	public double getCoutParPosteDerniereHeure(String postetic, Date date, Integer source) {
		return dao.getCoutParPosteDerniereHeure(postetic, date, source);
	}

	@Override
	public List getTicketAbonnesParTypeAppelEtParNiveauParBlock(final Integer type, final String idNiv, final Periode periode, final RechercheSQL recherche,
			final Class typeACharger, final Atelier atelier, final boolean hitCout, final boolean hitDuree, final boolean hitSonnerie, final boolean tb,
			final int debutBlock, final int tailleBlock) {
		return dao.getTicketAbonnesParTypeAppelEtParNiveauParBlock(type, idNiv, periode, recherche, typeACharger,
				atelier, hitCout, hitDuree, hitSonnerie, tb, debutBlock, tailleBlock);
	}

	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaineParBlock(final Integer type, final Integer idDomaine, final Periode periode,
			final RechercheSQL recherche, final Atelier atelier, final boolean hitCout, final boolean hitDuree, final boolean hitSonnerie,final boolean tb,
			final int debutBlock, final int tailleBlock) {
		return dao.getTicketAbonnesParTypeAppelEtParDomaineParBlock(type, idDomaine, periode, recherche, atelier,
				hitCout, hitDuree, hitSonnerie,tb, debutBlock, tailleBlock);
	}

	/**
	 * Classifies a format by which delimiters are set, returning a code for isTicketFormat. debut
	 * 0 with long1 non-zero gives 3. fin non-zero with long1 non-zero gives 1. fin 0 with long1
	 * non-zero gives 2. long1 0 falls back to 1. For example, debut 0, fin 10, long1 5 returns 3,
	 * and debut 2, fin 0, long1 5 returns 2. All three getters must be non-null.
	 */
	public static int getTypeFormat(Formats formats) {
		int typeFormat;
		if (formats.getDebut().intValue() == 0 && formats.getLong1().intValue() != 0) {
			typeFormat = 3;
		} else if (formats.getFin().intValue() != 0 && formats.getLong1().intValue() != 0) {
			typeFormat = 1;
		} else if (formats.getFin().intValue() == 0 && formats.getLong1().intValue() != 0) {
			typeFormat = 2;
		} else {
			typeFormat = 1;
		}
		return typeFormat;
	}

	/**
	 * Checks chaine against the delimiter characters of formats; the int codes become chars, so 65
	 * becomes "A". Code 1 needs both the start and the end, 2 only the start, and 3 only the end;
	 * any other code acts like 1. With debut 65, fin 90 and code 1, "ABZ" matches and "ABC" does
	 * not.
	 */
	public static boolean isTicketFormat(Formats formats, int typeFormat, String chaine) {
		char debut = (char) formats.getDebut().intValue();
		char fin = (char) formats.getFin().intValue();
		String debStr = Character.toString(debut);
		String finStr = Character.toString(fin);
		boolean reponse;
		if (typeFormat == 1) {
			// Le format debute par le debut et finit par la fin
			reponse = chaine.startsWith(debStr) && chaine.endsWith(finStr);
		} else if (typeFormat == 2) {
			// Le format commence par le debut
			reponse = chaine.startsWith(debStr);
		} else if (typeFormat == 3) {
			// Le format finit par la fin
			reponse = chaine.endsWith(finStr);
		} else {
			reponse = chaine.startsWith(debStr) && chaine.endsWith(finStr);
		}
		return reponse;
	}

	@Override
	public List getTicketExabonnesParTypeAppelEtParNiveauParBlock(final Integer type, final String idNiv, final Periode periode, final RechercheSQL recherche,
			final Class typeACharger, final Atelier atelier, final int debutBlock, final int tailleBlock) {
		return dao.getTicketExabonnesParTypeAppelEtParNiveauParBlock(type, idNiv, periode, recherche, typeACharger,
				atelier, debutBlock, tailleBlock);
	}

	@Override
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParDomaineParBlock(final Integer type, final Integer idDomaine, final Periode periode,
			final RechercheSQL recherche, final Atelier atelier, final int debutBlock, final int tailleBlock) {
		return dao.getTicketExabonnesParTypeAppelEtParDomaineParBlock(type, idDomaine, periode, recherche, atelier,
				debutBlock, tailleBlock);
	}



	
	/**
	 * Returns the DAO's ResultSet directly. construitJsonPourMap calls beforeFirst on it, so that
	 * result set must be scrollable.
	 */
	@Override
	public ResultSet getRepartitionParCodeIsoInternational(Periode periode,
			String conditionIdniv) {
		return this.dao.getRepartitionParCodeIsoInternational(periode,
				conditionIdniv);
	}

	
	@Override
	public void construitJsonPourMap(IOperateursService serviceOp,General general, Periode periode,
			String conditionIdniv, Integer codeIsoNational,String filename, String titrePeriode,
			String repertoire, boolean simulation, String libelleNiveau, ResourceBundle msg) {

		// Reads the topology at <cheminApplication>/scripts/map/world-topo.json and adds titles
		// and a simulation flag. It then walks the per-country result set twice, once for totals
		// and once to annotate the matching geometries, and writes the whole document to the
		// output file. IOException and SQLException are printed and swallowed, so the caller gets
		// no sign of failure.
		try {
			String dossierGeoJson = "scripts/map";
			String charEncoding = "utf8";
			String fileName = general.getCheminApplication()+"/"+dossierGeoJson+"/"+"world-topo.json";
			File fileRef = new File(fileName);
			// A null or blank filename falls back to world.json. A blank repertoire puts the
			// output in the application path.
			if(filename==null || filename.trim().equals("")){
				filename = "world.json";
			}
			File resultJson = null;
			if(repertoire==null || repertoire.trim().equals(""))
				resultJson = new File(general.getCheminApplication()+"/"+filename);
			else
				resultJson = new File(repertoire+"/"+filename);
			// Any earlier output file is deleted first, so a run that fails before writing leaves
			// no file behind.
			if(resultJson.exists()){
				if(resultJson.delete()){
				}
			}
			// simulation picks the data source. When true, getRepartitionParCodeIsoInternational
			// supplies cost columns cout0 to cout6 per country. When false, the DAO supplies
			// per-operator rows with a single cout.
			if (simulation) {
				List<Listeop> op = serviceOp.getOperateurs();
				Map<Integer, Listeop> operateurs = new HashMap<Integer, Listeop>();
				for (Iterator iterator = op.iterator(); iterator.hasNext();) {
					Listeop listeop = (Listeop) iterator.next();
					operateurs.put(listeop.getOperateur(), listeop);
				}
				// The beforeFirst call below needs a scrollable ResultSet. A forward-only one
				// throws SQLException there, and the outer catch prints it.
				ResultSet rs = this.getRepartitionParCodeIsoInternational(periode, conditionIdniv);

				PrintWriter pwJson = new PrintWriter(resultJson,charEncoding);
				FileInputStream inStream = new FileInputStream(fileRef);
				InputStreamReader reader = new InputStreamReader(inStream, charEncoding);
				JsonParser parser = new JsonParser();
				JsonElement jsonA = parser.parse(new BufferedReader(reader));
				// The titles and flag are top-level properties of the topology object. A blank
				// libelleNiveau is written as an empty titreNiveau.
				jsonA.getAsJsonObject().addProperty("titrePeriode", titrePeriode);
				if(libelleNiveau!=null && !libelleNiveau.trim().equals(""))
					jsonA.getAsJsonObject().addProperty("titreNiveau", libelleNiveau);
				else
					jsonA.getAsJsonObject().addProperty("titreNiveau", "");
				jsonA.getAsJsonObject().addProperty("simulation", 1);

				int totalCommInter=0;
				int totalCommNat=0;
				// First pass: rows whose codeiso differs from codeIsoNational and is non-zero add
				// to the international total, and rows equal to it add to the national total.
				// getInt returns 0 for SQL NULL, so a missing code counts in neither total.
				while (rs.next()) {
					Integer code_iso = rs.getInt("codeiso");
					if(code_iso.intValue()!=codeIsoNational.intValue() && code_iso!=0){
						totalCommInter+=rs.getInt("comm");
					}else if (code_iso.intValue()==codeIsoNational.intValue()) {
						totalCommNat+=rs.getInt("comm");
					}
				}
				System.out.println("Total comm inter: "+ totalCommInter);
				System.out.println("Total comm nat: "+ totalCommNat);
				
				// Rewinds so the second pass sees the same rows again.
				rs.beforeFirst();
				while (rs.next()) {

					System.out.println("deuxieme parcours du Resultset");
					Integer code_iso = rs.getInt("codeiso");
					Integer comm = rs.getInt("comm");
					Double cout0 = rs.getDouble("cout0");
					Double cout1 = rs.getDouble("cout1");
					Double cout2 = rs.getDouble("cout2");
					Double cout3 = rs.getDouble("cout3");
					Double cout4 = rs.getDouble("cout4");
					Double cout5 = rs.getDouble("cout5");
					Double cout6 = rs.getDouble("cout6");
					
					// For each row, every geometry under objects.countries.geometries is visited.
					// That path must exist in the topology file, or get returns null and the
					// following call throws NullPointerException.
					if (fileRef.canRead()) {
						JsonArray array = jsonA.getAsJsonObject()
								.get("objects").getAsJsonObject()
								.get("countries").getAsJsonObject()
								.get("geometries").getAsJsonArray();
						for (Iterator iterator2 = array.iterator(); iterator2.hasNext();) {
							JsonElement jsonElement = (JsonElement) iterator2
									.next();
							Integer ciso = jsonElement.getAsJsonObject().get("id").getAsInt();
							try{
								// The country name becomes the bundle entry ID_LIB_PAYS_<id>. A
								// missing key is caught and the topology's own name stays. This
								// runs for every result row, so each name is rewritten once per
								// row.
								String nameTrad = msg.getString("ID_LIB_PAYS_"+ciso);
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.remove("name");
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("name", nameTrad);
							}catch(MissingResourceException mre){
								System.out.println("la traduction ID_LIB_PAYS_"+ciso+"n'a pas \ufffdt\ufffd trouv\ufffd valeur par defaut utilis\ufffd!");
								mre.printStackTrace();
							}
							// Only the geometry whose id equals the row's non-zero codeiso gets
							// cost, share and colour properties.
							if (code_iso != null && code_iso != 0){
								if (jsonElement.getAsJsonObject().get("id").getAsInt() == code_iso) {
									// Costs are formatted by the default locale's number format,
									// so separators follow the JVM locale.
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout0", 
													DecimalFormat.getInstance().format(cout0));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout1", 
													DecimalFormat.getInstance().format(cout1));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout2", 
													DecimalFormat.getInstance().format(cout2));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout3", 
													DecimalFormat.getInstance().format(cout3));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout4", 
													DecimalFormat.getInstance().format(cout4));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout5", 
													DecimalFormat.getInstance().format(cout5));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout6", 
													DecimalFormat.getInstance().format(cout6));
									// supprime la couleur par defaut du properties
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.getAsJsonObject().remove("color");
									// seulement pour afficher un trace si le
									// code iso contient des commmunications
									if (comm > 0) {
										
										// The national country keeps a share of 1 and the fixed
										// default colour. Any other country gets comm /
										// totalCommInter and a palette colour. For example, comm
										// 30 out of an international total of 120 gives 0.25,
										// which the percent format writes as 25%, and
										// couleurPourPourcentage(25) picks colorsMap[2].
										double rapport = 1;
										double opacity = 1.0;
										String couleur= "#04B45F"; //défaut pour cible
										if(code_iso.intValue()!=codeIsoNational.intValue()){
											System.out.println("Comm pour code iso "+code_iso+" : "+comm);
											rapport  = (double)comm/totalCommInter;
											couleur = couleurPourPourcentage(rapport*100);
										}
										// ajoute le pourcentage d'appel dans le
										// properties
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.addProperty("commPercent", 
														DecimalFormat.getPercentInstance().format(rapport));

										// The call count is stored as a string property next to
										// the formatted share.
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.addProperty("comms", comm + "");
										// ajoute la couleur et l'opacité du
										// tracé pour le code iso porteur du
										// trafic
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.getAsJsonObject().addProperty("color", couleur);
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.getAsJsonObject().addProperty("opacity", opacity + "");
									}	else {
										// A country that appears in the results with zero calls
										// still gets a 0% share, and its default colour was
										// already removed above.
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.addProperty("commPercent",
														DecimalFormat.getPercentInstance().format(0));
										}
									}
								}
							}
						}
					}
				// The whole modified topology is written as one line through the UTF-8 writer, and
				// then the input reader is closed.
				pwJson.println(jsonA.toString());
				pwJson.flush();
				pwJson.close();
				reader.close();
			} else {
				// The live path uses only the active operators. Each row's operateur id is looked
				// up in this map, and an id missing from it makes listeop null, so getLibelle
				// throws.
				List<Listeop> op = serviceOp.getListeopActif();
				Map<Integer, Listeop> operateurs = new HashMap<Integer, Listeop>();
				for (Iterator iterator = op.iterator(); iterator.hasNext();) {
					Listeop listeop = (Listeop) iterator.next();
					operateurs.put(listeop.getOperateur(), listeop);
				}
				// Rows come per country and operator, with one cout column, so a country can
				// appear in several rows.
				ResultSet rs = dao.getRepartitionParCodeIsoOperateur(periode,
						conditionIdniv);

				PrintWriter pwJson = new PrintWriter(resultJson,charEncoding);

				FileInputStream inStream = new FileInputStream(fileRef);
				InputStreamReader reader = new InputStreamReader(inStream, charEncoding);
				JsonParser parser = new JsonParser();
				JsonElement jsonA = parser.parse(new BufferedReader(reader));
				jsonA.getAsJsonObject().addProperty("titrePeriode", titrePeriode);
				if(libelleNiveau!=null && !libelleNiveau.trim().equals(""))
					jsonA.getAsJsonObject().addProperty("titreNiveau", libelleNiveau);
				else
					jsonA.getAsJsonObject().addProperty("titreNiveau", "");
				jsonA.getAsJsonObject().addProperty("simulation", 0);

				int totalCommInter=0;
				int totalCommNat=0;
				while (rs.next()) {
					Integer code_iso = rs.getInt("codeiso");
					if(code_iso.intValue()!=codeIsoNational.intValue() && code_iso!=0){
						totalCommInter+=rs.getInt("comm");
					}else if (code_iso.intValue()==codeIsoNational.intValue()) {
						totalCommNat+=rs.getInt("comm");
					}
				}
				System.out.println("Total comm inter: "+ totalCommInter);
				System.out.println("Total comm nat: "+ totalCommNat);
				
				// Same rewind as in the simulation branch, for the annotation pass.
				rs.beforeFirst();
				while (rs.next()) {

					System.out.println("deuxieme parcours du Resultset");
					Integer code_iso = rs.getInt("codeiso");
					Integer comm = rs.getInt("comm");
					Integer idOp = rs.getInt("operateur");
					Double cout = rs.getDouble("cout");
					Listeop listeop = operateurs.get(idOp);
					if (fileRef.canRead()) {
						JsonArray array = jsonA.getAsJsonObject()
								.get("objects").getAsJsonObject()
								.get("countries").getAsJsonObject()
								.get("geometries").getAsJsonArray();
						for (Iterator iterator2 = array.iterator(); iterator2
								.hasNext();) {
							JsonElement jsonElement = (JsonElement) iterator2
									.next();
							
							Integer ciso = jsonElement.getAsJsonObject().get("id").getAsInt();
							try{
								String nameTrad = msg.getString("ID_LIB_PAYS_"+ciso);
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.remove("name");
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("name", nameTrad);
							}catch(MissingResourceException mre){
								System.out.println("la traduction ID_LIB_PAYS_"+ciso+"n'a pas \ufffdt\ufffd trouv\ufffd valeur par defaut utilis\ufffd!");
								mre.printStackTrace();
							}
							if (code_iso != null && code_iso != 0){
								if (jsonElement
									.getAsJsonObject().get("id").getAsInt() == code_iso) {
									System.out.println("Code iso trouv\ufffd: "+code_iso);
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout", 
													DecimalFormat.getInstance().format(cout));
									// supprime la couleur par defaut du properties
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.getAsJsonObject().remove("color");
									// seulement pour afficher un trace si le
									// code iso
									// contientdes commmunications
									if (comm > 0) {
										// Each operator row for a country adds one {label, cout,
										// comms} entry to properties.values, which is created on
										// the first row. Three operator rows leave three entries.
										JsonObject opJson = new JsonObject();
										opJson.addProperty("label",
												listeop.getLibelle());
										opJson.addProperty(
												"cout",
												DecimalFormat.getInstance().format(
														cout));
										opJson.addProperty("comms", comm + "");
										JsonElement values = jsonElement
												.getAsJsonObject()
												.get("properties").getAsJsonObject()
												.get("values");
										JsonArray valuesArray = null;
										if (values != null)
											valuesArray = values.getAsJsonArray();
										else {
											valuesArray = new JsonArray();
											jsonElement
													.getAsJsonObject().get("properties")
													.getAsJsonObject()
													.add("values", valuesArray);
										}
										valuesArray.add(opJson);
										// commPercent, color and opacity are written again by
										// every row for the same country, and addProperty replaces
										// an existing key. The last row's own comm therefore
										// decides them; the country total does not.
										double rapport = 1;
										double opacity = 1.0;
										String couleur= "#04B45F"; //défaut pour cible
										if (code_iso.intValue() != codeIsoNational.intValue()) {
											System.out.println("Comm pour code iso "
													+ code_iso + " : " + comm);
											 rapport = (double) comm
													/ totalCommInter;
											couleur = couleurPourPourcentage(rapport*100);
										}
										// ajoute le pourcentage d'appel dans le
										// properties
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.addProperty("commPercent", 
														DecimalFormat.getPercentInstance().format(
																rapport));
										// ajoute la couleur et l'opacité du
										// tracé pour le code iso porteur du
										// trafic
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.getAsJsonObject().addProperty("color", couleur);
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.getAsJsonObject().addProperty("opacity", opacity + "");
									}	else{
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.addProperty("commPercent", 
														DecimalFormat.getPercentInstance().format(0));
											}
									}
								}
							}
						}
					}
				// Writes and closes the output the same way as the simulation branch.
				pwJson.println(jsonA.toString());
				pwJson.flush();
				pwJson.close();
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}

	@Override
	public List<Ticket> getTicketParPeriodeParSourceParBlock(Timestamp debut,
			Timestamp fin, Sourceacq source, int debutBlock, int tailleBloc) {
		return dao.getTicketParPeriodeParSourceParBlock(debut, fin, source,
				debutBlock, tailleBloc);
	}

	@Override
	public String getRepartitionParSousNiveau(String idNivRef){
		// Token in the query template that is replaced by the level condition for idNivRef.
		final String BLOCK_NIV="#CHAMP_NIV#";
		// Template with fixed filters: es=0, sourceacq=0, apurger<>1, and a date and hour window
		// written into the string, so only idNivRef changes between calls. Grouping by all nine
		// level ids yields one row per distinct level path.
		String requete="select idniv1, idniv2, idniv3, idniv4, idniv5, idniv6, idniv7, idniv8, idniv9, count(postetic) as comm , sum(cout)*1.0 as cout, sum(conversation) as dureeconv from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where es=0 and sourceacq=0 and apurger<>1 and date1 >= '2006-07-01 00:01:56' AND date1<= '2012-07-04 11:13:26'  AND heure >= '2000-01-01 00:00:00' AND heure <='2000-01-01 23:59:59'  and #CHAMP_NIV# group by idniv1,idniv2,idniv3,idniv4,idniv5,idniv6,idniv7,idniv8,idniv9 ";
		String conditionIdNiv = getConditionIdNiv(idNivRef, false);
		// replaceAll treats its second argument as a replacement pattern, in which "$" and "\"
		// have special meaning. A null condition, from a null idNivRef, makes it throw.
		requete = requete.replaceAll(BLOCK_NIV, conditionIdNiv);
		// beforeFirst is called further down, so the DAO must return a scrollable result set.
		ResultSet rs = dao.getResultSetParRequete(requete);
		int totalComm=0;
		double totalCout=0;
		long totalDuree=0;
		StringBuilder json = new StringBuilder();
		try {
			// First pass: sums calls, cost and conversation time over all child rows for the
			// top-level totals. Rows (comm 4, cout 1.5) and (comm 6, cout 2.0) give comm 10 and
			// cout 3.5.
			while (rs.next()){
				totalComm+= rs.getInt("comm");
				totalCout+= rs.getDouble("cout");
				totalDuree+= rs.getLong("dureeconv");
			}
			// The output has the form {"idNiv":…, "cout":…, "dureeconv":…, "comm":…,
			// "nivInf":[…]}, with one nivInf object per result row, built by string concatenation.
			json.append("{\"idNiv\":\""+idNivRef+
					"\",\"cout\":"+
					totalCout+
					",\"dureeconv\":"+
					totalDuree+
					",\"comm\":"+
					totalComm+
					",\"nivInf\":[");
			rs.beforeFirst();
			boolean first=true;
			// first suppresses the comma before the first array element.
			while (rs.next()){
				if(!first) json.append(",");
				else first=false;
				// The child id column is idniv plus getNumeroNiveau(idNivRef, false), so a
				// non-terminal three-character idNivRef reads idniv2. That helper asks the DAO
				// about terminality again for every row.
				json.append(
						"{\"idNiv\":\""+
						rs.getString("idniv"+getNumeroNiveau(idNivRef, false))+
						"\",\"cout\":"+
						rs.getDouble("cout")+
						",\"dureeconv\":"+
						rs.getLong("dureeconv")+
						",\"comm\":"+
						rs.getInt("comm")+"}"
						);
			}
			json.append("]}");
			
			return json.toString();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		// Reached only after an SQLException, which is printed, so callers get null.
		return null;
	}
	
	/**
	 * Maps a percentage to a palette entry by tens: 37.5 gives index 3, and exactly 100 gives 10,
	 * which the next line clamps to 9.
	 */
	private String couleurPourPourcentage(double percent){
		int p = (int)(percent/10);
		// Folds the value 10, reached from 100 up to just under 110, into the last band so that
		// 100% uses colorsMap[9].
		if(p==10) p=9;
		return colorsMap[p];
	}

	@Override
	public List getTicketAbonnesParTypeAppelEtParNiveauOptimise(Integer type,
			String idNiv, Periode periode, RechercheSQL recherche,
			Class typeACharger, Atelier atelier, boolean hitCout,
			boolean hitDuree, boolean hitSonnerie, boolean tb, Formattype format) {
		// Forwards every argument, including format, unchanged to the DAO's optimised niveau
		// query.
		return dao.getTicketAbonnesParTypeAppelEtParNiveauOptimise(type, idNiv, periode, recherche, typeACharger, atelier, hitCout, hitDuree, hitSonnerie, tb, format);
	}

	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaineOptimise(
			Integer type, Integer idDomaine, Periode periode,
			RechercheSQL recherche, Atelier atelier, boolean hitCout,
			boolean hitDuree, boolean hitSonnerie, boolean tb,
			Formattype format) {
		// Domain counterpart of the optimised niveau query; all arguments go to the DAO as given.
		return dao.getTicketAbonnesParTypeAppelEtParDomaineOptimise(type, idDomaine, periode, recherche, atelier, hitCout, hitDuree, hitSonnerie, tb, format);
	}

}
