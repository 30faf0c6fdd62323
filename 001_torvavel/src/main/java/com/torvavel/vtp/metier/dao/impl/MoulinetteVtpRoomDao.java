/*
 * Applies versioned schema upgrades to the vtp_room database schema, one method per version label,
 * by passing table, column and SQL type definitions to the injected jdbcDao. Each version method
 * wraps its steps in a single try, so a failure skips that version's remaining steps, is handed to
 * an.Fission with the version label, and the method still returns normally. moulinetteClefUnique
 * is the one step with a precondition: it runs a duplicate-detection query before each uniqueness
 * call and records any problem on the MoulinetteInfo it receives. jdbcDao must be set through its
 * setter before any method runs.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Fission.an;
import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.Fission.really;
import com.torvavel.vtp.metier.MoulinetteInfo;
import com.torvavel.vtp.metier.dao.IJdbcDao;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpRoomDao;
import com.torvavel.vtp.metier.room.service.IParsaeService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 
 * Moulinettage de la classe metier dao de IMoulinetteVtpRoom
 * 
 */
public class MoulinetteVtpRoomDao extends HibernateDaoSupport implements IMoulinetteVtpRoomDao {

	/**
	 * Performs every SQL statement and schema change in this class, including the
	 * duplicate-detection queries.
	 */
	private IJdbcDao					jdbcDao;

	/**
	 * Held only through its getter and setter; no method shown here reads it.
	 */
	private IParsaeService		parsaeService;

	public MoulinetteVtpRoomDao() {
		super();
	}

