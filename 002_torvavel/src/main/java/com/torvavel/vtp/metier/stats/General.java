/*
 * Persists one row of vtp_stats.general, which holds licence, product and option data, and derives
 * checks from it. produit holds one of six product names, set directly or through
 * setProduitFromCode. The isPro, isExpress and isSipAnalyzer families compare it with the
 * constants, and the SIP checks also require the first options character to be '7'. options is a
 * positional code: character 0 selects a call-type filter for matchesCallType, characters 1 to 7
 * are single-digit flags, and characters 8 and 9 hold a two-digit count. hotel both marks a hotel
 * setup and scales the seat limit in getLimitePosteEffective.
 */
package com.torvavel.vtp.metier.stats;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "general", schema = "vtp_stats")
public class General implements Serializable {
    /**
     * Product names stored in produit. setProduitFromCode writes the same texts, so the product
     * checks below rely on exact, case-sensitive equality.
     */
    @Transient
    public static final String PRO = "VISUAL TAXE PRO";
    @Transient
    public static final String PRO_DEMO = "VISUAL TAXE PRO DEMO";
    @Transient
    public static final String EXPRESS = "VISUAL TAXE Express";
    @Transient
    public static final String EXPRESS_DEMO = "VISUAL TAXE Express DEMO";
    @Transient
    public static final String SIP_ANALYZER = "VTP SIP Analyzer";
    @Transient
    public static final String SIP_ANALYZER_DEMO = "VTP SIP Analyzer DEMO";

    /**
     * Values come from vtp_stats.general_compteur_seq. With allocationSize 1, each insert takes
     * the next sequence value, one sequence call per row.
     */
    @Id
    @SequenceGenerator(name = "sequenceGeneral", sequenceName = "vtp_stats.general_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGeneral")
    @Column(name = "compteur")
    private Integer compteur;

    @Column(name = "version1")
    private String version;

    @Column(name = "licence")
    private String licence;

    @Column(name = "cle")
    private String cle;

    @Column(name = "serie")
    private String serie;

    @Column(name = "produit")
    private String produit;

    @Column(name = "justifs")
    private Integer justifs;

    @Column(name = "options")
    private String options;

    @Column(name = "operateur")
    private Integer operateur;

    @Column(name = "sourceacq")
    private Integer sourceacq;

    /**
     * A text code rather than a boolean: "1" and "2" change getLimitePosteEffective, and any
     * non-blank value makes hasHotel true.
     */
    @Column(name = "hotel")
    private String hotel;

    @Column(name = "connexionclient")
    private Integer connexionClient;

    @Column(name = "archive")
    private String archive;

    /**
     * Kept as dd/MM/yyyy text; getDateUpgradeDate turns it into a Date.
     */
    @Column(name = "dateupgrade")
    private String dateUpgrade;

    @Column(name = "limiteposte")
    private Integer limitePoste;

    @Column(name = "cheminapplication")
    private String cheminApplication;

    private static final long serialVersionUID = 1L;

    public Integer getCompteur() {
        return this.compteur;
    }

    public void setCompteur(Integer val) {
        this.compteur = val;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String val) {
        this.version = val;
    }

    public String getLicence() {
        return this.licence;
    }

    public void setLicence(String val) {
        this.licence = val;
    }

    public String getCle() {
        return this.cle;
    }

    public void setCle(String val) {
        this.cle = val;
    }

    public String getSerie() {
        return this.serie;
    }

    public void setSerie(String val) {
        this.serie = val;
    }

    public String getProduit() {
        return this.produit;
    }

    public void setProduit(String val) {
        this.produit = val;
    }

    public Integer getJustifs() {
        return this.justifs;
    }

    public void setJustifs(Integer val) {
        this.justifs = val;
    }

    public String getOptions() {
        return this.options;
    }

    public void setOptions(String val) {
        this.options = val;
    }

    public Integer getOperateur() {
        return this.operateur;
    }

    public void setOperateur(Integer val) {
        this.operateur = val;
    }

    public Integer getSourceacq() {
        return this.sourceacq;
    }

    public void setSourceacq(Integer val) {
        this.sourceacq = val;
    }

    public Integer getConnexionClient() {
        return this.connexionClient;
    }

    public void setConnexionClient(Integer val) {
        this.connexionClient = val;
    }

