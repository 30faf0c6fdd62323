package com.torvavel.vtp.metier.control;

import com.torvavel.vtp.metier.Direction;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Contrôles sur les directions
 * 
 * 
 */
public 
interface 
IDirectionControl
  {

  /**
   * Permet de controler sur une direction donnée si il n'y a pas d'intersection de numéro
   * avec les directions de la liste donnée.
   * @param direction la direction à controler
   * @param listeDirection les directions à comparer
   * @return true si pas d'intersection
   * @throws TorvavelException en cas d'intersection
   */
  public
  boolean isCorrectPlage( Direction direction,
                          List<Direction> listeDirection
                        ) throws TorvavelException;
  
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
  }
