/*
 * Quartz job that runs setNettoyageComplet on the outilsService bean; it takes no job data, and
 * any exception from the service reaches the scheduler.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.stats.service.IOutilsService;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class NettoyageCompletJob implements StatefulJob 
{
	public void execute(JobExecutionContext ctx)  throws JobExecutionException
	{
		IOutilsService service = (IOutilsService)BeanLocator.getBean("outilsService");
		service.setNettoyageComplet();
	}
}
