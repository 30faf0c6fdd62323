package com.torvavel.vtp.metier.util;

/**
 * Utilitaire permettant d'utiliser des algorithmes simples.
 * 
 */
public class AlgoUtil {

	/**
	 * Algo permettant de savoir si tous les bits de la cle 
	 * sont positionnes dans la valeur en entree.
	 */
	public static boolean xor(Long valeur, long cle) {
		/*
		 * xor retourne une valeur calculee a partir de l'original. 
		 * Nous soustrayons cette valeur a l'original pour retrouver 
		 * la cle. 
		 */
		long repXor = valeur ^ cle;
		
		// The difference equals cle only when xor cleared bits of cle rather than setting them. A
		// null valeur throws NullPointerException on unboxing.
		if ((valeur - repXor)  == cle) { 
			return true;
		}
		return false;			
	}
	
	/**
	 * Algo permettant de savoir si tous les bits de la cle 
	 * sont positionnes dans la valeur en entree.
	 */
	public static boolean xor(int valeur, int cle) {
		/*
		 * xor retourne une valeur calculee a partir de l'original. 
		 * Nous soustrayons cette valeur a l'original pour retrouver 
		 * la cle. 
		 */
		int repXor = valeur ^ cle;
		
		if ((valeur - repXor)  == cle) { 
			return true;
		}
		return false;			
	}
}