    public String getArchive() {
        return this.archive;
    }

    public void setArchive(String val) {
        this.archive = val;
    }

    public String getDateUpgrade() {
        return this.dateUpgrade;
    }

    public void setDateUpgrade(String val) {
        this.dateUpgrade = val;
    }

    public Integer getLimitePoste() {
        return this.limitePoste;
    }

    /**
     * Scales the stored limit by the hotel code, matching it exactly and without trimming. "1"
     * doubles it, "2" triples it, and anything else, including null, returns it unchanged.
     * Example: limitePoste 5 with hotel "2" gives 15, but with hotel " 2" it stays 5, even though
     * isHotelType2 trims and would report true.
     */
    public Integer getLimitePosteEffective() {
        if ("1".equals(hotel)) {
            return this.limitePoste * 2;
        } else if ("2".equals(hotel)) {
            return this.limitePoste * 3;
        } else {
            return this.limitePoste;
        }
    }

    public void setLimitePoste(Integer val) {
        this.limitePoste = val;
    }

    public String getCheminApplication() {
        return this.cheminApplication;
    }

    public void setCheminApplication(String val) {
        this.cheminApplication = val;
    }

    public String getHotel() {
        return this.hotel;
    }

    public void setHotel(String val) {
        this.hotel = val;
    }

    /**
     * Maps codes "1" to "6" to names in pairs, demo first (odd code) then full product (even
     * code), for PRO, Express and SIP Analyzer in that order. Any other code leaves produit as it
     * was. The argument must not be null, because equals is called on it.
     */
    public void setProduitFromCode(String produit) {
        if (produit.equals("1")) {
            this.produit = "VISUAL TAXE PRO DEMO";
        } else if (produit.equals("2")) {
            this.produit = "VISUAL TAXE PRO";
        } else if (produit.equals("3")) {
            this.produit = "VISUAL TAXE Express DEMO";
        } else if (produit.equals("4")) {
            this.produit = "VISUAL TAXE Express";
        } else if (produit.equals("5")) {
            this.produit = "VTP SIP Analyzer DEMO";
        } else if (produit.equals("6")) {
            this.produit = "VTP SIP Analyzer";
        }
    }

