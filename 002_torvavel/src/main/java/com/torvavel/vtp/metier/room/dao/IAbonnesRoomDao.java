/*
 * Declares the persistence operations for AbonnesRoom records: save, merge and delete of a single
 * entity, plus lookups by id, group string, establishment id, name within a Timestamp window,
 * dossier name and wifi login. Several methods return other types instead, such as a Chambre, a
 * List of NightAudit, a primitive long count or an untyped Object array.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.NightAudit;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public interface IAbonnesRoomDao {
	
	public void saveAbonnesRoom(AbonnesRoom abonnesRoom);
	public void mergeAbonnesRoom(AbonnesRoom abonnesRoom);
	public void deleteAbonnesRoom(AbonnesRoom abonnesRoom);

	public List<String> getAbonnesRoomGroupe(Integer etablissementId);
	public AbonnesRoom getAbonnesRoomParId(Integer id);
	/**
	 * Returns an untyped Object array, so callers must know its element order and types from the
	 * implementing class.
	 */
	public Object[] getDateHeureReveilParGroupe(String value, Integer id);
	public void mergeAbonneRoomDateHeureReveilParGrp(String key, Date date, String compteUtilisateur, Integer etablissementId);
	public List<AbonnesRoom> getAbonnesRoomParGroupe(String grpabonneroom, Integer idetablissment);
	public Chambre getChambresOuCabinesOccupeesParAbonnes(Integer idabonne);
	public long getNombreAbonnesEnBase();
	public AbonnesRoom getPlusVieilleAbonnesParti();
	/**
	 * Takes two Timestamp bounds, an orderBy key and an asc flag alongside the name and
	 * establishment id.
	 */
	public List<AbonnesRoom> getAbonnesParNom(String nom, Integer idEtab, Timestamp dateDebutHistorique, Timestamp dateFinHistorique, String orderBy, boolean asc);
	public List<AbonnesRoom> getHistoriqueAbonnesPartiParNom(String string, Integer idGroupe, Integer idetablissement);
	public List<NightAudit> getAbonnesNightAuditParEtablissement(Integer idetab);
	public AbonnesRoom getAbonnesRoomParIdDossier(String nomDossier, Integer idabonne);

	public List<AbonnesRoom> getAbonnesRoomParEtablissement(Integer idetab);

	public AbonnesRoom getAbonnesRoomParLoginWifi(String loginwifi, Integer idabonne);
	public List<AbonnesRoom> getAbonnesRoomAvecWifiParIdEtab(Integer idetab);
	public AbonnesRoom getAbonnesAvecTVActiveDansChambreAvecMuliPosteTV(Chambre chambre);


}
