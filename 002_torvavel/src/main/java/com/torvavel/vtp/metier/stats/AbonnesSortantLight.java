/*
 * Maps a reduced view of the subscriber rows in the vtp_stats.abonnes table as a JPA entity,
 * carrying only a phone post, a name, a site, an acquisition source and nine idniv columns.
 * Because the annotations sit on fields, the provider reads and writes the fields directly and the
 * getters and setters are plain accessors for callers. Ids come from the same database sequence
 * that AbonnesTicket uses.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_stats", name = "abonnes")
public class AbonnesSortantLight implements Serializable {

	/**
	 * The key is drawn from vtp_stats.abonnes_idcle_seq with allocationSize 1, so each persisted
	 * row costs one sequence call and no ids are cached in memory; leave idcle null on new objects
	 * so the provider assigns it.
	 */
	@Id
	@SequenceGenerator(name = "sequenceAbonnes", sequenceName = "vtp_stats.abonnes_idcle_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAbonnes")
	private Integer idcle;
	
	private String poste;
	private String nom;
	private String prenom;
	private String idniv1;
	private String idniv2;
	private String idniv3;
	private String idniv4;
	private String idniv5;
	private String idniv6;
	private Integer idsite;
	private Integer sourceacq;
	private String idniv7;
	private String idniv8;
	private String idniv9; 
	
	/**
	 * Fixed serialization version, so serialized instances stay readable only while the field set
	 * is compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	// GETTERS S;
	
	public Integer getIdcle() {
		return idcle;
	}
	public void setIdcle(Integer idcle) {
		this.idcle = idcle;
	}
	public String getPoste() {
		return poste;
	}
	public void setPoste(String poste) {
		this.poste = poste;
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
	public String getIdniv1() {
		return idniv1;
	}
	public void setIdniv1(String idniv1) {
		this.idniv1 = idniv1;
	}
	public String getIdniv2() {
		return idniv2;
	}
	public void setIdniv2(String idniv2) {
		this.idniv2 = idniv2;
	}
	public String getIdniv3() {
		return idniv3;
	}
	public void setIdniv3(String idniv3) {
		this.idniv3 = idniv3;
	}
	public String getIdniv4() {
		return idniv4;
	}
	public void setIdniv4(String idniv4) {
		this.idniv4 = idniv4;
	}
	public String getIdniv5() {
		return idniv5;
	}
	public void setIdniv5(String idniv5) {
		this.idniv5 = idniv5;
	}
	public String getIdniv6() {
		return idniv6;
	}
	public void setIdniv6(String idniv6) {
		this.idniv6 = idniv6;
	}
	public Integer getIdsite() {
		return idsite;
	}
	public void setIdsite(Integer idsite) {
		this.idsite = idsite;
	}
	public Integer getSourceacq() {
		return sourceacq;
	}
	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}
	public String getIdniv7() {
		return idniv7;
	}
	public void setIdniv7(String idniv7) {
		this.idniv7 = idniv7;
	}
	public String getIdniv8() {
		return idniv8;
	}
	public void setIdniv8(String idniv8) {
		this.idniv8 = idniv8;
	} 
	public String getIdniv9() {
		return idniv9;
	}
	public void setIdniv9(String idniv9) {
		this.idniv9 = idniv9;
	} 
}
