/*
 * Holds configuration for one operator on one acquisition site in the vtp_config schema, keyed by
 * a composite ParopPK of operator and source-site ids. Besides plain integer and text settings, it
 * owns two child lists of Direction and Faisceau rows, which point back through their parop field
 * and are saved, merged and removed together with it. The source site and operator objects are
 * transient, so JPA never loads or stores them, and a caller must set them after a query when they
 * are needed. contientRoutageParametre reads both child lists to tell whether any routing data is
 * attached.
 */
package com.torvavel.vtp.metier;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_config")
public class Parop implements java.io.Serializable {

    /**
     * The embedded key's equals and hashCode dereference both operateur and sourceacqsite, so both
     * must be non-null before this entity is put in a set, a map or a persistence context.
     */
    @Id
    private ParopPK pk;
    private Integer champ;
    private Integer faisceau;
    private Integer direction;
    private Integer mode1;
    private Integer lgop;
    private String parinter;
    /**
     * The link is owned on the Direction side by its parop field, so each child's parop must be
     * set for the link to be stored; cascade ALL carries persist, merge and remove on to the
     * children.
     */
    @OneToMany(mappedBy = "parop", cascade = CascadeType.ALL)
    @OrderBy("libelle")
    private List<Direction> directions;
    @OneToMany(mappedBy = "parop", cascade = CascadeType.ALL)
    @OrderBy("libelle")
    private List<Faisceau> faisceaux;

    @Transient
    private Parsite source;
    @Transient
    private Listeop operateur;

    private static final long serialVersionUID = 1L;

    public Parop() {
    }

    public Integer getChamp() {
        return champ;
    }

    public void setChamp(final Integer champ) {
        this.champ = champ;
    }

    public Integer getFaisceau() {
        return faisceau;
    }

    public void setFaisceau(final Integer faisceau) {
        this.faisceau = faisceau;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(final Integer direction) {
        this.direction = direction;
    }

    public Integer getMode1() {
        return mode1;
    }

    public void setMode1(final Integer mode) {
        this.mode1 = mode;
    }

    public Integer getLgop() {
        return lgop;
    }

    public void setLgop(final Integer lgop) {
        this.lgop = lgop;
    }

    public String getParinter() {
        return parinter;
    }

    public void setParinter(final String parinter) {
        this.parinter = parinter;
    }

    public ParopPK getPk() {
        return pk;
    }

    public void setPk(final ParopPK pk) {
        this.pk = pk;
    }

    public Parsite getSource() {
        return source;
    }

    public void setSource(final Parsite source) {
        this.source = source;
    }

    public Listeop getOperateur() {
        return operateur;
    }

    public void setOperateur(final Listeop operateur) {
        this.operateur = operateur;
    }

    public List<Direction> getDirections() {
        return directions;
    }

    public void setDirections(final List<Direction> directions) {
        this.directions = directions;
    }

    public List<Faisceau> getFaisceaux() {
        return faisceaux;
    }

    public void setFaisceaux(final List<Faisceau> faisceaux) {
        this.faisceaux = faisceaux;
    }

    /**
     * True when at least one direction or one faisceau is attached; for example two directions and
     * no faisceaux give true, and two empty lists give false.
     */
    public boolean contientRoutageParametre() {
        if (getDirections().size() > 0 || getFaisceaux().size() > 0) {
            return true;
        }
        return false;
    }

}
