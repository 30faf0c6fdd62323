/*
 * A JPA entity in schema vtp_config holding the settings for fetching collected data: credentials,
 * one or more file paths, PPP/TCP parameters, retry counters, file selection options (regular
 * expression, date sort, compression) and a record of recently processed files. Some columns carry
 * coded values read through helper methods: connexionppp stores the TCP mode "0", "1" or "2", and
 * certificat stores either a TCP buffer code or a PPP buffer. cheminfichier may hold several paths
 * separated by line breaks, while dernierfichiers uses a literal backslash-n as separator. The
 * three timeouts are transient and keep their in-memory defaults after loading.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Fiche protocole (ou proprietecollecte) d'une fiche collecte.
 *
 */

@Entity
@Table(schema = "vtp_config")
public class Protocole implements Serializable {

	@Transient
	public static final int FICHIER_PROTOCOLE = 0;
	@Transient
	public static final int LAN_PROTOCOLE = 1;

	@Transient
	public static final int HTTP_FTP_PROTOCOLE = 2;

	@Transient
	public static final int PPP_PROTOCOLE = 3;
	@Transient
	public static final int TCP_PROTOCOLE = 4;

	/**
	 * \r\n is tried first, so a Windows line ending counts as one separator and does not leave an
	 * empty path between \r and \n.
	 */
	@Transient
	private static final String REGEX_RETOUR_A_LA_LIGNE = "\r\n|\r|\n";

	@Id
	@SequenceGenerator(name = "sequenceProtocole", sequenceName = "vtp_config.protocole_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceProtocole")
	private Integer compteur;

	private String login1;
	private String pwd;
	private String cheminfichier;
	private String debutfichier;
	private String certificat;
	private String connexionppp;
	private String loginppp;
	private String pwdppp;
	private Integer essai;
	private Integer essaiencours;
	private Integer protocole;
	private String dernierfichiertraite;
	/**
	 * A freshly constructed instance starts with port 80 and with the regex, date-sort and
	 * compression options at 0 until they are set or loaded.
	 */
	private Integer port = 80;
	private Integer expreg = 0; // expression regulière sur le nom des fichiers
	private Integer triedate = 0; // tri sur la date des fichiers
	private Integer compressiontype = 0; // type de compression des fichiers
	private String dernierfichiers; // les derniers fichiers traités
	private Timestamp dernierfichiertraitedate; // date du dernier fichier traité

	/*
	 * TIMEOUT : ces champs ne sont pas dans la base de données
	 * 
	 */
	@Transient
	private Integer timeoutso = 60;
	/**
	 * Like timeoutso, this is not persisted, so every instance, including those loaded from the
	 * database, starts at its initializer value (60 for connect, 120 for data) unless set at run
	 * time.
	 */
	@Transient
	private Integer timeoutconnect = 60;
	@Transient
	private Integer timeoutdata = 120;

	/*
	 * Fin TIMEOUT
	 * 
	 */

	private static final long serialVersionUID = 1L;

	/**
	 * Returns true only when the split yields at least two entries. A null cheminfichier returns
	 * false.
	 */
	@Transient
	public boolean isMultiCheminFichier() {
		String[] chemins = getCheminsFichier();

		if (chemins != null && chemins.length > 1) {
			return true;
		}
		return false;
	}

