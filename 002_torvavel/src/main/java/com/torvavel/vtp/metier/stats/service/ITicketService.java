package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.Parfaisceau;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.service.IOperateursService;
import com.torvavel.vtp.metier.stats.AbonnesTicket;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Formattype;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.TicketAbonne;
import com.torvavel.vtp.metier.stats.TicketExabonnes;
import com.torvavel.vtp.metier.stats.TicketLightTB;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Ticket access and aggregation contract. Most queries come in a full form and a ParBlock form
 * taking an offset and a maximum, so large periods can be read in pages instead of being loaded at
 * once.
 */
public interface ITicketService {

	/**
	 * Permet de répartir les tickets non abonnés par niveau donné.
	 * 
	 * @param abonnesId
	 * @param niveau
	 * @param periode
	 * @param rechercheSql
	 * @return
	 */
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParNiveauNew(
			Integer abonnesId, String niveau, Periode periode,
			RechercheSQL rechercheSql);

	/**
	 * Permet de répartir les tickets non abonnés par domaine.
	 * 
	 * @param abonnesId
	 * @param idDomaine
	 * @param periode
	 * @param rechercheSql
	 * @param atelier
	 * @return
	 */
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParDomaine(
			Integer abonnesId, Integer idDomaine, Periode periode,
			RechercheSQL rechercheSql, Atelier atelier);

	/**
	 * Permet de construire le repartition ticket par niveau donné
	 * @param idAbonnes
	 * @param niveau
	 * @param periode
	 * @param rechercheSql
	 * @param classe
	 * @param atelier
	 * @return
	 */
	List getTicketExabonnesParTypeAppelEtParNiveau(Integer idAbonnes,
			String niveau, Periode periode, RechercheSQL rechercheSql,
			Class classe, Atelier atelier);

	/**
	 * Permet de récupérer l'ensemble des tickets non abonnés.
	 * 
	 * @return
	 */
	public List<TicketExabonnes> getTicketExabonnes();

	/**
	 * Permet de récupérer un ticket par son identifiant précisé en paramètre.
	 * 
	 * @param id
	 *            Identifiant du ticket voulu.
	 * @return
	 */
	public Ticket getTicketParId(Integer id);

	/**
	 * Permet de stocker un ticket en base.
	 * 
	 * @param exTicket
	 */
	public void saveTicket(Ticket exTicket);

	/**
	 * Permet d'obtenir le nombre de ticket présent en base.
	 * 
	 * @return
	 */
	public long getNombreTicketEnBase();

	/**
	 * Permet d'obtenir le plus vieux ticket présent en base.
	 * 
	 * @return
	 */
	public Ticket getPlusVieuxTicket();

	/**
	 * Permet d'avoir la date du premier ticket élaboré.
	 * 
	 * @return
	 */
	public Timestamp getDatePlusVieuxTicket();

	/**
	 * Permet d'avoir la date du plus jeune ticket élaboré.
	 * 
	 * @return
	 */
	public Timestamp getDatePlusJeuneTicket();

	/**
	 * Permet de supprimer les tickets antérieur à la date donnée en paramètre du
	 * type java.sql.Date.
	 * 
	 * @param dateCible
	 *            Date à laquelle doit être appliquée la suppression des tickets
	 *            antérieurs.
	 */
	public int deleteJoursTicket(java.sql.Date dateCible);

	/**
	 * Permet d'obtenir le plus recent ticket présent en base.
	 * 
	 * @return
	 */
	public Ticket getPlusRecentTicket();

	/**
	 * Permet de supprimer le plus vieux ticket pour l'ajouter en cas de FIFO.
	 * 
	 * @return Retour la date du plus vieux ticket supprimé.
	 */
	public Timestamp saveFifoTicket(Ticket ticket, int debut, int max);

	/**
	 * Fournir l'ensemble des tickets abonnées.
	 * 
	 * @return
	 */
	public List<TicketAbonne> getTicketAbonnes();

	/**
	 * Permet de générer des sauvegardes utilisateurs.
	 * 
	 * @param repertoire
	 *            Répertoire de destination.
	 * @param idSite
	 *            Site concerné.
	 */
	void saveBackupSql(String repertoire, Integer idSite);

	/**
	 * Counts tickets still waiting to be processed, the same set that getTicketNonTraite returns
	 * as a list.
	 */
	long getNombreTicketNonTraite();

