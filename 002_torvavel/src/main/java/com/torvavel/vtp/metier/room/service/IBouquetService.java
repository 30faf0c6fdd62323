package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Bouquet;

import java.util.List;

/**
 * Service contract for TV packages (Bouquet). Writes throw TorvavelException, so callers must
 * handle failures.
 */
public interface IBouquetService {
    void saveBouquet(Bouquet bouquet) throws TorvavelException;

    void mergeBouquet(Bouquet bouquet) throws TorvavelException;

    void supprimerBouquet(Bouquet bouquet) throws TorvavelException;

    List<Bouquet> getBouquets();

    List<Bouquet> getBouquetParEtablissement(Integer etablissementId);

    Bouquet getBouquetParId(Integer bouquetId);

    /**
     * Overload that filters on label and active state within an establishment. It is not the
     * single-argument form.
     */
    List<Bouquet> getBouquetParEtablissement(String libelle, boolean actif, Integer etab);

    /**
     * Label lookups are scoped to one establishment, since the same label may exist in several.
     */
    Bouquet getBouquetParLibelle(String libelle, Integer etablissementId);

    /**
     * Retourne le bouquet tv de l'abonnés avec un date de fin null. (Si l'historique est bon il ne
     * doit y avoir que le dernier bouquet qui est null).
     */
    Bouquet getBouquetEnCoursParAbonnesId(Integer id);

}
