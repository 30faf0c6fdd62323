/*
 * Upgrades the vtp_stats PostgreSQL schema one application version at a time, with one public
 * method per version step. Most steps hand the work to the injected IJdbcDao: adding columns,
 * changing column lengths, creating or dropping tables, and running raw SQL. Some steps build
 * longer SQL text themselves, including PL/pgSQL function bodies and full CREATE TABLE scripts.
 * The database steps share one error rule: they catch every exception, print it, log it and return
 * normally. One step works on the file system instead and deletes stale .ser files under the
 * application directory.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.Raised.JournalLogger;
import com.torvavel.vtp.metier.dao.IJdbcDao;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpStatsDao;
import com.torvavel.vtp.metier.stats.General;

import java.io.File;
import java.io.FileFilter;
import java.sql.ResultSet;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;


/**
 * None of the shown methods use the Hibernate template inherited from HibernateDaoSupport; all
 * database access goes through jdbcDao.
 */
public class MoulinetteVtpStatsDao extends HibernateDaoSupport implements IMoulinetteVtpStatsDao {
	
	/**
	 * Set through setJdbcDao. Until it is set, each database step fails on its first call with a
	 * NullPointerException, which that step's catch block logs.
	 */
	private IJdbcDao jdbcDao;

	

	/**
	 * Adds two ateliertb columns in order. If the first creerChamp throws, the second is not
	 * attempted, because both share one try block.
	 */
	@Override
	public void moulinetteVersion480D00() {
		try {
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "cachercolonnesretour", "smallint DEFAULT 0") ;
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "customlabel", "character varying(500)") ;

		} catch (Exception ce) {
			// The exception is printed and logged with a per-version tag and the
			// MSG_ID_ERR_MOULINETTE key, then swallowed. Callers therefore never learn that the
			// step failed, and every other step below does the same.
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 480D00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}


	@Override
	public void moulinetteVersion480A00() {
		// A single column add for version 480A00, with a smallint default of 0.
		try {
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "cachercolonnessonnerie", "smallint DEFAULT 0") ;
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 480A00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}
	
	/**
	 * The only step with no try/catch and no database access. A null General, or a null version
	 * while the path is set, throws out of this method.
	 */
	@Override
	public void moulinetteVersion470B00(General general) {
		String pathRepApp = general.getCheminApplication() ;

		String majSiVersionInferieurA = "4.70B" ;
		String versionBase = general.getVersion() ;
		// Plain String ordering decides whether to run. For example, with version "4.60A", '7'
		// beats '6' at the third character, so compareTo is positive and the cleanup runs. With
		// "4.70B" the result is 0 and nothing is deleted.
		if (pathRepApp != null && majSiVersionInferieurA.compareTo(versionBase) > 0) {
			String pathRepSipServiceCollecte = pathRepApp + File.separator + "sip" + File.separator + "collecte";
			File  repSipServiceCollecte = new File(pathRepSipServiceCollecte) ;
			if (repSipServiceCollecte.exists() && repSipServiceCollecte.isDirectory()) {
				// Keeps only entries whose name ends in ".ser". The filter does not check whether
				// an entry is a file or a directory.
				File[] fichiersSer = repSipServiceCollecte.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return pathname.getName().endsWith(".ser");
					}
				}) ;
				// File.listFiles returns null when the directory cannot be read, so the loop is
				// skipped in that case.
				if (fichiersSer != null) {
					boolean isDeleted ;
					for (File fic : fichiersSer) {
						System.out.println("FICHIER .SER A SUPPRIMER =" + fic.getAbsolutePath()) ;
						// A failed delete is only reported on stderr. The loop carries on with the
						// remaining files.
						isDeleted = fic.delete() ;
						if (isDeleted == false)
							System.err.println("Impossible de supprimer le fichier .ser [" + fic.getAbsolutePath() + "]") ;
					}
				}
			}
		}
	}

	@Override
	public void moulinetteVersion450C00() {
		try {
			// Adds colonne3 and colonne4 to both ateliertb and favoris, each as varchar(100). A
			// failure part way leaves the earlier columns in place.
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "colonne3", "character varying(100)");
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "colonne4", "character varying(100)");
			jdbcDao.creerChamp("vtp_stats", "favoris", "colonne3", "character varying(100)");
			jdbcDao.creerChamp("vtp_stats", "favoris", "colonne4", "character varying(100)");

		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 450C00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}

	@Override
	public void moulinetteVersion450A01() {
		try {
			// The new siteannuaire column defaults to -1 for intersites rows.
			jdbcDao.creerChamp("vtp_stats", "intersites", "siteannuaire", "integer DEFAULT -1");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 450A01", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}

	
	@Override
	public void moulinetteVersion450A00() {
		try {
			// The bounds are inclusive, so this adds twenty columns, r21 through r40, each
			// varchar(50).
			for (int i=21; i <= 40; i++) {
				jdbcDao.creerChamp("vtp_stats", "atelier", "r"+i, "character varying(50)");
			}
			// setChampLongueur receives both the full type text and the numeric length. Here
			// reqabonnes and reqticket are both set to 1000.
			jdbcDao.setChampLongueur("vtp_stats", "atelier", "reqabonnes", "character varying(1000)", 1000);
			jdbcDao.setChampLongueur("vtp_stats", "atelier", "reqticket", "character varying(1000)", 1000);
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "alias", "character varying(500)");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 450A00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}
	
	@Override
	public void moulinetteVersion440D00() {
		try {
			// Sets editiontb.fichier to length 100. moulinetteVersion430D00 sets the same column
			// to 70.
			jdbcDao.setChampLongueur("vtp_stats", "editiontb", "fichier", "character varying(100)", 100);
			
			// Each UPDATE finds the first empty level and nulls it together with every deeper
			// level. Example: a row with idniv3='' and idniv4='x' gets idniv3 to idniv9 set to
			// null here. A later statement testing idniv4='' no longer matches that row, because
			// NULL = '' is not true in SQL.
			String reqAboInitIdniv1 = "UPDATE vtp_stats.abonnes SET idniv3=null, idniv4=null, idniv5=null, idniv6=null, idniv7=null, idniv8=null, idniv9=null where idniv3=''";
			jdbcDao.execute(reqAboInitIdniv1);
			
			String reqAboInitIdniv2 = "UPDATE vtp_stats.abonnes SET idniv4=null, idniv5=null, idniv6=null, idniv7=null, idniv8=null, idniv9=null where idniv4=''";
			jdbcDao.execute(reqAboInitIdniv2);
			
			String reqAboInitIdniv3 = "UPDATE vtp_stats.abonnes SET idniv5=null, idniv6=null, idniv7=null, idniv8=null, idniv9=null where idniv5=''";
			jdbcDao.execute(reqAboInitIdniv3);
			
			String reqAboInitIdniv4 = "UPDATE vtp_stats.abonnes SET idniv6=null, idniv7=null, idniv8=null, idniv9=null where idniv6=''";
			jdbcDao.execute(reqAboInitIdniv4);
			
			String reqAboInitIdniv5 = "UPDATE vtp_stats.abonnes SET idniv7=null, idniv8=null, idniv9=null where idniv7=''";
			jdbcDao.execute(reqAboInitIdniv5);
			
			String reqAboInitIdniv6 = "UPDATE vtp_stats.abonnes SET idniv8=null, idniv9=null where idniv8=''";
			jdbcDao.execute(reqAboInitIdniv6);
						
			// This last level has nothing deeper, so only idniv9 itself is nulled when it is
			// empty.
			String reqAboInitIdniv7 = "UPDATE vtp_stats.abonnes SET idniv9=null where idniv9=''";
			jdbcDao.execute(reqAboInitIdniv7);

		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 440D00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}
	
	@Override
	public void moulinetteVersion430F00() {
		try {
			// Adds codeiso to ticket and etat to editiontb, both smallint with a default of 0.
			jdbcDao.creerChamp("vtp_stats", "ticket", "codeiso", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_stats", "editiontb", "etat", "smallint DEFAULT 0");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 430F00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}
	
	@Override
	public void moulinetteVersion430D00() {
		try {
			// Sets editiontb.fichier to varchar(70).
			jdbcDao.setChampLongueur("vtp_stats", "editiontb", "fichier", "character varying(70)", 70);
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 430D00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}

	@Override
	public void moulinetteVersion430B00() {
		try {
			// LIKE with no wildcard acts as an exact name match on pg_proc. proname carries no
			// schema, so a function with this name in any schema counts as present.
			String reqIsCoherenceSip  = "SELECT proname FROM pg_proc WHERE  proname LIKE 'coherencesip';" ;
			String reqIsCoherenceSip2 = "SELECT proname FROM pg_proc WHERE  proname LIKE 'coherencesip2';" ;
			ResultSet resIsCoherenceSip = null ;
			ResultSet resIsCoherenceSip2 = null ;
			try {
				resIsCoherenceSip = jdbcDao.getResultSet(reqIsCoherenceSip) ;
				// next() is true when at least one pg_proc row matched, which means the function
				// already exists.
				boolean isProcCoherencesip = resIsCoherenceSip.next() ;
				System.out.println("moulinetteVersion430B00 : isCoherenceSip=" + isProcCoherencesip) ;
				if (isProcCoherencesip == true) {
					System.err.println("SUPPRESSION DE coherencesip") ;
					// The DROP names the exact vtp_stats signature created by
					// moulinetteVersion410F00: integer plus two timestamps.
					jdbcDao.execute("DROP FUNCTION vtp_stats.coherencesip(integer, timestamp without time zone, timestamp without time zone);") ;
				}
				resIsCoherenceSip.close() ;
				// A second lookup decides whether coherencesip2 must be created. When it already
				// exists, the body below is never built.
				resIsCoherenceSip2 = jdbcDao.getResultSet(reqIsCoherenceSip2) ;
				boolean isProcCoherencesip2 = resIsCoherenceSip2.next() ;
				System.out.println("moulinetteVersion430B00 : isCoherenceSip2=" + isProcCoherencesip2) ;
				if (isProcCoherencesip2 == false) {
					// The function text is built line by line with CRLF breaks. It is sent in one
					// execute call together with the ALTER FUNCTION that follows it.
					String requete = "" ;
					requete = requete + "CREATE OR REPLACE FUNCTION vtp_stats.coherencesip2(integer, timestamp without time zone, timestamp without time zone)\r\n";
					requete = requete + "  RETURNS void AS\r\n";
					requete = requete + "$BODY$\r\n";
					requete = requete + "DECLARE\r\n";
					requete = requete + "inMode ALIAS FOR $1; \r\n";
					requete = requete + "inDateDeb ALIAS FOR $2;\r\n";
					requete = requete + "inDateFin ALIAS FOR $3;\r\n";
					requete = requete + "BEGIN\r\n";
					// Mode 0 only fills idcle on tickets in the date range whose idcle is still 0.
					// Any other mode overwrites idcle for every matching ticket in the range. In
					// both modes the match uses postesip = poste, the same source, and abonnes
					// rows with apurger = 0.
					requete = requete + "\tIF inMode = 0 THEN\r\n";
					requete = requete + "\t\tUPDATE vtp_stats.ticketsip as t\r\n";
					requete = requete + "\t\tSET idcle = a.idcle\r\n";
					requete = requete + "\t\tFROM vtp_stats.abonnes as a\r\n";
					requete = requete + "\t\tWHERE t.postesip = a.poste \r\n";
					requete = requete + "\t\tAND t.date1 >= inDateDeb AND t.date1 <= inDateFin\r\n";
					requete = requete + "\t\tAND t.sourceacqtic = a.sourceacq \r\n";
					requete = requete + "\t\tAND t.idcle = 0\r\n";
					requete = requete + "\t\tAND a.apurger = 0;\r\n";
					requete = requete + "\tELSE\r\n";
					requete = requete + "\t\tUPDATE vtp_stats.ticketsip as t\r\n";
					requete = requete + "\t\tSET idcle = a.idcle \r\n";
					requete = requete + "\t\tFROM vtp_stats.abonnes as a\r\n";
					requete = requete + "\t\tWHERE t.postesip = a.poste \r\n";
					requete = requete + "\t\tAND t.date1 >= inDateDeb \r\n";
					requete = requete + "\t\tAND t.date1 <= inDateFin\r\n";
					requete = requete + "\t\tAND t.sourceacqtic = a.sourceacq\r\n";
					requete = requete + "\t\tAND a.apurger = 0;\r\n";
					requete = requete + "\tEND IF;\r\n";
					requete = requete + "\r\n";
					// Every ticket in the range is first reset to es = 1. Tickets whose ncomp
					// matches an abonnes poste from the same source, and which have an idcle, then
					// get es = 0.
					requete = requete + "\tUPDATE vtp_stats.ticketsip as t\r\n";
					requete = requete + "\tSET es = 1 \r\n";
					requete = requete + "\tWHERE t.date1 >= inDateDeb AND t.date1 <= inDateFin;\r\n";
					requete = requete + "\r\n";
					requete = requete + "\tUPDATE vtp_stats.ticketsip as t\r\n";
					requete = requete + "\tSET es = 0 \r\n";
					requete = requete + "\tFROM vtp_stats.abonnes as a\r\n";
					requete = requete + "\tWHERE t.ncomp = a.poste \r\n";
					requete = requete + "\tAND t.date1 >= inDateDeb AND t.date1 <= inDateFin\r\n";
					requete = requete + "\tAND t.sourceacqtic = a.sourceacq \r\n";
					requete = requete + "\tAND t.idcle <> 0\r\n";
					requete = requete + "\tAND a.apurger = 0;\r\n";
					requete = requete + "\r\n";
					// es = 2 is a temporary marker. An es = 1 ticket whose localaddr falls in a
					// source-0, non-trunk address range becomes 2. It then becomes 0 if its
					// remoteaddr also falls in such a range. Any ticket left at 2 is set back to
					// 1. Net effect: both addresses in range gives 0, otherwise the ticket stays
					// 1.
					requete = requete + "\tUPDATE vtp_stats.ticketsip as t\r\n";
					requete = requete + "\tSET es = 2 \r\n";
					requete = requete + "\tFROM (SELECT debut, fin, sourceacq FROM vtp_config.trancheipsip inner join vtp_config.entitesip on (trancheipsip.identitesip=entitesip.compteur) WHERE sourceacq = 0 and trunksip=0) a\r\n";
					requete = requete + "\tWHERE (t.localaddr BETWEEN a.debut and a.fin)\r\n";
					requete = requete + "\tAND t.date1 >= inDateDeb AND t.date1 <= inDateFin\r\n";
					requete = requete + "\tAND t.sourceacqtic = a.sourceacq \r\n";
					requete = requete + "\tAND es = 1;\r\n";
					requete = requete + "\r\n";
					requete = requete + "\tUPDATE vtp_stats.ticketsip as t\r\n";
					requete = requete + "\tSET es = 0 \r\n";
					requete = requete + "\tFROM (SELECT debut, fin, sourceacq FROM vtp_config.trancheipsip inner join vtp_config.entitesip on (trancheipsip.identitesip=entitesip.compteur) WHERE sourceacq = 0 and trunksip=0) a\r\n";
					requete = requete + "\tWHERE (t.remoteaddr BETWEEN a.debut and a.fin)\r\n";
					requete = requete + "\tAND t.sourceacqtic = a.sourceacq \r\n";
					requete = requete + "\tAND t.date1 >= inDateDeb AND t.date1 <= inDateFin\r\n";
					requete = requete + "\tAND es = 2;\r\n";
					requete = requete + "\r\n";
					requete = requete + "\tUPDATE vtp_stats.ticketsip as t\r\n";
					requete = requete + "\tSET es = 1 \r\n";
					requete = requete + "\tWHERE t.date1 >= inDateDeb AND t.date1 <= inDateFin\r\n";
					requete = requete + "\tAND es = 2;\r\n";
					requete = requete + "\r\n";
					requete = requete + "END;\r\n";
					requete = requete + "$BODY$\r\n";
					requete = requete + "  LANGUAGE plpgsql VOLATILE\r\n";
					requete = requete + "  COST 100;\r\n";
					requete = requete + "ALTER FUNCTION vtp_stats.coherencesip2(integer, timestamp without time zone, timestamp without time zone) OWNER TO sa1;\r\n";
					jdbcDao.execute(requete) ;
				}
			} finally {
				// Closes both result sets on every path, including when a DROP or CREATE throws.
				// The null checks cover a lookup that failed before assignment.
				if (resIsCoherenceSip != null) {
					resIsCoherenceSip.close() ;
				}
				if (resIsCoherenceSip2 != null) {
					resIsCoherenceSip2.close() ;
				}
			}
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 430B00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}

	@Override
	public void moulinetteVersion400B () {
		try{	
			// Adds chambre to niveau1 with no default, so existing rows get NULL.
			jdbcDao.creerChamp("vtp_stats", "niveau1", "chambre", "smallint");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 400B", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}
	
	public IJdbcDao getJdbcDao() {
		return jdbcDao;
	}

	/**
	 * The injection point for the IJdbcDao that every database step uses.
	 */
	public void setJdbcDao(IJdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

	
	@Override
	public void moulinetteVersion402A00 () {
		try{	
			// Adds libniv1, varchar(20), to niveau1.
			jdbcDao.creerChamp("vtp_stats", "niveau1", "libniv1", "character varying(20)");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 402A00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}


	@Override
	public void moulinetteVersion404A00() {
		try {
		 	
			// The column structure is looked up by bare column name. The libelle entry's size
			// decides below whether the table is rebuilt.
			Map<String, ChampDescriptor> intersites = jdbcDao.getTableColonneStructure("vtp_stats.intersites");
			ChampDescriptor lib = intersites.get("libelle");
			// The table is rebuilt only while libelle still has length 30. Once it is widened to
			// 40, running this again skips the drop. The existing intersites rows are kept in a
			// temporary table and copied back into the new table.
			if (lib.getTaille().equals(30)) {
				// Rows are first copied into a session-local temporary table, so the DROP and
				// CREATE that follow do not lose them.
				jdbcDao.execute("CREATE TEMP TABLE intersites404a AS SELECT * FROM vtp_stats.intersites");
				jdbcDao.execute("DROP TABLE vtp_stats.intersites");
				jdbcDao.execute("CREATE TABLE vtp_stats.intersites("+
					  "libelle character varying(40), "+
					  "sourceacq smallint NOT NULL, "+
					  " numsitees character varying(12),"+
					  "numsite character varying(12), "+
					  "seuil smallint NOT NULL, "+
					  "saturation smallint NOT NULL, "+
					  "idlien serial NOT NULL, "+
					  "CONSTRAINT intersites_pkey PRIMARY KEY (idlien))"+
					"WITH (OIDS=FALSE);");
				jdbcDao.execute("ALTER TABLE vtp_stats.intersites OWNER TO sa1;");
				
				jdbcDao.execute("CREATE UNIQUE INDEX \"IX_intersites_idlien\""+ 
						"  ON vtp_stats.intersites"+
						"\t  USING btree"+
						" (idlien);");
				// CLUSTER ON only marks the index for later CLUSTER commands; it does not reorder
				// the rows at this point.
				jdbcDao.execute("ALTER TABLE vtp_stats.intersites CLUSTER ON \"IX_intersites_idlien\";");
				// idlien is left out of the column list, so every copied row gets a new number
				// from the serial sequence of the freshly created table.
				jdbcDao.execute("INSERT INTO vtp_stats.intersites(libelle, sourceacq, numsitees, numsite, seuil, saturation)"+
						" SELECT libelle, sourceacq, numsitees, numsite, seuil, saturation FROM intersites404a;");
				jdbcDao.execute("DROP TABLE intersites404a;");
			}

			
		  	// creerTable receives the schema, the table name and the complete DDL text for
		  	// phreaking.
		  	jdbcDao.creerTable("vtp_stats", "phreaking", 
				 "CREATE TABLE vtp_stats.phreaking("+
				  	  "compteur serial NOT NULL,"+
				  	  "sourceacq smallint NOT NULL, "+
					  "poste character varying(10), "+
					  "date1 timestamp without time zone NOT NULL, "+
				  	  "idcle integer NOT NULL, "+
					  "CONSTRAINT phreaking_compteur_pkey PRIMARY KEY (compteur))"+
					"WITH (OIDS=FALSE);");
		  	
		  	// Adds day, night and holiday thresholds to niveau1, each defaulting to 0.
		  	jdbcDao.creerChamp("vtp_stats", "niveau1", "seuiljour", "double precision DEFAULT 0"); 
		  	jdbcDao.creerChamp("vtp_stats", "niveau1", "seuilnuit", "double precision DEFAULT 0"); 
		  	jdbcDao.creerChamp("vtp_stats", "niveau1", "seuilferie", "double precision DEFAULT 0"); 
		  	// The day window defaults to the strings '08:00' and '18:00'.
		  	jdbcDao.creerChamp("vtp_stats", "niveau1", "heuredebjour", "character varying(5) DEFAULT '08:00'::character varying"); 
		  	jdbcDao.creerChamp("vtp_stats", "niveau1", "heurefinjour", "character varying(5) DEFAULT '18:00'::character varying"); 
		  	// Sets ticket.destination to varchar(30).
		  	jdbcDao.setChampLongueur("vtp_stats", "ticket", "destination", "character varying(30)", 30);
		 
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 404A00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}


	@Override
	public void moulinetteVersion404B00() {
		try {
			// Adds three varchar(20) gsm columns to abonnes.
			jdbcDao.creerChamp("vtp_stats", "abonnes", "gsm1", "character varying(20)");
			jdbcDao.creerChamp("vtp_stats", "abonnes", "gsm2", "character varying(20)");
			jdbcDao.creerChamp("vtp_stats", "abonnes", "gsm3", "character varying(20)");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 404B00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}


	@Override
	public void moulinetteVersion404C00() {
		try {
			// Adds joker3 as NOT NULL with a default of 0, so existing rows receive 0.
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "joker3", "double precision NOT NULL DEFAULT 0");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 404C00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}


	@Override
	public void moulinetteVersion410B01() {
		try {
			// transfert is dropped before jonction is created. The jonction DDL string also
			// carries its own ALTER ... OWNER statement.
			jdbcDao.dropTable("vtp_stats","transfert","DROP TABLE vtp_stats.transfert;");
			jdbcDao.creerTable("vtp_stats", "jonction",
					  "CREATE TABLE vtp_stats.jonction("+
					  "compteur serial NOT NULL, "+
					  "sourceacq smallint NOT NULL, "+
					  "es smallint NOT NULL,"+
					  "ligne character varying(10),"+
					  "ncomp character varying(26), "+
					  "date1 timestamp without time zone, "+
					  "poste character varying(10), "+
					  "sonnerie integer, "+
					  "modeappel character varying(1), "+
					  "ticketbrut character varying(350),"+
					  "CONSTRAINT jonction_compteur_pkey PRIMARY KEY (compteur))"+
					"WITH (OIDS=FALSE);"+
					"ALTER TABLE vtp_stats.jonction OWNER TO sa1;");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats  410B01", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}

	@Override
	public void moulinetteVersion410D00() {
		try {
			// Adds the id column to the jonction table created in moulinetteVersion410B01.
			jdbcDao.creerChamp("vtp_stats", "jonction", "id", "character varying(10)");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 410D00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}
	 
	@Override
	public void moulinetteVersion410F00 () {
		try {
			// The idticket column is added before the function check. If adding it throws, the
			// rest of this step is skipped.
			jdbcDao.creerChamp("vtp_stats", "jonction", "idticket", "integer");
			String reqIsCoherenceSip = "SELECT proname FROM pg_proc WHERE  proname LIKE 'coherencesip';" ;
			ResultSet resIsCoherenceSip = null ;
			try {
				resIsCoherenceSip = jdbcDao.getResultSet(reqIsCoherenceSip) ;
				boolean isProcDejaLa = resIsCoherenceSip.next() ;
				System.out.println("moulinetteVersion410F00 : isCoherenceSip=" + isProcDejaLa) ;
				// Creates coherencesip only when pg_proc has no function with that name. This
				// earlier version only assigns idcle and never touches es.
				if (isProcDejaLa == false) {
					String requete = "" ;
					requete = requete + "CREATE OR REPLACE FUNCTION vtp_stats.coherencesip(integer, timestamp without time zone, timestamp without time zone)\r\n";
					requete = requete + "  RETURNS void AS\r\n";
					requete = requete + "$BODY$\r\n";
					requete = requete + "DECLARE\r\n";
					requete = requete + "inMode ALIAS FOR $1; \r\n";
					requete = requete + "inDateDeb ALIAS FOR $2;\r\n";
					requete = requete + "inDateFin ALIAS FOR $3;\r\n";
					requete = requete + "BEGIN\r\n";
					requete = requete + "\tIF inMode = 0 THEN\r\n";
					requete = requete + "\t\tUPDATE vtp_stats.ticketsip as t\r\n";
					requete = requete + "\t\tSET idcle = a.idcle \r\n";
					requete = requete + "\t\tFROM vtp_stats.abonnes as a\r\n";
					requete = requete + "\t\tWHERE t.postesip = a.poste \r\n";
					requete = requete + "\t\tAND t.date1 >= inDateDeb \r\n";
					requete = requete + "\t\tAND t.date1 <= inDateFin\r\n";
					requete = requete + "\t\tAND t.sourceacqtic = a.sourceacq \r\n";
					requete = requete + "\t\tAND t.idcle = 0  \r\n";
					requete = requete + "\t\tAND a.apurger = 0;\r\n";
					requete = requete + "\tELSE\r\n";
					requete = requete + "\t\tUPDATE vtp_stats.ticketsip as t\r\n";
					requete = requete + "\t\tSET idcle = a.idcle \r\n";
					requete = requete + "\t\tFROM vtp_stats.abonnes as a\r\n";
					requete = requete + "\t\tWHERE t.postesip = a.poste \r\n";
					requete = requete + "\t\tAND t.date1 >= inDateDeb \r\n";
					requete = requete + "\t\tAND t.date1 <= inDateFin\r\n";
					requete = requete + "\t\tAND t.sourceacqtic = a.sourceacq\r\n";
					requete = requete + "\t\tAND a.apurger = 0;\r\n";
					requete = requete + "\tEND IF;\t\r\n";
					requete = requete + "END;\r\n";
					requete = requete + "$BODY$\r\n";
					requete = requete + "  LANGUAGE 'plpgsql' VOLATILE\r\n";
					requete = requete + "  COST 100;\r\n";
					requete = requete + "ALTER FUNCTION vtp_stats.coherencesip(integer, timestamp without time zone, timestamp without time zone) OWNER TO sa1;";
					jdbcDao.execute(requete) ;
				}
				
			} finally {
				if (resIsCoherenceSip != null) {
					resIsCoherenceSip.close() ;
				}
			}
			
			// ticketsip and profilqos are created from the helper methods below, after the
			// function check. Their DDL scripts also set the owner, and the ticketsip script also
			// adds an index.
			String reqTicketsip = getSqlTicketsip() ;
			jdbcDao.creerTable("vtp_stats", "ticketsip", reqTicketsip);
			
			String reqProfilqos = getSqlProfilqos() ;
			jdbcDao.creerTable("vtp_stats", "profilqos", reqProfilqos);
			
			
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 410F00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}
	
	/**
	 * Builds the ticketsip DDL as a single CRLF-separated script: CREATE TABLE, owner change, a
	 * date1 index and the CLUSTER ON mark.
	 */
	private String getSqlTicketsip() {
		String req;

		req = "CREATE TABLE vtp_stats.ticketsip\r\n" ;
		req = req + "(\r\n" ;
		req = req + "  compteur serial NOT NULL,\r\n" ;
		req = req + "  idcle integer NOT NULL,\r\n" ;
		req = req + "  postesip character varying(10),\r\n" ;
		req = req + "  date1 timestamp without time zone NOT NULL,\r\n" ;
		req = req + "  heure timestamp without time zone NOT NULL,\r\n" ;
		req = req + "  ncomp character varying(26),\r\n" ;
		req = req + "  conversation integer NOT NULL,\r\n" ;
		req = req + "  es smallint NOT NULL,\r\n" ;
		req = req + "  sourceacqtic smallint NOT NULL,\r\n" ;
		// The quality metrics start as NOT NULL with a default of 0. moulinetteVersion420B00 later
		// removes both the constraint and the default.
		req = req + "  moslq double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  moscq double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  rtd integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  esd integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  sowd integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  iaj integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  maj integer NOT NULL DEFAULT 0,  \r\n" ;
		req = req + "  jba integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  jbr integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  jbn integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  jbm integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  jbx integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  nlr double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  jdr double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  bld double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  bd double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  gld double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  gd double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  gmin double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  sl double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  nl double precision NOT NULL DEFAULT 0,     \r\n" ;
		req = req + "  rerl double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  flux smallint NOT NULL,\r\n" ;
		req = req + "  ncomplib character varying(30),\r\n" ;
		req = req + "  idparsip integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  CONSTRAINT ticketsip_compteur_pkey PRIMARY KEY (compteur)\r\n" ;
		req = req + ")\r\n" ;
		req = req + "WITH (OIDS=FALSE);\r\n" ;
		req = req + "ALTER TABLE vtp_stats.ticketsip OWNER TO sa1;\r\n" ;
		// The btree index on date1 serves date-range filters, such as the ones in the coherencesip
		// functions.
		req = req + "CREATE INDEX \"IX_sipdate1\"\r\n" ;
		req = req + "  ON vtp_stats.ticketsip\r\n" ;
		req = req + "  USING btree\r\n" ;
		req = req + "  (date1);\r\n" ;
		req = req + "ALTER TABLE vtp_stats.ticketsip CLUSTER ON \"IX_sipdate1\";\r\n" ;
		return req;
	}

	@SuppressWarnings("unused")
	private String getSqlTicketsipAncien() {
		String req;

		req = "CREATE TABLE vtp_stats.ticketsip\r\n" ;
		req = req + "(\r\n" ;
		req = req + "compteur serial NOT NULL,\r\n" ;
		req = req + "idcle integer NOT NULL,\r\n" ;
		req = req + "postesip character varying(10),\r\n" ;
		req = req + "date1 timestamp without time zone NOT NULL,\r\n" ;
		req = req + "heure timestamp without time zone NOT NULL,\r\n" ;
		req = req + "ncomp character varying(26),\r\n" ;
		req = req + "conversation integer NOT NULL,\r\n" ;
		req = req + "es smallint NOT NULL,\r\n" ;
		req = req + "sourceacqtic smallint NOT NULL,\r\n" ;
		req = req + "moslq double precision,\r\n" ;
		req = req + "moscq double precision,\r\n" ;
		req = req + "rtd integer,\r\n" ;
		req = req + "esd integer,\r\n" ;
		req = req + "sowd integer,\r\n" ;
		req = req + "iaj integer,\r\n" ;
		req = req + "maj integer,  \r\n" ;
		req = req + "jba integer,\r\n" ;
		req = req + "jbr integer,\r\n" ;
		req = req + "jbn integer,\r\n" ;
		req = req + "jbm integer,\r\n" ;
		req = req + "jbx integer,\r\n" ;
		req = req + "nlr double precision,\r\n" ;
		req = req + "jdr double precision,\r\n" ;
		req = req + "bld double precision,\r\n" ;
		req = req + "bd double precision,\r\n" ;
		req = req + "gld double precision,\r\n" ;
		req = req + "gd double precision,\r\n" ;
		req = req + "gmin double precision,\r\n" ;
		req = req + "sl double precision,\r\n" ;
		req = req + "nl double precision,     \r\n" ;
		req = req + "rerl double precision,\r\n" ;
		req = req + "flux smallint NOT NULL,\r\n" ;
		req = req + "ncomplib character varying(30),\r\n" ;
		req = req + "idparsip integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "rlq double precision,\r\n" ;
		req = req + "rcq double precision,\r\n" ;
		req = req + "localaddr character varying(40),\r\n" ;
		req = req + "remoteaddr character varying(40),\r\n" ;
		req = req + "pd character varying(20),\r\n" ;
		req = req + "cseq integer,\r\n" ;
		req = req + "CONSTRAINT ticketsip_compteur_pkey PRIMARY KEY (compteur)\r\n" ;
		req = req + ")\r\n" ;
		req = req + "WITH (OIDS=FALSE);\r\n" ;
		req = req + "ALTER TABLE vtp_stats.ticketsip OWNER TO sa1;\r\n" ;
		req = req + "CREATE INDEX \"IX_sipdate1\"\r\n" ;
		req = req + "ON vtp_stats.ticketsip\r\n" ;
		req = req + "USING btree\r\n" ;
		req = req + "(date1);\r\n" ;
		req = req + "ALTER TABLE vtp_stats.ticketsip CLUSTER ON \"IX_sipdate1\";\r\n" ;
		return req;
	}

	/**
	 * Builds the profilqos DDL: a serial key, four numbered tiers of five measures, per-measure
	 * labels and bounds, then the owner change.
	 */
	private String getSqlProfilqos() {
		String req;

		req = "CREATE TABLE vtp_stats.profilqos\r\n" ;
		req = req + "(\r\n" ;
		req = req + "  compteur serial NOT NULL,\r\n" ;
		req = req + "  libelle character varying(30),\r\n" ;
		// Tier 1 holds mos, transit, perte, gigue and signal, all NOT NULL with no default. Tiers
		// 2 to 4 repeat the same five measures.
		req = req + "  mos1 double precision NOT NULL,\r\n" ;
		req = req + "  transit1 integer NOT NULL,\r\n" ;
		req = req + "  perte1 double precision NOT NULL,\r\n" ;
		req = req + "  gigue1 integer NOT NULL,\r\n" ;
		req = req + "  signal1 double precision NOT NULL,\r\n" ;
		req = req + "  mos2 double precision NOT NULL,\r\n" ;
		req = req + "  transit2 integer NOT NULL,\r\n" ;
		req = req + "  perte2 double precision NOT NULL,\r\n" ;
		req = req + "  gigue2 integer NOT NULL,\r\n" ;
		req = req + "  signal2 double precision NOT NULL,\r\n" ;
		req = req + "  mos3 double precision NOT NULL,\r\n" ;
		req = req + "  transit3 integer NOT NULL,\r\n" ;
		req = req + "  perte3 double precision NOT NULL,\r\n" ;
		req = req + "  gigue3 integer NOT NULL,\r\n" ;
		req = req + "  signal3 double precision NOT NULL,\r\n" ;
		req = req + "  mos4 double precision NOT NULL,\r\n" ;
		req = req + "  transit4 integer NOT NULL,\r\n" ;
		req = req + "  perte4 double precision NOT NULL,\r\n" ;
		req = req + "  gigue4 integer NOT NULL,\r\n" ;
		req = req + "  signal4 double precision NOT NULL,\r\n" ;
		req = req + "  idniv character varying(27),\r\n" ;
		req = req + "  sourceacq smallint NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  defmos character varying(50),\r\n" ;
		req = req + "  deftransit character varying(50),\r\n" ;
		req = req + "  defperte character varying(50),\r\n" ;
		req = req + "  defgigue character varying(50),\r\n" ;
		req = req + "  defsignal character varying(50),\r\n" ;
		// The bounds have defaults such as mos 1 to 5, transit 0 to 450, perte 0 to 3.5, gigue 0
		// to 70 and signal -30 to 35.
		req = req + "  mosmin double precision NOT NULL DEFAULT 1,\r\n" ;
		req = req + "  mosmax double precision NOT NULL DEFAULT 5,\r\n" ;
		req = req + "  transitmin integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  transitmax integer NOT NULL DEFAULT 450,\r\n" ;
		req = req + "  pertemin double precision NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  pertemax double precision NOT NULL DEFAULT 3.5,\r\n" ;
		req = req + "  giguemin integer NOT NULL DEFAULT 0,\r\n" ;
		req = req + "  giguemax integer NOT NULL DEFAULT 70,\r\n" ;
		req = req + "  signalmin double precision NOT NULL DEFAULT -30,\r\n" ;
		req = req + "  signalmax double precision NOT NULL DEFAULT 35,\r\n" ;
		req = req + "  CONSTRAINT profilqos_compteur_pkey PRIMARY KEY (compteur)\r\n" ;
		req = req + ")\r\n" ;
		req = req + "WITH (OIDS=FALSE);\r\n" ;
		req = req + "ALTER TABLE vtp_stats.profilqos OWNER TO sa1;\r\n" ;
		return req;
	}


	@Override
	public void moulinetteVersion410G01() {
		try {
			// Adds publictb, NOT NULL with a default of 0, to both editiontb and ateliertb.
			jdbcDao.creerChamp("vtp_stats", "editiontb", "publictb", "smallint NOT NULL DEFAULT 0");
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "publictb", "smallint NOT NULL DEFAULT 0");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 410G01", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}


	@Override
	public void moulinetteVersion420B00() {
		try {
			// rlq and rcq are created NOT NULL with a default of 0 and then relaxed further down.
			// The adds must come first, because the relax calls need the columns to exist.
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "rlq", "double precision NOT NULL DEFAULT 0");
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "rcq", "double precision NOT NULL DEFAULT 0");
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "localaddr", "character varying(40)");
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "remoteaddr", "character varying(40)");
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "pd", "character varying(20)");
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "idanalysesip", "integer");
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "cseq", "integer");
			// Every metric column of ticketsip, including the new rlq and rcq, loses its NOT NULL
			// and its default. Rows inserted without a value afterwards store NULL.
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "moslq");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "moscq");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "rtd");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "esd");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "sowd");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "iaj");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "maj");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "jba");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "jbr");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "jbn");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "jbm");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "jbx");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "nlr");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "jdr");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "bld");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "bd");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "gld");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "gd");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "gmin");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "sl");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "nl");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "rerl");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "rlq");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "rcq");
			// profilqos gains rfactor, NOT NULL with a default of 0.
			jdbcDao.creerChamp("vtp_stats", "profilqos", "rfactor", "smallint NOT NULL DEFAULT 0");
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats 420B00", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}
	
	@Override
	public void moulinetteMajPosteObtenu() {
		try {
			// Only incoming tickets (es = 1) with an empty pobtenu get postetic copied in. Rows
			// where pobtenu is NULL do not match, because NULL = '' is not true.
			String req = "UPDATE vtp_stats.ticket SET pobtenu = postetic where es = 1 and pobtenu = '';";
			jdbcDao.execute(req);
		} catch (Exception ce) {
			ce.printStackTrace();
			JournalLogger.error("vtp_stats maj poste obtenu", "MSG_ID_ERR_MOULINETTE", ce);
		}
	}
}
