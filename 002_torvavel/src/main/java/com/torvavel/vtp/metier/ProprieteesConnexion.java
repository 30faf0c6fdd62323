package com.torvavel.vtp.metier;

import java.util.Map;

public class ProprieteesConnexion {

	private String url;
	private String userName;
	private String hostEtPort;
	private String base;
	private String host;
	private String port;

	public ProprieteesConnexion() {

	}

	/**
	 * Reads the keys "url" and "userName". A missing "url" makes the parsing below throw a
	 * NullPointerException.
	 */
	public ProprieteesConnexion(Map<String, String> proprietees) {
		this.url = proprietees.get("url");
		this.userName = proprietees.get("userName");

		int debutHost = url.indexOf("://" );
		int finHost = url.indexOf("/", debutHost + "://".length());
		hostEtPort = url.substring(debutHost + "://".length(), finHost);
		base = url.substring(finHost + 1);
		String[] infosConnexion = hostEtPort.split(":");
		host = infosConnexion[0];
		port = infosConnexion[1];

	}
	/**
	 * Runs the same parsing as the map constructor, taking the URL and user name directly.
	 */
	public ProprieteesConnexion(String url, String username) {
		this.url = url;
		this.userName = username;

		int debutHost = url.indexOf("://" );
		int finHost = url.indexOf("/", debutHost + "://".length());
		hostEtPort = url.substring(debutHost + "://".length(), finHost);
		base = url.substring(finHost + 1);
		String[] infosConnexion = hostEtPort.split(":");
		host = infosConnexion[0];
		port = infosConnexion[1];

	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getHostEtPort() {
		return hostEtPort;
	}
	public void setHostEtPort(String hostEtPort) {
		this.hostEtPort = hostEtPort;
	}
	public String getBase() {
		return base;
	}
	public void setBase(String base) {
		this.base = base;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}

}
