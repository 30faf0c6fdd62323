package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.IniProprietee;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Classe permettant de lire un fichier ini.<br /><br />
 * 
 * S'utilise de la façon suivante :<br />
 * 
 * Exemple : 
 * <pre>
 * IniFile iniFile = new IniFile(); <br />
 * <br />
 * iniFile.charger("/chemin/conf.properties"); <br />
 * ou <br />
 * InputStream ins = new FileInputStream(new File(cheminConf)) ;<br />
 * iniFile.charger(ins, Extensions.PROPERTIES); <br />
 * <br />
 * System.out.println("Sections :"); <br />
 * Set<String> SetSections = iniFile.getSections(); <br />
 * for (String section : SetSections) { <br />
 *       System.out.println("section = " + section); <br /> 
 * } <br />
 * <br />
 * Set<Map.Entry<String, String>> SetProps = null; <br />
 * for (String section : SetSections) { <br />
 *       System.out.println("Propriete de : " + section); <br />
 *       SetProps = iniFile.getProprietees(section); <br />
 *       for (Map.Entry<String, String> e : SetProps) { <br />
 *           String propNom = e.getKey(); <br /> 
 *           String propVal = e.getValue();<br />
 *           System.out.println("prop nom=" + propNom + ", propVal=" + propVal); <br />
 *      } <br />
 * } <br />
 * <pre>
 * <br />
 * Pour charger en tenant compte de la casse il faut utiliser : IniFile(true, "UTF-8") <br />
 * <br />
 * Pour surcharger le fichier utiliser sauvegarder()<br /> 
 * <br /> 
 */
@SuppressWarnings("unused")
public class IniFile {
	
	//**************** Enumeration des extensions d'IniFile ****************//
	
	/** Les extensions supportées. */
	public enum Extensions {
		/**
		 * INCONNUE has neither extension nor comment prefix. getExtension skips entries with a
		 * null extension, so no file name ever maps to it.
		 */
		INCONNUE,
		/**
		 * The second argument is the prefix that marks a comment line kept for saving. A line
		 * starting with ';' is also never read as a property, but it is not kept either.
		 */
		V3 (".ini","'"),
		V4 (".ftv4","'"),
		PROPERTIES (".properties","#");
		
		private String extension = null;
		private String carCommentaire = null;
		
		private Extensions() {}
		
		private Extensions(String extension, String carCom) {
			this.extension = extension;
			this.carCommentaire = carCom;
		}
		
		public String getExtension() {
			return extension;
		}
	}
	
	//**************** Options ****************//
	
	/** Si true alors on respecte la case des clefs à charger (Par défaut on ne respecte pas la case : false).<br/> */                                                            
	private boolean respectDelaCase = false;
	
	/** L'encodage à utiliser, peut être null (L'encodage par défaut). */ 
	private String encodage = null;
	
	//**************** --------------------------------------- ****************//
	
	/**
	 * Une section du fichier INI <br/>
	 */
	class IniSection {
		
		/** Le nom de la section. */
		private String nom;   
		
		/** 
		 * Les propriétés de la section (clef, valeur).<br/>
		 * On utilise une LinkedHashMap afin de conserver l'ordre 
		 * d'insertion des propriétées. 
		 */
		private Map<String, String> props = new LinkedHashMap<String, String>();   
		
		/** 
		 * Les propriétés de la section.<br/>
		 * On utilise une LinkedHashMap afin de conserver l'ordre 
		 * d'insertion des propriétées. 
		 */
		private Map<String, IniProprietee> propsIni = new LinkedHashMap<String, IniProprietee>();   
		
		public IniSection(String nom) {
			this.nom = nom;
		}
		
		/** Retourne le nom de la section. */
		public String getNom() {
			return nom;
		}
		
		/** Retourne la valeur associée à clef si la propriété existe, sinon null. */
		public String getValeur(String clef) {
			String valeur = null;
			
			if (props.containsKey(clef)) {
				valeur = props.get(clef);
			}
			
			return valeur;
		}
		
		/**  Retourne les propriétés de la section. */
		public Set<Map.Entry<String, String>> getProps() {
			return props.entrySet();
		}
		
