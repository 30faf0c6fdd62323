/*
 * Maps one room row of the vtp_room schema as a JPA entity, and also gives the room-listing pages
 * some derived values. The integer columns tv, cabine, couloir and code act as 0/1 flags, which
 * the isXxx methods read by comparing against 1. The three level labels come from the static
 * nivlib map, which every instance and ChambreLight share, so the map must hold the level ids
 * before getLibniv1 to getLibniv3 return anything but null. Each transient getter recomputes its
 * value on every call and caches it in a matching transient field, which its setter can overwrite
 * until the next get.
 */
package com.torvavel.vtp.metier.room;

import com.torvavel.vtp.metier.Sourceacq;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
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
 * Entity implementation class for Entity: Chambre
 * 
 */

@Entity
@Table(schema = "vtp_room")
public class Chambre implements Serializable {

	/**
	 * The mode codes 0 and 1 are the same values stored in the cabine column, where isCabine
	 * treats 1 as a cabin and the default 0 as the other mode.
	 */
	@Transient
	public static final int MODE_CHAMBRE = 0;
	@Transient
	public static final int MODE_CABINE = 1;

	/**
	 * No field of this class holds this enum; isOccuper derives occupancy from the linked
	 * subscriber instead.
	 */
	public enum Type {
		LIBRE, OCCUPEE;
	}

	// libellés des niveaux, indexés par identifiant de niveau
	@Transient
	public static Map<String, String> nivlib = new HashMap<String, String>();

	/**
	 * The key is drawn from vtp_room.chambre_compteur_seq, and allocationSize 1 makes each insert
	 * fetch the next value from the database. ChambreLight uses the same sequence, so both
	 * entities take ids from one counter.
	 */
	@Id
	@SequenceGenerator(name = "sequenceChambre", sequenceName = "vtp_room.chambre_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceChambre")
	private Integer compteur;
	private String chambre;
	private String poste;

	/**
	 * A many-to-one is loaded eagerly by default, through the categorie foreign key; ChambreLight
	 * maps the same link lazily.
	 */
	@ManyToOne(targetEntity = Parcoutfixe.class)
	@JoinColumn(name = "categorie")
	private Parcoutfixe categorie;

	/**
	 * Values for a new instance: lit, tv and bain start at 1, clim and minibar at 0, and loading a
	 * row replaces them.
	 */
	private Integer lit = 1;
	private Integer tv = 1;
	private Integer bain = 1;
	private Integer clim = 0;

	private Integer minibar = 0;

	private String divers;

	/**
	 * cabine and code are 0/1 flags read by isCabine and isCodeActif; code starts at 1, so a new
	 * room counts as active.
	 */
	private Integer cabine = 0;
	private String coderoom;
	private Integer code = 1;
	
	private String sdafixe;
	/**
	 * isAvecTv reports true only when tv equals 1 and this field is non-blank.
	 */
	private String postetv;
	
	private Integer sip=0;


	/**
	 * Looks up idniv1 in the shared nivlib map and caches the result in libniv1; an id absent from
	 * the map, including null, gives null.
	 */
	@Transient
	public String getLibniv1() {
		libniv1 = nivlib.get(idniv1);
		return libniv1;
	}

	/**
	 * The stored label lasts only until the next getLibniv1 call, which replaces it with the map
	 * lookup.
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
		libniv2 = nivlib.get(idniv2);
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
		libniv3 = nivlib.get(idniv3);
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
	 * The level ids are persisted and used as nivlib keys, while the labels are not stored.
	 */
	private String idniv1;
	private String idniv2;
	private String idniv3;

	private Integer idmajoration = 0;
	@ManyToOne(targetEntity = Sourceacq.class)
	@JoinColumn(name = "sourceacq")
	private Sourceacq sourceacq;

	private Integer etat = 0;

	/**
	 * nordre starts at -1 and couloir at 0, so a new room gets an empty style from getStyleCell.
	 */
	private Integer nordre = -1;
	private Integer couloir = 0;
	private String cleinterne;

	/**
	 * Joined through idabonnes; a non-null value is what isOccuper reports as occupied.
	 */
	@ManyToOne(targetEntity = AbonnesRoom.class)
	@JoinColumn(name = "idabonnes")
	private AbonnesRoom abonnes;

	@ManyToOne(targetEntity = Parsae.class)
	@JoinColumn(name = "idparsae")
	private Parsae parsae;
	
	@ManyToOne(targetEntity = Etablissement.class)
	@JoinColumn(name = "idetablissement")
	private Etablissement etablissement;
	
	/**
	 * Read-only copy of the idetablissement join column, which the etablissement association
	 * writes. JPA leaves this field out of INSERT and UPDATE, so changing the establishment goes
	 * through setEtablissement.
	 */
	@Column(insertable=false, updatable=false)
	private Integer idetablissement;
	

	@Transient
	private Etatsae etatsaeTransient;
	@Transient
	public Etatsae getEtatsaeTransient() {
		return etatsaeTransient;
	}

	@Transient
	public void setEtatsaeTransient(Etatsae etatsaeTransient) {
		this.etatsaeTransient = etatsaeTransient;
	}

