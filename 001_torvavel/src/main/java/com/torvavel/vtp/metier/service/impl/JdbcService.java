/*
 * Hands each schema, table, column and SQL query operation straight to the injected IJdbcDao,
 * which must be set through setDao before any call. Results and exceptions pass through unchanged,
 * except in execute.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.dao.IJdbcDao;
import com.torvavel.vtp.metier.service.IJdbcService;

import java.sql.ResultSet;
import java.util.Map;

public class JdbcService implements IJdbcService {
	private IJdbcDao dao;

	@Override
	public Map<String, ChampDescriptor> getTableColonneStructure(String table) {
		return dao.getTableColonneStructure(table);
	}

	public IJdbcDao getDao() {
		return dao;
	}

	public void setDao(IJdbcDao dao) {
		this.dao = dao;
	}

	@Override
	public boolean isSchemaExiste(String schema) {
		return dao.isSchemaExiste(schema);
	}

	@Override
	public ResultSet executeRequete(String requete) {
		return dao.executeRequete(requete);
	}

	@Override
	public boolean isTableExiste(String schema, String table) {
		return dao.isTableExiste(schema, table);
	}

	@Override
	public void creerChamp(String schema, String table, String champ, String type) throws Exception {
		dao.creerChamp(schema, table, champ, type);
	}

	@Override
	public void creerTable(String schema, String table, String requete) throws Exception {
		dao.creerTable(schema, table, requete);
	}

	@Override
	public void setChampSansControleSurType(String schema, String table, String champ, String type) throws Exception {
		dao.setChampSansControleSurType(schema, table, champ, type);
	}

	@Override
	public void setChampLongueur(String schema, String table, String champ, String type, Integer longueur) throws Exception {
		dao.setChampLongueur(schema, table, champ, type, longueur);
	}

	@Override
	public ResultSet getResultSet(String requete) throws Exception {
		return dao.getResultSet(requete);
	}  
	
	@Override
	public ResultSet getResultSetAvecNouvelleSession(String requete) throws Exception {
		return dao.getResultSetAvecNouvelleSession(requete);
	} 

	@Override
	public void dropTable(String schema, String table, String requete) throws Exception {
		dao.dropTable(schema, table, requete);
	}

	@Override
	public void execute(String requete) {
		try {
			dao.executeAvecNouvelleSession(requete);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
