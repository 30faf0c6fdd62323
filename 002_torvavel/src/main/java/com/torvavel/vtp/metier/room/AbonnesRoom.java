/*
 * JPA entity for a row of vtp_room.abonnes, holding one subscriber's stay, contact, wake-up, TV
 * and wifi data. Its id comes from a database sequence, and every non-static field without
 * @Transient is mapped to a column of the same name by JPA default. The linked rooms are owned by
 * Chambre's abonnes field and loaded lazily. The transient is* methods turn stored text and
 * integer flags into booleans without storing anything.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity implementation class for Entity: AbonnesRoom
 *
 */
@Entity
@Table(schema = "vtp_room", name = "abonnes")
public class AbonnesRoom implements Serializable {

	
	/**
	 * allocationSize 1 makes each insert draw exactly one value from
	 * vtp_room.abonnes_compteur_seq, so ids follow the sequence with no preallocated blocks.
	 */
	@Id
	@SequenceGenerator(name = "sequenceAbonnesRoom", sequenceName = "vtp_room.abonnes_compteur_seq",initialValue=0 , allocationSize =1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAbonnesRoom")
	private Integer compteur;
	
	private String nom;
	private String prenom;
	private String langue;
	private String groupe;
	private Timestamp datedeb;
	private Timestamp datefin;
	private String genre;
	/**
	 * The amount fields are primitive doubles, so they can never be null and read as 0 when unset.
	 */
	private double acompte=0;
	private String heurereveil;
	/**
	 * The integer flags default to 0 on new objects. The is* helpers compare them with ==, which
	 * unboxes, so a null value throws NullPointerException.
	 */
	private Integer lampe=0;
	private Integer vip=0;
	private String notes;
	private double credit=0;
	private Timestamp datereveil;
	private String email;
	private Integer reveilhorsgrp=0;
	private String sda;
	private Integer code;
	private Integer idetablissement;

	
	/**
	 * Stored as its own column, separate from the chambres relation, so the two are not kept in
	 * step by this class.
	 */
	private String chambrelib;
	
	/**
	 * mappedBy means Chambre's abonnes field owns the join column. Changing this set alone does
	 * not update that link, and LAZY keeps the rooms out of the subscriber load.
	 */
	@OneToMany(mappedBy = "abonnes", fetch = FetchType.LAZY)
	private Set<Chambre> chambres;
	
	
	
	private String iddossier;
	private Integer etattv=0;
	private double caution=0;
	private Integer etatwifi=0;
	private String loginwifi;
	private String pwdwifi;
	private String profilwifi;
	private Integer dnd=0;
	/**
	 * The only flag here that defaults to null rather than 0.
	 */
	private Integer dod=null;
	
	
	private static final long serialVersionUID = 1L;

	/**
	 * JPA needs this no-argument constructor to build instances when loading rows.
	 */
	public AbonnesRoom() {
		super();
	}
	
	/**
	 * Whitespace-only names count as no group: "  " trims to empty and gives false.
	 */
	@Transient
	public boolean isDansUnGroupe(){
		if(this.groupe!=null && !this.groupe.trim().isEmpty()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Uses the text field heurereveil rather than the datereveil timestamp; a blank string counts
	 * as unset.
	 */
	@Transient
	public boolean isHeureReveil(){
		if(this.heurereveil!=null && !this.heurereveil.trim().isEmpty()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Only the value 1 counts as active, so 0, 2 or any other code gives false.
	 */
	@Transient
	public boolean isTvActiver(){
		if(this.etattv==1){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Same rule as for TV, applied to etatwifi: true only for 1.
	 */
	@Transient
	public boolean isWifiActiver(){
		if(this.etatwifi==1){
			return true;
		}else{
			return false;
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

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getLangue() {
		return langue;
	}

	public void setLangue(String langue) {
		this.langue = langue;
	}

	public String getGroupe() {
		return groupe;
	}

	public void setGroupe(String groupe) {
		this.groupe = groupe;
	}

	public Timestamp getDatedeb() {
		return datedeb;
	}

	public void setDatedeb(Timestamp datedeb) {
		this.datedeb = datedeb;
	}

	public Timestamp getDatefin() {
		return datefin;
	}

	public void setDatefin(Timestamp datefin) {
		this.datefin = datefin;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public double getAcompte() {
		return acompte;
	}

	public void setAcompte(double acompte) {
		this.acompte = acompte;
	}

	public String getHeurereveil() {
		return heurereveil;
	}

	public void setHeurereveil(String heurereveil) {
		this.heurereveil = heurereveil;
	}

	public Integer getLampe() {
		return lampe;
	}

	public void setLampe(Integer lampe) {
		this.lampe = lampe;
	}

	public Integer getVip() {
		return vip;
	}

	public void setVip(Integer vip) {
		this.vip = vip;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public double getCredit() {
		return credit;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public Timestamp getDatereveil() {
		return datereveil;
	}

	public void setDatereveil(Timestamp datereveil) {
		this.datereveil = datereveil;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getReveilhorsgrp() {
		return reveilhorsgrp;
	}

	public void setReveilhorsgrp(Integer reveilhorsgrp) {
		this.reveilhorsgrp = reveilhorsgrp;
	}

	public String getSda() {
		return sda;
	}

	public void setSda(String sda) {
		this.sda = sda;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	

	public Integer getIdetablissement() {
		return idetablissement;
	}

	public void setIdetablissement(Integer idetablissement) {
		this.idetablissement = idetablissement;
	}

	public Set<Chambre> getChambres() {
		return chambres;
	}

	public void setChambres(Set<Chambre> chambres) {
		this.chambres = chambres;
	}

	public String getChambrelib() {
		return chambrelib;
	}

	public void setChambrelib(String chambrelib) {
		this.chambrelib = chambrelib;
	}

	public String getIddossier() {
		return iddossier;
	}

	public void setIddossier(String iddossier) {
		this.iddossier = iddossier;
	}

	public Integer getEtattv() {
		return etattv;
	}

	public void setEtattv(Integer etattv) {
		this.etattv = etattv;
	}

	public double getCaution() {
		return caution;
	}

	public void setCaution(double caution) {
		this.caution = caution;
	}

	public Integer getEtatwifi() {
		return etatwifi;
	}

	public void setEtatwifi(Integer etatwifi) {
		this.etatwifi = etatwifi;
	}

	public String getLoginwifi() {
		return loginwifi;
	}

	public void setLoginwifi(String loginwifi) {
		this.loginwifi = loginwifi;
	}

	public String getPwdwifi() {
		return pwdwifi;
	}

	public void setPwdwifi(String pwdwifi) {
		this.pwdwifi = pwdwifi;
	}

	public String getProfilwifi() {
		return profilwifi;
	}

	public void setProfilwifi(String profilwifi) {
		this.profilwifi = profilwifi;
	}

	public Integer getDnd() {
		return dnd;
	}

	public void setDnd(Integer dnd) {
		this.dnd = dnd;
	}

	
	public Integer getDod() {
		return dod;
	}

	public void setDod(Integer dod) {
		this.dod = dod;
	}
   
}
