package com.torvavel.vtp.metier.control.impl;

import com.torvavel.vtp.metier.Faisceau;
import com.torvavel.vtp.metier.Outils.Plage;
import com.torvavel.vtp.metier.control.IFaisceauControl;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.Iterator;
import java.util.List;

/**
 * Checks a faisceau's range against the other faisceaux and throws on the first overlap.
 */
public class FaisceauControl implements IFaisceauControl  {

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

	@Override
	public boolean isCorrectPlage(Faisceau f, List<Faisceau> faisceaux)
			throws TorvavelException {
        // parcourir les autres faisceaux
        // dans le cas de l'update, il ne faut pas considerer l'objet deja defini mais sauve
        Faisceau faisceau;
        // Returns true only when no other faisceau overlaps f. The exception names the clashing
        // range as "debut-fin".
        Iterator<Faisceau> iterator = faisceaux.iterator();
        while (iterator.hasNext()) {
                faisceau = (Faisceau)iterator.next();
                // An entry with the same compteur as f is skipped, so an updated faisceau is not
                // compared with its own saved copy. A null compteur means a new one, checked
                // against all.
                if (f.getCompteur()!=null) {
                    if (f.getCompteur().equals(faisceau.getCompteur())) {
                    	continue;
                    }
                }
                if (Plage.chevauche(f.getDebut(), f.getFin(), faisceau.getDebut(), faisceau.getFin())) {
                	TorvavelException ce =  new TorvavelException("ERREUR_PLAGE_INTERSECTION");
                	ce.setParam(new Object[]{faisceau.getDebut()+"-"+faisceau.getFin()});
                    throw ce;
                }
        }
        return true;
	}

}