	/**
	 * Permet d'extraire le nombre d'appels par ID et par site.
	 * 
	 * @return
	 */
	public List<AbonnesTicket> getAbonnesTickets();

	/**
	 * Permet d'extraire la répartition des tickets à partir de modèle de
	 * répartition donné. Tant les tickets abonnés et les tickets non abonnés
	 * peuvent faire objet d'une extraction.
	 * 
	 * @param id
	 *            Identifiant de modèle de répqrtition.
	 * @param posteSource
	 *            Numéro visé.
	 * @param periode
	 *            Période minimale à prendre en compte.
	 * @param rechercheSql
	 *            Connexion à la base de données.
	 * @param classe
	 *            Classe du traitement à atteindre TicketAbonne ou TicketExabonne
	 * @param atelier
	 *            Object administrative pour la somme des formules.
	 * @param avecDetail
	 *            Booleen qui désigne si oui on prend en compte l'ensemble des
	 *            tickets ou s'il faudrait proposeret ne pas proposer la totalité
	 *            des tickets qui se répandent suivant l'abonne digere.
	 * @param avecTotal
	 *            Booleen qui cible que nous souhaitons que le cumul concerne que
	 *            le sortant pour des besoins des limites.
	 * @param avecEntrant
	 *            Booleen qui cible que notre préférence pour l'entrant nous somme
	 *            dans l'entrant par défaut sortant tandis que ca ne prendra en
	 *            compte que l'entrant en valeur Vraie.
	 * @param avecSortant
	 *            Booleen qui cible que notre préférence pour La somme des deux
	 *            entrant réel et interne.
	 * 
	 * @return
	 */
	List getTicketAbonnesParTypeAppelEtParNiveau(Integer id, String posteSource,
			Periode periode, RechercheSQL rechercheSql, Class classe, Atelier atelier,
			boolean avecDetail, boolean avecTotal, boolean avecEntrant, boolean avecSortant);

	/**
	 * Permet de produire un accumulateur des tickets suivant les paramètres
	 * donnés.
	 * 
	 * @param idAtel
	 *            Identifiant de modèle de répartition à mettre à jour.
	 * @param idAbonnes
	 * @param domaine
	 *            Domaine à concerner.
	 * @param periode
	 *            Période à concerner.
	 * @param amont
	 * @param rechercheSQL
	 *            Connexion etc...
	 * @param prog
	 * @param atelier
	 *            Atelier à concerner.
	 * @param numSite
	 *            Site à prendre en compte s'il est définie
	 * @param date
	 * @param niveauDomaine
	 *            Valeur à ne pas prendre en compte pour son modèle de répartition
	 * @return Une liste des abonnés définie par leur postes distant.
	 */
	List<AbonnesCumul> getCumulParRepartition(Integer idAtel, Integer idAbonnes,
			String domaine, Periode periode, boolean amont, RechercheSQL rechercheSQL,
			Integer prog, Atelier atelier, Integer numSite, String[] date, Hierarchique niveauDomaine);

	/**
	 * Permet de construire la répartition par domaine. Une filtre est mis en place
	 * par le biais de @param atelier pour ne retenir que les ids des @param
	 * domaine associé audit atelier.
	 * 
	 * @param idAbonnes
	 * @param idDomaine
	 * @param periode
	 * @param rechercheSql
	 * @param atelier
	 * @param avecDetail
	 *            Il ne faut prendre en compte que les destines et non les intra
	 *            site
	 * @return
	 */
	List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaine(Integer idAbonnes,
			Integer idDomaine, Periode periode, RechercheSQL rechercheSql, Atelier atelier,
			boolean avecDetail, boolean avecTotal, boolean avecEntrant, boolean avecSortant);

	/**
	 * Permet d'elaborer la construction du cumul des tickets par domaine.
	 * 
	 * @param id
	 * @param idSite
	 * @param domaine
	 * @param periode
	 * @param avecDetail
	 * @param rechercheSQL
	 * @param idDomaine
	 * @param atelier
	 * @param date
	 * @param niveau
	 * @return
	 */
	String constructionRequete(Integer id, Integer idSite,
			String domaine, Periode periode, boolean avecDetail, RechercheSQL rechercheSQL,
			Integer idDomaine, Atelier atelier, String[] date, Hierarchique niveau);

