/*
 * Holds one aggregated row of subscriber call statistics for display: identity text, hour,
 * half-hour and quarter-hour slot indexes, call counts, costs, durations, ring times and up to
 * four generic columns. Most numeric setters also build a display string at the same moment
 * (currency for costs, HH:MM:SS for durations and ring times, slot labels for th, h2 and h4). A
 * ...Formate getter therefore reflects a value only after its numeric setter ran, and an explicit
 * ...Formate setter overrides it until the next numeric set. The generic column getters read
 * columns, cacheNumero and typeabonne1/2 at call time to mask trailing digits of an Ncomp column
 * and to swap in labels from Abonnes.
 */
package com.torvavel.vtp.metier.stats.cumul;

import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Frais;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.persistence.Transient;

public class AbonnesCumul
{
  /**
   * Column names in display order; entry i names colonne i+1, and only an entry equal to "Ncomp"
   * triggers masking in the matching getter. A null or shorter array disables masking for the
   * missing positions.
   */
  private String[]         columns;

  /**
   * Masking is on by default; set it to false to have the column getters return Ncomp values
   * unchanged.
   */
  private boolean          cacheNumero = true;
  /**
   * When non-null, getColonne1 replaces the stored colonne1 with the matching label from
   * Abonnes.labelTypesAbn on every read; typeabonne2 does the same for colonne2.
   */
  private Integer          typeabonne1 = null;
  private Integer          typeabonne2 = null;
  private Object           colonne1;
  private Object           colonne2;
  private Object           colonne3;
  private Object           colonne4;
  private String           td;
  private String           zone;
  private String           nom;
  private String           prenom;
  private String           poste;
  private String           ncomp;
  private String           operateur;
  private int              h2;
  private String           h2Formate;
  private int              h4;
  private String           h4Formate;
  private String           tjs;
  private String           tjm;
  private int              th;
  private String           thFormate;
  private String           ts;
  private String           tm;
  private String           tt;

  private int              comm;
  private double           cout;
  private String           coutFormate;
  private double           coutmax;
  private String           coutmaxFormate;
  private double           coutmoy;
  private String           coutmoyFormate;

  private int              dureeconv;
  private String           dureeconvFormate;
  private int              dureemax;
  private String           dureemaxFormate;
  private float            dureemoy;
  private String           dureemoyFormate;

  private int              repondus;
  private int              nonrep;
  private int              sonnerie;
  private String           sonnerieFormate;
  private int              sonneriemax;
  private String           sonneriemaxFormate;
  private float            sonneriemoy;
  private String           sonneriemoyFormate;

  private String           niveau;
  private String           niveau1;
  private String           niveau2;
  private String           niveau3;
  private String           niveau4;
  private String           niveau5;
  private String           niveau6;
  private String           niveau7;
  private String           niveau8;
  private String           niveau9;

  private String           numcomp;
  
  /**
   * Key into Abonnes.FRAIS; its label is looked up when read, by getLibelleIdFrais.
   */
  private int idfrais;
  
  /**
   * Marked JPA transient; it only keeps the last label computed by getLibelleIdFrais.
   */
  @Transient
  private String libelleIdFrais;
  
  private int typeabonne;
  
  @Transient
  private String libelleTypeAbonne;

  public String getNumcomp()
  {
    return numcomp;
  }

  public void setNumcomp(String numcomp)
  {
    this.numcomp = numcomp;
  }

  public int getComm()
  {
    return comm;
  }

  public void setComm(int comm)
  {
    this.comm = comm;
  }

  public double getCout()
  {
    return cout;
  }

  public void setCout(double cout)
  {
    this.cout = cout;
    // Computed here so coutFormate stays in step with cout; a later setCoutFormate call replaces
    // it.
    this.coutFormate = formatCurrency(cout);
  }

  /**
   * Uses the JVM default locale's currency pattern and builds a new NumberFormat on every call, so
   * the symbol and separators depend on the server locale.
   */
  public final static String formatCurrency(double value)
  {
    java.text.NumberFormat n = java.text.NumberFormat.getCurrencyInstance();

    return n.format(value);
  }

