/*
 * Talks to the collecteur process over TCP with a line protocol: each request is a keyword ended
 * by a carriage return, and each reply is one text line. Status and counter queries reuse the
 * cached sockets socketStatus and socketInfo1, reopening them when they are null or closed. start,
 * stop, kill, simulation and getMaxTicket open a new socket on every call. Failures do not
 * propagate: queries report ETAT_ARRETE, null or 0, and a failed start falls back to asking the
 * manager process to launch the collecteur.
 */
package com.torvavel.vtp.metier.proxy.impl;

import com.torvavel.vtp.metier.proxy.CollecteurProxyReponse;
import com.torvavel.vtp.metier.proxy.ProcessusProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class CollecteurProxy implements ProcessusProxy{
	
	private Integer delaisKill = 30;
	
	/**
	 * These are the status codes returned by getStatus; ProcessusFactory compares proxy statuses
	 * against these values.
	 */
	public static int ETAT_ARRETE 	= 0;
	public static int ETAT_STOP 	= 1;
	public static int ETAT_START 	= 2;
	
	private InetAddress adresse;
	private int port;
	private int portManager;
	
	private Socket socketStatus = null;
	private Socket socketInfo1 		= null;
	private Socket socketInfo2 		= null;	
	
	private String nom = "ID_LAB_COLLECTEUR";
	
	public CollecteurProxy(InetAddress adr, int port, int portManager) {
		super();
		this.adresse 		= adr;
		this.port 			= port;
		this.portManager 	= portManager;
	}
	
	/**
	 * Same exchange as getStatus but with the SimuStatus request, sharing the same cached socket
	 * and 5-second read timeout.
	 */
	public int getStatusSimulation(){
		try {			
			// The socket stays open between calls and is rebuilt only on first use or after
			// closeSocket. The 5-second read timeout turns a silent process into an exception,
			// which is reported as ETAT_ARRETE.
			if (socketStatus == null || socketStatus.isClosed()){
				socketStatus = new Socket(adresse, port);
				socketStatus.setSoTimeout(5000);
			}
			PrintWriter p = new PrintWriter(socketStatus.getOutputStream());
			p.write("SimuStatus\r");
			p.flush();
		    BufferedReader reader  = new BufferedReader(new InputStreamReader(socketStatus.getInputStream()));
		    String reponse = reader.readLine();
		    if ("start".equalsIgnoreCase(reponse)){		    		
		    	return ETAT_START;
		    }else if ("stop".equalsIgnoreCase(reponse)){		    			    	
		    	return ETAT_STOP;
		    }else{
		    	closeSocket(socketStatus);
		    	return ETAT_ARRETE;		
	        }
		} catch (IOException e1) {	
			closeSocket(socketStatus);
			return ETAT_ARRETE;
		}
		catch (Throwable t) {				
			closeSocket(socketStatus);
			return ETAT_ARRETE;		
		}	
		
	}
	
	@Override
	public int getStatus(){
		try {			
			if (socketStatus == null || socketStatus.isClosed()){
				socketStatus = new Socket(adresse, port);
				socketStatus.setSoTimeout(5000);
			}
			PrintWriter p = new PrintWriter(socketStatus.getOutputStream());
			p.write("Status\r");
			p.flush();
		    BufferedReader reader  = new BufferedReader(new InputStreamReader(socketStatus.getInputStream()));
		    String reponse = reader.readLine();
		    // "start" and "stop" are matched case-insensitively; any other reply, or end of stream
		    // (null), closes the socket so the next call reconnects.
		    if ("start".equalsIgnoreCase(reponse)){		    		
		    	return ETAT_START;
		    }else if ("stop".equalsIgnoreCase(reponse)){		    			    	
		    	return ETAT_STOP;
		    }else{
		    	closeSocket(socketStatus);
		    	return ETAT_ARRETE;		
	        }
		} catch (IOException e1) {	
			closeSocket(socketStatus);
			return ETAT_ARRETE;
		}
		catch (Throwable t) {				
			closeSocket(socketStatus);
			return ETAT_ARRETE;		
		}		
	}		
	
	private void closeSocket(Socket s){
		if (s != null){
			try {
				s.close();
				s = null;
			} catch (IOException e) {				
			}
		}
	}
	
	/**
	 * A reply such as "compteur|42|d|1|500" gives compteur 42, date "d", actif true (only "1"
	 * counts as true) and maxTicket 500. A reply with another prefix returns null but keeps the
	 * socket open. A null reply, a read timeout after 1 second, or a short or non-numeric reply
	 * (caught as Throwable) closes the socket and returns null.
	 */
	public CollecteurProxyReponse getCompteur(){
	
		try {
			if (socketInfo1 == null || socketInfo1.isClosed()){
				socketInfo1 = new Socket(adresse, port);
				socketInfo1.setSoTimeout(1000);
			}
			PrintWriter p = new PrintWriter(socketInfo1.getOutputStream());
			p.write("compteur\r");
			p.flush();
	        BufferedReader reader  = new BufferedReader(new InputStreamReader(socketInfo1.getInputStream()));
	        String reponse = reader.readLine(); 
	        //On parse la réponse ==> compteur|compteur|date|actif|maxTicket
	        if (reponse != null && reponse.startsWith("compteur")){
	        	String[] split = reponse.split("\\|");
				int compteur = Integer.valueOf(split[1]);
				String date  = split[2] ;
				String actif = split[3] ;
				int maxTicket = Integer.valueOf(split[4]);
				return new CollecteurProxyReponse("1".equals(actif), date, compteur, maxTicket);	
	        }else{
	        	if (reponse == null ) {
	        		closeSocket(socketInfo1);
		        }
				return null;

	        }
		} catch (IOException e1) {				
			closeSocket(socketInfo1);
			return null;
		}catch (Throwable t) {				
			closeSocket(socketInfo1);
			return null;		
		}
		

	}

	
	/**
	 * The socket is closed right after writing, so true only means the request was sent, not that
	 * the process has started.
	 */
	@Override
	public boolean start(){
		try {
			Socket s = new Socket(adresse, port);
			PrintWriter p = new PrintWriter(s.getOutputStream());
			p.write("start\r");
			p.flush();
			s.close();
			return true;
		} catch (IOException e) {		
			// Processus injoignable : demande de démarrage au manager
			ManagerProxy mp = new ManagerProxy(adresse, portManager);
			mp.startCollecteur();
			return false;
		}
	}
	
	@Override
	public boolean stop(){
		try {		
			Socket s = new Socket(adresse, port);
			PrintWriter p = new PrintWriter(s.getOutputStream());
			p.write("stop\r");
			p.flush();
			s.close();
			return true;
		} catch (IOException e) {		
			return false;
		}		
	}
	/**
	 * After the request is written, the cached query sockets are closed so that later getStatus or
	 * getCompteur calls open fresh connections.
	 */
	@Override
	public boolean kill(){		
		try {
			Socket s = new Socket(adresse, port);
			PrintWriter p = new PrintWriter(s.getOutputStream());
			p.write("kill\r");
			p.flush();
			s.close();
			closeSocket(socketStatus);
			closeSocket(socketInfo1);
			closeSocket(socketInfo2);
			return true;
		} catch (IOException e) {		
			return false;
		}		
	}
	
	/**
	 * Sends "simulation&&" + dateDeb + "&&" + dateFin and reads no reply.
	 */
	public boolean simulation(String dateDeb,String dateFin){
		try {
			Socket s = new Socket(adresse, port);
			PrintWriter p = new PrintWriter(s.getOutputStream());
			String signal = "simulation&&"+dateDeb+"&&"+dateFin+'\r';
			p.write(signal);
			p.flush();
			s.close();
			return true;
		} catch (IOException e) {		
			return false;
		}		
	}
	
	/**
	 * Uses its own socket with a 5-second timeout. A reply of "maxTicket|500" gives 500, while no
	 * reply, another prefix or an I/O failure gives 0.
	 */
	public int getMaxTicket(){
		Socket s = null;
		try {
			s = new Socket(adresse, port);
			s.setSoTimeout(5000);
			PrintWriter p = new PrintWriter(s.getOutputStream());
			p.write("maxTicket\r");
			p.flush();
	        BufferedReader reader  = new BufferedReader(new InputStreamReader(s.getInputStream()));
	        String reponse = reader.readLine();  		
			s.close();
			if (reponse == null || !reponse.startsWith("maxTicket")){
				return 0;
			}
			String[] split = reponse.split("\\|");
			int maxTicket = Integer.valueOf(split[1]);
			return maxTicket;
		} catch (IOException e) {		
			closeSocket(s);
			return 0;
		}		
	}	


	public InetAddress getAdresse() {
		return adresse;
	}


	public void setAdresse(InetAddress adresse) {
		this.adresse = adresse;
	}


	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	
	
	@Override
	public String getNom() {
		return nom;
	}

	@Override
	public void setNom(String nom) {
		this.nom = nom;
	}

	@Override
	public Integer getDelaisKill() {
		return delaisKill;
	}

	public void setDelaisKill(Integer delaisKill) {
		this.delaisKill = delaisKill;
	}

	
}
