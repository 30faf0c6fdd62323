/*
 * Maps a lighter room entity with the same fields as Chambre except sdafixe, postetv and
 * idetablissement. Every association is fetched lazily, so loading many rows does not pull in
 * categories, sources, subscribers, parameters or establishments until a getter touches them. Ids
 * come from the same sequence as Chambre. The class has no HTML or style helpers; level labels
 * still come from the static Chambre.nivlib map, which must be filled first, and the 0/1 flags use
 * the same comparisons against 1.
 */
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
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity implementation class for Entity: ChambreLight
 * 
 */

@Entity
@Table(schema = "vtp_room")
public class ChambreLight implements Serializable {

	/**
	 * Shares the generator and the vtp_room.chambre_compteur_seq sequence with Chambre, so a
	 * compteur value taken here is never handed to a Chambre insert, and the reverse.
	 */
	@Id
	@SequenceGenerator(name = "sequenceChambre", sequenceName = "vtp_room.chambre_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceChambre")
	private Integer compteur;
	private String chambre;
	private String poste;

	/**
	 * Lazy here, while Chambre loads this many-to-one eagerly by default; the getter may return a
	 * proxy that is filled on first access.
	 */
	@ManyToOne(targetEntity = Parcoutfixe.class, fetch=FetchType.LAZY)
	@JoinColumn(name = "categorie")
	private Parcoutfixe categorie;

	/**
	 * New instances get the same defaults as Chambre: lit, tv and bain at 1, and clim, minibar and
	 * sip at 0.
	 */
	private Integer lit = 1;
	private Integer tv = 1;
	private Integer bain = 1;
	private Integer clim = 0;

	private Integer minibar = 0;
	private Integer sip = 0;

	private String divers;

	private Integer cabine = 0;
	private String coderoom;
	/**
	 * Starts at 1, so isCodeActif is true for a new instance.
	 */
	private Integer code = 1;

	/**
	 * Reads the label from Chambre's static nivlib map, keyed by idniv1, and caches it in libniv1;
	 * an id absent from the map gives null.
	 */
	@Transient
	public String getLibniv1() {
		libniv1 = Chambre.nivlib.get(idniv1);
		return libniv1;
	}

	/**
	 * Kept only until the next getLibniv1 call, which replaces it with the map lookup.
	 */
	@Transient
	public void setLibniv1(String libniv1) {
		this.libniv1 = libniv1;
	}

	/**
	 * Same lookup as getLibniv1, keyed by idniv2.
	 */
	@Transient
	public String getLibniv2() {
		libniv2 = Chambre.nivlib.get(idniv2);
		return libniv2;
	}

	@Transient
	public void setLibniv2(String libniv2) {
		this.libniv2 = libniv2;
	}

	/**
	 * Same lookup as getLibniv1, keyed by idniv3.
	 */
	@Transient
	public String getLibniv3() {
		libniv3 = Chambre.nivlib.get(idniv3);
		return libniv3;
	}

	@Transient
	public void setLibniv3(String libniv3) {
		this.libniv3 = libniv3;
	}

	@Transient
	private String libniv1;
	@Transient
	private String libniv2;
	@Transient
	private String libniv3;

	/**
	 * Only these ids are persisted, never the labels.
	 */
	private String idniv1;
	private String idniv2;
	private String idniv3;

	private Integer idmajoration = 0;
	@ManyToOne(targetEntity = Sourceacq.class, fetch=FetchType.LAZY)
	// FetchType.LAZY:n'interroge la DB que lorsqu'une méthode getXXX de l'objet
	// est appelée
	@JoinColumn(name = "sourceacq")
	private Sourceacq sourceacq;

	private Integer etat = 0;

	/**
	 * nordre starts at -1 and couloir at 0 for a new instance.
	 */
	private Integer nordre = -1;
	private Integer couloir = 0;
	private String cleinterne;

	/**
	 * This class has no isOccuper; a null getAbonnes is what Chambre treats as unoccupied, and
	 * reading it triggers the lazy load.
	 */
	@ManyToOne(targetEntity = AbonnesRoom.class, fetch=FetchType.LAZY)
	@JoinColumn(name = "idabonnes")
	private AbonnesRoom abonnes;

