package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.Fission.by;
import com.torvavel.vtp.metier.Fission.its;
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
	private int longueurMax[];
	private int nombreColonnes;
	private boolean first = true;
	
	public static Font fontWhiteBold;
	
	private INiveauxService niveauService;
	
	@Override
	public void construitPDFHierarchiqueNiveauAbonnesTB63_modele6(Ateliertb tb,String idNiv,Hierarchique niv, Periode periode,
			Integer sourceacq, String filename, String titre, String niveau,
			OutputStream os, Document pdf, int indentation, int[] longueurMax,
			Locale locale) throws SQLException, IOException, DocumentException, TorvavelException 
		{
		String alias[]=null;
			if (tb.getAlias()!=null)
				alias=tb.getAlias().split(",");
			
			String selectAlias="";
				boolean init=true;
			for (int i=0;i<alias.length;i++)
			{
				if (!"RECU".equals(alias[i]) && !"REP".equals(alias[i]) && !"NREP".equals(alias[i]))
				{
				if(init)
				{
					selectAlias=selectAlias+",";
					init=false;
				}
				if (tb.getJoker1()==0)
					selectAlias=selectAlias+its.Fission.get(alias[i]);
				else if (tb.getJoker1()==1)
					selectAlias=selectAlias+its.specific.get(alias[i]);
				if (i<alias.length-1)
					selectAlias=selectAlias+",";
				}
			}
			Atelier at=null;
			if (tb.getIdatelier()!=null && tb.getIdatelier()!=0)
				at=serviceA.getAtelierParId(tb.getIdatelier());
	
			if (niv==null)
				niv=niveauService.getHierarchique(idNiv);
			
			ResourceBundle msg = ResourceBundle.getBundle(as.Fission,locale);
			
			String requete="";
			if (tb.getJoker1()==0)	
				requete=requeteNiveauxTB63_modele6_entrant;
			else
				requete = requeteNiveauxTB63_modele6_interne;
			
			requete=requete.replaceAll("#SELECT_ALIAS#",selectAlias);
			requete=requete.replaceAll("#SEUIL_SONNERIE#",tb.getSeuil2()+"");


			if (tb.getIdatelier()!=null && tb.getIdatelier()!=0)
			{
				if (at!=null)
					requete=requete.replaceAll("#ATELIER#",at.construitConditionSQLAtelier());
				else
					requete=requete.replaceAll("#ATELIER#","");
			}
			else
				requete=requete.replaceAll("#ATELIER#","");

			requete=requete.replaceAll("#PERIODE#",periode.getConditionPostgreSql());
			if (sourceacq!=-1)
				requete=requete.replaceAll("#SOURCEACQ#","abonnes.sourceacq="+sourceacq+" and");
			else
				requete=requete.replaceAll("#SOURCEACQ#","");

			String requete1=requete;
							
			String libelle=Fission(niv);
			if (libelle==null || libelle.equals(""))
				libelle=msg.getString("LIBELLE");
			
			requete1=requete1.replaceAll("#COND_IDNIV#",material(idNiv));
			requete1=requete1.replaceAll("#NIV_APURGER#"," and niveau"+tb.getJoker2()+".apurger<>1 ");

			
			requete1=requete1.replaceAll("#TABLE_NIVEAUX#","niveau"+tb.getJoker2());
			requete1=requete1.replaceAll("#COLONNE_IDNIV_FIN#","idniv"+tb.getJoker2());
			

			System.out.println(requete1);
			ResultSet rs = dao.executeRequete(requete1, false, false);
			System.out.println("Requete execut\ufffd");
			
			
			NumberFormat nf=NumberFormat.getPercentInstance();
			nf.setMaximumFractionDigits(2);
			while (rs.next())
			{
			String libelleNiveau=rs.getString("libelle");
			
			PdfPTable aTable;
			String header[];
			int nombreColonnes;
			if (tb.getRupture()!=10)
			{
				nombreColonnes = alias.length + 1;
				aTable = new PdfPTable(nombreColonnes);
				header = new String[nombreColonnes];
				header[0] = libelleNiveau;
			
				for (int i=0;i<alias.length;i++)
				{
					if (tb.getJoker1()==0)
						if ("SONSUP".equals(alias[i]))
							header[i+1]=msg.getString(its.a.get(alias[i]))+" "+tb.getSeuil2();
						else
							header[i+1]=msg.getString(its.a.get(alias[i]));
					else
						if (tb.getJoker1()==1)
							if ("SONSUP".equals(alias[i]))
								header[i+1]=msg.getString(its.inside.get(alias[i]))+" "+tb.getSeuil2();
							else
								header[i+1]=msg.getString(its.inside.get(alias[i]));
				}
			}
			else
			{
				// Rupture 10: one row per subscriber, with an extra column for the extension
				nombreColonnes = alias.length + 2;
				aTable = new PdfPTable(nombreColonnes);
				header = new String[nombreColonnes];
				header[0] = libelleNiveau;
				header[1]=msg.getString("ID_LIB_poste");
				for (int i=0;i<alias.length;i++)
				{
					if (tb.getJoker1()==0)
						if ("SONSUP".equals(alias[i]))
							header[i+2]=msg.getString(its.a.get(alias[i]))+" "+tb.getSeuil2();
						else
							header[i+2]=msg.getString(its.a.get(alias[i]));
					else
						if (tb.getJoker1()==1)
							if ("SONSUP".equals(alias[i]))
								header[i+2]=msg.getString(its.inside.get(alias[i]))+" "+tb.getSeuil2();
							else
								header[i+2]=msg.getString(its.inside.get(alias[i]));
				}
			}
			String data[][] = new String[1][nombreColonnes];

			if (longueurMax==null)
				longueurMax=new int[nombreColonnes];
			aTable.setWidthPercentage(100f);
			longueurMax = ajouteHeaderTable(header, aTable, null, fontWhiteBold);
			
			String idNivSup=rs.getString("idniv");
			
			
			int recu=rs.getInt("RECU");
			int repondu=rs.getInt("REP");
			int nonRepondu=rs.getInt("NONREP");
			if (tb.getRupture()!=10)
			{
				String requete2 = requete;
				requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getRupture());
				requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getRupture());
				requete2 = requete2.replaceAll("#COND_IDNIV#", material(idNivSup));
				requete2=requete2.replaceAll("#NIV_APURGER#"," and niveau"+tb.getRupture()+".apurger<>1 ");
				ResultSet rs2 = dao.executeRequete(requete2, false, false);
				System.out.println(requete2);
				System.out.println("Requete execut\ufffd");
				while (rs2.next())
				{
					String data2[][] = new String[1][nombreColonnes];
					String libelleNiveau2 = rs2.getString("libelle");
					int recu2 = rs2.getInt("RECU");
					int repondu2 = rs2.getInt("REP");
					int nonRepondu2 = rs2.getInt("NONREP");
					data2[0][0] = libelleNiveau2;
					for (int i = 0; i < alias.length; i++) {
						String s=alias[i];
						if ("RECU".equals(s))
							data2[0][i + 1] = recu2 + "";
						else if ("REP".equals(s))
							data2[0][i + 1] = repondu2 + "";
						else if ("NONREP".equals(s))
							data2[0][i + 1] = nonRepondu2 + "";
						else if ("PREP".equals(s) || "PNONREP".equals(s) || 
								"PREPTRA".equals(s) || "PREPPOT".equals(s) || "PREPDIR".equals(s)
								|| "PEMIS".equals(s) || "PIRECU".equals(s))
						{
							double valeur=0d;
							if (recu2!=0)
								valeur=rs2.getDouble(alias[i])/recu2;
							if ((s.equals("PREP") && valeur*100<tb.getSeuil1()))
								data2[0][i+1]="#R#"+nf.format(valeur);
							else
								data2[0][i+1]=nf.format(valeur);
						}
						else if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s) || 
								"PTRSUITET".equals(s) || "PMEVO".equals(s))
						{
							double valeur=0d;
							if (repondu2!=0)
								valeur=rs2.getDouble(alias[i])/repondu2;
							data2[0][i+1]=nf.format(valeur);
						}
						else if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s))
						{
							double valeur=0d;

							if (nonRepondu2!=0)
								valeur=rs2.getDouble(alias[i])/nonRepondu2;
							data2[0][i+1]=nf.format(valeur);
						}
						else if ((s.equals("DAVG") || s.equals("DMAX") || s.equals("SAVG") || s.equals("SMAX")))
						{
							double valeur=rs2.getDouble(alias[i]);
							if (s.equals("SAVG") && valeur>tb.getSeuil3())
								data2[0][i+1]="#R#"+AbonnesCumul.formaterDuree((int)valeur);
							else
								data2[0][i+1]=AbonnesCumul.formaterDuree((int)valeur);
						}
						else if (s.equals("sonnerie") || (s.equals("dureeconv")))
						{
							double valeur=rs2.getDouble(alias[i]);
							data2[0][i+1]=AbonnesCumul.formaterDureeAvecJour((int)valeur,msg.getString("ID_LIB_JOUR_FORMAT_DUREE"),
									msg.getString("ID_LIB_HEURE_FORMAT_DUREE"),msg.getString("ID_LIB_MINUTE_FORMAT_DUREE"));
						}
						else if (!s.startsWith("P"))
						{
							int valeur=rs2.getInt(alias[i]);
							data2[0][i+1]=valeur+"";
						}
					}
					ajouterDonnerDansTable(data2, aTable, longueurMax,null);
				}
				rs2.getStatement().close();
				rs2.close();
			}
			else
			{
				by blockManager = new by(this);
				ResultSet rsA = blockManager.Fission(tb, idNivSup, periode, sourceacq, at, selectAlias);
				rsA.last();
				int nbreLignes=rsA.getRow();
				rsA.beforeFirst();
				while (rsA!=null && nbreLignes>0)
				{
					String dataA[][] = new String[nbreLignes][nombreColonnes];
					int i=0;
					while (rsA.next())
					{
					String nom=rsA.getString("NOM");
					String prenom=rsA.getString("PRENOM");
					String poste=rsA.getString("POSTE");
					int recu2 = rsA.getInt("RECU");
					int repondu2 = rsA.getInt("REP");
					int nonRepondu2 = rsA.getInt("NONREP");
					if (prenom!=null)
						dataA[i][0]=nom+" "+prenom;
					else
						dataA[i][0]=nom;
					dataA[i][1]=poste+"";
					for (int j = 0; j < alias.length; j++) {
						String s=alias[j];
						if ("RECU".equals(s))
							dataA[i][j + 2] = recu2 + "";
						else if ("REP".equals(s))
							dataA[i][j + 2] = repondu2 + "";
						else if ("NONREP".equals(s))
							dataA[i][j + 2] = nonRepondu2 + "";
						else if ("PREP".equals(s) || "PNONREP".equals(s) || 
								"PREPTRA".equals(s) || "PREPPOT".equals(s) || "PREPDIR".equals(s)
								|| "PEMIS".equals(s) || "PIRECU".equals(s))
						{
							double valeur=0d;
							if (recu2!=0)
								valeur=rsA.getDouble(alias[j])/recu2;
							if ((s.equals("PREP") && valeur*100<tb.getSeuil1()))
								dataA[i][j+2]="#R#"+nf.format(valeur);
							else
								dataA[i][j+2]=nf.format(valeur);
						}
						else if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s) || 
								"PTRSUITET".equals(s) || "PMEVO".equals(s))
						{
							double valeur=0d;
							if (repondu2!=0)
								valeur=rsA.getDouble(alias[j])/repondu2;
							dataA[i][j+2]=nf.format(valeur);
						}
						else if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s))
						{
							double valeur=0d;

							if (nonRepondu2!=0)
								valeur=rsA.getDouble(alias[j])/nonRepondu2;
							dataA[i][j+2]=nf.format(valeur);
						}
						else if ((s.equals("DAVG") || s.equals("DMAX") || s.equals("SAVG") || s.equals("SMAX")))
						{
							double valeur=rsA.getDouble(alias[j]);
							if (s.equals("SAVG") && valeur>tb.getSeuil3())
								dataA[i][j+2]="#R#"+AbonnesCumul.formaterDuree((int)valeur);
							else
								dataA[i][j+2]=AbonnesCumul.formaterDuree((int)valeur);
						}
						else if (s.equals("sonnerie") || (s.equals("dureeconv")))
						{
							double valeur=rsA.getDouble(alias[j]);
							dataA[i][j+2]=AbonnesCumul.formaterDureeAvecJour((int)valeur,msg.getString("ID_LIB_JOUR_FORMAT_DUREE"),
									msg.getString("ID_LIB_HEURE_FORMAT_DUREE"),msg.getString("ID_LIB_MINUTE_FORMAT_DUREE"));
						}
						else if (!s.startsWith("P"))
						{
							int valeur=rsA.getInt(alias[j]);
							dataA[i][j+2]=valeur+"";
						}
						}
					i++;
					}
					ajouterDonnerDansTable(dataA, aTable, longueurMax,null);

					rsA.getStatement().close();
					rsA.close();

					rsA=blockManager.Fission(tb, idNiv, periode, sourceacq,at, selectAlias);
					rsA.last();
					nbreLignes=rsA.getRow();
					rsA.beforeFirst();

				}
			}
			data[0][0]=msg.getString("ID_LAB_TOTAL_SIMPLE");
			
				if (tb.getRupture()==10)
				{
					data[0][1]="";
					for (int i = 0; i < alias.length; i++) {
						String s=alias[i];
						if ("RECU".equals(s))
							data[0][i + 2] = recu + "";
						else if ("REP".equals(s))
							data[0][i + 2] = repondu + "";
						else if ("NONREP".equals(s))
							data[0][i + 2] = nonRepondu + "";
						else if ("PREP".equals(s) || "PNONREP".equals(s) || 
								"PREPTRA".equals(s) || "PREPPOT".equals(s) || "PREPDIR".equals(s)
								|| "PEMIS".equals(s) || "PIRECU".equals(s))
						{
							double valeur=0d;
							if (recu!=0)
								valeur=rs.getDouble(alias[i])/recu;
							if ((s.equals("PREP") && valeur*100<tb.getSeuil1()))
								data[0][i+2]="#R#"+nf.format(valeur);
							else
								data[0][i+2]=nf.format(valeur);
						}
						else if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s) || 
								"PTRSUITET".equals(s) || "PMEVO".equals(s))
						{
							double valeur=0d;
							if (repondu!=0)
								valeur=rs.getDouble(alias[i])/repondu;
							data[0][i+2]=nf.format(valeur);
						}
						else if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s))
						{
							double valeur=0d;

							if (nonRepondu!=0)
								valeur=rs.getDouble(alias[i])/nonRepondu;
							data[0][i+2]=nf.format(valeur);
						}
						else if ((s.equals("DAVG") || s.equals("DMAX") || s.equals("SAVG") || s.equals("SMAX")))
						{
							double valeur=rs.getDouble(alias[i]);
							if (s.equals("SAVG") && valeur>tb.getSeuil3())
								data[0][i+2]="#R#"+AbonnesCumul.formaterDuree((int)valeur);
							else
								data[0][i+2]=AbonnesCumul.formaterDuree((int)valeur);
						}
						else if (s.equals("sonnerie") || (s.equals("dureeconv")))
						{
							double valeur=rs.getDouble(alias[i]);
							data[0][i+2]=AbonnesCumul.formaterDureeAvecJour((int)valeur,msg.getString("ID_LIB_JOUR_FORMAT_DUREE"),
									msg.getString("ID_LIB_HEURE_FORMAT_DUREE"),msg.getString("ID_LIB_MINUTE_FORMAT_DUREE"));
						}
						else if (!s.startsWith("P")) {
							int valeur = rs.getInt(alias[i]);
							data[0][i + 2] = valeur + "";

						}
					}
				}
				else
				{
					for (int i = 0; i < alias.length; i++) {
						String s=alias[i];
						if ("RECU".equals(s))
							data[0][i + 1] = recu + "";
						else if ("REP".equals(s))
							data[0][i + 1] = repondu + "";
						else if ("NONREP".equals(s))
							data[0][i + 1] = nonRepondu + "";
						else if ("PREP".equals(s) || "PNONREP".equals(s) || 
								"PREPTRA".equals(s) || "PREPPOT".equals(s) || "PREPDIR".equals(s)
								|| "PEMIS".equals(s) || "PIRECU".equals(s))
						{
							double valeur=0d;
							if (recu!=0)
								valeur=rs.getDouble(alias[i])/recu;
							if ((s.equals("PREP") && valeur*100<tb.getSeuil1()))
								data[0][i+1]="#R#"+nf.format(valeur);
							else
								data[0][i+1]=nf.format(valeur);
						}
						else if ("PREPLUI".equals(s) || "PREPAUTRET".equals(s) || 
								"PTRSUITET".equals(s) || "PMEVO".equals(s))
						{
							double valeur=0d;
							if (repondu!=0)
								valeur=rs.getDouble(alias[i])/repondu;
							data[0][i+1]=nf.format(valeur);
						}
						else if ("PPERDUSOCCT".equals(s) || "PPERDUSRAC".equals(s))
						{
							double valeur=0d;

							if (nonRepondu!=0)
								valeur=rs.getDouble(alias[i])/nonRepondu;
							data[0][i+1]=nf.format(valeur);
						}
						else if ((s.equals("DAVG") || s.equals("DMAX") || s.equals("SAVG") || s.equals("SMAX")))
						{
							double valeur=rs.getDouble(alias[i]);
							if (s.equals("SAVG") && valeur>tb.getSeuil3())
								data[0][i+1]="#R#"+AbonnesCumul.formaterDuree((int)valeur);
							else
								data[0][i+1]=AbonnesCumul.formaterDuree((int)valeur);
						}
						else if (s.equals("sonnerie") || (s.equals("dureeconv")))
						{
							double valeur=rs.getDouble(alias[i]);
							data[0][i+1]=AbonnesCumul.formaterDureeAvecJour((int)valeur,msg.getString("ID_LIB_JOUR_FORMAT_DUREE"),
									msg.getString("ID_LIB_HEURE_FORMAT_DUREE"),msg.getString("ID_LIB_MINUTE_FORMAT_DUREE"));
						}
						else if (!s.startsWith("P")) {
							int valeur = rs.getInt(alias[i]);
							data[0][i + 1] = valeur + "";

						}
					}
				}
			ajouterDonnerDansTable(data, aTable, longueurMax,WebColors.getRGBColor("#FBAD48"));
			
			validerTableauDansPDF(pdf, indentation, aTable,false, false, first, longueurMax,1);
			
			if (tb.getSautpage()!=null && tb.getSautpage()==1)
				pdf.newPage();

			}
			
			rs.getStatement().close();
			rs.close();

		}
	
}
