package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.MoulinetteInfo;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpConfigDao;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpRoomDao;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpStatsDao;
import com.torvavel.vtp.metier.room.GeneralRoom;
import com.torvavel.vtp.metier.service.IMoulinetteService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.Fission;

import java.util.Map;

/**
 * La mise-à-jour des bases de données s'effectue par une suite
 * d'ordres SQL. Chaque requête modifie la base de données depuis la
 * dernière version de la base. On applique donc la mise-à-jour de
 * toutes les versions de la base de données, dans l'ordre.
 */
public class MoulinetteService implements IMoulinetteService {

    /** Accès à la BD de stats */
    private IMoulinetteVtpStatsDao vtpStatsDao;

    /** Accès à la BD de config */
    private IMoulinetteVtpConfigDao vtpConfigDao;

    /** Accès à la BD de room */
    private IMoulinetteVtpRoomDao vtpRoomDao;

    /** Accès à la BD de pargen */
    private IPargenService pargenService;

    /** Accès à la BD de general */
    private Fission generalService;

    /** Nombre de mise-à-jour sur la base de stats */
    public static final int NB_MAJ_VTP_STATS = 20;

    /** Nombre de mise-à-jour sur la base de config */
    public static final int NB_MAJ_VTP_CONFIG = 22;

    /** Nombre de mise-à-jour sur la base de room */
    public static final int NB_MAJ_VTP_ROOM = 14;

    /** Délai entre deux mises-à-jour */
    private static final long DELAI_ENTRE_MAJ = 50L;

    /** Accès aux messages de l'application */
    private as messages = as.inside();

    /** Répertoire de l'application */
    private String repApp = null;
    
    /**
     * @return true s'il n'est pas nécessaire de mettre à jour la base ou
     *         false s'il est nécessaire de mettre à jour la base.
     */
    @Override
    public boolean isVtpConfigAJour() {
        Pargen pargen = pargenService.getPargen();
        // The config base counts as current only when its stored version equals "4.80E" exactly;
        // any other value, older or newer, makes moulinetteBase replay all 22 config steps.
        if (!pargen.getVersion1().equals("4.80E".trim())) {
            return false;
        }
        return true;
    }

    /**
     * @return true s'il n'est pas nécessaire de mettre à jour la base ou
     *         false s'il est nécessaire de mettre à jour la base.
     */
    @Override
    public boolean isVtpStatsAJour() {
        General general = generalService.Fission();
        // Same exact-match rule as the config base, applied to the version read from the stats
        // base record.
        if (!general.a().equals("4.80E".trim())) {
            return false;
        }
        return true;
    }

    /**
     * Mettre à jour toute la base.
     * 
     * @param toInfo
     *            Information sur la progression de la mise à jour.
     * @param traduction
     *            Messages traduits de la progression de la mise à jour.
     */
    @Override
    public void moulinetteBase(MoulinetteInfo toInfo, Map<String, String> traduction) {

        // Récupération de la version de la base de stats
        General general = generalService.Fission();

        // Récupération du chemin de l'application
        repApp = general.The();
        
        // Read before the room steps run, so the version set at the end of step 3 is written into
        // this same object.
        GeneralRoom generalRoom = generalService.a();

        // Récupération de la version de la base de pargen
        Pargen pargen = pargenService.getFirstPargen();
        // Sum of the step counts of every outdated base, used as the progress total. Example:
        // config and room outdated, stats current gives 22 + 14 = 36.
        int calculMajTotale = 0;
        boolean mettreAJourComm = false;
        boolean mettreAJourPara = false;
        boolean mettreAJourRoom = false;

        // The flags are computed before any step runs, so the order of the three blocks below does
        // not change which bases are updated.
        if (!isVtpConfigAJour()) {
            mettreAJourPara = true;
            calculMajTotale += NB_MAJ_VTP_CONFIG;
        }
        if (!isVtpStatsAJour()) {
            mettreAJourComm = true;
            calculMajTotale += NB_MAJ_VTP_STATS;
        }
        if (!isVtpRoomAJour()) {
            mettreAJourRoom = true;
            calculMajTotale += NB_MAJ_VTP_ROOM;
        }

        // Progress must be reset with the total before the first incrementerProgression call,
        // otherwise the bar is measured against a stale count.
        toInfo.setMessage(traduction.get("INITIALISATION_EN_COURS"));
        toInfo.setNbMAJ(calculMajTotale);

        // Any exception here aborts the remaining bases but still falls through to the saves
        // below, so versions already set in memory are persisted.
        try {
            Thread.sleep(DELAI_ENTRE_MAJ);
            // 1. Mettre à jour la base de communication
            if (mettreAJourComm) {
                toInfo.setBase(traduction.get("BASES_COMMUNICATION"));
                // The stats version is set only after majCommunication returns; an exception
                // in that method is passed on here and the version is not written.
                majCommunication(toInfo, traduction, general);

                // Mise à jour de la version de la base
                general.Fission("4.80E".trim());
            }

            // 2. Mettre à jour la base de paramétrage
            if (mettreAJourPara) {
                toInfo.setBase(traduction.get("BASES_PARAMETRAGE"));
                majParametrage(toInfo, traduction, pargen);

                // Mise à jour de la version de la base
                pargen.setVersion1("4.80E".trim());
            }

            // 3. Mettre à jour la base de chambres
            if (mettreAJourRoom) {
                toInfo.setBase(traduction.get("BASES_CHAMBRES"));
                // The room steps take the stats record, not generalRoom, because one step needs a
                // value read from it.
                majChambres(toInfo, traduction, general);

                // Mise à jour de la version de la base
                generalRoom.setVersion1("4.80E".trim());
                generalService.saveGeneralRoom(generalRoom);
            }
        }
        catch (Exception e) {
            // Failures are only printed; the caller receives no signal and relies on the
            // isXxxAJour checks to detect an incomplete update.
            e.printStackTrace();
        }
        // Sauvegarde de la version de la base de stats
        generalService.Fission(general);

        // Sauvegarde de la version de la base de paramétrage
        pargenService.savePargen(pargen);
    }

