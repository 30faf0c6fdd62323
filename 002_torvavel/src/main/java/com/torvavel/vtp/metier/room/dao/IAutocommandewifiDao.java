/*
 * Declares persistence operations for Autocommandewifi records, plus wifi account actions on a
 * Chambre: activation, and adding, modifying or removing an account by login and password.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Autocommandewifi;
import com.torvavel.vtp.metier.room.Chambre;

import java.util.List;

/**
 * Persistence contract for Autocommandewifi records. The activation and account methods declare
 * TorvavelException, which callers must handle.
 */
public interface IAutocommandewifiDao {
	
	public void saveAutocommandewifi(Autocommandewifi autocommandetv);
	public void mergeAutocommandewifi(Autocommandewifi autocommandetv);
	public void deleteAutocommandewifi(Autocommandewifi autocommandetv);
	public List<Autocommandewifi> getAutocommandewifi();
	public Autocommandewifi getAutocommandewifiParId(Integer idautocommandetv);
	public List<Autocommandewifi> getAutocommandewifiParIdParwifi(Integer parwifiId);
	public Autocommandewifi getAutocommandewifiDerniere(Integer idchambre);
	public void setAutocommandewifiActivation(Chambre ch, boolean wifiOnOff) throws TorvavelException;
	/**
	 * Only the add action returns a boolean; the modify action returns nothing, and both take a
	 * login, a password and a fourth String.
	 */
	public boolean setAutocommandewifiAjouterCompte(Chambre ch, String loginwifi, String motpassewifi, String idniv3) throws TorvavelException;
	public void setAutocommandewifiModifierCompte(Chambre ch, String loginwifi, String motpassewifi, String valueOf) throws TorvavelException;
	/**
	 * Unlike the other account actions, removal takes only the Chambre and declares no
	 * TorvavelException.
	 */
	public void setAutocommandewifiSupprimerCompte(Chambre chambre);

}
