package com.torvavel.telecollecteur.ticket.specifique.format;

import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.ticket.specifique.Reorganised.PositionChamp;
import com.torvavel.telecollecteur.ticket.specifique.ChampSpecifique;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.telecollecteur.util.BeanLocator;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.service.IGatewayService;
import com.torvavel.vtp.metier.service.IPlageposteService;
import com.torvavel.vtp.metier.service.ITicketFormatSpecifique;
import com.torvavel.vtp.metier.util.IniFile;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 * Traitement des tickets de type Audiocodes MP.
 * 
 * Le fichier ticket est renommé avec l'extension ".original", puis chaque ligne dont le LegId
 * correspond à la valeur configurée est réécrite dans un enregistrement de longueur fixe
 * d'après les positions et longueurs définies dans la section MP-CHAMPS du fichier de configuration.
 * 
 * Les dates sont converties au format yyyyMMddHHmmss, les numéros sont nettoyés de leur suffixe
 * après l'arobase, les durées de conversation et de sonnerie sont calculées et le type d'appel
 * (S, E ou L) est déterminé d'après la présence des numéros dans les plages de postes.
 * </pre>
 */
public class TicketAudioCodesMP implements ITicketFormatSpecifique
{
    private final String ticketType = "AUDIOCODES MP";
    
    // colonnes obligatoires de l'entête
    private static final String mandatoryHeaders = "LegId, SetupTime, ConnectTime, ReleaseTime, SrcPhoneNum, DstPhoneNum"; 
    private Map<String, Integer> headerIndex = new HashMap<String, Integer>(); // correspondance nom de champ/index du champ
    private LinkedList<ChampSpecifique> fieldSpecs = new LinkedList<ChampSpecifique>(); // paramètres de champ
    private String separator = ",";
    
    private IniFile iniFile;
    private final int RECORD_LENGTH = 350;
    private String iniPath; // chemin d'accès au fichier de configuration
    private final String iniFileName = "conf audiocodes.ini"; // nom du fichier de configuration
    private String ticketFilePath; // chemin d'accès au fichier ticket
    private Sourceacq sourceacq = null; // source d'exécution de taches de traitement ticket/fichier
    private String appDir = null; // répertoire de base de l'application
    private int saveTicket = 0; // 0=pas de sauvegarde ticket 1=avec sauvegarde ticket
    private boolean e164 = true; // le numéro doit-il être normalisé depuis le format e164?
    private String newTicketLegId = "1"; // valeur de LegId des lignes à convertir
    
    private final String sectionFields = "MP-CHAMPS";
    private final String sectionConfig = "MP-CONFIG";
    
    // propriétés pour le contenu et format du ticket
    private char[] record = null;
    private int recordPos = 1; // curseur d'écriture dans le tampon
    private Map<String, PositionChamp> fieldDefs = null;
    private Integer lineNumber = 0; // utile pour le log relatif à la ligne fautive
    
    private FichierTicket ticketFileUrl;
    /**
     * SimpleDateFormat is not thread-safe, so one instance of this class must not be shared across
     * threads.
     */
    final SimpleDateFormat
        timeFormat = new SimpleDateFormat("HH:mm:ss.SSS  'UTC' EE MMM dd yyyy", Locale.ENGLISH),
        compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    
    private IPlageposteService plageposteService = (IPlageposteService) BeanLocator.getBean("plageposteService");
    private IGatewayService gatewayService = (IGatewayService) BeanLocator.getBean("gatewayService");
    
    private TicketAudioCodesMP(){};
    
    /**
     * Constructeur standard
     * @param appDir Répertoire de base de l'application
     * @param ticketFilePath Chemin d'accès au fichier ticket
     * @param sourceacq Source d'exécution des taches de traitement des fichiers/tickets
     * @param ticketFileUrl Tache de la source
     */
    public TicketAudioCodesMP(String appDir, String ticketFilePath,
        Sourceacq sourceacq, FichierTicket ticketFileUrl)
    {
        super();
        this.appDir = appDir;
        this.iniPath = appDir + File.separator + "conf" +
            File.separator + iniFileName;
        this.ticketFilePath = ticketFilePath;
        this.sourceacq = sourceacq;
        this.ticketFileUrl = ticketFileUrl;
    }
    
    public static void main(String[] args)
    {
    }
    
