/*
 * Maps a row of vtp_stats.autocommande that queues a short command code against a key (idcle),
 * with counters and flags for its processing. The Commandes enum supplies the codes. The
 * room-based constructor fills the key and source from a Chambre and its subscriber, leaving the
 * processing fields at their zero defaults.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="autocommande",schema="vtp_stats")
public class AutocommandeStats implements Serializable{
	@Id
	@SequenceGenerator(name = "sequenceAutocommandeStats", sequenceName = "vtp_stats.autocommande_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAutocommandeStats")
	private Integer compteur;
	private String commande;
	private Integer idcle;
	private String idnivx;
	
	/**
	 * The codes are not unique: MAJ_FICHE and ACTIVER_SDA both use "MFC", and DEPART and
	 * LIBERER_SDA both use "MFCR". So a stored code cannot be mapped back to a single constant.
	 */
	public static enum Commandes{
		CDE_MAJ_FICHE_CHAMBRE("MFC"),
		CDE_DEPART_CHAMBRE("MFCR"),
		CDE_ACTIVER_SDA_CHAMBRE("MFC"),
		CDE_LIBERER_SDA_CHAMBRE("MFCR"),
		CDE_LIBERER_POSTE_CHAMBRE("MFCRP");
		
		private String cde;
		
		private Commandes(String cde){
			this.cde=cde;
		}
		
		public String getCde() {
			return cde;
		}
		/**
		 * Enum constants are shared across the JVM, so this changes the code for every user of
		 * that constant until it is set again.
		 */
		public void setCde(String cde) {
			this.cde = cde;
		}
	}

	/**
	 * Processing state starts at 0 for each new command, whichever constructor built it.
	 */
	private Integer traitement=0;
	private Integer nbrtraitement=0;
	private Integer mode1=0;
	private Integer done=0;
	private Integer sourceacq;
	private String libre1;
	private String libre2;
	
	public AutocommandeStats(){}
	
	/**
	 * cha, its subscriber and its source must all be non-null, since each is dereferenced here.
	 * idnivx, libre1, libre2 and the key compteur are left unset; the key is assigned only at
	 * persist time.
	 */
	public AutocommandeStats(Chambre cha,String commande) {
		 AbonnesRoom abo= cha.getAbonnes();
		 idcle=abo.getCompteur();
		 this.commande=commande;
		 sourceacq=cha.getSourceacq().getSourceacq();
	}
	
	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getCommande() {
		return commande;
	}

	public void setCommande(String commande) {
		this.commande = commande;
	}

	public Integer getIdcle() {
		return idcle;
	}

	public void setIdcle(Integer idcle) {
		this.idcle = idcle;
	}

	public String getIdnivx() {
		return idnivx;
	}

	public void setIdnivx(String idnivx) {
		this.idnivx = idnivx;
	}

	public Integer getTraitement() {
		return traitement;
	}

	public void setTraitement(Integer traitement) {
		this.traitement = traitement;
	}

	public Integer getNbrtraitement() {
		return nbrtraitement;
	}

	public void setNbrtraitement(Integer nbrtraitement) {
		this.nbrtraitement = nbrtraitement;
	}

	public Integer getMode1() {
		return mode1;
	}

	public void setMode1(Integer mode1) {
		this.mode1 = mode1;
	}

	public Integer getDone() {
		return done;
	}

	public void setDone(Integer done) {
		this.done = done;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public String getLibre1() {
		return libre1;
	}

	public void setLibre1(String libre1) {
		this.libre1 = libre1;
	}

	public String getLibre2() {
		return libre2;
	}

	public void setLibre2(String libre2) {
		this.libre2 = libre2;
	}

	private static final long serialVersionUID = 1L;
}
