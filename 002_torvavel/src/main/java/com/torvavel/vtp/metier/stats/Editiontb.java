/*
 * Maps a row of vtp_stats.editiontb recording one produced edition: its label, type, date, file
 * name, source atelier number, mode and public/state flags. Boolean helpers derive auto mode,
 * public status and the map or simulation cases from the stored integers. Two further fields, the
 * mail subject and whether the file is attached, are held only in memory and never stored.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema="vtp_stats")
public class Editiontb implements Serializable{

	@Id
	@SequenceGenerator(name = "sequenceEdition", sequenceName = "vtp_stats.editiontb_tableau_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceEdition")
	private Integer tableau;
	private String libelle;
	private Integer typetableau;
	private Integer idmotpasse;
	private Timestamp editiondate;
	private String fichier;
	private Integer idateliertb;
	private Integer modeedition;
	/**
	 * publictb and etat start at 0 on new instances. modeedition, typetableau and idateliertb have
	 * no default and start null.
	 */
	private Integer publictb=0;
	private Integer etat=0;

	@Transient
	public boolean isPublic(){
		// Any non-zero value counts as public, so 2 gives true just like 1. The value must be
		// non-null because != unboxes it.
		return publictb!=0;
	}

	public Integer getTableau() {
		return tableau;
	}
	public void setTableau(Integer tableau) {
		this.tableau = tableau;
	}
	public String getLibelle() {
		return libelle;
	}
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	public Integer getTypetableau() {
		return typetableau;
	}
	public void setTypetableau(Integer typetableau) {
		this.typetableau = typetableau;
	}
	public Integer getIdmotpasse() {
		return idmotpasse;
	}
	public void setIdmotpasse(Integer idmotpasse) {
		this.idmotpasse = idmotpasse;
	}
	public Timestamp getEditiondate() {
		return editiondate;
	}
	public void setEditiondate(Timestamp editiondate) {
		this.editiondate = editiondate;
	}
	public String getFichier() {
		return fichier;
	}
	public void setFichier(String fichier) {
		this.fichier = fichier;
	}
	public Integer getIdateliertb() {
		return idateliertb;
	}
	public void setIdateliertb(Integer idateliertb) {
		this.idateliertb = idateliertb;
	}
	public Integer getModeedition() {
		return modeedition;
	}
	public void setModeedition(Integer modeedition) {
		this.modeedition = modeedition;
	}
	
	/**
	 * Only the value 1 means auto; 0 or 2 give false. modeedition has no default, so call setMode
	 * or setModeedition before this on a new instance.
	 */
	public boolean isAuto(){
		if(modeedition==1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Writes only 1 or 0, so isAuto(setMode(x)) returns x.
	 */
	public void setMode(boolean auto){
		if(auto)
			setModeedition(1);
		else
			setModeedition(0);
	}
	public Integer getPublictb() {
		return publictb;
	}
	public void setPublictb(Integer publictb) {
		this.publictb = publictb;
	}
	public Integer getEtat() {
		return etat;
	}
	public void setEtat(Integer etat) {
		this.etat = etat;
	}
	
	public boolean isEditionMapSimulation(){
		// Both typetableau and idateliertb must be set, since == unboxes them. Example: type 500
		// with idateliertb -1 is a simulation, while 500 with 12 is not. Every simulation also
		// passes isEditionMap.
		if(getTypetableau()==500 && getIdateliertb()==-1){
			return true;
		}else{
			return false;
		}
	}
	public boolean isEditionMap(){
		if(getTypetableau()==500){
			return true;
		}else{
			return false;
		}
	}
	@Transient
	private String subjectMail;
	
	@Transient
	public String getSubjectMail() {
		return subjectMail;
	}
	@Transient
	public void setSubjectMail(String subject) {
		this.subjectMail=subject;
	}
	
	@Transient
	private boolean fileAttachedToMail=true;

	@Transient
	public boolean isFileAttachedToMail() {
		return fileAttachedToMail;
	}
	@Transient
	public void setFileAttachedToMail(boolean fileAttachedToMail) {
		this.fileAttachedToMail = fileAttachedToMail;
	}

	private static final long serialVersionUID = 1L;
}
