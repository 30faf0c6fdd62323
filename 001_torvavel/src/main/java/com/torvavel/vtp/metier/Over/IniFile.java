/*
 * Loads a .ini, .ftv4 or .properties file into named sections of key/value pairs kept in file
 * order, lets callers read and change them, and writes them back. load sets fileType from the
 * extension or from the caller, then parse reads line by line. It uses that type's comment marker
 * and, unless respectCase is set, lower-cases and strips accents from section names and keys.
 * Comment lines are held and attached to the next key so save can write them out again. save
 * writes only when file is set, which happens after a successful load from a path or through
 * setFile.
 */
package com.torvavel.vtp.metier.Over;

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

public class IniFile {

	/**
	 * 3 types de fichiers : les .ini les .ftv4 et les .properties
	 */
	public enum FileType {
		/**
		 * INCONNUE has no extension and no comment marker; both load methods reject it before
		 * parse, which reads the marker.
		 */
		INCONNUE,
		V3(".ini", "'"), 
		V4(".ftv4", "'"), 
		PROPERTIES(".properties", "#")
		;
		
		private String extension = null;
		private String commentMarker = null;
		
		FileType() {
		}

		FileType(String extension, String commentMarker) {
			this.extension = extension;
			this.commentMarker = commentMarker;
		}

		public String getExtension() {
			return extension;
		}
	}
	
	/**
	 * When false, names and keys are normalised only while parsing; getValue, hasSection and
	 * setValue look up the string exactly as passed, so callers must give the normalised form.
	 */
	private boolean respectCase = false;
	/**
	 * Charset name used for both reading and writing; null means the platform default.
	 */
	private String encoding = null;

	/**
	 * Holds each key twice: values feeds reads, and properties, which also carries the comment,
	 * feeds save. The two agree only when changed through put.
	 */
	class Section {
		private String name;
		private Map<String, String> values = new LinkedHashMap<String, String>();
		private Map<String, IniProprietee> properties = new LinkedHashMap<String, IniProprietee>();

		public Section(String nom) {
			this.name = nom;
		}

		public String getName() {
			return name;
		}

		public String getValue(String clef) {
			String valeur = null;
			if (values.containsKey(clef)) {
				valeur = values.get(clef);
			}
			return valeur;
		}

		public Set<Map.Entry<String, String>> getEntries() {
			return values.entrySet();
		}

		public Set<Map.Entry<String, IniProprietee>> getPropertyEntries() {
			return properties.entrySet();
		}

		public boolean containsKey(String clef) {
			return values.containsKey(clef);
		}

		/**
		 * Keeps any comment already attached to the key, so setValue on an existing key does not
		 * drop it. A repeated key keeps its first position in both LinkedHashMaps.
		 */
		public void put(String clef, String valeur) {
			IniProprietee ancienne = properties.get(clef);
			values.put(clef, valeur);
			properties.put(clef, new IniProprietee(clef, valeur, ancienne != null ? ancienne.getCommentaire() : null));
		}

		/**
		 * Replaces any earlier comment; parse uses this when comment lines came before the key.
		 */
		public void put(String clef, String valeur, String commentaire) {
			values.put(clef, valeur);
			properties.put(clef, new IniProprietee(clef, valeur, commentaire));
		}
	}

	public void printAll() {
		for (String section : getSectionNames()) {
			System.out.println("Section=" + section);
			Set<Map.Entry<String, String>> props = getEntries(section);
			for (Map.Entry<String, String> e : props) {
				String propNom = e.getKey();
				String propVal = e.getValue();
				System.out.println("prop nom=" + propNom + ", propVal=" + propVal);
			}
		}
	}

	/**
	 * Decides the comment marker used by parse and whether save writes section headers, so it must
	 * be set before parse runs.
	 */
	private FileType fileType = FileType.INCONNUE;
	// liste des sections du fichier ini
	private Map<String, Section> sections = new LinkedHashMap<String, Section>();

	// File courant
	private File file = null;
	// Chargement d'un fichier à partir de son nom
	public void load(String cheminFichier) throws Exception {
		// A null or blank path is silently ignored and leaves the current state unchanged.
		if (cheminFichier == null || cheminFichier.trim().isEmpty())
			return;
		
		File fichier = new File(cheminFichier);
		loadFile(fichier);
	}

