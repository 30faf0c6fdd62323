package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.exception.TorvavelException;

public class MessageBuilder { 
	 

/**
 * 
 * Permet de générer une chaîne de caractères concernant un message international avec
 * des paramètres optionnels. La chaîne de caractères est renvoyée et pourra être ensuite traduite dans
 * la langue souhaitée
 * 
 * NB : Toute autre instruction est possible, d'ailleurs, cette méthode n'est là que pour aider et apporter
 * une certaine homogénéité dans l'écriture le stockage d'un message en base.
 * 
 * Les paramètres optionnels peuvent être l'utilisateur, une adresse ldap, une ip ou autre
 * Ils seront renvoyés dans le même ordre donc attention, c'est ici un choix arbitraire
 * 
 * 1 - les paramètres seront séparés par le caractère "@@"
 * 2 - ils commenceront donc avec le caractère "##" (après le code )
 * 
 * @param code
 * @param oparam, les paramètres sont optionnels
 */
public static String build(String code, Object...oparam) 
{
    StringBuilder sb = new StringBuilder();
    // le code obligatoire
    sb.append(code);
    // puis pour chaque paramètre 
    if( oparam != null && oparam.length>0)
    {	
    	// Example: build("LOG_1", "a", 3) gives "LOG_1##a@@3"; with no parameters only the code is
    	// returned.
    	sb.append("##"); 
    	boolean debut = true; 
    	for(Object o: oparam)
    	{
    		if (debut) 
    			debut=false;
    		else 
    			sb.append("@@");
    		// A null parameter becomes an empty slot, so positions stay aligned.
    		sb.append(o!=null ? o.toString() : ""); 
    	}
    }

    // le buffer
    return sb.toString();
}

public static String build(String code)
{
	// The null array is caught by the null check, so only the code is returned.
	return MessageBuilder.build(code, null);
}

    /**
     *
     * Idem mais intègre les paramètres (objet) de la TorvavelException
     *
     * Les paramètres optionnels peuvent être l'utilisateur, une adresse ldap, une ip ou autre
     * Ils seront renvoyés dans le même ordre donc attention, c'est ici un choix arbitraire
     *
     * 1 - les paramètres seront séparés par le caractère "@@"
     * 2 - ils commenceront donc avec le caractère "##"
     */
    public static String build(TorvavelException ex)
    {

        Object[] params =  ex.getParam();
        // The exception message serves as the message code.
        String informID = ex.getMessage();
        if(params != null && params.length > 0) {
            informID += "##";
            for (int i = 0; i < params.length; i++) {
                // Unlike the varargs version, a null parameter is appended as the text "null".
                informID += (params[i]);
                if (i < params.length - 1) {
                    informID += "@@";
                }
            }
            return informID;
        } else {
            return informID;
        }
    }

    public static void main(String[] args) {

    }

}
