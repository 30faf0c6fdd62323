/*
 * Converts a separator-delimited call-record file, whose first line names the columns, into
 * fixed-width 350-character ticket lines written back under the same path. traitement first loads
 * the TICKET-CISCO section of the ini file through chargerConfig, which gives each known column a
 * position and length in a FormatMap of Champ objects. Each data record then fills those Champ
 * values and passes, in order, through formatDates, the '@' cut, normaliserNumeros,
 * determinerTypeAppel, traiterLogins, traiterPrefixe and initGateways before FormatMap.toTicket
 * renders it. These steps share the formats map and the typeAppel field, so determinerTypeAppel
 * must run before the login and gateway steps that branch on it. The source file is renamed while
 * it is read, then deleted, archived or restored depending on the outcome.
 */
package com.torvavel.telecollecteur.ticket.specifique.format;

import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.telecollecteur.util.BeanLocator;
import com.torvavel.vtp.metier.Gateway;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IGatewayService;
import com.torvavel.vtp.metier.service.IPlageposteService;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.service.ITicketFormatSpecifique;
import com.torvavel.vtp.metier.util.DecoupageUtils;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Configuration fields are filled by chargerConfig at the start of traitement; the Champ values in
 * formats and typeAppel are overwritten record by record, so each processing step reads what the
 * earlier steps of the same record left there.
 */
public class TicketCisco implements ITicketFormatSpecifique {
	/**
	 * Maps each declared column name to its Champ; the map also serves as a Comparator that orders
	 * Champ objects by position.
	 */
	private class FormatMap extends HashMap<String, Champ> implements Comparator {
		private static final long serialVersionUID = 1L;

		public FormatMap() {

		}

		/**
		 * Reads "position,length" for prop from the ini section, so "12,5" gives position 12 and
		 * length 5. A missing key, or one without exactly two parts, leaves Champ(0,0), which
		 * toTicket skips; a non-numeric part throws NumberFormatException, which makes
		 * chargerConfig fail. Any earlier Champ under the same name is replaced along with its
		 * value.
		 */
		public void load(String prop) {
			String valeur = ini.getProprietee(section, prop);
			Champ f = new Champ(0, 0);
			if (valeur != null) {
				String[] donnees = valeur.split(",");
				if (donnees != null && donnees.length == 2) {
					int position = Integer.parseInt(donnees[0]);
					int longueur = Integer.parseInt(donnees[1]);
					f.setPosition(position);
					f.setLongueur(longueur);
				}
			}
			put(prop, f);
		}

		public int compareByPosition(Champ o1, Champ o2) {
			return (o1.getPosition() - o2.getPosition());
		}

		public void print() {
			System.out.println(toTicket());
		}

		/**
		 * Renders the current values as one line. Positions are 1-based: a field at position 5
		 * with length 3 fills indexes 4 to 6, so "12345" gives "123" and "7" gives "7" plus two
		 * blanks. Uncovered indexes stay blank, index 0 holds '|' unless a field starts at
		 * position 1, and a field reaching past index 349 throws ArrayIndexOutOfBoundsException.
		 */
		public String toTicket() {

			List<Map.Entry<String, Champ>> l = new ArrayList<Map.Entry<String, Champ>>(entrySet());

			// Entries are written in ascending position, so where two fields overlap the one
			// starting later overwrites the other's characters.
			Collections.sort(l, new Comparator() {

				public int compareEntries(Map.Entry<String, Champ> e1, Map.Entry<String, Champ> e2) {
					return (e1.getValue().getPosition() - e2.getValue().getPosition());
				}

				@Override
				public int compare(Object o, Object o1) {
					return compareEntries((Map.Entry<String, Champ>) o, (Map.Entry<String, Champ>) o1);
				}

			});

			// Ticket a largeur fixe, rempli de blancs et termine par CR LF
			char[] ticket = new char[ticketLength];
			for (int i = 0; i < ticketLength; i++) {
				ticket[i] = ' ';
			}
			ticket[0] = '|';
			for (Map.Entry entry : l) {
				Champ format = (Champ) entry.getValue();
				// Position 0 marks a field with no layout in the ini file; it still carries a
				// value for the processing steps but is not written.
				if (format.getPosition() != 0) {
					char[] valeur = {};
					if (format.getValeur() != null) {
						valeur = format.getValeur().toCharArray();
					}
					int lgValeur = valeur.length;
					int pos = format.getPosition();
					int lg = format.getLongueur();
					int i = pos - 1;
					for (int j = 0; j < lg; j++) {
						// Laisse des blancs si pas assez de valeur
						if (j < lgValeur) {
							ticket[i] = valeur[j];
						} else {
							ticket[i] = ' ';
						}
						i++;
					}
				}
			}
			// Written after all fields, so CR LF ends the line even when a field's span covers
			// these two indexes.
			ticket[348] = 13;
			ticket[349] = 10;

			return String.valueOf(ticket);
		}

