/*
 * Maps a prefix entry (indicatif) with its country fields (pays, codeiso), its tariff, its
 * operator parameters and two remise values, in the margint table. The Parop link uses a composite
 * foreign key of sourceacqsite and operateur, so the two columns select one Parop row together.
 * Entries sort by indicatif ignoring case. MargintLight reads the same table with these keys as
 * plain integers.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_config")
public class Margint implements Serializable, Comparable<Margint>
{
    private static final long serialVersionUID = 1L;

    @Id
    @SequenceGenerator(name = "sequenceMargint", sequenceName = "vtp_config.margint_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceMargint")
    private Integer compteur;
    private String indicatif;
    private String pays;

    /**
     * The tariff is fetched together with the row and joined on the typetarif column.
     */
    @ManyToOne(targetEntity = Tarif.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "typetarif", referencedColumnName = "typetarif")
    private Tarif tarif;

    /**
     * The two join columns together must match one Parop row. Assigning parop writes its
     * sourceacqsite and operateur values into this row.
     */
    @ManyToOne(targetEntity = Parop.class)
    @JoinColumns(
	{
	@JoinColumn(name = "sourceacqsite", referencedColumnName = "sourceacqsite"),
	@JoinColumn(name = "operateur", referencedColumnName = "operateur")
    })
    private Parop parop;
    
    private String zonet;
    /**
     * remisen and remiser are stored integers with no logic in this class.
     */
    private Integer remisen;
    private Integer remiser;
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

    public Tarif getTarif()
    {
	return tarif;
    }

    public void setTarif(Tarif tarif)
    {
	this.tarif = tarif;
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

    public Parop getParop()
    {
	return parop;
    }

    public void setParop(Parop parop)
    {
	this.parop = parop;
    }

    @Override
    public int compareTo(Margint o)
    {
	// Orders by indicatif ignoring case, e.g. "33" sorts before "44". The indicatif of both
	// objects must be non-null.
	return getIndicatif().compareToIgnoreCase(o.getIndicatif());
    }

    public Integer getCodeiso()
    {
        return codeiso;
    }

    public void setCodeiso(Integer codeIso)
    {
        this.codeiso = codeIso;
    }

}
