package com.torvavel.vtp.metier.util;

/**
 * Classe permettant d'effectuer des manipulations/transformations
 * sur les valeurs attributs par exemple.
 * 
 */
public class CadrageUtils {

	/**
	 * Enumerations des alignements possibles pour le cadrage.
	 * 
	 */
	public static enum ALIGNEMENTS { GAUCHE, DROITE };
	
	/**
	 * Permet de cadrer une chaine donnee.
	 * @param alignement alignement de la chaine dans la valeur retournee.
	 * @param caractereDeRemplacement caractere avec lequel sera complete la chaine si besoin.
	 */
	public static String cadrage(String valeur, int taille, ALIGNEMENTS alignement, char caractereDeRemplacement) {
		// Truncates first, then pads, so the result is always exactly taille characters unless
		// valeur is null. For "7", 3, DROITE, '0' the result is "007".
		valeur = decouper(valeur, taille);

		// A null valeur is returned as null, without padding.
		if (valeur != null) {
			if (valeur.length() < taille) {
				int valeurLg = valeur.length();
				int diff = taille - valeurLg;

				StringBuilder sb = new StringBuilder();
				if (alignement == ALIGNEMENTS.GAUCHE) {
					sb.append(valeur);
				}

				for (int i = 0; i < diff; i++) {
					sb.append(caractereDeRemplacement);
				}

				if (alignement == ALIGNEMENTS.DROITE) {
					sb.append(valeur);
				}

				return sb.toString();
			}
		}
		return valeur;
	}

	/**
	 * Si une chaine depasse la taille max donnee, elle est 
	 * rognee, sinon sa valeur courante est retournee.
	 */
	public static String decouper(String valeur, int taille) {
		if (valeur != null && valeur.length() > taille) {
			return valeur.substring(0, taille);
		}
		return valeur;
	}

	/**
	 * Fonction d'init de la base le cadrage de chaque portion de l'adresse Ip est
	 * de  3 (une adresse ip contient au plus 3 chiffre par parties comme ci-dessous : 255.255.255.255).
	 * 
	 * exemple 
	 * 
	 * 0.0.0.1 est positionne dans la base comme ceci 000.000.000.001
	 */
	public static String formaterIpPourBase(String adresse) {
		
		if (adresse == null) {
			return null;
		}
		
		if (adresse.indexOf(".") != -1) {
	
			String[] ss = adresse.split("\\.");
			StringBuilder sb = new StringBuilder();
			
			boolean first = true;
			
			for (String s : ss) {
				s = cadrage(s, 3, ALIGNEMENTS.DROITE, '0');
				
				if (first) {
					first = false;
					sb.append(s);
				} else {
					sb.append(".").append(s);
				}
			}
			return sb.toString();
			
		} else if (adresse.indexOf(":") != -1) {
			
			return adresse;
		
		} else {
			
			return null;
		}
	}
	
	/**
	 * Fonction inverse de formaterIpPourBase : les zeros de cadrage de chaque
	 * portion de l'adresse Ip sont retires pour l'affichage.
	 * 
	 * exemple 
	 * 
	 * 000.000.000.001 est affiche comme ceci 0.0.0.1
	 */
	public static String formaterIpPourAffichage(String adresse) {
		
		if (adresse == null) {
			return null;
		}
		
		if (adresse.indexOf(".") != -1) {
	
			String[] ss = adresse.split("\\.");
			StringBuilder sb = new StringBuilder();
			
			boolean first = true;
			
			for (String s : ss) {
				
				try {
					// Parsing drops the leading zeros: "001" gives 1. Any part that is not a
					// number makes the whole result null.
					int nb = Integer.parseInt(s);
					
					if (first) {
						first = false;
						sb.append(nb);
					} else {
						sb.append(".").append(nb);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return sb.toString();
			
		} else if (adresse.indexOf(":") != -1) {
			
			return adresse;
		
		} else {
			
			return null;
		}
	}
	
	public static void main(String[] args) {
		System.out.println(formaterIpPourAffichage("001.002.003"));
	}
}
