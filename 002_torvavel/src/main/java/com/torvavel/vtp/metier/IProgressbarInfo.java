package com.torvavel.vtp.metier;

/**
 * IProgressbarInfo : Partage les informations d'une barre de progression.
 * 
 */
public interface IProgressbarInfo
{
	/**
	 * Implementations receive the current and maximum progress values and a message.
	 */
	public void setValeur(int valeur);
	public void setValeurMax(int valeurMax);
	public void setMsg(String msg);
	/**
	 * Long tasks can poll this to stop early when an urgent stop is requested.
	 */
	public boolean isArretUrgent();
}
