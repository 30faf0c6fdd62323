package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.BlockManager;
import com.torvavel.vtp.metier.Fission.Messages;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class TableauExportService implements ITableauExportService {

    private ITableauExportDao dao;
    private IAtelierService serviceA;
    private int longueurMax[];
    private int nombreColonnes;
    private boolean first = true;
    private INiveauxService niveauService;

    static public void writeCSVLine(PrintWriter pw, String[][] data) {
        for (int i = 0; i < data.length; i++) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < data[0].length; j++) {
                if (j == 0) {
                    if (data[i][j] != null) {
                        sb.append(data[i][j]);
                    } else {
                        sb.append("");
                    }
                } else {
                    if (data[i][j] != null) {
                        sb.append(";" + data[i][j]);
                    } else {
                        sb.append(";");
                    }
                }
            }

            pw.println(sb.toString());
        }
    }

    @Override
    public void construitCSVHierarchiqueNiveauAbonnesTB63_modele5(Ateliertb tb, String idNiv, Hierarchique niv, Periode periode, Integer sourceacq, String filename, String titre, String niveau, OutputStream os, Locale locale) throws SQLException, IOException, TorvavelException {
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
        byte[] bytes = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        // UTF-8 byte order mark
        pw.print((char) 65279);
        Atelier at = null;
        if (tb.getIdatelier() != null && tb.getIdatelier().intValue() != 0) {
            at = serviceA.getAtelierParId(tb.getIdatelier());
        }
        if (niv == null) {
            niv = niveauService.getHierarchique(idNiv);
        }
        ResourceBundle msg = ResourceBundle.getBundle(Messages.BUNDLE, locale);
        String requete = requeteNiveauxTB63_modele5;
        requete = requete.replaceAll("#SEUIL_SONNERIE#", tb.getSeuil2() + "");
        if (tb.getIdatelier() != null && tb.getIdatelier().intValue() != 0) {
            if (at != null) {
                requete = requete.replaceAll("#ATELIER#", at.construitConditionSQLAtelier());
            } else {
                requete = requete.replaceAll("#ATELIER#", "");
            }
        } else {
            requete = requete.replaceAll("#ATELIER#", "");
        }
        requete = requete.replaceAll("#PERIODE#", periode.getConditionPostgreSql());
        if (sourceacq.intValue() != -1) {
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
        ResultSet rs = dao.executeRequete(requete1, false, false);
        System.out.println("Requete execut\ufffd");
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(2);
        while (rs.next()) {
            String libelleNiveau = rs.getString("libelle");
            List<String> columns = new LinkedList<String>();
            columns.add(libelleNiveau);
            if (tb.getRupture().intValue() == 10) {
                columns.add(msg.getString("ID_LIB_poste"));
            }
            columns.add(msg.getString("ID_LIB_recus"));
            columns.add(msg.getString("ID_LIB_repondus"));
            columns.add(msg.getString("ID_LIB_Pourcentrepondus"));
            columns.add(msg.getString("ID_LIB_Pourcentnonrepondus"));
            columns.add(msg.getString("TB63_POURCENT_REPPOSTE"));
            columns.add(msg.getString("ID_LIB_Pourcent_rep_autres"));
            if (tb.getCachercolonnesretour().intValue() == 0) {
                columns.add(msg.getString("ID_LIB_Pourcent_retour_po"));
            }
            columns.add(msg.getString("ID_LIB_Pourcent_transfert_suite"));
            columns.add(msg.getString("ID_LIB_Pourcent_perdus_occupation"));
            columns.add(msg.getString("ID_LIB_Pourcent_perdus_raccroche"));
            columns.add(msg.getString("ID_LIB_sonneriemoy"));
            columns.add(msg.getString("ID_LIB_dureemoyFormate"));
            boolean first = true;
            String header = "";
            for (String column : columns) {
                if (first) {
                    first = false;
                    header += column;
                } else {
                    header += ";" + column;
                }
            }
            pw.println(header);
            int nombreColonnes = columns.size();
            String[][] data = new String[1][nombreColonnes];
            if (longueurMax == null) {
                longueurMax = new int[nombreColonnes];
            }
            String idNivSup = rs.getString("idniv");
            int recu = rs.getInt("RECU");
            int repondu = rs.getInt("REP");
            double pNonRepondu = rs.getDouble("PNONREP");
            double pReponduPoste = rs.getDouble("PREPLUIT");
            double pRepAutre = rs.getDouble("PREPAUTRET");
            double pReponduPO = rs.getDouble("PREPPOT");
            double pTransfertSuite = rs.getDouble("PTRSUITET");
            double pPerdusOccupation = rs.getDouble("PPERDUSOCCT");
            double pPerdusRaccroche = rs.getDouble("PPERDUSRAC");
            int sonMoy = rs.getInt("SAVG");
            double dureeMoy = rs.getDouble("DAVG");
            double pRep = (double) repondu / (double) recu;
            double pNonRep = (double) pNonRepondu / (double) recu;
            double pRetOp = (double) pReponduPO / (double) recu;
            double pRepLui = 0d;
            double pRepAut = 0d;
            double pTransfertS = 0d;

            if (repondu != 0) {
                pRepLui = (double) pReponduPoste / (double) repondu;
                pRepAut = (double) pRepAutre / (double) repondu;
                pTransfertS = (double) pTransfertSuite / (double) repondu;
            }
            double pPerdusO = 0d;
            double pPerdusR = 0d;
            if (pNonRepondu != 0) {
                pPerdusO = pPerdusOccupation / pNonRepondu;
                pPerdusR = pPerdusRaccroche / pNonRepondu;
            }

            if (tb.getRupture().intValue() != 10) {
                String requete2 = requete;
                requete2 = requete2.replaceAll("#TABLE_NIVEAUX#", "niveau" + tb.getRupture());
                requete2 = requete2.replaceAll("#COLONNE_IDNIV_FIN#", "idniv" + tb.getRupture());
                requete2 = requete2.replaceAll("#COND_IDNIV#", material(idNivSup));
                requete2 = requete2.replaceAll("#NIV_APURGER#", " and niveau" + tb.getRupture() + ".apurger<>1 ");
                ResultSet rs2 = dao.executeRequete(requete2, false, false);
                System.out.println(requete2);
                System.out.println("Requete execut\ufffd");
                while (rs2.next()) {
                    int colIndex = 0;
                    String[][] data2 = new String[1][nombreColonnes];
                    String libelleNiveau2 = rs2.getString("libelle");
                    int recu2 = rs2.getInt("RECU");
                    int repondu2 = rs2.getInt("REP");
                    double pNonRepondu2 = rs2.getDouble("PNONREP");
                    double pReponduPoste2 = rs2.getDouble("PREPLUIT");
                    double pRepAutre2 = rs2.getDouble("PREPAUTRET");
                    double pReponduPO2 = rs2.getDouble("PREPPOT");
                    double pTransfertSuite2 = rs2.getDouble("PTRSUITET");
                    double pPerdusOccupation2 = rs2.getDouble("PPERDUSOCCT");
                    double pPerdusRaccroche2 = rs2.getDouble("PPERDUSRAC");
                    int sonMoy2 = rs2.getInt("SAVG");
                    double dureeMoy2 = rs2.getDouble("DAVG");
                    data2[0][colIndex] = libelleNiveau2;
                    colIndex++;
                    data2[0][colIndex] = recu2 + "";
                    colIndex++;
                    data2[0][colIndex] = repondu2 + "";
                    double pRep2 = (double) repondu2 / (double) recu2;
                    double pNonRep2 = (double) pNonRepondu2 / (double) recu2;
                    double pRetOp2 = (double) pReponduPO2 / (double) recu2;
                    double pRepLui2 = 0d;
                    double pRepAut2 = 0d;
                    double pTransfertS2 = 0d;
                    if (repondu2 != 0) {
                        pRepLui2 = (double) pReponduPoste2 / (double) repondu2;
                        pRepAut2 = (double) pRepAutre2 / (double) repondu2;
                        pTransfertS2 = (double) pTransfertSuite2 / (double) repondu2;
                    }
                    double pPerdusO2 = 0d;
                    double pPerdusR2 = 0d;
                    if (pNonRepondu2 != 0) {
                        pPerdusO2 = pPerdusOccupation2 / pNonRepondu2;
                        pPerdusR2 = pPerdusRaccroche2 / pNonRepondu2;
                    }
                    colIndex++;
                    data2[0][colIndex] = nf.format(pRep2);
                    colIndex++;
                    data2[0][colIndex] = nf.format(pNonRep2);
                    colIndex++;
                    data2[0][colIndex] = nf.format(pRepLui2);
                    colIndex++;
                    data2[0][colIndex] = nf.format(pRepAut2);
                    if (tb.getCachercolonnesretour().intValue() == 0) {
                        colIndex++;
                        data2[0][colIndex] = nf.format(pRetOp2);
                    }
                    colIndex++;
                    data2[0][colIndex] = nf.format(pTransfertS2);
                    colIndex++;
                    data2[0][colIndex] = nf.format(pPerdusO2);
                    colIndex++;
                    data2[0][colIndex] = nf.format(pPerdusR2);
                    colIndex++;
                    data2[0][colIndex] = AbonnesCumul.formaterDuree(sonMoy2);
                    colIndex++;
                    data2[0][colIndex] = AbonnesCumul.formaterDuree((int) dureeMoy2);
                    writeCSVLine(pw, data2);
                }
                rs2.getStatement().close();
                rs2.close();
            } else {
                // Subscriber rows are read block by block until an empty block is returned
                BlockManager blockManager = new BlockManager(this);
                ResultSet rsA = blockManager.firstBlock(tb, idNivSup, periode, sourceacq, at);
                rsA.last();
                int nbreLignes = rsA.getRow();
                rsA.beforeFirst();
                while (rsA != null && nbreLignes > 0) {
                    String[][] dataA = new String[nbreLignes][nombreColonnes];
                    int i = 0;
                    while (rsA.next()) {
                        int colIndex = 0;
                        String nom = rsA.getString("NOM");
                        String prenom = rsA.getString("PRENOM");
                        int recu2 = rsA.getInt("RECU");
                        String poste = rsA.getString("POSTE");
                        int repondu2 = rsA.getInt("REP");
                        double pNonRepondu2 = rsA.getDouble("PNONREP");
                        double pReponduPoste2 = rsA.getDouble("PREPLUIT");
                        double pRepAutre2 = rsA.getDouble("PREPAUTRET");
                        double pReponduPO2 = rsA.getDouble("PREPPOT");
                        double pTransfertSuite2 = rsA.getDouble("PTRSUITET");
                        double pPerdusOccupation2 = rsA.getDouble("PPERDUSOCCT");
                        double pPerdusRaccroche2 = rsA.getDouble("PPERDUSRAC");
                        int sonMoy2 = rsA.getInt("SAVG");
                        double dureeMoy2 = rsA.getDouble("DAVG");

                        if (prenom != null) {
                            dataA[i][colIndex] = nom + " " + prenom;
                        } else {
                            dataA[i][colIndex] = nom;
                        }
                        colIndex++;
                        dataA[i][colIndex] = poste + "";
                        colIndex++;
                        dataA[i][colIndex] = recu2 + "";
                        colIndex++;
                        dataA[i][colIndex] = repondu2 + "";
                        double pRep2 = (double) repondu2 / (double) recu2;
                        double pNonRep2 = (double) pNonRepondu2 / (double) recu2;
                        double pRetOp2 = (double) pReponduPO2 / (double) recu2;
                        double pRepLui2 = 0d;
                        double pRepAut2 = 0d;
                        double pTransfertS2 = 0d;
                        if (repondu2 != 0) {
                            pRepLui2 = (double) pReponduPoste2 / (double) repondu2;
                            pRepAut2 = (double) pRepAutre2 / (double) repondu2;
                            pTransfertS2 = (double) pTransfertSuite2 / (double) repondu2;
                        }
                        double pPerdusO2 = 0d;
                        double pPerdusR2 = 0d;
                        if (pNonRepondu2 != 0) {
                            pPerdusO2 = pPerdusOccupation2 / pNonRepondu2;
                            pPerdusR2 = pPerdusRaccroche2 / pNonRepondu2;
                        }
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pRep2);
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pNonRep2);
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pRepLui2);
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pRepAut2);
                        if (tb.getCachercolonnesretour().intValue() == 0) {
                            colIndex++;
                            dataA[i][colIndex] = nf.format(pRetOp2);
                        }
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pTransfertS2);
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pPerdusO2);
                        colIndex++;
                        dataA[i][colIndex] = nf.format(pPerdusR2);
                        colIndex++;
                        dataA[i][colIndex] = AbonnesCumul.formaterDuree(sonMoy2);
                        colIndex++;
                        dataA[i][colIndex] = AbonnesCumul.formaterDuree((int) dureeMoy2);
                        i++;
                    }
                    writeCSVLine(pw, dataA);

                    rsA.getStatement().close();
                    rsA.close();
                    rsA = blockManager.nextBlock(tb, idNiv, periode, sourceacq, at);
                    rsA.last();
                    nbreLignes = rsA.getRow();
                    rsA.beforeFirst();
                }
            }
            int colIndex = 0;
            data[0][colIndex] = msg.getString("ID_LAB_TOTAL_SIMPLE");
            if (tb.getRupture().intValue() == 10) {
                colIndex++;
                data[0][colIndex] = "";
            }
            colIndex++;
            data[0][colIndex] = recu + "";
            colIndex++;
            data[0][colIndex] = repondu + "";
            colIndex++;
            data[0][colIndex] = nf.format(pRep);
            colIndex++;
            data[0][colIndex] = nf.format(pNonRep);
            colIndex++;
            data[0][colIndex] = nf.format(pRepLui);
            colIndex++;
            data[0][colIndex] = nf.format(pRepAut);
            if (tb.getCachercolonnesretour().intValue() == 0) {
                colIndex++;
                data[0][colIndex] = nf.format(pRetOp);
            }
            colIndex++;
            data[0][colIndex] = nf.format(pTransfertS);
            colIndex++;
            data[0][colIndex] = nf.format(pPerdusO);
            colIndex++;
            data[0][colIndex] = nf.format(pPerdusR);
            colIndex++;
            data[0][colIndex] = AbonnesCumul.formaterDuree(sonMoy);
            colIndex++;
            data[0][colIndex] = AbonnesCumul.formaterDuree((int) dureeMoy);
            writeCSVLine(pw, data);
        }
        rs.getStatement().close();
        rs.close();
        pw.flush();
        pw.close();
    }

}
