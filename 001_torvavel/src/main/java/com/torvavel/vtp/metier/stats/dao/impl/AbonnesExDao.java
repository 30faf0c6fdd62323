/*
 * Stores and queries Exabonnes records through Hibernate, using Spring's HibernateDaoSupport for
 * the template and the session factory. A record counts as active while apurger is 0:
 * supprimerAbonnesEx only sets that flag, and the bulk purges later delete flagged rows. For an
 * import, setAbonnesExMarquageNonPresent sets nordre to -1 on a source's purgeable rows, and
 * purgerAbonnesExImportAnnuaire flags every row of that source still at -1. The search methods
 * build a Criteria query, then fill display labels on each result by loading the referenced Genre,
 * Fonction, Frais, Langue, Site and Sourceacq entities. Methods that call getCurrentSession need a
 * session already bound to the current context, such as one opened by a surrounding transaction.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Exabonnes;
import com.torvavel.vtp.metier.stats.Fonction;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.Genre;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Langue;
import com.torvavel.vtp.metier.stats.Site;
import com.torvavel.vtp.metier.stats.dao.IAbonnesExDao;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AbonnesExDao extends HibernateDaoSupport implements
		IAbonnesExDao {

	
	@Override
	public void deleteAbonnesEx(Exabonnes a) {
		// Removes the row itself, whereas supprimerAbonnesEx and the bulk purges depend on the
		// apurger flag.
		getHibernateTemplate().delete(a);

	}

	@Override
	public void mergeAbonnesEx(Exabonnes a) {
		// Hibernate's merge copies the state onto a persistent instance and returns that instance;
		// it is discarded here, so the caller's object stays detached.
		getHibernateTemplate().merge(a);

	}

	@Override
	public void saveAbonnesEx(Exabonnes a) {
		// Inserts or updates, depending on whether Hibernate sees the entity as new.
		getHibernateTemplate().saveOrUpdate(a);

	}

	@Override
	public List<Exabonnes> getAbonnesExActifsParSourceAcq(
			Integer souraceacq) {
		Session session = getSessionFactory().getCurrentSession();
		// Active rows of one source: not flagged for purge, and with a first-level id other than
		// "001".
		String hql = "from Exabonnes where sourceacq = :sourceacq and idniv1 <> :idniv1 and apurger = :apurger";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", souraceacq);
		query.setString("idniv1", "001");
		query.setInteger("apurger", 0);

		return (List<Exabonnes>) query.list();
	}

	@Override
	public List<Exabonnes> getAbonnesExActifs() {
		Session session = getSessionFactory().getCurrentSession();
		// Same filter as above but across all sources, ordered by source so that rows of one
		// source are adjacent.
		String hql = "from Exabonnes where apurger = :apurger and idniv1 <> :idniv1 order by sourceacq asc";
		Query query = session.createQuery(hql);
		query.setInteger("apurger", 0);
		query.setString("idniv1", "001");
		return (List<Exabonnes>) query.list();

	}

	@Override
	public void deplacerAbonnesEx(List<Exabonnes> alm, Hierarchique hieSelectionne, Date dateDuJour, boolean faireCaActualiseSuiviComm) {
		
	}

	@Override
	public Exabonnes getAbonnesEx(String nom, String numComp,
			Integer sourceAcq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Only unflagged rows match; when several do, the query has no order, so which one is
		// returned is not fixed, and null is returned when none match.
		String hql = "from Exabonnes where nom = :nom and numcomp = :numcomp and sourceacq = :sourceacq and apurger = :apurger";
		Query query = session.createQuery(hql);
		query.setString("nom",nom);
		query.setString("numcomp",numComp);
		query.setInteger("sourceacq",sourceAcq);
		query.setInteger("apurger",0);
		List<Exabonnes> abonnes = query.list();
		Exabonnes abonne = null;
		if (abonnes != null && !abonnes.isEmpty())
			abonne = (Exabonnes) abonnes.get(0);
		return abonne;
	}

	@Override
	public List<Exabonnes> getAbonnesExParNiveau(String idniv) {
		return null;
	}
	
	@Override
	public Exabonnes getAbonnesExParNumComp(String numcomp, Integer sourceacq) {
		return null;
	}
	
	@Override
	public Exabonnes getAbonnesExParNumCompEtNomEtSource(String numComp,
			String nom, Integer source) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Same matching as getAbonnesEx, with the apurger test written inline instead of bound;
		// returns the first row or null.
		String hql = "from Exabonnes where numcomp = :numcomp and nom = :nom and sourceacq = :sourceacq and apurger = 0";
		Query query = session.createQuery(hql);
		query.setString("numcomp",numComp);
		query.setString("nom",nom);
		query.setInteger("sourceacq",source);
		List l = query.list();
		if(l!=null && l.size()> 0){
			return (Exabonnes)l.iterator().next();
		}
		return null;
	}
	
	@Override
	public List<ChampDescriptor> getAbonnesExStructure() {
		// Reads the table's columns through JDBC metadata: each column gives one ChampDescriptor
		// with its label and precision as size.
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		ArrayList<ChampDescriptor> colonnes = null;

		// One row is enough, because only the metadata is used; an empty table still yields its
		// column list.
		String req = "Select * from vtp_stats.exabonnes limit 1";

		PreparedStatement ps = null;
		try {
			// Borrows the session's own connection, so only the statement is closed below, and
			// closing it also closes its result set.
			ps = session.connection().prepareStatement(req);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int nbCol = rsmd.getColumnCount();
			if (nbCol > 0) {
				colonnes = new ArrayList<ChampDescriptor>();
				for (int col = 1; col <= nbCol; col++) {
					int tailleChamp = rsmd.getPrecision(col);
					String nomChamp = rsmd.getColumnLabel(col);
					ChampDescriptor champ = new ChampDescriptor();
					champ.setNom(nomChamp);
					champ.setTaille(tailleChamp);
					colonnes.add(champ);
				}

			}
		} catch (HibernateException e) {
			e.printStackTrace();
		} catch (SQLException e) {

			e.printStackTrace();
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return colonnes;

	}
	
	@Override
	public List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(
			String idNiv, String numComp, String nom, String prenom) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Exabonnes.class);

		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = critereNiveau(idNiv);

		// Results are ordered by poste.
		c.addOrder(org.hibernate.criterion.Order.asc("poste"));

		String lkNom = null;
		String lkPrenom = null;
		String lkNumComp = null;
		String condition = "";
		// valeurs liees aux parametres de la condition, dans l'ordre
		List<Object> valeurs = new ArrayList<Object>();

		// Each filter applies only when its argument holds more than blanks, but the bound value
		// is not trimmed: nom "dup " becomes "DUP %".
		if (numComp != null && numComp.trim().length() > 0)
			lkNumComp = "  upper(numcomp) like ?";
		if (nom != null && nom.trim().length() > 0)
			lkNom = "  upper(nom) like ?";
		if (prenom != null && prenom.trim().length() > 0)
			lkPrenom = "  upper(prenom) like ?";

		boolean start = false;

		// The condition parts are appended in the order nom, prenom, numcomp, and values are added
		// in the same order so the ? placeholders line up. Example: nom "dup", prenom blank,
		// numComp "12" gives "upper(nom) like ? AND upper(numcomp) like ?" with values "DUP%" and
		// "12%".
		if (lkNom != null) {
			condition += lkNom;
			valeurs.add(nom.toUpperCase() + "%");
			start = true;
		}

		if (lkPrenom != null) {
			if (start) {
				condition += " AND " + lkPrenom;
			} else {
				condition += lkPrenom;
				start = true;
			}
			valeurs.add(prenom.toUpperCase() + "%");
		}

		if (lkNumComp != null) {
			if (start) {
				condition += " AND " + lkNumComp;
			} else {
				condition += lkNumComp;
				start = true;
			}
			valeurs.add(numComp.toUpperCase() + "%");
		}

		if (condition != null && !condition.trim().equals("")) {
			// Every placeholder is bound as a string, matching the values built above; any % or _
			// typed by the user still acts as a LIKE wildcard.
			Type[] types = new Type[valeurs.size()];
			Arrays.fill(types, Hibernate.STRING);
			Criterion r = Restrictions.sqlRestriction(condition, valeurs.toArray(), types);
			c.add(r);
		}

		// With no usable level (null id or a length outside the handled range), only unflagged
		// rows are filtered.
		if (nivEq != null) {
			Criterion et = Restrictions.and(apurgerEq, nivEq);
			c.add(et);
		} else {
			c.add(apurgerEq);
		}

		List<Exabonnes> result = c.list();

		// Ids that are null or 0 mean no reference, so no label is set for them; the Sourceacq is
		// loaded for every row without that check, so each row must point to an existing source.
		Iterator iterator = result.iterator();
		while (iterator.hasNext()) {
			Exabonnes abonnes = (Exabonnes) iterator.next();
			Genre g = null;
			if (abonnes.getIdgenre() != null
					&& !abonnes.getIdgenre().equals(0))
				g = (Genre) getHibernateTemplate().load(Genre.class,
						abonnes.getIdgenre());

			Fonction f = null;
			if (abonnes.getIdfonction() != null
					&& !abonnes.getIdfonction().equals(0))
				f = (Fonction) getHibernateTemplate().load(Fonction.class,
						abonnes.getIdfonction());

			Frais fr = null;
			if (abonnes.getIdfrais() != null
					&& !abonnes.getIdfrais().equals(0))
				fr = (Frais) getHibernateTemplate().load(Frais.class,
						abonnes.getIdfrais());

			Langue l = null;
			if (abonnes.getIdlangue() != null
					&& !abonnes.getIdlangue().equals(0))
				l = (Langue) getHibernateTemplate().load(Langue.class,
						abonnes.getIdlangue());

			Site s = null;
			if (abonnes.getIdsite() != null
					&& !abonnes.getIdsite().equals(0))
				s = (Site) getHibernateTemplate().load(Site.class,
						abonnes.getIdsite());

			Sourceacq source = (Sourceacq) getHibernateTemplate().load(
					Sourceacq.class, abonnes.getSourceacq());

			// The source label reads as "<code>-<libelle>".
			abonnes.setLibelleSource(source.getSourceacq() + "-"
					+ source.getLibelle());

			if (g != null)
				abonnes.setLibelleGenre(g.getLibelle());
			if (f != null)
				abonnes.setLibelleFonction(f.getLibelle());
			if (fr != null)
				abonnes.setLibelleFrais(fr.getLibelle());
			if (l != null)
				abonnes.setLibelleLangue(l.getLibelle());
			if (s != null)
				abonnes.setLibelleSite(s.getLibelle());

		}

		return result;

	}

	/**
	 * Same flow as the overload above, except that the extra filter is the SQL text returned by
	 * RechercheSQL.construitConditionsSQL, added as is with no bound parameters; a null recherche
	 * or blank text adds no filter.
	 */
	@Override
	public List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(
			String idNiv, RechercheSQL recherche) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Exabonnes.class);

		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = critereNiveau(idNiv);

		c.addOrder(org.hibernate.criterion.Order.asc("poste"));

		if (recherche != null) {
			String conditionRecherche = recherche.construitConditionsSQL();
			if (conditionRecherche != null
					&& conditionRecherche.trim().length() > 0) {
				Criterion r = Restrictions
						.sqlRestriction(conditionRecherche);
				c.add(r);
			}

		}

		if (nivEq != null) {
			Criterion et = Restrictions.and(apurgerEq, nivEq);
			c.add(et);
		} else {
			c.add(apurgerEq);
		}

		List<Exabonnes> result = c.list();

		Iterator iterator = result.iterator();
		while (iterator.hasNext()) {
			Exabonnes abonnes = (Exabonnes) iterator.next();
			Genre g = null;
			if (abonnes.getIdgenre() != null
					&& !abonnes.getIdgenre().equals(0))
				g = (Genre) getHibernateTemplate().load(Genre.class,
						abonnes.getIdgenre());

			Fonction f = null;
			if (abonnes.getIdfonction() != null
					&& !abonnes.getIdfonction().equals(0))
				f = (Fonction) getHibernateTemplate().load(Fonction.class,
						abonnes.getIdfonction());

			Frais fr = null;
			if (abonnes.getIdfrais() != null
					&& !abonnes.getIdfrais().equals(0))
				fr = (Frais) getHibernateTemplate().load(Frais.class,
						abonnes.getIdfrais());

			Langue l = null;
			if (abonnes.getIdlangue() != null
					&& !abonnes.getIdlangue().equals(0))
				l = (Langue) getHibernateTemplate().load(Langue.class,
						abonnes.getIdlangue());

			Site s = null;
			if (abonnes.getIdsite() != null
					&& !abonnes.getIdsite().equals(0))
				s = (Site) getHibernateTemplate().load(Site.class,
						abonnes.getIdsite());

			Sourceacq source = (Sourceacq) getHibernateTemplate().load(
					Sourceacq.class, abonnes.getSourceacq());

			abonnes.setLibelleSource(source.getSourceacq() + "-"
					+ source.getLibelle());

			if (g != null)
				abonnes.setLibelleGenre(g.getLibelle());
			if (f != null)
				abonnes.setLibelleFonction(f.getLibelle());
			if (fr != null)
				abonnes.setLibelleFrais(fr.getLibelle());
			if (l != null)
				abonnes.setLibelleLangue(l.getLibelle());
			if (s != null)
				abonnes.setLibelleSite(s.getLibelle());

		}

		return result;

	}
	
	// critere sur la colonne idnivN, N etant deduit de la longueur de l'identifiant (3 caracteres par niveau)
	private Criterion critereNiveau(String idNiv) {
		Criterion c = null;
		if (idNiv != null) {
			// Integer division maps the length to a level column: "001002" (length 6) gives 2 and
			// so idniv2, length 4 gives 1, and lengths below 3 or of 30 and more match no case, so
			// null is returned and no level filter applies.
			int niv = idNiv.length() / 3;
			switch (niv) {
			case 1:
				c = Restrictions.eq("idniv1", idNiv);
				break;
			case 2:
				c = Restrictions.eq("idniv2", idNiv);
				break;
			case 3:
				c = Restrictions.eq("idniv3", idNiv);
				break;
			case 4:
				c = Restrictions.eq("idniv4", idNiv);
				break;
			case 5:
				c = Restrictions.eq("idniv5", idNiv);
				break;
			case 6:
				c = Restrictions.eq("idniv6", idNiv);
				break;
			case 7:
				c = Restrictions.eq("idniv7", idNiv);
				break;
			case 8:
				c = Restrictions.eq("idniv8", idNiv);
				break;
			case 9:
				c = Restrictions.eq("idniv9", idNiv);
				break;

			}
		}
		return c;
	}

	@Override
	public Exabonnes getAbonnnesExParId(Integer id) {

		// load gives a proxy; reading getSourceacq initialises it, so an unknown id fails there
		// rather than returning null.
		Exabonnes a = (Exabonnes) getHibernateTemplate().load(
				Exabonnes.class, id);

		Sourceacq source = (Sourceacq) getHibernateTemplate().load(
				Sourceacq.class, a.getSourceacq());

		a.setLibelleSource(source.getSourceacq() + "-"
				+ source.getLibelle());
		a.getNumcomp();

		return a;

	}
	
	@Override
	public Integer getNombreAbonnesEx() {
		// count(*) comes back as a Long and is narrowed to int; unlike the active-list queries,
		// this counts rows whose idniv1 is "001" as well.
		return (Integer) ((Long) getHibernateTemplate().iterate(
				"select count(*) from Exabonnes a where a.apurger=0").next())
				.intValue();
	}
	
	@Override
	public Integer getNombreAbonnesExActifParSourceAcq(Integer sourceAcq) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		// Counts by fetching every matching row and taking the list size; the filter matches
		// getAbonnesExActifsParSourceAcq, and 0 is returned when nothing matches.
		String hql = "from Exabonnes where sourceacq = :sourceacq and idniv1 <> :idniv1 and apurger = :apurger";
		Query query = session.createQuery(hql);		
		query.setInteger("sourceacq", sourceAcq);
		query.setString("idniv1", "001");
		query.setInteger("apurger",0);
		List<Exabonnes> abonnesListe = query.list();
		if(abonnesListe!=null && abonnesListe.size()>0){
			return abonnesListe.size();
		}
		return 0;
	}
	
	@Override
	public Integer purgerAbonnesEx(Integer mode) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = null;
		boolean erreurPurge = false;
		// A null mode fails with a NullPointerException when the switch unboxes it.
		switch (mode) {
		case 1:
			// Mode 1 deletes every flagged row; mode 2 keeps flagged rows whose numcomp still
			// appears as a Ticket's ncomp.
			hql = "delete from Exabonnes a where a.apurger <> :apurger";
			break;
		case 2:
			hql = "delete from Exabonnes a where a.apurger <> :apurger and not exists ( from Ticket t where a.numcomp=t.ncomp)";
			break;

		default:
			// Any other mode prints a message, deletes nothing and returns 0.
			System.out.println("Le mode de purge n'\ufffdxiste pas !");
			erreurPurge = true;
			break;
		}
		Integer nbAbonnesSupprimes = 0;
		if (!erreurPurge) {
			Query query = session.createQuery(hql);		
			query.setInteger("apurger", 0);		
			// HQL bulk deletes run directly in the database, so entities already loaded in the
			// session are neither updated nor cascaded.
			nbAbonnesSupprimes = query.executeUpdate();
		}
		return nbAbonnesSupprimes;
	}
	
	@Override
	public void purgerAbonnesEx(Exabonnes a) {
		// Same row deletion as deleteAbonnesEx, not the flag set by supprimerAbonnesEx.
		getHibernateTemplate().delete(a);
	}
	
	@Override
	public Integer purgerAbonnesExImportAnnuaire(Integer sourceAcq) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Flags for purge every row of the source whose nordre is -1, whatever its purgeautorisee
		// value, and returns how many rows changed.
		String hql = "update Exabonnes set apurger = :apurger where sourceacq = :sourceacq and nordre = :nordre";
		Query query = session.createQuery(hql);
		query.setInteger("apurger", 1);
		query.setInteger("nordre", -1);
		query.setInteger("sourceacq", sourceAcq);
		return query.executeUpdate();
	}
	
	@Override
	public Integer purgerTotalementAbonnesEx() {

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Deletes every row, flagged or not, across all sources.
		String hql = "delete from Exabonnes";
		Query query = session.createQuery(hql);
		

		return query.executeUpdate();
	}
	
	@Override
	public Integer purgerTotalementAbonnesExParSourceAcq(Integer sourceAcq) {

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Deletes all rows of one source, whatever their apurger value.
		String hql = "delete from Exabonnes where sourceacq = :sourceacq";
		Query query = session.createQuery(hql);
		query.setInteger("sourceacq", sourceAcq);
		return query.executeUpdate();
	}

	@Override
	public void saveAbonnesExSansControle(Exabonnes a)
			throws TorvavelException {
		
	}
	
	@Override
	public Integer setAbonnesExMarquageNonPresent(Integer sourceAcq) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Only rows with purgeautorisee 1 get nordre -1; rows with other values keep their nordre.
		String hql = "update Exabonnes set nordre = :nordre "
				+ "where sourceacq = :sourceacq and " +
				"purgeautorisee = :purgeautorisee";
		Query query = session.createQuery(hql);
		query.setInteger("nordre", -1);
		query.setInteger("sourceacq", sourceAcq);
		query.setInteger("purgeautorisee", 1);
		return query.executeUpdate();
	}
	
	@Override
	public void supprimerAbonnesEx(Exabonnes a) {
		// Soft delete: the row stays in the table but leaves the active queries, and
		// purgerAbonnesEx(1) or (2) can delete it later.
		a.setApurger(1);
		getHibernateTemplate().saveOrUpdate(a);
	}
}
