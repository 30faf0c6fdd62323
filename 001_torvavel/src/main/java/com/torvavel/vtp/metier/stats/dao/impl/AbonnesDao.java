/*
 * Reads and writes subscriber rows (the Abonnes entity) through Spring's Hibernate support, using
 * Criteria queries, HQL selects, bulk HQL updates and deletes, and one plain JDBC metadata query.
 * Across the methods, apurger = 0 marks an active row, and most reads keep only those rows. Each
 * idniv1 to idniv9 column is matched against a level code made of three-character triplets, and
 * critereNiveau turns a code's length into the column to test. Saves and checked merges first
 * compare the active count with limitePoste from the first General row. Rows are either
 * soft-marked (apurger 2, or nordre -1 during an import) and deleted later, or deleted at once.
 * Most methods call getCurrentSession, so they need a session bound to the current context.
 */
package com.torvavel.vtp.metier.stats.dao.impl;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Fonction;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.Genre;
import com.torvavel.vtp.metier.stats.Langue;
import com.torvavel.vtp.metier.stats.Site;
import com.torvavel.vtp.metier.stats.dao.IAbonneesDao;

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
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Data access object for Abonnes; it inherits getHibernateTemplate from HibernateDaoSupport, so a
 * SessionFactory must be injected before any method is called.
 */
public class AbonnesDao extends HibernateDaoSupport implements IAbonneesDao {
	
	/** Sélectionner une recherche des abonnes par post et source acq */
	private static final String REQUETE_ABONNES_PAR_POSTE_SOURCEACQ =  "from Abonnes a where a.poste= :post and a.sourceacq=:sourceacq and " +
	        "( substring(a.attribut, 1, 1) = 'L' OR substring(a.attribut, 1, 1) = 'S') order by a.attribut asc ";
	
	
	/*
	 * le nombre d'abonnés trouvés à un niveau donné
	 */
	@Override
	public long getNombreAbonnesParNivTerminal(String idNiv) {
		// Counts only the subscribers attached exactly at the given level: the column for that
		// depth must equal idNiv and every deeper idniv column must be null.
		String where = "";
		// A null level returns 0 without querying.
		if (idNiv == null) 
			return 0;
		// The depth comes from the exact length, three characters per triplet. For example
		// "001002" (6 characters) matches idniv2 = '001002' with idniv3 to idniv9 null.
		if (idNiv.length() == 3) {
			where = " where idniv1 = ? and idniv2 is null and idniv3 is null and idniv4 is null and idniv5 is null and idniv6 is null and idniv7 is null and idniv8 is null and idniv9 is null";
		} else 
		if (idNiv.length() == 6) {
			where = " where idniv2 = ? and idniv3 is null and idniv4 is null and idniv5 is null and idniv6 is null and idniv7 is null and idniv8 is null and idniv9 is null";
		} else 
		if (idNiv.length() == 9) {
			where = " where idniv3 = ? and idniv4 is null and idniv5 is null and idniv6 is null and idniv7 is null and idniv8 is null and idniv9 is null";
		} else 
		if (idNiv.length() == 12) {
			where = " where idniv4 = ? and idniv5 is null and idniv6 is null and idniv7 is null and idniv8 is null and idniv9 is null";
		} else 
		if (idNiv.length() == 15) {
			where = " where idniv5 = ? and idniv6 is null and idniv7 is null and idniv8 is null and idniv9 is null";
		} else 
		if (idNiv.length() == 18) {
			where = " where idniv6 = ? and idniv7 is null and idniv8 is null and idniv9 is null";
		} else 
		if (idNiv.length() == 21) {
			where = " where idniv7 = ? and idniv8 is null and idniv9 is null";
		} else 
		if (idNiv.length() == 24) {
			where = " where idniv8 = ? and idniv9 is null";
		} else  
		{
			where = " where idniv9 = ?";
		}
		// Any length not listed above falls into the last branch and is tested against idniv9.
		// That includes 27, but also lengths that are not multiples of 3, such as 5. The count(*)
		// comes back as a Long from the first element of the iterator.
		return (Long)getHibernateTemplate().iterate("select count(*) from Abonnes "+where, idNiv).next();
	}


    @Override
    public Abonnes getAbonnesParPost(String post, Integer sourceacq) {
        // Looks up one active subscriber for a poste and source in two passes. The first pass
        // keeps only rows whose attribut starts with L or S, and the second pass drops that
        // filter.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Abonnes.class);
        Criterion posteEq = Restrictions.eq("poste", post);
        Criterion sourceEq = Restrictions.eq("sourceacq", sourceacq);
        // Only active rows, apurger = 0, are eligible in both passes.
        Criterion apurgerEq = Restrictions.eq("apurger", 0);
        Criterion et = Restrictions.and(posteEq, sourceEq); // Restriction sur le poste et la source
        // On cherche pour le poste l'emplacement L ou S :
        Criterion sqlSubstr = Restrictions.sqlRestriction("( substring(attribut, 1, 1) = 'L' OR substring(attribut, 1, 1) = 'S')");
        et = Restrictions.and(et, apurgerEq);
        et = Restrictions.and(et, sqlSubstr);
        
        // Every restriction is folded into one AND, so a row must satisfy poste, source, apurger
        // and the L/S test together.
        c.add(et);
        // On ordonne la requète avec un Order pour ne prendre en compte que le 
        // 1er triplet. Exemple V601, V601T01C01, V602, V602T01C01, V602T02, V602T02C01 alors prendre "V601"
        c.addOrder( Order.asc( "attribut" ) );
        // Application de la requète :
        List<Abonnes> result = c.list();
        // The first row of the ascending attribut order is kept and any further matches are
        // ignored.
        if (result != null && result.size()>0) {
            return (Abonnes)result.iterator().next();
        }
        // NON trouvé, on cherche sans la recherche de L :
        c =  session.createCriteria(Abonnes.class);
        // Second pass on a new Criteria, used only when no L/S row exists. It sorts the same way,
        // so the lowest attribut wins whatever its first letter.
        posteEq = Restrictions.eq("poste", post);
        sourceEq = Restrictions.eq("sourceacq", sourceacq);
        apurgerEq = Restrictions.eq("apurger", 0);
        et = Restrictions.and(posteEq, sourceEq);
        et = Restrictions.and(et, apurgerEq);
        c.add(et);
        c.addOrder( Order.asc( "attribut" ) );
        result = c.list();
        if (result != null && result.size()>0) {
            return (Abonnes)result.iterator().next();
        }
        // No active row for this poste and source in either pass.
        return null;
    }

