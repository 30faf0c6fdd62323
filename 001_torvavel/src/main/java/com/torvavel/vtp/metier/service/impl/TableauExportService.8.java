package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.commun.AliasColonnes;
import com.torvavel.vtp.metier.commun.Bundles;
import com.torvavel.vtp.metier.commun.GestionnaireBlocsAbonnes;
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
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class TableauExportService implements ITableauExportService {

	// num of columns
	private int nombreColonnes;
	private IAtelierService serviceA;
	private ITableauExportDao dao;
	private INiveauxService niveauService;

	/**
	 *
	 * @param tb
	 * @param idNiv
	 *            id du niveau de rupture pour l'affichage des résultats
	 * @param niv
	 *            niveau niveaux sur lequel doit se faire l'affichage des
	 *            resultats
	 * @param periode
	 * @param sourceacq
	 * @param filename
	 * @param niveau
	 * @throws SQLException
	 * @throws IOException
	 * @throws TorvavelException
	 */
	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB63_modele6(
			Ateliertb tb, String idNiv, Hierarchique niv, Periode periode,
			Integer sourceacq, String filename, String titre, String niveau,
			OutputStream os, Locale locale) throws SQLException, IOException,
			TorvavelException {
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));

		// magic bytes that allow Microsoft Office products to decode this file
		// as UTF-8
		byte[] bytes = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
		pw.print((char) 0xFEFF); // this is another way to print the magic bytes

		String[] alias = new String[0];
		if (tb.getAlias() != null)
			alias = tb.getAlias().split(",");
		String selectAlias = "";
		boolean init = true;

		for (int i = 0; i < alias.length; i++) {

			if (!("RECU".equals(alias[i])) && !("REP".equals(alias[i]))
					&& !("NREP".equals(alias[i]))) {
				if (init) {
					selectAlias += ",";
					init = false;
				}
				if (tb.getJoker1() == 0)
					selectAlias += AliasColonnes.SELECT_ENTRANT.get(alias[i]);
				else if (tb.getJoker1() == 1)
					selectAlias += AliasColonnes.SELECT_INTERNE.get(alias[i]);
				if (i < alias.length - 1)
					selectAlias += ",";
			}
		}
		Atelier at = null;
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			at = serviceA.getAtelierParId(tb.getIdatelier());
		}
		if (niv == null) {
			niv = niveauService.getHierarchique(idNiv);
		}
		ResourceBundle msg = ResourceBundle.getBundle(Bundles.MESSAGES,
				locale);

		String requete = "";
		if (tb.getJoker1() == 0)
			requete = requeteNiveauxTB63_modele6_entrant;
		else
			requete = requeteNiveauxTB63_modele6_interne;

		requete = requete.replaceAll("#SELECT_ALIAS#", selectAlias);
		requete = requete.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2() + "");
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			if (at != null)
				requete = requete.replaceAll("#ATELIER#",
						at.construitConditionSQLAtelier());
			else
				requete = requete.replaceAll("#ATELIER#", "");
		} else
			requete = requete.replaceAll("#ATELIER#", "");
		requete = requete.replaceAll("#PERIODE#",
				periode.getConditionPostgreSql());
		if (sourceacq != -1)
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="
					+ sourceacq + " and");
		else
			requete = requete.replaceAll("#SOURCEACQ#", "");
		String requete1 = requete;
		String libelle = Fission(niv);
		if (libelle == null || libelle.equals(""))
			libelle = msg.getString("LIBELLE");

		requete1 = requete1.replaceAll("#COND_IDNIV#", material(idNiv));
		requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau"
				+ tb.getJoker2() + ".apurger<>1 ");
		requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau"
				+ tb.getJoker2());
		requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#",
				"idniv" + tb.getJoker2());
		System.out.println(requete1);
		ResultSet rs = dao.executeRequete(requete1, false, false);
		System.out.println("Requete execut\ufffd");

		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2); // limiting the places after the decimal

		while (rs.next()) {
			String libelleNiveau = rs.getString("libelle");
			if (tb.getRupture() != 10) {
				nombreColonnes = alias.length + 1;
				StringBuffer header = new StringBuffer();
				header.append(libelleNiveau + ";");
				for (int i = 0; i < alias.length; i++) {
					if (tb.getJoker1() == 0) {
						if ("SONSUP".equals(alias[i]))
							header.append(msg.getString(AliasColonnes.LIBELLES_ENTRANT.get(alias[i])) + " "
									+ tb.getSeuil2() + ";");
						else
							header.append(msg.getString(AliasColonnes.LIBELLES_ENTRANT.get(alias[i])) + ";");
					} else if (tb.getJoker1() == 1) {
						if ("SONSUP".equals(alias[i]))
							header.append(msg.getString(AliasColonnes.LIBELLES_INTERNE.get(alias[i])) + " "
									+ tb.getSeuil2() + ";");
						else
							header.append(msg.getString(AliasColonnes.LIBELLES_INTERNE.get(alias[i])) + ";");
					}
				}
				pw.println(header.toString());
			} else {
				nombreColonnes = alias.length + 2;
				StringBuffer header = new StringBuffer();
				header.append(libelleNiveau + ";");
				header.append(msg.getString("ID_LIB_poste") + ";");
				for (int i = 0; i < alias.length; i++) {
					if (tb.getJoker1() == 0) {
						if ("SONSUP".equals(alias[i]))
							header.append(msg.getString(AliasColonnes.LIBELLES_ENTRANT.get(alias[i])) + " "
									+ tb.getSeuil2() + ";");
						else
							header.append(msg.getString(AliasColonnes.LIBELLES_ENTRANT.get(alias[i])) + ";");
					} else if (tb.getJoker1() == 1) {
						if ("SONSUP".equals(alias[i]))
							header.append(msg.getString(AliasColonnes.LIBELLES_INTERNE.get(alias[i])) + " "
									+ tb.getSeuil2() + ";");
						else
							header.append(msg.getString(AliasColonnes.LIBELLES_INTERNE.get(alias[i])) + ";");
					}
				}
				pw.println(header.toString());
			}

			StringBuilder data = new StringBuilder();
			String idNivSup = rs.getString("idniv");
			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			int nonRepondu = rs.getInt("NONREP");

			if (tb.getRupture() != 10) {

				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau"
						+ tb.getRupture());
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"
						+ tb.getRupture());
				requete2 = requete2.replaceAll("#COND_IDNIV#",
						material(idNivSup));
				requete2 = requete2.replaceAll("#NIV_APURGER#", " and niveau"
						+ tb.getRupture() + ".apurger<>1 ");
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");
				while (rs2.next()) {
					StringBuilder data2 = new StringBuilder();
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					int nonRepondu2 = rs2.getInt("NONREP");
					data2.append(libelleNiveau2 + ";");
					for (int i = 0; i < alias.length; i++) {
						String s = alias[i];

						if ("RECU".equals(s)) {
							data2.append(recu2 + ";");
							continue;
						}
						if ("REP".equals(s)) {
							data2.append(repondu2 + ";");
							continue;
						}
						if ("NONREP".equals(s)) {
							data2.append(nonRepondu2 + ";");
							continue;
						}
						if ("PREP".equals(s) || "PNONREP".equals(s)
								|| "PREPTRA".equals(s) || "PREPPOT".equals(s)
								|| "PREPDIR".equals(s) || "PEMIS".equals(s)
								|| "PIRECU".equals(s)) {
							double valeur = 0;
							if (recu2 != 0)
								valeur = (double) rs2.getDouble(alias[i])
										/ (double) recu2;

							if (s.equals("PREP")
									&& (valeur * 100.0) < tb.getSeuil1()) {
								data2.append(nf.format(valeur) + ";");
							} else
								data2.append(nf.format(valeur) + ";");

							continue;
						}
						if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s)
								|| "PTRSUITET".equals(s) || "PMEVO".equals(s)) {
							double valeur = 0;
							if (repondu2 != 0)
								valeur = (double) rs2.getDouble(alias[i])
										/ (double) repondu2;
							data2.append(nf.format(valeur) + ";");
							continue;
						}
						if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s)) {
							double valeur = 0;
							if (nonRepondu2 != 0)
								valeur = (double) rs2.getDouble(alias[i])
										/ (double) nonRepondu2;
							data2.append(nf.format(valeur) + ";");
							continue;
						}
						if (s.equals("DAVG") || s.equals("DMAX")
								|| s.equals("SAVG") || s.equals("SMAX")) {
							double valeur = rs2.getDouble(alias[i]);
							if (s.equals("SAVG")
									&& valeur > tb.getSeuil3()
											.intValue()) {
								data2.append(AbonnesCumul
										.formaterDuree((int) valeur) + ";");
							} else {
								data2.append(AbonnesCumul
										.formaterDuree((int) valeur) + ";");
							}
							continue;
						}
						if (s.equals("sonnerie") || s.equals("dureeconv")) {
							double valeur = rs2.getDouble(alias[i]);
							data2.append(AbonnesCumul
									.formaterDuree((int) valeur) + ";");
							continue;
						}
						if (s.startsWith("P")) // colonne calculee
						{
							continue;
						}

						int valeur = rs2.getInt(alias[i]);
						data2.append(valeur + ";");
					}

					pw.println(data2.toString());

				}
				rs2.getStatement().close();
				rs2.close();
			} else {
				GestionnaireBlocsAbonnes blockManager;

				blockManager = new GestionnaireBlocsAbonnes(
						this);
				ResultSet rsA = blockManager.blocSuivant(tb,
						idNivSup, periode, sourceacq, at, selectAlias);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				while (rsA != null && nbreLignes > 0) {
					while (rsA.next()) {
						StringBuilder dataA = new StringBuilder();
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						String poste = rsA.getString("POSTE");
						int recu2 = rsA.getInt("RECU");
						int repondu2 = rsA.getInt("REP");
						int nonRepondu2 = rsA.getInt("NONREP");
						if (prenom != null)
							dataA.append(nom + " " + prenom + ";");
						else
							dataA.append(nom + ";");
						dataA.append(poste + ";");

						for (int j = 0; j < alias.length; j++) {
							String s = alias[j];

							if ("RECU".equals(s)) {
								dataA.append(recu2 + ";");
								continue;
							}
							if ("REP".equals(s)) {
								dataA.append(repondu2 + ";");
								continue;
							}
							if ("NONREP".equals(s)) {
								dataA.append(nonRepondu2 + ";");
								continue;
							}
							if ("PREP".equals(s) || "PNONREP".equals(s)
									|| "PREPTRA".equals(s) || "PREPPOT".equals(s)
									|| "PREPDIR".equals(s) || "PEMIS".equals(s)
									|| "PIRECU".equals(s)) {
								double valeur = 0;
								if (recu2 != 0)
									valeur = (double) rsA.getDouble(alias[j])
											/ (double) recu2;

								if (s.equals("PREP")
										&& (valeur * 100.0) < tb.getSeuil1()) {
									dataA.append(nf.format(valeur) + ";");
								} else
									dataA.append(nf.format(valeur) + ";");

								continue;
							}
							if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s)
									|| "PTRSUITET".equals(s) || "PMEVO".equals(s)) {
								double valeur = 0;
								if (repondu2 != 0)
									valeur = (double) rsA.getDouble(alias[j])
											/ (double) repondu2;
								dataA.append(nf.format(valeur) + ";");
								continue;
							}
							if ("PPERDUSOCCT".equals(s)
									|| "PPERDUSRAC".equals(s)) {
								double valeur = 0;
								if (nonRepondu2 != 0)
									valeur = (double) rsA.getDouble(alias[j])
											/ (double) nonRepondu2;
								dataA.append(nf.format(valeur) + ";");
								continue;
							}
							if (s.equals("DAVG") || s.equals("DMAX")
									|| s.equals("SAVG") || s.equals("SMAX")) {
								double valeur = rsA.getDouble(alias[j]);
								if (s.equals("SAVG")
										&& valeur > tb.getSeuil3()
												.intValue()) {
									dataA.append(AbonnesCumul
											.formaterDuree((int) valeur) + ";");
								} else {
									dataA.append(AbonnesCumul
											.formaterDuree((int) valeur) + ";");
								}
								continue;
							}
							if (s.equals("sonnerie") || s.equals("dureeconv")) {
								double valeur = rsA.getDouble(alias[j]);
								dataA.append(AbonnesCumul
										.formaterDuree((int) valeur) + ";");
								continue;
							}
							if (s.startsWith("P")) // colonne calculee
							{
								continue;
							}

							int valeur = rsA.getInt(alias[j]);
							dataA.append(valeur + ";");
						}
						pw.println(dataA.toString());
					}
					rsA.getStatement().close();
					rsA.close();

					rsA = blockManager.blocSuivant(tb, idNiv,
							periode, sourceacq, at, selectAlias);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();

				}
			}

			// ligne total
			data.append(msg.getString("ID_LAB_TOTAL_SIMPLE") + ";");
			if (tb.getRupture() == 10)
			{
				data.append(";"); // on laisse la colonne des postes vide

				for (int i = 0; i < alias.length; i++) {
					String s = alias[i];

					if ("RECU".equals(s)) {
						data.append(recu + ";");
						continue;
					}
					if ("REP".equals(s)) {
						data.append(repondu + ";");
						continue;
					}
					if ("NONREP".equals(s)) {
						data.append(nonRepondu + ";");
						continue;
					}
					if ("PREP".equals(s) || "PNONREP".equals(s)
							|| "PREPTRA".equals(s) || "PREPPOT".equals(s)
							|| "PREPDIR".equals(s) || "PEMIS".equals(s)
							|| "PIRECU".equals(s)) {
						double valeur = 0;
						if (recu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) recu;

						if (s.equals("PREP") && (valeur * 100.0) < tb.getSeuil1()) {
							data.append(nf.format(valeur) + ";");
						} else
							data.append(nf.format(valeur) + ";");

						continue;
					}
					if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s)
							|| "PTRSUITET".equals(s) || "PMEVO".equals(s)) {
						double valeur = 0;
						if (repondu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) repondu;
						data.append(nf.format(valeur) + ";");
						continue;
					}
					if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s)) {
						double valeur = 0;
						if (nonRepondu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) nonRepondu;
						data.append(nf.format(valeur) + ";");
						continue;
					}
					if (s.equals("DAVG") || s.equals("DMAX")
							|| s.equals("SAVG") || s.equals("SMAX")) {
						double valeur = rs.getDouble(alias[i]);
						if (s.equals("SAVG")
								&& valeur > tb.getSeuil3().intValue()) {
							data.append(AbonnesCumul
									.formaterDuree((int) valeur) + ";");
						} else {
							data.append(AbonnesCumul
									.formaterDuree((int) valeur) + ";");
						}
						continue;
					}
					if (s.equals("sonnerie") || s.equals("dureeconv")) {
						double valeur = rs.getDouble(alias[i]);
						data.append(AbonnesCumul.formaterDuree((int) valeur)
								+ ";");
						continue;
					}
					if (s.startsWith("P")) // colonne calculee
					{
						continue;
					}

					int valeur = rs.getInt(alias[i]);
					data.append(valeur + ";");

				}
			} else
			{
				for (int i = 0; i < alias.length; i++) {
					String s = alias[i];

					if ("RECU".equals(s)) {
						data.append(recu + ";");
						continue;
					}
					if ("REP".equals(s)) {
						data.append(repondu + ";");
						continue;
					}
					if ("NONREP".equals(s)) {
						data.append(nonRepondu + ";");
						continue;
					}
					if ("PREP".equals(s) || "PNONREP".equals(s)
							|| "PREPTRA".equals(s) || "PREPPOT".equals(s)
							|| "PREPDIR".equals(s) || "PEMIS".equals(s)
							|| "PIRECU".equals(s)) {
						double valeur = 0;
						if (recu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) recu;

						if (s.equals("PREP") && (valeur * 100.0) < tb.getSeuil1()) {
							data.append(nf.format(valeur) + ";");
						} else
							data.append(nf.format(valeur) + ";");

						continue;
					}
					if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s)
							|| "PTRSUITET".equals(s) || "PMEVO".equals(s)) {
						double valeur = 0;
						if (repondu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) repondu;
						data.append(nf.format(valeur) + ";");
						continue;
					}
					if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s)) {
						double valeur = 0;
						if (nonRepondu != 0)
							valeur = (double) rs.getDouble(alias[i])
									/ (double) nonRepondu;
						data.append(nf.format(valeur) + ";");
						continue;
					}
					if (s.equals("DAVG") || s.equals("DMAX")
							|| s.equals("SAVG") || s.equals("SMAX")) {
						double valeur = rs.getDouble(alias[i]);
						if (s.equals("SAVG")
								&& valeur > tb.getSeuil3().intValue()) {
							data.append(AbonnesCumul
									.formaterDuree((int) valeur) + ";");
						} else {
							data.append(AbonnesCumul
									.formaterDuree((int) valeur) + ";");
						}
						continue;
					}
					if (s.equals("sonnerie") || s.equals("dureeconv")) {
						double valeur = rs.getDouble(alias[i]);
						data.append(AbonnesCumul.formaterDuree((int) valeur)
								+ ";");
						continue;
					}
					if (s.startsWith("P")) // colonne calculee
					{
						continue;
					}

					int valeur = rs.getInt(alias[i]);
					data.append(valeur + ";");

				}
			}
			pw.println(data.toString());

		}
		rs.getStatement().close();
		rs.close();
		pw.flush();
		pw.close();
	}

	/**
	 *
	 * @param tb
	 * @param idNiv
	 * @param periode
	 * @param sourceacq
	 * @param debutBlock
	 * @param tailleBlock
	 * @return
	 */
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele6(
			Ateliertb tb, String idNiv, Periode periode,
			Integer sourceacq, int debutBlock, int tailleBlock, Atelier at,
			String selectAlias) {
		// preparation de la requete avec les id de niveaux
		String requeteAbn = "";
		if (tb.getJoker1() == 0)
			requeteAbn = requeteAbonnesTB63_modele6_entrant;
		else
			requeteAbn = requeteAbonnesTB63_modele6_interne;

		requeteAbn = requeteAbn.replaceAll("#SELECT_ALIAS#", selectAlias);
		requeteAbn = requeteAbn.replaceAll("#COND_IDNIV#", material(idNiv));

		if (at != null) {
			String conditionSQLAtelier = at.construitConditionSQLAtelier();
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", conditionSQLAtelier);
		} else
			requeteAbn = requeteAbn.replaceAll("#ATELIER#", "");

		if (tb.getSeuil2() != null)
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#",
					tb.getSeuil2() + "");
		else
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#", "");
		requeteAbn = requeteAbn.replaceAll("#PERIODE#",
				periode.getConditionPostgreSql());
		if (sourceacq != -1)
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="
					+ sourceacq + " and");
		else
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#", "");
		requeteAbn += " LIMIT " + tailleBlock + " OFFSET " + debutBlock;
		System.out.println(requeteAbn);
		ResultSet rsA = dao.executeRequete(requeteAbn, false, false);
		return rsA;
	}

}
