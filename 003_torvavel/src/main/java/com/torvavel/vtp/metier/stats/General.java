/*
 * Maps rows of vtp_stats.general to a JPA entity that is also a JAXB root element, and turns
 * several text columns into yes/no answers. The options string is read by position: character 0
 * selects the call types kept and marks SIP when it is 7, characters 1 to 7 act as flags, and
 * characters 8 and 9 hold a two-digit number. The produit column is compared with the six
 * product-name constants, and the hotel code scales the station limit.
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

/**
 * The persistent class for the general database table.
 */
@XmlRootElement
@Entity
@Table(schema="vtp_stats",name="general" )
public class General implements Serializable {

    /**
     * setProduitParCode writes these names into produit, and the is... product tests compare
     * against them with exact, case-sensitive equals.
     */
    public static final @Transient String PRO = "VISUAL TAXE PRO";
	
	public static final @Transient String PRO_DEMO = "VISUAL TAXE PRO DEMO";	
	
	public static final @Transient String EXPRESS = "VISUAL TAXE Express";
	
	public static final @Transient String EXPRESS_DEMO = "VISUAL TAXE Express DEMO";
	
	public static final @Transient String SIP = "VTP SIP Analyzer";
	
	public static final @Transient String SIP_DEMO = "VTP SIP Analyzer DEMO";
	
	
	/**
	 * Draws one value from vtp_stats.general_compteur_seq per insert, because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name="sequenceGeneral", sequenceName = "vtp_stats.general_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator="sequenceGeneral")
	@Column(name="compteur")
	private Integer compteur;
	
	@Column(name="version1")
	private String version1;
	
	@Column(name="licence")
	private String licence;

	@Column(name="cle")
	private String cle;
	
	@Column(name="serie")
	private String serie;
	
	@Column(name="produit")
	private String produit;
	
	@Column(name="justifs")
	private Integer justifs;
	
	/**
	 * Positional string; each reader needs it long enough to reach the index it reads (ten
	 * characters for getFifoMois), or substring throws StringIndexOutOfBoundsException.
	 */
	@Column(name="options")
	private String options;
	
	@Column(name="operateur")
	private Integer operateur;
	
	@Column(name="sourceacq")
	private Integer sourceacq;
	
	/**
	 * Exposed through getHotelValeur and setHotelValeur rather than getHotel.
	 */
	@Column(name="hotel")
	private String hotel;
	
	@Column(name="connexionclient")
	private Integer connexionclient;
	
	@Column(name="archive")
	private String archive;
	
	@Column(name="dateupgrade")
	private String dateupgrade;
	
	@Column(name="limiteposte")
	private Integer limiteposte;
	
	@Column(name="cheminapplication")
	private String cheminapplication;
	
	

	private static final long serialVersionUID = 1L;

	public General() {
		super();
	}

	public Integer getCompteur() {
		return this.compteur;
	}

	public void setCompteur(Integer valeur) {
		this.compteur = valeur;
	}

	public String getVersion1() {
		return this.version1;
	}

	public void setVersion1(String valeur) {
		this.version1 = valeur;
	}

	public String getLicence() {
		return this.licence;
	}

	public void setLicence(String valeur) {
		this.licence = valeur;
	}

	public String getCle() {
		return this.cle;
	}

	public void setCle(String valeur) {
		this.cle = valeur;
	}

	public String getSerie() {
		return this.serie;
	}

	public void setSerie(String valeur) {
		this.serie = valeur;
	}

	public String getProduit() {
		return this.produit;
	}

	public void setProduit(String valeur) {
		this.produit = valeur;
	}

	public Integer getJustifs() {
		return this.justifs;
	}

	public void setJustifs(Integer valeur) {
		this.justifs = valeur;
	}

	public String getOptions() {
		return this.options;
	}

	public void setOptions(String valeur) {
		this.options = valeur;
	}

	public Integer getOperateur() {
		return this.operateur;
	}

	public void setOperateur(Integer valeur) {
		this.operateur = valeur;
	}

	public Integer getSourceacq() {
		return this.sourceacq;
	}

	public void setSourceacq(Integer valeur) {
		this.sourceacq = valeur;
	}

	public Integer getConnexionclient() {
		return this.connexionclient;
	}

	public void setConnexionclient(Integer valeur) {
		this.connexionclient = valeur;
	}

