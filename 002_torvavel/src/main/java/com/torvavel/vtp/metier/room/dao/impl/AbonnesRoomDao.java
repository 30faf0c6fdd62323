/*
 * Implements IAbonnesRoomDao on Spring's HibernateDaoSupport, persisting AbonnesRoom records and
 * querying them mostly through Chambre, whose abonnes association is what links a subscriber to
 * the room it occupies. Save, merge, delete and get by id go through the HibernateTemplate, while
 * the query methods use getCurrentSession, so callers must already have a session bound to the
 * thread. Establishment scoping is done through c.etablissement.compteur when a query starts from
 * Chambre, and through the idetablissement column of AbonnesRoom otherwise. Two methods work in
 * SQL on the vtp_room tables: one over the raw JDBC connection, one mapped onto NightAudit beans.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.NightAudit;
import com.torvavel.vtp.metier.room.dao.IAbonnesRoomDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AbonnesRoomDao extends HibernateDaoSupport implements IAbonnesRoomDao {

	@Override
	public void deleteAbonnesRoom(AbonnesRoom abonnesRoom) {
		getHibernateTemplate().delete(abonnesRoom);
	}

	@Override
	public void mergeAbonnesRoom(AbonnesRoom abonnesRoom) {
		getHibernateTemplate().merge(abonnesRoom);
	}

	@Override
	public void saveAbonnesRoom(AbonnesRoom abonnesRoom) {
		getHibernateTemplate().save(abonnesRoom);
	}

	/**
	 * Lists each distinct, non-null, non-empty group name among subscribers attached to a room of
	 * the establishment, sorted ascending; because the query starts from Chambre, subscribers with
	 * no room are not seen.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> getAbonnesRoomGroupe(Integer idEtab) {
		Session s = getHibernateTemplate().getSessionFactory().getCurrentSession();

		String hql = "select distinct a.groupe from Chambre c "
		+"inner join c.abonnes a "
		+"where a.groupe is not null and c.etablissement.compteur = :idEtab "
		+"and a.groupe <> '' "
		+"order by a.groupe asc";
		Query q = s.createQuery(hql).setInteger("idEtab", idEtab);
		
		List l = q.list();
		return l;
	}

	/**
	 * Starting from Chambre keeps only subscribers occupying a room, and distinct removes repeats
	 * when one subscriber is linked to several rooms.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<AbonnesRoom> getAbonnesRoomParGroupe(String grp, Integer idEtab) {
		Session s = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "select distinct a from Chambre c inner join c.abonnes a "
		+ "where c.etablissement.compteur = :idEtab and a.groupe = :grp";
		Query q = s.createQuery(hql);
		q.setString("grp", grp);
		q.setInteger("idEtab", idEtab);
		List l = q.list();
		return l;
	}

	@Override
	public AbonnesRoom getAbonnesRoomParId(Integer id) {
		return (AbonnesRoom) getHibernateTemplate().get(AbonnesRoom.class, id);
	}

	/**
	 * Reads distinct (datereveil, heurereveil) pairs of group members with reveilhorsgrp = 0 and a
	 * non-empty hour; setMaxResults(1) keeps uniqueResult from throwing when members hold
	 * different pairs, so one unordered pair is returned, or null when none matches.
	 */
	@Override
	public Object[] getDateHeureReveilParGroupe(String groupe, Integer idEtb) {
		String hql = "select distinct a.datereveil,a.heurereveil from Chambre c "
		+ "inner join c.abonnes a "
		+ "where a.groupe = :groupe and (a.heurereveil is not null and a.heurereveil<>'') "
		+ "and a.reveilhorsgrp = 0 and c.etablissement.compteur = :idEtb" ;
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		return (Object[])session.createQuery(hql).setString("groupe", groupe)
		.setInteger("idEtb", idEtb).setMaxResults(1)
		.uniqueResult();
	}

	/**
	 * Copies the given wake-up date and hour onto each group member with reveilhorsgrp = 0 in the
	 * establishment and merges each one; members with another reveilhorsgrp value keep their own
	 * values.
	 */
	@Override
	public void mergeAbonneRoomDateHeureReveilParGrp(String groupe, Date dre,
			String ere, Integer idEtb) {

		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hqlSelect = "select distinct a from Chambre c inner join c.abonnes a where a.groupe = :groupe "
			+ "and a.reveilhorsgrp = 0 and c.etablissement.compteur = :idEtb";
		@SuppressWarnings("unchecked")
		List<AbonnesRoom> l = session.createQuery(hqlSelect).setString("groupe", groupe).setInteger("idEtb", idEtb).list();
		for (AbonnesRoom abo : l) {
			// The date is stored as a java.sql.Timestamp built from its millisecond value and a
			// null date clears it, while the hour string is copied as given, null included.
			if (dre != null)
				abo.setDatereveil(new java.sql.Timestamp(dre.getTime()));
			else
				abo.setDatereveil(null);
			abo.setHeurereveil(ere);
			mergeAbonnesRoom(abo);
		}
	}

	/**
	 * Returns the first Chambre whose abonnes has this compteur; the query sets no order, so if
	 * several rooms match, which one comes back is not fixed, and null is returned when none does.
	 */
	@Override
	public Chambre getChambresOuCabinesOccupeesParAbonnes(Integer idAbonnes) {
		
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		Criteria c = session.createCriteria(Chambre.class);
		Criterion libre = Restrictions.isNotNull("abonnes");
		Criterion abn = Restrictions.eq("abonnes.compteur", idAbonnes);

		c.add(libre);
		c.add(abn);
		List results = c.list();
		if (results != null && results.size() > 0) {
			return (Chambre) results.iterator().next();
		} else {
			return null;
		}
	}

	
	@Override
	public long getNombreAbonnesEnBase() {
		// count(*) yields a single Long, so iterate().next() always has one value to unbox.
		return (Long) getHibernateTemplate().iterate("select count(*) from AbonnesRoom").next();
	}

	/**
	 * Runs SQL on the session's JDBC connection to find the subscriber no room points to (LEFT
	 * OUTER JOIN with c.idabonnes NULL) with the earliest datedeb, then loads it by id.
	 */
	@Override
	public AbonnesRoom getPlusVieilleAbonnesParti() {
		AbonnesRoom abonnes = null;
		Session session;
		session = getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		String requeteIdAbonnes = "select a.compteur as id from vtp_room.Abonnes a LEFT OUTER JOIN vtp_room.Chambre c "
				+ " ON (a.compteur = c.idabonnes) where c.idabonnes is NULL order by a.datedeb asc LIMIT 1";
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The nested finally blocks close the ResultSet and then the statement, even on the early
		// return; a HibernateException or SQLException is printed and ends in null, the same
		// result as no match.
		try {
			try {
				ps = session.connection().prepareStatement(requeteIdAbonnes);
				try {
					rs = ps.executeQuery();
					if (rs.next()) {
						Integer id = rs.getInt("id"); 
						abonnes = getAbonnesRoomParId(id);
						return abonnes;
					}
				} finally {
					if (rs!=null)
						rs.close();
				}
			} finally {
				if (ps!=null)
					ps.close();
			}
		} catch (HibernateException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AbonnesRoom> getAbonnesParNom(String nom, Integer idEtablissement, Timestamp dateDeb, Timestamp dateFin, String orderBy, boolean asc) {
		Session s = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		// The left join fetch with "c is null" keeps only subscribers whose chambres collection is
		// empty, matched by a case-insensitive prefix on nom.
		String hql  = "select distinct(a) from AbonnesRoom a left join fetch a.chambres c ";
		hql += "where c is null and  a.idetablissement = :idetablissement and upper(a.nom) like upper(:nom) ";

		// Le tri est concaténé à la requête : seul un nom de propriété est accepté
		if (orderBy == null || !orderBy.matches("[A-Za-z_][A-Za-z0-9_.]*"))
			orderBy = "compteur";

		// The chosen property is the first sort key and compteur breaks ties; for example orderBy
		// "nom" with asc false gives "order by a.nom desc,a.compteur".
		if (asc)
			hql += " order by a." + orderBy + " asc,a.compteur";
    	else
    		hql += " order by a." + orderBy +" desc,a.compteur";

		// nom gets a trailing % to match as a prefix; a null nom becomes the text "null%".
		List<AbonnesRoom> l = s.createQuery(hql).setInteger("idetablissement", idEtablissement)
				.setString("nom",nom+"%").list();
		return l;
	}

	/**
	 * Native SQL giving one row per room of the establishment with couloir = 0 that has a
	 * subscriber, with its name, room, start date as DD-MM-YYYY, poste and, through the left join,
	 * the room's sda and code or null. Each addScalar alias is mapped by aliasToBean to a
	 * NightAudit property, so a new column needs both a scalar and a matching setter; code is read
	 * as an integer.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<NightAudit> getAbonnesNightAuditParEtablissement(Integer idEtab) {
		Session session = this.getSessionFactory().getCurrentSession();
		StringBuilder hql = new StringBuilder();
		hql.append(" select nom as nom, prenom as prenom, chambre.chambre as chambre, to_char(datedeb, 'DD-MM-YYYY') as datedeb, chambre.poste as poste, sda.sda as sda, sda.code as code");
		hql.append(" from vtp_room.abonnes inner join vtp_room.chambre on (abonnes.compteur=chambre.idabonnes) left join vtp_room.sda on (sda.idchambre = chambre.compteur)");
		hql.append(" where chambre.couloir = 0 and chambre.idetablissement = :idEtab ORDER BY Nom, Prenom");
		
		
		return session.createSQLQuery(hql.toString()).addScalar("nom")
		.addScalar("prenom").addScalar("chambre").addScalar("datedeb").addScalar("poste").addScalar("sda").addScalar("code", Hibernate.INTEGER)
		.setParameter("idEtab", idEtab, Hibernate.INTEGER)
		.setResultTransformer(Transformers.aliasToBean(NightAudit.class))
		.list();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AbonnesRoom> getHistoriqueAbonnesPartiParNom(String nom, Integer idEtablissement, Integer limite) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		StringBuilder hql = new StringBuilder();
		hql.append("select distinct a from AbonnesRoom a");
		hql.append(" left outer join fetch a.chambres c");
		hql.append(" where c.abonnes is null and  a.idetablissement = :idetablissement and upper(a.nom) like upper(:nom)");
		hql.append(" order by a.nom asc,a.prenom asc,a.datefin asc");
		// limite caps the number of rows read; a null value reads them all.
		Query query = session.createQuery(hql.toString()).setInteger("idetablissement", idEtablissement)
				.setString("nom",nom+"%");
		// limite counts rows before the per-name reduction below, so fewer subscribers than limite
		// can be returned.
		if (limite != null)
			query.setMaxResults(limite);
		
		List<AbonnesRoom> abos = query.list();
		List<AbonnesRoom> historiqueAbos = new ArrayList<AbonnesRoom>();
		
		
		// Rows come sorted by nom, prenom, datefin, so the last row of each name run has the
		// latest datefin; the previous subscriber is added when the pair changes and the final one
		// after the loop. For example X/Y (datefin 2019), X/Y (2021), Z/W keeps the 2021 X/Y and
		// Z/W.
		AbonnesRoom lastAbo = null;
		for (AbonnesRoom abo : abos) {

			if (lastAbo != null && (!lastAbo.getNom().equals(abo.getNom()) || !lastAbo.getPrenom().equals(abo.getPrenom())) ) {
				historiqueAbos.add(lastAbo);
			}
			lastAbo = abo;
			// A null prenom is set to an empty string on the entity itself, so the next comparison
			// calls equals on a non-null value.
			if (lastAbo.getPrenom() == null)
				lastAbo.setPrenom("");
				
		}
		if (lastAbo != null) {
			historiqueAbos.add(lastAbo);
		}
		
		return historiqueAbos;
	}

	/**
	 * uniqueResult gives null when no subscriber of the establishment has this dossier id, and
	 * throws if more than one does.
	 */
	@Override
	public AbonnesRoom getAbonnesRoomParIdDossier(String iddossier, Integer idetab) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from AbonnesRoom where iddossier=:iddossier and idetablissement=:idetab";
		Query query = session.createQuery(hql);
		query.setString("iddossier", iddossier);
		query.setInteger("idetab", idetab);
		return (AbonnesRoom) query.uniqueResult();
	}
	
	/**
	 * Retourner la liste des Abonnés associé à l'établissement donnée.
	 *
	 * @param idEtb l'identifiant de l'établissement
	 * @return la liste des abonnés associé à l'établissement donnée
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<AbonnesRoom> getAbonnesRoomParEtablissement(Integer idEtb) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from AbonnesRoom where idetablissement=:idetab";
		Query query = session.createQuery(hql);
		query.setInteger("idetab", idEtb);
		return query.list();
	}

	
	/**
	 * Same lookup shape as by dossier id: null when nothing matches, an exception when several do.
	 */
	@Override
	public AbonnesRoom getAbonnesRoomParLoginWifi(String loginWifi, Integer idetab) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from AbonnesRoom where loginwifi=:loginwifi and idetablissement=:idetab";
		Query query = session.createQuery(hql);
		query.setString("loginwifi", loginWifi);
		query.setInteger("idetab", idetab);
		return (AbonnesRoom) query.uniqueResult();
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public List<AbonnesRoom> getAbonnesRoomAvecWifiParIdEtab(Integer idetab) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from AbonnesRoom where loginwifi is not null and idetablissement=:idetab";
		Query query = session.createQuery(hql);
		query.setInteger("idetab", idetab);
		return query.list();
	}

	/**
	 * Depuis à chambre, on vérifie si un autre abonnés a la possiblité d'allumer la TV dans la même chambre.
	 * C'est le cas de deux postes acceptant la TV activée dans une même chambre. On rage à la chambre 2001 
	 * et 2002 par exemple. 
	 * 
	 * @param chambre la chambre à vérifier
	 * @return l'abonnés ou null
	 */
	@SuppressWarnings("unchecked")
	@Override
	public AbonnesRoom getAbonnesAvecTVActiveDansChambreAvecMuliPosteTV(Chambre chambre) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
	
		
		// Looks for another subscriber in a room of the same establishment with cabine = 0, tv =
		// 1, couloir = 0 and the same postetv, whose etattv is 1, leaving out the given room's own
		// subscriber by compteur. The given chambre must have a postetv, an establishment and a
		// subscriber, since each is read to bind the parameters; the first match is returned.
		String hqlQuery = "select c.abonnes from Chambre as c "
			 + "left join fetch c.abonnes.chambres "
			 + "where c.cabine=0 and c.tv=1 and c.couloir = 0 and c.postetv = :postetv "
			 + "and c.etablissement.compteur = :idEtb and c.abonnes.compteur <> :aboCpt and c.abonnes.etattv = 1";
		Query query = session.createQuery(hqlQuery);
		query.setString("postetv", chambre.getPostetv());
		query.setInteger("idEtb", chambre.getEtablissement().getCompteur());
		query.setInteger("aboCpt", chambre.getAbonnes().getCompteur());			
		List<AbonnesRoom> abos = query.list();

		if (abos!=null && abos.size()>0)
			return (AbonnesRoom) abos.get(0);
		
		return null;
	}
}
