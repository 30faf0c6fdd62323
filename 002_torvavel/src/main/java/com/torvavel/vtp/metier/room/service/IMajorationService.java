/*
 * Declares Majoration operations: save, merge and removal, and list queries that filter by
 * establishment, exclude default entries or keep fixed ones. Several of these queries sort by a
 * String column and an asc flag.
 */
package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Majoration;

import java.util.List;

public interface IMajorationService {

    public void saveMajoration(Majoration maj);

    public void mergeMajoration(Majoration maj);

    /**
     * Removal is the only operation here declared to throw TorvavelException; save and merge are
     * not.
     */
    public void supprimerMajoration(Majoration maj) throws TorvavelException;

    public List<Majoration> getMajorations();

    public List<Majoration> getMajorationParEtabSansLesParDefaut(Integer idEtab);

    public List<Majoration> getMajorationsOrderBy(String pays, boolean asc);

    public List<Majoration> getMajorationFixe(String orderBy, boolean asc);

    public List<Majoration> getMajorationSansLesParDefautOrderBy(String orderBy, boolean asc);

    public List<Majoration> getMajorationEtablissementSansLesParDefautOrderBy(String orderBy, boolean asc, Integer idEtb);

    public List<Majoration> getMajorationFixeParEtablissement(String orderBy, boolean asc, Integer idEtb);

    public List<Majoration> getMajorationParEtablissement(Integer idEtb);

    public Majoration getMajorationFerieParEtablissement(Integer idEtablissement);

    /**
     * The day is a primitive int, so unlike the Integer ids it cannot be null.
     */
    public Majoration getMajorationParEtablissementEtParjour(Integer idEtablissement, int jour);

    public Majoration getMajorationParId(Integer id);
}
