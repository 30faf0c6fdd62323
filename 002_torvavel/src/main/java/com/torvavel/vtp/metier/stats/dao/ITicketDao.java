/*
 * Declares the persistence contract for Ticket records and the rows derived from them: lookups by
 * id, counts, oldest and newest records, deletions by day or by range, and filtered queries by
 * call type, level, domain, period and source. Several queries also have a ParBlock form whose two
 * trailing ints bound the block of results, so a long period can be read over successive calls
 * instead of in one list. Results come as typed entity lists, raw Lists, Object arrays or JDBC
 * ResultSets, and the implementation's query sets the column layout of the last two. commit and
 * saveTicketAndCommit leave transaction control to callers.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.Parfaisceau;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.AbonnesTicket;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Formattype;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.TicketAbonne;
import com.torvavel.vtp.metier.stats.TicketExabonnes;
import com.torvavel.vtp.metier.stats.TicketLightTB;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

 /**
 * Interface définissant les opérations de persistance pour les entités Ticket et ses dérivés.
 */
public interface ITicketDao {

    // --- Méthodes CRUD de base ---
    Ticket getTicketParId(Integer id);

    void saveTicket(Ticket t);

    // --- Méthodes de recherche / comptage / agrégation ---
    long getNombreTicketEnBase();
    /**
     * Returns the whole entity, while getPlusVieuxIDTicket returns an untyped Object[] instead.
     */
    Ticket getPlusVieuxTicket();
    long getNombreTicketNonTraite();
    Ticket getPlusRecentTicket();
    List<TicketAbonne> getTicketAbonnes(); 
    List<TicketExabonnes> getTicketExabonnes();
    List<AbonnesTicket> getAbonnesTickets(); 

    // --- Méthodes de suppression / maintenance ---
    void saveBackupSql(String nomFichier, Integer nbjour);
    /**
     * java.sql.Date holds a calendar day with no time of day, so this filter works on whole days.
     * The result is a primitive int, unlike the boxed Integer from deleteTicket.
     */
    int deleteJoursTicket(Date jour);

    // --- Méthodes complexes ---
    List getTicketAbonnesParTypeAppelEtParNiveau(Integer idTypeAppel, String typeAppel, Periode periode, RechercheSQL recherche, Class clazz, Atelier a, boolean entrant, boolean sortant, boolean interne, boolean autre); 
    /**
     * Returns a raw List, so the signature does not fix its element type. Callers cast the
     * elements, and clazz is passed alongside.
     */
    List getTicketExabonnesParTypeAppelEtParNiveau(Integer idTypeAppel, String typeAppel, Periode periode, RechercheSQL recherche, Class clazz,Atelier a);
    List<AbonnesCumul> getCumulParRepartition(String requete);
    Set<Niveau1> getNiveau1ParDomaine(Integer idDomaine); 
    /**
     * entrant, sortant, interne and autre are four independent flags, so sixteen combinations can
     * be passed, including all false.
     */
    List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaine(Integer idTypeAppel, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier a, boolean entrant, boolean sortant, boolean interne, boolean autre); 
    List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParDomaine(Integer idTypeAppel, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier a);
    /**
     * Drops Atelier and the autre flag, which leaves three direction flags and so eight
     * combinations.
     */
    List<TicketAbonne> getTicketAbonnesParTypeAppelEtParNiveauNew(Integer idTypeAppel, String typeAppel, Periode periode, RechercheSQL recherche, boolean entrant, boolean sortant, boolean interne); 
    List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParNiveauNew(Integer idTypeAppel, String typeAppel, Periode periode, RechercheSQL recherche);
    Integer deleteTicket(Date dateDebut, Date dateFin, Integer idAbonne, boolean brut); 

    // --- Autres ---
    
    List<Ticket> getTicketParAbonnesId(Integer idAbonnes); 

    boolean getEstPresentTicketPourAbonnesId(Integer idAbonnes);

    Ticket getPlusVieuxTicketParAbonnesId(Integer idAbonne);

    List<Ticket> getTicketParAbonnesIdEtDateTicket(Integer idAbonnes, Date dateticket);

    Integer mergeTicketParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(Integer idAbonnesOrigine, Integer idAbonnesDestination, Date dateticket);

    Ticketbrut getTicketBrutParIdTicket(Integer idTicket);

    void supprimerTicketEtTicBrutParIdTic(Integer idticket);

    boolean isNivTerminal(String source);

    void commit();

    void saveTicketAndCommit(Ticket t);

    List<TicketAbonne> getTicketParEntrantSortantParPeriodeSource(Integer source, String entrantSortant, Periode periode, Atelier atelier, List<Parfaisceau> listeParfaisceaux);

    List<Ticket> getTicketNonTraite();
    
    /**
     * Unlike getTicketParEntrantSortantParPeriodeSource, it takes an idAbonne and returns Ticket
     * rather than TicketAbonne elements. intdebut and intnombre bound the block.
     */
    List<Ticket> getTicketParEntrantSortantParPeriodeSourceParBlock(Integer idSource, String entrantSortant, Periode periode, Atelier atelier, List<Parfaisceau> listeParfaisceaux, Integer idAbonne,int intdebut, int intnombre);

