/*
 * Reads and writes Annuairetype objects and their Annuaireselection entries, and describes the
 * columns of a table named by the caller. The entity methods use the HibernateTemplate or HQL on
 * the current session. getStructureTable instead borrows that session's JDBC connection, runs a
 * one-row SELECT and keeps only the result metadata, with one ChampDescriptor of name and
 * precision per column.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Over.ChampDescriptor;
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
    public List<Annuaireselection> getAnnuaireSelection(){
        // Rows come in whatever order the database returns, since loadAll adds no sort.
        List<Annuaireselection> annuairesSelection = getHibernateTemplate().loadAll(Annuaireselection.class);
        return annuairesSelection;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public List<Annuaireselection> getAnnuaireSelectionParAnnuaireType(Integer idAnnuaireType)
    { 
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // Selections come back sorted by pos ascending; a type without selections gives an empty
        // list.
        String hql = "from Annuaireselection where idannuairetype = :idannuairetype order by pos asc";
        Query query = session.createQuery(hql);
        query.setInteger("idannuairetype", idAnnuaireType);
        return query.list();
    }
  
    @Override
    public List<ChampDescriptor> getStructureTable(String nomTable) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        ArrayList<ChampDescriptor> las = null;
        
        // Le nom de table est concaténé dans la requête : seuls les identifiants simples sont acceptés
        if (nomTable == null || !nomTable.matches("[A-Za-z0-9_.]+")) {
            return las;
        }
        // LIMIT 1 keeps the read small, and the column metadata is available even when the table
        // has no rows.
        String req = "Select * from "+nomTable+" LIMIT 1";
        PreparedStatement ps = null;
        ResultSet rs = null;
        int tailleChamp;
        String nomChamp;
        try {

            // The connection belongs to the Hibernate session and is not closed here.
            ps = session.connection().prepareStatement(req);

            rs = ps.executeQuery();
            ResultSetMetaData rsmd =rs.getMetaData();
            int nbCol = rsmd.getColumnCount();

            // The list is only created when at least one column is reported.
            if (nbCol > 0) {
                las = new ArrayList<ChampDescriptor>();
                for(int col=1;col<=nbCol;col++) {
                    // getPrecision gives the declared size, for example 50 for a varchar(50)
                    // column.
                    tailleChamp = rsmd.getPrecision(col);
                    // getColumnLabel returns the column alias if the query gives one, otherwise
                    // the column name.
                    nomChamp = rsmd.getColumnLabel(col);
                    ChampDescriptor champ = new ChampDescriptor();
                    champ.setNom ( nomChamp );
                    champ.setTaille ( tailleChamp );
                    las.add( champ);
                }
            }
            rs.close();
            ps.close();

        } catch (HibernateException e) {

            // Exceptions are printed and not rethrown, so a failure while reading columns returns
            // the ChampDescriptor entries collected before it.
            e.printStackTrace();
        }catch (SQLException e) {

            e.printStackTrace();
        }
        try {
            // This second close also covers the paths where an exception skipped the first one;
            // under JDBC, closing an already closed ResultSet or Statement does nothing.
            if (rs != null) rs.close();
            if (ps != null) ps.close();
        }catch(SQLException e) {
            e.printStackTrace();
        }
        // The result is null on an invalid name or an SQL error, and a list with one ChampDescriptor per
        // column otherwise.
        return las;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Annuairetype> getAnnuaireTypeParModele(Integer modele) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // Types of the given modele come sorted by compteur ascending.
        String hql = "from Annuairetype where modele = :modele order by compteur asc";
        Query query = session.createQuery(hql);
        query.setInteger("modele", modele);
        List<Annuairetype> annuairesType = query.list();
        return annuairesType;
    }

    @Override
    public Annuairetype getAnnuaireTypeParId(Integer idAnnuaireType) {
        // get returns null when the id is unknown.
        return (Annuairetype) getHibernateTemplate().get(Annuairetype.class, idAnnuaireType);
    }

    @Override
    public void saveAnnuaireType(Annuairetype annuaire) {
        // saveOrUpdate inserts when the instance has no saved identifier and updates it otherwise.
        getHibernateTemplate().saveOrUpdate(annuaire);
    }

    @Override
    public void deleteAnnuaireSelectionCollection(Set<Annuaireselection> col) {
        // deleteAll removes each element of the set, which must hold persistent or detached
        // instances.
        getHibernateTemplate().deleteAll(col);
    }

    @Override
    public void deleteAnnuaireType(Annuairetype annuaire) {
        getHibernateTemplate().delete(annuaire);
    }

    @Override
    public List<Annuairetype> getAnnuaireType() {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        String hql = "from Annuairetype";
        Query query = session.createQuery(hql);
        // There is no order by clause, so the row order is whatever the database returns.
        return query.list();
    }

    
    
    
}
