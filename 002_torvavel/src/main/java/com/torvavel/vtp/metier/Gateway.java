/*
 * Maps one gateway value of a SIP PABX to vtp_config.gateway and links it to its site through the
 * sourceacqsite column.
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

/**
 * Gateway : Gateways des PABX SIP
 * 
 */
@Entity
@Table(schema = "vtp_config")
public class Gateway implements Serializable
{
	/**
	 * The key is drawn one value at a time from vtp_config.gateway_compteur_seq and stays null
	 * before the first persist.
	 */
	@Id
	@SequenceGenerator(name = "sequenceGateway", sequenceName = "vtp_config.gateway_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGateway")
	private Integer compteur;
	private String gateway;			// /< gateway.

	/**
	 * Lazy many-to-one: the Parsite row is fetched on first use, which needs an open persistence
	 * context. The gateway owns the sourceacqsite foreign key, so setParsite decides what is
	 * written.
	 */
	@ManyToOne(targetEntity = Parsite.class, fetch = FetchType.LAZY)
	@JoinColumn(name = "sourceacqsite")
	private Parsite parsite;			// /< site.

	private static final long serialVersionUID = 1L;
	
	public Integer getCompteur()
	{
		return compteur;
	}
	
	public void setCompteur(Integer compteur)
	{
		this.compteur = compteur;
	}

	public String getGateway()
	{
		return gateway;
	}

	public void setGateway(String gateway)
	{
		this.gateway = gateway;
	}

	public Parsite getParsite()
	{
		return parsite;
	}

	public void setParsite(Parsite parsite)
	{
		this.parsite = parsite;
	}

}
