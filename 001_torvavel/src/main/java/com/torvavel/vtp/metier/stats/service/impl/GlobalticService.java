/*
 * Keeps monthly Globaltic totals up to date from single tickets, and builds the PostgreSQL text
 * for cumulative reports over those totals. fifoGlobaltic folds one ticket into the row for its
 * idcle, sourceacqtic, es and MM/yy month, and first removes the oldest day's rows once the span
 * reaches thirteen months. constructionRequete turns a call type (es 0, 1 or 2), a breakdown code,
 * a level or domain, a period, search and workshop filters and up to four grouping columns into
 * one select-from-where string. Private helpers supply the level, source and join fragments. Many
 * other public methods pass their arguments unchanged to the injected IGlobalticDao, and
 * getCumulParRepartition runs the built text through it.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Fission.StatsQueries;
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
import com.torvavel.vtp.metier.stats.dao.ITicketDao;
import com.torvavel.vtp.metier.stats.service.IGlobalticService;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implémentation (permettant de réaliser des traitements sur les enregistrements
 * Globaltic en BD) de l'interface IGlobalticService
 * @see IGlobalticService
 *
 */
public class GlobalticService implements IGlobalticService
{
	/**
	 * Globaltic data access, set through setDao. Every delegating method, fifoGlobaltic and the
	 * domain branches of both level-condition builders read it, so it must be injected before
	 * nearly any call.
	 */
	private IGlobalticDao dao;
	/**
	 * Read only by niveauInferieur, to ask whether a level identifier is terminal. It stays null
	 * unless setDaoTicket is called, and a level breakdown (repartition 13) on a non-domain level
	 * needs it.
	 */
	private ITicketDao daoTicket;
	
	/**
	 * Removes the given row through the DAO with no check in this class.
	 */
	@Override
	public void deleteGlobaltic(Globaltic g)
	{
		dao.deleteGlobaltic(g);
	}

	/**
	 * Lookup by identifier, answered entirely by the DAO.
	 */
	@Override
	public Globaltic getGlobalticParId(Integer id)
	{
		return dao.getGlobalticParId(id);
	}

	/**
	 * Returns the row the DAO treats as oldest. fifoGlobaltic reads the same value to decide
	 * whether to purge.
	 */
	@Override
	public Globaltic getPlusVieuxGlobaltic()
	{
		return dao.getPlusVieuxGlobaltic();
	}

	/**
	 * Delegates to the DAO's merge. fifoGlobaltic does not use this path; it writes through
	 * saveGlobaltic.
	 */
	@Override
	public void mergeGlobaltic(Globaltic g)
	{
		dao.mergeGlobaltic(g);		
	}

	/**
	 * The same DAO save is what fifoGlobaltic calls, both for rows it creates and for rows it
	 * fetched and updated.
	 */
	@Override
	public void saveGlobaltic(Globaltic g)
	{
		dao.saveGlobaltic(g);		
	}
	
	public IGlobalticDao getDao()
	{
		return dao;
	}