    /**
     * The bounds are java.sql.Date, which hold whole days, while getTicketParPeriodeParBlock takes
     * Timestamp bounds that keep the time of day.
     */
    List<Ticket> getTicketParPeriode(Date dateDebut,Date dateFin);

    List<Ticket> getTicketParPeriodeParBlock(Timestamp dateDebut, Timestamp dateFin, int intDebut, int nombre);

    /**
     * Takes the same Timestamp bounds as getTicketParPeriodeParBlock, so both can be called over
     * one exact interval.
     */
    long getNombreTicketPourSimulation( Timestamp dateDebut, Timestamp dateFin);

    public List<Ticket> getTicketParPeriodeNumsiteesParBlock(Periode p, Integer source1, Integer source2, String srcsiret1, String srcsiret2 ,int intDebut,int nombre,Atelier atelier,boolean sortant);

    /**
     * Returns a primitive double, so the signature has no null case for a missing cost.
     */
    public double getCoutParPosteDerniereHeure(String poste, Date datejour, Integer nbrJour);

    /**
     * Takes the same parameters as getTicketAbonnesParTypeAppelEtParNiveau, plus debut and nombre
     * to bound the returned block.
     */
    List getTicketAbonnesParTypeAppelEtParNiveauParBlock(Integer idTypeAppel, String typeAppel, Periode periode, RechercheSQL recherche, Class clazz, Atelier a, boolean entrant, boolean sortant, boolean interne, boolean autre,int debut,int nombre);

    List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaineParBlock(Integer idTypeAppel, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier a, boolean entrant, boolean sortant, boolean interne, boolean autre, int debut, int nombre); 

    List getTicketExabonnesParTypeAppelEtParNiveauParBlock(Integer idTypeAppel, String typeAppel, Periode periode, RechercheSQL recherche, Class clazz,Atelier a,int debut,int nombre);

    List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParDomaineParBlock(Integer idTypeAppel, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier a, int debut, int nombre);

    /**
     * Returns a JDBC ResultSet instead of entities, so callers read its columns in the layout of
     * the implementation's query.
     */
    ResultSet getRepartitionParCodeIsoInternational(Periode p, String codeIso);

    public List<Ticket> getTicketParPeriodeParSourceParBlock(Timestamp dateDebut, Timestamp dateFin, Sourceacq sourceacq, int debut, int nombre);

    /**
     * Takes the full query text from the caller and returns its ResultSet unmapped.
     */
    public ResultSet getResultSetParRequete(String requete);

    /**
     * Callers read the Object[] by position. The implementation sets the order and types of its
     * elements.
     */
    public Object[] getPlusVieuxIDTicket();

    public Object[] getPlusJeuneIDTicket();

    /**
     * x sets how many Object[] entries are asked for, and they come back in a LinkedList.
     */
    public LinkedList<Object[]> getXPlusVieuxIDTicket(int x);

    public ResultSet getRepartitionParCodeIsoOperateur(Periode p, String codeIso);

    /**
     * Takes the same parameters as getTicketParEntrantSortantParPeriodeSourceParBlock, but its
     * elements are TicketLightTB rather than Ticket.
     */
    public List<TicketLightTB> getTicketLightParEntrantSortantParPeriodeSourceParBlock(Integer idSource, String entrantSortant, Periode periode, Atelier atelier, List<Parfaisceau> listeParfaisceaux, Integer idAbonne, int intdebut, int intnombre);

    /**
     * Takes the same parameters as getTicketParPeriodeNumsiteesParBlock and returns TicketLightTB
     * elements.
     */
    List<TicketLightTB> getTicketLightParPeriodeNumsiteesParBlock(Periode p, Integer source1, Integer source2, String srcsiret1, String srcsiret2, int intDebut, int nombre, Atelier atelier, boolean sortant);

    /**
     * Adds a Formattype to the parameters of getTicketAbonnesParTypeAppelEtParNiveau and still
     * returns a raw List.
     */
    public List getTicketAbonnesParTypeAppelEtParNiveauOptimise(Integer idTypeAppel, String typeAppel, Periode periode, RechercheSQL recherche, Class clazz, Atelier a, boolean entrant, boolean sortant, boolean interne, boolean autre,Formattype format);
    
    public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaineOptimise(Integer idTypeAppel, Integer idDomaine, Periode periode, RechercheSQL recherche, Atelier a, boolean entrant, boolean sortant, boolean interne, boolean autre,Formattype format);
    
    /**
     * Takes the filters of getTicketParPeriodeNumsiteesParBlock without its two block ints, adds
     * an Integer nb, and returns a ResultSet rather than Ticket objects.
     */
    public ResultSet getResultSetParPeriodeNumsitees(Periode p, Integer source1, Integer source2, String srcsiret1, String srcsiret2, Atelier atelier, boolean sortant, Integer nb);
}
