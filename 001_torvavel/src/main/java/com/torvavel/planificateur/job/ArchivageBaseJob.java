/*
 * Quartz job that starts database archiving through outilsService, choosing a monthly or daily
 * frequency from the idfrequence job parameter.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.stats.service.IOutilsService;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class ArchivageBaseJob implements StatefulJob 
{
	/**
	 * Codes passed to setArchivageBase: 0 for daily, 1 for monthly.
	 */
	private final int FREQ_JOURNALIERE = 0;
	private final int FREQ_MENSUEL = 1;
	
	public void execute(JobExecutionContext context) throws JobExecutionException 
	{
		IOutilsService outilsService = (IOutilsService)BeanLocator.getBean("outilsService");
		JobDetail job = context.getJobDetail();
		JobDataMap data = job.getJobDataMap();
		int frequence;
		String idfrequence = (String)data.get("idfrequence");
		
		// "10" : frequence mensuelle
		if (idfrequence.equals("10"))
		{
			frequence = FREQ_MENSUEL;
		}
		else 
		{
			// Any value other than "10" means daily; a missing idfrequence throws
			// NullPointerException before the service is called.
			frequence = FREQ_JOURNALIERE;
		}
		
		outilsService.setArchivageBase(frequence);
	}
}
