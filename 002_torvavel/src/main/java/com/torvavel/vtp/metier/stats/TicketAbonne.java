package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.SourceacqLight;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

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
@Table(schema="vtp_stats",name="ticket")
public class TicketAbonne {
	
	/**
	 * This map is shared across all tickets and is filled elsewhere. getLibelleOperateur reads it,
	 * and an operateur absent from it gives an empty label.
	 */
	public static Map<Integer,Listeop> OPERATEURS = new HashMap<>();
		
		
		/**
		 * The id comes from the database sequence, one value per insert because allocationSize is
		 * 1. Ids therefore follow the sequence without gaps from preallocation.
		 */
		@Id
		@SequenceGenerator(name="sequenceTicket", sequenceName="vtp_stats.ticket_compteur_seq", initialValue=0, allocationSize=1)
		@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceTicket")
		private Integer compteur;
		
	
		
		/**
		 * The subscriber is fetched eagerly, so the label getters can dereference abonnes without
		 * a lazy load. It is still null when idcle has no matching row.
		 */
		@ManyToOne(targetEntity=Abonnes.class, fetch=FetchType.EAGER)
		@JoinColumn(name="idcle")
		private Abonnes abonnes;
		
		
		private String postetic;
		
		
		private String ligne;
		
		
		private Timestamp date1;
		
		
		private String ncomp;
		
		
		private String joker1;
	
		
		private String joker2;
		
		
		private String joker3;
		
		
		private String joker4;
		
		
		private String joker5;
		
		
		private String joker6;
		
		
		private String joker7;
		
		
		private String joker8;
		
		
		private Integer conversation;
		
		
		@Transient
		private String conversationFormate;
		
		/**
		 * Defaults to true, so numbers are masked unless a caller explicitly turns masking off.
		 */
		@Transient
		private boolean cacheNumero = true;
		
		
		private String pobtenu;
		
		
		private String typeappel;
		
		
		private String typedemande;
		
		
		private String modeappel;
		
		
		private Integer operateur;
	
		
		private Integer sonnerie;
		
		@Transient
		private String sonnerieFormate;
		
	
		
		/**
		 * Stored as a primitive double, so a missing database value cannot be represented as null.
		 */
		private double cout;
		
		
		@Transient
		private String coutFormate;
		
	
		
		private Integer es;
		
		
		/**
		 * The source is fetched eagerly through the sourceacqtic column.
		 */
		@ManyToOne(targetEntity=SourceacqLight.class, fetch=FetchType.EAGER)
		@JoinColumn(name="sourceacqtic")
		private SourceacqLight sourceacq;
		
		
		private String numsite;
		
		
		private Integer garde;
		
		
		@Transient
		private String gardeFormate;
		
		
		private Integer taxes;
		
		
		private Timestamp heure;
		
		
		private String codeaffaire;
		
		
		private String liberation;
		
		
		private String phase;
		
		
		private String numsitees;
		
		
		private String trafic;
		
		
		private String pappele;
		
		
		private String destination;
		
		
		private Integer plage;
		
		
		private Integer privee;
		
		
		private String transit1;
		
	
		private String transit2;
		
		
		private String transit3;
		
		
		private String transit4;
		
		
		private String transit5;
		
		
		@Transient
		private String libelleOperateur;
		
		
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
		private String libelleTypeAbonne;
		
		
		@Transient
		private String btnTicBrut;
		
		
		
		@Transient
		private static final SimpleDateFormat dateSansHeure = new SimpleDateFormat("dd/MM/yyyy");
		
		
		@Transient
		private static final SimpleDateFormat heureSansDate = new SimpleDateFormat("HH:mm:ss");
		
		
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

		
		
		



		public TicketAbonne() {
			super();
		}


		
		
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
		 * @return the ligne
		 */
		public String getLigne() {
			return ligne;
		}
		
		
		
