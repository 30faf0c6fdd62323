/*
 * Quartz job that reads a week number from its job data and hands it to the
 * alarmeTicketsNonRecusService bean. As a StatefulJob, it is not run twice at once by Quartz.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.planificateur.a.JournalLog;
import com.torvavel.vtp.metier.service.IAlarmeTicketsNonRecusService;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class AlarmeTicketsNonRecusJob implements StatefulJob 
{
	public void execute(JobExecutionContext ctx)throws JobExecutionException 
	{
		JobDetail     job = ctx.getJobDetail();
		JobDataMap    data = job.getJobDataMap();
		
		String semaine = (String)data.get("semaine");
		System.out.println("JOB / ALARME TICKETS NON RECUS SEMAINE="+semaine);
		// A missing or non-numeric semaine, or any exception from the service, is journalled as an
		// error and not rethrown, so such failures do not reach the scheduler.
		try
		{

	        IAlarmeTicketsNonRecusService alarmeTicketsNonRecus = (IAlarmeTicketsNonRecusService)BeanLocator.getBean("alarmeTicketsNonRecusService");
	        alarmeTicketsNonRecus.executerTache(Integer.parseInt(semaine));
		}
		catch (Exception e) 
		{
			JournalLog.logError("CONNEXION_PLANIF_EXEC_TACHE_20","ID_LAB_PLANIFICATION",e);
		}
	}

}
