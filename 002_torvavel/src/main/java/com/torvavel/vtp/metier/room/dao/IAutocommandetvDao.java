/*
 * Declares persistence operations for Autocommandetv records, with lookups by id, Parcoutfixe id,
 * a trid string or room id, plus several bulk deletes.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Chambre;

import java.util.List;

public interface IAutocommandetvDao {
	
	public void saveAutocommandetv(Autocommandetv autocommandetv);
	public void mergeAutocommandetv(Autocommandetv autocommandetv);
	public void deleteAutocommandetv(Autocommandetv autocommandetv);
	public void deleteAutocommandetvTerminer();
	public void deleteAutocommandetvTerminerOuEnErreur();
	/**
	 * Takes no argument, unlike the entity delete and the Parcoutfixe-id delete.
	 */
	public void deleteAutocommandetv();
	public void deleteAutocommandetvParPartv(Integer idParCoutfixetv);
	public List<Autocommandetv> getAutocommandetv();
	public Autocommandetv getAutocommandetvParId(Integer idautocommandetv);
	/**
	 * Takes the target Chambre plus two separate booleans, tvOnOff and cmdForcee, so both must be
	 * supplied on each call.
	 */
	public void setAutocommandetvActivation(Chambre ch, boolean tvOnOff, boolean cmdForcee);
	public List<Autocommandetv> getAutocommandetvParIdPartv(Integer partvId);
	public Autocommandetv getAutocommandetvParIdPartvEtTrID(Integer idparcoutfix, String trid);
	public void setAutocommandetvDeplacer(Chambre ch);
	public Autocommandetv getAutocommandetvDerniere(Integer idchambre);
}
