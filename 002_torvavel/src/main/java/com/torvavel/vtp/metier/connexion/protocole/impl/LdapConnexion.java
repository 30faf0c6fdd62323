/*
 * Exports LDAP directory entries into delimited text files, one file per configured directory
 * type. The constructor copies connection settings and up to three directory types (indexed 0 to
 * 2) from a Parai object and builds the JNDI environment. copierFichiersAnnuaire then brings up a
 * PPP modem link if one is named, opens the context, and searches every Ldapannuaire by its
 * primary object class. It maps attributes to output fields through Ldapattribut mappings, expands
 * child nodes into their own rows, applies the subscriber filter, normalises values and formats
 * CSV lines into donneesAnnuaireType. exporterFichier writes those lines out. The shared contexte,
 * erreur, organisation and site fields carry state between these steps, so the constructor must
 * run before the export.
 */
package com.torvavel.vtp.metier.connexion.protocole.impl;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Ldapannuaire;
import com.torvavel.vtp.metier.Ldapattribut;
import com.torvavel.vtp.metier.Ldapobjectclass;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.Raised.MetierUtils;
import com.torvavel.vtp.metier.Raised.JournalLogger;
import com.torvavel.vtp.metier.connexion.modem.CnxModemFactory;
import com.torvavel.vtp.metier.connexion.modem.ICnxModem;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ILdapService;
import com.torvavel.vtp.metier.util.CsvFormater;
import com.torvavel.vtp.metier.util.JournalUtil;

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

public class LdapConnexion implements IProtocoleConnexion
{
	/**
	 * Switches on console tracing in rechercher and the export loop; read from the
	 * "transparencePbx.ldap" property. Because it is static, the last constructor or connexion
	 * call to read it sets it for every instance.
	 */
	private static boolean TRANSPARENCE_PBX = false;
	/**
	 * Size of annuairesType and donneesAnnuaireType; an Annuairetype whose getModele() is outside
	 * 0..2 would index past the end of donneesAnnuaireType.
	 */
	private static final int NB_ANNUAIRE = 3;
	/**
	 * Also compared with Annuairetype.getModele() and with the modele argument of creerEntree and
	 * getDnLdapParCleUid.
	 */
	private static final int ANNUAIRE_INTERNE = 0;
	private static final int ANNUAIRE_EXTERNE = 1;
	private static final int ANNUAIRE_FRAIS = 2;

	private DirContext contexte;
	// auth
	private String url;
	/**
	 * Kept only by the no-argument constructor; both other setup paths overwrite it.
	 */
	private Integer port = 389;
	private String identifiant;
	private String mdp;
	/**
	 * Milliseconds once the constructor has converted it; used for both the read and the connect
	 * timeout.
	 */
	private Integer delaiConnexion;
	private Integer version;
	private ILdapService ldapService;
	private Annuairetype[] annuairesType = new Annuairetype[NB_ANNUAIRE];
	/**
	 * Appended last to every search base built by rechercher and to DNs built by
	 * getDnLdapParCleUid.
	 */
	private String baseDN = null;
	/**
	 * Overwritten from each Ldapannuaire just before its search, because rechercher reads this
	 * field rather than a parameter.
	 */
	private String organisation = null;
	private String site = null;
	// a ce stade contient uniquement les donnees selon option export [ modele ]
	private List<String>[] donneesAnnuaireType = new ArrayList[NB_ANNUAIRE];
	/**
	 * Built once at construction and reused by every later ouvrirContexte call.
	 */
	private Hashtable<String, String> envLdap = null;
	private IJournalService journal = null;
	private Protocoleai protocoleLdap = null;
	private Parai paraiLdap = null;
	private String journalApplication = null;

	/**
	 * Set on any connection, search or enumeration failure and never cleared in this class; when
	 * true the export writes no file and isConnexionEnErreur reports it.
	 */
	private boolean erreur = false;
	private ICnxModem cnxModem;
	/**
	 * True when a PPP connection name is configured; makes the export bring up the modem before
	 * opening LDAP.
	 */
	private boolean isConnexionModem = false;

	/**
	 * One output column of a row: field name, column position and value. Ordering by pos lets
	 * genererDonnees put the columns in configured order.
	 */
	private class StructureTemporaire implements Comparable
	{
		private int pos;
		private String champ;
		private String valeur;

		public StructureTemporaire()
		{
		}

		public int getPos()
		{
			return pos;
		}

		public void setPos(int pos)
		{
			this.pos = pos;
		}

		public String getChamp()
		{
			return champ;
		}

		public void setChamp(String champ)
		{
			this.champ = champ;
		}

		public String getValeur()
		{
			return valeur;
		}

		public void setValeur(String valeur)
		{
			this.valeur = valeur;
		}

		/**
		 * Uses explicit comparisons rather than subtraction. Equal positions return 0, so those
		 * columns keep the order in which the HashMap returned them, because Collections.sort is
		 * stable.
		 */
		public int comparerPos(StructureTemporaire o)
		{
			if (this.pos > o.pos)
				return 1;
			else if (this.pos < o.pos)
				return -1;
			else
				return 0;
		}

		@Override
		public int compareTo(Object o)
		{
			return comparerPos((StructureTemporaire) o);
		}
	}

