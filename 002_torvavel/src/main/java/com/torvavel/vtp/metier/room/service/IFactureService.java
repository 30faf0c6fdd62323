/*
 * Declares the operations on Facture records: saving, merging, deleting and fetching one by id,
 * invoicing steps tied to a Chambre and an Editionfacture, and searches by name or by invoice id
 * within a Timestamp range with a sort field and direction. It also declares lookups of the oldest
 * and newest Facture.
 */
package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Editionfacture;
import com.torvavel.vtp.metier.room.Facture;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public interface IFactureService {
    public void saveFacture(Facture fac);

    public void departAbonne(Editionfacture ef,Chambre chambre);

    public void mergeFacture(Facture fac);

    public void deleteFacture(Facture fac);

    public Facture getFactureParId(Integer id);

    /**
     * Takes the same apresReveillon and partageCablage flags as the three invoicing methods below,
     * and returns a java.util.Date.
     */
    public Date getDatePlusVieuxCoutAbonne(Chambre cabine, boolean apresReveillon,boolean partageCablage);
    /**
     * Only these three methods are declared to throw TorvavelException, so callers must catch or
     * propagate it; the last two also take a maxNbFacture bound.
     */
    public void misAJourCommuneFacture(String troisp, Integer nbSinceMe, Chambre chambre, Editionfacture ef, Motpasse mp, Integer ipx, boolean apresReveillon,boolean partageCablage)  throws TorvavelException;
    public void facturationEtDepartAbonnes(String troisp, Integer nbsm, Chambre chambre, Integer ipx, Motpasse motPasseImp, Integer maxNbFacture, boolean apresReveillon,boolean partageCablage) throws TorvavelException;
    public void facturationIntermediaire(String troisp, Integer nbSinceMe, Chambre chambre, Integer ipx, Motpasse mp, Integer maxNbFacture,boolean apresReveillon,boolean partageCablage) throws TorvavelException;
    /**
     * The sort column is passed as a String, and asc selects the direction.
     */
    public List<Facture> getFactureParNom(String nom, Integer etablissementid, Timestamp dateDeb, Timestamp dateFin, String champAuteurTrie, boolean asc);

    public List<Facture> getFactureParFacture(Integer idFacture, Integer etablissementid, Timestamp dateDeb, Timestamp dateFin, String champFactureTrie, boolean asc);

    public Facture getPlusVieilleFacture();

    public Facture getPlusRecenteFacture();
}
