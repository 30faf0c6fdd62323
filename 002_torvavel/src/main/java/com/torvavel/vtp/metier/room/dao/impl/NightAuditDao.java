package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.room.NightAudit;
import com.torvavel.vtp.metier.room.dao.INightAuditDao;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * DAO of the night audit export: one line per room of the establishment occupied by a guest
 * (corridor rooms left out), with its extension and SDA. NightAudit is not an entity, the rows are
 * filled by alias; the query runs on the current session.
 */
public class NightAuditDao extends HibernateDaoSupport implements INightAuditDao {

	@SuppressWarnings("unchecked")
	@Override
	public List<NightAudit> getNightAuditParIdEtablissement(Integer idEtab) {
		// getCurrentSession needs a session bound to the calling thread, so the caller must run
		// inside a transaction.
		Session session = this.getSessionFactory().getCurrentSession();
		StringBuilder sql = new StringBuilder();
		// Column aliases must match the NightAudit property names; datedeb is formatted as
		// DD-MM-YYYY text.
		sql.append(" select abonnes.nom as nom, abonnes.prenom as prenom, chambre.chambre as chambre, to_char(abonnes.datedeb, 'DD-MM-YYYY') as datedeb,");
		sql.append(" chambre.poste as poste, sda.sda as sda, sda.code as code, chambre.idniv1 as idniv1");
		// The inner join keeps only rooms with a guest; the left join also keeps rooms with no
		// SDA. A room with several SDAs gives one line per SDA.
		sql.append(" from vtp_room.abonnes inner join vtp_room.chambre on (abonnes.compteur=chambre.idabonnes) left join vtp_room.sda on (sda.idchambre = chambre.compteur)");
		// couloir = 0 leaves the corridor rooms out.
		sql.append(" where chambre.couloir = 0 and chambre.idetablissement = :idEtab ORDER BY abonnes.nom, abonnes.prenom");

		// code is typed INTEGER to fit NightAudit.code; the other scalars keep the database type,
		// which must fit the String setters.
		return session.createSQLQuery(sql.toString()).addScalar("nom")
		.addScalar("prenom").addScalar("chambre").addScalar("datedeb").addScalar("poste").addScalar("sda").addScalar("code", Hibernate.INTEGER).addScalar("idniv1")
		.setParameter("idEtab", idEtab, Hibernate.INTEGER)
		.setResultTransformer(Transformers.aliasToBean(NightAudit.class))
		.list();
	}
}
