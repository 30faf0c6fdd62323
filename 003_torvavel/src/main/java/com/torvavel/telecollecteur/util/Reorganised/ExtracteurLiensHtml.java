package com.torvavel.telecollecteur.util.Reorganised;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extraction des liens (balises a avec un attribut href) d'une page HTML, par exemple la page
 * d'index d'un répertoire de tickets publié par un serveur web.
 */
public class ExtracteurLiensHtml {

	/**
	 * Matches only opening a tags with whitespace after "a", so "<a>" and "<abbr …>" are skipped.
	 * A '>' inside a quoted attribute ends the tag early.
	 */
	private static final Pattern BALISE_A = Pattern.compile("<a\\s([^>]*)>", Pattern.CASE_INSENSITIVE);

	/**
	 * Double-quoted, single-quoted or bare value; exactly one of the three groups is set.
	 */
	private static final Pattern ATTRIBUT_HREF = Pattern.compile(
			"\\bhref\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^'\"\\s>]+))", Pattern.CASE_INSENSITIVE);

	/**
	 * @param html
	 *            le contenu de la page
	 * @return les liens de la page, dans leur ordre d'apparition
	 */
	public List<LienHtml> extraireLiens(String html) {
		List<LienHtml> liens = new ArrayList<LienHtml>();
		if (html == null) {
			return liens;
		}
		Matcher balise = BALISE_A.matcher(html);
		while (balise.find()) {
			Matcher href = ATTRIBUT_HREF.matcher(balise.group(1));
			// Only the first href of a tag is taken, and tags without href add nothing. E.g. <A
			// HREF='t1.txt'> gives "t1.txt"; entities stay undecoded.
			if (href.find()) {
				String valeur = href.group(1);
				if (valeur == null) {
					valeur = href.group(2);
				}
				if (valeur == null) {
					valeur = href.group(3);
				}
				liens.add(new LienHtml(valeur));
			}
		}
		return liens;
	}
}
