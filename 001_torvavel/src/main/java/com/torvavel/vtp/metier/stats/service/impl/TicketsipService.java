/*
 * Service for SIP call tickets that mostly forwards storage and lookups to the ticket DAO, but
 * also classifies each ticket before storing it and builds SQL text for quality-of-service
 * aggregates and counts. Before a ticket is saved or merged, affecterAbonneEtEs looks up the
 * subscriber for the ticket's station and correspondent in the subscriber DAO, falls back to the
 * SIP IP ranges from the range DAO, and sets idcle and es. Most aggregate and count methods start
 * from a template full of #...# markers, let gestionRequete fill the FROM, analysis and purge
 * markers, then substitute the period, QoS profile expressions, search, order and paging before
 * handing the string to the DAO. The three DAOs and the flush service are injected through setters
 * and must be set before the methods that use them are called.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Analysesip;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.Trancheipsip;
import com.torvavel.vtp.metier.dao.ITrancheipsipDao;
import com.torvavel.vtp.metier.service.IFlushSessionService;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Profilqos;
import com.torvavel.vtp.metier.stats.Ticketsip;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumulSip;
import com.torvavel.vtp.metier.stats.dao.IAbonneesDao;
import com.torvavel.vtp.metier.stats.dao.ITicketsipDao;
import com.torvavel.vtp.metier.stats.service.ITicketsipService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import org.springframework.beans.BeanUtils;

public class TicketsipService implements ITicketsipService
{

    @Override
    public void deleteTicketsip(Ticketsip entity)
    {
	dao.deleteTicketsip(entity);
    }

    @Override
    public void mergeTicketsip(Ticketsip entity)
    {
	dao.mergeTicketsip(entity);
    }

    @Override
    public void saveTicketsip(Ticketsip entity)
    {
	dao.saveTicketsip(entity);
    }

    @Override
    public List<Ticketsip> getTicketsip()
    {
	return dao.getTicketsip();
    }

    @Override
    public Ticketsip getTicketsipParId(Integer id)
    {
	return dao.getTicketsipParId(id);
    }

    public ITicketsipDao getDao()
    {
	return dao;
    }

    public void setDao(ITicketsipDao dao)
    {
	this.dao = dao;
    }

    @Override
    public Ticketsip getPlusVieuxTicketsip()
    {
	return dao.getPlusVieuxTicketsip();
    }

    @Override
    public void saveBackupSql(String req, Integer typeTableau)
    {
	dao.saveBackupSql(req, typeTableau);
    }

    /**
     * Classifies the ticket, then either inserts it or, in FIFO mode, reuses the oldest stored
     * ticket. The method is synchronized on this service, so concurrent callers run the
     * oldest-ticket lookup and the overwrite one at a time.
     */
    @Override
    public synchronized Abonnes saveTicketsip(Ticketsip t,int sourceacq,boolean isFifo)
    {
	

	Abonnes abo = affecterAbonneEtEs(t,sourceacq);
	// A ticket whose postesip has no subscriber for this source is dropped: null is returned and
	// nothing is stored, although idcle (0) and es have already been set on t.
	if (abo == null)
	    return null;

	
	if (isFifo)
	{
	    
	    Ticketsip old = getPlusVieuxTicketsip();
	    // The new ticket takes the oldest one's place only if it is strictly newer. With the
	    // oldest date1 at 08:00, a ticket at 09:00 replaces it, while a ticket at 08:00 or 07:00
	    // only prints the error below. An empty table (old null) also leads to the error path.
	    if (old != null && old.getDate1().before(t.getDate1()))
	    {
		// t takes old's compteur first. copyProperties then copies from t onto old, so old keeps
		// its own key while every other matching property gets t's value. Nothing is passed to
		// saveTicketsip in this branch.
		t.setCompteur(old.getCompteur());
		BeanUtils.copyProperties(t, old);
	    }
	    else
	    {
		System.err
			.println("Le ticket à sauvegarder est plus ancient que le plus vieux des tickets de la base, date ticket="
				+ t.getDate1() + ", date old ticket base=" + (old != null ? old.getDate1() : null));
	    }
	}
	else
	{
	    // Resolves to the single-argument overload, which goes straight to the DAO.
	    saveTicketsip(t);
	}

	return abo;
    }

    
    /**
     * Reclassifies every ticket the DAO returns for the date range, using each ticket's own
     * sourceacqtic, and merges it back. The subscriber returned is ignored here, so tickets
     * without a subscriber are merged too, with idcle 0.
     */
    @Override
    public void mergeTicketsipAvecCoherenceParDate(Date deb, Date fin)
    {
	List<Ticketsip> tickets = getTicketsipParDate(deb, fin);
	int cptTic = 0;
	for (Ticketsip ticket : tickets)
	{

	    cptTic++;
	    System.out.println("cptTic=" + cptTic);
	    this.affecterAbonneEtEs(ticket,ticket.getSourceacqtic());
	    this.mergeTicketsip(ticket);

	    // Every FLUSH_SESSION_INTERVALLE (5) tickets the session is flushed and the counter
	    // restarts at 0. With 12 tickets, flushes follow the 5th and 10th, and no flush is issued
	    // here for the last 2. The printed cptTic is therefore the position within the current
	    // batch.
	    if (cptTic % FLUSH_SESSION_INTERVALLE == 0)
	    {
		System.out.println("FLUSH");
		this.flushSessionService.flushSession();
		cptTic = 0;
	    }

	}
    }

    /**
     * Sets t.idcle to the key of the subscriber whose post matches postesip for sourceacq, or to
     * 0. Sets t.es to 0 when both ends are internal and to 1 otherwise. Returns the subscriber
     * found for postesip, or null.
     */
    private Abonnes affecterAbonneEtEs(Ticketsip t,Integer sourceacq)
    {
	

	// ID CLE
	Abonnes abo = abonnesDao.getAbonnesParPost(t.getPostesip(), sourceacq);
	// A directory match on postesip decides idcle alone; IP ranges never change idcle.
	if (abo != null)
	{
	    // abo existe
	    t.setIdcle(abo.getIdcle());

	}
	else
	{
	    // abo n'existe pas on positionne l'idcle à 0
	    t.setIdcle(Integer.valueOf(0));
	}

	
	/**
	 * champ ES, en mode fission (multi entités), détermine dans un appel local
	 * est une opération de standard ou DDI (éxterne)
	 */
	Abonnes abo2 = null;
	String ncomp = t.getNcomp();
	// ncomp is looked up only when it is non-blank and not "****". Otherwise abo2 stays null and
	// the correspondent counts as absent from the directory.
	if (ncomp != null && !ncomp.trim().isEmpty()&& !ncomp.equals("****"))
	{
	    abo2 = abonnesDao.getAbonnesParPost(ncomp, sourceacq);
	}

	// si poste et ncomp sont connus dans l'annuaire, c'est un appel interne
	if (abo != null && abo2 != null)
	{
	    t.setEs(0);
	}
	else
	{
	    boolean isPoste1Interne = (abo != null);
	    boolean isPoste2Interne = (abo2 != null);

	    // The range lookups use t.getSourceacqtic(), while the directory lookups above use the
	    // sourceacq parameter. The first range argument is 0 and the second is null.
	    if (!isPoste1Interne)
	    {
		// on cherche si poste est déclaré dans une tranche ip sip de
		// l'entité
		Trancheipsip tPoste1 = this.trancheipsipDao.getTrancheipsipParSourceacq(0, null, t.getSourceacqtic(),
			t.getLocaladdr());
		isPoste1Interne = (tPoste1 != null);
	    }

	    // The remote address is checked only when the local side is internal, because an external
	    // local side yields es 1 whatever the remote side is. For example, with an unknown
	    // postesip, localaddr inside a range, unknown ncomp and remoteaddr outside every range,
	    // the result is es 1. With both addresses in ranges, the result is es 0.
	    if (isPoste1Interne && !isPoste2Interne)
	    {
		// on cherche si ncomp est déclaré dans une tranche ip sip de
		// l'entité
		Trancheipsip tPoste2 = this.trancheipsipDao.getTrancheipsipParSourceacq(0, null, t.getSourceacqtic(),
			t.getRemoteaddr());
		isPoste2Interne = (tPoste2 != null);
	    }

	    if (isPoste1Interne && isPoste2Interne)
	    {
		t.setEs(0);
	    }
	    else
	    {
		t.setEs(1);
	    }
	}

	// Only the postesip subscriber is returned, so a ticket that is internal only through an IP
	// range still yields null to the caller.
	return abo;

    }

    @Override
    public long getNombreTicketEnBase()
    {
	return dao.getNombreTicketEnBase();
    }

    @Override
    public Ticketsip getPlusRecentTicketsip()
    {
	return dao.getPlusRecentTicketsip();
    }

    @Override
    public List<Ticketsip> getTicketParAbonnesId(Integer abonneId, Periode periode, Analysesip analysesip)
    {
	return dao.getTicketParAbonnesId(abonneId, periode, analysesip);
    }

    @Override
    public List<Ticketsip> getTicketParAbonnesIdNcomp(Integer abonneId, String ncomp, Analysesip analysesip,
	    Periode periode, int tailleBlock, int debutBlock, String search, String orderByCol, boolean asc)
    {
	return dao.getTicketParAbonnesIdNcomp(abonneId, ncomp, analysesip, periode, tailleBlock, debutBlock, search,
		orderByCol, asc);
    }

    @Override
    public List<Ticketsip> getTicketParAbonnesPosteNcomp(String poste, String ncomp, Analysesip analysesip,
	    Periode periode, int tailleBlock, int debutBlock, String search, String orderByCol, boolean asc)
    {
	return dao.getTicketParAbonnesPosteNcomp(poste, ncomp, analysesip, periode, tailleBlock, debutBlock, search,
		orderByCol, asc);
    }

    // remplace les marqueurs d'analyse, de clause FROM et de purge selon l'analyse SIP
    private List<String> gestionRequete(List<String> requetes, Analysesip aSip)
    {
	// Produces one output string per input query, in the same order. Markers that a query lacks
	// are left as they are.
	List<String> retour = new ArrayList<String>();

	for (String req : requetes)
	{
	    
	    if (aSip != null)
	    {
		// With a directory-based first entity, the tickets are joined to abonnes on idcle and
		// purged subscribers (apurger = 1) are excluded. Otherwise only ticketsip is read, and the
		// purge marker becomes a single space.
		if (aSip.isEntite1Annuaire())
		{
		    req = req.replaceAll("#ANALYSE_SIP#", aSip.getConditionSql("abonnes", true, true, true));
		    req = req.replaceAll("#CLAUSE_FROM_SIP#",
			    " vtp_stats.abonnes INNER JOIN vtp_stats.ticketsip ON abonnes.idcle = ticketsip.idcle ");
		    req = req.replaceAll("#APURGER#", " and apurger <>1 ");
		}
		else
		{
		    req = req.replaceAll("#ANALYSE_SIP#", aSip.getConditionSql("", false, true, true));
		    req = req.replaceAll("#CLAUSE_FROM_SIP#", " vtp_stats.ticketsip ");
		    req = req.replaceAll("#APURGER#", " ");
		}
	    }
	    else
	    {
		req = req.replaceAll("#ANALYSE_SIP#", "");
		req = req.replaceAll("#CLAUSE_FROM_SIP#", " vtp_stats.ticketsip ");
		req = req.replaceAll("#APURGER#", " ");
	    }
	    retour.add(req);
	}

	return retour;
    }

    /**
     * Builds one row per station with averaged SIGNAL, MOS, TRANSIT, GIGUE and PERTE over the
     * period. analysesip must be non-null here, because isEntite1Annuaire is called on it
     * directly, whereas gestionRequete alone would accept null.
     */
    @Override
    public List<AbonnesCumulSip> getCumulParRepartition(Profilqos profil, Analysesip analysesip, Periode periode,
	    int tailleBlock, int debutBlock, String search, String orderBy)
    {

	String requete = "select #POSTE_NOM_PRENOM# , AVG (" + TicketsipService.SIGNAL + ") AS SIGNAL,AVG ("
		+ TicketsipService.MOS + ") AS MOS, " + "AVG (" + TicketsipService.TRANSIT + ") AS TRANSIT,AVG ("
		+ TicketsipService.GIGUE + ") AS GIGUE," + "AVG (" + TicketsipService.PERTE + ") AS PERTE FROM "
		+ "#CLAUSE_FROM_SIP#" + " where " + "#PERIODE#" + "#APURGER#" + "#ANALYSE_SIP#" + SEARCH
		+ " group by #GROUP_BY# " + ORDER_BY;

	// In IP mode, names come from correlated subqueries on abonnes by idcle that skip purged rows
	// and take at most one row. A ticket with no subscriber therefore gets null NOM and PRENOM.
	String clauseSelect_IP = " ticketsip.idcle AS IDCLE,ticketsip.postesip AS POSTE, "
		+ "(select nom from vtp_stats.abonnes where abonnes.idcle = ticketsip.idcle and apurger <> 1 LIMIT 1) as NOM, "
		+ "(select prenom from vtp_stats.abonnes where abonnes.idcle = ticketsip.idcle and apurger <> 1 LIMIT 1) as PRENOM ";

	String clauseSelect_Annuaire = "abonnes.idcle AS IDCLE,poste AS POSTE, nom as NOM, prenom as PRENOM ";

	if (analysesip.isEntite1Annuaire())
	{
	    requete = requete.replaceAll("#POSTE_NOM_PRENOM#", clauseSelect_Annuaire);
	    requete = requete.replaceAll("#GROUP_BY#", "abonnes.idcle,POSTE, NOM, PRENOM");
	}
	else
	{
	    requete = requete.replaceAll("#POSTE_NOM_PRENOM#", clauseSelect_IP);
	    requete = requete.replaceAll("#GROUP_BY#", " ticketsip.idcle, POSTE, NOM, PRENOM ");
	}

	List<String> requetes = new ArrayList<String>();
	requetes.add(requete);
	
	
	requetes = gestionRequete(requetes, analysesip);
	
	requete = requetes.get(0);
	
	requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
	// Each metric marker inside AVG(...) becomes the column expression that
	// Profilqos.filtreClauseSelect derives from the profile's definition for that metric.
	requete = requete.replaceAll(MOS, Profilqos.filtreClauseSelect(profil.getDefmos()));
	requete = requete.replaceAll(TRANSIT, Profilqos.filtreClauseSelect(profil.getDeftransit()));
	requete = requete.replaceAll(PERTE, Profilqos.filtreClauseSelect(profil.getDefperte()));
	requete = requete.replaceAll(GIGUE, Profilqos.filtreClauseSelect(profil.getDefgigue()));
	requete = requete.replaceAll(SIGNAL, Profilqos.filtreClauseSelect(profil.getDefsignal()));

	// A null or blank orderBy falls back to the highest average MOS first. A given orderBy
	// replaces the marker as is, so it must be a full clause including "order by".
	if (orderBy != null && !orderBy.trim().equals(""))
	{
	    requete = requete.replaceAll(ORDER_BY, orderBy);
	}
	else
	{
	    requete = requete.replaceAll(ORDER_BY, " order by MOS DESC ");
	}

	if (search != null && !search.trim().equals(""))
	{
	    String condition = " AND ";
	    // The search is a case-insensitive substring match on postesip, with single quotes doubled
	    // to stay inside the literal; O'Neil becomes '%O''Neil%'.
	    condition += " ( lower(postesip) like lower('%" + search.replace("'", "''") + "%')) ";
	    requete = requete.replaceAll(SEARCH, condition);
	}
	else
	{
	    requete = requete.replaceAll(SEARCH, "");
	}
	// A tailleBlock of -1 disables paging. With tailleBlock 20 and debutBlock 40, the query ends
	// with LIMIT 20 OFFSET 40, the third page of 20 rows.
	if (tailleBlock != -1)
	    requete += " LIMIT " + tailleBlock + " OFFSET " + debutBlock;

	System.out.println("SQL :" + requete);
	// The query text is stored with typeTableau 300. The station count uses 301 and the per-idcle
	// pair query uses 302.
	saveBackupSql(requete, 300);

	return dao.getCumulParRequete(requete, false);
    }

    
    
    /**
     * Same aggregate as getCumulParRepartition, but with no search filter, the lowest MOS first by
     * default, and a plain LIMIT with no offset.
     */
    @Override
    public List<AbonnesCumulSip> getCumulParRepartitionAvecLimit(Profilqos profil, Analysesip analysesip,
	    Periode periode, int limit, String orderBy)
    {

	String requete = "select #POSTE_NOM_PRENOM# , AVG (" + TicketsipService.SIGNAL + ") AS SIGNAL,AVG ("
		+ TicketsipService.MOS + ") AS MOS, " + "AVG (" + TicketsipService.TRANSIT + ") AS TRANSIT,AVG ("
		+ TicketsipService.GIGUE + ") AS GIGUE," + "AVG (" + TicketsipService.PERTE + ") AS PERTE FROM "
		+ "#CLAUSE_FROM_SIP#" + " where " + "#PERIODE#" + "#APURGER#" + "#ANALYSE_SIP#" + " group by #GROUP_BY# "
		+ ORDER_BY;

	// The extra ticketsip.idcle <> 0 test means tickets with idcle 0 never take a name from a
	// subscriber stored under key 0.
	String clauseSelect_IP = " ticketsip.idcle AS IDCLE,ticketsip.postesip AS POSTE, "
		+ "(select nom from vtp_stats.abonnes where abonnes.idcle = ticketsip.idcle and ticketsip.idcle <> 0 and apurger <> 1 LIMIT 1) as NOM, "
		+ "(select prenom from vtp_stats.abonnes where abonnes.idcle = ticketsip.idcle and ticketsip.idcle <> 0 and apurger <> 1 LIMIT 1) as PRENOM ";

	String clauseSelect_Annuaire = "abonnes.idcle AS IDCLE,poste AS POSTE, nom as NOM, prenom as PRENOM ";

	if (analysesip.isEntite1Annuaire())
	{
	    requete = requete.replaceAll("#POSTE_NOM_PRENOM#", clauseSelect_Annuaire);
	    requete = requete.replaceAll("#GROUP_BY#", "abonnes.idcle,POSTE, NOM, PRENOM");
	}
	else
	{
	    requete = requete.replaceAll("#POSTE_NOM_PRENOM#", clauseSelect_IP);
	    requete = requete.replaceAll("#GROUP_BY#", " ticketsip.idcle, POSTE, NOM, PRENOM ");
	}

	List<String> requetes = new ArrayList<String>();
	requetes.add(requete);
	
	
	requetes = gestionRequete(requetes, analysesip);
	
	requete = requetes.get(0);
	
	requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
	requete = requete.replaceAll(MOS, Profilqos.filtreClauseSelect(profil.getDefmos()));
	requete = requete.replaceAll(TRANSIT, Profilqos.filtreClauseSelect(profil.getDeftransit()));
	requete = requete.replaceAll(PERTE, Profilqos.filtreClauseSelect(profil.getDefperte()));
	requete = requete.replaceAll(GIGUE, Profilqos.filtreClauseSelect(profil.getDefgigue()));
	requete = requete.replaceAll(SIGNAL, Profilqos.filtreClauseSelect(profil.getDefsignal()));

	if (orderBy != null && !orderBy.trim().equals(""))
	{
	    requete = requete.replaceAll(ORDER_BY, orderBy);
	}
	else
	{
	    requete = requete.replaceAll(ORDER_BY, " order by MOS ASC ");
	}

	
	// Unlike the paged variant, the limit is always appended, and no value disables it.
	requete += " LIMIT " + limit;

	System.out.println("SQL :" + requete);
	saveBackupSql(requete, 300);

	return dao.getCumulParRequete(requete, false);
    }

    /**
     * Counts distinct ticket keys (compteur) for one station and correspondent pair. The template
     * has no #APURGER# marker, so purged subscribers are not filtered out even in directory mode.
     */
    @Override
    public int getCountTicketParPosteNcomp(String poste, String ncomp, Analysesip analysesip, Periode periode,
	    String search)
    {

	// litteralSql doubles single quotes, and a null poste or ncomp becomes the text null inside
	// the quotes.
	String requete = "select count(DISTINCT ticketsip.compteur) as rowCount FROM " + "#CLAUSE_FROM_SIP#"
		+ " where " + "ticketsip.postesip='" + litteralSql(poste) + "' and ticketsip.ncomp='" + litteralSql(ncomp)
		+ "' and " + "#PERIODE#" + "#ANALYSE_SIP#" + " " + SEARCH;

	List<String> requetes = new ArrayList<String>();
	requetes.add(requete);
	requetes = gestionRequete(requetes, analysesip);
	requete = requetes.get(0);
	
	requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());

	if (search != null && !search.trim().equals(""))
	{
	    String condition = " AND ";
	    condition += " ( lower(postesip) like lower('%" + search.replace("'", "''") + "%')) ";
	    requete = requete.replaceAll("#SEARCH#", condition);
	}
	else
	{
	    requete = requete.replaceAll(SEARCH, "");
	}

	return dao.execSelectCount(requete, "rowCount");

    }

    /**
     * Counts distinct ticket keys for one subscriber key and correspondent, unless the analysis
     * itself already pins the pair.
     */
    @Override
    public int getCountTicketParIdcleNcomp(Integer idcle, String ncomp, Analysesip analysesip, Periode periode,
	    String search)
    {

	String requete = "";
	// When flux is 3, both entities come from the directory, idcle1 is non-null and nonzero, and
	// entity 2 is selected, the count relies on the analysis condition alone and ignores idcle and
	// ncomp.
	if (analysesip.getFlux() == 3 && analysesip.isEntite1Annuaire()
		&& analysesip.getIdcle1() != null && analysesip.getIdcle1() != 0 && analysesip.isEntite2SelectChecked()
		&& analysesip.isEntite2Annuaire())
	{
	    requete = "select count(DISTINCT ticketsip.compteur) as rowCount FROM " + "#CLAUSE_FROM_SIP#"
		    + " where " + "#PERIODE#" + "#ANALYSE_SIP#" + " " + SEARCH;
	}
	else
	    requete = "select count(DISTINCT ticketsip.compteur) as rowCount FROM " + "#CLAUSE_FROM_SIP#"
		    + " where ticketsip.idcle=" + idcle + " and ticketsip.ncomp='" + litteralSql(ncomp) + "' and " + "#PERIODE#"
		    + "#ANALYSE_SIP#" + " " + SEARCH;

	List<String> requetes = new ArrayList<String>();
	requetes.add(requete);
	requetes = gestionRequete(requetes, analysesip);
	requete = requetes.get(0);
	requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());

	if (search != null && !search.trim().equals(""))
	{
	    String condition = " AND ";
	    condition += " ( lower(postesip) like lower('%" + search.replace("'", "''") + "%') ) ";
	    requete = requete.replaceAll("#SEARCH#", condition);
	}
	else
	{
	    requete = requete.replaceAll(SEARCH, "");
	}

	return dao.execSelectCount(requete, "rowCount");

    }

    /**
     * Counts distinct postesip values using the same FROM, period, purge, analysis and search
     * filters as getCumulParRepartition.
     */
    @Override
    public int getCountCumulParRepartition(String idNiv, Analysesip analysesip, Periode periode, String search)
    {

	String requete = "select count(DISTINCT ticketsip.postesip) as rowCount FROM " + "#CLAUSE_FROM_SIP#"
		+ " where " + "#PERIODE#" + "#APURGER#" + "#ANALYSE_SIP#" + " " + SEARCH;

	List<String> requetes = new ArrayList<String>();
	requetes.add(requete);
	requetes = gestionRequete(requetes, analysesip);
	requete = requetes.get(0);
	
	requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());

	if (search != null && !search.trim().equals(""))
	{
	    String condition = " AND ";
	    condition += " ( lower(postesip) like lower('%" + search.replace("'", "''") + "%') ) ";
	    requete = requete.replaceAll("#SEARCH#", condition);
	}
	else
	{
	    requete = requete.replaceAll(SEARCH, "");
	}

	System.out.println("SQL(count) :" + requete);
	saveBackupSql(requete, 301);

	return dao.execSelectCount(requete, "rowCount");

    }

    /**
     * Per-correspondent averages for one subscriber key, with COMM as the number of tickets and
     * the largest ncomplib as the label. The query reads ticketsip alone and bypasses
     * gestionRequete, so analysesip must be non-null.
     */
    @Override
    public List<AbonnesCumulSip> getCumulIdCleParPair(Profilqos profil, Integer idcle, Periode periode,
	    Analysesip analysesip)
    {

	// #PERIODE# follows AND directly, and the analysis condition is appended right after the
	// period with no separator added here.
	String requete = "select idcle,postesip AS POSTE,ncomp,max(ncomplib) AS ncomplib,AVG (#SIGNAL#) AS SIGNAL,AVG (#MOS#) AS MOS, "
		+ "AVG (#TRANSIT#) AS TRANSIT,AVG (#GIGUE#) AS GIGUE,AVG (#PERTE#) AS PERTE, count(*) as COMM from vtp_stats.ticketsip "
		+ "where idcle=#IDCLE# AND #PERIODE##ANALYSE_SIP# group by idcle,POSTE,ncomp order by ncomp";

	requete = requete.replaceAll(IDCLE, idcle + "");

	requete = requete.replaceAll(MOS, Profilqos.filtreClauseSelect(profil.getDefmos()));
	requete = requete.replaceAll(TRANSIT, Profilqos.filtreClauseSelect(profil.getDeftransit()));
	requete = requete.replaceAll(PERTE, Profilqos.filtreClauseSelect(profil.getDefperte()));
	requete = requete.replaceAll(GIGUE, Profilqos.filtreClauseSelect(profil.getDefgigue()));
	requete = requete.replaceAll(SIGNAL, Profilqos.filtreClauseSelect(profil.getDefsignal()));

	requete = requete.replaceAll("#ANALYSE_SIP#", analysesip.getConditionSql("", false, true, true));

	requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());

	System.out.println("Requete SQL par IDCLE :" + requete);
	saveBackupSql(requete, 302);
	return dao.getCumulParRequete(requete, true);
    }

    /**
     * Maps a hierarchical level code to an equality test on the column for its depth.
     */
    public String getConditionIdNiv(String idNiv)
    {
	String retour = "";

	if (idNiv == null)
	    return null;

	// Each level adds 3 characters, so length 3 gives idniv1 and length 27 gives idniv9. For
	// example, "001002" has length 6 and gives idniv2='001002'. A null code gives null, and any
	// other length gives an empty string.
	if (idNiv.length() == 3)
	    retour = "idniv1='" + idNiv + "'";
	else if (idNiv.length() == 6)
	    retour = "idniv2='" + idNiv + "'";
	else if (idNiv.length() == 9)
	    retour = "idniv3='" + idNiv + "'";
	else if (idNiv.length() == 12)
	    retour = "idniv4='" + idNiv + "'";
	else if (idNiv.length() == 15)
	    retour = "idniv5='" + idNiv + "'";
	else if (idNiv.length() == 18)
	    retour = "idniv6='" + idNiv + "'";
	else if (idNiv.length() == 21)
	    retour = "idniv7='" + idNiv + "'";
	else if (idNiv.length() == 24)
	    retour = "idniv8='" + idNiv + "'";
	else if (idNiv.length() == 27)
	    retour = "idniv9='" + idNiv + "'";

	return retour;
    }

    public IAbonneesDao getAbonnesDao()
    {
	return abonnesDao;
    }

    public void setAbonnesDao(IAbonneesDao abonnesDao)
    {
	this.abonnesDao = abonnesDao;
    }

    public ITrancheipsipDao getTrancheipsipDao()
    {
	return this.trancheipsipDao;
    }

    public void setTrancheipsipDao(ITrancheipsipDao trancheipsipDao)
    {
	this.trancheipsipDao = trancheipsipDao;
    }

    /**
     * Same per-correspondent aggregate, keyed on localaddr instead of idcle. Unlike the idcle
     * variant, the query is not passed to saveBackupSql.
     */
    @Override
    public List<AbonnesCumulSip> getCumulParIPParPair(Profilqos profil, String ip, Periode periode,
	    Analysesip analysesip)
    {

	String requete = "select localaddr AS POSTE,ncomp,max(ncomplib) AS ncomplib,AVG (#SIGNAL#) AS SIGNAL,"
		+ "AVG (#MOS#) AS MOS, AVG (#TRANSIT#) AS TRANSIT,AVG (#GIGUE#) AS GIGUE,"
		+ "AVG (#PERTE#) AS PERTE, count(*) as COMM from vtp_stats.ticketsip "
		+ "where localaddr='#IDCLE#' AND #PERIODE##ANALYSE_SIP# group by POSTE,ncomp order by ncomp";

	// Matcher.quoteReplacement makes replaceAll insert any $ or backslash in the escaped address
	// literally instead of reading it as a group reference.
	requete = requete.replaceAll(IDCLE, Matcher.quoteReplacement(litteralSql(ip)));

	requete = requete.replaceAll("#ANALYSE_SIP#", analysesip.getConditionSql("", false, true, true));

	requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());

	requete = requete.replaceAll(MOS, Profilqos.filtreClauseSelect(profil.getDefmos()));
	requete = requete.replaceAll(TRANSIT, Profilqos.filtreClauseSelect(profil.getDeftransit()));
	requete = requete.replaceAll(PERTE, Profilqos.filtreClauseSelect(profil.getDefperte()));
	requete = requete.replaceAll(GIGUE, Profilqos.filtreClauseSelect(profil.getDefgigue()));
	requete = requete.replaceAll(SIGNAL, Profilqos.filtreClauseSelect(profil.getDefsignal()));

	System.out.println("Requete SQL par IP :" + requete);
	return dao.getCumulParRequete(requete, true);
    }

    /**
     * Same as the IP variant, but keyed on postesip.
     */
    @Override
    public List<AbonnesCumulSip> getCumulParPosteParPair(Profilqos profil, String poste, Periode periode,
	    Analysesip analysesip)
    {
	String requete = "select postesip AS POSTE,ncomp,max(ncomplib) AS ncomplib,AVG (#SIGNAL#) AS SIGNAL,"
		+ "AVG (#MOS#) AS MOS, AVG (#TRANSIT#) AS TRANSIT,AVG (#GIGUE#) AS GIGUE,"
		+ "AVG (#PERTE#) AS PERTE, count(*) as COMM from vtp_stats.ticketsip "
		+ "where postesip='#IDCLE#' AND #PERIODE##ANALYSE_SIP# group by POSTE,ncomp order by ncomp";

	requete = requete.replaceAll(IDCLE, Matcher.quoteReplacement(litteralSql(poste)));
	requete = requete.replaceAll("#ANALYSE_SIP#", analysesip.getConditionSql("", false, true, true));
	requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
	requete = requete.replaceAll(MOS, Profilqos.filtreClauseSelect(profil.getDefmos()));
	requete = requete.replaceAll(TRANSIT, Profilqos.filtreClauseSelect(profil.getDeftransit()));
	requete = requete.replaceAll(PERTE, Profilqos.filtreClauseSelect(profil.getDefperte()));
	requete = requete.replaceAll(GIGUE, Profilqos.filtreClauseSelect(profil.getDefgigue()));
	requete = requete.replaceAll(SIGNAL, Profilqos.filtreClauseSelect(profil.getDefsignal()));

	System.out.println("Requete SQL par IP :" + requete);
	return dao.getCumulParRequete(requete, true);
    }

    /**
     * String.valueOf turns null into the text null, then each quote is doubled so the value stays
     * inside a single-quoted literal; a'b becomes a''b.
     */
    private static String litteralSql(String valeur)
    {
	return String.valueOf(valeur).replace("'", "''");
    }

    private IAbonneesDao abonnesDao;
    private ITrancheipsipDao trancheipsipDao;

    @Override
    public List<Ticketsip> getTicketParLocalAddress(String ip, Periode periode, Analysesip analysesip)
    {
	return dao.getTicketParLocalAddress(ip, periode, analysesip);
    }

    @Override
    public List<Ticketsip> getTicketParPostesip(String poste, Periode periode, Analysesip analysesip)
    {
	return dao.getTicketParPostesip(poste, periode, analysesip);
    }

    @Override
    public List<Ticketsip> getTicketsipParDate(Date deb, Date fin)
    {
	return dao.getTicketsipParDate(deb, fin);
    }

    @Override
    public List<Ticketsip> getTicketParIds(Integer[] ids)
    {
	return dao.getTicketParIds(ids);
    }

    /**
     * The markers contain no regex metacharacters, so replaceAll matches them literally.
     */
    private static final String TRANSIT = "#TRANSIT#";
    private static final String SIGNAL = "#SIGNAL#";
    private static final String MOS = "#MOS#";
    private static final String GIGUE = "#GIGUE#";
    private static final String PERTE = "#PERTE#";
    private static final String IDCLE = "#IDCLE#";
    private static final String SEARCH = "#SEARCH#";
    private static final String ORDER_BY = "#ORDER_BY#";
    private ITicketsipDao dao;

    public IFlushSessionService getFlushSessionService()
    {
	return flushSessionService;
    }

    public void setFlushSessionService(IFlushSessionService flushSessionService)
    {
	this.flushSessionService = flushSessionService;
    }

    private IFlushSessionService flushSessionService;

    /**
     * Number of merged tickets between two session flushes in mergeTicketsipAvecCoherenceParDate.
     */
    private static final int FLUSH_SESSION_INTERVALLE = 5;

    @Override
    public long getNombrePosteDifferentDansTIcketsip()
    {
	return this.dao.getNombrePosteDifferentDansTIcketsip();
    }
}
