/*
 * Declares persistence operations for Famille records by establishment. It also declares setters
 * named for Chambre, Tv, Wifi and Tel, each taking a famille id and an establishment id.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.Famille;

import java.util.List;

public interface IFamilleDao {

	public void saveFamille(Famille f);
	public void mergeFamille(Famille f);
	public void deleteFamille(Famille f);
	public Famille getFamilleParId(Integer id);
	public List<Famille> getFamille(Integer etablissementId);
	public Famille getFamilleParLibelle(String standing, Integer idetab);
	public List<Famille> getFamilleUniquementAvecPartCoutFixe(Integer etablissementId);
	
	// METHODE POUR MAJ FAMILLES
	public Famille getFamilleChambre(Integer etablissementId);
	public void setFamilleChambre(Integer idFamille, Integer idetab);
	public void setFamilleTv(Integer idFamille, Integer idetab);
	public void setFamilleWifi(Integer idFamille, Integer idetab);
	public void setFamilleTel(Integer idFamille, Integer idetab);
	
	
	
	

}
