/*
 * Maps one row of the vtp_stats schema that configures a tableau: its label, scheduling fields,
 * five thresholds, export type, up to four column definitions and stored period and search data as
 * byte arrays. Most members are plain accessors. The logic that derives values is in the
 * cumul/inext classification checks, the favoris range on typetableau, and the parsing of each
 * colonneN string into a field part and a label part. The Periode and RechercheSQL objects are
 * unsaved fields kept beside their byte-array columns, and nothing in the class converts between
 * the two forms. The Analysesip link is read through a lazy relation but stored through the plain
 * idanalysesip column.
 */
package com.torvavel.vtp.metier.stats;

import com.torvavel.vtp.metier.Analysesip;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;

import java.io.Serializable;

import javax.persistence.CascadeType;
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

/**
 * The table name is not given, so it defaults to the entity name inside the vtp_stats schema.
 */
@Entity
@Table(schema="vtp_stats")
public class Ateliertb implements Serializable{
	/**
	 * With allocationSize 1, each insert takes exactly one value from the database sequence. The
	 * key stays null until the entity is persisted. The initialValue of 0 only matters if the
	 * provider creates the sequence itself.
	 */
	@Id
	@SequenceGenerator(name = "sequenceAtelier", sequenceName = "vtp_stats.ateliertb_tableau_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAtelier")
	private Integer tableau;
	private String libelle;
	private String idniv;
	private Integer sourceacq;
	/**
	 * Fields given an initial 0 here start at 0 rather than null only on newly built instances;
	 * loading a row overwrites them with the stored values.
	 */
	private Integer rupture=0;
	private Integer repartition;
	private Integer periode;
	private Integer script=0;
	private Integer typeappel;
	private Integer selection=0;
	private Integer calcul=0;
	private Integer frequence;
	private Integer typetableau;
	private Integer idemailprofil;
	private Integer seuil1;
	private Integer seuil2;
	private Integer seuil3;
	private Integer seuil4;
	private Integer seuil5;
	private Integer typeexport;
	private Integer publictb=0;
	private Integer joker1;
	private Integer jour;
	private Integer jourm;
	private Integer mois;
	private Integer etat;
	private Integer sautpage;
	private Integer modele;
	private Integer joker2;
	private Double joker3=0.0;
	private byte[] periodebinaire;
	private Integer idmotpasse;
	/**
	 * A primitive, so it is never null in Java. New instances start with a factor of 1, unlike the
	 * nullable Integer fields around it.
	 */
	private double coeffmultiplicateur = 1;
	private String colonne1;
	private String colonne2;
	private String colonne3;
	private String colonne4;
	private String alias;
	/**
	 * The relation is read-only, because insertable and updatable are false: the foreign key is
	 * written only through idanalysesip. Setting analysesip alone does not change the stored key.
	 * Persist, merge and refresh still pass on to the linked Analysesip; remove does not.
	 */
	@ManyToOne(targetEntity = Analysesip.class, fetch = FetchType.LAZY,cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
	@JoinColumn(name = "idanalysesip", insertable = false, updatable = false)
	private Analysesip analysesip;
	/**
	 * The setters for this key and for analysesip are independent: changing one never updates the
	 * other on the in-memory object.
	 */
	private Integer idanalysesip;

	/**
	 * Not stored. It has one slot per colonneN, and getChampColonnes fills it again on every call.
	 */
	@Transient
	private String[] champColonnes=new String[4];
	
	private byte[] recherchebinaire;
	
	/**
	 * Unsaved companion of periodebinaire; it must be set and read by callers, as this class never
	 * builds it from the bytes.
	 */
	@Transient
	private Periode periodeObject;
	
	private Integer idatelier;
	
	@Transient
	private RechercheSQL rechercheObject;
	
	/**
	 * With both defaults at 0, a freshly built instance reports isTbInterne true and the other two
	 * checks false.
	 */
	private Integer cumul=0;
	private Integer inext=0;
	private Integer cachercolonnessonnerie=0;
	private Integer cachercolonnesretour=0;
	private String customlabel;
	
	@Transient
	public boolean isTbExterne(){
		return getCumul()==0 && getInext()==1;
	}
	@Transient
	public boolean isTbInterne(){
		return getCumul()==0 && getInext()==0;
	}
	@Transient
	public boolean isTbGlobalTic(){
		return getCumul()==1;
	}

	public Integer getTableau() {
		return tableau;
	}

	public void setTableau(Integer tableau) {
		this.tableau = tableau;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getIdniv() {
		return idniv;
	}

	public void setIdniv(String idniv) {
		this.idniv = idniv;
	}

	public Integer getSourceacq() {
		return sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public Integer getRupture() {
		return rupture;
	}

	public void setRupture(Integer rupture) {
		this.rupture = rupture;
	}

	public Integer getRepartition() {
		return repartition;
	}

	public void setRepartition(Integer repartition) {
		this.repartition = repartition;
	}

	public Integer getPeriode() {
		return periode;
	}

	public void setPeriode(Integer periode) {
		this.periode = periode;
	}

	public Integer getScript() {
		return script;
	}

	public void setScript(Integer script) {
		this.script = script;
	}

	public Integer getTypeappel() {
		return typeappel;
	}

	public void setTypeappel(Integer typeappel) {
		this.typeappel = typeappel;
	}

	public Integer getSelection() {
		return selection;
	}

	public void setSelection(Integer selection) {
		this.selection = selection;
	}
	public Integer getCalcul() {
		return calcul;
	}
	public void setCalcul(Integer calcul) {
		this.calcul = calcul;
	}

	public Integer getTypetableau() {
		return typetableau;
	}

	public void setTypetableau(Integer typetableau) {
		this.typetableau = typetableau;
	}


	public Integer getSeuil1() {
		return seuil1;
	}

	public void setSeuil1(Integer seuil1) {
		this.seuil1 = seuil1;
	}

	public Integer getSeuil2() {
		return seuil2;
	}

	public void setSeuil2(Integer seuil2) {
		this.seuil2 = seuil2;
	}

	public Integer getSeuil3() {
		return seuil3;
	}

	public void setSeuil3(Integer seuil3) {
		this.seuil3 = seuil3;
	}

	public Integer getSeuil4() {
		return seuil4;
	}

	public void setSeuil4(Integer seuil4) {
		this.seuil4 = seuil4;
	}

	public Integer getSeuil5() {
		return seuil5;
	}

	public void setSeuil5(Integer seuil5) {
		this.seuil5 = seuil5;
	}

	public Integer getTypeexport() {
		return typeexport;
	}

	public void setTypeexport(Integer typeexport) {
		this.typeexport = typeexport;
	}
	/**
	 * Codes for typeexport, running without gaps from 0 to 10. XLS (1) and EXCEL (4) are separate
	 * codes.
	 */
	public static final int TYPE_EXPORT_PDF = 0;
	public static final int TYPE_EXPORT_XLS = 1;
	public static final int TYPE_EXPORT_DOC = 2;
	public static final int TYPE_EXPORT_PPT = 3;
	public static final int TYPE_EXPORT_EXCEL = 4;
	public static final int TYPE_EXPORT_HTML = 5;
	public static final int TYPE_EXPORT_JSON=6;
	public static final int TYPE_EXPORT_ODT = 7;
	public static final int TYPE_EXPORT_ODS = 8;
	public static final int TYPE_EXPORT_ODP = 9;
	public static final int TYPE_EXPORT_CSV = 10;

	public Integer getJoker1() {
		return joker1;
	}

	public void setJoker1(Integer joker1) {
		this.joker1 = joker1;
	}

	public Integer getJour() {
		return jour;
	}

	public void setJour(Integer jour) {
		this.jour = jour;
	}

	public Integer getJourm() {
		return jourm;
	}

	public void setJourm(Integer jourm) {
		this.jourm = jourm;
	}

	public Integer getMois() {
		return mois;
	}

	public void setMois(Integer mois) {
		this.mois = mois;
	}

	public Integer getEtat() {
		return etat;
	}

	public void setEtat(Integer etat) {
		this.etat = etat;
	}

	public Integer getSautpage() {
		return sautpage;
	}

	public void setSautpage(Integer sautpage) {
		this.sautpage = sautpage;
	}

	public Integer getModele() {
		return modele;
	}

	public void setModele(Integer modele) {
		this.modele = modele;
	}


	public byte[] getPeriodebinaire() {
		return periodebinaire;
	}

	public void setPeriodebinaire(byte[] periodebinaire) {
		this.periodebinaire = periodebinaire;
	}

	public Integer getIdmotpasse() {
		return idmotpasse;
	}


	public void setIdmotpasse(Integer idmotpasse) {
		this.idmotpasse = idmotpasse;
	}
	
	public double getCoeffmultiplicateur() {
		return coeffmultiplicateur;
	}
	public void setCoeffmultiplicateur(double coeffmultiplicateur) {
		this.coeffmultiplicateur = coeffmultiplicateur;
	}
	public byte[] getRecherchebinaire() {
		return recherchebinaire;
	}
	public void setRecherchebinaire(byte[] recherchebinaire) {
		this.recherchebinaire = recherchebinaire;
	}
	public Integer getCumul() {
		return cumul;
	}
	public void setCumul(Integer cumul) {
		this.cumul = cumul;
	}
	public Integer getInext() {
		return inext;
	}
	public void setInext(Integer inext) {
		this.inext = inext;
	}
	public Integer getFrequence() {
		return frequence;
	}
	public void setFrequence(Integer frequence) {
		this.frequence = frequence;
	}
	public Integer getIdemailprofil() {
		return idemailprofil;
	}
	public void setIdemailprofil(Integer idemailprofil) {
		this.idemailprofil = idemailprofil;
	}
	public Periode getPeriodeObject() {
		return periodeObject;
	}
	public void setPeriodeObject(Periode periodeObject) {
		this.periodeObject = periodeObject;
	}
	public RechercheSQL getRechercheObject() {
		return rechercheObject;
	}
	public void setRechercheObject(RechercheSQL rechercheObject) {
		this.rechercheObject = rechercheObject;
	}
	public boolean isFavoris() {
		// True only for typetableau 200 to 205; a null typetableau is not favoris.
		return typetableau!=null && (typetableau==200 ||  typetableau==201 || typetableau==202 || typetableau==203 ||  typetableau==204 ||  typetableau==205);
	}
	public Integer getIdatelier() {
		return idatelier;
	}
	public void setIdatelier(Integer idatelier) {
		this.idatelier = idatelier;
	}
	public String getColonne1() {
		return colonne1;
	}
	public void setColonne1(String colonne1) {
		this.colonne1 = colonne1;
	}
	public String getColonne2() {
		return colonne2;
	}
	public void setColonne2(String colonne2) {
		this.colonne2 = colonne2;
	}
	// colonneN holds "champ||libelle"
	public String getChampColonne1(){
		if(colonne1!=null){
			String[] temp=colonne1.split("\\|\\|", -1);
			return temp[0];
		}
		return null;
	}
	public String getChampColonne2(){
		if(colonne2!=null){
			String[] temp=colonne2.split("\\|\\|", -1);
			return temp[0];
		}
		return null;
	}
	public String getChampColonne3(){
		if(colonne3!=null){
			String[] temp=colonne3.split("\\|\\|", -1);
			return temp[0];
		}
		return null;
	}
	public String getChampColonne4(){
		if(colonne4!=null){
			String[] temp=colonne4.split("\\|\\|", -1);
			return temp[0];
		}
		return null;
	}
	
	/**
	 * Split without a limit drops trailing empty strings. "abc||Label" gives "Label", but "abc",
	 * "abc||" and "" all give null. "a||b||c" gives "b", and the part after the second separator
	 * is ignored.
	 */
	public String getLibelleColonne1(){
		if(colonne1!=null){
			String[] temp=colonne1.split("\\|\\|");
			if(temp.length>1){
				return temp[1];
			}
		}
		return null;
	}
	public String getLibelleColonne2(){
		if(colonne2!=null){
			String[] temp=colonne2.split("\\|\\|");
			if(temp.length>1){
				return temp[1];
			}
		}
		return null;
	}
	public String getLibelleColonne3(){
		if(colonne3!=null){
			String[] temp=colonne3.split("\\|\\|");
			if(temp.length>1){
				return temp[1];
			}
		}
		return null;
	}
	public String getLibelleColonne4(){
		if(colonne4!=null){
			String[] temp=colonne4.split("\\|\\|");
			if(temp.length>1){
				return temp[1];
			}
		}
		return null;
	}
	public Integer getJoker2() {
		return joker2;
	}
	public void setJoker2(Integer joker2) {
		this.joker2 = joker2;
	}
	@Transient
	public String[] getChampColonnes() {
		champColonnes[0]=getChampColonne1();
		champColonnes[1]=getChampColonne2();
		champColonnes[2]=getChampColonne3();
		champColonnes[3]=getChampColonne4();
		return champColonnes;
	}
	public Double getJoker3() {
		return joker3;
	}
	public void setJoker3(Double joker3) {
		this.joker3 = joker3;
	}
	public Integer getPublictb() {
		return publictb;
	}
	public void setPublictb(Integer publictb) {
		this.publictb = publictb;
	}
	public Analysesip getAnalysesip() {
		return analysesip;
	}
	public void setAnalysesip(Analysesip analysesip) {
		this.analysesip = analysesip;
	}
	public Integer getIdanalysesip() {
		return idanalysesip;
	}
	public void setIdanalysesip(Integer idanalysesip) {
		this.idanalysesip = idanalysesip;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getColonne3() {
		return colonne3;
	}
	public void setColonne3(String colonne3) {
		this.colonne3 = colonne3;
	}
	public String getColonne4() {
		return colonne4;
	}
	public void setColonne4(String colonne4) {
		this.colonne4 = colonne4;
	}
	public Integer getCachercolonnessonnerie() {
		return cachercolonnessonnerie;
	}
	public void setCachercolonnessonnerie(Integer cachercolonnessonnerie) {
		this.cachercolonnessonnerie = cachercolonnessonnerie;
	}
	public Integer getCachercolonnesretour() {
		return cachercolonnesretour;
	}
	public void setCachercolonnesretour(Integer cachercolonnesretour) {
		this.cachercolonnesretour = cachercolonnesretour;
	}
	public String getCustomlabel() {
		return customlabel;
	}
	public void setCustomlabel(String customlabel) {
		this.customlabel = customlabel;
	}
	/**
	 * Fixed code value 10; no method in this class reads it.
	 */
	public static final int RUPTURE_SUR_POSTE = 10;

	private static final long serialVersionUID = 1L;
}
