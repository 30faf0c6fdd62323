package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.exception.TorvavelException;

/**
 * Utilitaire de création de format (pour libellés, infos et alertes)<br>
 * Les infos et les alertes sont composées d'un identifiant et de paramètres
 * optionnels pour préciser le message<br>
 * Le format produit est identifiant##param@@param
 * 
 */
public class MessageBuilder {
 
    /**
     * Format de message pour les informations et les alertes
     * 
     * @param lib identifiant du message
     * @param params liste de paramètres optionnels (0..n)
     * @return String
     */
    public static String format(String lib, Object... params) {

        StringBuilder sb = new StringBuilder();
        // A null lib is appended as the text "null".
        sb.append(lib);

        // With no parameters the result is just lib, without the "##" separator.
        if (params != null && params.length > 0){

            sb.append("##");
            // "@@" goes only between parameters, so format("X", 1, null, 3) gives "X##1@@@@3".
            boolean libCle = true;
            for (Object param : params) {

                if (libCle)
                    libCle = false;
                else
                    sb.append("@@");
                // A null parameter becomes an empty field, keeping the positions of later
                // parameters.
                sb.append(param != null ? param.toString() : "");
            }
        }
        return sb.toString();
    }

    /**
     * Format de message sans paramètres pour les informations et les
     * alertes
     * 
     * @param lib identifiant du message
     * @return String
     */
    public static String format(String lib) {
        // The null is passed as the whole varargs array, so params is null and the result is lib
        // alone.
        return format(lib, null);
    }

    /**
     * Construit le libellé de l'erreur au format code##param@@param
     * 
     * @param mce
     *            TorvavelException
     * @return String
     */
    public static String format(TorvavelException mce) {

        Object[] params = mce.getParam();
        // The exception message serves as the message key.
        String informID = mce.getMessage();

        // Unlike format(String, Object...), a null parameter is appended here as the text "null".
        if (params != null && params.length > 0) {
            // For params "a" and 2 the result is key##a@@2. With no params it is the key alone.
            informID += "##";

            for (int i = 0; i < params.length; i++) {
                informID += params[i];

                if (i < params.length - 1)
                    informID += "@@";
            }
            return informID;
        }

        return informID;
    }

    public static void main(String[] args) {}
}
