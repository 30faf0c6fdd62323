/*
 * Maps the same vtp_stats.abonnes table as Abonnes, with the same id sequence. Unlike Abonnes, it
 * exposes the idsite, idfonction, idgenre, idfrais and idlangue columns as lazy many-to-one links
 * to Site, Fonction, Genre, Frais and Langue instead of raw codes. Every method is a plain getter
 * or setter, with no derived values or filtering logic. No field maps purgeautorisee or the gsm
 * columns, so this entity neither reads nor writes them, and no instance field has an initial
 * value.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_stats", name="abonnes")
public class AbonnesAnalyseur implements Serializable
{
    /**
     * Same generator name and sequence as Abonnes, so an insert through either class draws from
     * vtp_stats.abonnes_idcle_seq one value at a time.
     */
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
    /**
     * typeabonne and the other Integer columns have no initial value here, so a new instance
     * persists null for them, where Abonnes would write 0.
     */
    private Integer typeabonne ;
    private String idniv1 ;
    private String idniv2 ;
    private String idniv3 ;
    private String idniv4 ;
    private String idniv5 ;
    private String idniv6 ;
    /**
     * The idsite join column replaces the raw Integer of Abonnes. With LAZY the Site is typically
     * a proxy loaded on first use, which needs the session still open; a null column gives a null
     * site.
     */
    @ManyToOne(targetEntity=Site.class,fetch=FetchType.LAZY)
    @JoinColumn(name="idsite")
    private Site site;
    /**
     * Same lazy pattern over idfonction. Assigning a Fonction writes its id into the column when
     * the entity is flushed.
     */
    @ManyToOne(targetEntity=Fonction.class,fetch=FetchType.LAZY)
    @JoinColumn(name="idfonction")
    private Fonction fonction;
    /**
     * Lazy link over idgenre; the Genre row is not read until the association is first used.
     */
    @ManyToOne(targetEntity=Genre.class,fetch=FetchType.LAZY)
    @JoinColumn(name="idgenre")
    private Genre genre;
    /**
     * Lazy link over idfrais, following the same rules as site.
     */
    @ManyToOne(targetEntity=Frais.class,fetch=FetchType.LAZY)
    @JoinColumn(name="idfrais")
    private Frais frais;
    /**
     * Lazy link over idlangue; a null column leaves langue null.
     */
    @ManyToOne(targetEntity=Langue.class,fetch=FetchType.LAZY)
    @JoinColumn(name="idlangue")
    private Langue langue;
    private Integer apurger ;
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
    private Integer sourceacq ;
    private String attache ;
    /**
     * Same filtre code as in Abonnes, but this class has no method that interprets it.
     */
    private Integer filtre ;
    private String cleinterne;
    private String idniv7;
    private String idniv8;
    private String idniv9;
    /**
     * No initial value here, unlike the 0 default in Abonnes.
     */
    private Integer nordre ;

    private static final long serialVersionUID = 1L;
    
    /** Map : key=code du type d'abonné, valeur=libellé en clair */
    private static final Map<Integer, String> labelTypesAbn = new HashMap<Integer, String>();
    static{
        // Uses the same keys 0 to 9 as Abonnes.labelTypesAbn, but the labels are fixed literals
        // rather than Messages lookups, and the map is private to this class.
        labelTypesAbn.put(0,"Poste SDA");
        labelTypesAbn.put(1,"Poste interne");
        labelTypesAbn.put(2,"Poste op\ufffdrateur");
        labelTypesAbn.put(3,"Agent de grp");
        labelTypesAbn.put(4,"Ligne de MEVO");
        labelTypesAbn.put(5,"N\ufffd d'appel g\ufffdn.");
        labelTypesAbn.put(6,"Groupement");
        labelTypesAbn.put(7,"MEVO");
        labelTypesAbn.put(8,"Dissuasion");
        labelTypesAbn.put(9,"N\ufffd fictif");
      }
    
    /**
     * Null until the entity is persisted and the sequence value is assigned.
     */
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

    /**
     * May return an uninitialised proxy because of the LAZY fetch; reading its fields outside an
     * open session fails.
     */
    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Fonction getFonction() {
        return fonction;
    }

    public void setFonction(Fonction fonction) {
        this.fonction = fonction;
    }

    public Genre getGenre() {
        return genre;
    }

    public void setGenre(Genre genre) {
        this.genre = genre;
    }

    public Frais getFrais() {
        return frais;
    }

    public void setFrais(Frais frais) {
        this.frais = frais;
    }

    /**
     * Lazy like the other associations, so reading Langue fields needs an open session.
     */
    public Langue getLangue() {
        return langue;
    }

    public void setLangue(Langue langue) {
        this.langue = langue;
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

    /**
     * Stores the code as given; no range check is made on filtre.
     */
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

    /**
     * idniv7 to idniv9 are mapped like the first six levels, but this class has no lookup of a
     * level by number.
     */
    public void setIdniv9(String idniv9) {
        this.idniv9 = idniv9;
    }

    public Integer getNordre() {
        return nordre;
    }

    /**
     * Stores nordre unchanged; a null written here is persisted as null.
     */
    public void setNordre(Integer nordre) {
        this.nordre = nordre;
    }

}