	private void loadFile(File fichier) throws Exception {
		// Directories and missing paths throw; a null file gives a message ending in (null).
		if (fichier == null || !fichier.isFile() || !fichier.exists())
			throw new Exception("Le fichier n'éxiste pas ! ("
					+ (fichier == null ? "null" : fichier.getAbsolutePath()) + ")");
		
		fileType = detectType(fichier);
		if (fileType == FileType.INCONNUE)
			throw new Exception("L'extension du fichier est inconnue !");
		
		// Read and parse errors are printed and rethrown, so the sections may be only partly
		// filled but file is not set below.
		try {
			FileInputStream fis = new FileInputStream(fichier);
			InputStreamReader isr = null;
			if (encoding == null) {
				isr = new InputStreamReader(fis);
			} else {
				isr = new InputStreamReader(fis, encoding);
			}
			BufferedReader br = new BufferedReader(isr);
			try {
				// The finally block closes the readers even when parse throws.
				parse(br);		
			} finally {
				br.close();
				isr.close();
				fis.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		// Set only after a full parse, so a failed load leaves file pointing at its previous
		// target.
		file = fichier;
	}
	
	/**
	 * Unlike loading from a path, read errors here are printed but not thrown. file is cleared, so
	 * save does nothing until setFile is called. Closing the reader also closes the caller's
	 * stream.
	 */
	public void load(InputStream ins, FileType extension) throws Exception {		
		if (ins == null)
			throw new Exception("Flux null");
		
		fileType = extension;
		if (extension == FileType.INCONNUE)
			throw new Exception("L'extension du fichier est inconnue !");
		
		try {
			InputStreamReader isr = null;
			if (encoding == null) {
				isr = new InputStreamReader(ins);
			} else {
				isr = new InputStreamReader(ins, encoding);
			}
			BufferedReader br = new BufferedReader(isr);
			try {
				parse(br);
			} finally {
				br.close();
				isr.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		file = null;
	}

	/**
	 * Entries are added to the existing sections map, which load does not clear, so loading twice
	 * merges both contents.
	 */
	private void parse(BufferedReader br) throws IOException {
		String ligne = "";
		Section section = null;
		StringBuilder commentaire = null;

		while ((ligne = br.readLine()) != null) {
			
			// A properties file has no headers, so every entry goes into a section named Aucune,
			// created on the first line read.
			if (section == null && fileType.equals(FileType.PROPERTIES)) {
				section = new Section("Aucune");
				addSection(section);
			}
			
			if (ligne.startsWith("[")) {
				boolean erreurCreationSection = true;
				int finNomSection = ligne.indexOf("]");
				if (finNomSection != -1) {
					// For [Général] with respectCase false, the name becomes général and then
					// general: NFD splits é into e plus a combining accent, which removeAccents
					// strips.
					String nom = ligne.substring(1, finNomSection);
					if (nom != null && !nom.trim().isEmpty()) {
						if (!respectCase) {
							nom = nom.toLowerCase();
							nom = removeAccents(nom);
						}
						section = new Section(nom);
						addSection(section);
						erreurCreationSection = false;
					}
				}
				// A header with no closing bracket or with a blank name drops the current section,
				// so the entries that follow are skipped until the next valid header.
				if (erreurCreationSection)
					section = null;
			} // fin analyse section
			else {
				/*
				 * si la ligne ne commence pas par un point virgule ou par le
				 * marqueur de commentaire il s'agit forcément d'une entrée
				 */
				if (section != null && !ligne.startsWith(";") && !ligne.startsWith(fileType.commentMarker)) {
					// Only the first = splits the line, so a=b=c gives key a and value b=c.
					// Neither side is trimmed, and a= gives a null value. Lines with no =,
					// including blank lines, are ignored.
					int posSeparateur = ligne.indexOf("=");
					if (posSeparateur != -1) {
						String clef = ligne.substring(0, posSeparateur);
						String valeur = null;
						if (posSeparateur + 1 < ligne.length()) {
							valeur = ligne.substring(posSeparateur + 1, ligne.length());
						}

						if (clef != null && !clef.trim().isEmpty()) {
							if (!respectCase) {
								clef = clef.toLowerCase();
								clef = removeAccents(clef);
							}
							// Collected comment lines go to this key and are then cleared. Headers
							// and blank lines do not clear them, so comments placed before a
							// header attach to that section's first key.
							if (commentaire != null) {
								section.put(clef, valeur, commentaire.toString());
								commentaire = null;
							} else {
								section.put(clef, valeur);
							}
						}
					}
				} else if (ligne.startsWith(fileType.commentMarker)) {

					// Each comment line is stored with its marker plus CRLF, so save can write it
					// back unchanged. Lines starting with ; are neither entries nor kept comments.
					if (commentaire == null)
						commentaire = new StringBuilder();

					commentaire.append(ligne).append("\r\n");
				}
			} // fin analyse de propriété
		} // fin lecture
	}
	
	public boolean isV3() {
		if (fileType == FileType.V3)
			return true;
		else
			return false;
	}

	/**
	 * Takes the text from the last dot and lower-cases it: conf.INI gives .ini and so V3, while a
	 * trailing dot or no dot gives INCONNUE.
	 */
	private FileType detectType(File fichier) {
		FileType extension = null;
		String nomFichier = fichier.getName();
		int posExt = nomFichier.lastIndexOf(".");
		if (posExt != -1) {
			if (posExt + 1 < nomFichier.length()) {
				String ext = nomFichier.substring(posExt, nomFichier.length());
				ext = ext.toLowerCase();
				extension = typeFromExtension(ext);
			} else {
				extension = FileType.INCONNUE;
			}
		} else {
			extension = FileType.INCONNUE;
		}
		
		return extension;
	}

	private FileType typeFromExtension(String extStr) {
		for (FileType ext : FileType.values()) {
			if (ext.getExtension() != null && extStr.equals(ext.getExtension())) {
				return ext;
			}
		}
		return FileType.INCONNUE;
	}

	public FileType getFileType() {
		return fileType;
	}

	// Constructeurs
	public IniFile() {
		
	}
	
	public IniFile(boolean respectCase) {
		this.respectCase = respectCase;
	}
	
	public IniFile(boolean respectCase, String encoding) {
		this(respectCase);
		this.encoding = encoding;
	}

	// Rechargement du fichier
	public void reload() throws Exception {
		sections = new HashMap<String, Section>();
		loadFile(file);
	}

	// proprietes
	public boolean hasSection(String sectionNom) {
		// Exact, case-sensitive lookup of the stored name.
		return sections.containsKey(sectionNom);
	}

	private void addSection(Section section) {
		// The first section registered under a name is kept; a later one with the same name is not
		// stored.
		if (!sections.containsKey(section.getName()))
			sections.put(section.getName(), section);
	}
	
	public void addSection(String nom) {
		addSection(new Section(nom));
	}

	private Section getSection(String clef) {
		return sections.get(clef);
	}

	// Utils
	private String removeAccents(String source) {
		return Normalizer.normalize(source, Normalizer.Form.NFD).replaceAll("[\u0300-\u036F]", "");
	}

	// Valeur
	public String getValue(String sectionNom, String prop) {
		String val = null;
		if (hasSection(sectionNom)) {
			val = getSection(sectionNom).getValue(prop);
		}
		return val;
	}
	
	/**
	 * Creates the section when it is missing; the name is used as given, with no case or accent
	 * normalisation.
	 */
	public void setValue(String sectionNom, String propClef, String propVal) {
		Section section = null;
		if (hasSection(sectionNom)) {
			section = getSection(sectionNom);
		} else {
			section = new Section(sectionNom);
			addSection(section);
		}
		
		section.put(propClef, propVal);
	}
	
	/**
	 * Returns the section's live entry set, so changes through it reach the values map, not what
	 * save writes. A missing section gives a fresh empty set.
	 */
	public Set<Map.Entry<String, String>> getEntries(String sectionNom) {
		Section section = getSection(sectionNom);
		if (section != null) {
			return section.getEntries();
		} else {
			return new HashSet<Map.Entry<String, String>>();
		}
	}

	public Set<Map.Entry<String, IniProprietee>> getProperties(String sectionNom) {
		Section section = getSection(sectionNom);
		if (section != null) {
			return section.getPropertyEntries();
		} else {
			return new HashSet<Map.Entry<String, IniProprietee>>();
		}
	}

	public Set<String> getSectionNames() {
		return sections.keySet();
	}

	/**
	 * Enregistrement du fichier
	 */
	public void save() {
		// Without a file, either because nothing was loaded from a path or because the content
		// came from a stream, nothing is written.
		if (file == null)
			return;
		
		StringBuilder sbProp = null;
		StringBuilder sbSection = null;
		BufferedWriter bw = null;
		Iterator<String> itPropNames = null;
		boolean erreur = false;
		// Output goes to .tmp first and replaces the file only after the writer closes without
		// error; on error the .tmp is deleted and the file is left alone.
		File fichierOriginale = new File(file.getAbsolutePath() + ".originale");
		File fichierTmp = new File(file.getAbsolutePath() + ".tmp");
		File fichierOld = new File(file.getAbsolutePath() + ".old");

		try {
			if (encoding == null) {
				bw = new BufferedWriter(new FileWriter(fichierTmp));
			} else {
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichierTmp.getAbsolutePath()), encoding));
			}			
			Iterator<String> itSectionNames = getSectionNames().iterator();
			while (itSectionNames.hasNext()) {
				String section = itSectionNames.next();
				// Properties files are written without headers, so their single Aucune section
				// comes out as plain key=value lines.
				if (!fileType.equals(FileType.PROPERTIES)) {
					sbSection = new StringBuilder();
					sbSection.append("[").append(section).append("]").append("\r\n");
					bw.write(sbSection.toString());
				}
				Iterator<Map.Entry<String, IniProprietee>> itProps = getProperties(section).iterator();
				while (itProps.hasNext()) {
					String propVal = "";
					sbProp = new StringBuilder();
					// Output comes from the IniProprietee map, so a value changed with setValeur
					// is saved even though getValue still returns the old one.
					IniProprietee prop = itProps.next().getValue();
					String ligne = "";
					if (prop.getCommentaire() != null) {
						sbProp.append(prop.getCommentaire());
					}
					// A null value is written as key= followed by a blank line, and reading it
					// back gives null again.
					propVal = (prop.getValeur() != null ? prop.getValeur() : "");
					sbProp.append(prop.getClef()).append("=")
							.append(propVal)
							.append("\r\n\r\n");
					bw.write(sbProp.toString());
				}
			}
		} catch (Exception e) {
			erreur = true;
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.flush();
					bw.close();
				} catch (IOException e) {
					erreur = true;
					e.printStackTrace();
				}

				if (erreur) {
					fichierTmp.delete();
				} else {

					// Sauvegarde de l'original s'il n'existe pas encore
					if (!fichierOriginale.exists()) {
						// The first save moves the existing file to .originale; later saves find
						// that file and delete the current one instead, so .originale keeps the
						// content from before the first save.
						new File(file.getAbsolutePath()).renameTo(fichierOriginale);
					} else {
						// supprimer le fichier de base
						new File(file.getAbsolutePath()).delete();
					}
					fichierTmp.renameTo(new File(file.getAbsolutePath()));
				}
			}
		}
	}

	private String convertEncoding(String value, String encodage) {
		try {
			value = new String(value.getBytes(encodage));
			return value;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "ERREUR";
		}
	}
	
	public File getFile() {
		return file;
	}

	public void setFile(File fichier) {
		this.file = fichier;
	}
	
	/**
	 * Trims before parsing: " 42 " gives 42, while a missing key, a blank value or text such as
	 * 12a gives null.
	 */
	public Integer getInteger(String section, String prop) {
        String para = getValue(section, prop);
        if (para != null && !para.trim().isEmpty()) {
            try {
                return Integer.parseInt(para.trim());
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the trimmed value, or null when the key is missing or the value is blank.
     */
    public String getString(String section, String prop) {
        String para = getValue(section, prop);
        if (para != null && !para.trim().isEmpty()) {
            try {
                return para.trim();
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }
	
	public static void main(String[] argv) throws Exception {
		// With respectCase true, the section TEST is matched exactly as written in the file.
		IniFile fichierConf = new IniFile(true);
		fichierConf.load("/usr/local/vtp-manager/conf/conf test win.ini");
		
		Set<Map.Entry<String,IniProprietee>> props = fichierConf.getProperties("TEST");
		((IniProprietee)props.iterator().next().getValue()).setValeur("vive les accents é à è ù");
		fichierConf.save();
	}
}