    /**
     * True only when the first options character is '7'; null options give false. A non-null
     * options string must be non-empty.
     */
    public boolean isOption7() {
        if (options != null) {
            char premier = options.charAt(0);
            if (premier == '7') {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the first options character as a filter on typeAppel. '0', '1' and '2' accept every
     * type except that digit. '3', '4' and '5' accept only type 2, 1 and 0 respectively. '6', any
     * other character (including '7') and null options accept nothing. Example: options starting
     * with '4' give true for typeAppel 1 and false for 0 or 2.
     */
    public boolean matchesCallType(Integer typeAppel) {
        if (options != null) {
            boolean result = false;
            char premier = options.charAt(0);
            switch (premier) {
                case '0':
                    if (typeAppel != 0) {
                        result = true;
                    }
                    break;
                case '1':
                    if (typeAppel != 1) {
                        result = true;
                    }
                    break;
                case '2':
                    if (typeAppel != 2) {
                        result = true;
                    }
                    break;
                case '3':
                    if (typeAppel == 2) {
                        result = true;
                    }
                    break;
                case '4':
                    if (typeAppel == 1) {
                        result = true;
                    }
                    break;
                case '5':
                    if (typeAppel == 0) {
                        result = true;
                    }
                    break;
                case '6':
                    result = false;
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Blank or whitespace-only text counts as no hotel.
     */
    public boolean hasHotel() {
        if ((this.hotel != null) && !this.hotel.trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Trims before comparing, so " 2" counts as type 2 here, unlike in getLimitePosteEffective.
     */
    public boolean isHotelType2() {
        if ((this.hotel != null) && this.hotel.trim().equals("2")) {
            return true;
        }
        return false;
    }

    /**
     * Each isOptionNSet reads the single character at index N and is true only for '1'; null
     * options give false. A non-null string must be long enough for the index read.
     */
    public boolean isOption2Set() {
        if (options != null) {
            return "1".equals(options.substring(2, 3));
        } else {
            return false;
        }
    }

    public boolean isOption3Set() {
        if (options != null) {
            return "1".equals(options.substring(3, 4));
        } else {
            return false;
        }
    }

    public boolean isOption4Set() {
        if (options != null) {
            return "1".equals(options.substring(4, 5));
        } else {
            return false;
        }
    }

    /**
     * Reads character 6 as a digit. The accepted values 1, 3, 5 and 7 are exactly those with the
     * lowest bit set, while isOption6Type23 accepts 2, 3, 6 and 7, those with the second bit set.
     * So '3' and '7' satisfy both checks and '4' satisfies neither.
     */
    public boolean isOption6Type13() {
        if (options != null) {
            String option = options.substring(6, 7);
            return "1".equals(option) || "3".equals(option) || "5".equals(option) || "7".equals(option);
        } else {
            return false;
        }
    }

    public boolean isOption6Type23() {
        if (options != null) {
            String option = options.substring(6, 7);
            return "2".equals(option) || "3".equals(option) || "6".equals(option) || "7".equals(option);
        } else {
            return false;
        }
    }

    public boolean isOption1Set() {
        if (options != null) {
            return "1".equals(options.substring(1, 2));
        } else {
            return false;
        }
    }

    /**
     * Character 5 counts as set for '1' or '2'; isOption5Type2 narrows this to '2' alone.
     */
    public boolean isOption5Set() {
        if (options != null) {
            return "1".equals(options.substring(5, 6)) || "2".equals(options.substring(5, 6));
        } else {
            return false;
        }
    }

    public boolean isOption5Type2() {
        if (options != null) {
            return "2".equals(options.substring(5, 6));
        } else {
            return false;
        }
    }

    /**
     * A SIP Analyzer demo counts only when options also start with '7', because isSipAnalyzerDemo
     * requires it.
     */
    public boolean isDemo() {
        return isProDemo() || isExpressDemo() || isSipAnalyzerDemo();
    }

    public boolean isProDemo() {
        if (this.produit != null) {
            return (this.produit.equals(PRO_DEMO));
        } else {
            return false;
        }
    }

    public boolean isExpressFamily() {
        return isExpress() || isExpressDemo();
    }

    public boolean isProFamily() {
        return isPro() || isProDemo();
    }

    public boolean isExpressDemo() {
        if (this.produit != null) {
            return (this.produit.equals(EXPRESS_DEMO));
        } else {
            return false;
        }
    }

    public boolean isPro() {
        if (this.produit != null) {
            return (this.produit.equals(PRO));
        } else {
            return false;
        }
    }

    public boolean isSipAnalyzer() {
        if (this.produit != null) {
            // par l'option 7 aussi
            return (this.produit.equals(SIP_ANALYZER)) && isOption7();
        } else {
            return false;
        }
    }

    public boolean isSipAnalyzerDemo() {
        if (this.produit != null) {
            // par l'option 7 aussi
            return (this.produit.equals(SIP_ANALYZER_DEMO)) && isOption7();
        } else {
            return false;
        }
    }

    public boolean isExpress() {
        if (this.produit != null) {
            return (this.produit.equals(EXPRESS));
        } else {
            return false;
        }
    }

    public boolean isOption7Set() {
        if (options != null) {
            return "1".equals(options.substring(7, 8));
        } else {
            return false;
        }
    }

    /**
     * Parses characters 8 and 9 as a decimal number, so a pair "05" yields 5; null options give 0.
     * A non-digit pair makes Integer.valueOf throw NumberFormatException, and a non-null string
     * must hold at least ten characters.
     */
    public Integer getOptionsCount() {
        if (options != null) {
            String countText = options.substring(8, 10);
            return Integer.valueOf(countText);
        } else {
            return 0;
        }
    }

    @Transient
    public boolean hasConnexion() {
        // Any non-zero value counts, negative ones included.
        if (connexionClient != 0) {
            return true;
        }
        return false;
    }

    /**
     * Parses dateUpgrade as dd/MM/yyyy, for example "15/03/2020". A null or unparseable value is
     * swallowed by the catch and the method returns null, so callers must check for null.
     */
    @Transient
    public Date getDateUpgradeDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date dateExpireDemo = null;
        try {
            dateExpireDemo = sdf.parse(this.dateUpgrade);
        } catch (Exception e) {
            // Nothing to do
        }
        return dateExpireDemo;
    }

    public static void main(String[] args) {
        String options = "0010000";
        System.out.println(options.substring(2, 3));
    }
}