	@Override
	public Abonnes getAbonnesParPostNomSource(String post, String nom, Integer sourceacq) {
		// Exact match on poste, nom and source among active rows. When several rows match, the
		// first one in the database's unspecified order is returned, or null if there are none.
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Abonnes where poste = :poste and nom = :nom and sourceacq = :sourceacq and apurger = 0";
		Query query = session.createQuery(hql);
		query.setString("poste", post);
		query.setString("nom", nom);
		query.setInteger("sourceacq", sourceacq);
		List<Abonnes> l = query.list();
		if (l!= null && l.size()>0) {
			return (Abonnes)l.iterator().next();
		}
		return null;
	}


    @Override
    public Abonnes getAbonnesParSourceGSM(Integer sourceacq, String numGSM) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // The number is wrapped in % on both sides, so it matches anywhere inside gsm1, gsm2 or
        // gsm3. For example "0612" also finds "+33 0612 34".
        numGSM = "%"+numGSM+"%";
        String hql = "from Abonnes where  sourceacq = :sourceacq and apurger = 0 and (gsm1 like :numGSM OR gsm2 like :numGSM OR gsm3 like :numGSM)";
        Query query = session.createQuery(hql);
        query.setString("numGSM", numGSM);
        query.setInteger("sourceacq", sourceacq);
        // The query has no ordering, so with several matches the returned row is whichever one the
        // database lists first.
        List<Abonnes> l = query.list();
        if (l!= null && l.size()>0) {
            return (Abonnes)l.iterator().next();
        }
        return null;
    }	


	@Override
	public Abonnes getAbonnnesParId(Integer id) {
		// load may hand back a proxy, so reading getSourceacq here forces the row to be fetched.
		// The source is then loaded with that value as its identifier.
		Abonnes a = (Abonnes)getHibernateTemplate().load(Abonnes.class, id);
		Sourceacq source = (Sourceacq)getHibernateTemplate().load(Sourceacq.class, a.getSourceacq());
		// Fills the display label as source code, hyphen, label. For example source 3 with label
		// "Siege" gives "3-Siege".
		a.setLibelleSource(source.getSourceacq()+"-"+source.getLibelle());
		// Reads poste while the session is still open; the value itself is not used.
		a.getPoste();
		return a;
	}




	@Override
	public void saveAbonnes(Abonnes a) throws TorvavelException {
		// A plain save counts every active row against the limit.
		saveAbonnesControl(a, false);
	}
	
	@Override
	public void saveAbonnesControl(Abonnes a, boolean isNordre) throws TorvavelException {
	       try {
	            // Avant de sauver le champ, on vérifie s'il n'y a pas trop d'abonnés :
	            long nbAbonnesBase = countAbonnesBase(isNordre);
	            // The limit comes from the first General row returned by loadAll, so at least one
	            // General row must exist. With none, get(0) throws IndexOutOfBoundsException.
	            List<General> generals = getHibernateTemplate().loadAll(General.class);
	            General general = generals.get(0);
	            int limiteDefaut = general.getLimitePoste().intValue();
	            // Adding one more row must not exceed the limit. For example, with limitePoste 500
	            // and 499 active rows the save goes through (500 is not > 500), while with 500
	            // active rows it is refused.
	            if ( (nbAbonnesBase + 1) > limiteDefaut ) {
	                throw new TorvavelException("ERREUR_LIMTE_AJOUT_POSTE_ATTEINTE");
	            }
	            // saveOrUpdate also runs for an existing entity, and the same +1 check applies to
	            // it.
	            getHibernateTemplate().saveOrUpdate(a);
	        } catch (DataAccessException e) {
	            // Only Spring DataAccessException is translated here; the limit TorvavelException
	            // thrown above passes through unchanged.
	            throw new TorvavelException("ERREUR LORS D'UNE SAUVEGARDE D'UN ABONNE : certaines des donn\ufffdes ne doivent pas correspondre \ufffd la structure des champs de la table abonn\ufffd");
	        }	    
	}
	
	@Override
    public void mergeAbonnesControl(Abonnes a, boolean isAbonneApurger, boolean isNordre) throws TorvavelException {
        try {
            // Avant de sauver le champ, on vérifie s'il n'y a pas trop d'abonnés :
            long nbAbonnesBase = countAbonnesBase(isNordre);
            List<General> generals = getHibernateTemplate().loadAll(General.class);
            General general = generals.get(0);
            int limiteDefaut = general.getLimitePoste().intValue();
            // Unlike the save, there is no +1: the merge is refused only when the count already
            // exceeds the limit. For example, limit 500 with 500 counted rows still merges, and
            // 501 is refused.
            if ( nbAbonnesBase > limiteDefaut ) {
                if (isAbonneApurger) {
                    // For a row flagged isAbonneApurger, nordre is set to -1 on the caller's
                    // object before the exception. Nothing here writes that change to the
                    // database.
                    a.setNordre(-1);
                }
                
                // The second argument "MAJ" tags the limit error as coming from an update rather
                // than an insert.
                throw new TorvavelException("ERREUR_LIMTE_AJOUT_POSTE_ATTEINTE", "MAJ");
            }
            // merge copies the state onto a persistent instance. The instance passed in is not the
            // one attached to the session afterwards.
            getHibernateTemplate().merge(a);
        } catch (DataAccessException e) {
            throw new TorvavelException("ERREUR LORS D'UN MERGE D'UN ABONNE : "+e.getMessage());
        }       
    }	
	
	public void saveAbonnesImportAnnuaire(Abonnes a) throws TorvavelException {
		// The import path counts only rows with nordre = 0. Rows that setAbonnesMarquageNonPresent
		// has set to nordre -1 therefore do not use up the limit.
		saveAbonnesControl(a, true);
	}	

	/**
	 * Counts active rows (apurger = 0), and when isNordre is true only those that also have nordre
	 * = 0.
	 */
	private long countAbonnesBase(boolean isNordre) {
	    if (isNordre) {
	        return (Long)getHibernateTemplate().iterate("select count(*) from Abonnes where apurger = 0 and nordre = 0" ).next();        
	    } else {
	        return (Long)getHibernateTemplate().iterate("select count(*) from Abonnes where apurger = 0" ).next();        
	    }
	}	
	
	@Override
	public long getNombreAbonnesEnBase() {
		// Same count as the one used by saveAbonnes, returned as a long.
		return countAbonnesBase(false);
	}
	
	@Override
	public void mergeAbonnes(Abonnes a) throws TorvavelException {
		try {
		    // Unchecked merge: unlike mergeAbonnesControl, no limit is tested.
		    getHibernateTemplate().merge(a);
		} catch (DataAccessException e) {
			throw new TorvavelException("ERREUR LORS D'UNE MAJ SUR UN ABONNE : certaines des donn\ufffdes ne doivent pas correspondre \ufffd la structure des champs de la table abonn\ufffd");
		}
	}
	
	@Override
	public Integer getNombreAbonnes() {
		// Counts the same rows as getNombreAbonnesEnBase, but narrows the Long to an Integer.
		return ((Long)getHibernateTemplate().iterate("select count(*) from Abonnes a where a.apurger=0" ).next()).intValue();
	}
	
	@Override
	public List<Abonnes> getAbonnesParNiveau(String idNiv) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		// A null or unusable level code gives a null criterion. In that case every active
		// subscriber is returned, sorted by poste.
		Criterion nivEq = critereNiveau(idNiv);
		c.addOrder( Order.asc( "poste" ) );
		if (nivEq != null) {
			Criterion et = Restrictions.and(apurgerEq, nivEq);
			c.add(et);
			return c.list();
		} else {
			c.add(apurgerEq);
			return c.list();
		}
	}

	@Override
	public List<Abonnes> getAbonnesParNiveauEtNom(String idNiv, String nom, int limite) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = critereNiveau(idNiv);
		// Case-insensitive prefix match on nom. For example "dup" matches "Dupont" and "DUPUIS".
		Criterion likeNom = Restrictions.ilike("nom", nom + "%");
		c.add(likeNom);		
		c.addOrder( Order.asc( "nom" ) );
		// Caps the number of rows returned after the sort by nom, so the first 'limite' names
		// alphabetically are kept.
		c.setMaxResults(limite); 
		// The level criterion, when present, is combined with apurger = 0; otherwise only the
		// apurger filter applies.
		if (nivEq != null) {
			Criterion et = Restrictions.and(apurgerEq, nivEq);
			c.add(et);
			return c.list();
		} else {
			c.add(apurgerEq);
			return c.list();
		}
	}
	
	   /**
     * Récupère le poste pour une source donnée et un nom et un prénom indiqués
     * 
     * @param nom
     * @param prenom
     * @param sourceacq
     * @return
     */
	@Override
    public Abonnes getAbonnesParSourceNomEtPrenom(String nom, String prenom, Integer sourceacq) {
	    // Finds one active subscriber of a source by name and first name, preferring rows whose
	    // attribut starts with L or S.
	    Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c = session.createCriteria(Abonnes.class);
        Criterion apurgerEq = Restrictions.eq("apurger", 0);
        Criterion sourceEq = Restrictions.eq("sourceacq", sourceacq);
        c.add(sourceEq);
        // On cherche pour le poste l'emplacement L ou S :
        Criterion sqlSubstr = Restrictions.sqlRestriction("( substring(attribut, 1, 1) = 'L' OR substring(attribut, 1, 1) = 'S')");
        c.add(sqlSubstr);
        // A null nom or prenom simply drops that filter. With both null, the first matching row of
        // the source is returned.
        if (nom != null) {
            // ilike with no added wildcard acts as a case-insensitive equality, unless the caller
            // puts % into the value.
            Criterion nomEq = Restrictions.ilike("nom", nom);
            c.add(nomEq);
        }
        if (prenom != null) {
            Criterion prenomEq = Restrictions.ilike("prenom", prenom);
            c.add(prenomEq);
        }
        
        c.addOrder( Order.asc( "attribut" ) ); // On ajoute un Order pour avoir le triplet le plus faible en premier
        c.add(apurgerEq);
        List<Abonnes> l = c.list();
        if (l!= null && l.size()>0) {
            return (Abonnes)l.iterator().next();
        } else {
            // NON trouvé, on cherche sans la recherche de L :
            c =  session.createCriteria(Abonnes.class);
            // The sourceEq and apurgerEq criteria built above are reused on the fallback Criteria,
            // which leaves out the L/S test.
            c.add(sourceEq);
            c.add(apurgerEq);
            if (nom != null) {
                Criterion nomEq = Restrictions.ilike("nom", nom);
                c.add(nomEq);
            }
            if (prenom != null) {
                Criterion prenomEq = Restrictions.ilike("prenom", prenom);
                c.add(prenomEq);
            }
            
            c.addOrder( Order.asc( "attribut" ) ); // On ajoute un Order pour avoir le triplet le plus faible en premier
            
            List<Abonnes> result = c.list();
            if (result != null && result.size()>0) {
                return (Abonnes)result.iterator().next();
            }
        }        
        // Reached only when neither pass found a row.
        return null;
    }	
	
	
	@Override
	public List<Abonnes> getAbonnesParNiveauEtNomOuPoste(String idNiv, String recherche, int limite) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = critereNiveau(idNiv);
		// The search text is tried as a case-insensitive prefix of either nom or poste. For
		// example "12" finds poste "1201" as well as a nom beginning with "12".
		Criterion likeNom = Restrictions.ilike("nom", recherche + "%");
		Criterion likePoste = Restrictions.ilike("poste", recherche + "%");
		c.add( Restrictions.or(likeNom, likePoste)  );
		c.addOrder( Order.asc( "poste" ) ); // On ajoute un Order pour avoir le triplet le plus faible
		// The limit applies after sorting by poste.
		c.setMaxResults(limite); 
		if (nivEq != null) {
			Criterion et = Restrictions.and(apurgerEq, nivEq);
			c.add(et);
			return c.list();
		} else {
			c.add(apurgerEq);
			return c.list();
		}
	}	
	
	@Override
	public Abonnes getAbonnesParNiveauEtNom(String idNiv, String nom) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		// Exact, case-sensitive equality on nom.
		Criterion nivEq = critereNiveau(idNiv);
		Criterion nomEq = Restrictions.eq("nom", nom);
		c.add(nomEq);		
		c.addOrder( Order.asc( "nom" ) ); // On ajoute un Order pour avoir le triplet le plus faible
		// The query runs only when idNiv produces a level criterion. A null code, or one shorter
		// than three characters, returns null without querying.
		if (nivEq != null) {
			Criterion et = Restrictions.and(apurgerEq, nivEq);
			c.add(et);
			List<Abonnes> l = c.list();
			if (l!= null && l.size()>0) {
				return (Abonnes)l.iterator().next();
			}
		}
		return null;
	}		
	
	@Override
	public List<Abonnes> getAbonnesParNiveauAvecAdresseMail(String idNiv) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = critereNiveau(idNiv);
		// Keeps only rows with a non-null, non-empty email; a value made only of spaces still
		// passes.
		Criterion adrNotnull = Restrictions.isNotNull("email");
		Criterion adrNotEmpty = Restrictions.ne("email", "");
		c.add( adrNotnull  );
		c.add( adrNotEmpty );
		c.addOrder( Order.asc( "poste" ) );
		if (nivEq != null) {
			Criterion et = Restrictions.and(apurgerEq, nivEq);
			c.add(et);
			return c.list();
		} else {
			c.add(apurgerEq);
			return c.list();
		}
	}	

	@Override
	public List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(String idNiv, String poste, String nom, String prenom) {
		// Builds a raw SQL condition from the optional poste, nom and prenom prefixes, then fills
		// display labels on every result.
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = critereNiveau(idNiv);
		c.addOrder( Order.asc( "poste" ) );
		// Condition SQL "like" sur le début des champs, en majuscules
		String lkNom = null; 
		String lkPrenom = null;
		String lkPoste = null;
		String condition = "";
		List<String> valeurs = new ArrayList<String>();
		// A field counts only if it is non-null and not blank after trimming. The bound value,
		// however, is upper-cased without trimming.
		if (poste != null && poste.trim().length()>0)
			lkPoste = "  upper(poste) like ?";
		if (nom != null && nom.trim().length()>0)
			lkNom = "  upper(nom) like ?";
		if (prenom != null && prenom.trim().length()>0)
			lkPrenom = "  upper(prenom) like ?";
				
		// start records whether a clause has already been written, so that " AND " is put only
		// between clauses.
		boolean start = false;
		// IL y a NOM ?
		if (lkNom != null) {
			condition += lkNom;
			// Bind values are added in the order nom, prenom, poste, which is the same order the
			// placeholders are appended. For example nom "dup" with poste "12" gives "upper(nom)
			// like ? AND upper(poste) like ?" with values ["DUP%", "12%"].
			valeurs.add(nom.toUpperCase() + "%");
			start = true;		
		}
		if (lkPrenom != null) {
			if (start) {
				condition += " AND "+lkPrenom;
			} else {
				condition += lkPrenom;
				start = true;
			}
			valeurs.add(prenom.toUpperCase() + "%");
		}
		if (lkPoste != null) {
			if (start) {
				condition += " AND "+lkPoste;
			} else {
				condition += lkPoste;
				start = true;
			}			
			valeurs.add(poste.toUpperCase() + "%");
		}		
		// With no field filled in, no SQL restriction is added and every active row of the level
		// is returned.
		if (condition != null && !condition.trim().equals("")) {
			Type[] types = new Type[valeurs.size()];
			// Every placeholder is bound as a string, so the types array has exactly one entry per
			// value.
			Arrays.fill(types, Hibernate.STRING);
			Criterion r = Restrictions.sqlRestriction(condition, valeurs.toArray(), types);
			c.add(r);
		}
		if (nivEq != null) {
			Criterion et = Restrictions.and(apurgerEq, nivEq);
			c.add(et);
		} else {
			c.add(apurgerEq);
		}
		List<Abonnes> result = c.list();
		// RG : Remplissage des libellés pour les listes déroulantes " code-libellé" dans le tableau de résultats
		for (Iterator iterator = result.iterator(); iterator.hasNext();) {
			Abonnes abonnes = (Abonnes) iterator.next();
			Genre g = null;
			// A lookup label is loaded only when its id is non-null and non-zero, so 0 means no
			// value.
			if (abonnes.getIdgenre() != null && ! abonnes.getIdgenre().equals(0) ) {
				g = (Genre)getHibernateTemplate().load(Genre.class, abonnes.getIdgenre());
			}
			Fonction f = null;
			if (abonnes.getIdfonction() != null && ! abonnes.getIdfonction().equals(0) ) {
				f = (Fonction)getHibernateTemplate().load(Fonction.class, abonnes.getIdfonction());
			}			
			Frais fr = null;
			if (abonnes.getIdfrais() != null && ! abonnes.getIdfrais().equals(0) ) {
				fr = (Frais)getHibernateTemplate().load(Frais.class,  abonnes.getIdfrais());
			}			
			Langue l = null;
			if (abonnes.getIdlangue() != null && ! abonnes.getIdlangue().equals(0) ) {
				l = (Langue)getHibernateTemplate().load(Langue.class,  abonnes.getIdlangue());
			}	
			Site s = null;
			if (abonnes.getIdsite() != null && ! abonnes.getIdsite().equals(0) ) {
				s = (Site)getHibernateTemplate().load(Site.class, abonnes.getIdsite());
			}			
			// The source is loaded with load, with no null check, so each row needs an existing
			// Sourceacq.
			Sourceacq source = (Sourceacq)getHibernateTemplate().load(Sourceacq.class, abonnes.getSourceacq());
			abonnes.setLibelleSource(source.getSourceacq() + "-" + source.getLibelle());
			// Labels for genre, function, fees, language and site are set only when their lookup
			// was made; otherwise those fields keep their previous value.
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
	
	/*
	 * Construction du criteria de niveau selon l'idNiv
	 */
	private Criterion critereNiveau(String idNiv) {
		// Maps a level code to an equality test on the idniv column of its depth. The whole code
		// is compared, so idnivN is expected to hold the full code of its first N triplets.
		Criterion c = null;
		if (idNiv != null) {
			// Integer division. For example "001002" (6) gives 2 and tests idniv2, and a
			// 7-character code also gives 2.
			int niv = idNiv.length()/3;  // A combien de triplets correspond ce niveau ? 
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
			// Codes shorter than 3 characters (0) or of 30 characters or more (10 and up) produce
			// no criterion, and null is returned.
			default:
				break;
			}
		}
		return c;
	}

	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.stats.dao.IAbonneesDao#supprimerAbonnes(com.torvavel.vtp.metier.stats.Abonnes)
	 */
	@Override
	public void supprimerAbonnes(Abonnes a) {
		// Soft delete: apurger 2 takes the row out of every apurger = 0 query. It stays in the
		// table until purgerAbonnes(mode) deletes it.
		a.setApurger(2);
		getHibernateTemplate().saveOrUpdate(a);
	}

	
	/*
	 * Suppression physique de l'abonné
	 * (non-Javadoc)
	 * @see com.torvavel.vtp.metier.stats.dao.IAbonneesDao#purgerAbonnes(com.torvavel.vtp.metier.stats.Abonnes)
	 */
	@Override
	public void purgerAbonnes(Abonnes a) {
		// Deletes the row immediately, whatever its apurger value.
		getHibernateTemplate().delete(a);
		System.out.println("delete Abonnes nom="+a.getNom());
	}
	
	@Override
	public Integer purgerAbonnes(Integer mode) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = null;
		boolean erreurPurge = false;
		// Chooses the bulk delete by mode. Both modes delete rows whose apurger is not 0, which
		// covers rows marked 2 by supprimerAbonnes or by purgerAbonnesImportAnnuaire.
		switch (mode.intValue()) {
		// RG : Effacer les enregistrements marqués à purger (apurger <> 0) :
		case 1:
			hql = "delete from Abonnes a where a.apurger <> :apurger";
			break;
		// RG : Effacer les enregistrements marqués à purger (apurger <> 0) et qui n'ont pas 
		// RG : de ticket associé ; <b>exclure les enregistrements associés à des tickets</b> :
		case 2:
			// Mode 2 keeps every marked row that still has a Ticket with the same idcle.
			hql = "delete from Abonnes a where a.apurger <> :apurger and not exists ( from Ticket t where a.idcle=t.idcle)";
			break;
		default:
			System.out.println("Le mode de purge n'\u00e9xiste pas !"); 
			// Any other mode only prints a message, skips the query and returns 0.
			erreurPurge = true;
			break;
		}
		Integer nbAbonnesSupprimes = 0;
		if (!erreurPurge) {
			Query query = session.createQuery(hql);
			query.setInteger("apurger", 0);
			// A bulk HQL delete works directly in the database. Abonnes already loaded in this
			// session are not changed, and the number of rows deleted is returned.
			nbAbonnesSupprimes = query.executeUpdate();
		}
		return nbAbonnesSupprimes;
	}

	/**
	 * Retourner la liste des abonnés actifs (idniv1 différent de '001') d'un type d'annuaire.
	 * 
	 * Si la source ACQ vaut -1, tous les abonnés sont retournés, triés par source.
	 * 
	 * @param annuaireType : Annuairetype
	 * @return List<Abonnes>
	 */
	@Override
	public List<Abonnes> getAbonnesActifsParAnnuaireType(Annuairetype annuaireType) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// idniv1 '001' is excluded here as well as inactive rows.
		String hql = "from Abonnes where apurger = :apurger and idniv1 <> :idniv1";
		// Ignore la valeur -1 :
		if (annuaireType.getSourceacq() != -1) {
			hql += " and sourceacq=:sourceacq";
		} else {
			hql += " order by sourceacq asc";
		}
		// Préparer la query :
		Query query = session.createQuery( hql );
		query.setInteger("apurger", 0);
		query.setString("idniv1", "001");
		// The sourceacq parameter is bound only when the HQL contains it, so the bind must follow
		// the same test as above.
		if ( annuaireType.getSourceacq() != -1 ) {
			query.setInteger("sourceacq", annuaireType.getSourceacq());
		}
		List<Abonnes> abonnes = query.list();
		
		return abonnes;
	}	
	
	/**
	 * Retourne l'abonné d'après son nom, son poste et sa source acquisition
	 * @param nom
	 * @param poste
	 * @param sourceAcq
	 * @return
	 */
	@Override
	public Abonnes getAbonnes(String nom, String poste, Integer sourceAcq) {
		// Exact match on nom, poste and source among active rows. It returns the first row of an
		// unordered list, or null.
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql = "from Abonnes where nom = :nom and poste = :poste and sourceacq = :sourceacq and apurger = :apurger";
		Query query = session.createQuery(hql);
		query.setString("nom", nom);
		query.setString("poste", poste);
		query.setInteger("sourceacq", sourceAcq);
		query.setInteger("apurger", 0);
		List<Abonnes> abonnes = query.list();
		Abonnes abonne = null;
		if (abonnes != null && !abonnes.isEmpty()) {
			abonne = abonnes.get(0);
		}
		return abonne;
	}	
	
	/*
	 * 
	 * @see com.torvavel.vtp.metier.stats.dao.IAbonneesDao#getGroupementMevoParNiveau(String)
	 */
	@Override
	public List<Abonnes> getGroupementMevoParNiveau(String idNiv) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = null;
		if (idNiv != null) {
			// Only the first triplet of idNiv is used, so the filter is always on idniv1. idNiv
			// must be at least three characters long, or substring throws.
			nivEq = critereNiveau(idNiv.substring(0, 3));
		}
		// RG : Types d'abonnés : groupement = 6 et MEVO = 7
		Criterion typeGroupement = Restrictions.eq("typeabonne", 6);
		Criterion typeMEVO = Restrictions.eq("typeabonne", 7);
		Criterion or = Restrictions.or(typeGroupement, typeMEVO);
		
		c.add(apurgerEq);
		if (nivEq != null) {
		    c.add(nivEq);
		}
		c.add(or);
		return c.list();
	}
	
	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.stats.dao.IAbonneesDao#getAgentDeGroupementParNiveau(String, String)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Abonnes> getAgentDeGroupementParNiveau(String grp, String idNiv) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = null;
		// A code beginning "domaine:" gets no level filter, so the search covers every level.
		if (idNiv != null && !idNiv.startsWith("domaine:")) { // Pas de critère de niveau pour "domaine:"
			nivEq = critereNiveau(idNiv.substring(0, 3));
		}
		// RG : Types d'abonnés : agent = 3 et MEVO = 4
		Criterion postesAgent = Restrictions.eq("typeabonne", 3);
		Criterion postesMevo = Restrictions.eq("typeabonne", 4);
		Criterion or = Restrictions.or(postesAgent, postesMevo);
		// Sélection des postes attachés au groupement 'grp'
		Criterion postesGrp = Restrictions.eq("attache", grp);
		c.add(apurgerEq);
		if (nivEq != null) {
		    c.add(nivEq);
		}
		c.add(postesGrp);
		c.add(or);
		return c.list();
	}	
	
	/**
	 * (non-Javadoc)
	 * @see com.torvavel.vtp.metier.stats.dao.IAbonneesDao#getPosteFictifParNiveau(String, String)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Abonnes> getPosteFictifParNiveau(String idNiv, String grp) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = null;
		// Same level handling as getAgentDeGroupementParNiveau, but with the parameters in the
		// order (idNiv, grp).
		if (idNiv != null && !idNiv.startsWith("domaine:")) { // Pas de critère de niveau pour "domaine:"
			nivEq = critereNiveau(idNiv.substring(0, 3));
		}
		// Type fictif = 9
		Criterion postesFictif = Restrictions.eq("typeabonne", 9);
		// Postes attachés au groupement 'grp'
		Criterion attache = Restrictions.eq("attache", grp);
		c.add(apurgerEq);
		if (nivEq != null) {
		    c.add(nivEq);
		}
		c.add(postesFictif);
		c.add(attache);
		return c.list();
	}	
	
	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.stats.dao.IAbonneesDao#getStandartParNiveau(String)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Abonnes> getStandartParNiveau(String idNiv) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = null;
		// As with groupements, only the first three characters of idNiv are used, and null means
		// all levels.
		if (idNiv != null) {
			nivEq = critereNiveau(idNiv.substring(0, 3));
		}
		// RG : Les abonnés de Standard sont de type 2 ou 5
		Criterion typeOperateur = Restrictions.eq("typeabonne", 2);
		Criterion typeGeneral = Restrictions.eq("typeabonne", 5);
		Criterion or = Restrictions.or(typeOperateur, typeGeneral);
		
		c.add(apurgerEq);
		if (nivEq != null) {
		    c.add(nivEq);
		}
		c.add(or);
		return c.list();
	}	

	/**
	 * Marquer nordre = -1 sur les abonnés d'une source dont la purge est autorisée (purgeautorisee = 1)
	 * @param sourceAcq
	 * @return
	 */
	@Override
	public Integer setAbonnesMarquageNonPresent(Integer sourceAcq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// First step of an import purge: every row of the source with purgeautorisee = 1 gets
		// nordre -1, whatever its apurger value. The number of rows changed is returned.
		String hql = "update Abonnes set nordre = :nordre where sourceacq = :sourceacq and purgeautorisee = :purgeautorisee";
		Query query = session.createQuery(hql);
		query.setInteger("nordre", -1);
		query.setInteger("sourceacq", sourceAcq);
		query.setInteger("purgeautorisee", 1);
		return query.executeUpdate();
	}
	
	/**
	 * Marquer pour purge les postes d'une source liés à un nOrdre = -1 :
	 * la colonne apurger passe à 2
	 * @param sourceAcq
	 * @return
	 */
	@Override
	public Integer purgerAbonnesImportAnnuaire(Integer sourceAcq) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Second step: rows of the source still at nordre -1 get apurger 2. They then drop out of
		// active queries and are deleted by purgerAbonnes(mode).
		String hql = "update Abonnes set apurger = :apurger where sourceacq = :sourceacq and nordre = :nordre";
		Query query = session.createQuery(hql);
		query.setInteger("apurger", 2);
		query.setInteger("nordre", -1);
		query.setInteger("sourceacq", sourceAcq);	
		return query.executeUpdate();
	}	

	/**
	 * Retourner la structure de la table abonnes 
	 * @return
	 */
	@Override
	public List<ChampDescriptor> getAbonnesStructure() {
		// Reads column names and sizes from the result-set metadata of a one-row query. The
		// metadata is available even when the table has no rows.
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		ArrayList<ChampDescriptor> las = null;
        // Uses a schema-qualified table name in plain SQL, outside the Hibernate mapping.
        String req = "Select * from vtp_stats.abonnes limit 1";
        PreparedStatement ps = null;
        try{
            // Runs on the session's own JDBC connection, so the connection is not closed here.
            ps = session.connection().prepareStatement(req);
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData();
            int nbCol = rsmd.getColumnCount();
            if(nbCol > 0){
                las = new ArrayList<ChampDescriptor>();
                  for(int col = 1; col <= nbCol; col++){
                          // getPrecision gives the column's declared size, for example 50 for a
                          // VARCHAR(50).
                          int tailleChamp = rsmd.getPrecision(col);
                          String nomChamp = rsmd.getColumnLabel(col);
                          ChampDescriptor champ = new ChampDescriptor();
                          champ.setNom(nomChamp);
                          champ.setTaille(Integer.valueOf(tailleChamp));
                          las.add(champ);
                  }
            }
         } catch (HibernateException e){
            // On a Hibernate or SQL error the trace is printed and the method returns null, or a
            // partly filled list if the error came mid-loop.
            e.printStackTrace();
         } catch (SQLException e){
            e.printStackTrace();
         } finally {
            if (ps != null) {
                try {
                    // Under JDBC, closing the statement also closes the result set it produced.
                    ps.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
         }
         return las;
	}

    @Override
    public Integer purgerTotalementAbonnes() {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // Deletes every row in the table, active or marked, with no limit check.
        String hql = "delete from Abonnes";
        Query query = session.createQuery(hql);
        return query.executeUpdate();
    }

    @Override
    public Integer purgerTotalementAbonnesParSourceAcq(Integer sourceAcq) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // Deletes every row of one source regardless of apurger; returns the count deleted.
        String hql = "delete from Abonnes where sourceacq = :sourceacq";
        Query query = session.createQuery(hql);
        query.setInteger("sourceacq", sourceAcq);
        return query.executeUpdate();
    }

    @Override
    public List<Abonnes> getAbonnesParSourceAcq(Integer sourceAcq) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // Active rows of one source, in no particular order.
        String hql = "from Abonnes where sourceacq = :sourceacq and apurger = :apurger";
        Query query = session.createQuery(hql);
        query.setInteger("sourceacq", sourceAcq);
        query.setInteger("apurger", 0);
        List<Abonnes> abonnesListe = query.list();
        return abonnesListe;
    }

    @Override
    public List<Abonnes> getAbonnesActifParSourceAcq(Integer sourceAcq) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // Also excludes rows whose idniv1 is '001', which the line below calls cancelled.
        String hql = "from Abonnes where sourceacq = :sourceacq and idniv1 <> :idniv1 and " +
        		"apurger = :apurger"; // attention ignore idniv1 = '001'
        Query query = session.createQuery(hql);
        query.setInteger("sourceacq", sourceAcq);
        query.setString("idniv1", "001"); // ignore les abonnés Annulés
        query.setInteger("apurger", 0);
        List<Abonnes> abonnesListe = query.list();
        return abonnesListe;
    }

    @Override
    public Integer getNombreAbonnesActifParSourceAcq(Integer sourceAcq) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        String hql = "from Abonnes where sourceacq = :sourceacq and idniv1 <> :idniv1 and " +
                "apurger = :apurger"; // attention ignore idniv1 = '001'
        Query query = session.createQuery(hql);
        query.setInteger("sourceacq", sourceAcq);
        query.setString("idniv1", "001"); // ignore les abonnés Annulés
        query.setInteger("apurger", 0);
        // Counts by loading every matching row and taking the list size. Zero rows give 0.
        List<Abonnes> abonnesListe = query.list();
        if (abonnesListe != null && abonnesListe.size() > 0) {
            return abonnesListe.size();
        }
        return 0;
    }

    @Override
    public List<Abonnes> getAbonnesParTypeAbonneETIdniv1(Integer typeabonne, String idniv1) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // Exact match on type and first-level code among active rows, sorted by poste.
        String hql = "from Abonnes where typeabonne = :typeabonne and idniv1 = :idniv1 and " +
                "apurger = 0 order by poste";
        Query query = session.createQuery(hql);
        query.setInteger("typeabonne", typeabonne);
        query.setString("idniv1", idniv1); 
        return query.list();
    }   

	@Override
	public Abonnes getAbonnesParPosteSansNiveauXXX(String poste,
			Integer sourceacq) throws TorvavelException {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Criteria c =  session.createCriteria(Abonnes.class);
        Criterion posteEq = Restrictions.eq("poste", poste);
        Criterion sourceEq = Restrictions.eq("sourceacq", sourceacq);
        Criterion apurgerEq = Restrictions.eq("apurger", 0);
        Criterion et = Restrictions.and(posteEq, sourceEq);
        et = Restrictions.and(et, apurgerEq);
        c.add(et);
        // Rows with idniv1 '001' are excluded, so only rows placed at a real level count.
        c.add(Restrictions.ne("idniv1", "001"));
        List<Abonnes> result = c.list();
        // Two or more active matches are treated as an error rather than choosing one.
        if (result != null && result.size()>1) {
        	throw new TorvavelException("ERREUR_ABONNES_MULTIPLES");
        }
        // Exactly one match is returned; none returns null.
        if (result != null && result.size()==1) {
            return (Abonnes)result.iterator().next();
        }
		return null;
	}
	
	/**
	 * Récupération de la liste d'abonnés selon le niveau idNiv et les conditions de recherche.
	 * Les libellés de source, genre, fonction, frais, langue et site sont renseignés
	 */
	@Override
	public List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(String idNiv, RechercheSQL recherche) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Abonnes.class);
		Criterion apurgerEq = Restrictions.eq("apurger", 0);
		Criterion nivEq = critereNiveau(idNiv);
		c.addOrder( Order.asc( "poste" ) );
		// Conditions SQL construites par la recherche
		if (recherche != null) {
			// The condition text comes from RechercheSQL and is added as raw SQL, so it must use
			// table column names.
			String conditionRecherche = recherche.construitConditionsSQL();
			if (conditionRecherche != null  && conditionRecherche.trim().length()>0 ) {
				Criterion r = Restrictions.sqlRestriction(conditionRecherche);
				c.add(r);
			}
		}
		
		if (nivEq != null) {
			Criterion et = Restrictions.and(apurgerEq, nivEq);
			c.add(et);
		} else {
			c.add(apurgerEq);
		}
		List<Abonnes> result = c.list();
		// RG : Remplissage des libellés pour les listes déroulantes " code-libellé" dans le tableau de résultats
		for (Iterator iterator = result.iterator(); iterator.hasNext();) {
			Abonnes abonnes = (Abonnes) iterator.next();
			Genre g = null;
			if (abonnes.getIdgenre() != null && ! abonnes.getIdgenre().equals(0) ) {
				g = (Genre)getHibernateTemplate().load(Genre.class, abonnes.getIdgenre());
			}
			Fonction f = null;
			if (abonnes.getIdfonction() != null && ! abonnes.getIdfonction().equals(0) ) {
				f = (Fonction)getHibernateTemplate().load(Fonction.class, abonnes.getIdfonction());
			}			
			Frais fr = null;
			if (abonnes.getIdfrais() != null && ! abonnes.getIdfrais().equals(0) ) {
				fr = (Frais)getHibernateTemplate().load(Frais.class,  abonnes.getIdfrais());
			}			
			Langue l = null;
			if (abonnes.getIdlangue() != null && ! abonnes.getIdlangue().equals(0) ) {
				l = (Langue)getHibernateTemplate().load(Langue.class,  abonnes.getIdlangue());
			}	
			Site s = null;
			if (abonnes.getIdsite() != null && ! abonnes.getIdsite().equals(0) ) {
				s = (Site)getHibernateTemplate().load(Site.class, abonnes.getIdsite());
			}			
			// get returns null for a missing source instead of a proxy. That row then keeps no
			// source label, and a line is written to standard error.
			Sourceacq source = (Sourceacq)getHibernateTemplate().get(Sourceacq.class, abonnes.getSourceacq());
			if (source != null) {
			    abonnes.setLibelleSource(source.getSourceacq() + "-" + source.getLibelle());
			} else {
			    System.err.println("Source null pour l'abonne "+abonnes.getIdcle());
			}
			// Other labels follow the same rule as in the four-string overload: set only when the
			// lookup id is non-null and non-zero.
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
	
}
