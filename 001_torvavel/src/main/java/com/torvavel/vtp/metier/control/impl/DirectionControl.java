package com.torvavel.vtp.metier.control.impl;

import com.torvavel.vtp.metier.Direction;
import com.torvavel.vtp.metier.Outils.Plage;
import com.torvavel.vtp.metier.control.IDirectionControl;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.Iterator;
import java.util.List;

/**
 * Checks a direction's range against the other directions and throws on the first overlap.
 */
public class DirectionControl implements IDirectionControl {

	@Override
	public boolean isCorrectPlage(Direction d, List<Direction> directions)
			throws TorvavelException {
        // parcourir les autres directions
        // dans le cas de l'update, il ne faut pas considerer l'objet deja defini mais sauve
        Direction direction;
        // Returns true only when no other direction overlaps d. The exception names the clashing
        // range as "debut-fin".
        Iterator<Direction> iterator = directions.iterator();
        while (iterator.hasNext()) {
                direction = (Direction)iterator.next();
                // An entry with the same compteur as d is skipped, so an updated direction is not
                // compared with its own saved copy. A null compteur means a new direction, checked
                // against all.
                if (d.getCompteur()!=null) {
                	 if (d.getCompteur().equals(direction.getCompteur())) {
                     	continue;
                     }
                }
                if (Plage.chevauche(d.getDebut(), d.getFin(), direction.getDebut(), direction.getFin())) {
                	TorvavelException ce =  new TorvavelException("ERREUR_PLAGE_INTERSECTION");
                	ce.setParam(new Object[]{direction.getDebut()+"-"+direction.getFin()});
                    throw ce;
                }
        }
        return true;
      
	}

	@Override
	/**
	 *  return true s'il est correct. false s'il contient des null, des vides ou s'il est incoherent
	 */
	public boolean controlCoherencePlage(String debut, String fin) {
        if (debut==null || fin ==null ) 
        	return false;
        if (debut.trim().equals("") ||  fin.trim().equals(""))
        	return false;
        // Strings compare by character, so equal bounds pass, and "9" sorts after "10" unless both
        // have the same length.
        return debut.compareTo(fin)<=0;
	}

	
}
