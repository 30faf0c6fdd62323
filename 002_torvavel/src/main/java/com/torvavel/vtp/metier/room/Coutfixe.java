/*
 * Maps one row of the vtp_room.coutfixe table, a priced entry tied to an AbonnesRoom and
 * optionally to a Famille and a Bouquet. The second constructor builds a new entry by copying
 * price, tax, discount, frequency, label and day counts from a Parcoutfixe and stamping it with
 * the current time. Related Caisse rows are reached through the acomptes collection, which the
 * filtrerAcomptes Hibernate filter can narrow. Because @Id sits on a field, Hibernate reads and
 * writes fields directly, so logic in setters does not run on load.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;

/**
 * The filter has no parameters and only narrows acomptes once it is enabled on the Hibernate
 * session; otherwise every linked Caisse row is loaded.
 */
@Entity
@FilterDef(name="filtrerAcomptes")
@Table(schema="vtp_room", name="coutfixe")
public class Coutfixe implements Serializable {

	   @Transient public static final Integer FREQUENCE_EXCLUSIVE = 1 ;
	   @Transient public static final Integer FREQUENCE_JOURNALIERE = 2 ;
	   @Transient public static final Integer FREQUENCE_PAR_FACTURE = 3 ;
	   @Transient public static final Integer FREQUENCE_FORFAIT = 4 ;
	   @Transient public static final Integer FREQUENCE_CAUTION = 5 ;
	   @Transient public static final Integer FREQUENCE_TV_DESACTIVER = 6 ;
	   @Transient public static final Integer FREQUENCE_WIFI_DESACTIVER = 7 ;


	   /**
	    * These codes also start at 1, so a value such as 1 means different things depending on
	    * which set it is compared with.
	    */
	   @Transient public static final Integer TYPE_ACTION_FACTURE_REGLEE = 1 ;
	   @Transient public static final Integer TYPE_ACTION_COUT_FIXE = 2 ;

	   /**
	    * With allocationSize 1, each insert draws one value from vtp_room.coutfixe_compteur_seq;
	    * the id stays null until the entity is persisted.
	    */
	   @Id
	   @SequenceGenerator(name = "sequenceCoutfixe", sequenceName = "vtp_room.coutfixe_compteur_seq", initialValue = 0, allocationSize = 1)
	   @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceCoutfixe")
	   private Integer compteur;
	   private String libelle;
	   private double cout = 0;
	   private Timestamp date1;
	   /**
	    * Objects built with the no-arg constructor start at 1, the same value as
	    * FREQUENCE_EXCLUSIVE.
	    */
	   private Integer frequence = 1;
	   private double tva = 1;
	   private Integer remise = 0;
	   @ManyToOne(targetEntity = Famille.class)
	   @JoinColumn(name = "idfamille")
	   private Famille famille;
	   @ManyToOne(targetEntity = Bouquet.class)
	   @JoinColumn(name = "idbouquet")
	   private Bouquet bouquet;
	   private Timestamp datefin;



	   private String utilisateur;
	   @ManyToOne(targetEntity = AbonnesRoom.class)
	   @JoinColumn(name = "idabonnes")
	   private AbonnesRoom abonne;


	   /**
	    * mappedBy makes Caisse.coutfixe the owning side, so adding to this set alone writes no
	    * foreign key; rows come back sorted by Caisse compteur.
	    */
	   @OneToMany(mappedBy = "coutfixe", targetEntity = Caisse.class)
	   @OrderBy("compteur")
	   @Filter(name = "filtrerAcomptes", condition = "mode1=0")
	   private Set<Caisse> acomptes ;



	   private double forfaitjour = 0;
	   private int nbjours = 0;
	   private Integer soldejours = 0;


	   private Timestamp datedesactivation;



	   private Integer remboursement = 0;



		private static final long serialVersionUID = 1L;

		public Coutfixe() {
			super();
		}