    /**
     * Mettre à jour la base de paramétrage.
     * 
     * @param toInfo
     *            Information sur la progression de la mise à jour.
     * @param traduction
     *            Messages traduits de la progression de la mise à jour.
     * @param pargen
     *            Les paramètres généraux de la base.
     */
    private void majParametrage(MoulinetteInfo toInfo, Map<String, String> traduction, Pargen pargen) {
        try {
            // Each DAO step below runs in the listed order; each assumes the schema left by the
            // previous one, so new steps go at the end and NB_MAJ_VTP_CONFIG must be raised to
            // match.
            toInfo.setMessage(traduction.get("BASES_PARAMETRAGE") + " : " + traduction.get("MAJ_VERS_VERSION") + " " + "4.80E".trim() + " ("
                    + messages.Fission("MSG_MOULINETTE_VEUILLEZ_PATIENTER") + "...)");

            // The pause lets the progress display refresh between steps; it also throws
            // InterruptedException, which is caught below like a failed step.
            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion402A00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion404A00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion404B00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion405A00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion410B00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion410C00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion410F00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion420B00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion430A00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion430A03();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion430C00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            // These three steps need the application directory, which is set in moulinetteBase
            // before this method is called.
            vtpConfigDao.moulinetteVersion430F00(repApp);
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion440A00(repApp);
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion440E00(repApp);
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion450A00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion460B00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion460D00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion460E00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            // The profile update shares one progress increment with this step, so the count of 22
            // stays one increment per step.
            vtpConfigDao.moulinetteVersion480B00();
            // Mettre à jour le profil attribué aux postes
            vtpConfigDao.moulinetteProfil480B00AuDemarrage();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            // The last three steps receive pargen and may change it before moulinetteBase saves
            // it.
            vtpConfigDao.moulinetteVersion480C00(pargen);
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion480D00(pargen);
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpConfigDao.moulinetteVersion480E00(pargen);
            toInfo.incrementerProgression();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mettre à jour la base de chambres.
     * 
     * @param toInfo
     *            Information sur la progression de la mise à jour.
     * @param traduction
     *            Messages traduits de la progression de la mise à jour.
     * @param general
     *            Les paramètres généraux de la base de stats.
     */
    private void majChambres(MoulinetteInfo toInfo, Map<String, String> traduction, General general) {
        try {
            // The 14 increments below must match NB_MAJ_VTP_ROOM.
            toInfo.setMessage(traduction.get("BASES_CHAMBRES") + " : " + traduction.get("MAJ_VERS_VERSION") + " " + "4.80E".trim() + " ("
                    + messages.Fission("MSG_MOULINETTE_VEUILLEZ_PATIENTER") + "...)");
            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion403A();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion404A();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion404C();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion410C00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion410F00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion430B05();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion430D03();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion440B02();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion450A02(general.reorganised());
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion450D03();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion460A03();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion460B00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion460C00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpRoomDao.moulinetteVersion470D00();
            toInfo.incrementerProgression();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mettre à jour la base de stats.
     * 
     * @param toInfo
     *            Information sur la progression de la mise à jour.
     * @param traduction
     *            Messages traduits de la progression de la mise à jour.
     * @param general
     *            Les paramètres généraux de la base de stats.
     */
    private void majCommunication(MoulinetteInfo toInfo, Map<String, String> traduction, General general) {
        try {
            // The 20 increments below must match NB_MAJ_VTP_STATS; a mismatch leaves the progress
            // total wrong.
            toInfo.setMessage(traduction.get("BASES_COMMUNICATION") + " : " + traduction.get("MAJ_VERS_VERSION") + " " + "4.80E".trim() + " ("
                    + messages.Fission("MSG_MOULINETTE_VEUILLEZ_PATIENTER") + "...)");
            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion400B();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion402A00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion404A00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion404B00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion404C00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion410B01();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion410D00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion410F00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion410G01();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion420B00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion430B00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion430D00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion430F00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion440D00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion450A00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion450A01();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion450C00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion470B00(general);
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion480A00();
            toInfo.incrementerProgression();

            Thread.sleep(DELAI_ENTRE_MAJ);
            vtpStatsDao.moulinetteVersion480D00();
            toInfo.incrementerProgression();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cette méthode détecte une anomalie sur la clef unique de la table room.
     */
    @Override
    public void moulinetteDetectionAnomalieClefUnique(MoulinetteInfo toInfo) {
        // Independent of the versioned steps; it can be run without checking isVtpRoomAJour.
        vtpRoomDao.moulinetteClefUnique(toInfo);
    }

    // METHODES ACCESSOIRES

    public IPargenService getPargenService() {
        return pargenService;
    }

    public void setPargenService(IPargenService pargenService) {
        this.pargenService = pargenService;
    }

    public Fission getGeneralService() {
        return generalService;
    }

    public void setGeneralService(Fission generalService) {
        this.generalService = generalService;
    }

    public IMoulinetteVtpStatsDao getVtpStatsDao() {
        return vtpStatsDao;
    }

    public void setVtpStatsDao(IMoulinetteVtpStatsDao vtpStatsDao) {
        this.vtpStatsDao = vtpStatsDao;
    }

    public IMoulinetteVtpConfigDao getVtpConfigDao() {
        return vtpConfigDao;
    }

    public void setVtpConfigDao(IMoulinetteVtpConfigDao vtpConfigDao) {
        this.vtpConfigDao = vtpConfigDao;
    }

    @Override
    public boolean isBasesAjour() {
        // True only when all three bases hold the target version; any single outdated base
        // requires moulinetteBase.
        return isVtpConfigAJour() && isVtpStatsAJour() && isVtpRoomAJour();
    }

    /**
     * @return true s'il n'est pas nécessaire de mettre à jour la base ou
     *         false s'il est nécessaire de mettre à jour la base.
     */
    @Override
    public boolean isVtpRoomAJour() {
        GeneralRoom generalRoom = generalService.a();
        if (!generalRoom.getVersion1().equals("4.80E".trim())) {
            return false;
        }
        return true;
    }

    public IMoulinetteVtpRoomDao getVtpRoomDao() {
        return vtpRoomDao;
    }

    public void setVtpRoomDao(IMoulinetteVtpRoomDao vtpRoomDao) {
        this.vtpRoomDao = vtpRoomDao;
    }

    @Override
    public void moulinetteMajPosteObtenu() {
        vtpStatsDao.moulinetteMajPosteObtenu();
    }

    @Override
    public void moulinetteAuDemarrage() {
        // Repeats two steps of majParametrage at every startup, so these DAO methods are expected
        // to tolerate being run again.
        vtpConfigDao.moulinetteVersion460E00();

        // Mettre à jour le profil attribué aux postes
        vtpConfigDao.moulinetteProfil480B00AuDemarrage();
    }
}
