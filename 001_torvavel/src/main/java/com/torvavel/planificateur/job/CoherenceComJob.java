/*
 * Quartz job that runs the outilsService coherence checks over a period from the current moment
 * set back to the year 2000 up to now. It calls setCoherenceAnnuaire with first argument 0, then
 * setCoherenceSipAnnuaire, then setCoherenceAnnuaire with first argument 1. That last call uses a
 * period stretched to the end of the current month. The job writes a journal entry before and
 * after.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.planificateur.a.JournalLog;
import com.torvavel.vtp.metier.stats.service.IOutilsService;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class CoherenceComJob implements StatefulJob 
{
	public void execute(JobExecutionContext context) throws JobExecutionException 
	{
		
		IOutilsService service = (IOutilsService)BeanLocator.getBean("outilsService");
		java.sql.Date inDateDeb 	= null;
		java.sql.Date inDateFin		= null;
	
		GregorianCalendar gcDeb = new GregorianCalendar();
		// Only the year changes, so the start keeps today's month, day and time of day.
		gcDeb.set(Calendar.YEAR, 2000);
		
		inDateDeb = new java.sql.Date(gcDeb.getTimeInMillis());
		inDateFin = new java.sql.Date(new java.util.Date().getTime());
		
		JournalLog.log("LOG_61##"+inDateDeb.toString()+"@@"+inDateFin.toString(),"PLANIFICATION_COHERENCE_TOTALES");
		service.setCoherenceAnnuaire(0, 1, inDateDeb, inDateFin);
		
		JobDetail job = context.getJobDetail();
		JobDataMap data = job.getJobDataMap();
		String idfrequence = (String)data.get("idfrequence");

		
		service.setCoherenceSipAnnuaire(1,  inDateDeb, inDateFin);

		// fin de periode : dernier jour du mois courant a 23:59:59
		GregorianCalendar gcFin = new GregorianCalendar();
		// A run on the 10th of a 30-day month moves the end to the 30th at 23:59:59, keeping the
		// current milliseconds.
		gcFin.setTime(inDateFin);
			int maxJourMois = gcFin.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			gcFin.set(GregorianCalendar.DAY_OF_MONTH,
					maxJourMois);
			gcFin.set(Calendar.HOUR_OF_DAY,23);
			gcFin.set(Calendar.MINUTE,59);
			gcFin.set(Calendar.SECOND,59);
			
			// Only the last call sees the stretched end; the two earlier calls used the end as
			// now.
			inDateFin = new java.sql.Date(gcFin.getTimeInMillis());
			service.setCoherenceAnnuaire(1, 1,inDateDeb, inDateFin);
			
		JournalLog.log("LOG_62##","PLANIFICATION_COHERENCE_TOTALES");
	}

}