	public String getArchive() {
		return this.archive;
	}

	public void setArchive(String valeur) {
		this.archive = valeur;
	}

	public String getDateupgrade() {
		return this.dateupgrade;
	}

	public void setDateupgrade(String valeur) {
		this.dateupgrade = valeur;
	}

	public Integer getLimiteposte() {
		return this.limiteposte;
	}

	/**
	 * Hotel code "1" doubles the limit and "2" triples it, so limiteposte 50 with hotel "2" gives
	 * 150; any other value, including null, returns limiteposte as is. This comparison does not
	 * trim, and limiteposte is unboxed in the two scaled cases, so it must not be null there.
	 */
	public Integer getLimiteposteCalculee() {
		if ("1".equals(hotel))
			return 2*limiteposte;
		else if ("2".equals(hotel))
			return 3*limiteposte;
		else
			return limiteposte;
	}
	
	public void setLimiteposte(Integer valeur) {
		this.limiteposte = valeur;
	}

	public String getCheminapplication() {
		return this.cheminapplication;
	}

	public void setCheminapplication(String valeur) {
		this.cheminapplication = valeur;
	}

	public String getHotelValeur() {
		return hotel;
	}

	public void setHotelValeur(String valeur) {
		hotel = valeur;
	}
	
	/**
	 * Codes 1 to 6 set the products in pairs, with each odd code giving the demo name. Any other
	 * code leaves produit unchanged, and a null code throws NullPointerException.
	 */
	public void setProduitParCode(String produit) {
		if(produit.equals("1")){
			this.produit = PRO_DEMO;
		}else if(produit.equals("2")){
			this.produit = PRO;
		}else if(produit.equals("3")){
			this.produit = EXPRESS_DEMO;
		}else if(produit.equals("4")){
			this.produit = EXPRESS;
		}else if(produit.equals("5")) {
			this.produit = SIP_DEMO;
		}else if(produit.equals("6")) {
			this.produit = SIP;
		}
	}

	/*
	 * Retourne true si les options commencent par 7 (SIP Analyzer)
	 */
	public boolean isOptionsPremier7() {

		if (options != null) {
			// An empty options string makes charAt(0) throw, so a non-null value needs at least
			// one character.
			char premier = this.options.charAt(0);
			if (premier == '7') {
				return true;
			}
		}

		return false;
	}
	
	/* renvoie TRUE si le type est exclu du rapatrie, suivant les options */
	public boolean isTypeAppelExclu(Integer typeAppel) {

		// First character 0, 1 or 2 keeps only that call type. Characters 3, 4 and 5 drop only
		// type 2, type 1 and type 0. Character 6, or any other character including 7, drops
		// nothing. For example, options starting with 4 exclude typeAppel 1 but keep 0 and 2;
		// typeAppel is unboxed in cases 0 to 5 and must not be null there.
		if (options != null) {
			boolean exclu = false;
			char premier = this.options.charAt(0);
			switch (premier) {

			case '0':
				if (typeAppel != 0)
					exclu = true;
				break;

			case '1':
				if (typeAppel != 1)
					exclu = true;
				break;

			case '2':
				if (typeAppel != 2)
					exclu = true;
				break;

			case '3':
				if (typeAppel == 2)	exclu = true;
				break;

			case '4':
				if (typeAppel == 1)	exclu = true;
				break;

			case '5':
				if (typeAppel == 0)	exclu = true;
				break;

			case '6':
				exclu = false;
				break;

			default:
				exclu = false;

			}
			return exclu;
		}

		return false;

	}
	
	
	public boolean hasHotel() {
		if (hotel != null && !hotel.trim().equals("")) {
			return true;
		}
		
		 return false;
	}
	
	
	public boolean isHotel2() {
		// Trims before comparing, so " 2" counts here although getLimiteposteCalculee would not
		// triple for it.
		if (hotel != null && hotel.trim().equals("2")) {
			return true;
		}
		
		 return false;
	}
	
	
	/**
	 * Only "1" at index 2 turns this flag on; options needs at least three characters.
	 */
	public boolean isOption2() {
		if (options != null)
			return "1".equals(this.options.substring(2,3));
		else
			return false;
	}
	
	public boolean isOption3() {
		if (options != null)
			return "1".equals(this.options.substring(3,4));
		else
			return false;
	}
	
	public boolean isOption4() {
		if (options != null)
			return "1".equals(this.options.substring(4,5));
		else
			return false;
	}
	