	/**
	 * Both calls share one try, so if the sip column step throws, the etablissement message4
	 * column is not attempted in this run.
	 */
	@Override
	public void moulinetteVersion470D00() {
		try {
			jdbcDao.creerChamp("vtp_room", "chambre", "sip", "smallint NOT NULL DEFAULT (0)::smallint");
			jdbcDao.creerChamp("vtp_room", "etablissement", "message4", "character varying(500) DEFAULT 'À la demande du mot de passe, veuillez composer le <code> puis appuyez sur la touche flèche bas.'");

		} catch (Exception e) {
			// The stack trace is printed and the failure goes to an.Fission with the version label
			// and the MSG_ID_ERR_MOULINETTE key; the exception does not leave the method.
			e.printStackTrace();
			an.Fission("vtp_room  470D00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion460C00() {
		try {
			jdbcDao.creerChamp("vtp_room", "protocolesae", "mode1", "smallint DEFAULT 0");
		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room  460C00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion460B00() {
		try {
			jdbcDao.creerChamp("vtp_room", "etablissement", "groupeforce", "character varying(10)");
		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room  460B00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion460A03() {
		try {
			jdbcDao.creerChamp("vtp_room", "etablissement", "chacouloirdefaut", "character varying(20)");
		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room  460A03", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion450D03() {
		try {
			// Length 10 is passed both inside the type text and as a separate argument; keep the
			// two in step when changing it.
			jdbcDao.setChampLongueur("vtp_room", "autocommande", "code", "character varying(10)", 10);

			// The last argument is an SQL fragment of the form "TYPE integer", not a bare type
			// name like the creerChamp definitions.
			jdbcDao.setAleterColumn("vtp_room", "sda", "code", "TYPE integer");
			jdbcDao.setAleterColumn("vtp_room", "abonnes", "code", "TYPE integer");

			// The column creations come after the type changes, so a failing type change also
			// skips the dnd and dod columns.
			jdbcDao.creerChamp("vtp_room", "abonnes", "dnd", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_room", "abonnes", "dod", "smallint");

		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room  450D03", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion450A02(boolean optionTv) {
		try {
			// The key "postetv" is looked up in the column map of vtp_room.chambre; a null value
			// means the column is not there yet.
			Map<String, really> listeop = jdbcDao.getTableColonneStructure("vtp_room.chambre");
			really postetv = listeop.get("postetv");
			// Creation and the data copy happen only on the pass where the column is missing, so a
			// rerun does not overwrite postetv values set since.
			if (postetv == null) {
				jdbcDao.creerChamp("vtp_room", "chambre", "postetv", "character varying(20)");
				// With optionTv true, a room row with tv=1, couloir=0, cabine=0 and chambre '101'
				// gets postetv '101'; other rows keep postetv null.
				if (optionTv) {
					jdbcDao.execute("UPDATE vtp_room.chambre SET postetv = chambre WHERE tv = 1 and couloir = 0 and cabine = 0");
				}
			}

			// The statement creates the table and then sets its owner; it is passed whole to
			// creerTable along with the schema and table names.
			String tableBouquet = "CREATE TABLE vtp_room.bouquet(" + "compteur serial NOT NULL, " + "libelle character varying(20), " + "droit character varying(10)," + "idetablissement integer, " + " CONSTRAINT bouquet_compteur_pkey PRIMARY KEY (compteur))" + "WITH (OIDS=FALSE);" + "ALTER TABLE vtp_room.bouquet OWNER TO sa1;";
			jdbcDao.creerTable("vtp_room", "bouquet", tableBouquet);

			// Both parcoutfixe and coutfixe get an idbouquet column, and all three libelle columns
			// are set to length 30.
			jdbcDao.creerChamp("vtp_room", "parcoutfixe", "idbouquet", "integer");
			jdbcDao.creerChamp("vtp_room", "coutfixe", "idbouquet", "integer");

			jdbcDao.setChampLongueur("vtp_room", "parcoutfixe", "libelle", "character varying(30)", 30);
			jdbcDao.setChampLongueur("vtp_room", "coutfixe", "libelle", "character varying(30)", 30);
			jdbcDao.setChampLongueur("vtp_room", "caisse", "libelle", "character varying(30)", 30);

		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room  450A02", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion440B02() {
		try {
			jdbcDao.creerChamp("vtp_room", "chambre", "sdafixe", "character varying(10)");
		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room  440B02", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion430D03() {
		try {
			jdbcDao.creerChamp("vtp_room", "autocommande", "action1", "smallint NOT NULL DEFAULT 0");
		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room  430D03", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion430B05() {
		try {
			jdbcDao.creerChamp("vtp_room", "autocommande", "credit2", "double precision");
			jdbcDao.creerChamp("vtp_room", "autocommande", "physique", "character varying(10)");
			jdbcDao.creerChamp("vtp_room", "sda", "virtuel", "smallint NOT NULL DEFAULT 0");
			jdbcDao.creerChamp("vtp_room", "parsae", "desactiver", "smallint NOT NULL DEFAULT 0");

			// Rows with versionpabx -1 become desactiver=1 and versionpabx=0, so a second run
			// matches no rows. It must run after the desactiver column is created above, since the
			// update writes that column.
			String reqParsaeUpdateDesactiver = "update vtp_room.parsae set desactiver=1,versionpabx=0 where versionpabx=-1";
			jdbcDao.execute(reqParsaeUpdateDesactiver);

		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room  430B05", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion403A() {
		try {
			jdbcDao.creerChamp("vtp_room", "etablissement", "cabsansacompte", "smallint NOT NULL DEFAULT (0)::smallint");
		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room 403A", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion404A() {
		try {
			jdbcDao.creerChamp("vtp_room", "protocolesae", "posteaccueiltelnet", "character varying(10)");
			jdbcDao.creerChamp("vtp_room", "protocolesae", "logintelnet", "character varying(30)");
			jdbcDao.creerChamp("vtp_room", "protocolesae", "pwdtelnet", "character varying(10)");
			jdbcDao.creerChamp("vtp_room", "protocolesae", "idcnxtelnet", "character varying(20)");
			jdbcDao.creerChamp("vtp_room", "protocolesae", "ipdelaycnx2", "smallint NOT NULL DEFAULT (5)::smallint");

			jdbcDao.creerChamp("vtp_room", "abonnes", "iddossier", "character varying(20)");

			jdbcDao.creerChamp("vtp_room", "etablissement", "frontoffice", "integer");
		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room 404A", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteClefUnique(MoulinetteInfo info) {
		// The uniqueness call is made only when the duplicate query returns no rows and did not
		// fail; otherwise the error flag is set and no constraint call is made.
		if (!existeDoublonsChambre()) {
			try {
				jdbcDao.setChampContrainteUnique("vtp_room", "chambre", "idabonnes");
			} catch (Exception e) {
				e.printStackTrace();
				info.setErreur(true);
				// "10" is passed as an extra argument here and in the duplicate reports, unlike
				// the version methods' three-argument calls.
				an.Fission("LOG_1108", "MSG_ID_ERR_MOULINETTE", "10", e);
			}
		} else {
			info.setErreur(true);
		}
		if (!existeDoublonsSda()) {
			try {
				jdbcDao.setChampContrainteUnique("vtp_room", "sda", "idchambre");
			} catch (Exception e) {
				info.setErreur(true);
				e.printStackTrace();
				an.Fission("LOG_1109", "MSG_ID_ERR_MOULINETTE", "10", e);
			}
		} else {
			info.setErreur(true);
		}
	}

	private boolean existeDoublonsChambre() {
		// Lists every chambre row whose idabonnes occurs more than once, with the subscriber's
		// name. Rows are ordered by idabonnes then compteur, so, for example, chambres 5 and 9
		// both pointing at subscriber 12 come out next to each other. count(idabonnes) ignores
		// nulls, so null idabonnes never counts as a duplicate, and the inner join leaves out
		// chambre rows whose idabonnes matches no abonnes row.
		String req = "SELECT cha.compteur as chaCompteur,cha.chambre as chaChambre,cha.idabonnes as chaIdabonnes," + "abo.nom as aboNom,abo.prenom as aboPrenom " + " FROM vtp_room.chambre as cha INNER JOIN vtp_room.abonnes as abo ON (cha.idabonnes=abo.compteur) " + " WHERE cha.idabonnes IN (SELECT idabonnes as nb FROM vtp_room.chambre" + " GROUP BY  idabonnes HAVING count(idabonnes)>1) ORDER BY cha.idabonnes,cha.compteur";

		ResultSet rs = null;
		boolean erreur = false;
		try {
			as.inside();
			rs = jdbcDao.getResultSetAvecNouvelleSession(req);
			boolean first = true;
			while (rs.next()) {
				// The LOG_1110 message goes out once, before the first duplicate row, and is not
				// sent at all when the result is empty.
				if (first) {
					// INFO//
					an.Fission("LOG_1110", "MSG_ID_ERR_MOULINETTE", "10", null);
					first = false;
				}
				// Any returned row means duplicates exist; the method returns true.
				erreur = true;
				// Compteur de la chambre
				int compteurCha = rs.getInt("chaCompteur");
				String compteurChaStr = String.valueOf(compteurCha);
				// Label de la chambre
				String labelChambre = rs.getString("chaChambre");
				// Id de l'abonne
				int compteurAbonne = rs.getInt("chaIdabonnes");
				String compteurAbonneStr = String.valueOf(compteurAbonne);
				// Info sur l'abonné
				String nom = rs.getString("aboNom");
				String prenom = rs.getString("aboPrenom");
				// INFO//
				an.Fission(Light.Fission("LOG_1111", compteurAbonneStr, labelChambre, compteurChaStr, nom, prenom, compteurCha), "MSG_ID_ERR_MOULINETTE", "10", null);
			}
		} catch (Exception e) {
			// A failing query also returns true, so the caller treats an error the same as finding
			// duplicates and skips the constraint.
			erreur = true;
			e.printStackTrace();
		} finally {
			// The result set is closed in finally whether the loop ends normally or throws; a
			// close failure is only printed and does not change the result.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return erreur;
	}

	private boolean existeDoublonsSda() {
		// Same pattern as the chambre check: lists every sda row whose idchambre occurs more than
		// once, joined to chambre for the room label and ordered by idchambre then compteur. Null
		// idchambre values are not counted, and sda rows whose idchambre matches no chambre row
		// are left out by the inner join.
		String req = "SELECT sda.compteur as sdaCompteur,sda.sda as sdaSda,cha.chambre as chaChambre,sda.idchambre as sdaIdchambre " + " FROM vtp_room.sda as sda INNER JOIN vtp_room.chambre as cha ON (sda.idchambre=cha.compteur) " + " WHERE sda.idchambre IN (SELECT idchambre as nb FROM vtp_room.sda" + " GROUP BY  idchambre HAVING count(idchambre)>1) ORDER BY sda.idchambre,sda.compteur";
		ResultSet rs = null;
		boolean erreur = false;
		try {
			as.inside();
			rs = jdbcDao.getResultSetAvecNouvelleSession(req);
			boolean first = true;
			while (rs.next()) {
				if (first) {
					// INFO//
					an.Fission("LOG_1110", "MSG_ID_ERR_MOULINETTE", "10", null);
					first = false;
				}
				// Any row marks duplicates, and a query failure below also returns true.
				erreur = true;
				// Compteur sda
				int sdaCompteur = rs.getInt("sdaCompteur");
				// Numero sda
				String sdaSda = rs.getString("sdaSda");
				// Numero chambre
				String chaChambre = rs.getString("chaChambre");
				// Id chambre
				int sdaIdchambre = rs.getInt("sdaIdchambre");
				// INFO//
				an.Fission(Light.Fission("LOG_1112", chaChambre, sdaIdchambre, sdaSda, sdaCompteur, sdaCompteur), "MSG_ID_ERR_MOULINETTE", "10", null);
			}
		} catch (Exception e) {
			erreur = true;
			e.printStackTrace();
		} finally {
			// Closed in finally as in the chambre check, with close errors only printed.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return erreur;
	}

	@Override
	public void moulinetteVersion404C() {
		try {
			// A single change, so a failure here only stops this version.
			jdbcDao.setChampLongueur("vtp_room", "ticket", "destination", "character varying(30)", 30);
		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room 404C", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion410C00() {
		try {

			// table PARTV
			String requetePartv = "CREATE TABLE vtp_room.partv(" + "compteur serial NOT NULL, " + "libelle character varying(30), " + "port integer DEFAULT 9891, " + "protocole integer DEFAULT 0, " + "adresse character varying(250), " + "accountnumber smallint DEFAULT 6, " + "CONSTRAINT partv_compteur_pkey PRIMARY KEY (compteur))" + "WITH (OIDS=FALSE);" + "ALTER TABLE vtp_room.partv OWNER TO sa1;";
			// Every step below shares one try: if creating partv fails, none of the later columns,
			// including the wifi ones, are attempted in this run.
			jdbcDao.creerTable("vtp_room", "partv", requetePartv);
			// ETABLISSEMENT
			jdbcDao.creerChamp("vtp_room", "etablissement", "partv", "integer");
			jdbcDao.creerChamp("vtp_room", "etablissement", "parwifi", "integer");
			// FAMILLE
			jdbcDao.creerChamp("vtp_room", "famille", "tv", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_room", "famille", "wifi", "smallint DEFAULT 0");
			// AUTOCOMMANDE
			jdbcDao.creerChamp("vtp_room", "autocommande", "idpartv", "integer");
			jdbcDao.creerChamp("vtp_room", "autocommande", "idabonnes", "integer");

			// parcoutfixe
			jdbcDao.creerChamp("vtp_room", "parcoutfixe", "forfaitjour", "double precision DEFAULT 0");
			jdbcDao.creerChamp("vtp_room", "parcoutfixe", "nbjours", "smallint DEFAULT 0");
			// coutfixe
			jdbcDao.creerChamp("vtp_room", "coutfixe", "forfaitjour", "double precision DEFAULT 0");
			jdbcDao.creerChamp("vtp_room", "coutfixe", "nbjours", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_room", "coutfixe", "soldejours", "smallint DEFAULT 0");
			// ABONNES
			jdbcDao.creerChamp("vtp_room", "abonnes", "etattv", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_room", "abonnes", "caution", "double precision NOT NULL DEFAULT (0)");

			// table PARWIFI
			String requeteParwifi = "CREATE TABLE vtp_room.parwifi(" + "compteur serial NOT NULL, " + "libelle character varying(30), " + "port integer DEFAULT 443, " + "protocole integer DEFAULT 0, " + "adresse character varying(250)," + "login1 character varying(50)," + "pwd character varying(50), " + "CONSTRAINT parwifi_compteur_pkey PRIMARY KEY (compteur))" + "WITH (OIDS=FALSE);" + "ALTER TABLE vtp_room.parwifi OWNER TO sa1;";

			// The parwifi table is created after the partv-related columns, and idparwifi on
			// autocommande is added only after it.
			jdbcDao.creerTable("vtp_room", "parwifi", requeteParwifi);
			// AUTOCOMMANDE
			jdbcDao.creerChamp("vtp_room", "autocommande", "idparwifi", "integer");
			// ABONNES
			jdbcDao.creerChamp("vtp_room", "abonnes", "etatwifi", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_room", "abonnes", "loginwifi", "character varying(50)");
			jdbcDao.creerChamp("vtp_room", "abonnes", "pwdwifi", "character varying(50)");
			jdbcDao.creerChamp("vtp_room", "abonnes", "profilwifi", "character varying(20)");
			// AUTOCOMMANDE LIBRE1
			jdbcDao.setChampLongueur("vtp_room", "autocommande", "libre1", "character varying(50)", 50);
			// ETABLISSEMENT
			jdbcDao.creerChamp("vtp_room", "etablissement", "msgwifiurl", "character varying(500)");
			jdbcDao.creerChamp("vtp_room", "etablissement", "msgwifilogin", "character varying(200)");
			jdbcDao.creerChamp("vtp_room", "etablissement", "msgwifipwd", "character varying(200)");
			jdbcDao.creerChamp("vtp_room", "etablissement", "wifiurl", "character varying(500)");

		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room 410C00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	@Override
	public void moulinetteVersion410F00() {
		try {
			// PROTOCOLESAE
			jdbcDao.creerChamp("vtp_room", "protocolesae", "reinitmsgvocale", "smallint NOT NULL DEFAULT (0)::smallint");
			// FAMILLE
			jdbcDao.creerChamp("vtp_room", "famille", "tel", "smallint DEFAULT 0");

			// COUTFIXE
			jdbcDao.creerChamp("vtp_room", "coutfixe", "datedesactivation", "timestamp without time zone");
			jdbcDao.creerChamp("vtp_room", "coutfixe", "remboursement", "smallint DEFAULT 0");

			// Peut etre null
			jdbcDao.creerChamp("vtp_room", "editionfacture", "idetablissement", "integer");
		} catch (Exception e) {
			e.printStackTrace();
			an.Fission("vtp_room 410F00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	public IParsaeService getParsaeService() {
		return parsaeService;
	}

	public void setParsaeService(IParsaeService parsaeService) {
		this.parsaeService = parsaeService;
	}

	public IJdbcDao getJdbcDao() {
		return jdbcDao;
	}

	/**
	 * Must be called before any migration method, since every one dereferences jdbcDao.
	 */
	public void setJdbcDao(IJdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

}
