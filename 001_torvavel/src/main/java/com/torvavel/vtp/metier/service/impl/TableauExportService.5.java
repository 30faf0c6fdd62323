package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.Bundles;
import com.torvavel.vtp.metier.Fission.BlockLoader;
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

public class TableauExportService implements ITableauExportService
{
	private ITableauExportDao dao;
	private PdfPTable aTable;
	private IAtelierService serviceA;
	private int longueurMax[];
	private int nombreColonnes;
	private boolean first=true;
	public static Font fontWhiteBold;
	private INiveauxService niveauService;
	
@Override
public void construitPDFHierarchiqueNiveauAbonnesTB63(Ateliertb tb, String idNiv, Hierarchique niv,final Periode periode, final Integer sourceacq, String filename,
			String titre, String niveau, OutputStream os, Document pdf, int indentation,int longueurMax[], Locale locale) throws SQLException, IOException,
			DocumentException, TorvavelException
	{
		System.out.println("----------------------> TB 63 MODELE 2");
		Atelier at=null;
		
		if(tb.getIdatelier()!=null && tb.getIdatelier()!=0)
			at=(Atelier)serviceA.getAtelierParId(tb.getIdatelier());
		if(niv==null)
			niv=niveauService.getHierarchique(idNiv);
		
		ResourceBundle msg=ResourceBundle.getBundle(Bundles.BUNDLE_NAME,locale);
		String requete=requeteNiveauxTB63;
		requete=requete.replaceAll("#SEUIL_SONNERIE#",tb.getSeuil2()+"");
		if(tb.getIdatelier()!=null && tb.getIdatelier()!=0)
		{
			if(at!=null)
				requete=requete.replaceAll("#ATELIER#",at.construitConditionSQLAtelier());
			else//si atelier inexistant on ne traite pas la condition atelier
				requete=requete.replaceAll("#ATELIER#","");//on remplace par une chaine vide
		}
		else
			requete=requete.replaceAll("#ATELIER#","");
		requete=requete.replaceAll("#PERIODE#",periode.getConditionPostgreSql());
		if(sourceacq!=-1)
			requete=requete.replaceAll("#SOURCEACQ#","abonnes.sourceacq="+sourceacq+" and");
		else
			requete=requete.replaceAll("#SOURCEACQ#","");
		String requete1=requete;
 		
		String libelle=libelleHierarchique(niv);
		if(libelle==null || libelle.equals(""))
			libelle=msg.getString("LIBELLE");
		//on remplace le paramètre idniv par le réel
		requete1=requete1.replaceAll("#COND_IDNIV#",conditionIdNiv(idNiv));
		requete1=requete1.replaceAll("#NIV_APURGER#"," and niveau"+tb.getJoker2()+".apurger<>1 ");
		requete1=requete1.replaceAll("#TABLE_NIVEAUX#","niveau"+tb.getJoker2());
		requete1=requete1.replaceAll("#COLONNE_IDNIV_FIN#","idniv"+tb.getJoker2());
		System.out.println(requete1);
		ResultSet rs=dao.executeRequete(requete1,false,false);
		System.out.println("Requete execut\ufffd");
		
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2);
		while(rs.next())
		{
			String libelleNiveau=rs.getString("libelle");
			
			// On crée la liste des libellés de colonnes *
			List<String> columns =  new LinkedList<String>();
			
			if (tb.getRupture()!=10){
				columns.add(libelleNiveau);
			} else {
				columns.add(libelleNiveau);
				columns.add(msg.getString("ID_LIB_poste"));
			}
			
			columns.add(msg.getString("ID_LIB_recus"));
			columns.add(msg.getString("ID_LIB_repondus"));
			columns.add(msg.getString("ID_LIB_Pourcentrepondus"));
			columns.add(msg.getString("ID_LIB_Pourcent_rep_autres"));
			if (tb.getCachercolonnesretour()==0){
				columns.add(msg.getString("ID_LIB_Pourcent_retour_po"));
			}
			columns.add(msg.getString("ID_LIB_sonneriesup")+" "+tb.getSeuil2());
			columns.add(msg.getString("ID_LIB_sonneriemoy"));
			columns.add(msg.getString("ID_LIB_dureemoyFormate"));
			
			String header[]=new String[columns.size()];
			
			columns.toArray(header);
			
			int nombreColonnes=header.length;
			PdfPTable aTable = new PdfPTable(nombreColonnes);
			String data[][] = new String[1][nombreColonnes];
			if(longueurMax==null)
					longueurMax=new int[nombreColonnes];
			aTable.setWidthPercentage(100);
			longueurMax=ajouteHeaderTable(header,aTable,null,fontWhiteBold);
			
			String idNivSup=rs.getString("idniv");
			int recus_idNivSup=rs.getInt("RECU");
			int rep_idNivSup=rs.getInt("REP");
			rs.getDouble("PREP");
			double prepautret_idNivSup=rs.getDouble("PREPAUTRET");
			double prepopt_idNivSup=rs.getDouble("PREPPOT");
			rs.getDouble("sonnerie");
			int sonsup_idNivSup=rs.getInt("sonsup");
			int savg_idNivSup=rs.getInt("SAVG");
			double davg_idNivSup=rs.getDouble("DAVG");
			
			double pRep=(double)rep_idNivSup/(double)recus_idNivSup;// pourcentage de réponse
			double pRepAuto=0.0; // pourcentage de réponse auto
			if (rep_idNivSup!=0){
				pRepAuto=(double)prepautret_idNivSup/(double)rep_idNivSup;
			}
			double pRepOp=(double)prepopt_idNivSup/(double)recus_idNivSup; // pourcentage de réponse op
			if (tb.getRupture()!=10){
			String requete2=requete;
			requete2=requete2.replaceAll("#TABLE_NIVEAUX#","niveau"+tb.getRupture());
			requete2=requete2.replaceAll("#COLONNE_IDNIV_FIN#","idniv"+tb.getRupture());
			//on remplace le paramètre idniv par le réel
			requete2=requete2.replaceAll("#COND_IDNIV#",conditionIdNiv(idNivSup));
			requete2=requete2.replaceAll("#NIV_APURGER#"," and niveau"+tb.getRupture()+".apurger<>1 ");
			
			ResultSet rs2=dao.executeRequete(requete2,false,false);
			System.out.println(requete2);
			System.out.println("Requete exécuté");
			
			while(rs2.next())
			{
				int i=0;
				String data2[][]=new String[1][nombreColonnes];
				libelleNiveau=rs2.getString("libelle");
				int recu2=rs2.getInt("RECU");
				int repondu2=rs2.getInt("REP");
				int sonsup2=rs2.getInt("sonsup");
				rs2.getDouble("PREP");
				double prepautret2=rs2.getDouble("PREPAUTRET");
				double prepopt2=rs2.getDouble("PREPPOT");
				rs2.getInt("sonnerie");
				int savg2=rs2.getInt("SAVG");
				double davg2=rs2.getDouble("DAVG");

				data2[0][i]=libelleNiveau;
				data2[0][++i]=recu2+"";
				data2[0][++i]=repondu2+"";
				double pRep2=(double)repondu2/(double)recu2;
				double pRepAuto2=0.0;
				if (repondu2!=0){
					pRepAuto2=prepautret2/(double)repondu2;
				}
				double pRepOp2=prepopt2/(double)recu2;
				// le préfixe #R# signale une valeur hors seuil
				if(pRep2*(double)100<tb.getSeuil1()){
					data2[0][++i]="#R#"+nf.format(pRep2);
				}else
				{
					data2[0][++i]=nf.format(pRep2);
				}
				data2[0][++i]=nf.format(pRepAuto2);
				if (tb.getCachercolonnesretour()==0){
					data2[0][++i]=nf.format(pRepOp2);
				}

				data2[0][++i]=sonsup2+"";
				if( savg2>tb.getSeuil3()){
					data2[0][++i]="#R#"+AbonnesCumul.formaterDuree(savg2);
				}
				else
				{
					data2[0][++i]=AbonnesCumul.formaterDuree(savg2);
				}
				data2[0][++i]=AbonnesCumul.formaterDuree((int)davg2);
				ajouterDonnerDansTable(data2, aTable,longueurMax,null);
			}
			rs2.getStatement().close();
			rs2.close();
			
			} else {
				
				BlockLoader blockManager = new BlockLoader(this);

				ResultSet rsA= blockManager.executeBlock(tb, idNivSup, periode, sourceacq, at);

				rsA.last(); // on se place sur la dernière ligne
				int nbreLignes=rsA.getRow(); // on récupère le numéro de la ligne courante
				rsA.beforeFirst(); // on se replace au début de la sélection

				while (rsA !=null && nbreLignes > 0) // tant qu'il reste des résultats à traiter

				{


					String nom,prenom,poste;
					int recu;
					int repondu;
					int sonsup;
					double prepautret;
					double prepopt;
					int savg;
					double davg;
					
					String dataA[][] = new String[nbreLignes][nombreColonnes]; // nouveau data de la taille du petit block
					
					int i=0;
					
					while(rsA.next())
					{
						int j=0;
						nom=rsA.getString("NOM");
						prenom=rsA.getString("PRENOM");
						recu=rsA.getInt("RECU");
						poste=rsA.getString("POSTE");
						repondu=rsA.getInt("REP");
						sonsup=rsA.getInt("sonsup");
						rsA.getDouble("PREP");
						prepautret=rsA.getDouble("PREPAUTRET");
						prepopt=rsA.getDouble("PREPPOT");
						rsA.getInt("sonnerie");
						savg=rsA.getInt("SAVG");
						davg=rsA.getDouble("DAVG");

					
						if(prenom!=null)
							dataA[i][j]=nom+" "+prenom;
						else
							dataA[i][j]=nom;
						dataA[i][++j]=poste+"";
						dataA[i][++j]=recu+"";
						dataA[i][++j]=repondu+"";
						double pRep2=(double)repondu/(double)recu;
						double pRepAuto2=0.0;
						if (repondu!=0){
							pRepAuto2=prepautret/(double)repondu;
						}
						double pRepOp2=prepopt/(double)recu;
						if(pRep2*(double)100<tb.getSeuil1()){
							dataA[i][++j]="#R#"+nf.format(pRep2);
						}else
						{
							dataA[i][++j]=nf.format(pRep2);
						}
						dataA[i][++j]=nf.format(pRepAuto2);
						if (tb.getCachercolonnesretour()==0){
							dataA[i][++j]=nf.format(pRepOp2);
						}

						dataA[i][++j]=sonsup+"";
						if( savg>tb.getSeuil3()){
							dataA[i][++j]="#R#"+AbonnesCumul.formaterDuree(savg);
						}
						else
						{
							dataA[i][++j]=AbonnesCumul.formaterDuree(savg);
						}
						dataA[i][++j]=AbonnesCumul.formaterDuree((int)davg);
						
						i++;
					}
				
					ajouterDonnerDansTable(dataA, aTable,longueurMax,null);

					rsA.getStatement().close();
					rsA.close();


					rsA = blockManager.executeBlock(tb, idNiv, periode, sourceacq, at); // On prend le block suivant

					rsA.last(); // on se place sur la dernière ligne
					nbreLignes=rsA.getRow(); // on récupère le numéro de la ligne courante
					rsA.beforeFirst(); // on se replace au début de la sélection

				}
				
			}
			
		// on génère la ligne total
			
			int i=0;
			data[0][0]=msg.getString("ID_LAB_TOTAL_SIMPLE");
			if (tb.getRupture()==10){
				data[0][++i]="";
			}
			data[0][++i]=recus_idNivSup+"";
			data[0][++i]=rep_idNivSup+"";
			data[0][++i]=nf.format(pRep);
			data[0][++i]=nf.format(pRepAuto);
			if (tb.getCachercolonnesretour()==0){
				data[0][++i]=nf.format(pRepOp);
			}
			data[0][++i]=sonsup_idNivSup+"";

			data[0][++i]=AbonnesCumul.formaterDuree(savg_idNivSup);
			
			data[0][++i]=AbonnesCumul.formaterDuree((int)davg_idNivSup);
			
			ajouterDonnerDansTable(data,aTable,longueurMax,WebColors.getRGBColor("#FBAD48"));


			//On dessine le tableau dans le doc *
			validerTableauDansPDF(pdf,indentation,aTable,false,false,first,longueurMax,1);

			// si le saut de page est demandé on passe à une nouvelle page
			if(tb.getSautpage()!=null && tb.getSautpage()==1){
				pdf.newPage();
			}
			
		}
		
		rs.getStatement().close();
		rs.close();
	}
}