  /**
   * Splits a second count into hours, minutes and seconds, each padded to at least two digits:
   * 3725 gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 5 seconds, so "01:02:05". The divisions
   * are integer ones done before widening to double, so they already drop remainders; hours do not
   * wrap at 24.
   */
  public final static String formaterDuree(int duree)
  {
    double secondes = duree % 60;
    double minutes = (duree % 3600) / 60;
    double heures = Math.floor(duree / 3600);

    NumberFormat bf = new DecimalFormat();
    bf.setMinimumIntegerDigits(2);

    return bf.format(heures).toString() + ":" + bf.format(minutes).toString() + ":" + bf.format(secondes).toString();
  }

  /**
   * From 86400 seconds up, days are split out and the caller's labels follow days, hours and
   * minutes, with only a space after the day label: 90061 gives 1 day, 1 hour, 1 minute, 1 second,
   * printed as "1", libjour, " 01", libheure, "01", libminute, "01". Below one day the result
   * matches formaterDuree and the labels are ignored.
   */
  public final static String formaterDureeAvecJour(int duree, String libjour, String libheure, String libminute)
  {

    if(duree >= 86400)
    {
      double secondes = duree % 60;
      double minutes = (duree % 3600) / 60;
      // Hours wrap at one day here because the days part takes the rest.
      double heures = Math.floor((duree % 86400) / 3600);
      double jours = Math.floor((duree / 86400));

      NumberFormat bf = new DecimalFormat();
      bf.setMinimumIntegerDigits(2);
      
      NumberFormat bj = new DecimalFormat();
      // Days get no padding, so one day prints as "1" while hours, minutes and seconds keep two
      // digits.
      bj.setMinimumIntegerDigits(1);

      return bj.format(jours).toString() + libjour + " " + bf.format(heures).toString() + libheure + bf.format(minutes).toString() + libminute
          + bf.format(secondes).toString();
    }
    else
    {
      double secondes = duree % 60;
      double minutes = (duree % 3600) / 60;
      double heures = Math.floor((duree / 3600));

      NumberFormat bf = new DecimalFormat();
      bf.setMinimumIntegerDigits(2);

      return bf.format(heures).toString() + ":" + bf.format(minutes).toString() + ":" + bf.format(secondes).toString();
    }
  }

  public double getCoutmax()
  {
    return coutmax;
  }

  public void setCoutmax(double coutmax)
  {
    this.coutmax = coutmax;
    this.coutmaxFormate = formatCurrency(coutmax);
  }

  public double getCoutmoy()
  {
    return coutmoy;
  }

  public void setCoutmoy(double coutmoy)
  {
    this.coutmoy = coutmoy;
    this.coutmoyFormate = formatCurrency(coutmoy);
  }

  public int getDureeconv()
  {
    return dureeconv;
  }

  public void setDureeconv(int dureeconv)
  {
    this.dureeconv = dureeconv;
    // Same HH:MM:SS layout as formaterDuree, computed inline and stored in dureeconvFormate.
    double secondes = dureeconv % 60;
    double minutes = (dureeconv % 3600) / 60;
    double heures = Math.floor(dureeconv / 3600);

    NumberFormat bf = new DecimalFormat();
    bf.setMinimumIntegerDigits(2);

    this.dureeconvFormate = bf.format(heures).toString() + ":" + bf.format(minutes).toString() + ":" + bf.format(secondes).toString();
  }

  public int getDureemax()
  {
    return dureemax;
  }

  public void setDureemax(int dureemax)
  {
    this.dureemax = dureemax;
    // Same layout again, kept in dureemaxFormate.
    double secondes = dureemax % 60;
    double minutes = (dureemax % 3600) / 60;
    double heures = Math.floor(dureemax / 3600);

    NumberFormat bf = new DecimalFormat();
    bf.setMinimumIntegerDigits(2);

    this.dureemaxFormate = bf.format(heures).toString() + ":" + bf.format(minutes).toString() + ":" + bf.format(secondes).toString();
  }

  public float getDureemoy()
  {
    return dureemoy;
  }

