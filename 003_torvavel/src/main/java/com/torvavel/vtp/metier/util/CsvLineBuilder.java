/*
 * Builds one delimited text line by appending values in order, then returns it with build.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.Annuairetype;

/**
 * Permet de construire des lignes CSV avec passage spécifique de séparateur
 * et délimiteur, et autospécification du délimiteur pour une chaine qui contient
 * le separateur.
 *
 */
public class CsvLineBuilder {

    private char separator;
    private char delimiter;
    private boolean first = true;
    private StringBuilder buffer = new StringBuilder();

    private CsvLineBuilder() {
        super();
    }


    public CsvLineBuilder(Annuairetype annuaireType) {
        // Separator and delimiter are stored as decimal character codes, so "59" gives ';'; a
        // non-numeric code makes parseInt throw.
        int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
        int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());
        this.separator = (char)separateurASCII;
        this.delimiter = (char)delimiteurASCII;
        this.first = true;
    }

    public CsvLineBuilder(char separateur, char delimiteur) {
        this.separator = separateur;
        this.delimiter = delimiteur;
        this.first = true;
    }

    public void append(String valeur) {
        if (valeur == null) {
            valeur = "";
        }
        if (delimiter != (char) -1) {
            // Only values containing the separator are wrapped: with ';' and '"', appending "a",
            // "b;c" and null builds a;"b;c"; with an empty last field.
            if (valeur.indexOf(separator) != -1) {
                valeur = delimiter + valeur + delimiter;
            }
        }

        if (first) {
            first = false;
            buffer.append(valeur);
        } else {
            buffer.append(separator).append(valeur);
        }
    }


    public String build() {
        return buffer.toString();
    }


}