		/**  Retourne les propriétés de la section. */
		public Set<Map.Entry<String,IniProprietee>> getPropsIni() {
			return propsIni.entrySet();
		}
		
		/** Retourne vrai si la propriété existe. */
		public boolean isPropPresente(String clef) {
			return props.containsKey(clef);
		}

		/** 
		 * Ajoute la propriété, ou la remplace si elle existe déjà. 
		 * @param clef	Le nom de la propriété.
		 * @param valeur	La valeur de la propriété, peut être null.
		 */
		public void ajouterProp(String clef, String valeur) {
			// Both maps must stay in step: props serves reads and propsIni serves sauvegarder.
			// Putting a key that already exists keeps its first position and takes the last value.
			props.put(clef, valeur);
			// This overload keeps any comment previously stored for the key.
			IniProprietee ancienne = propsIni.get(clef);
			propsIni.put(clef, new IniProprietee(clef, valeur, ancienne != null ? ancienne.getCommentaire() : null));
		}
		
		/** 
		 * Ajoute la propriété, ou la remplace si elle existe déjà. 
		 * @param clef	Le nom de la propriété.
		 * @param valeur	La valeur de la propriété, peut être null.
		 * @param commentaire	Le commentaire de la propriété, peut être null.
		 */
		public void ajouterProp(String clef, String valeur, String commentaire) {
			props.put(clef, valeur);
			propsIni.put(clef, new IniProprietee(clef, valeur, commentaire));
		}
	}
	
	/** Affiche sur la console les sections et leurs propriétés. */
	public void afficher() {
		Set<String> sections = getSections();
		for (String section : sections) {
			System.out.println("Section=" + section);
			Set<Map.Entry<String, String>> props = getProprietees(section);
			for (Map.Entry<String, String> e : props) {
				String propNom = e.getKey();
				String propVal = e.getValue();
				System.out.println("prop nom=" + propNom + ", propVal=" + propVal);
			}
		}
	}
	
	//**************** Attributs privés ****************//
	
	/** L'extension influence sur la façon de charger un fichier et de le sauvegarder. */
	private Extensions extension = Extensions.INCONNUE;
	
	/**
	 * Toutes les sections (clef, section) du fichier ini.<br/>
	 * On utilise une LinkedHashMap afin de conserver la séquence.  
	 */ 
	private Map<String, IniSection> sections = new LinkedHashMap<String, IniSection>();	
	
	/** Le fichier chargé. */
	private File fichier = null;
		
	/** Retourne le fichier chargé ou null */
	public File getFichier() {
		return fichier;
	}

	/** Change le fichier chargé. */
	public void setFichier(File fichier) {
		this.fichier = fichier;
	}

	/**
	 * TEST
	 */
	public static void main(String[] args) throws Exception {
		IniFile fichierConf = new IniFile(true);
			fichierConf.charger("/usr/local/vtp-manager/conf/conf test win.ini");

			Set<Map.Entry<String,IniProprietee>> props = fichierConf.getProprieteesIni("TEST");
			
			IniProprietee prop = props.iterator().next().getValue();
			
			prop.setValeur("vive les accents é à è ù");
			
		fichierConf.sauvegarder();
	}	

	
	//**************** Constructeur ****************//
	
	public IniFile () {	
	}
	
	public IniFile (boolean respectDelaCase) {
		this.respectDelaCase = respectDelaCase;
	}
	
	public IniFile (boolean respectDelaCase, String encodage) {
		this (respectDelaCase);
		this.encodage = encodage;
	}
	
	//**************** Les méthodes privés commencent ici ****************//
	
	/**
	 * Chargement de fichier.
	 * 
	 * @param cheminFichier	Le fichier à charger (le chemin complet)
	 */	
	public void charger(String cheminFichier) throws Exception {
		// A null or blank path returns without touching the loaded sections or the target file.
		if (cheminFichier == null || cheminFichier.trim().isEmpty()) return;
			
		charger (new File(cheminFichier));
	}
		
