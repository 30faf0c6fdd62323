/*
 * Parses a pipe-separated reply: field 0 is skipped, then come active servers, cseq, a "count/max"
 * ticket pair and a date. Each field is read only if the reply is long enough, otherwise it stays
 * null or 0.
 */
package com.torvavel.vtp.metier.proxy;

public class SipServiceProxyReponse {
	private String date;
	private int nbTicket = 0;
	private int maxTicket = 0;
	private String cseq ;
	private String serveursActifs;
	
	
	public SipServiceProxyReponse(String reponse) {
		String[] donnees = reponse.split("\\|");
		String[] nbTicMaxTic;
		if(donnees!=null && donnees.length>1){
			serveursActifs = donnees[1];
			if(donnees.length>2){
				cseq = donnees[2];
			}
			
			if(donnees.length>3){
				// A pair without "/" throws ArrayIndexOutOfBoundsException, and a non-numeric part
				// throws NumberFormatException out of the constructor. "3/10" gives 3 tickets out
				// of 10.
				nbTicMaxTic = donnees[3].split("/");
				nbTicket = Integer.parseInt(nbTicMaxTic[0]);
				maxTicket = Integer.parseInt(nbTicMaxTic[1]); 
			}
			
			if(donnees.length>4){
				date = donnees[4];
			}
			
			
		}
	}
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	public int getMaxTicket() {
		return maxTicket;
	}
	public void setMaxTicket(int maxTicket) {
		this.maxTicket = maxTicket;
	}
	public String getCseq() {
		return cseq;
	}
	public void setCseq(String cseq) {
		this.cseq = cseq;
	}
	
	public String getServeursActifs() {
		return serveursActifs;
	}
	public void setServeursActifs(String serveursActifs) {
		this.serveursActifs = serveursActifs;
	}
	public int getNbTicket() {
		return nbTicket;
	}
	public void setNbTicket(int nbTicket) {
		this.nbTicket = nbTicket;
	}
	
	
}
