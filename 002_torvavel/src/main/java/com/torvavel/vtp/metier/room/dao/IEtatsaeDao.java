/*
 * Declares persistence for two state record types: Etatsae, looked up by room id, and
 * Etatconnexion, looked up by acquisition source. It also declares boolean error checks and bulk
 * resets and deletes.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.Etatconnexion;
import com.torvavel.vtp.metier.room.Etatsae;

import java.util.List;

public interface IEtatsaeDao {

	public void saveEtatsae(Etatsae etatsae);
	public void mergeEtatsae(Etatsae etatsae);
	public void deleteEtatsae(Etatsae etatsae);
	public List<Etatsae> getEtatsae();
	public Etatsae getEtatsaeParId(Integer idetatsae);
	public void saveOrUpdateEtatsae(Etatsae etasae);
	public Etatsae getEtatsaeParIdChambre(Integer idchambre);
	public boolean isEtatSaeEnErreur();
	public void saveEtatconnexion(Etatconnexion etatconnexion);
	public void mergeEtatconnexion(Etatconnexion etaconnexion);
	public boolean isEtatconnexionEnErreur();
	public Etatconnexion getEtatconnexionParSourceacq(Integer idsource);
	public void mergeEtatconnexionAZeroPourTous();
	/**
	 * Returns the nested Etatsae.SaeTypeErreur type, next to the boolean isEtatSaeEnErreur check.
	 */
	public Etatsae.SaeTypeErreur getEtatSaeErreur();
	public void mergeEtatsaeReinitCommandeParIdEtab(Integer idetab);
	public void deleteEtatsaeSansChambre();

}