    /**
     * Charge et paramètre la configuration d'après le fichier utilisateur
     * @return false si erreur, un message est alors ajouté au journal
     */
    private boolean loadConfig()
    {
        try {
            iniFile = new IniFile(true);
            iniFile.charger(iniPath);
            
            // lecture propriété ticket à sauvegarder; absence = pas de sauvegarde
            try {
                // A missing or non-numeric SAVE-TICKET keeps 0, so the original is deleted after
                // processing.
                saveTicket = Integer.parseInt(iniFile.getProprietee(sectionConfig, "SAVE-TICKET").trim());
            } catch (Exception e) { e.printStackTrace(); };
            
            // lecture propriété séparateur; absence = séparateur par défaut
            String separateurProp = iniFile.getProprietee(sectionConfig, "separateur");
            if (separateurProp != null && !separateurProp.trim().isEmpty()) {
                separator = separateurProp.trim();
            }
            
            // lecture propriété entete et remplissage propriété headerIndex
            String enTeteProp = iniFile.getProprietee(sectionConfig, "enTete");
            if (enTeteProp == null || enTeteProp.trim().isEmpty()) {
                Logger.createJournalErreur(JournalUtil.getInfo("LOG_CONF_PROP_OBLIGATOIRE", "enTete", sectionConfig, iniPath),
                    "MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_MP");
                return false;
            } else {
                enTeteProp = enTeteProp.trim();
                // The header is always split on a comma, whatever separator is configured for the
                // data lines. Each name's index is its column position in those lines.
                String[] enTetes = enTeteProp.split(",");
                int pos = 0;
                for (String enTete:enTetes) {
                    enTete = enTete.trim();
                    // A duplicated name would map two columns to one key, so it is rejected.
                    if (headerIndex.containsKey(enTete)) {
                        Logger.createJournalErreur(JournalUtil.getInfo("LOG_AUDIOCODES_EN_TETE_DUPLIQUE", enTete, iniPath),
                            "MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_MP");
                        return false;
                    }
                    headerIndex.put(enTete, pos);
                    pos ++;
                }
            }
            // Vérifications qu'aucune colonne obligatoire n'est absente dans l'entête
            String[] enTetesObligatoire = mandatoryHeaders.split(",");
            for (String enTeteObligatoire:enTetesObligatoire) {
                enTeteObligatoire = enTeteObligatoire.trim();
                // The mandatory names are compared after trimming, so spaces around commas in the
                // header do not matter.
                if (!headerIndex.containsKey(enTeteObligatoire)) {
                    Logger.createJournalErreur(JournalUtil.getInfo("LOG_CONF_PROP_VALEUR_OBLIGATOIRE", "enTete", iniPath, enTeteObligatoire, mandatoryHeaders),
                        "MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_MP");
                    return false;
                }
            }
            
            // récupération des champs et remplissage des paramètres de formats
            Set<Map.Entry<String, String>> champs = iniFile.getProprietees(sectionFields);
            for (Map.Entry<String, String> champ:champs) {
                String champNom = champ.getKey().trim();
                String champValeur = champ.getValue().trim();
                // "position,length" places a field at a fixed place; a single number is taken as a
                // length written after the previous field. Any value that is not a number throws
                // and falls into the global error handling.
                if (champValeur.indexOf(",") != -1) {
                    String[] champValeurs = champValeur.split(",");
                    int position = Integer.parseInt(champValeurs[0]);
                    int longueur = Integer.parseInt(champValeurs[1]);
                    fieldSpecs.add(new ChampSpecifique(champNom, position, longueur));
                } else {
                    fieldSpecs.add(new ChampSpecifique(champNom, Integer.parseInt(champValeur)));
                }
            }
            
            String e164Str = iniFile.getProprietee(sectionConfig, "E164");
            // E164 is active only when the value is exactly "1", so when it is missing,
            // normalization is off, even though the field starts as true.
            e164 = e164Str != null && "1".equals(e164Str.trim()) ? true : false;
            
            String nouveauTicketLegIdStr = iniFile.getProprietee(sectionConfig, "nouveau.ticket.legId");
            // Only lines whose trimmed LegId equals this value are written out. The value stays
            // "1" when the property is missing.
            if (nouveauTicketLegIdStr != null) newTicketLegId = nouveauTicketLegIdStr.trim();
            
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.createJournalErreur(JournalUtil.getInfo("LOG_115", ticketType, iniPath),
                "MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_MP", e);
            return false;
        }
    }
    