	/**
	 * The digit at index 6 packs two flags in its two low bits. Odd digits 1, 3, 5 and 7 set group
	 * 1, and 2, 3, 6 and 7 set group 2, so "3" turns on both groups and "5" turns on only group 1.
	 */
	public boolean isOption6Groupe1() {
		if (options != null) {
			String option = this.options.substring(6, 7);
			return "1".equals(option) || "3".equals(option) || "5".equals(option) || "7".equals(option);
		}
		else
			return false;
	}
	
	public boolean isOption6Groupe2() {
		if (options != null) {
			String option = this.options.substring(6, 7);
			return "2".equals(option) || "3".equals(option) || "6".equals(option)|| "7".equals(option);
		}
		else
			return false;
	}
	
	public boolean isOption1() {
		if (options != null)
			return "1".equals(this.options.substring(1,2));
		else
			return false;
	}
	
	
	/**
	 * Position 5 has three states: "1" or "2" means active, and isOption5Deux singles out "2".
	 */
	public boolean isOption5Actif() {
		if (options != null)
			return "1".equals(this.options.substring(5,6)) || "2".equals(this.options.substring(5,6));
		else
			return false;
	}
	
	public boolean isOption5Deux() {
		if (options != null)
			return "2".equals(this.options.substring(5,6));
		else
			return false;
	}
	
	
	public boolean isAnyDemo() {
		return this.isVisualTaxeProDemo() || this.isVisualTaxeExpressDemo() || this.isVtpSipDemo();
	}
	
	public boolean isVisualTaxeProDemo() {
		if (produit != null) {
			return produit.equals(PRO_DEMO);
		} else {
			return false;
		}
	}
	public boolean isExpressOuExpressDemo(){
		return this.isVisualTaxeExpress() || this.isVisualTaxeExpressDemo();
	}	
	public boolean isProOuProDemo(){
		return this.isVisualTaxePro() || this.isVisualTaxeProDemo();
	}
	
	public boolean isVisualTaxeExpressDemo() {
		if (produit != null) {
			return produit.equals(EXPRESS_DEMO);
		} else {
			return false;
		}
	}
	
	public boolean isVisualTaxePro() {
		if (produit != null) {
			return produit.equals(PRO);
		} else {
			return false;
		}
	} 
	
	/**
	 * A matching product name is not enough: options must also start with 7, so null options means
	 * false.
	 */
	public boolean isVtpSip() {
		return (produit != null) ? produit.equals(SIP) && isOptionsPremier7() : false;
	}
	public boolean isVtpSipDemo() {
		return (produit != null) ? produit.equals(SIP_DEMO) && isOptionsPremier7() : false;
	}
	
	public boolean isVisualTaxeExpress() {
		if (produit != null) {
			return produit.equals(EXPRESS);
		} else {
			return false;
		}
	}
	
	public boolean isOption7() {
		if (options != null)
			return "1".equals(this.options.substring(7,8));
		else
			return false;
	}
	
	/**
	 * Parses indices 8 and 9 as a decimal number, so "12" there gives 12. Null options gives 0,
	 * and non-digits throw NumberFormatException.
	 */
	public Integer getFifoMois() {
		if (options != null) {
			String FifoMois = options.substring(8,10);
			return Integer.valueOf(FifoMois);
		} else
			return 0;
	}
	
	@Transient
	public boolean isConnexionClient() {
		// connexionclient is unboxed, so a null column throws NullPointerException; any non-zero
		// value counts as connected.
		if (connexionclient != 0){
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Renvoie la date d'expiration de la démo (lue dans dateupgrade, au format dd/MM/yyyy),
	 * ou null si impossible de lire la valeur.
	 */
	@Transient
	public Date getDateExpireDemo() {

		// SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over into
		// a later date instead of failing. A null dateupgrade throws inside parse, is caught, and
		// yields null.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Date dateExpireDemo = null;
		try {
			dateExpireDemo = sdf.parse(dateupgrade);
		} catch (Exception e) {
			// valeur illisible : null est renvoyé
		}

		return dateExpireDemo;
	}
	
	
	
	/**
	 * Prints index 2 of a sample options string, the character isOption2 tests.
	 */
	public static void main (String[] args) {
		String options = "0010000";
		System.out.println(options.substring(2, 3));
	}
	

}
