/*
 * Hashes passwords with BCrypt using a freshly generated salt at cost factor 12, and checks a
 * plain password against a stored hash; main prints the result of one sample check.
 */
package com.torvavel.vtp.metier.Fission;

import org.mindrot.jbcrypt.BCrypt;

public class HashUtil {

    public static void main(String[] args) {
        String pwdHash = hashPassword("1234");
        System.out.println(checkPassword("1234s", pwdHash));
    }

    public static String hashPassword(String pwd) {
        return BCrypt.hashpw(pwd, BCrypt.gensalt(12));
    }

    public static boolean checkPassword(String password, String hash) {
        if (BCrypt.checkpw(password, hash)) {
            return true;
        }
        return false;
    }
}
