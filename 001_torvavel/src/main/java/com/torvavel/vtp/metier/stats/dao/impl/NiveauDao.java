/*
 * Reads and maintains a nine-level hierarchy stored in the Niveau1 to Niveau9 entities. Their
 * string keys grow by three characters per level, so the key length (3, 6, up to 27) gives the
 * level and the key's prefixes name its ancestors. All methods work on the current Hibernate
 * session and mix Criteria, HQL, native SQL and raw JDBC on the session's own connection. An
 * apurger column drives the lifecycle: listing queries select 0, supprimerHierarchique sets 2,
 * purgerHierarchiques moves unreferenced rows from 2 to 1, and the APurger lookups read 1. Many
 * reads first enable the apurger2 to apurger9 session filters, which then stay on for the rest of
 * that session.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Domaine;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.Niveau3;
import com.torvavel.vtp.metier.stats.Niveau4;
import com.torvavel.vtp.metier.stats.Niveau5;
import com.torvavel.vtp.metier.stats.Niveau6;
import com.torvavel.vtp.metier.stats.Niveau7;
import com.torvavel.vtp.metier.stats.Niveau8;
import com.torvavel.vtp.metier.stats.Niveau9;
import com.torvavel.vtp.metier.stats.dao.INiveauDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * getHibernateTemplate comes from Spring's HibernateDaoSupport, so an instance needs a
 * SessionFactory set before any call. Every method uses that factory's current session, and
 * getCurrentSession fails when no session is bound, for example outside a transaction.
 */
public class NiveauDao extends HibernateDaoSupport implements INiveauDao {

