package com.torvavel.vtp.metier.room;

import java.io.Serializable;

/**
 * Room search criteria. Each criterion left null is not applied; the others are turned into an
 * HQL condition on the properties of Chambre, to be appended by the caller after its own
 * conditions (ChambreDao).
 */
public class RechercheChambre implements Serializable {

	/** room number, matched from its start, case ignored */
	private String chambre;
	/** extension, matched from its start */
	private String poste;
	/** id of the category (Parcoutfixe) */
	private Integer categorie;
	/**
	 * lit to minibar are matched by equality on their int value: null leaves the criterion out,
	 * and 0 is a real value that is applied.
	 */
	private Integer lit;
	private Integer tv;
	private Integer bain;
	private Integer clim;
	private Integer minibar;

	private static final long serialVersionUID = 1L;

	public RechercheChambre() {
		super();
	}

	/**
	 * @return the conditions joined by "and", on the unqualified properties of Chambre; an empty
	 *         string when no criterion is set
	 */
	public String construitConditionsHQL() {
		return construitConditionsHQLAvecAlias(null);
	}

	/**
	 * @param alias alias of Chambre in the caller's query (e.g. "c"), or null for none
	 * @return the conditions joined by "and"; an empty string when no criterion is set
	 */
	public String construitConditionsHQLAvecAlias(String alias) {
		// A blank alias counts as none; otherwise the trimmed alias takes a dot, e.g. " c " gives
		// "c.chambre".
		String prefixe = (alias == null || alias.trim().length() == 0) ? "" : alias.trim() + ".";
		StringBuilder conditions = new StringBuilder();
		// A blank text criterion is skipped like null. The value is trimmed and matched as a
		// prefix, e.g. " 12 " matches rooms 12, 120 and 12B.
		if (chambre != null && chambre.trim().length() > 0) {
			// Both sides are lowercased, so the match ignores case.
			ajouterCondition(conditions, "lower(" + prefixe + "chambre) like '" + echapper(chambre.trim().toLowerCase()) + "%'");
		}
		if (poste != null && poste.trim().length() > 0) {
			ajouterCondition(conditions, prefixe + "poste like '" + echapper(poste.trim()) + "%'");
		}
		if (categorie != null) {
			// The numbers go in through intValue(), so only digits and a sign reach the query
			// text.
			ajouterCondition(conditions, prefixe + "categorie = " + categorie.intValue());
		}
		if (lit != null) {
			ajouterCondition(conditions, prefixe + "lit = " + lit.intValue());
		}
		if (tv != null) {
			ajouterCondition(conditions, prefixe + "tv = " + tv.intValue());
		}
		if (bain != null) {
			ajouterCondition(conditions, prefixe + "bain = " + bain.intValue());
		}
		if (clim != null) {
			ajouterCondition(conditions, prefixe + "clim = " + clim.intValue());
		}
		if (minibar != null) {
			ajouterCondition(conditions, prefixe + "minibar = " + minibar.intValue());
		}
		// There is no leading "and": the caller adds its own before appending this, and appends
		// nothing when the result is empty.
		return conditions.toString();
	}

	private static void ajouterCondition(StringBuilder conditions, String condition) {
		// The first condition goes in bare; each later one is preceded by " and ".
		if (conditions.length() > 0) {
			conditions.append(" and ");
		}
		conditions.append(condition);
	}

	/**
	 * The callers append the condition to their query text, so a typed value is quoted here: a
	 * quote is doubled, and the LIKE wildcards and the escape character are escaped.
	 */
	private static String echapper(String valeur) {
		// Backslashes are doubled first, so the ones added for % and _ are not doubled again; e.g.
		// 50%_a'b gives 50\%\_a''b.
		return valeur.replace("\\", "\\\\").replace("'", "''").replace("%", "\\%").replace("_", "\\_");
	}

	public String getChambre() {
		return chambre;
	}

	public void setChambre(String chambre) {
		this.chambre = chambre;
	}

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

	public Integer getCategorie() {
		return categorie;
	}

	public void setCategorie(Integer categorie) {
		this.categorie = categorie;
	}

	public Integer getLit() {
		return lit;
	}

	public void setLit(Integer lit) {
		this.lit = lit;
	}

	public Integer getTv() {
		return tv;
	}

	public void setTv(Integer tv) {
		this.tv = tv;
	}

	public Integer getBain() {
		return bain;
	}

	public void setBain(Integer bain) {
		this.bain = bain;
	}

	public Integer getClim() {
		return clim;
	}

	public void setClim(Integer clim) {
		this.clim = clim;
	}

	public Integer getMinibar() {
		return minibar;
	}

	public void setMinibar(Integer minibar) {
		this.minibar = minibar;
	}
}
