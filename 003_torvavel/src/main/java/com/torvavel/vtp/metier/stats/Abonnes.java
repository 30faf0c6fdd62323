/*
 * Maps one row of vtp_stats.abonnes to a JPA entity with a sequence-generated key, about fifty
 * persisted columns and a few non-persisted label fields that callers fill in. Beyond plain
 * accessors, it decodes stored codes: isTicketFiltre turns filtre into a yes/no for each call
 * type, purgeautorisee is mirrored as a boolean, typeabonne becomes a label through the static
 * labelTypesAbn map, and getIdnivParNbNiv picks one of the nine idniv fields by number. The static
 * maps are shared by every instance. labelTypesAbn is filled once when the class is initialised,
 * while the other six maps start empty and nothing in this class adds to them.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.util.a;
import com.torvavel.vtp.metier.util.gain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.NamedNativeQueries;
import org.hibernate.annotations.NamedNativeQuery;

/**
 * The persistent class for the abonnes database table.
 */
@Entity
@Table(schema="vtp_stats")
@NamedNativeQueries(value={ 
		@NamedNativeQuery(name="listerAbonnes", query="select * from vtp_stats.abonnes",
	    		   resultClass=Abonnes.class)
})
public class Abonnes implements Serializable {

	// With allocationSize 1, each new row draws exactly one value from
	// vtp_stats.abonnes_idcle_seq, so no block of ids is held in memory.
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

	// These Integer defaults of 0 (and 1 for purgeautorisee) apply only to objects built with new;
	// a row loaded from the table replaces them with its column values, which may be null.
	private Integer typeabonne=0;

	// idniv1 to idniv6 here and idniv7 to idniv9 further down form nine string levels that
	// getIdnivParNbNiv reads by number.
	private String idniv1;

	private String idniv2;

	private String idniv3;

	private String idniv4;

	private String idniv5;

	private String idniv6;

	private Integer idsite= 0;

	private Integer idfonction= 0;

	private Integer idgenre= 0;

	private Integer idfrais= 0;

	private Integer idlangue= 0;

	private Integer apurger= 0;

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

	private Integer sourceacq= 0;

	private String attache;

	// Holds a code from 0 to 7 that isTicketFiltre maps to a set of call types; any other value
	// matches nothing.
	private Integer filtre= 0;

	private String cleinterne;

	private String idniv7;

	private String idniv8;

	private String idniv9;

	private Integer nordre= 0;

	// Stored form of the purge flag: setPurgeAutorisee writes only 0 or 1, and isPurgeAutorisee
	// treats any value other than 1 as not allowed.
	private Integer purgeautorisee= 1;

	private String gsm1 = null;
	
	private String gsm2 = null;
	
	private String gsm3 = null;

	/*
	 * champs non mappés en base
	 */
	@Transient
	private boolean purgeAutorisee;

	// These label fields are never read from or written to the table; they stay null until a
	// caller sets them.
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

	private static final long serialVersionUID = 1L;

	public Abonnes() {
		super();
	}

	public Integer getIdcle() {
		return this.idcle;
	}

	public void setIdcle(Integer idcle) {
		this.idcle = idcle;
	}

