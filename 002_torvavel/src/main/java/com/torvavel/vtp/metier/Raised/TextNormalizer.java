package com.torvavel.vtp.metier.Raised;

import java.text.Normalizer;

/**
 * Classe utilitaire sur les chaines
 */
public class TextNormalizer {
      /**
       * All methods are static; the instance holds no state.
       */
      public TextNormalizer() {
      }

      /**
       * Enleve les accents et les caractères non ascii si l'option est activée
       *
       */
      public static String normalize(String input, boolean filtrerCarNonAscii) {
            // Remove diacritical marks if required
            input = removeDiacritics(input);

            // Diacritics go first, so "é" stays as "e" while letters with no decomposition, such
            // as "œ", are dropped by this filter. A null input throws in removeDiacritics.
            if (filtrerCarNonAscii) {
                  // Strip non ascii chars
                  input = input.replaceAll("[^\\p{ASCII}]", "");
            }

            return input;
      }

      /**
       * Enleve les accents
       */
      public static String removeDiacritics(String input) {
            // Remove diacritical marks
            return (input = Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+",
                             ""));
      }

      /**
       * Enleve les caractères non ascii
       */
      public static String removeNonAscii(String input) {
            // Strip non ascii chars
            return input.replaceAll("[^\\p{ASCII}]", "");
      }
      

      /**
       * Enleve tous les caractères autres que ceux spécifiés dans la plage plage
       */
      public static String keepOnly(String input, String plage) {
            // Strip chars outside the given range
            return input.replaceAll("[^" + plage + "]", "");
      }
      
      
     
      
      
      /**
       * Supprime tous les caractères autres que les caractères alphanumériques ascii,
       * les espaces et les caractères &,-./_
       * Garde les espaces multiples
       */  
      public static String keepAllowedChars(String input) {
    	  // Inside the class ",-." is a range from comma to dot, which also keeps the hyphen.
    	  return input.replaceAll("[^a-zA-Z0-9 &,-./_]", "");
      }
      
      /**
       * Enleve les accents puis supprime tous les caractères autres que les caractères
       * alphanumériques ascii, les espaces et les caractères &,-./_
       * Garde les espaces multiples
       */      
      public static String sanitize(String input) {
    	  // Diacritics go first so accented letters survive as their base letter instead of being
    	  // deleted.
    	  input = removeDiacritics(input);
    	  // Example: "Café n°5!" becomes "Cafe n5".
    	  input = keepAllowedChars(input);
    	  return input;    	  
      }
}
