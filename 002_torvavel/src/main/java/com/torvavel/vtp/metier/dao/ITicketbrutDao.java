package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Ticketbrut;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Interface associée aux opérations sur les Ticket brut.
 */
public interface ITicketbrutDao {

    /**
     * Retourne le Ticketbrut voulu.
     *
     * @param id l'id du Ticketbrut
     * @return le Ticketbrut
     */
    public Ticketbrut getTicketbrutParId(Integer id);

    /**
     * Enregistre le Ticketbrut donné.
     *
     * @param ticket le Ticketbrut à sauver
     */
    public void saveTicket(Ticketbrut ticket);

    /**
     * Supprime tous les Ticketbrut antérieurs à la date donnée.
     *
     * @param jours antérieurs à cette date seront supprimés.
     */
    public void deleteJoursTicket(Date jours);

    /**
     * Retourne le plus vieux Ticketbrut
     *
     * @return le plus vieux Ticketbrut
     */
    public Ticketbrut getPlusVieuxTicketbrut();

    /**
     * Retourne le Ticketbrut le plus récent
     *
     * @return le Ticketbrut le plus récent
     */
    public Ticketbrut getPlusRecentTicketbrut();

    /**
     * Retourne la liste des Ticketbruts entre les deux dates précisées
     *
     * @param deb date de début
     * @param fin date de fin
     * @return la liste des Ticketbruts entre les deux dates précisées
     */
    public List<Ticketbrut> getTicketbrutParDate(Date deb, Date fin);

    /**
     * Retourne la liste des Ticketbruts entre les deux dates précisées d'un
     * opérateur pour un paquet donné
     *
     * @param deb date de début
     * @param fin date de fin
     * @param idPaquet l'id du paquet OU NULL
     * @param idOperateur l'id de l'opérateur OU NULL
     * @return la liste des Ticketbruts entre les deux dates précisées d'un
     * opérateur pour un paquet donné
     */
    public List<Ticketbrut> getTicketbrutParDateEtParPaquet(Date deb, Date fin, Integer idPaquet, Integer idOperateur);

    /**
     * Supprime les Ticketbrut entre les deux dates précisées pour un paquet
     * donné
     *
     * @param deb date de début
     * @param fin date de fin
     * @param idPaquet l'id du paquet OU NULL
     * @return le nombre de tickets brut supprimés
     */
    public Integer deleteTicketBrut(Date deb, Date fin, Integer idPaquet, boolean asc);

    /**
     * Retourne la connexion à la base de donnée utilisée par Hibernate
     *
     * @return la connexion à la base utilisée
     */
    public Connection getConnexion();

    /**
     * Retourne la liste des Ticketbruts entre les deux dates précisées d'un
     * opérateur pour un paquet donné
     *
     * @param deb date de début
     * @param fin date de fin
     * @param idPaquet l'id du paquet OU NULL
     * @param idOperateur l'id de l'opérateur OU NULL
     * @return la liste des Ticketbruts entre les deux dates précisées d'un
     * opérateur pour un paquet donné
     */
    public List<Ticketbrut> getTicketbrutParDateEtParPaquetJDBC(Date deb, Date fin, Integer idPaquet, Integer idOperateur);

    /**
     * Retourne les Ticketbruts entre les deux dates précisées d'un opérateur
     * pour un paquet donné, sous forme de ResultSet.
     *
     * @param deb date de début
     * @param fin date de fin
     * @param idPaquet l'id du paquet OU NULL
     * @param idOperateur l'id de l'opérateur OU NULL
     * @param limite la limite du nombre de données à sélectionner.
     * @return le ResultSet des Ticketbruts sélectionnés
     */
    public ResultSet getTicketbrutParDateEtParPaquetJDBCOptimise(Date deb, Date fin, Integer idPaquet, Integer idOperateur,Integer limite, boolean asc);

    /**
     * Supprime le Ticketbrut d'id donné.
     *
     * @param idTicket l'id du ticket
     */
    public void deleteTicketBrutParIdTicket(Integer idTicket);

    /**
     * Retourne une liste des identifiants des plus vieux tickets
     * @return une liste des identifiants des plus vieux tickets
     */
    LinkedList<Object[]> getXPlusVieuxIDTicket(int limite);
}
