/*
 * Brings the vtp_config database, and one vtp_stats table, up to date through a series of
 * independent upgrade steps. Each step either adds or alters columns and tables through jdbcDao,
 * or rewrites profile and LDAP attribute data through profilService and ldapService. The private
 * *Sql helpers only build PostgreSQL CREATE TABLE scripts that the steps pass to creerTable; the
 * codecs and refcodeiso helpers also append a CSV COPY when a file exists under the given
 * application directory. Every public step catches any exception, prints it and logs it to
 * JournalLogger under its own tag, so a failure ends that step at the failing statement without
 * reaching its caller. The three collaborators, each set through a setter, are the only shared
 * state. Some steps need others to have run first: 420B00 drops columns from the table that 410F00
 * creates, and the profile bit masks of 480C00 onward need the bigint column that 480B00 makes.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Ldapannuaire;
import com.torvavel.vtp.metier.Ldapattribut;
import com.torvavel.vtp.metier.Ldapserveur;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Profil;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.Raised.Checks;
import com.torvavel.vtp.metier.Raised.JournalLogger;
import com.torvavel.vtp.metier.util.Messages;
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

public class MoulinetteVtpConfigDao extends HibernateDaoSupport implements IMoulinetteVtpConfigDao
{

	/**
	 * DAO behind every column, table and raw SQL change in this class. It is assigned only through
	 * setJdbcDao; if it is left null, each step that uses it throws a NullPointerException, which
	 * that step's own catch block logs.
	 */
	private IJdbcDao jdbcDao;

	/**
	 * Adds pargen.emailproductname on every call. Only when pargen's version1 sorts before "4.80E"
	 * as a plain string does it also set the 34359738368 (2^35) bit on every profile. The
	 * comparison is lexicographic: "4.80D" gives a positive result because 'E' follows 'D', so
	 * profiles are updated; "4.80E" gives 0 and "4.80F" a negative value, so profiles are left
	 * alone.
	 */
	@Override
	/**
	 * Ajout de la fonction VISUALISATION TABLEAUBORD PUBLIC
	 * Ajout du champ emailproductname
	 */
	public void moulinetteVersion480E00(Pargen pargen)
	{
		try
		{
			jdbcDao.creerChamp("vtp_config", "pargen", "emailproductname", "character varying(50)");

			if ("4.80E".compareTo(pargen.getVersion1()) > 0)
			{
				List<Profil> profils = profilService.getProfils();

				boolean isProfilTbPublic = false;
				// isProfilTbPublic is overwritten on each pass, so it only ever describes the
				// profile currently in the loop.
				for (Profil profil : profils)
				{
					long fn = profil.getFonction();
					// The mask is a single bit. It is added only when hasBits reports it absent, so
					// the addition acts as a bitwise OR and can never carry into a neighbouring
					// bit.
					isProfilTbPublic = Checks.hasBits(fn, 34359738368L);
					if (!isProfilTbPublic)
						fn += 34359738368L;
					profil.setFonction(fn);
					// Every profile is saved, whether or not its bit changed. For example, a
					// fonction of 5 is stored as 34359738373, while a profile that already has the
					// bit is written back unchanged.
					profilService.saveProfilSansControl(profil);
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including one from a single profile save, ends the loop at that point.
			// Profiles already saved keep their new bit, the remaining ones are not processed, and
			// the exception is printed and logged but not rethrown.
			e.printStackTrace();
			JournalLogger.error("vtp_conf 480E00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Follows the same pattern as 480E00, using the column pargen.tbemailbody and the mask
	 * 8589934592 (2^33). The profiles are updated only when version1 sorts before "4.80D" as a
	 * string.
	 */
	@Override
	/**
	 * Ajout de la fonction DOCUMENTATION HELP
	 * Ajout du champ tbemailbody
	 */
	public void moulinetteVersion480D00(Pargen pargen)
	{
		try
		{
			jdbcDao.creerChamp("vtp_config", "pargen", "tbemailbody", "character varying(1000)");

			if ("4.80D".compareTo(pargen.getVersion1()) > 0)
			{
				List<Profil> profils = profilService.getProfils();

				boolean isProfilDocHelp = false;
				for (Profil profil : profils)
				{
					long fn = profil.getFonction();
					isProfilDocHelp = Checks.hasBits(fn, 8589934592L);
					// The += acts as a bitwise OR here for the same reason as in 480E00: the
					// single-bit mask is added only when hasBits returns false for it.
					if (!isProfilDocHelp)
						fn += 8589934592L;
					profil.setFonction(fn);
					profilService.saveProfilSansControl(profil);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 480D00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Grants three functions to each profile when version1 sorts before "4.80C"; no column is
	 * added. Each function is tested through two masks, a read bit and a read-write bit. The
	 * read-write bit is added only when a profile has neither of the two.
	 */
	@Override
	/**
	 * Ajout des fonctions PARAMETRES DES DONNEES D'EMAILS, PARAMETRES DE QOS et PARAMETRES DES LIENS INTERSITES
	 */
	public void moulinetteVersion480C00(Pargen pargen)
	{
		try
		{
			if ("4.80C".compareTo(pargen.getVersion1()) > 0)
			{
				List<Profil> profils = profilService.getProfils();

				boolean isProfilEmailReadWrite = false;
				boolean isProfilQosReadWrite = false;
				boolean isLiensIntersitesReadWrite = false;
				boolean isProfilEmailRead = false;
				boolean isProfilQosRead = false;
				boolean isLiensIntersitesRead = false;
				for (Profil profil : profils)
				{
					long fn = profil.getFonction();
					// Each test reads profil.getFonction() rather than fn, so the additions below
					// cannot change the later checks. Either way, the six masks are distinct bits.
					isProfilEmailReadWrite = Checks.hasBits(profil.getFonction(), 268435456L);
					isProfilQosReadWrite = Checks.hasBits(profil.getFonction(), 1073741824L);
					isLiensIntersitesReadWrite = Checks.hasBits(profil.getFonction(), 4294967296L);
					isProfilEmailRead = Checks.hasBits(profil.getFonction(), 134217728L);
					isProfilQosRead = Checks.hasBits(profil.getFonction(), 536870912L);
					isLiensIntersitesRead = Checks.hasBits(profil.getFonction(), 2147483648L);
					// Example: a fonction of 0 gains 268435456 + 1073741824 + 4294967296 =
					// 5637144576. A profile holding only the email read bit 134217728 keeps email
					// as read-only and gains just the QoS and intersite read-write bits.
					if (!isProfilEmailReadWrite && !isProfilEmailRead)
						fn += 268435456L;
					if (!isProfilQosReadWrite && !isProfilQosRead)
						fn += 1073741824L;
					if (!isLiensIntersitesReadWrite && !isLiensIntersitesRead)
						fn += 4294967296L;
					profil.setFonction(fn);
					profilService.saveProfilSansControl(profil);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 480C00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Widens profil.fonction to bigint. The masks used from 480C00 onward reach 2^35 and include
	 * 2147483648, which already exceeds the int maximum of 2147483647, so this step must be
	 * applied before those steps store their values.
	 */
	@Override
	public void moulinetteVersion480B00()
	{
		try
		{
			jdbcDao.setAleterColumn("vtp_config", "profil", "fonction", "TYPE bigint");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 480B00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds the eight fntb* bigint columns to profil. Because each column is NOT NULL with a
	 * DEFAULT, PostgreSQL fills existing rows with that default, so no separate UPDATE is needed.
	 * Each column gets the literal default written beside it.
	 */
	@Override
	public void moulinetteProfil480B00AuDemarrage()
	{
		try
		{
			jdbcDao.creerChamp("vtp_config", "profil", "fntbstandard", "bigint NOT NULL DEFAULT (511)::bigint");
			jdbcDao.creerChamp("vtp_config", "profil", "fntbgroupement", "bigint NOT NULL DEFAULT (511)::bigint");
			jdbcDao.creerChamp("vtp_config", "profil", "fntbposte", "bigint NOT NULL DEFAULT (511)::bigint");
			jdbcDao.creerChamp("vtp_config", "profil", "fntbtrafic", "bigint NOT NULL DEFAULT (16383)::bigint");
			jdbcDao.creerChamp("vtp_config", "profil", "fntbconsommation", "bigint NOT NULL DEFAULT (63)::bigint");
			jdbcDao.creerChamp("vtp_config", "profil", "fntbsip", "bigint NOT NULL DEFAULT (127)::bigint");
			jdbcDao.creerChamp("vtp_config", "profil", "fntbchambres", "bigint NOT NULL DEFAULT (127)::bigint");
			jdbcDao.creerChamp("vtp_config", "profil", "fntbfavoris", "bigint NOT NULL DEFAULT (127)::bigint");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 480B00 (maj profil au démarrage)", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds motpasse.securise, resizes motpasse.userpasse to 100 characters, and adds
	 * niveau1.phreakingtype. That last column is the only change here made outside the vtp_config
	 * schema.
	 */
	@Override
	public void moulinetteVersion460E00()
	{
		try
		{
			jdbcDao.creerChamp("vtp_config", "motpasse", "securise", "smallint NOT NULL DEFAULT (0)::smallint");
			// 460B00 sets this same column to 20 characters and this step sets it to 100, so
			// applying the two in the opposite order would leave the narrower size.
			jdbcDao.setChampLongueur("vtp_config", "motpasse", "userpasse", "character varying(100)", 100);

			jdbcDao.creerChamp("vtp_stats", "niveau1", "phreakingtype", "smallint NOT NULL DEFAULT (0)::smallint");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 460E00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Extends protocolesip, the table created by 410F00, with login, file-tracking, timeout and
	 * compression columns, then adds matching columns to protocole. Because of the shared try
	 * block, an exception on any call skips every call after it.
	 */
	@Override
	public void moulinetteVersion460D00()
	{
		try
		{
			jdbcDao.creerChamp("vtp_config", "protocolesip", "login", "character varying(50)");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "mdp", "character varying(50)");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "url", "character varying(500)");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "pbx", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "debutfichier", "character varying(50)");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "expreg", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "dernierfichiertraite", "character varying(100)");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "dernierfichiertraitedate", "timestamp without time zone");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "timeoutso", "smallint DEFAULT 60");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "timeoutconnect", "smallint DEFAULT 60");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "timeoutdata", "smallint DEFAULT 120");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "limitefichier", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "frequence", "smallint DEFAULT 1");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "dernierfichiers", "text");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "lastcseq", "bigint DEFAULT 0");
			jdbcDao.creerChamp("vtp_config", "protocolesip", "compressiontype", "smallint DEFAULT 0");

			jdbcDao.creerChamp("vtp_config", "protocole", "triedate", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_config", "protocole", "compressiontype", "smallint DEFAULT 0");
			jdbcDao.creerChamp("vtp_config", "protocole", "dernierfichiers", "text");
			jdbcDao.creerChamp("vtp_config", "protocole", "dernierfichiertraitedate", "timestamp without time zone");
			// Passes the clause "TYPE text", the same form that 480B00 uses to change fonction to
			// bigint.
			jdbcDao.setAleterColumn("vtp_config", "protocole", "cheminfichier", "TYPE text");

		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 460D00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Sets motpasse.userpasse to 20 characters. setChampLongueur receives both the full type text
	 * and the numeric length.
	 */
	@Override
	public void moulinetteVersion460B00()
	{
		try
		{
			jdbcDao.setChampLongueur("vtp_config", "motpasse", "userpasse", "character varying(20)", 20);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 460B00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds operator call costs to listeop and makes sure parplage holds a row with plage 100. The
	 * cost part runs only when coutappold is missing from the table structure, so the presence of
	 * that column marks the part as done. The parplage row is checked on every call.
	 */
	@Override
	/**
	 * Mise à jour cout entre operateurs
	 */
	public void moulinetteVersion450A00()
	{
		try
		{
			// The label comes from the message bundle and is placed inside a single-quoted SQL
			// literal, so each ' is doubled: l'appel becomes l''appel.
			String lib = Messages.getInstance().getString("PARPLAGE_COUT_APPEL_ET_SERVICE");
			lib = lib.replaceAll("'", "''");
			double coutoperateurdefaut;
			double coutorange;
			String value;
			ResultSet res;

			Configuration conf = Configuration.getInstance();
			Map<String, ChampDescriptor> listeop = jdbcDao.getTableColonneStructure("vtp_config.listeop");
			ChampDescriptor champ = listeop.get("coutappold");
			if (champ == null)
			{
				// The property may use a decimal comma: "0,12" becomes "0.12" and parses to 0.12.
				// An unparsable value leaves the cost at 0, because the empty catch keeps the
				// value set just before.
				value = conf.getProperty("cout.appel.operateur.defaut", "0");
				coutoperateurdefaut = 0;
				value = value.replace(",", ".");
				try
				{
					coutoperateurdefaut = Double.parseDouble(value);
				}
				catch (Exception e)
				{
				}
				// The parsed double is concatenated into the DEFAULT clause; 0.12 gives "double
				// precision NOT NULL DEFAULT 0.12". Existing rows therefore receive that value in
				// both new columns.
				jdbcDao.creerChamp("vtp_config", "listeop", "coutappold", "double precision NOT NULL DEFAULT " + coutoperateurdefaut);
				jdbcDao.creerChamp("vtp_config", "listeop", "coutappnew", "double precision NOT NULL DEFAULT " + coutoperateurdefaut);
				// A second property gives the cost for rows with operateur 0, and the two UPDATEs
				// below replace the default just written to those rows.
				value = conf.getProperty("cout.appel.operateur.defaut.orange", "0");
				coutorange = 0;
				value = value.replace(",", ".");
				try
				{
					coutorange = Double.parseDouble(value);
				}
				catch (Exception e)
				{
				}

				jdbcDao.execute("UPDATE vtp_config.listeop SET coutappold = " + coutorange + " WHERE operateur=0");
				jdbcDao.execute("UPDATE vtp_config.listeop SET coutappnew = " + coutorange + " WHERE operateur=0");
			}

			// Looks up plage 100. A null result set is treated like an empty one, so either case
			// leads to the insert.
			res = jdbcDao.getResultSet("SELECT plage FROM vtp_config.parplage WHERE plage = 100");
			if (res == null || !res.next())
			{
				jdbcDao.execute("INSERT INTO vtp_config.parplage (plage,libelle,plageint) VALUES (100,'" + lib + "',0)");
				// The row is inserted with an explicit plage of 100, which bypasses the serial
				// sequence. Restarting the sequence at 101 makes the next generated plage 101, so
				// it cannot later produce 100 and collide with this row.
				jdbcDao.execute("ALTER SEQUENCE vtp_config.parplage_plage_seq RESTART WITH 101");
			}
			if (res != null)
				res.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 450A00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds protocoleai.connexionppp and widens protocole.dernierfichiertraite to 255 characters.
	 */
	@Override
	public void moulinetteVersion440E00(String repApp)
	{
		try
		{
			jdbcDao.creerChamp("vtp_config", "protocoleai", "connexionppp", "character varying(250)");

			jdbcDao.setChampLongueur("vtp_config", "protocole", "dernierfichiertraite", "character varying(255)", 255);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 440E00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Widens two protocoleai columns to 150 characters, creates codecs and plageposteauto, then
	 * adds pargen.notebaspage and paremail.securite. repApp tells codecsSql where to find its CSV,
	 * so the codecs table is created with data or empty depending on whether that file exists.
	 */
	@Override
	/**
	 * Message de bas de page (notebaspage)
	 * Ajout de la table des codecs
	 * Securite pour envoi des mails (paremail)
	 * Plage de postes automatique (plageposteauto)
	 */
	public void moulinetteVersion440A00(String repApp)
	{
		try
		{
			jdbcDao.setChampLongueur("vtp_config", "protocoleai", "basedn", "character varying(150)", 150);
			jdbcDao.setChampLongueur("vtp_config", "protocoleai", "login1", "character varying(150)", 150);

			jdbcDao.creerTable("vtp_config", "codecs", codecsSql(repApp));
			jdbcDao.creerTable("vtp_config", "plageposteauto", plageposteautoSql());

			jdbcDao.creerChamp("vtp_config", "pargen", "notebaspage", "character varying(200)");
			jdbcDao.creerChamp("vtp_config", "paremail", "securite", "smallint NOT NULL DEFAULT 0");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 440A00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds margint.codeiso with a default of 0, then creates refcodeiso, loading it from
	 * repApp/scripts/map/refcodeiso.csv when that file exists.
	 */
	@Override
	/**
	 * Ajout de codeiso sur les préfixes
	 */
	public void moulinetteVersion430F00(String repApp)
	{
		try
		{
			jdbcDao.creerChamp("vtp_config", "margint", "codeiso", "smallint DEFAULT 0");
			jdbcDao.creerTable("vtp_config", "refcodeiso", refcodeisoSql(repApp));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 430F00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Creates etatsources, then makes tarifdefaut.nat and tarifdefaut.internat nullable without a
	 * default through setChampDropNonNullEtDefault.
	 */
	@Override
	/**
	 * Ajout de la table etatsources, nat et internat de tarifdefaut deviennent facultatifs
	 */
	public void moulinetteVersion430C00()
	{
		try
		{
			jdbcDao.creerTable("vtp_config", "etatsources", etatsourcesSql());
			jdbcDao.setChampDropNonNullEtDefault("vtp_config", "tarifdefaut", "nat");
			jdbcDao.setChampDropNonNullEtDefault("vtp_config", "tarifdefaut", "internat");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 430C00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds a three-character niv1 column to parai.
	 */
	@Override
	/**
	 * Ajout du champ niv1 dans la table parai
	 */
	public void moulinetteVersion430A03()
	{
		try
		{
			jdbcDao.creerChamp("vtp_config", "parai", "niv1", "character varying(3)");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 430A03", "MSG_ID_ERR_MOULINETTE", e);
		}

	}

	/**
	 * Creates filtreticketsip from the script that filtreticketsipSql builds.
	 */
	@Override
	/**
	 * Fonction gestion de la qualite des communications (filtreticketsip)
	 */
	public void moulinetteVersion430A00()
	{
		try
		{
			String req;

			req = filtreticketsipSql();
			jdbcDao.creerTable("vtp_config", "filtreticketsip", req);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 430A00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Reshapes the SIP monitoring tables. The six columns dropped first are ones that
	 * surveillancesipSql defines in 410F00, so this step expects that table to exist. analysesip,
	 * created below, has columns named poste, ncomp, flux and idparsip, plus numbered forms of
	 * idniv and idcle.
	 */
	@Override
	/**
	 * Modification table surveillancesip
	 * Ajout des tables entitesip, trancheipsip, analysesip et gestionalertesip
	 */
	public void moulinetteVersion420B00()
	{
		try
		{
			String req;

			jdbcDao.dropColonne("vtp_config", "surveillancesip", "poste");
			jdbcDao.dropColonne("vtp_config", "surveillancesip", "idcle");
			jdbcDao.dropColonne("vtp_config", "surveillancesip", "ncomp");
			jdbcDao.dropColonne("vtp_config", "surveillancesip", "idniv");
			jdbcDao.dropColonne("vtp_config", "surveillancesip", "flux");
			jdbcDao.dropColonne("vtp_config", "surveillancesip", "idparsip");

			jdbcDao.creerChamp("vtp_config", "surveillancesip", "idanalysesip", "integer");
			jdbcDao.creerChamp("vtp_config", "surveillancesip", "activation", "smallint NOT NULL DEFAULT (0)::smallint");
			jdbcDao.creerChamp("vtp_config", "surveillancesip", "idgestionalertesip", "integer");

			req = entitesipSql();
			jdbcDao.creerTable("vtp_config", "entitesip", req);

			req = trancheipsipSql();
			jdbcDao.creerTable("vtp_config", "trancheipsip", req);

			req = analysesipSql();
			jdbcDao.creerTable("vtp_config", "analysesip", req);

			req = gestionalertesipSql();
			jdbcDao.creerTable("vtp_config", "gestionalertesip", req);

			// The five measure columns of alertesip, created NOT NULL in 410F00, become nullable.
			jdbcDao.setChampDropNonNull("vtp_config", "alertesip", "mos");
			jdbcDao.setChampDropNonNull("vtp_config", "alertesip", "transit");
			jdbcDao.setChampDropNonNull("vtp_config", "alertesip", "perte");
			jdbcDao.setChampDropNonNull("vtp_config", "alertesip", "gigue");
			jdbcDao.setChampDropNonNull("vtp_config", "alertesip", "signal");

			// alertesinull and idticketsip are added only after all the tables are built, so any
			// earlier exception leaves them missing.
			jdbcDao.creerChamp("vtp_config", "surveillancesip", "alertesinull", "smallint NOT NULL DEFAULT (0)::smallint");
			jdbcDao.creerChamp("vtp_config", "alertesip", "idticketsip", "integer");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 420B00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	public IJdbcDao getJdbcDao()
	{
		return jdbcDao;
	}

	/**
	 * The DAO is supplied through this setter; nothing else in this class assigns jdbcDao.
	 */
	public void setJdbcDao(IJdbcDao jdbcDao)
	{
		this.jdbcDao = jdbcDao;
	}

	/**
	 * Creates frontoffice with inline SQL, with port defaulting to 18701 and protocole to 0, and
	 * adds formats.ticspec.
	 */
	@Override
	/**
	 * Ajout de la table frontoffice et du champ ticspec
	 */
	public void moulinetteVersion405A00()
	{
		try
		{
			jdbcDao
					.creerTable(
							"vtp_config",
							"frontoffice",
							"CREATE TABLE vtp_config.frontoffice(compteur serial NOT NULL,libelle character varying(30),port integer DEFAULT 18701,protocole integer DEFAULT 0,CONSTRAINT frontoffice_compteur_pkey PRIMARY KEY (compteur))WITH (OIDS=FALSE);");

			jdbcDao.creerChamp("vtp_config", "formats", "ticspec", "smallint NOT NULL DEFAULT (0)::smallint");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 405A00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Creates parlibelles with eight free labels of 20 characters each, adds six smallint comp*
	 * columns to formats, creates refmargspec, widens indicatif in margint and refmargint to 13
	 * characters, and adds protocole.expreg.
	 */
	@Override
	/**
	 * Ajout des tables parlibelles et refmargspec, et des champs de composition dans formats
	 */
	public void moulinetteVersion402A00()
	{
		try
		{
			jdbcDao
					.creerTable(
							"vtp_config",
							"parlibelles",
							"CREATE TABLE vtp_config.parlibelles( compteur serial NOT NULL, sourceacq smallint DEFAULT (0)::smallint, liblibre1 character varying(20), liblibre2 character varying(20),liblibre3 character varying(20),liblibre4 character varying(20),liblibre5 character varying(20),liblibre6 character varying(20),liblibre7 character varying(20),liblibre8 character varying(20),CONSTRAINT parlibelles_compteur_pkey PRIMARY KEY (compteur))WITH (OIDS=FALSE);");

			jdbcDao.creerChamp("vtp_config", "formats", "comppapppos", "smallint NOT NULL DEFAULT (0)::smallint");
			jdbcDao.creerChamp("vtp_config", "formats", "comppapplon", "smallint NOT NULL DEFAULT (0)::smallint");
			jdbcDao.creerChamp("vtp_config", "formats", "compposdempos", "smallint NOT NULL DEFAULT (0)::smallint");
			jdbcDao.creerChamp("vtp_config", "formats", "compposdemlon", "smallint NOT NULL DEFAULT (0)::smallint");
			jdbcDao.creerChamp("vtp_config", "formats", "compobtpos", "smallint NOT NULL DEFAULT (0)::smallint");
			jdbcDao.creerChamp("vtp_config", "formats", "compobtlon", "smallint NOT NULL DEFAULT (0)::smallint");

			jdbcDao
					.creerTable(
							"vtp_config",
							"refmargspec",
							"CREATE TABLE vtp_config.refmargspec(numero character varying(10) NOT NULL,zonet character varying(10) NOT NULL, operateur smallint NOT NULL,compteur serial NOT NULL, CONSTRAINT refmargspec_compteur_pkey PRIMARY KEY (compteur))WITH (OIDS=FALSE);");
			jdbcDao.setChampLongueur("vtp_config", "margint", "indicatif", "character varying(13)", 13);
			jdbcDao.setChampLongueur("vtp_config", "refmargint", "indicatif", "character varying(13)", 13);
			jdbcDao.creerChamp("vtp_config", "protocole", "expreg", "smallint NOT NULL DEFAULT (0)::smallint");

		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 402A00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Creates plageposte, which holds an integer debut and fin per sourceacq, adds
	 * pargen.ctrlintegriteauto, and widens connexion.libelle to 350 characters.
	 */
	@Override
	public void moulinetteVersion404A00()
	{
		try
		{
			jdbcDao
					.creerTable(
							"vtp_config",
							"plageposte",
							"CREATE TABLE vtp_config.plageposte( compteur serial NOT NULL, sourceacq smallint DEFAULT (0)::smallint, debut integer,fin integer,CONSTRAINT plageposte_compteur_pkey PRIMARY KEY (compteur))WITH (OIDS=FALSE);");

			jdbcDao.creerChamp("vtp_config", "pargen", "ctrlintegriteauto", "smallint NOT NULL DEFAULT (0)::smallint");

			jdbcDao.setChampLongueur("vtp_config", "connexion", "libelle", "character varying(350)", 350);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 404A00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds ldapserveur.majniv, then walks every LDAP server and each of its directories. For model
	 * 0, it adds three unmapped attributes gsm1, gsm2 and gsm3 to a directory when none of them
	 * exist yet.
	 */
	@Override
	/**
	 * Ajoute les champs gsm1, gsm2 et gsm3 à tous les annuaires LDAP
	 */
	public void moulinetteVersion404B00()
	{
		try
		{
			jdbcDao.creerChamp("vtp_config", "ldapserveur", "majniv", "smallint NOT NULL DEFAULT (1)");

			List<Ldapserveur> ldapServeurs = ldapService.getLdap();
			// matches() requires the whole champvtp to match, so gsm1 to gsm3 count but gsm4 or
			// gsm10 do not.
			Pattern pat = Pattern.compile("gsm[1-3]");
			for (Ldapserveur ldapServeur : ldapServeurs)
			{
				Set<Ldapannuaire> ldapAnnuaires = ldapServeur.getLdapannuaireCollection();
				for (Ldapannuaire ldapAnnuaire : ldapAnnuaires)
				{
					List<Ldapattribut> ldapattributs = ldapService.getLdapAttributParModeleEtIdLdapAnnuaire(0,
							ldapAnnuaire.getCompteur());
					boolean gsmTrouver = false;
					for (Ldapattribut ldapattribut : ldapattributs)
					{
						Matcher mat = pat.matcher(ldapattribut.getChampvtp());
						// Finding any one of the three is enough to skip the directory, so a
						// directory holding only gsm2 gets no gsm1 or gsm3.
						if (mat.matches())
						{
							gsmTrouver = true;
							break;
						}
					}

					if (!gsmTrouver)
					{
						// Each new attribute has a null LDAP field, model 0 and a link back to its
						// directory. The three are saved one at a time, so a failure after gsm1
						// leaves that directory partly filled and later directories untouched.
						Ldapattribut ldapattributGSM1 = new Ldapattribut();
						ldapattributGSM1.setChampvtp("gsm1");
						ldapattributGSM1.setChampldap(null);
						ldapattributGSM1.setModele(0);
						ldapattributGSM1.setLdapAnnuaire(ldapAnnuaire);
						ldapService.saveLdapAttribut(ldapattributGSM1);

						Ldapattribut ldapattributGSM2 = new Ldapattribut();
						ldapattributGSM2.setChampvtp("gsm2");
						ldapattributGSM2.setChampldap(null);
						ldapattributGSM2.setModele(0);
						ldapattributGSM2.setLdapAnnuaire(ldapAnnuaire);
						ldapService.saveLdapAttribut(ldapattributGSM2);

						Ldapattribut ldapattributGSM3 = new Ldapattribut();
						ldapattributGSM3.setChampvtp("gsm3");
						ldapattributGSM3.setChampldap(null);
						ldapattributGSM3.setModele(0);
						ldapattributGSM3.setLdapAnnuaire(ldapAnnuaire);
						ldapService.saveLdapAttribut(ldapattributGSM3);
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 404B00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	public ILdapService getLdapService()
	{
		return ldapService;
	}

	public void setLdapService(ILdapService ldapService)
	{
		this.ldapService = ldapService;
	}

	/**
	 * LDAP service used to read servers and attributes and to save new attributes; it is set only
	 * through setLdapService.
	 */
	private ILdapService ldapService;

	/**
	 * Makes sure every directory has a filtre-abonne attribute for both model 0 and model 1. Each
	 * model is checked and added separately, so a directory that has the attribute for one model
	 * only gains it for the other.
	 */
	@Override
	public void moulinetteVersion410B00()
	{
		try
		{
			// Ajoute le champ filtre-abonne à tous les annuaires LDAP
			List<Ldapserveur> ldapServeurs = ldapService.getLdap();
			// The pattern contains no special regex characters, so matches() here is an exact,
			// case-sensitive comparison with "filtre-abonne".
			Pattern pat = Pattern.compile("filtre-abonne");
			for (Ldapserveur ldapServeur : ldapServeurs)
			{
				Set<Ldapannuaire> ldapAnnuaires = ldapServeur.getLdapannuaireCollection();
				for (Ldapannuaire ldapAnnuaire : ldapAnnuaires)
				{
					List<Ldapattribut> ldapattributs = ldapService.getLdapAttributParModeleEtIdLdapAnnuaire(0,
							ldapAnnuaire.getCompteur());
					boolean filtreTrouver = false;
					for (Ldapattribut ldapattribut : ldapattributs)
					{
						Matcher mat = pat.matcher(ldapattribut.getChampvtp());
						if (mat.matches())
						{
							filtreTrouver = true;
							break;
						}
					}

					if (!filtreTrouver)
					{
						Ldapattribut attrFiltre = new Ldapattribut();
						attrFiltre.setChampvtp("filtre-abonne");
						attrFiltre.setChampldap(null);
						attrFiltre.setModele(0);
						attrFiltre.setLdapAnnuaire(ldapAnnuaire);
						ldapService.saveLdapAttribut(attrFiltre);
					}

					// The same list variable and flag are reused for model 1. Resetting
					// filtreTrouver keeps the model 0 result from suppressing this second check.
					ldapattributs = ldapService.getLdapAttributParModeleEtIdLdapAnnuaire(1, ldapAnnuaire.getCompteur());
					filtreTrouver = false;
					for (Ldapattribut ldapattribut : ldapattributs)
					{
						Matcher mat = pat.matcher(ldapattribut.getChampvtp());
						if (mat.matches())
						{
							filtreTrouver = true;
							break;
						}
					}

					if (!filtreTrouver)
					{
						Ldapattribut attrFiltre = new Ldapattribut();
						attrFiltre.setChampvtp("filtre-abonne");
						attrFiltre.setChampldap(null);
						attrFiltre.setModele(1);
						attrFiltre.setLdapAnnuaire(ldapAnnuaire);
						ldapService.saveLdapAttribut(attrFiltre);
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 410B00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Adds tarif.dureemin, a smallint defaulting to 0.
	 */
	@Override
	public void moulinetteVersion410C00()
	{
		try
		{
			jdbcDao.creerChamp("vtp_config", "tarif", "dureemin", "smallint NOT NULL DEFAULT (0)::smallint");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 410C00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	/**
	 * Creates the four SIP tables in dependency order. parsip and alertesip declare foreign keys
	 * to protocolesip and surveillancesip, so those two tables must exist before them.
	 */
	@Override
	public void moulinetteVersion410F00()
	{
		try
		{
			String req = protocolesipSql();
			jdbcDao.creerTable("vtp_config", "protocolesip", req);

			req = parsipSql();
			jdbcDao.creerTable("vtp_config", "parsip", req);

			req = surveillancesipSql();
			jdbcDao.creerTable("vtp_config", "surveillancesip", req);

			req = alertesipSql();
			jdbcDao.creerTable("vtp_config", "alertesip", req);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JournalLogger.error("vtp_conf 410F00", "MSG_ID_ERR_MOULINETTE", e);
		}
	}

	// Table protocolesip
	private String protocolesipSql()
	{
		// Each helper script holds two statements: the CREATE TABLE and an ALTER TABLE OWNER TO
		// sa1. They are separated by ';' and joined with CRLF line breaks, and creerTable receives
		// them as one string.
		String req = "CREATE TABLE vtp_config.protocolesip\r\n" +
				"(\r\n" +
				"  compteur serial NOT NULL,\r\n" +
				"  localport integer NOT NULL DEFAULT 777,\r\n" +
				"  ttl smallint NOT NULL DEFAULT (0)::smallint,\r\n" +
				"  delaycnx smallint NOT NULL DEFAULT (1)::smallint,\r\n" +
				"  timeout smallint NOT NULL DEFAULT (2)::smallint,\r\n" +
				"  essai smallint NOT NULL DEFAULT (2)::smallint,\r\n" +
				"  essaiencours smallint NOT NULL DEFAULT (0)::smallint,\r\n" +
				"  protocolesip integer NOT NULL DEFAULT 0,\r\n" +
				"  CONSTRAINT protocolesip_compteur_pkey PRIMARY KEY (compteur)\r\n" +
				")\r\n" +
				"WITH (OIDS=FALSE);\r\n" +
				"ALTER TABLE vtp_config.protocolesip OWNER TO sa1;\r\n";
		return req;
	}

	// Table parsip
	private String parsipSql()
	{
		// The foreign key uses NO ACTION on update and delete, so PostgreSQL rejects deleting a
		// protocolesip row that a parsip row still references.
		String req = "CREATE TABLE vtp_config.parsip\r\n" +
				"(\r\n" +
				"  compteur serial NOT NULL,\r\n" +
				"  sourceacq smallint NOT NULL DEFAULT (0)::smallint,\r\n" +
				"  protocolesip integer NOT NULL DEFAULT 0,\r\n" +
				"  libelle character varying(30),\r\n" +
				"  CONSTRAINT parsip_compteur_pkey PRIMARY KEY (compteur),\r\n" +
				"  CONSTRAINT parsip_protocolesip_fkey FOREIGN KEY (protocolesip)\r\n" +
				"      REFERENCES vtp_config.protocolesip (compteur) MATCH SIMPLE\r\n" +
				"      ON UPDATE NO ACTION ON DELETE NO ACTION\r\n" +
				")\r\n" +
				"WITH (OIDS=FALSE);\r\n" +
				"ALTER TABLE vtp_config.parsip OWNER TO sa1;\r\n";
		return req;
	}

	// Table surveillancesip
	private String surveillancesipSql()
	{
		// heuredeb and heurefin are stored as five-character text, defaulting to '08:00' and
		// '18:00'. The six columns from idparsip through flux are the ones 420B00 later drops.
		String req = "CREATE TABLE vtp_config.surveillancesip\r\n" +
				"(\r\n" +
				"  compteur serial NOT NULL,\r\n" +
				"  libelle character varying(100),\r\n" +
				"  idprofilqos integer NOT NULL DEFAULT 0,\r\n" +
				"  heuredeb character varying(5) NOT NULL DEFAULT '08:00'::character varying,\r\n" +
				"  heurefin character varying(5) NOT NULL DEFAULT '18:00'::character varying,\r\n" +
				"  idparsip integer,\r\n" +
				"  poste character varying(10),\r\n" +
				"  idcle integer,\r\n" +
				"  ncomp character varying(26),\r\n" +
				"  idniv character varying(27),\r\n" +
				"  flux smallint NOT NULL DEFAULT (0)::smallint,\r\n" +
				"  seuil smallint NOT NULL DEFAULT (4)::smallint,\r\n" +
				"  indicateur smallint NOT NULL DEFAULT (31)::smallint,\r\n" +
				"  semaine smallint NOT NULL DEFAULT (31)::smallint,\r\n" +
				"  CONSTRAINT surveillancesip_compteur_pkey PRIMARY KEY (compteur)\r\n" +
				")\r\n" +
				"WITH (OIDS=FALSE);\r\n" +
				"ALTER TABLE vtp_config.surveillancesip OWNER TO sa1;\r\n";
		return req;
	}

	// Table alertesip
	private String alertesipSql()
	{
		// Every measure column is NOT NULL here; 420B00 later relaxes all five. The foreign key
		// ties each alert to a surveillancesip row.
		String req = "CREATE TABLE vtp_config.alertesip\r\n" +
				"(\r\n" +
				"  compteur serial NOT NULL,\r\n" +
				"  date1 timestamp without time zone NOT NULL,\r\n" +
				"  idsurveillancesip integer NOT NULL,\r\n" +
				"  mos double precision NOT NULL,\r\n" +
				"  transit double precision NOT NULL,\r\n" +
				"  perte double precision NOT NULL,\r\n" +
				"  gigue double precision NOT NULL,\r\n" +
				"  signal double precision NOT NULL,\r\n" +
				"  poste character varying(10),\r\n" +
				"  CONSTRAINT alertesip_compteur_pkey PRIMARY KEY (compteur),\r\n" +
				"  CONSTRAINT alertesip_surveillancesip_fkey FOREIGN KEY (idsurveillancesip)\r\n" +
				"      REFERENCES vtp_config.surveillancesip (compteur) MATCH SIMPLE\r\n" +
				"      ON UPDATE NO ACTION ON DELETE NO ACTION\r\n" +
				")\r\n" +
				"WITH (OIDS=FALSE);\r\n" +
				"ALTER TABLE vtp_config.alertesip OWNER TO sa1;\r\n";
		return req;
	}

	private String entitesipSql()
	{
		String req = "CREATE TABLE vtp_config.entitesip\r\n" +
				"(\r\n" +
				"compteur serial NOT NULL,\r\n" +
				"libelle character varying(30),\r\n" +
				"trunksip smallint NOT NULL DEFAULT (0)::smallint,\r\n" +
				"sourceacq smallint NOT NULL DEFAULT (0)::smallint,\r\n" +
				"CONSTRAINT entitesip_compteur_pkey PRIMARY KEY (compteur)\r\n" +
				")\r\n" +
				"WITH (OIDS=FALSE);\r\n" +
				"ALTER TABLE vtp_config.entitesip OWNER TO sa1;\r\n";
		return req;
	}

	private String trancheipsipSql()
	{
		// trancheipsip stores debut and fin as text of up to 40 characters and refers to entitesip
		// only through the integer identitesip; no foreign key is declared.
		String req = "CREATE TABLE vtp_config.trancheipsip\r\n" +
				"(\r\n" +
				"compteur serial NOT NULL,\r\n" +
				"identitesip integer NOT NULL,\r\n" +
				"debut character varying(40),\r\n" +
				"fin character varying(40),\r\n" +
				"CONSTRAINT trancheipsip_compteur_pkey PRIMARY KEY (compteur)\r\n" +
				")\r\n" +
				"WITH (OIDS=FALSE);\r\n" +
				"ALTER TABLE vtp_config.trancheipsip OWNER TO sa1;\r\n";
		return req;
	}

	private String analysesipSql()
	{
		// analysesip declares no foreign keys; its id* columns are plain integers or text, and
		// three smallint selection flags default to 0.
		String req = "CREATE TABLE vtp_config.analysesip\r\n" +
				"(\r\n" +
				"compteur serial NOT NULL,\r\n" +
				"flux smallint NOT NULL DEFAULT (0)::smallint,\r\n" +
				"selentite1 smallint NOT NULL DEFAULT (0),\r\n" +
				"selentite2 smallint NOT NULL DEFAULT (0),\r\n" +
				"entite2active smallint NOT NULL DEFAULT (0),\r\n" +
				"idniv1 character varying(27),\r\n" +
				"idniv2 character varying(27),\r\n" +
				"poste character varying(10),\r\n" +
				"ncomp character varying(26),\r\n" +
				"idcle1 integer,\r\n" +
				"identitesip1 integer,\r\n" +
				"identitesip2 integer,\r\n" +
				"idtrunksip integer,\r\n" +
				"idparsip integer,\r\n" +
				"sourceacq smallint NOT NULL DEFAULT (0)::smallint,\r\n" +
				"CONSTRAINT analysesip_compteur_pkey PRIMARY KEY (compteur)\r\n" +
				")\r\n" +
				"WITH (OIDS=FALSE);\r\n" +
				"ALTER TABLE vtp_config.analysesip OWNER TO sa1;\r\n";
		return req;
	}

	private String gestionalertesipSql()
	{
		// gestionalertesip defaults pas to 5 and nbalerte to 1, while date1 and idemailprofil are
		// nullable.
		String req = "CREATE TABLE vtp_config.gestionalertesip\r\n" +
				"(\r\n" +
				"compteur serial NOT NULL,\r\n" +
				"date1 timestamp without time zone,\r\n" +
				"pas smallint NOT NULL DEFAULT (5)::smallint,\r\n" +
				"nbalerte smallint NOT NULL DEFAULT (1)::smallint,\r\n" +
				"p1 smallint NOT NULL DEFAULT (0)::smallint,\r\n" +
				"idemailprofil integer,\r\n" +
				"CONSTRAINT gestionalertesip_compteur_pkey PRIMARY KEY (compteur)\r\n" +
				")\r\n" +
				"WITH (OIDS=FALSE);\r\n" +
				"ALTER TABLE vtp_config.gestionalertesip OWNER TO sa1;\r\n";
		return req;
	}

	private String filtreticketsipSql()
	{
		String req;
		// Each filter criterion column is text of up to 10 characters, poste allows 22, and
		// localaddr and remoteaddr allow 82. idparsip is the only required column besides the key.
		req = "CREATE TABLE vtp_config.filtreticketsip\r\n" +
				"(\r\n" +
				"compteur serial NOT NULL,\r\n" +
				"libelle character varying(30),\r\n" +
				"poste character varying(22),\r\n" +
				"ncomp character varying(26),\r\n" +
				"moslq character varying(10),\r\n" +
				"moscq character varying(10),\r\n" +
				"rlq character varying(10),\r\n" +
				"rcq character varying(10),\r\n" +
				"rtd character varying(10),\r\n" +
				"esd character varying(10),\r\n" +
				"sowd character varying(10),\r\n" +
				"iaj character varying(10),\r\n" +
				"maj character varying(10),\r\n" +
				"jba character varying(10),\r\n" +
				"jbr character varying(10),\r\n" +
				"jbn character varying(10),\r\n" +
				"jbm character varying(10),\r\n" +
				"jbx character varying(10),\r\n" +
				"nlr character varying(10),\r\n" +
				"jdr character varying(10),\r\n" +
				"bld character varying(10),\r\n" +
				"bd character varying(10),\r\n" +
				"gld character varying(10),\r\n" +
				"gd character varying(10),\r\n" +
				"gmin character varying(10),\r\n" +
				"sl character varying(10),\r\n" +
				"nl character varying(10),\r\n" +
				"rerl character varying(10),\r\n" +
				"ncomplib character varying(30),\r\n" +
				"idparsip integer NOT NULL,\r\n" +
				"localaddr character varying(82),\r\n" +
				"remoteaddr character varying(82),\r\n" +
				"CONSTRAINT filtreticketsip_compteur_pkey PRIMARY KEY (compteur)\r\n" +
				")\r\n" +
				"WITH (OIDS=FALSE);\r\n" +
				"ALTER TABLE vtp_config.filtreticketsip OWNER TO sa1;\r\n";

		return req;
	}

	private String etatsourcesSql()
	{
		// Holds a connection state and a configuration state for each of tickets, directory and
		// rooms, all defaulting to 0. Only the three connection states have a matching timestamp
		// column.
		return "CREATE TABLE vtp_config.etatsources\r\n" +
				"(\r\n" +
				"  sourceacq smallint NOT NULL DEFAULT (0)::smallint,\r\n" +
				"  compteur serial NOT NULL,\r\n" +
				"  etatconnexionticket smallint NOT NULL DEFAULT 0,\r\n" +
				"  etatconnexionannuaire smallint NOT NULL DEFAULT 0,\r\n" +
				"  etatconnexionchambre smallint NOT NULL DEFAULT 0,\r\n" +
				"  etatconfigticket smallint NOT NULL DEFAULT 0,\r\n" +
				"  etatconfigannuaire smallint NOT NULL DEFAULT 0,\r\n" +
				"  etatconfigchambre smallint NOT NULL DEFAULT 0,\r\n" +
				"  dateetatconnexionticket timestamp without time zone,\r\n" +
				"  dateetatconnexionannuaire timestamp without time zone,\r\n" +
				"  dateetatconnexionchambre timestamp without time zone,\r\n" +
				"  CONSTRAINT etatsources_compteur_pkey PRIMARY KEY (compteur)\r\n" +
				")\r\n" +
				"WITH (\r\n" +
				"  OIDS=FALSE\r\n" +
				");\r\n" +
				"ALTER TABLE vtp_config.etatsources OWNER TO sa1;\r\n";
	}

	/**
	 * Returns the CREATE TABLE and OWNER statements, followed by a COPY when the CSV exists under
	 * repApp. For example, repApp /opt/app gives /opt/app/scripts/map/refcodeiso.csv on a system
	 * whose separator is '/'. Without the file, only a message goes to stderr and the table is
	 * created empty.
	 */
	private String refcodeisoSql(String repApp)
	{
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
		// on fait suivre avec la copie
		String fileData = repApp + File.separator + "scripts" + File.separator + "map" + File.separator + "refcodeiso.csv";
		if (new File(fileData).exists())
		{
			// The path sits inside a quoted SQL literal, so its quotes are doubled. HEADER skips
			// the first CSV line, and because compteur is in the column list, the key values come
			// from the file rather than the sequence. PostgreSQL reads a COPY FROM file on the
			// database server, while exists() checks this JVM's filesystem.
			reqTable = reqTable +
					" COPY vtp_config.refcodeiso (compteur,codeiso,pays) FROM '" + fileData.replace("'", "''") +
					"' WITH DELIMITER ';' CSV HEADER;";
		}
		else
		{
			System.err.println("Impossible d'importer les données pour la table refcodeiso, le fichier [" + fileData
					+ "] n'existe pas.");
		}
		return reqTable;
	}

	/**
	 * Uses the same approach as refcodeisoSql with scripts/codecs/codecs.csv. The script also
	 * builds a btree index on pd, and the quoted index name keeps the mixed case of IX_codecs_pd.
	 */
	private String codecsSql(String repApp)
	{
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
		// on fait suivre avec la copie
		String fileData = repApp + File.separator + "scripts" + File.separator + "codecs" + File.separator + "codecs.csv";
		if (new File(fileData).exists())
		{
			// Unlike refcodeiso, compteur is left out of the column list, so each loaded row takes
			// the next serial value.
			reqTable = reqTable +
					" COPY vtp_config.codecs (pd,codec,debit) FROM '" + fileData.replace("'", "''") +
					"' WITH DELIMITER ';' CSV HEADER;";
		}
		else
		{
			System.err.println("Impossible d'importer les données pour la table codecs, le fichier [" + fileData
					+ "] n'exisite pas.");
		}
		return reqTable;
	}

	private String plageposteautoSql()
	{
		// debut and fin are text of up to 10 characters here, unlike the integer range in
		// plageposte. Each range carries two 30-character level labels.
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
	 * Profile service used by the 480C00, 480D00 and 480E00 steps to list and save profiles; it is
	 * set only through setProfilService.
	 */
	private IProfilService profilService;

	public IProfilService getProfilService()
	{
		return profilService;
	}

	public void setProfilService(IProfilService profilService)
	{
		this.profilService = profilService;
	}
}