	/**
	 * Injection point for the Globaltic DAO. Nothing else in the class assigns the field, so a
	 * caller or container must call this before use.
	 */
	public void setDao(IGlobalticDao dao)
	{
		this.dao = dao;
	}
	
	
	/**
	 * Fonction permettant le remplissage de la table Globaltic à partir du Ticket t
	 * ou, si besoin est, la suppression des Globaltic les plus anciens.
	 * 
	 * @param t Ticket à intégrer aux statistiques Globaltic
	 */
	@Override
	public synchronized void fifoGlobaltic(Ticket t)
	{
	
		// Read before the ticket filter so that its date can anchor the thirteen-month span test.
		// A null result means there are no totals yet.
		Globaltic gt = dao.getPlusVieuxGlobaltic();  
		// The formatters are local to each call, so no SimpleDateFormat instance is shared between
		// calls of this synchronized method. MM/yy gives the month key stored in datema, and
		// dd/MM/yyyy is used to drop the time of day.
		SimpleDateFormat moisAnn = new SimpleDateFormat("MM/yy");
		SimpleDateFormat annee = new SimpleDateFormat("yyyy");
		SimpleDateFormat moisDF = new SimpleDateFormat("MM");
		SimpleDateFormat jjmmaaaa = new SimpleDateFormat("dd/MM/yyyy");
					
				
		// A ticket whose operateur is 100 is left out of the totals entirely: nothing is deleted
		// or saved for it.
		if(t.getOperateur()!= 100) // Test pour déterminer s'il faut ou non intégrer le Ticket t dans les statistiques Globaltic
		{				
			// Set only when the ticket's month lies thirteen or more calendar months after the
			// oldest row's month.
			boolean fifoGlobal= false;
			Date globDateFirst = null;
			
			// With no existing row the current date is used instead. A ticket from the current
			// year then gives equal years and cannot trigger a purge.
			if(gt!=null) // S'il y a un Globaltic, on récupère sa date (cela nous permettra de savoir s'il y a plus d'un an de stats et, donc, procéder à une suppression.)
				 globDateFirst = gt.getDate1();
			
			else
				 globDateFirst = new Date();
			
			
			// Years are compared first. A ticket in the same year as the oldest row never triggers
			// a purge, whatever the months are.
			int an1 = Integer.valueOf(annee.format(globDateFirst)),
			 	an2 = Integer.valueOf(annee.format(t.getDate1()));
			

			// Déterminer si, avec la date du Ticket t , il y a plus d'un an de stats.
			
			if(an1 != an2)
			{
				int mois,
					moisGlobFirst;
				
				// Months are put on one scale anchored on the oldest row's year. Example: oldest
				// row in month 3 of year Y, ticket in month 4 of year Y+1 gives 4 + 12 = 16, and
				// 16 - 3 = 13, so a purge runs. A ticket in month 3 of Y+1 gives 15 - 3 = 12 and
				// does not.
				mois = Integer.valueOf(moisDF.format(t.getDate1())) + (an2-an1)*12;
				moisGlobFirst = Integer.valueOf(moisDF.format(globDateFirst));
				
				// A ticket dated in an earlier year than the oldest row makes (an2-an1) negative.
				// The difference is then below 13 and no purge happens.
				if(  (mois-moisGlobFirst) >= 13)
				{
					fifoGlobal = true;
				}
			}
		
			// Month key in two-digit month, slash, two-digit year form. Months a hundred years
			// apart would share the same key in the lookups below.
			String msoiAnnee = moisAnn.format(t.getDate1());
		
		
			if(fifoGlobal ) // S'il y a plus d'un an de stats, on supprime les Globaltic les plus anciens
			{
				// Both dates are reduced to day precision by formatting to dd/MM/yyyy and parsing
				// back. This yields midnight of that day in the default time zone.
				String dateGFSansHH = jjmmaaaa.format(globDateFirst);
				String dateSansHH = jjmmaaaa.format(t.getDate1());
				
				try 
				{
					// Only the oldest row's day is passed. Each purging ticket therefore removes
					// what the DAO matches for that single day, not a whole month, and older data
					// is trimmed step by step as later tickets arrive.
					dao.deleteGlobalTicParDate(jjmmaaaa.parse(dateGFSansHH));
				} 
				catch (Exception e) 
				{
					// A failed parse or delete is only printed. The ticket is still folded in and
					// saved below.
					e.printStackTrace();
				}
				 	
				// Finds the running total for this ticket's idcle, sourceacqtic, es and month key.
				// The ticket's month is at least thirteen months after the purged day, so the
				// delete above cannot have removed this month's row.
				Globaltic g = dao.getGlobalticParPosteMois(t.getIdcle(), t.getSourceacqtic(), t.getEs(), msoiAnnee);
								
				if(g == null) 
				{
					// Key fields come from the ticket. The additions below need the getters of a
					// fresh Globaltic to return numbers rather than null.
					g = new Globaltic();
					g.setDatema(msoiAnnee);
					g.setEs(t.getEs());
					g.setSourceacqtic(t.getSourceacqtic());
					g.setIdcle(t.getIdcle());
					try
					{
						// A new row's date1 is the day of the first ticket seen for that month at
						// midnight, not the first day of the month. If the parse throws, date1
						// stays unset and only the diagnostic line below reports it.
						g.setDate1(new Timestamp( jjmmaaaa.parse(dateSansHH).getTime() ) );
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				// Each ticket adds its cost, conversation time and ring time, and counts one call
				// in ncom. It counts as answered only when conversation is above zero. Example: a
				// row at ncom 4, repondus 3 that receives a ticket with conversation 0 becomes
				// ncom 5, repondus 3.
				g.setCout(g.getCout() + t.getCout());
				g.setDur(g.getDur() + t.getConversation());
				g.setNcom(g.getNcom() + 1);
				g.setSonnerie(g.getSonnerie() + t.getSonnerie());
				// postetic is overwritten on each ticket, so the row keeps the value from the last
				// ticket folded in.
				g.setPostetic(t.getPostetic());
				if(t.getConversation() > 0)
					g.setRepondus(g.getRepondus() + 1);
				
				// Diagnostics only; a null date does not stop the save.
				if(g.getDate1() == null)
					System.out.println("******************* g.getDate1()=null !!!");
				if(t.getDate1() == null)
					System.out.println("******************* t.getDate1()=null !!!");
				
				// The same save is called whether the row was just built or fetched. Telling
				// insert from update is left to the DAO.
				dao.saveGlobaltic(g);
			}
			
			else
			{
				// Same accumulation as the purge branch, minus the deletion. A change to how
				// totals are summed has to be made in both branches.
				Globaltic g = dao.getGlobalticParPosteMois(t.getIdcle(), t.getSourceacqtic(), t.getEs(), msoiAnnee);
				
				if(g == null) 
				{
					g = new Globaltic();
					g.setDatema(msoiAnnee);
					g.setEs(t.getEs());
					g.setSourceacqtic(t.getSourceacqtic());
					g.setIdcle(t.getIdcle());
					// Only a newly built row gets a day-precision date. An existing row keeps the
					// date set when it was created.
					String dateSansHH = jjmmaaaa.format(t.getDate1());
					
					try
					{
						g.setDate1(new Timestamp( jjmmaaaa.parse(dateSansHH).getTime() ));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}	
					g.setCout(g.getCout() + t.getCout() );
					g.setDur(g.getDur() + t.getConversation());
					g.setNcom(g.getNcom() + 1);
					g.setSonnerie(g.getSonnerie() + t.getSonnerie());
					g.setPostetic(t.getPostetic());
					if(t.getConversation() > 0)
						g.setRepondus(g.getRepondus() + 1);
					
					if(g.getDate1() == null)
						System.out.println("******************* g.getDate1()=null !!!");
					if(t.getDate1() == null)
						System.out.println("******************* t.getDate1()=null !!!");
					
					// Saved on every non-purging ticket as well, so each ticket costs one lookup
					// and one save.
					dao.saveGlobaltic(g);
				}	
		
	

		}
	}
	
	
	
	/**
	 * Row-level listing for a domain, built entirely by the DAO. The service adds no filter of its
	 * own.
	 */
	@Override
	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParDomaine(Integer type, Integer idDomaine,Periode periode,RechercheSQL recherche,Atelier atelier)
	{
		return dao.getTicketAbonnesParTypeAppelEtParDomaine(type, idDomaine, periode, recherche, atelier);
	}
	
	/**
	 * Same listing as the overload above, restricted by the selected formats. The raw List carries
	 * whatever element type the DAO returns.
	 */
	@Override
	public List getTicketAbonnesParTypeAppelEtParDomaine(Integer type, Integer idDomaine,Periode periode,RechercheSQL recherche,Atelier atelier,Set<Formatselection> formats)
	{
		return dao.getTicketAbonnesParTypeAppelEtParDomaine(type, idDomaine, periode, recherche, atelier,formats);
	}
	
	/**
	 * Domain-to-Niveau1 lookup. getConditionIdNiv and getConditionIdNivSurAbonnes call the DAO
	 * method directly for the same data.
	 */
	@Override
	public Set<Niveau1> getNiveau1ParDomaine(Integer idDomaine)
	{
		return dao.getNiveau1ParDomaine(idDomaine);
	}

	/**
	 * Counterpart of getPlusVieuxGlobaltic, answered by the DAO.
	 */
	@Override
	public Globaltic getPlusRecentGlobaltic()
	{
		return dao.getPlusRecentGlobaltic();
	}
	
	/**
	 * Listing for one level identifier. typeACharger is passed through for the DAO to decide what
	 * it loads.
	 */
	@Override
	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParNiveau(Integer type,String idNiv,Periode periode,RechercheSQL recherche,Class typeACharger, Atelier atelier)
	{
		return dao.getTicketAbonnesParTypeAppelEtParNiveau(type, idNiv, periode, recherche, typeACharger, atelier);
	}
	
	/**
	 * Builds the cumulative SQL with constructionRequete and hands only the finished text to the
	 * DAO, so every filter is already inlined as literal text. When the type or repartition
	 * matches no case, the text passed on is the empty string.
	 */
	@Override
	public List<AbonnesCumul> getCumulParRepartition(Integer type, Integer repartition, String idNiv,Periode periode,boolean domaine,RechercheSQL recherche, Integer sourceacq, Atelier atelier, String[] columns, Hierarchique hie)
	{
		String requete = null;
				
		requete = constructionRequete(type, repartition, idNiv, periode, domaine,recherche, sourceacq, atelier, columns, hie);
		
		return dao.getCumulParRepartition(requete);
	}
	
	@Override
	public String constructionRequete(Integer type, Integer repartition, String idNiv,Periode periode,boolean domaine,RechercheSQL recherche, Integer sourceacq, Atelier atelier, String[] columns, Hierarchique hie)
	{
		// Only the 1000 breakdown reads this first label. With columns null it stays null, and
		// that breakdown calls equals on the mapped value, which then fails.
		String column = null;
		if(columns!=null)
			column = columns[0];
		
		// The result is the plain concatenation select + from + where. Each piece must carry its
		// own leading space, or follow a closing parenthesis, for the SQL keywords to stay apart.
		String requete = ""; // sert pour la construction de la requête
		String select = "", from = "",  where = ""; // sert pour la construction de la requête
		
		String conditionAtelierTic = "";
		String conditionAtelierAb = "";		
		
		// Workshop conditions are optional SQL fragments held by the Atelier. Null becomes empty
		// and non-blank text gets a leading AND so it can follow the other conditions. Both
		// fragments are appended to the where of every breakdown.
		if(atelier!=null)
		{
			conditionAtelierAb = atelier.getReqabonnes();
			if(conditionAtelierAb==null)
				conditionAtelierAb = "";
			if(conditionAtelierAb!=null && conditionAtelierAb.trim().length()>0)
				conditionAtelierAb = " AND "+conditionAtelierAb;

			conditionAtelierTic = atelier.getReqticket();
			if(conditionAtelierTic==null)
				conditionAtelierTic = "";
			if(conditionAtelierTic!=null && conditionAtelierTic.trim().length()>0)
				conditionAtelierTic = " AND "+conditionAtelierTic;
		}
		
		// A single space by default, so with no search object the where only gains whitespace.
		String conditionRecherche=" ";
		
		
		// Construction de la "sous-condition" de recherche à ajouter dans la clause where
		if(recherche!=null)
		{
			// The search object's own SQL goes in verbatim after an AND. Blank text is kept
			// unprefixed and adds only whitespace.
			conditionRecherche = recherche.construitConditionsSQL();
			
			if(conditionRecherche != null && conditionRecherche.trim().length()!=0 )
				conditionRecherche =" AND "+ conditionRecherche;
		}


	
// CONSTRUCTION DE LA REQUETE	
		
		if(type==0){
			// Type 0 filters es=0 rows and reports costs (cout, coutmoy). Types 1 and 2 below
			// filter es=1 and es=2 and report answered, unanswered and ring figures instead. Any
			// other type, or a repartition with no case, leaves all three pieces empty.
			switch (repartition) {
			// REPARTITION PAR MOIS
				case 1:
					// Monthly breakdown. YYYY-MM text sorts in date order. dureemoy divides total
					// duration by the call count in floating point, rounds, then casts to bigint:
					// dur 125 over ncom 3 gives 41.67, reported as 42.
					select="select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, sum(ncom) as comm , sum(cout) as cout, (sum(cout)/sum(ncom)) as coutmoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					// Only abonnes and globaltic are joined here, so the level and source filters
					// use the unqualified columns from getConditionIdNiv and conditionSourceAcq.
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle)";
					where=" where "+getConditionIdNiv(idNiv,domaine)+" and es=0 "+conditionSourceAcq(sourceacq,domaine)+" and apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by TM order by TM asc";
					break;
				
				// REPARTITION PAR TRIMESTRE
				case 2:
					// Quarterly breakdown. The Q pattern yields only the quarter digit 1 to 4, so
					// the same quarter of different years falls into one group.
					select="select CAST(to_char(date1, 'Q') AS TEXT) AS TT, sum(ncom) as comm , sum(cout) as cout, (sum(cout)/sum(ncom)) as coutmoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle)";
					where=" where "+getConditionIdNiv(idNiv,domaine)+" and es=0 "+conditionSourceAcq(sourceacq,domaine)+" and apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by TT order by TT asc";
					break;
					

					
				// REPARTITION PAR ABONNE - Limité à 100 entités
				case 3:
					// Per-subscriber top list, grouped by poste, nom and prenom, ordered by call
					// count and cut at the 100 busiest. Only type 0 has this 100-row variant.
					select="select poste AS POSTE, nom as NOM, prenom as PRENOM, sum(ncom) as comm , sum(cout) as cout, (sum(cout)/sum(ncom)) as coutmoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle)";
					where=" where "+getConditionIdNiv(idNiv,domaine)+" and es=0 "+conditionSourceAcq(sourceacq,domaine)+" and apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by POSTE, NOM, PRENOM order by comm desc LIMIT 100";
					break;
					
				// REPARTITION PAR ABONNE - Limité à 3000 entités
				case 12:
					// Same per-subscriber query as repartition 3 with a 3000-row cap. where is
					// still empty at this point, so prefixing it changes nothing.
					select="select poste AS POSTE, nom as NOM, prenom as PRENOM, sum(ncom) as comm , sum(cout) as cout, (sum(cout)/sum(ncom)) as coutmoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle)";
					where=where+" where "+getConditionIdNiv(idNiv,domaine)+" and es=0 "+conditionSourceAcq(sourceacq,domaine)+" and apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by POSTE, NOM, PRENOM order by comm desc LIMIT 3000";
					break;	

					
				// REPARTITION PAR NIVEAU INFERIEUR - Limité à 300 entités
				case 13:
					// nivInf is the level number one below the selected one, or the level itself
					// when it is terminal. It names both the joined niveau table and the join
					// column: a six-character idNiv gives niveau3 joined on idniv3.
					String nivInf = niveauInferieur(idNiv,domaine);
					
					// Adds maximum cost and duration beside the sums. Groups by the lower level's
					// libelle, so sublevels that share a label are merged into one row.
					select=select+"select libelle AS NIVEAU, sum(ncom) as comm , sum(cout) as cout, max(cout) as coutmax,  (sum(cout)/sum(ncom)) as coutmoy, sum(dur) as dureeconv, max(dur) as dureemax, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					// niveauN also has an idnivN column, so the level and source filters here come
					// from the abonnes-qualified builders to keep the names unambiguous.
					from=from+" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) inner join vtp_stats.niveau"+nivInf+" on (niveau"+nivInf+".idniv"+nivInf+"=abonnes.idniv"+nivInf+") ";
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=0 "+conditionSourceAcqAbonnes(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by NIVEAU order by comm desc LIMIT 300";
					break; 					

				// REPARTITION PAR NIVEAUX - sous-requête S2 sur les tickets
				case 17:
					// Figures come from subquery S2, which aggregates raw ticket rows rather than
					// globaltic totals: comm is count(postetic) and the averages are SQL avg. The
					// level column list and base join come from StatsQueries.
					select=select+"select "+StatsQueries.selectNiveaux()+" s2.comm as comm, s2.cout as cout, s2.coutmoy as coutmoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
					from=from+" from " +StatsQueries.jointureGlobaltic();
					// S2 groups by the level columns and keeps the 300 combinations with the most
					// calls. The outer where then repeats the same filters and groups by the level
					// columns plus every S2 value.
					from=from+", (select idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(cout) as cout, avg(cout) as coutmoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
					String where2 = " where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=0 "+conditionSourceAcqAbonnes(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by "+StatsQueries.colonnesNiveaux()+" order by comm desc LIMIT 300) as S2";
					from=from+where2; 
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=0 "+conditionSourceAcqAbonnes(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by "+StatsQueries.colonnesNiveaux()+", comm, s2.cout, coutmoy, dureeconv, dureemoy order by comm desc LIMIT 300";
					break;
				
				// Cumul par colonne [colonne 1]
				case 1000:
					String innerJoinColonne1 = null;
					
					// colonneJointure turns a screen column label into an SQL expression and an
					// optional join. An unknown label is used verbatim as the expression.
					String[] retour = colonneJointure(column); // retour[0] = colonne 1                retour[1]= innerjoins pour colonne 1
					column = retour[0];
					String columnTypeAbonne = "";

					// When the column maps to typeabonne, it is selected a second time under the
					// alias typeabonne1 ahead of colonne1.
					if(column.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					innerJoinColonne1 = retour[1];
					
					select = select+"select "+columnTypeAbonne+" "+column+" AS colonne1, sum(ncom) as comm , sum(cout) as cout, (sum(cout)/sum(ncom)) as coutmoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					
					// The vtp_config.sourceacq table is always joined in the column breakdowns,
					// and the column's own join, if any, is added after it.
					from=from+" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq)";
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}

					// Prefixes the cost column in the ticket workshop condition with globaltic.
					// String.replace rewrites every occurrence of the substring cout, including
					// inside longer identifiers.
					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=0 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1 order by comm desc LIMIT 300";					

					break;

				// Cumul par colonne [colonne 1 / colonne 2]
				case 1001:
					
					String innerJoinColonne2 = null;
					
					// retour and columnTypeAbonne were declared in case 1000 and are only in scope
					// here, so they are assigned again before use. colonnesJointures needs an
					// array of at least four entries even for two columns.
					retour = colonnesJointures(columns); // retour[0] = colonne 1      retour[1]= innerjoins pour colonne 1
					//					    				retour[2] = colonne 2	       retour[3]= innerjoins pour colonne 2 
					
					String column1 = retour[0];
					String column2 = retour[2];
					columnTypeAbonne = "";
					
					// Only the first chosen column that maps to typeabonne gets the extra alias;
					// the else-if chain skips later ones. The columns used here must be non-null
					// for equals to work.
					if(column1.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					else if(column2.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
					
					innerJoinColonne1 = retour[1];
					innerJoinColonne2 = retour[3];
					
					select = select+"select "+columnTypeAbonne+" "+column1+" AS colonne1,"+column2+" AS colonne2, sum(ncom) as comm , sum(cout) as cout, (sum(cout)/sum(ncom)) as coutmoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					
					from=from+" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq)";
					// Each column's join is appended in column order, and only when its mapping
					// produced one.
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					if(innerJoinColonne2 != null )
					{
						from = from+innerJoinColonne2;
					}

					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=0 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2 order by comm desc LIMIT 300";
					break;
						
				// Cumul par colonne [colonne 1 / colonne 2 / colonne 3]
				case 1002:
					String innerJoinColonne3 = null;
					
					// Three columns use slots 0, 2 and 4 for expressions and 1, 3 and 5 for joins.
					// Slots 6 and 7 are filled but not read in this case.
					retour = colonnesJointures(columns); // retour[0] = colonne 1      retour[1]= innerjoins pour colonne 1
					//					    				retour[2] = colonne 2	       retour[3]= innerjoins pour colonne 2 
					//       								retour[4] = colonne 3		 retour[5]= innerjoins pour colonne 3
					String column31 = retour[0];
					String column32 = retour[2];
					String column33 = retour[4];
					columnTypeAbonne = "";
					
					if(column31.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					else if(column32.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
					else if(column33.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne3,";
					}
					
					innerJoinColonne1 = retour[1];
					innerJoinColonne2 = retour[3];
					innerJoinColonne3 = retour[5];
					
					select = select+"select "+columnTypeAbonne+" "+column31+" AS colonne1,"+column32+" AS colonne2,"+column33+" AS colonne3, sum(ncom) as comm , sum(cout) as cout, (sum(cout)/sum(ncom)) as coutmoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					
					from=from+" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq)";
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					if(innerJoinColonne2 != null)
					{
						from = from+innerJoinColonne2;
					}
					if(innerJoinColonne3 != null)
					{
						from = from+innerJoinColonne3;
					}

					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=0 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
					break;

				// Cumul par colonne [colonne 1 / colonne 2 / colonne 3 / colonne 4]
				case 1003:
					String innerJoinColonne4 = null;
					
					// Four columns use all eight slots of the mapping. Group order follows
					// colonne1 to colonne4.
					retour = colonnesJointures(columns); // retour[0] = colonne 1      retour[1]= innerjoins pour colonne 1
					//					    				retour[2] = colonne 2	       retour[3]= innerjoins pour colonne 2 
					//       								retour[4] = colonne 3		 retour[5]= innerjoins pour colonne 3
					//       								retour[6]= colonne 4	     retour[7]= innerjoins pour colonne 4
					
					column31 = retour[0];
					column32 = retour[2];
					column33 = retour[4];
					String column34 = retour[6];
					
					columnTypeAbonne = "";
					
					if(column31.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					else if(column32.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
					else if(column33.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne3,";
					}
					else if(column34.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne4,";
					}
					
					innerJoinColonne1 = retour[1];
					innerJoinColonne2 = retour[3];
					innerJoinColonne3 = retour[5];
					innerJoinColonne4 = retour[7];
					
					select = select+"select "+columnTypeAbonne+" "+column31+" AS colonne1,"+column32+" AS colonne2,"+column33+" AS colonne3,"+column34+" AS colonne4, sum(ncom) as comm , sum(cout) as cout, (sum(cout)/sum(ncom)) as coutmoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					
					from=from+" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq)";
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					if(innerJoinColonne2 != null)
					{
						from = from+innerJoinColonne2;
					}
					if(innerJoinColonne3 != null)
					{
						from = from+innerJoinColonne3;
					}
					if(innerJoinColonne4 != null)
					{
						from = from+innerJoinColonne4;
					}


					// Same cost qualification as in the other column breakdowns; it runs once,
					// since only one case executes.
					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=0 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
					break;
					
				default:
					break;
			}
		}
		
		else if(type==1){
			// Types 1 and 2 share one set of figures. repondus sums answered calls, and nonrep is
			// ncom minus repondus: 10 calls with 7 answered gives 3. sonneriemoy is the rounded
			// average ring time, computed like dureemoy.
			switch (repartition) {
			// REPARTITION PAR MOIS
				case 1:
					// The join text ends with a closing parenthesis, so this where can follow it
					// without a leading space.
					select="select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, sum(ncom) as comm , sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle)";
					where="where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcq(sourceacq,domaine)+" and apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by TM order by TM asc";
					break;
					
				// REPARTITION PAR TRIMESTRE
				case 2:
					select="select CAST(to_char(date1, 'Q') AS TEXT) AS TT, sum(ncom) as comm , sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle)";
					where=" where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcq(sourceacq,domaine)+" and apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by TT order by TT asc";
					break;
				
				// REPARTITION PAR ABONNE - Limité à 3000 entités
				case 12:
					
					// Types 1 and 2 have no repartition 3. The per-subscriber list uses the
					// 3000-row cap and filters on globaltic.sourceacqtic.
					select="select poste AS POSTE, nom as NOM, prenom as PRENOM, sum(ncom) as comm , sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) ";
					where="where "+getConditionIdNiv(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by POSTE, NOM, PRENOM order by comm desc LIMIT 3000";
					break;	

					
				// REPARTITION PAR NIVEAU INFERIEUR - Limité à 300 entités
				case 13:
					String nivInf = niveauInferieur(idNiv,domaine);
					
					// The lower-level breakdown for answered figures has no maximum columns,
					// unlike type 0.
					select=select+"select libelle AS NIVEAU, sum(ncom) as comm, sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					from=from+" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) inner join vtp_stats.niveau"+nivInf+" on (niveau"+nivInf+".idniv"+nivInf+"=abonnes.idniv"+nivInf+") ";
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=1 "+conditionSourceAcqAbonnes(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by NIVEAU order by comm desc LIMIT 300";
					break; 

				// REPARTITION PAR NIVEAUX - sous-requête S2 sur les tickets
				case 17:
					select=select+"select "+StatsQueries.selectNiveaux()+" s2.comm as comm, s2.repondus as repondus, s2.nonrep as nonrep, s2.sonnerie as sonnerie, s2.sonneriemoy as sonneriemoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
					from=from+" from " +StatsQueries.jointureGlobaltic();
					// S2 derives answered and unanswered counts per ticket, from nonzero versus
					// zero conversation, instead of reading the stored repondus totals.
					from=from+", (select idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
					String where2 = " where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=1 "+conditionSourceAcqAbonnes(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by "+StatsQueries.colonnesNiveaux()+" order by comm desc LIMIT 300) as S2";
					from=from+where2;
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=1 "+conditionSourceAcqAbonnes(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by "+StatsQueries.colonnesNiveaux()+", comm, s2.repondus, nonrep, s2.sonnerie, sonneriemoy, dureeconv, dureemoy order by comm desc LIMIT 300";
					break;	
				// Cumul par colonne [colonne 1]
				case 1000:
					String innerJoinColonne1 = null;
					// Unlike the type 0 variant, select, from and where are assigned outright. All
					// three are still empty here, so the result is the same.
					String[] retour = colonneJointure(column);
					
					column = retour[0];
					
					String columnTypeAbonne = "";

					if(column.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					innerJoinColonne1 = retour[1];					
					select = "select "+columnTypeAbonne+" "+column+" AS COLONNE1, sum(ncom) as comm , sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
					"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq) ";
					
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					
					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					where="where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by COLONNE1 order by comm desc LIMIT 300 ";		 
					break;
					
				// Cumul par colonne [colonne 1 / colonne 2]
				case 1001:
					// Locals declared in earlier cases of this switch are in scope but not
					// assigned when execution jumps here, so they are set before use.
					innerJoinColonne1 = null;
					String innerJoinColonne2 = null;
					retour = colonnesJointures(columns); // retour[0] = colonne 1     retour[1]= innerjoins pour colonne 1
					//			    				  retour[2] = colonne 2
					String column1 = retour[0];
					String column2 = retour[2];
					columnTypeAbonne = "";
					if(column1.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					else if(column2.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
					
					innerJoinColonne1 = retour[1];
					innerJoinColonne2 = retour[3];
					
					select = select+"select "+columnTypeAbonne+" "+column1+" AS colonne1,"+column2+" AS colonne2, sum(ncom) as comm , sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq) ";
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					if(innerJoinColonne2 != null)
					{
						from = from+innerJoinColonne2;
					}
					
					// Rewrites cost inside the ticket workshop condition even though type 1
					// selects no cost column. The condition may still filter on cost.
					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2 order by comm desc LIMIT 300";
					break;
					
				// Cumul par colonne [colonne 1 / colonne 2 / colonne 3]
				case 1002:
					innerJoinColonne1 = null;
					innerJoinColonne2 = null;
					String innerJoinColonne3 = null;
					
					retour = colonnesJointures(columns); // retour[0] = colonne 1      retour[1]= innerjoins pour colonne 1
					//					    				retour[2] = colonne 2	       retour[3]= innerjoins pour colonne 2 
					//       								retour[4] = colonne 3		 retour[5]= innerjoins pour colonne 3
					column1 = retour[0];
					column2 = retour[2];
					String column3 = retour[4];
					columnTypeAbonne = "";
					
					if(column1.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					else if(column2.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
					else if(column3.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne3,";
					}
					
					innerJoinColonne1 = retour[1];
					innerJoinColonne2 = retour[3];
					innerJoinColonne3 = retour[5];
					
					select = select+"select "+columnTypeAbonne+" "+column1+" AS colonne1,"+column2+" AS colonne2,"+column3+" AS colonne3, sum(ncom) as comm , sum(repondus) as repondus, sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) "+
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq) ";
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					if(innerJoinColonne2 != null)
					{
						from = from+innerJoinColonne2;
					}
					if(innerJoinColonne3 != null)
					{
						from = from+innerJoinColonne3;
					}
						
					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
					break;

				// Cumul par colonne [colonne 1 / colonne 2 / colonne 3 / colonne 4]
				case 1003:
					innerJoinColonne1 = null;
					innerJoinColonne2 = null;
					innerJoinColonne3 = null;
					String innerJoinColonne4 = null;
					
					retour = colonnesJointures(columns); // retour[0] = colonne 1      retour[1]= innerjoins pour colonne 1
					//					    				retour[2] = colonne 2	       retour[3]= innerjoins pour colonne 2 
					//       								retour[4] = colonne 3		 retour[5]= innerjoins pour colonne 3
					//       								retour[6]= colonne 4	     retour[7]= innerjoins pour colonne 4
					
					column1 = retour[0];
					column2 = retour[2];
					column3 = retour[4];
					String column4 = retour[6];
					
					columnTypeAbonne = "";
					
					if(column1.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					else if(column2.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
					else if(column3.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne3,";
					}
					else if(column4.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne4,";
					}
					
					innerJoinColonne1 = retour[1];
					innerJoinColonne2 = retour[3];
					innerJoinColonne3 = retour[5];
					innerJoinColonne4 = retour[7];
					
					select = select+"select "+columnTypeAbonne+" "+column1+" AS colonne1,"+column2+" AS colonne2,"+column3+" AS colonne3,"+column4+" AS colonne4, sum(ncom) as comm , sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq) ";
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					if(innerJoinColonne2 != null)
					{
						from = from+innerJoinColonne2;
					}
					if(innerJoinColonne3 != null)
					{
						from = from+innerJoinColonne3;
					}
					if(innerJoinColonne4 != null)
					{
						from = from+innerJoinColonne4;
					}
					
					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=1 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
					break;
				
				default:
					break;
				}
		}
		
		else if(type==2){
			// Type 2 repeats type 1's queries with es=2. Apart from whitespace only the es literal
			// differs, so a change to one type has to be copied to the other.
			switch (repartition) {
			// REPARTITION PAR MOIS
				case 1:
					select="select CAST(to_char(date1, 'YYYY-MM') AS TEXT) AS TM, sum(ncom) as comm ,sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle)";
					where=" where "+getConditionIdNiv(idNiv,domaine)+" and es=2 "+conditionSourceAcq(sourceacq,domaine)+" and apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by TM order by TM asc";
					break;
					
				// REPARTITION PAR TRIMESTRE
				case 2:
					select="select CAST(to_char(date1, 'Q') AS TEXT) AS TT, sum(ncom) as comm ,sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle)";
					where=" where "+getConditionIdNiv(idNiv,domaine)+" and es=2 "+conditionSourceAcq(sourceacq,domaine)+" and apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by TT order by TT asc";
					break;
					
				// REPARTITION PAR ABONNE - Limité à 3000 entités
				case 12:
					select="select poste AS POSTE, nom as NOM, prenom as PRENOM, sum(ncom) as comm , sum(repondus) as repondus, sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) ";
					where="where "+getConditionIdNiv(idNiv,domaine)+" and es=2 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by POSTE, NOM, PRENOM order by comm desc LIMIT 3000";
					break;	

					
				// REPARTITION PAR NIVEAU INFERIEUR - Limité à 300 entités
				case 13:
					// Level number for the joined niveau table, obtained the same way as in types
					// 0 and 1.
					String nivInf = niveauInferieur(idNiv,domaine);	
					select=select+"select libelle AS NIVEAU, sum(ncom) as comm, sum(repondus) as repondus, sum(ncom)-sum(repondus) as nonrep,sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv,  CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					from=from+" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) inner join vtp_stats.niveau"+nivInf+" on (niveau"+nivInf+".idniv"+nivInf+"=abonnes.idniv"+nivInf+") ";
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=2 "+conditionSourceAcqAbonnes(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by NIVEAU order by comm desc LIMIT 300";
					break; 

				// REPARTITION PAR NIVEAUX - sous-requête S2 sur les tickets
				case 17:
					select=select+"select "+StatsQueries.selectNiveaux()+" s2.comm as comm, s2.repondus as repondus, s2.nonrep as nonrep, s2.sonnerie as sonnerie, s2.sonneriemoy as sonneriemoy, s2.dureeconv as dureeconv, s2.dureemoy as dureemoy";
					from=from+" from " +StatsQueries.jointureGlobaltic();
					// Same ticket-level subquery as type 1, filtered on es=2 by where2.
					from=from+", (select idniv1 as niveau1, idniv2 as niveau2, idniv3 as niveau3, idniv4 as niveau4, idniv5 as niveau5, idniv6 as niveau6, idniv7 as niveau7, idniv8 as niveau8, idniv9 as niveau9, count(postetic) as comm, sum(case when conversation <> 0 then 1 else 0 end) as repondus, sum(case when conversation = 0 then 1 else 0 end) as nonrep, sum(sonnerie) as sonnerie, avg(sonnerie) as sonneriemoy, sum(conversation) as dureeconv, avg(conversation) as dureemoy from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle)";
					String where2 = " where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=2 "+conditionSourceAcqAbonnes(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by "+StatsQueries.colonnesNiveaux()+" order by comm desc LIMIT 300) as S2";
					from=from+where2;
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=2 "+conditionSourceAcqAbonnes(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by "+StatsQueries.colonnesNiveaux()+", comm, s2.repondus, nonrep, s2.sonnerie, sonneriemoy, dureeconv, dureemoy order by comm desc LIMIT 300";
					break;	
					
				// Cumul par colonne [colonne 1]
				case 1000:
					String innerJoinColonne1 = null;
					// The mapping and typeabonne alias handling match the other 1000 cases.
					String[] retour = colonneJointure(column); // retour[0] = colonne 1          retour[1]= innerjoins pour colonne 1
					
					column = retour[0];
					String columnTypeAbonne = "";

					if(column.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					innerJoinColonne1 = retour[1];
					
					select = "select "+columnTypeAbonne+" "+column+" AS COLONNE1, sum(ncom) as comm , sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq) ";
					
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					where="where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=2 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by COLONNE1 order by comm desc LIMIT 300 ";
					
					break;
					
				// Cumul par colonne [colonne 1 / colonne 2]
				case 1001:
					
					innerJoinColonne1 = null;
					String innerJoinColonne2 = null;
					retour = colonnesJointures(columns); // retour[0] = colonne 1   retour[1]= innerjoins pour colonne 1
					//					     				retour[2] = colonne 2     retour[3]= innerjoins pour colonne 2
					
					
					String column1 = retour[0];
					String column2 = retour[2];
					columnTypeAbonne = "";
					
					if(column1.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					else if(column2.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
					innerJoinColonne1 = retour[1];
					innerJoinColonne2 = retour[3];
					
					select = select+"select "+columnTypeAbonne+" "+column1+" AS colonne1,"+column2+" AS colonne2, sum(ncom) as comm , sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq) ";
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					if(innerJoinColonne2 != null)
					{
						from = from+innerJoinColonne2;
					}
					
					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=2 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2 order by comm desc LIMIT 300";
					
					break;
					
				// Cumul par colonne [colonne 1 / colonne 2 / colonne 3]
				case 1002:
					innerJoinColonne1 = null;
					innerJoinColonne2 = null;
					String innerJoinColonne3 = null;
					
					retour = colonnesJointures(columns); // retour[0] = colonne 1      retour[1]= innerjoins pour colonne 1
					//					    				retour[2] = colonne 2	       retour[3]= innerjoins pour colonne 2 
					//       								retour[4] = colonne 3		 retour[5]= innerjoins pour colonne 3
					column1 = retour[0];
					column2 = retour[2];
					String column3 = retour[4];
					columnTypeAbonne = "";
					
					if(column1.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					else if(column2.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
					else if(column3.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne3,";
					}
					
					innerJoinColonne1 = retour[1];
					innerJoinColonne2 = retour[3];
					innerJoinColonne3 = retour[5];
					
					select = select+"select "+columnTypeAbonne+" "+column1+" AS colonne1,"+column2+" AS colonne2,"+column3+" AS colonne3, sum(ncom) as comm , sum(repondus) as repondus, sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq) ";
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					if(innerJoinColonne2 != null)
					{
						from = from+innerJoinColonne2;
					}
					if(innerJoinColonne3 != null)
					{
						from = from+innerJoinColonne3;
					}
						
					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=2 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2,colonne3 order by comm desc LIMIT 300";
					break;

				// Cumul par colonne [colonne 1 / colonne 2 / colonne 3 / colonne 4]
				case 1003:
					innerJoinColonne1 = null;
					innerJoinColonne2 = null;
					innerJoinColonne3 = null;
					String innerJoinColonne4 = null;
					// Four-column mapping, with the same array-length and non-null rules as in the
					// other types.
					retour = colonnesJointures(columns); // retour[0] = colonne 1      retour[1]= innerjoins pour colonne 1
					//					    				retour[2] = colonne 2	       retour[3]= innerjoins pour colonne 2 
					//       	   							retour[4] = colonne 3		 retour[5]= innerjoins pour colonne 3
					//       								retour[6]= colonne 4	     retour[7]= innerjoins pour colonne 4
					column1 = retour[0];
					column2 = retour[2];
					column3 = retour[4];
					String column4 = retour[6];
					
					columnTypeAbonne = "";
					
					if(column1.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne1,";
					}
					else if(column2.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne2,";
					}
					else if(column3.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne3,";
					}
					else if(column4.equals("typeabonne"))
					{
						columnTypeAbonne = "typeabonne AS typeabonne4,";
					}
					
					innerJoinColonne1 = retour[1];
					innerJoinColonne2 = retour[3];
					innerJoinColonne3 = retour[5];
					innerJoinColonne4 = retour[7];
					
					select = select+"select "+columnTypeAbonne+" "+column1+" AS colonne1,"+column2+" AS colonne2,"+column3+" AS colonne3,"+column4+" AS colonne4, sum(ncom) as comm , sum(repondus) as repondus,sum(ncom)-sum(repondus) as nonrep, sum(sonnerie) as sonnerie, CAST(round(CAST(sum(sonnerie) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as sonneriemoy, sum(dur) as dureeconv, CAST(round(CAST(sum(dur) AS FLOAT)/CAST(sum(ncom) AS FLOAT)) AS BIGINT) as dureemoy ";
					
					from=" from vtp_stats.abonnes inner join vtp_stats.globaltic on (abonnes.idcle=globaltic.idcle) " +
							"inner join vtp_config.sourceacq on (globaltic.sourceacqtic=sourceacq.sourceacq) ";
					if(innerJoinColonne1 != null)
					{
						from = from+innerJoinColonne1;
					}
					if(innerJoinColonne2 != null)
					{
						from = from+innerJoinColonne2;
					}
					if(innerJoinColonne3 != null)
					{
						from = from+innerJoinColonne3;
					}
					if(innerJoinColonne4 != null)
					{
						from = from+innerJoinColonne4;
					}
					
					conditionAtelierTic = conditionAtelierTic.replace("cout","globaltic.cout");
					where=where+" where "+getConditionIdNivSurAbonnes(idNiv,domaine)+" and es=2 "+conditionSourceAcqTic(sourceacq,domaine,idNiv)+" and abonnes.apurger<>1 and "+periode.getConditionBaseCumuleePostgreSql()+conditionRecherche+conditionAtelierAb+conditionAtelierTic+"  group by colonne1,colonne2,colonne3,colonne4 order by comm desc LIMIT 300";
					break;
					
					default:
					break;
			}
		}
		
		// Only one case fills the pieces, so this is the complete statement. When nothing matched
		// it is the empty string.
		requete = select + from + where;		
		
		return requete;
	}
	
	/**
	 * Unqualified source filter for queries that join only abonnes and globaltic. For a domain no
	 * source filter is added.
	 */
	private String conditionSourceAcq(Integer sourceacq,boolean domaine) {
		
		if(domaine)
			return "";
		else
			return " and sourceacq="+sourceacq+" ";
	}

	/**
	 * Skipped for a domain and for level identifiers starting with 001; otherwise it filters on
	 * globaltic.sourceacqtic. Short-circuit evaluation reads idniv only when domaine is false, but
	 * it must then be non-null.
	 */
	private String conditionSourceAcqTic(Integer sourceacq,boolean domaine, String idniv) {
		
		if(domaine || idniv.startsWith("001"))
			return "";
		else
			return " and globaltic.sourceacqtic="+sourceacq+" ";
	}

	
	/**
	 * Permet de rajouter à la requête la condition
	 * concernant le domaine ou l'établissement
	 * en cours.
	 * @param idNiv
	 */	
	public String getConditionIdNiv( String idNiv,boolean domaine)
	{
		// For a single level, an identifier of length 3k selects column idnivk: nine characters
		// gives idniv3='<idNiv>'. A length outside 3 to 27, or not a multiple of 3, leaves the
		// condition empty.
		String retour="";

		// A null identifier gives null, not an empty condition.
		if(idNiv==null)
			return null;
		
		// Traitement pour un agrégat (domaine)
		if(domaine)
		{
			// A domain arrives as domaine:<number>. The prefix is stripped and the rest must parse
			// as an integer, or Integer.valueOf throws NumberFormatException.
			Set<Niveau1> l = dao.getNiveau1ParDomaine(Integer.valueOf(idNiv.replaceAll("domaine:", "")));
			List<String> idNiv1s = new ArrayList<String>();
						
			Iterator iterator = l.iterator();
			while (iterator.hasNext()) {
				Niveau1 n = (Niveau1) iterator.next();
				idNiv1s.add(n.getIdniv1());
			}
			
			// Builds idniv1 IN ('a','b') with a comma between items and none after the last. An
			// empty set of Niveau1 leaves the condition empty.
			if(idNiv1s.size()>0)
			{
				retour=" idniv1 IN (";
				for(Iterator iteratorIdNiv1=idNiv1s.iterator();iteratorIdNiv1.hasNext();)
				{
					String string = (String) iteratorIdNiv1.next();
					retour = retour+"'"+string+"'";
					if(iteratorIdNiv1.hasNext())
						retour = retour+",";
				}
				retour = retour+")";
			}
		}	// Traitement pour un objet
		else if(idNiv.length()==3)
			retour="idniv1='"+idNiv+"'";
		else if(idNiv.length()==6)
			retour="idniv2='"+idNiv+"'";
		else if(idNiv.length()==9)
			retour="idniv3='"+idNiv+"'";
		else if(idNiv.length()==12)
			retour="idniv4='"+idNiv+"'";
		else if(idNiv.length()==15)
			retour="idniv5='"+idNiv+"'";
		else if(idNiv.length()==18)
			retour="idniv6='"+idNiv+"'";
		else if(idNiv.length()==21)
			retour="idniv7='"+idNiv+"'";
		else if(idNiv.length()==24)
			retour="idniv8='"+idNiv+"'";
		else if(idNiv.length()==27)
			retour="idniv9='"+idNiv+"'";
	
		
		// The value is pasted straight into the where text by constructionRequete.
		return retour;
	}
	
	
	/**
	 * Permet de récupérer le niveau inférieur à celui passé en paramètre
	 * @param idNiv
	 * @param domaine (si l'objet est un domaine ou non)
	 * @return niveau
	 */
	private String niveauInferieur(String idNiv, boolean domaine) {
		String retour = "";
		// Starts at 1. A domain always yields level 1, and an identifier whose length matches no
		// level also stays at 1 before the terminal check.
		int nivTemp = 1;
		
		if(idNiv==null)
			return null;
		
		if(domaine)
		{
			nivTemp = 1;
		}
		else 
		{
			// On trouve à quel niveau on se trouve avec la taille de l'idniv
			if(idNiv.length()==3)
				nivTemp = 2;
			else if(idNiv.length()==6)
				nivTemp = 3;
			else if(idNiv.length()==9)
				nivTemp = 4;
			else if(idNiv.length()==12)
				nivTemp = 5;
			else if(idNiv.length()==15)
				nivTemp = 6;
			else if(idNiv.length()==18)
				nivTemp = 7;
			else if(idNiv.length()==21)
				nivTemp = 8;
			else if(idNiv.length()==24)
				nivTemp = 9;
			else if(idNiv.length()==27)
				nivTemp = 10;
		
			// A terminal level is reported as its own level instead of the one below: a
			// nine-character terminal identifier gives 4, then 3. An unmatched length that is
			// terminal drops to 0. Needs daoTicket to be set.
			if(daoTicket.isNivTerminal(idNiv)) // niveau terminal
				nivTemp--;
		}
		// Returned as text because it is pasted into table and column names such as niveau3 and
		// idniv3.
		retour = nivTemp + "";
		return retour;
	}
	
	/**
	 * @param idNiv Niveau du  client
	 * @param domaine (si l'idNiv se rapporte à un domaine)
	 * @return Condition concatenée sur idNiv1...idNiv9 (pour le select sur abonnes)
	 */
	public String getConditionIdNivSurAbonnes(String idNiv, boolean domaine)
	{
		// Same length-to-column mapping and domain handling as getConditionIdNiv, but every column
		// is prefixed with abonnes. This is needed where niveauN tables, which also carry idniv
		// columns, are joined.
		String retour="";

		if(idNiv==null)
			return null;
		
		// Traitement pour un agrégat (domaine)
		if(domaine)
		{
			// Same domaine: prefix parsing and NumberFormatException risk as in getConditionIdNiv.
			Set<Niveau1> l = dao.getNiveau1ParDomaine(Integer.valueOf(idNiv.replaceAll("domaine:", "")));
			List<String> idNiv1s = new ArrayList<String>();
						
			Iterator iterator = l.iterator();
			while (iterator.hasNext()) {
				Niveau1 n = (Niveau1) iterator.next();
				idNiv1s.add(n.getIdniv1());
			}
			
			if(idNiv1s.size()>0)
			{
				// An empty domain again leaves the condition empty.
				retour=" abonnes.idniv1 IN (";
				for(Iterator iteratorIdNiv1=idNiv1s.iterator();iteratorIdNiv1.hasNext();)
				{
					String string = (String) iteratorIdNiv1.next();
					retour = retour+"'"+string+"'";
					if(iteratorIdNiv1.hasNext())
						retour = retour+",";
				}
				retour = retour+")";
			}
		}	// Traitement pour un objet
		else if(idNiv.length()==3)
			retour="abonnes.idniv1='"+idNiv+"'";
		else if(idNiv.length()==6)
			retour="abonnes.idniv2='"+idNiv+"'";
		else if(idNiv.length()==9)
			retour="abonnes.idniv3='"+idNiv+"'";
		else if(idNiv.length()==12)
			retour="abonnes.idniv4='"+idNiv+"'";
		else if(idNiv.length()==15)
			retour="abonnes.idniv5='"+idNiv+"'";
		else if(idNiv.length()==18)
			retour="abonnes.idniv6='"+idNiv+"'";
		else if(idNiv.length()==21)
			retour="abonnes.idniv7='"+idNiv+"'";
		else if(idNiv.length()==24)
			retour="abonnes.idniv8='"+idNiv+"'";
		else if(idNiv.length()==27)
			retour="abonnes.idniv9='"+idNiv+"'";
		return retour;
	}

	/**
	 * Same skip rules as conditionSourceAcqTic, but it filters on the subscriber's own sourceacq.
	 * Used by the level breakdowns 13 and 17.
	 */
	private String conditionSourceAcqAbonnes(Integer sourceacq,boolean domaine,String idniv) {
		
		if(domaine || idniv.startsWith("001"))
			return "";
		else
		{
			return " and abonnes.sourceacq="+sourceacq+" ";
		}
			
	}
	
	
	/**
	 * Reassigns totals from one subscriber identifier to another for the given ticket date. The
	 * Integer result is whatever the DAO reports.
	 */
	@Override
	public Integer mergeGloablticParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(Integer ancienAbonneId,Integer nouveauAbonneId,Date dateTicket)
	{
		return dao.mergeGloablticParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(ancienAbonneId,nouveauAbonneId,dateTicket);
	}


	/**
	 * Recomputes the old subscriber's totals over the given range from ticket cumulations,
	 * entirely in the DAO.
	 */
	@Override
	public void mergeGlobalticParCumulsTicketPourAncienAbonne(Integer ancienAbonneId, Date glocalticDateDeb,Date glocalticDateFin, Date dateDeb)
	{
		dao.mergeGlobalticParCumulsTicketPourAncienAbonne(ancienAbonneId, glocalticDateDeb, glocalticDateFin, dateDeb);
	}


	/**
	 * Counterpart of the method above for the new subscriber identifier.
	 */
	@Override
	public void mergeGlobalticParCumulsTicketPourNouveauAbonne(Integer newAbonneId, Date glocalticDateDeb,Date glocalticDateFin, Date dateDeb)
	{
		dao.mergeGlobalticParCumulsTicketPourNouveauAbonne(newAbonneId, glocalticDateDeb, glocalticDateFin, dateDeb);
	}


	/**
	 * Range and source deletion, unlike deleteGlobaltic(Globaltic) which removes one row. Returns
	 * the DAO's count.
	 */
	@Override
	public Integer deleteGlobaltic(Date deb, Date fin, Integer sourceacq)
	{
		return dao.deleteGlobaltic(deb,fin,sourceacq);
	}
	
	
	
	/**
	 * Permet de récupérer par bloc les lignes sur les abonnés et tickets associés
	 * @param type
	 * @param idNiv
	 * @param periode
	 * @param recherche
	 * @param typeACharger
	 * @param atelier
	 * @param debutBlock
	 * @param tailleBlock
	 */
	@Override
	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParNiveauParBlock(Integer type, String idNiv ,Periode periode,RechercheSQL recherche, Class typeACharger, Atelier atelier, int debutBlock, int tailleBlock)
	{
		// Block-wise level listing: debutBlock and tailleBlock go to the DAO unchanged to page
		// through large results.
		return dao.getTicketAbonnesParTypeAppelEtParNiveauParBlock(type, idNiv, periode, recherche, typeACharger, atelier, debutBlock, tailleBlock);
	}
	
	/**
	 * Retourne par bloc une liste de ticketabonnes applicable pour un domaine en combinant les informations ticket et abonne associés
	 * @param type de stat voulue
	 * @param idDomaine
	 * @param periode
	 * @param recherche
	 * @param atelier
	 * @param debutBlock
	 * @param tailleBlock
	 */
	@Override
	public List<GlobalticAbonnes> getTicketAbonnesParTypeAppelEtParDomaineParBlock(Integer type, Integer idDomaine,Periode periode,RechercheSQL recherche,Atelier atelier, int debutBlock, int tailleBlock)
	{
		// Block-wise domain listing, paged the same way as the level version.
		return dao.getTicketAbonnesParTypeAppelEtParDomaineParBlock(type, idDomaine, periode, recherche, atelier, debutBlock, tailleBlock);
	}
	
	/**
	 * Returns a four-slot array in which only slots 0 and 1 are filled: the SQL expression and an
	 * optional join. colonne must be non-null. Lookup tables are left-outer-joined, so subscribers
	 * with no value still count; level tables are inner-joined, which drops subscribers with no
	 * matching level row.
	 */
	private String[] colonneJointure(String colonne)
	{
		String[] retour = new String[4];
		retour[0] = colonne;
		retour[1] = null;
		if(colonne.equals("LibelleIdFrais"))
		{
			retour[0] = "frais.libelle";
			retour[1] = " left outer join vtp_stats.frais on (abonnes.idfrais=frais.idcle) ";
		}
		else if(colonne.equals("LibelleIdGenre"))
		{
			retour[0] = "genre.libelle";
			retour[1] = " left outer join vtp_stats.genre on (abonnes.idgenre=genre.idcle) ";
		}
		else if(colonne.equals("LibelleIdFonction"))
		{
			retour[0] = "fonction.libelle";
			retour[1] = " left outer join vtp_stats.fonction on (abonnes.idfonction=fonction.idcle) ";
		}
		else if(colonne.equals("LibelleIdSite"))
		{
			retour[0] = "site.libelle";
			retour[1] = " left outer join vtp_stats.site on (abonnes.idsite=site.idcle) ";
		}
		else if(colonne.equals("LibelleIdLangue"))
		{
			retour[0] = "langue.libelle";
			retour[1] = " left outer join vtp_stats.langue on (abonnes.idlangue=langue.idcle) ";
		}
		else if(colonne.equals("LibelleTypeAbonne"))
		{
			// typeabonne is a column read directly, so no join is added.
			retour[0] = "typeabonne";
			retour[1] = null;
		}
		else if(colonne.equals("LibelleIdniv1"))
		{
			retour[0] = "niveau1.libelle";
			retour[1] = " inner join vtp_stats.niveau1 on (abonnes.idniv1=niveau1.idniv1)  ";
		}
		else if(colonne.equals("LibelleIdniv2"))
		{
			retour[0] = "niveau2.libelle";
			retour[1] = " inner join vtp_stats.niveau2 on (abonnes.idniv2=niveau2.idniv2)  ";
		}
		else if(colonne.equals("LibelleIdniv3"))
		{
			retour[0] = "niveau3.libelle";
			retour[1] = " inner join vtp_stats.niveau3 on (abonnes.idniv3=niveau3.idniv3)  ";
		}
		else if(colonne.equals("LibelleIdniv4"))
		{
			retour[0] = "niveau4.libelle";
			retour[1] = " inner join vtp_stats.niveau4 on (abonnes.idniv4=niveau4.idniv4)  ";
		}
		else if(colonne.equals("LibelleIdniv5"))
		{
			retour[0] = "niveau5.libelle";
			retour[1] = " inner join vtp_stats.niveau5 on (abonnes.idniv5=niveau5.idniv5)  ";
		}
		else if(colonne.equals("LibelleIdniv6"))
		{
			retour[0] = "niveau6.libelle";
			retour[1] = " inner join vtp_stats.niveau6 on (abonnes.idniv6=niveau6.idniv6)  ";
		}
		else if(colonne.equals("LibelleIdniv7"))
		{
			retour[0] = "niveau7.libelle";
			retour[1] = " inner join vtp_stats.niveau7 on (abonnes.idniv7=niveau7.idniv7)  ";
		}
		else if(colonne.equals("LibelleIdniv8"))
		{
			retour[0] = "niveau8.libelle";
			retour[1] = " inner join vtp_stats.niveau8 on (abonnes.idniv8=niveau8.idniv8)  ";
		}
		else if(colonne.equals("LibelleIdniv9"))
		{
			retour[0] = "niveau9.libelle";
			retour[1] = " inner join vtp_stats.niveau9 on (abonnes.idniv9=niveau9.idniv9)  ";
		}
		else if(colonne.equals("Conversation"))
		{
			// The Conversation label maps to the dur total, with no join.
			retour[0] = "dur";
			retour[1] = null;
		}
		return retour;
	}
	
	private String[] colonnesJointures(String[] colonnes)
	{
		// Walks exactly four labels. Each label's expression goes to slot 2i and its join to slot
		// 2i+1, so label 3 (i=2) lands in slots 4 and 5. The input needs at least four entries,
		// and null entries stay null with no join.
		String[] retour = new String[8];
		retour[0] = colonnes[0];
		retour[1] = null;
		retour[2] = colonnes[1];
		retour[3] = null;
		retour[4] = colonnes[2];
		retour[5] = null;
		retour[6] = colonnes[3];
		retour[7] = null;
		
		for(int i=0;i<4;i++)
		{
			// The three ifs below amount to posCol = 2i and posJoin = 2i + 1.
			int posCol = 0;
			int posJoin = 1;
			
			if(i==1)
			{
				posCol = 2;
				posJoin = 3;
			}
			if(i==2)
			{
				posCol = 4;
				posJoin = 5;
			}
			if(i==3)
			{
				posCol = 6;
				posJoin = 7;
			}
			
			if(colonnes[i]!=null)
			{
				// LibelleOperateur and Codeaffaire are known only to this multi-column mapper.
				// colonneJointure returns them as raw labels with no join.
				if(colonnes[i].equals("LibelleOperateur"))
				{
					retour[posCol] = "listeop.libelle";
					retour[posJoin] = " left outer join vtp_config.listeop on (ticket.operateur=listeop.operateur) ";
				}
				else if(colonnes[i].equals("Codeaffaire"))
				{
					retour[posCol] = "ticket.codeaffaire";
					retour[posJoin] = null;
				}
				else if(colonnes[i].equals("LibelleIdFrais"))
				{
					retour[posCol] = "frais.libelle";
					retour[posJoin] = " left outer join vtp_stats.frais on (abonnes.idfrais=frais.idcle) ";
				}
				else if(colonnes[i].equals("LibelleIdGenre"))
				{
					retour[posCol] = "genre.libelle";
					retour[posJoin] = " left outer join vtp_stats.genre on (abonnes.idgenre=genre.idcle) ";
				}
				else if(colonnes[i].equals("LibelleIdFonction"))
				{
					retour[posCol] = "fonction.libelle";
					retour[posJoin] = " left outer join vtp_stats.fonction on (abonnes.idfonction=fonction.idcle) ";
				}
				else if(colonnes[i].equals("LibelleIdSite"))
				{
					retour[posCol] = "site.libelle";
					retour[posJoin] = " left outer join vtp_stats.site on (abonnes.idsite=site.idcle) ";
				}
				else if(colonnes[i].equals("LibelleIdLangue"))
				{
					retour[posCol] = "langue.libelle";
					retour[posJoin] = " left outer join vtp_stats.langue on (abonnes.idlangue=langue.idcle) ";
				}
				else if(colonnes[i].equals("LibelleTypeAbonne"))
				{
					retour[posCol] = "typeabonne";
					retour[posJoin] = null;
				}
				else if(colonnes[i].equals("LibelleIdniv1"))
				{
					retour[posCol] = "niveau1.libelle";
					retour[posJoin] = " inner join vtp_stats.niveau1 on (abonnes.idniv1=niveau1.idniv1)  ";
				}
				else if(colonnes[i].equals("LibelleIdniv2"))
				{
					retour[posCol] = "niveau2.libelle";
					retour[posJoin] = " inner join vtp_stats.niveau2 on (abonnes.idniv2=niveau2.idniv2)  ";
				}
				else if(colonnes[i].equals("LibelleIdniv3"))
				{
					retour[posCol] = "niveau3.libelle";
					retour[posJoin] = " inner join vtp_stats.niveau3 on (abonnes.idniv3=niveau3.idniv3)  ";
				}
				else if(colonnes[i].equals("LibelleIdniv4"))
				{
					retour[posCol] = "niveau4.libelle";
					retour[posJoin] = " inner join vtp_stats.niveau4 on (abonnes.idniv4=niveau4.idniv4)  ";
				}
				else if(colonnes[i].equals("LibelleIdniv5"))
				{
					retour[posCol] = "niveau5.libelle";
					retour[posJoin] = " inner join vtp_stats.niveau5 on (abonnes.idniv5=niveau5.idniv5)  ";
				}
				else if(colonnes[i].equals("LibelleIdniv6"))
				{
					retour[posCol] = "niveau6.libelle";
					retour[posJoin] = " inner join vtp_stats.niveau6 on (abonnes.idniv6=niveau6.idniv6)  ";
				}
				else if(colonnes[i].equals("LibelleIdniv7"))
				{
					retour[posCol] = "niveau7.libelle";
					retour[posJoin] = " inner join vtp_stats.niveau7 on (abonnes.idniv7=niveau7.idniv7)  ";
				}
				else if(colonnes[i].equals("LibelleIdniv8"))
				{
					retour[posCol] = "niveau8.libelle";
					retour[posJoin] = " inner join vtp_stats.niveau8 on (abonnes.idniv8=niveau8.idniv8)  ";
				}
				else if(colonnes[i].equals("LibelleIdniv9"))
				{
					retour[posCol] = "niveau9.libelle";
					retour[posJoin] = " inner join vtp_stats.niveau9 on (abonnes.idniv9=niveau9.idniv9)  ";
				}	
				else if(colonnes[i].equals("Conversation"))
				{
					retour[posCol] = "dur";
					retour[posJoin] = null;
				}												
			}
		}
		
		// Unrecognised labels come back unchanged with a null join, exactly as given.
		return retour;
	}

    public ITicketDao getDaoTicket() {
        return daoTicket;
    }

    /**
     * Injection point for the ticket DAO, needed only by niveauInferieur.
     */
    public void setDaoTicket(ITicketDao daoTicket) {
        this.daoTicket = daoTicket;
    }


}
