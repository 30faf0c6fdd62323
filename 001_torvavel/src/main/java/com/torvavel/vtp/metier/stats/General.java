/*
 * Persistent record of the vtp_stats.general table that holds product, licence and option
 * settings, and it can also be an XML root element. Most of its logic reads the options string
 * character by character: the first character drives call filtering and option 7, later positions
 * hold one-digit flags, and positions 8 and 9 hold a month count. The product checks compare
 * produit with the name constants, which setProduitParCode writes from codes "1" to "6", and the
 * hotel field scales the station limit. dateupgrade is read as day/month/year text.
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
@Table(schema="vtp_stats", name="general")
public class General implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The key is stored in the column compteur and drawn from general_compteur_seq one value at a
	 * time.
	 */
	@Id
    @SequenceGenerator(name = "sequenceGeneral", sequenceName = "vtp_stats.general_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceGeneral")
    @Column(name="compteur")
    private Integer id;
	
	/**
	 * The field version is stored in a column named version1, not version.
	 */
	@Column(name="version1")
	private String version;
	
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
	
	@Column(name="options")
	private String options;
	
	@Column(name="operateur")
	private Integer operateur;
	
	@Column(name="sourceacq")
	private Integer sourceacq;
	
	@Column(name="hotel")
	private String hotel; // 1 : limite de postes x2, 2 : limite de postes x3
	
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
	
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer val) {
		this.id = val;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String val) {
		this.version = val;
	}
	public String getLicence() {
		return licence;
	}
	public void setLicence(String val) {
		this.licence = val;
	}
	public String getCle() {
		return cle;
	}
	public void setCle(String val) {
		this.cle = val;
	}
	public String getSerie() {
		return serie;
	}
	public void setSerie(String val) {
		this.serie = val;
	}
	public String getProduit() {
		return produit;
	}
	public void setProduit(String val) {
		this.produit = val;
	}
	public Integer getJustifs() {
		return justifs;
	}
	public void setJustifs(Integer val) {
		this.justifs = val;
	}
	public String getOptions() {
		return options;
	}
	public void setOptions(String val) {
		this.options = val;
	}
	public Integer getOperateur() {
		return operateur;
	}
	public void setOperateur(Integer val) {
		this.operateur = val;
	}
	public Integer getSourceacq() {
		return sourceacq;
	}
	public void setSourceacq(Integer val) {
		this.sourceacq = val;
	}
	public Integer getConnexionclient() {
		return connexionclient;
	}
	public void setConnexionclient(Integer val) {
		this.connexionclient = val;
	}
	public String getArchive() {
		return archive;
	}
	public void setArchive(String val) {
		this.archive = val;
	}
	public String getDateupgrade() {
		return dateupgrade;
	}
	public void setDateupgrade(String val) {
		this.dateupgrade = val;
	}
	public Integer getLimiteposte() {
		return limiteposte;
	}
	/**
	 * Hotel "1" doubles the stored limit and "2" triples it. Any other value, including null or
	 * padded text such as " 2", leaves it unchanged, unlike isHotel2, which trims. Example:
	 * limiteposte 50 with hotel "2" gives 150. limiteposte is unboxed for the product, so it must
	 * be set when hotel is 1 or 2.
	 */
	public Integer getLimiteposteEffective() {
		if ("1".equals(hotel)) {
			return limiteposte*2;
		} else if ("2".equals(hotel)) {
			return limiteposte*3;
		} else {
			return limiteposte;
		}
	}
	public void setLimiteposte(Integer val) {
		this.limiteposte = val;
	}
	public String getCheminapplication() {
		return cheminapplication;
	}
	public void setCheminapplication(String val) {
		this.cheminapplication = val;
	}
	public String getHotel() {
		return hotel;
	}
	public void setHotel(String val) {
		this.hotel = val;
	}
	
	
	/**
	 * Codes 1 to 6 map, in order, to TAXE_PRO_DEMO, TAXE_PRO, EXPRESS_DEMO, EXPRESS,
	 * SIP_ANALYZER_DEMO and SIP_ANALYZER; any other code leaves produit unchanged. equals is
	 * called on the code, so it must not be null.
	 */
	public void setProduitParCode(String produit) {
		if (produit.equals("1")) {
			this.produit = TAXE_PRO_DEMO;
		} else if (produit.equals("2")) {
			this.produit = TAXE_PRO;
		} else if (produit.equals("3")) {
			this.produit = EXPRESS_DEMO;
		}else if (produit.equals("4")) {
			this.produit = EXPRESS;
		}else if (produit.equals("5")) {
			this.produit = SIP_ANALYZER_DEMO;
		}else if (produit.equals("6")) {
			this.produit = SIP_ANALYZER;
		}
	}
	
	/**
	 * Indique si le premier chiffre des options vaut 7
	 */
	public boolean isOption7() {
		
		// This reads position 0, while isOption7Really reads position 7, so the two tests look at
		// different characters and can disagree.
		if (this.options!=null) {
			char premier=options.charAt(0);
		    if (premier=='7') {
		    	return true;
		    }
		}
		
		return false;
	}
	
	/**
	 * Indique si les appels doivent être filtrés
	 * suivant le premier chiffre des options
	 */
	public boolean isAppelFiltre(Integer typeAppel) {
		// A first character of 0, 1 or 2 keeps only one call type (internal, incoming, outgoing
		// per the case comments) and filters the others. 3, 4 or 5 filter just one type. 6, 7, any
		// other character and null options filter nothing. Example: options starting with '3' and
		// typeAppel 2 gives true. This is the reverse of Abonnes.isTicketFiltre, where low codes
		// filter a single type.
		if (this.options!=null) {
			char premier=options.charAt(0);
		    switch (premier) {		    
				case '0':
					// si ce n'est pas un appel interne : on le filtre
					if (typeAppel != 0) {
						return true;
					} else {
						return false;
					}
				case '1':
					// si ce n'est pas un appel entrant : on le filtre
					if (typeAppel != 1) {
						return true;
					} else {
						return false;
					}
				case '2':
					// si ce n'est pas un appel sortant : on le filtre
					if (typeAppel != 2) {
						return true;
					} else {
						return false;
					}
				case '3':
					// appels filtré si sortant
					if (typeAppel == 2) {
						return true;
					} else {
						return false;
					}
				case '4':
					// appels filtré si entrant
					if (typeAppel == 1) {
						return true;
					} else {
						return false;
					}
				case '5':
					// appels filtré si interne
					if (typeAppel == 0) {
						return true;
					} else {
						return false;
					}
				case '6':
					// pas de filtrage des appels
					return false;
					
				case '7':
					return false;
			}
		}
		return false;
	}
	
	/**
	 * Any non-blank value, not only "1" or "2", counts as having a hotel; whitespace alone counts
	 * as none.
	 */
	public boolean hasHotel() {
		// si le libellé est vide : pas d'hotel
		if (hotel == null || hotel.trim().equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Trims before comparing, so " 2 " also counts as hotel 2.
	 */
	public boolean isHotel2() {
		if (hotel != null && hotel.trim().equals("2")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Values stored in produit; the product checks use equals, so case and spacing must match
	 * exactly.
	 */
	public final static String TAXE_PRO = "VISUAL TAXE PRO";
	public final static String TAXE_PRO_DEMO = "VISUAL TAXE PRO DEMO";
	public final static String EXPRESS = "VISUAL TAXE Express";
	public final static String EXPRESS_DEMO = "VISUAL TAXE Express DEMO";
	public final static String SIP_ANALYZER = "VTP SIP Analyzer";
	public final static String SIP_ANALYZER_DEMO = "VTP SIP Analyzer DEMO";
        
	
	/**
	 * Each isOptionN from 1 to 4 reads the one character at index N of options and is true only
	 * for "1", so options must be at least N+1 characters long.
	 */
	public boolean isOption2() {
		if (this.options!=null) 
			return ("1".equals(this.options.substring(2, 3)));
		return false;
	}

	public boolean isOption3() {
		if (this.options!=null) 
			return ("1".equals(this.options.substring(3, 4)));
		return false;
	}

	public boolean isOption4() {
		if (this.options!=null) 
			return ("1".equals(this.options.substring(4, 5)));
		return false;
	}
	
	/**
	 * Index 6 acts like a small bit field: 1, 3, 5 or 7 set this flag, and 2, 3, 6 or 7 set
	 * isOption6Contre. So 3 and 7 turn on both, while 0 and 4 turn on neither.
	 */
	public boolean isOption6Reorganise() {
		if (this.options!=null) {
			String option=this.options.substring(6, 7);			
			return "1".equals(option) || "3".equals(option)
				|| "5".equals(option) || "7".equals(option); 
		}
		return false;
	}
	
	public boolean isOption6Contre() {
		if (this.options!=null) {
			String option=this.options.substring(6, 7);			
			return "2".equals(option) || "3".equals(option)
				|| "6".equals(option) || "7".equals(option); 
		}
		return false;
	}
	
	public boolean isOption1() {
		if (this.options!=null) 
			return ("1".equals(this.options.substring(1, 2)));
		return false;
	}
	
	/**
	 * Both 1 and 2 at index 5 count as enabled; isOption5Deux then singles out 2.
	 */
	public boolean isOption5() {
		if (this.options!=null) 
			return ("1".equals(this.options.substring(5, 6)) || 
                                "2".equals(this.options.substring(5, 6)));
		return false;
	}
        
        public boolean isOption5Deux() {
		if (this.options!=null) {
			return ("2".equals(this.options.substring(5, 6)));
                }
		return false;
	}      
	
	/**
	 * Retourne vrai si ce produit est un produit DEMO
	 */
	public boolean isAnyDemo() {
		// The PRO and EXPRESS demo products always count, but a SIP_ANALYZER_DEMO product counts
		// only when options also starts with '7'.
		return isProDemo() || isExpressDemo() || isSipDemoOption7();
	}
	
	/**
	 * Retourne vrai si ce produit est le produit PRO DEMO
	 */
	public boolean isProDemo() {
		if (produit != null) {
			return produit.equals(TAXE_PRO_DEMO);
		}
		return false;
	}
	
	/**
	 * Retourne vrai si ce produit est le produit EXPRESS
	 */
	public boolean isExpressAny() {
		return (isExpress() || isExpressDemo());
	}
	
	/**
	 * Retourne vrai si ce produit est le produit PRO
	 */
	public boolean isProAny() {
		return (isPro() || isProDemo());
	}
	
	/**
	 * Retourne vrai si ce produit est le produit EXPRESS DEMO
	 */
	public boolean isExpressDemo() {
		if (produit != null) {
			return produit.equals(EXPRESS_DEMO);
		}
		return false;
	}
	
	/**
	 * Retourne vrai si ce produit est le produit PRO
	 */
	public boolean isPro() {
		if (produit != null) {
			return produit.equals(TAXE_PRO);
		}
		return false;
	}
	
	/**
	 * Retourne vrai si ce produit est sip avec option 7  
	 */
	public boolean isSipOption7() {
		// Both conditions must hold: produit equal to SIP_ANALYZER and a first options character
		// of '7'.
		if (produit != null) {
			return produit.equals(SIP_ANALYZER) && isOption7();
		}
		return false;
	}
	
	/**
	 * Retourne vrai si ce produit est sip DEMO avec option 7  
	 */
	public boolean isSipDemoOption7() {
		if (produit != null) {
			return produit.equals(SIP_ANALYZER_DEMO) && isOption7();
		}
		return false;
	}
	
	/**
	 * Retourne vrai si ce produit est le produit EXPRESS
	 */
	public boolean isExpress() {
		if (produit != null) {
			return produit.equals(EXPRESS);
		}
		return false;
	}
	
	/**
	 * Indique si on veut l'option 7
	 */
	public boolean isOption7Really() {
		// Reads index 7, so options needs at least eight characters for this test.
		if (this.options!=null) 
			return ("1".equals(this.options.substring(7, 8)));
		return false;
	}
	
	/**
	 * Récupère le nombre de mois (9e et 10e chiffres des options)
	 */
	public Integer getMois() {
		// Reads indices 8 and 9 as a decimal number, so options needs at least ten characters.
		// Example: ten characters ending in "12" give 12, and "05" gives 5. Null options give 0.
		// Non-digit characters there make Integer.valueOf throw NumberFormatException.
		if (this.options!=null) {
			String mois=this.options.substring(8, 10);
			return Integer.valueOf(mois);
		}
		return 0;
	}
	
	@javax.persistence.Transient
    public boolean isConnexionclient() {
    	// Any non-zero value means true. The Integer is unboxed, so connexionclient must be
    	// non-null.
    	if (connexionclient!=0)
    		return true;
    	return false;
    }

	@javax.persistence.Transient
	public Date getDateExpire() {
    	// Parses dateupgrade as dd/MM/yyyy, and any exception, including from null or unparseable
    	// text, yields null. SimpleDateFormat is lenient by default, so a day past the month's end
    	// rolls into the next month instead of failing.
    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    	Date dateExpireDemo = null;
    	
    	try {
    		dateExpireDemo = sdf.parse(dateupgrade);
		} catch (Exception e) {
			dateExpireDemo = null;
		}
    	
    	return dateExpireDemo;
    }
    
    /**
     * Prints the character at index 2 of a sample options string, the position isOption2 tests.
     * For "0010000" that character is 1, so isOption2 would return true.
     */
    public static void main(String[] args)
    {
    	String options="0010000";
    	System.out.println(options.substring(2, 3));
    }
		
}
