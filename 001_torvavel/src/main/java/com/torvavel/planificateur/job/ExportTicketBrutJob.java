/*
 * Quartz job that exports raw tickets through ticketbrutService over a period running from year 1
 * up to the moment of the run.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.service.ITicketbrutService;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class ExportTicketBrutJob implements StatefulJob {

	public void execute(JobExecutionContext context) throws JobExecutionException 
	{
		
		ITicketbrutService service = (ITicketbrutService)BeanLocator.getBean("ticketbrutService");
		
		
		try 
		{
			GregorianCalendar gc = new GregorianCalendar();
			Date fin = new Date(gc.getTimeInMillis());
			// Only the year is reset on the same calendar, so the start lies in year 1 with
			// today's month, day and time.
			gc.set(Calendar.YEAR,1);
			Date deb = new Date(gc.getTimeInMillis());
			service.exportTicketBrut(deb, fin, 25000, -1, false);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

}
