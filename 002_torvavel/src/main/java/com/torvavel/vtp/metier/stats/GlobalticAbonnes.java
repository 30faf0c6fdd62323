/*
 * Maps the same globaltic rows as Globaltic but replaces the idcle and sourceacqtic integer
 * columns with eagerly loaded Abonnes and SourceacqLight entities, then adds display getters for
 * reports. The formatted getters rebuild their text on each call from the persisted values.
 * Durations come out as hh:mm:ss, cost goes through AbonnesCumul.formatCurrency, and the date is
 * shown as year-month. Labels are looked up in static maps on Abonnes, keyed by the subscriber's
 * ids, and come back as an empty string when an id has no entry. Every label getter dereferences
 * abonnes, so it must be set.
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

@Entity
@Table(name = "globaltic", schema = "vtp_stats")
public class GlobalticAbonnes {
    /**
     * Shares vtp_stats.globaltic_compteur_seq and the generator name with Globaltic, since both
     * classes map the same table.
     */
    @Id
    @SequenceGenerator(name = "sequenceGlobaltic", sequenceName = "vtp_stats.globaltic_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGlobaltic")
    private Integer compteur;

    /**
     * Eager loading fetches the subscriber with each row, which the label getters then read from.
     */
    @ManyToOne(targetEntity = Abonnes.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "idcle")
    private Abonnes abonnes;

    private String postetic;

    /**
     * Starts at the epoch rather than null, so the date getters return an empty string only after
     * setDate1(null).
     */
    private Timestamp date1 = new Timestamp(0);

    /**
     * Read as a count of seconds by getSonnerieFormate.
     */
    private Integer sonnerie = 0;
    /**
     * The transient text fields are caches that their getters overwrite, not sources. Each getter
     * recomputes its value, so setSonnerieFormate has no lasting effect on what getSonnerieFormate
     * returns.
     */
    @Transient
    private String sonnerieFormate;

    private double cout = 0.0;

    @Transient
    private String coutFormate;

    /**
     * Defaults to 0 here, whereas Globaltic leaves es null.
     */
    private Integer es = 0;

    @ManyToOne(targetEntity = SourceacqLight.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "sourceacqtic")
    private SourceacqLight sourceacq;

    /**
     * Read as a count of seconds by getConversationFormate.
     */
    private Integer dur = 0;
    @Transient
    private String conversationFormate;

    private Integer ncom = 0;

    private String datema;

    private Integer repondus = 0;

    @Transient
    private String libelleTypeAbonne;

    @Transient
    private String date1BcFormate;

    /**
     * One SimpleDateFormat is shared by every instance. That class is not thread-safe, so
     * each use locks it while formatting. It keeps year and month only, for example 2024-03.
     */
    @Transient
    private static final SimpleDateFormat dateSansHeure = new SimpleDateFormat("yyyy-MM");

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
    @Transient
    private String libelleIdniv1;
    @Transient
    private String libelleIdniv2;
    @Transient
    private String libelleIdniv3;
    @Transient
    private String libelleIdniv4;
    @Transient
    private String libelleIdniv5;
    @Transient
    private String libelleIdniv6;
    @Transient
    private String libelleIdniv7;
    @Transient
    private String libelleIdniv8;
    @Transient
    private String libelleIdniv9;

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

    public Timestamp getDate1() {
        return date1;
    }

    public String getDate1BcFormate() {
        if (date1 != null) {
            String s;
            synchronized (dateSansHeure) {
                s = dateSansHeure.format(date1);
            }
            return s;
        }
        return "";
    }

    /**
     * Produces the same year-month text as getDate1BcFormate.
     */
    public String getDate1Str() {
        if (date1 != null) {
            String s;
            synchronized (dateSansHeure) {
                s = dateSansHeure.format(date1);
            }
            return s;
        }
        return "";
    }

    public void setDate1(Timestamp date1) {
        this.date1 = date1;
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

    public Abonnes getAbonnes() {
        return abonnes;
    }

    public void setAbonnes(Abonnes abonnes) {
        this.abonnes = abonnes;
    }

    public SourceacqLight getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(SourceacqLight sourceacq) {
        this.sourceacq = sourceacq;
    }

    public String getSonnerieFormate() {
        // Splits the seconds with integer arithmetic before widening to double, so Math.floor has
        // nothing left to round. Example: 3725 gives 5 s, 2 min and 1 h, printed "01:02:05" with
        // two-digit padding. Hours do not wrap at 24, so 90000 gives "25:00:00".
        double secondes = sonnerie % 60;
        double minutes = (sonnerie % 3600) / 60;
        double heures = Math.floor(sonnerie / 3600);

        NumberFormat bf = new DecimalFormat();
        bf.setMinimumIntegerDigits(2);

        sonnerieFormate = bf.format(heures) + ":" + bf.format(minutes) + ":" + bf.format(secondes);

        return sonnerieFormate;
    }

    public String getCoutFormate() {
        coutFormate = AbonnesCumul.formatCurrency(cout);
        return coutFormate;
    }

    public String getLibelleTypeAbonne() {
        // Unlike the other label getters, this one has no empty-string fallback; the value comes
        // straight from Abonnes.labelTypesAbn for the subscriber's type code.
        return Abonnes.labelTypesAbn.get(abonnes.getTypeabonne());
    }

    public Integer getDur() {
        return dur;
    }

    public void setDur(Integer dur) {
        this.dur = dur;
    }

    public Integer getNcom() {
        return ncom;
    }

    public void setNcom(Integer ncom) {
        this.ncom = ncom;
    }

    public String getDatema() {
        return datema;
    }

    public void setDatema(String datema) {
        this.datema = datema;
    }

    public Integer getRepondus() {
        return repondus;
    }

    public void setRepondus(Integer repondus) {
        this.repondus = repondus;
    }

    public void setSonnerieFormate(String sonnerieFormate) {
        this.sonnerieFormate = sonnerieFormate;
    }

    /**
     * Same hh:mm:ss layout and arithmetic as getSonnerieFormate, applied to dur.
     */
    public String getConversationFormate() {
        double secondes = dur % 60;
        double minutes = (dur % 3600) / 60;
        double heures = Math.floor(dur / 3600);

        NumberFormat bf = new DecimalFormat();
        bf.setMinimumIntegerDigits(2);

        conversationFormate = bf.format(heures) + ":" + bf.format(minutes) + ":" + bf.format(secondes);

        return conversationFormate;
    }

    public String getLibelleIdGenre() {
        // Casts the Abonnes.GENRES entry for the subscriber's genre id; an id with no entry yields
        // an empty label. The fonction, frais, site and langue getters follow the same pattern,
        // each with its own map.
        Genre genre = (Genre) Abonnes.GENRES.get(abonnes.getIdgenre());
        if (genre != null) {
            libelleIdGenre = genre.getLibelle();
        } else {
            libelleIdGenre = "";
        }
        return libelleIdGenre;
    }

    public String getLibelleIdFonction() {
        Fonction fonction = (Fonction) Abonnes.FONCTIONS.get(abonnes.getIdfonction());
        if (fonction != null) {
            libelleIdFonction = fonction.getLibelle();
        } else {
            libelleIdFonction = "";
        }
        return libelleIdFonction;
    }

    public String getLibelleIdFrais() {
        Frais frais = (Frais) Abonnes.FRAIS.get(abonnes.getIdfrais());
        if (frais != null) {
            libelleIdFrais = frais.getLibelle();
        } else {
            libelleIdFrais = "";
        }
        return libelleIdFrais;
    }

    public String getLibelleIdSite() {
        Site site = (Site) Abonnes.SITES.get(abonnes.getIdsite());
        if (site != null) {
            libelleIdSite = site.getLibelle();
        } else {
            libelleIdSite = "";
        }
        return libelleIdSite;
    }

    public String getLibelleIdLangue() {
        Langue langue = (Langue) Abonnes.LANGUES.get(abonnes.getIdlangue());
        if (langue != null) {
            libelleIdLangue = langue.getLibelle();
        } else {
            libelleIdLangue = "";
        }
        return libelleIdLangue;
    }

    /**
     * Resolves the level-1 id through the shared Abonnes.NIVEAUX map of Hierarchique entries and
     * returns "" for an unknown id without touching the transient field. The nine level getters
     * differ only in which id they pass.
     */
    public String getLibelleIdniv1() {
        Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv1());
        if (niv != null) {
            return niv.getLibelle();
        } else {
            return "";
        }
    }

    public String getLibelleIdniv2() {
        Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv2());
        if (niv != null) {
            return niv.getLibelle();
        } else {
            return "";
        }
    }

    public String getLibelleIdniv3() {
        Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv3());
        if (niv != null) {
            return niv.getLibelle();
        } else {
            return "";
        }
    }

    public String getLibelleIdniv4() {
        Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv4());
        if (niv != null) {
            return niv.getLibelle();
        } else {
            return "";
        }
    }

    public String getLibelleIdniv5() {
        Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv5());
        if (niv != null) {
            return niv.getLibelle();
        } else {
            return "";
        }
    }

    public String getLibelleIdniv6() {
        Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv6());
        if (niv != null) {
            return niv.getLibelle();
        } else {
            return "";
        }
    }

    public String getLibelleIdniv7() {
        Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv7());
        if (niv != null) {
            return niv.getLibelle();
        } else {
            return "";
        }
    }

    public String getLibelleIdniv8() {
        Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv8());
        if (niv != null) {
            return niv.getLibelle();
        } else {
            return "";
        }
    }

    /**
     * Last level of the same lookup, using the subscriber's level-9 id.
     */
    public String getLibelleIdniv9() {
        Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv9());
        if (niv != null) {
            return niv.getLibelle();
        } else {
            return "";
        }
    }
}
