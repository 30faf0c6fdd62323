/*
 * Declares raw SQL operations keyed by schema and table name. They check that a schema or table
 * exists and read a table's columns into a map from String to Colonne. They create tables and
 * columns, change a column's type, length, uniqueness, nullability or default, and drop tables and
 * columns. They also run arbitrary statements and queries. Several operations come in pairs: one
 * works in the current session and one is suffixed AvecNouvelleSession.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Outils.Colonne;

import java.sql.ResultSet;
import java.util.Map;

public interface IJdbcDao {
	public Map<String,Colonne> getTableColonneStructure(String nomTable); 
	public boolean isSchemaExiste(String nomschema);
    public boolean isTableExiste(String nomschema,String nomTable);
    /**
     * Unlike execute and getResultSet, this declares no checked exception, so an implementation
     * can only report failures unchecked or through the returned ResultSet.
     */
    public ResultSet executeRequete(final String requete);
    // execute une requete et retourne un booleen 
    public boolean execute(String requete) throws Exception;
    public boolean executeAvecNouvelleSession(String requete) throws Exception;
    public void creerChamp(String nomSchema,String nomTable, String nomChamp, String typeChamp)throws Exception ;
    public void creerTable(String nomSchema,String nomTable, String definitionTable)throws Exception ;
    public void setChampSansControleSurType(String nomSchema,String nomtable,
    		String nomChamp, String typeChamp)throws Exception;
    public void setChampLongueur(String nomSchema,String nomtable, String nomChamp,
			 String typeChamp, Integer maxlongueur)throws Exception ;
    public void setChampContrainteUnique(String nomschema,String nomtable,String nomColonne)throws Exception;
    public void setAleterColumn(String nomSchema, String nomtable,
			String nomChamp,String definition)throws Exception;
    public ResultSet getResultSet(String sql)throws Exception;
    public ResultSet getResultSetAvecNouvelleSession(String sql)throws Exception;
	public void dropTable(String nomSchema, String nomTable,String cascade)throws Exception;
	public void dropColonne(String nomSchema, String nomTable,String nomColonne)throws Exception ;
	public void dropTableSiChampNonPresent(String nomSchema,String nomtable, String nomChamp,String cascade)throws Exception ;


	public void setChampDropNonNull(String nomschema, String nomTable,
			String nomChamp) throws Exception;

	public void setChampDropDefault(String nomSchema, String nomTable,
			String nomChamp) throws Exception;

	public void setChampDropNonNullEtDefault(String nomSchema, String nomTable,
			String nomChamp) throws Exception;



}
