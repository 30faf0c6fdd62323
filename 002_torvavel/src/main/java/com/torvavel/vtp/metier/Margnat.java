/*
 * Maps a number entry (numero) with its tariff, its operator parameters and a zonet code in the
 * margnat table. The tariff uses a single join column. The Parop link uses a composite one of
 * sourceacqsite and operateur, as in Margint. Natural order is by numero ignoring case.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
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
public class Margnat implements Serializable, Comparable<Margnat>{
	private static final long serialVersionUID = 1L;
	
	@Id
    @SequenceGenerator(name = "sequenceMargnat", sequenceName = "vtp_config.margnat_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceMargnat")
    private Integer compteur;
	
	private String numero;
	
	/**
	 * No fetch mode is set here, so the JPA default for many-to-one, eager, applies.
	 */
	@ManyToOne(targetEntity = Tarif.class)
	@JoinColumn(name = "typetarif", referencedColumnName = "typetarif")
	private Tarif tarif;

    /**
     * Both columns select one Parop row; assigning parop writes both values into this row.
     */
    @ManyToOne(targetEntity = Parop.class)
    @JoinColumns(
    {
        @JoinColumn(name = "sourceacqsite", referencedColumnName = "sourceacqsite"),
        @JoinColumn(name = "operateur", referencedColumnName = "operateur")
    })
    private Parop parop;
	
	private String zonet;

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public Tarif getTarif() {
		return tarif;
	}

	public void setTarif(Tarif tarif) {
		this.tarif = tarif;
	}

	public String getZonet() {
		return zonet;
	}

	public void setZonet(String zonet) {
		this.zonet = zonet;
	}

    public Parop getParop() {
        return parop;
    }

    public void setParop(Parop parop) {
        this.parop = parop;
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    @Override
	public int compareTo(Margnat o)
	{
		// Calls getNumero on both sides, so a null numero on either object fails. For example,
		// "ABC" against "abd" gives a negative result.
		return getNumero().compareToIgnoreCase(o.getNumero());

	}

	
}