	/**
	 * Permet d'elaborer la construction du cumul des tickets externes.
	 * 
	 * @param id
	 * @param domaine
	 * @param periode
	 * @param avecDetail
	 * @param rechercheSQL
	 * @param idDomaine
	 * @param atelier
	 * @param date
	 * @param niveau
	 * @return
	 */
	String constructionRequeteExterne(Integer id,
			String domaine, Periode periode, boolean avecDetail,
			RechercheSQL rechercheSQL, Integer idDomaine,
			Atelier atelier, String[] date, Hierarchique niveau);

	/**
	 * Permet d'extraire la répartition des tickets à partir de modèle de
	 * répartition donné. Tant les tickets abonnés et les tickets non abonnés
	 * peuvent faire objet d'une extraction.
	 * 
	 * @param id
	 *            Identifiant de modèle de toutation etc...
	 * @param posteSource
	 *            Numéro visé.
	 * @param periode
	 *            Période minimale à prendre en compte.
	 * @param rechercheSql
	 *            Connexion à la base de données.
	 * @param avecDetail
	 *            Booleen qui désigne si oui on prend en compte l'ensemble des
	 *            tickets ou s'il faudrait proposeret ne pas proposer la totalité
	 *            des tickets qui se répandent suivant l'abonne digere.
	 * 
	 * @return
	 */
	List<TicketAbonne> getTicketAbonnesParTypeAppelEtParNiveauNew(
			Integer id, String posteSource, Periode periode,
			RechercheSQL rechercheSql, boolean avecDetail, boolean avecTotal, boolean avecEntrant);

	/**
	 * Permet de construire une condition SQL basé sur deux type de recherches.
	 * Une recherche non détaillée est mise en place par défaut mais si on active
	 * l'attribut le système fonctionne en mode détaillé.
	 * 
	 * @param posteSource
	 *            Poste source en cause
	 * @param avecDetail
	 *            Caractère sous forme booléen indiquant un mode de recherche.
	 * @return
	 */
	String getConditionIdNiv(String posteSource, boolean avecDetail);

	/**
	 * Permet de construire une suppression du tickets sur période donnée et site
	 * donné.
	 * 
	 * @param dateDebut
	 * @param dateFin
	 * @param idSite
	 * @param avecTicketbrut
	 *            Valeur de vérité pour considérer les ticketbrut.
	 * @return
	 */
	Integer deleteTicket(Date dateDebut, Date dateFin, Integer idSite,
			boolean avecTicketbrut);

	/**
	 * Permet de fournir l'ensemble des tickets associé à un abonné donné.
	 * 
	 * @param abonnesId
	 *            Abonné auquel on désire associer
	 * @return
	 */
	List<Ticket> getTicketParAbonnesId(Integer abonnesId);

	/**
	 * Permet de dire si nous avons des tickets associé à un abonné donné.
	 * 
	 * @param abonnesId
	 *            Abonné auquel on désire associer
	 * @return
	 */
	boolean getEstPresentTicketPourAbonnesId(Integer abonnesId);

	/**
	 * Permet de fournir le plus vieux ticket associé à un abonné donné.
	 * 
	 * @param abonnesId
	 *            Abonné auquel on désire associer
	 * @return
	 */
	Ticket getPlusVieuxTicketParAbonnesId(Integer abonnesId);

	/**
	 * Permet de fournir l'ensemble des tickets associé à un abonné donné.
	 * 
	 * @param abonnesId
	 *            Abonné auquel on désire associer
	 * @param abonnesDateTicket
	 * @return
	 */
	List<Ticket> getTicketParAbonnesIdEtDateTicket(Integer abonnesId,
			Date abonnesDateTicket);

	/**
	 * Permet de mettre à jour les abonnesId.
	 * 
	 * @param oldAbonnesId
	 *            ancien abonnesId à remplacer dans l'idAbonnes de manière
	 *            exhaustive
	 * @param nexAbonnesId
	 *            nouveau abonnesId.
	 * @param abonnesDateTicket
	 * @return
	 */
	Integer mergeTicketParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(
			Integer oldAbonnesId, Integer nexAbonnesId, Date abonnesDateTicket);

	/**
	 * Permet de fournir le ticket brut associé à un ticket donné.
	 * 
	 * @param ticketId
	 * @return
	 */
	public Ticketbrut getTicketBrutParIdTicket(Integer ticketId);

