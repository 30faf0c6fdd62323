/*
 * Records one cash entry in vtp_room.caisse: an amount, a payment mode, an action type and a
 * state, tied lazily to a Coutfixe and a subscriber. Both constructors stamp the current time and
 * copy the subscriber's name and group, the room name and the establishment id. One builds the
 * entry from a Coutfixe with type TYPE_ACTION_COUT_FIXE; the other takes a free label, amount and
 * type. Each ends by calling initModeDePaiementParDefaut, which reads typeaction and so must run
 * after it is set.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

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
@Table(schema="vtp_room",name="caisse")
public class Caisse implements Serializable {
	
	/**
	 * Static constants are never columns; typeaction takes the TYPE_ACTION values 0 to 3.
	 */
	@Transient
	public final static Integer TYPE_ACTION_ACOMPTE_TEL = 0;
	
	@Transient
	public final static Integer TYPE_ACTION_FACTURE = 1;
	
	@Transient
	public final static Integer TYPE_ACTION_COUT_FIXE = 2;
	
	@Transient
	public final static Integer TYPE_ACTION_AVANCE_ETABLISSEMENT = 3;
	
	/**
	 * Values for etat; with ETAT_AVANCE_ETABLISSEMENT at 2, the codes run from 0 to 5 without
	 * gaps.
	 */
	@Transient
	public final static Integer ETAT_ACOMPTE_ENCAISSE = 0;
	
	@Transient
	public final static Integer ETAT_FACTURE_ENCAISSEE = 1;
	
	@Transient
	public final static Integer ETAT_ACOMPTE_NON_REGLE = 3;
	
	@Transient
	public final static Integer ETAT_FACTURE_NON_REGLEE = 4;
	
	@Transient
	public final static Integer ETAT_FACTURE_NON_REMBOURSE = 5;
	
	@Transient
	public final static Integer ETAT_AVANCE_ETABLISSEMENT = 2;
	
	@Transient
	public final static Integer MODE_VALIDER = 0;
	
	@Transient
	public final static Integer MODE_ANNULER = 1;
	
	@Transient
	public final static Integer MODE_SUPPRIMER = 2; // Suppression du prépaiement d'une taxe
	
	/**
	 * Values for modepaiement; 3, 4 and 5 carry the same numbers as the unpaid ETAT codes, and 9
	 * is set for establishment advances.
	 */
	@Transient
	public final static Integer MDP_CB = 0; // Carte bancaire
	
	@Transient
	public final static Integer MDP_ESPECE = 1;  // Espèce
	
	@Transient
	public final static Integer MDP_CHEQUE= 2;  // Chèque 

	@Transient
	public final static Integer MDP_ACOMPTE_NON_REGLE= 3;  // Accompte non réglé

	@Transient
	public final static Integer MDP_FACTURE_NON_REGLEE= 4;  // Facture non réglée

	@Transient
	public final static Integer MDP_FACTURE_NON_REMBOURSEE= 5;  // Facture non remboursée

	@Transient
	public final static Integer MDP_INCONNUE = 9;	// Le moyen de paiement est inconnue (encaissement de serrure par exemple)
			
	private static final long serialVersionUID = 1L;

	/**
	 * Drawn from vtp_room.caisse_compteur_seq, one value per insert.
	 */
	@Id
	@SequenceGenerator(name="sequenceCaisse", sequenceName="vtp_room.caisse_compteur_seq",initialValue=0,allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceCaisse")
	private Integer compteur;
	private String nom;
	private Timestamp date1;
	/**
	 * A new Caisse defaults to amount 0, payment mode 0 (MDP_CB), type TYPE_ACTION_ACOMPTE_TEL and
	 * etat ETAT_ACOMPTE_ENCAISSE; neither constructor sets etat, mode1, ordre or facture.
	 */
	private double montant = 0;
	private Integer modepaiement = 0;
	private String libelle;
	private Integer mode1 = 0;
	private String groupe;
	private String utilisateur;
	private Integer typeaction = TYPE_ACTION_ACOMPTE_TEL;
	private Integer etat = ETAT_ACOMPTE_ENCAISSE;
	
	/**
	 * Lazy links through idcoutfixe and idabonnes, filled by the constructors from the objects
	 * they are given.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="idcoutfixe")
	private Coutfixe coutfixe;
	
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="idabonnes")
	private AbonnesRoom abonne;
	
	private Integer ordre;
	
	/**
	 * Plain establishment id, which both constructors take from
	 * chambre.getEtablissement().getCompteur().
	 */
	private Integer idetablissement;
	private Integer facture = 0;
	private String chambre;
	
	/**
	 * No-argument constructor, which JPA needs to build instances from loaded rows.
	 */
	public Caisse(){
		
	}
	
	/**
	 * coutfixe.getAbonne() and chambre.getEtablissement() must be non-null; the amount and the
	 * label come from the cost, and setLibelle cuts the label to 30 characters.
	 */
	public Caisse( Coutfixe coutfixe, Chambre chambre , String utilisateur ){
		
		this.coutfixe = coutfixe;
		this.date1 = new Timestamp( new Date().getTime());
		this.abonne = coutfixe.getAbonne();
		this.typeaction = TYPE_ACTION_COUT_FIXE;
		this.montant = coutfixe.getCout();
		this.idetablissement =  chambre.getEtablissement().getCompteur();
		this.utilisateur = utilisateur;
		setLibelle( coutfixe.getLibelle() );
		this.nom = coutfixe.getAbonne().getNom();
		this.groupe = coutfixe.getAbonne().getGroupe(); 
		this.chambre = chambre.getChambre();
		initModeDePaiementParDefaut(chambre);
	}
	
	/**
	 * The room must have a subscriber, whose name and group are read, and montant must be
	 * non-null, since it is unboxed into the double field.
	 */
	public Caisse( String libelle  , Double montant , Chambre chambre , String utilisateur , Integer typeaction ){
		
		this.date1 = new Timestamp( new Date().getTime());
		this.abonne = chambre.getAbonnes();
		this.typeaction = typeaction;
		this.montant = montant;
		this.idetablissement =  chambre.getEtablissement().getCompteur();
		this.utilisateur = utilisateur;
		setLibelle( libelle );
		this.nom = abonne.getNom();
		this.groupe = abonne.getGroupe(); 
		this.chambre = chambre.getChambre();
		initModeDePaiementParDefaut(chambre);
	}
	
	/**
	 * Example: TYPE_ACTION_FACTURE (1) takes the establishment's default mode, while
	 * TYPE_ACTION_AVANCE_ETABLISSEMENT (3) gets MDP_INCONNUE (9).
	 */
	public void initModeDePaiementParDefaut( Chambre chambre ){
		
		// Moyen de paiement inconnu pour une avance de l'établissement, sinon celui par défaut de l'établissement
		if ( typeaction != TYPE_ACTION_AVANCE_ETABLISSEMENT ) {
			Integer modepaiementpardefaut = chambre.getEtablissement().getModepaiementpardefaut();
			this.modepaiement = modepaiementpardefaut;
		} else {
			this.modepaiement = MDP_INCONNUE;
		}
		
	}
	
	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Timestamp getDate1() {
		return date1;
	}

	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}

	public double getMontant() {
		return montant;
	}

	public void setMontant(double montant) {
		this.montant = montant;
	}

	public Integer getModepaiement() {
		return modepaiement;
	}

	public void setModepaiement(Integer modepaiement) {
		this.modepaiement = modepaiement;
	}

	public String getLibelle() {
		return libelle;
	}

	// Le libellé est tronqué à 30 caractères
	public void setLibelle(String libelle) {
		// Null and blank strings pass through unchanged; a 45-character label keeps its first 30
		// characters, and one of 30 or fewer is kept whole. Surrounding spaces count toward the 30
		// and are kept.
		if( libelle != null && !libelle.trim().isEmpty()) {
			libelle = libelle.substring(0,Math.min(libelle.length(), 30));
		}
		this.libelle = libelle;
	}

	public Integer getMode1() {
		return mode1;
	}

	public void setMode1(Integer mode1) {
		this.mode1 = mode1;
	}

	public String getGroupe() {
		return groupe;
	}

	public void setGroupe(String groupe) {
		this.groupe = groupe;
	}

	public String getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(String utilisateur) {
		this.utilisateur = utilisateur;
	}

	public Integer getTypeaction() {
		return typeaction;
	}

	public void setTypeaction(Integer typeaction) {
		this.typeaction = typeaction;
	}

	public Integer getEtat() {
		return etat;
	}

	public void setEtat(Integer etat) {
		this.etat = etat;
	}

	public Integer getOrdre() {
		return ordre;
	}

	public void setOrdre(Integer ordre) {
		this.ordre = ordre;
	}

	public Coutfixe getCoutfixe() {
		return coutfixe;
	}

	public void setCoutfixe(Coutfixe coutfixe) {
		this.coutfixe = coutfixe;
	}

	public Integer getIdetablissement() {
		return idetablissement;
	}

	public void setIdetablissement(Integer idetablissement) {
		this.idetablissement = idetablissement;
	}

	public AbonnesRoom getAbonne() {
		return abonne;
	}

	public void setAbonne(AbonnesRoom abonne) {
		this.abonne = abonne;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public Integer getFacture() {
		return facture;
	}

	public void setFacture(Integer facture) {
		this.facture = facture;
	}

}
