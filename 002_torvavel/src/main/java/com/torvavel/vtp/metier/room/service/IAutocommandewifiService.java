package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Autocommandewifi;
import com.torvavel.vtp.metier.room.Chambre;

import java.util.List;

/**
 * Service contract for Wifi commands (Autocommandewifi), grouped per Parwifi.
 */
public interface IAutocommandewifiService {
    void saveAutocommandewifi(Autocommandewifi autocommandewifi);

    void mergeAutocommandewifi(Autocommandewifi autocommandewifi);

    void deleteAutocommandewifi(Autocommandewifi autocommandewifi);

    List<Autocommandewifi> getAutocommandewifi();

    Autocommandewifi getAutocommandewifiParId(Integer autocommandewifiId);

    /**
     * Returns the latest Wifi command for the Parwifi, the counterpart of
     * getAutocommandetvDerniere.
     */
    Autocommandewifi getAutocommandewifiDerniere(Integer parwifiId);

    /**
     * Lists every Wifi command attached to one Parwifi.
     */
    List<Autocommandewifi> getAutocommandewifiParIdParwifi(Integer parwifiId);

    /**
     * Envoi une commande pour activer le login et mot de passe correspondant à l'abonné.
     *
     * @param chambre Chambre de l'abonné qui a pris un forfait Wifi
     * @return true si on a pu envoyé une commande pour validé le Wifi. false si l'abonné n'a pas de login
     * ou mot de passe Wifi sur la machine d'accueil.
     */
    boolean setAutocommandewifiActivation(Chambre chambre, boolean activer) throws TorvavelException;

    /**
     * Envoi une commande pour activer le login et mot de passe correspondant à l'abonné. Cette méthode
     * ignore les infos sur la chambre de l'abonné. Donc il faudra mettre à jour la base.
     *
     * @param chambre       Chambre de l'abonné qui a pris un forfait Wifi
     * @param login         login à ajouter au client wifi
     * @param motDePasse    mot de passe à ajouter au client wifi
     * @param codeWifiCompte Type de compte du wifi
     * @return true si on a pu envoyé une commande pour validé le Wifi. false si l'abonné n'a pas de login
     * ou mot de passe Wifi sur la machine d'accueil.
     */
    boolean setAutocommandewifiAjouterCompte(Chambre chambre, String login, String motDePasse, String codeWifiCompte) throws TorvavelException;

    /**
     * Envoi une commande pour modifier le login et mot de passe correspondant à l'abonné. Cette méthode
     * ignore les infos sur la chambre de l'abonné. Donc il
     * faudra mettre à jour la base.
     *
     * @param chambre       de l'abonné à modifier
     * @param login         login à ajouter au client wifi
     * @param motDePasse    mot de passe à ajouter au client wifi
     * @param codeWifiCompte type de compte du wifi
     */
    void setAutocommandewifiModifierCompte(Chambre chambre, String login,
                                           String motDePasse, String codeWifiCompte) throws TorvavelException;

    /**
     * Supprime le compte wifi de l'abonné. Cette méthode ignore les infos sur la chambre de l'abonné. Donc il
     * faudra mettre à jour la base.
     *
     * @param chambre de l'abonné
     */
    void setAutocommandewifiSupprimerCompte(Chambre chambre);

}
