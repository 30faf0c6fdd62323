package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.Analysesip;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.stats.Ticketsip;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumulSip;

import java.util.Date;
import java.util.List;

/**
 * Persistence contract for SIP tickets. The paged methods take debut as the offset and nombre as
 * the maximum row count.
 */
public interface ITicketsipDao {

    /**
     * Sauvegarde un nouveau ticket SIP.
     * @param t Le ticket à sauvegarder.
     */
    void saveTicketsip(Ticketsip t);

     /** Met à jour un ticket SIP. */
    void mergeTicketsip(Ticketsip t);

    /** Supprime un ticket SIP. */
    void deleteTicketsip(Ticketsip t);

    /** Retourne la liste de tous les tickets SIP. */
    List<Ticketsip> getTicketsip();

    /** Recherche un ticket SIP par son identifiant. */
    Ticketsip getTicketsipParId(Integer id);

    /** Recherche le ticket SIP le plus ancien. */
    Ticketsip getPlusVieuxTicketsip();

    /** Compte le nombre total de tickets SIP en base. */
    long getNombreTicketEnBase();

     /** Recherche le ticket SIP le plus récent. */
    Ticketsip getPlusRecentTicketsip();

    /**
     * Retourne la liste des tickets associés à un ID d'abonné.
     * @param idAbonne L'ID de l'abonné.
     * @param periode Filtre sur la période.
     * @param recherche Critères d'analyse SIP.
     * @return Une liste de {@link Ticketsip}.
     */
    List<Ticketsip> getTicketParAbonnesId(Integer idAbonne, Periode periode, Analysesip recherche);
    
    
    /**
     * Looks up tickets by station number; the siret pair and the appelSortant flag filter by site
     * and by direction.
     */
    List<Ticketsip> getTicketParAbonnesPosteNcomp(String numPoste, String typeAppel, Analysesip recherche, Periode periode, int debut, int nombre,String siret1, String siret2, boolean appelSortant);

    /**
     * Exécute une requête de comptage (COUNT) et retourne le résultat.
     * @param queryString La requête SELECT COUNT(...).
     * @param searchSql Filtres additionnels de la requête.
     * @return Le nombre de résultats.
     */
    int execSelectCount(String queryString, String searchSql);

    /**
     * Exporte les tickets vers un fichier de sauvegarde SQL.
     * @param cheminDossierSauvegarde Le dossier de sortie.
     * @param nombreJour Le nombre de jours à sauvegarder.
     */
    void saveBackupSql(String cheminDossierSauvegarde, Integer nombreJour);

    /** Recherche les tickets par adresse IP locale. */
    List<Ticketsip> getTicketParLocalAddress(String localAddress, Periode periode, Analysesip analyse);

    List<Ticketsip> getTicketParPostesip(String search, Periode periode, Analysesip rech);

    /**
     * The caller supplies the SQL. isNdepreferences changes how each row is mapped into
     * AbonnesCumulSip.
     */
    List<AbonnesCumulSip> getCumulParRequete(String requeteSql, boolean isNdepreferences);

    List<Ticketsip> getTicketParAbonnesIdNcomp(Integer idAbonne, String typeAppel,Analysesip analyse, Periode periode, int debut, int nombre,String siret1, String siret2, boolean appelSortant);
    
    /**
     * Takes java.util.Date, unlike the java.sql.Date used by the ticket interface.
     */
    public List<Ticketsip> getTicketsipParDate(Date dateDebutPeriode, Date dateFinPeriode);
    
    /**
     * Fetches every ticket whose id is in the array.
     */
    public List<Ticketsip> getTicketParIds(Integer[] idTickets);
    
    /**
     * Counts the distinct stations appearing in the SIP ticket table.
     */
    public long getNombrePosteDifferentDansTIcketsip();
    
}
