/*
 * Exports active external subscribers to delimited directory files and imports subscribers from
 * such a file back into the store. Both directions are driven by the field selections of a
 * directory type, which give each column's field name and position, plus separator, delimiter,
 * encoding and header settings. Export reads each selected property by reflection, turns id fields
 * into labels, and hands the lines to FileUtil, one file per acquisition source. Import checks a
 * volume threshold, then validates each line, resolves or creates hierarchy levels and annex
 * labels, and saves the subscriber. Import then purges subscribers missing from the file and
 * renames the file to .bak; journal entries record each step.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Annuaireselection;
import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IAnnuaireExService;
import com.torvavel.vtp.metier.service.IAnnuaireSelectionService;
import com.torvavel.vtp.metier.service.IFlushSessionService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.Exabonnes;
import com.torvavel.vtp.metier.stats.Fonction;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.Genre;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Langue;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.Niveau3;
import com.torvavel.vtp.metier.stats.Niveau4;
import com.torvavel.vtp.metier.stats.Niveau5;
import com.torvavel.vtp.metier.stats.Niveau6;
import com.torvavel.vtp.metier.stats.Niveau7;
import com.torvavel.vtp.metier.stats.Niveau8;
import com.torvavel.vtp.metier.stats.Niveau9;
import com.torvavel.vtp.metier.stats.Site;
import com.torvavel.vtp.metier.stats.service.IAbonnesExService;
import com.torvavel.vtp.metier.stats.service.IAnnexesService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.AnnuaireUtil;
import com.torvavel.vtp.metier.util.FileUtil;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Holds no state of its own beyond the injected services, so every setter must be called before
 * exporter or importer is used.
 */
public class AnnuaireExService implements IAnnuaireExService {

	private IAbonnesExService abonnesExService;
	private IAnnexesService annexesService;
	private INiveauxService niveauxService;
	private IAnnuaireSelectionService annuaireSelectionService;
	private IJournalService journalService;
	private IGeneralService generalService;
	private IPargenService pargenService;
	private IFlushSessionService flushSessionService;

	/**
	 * importer flushes the session each time its non-empty line counter reaches a multiple of this
	 * value; skipped header lines and rejected lines count too.
	 */
	private static final int FLUSH_SESSION_INTERVALLE = 500;

	/**
	 * Writes the subscribers of the selected source, or of every source when the type's source is
	 * -1, as separator-joined lines. A blank application path or an empty field selection ends the
	 * export after a journal entry, before any subscriber is read.
	 */
	@Override
	public void exporter(Integer idAnnuaireType) {

		journalService.creerJournal("", "MSG_ID_DEB_EXPORT_ANNUAIRE_EXT",
				"4", Integer.valueOf(4));

		String repAppli = generalService.getGeneral().getCheminApplication();

		if (repAppli == null || repAppli.trim().equals("")) {
			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1033", repAppli),
					"MSG_ID_ERR_CHEMIN_APPLI",
					"4", Integer.valueOf(2));
			return;
		}

		List<Annuaireselection> annuairesSelection = annuaireSelectionService
				.getAnnuaireSelectionParAnnuaireType(idAnnuaireType);

