/*
 * Maps a number entry (numero) linked to a tariff and to an operator, with a zonet code, in the
 * margcourt table. Both links are many-to-one joins through foreign-key columns. Entries sort by
 * numero ignoring case. MargcourtLight reads the same table with those columns as plain integers.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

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
@Table(schema = "vtp_config")
public class Margcourt implements Serializable, Comparable<Margcourt>
{
    private static final long serialVersionUID = 1L;

    @Id
    @SequenceGenerator(name = "sequenceMargcourt", sequenceName = "vtp_config.margcourt_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceMargcourt")
    private Integer compteur;
    private String numero;

    /**
     * The tariff is loaded together with the row. The join matches this row's typetarif column to
     * the typetarif column of Tarif.
     */
    @ManyToOne(targetEntity = Tarif.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "typetarif", referencedColumnName = "typetarif")
    private Tarif tarif;

    /**
     * Joins the row's operateur column to the operateur column of Listeop.
     */
    @ManyToOne(targetEntity = Listeop.class)
    @JoinColumn(name = "operateur", referencedColumnName = "operateur")
    private Listeop operateur;
    private String zonet;

    public Integer getCompteur()
    {
	return compteur;
    }

    public void setCompteur(Integer compteur)
    {
	this.compteur = compteur;
    }

    public String getNumero()
    {
	return numero;
    }

    public void setNumero(String numero)
    {
	this.numero = numero;
    }

    public Tarif getTarif()
    {
	return tarif;
    }

    /**
     * The parameter is named typetarif but receives the whole Tarif entity, whose typetarif value
     * fills the join column.
     */
    public void setTarif(Tarif typetarif)
    {
	this.tarif = typetarif;
    }

    public Listeop getOperateur()
    {
	return operateur;
    }

    public void setOperateur(Listeop operateur)
    {
	this.operateur = operateur;
    }

    public String getZonet()
    {
	return zonet;
    }

    public void setZonet(String zonet)
    {
	this.zonet = zonet;
    }

    @Override
    public int compareTo(Margcourt o)
    {
	// Case-insensitive, so "0800A" and "0800a" compare as 0. numero must be non-null on both
	// objects.
	return numero.compareToIgnoreCase(o.getNumero());
    }

}
