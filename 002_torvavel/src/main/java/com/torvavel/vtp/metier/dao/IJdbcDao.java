/*
 * Contract for direct JDBC work on the database structure. It reads column descriptions, tests
 * whether schemas and tables exist, and runs raw statements or queries, some in a new session. It
 * also creates, alters and drops tables and columns addressed by schema, table and column names.
 * Every structural method declares a checked Exception.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Over.ChampDescriptor;

import java.sql.ResultSet;
import java.util.Map;

/**
 * Contrat pour la gestion de requetes
 * jdbc comme par exemple la création/ mise à jour 
 * de la structure de la base
 * 
 * 
 */
public
interface
IJdbcDao
  {
  /**
   * Retourne les informations sur les colonnes d'une table donnée
   * @param nomTable
   * @return
   */
  public
  Map<String, ChampDescriptor> getTableColonneStructure( String nomTable );
  
  
  public
  boolean isSchemaExiste( String nomSchema );
  

  public
  boolean isTableExiste( String nomSchema,
                         String nomTable
                       );
  /**
   * Unlike getResultSet, this declares no checked exception. Any failure can therefore surface
   * only as an unchecked exception.
   */
  public
  ResultSet executeRequete( String requete );
  
  public
  boolean execute( String requete ) throws Exception;
  
  /**
   * This is the new-session counterpart of execute, with the same boolean result and the same
   * checked Exception.
   */
  public
  boolean executeAvecNouvelleSession(String requete) throws Exception;
  
  public 
  void creerChamp(String schema, String table, String colonneID, String type) throws Exception;
  
  public
  void creerTable(String schema, String table, String valeur) throws Exception;
  
  public
  void setChampSansControleSurType(String schema, String table, String colonneID, String type) throws Exception;
  
  public
  void setChampLongueur(String schema, String table, String colonneID, String type, Integer longueur) throws Exception;
  
  public
  void setChampContrainteUnique(String schema, String table, String colonneID) throws Exception;
  
  public
  ResultSet getResultSet(String requete) throws Exception;
  
  /**
   * This is the new-session counterpart of getResultSet.
   */
  public
  ResultSet getResultSetAvecNouvelleSession(String requete) throws Exception;
  
  public
  void dropTable(String schema, String table, String string) throws Exception;
  
  public
  void dropColonne(String schema, String table, String colonneID) throws Exception;
  
  /**
   * The parameter order differs from the other methods: table and champ come first, followed by
   * two schema names.
   */
  public
  void dropTableSiChampNonPresent(String table, String champ, String schema1, String schema2) throws Exception; 
  
  public
  void setChampDropNonNull(String schema, String table, String colonneID) throws Exception;
  
  public
  void setChampDropDefault(String schema, String table, String colonneID) throws Exception;
  
  /**
   * Arguments follow the usual order of schema, table, column, then one extra string.
   */
  public
  void setAleterColumn(String schema, String mavilleTable, String colonneID, String string) throws Exception;
  
  public
  void setChampDropNonNullEtDefault(String schema, String table, String colonneID) throws Exception;
  }
