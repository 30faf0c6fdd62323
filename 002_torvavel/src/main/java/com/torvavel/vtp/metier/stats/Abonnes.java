/*
 * Maps one row of vtp_stats.abonnes as a JPA entity. Columns are plain strings and integer codes,
 * and idsite, idfonction, idgenre, idfrais and idlangue are held as raw numbers rather than
 * associations. The libelle fields are not persisted, so the caller fills them. The label for
 * typeabonne comes from a static map built once from Messages when the class loads. isTicketFiltre
 * turns the stored filtre code into a yes/no answer for a call type, and the purge flag is exposed
 * both as the persisted Integer and as a boolean view derived from it.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.Raised.JournalLogger;
import com.torvavel.vtp.metier.util.Messages;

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

@Entity
@Table(schema="vtp_stats")
@NamedNativeQueries({
    // listerAbonnes selects every row with no filter or ordering and maps each row onto this
    // entity through resultClass, so row order is whatever the database returns.
    @NamedNativeQuery(
        name="listerAbonnes",
        query="select * from vtp_stats.abonnes",
        resultClass=Abonnes.class
    )
})
public class Abonnes implements Serializable
{
    // With allocationSize=1 each insert draws the next value from vtp_stats.abonnes_idcle_seq
    // instead of from a block cached in memory. AbonnesAnalyseur declares the same generator and
    // sequence, so ids stay unique across both mappings.
    @Id
    @SequenceGenerator(name="sequenceAbonnes", sequenceName="vtp_stats.abonnes_idcle_seq", initialValue=0, allocationSize=1) 
    @GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceAbonnes")
    private Integer idcle ;

    private String poste ;
    private String nom ;
    private String prenom ;
    private String bat ;
    private String etage;
    private String bureau ;
    private String numsec ;
    private String numpart ;
    private String codecompl ;
    private String attribut;
    private String attributmessage ;
    private String notes ;
    private String email ;
    // Integer columns here start at 0 (purgeautorisee at 1), so a new instance persists those
    // values instead of null unless set. A fresh instance therefore gets the label stored under
    // key 0 from getLibelleTypeAbn.
    private Integer typeabonne = 0 ;
    private String idniv1 ;
    private String idniv2 ;
    private String idniv3 ;
    private String idniv4 ;
    private String idniv5 ;
    private String idniv6 ;
    // These five codes are stored as raw integers; AbonnesAnalyseur maps the same columns as lazy
    // associations instead.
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
    private String message2 ;
    private String clemessagerie ;
    private Integer sourceacq = 0;
    private String attache ;
    // Read only by isTicketFiltre, where just 1 to 7 can yield true; the default 0 yields false
    // for every call type.
    private Integer filtre = 0;
    private String cleinterne;
    private String idniv7;
    private String idniv8;
    private String idniv9;
    private Integer nordre = 0;
    // The default 1 reads as true in isPurgeAutorisee. This Integer is what gets persisted; the
    // boolean purgeAutorisee below only mirrors it.
    private Integer purgeautorisee = 1;
    private String gsm1 = null ;
    private String gsm2 = null ;
    private String gsm3 = null ;
    
    // Not mapped to a column. isPurgeAutorisee rewrites it from purgeautorisee on each call and
    // setPurgeAutorisee sets both, so it never disagrees with the Integer when read through those
    // methods.
    @Transient
    private boolean purgeAutorisee;

    // The libelle fields are transient: the entity manager neither loads nor saves them, so they
    // stay null until a caller sets them.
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
         
    // Fixed at 1, so serialized instances are accepted across builds as long as the field layout
    // stays compatible.
    private static final long serialVersionUID = 1L;
    
    // The reference is final but the content is not. The static block below fills keys 0 to 9, and
    // getLibelleTypeAbn reads them.
    public static final Map<Integer, String> labelTypesAbn = new HashMap<Integer, String>();
    // Shared lookup tables keyed by integer code (NIVEAUX by string key). Being public and
    // non-final, they can be replaced or changed from anywhere, and every instance sees the
    // change.
    public static Map<Integer, IAnnexes> GENRES = new HashMap<Integer, IAnnexes>();
    public static Map<Integer, IAnnexes> FONCTIONS = new HashMap<Integer, IAnnexes>();
    public static Map<Integer, IAnnexes> FRAIS  = new HashMap<Integer, IAnnexes>();
    public static Map<Integer, IAnnexes> SITES   = new HashMap<Integer, IAnnexes>();
    public static Map<Integer, IAnnexes> LANGUES   = new HashMap<Integer, IAnnexes>();
    public static Map<String, Hierarchique> NIVEAUX   = new HashMap<String, Hierarchique>();
    
    static{
        // Runs once, at class initialisation. Each message key is "TYPE_POSTE_" plus the digit, so
        // map key 4 holds the message read for TYPE_POSTE_4.
        try{
            Messages msg = Messages.getInstance();
            labelTypesAbn.put(0,msg.getString("TYPE_POSTE_"+"0"));
            labelTypesAbn.put(1,msg.getString("TYPE_POSTE_"+"1"));
            labelTypesAbn.put(2,msg.getString("TYPE_POSTE_"+"2"));
            labelTypesAbn.put(3,msg.getString("TYPE_POSTE_"+"3"));
            labelTypesAbn.put(4,msg.getString("TYPE_POSTE_"+"4")); //Ligne de MEVO
            labelTypesAbn.put(5,msg.getString("TYPE_POSTE_"+"5")); 
            labelTypesAbn.put(6,msg.getString("TYPE_POSTE_"+"6")); 
            labelTypesAbn.put(7,msg.getString("TYPE_POSTE_"+"7"));
            labelTypesAbn.put(8,msg.getString("TYPE_POSTE_"+"8"));
            labelTypesAbn.put(9,msg.getString("TYPE_POSTE_"+"9"));
        }catch (Exception e) {
            // The failure is logged and swallowed, so the class still loads. Entries put before
            // the failing lookup remain, later keys stay absent, and getLibelleTypeAbn returns
            // null for those.
            JournalLogger.error("LOG_1107", "ERREUR_INTERNE", e);
            e.printStackTrace();
        }
    }
    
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

    // Looks the label up by code: typeabonne 4 gives the string stored under key 4, and a code
    // with no entry, such as 12, gives null from the map. Only a null typeabonne gives the empty
    // string.
    public String getLibelleTypeAbn() {
        if(typeabonne != null){
            return labelTypesAbn.get(typeabonne);
        }else{
            return "";
        }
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
    /**
     * Methode qui retourne true si ce cdr doit etre enregistre ou pas. 
     * Voir les filtres cdr dans les abn.
     */
    public boolean isTicketFiltre(Integer typeAppel) {
        // Starts false and becomes true only in a case whose condition matches typeAppel, so every
        // unmatched path returns false.
        boolean ticketLogue = false;
        if (filtre != null) {
            // Traces: filtre 5 with typeAppel 2 gives true, with typeAppel 1 gives false; filtre 7
            // gives true for any typeAppel; filtre 0, null or outside 0 to 7 gives false. Codes 1
            // to 3 each accept one call type and 4 to 6 accept pairs, so the values are not bit
            // flags.
            switch (filtre) {
                case 0:
                  ticketLogue = false;
                  break;
                case 1: //appels sortants
                  if (typeAppel == 0) {
                    ticketLogue = true;
                  }
                  break;
                case 2:
                  if (typeAppel == 1) {
                    ticketLogue = true;
                  }
                  break;
                case 3:
                  if (typeAppel == 2) {
                    ticketLogue = true;
                  }
                  break;
                case 4: //appels sortants et internes
                  if (typeAppel == 0 || typeAppel == 1) {
                    ticketLogue = true;
                  }
                  break;
                case 5: //appels sortants et entrants
                  if (typeAppel == 0 || typeAppel == 2) {
                    ticketLogue = true;
                  }
                  break;
                case 6: //appels entrants et internes
                  if (typeAppel == 1 || typeAppel == 2) {
                    ticketLogue = true;
                  }
                  break;
                case 7: //tous les appels
                  ticketLogue = true;
                  break;
                default:
                  ticketLogue = false;
            }
        } else {
          ticketLogue = false;
        }
        return ticketLogue;
    }

    /**
     * @return the purgeautorisee
     */
    public Integer getPurgeautorisee() {
        return purgeautorisee;
    }

    /**
     * @param purgeautorisee the purgeautorisee to set
     */
    public void setPurgeautorisee(Integer purgeautorisee) {
        // Sets only the Integer; the boolean view catches up at the next isPurgeAutorisee call.
        this.purgeautorisee = purgeautorisee;
    }

    /**
     * @return the purgeAutorisee
     */
    public boolean isPurgeAutorisee() {
        // Recomputed from the Integer on every call: 1 gives true, while 0 or any other number,
        // such as 2, gives false.
        if(purgeautorisee!=1){
            purgeAutorisee = false;
        }else{
            purgeAutorisee = true;
        }
        return purgeAutorisee;
    }

    /**
     * @param purgeAutorisee the purgeAutorisee to set
     */
    public void setPurgeAutorisee(boolean purgeAutorisee) {
        // Writes both forms so they agree: true stores 1 and false stores 0 in the persisted
        // Integer.
        this.purgeAutorisee = purgeAutorisee;
        if(purgeAutorisee){
            this.purgeautorisee =1;
        }else{
            this.purgeautorisee =0;
        }
    }

    /**
     * @return the gsm1
     */
    public String getGsm1() {
        return gsm1;
    }

    /**
     * @param gsm1 the gsm1 to set
     */
    public void setGsm1(String gsm1) {
        this.gsm1 = gsm1;
    }

    /**
     * @return the gsm2
     */
    public String getGsm2() {
        return gsm2;
    }

    /**
     * @param gsm2 the gsm2 to set
     */
    public void setGsm2(String gsm2) {
        this.gsm2 = gsm2;
    }

    /**
     * @return the gsm3
     */
    public String getGsm3() {
        return gsm3;
    }

    /**
     * @param gsm3 the gsm3 to set
     */
    public void setGsm3(String gsm3) {
        this.gsm3 = gsm3;
    }
    @Transient
    public String getIdnivParNbNiv(int nbNiv){
        // Returns the level id for nbNiv 1 to 9, for example 3 gives idniv3. Zero, negatives and
        // values above 9 fall to default and return null, as does a level whose field is null.
        String idniv = null;
        switch(nbNiv){
            case 1 : idniv = getIdniv1();break;
            case 2 : idniv = getIdniv2();break;
            case 3 : idniv = getIdniv3();break;
            case 4 : idniv = getIdniv4();break;
            case 5 : idniv = getIdniv5();break;
            case 6 : idniv = getIdniv6();break;
            case 7 : idniv = getIdniv7();break;
            case 8 : idniv = getIdniv8();break;
            case 9 : idniv = getIdniv9();break;
            default : break;
        }
        return idniv;
    }
}
