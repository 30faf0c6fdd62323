package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.connexion.protocole.ConnexionFactory;
import com.torvavel.vtp.metier.connexion.protocole.IProtocoleConnexion;
import com.torvavel.vtp.metier.service.IAnnuaireExService;
import com.torvavel.vtp.metier.service.IAnnuaireInService;
import com.torvavel.vtp.metier.service.IAnnuaireService;
import com.torvavel.vtp.metier.service.IEtatsourcesService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ILdapService;
import com.torvavel.vtp.metier.service.IParaiService;
import com.torvavel.vtp.metier.stats.service.IPurgeService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Directory import service: copies files from each acquisition source, applies pending purges,
 * then runs internal and external imports for each Parai.
 */
public class AnnuaireService implements IAnnuaireService {
    
    private IAnnuaireExService annuaireExService;
    
    private IAnnuaireInService annuaireInService;
    
    private IJournalService journalService;
    
    private IGeneralService generalService;
    
    private IParaiService paraiService;
    
    private ILdapService ldapService;
    
    private IPurgeService purgeService;
    
    private IEtatsourcesService etatsourcesService;
    
    /**
     * Méthode exporter.
     * Export de l'annuaire.
     */
    @Override
    public void exporter() {
        
        // The internal export runs first, then the external one; the arguments 1 and 4 go to the
        // sub-services unchanged.
        annuaireInService.exporter(1);
        annuaireExService.exporter(4);
        
    }
    
    /**
     * Méthode importer.
     * Import d'un ou des annuaires.
     */
    @Override
    public void importer(Integer paraiId) {
        
        // Récupération de la racine de l'appli
        String cheminAppli = generalService.getGeneral().getCheminApplication();
        // Stays null when the root path is null; the test below checks both before using it.
        File repAppli = null;
        if (cheminAppli != null) {
            repAppli = new File(cheminAppli);    
        }
        
        if (cheminAppli != null && repAppli != null && repAppli.exists()) {
            // The import directory is created when missing and this is journaled, but processing
            // continues: the later file lookups then just find nothing.
            File repImport = new File(cheminAppli + File.separator + "import" + File.separator);
            if (!repImport.exists()) {
                repImport.mkdir();
                String msg = JournalUtil.getInfo("LOG_1062", repImport.getAbsolutePath());
                String msgId = "MSG_ID_REP_IMPORT_INEXISTANT";
                journalService.creerJournal(msg, msgId, "4", Integer.valueOf(4));
            }
            
            // Liste des paraixmd à gérer 
            List<Parai> parais = null;                
            // -1 means every Parai; any other id imports only that one. An unknown id may put a
            // null element in the list.
            if (paraiId.intValue() == -1) {
                parais = paraiService.getParai();
            } else {
                parais = new ArrayList<Parai>();
                Parai parai = paraiService.getParaiParId(paraiId);
                parais.add(parai);
            }

            /*
             * Initialisation des etatsource servant à l'IHM
             */
            for (Parai parai : parais) {
                // Without a connection protocol for this Parai, no files are copied and the source
                // state is left unchanged, but the purge and imports below still run.
                IProtocoleConnexion protocoleConnexion = ConnexionFactory.getProtocoleConnexionAnnuaire(parai, journalService, ldapService);
                if (protocoleConnexion != null) {
                    // The state goes to 1 before the copy. It moves to 3 only if the connection
                    // fails, and always ends at 0.
                    etatsourcesService.initEtatSourceAnnuaire(parai.getSourceacq().getSourceacq(), 1);
                    // Files are copied into the import directory before the lookup by
                    // getFichierImportAnnuaire, so newly fetched files are used in this same run.
                    protocoleConnexion.copierFichiersAnnuaire(repImport.getAbsolutePath());
                    
                    if (protocoleConnexion.isConnexionEnErreur()) {
                        etatsourcesService.initEtatSourceAnnuaire(parai.getSourceacq().getSourceacq(), 3);
                    }
                    // Reset to 0 even after an error, so state 3 is only visible while this loop
                    // is running.
                    etatsourcesService.initEtatSourceAnnuaire(parai.getSourceacq().getSourceacq(), 0);
                }
                
                // The purge comes before the imports, so the new directory replaces the old data.
                // The flag is reset only on the in-memory object; nothing here saves it.
                if (parai.getPurgeannuaire().intValue() > 0 ) {
                    purgeService.purgeTotale(parai.getSourceacq().getSourceacq());
                    parai.setPurgeannuaire(0);
                }
                
                // The file may be null when it is missing or the type has no file name. Null is
                // passed on to annuaireInService.importer as is.
                if (parai.getAnnuaireTypeInterne() != null) {
                    // Recherche du fichier à importer
                    // Le fichier à importer est localisé dans "import" du repertoire de l'application
                    // Le nom du fichier doit être constitué de la manière suivant:
                    // NomAnnuaire-MODELE-XXX (XXX est la sourceacq de l'annuaire selon Parai)
                    
                    File fichierAnnuaireInterne = getFichierImportAnnuaire(parai.getAnnuaireTypeInterne(), parai, cheminAppli);
                    // importerGSM uses the application root rather than the resolved file and runs
                    // even when no internal file was found.
                    annuaireInService.importer(fichierAnnuaireInterne, parai);
                    annuaireInService.importerGSM(parai, cheminAppli);
                }
                
                // The external import is independent of the internal one; a Parai can have both,
                // one, or neither.
                if (parai.getAnnuaireTypeExterne() != null) {
                    // Recherche du fichier à importer
                    // Le fichier à importer est localisé dans "import" du repertoire de l'application
                    // Le nom du fichier doit être constitué de la manière suivant:
                    // NomAnnuaire-MODELE-XXX (XXX est la sourceacq de l'annuaire selon Parai)
                    
                    File fichierAnnuaireExterne = getFichierImportAnnuaire(parai.getAnnuaireTypeExterne(), parai, cheminAppli);
                    annuaireExService.importer(fichierAnnuaireExterne, parai);
                }
                
                // The "frais" directory type is tested but has no processing.
                if (parai.getAnnuaireTypeFrais() != null) {
                                        
                }
                
            }
            
        } else {
            // Here the journal receives the key "LOG_1061" itself, not a message formatted with
            // JournalUtil.getInfo.
            journalService.creerJournal("LOG_1061", "MSG_ID_REP_APP_INEXISTANT", "4", Integer.valueOf(2));
            return;
        }
    }
    
