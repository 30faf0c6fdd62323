/*
 * Evaluates an arithmetic expression with the JavaScript script engine after turning commas into
 * decimal points, and returns a Double or null.
 */
package com.torvavel.vtp.metier.Over;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class Evaluateur {

	private static ScriptEngineManager manager = 
			new ScriptEngineManager();
	
	private static ScriptEngine moteur = 
			manager.getEngineByName("JavaScript");
	public static void main(String[] args) {
		

		String calc = "1,1+2";
		double r = evaluer(calc);
		
		System.out.println(r);
	}
	
	public static Double evaluer(String operation) {
		
		// For example, "1,1+2" becomes "1.1+2", which evaluates to 3.1.
		operation = operation.replaceAll(",", ".");
		
		try {
			Object resultat = moteur.eval(operation);
			// A null script result or a ScriptException yields null. A non-numeric result fails
			// the cast.
			return resultat == null ? null : ((Number) resultat).doubleValue();
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		return null;
	}

}
