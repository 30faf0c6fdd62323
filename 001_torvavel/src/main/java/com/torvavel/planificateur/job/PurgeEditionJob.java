/*
 * Quartz job that deletes editions older than a number of days given in its job data. It reads
 * every edition from ateliertbService and the application path from generalService. For each
 * edition past the limit, it deletes the file under that path, journals the result, then deletes
 * the edition record. A standalone main prints DateUtil's day count for two fixed strings.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.planificateur.a.JournalLog;
import com.torvavel.vtp.metier.stats.Editiontb;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IAteliertbService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.DateUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class PurgeEditionJob implements StatefulJob
{
	/**
	 * Job data key holding the day limit as a string.
	 */
	public static final String NOMBRE_JOURS = "NOMBRE_JOURS";
	public static final String REPERTOIRE_TB 	= "tb";
	public static final String MANUEL 	= "manuel";
	public static final String AUTO		= "auto";
	
	@Override
	public void execute(JobExecutionContext ctx) throws JobExecutionException
	{
		
		// Any Throwable, including a missing or non-numeric NOMBRE_JOURS, stops the purge and is
		// journalled as an error. Records deleted before the failure stay deleted.
		try
		{
	    	IGeneralService serviceGeneral 		= (IGeneralService)BeanLocator.getBean("generalService");
	    	IAteliertbService serviceAtelier 	= (IAteliertbService)BeanLocator.getBean("ateliertbService");
	    	General g = serviceGeneral.getGeneral();
	    	g.getCheminApplication();
	    	List<Editiontb> list = serviceAtelier.getToutesEditions();
			
			String nbrStr = (String)ctx.getJobDetail().getJobDataMap().get(NOMBRE_JOURS);
			int nbrJoursMax = Integer.valueOf(nbrStr);

			JournalLog.log("LOG_65##"+nbrJoursMax, "PURGE DES EDITIONS");

			Date today = new Date();
			for(Editiontb editiontb : list)
			{
				String fichier = this.buildEditionDirectory(editiontb,g);
				// Only an age strictly above the limit purges: with a limit of 30, an edition 31
				// days old goes and one 30 days old stays.
				if(DateUtil.getDaysBetweenDates(editiontb.getEditiondate(),today)>nbrJoursMax)
				{
	
					// File path is the edition directory plus "/" and the stored file name.
					File f = new File(fichier+"/"+editiontb.getFichier());

					if(f.exists())
					{
						// The delete result is journalled but not acted on, so the record is
						// removed even if the file remains.
						boolean test = f.delete();
						JournalLog.logException("LOG_66##"+f.getName()+"@@"+test, "PURGE DES EDITIONS",null);
					}

					// Runs whether or not the file existed, so records with no file on disk are
					// removed too.
					serviceAtelier.deleteEditiontb(editiontb);
				}
			}
		}catch(Throwable t){JournalLog.logError("LOG_67##","PURGE DES EDITIONS", t);}
		
	}
	
	/**
	 * Gives <g.getCheminApplication()>/tb/<idmotpasse>/auto or /manuel.
	 */
	private String buildEditionDirectory(Editiontb e,General g)
		{
			String repUser = g.getCheminApplication()+"/"+REPERTOIRE_TB+"/"+e.getIdmotpasse();
			if(e.isAuto())repUser += "/"+AUTO;
			else repUser+="/"+MANUEL;
			return repUser;
		}
	
	/**
	 * Standalone entry, independent of the job, that prints the day count DateUtil returns for two
	 * strings parsed with the pattern shown.
	 */
	public static void main(String []args)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd/mm/yyyy");
		try {
			Date date1 = sdf.parse("01/01/2010");
			Date date2 = sdf.parse("02/01/2010");

			System.out.println(DateUtil.getDaysBetweenDates(date1,date2));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
}
