package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.springframework.dao.DataIntegrityViolationException;

public class ExceptionHandler {

	/**
	 * Only throwables that are neither TorvavelException nor DataIntegrityViolationException
	 * produce output.
	 */
	public static void handle(Throwable t,ResourceBundle msg){
		if(t instanceof TorvavelException){
			msg.getString(t.getMessage());
			if(((TorvavelException)t).getParam()!=null && ((TorvavelException)t).getParam().length>0){
			}
			 
		}else if( t instanceof DataIntegrityViolationException){
			String s = "Violation de contraintes";
		}else{
			t.printStackTrace();
		}
	}
	
	/**
	 * Fills the first remaining single-digit {n} placeholder with each parameter in array order,
	 * ignoring the digit. "$" or "\" in a parameter is inserted literally.
	 */
	public static String format(String msg,Object[] params){
		String msgReturn = msg;

		// Null or empty params return msg unchanged. A null element throws NullPointerException
		// from toString. Each pass fills the first remaining placeholder, so "{1} {0}" with x, y
		// gives "x y".
		if(params!=null && params.length>0){
			for(int i=0;i<params.length;i++){
				msgReturn = msgReturn.replaceFirst("\\{[0-9]\\}",Matcher.quoteReplacement(params[i].toString()));
			}
		}
		
		return msgReturn;
	}
}
