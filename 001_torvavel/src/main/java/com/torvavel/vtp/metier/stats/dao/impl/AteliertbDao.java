/*
 * Stores and queries Ateliertb, Editiontb and Backupsql records, and writes CSV exports straight
 * from SQL result sets. Saves, merges, deletes and id loads use the HibernateTemplate. Filtered
 * lists use Criteria or HQL on the current session, so a session must be bound to the calling
 * context. Most edition lists follow one pattern: an owner filter that is skipped when the user id
 * is null or 0, in three of them widened to public rows, with the newest editiondate first.
 * genereCSV takes SQL text and column labels from a parameter map, runs them over the session's
 * JDBC connection and writes semicolon-separated UTF-8 lines for typeTableau 70 or 102.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Backupsql;
import com.torvavel.vtp.metier.stats.Editiontb;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;
import com.torvavel.vtp.metier.stats.dao.IAteliertbDao;
import com.torvavel.vtp.metier.util.DateUtil;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AteliertbDao extends HibernateDaoSupport implements IAteliertbDao {

	/**
	 * Supprime un atelier
	 * 
	 * @param ateliertb
	 */
	@Override
	public void deleteAteliertb(final Ateliertb ateliertb) {
		getHibernateTemplate().delete(ateliertb);
	}

	/**
	 * Supprime une edition
	 * 
	 * @param editiontb
	 */
	@Override
	public void deleteEditiontb(final Editiontb editiontb) {
		getHibernateTemplate().delete(editiontb);
	}

	/**
	 * Recupere tous les ateliers d'un utilisateur
	 * 
	 * @param userID
	 *            utilisateur
	 * @return
	 */
	@Override
	public List<Ateliertb> getAteliersParUser(final Integer userID) {

		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria criteria = session.createCriteria(Ateliertb.class);

		final Criterion userEq = Restrictions.eq("idmotpasse", userID);
		criteria.add(userEq);
		// Ordered by tableau ascending; with only the owner filter, every ateliertb of the user is
		// returned.
		criteria.addOrder(Order.asc("tableau"));
		return criteria.list();
	}
	
	/**
	 * Recupere tous les ateliers d'un utilisateur par type
	 * 
	 * @param userID
	 *            utilisateur
	 * @return
	 */
	@Override
	public List<Ateliertb> getAteliersParUserEtType(final Integer userID, final Integer type) {

		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria criteria = session.createCriteria(Ateliertb.class);

		final Criterion userEq = Restrictions.eq("idmotpasse", userID);
		final Criterion typeEq = Restrictions.eq("typetableau", type);
		criteria.add(userEq);
		// The owner and type restrictions are ANDed.
		criteria.add(typeEq);
		criteria.addOrder(Order.asc("tableau"));
		return criteria.list();
	}

	/**
	 * Recupere les ateliers planifie par user
	 */
	@Override
	public List<Ateliertb> getAteliersPlanifieParUser(final Integer userID, final String orderBy, final boolean asc) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria criteria = session.createCriteria(Ateliertb.class);
		final Criterion userEq = Restrictions.eq("idmotpasse", userID);
		final Criterion freqEq = Restrictions.eq("frequence", -1);
		criteria.add(userEq);
		// not(eq) drops rows whose frequence is -1. A row whose frequence is NULL also drops out,
		// because NOT (NULL = -1) is not true in SQL.
		criteria.add(Restrictions.not(freqEq));
		// orderBy must be a mapped property name of Ateliertb, not a column name; Hibernate
		// rejects an unknown property when the query is built.
		if (asc)
			criteria.addOrder(Order.asc(orderBy));
		else
			criteria.addOrder(Order.desc(orderBy));
		return criteria.list();
	}

	@Override
	public List<Editiontb> getEditionParUser(final Integer userID) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria criteria = session.createCriteria(Editiontb.class);

		// A null or 0 userID applies no owner filter, so every edition is returned.
		if (userID != null && userID != 0) {
			final Criterion userEq = Restrictions.eq("idmotpasse", userID);
			criteria.add(userEq);
		}

		criteria.addOrder(Order.desc("editiondate"));
		return criteria.list();
	}
	
	@Override
	public List<Editiontb> getEditionParUserAvecPublicSansJson(final Integer userID) {

		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria criteria = session.createCriteria(Editiontb.class);

		final Criterion publictb = Restrictions.eq("publictb", 1);
		final Criterion notJson = Restrictions.ne("typetableau", 500);
		// The ne(500) restriction is added in every case, so even the unfiltered list leaves out
		// typetableau 500. A NULL typetableau also fails the comparison and is left out.
		criteria.add(notJson);		
		
		if (userID != null && userID != 0) {
			final Criterion userEq = Restrictions.eq("idmotpasse", userID);
			// With a user, a row qualifies if it belongs to the user or has publictb = 1. Without
			// one, ownership is not checked at all.
			final Criterion or = Restrictions.or(userEq, publictb);
			criteria.add(or);
		}

		criteria.addOrder(Order.desc("editiondate"));
		return criteria.list();
	}

	@Override
	public List<Editiontb> getEditionParUserAvecPublic(final Integer userID) {

		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria criteria = session.createCriteria(Editiontb.class);

		final Criterion publictb = Restrictions.eq("publictb", 1);

		// For example, user 7 gets rows with idmotpasse 7 plus every row with publictb 1. A null
		// or 0 id returns every edition.
		if (userID != null && userID != 0) {
			final Criterion userEq = Restrictions.eq("idmotpasse", userID);
			final Criterion or = Restrictions.or(userEq, publictb);
			criteria.add(or);
		}

		criteria.addOrder(Order.desc("editiondate"));
		return criteria.list();
	}

	@Override
	public List<Editiontb> getEditionParUserAvecPublicAvecFiltreDate(final Integer userID, final Date deb, final Date fin) {

		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria criteria = session.createCriteria(Editiontb.class);

		final Criterion publictb = Restrictions.eq("publictb", 1);

		if (userID != null && userID != 0) {
			final Criterion userEq = Restrictions.eq("idmotpasse", userID);
			final Criterion or = Restrictions.or(userEq, publictb);
			criteria.add(or);
		}

		// Both date bounds are inclusive (ge and le). Either may be null to leave that side of the
		// range open.
		if (deb != null) {
			final Criterion debc = Restrictions.ge("editiondate", deb);
			criteria.add(debc);
		}
		if (fin != null) {
			final Criterion finc = Restrictions.le("editiondate", fin);
			criteria.add(finc);
		}

		criteria.addOrder(Order.desc("editiondate"));
		return criteria.list();
	}

	@Override
	public List<Editiontb> getToutesEditions() {
		return getHibernateTemplate().loadAll(Editiontb.class);
	}

	@Override
	public List<Editiontb> getEditionParIdAteliertbEtMode(final Integer idAteliertb, final Integer mode) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria criteria = session.createCriteria(Editiontb.class);
		final Criterion atelierEq = Restrictions.eq("idateliertb", idAteliertb);
		final Criterion modeEq = Restrictions.eq("modeedition", mode);

		criteria.add(atelierEq);
		criteria.add(modeEq);
		// The raw list from Criteria is returned unchecked as List<Editiontb>.
		final List liste = criteria.list();
		return liste;
	}

	@Override
	public List<Editiontb> getEditionParTypeTableau(final Integer typeTableau) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria criteria = session.createCriteria(Editiontb.class);
		final Criterion typeEq = Restrictions.eq("typetableau", typeTableau);
		criteria.add(typeEq);
		final List liste = criteria.list();
		return liste;
	}

	@Override
	public void deleteAllEditiontbByIdTbAndMode(final Integer idTb, final Integer mode) {

		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final StringBuilder hqlQuery = new StringBuilder();
		// A bulk HQL delete runs directly in the database. Editiontb instances already loaded in
		// this session are not removed from it or updated.
		hqlQuery.append("delete from Editiontb where idateliertb= :idTb AND modeedition= :mode");

		final Query query = session.createQuery(hqlQuery.toString());
		query.setInteger("idTb", idTb);
		query.setInteger("mode", mode);

		query.executeUpdate();

	}

	@Override
	public void deleteEditiontbByIdTbModeAndFilename(final Integer idTb, final String filename, final int mode) {

		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final StringBuilder hqlQuery = new StringBuilder();
		// Same bulk delete, narrowed further to rows whose fichier equals filename exactly.
		hqlQuery.append("delete from Editiontb where idateliertb= :idTb AND modeedition= :mode " + "AND fichier = :filename ");

		final Query query = session.createQuery(hqlQuery.toString());
		query.setInteger("idTb", idTb);
		query.setInteger("mode", mode);
		query.setString("filename", filename);

		query.executeUpdate();
	}

	@Override
	public void saveEditiontb(final Editiontb editiontb) {
		getHibernateTemplate().saveOrUpdate(editiontb);
	}

	@Override
	public Ateliertb getAteliertbParId(final Integer id) {
		// load can return an uninitialised proxy without querying. A missing id only fails, with
		// ObjectNotFoundException, on first property access.
		return (Ateliertb) getHibernateTemplate().load(Ateliertb.class, id);
	}

	@Override
	public Editiontb getEditiontbParId(final Integer id) {
		final Editiontb editiontb = (Editiontb) getHibernateTemplate().load(Editiontb.class, id);
		// Reading a property initialises the proxy while the session is still open. The returned
		// edition can then be read after the session ends, and a missing id fails here instead of
		// later.
		editiontb.getFichier();
		return editiontb;
	}

	@Override
	public void mergeAteliertb(final Ateliertb ateliertb) {
		getHibernateTemplate().merge(ateliertb);
	}

	@Override
	public void saveAteliertb(final Ateliertb ateliertb) {
		getHibernateTemplate().saveOrUpdate(ateliertb);
	}

	/**
	 * recupere le Backupsql du tableau
	 * 
	 * @param typeTableau
	 */
	private Backupsql getBackupsqlParTableau(final Integer typeTableau) {
		final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		final Criteria criteria = session.createCriteria(Backupsql.class);
		final Criterion tabEq = Restrictions.eq("tableau", typeTableau);

		criteria.add(tabEq);
		// No ordering is set, so when several rows share a tableau, which one comes first is left
		// to the database.
		final List liste = criteria.list();

		if (liste != null && liste.size() > 0) {

			return (Backupsql) liste.iterator().next();
		} else
			return null;
	}

	/**
	 * save backupsql du tableau
	 * 
	 * @param req
	 * @param typeTableau
	 */
	@Override
	public void saveBackupSql(final String req, final Integer typeTableau) {

		Backupsql backupsql = getBackupsqlParTableau(typeTableau);

		if (backupsql != null) {
			// The found row is persistent in the current session, so the new req is written at
			// flush by dirty checking without an explicit update call.
			backupsql.setReq(req);
		} else {
			backupsql = new Backupsql();
			backupsql.setTableau(typeTableau);
			backupsql.setReq(req);
			// Only a newly created row needs an explicit save.
			getHibernateTemplate().save(backupsql);
		}

	}
	
	@Override
	public List<Ateliertb> getAteliers() {
		return getHibernateTemplate().loadAll(Ateliertb.class);
	}

	@Override
	public void genereCSV(final int typeTableau, final OutputStream os, final Map<String, Object> params, Locale locale) throws SQLException {

		// The locale only affects date and time formatting in the typeTableau 102 branch.
		if (locale == null)
			locale = Locale.getDefault();

		OutputStreamWriter osw = new OutputStreamWriter(os);

		try {
			// This replaces the default-charset writer. If UTF-8 were unsupported, the earlier
			// writer with the platform charset would be kept.
			osw = new OutputStreamWriter(os, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		final PrintWriter pw = new PrintWriter(osw);
		// The byte order mark written first lets readers such as spreadsheet programs detect
		// UTF-8.
		pw.print('\ufeff'); // BOM UTF-8

		// Any typeTableau other than 70 or 102 writes only the byte order mark before the writer
		// is closed.
		if (typeTableau == 70) {
			// TABLEAU ADMIN CUMUL
			final String requete1 = (String) params.get("requete1");
			final String requete2 = (String) params.get("requete2"); // Peut etre NULL
			final String niveauSelected = (String) params.get("Niveau");
			final String idNivConcerne = (String) params.get("champConcerne"); // Peut etre NULL
			ResultSet rs1 = null;
			final Session session = getSessionFactory().getCurrentSession();
			PreparedStatement ps = null;

			final String label1 = (String) params.get("label1");
			final String label2 = (String) params.get("label2");
			final String label3 = (String) params.get("labelPoste");
			final String label4 = (String) params.get("labelNom");
			final String label5 = (String) params.get("labelPrenom");
			final String label6 = (String) params.get("labelComm");
			final String label7 = (String) params.get("labelDuree");
			final String label8 = (String) params.get("labelCout");
			final String label9 = (String) params.get("labelDureeMoy");
			final String label10 = (String) params.get("labelCoutMoy");

			final String label11 = (String) params.get("labelcoutfixe");
			final String label12 = (String) params.get("labelHT");
			final String label13 = (String) params.get("labelTTC");

			// TTC decides the extra trailing columns. Null adds none, true adds a tax-inclusive
			// total and false adds a pre-tax total; the fixed-cost column comes before it when
			// FIXE is set.
			final Boolean TTC = (Boolean) params.get("TTC");
			Double TVA = (Double) params.get("tva");

			if (TVA == null)
				TVA = 0.0;

			final Boolean FIXE = (Boolean) params.get("FIXE");
			Double coutfixe = (Double) params.get("coutfixe");

			// coutfixe becomes 0 when it is absent or FIXE is false, so it adds nothing to the
			// totals. FIXE is unboxed here when coutfixe is present, and again below whenever TTC
			// is non-null, so it must be supplied in those cases.
			if (coutfixe == null || !FIXE)
				coutfixe = 0.0;

			// With no requete2, requete1 itself returns the detail rows. Otherwise requete1 lists
			// the groups and requete2 runs once per group.
			if (requete2 == null) { // UN SEUL NIVEAU DE REGROUPEMENT

				// label2 is left out because this layout has only one grouping column.
				String labels = label1 + ";" + label3 + ";" + label4 + ";" + label5 + ";" + label6 + ";" + label7 + ";" + label8 + ";" + label9
						+ ";" + label10;

				if (TTC != null) {
					if (FIXE)
						labels += ";" + label11;
					if (TTC)
						labels += ";" + label13;
					else
						labels += ";" + label12;
				}

				pw.println(labels);

				ResultSet rs2 = null;
				PreparedStatement ps2 = null;

				// requete1 must return the columns poste, nom, prenom, comm, dureeconv and cout
				// read below.
				ps2 = session.connection().prepareStatement(requete1);
				rs2 = ps2.executeQuery();
				String ligne = null;

				while (rs2.next()) {

					String poste = rs2.getString("poste");
					if (poste == null)
						poste = "";

					String nom = rs2.getString("nom");
					if (nom == null)
						nom = "";

					String prenom = rs2.getString("prenom");
					if (prenom == null)
						prenom = "";

					final long comm = rs2.getLong("comm");
					final int duree = rs2.getInt("dureeconv");
					final float cout = rs2.getFloat("cout");

					int dureemoy = 0;
					float coutmoy = 0.0F;

					// When comm is 0, both averages stay 0 and no division happens. duree / comm
					// is integer division before rounding, so duree 125 over comm 2 gives 62.
					if (comm > 0) {
						dureemoy = Math.round(duree / comm);
						coutmoy = cout / comm;
					}

					// getNumberInstance uses the JVM default locale, not the locale parameter, so
					// the decimal separator follows the default. Under a French default, 12.5
					// prints as 12,5.
					final NumberFormat nf = NumberFormat.getNumberInstance();

					// CONSTRUCTION LIGNE A INSERER FINALE
					ligne = niveauSelected + ";" + poste + ";" + nom + ";" + prenom + ";" + comm + ";" + AbonnesCumul.formaterDuree(duree) + ";"
							+ nf.format(cout) + ";" + AbonnesCumul.formaterDuree(dureemoy) + ";" + nf.format(coutmoy);

					if (TTC != null) {
						if (FIXE)
							ligne += ";" + nf.format(coutfixe);
						if (TTC)
							ligne += ";" + nf.format((cout + coutfixe) * (1 + TVA / 100));
						else
							ligne += ";" + nf.format(cout + coutfixe);
					}

					if (ligne != null) {
						pw.println(ligne);
					}
				}

				if (rs2 != null) {
					rs2.close();
				}

				if (ps2 != null) {
					ps2.close();
				}

			} else { // 2 NIVEAUX DE REGROUPEMENT

				String labels = label1 + ";" + label2 + ";" + label3 + ";" + label4 + ";" + label5 + ";" + label6 + ";" + label7 + ";" + label8
						+ ";" + label9 + ";" + label10;

				if (TTC != null) {
					if (FIXE)
						labels += ";" + label11;
					if (TTC)
						labels += ";" + label13;
					else
						labels += ";" + label12;
				}

				pw.println(labels);

				// Each row of requete1 must carry the column named by champConcerne, holding the
				// group id, and a libelle column.
				ps = session.connection().prepareStatement(requete1);
				rs1 = ps.executeQuery();

				while (rs1.next()) {

					final String idNiv = rs1.getString(idNivConcerne);
					final String niv1Label = rs1.getString("libelle");

					ResultSet rs2 = null;
					PreparedStatement ps2 = null;

					ps2 = session.connection().prepareStatement(requete2);
					// l'identifiant du niveau est lie a chaque parametre '?' de la requete
					final int nbParams = ps2.getParameterMetaData().getParameterCount();
					// Every placeholder gets the same group id. requete2 may therefore use it
					// several times but cannot take any other parameter.
					for (int i = 1; i <= nbParams; i++) {
						ps2.setString(i, idNiv);
					}
					// A fresh statement is prepared, run and closed for each group.
					rs2 = ps2.executeQuery();
					String ligne = null;

					while (rs2.next()) {

						String poste = rs2.getString("poste");
						if (poste == null)
							poste = "";

						String nom = rs2.getString("nom");
						if (nom == null)
							nom = "";

						String prenom = rs2.getString("prenom");
						if (prenom == null)
							prenom = "";

						final long comm = rs2.getLong("comm");
						final int duree = rs2.getInt("dureeconv");
						final float cout = rs2.getFloat("cout");

						int dureemoy = 0;
						float coutmoy = 0.0F;

						if (comm > 0) {
							dureemoy = Math.round(duree / comm);
							coutmoy = cout / comm;
						}

						final NumberFormat nf = NumberFormat.getNumberInstance();

						// CONSTRUCTION LIGNE A INSERER FINALE
						ligne = niveauSelected + ";" + niv1Label + ";" + poste + ";" + nom + ";" + prenom + ";" + comm + ";"
								+ AbonnesCumul.formaterDuree(duree) + ";" + nf.format(cout) + ";" + AbonnesCumul.formaterDuree(dureemoy) + ";"
								+ nf.format(coutmoy);

						if (TTC != null) {
							if (FIXE)
								ligne += ";" + nf.format(coutfixe);
							if (TTC)
								ligne += ";" + nf.format((cout + coutfixe) * (1 + TVA / 100));
							else
								ligne += ";" + nf.format(cout + coutfixe);
						}

						if (ligne != null) {
							pw.println(ligne);
						}
					}

					if (rs2 != null) {
						rs2.close();
					}

					if (ps2 != null) {
						ps2.close();
					}
				}

				if (rs1 != null) {
					rs1.close();
				}

				if (ps != null) {
					ps.close();
				}
			}
		}
		// ************************** TABLEAU ZOOM DETAIL - DETAIL APPEL
		else if (typeTableau == 102) {

			// The caller supplies both the SQL and the header line. The query must return every
			// column read in the loop below.
			final String requete = (String) params.get("requete");
			ResultSet rs = null;
			final Session session = getSessionFactory().getCurrentSession();
			PreparedStatement ps = null;

			ps = session.connection().prepareStatement(requete);
			rs = ps.executeQuery();

			final String header = (String) params.get("header");
			// The result set's fetch size is printed to standard output for diagnosis only; it
			// does not change the export.
			System.out.println("************** A NOTER QUE LE FETCH SIZE = " + rs.getFetchSize());
			pw.println(header);
			String ligne = null;

			// The date part uses the short style of the given locale, and the time part comes from
			// DateUtil for the same locale.
			final DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);

			while (rs.next()) {

				final String postesip = rs.getString("postesip");
				final Timestamp date1 = rs.getTimestamp("date1");
				final String ncomp = rs.getString("ncomp");
				final int conversation = rs.getInt("conversation");
				final int sourceacqtic = rs.getInt("sourceacqtic");
				final double moslq = rs.getDouble("moslq");
				final double moscq = rs.getDouble("moscq");
				final int rtd = rs.getInt("rtd");
				final int esd = rs.getInt("esd");
				final int sowd = rs.getInt("sowd");
				final int iaj = rs.getInt("iaj");
				final int maj = rs.getInt("maj");
				final int jba = rs.getInt("jba");
				final int jbr = rs.getInt("jbr");
				final int jbn = rs.getInt("jbn");
				final int jbm = rs.getInt("jbm");
				final int jbx = rs.getInt("jbx");
				final double nlr = rs.getDouble("nlr");
				final double jdr = rs.getDouble("jdr");
				final double bld = rs.getDouble("bld");
				final double bd = rs.getDouble("bd");
				final double gld = rs.getDouble("gld");
				final double gd = rs.getDouble("gd");
				final double gmin = rs.getDouble("gmin");
				final double sl = rs.getDouble("sl");
				final double nl = rs.getDouble("nl");
				final double rerl = rs.getDouble("rerl");
				final int flux = rs.getInt("flux");
				String ncomplib = rs.getString("ncomplib");
				final int idcle = rs.getInt("idcle");
				final double rlq = rs.getDouble("rlq");
				final double rcq = rs.getDouble("rcq");
				final String localaddr = rs.getString("localaddr");
				final String remoteaddr = rs.getString("remoteaddr");
				final String pd = rs.getString("pd");

				if (ncomplib == null)
					ncomplib = "";

				ligne = null;

				final String date = df.format(date1) + " " + DateUtil.getHeureFormatParLocale(date1, locale);

				// Columns are written in a different order from the one they are read in: postesip
				// and the date come first, then the measures, with ncomplib, ncomp, conversation,
				// sourceacqtic and idcle last. The header supplied in params must follow this
				// order.
				ligne = postesip + ";" + date + ";" + moslq + ";" + moscq + ";" + rtd + ";" + esd + ";" + sowd + ";" + iaj + ";" + maj + ";" + jba
						+ ";" + jbr + ";" + jbn + ";" + jbm + ";" + jbx + ";" + nlr + ";" + jdr + ";" + bld + ";" + bd + ";" + gld + ";" + gd
						+ ";" + gmin + ";" + sl + ";" + nl + ";" + rerl + ";" + flux + ";" + rlq + ";" + rcq + ";" + localaddr + ";" + remoteaddr
						+ ";" + pd + ";" + ncomplib + ";" + ncomp + ";" + conversation + ";" + sourceacqtic + ";" + idcle;

				if (ligne != null) {
					pw.println(ligne);
				}
			}

			if (rs != null) {
				rs.close();
			}

			if (ps != null) {
				ps.close();
			}

		}

		// Closing the PrintWriter also closes the OutputStreamWriter and the caller's stream, so
		// os cannot be written to afterwards.
		pw.close();

	}

	

}