    /**
     * Ecriture dans le tampon 'ticket' des champs de la ligne courante d'après
     * les paramètres de positionnement désignés dans le fichier de configuration,
     * puis écriture du tampon en sortie.
     * @param valeurs Valeurs de la ligne du ticket
     * @param writer Flux d'écriture en sortie
     * @throws Exception En cas d'erreur sur l'écriture d'un champ
     */
    private void writeRecord(String[] valeurs, BufferedWriter writer) throws Exception
    {
        if (record != null) {
            Date setupTime = null, connectTime = null, releaseTime = null;
            String source = null, destination = null;
            for (ChampSpecifique champ:fieldSpecs) {
                String champNom = champ.getTexte();
                String valeur = getValue(champNom, valeurs);
                if ("SetupTime".equals(champNom)) {
                    setupTime = parseTime(valeur);
                    valeur = formatCompact(setupTime);
                } else if ("ConnectTime".equals(champNom)) {
                    connectTime = parseTime(valeur);
                    valeur = formatCompact(connectTime);
                } else if ("ReleaseTime".equals(champNom)) {
                    releaseTime = parseTime(valeur);
                    valeur = formatCompact(releaseTime);
                } else if ("SrcPhoneNum".equals(champNom) || "DstPhoneNum".equals(champNom)) {
                    valeur = cleanNumber(valeur);
                    if ("SrcPhoneNum".equals(champNom)) source = valeur; else destination = valeur;
                } else if ("P-Conversation".equals(champNom)) {
                    // Fields are handled in configuration order, so the dates may not have been
                    // parsed yet when the duration is computed. In that case they are parsed here
                    // from the raw columns.
                    if (connectTime == null) connectTime = parseTime(getValue("ConnectTime", valeurs));
                    if (releaseTime == null) releaseTime = parseTime(getValue("ReleaseTime", valeurs));
                    valeur = durationText(connectTime, releaseTime);
                } else if ("P-Sonnerie".equals(champNom)) {
                    Date deb = parseTime(getValue("SetupTime", valeurs));
                    Date fin = parseTime(getValue("ConnectTime", valeurs));
                    // When ConnectTime is empty, meaning the call was not answered, the ringing
                    // time runs up to ReleaseTime.
                    if (fin == null) fin = parseTime(getValue("ReleaseTime", valeurs));
                    valeur = durationText(deb, fin);
                } else if ("P-TypeAppel".equals(champNom)) {
                    if (source == null) source = cleanNumber(getValue("SrcPhoneNum", valeurs));
                    if (destination == null) destination = cleanNumber(getValue("DstPhoneNum", valeurs));
                    // validatePhoneNumber returns null for an empty number, so there are three
                    // states. When neither number is internal, or both are empty, valeur keeps the
                    // raw column value, which is empty when the field is not in the header.
                    Boolean sourceValid = validatePhoneNumber(source);
                    Boolean destValid = validatePhoneNumber(destination);
                    // source interne et destination externe
                    if (Boolean.TRUE.equals(sourceValid) && Boolean.FALSE.equals(destValid)) valeur = "S";
                    // source externe et destination interne
                    if (Boolean.FALSE.equals(sourceValid) && Boolean.TRUE.equals(destValid)) valeur = "E";
                    // source externe et destination absente
                    if (Boolean.FALSE.equals(sourceValid) && destValid == null) valeur = "E";
                    // source absente et destination interne
                    if (sourceValid == null && Boolean.TRUE.equals(destValid)) valeur = "E";
                    if (Boolean.TRUE.equals(sourceValid) && Boolean.TRUE.equals(destValid)) valeur = "L"; // les 2 sont locaux
                    if (Boolean.TRUE.equals(sourceValid) && destValid == null) valeur = "L";
                } else if ("TrmReason".equals(champNom)) {
                    // traduction du TrmReason d'après le fichier de conf (section TRM-REASON)
                    valeur = iniFile.getProprietee("TRM-REASON", valeur);
                }
                // position -1 : écriture à la suite du champ précédent
                if (champ.getRang() == -1) {
                    writeField(valeur, champ.getTaille());
                } else {
                    // Configured positions count from 1 while the buffer index counts from 0, so
                    // position 5 writes at index 4. The returned cursor lets a later field with
                    // position -1 continue right after this one.
                    recordPos = writeAt(valeur, champ.getRang() - 1, champ.getTaille());
                }
            }
            writer.write(record);
        }
    }
    
