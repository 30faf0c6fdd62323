/*
 * Evaluates strings with the JDK scripting API's JavaScript engine, held in a shared static field.
 * evaluer turns an expression into a boolean, calculer turns one into a Double, and main shows
 * filter references being replaced by true before evaluation. Both methods need a JavaScript
 * engine in the runtime, because the field holds whatever getEngineByName returns.
 */
package com.torvavel.vtp.metier.Fission;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class ScriptEvaluator
{
  private static ScriptEngineManager manager = new ScriptEngineManager();
  private static ScriptEngine jsEngine = manager.getEngineByName("JavaScript");

  public static void main(String[] args)
  {
    ScriptEngine engine = ScriptEvaluator.manager.getEngineByName("JavaScript");
    String test = "false || true && (false)";
    try {
      Boolean result = (Boolean)engine.eval(test);
      System.out.println("TEST=" + result);
    } catch (ScriptException e) {
      e.printStackTrace();
    }

    String filtersExpression = "filtre.1 && filtre.2 || filtre.3";
    // The pattern splits on each single & or | character. "filtre.1 && filtre.2 || filtre.3"
    // therefore yields empty pieces between the doubled operators; these match nothing, and each
    // filtre.N is replaced, giving "true && true || true".
    String[] filtersSplit = filtersExpression.split("[\\&\\&]|[\\|\\|]");
    if ((filtersSplit != null) && (filtersSplit.length > 0)) {
      for (int i = 0; i < filtersSplit.length; i++) {
        Pattern patExtractFilters = Pattern.compile("(filtre\\.[0-9]+)");
        Matcher matExtractFilters = patExtractFilters.matcher(filtersSplit[i]);
        if (matExtractFilters.find()) {
          String fieldKeyName = matExtractFilters.group(0);
          System.out.println("filters(" + i + ")=" + fieldKeyName);
          filtersExpression = filtersExpression.replaceAll(fieldKeyName, "true");
        }
      }
    }
    System.out.println("new filtersExpression=" + filtersExpression);
  }

  public static boolean evaluer(String expression)
  {
    // Null, empty or blank input, a ScriptException and any non-Boolean result all give false. For
    // example, "1 > 0 && 2 > 3" gives false.
    if ((expression != null) && (!(expression.trim().isEmpty()))) {
      try {
        Object value = jsEngine.eval(expression);
        Boolean result = value instanceof Boolean ? (Boolean)value : null;
        // A null or non-Boolean result counts as false.
        if (result == null) {
          result = Boolean.valueOf(false);
        }
        return result.booleanValue();
      } catch (ScriptException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  public static Double calculer(String operation)
  {
    // operation must not be null. Every comma becomes a decimal point, so "1,5*2" is evaluated as
    // 1.5*2 and returns 3.0.
    operation = operation.replaceAll(",", ".");
    try {
      Object operationValue = jsEngine.eval(operation);
      Double resultat = null;
      if (operationValue != null) {
        // Only Short, Integer, Float and Double results are converted. Any other type, or a null
        // result, returns null after a message on standard error.
        if (operationValue instanceof Short)
          resultat = new Double(((Short)operationValue).shortValue());
        else if (operationValue instanceof Integer)
          resultat = new Double(((Integer)operationValue).intValue());
        else if (operationValue instanceof Float)
          resultat = new Double(((Float)operationValue).floatValue());
        else if (operationValue instanceof Double) {
          resultat = (Double)operationValue;
        }
      }
      if (resultat == null) {
        System.err.println("SIP CALCUL OPERATEUR : Impossible de CASTER le r\ufffdsultat de l'op\ufffdration , OPERATION=" + operation + " RESULTAT=" + resultat);
      }

      return resultat; } catch (ScriptException e) {
      System.err.println("SIP CALCUL OPERATEUR : Erreur pendant le calcul d'un op\ufffdrateur SIP, OPERATION=" + operation);
      e.printStackTrace();
      return null;
    }
  }
}
