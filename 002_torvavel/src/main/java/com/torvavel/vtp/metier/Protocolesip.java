/*
 * Maps one row of a vtp_config table to a JPA entity that holds ports, timeouts, counters,
 * credentials, a URL, file-name settings and the names of the last files handled. Field
 * initializers give a new instance working defaults, and values loaded from a row replace them. A
 * few unmapped methods interpret stored codes. isProtocoleUDP and isProtocoleFTP test
 * protocolesip, isExpReg tests expreg, and getDernierFichiersAsList splits the stored file list.
 * parsipCollection is the inverse side of a relation owned by Parsip.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_config")
public class Protocolesip implements Serializable {

    /**
     * Codes for the protocolesip field, tested by isProtocoleUDP and isProtocoleFTP. Any other
     * stored value makes both return false.
     */
    public static final int PROTOCOLE_UDP_SERVEUR = 0;
    public static final int PROTOCOLE_FTP = 1;

    /**
     * Code equal to the default of the pbx field; nothing in this class reads it.
     */
    public static final int PBX_ALCATEL_8770  = 0;

    /**
     * The key comes from its own sequence one value per insert, so it is null until the entity is
     * persisted.
     */
    @Id
    @SequenceGenerator(name = "protocolesipSeq", sequenceName = "vtp_config.protocolesip_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "protocolesipSeq")
    private Integer compteur;

    /**
     * These initializers apply only to objects built with new; the provider overwrites them with
     * column values when a row is loaded.
     */
    private Integer localport = 781;

    private Integer ttl = 1;

    private Integer delaycnx = 1;

    private Integer timeout = 2;

    private Integer essai = 2;

    private Integer essaiencours = 0;

    /**
     * Starts at PROTOCOLE_UDP_SERVEUR, so a new instance reports isProtocoleUDP() true and
     * isProtocoleFTP() false.
     */
    private Integer protocolesip = 0;

    private String login;

    private String mdp;

    private String url;

    private Integer pbx = 0;

    private String debutfichier;

    private Integer expreg = 0;

    private String dernierfichiertraite;

    private Timestamp dernierfichiertraitedate;

    private Integer timeoutso = 60;

    private Integer timeoutconnect = 60;

    private Integer timeoutdata = 120;

    private Integer limitefichier = 0;

    private Integer frequence = 1;

    /**
     * Holds several names in one column, separated by the two characters backslash and n.
     * getDernierFichiersAsList turns it back into a list.
     */
    private String dernierfichiers;
    
    private Long lastcseq = 0L;
    
    private Integer compressiontype = 0;

    /**
     * Inverse side: the protocolesip field of Parsip owns the foreign key, so adding to this set
     * alone writes nothing to the database. The set has no initializer and is null on a new
     * instance.
     */
    @OneToMany(mappedBy = "protocolesip")
    private Set<Parsip> parsipCollection;

    private static final long serialVersionUID = 1L;

    public Protocolesip() {
        super();
    }

    /**
     * Splits on the regex \\n, which matches a backslash followed by the letter n, not a newline
     * character. For a stored value of a, backslash, n, b the result is [a, b]; text with a real
     * newline stays one element.
     */
    @Transient
    public List<String> getDernierFichiersAsList() {
        List<String> liste = new ArrayList<String>();
        // Null or empty text returns a new empty ArrayList that the caller may modify.
        if (dernierfichiers != null && dernierfichiers.length() > 0) {
            String[] split = dernierfichiers.split("\\\\n");
            // split drops trailing empty strings, so a value made only of separators gives a
            // zero-length array and the empty list is kept. Any other result is wrapped by
            // Arrays.asList, a fixed-size list on which add or remove throws
            // UnsupportedOperationException.
            if (split != null && split.length > 0) {
                liste = Arrays.asList(split);
            }
        }
        return liste;
    }

    @Transient
    public boolean isExpReg() {
        // Unboxes expreg, so only the value 1 gives true, 0 or any other number gives false, and a
        // null expreg throws NullPointerException.
        return expreg == 1;
    }

    @Transient
    public boolean isProtocoleUDP() {
        // Comparing the Integer field with an int constant unboxes it, so a null protocolesip
        // throws NullPointerException rather than returning false.
        return protocolesip == PROTOCOLE_UDP_SERVEUR;
    }

    @Transient
    public boolean isProtocoleFTP() {
        return protocolesip == PROTOCOLE_FTP;
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Integer getLocalport() {
        return localport;
    }

    public void setLocalport(Integer localport) {
        this.localport = localport;
    }

    public Integer getTtl() {
        return ttl;
    }

    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }

    public Integer getDelaycnx() {
        return delaycnx;
    }

    public void setDelaycnx(Integer delaycnx) {
        this.delaycnx = delaycnx;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public Integer getEssai() {
        return essai;
    }

    public void setEssai(Integer essai) {
        this.essai = essai;
    }

    public Integer getEssaiencours() {
        return essaiencours;
    }

    public void setEssaiencours(Integer essaiencours) {
        this.essaiencours = essaiencours;
    }

    public Integer getProtocolesip() {
        return protocolesip;
    }

    public void setProtocolesip(Integer protocolesip) {
        this.protocolesip = protocolesip;
    }

    public Set<Parsip> getParsipCollection() {
        return parsipCollection;
    }

    public void setParsipCollection(Set<Parsip> parsipCollection) {
        this.parsipCollection = parsipCollection;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getMdp() {
        return mdp;
    }

    public void setMdp(String mdp) {
        this.mdp = mdp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getPbx() {
        return pbx;
    }

    public void setPbx(Integer pbx) {
        this.pbx = pbx;
    }

    public String getDebutfichier() {
        return debutfichier;
    }

    public void setDebutfichier(String debutfichier) {
        this.debutfichier = debutfichier;
    }

    public Integer getExpreg() {
        return expreg;
    }

    public void setExpreg(Integer expreg) {
        this.expreg = expreg;
    }

    public String getDernierfichiertraite() {
        return dernierfichiertraite;
    }

    public void setDernierfichiertraite(String dernierfichiertraite) {
        this.dernierfichiertraite = dernierfichiertraite;
    }

    public Timestamp getDernierfichiertraitedate() {
        return dernierfichiertraitedate;
    }

    public void setDernierfichiertraitedate(Timestamp dernierfichiertraitedate) {
        this.dernierfichiertraitedate = dernierfichiertraitedate;
    }

    public Integer getTimeoutso() {
        return timeoutso;
    }

    public void setTimeoutso(Integer timeoutso) {
        this.timeoutso = timeoutso;
    }

    public Integer getTimeoutconnect() {
        return timeoutconnect;
    }

    public void setTimeoutconnect(Integer timeoutconnect) {
        this.timeoutconnect = timeoutconnect;
    }

    public Integer getTimeoutdata() {
        return timeoutdata;
    }

    public void setTimeoutdata(Integer timeoutdata) {
        this.timeoutdata = timeoutdata;
    }

    public Integer getLimitefichier() {
        return limitefichier;
    }

    public void setLimitefichier(Integer limitefichier) {
        this.limitefichier = limitefichier;
    }

    public Integer getFrequence() {
        return frequence;
    }

    public void setFrequence(Integer frequence) {
        this.frequence = frequence;
    }

    public String getDernierfichiers() {
        return dernierfichiers;
    }

    public void setDernierfichiers(String dernierfichiers) {
        this.dernierfichiers = dernierfichiers;
    }

	public Long getLastcseq() {
		return lastcseq;
	}

	public void setLastcseq(Long lastcseq) {
		this.lastcseq = lastcseq;
	}

	public Integer getCompressiontype() {
		return compressiontype;
	}

	public void setCompressiontype(Integer compressiontype) {
		this.compressiontype = compressiontype;
	}

	
}
