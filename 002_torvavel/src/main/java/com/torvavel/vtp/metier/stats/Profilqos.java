/*
 * Holds a persisted quality-of-service profile in the vtp_stats schema. It keeps four graded sets
 * of limits for mos, transit, perte, gigue and signal, plus an outer min/max range for each of
 * those five measures, five def strings and an rfactor value. Every number is preset, so a newly
 * built profile is usable before any setter runs. The compteur key comes from a database sequence
 * on insert, and getSeuilsParSurveillancessipSeuil hands the whole profile to a ProfilqosSeuil
 * built for a given surveillancesip number. The static filtreClauseSelect uses no instance state:
 * it rewrites a SELECT fragment so that marked columns yield null instead of the value 127.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.ProfilqosSeuil;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_stats")
public class Profilqos implements Serializable
{
    public static final int         SEUIL_TRES_FAIBLE            = 4;
    public static final int         SEUIL_FAIBLE                 = 3;
    public static final int         SEUIL_CORRECT                = 2;
    /**
     * Markers that callers write into a SELECT fragment; filtreClauseSelect swaps each one for the
     * matching CASE_..._127 expression below. Its contains() checks read these constants, but its
     * replaceAll patterns repeat the same text as literals, so a change here has to be made there
     * as well.
     */
    public static final String      NOT_MOSLQ                    = "!moslq";
    public static final String      NOT_MOSCQ                    = "!moscq";
    public static final String      NOT_RLQ                      = "!rlq";
    public static final String      NOT_RCQ                      = "!rcq";
    public static final String      NOT_SL                       = "!sl";
    public static final String      NOT_NL                       = "!nl";
    /**
     * Each expression passes its column through unless the value equals 127, in which case it
     * becomes SQL null, which aggregates skip. For example, sl values 10, 127 and 20 averaged
     * through CASE_SL_127 give 15 instead of 52.33. The leading and trailing spaces keep the
     * expression apart from neighbouring tokens once it is spliced in. None of these strings
     * contains '!', '$' or a backslash, so replaceAll neither re-matches them nor reads them as
     * group references.
     */
    public static final String      CASE_NL_127                   = " (case when nl<>127 then nl else null end) ";
    public static final String      CASE_SL_127                   = " (case when sl<>127 then sl else null end) ";
    public static final String      CASE_RCQ_127                  = " (case when rcq<>127 then rcq else null end) ";
    public static final String      CASE_RLQ_127                  = " (case when rlq<>127 then rlq else null end) ";
    public static final String      CASE_MOSCQ_127                = " (case when moscq<>127 then moscq else null end) ";
    public static final String      CASE__MOSLQ_127               = " (case when moslq<>127 then moslq else null end) ";    
    

    /**
     * Filled on insert from vtp_stats.profilqos_compteur_seq. With allocationSize 1, each new row
     * takes exactly one sequence call, so ids follow the database sequence directly.
     */
    @Id
    @SequenceGenerator(name = "sequenceProfilqos", sequenceName = "vtp_stats.profilqos_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceProfilqos")
    private Integer compteur;

    private String libelle;
    
    /**
     * First of four graded limit sets. By default, from tier 1 to tier 4 mos falls (4.5, 4.0, 3.5,
     * 3.0), while transit, perte, gigue and signal rise (150 to 300, 1.0 to 2.5, 20 to 50, -15 to
     * 20). The setters store any value as given, and nothing here keeps that order.
     */
    private double mos1 = 4.5;
    /**
     * transit and gigue are boxed Integers, so unlike the double fields they can be set to null or
     * loaded as null.
     */
    private Integer transit1 = 150;
    private double perte1 = 1.0;
    private Integer gigue1 = 20;
    private double signal1 = -15.0;
    
    private double mos2 = 4.0;
    private Integer transit2 = 200;
    private double perte2 = 1.5;
    private Integer gigue2 = 30;
    private double signal2 = 0.0;
    
    private double mos3 = 3.5;
    private Integer transit3 = 250;
    private double perte3 = 2.0;
    private Integer gigue3 = 40;
    private double signal3 = 10.0;
    
    private double mos4 = 3.0;
    private Integer transit4 = 300;
    private double perte4 = 2.5;
    private Integer gigue4 = 50;
    private double signal4 = 20.0;
    
    /**
     * Outer bounds per measure. The defaults enclose all four tiers: for example, transit 0 to 450
     * around 150 to 300, and signal -30 to 35 around -15 to 20. Here the transit and gigue bounds
     * are primitive ints, while their tier values are Integers.
     */
    private double mosmax = 5.0;
    private double mosmin = 1.0;

    private int transitmax = 450;
    private int transitmin = 0;

    private double pertemax = 3.5;
    private double pertemin = 0.0;

    private int giguemax = 70;
    private int giguemin = 0;

    private double signalmax = 35.0;
    private double signalmin = -30.0;
        
    /**
     * These have no default, so the five strings stay null until they are set or loaded.
     */
    private String defmos;
    private String deftransit;
    private String defperte;
    private String defgigue;
    private String defsignal;       
    
    /**
     * Starts at 0 rather than null on a newly built profile.
     */
    private Integer rfactor = 0;
    
    private static final long serialVersionUID = 1L;		

    @Transient
    public ProfilqosSeuil getSeuilsParSurveillancessipSeuil(int surveillancesip)
    {
        return new ProfilqosSeuil(surveillancesip, this);
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public double getMos1() {
        return mos1;
    }

    public void setMos1(double mos1) {
        this.mos1 = mos1;
    }

    public Integer getTransit1() {
        return transit1;
    }

    public void setTransit1(Integer transit1) {
        this.transit1 = transit1;
    }

    public double getPerte1() {
        return perte1;
    }

    public void setPerte1(double perte1) {
        this.perte1 = perte1;
    }

    public Integer getGigue1() {
        return gigue1;
    }

    public void setGigue1(Integer gigue1) {
        this.gigue1 = gigue1;
    }

    public double getSignal1() {
        return signal1;
    }

    public void setSignal1(double signal1) {
        this.signal1 = signal1;
    }

    public double getMos2() {
        return mos2;
    }

    public void setMos2(double mos2) {
        this.mos2 = mos2;
    }

    public Integer getTransit2() {
        return transit2;
    }

    public void setTransit2(Integer transit2) {
        this.transit2 = transit2;
    }

    public double getPerte2() {
        return perte2;
    }

    public void setPerte2(double perte2) {
        this.perte2 = perte2;
    }

    public Integer getGigue2() {
        return gigue2;
    }

    public void setGigue2(Integer gigue2) {
        this.gigue2 = gigue2;
    }

    public double getSignal2() {
        return signal2;
    }

    public void setSignal2(double signal2) {
        this.signal2 = signal2;
    }

    public double getMos3() {
        return mos3;
    }

    public void setMos3(double mos3) {
        this.mos3 = mos3;
    }

    public Integer getTransit3() {
        return transit3;
    }

    public void setTransit3(Integer transit3) {
        this.transit3 = transit3;
    }

    public double getPerte3() {
        return perte3;
    }

    public void setPerte3(double perte3) {
        this.perte3 = perte3;
    }

    public Integer getGigue3() {
        return gigue3;
    }

    public void setGigue3(Integer gigue3) {
        this.gigue3 = gigue3;
    }

    public double getSignal3() {
        return signal3;
    }

    public void setSignal3(double signal3) {
        this.signal3 = signal3;
    }

    public double getMos4() {
        return mos4;
    }

    public void setMos4(double mos4) {
        this.mos4 = mos4;
    }

    public Integer getTransit4() {
        return transit4;
    }

    public void setTransit4(Integer transit4) {
        this.transit4 = transit4;
    }

    public double getPerte4() {
        return perte4;
    }

    public void setPerte4(double perte4) {
        this.perte4 = perte4;
    }

    public Integer getGigue4() {
        return gigue4;
    }

    public void setGigue4(Integer gigue4) {
        this.gigue4 = gigue4;
    }

    public double getSignal4() {
        return signal4;
    }

    public void setSignal4(double signal4) {
        this.signal4 = signal4;
    }

    public String getDefmos() {
        return defmos;
    }

    public void setDefmos(String defmos) {
        this.defmos = defmos;
    }

    public String getDeftransit() {
        return deftransit;
    }

    public void setDeftransit(String deftransit) {
        this.deftransit = deftransit;
    }

    public String getDefperte() {
        return defperte;
    }

    public void setDefperte(String defperte) {
        this.defperte = defperte;
    }

    public String getDefgigue() {
        return defgigue;
    }

    public void setDefgigue(String defgigue) {
        this.defgigue = defgigue;
    }

    public String getDefsignal() {
        return defsignal;
    }

    public void setDefsignal(String defsignal) {
        this.defsignal = defsignal;
    }

    public double getMosmax() {
        return mosmax;
    }

    public void setMosmax(double mosmax) {
        this.mosmax = mosmax;
    }

    public double getMosmin() {
        return mosmin;
    }

    public void setMosmin(double mosmin) {
        this.mosmin = mosmin;
    }

    public double getPertemax() {
        return pertemax;
    }

    public void setPertemax(double pertemax) {
        this.pertemax = pertemax;
    }

    public double getPertemin() {
        return pertemin;
    }

    public void setPertemin(double pertemin) {
        this.pertemin = pertemin;
    }

    public double getSignalmax() {
        return signalmax;
    }

    public void setSignalmax(double signalmax) {
        this.signalmax = signalmax;
    }

    public double getSignalmin() {
        return signalmin;
    }

    public void setSignalmin(double signalmin) {
        this.signalmin = signalmin;
    }

    public int getTransitmax() {
        return transitmax;
    }

    public void setTransitmax(int transitmax) {
        this.transitmax = transitmax;
    }

    public int getTransitmin() {
        return transitmin;
    }

    public void setTransitmin(int transitmin) {
        this.transitmin = transitmin;
    }

    public int getGiguemax() {
        return giguemax;
    }

    public void setGiguemax(int giguemax) {
        this.giguemax = giguemax;
    }

    public int getGiguemin() {
        return giguemin;
    }

    public void setGiguemin(int giguemin) {
        this.giguemin = giguemin;
    }

    public Integer getRfactor() {
        return rfactor;
    }

    public void setRfactor(Integer rfactor) {
        this.rfactor = rfactor;
    }
    
    // Replaces the "!column" markers with SQL expressions that turn the value 127 into null
    public static String filtreClauseSelect(String clauseSelect)
    {
        // A null fragment is returned as null. The markers are handled in a fixed order, and no
        // replacement text contains '!', so an expression inserted by one step is never matched by
        // a later step. Example: "avg(!sl), max(!nl)" becomes "avg( (case when sl<>127 then sl
        // else null end) ), max( (case when nl<>127 then nl else null end) )".
        if (clauseSelect != null)
        {
            // The contains() test only skips a replaceAll that would change nothing; the result is
            // the same without it. replaceAll treats the marker as a regular expression, which
            // matches literally here because '!' and plain letters have no special meaning in a
            // pattern.
            if(clauseSelect.contains(Profilqos.NOT_MOSLQ))
            {
                clauseSelect = clauseSelect.replaceAll("!moslq", CASE__MOSLQ_127);
            }
            if(clauseSelect.contains(Profilqos.NOT_MOSCQ))
            {
                clauseSelect = clauseSelect.replaceAll("!moscq", CASE_MOSCQ_127);
            }
            if(clauseSelect.contains(Profilqos.NOT_RLQ))
            {
                clauseSelect = clauseSelect.replaceAll("!rlq", CASE_RLQ_127);
            }
            if(clauseSelect.contains(Profilqos.NOT_RCQ))
            {
                clauseSelect = clauseSelect.replaceAll("!rcq", CASE_RCQ_127);
            }
            // Matching is by plain substring, so '!sl' also rewrites the start of any longer token
            // that begins with it. For example, '!slx' becomes the expression followed by 'x'.
            if(clauseSelect.contains(Profilqos.NOT_SL))
            {
                clauseSelect = clauseSelect.replaceAll("!sl", CASE_SL_127);
            }
            if (clauseSelect.contains(Profilqos.NOT_NL))
            {
                clauseSelect = clauseSelect.replaceAll("!nl", CASE_NL_127);
            }
        }
        // Returns the rewritten string, or the input unchanged when it holds none of the markers.
        return clauseSelect;
    }
}
