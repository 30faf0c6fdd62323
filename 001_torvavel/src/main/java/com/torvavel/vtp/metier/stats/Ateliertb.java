/*
 * JPA entity in the vtp_stats schema that stores the settings of one statistics table: integer
 * codes, five thresholds, four column descriptors and two binary blobs. Its key comes from a
 * database sequence with an allocation size of 1, so every insert draws one value. isTbExterne,
 * isTbInterne and isTbGlobalTic derive a classification from cumul and inext, and isFavoris
 * derives one from typetableau. Each colonne string holds a field and an optional label separated
 * by "||", which the getChampColonne and getLibelleColonne getters split on each call. The
 * Analysesip link is read-only, so the foreign key is written through idanalysesip.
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
 * The persistent class for the ateliertb database table.
 * 
 */
@Entity
@Table(schema="vtp_stats")
public class Ateliertb implements Serializable {

	//atributs
	//simples
	@Id
	@SequenceGenerator(name = "sequenceAtelier", sequenceName="vtp_stats.ateliertb_tableau_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="sequenceAtelier")
	private Integer tableau;
	private String libelle;
	private String idniv;	
	private Integer sourceacq;
	/**
	 * Integer fields with an initializer (rupture, script, selection, calcul, publictb, cumul,
	 * inext) start at 0 on a new instance. The others start at null, so unboxing their getters in
	 * arithmetic or comparisons can throw NullPointerException.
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
	 * A primitive, so it can never be null and defaults to 1, a neutral multiplier. joker3 below
	 * is a boxed Double and can be null.
	 */
	private double coeffmultiplicateur=1;
	
	private String colonne1;
	private String colonne2;
	private String colonne3;
	private String colonne4;
	
	private String alias;

	/**
	 * Because the join column is neither insertable nor updatable, changing this reference never
	 * changes the stored idanalysesip. Persist, merge, refresh and detach still cascade to the
	 * referenced Analysesip. The lazy load needs an open persistence context when first accessed.
	 */
	@ManyToOne(targetEntity=Analysesip.class, fetch=FetchType.LAZY,
			cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
	@JoinColumn(name="idanalysesip", insertable=false, updatable=false)
	private Analysesip analysesip;	
	/**
	 * Maps the same idanalysesip column as the association above and is the field that actually
	 * writes it. The two are not synchronised by this class.
	 */
	private Integer idanalysesip;
	
	//temporary
	@Transient
	private String[] champColonnes=new String[4];
	

	
	//object binaire pour un tableau sans logiciels
	private byte[] recherchebinaire;	

	
	//object pour un tableau en mémoire
	@Transient
	private Periode periodeObject; //linked to periodebinaire
	private Integer idatelier;	
	@Transient
	private RechercheSQL rechercheObject; //linked to recherchebinaire
	
	/**
	 * With both defaults at 0, a freshly built instance counts as internal: isTbInterne is true
	 * and the other two checks are false.
	 */
	private Integer cumul=0;
	private Integer inext=0;
	
	/**
	 * to know if the table is external or internal table
	 * @return true if external table to visualtaxe as global
	 * for external analysesip table and not for global table for the four
	 * departments
	 */
	@Transient
	public boolean isTbExterne() {
		// Truth table: cumul 0 and inext 1 gives external; cumul 0 and inext 0 gives internal;
		// cumul 1 gives global whatever inext is. Any other value, for example cumul 2, makes all
		// three checks false. A null cumul throws on unboxing.
		if(getCumul()==0 && getInext()==1) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * to know if the table is internal table 
	 * @return true if it's internal table of visualtaxe as global or for
	 * one department
	 */
	@Transient
	public boolean isTbInterne() {
		// Same unboxing as isTbExterne. A new instance (cumul=0, inext=0) lands here.
		if(getCumul()==0 && getInext()==0) {
			return true;
		}else {
			return false;
		}
	}
	
	
	
	/**
	 * to know if it's global table for the four
	 * department
	 * @return true if it's global table of visualtaxe as global for the four
	 * department
	 */
	@Transient
	public boolean isTbGlobalTic() {
		// inext is not consulted, so cumul 1 with inext 1 is global, not external.
		if(getCumul()==1) {
			return true;
		}else {
			return false;
		}
	}
	
	
	public Integer getTableau() {
		return this.tableau;
	}

	public void setTableau(Integer tableau) {
		this.tableau = tableau;
	}

	public String getLibelle() {
		return this.libelle;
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
		return this.sourceacq;
	}

	public void setSourceacq(Integer sourceacq) {
		this.sourceacq = sourceacq;
	}

	public Integer getRupture() {
		return this.rupture;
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
		return this.periode;
	}

	public void setPeriode(Integer periode) {
		this.periode = periode;
	}

	public Integer getScript() {
		return this.script;
	}

	public void setScript(Integer script) {
		this.script = script;
	}

	public Integer getTypeappel() {
		return this.typeappel;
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
		return this.calcul;
	}

	public void setCalcul(Integer calcul) {
		this.calcul = calcul;
	}

	public Integer getTypetableau() {
		return this.typetableau;
	}

	public void setTypetableau(Integer typetableau) {
		this.typetableau = typetableau;
	}

	public Integer getSeuil1() {
		return this.seuil1;
	}

	public void setSeuil1(Integer seuil1) {
		this.seuil1 = seuil1;
	}

	public Integer getSeuil2() {
		return this.seuil2;
	}

	public void setSeuil2(Integer seuil2) {
		this.seuil2 = seuil2;
	}

	public Integer getSeuil3() {
		return this.seuil3;
	}

	public void setSeuil3(Integer seuil3) {
		this.seuil3 = seuil3;
	}

	public Integer getSeuil4() {
		return this.seuil4;
	}

	public void setSeuil4(Integer seuil4) {
		this.seuil4 = seuil4;
	}

	public Integer getSeuil5() {
		return this.seuil5;
	}

	public void setSeuil5(Integer seuil5) {
		this.seuil5 = seuil5;
	}

	public Integer getTypeexport() {
		return this.typeexport;
	}

	public void setTypeexport(Integer typeexport) {
		this.typeexport = typeexport;
	}

	public Integer getJoker1() {
		return this.joker1;
	}

	public void setJoker1(Integer joker1) {
		this.joker1 = joker1;
	}

	public Integer getJour() {
		return this.jour;
	}

	public void setJour(Integer jour) {
		this.jour = jour;
	}

	public Integer getJourm() {
		return this.jourm;
	}

	public void setJourm(Integer jourm) {
		this.jourm = jourm;
	}

	public Integer getMois() {
		return this.mois;
	}

	public void setMois(Integer mois) {
		this.mois = mois;
	}

	public Integer getEtat() {
		return this.etat;
	}

	public void setEtat(Integer etat) {
		this.etat = etat;
	}

	public Integer getSautpage() {
		return this.sautpage;
	}

	public void setSautpage(Integer sautpage) {
		this.sautpage = sautpage;
	}

	public Integer getModele() {
		return this.modele;
	}

	public void setModele(Integer modele) {
		this.modele = modele;
	}
	
	
	/**
	 * si période standard alors le byte[] est vide 
	 * @return
	 */
	public byte[] getPeriodebinaire() {
		// Returns the stored array itself, so changes a caller makes to its bytes also change this
		// entity's value.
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


	/**
	 * 1 mensuelle
	 * 2 par les disques multi directions
	 * 3 journalière
	 * @return
	 */
	public Integer getFrequence() {
		return frequence;
	}
	/**
	 * 1 mensuelle
	 * 2 par les disques multi directions
	 * 3 journalière
	 * @param frequence
	 */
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

	/**
	 * true is it's favoris table like 20x
	 * @return
	 */
	public boolean isFavoris() { 	
		// The null check comes first because comparing a null Integer with an int literal would
		// throw on unboxing. The accepted codes are exactly 200 to 205: 203 gives true, while 206
		// or null gives false.
		return typetableau!=null && (typetableau==200 || typetableau==201 || typetableau==202 || 
				typetableau==203 || typetableau==204 || typetableau==205);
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
	
	
	
	public String getChampColonne1() {
		if (colonne1 != null) {
			// The regex escapes both pipes because an unescaped | means alternation. A limit of -1
			// keeps empty pieces, and the first piece is returned. "montant||Montant" gives
			// "montant", "montant" with no separator gives "montant", and "||Montant" gives an
			// empty field.
			String temp[] = colonne1.split("\\|\\|", -1);
			return temp[0];
		}
		return null;
	}
	
	public String getChampColonne2() {
		if (colonne2 != null) {
			// Same split as getChampColonne1, applied to colonne2.
			String temp[] = colonne2.split("\\|\\|", -1);
			return temp[0];
		}
		return null;
	}
	
	public String getChampColonne3() {
		if (colonne3 != null) {
			// Same split as getChampColonne1, applied to colonne3.
			String temp[] = colonne3.split("\\|\\|", -1);
			return temp[0];
		}
		return null;
	}
	
	public String getChampColonne4() {
		if (colonne4 != null) {
			// Same split as getChampColonne1, applied to colonne4.
			String temp[] = colonne4.split("\\|\\|", -1);
			return temp[0];
		}
		return null;
	}
	
	public String getLibelleColonne1() {
		if (colonne1 != null) {
			// This split has no limit, so trailing empty pieces are dropped. "montant||" yields
			// one piece and returns null, "montant||Montant" returns "Montant", and "a||b||c"
			// returns "b", ignoring anything after the second piece.
			String temp[] = colonne1.split("\\|\\|");
			if(temp.length>1) {
				return temp[1];				
			}
		}
		return null;
	}
	
	public String getLibelleColonne2() {
		if (colonne2 != null) {
			// Same label rule as getLibelleColonne1, applied to colonne2.
			String temp[] = colonne2.split("\\|\\|");
			if(temp.length>1) {
				return temp[1];				
			}
		}
		return null;
	}
	
	public String getLibelleColonne3() {
		if (colonne3 != null) {
			// Same label rule as getLibelleColonne1, applied to colonne3.
			String temp[] = colonne3.split("\\|\\|");
			if(temp.length>1) {
				return temp[1];				
			}
		}
		return null;
	}
	
	public String getLibelleColonne4() {
		if (colonne4 != null) {
			// Same label rule as getLibelleColonne1, applied to colonne4.
			String temp[] = colonne4.split("\\|\\|");
			if(temp.length>1) {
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
		// Each slot is recomputed from the current colonne strings. A null colonne leaves null in
		// its slot, so the array always has length 4, possibly with gaps.
		champColonnes[0]=getChampColonne1();
		champColonnes[1]=getChampColonne2();
		champColonnes[2]=getChampColonne3();
		champColonnes[3]=getChampColonne4();
		return champColonnes;
	}
	
	
	/**
	 * only for table 43 - coefficient multiplicateur par heure 
	 * @return
	 */
	public Double getJoker3() {
		// Boxed: 0.0 on a new instance but null if a caller sets null, so unboxing the result
		// needs care.
		return joker3;
	}

	/**
	 * only for table 43 - coefficient multiplicateur par heure 
	 * @param joker3
	 */
	public void setJoker3(Double joker3) {
		this.joker3 = joker3;
	}

	//table intervallisation
	public static final int TYPE_EXPORT_PDF=0;
	/**
	 * These int codes match the Integer stored in typeexport. TYPE_EXPORT_PDF is 0, the same value
	 * as the default of an unboxed int.
	 */
	public static final int TYPE_EXPORT_XLS=1;
	public static final int TYPE_EXPORT_DOC=2;
	public static final int TYPE_EXPORT_PPT=3;
	public static final int TYPE_EXPORT_EXCEL=4; //specific for intervallisation
	public static final int TYPE_EXPORT_HTML=5;
	public static final int TYPE_EXPORT_JSON=6;
	public static final int TYPE_EXPORT_ODT=7;
	public static final int TYPE_EXPORT_ODS=8;
	public static final int TYPE_EXPORT_ODP=9;
	public static final int TYPE_EXPORT_CSV=10;

	
	//rupture
	public static final int RUPTURE_SUR_POSTE=10;
	
	//serial version
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 on new instances, like the other flag-style fields.
	 */
	public Integer getPublictb() {
		return this.publictb;
	}

	public void setPublictb(Integer publictb) {
		this.publictb = publictb;
	}

	public Analysesip getAnalysesip() {
		return analysesip;
	}

	/**
	 * Only replaces the in-memory reference. The stored key follows idanalysesip, so set that too
	 * when the link must change.
	 */
	public void setAnalysesip(Analysesip analysesip) {
		this.analysesip = analysesip;
	}

	public Integer getIdanalysesip() {
		return idanalysesip;
	}

	/**
	 * Writes the join column on flush. An already loaded analysesip reference is not updated by
	 * this setter.
	 */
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

	/**
	 * Feeds getChampColonne3 and getLibelleColonne3 and slot 2 of getChampColonnes.
	 */
	public void setColonne3(String colonne3) {
		this.colonne3 = colonne3;
	}

	public String getColonne4() {
		return colonne4;
	}

	/**
	 * Feeds getChampColonne4 and getLibelleColonne4 and slot 3 of getChampColonnes.
	 */
	public void setColonne4(String colonne4) {
		this.colonne4 = colonne4;
	}
}
