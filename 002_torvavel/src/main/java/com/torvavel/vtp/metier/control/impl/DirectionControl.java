/*
 * Validates number ranges of directions. isCorrectPlage walks the given list and throws on the
 * first entry whose range overlaps the checked direction, using Checks.plagesOverlap for the
 * overlap test. controlCoherencePlage checks a single start/end pair on its own, without the list.
 */
package com.torvavel.vtp.metier.control.impl;

import com.torvavel.vtp.metier.Direction;
import com.torvavel.vtp.metier.Raised.Checks;
import com.torvavel.vtp.metier.control.IDirectionControl;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Classe implémentant {@link IDirectionControl}
 * 
 * 
 */
public 
class 
DirectionControl
implements
IDirectionControl
  {
  
  /**
   * @see com.torvavel.vtp.metier.control.IDirectionControl#isCorrectPlage(com.torvavel.vtp.metier.Direction, java.util.List)
   */
  @Override
  public
  boolean isCorrectPlage( Direction direction,
                          List<Direction> listeDirection
                        ) throws TorvavelException
    {
    //
    //-- Variables locales 
    //
    TorvavelException ce;
    //
    //-- Début du contrôle
    //
    for ( Direction dirVerification : listeDirection )
      {
      // A direction with a null compteur is compared against every entry. One with a compteur
      // skips entries holding an equal compteur. An entry whose own compteur is null is still
      // compared, because equals(null) is false.
      if ( ( direction.getCompteur() !=null && !direction.getCompteur().equals(dirVerification.getCompteur()) ) ||
           ( direction.getCompteur() ==null )
         )
        {
        if ( Checks.plagesOverlap( direction.getDebut(),
                                direction.getFin(),
                                dirVerification.getDebut(),
                                dirVerification.getFin()
                              )
           )
          {
          ce = new TorvavelException("ERREUR_PLAGE_INTERSECTION");
          // The exception parameter is the conflicting entry's range joined as debut-fin, for
          // example "100-199". It lets the message name the range that clashed.
          ce.setParam( new Object[] { dirVerification.getDebut()+"-"+dirVerification.getFin() } );
          throw ce;
          }
        }
      }
    
    // Reached only when no entry overlaps, which includes an empty list.
    return true;
    }
  
  /**
   * @see com.torvavel.vtp.metier.control.IDirectionControl#controlCoherencePlage(java.lang.String, java.lang.String)
   */
  @Override
  public
  boolean controlCoherencePlage(  String debut,
                                  String fin
                               )
    {
    if ( debut==null || fin==null )
      {
      return false;
      }
    // A blank or whitespace-only bound is rejected. Only this test trims; the ordering check below
    // compares the untrimmed strings.
    if ( debut.trim().equals("")==true || fin.trim().equals("")==true )
      {
      return false;
      }
    // The ordering uses String.compareTo, not numbers. "9" to "10" gives a positive result and is
    // rejected, while "10" to "9" passes. Bounds are ordered numerically only when they have equal
    // length.
    if ( debut.compareTo(fin)>0 )
      {
      return false;
      }
    return true;
    }
  }
