package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.Fission.by;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.dao.ITableauExportDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;
import com.torvavel.vtp.metier.stats.service.IAtelierService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPTable;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class TableauExportService implements ITableauExportService {

	private ITableauExportDao dao;
	private PdfPTable aTable;
	private IAtelierService serviceA;
	private int[] longueurMax; // tableau pour stocker la longueur max des
								// données pour chaque colonne
	private int nombreColonnes;
	private boolean first = true;
	public static Font fontWhiteBold;
	private INiveauxService niveauService;

	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB63_modele7(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode, Integer sourceacq, String filename, String titre, String niveau, OutputStream os, Document pdf, int indentation, int[] longueurMax, Locale locale) throws SQLException, IOException, DocumentException, TorvavelException {
		ResultSet rs;
		Atelier at = null;
		if ((tb.getIdatelier() != null) && (tb.getIdatelier() != 0)) {
			at = serviceA.getAtelierParId(tb.getIdatelier());
		}
		if (niv == null) {
			niv = niveauService.getHierarchique(idNiv);// on recherche le
														// niveau courant si
														// jamais il est nul
		}
		ResourceBundle msg = ResourceBundle.getBundle(as.Fission, locale);
		String requete = requeteNiveauxTB63_modele7;
		requete = requete.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2() + "");

		if ((tb.getIdatelier() != null) && (tb.getIdatelier() != 0)) {
			if (at != null) {
				requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
			} else {
				requete = requete.replaceAll("#ATELIER#", "");
			}
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (sourceacq != -1)
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq=" + sourceacq + " and");
		else
			requete = requete.replaceAll("#SOURCEACQ#", "");

		String requete1 = requete;

		String libelle = Fission(niv);
		if (libelle == null || libelle.equals(""))
			libelle = msg.getString("LIBELLE");
		requete1 = requete1.replaceAll("#COND_IDNIV#", material(idNiv));
		requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau" + tb.getJoker2() + ".apurger<>1 ");
		requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getJoker2());
		requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getJoker2());
		System.out.println("TB 63 / QUALITE ACCUEIL MODELE 7 PDF - Requete executée sur groupe niveaux");
		System.out.println(requete1);
		// on recherche les resultats pour le niveau selectionné (idNiv)
		// FILS CORRESPONDANT AU CRITERE
		rs = dao.executeRequete(requete1, false, false);
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		while (rs.next()) {
			String libelleNiveau = rs.getString("libelle");
			int nombreColonnes;
			PdfPTable aTable;
			String[] header;
			if (tb.getRupture() != 10) {
				nombreColonnes = 9;
				aTable = new PdfPTable(nombreColonnes);
				header = new String[] { libelleNiveau, msg.getString("ID_LIB_APPEL"), msg.getString("ID_LIB_Sortant"), msg.getString("ID_LIB_Entrant"), msg.getString("ID_LIB_Entrant_perdu"), msg.getString("ID_LIB_PEntrant_perdu"), msg.getString("ID_LIB_dureeconvFormate"), msg.getString("ID_LIB_dureemoyFormate"), msg.getString("ID_LIB_sonneriemoy") };
			} else {
				nombreColonnes = 10;
				aTable = new PdfPTable(nombreColonnes);
				header = new String[] { libelleNiveau, msg.getString("ID_LIB_poste"), msg.getString("ID_LIB_APPEL"), msg.getString("ID_LIB_Sortant"), msg.getString("ID_LIB_Entrant"), msg.getString("ID_LIB_Entrant_perdu"), msg.getString("ID_LIB_PEntrant_perdu"), msg.getString("ID_LIB_dureeconvFormate"), msg.getString("ID_LIB_dureemoyFormate"), msg.getString("ID_LIB_sonneriemoy") };
			}

			String[][] data = new String[1][nombreColonnes];

			if (longueurMax == null) {
				longueurMax = new int[nombreColonnes];
			}
			aTable.setWidthPercentage(100);
			longueurMax = ajouteHeaderTable(header, aTable, null, fontWhiteBold);

			String idNivSup = rs.getString("idniv");// on recupere l'idniv du
													// sup
			// Cumuls infos TB 63/64 supérieurs au niveau en cours
			int appels = rs.getInt("APPELS");
			int entrant = rs.getInt("ENTRANT");
			int sortant = rs.getInt("SORTANT");
			int entrant_perdu = rs.getInt("ENTRANT_PERDU");
			double pentrant_perdu = 0;
			if (entrant != 0)
				pentrant_perdu = (double) entrant_perdu / entrant;
			int dureeconv = rs.getInt("dureeconv");
			int sonMoy = rs.getInt("SAVG");
			double dureeMoy = rs.getDouble("DAVG");

			// Si le rupture n'est pas au même niveau que le sup, on zoome
			// d'un niveau
			if (tb.getRupture() != 10) {
				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getRupture());
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getRupture());
				requete2 = requete2.replaceAll("#COND_IDNIV#", material(idNivSup));
				requete2 = requete2.replaceAll("#NIV_APURGER#", " and niveau" + tb.getRupture() + ".apurger<>1 ");
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println("TB 63 / QUALITE ACCUEIL MODELE 7 PDF - Requete executé sur groupe niveaux");
				System.out.println(requete2);
				while (rs2.next()) {
					String[][] data2 = new String[1][nombreColonnes];
					String libelleNiveau2 = rs2.getString("libelle");
					// Cumuls infos TB 63/64 par fils du niveau en cours
					int appels2 = rs2.getInt("APPELS");
					int entrant2 = rs2.getInt("ENTRANT");
					int sortant2 = rs2.getInt("SORTANT");
					int entrant_perdu2 = rs2.getInt("ENTRANT_PERDU");
					double pentrant_perdu2 = 0;
					if (entrant2 != 0)
						pentrant_perdu2 = (double) entrant_perdu2 / entrant2;
					int dureeconv2 = rs2.getInt("dureeconv");
					double dureeMoy2 = rs2.getDouble("DAVG");
					int sonMoy2 = rs2.getInt("SAVG");

					data2[0][0] = libelleNiveau2;
					data2[0][1] = appels2 + "";
					data2[0][2] = sortant2 + "";
					data2[0][3] = entrant2 + "";
					data2[0][4] = entrant_perdu2 + "";
					data2[0][5] = nf.format(pentrant_perdu2);
					data2[0][6] = AbonnesCumul.formaterDuree(dureeconv2);
					data2[0][7] = AbonnesCumul.formaterDuree((int) dureeMoy2);
					data2[0][8] = AbonnesCumul.formaterDuree(sonMoy2);

					if (sonMoy2 > tb.getSeuil3()) {
						data2[0][8] = "#R#" + AbonnesCumul.formaterDuree(sonMoy2);
					} else {
						data2[0][8] = AbonnesCumul.formaterDuree(sonMoy2);
					}
					ajouterDonnerDansTable(data2, aTable, longueurMax, null);
				}
				rs2.getStatement().close();
				rs2.close();
			} else { // Sinon (rupture au niveau i) on affiche le cumuls des
						// tb par abonnés
				by blockManager = new by(this);
				ResultSet rsA = blockManager.of(tb, idNivSup, periode, sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				while (rsA != null && nbreLignes > 0) {
					String[][] dataA = new String[nbreLignes][nombreColonnes];
					int i = 0;
					while (rsA.next()) {
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						String poste = rsA.getString("POSTE");
						int appels2 = rsA.getInt("APPELS");
						int entrant2 = rsA.getInt("ENTRANT");
						int sortant2 = rsA.getInt("SORTANT");
						int entrant_perdu2 = rsA.getInt("ENTRANT_PERDU");
						double pentrant_perdu2 = 0;
						if (entrant2 != 0)
							pentrant_perdu2 = (double) entrant_perdu2 / entrant2;
						int dureeconv2 = rsA.getInt("dureeconv");
						int sonMoy2 = rsA.getInt("SAVG");
						double dureeMoy2 = rsA.getDouble("DAVG");
						if (prenom != null && !prenom.trim().isEmpty() && prenom.length() > 0)
							dataA[i][0] = nom + " " + prenom.toUpperCase().charAt(0) + ".";
						if (dataA[i][0] == null)
							dataA[i][0] = nom;
						dataA[i][1] = poste + "";
						dataA[i][2] = appels2 + "";
						dataA[i][3] = sortant2 + "";
						dataA[i][4] = entrant2 + "";
						dataA[i][5] = entrant_perdu2 + "";
						dataA[i][6] = nf.format(pentrant_perdu2);
						dataA[i][7] = AbonnesCumul.formaterDuree(dureeconv2);
						dataA[i][8] = AbonnesCumul.formaterDuree((int) dureeMoy2);
						dataA[i][9] = AbonnesCumul.formaterDuree(sonMoy2);
						if (sonMoy2 > tb.getSeuil3()) {
							dataA[i][9] = "#R#" + AbonnesCumul.formaterDuree(sonMoy2);
						} else {
							dataA[i][9] = AbonnesCumul.formaterDuree(sonMoy2);
						}
						i++;
					}
					ajouterDonnerDansTable(dataA, aTable, longueurMax, null);
					rsA.getStatement().close();
					rsA.close();
					rsA = blockManager.of(tb, idNiv, periode, sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();
				}
			}
			// Ajout du cumul avec color #FBAD48 avant de passer au Developpement suivant
			data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
			if (tb.getRupture() == 10) {
				data[0][1] = "";
				data[0][2] = appels + "";
				data[0][3] = sortant + "";
				data[0][4] = entrant + "";
				data[0][5] = entrant_perdu + "";
				data[0][6] = nf.format(pentrant_perdu);
				data[0][7] = AbonnesCumul.formaterDuree(dureeconv);
				data[0][8] = AbonnesCumul.formaterDuree((int) dureeMoy);
				data[0][9] = AbonnesCumul.formaterDuree(sonMoy);
			} else {
				data[0][1] = appels + "";
				data[0][2] = sortant + "";
				data[0][3] = entrant + "";
				data[0][4] = entrant_perdu + "";
				data[0][5] = nf.format(pentrant_perdu);
				data[0][6] = AbonnesCumul.formaterDuree(dureeconv);
				data[0][7] = AbonnesCumul.formaterDuree((int) dureeMoy);
				data[0][8] = AbonnesCumul.formaterDuree(sonMoy);
			}

			ajouterDonnerDansTable(data, aTable, longueurMax, WebColors.getRGBColor("#FBAD48"));
			validerTableauDansPDF(pdf, indentation, aTable, false, false, first, longueurMax, 1);
			if (tb.getSautpage() != null && tb.getSautpage() == 1)
				pdf.newPage();
		}
		// on ferme la requete correspondant au niveau courant
		rs.getStatement().close();
		rs.close();

	}

	// TB 63 / QUALITE ACCUEIL MODELE 7 PDF - CUMUL DE LA TB PAR ABONNES PAR
	// NIVEAUX (POUR DECOUPAGE EN BLOCK)
	// cumuls par abonnés pour le niveau selectionné
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele7(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, int debutBlock, int tailleBlock, Atelier at) {
		String requeteAbn = requeteAbonnesTB63_modele7;
		requeteAbn = requeteAbonnesTB63_modele7.replaceAll("#COND_IDNIV#", material(idNiv));
		if (at != null) {
			String conditionSQLAtelier = at.construitConditionSQLAtelier();

			requeteAbn = requeteAbn.replaceAll("#ATELIER#", conditionSQLAtelier);
		} else {
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", "");
		}
		if (tb.getSeuil2() != null)
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2() + "");
		else
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", "");
		requeteAbn = requeteAbn.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (sourceacq != -1)
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "abonnes.sourceacq=" + sourceacq + " and");
		else
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "");
		// On ajoute Taille_Block et on décale de debutBlock
		requeteAbn = requeteAbn + " LIMIT " + tailleBlock + " OFFSET " + debutBlock;
		System.out.println(requeteAbn);
		ResultSet rsA = dao.executeRequete(requeteAbn, false, false);
		return rsA;
	}
}
