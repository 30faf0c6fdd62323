/*
 * Persistent record for one row of the vtp_stats.abonnes table, mapped through JPA with a
 * sequence-generated key and a named native query that builds every row as this class. Plain
 * fields carry the stored columns, while transient fields hold display labels and a boolean copy
 * of the purge flag that are never saved. Static maps are shared by every instance: the type
 * labels are filled once when the class loads, and the other lookup tables start empty. Beyond
 * accessors, the code decides whether a call type is filtered, turns the purge integer into a
 * boolean, and picks one of nine hierarchy-level ids by number.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.Fission.an;
import com.torvavel.vtp.metier.Fission.as;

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
 * The native query "listerAbonnes" is looked up by name, and resultClass makes each returned row
 * an Abonnes entity rather than an array of column values.
 */
@Entity
@Table(schema = "vtp_stats")
@NamedNativeQueries(value = {
        @NamedNativeQuery(
                name = "listerAbonnes",
                query = "select * from vtp_stats.abonnes",
                resultClass = Abonnes.class
                )
})
public class Abonnes implements Serializable {

    // Keys come from vtp_stats.abonnes_idcle_seq one value at a time (allocationSize 1), so each
    // insert asks the database for the next value instead of reserving a block.
    @Id
    @SequenceGenerator(name = "sequenceAbonnes", sequenceName = "vtp_stats.abonnes_idcle_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAbonnes")
    private Integer idcle;
	// Because @Id sits on a field, JPA uses field access, so each unannotated field below is
	// stored in a column of the same name and only the fields marked Transient are skipped.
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
	// Numeric columns start at 0 rather than null, so a new subscriber already has a typeabonne
	// that getLibelleTypeAbn can look up (0 gives the TYPE_POSTE_0 label) and a filtre of 0, which
	// isTicketFiltre treats as no filtering.
	private Integer typeabonne = 0;
	private String idniv1;
	private String idniv2;
	private String idniv3;
	private String idniv4;
	private String idniv5;
	private String idniv6;
	private Integer idsite = 0;
	private Integer idfonction = 0;
	private Integer idgenre = 0;
	private Integer idfrais = 0;
	private Integer idlangue = 0;
	private Integer apurger = 0;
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
	private Integer sourceacq = 0;
        
	private String attache;
	private Integer filtre = 0;
	private String cleinterne;
	private String idniv7;
	private String idniv8;
	private String idniv9;
    private Integer nordre = 0;
	// Defaults to 1, so isPurgeAutorisee returns true for a new object until a caller stores
	// another value.
	private Integer purgeautorisee = 1;
        
    private String gsm1=null;
    private String gsm2=null;
    private String gsm3=null;    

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

	// Transient fields are not persisted: purgeAutorisee is recomputed from purgeautorisee on each
	// call to isPurgeAutorisee, and the libelle fields stay null until a caller sets them.
	@javax.persistence.Transient
	private boolean purgeAutorisee;

	@javax.persistence.Transient
	private String libelleGenre;

	@javax.persistence.Transient
	private String libelleSite;

	@javax.persistence.Transient
	private String libelleLangue;

	@javax.persistence.Transient
	private String libelleFonction;

	@javax.persistence.Transient
	private String libelleFrais;

	@javax.persistence.Transient
	private String libelleSource;

	// Looks the stored type up in the shared label map. A null type gives an empty string, while a
	// type outside 0..9, or a key left out because the static block stopped early, gives null from
	// the map.
	public String getLibelleTypeAbn() {
		if (typeabonne != null)
			return labelTypesAbn.get(typeabonne);
		else
			return "";
	}
	
	private static final long serialVersionUID = 1L;
	// The reference is final but the map's contents are not; the static block below is the only
	// place in this class that puts entries into it.
	public static final Map<Integer, String> labelTypesAbn = new HashMap<Integer, String>();

	// Lookup tables keyed by numeric id (NIVEAUX by string id) that start empty; nothing in this
	// class fills them, and being public, static and non-final, they are shared by all instances
	// and can be replaced as a whole.
	public static Map<Integer, IAnnexes> GENRES = new HashMap<Integer, IAnnexes>();
	public static Map<Integer, IAnnexes> FONCTIONS = new HashMap<Integer, IAnnexes>();
	public static Map<Integer, IAnnexes> FRAIS = new HashMap<Integer, IAnnexes>();
	public static Map<Integer, IAnnexes> SITES = new HashMap<Integer, IAnnexes>();
	public static Map<Integer, IAnnexes> LANGUES = new HashMap<Integer, IAnnexes>();
	public static Map<String, Hierarchique> NIVEAUX = new HashMap<String, Hierarchique>();

