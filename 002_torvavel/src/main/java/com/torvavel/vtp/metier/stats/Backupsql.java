/*
 * Maps a row of vtp_stats.backupsql that pairs a stored text req with a tableau number, keyed by a
 * value drawn one at a time from its own sequence.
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
@Table(schema="vtp_stats")
public class Backupsql implements Serializable {

	@Id
	@SequenceGenerator(name = "sequenceBackupsql", sequenceName = "vtp_stats.backupsql_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceBackupsql")
	private Integer compteur;
	private String req;
	/**
	 * A plain integer column; no relation mapping ties it to another entity here.
	 */
	private Integer tableau;
	
	public Integer getCompteur() {
		return compteur;
	}
	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}
	public String getReq() {
		return req;
	}
	public void setReq(String req) {
		this.req = req;
	}
	public Integer getTableau() {
		return tableau;
	}
	public void setTableau(Integer tableau) {
		this.tableau = tableau;
	}
	
	private static final long serialVersionUID = 1L;
}
