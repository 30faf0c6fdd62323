/*
 * JPA entity for a queued command in vtp_room.autocommande, tied lazily to its Parsae
 * configuration. etatcommande serves as a state counter: 0 means waiting, 1 means done, and each
 * failure subtracts one, so a negative value counts the attempts made. isEtatcommandeEnEchecMax
 * compares that count with the retry limit read through parsae. The action field, stored in column
 * action1, is tested against the ACTION_* constants by the isAction* helpers.
 */
package com.torvavel.vtp.metier.room;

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

/**
 * Entity implementation class for Entity: Autocommande
 *
 */
@Entity
@Table(schema = "vtp_room", name = "autocommande")
public class Autocommande implements Serializable {
	
	/**
	 * Static constants are never persisted; these are the codes stored in action.
	 */
	@Transient
	public static final int ACTION_INCONNUE=0;
	
	@Transient
	public static final int ACTION_ARRIVER=1;
	
	@Transient
	public static final int ACTION_DEPART=2;
	
	@Transient
	public static final int ACTION_MODIFICATION=3;
	
	@Transient
	public static final int ACTION_SDA_PARAMETRAGE=4;
	
	
	
	/**
	 * allocationSize 1 means each insert takes one value from vtp_room.autocommande_compteur_seq.
	 */
	@Id
	@SequenceGenerator(name = "sequenceAutocommande", sequenceName = "vtp_room.autocommande_compteur_seq",initialValue=0 , allocationSize =1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAutocommande")
	private Integer compteur ;
	
	private String commande;
	private String sda;
	private String code;
	private Integer credit;
	private String poste;
	private Integer nbreveil =0;
	/**
	 * Starts at 0, which is the same waiting state that etatCommandeEnAttente sets.
	 */
	private Integer etatcommande =0;
	private Integer sourceacq;
	private String libre1;
	private String chambre;
	private Timestamp datereveil;
	/**
	 * Plain integer columns, not JPA relations, unlike parsae.
	 */
	private Integer idchambre;
	
	/**
	 * Loaded lazily through the idparsae join column, and needed by isEtatcommandeEnEchecMax.
	 */
	@ManyToOne(targetEntity = Parsae.class,fetch = FetchType.LAZY)
	@JoinColumn(name="idparsae")
	private Parsae parsae;
	
	private String hrreveil;
	
	private static final long serialVersionUID = 1L;
	
	private Integer priorite =0;
	private Double credit2; //Pour services payant
	private String physique;    //Numéro de chambre destination
	
	
	
	private Integer idabonnes;
	
	@Column(name="action1")
	private Integer action=0; // 1-arriver; 2-départ; 3-modification du dossier adhérent; 4-paramétrage SDA
	
	/**
	 * Reads the limit first, so parsae and its Protocolesae must be reachable even when
	 * etatcommande is not negative. With a limit of 3, states -1 and -2 give false and -3 gives
	 * true; 0 or 1 always give false.
	 */
	@Transient
	public boolean isEtatcommandeEnEchecMax(){
		
		int essaieMax=parsae.getProtocolesae().getEssai();
		
		if(etatcommande<0){
			if(Math.abs(etatcommande)>=essaieMax){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	@Transient
	public void etatCommandeEnEchec(){
		etatcommande--;
	}
	
	@Transient
	public void etatCommandeTerminer(){
		etatcommande=1;
	}
	
	@Transient
	public void etatCommandeEnAttente(){
		etatcommande=0;
	}
	
	public Integer getCompteur() {
		return this.compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}
   
	public String getCommande() {
		return this.commande;
	}

	public void setCommande(String commande) {
		this.commande = commande;
	}
	public String getPoste() {
		return this.poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}
	public Integer getNbreveil() {
		return this.nbreveil;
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
		return this.sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}
	public String getLibre1() {
		return this.libre1;
	}

	public void setLibre1(String libre1) {
		this.libre1 = libre1;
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
	
	public Integer getIdchambre() {
		return idchambre;
	}

	public void setIdchambre(Integer idchambre) {
		this.idchambre = idchambre;
	}

	
	
	public Parsae getParsae() {
		return parsae;
	}

	public void setParsae(Parsae parsae) {
		this.parsae = parsae;
	}

	public String getSda() {
		return sda;
	}

	public void setSda(String sda) {
		this.sda = sda;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public Double getCredit2() {
		return credit2;
	}

	public void setCredit2(Double credit2) {
		this.credit2 = credit2;
	}

	public String getPhysique() {
		return physique;
	}

	public void setPhysique(String physique) {
		this.physique = physique;
	}

	
	
	public Integer getIdabonnes() {
		return idabonnes;
	}

	public void setIdabonnes(Integer idabonnes) {
		this.idabonnes = idabonnes;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

	/**
	 * JPA requires this no-argument constructor for loading rows.
	 */
	public Autocommande() {
		super();
	}
	
	/**
	 * action is an Integer and == with the int constant unboxes it, so a null action throws
	 * NullPointerException in each of these helpers.
	 */
	@Transient
	public boolean isActionArriver(){
		if(action==ACTION_ARRIVER){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * True only for code 3; any other value, including 0, gives false.
	 */
	@Transient
	public boolean isActionModifier(){
		if(action==ACTION_MODIFICATION){
			return true;
		}else{
			return false;
		}
		
	}
	
	@Transient
	public boolean isActionDepart(){
		if(action==ACTION_DEPART){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Code 4 matches; no helper tests ACTION_INCONNUE.
	 */
	@Transient
	public boolean isActionSDAParametrage(){
		if(action==ACTION_SDA_PARAMETRAGE){
			return true;
		}else{
			return false;
		}
		
	}
	
   
}
