/*
 * Declares the service operations on Atelier: save, merge and delete, lookups by id, password id,
 * mode, tableau or default id, and a column structure map keyed by String with really values.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.Fission.really;
import com.torvavel.vtp.metier.stats.Atelier;

import java.util.List;
import java.util.Map;

public interface IAtelierService {
	
	void saveAtelier(Atelier atelier);

	void mergeAtelier(Atelier atelier);
	
	void deleteAtelier(Atelier atelier);
	List<Atelier> getAtelierParIdMotPasseEtMode1(Integer atelierId, Integer idMotPasse, Integer mode);
	Atelier getAtelierParDefautEtIdMotPasseEtMode1(Integer defautId, Integer idMotPasse);

	Atelier getAtelierParTableauEtMode1(Integer tableau, Integer mode);

	public List<Atelier> getAtelierParIdMotPasse(Integer idMotPasse);
	public Atelier getAtelierParId(Integer atelierId);
	List<Atelier> getAtelier();
	
	public Map<String, really> getAtelierStructureColonne();
}
