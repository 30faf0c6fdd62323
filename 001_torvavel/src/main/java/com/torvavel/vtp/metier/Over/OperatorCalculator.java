/*
 * Evaluates arithmetic text with a JavaScript engine looked up once at class load. Commas become
 * dots, a regex limits the text to digits, operators, parentheses, dots, e/E and whitespace, and
 * the engine's numeric result is widened to Double. A rejected input, a script error or a result
 * of another type gives null and a line on standard error. The single static engine is shared by
 * every caller.
 */
package com.torvavel.vtp.metier.Over;

import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * Moteur de calcul utilisé pour les opérateurs de la SIP 
 *
 */
public class OperatorCalculator {
	
	private static ScriptEngineManager manager = new ScriptEngineManager();
	/**
	 * getEngineByName returns null when the JVM has no engine registered under this name.
	 */
	private static ScriptEngine engine = manager.getEngineByName("JavaScript");
	
	/**
	 * The pattern also matches an empty string and exponent forms such as 1e3.
	 */
	private static final Pattern OPERATION_ARITHMETIQUE = Pattern.compile("[0-9+\\-*/%().eE\\s]*");
	
	public static void main(String[] args){
		
		String calc ="1.5+2.5645494584165154/4 + (2.4*1,5)";
		Double r = evaluate(calc);
		System.out.println(r);
		
		System.out.println(evaluate("1+5"));
		System.out.println(evaluate("+5"));
		System.out.println(evaluate("-0"));
	}

	/**
	 * Evalue une opération arithmétique via le moteur JavaScript, la virgule étant acceptée comme séparateur décimal.
	 * <br>
	 * exemples :
	 * 1+15 -> 16
	 * 4+15/7 -> 6.142857142857143
	 * -2-7 -> -9
	 */
	public static Double evaluate(String operation) {
		// Every comma becomes a dot, so "2.4*1,5" is read as 2.4*1.5, and "1,000" is read as 1.0.
		operation=operation.replaceAll(",",".");
		if(!OPERATION_ARITHMETIQUE.matcher(operation).matches())
		{
			System.err.println("SIP CALCUL OPERATEUR : Erreur pendant le calcul d'un op\ufffdrateur SIP, OPERATION="+operation);
			return null;
		}
		try {
			Object operationValue = engine.eval(operation);
			Double resultat = null;
			// Only Short, Integer, Float and Double are converted; a Long or any other result type
			// stays null.
			if(operationValue!=null)
			{
				if(operationValue instanceof Short)
				{
					resultat = new Double(((Short)operationValue).shortValue());
				}
				else
				{
					if(operationValue instanceof Integer)
					{
						resultat = new Double(((Integer)operationValue).intValue());
					}
					else
					{
						if(operationValue instanceof Float)
						{
							resultat = new Double(((Float)operationValue).floatValue());
						}
						else
						{
							if(operationValue instanceof Double)
							{
								resultat = (Double)operationValue;
							}
						}
					}
				}
			}
			// An empty operation passes the regex, evaluates to null and ends here.
			if(resultat==null)
			{
					System.err.println("SIP CALCUL OPERATEUR : Impossible de CASTER le r\ufffdsultat de l'op\ufffdration , OPERATION="+operation+" RESULTAT="+resultat);
			}
			return resultat;
		} catch (ScriptException e) {
			System.err.println("SIP CALCUL OPERATEUR : Erreur pendant le calcul d'un op\ufffdrateur SIP, OPERATION="+operation);
			e.printStackTrace();
			return null;
		}
	}

}