    private File getFichierImportAnnuaire(Annuairetype annuaireType, Parai parai, String repAppli) {
        // Recherche du fichier à importer
        // Le fichier à importer est localisé dans "import" du repertoire de l'application
        // Le nom du fichier doit être constitué de la manière suivant:
        // NomAnnuaire-MODELE-XXX (XXX est la sourceacq de l'annuaire selon Parai)
        
        char carSep = File.separatorChar;
        
        // Recherche du nom
        String nomFichierAnnuaireType = annuaireType.getFichier();
        // Recherche du modele
        int modele = annuaireType.getModele();        
        // Recherche de la sourceacq du parai
        int sourceAcq = parai.getSourceacq().getSourceacq();
        String nouveauNom = null;
        
        // A null or blank name returns null without any journal entry.
        if (nomFichierAnnuaireType != null && !nomFichierAnnuaireType.trim().equals("")) {
            // Mise de la sourcacq sur 3 char
            int tailleMin = 3;
            // With min = max = 3, sourceacq 1234 becomes "234": the formatter keeps only the
            // low-order digits, so two sources can share a file name.
            int tailleMax = 3;

            // getInstance follows the default locale, so the digits depend on the JVM locale.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMinimumIntegerDigits(tailleMin);

            // Voir s'il faut en forcer le max (ne devrait pas arriver seulement
            // si la sourceacq > 999)
            nf.setMaximumIntegerDigits(tailleMax);

            // Interdit les "," en chiffres superieurs aux milliers.
            nf.setGroupingUsed(false);
            // A negative sourceacq keeps its minus sign, for example "-005".
            String sourceAcqFormatter = nf.format(sourceAcq);

            // Nouveau nom de fichier
            nouveauNom = nomFichierAnnuaireType + "-" + modele + "-" + sourceAcqFormatter + ".txt";
            // Recherche du fichier annuaire
            File fichierImport = new File(repAppli + carSep + "import" + carSep + nouveauNom);

            if (fichierImport.exists()) {
                return fichierImport;
            } else {
                String msg = JournalUtil.getInfo("LOG_1063", fichierImport.getAbsolutePath());
                String msgId = "MSG_ID_FIC_IMPORT_INEXISTANT";
                journalService.creerJournal(msg, msgId, "4", Integer.valueOf(2));
                return null;
            }
        } else {
            return null;
        }                     
    }
    
    
    /**
     * Same name rule as the other overload, but always uses the Parai's internal type; the fichier
     * parameter is ignored. A Parai without an internal type causes a NullPointerException.
     */
    private File getFichierImportAnnuaire(File fichier, String repAppli, Parai parai) {
        // Recherche du fichier à importer
        // Le fichier à importer est localisé dans "import" du repertoire de l'application
        // Le nom du fichier doit être constitué de la manière suivant:
        // NomAnnuaire-MODELE-XXX (XXX est la sourceacq de l'annuaire selon Parai)
        
        char carSep = File.separatorChar;
        
        // Recherche du nom
        String nomFichierAnnuaireType = parai.getAnnuaireTypeInterne().getFichier();
        // Recherche du modele
        int modele = parai.getAnnuaireTypeInterne().getModele();        
        // Recherche de la sourceacq du parai
        int sourceAcq = parai.getSourceacq().getSourceacq();
        String nouveauNom = null;
        
        if (nomFichierAnnuaireType != null && !nomFichierAnnuaireType.trim().equals("")) {
            // Mise de la sourcacq sur 3 char
            int tailleMin = 3;
            int tailleMax = 3;

            NumberFormat nf = NumberFormat.getInstance();
            nf.setMinimumIntegerDigits(tailleMin);

            // Voir s'il faut en forcer le max (ne devrait pas arriver seulement
            // si la sourceacq > 999)
            nf.setMaximumIntegerDigits(tailleMax);

            // Interdit les "," en chiffres superieurs aux milliers.
            nf.setGroupingUsed(false);
            String sourceAcqFormatter = nf.format(sourceAcq);

            // Nouveau nom de fichier
            nouveauNom = nomFichierAnnuaireType + "-" + modele + "-" + sourceAcqFormatter + ".txt";
            // Recherche du fichier annuaire interne
            File fichierImport = new File(repAppli + carSep + "import" + carSep + nouveauNom);

            if (fichierImport.exists()) {
                return fichierImport;
            } else {
                String msg = JournalUtil.getInfo("LOG_1063", fichierImport.getAbsolutePath());
                String msgId = "MSG_ID_FIC_IMPORT_INEXISTANT";
                journalService.creerJournal(msg, msgId, "4", Integer.valueOf(2));
                return null;
            }
        } else {
            return null;
        }                     
    }
    
