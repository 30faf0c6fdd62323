/*
 * A persistence entity stored in the vtp_stats schema that can also be marshalled to XML, holding
 * one ticket row of timestamps, text fields and many numeric measures. Its primary key comes from
 * a database sequence. Most members are plain getters and setters with no checks. Three string
 * setters shorten over-long values before storing them. Four derived boolean checks compare the
 * flux and es fields against the class constants; persistence skips them.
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
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB can marshal instances as a root XML element; JPA maps the same class to a table in schema
 * vtp_stats, whose name is left to the provider's default.
 */
@XmlRootElement
@Entity
@Table(schema = "vtp_stats")
public class Ticketsip implements Serializable{

	// flags
	@Transient
	public final static int FLUX_SORTANT = 0;
	/**
	 * The values overlap: FLUX_SORTANT and FLUX_INTERNE are both 0, FLUX_ENTRANT and FLUX_EXTERNE
	 * are both 1. The first pair is only tested against flux and the second pair only against es,
	 * so the same number means different things depending on the field.
	 */
	public final static int FLUX_ENTRANT = 1;

	public final static int FLUX_INTERNE = 0;
	public final static int FLUX_EXTERNE = 1;

	/**
	 * Because allocationSize is 1, each new row takes the next value straight from
	 * vtp_stats.ticketsip_compteur_seq, with no block of ids reserved ahead. The key stays null
	 * until the provider assigns it on persist.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceTicketsip")
	@SequenceGenerator(name = "sequenceTicketsip", sequenceName = "vtp_stats.ticketsip_compteur_seq", initialValue = 0, allocationSize = 1)
	private Integer compteur;

	private Integer idcle;

	private String postesip;

	private Timestamp date1;
	private Timestamp heure;
	private String ncomp;
	private Integer conversation;
	/**
	 * Holds 0 or 1 as read by isFluxInterne and isFluxExterne; any other value makes both return
	 * false.
	 */
	private Integer es;
	private Integer sourceacqtic;
	private Double moslq;
	private Double moscq;
	private Integer rtd;
	private Integer esd;
	private Integer sowd;
	private Integer iaj;
	private Integer maj;
	private Integer jba;
	private Integer jbr;
	private Integer jbn;
	private Integer jbm;
	private Integer jbx;
	private Double nlr;
	private Double jdr;
	private Double bld;
	private Double bd;
	private Double gld;
	private Double gd;
	private Double gmin;
	private Double sl;
	private Double nl;
	private Double rerl;

	private Integer flux; // entrant ou sortant

	private String ncomplib;

	/**
	 * New instances start at 0 rather than null, so a row saved without calling setIdparsip gets
	 * 0.
	 */
	private Integer idparsip = 0;

	private Double rlq;

	private Double rcq;

	private String localaddr;

	private String remoteaddr;

	/**
	 * Starts as an empty string, but setPd can still store null or a blank string unchanged.
	 */
	private String pd = "";
	
	private Long cseq;

	private static final long serialVersionUID = 1L;

	public Ticketsip() {
		super();
	}

	public Integer getCompteur() {
		return this.compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Integer getIdcle() {
		return this.idcle;
	}

	public void setIdcle(Integer idcle) {
		this.idcle = idcle;
	}

	public Timestamp getDate1() {
		return this.date1;
	}

	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}

	public Timestamp getHeure() {
		return this.heure;
	}

	public void setHeure(Timestamp heure) {
		this.heure = heure;
	}

	public String getNcomp() {
		return this.ncomp;
	}

	public void setNcomp(String ncomp) {
		this.ncomp = ncomp;
	}

	public Integer getConversation() {
		return this.conversation;
	}

	public void setConversation(Integer conversation) {
		this.conversation = conversation;
	}

	public Integer getEs() {
		return this.es;
	}

	public void setEs(Integer es) {
		this.es = es;
	}

	public Integer getSourceacqtic() {
		return this.sourceacqtic;
	}

	public void setSourceacqtic(Integer sourceacqtic) {
		this.sourceacqtic = sourceacqtic;
	}

	public Double getMoslq() {
		return this.moslq;
	}

	public void setMoslq(Double moslq) {
		this.moslq = moslq;
	}

	public Double getMoscq() {
		return this.moscq;
	}

	public void setMoscq(Double moscq) {
		this.moscq = moscq;
	}

	public Integer getRtd() {
		return this.rtd;
	}

	public void setRtd(Integer rtd) {
		this.rtd = rtd;
	}

	public Integer getEsd() {
		return this.esd;
	}

	public void setEsd(Integer esd) {
		this.esd = esd;
	}

	public Integer getSowd() {
		return this.sowd;
	}

	public void setSowd(Integer sowd) {
		this.sowd = sowd;
	}

	public Integer getIaj() {
		return this.iaj;
	}

	public void setIaj(Integer iaj) {
		this.iaj = iaj;
	}

	public Integer getMaj() {
		return this.maj;
	}

	public void setMaj(Integer maj) {
		this.maj = maj;
	}

	public Integer getJba() {
		return this.jba;
	}