		@Override
		public int compare(Object o, Object o1) {
			return compareByPosition((Champ) o, (Champ) o1);
		}
	}

	/**
	 * Filled by chargerConfig; the processing steps fetch Champ objects from it by name and expect
	 * each name to have been declared.
	 */
	private FormatMap formats = new FormatMap();

	/* Normalisation */
	private boolean e164 = false;

	private final String pipe = "|";
	private String eol = "\r\n";

	private char separateur;
	private char delimiteur;
	private IniFile ini;
	/**
	 * Width of each output line including its trailing CR LF; toTicket writes CR LF at indexes 348
	 * and 349, which assume this width.
	 */
	private final int ticketLength = 350;
	private String confPath = "/usr/local/vtp-manager/conf/conf cisco.ini";
	private String ticketPath = "/usr/local/vtp-manager/tickets-cisco/cdr_CCMDemoCluster_02_200910271228_63736";

	private Sourceacq sourceAcq = null;

	/**
	 * When 1, each flag lets traiterLogins put login IDs in place of numbers: loginIdS for 'S' and
	 * 'R' calls, loginIdE for 'E', loginIdL for 'L' and 'X'.
	 */
	private int loginIdS = 0;
	private int loginIdE = 0;
	private int loginIdL = 0;
	/**
	 * When 1, traiterPrefixe cuts valeurPrefixePbx from originalCalledPartyNumber; the two plan
	 * strings hold the partition names tested as international or national.
	 */
	private int gestionPrefixePbx = 0;
	private String valeurPrefixePbx = "0";
	private String planInternational = "";
	private String planNational = "";

	/**
	 * Type of the record in progress, recomputed by determinerTypeAppel for every record and read
	 * by traiterLogins and initGateways.
	 */
	private char typeAppel = 'E';

	private IPlageposteService plageposteService = (IPlageposteService) BeanLocator.getBean("plageposteService");
	private IGatewayService gatewayService = (IGatewayService) BeanLocator.getBean("gatewayService");

	private final String section = "TICKET-CISCO";
	/**
	 * 1 means the renamed source is copied into the save directory before being deleted after a
	 * successful run; any other value, including a missing key, just deletes it.
	 */
	private int saveTicket = 0;
	private String appDir = null;

	private TicketCisco() {

	}

	/**
	 * Sets the paths and acquisition source only; the ini file is read later, when traitement
	 * calls chargerConfig.
	 */
	public TicketCisco(String repApp, String uriFichierConfig, String uriFichierCisco, Sourceacq sourceacq) {
		appDir = repApp;
		confPath = uriFichierConfig;
		ticketPath = uriFichierCisco;
		sourceAcq = sourceacq;
	}

	/**
	 * Runs one conversion for acquisition source 0 with fixed paths.
	 */
	public static void main(String[] args) {
		ISourceacqService sourceacqService = (ISourceacqService) BeanLocator.getBean("sourceacqService");
		Sourceacq source = sourceacqService.getSourceacqParId(0);
		String uriFichierConfig = "/usr/local/vtp-manager/conf/conf cisco.ini";
		String uriFichierCisco = "/usr/local/vtp-manager/tickets-cisco/cdr_CCMDemoCluster_02_200910271228_63736";
		TicketCisco tc = new TicketCisco("/usr/local/vtp-manager", uriFichierConfig, uriFichierCisco, source);
		tc.traitement();
	}

