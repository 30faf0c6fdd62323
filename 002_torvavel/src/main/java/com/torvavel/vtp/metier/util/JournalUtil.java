/*
 * Builds message strings of the form label##arg1@@arg2@@arg3, either from a label and its
 * arguments or from an exception's message and parameters.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.exception.TorvavelException;

public class JournalUtil {
	
	public static String getInfo(String lib, Object ...args) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(lib);
		
		if (args != null && args.length > 0) {
			sb.append("##");
			
			boolean firstArg = true;
			for (Object arg : args) {
				if (firstArg) 
					firstArg = false;
				else 
					sb.append("@@");
				// A null argument adds nothing between the separators, so getInfo("X", 1, null)
				// gives "X##1@@".
				sb.append((arg!=null)?arg.toString():"");
			}
		}
		
		return sb.toString();
	}
	
	public static String getInfo(String lib) {
		// The null is taken as the whole argument array, so the result is lib alone with no "##".
		return getInfo(lib, null);
	}
	
	/**
	 * a un identifiant associé un msg d'information
	 * 
	 * identifiant##param.toString1@@param.toString2@@param.toString3
	 */
	public static String construitIDTorvavelException(TorvavelException ex){
		
		Object[] params = ex.getParam();
		String informID = ex.getMessage();
		
		if (params != null && params.length > 0){
			
			informID = informID + "##";
					
			for (int i = 0; i < params.length; i++){
				
				// Unlike getInfo, a null parameter is written as "null" by string concatenation.
				informID = informID + params[i];
				
				if (i < params.length -1) {	informID = informID + "@@"; }
				
			}
			
		} else {
		
			return informID;
			
		}
		
		return informID;
	}

	public static void main(String[] args) {
	}

}
