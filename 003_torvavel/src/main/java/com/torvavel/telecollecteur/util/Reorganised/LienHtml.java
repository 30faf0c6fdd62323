package com.torvavel.telecollecteur.util.Reorganised;

/**
 * Un lien d'une page HTML : la cible de son attribut href.
 */
public class LienHtml {

	/**
	 * Kept as written in the page, possibly relative and possibly empty.
	 */
	private String href;

	public LienHtml(String href) {
		this.href = href;
	}

	/**
	 * @return la valeur de l'attribut href, sans guillemets
	 */
	public String getHref() {
		return href;
	}
}
