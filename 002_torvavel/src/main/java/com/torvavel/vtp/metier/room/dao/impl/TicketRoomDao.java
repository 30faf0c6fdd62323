/*
 * Persists call tickets (TicketRoom) and computes per-subscriber totals over the unbilled ones,
 * those with facture = 0. Cost and duration sums feed getSoldeAbonnes, which subtracts the
 * TVA-weighted cost from the subscriber's acompte plus credit read from AbonnesRoom. The two cumul
 * methods bypass HQL and run SQL on the session's JDBC connection against the vtp_room tables,
 * with an optional caller-supplied SQL condition. mergeTicketRoomParIdAbonnes moves tickets from
 * one subscriber to another in a single bulk update.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.room.TicketRoom;
import com.torvavel.vtp.metier.room.dao.ITicketRoomDao;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.cumul.FactureCumul;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support for
 * TicketRoom entities.
 */
public class TicketRoomDao extends HibernateDaoSupport implements ITicketRoomDao {

    public void deleteTicketRoom(TicketRoom t) {
        getHibernateTemplate().delete(t);
    }

    public void mergeTicketRoom(TicketRoom t) {
        getHibernateTemplate().merge(t);
    }

    public void saveTicketRoom(TicketRoom t) {
        // saveOrUpdate inserts a transient ticket and updates one that already has an identifier.
        getHibernateTemplate().saveOrUpdate(t);
    }

