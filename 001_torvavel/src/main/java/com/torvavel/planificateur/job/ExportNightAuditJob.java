/*
 * Quartz job that passes a destination path, file name, format and establishment id from its job
 * data to the nightAuditService export.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.room.service.INightAuditService;

import java.net.URLDecoder;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class ExportNightAuditJob implements StatefulJob 
{
	
	public void execute(JobExecutionContext ctx)throws JobExecutionException 
	{
		JobDetail     job = ctx.getJobDetail();
		JobDataMap    data = job.getJobDataMap();
		
		String cheminDestination = (String)data.get("cheminDestination");
		String nomFichier = (String)data.get("nomFichier");
		String format = (String)data.get("format");
		String idEtab = (String)data.get("idEtab");
		
		try 
		{
			
			// Path and file name arrive URL-encoded, so C%3A%2Fexports becomes C:/exports and +
			// becomes a space. A decoding failure is only printed, and any value not yet decoded
			// is kept as read.
			if (cheminDestination!=null)cheminDestination = URLDecoder.decode(cheminDestination, "UTF-8");
			if (nomFichier != null)nomFichier= URLDecoder.decode(nomFichier, "UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		INightAuditService service = (INightAuditService) BeanLocator
				.getBean("nightAuditService");
		
		// idEtab must be numeric: a missing or malformed value throws NumberFormatException out of
		// execute. The format value is passed on undecoded.
		service.exporterNightAudit(cheminDestination, nomFichier, format,
				Integer.parseInt(idEtab));

	}

}
