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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class TableauExportService  implements ITableauExportService {

	private ITableauExportDao dao;
	private PdfPTable aTable;
	private IAtelierService serviceA;
	private int[] longueurMax;
	private int nombreColonnes;
	private boolean first = true;
	public static Font fontWhiteBold;
	private INiveauxService niveauService;

	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB63_modele5( Ateliertb tb , String idNiv , Hierarchique niv , Periode periode , Integer sourceacq , 
			String filename , String titre , String niveau , OutputStream os , Document pdf , int indentation , int[]longueurMaxi , Locale locale ) 
	throws SQLException , IOException , DocumentException, TorvavelException
	{
		Atelier at  = null;
		if(tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			at = serviceA.getAtelierParId(tb.getIdatelier());
		}
		
		if( niv == null) {
			niv = niveauService.getHierarchique(idNiv);
		}

		// Localisation et internalisation :
		java.util.ResourceBundle msg = java.util.ResourceBundle.getBundle( as.Fission , locale );

		// Construction et execution de requete :
		String requete = requeteNiveauxTB63_modele5;
		requete = requete.replaceAll("#SEUIL_SONNERIE#" , tb.getSeuil2()+"" );
		if( tb.getIdatelier() != null && tb.getIdatelier() != 0) {
			if(at != null) {
				requete = requete.replaceAll("#ATELIER#" , at.construitConditionSQLAtelier() );
			}else {
				requete = requete.replaceAll("#ATELIER#" , "" );
			}
		}else {
			requete = requete.replaceAll("#ATELIER#" , "" );
		}
		requete = requete.replaceAll("#PERIODE#" , periode.getConditionPostgreSql() );
		if (sourceacq != -1) {
			requete = requete.replaceAll("#SOURCEACQ#" , "abonnes.sourceacq=" + sourceacq + " and");
		} else {
			requete = requete.replaceAll("#SOURCEACQ#" , "");
		}
		String requete1 = requete;
		
		// initialisation :
		String libelle = Fission(niv);
		if( libelle == null || libelle.equals("") ) {
			libelle = msg.getString("LIBELLE");
		}
		requete1 = requete1.replaceAll("#COND_IDNIV#" , material(idNiv) );
		requete1 = requete1.replaceAll("#NIV_APURGER#" , " and niveau"+tb.getJoker2()+".apurger<>1 " );
		requete1 = requete1.replaceAll("#TABLE_NIVEAUX#" , "niveau"+tb.getJoker2() );
		requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#" , "idniv"+tb.getJoker2() );
		
		System.out.println(requete1); 
		ResultSet rs = dao.executeRequete( requete1 , false , false );
		System.out.println("Requete execut\ufffd");
				
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		
		while( rs.next() ) {

			String libelleNiveau = rs.getString("libelle" );
			
			List<String>headerTable = new LinkedList<String>();
			headerTable.add( libelleNiveau );
			if (tb.getRupture() == 10) {
				headerTable.add( msg.getString("ID_LIB_poste" ) );
			}
			headerTable.add( msg.getString("ID_LIB_recus" ) );
			headerTable.add( msg.getString("ID_LIB_repondus" ) );
			headerTable.add( msg.getString("ID_LIB_Pourcentrepondus" ) );
			headerTable.add( msg.getString("TB63_POURCENT_REPPOSTE" ) );
			headerTable.add( msg.getString("ID_LIB_Pourcent_rep_autres" ) );
			if (tb.getCachercolonnesretour()==0 ) {
				headerTable.add( msg.getString("ID_LIB_Pourcent_retour_po" ) );
			}
			headerTable.add( msg.getString("ID_LIB_Pourcent_transfert_suite" ) );
			headerTable.add( msg.getString("ID_LIB_Pourcent_perdus_occupation" ) );
			headerTable.add( msg.getString("ID_LIB_Pourcent_perdus_raccroche" ) );
			headerTable.add( msg.getString("ID_LIB_sonneriemoy" ) );
			headerTable.add( msg.getString("ID_LIB_dureemoyFormate" ) );
			
			String[] header = new String[headerTable.size()];
			headerTable.toArray(header);
			int nombreColonnes = header.length;
			String data[][] = new String[1][nombreColonnes];

			PdfPTable aTable = new PdfPTable( nombreColonnes );
			
			// Determination en longueur max du tableau (en %) :
			if (longueurMaxi==null) {
				longueurMaxi = new int[nombreColonnes];
			}
			aTable.setWidthPercentage( 100 );
			longueurMaxi = ajouteHeaderTable(header , aTable, null , fontWhiteBold );

			String idNivSup =  rs.getString("idniv");
			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			double pNonRepondu = rs.getDouble("PNONREP");
			double pReponduPoste = rs.getDouble("PREPLUIT");// Non precise si client ou poste
			double pRepAutre = rs.getDouble("PREPAUTRET");
			double pReponduPO= rs.getDouble("PREPPOT");
			double pTransfertSuite= rs.getDouble("PTRSUITET");
			double pPerdusOccupation= rs.getDouble("PPERDUSOCCT");
			double pPerdusRaccroche= rs.getDouble("PPERDUSRAC");
			int sonMoy= rs.getInt("SAVG");
			double dureeMoy = rs.getDouble("DAVG"); // Durree moyenne des appels

			// Manipulation du cumul :    
			double pRep = (double)repondu/(double)recu; // Ce champ peut etre calcule a partir du champ recu et repondu
			double pNonRep = (double)pNonRepondu/(double)recu; // Ce champ peut etre calcule a partir du champ recu et pNonRepondu
			double pRetOp = (double)pReponduPO/(double)recu;// Ce champ peut etre calcule a partir du champ recu et repondu
			double pRepLui = 0; // Ce champ peut etre calcule a partir du champ repondu et pReponduPoste
			double pRepAut = 0; // Ce champ peut etre calcule a partir du champ repondu et pRepAut
			double pTransfertS = 0; // Ce champ peut etre calcule a partir du champ repondu et pTransfertSuite
			if (repondu!=0) {
				pRepLui = (double)pReponduPoste/(double)repondu;
				pRepAut = (double)pRepAutre/(double)repondu;
				pTransfertS = (double)pTransfertSuite/(double)repondu;
			}
			double pPerdusO = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusOccupation
			double pPerdusR = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusRaccroche
			if (pNonRepondu!=0) {
				pPerdusO = (double)pPerdusOccupation/(double)pNonRepondu;
				pPerdusR = (double)pPerdusRaccroche/(double)pNonRepondu;
			}
			
			// Cas ou la rupture est au dernier niveau (poste)
			if (tb.getRupture() == 10) {
			
				by blockManager = new by(this);
				ResultSet rsA =blockManager.as(tb, idNivSup, periode, sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow(); 
				rsA.beforeFirst();
				while( rsA != null && nbreLignes > 0 ) {
					data = new String[nbreLignes][nombreColonnes];
					int i = 0;
					
					while( rsA.next() ) {
						int nbreColonne1 = 0;
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						int recu21 = rsA.getInt("RECU");
						String poste = rsA.getString("POSTE");
						int repondu21 = rsA.getInt("REP");
						double pNonRepondu21 = rsA.getDouble("PNONREP");
						double pReponduPoste21 = rsA.getDouble("PREPLUIT");// Non precise si client ou poste
						double pRepAutre21 = rsA.getDouble("PREPAUTRET");
						double pReponduPO21= rsA.getDouble("PREPPOT");
						double pTransfertSuite21= rsA.getDouble("PTRSUITET");
						double pPerdusOccupation21= rsA.getDouble("PPERDUSOCCT");
						double pPerdusRaccroche21= rsA.getDouble("PPERDUSRAC");
						int sonMoy2= rsA.getInt("SAVG");
						double dureeMoy2 = rsA.getDouble("DAVG"); // Durree moyenne des appels
						
						if(prenom!=null) {
							data[i][nbreColonne1] = nom + " " +prenom;
						}else {
							data[i][nbreColonne1] = nom;
						}

						nbreColonne1 ++;
						data[i][nbreColonne1] = poste   +"";
						nbreColonne1 ++;
						data[i][nbreColonne1] = recu21  +"";
						nbreColonne1 ++;
						data[i][nbreColonne1] = repondu21  +"";

						// Manipulation du cumul :    
						double pRep2 = (double)repondu21/(double)recu21; // Ce champ peut etre calcule a partir du champ recu et repondu
						double pNonRep2 = (double)pNonRepondu21/(double)recu21; // Ce champ peut etre calcule a partir du champ recu et pNonRepondu
						double pRetOp2 = (double)pReponduPO21/(double)recu21;// Ce champ peut etre calcule a partir du champ recu et repondu
						double pRepLui2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pReponduPoste
						double pRepAut2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pRepAut
						double pTransfertS2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pTransfertSuite
						if (repondu21!=0) {
							pRepLui2 = (double)pReponduPoste21/(double)repondu21;
							pRepAut2 = (double)pRepAutre21/(double)repondu21;
							pTransfertS2 = (double)pTransfertSuite21/(double)repondu21;
						}
						double pPerdusO2 = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusOccupation
						double pPerdusR2 = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusRaccroche
						if (pNonRepondu21!=0) {
							pPerdusO2 = (double)pPerdusOccupation21/(double)pNonRepondu21;
							pPerdusR2 = (double)pPerdusRaccroche21/(double)pNonRepondu21;
						}

						nbreColonne1 ++;
						if (pRep2*100 < tb.getSeuil1()) {
							data[i][nbreColonne1] = "#R#" + nf.format(pRep2) ;
						}
						else {
							data[i][nbreColonne1] = nf.format(pRep2);
						}
						nbreColonne1 ++;
						data[i][nbreColonne1] =  nf.format(pRepLui2);
						nbreColonne1 ++;
						data[i][nbreColonne1] =  nf.format(pRepAut2);
						if (tb.getCachercolonnesretour()==0 ) {
							nbreColonne1 ++;
							data[i][nbreColonne1] =  nf.format(pRetOp2);
						}
						nbreColonne1 ++;
						data[i][nbreColonne1] = nf.format(pTransfertS2);
						nbreColonne1 ++;
						data[i][nbreColonne1] = nf.format(pPerdusO2);
						nbreColonne1 ++;
						data[i][nbreColonne1] =  nf.format(pPerdusR2);
						nbreColonne1 ++;
						if (sonMoy2 > tb.getSeuil3() ) {
							data[i][nbreColonne1] = "#R#" + AbonnesCumul.formaterDuree(sonMoy2);
						}
						else {
							data[i][nbreColonne1] = AbonnesCumul.formaterDuree(sonMoy2);
						}
						nbreColonne1 ++;
						data[i][nbreColonne1] = AbonnesCumul.formaterDuree( (int)dureeMoy2 );
						i ++;
					}
					// Ajout du tableau au pdf et a la page :
					
					ajouterDonnerDansTable( data , aTable , longueurMaxi, null );
					rsA.getStatement().close();
					rsA.close();
					// Bloc suivant des abonnes du meme niveau
					rsA =blockManager.as(tb, idNivSup, periode, sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow(); 
					rsA.beforeFirst();
				}							
				
			}else {
				// Execution de la requete de niveau superieur :
				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#" , "niveau"+tb.getRupture() );
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#" , "idniv"+tb.getRupture() );
				requete2 = requete2.replaceAll("#COND_IDNIV#" , material(idNivSup) );
				requete2 = requete2.replaceAll("#NIV_APURGER#" , " and niveau"+tb.getRupture()+".apurger<>1 " );
				
				ResultSet rs2 = dao.executeRequete( requete2 , false , false );
				System.out.println(requete2);
				System.out.println("Requete exécutée");
				while( rs2.next() ) {
					int n2 = 0;
					String data2[][] = new String[1][nombreColonnes];
					
					String libelleNiveau2 = rs2.getString("libelle" );
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					double pNonRepondu2 = rs2.getDouble("PNONREP");
					double pReponduPoste2 = rs2.getDouble("PREPLUIT");// Non precise si client ou poste
					double pRepAutre2 = rs2.getDouble("PREPAUTRET");
					double pReponduPO2= rs2.getDouble("PREPPOT");
					double pTransfertSuite2= rs2.getDouble("PTRSUITET");
					double pPerdusOccupation2= rs2.getDouble("PPERDUSOCCT");
					double pPerdusRaccroche2= rs2.getDouble("PPERDUSRAC");
					int sonMoy2= rs2.getInt("SAVG");
					double dureeMoy2 = rs2.getDouble("DAVG"); // Durree moyenne des appels
					
					data2[0][n2] = libelleNiveau2;
					n2 ++;
					data2 [0][n2] = recu2 +"";
					n2 ++;
					data2[0][n2] = repondu2+"";
					
					// Manipulation du cumul :    
					double pRep2 = (double)repondu2/(double)recu2; // Ce champ peut etre calcule a partir du champ recu et repondu
					double pNonRep2 = (double)pNonRepondu2/(double)recu2; // Ce champ peut etre calcule a partir du champ recu et pNonRepondu
					double pRetOp2 = (double)pReponduPO2/(double)recu2;// Ce champ peut etre calcule a partir du champ recu et repondu
					double pRepLui2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pReponduPoste
					double pRepAut2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pRepAut
					double pTransfertS2 = 0; // Ce champ peut etre calcule a partir du champ repondu et pTransfertSuite
					if (repondu2!=0) {
						pRepLui2 = (double)pReponduPoste2/(double)repondu2;
						pRepAut2 = (double)pRepAutre2/(double)repondu2;
						pTransfertS2 = (double)pTransfertSuite2/(double)repondu2;
					}
					double pPerdusO2 = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusOccupation
					double pPerdusR2 = 0; // Ce champ peut etre calcule a partir du champ pNonRepondu et pPerdusRaccroche
					if (pNonRepondu2!=0) {
						pPerdusO2 = (double)pPerdusOccupation2/(double)pNonRepondu2;
						pPerdusR2 = (double)pPerdusRaccroche2/(double)pNonRepondu2;
					}
					n2 ++;
					if (pRep2*100 < tb.getSeuil1()) {
						data2[0][n2] = "#R#" + nf.format(pRep2);
					}
					else {
						data2[0][n2] = nf.format(pRep2);
					}
					n2 ++;
					data2[0][n2] = nf.format(pRepLui2);				
					n2 ++;
					data2[0][n2] = nf.format(pRepAut2);
					if (tb.getCachercolonnesretour()==0 ) {
						n2 ++;
						data2[0][n2] = nf.format(pRetOp2);
					}
					n2 ++;
					data2[0][n2] = nf.format(pTransfertS2);
					n2 ++;
					data2[0][n2] = nf.format(pPerdusO2);
					n2 ++;
					data2[0][n2] = nf.format(pPerdusR2);
					n2 ++;
					if (sonMoy2 > tb.getSeuil3() ) {
						data2[0][n2] = "#R#" + AbonnesCumul.formaterDuree(sonMoy2);
					}
					else {
						data2[0][n2] = AbonnesCumul.formaterDuree(sonMoy2);
					}
					n2 ++;
					data2[0][n2] = AbonnesCumul.formaterDuree( (int)dureeMoy2 );
					
					// Ajout du tableau au pdf et a la page :
					
					ajouterDonnerDansTable( data2 , aTable , longueurMaxi, null);
				}
				
				// Fermeture du resultset : 
				rs2.getStatement().close();
				rs2.close();
			}
			
			
			int n2 = 0;
			String data2[][] = new String[1][nombreColonnes];
			data2[0][n2] = msg.getString( "ID_LAB_TOTAL_SIMPLE" ) ;
			if (tb.getRupture() == 10) {
				n2 ++;
				data2[0][n2] = "";
			}
			n2 ++;
			data2[0][n2] = recu + "";
			n2 ++;
			data2[0][n2] = repondu  + "";
			n2 ++;
			data2[0][n2] = nf.format(pRep)  ;
			n2 ++;
			data2[0][n2] = nf.format(pRepLui);
			n2 ++;
			data2[0][n2] = nf.format(pRepAut);
			if (tb.getCachercolonnesretour()==0 ) {
				n2 ++;
				data2[0][n2] = nf.format(pRetOp);
			}
			n2 ++;
			data2[0][n2] = nf.format(pTransfertS);
			n2 ++;
			data2[0][n2] = nf.format(pPerdusO);
			n2 ++;
			data2[0][n2] = nf.format(pPerdusR);
			n2 ++;
			data2[0][n2] = AbonnesCumul.formaterDuree(sonMoy);
			n2 ++;
			data2[0][n2] = AbonnesCumul.formaterDuree((int)dureeMoy);
			
			// Ajout du tableau au pdf et a la page :
			
			ajouterDonnerDansTable( data2 , aTable , longueurMaxi, WebColors.getRGBColor("#FBAD48") );
				
			// Determination en longueur max du tableau (en %) et ecriture dans le PDF :
			validerTableauDansPDF( pdf , indentation , aTable , false , false , first , longueurMaxi, 1);
			
			// Saut de page apres la creation du tableau si elle est demandee dans la requete
			if(tb.getSautpage() != null && tb.getSautpage()==1 ) {
				pdf.newPage();
			}
			
		} 
		
		// Fermeture du resultset : 
		rs.getStatement().close();
		rs.close();
		
		
	}
	
	

	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele5( Ateliertb tb , String idNiv , Periode periode , Integer sourceacq , int debutBlock , int tailleBlock, Atelier at) {
		String requeteAbn = requeteAbonnesTB63_modele5;
		requeteAbn = requeteAbonnesTB63_modele5.replaceAll("#COND_IDNIV#" , material(idNiv) );
		
		if(at != null) {
			String conditionSQLAtelier = at.construitConditionSQLAtelier(); 
			requeteAbn = requeteAbn.replaceAll("#ATELIER#" , conditionSQLAtelier );
		}else {
			requeteAbn = requeteAbn.replaceAll("#ATELIER#" , "" );
		}
		
		if(tb.getSeuil2() != null) {
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#" , tb.getSeuil2()+"" );
		}else {
			requeteAbn = requeteAbn.replaceAll("#SEUIL_SONNERIE#" , "" );
		}
		
		requeteAbn = requeteAbn.replaceAll("#PERIODE#" , periode.getConditionPostgreSql() );
		if (sourceacq != -1) {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#" , "abonnes.sourceacq=" + sourceacq + " and");
		} else {
			requeteAbn = requeteAbn.replaceAll("#SOURCEACQ#" , "");
		}
		
		requeteAbn +=" LIMIT "+tailleBlock+" OFFSET "+debutBlock;
		System.out.println( requeteAbn );
		ResultSet rsA = dao.executeRequete( requeteAbn , false , false );
		return rsA;
	}
}
