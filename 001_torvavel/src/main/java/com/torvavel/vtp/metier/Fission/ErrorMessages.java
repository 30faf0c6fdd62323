package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.springframework.dao.DataIntegrityViolationException;

/**
 * Cette classe a pour role de gerer les messages d'erreurs.
 * Les messages se trouvent dans le fichier d'intenationalisation, repere
 * par l'ID code dans l'exception sous la forme d'une simple chaine.
 * Et si l'exception contient des parametres, alors il sagit de les mettre
 * dans la chaine.
 */
public class ErrorMessages {
	
	/**
	 * Recherche le message de l'erreur dans le fichier de langue; les
	 * erreurs non reconnues sont tracees.
	 */
	public static void handle            (Throwable         t,
                                         ResourceBundle    msg){


		// The exception message is used as the bundle key. ResourceBundle.getString throws
		// MissingResourceException when the key is absent.
		if(t instanceof TorvavelException){
			msg.getString(t.getMessage());
			
			if(((TorvavelException)t).getParam() != null && ((TorvavelException)t).getParam().length > 0){
			}
		}else if(t instanceof DataIntegrityViolationException){
			String s = "Violation de contraintes";
		}else{
			t.printStackTrace();
		}
	}
	
	/**
	 * Remplace dans le message chaque {n} par le parametre correspondant,
	 * dans l'ordre des parametres.
	 * 
	 * @param msg le message.
	 * @param params les parametres.
	 * @return chaine le message.
	 */
	public static String formatMessage(String          msg,
									   Object[]        params){
		String msgReturn = msg;
		// A null or empty params returns msg unchanged.
		if(params != null && params.length > 0){
			for(int i = 0; i<params.length;i++){
				// Each parameter replaces the first remaining one-digit placeholder, whatever its
				// digit. "{1} de {0}" with ["a","b"] gives "a de b". Two-digit placeholders like
				// {10} never match. quoteReplacement keeps $ and \ in parameters literal. A null
				// parameter throws NullPointerException.
				msgReturn = msgReturn.replaceFirst("\\{[0-9]\\}", Matcher.quoteReplacement(params[i].toString()));
			}
		}
		return msgReturn;
	}
}
