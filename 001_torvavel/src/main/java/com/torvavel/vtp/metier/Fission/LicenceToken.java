/*
 * Builds a machine-bound licence code. buildToken joins the disk number from Hardware, the root
 * disk size and the OS name, then adds the serial followed by either the upgrade date or a fixed
 * suffix. computeCode folds that text into a ten-character code, and generate chains the two
 * steps. Setting VTP_NUM=1 replaces the disk size with a fixed marker. Setting VTP_DEBUG_LICENCE=1
 * prints the token inputs to standard output.
 */
package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.hardware.infos.Hardware;
import com.torvavel.vtp.metier.stats.General;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenceToken {

    private static final String PRODUCT_CODE = "#400A-00-70000";
    public static final String VENDOR = "TORVAVEL";
    private static final String APP_NAME = "VTP";

    public static final String OS_NAME = System.getProperty("os.name");
    public static final String OS_VERSION = System.getProperty("os.version");
    public static final String OS_ARCH = System.getProperty("os.arch");

    public static String networkInterface = "eth0";

    static {
        // Runs once at class loading. The interface name switches to "eth3" only when the
        // os.version property is exactly "6.1".
        if ("6.1".equals(OS_VERSION)) {
            networkInterface = "eth3";
        }
    }

    public static String getDiskNumber() {
        String numDisque = Hardware.getNumDisque();

        return numDisque;
    }

    // Repartit les bits de la chaine sur 53 bits, puis les encode par groupes de 5
    public static String computeCode(String chaine) {
        int index;
        int maxBit = 53;
        boolean currentBit = false;
        // The code is 53 bits, all cleared at the start. Each set input bit flips seven positions
        // in it.
        Boolean[] bitArray = new Boolean[maxBit];

        for (int bitArr = 0; bitArr < bitArray.length; bitArr++) {
            bitArray[bitArr] = Boolean.valueOf(false);
        }
        index = 0;
        for (int indexChar = 0; indexChar < chaine.length(); indexChar++) {
            for (int indexBit = 0; indexBit < 8; indexBit++) {
                if (bitAt(chaine.charAt(indexChar), indexBit)) {
                    currentBit = true;
                } else {
                    currentBit = false;
                }
                // The walk starts at the bit's absolute position modulo 53 and then moves to
                // index*13 + indexChar + 18 modulo 53. For the first bit of the first character
                // the positions are 0, 18, 40 and so on.
                index = (indexChar * 8 + indexBit) % maxBit;

                for (int loopIndex = 1; loopIndex < 8; loopIndex++) {
                    bitArray[index] = Boolean.valueOf(bitArray[index].booleanValue() ^ currentBit);
                    index = (index * 13 + indexChar + 1 + 17) % maxBit;
                }
            }
        }
        String result = "";
        // Only 53 / 5 = 10 groups of five bits are read, least significant bit first. Bits 50 to
        // 52 therefore never reach the result, and the code is always ten characters long.
        for (int indexChar = 0; indexChar < maxBit / 5; indexChar++) {
            int value = 0;
            int bitValue = 1;
            for (int indexBit = 0; indexBit <= 4; indexBit++) {
                if (bitArray[indexChar * 5 + indexBit].booleanValue()) {
                    value += bitValue;
                }
                bitValue *= 2;
            }
            char workChar;
            // Values 0 to 8 map to '1' to '9', and 9 to 31 map to 'A' to 'W': 8 gives '9', 9 gives
            // 'A' and 31 gives 'W'. An empty input leaves every bit clear and yields "1111111111".
            if (value <= 8) {
                workChar = (char) ("1".charAt(0) + value);
                result = result + workChar;
            } else {
                workChar = (char) ("A".charAt(0) + value - 9);
                result = result + workChar;
            }
        }
        return result;
    }

    /**
     * Reads bit number bit of a non-negative value by halving it bit times. For 'A' (65), bit 0 is
     * set and bit 1 is not. Callers ask only for bits 0 to 7, so a character above 255 contributes
     * only its low byte.
     */
    private static boolean bitAt(int byteValue, int bit) {
        int wByte = byteValue;
        for (int wBit = bit; wBit > 0; wBit--) {
            wByte /= 2;
        }
        return wByte % 2 == 1;
    }

    /**
     * Otherwise returns the total size in bytes of the partition holding "/", written in decimal.
     */
    public static String getDiskSize() {
        if (isVtpNumEnabled()) {
            return "VTPNUM";
        }
        File f = new File("/");
        return f.getTotalSpace() + "";
    }

    public static String generate(General g) throws TorvavelException {

        String numDisque = getDiskNumber();
        String tailleDisque = getDiskSize();

        String unique = buildToken(g);

        return computeCode(unique);
    }

    /**
     * Prints the code for a fixed sample string prefixed with APP_NAME. It does not go through
     * buildToken.
     */
    public static void main(String[] args) {
        String disque = "NUM";
        String size = "282454884352";
        String os = "Linux";
        String serie = "#404B-01-70441";
        String date = "4.10";

        String chaine = LicenceToken.APP_NAME + disque + size + os + serie + date + "B";

        String code = LicenceToken.computeCode(chaine);
        System.out.println(code);

    }

    public static boolean isDebugLicence() {
        String debugLicenceEnv = System.getenv("VTP_DEBUG_LICENCE");
        return "1".equals(debugLicenceEnv);

    }

    public static boolean isVtpNumEnabled() {
        String debugLicenceEnv = System.getenv("VTP_NUM");
        return "1".equals(debugLicenceEnv);
    }

    public static String buildToken(General g) {
        String numDisque = getDiskNumber();
        String tailleDisque = getDiskSize();
        String jeton = numDisque
                + tailleDisque
                + OS_NAME;

        // The suffix is chosen in this order. The serial alone is used when it equals
        // PRODUCT_CODE. The serial plus "4.80E" is used when the upgrade date does not parse as
        // dd/MM/yyyy. The serial plus the date is used when that date lies after the current
        // instant, or is not earlier than a fixed reference date. In every other case the serial
        // plus "4.80E" is used. A null serial fails the first test and is concatenated as the text
        // "null".
        if (g.getSerie() != null && g.getSerie().equals(PRODUCT_CODE)) {
            jeton += g.getSerie();

            //Verifie si la date est correcte
        } else if (!isValidDate(g.getDateUpgrade())) {
            jeton += g.getSerie() + "4.80E";

        } else {
            Date today = new Date();

            //Date d'utilisation est superieur a date du jour?
            if (!today.after(parseDate(g.getDateUpgrade()))) {
                jeton += g.getSerie() + g.getDateUpgrade();

            } else if (!parseDate("04/05/2022").after(parseDate(g.getDateUpgrade()))) {
                //La date d'utilisation n'est pas anterieure a Version.DATE
                jeton += g.getSerie() + g.getDateUpgrade();

            } else {
                jeton += g.getSerie() + "4.80E";
            }

        }

        // The debug output also shows the complete token before it is encoded.
        if (isDebugLicence()) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            System.out.println("[DEBUG LICENCE] DATE : " + sdf.format(new Date()));
            System.out.println("[DEBUG LICENCE] JVM=" + System.getProperty("java.version"));
            System.out.println("[DEBUG LICENCE] VTP_JAVA_HOME=" + System.getenv("VTP_JAVA_HOME"));

            System.out.println("[DEBUG LICENCE JETON] num. disque=" + numDisque);
            System.out.println("[DEBUG LICENCE JETON] taille disque=" + tailleDisque);
            System.out.println("[DEBUG LICENCE JETON] OS nom=" + LicenceToken.OS_NAME);
            System.out.println("[DEBUG LICENCE JETON] num. serie=" + g.getSerie());
            System.out.println("[DEBUG LICENCE JETON] date upgrade=" + parseDate(g.getDateUpgrade()));
            System.out.println("[DEBUG LICENCE JETON] Version.DATE=04/05/2022");
            System.out.println("[DEBUG LICENCE JETON] JETON " + jeton);
        }

        return jeton;

    }

    /**
     * SimpleDateFormat is lenient by default and may stop before the end of the text. A value
     * therefore counts as valid whenever a date can be read from its start. Any other error is
     * printed and also counts as invalid.
     */
    private static boolean isValidDate(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            sdf.parse(str);
            return true;
        } catch (ParseException e) {
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the current date when the text does not parse. buildToken only reaches its date
     * comparisons after isValidDate has accepted the value.
     */
    private static Date parseDate(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return sdf.parse(str);
        } catch (ParseException e) {
            return new Date();
        }
    }

}
