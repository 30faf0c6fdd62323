/*
 * Holds a reporting window and turns it into a fragment of a PostgreSQL WHERE clause on the
 * columns date1 and heure. The window is a date range, a daily time range with an optional break,
 * and a list of allowed days of the week. getConditionPostgreSql joins the date, time and weekday
 * parts, while getConditionBaseCumuleePostgreSql keeps only the date part. The object is not
 * persisted, so callers fill it through setters before asking for a condition.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Periode implements Serializable {

    public Periode() {
    }

    private static final long serialVersionUID = 1L;
    private Date debut, fin;
    private List<String> joursDeSemaine;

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
    private String plageHoraireDebut, plageHoraireFin;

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
    private String coupureHoraireDebut;
    private String coupureHoraireFin;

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

    // Excludes every day of week (0-6) that is not in joursDeSemaine
    public String getConditionsJoursDeSemaine() {
        String condition = "";
        List<String> joursAsupprimer = new ArrayList<>();
        // Starts from the seven strings "0" to "6" and removes each listed entry by string
        // equality, so entries must be written exactly like "3". For ["1","5"], the five remaining
        // days 0, 2, 3, 4 and 6 each add an AND clause. A null list adds nothing, while an empty
        // list excludes every day.
        for (int i = 0; i <= 6; i++) {
            joursAsupprimer.add(i + "");
        }
        if (joursDeSemaine != null) {
            for (String d : joursDeSemaine) {
                joursAsupprimer.remove(d);
            }

            for (String d : joursAsupprimer) {
                condition += " AND extract(DOW from date1::date)<>" + d + " ";
            }
        }

        return condition;
    }
    /**
     * A shared SimpleDateFormat is not thread-safe, so every use of it is synchronized on it.
     */
    private final static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Both bounds are inclusive and formatted to the second; a null debut or fin makes the format
     * call throw.
     */
    public String getDateCondition() {
        String condition = "";
        synchronized (SDF) {
            condition = "date1 >= '" + SDF.format(debut) + "' AND date1<= '" + SDF.format(fin) + "' ";
        }
        return condition;
    }

    // Doubles single quotes so the value stays inside its SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Compares heure against timestamps on the fixed day 2000-01-01, so only the clock times in
     * plageHoraireDebut and plageHoraireFin matter.
     */
    private String getHeureCondition() {
        String condition = "";

        condition = " AND heure >= '2000-01-01 " + escapeSql(plageHoraireDebut) + "' AND heure <='2000-01-01 " + escapeSql(plageHoraireFin) + "' ";
        // The break is excluded only when both of its ends are set; because BETWEEN is inclusive,
        // the two end times themselves are dropped as well.
        if (coupureHoraireDebut != null && coupureHoraireFin != null) {
            condition += " AND heure NOT BETWEEN '2000-01-01 "+escapeSql(coupureHoraireDebut)+"' AND '2000-01-01 "+escapeSql(coupureHoraireFin)+"' ";
        }
        return condition;
    }

    /**
     * The date part has to come first because each of the other parts begins with AND.
     */
    public String getConditionPostgreSql() {
        return getDateCondition() + getHeureCondition() + getConditionsJoursDeSemaine();
    }

    public String getConditionBaseCumuleePostgreSql() {
        return getDateCondition();
    }
}
