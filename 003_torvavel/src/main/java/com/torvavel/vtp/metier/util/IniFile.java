/*
 * Reads an INI-style or properties file into named sections of key/value pairs, lets callers read
 * typed values and change them, and writes the result back over the same file. The FileType comes
 * from the file extension or from the caller, parse fills the sections, and the file remembered by
 * loadFile is the one that save and reload use. Each Section keeps two insertion-ordered maps:
 * plain values used for lookups, and IniProprietee records carrying comments, which save uses.
 * Unless respectCase is set, section names and keys are lowercased and stripped of accents during
 * parsing, but lookups use names exactly as passed.
 */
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class IniFile {

	/**
	 * When false, parse folds names and keys to lowercase without accents; hasSection, getString
	 * and setValue do not, so callers must pass the folded form.
	 */
	private boolean respectCase = false;
	
	/**
	 * Charset name used both for reading and for writing; null means the platform default.
	 */
	private String encoding = null;

	/**
	 * setValue writes both maps at once; getValue reads only the plain map, while save reads only
	 * the IniProprietee map.
	 */
	class Section {
		private String name;
		private Map<String, String> values = new LinkedHashMap<String, String>();
		private Map<String, IniProprietee> properties = new LinkedHashMap<String, IniProprietee>();

		public Section(String nom) {
			name = nom;
		}

		public String getName() {
			return name;
		}

		/**
		 * Returns null both for a missing key and for a key parsed with nothing after '='.
		 */
		public String getValue(String clef) {
			String valeur = null;
			if (values.containsKey(clef)) {
				valeur = values.get(clef);
			}
			return valeur;
		}

		public Set<Map.Entry<String, String>> entries() {
			return values.entrySet();
		}

		public Set<Map.Entry<String, IniProprietee>> propertyEntries() {
			return properties.entrySet();
		}

		public boolean hasKey(String clef) {
			return values.containsKey(clef);
		}

		/**
		 * Recording a property with no comment keeps any comment the key had before, so save() still
		 * writes it.
		 */
		public void setValue(String clef, String valeur) {
			IniProprietee ancienne = properties.get(clef);
			values.put(clef, valeur);
			properties.put(clef, new IniProprietee(clef, valeur, ancienne != null ? ancienne.getCommentaire() : null));
		}

		/**
		 * Unlike the two-argument form, a null comment here drops any comment the key had before.
		 */
		public void setValue(String clef, String valeur, String commentaire) {
			values.put(clef, valeur);
			properties.put(clef, new IniProprietee(clef, valeur, commentaire));
		}
	}

	public void dump() {
		Set<String> sections = getSectionNames();
		for (String section : sections) {
			System.out.println("Section=" + section);

			Set<Map.Entry<String, String>> props = getSectionValues(section);
			for (Map.Entry<String, String> e : props) {

				String propNom = e.getKey();

				String propVal = e.getValue();

				System.out.println("prop nom=" + propNom + ", propVal="
						+ propVal);

			}

		}
	}

	public enum FileType {
		/**
		 * Each typed value carries its extension, dot included, and the comment prefix that parse
		 * recognizes; INCONNUE has neither, so findType never returns it through a match.
		 */
		INCONNUE, V3(".ini", "'"), V4(".ftv4", "'"), PROPERTIES(".properties", "#");

		private String extension = null;
		private String commentChar = null;

		private FileType() {
		}

		private FileType(String extension, String carCommentaire) {
			this.extension = extension;
			this.commentChar = carCommentaire;
		}

		public String getExtension() {
			return extension;
		}
	}

	private FileType fileType = FileType.INCONNUE;
	private Map<String, Section> sections = new LinkedHashMap<String, Section>();

	private File file = null;

	public void load(String cheminFichier) throws Exception {
		if (cheminFichier == null || cheminFichier.trim().isEmpty())
			return;
		loadFile(new File(cheminFichier));
	}

	/**
	 * A read failure is printed rather than thrown; the sections may be partly filled, but the file
	 * is not remembered for save().
	 */
	private void loadFile(File fichier) throws Exception {
		// Checked before type detection, so a missing file throws even when its extension is
		// unknown.
		if (fichier == null || !fichier.isFile() || !fichier.exists())
			throw new Exception("Le fichier n'\ufffdxiste pas ! ("
					+ (fichier == null ? "null" : fichier.getAbsolutePath())
					+ ")");

		// fileType is assigned before the check, so a call that throws here still leaves INCONNUE
		// in place.
		fileType = detectType(fichier);
		if (fileType == FileType.INCONNUE)
			throw new Exception("L'extension du fichier est inconnue !");

		try {
			FileInputStream fis = new FileInputStream(fichier);
			
			InputStreamReader isr = null;
			if ( encoding == null )
				isr = new InputStreamReader(fis);
			else
				isr = new InputStreamReader(fis, encoding);

			BufferedReader br = new BufferedReader(isr);
			try {
				parse(br);
			} finally {
				br.close();
				isr.close();
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
			return;
		}

		file = fichier;
	}

	/**
	 * The stream is closed after parsing, and file is left null, so save() writes nothing until
	 * setFile is called.
	 */
	public void load(InputStream ins, FileType extension) throws Exception {

		if (ins == null)
			throw new Exception("Flux null");

		fileType = extension;
		if (extension == FileType.INCONNUE)
			throw new Exception("L'extension du fichier est inconnue !");

		try {
			InputStreamReader isr = null;
			if (encoding == null)
				isr = new InputStreamReader(ins);
			else
				isr = new InputStreamReader(ins, encoding);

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
	 * Reads line by line, keeping the current section and a buffer of comment lines waiting for
	 * the next property. Lines starting with ';' that are not the file's comment prefix are
	 * ignored, as are lines without '='. A pending comment survives headers and skipped lines, so
	 * a comment placed before a header is attached to that section's first key.
	 */
	private void parse(BufferedReader br) throws IOException {
		String ligne = "";
		Section section = null;
		StringBuilder commentaire = null;
		while ((ligne = br.readLine()) != null) {

			// properties files have no sections: everything goes into a default one
			if (section == null && fileType.equals(FileType.PROPERTIES)) {
				section = new Section("Aucune");
				addSection(section);
			}

			// Headers are honoured for every file type, properties files included, moving later
			// keys out of the default section.
			if (ligne.startsWith("[")) {

				boolean erreurCreationSection = true;

				int finNomSection = ligne.indexOf("]");
				if (finNomSection != -1) {

					String nom = ligne.substring(1, finNomSection);

					// An empty header such as "[]" or "[ ]" clears the current section, so keys up
					// to the next valid header are dropped.
					if (nom == null || nom.trim().isEmpty()) {
						section = null;
						continue;
					}

					if (!respectCase) {
						nom = nom.toLowerCase();
						nom = sansAccents(nom);
					}

					// A repeated header reuses the section already recorded, so its keys are
					// merged into it.
					section = new Section(nom);
					addSection(section);
					section = getSection(nom);
					erreurCreationSection = false;
				}

				// A line starting with '[' but lacking ']' also drops the keys that follow it,
				// until the next valid header.
				if (erreurCreationSection)
					section = null;

				continue;
			}

			if (section != null && !ligne.startsWith(";")
					&& !ligne.startsWith(fileType.commentChar)) {

				int posSeparateur = ligne.indexOf("=");
				if (posSeparateur == -1) {
					continue;
				}

				// Only the key is trimmed: "a = b" gives key "a" and value " b", while "a=" leaves
				// the value null.
				String clef = ligne.substring(0, posSeparateur).trim();

				String valeur = null;
				if (posSeparateur + 1 < ligne.length())
					valeur = ligne.substring(posSeparateur + 1, ligne.length());

				if (clef == null || clef.trim().isEmpty())
					continue;

				if (!respectCase) {
					clef = clef.toLowerCase();
					clef = sansAccents(clef);
				}

				// pending comment lines are attached to the next property
				if (commentaire != null) {
					section.setValue(clef, valeur, commentaire.toString());
					commentaire = null;
				} else
					section.setValue(clef, valeur);
			}

			else if (ligne.startsWith(fileType.commentChar)) {
				if (commentaire == null) {
					commentaire = new StringBuilder();
				}
				commentaire.append(ligne).append("\r\n");
			}
		}
	}

	public boolean isV3() {
		if (fileType == FileType.V3)
			return true;
		return false;
	}

	/**
	 * The extension keeps its dot and is lowercased, so "conf.INI" gives ".ini" and V3; a name
	 * ending in '.' or having no dot gives INCONNUE.
	 */
	private FileType detectType(File fichier) {
		FileType extension = null;

		String nomFichier = fichier.getName();

		int posExt = nomFichier.lastIndexOf(".");

		if (posExt != -1) {
			if (posExt + 1 < nomFichier.length()) {
				String ext = nomFichier.substring(posExt, nomFichier.length());
				ext = ext.toLowerCase();
				extension = findType(ext);
			} else
				extension = FileType.INCONNUE;
		} else
			extension = FileType.INCONNUE;

		return extension;
	}

	private FileType findType(String extStr) {
		for (FileType ext : FileType.values()) {
			if (ext.getExtension() != null && extStr.equals(ext.getExtension()))
				return ext;
		}
		return FileType.INCONNUE;
	}

	public FileType getFileType() {
		return fileType;
	}


	public IniFile() {
	}

	public IniFile(boolean respectDelaCase) {
		this.respectCase = respectDelaCase;
	}
	
	public IniFile(boolean respectDelaCase, String encodage) {
		this(respectDelaCase);
		this.encoding = encodage ;
	}
	
	public void reload() throws Exception {
		// Sections are discarded before re-reading; with file null, loadFile throws and the object
		// is left empty.
		sections = new HashMap<String, Section>();
		loadFile(file);
	}

	public boolean hasSection(String sectionNom) {
		return sections.containsKey(sectionNom);
	}

	private void addSection(Section section) {
		// The first section under a name is kept, which is how parse merges a repeated header into
		// the earlier one.
		if (!sections.containsKey(section.getName())) {
			sections.put(section.getName(), section);
		}
	}

	public void createSection(String nom) {
		addSection(new Section(nom));
	}

	private Section getSection(String clef) {
		return sections.get(clef);
	}

	// removes accents (combining diacritical marks)
	private String sansAccents(String source) {
		// NFD splits a letter such as é into e plus a combining mark in U+0300–U+036F, and that
		// mark is then removed.
		return Normalizer.normalize(source, Normalizer.Form.NFD).replaceAll(
				"[\u0300-\u036f]", "");
	}


	public String getString(String sectionNom, String prop) {

		String val = null;
		if (hasSection(sectionNom)) {
			val = getSection(sectionNom).getValue(prop);

		}
		return val;
	}

	/**
	 * Creates the section if it is absent; the name and key are stored as given, without the
	 * folding that parse applies.
	 */
	public void setValue(String sectionNom, String propClef, String propVal) {
		Section section = null;
		if (hasSection(sectionNom)) {
			section = getSection(sectionNom);
		} else {
			section = new Section(sectionNom);
			addSection(section);
		}

		section.setValue(propClef, propVal);
	}

	/**
	 * A missing section yields a new empty set; otherwise the section's own entry set is returned.
	 */
	public Set<Map.Entry<String, String>> getSectionValues(String sectionNom) {
		Section section = getSection(sectionNom);
		if (section != null)
			return section.entries();
		return new HashSet<>();
	}

	public Set<Map.Entry<String, IniProprietee>> getSectionProperties(
			String sectionNom) {
		Section section = getSection(sectionNom);
		if (section != null)
			return section.propertyEntries();
		return new HashSet<>();
	}

	public Set<String> getSectionNames() {
		return sections.keySet();
	}

	// writes to a temporary file, then replaces the file (the first save keeps the original as ".originale")
	public void save() {
		// After a stream load, or a failed file load, file is null and nothing is written.
		if (file == null) {
			return;
		}

		StringBuilder sbProp = null;
		StringBuilder sbSection = null;
		BufferedWriter bw = null;
		boolean erreur = false;

		File fichierOriginale = new File(file.getAbsolutePath() + ".originale");
		File fichierTmp = new File(file.getAbsolutePath() + ".tmp");
		File fichierOld = new File(file.getAbsolutePath() + ".old");


		try {

			if (encoding == null)
				bw = new BufferedWriter(new FileWriter(fichierTmp));
			else {
				bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(fichierTmp.getAbsolutePath()),
						encoding));
			}

			for (String section : getSectionNames()) {
				// Properties files are written without headers, so the default section's name
				// never appears in the output.
				if (!fileType.equals(FileType.PROPERTIES)) {
					sbSection = new StringBuilder();
					sbSection.append("[").append(section).append("]")
							.append("\r\n");
					bw.write(sbSection.toString());
				}

				for (@SuppressWarnings("rawtypes")
				Map.Entry entry : getSectionProperties(section)) {
					sbProp = new StringBuilder();

					IniProprietee prop = (IniProprietee) entry.getValue();
					String ligne = "";

					// Stored comments already end in "\r\n" from parse, so they sit on their own
					// lines above the key.
					if (prop.getCommentaire() != null)
						sbProp.append(prop.getCommentaire());

					String propVal = prop.getValeur() != null ? prop
							.getValeur() : "";
					// A null value is written as "key=", and every property is followed by a blank
					// line.
					sbProp.append(prop.getClef()).append("=").append(propVal)
							.append("\r\n").append("\r\n");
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

				// Only a fully written temp file replaces the target; on any error, the temp file
				// is deleted and the target is left as it was.
				if (erreur) {
					fichierTmp.delete();
				} else {
					// The first successful save moves the current file to ".originale"; later
					// saves delete the current file instead, so that first copy is kept.
					if (!fichierOriginale.exists())
						new File(file.getAbsolutePath())
								.renameTo(fichierOriginale);
					else
						new File(file.getAbsolutePath()).delete();

					fichierTmp.renameTo(new File(file.getAbsolutePath()));
				}
			}
		}
	}

	private String convertEncoding(String value, String encodage) {
		try {
			value = new String(value.getBytes(encodage));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "ERREUR";
		}
		return value;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File fichier) {
		this.file = fichier;
	}
	
	/**
	 * Missing, blank or unparsable values all give defaultValue; spaces are trimmed, so " 2.5"
	 * gives 2.5.
	 */
	public Double getDouble(String section, String prop, Double defaultValue) {
		String para = getString(section, prop);

		if (para == null || para.trim().isEmpty())
			return defaultValue;
		
		try {
			return Double.parseDouble(para.trim());
			
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	public Double getDouble(String section, String prop) {
		return getDouble(section, prop, null);
	}
	
	
	/**
	 * Same rules as getDouble: "12 " gives 12, while "1.5" gives defaultValue.
	 */
	public Integer getInteger(String section, String prop, Integer defaultValue) {
		String para = getString(section, prop);

		if (para == null || para.trim().isEmpty())
			return defaultValue;
		
		try {
			return Integer.parseInt(para.trim());
			
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	public Integer getInteger(String section, String prop) {
		return getInteger(section, prop, null);
	}

	/**
	 * Returns the trimmed value, or defaultValue when the value is missing or blank.
	 */
	public String getString(String section, String prop, String defaultValue) {

		String para = getString(section, prop);

		if (para == null || para.trim().isEmpty())
			return defaultValue;
		
		try {
			return para.trim();
			
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	public String getTrimmedString(String section, String prop) {
		return getString(section, prop, null);
	}

	/**
	 * With respectCase true, "TEST" must match the header exactly; the first property of that
	 * section is changed and the file is saved back.
	 */
	public static void main(String[] args) throws Exception {
		IniFile fichierConf = new IniFile(true);
		fichierConf.load("/usr/local/vtp-manager/conf/conf test win.ini");

		Set<Map.Entry<String, IniProprietee>> props = fichierConf.getSectionProperties("TEST");
		props.iterator().next().getValue().setValeur("vive les accents \ufffd \ufffd \ufffd \ufffd");
		
		fichierConf.save();
	}
}
