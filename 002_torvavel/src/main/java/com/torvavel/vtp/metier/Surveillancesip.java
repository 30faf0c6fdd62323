/*
 * JPA entity in schema vtp_config holding one SIP monitoring setup: a label, a daily time window,
 * an expected-result threshold and three integer flag sets for days, indicators and null alerts,
 * plus links to a QoS profile, an analysis, an alert-handling setting and its alerts. Each
 * isPeriode…, isIndicateur… and isAlerteNull… getter passes one flag field and one power of two to
 * XorUtils.verifierXor. The getResumer… methods turn this state into short HTML fragments split by
 * "<br/>", taking every label from the caller's msg map by key. The private Raised helper builds
 * the comma-separated lists for the period and indicator summaries.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.Raised.XorUtils;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.stats.Profilqos;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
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

@Entity
@Table(schema="vtp_config")

public class Surveillancesip implements Serializable {

	/**
	 * The key comes from the database sequence; with allocationSize=1 each insert asks the
	 * sequence for its next value.
	 */
	@Id
	@SequenceGenerator(name="sequenceSurveillancesip", sequenceName="vtp_config.surveillancesip_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceSurveillancesip")
	private Integer compteur;
	private String libelle;
	/**
	 * This plain column is what gets written for the QoS profile, because the profilqos join below
	 * uses the same column as read-only.
	 */
	private Integer idprofilqos;
	/**
	 * Both are free text, shown as they are in getResumerPerdiode; nothing here parses or checks
	 * them.
	 */
	private String heuredeb = "08:00", heurefin="18:00";
	/**
	 * Defaults as worked numbers: 31 = 1+2+4+8+16, the values passed by the first five day checks
	 * and by all five indicator checks. Seuil 4 falls to the last branch of getResumerIndicateur.
	 */
	private Integer seuil = 4, indicateur = 31, semaine = 31, alertesinull = 0;

	private static final long serialVersionUID = 1;

	// alertes
	@OneToMany(fetch=FetchType.LAZY, mappedBy="surveillancesip", cascade=CascadeType.ALL)
	@OrderBy("date1 asc")
	private Set<Alertesip> alertesip;

	/**
	 * With insertable and updatable false, setting this reference never changes the stored column;
	 * set idprofilqos instead.
	 */
	@ManyToOne(targetEntity= Profilqos.class, fetch=FetchType.LAZY)
	@JoinColumn(name="idprofilqos", insertable=false, updatable=false)
	private Profilqos profilqos;

	/**
	 * Cascade ALL carries persist and remove through to the analysis. With updatable=false the
	 * join column is written at insert only, so pointing to another analysis later does not change
	 * the row.
	 */
	@ManyToOne(targetEntity= Analysesip.class, fetch=FetchType.LAZY, cascade=CascadeType.ALL)
	@JoinColumn(name="idanalysesip", insertable=true, updatable=false)
	private Analysesip analysesip;

	/**
	 * Only the value 1 counts as active in isActiver; null or any other number reads as inactive.
	 */
	private Integer activation = 0;

	// gestion des alertes sip
	@ManyToOne(targetEntity= Gestionalertesip.class, fetch=FetchType.LAZY, cascade=CascadeType.ALL)
	@JoinColumn(name="idgestionalertesip", insertable=true, updatable=false)
	private Gestionalertesip gestionalertesip;

	public Surveillancesip() {

	}

	@Transient
	public boolean isActiver(){
		// Compares the Integer with an int literal, so activation is unboxed and must not be null.
		return activation == 1;
	}

	@Transient
	public boolean isPeriodeLundi(){
		// The seven day checks pass 1, 2, 4, 8, 16, 32 and 64 in turn, one distinct power of two
		// per day.
		return XorUtils.verifierXor(semaine, 1);
	}

	@Transient
	public boolean isPeriodeMardi(){
		return XorUtils.verifierXor(semaine, 2);
	}

	@Transient
	public boolean isPeriodeMercredi(){
		return XorUtils.verifierXor(semaine, 4);
	}

	@Transient
	public boolean isPeriodeJeudi(){
		return XorUtils.verifierXor(semaine, 8);
	}

	@Transient
	public boolean isPeriodeVendredi(){
		return XorUtils.verifierXor(semaine, 16);
	}

	@Transient
	public boolean isPeriodeSamedi(){
		return XorUtils.verifierXor(semaine, 32);
	}

	@Transient
	public boolean isPeriodeDimanche(){
		return XorUtils.verifierXor(semaine, 64);
	}

	@Transient
	public boolean isIndicateurMos(){
		// The indicator checks use 1 to 16 against indicateur; the alert-null checks below reuse
		// the same five values against alertesinull.
		return XorUtils.verifierXor(indicateur, 1);
	}

	@Transient
	public boolean isIndicateurTransit(){
		return XorUtils.verifierXor(indicateur, 2);
	}

	@Transient
	public boolean isIndicateurPerte(){
		return XorUtils.verifierXor(indicateur, 4);
	}

	@Transient
	public boolean isIndicateurGigue(){
		return XorUtils.verifierXor(indicateur, 8);
	}

	@Transient
	public boolean isIndicateurSignal(){
		return XorUtils.verifierXor(indicateur, 16);
	}

	@Transient
	public boolean isAlerteNullMos(){
		return XorUtils.verifierXor(alertesinull, 1);
	}

	@Transient
	public boolean isAlerteNullTransit(){
		return XorUtils.verifierXor(alertesinull, 2);
	}

	@Transient
	public boolean isAlerteNullPerte(){
		return XorUtils.verifierXor(alertesinull, 4);
	}

	@Transient
	public boolean isAlerteNullGigue(){
		return XorUtils.verifierXor(alertesinull, 8);
	}

	@Transient
	public boolean isAlerteNullSignal(){
		return XorUtils.verifierXor(alertesinull, 16);
	}

	// getters - setters
	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public Integer getIdprofilqos() {
		return idprofilqos;
	}

	public void setIdprofilqos(Integer idprofilqos) {
		this.idprofilqos = idprofilqos;
	}

	public String getHeuredeb() {
		return heuredeb;
	}

	public void setHeuredeb(String heuredeb) {
		this.heuredeb = heuredeb;
	}

	public String getHeurefin() {
		return heurefin;
	}

	public void setHeurefin(String heurefin) {
		this.heurefin = heurefin;
	}

	public Integer getSeuil() {
		return seuil;
	}

	public void setSeuil(Integer seuil) {
		this.seuil = seuil;
	}

	public Integer getIndicateur() {
		return indicateur;
	}

	public void setIndicateur(Integer indicateur) {
		this.indicateur = indicateur;
	}

	public Integer getSemaine() {
		return semaine;
	}

	public void setSemaine(Integer semaine) {
		this.semaine = semaine;
	}

	public Set<Alertesip> getAlertesip() {
		return alertesip;
	}

	public void setAlertesip(Set<Alertesip> alertesip) {
		this.alertesip = alertesip;
	}

	public Profilqos getProfilqos() {
		return profilqos;
	}

	public void setProfilqos(Profilqos profilqos) {
		this.profilqos = profilqos;
	}

	public Analysesip getAnalysesip() {
		return analysesip;
	}

	public void setAnalysesip(Analysesip analysesip) {
		this.analysesip = analysesip;
	}

	public Integer getActivation() {
		return activation;
	}

	public void setActivation(Integer activation) {
		this.activation = activation;
	}

	public Gestionalertesip getGestionalertesip() {
		return gestionalertesip;
	}

	public void setGestionalertesip(Gestionalertesip gestionalertesip) {
		this.gestionalertesip = gestionalertesip;
	}

	public Integer getAlertesinull() {
		return alertesinull;
	}

	public void setAlertesinull(Integer alertesinull) {
		this.alertesinull = alertesinull;
	}

	// methode privee
	@Transient
	private boolean Raised(StringBuilder sb, boolean first, boolean is, String lib, Map msg){

		// Appends the msg label for key lib only when is holds, putting ", " before every label
		// but the first. Java passes first by value, so callers must store the returned flag. A
		// missing key makes StringBuilder append "null".
		if (is){

			if (!first) sb.append(", ");
			else{
				first = false;
			}

			sb.append((String)msg.get(lib));
		}

		return first;
	}

	// resume de l'analyse
	@Transient
	public String getResumerAnalysesip(ISourceacqService sourceacqService, Map msg) {

		// Builds "[source / ]flux<br/>entite1[ --> entite2]", for example "S / F<br/>E1 --> E2"
		// when the source exists and the second entity is active.
		StringBuilder r = new StringBuilder();
		String idniv = null;

		Analysesip analysesip = getAnalysesip();

		// Without an analysis the summary is just the LABEL_AUCUN text.
		if (analysesip == null) return (String)msg.get("LABEL_AUCUN");

		int seleentite1 = analysesip.getSelentite1();
		int seleentite2 = analysesip.getSelentite2();
		boolean isEntite2Active = analysesip.isEntite2Active();

		String entite1 = "";
		String entite2 = "";


		// Codes 0 to 2 choose a label; any other code leaves the first entity empty.
		switch (seleentite1) {
		case 0:
			entite1 = (String)msg.get("ID_LIB_ANNUAIRE_GEN");
			break;
		case 1:
			entite1 = (String)msg.get("ID_LIB_TRANCHE_IP");
			break;
		case 2:
			entite1 = (String)msg.get("ID_LAB_SIPSERVICE");
			break;
		default:
			entite1 = "";
			break;
		}

		// The second entity knows codes 0, 1 and 3; code 2 and any other value give an empty
		// string, and code 3 is the literal "TRUNK" rather than a msg key.
		switch (seleentite2) {
		case 0:
			entite2 = (String)msg.get("ID_LIB_ncomp");
			break;
		case 1:
			entite2 = (String)msg.get("ID_LIB_TRANCHE_IP");
			break;
		case 3:
			entite2 = "TRUNK";
			break;
		default:
			entite2 = "";
			break;
		}

		int sourceacq = analysesip.getSourceacq();

		// source d'acquisition
		Sourceacq source = sourceacqService.getSourceacqParId(sourceacq);
		// When the service finds no source for the id, the "source / " prefix is left out.
		if (source != null) r.append(source.getLibelle()).append(" / ");

		int flux = analysesip.getFlux();
		String fluxLib = "";
		// Code 0 and every unknown code both show ID_SIP_FLUX_TOUS.
		switch (flux) {
		case 0:
			fluxLib = (String) msg.get("ID_SIP_FLUX_TOUS");
			break;
		case 1:
			fluxLib = (String) msg.get("ID_SIP_FLUX_SORTANT");
			break;
		case 2:
			fluxLib = (String) msg.get("ID_SIP_FLUX_ENTRANT");
			break;
		case 3:
			fluxLib = (String) msg.get("ID_SIP_FLUX_INTERNE");
			break;

		default:
			fluxLib = (String) msg.get("ID_SIP_FLUX_TOUS");
			break;
		}

		// flux
		r.append(fluxLib).append("<br/>");

		// lignes interne et externe
		if (isEntite2Active){
			// The arrow and second entity appear only when the analysis reports the second entity
			// active, even if that label is empty.
			r.append(entite1).append(" --> ").append(entite2);
		}else{
			r.append(entite1);
		}

		return r.toString();
	}

	// resumer de la periode
	@Transient
	public String getResumerPerdiode(Map msg) {

		// Example with Monday and Tuesday on and default hours: "Lundi, Mardi<br/>De 08:00 A
		// 18:00", where each word is the msg value of its key.
		final StringBuilder r = new StringBuilder();
		final Surveillancesip surveillancesip = this;

		final String deb = surveillancesip.getHeuredeb();
		final String fin = surveillancesip.getHeurefin();
		boolean first = true;

		// les jours
		first = Raised(r, first, surveillancesip.isPeriodeLundi(), "LUNDI", msg);
		// Each call threads the returned first flag so the separator goes only between labels; the
		// days keep Monday-to-Sunday order.
		first = Raised(r, first, surveillancesip.isPeriodeMardi(), "MARDI", msg);
		first = Raised(r, first, surveillancesip.isPeriodeMercredi(), "MERCREDI", msg);
		first = Raised(r, first, surveillancesip.isPeriodeJeudi(), "JEUDI", msg);
		first = Raised(r, first, surveillancesip.isPeriodeVendredi(), "VENDREDI", msg);
		first = Raised(r, first, surveillancesip.isPeriodeSamedi(), "SAMEDI", msg);
		first = Raised(r, first, surveillancesip.isPeriodeDimanche(), "DIMANCHE", msg);

		// ligne vide
		if (r.length() == 0) r.append((String)msg.get("LABEL_AUCUN"));

		// The hour line is always added, even when no day is selected and LABEL_AUCUN was written.
		r.append("<br/>");
		r.append((String)msg.get("LABEL_DE")).append(" ").append(deb).append(" ")
		.append((String)msg.get("LABEL_A")).append(" ").append(fin);

		return r.toString();
	}

	// resume des indicateurs
	@Transient
	public String getResumerIndicateur(Map msg) {

		// Example: only MOS and jitter on, seuil 2, gives "MOS, Gigue<br/>Correct", each word
		// being the msg value of its key.
		final StringBuilder r = new StringBuilder();
		final Surveillancesip surveillancesip = this;

		boolean first = true;

		// les indicateurs
		first = Raised(r, first, surveillancesip.isIndicateurMos(), "PROFIL_QOS_MOS", msg);
		first = Raised(r, first, surveillancesip.isIndicateurTransit(), "PROFIL_QOS_LATENCE", msg);
		// Jitter (8) is listed before loss (4), so the text order does not follow the values
		// passed.
		first = Raised(r, first, surveillancesip.isIndicateurGigue(), "PROFIL_QOS_GIGUE", msg);
		first = Raised(r, first, surveillancesip.isIndicateurPerte(), "PROFIL_QOS_PERTE", msg);
		first = Raised(r, first, surveillancesip.isIndicateurSignal(), "PROFIL_QOS_SIGNAL", msg);

		// ligne vide
		if (r.length() == 0) r.append((String)msg.get("LABEL_AUCUN"));

		// résultat attendu
		r.append("<br/>");
		// Seuil 3 gives FAIBLE and 2 gives CORRECT; any other value, including the default 4,
		// gives TRES_FAIBLE. getSeuil is unboxed here, so seuil must not be null.
		if (surveillancesip.getSeuil() == 3) r.append((String)msg.get("ID_SIP_RESULTAT_FAIBLE"));
		else if (surveillancesip.getSeuil() == 2) r.append((String)msg.get("ID_SIP_RESULTAT_CORRECT"));
		else r.append((String)msg.get("ID_SIP_RESULTAT_TRES_FAIBLE"));

		return r.toString();
	}

	// resume de la gestion des alertes sip
	@Transient
	public String getResumerGestionAlertesip(Map msg) {

		// on teste
		if (gestionalertesip == null) return (String)msg.get("LABEL_AUCUN");

		// The three values are read as int, so the getters' results must not be null.
		final int pas 			= gestionalertesip.getPas(); 
		final int nbalerte 		= gestionalertesip.getNbalerte();
		final int pourcentage 	= gestionalertesip.getP1(); 

		final StringBuilder r = new StringBuilder();

		// Three lines: step in minutes, alert count, then percentage from getP1, each as "label :
		// value".
		r.append((String)msg.get("ID_LAB_PAS")).append(" : ").append(pas).append(" ").append((String)msg.get("LABEL_MINUTES")).append("<br/>");
		// A count of zero or less is shown as the LIBELLE_BOUTON_DESACTIVE text in place of the
		// number.
		r.append((String)msg.get("ID_LAB_NB_ALERTE")).append(" : ").append((nbalerte > 0) ? nbalerte : (String)msg.get("LIBELLE_BOUTON_DESACTIVE")).append("<br/>");
		// The same rule applies to the percentage: zero or less shows LIBELLE_BOUTON_DESACTIVE.
		r.append((String)msg.get("ID_LAB_POURCENTAGE")).append(" : ").append((pourcentage > 0) ? pourcentage : (String)msg.get("LIBELLE_BOUTON_DESACTIVE"));

		return r.toString();
	}
}
