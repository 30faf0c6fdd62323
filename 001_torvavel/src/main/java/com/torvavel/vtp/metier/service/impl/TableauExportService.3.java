package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.BundleNames;
import com.torvavel.vtp.metier.Fission.BlockQueries;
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

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class TableauExportService implements ITableauExportService {
	
	private ITableauExportDao dao;
	
	private final static Color HEADER_ABONNES = new Color(46, 115, 176);
	
	private PdfPTable aTable; 
	private IAtelierService serviceA;
	
	private int [] longueurMax ;
	private int nombreColonnes;
	private boolean first = true;
	
	public static Font fontWhite;
	
	public static Font fontWhiteBold;

	private INiveauxService niveauService;

	/**
	 * On part de l'idniv du niveau fourni Le niveau fournit peut être null
	 */
	@Override
	public void construitPDFHierarchiqueNiveauAbonnes(Ateliertb tb,
			String idNiv, Hierarchique niv, Periode periode, Integer sourceacq,
			String filename, String titre, String niveau, OutputStream os,
			com.itextpdf.text.Document pdf,
			int indentation, int[]longueurMax, boolean first, Locale locale)
			throws SQLException, IOException,
			DocumentException, TorvavelException {

		Atelier at = null;
		
		if(tb.getIdatelier()!=null && tb.getIdatelier()!=0){
			at=serviceA.getAtelierParId(tb.getIdatelier());
		}
		
		if(niv==null){
			niv=niveauService.getHierarchique(idNiv);
		}
		
		int profondeur = idNiv.length()/3 + 1;	 

		 PdfPTable aTable = new PdfPTable(4);
		aTable.setWidthPercentage(100);

		ResourceBundle msg = ResourceBundle
				.getBundle(BundleNames.bundle, locale);
		
		String requete = requeteCumulParNiveau;
		requete = requete.replaceAll("#COND_IDNIV#", material(idNiv));
		if(tb.getCoeffmultiplicateur()>0){
			requete = requete.replaceAll("#COEFF#", tb.getCoeffmultiplicateur()+"");
		}else{
			requete = requete.replaceAll("#COEFF#", "1");
		}
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {

			if (at != null) {
				requete = requete.replaceAll("#ATELIER#",
						at.construitConditionSQLAtelier());
			} else {

				requete = requete.replaceAll("#ATELIER#", "");
			}
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		requete = requete.replaceAll("#PERIODE#",
				periode.getConditionPostgreSql());

		/* Si sourceAcq est différent de -1 on prend cette valeur */
		if (sourceacq != -1) {
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="
					+ sourceacq + " and" );
		} else {
			requete = requete.replaceAll("#SOURCEACQ#", "");
		}
		
		if(first){
			String libelle = Fission(niv);
			if(libelle ==null || libelle.equals("")){
				libelle = msg.getString("LIBELLE");
			}
			String[] header = { libelle,
					msg.getString("ID_LIB_ncom"),
					msg.getString("ID_LIB_dur"),msg.getString("ID_LIB_cout")};
			longueurMax = ajouteHeaderTable(header, aTable,gain(idNiv),inside(idNiv));
			if(longueurMax==null){
				longueurMax = new int[4];
			}
			requete = requete.replaceAll("#INNER_JOIN_NIV#", of(idNiv));
			requete = requete.replaceAll("#NIV_APURGER#",  When(idNiv));
			requete = requete.replaceAll("#GRP_BY#", as(idNiv));
			requete = requete.replaceAll("#ID_NIV#",particles(idNiv));
			
			System.out.println(requete);
			ResultSet rs = this.dao.executeRequete(requete, false, false);
			System.out.println("Requete execut\ufffd");

			String[][] data = new String[1][4];

			while (rs.next()) {
				int comms = rs.getInt("comm");
				double cout = rs.getDouble("cout");
				int duree = rs.getInt("dureeconv");
				data[0][0] = niv.getLibelle();
				data[0][1] = comms + "";
				data[0][2] = this.Fission(duree);
				data[0][3] = AbonnesCumul.formatCurrency(cout);
				
				ajouterDonnerDansTable(data, aTable,longueurMax,null);

			}


			rs.getStatement().close();
			rs.close();

			this.validerTableauDansPDF(pdf, indentation, aTable, false,
			false, first, longueurMax,1);
	
			
			
			if ((tb.getSautpage() != null)
					&& (profondeur <= tb.getSautpage())) {
				pdf.newPage();
			}
			
			this.construitPDFHierarchiqueNiveauAbonnes(tb, niv.getCle(), niv, periode, sourceacq, filename, titre, niveau, os, pdf, indentation+10, longueurMax, false,locale);
			
		}else if (niv != null && niv.getNiveauInf() != null
				&& niv.getNiveauInf().size() > 0) {
			/* Cas ou le niveau n'est pas terminal */
			
			String libelle = Fission(niv);
			if(libelle ==null || libelle.equals("")){
				libelle = msg.getString("LIBELLE");
			}
			
			String[] header = { libelle,
					msg.getString("ID_LIB_ncom"),
					msg.getString("ID_LIB_dur"),msg.getString("ID_LIB_cout")};
			
			
			requete = requete.replaceAll("#INNER_JOIN_NIV#", laser(idNiv));
			requete = requete.replaceAll("#NIV_APURGER#",  one(idNiv));
			requete = requete.replaceAll("#GRP_BY#", the(idNiv));
			requete = requete.replaceAll("#ID_NIV#",difference(idNiv));
			
			System.out.println(requete);
			ResultSet rs = this.dao.executeRequete(requete, false, false);
			System.out.println("Requete execut\ufffd");

			String[][] data = new String[1][4];
			
			if(longueurMax==null){
				longueurMax = new int[4];
			}
			
			String idNivInf;
			int comms;
			double cout;
			int duree;
			
		while (rs.next()){	
			
			aTable = new PdfPTable(4);
			aTable.setWidthPercentage(100);
			idNivInf = rs.getString( difference(idNiv).replaceAll("abonnes.", ""));
			Hierarchique nivInf = specific(idNivInf);
			System.out.println("IDNIVINF: "+idNivInf);
			libelle = Fission(nivInf);
			if(libelle ==null || libelle.equals("")){
				libelle = msg.getString("LIBELLE");
			}
			header[0] = libelle;
			
			ajouteHeaderTable(header, aTable,gain(idNiv+"000"),inside(idNiv+"000"));
			
            comms = rs.getInt("comm");
			cout = rs.getDouble("cout");
			duree = rs.getInt("dureeconv");
			data[0][0] = nivInf.getLibelle();
			data[0][1] = comms + "";
			data[0][2] = this.Fission(duree);
			data[0][3] = AbonnesCumul.formatCurrency(cout);
			
			ajouterDonnerDansTable(data, aTable,longueurMax,null);
			/* Réaliser le tableau */
			if ((tb.getSautpage() != null)
					&& (profondeur <= tb.getSautpage())) {
				pdf.newPage();
			}
			this.validerTableauDansPDF(pdf, indentation, aTable, false,
					false, first, longueurMax,1);
			
			this.construitPDFHierarchiqueNiveauAbonnes(tb, idNivInf, nivInf, periode, sourceacq, filename, titre, niveau, os, pdf, indentation+10, longueurMax, false,locale);	

		}
		rs.getStatement().close();
		rs.close();

		 }
	else if ((niv.getTerminal() == 1)
			|| (niv.getNiveauInf() == null || niv.getNiveauInf().size() == 0)) {
		
		// on construit un tableau par bloc de requête
		
		PdfPTable tFin = new PdfPTable(6);
		tFin.setWidthPercentage(100);
		
		
			String[] header = { 
					msg.getString("ID_LIB_poste"),
					msg.getString("ID_LIB_abonnes_nom"),
					msg.getString("ID_LIB_abonnes_prenom"),
					msg.getString("ID_LIB_ncom"),
					msg.getString("ID_LIB_dur"),
					msg.getString("ID_LIB_cout")};
			
			longueurMax = ajouteHeaderTable(header, tFin,HEADER_ABONNES,fontWhite);
				
				BlockQueries blockManager = new BlockQueries(this);
				
				ResultSet rsA = blockManager.fetchBlock(tb, idNiv, periode, sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
						while(rsA != null && nbreLignes>0){
							
							String[][] dataAbonnes = new String[nbreLignes][6];
							int i = 0;
							
							String nom,prenom,poste;
							int comms;
							double cout; int duree;
							
								
								while(rsA.next()){
									nom = rsA.getString("NOM");
									prenom = rsA.getString("PRENOM");
									poste = rsA.getString("POSTE");
									comms = rsA.getInt("comm");
									cout = rsA.getDouble("cout");
									duree = rsA.getInt("dureeconv");
									
									dataAbonnes[i][0] = poste;
									dataAbonnes[i][1] = nom;
									dataAbonnes[i][2] = prenom;
									dataAbonnes[i][3] = comms + "";
									dataAbonnes[i][4] = this.Fission(duree);
									dataAbonnes[i][5] = AbonnesCumul.formatCurrency(cout);
								   i++;	
									
							}
								
								ajouterDonnerDansTable(dataAbonnes, tFin,longueurMax,null);
							rsA.getStatement().close();
							rsA.close();
							rsA = blockManager.fetchBlock(tb, idNiv, periode, sourceacq, at);
					
								rsA.last();
								 nbreLignes = rsA.getRow();
								rsA.beforeFirst();							
						}
				/*Fin du bloc*/
			
		this.validerTableauDansPDF(pdf, 0, tFin, false,	false,
					false, longueurMax,1);
		}

	}
	
	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB63_modele3(Ateliertb tb,
			String idNiv, Hierarchique niv, Periode periode, Integer sourceacq,
			String filename, String titre, String niveau, OutputStream os,
			com.itextpdf.text.Document pdf,
			int indentation, int[]longueurMax, Locale locale)
			throws SQLException, IOException,
			DocumentException, TorvavelException {

		Atelier at = null;
		
		if(tb.getIdatelier()!=null && tb.getIdatelier()!=0){
			at=serviceA.getAtelierParId(tb.getIdatelier());
		}
		
		if(niv==null){
			niv=niveauService.getHierarchique(idNiv);
		}
		

		ResourceBundle msg = ResourceBundle
				.getBundle(BundleNames.bundle, locale);
		

		
		String requete = requeteNiveauxTB63_modele3;

		
		if (tb.getIdatelier() != null && tb.getIdatelier() != 0) {

			if (at != null) {
				requete = requete.replaceAll("#ATELIER#",
						at.construitConditionSQLAtelier());
			} else {

				requete = requete.replaceAll("#ATELIER#", "");
			}
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		requete = requete.replaceAll("#PERIODE#",
				periode.getConditionPostgreSql());

		/* Si sourceAcq est différent de -1 on prend cette valeur */
		if (sourceacq != -1) {
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="
					+ sourceacq + " and" );
		} else {
			requete = requete.replaceAll("#SOURCEACQ#", "");
		}
		
		String requete1 =  requete;
			String libelle = Fission(niv);
			if(libelle ==null || libelle.equals("")){
				libelle = msg.getString("LIBELLE");
			}
			
			requete1 = requete1.replaceAll("#COND_IDNIV#", material(idNiv));
			
			
			
			requete1 = requete1.replaceAll("#NIV_APURGER#", " and niveau"+ tb.getJoker2() +".apurger<>1 ");
			requete1 = requete1.replaceAll("#TABLE_NIVEAUX#", "niveau"+tb.getJoker2());
			requete1 = requete1.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"+tb.getJoker2());
			
		System.out.println(requete1);
			ResultSet rs = this.dao.executeRequete(requete1, false, false);
			System.out.println("Requete execut\ufffd");
			
				PdfPTable aTable;
			
			
			int recu;
			 int repondu;
			 double pRep;
			 double pNonRep;
			 int repLui;
			 double pRepLui;
			 int nonRep;
			 String requete2; 
			 NumberFormat nf = NumberFormat.getPercentInstance();
			 nf.setMaximumFractionDigits(2);
			 
			while(rs.next()){
				String libelleNiveau =  rs.getString("libelle");
				
				int nombreColonnes;
				String [] header;
								
				 if(tb.getRupture()!=10){
					  nombreColonnes=8;
					  aTable = new PdfPTable(nombreColonnes);
					 header = new String[] {libelleNiveau, 
							    msg.getString("ID_LIB_recus"),
								msg.getString("ID_LIB_repondus"),
								msg.getString("ID_LIB_Pourcentrepondus"),
								msg.getString("ID_LIB_nonrepondus"),
								msg.getString("ID_LIB_Pourcentnonrepondus"),
								msg.getString("TB63_REPPOSTE"),
								msg.getString("TB63_POURCENT_REPPOSTE")
								};
				 }else{
					 nombreColonnes=9;
					 aTable = new PdfPTable(nombreColonnes);
					 header = new String[] { 
							 libelleNiveau,	
							 msg.getString("ID_LIB_poste"),
							 msg.getString("ID_LIB_recus"),
								msg.getString("ID_LIB_repondus"),
								msg.getString("ID_LIB_Pourcentrepondus"),
								msg.getString("ID_LIB_nonrepondus"),
								msg.getString("ID_LIB_Pourcentnonrepondus"),
								msg.getString("TB63_REPPOSTE"),
								msg.getString("TB63_POURCENT_REPPOSTE")
								};
				 }
			
				 String [][] data = new String[1][nombreColonnes];
				
				if(longueurMax==null){
					longueurMax = new int[nombreColonnes];
				}
				
				String idNivSup = "";
				
				aTable.setWidthPercentage(100);
				longueurMax = ajouteHeaderTable(header, aTable, null, fontWhiteBold);

				idNivSup = rs.getString("idniv");
				
				recu = rs.getInt("RECU");
				 repondu = rs.getInt("REP");
				 pRep= rs.getDouble("PREP");
				 nonRep = rs.getInt("NONREP");
				 pNonRep = rs.getDouble("PNONREP");
				repLui = rs.getInt("REPLUI");
				pRepLui = rs.getDouble("PREPLUI");
			
				pRep /= (double) recu;
				pNonRep = (double) nonRep/recu;				
				if(repondu!=0){
					 pRepLui = (double) repLui/repondu;
				}
			 
				if(tb.getRupture()!=10){

					
					
					requete2 = requete;
					requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau"+tb.getRupture());
					requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv"+tb.getRupture());
					requete2 = requete2.replaceAll("#COND_IDNIV#", material(idNivSup));
					requete2 = requete2.replaceAll("#NIV_APURGER#", " and vtp_stats.niveau"+tb.getRupture()+".apurger <> 1");


					ResultSet rs2 = this.dao.executeRequete(requete2, false, false);
					System.out.println(requete2);
					
					System.out.println("Requete execut\ufffd");
					
					while(rs2.next()){
						String[][] data2 = new String[1][nombreColonnes];
						String libelleNiveau2 = 
								rs2.getString("libelle");
						int recu2 = rs2.getInt("RECU");
						int repondu2 = rs2.getInt("REP");
						double pRep2 =rs2.getDouble("PREP");
						int nonRep2 =rs2.getInt("NONREP");
						 double pNonRepondu2=rs2.getDouble("PNONREP");
						int repLui2 = rs2.getInt("REPLUI");
						 double pRepLui2 = rs2.getDouble("PREPLUI");
						 
						 
						 
						 data2[0][0] = libelleNiveau2;
							data2[0][1] = recu2 + "";
							data2[0][2] = repondu2 + "";
							
							pRep2 = (double) repondu2/recu2;
							pNonRepondu2 = (double) nonRep2/recu2;
							if(repondu2!=0){
								pRepLui2 = (double) repLui2/repondu2;					
							}
							
							
							
							if((pRep2*100)<tb.getSeuil1()){
								data2[0][3] = "#R#"+nf.format(pRep2);
							}else{
								data2[0][3] = nf.format(pRep2);
							}
							
							data2[0][4] = nonRep2+"";
							data2[0][5] = nf.format(pNonRepondu2);
							
							data2[0][6]=repLui2+"";
							data2[0][7]=nf.format(pRepLui2);
							
							ajouterDonnerDansTable(data2, aTable,longueurMax,null);
					}
					rs2.getStatement().close();
					rs2.close();
				}
				else{

					BlockQueries blockManager = new BlockQueries(this);
					
					ResultSet rsA = blockManager.fetchLeaves(tb, idNivSup, periode, sourceacq, at);
					rsA.last();
					int nbreLignes = rsA.getRow();
					rsA.beforeFirst();
							while(rsA != null && nbreLignes>0){
								
								
								String[][] dataA = new String[nbreLignes][nombreColonnes];
								int i = 0;
						
								String nom,prenom,poste;
								int recu2, commRep, nonRep2, repLui2;
								
								double pRep2;
								double pRepLui2;
								double pNonRep2;
									
									while(rsA.next()){
										nom = rsA.getString("NOM");
										prenom = rsA.getString("PRENOM");
										recu2 = rsA.getInt("RECU");
										poste = rsA.getString("POSTE");
										commRep = rsA.getInt("REP");
										rsA.getDouble("PREP");
										nonRep2 = rsA.getInt("NONREP");
										pNonRep2=rsA.getDouble("PNONREP");
										repLui2 = rsA.getInt("REPLUI");
										pRepLui2=rsA.getDouble("PREPLUI");
								
								
										
										if(prenom!=null){
											dataA[i][0] = nom +" "+prenom;
										}else{
											dataA[i][0]= nom;
										}
										
										dataA[i][1] = poste+"";
										dataA[i][2] = recu2+"";
										dataA[i][3] = commRep + "";
										
										pRep2=  (double) commRep/recu2;
										if(commRep!=0){
											pRepLui2=  (double) repLui2/commRep;
										}
										 pNonRep2 =  (double) nonRep2/recu2;
										 if(pRep2*100<tb.getSeuil1()){
												dataA[i][4] = "#R#"+nf.format(pRep2);
											}else{
												dataA[i][4] = nf.format(pRep2);
											}
										
										dataA[i][5]=nonRep2+"" ;
										dataA[i][6]= nf.format(pNonRep2);
										
										dataA[i][7]=repLui2+"";
										dataA[i][8]=nf.format(pRepLui2);
										i++;
								}
								ajouterDonnerDansTable(dataA, aTable,longueurMax,null);
							rsA.getStatement().close();
							rsA.close();
							rsA = blockManager.nextBlock(tb, idNiv, periode, sourceacq, at);
							rsA.last();
							 nbreLignes = rsA.getRow();
							rsA.beforeFirst();							
						}
				}//fin du else.
				
				data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
				if(tb.getRupture()==10){
					data[0][1] = "";
					data[0][2] = recu + "";
					data[0][3] = repondu + "";
					data[0][4] = nf.format(pRep);
					data[0][5] = nonRep + "";
					data[0][6] = nf.format(pNonRep);
					
					data[0][7] = repLui + "";
					data[0][8] = nf.format(pRepLui);
				}else{
					data[0][1] = recu + "";
					data[0][2] = repondu + "";
					data[0][3] = nf.format(pRep);
					data[0][4] = nonRep + "";
					data[0][5] = nf.format(pNonRep);
					
					data[0][6] = repLui + "";
					data[0][7] = nf.format(pRepLui);
				}
				
				
				ajouterDonnerDansTable(data, aTable,longueurMax, WebColors.getRGBColor("#FBAD48"));
				
				this.validerTableauDansPDF(pdf, indentation, aTable, false,
						false, first, longueurMax,1);	
				
				if(tb.getSautpage()!=null && tb.getSautpage()==1){
					pdf.newPage();
				}
				
			}
				
			rs.getStatement().close();
			rs.close();
		
	}
	
}
