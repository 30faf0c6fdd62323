package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Gateway;

import java.util.List;

/**
 * Interface de requetes sur les instances de 
 * {@link Gateway}
 * 
 * 
 */
public
interface
IGatewayDao
  {
  /**
   * Saves a gateway.
   */
  public
  void saveGateway( Gateway gateway );
  
  /**
   * Updates a gateway.
   */
  public
  void mergeGateway( Gateway gateway );
  
  /**
   * Deletes a gateway.
   */
  public
  void deleteGateway( Gateway gateway );
  
  /**
   * Returns every gateway.
   */
  public
  List<Gateway> getGateway();
  
  /**
   * Looks a gateway up by its identifier.
   */
  public
  Gateway getGatewayParId( Integer id );
    
  /**
   * Looks up the gateway of a source by the gateway name.
   */
  public
  Gateway getGatewayParSourceAndGateway( Integer idSource, String passerelle );
  
  /**
   * Retourne une liste d'instances de {@link Gateway}
   * associées à une instance {@link Sourceacq}
   * @param idSourceAcq
   * @return
   */
  public
  List<Gateway> getGatewayParSourceacqSite( Integer idSourceAcq );
  
  /**
   * Retourne une liste d'instances de {@link Gateway}
   * associées à l'instance {@link Sourceacq} en argument.
   * La liste est ordonnées par un champ donné et ce triée
   * suivant le champ sens.
   * 
   * @param idSourceAcq
   * @param champ
   * @param sens
   * @return
   */
  public
  List<Gateway> getGatewayParSourceacqSiteOrderBy( Integer idSourceAcq,
                                                   String champ,
                                                   boolean sens
                                                 );
  }
