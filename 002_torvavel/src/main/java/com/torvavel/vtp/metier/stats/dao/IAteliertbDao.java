/*
 * Declares data-access for two entity types, Ateliertb and Editiontb. It offers saves, deletes,
 * merges and id lookups, plus lists filtered by user id, type, mode, table id or a Date range.
 * genereCSV stands apart: it writes into an OutputStream supplied by the caller, and it is the
 * only method here that declares a checked exception, SQLException. saveBackupSql takes a String
 * token and a user id and returns nothing.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Editiontb;

import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface IAteliertbDao {

	public Ateliertb getAteliertbParId(Integer id);

	public void saveAteliertb(Ateliertb ateliertb);

	public void deleteAteliertb(Ateliertb ateliertb);

	public void deleteEditiontb(Editiontb editiontb);

	public void mergeAteliertb(Ateliertb ateliertb);

	public List<Ateliertb> getAteliersParUser(Integer userId);

	public List<Editiontb> getEditionParUser(Integer userId);

	public Editiontb getEditiontbParId(Integer id);

	public void saveEditiontb(Editiontb editiontb);

	public List<Ateliertb> getAteliersParUserEtType(Integer userId, Integer type);

	public List<Editiontb> getEditionParIdAteliertbEtMode(Integer idAteliertb, Integer mode);

	public void saveBackupSql(String randomToken, Integer userId);

	public List<Ateliertb> getAteliers();

	/**
	 * The String listeExtension and boolean inverse are passed straight to the implementation, and
	 * the method returns the same element type as getAteliersParUser.
	 */
	public List<Ateliertb> getAteliersPlanifieParUser(Integer userId, String listeExtension, boolean inverse);

	public List<Editiontb> getToutesEditions();

	/**
	 * idTableau is a primitive int, while the other id parameters here are Integer, so a null
	 * table id cannot be passed. A caller must catch or propagate SQLException.
	 */
	public void genereCSV(int idTableau, OutputStream out, Map<String, Object> parameters, Locale locale) throws SQLException ;

	public List<Editiontb> getEditionParUserAvecPublicSansJson(Integer userId);

	public void deleteAllEditiontbByIdTbAndMode(Integer id, Integer extraireMessages);

	public List<Editiontb> getEditionParTypeTableau(Integer idTb);

	public List<Editiontb> getEditionParUserAvecPublic(Integer userId);

	/**
	 * Both bounds are java.util.Date from the import, not java.sql.Date.
	 */
	public List<Editiontb> getEditionParUserAvecPublicAvecFiltreDate(Integer userId, Date maintenant, Date dateLimite);

	/**
	 * mode is a primitive int here but an Integer in deleteAllEditiontbByIdTbAndMode, so the two
	 * delete methods accept different argument types for the mode.
	 */
	public void deleteEditiontbByIdTbModeAndFilename(Integer id, String nom, int mode);
}
