/*
 * JPA entity in schema vtp_config describing one tariff: operator, price fields, time range
 * (plage) and a zone code, with child margin lists and the default-tariff rows that point at it.
 * Tariffs sort by zone code ignoring case, and getLibelleZonet builds a display label from libelle
 * and zonet unless a stored label must be used. initTarif resets the editable values before a form
 * fills them.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema="vtp_config")

public class Tarif implements Serializable, Comparable<Tarif> {

	/**
	 * The typetarif key comes from its own sequence, one value per insert; Tarifdefaut joins on
	 * this column.
	 */
	@Id
	@SequenceGenerator(name="sequenceTarif", sequenceName="vtp_config.tarif_typetarif_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceTarif")
	private Integer 		typetarif;
	/**
	 * The join matches column operateur to Listeop's operateur column, which need not be its key.
	 */
	@ManyToOne(targetEntity= Listeop.class)
	@JoinColumn(name="operateur", referencedColumnName="operateur")
	private Listeop operateur;
	private String  		libelle;
	private Integer 		credit;
	private double  		creditprix;
	private double  		tarifn;
	private double  		tarifr;
	private double  		forfait;
	private Integer 		palier;
	private Integer 		modet;
	private Integer			remisen;
	private Integer			remiser;
	/**
	 * Defaults to 0 and is left untouched by initTarif.
	 */
	private Integer			dureemin = 0;
	private static final long serialVersionUID = 1;


	/**
	 * Removing a tariff also removes its margin rows in these four lists; cascade covers removal
	 * only.
	 */
	@OneToMany(mappedBy="tarif", cascade=CascadeType.REMOVE)
	private List<Margnat> margnats;

	@OneToMany(mappedBy="tarif", cascade=CascadeType.REMOVE)
	private List<Margint> margints;

	@OneToMany(mappedBy="tarif", cascade=CascadeType.REMOVE)
	private List<Margcourt> margcourts;
	
	@OneToMany(mappedBy="tarif", cascade=CascadeType.REMOVE)
	private List<Margspec> margspecs;

	/**
	 * These two lists mirror the nat and internat references of Tarifdefaut and cascade nothing.
	 */
	@OneToMany(mappedBy="nat")
	private List<Tarifdefaut> tarifsDefautNat;
	
	@OneToMany(mappedBy="internat")
	private List<Tarifdefaut> tarifsDefautInternat;
	
	/**
	 * Not stored; holds a label only used when zonet is null or through getLibelleZonetUpdated.
	 */
	@Transient
	private String libelleZonet;

	/**
	 * Joined on column plage against Parplage's plage column.
	 */
	@ManyToOne(targetEntity= Parplage.class)
	@JoinColumn(name="plage", referencedColumnName="plage")
	private Parplage plage;

	private String zonet;

	// methodes
	public Tarif() {

	}

	// getter - setters
	public Integer getTypetarif() {
		return typetarif;
	}

	public void setTypetarif(Integer typetarif) {
		this.typetarif = typetarif;
	}

	public Listeop getOperateur() {
		return operateur;
	}

	public void setOperateur(Listeop operateur) {
		this.operateur = operateur;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public Integer getCredit() {
		return credit;
	}

	public void setCredit(Integer credit) {
		this.credit = credit;
	}

	public double getCreditprix() {
		return creditprix;
	}

	public void setCreditprix(double creditprix) {
		this.creditprix = creditprix;
	}

	public double getTarifn() {
		return tarifn;
	}

	public void setTarifn(double tarifn) {
		this.tarifn = tarifn;
	}

	public double getTarifr() {
		return tarifr;
	}

	public void setTarifr(double tarifr) {
		this.tarifr = tarifr;
	}

	public double getForfait() {
		return forfait;
	}

	public void setForfait(double forfait) {
		this.forfait = forfait;
	}

	public Integer getPalier() {
		return palier;
	}

	public void setPalier(Integer palier) {
		this.palier = palier;
	}

	public Integer getModet() {
		return modet;
	}

	public void setModet(Integer modet) {
		this.modet = modet;
	}

	public Integer getRemisen() {
		return remisen;
	}

	public void setRemisen(Integer remisen) {
		this.remisen = remisen;
	}

	public Integer getRemiser() {
		return remiser;
	}

	public void setRemiser(Integer remiser) {
		this.remiser = remiser;
	}

	public Parplage getPlage() {
		return plage;
	}

	public void setPlage(Parplage plage) {
		this.plage = plage;
	}

	public String getZonet() {
		return zonet;
	}

	public void setZonet(String zonet) {
		this.zonet = zonet;
	}

	public void initTarif(){
		// Resets text fields to "" and numbers to 0; the key, operator, range, dureemin and the
		// lists keep their values.
		this.libelle 	= "";
		this.credit 	= 0;
		this.creditprix = 0;
		this.tarifn 	= 0;
		this.tarifr 	= 0;
		this.forfait 	= 0;
		this.palier  	= 0;
		this.modet   	= 0;
		this.remisen 	= 0;
		this.remiser 	= 0;
		this.zonet		= "";
	}

	// override - Comparable
	@Override
	public int compareTo(Tarif o) {
		// Compares zone codes ignoring case, so zonet must be non-null on both tariffs, and "z1"
		// ties with "Z1".
		return (getZonet().compareToIgnoreCase(o.getZonet()));
	}



	/**
	 * @return the libelleZonet
	 */
	public String getLibelleZonet() {
		
		if (zonet != null){
			// Example: libelle "Local" and zonet "Z1" give "Local (Z1)"; a blank or null libelle
			// gives "??? (Z1)".
			if (libelle == null || libelle.trim().equals("")) return "??? ("+zonet+")";
			else return this.libelle+" ("+zonet+")";
		}else{
			// When there is no zone code, the stored label is returned and may be null.
			return libelleZonet;
		}
	}

	/**
	 * @param libelleZonet the libelleZonet to set
	 */
	public void setLibelleZonet(String libelleZonet) {
		this.libelleZonet = libelleZonet;
	}

	public String getLibelleZonetUpdated(){
		// A stored label wins here even when zonet is set; otherwise the label is built as in
		// getLibelleZonet.
		if (libelleZonet != null) return libelleZonet;
		return getLibelleZonet();
	}

	/**
	 * @return the margnats
	 */
	public List<Margnat> getMargnats() {
		return margnats;
	}

	/**
	 * @param margnats the margnats to set
	 */
	public void setMargnats(List<Margnat> margnats) {
		this.margnats = margnats;
	}

	/**
	 * @return the margints
	 */
	public List<Margint> getMargints() {
		return margints;
	}

	/**
	 * @param margints the margints to set
	 */
	public void setMargints(List<Margint> margints) {
		this.margints = margints;
	}

	/**
	 * @return the margcourts
	 */
	public List<Margcourt> getMargcourts() {
		return margcourts;
	}

	/**
	 * @param margcourts the margcourts to set
	 */
	public void setMargcourts(List<Margcourt> margcourts) {
		this.margcourts = margcourts;
	}

	/**
	 * @return the margspecs
	 */
	public List<Margspec> getMargspecs() {
		return margspecs;
	}

	/**
	 * @param margspecs the margspecs to set
	 */
	public void setMargspecs(List<Margspec> margspecs) {
		this.margspecs = margspecs;
	}

	/**
	 * @return the tarifsDefautInternat
	 */
	public List<Tarifdefaut> getTarifsDefautInternat() {
		return tarifsDefautInternat;
	}

	/**
	 * @param tarifsDefautInternat the tarifsDefautInternat to set
	 */
	public void setTarifsDefautInternat(List<Tarifdefaut> tarifsDefautInternat) {
		this.tarifsDefautInternat = tarifsDefautInternat;
	}

	/**
	 * @return the tarifsDefautNat
	 */
	public List<Tarifdefaut> getTarifsDefautNat() {
		return tarifsDefautNat;
	}

	/**
	 * @param tarifsDefautNat the tarifsDefautNat to set
	 */
	public void setTarifsDefautNat(List<Tarifdefaut> tarifsDefautNat) {
		this.tarifsDefautNat = tarifsDefautNat;
	}

	/**
	 * @return the dureemin
	 */
	public Integer getDureemin() {
		return dureemin;
	}

	/**
	 * @param dureemin the dureemin to set
	 */
	public void setDureemin(Integer dureemin) {
		this.dureemin = dureemin;
	}
	
	

}
