/*
 * Quartz job that walks each Parai entry returned by paraiService. For each entry it calls
 * initEtatSourceAnnuaire with 1 for that entry's acquisition source, then runs the annuaireService
 * import with the entry's counter.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.service.IAnnuaireService;
import com.torvavel.vtp.metier.service.IEtatsourcesService;
import com.torvavel.vtp.metier.service.IParaiService;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class ImportJob implements StatefulJob {

	public void execute(JobExecutionContext context) throws JobExecutionException 
	{
		IAnnuaireService service = (IAnnuaireService)BeanLocator.getBean("annuaireService");
		IParaiService paraiService = (IParaiService)BeanLocator.getBean("paraiService");
		IEtatsourcesService etatsourcesService = (IEtatsourcesService)BeanLocator.getBean("etatsourcesService");

		List <Parai>liste = paraiService.getParai();
		// An empty list does nothing, while an exception on one entry stops the loop and leaves
		// the later entries unimported.
		for(Parai parai : liste)
		{
			int idSource = parai.getSourceacq().getSourceacq();

			// The source state call comes first, so each import runs after its own source has been
			// initialised.
			etatsourcesService.initEtatSourceAnnuaire
			(idSource, 1);
			service.importer(parai.getCompteur());
		}
	}

}
