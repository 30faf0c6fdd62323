/*
 * Rewrites a raw Alcatel OXE call-ticket file in place, turning each record into a fixed-width
 * 350-character line whose fields and widths come from an INI configuration. traitement loads the
 * INI and renames the ticket file to a ".original" copy. It then reads that copy line by line in
 * ISO8859-1 and writes the rebuilt lines under the original path. Lines starting with '#' replace
 * the source field positions through parseFieldDefinitions. For each other line, resetLine,
 * processLine, formatValue and appendValue run in that order and share the lineChars buffer and
 * the writePos cursor. On failure after the output was opened, the partial output is removed and
 * the original name restored; on success the copy is deleted or, when SAVE-TICKET is 1, first
 * copied into a dated backup file.
 */
package com.torvavel.telecollecteur.ticket.specifique.format;

import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.ticket.specifique.Reorganised.PositionChamp;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.ITicketFormatSpecifique;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Instances keep mutable per-file state (line buffer, write cursor, current field map, line
 * counter) that the per-line methods read and update in sequence, so the methods depend on being
 * called from traitement's loop.
 */
public class TicketAlcatelOxeRaw implements ITicketFormatSpecifique
{
    // Fichier de configuration
    private IniFile ini;
    
    /**
     * Length of each output line: index 0 holds '|' and indexes 348 and 349 hold CR and LF, so
     * field values can only occupy indexes 1 to 347.
     */
    private final int lineLength = 350;
    
    /**
     * These defaults remain only when the private constructor is used; the public constructor
     * replaces both paths.
     */
    private String confPath = "/usr/local/vtp-manager/conf/conf alcatel oxe.ini";
    private String ticketPath = "/usr/local/vtp-manager/Alcatel OXE via Telnet/tickets oxe brut.txt";
    private Sourceacq source = null;
    private String appDir = null;
    
    // Sauvegarder ou non le ticket original
    private int saveTicket = 0;
    
    // Nom des sections du fichier de conf
    private final String ticketSection = "TICKET-OXE-DAT";
    /**
     * Only SAVE-TICKET is read from this section.
     */
    private final String telnetSection = "TELNET-4400-OXE";
    
    // Nouvelle ligne
    private char[] lineChars = null;
    // Ecrire à quel emplacement
    private int writePos = 1;
    
    // Définition des champs lue dans le ticket
    private Map<String, PositionChamp> fieldDefs = null;
    
    // Si fieldDefs n'est pas renseigné dans le ticket, on va utiliser celle la
    private Map<String, PositionChamp> defaultFieldDefs = new HashMap<>();
    
    // Compter les lignes
    private Integer lineNumber = 0;
    
    private FichierTicket ticketFile;

    /**
     * Leaves the default paths, a null source and a null ticket file; it can only be called from
     * inside the class.
     */
    private TicketAlcatelOxeRaw()
    {

    }
    
