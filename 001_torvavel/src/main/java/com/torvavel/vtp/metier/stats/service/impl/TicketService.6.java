package com.torvavel.vtp.metier.stats.service.impl;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IOperateursService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Formattype;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.TicketAbonne;
import com.torvavel.vtp.metier.stats.dao.ITicketDao;
import com.torvavel.vtp.metier.stats.service.ITicketService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TicketService implements ITicketService {

	private ITicketDao dao;

	
	@Override
	public ResultSet getRepartitionParCodeIsoInternational(Periode periode,
			String conditionIdniv) {
		return this.dao.getRepartitionParCodeIsoInternational(periode,
				conditionIdniv);
	}

	
	@Override
	public void construitJsonPourMap(IOperateursService serviceOp,General general, Periode periode,
			String conditionIdniv, Integer codeIsoNational,String filename, String titrePeriode,
			String repertoire, boolean simulation, String libelleNiveau, ResourceBundle msg) {

		try {
			String dossierGeoJson = "scripts/map";
			String charEncoding = "utf8";
			String fileName = general.The()+"/"+dossierGeoJson+"/"+"world-topo.json";
			File fileRef = new File(fileName);
			if(filename==null || filename.trim().equals("")){
				filename = "world.json";
			}
			File resultJson = null;
			if(repertoire==null || repertoire.trim().equals(""))
				resultJson = new File(general.The()+"/"+filename);
			else
				resultJson = new File(repertoire+"/"+filename);
			if(resultJson.exists()){
				if(resultJson.delete()){
				}
			}
			if (simulation) {
				List<Listeop> op = serviceOp.getOperateurs();
				Map<Integer, Listeop> operateurs = new HashMap<Integer, Listeop>();
				for (Iterator iterator = op.iterator(); iterator.hasNext();) {
					Listeop listeop = (Listeop) iterator.next();
					operateurs.put(listeop.getOperateur(), listeop);
				}
				ResultSet rs = this.getRepartitionParCodeIsoInternational(periode, conditionIdniv);

				PrintWriter pwJson = new PrintWriter(resultJson,charEncoding);
				FileInputStream inStream = new FileInputStream(fileRef);
				InputStreamReader reader = new InputStreamReader(inStream, charEncoding);
				JsonParser parser = new JsonParser();
				JsonElement jsonA = parser.parse(new BufferedReader(reader));
				jsonA.getAsJsonObject().addProperty("titrePeriode", titrePeriode);
				if(libelleNiveau!=null && !libelleNiveau.trim().equals(""))
					jsonA.getAsJsonObject().addProperty("titreNiveau", libelleNiveau);
				else
					jsonA.getAsJsonObject().addProperty("titreNiveau", "");
				jsonA.getAsJsonObject().addProperty("simulation", 1);

				int totalCommInter=0;
				int totalCommNat=0;
				while (rs.next()) {
					Integer code_iso = rs.getInt("codeiso");
					if(code_iso.intValue()!=codeIsoNational.intValue() && code_iso!=0){
						totalCommInter+=rs.getInt("comm");
					}else if (code_iso.intValue()==codeIsoNational.intValue()) {
						totalCommNat+=rs.getInt("comm");
					}
				}
				System.out.println("Total comm inter: "+ totalCommInter);
				System.out.println("Total comm nat: "+ totalCommNat);
				
				rs.beforeFirst();
				while (rs.next()) {

					System.out.println("deuxieme parcours du Resultset");
					Integer code_iso = rs.getInt("codeiso");
					Integer comm = rs.getInt("comm");
					Double cout0 = rs.getDouble("cout0");
					Double cout1 = rs.getDouble("cout1");
					Double cout2 = rs.getDouble("cout2");
					Double cout3 = rs.getDouble("cout3");
					Double cout4 = rs.getDouble("cout4");
					Double cout5 = rs.getDouble("cout5");
					Double cout6 = rs.getDouble("cout6");
					
					if (fileRef.canRead()) {
						JsonArray array = jsonA.getAsJsonObject()
								.get("objects").getAsJsonObject()
								.get("countries").getAsJsonObject()
								.get("geometries").getAsJsonArray();
						for (Iterator iterator2 = array.iterator(); iterator2.hasNext();) {
							JsonElement jsonElement = (JsonElement) iterator2
									.next();
							Integer ciso = jsonElement.getAsJsonObject().get("id").getAsInt();
							try{
								String nameTrad = msg.getString("ID_LIB_PAYS_"+ciso);
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.remove("name");
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("name", nameTrad);
							}catch(MissingResourceException mre){
								System.out.println("la traduction ID_LIB_PAYS_"+ciso+"n'a pas \ufffdt\ufffd trouv\ufffd valeur par defaut utilis\ufffd!");
								mre.printStackTrace();
							}
							if (code_iso != null && code_iso != 0){
								if (jsonElement.getAsJsonObject().get("id").getAsInt() == code_iso) {
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout0", 
													DecimalFormat.getInstance().format(cout0));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout1", 
													DecimalFormat.getInstance().format(cout1));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout2", 
													DecimalFormat.getInstance().format(cout2));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout3", 
													DecimalFormat.getInstance().format(cout3));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout4", 
													DecimalFormat.getInstance().format(cout4));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout5", 
													DecimalFormat.getInstance().format(cout5));
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout6", 
													DecimalFormat.getInstance().format(cout6));
									// supprime la couleur par defaut du properties
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.getAsJsonObject().remove("color");
									// seulement pour afficher un trace si le
									// code iso contient des commmunications
									if (comm > 0) {
										
										double rapport = 1;
										double opacity = 1.0;
										String couleur= "#04B45F"; //défaut pour cible
										if(code_iso.intValue()!=codeIsoNational.intValue()){
											System.out.println("Comm pour code iso "+code_iso+" : "+comm);
											rapport  = (double)comm/totalCommInter;
											couleur = couleurPourPourcentage(rapport*100);
										}
										// ajoute le pourcentage d'appel dans le
										// properties
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.addProperty("commPercent", 
														DecimalFormat.getPercentInstance().format(rapport));

										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.addProperty("comms", comm + "");
										// ajoute la couleur et l'opacité du
										// tracé pour le code iso porteur du
										// trafic
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.getAsJsonObject().addProperty("color", couleur);
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.getAsJsonObject().addProperty("opacity", opacity + "");
									}	else {
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.addProperty("commPercent",
														DecimalFormat.getPercentInstance().format(0));
										}
									}
								}
							}
						}
					}
				pwJson.println(jsonA.toString());
				pwJson.flush();
				pwJson.close();
				reader.close();
			} else {
				List<Listeop> op = serviceOp.getListeopActif();
				Map<Integer, Listeop> operateurs = new HashMap<Integer, Listeop>();
				for (Iterator iterator = op.iterator(); iterator.hasNext();) {
					Listeop listeop = (Listeop) iterator.next();
					operateurs.put(listeop.getOperateur(), listeop);
				}
				ResultSet rs = dao.getRepartitionParCodeIsoOperateur(periode,
						conditionIdniv);

				PrintWriter pwJson = new PrintWriter(resultJson,charEncoding);

				FileInputStream inStream = new FileInputStream(fileRef);
				InputStreamReader reader = new InputStreamReader(inStream, charEncoding);
				JsonParser parser = new JsonParser();
				JsonElement jsonA = parser.parse(new BufferedReader(reader));
				jsonA.getAsJsonObject().addProperty("titrePeriode", titrePeriode);
				if(libelleNiveau!=null && !libelleNiveau.trim().equals(""))
					jsonA.getAsJsonObject().addProperty("titreNiveau", libelleNiveau);
				else
					jsonA.getAsJsonObject().addProperty("titreNiveau", "");
				jsonA.getAsJsonObject().addProperty("simulation", 0);

				int totalCommInter=0;
				int totalCommNat=0;
				while (rs.next()) {
					Integer code_iso = rs.getInt("codeiso");
					if(code_iso.intValue()!=codeIsoNational.intValue() && code_iso!=0){
						totalCommInter+=rs.getInt("comm");
					}else if (code_iso.intValue()==codeIsoNational.intValue()) {
						totalCommNat+=rs.getInt("comm");
					}
				}
				System.out.println("Total comm inter: "+ totalCommInter);
				System.out.println("Total comm nat: "+ totalCommNat);
				
				rs.beforeFirst();
				while (rs.next()) {

					System.out.println("deuxieme parcours du Resultset");
					Integer code_iso = rs.getInt("codeiso");
					Integer comm = rs.getInt("comm");
					Integer idOp = rs.getInt("operateur");
					Double cout = rs.getDouble("cout");
					Listeop listeop = operateurs.get(idOp);
					if (fileRef.canRead()) {
						JsonArray array = jsonA.getAsJsonObject()
								.get("objects").getAsJsonObject()
								.get("countries").getAsJsonObject()
								.get("geometries").getAsJsonArray();
						for (Iterator iterator2 = array.iterator(); iterator2
								.hasNext();) {
							JsonElement jsonElement = (JsonElement) iterator2
									.next();
							
							Integer ciso = jsonElement.getAsJsonObject().get("id").getAsInt();
							try{
								String nameTrad = msg.getString("ID_LIB_PAYS_"+ciso);
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.remove("name");
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("name", nameTrad);
							}catch(MissingResourceException mre){
								System.out.println("la traduction ID_LIB_PAYS_"+ciso+"n'a pas \ufffdt\ufffd trouv\ufffd valeur par defaut utilis\ufffd!");
								mre.printStackTrace();
							}
							if (code_iso != null && code_iso != 0){
								if (jsonElement
									.getAsJsonObject().get("id").getAsInt() == code_iso) {
									System.out.println("Code iso trouv\ufffd: "+code_iso);
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.addProperty("cout", 
													DecimalFormat.getInstance().format(cout));
									// supprime la couleur par defaut du properties
									jsonElement
											.getAsJsonObject().get("properties").getAsJsonObject()
											.getAsJsonObject().remove("color");
									// seulement pour afficher un trace si le
									// code iso
									// contientdes commmunications
									if (comm > 0) {
										JsonObject opJson = new JsonObject();
										opJson.addProperty("label",
												listeop.getLibelle());
										opJson.addProperty(
												"cout",
												DecimalFormat.getInstance().format(
														cout));
										opJson.addProperty("comms", comm + "");
										JsonElement values = jsonElement
												.getAsJsonObject()
												.get("properties").getAsJsonObject()
												.get("values");
										JsonArray valuesArray = null;
										if (values != null)
											valuesArray = values.getAsJsonArray();
										else {
											valuesArray = new JsonArray();
											jsonElement
													.getAsJsonObject().get("properties")
													.getAsJsonObject()
													.add("values", valuesArray);
										}
										valuesArray.add(opJson);
										double rapport = 1;
										double opacity = 1.0;
										String couleur= "#04B45F"; //défaut pour cible
										if (code_iso.intValue() != codeIsoNational.intValue()) {
											System.out.println("Comm pour code iso "
													+ code_iso + " : " + comm);
											 rapport = (double) comm
													/ totalCommInter;
											couleur = couleurPourPourcentage(rapport*100);
										}
										// ajoute le pourcentage d'appel dans le
										// properties
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.addProperty("commPercent", 
														DecimalFormat.getPercentInstance().format(
																rapport));
										// ajoute la couleur et l'opacité du
										// tracé pour le code iso porteur du
										// trafic
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.getAsJsonObject().addProperty("color", couleur);
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.getAsJsonObject().addProperty("opacity", opacity + "");
									}	else{
										jsonElement
												.getAsJsonObject().get("properties").getAsJsonObject()
												.addProperty("commPercent", 
														DecimalFormat.getPercentInstance().format(0));
											}
									}
								}
							}
						}
					}
				pwJson.println(jsonA.toString());
				pwJson.flush();
				pwJson.close();
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}

	@Override
	public List<Ticket> getTicketParPeriodeParSourceParBlock(Timestamp debut,
			Timestamp fin, Sourceacq source, int debutBlock, int tailleBloc) {
		return dao.getTicketParPeriodeParSourceParBlock(debut, fin, source,
				debutBlock, tailleBloc);
	}

	@Override
	public String getRepartitionParSousNiveau(String idNivRef){
		final String BLOCK_NIV="#CHAMP_NIV#";
		String requete="select idniv1, idniv2, idniv3, idniv4, idniv5, idniv6, idniv7, idniv8, idniv9, count(postetic) as comm , sum(cout)*1.0 as cout, sum(conversation) as dureeconv from vtp_stats.abonnes inner join vtp_stats.ticket on (abonnes.idcle=ticket.idcle) where es=0 and sourceacq=0 and apurger<>1 and date1 >= '2006-07-01 00:01:56' AND date1<= '2012-07-04 11:13:26'  AND heure >= '2000-01-01 00:00:00' AND heure <='2000-01-01 23:59:59'  and #CHAMP_NIV# group by idniv1,idniv2,idniv3,idniv4,idniv5,idniv6,idniv7,idniv8,idniv9 ";
		String conditionIdNiv = getConditionIdNiv(idNivRef, false);
		requete = requete.replaceAll(BLOCK_NIV, conditionIdNiv);
		ResultSet rs = dao.getResultSetParRequete(requete);
		int totalComm=0;
		double totalCout=0;
		long totalDuree=0;
		StringBuilder json = new StringBuilder();
		try {
			while (rs.next()){
				totalComm+= rs.getInt("comm");
				totalCout+= rs.getDouble("cout");
				totalDuree+= rs.getLong("dureeconv");
			}
			json.append("{\"idNiv\":\""+idNivRef+
					"\",\"cout\":"+
					totalCout+
					",\"dureeconv\":"+
					totalDuree+
					",\"comm\":"+
					totalComm+
					",\"nivInf\":[");
			rs.beforeFirst();
			boolean first=true;
			while (rs.next()){
				if(!first) json.append(",");
				else first=false;
				json.append(
						"{\"idNiv\":\""+
						rs.getString("idniv"+getNumeroNiveau(idNivRef, false))+
						"\",\"cout\":"+
						rs.getDouble("cout")+
						",\"dureeconv\":"+
						rs.getLong("dureeconv")+
						",\"comm\":"+
						rs.getInt("comm")+"}"
						);
			}
			json.append("]}");
			
			return json.toString();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		return null;
	}
	
	private String couleurPourPourcentage(double percent){
		int p = (int)(percent/10);
		if(p==10) p=9;
		return colorsMap[p];
	}
	
	private String[] colorsMap = {
			"#b0c4de",
			"#95ade8",
			"#8695e9",
			"#787ee7",
			"#6866e1",
			"#564ed9",
			"#4338cc",
			"#2c22bb",
			"#130ca3",
			"#000080"
	};

	@Override
	public List getTicketAbonnesParTypeAppelEtParNiveauOptimise(Integer type,
			String idNiv, Periode periode, RechercheSQL recherche,
			Class typeACharger, Atelier atelier, boolean hitCout,
			boolean hitDuree, boolean hitSonnerie, boolean tb, Formattype format) {
		return dao.getTicketAbonnesParTypeAppelEtParNiveauOptimise(type, idNiv, periode, recherche, typeACharger, atelier, hitCout, hitDuree, hitSonnerie, tb, format);
	}

	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaineOptimise(
			Integer type, Integer idDomaine, Periode periode,
			RechercheSQL recherche, Atelier atelier, boolean hitCout,
			boolean hitDuree, boolean hitSonnerie, boolean tb,
			Formattype format) {
		return dao.getTicketAbonnesParTypeAppelEtParDomaineOptimise(type, idDomaine, periode, recherche, atelier, hitCout, hitDuree, hitSonnerie, tb, format);
	}

}
