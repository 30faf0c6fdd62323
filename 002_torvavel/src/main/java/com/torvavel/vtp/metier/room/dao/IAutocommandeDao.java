/*
 * Declares persistence operations for Autocommande records, with lookups by id, room id or Parsae
 * id, plus bulk deletes that take either no argument or only a Chambre.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.Autocommande;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;

import java.util.List;

public interface IAutocommandeDao {
	
	/**
	 * Only save returns an Autocommande; merge and delete return nothing.
	 */
	public Autocommande saveAutocommande(Autocommande autoCdeRoom);
	public void mergeAutocommande(Autocommande acr);
	public void deleteAutocommande(Autocommande autoCdeRoom);
	public List<Autocommande> getAutocommande();
	public List<Autocommande> getAutocommandeParIdChambre(Integer idChambre);
	public Autocommande getAutocommandeParId(Integer idAutoCdeRoom);
	public List<Parsae> getParsaeEnAttente();
	public List<Autocommande> getAutocommandeParIdParsae( Integer idParsae);
	public List<Chambre> getChambreReveilGrp(String grpabonneroom, Integer idetablissment);
	public void mergeAutocommandePourFermetureReveilParChambreLibelle(String libelle, String info, Integer idetab);

	public void deleteAutocommandeTerminer();
	public void deleteAutocommandeTerminerOuEnEchec();
	/**
	 * Overload of the no-argument delete that also takes a Chambre.
	 */
	public void deleteAutocommandeTerminerOuEnEchec(Chambre chambre);
	
	public List<Autocommande> getAutocommandeActiveParIdParsae(Integer idparsae);
}
