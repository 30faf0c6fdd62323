/*
 * Service layer for fixed-cost parameters (Parcoutfixe) and fixed-cost entries (Coutfixe) attached
 * to room subscribers. Most public methods pass straight through to the injected ICoutfixeDao. The
 * class adds its own logic in four places: it enforces one label per establishment when saving or
 * merging a parameter, it runs the refund sequence for every subscriber of a group, it fixes the
 * order of the three refund steps, and it projects the date at which a TV or WiFi balance runs
 * out. The dao and daoAbonnesRoom collaborators are injected through setters and must be set
 * before any method that uses them is called.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesCoutfixe;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.Parcoutfixe;
import com.torvavel.vtp.metier.room.dao.IAbonnesRoomDao;
import com.torvavel.vtp.metier.room.dao.ICoutfixeDao;
import com.torvavel.vtp.metier.room.service.ICoutfixeService;
import com.torvavel.vtp.metier.service.IJdbcService;
import com.torvavel.vtp.metier.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Le service Coutfixe
 */
public class CoutfixeService implements ICoutfixeService {

    /**
     * Pour gérer l'accès a la BDD pour les coût fixe
     */
    private ICoutfixeDao dao;

    /**
     * Pour la requête SQL
     */
    private IJdbcService serviceJdbc;

    /**
     * Pour gérer l'accès a la BDD pour les abonnés room
     */
    private IAbonnesRoomDao daoAbonnesRoom;

