/*
 * Maps one queued command row of vtp_room.autocommande for a room's television service. The
 * Chambre constructors copy the room's TV station label, its id, poste, subscriber id, acquisition
 * source and a Partv reference taken from the establishment, and start the row at CDE_EN_ATTENTE
 * with credit 0. The two-argument form also sets the TVO or TVF code. Callers then move
 * etatcommande through the status constants with the setEtatCommande... methods. Autocommandewifi
 * maps the same table and the same sequence, so ids of both classes come from one counter.
 */
package com.torvavel.vtp.metier.room;

import com.torvavel.vtp.metier.Partv;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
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
@Table(schema="vtp_room",name="autocommande")
public class Autocommandetv implements Serializable {

	/**
	 * These four codes are the values the setEtatCommande... methods write into etatcommande; a
	 * new instance starts at 0.
	 */
	public final static int CDE_EN_ATTENTE_DE_REPONSE = 3; // La commande a été envoyé mais on est en attente de réponse par le serveur.
	public final static int CDE_EN_ERREUR = 2; // La commande a été en erreur, il faut suprimmer l'unité IDU
	public final static int CDE_TERMINER = 1; // La commande est terminer
	public final static int CDE_EN_ATTENTE = 0; // La commande est en attente
	
	// Commande TV.
	public final static String CDE_TV_OUVERT = "TVO";
	/**
	 * TVO and TVF are the codes the activation constructor writes into commande; no constructor
	 * here uses TVD or TVM, which are set through setCommande.
	 */
	public final static String CDE_TV_FERMER = "TVF";
	public final static String CDE_TV_DEPLACER = "TVD";
	public final static String CDE_TV_MODIFIER = "TVM";
	
	
	// Ne plus rajouter les Boitiers d'acquisition ( IDU ) dans VOD
	public final static int RESYNCHRONISER_DESACTIVER = 0;
	
	// Rajouter les Boitiers d'acquisitions ( IDU ) qui sont inoccupées ou qui sont en changement de chambre ( deplacer )
	public final static int RESYNCHRONISER_CHAMBRES_INOCUPPEES = 1;
	