	/**
	 * Chargement de fichier.
	 * 
	 * @param fichier	L'objet File.
	 */	
	private void charger (File fichier) throws Exception {
		
		if (
			fichier == null ||
			!fichier.isFile() ||
			!fichier.exists()
		)	
			throw new Exception("Le fichier n'éxiste pas ! (" +( ((fichier == null) ? "null" : fichier.getAbsolutePath() ) )+ ")");
		
		// The extension is stored before it is checked, so a rejected file leaves the instance
		// with INCONNUE.
		this.extension = getExtensionParFichier(fichier);
			
		if (extension == Extensions.INCONNUE)
			throw new Exception("L'extension du fichier est inconnue !");
	
		// on tente de lire le fichier
		try {
			FileInputStream fis = new FileInputStream(fichier);
			InputStreamReader isr = null;
			if (encodage == null) {
				isr = new InputStreamReader (fis);
			} else {
				isr = new InputStreamReader (fis, encodage);
			}
			
			BufferedReader br = new BufferedReader (isr);
			try {
				chargerFlux(br);
			} finally {
				// Closing the BufferedReader also closes the reader and stream beneath it; the
				// later close calls then have no further effect.
				br.close();
				isr.close();
				fis.close();
			}
		}
		catch (Exception e) {
			// Read errors, including an unsupported encodage, are only printed. Sections read
			// before the error stay loaded, but no file is kept as the save target.
			e.printStackTrace(); 
			this.fichier = null;
			return;
		} 

		this.fichier = fichier;
	}
	
