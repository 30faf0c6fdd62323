/*
 * Declares the service contract for Ateliertb records and their Editiontb editions. It covers
 * save, merge and delete, lookups by id, and listings per user, per user and access type, per
 * Ateliertb and mode, and per table type. It also saves an SQL backup under a file name and writes
 * CSV output. Editions are reached either through a user or through an Ateliertb id, and two
 * deletes remove editions by table id and mode, one of them narrowed further by file name.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Editiontb;

import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface IAteliertbService {
	
	public Ateliertb getAteliertbParId(Integer id);
	
	void saveAteliertb(Ateliertb ateliertb);
	
	
	void deleteAteliertb(Ateliertb ateliertb);
	
	
	void mergeAteliertb(Ateliertb ateliertb);
	
	void deleteEditiontb(Editiontb editiontb);
	
	List<Ateliertb> getAteliersParUser(Integer idUser);
	
	List<Editiontb> getEditionParUser(Integer idUser);
	
	void saveEditiontb(Editiontb editiontb);
	
	Editiontb getEditionParId(Integer id);


	List<Ateliertb> getAteliersParUserEtType(Integer idUser, Integer typeAccesAtelier);
	
	List<Editiontb> getEditionParIdAteliertbEtMode(Integer idAteliertb, Integer typeAccesAtelier);
	
	void saveBackupSql(String nomFichier, Integer idMotPasse);
	
	public List<Ateliertb> getAteliers();
	
	/**
	 * 
	 * @param idUser
	 * @param idTypeTableau tableau que l'on veut récupérer
	 * @param tableauCreeSansMessage mettre à false pour ne pas récupérer les tableaux créé par défaut, n'ayant jamais été modifié
	 * @return
	 */
	List<Ateliertb> getAteliersPlanifieParUser(Integer idUser, String idTypeTableau, boolean tableauCreeSansMessage);

	List<Editiontb> getToutesEditions();

    /**
     * Writes into the caller's OutputStream, takes parameters as a String-keyed map and a Locale,
     * and declares SQLException, the only checked exception in this interface.
     */
    void genereCSV(int i, OutputStream out, Map<String, Object> params, Locale locale) throws SQLException;

    List<Editiontb> getEditionParUserAvecPublicSansJson(Integer idUser);

    void deleteAllEditiontbByIdTbAndMode(Integer i,Integer mode);

    List<Editiontb> getEditionParTypeTableau(Integer idTableau);

    List<Editiontb> getEditionParUserAvecPublic(Integer idUser);
    
	/**
	 * Same user listing as getEditionParUserAvecPublic, narrowed by two java.util.Date bounds.
	 */
	List<Editiontb> getEditionParUserAvecPublicAvecFiltreDate(Integer idUser,
			java.util.Date date, java.util.Date date2);

	void deleteEditiontbByIdTbModeAndFilename(Integer i, String string,
			int ModeResultatTableau);

}
