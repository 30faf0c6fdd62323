package com.torvavel.vtp.metier.Fission;

public class PaddingUtils {
	/**
	 * GAUCHE puts the value first and the fill after it; DROITE puts the fill first.
	 */
	public enum Alignment {GAUCHE, DROITE};

	/**
	 * Truncates first, so the result is never longer than taille; a null valeur is returned as
	 * null. Example: "7" with taille 3, DROITE and '0' gives "007".
	 */
	public static String padString(String valeur, int taille, Alignment alignement, char caractereDeRemplacement) {
		valeur = truncate(valeur,taille);
		if(valeur != null && valeur.length() < taille) {
			int valeurLg = valeur.length();
			int diff = taille-valeurLg;
			StringBuilder sb = new StringBuilder();
			if(alignement == Alignment.GAUCHE) {
				sb.append(valeur);
			}
			// Only GAUCHE or DROITE place the value; any other alignment yields only the fill
			// characters.
			for(int i = 0; i<diff;i++) {
				sb.append(caractereDeRemplacement);
			}
			if(alignement == Alignment.DROITE) {
				sb.append(valeur);
			}
			return sb.toString();
		}
		return valeur;
	}
	
	/**
	 * taille must not be negative: any non-null value would then reach substring and throw.
	 */
	public static String truncate(String valeur, int taille) {
		if(valeur != null  && valeur.length() > taille) {
			return valeur.substring(0, taille);
		}
		return valeur;
	}
	
	/**
	 * Cette méthode formate une adresse quelconque sous la forme xxx.yyy.zzz.aaa
	 * @return
	 * 		Une adresse qui respecte le format
	 */
	public static String formatAddress(String adresse) {
		if(adresse == null) {
			return null;
		}
		
		// A dotted address gets each part padded to three digits, for example "1.22.3" gives
		// "001.022.003"; parts longer than three are cut to their first three characters.
		if(adresse.indexOf(".") != -1) {
			String[] ss = adresse.split("\\.");
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (String s : ss) {
				// An address containing both '.' and ':' also goes through this branch, since '.'
				// is tested first.
				s = PaddingUtils.padString(s, 3, PaddingUtils.Alignment.DROITE,
						'0');
				if(first) {
					first = false;
					sb.append(s);
				}
				else {
					sb.append(".").append(s);
				}
			}
			return sb.toString();
		}
		else if(adresse.indexOf(":") != -1) {
			// A ':' address without '.' is returned unchanged; a string with neither gives null.
			return adresse;
		}
		return null;
	}
	
	/**
	 * Cette méthode extrait une adresse IPV4 sans les zéros qui précèdent.
	 * @param adresse
	 * 		L'adresse IPV4 sous la forme 001.x.0001.y
	 * @return
	 * 		une version simplifiée du type : 1.x.1.y
	 * 		null en cas d'erreur (generalement null passé en entrée)
	 */
	public static String parseAddress(String adresse) {
		if(adresse == null) {
			return null;
		}

		if(adresse.indexOf(".") != -1) {
			// Empty trailing parts are dropped by split, so "1.2." gives "1.2"; an empty inner
			// part makes parseInt fail and the whole result null.
			String[] ss = adresse.split("\\.");
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (String s : ss) {
				try {
					//On utilise un entier pour supprimer les zéros en préfixe
					int nb = Integer.parseInt(s);
					if(first) {
						first = false;
						// Leading zeros vanish through the int, so "010.000.001" gives "10.0.1".
						sb.append(nb);
					}
					else {
						sb.append(".").append(nb);
					}
				}
				catch(Exception e) {
					e.printStackTrace();
					// One bad part abandons the whole address instead of being skipped.
					return null;
				}
			}
			return sb.toString();
		}
		else if(adresse.indexOf(":") != -1) {
			// A ':' address is returned with its zeros untouched.
			return adresse;
		}
		return null;
	}
	
	public static void main(String[] args) {
		System.out.println(PaddingUtils.parseAddress("001.002.003"));
	}
}
