/*
 * Base type for modem connections: the connexion overloads store the entry name and, optionally,
 * login and password in protected fields, then call the subclass's no-argument connexion, which
 * reads them.
 */
package com.torvavel.vtp.metier.connexion.modem;

import java.util.List;

public abstract class ICnxModem
{
	protected String cnxNom = null;
	protected String login = null;
	protected String pwd = null;
	
	public abstract int connexion() throws Exception;
	
	public abstract void deconnexion();
	
	public abstract List<String> getInterfaceCnx();
	
	public int connexion(String cnxNom) throws Exception
	{
		this.cnxNom = cnxNom;
		return connexion();
	}
	
	public int connexion(String cnxNom, String login, String pwd) throws Exception
	{
		this.cnxNom = cnxNom;
		this.login = login;
		this.pwd = pwd;
		
		return connexion();
	}
}
