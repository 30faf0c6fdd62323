package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.commun.Bundles;
import com.torvavel.vtp.metier.commun.BlockManager;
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
import com.itextpdf.text.pdf.PdfPTable;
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

	private ITableauExportDao dao;
	private PdfPTable aTable;
	private IAtelierService serviceA;

	private INiveauxService niveauService;
	
	@Override
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB69(Ateliertb tb, String idNiv,
			Periode periode,Integer sourceacq,int debutBlock,int tailleBlock,Atelier at) {
		
		String requeteAbn=requeteAbonnesTB69;
		
		requeteAbn=requeteAbonnesTB69.replaceAll("#COND_IDNIV#",conditionIdNiv(idNiv));

		if(at!=null){
			String conditionSQLAtelier=at.construitConditionSQLAtelier();
			requeteAbn=requeteAbn.replaceAll("#ATELIER#",conditionSQLAtelier);
		} else
			requeteAbn=requeteAbn.replaceAll("#ATELIER#","");
		
		String SEUILS_CONDITION;
		SEUILS_CONDITION="SUM (CASE WHEN sonnerie < " + tb.getSeuil1() + " THEN 1 ELSE 0 END) AS SONA,"
		+ "SUM (CASE WHEN sonnerie >= " + tb.getSeuil1() + " AND sonnerie < " + tb.getSeuil2() + " THEN 1 ELSE 0 END) AS SONAB, "
		+ "SUM (CASE WHEN sonnerie >= " + tb.getSeuil2() + " AND sonnerie < " + tb.getSeuil3() + " THEN 1 ELSE 0 END) AS SONBC, "
		+ "SUM (CASE WHEN sonnerie >= " + tb.getSeuil3() + " AND sonnerie < " + tb.getSeuil4() + " THEN 1 ELSE 0 END) AS SONCD, "
		+ "SUM (CASE WHEN sonnerie >= " + tb.getSeuil4() + " THEN 1 ELSE 0 END) AS SOND";
		
		requeteAbn=requeteAbn.replaceAll("#SEUIL_SONNERIE#",SEUILS_CONDITION);
		
		requeteAbn=requeteAbn.replaceAll("#PERIODE#",periode.getConditionPostgreSql());
		
		if(sourceacq!=-1)
			requeteAbn=requeteAbn.replaceAll("#SOURCEACQ#","abonnes.sourceacq="+sourceacq + " and");
		else
			requeteAbn=requeteAbn.replaceAll("#SOURCEACQ#","");
		
		requeteAbn+=" LIMIT " + tailleBlock + " OFFSET " + debutBlock;
		
		System.out.println(requeteAbn);
		
		ResultSet rsA = dao.executeRequete(requeteAbn,false,false);
		
		return rsA;
		
	}
	
	private int[] longueurMax;
	private int nombreColonnes;


	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB63_modele7(Ateliertb tb,String idNiv,
			Hierarchique niv,Periode periode,Integer sourceacq,String filename,String titre,
			String niveau,OutputStream os, Locale locale) 
					throws SQLException,IOException, com.torvavel.vtp.metier.exception.TorvavelException {
		
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os,"UTF-8"));
		byte[] bytes = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
		pw.print((char)0xfeff);
		
		Atelier at = null;
		if (tb.getIdatelier()!=null && tb.getIdatelier()!=0)
			at = serviceA.getAtelierParId(tb.getIdatelier());

		if (niv==null)
			niv=niveauService.getHierarchique(idNiv);
		
		ResourceBundle msg = ResourceBundle.getBundle(Bundles.MESSAGES,locale);
		
		String requete=requeteNiveauxTB63_modele7;
		
		requete=requete.replaceAll("#SEUIL_SONNERIE#",tb.getSeuil2() +"");
		
		if(tb.getIdatelier()!=null && tb.getIdatelier() !=0){
			if (at!=null){
				requete=requete.replaceAll("#ATELIER#",at.construitConditionSQLAtelier());
			}
			else
				requete=requete.replaceAll("#ATELIER#","");
		} else {
			requete=requete.replaceAll("#ATELIER#","");
		}	
		
		requete=requete.replaceAll("#PERIODE#",periode.getConditionPostgreSql());
		
		
		if(sourceacq!=-1)
			requete=requete.replaceAll("#SOURCEACQ#","abonnes.sourceacq="+sourceacq + " and");
		else
			requete=requete.replaceAll("#SOURCEACQ#","");
		
		String requete1=requete;
		
		String libelle = libelleHierarchique(niv);
		
		 if (libelle==null || libelle.equals(""))
			 libelle=msg.getString("LIBELLE");
		 
		requete1=requete1.replaceAll("#COND_IDNIV#",conditionIdNiv(idNiv));
		requete1=requete1.replaceAll("#NIV_APURGER#"," and niveau" + tb.getJoker2() + ".apurger<>1 ");
		requete1=requete1.replaceAll("#TABLE_NIVEAUX#","niveau" + tb.getJoker2());
		requete1=requete1.replaceAll("#COLONNE_IDNIV_FIN#","idniv" + tb.getJoker2());

		
		ResultSet rs = dao.executeRequete(requete1,false,false);
		
