/*
 * Quartz job that calls cdeEtatDesPostesParIdEtablissement on the autocommandeService bean with
 * the fixed argument -2. It reads no job data, and any exception from the service reaches the
 * scheduler.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.room.service.IAutocommandeService;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class EtatPostesJob implements StatefulJob
{
    public void execute(JobExecutionContext context) throws JobExecutionException 
    {
            IAutocommandeService autocommandeService = (IAutocommandeService)BeanLocator.getBean("autocommandeService");
            autocommandeService.cdeEtatDesPostesParIdEtablissement(-2);

    }
}
