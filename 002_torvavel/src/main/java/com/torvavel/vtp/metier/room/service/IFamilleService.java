package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Famille;

import java.util.List;

public interface IFamilleService {
    public void saveFamille(Famille famille) throws TorvavelException;

    public void mergeFamille(Famille famille) throws TorvavelException;

    public void deleteFamille(Famille famille) throws TorvavelException;

    /**
     * retourne la famille parcourut l'id.
     * @param id
     * @return
     */
    public Famille getFamilleParId(Integer id);

    /**
     * retourne la liste des familles.
     * @return
     */
    public List<Famille> getFamille(Integer idEtablissement);

    /**
     * retourne la famille parcourut le libelle.
     * @param libelle
     * @param idEtablissement
     * @return
     */
    public Famille getFamilleParLibelle(String libelle, Integer idEtablissement);

    /**
     * retourne la liste des familles ayant uniquement une part de coût fixe.
     * @param idEtablissement
     * @return
     */
    public List<Famille> getFamilleUniquementAvecPartCoutFixe(Integer idEtablissement);

    /**
     * retourne la famille parcourut le numéro de chambre.
     * @param chambre
     * @return
     */
    public Famille getFamilleChambre(Integer chambre);

    /**
     * met à jour la chambre de la famille.
     * @param idFamille
     * @param chambre
     */
    public void setFamilleChambre(Integer idFamille, Integer chambre);

    /**
     * met à jour le service tv.
     * @param idFamille
     * @param idTv
     */
    public void setFamilleTv(Integer idFamille, Integer idTv);

    /**
     * met à jour le service wifi.
     * @param idFamille
     * @param idWifi
     */
    public void setFamilleWifi(Integer idFamille, Integer idWifi);

    /**
     * met à jour le service téléphone.
     * @param idFamille
     * @param idTel
     */
    public void setFamilleTel(Integer idFamille, Integer idTel);
}
