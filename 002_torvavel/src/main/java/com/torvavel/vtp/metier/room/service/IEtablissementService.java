package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.room.Etablissement;

import java.util.List;

/**
 * Service contract for establishments. Both the level label idniv1 and the database id identify
 * one.
 */
public interface IEtablissementService {

    void saveEtablissement(Etablissement etablissement);

    void deleteEtablissement(Etablissement etablissement);

    void mergeEtablissement(Etablissement etablissement);

    /**
     * Looks up an establishment by its level label.
     */
    Etablissement getEtablissementParIdniv1(String idniv1);

    /**
     * @param etablissementId is the ID établissement, le code court mais l'id de la base.
     * @return L'établissement si clé correspond sinon null.
     */
    Etablissement getEtablissementParId(Integer etablissementId);

    /**
     * Recherche les Etablissaments affectés à l'utilisateur.
     */
    List<Etablissement> getEtablissementParUser(Motpasse utilisateur);

    /**
     * Returns an Integer counter for the establishment with this idniv1.
     */
    Integer getEtablissementCompteurParIdniv1(String idniv1);

    /**
     * Retour tous les établissaments triés par ordre décroissant et de desactivation.
     */
    List<Etablissement> getEtablissements();

    /**
     * Retour tous les établissaments désactivées triés par ordre décroissant.
     */
    List<Etablissement> getEtablissementDesynchronise(Motpasse motpasse);

    /**
     * Deletes by id, with no entity needed.
     */
    void deleteEtablissementParId(Integer etablissementId);

    /**
     * numero de facture Unique de la base de donnée. Il suffit de prendre la dernière de caisse. et
     * d'y ajouter 1,
     *
     * @return le prochain n° de factrue. 0 si problème.
     */
    int getProchainNumeroFacture(Integer etablissementId);

    /**
     * Establishments that have a front office.
     */
    List<Etablissement> getEtablissementAvecFrontOffice();
}
