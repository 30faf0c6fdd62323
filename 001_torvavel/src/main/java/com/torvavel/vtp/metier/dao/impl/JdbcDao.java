/*
 * Runs raw SQL through the JDBC connection behind a Hibernate session, mostly to inspect and
 * change a PostgreSQL schema. Most methods use the session bound to the current context, so they
 * take part in the caller's transaction; the "AvecNouvelleSession" methods open, commit and close
 * their own session instead. getTableColonneStructure reads column metadata from a one-row SELECT,
 * and creerChamp, setChampLongueur, dropColonne and dropTableSiChampNonPresent look a column up in
 * that map before they issue ALTER or DROP. isSchemaExiste and isTableExiste query the
 * pg_namespace and pg_tables catalogs and guard creerTable and dropTable.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.dao.IJdbcDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Ce service permet d'utiliser la même connexion sur Hibernate et JDBC
 */
public class JdbcDao extends HibernateDaoSupport implements IJdbcDao {
 
    public static enum TestCol {
        TAILLE,
        TYPE
    }

    /**
     * Runs a query on the current session's connection and hands back the live ResultSet, so the
     * caller must read and close it. The statement is left open on success because closing a JDBC
     * Statement also closes its ResultSet.
     */
    public ResultSet executeRequete(String requete) {
        Session session = getSessionFactory().getCurrentSession();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            try {
                ps = session.connection().prepareStatement(requete);
                rs = ps.executeQuery();
            } finally {
                // rs is still null only when executeQuery threw, so the statement is closed only
                // on that failure path.
                if (ps != null && rs == null) {
                    ps.close();
                }
            }
        } catch (HibernateException e) {
            e.printStackTrace();
            throw e;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new HibernateException(e);
        }
        return rs;
    }

    /**
     * Quelque soit la table selectionnée, on a besoin de connaitre la structure
     * et la taille de ses champs: nom, type, longueur, ....
     * 
     * @param table: nom de la table
     * @return les colonnes et leur longueur 
     */
    public Map<String, ChampDescriptor> getTableColonneStructure(String table){
        Session session = getSessionFactory().getCurrentSession();
        Map<String, ChampDescriptor> colonnes = null;
        // The table name is inserted as given, so a qualified "schema.table" works, as creerChamp
        // passes it. LIMIT 1 keeps the read small, and column metadata is still available when the
        // table has no rows.
        StringBuilder req = new StringBuilder("Select * from ");
        req.append(table);        
        req.append(" LIMIT 1");
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            try {
                ps = session.connection().prepareStatement(req.toString());
                try {
                    rs = ps.executeQuery();
                    ResultSetMetaData rsmd = rs.getMetaData();
                    int nbCol = rsmd.getColumnCount();
                    // The map stays null when there are no columns. Callers get null rather than
                    // an empty map in that case.
                    if (nbCol > 0) {
                        colonnes = new HashMap<String, ChampDescriptor>();
                        for (int col = 1; col <= nbCol; col++) {
                            // For character columns the precision is the declared length, so a
                            // varchar(50) column gives 50. For numeric columns it is the digit
                            // count.
                            int tailleChamp = rsmd.getPrecision(col);
                            // The label is the map key, so if two columns have the same label the
                            // later one replaces the earlier one.
                            String nomChamp = rsmd.getColumnLabel(col);
                            int typeChamp = rsmd.getColumnType(col); 
                            String typeChampJava  = rsmd.getColumnClassName(col);
                            
                            //On cree une nouvelle colone
                            ChampDescriptor colonne = new ChampDescriptor();
                            //On renseigne les attributs
                            colonne.setNom(nomChamp);
                            colonne.setTaille(tailleChamp);
                            colonne.setType(typeChamp);
                            colonne.setTypeJava(typeChampJava);
                            //On la place dans la liste
                            colonnes.put(nomChamp, colonne);                            
                        }
                    }
                } finally {
                    // The nested finally blocks close the result set before its statement, and
                    // each one runs even when an earlier step throws.
                    if (rs != null) {
                        rs.close();
                    }
                }
            } finally {
                if (ps != null) {
                    ps.close();
                }
            }
        } catch (HibernateException e) {
            e.printStackTrace();
            throw e;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new HibernateException(e);
        }
        return colonnes;
    }

    /**
     * Vérifie si le shema existe dans la base
     * 
     * @param schema
     * @return
     */
    public boolean isSchemaExiste(String schema) {
        Session session = getSessionFactory().getCurrentSession();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            try {
                // The cursor is made scrollable because rs.last() below needs one. A forward-only
                // result set would make last() throw.
                ps = session.connection().prepareStatement("SELECT nspname FROM pg_namespace WHERE nspname = ?",ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, schema);
                try {
                    rs = ps.executeQuery();
                    // last() returns true only when the result holds at least one row. Any
                    // matching pg_namespace row therefore means the schema exists, and no rows means
                    // false.
                    if (rs != null && rs.last()) {
                        return true;
                    }
                    return false;
                } finally {
                    if (rs!=null) rs.close();
                }
            } finally {
                if (ps!=null) ps.close();
            }
        } catch (HibernateException e) {
            // Any failure is reported as false, so false means either that the schema is absent or
            // that the check failed.
            e.printStackTrace();
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Vérifie si la table existe dans la base
     * 
     * @param schema
     * @param table
     * @return
     */
    public boolean isTableExiste(String schema, String table) {
        Session session = getSessionFactory().getCurrentSession();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            try {
                // The names are compared exactly with the stored catalog values. pg_tables lists
                // ordinary tables only, not views.
                ps = session.connection().prepareStatement("SELECT tablename FROM pg_tables WHERE schemaname = ? AND tablename=?",ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, schema);
                ps.setString(2, table);
                try {
                    rs = ps.executeQuery();
                    if (rs != null && rs.last()) {
                        return true;
                    }
                    return false;
                } finally {
                    if (rs!=null) rs.close();
                }
            } finally {
                if (ps!=null) ps.close();
            }
        } catch (HibernateException e) {
            // As in isSchemaExiste, an error becomes false, which makes creerTable try the
            // creation and makes dropTable skip the drop.
            e.printStackTrace();
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Permet de verifier si le champ n'est pas present et de le créer
     * 
     * @param table
     * @param champ
     * @throws Exception 
     */
    public void creerChamp(String schema, String table, String champ, String type) throws Exception{
        // Builds "ALTER TABLE schema.table ADD COLUMN champ type". For example,
        // ("public","client","email","varchar(100)") gives "ALTER TABLE public.client ADD COLUMN
        // email varchar(100)".
        StringBuilder sbTable = new StringBuilder(schema);
        sbTable.append(".").append(table);
        StringBuilder sbChamp =  new StringBuilder(champ);
        sbChamp.append(" ").append(type);
        StringBuilder sbReq = new StringBuilder("ALTER TABLE ");
        sbReq.append(sbTable);
        sbReq.append(" ADD COLUMN ");
        sbReq.append(sbChamp);
        Session session = getSessionFactory().getCurrentSession();
        Map<String, ChampDescriptor> mapAbonnes = this.getTableColonneStructure(sbTable.toString());
        // The lookup is an exact key match on the column label, so the ALTER runs only when no
        // column with exactly that label exists.
        ChampDescriptor col = mapAbonnes.get(champ);
        if (col == null) {
            PreparedStatement ps = null;
            try {
                ps = session.connection().prepareStatement(sbReq.toString());
                ps.execute();
            } finally {
                if (ps!=null) ps.close();
            }
        }
    }

    /**
     * requete is the full DDL supplied by the caller. schema and table are used only for the
     * existence check, so they must name the table that the DDL creates for a repeated call to be
     * skipped.
     */
    public void creerTable(String schema, String table, String requete) throws Exception{ 
        Session session = getSessionFactory().getCurrentSession();    
        if (!this.isTableExiste(schema, table)){
            PreparedStatement ps = null;
            try {
                ps = session.connection().prepareStatement(requete);        
                ps.execute();
            } finally {
                if (ps!=null) ps.close();
            }
        }
    }

    /**
     * Modifie le type du champ, sans controle préalable
     * 
     * @param schema
     * @param table
     * @param champ
     * @param type
     * @throws Exception
     */
    public void setChampSansControleSurType( String schema, String table, String champ, String type) throws Exception{
    	// Builds "ALTER TABLE schema.table ALTER COLUMN champ TYPE type" and runs it at once, with
    	// no lookup of the current column type.
    	StringBuilder sbTable = new StringBuilder(schema);
        sbTable.append(".").append(table);
        StringBuilder sbChamp =  new StringBuilder(champ);
        sbChamp.append(" ").append(type);
        StringBuilder sbReq = new StringBuilder("ALTER TABLE ");
        sbReq.append(sbTable);
        sbReq.append(" ALTER COLUMN ");
        sbReq.append(champ);
        sbReq.append(" TYPE ");
        sbReq.append(type);
        Session session = getSessionFactory().getCurrentSession();
        PreparedStatement ps = null;
        try {
            ps = session.connection().prepareStatement(sbReq.toString());
            ps.execute();
        } finally {
            if (ps!=null) ps.close();
        }
    }

    /**
     * Supprimer l'attribut NOT NULL
     *
     * @param schema
     * @param table
     * @param champ
     * @throws Exception
     */
    public void setChampDropNonNull (String schema, String table, String champ) throws Exception{
        setAleterColumn(schema, table, champ, "DROP NOT NULL");
    }

    /**
     * Supprimer l'attribut DEFAULT
     *
     * @param schema
     * @param table
     * @param champ
     * @throws Exception
     */
    public void setChampDropDefault (String schema, String table, String champ) throws Exception{
        setAleterColumn(schema, table, champ, "DROP DEFAULT");
    }

    /**
     * Supprimer l'attribut NOT NULL et DEFAULT
     *
     * @param schema
     * @param table
     * @param champ
     * @throws Exception
     */
    public void setChampDropNonNullEtDefault(String schema, String table, String champ) throws Exception{
        // These are two separate statements in this order. If the DROP NOT NULL fails, its
        // exception stops the DROP DEFAULT from running.
        setAleterColumn(schema, table, champ, "DROP NOT NULL");
        setAleterColumn(schema, table, champ, "DROP DEFAULT");
    }

    /**
     * action is appended as is after the column name. For example,
     * ("public","client","email","DROP DEFAULT") gives "ALTER TABLE public.client ALTER COLUMN
     * email DROP DEFAULT".
     */
    public void setAleterColumn(String schema, String table, String champ, String action) throws Exception{
    	StringBuilder sbTable = new StringBuilder(schema);
        sbTable.append(".").append(table);        
        StringBuilder sbReq = new StringBuilder("ALTER TABLE ");
        sbReq.append(sbTable);
        sbReq.append(" ALTER COLUMN ");
        sbReq.append(champ);
        sbReq.append(" ").append(action);
        Session session = getSessionFactory().getCurrentSession();
        PreparedStatement ps = null;
        try {
            ps = session.connection().prepareStatement(sbReq.toString());
            ps.execute();
        } finally {
            if (ps!=null) ps.close();
        }
    }

    /**
     * Modifie le type du champ existant si sa valeur est inférieure à la longueur demandée
     * 
     * @param table
     * @param champ
     * @throws Exception 
     */
    public void setChampLongueur( String schema, String table, String champ, String type, Integer longueur) throws Exception{
		StringBuilder sbTable = new StringBuilder(schema);
		sbTable.append(".").append(table);
		StringBuilder sbChamp = new StringBuilder(champ);
		sbChamp.append(" ").append(type);
		
		Map<String, ChampDescriptor> mapAbonnes = getTableColonneStructure(sbTable.toString());
		ChampDescriptor col = mapAbonnes.get(champ);
		if (col != null) {
			// The column is only ever widened. With a stored size of 50 and longueur 100, 50 <
			// 100, so the type is changed. With a stored size of 100 or more, nothing happens. A
			// missing column is also left alone.
			if (col.getTaille().compareTo(longueur) < 0) {
				setChampSansControleSurType(schema, table, champ, type);
			}
		}
    }    

    /**
     * Execute la requete
     * 
     * @param requete
     * @return le résultat de PreparedStatement.execute()
     * @throws Exception 
     */
    public boolean execute(String requete) throws Exception{
        PreparedStatement ps = null;
        Session session = getSessionFactory().getCurrentSession();
        try {
            ps = session.connection().prepareStatement(requete);
            return ps.execute();        
        } finally {
            if (ps!=null) ps.close();
        }
    }

    /**
     *  Ajouter une contrainte de type UNIQUE sur la colonne
     *  Si la contrainte existe, elle n'est pas rajoutée
     * 
     * @param schema
     * @param table
     * @param champ
     * @throws Exception
     */
    public void setChampContrainteUnique( String schema, String table, String champ) throws Exception {
        // The constraint is named champ plus "_ukey". For example, champ "email" gives "ALTER
        // TABLE public.client ADD CONSTRAINT email_ukey UNIQUE (email)".
        String nomTable = schema + "." + table;
        String req=new StringBuilder().
                append("ALTER TABLE ").
                append(nomTable).
                append(" ADD CONSTRAINT ").
                append(champ).append("_ukey").
                append(" UNIQUE ").
                append("(").append(champ).append(")").
                toString();
        ResultSet rs = null;
        try {
        	// The lookup filters pg_constraint on the constraint name alone, not on the schema or
        	// table. The lookup and the ALTER each run and commit in their own new session, apart
        	// from the caller's transaction.
        	rs = getResultSetAvecNouvelleSession(new StringBuilder("SELECT conname FROM pg_constraint WHERE  conname LIKE '").append(champ).append("_ukey'").toString());
            if (!rs.next()) executeAvecNouvelleSession(req);            
        } finally {
        	if (rs != null) rs.close();
        }
    }

    /**
     * Runs the query on the current session's connection with no wrapping or cleanup. The returned
     * ResultSet and its statement stay open for the caller to close.
     */
    public ResultSet getResultSet(String requete) throws HibernateException, SQLException {
        Session session = getSessionFactory().getCurrentSession();
        PreparedStatement ps = null;
        ResultSet rs = null;

        ps = session.connection().prepareStatement(requete);
        rs = ps.executeQuery();
        return rs;
    }  
    
    public ResultSet getResultSetAvecNouvelleSession(String requete) throws HibernateException, SQLException{
    	// Opens a separate session and transaction, so the query does not depend on a session
    	// being bound to the current context.
    	Session session = getHibernateTemplate().getSessionFactory().openSession();
        session.beginTransaction();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            try {
                ps = session.connection().prepareStatement(requete);
                rs = ps.executeQuery();
                // The rows are copied into a disconnected CachedRowSet, so the returned data is
                // still readable after the finally blocks close rs, ps and the session.
                CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
                crs.populate(rs);
                session.flush();
                session.clear();
                session.getTransaction().commit();
                return crs;
            } finally {
                if (rs != null) rs.close();
                if (ps != null) ps.close();
            }
        } finally {
            if (session.getTransaction().isActive()) session.getTransaction().rollback();
            session.close();
        }
    }

    /**
     * Execute la requete s'executant dans une nouvelle session
     * 
     * @param requete
     * @return le résultat de PreparedStatement.execute()
     * @throws Exception 
     */
    public boolean executeAvecNouvelleSession(String requete) throws Exception{
        PreparedStatement ps = null;
        Session session = getHibernateTemplate().getSessionFactory().openSession();
        session.beginTransaction();
        try {
            ps = session.connection().prepareStatement(requete);
            return ps.execute();
        } finally {
            session.flush();
            session.clear();       
            session.getTransaction().commit();
            session.close();        
            if (ps!=null) ps.close();
        }
    }

    /**
     * Execute la requete de suppression si la table existe
     * 
     * @param schema
     * @param table
     * @param requete
     * @throws Exception 
     */
    public void dropTable(String schema, String table, String requete) throws Exception{
        // requete is the caller's full DROP statement. It runs only when isTableExiste returns
        // true, so a failed existence check skips the drop.
        Session session = getSessionFactory().getCurrentSession();
        if (isTableExiste(schema, table)) {
            PreparedStatement ps = null;
            try {
                ps = session.connection().prepareStatement(requete);
                ps.execute();
            } finally {
                if (ps!=null) ps.close();
            }
        }
    }

    public void dropTableSiChampNonPresent(String schema, String table, String requete, String champ) throws Exception {
        Session session = getSessionFactory().getCurrentSession();
        StringBuilder sbTable = new StringBuilder(schema);
        sbTable.append(".").append(table);
        // The column list is read only when the table exists, using the qualified name.
        Map<String, ChampDescriptor> mapCol = isTableExiste(schema, table) ? getTableColonneStructure(sbTable.toString()) : null;
        ChampDescriptor col = mapCol != null ? mapCol.get(champ) : null;
        if (isTableExiste(schema, table) && col == null) {
            PreparedStatement ps = null;
            try {
                ps = session.connection().prepareStatement(requete);
                ps.execute();
            } finally {
                if (ps!=null) ps.close();
            }
        }
    }

    /**
     * Permet de deleter la colonne
     * 
     * @param schema
     * @param table
     * @param colonne
     * @throws Exception
     */
    public void dropColonne(String schema, String table, String colonne) throws Exception{
        // Builds "ALTER TABLE schema.table DROP COLUMN colonne". It is executed only when the
        // metadata map holds that exact label, so calling it again for the same column does
        // nothing.
        StringBuilder sbTable = new StringBuilder(schema);
        sbTable.append(".").append(table);
        StringBuilder sbReq = new StringBuilder("ALTER TABLE ");
        sbReq.append(sbTable);
        sbReq.append(" DROP COLUMN ");
        sbReq.append(colonne);
        Session session = getSessionFactory().getCurrentSession();
        Map<String, ChampDescriptor> mapAbonnes = getTableColonneStructure(sbTable.toString());
        ChampDescriptor col = mapAbonnes.get(colonne);
        if (col != null) {
            PreparedStatement ps = null;
            try {
                ps = session.connection().prepareStatement(sbReq.toString());
                ps.execute();
            } finally {
                if (ps!=null) ps.close();
            }
        }
    }

}
