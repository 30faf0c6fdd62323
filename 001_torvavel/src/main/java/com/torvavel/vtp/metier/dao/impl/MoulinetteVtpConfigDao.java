/*
 * Upgrades a PostgreSQL configuration database one version step at a time. Each moulinetteVersion
 * method adds, widens, retypes or drops columns, creates tables from DDL text built by the private
 * *Sql helpers, or rewrites rows in place. Schema work goes through the injected IJdbcDao, while
 * profile rights and LDAP attribute mappings are read and saved through IProfilService and
 * ILdapService, so the collaborators a step uses must be set through their setters before it runs.
 * The 4.80C to 4.80E steps compare the stored base version with a threshold before touching
 * profiles. Each step catches any Exception itself, prints it and hands it, with a step label and
 * the key MSG_ID_ERR_MOULINETTE, to an.Fission instead of rethrowing it.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Fission.Fission;
import com.torvavel.vtp.metier.Fission.an;
import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.Fission.really;
import com.torvavel.vtp.metier.Ldapannuaire;
import com.torvavel.vtp.metier.Ldapattribut;
import com.torvavel.vtp.metier.Ldapserveur;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Profil;
import com.torvavel.vtp.metier.dao.IJdbcDao;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpConfigDao;
import com.torvavel.vtp.metier.service.ILdapService;
import com.torvavel.vtp.metier.service.IProfilService;

import java.io.File;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Classe MoulinetteVtpConfigDao.
 */
public class MoulinetteVtpConfigDao extends HibernateDaoSupport implements IMoulinetteVtpConfigDao {
  // PRIVATE DATA -------------------------------------------------------------

  /** jdbcDao : accès aux données en Jdbc. */
  private IJdbcDao jdbcDao;

  /** ldapService : service LDAP. */
  private ILdapService ldapService;

  /** profilService : service profil. */
  private IProfilService profilService;

  // PUBLIC -------------------------------------------------------------------