		/**
		 * @param ligne the ligne to set
		 */
		public void setLigne(String ligne) {
			this.ligne = ligne;
		}
		
		
		
		
		/**
		 * @return the date1
		 */
		public Timestamp getDate1() {
			return date1;
		}
		
		
		
		
		public String getDate1Str() {
			if (date1 != null) {
				// The date part comes from date1 and the time part from the separate heure field.
				// When heure is null the result ends with a trailing space followed by nothing.
				String d;
				synchronized (dateSansHeure) {
					d = dateSansHeure.format(date1);
				}
				String s = d+" "+this.getHeureStr();
				return s;
			} else {
				return "";
			}
		}
		
		
		/**
		 * @param date1 the date1 to set
		 */
		public void setDate1(Timestamp date1) {
			this.date1 = date1;
		}
		
		
		
		
		/**
		 * @return the ncomp, with its last digits masked when cacheNumero is set
		 */
		public String getNcomp() {
			// Masking applies only when es is 0 or 1, cacheNumero is set and ncomp is non-null; es
			// must be non-null here or intValue() throws. Numbers of 8 or more characters lose
			// their last four characters, so "0123456789" becomes "012345****". Numbers of 6 or 7
			// characters lose their last two, so "123456" becomes "1234**". Shorter numbers are
			// returned unmasked.
			if (((this.es.intValue() == 0) || (this.es.intValue() == 1)) && this.cacheNumero && this.ncomp != null) {
				if (this.ncomp.length() >= 8) {
					// The replacement escapes each asterisk because replaceAll treats the second
					// argument as a replacement string, not a literal. The ".{4}$" anchor touches
					// only the tail, so earlier characters are kept as they are.
					return this.ncomp.replaceAll(".{4}$", "\\*\\*\\*\\*");
				} else if (this.ncomp.length() >= 6) {
					return this.ncomp.replaceAll(".{2}$", "\\*\\*");
				}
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
		 * @return the joker1
		 */
		public String getJoker1() {
			return joker1;
		}
		
		
		
		
		/**
		 * @param joker1 the joker1 to set
		 */
		public void setJoker1(String joker1) {
			this.joker1 = joker1;
		}
		
		
		
		
		
		/**
		 * @return the joker2
		 */
		public String getJoker2() {
			return joker2;
		}
		
		
		
		
		/**
		 * @param joker2 the joker2 to set
		 */
		public void setJoker2(String joker2) {
			this.joker2 = joker2;
		}
		
		
		
		
		
		
		/**
		 * @return the joker3
		 */
		public String getJoker3() {
			return joker3;
		}
		
		
		
		
		/**
		 * @param joker3 the joker3 to set
		 */
		public void setJoker3(String joker3) {
			this.joker3 = joker3;
		}
		
		
		
		
		
		/**
		 * @return the joker4
		 */
		public String getJoker4() {
			return joker4;
		}
		
		
		
		
		/**
		 * @param joker4 the joker4 to set
		 */
		public void setJoker4(String joker4) {
			this.joker4 = joker4;
		}
		
		
		
		
		
		
		/**
		 * @return the joker5
		 */
		public String getJoker5() {
			return joker5;
		}
		
		
		
		
		
		/**
		 * @param joker5 the joker5 to set
		 */
		public void setJoker5(String joker5) {
			this.joker5 = joker5;
		}
		
		
		
		
		
		
		/**
		 * @return the joker6
		 */
		public String getJoker6() {
			return joker6;
		}
		
		
		
		
		/**
		 * @param joker6 the joker6 to set
		 */
		public void setJoker6(String joker6) {
			this.joker6 = joker6;
		}
		
		
		
		
		
		/**
		 * @return the joker7
		 */
		public String getJoker7() {
			return joker7;
		}
		
		
		
		
		
		
		/**
		 * @param joker7 the joker7 to set
		 */
		public void setJoker7(String joker7) {
			this.joker7 = joker7;
		}
		
		
		
		
		
		/**
		 * @return the joker8
		 */
		public String getJoker8() {
			return joker8;
		}
		
		
		
		
		
		/**
		 * @param joker8 the joker8 to set
		 */
		public void setJoker8(String joker8) {
			this.joker8 = joker8;
		}
		
		
		
		
		
		/**
		 * @return the conversation
		 */
		public Integer getConversation() {
			return conversation;
		}
		
		
		
		
		
		/**
		 * @param conversation the conversation to set
		 */
		public void setConversation(Integer conversation) {
			this.conversation = conversation;
		}
		
		
		
		
		/**
		 * @return the pobtenu
		 */
		public String getPobtenu() {
			return pobtenu;
		}
		
		
		
		
		/**
		 * @param pobtenu the pobtenu to set
		 */
		public void setPobtenu(String pobtenu) {
			this.pobtenu = pobtenu;
		}
		
		
		
		
		/**
		 * @return the typeappel
		 */
		public String getTypeappel() {
			return typeappel;
		}
		
		
		
		
		/**
		 * @param typeappel the typeappel to set
		 */
		public void setTypeappel(String typeappel) {
			this.typeappel = typeappel;
		}
		
		
		
		
		
		/**
		 * @return the typedemande
		 */
		public String getTypedemande() {
			return typedemande;
		}
		
		
		
		
		/**
		 * @param typedemande the typedemande to set
		 */
		public void setTypedemande(String typedemande) {
			this.typedemande = typedemande;
		}
		
		
		
		
		
		/**
		 * @return the modeappel
		 */
		public String getModeappel() {
			return modeappel;
		}
		
		
		
		
		/**
		 * @param modeappel the modeappel to set
		 */
		public void setModeappel(String modeappel) {
			this.modeappel = modeappel;
		}
		
		
		
		
		/**
		 * @return the operateur
		 */
		public Integer getOperateur() {
			return operateur;
		}
		
		
		
		
		/**
		 * @param operateur the operateur to set
		 */
		public void setOperateur(Integer operateur) {
			this.operateur = operateur;
		}
		
		
		
		
		
		/**
		 * @return the sonnerie
		 */
		public Integer getSonnerie() {
			return sonnerie;
		}
		
		
		
		
		/**
		 * @param sonnerie the sonnerie to set
		 */
		public void setSonnerie(Integer sonnerie) {
			this.sonnerie = sonnerie;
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
		 * @return the es
		 */
		public Integer getEs() {
			return es;
		}
		
		
		
		
		/**
		 * @param es the es to set
		 */
		public void setEs(Integer es) {
			this.es = es;
		}
		
		
		
		
		
		/**
		 * @return the numsite
		 */
		public String getNumsite() {
			return numsite;
		}
		
		
		
		
		/**
		 * @param numsite the numsite to set
		 */
		public void setNumsite(String numsite) {
			this.numsite = numsite;
		}
		
		
		
		
		
		/**
		 * @return the garde
		 */
		public Integer getGarde() {
			return garde;
		}
		
		
		
		
		/**
		 * @param garde the garde to set
		 */
		public void setGarde(Integer garde) {
			this.garde = garde;
		}
		
		
		
		
		/**
		 * @return the taxes
		 */
		public Integer getTaxes() {
			return taxes;
		}
		
		
		
		
		/**
		 * @param taxes the taxes to set
		 */
		public void setTaxes(Integer taxes) {
			this.taxes = taxes;
		}
		
		
		
		
		
		/**
		 * @return the heure
		 */
		public Timestamp getHeure() {
			return heure;
		}
		
		
	
		
		
		public String getHeureStr() {
			if (heure != null) {
				String s;
				synchronized (heureSansDate) {
					s = heureSansDate.format(heure);
				}
				return s;
			} else {
				return "";
			}
		}
		
		/**
		 * @param heure the heure to set
		 */
		public void setHeure(Timestamp heure) {
			
			this.heure = heure;
		}
		
		
		
		
		/**
		 * @return the codeaffaire
		 */
		public String getCodeaffaire() {
			return codeaffaire;
		}
		
		
		
		
		/**
		 * @param codeaffaire the codeaffaire to set
		 */
		public void setCodeaffaire(String codeaffaire) {
			this.codeaffaire = codeaffaire;
		}
		
		
		
		
		/**
		 * @return the liberation
		 */
		public String getLiberation() {
			return liberation;
		}
		
		
		
		
		/**
		 * @param liberation the liberation to set
		 */
		public void setLiberation(String liberation) {
			this.liberation = liberation;
		}
		
		
		
		
		/**
		 * @return the phase
		 */
		public String getPhase() {
			return phase;
		}
		
		
		
		
		/**
		 * @param phase the phase to set
		 */
		public void setPhase(String phase) {
			this.phase = phase;
		}
		
		
		
		
		/**
		 * @return the numsitees
		 */
		public String getNumsitees() {
			return numsitees;
		}
		
		
		
		
		/**
		 * @param numsitees the numsitees to set
		 */
		public void setNumsitees(String numsitees) {
			this.numsitees = numsitees;
		}
		
		
		
		
		
		/**
		 * @return the trafic
		 */
		public String getTrafic() {
			return trafic;
		}
		
		
		
		
		/**
		 * @param trafic the trafic to set
		 */
		public void setTrafic(String trafic) {
			this.trafic = trafic;
		}
		
		
		
		
		/**
		 * @return the pappele
		 */
		public String getPappele() {
			return pappele;
		}
		
		
		
		
		/**
		 * @param pappele the pappele to set
		 */
		public void setPappele(String pappele) {
			this.pappele = pappele;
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
		 * @return the plage
		 */
		public Integer getPlage() {
			return plage;
		}
		
		
		
		
		/**
		 * @param plage the plage to set
		 */
		public void setPlage(Integer plage) {
			this.plage = plage;
		}
		
		
		
		
		/**
		 * @return the privee
		 */
		public Integer getPrivee() {
			return privee;
		}
		
		
		
		
		
		/**
		 * @param privee the privee to set
		 */
		public void setPrivee(Integer privee) {
			this.privee = privee;
		}
		
		
		
		
		/**
		 * @return the transit1
		 */
		public String getTransit1() {
			return transit1;
		}
		
		
		
		
		/**
		 * @param transit1 the transit1 to set
		 */
		public void setTransit1(String transit1) {
			this.transit1 = transit1;
		}
		
		
		
		
		
		/**
		 * @return the transit2
		 */
		public String getTransit2() {
			return transit2;
		}
		
		
		
		
		/**
		 * @param transit2 the transit2 to set
		 */
		public void setTransit2(String transit2) {
			this.transit2 = transit2;
		}
		
		
		
		
		
		
		/**
		 * @return the transit3
		 */
		public String getTransit3() {
			return transit3;
		}
		
		
		
		
		/**
		 * @param transit3 the transit3 to set
		 */
		public void setTransit3(String transit3) {
			this.transit3 = transit3;
		}
		
		
		
		
		
		/**
		 * @return the transit4
		 */
		public String getTransit4() {
			return transit4;
		}
		
		
		
		
		/**
		 * @param transit4 the transit4 to set
		 */
		public void setTransit4(String transit4) {
			this.transit4 = transit4;
		}
		
		
		
		
		
		/**
		 * @return the transit5
		 */
		public String getTransit5() {
			return transit5;
		}
		
		
		
		
		/**
		 * @param transit5 the transit5 to set
		 */
		public void setTransit5(String transit5) {
			this.transit5 = transit5;
		}
		
		
		
		
		/**
		 * @return the abonnes
		 */
		public Abonnes getAbonnes() {
			return abonnes;
		}
		
		
		
		
		/**
		 * @param abonnes the abonnes to set
		 */
		public void setAbonnes(Abonnes abonnes) {
			this.abonnes = abonnes;
		}
		
		
		
		/**
		 * @return the sourceacq
		 */
		public SourceacqLight getSourceacq() {
			return sourceacq;
		}
		
		
		
		/**
		 * @param sourceacq the sourceacq to set
		 */
		public void setSourceacq(SourceacqLight sourceacq) {
			this.sourceacq = sourceacq;
		}
		
		
		
			
		/**
		 * @return the conversationFormate
		 */
		public String getConversationFormate() {
			// Splits a duration in seconds into hours, minutes and seconds. For example 3725 gives
			// 3725 % 60 = 5 seconds, (3725 % 3600) / 60 = 1 minute and 3725 / 3600 = 1 hour,
			// formatted as "01:02:05". A null conversation throws a NullPointerException here.
			double secondes = conversation.intValue() % 60;
			double minutes = ((conversation.intValue() % 3600)) / 60;
			// The integer division already truncates before Math.floor runs, so floor has no
			// further effect on non-negative values. Hours are not capped, so 90000 seconds gives
			// "25:00:00".
			double heures = Math.floor(this.conversation.intValue() / 3600);

			// A new DecimalFormat is built on each call with a minimum of two integer digits, so
			// single digits are zero-padded. It uses the default locale's grouping, so hours of
			// 1000 or more may show a grouping separator.
			NumberFormat bf = new DecimalFormat();
			bf.setMinimumIntegerDigits(2);

			// The transient field is recomputed and overwritten on every call, so it always
			// reflects the current conversation value.
			this.conversationFormate = bf.format(heures) + ":" + bf.format(minutes) + ":" + bf.format(secondes);

			return this.conversationFormate;
		}


		
		
		
		
		/**
		 * @return the gardeFormate
		 */
		public String getGardeFormate() {
			// Same hours:minutes:seconds split as for conversation, applied to garde. For example
			// 61 gives "00:01:01". A null garde throws here.
			double secondes = this.garde.intValue() % 60;
			double minutes = ((this.garde.intValue() % 3600)) / 60;
			double heures = Math.floor(this.garde.intValue() / 3600);

			NumberFormat bf = new DecimalFormat();
			bf.setMinimumIntegerDigits(2);

			this.gardeFormate = bf.format(heures) + ":" + bf.format(minutes) + ":" + bf.format(secondes);

			return this.gardeFormate;
		}


		
		
		/**
		 * @return the sonnerieFormate
		 */
		public String getSonnerieFormate() {
			// Same hours:minutes:seconds split applied to sonnerie. For example 7 gives
			// "00:00:07". A null sonnerie throws here.
			double secondes = this.sonnerie.intValue() % 60;
			double minutes = ((this.sonnerie.intValue() % 3600)) / 60;
			double heures = Math.floor(this.sonnerie.intValue() / 3600);

			NumberFormat bf = new DecimalFormat();
			bf.setMinimumIntegerDigits(2);

			this.sonnerieFormate = bf.format(heures) + ":" + bf.format(minutes) + ":" + bf.format(secondes);

			return this.sonnerieFormate;
		}


		
		
		/**
		 * @return the coutFormate
		 */
		public String getCoutFormate() {
			// The currency formatting is delegated to AbonnesCumul, and the result is stored in
			// the transient field each time this is read.
			this.coutFormate = AbonnesCumul.formatCurrency(this.cout);
			return this.coutFormate;
		}


		
		
		/**
		 * @param cacheNumero the cacheNumero to set
		 */
		public void setCacheNumero(boolean cacheNumero) {
			this.cacheNumero = cacheNumero;
		}


		
		
		
		/** 
		 * @return the libelleTypeAbonne
		 */
		public String getLibelleTypeAbonne() {
			// Requires abonnes to be non-null. Unlike the other label getters, this returns the
			// raw map value, so it may be null when the type has no label.
			return Abonnes.labelTypesAbn.get(abonnes.getTypeabonne());
		}


		
		
		
		/**
		 * @return the libelleOperateur
		 */
		public String getLibelleOperateur() {
			// A null operateur or an unknown key both lead to an empty string rather than null.
			Listeop op = OPERATEURS.get(this.operateur);
			if (op != null) {
				this.libelleOperateur = op.getLibelle();
			} else {
				this.libelleOperateur = "";
			}
			return this.libelleOperateur;
		}


		
		
		
		/**
		 * @return the libelleIdGenre
		 */
		public String getLibelleIdGenre() {
			// Requires abonnes to be non-null. An id missing from the shared lookup map yields an
			// empty label.
			Genre genre = (Genre) Abonnes.GENRES.get(abonnes.getIdgenre());

			if (genre != null) {
				this.libelleIdGenre = genre.getLibelle();
			} else {
				this.libelleIdGenre = "";
			}

			return this.libelleIdGenre;
		}


		
		
		/**
		 * @return the libelleIdFonction
		 */
		public String getLibelleIdFonction() {
		
			Fonction fonction = (Fonction) Abonnes.FONCTIONS.get(abonnes.getIdfonction());

			if (fonction != null) {
				this.libelleIdFonction = fonction.getLibelle();
			} else {
				this.libelleIdFonction = "";
			}

			return this.libelleIdFonction;
		}


		
		
		
		/**
		 * @return the libelleIdFrais
		 */
		public String getLibelleIdFrais() {
			
			Frais frais = (Frais) Abonnes.FRAIS.get(abonnes.getIdfrais());

			if (frais != null) {
				this.libelleIdFrais = frais.getLibelle();
			} else {
				this.libelleIdFrais = "";
			}

			return this.libelleIdFrais;
		}


		
		
		/**
		 * @return the libelleIdSite
		 */
		public String getLibelleIdSite() {
			Site site = (Site) Abonnes.SITES.get(abonnes.getIdsite());
			if (site != null) {
				this.libelleIdSite = site.getLibelle();
			} else {
				this.libelleIdSite = "";
			}

			return this.libelleIdSite;
		}


		
		
		/**
		 * @return the libelleIdLangue
		 */
		public String getLibelleIdLangue() {
			
			Langue langue = (Langue) Abonnes.LANGUES.get(abonnes.getIdlangue());

			if (langue != null) {
				this.libelleIdLangue = langue.getLibelle();
			} else {
				this.libelleIdLangue = "";
			}

			return this.libelleIdLangue;
		}

		
		
		
		/**
		 * @return the libelleIdniv1
		 */
		public String getLibelleIdniv1() {
			// Each of the nine level getters looks its id up in the shared NIVEAUX map. An unknown
			// id returns "" and does not cache the result in the transient field.
			Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv1());
			if (niv != null) {
				return niv.getLibelle();
			} else {
				return "";
			}
		}
	

		
		
		/**
		 * @return the libelleIdniv2
		 */
		public String getLibelleIdniv2() {
			Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv2());
			if (niv != null) {
				return niv.getLibelle();
			} else {
				return "";
			}
		}
	

		
		
		/**
		 * @return the libelleIdniv3
		 */
		public String getLibelleIdniv3() {
			Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv3());
			if (niv != null) {
				return niv.getLibelle();
			} else {
				return "";
			}
		}
	

		
		
		/**
		 * @return the libelleIdniv4
		 */
		public String getLibelleIdniv4() {
			Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv4());
			if (niv != null) {
				return niv.getLibelle();
			} else {
				return "";
			}
		}
	

		
		
