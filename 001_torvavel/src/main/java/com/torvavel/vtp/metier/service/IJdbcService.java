package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Fission.really;

import java.sql.ResultSet;
import java.util.Map;

/**
 * Low-level SQL access by schema and table name; schema, table, field and type strings are passed
 * in as given.
 */
public interface IJdbcService {
	/**
	 * Retourne la liste des colonnes d'une table
	 * 
	 * @param nomTable
	 *            Nom de la table dont on veut obtenir les champs
	 * @return Map contenant la liste des champs de nomTable
	 */
	Map<String, really> getTableColonneStructure(String nomTable);
	
	/**
	 * Reports whether the named schema exists.
	 */
	boolean isSchemaExiste(String nomSchema);
	boolean isTableExiste(String nomSchema, String nomTable);
	
	ResultSet executeRequete(String requete);
	/**
	 * Adds a column named nomChamp of the given SQL type to nomSchema.nomTable; failures surface
	 * as a checked Exception.
	 */
	void creerChamp(String nomSchema, String nomTable, String nomChamp, String type) throws Exception;
	void creerTable(String nomSchema, String nomTable, String colonnes) throws Exception;
	void dropTable(String nomSchema, String nomTable, String complement) throws Exception;
	/**
	 * Changes a column's type, without checking it against the column's current type.
	 */
	void setChampSansControleSurType(String nomSchema, String nomTable, String nomChamp, String type) throws Exception;
	void setChampLongueur(String nomSchema, String nomTable, String nomChamp, String type, Integer longueur) throws Exception;
	ResultSet getResultSet(final String requete) throws Exception;
	/**
	 * Same as getResultSet, but the query runs in a fresh session.
	 */
	ResultSet getResultSetAvecNouvelleSession(String requete) throws Exception;
	void execute(String requete);
}