    /**
     * Les catégories de coût fixe
     */
    private enum CategorieCoutfixe {
        /**
         * Chooses which balance lookup and which last-cost lookup the private date projection
         * uses; the two public date methods each pass one value.
         */
        COUT_FIXE_TV, COUT_FIXE_WIFI;
    }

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
        // The label lookup is scoped to the parameter's establishment. A match with a different
        // compteur means another row already holds the label, so the update is rejected. A match
        // with the same compteur is the record being updated, and the merge goes ahead.
        Parcoutfixe pcfTmp = getParcoutfixeParLibelle(pcf.getIdetablissement(), pcf.getLibelle());
        if (pcfTmp != null && !pcfTmp.getCompteur().equals(pcf.getCompteur())) {
            throw new TorvavelException("ERREUR_CHAMP_LIBELLE_UNIQUE_OBLIGATOIRE");
        }
        dao.mergeParcoutfixe(pcf);
    }

    @Override
    public void saveParcoutfixe(Parcoutfixe pcf) throws TorvavelException {
        // Unlike the merge check, any existing row with this label blocks the insert, because a
        // record that is not yet saved cannot be the row found.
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

    public IJdbcService getServiceJdbc() {
        return serviceJdbc;
    }

    public void setServiceJdbc(IJdbcService serviceJdbc) {
        this.serviceJdbc = serviceJdbc;
    }

    @Override
    public double calculAutresConsommationsTTC(String requete, Date dateFin, boolean acquitementTV, boolean acquitementWIFI) {
        // The query text, end date and TV/WiFi acknowledgement flags are passed unchanged to the
        // dao, which computes the total including tax; the HT variant below does the same
        // excluding tax.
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
    public void calculRemboursementForfaitParAbonneroomId(Integer aboId, boolean optionJourneeForfaitEntameeEstDue, boolean optionPremierForfaitNonRemboursse) {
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
    public void calculRemboursementForfaitPourFactureParAbonneroomGroupeEtEtablissement(String groupe, Integer idEtab, boolean optionJourneeForfaitEntameeEstDue,
            boolean optionPremierForfaitNonRemboursse, Date deb, Date fin) {
        // Each subscriber in the group for this establishment goes through the full per-subscriber
        // sequence on its own. An empty group list leaves everything untouched.
        List<AbonnesRoom> abos = daoAbonnesRoom.getAbonnesRoomParGroupe(groupe, idEtab);
        for (AbonnesRoom abo : abos) {
            calculRemboursementForfaitPourFactureParAbonneroomId(abo.getCompteur(), optionJourneeForfaitEntameeEstDue, optionPremierForfaitNonRemboursse, deb, fin);
        }
    }

    @Override
    public void calculRemboursementForfaitPourFactureParAbonneroomId(Integer aboId, boolean optionJourneeForfaitEntameeEstDue, boolean optionPremierForfaitNonRemboursse, Date deb, Date fin) {

        // The steps run in a fixed order: existing refunds are merged first, then forfaits are
        // reassigned over the period, and the refund calculation runs last. Each call goes to the
        // dao directly rather than through this class's wrappers.
        dao.mergeRemboursementForfaitParAbonneroomId(aboId);

        // Reassignment needs a complete period. If either date is null, that step is skipped, and
        // only the merge and the calculation run.
        if (deb != null && fin != null) {
            dao.calculReaffectationFofaitParAbonneroomId(aboId, deb, fin);
        }
        dao.calculRemboursementForfaitParAbonneroomId(aboId, optionJourneeForfaitEntameeEstDue, optionPremierForfaitNonRemboursse);
    }

    public IAbonnesRoomDao getDaoAbonnesRoom() {
        return daoAbonnesRoom;
    }

    public void setDaoAbonnesRoom(IAbonnesRoomDao daoAbonnesRoom) {
        this.daoAbonnesRoom = daoAbonnesRoom;
    }

    @Override
    public Date getLastDateCoutfixeTvParAbonneId(Integer aboId, Long solde) {
        // TV and WiFi share the same private projection; only the category argument differs, even
        // though the private method's name mentions WiFi.
        return getLastDateCoutfixeWifiParAbonneId(aboId, solde, CategorieCoutfixe.COUT_FIXE_TV);
    }

    @Override
    public Date getLastDateCoutfixeWifiParAbonneId(Integer aboId, Long solde) {
        return getLastDateCoutfixeWifiParAbonneId(aboId, solde, CategorieCoutfixe.COUT_FIXE_WIFI);
    }

    /**
     * La méthode pour récupérer la date du dernier du cout fixe
     *
     * @param aboId l'identifiant de l'abonné room
     * @param solde le solde
     * @param categeorie le nom de la categorie
     * @return la date du dernier du cout fixe
     */
    private Date getLastDateCoutfixeWifiParAbonneId(Integer aboId, Long solde, CategorieCoutfixe categeorie) {
        // When the caller supplies no balance, it is read from the dao for the chosen category. If
        // the lookup also yields null, the balance is treated as 0.
        if (solde == null) {
            if (categeorie == CategorieCoutfixe.COUT_FIXE_TV) {
                solde = getSoldeTvParAbonnesRoom(aboId);
            } else if (categeorie == CategorieCoutfixe.COUT_FIXE_WIFI) {
                solde = getSoldeWifiParAbonnesRoom(aboId);
            }
        }
        if (solde == null) {
            solde = 0L;
        }

        // The projection starts from the current time and is shifted by the balance. Both gc and
        // the later day comparison depend on this single reading of now.
        Date now = new Date();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(now);
        Coutfixe cf = null;
        if (categeorie == CategorieCoutfixe.COUT_FIXE_TV) {
            cf = getLastCoutfixeTvParAbonneId(aboId);
        } else if (categeorie == CategorieCoutfixe.COUT_FIXE_WIFI) {
            cf = getLastCoutfixeWifiParAbonneId(aboId);
        }
        // With no previous fixed cost for the category, there is nothing to anchor the result to,
        // so the method returns null whatever the balance.
        if (cf != null) {
            Date datefin = cf.getDatefin();
            Date dcf = new Date(datefin.getTime());
            Date dnow = new Date(now.getTime());

            // Both dates are truncated to the start of their day, so the equality below compares
            // calendar days only, not times.
            dcf = DateUtil.formaterHeureEnDebutDeJournee(dcf);
            dnow = DateUtil.formaterHeureEnDebutDeJournee(dnow);

            //Un solde de 1 ne compte que si le dernier coût fixe est du jour
            boolean rajouter1jour = false;
            // Example: a balance of 1 whose last cost ended today adds one day. A balance of 1
            // whose last cost ended yesterday adds nothing, but because the balance is positive,
            // the result is still today at the last cost's time.
            if (solde == 1 && dcf.equals(dnow)) {
                rajouter1jour = true;
            }

            if (solde > 1 || rajouter1jour) {
                // The Long balance goes through its decimal string to an Integer, so a balance
                // outside the int range would throw NumberFormatException. Adding to DAY_OF_YEAR
                // rolls over month and year boundaries. Example: a balance of 3 on the 30th of a
                // 31-day month lands on the 2nd of the next month.
                gc.add(Calendar.DAY_OF_YEAR, new Integer(String.valueOf(solde)));
            }

            // The last cost's end time is loaded into its own calendar so that its time-of-day
            // fields can be read without touching gc.
            GregorianCalendar gcLastCoutFixe = new GregorianCalendar();
            gcLastCoutFixe.setTimeInMillis(datefin.getTime());
            // A positive balance keeps the projected day but takes the hour, minute and second
            // from the last cost's end; milliseconds stay those of now. Example: now is day D at
            // 10:15, the balance is 3 and the last cost ended at 18:30:00, giving D+3 at 18:30:00.
            // A zero or negative balance returns the last cost's end date itself.
            if (solde > 0) {
                int h = gcLastCoutFixe.get(Calendar.HOUR_OF_DAY);
                int m = gcLastCoutFixe.get(Calendar.MINUTE);
                int s = gcLastCoutFixe.get(Calendar.SECOND);
                gc.set(Calendar.HOUR_OF_DAY, h);
                gc.set(Calendar.MINUTE, m);
                gc.set(Calendar.SECOND, s);
                return gc.getTime();
            } else {
                return gcLastCoutFixe.getTime();
            }
        }
        return null;
    }

    @Override
    public Long getCoutfixeNombreFofaitTv(Integer aboId) {
        // The dao returns a Long count of TV forfaits for this subscriber; the WiFi counterpart
        // below works the same way.
        return dao.getCoutfixeNombreFofaitTv(aboId);
    }

    @Override
    public Long getCoutfixeNombreFofaitWifi(Integer aboId) {
        return dao.getCoutfixeNombreFofaitWifi(aboId);
    }

    @Override
    public Map<Integer, AbonnesCoutfixe> getMapAbonnesCoutfixeParIdetablissement(Integer idetablissement) {
        // The dao builds the map for the whole establishment, keyed by Integer, with
        // AbonnesCoutfixe values; this method returns it unchanged.
        return dao.getMapAbonnesCoutfixeParIdetablissement(idetablissement);
    }

}
