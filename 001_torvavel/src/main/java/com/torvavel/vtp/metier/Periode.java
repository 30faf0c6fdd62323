/*
 * Holds an analysis period and builds PostgreSQL WHERE fragments from it. The fragments cover a
 * date interval on date1, a daily time window on heure with an optional break, and a weekday
 * filter. getConditionPostgreSql joins them with the date test first, because only that fragment
 * lacks a leading " AND". The cumulated-base variant uses the dates alone.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Periode implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private Date debut;
    
    private Date fin;
     
    private List<String> joursDeSemaine;
    
    private String plageHoraireDebut;
    
    private String plageHoraireFin;
    
    private String coupureHoraireDebut;
    
    private String coupureHoraireFin;

    public Date getDebut() {
        return debut;
    }

    public void setDebut(Date debut) {
        this.debut = debut;
    }

    public Date getFin() {
        return fin;
    }

    public void setFin(Date fin) {
        this.fin = fin;
    }

    public List<String> getJoursDeSemaine() {
        return joursDeSemaine;
    }

    public void setJoursDeSemaine(List<String> joursDeSemaine) {
        this.joursDeSemaine = joursDeSemaine;
    }

    public String getPlageHoraireDebut() {
        return plageHoraireDebut;
    }

    public void setPlageHoraireDebut(String plageHoraireDebut) {
        this.plageHoraireDebut = plageHoraireDebut;
    }

    public String getPlageHoraireFin() {
        return plageHoraireFin;
    }

    public void setPlageHoraireFin(String plageHoraireFin) {
        this.plageHoraireFin = plageHoraireFin;
    }

    public String getCoupureHoraireDebut() {
        return coupureHoraireDebut;
    }

    public void setCoupureHoraireDebut(String coupureHoraireDebut) {
        this.coupureHoraireDebut = coupureHoraireDebut;
    }

    public String getCoupureHoraireFin() {
        return coupureHoraireFin;
    }

    public void setCoupureHoraireFin(String coupureHoraireFin) {
        this.coupureHoraireFin = coupureHoraireFin;
    }

    /**
     * exclut les jours de semaine (0 a 6) qui ne sont pas selectionnes
     */
    public String getConditionsJoursDeSemaine(){
        // Starts from the weekday numbers "0" to "6" and removes each selected entry. Each day
        // left over gets one "<>" test. For example, selecting "1" to "5" excludes 0 and 6. A null
        // list adds no filter, an empty list excludes all seven days, and entries other than "0"
        // to "6" are ignored.
        String condition="";
        List<String> joursAsupprimer=new ArrayList<>();
        for(int i=0;i<=6;i++){
            joursAsupprimer.add(i+"");
        }

        if(joursDeSemaine!=null){
            Iterator<String> iterator=joursDeSemaine.iterator();
            while(iterator.hasNext()){
                String d=iterator.next();
                joursAsupprimer.remove(d);
            }
            Iterator<String> iterator1=joursAsupprimer.iterator();
            while(iterator1.hasNext()){
                String d=iterator1.next();
                condition+=" AND extract(DOW from date1::date)<>"+d+" ";
            }
        }
        return condition;
    }

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is used only inside a
     * synchronized block.
     */
    private final static SimpleDateFormat SDF=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public String getDateCondition(){
        String condition="";
        synchronized(Periode.SDF){
            // Both bounds are inclusive, and debut and fin must be set.
            condition="date1 >= '"+Periode.SDF.format(this.debut)+"' AND date1<= '"+Periode.SDF.format(this.fin)+"' ";
        }
        return condition;
    }

    private String getConditionHoraire(){
        String condition="";
        // Each time is attached to the fixed day 2000-01-01, so heure is compared on the time of
        // day only. For example, "08:00" becomes '2000-01-01 08:00'.
        condition=
                " AND heure >= '2000-01-01 "+echapper(this.plageHoraireDebut)+"' AND heure <='2000-01-01 "+echapper(this.plageHoraireFin)+"' ";

        // The break is excluded only when both of its ends are set.
        if(this.coupureHoraireDebut!=null && this.coupureHoraireFin!=null){
            condition+=
                    " AND heure NOT BETWEEN '2000-01-01 "+echapper(this.coupureHoraireDebut)+"' AND '2000-01-01 "+echapper(this.coupureHoraireFin)+"' ";
        }
        return condition;
    }

    /**
     * double les apostrophes d'une valeur placee dans un litteral SQL
     */
    private static String echapper(String valeur) {
        return String.valueOf(valeur).replace("'", "''");
    }

    /**
     * The date test must come first because the hour and weekday fragments each start with " AND".
     */
    public String getConditionPostgreSql(){
        return this.getDateCondition()+this.getConditionHoraire()+this.getConditionsJoursDeSemaine();
    }

    public String getConditionBaseCumuleePostgreSql(){
        return this.getDateCondition();
    }
}
