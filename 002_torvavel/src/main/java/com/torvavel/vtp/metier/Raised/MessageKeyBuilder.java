/*
 * Encodes a message key and its parameters into one string of the form key##p1@@p2, built either
 * from explicit arguments or from a TorvavelException's message and parameters.
 */
package com.torvavel.vtp.metier.Raised;

import com.torvavel.vtp.metier.exception.TorvavelException;

public class MessageKeyBuilder {

	/**
	 * message principal Key ## message paramqtre 1 @@ message paramqtre 2 @@ ...
	 */
	public static String build(String lib, Object... args) {

		StringBuilder sb = new StringBuilder();
		sb.append(lib);

		if (args != null && args.length > 0) {

			sb.append("##");
			boolean firstArg = true;

			for (Object arg : args) {

				if (firstArg) {

					firstArg = false;

				} else {

					sb.append("@@");
				}

				// A null argument adds nothing between the separators, so build("K", "a", null)
				// gives K##a@@.
				sb.append(arg != null ? arg.toString() : "");
			}
		}

		return sb.toString();
	}

	public static String build(String lib) {

		// The null is taken as the whole varargs array, so the result is lib unchanged.
		return build(lib, null);
	}

	public static String build(TorvavelException ex) {

		Object[] params = ex.getParam();
		String informID = ex.getMessage();
		if (params != null && params.length > 0) {
			informID += "##";

			for (int i = 0; i < params.length; i++) {

				// Here parameters go through string concatenation, so a null parameter appears as
				// the text null, unlike in the varargs overload.
				informID += params[i];

				if (i < (params.length - 1)) {

					informID += "@@";
				}
			}
		}

		return informID;
	}

	public static void main(String[] args) {

	}

}
