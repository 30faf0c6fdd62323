/*
 * Evaluates text expressions with one JavaScript ScriptEngine held in a static field and shared by
 * every call, so variables a script defines stay visible to later evaluations. evaluateBoolean
 * turns blank input, a script error or a non-Boolean result into false. evaluer turns decimal
 * commas into dots and widens a Short, Integer, Float or Double result to Double, returning null
 * for any other result or on a script error. main is a console demonstration.
 */
package com.torvavel.vtp.metier.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class Evaluator {

	private static ScriptEngineManager mgr = new ScriptEngineManager() ;
	private static ScriptEngine engine = mgr.getEngineByName("JavaScript") ;

	public static void main(String[] args) {
		ScriptEngine engine = mgr.getEngineByName("JavaScript") ;
		String test = "false || true && (false)" ;
		try {
			Boolean r = (Boolean) engine.eval(test) ;
			System.out.println("TEST=" + r) ;
		} catch (ScriptException e) {
			e.printStackTrace() ;
		}

		String extractedFilter = null ;
		String filtersExpression = "filtre.1 && filtre.2 || filtre.3" ;
		// Each single & or | splits, so "filtre.1 && filtre.2 || filtre.3" gives five pieces, two
		// of them empty; pieces with no filtre.N match are skipped below.
		String filtersSplit[] = filtersExpression.split("[\\&\\&]|[\\|\\|]") ;
		if (filtersSplit != null && filtersSplit.length > 0) {
			for (int i = 0 ; i < filtersSplit.length ; i++) {
				Pattern patExtractFilters = Pattern.compile("(filtre\\.[0-9]+)") ;
				Matcher matExtractFilters = patExtractFilters.matcher(filtersSplit[i]) ;
				if (matExtractFilters.find()) {
					extractedFilter = matExtractFilters.group(0) ;
					System.out.println("filters(" + i + ")=" + extractedFilter) ;
					// For the sample expression the loop ends with "true && true || true".
					filtersExpression = filtersExpression.replaceAll(extractedFilter, "true") ;
				}
			}
		}
		System.out.println("new filtersExpression=" + filtersExpression) ;
	}

	/**
		* Evaluation booleenne d'une expression JS.
		* @param expression
		* @return
	 */
	public static boolean evaluateBoolean(String expression) {
		// A blank expression returns false without reaching the engine.
		if (expression == null || expression.trim().isEmpty()) {
			return false ;
		}
		try {
			// A result that is not a Boolean, such as a number, counts as false.
			Object value = engine.eval(expression) ;
			Boolean b = value instanceof Boolean ? (Boolean) value : null ;
			if (b == null) b = false ;
			return b ;
		} catch (ScriptException e) {
			e.printStackTrace() ;
			return false ;
		}
	}

	/**
		* Evalue une opérations d'un opérateurs SIP
		* 
		* @param operation
		* @return
	 */
	public static Double evaluer(String operation) {
		Double resultat = null ;
		// A decimal comma becomes a JavaScript dot, so "1,5*2" is evaluated as "1.5*2" and gives
		// 3.0.
		operation = operation.replaceAll(",", ".") ;
		try {
			// Evaluation du script par l'API ScriptEngine
			Object operationValue = engine.eval(operation) ;
			// Determine le type renvoyé par l'operamtions
			if (operationValue != null) {
				// A result of any type not tested here, such as Long, leaves resultat null and
				// reaches the error print below.
				if (operationValue instanceof Short) {
					resultat = new Double(((Short) operationValue).shortValue()) ;
				} else if (operationValue instanceof Integer) {
					resultat = new Double(((Integer) operationValue).intValue()) ;
				} else if (operationValue instanceof Float) {
					resultat = new Double(((Float) operationValue).floatValue()) ;
				} else if (operationValue instanceof Double) {
					resultat = (Double) operationValue ;
				}
			}

			if (resultat == null) {
				System.err.println("SIP CALCUL OPERATEUR : Impossible de CASTER le résultat de l'opération , OPERATION=" + operation + " RESULTAT=" + resultat) ;
			}
		} catch (ScriptException e) {
			System.err.println("SIP CALCUL OPERATEUR : Erreur pendant le calcul d'un opérateur SIP, OPERATION=" + operation) ;
			e.printStackTrace() ;
		}

		// Null when the script failed or its result could not be converted.
		return resultat ;
	}
}
