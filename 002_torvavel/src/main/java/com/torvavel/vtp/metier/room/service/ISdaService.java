package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;

import java.util.List;

public interface ISdaService {
    public void deleteSda(Sda sda);

    /**
     * The save may reject the Sda with a TorvavelException.
     */
    public void saveSda(Sda sda) throws TorvavelException;

    /**
     * Creates one Sda per number in the range from deb to fin; digCtrl, longueur, prefixeCapj and
     * verifIdentite shape each generated entry, and every entry shares the given parsae,
     * out-of-service flag and virtual flag.
     */
    public void saveSdaParPlage(long deb, long fin, int digCtrl,
            int longueur, boolean etatHs, String prefixeCapj,
            String verifIdentite, Parsae parsae, boolean sdavirtuelle);

    /**
     * Unlike mergerSansControle, this merge may reject the Sda with a TorvavelException.
     */
    public void mergeSda(Sda sda) throws TorvavelException;

    /**
     * merge une sda sans controle.
     * @param sda
     */
    public void mergerSansControle(Sda sda);

    /**
     * retourne la liste des sda libres parcourut le protocole SAE.
     * @param idSourceAcq source acquisition.
     * @return la liste des sda libres.
     */
    public List<Sda> getSdaLibreParSourceAcq(Integer idSourceAcq);

    /**
     * retourne la liste des sda libres parcourut le protocole SAE et triée
     * par date puis par sda (croissant).
     * @param idSourceAcq source acquisition.
     * @return la liste des sda libres.
     */
    public List<Sda> getSdaLibreParSourceAcqTrierParDate1EtSda(Integer idSourceAcq);

    /**
     * retourne la liste des sda attribues parcourut le protocole SAE.
     * @param idSourceAcq l'identifiant.
     * @return la liste des sda attribues.
     */
    public List<Sda> getSdaAttribueParSourceAcq(Integer idSourceAcq);

    /**
     * retourne la liste des sda parcourut l'identifiant physique
     * et la source d'acquisition.
     * @param identPhysique l'identifiant physique.
     * @param idSourceAcq l'identifiant de la source d'acquisition.
     * @return la liste des sda.
     */
    public List<Sda> getSdaParPhysiqueEtSourceAcq(String identPhysique, Integer idSourceAcq);

    /**
     * retourne la sda parcourut l'identifiant de la chambre.
     * @param idChambre l'identifiant de la chambre
     * @return la sda.
     */
    public Sda getSdaParIdChambre(Integer idChambre);

    /**
     * retourne la sda parcourut l'identifiant de la sda.
     * @param idSda
     * @return
     */
    public Sda getSdaParId(Integer idSda);

    /**
     * teste si un sda est présent en base.
     * @param code
     * @param idEtab
     * @return true si trouvé, false sinon.
     */
    public boolean isSdaCodeExistant(Integer code, Integer idEtab);

    /**
     * retourne la liste des sda dont la source acquisition correspond.
     * @param idSourceAcq l'identifiant de la source d'acquisition.
     * @return la liste des sda.
     */
    public List<Sda> getSdaParIdParsae(Integer idSourceAcq);

    /**
     * retourne la liste des sda libres par source acquisition et trier par date puis par sda.
     * @param idSourceAcq l'id de la sourceAcq.
     * @param asc true=ASC; false=DESC.
     * @return la liste des sda.
     */
    public List<Sda> getSdaLibreParParsaeTrierParDate1EtSda(Integer idSourceAcq, boolean asc);

    /**
     * récupère la sda par le poste et la source acq.
     * @param idSourceAcq
     * @param poste
     * @return la sda recherchée.
     */
    public Sda getSdaParSourceAcqEtPoste(Integer idSourceAcq, String poste);

    /**
     * retourne la liste des sda parcourut la source d'acquisition.
     * @param idSourceAcq l'identifiant de la source d'acquisition.
     * @return la liste des sda.
     */
    public List<Sda> getSdaParSourceAcq(Integer idSourceAcq);

    /**
     * retourne la liste des sda libres.
     * @param chambre la chambre pour laquelle on cherche les sda.
     * @param virtuelle sda virtuelle = true.
     * @return la liste des sda.
     */
    public List<Sda> getSdaLibre(Chambre chambre, boolean virtuelle);

    /**
     * créer un sda avec code d'identité automatique.
     * @param chambre la chambre concernée.
     * @param longueur la longueur du code d'identité souhaité (nombre de caractères).
     * @throws TorvavelException
     */
    public void mergeSdaAvecCodeAuto(Chambre chambre, int longueur)
            throws TorvavelException;

    /**
     * méthode d'aide à la création d'un code de droit aléatoire.
     * @param chambre la chambre concernée.
     * @param longueurCode la longueur du code d'identité souhaité (nombre de caractères).
     * @throws TorvavelException
     */
    public Integer getCodeAleatoire(Chambre chambre, int longueurCode)
            throws TorvavelException;

    /**
     * retourne les sda libre par l'id de l'établissement.
     * @param idEtab l'identifiant de l'établissement.
     * @return la liste des sda.
     */
    public List<Sda> getSdaLibreParEtablissement(Integer idEtab);

    /**
     * retourne les sda attribuées par l'id de l'établissement.
     * @param idEtab l'identifiant de l'établissement.
     * @return la liste des sda.
     */
    public List<Sda> getSdaAttribueParEtablissement(Integer idEtab);

    /**
     * retourne la liste des sda libres par l'établissement et trier par date puis par sda.
     * @param idEtab l'id de l'établissement.
     * @param asc true=ASC; false=DESC.
     * @return la liste des sda.
     */
    public List<Sda> getSdaLibreParEtablissementTrierParDate1EtSda(
            Integer idEtab, boolean asc);

    /**
     * met à jour chaque chambre ayant une sda en corrigeant si besoin leurs sda respectifes.
     * @param idEtablissement
     */
    public void mergerCorrigerSda(Integer idEtablissement);

    /**
     * retourne la liste des sda d'un établissement.
     * @param idEtablissement
     * @return la liste des sda.
     */
    public List<Sda> getSdaParEtablissement(Integer idEtablissement);

    /**
     * retourne la sda d'une chambre donnée dans le cas où l'on a les résas par poste.
     * @param poste
     * @param idEtablissement
     * @return la sda de la chambre du poste saisi.
     */
    public Sda getSdaParPosteEtIdEtab(String poste, Integer idEtablissement);

    /**
     * test si la sda est virtuelle.
     * @param idSda
     * @return true si virtuelle; false sinon.
     */
    boolean isSdaVirtuelle(Integer idSda);
}
