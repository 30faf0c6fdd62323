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
import com.itextpdf.text.pdf.PdfPTable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class TableauExportService implements ITableauExportService {

	private ITableauExportDao dao;

	private PdfPTable aTable;

	private IAtelierService serviceA;

	private int[] longueurMax;
	
	private int nombreColonnes;
	
	private boolean first = true;
	
	private INiveauxService niveauService;

	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB63(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode,
			Integer sourceacq, String filename,
			String titre, String niveau, OutputStream os,
			Locale locale
			) throws SQLException, IOException, TorvavelException {
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
		// BOM
		byte[] bytes = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
		pw.print('\ufeff');
		
		Atelier at = null;
		if (tb.getIdatelier()!=null && !tb.getIdatelier().equals(0))
			at = serviceA.getAtelierParId(tb.getIdatelier());
		// niv est superieur
		if (niv==null)
			niv = niveauService.getHierarchique(idNiv);
		
		ResourceBundle msg = ResourceBundle.getBundle(as.Fission, locale);
		
		String requete = this.requeteNiveauxTB63;
		requete = requete.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2()+"");
		
		if (tb.getIdatelier()!=null && !tb.getIdatelier().equals(0)) {
			if (at != null)
				requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
			else
				requete = requete.replaceAll("#ATELIER#", "");
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		// periode
		requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		// sourceacq
		if (!sourceacq.equals(-1))
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="+sourceacq+" and");
		else
			requete = requete.replaceAll("#SOURCEACQ#", "");
		
		String requete1 = requete;
	
		String libelle = this.Fission(niv);
		if (libelle == null || libelle.equals(""))
			libelle = msg.getString("LIBELLE");
		
		requete1 = requete1.replaceAll( "#COND_IDNIV#", material(idNiv));
		requete1 = requete1.replaceAll( "#NIV_APURGER#", " and niveau"+tb.getJoker2()+".apurger<>1 ");
		
		requete1 = requete1.replaceAll( "#TABLE_NIVEAUX#", "niveau"+tb.getJoker2());
		requete1 = requete1.replaceAll( "#COLONNE_IDNIV_FIN#", "idniv"+tb.getJoker2());
		
		// a ce niveau les champs recus etc sont ceux du niveau sup
		
		System.out.println(requete1);
		ResultSet rs = dao.executeRequete(requete1, false, false);
		System.out.println("Requete execut\ufffd");
		
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		while (rs.next()) {
			String libelleNiveau = rs.getString("libelle"); // libelle du niveau superieur

			List<String> columns = new LinkedList<>();
			columns.add(libelleNiveau);
			if (tb.getRupture() == 10) {
				columns.add(msg.getString("ID_LIB_poste"));
			}
			columns.add(msg.getString("ID_LIB_recus"));
			columns.add(msg.getString("ID_LIB_repondus"));
			columns.add(msg.getString("ID_LIB_Pourcentrepondus"));
			columns.add(msg.getString("ID_LIB_Pourcent_rep_autres"));
			if (tb.getCachercolonnesretour() == 0){ 
				columns.add(msg.getString("ID_LIB_Pourcent_retour_po"));
			}
			columns.add(msg.getString("ID_LIB_sonneriesup")+" "+tb.getSeuil2());
			columns.add(msg.getString("ID_LIB_sonneriemoy"));
			columns.add(msg.getString("ID_LIB_dureemoyFormate"));
			
			boolean first = true;
			String header = "";
			for (String column : columns){
				if (first){
					first = false;
					header += column;
				}
				else
					header +=  ";"+column;
			}
			pw.println(header);
			
			int nombreColonnes = columns.size();
			String data [][] = new String[1][nombreColonnes]  ; 
			
			String idNivSup= rs.getString("idniv");
			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			double pRep = rs.getDouble("PREP");
			double pNonRepondu = rs.getDouble("PREPAUTRET");
			double pReponduPO = rs.getDouble("PREPPOT");
			double sonnerie = rs.getDouble("sonnerie");
			int sonSup = rs.getInt("sonsup");
			int sonMoy = rs.getInt("SAVG");
			double dureeMoy = rs.getDouble("DAVG");
			
			pRep = (double)repondu/recu;
			double pRepAut = 0;
			if (repondu != 0)	
				pRepAut = pNonRepondu/repondu;
			double pRetOp = pReponduPO/recu;			
			
			if (tb.getRupture() != 10){
				
				String requete2 = requete;
				requete2 = requete2.replaceAll( "#TABLE_NIVEAUX#", "niveau"+tb.getRupture());
				requete2 = requete2.replaceAll( "#COLONNE_IDNIV_FIN#", "idniv"+tb.getRupture());
				requete2 = requete2.replaceAll( "#COND_IDNIV#", material(idNivSup));
				requete2 = requete2.replaceAll( "#NIV_APURGER#", " and niveau"+tb.getRupture()+".apurger<>1 ");
	
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");
				// une ligne par niveau de rupture
				while (rs2.next()){
					int colIndex = 0;
					data = new String[1][nombreColonnes]  ; 
					// on lit les nouveaux enregistrements
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					int sonSup2 = rs2.getInt("sonsup");
					double pRep2 = rs2.getDouble("PREP");
					double pNonRepondu2 = rs2.getDouble("PREPAUTRET");
					double pReponduPO2 = rs2.getDouble("PREPPOT");
					int sonnerie2 = rs2.getInt("sonnerie");
					int sonMoy2 = rs2.getInt("SAVG");
					double dureeMoy2 = rs2.getDouble("DAVG");
					
					data[0][colIndex] = libelleNiveau2;
					colIndex++;
					data[0][colIndex] = recu2+"";
					colIndex++;
					data[0][colIndex] = repondu2+"";
					double pRep2b = (double)repondu2/recu2;
					double pRepAut2 = 0;
					if (repondu2 != 0)	
						pRepAut2 = pNonRepondu2/repondu2;
					double pRetOp2 = pReponduPO2/recu2;		
					colIndex++;
					if (pRep2b*100 < tb.getSeuil1())
						data[0][colIndex] = nf.format(pRep2b);
					else
						data[0][colIndex] = nf.format(pRep2b);
					colIndex++;
					data[0][colIndex] = nf.format(pRepAut2);
					if (tb.getCachercolonnesretour() == 0){
						colIndex++;
						data[0][colIndex] = nf.format(pRetOp2);
					}
					colIndex++;
					data[0][colIndex] = sonSup2+"";
					colIndex++;
					if (sonMoy2 > tb.getSeuil3())
						data[0][colIndex] = AbonnesCumul.formaterDuree(sonMoy2);
					else
						data[0][colIndex] = AbonnesCumul.formaterDuree(sonMoy2);
					colIndex++;
					
					data[0][colIndex] = AbonnesCumul.formaterDuree((int)dureeMoy2);
					writeCSVLine(pw,data);
				}
				
				rs2.getStatement().close();
				rs2.close();
			} else {
	
				by blockManager = new by(this);
				ResultSet rsA = blockManager.a(tb, idNivSup, periode,sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				while (rsA != null && nbreLignes > 0) {
					// tableau de donnees reinitialise a chaque passage
					 String dat[][] = new String[nbreLignes][nombreColonnes];
					
					int i = 0;
					while (rsA.next() ) {
						int colIndex = 0;
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						int recu2 = rsA.getInt("RECU");
						String poste = rsA.getString("POSTE");
						int repondu2 = rsA.getInt("REP");
						
						int sonSup2 = rsA.getInt("sonsup");
						double pRep2 = rsA.getDouble("PREP");
						double pNonRepondu2 = rsA.getDouble("PREPAUTRET");
						double pReponduPO2 = rsA.getDouble("PREPPOT");
						int sonnerie2 = rsA.getInt("sonnerie");
						int sonMoy2 = rsA.getInt("SAVG");
						double dureeMoy2 = rsA.getDouble("DAVG");
						
						if (prenom != null) {
							dat[i][colIndex] = nom + " " + prenom;
						} else {
							dat[i][colIndex] = nom;
						}
						colIndex++;
						dat[i][colIndex] = poste + "";
						colIndex++;
						dat[i][colIndex] = recu2 + "";
						colIndex++;
						dat[i][colIndex] = repondu2 + "";
						double pRep2b = (double) repondu2 / recu2;
						double pRepAut2 = 0;
						if (repondu2 != 0)
							pRepAut2 = pNonRepondu2 / repondu2;
						double pRetOp2 = pReponduPO2 / recu2;
						colIndex++;
						if (pRep2b * 100 < tb.getSeuil1())
							dat[i][colIndex] = nf
									.format(pRep2b);
						else
							dat[i][colIndex] = nf.format(pRep2b);
						colIndex++;
						dat[i][colIndex] = nf.format(pRepAut2);
						if (tb.getCachercolonnesretour() == 0) {
							colIndex++;
							dat[i][colIndex] = nf.format(pRetOp2);
						}
						colIndex++;
						dat[i][colIndex] = sonSup2 + "";
						colIndex++;
						if (sonMoy2 > tb.getSeuil3())
							dat[i][colIndex] = AbonnesCumul
									.formaterDuree(sonMoy2);
						else
							dat[i][colIndex] = AbonnesCumul
									.formaterDuree(sonMoy2);
						colIndex++;
						dat[i][colIndex] = AbonnesCumul
								.formaterDuree((int) dureeMoy2);
						i++;
					}	
					writeCSVLine(pw,dat);
					rsA.getStatement().close();
					rsA.close();
					rsA = blockManager.a(tb, idNiv, periode,sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();
				}
			}
					
			// Ligne totale
			int colIndex = 0;
			data[0][colIndex] = msg.getString("ID_LAB_TOTAL_SIMPLE");
			if (tb.getRupture() == 10){
				colIndex++;
				data[0][colIndex] = "";
			}
			colIndex++;
			data[0][colIndex] = recu+"";
			colIndex++;
			data[0][colIndex] = repondu+"";
			colIndex++;
			data[0][colIndex] = nf.format(pRep);
			colIndex++;
			data[0][colIndex] = nf.format(pRepAut);
			if (tb.getCachercolonnesretour()==0){
				colIndex++;
				data[0][colIndex] = nf.format(pRetOp);
			}
			colIndex++;
			data[0][colIndex] = sonSup+"";
			colIndex++;
			data[0][colIndex] = AbonnesCumul.formaterDuree(sonMoy);	
			colIndex++;
			data[0][colIndex] = AbonnesCumul.formaterDuree((int)dureeMoy);	
			writeCSVLine(pw,data);
		}
		
		rs.getStatement().close();
		rs.close();
		
		pw.flush();
		pw.close();
	}
	
	@Override
	public void construitCSVHierarchiqueNiveauAbonnesTB63_modele3(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode,
			Integer sourceacq, String filename,
			String titre, String niveau, OutputStream os,
			Locale locale
			) throws SQLException, IOException, TorvavelException {
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
		// BOM
		byte[] bytes = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
		pw.print('\ufeff');

		Atelier at = null;
		if (tb.getIdatelier()!=null && !tb.getIdatelier().equals(0))
			at = serviceA.getAtelierParId(tb.getIdatelier());
		// niv est superieur
		if (niv==null)
			niv = niveauService.getHierarchique(idNiv);
		
		ResourceBundle msg = ResourceBundle.getBundle(as.Fission, locale);
		
		String requete = this.requeteNiveauxTB63_modele3;
		
		if (tb.getIdatelier()!=null && !tb.getIdatelier().equals(0)) {
			if (at != null)
				requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
			else
				requete = requete.replaceAll("#ATELIER#", "");
		} else {
			requete = requete.replaceAll("#ATELIER#", "");
		}
		// periode
		requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
		// sourceacq
		if (!sourceacq.equals(-1))
			requete = requete.replaceAll("#SOURCEACQ#", "abonnes.sourceacq="+sourceacq+" and");
		else
			requete = requete.replaceAll("#SOURCEACQ#", "");
		
		String requete1 = requete;
	
		String libelle = this.Fission(niv);
		if (libelle == null || libelle.equals(""))
			libelle = msg.getString("LIBELLE");
		
		requete1 = requete1.replaceAll( "#COND_IDNIV#", material(idNiv));
		requete1 = requete1.replaceAll( "#NIV_APURGER#", " and niveau"+tb.getJoker2()+".apurger<>1 ");
		
		requete1 = requete1.replaceAll( "#TABLE_NIVEAUX#", "niveau"+tb.getJoker2());
		requete1 = requete1.replaceAll( "#COLONNE_IDNIV_FIN#", "idniv"+tb.getJoker2());
				
		System.out.println(requete1);
		ResultSet rs = dao.executeRequete(requete1, false, false);
		System.out.println("Requete execut\ufffd");
		
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		while (rs.next()) {
			String libelleNiveau = rs.getString("libelle"); // libelle du niveau superieur
			
			int nombreColonnes;
			String header;
			if (tb.getRupture() != 10){
				nombreColonnes = 8;
				aTable = new PdfPTable(nombreColonnes);
				header = 
					libelleNiveau+";"+
					msg.getString("ID_LIB_recus")+";"+
					msg.getString("ID_LIB_repondus")+";"+
					msg.getString("ID_LIB_Pourcentrepondus")+";"+
					msg.getString("ID_LIB_nonrepondus")+";"+
					msg.getString("ID_LIB_Pourcentnonrepondus")+";"+
					msg.getString("TB63_REPPOSTE")+";"+
					msg.getString("TB63_POURCENT_REPPOSTE")+";";
			} else {
				nombreColonnes = 9;
				aTable = new PdfPTable(nombreColonnes);
				header =
					libelleNiveau+";"+
					msg.getString("ID_LIB_poste")+";"+
					msg.getString("ID_LIB_recus")+";"+
					msg.getString("ID_LIB_repondus")+";"+
					msg.getString("ID_LIB_Pourcentrepondus")+";"+
					msg.getString("ID_LIB_nonrepondus")+";"+
					msg.getString("ID_LIB_Pourcentnonrepondus")+";"+
					msg.getString("TB63_REPPOSTE")+";"+
					msg.getString("TB63_POURCENT_REPPOSTE")+";";
			}
			pw.println(header);
			
			String data [][] = new String[1][nombreColonnes]  ;
			
			if (longueurMax == null)
				longueurMax = new int[nombreColonnes];
			
			String idNivSup= rs.getString("idniv");
			int recu = rs.getInt("RECU");
			int repondu = rs.getInt("REP");
			double pRep = rs.getDouble("PREP");
			int nonRep = rs.getInt("NONREP");
			double pNonRep = rs.getDouble("PNONREP");
			int repLui = rs.getInt("REPLUI");
			double pRepLui = rs.getDouble("PREPLUI");
			
			pRep /= (double)recu;
			pNonRep = (double)nonRep/recu;	
			pRepLui = (double)repLui/recu;
			
			if (tb.getRupture() != 10){
				
				String requete2 = requete;
				requete2 = requete2.replaceAll( "#TABLE_NIVEAUX#", "niveau"+tb.getRupture());
				requete2 = requete2.replaceAll( "#COLONNE_IDNIV_FIN#", "idniv"+tb.getRupture());
				requete2 = requete2.replaceAll( "#COND_IDNIV#", material(idNivSup));
				requete2 = requete2.replaceAll( "#NIV_APURGER#", " and vtp_stats.niveau"+tb.getRupture()+".apurger <> 1");
	
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");
				// une ligne par niveau de rupture
				while (rs2.next()){
					data = new String[1][nombreColonnes]  ; 
					// on lit les nouveaux enregistrements
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					
					double pRep2 = rs2.getDouble("PREP");
					int nonRep2 = rs2.getInt("NONREP");
					double pNonRepondu2 = rs2.getDouble("PNONREP");
					int repLui2 = rs2.getInt("REPLUI");
					double pRepLui2 = rs2.getDouble("PREPLUI");
					
					data[0][0] = libelleNiveau2;
					data[0][1] = recu2+"";
					data[0][2] = repondu2+"";
					pRep2 = (double)repondu2/recu2;
					pNonRepondu2 = (double)nonRep2 / recu2;
					pRepLui2 = (double)repLui2 / recu2;
					if (pRep2*100 < tb.getSeuil1())
						data[0][3] = nf.format(pRep2);
					else
						data[0][3] = nf.format(pRep2);
					data[0][4] = nonRep2 + "";
					data[0][5] = nf.format(pNonRepondu2);
					data[0][6] = repLui2 + "";
					data[0][7] = nf.format(pRepLui2);
					
					writeCSVLine(pw, data);
				}
				
				rs2.getStatement().close();
				rs2.close();
			} else {
	
				by blockManager = new by(this);
				ResultSet rsA = blockManager.specific(tb, idNivSup, periode,sourceacq, at);
				rsA.last();
				int nbreLignes = rsA.getRow();
				rsA.beforeFirst();
				while (rsA != null && nbreLignes > 0) {
					// tableau de donnees reinitialise a chaque passage
					 String dat[][] = new String[nbreLignes][nombreColonnes]; 

					int i = 0;
					while (rsA.next() ) {
						String nom = rsA.getString("NOM");
						String prenom = rsA.getString("PRENOM");
						int recu2 = rsA.getInt("RECU");
						String poste = rsA.getString("POSTE");
						int repondu2 = rsA.getInt("REP");

						double pRep2 = rsA.getDouble("PREP");
						int nonRepondu2 = rsA.getInt("NONREP");
						double pNonRep2 = rsA.getDouble("PNONREP");
						int repLui2 = rsA.getInt("REPLUI");
						double pRepLui2 = rsA.getDouble("PREPLUI");

						if (prenom != null) {
							dat[i][0] = nom + " " + prenom;
						} else {
							dat[i][0] = nom;
						}
						dat[i][1] = poste + "";
						dat[i][2] = recu2 + "";
						dat[i][3] = repondu2 + "";
						pRep2 = (double) repondu2 / recu2;
						pRepLui2 = (double)repLui2 / recu2;
						pNonRep2 = (double)nonRepondu2 / recu2;
						if (pRep2 * 100 < tb.getSeuil1())
							dat[i][4] = nf.format(pRep2);
						else
							dat[i][4] = nf.format(pRep2);
						dat[i][5] = nonRepondu2 + "";
						dat[i][6] = nf.format(pNonRep2);
						dat[i][7] = repLui2 + "";
						dat[i][8] = nf.format(pRepLui2);
						i++;
					}

					writeCSVLine(pw,dat);
				
					rsA.getStatement().close();
					rsA.close();
					rsA = blockManager.a(tb, idNiv, periode, sourceacq, at);
					rsA.last();
					nbreLignes = rsA.getRow();
					rsA.beforeFirst();
				}
			}
			
			// Ligne totale
			data[0][0] = msg.getString("ID_LAB_TOTAL_SIMPLE");
			if (tb.getRupture() == 10){	
				data[0][1] = "";
				data[0][2] = recu+"";
				data[0][3] = repondu+"";
				data[0][4] = nf.format(pRep);
				data[0][5] = nonRep + "";
				data[0][6] = nf.format(pNonRep);
				data[0][7] = repLui + "";
				data[0][8] = nf.format(pRepLui);
			} 
			else {
				data[0][1] = recu+"";
				data[0][2] = repondu+"";
				data[0][3] = nf.format(pRep);
				data[0][4] = nonRep + "";
				data[0][5] = nf.format(pNonRep);
				data[0][6] = repLui + "";
				data[0][7] = nf.format(pRepLui);
			}
			writeCSVLine(pw,data);
		}
		rs.getStatement().close();
		rs.close();
		
		pw.flush();
		pw.close();
	}

}
