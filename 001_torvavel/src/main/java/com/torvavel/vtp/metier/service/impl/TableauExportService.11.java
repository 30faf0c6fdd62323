package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.Fission.by;
import com.torvavel.vtp.metier.Fission.gain;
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
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Service d'export des tableaux statistiques (CSV et PDF).
 * 
 * @see com.torvavel.vtp.metier.service.ITableauExportService
 * @see Ateliertb
 */

public class TableauExportService implements ITableauExportService {
	private ITableauExportDao dao;
	private static final Color HEADER_ABONNES = new Color(46,115,176);
	private static final Color HEADER_COMM = new Color(196,188,150);
	private PdfPTable aTable;
	private IAtelierService serviceA;
	private int[] longueurMax;
	private int nombreColonnes;
	public static Font fontWhite;
	public static Font fontBlack;
	private INiveauxService niveauService;

	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB63_modele4(Ateliertb tb, String idNiv,
			Hierarchique niv, Periode periode, Integer sourceacq, String filename, String titre, String niveau,
			OutputStream os, Locale locale) throws SQLException, IOException, TorvavelException {
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
		byte[] bytes = new byte[3];
		bytes[0] = (byte) 0xef;
		bytes[1] = (byte) 0xbb;
		bytes[2] = (byte) 0xbf;
		pw.print('\ufeff');
		Atelier at = null;
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			at = this.serviceA.getAtelierParId(tb.getIdatelier());
		}
		if (niv == null)
			niv = niveauService.getHierarchique(idNiv);
		ResourceBundle msg = ResourceBundle.getBundle(as.Fission, locale);
	
		String requete = this.requeteNiveauxTB63_modele4;
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			if (at != null) {
				requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
			} else {
				requete = requete.replaceAll("#ATELIER#", "");
			}
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		if (sourceacq != -1) {
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq=" + sourceacq + " and");
		} else {
			requete = requete.replaceAll("#SOURCEACQ#", "");
		}
		String requete1 = requete;
		String libelle = Fission(niv);
		if (libelle == null || libelle.equals("")) {
			libelle = msg.getString("LIBELLE");
		}
		
