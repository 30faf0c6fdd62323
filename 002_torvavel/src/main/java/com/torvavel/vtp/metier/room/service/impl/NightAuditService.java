/*
 * Exports an establishment's night audit rows to a semicolon-separated file. It checks the
 * destination and file name, writes the file in Cp1252 under export/nightaudit below the
 * application path, then moves it to the destination. Handled failures are logged through the
 * journal service and end the export with a return instead of an exception, so callers get no
 * result to check. The general service supplies the application path and the DAO supplies the
 * rows.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.NightAudit;
import com.torvavel.vtp.metier.room.dao.INightAuditDao;
import com.torvavel.vtp.metier.room.service.INightAuditService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.ControlUtil;
import com.torvavel.vtp.metier.util.FileUtil;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class NightAuditService implements INightAuditService {

    private INightAuditDao dao;
    private IJournalService journalService;
    private IGeneralService generalService;

    /**
     * @return the dao
     */
    public INightAuditDao getDao() {
        return dao;
    }

    /**
     * @param dao the dao to set
     */
    public void setDao(INightAuditDao dao) {
        this.dao = dao;
    }
    
    /**
     * @return the journalService
     */
    public IJournalService getJournalService() {
        return journalService;
    }

    /**
     * @param journalService the journalService to set
     */
    public void setJournalService(IJournalService journalService) {
        this.journalService = journalService;
    }

    /**
     * @return the generalService
     */
    public IGeneralService getGeneralService() {
        return generalService;
    }

    /**
     * @param generalService the generalService to set
     */
    public void setGeneralService(IGeneralService generalService) {
        this.generalService = generalService;
    }

    @Override
    public void exporterNightAudit(String cheminDestination, String nomFichier, String format, Integer idEta) {
        // An idEta of -1 stops at once, before any path check or journal entry.
        if (idEta == -1) return;
        
        // This is read before the destination check, so getGeneral() is called even when the
        // export then stops because the directory is invalid.
        String repAppli = generalService.getGeneral().getCheminApplication();
        
        if (!ControlUtil.isRepertoireValide(cheminDestination)) {
            //Le répertoire de destination n'existe pas => ERREUR
            journalService.creerJournal("LOG_1027", "MSG_ID_EXPORT_NIGHT_AUDIT", "4", 3);
            return;
        } else {
            
            // A name made only of spaces counts as missing, but a name that passes is used
            // untrimmed in the path.
            if (nomFichier == null || nomFichier.trim().isEmpty()) {
                journalService.creerJournal("LOG_1028", "MSG_ID_EXPORT_NIGHT_AUDIT", "4", 3);
                return;
            }
            //Création du répertoire temporaire
            File dirExport = new File(repAppli + File.separator + "export" + File.separator + "nightaudit");
            if (!dirExport.exists()) {
                try {
                    // mkdirs also creates missing parent levels; on failure it returns false
                    // without throwing, and the failure then shows up when opening the writer.
                    dirExport.mkdirs();
                } catch (SecurityException e) {
                    journalService.creerJournal(JournalUtil.getInfo("LOG_1029", dirExport, e.getMessage()),
                            "MSG_ID_EXPORT_NIGHT_AUDIT", "4", 2, e);
                    return;
                }
            }
            
            //Une ligne par night audit
            StringBuilder ligne = null;
            
            PrintWriter pw = null;
            // format is appended right after the name with no separator, so it must carry its own
            // dot: name audit with format .csv gives audit.csv, while format csv would give
            // auditcsv.
            String fichierTmp = dirExport.getAbsolutePath() + File.separator  + nomFichier + format;
            File fichier = new File(fichierTmp);
            try {
                // Opening the PrintWriter creates or truncates the temporary file, so an earlier
                // export with the same name is overwritten.
                pw = new PrintWriter(fichier, "Cp1252");
                List<NightAudit> lna = dao.getNightAuditParIdEtablissement(idEta);
                // Each row holds eight fields, each followed by a semicolon, so every line ends
                // with a separator and a null field shows as two adjacent semicolons.
                for (NightAudit na : lna) {
                    ligne = new StringBuilder();
                    
                    ligne.append(orEmpty(na.getNom())).append(";");
                    ligne.append(orEmpty(na.getPrenom())).append(";");
                    ligne.append(orEmpty(na.getChambre())).append(";");

                    ligne.append(orEmpty(na.getDatedeb())).append(";");
                    ligne.append(orEmpty(na.getPoste())).append(";");
                    ligne.append(orEmpty(na.getSda())).append(";");
                    ligne.append(orEmpty(na.getCode())).append(";");
                    ligne.append(orEmpty(na.getIdniv1())).append(";");
 
                    //On écrit dans le fichier 
                    pw.println(ligne.toString());
                }
            } catch (FileNotFoundException e) {
                journalService.creerJournal(JournalUtil.getInfo("LOG_1030", fichier.getAbsolutePath()),
                    "MSG_ID_EXPORT_NIGHT_AUDIT", "4", 2);
                e.printStackTrace();
                return;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            } finally {
                // This also runs when a catch block returns, and it closes the file before the
                // move below reads it.
                if (pw != null) {
                    pw.flush();
                    pw.close();
                }
            }
            try {
                //Déplacement vers le répertoire de destination.
                boolean deplace = FileUtil.deplacerFichier(fichierTmp, cheminDestination, true);
                if (!deplace) {
                    journalService.creerJournal("LOG_1031",
                        "MSG_ID_EXPORT_NIGHT_AUDIT", "4", 3);
                }
            } catch (IOException e) {
                journalService.creerJournal(JournalUtil.getInfo("LOG_1032", e.getMessage()),
                    "MSG_ID_EXPORT_NIGHT_AUDIT", "4", 2, e);
                e.printStackTrace();
                return;
            } catch (TorvavelException e) {
                e.printStackTrace();
                journalService.creerJournal(JournalUtil.getInfo(e.getMessage(), e.getParam()),
                    "MSG_ID_EXPORT_NIGHT_AUDIT", "4", 3);
                return;
            }
        }
    }
    
    /**
     * Turns null into an empty string and returns any other value untouched, so
     * StringBuilder.append writes it through its toString form, for example for a Date field.
     */
    private Object orEmpty(Object text) {
        return (text == null) ? "" : text;
    }

    /**
     * The same DAO query that the export iterates, returned without filtering.
     */
    @Override
    public List<NightAudit> getNightAuditParIdEtablissement(Integer idEta) {
        return dao.getNightAuditParIdEtablissement(idEta);
    }
    

}