	/**
	 * Chargement d'un fichier via un flux.
	 * 
	 * @param ins	Le flux à lire.
	 * @param extension	Le type de fichier (INI ou propriété).
	 */	
	public void charger(InputStream ins, Extensions extension) throws Exception {
		
		if (ins == null) throw new Exception("Flux null");
		
		this.extension = extension;
		
		if (extension == Extensions.INCONNUE)
			throw new Exception("L'extension du fichier est inconnue !");
	
		// on tente de lire le fichier
		try {

			InputStreamReader isr = null;
			if (encodage == null) {
				isr = new InputStreamReader (ins);
			} else {
				isr = new InputStreamReader (ins, encodage);
			}
			
			BufferedReader br = new BufferedReader (isr);
			try {
				chargerFlux(br);
			} finally {
				br.close();
				isr.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace(); 
		} 

		// A stream has no file behind it, so sauvegarder does nothing after this load.
		this.fichier = null;
	}
	
	/**
	 * Traite le flux.
	 * 
	 * @param	br 	Un flux bufferisé contenant le fichier de configuration.
	 */
	private void chargerFlux (BufferedReader br) throws IOException {
		
		// Sections are never cleared here, so loading twice merges both contents, and later values
		// replace equal keys.
		String ligne = "";		// La ligne courante
		IniSection section = null;		// La section courante
		StringBuilder commentaire = null;
		
		// tant qu'il reste des lignes
		while ((ligne = br.readLine()) != null) {
			
			// Si c'est un fichier de propriété il n'y a pas de section
			if (section == null && extension.equals(Extensions.PROPERTIES)) {
				// The implicit section "Aucune" is created on the first line read, so an empty
				// properties file yields no section at all.
				section = new IniSection("Aucune");
				ajouterSection(section);
				section = getSection("Aucune");
			}
			
			// Si On est sur un clef de section
			if (ligne.startsWith("[") ) {
				
				boolean erreurCreationSection = true;
				
				int finNomSection = ligne.indexOf("]");
				if (finNomSection != -1) {

					String nom = ligne.substring(1, finNomSection);

					if (nom != null && !nom.trim().isEmpty()) {
						
						// On tient compte ou non de la casse
						if (!respectDelaCase) {
							nom = nom.toLowerCase();
							// Lower case, then NFD, then removal of combining marks U+0300 to
							// U+036F, so "Général" becomes "general". Lookups do not normalise, so
							// callers must pass names in this form.
							nom = sansAccents(nom);
						}
						
						// On retient la nouvelle section comme section courante
						section = new IniSection(nom);
						ajouterSection(section);
						section = getSection(nom);
						erreurCreationSection = false;
					}
				}
				
				// In an INI file, properties after an invalid header are dropped until the next
				// valid header.
				if (erreurCreationSection) {
					section = null;
				}
				continue;
			} 
			
			// Si la ligne est une propriété
			else if (section != null && !ligne.startsWith(";") && !ligne.startsWith(extension.carCommentaire)) {
				// The split is at the first '=', so a value may contain '='. Only the key is
				// trimmed: "a = b" gives key "a" and value " b".
				int posSeparateur = ligne.indexOf("=");

				if (posSeparateur != -1) {
					String clef = ligne.substring(0, posSeparateur).trim();
					String valeur = null;
					
					// "cle=" stores a null value, not an empty string.
					if (posSeparateur + 1 < ligne.length()) {
						valeur = ligne.substring(posSeparateur + 1, ligne.length());
					}
					
					if (clef != null && !clef.trim().isEmpty()) {
					
						// On tient compte ou non de la casse
						if (!respectDelaCase) {
							clef = clef.toLowerCase();
							clef = sansAccents(clef);
						} 
						// Comment lines gathered since the last property attach to the next one,
						// even across a section header. Comments after the last property are not
						// kept.
						if (commentaire != null) {
							section.ajouterProp(clef, valeur, commentaire.toString());
							commentaire = null;
						} else {
							section.ajouterProp(clef, valeur);
						}
					}
				}
			} else if (ligne.startsWith(extension.carCommentaire)) {
				if (commentaire == null) commentaire = new StringBuilder();
				commentaire.append(ligne).append("\r\n");
			}
		}
	}

	public boolean isExtensionV3() {
		if (extension == Extensions.V3) {
			return true;
		
		} else {
			return false;
		}
	}
	
	/** Détermine l'extension à l'aide du nom du fichier. */
	private Extensions getExtensionParFichier(File fichier) {
		Extensions extension = null;
		String nomFichier = fichier.getName();
		
		// extraction de l'extension
		int posExt = nomFichier.lastIndexOf(".");

		if (posExt != -1) {
			if (posExt + 1 < nomFichier.length()) {
				// The extension keeps its dot and is lower-cased, so "Conf.INI" gives ".ini". A
				// name ending with '.' is INCONNUE.
				String ext = nomFichier.substring(posExt, nomFichier.length());
				ext = ext.toLowerCase();
				extension = getExtension(ext);
			} else {
				extension = Extensions.INCONNUE;
			}
		} else {
			extension = Extensions.INCONNUE;
		}

		return extension;
	}

	private Extensions getExtension(String extStr) {
		for (Extensions ext : Extensions.values()) {
			if (ext.getExtension() != null && extStr.equals(ext.getExtension())) {
				return ext;
			}
		}

		return Extensions.INCONNUE;
	}
	
	public Extensions getExtension() {
		return extension;
	}	
	
	//**************** Les méthodes publiques commencent ici ****************//
	
	/**
	 * Recharger le fichier (réinitialise toutes les propriétés).
	 */
	public void reCharger() throws Exception {
		
		// on réinitialise la liste des propriétés
    	this.sections = new HashMap<String,IniSection>();
    	// The map becomes a HashMap, so after a reload the section order is no longer the file
    	// order. With fichier null, charger throws.
    	charger(fichier);
	}
	
	/** Retourne vrai si la section existe. */
	public boolean isSectionPresente (String sectionNom) {
		// The name is used as given, with no case or accent folding.
		return sections.containsKey(sectionNom);
	}
	
	/** Ajoute la section si elle n'éxiste pas. */
	private void ajouterSection (IniSection section) {
		// An existing section is kept and the new object is discarded; the loader then takes the
		// kept one back through getSection, so a repeated header adds to it.
		if (!sections.containsKey(section.getNom())) {
			sections.put(section.getNom(), section);
		}
	}

	/** Ajoute la section si elle n'éxiste pas. */
	public void ajouterSection (String nom) {
		ajouterSection(new IniSection(nom));
	}

	/** Retourne la section ou null. */
	private IniSection getSection (String  clef) {
		return sections.get(clef);
	}
	

	private String sansAccents(String source) {
		return java.text.Normalizer.normalize(source, java.text.Normalizer.Form.NFD).replaceAll("[\u0300-\u036f]", "");
	}
	
	/** 
	 * Retourne la valeur associée à la propriété.
	 * 
	 * @param sectionNom	Le nom de la section contenant la propriété.
	 * @param prop	Le nom de la propriété.
	 */
	public String getProprietee (String sectionNom, String prop) {
		String val = null;
		
		// Si propriété présente
		if (isSectionPresente(sectionNom)) {
			val = getSection(sectionNom).getValeur(prop);
		}
		
		return val;
	}

	/** 
	 * Ajoute la propriété à la section, et si elle n'existe pas ajoute la section.
	 * 
	 * @param sectionNom	Le nom de la section contenant la propriété.
	 * @param propClef	Le nom de la propriété.
	 * @param propVal	La valeur de la propriété.
	 */
	public void ajouterPropriete(String sectionNom, String propClef, String propVal) {
		IniSection section = null;
		
		// Si section présente
		if (isSectionPresente(sectionNom)) {
			section = getSection(sectionNom);
		} else {
			section = new IniSection(sectionNom);
			ajouterSection(section);
		}
		
		section.ajouterProp(propClef, propVal);
	}
	
	/** Retourne les propriétés de la section ou une liste vide. */
	public Set<Map.Entry<String, String>> getProprietees (String sectionNom) {
		IniSection section = getSection (sectionNom);
	
		if (section != null) {
			return section.getProps();
		} else {
			// A new empty set is returned here, so adding to it changes nothing. For an existing
			// section the set is a live view of its map.
			return new HashSet<Map.Entry<String,String>>();
		}
	}

	/** Retourne les propriétés de la section ou une liste vide. */
	public Set<Map.Entry<String, IniProprietee>> getProprieteesIni (String sectionNom) {
		IniSection section = getSection (sectionNom);
		
		if (section != null) {
			return section.getPropsIni();
		} else {
			return new HashSet<Map.Entry<String,IniProprietee>>();
		}
	}

	/** Retourne la liste des sections ou une liste vide. */
	public Set<String> getSections () {
		// This is a live view of the section map; adding a section while iterating over it fails.
		return sections.keySet();
	}
	
	/**
	 * Sauvegarde le fichier (écrase l'ancien).
	 */
	public void sauvegarder() {
		
		// Si il n'y a pas de fichier de cible
		if (fichier == null) return;

		StringBuilder sbProp = null;
		StringBuilder sbSection = null;
		BufferedWriter bw = null;
		boolean erreur = false;
		// ".originale" is made only on the first save and never overwritten afterwards. Later
		// saves delete the current file instead.
		File fichierOriginale = new File (fichier.getAbsolutePath() + ".originale");
		File fichierTmp = new File (fichier.getAbsolutePath() + ".tmp");
		File fichierOld = new File (fichier.getAbsolutePath() + ".old");
		
		try {
			// Ecriture dans un fichier temporaire
			if (encodage == null) {
				// FileWriter uses the platform default charset, matching the reader used when
				// encodage is null.
				bw = new BufferedWriter(new FileWriter(fichierTmp));
			} else {
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichierTmp.getAbsolutePath()), encodage));
			}
	
