/*
 * Validates telephone number ranges of Faisceau instances. controlCoherencePlage checks that one
 * start/end pair is present, non-blank and ordered. isCorrectPlage scans a list and throws
 * TorvavelException at the first entry whose range overlaps, with the overlap test delegated to
 * Checks.plagesOverlap.
 */
package com.torvavel.vtp.metier.control.impl;

import com.torvavel.vtp.metier.Faisceau;
import com.torvavel.vtp.metier.Raised.Checks;
import com.torvavel.vtp.metier.control.IFaisceauControl;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Implémentation des contrôles de faisceau
 * 
 * 
 */
public
class
FaisceauControl
implements
IFaisceauControl
  {

  /**
   * @see com.torvavel.vtp.metier.control.IFaisceauControl#controlCoherencePlage(java.lang.String, java.lang.String)
   */
  @Override
  public
  boolean controlCoherencePlage(  String debut,
                                  String fin
                               )
    {
    // A missing bound makes the range incoherent; this returns false rather than throwing.
    if ( debut==null || fin==null )
      {
      return false;
      }
    if ( debut.trim().equals("")==true || fin.trim().equals("")==true )
      {
      return false;
      }
    // This is a character-by-character comparison. "0150" to "0149" is rejected, but "99" to "100"
    // is also rejected, because '9' sorts after '1'.
    if ( debut.compareTo(fin)>0 )
      {
      return false;
      }
    return true;
    }
  /**
   * @see com.torvavel.vtp.metier.control.IFaisceauControl#isCorrectPlage(com.torvavel.vtp.metier.Faisceau, java.util.List)
   */
  @Override
  public
  boolean isCorrectPlage( Faisceau faisceau,
                          List<Faisceau> listeFaisceau
                        ) throws TorvavelException
    {
    //
    //-- Variables locales 
    //
    TorvavelException ce;
    //
    //-- Début du contrôle
    //
    for ( Faisceau fais : listeFaisceau )
      {
      // Entries sharing the checked faisceau's non-null compteur are skipped. With a null
      // compteur, nothing is skipped and every entry is tested.
      if ( ( faisceau.getCompteur() != null && !faisceau.getCompteur().equals(fais.getCompteur()) ) ||
           ( faisceau.getCompteur() == null )
         )
        {
        if ( Checks.plagesOverlap( faisceau.getDebut(),
                                faisceau.getFin(),
                                fais.getDebut(),
                                fais.getFin()
                              )
           )
          {
          ce = new TorvavelException("ERREUR_PLAGE_INTERSECTION");
          // The message carries the clashing entry's bounds as "debut-fin".
          ce.setParam( new Object[] { fais.getDebut()+"-"+fais.getFin() } );
          throw ce;
          }
        }
      }
    
    // An empty list yields true without any comparison.
    return true;
    }

  }
