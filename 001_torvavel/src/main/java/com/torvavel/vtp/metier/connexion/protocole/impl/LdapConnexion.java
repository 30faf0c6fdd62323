/*
 * Exports subscriber entries from an LDAP directory over JNDI into up to three delimited text
 * files, one for each directory type held in the slots ANNUAIRE_INTERNE, ANNUAIRE_EXTERNE and
 * ANNUAIRE_FRAIS. The constructor reads connection settings from the Parai protocol and builds the
 * JNDI environment. copierFichiersAnnuaire then may bring up a modem link and opens the context.
 * For each type and each configured LDAP directory it searches entries of the primary object
 * class, maps their attributes onto the selected fields, expands child nodes, applies the
 * subscriber filter and normalises values, and construireDonnees turns them into lines. After the
 * context is closed, ecrireFichier writes one file per type, but only if the shared erreur flag
 * stayed false; organisation and site are shared fields that each directory must set before
 * rechercherLdap reads them.
 */
package com.torvavel.vtp.metier.connexion.protocole.impl;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Fission.a;
import com.torvavel.vtp.metier.Fission.an;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.Fission.the;
import com.torvavel.vtp.metier.Ldapannuaire;
import com.torvavel.vtp.metier.Ldapattribut;
import com.torvavel.vtp.metier.Ldapobjectclass;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.connexion.modem.CnxModemFactory;
import com.torvavel.vtp.metier.connexion.modem.ICnxModem;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ILdapService;

import java.io.File;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Holds one LDAP connection and its settings; most methods work on the shared contexte, so the
 * context must be opened (connexion, creerContexte or setContexte) before searching or modifying.
 */
public class LdapConnexion implements IProtocoleConnexion {

	/** Pour basculer en mode transparent PBX */
	private static boolean TRANSPARENCE_PBX = false;

	/**
	 * The three slot indexes below are used directly as array positions, and getModele() of a
	 * directory type is used as an index into donneesAnnuaireType, so a type's modele must be 0, 1
	 * or 2 or the store throws ArrayIndexOutOfBoundsException.
	 */
	private static final int NB_ANNUAIRE = 3;
	private static final int ANNUAIRE_INTERNE = 0;
	private static final int ANNUAIRE_EXTERNE = 1;
	private static final int ANNUAIRE_FRAIS = 2;

	/**
	 * Null until a connection succeeds; deconnecterContexte closes it but leaves the reference in
	 * place.
	 */
	private DirContext contexte;
	private String url;
	/**
	 * Default only; both the Parai constructor and connexion(String, ...) overwrite it before the
	 * environment is built.
	 */
	private Integer port = 389;
	private String identifiant;
	private String mdp;
	/**
	 * Held in milliseconds once the constructor has converted the configured seconds, because the
	 * JNDI timeout properties expect milliseconds.
	 */
	private Integer delaiConnexion;
	private Integer version;
	private ILdapService ldapService;
	/**
	 * Slot i holds the type configured for that slot, or null when none is configured; null slots
	 * are skipped in both the reading and the writing loops.
	 */
	private Annuairetype[] annuairesType = new Annuairetype[NB_ANNUAIRE];
	/**
	 * baseDN, organisation and site are the right-hand parts of every search base built by
	 * rechercherLdap; organisation and site are overwritten for each directory in
	 * copierFichiersAnnuaire.
	 */
	private String baseDN = null;
	private String organisation = null;
	private String site = null;
	/**
	 * Formatted lines for each slot, filled by construireDonnees and read by ecrireFichier; a slot
	 * with no entries is set to null.
	 */
	private List<String>[] donneesAnnuaireType = new ArrayList[NB_ANNUAIRE];
	private Hashtable<String, String> envLdap = null;
	private IJournalService journal = null;
	private Protocoleai protocoleLdap = null;
	private Parai paraiLdap = null; /*
									 * Permet de connaitre le libellé de la source
									 */
	private String journalApplication = null;
	/**
	 * Set to true by a failed modem link, failed context, failed search or failed enumeration;
	 * nothing in the class resets it, and it stops the file writing and is reported by
	 * isConnexionEnErreur.
	 */
	private boolean erreur = false;
	/**
	 * Created by connecterModem on each attempt; it stays null when no modem attempt was made,
	 * which is why every close call first checks for null.
	 */
	private ICnxModem cnxModem; // Pour la version PPP


	public static void main(String[] args) {

		Pattern pat = Pattern.compile("");
		Matcher mat = pat.matcher("");
		System.out.println(mat.find());

	}


	/**
	 * Opens a context without the Parai settings, using a fixed 10000 ms timeout and LDAP version
	 * 3; it returns the open context, or null after printing the NamingException.
	 */
	public DirContext connexion(String adresse, int port, String login, String pwd, String baseDn) {

		// The debug switch is static, so re-reading it here changes the tracing of every instance;
		// any failure while reading the property turns it off.
		if (Configuration.instance != null) {

			try {
				String tpx = Configuration.instance.getProperty("transparencePbx.ldap");
				if ("true".equals(tpx)) {
					TRANSPARENCE_PBX = true;
				} else {
					TRANSPARENCE_PBX = false;
				}
			} catch (Exception e) {
				TRANSPARENCE_PBX = false;
			}

		}

		this.url = adresse;

		this.port = port;
		this.identifiant = login;
		this.mdp = pwd;

		this.envLdap = construireEnvironnement(identifiant, mdp, url, port, 10000, 3);

		try {

			this.contexte = new InitialDirContext(envLdap);
			return this.contexte;

		} catch (NamingException e1) {
			e1.printStackTrace();
		}

		return null;
	}

