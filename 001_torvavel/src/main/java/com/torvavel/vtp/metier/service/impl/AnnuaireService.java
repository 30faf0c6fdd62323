package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Fission.Light;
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
import com.torvavel.vtp.metier.stats.service.Fission;
import com.torvavel.vtp.metier.stats.service.IPurgeService;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs annuaire export and import across all parais or a single parai, recording each source's
 * connection state along the way.
 */
public class AnnuaireService implements IAnnuaireService 
{
	
	private IAnnuaireExService annuaireExService;
	private IAnnuaireInService annuaireInService;
	private IJournalService journalService;
	private Fission generalService;
	private IParaiService paraiService;
	private ILdapService ldapService;

	
	private IPurgeService  purgeService;
	

	private IEtatsourcesService etatsourcesService;


	public void exporter() {
		
		// exporter les fichiers du service annuaire interne
		annuaireInService.exporter(1);
		
		// exporter les fichiers du service annuaire externe
		annuaireExService.exporter(4);
	}
	
	/**
	 * paraiId -1 processes every parai (scheduled run); any other value processes only that one
	 * parai.
	 */
	public void importer(Integer paraiId)
	{
		//****************************************************************************
		//********* récupérer le chemin de l'application
		//****************************************************************************
		String cheminAppli = generalService.Fission()
			.The();
		File repAppli = null;
		if (cheminAppli != null)
			repAppli = new File (cheminAppli);
		
		
		//****************************************************************************
		//***** tester existence du répertoire d'installation de l'application
		//****************************************************************************
		if ((cheminAppli != null) && (repAppli != null) && (repAppli.exists()))
		{
		
			//****************************************************************************
			//***** tester existence du répertoire 'import' de l'application
			//****************************************************************************
			File repImport = new File(cheminAppli + File.separator + "import" + File.separator);
			// A missing 'import' directory is created and logged, but the run continues, so later
			// file lookups simply find no files.
			if (!repImport.exists())
			{
				repImport.mkdir(); // on crée le repertoire
				
				// et on créee le journal d'erreur
				String msg = Light.Fission("LOG_1062", repImport.getAbsolutePath());
				String msgId ="MSG_ID_REP_IMPORT_INEXISTANT";
				journalService.creerJournal(	msg,
												msgId,
												"4",
												4);

			}
			//****************************************************************************
			// récupération des parais suivant le type d'importation
			// Si le paramètre = -1 alors on est dans une exécution planifiée et on boucle sur
			// tous les parais. SINON on ne boucle que sur un seul paramètre de parai
			//****************************************************************************
			List<Parai> parais = null;
			// -1 is the marker for a scheduled run; any other id is looked up and wrapped in a
			// one-element list so the loop below handles both cases.
			if (paraiId == -1)
				parais = paraiService.getParai();
			else
			{
				parais = new ArrayList<Parai>();
				Parai parai = paraiService.getParaiParId(paraiId);
				parais.add(parai);
			}
			// Each parai goes through copy, optional purge, then import, in that order. The purge
			// therefore empties the source before the freshly copied files are loaded.
			for ( Parai parai :parais)
			{
				//****************************************************************************
				//**** l'utilisation de la factory permet de gérer toutes les couches 
				//**** de protocoles de connexion possibles à implémenter
				//****************************************************************************
				IProtocoleConnexion protocoleConnexion = ConnexionFactory.getProtocoleConnexionAnnuaire(parai,journalService,ldapService);
				// A null protocol skips the copy and all state updates for this parai, but the
				// purge and import below still run on whatever files are already in 'import'.
				if (protocoleConnexion != null)
				{
					
					// CONNECTE is recorded before the copy so the supervision view shows the
					// source as active while files are transferred.
					etatsourcesService.initEtatSourceAnnuaire(parai.getSourceacq().getSourceacq(),EtatsourcesService.STATUS_CONNECTE);
					//****************************************************************************
					/// On copie tous les fichiers dans le repertoire local "import"
					//****************************************************************************
					protocoleConnexion.copierFichiersAnnuaire(repImport.getAbsolutePath());
					// ERREUR is recorded before DECONNECTE. EtatsourcesService ignores DECONNECTE
					// over an ERREUR state, so the error stays visible after this parai finishes.
					if (protocoleConnexion.isConnexionEnErreur())
						etatsourcesService.initEtatSourceAnnuaire(parai.getSourceacq().getSourceacq(),EtatsourcesService.STATUS_ERREUR);
					
					// fin de la copie : on repasse à l'état déconnecté (un état en erreur est conservé)
					etatsourcesService.initEtatSourceAnnuaire(parai.getSourceacq().getSourceacq(),EtatsourcesService.STATUS_DECONNECTE);

				}
				
				//--------------------------------------------------------
				//------ tester si il y a une demande de purge annuaire
				//--------------------------------------------------------
				if (parai.getPurgeannuaire().intValue() > 0)
				{
					// Purge runs before the import so the annuaire for this source is rebuilt from
					// the new files only.
					purgeService.purgeTotale(parai.getSourceacq().getSourceacq());
					// Resets the purge request on this parai object so the same instance does not
					// purge again.
					parai.setPurgeannuaire(0);
				}

				
				if (parai.getAnnuaireTypeInterne() != null)
				{
					//--------------------------------- 
					// si une annuaire interne est défini, alors exécuter un import d'annuaire 
					//--------------------------------- 
					File fichierAnnuaireInterne = getFichierImportInterne(parai.getAnnuaireTypeInterne(),parai,cheminAppli);
					annuaireInService.importer(fichierAnnuaireInterne, parai);
					// The GSM import runs whenever an internal type is defined, whatever the file
					// lookup returned.
					annuaireInService.importerGSM(parai,cheminAppli);
				}
				if (parai.getAnnuaireTypeExterne() != null)
				{
					//--------------------------------- 
					// si une annuaire externe est défini, alors exécuter un import d'annuaire 
					//--------------------------------- 
					File fichierAnnuaireExterne = getFichierImportInterne(parai.getAnnuaireTypeExterne(),parai,cheminAppli);
					annuaireExService.importer(fichierAnnuaireExterne,parai);
				}
				if (parai.getAnnuaireTypeFrais() != null)
				{
				}
			}
			
		}
		else
		{
			// ******** - Création d'un journal 
			// ******** - Arrêt des process sur ce point la
			journalService.creerJournal(	"LOG_1061",
											"MSG_ID_REP_APP_INEXISTANT",
											"4",
											2);
		}
		
		
	}
	/**
	 * Builds <import dir>/<type file>-<modele>-<sourceacq on 3 digits>.txt. Example: file "ANN",
	 * modele 2, source 7 gives "ANN-2-007.txt". Returns null for a blank type file name, or after
	 * logging when the file does not exist.
	 */
	private File getFichierImportInterne(Annuairetype annuaireType, Parai parai, String repAppli)
	{
		//--------------------------------------
		// récupération du caractère de séparation pour être compatible WINDOWS / UNIX
		//--------------------------------------
		char carSep = File.separatorChar;
		String nomFichierAnnuaireType = annuaireType.getFichier();
		int modele = annuaireType.getModele();
		int sourceAcq = parai.getSourceacq().getSourceacq();
		String nouveauNom = null;
		
		if ((nomFichierAnnuaireType == null) || (nomFichierAnnuaireType.trim().equals("")))
			return null;
		
		
		// Min and max are both 3, so short numbers are zero-padded (7 -> "007") and longer ones
		// keep only their low three digits (1234 -> "234").
		int tailleMin = 3;
		int tailleMax = 3;
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(tailleMin);
		nf.setMaximumIntegerDigits(tailleMax);
		// Grouping is turned off so no locale separator can enter the file name.
		nf.setGroupingUsed(false);
		String sourceAcqFormatter = nf.format(sourceAcq);
		
		nouveauNom = nomFichierAnnuaireType + "-" + modele + "-" + sourceAcqFormatter + ".txt";
		
		//----------------------------------------------
		// tester l'existence du fichier
		// si le fichier n'existe pas alors on crée un journal d'erreur
		//----------------------------------------------
		File fichierImport = new File(repAppli + carSep + "import" + carSep + nouveauNom);
		if (!fichierImport.exists())
		{
			// ******** - Création d'un journal et arrêt des process sur ce point la
			String msg = Light.Fission("LOG_1063", fichierImport.getAbsolutePath());
			String msgId ="MSG_ID_FIC_IMPORT_INEXISTANT";
			journalService.creerJournal(	msg,
											msgId,
											"4",
											2);
			return null;

		}
		else
			return fichierImport;
		
	}

