/*
 * Declares the operations callers use on Alertesip objects: save, merge and delete of one
 * instance, and reads of all of them, one by Integer id, or those between two Date bounds.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Alertesip;

import java.util.Date;
import java.util.List;

public interface IAlertesipService {
	
	public void saveAlertesip(Alertesip alertesip);
	public void mergeAlertesip(Alertesip alertesip);
	public void deleteAlertesip(Alertesip alertesip);
	
	public List<Alertesip> getAlertesip();
        public Alertesip getAlertesipParId(Integer alertesipId);
	public List<Alertesip> getAlertesipParDate(Date dateDebut, Date dateFin);
        /**
         * Combines a surveillancesip id, two Date bounds, an ordre field name and a croissant flag
         * in one query.
         */
        public List<Alertesip> getAlertesipParSurveillancesipIdEtDateEtTrie(Integer surveillancesipId, Date dateDebut, Date dateFin, String ordre, boolean croissant);
}