    public IJournalService getJournalService() {
        return journalService;
    }
    public void setJournalService(IJournalService journalService) {
        this.journalService = journalService;
    }
    public IGeneralService getGeneralService() {
        return generalService;
    }
    public void setGeneralService(IGeneralService generalService) {
        this.generalService = generalService;
    }
    public IParaiService getParaiService() {
        return paraiService;
    }
    public void setParaiService(IParaiService paraiService) {
        this.paraiService = paraiService;
    }
    public ILdapService getLdapService() {
        return ldapService;
    }
    public void setLdapService(ILdapService ldapService) {
        this.ldapService = ldapService;
    }
    public IPurgeService getPurgeService() {
        return purgeService;
    }
    public void setPurgeService(IPurgeService purgeService) {
        this.purgeService = purgeService;
    }
    public IAnnuaireExService getAnnuaireExService() {
        return annuaireExService;
    }
    public void setAnnuaireExService(IAnnuaireExService annuaireExService) {
        this.annuaireExService = annuaireExService;
    }
    public IAnnuaireInService getAnnuaireInService() {
        return annuaireInService;
    }
    public void setAnnuaireInService(IAnnuaireInService annuaireInService) {
        this.annuaireInService = annuaireInService;
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.torvavel.vtp.metier.service.IAnnuaireService#importerAnnuaireEx()
     */
    @Override
    public void importerAnnuaireEx() {
        // Uses Parai id 0 and a fixed Windows target path, not the application's import directory.
        Parai parai = paraiService.getParaiParId(0);
        IProtocoleConnexion protocoleConnexion = ConnexionFactory.getProtocoleConnexionAnnuaire(parai, journalService, ldapService);
        if (protocoleConnexion != null) {
            protocoleConnexion.copierFichiersAnnuaire("c:\\TEST\\import\\");
        }
    }
    public IEtatsourcesService getEtatsourcesService() {
        return etatsourcesService;
    }
    public void setEtatsourcesService(IEtatsourcesService etatsourcesService) {
        this.etatsourcesService = etatsourcesService;
    }

}