    @SuppressWarnings("unchecked")
    public List<TicketRoom> getTicketRoomByAbonne(Integer idAbonnes) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        StringBuilder hqlQuery = new StringBuilder();
        hqlQuery.append("from TicketRoom t");
        // The fetch join loads each ticket's subscriber in the same query; results are unbilled
        // tickets, oldest date1 first, capped at 10000 rows.
        hqlQuery.append(" inner join fetch t.abonnes");
        hqlQuery.append(" where t.abonnes.compteur=" + idAbonnes);
        hqlQuery.append(" and t.facture=0");
        hqlQuery.append(" order by t.date1");
        hqlQuery.append(" asc");
        Query query = session.createQuery(hqlQuery.toString());
        query.setMaxResults(10000);
        return query.list();
    }

    public long getNombreTicketAbonnes(Integer idAbonnes) {
        // A count query always yields exactly one row, so next() is safe here.
        return (Long) getHibernateTemplate().iterate("select count(*) from TicketRoom t where t.abonnes.compteur=" + idAbonnes + " and t.facture=0").next();
    }

    public double getCoutCommunications(Integer sourceacqtic,Integer idAbonnes,Double tva) {
        // The summed cost is multiplied by tva: a sum of 10.0 with tva 1.2 gives 12.0. SUM over no
        // matching rows yields null, which is mapped to 0.
        Iterator res = getHibernateTemplate().iterate("select (sum(t.coutmaj)*"+tva+") as coutCom from TicketRoom as t where t.sourceacqtic="+sourceacqtic+" AND t.abonnes.compteur="+idAbonnes+" AND t.facture=0");
        if (res!=null && res.hasNext()) {
            Object objRes = res.next();
            if (objRes!=null)
                return (Double) objRes;
            else
                return 0;
        }
        else return 0;
    }

    public long getDureeConversation(Integer sourceacqtic,Integer idAbonnes) {
        // Same null-to-zero handling as the cost sum: with no unbilled tickets the result is 0,
        // not null.
        Iterator res = getHibernateTemplate().iterate("select sum(t.duree) as duree from TicketRoom as t where t.sourceacqtic="+sourceacqtic+" AND t.abonnes.compteur="+idAbonnes+" AND t.facture=0");
        if (res!=null && res.hasNext()) {
            Object objRes = res.next();
            if (objRes!=null)
                return (Long) objRes;
            else
                return 0;
        }
        else return 0;
    }

    public TicketRoom getPlusVieuxTicket() {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(TicketRoom.class);
        // Oldest ticket by date1 across all subscribers and sources; null when the table is empty.
        c.addOrder(Order.asc("date1"));
        c.setMaxResults(1);
        List<Ticket> l = c.list();
        if (l.size()>0)
            return (TicketRoom) c.list().iterator().next();
        else return null;
    }

    public long getNombreTicketEnBase() {
        // Counts every ticket, billed or not.
        return (Long) getHibernateTemplate().iterate("select count(*) from TicketRoom").next();
    }

    public double getSumCout(Integer sourceacqtic,Integer idAbonnes) {
        // Same sum as getCoutCommunications without the tva factor; null from an empty SUM becomes
        // 0.
        Object sum = getHibernateTemplate().iterate("select sum(t.coutmaj) from TicketRoom as t where t.sourceacqtic="+sourceacqtic+" AND t.abonnes.compteur="+idAbonnes+" AND t.facture=0").next();
        return sum != null ? (Double) sum : 0;
    }


    public Double getSoldeAbonnes(Integer sourceacqtic,Integer idAbonnes,Double tva) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // Balance = acompte + credit - weighted cost, e.g. acompte 20.0, credit 5.0, cost 12.0
        // gives 13.0.
        double coutCom = getCoutCommunications(sourceacqtic,idAbonnes,tva);
        String hql = "select acompte,credit from AbonnesRoom where compteur=:idAbonnes";
        Object[] res = (Object[]) session.createQuery(hql).setInteger("idAbonnes", idAbonnes).uniqueResult();
        double acompte = (Double) res[0];
        double credit = (Double) res[1];
        return acompte+credit-coutCom;
    }

    public FactureCumul getCumulParAbonnes(Integer idAbonnes, String conditionPeriode) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        List<Object[]> objTicket = new ArrayList<Object[]>();
        try {
            Connection c = session.connection();
            // An aggregate with no GROUP BY always returns one row; with no tickets COUNT is 0,
            // and the SUMs are SQL NULL, which getInt and getDouble read as 0.
            String requete = "SELECT Count(postetic) AS Tcomm, Sum(duree) AS Tduree, Sum(coutmaj) AS Tcoutmaj FROM vtp_room.ticket WHERE idabonnes = "+idAbonnes+" AND facture = 0";
            if (conditionPeriode!=null)
                requete+=" AND "+conditionPeriode;
            PreparedStatement pstmt = c.prepareStatement(requete);
            try {
                ResultSet rs = pstmt.executeQuery();
                if(!rs.next())
                    return null;
                else {
                    FactureCumul f = new FactureCumul();
                    f.setComm(rs.getInt("Tcomm"));
                    f.setCoutMaj(rs.getDouble("Tcoutmaj"));
                    f.setDuree((int) rs.getInt("Tduree"));
                    return f;
                }
            } finally {
                // Closing the statement also closes its ResultSet under JDBC, on both return
                // paths.
                pstmt.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public FactureCumul getCumulParGroupe(String groupe, String conditionPeriode) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        List<Object[]> objTicket = new ArrayList<Object[]>();
        try {
            Connection c = session.connection();
            String requete = "SELECT groupe, Count(postetic) AS Tcomm, Sum(duree) AS Tduree, Sum(coutmaj) AS Tcoutmaj FROM vtp_room.abonnes inner join vtp_room.ticket ON ticket.idabonnes = abonnes.compteur WHERE groupe = ? AND facture = 0 ";
            if (conditionPeriode!=null)
                requete+=" AND "+conditionPeriode;
            // With groupe filtered to one value, the GROUP BY yields zero or one row; a group with
            // no unbilled tickets returns null rather than zero totals as in getCumulParAbonnes.
            requete+=" GROUP BY groupe";
            PreparedStatement pstmt = c.prepareStatement(requete);
            try {
                pstmt.setString(1, groupe);
                ResultSet rs = pstmt.executeQuery();
                if(!rs.next())
                    return null;
                else {
                    FactureCumul f = new FactureCumul();
                    f.setComm(rs.getInt("Tcomm"));
                    f.setCoutMaj(rs.getDouble("Tcoutmaj"));
                    f.setDuree((int) rs.getInt("Tduree"));
                    f.setGroupe(rs.getString("groupe"));
                    return f;
                }
            } finally {
                pstmt.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void mergeTicketRoomParIdAbonnes(Integer idAbonnesOld, Integer idAbonnesNew) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        String hql = "update TicketRoom set abonnes.compteur=:idAbonnesNew where abonnes.compteur = :idAbonnesOld";
        // Bulk HQL update across all of the old subscriber's tickets, billed or not; it runs
        // directly in the database and does not refresh TicketRoom instances already loaded in the
        // session.
        session.createQuery(hql).setInteger("idAbonnesOld", idAbonnesOld).setInteger("idAbonnesNew", idAbonnesNew).executeUpdate();
    }


}
