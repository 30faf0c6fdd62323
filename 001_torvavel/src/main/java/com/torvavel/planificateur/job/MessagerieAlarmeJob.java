/*
 * Quartz job that emails journal alerts from the fifteen minutes ending at the trigger's fire
 * time, through the mailService bean.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.service.IMailService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class MessagerieAlarmeJob implements StatefulJob 
{
	public void execute(JobExecutionContext context) throws JobExecutionException 
	{
		IMailService mailService = (IMailService)BeanLocator.getBean("mailService");
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		
		Date fin  = context.getFireTime();
		
		Calendar cal = new GregorianCalendar();
		cal.setTime(fin);

		// A fire at 10:30 covers 10:15 to 10:30, whatever the actual run delay, because the window
		// is anchored on the fire time.
		cal.add(GregorianCalendar.MINUTE, -15);
		
		Date deb = new Date(cal.getTimeInMillis());
		
		// Mail is sent, with flag 1, only when the service reports alert entries inside the
		// window.
		if(mailService.getIsJournauxAvecAlerte(deb,fin))
		{
			mailService.setJournauxParEmail(deb,fin,1);
		}

	}

}
