package com.torvavel.vtp.metier.util;

/**
 * Encodage par defaut d'un buffer de byte[]
 * en hexadecimal {@link String}.
 *
 */
public class HexEncoder {


    /**
     * Lowercase digits, so the output is always lowercase.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();


    /**
     * Converts a byte array into a hexadecimal string.
     *
     * @param bytes the bytes to be converted.
     * @return the String containing the array as a hex string.
     */
    public static String encode(byte[] bytes) {
        // Two characters per byte. An empty array gives an empty string.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask removes sign extension: byte -1 becomes 255, which is written "ff".
            final int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }


    /**
     * Converts a single byte into a hexadecimal string.
     *
     * @param b the byte to be converted.
     * @return the String containing the byte as a hex string.
     */
    public static String encode(byte b) {
        char[] hexChars = new char[2];
        // The same masking as the array version. Byte 10 gives "0a".
        final int v = b & 0xFF;
        hexChars[0] = HEX_DIGITS[v >>> 4];
        hexChars[1] = HEX_DIGITS[v & 0x0F];
        return new String(hexChars);
    }

}
