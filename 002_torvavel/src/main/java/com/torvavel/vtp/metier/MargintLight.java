/*
 * Maps the margint table as flat columns. The tariff and Parop links of Margint become the
 * integers typetarif, sourceacqsite and operateur, so rows can be read or written without loading
 * the referenced entities. The key shares the margint sequence with Margint under a separate
 * generator name, so ids taken through either class stay distinct.
 */
package com.torvavel.vtp.metier;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_config",name="margint")
public class MargintLight
{


    private static final long serialVersionUID = 1L;

    @Id
    @SequenceGenerator(name = "sequenceMargintLight", sequenceName = "vtp_config.margint_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceMargintLight")
    private Integer compteur;
    private String indicatif;
    private String pays;

    /**
     * The same column that Margint joins to Tarif.
     */
    private Integer typetarif;


    /**
     * This column and operateur form the composite key that Margint resolves to a Parop. Margint
     * finds a Parop only when both values match one row, so change them together.
     */
    private Integer sourceacqsite;


    private Integer operateur;


    private String zonet;
    private Integer remisen;
    private Integer remiser;
    /**
     * The same codeiso column that Margint maps.
     */
    private Integer codeiso;


    public Integer getCompteur()
    {
	return compteur;
    }

    public void setCompteur(Integer compteur)
    {
	this.compteur = compteur;
    }

    public String getIndicatif()
    {
	return indicatif;
    }

    public void setIndicatif(String indicatif)
    {
	this.indicatif = indicatif;
    }

    public String getPays()
    {
	return pays;
    }

    public void setPays(String pays)
    {
	this.pays = pays;
    }



    public String getZonet()
    {
	return zonet;
    }

    public void setZonet(String zonet)
    {
	this.zonet = zonet;
    }

    public Integer getRemisen()
    {
	return remisen;
    }

    public void setRemisen(Integer remisen)
    {
	this.remisen = remisen;
    }

    public Integer getRemiser()
    {
	return remiser;
    }

    public void setRemiser(Integer remiser)
    {
	this.remiser = remiser;
    }


    public Integer getTypetarif() {
        return typetarif;
    }

    public void setTypetarif(Integer typetarif) {
        this.typetarif = typetarif;
    }

    public Integer getSourceacqsite() {
        return sourceacqsite;
    }

    public void setSourceacqsite(Integer sourceacqsite) {
        this.sourceacqsite = sourceacqsite;
    }

    public Integer getOperateur() {
        return operateur;
    }

    public void setOperateur(Integer operateur) {
        this.operateur = operateur;
    }

    public Integer getCodeiso()
    {
        return codeiso;
    }

    public void setCodeiso(Integer codeiso)
    {
        this.codeiso = codeiso;
    }
}
