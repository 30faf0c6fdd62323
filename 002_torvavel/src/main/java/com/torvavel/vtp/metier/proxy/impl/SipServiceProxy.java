/*
 * Client for a remote process reached over TCP at adresse:port. start, stop and kill each open a
 * short-lived connection, write one command ending in a carriage return, and close it without
 * reading a reply. getStatus and getInfoService instead send a query on a socket held by
 * ProxySocket and read one reply line. start falls back to ManagerProxy on portManager when the
 * direct connection fails, and kill also closes the three inherited query sockets.
 */
package com.torvavel.vtp.metier.proxy.impl;

import com.torvavel.vtp.metier.proxy.ProcessusProxy;
import com.torvavel.vtp.metier.proxy.ProxySocket;
import com.torvavel.vtp.metier.proxy.SipServiceProxyReponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class SipServiceProxy extends ProxySocket implements ProcessusProxy
{
	/**
	 * Default of 60 exposed through getDelaisKill and setDelaisKill; nothing else in this class
	 * reads it.
	 */
	private Integer delaisKill=60;
	
	
	/**
	 * Codes returned by getStatus, with the same values as in TeleCollecteurProxy.
	 */
	public static int ETAT_ARRETE=0;
	public static int ETAT_STOP=1;
	public static int ETAT_START=2;
	public static int ETAT_STOP_EN_COURS=3;
	public static int ETAT_ERREUR=4;
	
	private InetAddress adresse;
	private int port;
	private String nom="ID_LAB_SIPSERVICE";
	
	private int portManager;
	
	public SipServiceProxy(InetAddress adr,int port,int portManager)
	{
		this.adresse=adr;
		this.port=port;
		this.portManager=portManager;
	}

	@Override
	public boolean start()
	{
		//Si le socket est fermé on envoie un message au manager pour le redémarrage
		
		try
		{
			// Success only means that the connect, write and flush did not throw; no answer from
			// the process is awaited.
			Socket s=new Socket(adresse,port);
			PrintWriter p=new PrintWriter(s.getOutputStream());
			p.write("start"+"\r");
			p.flush();
			s.close();
			
			return true;
			
		}
		catch (IOException e)
		{
			// Reached when connecting or writing fails. The manager is asked to start the service,
			// but false is returned whatever startSipService does.
			ManagerProxy mp=new ManagerProxy(adresse, portManager);
			
			mp.startSipService();
			
			return false;
		}
	}

	@Override
	public boolean stop()
	{
		try
		{
			Socket s=new Socket(adresse,port);
			PrintWriter p=new PrintWriter(s.getOutputStream());
			p.write("stop"+"\r");
			p.flush();
			s.close();
			return true;
		}
		catch (IOException e)
		{
			// Unlike start, stop has no fallback, so a failed connection just yields false.
			return false;
		}
	}

	@Override
	public boolean kill()
	{
		try
		{
			Socket s=new Socket(adresse,port);
			PrintWriter p=new PrintWriter(s.getOutputStream());
			p.write("kill"+"\r");
			p.flush();
			s.close();
			
			// These closes run only after the kill command is written; if the connection throws,
			// the query sockets are left as they were.
			closeSocket(socketStatus);
			closeSocket(socketInfo1);
			closeSocket(socketInfo2);
			
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	

	@Override
	public int getStatus()
	{
		try
		{
			openSocketStatus(adresse, port, 5000);
			PrintWriter p=new PrintWriter(socketStatus.getOutputStream());
			p.write("status"+"\r");
			p.flush();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(socketStatus.getInputStream()));
			String reponse=reader.readLine();
			
			// Matching ignores case. A null line from a closed connection throws on
			// equalsIgnoreCase and ends in the Throwable branch as ETAT_ARRETE.
			if(reponse.equalsIgnoreCase("start"))
			{
				return ETAT_START;
			}
			else if(reponse.equalsIgnoreCase("stopEnCours"))
			{
				return ETAT_STOP_EN_COURS;
			}
			else if(reponse.equalsIgnoreCase("stop"))
			{
				return ETAT_STOP;
			}
			else
			{
				// Recognised answers leave socketStatus as it is; any other text closes it before
				// reporting ETAT_ARRETE.
				closeSocket(socketStatus);
				return ETAT_ARRETE;
			}
			

		}
		catch (IOException e)
		{
			closeSocket(socketStatus);
			return ETAT_ARRETE;
		}
		catch(Throwable t)
		{
			closeSocket(socketStatus);
			return ETAT_ARRETE;
		}
		
	}

	
	public SipServiceProxyReponse getInfoService()
	{
		try
		{
			openSocketInfo1(adresse, port, 5000);
			PrintWriter p=new PrintWriter(socketInfo1.getOutputStream());
			p.write("infoservice"+"\r");
			p.flush();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(socketInfo1.getInputStream()));
			
			String reponse=reader.readLine();
			
			if(reponse==null)
			{
				closeSocket(socketInfo1);
				return null;
			}
			
			// A line that does not start with "infoservice|" returns null without closing
			// socketInfo1, unlike the null-line case above.
			if(reponse!=null && reponse.startsWith("infoservice|"))
			{
				return new SipServiceProxyReponse(reponse);
			}
			
			
			//Sinon on retourne null
			return null;
		}
		catch (IOException e)
		{
			closeSocket(socketInfo1);
			return null;
		}
		catch(Throwable t)
		{
			closeSocket(socketInfo1);
			return null;
		}
		
	}
	
	
	
	
	/**
	 * @return the nom
	 */
	@Override
	public String getNom()
	{
		return nom;
	}



	/**
	 * @param nom the nom to set
	 */
	@Override
	public void setNom(String nom)
	{
		this.nom = nom;
	}

	public void setDelaisKill(Integer delaisKill)
	{
		this.delaisKill = delaisKill;
	}
	@Override
	public Integer getDelaisKill()
	{
		return delaisKill;
	}
	
}
