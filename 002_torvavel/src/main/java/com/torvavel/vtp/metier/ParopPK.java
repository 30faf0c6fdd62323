package com.torvavel.vtp.metier;

import javax.persistence.Embeddable;

/**
 * Composite key of Parop. Both fields must be set before the key is compared or hashed.
 */
@Embeddable
public class ParopPK implements java.io.Serializable {

    private Integer operateur;
    private Integer sourceacqsite;
    private static final long serialVersionUID = 1L;

    public ParopPK() {
    }

    public Integer getOperateur() {
        return this.operateur;
    }

    public void setOperateur(final Integer operateur) {
        this.operateur = operateur;
    }

    public Integer getSourceacqsite() {
        return this.sourceacqsite;
    }

    public void setSourceacqsite(final Integer sourceacqsite) {
        this.sourceacqsite = sourceacqsite;
    }

    /**
     * Throws NullPointerException if either field of this key is null; a null field on 'other'
     * just gives false.
     */
    @Override
    public boolean equals(final Object o) {
        // Si 'o' se rfre ce mme objet, c'est forcment la mme cl.
        if (o == this) {
            return true;
        }

        // Si 'o' n'est pas une instance de ParopPK, elle ne peut pas tre
        // gale.
        if (!(o instanceof ParopPK)) {
            return false;
        }

        // 'o' est une instance de ParopPK.
        final ParopPK other = (ParopPK) o;

        // Deux cls composites sont gales ssi toutes leurs proprits de type
        // primitif sont gales.
        return operateur.equals(other.operateur) && sourceacqsite.equals(other.sourceacqsite);
    }

    @Override
    public int hashCode() {
        // Standard 17/31 combination: operateur=1, sourceacqsite=2 gives (31*17+1)*31+2 = 16370.
        int hash = 17;
        final int prime = 31;

        // 'this.operateur' et 'this.sourceacqsite' ne sont pas null (requis).
        hash = prime * hash + operateur.hashCode();
        hash = prime * hash + sourceacqsite.hashCode();

        return hash;
    }

}