	@ManyToOne(targetEntity = Parsae.class, fetch=FetchType.LAZY)
	@JoinColumn(name = "idparsae")
	private Parsae parsae;
	
	@ManyToOne(targetEntity = Etablissement.class, fetch=FetchType.LAZY)
	@JoinColumn(name = "idetablissement")
	private Etablissement etablissement;

	/**
	 * Same reservation mapping as Chambre: loaded on first access and ordered by datedeb, newest
	 * first.
	 */
	@OneToMany(mappedBy = "chambre", fetch = FetchType.LAZY)
	@OrderBy(value = "datedeb desc")
	private Set<Reservation> reservations;

	private static final long serialVersionUID = 1L;

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public Integer getLit() {
		return lit;
	}

	public void setLit(Integer lit) {
		this.lit = lit;
	}

	public Integer getTv() {
		return tv;
	}

	public void setTv(Integer tv) {
		this.tv = tv;
	}

	public Integer getBain() {
		return bain;
	}

	public void setBain(Integer bain) {
		this.bain = bain;
	}

	public Integer getClim() {
		return clim;
	}

	public void setClim(Integer clim) {
		this.clim = clim;
	}

	public Integer getMinibar() {
		return minibar;
	}

	public void setMinibar(Integer minibar) {
		this.minibar = minibar;
	}

	public String getDivers() {
		return divers;
	}

	public void setDivers(String divers) {
		this.divers = divers;
	}

	public Integer getCabine() {
		return cabine;
	}

	public void setCabine(Integer cabine) {
		this.cabine = cabine;
	}

	public String getCoderoom() {
		return coderoom;
	}

	public void setCoderoom(String coderoom) {
		this.coderoom = coderoom;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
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

	public Integer getEtat() {
		return etat;
	}

	public void setEtat(Integer etat) {
		this.etat = etat;
	}

	public Integer getNordre() {
		return nordre;
	}

	public void setNordre(Integer nordre) {
		this.nordre = nordre;
	}

	public Integer getCouloir() {
		return couloir;
	}

	public void setCouloir(Integer couloir) {
		this.couloir = couloir;
	}

	public String getCleinterne() {
		return cleinterne;
	}

	public void setCleinterne(String cleinterne) {
		this.cleinterne = cleinterne;
	}

	public AbonnesRoom getAbonnes() {
		return abonnes;
	}

	public void setAbonnes(AbonnesRoom abonnes) {
		this.abonnes = abonnes;
	}

	public Parsae getParsae() {
		return parsae;
	}

	public void setParsae(Parsae parsae) {
		this.parsae = parsae;
	}

	public Sourceacq getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Sourceacq sourceacq) {
		this.sourceacq = sourceacq;
	}

	public String getIdniv3() {
		return idniv3;
	}

	public void setIdniv3(String idniv3) {
		this.idniv3 = idniv3;
	}

	public Integer getIdmajoration() {
		return idmajoration;
	}

	public void setIdmajoration(Integer idmajoration) {
		this.idmajoration = idmajoration;
	}

	public Parcoutfixe getCategorie() {
		return categorie;
	}

	public void setCategorie(Parcoutfixe categorie) {
		this.categorie = categorie;
	}

	public Etablissement getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(Etablissement etablissement) {
		this.etablissement = etablissement;
	}

	public Set<Reservation> getReservations() {
		return reservations;
	}

	public void setReservations(Set<Reservation> reservations) {
		this.reservations = reservations;
	}

	/**
	 * Unboxes code, so a null value throws NullPointerException; any value other than 1 is
	 * inactive.
	 */
	@Transient
	public boolean isCodeActif() {
		return code == 1;
	}

	/**
	 * Same test against 1 as Chambre.isCabine, with the same behaviour on null.
	 */
	@Transient
	public boolean isCabine() {
		return cabine == 1;
	}

	/**
	 * There is no getStyleCell here, so callers get only this boolean, and a null couloir throws
	 * while unboxing.
	 */
	@Transient
	public boolean isAvecCouloir() {
		return couloir == 1;
	}

	public Integer getSip() {
		return sip;
	}

	public void setSip(Integer sip) {
		this.sip = sip;
	}

}