    static {
		// Runs once when the class loads. Keys 0 to 9 each get the text returned for "TYPE_POSTE_"
		// plus that digit. If any call throws, the later keys stay absent, the exception goes to
		// an.Fission with the codes LOG_1107 and ERREUR_INTERNE and is printed, and class loading
		// still completes.
		try {
			as msg = as.inside();
			labelTypesAbn.put(0, msg.Fission("TYPE_POSTE_"+"0"));
			labelTypesAbn.put(1, msg.Fission("TYPE_POSTE_"+"1"));
			labelTypesAbn.put(2, msg.Fission("TYPE_POSTE_"+"2"));
			labelTypesAbn.put(3, msg.Fission("TYPE_POSTE_"+"3"));
			labelTypesAbn.put(4, msg.Fission("TYPE_POSTE_"+"4"));
			labelTypesAbn.put(5, msg.Fission("TYPE_POSTE_"+"5"));
			labelTypesAbn.put(6, msg.Fission("TYPE_POSTE_"+"6"));
			labelTypesAbn.put(7, msg.Fission("TYPE_POSTE_"+"7"));
			labelTypesAbn.put(8, msg.Fission("TYPE_POSTE_"+"8"));
			labelTypesAbn.put(9, msg.Fission("TYPE_POSTE_"+"9"));
		} catch (Exception e) {
			an.Fission("LOG_1107", "ERREUR_INTERNE", e);
			e.printStackTrace();
		}
	}

	// JPA builds entities through this no-argument constructor, for example when it materialises
	// the rows of listerAbonnes.
	public Abonnes() {
	}

        
	public String getLibelleSource() {
		return libelleSource;
	}

	public void setLibelleSource(String libelleSource) {
		this.libelleSource = libelleSource;
	}
		
	public Integer getNordre() {
		return nordre;
	}
	public void setNordre(Integer nordre) {
		this.nordre = nordre;
	}
	

	// Uses the subscriber's filtre code to decide whether a call of the given type (0 internal, 1
	// incoming, 2 outgoing, as the case comments read them) is filtered. Codes 1 to 3 filter one
	// type, 4 to 6 filter two, 7 filters all, and 0, null or any other code filters none. Example:
	// filtre 5 with typeAppel 2 gives true, with typeAppel 1 gives false. typeAppel is unboxed in
	// the comparisons, so it must be non-null when filtre is 1 to 6.
	public boolean isTicketFiltre(Integer typeAppel) {
		boolean retour = false;
		if (filtre != null) {
			switch (filtre) {
			case 0:
				// pas de filtre
				retour = false;
				break;
			case 1:
				// filtrer appels internes
				if (typeAppel == 0) {
					retour = true;
				}
				break;
			case 2:
				// filtrer appels entrants
				if (typeAppel == 1) {
					retour = true;
				}
				break;
			case 3:
				// filtrer appels sortants
				if (typeAppel == 2) {
					retour = true;
				}
				break;
			case 4:
				// filtrer entrants et internes
				if (typeAppel == 0 || typeAppel == 1) {
					retour = true;
				}
				break;
			case 5:
				// filtrer sortants et internes
				if (typeAppel == 0 || typeAppel == 2) {
					retour = true;
				}
				break;
			case 6:
				// filtrer sortants et entrants
				if (typeAppel == 1 || typeAppel == 2) {
					retour = true;
				}
				break;
			case 7:
				// filtrer tous les appels
				retour = true;
				break;
			default:
				// normalement ce cas ne se présente pas...
				retour = false;
			}
		}
		return retour;
	}

	public Integer getPurgeautorisee() {
		return purgeautorisee;
	}

	public void setPurgeautorisee(Integer purgeautorisee) {
		this.purgeautorisee = purgeautorisee;
	}
	
	// Only the exact value 1 means allowed; 0, 2 or any other stored value gives false. The call
	// also overwrites the transient boolean to match. purgeautorisee is unboxed here, so it must
	// be non-null.
	public boolean isPurgeAutorisee() {
		if (purgeautorisee != 1) {
			purgeAutorisee = false;
		} else {
			purgeAutorisee = true;
		}
		return purgeAutorisee;
	}

	// Writes both the transient boolean and the persisted integer (1 or 0), so a change made
	// through the boolean reaches the stored column.
	public void setPurgeAutorisee(boolean purgeAutorisee) {
		this.purgeAutorisee = purgeAutorisee;
		if (purgeAutorisee) {
			this.purgeautorisee = 1;
		} else {
			this.purgeautorisee = 0;
		}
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


    // Maps a level number from 1 to 9 onto the matching idnivN field. For example, 3 returns
    // idniv3. Any other number, including 0 or a negative value, returns null, and so does a level
    // whose field was never set.
    @Transient public String getIdnivParNbNiv(int nbNiv) {
		String idniv=null;
		switch (nbNiv) {
		case 1:
			idniv=this.getIdniv1();
			break;
		case 2:
			idniv=this.getIdniv2();
			break;
		case 3:
			idniv=this.getIdniv3();
			break;
		case 4:
			idniv=this.getIdniv4();
			break;
		case 5:
			idniv=this.getIdniv5();
			break;
		case 6:
			idniv=this.getIdniv6();
			break;
		case 7:
			idniv=this.getIdniv7();
			break;
		case 8:
			idniv=this.getIdniv8();
			break;
		case 9:
			idniv=this.getIdniv9();
			break;

		default:
			break;
		}
		return idniv;
	}
    
}
