/*
 * Quartz job that reads the "idfrequence" string from its job data map and turns it into frequency
 * code 1 for "10" or 0 for any other value. It passes that code to setSauvegardeBaseChambres on
 * the outilsService bean, which it looks up by name.
 */
package com.torvavel.planificateur.job;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.vtp.metier.stats.service.IOutilsService;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class SauvegardeChambre1Job  implements StatefulJob{

   /**
    * These two codes are the only values this job ever passes to the service.
    */
   private final int FREQ_JOURNALIERE = 0;
   private final int FREQ_MENSUEL     = 1;
   
   @Override
   public void execute(JobExecutionContext context) throws JobExecutionException {

      IOutilsService outilsService = (IOutilsService) BeanLocator.getBean("outilsService");

      JobDetail jobDetail = context.getJobDetail();
      JobDataMap jobDataMap = jobDetail.getJobDataMap();

      String idFrequence = (String) jobDataMap.get("idfrequence");
      
      // id_frequence = "10" -> Frequence = MENSUELLE
      //                autre -> Frequence = JOURNALIERE
      
      int frequence;
      
      // equals is called on the stored value, so "idfrequence" must be present and hold a String;
      // for example "07" gives 0.
      if (idFrequence.equals("10")) frequence = FREQ_MENSUEL;
      else                          frequence = FREQ_JOURNALIERE;
      
      outilsService.setSauvegardeBaseChambres(frequence);

   }

}