    /**
     * Builds the configuration path as repApp/conf/conf alcatel oxe.ini and fills the default
     * source layout used when the ticket has no valid '#' definition line.
     */
    public TicketAlcatelOxeRaw(String repApp, String uriFichier, Sourceacq sourceacq, FichierTicket ticketFichierURL)
    {
        String ficConfAlcatelOxe = repApp + File.separator + "conf" + File.separator + "conf alcatel oxe.ini";
        
        appDir = repApp;
        confPath = ficConfAlcatelOxe;
        ticketPath = uriFichier;
        this.source = sourceacq;
        this.ticketFile = ticketFichierURL;
        
        // listes des champs à mettre à jour par default
        defaultFieldDefs.put("TicketVersion", new PositionChamp(1, 5, 'L'));
        // Positions are 1-based and inclusive and are cut with substring(debut - 1, fin):
        // CalledNumber 6..35 takes the 30 characters from index 5 to index 34.
        defaultFieldDefs.put("CalledNumber", new PositionChamp(6, 35, 'L'));
        defaultFieldDefs.put("ChargedNumber", new PositionChamp(36, 65, 'L'));
        defaultFieldDefs.put("ChargedUserName", new PositionChamp(66, 85, 'L'));
        defaultFieldDefs.put("ChargedCostCenter", new PositionChamp(86, 95, 'L'));
        defaultFieldDefs.put("ChargedCompany", new PositionChamp(96, 111, 'L'));
        defaultFieldDefs.put("ChargedPartyNode", new PositionChamp(112, 116, 'L'));
        defaultFieldDefs.put("Subaddress", new PositionChamp(117, 136, 'L'));
        defaultFieldDefs.put("CallingNumber", new PositionChamp(137, 166, 'L'));
        defaultFieldDefs.put("CallType", new PositionChamp(167, 168, 'R'));
        defaultFieldDefs.put("CostType", new PositionChamp(169, 169, 'N'));
        defaultFieldDefs.put("EndDateTime", new PositionChamp(170, 186, 'N'));
        defaultFieldDefs.put("ChargeUnits", new PositionChamp(187, 191, 'R'));
        defaultFieldDefs.put("CostInfo", new PositionChamp(192, 201, 'R'));
        defaultFieldDefs.put("Duration", new PositionChamp(202, 211, 'R'));
        defaultFieldDefs.put("TrunkIdentity", new PositionChamp(212, 216, 'R'));
        defaultFieldDefs.put("TrunkGroupIdentity", new PositionChamp(217, 221, 'R'));
        defaultFieldDefs.put("TrunkNode", new PositionChamp(222, 226, 'R'));
        defaultFieldDefs.put("PersonalOrBusiness", new PositionChamp(227, 227, 'N'));
        defaultFieldDefs.put("AccessCode", new PositionChamp(228, 243, 'L'));
        defaultFieldDefs.put("SpecificChargeInfo", new PositionChamp(244, 250, 'N'));
        defaultFieldDefs.put("BearerCapability", new PositionChamp(251, 251, 'N'));
        defaultFieldDefs.put("HighLevelComp", new PositionChamp(252, 253, 'R'));
        defaultFieldDefs.put("DataVolume", new PositionChamp(254, 263, 'R'));
        defaultFieldDefs.put("UserToUserVolume", new PositionChamp(264, 268, 'R'));
        defaultFieldDefs.put("ExternFacilities", new PositionChamp(269, 308, 'N'));
        defaultFieldDefs.put("InternFacilities", new PositionChamp(309, 348, 'N'));
        // Source positions are unrelated to the 350-character output length and run up to 525, so
        // a source line must reach the end of every field that is also listed in the ticket
        // section.
        defaultFieldDefs.put("CallReference", new PositionChamp(349, 358, 'R'));
        defaultFieldDefs.put("SegmentsRate1", new PositionChamp(359, 368, 'R'));
        defaultFieldDefs.put("SegmentsRate2", new PositionChamp(369, 378, 'R'));
        defaultFieldDefs.put("SegmentsRate3", new PositionChamp(379, 388, 'R'));
        defaultFieldDefs.put("ComType", new PositionChamp(389, 389, 'N'));
        defaultFieldDefs.put("X25IncomingFlowRate", new PositionChamp(390, 391, 'R'));
        defaultFieldDefs.put("X25OutgoingFlowRate", new PositionChamp(392, 393, 'R'));
        defaultFieldDefs.put("Carrier", new PositionChamp(394, 395, 'R'));
        defaultFieldDefs.put("InitialDialledNumber", new PositionChamp(396, 425, 'L'));
        defaultFieldDefs.put("WaitingDuration", new PositionChamp(426, 430, 'R'));
        defaultFieldDefs.put("EffectiveCallDuration", new PositionChamp(431, 440, 'R'));
        defaultFieldDefs.put("RedirectedCallIndicator", new PositionChamp(441, 441, 'R'));
        defaultFieldDefs.put("StartDateTime", new PositionChamp(442, 458, 'N'));
        defaultFieldDefs.put("ActingExtensionNumber", new PositionChamp(459, 488, 'L'));
        defaultFieldDefs.put("CalledNumberNode", new PositionChamp(489, 493, 'R'));
        defaultFieldDefs.put("CallingNumberNode", new PositionChamp(494, 498, 'R'));
        defaultFieldDefs.put("InitialDialledNumberNode", new PositionChamp(499, 503, 'R'));
        defaultFieldDefs.put("ActingExtensionNumberNode", new PositionChamp(504, 508, 'R'));
        defaultFieldDefs.put("TransitTrunkGroupIdentity", new PositionChamp(509, 513, 'R'));
        defaultFieldDefs.put("NodeTimeOffset", new PositionChamp(514, 519, 'R'));
        defaultFieldDefs.put("TimeDlt", new PositionChamp(520, 525, 'R'));
    }