  public void setDureemoy(float dureemoy)
  {
    this.dureemoy = dureemoy;

    // The average is a float, so each part is floored to drop the fraction: 125.7 gives floor(5.7)
    // = 5 seconds, floor(2.095) = 2 minutes and 0 hours, so "00:02:05".
    double secondes = Math.floor(dureemoy % 60);
    double minutes = Math.floor((dureemoy % 3600) / 60);
    double heures = Math.floor(dureemoy / 3600);

    NumberFormat bf = new DecimalFormat();
    bf.setMinimumIntegerDigits(2);

    this.dureemoyFormate = bf.format(heures).toString() + ":" + bf.format(minutes).toString() + ":" + bf.format(secondes).toString();
  }

  public String getTjs()
  {
    return tjs;
  }

  public void setTjs(String tjs)
  {
    this.tjs = tjs;
  }

  public String getTm()
  {
    return tm;
  }

  public void setTm(String tm)
  {
    this.tm = tm;
  }

  public String getTjm()
  {
    return tjm;
  }

  public void setTjm(String tjm)
  {
    this.tjm = tjm;
  }

  public String getTs()
  {
    return ts;
  }

  public void setTs(String ts)
  {
    this.ts = ts;
  }

  public String getTd()
  {
    return td;
  }

  public void setTd(String td)
  {
    this.td = td;
  }

  public int getTh()
  {
    return th;
  }

  public void setTh(int th)
  {
    // th is an hour-of-day index; single digits are zero-padded and the label runs to the next
    // hour: 9 gives "09:00 - 10:00", 23 gives "23:00 - 24:00".
    String ths = th + "";
    if(ths.length() == 1)
    {
      ths = "0" + ths;
    }
    int k = th + 1;
    String ths1 = k + "";
    if(ths1.length() == 1)
    {
      ths1 = "0" + ths1;
    }
    this.thFormate = ths + ":00 - " + ths1 + ":00";
    this.th = th;
  }

  public int getRepondus()
  {
    return repondus;
  }

  public void setRepondus(int repondus)
  {
    this.repondus = repondus;
  }

  public int getSonnerie()
  {
    return sonnerie;
  }

  public void setSonnerie(int sonnerie)
  {
    this.sonnerie = sonnerie;
    // The operands are int, so the divisions already truncate and floor changes nothing here.
    double secondes = Math.floor(sonnerie % 60);
    double minutes = Math.floor((sonnerie % 3600) / 60);
    double heures = Math.floor(sonnerie / 3600);

    NumberFormat bf = new DecimalFormat();
    bf.setMinimumIntegerDigits(2);

    this.sonnerieFormate = bf.format(heures).toString() + ":" + bf.format(minutes).toString() + ":" + bf.format(secondes).toString();
  }

  public int getSonneriemax()
  {
    return sonneriemax;
  }

  public void setSonneriemax(int sonneriemax)
  {
    this.sonneriemax = sonneriemax;
    double secondes = Math.floor(sonneriemax % 60);
    double minutes = Math.floor((sonneriemax % 3600) / 60);
    double heures = Math.floor(sonneriemax / 3600);

    NumberFormat bf = new DecimalFormat();
    bf.setMinimumIntegerDigits(2);

    this.sonneriemaxFormate = bf.format(heures).toString() + ":" + bf.format(minutes).toString() + ":" + bf.format(secondes).toString();
  }

  public float getSonneriemoy()
  {
    return sonneriemoy;
  }

  public void setSonneriemoy(float sonneriemoy)
  {
    this.sonneriemoy = sonneriemoy;

    // Floored like setDureemoy because the average is a float.
    double secondes = Math.floor(sonneriemoy % 60);
    double minutes = Math.floor((sonneriemoy % 3600) / 60);
    double heures = Math.floor(sonneriemoy / 3600);

    NumberFormat bf = new DecimalFormat();
    bf.setMinimumIntegerDigits(2);

    this.sonneriemoyFormate = bf.format(heures).toString() + ":" + bf.format(minutes).toString() + ":" + bf.format(secondes).toString();
  }

  public int getH2()
  {
    return h2;
  }

  public void setH2(int h2)
  {
    // h2 counts half-hour slots from midnight; h2 / 2 is the hour, padded to two digits.
    String h2S = (h2 / 2) + "";
    if(h2S.length() == 1)
    {
      h2S = "0" + h2S;
    }
    // Even slots cover the first half of the hour, odd ones the second half and end on the next
    // hour: 18 gives "09:00 - 09:30", 19 gives "09:30 - 10:00".
    if(h2 % 2 == 0)
    {
      h2Formate = h2S + ":00 - " + h2S + ":30";
    }
    else
    {
      int hf = (h2 / 2) + 1;
      String hfS = hf + "";
      if(hfS.length() == 1)
      {
        hfS = "0" + hfS;
      }
      h2Formate = h2S + ":30 - " + hfS + ":00";
    }
    this.h2 = h2;
  }

