package com.torvavel.vtp.metier.Raised;

import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.springframework.dao.DataIntegrityViolationException;

/**
 * Message helpers around ResourceBundle keys and '{digit}' placeholders.
 */
public class ErrorMessages {
      /**
       * For TorvavelException the message is used as a bundle key, so a missing key throws
       * MissingResourceException.
       */
      public static void report(Throwable t, ResourceBundle msg) {
           if (t instanceof TorvavelException) {
                  msg.getString(t.getMessage());

                  if (((TorvavelException) t).getParam() != null &&
                               ((TorvavelException) t).getParam().length > 0) {
                  }
            } else {
                  if (t instanceof DataIntegrityViolationException) {
                        String s = "Violation de contraintes";
                  } else {
                        // TorvavelException and DataIntegrityViolationException are never printed;
                        // every other throwable goes to standard error.
                        t.printStackTrace();
                  }
            }
            
          
      }
      
      
      /**
       * Méthode qui permet de formater un message (msg) en spécifiant dans msg des '{chiffre}'
       * @param msg chaine à formater comportant des '{chiffre}'
       * @param params tableau de parametres à substituer
       * @return le message msg dont les '{chiffre}' ont ete remplacés dans l'ordre par les parametres params
       */
      public static String format(String msg, Object[] params) {
            // Null or empty params return msg unchanged, and params beyond the placeholders change
            // nothing. Example: "{0} sur {1}" with [3, 5] gives "3 sur 5".
            String msgReturn = msg;

            if ((params != null) && (params.length > 0)) {
                  for (int i = 0; i < params.length; i++) {
                        // Each parameter replaces the first remaining single-digit placeholder in
                        // order, not by index, e.g. "{1} {0}" with [a, b] gives "a b"; a null
                        // parameter throws.
                        msgReturn = msgReturn.replaceFirst("\\{[0-9]\\}", Matcher.quoteReplacement(params[i].toString()));
                  }
            }
            
            return msgReturn;
      }
}