	/**
	 * Permet de supprimer un ticket donné en fonction de son identifiant.
	 * 
	 * @param ticketId
	 *            Ticket à supprimer.
	 */
	public void supprimerTicketParId(Integer ticketId);

	/**
	 * Permet de récupérer l'ensemble des tickets non traités.
	 * 
	 * @return
	 */
	public List<Ticket> getTicketNonTraite();

	/**
	 * Permet de fournir les données performantes pour la page des graphiques
	 * Flots. Cette méthode permet de retrouver par abonnée directement le nombre
	 * définitif d'appels entrants et sortant.
	 * 
	 * @param abonnesId
	 *            Identifiant de l'abonnée.
	 * @param posteSource
	 *            Le poste source en question.
	 * @param periode
	 *            Période à prendre en compte.
	 * @param atelier
	 *            Définition des codes analytiques à intégrer pour le calcul du
	 *            faisceau.
	 * @param parfaisceaux
	 *            Récupérer les parfaisceaux associés
	 * 
	 * @return
	 */
	public List<TicketAbonne> getTicketParEntrantSortantParPeriodeSource(
			Integer abonnesId, String posteSource, Periode periode, Atelier atelier,
			List<Parfaisceau> parfaisceaux);

	/**
	 * Permet de fournir par bloc les tickets entrants et sortants d'un abonné sur
	 * une période donnée.
	 * 
	 * @param abonnesId
	 * @param posteSource
	 * @param periode
	 * @param atelier
	 * @param parfaisceaux
	 * @param debut
	 * @param max
	 * @param idSite
	 * @return
	 */
	public List<Ticket> getTicketParEntrantSortantParPeriodeSourceParBlock(
			Integer abonnesId, String posteSource, Periode periode, Atelier atelier,
			List<Parfaisceau> parfaisceaux, Integer debut, int max, int idSite);

	/**
	 * Permet de fournir les tickets d'une période donnée.
	 * 
	 * @param debut
	 *            Date début.
	 * @param fin
	 *            Date fin.
	 * 
	 * @return
	 */
	public List<Ticket> getTicketParPeriode(Date debut, Date fin);

	/**
	 * Permet de fournir l'ensemble des ticket relatifs à une période sous un bloc
	 * donnée.
	 * 
	 * @param debut
	 * @param fin
	 * @param debutSql
	 * @param maxSql
	 * @return
	 */
	public List<Ticket> getTicketParPeriodeParBlock(Timestamp debut, Timestamp fin,
			int debutSql, int maxSql);

	/**
	 * Permet de récupérer le nombre de tickets susceptible d'être simulé pour la
	 * page des résultats dans le cadre des formules financière
	 * 
	 * @param debut
	 *            Période mini
	 * @param fin
	 *            Période Maxi.
	 * @return
	 */
	public long getNombreTicketPourSimulation(Timestamp debut,
			Timestamp fin);

	/**
	 * Permet de fournir par bloc les tickets d'une période et de numéros donnés.
	 * 
	 * @param periode
	 *            Période de la recherche
	 * @param idSite
	 *            Identifiant du site
	 * @param idDomaine
	 *            Identifiant du domaine
	 * @param numeroAppeleAdebuter
	 * @param numeroAppeleAterminer
	 * @param debutSQL
	 *            Ticket minimum
	 * @param maxSQL
	 *            Elément maximum
	 * @param atelier
	 * @param avecTtc
	 *            faut il recalculs les montants ttc ?
	 * 
	 * @return
	 */
	public List<Ticket> getTicketParPeriodeNumsiteesParBlock(final Periode periode,
			final Integer idSite, final Integer idDomaine, final String numeroAppeleAdebuter,
			final String numeroAppeleAterminer, final int debutSQL, final int maxSQL,
			final Atelier atelier, final boolean avecTtc);

	/**
	 * Permet de fournir le cout minute du chargement sur un poste téléphonique
	 * donnée.
	 * 
	 * @param posteSource
	 * @param dateReference
	 * @param idSite
	 * @return
	 */
	public double getCoutParPosteDerniereHeure(String posteSource,
			final Date dateReference, Integer idSite);

