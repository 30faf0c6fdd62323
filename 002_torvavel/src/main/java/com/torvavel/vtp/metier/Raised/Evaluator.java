/*
 * Evaluates small arithmetic or boolean expressions through a single JavaScript ScriptEngine
 * shared by all callers. Before evaluating, evaluateBoolean and calculate check the whole text
 * against a whitelist pattern of numbers, whitespace, a few literal words and operator characters,
 * so names, calls and strings never reach the engine. evaluateBoolean maps every failure to false
 * and calculate maps every failure to null. main only demonstrates replacing filter tokens with
 * true and evaluating a literal boolean.
 */
package com.torvavel.vtp.metier.Raised;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class Evaluator {
	
	private static ScriptEngineManager manager = new ScriptEngineManager();
    /**
     * getEngineByName gives null when no engine is registered under this name, and both evaluation
     * methods then fail at eval.
     */
    private static ScriptEngine engine = manager.getEngineByName("JavaScript");
    
    /**
     * Possessive quantifiers keep the match from backtracking. For example, "(1 + 2.5e3) >= 4 &&
     * !false" matches, while "filtre.1" or "Math.max(1,2)" fails on the letters; an empty string
     * also matches.
     */
    private static final Pattern EXPRESSION_PATTERN = Pattern.compile(
    		"(?:\\s|[0-9]++(?:\\.[0-9]*+)?+(?:[eE][+-]?+[0-9]++)?+|\\.[0-9]++(?:[eE][+-]?+[0-9]++)?+"
    		+ "|\\btrue\\b|\\bfalse\\b|\\bNaN\\b|\\bInfinity\\b|[-+*/%()!&|<>=?:^~])*+");
    
    private static boolean isExpression(String expression) {
    	return expression != null && EXPRESSION_PATTERN.matcher(expression).matches();
    }
    
	public static void main(String[] args) {
		ScriptEngine engine = manager.getEngineByName("JavaScript"); 
		 
		String test = "false || true && (false)";
		try {
			Boolean result = (Boolean) engine.eval(test);
			System.out.println("TEST="+result);
		} catch (ScriptException e) {
			e.printStackTrace();
		}
		
		String filtersExpression = "filtre.1 && filtre.2 || filtre.3";
		// The character classes split on each single '&' or '|', so doubled operators leave empty
		// pieces between them, which the find below skips. Here the loop rewrites the expression
		// to "true && true || true".
		String[] filtersSplit = filtersExpression.split("[\\&\\&]|[\\|\\|]");		
		if (filtersSplit != null && filtersSplit.length > 0) {
			for (int i=0; i<filtersSplit.length;i++) {
				Pattern patExtractFilters = Pattern.compile("(filtre\\.[0-9]+)");
				Matcher matExtractFilters = patExtractFilters.matcher(filtersSplit[i]);
				if (matExtractFilters.find()) {
					String fieldKeyName = matExtractFilters.group(0);     
					System.out.println("filters("+i+")="+fieldKeyName);
					filtersExpression = filtersExpression.replaceAll(fieldKeyName, "true");
				}
			}
		}
		System.out.println("new filtersExpression="+filtersExpression);
       
	}
	
	public static boolean evaluateBoolean(String expression) {
		
		// Blank text and text outside the whitelist both give false without calling the engine.
		if (expression == null || expression.trim().isEmpty())
			return false;
		
		if (!isExpression(expression))
			return false;
		
			try {
				// A non-Boolean result, such as a number, is treated as false.
				Object value = engine.eval(expression);
				Boolean result = value instanceof Boolean ? (Boolean) value : null;
				if (result == null)
					result = Boolean.FALSE;
				return result;
			} catch (ScriptException e) {
				e.printStackTrace();
				return false;
			}
			
			
	}
	
	
	
	public static Double calculate(String operation) {

		// Commas become dots first, so a French decimal such as "1,5*2" evaluates as 1.5*2 = 3.0.
		// A null operation throws NullPointerException here, outside the try.
		operation = operation.replaceAll(",", ".");
		
		// le type du retour est indétérminé, il faut recaster en fonction du retour
		Object operationValue = null;
		try {
			if (!isExpression(operation)) {
				// Throwing ScriptException reuses the catch below, so a rejected expression is
				// logged and returns null just like an evaluation error.
				throw new ScriptException("Expression non arithmetique");
			}
			operationValue = engine.eval(operation);

			Double resultat = null;
			// Only Short, Integer, Float and Double results are converted. Any other type, such as
			// a Boolean from "1 < 2", or a null result leaves resultat null, which is reported on
			// stderr and returned.
			if (operationValue != null) {
				if (operationValue instanceof Short) 
					resultat = new Double(((Short) operationValue).shortValue());
				else if (operationValue instanceof Integer) {
					resultat = new Double(((Integer) operationValue).intValue());
				} else if (operationValue instanceof Float) {
					resultat = new Double(((Float) operationValue).floatValue());
				} else if (operationValue instanceof Double) {
					resultat = (Double) operationValue;
				}
			}

			if (resultat == null) {
				System.err.println("SIP CALCUL OPERATEUR : Impossible de CASTER le r\ufffdsultat de l'op\ufffdration , OPERATION="
									+ operation + " RESULTAT=" + resultat);
			}

			return resultat;
		} catch (ScriptException e) {
			System.err.println("SIP CALCUL OPERATEUR : Erreur pendant le calcul d'un op\ufffdrateur SIP, OPERATION="
							+ operation);
			e.printStackTrace();
		}

		return null;
	}
	
	
	
	
}