	public void setJba(Integer jba) {
		this.jba = jba;
	}

	public Integer getJbr() {
		return this.jbr;
	}

	public void setJbr(Integer jbr) {
		this.jbr = jbr;
	}

	public Integer getJbn() {
		return this.jbn;
	}

	public void setJbn(Integer jbn) {
		this.jbn = jbn;
	}

	public Integer getJbm() {
		return this.jbm;
	}

	public void setJbm(Integer jbm) {
		this.jbm = jbm;
	}

	public Integer getJbx() {
		return this.jbx;
	}

	public void setJbx(Integer jbx) {
		this.jbx = jbx;
	}

	public Double getNlr() {
		return this.nlr;
	}

	public void setNlr(Double nlr) {
		this.nlr = nlr;
	}

	public Double getJdr() {
		return this.jdr;
	}

	public void setJdr(Double jdr) {
		this.jdr = jdr;
	}

	public Double getBld() {
		return this.bld;
	}

	public void setBld(Double bld) {
		this.bld = bld;
	}

	public Double getGld() {
		return this.gld;
	}

	public void setGld(Double gld) {
		this.gld = gld;
	}

	public Double getGd() {
		return this.gd;
	}

	public void setGd(Double gd) {
		this.gd = gd;
	}

	public Double getGmin() {
		return this.gmin;
	}

	public void setGmin(Double gmin) {
		this.gmin = gmin;
	}

	public Double getSl() {
		return this.sl;
	}

	public void setSl(Double sl) {
		this.sl = sl;
	}

	public Double getNl() {
		return this.nl;
	}

	public void setNl(Double nl) {
		this.nl = nl;
	}

	public Double getRerl() {
		return this.rerl;
	}

	public void setRerl(Double rerl) {
		this.rerl = rerl;
	}

	public String getPostesip() {
		return this.postesip;
	}

	public void setPostesip(String postesip) {
		this.postesip = postesip;
	}

	public Integer getFlux() {
		return flux;
	}

	public void setFlux(Integer flux) {
		this.flux = flux;
	}

	public Double getBd() {
		return bd;
	}

	public void setBd(Double bd) {
		this.bd = bd;
	}

	public String getNcomplib() {
		return ncomplib;
	}

	public void setNcomplib(String ncomplib) {
		this.ncomplib = ncomplib;
	}

	public Integer getIdparsip() {
		return idparsip;
	}

	public void setIdparsip(Integer idparsip) {
		this.idparsip = idparsip;
	}

	public Double getRlq() {
		return rlq;
	}

	public void setRlq(Double rlq) {
		this.rlq = rlq;
	}

	public Double getRcq() {
		return rcq;
	}

	public void setRcq(Double rcq) {
		this.rcq = rcq;
	}

	public String getLocaladdr() {
		return localaddr;
	}

	public void setLocaladdr(String localaddr) {
		// The trim is used only to test for blankness; the stored value keeps its original
		// spacing. For example, 50 characters keep the first 40, 10 characters are kept whole, and
		// null or all-space input is stored as given.
		if (localaddr != null && !localaddr.trim().isEmpty()) {
			localaddr = localaddr.substring(0, Math.min(40, localaddr.length()));
		}
		this.localaddr = localaddr;
	}

	public String getRemoteaddr() {
		return remoteaddr;
	}

	public void setRemoteaddr(String remoteaddr) {
		// Same clipping as setLocaladdr: non-blank input longer than 40 characters is cut to its
		// first 40, untrimmed.
		if (remoteaddr != null && !remoteaddr.trim().isEmpty()) {
			remoteaddr = remoteaddr.substring(0, Math.min(40, remoteaddr.length()));
		}
		this.remoteaddr = remoteaddr;
	}

	public String getPd() {
		return pd;
	}

	public void setPd(String pd) {
		// The limit here is 20, so a 25-character value keeps its first 20 characters, while null
		// or blank input passes through unchanged.
		if (pd != null && !pd.trim().isEmpty()) {
			pd = pd.substring(0, Math.min(20, pd.length()));
		}
		this.pd = pd;
	}

	/**
	 * Marked transient so persistence does not treat this derived check as a mapped property.
	 */
	@Transient
	public boolean isFluxSortant() {
		// The Integer flux is unboxed for the comparison, so calling this while flux is null
		// throws NullPointerException. Any value other than 0 or 1 makes both this and
		// isFluxEntrant return false.
		return flux == FLUX_SORTANT;
	}

	@Transient
	public boolean isFluxEntrant() {
		return flux == FLUX_ENTRANT;
	}

	@Transient
	public boolean isFluxInterne() {
		// Reads es, not flux, so it is independent of isFluxSortant even though both constants are
		// 0. A null es throws NullPointerException on unboxing.
		return es == FLUX_INTERNE;
	}

	@Transient
	public boolean isFluxExterne() {
		// True only when es is 1. With es at 0 or 1, exactly one of this and isFluxInterne holds.
		return es == FLUX_EXTERNE;
	}

	public Long getCseq() {
		return cseq;
	}

	public void setCseq(Long cseq) {
		this.cseq = cseq;
	}

}
