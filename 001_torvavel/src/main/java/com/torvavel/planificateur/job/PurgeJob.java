/*
 * Quartz job that calls purge on the purgeService bean with the fixed argument 1; it reads no job
 * data and lets any failure reach the scheduler.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.stats.service.IPurgeService;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class PurgeJob implements StatefulJob 
{
	public void execute(JobExecutionContext context) throws JobExecutionException 
	{
		IPurgeService service = (IPurgeService)BeanLocator.getBean("purgeService");
	
		service.purge(1);
	}

}