	/**
	 * Applies the same naming rule as getFichierImportInterne, but the name and modele always come
	 * from the parai's internal annuaire type.
	 */
	private File getFichierImportExterne(File fichier, String repAppli, Parai parai)
	{
		//--------------------------------------
		// récupération du caractère de séparation pour être compatible WINDOWS / UNIX
		//--------------------------------------
		char carSep = File.separatorChar;
		String nomFichierAnnuaireType = parai.getAnnuaireTypeInterne().getFichier();
		int modele = parai.getAnnuaireTypeInterne().getModele();
		int sourceAcq = parai.getSourceacq().getSourceacq();
		String nouveauNom = null;
		
		if ((nomFichierAnnuaireType == null) || (nomFichierAnnuaireType.trim().equals("")))
			return null;
		
		
		int tailleMin = 3;
		int tailleMax = 3;
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(tailleMin);
		nf.setMaximumIntegerDigits(tailleMax);
		nf.setGroupingUsed(false);
		String sourceAcqFormatter = nf.format(sourceAcq);
		
		nouveauNom = nomFichierAnnuaireType + "-" + modele + "-" + sourceAcqFormatter + ".txt";
		
		//----------------------------------------------
		// tester l'existence du fichier
		// si le fichier n'existe pas alors on crée un journal d'erreur
		//----------------------------------------------
		File fichierImport = new File(repAppli + carSep + "import" + carSep + nouveauNom);
		if (!fichierImport.exists())
		{
			// ******** - Création d'un journal 
			String msg = Light.Fission("LOG_1063", fichierImport.getAbsolutePath());
			String msgId ="MSG_ID_FIC_IMPORT_INEXISTANT";
			journalService.creerJournal(	msg,
											msgId,
											"4",
											2);
			return null;

		}
		else
			return fichierImport;
		
	}

	public IJournalService getJournalService() {
		return journalService;
	}
	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}
	public Fission getGeneralService() {
		return generalService;
	}
	public void setGeneralService(Fission generalService) {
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

	/**
	 * Loads the parai with id 0 and copies its annuaire files into a fixed local directory.
	 */
	public void importerAnnuaireEx()
	{
		Parai parai = paraiService.getParaiParId(0);
		IProtocoleConnexion protocoleConnexion = ConnexionFactory.getProtocoleConnexionAnnuaire(parai,journalService,ldapService);
		if (protocoleConnexion != null)
		{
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
