/*
 * Root of a level hierarchy in vtp_stats: a Niveau1 owns a set of Niveau2 entries, each of those
 * owns Niveau3 entries, then Niveau4, all linked by string keys. Besides its own label, it stores
 * the display labels of the lower levels (libniv1 to libniv9) and per-root settings such as room
 * thresholds, the day window and the search type. Through the Hierarchique contract, every level
 * answers getCle, getNiveauInf and getNiv1 in the same way, so callers can walk the tree without
 * knowing its depth. Children whose apurger is not 0 are hidden only when a session enables the
 * apurger2 filter.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;

/**
 * The filter is declared here but only takes effect on a Hibernate session that enables apurger2;
 * without it, niveaux2 holds every child whatever its apurger value.
 */
@Entity
@FilterDef(name = "apurger2")
@Table(schema = "vtp_stats")
public class Niveau1 implements Hierarchique, Serializable, Comparable<Niveau1> {

    /**
     * The key is assigned by the caller, not generated, so it must be set before persisting; it is
     * also what getCle returns and the tie-breaker in compareTo.
     */
    @Id
    private String idniv1;

    private String libelle;

    private Integer nbniv; //nombre de niveaux à activer sur le second niveau

    private Integer apurger; // Si la valeur est à 1 Ne pas tenir compte du niveau

    private Integer sourceacq; // source de la clé

    private Integer domaine; // valeur à 1 si domaine

    private String libniv1;     //libellé principal

    private String libniv2; //libellé du niveau 2

    private String libniv3; //libellé du niveau 3

    private String libniv4; //libellé du niveau 4

    private String libniv5; //libellé du niveau 5

    private String libniv6; //libellé du niveau 6
    
    private Integer sautpage; //saut de page pour la synthèse sur présentation alphabétique (0 par défaut), 1 si activé

    private String libniv7; //libellé du niveau 7

    private String libniv8; //libellé du niveau 8

    private String libniv9; //libellé du niveau 9
    
    private Integer chambre;  //si à 1 alors chambre.
    
    private Double seuiljour =0.;  //seuil journalier défini lorsqu'il s'agit d'une chambre

    private Double seuilnuit =0.;  //seuil nocturne défini lorsqu'il s'agit d'une chambre

    private Double seuilferie =0.;  //seuil férié défini lorsqu'il s'agit d'une chambre
    
    private String heuredebjour ="08:00"; // heure de début de la journée

    private String heurefinjour="18:00";   //heure de fin de la journée
    
    private Integer phreakingtype=0;  //type de recherche de reachking 0=seulement sur fin de chaine, 1=phreaking multi-poste
    
    /**
     * mappedBy makes Niveau2.niv1 the owning side, so changing this set alone writes nothing; the
     * child's niv1 must be set. The set is fetched eagerly and sorted by the children's libelle,
     * and because each lower level's set is eager too, loading one root loads its whole subtree.
     */
    @OneToMany(mappedBy = "niv1", fetch = FetchType.EAGER)
    @OrderBy("libelle")
    @Filter(name = "apurger2", condition = "apurger=0")
    private Set<Niveau2> niveaux2;

    private static final long serialVersionUID = 1L;

    public Niveau1() {
    }

    public String getIdniv1() {
        return idniv1;
    }

    public void setIdniv1(String idniv1) {
        this.idniv1 = idniv1;
    }

    @Override
    public String getLibelle() {
        return libelle;
    }

    @Override
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public Integer getNbniv() {
        return nbniv;
    }

    public void setNbniv(Integer nbniv) {
        this.nbniv = nbniv;
    }

    @Override
    public Integer getApurger() {
        return apurger;
    }

    @Override
    public void setApurger(Integer apurger) {
        this.apurger = apurger;
    }

    @Override
    public Integer getSourceacq() {
        return sourceacq;
    }

