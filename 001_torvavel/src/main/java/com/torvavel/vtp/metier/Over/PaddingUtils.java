/*
 * Fits strings to a fixed width and rewrites dotted addresses segment by segment: padAddress
 * left-pads each segment to three characters with zeros, and normalizeAddress parses each one as
 * an integer to drop leading zeros. For example, "1.22.333" pads to "001.022.333" and
 * "001.002.003" normalizes to "1.2.3".
 */
package com.torvavel.vtp.metier.Over;

public class PaddingUtils {
	
	public enum Alignment {GAUCHE,DROITE} ;
	
	/**
	 * Truncates first, so the result never exceeds taille; a null or already full value comes back
	 * unchanged, and DROITE puts the fill characters before the value.
	 */
	public static String pad(String valeur,int taille,Alignment alignement,char caractereDeRemplacement){
		valeur = PaddingUtils.truncate(valeur,taille);
		if(valeur==null || valeur.length()>=taille)
			return valeur;
		int valeurLg = valeur.length();
		int diff = taille - valeurLg;
		StringBuilder sb = new StringBuilder();
		if(alignement==Alignment.GAUCHE)
			sb.append(valeur);
		for(int i=0;i<diff;i++)
			sb.append(caractereDeRemplacement);
		if(alignement==Alignment.DROITE)
			sb.append(valeur);
		return sb.toString();
	}
	
	public static String truncate(String valeur,int taille){
		if((valeur!=null)&&(valeur.length()>taille))
				return valeur.substring(0, taille);
		return valeur;
	}
	
	public static String padAddress(String adresse){
		if(adresse==null)
			return null;
		if(adresse.indexOf(".")!=-1){
			String[] ss = adresse.split("\\.");
			StringBuilder sb = new StringBuilder();
			boolean first=true;
			for(String s:ss){
				// A segment longer than three characters is cut to its first three, and an empty
				// segment becomes "000".
				s = PaddingUtils.pad(s, 3,Alignment.DROITE,'0');
				if(first){
					first=false;
					sb.append(s);
				}else{
					sb.append(".").append(s);
				}
				
			}
			return sb.toString();
		}else if(adresse.indexOf(":")!=-1){
			// technique IP6
			return adresse;
		}else{
			return null;
		}
	}
	
	public static String normalizeAddress(String adresse){
		if(adresse==null)
			return null;
		if(adresse.indexOf(".")!=-1){
			String[] ss = adresse.split("\\.");
			StringBuilder sb = new StringBuilder();
			boolean first=true;
			int nb ;
			for(String s:ss){
				// Any non-numeric or empty segment makes the whole address null.
				try{
					nb = Integer.parseInt(s);
				}catch(Exception e){
					e.printStackTrace();
					return null;
				}
				if(first){
					first=false;
					sb.append(nb);
				}else{
					sb.append(".").append(nb);
				}
			}
			return sb.toString();
		}else if(adresse.indexOf(":")!=-1){
			// technique IP6
			return adresse;
		}else{
			return null;
		}
	}
	
	public static void main(String[] args) {
		System.out.println(PaddingUtils.normalizeAddress("001.002.003"));
	}
	
}