	@Transient
	public String[] getCheminsFichier() {

		String[] chemins = null;

		if (cheminfichier != null) {
			// trim removes leading and trailing line breaks before splitting, so for example
			// "\na\r\nb\n" gives ["a", "b"]. A blank line in the middle still yields an empty
			// entry, and "" yields one empty entry.
			chemins = cheminfichier.trim().split(REGEX_RETOUR_A_LA_LIGNE);
		}

		return chemins;
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getLogin1() {
		return login1;
	}

	public void setLogin1(String login) {
		this.login1 = login;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getCheminfichier() {
		return cheminfichier;
	}

	public void setCheminfichier(String cheminfichier) {
		this.cheminfichier = cheminfichier;
	}

	public String getDebutfichier() {
		return debutfichier;
	}

	public void setDebutfichier(String debutfichier) {
		this.debutfichier = debutfichier;
	}

	public String getCertificat() {
		return certificat;
	}

	public void setCertificat(String certificat) {
		this.certificat = certificat;
	}

	public String getConnexionppp() {
		return connexionppp;
	}

	public void setConnexionppp(String connexionppp) {
		this.connexionppp = connexionppp;
	}

	public String getLoginppp() {
		return loginppp;
	}

	public void setLoginppp(String loginppp) {
		this.loginppp = loginppp;
	}

	public String getPwdppp() {
		return pwdppp;
	}

	public void setPwdppp(String pwdppp) {
		this.pwdppp = pwdppp;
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

	public Integer getProtocole() {
		return protocole;
	}

	public void setProtocole(Integer protocole) {
		this.protocole = protocole;
	}

	public String getDernierfichiertraite() {
		return dernierfichiertraite;
	}

	public void setDernierfichiertraite(String dernierfichiertraite) {
		this.dernierfichiertraite = dernierfichiertraite;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Integer getExpreg() {
		return expreg;
	}

	public void setExpreg(Integer expreg) {
		this.expreg = expreg;
	}

	public boolean isExpReg() {
		// Only exactly 1 counts. A null expreg (or triedate, in the method below) throws a
		// NullPointerException on unboxing.
		return (expreg == 1);
	}

	public boolean isTrieDate() {
		return (triedate == 1);
	}

	@Transient
	public void setProtocoleTcpTelnet() {
		// The three TCP modes share connexionppp with PPP use. isTelnet, isTcpServeur and
		// isTcpClient read back these codes.
		connexionppp = "2";
	}

	@Transient
	public void setProtocoleTcpServeur() {
		connexionppp = "1";
	}

	@Transient
	public void setProtocoleTcpClient() {
		connexionppp = "0";
	}

	@Transient
	public void setTcpClientBufferAucun() {
		// TCP buffer codes and setPppBuffer all write certificat, so setting one overwrites the
		// other, and getPppBuffer returns whichever was written last.
		certificat = "0";
	}

	@Transient
	public void setTcpClientBufferCogis() {
		certificat = "1";
	}

	@Transient
	public void setTcpClientBufferBuftic() {
		certificat = "2";
	}

	// le buffer est stocké dans le champ certificat
	@Transient
	public void setPppBuffer(String buffer) {
		certificat = buffer;
	}

	@Transient
	public String getPppBuffer() {
		return certificat;
	}

	@Transient
	public boolean isTelnet() {
		if ("2".equals(connexionppp)) {
			return true;
		}

		return false;
	}

	@Transient
	public boolean isTcpServeur() {
		if ("1".equals(connexionppp)) {
			return true;
		}

		return false;
	}

	@Transient
	public boolean isTcpClient() {
		// sans valeur renseignée, on considère un client TCP
		if (connexionppp == null || "0".equals(connexionppp) || connexionppp.isEmpty()) {
			// The null test comes first, so connexionppp.isEmpty() is never called on null. Any
			// other value, such as "3", makes isTelnet, isTcpServeur and isTcpClient all return
			// false.
			return true;
		}

		return false;
	}

	@Transient
	public List<String> getDernierFichiersAsList() {
		List<String> liste = new ArrayList<String>();
		if (dernierfichiers != null) {
			if (dernierfichiers.length() > 0) {
				// In the Java source, "\\\\n" is the regex \\n, which matches a literal backslash
				// followed by n, not a newline; stored text such as a\nb written with those two
				// characters gives ["a", "b"].
				String[] split = dernierfichiers.split("\\\\n");
				if (split != null && split.length > 0) {
					// Arrays.asList returns a fixed-size list, so callers cannot add or remove
					// entries when there are stored files. The empty ArrayList returned for null
					// or "" does accept changes.
					liste = Arrays.asList(split);
				}
			}
		}
		return liste;
	}

	public Integer getTriedate() {
		return triedate;
	}

	public void setTriedate(Integer triedate) {
		this.triedate = triedate;
	}

	public Integer getCompressiontype() {
		return compressiontype;
	}

	public void setCompressiontype(Integer compressiontype) {
		this.compressiontype = compressiontype;
	}

	public String getDernierfichiers() {
		return dernierfichiers;
	}

	public void setDernierfichiers(String dernierfichiers) {
		this.dernierfichiers = dernierfichiers;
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
}