	/**
	 * renvoie <code>true</code> si le niveau est le terminal
	 */
	public boolean isNivTerminal(String idNiv) {
		// The JDBC statement opened here is closed before returning, which also closes its result
		// set. Any exception is printed and turns into false.
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		try {
			// Level 1 is the fallback. A key whose length is not one of the multiples of three
			// tested below queries table niveau1 on column idniv1.
			String nivHierarchique = "1"; // par défaut
			// get nivHierarchique
			if (idNiv.length() == 3) {
				return false; // if only niv1 then it is not terminal
			}
			// The level is the key length divided by three. For example "004002" has length 6, so
			// the statement becomes select terminal from vtp_stats.niveau2 where idniv2=? with
			// "004002" bound.
			if (idNiv.length() == 6) {
				nivHierarchique = "2";
			} else if (idNiv.length() == 9) {
				nivHierarchique = "3";
			} else if (idNiv.length() == 12) {
				nivHierarchique = "4";
			} else if (idNiv.length() == 15) {
				nivHierarchique = "5";
			} else if (idNiv.length() == 18) {
				nivHierarchique = "6";
			} else if (idNiv.length() == 21) {
				nivHierarchique = "7";
			} else if (idNiv.length() == 24) {
				nivHierarchique = "8";
			} else if (idNiv.length() == 27) {
				nivHierarchique = "9";
			}
			// The connection belongs to the Hibernate session, so only the statement is closed
			// here. Closing the connection would break the session for the rest of its work.
			Connection c = session.connection();
			PreparedStatement pstmt = c.prepareStatement("select terminal from vtp_stats.niveau" + nivHierarchique
					+ " where idniv" + nivHierarchique + "=?");
			try {
				pstmt.setString(1, idNiv);
				ResultSet rs = pstmt.executeQuery();

				if (rs.next()) {
					int t = rs.getInt("terminal");
					// Only the value 1 counts as terminal. Any other number gives false, and so
					// does SQL NULL, which getInt reads as 0.
					if (t == 1) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} finally {
				pstmt.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the nbniv column of the niveau1 row with this key. Returns 0 when no row matches and
	 * also when any exception occurs, because the catch only prints the stack trace.
	 */
	public int getNombreNivParIdNiv1(String idNiv1) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		try {
			// Same ownership rule as in isNivTerminal: the statement is closed in the finally
			// block and the connection is left to the session.
			Connection c = session.connection();
			PreparedStatement pstmt = c.prepareStatement("select nbniv from vtp_stats.niveau1 where idniv1=?");
			try {
				pstmt.setString(1, idNiv1);

				ResultSet rs = pstmt.executeQuery();
				if (rs.next()) {
					int nb = rs.getInt("nbniv");
					return nb;
				} else {
					return 0;
				}
			} finally {
				pstmt.close();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return 0;
	}

	/**
	 * Returns the non-purged level-1 rows as a set sorted by CompareHierarchique, that is by
	 * libelle and then by cle. The set's comparator decides the final order, so the criteria
	 * ordering only affects the order in which rows arrive.
	 */
	public Set<Hierarchique> getNiveaux1() {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The filters are enabled before the query so that child collections of these entities, if
		// initialized later in this session, are loaded with the filters applied.
		enableApurgerFilters(session);

		Criteria c = session.createCriteria(Niveau1.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		c.add(apurgerEq);

		c.addOrder(Order.asc("libelle"));
		List l = c.list();
		// Two rows with equal libelle and equal cle compare as 0, and the set keeps only the first
		// of them.
		Set s = new TreeSet(new CompareHierarchique());
		Iterator it = l.iterator();

		while (it.hasNext()) {
			Hierarchique o = (Hierarchique) it.next();
			s.add(o);
		}
		return s;
	}


	/**
	 * Same as getNiveaux1 with the added condition chambre = 1. Rows whose chambre is null or any
	 * other value are left out.
	 */
	public Set<Hierarchique> getNiveaux1Chambre() {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);

		Criteria c = session.createCriteria(Niveau1.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion chambreEq = Restrictions.eq("chambre", 1);
		c.add(apurgerEq);
		c.add(chambreEq);

		c.addOrder(Order.asc("libelle"));
		List l = c.list();
		Set s = new TreeSet(new CompareHierarchique());
		Iterator it = l.iterator();

		while (it.hasNext()) {
			Hierarchique o = (Hierarchique) it.next();
			s.add(o);
		}
		return s;
	}

	/**
	 * Chooses the entity from the key length, from 3 for Niveau1 up to 27 for Niveau9, and counts
	 * the non-purged rows with that key. Any other length returns false without running a query.
	 */
	public boolean isExistNiveau(String idNiv) {
		if (idNiv.length() == 3) {
			// An HQL count with no group by yields exactly one row, so next() always finds a
			// value. That value comes back as a Long.
			long nbrNiv = (Long) getHibernateTemplate().iterate(
					"select count(*) from Niveau1 where idniv1=? and apurger=0", idNiv).next();

			return nbrNiv > 0;

		} else if (idNiv.length() == 6) {
			long nbrNiv = (Long) getHibernateTemplate().iterate(
					"select count(*) from Niveau2 where idniv2=? and apurger=0", idNiv).next();

			return nbrNiv > 0;
		} else if (idNiv.length() == 9) {
			long nbrNiv = (Long) getHibernateTemplate().iterate(
					"select count(*) from Niveau3 where idniv3=? and apurger=0", idNiv).next();

			return nbrNiv > 0;
		} else if (idNiv.length() == 12) {
			long nbrNiv = (Long) getHibernateTemplate().iterate(
					"select count(*) from Niveau4 where idniv4=? and apurger=0", idNiv).next();

			return nbrNiv > 0;
		} else if (idNiv.length() == 15) {
			long nbrNiv = (Long) getHibernateTemplate().iterate(
					"select count(*) from Niveau5 where idniv5=? and apurger=0", idNiv).next();

			return nbrNiv > 0;
		} else if (idNiv.length() == 18) {
			long nbrNiv = (Long) getHibernateTemplate().iterate(
					"select count(*) from Niveau6 where idniv6=? and apurger=0", idNiv).next();

			return nbrNiv > 0;
		} else if (idNiv.length() == 21) {
			long nbrNiv = (Long) getHibernateTemplate().iterate(
					"select count(*) from Niveau7 where idniv7=? and apurger=0", idNiv).next();

			return nbrNiv > 0;
		} else if (idNiv.length() == 24) {
			long nbrNiv = (Long) getHibernateTemplate().iterate(
					"select count(*) from Niveau8 where idniv8=? and apurger=0", idNiv).next();

			return nbrNiv > 0;
		} else if (idNiv.length() == 27) {
			long nbrNiv = (Long) getHibernateTemplate().iterate(
					"select count(*) from Niveau9 where idniv9=? and apurger=0", idNiv).next();

			return nbrNiv > 0;
		} else {
			return false;
		}
	}

	/**
	 * @param idDomaine
	 * @return Set niveau1
	 */
	public Set<Hierarchique> getNiveaux1ParDomaineHierarchique(Integer idDomaine) {
		// Restrictions.and joins the apurger and domaine conditions, the same as adding them one
		// at a time. Unlike getNiveaux1, no ordering by libelle is requested.
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);
		Criteria c = session.createCriteria(Niveau1.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion domaine = Restrictions.eq("domaine", idDomaine);
		Criterion et = Restrictions.and(apurgerEq, domaine);
		c.add(et);
		List l = c.list();
		// This TreeSet has no comparator, so sorting and the dropping of duplicates rely on the
		// natural ordering of the returned entities. Adding an element that is not Comparable
		// throws ClassCastException.
		TreeSet s = new TreeSet();
		Iterator it = l.iterator();

		while (it.hasNext()) {
			Hierarchique o = (Hierarchique) it.next();
			s.add(o);
		}
		return s;
	}

	/**
	 * maximum ninveau pour un niveau 1 donné.
	 * 
	 * @param idNiv1
	 * @return int ,{1-9}
	 */
	public int getNombreNivMaxDeNiveau1(String idNiv1) {
		// Probes from Niveau9 down to Niveau2 for any non-purged row whose niv1 association has
		// this key, and returns the first level that has one. For example, rows only in Niveau2
		// and Niveau3 give 3 after seven queries, one each for levels 9 down to 3.
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		Criteria c = session.createCriteria(Niveau9.class);
		// The same two Criterion objects are added to each new Criteria below. They hold no
		// per-query state, so they are reused as they are.
		Criterion niv1 = Restrictions.eq("niv1.idniv1", idNiv1);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);

		c.add(niv1);
		c.add(apurgerEq);

		// c.list() loads every matching entity only to test whether any exist.
		if (c.list().size() > 0) {
			return 9;
		} else {
			c = session.createCriteria(Niveau8.class);
			c.add(niv1);
			c.add(apurgerEq);

			if (c.list().size() > 0) {
				return 8;
			} else {

				c = session.createCriteria(Niveau7.class);
				c.add(niv1);
				c.add(apurgerEq);
				if (c.list().size() > 0) {
					return 7;
				} else {
					c = session.createCriteria(Niveau6.class);
					c.add(niv1);
					c.add(apurgerEq);
					if (c.list().size() > 0) {
						return 6;
					} else {
						c = session.createCriteria(Niveau5.class);
						c.add(niv1);
						c.add(apurgerEq);
						if (c.list().size() > 0) {
							return 5;
						} else {
							c = session.createCriteria(Niveau4.class);
							c.add(niv1);
							c.add(apurgerEq);
							if (c.list().size() > 0) {
								return 4;
							} else {
								// niv 3
								c = session.createCriteria(Niveau3.class);
								c.add(niv1);
								c.add(apurgerEq);
								if (c.list().size() > 0) {
									return 3;
								} else {

									c = session.createCriteria(Niveau2.class);
									c.add(niv1);
									c.add(apurgerEq);
									if (c.list().size() > 0) {
										return 2;
									} else {
										// Reached when no level from 2 to 9 matches. This also
										// happens when idNiv1 names no level-1 row at all.
										return 1;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only levels 2 to 9 get a filter here. Each named filter must be defined in the Hibernate
	 * mappings, or enableFilter throws.
	 */
	private void enableApurgerFilters(Session session) {
		// add apurger filter
		// récuperer que les niveau droit.
		session.enableFilter("apurger2");
		session.enableFilter("apurger3");
		session.enableFilter("apurger4");
		session.enableFilter("apurger5");
		session.enableFilter("apurger6");
		session.enableFilter("apurger7");
		session.enableFilter("apurger8");
		session.enableFilter("apurger9");
	}

	/**
	 * Loads every Niveau1 row, purged rows included, and keeps the one whose idniv1 is greatest by
	 * String.compareTo. Returns null when the table is empty.
	 */
	public Niveau1 getDernierNiveaux1ParId() {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Niveau1.class);
		c.addOrder(Order.asc("idniv1"));
		List l = c.list();

		Niveau1 result = null;
		Iterator it = l.iterator();

		while (it.hasNext()) {
			Niveau1 n1 = (Niveau1) it.next();
			if (result == null) {
				result = n1;
			} else {
				// The comparison is lexicographic: "010" sorts after "009", but a key "10" would
				// sort before "9".
				if (result.getIdniv1().compareTo(n1.getIdniv1()) < 0) {
					result = n1;
				}
			}
		}
		return result;

	}

	/**
	 * combine le parametre avec MAX (idniv2) cette fonction est utiliser lors
	 * de la création d'un nouveau niveau. Il renvoie l'identifiant maximal pour
	 * un niveau1 donné.
	 * 
	 * @param la
	 *            valeur de la clé niveau1 auquel est liée le niveau2
	 * @return idNiv2 : valeur maximal pour idNiv2
	 */
	public String getDernierIdNiveaux2(String idNiv1) {
		// substring(idniv2, 1, 3) is SQL's 1-based substring, so it takes the first three
		// characters, which hold the parent key. Descending order puts the greatest child key
		// first. Purged rows are included because apurger is not tested.
		String requete = "select idniv2 from vtp_stats.niveau2 where substring(idniv2, 1, 3) = ? order by idniv2 desc";

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv1);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			// With no child yet, the result is the parent key followed by "000". For example "004"
			// gives "004000".
			return idNiv1 + "000";
		}
	}

	/**
	 * Same query as getNiveaux1ParDomaineHierarchique but without enabling the filters. Child
	 * collections loaded later are therefore unfiltered unless this session already has the
	 * filters on.
	 */
	public Set<Niveau1> getNiveau1ParDomaine(Integer idDomaine) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Niveau1.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion domaine = Restrictions.eq("domaine", idDomaine);
		Criterion et = Restrictions.and(apurgerEq, domaine);
		c.add(et);
		List l = c.list();
		TreeSet s = new TreeSet();
		Iterator it = l.iterator();

		while (it.hasNext()) {
			Hierarchique o = (Hierarchique) it.next();
			s.add(o);

		}
		return s;
	}

	/**
	 * The three equality conditions are added one at a time, and Hibernate joins them with AND.
	 * The result set relies on natural ordering, as in getNiveaux1ParDomaineHierarchique.
	 */
	public Set<Niveau1> getNiveau1ParDomaineSource(Integer idDomaine, Integer idSource) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);
		Criteria c = session.createCriteria(Niveau1.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion domaine = Restrictions.eq("domaine", idDomaine);
		Criterion sourceEq = Restrictions.eq("sourceacq", idSource);
		c.add(apurgerEq);
		c.add(domaine);
		c.add(sourceEq);

		List l = c.list();
		TreeSet s = new TreeSet();
		Iterator it = l.iterator();

		while (it.hasNext()) {
			Hierarchique o = (Hierarchique) it.next();
			s.add(o);

		}
		return s;
	}

	/**
	 * Lists the level-1 rows with apurger = 1, the value that purgerHierarchiques sets. No filters
	 * are enabled.
	 */
	public Set<Niveau1> getNiveau1APurger() {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Niveau1.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 1);

		c.add(apurgerEq);

		List l = c.list();
		TreeSet s = new TreeSet();
		Iterator it = l.iterator();

		while (it.hasNext()) {
			Hierarchique o = (Hierarchique) it.next();
			s.add(o);

		}
		return s;
	}

	public String getIdNiveau2APurgerParNiveau1(String idNiv1) {
		// There is no ORDER BY, so when several children of idNiv1 have apurger = 1, the one
		// returned is whichever the database lists first. Returns null when there is none.
		String requete = "select idniv2 from vtp_stats.niveau2 where substring(idniv2, 1, 3) = ? and apurger=1";
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv1);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return null;
		}
	}

	public Niveau1 getNiveau1(String idNiv1) {

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);

		// HibernateTemplate.load may return an uninitialized proxy. Reading getNiveauInf below
		// triggers the load, and it throws if no row has this key.
		Niveau1 n = (Niveau1) getHibernateTemplate().load(Niveau1.class, idNiv1);
		if (n != null) {
			if (n.getNiveauInf() != null) {
				// The size test keeps iterator().next() from throwing NoSuchElementException on an
				// empty collection. The next() call forces the lazy getNiveaux2 collection to load
				// now, under the filters enabled above, so callers can iterate it after the
				// session ends.
				if (n.getNiveauInf().size() > 0) {
					// force le chargement des niveaux inférieurs
					n.getNiveaux2().iterator().next();
				}
			}
		}
		return n;
	}

	public Niveau2 getNiveau2(String idNiv2) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);
		// Follows the pattern of getNiveau1 one level down: it loads the entity, then initializes
		// its getNiveaux3 collection when getNiveauInf is not empty.
		Niveau2 n = (Niveau2) getHibernateTemplate().load(Niveau2.class, idNiv2);
		if (n != null) {
			if (n.getNiveauInf() != null) {
				if (n.getNiveauInf().size() > 0) {
					// force le chargement des niveaux inférieurs
					n.getNiveaux3().iterator().next();
				}
			}
		}
		return n;
	}


	/**
	 * Prints "001", the first three characters of "001003". This is the same prefix rule
	 * getNiveau2PassantParNiv1 uses to find a level-2 key's parent.
	 */
	public static void main(String[] args) {
		String test = "001003";
		System.out.println(test.substring(0, 3));
	}

	/**
	 * Reaches a level-2 entity through its parent instead of loading it directly. The first three
	 * characters give the parent key, getNiveau1 loads that parent with its niveaux2 initialized,
	 * and the children are scanned for an exact key match.
	 */
	public Niveau2 getNiveau2PassantParNiv1(String idNiv2) {
		this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		if (idNiv2.length() == 6) {

			String idNiv1 = idNiv2.substring(0, 3);
			Niveau1 n = getNiveau1(idNiv1);
			if (n != null) {

				for (Iterator it = n.getNiveaux2().iterator(); it.hasNext();) {
					Niveau2 n2 = (Niveau2) it.next();
					if (n2.getIdniv2().equals(idNiv2)) {
						return n2;
					}
				}

			}
		}
		// Returned for keys that are not six characters long, and when the parent has no child
		// with this key.
		return null;
	}

	public Niveau3 getNiveau3(String idNiv3) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);

		// The same load-then-initialize step, here for the getNiveaux4 collection.
		Niveau3 n = (Niveau3) getHibernateTemplate().load(Niveau3.class, idNiv3);
		if (n != null) {
			if (n.getNiveauInf() != null) {
				if (n.getNiveauInf().size() > 0) {
					// force le chargement des niveaux inférieurs
					n.getNiveaux4().iterator().next();
				}
			}
		}
		return n;
	}

	public Niveau4 getNiveau4(String idNiv4) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);

