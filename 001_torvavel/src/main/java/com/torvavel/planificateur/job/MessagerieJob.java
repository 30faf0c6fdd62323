/*
 * Quartz job that emails a journal report through mailService. The report's period ends at the
 * fire time, and its length follows the gap to the next firing. The job writes a journal entry
 * before and after the send.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.planificateur.a.JournalLog;
import com.torvavel.vtp.metier.service.IMailService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class MessagerieJob implements StatefulJob 
{
	public void execute(JobExecutionContext context) throws JobExecutionException 
	{
		IMailService mailService = (IMailService)BeanLocator.getBean("mailService");
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		
		Date prochain  = context.getNextFireTime();
		Date maintenant  = context.getFireTime();
		
		long tpsMaintenant = maintenant.getTime();
		long tpsProchain = prochain.getTime();
		
		// Gap in milliseconds between this firing and the next one, which drives the report length
		// below.
		long temps = tpsProchain - tpsMaintenant;
		
		Calendar cal = new GregorianCalendar();
		cal.setTime(maintenant);
		
		long unMoisMin 			= 1000*60*60*24*28; 
		
		long uneSemaine 		= 1000*60*60*24*7;
		long unJour 			= 1000*60*60*24;
		// A gap up to 12 hours reports the last 12 hours, up to a day the last day, up to a week
		// the last seven days, and anything longer the last month. A daily trigger has a 24-hour
		// gap, so it reports the previous day.
		long deuxFoisParJours  	= 1000*60*60*12;
		
		// la periode du rapport depend de l'intervalle jusqu'au prochain declenchement
		if(temps<=deuxFoisParJours)
			cal.add(Calendar.HOUR_OF_DAY,-12);
		else if (temps<=unJour)
			cal.add(Calendar.DAY_OF_YEAR,-1);
		else if (temps<=uneSemaine)
			cal.add(Calendar.DAY_OF_YEAR, -7);
		else
			cal.add(GregorianCalendar.MONTH, -1);
		
		JournalLog.log("LOG_64##"+sdf.format(cal.getTime())+"@@"+sdf.format(maintenant) ,"DEBUT_RAPPORT_EMAIL" );
		// Flag 0 here, unlike the alert job's 1, and the report is sent with no prior check for
		// entries in the period.
		mailService.setJournauxParEmail(cal.getTime(), maintenant,0);
		JournalLog.log("" ,"FIN_RAPPORT_EMAIL");
	}

}
