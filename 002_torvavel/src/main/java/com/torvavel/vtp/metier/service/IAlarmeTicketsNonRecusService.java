package com.torvavel.vtp.metier.service;

/**
 * provides methods of the service
 * 
 *
 */
public interface IAlarmeTicketsNonRecusService {
  
  /**
   * Runs the task identified by the given id; callers pass the id of the scheduled task to
   * execute.
   */
  public void executerTache(Integer id);

}
