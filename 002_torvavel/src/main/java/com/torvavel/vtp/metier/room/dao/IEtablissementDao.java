/*
 * Declares persistence operations for Etablissement records, with lookups by id, by idniv1 string
 * and by a Motpasse user, plus two deletes, one by entity and one by id.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.room.Etablissement;

import java.util.List;

public interface IEtablissementDao {

	public void saveEtablissement(Etablissement etablissement);
	public void deleteEtablissement(Etablissement etablissement);
	public void mergeEtablissement(Etablissement etablissement);
	public Etablissement getEtablissementParIdniv1(String idniv1);

	public List<Etablissement> getEtablissementParUser(Motpasse utilisateur);
	public Integer getEtablissementCompteurParIdniv1(String idniv1);
	public List<Etablissement> getEtablissements();
	public Etablissement getEtablissementParId(Integer etablissementId);
	public List<Etablissement> getEtablissementDesynchronise(Motpasse utilisateur);
	public void deleteEtablissementParId(Integer idetab);
	/**
	 * Returns a primitive int, so it cannot signal absence with null, unlike
	 * getEtablissementCompteurParIdniv1, which returns a boxed Integer.
	 */
	public int getProchainNumeroFacture(Integer etablissementId);
	public List<Etablissement> getEtablissementAvecFrontOffice();
	

}