System.out.println("TB63 - MODELE 7 CSV - Requête sur niveaux executée");		
System.out.println(requete1);
		
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		
		while (rs.next()){
			String libelleNiveau=rs.getString("libelle");
			
			int nombreColonnes;
			PdfPTable aTable;
			if (tb.getRupture()!=10) {
				nombreColonnes=9;
		
				aTable = new PdfPTable(nombreColonnes);
				
				//EN-TETE
				String header=libelleNiveau+ ";" +
									msg.getString("ID_LIB_APPEL")+ ";" +
									msg.getString("ID_LIB_Sortant")+ ";" +
									msg.getString("ID_LIB_Entrant")+ ";" +
									msg.getString("ID_LIB_Entrant_perdu")+ ";" +
									msg.getString("ID_LIB_PEntrant_perdu")+ ";" +
									msg.getString("ID_LIB_dureeconvFormate")+ ";" +
									msg.getString("ID_LIB_dureemoyFormate")+ ";" +
									msg.getString("ID_LIB_sonneriemoy")+ ";";
				pw.println(header);
			
			} else {
				nombreColonnes=10;
				
				aTable = new PdfPTable(nombreColonnes);
				//EN-TETE
				String header=libelleNiveau+ ";" +
									msg.getString("ID_LIB_poste")+ ";" +
									msg.getString("ID_LIB_APPEL")+ ";" +
									msg.getString("ID_LIB_Sortant")+ ";" +
									msg.getString("ID_LIB_Entrant")+ ";" +
									msg.getString("ID_LIB_Entrant_perdu")+ ";" +
									msg.getString("ID_LIB_PEntrant_perdu")+ ";" +
									msg.getString("ID_LIB_dureeconvFormate")+ ";" +
									msg.getString("ID_LIB_dureemoyFormate")+ ";" +
									msg.getString("ID_LIB_sonneriemoy")+ ";";
				pw.println(header);
			}
			//DATA
			String[][] data=new String[1][nombreColonnes];
		
			// Longueurs maximales des colonnes
			if (longueurMax==null)
				longueurMax = new int[nombreColonnes];
		
			aTable.setWidthPercentage(100);
						
			String idNivSup=rs.getString("idniv");
			
			int ENTRANT,APPELS,SORTANT,ENTRANT_PERDU;
			int dureeconv;
			double dureeMoy;
			int sonMoy;
			double pentrant_perdu=0;
			
			APPELS=rs.getInt("APPELS"); ENTRANT=rs.getInt("ENTRANT");
			SORTANT=rs.getInt("SORTANT");ENTRANT_PERDU=rs.getInt("ENTRANT_PERDU");
			if (ENTRANT!=0) pentrant_perdu=(double) ENTRANT_PERDU / ENTRANT;
			dureeconv=rs.getInt("dureeconv");
			sonMoy=rs.getInt("SAVG");dureeMoy=rs.getDouble("DAVG");
		
			//détailler jusqu'à rupture
			if(tb.getRupture()!=10) {
				String requete2=requete;
				requete2=requete2.replaceAll("#TABLE_NIVEAUX#","niveau" + tb.getRupture());
				requete2=requete2.replaceAll("#COLONNE_IDNIV_FIN#","idniv" + tb.getRupture());
				requete2=requete2.replaceAll("#COND_IDNIV#",conditionIdNiv(idNivSup));
				requete2=requete2.replaceAll("#NIV_APURGER#"," and niveau" + tb.getRupture() +".apurger<>1 ");
				
				String libelle2;
	
				ResultSet rs2 = dao.executeRequete(requete2,false,false);
				
	System.out.println(requete2);
	System.out.println("TB63 - MODELE 7 CSV - Requete sur rupture niveau");
				
				while (rs2.next()){
					String[][] data2=new String[1][nombreColonnes];
					
					int ENTRANT2,APPELS2,SORTANT2,ENTRANT_PERDU2;
					double pentrant_perdu2=0;
							
					libelle2 =rs2.getString("libelle");
		
					APPELS2=rs2.getInt("APPELS");
					ENTRANT2=rs2.getInt("ENTRANT");
					SORTANT2=rs2.getInt("SORTANT");
					ENTRANT_PERDU2=rs2.getInt("ENTRANT_PERDU"); if (ENTRANT2!=0) pentrant_perdu2=(double) ENTRANT_PERDU2 / ENTRANT2;
					int dureeconv2=rs2.getInt("dureeconv");
					double dureeMoy2=rs2.getDouble("DAVG");
					int sonMoy2=rs2.getInt("SAVG");
				
					
					data2[0][0]=libelle2;
					data2[0][1]=APPELS2 + "";
					data2[0][2]=SORTANT2 + "";
					data2[0][3]=ENTRANT2 + "";
					data2[0][4]=ENTRANT_PERDU2 + "";
					data2[0][5]=nf.format(pentrant_perdu2);
					data2[0][6]=AbonnesCumul.formaterDuree(dureeconv2);
					data2[0][7]=AbonnesCumul.formaterDuree((int)dureeMoy2);
					data2[0][8]=AbonnesCumul.formaterDuree(sonMoy2);				
					
					writeCSVLine(pw,data2);

				}
				
				rs2.getStatement().close();
				rs2.close();
			} else {
				//On lit au BlockManager qui va lire chunk par chunk dans le ResultSet et récupérer
				//chaque TB69
				BlockManager blockManager = new BlockManager(this);
				ResultSet rsA = blockManager.getBlocSuivant(tb,idNivSup,periode,sourceacq,at);
				
				rsA.last();
				int nbreLignes=rsA.getRow();
				rsA.beforeFirst();
				
				while ((rsA != null) && (nbreLignes>0)){
				
					String[][] dataA=new String[nbreLignes][nombreColonnes];
				
					int i=0;
					String nom,prenom,poste;

					while (rsA.next()) {					
						nom=rsA.getString("NOM");
						prenom=rsA.getString("PRENOM");
						poste=rsA.getString("POSTE");
						int ENTRANT2,APPELS2,SORTANT2,ENTRANT_PERDU2;
						APPELS2=rsA.getInt("APPELS");
						ENTRANT2=rsA.getInt("ENTRANT");
						SORTANT2=rsA.getInt("SORTANT");ENTRANT_PERDU2=rsA.getInt("ENTRANT_PERDU");
						double pentrant_perdu2=0;  if (ENTRANT2!=0) pentrant_perdu2=(double) ENTRANT_PERDU2 / ENTRANT2;
						int dureeconv2= rsA.getInt("dureeconv");
						int sonMoy2=rsA.getInt("SAVG");
						double dureeMoy2= rsA.getDouble("DAVG");
					
						if (prenom != null && !prenom.trim().isEmpty() && prenom.length()>0)
							dataA[i][0]=nom +" " + prenom.toUpperCase().charAt(0)+".";
						if (dataA[i][0]==null)
							dataA[i][0]=nom;
						dataA[i][1]= poste +"";
						dataA[i][2]= APPELS2 +"";
						dataA[i][3]= SORTANT2 +"";
						dataA[i][4]= ENTRANT2 +"";
						dataA[i][5]= ENTRANT_PERDU2 +"";
						dataA[i][6]= nf.format(pentrant_perdu2);
						dataA[i][7]=AbonnesCumul.formaterDuree(dureeconv2);
						dataA[i][8]=AbonnesCumul.formaterDuree((int)dureeMoy2);
						dataA[i][9]= AbonnesCumul.formaterDuree(sonMoy2);
					
						i++;
					}
					
					writeCSVLine(pw,dataA);
					
					// Fermer ce jeu d'enregistrements
					rsA.getStatement().close();
					rsA.close();
					
					// Exécuter le prochain bloc
					rsA = blockManager.getBlocSuivant(tb,idNiv,periode,sourceacq,at);
					
					rsA.last();
					nbreLignes=rsA.getRow();
					rsA.beforeFirst();
				}
			}
		
			data[0][0]=msg.getString("ID_LAB_TOTAL_SIMPLE");
		
			if(tb.getRupture()==10) {
				data[0][1]="";
				data[0][2]= APPELS + "";
				data[0][3]=SORTANT + "";
				data[0][4]=ENTRANT + "";
				data[0][5]=ENTRANT_PERDU + "";
				data[0][6]=nf.format(pentrant_perdu);
				data[0][7]=AbonnesCumul.formaterDuree(dureeconv);
				data[0][8]=AbonnesCumul.formaterDuree((int)dureeMoy);
				data[0][9]=AbonnesCumul.formaterDuree(sonMoy);
			} else {			
				data[0][1]= APPELS + "";
				data[0][2]= SORTANT + "";
				data[0][3]= ENTRANT + "";
				data[0][4]= ENTRANT_PERDU + "";
				data[0][5]= nf.format(pentrant_perdu);
				data[0][6]= AbonnesCumul.formaterDuree(dureeconv);
				data[0][7]= AbonnesCumul.formaterDuree((int)dureeMoy);
				data[0][8]= AbonnesCumul.formaterDuree(sonMoy);
			}
			
			writeCSVLine(pw,data);

		}
		
		// Fermer ce jeu d'enregistrements
		rs.getStatement().close();
		rs.close();
		
		pw.flush();
		pw.close();
	}
	
}
