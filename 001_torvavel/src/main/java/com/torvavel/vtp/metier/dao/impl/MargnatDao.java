/*
 * Reads and writes Margnat and MargnatLight records for one site and operator pair through
 * Hibernate. Read methods build a Criteria on the current session and filter on
 * parop.pk.sourceacqsite and parop.pk.operateur, or on the flat sourceacqsite and operateur
 * columns of MargnatLight, sometimes adding a tarif alias and an order. Single-entity writes go
 * through HibernateTemplate, while bulk deletes run the HQL constants with executeUpdate. Every
 * method reads getCurrentSession, so callers need a session bound to the current context, usually
 * an open transaction.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Margnat;
import com.torvavel.vtp.metier.MargnatLight;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.dao.IMargnatDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MargnatDao extends HibernateDaoSupport implements IMargnatDao {

    /**
     * Deletes, for one site and operator, only rows whose numero has exactly five characters and
     * lies between the two bounds inclusive; "12345" is deleted, while "1234" and "60001" are
     * kept.
     */
    private static final String DELETE_ZABPQ = "delete from Margnat m where m.parop.pk.sourceacqsite = :sourceAcqSite and m.parop.pk.operateur = :operateur and length(m.numero) = 5 and m.numero >= :zabpqInf and m.numero <= :zabpqSup";

    /**
     * The bounds are bound with setString; only numeros of their length (five characters) are
     * compared, so the string ordering of numero follows numeric order.
     */
    private static final String ZABPQINF = "10000";

    /**
     * Inclusive upper bound: "60000" itself is matched by the <= test.
     */
    private static final String ZABPQSUP = "60000";


    /**
     * Removes every Margnat of the pair whatever its numero, so it also covers the rows matched by
     * DELETE_ZABPQ.
     */
    private static final String DELETE_MARGNAT = "delete from Margnat m where m.parop.pk.sourceacqsite = :sourceAcqSite and m.parop.pk.operateur = :operateur ";

    /**
     * Returns all rows of the pair; orderBy is used directly as a Criteria property path, and a
     * null or blank value leaves the order to the database.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Margnat> getListMargantParParop(ParopPK pk, String orderBy, boolean asc) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Margnat.class);

        Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
        Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());

        Criterion et = Restrictions.and(sourceEq, operateurEq);

        if (orderBy != null && orderBy.trim().length() > 0) {

            // A path such as "tarif.libelle" only resolves once the association has the alias
            // "tarif", so the join is created just for that case.
            if (orderBy.contains("tarif.")) {
                c.createAlias("tarif", "tarif");
            }

            if (asc == true)
                c.addOrder(Order.asc(orderBy));
            else
                c.addOrder(Order.desc(orderBy));
        }

        c.add(et);
        List<Margnat> result = (List<Margnat>) c.list();

        return result;
    }

    /**
     * Filters on operateur only, so rows from every source site of that operator are returned.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<MargnatLight> getListMargnatLightParOperateur(Integer operateur) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(MargnatLight.class);

        Criterion operateurEq = Restrictions.eq("operateur", operateur);
        c.add(operateurEq);
        List<MargnatLight> result = (List<MargnatLight>) c.list();
        return result;
    }

    /**
     * Adds optional text filters to the pair filter; for zonet " ab " the trimmed "ab" keeps a row
     * whose tarif libelle contains "AB" anywhere or whose tarif zonet starts with "ab", ignoring
     * case, and numero is matched as a case-insensitive prefix.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Margnat> getListMargantParParop(ParopPK pk, String numero, String zonet, String orderBy, boolean asc) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Margnat.class);

        Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
        Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());

        Criterion et = Restrictions.and(sourceEq, operateurEq);

        // Records whether the tarif alias already exists so the ordering step does not create it a
        // second time on the same Criteria.
        boolean isAliasTarif = false;
        if (zonet != null && !zonet.trim().isEmpty()) {
            // createAlias joins as an inner join by default, so rows without a tarif drop out as
            // soon as zonet is given.
            c.createAlias("tarif", "tarif");
            Criterion cTarifLibelle = Restrictions.ilike("tarif.libelle", zonet.trim(), MatchMode.ANYWHERE);
            Criterion cTarifZonet = Restrictions.ilike("tarif.zonet", zonet.trim(), MatchMode.START);
            Criterion ou = Restrictions.or(cTarifLibelle, cTarifZonet);
            c.add(ou);
            isAliasTarif = true;
        }
        if (numero != null && !numero.trim().isEmpty()) {
            Criterion cNumero = Restrictions.ilike("numero", numero.trim(), MatchMode.START);
            c.add(cNumero);
        }

        if (orderBy != null && orderBy.trim().length() > 0) {

            if (!isAliasTarif && orderBy.contains("tarif."))
                c.createAlias("tarif", "tarif");

            if (asc == true)
                c.addOrder(Order.asc(orderBy));
            else
                c.addOrder(Order.desc(orderBy));
        }
        c.add(et);
        List<Margnat> result = (List<Margnat>) c.list();

        return result;
    }

    @Override
    public void mergeMargant(Margnat m) {
        // merge copies the state of m onto the persistent instance; the returned instance is not
        // kept, so m itself stays as it was.
        this.getHibernateTemplate().merge(m);

    }

    @Override
    public void saveMargnat(Margnat m) {
        this.getHibernateTemplate().save(m);
    }

    @Override
    public void supprimerMargnat(Margnat m) {

        this.getHibernateTemplate().delete(m);
    }

    /**
     * Bulk HQL delete goes straight to the database without updating entities already loaded in
     * the session.
     */
    @Override
    public void supprimerZABPQParOperateurSite(Integer operateur, Integer sourceAcqSite) {
        this.getHibernateTemplate().getSessionFactory().getCurrentSession()
                .createQuery(DELETE_ZABPQ).
                        setInteger("sourceAcqSite", sourceAcqSite).
                        setInteger("operateur", operateur).
                        setString("zabpqInf", ZABPQINF).
                        setString("zabpqSup", ZABPQSUP).
                        executeUpdate();

    }

    @Override
    public void supprimerMargnatParOperateurSite(Integer operateur, Integer sourceAcqSite) {
        this.getHibernateTemplate().getSessionFactory().getCurrentSession()
                .createQuery(DELETE_MARGNAT).
                        setInteger("sourceAcqSite", sourceAcqSite).
                        setInteger("operateur", operateur).
                        executeUpdate();

    }


    /**
     * Returns a list because nothing here enforces one row per numero, site and operator; no match
     * gives an empty list.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Margnat> getMargnatParNumeroOperateurSite(String numero, Integer sourceSiteId, Integer IdOperateur) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Margnat.class);

        Criterion numEq = Restrictions.eq("numero", numero);
        Criterion opEq = Restrictions.eq("parop.pk.operateur", IdOperateur);
        Criterion siteEq = Restrictions.eq("parop.pk.sourceacqsite", sourceSiteId);

        Criterion temp = Restrictions.and(numEq, opEq);
        Criterion where = Restrictions.and(temp, siteEq);
        c.add(where);
        
        return c.list();
    }

    /**
     * Loads all rows of the pair with no database order and sorts in memory only when orderBy
     * equals "tarif.libelle" ignoring case; any other orderBy returns the list unsorted.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Margnat> getListMargnatParParopOrderBy(ParopPK pk, String orderBy, boolean asc) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Margnat.class);

        Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
        Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());

        Criterion et = Restrictions.and(sourceEq, operateurEq);

        c.add(et);
        List<Margnat> p = (List<Margnat>) c.list();
        // tri en memoire sur le libelle du tarif
        if ("tarif.libelle".equalsIgnoreCase(orderBy)) {
            Comparator<Margnat> co = new Comparator() {

                // Case-insensitive comparison of tarif libelles; every row sorted here needs a
                // tarif with a libelle.
                public int compareLibelle(Margnat o1, Margnat o2) {
                    int i = o1.getTarif().getLibelle().compareToIgnoreCase(o2.getTarif().getLibelle());
                    return i;
                }

                @Override
                public int compare(Object o, Object o1) {
                    return compareLibelle((Margnat) o, (Margnat) o1);
                }
            };

            if (asc == true) {
                Collections.sort(p, co);
            } else {
                // Descending order is the ascending sort reversed, so ["b", "A", "c"] becomes A,
                // b, c and then c, b, A; rows with equal libelles also come out in reversed order.
                Collections.sort(p, co);
                p = inverser(p);
            }
        }
        return (List<Margnat>) p;
    }


    /**
     * Builds a new list in reverse order and leaves the list it is given untouched.
     */
    private ArrayList<Margnat> inverser(List<Margnat> l) {
        ArrayList<Margnat> result = new ArrayList<>();
        for (int i = l.size() - 1; i >= 0; i--) {
            result.add(l.get(i));
        }
        return result;
    }

    /**
     * Returns the first matching MargnatLight, or null when none matches; if several match, which
     * one comes first is up to the database.
     */
    @Override
    @SuppressWarnings("unchecked")
    public MargnatLight getMargnatLightParNumeroEtParop(String numero, Integer source, Integer operateur) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(MargnatLight.class);

        Criterion crit = Restrictions.eq("numero", numero);
        Criterion sourceEq = Restrictions.eq("sourceacqsite", source);
        Criterion operateurEq = Restrictions.eq("operateur", operateur);

        c.add(crit);
        c.add(sourceEq);
        c.add(operateurEq);

        List<MargnatLight> all = (List<MargnatLight>) c.list();

        if (all != null && all.size() > 0) {
            Iterator<MargnatLight> iterator = all.iterator();
            return iterator.next();
        }
        return null;
    }


    /**
     * Same lookup as the light version but on Margnat, filtering through the parop key path.
     */
    @Override
    public Margnat getMargnatParNumeroEtParop(String numero, ParopPK pk) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Margnat.class);

        Criterion crit = Restrictions.eq("numero", numero);
        Criterion sourceEq = Restrictions.eq("parop.pk.sourceacqsite", pk.getSourceacqsite());
        Criterion operateurEq = Restrictions.eq("parop.pk.operateur", pk.getOperateur());

        c.add(crit);
        c.add(sourceEq);
        c.add(operateurEq);

        List<Margnat> all = c.list();

        if (all != null && all.size() > 0) {
            Iterator<Margnat> iterator = all.iterator();
            return iterator.next();
        }
        return null;
    }

    // requete SQL directe sur la table margnat
    @Override
    public Set<String> getListNumeros() throws SQLException {
        // Runs plain SQL on the session's JDBC connection, which is not closed here because the
        // session owns it; numeros of every site and operator are collected, and the HashSet also
        // drops duplicates.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();


        String requete = "select distinct numero from vtp_config.margnat";

        Set<String> retour = new HashSet<>();
        Connection c = session.connection();

        // Try-with-resources closes the result set and the statement, even when reading a row
        // throws.
        try (PreparedStatement pstmt = c.prepareStatement(requete);
                ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                String numero = rs.getString(1);
                retour.add(numero);
            }
        }

        return retour;
    }

    /**
     * Counts the rows of the pair with HQL iterate; the count(*) value is cast to Long and
     * unboxed, and the two ids are concatenated into the query text.
     */
    @Override
    public long getNombreMargnatParOpSite(ParopPK pk){

        return  (Long) this.getHibernateTemplate().iterate("select count(*) from Margnat where operateur="+pk.getOperateur()+" and sourceacqsite="+pk.getSourceacqsite()).next();
    }
}
