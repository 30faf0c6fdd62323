package com.torvavel.vtp.metier.Over;

public class XorCheck {

	public static boolean isXorReversible(int value,int indice){
		// vrai si tous les bits de indice sont présents dans value
		int repXor = value ^ indice; 
		// Same subset test as in CheckUtils but on int; 6 ^ 2 = 4 and 6 - 4 = 2 gives true, while
		// 4 ^ 2 = 6 and 4 - 6 = -2 gives false.
		if ((value - repXor) == (indice)){
			 return true;
		}
		return false;
	}
	
}
