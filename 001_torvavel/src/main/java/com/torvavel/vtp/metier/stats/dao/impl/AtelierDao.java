/*
 * Reads and writes Atelier records through Spring's Hibernate support. Simple save, merge, delete
 * and load calls go through the HibernateTemplate. The filtered lookups build HQL on the session
 * factory's current session, so they need a session already bound to the calling context. Those
 * lookups combine the owner column idmotpasse with the mode1, tableau, defaut and favoris flags.
 * One method skips the mapping and reads the atelier table's column layout straight from JDBC
 * metadata.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.dao.IAtelierDao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AtelierDao extends HibernateDaoSupport implements IAtelierDao {

	/**
	 * Supprime un atelier
	 * 
	 * @param atelier
	 */
	@Override
	public void deleteAtelier(final Atelier atelier) {
		getHibernateTemplate().delete(atelier);
	}

	/**
	 * Modifie un atelier deja enregistre
	 * 
	 * @param atelier
	 */
	@Override
	public void mergeAtelier(final Atelier atelier) {
		// merge copies the given state onto a managed instance, and the managed copy it returns is
		// not kept, so the argument itself stays detached.
		getHibernateTemplate().merge(atelier);
	}

	/**
	 * Enregistre un atelier
	 * 
	 * @param atelier
	 */
	@Override
	public void saveAtelier(final Atelier atelier) {
		// saveOrUpdate inserts a transient atelier and updates one that already has an identifier,
		// so this covers both new and detached records.
		getHibernateTemplate().saveOrUpdate(atelier);

	}

	@Override
	/**
	 * liste des ateliers
	 */
	public List<Atelier> getAtelier() {
		// loadAll applies no filter and no ordering.
		return getHibernateTemplate().loadAll(Atelier.class);
	}

	@Override
	/**
	 * Recupere un atelier par Id
	 */
	public Atelier getAtelierParId(final Integer id) {

		// get returns null when no row has this id, rather than a lazy proxy.
		return (Atelier) getHibernateTemplate().get(Atelier.class, id);
	}

	@Override
	/**
	 * Recupere l'atelier par defaut par idMotPasse et mode1
	 */
	public Atelier getAtelierParDefautEtIdMotPasseEtMode1(final Integer idMotPasse, final Integer mode1) {
		final Session session = getSessionFactory().getCurrentSession();
		final String hql = "FROM Atelier WHERE defaut = 1 AND idmotpasse = :idmotpasse AND mode1 = :mode1 AND favoris = 0";
		final Query query = session.createQuery(hql);
		// setInteger takes a primitive int, so a null idMotPasse or mode1 throws while unboxing
		// before any query runs.
		query.setInteger("idmotpasse", idMotPasse);
		query.setInteger("mode1", mode1);
		// uniqueResult gives null when nothing matches and throws if more than one default,
		// non-favourite row exists for this owner and mode1.
		return (Atelier) query.uniqueResult();
	}

	@Override
	public List<Atelier> getAtelierParIdMotPasseEtMode1(final Integer idMotPasse, final Integer mode1, final Integer tableau) {
		final Session session = getSessionFactory().getCurrentSession();

		// All three filters are ANDed with favoris = 0, so favourite rows never appear in this
		// list.
		final String hql = "FROM Atelier WHERE idmotpasse = :idmotpasse AND mode1 = :mode1 AND tableau = :tableau AND favoris = 0";
		final Query query = session.createQuery(hql);
		query.setInteger("idmotpasse", idMotPasse);
		query.setInteger("mode1", mode1);
		query.setInteger("tableau", tableau);
		return query.list();
	}

	@Override
	public Atelier getAtelierParTableauEtMode1(final Integer tableau, final Integer mode1) {
		final Session session = getSessionFactory().getCurrentSession();
		// Unlike the lookup by owner, this one keeps only defaut = 0 rows and ignores favoris; the
		// same null-or-throw rule applies to the single result.
		final String hql = "FROM Atelier WHERE defaut = 0 AND tableau = :tableau AND mode1 = :mode1";
		final Query query = session.createQuery(hql);
		query.setInteger("tableau", tableau);
		query.setInteger("mode1", mode1);
		return (Atelier) query.uniqueResult();
	}

	@Override
	public List<Atelier> getAtelierParIdMotPasse(final Integer idMotPasse) {
		final Session session = getSessionFactory().getCurrentSession();
		// mode1 is fixed at 0 here, whatever mode the caller works in.
		final String hql = "FROM Atelier WHERE idmotpasse = :idmotpasse AND mode1 = 0";
		final Query query = session.createQuery(hql);
		query.setInteger("idmotpasse", idMotPasse);
		return query.list();
	}

	/**
	 * Recupere la structure des colonnes de la table atelier
	 * 
	 * @return les colonnes indexees par leur nom
	 */
	@Override
	public Map<String, ChampDescriptor> getAtelierStructureColonne() {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Map<String, ChampDescriptor> colonnes = null;
		// Only the metadata is read, so LIMIT 1 keeps the fetch small and an empty table still
		// reports its columns.
		final String req = "Select * from vtp_stats.atelier LIMIT 1";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			try {
				// The statement uses the session's own JDBC connection; only the statement and
				// result set are closed below, and the connection stays with the session.
				ps = session.connection().prepareStatement(req);
				try {
					rs = ps.executeQuery();
					final ResultSetMetaData rsmd = rs.getMetaData();
					final int nbCol = rsmd.getColumnCount();
					// colonnes stays null when there are no columns or when either exception is
					// caught, so callers get null rather than an empty map.
					if (nbCol > 0) {
						colonnes = new HashMap<String, ChampDescriptor>();
						// JDBC column indexes start at 1. The map is keyed by column label, so a
						// repeated label keeps only the last column.
						for (int col = 1; col <= nbCol; col++) {
							final int tailleChamp = rsmd.getPrecision(col);
							final String nomChamp = rsmd.getColumnLabel(col);
							final int typeChamp = rsmd.getColumnType(col);
							final String typeChampJava = rsmd.getColumnClassName(col);
							final ChampDescriptor colonne = new ChampDescriptor();
							colonne.setNom(nomChamp);
							colonne.setTaille(tailleChamp);
							colonne.setType(typeChamp);
							colonne.setTypeJava(typeChampJava);
							colonnes.put(nomChamp, colonne);
						}
					}
				} finally {
					// The nested finally blocks close the result set before its statement, even
					// when reading the metadata throws.
					if (rs != null) {
						rs.close();
					}
				}
			} finally {
				if (ps != null) {
					ps.close();
				}
			}
		} catch (final HibernateException e) {
			e.printStackTrace();
		} catch (final SQLException e) {
			e.printStackTrace();
		}
		return colonnes;
	}
}
