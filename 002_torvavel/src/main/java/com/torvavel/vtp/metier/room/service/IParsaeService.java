package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Parsae;

import java.util.List;

public interface IParsaeService {
    public void saveParsae(Parsae parsae);

    public void mergeParsae(Parsae parsae);

    public void deleteParsae(Parsae parsae) throws TorvavelException;

    public List<Parsae> getParsaeParSourceacq(Integer idSourceAcq);

    public List<Parsae> getParsae();

    public List<Parsae> getParsaeAvecProtocoleSae();

    /**
     * Marks the given Parsae as the default, the one returned by getParsaeDefautEtParSourceacq.
     */
    public void setParsaeDefaut(Parsae parsae);
    
    public Parsae getParsaeParId(Integer id);
    
    public Parsae getParsaeDefautEtParSourceacq(Integer idSourceAcq);
    
    /**
     * passe le status de tous les enregistrements 'En essai' à zéro.
     */
    public void mergeEssaiEnCoursAZero();

    /**
     * Recherche un enregistrement ayant le libelle saisi pour l'etablissement precise.
     * @param libelle le libelle recherche.
     * @param idEtabl l'etablissement concerne.
     * @return l'enregistrement recherche ou null si rien n'est trouve.
     */
    public Parsae getParsaeParUniciteLibelle(String libelle, Integer idEtabl);

}
