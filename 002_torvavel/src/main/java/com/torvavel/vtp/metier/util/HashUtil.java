/*
 * Hashes passwords with BCrypt at cost 12 and a fresh salt, and checks a password against a stored
 * hash; main prints the result of a mismatching check.
 */
package com.torvavel.vtp.metier.util;

import org.mindrot.jbcrypt.BCrypt;

public class HashUtil {

	public static void main(String[] args) {
		
		String pwdHash = HashUtil.hash("1234");
		
		System.out.println(verifyHash("1234s",pwdHash));
		
	}
	
	public static String hash(String pwd){

		return BCrypt.hashpw(pwd, BCrypt.gensalt(12));
	}

	
	public static boolean verifyHash(String password,String hash){
		  if(BCrypt.checkpw(password, hash))
		     return true;
		  else
		    return false;
	}
	
}
