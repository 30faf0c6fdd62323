/*
 * Manages fixed costs: the Parcoutfixe definitions of an establishment and the Coutfixe entries of
 * a room subscriber. Most methods hand their arguments straight to ICoutfixeDao and return its
 * result. The class adds its own logic in three places. It checks that a libelle is unique on save
 * and merge. It chains the refund steps for one subscriber or for every subscriber of a group
 * through IAbonnesRoomDao. It works out when a TV or Wi-Fi plan ends from the remaining balance in
 * days and the time of day of the last fixed cost. Its collaborators are injected through setters
 * and must be set before any business call.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.util.DateUtils;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesCoutfixe;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.Parcoutfixe;
import com.torvavel.vtp.metier.room.dao.IAbonnesRoomDao;
import com.torvavel.vtp.metier.room.dao.ICoutfixeDao;
import com.torvavel.vtp.metier.room.service.ICoutfixeService;
import com.torvavel.vtp.metier.service.IJdbcService;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class CoutfixeService implements ICoutfixeService
{
	/**
	 * Every delegating method dereferences this DAO, so it must be injected through setDao before
	 * the service is used.
	 */
	private ICoutfixeDao dao;

	@Override
	public Parcoutfixe getParcoutfixeParId(Integer id) {
		return dao.getParcoutfixeParId(id);
	}

	public ICoutfixeDao getDao() {
		return dao;
	}

	public void setDao(ICoutfixeDao dao) {
		this.dao = dao;
	}

	@Override
	public void deleteParcoutfixe(Parcoutfixe pcf) throws TorvavelException {
		dao.deleteParcoutfixe(pcf);
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeParIdEtablissement(Integer etId) {
		return dao.getParcoutfixeParIdEtablissement(etId);
	}

	@Override
	public void mergeParcoutfixe(Parcoutfixe pcf) throws TorvavelException {
		// The lookup is scoped to the establishment, so the same libelle may exist in another
		// establishment. Merging is refused only when the match is a different record, compared by
		// compteur. A record that keeps its own libelle passes because the lookup finds itself.
		Parcoutfixe pcfTmp = getParcoutfixeParLibelle(pcf.getIdetablissement(), pcf.getLibelle());
		if (pcfTmp != null && !pcfTmp.getCompteur().equals(pcf.getCompteur()))
			throw new TorvavelException("ERREUR_CHAMP_LIBELLE_UNIQUE_OBLIGATOIRE");
		dao.mergeParcoutfixe(pcf);
	}

	@Override
	public void saveParcoutfixe(Parcoutfixe pcf) throws TorvavelException {
		// Unlike merge, any existing definition with this libelle in the establishment blocks
		// creation, since a new record cannot be the one found.
		Parcoutfixe pcfTmp = getParcoutfixeParLibelle(pcf.getIdetablissement(), pcf.getLibelle());
		if (pcfTmp != null) {
			throw new TorvavelException("ERREUR_CHAMP_LIBELLE_UNIQUE_OBLIGATOIRE");
		}
		dao.saveParcoutfixe(pcf);
	}

	@Override
	public Parcoutfixe getParcoutfixeParLibelle(Integer etId, String libelle) {
		return dao.getParcoutfixeParLibelle(etId, libelle);
	}

	@Override
	public void deleteCoutfixe(Coutfixe cf) {
		dao.deleteCoutfixe(cf);
	}

	@Override
	public Coutfixe getCoutfixe(Integer id) {
		return dao.getCoutfixe(id);
	}

	@Override
	public void mergeCoutfixe(Coutfixe cf) {
		dao.mergeCoutfixe(cf);
	}

	@Override
	public void saveCoutfixe(Coutfixe cf) {
		dao.saveCoutfixe(cf);
	}

	@Override
	public List<Coutfixe> getCoutfixeParAbonneRoomId(Integer id) {
		return dao.getCoutfixeParAbonneRoomId(id);
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeOrderBy(Integer etId, String order) {
		return dao.getParcoutfixeOrderBy(etId, order);
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeParFamilleId(Integer famId) {
		return dao.getParcoutfixeParFamilleId(famId);
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeAuto(Integer etId) {
		return dao.getParcoutfixeAuto(etId);
	}
	
	private IJdbcService serviceJdbc;

	public IJdbcService getServiceJdbc() {
		return serviceJdbc;
	}

	public void setServiceJdbc(IJdbcService serviceJdbc) {
		this.serviceJdbc = serviceJdbc;
	}

	@Override
	public double calculAutresConsommationsTTC(String requete, Date dateFin, boolean acquitementTV, boolean acquitementWIFI) {
		return dao.calculAutresConsommationsTTC(requete, dateFin, acquitementTV, acquitementWIFI);
	}

	@Override
	public double calculAutresConsommationsHT(String requete, Date dateFin, boolean acquitementTV, boolean acquitementWIFI) {
		return dao.calculAutresConsommationsHT(requete, dateFin, acquitementTV, acquitementWIFI);
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeParIdEtablissementOrderBy(Integer etId, String orderBy, boolean asc) {
		return dao.getParcoutfixeParIdEtablissementOrderBy(etId, orderBy, asc);
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieTv(Integer etId) {
		return dao.getParcoutfixeParEtablissementEtCategorieTv(etId);
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieWifi(Integer etId) {
		return dao.getParcoutfixeParEtablissementEtCategorieWifi(etId);
	}

	@Override
	public List<Coutfixe> getCoutfixeTvParAbonneRoomId(Integer id) {
		return dao.getCoutfixeTvParAbonneRoomId(id);
	}

	@Override
	public List<Coutfixe> getCoutfixeWifiParAbonneRoomId(Integer id) {
		return dao.getCoutfixeWifiParAbonneRoomId(id);
	}

	@Override
	public Long getSoldeTvParAbonnesRoom(Integer id) {
		return dao.getSoldeTvParAbonnesRoom(id);
	}

	@Override
	public Long getCreditTvParAbonnesRoom(Integer id) {
		return dao.getCreditTvParAbonnesRoom(id);
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieTvEtFrequence(Integer etId, Integer frequence) {
		return dao.getParcoutfixeParEtablissementEtCategorieTvEtFrequence(etId, frequence);
	}

	@Override
	public List<Coutfixe> getCoutfixeTvParAbonneRoomIdEtFrequence(Integer id, Integer frequence) {
		return dao.getCoutfixeTvParAbonneRoomIdEtFrequence(id, frequence);
	}

	@Override
	public List<Coutfixe> getCoutfixeWifiParAbonneRoomIdEtFrequence(Integer id, Integer frequence) {
		return dao.getCoutfixeWifiParAbonneRoomIdEtFrequence(id, frequence);
	}

	@Override
	public List<Coutfixe> getCoutfixeTvParAbonneRoomIdCautionEtForfait(Integer id) {
		return dao.getCoutfixeTvParAbonneRoomIdCautionEtForfait(id);
	}

	@Override
	public List<Coutfixe> getCoutfixeWifiParAbonneRoomIdCautionEtForfait(Integer id) {
		return dao.getCoutfixeWifiParAbonneRoomIdCautionEtForfait(id);
	}

	@Override
	public Long getSoldeWifiParAbonnesRoom(Integer id) {
		return dao.getSoldeWifiParAbonnesRoom(id);
	}

	@Override
	public Long getCreditWifiParAbonnesRoom(Integer id) {
		return dao.getCreditWifiParAbonnesRoom(id);
	}

	@Override
	public Coutfixe getCoutfixeTvDerniereDesativationParAbonneId(Integer id) {
		return dao.getCoutfixeTvDerniereDesativationParAbonneId(id);
	}

	@Override
	public Coutfixe getCoutfixeWifiDerniereDesativationParAbonneId(Integer id) {
		return dao.getCoutfixeWifiDerniereDesativationParAbonneId(id);
	}

	@Override
	public List<Coutfixe> getCoutfixeParAbonneRoomIdSansCoutfixeDeconnexionTvEtWifi(Integer id) {
		return dao.getCoutfixeParAbonneRoomIdSansCoutfixeDeconnexionTvEtWifi(id);
	}

	@Override
	public void mergeCoutfixeForfaitDeconnexionTvParAbonneId(Integer id) {
		dao.mergeCoutfixeForfaitDeconnexionTvParAbonneId(id);
	}

	@Override
	public void mergeCoutfixeForfaitDeconnexionWifiParAbonneId(Integer id) {
		dao.mergeCoutfixeForfaitDeconnexionWifiParAbonneId(id);
	}

	@Override
	public Coutfixe getLastCoutfixeTvParAbonneId(Integer id) {
		return dao.getLastCoutfixeTvParAbonneId(id);
	}

	@Override
	public Coutfixe getLastCoutfixeWifiParAbonneId(Integer id) {
		return dao.getLastCoutfixeWifiParAbonneId(id);
	}

	@Override
	public void calculRemboursementForfaitParAbonneroomId(Integer aboId, boolean optionJourneeForfaitEntameeEstDue,
			boolean optionPremierForfaitNonRemboursse) {
		dao.calculRemboursementForfaitParAbonneroomId(aboId, optionJourneeForfaitEntameeEstDue, optionPremierForfaitNonRemboursse);
	}

	@Override
	public void mergeRemboursementForfaitParAbonneroomId(Integer aboId) {
		dao.mergeRemboursementForfaitParAbonneroomId(aboId);
	}

	@Override
	public void calculReaffectationFofaitParAbonneroomId(Integer aboId, Date deb, Date fin) {
		dao.calculReaffectationFofaitParAbonneroomId(aboId, deb, fin);
	}

	@Override
	public void calculRemboursementForfaitPourFactureParAbonneroomGroupeEtEtablissement(String groupe, Integer idEtab, boolean optionJourneeForfaitEntameeEstDue, boolean optionPremierForfaitNonRemboursse, Date deb, Date fin) {
		// Each subscriber of the group in this establishment goes through the full per-subscriber
		// sequence below with the same options and period. An empty group does nothing.
		List<AbonnesRoom> abos = daoAbonnesRoom.getAbonnesRoomParGroupe(groupe, idEtab);
		for (AbonnesRoom abo : abos) {
			calculRemboursementForfaitPourFactureParAbonneroomId(abo.getCompteur(), optionJourneeForfaitEntameeEstDue, optionPremierForfaitNonRemboursse, deb, fin);
		}
	}

	@Override
	public void calculRemboursementForfaitPourFactureParAbonneroomId(Integer aboId, boolean optionJourneeForfaitEntameeEstDue, boolean optionPremierForfaitNonRemboursse, Date deb, Date fin) {
		// The three DAO steps always run in this order: merge the refunds, then reassign plans
		// over the period, then compute the refunds with the two options. The reassignment is
		// skipped unless both deb and fin are given.
		dao.mergeRemboursementForfaitParAbonneroomId(aboId);
		if (deb != null && fin != null)
			dao.calculReaffectationFofaitParAbonneroomId(aboId, deb, fin);
		dao.calculRemboursementForfaitParAbonneroomId(aboId, optionJourneeForfaitEntameeEstDue, optionPremierForfaitNonRemboursse);
	}

	/**
	 * Used only by the group-wide refund calculation to list the subscribers of a group.
	 */
	private IAbonnesRoomDao daoAbonnesRoom;

	public IAbonnesRoomDao getDaoAbonnesRoom() {
		return daoAbonnesRoom;
	}

	public void setDaoAbonnesRoom(IAbonnesRoomDao daoAbonnesRoom) {
		this.daoAbonnesRoom = daoAbonnesRoom;
	}

	@Override
	public Date getLastDateCoutfixeTvParAbonneId(Integer aboId, Long solde) {
		return computeLastDateCoutfixe(aboId, solde, CategorieCoutfixe.COUT_FIXE_TV);
	}

	@Override
	public Date getLastDateCoutfixeWifiParAbonneId(Integer aboId, Long solde) {
		return computeLastDateCoutfixe(aboId, solde, CategorieCoutfixe.COUT_FIXE_WIFI);
	}

	/**
	 * Picks which DAO queries, TV or Wi-Fi, computeLastDateCoutfixe uses for the balance and for
	 * the last fixed cost.
	 */
	private static enum CategorieCoutfixe {
		COUT_FIXE_TV, COUT_FIXE_WIFI;
	}

	// date de fin : aujourd'hui + solde en jours, à l'heure du dernier coût fixe
	@SuppressWarnings("deprecation")
	private Date computeLastDateCoutfixe(Integer aboId, Long solde, CategorieCoutfixe categeorie) {
		// A caller may pass the balance it already has. Otherwise it is read for the category, and
		// a missing balance counts as 0 days.
		if (solde == null) {
			if (categeorie == CategorieCoutfixe.COUT_FIXE_TV)
				solde = getSoldeTvParAbonnesRoom(aboId);
			else if (categeorie == CategorieCoutfixe.COUT_FIXE_WIFI)
				solde = getSoldeWifiParAbonnesRoom(aboId);
		}
		if (solde == null)
			solde = 0l;
		// The end date is built from the current moment, not from the last fixed cost's date. Only
		// the time of day is taken from that cost.
		Date now = new Date();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(now);
		Coutfixe cf = null;
		// The same category decides which last fixed cost is used. Without one there is nothing to
		// anchor the time on, and the method returns null.
		if (categeorie == CategorieCoutfixe.COUT_FIXE_TV)
			cf = getLastCoutfixeTvParAbonneId(aboId);
		else if (categeorie == CategorieCoutfixe.COUT_FIXE_WIFI)
			cf = getLastCoutfixeWifiParAbonneId(aboId);

		if (cf != null) {
			Date datefin = cf.getDatefin();
			Date dcf = new Date(datefin.getTime());
			Date dnow = new Date(now.getTime());
			// Both dates are passed through DateUtils.truncateToDay before the equals comparison
			// below, so it compares days rather than exact instants.
			dcf = DateUtils.truncateToDay(dcf);
			dnow = DateUtils.truncateToDay(dnow);

			boolean rajouter1jour = false;
			
			// A balance of exactly 1 counts as a day only when the last fixed cost ends today.
			// Example: now is the 10th and datefin is the 10th, so the result moves to the 11th.
			// If datefin were the 9th, the date stays on the 10th.
			if (solde == 1l && dcf.equals(dnow)) {
				rajouter1jour = true;
			}

			// Balances above 1 are always added in full. The Long becomes an int day count through
			// its decimal string, so 3 days on the 10th gives the 13th.
			if (solde > 1l || rajouter1jour) {
				gc.add(GregorianCalendar.DAY_OF_YEAR, new Integer(String.valueOf(solde)));
			}
			GregorianCalendar gcLastCoutFixe = new GregorianCalendar();
			gcLastCoutFixe.setTimeInMillis(datefin.getTime());

			// With a positive balance, the computed day takes the hour, minute and second of the
			// last fixed cost's datefin, while milliseconds stay from now. Example: now is 10th
			// 09:00, datefin is 8th 14:30:15 and the balance is 3, giving 13th 14:30:15. A balance
			// of 0 or below returns datefin unchanged.
			if (solde > 0l) {
				int h = gcLastCoutFixe.get(GregorianCalendar.HOUR_OF_DAY);
				int m = gcLastCoutFixe.get(GregorianCalendar.MINUTE);
				int s = gcLastCoutFixe.get(GregorianCalendar.SECOND);
				gc.set(GregorianCalendar.HOUR_OF_DAY, h);
				gc.set(GregorianCalendar.MINUTE, m);
				gc.set(GregorianCalendar.SECOND, s);
				return gc.getTime();
			}
			else
				return gcLastCoutFixe.getTime();
		}
		return null;
	}

	@Override
	public Long getCoutfixeNombreFofaitTv(Integer aboId) {
		return dao.getCoutfixeNombreFofaitTv(aboId);
	}

	@Override
	public Long getCoutfixeNombreFofaitWifi(Integer aboId) {
		return dao.getCoutfixeNombreFofaitWifi(aboId);
	}

	@Override
	public Map<Integer, AbonnesCoutfixe> getMapAbonnesCoutfixeParIdetablissement(Integer idetablissement) {
		return dao.getMapAbonnesCoutfixeParIdetablissement(idetablissement);
	}
}
