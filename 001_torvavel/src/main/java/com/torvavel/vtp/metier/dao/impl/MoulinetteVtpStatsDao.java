/*
 * Applies one-off schema and data upgrades to the vtp_stats PostgreSQL schema, with one public
 * method per application version plus one that deletes cached .ser files from disk. Every database
 * step goes through the injected IJdbcDao, so setJdbcDao must be called before any moulinette
 * method runs; the steps add or widen columns, create or drop tables and PL/pgSQL functions, and
 * rewrite data. Each database method wraps all its steps in a single try block, so the first
 * failing call skips the rest of that method, and the error is printed and recorded through
 * Journal.enregistrerErreur instead of being thrown. Some versions build on earlier ones: jonction
 * from 410B01 gains columns in 410D00 and 410F00, ticketsip from 410F00 is reshaped in 420B00, and
 * the coherencesip function created in 410F00 is dropped in 430B00 in favour of coherencesip2.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Fission.ColonneStructure;
import com.torvavel.vtp.metier.Fission.Journal;
import com.torvavel.vtp.metier.dao.IJdbcDao;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpStatsDao;
import com.torvavel.vtp.metier.stats.General;

import java.io.File;
import java.io.FileFilter;
import java.sql.ResultSet;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * All SQL here runs through jdbcDao rather than through the inherited Hibernate support.
 */
public class MoulinetteVtpStatsDao extends HibernateDaoSupport implements IMoulinetteVtpStatsDao{
	
	/**
	 * Used by every method except moulinetteVersion470B00, and null until setJdbcDao is called.
	 */
	private IJdbcDao jdbcDao;

