/*
 * Maps one queued wifi command row of vtp_room.autocommande, the table and id sequence that
 * Autocommandetv also maps. Constructors built from a Chambre copy the room name, id, poste,
 * subscriber id and wifi login, the acquisition source and a Parwifi reference, start at
 * CDE_EN_ATTENTE, then set commande from a Commandes code, either open or close from a boolean or
 * any code the caller picks. Callers move etatcommande with the status setters. Failures are
 * counted downward by etatCommandeEnEchec and checked against a limit of three by
 * isEtatcommandeEnEchecMax.
 */
package com.torvavel.vtp.metier.room;

import com.torvavel.vtp.metier.Parwifi;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_room", name = "autocommande")
public class Autocommandewifi implements Serializable {

	/**
	 * Same four status values as Autocommandetv; negative values, below all of them, serve as
	 * failure counts.
	 */
	public final static int CDE_EN_ATTENTE_DE_REPONSE = 3; // La commande a
	                                                    // été envoyé mais on
	                                                    // est en attente de
	                                                    // réponse par le
	                                                    // serveur.
	public final static int CDE_EN_ERREUR = 2; // La commande a été en
	                                       // erreur, il faut suprimmer
	                                       // l'unité IDU
	public final static int CDE_TERMINER = 1; // La commande est terminer
	public final static int CDE_EN_ATTENTE = 0; // La commande est en
	                                         // attente

	public static enum Commandes {
		/**
		 * Each constant holds the text stored in the commande column, returned by getValue().
		 */
		CDE_WIFI_OUVERT("WIFI OUV"), CDE_WIFI_FERMER("WIFI FER"), CDE_WIFI_AJOUTER_COMPTE("WIFI AJT"),
		CDE_WIFI_SUPPRIMER_COMPTE("WIFI SUP"), CDE_WIFI_MODIFER_COMPTE("WIFI MOD");

		private String cde = null;

		Commandes() {
		}

		Commandes(String cde) {
			this.cde = cde;
		}

		public String getValue() {
			return cde;
		}
	};

	private static final long serialVersionUID = 1L;

	/**
	 * Shares vtp_room.autocommande_compteur_seq with Autocommandetv, one value per insert.
	 */
	@Id
	@SequenceGenerator(name = "sequenceAutocommande", sequenceName = "vtp_room.autocommande_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAutocommande")
	private Integer compteur;
	private String commande;
	private String sda;
	@Column(name = "code")
	private String codeErreur;
	private Integer credit = 0;
	private String poste;
	private Integer nbreveil = 0;
	private Integer etatcommande = CDE_EN_ATTENTE;
	private Integer sourceacq;
	/**
	 * login is stored in libre1, the column Autocommandetv exposes as trid.
	 */
	@Column(name = "libre1")
	private String login;
	private String chambre;
	private Timestamp datereveil;
	private Integer idchambre;
	private Integer idabonnes;

	/**
	 * Lazy link through idparwifi; the Chambre constructor sets it to a Parwifi holding only the
	 * establishment's id.
	 */
	@ManyToOne(targetEntity = Parwifi.class, fetch = FetchType.LAZY)
	@JoinColumn(name = "idparwifi")
	private Parwifi parwifi;

	private String hrreveil;
	private Integer priorite = 0;

	/**
	 * Same values as the RESYNCHRONISER constants of Autocommandetv.
	 */
	public final static int RESYNCHRONISER_DESACTIVER = 0;

	public final static int RESYNCHRONISER_CHAMBRES_INOCUPPEES = 1;

	// Rajouter tous les Boitiers d'acquisitions ( IDU ) , qu'elles soient occuper ou non.
	public final static int RESYNCHRONISER_TOUTES_CHAMBRES = 2;

	public Autocommandewifi() {

	}

	/**
	 * chambre's etablissement and sourceacq are dereferenced, so both must be set; without a
	 * subscriber both idabonnes and login stay null. Unlike Autocommandetv, the chambre column
	 * takes the room's own name.
	 */
	public Autocommandewifi(Chambre chambre) {

		String chambreLib = chambre.getChambre();
		String poste = chambre.getPoste();
		int idchambre = chambre.getCompteur();

		Integer idAbo = null;
		String loginWifi = null;
		if (chambre.getAbonnes() != null) {
			idAbo = chambre.getAbonnes().getCompteur();
			loginWifi = chambre.getAbonnes().getLoginwifi();
		}

		int idparwifi = chambre.getEtablissement().getParwifi();
		
		// A fresh Parwifi with only compteur set stands for the row holding the establishment's
		// Parwifi id.
		Parwifi parwifi = new Parwifi();
		parwifi.setCompteur(idparwifi);

		setChambre(chambreLib);
		setIdchambre(idchambre);
		setPoste(poste);
		setIdabonnes(idAbo);
		setEtatcommande(Autocommandewifi.CDE_EN_ATTENTE);
		setCredit(0);
		setParwifi(parwifi);
		setSourceacq(chambre.getSourceacq().getSourceacq());
		setLogin(loginWifi);
	}

