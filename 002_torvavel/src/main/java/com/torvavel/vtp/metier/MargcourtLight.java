/*
 * Reads and writes the same margcourt table as Margcourt, but exposes the tariff and operator
 * foreign keys as raw Integer columns instead of loaded entities. A row can therefore be handled
 * without fetching Tarif or Listeop. Its key draws from the same margcourt sequence as Margcourt,
 * under its own generator name.
 */
package com.torvavel.vtp.metier;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_config",name="margcourt")
public class MargcourtLight
{
    private static final long serialVersionUID = 1L;

    @Id
    @SequenceGenerator(name = "sequenceMargcourtLight", sequenceName = "vtp_config.margcourt_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceMargcourtLight")
    private Integer compteur;
    private String numero;


    /**
     * The same typetarif column that Margcourt maps as its Tarif join. Changing it here changes
     * which tariff Margcourt sees for the row.
     */
    private Integer typetarif;



    /**
     * Raw operateur column: the key value of the Listeop row that Margcourt loads.
     */
    private Integer operateur;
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

    public Integer getTypetarif() {
        return typetarif;
    }

    public void setTypetarif(Integer typetarif) {
        this.typetarif = typetarif;
    }

    public Integer getOperateur() {
        return operateur;
    }

    public void setOperateur(Integer operateur) {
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

}