	public static void main(String[] args) {
		Pattern pat = Pattern.compile("");
		Matcher mat = pat.matcher("");
		System.out.println(mat.find());
	}
	
	
	/**
	 * Stand-alone connection that ignores the Parai settings: it refreshes the PBX tracing flag,
	 * stores the credentials and opens a context with a fixed 10000 ms timeout and LDAP version 3.
	 */
	public DirContext connexion(String adresse, int port, String login, String pwd, String baseDn) {
		
		if (Configuration.instance != null) {
			try {
				String tpx = Configuration.instance.getProperty("transparencePbx.ldap");
				if("true".equals(tpx)) {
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

		// The timeout and protocol version are fixed here, unlike the constructor, which reads
		// both from the protocol configuration.
		envLdap = creerEnv(this.identifiant, this.mdp, this.url, this.port, 10000, 3);

		try {
			// On failure the method returns null and contexte keeps whatever value it had before.
			contexte = new InitialDirContext(envLdap);
		} catch (NamingException e1) {
			e1.printStackTrace();
			return null;
		}

		return this.contexte;
	}

	private void parcourirArbre(String dnPere) {
		try {

			NamingEnumeration dns = contexte.list(dnPere);

			while (dns.hasMoreElements()) {
				NameClassPair ncp = (NameClassPair) dns.next();
				String dnFils = ncp.getNameInNamespace();
				dnFils = dnFils.replace("\\", "\\\\");
				dnFils = dnFils.replace("/", "\\/");

				parcourirArbre(dnFils);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public LdapConnexion()
	{
	}

	/**
	 * Copies credentials, address, timeout, version, base DN and the three directory types from
	 * the Parai object, then builds the JNDI environment. No connection is opened here.
	 */
	public LdapConnexion(Parai parai, IJournalService journalService, String journalApplication, ILdapService ldapService)
	{
		if (Configuration.instance != null) {
			try {
				String tpx = Configuration.instance.getProperty("transparencePbx.ldap");
				if("true".equals(tpx)) {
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
		// ce timeout est utilise au niveau de la lecture tcpip et de la connexion
		this.delaiConnexion = protocoleLdap.getLdap().getTimeout();
		// The configured timeout is in seconds, for example 30 becomes 30000 ms; a null timeout
		// would throw NullPointerException when unboxed.
		this.delaiConnexion *= 1000; // en ms
		this.version = protocoleLdap.getLdap().getVersion();

		this.ldapService = ldapService;

		baseDN = this.protocoleLdap.getBasedn();
		// Any of these may be null; the export loop and the file writer skip null types.
		this.annuairesType[ANNUAIRE_INTERNE] = parai.getAnnuaireTypeInterne();
		this.annuairesType[ANNUAIRE_EXTERNE] = parai.getAnnuaireTypeExterne();
		this.annuairesType[ANNUAIRE_FRAIS] = parai.getAnnuaireTypeFrais();

		// Built with the converted timeout, so both JNDI timeouts are in milliseconds.
		this.envLdap = creerEnv(this.identifiant, this.mdp, this.url, this.port, this.delaiConnexion, this.version);

		//utiliser pour detecter d'une existance d'une connexion ppp
		isConnexionModem = protocoleLdap.getConnexionppp() != null && !protocoleLdap.getConnexionppp().trim().isEmpty();
	}

	/**
	 * Turns each collected entry map into one delimited line and stores the list under the type's
	 * modele, replacing any earlier list.
	 */
	private void genererDonnees(Annuairetype annuaireType, List<Map<String, StructureTemporaire>> entreeListe)
	{
		final String separateurCodeASCII = annuaireType.getSeparateur();
		// Separator and delimiter are stored as decimal character codes, e.g. "59" gives ';'. A
		// non-numeric code throws NumberFormatException, which the export loop catches, cleans up
		// after and rethrows.
		final char separateur = (char) Integer.parseInt(separateurCodeASCII);
		final char delimiteur = (char) Integer.parseInt(annuaireType.getDelimiteur());

		ArrayList<String> donneesListe = new ArrayList<String>();

		for (Map<String, StructureTemporaire> champsAbonnes : entreeListe)
		{
			// Sorted by StructureTemporaire.pos so the columns follow the configured positions and
			// not HashMap order.
			List<Map.Entry<String, StructureTemporaire>> cOrdonner = new ArrayList<Map.Entry<String, StructureTemporaire>>(champsAbonnes.entrySet());

			Collections.sort(cOrdonner, new Comparator()
			{
				public int comparerEntrees(Map.Entry<String, StructureTemporaire> e1, Map.Entry<String, StructureTemporaire> e2)
				{
					return e1.getValue().comparerPos(e2.getValue());
				}

				@Override
				public int compare(Object o, Object o1)
				{
					return comparerEntrees((Map.Entry) o, (Map.Entry) o1);
				}
			});

			CsvFormater csvFormater = new CsvFormater(separateur, delimiteur);

			for (java.util.Map.Entry<String, StructureTemporaire> champ : cOrdonner)
			{
				String valeur = champ.getValue().getValeur();

				// A field no LDAP attribute filled is still written, as an empty column, so every
				// line has one column per selection field.
				if (valeur == null)
					valeur = "";

				valeur = valeur.trim();

				// Line breaks are removed so that one entry always stays on one output line;
				// "\r\n" goes first so no lone "\r" is left from it.
				valeur = valeur.replace("\r\n", "");
				valeur = valeur.replace("\n", "");

				csvFormater.ajouterValeur(valeur);
			}

			donneesListe.add(csvFormater.getValeurs());
		}

		donneesAnnuaireType[annuaireType.getModele()] = donneesListe;
	}

	/**
	 * Runs over the whole accumulated list after each directory, so entries already normalised
	 * from an earlier directory are processed again. Name splitting is skipped unless both the
	 * "nom" and "prenom" keys are present.
	 */
	private void normaliserEntrees(List<Map<String, StructureTemporaire>> entreeListe, int decoupageSpecifiquePoste)
	{
		for (Map<String, StructureTemporaire> champsAbonnes : entreeListe)
		{
			StructureTemporaire champNom = champsAbonnes.get("nom");
			StructureTemporaire champPrenom = champsAbonnes.get("prenom");
			String valueNom = (champNom != null && champPrenom != null) ? champNom.getValeur() : null;
			String valuePrenom = (champNom != null && champPrenom != null) ? champPrenom.getValeur() : null;

			// A comma in nom is read as "name, first name": "Dupont, Jean" gives nom "Dupont" and
			// prenom "Jean". Values that split into other than two parts, such as "Dupont," or "A,
			// B, C", are left unchanged.
			if (valueNom != null && valueNom.indexOf(",") != -1)
			{
				String[] values = valueNom.split(",");

				if (values.length == 2)
				{
					String nom = values[0].trim();
					String prenom = values[1].trim();

					champNom.setValeur(nom);
					champPrenom.setValeur(prenom);
				}
			}
			else if (valuePrenom != null && valuePrenom.indexOf(",") != -1)
			{
				String[] values = valuePrenom.split(",");

				if (values.length == 2)
				{
					String prenom = values[0].trim();
					String nom = values[1].trim();

					champNom.setValeur(nom);
					champPrenom.setValeur(prenom);
				}
			}

			// Keeps only the last N characters of poste after dots and spaces are removed: with
			// N=4, "01.23.45" becomes "012345" and then "2345". If N is not less than the stripped
			// length, the original value stays, e.g. "12.34" with N=4.
			if (decoupageSpecifiquePoste != -1)
			{
				StructureTemporaire champPoste = champsAbonnes.get("poste");
				String valuePoste = (champPoste != null) ? champPoste.getValeur() : null;

				if (valuePoste != null)
				{
					String poste = valuePoste;
					poste = poste.replace(".", "");
					poste = poste.replace(" ", "");
					int posteLength = poste.length();

					if (decoupageSpecifiquePoste < posteLength)
					{
						int indexDecoupage = posteLength - decoupageSpecifiquePoste;
						poste = poste.substring(indexDecoupage);
						champPoste.setValeur(poste);
					}
				}
			}

			StructureTemporaire champGsm1 = champsAbonnes.get("gsm1");
			StructureTemporaire champGsm2 = champsAbonnes.get("gsm2");
			StructureTemporaire champGsm3 = champsAbonnes.get("gsm3");

			if (champGsm1 != null)
			{
				String valGsm1 = champGsm1.getValeur();
				if (valGsm1 != null)
				{
					// Keeps digits and '+' only, e.g. "+33 (0)6 12" becomes "+330612".
					valGsm1 = valGsm1.replaceAll("[^0-9+]","");
					champGsm1.setValeur(valGsm1);
				}
			}

			if (champGsm2 != null)
			{
				String valGsm2 = champGsm2.getValeur();
				if (valGsm2 != null)
				{
					valGsm2 = valGsm2.replaceAll("[^0-9+]","");
					champGsm2.setValeur(valGsm2);
				}
			}

			if (champGsm3 != null)
			{
				String valGsm3 = champGsm3.getValeur();
				if (valGsm3 != null)
				{
					valGsm3 = valGsm3.replaceAll("[^0-9+]","");
					champGsm3.setValeur(valGsm3);
				}
			}
			
		}
	}

	/**
	 * Builds a fresh row map with one StructureTemporaire per selection field, keyed by field
	 * name, so a later field with the same name replaces an earlier one. Other fields start with a
	 * null value until an attribute fills them.
	 */
	private Map<String, StructureTemporaire> creerEntree(Set<Annuaireselection> annuaireSelectionListe, int modele, Ldapannuaire ldapAnnuaire)
	{
		Map<String, StructureTemporaire> nouvelleEntree = new HashMap<String, StructureTemporaire>();

		for (Annuaireselection as : annuaireSelectionListe)
		{
			StructureTemporaire st = new StructureTemporaire();
			st.setChamp(as.getChamp());
			st.setPos(as.getPos().intValue());

			// External rows preset idniv1, and internal rows preset idniv1 and idniv2, to the
			// directory's libelle. A "hierarchie" attribute read later may overwrite these.
			if (modele == ANNUAIRE_EXTERNE && (as.getChamp().equals("idniv1")))
			{
				st.setValeur(ldapAnnuaire.getLibelle());
			}
			else if (modele == ANNUAIRE_INTERNE && (as.getChamp().equals("idniv1") || as.getChamp().equals("idniv2")))
			{
				st.setValeur(ldapAnnuaire.getLibelle());
			}

			nouvelleEntree.put(as.getChamp(), st);
		}

		return nouvelleEntree;
	}

	private void traitementVide()
	{
	}

	/**
	 * Builds the search base as ou, site, organisation and then the base DN, skipping any empty
	 * parts. Returns null and sets the error flag if the search fails; the caller treats that as
	 * no results.
	 */
	private NamingEnumeration rechercher(String filtreObjectClass, String ou, boolean profondeur)
	{
		// Returns null, as documented, and the caller's loop treats that as no results.
		NamingEnumeration dnLdapListe = null;
		StringBuilder cheminConnexionLdap = new StringBuilder();
		SearchControls contraintes = new SearchControls();
		if (TRANSPARENCE_PBX)
		{
			System.out.println(">>>>>>>>>>>>>> profondeur="+profondeur);
			long nblimit = contraintes.getCountLimit();
			System.out.println("************************ COUNT-LIMIT : [ "+nblimit+" ]*********************** ");
		}		
		
		// SUBTREE_SCOPE returns every matching descendant of the base; ONELEVEL_SCOPE returns only
		// its direct children.
		if (profondeur)
			contraintes.setSearchScope(SearchControls.SUBTREE_SCOPE);
		else
			contraintes.setSearchScope(SearchControls.ONELEVEL_SCOPE);

		// Example: ou "ou=people", empty site, organisation "o=org" and baseDN "dc=x" give the
		// base "ou=people,o=org,dc=x".
		if (ou != null && !ou.trim().equals(""))
		{
			cheminConnexionLdap.append(ou);
			cheminConnexionLdap.append(",");
		}
		if (site != null && !site.trim().equals(""))
		{
			cheminConnexionLdap.append(site);
			cheminConnexionLdap.append(",");
		}
		if (organisation != null && !organisation.trim().equals(""))
		{
			cheminConnexionLdap.append(organisation);
			cheminConnexionLdap.append(",");
		}
		cheminConnexionLdap.append(baseDN);

		// Example: a primary class "person" gives the filter "objectClass=person".
		StringBuilder objectClassFiltre = new StringBuilder("objectClass=");
		objectClassFiltre.append(filtreObjectClass);
		if (TRANSPARENCE_PBX)
		{
			String msg = "Recuperation arbre ldap , cheminConnexionLdap="+cheminConnexionLdap.toString();
			System.out.println(">>>>>>>>>"+msg);
		}
		try
		{
			// The search runs with default SearchControls, so no attributes are restricted and no
			// result count limit is set.
			dnLdapListe = contexte.search(cheminConnexionLdap.toString(), objectClassFiltre.toString(), contraintes);
		}
		catch (NamingException e)
		{
			erreur = true;
			String msg = JournalUtil.getInfo("LOG_1008", cheminConnexionLdap.toString(), e.getMessage());
			journal.creerJournal(msg, "MSG_ID_ERR_CNX_LDAP", journalApplication, Integer.valueOf(2));
			e.printStackTrace();
		}

		return dnLdapListe;
	}

	/**
	 * Subtree search from the given DN with a caller-supplied filter. Returns null on failure
	 * without setting the error flag or writing a journal entry.
	 */
	public NamingEnumeration getLdapObject(String dnLdap, String filtre){
		
	    SearchControls contraintes = new SearchControls();
	    contraintes.setSearchScope(SearchControls.SUBTREE_SCOPE);
	    
	    try {
			NamingEnumeration ldapElementListe = contexte.search(dnLdap, filtre, contraintes);
			return ldapElementListe;
		} catch (NamingException e) {
			e.printStackTrace();
		}
	    
	    return null;
	}

	/**
	 * Recuperation du DN via la cle UID, valeur unique dans le fichier pointé par l'annuaire
	 * 
	 * @param cleuid : cle de recherche UID
	 * @param annuaire : annuaire ldap contenant le chemin
	 * @param modele : modele de l'annuaire (interne, externe, frais)
	 */
	public String getDnLdapParCleUid(String cleuid, Ldapannuaire annuaire, int modele)
	{
		// Joins the key, the unit for the modele, the site, the organisation and the base DN with
		// commas, skipping empty parts. Example: "uid=42", "ou=int", empty site, "o=org", "dc=x"
		// give "uid=42,ou=int,o=org,dc=x".
		StringBuilder dnLdap = new StringBuilder();

		SearchControls contraintes = new SearchControls();
		contraintes.setSearchScope(SearchControls.SUBTREE_SCOPE);

		String ou = null;
		// Cases 0 to 2 match the three directory constants; any other value leaves ou null, so no
		// unit segment is added.
		switch (modele)
		{
			case 0:
				ou = annuaire.getUniteorginterne();
			break;
			case 1:
				ou = annuaire.getUniteorgexterne();
			break;
			case 2:
				ou = annuaire.getUniteorgchambre();
			break;
			default:
			break;
		}

		// Uses the given directory's own organisation and site, not the fields that the export
		// loop sets.
		String organisation = annuaire.getOrganisation();
		String site = annuaire.getSite();

		if (cleuid != null && !cleuid.trim().isEmpty())
		{
			dnLdap.append(cleuid);
		}

		if (ou != null && !ou.trim().isEmpty())
		{
			dnLdap.append(",");
			dnLdap.append(ou);
		}

		if (site != null && !site.trim().equals(""))
		{
			dnLdap.append(",");
			dnLdap.append(site);
		}

		if (organisation != null && !organisation.trim().equals(""))
		{
			dnLdap.append(",");
			dnLdap.append(organisation);
		}

		if (baseDN != null && !baseDN.trim().isEmpty())
		{
			dnLdap.append(",");
			dnLdap.append(this.baseDN);
		}

		return dnLdap.toString();
	}

	private Hashtable<String, String> creerEnv(String identifiant, String mdp, String url, Integer port, Integer delaiConnexion, Integer version)
	{
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.ldap.version", version.toString());
		env.put(Context.REFERRAL, "ignore");
		env.put(Context.PROVIDER_URL, "ldap://" + url + ":" + port);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, identifiant);
		env.put(Context.SECURITY_CREDENTIALS, mdp);
		// Both the read timeout and the connect timeout take the same value, in milliseconds.
		env.put("com.sun.jndi.ldap.read.timeout", delaiConnexion.toString());
		env.put("com.sun.jndi.ldap.connect.timeout", delaiConnexion.toString());

		return env;
	}

	/**
	 * Opens a context and journals the outcome. Returns null on any exception, and leaves it to
	 * the caller to store the result in contexte.
	 */
	private DirContext ouvrirContexte(Hashtable<String, String> env)
	{
		DirContext ctx = null;

		try
		{
			ctx = new InitialDirContext(env);
			journal.creerJournal(JournalUtil.getInfo("LOG_1009", this.protocoleLdap.getAdresse()), "MSG_ID_CNX_LDAP", journalApplication, Integer.valueOf(4));
		}
		catch (NamingException e)
		{
			e.printStackTrace();
			journal.creerJournal(JournalUtil.getInfo("LOG_1010", this.protocoleLdap.getAdresse(), e.getMessage()), "MSG_ID_CNX_LDAP", journalApplication, Integer.valueOf(2));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			journal.creerJournal(JournalUtil.getInfo("LOG_1010", this.protocoleLdap.getAdresse(), e.getMessage()), "MSG_ID_CNX_LDAP", journalApplication, Integer.valueOf(2));
		}

		return ctx;
	}

	public void deconnexion()
	{
		fermerContexte();
	}

	/**
	 * Closes the current context if there is one. The field is not reset afterwards, so a second
	 * call closes the same object again and writes another journal entry.
	 */
	private void fermerContexte()
	{
		try
		{
			if (this.contexte != null)
			{
				this.contexte.close();
				journal.creerJournal(JournalUtil.getInfo("LOG_1009", this.protocoleLdap.getAdresse()), "MSG_ID_DCNX_LDAP", journalApplication, Integer.valueOf(4));
			}
		}
		catch (NamingException e)
		{
			e.printStackTrace();
			journal.creerJournal(JournalUtil.getInfo("LOG_1011", this.protocoleLdap.getAdresse(), e.getMessage()), "MSG_ID_DCNX_LDAP", journalApplication, Integer.valueOf(2));
		}
	}

	/**
	 * Runs the export in stages: optional modem link, context opening, entry collection for each
	 * type, then one file per type. Any failure before the files are written sets erreur, closes
	 * what was opened and writes nothing.
	 */
	@Override
	public void copierFichiersAnnuaire(String repCopie)
	{
		journal.creerJournal(paraiLdap.getSourceacq().getLibelle(), "MSG_ID_DEB_EXPORT_LDAP", journalApplication, Integer.valueOf(4));
		// The modem must be up before LDAP is reached, so a failed modem connection ends the
		// export before any context is opened.
		if (isConnexionModem) {
			boolean isModemConnecter = tenterConnexionModem();
			
			if (!isModemConnecter) {
				erreur = true;
				return;
			}
		}
		
		contexte = ouvrirContexte(envLdap);

		if (contexte == null)
		{
			erreur = true;
			if (cnxModem != null) {
				cnxModem.deconnexion();
			}
			return;
		}
		
		

		// A RuntimeException, such as a bad separator code or regex, closes the context and the
		// modem and is then rethrown to the caller.
		try {
		// Types are processed in array order: internal, external, then the third; null types are
		// skipped.
		for (Annuairetype annuaireType : annuairesType)
		{
			if (annuaireType != null)
			{
				// One list per type collects the entries of every configured directory, so a
				// type's file merges all directories.
				List<Map<String, StructureTemporaire>> entreeListe = new ArrayList<Map<String, StructureTemporaire>>();
				for (Ldapannuaire ldapAnnuaire : this.protocoleLdap.getLdap().getLdapannuaireCollection())
				{
					int modele = annuaireType.getModele();
					int idLdapAnnuaire = ldapAnnuaire.getCompteur().intValue();

					// listing attribut de selection de l'annuaire
					Set<Annuaireselection> annuaireSelectionListe = annuaireType.getAnnuaireselectionCollection();
					List<Ldapattribut> ldapAttributListe = ldapService.getLdapAttributParModeleEtIdLdapAnnuaire(modele, idLdapAnnuaire);

					// A type without selection fields gets no entries, and its data slot ends up
					// null.
					if (annuaireSelectionListe != null && annuaireSelectionListe.size() > 0)
					{
						Ldapobjectclass objectClassPrimaire = ldapService.getLdapObjectClassParModeleEtLdapAnnuaire(modele, idLdapAnnuaire);
						String objectClassPrimaireLibelle = objectClassPrimaire.getLibelle();
						// Always true here, so every export search covers the whole subtree.
						boolean profondeur = true;
						String uoAnnuaire = null;
						switch (modele)
						{
							case ANNUAIRE_INTERNE:
								uoAnnuaire = ldapAnnuaire.getUniteorginterne();
							break;
							case ANNUAIRE_EXTERNE:
								uoAnnuaire = ldapAnnuaire.getUniteorgexterne();
							break;
							case ANNUAIRE_FRAIS:
								uoAnnuaire = ldapAnnuaire.getUniteorgchambre();
							break;
							default:
							break;
						}

						// An empty unit makes rechercher add no ou segment, so the search starts
						// at site, organisation or base DN.
						if (uoAnnuaire == null)
							uoAnnuaire = "";

						// Must be set before rechercher, which reads these fields to build the
						// search base.
						organisation = ldapAnnuaire.getOrganisation();
						site = ldapAnnuaire.getSite();

						Map<String, Ldapattribut> mLdapattributPrimaire = new HashMap<String, Ldapattribut>();
						// -1 means no truncation of poste; a "poste" mapping with a numeric suffix
						// sets this, and the last one read wins.
						int decoupageSpecifiquePoste = -1;
						String filtreAboChampLdap = "";
						String filtreAboOperateur = null;
						String filtreAboPattern = "";

						// Builds the map from LDAP attribute name to mapping, skipping blank
						// names. A second mapping for the same attribute replaces the first.
						for (Ldapattribut lp : ldapAttributListe)
						{
							String champLdap = lp.getChampldap();
							String champVtp = lp.getChampvtp();
							boolean ajouterChamp = true;

							if (champLdap != null && !champLdap.trim().equals(""))
							{
								// A poste mapping such as "telephoneNumber,4" reads
								// telephoneNumber and keeps its last 4 characters. With more than
								// one comma, only the part before the first comma is used and no
								// truncation is set.
								if (champVtp.equals("poste"))
								{
									int decoupageChamp = champLdap.indexOf(",");
									if (decoupageChamp != -1)
									{
										String[] values = champLdap.split(",");
										if (values.length == 2)
										{
											champLdap = values[0];
											decoupageSpecifiquePoste = Integer.parseInt(values[1]);
										}
										else
											champLdap = champLdap.substring(0, decoupageChamp);
									}
								}
								else if (champVtp.equals("filtre-abonne"))
								{
									// "!=" is tried first because splitting "type!=ext" on "="
									// would also give two parts, "type!" and "ext", and read the
									// wrong operator.
									String[] filtres = {"!=", "="};

									for (String filtre : filtres)
									{
										String[] values = champLdap.split(filtre);

										if (values != null && values.length== 2)
										{
											filtreAboChampLdap = values[0];
											filtreAboOperateur = filtre;
											filtreAboPattern = values[1];
											// A recognised filter entry is not an attribute
											// mapping. If neither operator splits the text into
											// exactly two parts, the whole text is kept as an
											// attribute key.
											ajouterChamp = false;
											break;
										}
									}
								}

								if (ajouterChamp)
									mLdapattributPrimaire.put(champLdap, lp);
							}
						}

						if (uoAnnuaire != null)
						{
							NamingEnumeration racine = rechercher(objectClassPrimaireLibelle, uoAnnuaire, profondeur);

							try
							{
								// A null result, from a failed search, skips the loop; erreur is
								// already set, so no file will be written.
								while (racine != null && racine.hasMore())
								{
									if (TRANSPARENCE_PBX)
									{
										String msg = "********************** DEBUT NOEUD *******************";
										System.out.println("" + msg );
									}
									
									
									SearchResult entree = (SearchResult) racine.next();

									Attributes attributs = entree.getAttributes();
									NamingEnumeration attributsEnum = attributs.getAll();

									// A fresh row per search result, preset as creerEntree
									// describes.
									Map<String, StructureTemporaire> nouvelleEntree = creerEntree(annuaireSelectionListe, modele, ldapAnnuaire);
									String filtreAboLdapValeur = null;

									while (attributsEnum.hasMore())
									{
										Attribute attribut = (Attribute) attributsEnum.next();
										
										if (attribut == null) continue; 
										
										
										if (TRANSPARENCE_PBX)
										{
											String msg = "Attribut ID="+attribut.getID();
											System.out.println("\t"+ msg );
										}
										
										String valeurLdap = "";
										try
										{
											// Attribute.get() returns only the first value.
											// Non-String values, such as binary attributes, raise
											// ClassCastException and are skipped.
											valeurLdap = (String)attribut.get();
										}
										catch(Throwable e)
										{
											if (e instanceof ClassCastException) 
											{
												continue;
											}
											else
											{
												e.printStackTrace();
												continue;
											}
										}
										
										if (TRANSPARENCE_PBX)
										{
											String msg = "Attribut valeur="+valeurLdap;
											System.out.println("\t"+ msg);
										}										
										
										String champLdap = attribut.getID();
										
										// Lookup is by exact, case-sensitive attribute ID, so the
										// mapping must use the same spelling as the server
										// returns.
										Ldapattribut ldapAttr = mLdapattributPrimaire.get(champLdap);

										if (ldapAttr != null)
										{
											String champVtp = ldapAttr.getChampvtp();
											
											if ("hierarchie".equals(champVtp))
											{
												// Splits a path into levels idniv1, idniv2 and so
												// on: "A/B/C" fills idniv1 "A", idniv2 "B" and
												// idniv3 "C". Levels without a selection field are
												// ignored.
												String[] niveauxValeurs = valeurLdap.split("/");

												// A single-level internal value fills both idniv1
												// and idniv2 with the same text.
												if (modele == ANNUAIRE_INTERNE && niveauxValeurs.length == 1)
												{
													StructureTemporaire stNiveaux1 = nouvelleEntree.get("idniv1");
													if (stNiveaux1 != null)
														stNiveaux1.setValeur(niveauxValeurs[0]);

													StructureTemporaire stNiveaux2 = nouvelleEntree.get("idniv2");
													if (stNiveaux2 != null)
														stNiveaux2.setValeur(niveauxValeurs[0]);
												}
												else
												{
													for (int niv = 0; niv < niveauxValeurs.length; niv++)
													{
														StructureTemporaire stNiveaux = nouvelleEntree.get("idniv" + (niv + 1));
														if (stNiveaux != null)
															stNiveaux.setValeur(niveauxValeurs[niv]);
													}
												}
											}
											else
											{
												// Only fields chosen in the selection receive
												// values; other mapped attributes are dropped.
												if(nouvelleEntree.get(champVtp) != null) {	
													nouvelleEntree.get(champVtp).setValeur(valeurLdap);
												}
											}
										}

										// The filter attribute is captured even when it has no
										// mapping of its own.
										if (filtreAboChampLdap.equals(champLdap))
											filtreAboLdapValeur = valeurLdap;
									}

									// echappement des caracteres speciaux pour JNDI
									String nomNoeud = entree.getNameInNamespace();
									// Backslashes are doubled before slashes are escaped; the
									// reverse order would double the backslashes that the slash
									// escaping adds.
									nomNoeud = nomNoeud.replace("\\", "\\\\");
									nomNoeud = nomNoeud.replace("/", "\\/");
									NamingEnumeration<NameClassPair> filsListe = null;
									try
									{
										// If listing fails, filsListe stays null and the node is
										// handled as a leaf, so its own row is still considered.
										filsListe = contexte.list(nomNoeud);
									}
									catch (NamingException e)
									{
										e.printStackTrace();
										journal.creerJournal(JournalUtil.getInfo("LOG_1012", nomNoeud), "MSG_ID_ERR_NOEUD_LDAP", journalApplication, Integer.valueOf(2), e.getCause());
									}

									// A node with children produces one row per child instead of a
									// row for itself.
									if (filsListe != null && filsListe.hasMoreElements())
									{
										while (filsListe.hasMore())
										{
											// une ligne par fils, initialisee avec une copie des valeurs du noeud
											Map<String, StructureTemporaire> nouvelleEntreeFilsMap = new HashMap<String, StructureTemporaire>();
											// Copies every StructureTemporaire so that each child
											// row can be changed without affecting the parent row
											// or its siblings.
											Collection<StructureTemporaire> valeursNouvelleEntree = nouvelleEntree.values();

											for (StructureTemporaire st : valeursNouvelleEntree)
											{
												StructureTemporaire stNew = new StructureTemporaire();
												stNew.setChamp(st.getChamp());
												stNew.setPos(st.getPos());
												stNew.setValeur(st.getValeur());
												nouvelleEntreeFilsMap.put(stNew.getChamp(), stNew);
											}

											NameClassPair fils = filsListe.next();
											String filsNameInNamespece = fils.getNameInNamespace();
											filsNameInNamespece = filsNameInNamespece.replace("\\", "\\\\");
											filsNameInNamespece = filsNameInNamespece.replace("/", "\\/");

											Attributes attrsFils = null;
											try
											{
												// If the child's attributes cannot be read,
												// attrsFils stays null and that child yields no row.
												attrsFils = contexte.getAttributes(filsNameInNamespece);
											}
											catch (NamingException e)
											{
												e.printStackTrace();
												journal.creerJournal(JournalUtil.getInfo("LOG_1012", filsNameInNamespece), "MSG_ID_ERR_NOEUD_LDAP", journalApplication, Integer.valueOf(2), e.getCause());
											}

											if (attrsFils != null)
											{
												Attribute objectClass = attrsFils.get("objectClass");
												if (objectClass != null)
												{
													// Only the first objectClass value is used to find
													// the child's mapping class.
													String attributObjectClassLibelle = (String) objectClass.get();

													Ldapobjectclass ldapObjectClassFils = ldapService.getLdapObjectClassParLibelleEtLdapAnnuaire(attributObjectClassLibelle, idLdapAnnuaire, 3);

													if (ldapObjectClassFils != null)
													{
														// The child's attributes are mapped with the
														// attribute list of the child class's own modele.
														List<Ldapattribut> ldapAttributFils = ldapService.getLdapAttributParModeleEtIdLdapAnnuaire(ldapObjectClassFils.getModele(), idLdapAnnuaire);
														Map<String, Ldapattribut> mLdapAttributFils = new HashMap<String, Ldapattribut>();

														for (Ldapattribut ldapAttrFils : ldapAttributFils)
															mLdapAttributFils.put(ldapAttrFils.getChampldap(), ldapAttrFils);

														NamingEnumeration attrElement = attrsFils.getAll();

														while (attrElement.hasMoreElements())
														{
															Attribute attrFils = (Attribute) attrElement.next();
															String champLdapFils = attrFils.getID();
															Object valeurObjFils = attrFils.get();
															// Non-String values are skipped; a null value passes
															// and clears the field it maps to.
															if (valeurObjFils != null && !(valeurObjFils instanceof String))
																continue;
															String valeurLdapFils = (String) valeurObjFils;

															Ldapattribut attrLdapFils = mLdapAttributFils.get(champLdapFils);

															if (attrLdapFils != null)
															{
																String champVtpFils = attrLdapFils.getChampvtp();
																// Child values overwrite the values copied from the
																// parent for the same field.
																if (champVtpFils != null && nouvelleEntreeFilsMap.get(champVtpFils) != null)
																{
																	nouvelleEntreeFilsMap.get(champVtpFils).setValeur(valeurLdapFils);
																}
															}
														}
													}
												}

												// The filter is checked against the parent node's
												// attribute value, not the child's. A child with no
												// objectClass is still added with the parent's
												// values.
												if (!estExclu(filtreAboOperateur, filtreAboLdapValeur, filtreAboPattern))
												{
													entreeListe.add(nouvelleEntreeFilsMap);
												}
											}
										}
									}
									else
									{
										if (!estExclu(filtreAboOperateur, filtreAboLdapValeur, filtreAboPattern))
										{
											entreeListe.add(nouvelleEntree);
										}
									}
									if (TRANSPARENCE_PBX)
									{
										String msg = "********************** FIN NOEUD *******************";
										System.out.println("" + msg );
									}									
									
								}

								normaliserEntrees(entreeListe, decoupageSpecifiquePoste);
							}
							catch (NamingException e)
							{
								e.printStackTrace();
								erreur = true;
								journal.creerJournal(JournalUtil.getInfo("LOG_1008", uoAnnuaire, e.getMessage()), "MSG_ID_ERR_CNX_LDAP", journalApplication, Integer.valueOf(2));
								fermerContexte();
								if (cnxModem != null)
									cnxModem.deconnexion();
								return;
							}
						}
					}
				}

				// entreeListe is never null here; an empty list leaves the type's data slot null.
				if (entreeListe != null && entreeListe.size() > 0)
					genererDonnees(annuaireType, entreeListe);
				else
					donneesAnnuaireType[annuaireType.getModele()] = null;
			}
		}

		} catch (RuntimeException e) {
			erreur = true;
			fermerContexte();
			if (cnxModem != null) {
				cnxModem.deconnexion();
			}
			throw e;
		}

		// The context is closed before the files are written, since writing needs no LDAP access.
		fermerContexte();
		// A failed search leaves the entries partial: no file is written, as on a read error.
		if (erreur) {
			if (cnxModem != null)
				cnxModem.deconnexion();
			return;
		}

		// The acquisition source number goes into the file name built by
		// MetierUtils.buildFileName.
		int sourceAcq = this.paraiLdap.getSourceacq().getSourceacq();
		// Each non-null type gets a file even when its data is null, in which case only the
		// header, if enabled, is written.
		for (Annuairetype annuaireType : annuairesType)
		{
			if (annuaireType != null)
				exporterFichier(annuaireType, sourceAcq, donneesAnnuaireType[annuaireType.getModele()], repCopie);
		}
		
		// cnxModem was set by a successful connecterModem call, because the export returned early
		// otherwise.
		if (isConnexionModem) {
			System.out.println("D\ufffdconnexion modem");	
			cnxModem.deconnexion();
		}
		journal.creerJournal(paraiLdap.getSourceacq().getLibelle(), "MSG_ID_FIN_EXPORT_LDAP", journalApplication, Integer.valueOf(4));
	}

	/**
	 * Each pair is {attribute, value}, and every attribute is replaced. Values are re-encoded with
	 * the given charset and then decoded with the same charset.
	 */
	public void modifierAttributs(String dnLdap, String[][] tAttrs, String encodage) throws NamingException
	{
		// One REPLACE_ATTRIBUTE item per pair, all sent to the server in a single modifyAttributes
		// request.
		ModificationItem[] attrs = new ModificationItem[tAttrs.length];

		for (int i = 0; i < tAttrs.length; i++)
		{
			String valeur = tAttrs[i][1];

			try
			{
				// If the encoding is not supported, the original value is used unchanged.
				valeur = new String(valeur.getBytes(encodage), encodage);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			Attribute attr = new BasicAttribute(tAttrs[i][0], valeur);
			attrs[i] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
		}

		// Needs an open contexte, from connexion() or setContexte; the NamingException is passed
		// to the caller.
		this.contexte.modifyAttributes(dnLdap, attrs);
	}

	/* GETTER / SETTER */
	public DirContext getContexte()
	{
		return contexte;
	}

	public void setContexte(DirContext contexte)
	{
		this.contexte = contexte;
	}

	/**
	 * Returns true when the row must be dropped. Without an operator nothing is excluded.
	 */
	private boolean estExclu(String filtreAboOperateur, String filtreAboLdapValeur, String filtreAboPattern)
	{
		if (filtreAboOperateur != null)
		{
			if (filtreAboPattern == null) filtreAboPattern = "";
			// The filter attribute is missing from the entry: "=" drops the row and "!=" keeps it.
			if (filtreAboLdapValeur == null)
			{
				if (filtreAboOperateur.equals("="))
					return true;
				else
					return false;
			}
			
			// matches() tests the whole value. For pattern "ext.*" and value "externe", "=" keeps
			// the row and "!=" drops it. An invalid pattern throws PatternSyntaxException, which
			// the export loop rethrows.
			Pattern pat = Pattern.compile(filtreAboPattern);
			Matcher mat = pat.matcher(filtreAboLdapValeur);

			boolean matches = mat.matches();

			if (filtreAboOperateur.equals("="))
			{
				if (!matches)
					return true;
			}
			else if (filtreAboOperateur.equals("!="))
			{
				if (matches)
					return true;
			}
		}

		return false;
	}	
	
	/**
	 * Writes one type's file into the destination folder. Failures are journaled, and a success
	 * entry is written only when no step failed.
	 */
	private void exporterFichier(Annuairetype annuaireType, int sourceAcq, List<String> donnees, String destination)
	{
		// Local flag; errors while writing do not set the instance's erreur field.
		boolean erreur = false;
		PrintWriter ecriture = null;
		String nomAnnuaire = MetierUtils.buildFileName(annuaireType, sourceAcq);
		String encodage = annuaireType.getEncodage();
		
		// A null or unsupported encoding falls back to "UTF8", which Java accepts as an alias of
		// UTF-8; only the unsupported case is journaled.
		if (encodage == null){
			encodage = "UTF8";
		}else if (!Charset.isSupported(encodage))
		{
			String msgEncodage = JournalUtil.getInfo("LOG_1013", encodage);
			String msgIdEncodage = "MSG_ID_EXPORT_FIC_ANNUAIRE";
			
			journal.creerJournal(msgEncodage, msgIdEncodage, journalApplication, Integer.valueOf(4));
			encodage = "UTF8";
		}
		File fichier = new File(destination + File.separatorChar + nomAnnuaire);

		try{
			// Creates the file or truncates an existing one in the chosen encoding.
			ecriture = new PrintWriter(fichier, encodage);
		}catch(Exception e){
			journal.creerJournal(e.getMessage() + " <br/>" + fichier.getAbsolutePath() + "", "MSG_ID_EXPORT_FIC_ANNUAIRE", journalApplication, Integer.valueOf(2));
			erreur = true;
			e.printStackTrace();
		}

		try
		{
			Set<Annuaireselection> annuairesSelection = annuaireType.getAnnuaireselectionCollection();

			// A header line is written only when premiereligne is 1; it lists each selection field
			// name in the iteration order of the collection.
			if (annuaireType.getPremiereligne().intValue() == 1)
			{
				int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
				int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());
				char separateur = (char)separateurASCII;
				char delimiteur = (char)delimiteurASCII;
				CsvFormater csvFormater = new CsvFormater(separateur, delimiteur);

				for (Annuaireselection annuaire : annuairesSelection)
				{
					csvFormater.ajouterValeur(annuaire.getChamp());
				}

				ecriture.println(csvFormater.getValeurs());
			}

			if (donnees != null)
			{
				for (String donnee : donnees)
				{
					// Each line was already formatted and cleaned by genererDonnees.
					ecriture.println(donnee);
				}
			}
		}
		catch (Exception e)
		{
			journal.creerJournal(e.getMessage() + " <br/>" + fichier.getAbsolutePath() + "", "MSG_ID_EXPORT_FIC_ANNUAIRE", journalApplication, Integer.valueOf(2));
			erreur = true;

			e.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the file even when a write fails.
			if (ecriture != null)
			{
				ecriture.flush();
				ecriture.close();
			}
		}

		if (!erreur)
			journal.creerJournal(JournalUtil.getInfo("LOG_1014", fichier.getAbsolutePath(), annuaireType.getLibelle()), "MSG_ID_EXPORT_LDAP_OK", journalApplication, Integer.valueOf(4));
	}

	/**
	 * Opens the context from the environment built by the constructor and keeps it open until
	 * deconnexion; returns false on failure.
	 */
	public boolean connexion()
	{
		contexte = ouvrirContexte(envLdap);

		if (contexte == null)
		{
			return false;
		}

		return true;
	}

	public Protocoleai getProtocoleLdap() {
		return protocoleLdap;
	}

	public void setProtocoleLdap(Protocoleai protocoleLdap) {
		this.protocoleLdap = protocoleLdap;
	}

	@Override
	public boolean isConnexionEnErreur() {
		return erreur;
	}

	/**
	 * Calls connecterModem up to getEssai() times, stopping at the first success; with 3 allowed
	 * tries and success on the second, two calls are made. Zero or a negative count makes no
	 * attempt and returns false.
	 */
	private boolean tenterConnexionModem() {
		int essaiMax = protocoleLdap.getEssai();
		int essai = 0;
		boolean connecter = false;
		
		while (essai < essaiMax && !connecter) {
			System.out.println("Tentative cnx n\ufffd"+essai);
			connecter = connecterModem(protocoleLdap.getConnexionppp());
			essai++;
		}
		return connecter;
	}
	
	
	private boolean connecterModem(String cnxModemNom)
	{
		
		String sourceLib = null;
		int result = 0;
		
		sourceLib = paraiLdap.getSourceacq().getLibelle();
		JournalLogger.log(JournalUtil.getInfo("MSG_CNX_PPP_EN_COURS", sourceLib), "MSG_ID_CNX_PPP");
		
		// Each attempt replaces cnxModem, which the export later uses to disconnect.
		cnxModem = CnxModemFactory.getInstanceCnxModem();
		
		if ( cnxModem != null ) {
			// An exception is journaled and leaves result at 0, so the unknown-error branch below
			// also runs.
			try {
				result = cnxModem.connexion(cnxModemNom);
			} catch (Exception e) {
				e.printStackTrace();
				journal.creerJournal(
						JournalUtil.getInfo("LOG_1016", sourceLib),
						"MSG_ID_CNX_PPP_ERR", journalApplication,
						Integer.valueOf(2), e );
			}
		}
		
		String msgIdCnxPppErr = "MSG_ID_CNX_PPP_ERR";
		
		// A null factory instance also leaves result at 0, which ends in the unknown-error branch
		// and returns false.
		if (result == 1 ) {
			System.out.println("Connexion ppp \ufffdtablie");
			
			journal.creerJournal(
					JournalUtil.getInfo("LOG_1015", sourceLib),
					"MSG_ID_CNX_PPP_OK", journalApplication,
					Integer.valueOf(4));
			
		} else if ( result == -40 ) {
			// Results -40, -30, -10 and any other value count as failures; only 1 and -20 are
			// treated as connected.
			System.out.println("Connexion ppp impossible");
			
			journal.creerJournal(
					JournalUtil.getInfo("LOG_1016", sourceLib),
					msgIdCnxPppErr, journalApplication,
					Integer.valueOf(2));
			
		} else if ( result == -20 ) {
			System.out.println("Connexion ppp d\ufffdja activ\ufffde");
			
			journal.creerJournal(
					JournalUtil.getInfo("LOG_1017", sourceLib),
					"MSG_ID_CNX_PPP_OK", journalApplication,
					Integer.valueOf(4));
			
		} else if ( result == -30 ) {
			System.out.println("Connexion ppp en cours de dialog");
			journal.creerJournal(
					JournalUtil.getInfo("LOG_1106", sourceLib),
					msgIdCnxPppErr, journalApplication,
					Integer.valueOf(2));
			
		} else if ( result == -10 ) {
			System.out.println("L'interface de connexion n'existe pas");
			
			journal.creerJournal(
					JournalUtil.getInfo("LOG_1018", sourceLib, cnxModemNom),
					msgIdCnxPppErr, journalApplication,
					Integer.valueOf(3));
			
		} else {
			System.out.println("Connexion impossible, erreur inconnue");
			
			journal.creerJournal(
					JournalUtil.getInfo("LOG_1019", sourceLib),
					msgIdCnxPppErr, journalApplication,
					Integer.valueOf(2));
			
		}
		
		// connecte ou connexion deja active
		return result == 1 || result == -20;
	}
}