  @Override
  public void moulinetteVersion480E00(Pargen pargen) {
    try {
      // The column request sits before and outside the version test, so emailproductname is
      // requested on every call whatever the stored version; only the profile rewrite below is
      // gated.
      this.jdbcDao.creerChamp("vtp_config", "pargen", "emailproductname", "character varying(50)");
      // String.compareTo is lexicographic: with threshold "4.80E", a base of "4.80D" gives 'E' -
      // 'D' = 1 > 0 and profiles are updated; "4.80E" gives 0 and "4.80F" a negative value, so
      // both are skipped; "4.80E01" also sorts after the prefix "4.80E" and is skipped.
      String majSiVersionInferieurA = "4.80E";
      // A null version1 makes compareTo throw NullPointerException, which lands in the catch below
      // with no profile touched.
      String versionBase = pargen.getVersion1();
      //On ne passe dans le if que si la version de la base est inférieure à 4.80E
      if(majSiVersionInferieurA.compareTo(versionBase) > 0) {
        // Every profile returned is set and saved again, including those whose fonction value ends
        // up unchanged.
        List<Profil> profils = this.profilService.getProfils();
        boolean isProfilTbPublic = false;
        for (Profil profil : profils) {
          long fonction = profil.getFonction();
          // ajoute le bit de fonction 34359738368 s'il n'est pas déjà positionné
          isProfilTbPublic = Fission.Fission(fonction, 34359738368L);
          // Only the boolean returned by Fission.Fission decides whether 34359738368 is added;
          // when that value's bit is clear in fonction, adding it equals setting it, e.g. 5 +
          // 34359738368 = 34359738373.
          if (!isProfilTbPublic) {
            fonction += 34359738368L;
          }
          profil.setFonction(fonction);
          // Profiles are saved one at a time inside the loop; an exception on one profile jumps to
          // the catch, so the profiles after it in the list are not reached.
          this.profilService.saveProfilSansControl(profil);
        }
      }
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 480E00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Same pattern as the 4.80E step: tbemailbody is requested on pargen on every call, then, for
   * bases older than "4.80D", 8589934592 is added to each profile's fonction when Fission.Fission
   * returns false.
   */
  @Override
  public void moulinetteVersion480D00(Pargen pargen) {
    try {
      this.jdbcDao.creerChamp("vtp_config", "pargen", "tbemailbody", "character varying(1000)");
      String majSiVersionInferieurA = "4.80D";
      String versionBase = pargen.getVersion1();
      //On ne passe dans le if que si la version de la base est inférieure à 4.80D
      if(majSiVersionInferieurA.compareTo(versionBase) > 0) {
        List<Profil> profils = this.profilService.getProfils();
        boolean isProfilDocHelp = false;
        for (Profil profil : profils) {
          long fonction = profil.getFonction();
          // ajoute le bit de fonction 8589934592 s'il n'est pas déjà positionné
          isProfilDocHelp = Fission.Fission(fonction, 8589934592L);
          // Worked case: a fonction of 3 whose test returns false becomes 3 + 8589934592 =
          // 8589934595 before being saved.
          if (!isProfilDocHelp) {
            fonction += 8589934592L;
          }
          profil.setFonction(fonction);
          this.profilService.saveProfilSansControl(profil);
        }
      }
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 480D00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * For bases older than "4.80C", gives each profile the read/write value of the email, qos and
   * liens intersites pairs tested below, but only for a pair where the profile holds neither the
   * read/write nor the read value. Nothing is added to pargen in this step.
   */
  @Override
  public void moulinetteVersion480C00(Pargen pargen) {
    try {
      //On ne passe dans le if que si la version de la base est inférieure à 4.80C
      String majSiVersionInferieurA = "4.80C";
      String versionBase = pargen.getVersion1();
      if(majSiVersionInferieurA.compareTo(versionBase) > 0) {
        List<Profil> profils = this.profilService.getProfils();
        // The six flags are recomputed for each profile from profil.getFonction(), the value read
        // before any addition in this iteration, so the sums made below never feed back into the
        // tests.
        boolean isProfilEmailReadWrite = false; 
        boolean isProfilQosReadWrite = false; 
        boolean isLiensIntersitesReadWrite = false; 
        boolean isProfilEmailRead = false; 
        boolean isProfilQosRead = false; 
        boolean isLiensIntersitesRead = false; 
        for (Profil profil : profils) {
          long fonction = profil.getFonction();
          isProfilEmailReadWrite = Fission.Fission(profil.getFonction(), 268435456L);
          isProfilQosReadWrite = Fission.Fission(profil.getFonction(), 1073741824L);
          isLiensIntersitesReadWrite = Fission.Fission(profil.getFonction(), 4294967296L);
          isProfilEmailRead = Fission.Fission(profil.getFonction(), 134217728L);
          isProfilQosRead = Fission.Fission(profil.getFonction(), 536870912L);
          isLiensIntersitesRead = Fission.Fission(profil.getFonction(), 2147483648L);
          
          // sans droit de lecture ni d'écriture, on accorde la lecture/écriture
          if (!(isProfilEmailReadWrite || isProfilEmailRead)) {
            // Only the read/write value is added, and only when neither the read/write (268435456)
            // nor the read (134217728) test is true: a profile whose read test is true keeps its
            // value as is, while a profile with both tests false gains 268435456.
            fonction += 268435456L;
          }
          if (!(isProfilQosReadWrite|| isProfilQosRead )) {
            // Same rule for the pair 1073741824 / 536870912; for a profile with all six tests
            // false, the running value is now 268435456 + 1073741824 = 1342177280.
            fonction += 1073741824L;
          }
          if (!(isLiensIntersitesReadWrite || isLiensIntersitesRead)) {
            // Same rule for 4294967296 / 2147483648; a profile with all six tests false ends at
            // 268435456 + 1073741824 + 4294967296 = 5637144576, beyond the 32-bit range, which a
            // PostgreSQL column can only hold as bigint, the type moulinetteVersion480B00 sets on
            // profil.fonction.
            fonction += 4294967296L;
          }
          profil.setFonction(fonction);
          this.profilService.saveProfilSansControl(profil);
        }
      }
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 480C00", "MSG_ID_ERR_MOULINETTE", e);}
  }


  /**
   * Retypes profil.fonction to bigint: values written by the 4.80C to 4.80E steps, such as
   * 4294967296 and 34359738368, exceed PostgreSQL integer's maximum of 2147483647.
   */
  @Override
  public void moulinetteVersion480B00() {
    try {
      this.jdbcDao.setAleterColumn("vtp_config", "profil", "fonction", "TYPE bigint" );
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 480B00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Requests eight bigint columns on profil, each NOT NULL with a DEFAULT, so that PostgreSQL
   * fills rows already present with that default when the column is added. No version is checked
   * here, unlike the 4.80C to 4.80E steps.
   */
  @Override
  public void moulinetteProfil480B00AuDemarrage() {
    try {
      this.jdbcDao.creerChamp("vtp_config", "profil", "fntbstandard", "bigint NOT NULL DEFAULT (511)::bigint"); 
      this.jdbcDao.creerChamp("vtp_config", "profil", "fntbgroupement", "bigint NOT NULL DEFAULT (511)::bigint"); 
      this.jdbcDao.creerChamp("vtp_config", "profil", "fntbposte", "bigint NOT NULL DEFAULT (511)::bigint");
      this.jdbcDao.creerChamp("vtp_config", "profil", "fntbtrafic", "bigint NOT NULL DEFAULT (16383)::bigint"); 
      this.jdbcDao.creerChamp("vtp_config", "profil", "fntbconsommation", "bigint NOT NULL DEFAULT (63)::bigint");
      this.jdbcDao.creerChamp("vtp_config", "profil", "fntbsip", "bigint NOT NULL DEFAULT (127)::bigint"); 
      this.jdbcDao.creerChamp("vtp_config", "profil", "fntbchambres", "bigint NOT NULL DEFAULT (127)::bigint");
      this.jdbcDao.creerChamp("vtp_config", "profil", "fntbfavoris", "bigint NOT NULL DEFAULT (127)::bigint"); 
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 480B00 (maj profil au démarrage)", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Adds the securise flag to motpasse, widens motpasse.userpasse to 100 characters and adds
   * phreakingtype to niveau1; this is the only step in the class that works on the vtp_stats
   * schema.
   */
  @Override
  public void moulinetteVersion460E00() {
    try {
      this.jdbcDao.creerChamp("vtp_config", "motpasse", "securise", "smallint NOT NULL DEFAULT (0)::smallint");
      this.jdbcDao.setChampLongueur("vtp_config", "motpasse", "userpasse", "character varying(100)", 100);
      this.jdbcDao.creerChamp("vtp_stats", "niveau1", "phreakingtype", "smallint NOT NULL DEFAULT (0)::smallint");
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 460E00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Extends protocolesip, whose table comes from moulinetteVersion410F00, with login,
   * file-tracking, timeout and compression columns, adds four columns to protocole and retypes
   * protocole.cheminfichier to text. None of these columns is NOT NULL, so existing rows get the
   * DEFAULT where one is given and NULL otherwise.
   */
  @Override
  public void moulinetteVersion460D00() {
    try {
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "login", "character varying(50)");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "mdp", "character varying(50)");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "url", "character varying(500)");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "pbx", "smallint DEFAULT 0");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "debutfichier", "character varying(50)");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "expreg", "smallint DEFAULT 0");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "dernierfichiertraite", "character varying(100)");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "dernierfichiertraitedate", "timestamp without time zone");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "timeoutso", "smallint DEFAULT 60");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "timeoutconnect", "smallint DEFAULT 60");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "timeoutdata", "smallint DEFAULT 120");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "limitefichier", "smallint DEFAULT 0");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "frequence", "smallint DEFAULT 1");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "dernierfichiers", "text");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "lastcseq", "bigint DEFAULT 0");
      this.jdbcDao.creerChamp("vtp_config", "protocolesip", "compressiontype", "smallint DEFAULT 0");
      this.jdbcDao.creerChamp("vtp_config", "protocole", "triedate", "smallint DEFAULT 0");
      this.jdbcDao.creerChamp("vtp_config", "protocole", "compressiontype", "smallint DEFAULT 0");
      this.jdbcDao.creerChamp("vtp_config", "protocole", "dernierfichiers", "text");
      this.jdbcDao.creerChamp("vtp_config", "protocole", "dernierfichiertraitedate", "timestamp without time zone");
      this.jdbcDao.setAleterColumn("vtp_config", "protocole", "cheminfichier", "TYPE text" );
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 460D00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Sets motpasse.userpasse to 20 characters; moulinetteVersion460E00 sets the same column to 100,
   * so when both run, the one that runs last decides the final length.
   */
  @Override
  public void moulinetteVersion460B00() {
    try {
      this.jdbcDao.setChampLongueur("vtp_config", "motpasse", "userpasse", "character varying(20)", 20);
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 460B00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  @Override
  public void moulinetteVersion450A00() {
    try {
      // The library label is fetched first because it is needed, quoted, by the INSERT of plage
      // 100 further down.
      String lib = as.inside().Fission("PARPLAGE_COUT_APPEL_ET_SERVICE");
      // Doubling single quotes lets the label sit inside the '...' literal of the INSERT: a label
      // l'appel becomes l''appel, which PostgreSQL stores back as l'appel.
      lib = lib.replaceAll("'", "''");
      Configuration conf = Configuration.getInstance();
      Map<String, really> listeop = this.jdbcDao.getTableColonneStructure("vtp_config.listeop");
      // The presence of coutappold in the column map is the only guard: once it exists, neither
      // cost column is requested again and the operateur=0 rows are not reset on later runs.
      really champ = listeop.get("coutappold");
      if (champ == null) {
        // The configured default cost may use a decimal comma: "0,15" becomes "0.15" and parses to
        // 0.15; an unparsable value leaves 0.0 because the exception is swallowed by the empty
        // catch.
        String value = conf.getProperty("cout.appel.operateur.defaut", "0");
        double coutoperateurdefaut = 0.0;
        value = value.replace(",", ".");
        try {
          coutoperateurdefaut = Double.parseDouble(value);
        }
        catch (Exception e) {}
        // The parsed double is concatenated into the DDL, so the default is its Double.toString
        // form, e.g. DEFAULT 0.15, and both columns get the same default.
        this.jdbcDao.creerChamp("vtp_config", "listeop", "coutappold", "double precision NOT NULL DEFAULT " + coutoperateurdefaut);
        this.jdbcDao.creerChamp("vtp_config", "listeop", "coutappnew", "double precision NOT NULL DEFAULT " + coutoperateurdefaut);
        // A second property sets both costs for the rows with operateur=0, replacing there the
        // default just applied; the same comma handling and 0.0 fallback apply.
        value = conf.getProperty("cout.appel.operateur.defaut.orange", "0");
        double coutorange = 0.0;
        value = value.replace(",", ".");
        try {
          coutorange = Double.parseDouble(value);
        }
        catch (Exception e) {}
        this.jdbcDao.execute("UPDATE vtp_config.listeop SET coutappold = " + coutorange + " WHERE operateur=0");
        this.jdbcDao.execute("UPDATE vtp_config.listeop SET coutappnew = " + coutorange + " WHERE operateur=0");
      }
      // Row 100 of parplage is checked on every call, independently of the column guard above.
      ResultSet res = this.jdbcDao.getResultSet("SELECT plage FROM vtp_config.parplage WHERE plage = 100");
      // A null ResultSet is handled like an empty one, so row 100 is inserted in both cases;
      // res.next() is only called when res is not null.
      if (res == null || !res.next()) {
        this.jdbcDao.execute("INSERT INTO vtp_config.parplage (plage,libelle,plageint) VALUES (100,'" + lib + "',0)");
        // Since key 100 was inserted by hand, restarting the serial's sequence at 101 makes the
        // next generated plage 101 rather than a value that could collide with 100.
        this.jdbcDao.execute("ALTER SEQUENCE vtp_config.parplage_plage_seq RESTART WITH 101");
      }
      // Closing happens on the normal path only; with a null res there is nothing to close.
      if (res != null) {
        res.close();
      }
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 450A00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Adds connexionppp to protocoleai and widens protocole.dernierfichiertraite to 255 characters.
   */
  @Override
  public void moulinetteVersion440E00(String repApp) {
    try {
      this.jdbcDao.creerChamp("vtp_config", "protocoleai", "connexionppp", "character varying(250)");
      this.jdbcDao.setChampLongueur("vtp_config", "protocole", "dernierfichiertraite", "character varying(255)", 255);
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 440E00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Widens two protocoleai columns to 150 characters, creates codecs and plageposteauto, and adds
   * a column each to pargen and paremail; repApp is the base directory under which codecsSql looks
   * for scripts/codecs/codecs.csv to fill codecs.
   */
  @Override
  public void moulinetteVersion440A00(String repApp) {
    try {
      this.jdbcDao.setChampLongueur("vtp_config", "protocoleai", "basedn", "character varying(150)", 150);
      this.jdbcDao.setChampLongueur("vtp_config", "protocoleai", "login1", "character varying(150)", 150);
      this.jdbcDao.creerTable("vtp_config", "codecs", codecsSql(repApp));
      this.jdbcDao.creerTable("vtp_config", "plageposteauto", plagePosteAutoSql());
      this.jdbcDao.creerChamp("vtp_config", "pargen", "notebaspage", "character varying(200)");
      this.jdbcDao.creerChamp("vtp_config", "paremail", "securite", "smallint NOT NULL DEFAULT 0");
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 440A00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Adds codeiso to margint and creates refcodeiso, filled from scripts/map/refcodeiso.csv under
   * repApp when refCodeIsoSql finds that file.
   */
  @Override
  public void moulinetteVersion430F00(final String repApp) {
    try {
      this.jdbcDao.creerChamp("vtp_config", "margint", "codeiso", "smallint DEFAULT 0");
      this.jdbcDao.creerTable("vtp_config", "refcodeiso", refCodeIsoSql(repApp));
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 430F00", "MSG_ID_ERR_MOULINETTE", e);}

  }

  /**
   * Creates etatsources, then asks, through setChampDropNonNullEtDefault, for tarifdefaut.nat and
   * tarifdefaut.internat to lose their NOT NULL and default.
   */
  @Override
  public void moulinetteVersion430C00() {
    try {
      this.jdbcDao.creerTable("vtp_config", "etatsources", etatSourcesSql());
      this.jdbcDao.setChampDropNonNullEtDefault("vtp_config", "tarifdefaut", "nat");
      this.jdbcDao.setChampDropNonNullEtDefault("vtp_config", "tarifdefaut", "internat");
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 430C00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  @Override
  public void moulinetteVersion430A03() {
    try {
      this.jdbcDao.creerChamp("vtp_config", "parai", "niv1", "character varying(3)");
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 430A03", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * The DDL string is built first and handed whole to creerTable along with the table name.
   */
  @Override
  public void moulinetteVersion430A00() {
    try {
      String filtreticketsip = filtreTicketSipSql();
      this.jdbcDao.creerTable("vtp_config", "filtreticketsip", filtreticketsip);
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 430A00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Reshapes surveillancesip: the six dropped columns are exactly the ones surveillanceSipSql
   * defines as poste, idcle, ncomp, idniv, flux and idparsip, and the new analysesip table carries
   * flux, poste, ncomp, idparsip, idniv1/idniv2 and idcle1; surveillancesip instead gains
   * idanalysesip and idgestionalertesip.
   */
  @Override
  public void moulinetteVersion420B00() {
    try {
      this.jdbcDao.dropColonne("vtp_config", "surveillancesip", "poste");
      this.jdbcDao.dropColonne("vtp_config", "surveillancesip", "idcle");
      this.jdbcDao.dropColonne("vtp_config", "surveillancesip", "ncomp");
      this.jdbcDao.dropColonne("vtp_config", "surveillancesip", "idniv");
      this.jdbcDao.dropColonne("vtp_config", "surveillancesip", "flux");
      this.jdbcDao.dropColonne("vtp_config", "surveillancesip", "idparsip");
      this.jdbcDao.creerChamp("vtp_config", "surveillancesip", "idanalysesip", "integer");
      this.jdbcDao.creerChamp("vtp_config", "surveillancesip", "activation", "smallint NOT NULL DEFAULT (0)::smallint");
      this.jdbcDao.creerChamp("vtp_config", "surveillancesip", "idgestionalertesip", "integer");
      String entitesip = entiteSipSql();
      this.jdbcDao.creerTable("vtp_config", "entitesip", entitesip);
      String trancheipsip = trancheIpSipSql();
      this.jdbcDao.creerTable("vtp_config", "trancheipsip", trancheipsip);
      String analysesip = analyseSipSql();
      this.jdbcDao.creerTable("vtp_config", "analysesip", analysesip);
      String gestionalertesip = gestionAlerteSipSql();
      this.jdbcDao.creerTable("vtp_config", "gestionalertesip", gestionalertesip);
      // The five measures that alerteSipSql declares NOT NULL lose that constraint here, so
      // alertes can be stored without some of them.
      this.jdbcDao.setChampDropNonNull("vtp_config", "alertesip", "mos");
      this.jdbcDao.setChampDropNonNull("vtp_config", "alertesip", "transit");
      this.jdbcDao.setChampDropNonNull("vtp_config", "alertesip", "perte");
      this.jdbcDao.setChampDropNonNull("vtp_config", "alertesip", "gigue");
      this.jdbcDao.setChampDropNonNull("vtp_config", "alertesip", "signal");
      this.jdbcDao.creerChamp("vtp_config", "surveillancesip", "alertesinull", "smallint NOT NULL DEFAULT (0)::smallint");
      this.jdbcDao.creerChamp("vtp_config", "alertesip", "idticketsip", "integer");
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 420B00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Gère et retourne jdbcDao.
   *
   * @return jdbcDao
   */
  public IJdbcDao getJdbcDao() {
    // Returns the injected IJdbcDao that every schema-changing step uses.
    return this.jdbcDao;
  }

  /**
   * Gère la valeur de jdbcDao.
   *
   * @param jdbcDao paramètre
   */
  public void setJdbcDao(IJdbcDao jdbcDao) {
    // Must be set before any step that creates, alters or drops columns, since those steps
    // dereference this field directly.
    this.jdbcDao = jdbcDao;
  }

  /**
   * Creates frontoffice from inline DDL with a serial key and a port defaulting to 18701, then
   * adds ticspec to formats.
   */
  @Override
  public void moulinetteVersion405A00() {
    try {
      this.jdbcDao.creerTable("vtp_config", "frontoffice",
          "CREATE TABLE vtp_config.frontoffice(compteur serial NOT NULL,libelle character varying(30),"
              + "port integer DEFAULT 18701,protocole integer DEFAULT 0,CONSTRAINT frontoffice_compteur_pkey PRIMARY KEY (compteur))"
              + "WITH (OIDS=FALSE);");
      this.jdbcDao.creerChamp("vtp_config", "formats", "ticspec", "smallint NOT NULL DEFAULT (0)::smallint");
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 405A00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Creates parlibelles with eight free 20-character labels, adds six position/length columns to
   * formats, creates refmargspec, widens indicatif in margint and refmargint to 13 characters and
   * adds expreg to protocole.
   */
  @Override
  public void moulinetteVersion402A00() {
    try {
      this.jdbcDao.creerTable("vtp_config", "parlibelles",
          "CREATE TABLE vtp_config.parlibelles( compteur serial NOT NULL, sourceacq smallint DEFAULT (0)::smallint,"
              + " liblibre1 character varying(20), liblibre2 character varying(20),liblibre3 character varying(20),liblibre4 character varying(20),"
              + "liblibre5 character varying(20),liblibre6 character varying(20),liblibre7 character varying(20),liblibre8 character varying(20),"
              + "CONSTRAINT parlibelles_compteur_pkey PRIMARY KEY (compteur))WITH (OIDS=FALSE);");
      this.jdbcDao.creerChamp("vtp_config", "formats", "comppapppos", "smallint NOT NULL DEFAULT (0)::smallint");
      this.jdbcDao.creerChamp("vtp_config", "formats", "comppapplon", "smallint NOT NULL DEFAULT (0)::smallint");
      this.jdbcDao.creerChamp("vtp_config", "formats", "compposdempos", "smallint NOT NULL DEFAULT (0)::smallint");
      this.jdbcDao.creerChamp("vtp_config", "formats", "compposdemlon", "smallint NOT NULL DEFAULT (0)::smallint");
      this.jdbcDao.creerChamp("vtp_config", "formats", "compobtpos", "smallint NOT NULL DEFAULT (0)::smallint");
      this.jdbcDao.creerChamp("vtp_config", "formats", "compobtlon", "smallint NOT NULL DEFAULT (0)::smallint");
      this.jdbcDao.creerTable("vtp_config", "refmargspec",
          "CREATE TABLE vtp_config.refmargspec(numero character varying(10) NOT NULL,"
              + "zonet character varying(10) NOT NULL, operateur smallint NOT NULL,compteur serial NOT NULL, "
              + "CONSTRAINT refmargspec_compteur_pkey PRIMARY KEY (compteur))WITH (OIDS=FALSE);");
      this.jdbcDao.setChampLongueur("vtp_config", "margint", "indicatif", "character varying(13)", 13);
      this.jdbcDao.setChampLongueur("vtp_config", "refmargint", "indicatif", "character varying(13)", 13);
      this.jdbcDao.creerChamp("vtp_config", "protocole", "expreg", "smallint NOT NULL DEFAULT (0)::smallint");
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 402A00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Creates plageposte with integer debut/fin bounds, adds ctrlintegriteauto to pargen and widens
   * connexion.libelle to 350 characters.
   */
  @Override
  public void moulinetteVersion404A00() {
    try {
      this.jdbcDao.creerTable("vtp_config", "plageposte",
          "CREATE TABLE vtp_config.plageposte( compteur serial NOT NULL, sourceacq smallint DEFAULT (0)::smallint,"
              + " debut integer,fin integer,CONSTRAINT plageposte_compteur_pkey PRIMARY KEY (compteur))WITH (OIDS=FALSE);");
      this.jdbcDao.creerChamp("vtp_config", "pargen", "ctrlintegriteauto", "smallint NOT NULL DEFAULT (0)::smallint");
      this.jdbcDao.setChampLongueur("vtp_config", "connexion", "libelle", "character varying(350)", 350);
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 404A00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Adds majniv to ldapserveur, then makes sure every directory of every LDAP server has the gsm1
   * to gsm3 mappings under model 0.
   */
  @Override
  public void moulinetteVersion404B00() {
    try {
      this.jdbcDao.creerChamp("vtp_config", "ldapserveur", "majniv", "smallint NOT NULL DEFAULT (1)");
      List<Ldapserveur> ldapServeurs = this.ldapService.getLdap();
      // matches() needs the whole champvtp to fit: "gsm2" matches, while "gsm4" and "gsm12" do
      // not.
      Pattern pat = Pattern.compile("gsm[1-3]");
      Matcher mat;
      Ldapattribut ldapattributGSM1;
      Ldapattribut ldapattributGSM2;
      Ldapattribut ldapattributGSM3;
      for (Ldapserveur ldapServeur : ldapServeurs) {
        Set<Ldapannuaire> ldapAnnuaires = ldapServeur.getLdapannuaireCollection();
        for (Ldapannuaire ldapAnnuaire : ldapAnnuaires) {
          // Only model 0 attributes are examined, fetched by the directory's compteur.
          List<Ldapattribut> ldapattributs = this.ldapService.getLdapAttributParModeleEtIdLdapAnnuaire(0, ldapAnnuaire.getCompteur());
          // Finding any one of the three names counts as present, so a directory already holding
          // only gsm2 receives no gsm1 or gsm3.
          boolean gsmTrouver = false;
          for (Ldapattribut ldapattribut : ldapattributs) {
            // A null champvtp makes Pattern.matcher throw NullPointerException, which ends the
            // whole pass in the catch and leaves the remaining directories unprocessed.
            mat = pat.matcher(ldapattribut.getChampvtp());
            if (mat.matches()) {
              gsmTrouver = true;
              break;
            }
          }
          if (!gsmTrouver) {
            // Each of the three new attributes gets a null champldap and model 0, is linked to the
            // current directory and is saved on its own.
            ldapattributGSM1 = new Ldapattribut();
            ldapattributGSM1.setChampvtp("gsm1");
            ldapattributGSM1.setChampldap(null);
            ldapattributGSM1.setModele(0);
            ldapattributGSM1.setLdapAnnuaire(ldapAnnuaire);
            this.ldapService.saveLdapAttribut(ldapattributGSM1);
            ldapattributGSM2 = new Ldapattribut();
            ldapattributGSM2.setChampvtp("gsm2");
            ldapattributGSM2.setChampldap(null);
            ldapattributGSM2.setModele(0);
            ldapattributGSM2.setLdapAnnuaire(ldapAnnuaire);
            this.ldapService.saveLdapAttribut(ldapattributGSM2);
            ldapattributGSM3 = new Ldapattribut();
            ldapattributGSM3.setChampvtp("gsm3");
            ldapattributGSM3.setChampldap(null);
            ldapattributGSM3.setModele(0);
            ldapattributGSM3.setLdapAnnuaire(ldapAnnuaire);
            this.ldapService.saveLdapAttribut(ldapattributGSM3);
          }
        }
      }
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 404B00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Gère et retourne ldapService.
   *
   * @return ldapService
   */
  public ILdapService getLdapService() {
    // Returns the injected LDAP service used by the 4.04B and 4.10B steps.
    return this.ldapService;
  }

  /**
   * Gère la valeur de ldapService.
   *
   * @param ldapService paramètre
   */
  public void setLdapService(ILdapService ldapService) {
    // Must be set before moulinetteVersion404B00 or moulinetteVersion410B00 runs, since both call
    // it for every server and directory.
    this.ldapService = ldapService;
  }

  /**
   * Same scan as moulinetteVersion404B00, but for a single champvtp "filtre-abonne", checked and
   * added separately for model 0 and model 1 of each directory.
   */
  @Override
  public void moulinetteVersion410B00() {
    try {
      List<Ldapserveur> ldapServeurs = this.ldapService.getLdap();
      // The pattern has no metacharacters, so with matches() it behaves as string equality:
      // "filtre-abonne" matches, "filtre-abonne2" does not.
      Pattern pat = Pattern.compile("filtre-abonne");
      Matcher mat;
      Ldapattribut attrFiltre;
      for (Ldapserveur ldapServeur : ldapServeurs) {
        Set<Ldapannuaire> ldapAnnuaires = ldapServeur.getLdapannuaireCollection();
        for (Ldapannuaire ldapAnnuaire : ldapAnnuaires) {
          List<Ldapattribut> ldapattributs = this.ldapService.getLdapAttributParModeleEtIdLdapAnnuaire(0, ldapAnnuaire.getCompteur());
          boolean filtreTrouver = false;
          for (Ldapattribut ldapattribut : ldapattributs) {
            mat = pat.matcher(ldapattribut.getChampvtp());
            if (mat.matches()) {
              filtreTrouver = true;
              break;
            }
          }
          if (!filtreTrouver) {
            attrFiltre = new Ldapattribut();
            attrFiltre.setChampvtp("filtre-abonne");
            attrFiltre.setChampldap(null);
            attrFiltre.setModele(0);
            attrFiltre.setLdapAnnuaire(ldapAnnuaire);
            this.ldapService.saveLdapAttribut(attrFiltre);
          }
          // Reloading the list for model 1 and resetting filtreTrouver lets model 1 be judged on
          // its own, so a directory holding the attribute under model 0 only still gets one for
          // model 1.
          ldapattributs = this.ldapService.getLdapAttributParModeleEtIdLdapAnnuaire(1, ldapAnnuaire.getCompteur());
          filtreTrouver = false;
          for (Ldapattribut ldapattribut : ldapattributs) {
            mat = pat.matcher(ldapattribut.getChampvtp());
            if (mat.matches()) {
              filtreTrouver = true;
              break;
            }
          }
          if (!filtreTrouver) {
            attrFiltre = new Ldapattribut();
            attrFiltre.setChampvtp("filtre-abonne");
            attrFiltre.setChampldap(null);
            attrFiltre.setModele(1);
            attrFiltre.setLdapAnnuaire(ldapAnnuaire);
            this.ldapService.saveLdapAttribut(attrFiltre);
          }
        }
      }
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 410B00", "MSG_ID_ERR_MOULINETTE", e);}       
  }

  /**
   * Adds dureemin to tarif, NOT NULL with default 0 so existing rows get 0.
   */
  @Override
  public void moulinetteVersion410C00() {
    try {
      this.jdbcDao.creerChamp("vtp_config", "tarif", "dureemin", "smallint NOT NULL DEFAULT (0)::smallint");
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 410C00", "MSG_ID_ERR_MOULINETTE", e);}    
  }

  /**
   * Order matters here: parsip has a foreign key to protocolesip and alertesip one to
   * surveillancesip, so each referenced table is created before the table that refers to it.
   */
  @Override
  public void moulinetteVersion410F00() {
    try {
      String req = protocoleSipSql();
      this.jdbcDao.creerTable("vtp_config", "protocolesip", req);

      req = parSipSql();
      this.jdbcDao.creerTable("vtp_config", "parsip", req);

      req = surveillanceSipSql();
      this.jdbcDao.creerTable("vtp_config", "surveillancesip", req);

      req = alerteSipSql();
      this.jdbcDao.creerTable("vtp_config", "alertesip", req);
    }
    catch (Exception e) {e.printStackTrace(); an.Fission("vtp_conf 410F00", "MSG_ID_ERR_MOULINETTE", e);}
  }

  /**
   * Builds a CREATE TABLE followed by ALTER TABLE ... OWNER TO sa1 in one string; the statements
   * are separated by semicolons and the CRLF line breaks are plain whitespace to PostgreSQL.
   */
  private String protocoleSipSql() {
    String req = "CREATE TABLE vtp_config.protocolesip\r\n"
        + "(\r\n"
        + "  compteur serial NOT NULL,\r\n"
        + "  localport integer NOT NULL DEFAULT 777,\r\n"
        + "  ttl smallint NOT NULL DEFAULT (0)::smallint,\r\n"
        + "  delaycnx smallint NOT NULL DEFAULT (1)::smallint,\r\n"
        + "  timeout smallint NOT NULL DEFAULT (2)::smallint,\r\n"
        + "  essai smallint NOT NULL DEFAULT (2)::smallint,\r\n"
        + "  essaiencours smallint NOT NULL DEFAULT (0)::smallint,\r\n"
        + "  protocolesip integer NOT NULL DEFAULT 0,\r\n"
        + "  CONSTRAINT protocolesip_compteur_pkey PRIMARY KEY (compteur)\r\n"
        + ")\r\n"
        + "WITH (OIDS=FALSE);\r\n"
        + "ALTER TABLE vtp_config.protocolesip OWNER TO sa1;\r\n";
    return req;
  }

  /**
   * The foreign key uses NO ACTION on update and delete, so PostgreSQL refuses to delete or
   * renumber a protocolesip row that a parsip row still references.
   */
  private String parSipSql() {
    String req = "CREATE TABLE vtp_config.parsip\r\n"
        + "(\r\n"
        + "  compteur serial NOT NULL,\r\n"
        + "  sourceacq smallint NOT NULL DEFAULT (0)::smallint,\r\n"
        + "  protocolesip integer NOT NULL DEFAULT 0,\r\n"
        + "  libelle character varying(30),\r\n"
        + "  CONSTRAINT parsip_compteur_pkey PRIMARY KEY (compteur),\r\n"
        + "  CONSTRAINT parsip_protocolesip_fkey FOREIGN KEY (protocolesip)\r\n"
        + "      REFERENCES vtp_config.protocolesip (compteur) MATCH SIMPLE\r\n"
        + "      ON UPDATE NO ACTION ON DELETE NO ACTION\r\n"
        + ")\r\n"
        + "WITH (OIDS=FALSE);\r\n"
        + "ALTER TABLE vtp_config.parsip OWNER TO sa1;\r\n";
    return req;
  }

  /**
   * heuredeb and heurefin are five-character texts defaulting to '08:00' and '18:00'; six of these
   * columns are dropped again by moulinetteVersion420B00.
   */
  private String surveillanceSipSql() {
    String req = "CREATE TABLE vtp_config.surveillancesip\r\n"
        + "(\r\n"
        + "  compteur serial NOT NULL,\r\n"
        + "  libelle character varying(100),\r\n"
        + "  idprofilqos integer NOT NULL DEFAULT 0,\r\n"
        + "  heuredeb character varying(5) NOT NULL DEFAULT '08:00'::character varying,\r\n"
        + "  heurefin character varying(5) NOT NULL DEFAULT '18:00'::character varying,\r\n"
        + "  idparsip integer,\r\n"
        + "  poste character varying(10),\r\n"
        + "  idcle integer,\r\n"
        + "  ncomp character varying(26),\r\n"
        + "  idniv character varying(27),\r\n"
        + "  flux smallint NOT NULL DEFAULT (0)::smallint,\r\n"
        + "  seuil smallint NOT NULL DEFAULT (4)::smallint,\r\n"
        + "  indicateur smallint NOT NULL DEFAULT (31)::smallint,\r\n"
        + "  semaine smallint NOT NULL DEFAULT (31)::smallint,\r\n"
        + "  CONSTRAINT surveillancesip_compteur_pkey PRIMARY KEY (compteur)\r\n"
        + ")\r\n"
        + "WITH (OIDS=FALSE);\r\n"
        + "ALTER TABLE vtp_config.surveillancesip OWNER TO sa1;\r\n";
    return req;
  }

  /**
   * The five measures are declared NOT NULL here and relaxed by moulinetteVersion420B00;
   * idsurveillancesip must match an existing surveillancesip compteur.
   */
  private String alerteSipSql() {
    String req = "CREATE TABLE vtp_config.alertesip\r\n"
        + "(\r\n"
        + "  compteur serial NOT NULL,\r\n"
        + "  date1 timestamp without time zone NOT NULL,\r\n"
        + "  idsurveillancesip integer NOT NULL,\r\n"
        + "  mos double precision NOT NULL,\r\n"
        + "  transit double precision NOT NULL,\r\n"
        + "  perte double precision NOT NULL,\r\n"
        + "  gigue double precision NOT NULL,\r\n"
        + "  signal double precision NOT NULL,\r\n"
        + "  poste character varying(10),\r\n"
        + "  CONSTRAINT alertesip_compteur_pkey PRIMARY KEY (compteur),\r\n"
        + "  CONSTRAINT alertesip_surveillancesip_fkey FOREIGN KEY (idsurveillancesip)\r\n"
        + "      REFERENCES vtp_config.surveillancesip (compteur) MATCH SIMPLE\r\n"
        + "      ON UPDATE NO ACTION ON DELETE NO ACTION\r\n"
        + ")\r\n"
        + "WITH (OIDS=FALSE);\r\n"
        + "ALTER TABLE vtp_config.alertesip OWNER TO sa1;\r\n";
    return req;
  }

  /**
   * entitesip has a 30-character libelle and two smallint flags, trunksip and sourceacq, both NOT
   * NULL with default 0.
   */
  private String entiteSipSql() {
    String req = "CREATE TABLE vtp_config.entitesip\r\n"
        + "(\r\n"
        + "compteur serial NOT NULL,\r\n"
        + "libelle character varying(30),\r\n"
        + "trunksip smallint NOT NULL DEFAULT (0)::smallint,\r\n"
        + "sourceacq smallint NOT NULL DEFAULT (0)::smallint,\r\n"
        + "CONSTRAINT entitesip_compteur_pkey PRIMARY KEY (compteur)\r\n"
        + ")\r\n"
        + "WITH (OIDS=FALSE);\r\n"
        + "ALTER TABLE vtp_config.entitesip OWNER TO sa1;\r\n";
    return req;
  }

  /**
   * debut and fin are 40-character texts, and identitesip is NOT NULL but carries no foreign key
   * constraint.
   */
  private String trancheIpSipSql() {
    String req = "CREATE TABLE vtp_config.trancheipsip\r\n"
        + "(\r\n"
        + "compteur serial NOT NULL,\r\n"
        + "identitesip integer NOT NULL,\r\n"
        + "debut character varying(40),\r\n"
        + "fin character varying(40),\r\n"
        + "CONSTRAINT trancheipsip_compteur_pkey PRIMARY KEY (compteur)\r\n"
        + ")\r\n"
        + "WITH (OIDS=FALSE);\r\n"
        + "ALTER TABLE vtp_config.trancheipsip OWNER TO sa1;\r\n";
    return req;
  }

  /**
   * Two entity selections (selentite1/selentite2, identitesip1/identitesip2) sit side by side,
   * with entite2active defaulting to 0; only compteur and the smallint flags are NOT NULL.
   */
  private String analyseSipSql() {
    String req = "CREATE TABLE vtp_config.analysesip\r\n"
        + "(\r\n"
        + "compteur serial NOT NULL,\r\n"
        + "flux smallint NOT NULL DEFAULT (0)::smallint,\r\n"
        + "selentite1 smallint NOT NULL DEFAULT (0),\r\n"
        + "selentite2 smallint NOT NULL DEFAULT (0),\r\n"
        + "entite2active smallint NOT NULL DEFAULT (0),\r\n"
        + "idniv1 character varying(27),\r\n"
        + "idniv2 character varying(27),\r\n"
        + "poste character varying(10),\r\n"
        + "ncomp character varying(26),\r\n"
        + "idcle1 integer,\r\n"
        + "identitesip1 integer,\r\n"
        + "identitesip2 integer,\r\n"
        + "idtrunksip integer,\r\n"
        + "idparsip integer,\r\n"
        + "sourceacq smallint NOT NULL DEFAULT (0)::smallint,\r\n"
        + "CONSTRAINT analysesip_compteur_pkey PRIMARY KEY (compteur)\r\n"
        + ")\r\n"
        + "WITH (OIDS=FALSE);\r\n"
        + "ALTER TABLE vtp_config.analysesip OWNER TO sa1;\r\n";
    return req;
  }

  /**
   * The repetition settings default to pas 5 and nbalerte 1; idemailprofil is a plain integer with
   * no foreign key.
   */
  private String gestionAlerteSipSql() {
    String req = "CREATE TABLE vtp_config.gestionalertesip\r\n"
        + "(\r\n"
        + "compteur serial NOT NULL,\r\n"
        + "date1 timestamp without time zone,\r\n"
        + "pas smallint NOT NULL DEFAULT (5)::smallint,\r\n"
        + "nbalerte smallint NOT NULL DEFAULT (1)::smallint,\r\n"
        + "p1 smallint NOT NULL DEFAULT (0)::smallint,\r\n"
        + "idemailprofil integer,\r\n"
        + "CONSTRAINT gestionalertesip_compteur_pkey PRIMARY KEY (compteur)\r\n"
        + ")\r\n"
        + "WITH (OIDS=FALSE);\r\n"
        + "ALTER TABLE vtp_config.gestionalertesip OWNER TO sa1;\r\n";
    return req;
  }

  /**
   * Each filter threshold is stored as a 10-character text; idparsip is NOT NULL without a foreign
   * key, and the address columns allow 82 characters.
   */
  private String filtreTicketSipSql() {
    String req = "CREATE TABLE vtp_config.filtreticketsip\r\n"
        + "(\r\n"
        + "compteur serial NOT NULL,\r\n"
        + "libelle character varying(30),\r\n"
        + "poste character varying(22),\r\n"
        + "ncomp character varying(26),\r\n"
        + "moslq character varying(10),\r\n"
        + "moscq character varying(10),\r\n"
        + "rlq character varying(10),\r\n"
        + "rcq character varying(10),\r\n"
        + "rtd character varying(10),\r\n"
        + "esd character varying(10),\r\n"
        + "sowd character varying(10),\r\n"
        + "iaj character varying(10),\r\n"
        + "maj character varying(10),\r\n"
        + "jba character varying(10),\r\n"
        + "jbr character varying(10),\r\n"
        + "jbn character varying(10),\r\n"
        + "jbm character varying(10),\r\n"
        + "jbx character varying(10),\r\n"
        + "nlr character varying(10),\r\n"
        + "jdr character varying(10),\r\n"
        + "bld character varying(10),\r\n"
        + "bd character varying(10),\r\n"
        + "gld character varying(10),\r\n"
        + "gd character varying(10),\r\n"
        + "gmin character varying(10),\r\n"
        + "sl character varying(10),\r\n"
        + "nl character varying(10),\r\n"
        + "rerl character varying(10),\r\n"
        + "ncomplib character varying(30),\r\n"
        + "idparsip integer NOT NULL,\r\n"
        + "localaddr character varying(82),\r\n"
        + "remoteaddr character varying(82),\r\n"
        + "CONSTRAINT filtreticketsip_compteur_pkey PRIMARY KEY (compteur)\r\n"
        + ")\r\n"
        + "WITH (OIDS=FALSE);\r\n"
        + "ALTER TABLE vtp_config.filtreticketsip OWNER TO sa1;\r\n";
    return req;
  }

  /**
   * Each source gets three connection states and three configuration states, all NOT NULL with
   * default 0, plus a nullable timestamp for each connection state.
   */
  private String etatSourcesSql() {
    return "CREATE TABLE vtp_config.etatsources\r\n"
        + "(\r\n"
        + "  sourceacq smallint NOT NULL DEFAULT (0)::smallint,\r\n"
        + "  compteur serial NOT NULL,\r\n"
        + "  etatconnexionticket smallint NOT NULL DEFAULT 0,\r\n"
        + "  etatconnexionannuaire smallint NOT NULL DEFAULT 0,\r\n"
        + "  etatconnexionchambre smallint NOT NULL DEFAULT 0,\r\n"
        + "  etatconfigticket smallint NOT NULL DEFAULT 0,\r\n"
        + "  etatconfigannuaire smallint NOT NULL DEFAULT 0,\r\n"
        + "  etatconfigchambre smallint NOT NULL DEFAULT 0,\r\n"
        + "  dateetatconnexionticket timestamp without time zone,\r\n"
        + "  dateetatconnexionannuaire timestamp without time zone,\r\n"
        + "  dateetatconnexionchambre timestamp without time zone,\r\n"
        + "  CONSTRAINT etatsources_compteur_pkey PRIMARY KEY (compteur)\r\n"
        + ")\r\n"
        + "WITH (\r\n"
        + "  OIDS=FALSE\r\n"
        + ");\r\n"
        + "ALTER TABLE vtp_config.etatsources OWNER TO sa1;\r\n";
  }

  /**
   * The COPY is appended only when the file exists on the application side; COPY FROM a file path
   * is read by the PostgreSQL server process, so the same path must also be readable there, and
   * HEADER skips the CSV's first line.
   */
  private String refCodeIsoSql(final String repApp) {
    String reqTable = "CREATE TABLE vtp_config.refcodeiso\r\n" + 
        "(\r\n" + 
        " compteur serial NOT NULL,\r\n" + 
        " codeiso smallint,\r\n" + 
        " pays character varying(50),\r\n" + 
        " CONSTRAINT refcodeiso_compteur_pkey PRIMARY KEY (compteur)\r\n" + 
        " )\r\n" + 
        " WITH (\r\n" + 
        " OIDS=FALSE\r\n" + 
        " );\r\n" + 
        " ALTER TABLE vtp_config.refcodeiso OWNER TO sa1;\r\n"; 

    // import des données depuis le fichier CSV livré avec l'application, s'il est présent
    String fileData = repApp + File.separator + "scripts" + File.separator + "map" + File.separator + "refcodeiso.csv";
    File file = new File(fileData);
    // With repApp "/srv/app" on a Unix system, the file checked is
    // /srv/app/scripts/map/refcodeiso.csv, and that exact path is quoted into the COPY.
    if (file.exists()) {
      reqTable += " COPY vtp_config.refcodeiso (compteur,codeiso,pays) FROM '" + fileData + "' WITH DELIMITER ';' CSV HEADER;";
    }
    else {
      // Without the file the table is still created, only empty, and a message goes to standard
      // error.
      System.err.println("Impossible d'importer les donn\ufffdes pour la table refcodeiso, le fichier [" + fileData + "] n'existe pas.");
    }
    return reqTable;
  }

  /**
   * Besides the table, creates a btree index on pd; the COPY lists only pd, codec and debit, so
   * compteur is filled from the serial's sequence for each imported line.
   */
  private String codecsSql(final String repApp) {
    String reqTable = "CREATE TABLE vtp_config.codecs\r\n" + 
        "(\r\n" + 
        " compteur serial NOT NULL,\r\n" + 
        " pd character varying(20),\r\n" + 
        " codec character varying(20),\r\n" + 
        " debit double precision,\r\n" + 
        " CONSTRAINT codecs_compteur_pkey PRIMARY KEY (compteur)\r\n" + 
        " )\r\n" + 
        " WITH (\r\n" + 
        " OIDS=FALSE\r\n" + 
        " );\r\n" + 
        " ALTER TABLE vtp_config.codecs OWNER TO sa1;\r\n" + 
        " CREATE INDEX \"IX_codecs_pd\"\r\n" + 
        " ON vtp_config.codecs\r\n" + 
        " USING btree\r\n" + 
        " (pd);\r\n";

    // import des données depuis le fichier CSV livré avec l'application, s'il est présent
    String fileData = repApp + File.separator + "scripts" + File.separator + "codecs" + File.separator + "codecs.csv";
    File file = new File(fileData);
    if (file.exists()) {
      reqTable += " COPY vtp_config.codecs (pd,codec,debit) FROM '" + fileData + "' WITH DELIMITER ';' CSV HEADER;";
    }
    else {
      // As for refcodeiso, a missing file leaves the table empty and only writes a message to
      // standard error.
      System.err.println("Impossible d'importer les donn\ufffdes pour la table codecs, le fichier [" + fileData + "] n'exisite pas.");
    }
    return reqTable;
  }

  /**
   * debut and fin are 10-character texts here, unlike the integer bounds of plageposte, and each
   * range carries two 30-character level labels.
   */
  private String plagePosteAutoSql() {

    return "CREATE TABLE vtp_config.plageposteauto\r\n" + 
        "(\r\n" + 
        " compteur serial NOT NULL,\r\n" + 
        " debut character varying(10),\r\n" + 
        " fin character varying(10),\r\n" + 
        " libniv1 character varying(30),\r\n" + 
        " libniv2 character varying(30),\r\n" + 
        " CONSTRAINT plageposteauto_compteur_pkey PRIMARY KEY (compteur)\r\n" + 
        " )\r\n" + 
        " WITH (\r\n" + 
        " OIDS=FALSE\r\n" + 
        " );\r\n" + 
        " ALTER TABLE vtp_config.plageposteauto\r\n" + 
        " OWNER TO sa1;\r\n";
  }

  /**
   * Gère et retourne profilService.
   *
   * @return profilService
   */
  public IProfilService getProfilService() {
    // Returns the injected profile service used by the three 4.80 profile steps.
    return this.profilService;
  }

  /**
   * Gère la valeur de profilService.
   *
   * @param profilService paramètre
   */
  public void setProfilService(IProfilService profilService) {
    // Must be set before moulinetteVersion480C00, 480D00 or 480E00 runs, the only steps that load
    // and save profiles through it.
    this.profilService = profilService;
  }

}