		requete1 = requete1.replaceAll("#COND_IDNIV#", material(idNiv));
		requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau" + tb.getJoker2() + ".apurger<>1 ");
		requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getJoker2());
		requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getJoker2());
		System.out.println(requete1);
		ResultSet rs = this.dao.executeRequete(requete1, false, false);
		System.out.println("Requete execut\ufffd");
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		while (rs.next()) {
			String libelleNiveau = rs.getString("libelle");
			int nombreColonnes;
			String header;
			if (tb.getRupture() != 10){
				nombreColonnes = 10;
				this.aTable = new PdfPTable(nombreColonnes);
				header = libelleNiveau + ";" + msg.getString("ID_LIB_recus") + ";"
						+ msg.getString("ID_LIB_repondus") + ";"
						+ msg.getString("ID_LIB_Pourcentrepondus") + ";"
						+ msg.getString("ID_LIB_nonrepondus") + ";"
						+ msg.getString("ID_LIB_Pourcentnonrepondus") + ";"
						+ msg.getString("ID_LIB_DIRECTS") + ";" + "% "
						+ msg.getString("ID_LIB_DIRECTS")+ ";" 
						+ msg.getString("ID_LIB_TRANSFERES") + ";"  
						+ "% "+ msg.getString("ID_LIB_TRANSFERES") ;
			}
			else{
				nombreColonnes = 11;
				this.aTable = new PdfPTable(nombreColonnes);
				header = libelleNiveau + ";" + msg.getString("ID_LIB_poste") + ";"
						+ msg.getString("ID_LIB_recus") + ";"
						+ msg.getString("ID_LIB_repondus") + ";"
						+ msg.getString("ID_LIB_Pourcentrepondus") + ";"
						+ msg.getString("ID_LIB_nonrepondus") + ";"
						+ msg.getString("ID_LIB_Pourcentnonrepondus") + ";"
						+ msg.getString("ID_LIB_DIRECTS") + ";" + "% "
						+ msg.getString("ID_LIB_DIRECTS")+ ";" 
						+ msg.getString("ID_LIB_TRANSFERES") + ";"  
						+ "% "+ msg.getString("ID_LIB_TRANSFERES");
			}

			pw.println(header);
			String[][] data = new String[1][nombreColonnes];
			if (this.longueurMax == null) {
				this.longueurMax = new int[nombreColonnes];
			}
			String idNivSup = rs.getString("idniv");
			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			double pRep = rs.getDouble("PREP");
			int nonRep = rs.getInt("NONREP");
			double pNonRep = rs.getDouble("PNONREP");
			int repDir = rs.getInt("REPDIR");
			double pRepDir = rs.getDouble("PREPDIR");
			int repTra = rs.getInt("REPTRA");
			double pRepTra = rs.getDouble("PREPTRA");
			pRep = pRep / (double)recu;
			pNonRep = (double)nonRep/recu;
			pRepDir = (double)repDir/recu;
			pRepTra = (double)repTra/recu;
		
			if (tb.getRupture() != 10){
				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getRupture());
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getRupture());
				requete2 = requete2.replaceAll("#COND_IDNIV#", material(idNivSup));
				requete2 = requete2.replaceAll("#NIV_APURGER#", " and vtp_stats.niveau" + tb.getRupture()
						+ ".apurger <> 1");
				
				ResultSet rs2 = this.dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");
				while (rs2.next()) {
					String[][] data2 = new String[1][nombreColonnes];
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					double pRep2 = rs2.getDouble("PREP");
					int nonRep2 = rs2.getInt("NONREP");
					double pNonRepondu2 = rs2.getDouble("PNONREP");
					int repDir2 = rs2.getInt("REPDIR");
					double pRepDir2 = rs2.getDouble("PREPDIR");
					int repTra2 = rs2.getInt("REPTRA");
					double pRepTra2 = rs2.getDouble("PREPTRA");
					data2[0][0] = libelleNiveau2;
					data2[0][1] = recu2 + "";
					data2[0][2] = repondu2 + "";
					pRep2 = (double) repondu2 / recu2;
					pNonRepondu2 = (double) nonRep2 / recu2;
					pRepDir2 = (double) repDir2 / recu2;
					pRepTra2 = (double) repTra2 / recu2;
					if (pRep2 * 100 < tb.getSeuil1()) {
						data2[0][3] = nf.format(pRep2);
					} else {
						data2[0][3] = nf.format(pRep2);
					}
					data2[0][4] = nonRep2 + "";
					data2[0][5] = nf.format(pNonRepondu2);
					data2[0][6] = repDir2 + "";
					data2[0][7] = nf.format(pRepDir2);
					data2[0][8] = repTra2 + "";
					data2[0][9] = nf.format(pRepTra2);
					writeCSVLine(pw, data2);		
				}
				rs2.getStatement().close();
				rs2.close();
			}	
			else{
				// Obtention des postes
				by blockManager = new by(this);
				ResultSet rsA = blockManager.material(tb, idNivSup, periode, sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				while (rsA != null && nbreLignes > 0) {
					String[][] dataA = new String[nbreLignes][nombreColonnes];
					int i = 0;

					while (rsA.next()) {
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						int recu2 =rsA.getInt("RECU");								
						String poste = rsA.getString("POSTE");
						int repondu2 = rsA.getInt("REP");
						double pRepr = rsA.getDouble("PREP");
						int nonRepondu2 = rsA.getInt("NONREP");
						double pNonRep2 = rsA.getDouble("PNONREP");
						int repDir2= rsA.getInt("REPDIR");
						double pRepDir2= rsA.getDouble("PREPDIR");
						int repTra2= rsA.getInt("REPTRA");
						double pRepTra2= rsA.getDouble("PREPTRA");
						if (prenom != null)
							dataA[i][0] = nom + " " + prenom;
						else
							dataA[i][0] = nom;

						dataA[i][1] = poste + "";
						dataA[i][2] = recu2 + "";
						dataA[i][3] = repondu2 + "";
						double pRep2 = (double) repondu2 / recu2;
						pRepDir2 = (double) repDir2 / recu2;
						pRepTra2 = (double) repTra2 / recu2;
						pNonRep2 = (double) nonRepondu2 / recu2;
						if (pRep2 * 100 < tb.getSeuil1()) {
							dataA[i][4] = nf.format(pRep2);
						} else {
							dataA[i][4] = nf.format(pRep2);
						}
						dataA[i][5] = nonRepondu2 + "";
						dataA[i][6] = nf.format(pNonRep2);
						dataA[i][7] = repDir2 + "";
						dataA[i][8] = nf.format(pRepDir2);
						dataA[i][9] = repTra2 + "";
						dataA[i][10] = nf.format(pRepTra2);

						i++;
					}
					writeCSVLine(pw, dataA);

					rsA.getStatement().close();
					rsA.close();
					rsA = blockManager.a(tb, idNiv, periode, sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();
				}
			}
		
			data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
			if (tb.getRupture() == 10){
				data[0][1] = "";
				data[0][2] = recu + "";
				data[0][3] = repondu + "";
				data[0][4] = nf.format(pRep);
				data[0][5] = nonRep + "";
				data[0][6] = nf.format(pNonRep);
				data[0][7] = repDir + "";
				data[0][8] = nf.format(pRepDir);
				data[0][9] = repTra + "";
				data[0][10] = nf.format(pRepTra);
			}else {
				data[0][1] = recu + "";
				data[0][2] = repondu + "";
				data[0][3] = nf.format(pRep);
				data[0][4] = nonRep + "";
				data[0][5] = nf.format(pNonRep);
				data[0][6] = repDir + "";
				data[0][7] = nf.format(pRepDir);
				data[0][8] = repTra + "";
				data[0][9] = nf.format(pRepTra);
			}
			writeCSVLine(pw, data);

		}
	
		rs.getStatement().close();
		rs.close();

		pw.flush();
		pw.close();

	}

	// Table de niveaux correspondant à la longueur de l'identifiant de niveau
	private String Fission(String idNiv) {
		String retour = " vtp_stats.";
		if (idNiv.length() == 3) {
			retour = retour + "niveau2 ";
		} else if (idNiv.length() == 6) {
			retour = retour + "niveau3 ";
		} else if (idNiv.length() == 9) {
			retour = retour + "niveau4 ";
		} else if (idNiv.length() == 12) {
			retour = retour + "niveau5 ";
		} else if (idNiv.length() == 15) {
			retour = retour + "niveau6 ";
		} else if (idNiv.length() == 18) {
			retour = retour + "niveau7 ";
		} else if (idNiv.length() == 21) {
			retour = retour + "niveau8 ";
		} else if (idNiv.length() == 24) {
			retour = retour + "niveau9 ";
		} else if (idNiv.length() == 27) {
			retour = retour + "niveau9 ";
		}
		return retour;
	}

	@Override
	public void construitPDFHierarchiqueAbonnesComm(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode,
			Integer sourceacq, String filename, String titre, String niveau, OutputStream os, Document pdf,
			int indentation, int[] longueurMax, boolean first, Locale locale) throws SQLException, IOException,
			DocumentException, TorvavelException {
		DateFormat formatHeure = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
		DateFormat dateFormat = gain.inside();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Atelier at = null;
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			at = this.serviceA.getAtelierParId(tb.getIdatelier());
		}
		by blockManager=new by(this);

		ResultSet rsA = blockManager.Fission(tb, idNiv, periode, sourceacq, at);
		
		rsA.last();
		int nbreLignes = rsA.getRow();
		rsA.beforeFirst();
		ResourceBundle msg = ResourceBundle.getBundle(as.Fission, locale);
		while (rsA != null && nbreLignes > 0) {
			// Pour chaque poste
			int i = 0;
			while (rsA.next()) {
				PdfPTable aTable = new PdfPTable(6);

				aTable.setWidthPercentage(100);
				String[][] dataAbonnes = new String[1][6];
				String[] header = { msg.getString("ID_LIB_poste"), msg.getString("ID_LIB_abonnes_nom"),
						msg.getString("ID_LIB_abonnes_prenom"), msg.getString("ID_LIB_ncom"), msg.getString("ID_LIB_dur"),
						msg.getString("ID_LIB_cout") };
				
				longueurMax = ajouteHeaderTable(header, aTable, HEADER_ABONNES,
						fontWhite);
				

				String idniv1 = rsA.getString("idniv1");
				String idniv2 = rsA.getString("idniv2");
				String idniv3 = rsA.getString("idniv3");
				String idniv4 = rsA.getString("idniv4");
				String idniv5 = rsA.getString("idniv5");
				String idniv6 = rsA.getString("idniv6");
				String idniv7 = rsA.getString("idniv7");
				String idniv8 = rsA.getString("idniv8");
				String idniv9 = rsA.getString("idniv9");
				String libelleNivTerminal = Fission(idniv1, idniv2, idniv3, idniv4,
						idniv5, idniv6, idniv7, idniv8, idniv9);
				Integer idcle = rsA.getInt("idcle");
				String nom = rsA.getString("NOM");
				String prenom = rsA.getString("PRENOM");
				String poste = rsA.getString("POSTE");
				int comms = rsA.getInt("comm");
				double cout = rsA.getDouble("cout");
				int duree = rsA.getInt("dureeconv");
			
						dataAbonnes[0][0] = poste;
						dataAbonnes[0][1] = nom;
						dataAbonnes[0][2] = prenom;
						dataAbonnes[0][3] = comms + "";
						dataAbonnes[0][4] = Fission(duree);
						dataAbonnes[0][5] = AbonnesCumul.formatCurrency(cout);

						ajouterDonnerDansTable(dataAbonnes, aTable, longueurMax, null);

						// Comms du poste correspondant à cet abonné
				        System.out.println(tb.getSautpage());
						by blockManager2=new by(this);
						ResultSet rsTicket = blockManager2.Fission(tb, idcle, periode, sourceacq, at);
						rsTicket.last();
						int nbreLignesTicket = rsTicket.getRow();
						rsTicket.beforeFirst();
						validerTableauDansPDF(pdf,0, aTable, false, false, false, longueurMax,1);

						PdfPTable tFin = new PdfPTable(5);

						tFin.setWidthPercentage(100);
						String[] headerTicket = {msg.getString("ID_LIB_date1Str"), msg.getString("ID_LIB_ncomp"),msg.getString("ID_LIB_dur"), msg.getString("ID_LIB_cout"),
								msg.getString("ID_LIB_destination") };

						PdfPCell celTitre = new PdfPCell(new Phrase(libelleNivTerminal + " - "
								+ msg.getString("ID_LIB_poste") + " : " + poste, fontBlack));
						celTitre.setHorizontalAlignment(Element.ALIGN_CENTER);
						celTitre.setBackgroundColor(new BaseColor(HEADER_COMM));
						celTitre.setColspan(5);
						tFin.addCell(celTitre);

						longueurMax = ajouteHeaderTable(headerTicket, tFin, HEADER_COMM,
								fontBlack);

						while (rsTicket != null && nbreLignesTicket > 0) {
							String[][] dataTicket = new String[(int) nbreLignesTicket][5];
							int k = 0;
							while (rsTicket.next()) {
								Timestamp date = rsTicket.getTimestamp("date1");
								java.sql.Date heure = rsTicket.getDate("heure");
								String ncomp = rsTicket.getString("NCOMP");
								String destination = rsTicket.getString("destination");
								// masquage des derniers chiffres du numéro composé
								if (ncomp != null) {
									if (ncomp.length() >= 8) {
										ncomp = ncomp.replaceAll(".{4}$", "\\*\\*\\*\\*");
									} else if (ncomp.length() >= 6) {
										ncomp = ncomp.replaceAll(".{2}$", "\\*\\*");
									}
								}
								double coutTicket = rsTicket.getDouble("cout");
								int dureeTicket = rsTicket.getInt("dureeconv");

								dataTicket[k][0] = dateFormat.format(date) + " " + formatHeure.format(date);
								dataTicket[k][1] = ncomp;
								dataTicket[k][2] = Fission(dureeTicket);
								dataTicket[k][3] = AbonnesCumul.formatCurrency(coutTicket);
								dataTicket[k][4] = destination;
								k++;
							}
							ajouterDonnerDansTable(dataTicket, tFin, longueurMax, null);

							rsTicket.getStatement().close();
							rsTicket.close();
							rsTicket = blockManager2.Fission(tb, idcle, periode, sourceacq, at);
							rsTicket.last();
							nbreLignesTicket = rsTicket.getRow();
							rsTicket.beforeFirst();
						}
						if (tb.getSautpage() == 100) {
							validerTableauDansPDF(pdf,10, tFin, false, true, false, longueurMax,2);
						}
						else{
							validerTableauDansPDF(pdf,10, tFin, false, false, false, longueurMax,2);
							first= false;
						}
				
				i++;
			}
		

			rsA.getStatement().close();
			rsA.close();
			rsA =  blockManager.Fission(tb, idNiv, periode, sourceacq, at);
			
			rsA.last();
			nbreLignes = rsA.getRow();
			rsA.beforeFirst();
		}

	}

	private String Fission(String idniv1, String idniv2, String idniv3, String idniv4, String idniv5,
			String idniv6, String idniv7, String idniv8, String idniv9) {
		if (idniv9 != null && !idniv9.trim().equals("")) {
			return cheminLibelle(idniv9);
		}  else if (idniv8 != null && !idniv8.trim().equals("")) {
				return cheminLibelle(idniv8);
		}  else if (idniv7 != null && !idniv7.trim().equals("")) {
			return cheminLibelle(idniv7);
	}  else if (idniv6 != null && !idniv6.trim().equals("")) {
		return cheminLibelle(idniv6);
	}  else if (idniv5 != null && !idniv5.trim().equals("")) {
		return cheminLibelle(idniv5);
	}  else if (idniv4 != null && !idniv4.trim().equals("")) {
		return cheminLibelle(idniv4);
	}  else if (idniv3 != null && !idniv3.trim().equals("")) {
		return cheminLibelle(idniv3);
	}  else if (idniv2 != null && !idniv2.trim().equals("")) {
		return cheminLibelle(idniv2);
	}  else if (idniv1 != null && !idniv1.trim().equals("")) {
		return cheminLibelle(idniv1);
	}  else
			return "";

	}

	private String cheminLibelle(String idNiv) {
		boolean domaine = false;
		String retour = "";
		Hierarchique h = niveauService.getHierarchique(idNiv);
		retour = h.getLibelle();
		String temp = idNiv;
		while (temp.length() > 3) {
			temp = temp.substring(0, temp.length() - 3);
			Hierarchique h1 = niveauService.getHierarchique(temp);
			retour = h1.getLibelle() + "/" + retour;
		}
		return retour;
	}

	private Font inside(String idNiv) {
		Font retour = fontWhite;
		if (idNiv.length() == 3) {
			retour = fontWhite;
		} else if (idNiv.length() == 6) {
			retour = fontBlack;
		} else if (idNiv.length() == 9) {
			retour = fontWhite;
		} else if (idNiv.length() == 12) {
			retour = fontBlack;
		} else if (idNiv.length() == 15) {
			retour = fontWhite;
		} else if (idNiv.length() == 18) {
			retour = fontBlack;
		} else if (idNiv.length() == 21) {
			retour = fontWhite;
		} else if (idNiv.length() == 24) {
			retour = fontBlack;
		} else if (idNiv.length() == 27) {
			retour = fontWhite;
		}
		return retour;
	}

	private Hierarchique specific(String id) {
		Hierarchique niv = niveauService.getHierarchique(id);
		return niv;
	}

}