		if (annuairesSelection == null || annuairesSelection.isEmpty()) {
			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1034", idAnnuaireType),
					"MSG_ID_EXPORT_ANNUAIRE_EXTERNE_ANNULE",
					"4", Integer.valueOf(2));
			return;
		}

		// The directory type is read from the first element (the list is not empty here). All
		// selections of one type share the same Annuairetype.
		Annuairetype annuaireType = annuairesSelection.get(0)
				.getIdannuairetype();

		// The separator is stored as a decimal character code, for example "59" gives ';'. A
		// non-numeric value raises NumberFormatException out of this method.
		int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
		char separateur = (char) separateurASCII;

		List<Exabonnes> abonnes = null;

		// A source of -1 means every source: all active subscribers are read and split into files
		// by source in the loop below.
		if (annuaireType.getSourceacq().intValue() != -1)
			abonnes = abonnesExService
					.getAbonnesExActifsParSourceAcq(annuaireType.getSourceacq());
		else
			abonnes = abonnesExService.getAbonnesExActifs();

		ArrayList<String> abonneDonnees = new ArrayList<String>();

		String valeurs = "";

		boolean toutesSourceAcq = false;

		Exabonnes ancienAbonne = null;

		if (annuaireType.getSourceacq().intValue() == -1)
			toutesSourceAcq = true;

		int nbAbo = abonnes.size();
		int cptAbonnes = 0;

		// With all sources, a file is written each time the source changes between two consecutive
		// subscribers. So one source lands in a single file only if the list keeps its subscribers
		// together.
		for (Exabonnes abonne : abonnes) {

			if (toutesSourceAcq) {
				if (ancienAbonne != null
						&& !ancienAbonne.getSourceacq().equals(
								abonne.getSourceacq())) {
					Integer sourceacq = ancienAbonne.getSourceacq();
					FileUtil.creerFichierAnnuaire(annuaireType,
							abonneDonnees, sourceacq,
							annuairesSelection, journalService, generalService,
							pargenService);
					// Emptied after writing so that the next source's file starts with none of the
					// previous lines.
					abonneDonnees.clear();
				}
			}

			for (Annuaireselection annuaire : annuairesSelection) {
				String champ = annuaire.getChamp();
				String valeur = null;
				try {
					// Any failure to read the property, such as a selected field that the
					// subscriber lacks, logs a warning and ends the whole export. Files already
					// written for earlier sources stay, and the current batch is not written.
					valeur = BeanUtils.getProperty(abonne, champ);
				} catch (Exception ex) {
					String msg = JournalUtil.getInfo("LOG_1035",
							champ, ex.getMessage());
					String msgId = "MSG_ID_AVERT_CHAMP_INEXISTANT";
					journalService.creerJournal(msg, msgId,
							"4", Integer.valueOf(2));
					return;
				}

				// Null becomes an empty column. Fields starting with "idniv" hold a hierarchy key
				// and are replaced by that level's label. Other "id" fields are numeric keys: "0"
				// is blank, the five known annex types become their label, and any other id field
				// is blanked.
				if (valeur == null) {
					valeur = "";
				} else if (champ.length() > 5
						&& champ.substring(0, 5).equals("idniv")
						&& !valeur.equals("")) {
					Hierarchique niveau = niveauxService
							.getHierarchique(valeur);
					valeur = niveau.getLibelle();
				} else if (champ.length() > 2
						&& champ.substring(0, 2).equals("id")
						&& !valeur.equals("")) {
					if (valeur.equals("0")) {
						valeur = "";
					} else {
						// A value that is not an integer raises NumberFormatException here, which
						// is not caught.
						Integer valeurInt = Integer.parseInt(valeur);
						if (champ.equals("idsite")) {
							Site site = annexesService.getSiteParId(valeurInt);
							valeur = site.getLibelle();
						} else if (champ.equals("idfonction")) {
							Fonction fonction = annexesService
									.getFonctionParId(valeurInt);
							valeur = fonction.getLibelle();
						} else if (champ.equals("idgenre")) {
							Genre genre = annexesService
									.getGenreParId(valeurInt);
							valeur = genre.getLibelle();
						} else if (champ.equals("idfrais")) {
							Frais frais = annexesService
									.getFraisParId(valeurInt);
							valeur = frais.getLibelle();
						} else if (champ.equals("idlangue")) {
							Langue langue = annexesService
									.getLangueParId(valeurInt);
							valeur = langue.getLibelle();
						} else {
							valeur = "";
						}
					}
				}

				// Every value, the last one included, is followed by the separator. Three fields
				// give "a;b;c;", and importer strips one trailing separator before splitting.
				valeurs += valeur + separateur;

			}

			// The accumulated line is stored and reset so that the next subscriber starts a fresh
			// line.
			abonneDonnees.add(valeurs);
			valeurs = "";
			ancienAbonne = abonne;
		}

		// ancienAbonne is null only when no subscriber was found. In that case no file is written
		// and an empty-source entry is logged.
		if (ancienAbonne != null)
			FileUtil.creerFichierAnnuaire(annuaireType,
					abonneDonnees, ancienAbonne.getSourceacq(),
					annuairesSelection, journalService, generalService,
					pargenService);
		else
			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1036", annuaireType.getSourceacq()),
					"MSG_ID_SOURCEACQ_VIDE",
					"4", Integer.valueOf(4));

		// With all sources the list was cleared after each earlier file, so this count covers the
		// last file's lines only.
		journalService.creerJournal(JournalUtil.getInfo(
				"LOG_1037", abonneDonnees.size()),
				"MSG_ID_FIN_EXPORT_ANNUAIRE_EXT",
				"4", Integer.valueOf(4));

	}

	/**
	 * Reads a delimited directory file into the subscribers of the import's acquisition source. A
	 * missing file, an empty field selection, a ratio under the import threshold or a read error
	 * ends the import early. An early end skips the final purge, the .bak rename and the report.
	 */
	@Override
	public void importer(File file, Parai paraImportation) {

		if (file == null) {

			String msg = "LOG_1038";
			String msgId = "MSG_ID_FICHIER_INTROUVABLE";
			journalService.creerJournal(msg, msgId,
					"4", Integer.valueOf(3));
			return;

		} else if (!file.exists()) {

			String msg = JournalUtil.getInfo(
					"LOG_1039", file.getAbsolutePath());
			String msgId = "MSG_ID_FICHIER_INTROUVABLE";
			journalService.creerJournal(msg, msgId,
					"4", Integer.valueOf(3));
			return;

		}

		Sourceacq source = paraImportation.getSourceacq();

		journalService.creerJournal(source.getLibelle() + "<br/>"
				+ file.getAbsolutePath(),
				"MSG_ID_DEB_INPORT_ANNUAIRE_EXT",
				"4", Integer.valueOf(4));

		Annuairetype annuaireTypeExterne = paraImportation
				.getAnnuaireTypeExterne();

		// The external type's counter is the key used to load its field selections. The separator
		// and header settings then come from the selections' own type.
		int annuaireTypeId = annuaireTypeExterne.getCompteur();

		int sourceAcq = paraImportation.getSourceacq().getSourceacq();

		List<Annuaireselection> annuairesSelection = annuaireSelectionService
				.getAnnuaireSelectionParAnnuaireType(annuaireTypeId);

		if (annuairesSelection == null || annuairesSelection.isEmpty()) {
			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1034", annuaireTypeId),
					"MSG_ID_IMPORT_ANNULE",
					"4", Integer.valueOf(2));
			return;
		}

		Annuairetype annuaireType = annuairesSelection.get(0)
				.getIdannuairetype();

		// A delimiter code of -1 means the values are not wrapped. Any other code is the character
		// that AnnuaireUtil strips from each value.
		int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());

		boolean isDelimiteur = (delimiteurASCII != -1);

		char delimiteur = 0;

		if (isDelimiteur) {
			delimiteur = (char) delimiteurASCII;
		}

		int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
		char separateur = (char) separateurASCII;

		int exclureNBLigne = annuaireType.getExclureligne();
		int premiereLigne = annuaireType.getPremiereligne();

		int nbChampsModele = annuairesSelection.size();

		// A threshold of 0 or less disables the check. The ratio is the file's line count as a
		// whole percentage of the active subscribers already stored for the source.
		int seuilImportation = paraImportation.getSeuilimportannuaire();

		if (seuilImportation > 0) {

			int nbAbo = abonnesExService
					.getNombreAbonnesExActifParSourceAcq(sourceAcq);

			int nbAboFichier = compterLignesAbonnes(file, exclureNBLigne,
					premiereLigne);

			double seuilRatio = 0.0;

			try {
				// Integer division happens before the result is widened to double. For example,
				// 450 file lines against 500 stored gives 45000 / 500 = 90.0, which aborts a
				// threshold of 95. With no stored subscribers the division throws and the ratio is
				// taken as 100. A read error returns -1 lines, giving -100 / 500 = 0, which is
				// below any positive threshold.
				seuilRatio = nbAboFichier * 100 / nbAbo;
			} catch (ArithmeticException e) {
				seuilRatio = 100d;
			}

			if (seuilRatio < seuilImportation) {

				journalService.creerJournal(JournalUtil.getInfo(
						"LOG_1040", seuilImportation,
						seuilRatio),
						"MSG_ID_IMPORT_ANNULE",
						"4", Integer.valueOf(3));
				return;
			}
		}

		String encodage = annuaireType.getEncodage();

		// A null encoding falls back to UTF8. An encoding the JVM does not support is logged and
		// also falls back to UTF8, so the read itself never fails on the charset name.
		if (encodage == null)
			encodage = "UTF8";
		else if (!Charset.isSupported(encodage)) {

			String msgEncodage = JournalUtil.getInfo("LOG_1013",
					encodage);
			String msgIdEncodage = "MSG_ID_ERR_ENCODAGE";
			journalService.creerJournal(msgEncodage, msgIdEncodage,
					"4", Integer.valueOf(4));

			encodage = "UTF8";

		}

		// Before reading, the subscribers of this source are marked as not present.
		// enregistrerAbonne sets apurger to 0 on each subscriber it saves, and
		// purgerAbonnesExImportAnnuaire runs only after the whole file was read.
		if (paraImportation.getDelabononpresent() == 1) {
			int nbAPurger = abonnesExService.setAbonnesExMarquageNonPresent(sourceAcq);
			
			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1041", nbAPurger,
					file.getAbsolutePath()),
					"MSG_ID_MARQUAGE_ABO_EXT_NON_PRESENT",
					"4", Integer.valueOf(4));
		}

		HashMap<String, Integer> champsNomEtPosition = null;
		// The field name to position map feeds the descriptors. Each descriptor holds a 1-based
		// column position and the maximum stored length.
		champsNomEtPosition = construireChampsNomEtPosition(annuairesSelection);

		HashMap<String, ChampDescriptor> champsStructure = null;
		champsStructure = construireChampsStructure(champsNomEtPosition);

		for (ChampDescriptor champStructure : champsStructure.values()) {
		}

		int numLigne = 0;
		int aboTraite = 0;

		boolean ligneASauter = false;

		FileInputStream fis;
		try {
			fis = new FileInputStream(file);

			InputStreamReader isr = new InputStreamReader(fis, encodage);

			BufferedReader br = new BufferedReader(isr);

			String ligne = "";

			try {
				while ((ligne = br.readLine()) != null) {

					// Empty lines are skipped before numbering, so they never count as data,
					// headers or for the flush interval. compterLignesAbonnes does count them.
					if (ligne.length() == 0) {
						continue;
					}

					numLigne++;

					// For example, with exclureNBLigne 2 and premiereLigne 1 the first three
					// non-empty lines are skipped. With both set to 0 no line is skipped.
					ligneASauter = ((numLigne == 1) && (premiereLigne == 1))
							|| (numLigne <= (exclureNBLigne + premiereLigne));

					if (!ligneASauter) {

						// The line is known to be non-empty here, so reading its last character is
						// safe from an index error.
						char c = ligne.charAt(ligne.length() - 1);

						// For example, with ';' the line "a;b;" becomes "a;b", then "a;b;#", and
						// splits into ["a","b","#"]. The extra "#" element is why the field count
						// is taken as length - 1.
						if (c == separateur)
							ligne = ligne.substring(0, ligne.length() - 1);

						ligne += String.valueOf(separateur) + "#"; // Sinon,
																	// java
																	// ignore le
																	// dernier
																	// champ
																	// s'il est
																	// vide
																	// Le
																	// caractère
																	// # sera
																	// retiré au
																	// contrôle
																	// de la
																	// taille

						String[] donneesFichier = ligne.split(Pattern.quote(String
								.valueOf(separateur)));

						// Stripping the delimiter comes after splitting, so a separator inside a
						// delimited value still splits the value.
						if (isDelimiteur) {
							donneesFichier = AnnuaireUtil.supprimerDelimiteur(
									donneesFichier, delimiteur);
						}

						boolean erreurSurNombreChamps = false;
						boolean erreurChampsObligatoireVide = false;

						// The count check must pass first, because the required-field check and
						// every later step index the array by model positions.
						erreurSurNombreChamps = controlerNombreChamps(
								donneesFichier, nbChampsModele, file, numLigne,
								ligne);

						if (!erreurSurNombreChamps) {

							erreurChampsObligatoireVide = controlerChampsObligatoires(
									donneesFichier, champsStructure, file,
									numLigne, ligne);

						}

						if (!erreurSurNombreChamps
								&& !erreurChampsObligatoireVide) {

							// Recherche de l'abonné existant si numcomp et nom
							// font partie du modèle

							Exabonnes abonne = null;

							Exabonnes abonneExiste = null;

							// The existing subscriber is found only when both numcomp and nom are
							// in the model. The values are truncated to their column sizes, and a
							// blank name is replaced as enregistrerAbonne stores it, so the lookup
							// matches the stored keys.
							ChampDescriptor numComp = champsStructure.get("numcomp");
							ChampDescriptor nom = champsStructure.get("nom");

							if (numComp != null && nom != null) {

								int posNumcomp = numComp.getPosition();
								int tailleNumComp = numComp.getTaille();

								int posNom = nom.getPosition();
								int tailleNom = nom.getTaille();

								String valNumComp = donneesFichier[posNumcomp - 1];
								String valNom = donneesFichier[posNom - 1];

								if (valNumComp.length() > tailleNumComp)
									valNumComp = valNumComp.substring(0,
											tailleNumComp);

								if (valNom.length() > tailleNom)
									valNom = valNom.substring(0, tailleNom);

								valNom = nomOuNumeroComp(valNom, valNumComp);

								abonneExiste = abonnesExService
										.getAbonnesExParNumCompEtNomEtSource(
												valNumComp, valNom, sourceAcq);
							}

							boolean majNiveaux = true;

							// For an existing subscriber, levels are rebuilt unless the import
							// uses LDAP with a configuration that disables level updates. When
							// they are rebuilt, idniv1 is cleared first.
							if (abonneExiste != null) {
								abonne = abonneExiste;
								
								
								Protocoleai pai = paraImportation.getProtocoleai();
								
								if(pai.getProtocoleai().equals(Protocoleai.PROTOCOLE_LDAP) && pai.getLdap() != null && !pai.getLdap().isMajNiveaux()) {
									majNiveaux = false;
								}
								else
									abonne.setIdniv1(null);
								
							} else
								abonne = new Exabonnes();

							boolean erreurSurMajNiveaux = false;

							// A true result means a level could not be resolved or created, and
							// the line is dropped without saving.
							if (majNiveaux) {
								erreurSurMajNiveaux = mettreAJourNiveaux(abonne,
										champsStructure, donneesFichier,
										sourceAcq, numLigne, file, ligne);
							}

							if (!erreurSurMajNiveaux) {

								// Must run after the levels, since the charge lookup uses the
								// subscriber's idniv1. Its result is always true, so it never
								// blocks the save.
								majLibellesAnnexes(abonne, champsStructure,
										donneesFichier, sourceAcq, numLigne,
										file);

								boolean estTraite = enregistrerAbonne(abonne,
										champsStructure, donneesFichier,
										sourceAcq, annuairesSelection, numLigne);

								// Counts only the lines whose subscriber was saved, for the final
								// report.
								if (estTraite) {
									aboTraite++;
								}
							}
						}
					}

					if (numLigne % FLUSH_SESSION_INTERVALLE == 0)
						flushSessionService.flushSession();

				}
			} finally {
				// Closes the reader chain even when readLine throws. The IOException then reaches
				// the handler below.
				br.close();
				isr.close();
				fis.close();
			}

		} catch (FileNotFoundException e) {
			// Both read failures log and return, so no purge, rename or report happens for this
			// file.
			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1042", file.getAbsolutePath(),
					e.getMessage()),
					"MSG_ID_FICHIER_INTROUVABLE",
					"4", Integer.valueOf(2));
			e.printStackTrace();
			return;
		} catch (IOException e) {
			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1042", file.getAbsolutePath(),
					e.getMessage()),
					"MSG_ID_FICHIER_INTROUVABLE",
					"4", Integer.valueOf(2));
			e.printStackTrace();
			return;
		}
		
		// A read error has returned above, so the subscribers on lines not yet processed are
		// not purged.
		if (paraImportation.getDelabononpresent() == 1) {
			int nbPurge = abonnesExService.purgerAbonnesExImportAnnuaire(sourceAcq);
			
			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1041", nbPurge,
					file.getAbsolutePath()),
					"MSG_ID_PURGE_ABO_EXT_NON_PRESENT",
					"4", Integer.valueOf(4));
		}

		// Renaming to .bak keeps the same file from being imported again under its original name.
		// A failed rename is only logged.
		String extension = "bak";

		if (!renommerFichier(file, extension)) {
			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1043", extension, file.getAbsolutePath()),
					"MSG_ID_ERR_RENOM_FIC",
					"4", Integer.valueOf(3));
		}

		// The second figure is the non-empty data lines read. For example, 103 non-empty lines
		// minus 2 excluded and 1 header gives 100.
		String msgRapportFinImport = JournalUtil.getInfo(
				"LOG_1044", aboTraite, numLigne - exclureNBLigne - premiereLigne);

		journalService.creerJournal(msgRapportFinImport, "MSG_ID_RAPPORT",
				"4", Integer.valueOf(4));

		journalService.creerJournal(source.getLibelle() + "<br/>"
				+ file.getAbsolutePath(),
				"MSG_ID_FIN_INPORT_ANNUAIRE_EXT",
				"4", Integer.valueOf(4));

	}

	/**
	 * A name of only whitespace is replaced by "NUM " and the number, for example "   " with
	 * "1234" gives "NUM 1234". Any other name is returned unchanged.
	 */
	private String nomOuNumeroComp(String champNom, String numComp) {
		if (champNom.trim().equals("")) {
			return "NUM " + numComp;
		}

		return champNom;
	}

	/**
	 * Counts the file's lines after skipping the first nbExclureLigne + premierLigne, empty lines
	 * included, using the platform default charset. For example, 10 lines with 2 excluded and 1
	 * header gives 7. Any exception is logged and gives -1.
	 */
	private int compterLignesAbonnes(File fichier, int nbExclureLigne,
			int premierLigne) {
		int exclusionTotale = nbExclureLigne + premierLigne;

		int nbAbo = 0;

		InputStream ips;
		try {
			ips = new FileInputStream(fichier);
			InputStreamReader ipsr = new InputStreamReader(ips);

			BufferedReader br = new BufferedReader(ipsr);
			while ((br.readLine()) != null) {
				if (exclusionTotale == 0)
					nbAbo++;
				else
					exclusionTotale--;
			}

			br.close();
			ipsr.close();
			ips.close();

		} catch (Exception e) {

			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1045", e.getMessage()),
					"MSG_ID_ERR_LECTURE_FIC",
					"4", Integer.valueOf(2));
			return -1;

		}

		return nbAbo;
	}

	/**
	 * Returns true when the split line, less its trailing "#" element, does not have exactly one
	 * value per selected field. For example, "a;b;c;#" gives 3, which fails a 5-field model.
	 */
	private boolean controlerNombreChamps(String[] donneesFichier,
			int nbChampsModele, File file, int numLigne, String ligne) {

		if (donneesFichier.length - 1 != nbChampsModele) {
			String msg = JournalUtil.getInfo(
					"LOG_1046", donneesFichier.length - 1,
					file.getName(), numLigne, nbChampsModele, numLigne, ligne);
			String msgId = "MSG_ID_ERR_FIC_MODELE";
			journalService.creerJournal(msg, msgId,
					"4", Integer.valueOf(2));
			return true;
		}

		return false;
	}

	/**
	 * Returns true, after logging, when numcomp or idniv1 is missing from the model or blank on
	 * this line. If either field is absent from the model, every line fails.
	 */
	private boolean controlerChampsObligatoires(String[] donneesFichier,
			HashMap<String, ChampDescriptor> champsStructure, File file,
			int numLigne, String ligne) {

		boolean erreurChampVide = false;

		ChampDescriptor numComp = champsStructure.get("numcomp");
		ChampDescriptor niv1 = champsStructure.get("idniv1");

		if (numComp != null && niv1 != null) {

			int posNumComp = numComp.getPosition();
			int posNiv1 = niv1.getPosition();

			String valNumComp = donneesFichier[posNumComp - 1];
			String valNiv1 = donneesFichier[posNiv1 - 1];

			if (valNumComp.trim().equals("") || valNiv1.trim().equals("")) {
				erreurChampVide = true;
			}

		} else {
			erreurChampVide = true;
		}

		if (erreurChampVide) {
			String msg = JournalUtil.getInfo(
					"LOG_1047", file.getName(), numLigne, ligne);

			String msgId = "MSG_ID_ERR_CHAMP_REQUIS_VIDE";

			journalService.creerJournal(msg, msgId,
					"4", Integer.valueOf(3));

		}

		return erreurChampVide;
	}

	/**
	 * Maps each selected field name to its 1-based column. A name selected twice keeps the last
	 * position, as HashMap.put overwrites.
	 */
	private HashMap<String, Integer> construireChampsNomEtPosition(
			List<Annuaireselection> annuairesSelection) {

		HashMap<String, Integer> champsNomEtPosition = new HashMap<String, Integer>();

		for (Annuaireselection annuaireSelection : annuairesSelection) {
			String champ = annuaireSelection.getChamp();
			int pos = annuaireSelection.getPos();
			champsNomEtPosition.put(champ, pos);
		}

		return champsNomEtPosition;

	}

	/**
	 * Builds a descriptor for each selected field that is a column of the subscriber table,
	 * carrying its position and maximum length. Fields that are not such columns get no
	 * descriptor.
	 */
	private HashMap<String, ChampDescriptor> construireChampsStructure(
			HashMap<String, Integer> champsNomEtPosition) {

		HashMap<String, ChampDescriptor> champsStructure = new HashMap<String, ChampDescriptor>();

		List<ChampDescriptor> abonnesExStructure = annuaireSelectionService
				.getStructureTable("vtp_stats.exabonnes");
		List<ChampDescriptor> fonctionsStructure = annuaireSelectionService
				.getStructureTable("vtp_stats.fonction");
		List<ChampDescriptor> fraisStructure = annuaireSelectionService
				.getStructureTable("vtp_stats.frais");
		List<ChampDescriptor> sitesStructure = annuaireSelectionService
				.getStructureTable("vtp_stats.site");
		List<ChampDescriptor> languesStructure = annuaireSelectionService
				.getStructureTable("vtp_stats.langue");
		List<ChampDescriptor> genresStructure = annuaireSelectionService
				.getStructureTable("vtp_stats.genre");

		ArrayList<List<ChampDescriptor>> niveauxStructure = new ArrayList<List<ChampDescriptor>>();

		for (int niv = 1; niv <= 9; niv++) {
			List<ChampDescriptor> niveauStructure = annuaireSelectionService
					.getStructureTable("vtp_stats.niveau" + niv);
			niveauxStructure.add(niveauStructure);
		}

		String nomChamp;

		for (ChampDescriptor as : abonnesExStructure) {

			nomChamp = as.getNom();

			if (champsNomEtPosition.containsKey(as.getNom())) {

				int posChamp = champsNomEtPosition.get(as.getNom());
				int tailleChamp = as.getTaille();

				// Annex and level fields arrive in the file as labels, not ids. So their length
				// limit is the libelle column of the annex or level table, not the id column.
				if (nomChamp.equals("idfonction")) {
					for (ChampDescriptor fonctionStructure : fonctionsStructure) {
						if (fonctionStructure.getNom().equals(
								"libelle")) {
							tailleChamp = fonctionStructure.getTaille();
							break;
						}
					}
				} else if (nomChamp.equals("idfrais")) {
					for (ChampDescriptor fraiStructure : fraisStructure) {
						if (fraiStructure.getNom().equals(
								"libelle")) {
							tailleChamp = fraiStructure.getTaille();
							break;
						}
					}
				} else if (nomChamp.equals("idsite")) {

					for (ChampDescriptor siteStructure : sitesStructure) {
						if (siteStructure.getNom().equals("libelle")) {
							tailleChamp = siteStructure.getTaille();
							break;
						}
					}
				} else if (nomChamp.equals("idlangue")) {
					for (ChampDescriptor langueStructure : languesStructure) {
						if (langueStructure.getNom().equals(
								"libelle")) {
							tailleChamp = langueStructure.getTaille();
							break;
						}
					}
				} else if (nomChamp.equals("idgenre")) {
					for (ChampDescriptor genreStructure : genresStructure) {
						if (genreStructure.getNom().equals(
								"libelle")) {
							tailleChamp = genreStructure.getTaille();
							break;
						}
					}
				} else if (nomChamp.length() >= 5
						&& nomChamp.substring(0, 5).equals("idniv")) {

					// Only the digit right after "idniv" is read: "idniv3" gives 3, which selects
					// index 2 of the level structures.
					int numNiveau = Integer.parseInt(nomChamp.substring(5, 6));

					for (ChampDescriptor champsNiveauStructure : niveauxStructure
							.get(numNiveau - 1)) {
						if (champsNiveauStructure.getNom().equals(
								"libelle")) {
							tailleChamp = champsNiveauStructure.getTaille();
							break;
						}
					}

				}

				ChampDescriptor champStructure = new ChampDescriptor();

				champStructure.setNom(nomChamp);
				champStructure.setPosition(Integer.valueOf(posChamp));
				champStructure.setTaille(Integer.valueOf(tailleChamp));
				champsStructure.put(nomChamp, champStructure);
			}

		}

		return champsStructure;
	}

	/**
	 * Resolves each level label of the line, from level 1 down, to an id under its parent's id,
	 * creating missing levels as it goes. The ids are copied onto the subscriber. Returns true,
	 * after logging, when the line must be dropped, and false on success.
	 */
	private boolean mettreAJourNiveaux(Exabonnes abonne,
			HashMap<String, ChampDescriptor> champsStructure, String[] donneesFichier,
			Integer sourceAcq, Integer numLigne, File file, String ligne) {

		String libelleNiv = null;

		String[] idNiv = new String[9];

		String idNivPere = null;

		Hierarchique[] niveaux = new Hierarchique[9];

		niveaux[0] = new Niveau1();
		niveaux[1] = new Niveau2();
		niveaux[2] = new Niveau3();
		niveaux[3] = new Niveau4();
		niveaux[4] = new Niveau5();
		niveaux[5] = new Niveau6();
		niveaux[6] = new Niveau7();
		niveaux[7] = new Niveau8();
		niveaux[8] = new Niveau9();

		// Only the leading run of level columns that are present and non-empty is processed, so a
		// gap ends the hierarchy.
		int niveauxMax = compterNiveaux(champsStructure, donneesFichier);

		for (int i = 0; i < niveauxMax; i++) {
			// The descriptor exists for every i below niveauxMax, since compterNiveaux stops at
			// the first missing one.
			Object posNiv = champsStructure.get("idniv" + (i + 1)).getPosition();

			if (posNiv == null) {
				break;
			}

			int posNivInt = (Integer) posNiv;

			libelleNiv = donneesFichier[posNivInt - 1];

			libelleNiv = tronquerValeur(
					libelleNiv,
					champsStructure.get("idniv" + (i + 1)).getTaille().intValue(),
					numLigne);

			if (i != 0) {
				idNivPere = idNiv[i - 1];
			} else
				idNivPere = null;

			// The same label under a different parent or source is a different level, so the
			// parent id from the previous iteration is part of the lookup.
			idNiv[i] = niveauxService.getIdNiveauParLibelle(libelleNiv, i + 1,
					sourceAcq, idNivPere);

			if (idNiv[i] == null) {

				// A new id is derived from the parent id. Ancestor entries with a null key are
				// replaced by the stored level read from a prefix of the new id, three characters
				// per level. For example, a level-3 id "001002003" gives "001" for level 1 and
				// "001002" for level 2.
				idNiv[i] = niveauxService.getNewIdNiveau(idNivPere);

				niveaux[i].setLibelle(libelleNiv);
				niveaux[i].setApurger(0);
				niveaux[i].setSourceacq(sourceAcq);

				if (i != 0) {
					for (int j = 0; j < i; j++) {
						if (niveaux[j].getCle() == null)
							niveaux[j] = niveauxService
									.getHierarchique(idNiv[i].substring(0,
											3 + 3 * j));
					}
				}

				// Each level type gets its own id and links to every ancestor object. Level 1
				// starts with page break 1, domain 0 and one level.
				switch (i) {
				case 0: {
					((Niveau1) niveaux[i]).setSautpage(1);
					((Niveau1) niveaux[i]).setDomaine(0);
					((Niveau1) niveaux[i]).setNbniv(1);
					((Niveau1) niveaux[i]).setIdniv1(idNiv[i]);
					break;
				}

				case 1: {
					((Niveau2) niveaux[i]).setIdniv2(idNiv[i]);
					((Niveau2) niveaux[i]).setNiv1((Niveau1) niveaux[0]);
					break;
				}

				case 2: {
					((Niveau3) niveaux[i]).setIdniv3(idNiv[i]);
					((Niveau3) niveaux[i]).setNiv1((Niveau1) niveaux[0]);
					((Niveau3) niveaux[i]).setNiv2((Niveau2) niveaux[1]);
					break;
				}

				case 3: {
					((Niveau4) niveaux[i]).setIdniv4(idNiv[i]);
					((Niveau4) niveaux[i]).setNiv1((Niveau1) niveaux[0]);
					((Niveau4) niveaux[i]).setNiv2((Niveau2) niveaux[1]);
					((Niveau4) niveaux[i]).setNiv3((Niveau3) niveaux[2]);
					break;
				}

				case 4: {
					((Niveau5) niveaux[i]).setIdniv5(idNiv[i]);
					((Niveau5) niveaux[i]).setNiv1((Niveau1) niveaux[0]);
					((Niveau5) niveaux[i]).setNiv2((Niveau2) niveaux[1]);
					((Niveau5) niveaux[i]).setNiv3((Niveau3) niveaux[2]);
					((Niveau5) niveaux[i]).setNiv4((Niveau4) niveaux[3]);
					break;
				}

				case 5: {
					((Niveau6) niveaux[i]).setIdniv6(idNiv[i]);
					((Niveau6) niveaux[i]).setNiv1((Niveau1) niveaux[0]);
					((Niveau6) niveaux[i]).setNiv2((Niveau2) niveaux[1]);
					((Niveau6) niveaux[i]).setNiv3((Niveau3) niveaux[2]);
					((Niveau6) niveaux[i]).setNiv4((Niveau4) niveaux[3]);
					((Niveau6) niveaux[i]).setNiv5((Niveau5) niveaux[4]);
					break;
				}

				case 6: {
					((Niveau7) niveaux[i]).setIdniv7(idNiv[i]);
					((Niveau7) niveaux[i]).setNiv1((Niveau1) niveaux[0]);
					((Niveau7) niveaux[i]).setNiv2((Niveau2) niveaux[1]);
					((Niveau7) niveaux[i]).setNiv3((Niveau3) niveaux[2]);
					((Niveau7) niveaux[i]).setNiv4((Niveau4) niveaux[3]);
					((Niveau7) niveaux[i]).setNiv5((Niveau5) niveaux[4]);
					((Niveau7) niveaux[i]).setNiv6((Niveau6) niveaux[5]);
					break;
				}

				case 7: {
					((Niveau8) niveaux[i]).setIdniv8(idNiv[i]);
					((Niveau8) niveaux[i]).setNiv1((Niveau1) niveaux[0]);
					((Niveau8) niveaux[i]).setNiv2((Niveau2) niveaux[1]);
					((Niveau8) niveaux[i]).setNiv3((Niveau3) niveaux[2]);
					((Niveau8) niveaux[i]).setNiv4((Niveau4) niveaux[3]);
					((Niveau8) niveaux[i]).setNiv5((Niveau5) niveaux[4]);
					((Niveau8) niveaux[i]).setNiv6((Niveau6) niveaux[5]);
					((Niveau8) niveaux[i]).setNiv7((Niveau7) niveaux[6]);
					break;
				}

				case 8: {
					((Niveau9) niveaux[i]).setIdniv9(idNiv[i]);
					((Niveau9) niveaux[i]).setNiv1((Niveau1) niveaux[0]);
					((Niveau9) niveaux[i]).setNiv2((Niveau2) niveaux[1]);
					((Niveau9) niveaux[i]).setNiv3((Niveau3) niveaux[2]);
					((Niveau9) niveaux[i]).setNiv4((Niveau4) niveaux[3]);
					((Niveau9) niveaux[i]).setNiv5((Niveau5) niveaux[4]);
					((Niveau9) niveaux[i]).setNiv6((Niveau6) niveaux[5]);
					((Niveau9) niveaux[i]).setNiv7((Niveau7) niveaux[6]);
					((Niveau9) niveaux[i]).setNiv8((Niveau8) niveaux[7]);
					break;
				}

				default:
					break;
				}

				boolean sauvegardeReussite = false;
				boolean sauvegardeAnnule = false;

				try {

					// Only the deepest level of this line is terminal. Intermediate levels created
					// here are saved as non-terminal.
					if ((i + 1) == niveauxMax) // Le dernier niveau est terminal
						niveaux[i].setTerminal(1);
					else
						niveaux[i].setTerminal(0);

					// A new level cannot be added under a terminal parent. The line is logged and
					// dropped before anything is saved for this level.
					if (i != 0) {
						int terminalPere = niveaux[i - 1].getTerminal();

						if (terminalPere == 1) {

							String msgErreurNiveauTerminal = JournalUtil.getInfo(
									"LOG_1048", i + 1, niveaux[i].getCle(),
									niveaux[i - 1].getCle(),
									numLigne, ligne);
							journalService.creerJournal(msgErreurNiveauTerminal,
									"MSG_ID_ERR_AJOUT_NIVEAU",
									"4",
									Integer.valueOf(1));
							sauvegardeAnnule = true;
							return true;
						}
					}

					if (!sauvegardeAnnule) {
						niveauxService.saveNiveauSansControle(niveaux[i]);
						sauvegardeReussite = true;
					}

					if (pargenService.getPargen().isTransparencePbx()) {
						journalService.creerJournal(JournalUtil.getInfo(
								"LOG_1049", i + 1, niveaux[i].getCle()),
								"MSG_ID_AJOUT_NIV",
								"4",
								Integer.valueOf(5));
					}

				} catch (TorvavelException e) {

					journalService.creerJournal(JournalUtil.getInfo(
							"LOG_1050", e.getMessage(),
							numLigne, ligne),
							"MSG_ID_ERR_SAUV_NIV",
							"4",
							Integer.valueOf(1));

					sauvegardeReussite = false;
					e.printStackTrace();
					return true;
				}

				// When a level below level 1 is saved, level 1's level count is raised to this
				// line's depth if that is higher. A failure of that merge is only printed and does
				// not drop the line.
				if ((sauvegardeReussite)
						&& (i != 0)
						&& (niveauxMax > ((Niveau1) niveaux[0]).getNbniv()
								.intValue())) {

					((Niveau1) niveaux[0]).setNbniv(niveauxMax);

					try {

						niveauxService
								.mergeNiveauSansControle((Niveau1) niveaux[0]);

					} catch (TorvavelException e) {
						e.printStackTrace();
					}
				}

			} else { // idNiv[i] != null
				// An existing deepest level is reloaded to check its terminal flag. A subscriber
				// may sit on a non-terminal level only at level 1, and otherwise the line is
				// refused.
				if (i + 1 == niveauxMax) { // C'est le niveau terminal
					niveaux[i] = niveauxService.getHierarchique(idNiv[i]
							.substring(0, 3 + 3 * i));

					if ((niveaux[i].getTerminal() == 0) && (i != 0)) {

						journalService.creerJournal(JournalUtil.getInfo(
								"LOG_1051", niveaux[i]
										.getTerminal(), numLigne, ligne),
								"MSG_ID_AJOUT_ABO_ANNULE",
								"4",
								Integer.valueOf(2));
						return true;
					}
				}
			}

			try {
				// Reflection errors are logged and the loop goes on, so the subscriber can be
				// saved with this level id unset.
				BeanUtils.setProperty(abonne, "idniv" + (i + 1), idNiv[i]);
			} catch (IllegalAccessException e) {

				journalService.creerJournal(JournalUtil.getInfo(
						"LOG_1052", e.getMessage()),
						"MSG_ID_ERR_IMPORT_ANN_EXT",
						"4",
						Integer.valueOf(1));

				e.printStackTrace();

			} catch (InvocationTargetException e) {

				journalService.creerJournal(JournalUtil.getInfo(
						"LOG_1052", e.getMessage()),
						"MSG_ID_ERR_IMPORT_ANN_EXT",
						"4",
						Integer.valueOf(1));

				e.printStackTrace();

			}

		}

		return false;
	}

	/**
	 * For site, function, charge, genre and language, reads the label column if it is in the model
	 * and non-empty. The label is truncated and looked up for this source, the entry is created if
	 * absent, and its id is put on the subscriber. Empty or unselected columns leave the
	 * subscriber's current id untouched.
	 */
	private boolean majLibellesAnnexes(Exabonnes abonne,
			HashMap<String, ChampDescriptor> champsStructure, String[] donneesFichier,
			Integer sourceAcq, Integer numLigne, File file) {

		// Only the key is set. This object links newly created annex entries to the import's
		// source.
		Sourceacq source = new Sourceacq();
		source.setSourceacq(sourceAcq);

		String libelleSite = lireValeurChamp("idsite", champsStructure,
				donneesFichier);
		
		if (libelleSite != null && !libelleSite.equals("")) {

			libelleSite = tronquerValeur(libelleSite, champsStructure
					.get("idsite").getTaille().intValue(), numLigne);

			Site site = annexesService.getSiteParLibelleSource(libelleSite,
					sourceAcq);

			if (site == null) {
				site = new Site();
				site.setApurger(0);
				site.setLibelle(libelleSite);
				site.setSourceacq(source);

				try {
					annexesService.saveSite(site);
				} catch (TorvavelException e) {
					journalService.creerJournal(JournalUtil.getInfo(
							"LOG_1053", e.getMessage()),
							"ERREUR_INTERNE",
							"4",
							Integer.valueOf(2));
					e.printStackTrace();
				}
			}

			abonne.setIdsite(site.getIdcle());

		}

		String libelleFonction = lireValeurChamp("idfonction",
				champsStructure, donneesFichier);

		if (libelleFonction != null && !libelleFonction.equals("")) {

			libelleFonction = tronquerValeur(libelleFonction, champsStructure
					.get("idfonction").getTaille().intValue(), numLigne);

			Fonction fonction = annexesService.getFonctionParLibelleSource(
					libelleFonction, sourceAcq);

			if (fonction == null) {
				fonction = new Fonction();
				fonction.setApurger(0);
				fonction.setLibelle(libelleFonction);
				fonction.setSourceacq(source);

				try {
					annexesService.saveFonction(fonction);
				} catch (TorvavelException e) {
					journalService.creerJournal(JournalUtil.getInfo(
							"LOG_1053", e.getMessage()),
							"ERREUR_INTERNE",
							"4",
							Integer.valueOf(2));
					e.printStackTrace();
				}
			}

			abonne.setIdfonction(fonction.getIdcle());

		}

		String libelleFrais = lireValeurChamp("idfrais", champsStructure,
				donneesFichier);

		if (libelleFrais != null && !libelleFrais.equals("")) {

			libelleFrais = tronquerValeur(libelleFrais, champsStructure.get(
					"idfrais").getTaille().intValue(), numLigne);

			// Charges are also keyed by the subscriber's level-1 id. The same label under another
			// level 1 is therefore a separate entry.
			Frais frais = annexesService.getFraisParLibelleSource(libelleFrais,
					sourceAcq, abonne.getIdniv1());

			if (frais == null) {
				frais = new Frais();
				frais.setApurger(0);
				frais.setLibelle(libelleFrais);
				frais.setSourceacq(source);
				frais.setIdniv1(abonne.getIdniv1());
				frais.setNumniv1(-1);

				frais.setRemise(0d);
				frais.setCout(0d);

				try {
					annexesService.saveFrais(frais);
				} catch (TorvavelException e) {
					journalService.creerJournal(JournalUtil.getInfo(
							"LOG_1053", e.getMessage()),
							"ERREUR_INTERNE",
							"4",
							Integer.valueOf(2));
					e.printStackTrace();
				}
			}

			abonne.setIdfrais(frais.getIdcle());

		}

		String libelleGenre = lireValeurChamp("idgenre", champsStructure,
				donneesFichier);

		if (libelleGenre != null && !libelleGenre.equals("")) {

			libelleGenre = tronquerValeur(libelleGenre, champsStructure.get(
					"idgenre").getTaille().intValue(), numLigne);

			Genre genre = annexesService.getGenreParLibelleSource(libelleGenre,
					sourceAcq);

			if (genre == null) {
				genre = new Genre();
				genre.setApurger(0);
				genre.setLibelle(libelleGenre);
				genre.setSourceacq(source);

				try {
					annexesService.saveGenre(genre);
				} catch (TorvavelException e) {
					journalService.creerJournal(JournalUtil.getInfo(
							"LOG_1053", e.getMessage()),
							"ERREUR_INTERNE",
							"4",
							Integer.valueOf(2));
					e.printStackTrace();
				}
			}

			abonne.setIdgenre(genre.getIdcle());
		}

		String libelleLangue = lireValeurChamp("idlangue", champsStructure,
				donneesFichier);

		if (libelleLangue != null && !libelleLangue.equals("")) {

			libelleLangue = tronquerValeur(libelleLangue, champsStructure.get(
					"idlangue").getTaille().intValue(), numLigne);

			Langue langue = annexesService.getLangueParLibelleSource(
					libelleLangue, sourceAcq);

			if (langue == null) {
				langue = new Langue();
				langue.setApurger(0);
				langue.setLibelle(libelleLangue);
				langue.setSourceacq(source);

				try {
					annexesService.saveLangue(langue);
				} catch (TorvavelException e) {
					journalService.creerJournal(JournalUtil.getInfo(
							"LOG_1053", e.getMessage()),
							"ERREUR_INTERNE",
							"4",
							Integer.valueOf(2));
					e.printStackTrace();
				}
			}

			abonne.setIdlangue(langue.getIdcle());

		}

		return true;
	}

	/**
	 * Cuts the value to tailleMax characters, for example a 40-character label with limit 30 keeps
	 * the first 30. The cut is journaled only when the PBX transparency flag is set.
	 */
	private String tronquerValeur(String chaineATronque, int tailleMax,
			int numLigne) {
		String champ = chaineATronque;
		if (champ.length() > tailleMax) {
			champ = champ.substring(0, tailleMax);

			if (pargenService.getFirstPargen().isTransparencePbx()) {
				String msgChampTronque = JournalUtil.getInfo("LOG_1054",
						numLigne, chaineATronque,
						chaineATronque.length(), tailleMax);
				journalService.creerJournal(msgChampTronque,
						"MSG_ID_VAL_TRONQUEE",
						"4", Integer.valueOf(3));
			}

		}

		return champ;
	}

	/**
	 * Copies each selected plain field, all except "id" fields and the "- - -" placeholder, from
	 * its column onto the subscriber. Values are truncated to the column size. The subscriber is
	 * then saved with order 0, apurger 0 and this source. Returns true only if the save succeeded.
	 */
	private boolean enregistrerAbonne(Exabonnes abonne,
			HashMap<String, ChampDescriptor> champsStructure, String[] donneesFichier,
			Integer sourceAcq, List<Annuaireselection> annuairesSelection,
			int numLigne) {

		for (Annuaireselection annuaire : annuairesSelection) {

			if (!(annuaire.getChamp().substring(0, 2).equals("id") || annuaire
					.getChamp().equals("- - -"))) {
				int pos = champsStructure.get(annuaire.getChamp()).getPosition();
				int tailleChamp = champsStructure.get(annuaire.getChamp())
						.getTaille();

				String valeurChamp = donneesFichier[pos - 1];

				if (annuaire.getChamp().equals("nom")) {

					// numcomp is in the model here, because controlerChampsObligatoires rejects
					// any line when it is absent.
					String valNumComp = donneesFichier[champsStructure.get(
							"numcomp").getPosition().intValue() - 1];

					valeurChamp = nomOuNumeroComp(valeurChamp, valNumComp);

				}

				if (valeurChamp.length() > tailleChamp) {

					valeurChamp = valeurChamp.substring(0, tailleChamp);

					if (pargenService.getFirstPargen().isTransparencePbx()) {
						String msgChampTronque = JournalUtil.getInfo("LOG_1055",
								numLigne,
								donneesFichier[pos - 1], donneesFichier[pos - 1]
										.length(), annuaire.getChamp(),
								tailleChamp);
						journalService.creerJournal(msgChampTronque,
								"MSG_ID_CHAMP_TRONQUE",
								"4",
								Integer.valueOf(2));
					}

				}
				try {
					BeanUtils.setProperty(abonne, annuaire.getChamp(),
							valeurChamp);
				} catch (IllegalAccessException e) {
					journalService.creerJournal(JournalUtil.getInfo(
							"LOG_1052", e.getMessage()),
							"MSG_ID_ERR_IMPORT_ANN_EXT",
							"4",
							Integer.valueOf(1));
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					journalService.creerJournal(JournalUtil.getInfo(
							"LOG_1052", e.getMessage()),
							"MSG_ID_ERR_IMPORT_ANN_EXT",
							"4",
							Integer.valueOf(1));
					e.printStackTrace();
				}
			}
		}

		// apurger 0 on every saved subscriber is what keeps it out of the end-of-import purge.
		abonne.setNordre(0);
		abonne.setApurger(0);
		abonne.setSourceacq(sourceAcq);

		try {
			abonnesExService.saveAbonnesExSansControle(abonne);
			return true;
		} catch (TorvavelException e) {
			journalService.creerJournal(JournalUtil.getInfo(
					"LOG_1056", numLigne, e.getMessage()),
					"MSG_ID_ERR_SAUV_MAJ_ABO",
					"4", Integer.valueOf(2));
		}

		return false;

	}

	/**
	 * Reads each selected property of the subscriber by reflection. Errors are only printed, and
	 * nothing on the subscriber or in the store changes.
	 */
	private void verifierProprietes(Exabonnes abonne,
			List<Annuaireselection> annuairesSelection) {

		for (Annuaireselection annuaire : annuairesSelection) {
			try {
				BeanUtils.getProperty(abonne, annuaire.getChamp());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the raw column value for a field, or null when the field has no descriptor.
	 * Positions are 1-based.
	 */
	private String lireValeurChamp(String champ,
			HashMap<String, ChampDescriptor> champsStructure, String[] donneesFichier) {

		String valeur = null;

		ChampDescriptor champStructure = champsStructure.get(champ);

		if (champStructure != null) {

			int pos = champStructure.getPosition();

			valeur = donneesFichier[pos - 1];
		}

		return valeur;
	}

	/**
	 * Counts idniv1, idniv2 and so on up to idniv9 while the field is in the model and its value
	 * is non-empty. For example, values "A","B","","D" give 2. A value of spaces counts as
	 * non-empty.
	 */
	private int compterNiveaux(HashMap<String, ChampDescriptor> champsStructure,
			String[] donnees) {

		int nbNiveaux = 0;

		for (int i = 0; i < 9; i++) {
			ChampDescriptor champStructure = champsStructure.get("idniv" + (i + 1));

			if (champStructure == null)
				return nbNiveaux;

			Integer pos = champStructure.getPosition();

			pos = pos.intValue();

			if (donnees[pos - 1].equals("")) {
				return nbNiveaux;
			}

			nbNiveaux++;
		}

		return nbNiveaux;
	}

	/**
	 * Replaces everything after the last '.' of the absolute path with the extension, for example
	 * "/data/annu.csv" becomes "/data/annu.bak". A file already at the target path is deleted
	 * first. A path without a dot gives false.
	 */
	private boolean renommerFichier(File fichier, String extension) {

		String nomFichierComplet = fichier.getAbsolutePath();

		File fichierRenommer = null;

		int posCar = -1;
		int posAncienCar = -1;

		do {
			posAncienCar = posCar;
			posCar = nomFichierComplet.indexOf('.', posCar + 1);
		} while (posCar != -1);

		if (posAncienCar != -1) {
			String nouveauNom = nomFichierComplet.substring(0, posAncienCar);

			nouveauNom = nouveauNom + "." + extension;

			fichierRenommer = new File(nouveauNom);
		}

		if (fichierRenommer != null) {

			if (fichierRenommer.exists()) {
				try {
					fichierRenommer.delete();
				} catch (SecurityException se) {
					journalService.creerJournal(fichierRenommer
							.getAbsolutePath(), "MSG_ID_ERR_SUP_FIC",
							"4", Integer.valueOf(4));
					se.printStackTrace();
				}
			}

			// File.renameTo reports failure by returning false, which importer journals.
			return fichier.renameTo(fichierRenommer);

		}

		return false;

	}

	/**
	 * Accessors through which the collaborating services are injected.
	 */
	public IAbonnesExService getAbonnesExService() {
		return abonnesExService;
	}

	public void setAbonnesExService(IAbonnesExService abonnesExService) {
		this.abonnesExService = abonnesExService;
	}

	public IAnnexesService getAnnexesService() {
		return annexesService;
	}

	public void setAnnexesService(IAnnexesService annexesService) {
		this.annexesService = annexesService;
	}

	public INiveauxService getNiveauxService() {
		return niveauxService;
	}

	public void setNiveauxService(INiveauxService niveauxService) {
		this.niveauxService = niveauxService;
	}

	public IAnnuaireSelectionService getAnnuaireSelectionService() {
		return annuaireSelectionService;
	}

	public void setAnnuaireSelectionService(
			IAnnuaireSelectionService annuaireSelectionService) {
		this.annuaireSelectionService = annuaireSelectionService;
	}

	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	public IGeneralService getGeneralService() {
		return generalService;
	}

	public void setGeneralService(IGeneralService generalService) {
		this.generalService = generalService;
	}

	public IPargenService getPargenService() {
		return pargenService;
	}

	public void setPargenService(IPargenService pargenService) {
		this.pargenService = pargenService;
	}

	public IFlushSessionService getFlushSessionService() {
		return flushSessionService;
	}

	public void setFlushSessionService(
			IFlushSessionService flushSessionService) {
		this.flushSessionService = flushSessionService;
	}

}
