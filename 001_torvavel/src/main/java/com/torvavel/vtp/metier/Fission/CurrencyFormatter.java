package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.exception.TorvavelException;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Formatter de montants
 * <p/>
 *
 */
public class CurrencyFormatter {

    /**
     * Convertir une valeur numérique en une chaine en notation qui respecte le format monétaire
     *
     * @param inputValue              Valeur numérique
     * @param locale                  Ignorée, la locale par défaut est toujours utilisée
     * @param maximumFractionDigits   Nombre de décimales max
     * @param minimumFractionDigits   Nombre de décimales min
     * @param maximumIntegerDigits    Nombre de chiffres à gauche de la virgule (max)
     * @param minimumIntegerDigits    Nombre de chiffres à gauche de la virgule (min)
     * @return La valeur en chaine respectant le formatage monétaire (ou null si une problème lors de l'exécution)
     */
    public static String formatCurrency(Double inputValue, Locale locale, Integer maximumFractionDigits, Integer minimumFractionDigits, Integer maximumIntegerDigits, Integer minimumIntegerDigits) {
        // Stays null if formatting fails, and that null is what is returned.
        String formatted = null;
        // La locale par défaut est toujours utilisée
        locale = Locale.getDefault();
        // Récupérer le formateur monétaire correspondant à la locale
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
        // Paramétrer le formattage
        if (maximumFractionDigits != null) {
            // If the maximum is lower than the minimum set next, NumberFormat raises the maximum
            // to match, so the minimum wins.
            currencyFormatter.setMaximumFractionDigits(maximumFractionDigits);
        }
        if (minimumFractionDigits != null) {
            currencyFormatter.setMinimumFractionDigits(minimumFractionDigits);
        }
        if (maximumIntegerDigits != null) {
            currencyFormatter.setMaximumIntegerDigits(maximumIntegerDigits);
        }
        if (minimumIntegerDigits != null) {
            currencyFormatter.setMinimumIntegerDigits(minimumIntegerDigits);
        }

        try {
            // A null inputValue makes format throw; the exception is swallowed and null is
            // returned.
            formatted = currencyFormatter.format(inputValue);
        } catch (Exception ex) {
            Object[] valeurs = {inputValue};
        }

        return formatted;
    }

    /**
     * Décode une écriture monétaire et le convertie en réel
     * <p/>
     * NB Si le currencyFormatter ne convient pas, faire un coup de 2 en appelant le formatter de "nombre tout court"
     *
     * @param chaine       La chaine à parser (au format monétaire souhaité)
     * @param defaultVal   valeur par défaut en cas de problème de conversion (ou null, donne 0)
     * @param desiredLocale          Ignorée, la locale par défaut est toujours utilisée
     * @return le montant au format réel (la précision n'est pas garantie) ou null
     */
    public static Double parseCurrency(String chaine, Double defaultVal, Locale desiredLocale) {

        // The locale argument is always overwritten, so results depend on the JVM default locale.
        desiredLocale = Locale.getDefault();

        // Récupérer le formateur monétaire correspondant à la locale
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(desiredLocale);

        // Parse monétaire à la louche
        // NB Si le currencyFormatter ne convient pas, faire un coup de 2 en appelant le formatter de "nombre tout court"

        if (chaine == null) {
            // Both a null input and a blank input give null, not defaultVal.
            return null;
        } else {
            // Supression à l'aveugle des espaces
            chaine = chaine.replaceAll(" ", "");
            // Eliminer les séparateurs
            chaine = chaine.trim();
            if (chaine.length() < 1) {
                return null;
            }
        }
        Number number=null;
        // En locale française, le "." est toujours remplacé par ","
        if (desiredLocale.getCountry().equals(Locale.FRANCE.getCountry())) {
            // Under a French default locale, "12.5" becomes "12,5" so it is read with the decimal
            // comma. A dot used as a thousands separator is turned into a decimal comma too.
            chaine = chaine.replace(".", ",");

        }
        try {
            // NumberFormat.parse reads only the leading part it understands, so "12abc" gives 12
            // without any error.
            number = currencyFormatter.parse(chaine);
        } catch (Exception ex) {
            // On essaye autre chose
            currencyFormatter = NumberFormat.getInstance(desiredLocale);
            try {
                number = currencyFormatter.parse(chaine);
            } catch (Exception ex1) {
                Object[] valeurs = {chaine};
                double res = 0;
                if (defaultVal != null) {
                    res = defaultVal.doubleValue();
                }

                // When both parsers fail, the result is defaultVal, or 0 if defaultVal is null.
                return res;
            }
        }

        // Going through toString also turns a Long result, such as 12, into a Double.
        return Double.parseDouble(number.toString());
    }

    /**
     * Décode une écriture monétaire et le convertie en réel - avec erreur en cas d'erreur de parsing
     *
     * @param chaine The chaine à parser au format monétaire souhaité
     * @param defaultVal non utilisé
     * @param locale Ignorée, la locale par défaut est toujours utilisée
     *
     * @return le montant au format réel (la précision n'est pas garantie) ou null
     * @throws TorvavelException si la chaine ne peut pas être parsée
     */
    public static Double parseCurrencyStrict(String chaine, Double defaultVal, Locale locale) throws TorvavelException{
        // La locale par défaut est toujours utilisée
        locale = Locale.getDefault();

        // Récupérer le formateur monétaire correspondant à la locale
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);

        // Parse monétaire à la louche
        // NB Si le currencyFormatter ne convient pas, faire un coup de 2 en appelant le formatter de "nombre tout court"

        if (chaine == null) {
            return null;
        } else {
            // Supression à l'aveugle des espaces
            chaine = chaine.replaceAll(" ", "");
            // Eliminer les séparateurs
            chaine = chaine.trim();
            if (chaine.length() < 1) {
                return null;
            }
        }
        Number number=null;
        // En locale française, le "." est toujours remplacé par ","
        if (locale.getCountry().equals(Locale.FRANCE.getCountry())) {
            chaine = chaine.replace(".", ",");

        }
        try {
            ParsePosition position = new ParsePosition(0);
            number = currencyFormatter.parse(chaine, position);
            if (number == null || position.getIndex() != chaine.length())
                throw new ParseException(chaine, position.getIndex());
        } catch (Exception ex) {
            // On essaye autre chose
            currencyFormatter = NumberFormat.getInstance(locale);
            try {
                ParsePosition position = new ParsePosition(0);
                number = currencyFormatter.parse(chaine, position);
                // Only the currency symbol may follow the number, so an amount typed with its symbol still parses.
                String reste = chaine.substring(position.getIndex()).replaceAll("[\\s\\u00a0\\u202f]", "");
                if (number == null || !(reste.isEmpty() || reste.equals(DecimalFormatSymbols.getInstance(locale).getCurrencySymbol())))
                    throw new ParseException(chaine, position.getIndex());
            } catch (Exception ex1) {
                // Unlike parseCurrency, this method throws here instead of returning a default
                // value; defaultVal is never read.
                throw new TorvavelException( "ERREUR_SAISIE");

            }
        }

        return Double.parseDouble(number.toString());
    }

}
