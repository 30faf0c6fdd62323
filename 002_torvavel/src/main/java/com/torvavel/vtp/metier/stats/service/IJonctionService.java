package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.stats.Jonction;

/**
 * Service contract for Jonction records, looked up by source, mode, component number and line.
 */
public interface IJonctionService {

	void deleteJonction(Jonction element);

	/**
	 * Retourne un enregistrement de jonction par rapport à un idsrc un mode et un id enregistement
	 * @param idSrc
	 * @return
	 */
	Jonction getJonctionParSrcEsNcompLigne(Integer idSrc,Integer mode,  String nComp, String ligne);

	void mergeJonction(Jonction Jonction);
	
	void saveJonction(Jonction jonction);

	/**
	 * Same as getJonctionParSrcEsNcompLigne without the component number.
	 */
	Jonction getJonctionParSrcEsLigne(Integer idSrc,Integer mode, String ligne);

	Jonction getJonctionParSrcId(Integer idSrc, String ligne);
}