  public String getH2Formate()
  {
    return h2Formate;
  }

  public void setH2Formate(String h2Formate)
  {
    this.h2Formate = h2Formate;
  }

  public int getH4()
  {
    return h4;
  }

  public void setH4(int h4)
  {
    // h4 counts quarter-hour slots; h4 / 4 is the hour and h4 % 4 picks the quarter.
    String h4S = (h4 / 4) + "";
    if(h4S.length() == 1)
    {
      h4S = "0" + h4S;
    }

    // A negative h4 gives a negative remainder that matches no branch, so h4Formate keeps its
    // previous value.
    if(h4 % 4 == 0)
    {
      h4Formate = h4S + ":00 - " + h4S + ":15";
    }
    else if(h4 % 4 == 1)
    {
      h4Formate = h4S + ":15 - " + h4S + ":30";
    }
    else if(h4 % 4 == 2)
    {
      h4Formate = h4S + ":30 - " + h4S + ":45";
    }
    else if(h4 % 4 == 3)
    {
      // Only the last quarter ends on the next hour: 39 gives hour 9 and quarter 3, so "09:45 -
      // 10:00".
      int hf = (h4 / 4) + 1;
      String hfS = hf + "";
      if(hfS.length() == 1)
      {
        hfS = "0" + hfS;
      }
      h4Formate = h4S + ":45 - " + hfS + ":00";
    }

    this.h4 = h4;
  }

  public String getH4Formate()
  {
    return h4Formate;
  }

  public void setH4Formate(String h4Formate)
  {
    this.h4Formate = h4Formate;
  }

  public String getThFormate()
  {
    return thFormate;
  }

  public void setThFormate(String thFormate)
  {
    this.thFormate = thFormate;
  }

  public String getZone()
  {
    return zone;
  }

  public void setZone(String zone)
  {
    this.zone = zone;
  }

  public String getOperateur()
  {
    return operateur;
  }

  public void setOperateur(String operateur)
  {
    this.operateur = operateur;
  }

  public String getPoste()
  {
    return poste;
  }

  public void setPoste(String poste)
  {
    this.poste = poste;
  }

  public String getDureeconvFormate()
  {
    return dureeconvFormate;
  }

  public void setDureeconvFormate(String dureeconvFormate)
  {
    this.dureeconvFormate = dureeconvFormate;
  }

  public String getDureemaxFormate()
  {
    return dureemaxFormate;
  }

  public void setDureemaxFormate(String dureemaxFormate)
  {
    this.dureemaxFormate = dureemaxFormate;
  }

  public String getDureemoyFormate()
  {
    return dureemoyFormate;
  }

  public void setDureemoyFormate(String dureemoyFormate)
  {
    this.dureemoyFormate = dureemoyFormate;
  }

  public String getNom()
  {
    return nom;
  }

  public void setNom(String nom)
  {
    this.nom = nom;
  }

  public String getPrenom()
  {
    return prenom;
  }

  public void setPrenom(String prenom)
  {
    this.prenom = prenom;
  }

  public String getSonnerieFormate()
  {
    return sonnerieFormate;
  }

  public void setSonnerieFormate(String sonnerieFormate)
  {
    this.sonnerieFormate = sonnerieFormate;
  }

  public String getSonneriemaxFormate()
  {
    return sonneriemaxFormate;
  }

  public void setSonneriemaxFormate(String sonneriemaxFormate)
  {
    this.sonneriemaxFormate = sonneriemaxFormate;
  }

  public String getSonneriemoyFormate()
  {
    return sonneriemoyFormate;
  }

  public void setSonneriemoyFormate(String sonneriemoyFormate)
  {
    this.sonneriemoyFormate = sonneriemoyFormate;
  }

  public String getNcomp()
  {
    return ncomp;
  }

  public void setNcomp(String ncomp)
  {
    this.ncomp = ncomp;
  }

