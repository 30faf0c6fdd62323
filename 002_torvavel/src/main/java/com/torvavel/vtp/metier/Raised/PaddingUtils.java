/*
 * Formats strings to a fixed width and rewrites dotted addresses. aligner first truncates through
 * tronquer and then pads on the left or right, so the result is exactly taille characters long
 * unless the value is null. formaterAdresse pads each dotted part to three digits, and
 * supprimerZerosAdresse removes those zeros by parsing each part as an int. Both check for a dot
 * before a colon. Colon-only input is returned unchanged, input with neither character gives null,
 * and null gives null.
 */
package com.torvavel.vtp.metier.Raised;

public class PaddingUtils 
{
	public enum Alignement { GAUCHE, DROITE }; 
	
	public static String aligner(String valeur, int taille, Alignement alignement, char caractereDeRemplacement){
		valeur = tronquer(valeur, taille);
		if(valeur!=null && valeur.length()<taille){
			int valeurLg	= valeur.length();
			int diff		= taille - valeurLg;
			StringBuilder sb	= new StringBuilder();
			if(alignement==Alignement.GAUCHE){
				sb.append(valeur);
			}
			// aligner("7", 3, DROITE, '0') adds two '0' before the value and returns "007".
			for(int i = 0 ; i < diff ; i ++) {
				sb.append(caractereDeRemplacement);
	        }
			if(alignement==Alignement.DROITE){
				sb.append(valeur);
			}
			return sb.toString();
		}
		return valeur;
	}
	
	
	public static String tronquer(String valeur, int taille){
		if(valeur!=null && valeur.length()>taille){
			return valeur.substring(0, taille);
		}
		return valeur;
	}
	
	
	public static String formaterAdresse(String adresse){
		if(adresse==null){
			return null;
		}
		if(adresse.indexOf(".")!=-1){
			String[] ss	= adresse.split("\\.");
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for(String s : ss){
				// A part longer than three characters is truncated: "1234" becomes "123".
				s = PaddingUtils.aligner(s, 3, PaddingUtils.Alignement.DROITE, '0');
				if(first){
					first = false;
					sb.append(s);
				}
				else{
					sb.append(".").append(s);
				}
			}
			return sb.toString();
		}
		else if(adresse.indexOf(":")!=-1){
			return adresse;
		}
		return null;
	}
	
	
	public static String supprimerZerosAdresse(String adresse){
		if(adresse==null){
			return null;
		}
		if(adresse.indexOf(".")!=-1){
			String[] ss	= adresse.split("\\.");
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for(String s : ss){
				try{	
					int nb = Integer.parseInt(s);
					if(first){
						first = false;
						sb.append(nb);
					}
					else{
						sb.append(".").append(nb);
					}
				}
				catch(Exception e){
					// Any part that is not an integer, such as an empty part from "1..2", makes
					// the whole method return null.
					e.printStackTrace();
					return null;
				}
			}
			return sb.toString();
		}
		else if(adresse.indexOf(":")!=-1){
			return adresse;
		}
		return null;
	}
	
	
	public static void main(String[] args){
		System.out.println(supprimerZerosAdresse("001.002.003"));
	}
	
	

}