	public String getPoste() {
		return this.poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public String getNom() {
		return this.nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return this.prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getBat() {
		return this.bat;
	}

	public void setBat(String bat) {
		this.bat = bat;
	}

	public String getEtage() {
		return this.etage;
	}

	public void setEtage(String etage) {
		this.etage = etage;
	}

	public String getBureau() {
		return this.bureau;
	}

	public void setBureau(String bureau) {
		this.bureau = bureau;
	}

	public String getNumsec() {
		return this.numsec;
	}

	public void setNumsec(String numsec) {
		this.numsec = numsec;
	}

	public String getNumpart() {
		return this.numpart;
	}

	public void setNumpart(String numpart) {
		this.numpart = numpart;
	}

	public String getCodecompl() {
		return this.codecompl;
	}

	public void setCodecompl(String codecompl) {
		this.codecompl = codecompl;
	}

	public String getAttribut() {
		return this.attribut;
	}

	public void setAttribut(String attribut) {
		this.attribut = attribut;
	}

	public String getAttributmessage() {
		return this.attributmessage;
	}

	public void setAttributmessage(String attributmessage) {
		this.attributmessage = attributmessage;
	}

	public String getNotes() {
		return this.notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getTypeabonne() {
		return this.typeabonne;
	}

	public void setTypeabonne(Integer typeabonne) {
		this.typeabonne = typeabonne;
	}

	public String getIdniv1() {
		return this.idniv1;
	}

	public void setIdniv1(String idniv1) {
		this.idniv1 = idniv1;
	}

	public String getIdniv2() {
		return this.idniv2;
	}

	public void setIdniv2(String idniv2) {
		this.idniv2 = idniv2;
	}

	public String getIdniv3() {
		return this.idniv3;
	}

	public void setIdniv3(String idniv3) {
		this.idniv3 = idniv3;
	}

	public String getIdniv4() {
		return this.idniv4;
	}

	public void setIdniv4(String idniv4) {
		this.idniv4 = idniv4;
	}

	public String getIdniv5() {
		return this.idniv5;
	}

	public void setIdniv5(String idniv5) {
		this.idniv5 = idniv5;
	}

	public String getIdniv6() {
		return this.idniv6;
	}

	public void setIdniv6(String idniv6) {
		this.idniv6 = idniv6;
	}

	public Integer getIdsite() {
		return this.idsite;
	}

	public void setIdsite(Integer idsite) {
		this.idsite = idsite;
	}

	public Integer getIdfonction() {
		return this.idfonction;
	}

	public void setIdfonction(Integer idfonction) {
		this.idfonction = idfonction;
	}

	public Integer getIdgenre() {
		return this.idgenre;
	}

	public void setIdgenre(Integer idgenre) {
		this.idgenre = idgenre;
	}

	public Integer getIdfrais() {
		return this.idfrais;
	}

	public void setIdfrais(Integer idfrais) {
		this.idfrais = idfrais;
	}

	public Integer getIdlangue() {
		return this.idlangue;
	}

	public void setIdlangue(Integer idlangue) {
		this.idlangue = idlangue;
	}

	public Integer getApurger() {
		return this.apurger;
	}

	public void setApurger(Integer apurger) {
		this.apurger = apurger;
	}

	public String getLibre1() {
		return this.libre1;
	}

	public void setLibre1(String libre1) {
		this.libre1 = libre1;
	}

	public String getLibre2() {
		return this.libre2;
	}

	public void setLibre2(String libre2) {
		this.libre2 = libre2;
	}

	public String getLibre3() {
		return this.libre3;
	}

	public void setLibre3(String libre3) {
		this.libre3 = libre3;
	}

	public String getLibre4() {
		return this.libre4;
	}

	public void setLibre4(String libre4) {
		this.libre4 = libre4;
	}

	public String getLibre5() {
		return this.libre5;
	}

	public void setLibre5(String libre5) {
		this.libre5 = libre5;
	}

	public String getLibre6() {
		return this.libre6;
	}

	public void setLibre6(String libre6) {
		this.libre6 = libre6;
	}

	public String getLibre7() {
		return this.libre7;
	}

	public void setLibre7(String libre7) {
		this.libre7 = libre7;
	}

	public String getLibre8() {
		return this.libre8;
	}

	public void setLibre8(String libre8) {
		this.libre8 = libre8;
	}

	public String getMessage1() {
		return this.message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

	public String getMessage2() {
		return this.message2;
	}

	public void setMessage2(String message2) {
		this.message2 = message2;
	}

	public String getClemessagerie() {
		return this.clemessagerie;
	}

	public void setClemessagerie(String clemessagerie) {
		this.clemessagerie = clemessagerie;
	}

	public Integer getSourceacq() {
		return this.sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public String getAttache() {
		return this.attache;
	}

	public void setAttache(String attache) {
		this.attache = attache;
	}

	public Integer getFiltre() {
		return this.filtre;
	}

	public void setFiltre(Integer filtre) {
		this.filtre = filtre;
	}

	public String getCleinterne() {
		return this.cleinterne;
	}

	public void setCleinterne(String cleinterne) {
		this.cleinterne = cleinterne;
	}

	public String getIdniv7() {
		return this.idniv7;
	}

	public void setIdniv7(String idniv7) {
		this.idniv7 = idniv7;
	}

	public String getIdniv8() {
		return this.idniv8;
	}

	public void setIdniv8(String idniv8) {
		this.idniv8 = idniv8;
	}

	public String getIdniv9() {
		return this.idniv9;
	}

	public void setIdniv9(String idniv9) {
		this.idniv9 = idniv9;
	}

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

	// Codes 0 to 9 have labels only if class initialisation filled them, and any other code yields
	// null; a null code yields an empty string instead.
	public String getLibelleTypeAbn() {
		if (typeabonne != null)
			return labelTypesAbn.get(typeabonne);
		else
			return "";
	}

	public String getLibelleSource() {
		return libelleSource;
	}

	public void setLibelleSource(String libelleSource) {
		this.libelleSource = libelleSource;
	}

	public Integer getNordre() {
		return this.nordre;
	}

	public void setNordre(Integer nordre) {
		this.nordre = nordre;
	}

	// Filtre codes 1, 2 and 3 match call types 0, 1 and 2 alone; codes 4, 5 and 6 match the pairs
	// {0,1}, {0,2} and {1,2}; and code 7 matches every type. For example, filtre 5 with typeAppel
	// 2 returns true, and with typeAppel 1 returns false. A null filtre, or a code of 0 or outside
	// 0 to 7, returns false.
	public boolean isTicketFiltre(Integer typeAppel) {
		if (filtre != null) {
			// This local boolean shadows the field, so the switch has to read the stored code
			// through this.filtre.
			boolean filtre = false;
			switch (this.filtre) {
			case 0:
				filtre = false;
				break;

			case 1:
				// typeAppel is unboxed for these comparisons, so it must not be null when filtre
				// is between 1 and 6.
				if (typeAppel == 0)
					filtre = true;
				break;

			case 2:
				if (typeAppel == 1)
					filtre = true;
				break;

			case 3:
				if (typeAppel == 2)
					filtre = true;
				break;

			case 4:
				if (typeAppel == 0 || typeAppel == 1)
					filtre = true;
				break;

			case 5:
				if (typeAppel == 0 || typeAppel == 2)
					filtre = true;
				break;

			case 6:
				if (typeAppel == 1 || typeAppel == 2)
					filtre = true;
				break;

			case 7:
				filtre = true;
				break;

			default:
				filtre = false;
				break;

			}
			return filtre;
		}

		return false;

	}

	public Integer getPurgeautorisee() {
		return purgeautorisee;
	}

	public void setPurgeautorisee(Integer purgeautorisee) {
		this.purgeautorisee = purgeautorisee;
	}

	// Recomputes the transient flag from the column on every call, so it follows changes made
	// through setPurgeautorisee; purgeautorisee is unboxed here and must not be null.
	public boolean isPurgeAutorisee() {
		if (this.purgeautorisee != 1)
			purgeAutorisee = false;
		else
			purgeAutorisee = true;

		return purgeAutorisee;
	}

	// Keeps both forms in step so the persisted column follows the boolean: true stores 1 and
	// false stores 0.
	public void setPurgeAutorisee(boolean purgeAutorisee) {
		this.purgeAutorisee = purgeAutorisee;

		if (purgeAutorisee)
			this.purgeautorisee = 1;
		else
			this.purgeautorisee = 0;
	}

	public String getGsm1() {
		return gsm1;
	}

	public void setGsm1(String gsm1) {
		this.gsm1 = gsm1;
	}

	public String getGsm2() {
		return gsm2;
	}

	public void setGsm2(String gsm2) {
		this.gsm2 = gsm2;
	}

	public String getGsm3() {
		return gsm3;
	}

	public void setGsm3(String gsm3) {
		this.gsm3 = gsm3;
	}

	
	
	/* maps statiques pour gestion des libellés */
	public static final Map<Integer, String> labelTypesAbn = new HashMap<Integer, String>();

	static {
		// Runs once, at class initialisation. Each code from 0 to 9 receives whatever
		// msg.Reorganised returns for TYPE_POSTE_ followed by that code, so code 3 gets the result
		// for TYPE_POSTE_3.
		try {
			gain msg = gain.needs();
			labelTypesAbn.put(0, msg.Reorganised("TYPE_POSTE_" + 0));
			labelTypesAbn.put(1, msg.Reorganised("TYPE_POSTE_" + 1));
			labelTypesAbn.put(2, msg.Reorganised("TYPE_POSTE_" + 2));
			labelTypesAbn.put(3, msg.Reorganised("TYPE_POSTE_" + 3));
			labelTypesAbn.put(4, msg.Reorganised("TYPE_POSTE_" + 4));
			labelTypesAbn.put(5, msg.Reorganised("TYPE_POSTE_" + 5));
			labelTypesAbn.put(6, msg.Reorganised("TYPE_POSTE_" + 6));
			labelTypesAbn.put(7, msg.Reorganised("TYPE_POSTE_" + 7));
			labelTypesAbn.put(8, msg.Reorganised("TYPE_POSTE_" + 8));
			labelTypesAbn.put(9, msg.Reorganised("TYPE_POSTE_" + 9));
		} catch (Exception e) {
			// If an exception is thrown partway through, the entries already put stay and the rest
			// are absent, so getLibelleTypeAbn returns null for those codes. The exception is
			// passed to a.Reorganised and printed instead of aborting class initialisation.
			a.Reorganised("LOG_1107", "ERREUR_INTERNE", e);
			e.printStackTrace();
		}
	}

	// Shared by all instances; lookups return null until entries are put in, since nothing in this
	// class adds any.
	public static Map<Integer, IAnnexes> GENRES = new HashMap<Integer, IAnnexes>();
	public static Map<Integer, IAnnexes> FONCTIONS = new HashMap<Integer, IAnnexes>();
	public static Map<Integer, IAnnexes> FRAIS = new HashMap<Integer, IAnnexes>();
	public static Map<Integer, IAnnexes> SITES = new HashMap<Integer, IAnnexes>();
	public static Map<Integer, IAnnexes> LANGUES = new HashMap<Integer, IAnnexes>();
	// NIVEAUX alone is keyed by a String rather than an Integer code.
	public static Map<String, Hierarchique> NIVEAUX = new HashMap<String, Hierarchique>();
	/* fin maps */

	
	/**
	 * Renvoie l'idniv correspondant au numéro de niv donné (1 à 9), null sinon
	 */
	@Transient
	public String getIdnivParNbNiv(int nbNiv) {

		// For example, nbNiv 7 returns idniv7, while 0 or 10 falls through every case and keeps
		// this null.
		String idniv = null;
		switch (nbNiv) {
		case 1:
			idniv = this.getIdniv1();
			break;
		case 2:
			idniv = this.getIdniv2();
			break;
		case 3:
			idniv = this.getIdniv3();
			break;
		case 4:
			idniv = this.getIdniv4();
			break;
		case 5:
			idniv = this.getIdniv5();
			break;
		case 6:
			idniv = this.getIdniv6();
			break;
		case 7:
			idniv = this.getIdniv7();
			break;
		case 8:
			idniv = this.getIdniv8();
			break;
		case 9:
			idniv = this.getIdniv9();
			break;
		}

		return idniv;
	}

	

}
