package com.torvavel.vtp.metier.Fission;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Cette classe dispose d'un Timer.
 * Le timer est déclenché avec la méthode start()
 * Il peut être arrêté avec stop().
 * Pour connaître le temps écoulé entre start et stop, on appelle printElapsed()
 * 
 */
public class Chronometer {
	/**
	 * Both calendars start at construction time, so elapsed is zero until start or stop changes
	 * them.
	 */
	private Calendar debut = new GregorianCalendar();
	private Calendar fin = new GregorianCalendar();
	
	/**
	 * Démarre le Timer
	 */
	public void start(){
		// A second start moves only the beginning, so fin can then fall before it.
		debut.setTime(new Date());
	}
	
	/**
	 * Arrêt du Timer
	 */
	public void stop(){
		fin.setTime(new Date());
	}
	
	/**
	 * 
	 * @return
	 * 		Le temps en ms qui s'est écoulé entre debut et fin
	 * 		Est négatif si stop() n'a pas été appelé après start()
	 */
	public long getElapsedMillis(){
		// Negative when stop ran before the latest start.
		return (fin.getTimeInMillis() - debut.getTimeInMillis());
	}
	/**
	 * Retourne le nombre en ms du temps actuel - debut
	 */
	public long getElapsedNow(){
		GregorianCalendar gcTmp = new GregorianCalendar();
		gcTmp.setTime(new Date());
		// Reads only debut, so this works while the chronometer is still running and ignores
		// stop().
		return gcTmp.getTimeInMillis() - debut.getTimeInMillis(); 
	}
	
	public void printElapsed(){
		if(getElapsedMillis() < 0){
			System.out.println("Vous n'avez pas arr\ufffdt\ufffd le chronom\ufffdtre");
			return;
		}
		System.out.println("Temps d'ex\ufffdcution : "+getElapsedMillis()+" ms");
	}
	
	/**
	 * Retourne le temps écoulé entre le start et le stop (ou maintenant) découpé en heures, minutes, secondes et millisecondes
	 * @param avecStopDuChrono
	 * 		Si l'opérateur a déjà appelé la méthode stop,
	 * 		il faut utiliser la différence entre start() et stop() au lieu d'utiliser le temps actuel.
	 */
	public String formatElapsed(boolean avecStopDuChrono){
	    long elapsedTime = 0;
	    if(avecStopDuChrono)
	    	elapsedTime = this.getElapsedMillis();
	    else
	    	elapsedTime = this.getElapsedNow();

	    // Get milliseconds
	    long milliseconds = elapsedTime % 1000;
	    // Builds the pattern "%02d", used for two-digit seconds, minutes and hours.
	    String format = String.format("%%0%dd", 2);  
	    // Example: 3723456 ms gives 456 ms, then 3723 s split into "01" hours, "02" minutes and
	    // "03" seconds.
	    elapsedTime = elapsedTime / 1000;
	    // ELAPSED TIME IS IN SECONDS
	    String seconds = String.format(format, elapsedTime % 60);
	    String minutes = String.format(format, (elapsedTime % 3600) / 60);
	    // Hours are not wrapped at 24: 90000000 ms gives 25 hours.
	    String hours = String.format(format, elapsedTime / 3600);
	    
	    // Milliseconds are passed unpadded, while the other three parts always have at least two
	    // digits.
	    return MessageBuilder.build("LOG_1113", hours, minutes, seconds, milliseconds);
	}
	
	public String getFormattedTime(){
		// Uses the start–stop interval, so stop must have been called first.
		return formatElapsed(true);
	}

	/**
	 * Unlike printElapsed, a negative interval is not reported here and is formatted as is.
	 */
	public void printTime(String entete){
		System.out.println(entete+" : "+this.getFormattedTime());
	}
	
	public void stopAndPrint(String entete){
		this.stop();
		// stop runs first, so the printed time ends at this call.
		System.out.println(entete+" : "+this.getFormattedTime());
	}
	
	public static void main(String[] args){
		Chronometer c1 = new Chronometer();
		c1.start();
		//Temps d'attente
		sleep(1500);
		c1.stop();
		c1.printTime("test");
	}
	
	private static void sleep(long millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
