/*
 * Declares the service contract for Atelier records: save, merge, delete, lookup by id, and
 * listings by password id and mode. It also exposes the column structure as a Map from String to
 * ChampDescriptor.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.stats.Atelier;

import java.util.List;
import java.util.Map;

public interface IAtelierService {

	void saveAtelier(Atelier atelier);

	void mergeAtelier(Atelier atelier);

	void deleteAtelier(Atelier atelier);

	List<Atelier> getAtelierParIdMotPasseEtMode1(Integer idMotPasse, Integer mode,
			Integer idAtelierExclu);

	Atelier getAtelierParDefautEtIdMotPasseEtMode1(Integer idMotPasse,Integer mode);

	Atelier getAtelierParTableauEtMode1(Integer idTableau,Integer mode);
	
	List<Atelier> getAtelierParIdMotPasse(Integer idMotPasse);
	
	Atelier getAtelierParId(Integer id);

	List<Atelier> getAtelier();

    Map<String, ChampDescriptor> getAtelierStructureColonne();

}