    /** Nettoyage du numéro de téléphone : retrait de la partie à partir de l'arobase,
     *  puis normalisation du numéro */
    private String cleanNumber(String valeur) {
        if (valeur != null) {
            // nettoyage du numéro
            int arobasePos = valeur.indexOf("@");
            // Everything from the "@" on is dropped, so "1234@host" keeps "1234".
            if (arobasePos != -1) valeur = valeur.substring(0, arobasePos);
            valeur = normalizeNumber(valeur);
        }
        return valeur;
    }
    
    /**
     * Retourne la durée écoulée entre deux timestamps
     * @return la durée exprimée en secondes ; 0 en cas d'une des deux dates nulles
     */
    private long durationSeconds(final Date start, final Date end) {
        long result = 0;
        if (start != null && end != null) {
            // Example: 12 500 ms becomes 12.5 s, and Math.round gives 13. A release before connect
            // gives a negative duration.
            double diff = end.getTime() - start.getTime();
            diff = diff / 1000;
            result = Math.round(diff);
        }
        return result;
    }
    
    private String durationText(final Date start, final Date end) {
        return String.valueOf(durationSeconds(start, end));
    }
    
    private Date parseTime(String valeur) throws ParseException {
        Date date = null;
        // The pattern holds two spaces before UTC and English day and month names. Any other text
        // throws ParseException, which ends the processing of the file.
        if (valeur != null && !valeur.trim().isEmpty()) date = timeFormat.parse(valeur);
        return date;
    }
    
    private String formatCompact(final Date date) {
        if (date != null) return compactFormat.format(date);
        return "";
    }
    
    /**
     * Initialise le tampon 'ticket' : rempli de blancs, pipe en première position et CRLF en fin.
     * ATTENTION : cette méthode doit être appelée avant <i>writeRecord</i>
     */
    private void clearRecord()
    {
        // A new buffer for each kept line means no value from the previous line carries over. The
        // last two characters are always CR and LF, so 348 characters remain for the pipe and the
        // fields.
        record = new char[RECORD_LENGTH];
        recordPos = 1; // premier caractère en position 1 car au premier le pipe
        for (int i = 0; i < RECORD_LENGTH; i++) record[i] = ' ';
        // pipe en début de ligne et fin de ligne CRLF
        record[0] = '|';
        record[RECORD_LENGTH - 2] = '\r';
        record[RECORD_LENGTH - 1] = '\n';
    }

    /** Ecriture du champ "valeur" dans le tampon 'ticket' <b>à la suite</b>
     * @param valeur Valeur du champ à écrire dans le ticket
     * @param longueur Longueur du champ d'après la définition dans le fichier utilisateur
     */
    private void writeField(String valeur, int longueur)
    {
        recordPos = writeAt(valeur, recordPos, longueur);
    }
    
    /**
     * Ecriture en position "position" de la valeur "value" de longueur "length"
     * @param value Valeur à écrire dans le ticket
     * @param position Position de depart de cette valeur
     * @param length Longueur de cette valeur
     * @return position du champ suivant
     */
    private int writeAt(String value, int position, int length)
    {
        if (value != null && !value.isEmpty()) {
            int posTmp = position;
            int longTmp = length;
            // The value is cut to the field length, but the cursor still moves by the full length,
            // so shorter values leave their trailing blanks in place. Example: value "123" with
            // length 5 writes 3 characters and returns position + 5.
            if (value.length()< length) longTmp = value.length(); // si la valeur est plus courte que la longueur,
            // le nombre de caractères à écrire ne doit pas dépasser la longueur de la valeur
            for (int i = 0; i < longTmp; i++) {
                // No bound check is made against the buffer. A field whose position plus length
                // goes past 348 overwrites the CR/LF at the end or throws
                // ArrayIndexOutOfBoundsException, and that exception stops the whole file in
                // traitement.
                record[posTmp] = value.charAt(i);
                posTmp++; // on passe au caractère suivant
            }
        }
        position += length; // on pointe sur le premier caractère du champ suivant
        return position;
    }

