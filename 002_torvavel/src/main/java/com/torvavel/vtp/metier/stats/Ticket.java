/*
 * Maps one ticket row of vtp_stats. Each row holds a sequence-drawn compteur key, the postetic and
 * ligne strings, date1 and heure timestamps, eight joker strings, eight cout doubles, five transit
 * strings, and assorted code and flag values. The named native query ticket.coherence links
 * tickets to abonnes rows by writing an abonnes idcle into each ticket's idcle over a date range.
 * getBtnTicBrut renders an HTML cell that carries the ticket's compteur into a page form. Apart
 * from those two, the class is plain field storage with getters and setters.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.Table;

import org.hibernate.annotations.NamedNativeQuery;

/**
 * ticket.coherence updates idcle in place. A ticket takes the idcle of an abonnes row with the
 * same poste (postetic = poste) and source (sourceacqtic = sourceacq) whose apurger is 0. Only
 * tickets whose date1 lies between :inDateDeb and :inDateFin are touched, with both bounds
 * inclusive. Tickets without a match keep their current idcle. Both parameters must be bound
 * before it runs. For example, with bounds at the first and last instant of a day, a ticket
 * stamped exactly at either instant is included.
 */
@Entity
@Table(schema = "vtp_stats")
@NamedNativeQuery(name = "ticket.coherence", 
			resultSetMapping = "columnmapping",
			query = "UPDATE vtp_stats.ticket as t SET idcle = a.idcle  "
					+ "FROM vtp_stats.abonnes as a "
					+ "WHERE t.postetic = a.poste  "
					+ "AND t.date1 >= :inDateDeb  "
					+ "AND t.date1 <= :inDateFin "
					+ "AND t.sourceacqtic = a.sourceacq  "
					+ "AND a.apurger = 0;", 
			readOnly = false )
@SqlResultSetMapping( name="columnmapping", columns={ @ColumnResult( name="resultats" ) } )
public class Ticket implements Serializable {

    // Drawn from vtp_stats.ticket_compteur_seq, one sequence call per insert. getBtnTicBrut embeds
    // this value, so it stays null until the ticket is persisted or loaded.
    @Id
    @SequenceGenerator(name = "sequenceTicket", sequenceName = "vtp_stats.ticket_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceTicket")
    private Integer compteur;

    // Holds whatever was loaded or set. ticket.coherence overwrites it in the database, and a
    // Ticket already in memory does not see that change until it is read again.
    private Integer idcle;
    // Compared with abonnes.poste in ticket.coherence.
    private String postetic;
    private String ligne;
    // date1 is the timestamp that ticket.coherence filters on; heure, further down, is a separate
    // Timestamp that the query does not use.
    private Timestamp date1;
    private String ncomp;
    private String joker1;
    private String joker2;
    private String joker3;
    private String joker4;
    private String joker5;
    private String joker6;
    private String joker7;
    private String joker8;
    private Integer conversation;
    private String pobtenu;
    private String typeappel;
    private String typedemande;
    private String modeappel;
    private Integer operateur;
    private Integer sonnerie;
    // cout through cout6 are primitive doubles, so a new Ticket holds 0.0 in each of them rather
    // than null.
    private double cout;
    private double cout0;
    private double cout1;
    private double cout2;
    private double cout3;
    private double cout4;
    private double cout5;
    private double cout6;
    private Integer es;
    // Compared with abonnes.sourceacq in ticket.coherence.
    private Integer sourceacqtic;
    private String numsite;
    private Integer garde;
    private Integer taxes;
    private Timestamp heure;
    private String codeaffaire = "";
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
    // Starts at 0 on a new Ticket, whereas every other Integer field here starts as null.
    private Integer codeiso = 0;
    
    private static final long serialVersionUID = 1L;		

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Integer getIdcle() {
        return idcle;
    }

    public void setIdcle(Integer idcle) {
        this.idcle = idcle;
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

    public void setDate1(Timestamp date1) {
        this.date1 = date1;
    }

    public String getNcomp() {
        return ncomp;
    }

    public void setNcomp(String ncomp) {
        this.ncomp = ncomp;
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

    public Integer getSourceacqtic() {
        return sourceacqtic;
    }

    public void setSourceacqtic(Integer sourceacqtic) {
        this.sourceacqtic = sourceacqtic;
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
    public double getCout0() {
        return cout0;
    }
    public void setCout0(double cout0) {
        this.cout0 = cout0;
    }
    public double getCout1() {
        return cout1;
    }
    public void setCout1(double cout1) {
        this.cout1 = cout1;
    }
    public double getCout2() {
        return cout2;
    }
    public void setCout2(double cout2) {
        this.cout2 = cout2;
    }
    public double getCout3() {
        return cout3;
    }
    public void setCout3(double cout3) {
        this.cout3 = cout3;
    }
    public double getCout4() {
        return cout4;
    }
    public void setCout4(double cout4) {
        this.cout4 = cout4;
    }
    public double getCout5() {
        return cout5;
    }
    public void setCout5(double cout5) {
        this.cout5 = cout5;
    }
    public double getCout6() {
        return cout6;
    }
    public void setCout6(double cout6) {
        this.cout6 = cout6;
    }
    
    // Named as a getter, so bean-style pages can read it as the property btnTicBrut. It builds the
    // markup by string concatenation, with tab characters but no newlines. Clicking the cell
    // stores compteur in the element whose id is the first form's id plus ':selection', then calls
    // changeEtatCheckBox with that form id and 'ticketBrut', so both must exist on the page. For
    // compteur 42 the handler sets value='42'; a null compteur is written as the text null.
    public String getBtnTicBrut()
    {
        String bouton = "<table>";
        bouton += "\t\t\t<tr>";
        bouton += "\t\t\t\t<td valign=\"middle\" align=\"center\" onclick=\"document.getElementById(document.forms[0].id+':selection').value='"
            + compteur + "'; changeEtatCheckBox(document.forms[0].id,'ticketBrut');\"";
        bouton += "\t\t\t\t\t class=\"ticBrutBouton\"";
        bouton += "\t\t\t\t\t\">&nbsp;&nbsp;<h:outputText value=\"TEST\"></h:outputText>";
        bouton += "\t\t\t\t</td></tr></table>";
        return bouton;
    }    

    public Integer getCodeiso() {
        return codeiso;
    }

    public void setCodeiso(Integer codeiso) {
        this.codeiso = codeiso;
    }
}