	/**
	 * Builds a one-cell HTML table that acts as a button. A click writes compteur into the field
	 * whose id is the first form's id plus ':chambreId' and then calls cocher('updaterChambre').
	 * The mouse handlers swap the selectBouton, selectBoutonHover and selectBoutonActive classes.
	 * With compteur 42 the handler reads value=42;cocher('updaterChambre'); a null compteur is
	 * concatenated as the text null.
	 */
	@Transient
	public String getBoutonSelect() {
		StringBuilder btn = new StringBuilder();
		btn.append("<table border=\"0\">").append("<tr>")
				.append("<td valign=\"middle\" align=\"center\"")
				.append(" onclick=\"document.getElementById(document.forms[0].id+':chambreId').value="
						+ compteur + ";cocher('updaterChambre');\"")
				.append(" class=\"selectBouton\"")
				.append(" onmouseover=\"this.className='selectBoutonHover'\"")
				.append(" onmouseout=\"this.className='selectBouton'\"")
				.append(" onmousedown=\"this.className='selectBoutonActive'\"")
				.append(" onmouseup=\"this.className='selectBoutonHover'\">&nbsp;&nbsp;")
				.append("</td>").append("</tr>").append("</table>");
		boutonSelect = btn.toString();
		return boutonSelect;
	}

	/**
	 * Same markup as getBoutonSelect, but the click calls cliquer('deplacerAbonnes'), hides
	 * chaOccDeplacerFenetre and shows the loading window. The result also goes into boutonSelect,
	 * so that field holds whichever button was built last.
	 */
	@Transient
	public String getBoutonDeplacerAbonnes() {
		StringBuilder btn = new StringBuilder();
		btn.append("<table border=\"0\">")
				.append("<tr>")
				.append("<td valign=\"middle\" align=\"center\"")
				.append(" onclick=\"document.getElementById(document.forms[0].id+':chambreId').value="
						+ compteur
						+ ";cliquer('deplacerAbonnes');cacherFenetre('chaOccDeplacerFenetre');afficherFenetreChargementEnCours();\"")
				.append(" class=\"selectBouton\"")
				.append(" onmouseover=\"this.className='selectBoutonHover'\"")
				.append(" onmouseout=\"this.className='selectBouton'\"")
				.append(" onmousedown=\"this.className='selectBoutonActive'\"")
				.append(" onmouseup=\"this.className='selectBoutonHover'\">&nbsp;&nbsp;")
				.append("</td>").append("</tr>").append("</table>");
		boutonSelect = btn.toString();
		return boutonSelect;
	}

	@Transient
	public void setBoutonSelect(String boutonSelect) {
		this.boutonSelect = boutonSelect;
	}

	/**
	 * Mapped by the chambre side of Reservation, loaded only when first accessed, and ordered by
	 * datedeb, newest first.
	 */
	@OneToMany(mappedBy = "chambre", fetch = FetchType.LAZY)
	@OrderBy(value = "datedeb desc")
	private Set<Reservation> reservations;

	private static final long serialVersionUID = 1L;

	@Transient
	private String boutonSelect;

	/**
	 * tv is checked for null before the comparison with 1, so a null tv gives false instead of an
	 * exception. With tv 1 and postetv "  ", trimming leaves an empty string and the result is
	 * false.
	 */
	@Transient
	public boolean isAvecTv() {
		return tv != null && tv == 1 && postetv != null && !postetv.trim().isEmpty();
	}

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
	 * Unboxes code, so a null code throws NullPointerException; any value other than 1 counts as
	 * inactive.
	 */
	@Transient
	public boolean isCodeActif() {
		return code == 1;
	}

	@Transient
	public boolean isCabine() {
		return cabine == 1;
	}

	@Transient
	public boolean isAvecCouloir() {
		return couloir == 1;
	}

	/**
	 * Occupancy depends only on a linked subscriber, not on etat or the reservations.
	 */
	@Transient
	public boolean isOccuper() {
		return abonnes != null;
	}

	public String getSdafixe() {
		return sdafixe;
	}

	public void setSdafixe(String sdafixe) {
		this.sdafixe = sdafixe;
	}

	/**
	 * Recomputed on every call from couloir: 1 gives a light red text colour and any other value
	 * an empty style. A null couloir throws while isAvecCouloir unboxes it.
	 */
	@Transient
	public String getStyleCell() {
		if(isAvecCouloir()) {
			styleCell="color:#FF7878;";
		} else {
			styleCell="";
		}
		return styleCell;
	}

	public String getPostetv() {
		return postetv;
	}

	public void setPostetv(String postetv) {
		this.postetv = postetv;
	}

	@Transient
	private String styleCell;

	/**
	 * Holds the value read from the column; setEtablissement does not update it.
	 */
	public Integer getIdetablissement() {
		return idetablissement;
	}

	public void setIdetablissement(Integer idetablissement) {
		this.idetablissement = idetablissement;
	}

	public Integer getSip() {
		return sip;
	}

	public void setSip(Integer sip) {
		this.sip = sip;
	}

}