			// les sections à sauvegarder
			Set<String> sections = getSections();
			for (String section : sections) {
				
				// pas d'en-tête de section pour un fichier de propriétés
				if (!extension.equals(Extensions.PROPERTIES)) { 
					sbSection = new StringBuilder();
					sbSection.append("[").append(section).append("]").append("\r\n");
					bw.write(sbSection.toString());
				}
				
				// chaque prop de la section
				Set<Map.Entry<String, IniProprietee>> set = getProprieteesIni(section);
				for (Map.Entry<String, IniProprietee> e : set) {
					
					sbProp = new StringBuilder();
	
					IniProprietee prop = e.getValue();
					
					String ligne = "";
					
					// Le commentaire peut être null
					if (prop.getCommentaire() != null) {
						// A stored comment already ends with "\r\n", so it is written verbatim on
						// the lines above its key.
						sbProp.append(prop.getCommentaire());
					}
					
					// A null value is written as "clef=", which reads back as null.
					String propVal = (prop.getValeur() != null) ? prop.getValeur() : ""; 
	
					// la clef est obligatoire
					sbProp
						.append(prop.getClef())
						.append("=")
						.append(propVal)
						.append("\r\n\r\n");
					
					bw.write (sbProp.toString());
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			erreur = true;
			
		} finally {
			if (bw != null) {
				try {
					bw.flush();
					bw.close();
				} catch (IOException e) {
					erreur = true;
					e.printStackTrace();
				}
				
				// On error only the temporary file is removed; the target file stays as it was.
				if (erreur) {
					fichierTmp.delete();
				} else {
					if (!fichierOriginale.exists()) {
						new File(fichier.getAbsolutePath()).renameTo(fichierOriginale);
					} else {
						new File(fichier.getAbsolutePath()).delete();
					}
					// The results of renameTo and delete are not checked.
					fichierTmp.renameTo(new File(fichier.getAbsolutePath()));
				}
			}
		}
	}
	

