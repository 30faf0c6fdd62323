/*
 * Builds log message strings of the form "lib##arg1@@arg2", either from a label and arguments or
 * from a TorvavelException's message and parameters.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.exception.TorvavelException;

public class JournalUtil {

	// builds "lib##arg1@@arg2@@..."
	public static String format(String lib, Object... args) {
		
		StringBuilder sb = new StringBuilder();
		sb.append(lib);
		
		// With no arguments the label is returned alone: format("X") gives "X", while format("X",
		// 1, null) gives "X##1@@".
		if ( args != null && args.length > 0 ) {
			sb.append("##");
			boolean firstArg = true ;
			for ( Object arg : args ) {
				if ( firstArg )
					firstArg = false;
				else
					sb.append("@@");
				
				sb.append( arg != null ? arg.toString() : "" );
			}
		}
		
		return sb.toString();
	}
	
	public static String format(String lib) {
		return format(lib, (Object[])null);
	}
	
	public static String format(TorvavelException ex) {
		
		Object []params = ex.getParam();

		String informID = ex.getMessage();
		if ( params != null && params.length > 0 ) {
			informID += "##" ;

			for ( int i = 0; i < params.length; i++ ) {
				// Unlike format(lib, args), string concatenation here appends a null parameter as
				// "null".
				informID += params[i];

				if ( i < params.length-1 )
					informID += "@@";
			}
		}
		
		return informID;
	}
	
	public static void main(String[] args) {
	}
}
