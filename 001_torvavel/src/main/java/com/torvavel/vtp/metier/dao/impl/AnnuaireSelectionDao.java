/*
 * Provides Hibernate access to Annuairetype and Annuaireselection records through the Spring
 * template and the current session, using HQL for filtered, ordered lists. getStructureTable works
 * outside the mapping: it borrows the session's JDBC connection, runs a one-row query on the named
 * table and turns the result set metadata into Colonne objects. The methods that call
 * getCurrentSession need a session bound to the calling context.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Outils.Colonne;
import com.torvavel.vtp.metier.dao.IAnnuaireSelectionDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AnnuaireSelectionDao extends HibernateDaoSupport implements IAnnuaireSelectionDao {

	@Override
	public List<Annuaireselection> getAnnuaireSelection() {
		@SuppressWarnings("unchecked")
		List<Annuaireselection> annuairesSelection = getHibernateTemplate().loadAll(
				Annuaireselection.class);
		return annuairesSelection;
	}

	@Override
	public List<Annuaireselection> getAnnuaireSelectionParAnnuaireType(
			Integer idAnnuaireType) {
		 Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		    // The selections of one type come back in their pos order.
		    String hql = "from Annuaireselection where idannuairetype = :idannuairetype order by pos asc";
	        Query query = session.createQuery(hql);
	        query.setInteger("idannuairetype",idAnnuaireType);
	        @SuppressWarnings("unchecked")
			List<Annuaireselection> list = query.list();
	        return list;
	}

	@Override
	public List<Colonne> getStructureTable(String nomTable) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		//requete SQL
		ArrayList<Colonne> colonnes = null;
	    // LIMIT 1 keeps the fetch small, since only the metadata is read; the table name goes into
	    // the SQL text unchanged.
	    String req = "Select * from " + nomTable + " LIMIT 1";
	    PreparedStatement ps =null;
	    ResultSet rs = null;
	    try {
	    	ps = session.connection().prepareStatement(req);
	        rs = ps.executeQuery();
	        ResultSetMetaData rsmd = rs.getMetaData();
	        int nbCol = rsmd.getColumnCount();
	        // For a table with columns nom and code, this yields two Colonne entries in column
	        // order, each named by its label and sized by its precision; metadata indexes start at
	        // 1.
	        if (nbCol>0) { 
	        	colonnes = new ArrayList<Colonne>();
	            for (int col = 1; col <= nbCol; col++) {
	                int tailleChamp = rsmd.getPrecision(col);
	                String nomChamp = rsmd.getColumnLabel(col);
	                Colonne colonne = new Colonne();
	                colonne.setNom(nomChamp);
	                colonne.setTaille(tailleChamp);
	                colonnes.add(colonne);
	            }
	        }
	        rs.close();
	        ps.close();
	    } catch (HibernateException e) {
	    	e.printStackTrace();
	    } catch (SQLException e) {
			e.printStackTrace();
		}
	    // Closes the result set and statement again, for the path where an exception skipped the
	    // closes above.
	    try {
	    	if (rs!=null)
	    		rs.close();
	    	if (ps!=null)
	    		ps.close();
	    } catch (SQLException e) {
			e.printStackTrace();
		}
	    
		return colonnes;
	}

	@Override
	public List<Annuairetype> getAnnuaireTypeParModele(
			Integer modele) {
		 Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		    // Ordered by compteur, so the types of one modele keep their id order.
		    String hql = "from Annuairetype where modele = :modele order by compteur asc";
	        Query query = session.createQuery(hql);
	        query.setInteger("modele",modele);
	        @SuppressWarnings("unchecked")
			List<Annuairetype> annuairesType = query.list();
	        return annuairesType;
	}

	@Override
	public Annuairetype getAnnuaireTypeParId(
			Integer idAnnuaireType) {
		// Hibernate get returns null when no row has this id.
		return (Annuairetype) getHibernateTemplate().get(Annuairetype.class,
				idAnnuaireType);
	}

	@Override
	public void saveAnnuaireType(Annuairetype annuaire) {
		getHibernateTemplate().saveOrUpdate(annuaire);
	}

	@Override
	public void deleteAnnuaireSelectionCollection(
			Set<Annuaireselection> collection) {
		// Deletes every selection in the set through one template call.
		getHibernateTemplate().deleteAll(collection);
	}

	@Override
	public void deleteAnnuaireType(Annuairetype annuaire) {
		getHibernateTemplate().delete(annuaire);
	}

	@Override
	public List<Annuairetype> getAnnuaireType() {
		 Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		    // There is no order clause, so the database decides the list order.
		    String hql = "from Annuairetype";
	        Query query = session.createQuery(hql);
  
	        @SuppressWarnings("unchecked")
		List<Annuairetype> result =  query.list();
	        return result;
	}

}
