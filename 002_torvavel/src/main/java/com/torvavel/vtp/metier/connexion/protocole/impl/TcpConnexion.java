package com.torvavel.vtp.metier.connexion.protocole.impl;

import com.torvavel.vtp.metier.Parai;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 
 * Connexion à une socket TCP
 *
 */
public class TcpConnexion {
	private Socket clientSocket;
	/**
	 * Static fields: the address and port of the most recent constructor or setter; each instance
	 * keeps its own in adresseCnx and portCnx.
	 */
	private static String adresse="203.0.113.8";
	private static int port=4201;
	private String adresseCnx;
	private int portCnx;
	private boolean erreur=false;
	private BufferedReader lecteur;
	public TcpConnexion(Parai parai) {
		super();
		String adresse =parai.getProtocoleai().getAdresse();
		int port =parai.getProtocoleai().getPort();
		TcpConnexion.adresse=adresse;
		TcpConnexion.port=port;
		this.adresseCnx=adresse;
		this.portCnx=port;
	}

	public TcpConnexion(String adresse,int port) {
		super();
		TcpConnexion.adresse=adresse;
		TcpConnexion.port=port;
		this.adresseCnx=adresse;
		this.portCnx=port;
	}

	public void connexion() throws UnknownHostException, IOException{
		// Opens with the values given to this instance's constructor.
		clientSocket =new Socket(adresseCnx,portCnx);
		lecteur =new  BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
	}
	
	/**
	 * ferme la connexion socket
	 * @throws IOException
	 */
	public void deconnexion() throws IOException{
		clientSocket.close();
	}
	
	/**envoyer une trame à travers la socket
	 * @param trame
	 * @return
	 * @throws IOException
	 */
	public String  envoyerTrame(String trame) throws IOException{
		System.out.println("envoie = "+ trame);
		PrintWriter pw=null;
		String reponse=null;
		pw =new PrintWriter(clientSocket.getOutputStream());
		pw.print(trame);
		pw.flush();
		BufferedReader reader = null;
		// One reader per connection, so bytes it buffered beyond the first line stay for the
		// next call.
		reader =lecteur;
		reponse=reader.readLine();
		System.out.println("reponse = "+ reponse);
		return reponse;
	}

	/**
	 * @return the adresse
	 */
	public static String getAdresse() {
		return adresse;
	}

	/**
	 * @param adresse the adresse to set
	 */
	public static void setAdresse(String adresse) {
		TcpConnexion.adresse = adresse;
	}

	/**
	 * @return the port
	 */
	public static int getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public static void setPort(int port) {
		TcpConnexion.port = port;
	}
	
	
}
