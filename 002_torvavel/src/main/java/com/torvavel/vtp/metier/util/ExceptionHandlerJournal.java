package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.springframework.dao.DataIntegrityViolationException;

/**
 * Gestion des exceptions. Si des paramètres sont renseignés, ils sont insérés à la place des
 * "{i}" dans le message
 */
public class ExceptionHandlerJournal {

	/**
	 * Gestion des exceptions provnenant d'une action sur une grille
	 */
	public static void gestionExceptionGrid(Throwable exception, ResourceBundle messages) {
		// Exception de type applicatif
		if (exception instanceof TorvavelException) {
			// The exception message is used as a key in the bundle; a missing key makes getString
			// throw MissingResourceException.
			String msgErreur = messages.getString(((TorvavelException) exception).getMessage());
			if (((TorvavelException) exception).getParam() != null) {
				int nbParam = ((TorvavelException) exception).getParam().length;
				msgErreur = getMessageParametre(msgErreur, ((TorvavelException) exception).getParam());
			}
			System.err.println(msgErreur);
		} else if (exception instanceof DataIntegrityViolationException) {
			String msgErreur = "Violation de contraintes";
			System.err.println(msgErreur);
		} else {
			exception.printStackTrace();
		}
	}

	/**
	 * Extrait le message et ajoute les paramètrs remplacant les '{n}' dans l'ordre
	 * 
	 * @param msg
	 * @param param
	 * @return
	 */
	public static String getMessageParametre(String msg, Object[] param) {
		String msgReturn = msg;
		// Si les parametres sont renseignes
		if (null != param && param.length > 0) {
			for (int i = 0; i < param.length; i++) {
				// Each parameter fills the first remaining one-digit placeholder, in array order,
				// whatever its number. For "{1} de {0}" with (a, b) the result is "a de b".
				// quoteReplacement keeps $ and \ in a value literal. A null element is written as
				// "null".
				msgReturn = msgReturn.replaceFirst("\\{[0-9]\\}", Matcher.quoteReplacement(String.valueOf(param[i])));
			}
			return msgReturn;
		} else {
			return msgReturn;
		}
	}
}
