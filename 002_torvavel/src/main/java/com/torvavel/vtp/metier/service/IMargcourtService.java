/*
 * Declares access to Margcourt objects: save and merge may throw TorvavelException, removal one at
 * a time or per operateur, and lookups by numero, with or without an operateur id.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Margcourt;
import com.torvavel.vtp.metier.MargcourtLight;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

public interface IMargcourtService {
	
	public void saveMargcourt(Margcourt margcourt) throws TorvavelException;
	public void mergeMargcourt(Margcourt margcourt) throws TorvavelException;
	public void supprimerMargcourt(Margcourt margcourt);
	public void supprimerMargcourtParOperateur(Integer paropId);
	
	public List<Margcourt> getListMargcourtParOperateur(Integer paropId);
	public Margcourt getMargcourtParNumeroOperateur(String numero, Integer operateurId);

        public Margcourt getMargcourtParNumero(String numero); 
	
	/**
	 * Overload that adds String numero, debut and fin filters and an actif flag to the
	 * per-operateur list.
	 */
	public List<Margcourt> getListMargcourtParOperateur(Integer operateurId, String numero, String debut, String fin, boolean actif);
        
        /**
         * Returns a MargcourtLight rather than a full Margcourt for the same numero and operateur.
         */
        public MargcourtLight getMargcourtLightParNumeroOperateur(String numero, Integer operateurId);
}