	/**
	 * Permet de récupérer par bloc les tickets associés à un modèle de
	 * répartition donné.
	 * 
	 * @param id
	 * @param posteSource
	 * @param periode
	 * @param rechercheSql
	 * @param classe
	 * @param atelier
	 * @param debut
	 * @param max
	 * @return
	 */
	public List getTicketAbonnesParTypeAppelEtParNiveauParBlock(Integer id,
			String posteSource, Periode periode, RechercheSQL rechercheSql, Class classe,
			Atelier atelier, boolean avecDetail, boolean avecTotal, boolean avecEntrant, boolean avecSortant,
			int debut, int max);

	/**
	 * Permet de fournir l'ensemble des ticket relatifs à un domaiine pour un
	 * abonnée donné.
	 * 
	 * @param idAbonnes
	 * @param idDomaine
	 * @param periode
	 * @param rechercheSql
	 * @param atelier
	 * @param avecDetail
	 * @param avecTotal
	 * @param avecEntrant
	 * @param avecSortant
	 * @param debut
	 * @param max
	 * @return
	 */
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaineParBlock(
			Integer idAbonnes, Integer idDomaine, Periode periode,
			RechercheSQL rechercheSql, Atelier atelier, boolean avecDetail, boolean avecTotal,
			boolean avecEntrant, boolean avecSortant, int debut, int max);

	/**
	 * Paged raw-List variant of getTicketExabonnesParTypeAppelEtParNiveau. Its element type
	 * follows classe.
	 */
	public List getTicketExabonnesParTypeAppelEtParNiveauParBlock(
			Integer idAbonnes, String niveau, Periode periode,
			RechercheSQL rechercheSql, Class classe, Atelier atelier,
			int debutSQL, int maxSQL);

	/**
	 * Permet de récupérer par bloc les tickets non abonnés relatifs à un domaine
	 * donné
	 * 
	 * @param idAbonnes
	 * @param idDomaine
	 * @param periode
	 * @param rechercheSql
	 * @param atelier
	 * @param debutSQL
	 * @param maxSQL
	 * @return
	 */
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParDomaineParBlock(
			Integer idAbonnes, Integer idDomaine, Periode periode,
			RechercheSQL rechercheSql, Atelier atelier,
			int debutSQL, int maxSQL);

	/**
	 * Hands back a live JDBC ResultSet, so the caller owns it and must close it and its statement.
	 */
	ResultSet getRepartitionParCodeIsoInternational(Periode periode,
			String idRegion);

	/**
	 * Returns nothing, so its JSON output for the map has to reach the caller through the objects
	 * passed in.
	 */
	void construitJsonPourMap(IOperateursService operateursService, General general, Periode periode,
			String numeroAppele, Integer idAtelier, String idRegion,
			String recherche, String idOperateur, boolean periodeCourte,
			String type, ResourceBundle locale);

	/**
	 * Paged tickets limited to one acquisition source.
	 */
	List<Ticket> getTicketParPeriodeParSourceParBlock(Timestamp debut,
			Timestamp fin, Sourceacq sourceacq, int debutSQL, int maxSQL);

	String getRepartitionParSousNiveau(String numeroAppele);

	List<TicketLightTB> getTicketLightParEntrantSortantParPeriodeSourceParBlock(
			Integer idAbonnes, String posteSource, Periode periode,
			Atelier atelier, List<Parfaisceau> parfaisceaux, Integer debut,
			int max, int idSite);

	/**
	 * The extern flag picks between internal and external numbering for the light TB result.
	 */
	List<TicketLightTB> getTicketLightParPeriodeNumsiteesParBlock(Periode periode,
			Integer idAtel, Integer idDomaine, String deb, String fin,
			int debutSQL, int maxSQL, Atelier atelier, boolean extern);

	/**
	 * The Optimise variants add a Formattype to the parameters of the plain versions.
	 */
	List getTicketAbonnesParTypeAppelEtParNiveauOptimise(Integer idAbonnes,
			String niveau, Periode periode, RechercheSQL rechercheSql, Class classe,
			Atelier atelier, boolean avecDetail, boolean avecTotal, boolean avecEntrant,
			boolean avecSortant, Formattype formattype);

	List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaineOptimise(Integer idAbonnes,
			Integer idDomaine, Periode periode, RechercheSQL rechercheSql,
			Atelier atelier, boolean avecDetail, boolean avecTotal, boolean avecEntrant,
			boolean avecSortant, Formattype formattype);
}
