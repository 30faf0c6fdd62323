/*
 * Declares persistence operations for Majoration records and many listing variants. The lists are
 * either global or by establishment, with or without default entries, and sorted by a key and asc
 * flag.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.Majoration;

import java.util.List;

public interface IMajorationDao {
	
	public void saveMajoration(Majoration m);
	public void mergeMajoration(Majoration m);
	public void supprimerMajoration(Majoration m);
	public List<Majoration> getMajorations();
	public List<Majoration> getMajorationParEtabSansLesParDefaut(Integer idetab);
	public List<Majoration> getMajorationsOrderBy(String key, boolean asc);
	public List<Majoration> getMajorationFixe(String key, boolean asc);
	public List<Majoration> getMajorationSansLesParDefautOrderBy(String key, boolean asc);
	public List<Majoration> getMajorationFixeParEtablissement(String key, boolean asc, Integer idetablissement);
	public List<Majoration> getMajorationEtablissementSansLesParDefautOrderBy(String key, boolean asc,Integer idetablissement);
	public List<Majoration> getMajorationParEtablissement(Integer idEtablissement);
	public Majoration getMajorationFerieParEtablissement(Integer idetablissement);
	/**
	 * Takes a primitive int day of the week, unlike the Integer ids used elsewhere, so it cannot
	 * be null.
	 */
	public Majoration getMajorationParEtablissementEtParjour(Integer idetablissement, int jourdelasemaine);
	public Majoration getMajorationParId(Integer idMajoration);

}
