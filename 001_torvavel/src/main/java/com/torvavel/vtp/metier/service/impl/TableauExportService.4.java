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

/**
 * Builds the PDF exports of the statistic tables.
 */
public class TableauExportService implements ITableauExportService{
	
	private ITableauExportDao dao;

	private PdfPTable aTable; 
	 
	private IAtelierService serviceA;
	
	private int[] longueurMax;
	private int nombreColonnes;
	private boolean first = true;
	
	public static Font fontWhiteBold;

	private INiveauxService niveauService;

	@SuppressWarnings("resource")
	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB63_modele4(Ateliertb tb, String idNiv, Hierarchique niv,
			Periode periode, Integer sourceacq, String filename, String titre, String niveau, OutputStream os, Document pdf, int indentation, int[] longueurMax, Locale locale)
			throws SQLException, IOException, DocumentException, TorvavelException {
		
		Atelier at=null;
		if (tb.getIdatelier()!=null && tb.getIdatelier()!=0){
					at = serviceA.getAtelierParId(tb.getIdatelier());
			}
			
		if (niv==null)
				niv = niveauService.getHierarchique(idNiv);
			
			ResourceBundle msg = ResourceBundle.getBundle(as.Fission, locale);
						
			String requete = requeteNiveauxTB63_modele4;
			
			if(tb.getIdatelier()!=null && tb.getIdatelier()!=0){
				if (at!=null){
					requete = requete.replaceAll("#ATELIER#",at.construitConditionSQLAtelier());
				}
				else{
					requete = requete.replaceAll("#ATELIER#", 
							"");
				}
			}
			else{
				requete = requete.replaceAll("#ATELIER#", 
						"");
			}
			
			requete = requete.replaceAll("#PERIODE#",  periode.getConditionPostgreSql());
			
			if (sourceacq!=-1){
				requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="+sourceacq + " and");
			}
			else{
				requete = requete.replaceAll("#SOURCEACQ#", "");
			}
			
			String requete1 = requete;
			
			String libelle=Fission(niv);
			
			if(libelle==null || libelle.equals(""))
				libelle=msg.getString("LIBELLE");
			requete1 = requete1.replaceAll("#COND_IDNIV#", material(idNiv));
			requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau"+tb.getJoker2()+".apurger<>1 ");
			requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau"+tb.getJoker2());
			requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"+tb.getJoker2());
			
			System.out.println(requete1);
			ResultSet rs = dao.executeRequete(requete1,false,false);	
			
			System.out.println("Requete execut\ufffd");

			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMaximumFractionDigits(2);
			String[][] data ;
			String[] header;
			
			while(rs.next()){
				String libelleNiveau = rs.getString("libelle");
				int nombreColonnes;
				PdfPTable aTable ;
				
				// rupture 10 : detail par abonne, avec une colonne poste en plus
				if (tb.getRupture()!=10){
					nombreColonnes = 10;
					aTable = new PdfPTable(nombreColonnes);
					header = new String[]{
							libelleNiveau, 
							msg.getString("ID_LIB_recus"), msg.getString("ID_LIB_repondus"), msg.getString("ID_LIB_Pourcentrepondus"),
							msg.getString("ID_LIB_nonrepondus"),msg.getString("ID_LIB_Pourcentnonrepondus"),
							msg.getString("ID_LIB_DIRECTS"),"% " + msg.getString("ID_LIB_DIRECTS"),
							msg.getString("ID_LIB_TRANSFERES"),"% " + msg.getString("ID_LIB_TRANSFERES")
						};				
				}else{
					nombreColonnes = 11;
					aTable = new PdfPTable(nombreColonnes);
					header = new String[]{
							libelleNiveau,
							msg.getString("ID_LIB_poste"),msg.getString("ID_LIB_recus"), msg.getString("ID_LIB_repondus"), msg.getString("ID_LIB_Pourcentrepondus"),
							msg.getString("ID_LIB_nonrepondus"),msg.getString("ID_LIB_Pourcentnonrepondus"),
							msg.getString("ID_LIB_DIRECTS"),"% " + msg.getString("ID_LIB_DIRECTS"),
							msg.getString("ID_LIB_TRANSFERES"),"% " + msg.getString("ID_LIB_TRANSFERES")
						};	
				}
				
				data = new String[1][nombreColonnes];
				
				if (longueurMax==null)
					longueurMax = new int[nombreColonnes];
				
				aTable.setWidthPercentage(100f);
				longueurMax = ajouteHeaderTable(header, aTable, null, fontWhiteBold);
				
				String idNivSup = rs.getString("idniv");

				int recu = rs.getInt("RECU");
				int repondu = rs.getInt("REP");
				double pRep = rs.getDouble("PREP");
				int nonRep = rs.getInt("NONREP");
				double pNonRep =rs.getDouble("PNONREP");
				int repDir = rs.getInt("REPDIR");
				double pRepDir = rs.getDouble("PREPDIR");
				int repTra =rs.getInt("REPTRA");
				double pRepTra = rs.getDouble("PREPTRA");
				pRep = pRep/recu;
				pNonRep = (double)nonRep/recu;
				pRepDir = (double)repDir/recu;
				pRepTra = (double)repTra/recu;

				/**			*
				 * SOUS NIVEAU 
				 * 
				 *			**/
				if (tb.getRupture()!=10){
					String requete2 = requete;
					requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau"+tb.getRupture());
					requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"+tb.getRupture());
					requete2 = requete2.replaceAll("#COND_IDNIV#", material(idNivSup));
					requete2 = requete2.replaceAll("#NIV_APURGER#", " and vtp_stats.niveau"+tb.getRupture() +".apurger <> 1");
					
					ResultSet rs2 = dao.executeRequete(requete2,false,false);	
					System.out.println(requete2);
					System.out.println("Requete execut\ufffd");

					
					while (rs2.next()){

						String[][] data5 = new String[1][nombreColonnes];
						String libelleNiveau5 = rs2.getString("libelle");
						int recu5 = rs2.getInt("RECU");
						int repondu5 = rs2.getInt("REP");
						double pRep5 = rs2.getDouble("PREP");
						int nonRep5 = rs2.getInt("NONREP");
						double pNonRepondu5 =rs2.getDouble("PNONREP");
						int repDir5 = rs2.getInt("REPDIR");
						double pRepDir5 = rs2.getDouble("PREPDIR");
						int repTra5 =rs2.getInt("REPTRA");
						double pRepTra5 = rs2.getDouble("PREPTRA");
						data5[0][0] = libelleNiveau5;
						data5[0][1] = recu5 + "";
						data5[0][2] = repondu5 + "";
						pRep5 =   (double)repondu5/recu5;
						pNonRepondu5 = (double)nonRep5/recu5;
						pRepDir5 =  (double)repDir5/recu5;
						pRepTra5 =  (double)repTra5/recu5;
						
						if ((pRep5*100)<tb.getSeuil1())
							data5[0][3] = "#R#" + nf.format(pRep5);
						else
							data5[0][3] = nf.format(pRep5);
						
						data5[0][4] = nonRep5 + "";
						data5[0][5] = nf.format(pNonRepondu5);
						data5[0][6] = repDir5 + "";
						data5[0][7] = nf.format(pRepDir5);
						data5[0][8] = repTra5 + "";
						data5[0][9] = nf.format(pRepTra5);
						
						ajouterDonnerDansTable(data5, aTable, longueurMax, null);						
					}
					rs2.getStatement().close();
					rs2.close();					
				}
				/**			*
				 * RUPTURE Individu 
				 * NOM Prenom Poste
				 * 
				 *			**/
				else{
					by requetesAbonnes = new by(this);
					
					ResultSet rsA = requetesAbonnes.material(tb, idNivSup, periode, sourceacq, at);
					
					rsA.last();
					int nbreLignes = rsA.getRow();
					rsA.beforeFirst();

					while(rsA != null && nbreLignes>0){
						String [][] dataA = new String [nbreLignes][nombreColonnes];

						int i =0;
						while(rsA.next()){
							String nom = rsA.getString("NOM");
							String prenom= rsA.getString("PRENOM");
							int recu2 = rsA.getInt("RECU");
							String poste = rsA.getString("POSTE");
							int repondu2 = rsA.getInt("REP");
							double pRep2 = rsA.getDouble("PREP");
							int nonRepondu2 = rsA.getInt("NONREP");
							double pNonRep2 =rsA.getDouble("PNONREP");
							int repDir2 = rsA.getInt("REPDIR");
							double pRepDir2 = rsA.getDouble("PREPDIR");
							int repTra2 =rsA.getInt("REPTRA");
							double pRepTra2 = rsA.getDouble("PREPTRA");
							
							if (prenom!=null)
								dataA[i][0] = nom+ " " +prenom;
							else
								dataA[i][0] = nom;
								
							dataA[i][1] = poste + "";
							dataA[i][2] = recu2 + "";
							dataA[i][3] = repondu2 + "";
							pRep2 =   (double)repondu2/recu2;
							pRepDir2 = (double)repDir2/recu2;
							pRepTra2 =  (double)repTra2/recu2;
							pNonRep2 =  (double)nonRepondu2/recu2;
							
							if (pRep2*100<tb.getSeuil1())
								dataA[i][4] = "#R#" + nf.format(pRep2);
							else
								dataA[i][4] = nf.format(pRep2);
							
							dataA[i][5] = nonRepondu2 + "";
							dataA[i][6] = nf.format(pNonRep2);
							dataA[i][7] = repDir2 + "";
							dataA[i][8] = nf.format(pRepDir2);
							dataA[i][9] = repTra2 + "";
							dataA[i][10] = nf.format(pRepTra2);
							i++;
						}

						ajouterDonnerDansTable(dataA,aTable,longueurMax, null);
						rsA.getStatement().close();
						rsA.close();
						rsA = requetesAbonnes.a(tb, idNiv, periode, sourceacq, at);

						rsA.last();
						nbreLignes = rsA.getRow();
						rsA.beforeFirst();
					}
										
				}

				data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
				
				if (tb.getRupture()==10){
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
		
				}else{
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
				ajouterDonnerDansTable(data, aTable, longueurMax, WebColors.getRGBColor("#FBAD48"));
				
				validerTableauDansPDF(pdf, indentation, aTable, false, false, first, longueurMax, 1);

				if (tb.getSautpage()!=null && tb.getSautpage()==1){
					pdf.newPage();
				}
			
				
		}
			
		
		rs.getStatement().close();
		rs.close();
		
	}
}
