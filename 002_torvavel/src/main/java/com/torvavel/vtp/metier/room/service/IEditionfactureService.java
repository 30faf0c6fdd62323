package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Editionfacture;

import java.util.List;

/**
 * Service contract for printed invoices and notes (Editionfacture).
 */
public interface IEditionfactureService {
    /**
     * Looks up by the invoice-edition row id. getEditionFactureParFacture looks up by invoice id
     * instead.
     */
    Editionfacture getEditionFactureParId(Integer id);

    /**
     * Retour un facture à partir de l'id de la facture. null sinon.
     *
     * @param id de la facture de l'abonné.
     */
    Editionfacture getEditionFactureParFacture(Integer id);

    /**
     * supprimer, save and merge all act on the given Editionfacture.
     */
    void supprimerEditionFacture(Editionfacture fr);

    /**
     * Returns every edition with no filter.
     */
    List<Editionfacture> getAllEditionsfacture();

    void saveEditionFacture(Editionfacture fr);

    void mergeEditionFacture(Editionfacture fr);

    /**
     * Recherche la dernière facture de la table edition facture. N'importe elle est l'état de la
     * fatcure pour l'abonné.
     */
    Editionfacture getEditionFactureParAbonnes(Integer dossierId);

    /**
     * Recherche toutes les factures (ou notes) d'un abonné. N'importe quelles etats de facture.
     */
    List<Editionfacture> getListEditionFactureParAbonnes(Integer dossierId);

    /**
     * Recherche les factures (ou note) sans n° facture.
     */
    List<Editionfacture> getListEditionFactureParGroupe(String groupe, Integer etablissementId);

}
