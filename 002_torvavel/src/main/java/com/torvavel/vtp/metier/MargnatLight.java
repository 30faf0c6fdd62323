/*
 * Maps the margnat table with the Margnat links flattened to the integer columns typetarif,
 * sourceacqsite and operateur. Rows can then be handled without loading Tarif or Parop. Its key
 * uses the same margnat sequence as Margnat, under its own generator name.
 */
package com.torvavel.vtp.metier;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_config",name="margnat")
public class MargnatLight
{

    private static final long serialVersionUID = 1L;

    @Id
    @SequenceGenerator(name = "sequenceMargnatLight", sequenceName = "vtp_config.margnat_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceMargnatLight")

    private Integer compteur;

	private String numero;
	
	/**
	 * The column that Margnat joins to Tarif.
	 */
	private Integer typetarif;

    /**
     * Together with operateur, this forms the composite key that Margnat resolves to one Parop
     * row. Keep both consistent when changing either.
     */
    private Integer sourceacqsite;

    private Integer operateur;

	private String zonet;

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getZonet() {
		return zonet;
	}

	public void setZonet(String zonet) {
		this.zonet = zonet;
	}

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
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
}