		// The same step for getNiveaux5.
		Niveau4 n = (Niveau4) getHibernateTemplate().load(Niveau4.class, idNiv4);
		if (n != null) {
			if (n.getNiveauInf() != null) {
				if (n.getNiveauInf().size() > 0) {
					// force le chargement des niveaux inférieurs
					n.getNiveaux5().iterator().next();
				}
			}
		}

		return n;
	}

	public Niveau5 getNiveau5(String idNiv5) {

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);

		// The same step for getNiveaux6.
		Niveau5 n = (Niveau5) getHibernateTemplate().load(Niveau5.class, idNiv5);
		if (n != null) {
			if (n.getNiveauInf() != null) {
				if (n.getNiveauInf().size() > 0) {
					// force le chargement des niveaux inférieurs
					n.getNiveaux6().iterator().next();
				}
			}
		}

		return n;
	}

	public Niveau6 getNiveau6(String idNiv6) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);

		// The same step for getNiveaux7.
		Niveau6 n = (Niveau6) getHibernateTemplate().load(Niveau6.class, idNiv6);
		if (n != null) {
			if (n.getNiveauInf() != null) {
				if (n.getNiveauInf().size() > 0) {
					// force le chargement des niveaux inférieurs
					n.getNiveaux7().iterator().next();
				}
			}
		}

		return n;
	}

	public Niveau7 getNiveau7(String idNiv7) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);

		// The same step for getNiveaux8.
		Niveau7 n = (Niveau7) getHibernateTemplate().load(Niveau7.class, idNiv7);
		if (n != null) {
			if (n.getNiveauInf() != null) {
				if (n.getNiveauInf().size() > 0) {
					// force le chargement des niveaux inférieurs
					n.getNiveaux8().iterator().next();
				}
			}
		}

		return n;
	}

	public Niveau8 getNiveau8(String idNiv8) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);

		// The same step for getNiveaux9, the deepest collection.
		Niveau8 n = (Niveau8) getHibernateTemplate().load(Niveau8.class, idNiv8);
		if (n != null) {
			if (n.getNiveauInf() != null) {
				if (n.getNiveauInf().size() > 0) {
					// force le chargement des niveaux inférieurs
					n.getNiveaux9().iterator().next();
				}
			}
		}

		return n;
	}

	/**
	 * Level 9 has no lower level, so no filters are enabled and no collection is initialized. The
	 * result may be an uninitialized proxy.
	 */
	public Niveau9 getNiveau9(String idNiv9) {

		Niveau9 n = (Niveau9) getHibernateTemplate().load(Niveau9.class,
				idNiv9);

		return n;
	}

	public List<Domaine> getDomaines() {
		// Returns every Domaine row, with no filter and no ordering.
		return getHibernateTemplate().loadAll(Domaine.class);
	}

	public void saveNiveau(Hierarchique h) {
		// saveOrUpdate attaches the given instance to the session. It fails if the session already
		// holds another instance with the same identifier; mergeNiveau avoids that case.
		getHibernateTemplate().saveOrUpdate(h);
	}

	public void mergeNiveau(Hierarchique h) {
		// merge copies the state onto the session's persistent instance and returns that instance.
		// The return value is dropped here, so the caller's object stays detached.
		getHibernateTemplate().merge(h);
	}

	/**
	 * Rjoute la suppression à merger, c'est à dire transformer le champs apurge
	 * en 2
	 * 
	 * @param h
	 */
	public void supprimerHierarchique(Hierarchique h) {
		// This is a soft delete: the row stays with apurger = 2. That excludes it from every query
		// here that tests apurger = 0 and makes it a candidate for purgerHierarchiques.
		h.setApurger(2);
		getHibernateTemplate().saveOrUpdate(h);
	}

	public Domaine getDomaineParID(Integer id) {
		Domaine d = (Domaine) getHibernateTemplate().load(Domaine.class, id);
		// lazy init
		d.getLibelle();
		return d;
	}

	public String getDernierIdNiveaux3(String idNiv2) {
		// Works like getDernierIdNiveaux2 with a six-character prefix, the level-2 parent. For
		// example "004002" with no child yields "004002000".
		String requete = "select idniv3 from vtp_stats.niveau3 where substring(idniv3, 1, 6) = ? order by idniv3 desc";

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv2);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return idNiv2 + "000";
		}
	}

	public String getIdNiveau3APurgerParNiveau2(String idNiv2) {
		// Like getIdNiveau2APurgerParNiveau1 one level down. The first six characters of idniv3
		// must equal the parent key.
		String requete = "select idniv3 from vtp_stats.niveau3 where substring(idniv3, 1, 6) = ? and apurger=1";
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv2);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return null;
		}
	}

	public String getDernierIdNiveaux4(String idNiv3) {
		// Nine-character prefix, the level-3 parent. The fallback appends "000" to the parent key.
		String requete = "select idniv4 from vtp_stats.niveau4 where substring(idniv4, 1, 9) = ? order by idniv4 desc";

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv3);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return idNiv3 + "000";
		}
	}

	public String getIdNiveau4APurgerParNiveau3(String idNiv3) {
		String requete = "select idniv4 from vtp_stats.niveau4 where substring(idniv4, 1, 9) = ? and apurger=1";
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv3);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return null;
		}
	}

	public String getDernierIdNiveaux5(String idNiv4) {
		// Twelve-character prefix, the level-4 parent, with the same "000" fallback.
		String requete = "select idniv5 from vtp_stats.niveau5 where substring(idniv5, 1, 12) = ? order by idniv5 desc";

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv4);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return idNiv4 + "000";
		}
	}

	public String getIdNiveau5APurgerParNiveau4(String idNiv4) {
		String requete = "select idniv5 from vtp_stats.niveau5 where substring(idniv5, 1, 12) = ? and apurger=1";
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv4);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return null;
		}
	}

	public String getDernierIdNiveaux6(String idNiv5) {
		String requete = "select idniv6 from vtp_stats.niveau6 where substring(idniv5, 1, 15) = ? order by idniv6 desc";

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv5);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			// The fallback appends "000" to the level-5 key, giving an 18-character key.
			return idNiv5 + "000";
		}
	}

	public String getIdNiveau6APurgerParNiveau5(String idNiv5) {
		// Matches children whose first 15 characters equal the level-5 key and whose apurger is 1.
		String requete = "select idniv6 from vtp_stats.niveau6 where substring(idniv6, 1, 15) = ? and apurger=1";
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv5);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return null;
		}
	}

	public String getDernierIdNiveaux7(String idNiv6) {
		// Eighteen-character prefix, the level-6 parent. Rows come back in descending key order.
		String requete = "select idniv7 from vtp_stats.niveau7 where substring(idniv7, 1, 18) = ? order by idniv7 desc";

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv6);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return idNiv6 + "000";
		}
	}

	public String getIdNiveau7APurgerParNiveau6(String idNiv6) {
		String requete = "select idniv7 from vtp_stats.niveau7 where substring(idniv7, 1, 18) = ? and apurger=1";
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv6);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return null;
		}
	}

	public String getDernierIdNiveaux8(String idNiv7) {
		// Twenty-one-character prefix, the level-7 parent.
		String requete = "select idniv8 from vtp_stats.niveau8 where substring(idniv8, 1, 21) = ? order by idniv8 desc";

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv7);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return idNiv7 + "000";
		}
	}

	public String getIdNiveau8APurgerParNiveau7(String idNiv7) {
		String requete = "select idniv8 from vtp_stats.niveau8 where substring(idniv8, 1, 21) = ? and apurger=1";
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv7);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return null;
		}
	}

	public String getDernierIdNiveaux9(String idNiv8) {
		// Twenty-four-character prefix, the level-8 parent. The fallback gives a 27-character
		// level-9 key.
		String requete = "select idniv9 from vtp_stats.niveau9 where substring(idniv9, 1, 24) = ? order by idniv9 desc";

		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv8);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return idNiv8 + "000";
		}
	}

	public String getIdNiveau9APurgerParNiveau8(String idNiv8) {
		// The first 24 characters of idniv9 must equal the level-8 key. Returns null when no such
		// child has apurger = 1.
		String requete = "select idniv9 from vtp_stats.niveau9 where substring(idniv9, 1, 24) = ? and apurger=1";
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		Query query = session.createSQLQuery(requete);
		query.setString(0, idNiv8);

		List l = query.list();
		if ((l != null) && (l.size() > 0)) {
			return (String) l.iterator().next();
		} else {
			return null;
		}
	}

	public boolean isUtiliseParAbonnes(Hierarchique h) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		Criteria c = session.createCriteria(Abonnes.class);

		Criterion idniv = null;
		// Maps the key length to the matching idnivN column of Abonnes, from length 3 for idniv1
		// up to 27 for idniv9. Any other length leaves idniv null and returns false without a
		// query.
		if (h.getCle().length() == 3) {
			// niveau 1
			idniv = Restrictions.eq("idniv1", h.getCle());
		} else if (h.getCle().length() == 6) {
			idniv = Restrictions.eq("idniv2", h.getCle());
		} else if (h.getCle().length() == 9) {
			idniv = Restrictions.eq("idniv3", h.getCle());
		} else if (h.getCle().length() == 12) {
			idniv = Restrictions.eq("idniv4", h.getCle());
		} else if (h.getCle().length() == 15) {
			idniv = Restrictions.eq("idniv5", h.getCle());
		} else if (h.getCle().length() == 18) {
			idniv = Restrictions.eq("idniv6", h.getCle());
		} else if (h.getCle().length() == 21) {
			idniv = Restrictions.eq("idniv7", h.getCle());
		} else if (h.getCle().length() == 24) {
			idniv = Restrictions.eq("idniv8", h.getCle());
		} else if (h.getCle().length() == 27) {
			idniv = Restrictions.eq("idniv9", h.getCle());
		}

		if (idniv != null) {
			c.add(idniv);
			Criterion apurger = Restrictions.eq("apurger", 0);
			c.add(apurger);
			// Only existence matters, so at most one non-purged subscriber row is fetched.
			c.setMaxResults(1);
			List<Abonnes> l = c.list();

			if (l != null) {
				if (l.size() > 0) {
					return true;
				} else {
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * Vérifie que un frais utilise ce niveau
	 * 
	 * @param h
	 * @return
	 */
	public boolean isUtiliseParFrais(Hierarchique h) {
		if (h.getCle() != null) {
			// Only level-1 keys, of length 3 or less, are checked against Frais on idniv1. Deeper
			// keys and a null key return false without a query.
			if (h.getCle().length() <= 3) {
				// niveau 1
				Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

				Criteria c = session.createCriteria(Frais.class);

				Criterion idniv = Restrictions.eq("idniv1", h.getCle());
				c.add(idniv);
				Criterion apurger = Restrictions.eq("apurger", 0);
				c.add(apurger);
				c.setMaxResults(1);
				List<Frais> l = c.list();

				if (l != null) {
					if (l.size() > 0) {
						return true;
					} else {
						return false;
					}
				}
				return false;
			}
		}

		return false;
	}

	public Integer purgerHierarchiques() {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();

		int nbNiveauModifier = 0;

		// For each level from 1 to 9, every key with apurger = 2 is tested against Abonnes. When
		// no Abonnes row has that key in the same idnivN column with apurger = 2, that level and
		// all deeper levels switch from 2 to 1 for the rows carrying that key.
		for (int numNiveau = 1; numNiveau <= 9; numNiveau++) {

			String niveau = "Niveau" + numNiveau;
			String idNiveau = "idniv" + numNiveau;

			// select un niveau purgé
			String hqlSelectNiveau = "Select " + idNiveau + " from " + niveau
					+ " n where n.apurger = :apurger";
			Query reqSelectNiveau = session.createQuery(hqlSelectNiveau);
			reqSelectNiveau.setInteger("apurger", 2);

			Iterator itNiveau = reqSelectNiveau.iterate();
			while (itNiveau.hasNext()) {
				String resIdNiveau = (String) itNiveau.next();
				System.out.println(niveau + "." + idNiveau + ":"
						+ resIdNiveau);

				// Vérifier si Abonnes ne contient pas le niveau
				String hqlSelectAbonnes = "Select " + idNiveau
						+ " from Abonnes where " + idNiveau + " = '"
						+ resIdNiveau + "' and apurger=:apurger";
				Query reqSelectAbonnes = session.createQuery(hqlSelectAbonnes);
				// The subscriber check matches apurger = 2 on Abonnes, the same marker used on the
				// levels.
				reqSelectAbonnes.setInteger("apurger", 2);

				List abonnes = reqSelectAbonnes.list();
				if (abonnes.size() == 0) {

					// Mettre à jour les autres niveaux récursivement
					for (int numNiveauRec = numNiveau; numNiveauRec <= 9; numNiveauRec++) {

						String hqlUpdateNiveau = "update Niveau"
								+ numNiveauRec
								+ " SET apurger=:apurger where apurger=:apurgerNonActif and idniv"
								+ numNiveau + " = '" + resIdNiveau + "'";
						Query reqUpdateNiveau = session
								.createQuery(hqlUpdateNiveau);
						reqUpdateNiveau.setInteger("apurger", 1);
						reqUpdateNiveau.setInteger("apurgerNonActif", 2);

						// The assignment replaces the earlier value instead of adding to it. The
						// method therefore returns the row count of the last update executed, or 0
						// when no update ran.
						nbNiveauModifier = reqUpdateNiveau.executeUpdate();
						System.out.println("Nombre de niveau purger="
								+ nbNiveauModifier);

					}
				}

			}

		}

		System.out.println("Purger Niveau fin");
		return nbNiveauModifier;
	}


	/**
	 * Retourne l'identifiant du niveau défini par son libellé, le niveau
	 * souhaité, la source acquisition et le niveau supérieur s'il est précisé.
	 * 
	 * Cette méthode suppose que le libellé niveau est unique pour un
	 * niveau et une source d'acquisition.
	 * 
	 */
	@SuppressWarnings("unchecked")
	public String getIdNiveauParLibelle(String libelle, Integer niveau,
			Integer sourceAcq, String idNiveauPere) {

		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		// The entity name is built from niveau, so 3 gives "from Niveau3". With a parent key, the
		// extra condition uses the column one level up, for example idniv2 = :idnivpere for niveau
		// 3.
		String hql = "from Niveau"
				+ niveau
				+ " where libelle = :libelle and apurger = :apurger and sourceacq = :sourceacq";
		if (idNiveauPere != null) {
			hql += " and idniv" + (niveau - 1) + " = :idnivpere";
		}

		Query query = session.createQuery(hql);
		query.setString("libelle", libelle);
		query.setInteger("apurger", 0);
		query.setInteger("sourceacq", sourceAcq);
		if (idNiveauPere != null) {
			query.setString("idnivpere", idNiveauPere);
		}

		List<Hierarchique> idNiveaux = (List<Hierarchique>) query.list();

		String idNiveau = null;
		if (idNiveaux != null && idNiveaux.size() > 0) {
			// Only the first result's cle is returned, or null when nothing matches.
			idNiveau = idNiveaux.get(0).getCle();
		}

		return idNiveau;

	}

	/**
	 * Inner comparator that orders by libelle and breaks ties by cle. Items equal on both compare
	 * as 0, so a TreeSet using it keeps only one of them.
	 */
	class CompareHierarchique implements Comparator {

		public int compareHierarchiques(final Hierarchique o1,
				final Hierarchique o2) {
			int i = o1.getLibelle().compareTo(o2.getLibelle());
			if (i == 0) {
				return o1.getCle().compareTo(o2.getCle());
			} else {
				return i;
			}

		}

		public int compare(final Object o, final Object o1) {
			return this.compareHierarchiques(((Hierarchique) o),
					((Hierarchique) o1));
		}

	}

	@SuppressWarnings("unchecked")
	public Integer purgerTotalementHierarchiques() {
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		int nbSuppression = 0;

		// Level-1 rows keep key "001" and any row whose chambre is set. Only the other rows are
		// deleted.
		String hqlNiveau1 = "delete from Niveau1 where idniv1 <> :idniv1 and chambre is null";
		String hqlNiveau2 = "DELETE FROM  Niveau2 n2 WHERE n2.niv1.idniv1 IN (SELECT idniv1 FROM Niveau1 n1 WHERE n1.idniv1 <> :idniv1 and n1.chambre is null)";

		// Level-2 rows are removed first because the subquery selects the same level-1 set that
		// the next statement deletes. Run afterwards, the subquery would find nothing and the
		// children would survive.
		Query query = session.createQuery(hqlNiveau2);
		query.setString("idniv1", "001");

		nbSuppression += query.executeUpdate();

		query = session.createQuery(hqlNiveau1);
		query.setString("idniv1", "001");

		nbSuppression += query.executeUpdate();

		// Levels 3 to 9 are emptied completely, with no condition on parent, chambre or source.
		for (int niv = 3; niv <= 9; niv++) {

			String hqlNiveau3a9 = "delete from Niveau" + niv;

			query = session.createQuery(hqlNiveau3a9);

			// Bulk HQL runs directly in the database and skips the session cache and cascade
			// mappings. Entities already loaded in this session keep their old state.
			nbSuppression += query.executeUpdate();
		}

		// The total adds up the rows removed by all nine statements.
		return nbSuppression;
	}

	@SuppressWarnings("unchecked")
	public Integer purgerTotalementHierarchiquesParSourceAcq(Integer sourceAcq) {
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		int nbSuppression = 0;

		String hqlNiveau1 = "delete from Niveau1 where idniv1 <> :idniv1 and chambre is null and sourceacq = :sourceacq";
		// Uses the same order as purgerTotalementHierarchiques. Here sourceacq is tested on the
		// Niveau2 row itself, while the subquery selects parents without looking at their source.
		String hqlNiveau2 = "DELETE FROM  Niveau2 n2 WHERE n2.niv1.idniv1 IN (SELECT idniv1 FROM Niveau1 n1 WHERE n1.idniv1 <> :idniv1 and n1.chambre is null) AND n2.sourceacq = :sourceacq";

		// Supression des niveaux 2 avant les niveaux 1
		Query query = session.createQuery(hqlNiveau2);
		query.setString("idniv1", "001");
		query.setInteger("sourceacq", sourceAcq);
		nbSuppression += query.executeUpdate();

		query = session.createQuery(hqlNiveau1);
		query.setString("idniv1", "001");
		query.setInteger("sourceacq", sourceAcq);
		nbSuppression += query.executeUpdate();

		for (int niv = 3; niv <= 9; niv++) {

			// Unlike the full purge, levels 3 to 9 lose only the rows of the given source.
			String hqlNiveau3a9 = "delete from Niveau" + niv
					+ " where sourceacq = :sourceacq";

			query = session.createQuery(hqlNiveau3a9);
			query.setInteger("sourceacq", sourceAcq);
			nbSuppression += query.executeUpdate();
		}

		return nbSuppression;
	}

	/**
	 * Non-purged level-1 rows of one source, filters enabled, collected into a naturally ordered
	 * TreeSet.
	 */
	public Set<Niveau1> getNiveau1ParSourceacq(Integer idSource) {
		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		enableApurgerFilters(session);
		Criteria c = session.createCriteria(Niveau1.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion sourceEq = Restrictions.eq("sourceacq", idSource);
		c.add(apurgerEq);
		c.add(sourceEq);

		List l = c.list();
		TreeSet s = new TreeSet();
		Iterator it = l.iterator();

		while (it.hasNext()) {
			Hierarchique o = (Hierarchique) it.next();
			s.add(o);

		}
		return s;
	}

	public Set<Niveau1> getNiveaux1Etablissement(String idniv1Filtre, boolean avecChambre) {

		Session session = this.getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		enableApurgerFilters(session);
		Criteria c = session.createCriteria(Niveau1.class, "niv1");
		Criterion apurgerEq = Restrictions.eq("niv1.apurger", 0);
		c.add(apurgerEq);
		// enlever l'idniv1 001
		Criterion idniv1Ne = Restrictions.ne("niv1.idniv1", "001");
		c.add(idniv1Ne);

		// "*" disables the key filter. Any other value keeps only that key, and a null value
		// throws on equals.
		if (!idniv1Filtre.equals("*")) {
			Criterion idniv1Filtrer = Restrictions.eq("niv1.idniv1", idniv1Filtre);
			c.add(idniv1Filtrer);
		}

		// ne prendre que les niveau1 à 2 niveaux
		Criterion nbnivEq = Restrictions.eq("niv1.nbniv", 2);
		c.add(nbnivEq);

		// true keeps chambre = 1 and false keeps chambre null. A row with any other non-null
		// chambre falls in neither case.
		if (avecChambre) {
			Criterion chambreEq = Restrictions.eq("niv1.chambre", 1);
			c.add(chambreEq);
		} else {
			Criterion chambreIsNull = Restrictions.isNull("niv1.chambre");
			c.add(chambreIsNull);
		}

		c.addOrder(Order.asc("niv1.libelle"));

		List l = c.list();
		// Sorted by libelle then cle, so the criteria ordering above does not decide the final
		// order.
		Set s = new TreeSet(new CompareHierarchique());
		Iterator it = l.iterator();

		while (it.hasNext()) {
			Hierarchique o = (Hierarchique) it.next();
			s.add(o);

		}
		return s;

	}

	/**
	 * Enregistre un domaine
	 * 
	 * @param d
	 *            Le domaine à enregistrer
	 */
	public void saveDomaine(Domaine d) {

		// Same attach semantics as saveNiveau, applied to a Domaine.
		getHibernateTemplate().saveOrUpdate(d);
	}

	public Niveau1 getNiveau1ParLibSource(Integer sourceacq, String libelle) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);
		Criteria c = session.createCriteria(Niveau1.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion sourceEq = Restrictions.eq("sourceacq", sourceacq);
		Criterion libEq = Restrictions.eq("libelle", libelle);
		c.add(apurgerEq);
		c.add(sourceEq);
		c.add(libEq);
		
		List<Niveau1> l = c.list();
		// When several rows share libelle and source, the one returned depends on the database's
		// row order. Returns null when none match.
		if((l!=null)&&(l.size()>0)){
			return l.iterator().next();
		}else{
			return null;
		}

	}

	public Niveau2 getNiveau2ParLibSourceNiv1(Integer sourceacq, String libelle, String idniv1) {
		Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
		enableApurgerFilters(session);
		Criteria c = session.createCriteria(Niveau2.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion sourceEq = Restrictions.eq("sourceacq", sourceacq);
		Criterion libEq = Restrictions.eq("libelle", libelle);
		// "niv1.idniv1" tests the key of the associated level-1 entity, which Criteria accepts
		// without declaring an alias.
		Criterion niv1Eq = Restrictions.eq("niv1.idniv1", idniv1);
		
		c.add(apurgerEq);
		c.add(sourceEq);
		c.add(libEq);
		c.add(niv1Eq);
		
		List<Niveau2> l = c.list();
		// Returns the first match or null, so the level-2 lookup is scoped to one parent, one
		// source and one label.
		if((l!=null)&&(l.size()>0)){
			return l.iterator().next();
		}else{
			return null;
		}
	}

}
