package com.torvavel.vtp.metier.Fission;

/**
 * Classe qui contient les méthodes pour la vérification des bits FLAG
 */
public class BitUtils {

    /**
     * True when every bit of mask is set in value: the xor clears those bits, so the difference
     * equals mask. Example: value 0b1110, mask 0b0110 gives xor 0b1000 and 14-8=6. Unboxing a null
     * value throws.
     */
    public static boolean containsBits(Long value, long mask){
        long xorResult =  value^mask;
        if (value - xorResult == mask) {
            return true;
        }
        return false;
    }
    /**
     * Retourne true si tous les bits du mask sont présents dans value
     */
    public static boolean containsBits(int value, int mask) {
        int xorResult =  value^mask;
        if (value - xorResult == mask)
            return true;
        return false;
    }


}