    @Override
    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }

    public Integer getDomaine() {
        return domaine;
    }

    public void setDomaine(Integer domaine) {
        this.domaine = domaine;
    }

    public String getLibniv2() {
        return libniv2;
    }

    public void setLibniv2(String libniv2) {
        this.libniv2 = libniv2;
    }

    public String getLibniv3() {
        return libniv3;
    }

    public void setLibniv3(String libniv3) {
        this.libniv3 = libniv3;
    }

    public String getLibniv4() {
        return libniv4;
    }

    public void setLibniv4(String libniv4) {
        this.libniv4 = libniv4;
    }

    public String getLibniv5() {
        return libniv5;
    }

    public void setLibniv5(String libniv5) {
        this.libniv5 = libniv5;
    }

    public String getLibniv6() {
        return libniv6;
    }

    public void setLibniv6(String libniv6) {
        this.libniv6 = libniv6;
    }
    
    public Integer getSautpage() {
        return sautpage;
    }

    public void setSautpage(Integer sautpage) {
        this.sautpage = sautpage;
    } 

    public String getLibniv7() {
        return libniv7;
    }

    public void setLibniv7(String libniv7) {
        this.libniv7 = libniv7;
    }

    public String getLibniv8() {
        return libniv8;
    }

    public void setLibniv8(String libniv8) {
        this.libniv8 = libniv8;
    }

    public String getLibniv9() {
        return libniv9;
    }

    public void setLibniv9(String libniv9) {
        this.libniv9 = libniv9;
    }

    public Set<Niveau2> getNiveaux2() {
        return niveaux2;
    }

    public void setNiveaux2(Set<Niveau2> niveaux2) {
        this.niveaux2 = niveaux2;
    }

    /**
     * Returns a raw Set so each level can hand back its own child type through the shared
     * contract; here it is the Niveau2 set, which is null on an instance built in code until it is
     * filled.
     */
    @Override
    public Set getNiveauInf() {
        return getNiveaux2();
    }

    /**
     * The key doubles as the generic identifier for any level.
     */
    @Override
    public String getCle() {
        return idniv1;
    }

    // Le premier niveau n'est jamais un terminal
    @Override
    public Integer getTerminal() {
        return 0;
    }

    /**
     * Does nothing, so a root has no terminal column and getTerminal stays 0 whatever a caller
     * passes.
     */
    @Override
    public void setTerminal(Integer terminal) {
    }

    /**
     * Orders roots by label, then by key. For example, labels "Accueil" and "Bureau" give a
     * negative result from the label alone, while two roots both labelled "Accueil" with keys "A1"
     * and "A2" fall through to the key comparison, which is also negative. Both labels and keys
     * must be non-null, or the String comparison throws. Because the key breaks ties, two roots
     * compare as 0 only when both label and key match.
     */
    @Override
    public int compareTo(Niveau1 o2) {
        int i = getLibelle().compareTo(o2.getLibelle());
        if (i == 0) {
            return getCle().compareTo(o2.getCle());
        }
        return i;
    }

    /**
     * The root is its own first level, so code climbing to niveau 1 from any level stops here.
     */
    @Override
    public Niveau1 getNiv1() {
        return this;
    }

    public Integer getChambre() {
        return chambre;
    }

    public void setChambre(Integer chambre) {
        this.chambre = chambre;
    }

    /**
     * Each level reports the label of the level below it: the root gives libniv2, Niveau2 gives
     * libniv3, and so on down the chain.
     */
    @Override
    public String getLibelleSousService() {
        return libniv2;
    }

    public String getLibniv1() {
        return libniv1;
    }

    public void setLibniv1(String libniv1) {
        this.libniv1 = libniv1;
    }

    public Double getSeuiljour() {
        return seuiljour;
    }

    public void setSeuiljour(Double seuiljour) {
        this.seuiljour = seuiljour;
    }

    public Double getSeuilnuit() {
        return seuilnuit;
    }

    public void setSeuilnuit(Double seuilnuit) {
        this.seuilnuit = seuilnuit;
    }

    public Double getSeuilferie() {
        return seuilferie;
    }

    public void setSeuilferie(Double seuilferie) {
        this.seuilferie = seuilferie;
    }

    public String getHeuredebjour() {
        return heuredebjour;
    }

    public void setHeuredebjour(String heuredebjour) {
        this.heuredebjour = heuredebjour;
    }

    public String getHeurefinjour() {
        return heurefinjour;
    }

    public void setHeurefinjour(String heurefinjour) {
        this.heurefinjour = heurefinjour;
    }

    public Integer getPhreakingtype() {
        return phreakingtype;
    }

    public void setPhreakingtype(Integer phreakingtype) {
        this.phreakingtype = phreakingtype;
    }
}