    /**
     * Prints each comma-separated entry of a sample filter list, trimmed and bracketed; it never
     * touches a ticket file.
     */
    public static void main(String[] args)
    {
        String filtres = "TrunkIdentity,TrunkNode, ActingExtensionNumber,";
        
        String test[] = filtres.split(",");
        
        for (String test2 : test)
        {
            System.out.println("[" + test2.trim() + "]");
        }
    }
    
    /**
     * Returns false only when the INI itself cannot be created or loaded. A missing or non-numeric
     * SAVE-TICKET is only printed and leaves saveTicket unchanged, which is 0 on a fresh instance.
     */
    private boolean loadConfig()
    {
        try
        {
            ini = new IniFile(true);
            ini.charger(confPath);
            
            // Charger la valeur sauver ou pas le ticket structure
            try
            {
                saveTicket = Integer.parseInt(ini.getProprietee(telnetSection, "SAVE-TICKET").trim());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
           
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.createJournalErreur("LOG_115##ALCATEL OXE@@" + confPath, "MSG_ID_TICKET_SPECIFIQUE", e);
            return false;
        }
    }
    
    /**
     * Does nothing while lineChars is null, which traitement sets before the loop. Once a line is
     * built, all 350 characters are written, so every output line ends with CR LF whatever the
     * input's line ending.
     */
    private void writeLine(StringBuilder buffer, BufferedWriter bw) throws IOException 
    {
        if (lineChars != null) 
        {
           processLine(buffer.toString());
            bw.write(lineChars);
        }
    }
    
    /**
     * Only ticket-section keys that also name a field in fieldDefs are used, so other keys in the
     * section, such as the truncation filter list, add nothing and do not move writePos. Output
     * columns follow the order in which getProprietees returns the entries, each field starting
     * where the previous one's width ended.
     */
    private void processLine(String chaine)
    {
        Set<Map.Entry<String, String>> entrees = ini.getProprietees(ticketSection);

        for (Map.Entry<String, String> entree : entrees)
        {
            String champNom = entree.getKey();
            
            // Si le champ a une def, on continue
            if (fieldDefs.containsKey(champNom))
            {
                // Position du champ dans la ligne OXE
                PositionChamp champOxe = fieldDefs.get(champNom);
                // A line shorter than the field's end throws here; traitement treats that as a
                // failure of the whole file and rolls it back.
                String valueOxe = chaine.substring(champOxe.getDebut() - 1, champOxe.getFin());

                // The property value is the output width; a non-numeric value makes parseInt throw
                // and aborts the file the same way.
                String lgVtpStr = entree.getValue();

                if (lgVtpStr == null)
                    continue;

                int lgVtp = Integer.parseInt(lgVtpStr);

                // Formate juste pour une longueur max
                if (valueOxe != null)
                {
                    valueOxe = valueOxe.trim();
                    valueOxe = formatValue(champNom, valueOxe, lgVtp);
                }
                
                // Avertir que certain champ on été tronqué
                // Les numéros (CalledNumber...) terminés par '*' ou '-' sont exclus des log
                
                if (valueOxe.length() > lgVtp)
                    if (!("CalledNumber".equals(champNom) || "CallingNumber".equals(champNom) || "ChargedNumber".equals(champNom)  || "InitialDialledNumber".equals(champNom)  || "ActingExtensionNumber".equals(champNom))
                            || (!valueOxe.endsWith("*") && !valueOxe.endsWith("-")))
                    {
                        // Reached for every truncated field except the five number fields whose
                        // value ends in '*' or '-'. For example, a 32-character CalledNumber
                        // ending in '*' with width 30 logs nothing but is still cut to 30
                        // characters by appendValue.
                        String filtresStr = ini.getProprietee(ticketSection, "filtrer.log.champs.tronquer");
                        
                        if (filtresStr == null)
                        {
                            // Without the key, these three field names are exempt from truncation
                            // alerts.
                            filtresStr = "TrunkIdentity,TrunkNode,ActingExtensionNumber";
                        }
                        
                        boolean avertissement = true;
                        
                        if (filtresStr != null && !filtresStr.trim().isEmpty())
                        {
                            filtresStr = filtresStr.trim();
                            
                            // Each name is matched exactly as split, without trimming, against the
                            // trimmed field name.
                            String filtres[] = filtresStr.split(",");
                            
                            if (filtres != null && filtres.length > 0)
                            {
                                if (Arrays.asList(filtres).contains(champNom.trim()))
                                {
                                    avertissement = false;
                                }
                            }
                        }
                        
                        // The TCP receiver passes no device file, so the local path is reported.
                        if (avertissement)
                        {
                            // lineNumber counts every line read, '#' definition lines included, so
                            // it gives the record's position in the source file.
                            Logger.createJournalAlerte(JournalUtil.getInfo("ERR_CHAMP_TRONQUE", champNom, valueOxe.length(), valueOxe, lgVtp, (ticketFile != null ? ticketFile.getChemin() : ticketPath), lineNumber, source.getLibelle(), source.getSourceacq(), confPath), "MSG_ID_TICKET_SPECIFIQUE");
                        }
                    }
                
                // Append value
                appendValue(valueOxe, lgVtp);
            }
        }
    }
    
    /**
     * Formats only when the INI has a section named after the field; otherwise the trimmed value
     * is returned unchanged. Values already longer than the width are never shortened here; any
     * cutting happens in appendValue.
     */
    private String formatValue(String champ, String valeur, int longueur)
    {
        // Formate 
        if (ini.isSectionPresente(champ))
        {
            // Si le champ a une valeur et qu'il est du type binaire, on le convertit en hexadecimal
            if ("ExternFacilities".equals(champ) || "InternFacilities".equals(champ) || "SpecificChargeInfo".equals(champ))
            {
                // An empty binary value stays empty, so appendValue writes nothing and leaves
                // blanks in its columns.
                if (valeur != null && !valeur.isEmpty())
                {
                    // Example with width 4: "1010" parses as 10, becomes hex "a", is padded to "
                    // a" and ends as "000a". A digit other than 0 or 1 throws
                    // NumberFormatException, which ends the file in traitement's handler.
                    long binToDec = Long.parseLong(valeur, 2);
                    String hexString = Long.toHexString(binToDec);
                    valeur = String.format("%1$" + longueur + "s", hexString);
                    valeur = valeur.replace(" ", "0");
                }
            }
            // Formatage type entier ou alphanumerique
            else
            {
                // Formate les valeurs
                valeur = String.format("%1$" + longueur + "s", valeur);
                // Right-aligns to the width, then every space in the padded result becomes '0':
                // "42" with width 5 gives "00042".
                valeur = valeur.replace(" ", "0");
            }
        }
        
        return valeur;
    }
    
    /**
     * Allocates a fresh buffer for each data line, so nothing from the previous record carries
     * over. writePos starts at 1 because index 0 holds the '|' separator.
     */
    private void resetLine()
    {
        lineChars = new char[lineLength];
        writePos = 1;
        
        for (int i = 0; i < lineLength; i++)
        {
            lineChars[i] = ' ';
        }
        
        lineChars[0] = '|';
        lineChars[348] = '\r';
        lineChars[349] = '\n';
    }
    
    /**
     * Copies at most longueur characters, then moves writePos forward by the full width even if
     * nothing was written, so short or empty values leave space-filled gaps and later fields keep
     * their columns. Example: writePos 1, "12" with width 5 fills indexes 1 and 2, leaves 3 to 5
     * blank and sets writePos to 6; "ABCDEFG" with width 5 keeps only "ABCDE".
     */
    private void appendValue(String valeur, int longueur)
    {
        if (valeur != null && !valeur.isEmpty())
        {
            int posTmp = writePos;
            
            int longTmp = longueur;

            if (valeur.length() < longueur)
            {
                longTmp = valeur.length();
            }
            
            for (int i = 0; i < longTmp; i++)
            {
                lineChars[posTmp] = valeur.charAt(i);
                posTmp++;
            }
        }

        writePos += longueur;
    }
    
    /**
     * Returns true on failure and false on success. A configuration failure returns true before
     * any file is renamed.
     */
    @Override
    public boolean traitement()
    {
        boolean erreur = false;
        
        // Charger le fichier de configuration
        if (!loadConfig())
        {
            Logger.createJournalErreur("LOG_188##ALCATEL OXE@@" + confPath, "MSG_ID_TICKET_SPECIFIQUE");
            return true;
        }
        
        // Ticket
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String ligne = "";
        
        // Creer le nouveau fichier
        BufferedWriter bw = null;
        
        // Fichier Oxe
        File fichierOxe = new File(ticketPath);
        // The original is moved aside rather than copied, so the rebuilt output can take its name.
        // A leftover ".original" file makes the rename step throw, and the ticket file is then
        // left where it is.
        String newName = fichierOxe.getAbsoluteFile() + ".original";
        
        // Sauvegarde
        boolean erreurConcatenation;
        String concaTicketsNom;
        Date now;
        
        try
        {
            // Renommer le fichier original pour sauvegarder
            if (new File(newName).exists() || !fichierOxe.renameTo(new File (newName)))
            {
                throw new IOException("Renommage impossible : " + newName);
            }

            // Ouverture du fichier original
            fis = new FileInputStream(new File (newName));
            isr = new InputStreamReader(fis, "ISO8859-1");
            br = new BufferedReader(isr);
            
            // Ouverture du fichier remplacer
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ticketPath), "ISO8859-1"));
            