    @Override
    public boolean traitement()
    {
        boolean erreur = false;
        
        // chargement et paramètrage des propriétés de configuration
        if (!loadConfig()) {
            // message d'erreur en cas de problème au chargement et paramètrage de la configuration
            Logger.createJournalErreur(JournalUtil.getInfo("LOG_188", ticketType, iniPath),
                "MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_MP");
            // traitement returns true for an error, as erreur does below. A configuration failure
            // is reported as an error.
            return true;
        }
        
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        BufferedWriter bw = null;
        File fichierOxe = new File(ticketFilePath); // fichier original à traiter
        String newName = fichierOxe.getAbsoluteFile() + ".original";

        try { // accès aux fichiers
            // renommage du fichier d'origine avec l'extension ".original"
            if (new File(newName).exists() || !fichierOxe.renameTo(new File(newName)))
                throw new IOException("renommage impossible vers " + newName);
            fis = new FileInputStream(newName); // flux en lecture vers le fichier original renommé
            // InputStreamReader et BufferedReader : utilisés pour accélérer la lecture
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            // The output file uses the original name. FileWriter writes with the platform charset,
            // while the input is read as UTF-8.
            bw = new BufferedWriter(new FileWriter(ticketFilePath)); // préparation du flux de sortie
            String ligne = "";
            lineNumber = 0;
            StringBuilder buffer = null;
            record = null;
            while ((ligne = br.readLine()) != null)
            {
                lineNumber++;
                // Appending the separator (less its regex escapes) and "#" adds one trailing column
                // so that String.split keeps empty fields at the end of the line; without it, a line
                // ending in empty columns would split into fewer values and fail the column count
                // check. hasExpectedColumns therefore compares the header size with length - 1.
                ligne = ligne + separator.replace("\\", "") + "#";
                // The separator is used as a regular expression by split, so a configured
                // separator holding regex metacharacters such as "|" or "." must be escaped in the
                // configuration.
                String[] ligneValeurs = ligne.split(separator);
                if (!hasExpectedColumns(ligneValeurs)) {
                    Logger.createJournalAlerte(JournalUtil.getInfo("LOG_AUDIOCODES_EN_TETE_TAILLE_ERREUR",
                        (ligneValeurs.length - 1), headerIndex.size(), fichierOxe, lineNumber),
                        "MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_MP");
                    // A line whose column count does not match the header, including a header line
                    // with a different count, is logged and skipped without stopping the file.
                    continue;
                }
                String legId = getValue("LegId", ligneValeurs);
                if (legId != null && newTicketLegId.equals(legId.trim())) {
                    clearRecord();
                    writeRecord(ligneValeurs, bw);
                }
            }
        } catch (Exception e) {
            erreur = true;
            e.printStackTrace();
            Logger.createJournalErreur(JournalUtil.getInfo("LOG_189", newName),
                "MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_MP", e);
        } finally {
            try {
                if (br != null) br.close();
                if (isr != null) isr.close();
                if (fis != null) fis.close();
                if (bw != null) {
                    bw.flush();
                    bw.close();
                }
            } catch (IOException e) {
                erreur = true;
                e.printStackTrace();
                Logger.createJournalErreur(JournalUtil.getInfo("LOG_190", newName),
                    "MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_MP", e);
            }
            // En cas d'erreur, le fichier brut reprend son nom d'origine
            if (erreur && bw != null) {
                fichierOxe.delete();
                new File(newName).renameTo(fichierOxe);
            }
            // The .original file is deleted or archived only when reading, writing and closing all
            // succeeded; after an error the raw file is put back under its own name.
            if (!erreur) {
                if (saveTicket != 1) {
                    File fichierOriginal = new File(newName);
                    fichierOriginal.delete();
                } else {
                    File fichierOriginal = new File(newName);
                    // Archives go to appDir/source<id>/sauvegarde, with one file per day named
                    // from the date and the source. The original is appended to it, then deleted
                    // even when the append fails.
                    String repSave = appDir + File.separator + "source" + sourceacq.getSourceacq() + File.separator + "sauvegarde";
                    File fichierRepSave = new File(repSave);
                    if (!fichierRepSave.exists()) fichierRepSave.mkdirs();
                    Date now = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String concaTicketsNom = TeleCollectUtil.buildFileName(sourceacq);
                    File fichierConcatener = new File(repSave + File.separator + sdf.format(now) +
                        "_" + concaTicketsNom);
                    boolean erreurConcatenation =
                        TeleCollectUtil.copyFile(fichierOriginal, fichierConcatener, true, false);
                    if (erreurConcatenation)
                        Logger.createJournalAlerte(JournalUtil.getInfo("LOG_191", ticketType), "MSG_ID_TICKET_SPECIFIQUE_AUDIOCODES_MP");
                    fichierOriginal.delete();
                }
            }
        }
        
        return erreur;
    }
    