  public String getCoutFormate()
  {
    return coutFormate;
  }

  public void setCoutFormate(String coutFormate)
  {
    this.coutFormate = coutFormate;
  }

  public String getCoutmaxFormate()
  {
    return coutmaxFormate;
  }

  public void setCoutmaxFormate(String coutmaxFormate)
  {
    this.coutmaxFormate = coutmaxFormate;
  }

  public String getCoutmoyFormate()
  {
    return coutmoyFormate;
  }

  public void setCoutmoyFormate(String coutmoyFormate)
  {
    this.coutmoyFormate = coutmoyFormate;
  }

  public String getTt()
  {
    return tt;
  }

  public void setTt(String tt)
  {
    this.tt = tt;
  }

  public Object getColonne1()
  {
    // This overwrites the field on each read, so a value given to setColonne1 is lost while
    // typeabonne1 is non-null.
    if(typeabonne1 != null)
    {
      colonne1 = this.getLibelleTypeAbonne1();
    }

    String col = null;
    // Only the first column name governs colonne1; a null or empty columns array means no masking.
    if(columns != null && columns.length >= 1)
    {
      col = columns[0];
    }

    // Hide the last digits of the called number when masking is enabled
    if("Ncomp".equals(col) && cacheNumero && colonne1 != null)
    {
      // The value must be a String here or the cast throws ClassCastException. Eight or more
      // characters lose the last four, six or seven lose the last two, and shorter values stay
      // whole: "0612345678" becomes "061234****", "1234567" becomes "12345**". Only the returned
      // value is masked; the field keeps the full number.
      if(((String) colonne1).length() >= 8)
      {
        // In the replacement string the backslashes escape each asterisk, so the result holds
        // plain * characters.
        return ((String) colonne1).replaceAll(".{4}$", "\\*\\*\\*\\*");
      }
      else if(((String) colonne1).length() >= 6)
      {
        return ((String) colonne1).replaceAll(".{2}$", "\\*\\*");
      }
    }

    return colonne1;
  }

  public Object getColonne2()
  {
    // Same label swap and masking as getColonne1, driven by typeabonne2 and the second column
    // name.
    if(typeabonne2 != null)
    {
      colonne2 = this.getLibelleTypeAbonne2();
    }

    String col = null;
    if(columns != null && columns.length >= 2)
    {
      col = columns[1];
    }

    if("Ncomp".equals(col) && cacheNumero && colonne2 != null)
    {
      if(((String) colonne2).length() >= 8)
      {
        return ((String) colonne2).replaceAll(".{4}$", "\\*\\*\\*\\*");
      }
      else if(((String) colonne2).length() >= 6)
      {
        return ((String) colonne2).replaceAll(".{2}$", "\\*\\*");
      }
    }

    return colonne2;
  }

  public void setColonne1(Object colonne1)
  {
    this.colonne1 = colonne1;
  }

  public String getNiveau()
  {
    return niveau;
  }

  public void setNiveau(String niveau)
  {
    this.niveau = niveau;
  }

  public String getLibelleIdFrais()
  {
    // Looked up on every call rather than when idfrais is set, so a changed idfrais is picked up
    // at once; the cast expects Frais entries, and a key with no entry yields an empty string.
    Frais frais = (Frais) Abonnes.FRAIS.get(idfrais);
    if(frais != null)
    {
      libelleIdFrais = frais.getLibelle();
    }
    else
    {
      libelleIdFrais = "";
    }
    return libelleIdFrais;
  }

  public int getIdfrais()
  {
    return idfrais;
  }
  
  public String getLibelleTypeAbonne()
  {
    return Abonnes.labelTypesAbn.get(typeabonne);
  }
  
  /**
   * Called by getColonne1 when typeabonne1 is non-null.
   */
  @Transient
  public String getLibelleTypeAbonne1()
  {
    return Abonnes.labelTypesAbn.get(typeabonne1);
  }

  /**
   * Called by getColonne2 when typeabonne2 is non-null.
   */
  @Transient
  public String getLibelleTypeAbonne2()
  {
    return Abonnes.labelTypesAbn.get(typeabonne2);
  }

  public void setIdfrais(int idfrais)
  {
    this.idfrais = idfrais;
  }

  public int getTypeabonne()
  {
    return typeabonne;
  }

