package com.torvavel.vtp.metier.room;

import com.torvavel.vtp.metier.Sourceacq;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity for vtp_room.parsae: the room-service settings of a PABX of a source (sourceacq). The
 * rooms, SDAs and orders (autocommande) of the room base point to it through idparsae; one
 * parsae per source is the default (defaut = 1), used for rooms that have none.
 */
@Entity
@Table(schema = "vtp_room", name = "parsae")
public class Parsae implements Serializable {

	/**
	 * Values of versionpabx, the type of the PABX.
	 */
	@Transient
	public static final int ALCATEL_OXE = 0;
	/**
	 * Static fields are never persistent; versionpabx stores these numbers as they are, so
	 * existing values must keep their meaning and must not be renumbered.
	 */
	@Transient
	public static final int ALCATEL_OXO = 1;
	@Transient
	public static final int AASTRA_5000_INF_5X = 2;
	@Transient
	public static final int AASTRA_5000_5X = 3;

	/**
	 * allocationSize = 1 makes each insert take its id straight from vtp_room.parsae_compteur_seq,
	 * with no block of ids held in memory.
	 */
	@Id
	@SequenceGenerator(name = "sequenceParsae", sequenceName = "vtp_room.parsae_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceParsae")
	private Integer compteur;
	private String libelle;

	/**
	 * The join column carries the same name as the relation; HQL reaches the id of the source as
	 * sourceacq.sourceacq (ParsaeDao).
	 */
	@ManyToOne(targetEntity = Sourceacq.class)
	@JoinColumn(name = "sourceacq")
	private Sourceacq sourceacq;

	/**
	 * A plain key, not a mapped relation.
	 */
	private Integer idetablissement;
	/**
	 * Besides the constants above, code that reads this must handle null and -1, which is none of
	 * them.
	 */
	private Integer versionpabx;
	/**
	 * Change it through ParsaeDao.setParsaeDefaut, which clears the flag on the other parsae of
	 * the source; setting it here alone can leave two defaults.
	 */
	private Integer defaut = 0;
	/**
	 * smallint NOT NULL DEFAULT 0 (room base 4.60B); 1 for the parsae that the upgrade found with
	 * versionpabx = -1.
	 */
	private Integer desactiver = 0;
	/**
	 * 1 when the PABX broadcasts a message on OPP, so OPP is also sent after a line is closed for
	 * lack of credit.
	 */
	private Integer oppdiffusionmessage = 0;

	@ManyToOne(targetEntity = Protocolesae.class)
	@JoinColumn(name = "idprotocolesae")
	private Protocolesae protocolesae;

	/**
	 * Inverse side (mappedBy): Autocommande.parsae owns the link, so adding to this set alone
	 * saves nothing. Loaded lazily, so read it while the session is open.
	 */
	@OneToMany(mappedBy = "parsae", fetch = FetchType.LAZY)
	private Set<Autocommande> autocommande;

	private static final long serialVersionUID = 1L;

	public Parsae() {
		super();
	}

	@Transient
	public boolean isOPPDiffusionMessage() {
		// Null or any value other than 1 counts as false.
		return oppdiffusionmessage != null && oppdiffusionmessage.intValue() == 1;
	}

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

	public Sourceacq getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Sourceacq sourceacq) {
		this.sourceacq = sourceacq;
	}

	public Integer getIdetablissement() {
		return idetablissement;
	}

	public void setIdetablissement(Integer idetablissement) {
		this.idetablissement = idetablissement;
	}

	public Integer getVersionpabx() {
		return versionpabx;
	}

	public void setVersionpabx(Integer versionpabx) {
		this.versionpabx = versionpabx;
	}

	public Integer getDefaut() {
		return defaut;
	}

	public void setDefaut(Integer defaut) {
		this.defaut = defaut;
	}

	public Integer getDesactiver() {
		return desactiver;
	}

	public void setDesactiver(Integer desactiver) {
		this.desactiver = desactiver;
	}

	public Integer getOppdiffusionmessage() {
		return oppdiffusionmessage;
	}

	public void setOppdiffusionmessage(Integer oppdiffusionmessage) {
		this.oppdiffusionmessage = oppdiffusionmessage;
	}

	public Protocolesae getProtocolesae() {
		return protocolesae;
	}

	public void setProtocolesae(Protocolesae protocolesae) {
		this.protocolesae = protocolesae;
	}

	public Set<Autocommande> getAutocommande() {
		return autocommande;
	}

	public void setAutocommande(Set<Autocommande> autocommande) {
		this.autocommande = autocommande;
	}
}