	/**
	 * Returns true when an error occurred and false on success; a config failure returns true
	 * before the ticket file is touched.
	 */
	@Override
	public boolean traitement() {

		boolean erreur = false;
		if (!chargerConfig()) {
			Logger.createJournalErreur("LOG_188##CISCO@@" + confPath, "MSG_ID_TICKET_SPECIFIQUE");
			return true;
		}

		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		BufferedWriter bw = null;
		File f = new File(ticketPath);

		// The source is read from this renamed copy while the converted lines are written under
		// the first path.
		String newName = f.getAbsoluteFile() + ".original";
		File fichierOriginal = null;
		String ligne = "";
		String ligne1er = "";
		String ligne2eme = "";
		try {
			String[] champs = null;
			String[] donnees = null;

			int nbligne = 0;

			// If the rename does not happen, opening newName throws before the output is created,
			// so bw stays null and the file is left under its own name.
			f.renameTo(new File(newName));
			fis = new FileInputStream(newName);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);

			// FileWriter creates or truncates the file at the first path to receive the converted
			// tickets.
			bw = new BufferedWriter(new FileWriter(ticketPath));

			while ((ligne = br.readLine()) != null) {
				// Empty lines still advance the count, so the column header must be the very first
				// physical line and the second physical line is always skipped.
				nbligne++;
				if (ligne.isEmpty()) {
					continue;
				}
				if (nbligne == 1) {
					ligne1er = ligne;
					// Delimiters are removed from the header before splitting, so champs holds
					// bare column names that match the keys of formats.
					ligne = ligne.replace(String.valueOf(delimiteur), "");
					champs = ligne.split(String.valueOf(separateur));
					continue;
				} else if (nbligne == 2) {
					ligne2eme = ligne;
					continue;
				}
				// Later copies of either of the first two lines are skipped instead of being
				// parsed as records.
				if (ligne.equals(ligne1er) || ligne.equals(ligne2eme)) {
					continue;
				}

				donnees = new DecoupageUtils(ligne, separateur, delimiteur).decouper();
				if (donnees == null || donnees.length == 0) {
					continue;
				}
				// Values are matched to header names by index; a column with no declared Champ is
				// ignored, and valeurBrute keeps the value as read before any later step rewrites
				// valeur.
				for (int i = 0; i < donnees.length; i++) {
					String champ = champs[i];
					String donnee = donnees[i];
					donnee = donnee.replace(String.valueOf(delimiteur), "");
					Champ format = formats.get(champ);
					if (format != null) {
						format.setValeur(donnee);
						format.setValeurBrute(donnee);
					}
				}
				formatDates();

				// Keeps only the part before '@', so "1234@host" becomes "1234"; a value without
				// '@' is unchanged.
				String finalCalledPartyNumber = formats.get("finalCalledPartyNumber").getValeur();
				int posArobase = finalCalledPartyNumber != null ? finalCalledPartyNumber.indexOf("@") : -1;
				if (posArobase != -1) {
					finalCalledPartyNumber = finalCalledPartyNumber.substring(0, posArobase);
					formats.get("finalCalledPartyNumber").setValeur(finalCalledPartyNumber);
				}

				// Order matters here: the '@' cut and normalisation shape the numbers that
				// determinerTypeAppel checks, and traiterLogins and initGateways branch on the
				// typeAppel it sets.
				normaliserNumeros();
				determinerTypeAppel();
				traiterLogins();
				traiterPrefixe();
				initGateways();
				// Each record becomes one toTicket line of the same fixed width.
				bw.write(formats.toTicket());
			}
		} catch (Exception e) {
			// Any exception, such as a bad date or number in one record, turns the whole file into
			// an error and triggers the restore in finally.
			erreur = true;
			e.printStackTrace();
			Logger.createJournalErreur("LOG_189##" + newName, "MSG_ID_TICKET_SPECIFIQUE", e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (fis != null) {
					fis.close();
				}
				if (bw != null) {
					bw.flush();
					bw.close();
				}
			} catch (IOException e) {
				erreur = true;
				e.printStackTrace();
				Logger.createJournalErreur("LOG_190##" + newName, "MSG_ID_TICKET_SPECIFIQUE", e);
			}
			// En cas d'erreur, le fichier brut reprend son nom d'origine
			if (erreur && bw != null) {
				f.delete();
				new File(newName).renameTo(f);
			}
			// The renamed source is removed only after a fully successful run. On any error it
			// is put back under its own name.
			if (!erreur) {
				if (saveTicket != 1) {
					fichierOriginal = new File(newName);
					fichierOriginal.delete();
				} else {
					fichierOriginal = new File(newName);
					// The archive lives in appDir/source<id>/sauvegarde, named with today's date
					// and TeleCollectUtil.buildFileName; a true result from copyFile only raises
					// an alert, and the renamed source is deleted either way.
					String repSave = appDir + File.separator + "source" + sourceAcq.getSourceacq() + File.separator
							+ "sauvegarde";
					File fichierRepSave = new File(repSave);
					if (!fichierRepSave.exists()) {
						fichierRepSave.mkdirs();
					}
					Date now = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String concaTicketsNom = TeleCollectUtil.buildFileName(sourceAcq);
					File fichierConcatener = new File(
							repSave + File.separator + sdf.format(now) + "_" + concaTicketsNom);
					boolean erreurConcatenation = TeleCollectUtil.copyFile(fichierOriginal, fichierConcatener,
							true, true);
					if (erreurConcatenation) {
						Logger.createJournalAlerte("LOG_191##CISCO", "MSG_ID_TICKET_SPECIFIQUE");
					}
					fichierOriginal.delete();
				}
			}
		}
		return erreur;
	}

	/**
	 * dateTimeOrigination is reformatted as yyMMddHHmmss. dateTimeDisconnect is replaced by the
	 * elapsed seconds, right-aligned to its field length: 1000 and 1060 with length 5 give "
	 * 60". duration is right-aligned the same way. A field of length 0 (not configured) is
	 * left as it is.
	 */
	private void formatDates() {
		String dateTimeOriginationStr = formats.get("dateTimeOrigination").getValeur();
		String date = formatDate(dateTimeOriginationStr);
		formats.get("dateTimeOrigination").setValeur(date);
		// Parsed again from the raw value: when formatDate has swallowed a bad or missing value
		// and returned null, this throws and traitement abandons the file.
		long dateTimeOriginationLong = Long.parseLong(dateTimeOriginationStr);
		String dateTimeDisconnectStr = formats.get("dateTimeDisconnect").getValeur();
		long dateTimeDisconnectLong = Long.parseLong(dateTimeDisconnectStr);
		String cadrage = String.valueOf(dateTimeDisconnectLong - dateTimeOriginationLong);
		int lg = formats.get("dateTimeDisconnect").getLongueur();
		cadrage = lg > 0 ? String.format("%1$" + lg + "s", cadrage) : cadrage;
		formats.get("dateTimeDisconnect").setValeur(cadrage);
		cadrage = formats.get("duration").getValeur();
		lg = formats.get("duration").getLongueur();
		cadrage = lg > 0 ? String.format("%1$" + lg + "s", cadrage) : cadrage;
		formats.get("duration").setValeur(cadrage);
	}

	/**
	 * Numbers are rewritten only when E164 is true in the ini file; otherwise they stay as read.
	 */
	private void normaliserNumeros() {
		if (!e164) {
			return;
		}
		normaliserNumero("callingPartyNumber");
		normaliserNumero("finalCalledPartyNumber");
		normaliserNumero("originalCalledPartyNumber");
	}

	private void normaliserNumero(String champ) {
		// "+33612345678" becomes "0612345678" and "+4420..." becomes "004420..."; a number without
		// a leading '+' is unchanged.
		String numero = formats.get(champ).getValeur();
		if (numero.startsWith("+33")) {
			numero = numero.replaceFirst("\\+33", "0");
		} else if (numero.startsWith("+")) {
			numero = numero.replaceFirst("\\+", "00");
		}
		formats.get(champ).setValeur(numero);
	}

	private void determinerTypeAppel() {
		String callingPartyNumber = formats.get("callingPartyNumber").getValeur();
		String finalCalledPartyNumber = formats.get("finalCalledPartyNumber").getValeur();
		String originalCalledPartyNumber = formats.get("originalCalledPartyNumber").getValeur();

		Boolean CPN = verifierNumero(callingPartyNumber);
		Boolean FCPN = verifierNumero(finalCalledPartyNumber);
		Boolean OCPN = verifierNumero(originalCalledPartyNumber);

		// CPN and FCPN are each TRUE (in a range), FALSE (not in one) or null (blank), and all
		// nine pairs are covered, so typeAppel is set for every record: TRUE/FALSE gives 'S';
		// FALSE/TRUE, FALSE/null and null/TRUE give 'E'; FALSE/FALSE and null/FALSE give 'R';
		// TRUE/TRUE, TRUE/null and null/null give 'L'.
		if (Boolean.TRUE.equals(CPN) && Boolean.FALSE.equals(FCPN)) {
			typeAppel = 'S';
		}
		if (Boolean.FALSE.equals(CPN) && Boolean.TRUE.equals(FCPN)) {
			typeAppel = 'E';
		}
		if (Boolean.FALSE.equals(CPN) && FCPN == null) {
			typeAppel = 'E';
		}
		if (CPN == null && Boolean.TRUE.equals(FCPN)) {
			typeAppel = 'E';
		}
		if (Boolean.FALSE.equals(CPN) && Boolean.FALSE.equals(FCPN)) {
			typeAppel = 'R';
		}
		if (CPN == null && Boolean.FALSE.equals(FCPN)) {
			typeAppel = 'R';
		}
		if (Boolean.TRUE.equals(CPN) && Boolean.TRUE.equals(FCPN)) {
			typeAppel = 'L';
		}
		if (Boolean.TRUE.equals(CPN) && FCPN == null) {
			typeAppel = 'L';
		}
		if (CPN == null && FCPN == null) {
			typeAppel = 'L';
		}
		// Optention numérotation normalisée
		if (typeAppel == 'R' && Boolean.TRUE.equals(OCPN)) {
			typeAppel = 'X';
		}
		// For 'X' the original called number moves into the calling field and the final called
		// number into the original called field, while finalCalledPartyNumber keeps its value.
		if (typeAppel == 'X') {
			String majPoste = formats.get("originalCalledPartyNumber").getValeur();
			formats.get("callingPartyNumber").setValeur(majPoste);
			String majNumComp = formats.get("finalCalledPartyNumber").getValeur();
			formats.get("originalCalledPartyNumber").setValeur(majNumComp);
		}
		// P-TypeAppel must be declared in chargerConfig, since its Champ is fetched without a null
		// check.
		formats.get("P-TypeAppel").setValeur(String.valueOf(typeAppel));
	}

	/**
	 * Returns null for a blank number, FALSE for one that fails the checks, and otherwise the
	 * range lookup. With E164 on, up to 10 digits pass, so "0612345678" is looked up; with it off
	 * the limit is 9 digits and a leading 0 fails, so "0123" is FALSE and "1234" is looked up.
	 * Only the blank test trims, so a value with spaces fails the digit pattern.
	 */
	private Boolean verifierNumero(String num) {
		Pattern pat = Pattern.compile("[0-9]+");
		if ((num == null || num.trim().isEmpty())) {
			return null;
		} else {
			Matcher mat = pat.matcher(num);
			if (e164) {
				if (num.length() > 10) {
					return false;
				}
				if (!mat.matches()) {
					return false;
				}
			} else {
				if (num.length() > 9) {
					return false;
				}
				if (!mat.matches()) {
					return false;
				}
				if (num.charAt(0) == '0') {
					return false;
				}
			}
			return estPlagePresente(num);
		}
	}

	private boolean estPlagePresente(String nb) {
		// Only reached with at most 10 digits; a 10-digit value above Integer.MAX_VALUE cannot be
		// in the extension ranges.
		long valeur = Long.parseLong(nb);
		if (valeur > Integer.MAX_VALUE) {
			return false;
		}
		return plageposteService.isPlagepostePresent((int) valeur, sourceAcq.getSourceacq());
	}

	/**
	 * When the flag for the current type is 1, puts the trimmed login ID in place of
	 * callingPartyNumber for 'S' and 'R', finalCalledPartyNumber for 'E', and both for 'L' and
	 * 'X'; a blank login ID keeps the number.
	 */
	private void traiterLogins() {
		// Recuperer les loginUserID
		String callingPartyUnicodeLoginUserID = formats.get("callingPartyUnicodeLoginUserID").getValeur();
		if (callingPartyUnicodeLoginUserID != null) {
			callingPartyUnicodeLoginUserID = callingPartyUnicodeLoginUserID.trim();
		} else {
			callingPartyUnicodeLoginUserID = "";
		}
		String finalCalledPartyUnicodeLoginUserID = formats.get("finalCalledPartyUnicodeLoginUserID").getValeur();
		if (finalCalledPartyUnicodeLoginUserID != null) {
			finalCalledPartyUnicodeLoginUserID = finalCalledPartyUnicodeLoginUserID.trim();
		} else {
			finalCalledPartyUnicodeLoginUserID = "";
		}
		if (typeAppel == 'S' || typeAppel == 'R') {
			if (loginIdS == 1) {
				if (!"".equals(callingPartyUnicodeLoginUserID)) {
					formats.get("callingPartyNumber").setValeur(callingPartyUnicodeLoginUserID);
				}
			}
		} else if (typeAppel == 'E') {
			if (loginIdE == 1) {
				if (!"".equals(finalCalledPartyUnicodeLoginUserID)) {
					formats.get("finalCalledPartyNumber").setValeur(finalCalledPartyUnicodeLoginUserID);
				}
			}
		} else {
			if (loginIdL == 1) {
				if (!"".equals(callingPartyUnicodeLoginUserID)) {
					formats.get("callingPartyNumber").setValeur(callingPartyUnicodeLoginUserID);
				}
				if (!"".equals(finalCalledPartyUnicodeLoginUserID)) {
					formats.get("finalCalledPartyNumber").setValeur(finalCalledPartyUnicodeLoginUserID);
				}
			}
		}
	}

	/**
	 * When prefix handling is on, the called partition selects which leading pattern is cut. With
	 * prefix "0": international checks "000", national checks "00", and other partitions check
	 * "0". On a match, the PBX prefix is cut off the front and the value padded with
	 * prefix-length blanks: "00612345678" gives "0612345678 ". A number shorter than the checked
	 * pattern does not match and is kept as it is.
	 */
	private void traiterPrefixe() {
		String finalCalledPartyNumberPartition = formats.get("finalCalledPartyNumberPartition").getValeur();
		if (finalCalledPartyNumberPartition != null) {
			finalCalledPartyNumberPartition = finalCalledPartyNumberPartition.trim();
		} else {
			finalCalledPartyNumberPartition = "";
		}
		String originalCalledPartyNumber = formats.get("originalCalledPartyNumber").getValeur();
		// The international test runs first, so a partition listed in both plans is handled as
		// international; a blank partition skips the whole step.
		if (gestionPrefixePbx == 1) {
			if (!finalCalledPartyNumberPartition.isEmpty()) {
				if (estDansPlanInternational(finalCalledPartyNumberPartition)) {
					if (originalCalledPartyNumber.startsWith(valeurPrefixePbx + "00")) {
						// Cutting the prefix and appending as many blanks keeps the value's length
						// unchanged.
						originalCalledPartyNumber = originalCalledPartyNumber.substring(valeurPrefixePbx.length());
						originalCalledPartyNumber = ajouterEspaces(originalCalledPartyNumber, valeurPrefixePbx.length());
						formats.get("originalCalledPartyNumber").setValeur(originalCalledPartyNumber);
					}
				} else if (estDansPlanNational(finalCalledPartyNumberPartition)) {
					if (originalCalledPartyNumber.startsWith(valeurPrefixePbx + "0")) {
						originalCalledPartyNumber = originalCalledPartyNumber.substring(valeurPrefixePbx.length());
						originalCalledPartyNumber = ajouterEspaces(originalCalledPartyNumber, valeurPrefixePbx.length());
						formats.get("originalCalledPartyNumber").setValeur(originalCalledPartyNumber);
					}
				} else {
					if (originalCalledPartyNumber.startsWith(valeurPrefixePbx)) {
						originalCalledPartyNumber = originalCalledPartyNumber.substring(valeurPrefixePbx.length());
						originalCalledPartyNumber = ajouterEspaces(originalCalledPartyNumber, valeurPrefixePbx.length());
						formats.get("originalCalledPartyNumber").setValeur(originalCalledPartyNumber);
					}
				}
			}
		}
	}

	/**
	 * Resets the three site fields to "0" for every record, then fills them from gateways found
	 * for this source by device or node name; a name with no gateway leaves "0".
	 */
	private void initGateways() {
		String origDeviceName = formats.get("origDeviceName").getValeur();
		String destDeviceName = formats.get("destDeviceName").getValeur();
		String origNodeId = formats.get("origNodeId").getValeur();
		String destNodeId = formats.get("destNodeId").getValeur();

		Champ P_SiteES = formats.get("P-SiteES");
		Champ P_SiteLocal = formats.get("P-SiteLocal");
		Champ P_Ligne = formats.get("P-Ligne");

		P_SiteES.setValeur("0");
		P_SiteLocal.setValeur("0");
		P_Ligne.setValeur("0");

		Gateway gateway = null;
		// 'S' uses destDeviceName for the ES site and line, and origNodeId for the local site.
		if (typeAppel == 'S') {
			gateway = gatewayService.getGatewayParSourceAndGateway(sourceAcq.getSourceacq(), destDeviceName);
			if (gateway != null) {
				P_SiteES.setValeur(gateway.getParsite().getNumsite());
				P_Ligne.setValeur(gateway.getParsite().getNumsite());
			}
			gateway = gatewayService.getGatewayParSourceAndGateway(sourceAcq.getSourceacq(), origNodeId);
			if (gateway != null) {
				P_SiteLocal.setValeur(gateway.getParsite().getNumsite());
			}
		} else if (typeAppel != 'E' && typeAppel != 'R') {
			// 'L' uses destNodeId for the ES site but keeps the line at "0", and origNodeId for
			// the local site.
			if (typeAppel == 'L') {
				gateway = gatewayService.getGatewayParSourceAndGateway(sourceAcq.getSourceacq(), destNodeId);
				if (gateway != null) {
					P_SiteES.setValeur(gateway.getParsite().getNumsite());
					P_Ligne.setValeur("0");
				}
				gateway = gatewayService.getGatewayParSourceAndGateway(sourceAcq.getSourceacq(), origNodeId);
				if (gateway != null) {
					P_SiteLocal.setValeur(gateway.getParsite().getNumsite());
				}
			} else {
				// Only 'X' reaches this branch, so its three site fields stay "0".
				System.err.println("Pas de type d'appel pour l'initialisation des gateway");
			}
		} else {
			// 'E' and 'R' use origDeviceName for the ES site and line, and destNodeId for the
			// local site.
			gateway = gatewayService.getGatewayParSourceAndGateway(sourceAcq.getSourceacq(), origDeviceName);
			if (gateway != null) {
				P_SiteES.setValeur(gateway.getParsite().getNumsite());
				P_Ligne.setValeur(gateway.getParsite().getNumsite());
			}
			gateway = gatewayService.getGatewayParSourceAndGateway(sourceAcq.getSourceacq(), destNodeId);
			if (gateway != null) {
				P_SiteLocal.setValeur(gateway.getParsite().getNumsite());
			}
		}
	}

	/**
	 * "abc" with 2 gives "abc" followed by two blanks; a count of 0 or less returns val unchanged.
	 */
	private String ajouterEspaces(String val, int nbEspace) {
		StringBuilder sb = new StringBuilder(val);
		for (int i = 0; i < nbEspace; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	private boolean estDansPlanInternational(String val) {
		return contient(val, planInternational);
	}

	private boolean estDansPlanNational(String val) {
		return contient(val, planNational);
	}

	/**
	 * True when arg1 occurs anywhere inside arg2, so a plan value can list several partition
	 * names, and a name that is only part of a listed one also matches.
	 */
	private boolean contient(String arg1, String arg2) {
		if (arg2.indexOf(arg1) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false after logging when the ini file cannot be loaded or a required integer key is
	 * missing or non-numeric; LoginID-S, LoginID-E, LoginID-L and GestionPrefixePBX are required,
	 * while SAVE-TICKET and E164 fall back to 0 and false.
	 */
	private boolean chargerConfig() {
		try {
			ini = new IniFile(true);
			ini.charger(confPath);

			// Two spellings of the key are tried, the second in plain ASCII; the separator is the
			// first character of the value found.
			String sepLu = ini.getProprietee(section, "S\ufffdparateur");
			if (sepLu == null) {
				sepLu = ini.getProprietee(section, "Separateur");
			}
			if (sepLu != null) {
				separateur = sepLu.charAt(0);
			} else {
				Logger.createJournalAlerte("Impossible de récupérer le séparateur du fichier conf ciso.ini", "MSG_ID_TICKET_SPECIFIQUE");
			}
			loginIdS = Integer.parseInt(ini.getProprietee(section, "LoginID-S"));
			loginIdE = Integer.parseInt(ini.getProprietee(section, "LoginID-E"));
			loginIdL = Integer.parseInt(ini.getProprietee(section, "LoginID-L"));

			gestionPrefixePbx = Integer.parseInt(ini.getProprietee(section, "GestionPrefixePBX"));
			valeurPrefixePbx = ini.getProprietee(section, "ValeurPrefixePBX");
			planInternational = ini.getProprietee(section, "Plan-International");
			planNational = ini.getProprietee(section, "Plan-National");

			String delimLu = ini.getProprietee(section, "D\ufffdlimiteur");
			if (delimLu == null) {
				delimLu = ini.getProprietee(section, "Delimiteur");
			}
			if (delimLu != null) {
				delimiteur = delimLu.charAt(0);
			} else {
				Logger.createJournalAlerte("Impossible de récupérer le délimiteur du fichier conf ciso.ini", "MSG_ID_TICKET_SPECIFIQUE");
			}

			try {
				saveTicket = Integer.parseInt(ini.getProprietee(section, "SAVE-TICKET").trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			String e164Str = ini.getProprietee(section, "E164");
			// Only the exact text "true", after trimming, turns E164 on.
			e164 = (e164Str != null && "true".equals(e164Str.trim()));

			// Every name later fetched with formats.get must be declared here, since a missing
			// name returns null and the next call on it throws. Declaring a name twice just
			// replaces its Champ with an identical one.
			declarerChamp("dateTimeOrigination");
			declarerChamp("dateTimeOrigination");
			declarerChamp("dateTimeDisconnect");
			declarerChamp("duration");
			declarerChamp("callingPartyNumber");
			declarerChamp("originalCalledPartyNumber");
			declarerChamp("callingPartyUnicodeLoginUserID");
			declarerChamp("finalCalledPartyUnicodeLoginUserID");
			declarerChamp("finalCalledPartyNumber");
			declarerChamp("origDeviceName");
			declarerChamp("destDeviceName");
			declarerChamp("P-TypeAppel");
			declarerChamp("P-TypeAppelGateWay");
			declarerChamp("P-SiteES");
			declarerChamp("P-SiteLocal");
			declarerChamp("lastRedirectDnPartition");
			declarerChamp("originalCalledPartyNumberPartition");
			declarerChamp("callingPartyNumberPartition");
			declarerChamp("finalCalledPartyNumberPartition");
			declarerChamp("origCallTerminationOnBehalfOf");
			declarerChamp("destCallTerminationOnBehalfOf");
			declarerChamp("origCalledPartyRedirectOnBehalfOf");
			declarerChamp("lastRedirectRedirectOnBehalfOf");
			declarerChamp("joinOnBehalfOf");
			declarerChamp("origCalledPartyRedirectReason");
			declarerChamp("lastRedirectRedirectReason");
			declarerChamp("origCause_location");
			declarerChamp("destCause_location");
			declarerChamp("origCause_value");
			declarerChamp("destCause_value");
			declarerChamp("cdrRecordType");
			declarerChamp("globalCallID_callManagerId");
			declarerChamp("globalCallID_callId");
			declarerChamp("origLegCallIdentifier");
			declarerChamp("origNodeId");
			declarerChamp("origSpan");
			declarerChamp("origIpAddr");
			declarerChamp("origIpPort");
			declarerChamp("origMediaTransportAddress_IP");
			declarerChamp("origMediaTransportAddress_Port");
			declarerChamp("origMediaCap_payloadCapability");
			declarerChamp("origMediaCap_maxFramesPerPacket");
			declarerChamp("origMediaCap_g723BitRate");
			declarerChamp("destLegIdentifier");
			declarerChamp("destNodeId");
			declarerChamp("destSpan");
			declarerChamp("destIpAddr");
			declarerChamp("destIpPort");
			declarerChamp("destMediaTransportAddress_IP");
			declarerChamp("destMediaTransportAddress_Port");
			declarerChamp("destMediaCap_payloadCapability");
			declarerChamp("destMediaCap_maxFramesPerPacket");
			declarerChamp("destMediaCap_g723BitRate");
			declarerChamp("dateTimeConnect");
			declarerChamp("lastRedirectDn");
			declarerChamp("pkid");
			declarerChamp("destConversationId");
			declarerChamp("globalCallId_ClusterID");
			declarerChamp("origPrecedenceLevel");
			declarerChamp("origVideoCap_Codec");
			declarerChamp("origVideoCap_Bandwidth");
			declarerChamp("origVideoCap_Resolution");
			declarerChamp("origVideoTransportAddress_IP");
			declarerChamp("origVideoTransportAddress_Port");
			declarerChamp("destPrecedenceLevel");
			declarerChamp("destVideoCap_Codec");
			declarerChamp("destVideoCap_Bandwidth");
			declarerChamp("destVideoCap_Resolution");
			declarerChamp("destVideoTransportAddress_IP");
			declarerChamp("destVideoTransportAddress_Port");
			declarerChamp("comment");
			declarerChamp("callingPartyLoginUserID");
			declarerChamp("finalCalledPartyLoginUserID");
			declarerChamp("authCodeDescription");
			declarerChamp("authorizationLevel");
			declarerChamp("clientMatterCode");
			declarerChamp("outpulsedCallingPartyNumber");
			declarerChamp("outpulsedCalledPartyNumber");
			declarerChamp("P-Ligne");

			return true;
		} catch (Exception e1) {
			e1.printStackTrace();
			Logger.createJournalErreur("LOG_115##CISCO@@" + confPath, "MSG_ID_TICKET_SPECIFIQUE", e1);
			return false;
		}
	}

	private void declarerChamp(String prop) {
		formats.load(prop);
	}

	/**
	 * Converts epoch seconds to yyMMddHHmmss in the JVM default time zone; returns null after
	 * printing the stack trace when sec is null or not a number.
	 */
	private static String formatDate(String sec) {
		String dateFormater = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		long convSecEnMillis = -1;
		Date date = null;
		try {
			convSecEnMillis = Long.parseLong(sec) * 1000;
			date = new Date(convSecEnMillis);
			dateFormater = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateFormater;
	}

	/**
	 * One ticket column: its 1-based start position and width from the ini file, the value
	 * toTicket writes, and the value as first read from the record.
	 */
	private class Champ {

		private int position = 0;
		private int longueur = 0;
		private String valeur;
		private String valeurBrute;

		private Champ() {

		}

		/**
		 * Parses "position,length" like FormatMap.load, but prints and ignores parse errors,
		 * leaving 0 and 0.
		 */
		public Champ(String posEtLongeur) {
			try {
				String[] donnees = posEtLongeur.split(",");
				if (donnees != null && donnees.length == 2) {
					position = Integer.parseInt(donnees[0]);
					longueur = Integer.parseInt(donnees[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public Champ(int position, int longueur) {
			this.position = position;
			this.longueur = longueur;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public int getLongueur() {
			return longueur;
		}

		public void setLongueur(int longueur) {
			this.longueur = longueur;
		}

		public String getValeur() {
			return valeur;
		}

		public void setValeur(String valeur) {
			this.valeur = valeur;
		}

		public String getValeurBrute() {
			return valeurBrute;
		}

		public void setValeurBrute(String valeurBrute) {
			this.valeurBrute = valeurBrute;
		}
	}
}