	/** Retourne la chaîne convertie dans l'encodage donné, ou "ERREUR" si l'encodage n'est pas supporté. */
	private String conversion(String value, String encodage) {
		
		String chaine = null;
		
		try {
			// The bytes are encoded with encodage but decoded with the platform default charset.
			chaine = new String (value.getBytes(encodage));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			chaine = "ERREUR";
		}
		
		return chaine;
	}

	
	/** 
	 * Retourne la valeur associée à la propriété au format Double.
	 * 
	 * @param section	Le nom de la section contenant la propriété.
	 * @param prop	Le nom de la propriété.
	 * @param defaultValue	Le valeur par défaut.
	 */
	
	public Double getParaDouble (String section, String prop, Double defaultValue) {
		String para = getProprietee(section, prop);
		
		if (para == null || para.trim().isEmpty()) {
			return defaultValue;
		} else {
			try {
				// The value is trimmed before parsing. Unparsable text such as "1,5" returns
				// defaultValue.
				return Double.parseDouble(para.trim());
			} catch (Exception e) {}
		}
		
		return defaultValue;
	}
	/**
	 *  Retourne la valeur associée à la propriété au format Double, null si non présente.
	 * 
	 * @param section	Le nom de la section contenant la propriété.
	 * @param prop	Le nom de la propriété.
	 */
	public Double getParaDouble (String section, String prop) {
		return getParaDouble(section, prop, null);
	}
	
	/** 
	 * Retourne la valeur associée à la propriété au format Integer.
	 * 
	 * @param section	Le nom de la section contenant la propriété.
	 * @param prop	Le nom de la propriété.
	 * @param defaultValue	Le valeur par défaut.
	 */
	public Integer getParaInteger (String section, String prop, Integer defaultValue) {
		String para = getProprietee(section, prop);
		
		if (para == null || para.trim().isEmpty()) {
			return defaultValue;
		} else {
			try {
				// Text outside the int range or with decimals, e.g. "2.0", returns defaultValue.
				return Integer.parseInt(para.trim());
			} catch (Exception e) {}
		}
		return defaultValue;
	}
	/**
	 *  Retourne la valeur associée à la propriété au format Integer, null si non présente.
	 * 
	 * @param section	Le nom de la section contenant la propriété.
	 * @param prop	Le nom de la propriété.
	 */
	public Integer getParaInteger (String section, String prop) {
		return getParaInteger(section, prop, null);
	}
	
	/** 
	 * Retourne la valeur associée à la propriété au format String.
	 * 
	 * @param section	Le nom de la section contenant la propriété.
	 * @param prop	Le nom de la propriété.
	 * @param defaultValue	Le valeur par défaut.
	 */
	public String getParaString (String section, String prop, String defaultValue) {
		String para = getProprietee(section, prop);
		
		if (para == null || para.trim().isEmpty()) {
			return defaultValue;
		} else {
			try {
				// The result is trimmed; a blank value returns defaultValue, like a missing one.
				return para.trim();
			} catch (Exception e) {}
		}
		
		return defaultValue;
	}
	/**
	 *  Retourne la valeur associée à la propriété au format String, null si non présente.
	 * 
	 * @param section	Le nom de la section contenant la propriété.
	 * @param prop	Le nom de la propriété.
	 */
	public String getParaString (String section, String prop) {
		return getParaString(section, prop, null);
	}
}
