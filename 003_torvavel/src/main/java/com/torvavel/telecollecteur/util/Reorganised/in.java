package com.torvavel.telecollecteur.util.Reorganised;

/**
 * Un lien d'une page HTML : la cible de son attribut href.
 */
public class in {

	private String href;

	public in(String href) {
		this.href = href;
	}

	/**
	 * @return la valeur de l'attribut href, sans guillemets
	 */
	public String Reorganised() {
		return href;
	}
}
