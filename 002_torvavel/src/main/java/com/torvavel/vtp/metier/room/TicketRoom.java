package com.torvavel.vtp.metier.room;

import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * JPA entity for vtp_room.Ticket. cacheNumero is transient, so masking state is never stored and
 * every loaded ticket starts masked.
 */
@Entity
@Table(name = "Ticket", schema = "vtp_room")
public class TicketRoom implements Serializable{

	
    @Id
    @SequenceGenerator(name = "sequenceTicketroom", sequenceName = "vtp_room.ticket_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceTicketroom")
    private Integer compteur;
    
    private String postetic; // numero de la chambre
    
    /**
     * Defaults to true, so getNcomp masks unless a caller turns masking off.
     */
    @Transient
    private boolean cacheNumero = true; // cacher les numeros
	
	private Timestamp date1;
	private Timestamp heure;
	private String ncomp;
	private Integer duree;
	private double cout;
	private Integer facture;
	private String chambre; // libelle de la chambre
	private Integer sourceacqtic;
	private String destination;
	private double coutmaj;
	@ManyToOne(targetEntity=AbonnesRoom.class)
	@JoinColumn(name = "idabonnes")
	private AbonnesRoom abonnes ; 
	
	private static final long serialVersionUID = 1L;
    /**
	 * @return the compteur
	 */
	public Integer getCompteur() {
		return compteur;
	}

	/**
	 * @param compteur the compteur to set
	 */
	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	/**
	 * @return the postetic
	 */
	public String getPostetic() {
		return postetic;
	}

	/**
	 * @param postetic the postetic to set
	 */
	public void setPostetic(String postetic) {
		this.postetic = postetic;
	}

	/**
	 * @return the date1
	 */
	public Timestamp getDate1() {
		return date1;
	}

	/**
	 * @param date1 the date1 to set
	 */
	public void setDate1(Timestamp date1) {
		this.date1 = date1;
	}

	/**
	 * @return the heure
	 */
	public Timestamp getHeure() {
		return heure;
	}

	/**
	 * @param heure the heure to set
	 */
	public void setHeure(Timestamp heure) {
		this.heure = heure;
	}

	/**
	 * @return the ncomp
	 */
	public String getNcomp() {
		// The stored value is never changed; only the returned copy is masked. Code that reads the
		// field directly, or a mapping that uses the getter, sees the masked form. For example,
		// "0612345678" (10 chars) becomes "061234****", "123456" becomes "1234**", and anything
		// shorter than 6 characters is returned unchanged.
		if(this.cacheNumero && this.ncomp!=null)
		{
			// Si la taille est supérieure ou égale à 8 on cache les 4 derniers caractères
			if(this.ncomp.length()>=8)
				return this.ncomp.replaceAll(".{4}$", "\\*\\*\\*\\*");
			// Si la taille est supérieure ou égale à 6 on cache les 2 derniers caractères
			if(this.ncomp.length()>=6)
				return this.ncomp.replaceAll(".{2}$", "\\*\\*");
		}
		return this.ncomp;
	}

	/**
	 * @param ncomp the ncomp to set
	 */
	public void setNcomp(String ncomp) {
		this.ncomp = ncomp;
	}

	/**
	 * @return the duree
	 */
	public Integer getDuree() {
		return duree;
	}

	/**
	 * @param duree the duree to set
	 */
	public void setDuree(Integer duree) {
		this.duree = duree;
	}

	/**
	 * @return the cout
	 */
	public double getCout() {
		return cout;
	}

	/**
	 * @param cout the cout to set
	 */
	public void setCout(double cout) {
		this.cout = cout;
	}

	/**
	 * @return the facture
	 */
	public Integer getFacture() {
		return facture;
	}

	/**
	 * @param facture the facture to set
	 */
	public void setFacture(Integer facture) {
		this.facture = facture;
	}

	/**
	 * @return the chambre
	 */
	public String getChambre() {
		return chambre;
	}

	/**
	 * @param chambre the chambre to set
	 */
	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	/**
	 * @return the sourceacqtic
	 */
	public Integer getSourceacqtic() {
		return sourceacqtic;
	}

	/**
	 * @param sourceacqtic the sourceacqtic to set
	 */
	public void setSourceacqtic(Integer sourceacqtic) {
		this.sourceacqtic = sourceacqtic;
	}

	/**
	 * @return the destination
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * @param destination the destination to set
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}

	/**
	 * @return the coutmaj
	 */
	public double getCoutmaj() {
		return coutmaj;
	}

	/**
	 * @param coutmaj the coutmaj to set
	 */
	public void setCoutmaj(double coutmaj) {
		this.coutmaj = coutmaj;
	}

	/**
	 * @return the abonnes
	 */
	public AbonnesRoom getAbonnes() {
		return abonnes;
	}

	/**
	 * @param abonnes the abonnes to set
	 */
	public void setAbonnes(AbonnesRoom abonnes) {
		this.abonnes = abonnes;
	}

	/**
	 * Renvoie la durée au format hh:mm:ss
	 * @return
	 */
	public String getDureeFormate()
	{
		// A null duree throws a NullPointerException on unboxing. Example: 3725 gives 3725%60=5,
		// (3725%3600)/60=2, 3725/3600=1, which is "01:02:05". The division is done in integers
		// before Math.floor, so minutes and hours are already whole numbers.
		double secondes, minutes, heures; 
	
		secondes = this.duree % 60;
		minutes = (this.duree % 3600) / 60;
		heures = Math.floor(this.duree / 3600);
		// DecimalFormat uses the default locale's grouping, so 1000 hours or more would show a
		// separator. Hours are not wrapped at 24.
		NumberFormat bf = new DecimalFormat();
		bf.setMinimumIntegerDigits(2);
		String conversationFormate = bf.format(heures) + ":" + bf.format(minutes) + ":" + bf.format(secondes);
		return conversationFormate;
	}
	
	// Renvoie le coutmaj formaté en devise
	public String getCoutMajFormate()
	{
		// Formatting is delegated, so it follows whatever AbonnesCumul.formatCurrency does,
		// currency and rounding included.
		String coutFormate=AbonnesCumul.formatCurrency(this.coutmaj);
		return coutFormate;
	}

	public boolean isCacheNumero() {
		return cacheNumero;
	}

	public void setCacheNumero(boolean cacheNumero) {
		this.cacheNumero = cacheNumero;
	}


}
