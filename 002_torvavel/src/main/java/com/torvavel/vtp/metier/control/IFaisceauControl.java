package com.torvavel.vtp.metier.control;

import com.torvavel.vtp.metier.Faisceau;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Interface gérant les contrôles à effectuer sur les instances
 * de faiseau
 * 
 * 
 */
public
interface
IFaisceauControl
  {
  /**
   * Permet de controler qu'une plage donnée est correcte
   * @param debut début de la plage
   * @param fin fin de la plage
   * @return true si la plage est correcte sinon false
   */
  public
  boolean controlCoherencePlage(  String debut,
                                  String fin
                               );
  
  /**
   * Permet de controler si il n'y a pas d'intersection de numéro telephonique
   * avec les faisceaux de la liste donnée.
   * @param faisceau le faisceau à contrôler
   * @param listeFaisceau les faisceaux à comparer
   * @return true si pas d'intersection
   * @throws TorvavelException en cas d'intersection
   */
  public
  boolean isCorrectPlage( Faisceau faisceau,
                          List<Faisceau> listeFaisceau
                        ) throws TorvavelException;
  }
