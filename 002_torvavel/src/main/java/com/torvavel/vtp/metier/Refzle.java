/*
 * JPA entity pairing two Integer numbers, zleNum and zneNum, under a sequence-generated key in
 * schema vtp_config; it only stores and returns them.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_config")
public class Refzle implements Serializable {

	@Id
	@SequenceGenerator(name = "sequenceRefZle", sequenceName = "vtp_config.refzle_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceRefZle")
	private Integer compteur;
	
	/**
	 * The explicit names are needed because the default mapping would look for columns spelled
	 * like the Java fields (zleNum, zneNum) rather than zle_num and zne_num.
	 */
	@Column(name="zle_num")
	private Integer zleNum;
	
	@Column(name="zne_num")
	private Integer zneNum;
	
	private static final long serialVersionUID = 1L;

	public Integer getCompteur() {
		return compteur;
	}
	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}
	public Integer getZleNum() {
		return zleNum;
	}
	public void setZleNum(Integer zleNum) {
		this.zleNum = zleNum;
	}
	public Integer getZneNum() {
		return zneNum;
	}
	public void setZneNum(Integer zneNum) {
		this.zneNum = zneNum;
	}
	
}