    // la ligne lue se termine par la colonne ajoutée ",#"
    private boolean hasExpectedColumns(String[] valeurs) {
        // Example: a header of 6 names and a line "a,b,c,d,e,f" becomes "a,b,c,d,e,f,#", which
        // splits into 7 values, and 7 - 1 = 6 matches.
        if (headerIndex.size() == (valeurs.length - 1)) return true;
        return false;
    }
    
    private String getValue(String field, String[] valeurs) {
        String valeur = "";
        if (headerIndex.containsKey(field)) {
            int posChamp = headerIndex.get(field);
            valeur = valeurs[posChamp];
            if (valeur != null) valeur = valeur.trim();
        }
        return valeur;
    }
    
    /**
     * Chargement des paramètres de formats depuis une ligne de définition de champs
     * (groupes de 4 valeurs : champ, début, fin, alignement)
     * @param ligne
     */
    private void parseFormat(String ligne)
    {
        // The first character of the line is skipped. The rest is read as groups of four values,
        // and a group that is cut short throws ArrayIndexOutOfBoundsException, which this catch
        // does not handle.
        try {
            fieldDefs = new HashMap<String, PositionChamp>();
            String[] defChamps = ligne.substring(1).split(",");
            for (int i = 0; i < defChamps.length; i+=4) {
                String champ = defChamps[i];
                int posStart = Integer.parseInt(defChamps[i + 1]);
                int posEnd = Integer.parseInt(defChamps[i + 2]);
                String align = defChamps[i + 3];
                fieldDefs.put(champ, new PositionChamp(posStart, posEnd,
                    align.length() > 0 ? align.charAt(0) : '?'));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            fieldDefs = null;
        }
    }
    
    public void printRecord()
    {
        if (record != null) System.out.println("ticket="+String.valueOf(record));
    }
        
    /**
     * Normalise le numéro de telephone en entrée lorsque l'option E164 est active :
     * le préfixe +33 est remplacé par 0, tout autre préfixe + par 00.
     * @param numero Numéro de téléphone à normaliser
     * @return numéro de téléphone normalisé
     */
    private String normalizeNumber(String numero)
    {
        if (e164) {
            // Example: "+33123456789" becomes "0123456789", and "+4412345" becomes "004412345".
            // Numbers without "+" are left unchanged.
            if (numero.startsWith("+33")) {
                numero = numero.replaceFirst("\\+33", "0");
            } else if (numero.startsWith("+")) {
                numero = numero.replaceFirst("\\+", "00");
            }
        }
        return numero;
    }
    
    /**
     * Indique si le numéro donné est un numéro interne (présent dans les plages de postes de la source)
     * @param num Numéro de téléphone à tester
     * @return null si le numéro est vide, false s'il est trop long ou mal formé,
     * sinon sa présence dans les plages de postes
     */
    private Boolean validatePhoneNumber(String num) {
        Pattern pat = Pattern.compile("[0-9]+");
        // The matcher is created before the null test. A null number therefore throws
        // NullPointerException from Pattern.matcher here, not null, so the null branch only
        // catches empty or blank strings.
        Matcher mat = pat.matcher(num);
        
        if (num != null && !num.trim().isEmpty()) {
            if (e164) {
                // In E164 mode the numbers have already been normalized, so a national number can
                // have 10 digits including the leading 0. Without E164, internal numbers are
                // limited to 9 digits and may not start with 0.
                if (num.length() > 10) return false; // si le numéro est trop long
                else if (!mat.matches()) return false; // si le numéro contient des caractères non numériques
            } else {
                if (num.length() > 9) return false; // si le numéro est trop long
                else if (!mat.matches()) return false; // si le numéro contient des caractères non numériques
                else if (num.charAt(0) == '0') return false; // si le numéro commence par un 0
            }
        } else {
            return null;
        }
        // recherche du numéro dans les plages de postes de la source
        return isPlagepostePresent(num);
    }
    
    private boolean isPlagepostePresent(String nb)
    {
        // The number is parsed as int. Leading zeros are lost, and a value beyond int range
        // cannot be in the ranges of posts.
        long valeur = Long.parseLong(nb);
        if (valeur > Integer.MAX_VALUE) return false;
        return plageposteService.isPlagepostePresent((int) valeur, sourceacq.getSourceacq());
    }
}
