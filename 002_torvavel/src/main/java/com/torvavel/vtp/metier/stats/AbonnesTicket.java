/*
 * Maps a full subscriber row of the vtp_stats Ticket table as a JPA entity, with contact,
 * location, free-text, message and idniv columns plus a link to its TicketAbonne records. Besides
 * the persisted columns it holds transient display labels that the entity never fills itself:
 * callers must set them before reading them, otherwise they stay null. The subscriber type label
 * is the one exception, since it is computed on demand from typeabonne through a static code table
 * built when the class loads.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_stats", name = "Ticket")
public class AbonnesTicket implements Serializable {

	/**
	 * Shares the generator name and the vtp_stats.abonnes_idcle_seq sequence with
	 * AbonnesSortantLight, so rows of both entities draw from one number series. allocationSize 1
	 * means one sequence call per insert.
	 */
	@Id
	@SequenceGenerator(name = "sequenceAbonnes", sequenceName = "vtp_stats.abonnes_idcle_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAbonnes")
	private Integer idcle;
	private String poste;
	private String nom;
	private String prenom;
	private String bat;
	private String etage;
	private String bureau;
	private String numsec;
	private String numpart;
	private String codecompl;
	private String attribut;
	private String attributmessage;
	private String notes;
	private String email;
	private Integer typeabonne;
	private String idniv1;
	private String idniv2;
	private String idniv3;
	private String idniv4;
	private String idniv5;
	private String idniv6;
	private Integer idsite;
	private Integer idfonction;
	private Integer idgenre;
	private Integer idfrais;
	private Integer idlangue;
	private Integer apurger;
	private String libre1;
	private String libre2;
	private String libre3;
	private String libre4;
	private String libre5;
	private String libre6;
	private String libre7;
	private String libre8;
	private String message1;
	private String message2;
	private String clemessagerie;
	private Integer sourceacq;
	private String attache;
	private Integer filtre;
	private String cleinterne;
	private String idniv7;
	private String idniv8;
	private String idniv9;

	@Transient
	private String libelleGenre;

	@Transient
	private String libelleSite;

	@Transient
	private String libelleLangue;

	@Transient
	private String libelleFonction;

	@Transient
	private String libelleFrais;

	@Transient
	private String libelleSource;

	/**
	 * mappedBy makes the abonnes field of TicketAbonne the owner of the relation, so JPA writes
	 * the link from that side only. Adding to or removing from this set alone changes nothing in
	 * the database. Under JPA defaults the collection loads lazily, so read it while the
	 * persistence context is open.
	 */
	@OneToMany(mappedBy = "abonnes")
	private Set<TicketAbonne> tickets;

	// CONST

	private static final long serialVersionUID = 1L;
	
	/**
	 * Static and shared by all instances, this table turns typeabonne codes into display text. It
	 * is filled once in the static block below, and the shown code only reads it afterwards.
	 */
	private static final Map<Integer,String> labelTypesAbn = new HashMap<Integer, String>();
	
	static{
			// Codes 0 to 9 are the only ones given a label, so getLibelleTypeAbn returns null for
			// any other value.
			labelTypesAbn.put(0, "Poste SDA");
			labelTypesAbn.put(1, "Poste interne");
			labelTypesAbn.put(2, "Poste op\ufffdrateur");
			labelTypesAbn.put(3, "Agent de grp");
			labelTypesAbn.put(4, "Ligne de MEVO");
			labelTypesAbn.put(5, "N\ufffd d'appel g\ufffdn.");
			labelTypesAbn.put(6, "Groupement");
			labelTypesAbn.put(7, "MEVO");
			labelTypesAbn.put(8, "Dissuasion");
			labelTypesAbn.put(9, "N\ufffd fictif");
	}

	// GET S

	public Integer getIdcle() {
		return idcle;
	}

	public void setIdcle(Integer idcle) {
		this.idcle = idcle;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getBat() {
		return bat;
	}

	public void setBat(String bat) {
		this.bat = bat;
	}

	public String getEtage() {
		return etage;
	}

	public void setEtage(String etage) {
		this.etage = etage;
	}

	public String getBureau() {
		return bureau;
	}

	public void setBureau(String bureau) {
		this.bureau = bureau;
	}

	public String getNumsec() {
		return numsec;
	}

	public void setNumsec(String numsec) {
		this.numsec = numsec;
	}

	public String getNumpart() {
		return numpart;
	}

	public void setNumpart(String numpart) {
		this.numpart = numpart;
	}

	public String getCodecompl() {
		return codecompl;
	}

	public void setCodecompl(String codecompl) {
		this.codecompl = codecompl;
	}

	public String getAttribut() {
		return attribut;
	}

	public void setAttribut(String attribut) {
		this.attribut = attribut;
	}

	public String getAttributmessage() {
		return attributmessage;
	}

	public void setAttributmessage(String attributmessage) {
		this.attributmessage = attributmessage;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getTypeabonne() {
		return typeabonne;
	}

	public void setTypeabonne(Integer typeabonne) {
		this.typeabonne = typeabonne;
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

	public String getIdniv3() {
		return idniv3;
	}

	public void setIdniv3(String idniv3) {
		this.idniv3 = idniv3;
	}

	public String getIdniv4() {
		return idniv4;
	}

	public void setIdniv4(String idniv4) {
		this.idniv4 = idniv4;
	}

	public String getIdniv5() {
		return idniv5;
	}

	public void setIdniv5(String idniv5) {
		this.idniv5 = idniv5;
	}

	public String getIdniv6() {
		return idniv6;
	}

	public void setIdniv6(String idniv6) {
		this.idniv6 = idniv6;
	}

	public Integer getIdsite() {
		return idsite;
	}

	public void setIdsite(Integer idsite) {
		this.idsite = idsite;
	}

	public Integer getIdfonction() {
		return idfonction;
	}

	public void setIdfonction(Integer idfonction) {
		this.idfonction = idfonction;
	}

	public Integer getIdgenre() {
		return idgenre;
	}

	public void setIdgenre(Integer idgenre) {
		this.idgenre = idgenre;
	}

	public Integer getIdfrais() {
		return idfrais;
	}

	public void setIdfrais(Integer idfrais) {
		this.idfrais = idfrais;
	}

	public Integer getIdlangue() {
		return idlangue;
	}

	public void setIdlangue(Integer idlangue) {
		this.idlangue = idlangue;
	}

	public Integer getApurger() {
		return apurger;
	}

	public void setApurger(Integer apurger) {
		this.apurger = apurger;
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

	public String getLibre3() {
		return libre3;
	}

	public void setLibre3(String libre3) {
		this.libre3 = libre3;
	}

	public String getLibre4() {
		return libre4;
	}

	public void setLibre4(String libre4) {
		this.libre4 = libre4;
	}

	public String getLibre5() {
		return libre5;
	}

	public void setLibre5(String libre5) {
		this.libre5 = libre5;
	}

	public String getLibre6() {
		return libre6;
	}

	public void setLibre6(String libre6) {
		this.libre6 = libre6;
	}

	public String getLibre7() {
		return libre7;
	}

	public void setLibre7(String libre7) {
		this.libre7 = libre7;
	}

	public String getLibre8() {
		return libre8;
	}

	public void setLibre8(String libre8) {
		this.libre8 = libre8;
	}

	public String getMessage1() {
		return message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

	public String getMessage2() {
		return message2;
	}

	public void setMessage2(String message2) {
		this.message2 = message2;
	}

	public String getClemessagerie() {
		return clemessagerie;
	}

	public void setClemessagerie(String clemessagerie) {
		this.clemessagerie = clemessagerie;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public String getAttache() {
		return attache;
	}

	public void setAttache(String attache) {
		this.attache = attache;
	}

	public Integer getFiltre() {
		return filtre;
	}

	public void setFiltre(Integer filtre) {
		this.filtre = filtre;
	}

	public String getCleinterne() {
		return cleinterne;
	}

	public void setCleinterne(String cleinterne) {
		this.cleinterne = cleinterne;
	}

	public String getIdniv7() {
		return idniv7;
	}

	public void setIdniv7(String idniv7) {
		this.idniv7 = idniv7;
	}

	public String getIdniv8() {
		return idniv8;
	}

	public void setIdniv8(String idniv8) {
		this.idniv8 = idniv8;
	}

	public String getIdniv9() {
		return idniv9;
	}

	public void setIdniv9(String idniv9) {
		this.idniv9 = idniv9;
	}

	/**
	 * These label accessors only hold whatever a caller stored, with no lookup behind them.
	 */
	public String getLibelleGenre() {
		return libelleGenre;
	}

	public void setLibelleGenre(String libelleGenre) {
		this.libelleGenre = libelleGenre;
	}

	public String getLibelleSite() {
		return libelleSite;
	}

	public void setLibelleSite(String libelleSite) {
		this.libelleSite = libelleSite;
	}

	public String getLibelleLangue() {
		return libelleLangue;
	}

	public void setLibelleLangue(String libelleLangue) {
		this.libelleLangue = libelleLangue;
	}

	public String getLibelleFonction() {
		return libelleFonction;
	}

	public void setLibelleFonction(String libelleFonction) {
		this.libelleFonction = libelleFonction;
	}

	public String getLibelleFrais() {
		return libelleFrais;
	}

	public void setLibelleFrais(String libelleFrais) {
		this.libelleFrais = libelleFrais;
	}

	/**
	 * There is no field or setter for this value, so with field access it is never persisted. A
	 * null typeabonne yields an empty string, a known code yields its label (typeabonne 3 gives
	 * "Agent de grp"), and an unknown code such as 12 yields null from the map. Callers must
	 * therefore handle both empty and null.
	 */
	public String getLibelleTypeAbn() {
		if(typeabonne != null )
			return labelTypesAbn.get(typeabonne);
		else
			return"";
	}

	public String getLibelleSource() {
		return libelleSource;
	}

	public void setLibelleSource(String libelleSource) {
		this.libelleSource = libelleSource;
	}

	/**
	 * Returns the collection the provider manages, or whatever was last passed to setTickets, with
	 * no defensive copy.
	 */
	public Set<TicketAbonne> getTickets() {
		return tickets;
	}

	public void setTickets(Set<TicketAbonne> tickets) {
		this.tickets = tickets;
	}

}
