/*
 * Maps a number entry (numero) tied to a tariff and to an operator, with a zonet code, in the
 * margspec table. It has the same shape as Margcourt: an eagerly loaded Tarif joined on typetarif,
 * and a Listeop joined on operateur. Natural order is by numero ignoring case.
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
public class Margspec implements Serializable, Comparable<Margspec>
{
    private static final long serialVersionUID = 1L;

    @Id
    @SequenceGenerator(name = "sequenceMargspec", sequenceName = "vtp_config.margspec_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceMargspec")
    private Integer compteur;

    private String numero;

    /**
     * The Tarif is loaded with the row, matched on the typetarif column.
     */
    @ManyToOne(targetEntity = Tarif.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "typetarif", referencedColumnName = "typetarif")
    private Tarif tarif;

    /**
     * Joins the row's operateur column to the operateur column of Listeop, so each entry points to
     * one Listeop row.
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

    public void setTarif(Tarif tarif)
    {
	this.tarif = tarif;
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
    public int compareTo(Margspec o)
    {
	// Case-insensitive, so "A12" and "a12" compare equal. This object's numero must be non-null,
	// and so must the other's.
	return numero.compareToIgnoreCase(o.getNumero());
    }

}
