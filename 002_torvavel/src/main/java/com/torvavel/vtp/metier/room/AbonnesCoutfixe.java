/*
 * Serializable holder pairing a subscriber id with two counters, both starting at 0; without JPA
 * annotations it is not mapped as an entity.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;

public class AbonnesCoutfixe implements Serializable
{

	/**
	 * Stays null until setAboId is called, unlike the counters.
	 */
	private Integer aboId;
	private Integer nbForfaitTv=0;
	private Integer nbForfaitWifi=0;
	

	public Integer getAboId()
	{
		return aboId;
	}
	public void setAboId(Integer uneIdabonnes)
	{
		this.aboId = uneIdabonnes;
	}
	public Integer getNbForfaitTv()
	{
		return nbForfaitTv;
	}
	public void setNbForfaitTv(Integer nbForfaitTv)
	{
		this.nbForfaitTv = nbForfaitTv;
	}
	public Integer getNbForfaitWifi()
	{
		return nbForfaitWifi;
	}
	public void setNbForfaitWifi(Integer nbForfaitWifi)
	{
		this.nbForfaitWifi = nbForfaitWifi;
	}
	
}