            // Ligne number
            lineNumber = 0;
            
            StringBuilder buffer = null;
            
            // Reset lineChars
            lineChars = null;
            
            // Each line read starts the per-line sequence: a definition check, then resetLine,
            // then processLine through writeLine.
            while((ligne = br.readLine()) != null)
            {
                // Count line
                lineNumber++;
                
                // Vérifier si c'est une ligne de description
                if (ligne.startsWith("#") && ligne.length() > 1)
                {
                    // A '#' line replaces the current definitions and is not copied to the output.
                    // A lone '#' has length 1 and is handled as data.
                    parseFieldDefinitions(ligne);
                    continue;
                }
                
                // Si définition n'est pas trouvé on utilise celle par défaut
                if (fieldDefs == null)
                {
                    // Checked on every data line. After a malformed '#' line sets fieldDefs to
                    // null, the next data line falls back to the defaults; valid definitions stay
                    // in force until the next '#' line.
                    fieldDefs = defaultFieldDefs;
                }
                
                resetLine();
                
                buffer = new StringBuilder();
                buffer.append(ligne);
                
                // Ecrire la ligne dans le fichier
                writeLine(buffer, bw);
            }
        }
        catch(Exception e)
        {
            // Any exception from the rename, reading, cutting, parsing, formatting or writing ends
            // the loop here, leaving the output incomplete.
            erreur = true;
            e.printStackTrace();
            Logger.createJournalErreur("LOG_189##" + newName, "MSG_ID_TICKET_SPECIFIQUE", e);
        }
        finally
        {
            try
            {
                if(br != null )
                {
                    br.close();
                }
                if(isr != null)
                {
                    isr.close();
                }
                if(fis != null )
                {
                    fis.close();
                }
                
                if(bw != null)
                {
                    bw.flush();
                    bw.close();
                }
            }
            catch(IOException e)
            {
                erreur = true;
                e.printStackTrace();
                Logger.createJournalErreur("LOG_190##" + newName, "MSG_ID_TICKET_SPECIFIQUE", e);
            }      
        
            // En cas d'erreur, le fichier brut reprend son nom d'origine
            if (erreur && bw != null)
            {
                // Runs only when the output was opened: the partial output is deleted and
                // ".original" is renamed back, so the raw ticket is processed again on the next
                // run. A failure before bw existed moves nothing back.
                fichierOxe.delete();
                new File(newName).renameTo(fichierOxe);
            }

            // On supprime le fichier original si le traitement c'est bien passé
            if (!erreur)
            {
                // Any value other than 1 deletes the ".original" copy without keeping a backup.
                if (saveTicket != 1)
                {
                    File fichierOriginal = new File(newName);
                    fichierOriginal.delete();
                }
                // Sinon on le sauvegarde
                else
                {
                    File fichierOriginal = new File(newName);
                    
                    // Controle du dossier dédié au stockage des versions originales.
                    String repSave = appDir + File.separator + "source" + source.getSourceacq() + 
                             File.separator + "sauvegarde";

                    // Backups go under appDir/source<source id>/sauvegarde, created with any
                    // missing parents.
                    File fichierRepSave = new File(repSave);

                    if (!fichierRepSave.exists()){
                        fichierRepSave.mkdirs();
                    }

                    // Ajouter un préfixe du type aaaa-mm-jj_.
                    now = new Date();
                    
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    
                    concaTicketsNom = TeleCollectUtil.buildFileName(source);

                    // The name is the current day as yyyy-MM-dd, an underscore, then the name from
                    // TeleCollectUtil.buildFileName(source).
                    File fichierConcatener = new File(repSave + File.separator +	sdf.format(now)+"_"+concaTicketsNom );

                    // A true result counts as a failed copy. The ".original" file is then kept and
                    // only an alert is logged, while traitement still returns false.
                    erreurConcatenation = TeleCollectUtil.copyFile(fichierOriginal, fichierConcatener, true, true);

                    if (erreurConcatenation)
                    {
                        //Si le fichier n'a pas pu être concaténé, tracer un message d’erreur, et laisser le fichier source. 
                        Logger.createJournalAlerte("LOG_191##ALCATEL OXE", "MSG_ID_TICKET_SPECIFIQUE");
                    }

                    //La suppression du fichier source doit se faire si la concaténation s'est bien passée. 
                    //Ne pas supprimer le fichier s'il n'a pas pu être concaténé.
                    if (!erreurConcatenation)
                    {
                        fichierOriginal.delete();
                    }
                }
            }
        }
        
        return erreur;
    }
    
    /**
     * Reads groups of four comma-separated values after the '#': name, start, end and alignment.
     * For example, "#CalledNumber,6,35,L,CallingNumber,137,166,L" gives two entries, and an empty
     * alignment is stored as '?'. A non-numeric position sets fieldDefs to null so the defaults
     * apply. Other exceptions, such as an incomplete last group, are not caught here and end the
     * file in traitement.
     */
    private void parseFieldDefinitions(String ligne)
    {
        try
        {
            fieldDefs = new HashMap<>();
            
            String defChamps[] = ligne.substring(1).split(",");
            
            for (int i=0; i < defChamps.length; i+=4)
            {
                String champ = defChamps[i];
                int posStart = Integer.parseInt(defChamps[i+1]);
                int posEnd = Integer.parseInt(defChamps[i+2]);
                String align = defChamps[i+3];
                
                fieldDefs.put(champ, new PositionChamp(posStart, posEnd, (align.length() > 0 ? align.charAt(0) : '?')));
            }
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
            
            // Mettre à null pour qu'on puisse utiliser celle par défaut
            fieldDefs = null;
        }
    }
    
    /**
     * Prints the last line built, CR and LF included; nothing is printed before the first
     * resetLine.
     */
    public void printTicket()
    {
        if (lineChars != null)
        {
            System.out.println("ticket=" + String.valueOf(lineChars));
        }
    }
}
