/*
 * Quartz job that writes a journal entry and then calls desactivationRoomStatus on the
 * chambreService bean; it reads no job data and lets service exceptions reach the scheduler.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.planificateur.a.JournalLog;
import com.torvavel.vtp.metier.room.service.IChambreService;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class InitRoomStatus implements StatefulJob 
{
	public static final String ID_CHAMBRE="ID_CHAMBRE";
	public void execute(JobExecutionContext ctx)throws JobExecutionException 
	{
	   JournalLog.log("LOG_63##","ID_LAB_PLANIFICATION");
        IChambreService serviceChambre = (IChambreService)BeanLocator.getBean("chambreService");
        serviceChambre.desactivationRoomStatus();
        
	}
}