  public void setTypeabonne(int typeabonne)
  {
    this.typeabonne = typeabonne;
  }

  public void setColonne2(Object colonne2)
  {
    this.colonne2 = colonne2;
  }

  public Integer getTypeabonne1()
  {
    return typeabonne1;
  }

  public void setTypeabonne1(Integer typeabonne1)
  {
    this.typeabonne1 = typeabonne1;
  }

  public Integer getTypeabonne2()
  {
    return typeabonne2;
  }

  public void setTypeabonne2(Integer typeabonne2)
  {
    this.typeabonne2 = typeabonne2;
  }

  public int getNonrep()
  {
    return nonrep;
  }

  public void setNonrep(int nonrep)
  {
    this.nonrep = nonrep;
  }

  public String getNiveau1()
  {
    return niveau1;
  }

  public void setNiveau1(String niveau1)
  {
    this.niveau1 = niveau1;
  }

  public String getNiveau2()
  {
    return niveau2;
  }

  public void setNiveau2(String niveau2)
  {
    this.niveau2 = niveau2;
  }

  public String getNiveau3()
  {
    return niveau3;
  }

  public void setNiveau3(String niveau3)
  {
    this.niveau3 = niveau3;
  }

  public String getNiveau4()
  {
    return niveau4;
  }

  public void setNiveau4(String niveau4)
  {
    this.niveau4 = niveau4;
  }

  public String getNiveau5()
  {
    return niveau5;
  }

  public void setNiveau5(String niveau5)
  {
    this.niveau5 = niveau5;
  }

  public String getNiveau6()
  {
    return niveau6;
  }

  public void setNiveau6(String niveau6)
  {
    this.niveau6 = niveau6;
  }

  public String getNiveau7()
  {
    return niveau7;
  }

  public void setNiveau7(String niveau7)
  {
    this.niveau7 = niveau7;
  }

  public String getNiveau8()
  {
    return niveau8;
  }

  public void setNiveau8(String niveau8)
  {
    this.niveau8 = niveau8;
  }

  public String getNiveau9()
  {
    return niveau9;
  }

  public void setNiveau9(String niveau9)
  {
    this.niveau9 = niveau9;
  }

  /**
   * Unlike the first two columns there is no type-label swap; only the Ncomp masking from the
   * third column name applies.
   */
  public Object getColonne3()
  {
    String col = null;
    if(columns != null && columns.length >= 3)
    {
      col = columns[2];
    }

    if("Ncomp".equals(col) && cacheNumero && colonne3 != null)
    {
      if(((String) colonne3).length() >= 8)
      {
        return ((String) colonne3).replaceAll(".{4}$", "\\*\\*\\*\\*");
      }
      else if(((String) colonne3).length() >= 6)
      {
        return ((String) colonne3).replaceAll(".{2}$", "\\*\\*");
      }
    }

    return colonne3;
  }

  public void setColonne3(Object colonne3)
  {
    this.colonne3 = colonne3;
  }

  /**
   * Same as getColonne3, governed by the fourth column name.
   */
  public Object getColonne4()
  {
    String col = null;
    if(columns != null && columns.length >= 4)
    {
      col = columns[3];
    }

    if("Ncomp".equals(col) && cacheNumero && colonne4 != null)
    {
      if(((String) colonne4).length() >= 8)
      {
        return ((String) colonne4).replaceAll(".{4}$", "\\*\\*\\*\\*");
      }
      else if(((String) colonne4).length() >= 6)
      {
        return ((String) colonne4).replaceAll(".{2}$", "\\*\\*");
      }
    }

    return colonne4;
  }

  public void setColonne4(Object colonne4)
  {
    this.colonne4 = colonne4;
  }

  public boolean isCacheNumero()
  {
    return cacheNumero;
  }

  /**
   * Read by all four column getters at call time, so it can be switched after the columns are
   * filled.
   */
  public void setCacheNumero(boolean cacheNumero)
  {
    this.cacheNumero = cacheNumero;
  }

  public String[] getColumns()
  {
    return columns;
  }

  /**
   * The array is stored as given, not copied, so later changes by the caller change which columns
   * are masked.
   */
  public void setColumns(String[] columns)
  {
    this.columns = columns;
  }

}