		/**
		 * The template's nbjours seeds both nbjours and soldejours, so a new entry starts with its
		 * balance equal to its total. The label is assigned directly here, so setLibelle's
		 * 30-character limit is not applied.
		 */
		public Coutfixe(Parcoutfixe pcf, AbonnesRoom abonne) {
			super();
			this.remise = pcf.getRemise();
			this.cout = pcf.getCout();
			this.tva = pcf.getTva();
			this.frequence = pcf.getFrequence() ;
			this.famille = pcf.getFamille();
			this.libelle = pcf.getLibelle() ;
			this.abonne = abonne ;
			this.date1 = new Timestamp((new Date()).getTime()) ;
			this.nbjours = pcf.getNbjours() ;
			this.forfaitjour = pcf.getForfaitjour() ;
			this.soldejours = pcf.getNbjours() ;
			this.setBouquet(pcf.getBouquet());

			// Comparing intValue() avoids Integer reference equality. If frequence is null, this
			// line throws NullPointerException.
			if(this.frequence.intValue() == Coutfixe.FREQUENCE_FORFAIT.intValue()) {

			      Date dateNow = new Date();
			      // datefin takes a second reading of the clock, so it can differ from date1 by a
			      // few milliseconds. For every other frequency, datefin stays null.
			      datefin =  new Timestamp(dateNow.getTime()) ;
			}
	}



	public Set<Caisse> getAcomptes() {
		return acomptes;
	}

	public void setAcomptes(Set<Caisse> acomptes) {
		this.acomptes = acomptes;
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	   public String getLibelle() {
		return libelle;
	}

	/**
	 * The label keeps only its first 30 characters, so a 45-character label keeps characters 0 to
	 * 29. Null and empty values are stored unchanged.
	 */
	public void setLibelle(String libelle) {
		if(libelle!=null && !libelle.isEmpty())
			libelle = libelle.substring(0, Math.min(30, libelle.length()));

		this.libelle = libelle;
	}

	public double getCout() {
		return cout;
	}

	public void setCout(double cout) {
		this.cout = cout;
	}

	public Timestamp getDate1() {
		return date1;
	}

	public void setDate1(Timestamp date1) {

		this.date1 = date1;
	}

	public Integer getFrequence() {
		return frequence;
	}

	public void setFrequence(Integer frequence) {
		this.frequence = frequence;
	}

	public double getTva() {
		return tva;
	}

	public void setTva(double tva) {
		this.tva = tva;
	}

	public Integer getRemise() {
		return remise;
	}

	public void setRemise(Integer remise) {
		this.remise = remise;
	}


	public Timestamp getDatefin() {
		return datefin;
	}

	public void setDatefin(Timestamp datefin) {
		this.datefin = datefin;
	}


	public String getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(String utilisateur) {
		this.utilisateur = utilisateur;
	}

	public AbonnesRoom getAbonne() {
		return abonne;
	}

	public void setAbonne(AbonnesRoom abonne) {
		this.abonne = abonne;
	}
	public Famille getFamille() {
		return famille;
	}

	public void setFamille(Famille famille) {
		this.famille = famille;
	}

	public double getForfaitjour() {
		return forfaitjour;
	}

	public void setForfaitjour(double forfaitjour) {
		this.forfaitjour = forfaitjour;
	}


	public int getNbjours() {
		return nbjours;
	}

	public void setNbjours(int nbjours) {
		this.nbjours = nbjours;
	}
	public Integer getSoldejours() {
		return soldejours;
	}

	public void setSoldejours(Integer soldejours) {
		this.soldejours = soldejours;
	}

	public Timestamp getDatedesactivation() {
		return datedesactivation;
	}

	public void setDatedesactivation(Timestamp datedesactivation) {
		this.datedesactivation = datedesactivation;
	}

	public Integer getRemboursement() {
		return remboursement;
	}

	public void setRemboursement(Integer remboursement) {
		this.remboursement = remboursement;
	}


	public Bouquet getBouquet() {
		return bouquet;
	}

	public void setBouquet(Bouquet bouquet) {
		this.bouquet = bouquet;
	}
}
