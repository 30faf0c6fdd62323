/*
 * Maps each row of the vtp_stats.ticket table to a call record and turns its raw columns into
 * display text. The subscriber is loaded eagerly by matching the ticket's ncomp column to
 * Exabonnes.numcomp. The number and label getters read through that object, so abonnes must be set
 * before they are called. Durations, cost, date and time are formatted again on every getter call,
 * and the result is written into transient fields that are never persisted. The two static date
 * formats are shared by all instances, so each use locks on the format object.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.SourceacqLight;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@SuppressWarnings("serial")
@Entity
@Table(schema="vtp_stats", name="ticket")
public class TicketExabonnes {
	
	/**
	 * The key comes from the database sequence one value at a time (allocationSize 1), so each
	 * insert fetches a fresh number. TicketLightTB and TicketSortantLight declare the same
	 * generator on the same table.
	 */
	@Id
	@SequenceGenerator(name = "sequenceTicket", sequenceName = "vtp_stats.ticket_compteur_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceTicket")
	private Integer compteur;
	
	/**
	 * Joined on ticket.ncomp = Exabonnes.numcomp. The eager fetch loads the subscriber with every
	 * ticket, which getNcomp and the label getters rely on.
	 */
	@ManyToOne(targetEntity = Exabonnes.class, fetch=FetchType.EAGER)
	@JoinColumn(name="ncomp", referencedColumnName="numcomp")
	private Exabonnes abonnes;
	
	private String postetic;
	private String ligne;
	private Timestamp date1;
	private String joker1;
	private String joker2;
	private String joker3;
	private String joker4;
	private String joker5;
	private String joker6;
	private String joker7;
	private String joker8;
	/**
	 * Whole seconds, split into hours, minutes and seconds by getConversationFormate.
	 */
	private Integer conversation;
	
	@Transient
	private String conversationFormate;
	
	/**
	 * Masking switch for getNcomp. It is true by default, so numbers are masked unless a caller
	 * sets it to false; being transient, it is back to true on every freshly loaded ticket.
	 */
	@Transient
	private boolean cacheNumero=true;
	
	private String pobtenu;
	private String typeappel;
	private String typedemande;
	private String modeappel;
	private Integer operateur;
	private Integer sonnerie;
	
	@Transient
	private String sonnerieFormate;
	
	private double cout;
	
	@Transient
	private String coutFormate;
	
	@Transient
	private String btnTicBrut;
	
	
	/**
	 * Compared with 0 in getNcomp to decide masking. It is unboxed there, so a null value makes
	 * getNcomp throw.
	 */
	private Integer es;
	
	@ManyToOne(targetEntity = SourceacqLight.class, fetch=FetchType.EAGER)
	@JoinColumn(name="sourceacqtic")
	private SourceacqLight sourceacq;
	
	private String numsite;
	private Integer garde;
	private Integer taxes;
	private Timestamp heure;
	private String codeaffaire;
	private String liberation;
	private String phase;
	private String numsitees;
	private String trafic;
	private String pappele;
	private String destination;
	private Integer plage;
	private Integer privee;
	private String transit1;
	private String transit2;
	private String transit3;
	private String transit4;
	private String transit5;
	
	
	/**
	 * Static and shared by every instance. SimpleDateFormat keeps internal state while formatting,
	 * so every use below is wrapped in a synchronized block on this object.
	 */
	@Transient
	private final static SimpleDateFormat dateSansHeure = new SimpleDateFormat("dd/MM/yyyy");
	
	@Transient
	private final static SimpleDateFormat heureSansDate = new SimpleDateFormat("HH:mm:ss"); 
	
	@Transient
	private String libelleIdGenre;
	@Transient
	private String libelleIdFonction;
	@Transient
	private String libelleIdFrais;
	@Transient
	private String libelleIdSite;
	@Transient
	private String libelleIdLangue;
	
	private static final long serialVersionUID = 1L;
	
	
	public Integer getCompteur() {
		return compteur;
	}
	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}
	
	public String getPostetic() {
		return postetic;
	}
	public void setPostetic(String postetic) {
		this.postetic = postetic;
	}
	public String getLigne() {
		return ligne;
	}
	public void setLigne(String ligne) {
		this.ligne = ligne;
	}
	
	public Timestamp getDate1() {
		return date1;
	}
	
	/**
	 * Builds the date part of date1 (dd/MM/yyyy), a space, then getHeureStr() taken from the
	 * separate heure column; when heure is null the result ends with the bare space. Returns an
	 * empty string when date1 is null, whatever heure holds.
	 */
	public String getDate1Str() {
		if(date1!=null) {
			String dateEtHeure;
			synchronized (dateSansHeure) {
				dateEtHeure = dateSansHeure.format(date1);
			}
			dateEtHeure += " " + getHeureStr();
			return dateEtHeure;
		}else{
			return "";
		}	
	}
	
	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}
	/**
	 * Masks only when es is 0, cacheNumero is true and the number has at least 8 characters; the
	 * regex replaces the last four characters, so 12345678 becomes 1234****. Shorter numbers and
	 * other es values are returned unchanged. Both abonnes and es must be non-null.
	 */
	public String getNcomp() {
		
		// masque les 4 derniers chiffres du numéro
		if(es==0 && cacheNumero && abonnes.getNumcomp()!=null && abonnes.getNumcomp().length()>=8) {
			return abonnes.getNumcomp().replaceAll(".{4}$", "\\*\\*\\*\\*");
		}
		return abonnes.getNumcomp();
	}
	/**
	 * Writes into the joined subscriber rather than a column of this entity, so abonnes must
	 * already be set.
	 */
	public void setNcomp(String ncomp) {
		abonnes.setNumcomp(ncomp);
	}
	public String getJoker1() {
		return joker1;
	}
	public void setJoker1(String joker1) {
		this.joker1 = joker1;
	}
	public String getJoker2() {
		return joker2;
	}
	public void setJoker2(String joker2) {
		this.joker2 = joker2;
	}
	public String getJoker3() {
		return joker3;
	}
	public void setJoker3(String joker3) {
		this.joker3 = joker3;
	}
	public String getJoker4() {
		return joker4;
	}
	public void setJoker4(String joker4) {
		this.joker4 = joker4;
	}
	public String getJoker5() {
		return joker5;
	}
	public void setJoker5(String joker5) {
		this.joker5 = joker5;
	}
	public String getJoker6() {
		return joker6;
	}
	public void setJoker6(String joker6) {
		this.joker6 = joker6;
	}
	public String getJoker7() {
		return joker7;
	}
	public void setJoker7(String joker7) {
		this.joker7 = joker7;
	}
	public String getJoker8() {
		return joker8;
	}
	public void setJoker8(String joker8) {
		this.joker8 = joker8;
	}
	public Integer getConversation() {
		return conversation;
	}
	public void setConversation(Integer conversation) {
		this.conversation = conversation;
	}
	public String getPobtenu() {
		return pobtenu;
	}
	public void setPobtenu(String pobtenu) {
		this.pobtenu = pobtenu;
	}
	public String getTypeappel() {
		return typeappel;
	}
	public void setTypeappel(String typeappel) {
		this.typeappel = typeappel;
	}
	public String getTypedemande() {
		return typedemande;
	}
	public void setTypedemande(String typedemande) {
		this.typedemande = typedemande;
	}
	public String getModeappel() {
		return modeappel;
	}
	public void setModeappel(String modeappel) {
		this.modeappel = modeappel;
	}
	public Integer getOperateur() {
		return operateur;
	}
	public void setOperateur(Integer operateur) {
		this.operateur = operateur;
	}
	public Integer getSonnerie() {
		return sonnerie;
	}
	public void setSonnerie(Integer sonnerie) {
		this.sonnerie = sonnerie;
	}
	public double getCout() {
		return cout;
	}
	public void setCout(double cout) {
		this.cout = cout;
	}
	public Integer getEs() {
		return es;
	}
	public void setEs(Integer es) {
		this.es = es;
	}
	public String getNumsite() {
		return numsite;
	}
	public void setNumsite(String numsite) {
		this.numsite = numsite;
	}
	public Integer getGarde() {
		return garde;
	}
	public void setGarde(Integer garde) {
		this.garde = garde;
	}
	public Integer getTaxes() {
		return taxes;
	}
	public void setTaxes(Integer taxes) {
		this.taxes = taxes;
	}
	
	public Timestamp getHeure() {
		return heure;
	}
	
	/**
	 * Time of day taken only from heure, or an empty string when heure is null. getDate1Str
	 * appends this to the date.
	 */
	public String getHeureStr() {
		if(heure!=null) {
			String heuresLibre;
			synchronized (heureSansDate) {
				heuresLibre = heureSansDate.format(heure);
			}

			return heuresLibre;
		}else{
			return "";
		}
		
	}
	
	public void setHeure(Timestamp heure) {
		this.heure = heure;
	}
	public String getCodeaffaire() {
		return codeaffaire;
	}
	public void setCodeaffaire(String codeaffaire) {
		this.codeaffaire = codeaffaire;
	}
	public String getLiberation() {
		return liberation;
	}
	public void setLiberation(String liberation) {
		this.liberation = liberation;
	}
	public String getPhase() {
		return phase;
	}
	public void setPhase(String phase) {
		this.phase = phase;
	}
	public String getNumsitees() {
		return numsitees;
	}
	public void setNumsitees(String numsitees) {
		this.numsitees = numsitees;
	}
	public String getTrafic() {
		return trafic;
	}
	public void setTrafic(String trafic) {
		this.trafic = trafic;
	}
	public String getPappele() {
		return pappele;
	}
	public void setPappele(String pappele) {
		this.pappele = pappele;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public Integer getPlage() {
		return plage;
	}
	public void setPlage(Integer plage) {
		this.plage = plage;
	}
	public Integer getPrivee() {
		return privee;
	}
	public void setPrivee(Integer privee) {
		this.privee = privee;
	}
	public String getTransit1() {
		return transit1;
	}
	public void setTransit1(String transit1) {
		this.transit1 = transit1;
	}
	public String getTransit2() {
		return transit2;
	}
	public void setTransit2(String transit2) {
		this.transit2 = transit2;
	}
	public String getTransit3() {
		return transit3;
	}
	public void setTransit3(String transit3) {
		this.transit3 = transit3;
	}
	public String getTransit4() {
		return transit4;
	}
	public void setTransit4(String transit4) {
		this.transit4 = transit4;
	}
	public String getTransit5() {
		return transit5;
	}
	public void setTransit5(String transit5) {
		this.transit5 = transit5;
	}
	
	public SourceacqLight getSourceacq() {
		return sourceacq;
	}
	public void setSourceacq(SourceacqLight sourceacq) {
		this.sourceacq = sourceacq;
	}
	
	/**
	 * All arithmetic is on int before widening to double, so minute and hour are already whole and
	 * Math.floor changes nothing. 3725 gives hour 1, minute 125/60 = 2 and second 5, printed as
	 * 01:02:05 because of the two-digit minimum. A null conversation throws on unboxing.
	 */
	public String getConversationFormate() {
		double second = conversation % 60;
		double minute = (conversation % 3600) / 60;
		double hour = Math.floor( conversation/3600);
		
		NumberFormat bf = new DecimalFormat();
		bf.setMinimumIntegerDigits(2);

		conversationFormate = bf.format(hour) + ":" + bf.format(minute)+ ":"  + bf.format(second);
		return conversationFormate;
	}
	
	/**
	 * Same split as getConversationFormate applied to sonnerie, e.g. 75 gives 00:01:15. A null
	 * sonnerie throws on unboxing.
	 */
	public String getSonnerieFormate() {
		double second = sonnerie % 60;
		double minute = (sonnerie % 3600) / 60;
		double hour = Math.floor( sonnerie/3600);
		
		NumberFormat bf = new DecimalFormat();
		bf.setMinimumIntegerDigits(2);

		sonnerieFormate = bf.format(hour) + ":" + bf.format(minute)+ ":"  + bf.format(second);
		return sonnerieFormate;
	}
	
	/**
	 * Formatting is delegated to AbonnesCumul.formatCurrency; the transient field only keeps the
	 * last result.
	 */
	public String getCoutFormate() {
		coutFormate =  AbonnesCumul.formatCurrency(cout);
		return coutFormate;
	}

	public void setCacheNumero(boolean cacheNumero) {
		this.cacheNumero = cacheNumero;
	}
	
	public Exabonnes getAbonnes() {
		return abonnes;
	}
	
	public void setAbonnes(Exabonnes abonnes) {
		this.abonnes = abonnes;
	}

	/**
	 * Looks up the subscriber's genre id in the static Abonnes.GENRES map and falls back to an
	 * empty string when no entry matches. The four label getters below follow the same pattern
	 * with their own maps.
	 */
	public String getLibelleIdGenre() {
		Genre genre = (Genre) Abonnes.GENRES.get(abonnes.getIdgenre());
		
		if(genre!=null) {
			libelleIdGenre = genre.getLibelle();
		}else{
			libelleIdGenre = "";
		}
		return libelleIdGenre;
	}

	public String getLibelleIdFonction() {
		Fonction fonction = (Fonction) Abonnes.FONCTIONS.get(abonnes.getIdfonction());
		
		if(fonction!=null) {
			libelleIdFonction = fonction.getLibelle();
		}else{
			libelleIdFonction = "";
		}
		
		return libelleIdFonction;
	}

	
	public String getLibelleIdFrais() {
		Frais frais = (Frais) Abonnes.FRAIS.get(abonnes.getIdfrais());
		if(frais!=null) {
			libelleIdFrais = frais.getLibelle();
		}else{
			libelleIdFrais="";
		}
		
		return libelleIdFrais;
	}
	

	public String getLibelleIdSite() {
		Site site = (Site) Abonnes.SITES.get(abonnes.getIdsite());
		
		if(site!=null) {
			libelleIdSite = site.getLibelle();
		}else{
			libelleIdSite = "";
		}
		
		return libelleIdSite;
	}
	

	public String getLibelleIdLangue() {
		Langue langue = (Langue) Abonnes.LANGUES.get(abonnes.getIdlangue());
		
		if(langue!=null) {
			libelleIdLangue = langue.getLibelle();
		}else{
			libelleIdLangue="";
		}
		
		return libelleIdLangue;
	}

	/**
	 * Builds an HTML table cell whose click handler writes this ticket's compteur into the form
	 * field whose id ends in ':selection', then calls changeEtatCheckBox with 'ticketBrut', so the
	 * page knows which ticket was clicked. The markup is returned as plain text for the page to
	 * render.
	 */
	public String getBtnTicBrut() {
	    String bouton = "<table>";
		    bouton += "\t\t\t<tr>";
	        bouton += "\t\t\t\t<td valign=\"middle\" align=\"center\" onclick=\"document.getElementById(document.forms[0].id+':selection').value='"+compteur+"'; changeEtatCheckBox(document.forms[0].id,'ticketBrut');\"";
                    bouton += "\t\t\t\t\t class=\"ticBrutBouton\"";
	        bouton += "\t\t\t\t\t\">&nbsp;&nbsp;<h:outputText value=\"TEST\"></h:outputText>";
	        bouton += "\t\t\t\t</td></tr></table>";
			
		return bouton;
	}
	
	
	
}
