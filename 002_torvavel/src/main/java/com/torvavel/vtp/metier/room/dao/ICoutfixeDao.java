/*
 * Declares persistence for two related record types, Parcoutfixe and Coutfixe, together with
 * calculations over them. Parcoutfixe methods work by establishment, famille or TV and wifi
 * category, while Coutfixe methods work by abonne room id. The Coutfixe methods are split into TV
 * and wifi variants, often narrowed by a frequence id or a caution-and-forfait form. The group
 * calculations return primitive double, while the per-abonne solde, credit and forfait count
 * queries return boxed Long, which can be null. A last method builds a Map from Integer to
 * AbonnesCoutfixe for one establishment.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesCoutfixe;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.Parcoutfixe;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ICoutfixeDao {
	
	//Parcoutfixe
	public Parcoutfixe getParcoutfixeParId(Integer parCoutfixeid);
	
	public void saveParcoutfixe(Parcoutfixe parCoutfixe);
	public void mergeParcoutfixe(Parcoutfixe parCoutfixe);
	/**
	 * Only the Parcoutfixe delete declares TorvavelException; deleteCoutfixe does not.
	 */
	public void deleteParcoutfixe(Parcoutfixe parCoutfixe) throws TorvavelException;
	public List<Parcoutfixe> getParcoutfixeParIdEtablissement(Integer idetablissment);
	public Parcoutfixe getParcoutfixeParLibelle(Integer idEtab, String libelle);
	/**
	 * Takes only an establishment id and a key, while getParcoutfixeParIdEtablissementOrderBy also
	 * takes an asc flag.
	 */
	public List<Parcoutfixe> getParcoutfixeOrderBy(Integer idEtab, String key);
	public List<Parcoutfixe> getParcoutfixeParFamilleId(Integer idfamille);
	public List<Parcoutfixe> getParcoutfixeAuto(Integer etablissementId);
	public List<Parcoutfixe> getParcoutfixeParIdEtablissementOrderBy(Integer idefaut, String orderBy, boolean asc);
	public List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieTv(Integer idEtab);
	public List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieWifi(Integer idEtab);
	
	/**
	 * Narrows the TV category lookup above with a frequence id.
	 */
	public List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieTvEtFrequence(Integer idEtab, Integer idFrequence);

	public Coutfixe getCoutfixe(Integer coutfixeId);
	public void saveCoutfixe(Coutfixe coutfix);
	public void mergeCoutfixe(Coutfixe coutfix);
	public void deleteCoutfixe(Coutfixe coutfix);
	public List<Coutfixe> getCoutfixeParAbonneRoomId(Integer id);

	/**
	 * The TTC and HT variants take identical arguments: a group string, a Date and the two flags
	 * avecCaution and avecForfait.
	 */
	public double calculAutresConsommationsTTC(String grpabonneroom, Date date, boolean avecCaution, boolean avecForfait);
	public double calculAutresConsommationsHT(String grpabonneroom, Date date, boolean avecCaution, boolean avecForfait);
	
	public List<Coutfixe> getCoutfixeTvParAbonneRoomId(Integer id);
	public List<Coutfixe> getCoutfixeWifiParAbonneRoomId(Integer id);

	public List<Coutfixe> getCoutfixeTvParAbonneRoomIdEtFrequence(Integer abonneRoomId, Integer frequenceId);

	
	public List<Coutfixe> getCoutfixeWifiParAbonneRoomIdCautionEtForfait(Integer id);
	public List<Coutfixe> getCoutfixeWifiParAbonneRoomIdEtFrequence(Integer abonneRoomId, Integer frequenceId);
	public List<Coutfixe> getCoutfixeTvParAbonneRoomIdCautionEtForfait(Integer id);


	public Long getSoldeTvParAbonnesRoom(Integer idAbonnesRoom);
	public Long getSoldeWifiParAbonnesRoom(Integer idAbonnesRoom);
	public Long getCreditTvParAbonnesRoom(Integer idAbonnesRoom);
	public Long getCreditWifiParAbonnesRoom(Integer idAbonnesRoom);
	
	public Coutfixe getCoutfixeTvDerniereDesativationParAbonneId(Integer idAbonnesRoom);
	public Coutfixe getCoutfixeWifiDerniereDesativationParAbonneId(Integer idAbonnesRoom);
	
	public List<Coutfixe> getCoutfixeParAbonneRoomIdSansCoutfixeDeconnexionTvEtWifi(Integer idabonnes);
	/**
	 * Like the other merge methods keyed on an abonne id here, these take only an id rather than a
	 * Coutfixe entity.
	 */
	public void mergeCoutfixeForfaitDeconnexionTvParAbonneId(Integer id);
	public void mergeCoutfixeForfaitDeconnexionWifiParAbonneId(Integer id);
	public Coutfixe getLastCoutfixeTvParAbonneId(Integer id);
	public Coutfixe getLastCoutfixeWifiParAbonneId(Integer id);
	public void mergeRemboursementForfaitParAbonneroomId(Integer idabonneroom);
	/**
	 * The reaffectation call takes checkin and checkout Dates, whereas the remboursement call
	 * takes the highSpeed and calculTTC flags; both key on the abonne room id and return nothing.
	 */
	public void calculReaffectationFofaitParAbonneroomId(Integer idabonneroom, Date checkin, Date checkout);
	public void calculRemboursementForfaitParAbonneroomId(Integer idabonneroom, boolean highSpeed, boolean calculTTC);
	
	public Long getCoutfixeNombreFofaitTv(Integer idabonneroom);
	public Long getCoutfixeNombreFofaitWifi(Integer idabonneroom);
	
	
	public Map<Integer, AbonnesCoutfixe> getMapAbonnesCoutfixeParIdetablissement(Integer idetab);
	
}