	/** Parcourt récursivement les fils d'un dn */
	private void parcourirDn(String dnPere) {

		try {

			NamingEnumeration<NameClassPair> dns = contexte.list(dnPere);

			while (dns.hasMoreElements()) {

				NameClassPair ncp = dns.next();
				String dnFils = ncp.getNameInNamespace();
				// Backslashes are doubled before slashes are escaped; in the other order the
				// backslash added for each slash would be doubled too. Example: cn=a/b becomes
				// cn=a\/b, so the JNDI composite name is not split at the slash.
				dnFils = dnFils.replace("\\", "\\\\");
				dnFils = dnFils.replace("/", "\\/");
				// Recursion goes as deep as the tree; an exception at any level is printed and
				// ends only that branch.
				parcourirDn(dnFils);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Leaves envLdap, journal and protocoleLdap null, so connexion(), copierFichiersAnnuaire and
	 * the logging paths need the Parai constructor; this form is only usable through
	 * connexion(String, ...) or setContexte.
	 */
	public LdapConnexion() {
		super();
	}


	/**
	 * Copies every connection and export setting from the Parai and its protocol and builds the
	 * JNDI environment once; nothing connects here, so a later call to connexion() or
	 * copierFichiersAnnuaire opens the context.
	 */
	public LdapConnexion(Parai parai, IJournalService journalService, String journalApplication,
			ILdapService ldapService) {
		super();

		if (Configuration.instance != null) {

			try {
				String tpx = Configuration.instance.getProperty("transparencePbx.ldap");
				if ("true".equals(tpx)) {
					TRANSPARENCE_PBX = true;
				} else {
					TRANSPARENCE_PBX = false;
				}
			} catch (Exception e) {
				TRANSPARENCE_PBX = false;
			}

		}

		this.protocoleLdap = parai.getProtocoleai();
		this.paraiLdap = parai;
		this.journalApplication = journalApplication;
		this.journal = journalService;
		this.identifiant = protocoleLdap.getLogin1();
		this.mdp = protocoleLdap.getPwd();
		this.port = protocoleLdap.getPort();
		this.url = protocoleLdap.getAdresse();
		this.delaiConnexion = protocoleLdap.getLdap().getTimeout();
		// Converts the configured seconds to milliseconds, e.g. 30 becomes 30000; a null timeout
		// throws a NullPointerException on unboxing.
		this.delaiConnexion = this.delaiConnexion * 1000;// conversion en milliseconde
		this.version = protocoleLdap.getLdap().getVersion();
		this.ldapService = ldapService;
		this.baseDN = protocoleLdap.getBasedn();
		// Each slot takes the type configured for it; a type left null in the Parai is skipped
		// during the export.
		this.annuairesType[ANNUAIRE_INTERNE] = parai.getAnnuaireTypeInterne();
		this.annuairesType[ANNUAIRE_EXTERNE] = parai.getAnnuaireTypeExterne();
		this.annuairesType[ANNUAIRE_FRAIS] = parai.getAnnuaireTypeFrais();

		// Environnement de connexion LDAP
		this.envLdap = construireEnvironnement(identifiant, mdp, url, port, delaiConnexion, version);
		// Field initialisers run before the constructor body, so this value is not reset by the
		// later declaration that sets isConnexionModem to false; a non-blank PPP connection name
		// turns on the modem path.
		this.isConnexionModem = (protocoleLdap.getConnexionppp() != null
				&& !protocoleLdap.getConnexionppp().trim().isEmpty());

	}


	/**
	 * Turns the field maps of one directory type into one text line per entry and stores the list
	 * in the slot given by the type's modele.
	 */
	private void construireDonnees(Annuairetype annuaireType, List<Map<String, StructureTemporaire>> entreeListe) {

		String separateurCodeASCII = annuaireType.getSeparateur();
		// Separator and delimiter are configured as decimal character codes, e.g. "59" gives ';';
		// a non-numeric code throws NumberFormatException, which nothing here catches.
		char separateur = (char) Integer.parseInt(separateurCodeASCII);

		char delimiteur = (char) Integer.parseInt(annuaireType.getDelimiteur());

		List<String> donneesListe = new ArrayList<String>();

		for (Map<String, StructureTemporaire> champsAbonnes : entreeListe) {

			// Sorting by pos fixes the column order, since HashMap iteration order is unspecified;
			// Collections.sort is stable, so fields with equal pos keep the order the map
			// produced.
			List<Map.Entry<String, StructureTemporaire>> cOrdonner = new ArrayList<Map.Entry<String, StructureTemporaire>>(
					champsAbonnes.entrySet());
			Collections.sort(cOrdonner, new Comparator() {

				public int comparerEntrees(Map.Entry<String, StructureTemporaire> e1,
						Map.Entry<String, StructureTemporaire> e2) {
					return e1.getValue().comparerPos((e2.getValue()));
				}


				@Override
				public int compare(Object o, Object o1) {
					return comparerEntrees((Map.Entry<String, StructureTemporaire>) o,
							(Map.Entry<String, StructureTemporaire>) o1);
				}
			});

			// A new formatter for each entry, so each line starts empty; each value goes in
			// through the one-argument Fission call and the no-argument call yields the stored
			// line.
			the csvFormater = new the(separateur, delimiteur);

			for (Map.Entry<String, StructureTemporaire> champ : cOrdonner) {
				String valeur = champ.getValue().getValeur();
				if (valeur == null) {
					valeur = "";
				}
				// Trimming and removing line breaks keeps one entry on one line. "\r\n" is removed
				// before "\n", so "a\r\nb " becomes "ab"; a lone "\r" stays.
				valeur = valeur.trim();
				valeur = valeur.replace("\r\n", "");
				valeur = valeur.replace("\n", "");

				csvFormater.Fission(valeur);
			}

			donneesListe.add(csvFormater.Fission());

		}

		// Replaces any list already held for this slot.
		donneesAnnuaireType[annuaireType.getModele()] = donneesListe;

	}


	/**
	 * Rewrites names, extension and mobile numbers in place on every entry of the list. The list
	 * holds the entries of all directories handled so far for the current type, so earlier entries
	 * pass through again.
	 */
	private void normaliserChamps(List<Map<String, StructureTemporaire>> entreeListe, int decoupageSpecifiquePoste) {

		for (Map<String, StructureTemporaire> champsAbonnes : entreeListe) {
			// Name splitting is skipped unless the entry has both "nom" and "prenom" fields.
			StructureTemporaire champNom = champsAbonnes.get("nom");
			StructureTemporaire champPrenom = champsAbonnes.get("prenom");
			String valueNom = (champNom != null && champPrenom != null) ? champNom.getValeur() : null;
			String valuePrenom = (champNom != null && champPrenom != null) ? champPrenom.getValeur() : null;

			// A nom of "Dupont, Jean" becomes nom "Dupont" and prenom "Jean"; a value that splits
			// into more or fewer than two parts, such as "A, B, C", is left as it is.
			if (valueNom != null && valueNom.indexOf(",") != -1) {
				String[] values = valueNom.split(",");
				if (values.length == 2) {
					String nom = values[0].trim();
					String prenom = values[1].trim();
					champNom.setValeur(nom);
					champPrenom.setValeur(prenom);
				}
			} else if (valuePrenom != null && valuePrenom.indexOf(",") != -1) {
				String[] values = valuePrenom.split(",");
				if (values.length == 2) {
					String prenom = values[0].trim();
					String nom = values[1].trim();
					champNom.setValeur(nom);
					champPrenom.setValeur(prenom);
				}
			}

			/*
			 * Ne conserve que les derniers chiffres du poste
			 */
			if (decoupageSpecifiquePoste != -1) {

				// The cut is skipped when the entry has no "poste" field.
				StructureTemporaire champPoste = champsAbonnes.get("poste");
				String valuePoste = (champPoste != null) ? champPoste.getValeur() : null;

				if (valuePoste != null) {

					String poste = valuePoste;
					// Example with a cut of 4: "01.23 45" becomes "012345", of length 6, so it is
					// cut at index 2 to give "2345". When the cleaned value is not longer than the
					// cut, the field keeps its original text, dots and spaces included.
					poste = poste.replace(".", "");
					poste = poste.replace(" ", "");
					int posteLength = poste.length();
					if (decoupageSpecifiquePoste < posteLength) {
						int indexDecoupage = posteLength - decoupageSpecifiquePoste;
						poste = poste.substring(indexDecoupage);
						champPoste.setValeur(poste);
					}

				}
			}

			// Contrôle des GSM
			StructureTemporaire champGsm1 = champsAbonnes.get("gsm1");
			StructureTemporaire champGsm2 = champsAbonnes.get("gsm2");
			StructureTemporaire champGsm3 = champsAbonnes.get("gsm3");

			if (champGsm1 != null) {
				String valGsm1 = champGsm1.getValeur();
				if (valGsm1 != null) {
					// Keeps only digits and '+', so "+33 (0)6-12" becomes "+330612".
					valGsm1 = valGsm1.replaceAll("[^0-9+]", "");
					champGsm1.setValeur(valGsm1);
				}
			}

			if (champGsm2 != null) {
				String valGsm2 = champGsm2.getValeur();
				if (valGsm2 != null) {
					valGsm2 = valGsm2.replaceAll("[^0-9+]", "");
					champGsm2.setValeur(valGsm2);
				}
			}

			if (champGsm3 != null) {
				String valGsm3 = champGsm3.getValeur();
				if (valGsm3 != null) {
					valGsm3 = valGsm3.replaceAll("[^0-9+]", "");
					champGsm3.setValeur(valGsm3);
				}
			}

		}

	}


	/**
	 * Builds one empty record for an LDAP entry: one StructureTemporaire for each selected field,
	 * keyed by field name, so a field name selected twice keeps only the last position. Values
	 * stay null, and construireDonnees later writes them as empty, unless an attribute fills them;
	 * the idniv levels are preset to the directory's libelle.
	 */
	private Map<String, StructureTemporaire> creerEntree(Set<Annuaireselection> annuaireSelectionListe, int modele,
			Ldapannuaire ldapAnnuaire) {

		Map<String, StructureTemporaire> nouvelleEntree = new HashMap<String, StructureTemporaire>();

		for (Annuaireselection as : annuaireSelectionListe) {
			StructureTemporaire st = new StructureTemporaire();
			st.setChamp(as.getChamp());
			st.setPos(as.getPos().intValue());

			/*
			 * On ajoute la valeur du libelle de l'annuaire pour le modèle en cours dans la nouvelle entrée créée
			 */
			if (modele == ANNUAIRE_EXTERNE && as.getChamp().equals("idniv1")) {
				st.setValeur(ldapAnnuaire.getLibelle());
			} else if (modele == ANNUAIRE_INTERNE
					&& (as.getChamp().equals("idniv1") || as.getChamp().equals("idniv2"))) {
				st.setValeur(ldapAnnuaire.getLibelle());
			}

			nouvelleEntree.put(as.getChamp(), st);
		}

		return nouvelleEntree;
	}


	private void initialiser() {
	}


	/**
	 * Builds the search base from ou, site, organisation and baseDN, skipping blank parts; e.g. ou
	 * "ou=users", site null, organisation "o=org" and baseDN "dc=ex" give "ou=users,o=org,dc=ex".
	 * The filter is "objectClass=" plus the class, and the scope is subtree or one level depending
	 * on profondeur.
	 */
	private NamingEnumeration rechercherLdap(String filtreObjectClass, String ou, boolean profondeur) {

		NamingEnumeration dnLdapListe = null;
		StringBuilder cheminConnexionLdap = new StringBuilder();
		SearchControls contraintes = new SearchControls();

		// Debug tracing only; a fresh SearchControls has a count limit of 0, which JNDI treats as
		// no limit.
		if (TRANSPARENCE_PBX) {
			System.out.println(">>>>>>>>>>>>>> profondeur=" + profondeur);
			// Debug du paramétrage COUNT-LIMIT
			long nblimit = contraintes.getCountLimit();
			System.out.println("************************ COUNT-LIMIT : [ " + nblimit + " ]*********************** ");
		}

		if (profondeur) {
			contraintes.setSearchScope(SearchControls.SUBTREE_SCOPE);
		} else {
			contraintes.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		}

		if (ou != null && !ou.trim().equals("")) {
			cheminConnexionLdap.append(ou);
			cheminConnexionLdap.append(",");
		}

		if (site != null && !site.trim().equals("")) {
			cheminConnexionLdap.append(site);
			cheminConnexionLdap.append(",");
		}

		if (organisation != null && !organisation.trim().equals("")) {
			cheminConnexionLdap.append(organisation);
			cheminConnexionLdap.append(",");
		}

		cheminConnexionLdap.append(baseDN);

		StringBuilder objectClassFiltre = new StringBuilder("objectClass=");
		objectClassFiltre.append(filtreObjectClass);

		if (TRANSPARENCE_PBX) {
			String msg = "Recuperation arbre ldap , cheminConnexionLdap=" + cheminConnexionLdap.toString();
			System.out.println(">>>>>>>>>" + msg);
		}

		try {

			// On failure the error is logged, the error flag is set and null is returned. Callers
			// must handle a null enumeration.
			dnLdapListe = contexte.search(cheminConnexionLdap.toString(), objectClassFiltre.toString(), contraintes);

		} catch (NamingException e) {
			erreur = true;
			String msg = Light.Fission(
					"LOG_1008", cheminConnexionLdap.toString(), e.getMessage());
			journal.creerJournal(msg, "MSG_ID_ERR_CNX_LDAP", journalApplication, Integer.valueOf(2));
			e.printStackTrace();
		}

		return dnLdapListe;
	}


	/**
	 * Runs a subtree search from the given DN with the caller's full filter. Unlike rechercherLdap
	 * it neither logs nor sets erreur, and returns null on a NamingException.
	 */
	public NamingEnumeration getLdapObject(String dnLdap, String filtre) {

		SearchControls contraintes = new SearchControls();
		contraintes.setSearchScope(SearchControls.SUBTREE_SCOPE);

		try {

			return contexte.search(dnLdap, filtre, contraintes);

		} catch (NamingException e) {
			e.printStackTrace();
		}

		return null;

	}


	/**
	 * Retourner le dn d'un abonné à partir de son cleuid
	 */
	public String getDnLdapParCleUid(String cleuid, Ldapannuaire annuaire, int modele) {

		// Builds the DN as text without asking the server: cleuid, then the type's ou, site,
		// organisation and baseDN. Example: "uid=42", "ou=int", null site, "o=org", "dc=ex" give
		// "uid=42,ou=int,o=org,dc=ex". It reads site and organisation from the given directory,
		// not from the shared fields, so running searches are not affected.
		StringBuilder dnLdap = new StringBuilder();
		SearchControls contraintes = new SearchControls();
		contraintes.setSearchScope(SearchControls.SUBTREE_SCOPE);

		String ou = null;
		// A modele other than the three slots leaves ou null, so that part is left out of the DN.
		switch (modele) {
		case ANNUAIRE_INTERNE:
			ou = annuaire.getUniteorginterne();
			break;
		case ANNUAIRE_EXTERNE:
			ou = annuaire.getUniteorgexterne();
			break;
		case ANNUAIRE_FRAIS:
			ou = annuaire.getUniteorgchambre();
			break;
		}

		String organisation = annuaire.getOrganisation();
		String site = annuaire.getSite();

		if (cleuid != null && !cleuid.trim().isEmpty()) {
			dnLdap.append(cleuid);
		}

		if (ou != null && !ou.trim().isEmpty()) {
			dnLdap.append(",");
			dnLdap.append(ou);
		}

		if (site != null && !site.trim().equals("")) {
			dnLdap.append(",");
			dnLdap.append(site);
		}

		if (organisation != null && !organisation.trim().equals("")) {
			dnLdap.append(",");
			dnLdap.append(organisation);
		}

		if (baseDN != null && !baseDN.trim().isEmpty()) {
			dnLdap.append(",");
			dnLdap.append(baseDN);
		}

		return dnLdap.toString();

	}


	private Hashtable<String, String> construireEnvironnement(String identifiant, String mdp, String url,
															  Integer port, Integer delaiConnexion,
															  Integer version) {

		Hashtable<String, String> env = new Hashtable<String, String>();

		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.ldap.version", version.toString());
		env.put(Context.REFERRAL, "ignore");

		env.put(Context.PROVIDER_URL, "ldap://" + url + ":" + port);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");

		env.put(Context.SECURITY_PRINCIPAL, identifiant);
		env.put(Context.SECURITY_CREDENTIALS, mdp);
		env.put("com.sun.jndi.ldap.read.timeout", delaiConnexion.toString());
		env.put("com.sun.jndi.ldap.connect.timeout", delaiConnexion.toString());

		return env;
	}


	/**
	 * Opens a context and logs the outcome: level 4 on success, level 2 with the message on any
	 * exception. It returns null on failure, and every caller tests for that null.
	 */
	private DirContext creerContexte(Hashtable<String, String> env) {
		DirContext ctx = null;

		try {
			ctx = new InitialDirContext(env);
			this.journal.creerJournal(Light.Fission("LOG_1009",
					this.protocoleLdap.getAdresse()), "MSG_ID_CNX_LDAP", this.journalApplication,
					Integer.valueOf(4));

		} catch (NamingException e) {
			e.printStackTrace();
			this.journal.creerJournal(Light.Fission("LOG_1010", 
					this.protocoleLdap.getAdresse(), e.getMessage()), "MSG_ID_CNX_LDAP",
					this.journalApplication, Integer.valueOf(2));

		} catch (Exception e) {
			e.printStackTrace();
			this.journal.creerJournal(Light.Fission("LOG_1010", 
					this.protocoleLdap.getAdresse(), e.getMessage()), "MSG_ID_CNX_LDAP",
					this.journalApplication, Integer.valueOf(2));
		}
		return ctx;
	}


	public void deconnexion() {
		deconnecterContexte();
	}


	/**
	 * Closes the shared context if one exists and logs it; a close failure is logged at level 2
	 * and not rethrown. The reference is not cleared, so calling it again closes the same object
	 * again.
	 */
	private void deconnecterContexte() {

		try {

			if (this.contexte != null) {
				this.contexte.close();
				this.journal.creerJournal(Light.Fission("LOG_1009", 
						this.protocoleLdap.getAdresse()), "MSG_ID_DCNX_LDAP", this.journalApplication,
						Integer.valueOf(4));

			}

		} catch (NamingException e) {
			e.printStackTrace();
			this.journal.creerJournal(Light.Fission("LOG_1011", 
					this.protocoleLdap.getAdresse(), e.getMessage()), "MSG_ID_DCNX_LDAP",
					this.journalApplication, Integer.valueOf(2));
		}

	}


	/**
	 * Runs the whole export. The modem comes first, then the context; the entries are read for
	 * every slot; the context is closed; the files are written only if no error was recorded; the
	 * modem is closed at the end. Every early return closes the modem if one was created.
	 */
	@Override
	public void copierFichiersAnnuaire(String repCopie) {

		this.journal.creerJournal(paraiLdap.getSourceacq().getLibelle(), "MSG_ID_DEB_EXPORT_LDAP",
				this.journalApplication, Integer.valueOf(4));

		if (isConnexionModem) {
			/*
			 * Si cnx PPP, on tente la connexion
			 */
			boolean isModemConnecter = tenterConnexionModem();
			// A failed modem link ends the run before any context is opened; erreur is set, so the
			// caller can see it through isConnexionEnErreur.
			if (!isModemConnecter) {
				erreur = true;
				return;
			}

		}

		// Uses the environment built in the constructor, so connection settings changed afterwards
		// are not picked up.
		this.contexte = creerContexte(envLdap);

		if (this.contexte == null) {
			erreur = true;

			/* Si cnx PPP, on la ferme */
			if (cnxModem != null)
				cnxModem.deconnexion();

			return;

		}

		// Slots are handled in index order: interne, externe, then frais.
		for (Annuairetype annuaireType : annuairesType) {

			if (annuaireType == null) {
				continue;
			}

			// Collects the entries of every LDAP directory for this type, so one file merges all
			// directories.
			List<Map<String, StructureTemporaire>> entreeListe = new ArrayList<Map<String, StructureTemporaire>>();

			for (Ldapannuaire ldapAnnuaire : protocoleLdap.getLdap().getLdapannuaireCollection()) {

				// On determine si on doit se connecter à l'annuaire interne, externe, frais selon l'annuaire courant

				int modele = annuaireType.getModele();
				int idLdapAnnuaire = ldapAnnuaire.getCompteur();
				Set<Annuaireselection> annuaireSelectionListe = annuaireType.getAnnuaireselectionCollection();

				// On recherche les attributs de l'annuaire qui correspondent aux champs demandés depuis l'annuaire
				// type
				List<Ldapattribut> ldapAttributListe = ldapService.getLdapAttributParModeleEtIdLdapAnnuaire(modele,
						idLdapAnnuaire);

				// A type with no selected fields reads nothing and ends with its slot set to null.
				if (annuaireSelectionListe != null && annuaireSelectionListe.size() > 0) {

					// On recherche la classe primaire de l'annuaire en cours selon l'annuaire courant
					Ldapobjectclass objectClassPrimaire = ldapService.getLdapObjectClassParModeleEtLdapAnnuaire(modele,
							idLdapAnnuaire);
					// On recupere le libelle de la classe primaire
					String objectClassPrimaireLibelle = objectClassPrimaire.getLibelle();
					// La recherche se fait toujours en profondeur
					boolean profondeur = true;
					// Unité organisationnelle selon le modèle
					String uoAnnuaire = null;
					switch (modele) {
					case ANNUAIRE_INTERNE:
						uoAnnuaire = ldapAnnuaire.getUniteorginterne();
						break;
					case ANNUAIRE_EXTERNE:
						uoAnnuaire = ldapAnnuaire.getUniteorgexterne();
						break;
					case ANNUAIRE_FRAIS:
						uoAnnuaire = ldapAnnuaire.getUniteorgchambre();
						break;
					}

					// An empty ou makes rechercherLdap leave that part out, so the search starts
					// at site, organisation or baseDN; with this default the null test further
					// down always passes.
					if (uoAnnuaire == null) {
						uoAnnuaire = "";
					}

					// Must be set before rechercherLdap, which reads these shared fields to build
					// the search base.
					this.organisation = ldapAnnuaire.getOrganisation();
					this.site = ldapAnnuaire.getSite();

					// On met en mémoire les ldapattributs primaires de l'annuaire en cours
					// selon l'annuaire
					Map<String, Ldapattribut> mLdapattributPrimaire = new HashMap<String, Ldapattribut>();

					// Pour variable spécifique Poste
					/*
					 * Le champ ldap du poste peut être suivi de "," et du nombre de chiffres à conserver à partir de
					 * la droite
					 */
					int decoupageSpecifiquePoste = -1;

					// Pour variable spécifique filtre abonne
					String filtreAboChampLdap = "";
					String filtreAboOperateur = null;
					String filtreAboPattern = "";

					for (Ldapattribut lp : ldapAttributListe) {
						String champLdap = lp.getChampldap();
						String champVtp = lp.getChampvtp();

						boolean ajouterChamp = true;

						if (champLdap != null && !champLdap.trim().equals("")) {

							// A poste mapping such as "telephoneNumber,4" maps the attribute
							// telephoneNumber and keeps the last 4 digits. With more than one
							// comma only the text before the first comma is kept and no cut is
							// applied; a count that is not a number throws NumberFormatException.
							if (champVtp.equals("poste")) {

								int decoupageChamp = champLdap.indexOf(",");
								if (decoupageChamp != -1) {
									String[] values = champLdap.split(",");
									if (values.length == 2) {
										champLdap = values[0];
										decoupageSpecifiquePoste = Integer.parseInt(values[1]);
									} else {
										champLdap = champLdap.substring(0, decoupageChamp);
									}
								}

							} else if (champVtp.equals("filtre-abonne")) {

								// Format attendu : champLdap<opérateur>pattern, opérateurs gérés : != et =
								String[] filtres = new String[] { "!=", "=" };
								// "!=" is tried first, since splitting "type!=x" on "=" would give
								// "type!" and "x". Example: "departement=ventes" gives the
								// attribute departement, the operator "=" and the pattern
								// "ventes". A text that splits in neither way is kept as an
								// ordinary mapping under its raw text.
								for (String filtre : filtres) {

									String[] values = champLdap.split(filtre);
									if (values != null
											&& values.length == 2) {
										filtreAboChampLdap = values[0];
										filtreAboOperateur = filtre;
										filtreAboPattern = values[1];
										ajouterChamp = false;

										break;
									}
								}

							}

							// Keyed by LDAP attribute name, so two mappings of the same attribute
							// keep the last one; the filter entry is left out because it is not an
							// output field.
							if (ajouterChamp)
								mLdapattributPrimaire.put(champLdap, lp);
						}
					}

					if (uoAnnuaire != null) {
						// On recherche les entrées de la classe primaire sous l'unité organisationnelle
						NamingEnumeration racine = rechercherLdap(objectClassPrimaireLibelle, uoAnnuaire, profondeur);

						try {

							// Pour chaque entrée trouvée
							while (racine != null && racine.hasMore()) {

								if (TRANSPARENCE_PBX) {
									String msg = "********************** DEBUT NOEUD *******************";
									System.out.println("" + msg);
								}

								// On crée un nouvel enregistrement de champs.
								SearchResult entree = (SearchResult) racine.next();

								Attributes attributs = entree.getAttributes();
								NamingEnumeration attributsEnum = attributs.getAll();

								// A fresh record for each search result, so values never carry
								// over from one entry to the next.
								Map<String, StructureTemporaire> nouvelleEntree = creerEntree(annuaireSelectionListe,
										modele, ldapAnnuaire);
								String filtreAboLdapValeur = null;

								// on remplie la map qui contient les données
								while (attributsEnum.hasMore()) {

									Attribute attribut = (Attribute) attributsEnum.next();
									if (attribut == null) {
										continue;
									}

									if (TRANSPARENCE_PBX) {
										String msg = "Attribut ID=" + attribut.getID();
										System.out.println("\t" + msg);
									}

									// Les attributs dont la valeur n'est pas lisible comme texte sont ignorés
									String valeurLdap = "";
									try {
										// Attribute.get() returns only the first value, so
										// multi-valued attributes contribute their first value;
										// binary values fail the cast and are skipped, and other
										// failures are printed and skipped as well.
										valeurLdap = (String) attribut.get();
									} catch (Throwable e) {

										if (e instanceof ClassCastException) {
											continue;
										} else {
											e.printStackTrace();
											continue;
										}
									}

									if (TRANSPARENCE_PBX) {
										String msg = "Attribut valeur=" + valeurLdap;
										System.out.println("\t" + msg);
									}

									String champLdap = attribut.getID();

									// Looked up by the ID the server returns, in a case-sensitive
									// HashMap, so the configured champldap must match that ID
									// exactly.
									Ldapattribut ldapAttr = mLdapattributPrimaire.get(champLdap);

									if (ldapAttr != null) {
										String champVtp = ldapAttr.getChampvtp();

										if ("hierarchie".equals(champVtp)) {
											// Example: "Direction/Service/Equipe" fills idniv1,
											// idniv2 and idniv3 when they are selected; this
											// overwrites the libelle that creerEntree preset, and
											// levels with no selected idniv field are dropped.
											String[] niveauxValeurs = valeurLdap.split("/");
											// En interne, un seul niveau renseigne les niveaux 1 et 2,
											// sinon chaque niveau renseigne le champ idniv correspondant
											if (modele == ANNUAIRE_INTERNE && niveauxValeurs.length == 1) {

												StructureTemporaire stNiveaux1 = nouvelleEntree.get("idniv1");
												if (stNiveaux1 != null) {
													stNiveaux1.setValeur(niveauxValeurs[0]);
												}

												StructureTemporaire stNiveaux2 = nouvelleEntree.get("idniv2");
												if (stNiveaux2 != null) {
													stNiveaux2.setValeur(niveauxValeurs[0]);
												}

											} else {

												for (int niv = 0; niv < niveauxValeurs.length; niv++) {

													StructureTemporaire stNiveaux = nouvelleEntree
															.get("idniv" + (niv + 1));
													if (stNiveaux != null) {
														stNiveaux.setValeur(niveauxValeurs[niv]);
													}

												}

											}
										} else {

											// Fields mapped but not selected in the type are
											// ignored.
											if (nouvelleEntree.get(champVtp) != null) {
												nouvelleEntree.get(champVtp).setValeur(valeurLdap);
											}
										}
									}

									// Valeur du champ utilisé par le filtre abonné
									if (filtreAboChampLdap.equals(champLdap)) {
										filtreAboLdapValeur = valeurLdap;
									}
								}

								// Same escaping as in parcourirDn, needed before the name is
								// passed back to list().
								String nomNoeud = entree.getNameInNamespace();
								nomNoeud = nomNoeud.replace("\\", "\\\\");
								nomNoeud = nomNoeud.replace("/", "\\/");

								NamingEnumeration<NameClassPair> filsListe = null;

								try {

									// One-level listing; if it fails the node is logged and
									// treated as having no children, so the node itself is added
									// as a subscriber.
									filsListe = contexte.list(nomNoeud);

								} catch (NamingException e) {
									e.printStackTrace();

									this.journal.creerJournal(Light.Fission("LOG_1012", nomNoeud),
											"MSG_ID_ERR_NOEUD_LDAP", this.journalApplication,
											Integer.valueOf(2), e.getCause());

								}

								// A node with children is not added itself; each child gives one
								// record that copies the parent's values and then takes the
								// child's mapped attributes.
								if (filsListe != null && filsListe.hasMoreElements()) {

									while (filsListe.hasMore()) {

										// The copies are new StructureTemporaire objects, so
										// setting a child's value never changes the parent or its
										// other children.
										Map<String, StructureTemporaire> nouvelleEntreeFilsMap = new HashMap<String, StructureTemporaire>();
										Collection<StructureTemporaire> valeursEntree = nouvelleEntree.values();
										StructureTemporaire stNew = null;
										for (StructureTemporaire st : valeursEntree) {
											stNew = new StructureTemporaire();
											stNew.setChamp(st.getChamp());
											stNew.setPos(st.getPos());
											stNew.setValeur(st.getValeur());
											nouvelleEntreeFilsMap.put(stNew.getChamp(), stNew);
										}

										NameClassPair fils = (NameClassPair) filsListe.next();

										String filsNameInNamespece = fils.getNameInNamespace();
										filsNameInNamespece = filsNameInNamespece.replace("\\", "\\\\");
										filsNameInNamespece = filsNameInNamespece.replace("/", "\\/");

										Attributes attrsFils = null;

										try {

											attrsFils = contexte.getAttributes(filsNameInNamespece);

										} catch (NamingException e) {
											e.printStackTrace();

											this.journal.creerJournal(
													Light.Fission("LOG_1012", filsNameInNamespece),
													"MSG_ID_ERR_NOEUD_LDAP",
													this.journalApplication, Integer.valueOf(2),
													e.getCause());
										}

										if (attrsFils != null) {
											Attribute objectClass = attrsFils.get("objectClass");

											// on cherche les informations sur l'objectClass correspondante pour trouver la liste des champs filles
											if (objectClass != null) {
												// Only the first objectClass value is used to find
												// the child's mapping, with the constant 3 passed to
												// the lookup; the child's attributes are then mapped
												// with the modele of that class.
												String attributObjectClassLibelle = (String) objectClass.get();
												Ldapobjectclass ldapObjectClassFils = ldapService
														.getLdapObjectClassParLibelleEtLdapAnnuaire(
																attributObjectClassLibelle, idLdapAnnuaire,
																3);

												if (ldapObjectClassFils != null) {
													List<Ldapattribut> ldapAttributFils = ldapService
															.getLdapAttributParModeleEtIdLdapAnnuaire(
																	ldapObjectClassFils.getModele(),
																	idLdapAnnuaire);
													// on transforme dans en map pour traiter plus facilement
													// (champsLdap sera utilisé comme clef)
													Map<String, Ldapattribut> mLdapAttributFils = new HashMap<String, Ldapattribut>();
													// Keyed by LDAP attribute name; a duplicate
													// champldap keeps the last mapping.
													for (Ldapattribut ldapAttrFils : ldapAttributFils) {
														mLdapAttributFils.put(ldapAttrFils.getChampldap(),
																ldapAttrFils);
													}

													NamingEnumeration attrElement = attrsFils.getAll();

													while (attrElement.hasMoreElements()) {
														Attribute attrFils = (Attribute) attrElement.next();

														String champLdapFils = attrFils.getID();

														String valeurLdapFils;
														try {
															// Binary child attributes fail the cast and are
															// skipped.
															valeurLdapFils = (String) attrFils.get();
														} catch (ClassCastException e) {
															continue;
														}

														Ldapattribut attrLdapFils = mLdapAttributFils
																.get(champLdapFils);

														if (attrLdapFils != null) {
															String champVtpFils = attrLdapFils.getChampvtp();
															if (champVtpFils != null
																	&& nouvelleEntreeFilsMap
																			.get(champVtpFils) != null) {
																nouvelleEntreeFilsMap.get(champVtpFils)
																		.setValeur(valeurLdapFils);
															}
														}
													}

												}

											}

											// The filter tests the parent's value, not the
											// child's. A child with no objectClass or no known
											// mapping is still added, carrying only the parent's
											// values; a child whose attributes could not be read
											// is not added.
											if (!filtreExclu(filtreAboOperateur, filtreAboLdapValeur,
													filtreAboPattern))
												entreeListe.add(nouvelleEntreeFilsMap);
										}
									}

								} else {

									// Sans fils, le noeud est un abonné
									if (!filtreExclu(filtreAboOperateur, filtreAboLdapValeur, filtreAboPattern))
										entreeListe.add(nouvelleEntree);
								}

								if (TRANSPARENCE_PBX) {
									String msg = "********************** FIN NOEUD *******************";
									System.out.println("" + msg);
								}
							}

							// Runs after every directory on the list built so far.
							normaliserChamps(entreeListe, decoupageSpecifiquePoste);

						} catch (NamingException e) {
							e.printStackTrace();
							erreur = true;
							deconnecterContexte();
							if (cnxModem != null)
								cnxModem.deconnexion();
							return;
						}

					}
				}

			}

			// When no entry is found, the slot is emptied. ecrireFichier still
			// runs and may write only the header.
			if (entreeListe != null && entreeListe.size() > 0) {
				construireDonnees(annuaireType, entreeListe);
			} else {
				donneesAnnuaireType[annuaireType.getModele()] = null;
			}
		}

		// Closed before the files are written, since writing needs only the in-memory data.
		deconnecterContexte();
		// A failed search leaves the entries partial: no file is written, as on a read error.
		if (erreur) {
			if (cnxModem != null)
				cnxModem.deconnexion();
			return;
		}

		int sourceAcq = paraiLdap.getSourceacq().getSourceacq();

		for (Annuairetype annuaireType : annuairesType) {

			if (annuaireType != null) {
				int modele = annuaireType.getModele();
				// One file per configured slot, even when its data is null; such a file then holds
				// at most the header line.
				ecrireFichier(annuaireType, sourceAcq, donneesAnnuaireType[modele], repCopie);
			}

		}

		// Dans le cas du ppp, on referme la connexion
		if (isConnexionModem) {
			System.out.println("D\ufffdconnexion modem");
			cnxModem.deconnexion();
		}

		// Logged only when the whole export succeeded.
		this.journal.creerJournal(paraiLdap.getSourceacq().getLibelle(), "MSG_ID_FIN_EXPORT_LDAP",
				this.journalApplication, Integer.valueOf(4));
	}


	/**
	 * Each row of tAttrs is {attribute name, value}; every row becomes a REPLACE modification, so
	 * all existing values of that attribute are replaced by the one value, and all rows go to the
	 * server in one modifyAttributes call on the open context. A row with fewer than two columns
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void modifierAttributs(String dnLdap, String[][] tAttrs, String encodage) throws NamingException {

		ModificationItem[] attrs = new ModificationItem[tAttrs.length];

		for (int i = 0; i < tAttrs.length; i++) {

			// With an unsupported encoding the exception is printed and the value is kept as it
			// is.
			String valeur = tAttrs[i][1];

			try {
				// The bytes are decoded back with the same charset.
				valeur = new String(valeur.getBytes(encodage), encodage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Attribute attr = new BasicAttribute(tAttrs[i][0], valeur);
			attrs[i] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
		}

		contexte.modifyAttributes(dnLdap, attrs);

	}


	public DirContext getContexte() {
		return contexte;
	}


	/**
	 * Lets a caller supply a context opened elsewhere for getLdapObject or modifierAttributs.
	 */
	public void setContexte(DirContext contexte) {
		this.contexte = contexte;
	}


	/**
	 * Indique si l'entrée doit être exclue par le filtre abonné
	 */
	private boolean filtreExclu(String filtreAboOperateur, String filtreAboLdapValeur,
			String filtreAboPattern) {

		// Without an operator no filter was configured, so nothing is excluded.
		if (filtreAboOperateur != null) {

			if (null == filtreAboPattern)
				filtreAboPattern = "";

			if (filtreAboLdapValeur == null) {
				// si rechercher != xxx alors cas par défaut on ne filtre pas,
				// sinon si rechercher = xxx alors cas par défaut exclu
				if (filtreAboOperateur.equals("=")) {
					return true;
				} else {
					return false;
				}
			}

			// matches() tests the whole value, not a substring. With pattern "ventes.*", "=" keeps
			// "ventes-nord" and excludes "achats", and "!=" does the opposite. The pattern is
			// compiled for each entry, and an invalid one throws PatternSyntaxException, which is
			// not caught.
			Pattern pat = Pattern.compile(filtreAboPattern);
			Matcher mat = pat.matcher(filtreAboLdapValeur);

			boolean matches = mat.matches();
			if (filtreAboOperateur.equals("=")) {
				if (!matches) {
					// On ne veut pas pattern, on le filtre
					return true;
				}
			} else if (filtreAboOperateur.equals("!=")) {
				if (matches) {
					// On veut pattern mais pas cette valeur, on la filtre
					return true;
				}
			}

		}

		return false;
	}


	/**
	 * Ecrit le fichier annuaire avec les données filtrées
	 * 
	 * @param annuaireType
	 * @param sourceAcq
	 * @param donnees
	 * @param destination
	 */
	private void ecrireFichier(Annuairetype annuaireType, int sourceAcq, List<String> donnees, String destination) {
		// A local flag that hides the field, so a write failure never sets isConnexionEnErreur; it
		// only stops the success log line.
		boolean erreur = false;
		PrintWriter ecriture = null;
		String nomAnnuaire = a.Fission(annuaireType, sourceAcq);

		String encodage = annuaireType.getEncodage();

		// A missing encoding falls back to UTF8 silently; an unsupported one is logged first.
		if (encodage == null) {
			encodage = "UTF8";
		} else if (!Charset.isSupported(encodage)) {
			String msgEncodage = Light.Fission(
					"LOG_1013", encodage);
			String msgIdEncodage = "MSG_ID_EXPORT_FIC_ANNUAIRE";
			this.journal.creerJournal(msgEncodage, msgIdEncodage, this.journalApplication,
					Integer.valueOf(4));
			encodage = "UTF8";
		}

		File fichier = new File(destination + File.separatorChar + nomAnnuaire);

		try {
			// Creates the file or truncates an existing one; if that fails nothing is written and
			// the failure is logged at level 2.
			ecriture = new PrintWriter(fichier, encodage);

		} catch (Exception e) {
			this.journal.creerJournal(e.getMessage() + " <br/>" + fichier.getAbsolutePath() + "",
					"MSG_ID_EXPORT_FIC_ANNUAIRE", this.journalApplication, Integer.valueOf(2));
			erreur = true;
			e.printStackTrace();
		}

		if (ecriture != null) {

			try {

				Set<Annuaireselection> annuairesSelection = annuaireType.getAnnuaireselectionCollection();

				/* Ajoute de la premiere ligne */
				if (annuaireType.getPremiereligne().intValue() == 1) {
					int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
					int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());
					char separateur = (char) separateurASCII;
					char delimiteur = (char) delimiteurASCII;
					the csvFormater = new the(separateur, delimiteur);
					for (Annuaireselection annuaire : annuairesSelection) {
						csvFormater.Fission(annuaire.getChamp());
					}
					ecriture.println(csvFormater.Fission());
				}
				if (donnees != null) {
					for (String donnee : donnees) {
						ecriture.println(donnee);
					}
				}

			} catch (Exception e) {
				this.journal.creerJournal(e.getMessage() + " <br/>" + fichier.getAbsolutePath() + "",
						"MSG_ID_EXPORT_FIC_ANNUAIRE", this.journalApplication, Integer.valueOf(2));
				erreur = true;
				e.printStackTrace();
			} finally {
				// Runs even after a write failure, so the file handle is always released and
				// whatever was written stays on disk.
				ecriture.flush();
				ecriture.close();
			}
		}

		if (!erreur) {

			this.journal.creerJournal(Light.Fission("LOG_1014", fichier.getAbsolutePath(), annuaireType.getLibelle()),
					"MSG_ID_EXPORT_LDAP_OK", this.journalApplication, Integer.valueOf(4));
		}

	}


	/**
	 * Opens the context from the prepared environment and reports only success or failure; details
	 * go to the journal through creerContexte.
	 */
	public boolean connexion() {
		this.contexte = creerContexte(envLdap);
		if (this.contexte == null) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * Classe interne qui stocke un champ d'une entrée pendant le processus de filtre
	 * 
	 */
	private class StructureTemporaire implements Comparable {

		/** La position du champ dans le type d'annuaire */
		private int pos;
		/** Le nom du champ */
		private String champ;
		/** Sa valeur */
		private String valeur;


		/**
		 * @return the pos -
		 */
		public int getPos() {
			return pos;
		}


		/**
		 * @param pos
		 *            the pos to set
		 */
		public void setPos(int pos) {
			this.pos = pos;
		}


		/**
		 * @return the champ -
		 */
		public String getChamp() {
			return champ;
		}


		/**
		 * @param champ
		 *            the champ to set
		 */
		public void setChamp(String champ) {
			this.champ = champ;
		}


		/**
		 * @return the valeur -
		 */
		public String getValeur() {
			return valeur;
		}


		/**
		 * @param valeur
		 *            the valeur to set
		 */
		public void setValeur(String valeur) {
			this.valeur = valeur;
		}


		/**
		 * Orders fields by ascending pos, e.g. pos 3 against pos 1 gives 1; it compares rather
		 * than subtracts, so extreme values cannot overflow.
		 */
		public int comparerPos(StructureTemporaire o) {

			if (this.pos > o.pos) {
				return 1;
			} else if (this.pos < o.pos) {
				return -1;
			} else {
				return 0;
			}
		}


		/**
		 * Any object that is not a StructureTemporaire throws ClassCastException.
		 */
		@Override
		public int compareTo(Object o) {
			return comparerPos((StructureTemporaire) o);
		}

	}


	/**
	 * @return the protocole -
	 */
	public Protocoleai getProtocoleLdap() {
		return protocoleLdap;
	}


	/**
	 * @param protocoleLdap
	 *            the protocole to set
	 */
	public void setProtocoleLdap(Protocoleai protocoleLdap) {
		// Setting another protocol does not rebuild envLdap, so the next connection still uses the
		// settings read in the constructor.
		this.protocoleLdap = protocoleLdap;
	}


	@Override
	public boolean isConnexionEnErreur() {
		return this.erreur;
	}

	// **********Bloc connexion modem****************************
	private boolean isConnexionModem = false;


	/**
	 * Calls connecterModem until it succeeds or getEssai attempts are used up; with 3 attempts and
	 * success on the second, it makes 2 calls. A limit of 0 or less makes no attempt and returns
	 * false.
	 */
	private boolean tenterConnexionModem() {

		int essaiMax = protocoleLdap.getEssai();
		boolean connecter = false;
		int essai = 0;

		while (essai < essaiMax && !connecter) {
			System.out.println("Tentative cnx n\ufffd" + (essai));
			connecter = connecterModem(protocoleLdap.getConnexionppp());
			essai++;
		}

		return connecter;
	}


	private boolean connecterModem(String cnxModemNom) {

		String sourceLib = paraiLdap.getSourceacq().getLibelle();
		an.Fission(Light.Fission("MSG_CNX_PPP_EN_COURS", sourceLib),
				"MSG_ID_CNX_PPP");

		// A new instance on every attempt; if the factory returns null, result stays 0 and the
		// unknown-error branch logs it.
		cnxModem = CnxModemFactory.getInstanceCnxModem();
		int result = 0;

		if (cnxModem != null) {
			try {
				// An exception is logged here and result stays 0, so the unknown-error branch logs
				// a second message for the same attempt.
				result = cnxModem.connexion(cnxModemNom);
			} catch (Exception e) {
				e.printStackTrace();
				this.journal
						.creerJournal(Light.Fission("LOG_1016", sourceLib), "MSG_ID_CNX_PPP_ERR", this.journalApplication,
								Integer.valueOf(2), e);
			}
		}
		// Each result code gets its own console line and journal entry; -10 is logged at level 3
		// with the interface name, the other failures at level 2, and only 1 and -20 count as
		// connected.
		if (result == 1) {
			System.out.println("Connexion ppp \ufffdtablie");
			this.journal.creerJournal(Light.Fission("LOG_1015", sourceLib), "MSG_ID_CNX_PPP_OK", this.journalApplication,
					Integer.valueOf(4));
		} else if (result == -40) {
			System.out.println("Connexion ppp impossible");
			this.journal.creerJournal(Light.Fission("LOG_1016", sourceLib), "MSG_ID_CNX_PPP_ERR",
					this.journalApplication, Integer.valueOf(2));

		} else if (result == -20) {

			System.out.println("Connexion ppp d\ufffdja activ\ufffde");
			this.journal.creerJournal(Light.Fission("LOG_1017", sourceLib), "MSG_ID_CNX_PPP_OK", this.journalApplication,
					Integer.valueOf(4));

		} else if (result == -30) {
			System.out.println("Connexion ppp en cours de dialog");
			this.journal
					.creerJournal(Light.Fission("LOG_1106", sourceLib),
							"MSG_ID_CNX_PPP_ERR", this.journalApplication, Integer.valueOf(2));

		} else if (result == -10) {

			System.out.println("L'interface de connexion n'existe pas");
			this.journal.creerJournal(Light.Fission("LOG_1018", sourceLib, cnxModemNom),
					"MSG_ID_CNX_PPP_ERR", this.journalApplication, Integer.valueOf(3));

		} else {
			System.out.println("Connexion impossible, erreur inconnue");
			this.journal.creerJournal(Light.Fission("LOG_1019", sourceLib),
					"MSG_ID_CNX_PPP_ERR", this.journalApplication, Integer.valueOf(2));
		}

		// Connexion établie ou déjà active
		return (result == 1 || result == -20);
	}

}
