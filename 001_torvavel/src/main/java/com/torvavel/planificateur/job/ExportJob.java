/*
 * Quartz job that calls exporter on the annuaireService bean with no arguments; it reads no job
 * data and lets any exception reach the scheduler.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.service.IAnnuaireService;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class ExportJob implements StatefulJob {

	public void execute(JobExecutionContext context) throws JobExecutionException 
	{
		IAnnuaireService service = (IAnnuaireService)BeanLocator.getBean("annuaireService");
		service.exporter();
	}

}
