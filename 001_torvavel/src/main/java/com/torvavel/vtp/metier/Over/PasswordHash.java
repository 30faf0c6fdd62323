/*
 * Hashes passwords with jBCrypt using a fresh salt at cost factor 12, and checks a plain password
 * against a stored hash, which carries its own salt.
 */
package com.torvavel.vtp.metier.Over;

import org.mindrot.jbcrypt.BCrypt;

public class PasswordHash {

	public static void main(String[] args){
		String pwdHash = PasswordHash.hashPassword("1234");
		System.out.println(PasswordHash.checkPassword("1234s", pwdHash));
	}
	
	public static String hashPassword(String pwd){
		return BCrypt.hashpw(pwd, BCrypt.gensalt(12));
	}
	
	public static boolean checkPassword(String password, String hash) {
		if(BCrypt.checkpw(password,hash))
			return true;
		else
			return false;
	}
}
