/*
 * Packs a message key and its arguments into one string: the key, then "##" and the arguments
 * joined with "@@", with no "##" when there are no arguments.
 */
package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.exception.TorvavelException;

public class MessageCodec {

	public static String buildMessage(String lib, Object... args) {
		
		StringBuilder sb = new StringBuilder();
		sb.append(lib);
		if(args!=null && args.length>0){
			
			sb.append("##");
			boolean firstArg = true;
			for (Object arg : args) {
				if(firstArg){
					firstArg = false;
				}else{
					sb.append("@@");	
				}
				// A null argument adds empty text, so ("ERR", 3, null) gives "ERR##3@@".
				sb.append(arg != null ? arg.toString() : "");
			}
			
		}

		return sb.toString();
	}
	
	public static String buildMessage(String lib) {
		// The cast passes null as the whole array rather than as a one-element array holding null.
		return buildMessage(lib, (Object[]) null);
	}
	
	public static String buildMessage(TorvavelException ex) {
		Object[] params=ex.getParam();
		String informID=ex.getMessage();
		if (params!=null && params.length>0){
			informID+="##";
			for(int i=0;i<params.length;i++){
				// String concatenation writes a null parameter as the text "null", unlike the
				// varargs overload.
				informID+=params[i];
				if (i<params.length-1){
					informID+="@@";				
				}				
			}

		}
		return informID;
	}
	
	public static void main(String[] args) {
	}
}