	/**
	 * After this(chambre), true queues the open code and false the close code.
	 */
	public Autocommandewifi(Chambre chambre, boolean activation) {

		this(chambre);
		if (activation) {
			setCommande(Commandes.CDE_WIFI_OUVERT.getValue());
		} else {
			setCommande(Commandes.CDE_WIFI_FERMER.getValue());
		}
	}

	/**
	 * login is set after this(chambre), so the argument replaces the subscriber's wifi login, even
	 * when the argument is null.
	 */
	public Autocommandewifi(Chambre chambre, Commandes cde, String login) {

		this(chambre);
		setCommande(cde.getValue());
		this.login = login;
	}

	/**
	 * Keeps the subscriber's wifi login filled in by this(chambre).
	 */
	public Autocommandewifi(Chambre chambre, Commandes cde) {

		this(chambre);
		setCommande(cde.getValue());
	}

	/**
	 * True once etatcommande is -3 or lower: a command at 0 that fails three times through
	 * etatCommandeEnEchec goes 0, -1, -2, -3, and abs(-3) = 3 reaches essaieMax. Zero and the
	 * positive status codes return false.
	 */
	@Transient
	public boolean isEtatcommandeEnEchecMax() {

		int essaieMax = 3;
		if (etatcommande < 0) {
			if (Math.abs(etatcommande) >= essaieMax) {
				return true;
			}
		}
		return false;
	}
	
	// Chaque échec décrémente l'état : sa valeur négative compte les essais
	@Transient
	public void etatCommandeEnEchec(){
		// The count is only meaningful when it starts from CDE_EN_ATTENTE: from
		// CDE_EN_ATTENTE_DE_REPONSE (3) one decrement gives 2, which reads as CDE_EN_ERREUR. A
		// null etatcommande makes this method and isEtatcommandeEnEchecMax throw
		// NullPointerException when unboxing.
		etatcommande--;
	}

	/**
	 * Each status setter overwrites any negative failure count with a fixed code.
	 */
	@Transient
	public void setEtatCommandeTerminer() {
		etatcommande = CDE_TERMINER;
	}

	@Transient
	public void setEtatCommandeErreur() {
		etatcommande = CDE_EN_ERREUR;
	}

	@Transient
	public void setEtatCommandeEnAttente() {
		etatcommande = CDE_EN_ATTENTE;
	}

	@Transient
	public void setEtatCommandeEnAttenteDeReponse() {
		etatcommande = CDE_EN_ATTENTE_DE_REPONSE;
	}

	/**
	 * Unboxes priorite to compare it with 1, so a null priorite throws NullPointerException.
	 */
	@Transient
	public boolean isPrioritaire() {
		return priorite == 1;
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getCommande() {
		return commande;
	}

	public void setCommande(String commande) {
		this.commande = commande;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public Integer getNbreveil() {
		return nbreveil;
	}

	public void setNbreveil(Integer nbreveil) {
		this.nbreveil = nbreveil;
	}

	public Integer getEtatcommande() {
		return etatcommande;
	}

	public void setEtatcommande(Integer etatcommande) {
		this.etatcommande = etatcommande;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public Timestamp getDatereveil() {
		return datereveil;
	}

	public void setDatereveil(Timestamp datereveil) {
		this.datereveil = datereveil;
	}

	public String getHrreveil() {
		return hrreveil;
	}

	public void setHrreveil(String hrreveil) {
		this.hrreveil = hrreveil;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public String getSda() {
		return sda;
	}

	public void setSda(String sda) {
		this.sda = sda;
	}

	public Integer getCredit() {
		return credit;
	}

	public void setCredit(Integer credit) {
		this.credit = credit;
	}

	public Integer getPriorite() {
		return priorite;
	}

	public void setPriorite(Integer priorite) {
		this.priorite = priorite;
	}

	public Integer getIdabonnes() {
		return idabonnes;
	}

	public void setIdabonnes(Integer idabonnes) {
		this.idabonnes = idabonnes;
	}

	public Integer getIdchambre() {
		return idchambre;
	}

	public void setIdchambre(Integer idchambre) {
		this.idchambre = idchambre;
	}

	public String getCodeErreur() {
		return codeErreur;
	}

	public void setCodeErreur(String codeErreur) {
		this.codeErreur = codeErreur;
	}

	public Parwifi getParwifi() {
		return parwifi;
	}

	public void setParwifi(Parwifi parwifi) {
		this.parwifi = parwifi;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

}
