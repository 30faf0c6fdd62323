/*
 * JPA entity mapped to the same vtp_config.sourceacq table as Sourceacq, but with only the key and
 * libelle, so loading it touches neither the Formats nor the Protocole link. It uses the same
 * sequence, so inserts through either class draw from one counter.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_config", name="sourceacq")
public class SourceacqLight implements Serializable {
	@Id
	@SequenceGenerator(name = "sequenceSrc", sequenceName = "vtp_config.sourceacq_sourceacq_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceSrc")
	private Integer sourceacq;
	private String libelle;

	private static final long serialVersionUID = 1L;
	
	public Integer getSourceacq() {
		return sourceacq;
	}
	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}
	
	public String getLibelle() {
		return libelle;
	}
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