	/**
	 * Adds two ateliertb columns, cachercolonnesretour as a smallint defaulting to 0 and
	 * customlabel as text of up to 500 characters; if the first call fails, the second is not
	 * attempted.
	 */
	@Override
	public void moulinetteVersion480D00()
	   {
		try
		{
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "cachercolonnesretour", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "customlabel", "character varying(500)");
		}
		catch (Exception e)
		{
			// The error is printed and journalled but not rethrown, so the caller can go on with
			// the next version step; the label pairs the schema with the version so the journal
			// shows which upgrade failed.
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 480D00", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }
		
	/**
	 * Adds the single smallint column cachercolonnessonnerie to ateliertb, defaulting to 0.
	 */
	@Override
	public void moulinetteVersion480A00()
		   {
			try
			{
				jdbcDao.creerChamp("vtp_stats", "ateliertb", "cachercolonnessonnerie", "smallint DEFAULT 0");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Journal.enregistrerErreur("vtp_stats 480A00", "MSG_ID_ERR_MOULINETTE", e);
			}
		   }
	
	/**
	 * Unlike the other methods, this one touches only the file system and has no catch block, so
	 * any runtime exception from File handling reaches the caller. It does nothing when the
	 * application directory is null or when the stored version is not below 4.70B.
	 */
	@Override
	public void moulinetteVersion470B00(General general)
	   {
			String pathRepApp=general.getRepertoire();
			String majSiVersionInferieurA="4.70B";
			String versionBase=general.getVersion(); 
			if (pathRepApp!=null)
			{
				// Plain String.compareTo compares character by character: "4.70B" against a stored
				// "4.60A" differs first at '7' versus '6', giving a positive result, so the files
				// are deleted; against "4.70B" itself the result is 0 and nothing happens.
				if (majSiVersionInferieurA.compareTo(versionBase)>0)
				{
					// Builds <application directory>/sip/collecte using the platform separator.
					final String pathRepSipServiceCollecte=pathRepApp+File.separator+"sip"+File.separator+"collecte";
					File repSipServiceCollecte = new File(pathRepSipServiceCollecte);
					if (repSipServiceCollecte.exists() && repSipServiceCollecte.isDirectory())
					{
						// listFiles returns only the directory's direct entries, so .ser files in
						// subdirectories are left alone; the match is on the name suffix alone, so
						// a directory whose name ends in .ser is also returned.
						File[] fichiersSer=repSipServiceCollecte.listFiles(new FileFilter()
						{
							@Override
							public boolean accept(File pathname) {
								return pathname.getName().endsWith(".ser");
							}		
						});
						// listFiles returns null when the directory cannot be read, and this check
						// skips the loop in that case.
						if (fichiersSer!=null)				
						{
							for (File fic : fichiersSer)
							{
								System.out.println("FICHIER .SER A SUPPRIMER ="+ fic.getAbsolutePath());
								// A failed delete is only reported on standard error, and the loop
								// carries on with the remaining files.
								boolean isDeleted=fic.delete();
								if (!isDeleted)
								{
									System.err.println("Impossible de supprimer le fichier .ser ["+ fic.getAbsolutePath() +"]"); 
								}                                   
							}
						}        
					}
				}
			}
      } 
	
	/**
	 * Adds colonne3 and colonne4 as text of up to 100 characters to both ateliertb and favoris, in
	 * that order.
	 */
	@Override
	public void moulinetteVersion450C00()
	   {
		try
		{
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "colonne3", "character varying(100)");
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "colonne4", "character varying(100)");
			jdbcDao.creerChamp("vtp_stats", "favoris", "colonne3", "character varying(100)");
			jdbcDao.creerChamp("vtp_stats", "favoris", "colonne4", "character varying(100)");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 450C00", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }
	
	/**
	 * Adds siteannuaire to intersites as an integer with default -1.
	 */
	@Override
	public void moulinetteVersion450A01()
	   {
		try
		{
			jdbcDao.creerChamp("vtp_stats", "intersites", "siteannuaire", "integer DEFAULT -1");			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 450A01", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }
	
	/**
	 * Extends atelier with twenty text columns, widens two request columns and adds an alias
	 * column to ateliertb.
	 */
	@Override
	public void moulinetteVersion450A00()
	   {
		try
		{
			// With the bounds 21 and 40 both included, the loop runs 20 times and creates columns
			// r21 to r40, each as text of up to 50 characters.
			for (int i=21; i<=40;i++)
			{
				jdbcDao.creerChamp("vtp_stats", "atelier", "r"+i, "character varying(50)");
			}
			// Both request columns are widened to 1000 characters; the type text and the numeric
			// length are passed separately to setChampLongueur.
			jdbcDao.setChampLongueur("vtp_stats", "atelier", "reqabonnes", "character varying(1000)", 1000);
			jdbcDao.setChampLongueur("vtp_stats", "atelier", "reqticket", "character varying(1000)", 1000);
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "alias", "character varying(500)");		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 450A00", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }

	/**
	 * Widens editiontb.fichier to 100 characters, then turns empty-string hierarchy levels in
	 * abonnes into nulls.
	 */
	@Override
	public void moulinetteVersion440D00()
	   {
		try
		{
			// Reverses nothing from moulinetteVersion430D00, which set the same column to 70; this
			// later version widens it further to 100.
			jdbcDao.setChampLongueur("vtp_stats", "editiontb","fichier" ,"character varying(100)" , 100);
			
			// Each update in this chain finds one level holding an empty string and nulls that
			// level together with every deeper one. Running the shallowest level first means a row
			// with idniv3 = '' and idniv5 = 'x' ends with idniv3 to idniv9 all null, and the later
			// updates no longer match it, because those levels are now null rather than ''.
			String reqAboInitIdniv1="UPDATE vtp_stats.abonnes SET idniv3=null, idniv4=null, idniv5=null, idniv6=null, idniv7=null, idniv8=null, idniv9=null where idniv3=''";
			jdbcDao.execute(reqAboInitIdniv1);
			String reqAboInitIdniv2="UPDATE vtp_stats.abonnes SET idniv4=null, idniv5=null, idniv6=null, idniv7=null, idniv8=null, idniv9=null where idniv4=''";
			jdbcDao.execute(reqAboInitIdniv2);
			String reqAboInitIdniv3="UPDATE vtp_stats.abonnes SET idniv5=null, idniv6=null, idniv7=null, idniv8=null, idniv9=null where idniv5=''";
			jdbcDao.execute(reqAboInitIdniv3);
			String reqAboInitIdniv4="UPDATE vtp_stats.abonnes SET idniv6=null, idniv7=null, idniv8=null, idniv9=null where idniv6=''";
			jdbcDao.execute(reqAboInitIdniv4);
			String reqAboInitIdniv5="UPDATE vtp_stats.abonnes SET idniv7=null, idniv8=null, idniv9=null where idniv7=''";
			jdbcDao.execute(reqAboInitIdniv5);
			String reqAboInitIdniv6="UPDATE vtp_stats.abonnes SET idniv8=null, idniv9=null where idniv8=''";
			jdbcDao.execute(reqAboInitIdniv6);
			String reqAboInitIdniv7="UPDATE vtp_stats.abonnes SET idniv9=null where idniv9=''";
			jdbcDao.execute(reqAboInitIdniv7);


		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 440D00", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }
	
	/**
	 * Adds ticket.codeiso and editiontb.etat, both smallints defaulting to 0.
	 */
	@Override
	public void moulinetteVersion430F00()
	   {
		try
		{
			 jdbcDao.creerChamp("vtp_stats", "ticket", "codeiso" , "smallint DEFAULT 0");
			 jdbcDao.creerChamp("vtp_stats", "editiontb", "etat" , "smallint DEFAULT 0");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 430F00", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }
	
	 /**
	  * Sets editiontb.fichier to 70 characters.
	  */
	 @Override
	 public void moulinetteVersion430D00()
	   {
		try
		{
			 jdbcDao.setChampLongueur("vtp_stats", "editiontb","fichier" ,"character varying(70)" , 70);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 430D00", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }
	 
	 /**
	  * Swaps the SIP coherence function: it drops vtp_stats.coherencesip if a function of that
	  * name exists, then creates vtp_stats.coherencesip2 if none of that name exists yet.
	  */
	 @Override
	 public void moulinetteVersion430B00()
	   {
		try
		{			
			// LIKE without a wildcard acts as an exact name match, and pg_proc is not filtered by
			// schema here, so a function with that name in any schema counts as present.
			String reqIsCoherenceSip = "SELECT proname FROM pg_proc WHERE  proname LIKE 'coherencesip';";
			String reqIsCoherenceSip2 = "SELECT proname FROM pg_proc WHERE  proname LIKE 'coherencesip2';";
			
			ResultSet resIsCoherenceSip=null;
			ResultSet resIsCoherenceSip2=null;
			try
			{
				resIsCoherenceSip = jdbcDao.getResultSet(reqIsCoherenceSip); 	

				// The query only needs to tell whether any row exists, so a single next() call
				// gives the answer.
				boolean isProcCoherencesip=resIsCoherenceSip.next();				
				System.out.println("moulinetteVersion430B00 : isCoherenceSip=" + isProcCoherencesip);
				if (isProcCoherencesip)
				{
					System.err.println("SUPPRESSION DE coherencesip");
					// The DROP names the full argument signature, since PostgreSQL identifies a
					// function by its name together with its argument types.
					jdbcDao.execute("DROP FUNCTION vtp_stats.coherencesip(integer, timestamp without time zone, timestamp without time zone);");	       	    		
				}
				// The first result set is closed before the second query opens; the finally block
				// closes it again, and under JDBC closing an already closed ResultSet has no
				// effect.
				resIsCoherenceSip.close();

				resIsCoherenceSip2 = jdbcDao.getResultSet(reqIsCoherenceSip2); 
				boolean isProcCoherencesip2=resIsCoherenceSip2.next();				
				System.out.println("moulinetteVersion430B00 : isCoherenceSip2=" + isProcCoherencesip2);
				// Creating the function only when it is absent keeps a second run from issuing the
				// CREATE again.
				if (!isProcCoherencesip2)
				{
					// the creation script is built and executed here
					String reqSipFullTiret="CREATE OR REPLACE FUNCTION vtp_stats.coherencesip2(integer, timestamp without time zone, timestamp without time zone)"+
					"\r\n  RETURNS void AS"+
					"\r\n$BODY$"+
					"\r\nDECLARE"+
					"\r\ninMode ALIAS FOR $1; "+
					"\r\ninDateDeb ALIAS FOR $2;"+
					"\r\ninDateFin ALIAS FOR $3;"+
					"\r\nBEGIN"+
					"\r\n\tIF inMode = 0 THEN"+
					"\r\n\t\tUPDATE vtp_stats.ticketsip as t"+
					"\r\n\t\tSET idcle = a.idcle"+
					"\r\n\t\tFROM vtp_stats.abonnes as a"+
					"\r\n\t\tWHERE t.postesip = a.poste "+
					"\r\n\t\tAND t.date1 >= inDateDeb AND t.date1 <= inDateFin"+
					"\r\n\t\tAND t.sourceacqtic = a.sourceacq "+
					"\r\n\t\tAND t.idcle = 0"+
					"\r\n\t\tAND a.apurger = 0;"+
					"\r\n\tELSE"+
					"\r\n\t\tUPDATE vtp_stats.ticketsip as t"+
					"\r\n\t\tSET idcle = a.idcle "+
					"\r\n\t\tFROM vtp_stats.abonnes as a"+
					"\r\n\t\tWHERE t.postesip = a.poste "+
					"\r\n\t\tAND t.date1 >= inDateDeb "+
					"\r\n\t\tAND t.date1 <= inDateFin"+
					"\r\n\t\tAND t.sourceacqtic = a.sourceacq"+
					"\r\n\t\tAND a.apurger = 0;"+
					"\r\n\tEND IF;"+
					"\r\n"+
					"\r\n\tUPDATE vtp_stats.ticketsip as t"+
					"\r\n\tSET es = 1 "+
					"\r\n\tWHERE t.date1 >= inDateDeb AND t.date1 <= inDateFin;"+
					"\r\n"+
					"\r\n\tUPDATE vtp_stats.ticketsip as t"+
					"\r\n\tSET es = 0 "+
					"\r\n\tFROM vtp_stats.abonnes as a"+
					"\r\n\tWHERE t.ncomp = a.poste "+
					"\r\n\tAND t.date1 >= inDateDeb AND t.date1 <= inDateFin"+
					"\r\n\tAND t.sourceacqtic = a.sourceacq "+
					"\r\n\tAND t.idcle <> 0"+
					"\r\n\tAND a.apurger = 0;"+
					"\r\n"+
					"\r\n\tUPDATE vtp_stats.ticketsip as t"+
					"\r\n\tSET es = 2 "+
					"\r\n\tFROM (SELECT debut, fin, sourceacq FROM vtp_config.trancheipsip inner join vtp_config.entitesip on (trancheipsip.identitesip=entitesip.compteur) WHERE sourceacq = 0 and trunksip=0) a"+
					"\r\n\tWHERE (t.localaddr BETWEEN a.debut and a.fin)"+
					"\r\n\tAND t.date1 >= inDateDeb AND t.date1 <= inDateFin"+
					"\r\n\tAND t.sourceacqtic = a.sourceacq "+
					"\r\n\tAND es = 1;"+
					"\r\n"+
					"\r\n\tUPDATE vtp_stats.ticketsip as t"+
					"\r\n\tSET es = 0 "+
					"\r\n\tFROM (SELECT debut, fin, sourceacq FROM vtp_config.trancheipsip inner join vtp_config.entitesip on (trancheipsip.identitesip=entitesip.compteur) WHERE sourceacq = 0 and trunksip=0) a"+
					"\r\n\tWHERE (t.remoteaddr BETWEEN a.debut and a.fin)"+
					"\r\n\tAND t.sourceacqtic = a.sourceacq "+
					"\r\n\tAND t.date1 >= inDateDeb AND t.date1 <= inDateFin"+
					"\r\n\tAND es = 2;"+
					"\r\n"+
					"\r\n\tUPDATE vtp_stats.ticketsip as t"+
					"\r\n\tSET es = 1 "+
					"\r\n\tWHERE t.date1 >= inDateDeb AND t.date1 <= inDateFin"+
					"\r\n\tAND es = 2;"+
					"\r\n"+
					"\r\nEND;"+
					"\r\n$BODY$"+
					"\r\n  LANGUAGE plpgsql VOLATILE"+
					"\r\n  COST 100;"+
					"\r\nALTER FUNCTION vtp_stats.coherencesip2(integer, timestamp without time zone, timestamp without time zone) OWNER TO sa1;"+
					"\r\n";
					// In the function, mode 0 fills ticketsip.idcle only where it is still 0, and
					// any other mode overwrites it for every matching subscriber post. The es
					// column is then reset to 1 over the date range, set to 0 where ncomp matches
					// a subscriber post, and marked 2 where localaddr falls inside a sourceacq 0
					// IP range with trunksip 0. Rows marked 2 go to 0 when remoteaddr is also in
					// such a range, and back to 1 otherwise, so 2 serves only as a temporary
					// marker.
					jdbcDao.execute(reqSipFullTiret);
				}			
			}
			finally 
			{
				// The null checks cover the case where getResultSet threw before a result set was
				// assigned.
				if (resIsCoherenceSip!=null)resIsCoherenceSip.close();
				if (resIsCoherenceSip2!=null)resIsCoherenceSip2.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 430B00", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }
	 
	
	/**
	 * Adds a smallint column chambre to niveau1, without a default.
	 */
	@Override
	public void moulinetteVersion400B()
	   {
		try
		{
			 jdbcDao.creerChamp("vtp_stats", "niveau1", "chambre" , "smallint");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 400B", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }
	 
	public IJdbcDao getJdbcDao()
		{
			return jdbcDao;
		}
	
	/**
	 * Lets the container or caller supply the DAO; this must happen before any database method is
	 * called.
	 */
	public void setJdbcDao(IJdbcDao jdbcDao)
		{
			this.jdbcDao = jdbcDao;
		}
	
	/**
	 * Adds libniv1 to niveau1 as text of up to 20 characters.
	 */
	@Override
	public void moulinetteVersion402A00()
	   {
		try
		{
			 jdbcDao.creerChamp("vtp_stats", "niveau1", "libniv1" , "character varying(20)");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 402A00", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }

	/**
	 * Rebuilds intersites if libelle still has its old definition, then creates phreaking, adds
	 * day, night and holiday threshold columns to niveau1, and widens ticket.destination to 30
	 * characters.
	 */
	@Override
	public void moulinetteVersion404A00()
	   {
		try
		{
			// The column map is keyed by column name; libelle is read from it without checking
			// that the entry exists.
			Map<String, ColonneStructure> intersites=jdbcDao.getTableColonneStructure("vtp_stats.intersites");
			
			// the table is rebuilt when libelle still has its old definition
			ColonneStructure lib=intersites.get("libelle");
			// getType() is compared with the Integer 30 through equals, so the type must come back
			// as an Integer holding 30 for the rebuild to run. The rows are then kept in a
			// temporary table, the table is dropped and recreated with libelle as varchar(40),
			// and the rows are copied back.
			if (lib.getType().equals(30))
			{
				// The copy is a TEMP table, so it belongs to the current database session; the
				// rest of the rebuild uses the same jdbcDao.
				jdbcDao.execute("CREATE TEMP TABLE intersites404a AS SELECT * FROM vtp_stats.intersites");
				jdbcDao.execute("DROP TABLE vtp_stats.intersites");

				jdbcDao.execute("CREATE TABLE vtp_stats.intersites(libelle character varying(40), sourceacq smallint NOT NULL,  numsitees character varying(12),numsite character varying(12), seuil smallint NOT NULL, saturation smallint NOT NULL, idlien serial NOT NULL, CONSTRAINT intersites_pkey PRIMARY KEY (idlien))WITH (OIDS=FALSE);");
				jdbcDao.execute("ALTER TABLE vtp_stats.intersites OWNER TO sa1;");
				jdbcDao.execute("CREATE UNIQUE INDEX \"IX_intersites_idlien\"  ON vtp_stats.intersites\t  USING btree (idlien);");
				jdbcDao.execute("ALTER TABLE vtp_stats.intersites CLUSTER ON \"IX_intersites_idlien\";");
				// idlien is left out of the copy, so the new serial column numbers the restored
				// rows afresh and their old idlien values are lost.
				jdbcDao.execute("INSERT INTO vtp_stats.intersites(libelle, sourceacq, numsitees, numsite, seuil, saturation) SELECT libelle, sourceacq, numsitees, numsite, seuil, saturation FROM intersites404a;");
				jdbcDao.execute("DROP TABLE intersites404a;");
			}
			
			// creerTable is given the schema, the table name and the full DDL for phreaking.
			jdbcDao.creerTable("vtp_stats", "phreaking", "CREATE TABLE vtp_stats.phreaking(compteur serial NOT NULL,sourceacq smallint NOT NULL, poste character varying(10), date1 timestamp without time zone NOT NULL, idcle integer NOT NULL, CONSTRAINT phreaking_compteur_pkey PRIMARY KEY (compteur))WITH (OIDS=FALSE);");
			
			
			// The three thresholds default to 0, and the day window defaults to 08:00 to 18:00,
			// stored as five-character strings.
			jdbcDao.creerChamp("vtp_stats", "niveau1", "seuiljour", "double precision DEFAULT 0");
			jdbcDao.creerChamp("vtp_stats", "niveau1", "seuilnuit", "double precision DEFAULT 0");
			jdbcDao.creerChamp("vtp_stats", "niveau1", "seuilferie", "double precision DEFAULT 0");
			jdbcDao.creerChamp("vtp_stats", "niveau1", "heuredebjour", "character varying(5) DEFAULT '08:00'::character varying");
			jdbcDao.creerChamp("vtp_stats", "niveau1", "heurefinjour", "character varying(5) DEFAULT '18:00'::character varying");

			// Widens ticket.destination to 30 characters, by the same call used for the other
			// column widenings.
			jdbcDao.setChampLongueur("vtp_stats", "ticket", "destination","character varying(30)" , 30);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 404A00", "MSG_ID_ERR_MOULINETTE", e);
		}
	   }
	
	/**
	 * Adds three phone columns, gsm1 to gsm3, to abonnes, each as text of up to 20 characters.
	 */
	@Override
	public void moulinetteVersion404B00()
	{
		try
		{
			jdbcDao.creerChamp("vtp_stats", "abonnes", "gsm1", "character varying(20)");
			jdbcDao.creerChamp("vtp_stats", "abonnes", "gsm2", "character varying(20)");
			jdbcDao.creerChamp("vtp_stats", "abonnes", "gsm3", "character varying(20)");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 404B00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds joker3 to ateliertb as a non-null double; the default of 0 gives existing rows a value,
	 * which is what allows NOT NULL.
	 */
	@Override
	public void moulinetteVersion404C00()
	{
		try
		{
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "joker3", "double precision NOT NULL DEFAULT 0");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 404C00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Replaces the transfert table with the new jonction table.
	 */
	@Override
	public void moulinetteVersion410B01() {
		try
		{
			 // Drops transfert first; if this call throws, jonction is not created.
			 jdbcDao.dropTable("vtp_stats","transfert", "DROP TABLE vtp_stats.transfert;");

			// The string holds two statements, the CREATE TABLE and the ALTER OWNER, which are
			// passed together in one creerTable call.
			String req1="CREATE TABLE vtp_stats.jonction("+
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
					"ALTER TABLE vtp_stats.jonction OWNER TO sa1;"; 

			jdbcDao.creerTable("vtp_stats","jonction", req1);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats  410B01", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds the text column id to jonction, the table created by moulinetteVersion410B01.
	 */
	@Override
	public void moulinetteVersion410D00() {
		try
		{
			jdbcDao.creerChamp("vtp_stats", "jonction", "id", "character varying(10)");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 410D00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds jonction.idticket, creates the coherencesip function if it is missing, then creates the
	 * ticketsip and profilqos tables from the builders below.
	 */
	@Override
	public void moulinetteVersion410F00()
	{
		try
		{
			jdbcDao.creerChamp("vtp_stats", "jonction", "idticket", "integer");
			
			// As in moulinetteVersion430B00, the lookup matches the exact name in any schema.
			String reqIsCoherenceSip = "SELECT proname FROM pg_proc WHERE  proname LIKE 'coherencesip';";
			
			ResultSet resIsCoherenceSip=null;
			try
			{
				resIsCoherenceSip = jdbcDao.getResultSet(reqIsCoherenceSip); 
				boolean isProcDejaLa=resIsCoherenceSip.next();				
				System.out.println("moulinetteVersion410F00 : isCoherenceSip=" + isProcDejaLa);
				// This version of the function only assigns idcle; the es classification exists
				// only in coherencesip2.
				if (!isProcDejaLa)
				{
					String requete="CREATE OR REPLACE FUNCTION vtp_stats.coherencesip(integer, timestamp without time zone, timestamp without time zone)"+
					"\r\n  RETURNS void AS"+
					"\r\n$BODY$"+
					"\r\nDECLARE"+
					"\r\ninMode ALIAS FOR $1; "+
					"\r\ninDateDeb ALIAS FOR $2;"+
					"\r\ninDateFin ALIAS FOR $3;"+
					"\r\nBEGIN"+
					"\r\n\tIF inMode = 0 THEN"+
					"\r\n\t\tUPDATE vtp_stats.ticketsip as t"+
					"\r\n\t\tSET idcle = a.idcle "+
					"\r\n\t\tFROM vtp_stats.abonnes as a"+
					"\r\n\t\tWHERE t.postesip = a.poste "+
					"\r\n\t\tAND t.date1 >= inDateDeb "+
					"\r\n\t\tAND t.date1 <= inDateFin"+
					"\r\n\t\tAND t.sourceacqtic = a.sourceacq "+
					"\r\n\t\tAND t.idcle = 0  "+
					"\r\n\t\tAND a.apurger = 0;"+
					"\r\n\tELSE"+
					"\r\n\t\tUPDATE vtp_stats.ticketsip as t"+
					"\r\n\t\tSET idcle = a.idcle "+
					"\r\n\t\tFROM vtp_stats.abonnes as a"+
					"\r\n\t\tWHERE t.postesip = a.poste "+
					"\r\n\t\tAND t.date1 >= inDateDeb "+
					"\r\n\t\tAND t.date1 <= inDateFin"+
					"\r\n\t\tAND t.sourceacqtic = a.sourceacq"+
					"\r\n\t\tAND a.apurger = 0;"+
					"\r\n\tEND IF;\t"+
					"\r\nEND;"+
					"\r\n$BODY$"+
					"\r\n  LANGUAGE 'plpgsql' VOLATILE"+
					"\r\n  COST 100;"+
					"\r\nALTER FUNCTION vtp_stats.coherencesip(integer, timestamp without time zone, timestamp without time zone) OWNER TO sa1;";
					
					// The script ends by setting the owner, so the function's CREATE and ALTER run
					// as one execute call.
					jdbcDao.execute(requete);	        					
				}
			}
			finally 
			{
				if (resIsCoherenceSip!=null)resIsCoherenceSip.close();
			}			
			
			// ticketsip is created after the function, whose updates read from it.
			String reqTicketsip=ticketsipSql();
			jdbcDao.creerTable("vtp_stats", "ticketsip",reqTicketsip);

			String reqProfilqos=profilqosSql();
			jdbcDao.creerTable("vtp_stats", "profilqos",reqProfilqos);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 410F00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Builds the first ticketsip DDL: every quality measure is NOT NULL with default 0, and the
	 * script adds a btree index on date1 and clusters the table on it.
	 */
	private String ticketsipSql()
	{
		String req="CREATE TABLE vtp_stats.ticketsip"+
		"\r\n("+
		"\r\n  compteur serial NOT NULL,"+
		"\r\n  idcle integer NOT NULL,"+
		"\r\n  postesip character varying(10),"+
		"\r\n  date1 timestamp without time zone NOT NULL,"+
		"\r\n  heure timestamp without time zone NOT NULL,"+
		"\r\n  ncomp character varying(26),"+
		"\r\n  conversation integer NOT NULL,"+
		"\r\n  es smallint NOT NULL,"+
		"\r\n  sourceacqtic smallint NOT NULL,"+
		"\r\n  moslq double precision NOT NULL DEFAULT 0,"+
		"\r\n  moscq double precision NOT NULL DEFAULT 0,"+
		"\r\n  rtd integer NOT NULL DEFAULT 0,"+
		"\r\n  esd integer NOT NULL DEFAULT 0,"+
		"\r\n  sowd integer NOT NULL DEFAULT 0,"+
		"\r\n  iaj integer NOT NULL DEFAULT 0,"+
		"\r\n  maj integer NOT NULL DEFAULT 0,  "+
		"\r\n  jba integer NOT NULL DEFAULT 0,"+
		"\r\n  jbr integer NOT NULL DEFAULT 0,"+
		"\r\n  jbn integer NOT NULL DEFAULT 0,"+
		"\r\n  jbm integer NOT NULL DEFAULT 0,"+
		"\r\n  jbx integer NOT NULL DEFAULT 0,"+
		"\r\n  nlr double precision NOT NULL DEFAULT 0,"+
		"\r\n  jdr double precision NOT NULL DEFAULT 0,"+
		"\r\n  bld double precision NOT NULL DEFAULT 0,"+
		"\r\n  bd double precision NOT NULL DEFAULT 0,"+
		"\r\n  gld double precision NOT NULL DEFAULT 0,"+
		"\r\n  gd double precision NOT NULL DEFAULT 0,"+
		"\r\n  gmin double precision NOT NULL DEFAULT 0,"+
		"\r\n  sl double precision NOT NULL DEFAULT 0,"+
		"\r\n  nl double precision NOT NULL DEFAULT 0,     "+
		"\r\n  rerl double precision NOT NULL DEFAULT 0,"+
		
		"\r\n  flux smallint NOT NULL,"+
		"\r\n  ncomplib character varying(30),"+
		"\r\n  idparsip integer NOT NULL DEFAULT 0,"+
		"\r\n  CONSTRAINT ticketsip_compteur_pkey PRIMARY KEY (compteur)"+
		"\r\n"+
		")"+
		"\r\nWITH (OIDS=FALSE);"+
		"\r\nALTER TABLE vtp_stats.ticketsip OWNER TO sa1;"+
		"\r\nCREATE INDEX \"IX_sipdate1\""+
		"\r\n  ON vtp_stats.ticketsip"+
		"\r\n  USING btree"+
		"\r\n  (date1);"+
		"\r\nALTER TABLE vtp_stats.ticketsip CLUSTER ON \"IX_sipdate1\";"+
		"\r\n";		
		return req;
	}
	
	/**
	 * Builds a ticketsip DDL in which the quality measures are nullable with no default, and which
	 * also has rlq, rcq, localaddr, remoteaddr, pd and cseq, the columns that
	 * moulinetteVersion420B00 adds to the table built by ticketsipSql.
	 */
	private String ticketsipSqlV2()
	{
		String req="CREATE TABLE vtp_stats.ticketsip"+
		"\r\n("+
		"\r\ncompteur serial NOT NULL,"+
		"\r\nidcle integer NOT NULL,"+
		"\r\npostesip character varying(10),"+
		"\r\ndate1 timestamp without time zone NOT NULL,"+
		"\r\nheure timestamp without time zone NOT NULL,"+
		"\r\nncomp character varying(26),"+
		"\r\nconversation integer NOT NULL,"+
		"\r\nes smallint NOT NULL,"+
		"\r\nsourceacqtic smallint NOT NULL,"+
		"\r\nmoslq double precision,"+
		"\r\nmoscq double precision,"+
		"\r\nrtd integer,"+
		"\r\nesd integer,"+
		"\r\nsowd integer,"+
		"\r\niaj integer,"+
		"\r\nmaj integer,  "+
		"\r\njba integer,"+
		"\r\njbr integer,"+
		"\r\njbn integer,"+
		"\r\njbm integer,"+
		"\r\njbx integer,"+
		"\r\nnlr double precision,"+
		"\r\njdr double precision,"+
		"\r\nbld double precision,"+
		"\r\nbd double precision,"+
		"\r\ngld double precision,"+
		"\r\ngd double precision,"+
		"\r\ngmin double precision,"+
		"\r\nsl double precision,"+
		"\r\nnl double precision,     "+
		"\r\nrerl double precision,"+		
		"\r\nflux smallint NOT NULL,"+
		"\r\nncomplib character varying(30),"+
		"\r\nidparsip integer NOT NULL DEFAULT 0,"+
		"\r\nrlq double precision,"+
		"\r\nrcq double precision,"+		
		"\r\nlocaladdr character varying(40),"+
		"\r\nremoteaddr character varying(40),"+
		"\r\npd character varying(20),"+
		"\r\ncseq integer,"+
		"\r\nCONSTRAINT ticketsip_compteur_pkey PRIMARY KEY (compteur)"+
		"\r\n"+
		")"+
		"\r\nWITH (OIDS=FALSE);"+
		"\r\nALTER TABLE vtp_stats.ticketsip OWNER TO sa1;"+
		"\r\nCREATE INDEX \"IX_sipdate1\""+
		"\r\nON vtp_stats.ticketsip"+
		"\r\nUSING btree"+
		"\r\n(date1);"+
		"\r\nALTER TABLE vtp_stats.ticketsip CLUSTER ON \"IX_sipdate1\";"+
		"\r\n";		
		return req;
	}
	
	/**
	 * Builds the profilqos DDL: four tiers each of MOS, transit, loss, jitter and signal
	 * thresholds, followed by scale bounds with defaults of MOS 1 to 5, transit 0 to 450, loss 0
	 * to 3.5, jitter 0 to 70 and signal -30 to 35.
	 */
	private String profilqosSql()
	{
		String req="CREATE TABLE vtp_stats.profilqos"+
		"\r\n("+
		"\r\n  compteur serial NOT NULL,"+
		"\r\n  libelle character varying(30),"+
		"\r\n  mos1 double precision NOT NULL,"+
		"\r\n  transit1 integer NOT NULL,"+
		"\r\n  perte1 double precision NOT NULL,"+
		"\r\n  gigue1 integer NOT NULL,"+
		"\r\n  signal1 double precision NOT NULL,"+
		"\r\n  mos2 double precision NOT NULL,"+
		"\r\n  transit2 integer NOT NULL,"+
		"\r\n  perte2 double precision NOT NULL,"+
		"\r\n  gigue2 integer NOT NULL,"+
		"\r\n  signal2 double precision NOT NULL,"+
		"\r\n  mos3 double precision NOT NULL,"+
		"\r\n  transit3 integer NOT NULL,"+
		"\r\n  perte3 double precision NOT NULL,"+
		"\r\n  gigue3 integer NOT NULL,"+
		"\r\n  signal3 double precision NOT NULL,"+
		"\r\n  mos4 double precision NOT NULL,"+
		"\r\n  transit4 integer NOT NULL,"+
		"\r\n  perte4 double precision NOT NULL,"+
		"\r\n  gigue4 integer NOT NULL,"+
		"\r\n  signal4 double precision NOT NULL,"+
		"\r\n  idniv character varying(27),"+
		"\r\n  sourceacq smallint NOT NULL DEFAULT 0,"+
		"\r\n  defmos character varying(50),"+
		"\r\n  deftransit character varying(50),"+
		"\r\n  defperte character varying(50),"+
		"\r\n  defgigue character varying(50),"+
		"\r\n  defsignal character varying(50),"+
		"\r\n  mosmin double precision NOT NULL DEFAULT 1,"+
		"\r\n  mosmax double precision NOT NULL DEFAULT 5,"+
		"\r\n  transitmin integer NOT NULL DEFAULT 0,"+
		"\r\n  transitmax integer NOT NULL DEFAULT 450,"+
		"\r\n  pertemin double precision NOT NULL DEFAULT 0,"+
		"\r\n  pertemax double precision NOT NULL DEFAULT 3.5,"+
		"\r\n  giguemin integer NOT NULL DEFAULT 0,"+
		"\r\n  giguemax integer NOT NULL DEFAULT 70,"+
		"\r\n  signalmin double precision NOT NULL DEFAULT -30,"+
		"\r\n  signalmax double precision NOT NULL DEFAULT 35,"+
		"\r\n  CONSTRAINT profilqos_compteur_pkey PRIMARY KEY (compteur)"+
		"\r\n)"+
		"\r\nWITH (OIDS=FALSE);"+
		"\r\nALTER TABLE vtp_stats.profilqos OWNER TO sa1;"+
		"\r\n";		
		return req;
	}
	

	/**
	 * Adds publictb, a non-null smallint defaulting to 0, to both editiontb and ateliertb.
	 */
	@Override
	public void moulinetteVersion410G01() {
		try
		{
			jdbcDao.creerChamp("vtp_stats", "editiontb","publictb" ,"smallint NOT NULL DEFAULT 0");
			jdbcDao.creerChamp("vtp_stats", "ateliertb","publictb" ,"smallint NOT NULL DEFAULT 0");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 410G01", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Reshapes ticketsip after moulinetteVersion410F00: it adds the QoS and address columns, makes
	 * the measure columns optional, links ateliertb to a SIP analysis, and adds rfactor to
	 * profilqos.
	 */
	@Override
	public void moulinetteVersion420B00()
	{
		try
		{
			//ajout champs ticketsip	
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "rlq", "double precision NOT NULL DEFAULT 0");
			// rlq and rcq are first created as NOT NULL DEFAULT 0 and then passed to
			// setChampDropNonNullEtDefault further down, in the same way as the older measures.
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "rcq", "double precision NOT NULL DEFAULT 0");
			
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "localaddr", "character varying(40)");
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "remoteaddr", "character varying(40)");
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "pd", "character varying(20)");
			
			jdbcDao.creerChamp("vtp_stats", "ateliertb", "idanalysesip", "integer");
			jdbcDao.creerChamp("vtp_stats", "ticketsip", "cseq", "integer");

			// Each measure column that ticketsipSql declared as NOT NULL DEFAULT 0 goes through
			// setChampDropNonNullEtDefault, one column per call.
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
			
			// These two calls must come after the creerChamp calls above that add rlq and rcq.
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "rlq");
			jdbcDao.setChampDropNonNullEtDefault("vtp_stats", "ticketsip", "rcq");
			
			// Adds rfactor to profilqos as a non-null smallint defaulting to 0.
			jdbcDao.creerChamp("vtp_stats", "profilqos", "rfactor", "smallint NOT NULL DEFAULT 0");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats 420B00", "MSG_ID_ERR_MOULINETTE", e);
		}	
	}
	
	
	/**
	 * Fills the obtained post on ticket rows that lack one.
	 */
	@Override
	public void moulinetteMajPosteObtenu()
	{
		try
		{			
			// Only rows with es = 1 and an empty-string pobtenu are changed; a NULL pobtenu does
			// not satisfy = '' in SQL, so those rows are left as they are.
			jdbcDao.execute("UPDATE vtp_stats.ticket SET pobtenu = postetic where es = 1 and pobtenu = '';");				
				
			}
		
		catch (Exception e)
		{
			e.printStackTrace();
			Journal.enregistrerErreur("vtp_stats maj poste obtenu", "MSG_ID_ERR_MOULINETTE", e);
		}
	
	}
	

}