	// Rajouter tous les Boitiers d'acquisitions ( IDU ) , qu'elles soient occuper ou non.
	public final static int RESYNCHRONISER_TOUTES_CHAMBRES = 2;
	
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Drawn from vtp_room.autocommande_compteur_seq, one value per insert since allocationSize is
	 * 1; it stays null until the row is persisted.
	 */
	@Id
	@SequenceGenerator(name="sequenceAutocommande", sequenceName="vtp_room.autocommande_compteur_seq",initialValue=0,allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceAutocommande")
	private Integer compteur;
	private String commande;
	private String sda;
	private String poste;
	@Column(name="code")
	private String codeErreur;
	/**
	 * credit and nbreveil start at 0 and etatcommande at CDE_EN_ATTENTE, so even the no-argument
	 * constructor gives a pending command.
	 */
	private Integer credit = 0;
	private Integer nbreveil = 0;
	private Integer etatcommande = CDE_EN_ATTENTE;
	private Integer sourceacq;
	/**
	 * trid is stored in the generic libre1 column, which Autocommandewifi maps as its login.
	 */
	@Column(name="libre1")
	private String trid;
	private String chambre;
	private Timestamp datereveil;
	private Integer idchambre;
	private Integer idabonnes;
	
	/**
	 * Lazy link through the idpartv column; the Chambre constructor fills it with a Partv carrying
	 * only the establishment's id.
	 */
	@ManyToOne(targetEntity=Partv.class,fetch=FetchType.LAZY)
	@JoinColumn(name="idpartv")
	private Partv partv;
	
	private String hrreveil;
	/**
	 * isPrioritaire treats only the value 1 as priority; the default 0 is an ordinary command.
	 */
	private Integer priorite = 0;
	
	/**
	 * No-argument constructor, which JPA needs to build instances from loaded rows.
	 */
	public Autocommandetv(){
		
	}
	
	/**
	 * chambre's etablissement and sourceacq are dereferenced, so both must be set; a room without
	 * a subscriber leaves idabonnes null, and commande stays null until a caller sets it.
	 */
	public Autocommandetv(Chambre chambre){
		
		String chambreLib = chambre.getChambre();
		String poste = chambre.getPoste();
		int idchambre = chambre.getCompteur();

		Integer idAbo = null;

		if( chambre.getAbonnes() != null ){
			idAbo = chambre.getAbonnes().getCompteur();
		}
		
		int idpartv = chambre.getEtablissement().getPartv();	
		
		// A new Partv with only compteur set stands for the row holding the establishment's Partv
		// id.
		Partv partv = new Partv();
		partv.setCompteur(idpartv);
		
		// The chambre column receives getPostetv(), not the room's name from getChambre().
		setChambre( chambre.getPostetv() );
		setIdchambre( idchambre );
		setPoste( poste );
		setIdabonnes( idAbo );
		setEtatcommande( Autocommandetv.CDE_EN_ATTENTE );
		setCredit(0);
		setPartv(partv);
		setSourceacq( chambre.getSourceacq().getSourceacq() );
		
	}
	
	/**
	 * The Chambre constructor fills every other field first; activation true then queues TVO and
	 * false queues TVF.
	 */
	public Autocommandetv(Chambre chambre, boolean activation){
		
		this(chambre);
		
		if(activation){
			setCommande( CDE_TV_OUVERT );
		}
		else{
			setCommande( CDE_TV_FERMER );
		}
		
	}
	
	@Transient
	public boolean isEtatcommandeEnEchecMax() {
		return false;
	}
	
	@Transient
	public void setEtatCommandeTerminer() {
		etatcommande = CDE_TERMINER;
	}

	@Transient
	public void setEtatCommandeErreur() {
		etatcommande =  CDE_EN_ERREUR;
	}

	@Transient
	public void setEtatCommandeEnAttente() {
		etatcommande =  CDE_EN_ATTENTE;
	}

	@Transient
	public void setEtatCommandeEnAttenteDeReponse() {
		etatcommande =  CDE_EN_ATTENTE_DE_REPONSE;
	}
	
	/**
	 * Unboxes priorite to compare it with 1, so a null priorite throws NullPointerException.
	 */
	@Transient
	public boolean isPrioritaire() {
		return priorite == 1;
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

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public Integer getNbreveil() {
		return nbreveil;
	}

	public void setNbreveil(Integer nbreveil) {
		this.nbreveil = nbreveil;
	}

	public Integer getEtatcommande() {
		return etatcommande;
	}

	public void setEtatcommande(Integer etatcommande) {
		this.etatcommande = etatcommande;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public Timestamp getDatereveil() {
		return datereveil;
	}

	public void setDatereveil(Timestamp datereveil) {
		this.datereveil = datereveil;
	}

	public String getHrreveil() {
		return hrreveil;
	}

	public void setHrreveil(String hrreveil) {
		this.hrreveil = hrreveil;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public String getSda() {
		return sda;
	}

	public void setSda(String sda) {
		this.sda = sda;
	}

	public Integer getCredit() {
		return credit;
	}

	public void setCredit(Integer credit) {
		this.credit = credit;
	}

	public Integer getPriorite() {
		return priorite;
	}

	public void setPriorite(Integer priorite) {
		this.priorite = priorite;
	}

	public Partv getPartv() {
		return partv;
	}

	public void setPartv(Partv partv) {
		this.partv = partv;
	}

	public Integer getIdabonnes() {
		return idabonnes;
	}

	public void setIdabonnes(Integer idabonnes) {
		this.idabonnes = idabonnes;
	}

	public Integer getIdchambre() {
		return idchambre;
	}

	public void setIdchambre(Integer idchambre) {
		this.idchambre = idchambre;
	}

	public String getTrid() {
		return trid;
	}

	public void setTrid(String trid) {
		this.trid = trid;
	}

	public String getCodeErreur() {
		return codeErreur;
	}

	public void setCodeErreur(String codeErreur) {
		this.codeErreur = codeErreur;
	}

	
	
}
