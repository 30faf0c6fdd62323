/*
 * Client for a remote collector process at adresse:port. start, stop and kill each open a
 * throwaway connection and write one command ending in a carriage return, with no reply read.
 * getStatus, getInfoConnexion and getInfoThreads each query over their own socket inherited from
 * ProxySocket (socketStatus, socketInfo1, socketInfo2) and read a single reply line. A failed
 * start is handed to ManagerProxy on portManager, and kill closes all three query sockets so that
 * they are not reused.
 */
package com.torvavel.vtp.metier.proxy.impl;

import com.torvavel.vtp.metier.proxy.ProcessusProxy;
import com.torvavel.vtp.metier.proxy.ProxySocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class TeleCollecteurProxy extends ProxySocket implements ProcessusProxy
{
	/**
	 * Default of 120, which is twice the SIP proxy's value; this class only stores and returns it.
	 */
	private Integer delaisKill=120;
	
	
	public static int ETAT_ARRETE=0;
	public static int ETAT_STOP=1;
	public static int ETAT_START=2;
	public static int ETAT_STOP_EN_COURS=3;
	public static int ETAT_ERREUR=4;
	
	private InetAddress adresse;
	private int port;
	private String nom="ID_LAB_TELECOLLECTEUR";
	
	private int portManager;
	
	public TeleCollecteurProxy(InetAddress adr,int port,int portManager)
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
			// True means only that the connect, write and flush did not throw.
			Socket s=new Socket(adresse,port);
			PrintWriter p=new PrintWriter(s.getOutputStream());
			p.write("start"+"\r");
			p.flush();
			s.close();
			
			return true;
			
		}
		catch (IOException e)
		{
			// The fallback runs only on an IOException; false is returned even after the manager
			// is asked to start the collector.
			ManagerProxy mp=new ManagerProxy(adresse, portManager);
			
			mp.startTeleCollecteur();
			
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
			
			// These run only once the kill command has been written; on failure the query sockets
			// are not touched.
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
			// Sent with a capital S, whereas the SIP proxy sends "status".
			p.write("Status"+"\r");
			p.flush();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(socketStatus.getInputStream()));
			String reponse=reader.readLine();
			
			// Case is ignored. A null line throws here and is caught by the Throwable branch,
			// which gives ETAT_ARRETE.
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
				// Only unrecognised answers and failures close socketStatus; a recognised state
				// keeps it.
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

	
	public String getInfoConnexion()
	{
		try
		{
			openSocketInfo1(adresse, port, 5000);
			PrintWriter p=new PrintWriter(socketInfo1.getOutputStream());
			p.write("infoconnexion"+"\r");
			p.flush();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(socketInfo1.getInputStream()));
			String reponse=reader.readLine();
			
			if(reponse==null)
			{
				closeSocket(socketInfo1);
				return null;
			}
			
			// The line is returned exactly as received, with no parsing or prefix check.
			return reponse;
			
		}
		catch (IOException e)
		{
			closeSocket(socketInfo1);
		}
		catch(Throwable t)
		{
			closeSocket(socketInfo1);
		}
		// Reached only after an exception, once socketInfo1 has been closed.
		return null;
	}

	public String getInfoThreads()
	{
		try
		{
			openSocketInfo2(adresse, port, 5000);
			PrintWriter p=new PrintWriter(socketInfo2.getOutputStream());
			p.write("infothreads"+"\r");
			p.flush();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(socketInfo2.getInputStream()));
			String reponse=reader.readLine();
			
			String infosThreads="";
			String infoThread="";
			
			// The reply is pipe-separated with the keyword first. For "infothreads|A|B" the split
			// gives three parts, and the loop below builds "<html>A<hr/>B</html>".
			if(reponse!=null && reponse.startsWith("infothreads"))
			{
				String[] reponses = reponse.split("\\|");
				
				infosThreads="<html>";
				
				int nbThread=reponses.length;
				int numThread=0;
				
				
				// split always returns at least one element, so this holds. A bare "infothreads"
				// gives length 1, skips the loop, and yields "<html></html>".
				if(nbThread>0)
				{
					// Starts at 1 to skip the keyword, and puts a separator between entries but
					// not after the last one. split drops trailing empty strings, so
					// "infothreads|A|" gives "<html>A</html>".
					for(numThread=1;numThread<nbThread;numThread++)
					{
						infoThread=reponses[numThread];
						infosThreads+=infoThread;
						if(numThread!=nbThread-1)
							infosThreads+="<hr/>";
					}
				}
				infosThreads+="</html>";
				
				return infosThreads;
			}
			else
			{
				// A null or unexpected line closes socketInfo2 and returns the empty string. Only
				// an exception leads to null at the end.
				closeSocket(socketInfo2);
				
				return infosThreads;
				
			}
			
		}
		catch (IOException e)
		{
			closeSocket(socketInfo2);
		}
		catch(Throwable t)
		{
			closeSocket(socketInfo2);
		}
		return null;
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

	@Override
	public Integer getDelaisKill()
	{
		return delaisKill;
	}
	public void setDelaisKill(Integer delaisKill)
	{
		this.delaisKill = delaisKill;
	}
	
}
