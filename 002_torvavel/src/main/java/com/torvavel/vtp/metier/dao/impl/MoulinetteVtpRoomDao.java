/*
 * Applies step-by-step changes to the vtp_room database schema, with one public method per release
 * label, and hands every column creation, column widening, type change, table creation and raw SQL
 * statement to the injected jdbcDao. Each upgrade method runs all its steps inside a single try
 * block, so the first call that throws skips the rest of that method; the exception is printed and
 * logged under MSG_ID_ERR_MOULINETTE and is not rethrown. moulinetteClefUnique works differently:
 * it runs two duplicate-detection queries first and adds a unique constraint only when no
 * duplicates are found, reporting failure through its MoulinetteInfo argument. jdbcDao must be set
 * before any method is called.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.MoulinetteInfo;
import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.Raised.JournalLogger;
import com.torvavel.vtp.metier.dao.IJdbcDao;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpRoomDao;
import com.torvavel.vtp.metier.room.service.IParsaeService;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.Messages;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Classe de gestion des mises à jour du schéma vtp_room.
 */
public class MoulinetteVtpRoomDao extends HibernateDaoSupport implements
		IMoulinetteVtpRoomDao {

	/**
	 * Does all of the schema and query work in this class; a null value makes every method fail,
	 * and the upgrade methods catch and log that failure like any other.
	 */
	private IJdbcDao jdbcDao;
	/**
	 * Only reachable through its getter and setter in the code shown.
	 */
	private IParsaeService parsaeService;

	public void moulinetteVersion470D00() {

		try {
			// The arguments are schema, table, new column name and the SQL column definition text
			// that follows the name.
			this.jdbcDao.creerChamp("vtp_room","chambre","sip","smallint NOT NULL DEFAULT (0)::smallint");
			
			this.jdbcDao.creerChamp("vtp_room","etablissement",
					"message4",
					"character varying(500) DEFAULT 'À la demande du mot de passe, veuillez composer le <code> puis appuyez sur la touche flèche bas.'");
		
			

		} catch (Exception e) {
			// The stack trace goes to standard error and the same exception is also logged, so
			// callers continue with the next upgrade step.
			e.printStackTrace();
			JournalLogger.error("vtp_room  460D00", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	public void moulinetteVersion460C00() {

		try {
			this.jdbcDao.creerChamp("vtp_room","protocolesae","mode1","smallint DEFAULT 0");
		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room  460C00", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	public void moulinetteVersion460B00() {

		try {
			this.jdbcDao.creerChamp("vtp_room","etablissement","groupeforce","character varying(10)");
			
		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room  460B00", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	public void moulinetteVersion460A03() {

		try {
			
			this.jdbcDao.creerChamp("vtp_room",
					"etablissement",
					"chacouloirdefaut",
					"character varying(20)");

		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room  450A03", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	public void moulinetteVersion450D03() {

		try {
			
			// The last argument is the numeric length, given to match the width written in the
			// type text (10 for varchar(10)).
			this.jdbcDao.setChampLongueur("vtp_room","autocommande","code", "character varying(10)",10);
			// The fourth argument is a fragment of an ALTER COLUMN clause ("TYPE integer") and is
			// passed unchanged.
			this.jdbcDao.setAleterColumn("vtp_room", "sda", "code", "TYPE integer");
			this.jdbcDao.setAleterColumn("vtp_room", "abonnes", "code", "TYPE integer");
			this.jdbcDao.creerChamp("vtp_room","abonnes","dnd","smallint DEFAULT 0");
			this.jdbcDao.creerChamp("vtp_room","abonnes","dod","smallint");
			
		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room  450D03", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	@SuppressWarnings("deprecation")
	public void moulinetteVersion450A02(boolean optionTv) {

		try {
			// The map is keyed by column name, so a get on "postetv" returns null when the column
			// is not there yet.
			Map<String,ChampDescriptor>  listeop = this.jdbcDao.getTableColonneStructure("vtp_room.chambre");
			ChampDescriptor postetv = (ChampDescriptor) listeop.get("postetv");
			// The column is created and back-filled only on the run that finds it missing, so
			// later runs leave values changed after the upgrade alone.
			if (postetv == null) {
				this.jdbcDao.creerChamp("vtp_room", "chambre",
						"postetv", "character varying(20)");
				// With optionTv true, a row with tv = 1, couloir = 0 and cabine = 0 gets its
				// chambre label copied into postetv; other rows keep postetv null.
				if (optionTv) {
					this.jdbcDao.execute("UPDATE vtp_room.chambre SET postetv = chambre WHERE tv = 1 and couloir = 0 and cabine = 0");
				}
			}
			// The full DDL text, including the ownership change, goes to creerTable as one string
			// with two statements separated by a semicolon.
			String tableBouquet = "CREATE TABLE vtp_room.bouquet("
				+ "compteur serial NOT NULL, "
				+ "libelle character varying(20), "
				+ "droit character varying(10),"
				+ "idetablissement integer,  "
				+ "CONSTRAINT bouquet_compteur_pkey PRIMARY KEY (compteur))"
				+ "WITH (OIDS=FALSE);"
				+ "ALTER TABLE vtp_room.bouquet OWNER TO sa1;";
			
			this.jdbcDao.creerTable("vtp_room", "bouquet", tableBouquet);

			// Bouquet references are added to parcoutfixe and coutfixe as plain integer columns;
			// no foreign key is declared here.
			this.jdbcDao.creerChamp("vtp_room", "parcoutfixe", "idbouquet", "integer");
			this.jdbcDao.creerChamp("vtp_room", "coutfixe", "idbouquet", "integer");
			this.jdbcDao.setChampLongueur("vtp_room", "parcoutfixe", "libelle", "character varying(30)", 30);
			this.jdbcDao.setChampLongueur("vtp_room", "coutfixe", "libelle", "character varying(30)", 30);
			this.jdbcDao.setChampLongueur("vtp_room", "caisse", "libelle", "character varying(30)", 30);
			

		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room  450A02", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	public void moulinetteVersion440B02() {

		try {
			
			this.jdbcDao.creerChamp("vtp_room",
					"chambre", "sdafixe",
					"character varying(10)");
			
		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room  440B02", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	public void moulinetteVersion430D03() {

		try {
			
			this.jdbcDao.creerChamp("vtp_room",
					"autocommande", "action1",
					"smallint NOT NULL DEFAULT 0");
			
		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room  430D03", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	public void moulinetteVersion430B05() {

		try {
			
			this.jdbcDao.creerChamp("vtp_room",
					"autocommande", "credit2",
					"double precision");	
			
			this.jdbcDao.creerChamp("vtp_room",
					"autocommande", "physique","character varying(10)");	
		
			this.jdbcDao.creerChamp("vtp_room",
					"sda", "virtuel",
					"smallint NOT NULL DEFAULT 0");
			
			// The desactiver column has to exist before the update below can set it; if this call
			// throws, the update is skipped.
			this.jdbcDao.creerChamp("vtp_room",
					"parsae", "desactiver",
					"smallint NOT NULL DEFAULT 0");
			
			// Moves the -1 marker into the new flag: a row with versionpabx = -1 becomes
			// desactiver = 1, versionpabx = 0. Running it again changes nothing for those rows,
			// because none still hold -1.
			String reqParsaeUpdateDesactiver = "update vtp_room.parsae set desactiver=1,versionpabx=0 where versionpabx=-1";
			this.jdbcDao.execute(reqParsaeUpdateDesactiver);
			
		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room  430B05", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	
	public void moulinetteVersion403A() {

		try {
			
			this.jdbcDao.creerChamp("vtp_room",
					"etablissement", "cabsansacompte",
					"smallint NOT NULL DEFAULT (0)::smallint");
			
		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room 403A", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	public void moulinetteVersion404A() {

		try {

			this.jdbcDao.creerChamp("vtp_room",
					"protocolesae", "posteaccueiltelnet",
					"character varying(10)");
			
			this.jdbcDao.creerChamp("vtp_room",
					"protocolesae", "logintelnet",
					"character varying(30)");
			
			this.jdbcDao.creerChamp("vtp_room",
					"protocolesae", "pwdtelnet",
					"character varying(10)");
			
			this.jdbcDao.creerChamp("vtp_room",
					"protocolesae", "idcnxtelnet",
					"character varying(20)");
			
			this.jdbcDao.creerChamp("vtp_room",
					"protocolesae", "ipdelaycnx2",
					"smallint NOT NULL DEFAULT (5)::smallint");
			
			this.jdbcDao.creerChamp("vtp_room",
					"abonnes", "iddossier",
					"character varying(20)");
			
			this.jdbcDao.creerChamp("vtp_room",
					"etablissement", "frontoffice",
					"integer");
			
		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room 404A", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	/**
	 * Each unique constraint is attempted only when its own duplicate check comes back clean. The
	 * two checks run independently, so the sda constraint can still be added after the chambre
	 * check fails.
	 */
	public void moulinetteClefUnique(MoulinetteInfo info) {
		// A true result means duplicate rows were found or the query failed; either way the
		// constraint is not attempted.
		if(this.hasDuplicateChambre() == false){

	    	try {
				
				this.jdbcDao.setChampContrainteUnique("vtp_room","chambre","idabonnes");
				
			} catch (Exception e) {
				e.printStackTrace();
				info.setErreur(true);
				JournalLogger.error("LOG_1108", "MSG_ID_ERR_MOULINETTE","10", e);
			}
		}else{
			// Duplicates found: the error flag is set without any exception, and the details were
			// already logged row by row by hasDuplicateChambre.
			info.setErreur(true);
		}
		if(this.hasDuplicateSda() == false){
			
			try {
				this.jdbcDao.setChampContrainteUnique("vtp_room","sda","idchambre");
			
			} catch (Exception e) {
				info.setErreur(true);
				e.printStackTrace();
				JournalLogger.error("LOG_1109", "MSG_ID_ERR_MOULINETTE","10", e);
			}
		}else{
			info.setErreur(true);
		}
	}
	
	/**
	 * Returns true when a chambre row shares its idabonnes with another chambre row, and also when
	 * the query or the reading of rows throws, so any doubt blocks the unique constraint.
	 */
	private boolean hasDuplicateChambre() {
		
		// The subquery keeps idabonnes values counted more than once; count ignores nulls and IN
		// never matches null, so null idabonnes are never reported. Because of the inner join, a
		// row is listed only if a matching abonnes row exists. Example: two chambre rows with
		// idabonnes 7 are both returned, ordered by compteur.
		String req = "SELECT cha.compteur as chaCompteur,cha.chambre as chaChambre,cha.idabonnes as chaIdabonnes," +
				"abo.nom as aboNom,abo.prenom as aboPrenom "+
				 " FROM vtp_room.chambre as cha" +
				 " INNER JOIN vtp_room.abonnes as abo ON (cha.idabonnes=abo.compteur) " +
				 " WHERE cha.idabonnes IN (SELECT idabonnes as nb" +
				 " FROM vtp_room.chambre" +
				 " GROUP BY  idabonnes" +
				 " HAVING count(idabonnes)>1)" +
				 " ORDER BY cha.idabonnes,cha.compteur";
						
		ResultSet rs = null;
		boolean erreur = false;
		try {
			Messages.getInstance();
			rs = jdbcDao.getResultSetAvecNouvelleSession(req);
			
			// The header entry LOG_1110 is written once, just before the first duplicate row, and
			// not at all when the result is empty.
			boolean first = true;
			
			while(rs.next())
		       {
				if(first == true){
					JournalLogger.error("LOG_1110", "MSG_ID_ERR_MOULINETTE","10", null);
					first = false;
				}
				erreur = true;
				int compteurCha = rs.getInt("chaCompteur");
				String compteurChaStr = String.valueOf(compteurCha);
				String labelChambre = rs.getString("chaChambre");
				int compteurAbonne = rs.getInt("chaIdabonnes");
				String compteurAbonneStr = String.valueOf(compteurAbonne);
				String nom = rs.getString("aboNom");
				String prenom = rs.getString("aboPrenom");
				// One log entry per offending chambre row, carrying the subscriber id, room label,
				// room counter and the subscriber's name.
				JournalLogger.error(
						JournalUtil.getInfo("LOG_1111", compteurAbonneStr,labelChambre,compteurChaStr,nom,prenom,compteurCha),
						"MSG_ID_ERR_MOULINETTE","10", null);
				
			}
		} catch (Exception e1) {
			// A failed query counts as a duplicate so the caller does not add the constraint
			// blind.
			erreur = true;
			e1.printStackTrace();
		} finally{
			  // The result set is closed in finally whether the loop ends normally or throws; a
			  // failure while closing is only printed.
			  if (rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			  }
			}
		return erreur;
	}
	
	/**
	 * Same pattern as hasDuplicateChambre, applied to sda rows that share an idchambre; returns
	 * true on duplicates or on any exception.
	 */
	private boolean hasDuplicateSda() {
	
	// Lists every sda row whose idchambre appears more than once, joined to chambre for the room
	// label and ordered by idchambre and then by compteur.
	String req = "SELECT sda.compteur as sdaCompteur,sda.sda as sdaSda,cha.chambre as chaChambre," +
					"sda.idchambre as sdaIdchambre "+
					 " FROM vtp_room.sda as sda" +
					 " INNER JOIN vtp_room.chambre as cha ON (sda.idchambre=cha.compteur) " +
					 " WHERE sda.idchambre IN (SELECT idchambre as nb" +
					 " FROM vtp_room.sda" +
					 " GROUP BY  idchambre" +
					 " HAVING count(idchambre)>1)" +
					 " ORDER BY sda.idchambre,sda.compteur";
			
			ResultSet rs = null;
			boolean erreur = false;
			
			try {
				Messages.getInstance();
				rs = jdbcDao.getResultSetAvecNouvelleSession(req);
				
				boolean first = true;
				
				while(rs.next())
			        {
					if(first == true){
						JournalLogger.error("LOG_1110", "MSG_ID_ERR_MOULINETTE","10", null);
						first = false;
					}
					erreur = true;	
					int sdaCompteur = rs.getInt("sdaCompteur");	
					String sdaSda = rs.getString("sdaSda");
					String chaChambre = rs.getString("chaChambre");
					int sdaIdchambre = rs.getInt("sdaIdchambre");
					JournalLogger.error(JournalUtil.getInfo("LOG_1112", chaChambre,sdaIdchambre,sdaSda,sdaCompteur,sdaCompteur), "MSG_ID_ERR_MOULINETTE",
								"10", null);
				
			        }
			} catch (Exception e1) {
				erreur = true;
				e1.printStackTrace();
			} finally{
				  if (rs != null){
				    try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				  }
				}
			return erreur;
		}
	
	public void moulinetteVersion404C() {

		try {

			this.jdbcDao.setChampLongueur("vtp_room",
					"ticket",
					"destination",
					"character varying(30)",30);
			
			
		} catch (Exception e) {
			e.printStackTrace();
			JournalLogger.error("vtp_room 404C", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	public void moulinetteVersion410C00() {

		try{
			
		// The partv table is created before the etablissement and autocommande columns that hold
		// partv ids; these columns are plain integers with no declared constraint.
		String requetePartv = "CREATE TABLE vtp_room.partv("
				+ "compteur serial NOT NULL, "
				+ "libelle character varying(30), "
				+ "port integer DEFAULT 9891, "
				+ "protocole integer DEFAULT 0, "
				+ "adresse character varying(250), "
				+ "accountnumber smallint DEFAULT 6, "
				+ "CONSTRAINT partv_compteur_pkey PRIMARY KEY (compteur))"
				+ "WITH (OIDS=FALSE);"
				+ "ALTER TABLE vtp_room.partv OWNER TO sa1;";
		
			this.jdbcDao.creerTable("vtp_room",
					"partv", requetePartv);
		
			
			this.jdbcDao.creerChamp("vtp_room",
					"etablissement", "partv", "integer");	
			
		
			this.jdbcDao.creerChamp("vtp_room",
					"etablissement", "parwifi", "integer");	
			
			this.jdbcDao.creerChamp("vtp_room",
					"famille", "tv", "smallint DEFAULT 0");
			
			this.jdbcDao.creerChamp("vtp_room",
					"famille", "wifi", "smallint DEFAULT 0");
			
			this.jdbcDao.creerChamp("vtp_room",
					"autocommande", "idpartv", "integer");
			
			this.jdbcDao.creerChamp("vtp_room",
					"autocommande", "idabonnes", "integer");
			
			this.jdbcDao.creerChamp("vtp_room",
					"parcoutfixe", "forfaitjour", "double precision DEFAULT 0");
			
			this.jdbcDao.creerChamp("vtp_room",
					"parcoutfixe", "nbjours", "smallint DEFAULT 0");
					
			this.jdbcDao.creerChamp("vtp_room",
							"coutfixe", "forfaitjour", "double precision DEFAULT 0");
			
			this.jdbcDao.creerChamp("vtp_room",
					"coutfixe", "nbjours", "smallint DEFAULT 0");
			
			this.jdbcDao.creerChamp("vtp_room",
					"coutfixe", "soldejours", "smallint DEFAULT 0");
			
			
			this.jdbcDao.creerChamp("vtp_room", 
					"abonnes", "etattv", "smallint DEFAULT 0");
			this.jdbcDao.creerChamp("vtp_room",
					"abonnes", "caution", "double precision NOT NULL DEFAULT (0)");
			
			// The parwifi table follows the same layout as partv, with a default port of 443 and
			// added login1 and pwd columns.
			String requeteParwifi = "CREATE TABLE vtp_room.parwifi("
				+ "compteur serial NOT NULL, "
				+ "libelle character varying(30), "
				+ "port integer DEFAULT 443, "
				+ "protocole integer DEFAULT 0, "
				+ "adresse character varying(250),"
				+ "login1 character varying(50),"
				+ "pwd character varying(50), "
				+ "CONSTRAINT parwifi_compteur_pkey PRIMARY KEY (compteur))"
				+ "WITH (OIDS=FALSE);"
				+ "ALTER TABLE vtp_room.parwifi OWNER TO sa1;";
		
			this.jdbcDao.creerTable("vtp_room",
					"parwifi", requeteParwifi);
			
			this.jdbcDao.creerChamp("vtp_room", "autocommande",
					"idparwifi", "integer");
			this.jdbcDao.creerChamp("vtp_room", "abonnes",
					"etatwifi", "smallint DEFAULT 0");
			
			this.jdbcDao.creerChamp("vtp_room", "abonnes",
					"loginwifi", "character varying(50)");
			
			this.jdbcDao.creerChamp("vtp_room", "abonnes",
					"pwdwifi", "character varying(50)");
			this.jdbcDao.creerChamp("vtp_room", "abonnes",
					"profilwifi", "character varying(20)");
			
			this.jdbcDao.setChampLongueur("vtp_room",
					"autocommande", "libre1", "character varying(50)",50);
			
			this.jdbcDao.creerChamp("vtp_room","etablissement",
				"msgwifiurl", "character varying(500)");
			this.jdbcDao.creerChamp("vtp_room","etablissement",
				"msgwifilogin", "character varying(200)");
			this.jdbcDao.creerChamp("vtp_room","etablissement",
				"msgwifipwd", "character varying(200)");
			this.jdbcDao.creerChamp("vtp_room","etablissement",
				"wifiurl", "character varying(500)");
			
			
			
		}
		catch(Exception e){
			e.printStackTrace();
			JournalLogger.error("vtp_room 410C00", "MSG_ID_ERR_MOULINETTE", e);
		}

	}
	
	public void moulinetteVersion410F00() {

		try{
			
			
			this.jdbcDao.creerChamp("vtp_room",
					"protocolesae", "reinitmsgvocale",
					"smallint NOT NULL DEFAULT (0)::smallint");
				
				this.jdbcDao.creerChamp("vtp_room",
						"famille", "tel", "smallint DEFAULT 0");
				
				this.jdbcDao.creerChamp("vtp_room",
						"coutfixe", "datedesactivation", "timestamp without time zone");
				
				
				this.jdbcDao.creerChamp("vtp_room",
						"coutfixe", "remboursement", "smallint DEFAULT 0");
				
				this.jdbcDao.creerChamp("vtp_room",
						"editionfacture", "idetablissement", "integer");
						
				
			}
			catch(Exception e){
				e.printStackTrace();
				JournalLogger.error("vtp_room 410F00", "MSG_ID_ERR_MOULINETTE", e);
			}

	}
	

	public IParsaeService getParsaeService() {
		return parsaeService;
	}

	/**
	 * The setters allow both collaborators to be supplied from outside before use.
	 */
	public void setParsaeService(IParsaeService parsaeService) {
		this.parsaeService = parsaeService;
	}
	
	public IJdbcDao getJdbcDao() {
		return jdbcDao;
	}
	public void setJdbcDao(IJdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}
	
	
}
