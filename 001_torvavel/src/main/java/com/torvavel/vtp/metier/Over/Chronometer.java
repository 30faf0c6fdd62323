/*
 * Measures wall-clock time in milliseconds between start() and stop(), or between start() and the
 * present moment, and renders it as zero-padded hours, minutes and seconds plus milliseconds
 * through MessageBuilder.format with the key LOG_1113. Call start() first: both calendars hold the
 * construction instant until start() and stop() overwrite them, and the printing helpers read
 * whatever the two calendars hold.
 */
package com.torvavel.vtp.metier.Over;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Temporisation
 * 
 */
public class Chronometer {
    /**
     * Both calendars start at the construction instant, so after start() without stop() the stop
     * time is earlier and elapsedMillis() comes out negative.
     */
    private Calendar startTime = new GregorianCalendar();
    private Calendar stopTime = new GregorianCalendar();

    public void start() {
        startTime.setTime(new Date());
    }

    public void stop() {
        stopTime.setTime(new Date());
    }

    // Temps écoulé entre le start et le stop
    public long elapsedMillis() {
        return stopTime.getTimeInMillis() - startTime.getTimeInMillis();
    }

    // Temps écoulé entre le start et l'instant présent
    public long elapsedUntilNow() {
        GregorianCalendar now = new GregorianCalendar();
        now.setTime(new Date());
        return now.getTimeInMillis() - startTime.getTimeInMillis();
    }

    public void printElapsed() {
        // A negative span can only come from stop() not having run after start(), which this
        // branch reports instead of printing the number.
        if (elapsedMillis() < 0)
            System.out.println("Vous n'avez pas arrété le chronomètre");
        else
            System.out.println("Temps d'exécution : " + elapsedMillis() + " ms");
    }

    public String formatElapsed(boolean avecStopDuChrono) {
        long elapsedTime = 0;

        if (avecStopDuChrono)
            elapsedTime = elapsedMillis();
        else
            elapsedTime = elapsedUntilNow();

        // Find milliseconds portion
        long milliseconds = elapsedTime % 1000;

        String seconds;
        String minutes;
        String hours;
        // Yields the pattern "%02d", padding each part to at least two digits; hours beyond 99
        // simply take more digits.
        String format = String.format("%%0%dd", 2);

        // Convert total elapsed time to seconds
        elapsedTime = elapsedTime / 1000;

        // Find seconds portion
        seconds = String.format(format, elapsedTime % 60);

        // Find minutes portion
        minutes = String.format(format, (elapsedTime % 3600) / 60);

        // Find hours portion
        hours = String.format(format, elapsedTime / 3600);

        // Example: 3723456 ms gives ms 456, total seconds 3723, seconds 3, minutes 123/60=2, hours
        // 1, so the result is "LOG_1113##01@@02@@03@@456"; milliseconds are not padded.
        return MessageBuilder.format("LOG_1113", hours, minutes, seconds, milliseconds);
    }

    public String formattedElapsed() {
        return formatElapsed(true);
    }

    public void printWithLabel(String entete) {
        System.out.println(entete + " : " + formattedElapsed());
    }

    /**
     * Stopping first makes the printed span end now rather than at an earlier stop().
     */
    public void stopAndPrint(String entete) {
        stop();
        System.out.println(entete + " : " + formattedElapsed());
    }

    public static void main(String[] args) {
        Chronometer c = new Chronometer();
        c.start();
        sleep(1500);
        c.stop();
        c.printWithLabel("test");
    }

    private static void sleep(long l) {
        try {
            Thread.sleep(l);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
