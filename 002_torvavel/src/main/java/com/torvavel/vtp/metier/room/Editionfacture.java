/*
 * Maps one stored row in schema vtp_room. @Table gives no name, so the table name defaults to the
 * entity name. The row holds a byte payload, an amount, a payment-mode code, a date range and
 * copied name and room strings. It refers to facture, abonné and établissement only by plain
 * Integer ids, so loading it triggers no joins. Unlike the other entities, it does not implement
 * Serializable.
 */
package com.torvavel.vtp.metier.room;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_room")
public class Editionfacture {

   /**
    * Ids are drawn from vtp_room.editionfacture_compteur_seq, one per insert.
    */
   @Id
   @SequenceGenerator(name = "sequenceEditionfacture", sequenceName = "vtp_room.editionfacture_compteur_seq", initialValue = 0, allocationSize = 1)
   @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceEditionfacture")
   private Integer compteur;
   
   /**
    * This is a bare id, not a mapped relation, so the referenced row is neither checked nor loaded
    * through this entity.
    */
   private Integer facture;
   /**
    * The getter and setter pass the same array reference, so a caller who changes the array
    * changes the entity's state.
    */
   private byte[] image;
   private Integer idabonnes;
   private Timestamp dateDeb;
   private Timestamp dateFin;
   private Timestamp date1;
   private Integer modepaiement;
   private String groupe;
   /**
    * As a wrapper Double, montant can be null, unlike the primitive double amounts in the other
    * entities.
    */
   private Double montant;
   /**
    * nom, prenom and chambre are stored as copied text, so later changes to their source are not
    * reflected here.
    */
   private String nom;
   private String prenom;
   private String chambre;
   private Integer idetablissement;
   
   
	public Integer getCompteur() {
		return compteur;
	}
	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}
	public Integer getFacture() {
		return facture;
	}
	public void setFacture(Integer facture) {
		this.facture = facture;
	}
	public byte[] getImage() {
		return image;
	}
	public void setImage(byte[] image) {
		this.image = image;
	}
	public Timestamp getDate1() {
		return date1;
	}
	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}
	public Integer getIdabonnes() {
		return idabonnes;
	}
	public void setIdabonnes(Integer idabonnes) {
		this.idabonnes = idabonnes;
	}
	public Timestamp getDateDeb() {
		return dateDeb;
	}
	public void setDateDeb(Timestamp dateDeb) {
		this.dateDeb = dateDeb;
	}
	public Timestamp getDateFin() {
		return dateFin;
	}
	public void setDateFin(Timestamp dateFin) {
		this.dateFin = dateFin;
	}
	public Integer getModepaiement() {
		return modepaiement;
	}
	public void setModepaiement(Integer modepaiement) {
		this.modepaiement = modepaiement;
	}
	public String getGroupe() {
		return groupe;
	}
	public void setGroupe(String groupe) {
		this.groupe = groupe;
	}
	public Double getMontant() {
		return montant;
	}
	public void setMontant(Double montant) {
		this.montant = montant;
	}
	public String getNom() {
		return nom;
	}
	public void setNom(String nom) {
		this.nom = nom;
	}
	public String getPrenom() {
		return prenom;
	}
	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}
	public String getChambre() {
		return chambre;
	}
	public void setChambre(String chambre) {
		this.chambre = chambre;
	}
	public Integer getIdetablissement() {
		return idetablissement;
	}
	public void setIdetablissement(Integer idetablissement) {
		this.idetablissement = idetablissement;
	}
   
   
   
}