		/**
		 * @return the libelleIdniv5
		 */
		public String getLibelleIdniv5() {
			Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv5());
			if (niv != null) {
				return niv.getLibelle();
			} else {
				return "";
			}
		}
	

		
		
		/**
		 * @return the libelleIdniv6
		 */
		public String getLibelleIdniv6() {
			Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv6());
			if (niv != null) {
				return niv.getLibelle();
			} else {
				return "";
			}
		}
	

		
		
		/**
		 * @return the libelleIdniv7
		 */
		public String getLibelleIdniv7() {
			Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv7());
			if (niv != null) {
				return niv.getLibelle();
			} else {
				return "";
			}
		}
	

		
		
		/**
		 * @return the libelleIdniv8
		 */
		public String getLibelleIdniv8() {
			Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv8());
			if (niv != null) {
				return niv.getLibelle();
			} else {
				return "";
			}
		}
	

		
		
		/**
		 * @return the libelleIdniv9
		 */
		public String getLibelleIdniv9() {
			Hierarchique niv = Abonnes.NIVEAUX.get(abonnes.getIdniv9());
			if (niv != null) {
				return niv.getLibelle();
			} else {
				return "";
			}
		}
	

		
		
		/**
		 * @return the btnTicBrut
		 */
		public String getBtnTicBrut() {
			// Builds a raw HTML fragment whose click handler copies this ticket's compteur into
			// the form's ":selection" field, then toggles the ticketBrut checkbox. The compteur is
			// concatenated directly into the JavaScript string.
			String bouton = "<table>";
			bouton += "\t\t\t<tr>";
			bouton += "\t\t\t\t<td valign=\"middle\" align=\"center\" onclick=\"document.getElementById(document.forms[0].id+':selection').value='"+this.compteur+"'; changeEtatCheckBox(document.forms[0].id,'ticketBrut');\"";
			bouton += "\t\t\t\t\t class=\"ticBrutBouton\"";
			// The embedded h:outputText tag sits inside a plain string, so it reaches the page as
			// literal text rather than as a rendered component.
			bouton += "\t\t\t\t\t\">&nbsp;&nbsp;<h:outputText value=\"TEST\"></h:outputText>";
			bouton += "\t\t\t\t</td></tr></table>";
			return bouton;
		}

		 
		
		
	
}
