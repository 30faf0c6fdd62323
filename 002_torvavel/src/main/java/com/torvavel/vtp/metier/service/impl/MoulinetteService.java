/*
 * Checks whether the configuration, statistics and room records each carry the version string
 * "4.80E", and brings stale ones up to it. moulinetteBase works out which of the three are behind,
 * sums their step counts into the progress total, then runs the matching private method for each.
 * Each of those calls its DAO's upgrade steps in a fixed order, pausing before each and advancing
 * the progress after each. The field repApp is set by moulinetteBase and read by majParametrage,
 * so the parameter steps depend on that call order.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.MoulinetteInfo;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpConfigDao;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpRoomDao;
import com.torvavel.vtp.metier.dao.IMoulinetteVtpStatsDao;
import com.torvavel.vtp.metier.room.GeneralRoom;
import com.torvavel.vtp.metier.service.IMoulinetteService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.Messages;

import java.util.Map;

/**
 * Every collaborator is supplied through the setters below and must be set before any other method
 * runs; an unset one gives a NullPointerException.
 */
public class MoulinetteService implements IMoulinetteService {

	private IMoulinetteVtpStatsDao	vtpStatsDao;
	private IMoulinetteVtpConfigDao	vtpConfigDao;
	private IMoulinetteVtpRoomDao	vtpRoomDao;
	private IPargenService			pargenService;
	private IGeneralService		generalService;
	
	/**
	 * Equals the number of incrementerProgression calls in majCommunication (20), so the progress
	 * total matches the steps actually reported.
	 */
	public static final int			NB_MAJ_VTP_STATS	= 20;
	/**
	 * Equals the 22 progress increments in majParametrage; the 480B00 step makes two DAO calls but
	 * counts once.
	 */
	public static final int			NB_MAJ_VTP_CONFIG	= 22;
	/**
	 * Equals the 14 progress increments in majChambres.
	 */
	public static final int			NB_MAJ_VTP_ROOM		= 14;

	/**
	 * Passed to Thread.sleep, so each step is preceded by a 50 millisecond pause.
	 */
	private static final long		DELAI_ENTRE_MAJ		= 50;

	private Messages				messages			= Messages.getInstance();
	/**
	 * Stays null until moulinetteBase reads the application path from the General record; the
	 * 430F00, 440A00 and 440E00 parameter steps receive it.
	 */
	private String					repApp				= null;

	/**
	 * Reads the version from pargenService.getPargen(); any other value, including a differently
	 * cased or padded one, counts as stale.
	 */
	@Override
	public boolean isVtpConfigAJour() {
		Pargen pargen = pargenService.getPargen();
		if (!pargen.getVersion1().equals("4.80E".trim())) {
			return false;
		}
		return true;
	}

	/**
	 * Same version test as above, applied to the General record's version field.
	 */
	@Override
	public boolean isVtpStatsAJour() {
		General general = generalService.getGeneral();

		if (!general.getVersion().equals("4.80E".trim())) {
			return false;
		}
		return true;
	}

	/**
	 * Same version test, applied to the room record's version1 field.
	 */
	@Override
	public boolean isVtpRoomAJour() {
		GeneralRoom general = generalService.getGeneralRoom();

		if (!general.getVersion1().equals("4.80E".trim())) {
			return false;
		}
		return true;
	}

	/**
	 * The && stops at the first stale record, so a stale configuration record skips the two later
	 * reads.
	 */
	@Override
	public boolean isBasesAjour() {
		return isVtpConfigAJour() && isVtpStatsAJour() && isVtpRoomAJour();
	}

	/**
	 * With all three stale the total is 22 + 20 + 14 = 56; with only rooms stale it is 14, and
	 * with none it is 0 and only the two saves at the end run.
	 */
	@Override
	public void moulinetteBase(MoulinetteInfo progression, Map<String, String> libelles) {
		// RECUP BASE
		General general = generalService.getGeneral();
		// Must run before majParametrage, which passes repApp to three of its steps.
		repApp = general.getCheminApplication();
		GeneralRoom generalRoom = generalService.getGeneralRoom();
		// The parameter record to upgrade comes from getFirstPargen, while the staleness check
		// reads getPargen.
		Pargen pargen = pargenService.getFirstPargen();

		// Staleness is tested before anything is changed, so a record upgraded earlier in this
		// call cannot alter the plan.
		int calculMajTotale = 0;
		boolean mettreAJourComm = false;
		boolean mettreAJourPara = false;
		boolean mettreAJourRoom = false;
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
		// Sets the total before any step runs so the progress display has its denominator from the
		// first increment.
		progression.setMessage(libelles.get("INITIALISATION_EN_COURS"));
		progression.setNbMAJ(calculMajTotale);
		try {
			Thread.sleep(DELAI_ENTRE_MAJ);

			// Upgrades run in the order statistics, parameters, rooms, which differs from the
			// order of the checks above.
			if (mettreAJourComm) {
				progression.setBase(libelles.get("BASES_COMMUNICATION"));
				majCommunication(progression, libelles, general);

				// The version is set only after every statistics step returns; if one throws, this
				// line is skipped and the old version stays on the record.
				general.setVersion("4.80E".trim());
			}
			if (mettreAJourPara) {
				progression.setBase(libelles.get("BASES_PARAMETRAGE"));
				majParametrage(progression, libelles, pargen);

				// Same rule: the parameter version changes only when majParametrage completes.
				pargen.setVersion1("4.80E".trim());
			}
			if (mettreAJourRoom) {
				progression.setBase(libelles.get("BASES_CHAMBRES"));
				majChambres(progression, libelles, general);

				// Unlike the other two records, the room record is saved here inside the try, so
				// it is written only when all room steps succeed.
				generalRoom.setVersion1("4.80E".trim());
				generalService.saveGeneralRoom(generalRoom);

			}
		} catch (Exception e) {
			// Any exception from a step, or an interrupted sleep, ends the remaining upgrades
			// here; execution then continues to the saves below.
			e.printStackTrace();
		}
		// SAUVEGARDE BASE
		generalService.saveGeneral(general);
		// Both records are saved on every path, with whatever version fields were set before any
		// failure.
		pargenService.savePargen(pargen);
	}

	/**
	 * Runs the twenty statistics steps from oldest to newest label; each failure is printed and
	 * rethrown wrapped in RuntimeException so moulinetteBase stops.
	 */
	private void majCommunication(MoulinetteInfo progression, Map<String, String> libelles, General general) {
		try {
			// Builds one status line from the label map and the localized wait message; a missing
			// key contributes the text "null".
			progression.setMessage(libelles.get("BASES_COMMUNICATION") + " : " + libelles.get("MAJ_VERS_VERSION") + " " + "4.80E".trim() + " (" + messages.getString("MSG_MOULINETTE_VEUILLEZ_PATIENTER") + "...)");
			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion400B();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion402A00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion404A00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion404B00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion404C00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion410B01();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion410D00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion410F00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion410G01();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion420B00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion430B00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion430D00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion430F00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion440D00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion450A00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion450A01();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion450C00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			// This step is the only statistics step that receives the General record.
			vtpStatsDao.moulinetteVersion470B00(general);
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion480A00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpStatsDao.moulinetteVersion480D00();
			progression.incrementerProgression();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the fourteen room steps in version order, stopping at the first failure with a wrapped
	 * RuntimeException.
	 */
	private void majChambres(MoulinetteInfo progression, Map<String, String> libelles, General general) {
		try {
			progression.setMessage(libelles.get("BASES_CHAMBRES") + " : " + libelles.get("MAJ_VERS_VERSION") + " " + "4.80E".trim() + " (" + messages.getString("MSG_MOULINETTE_VEUILLEZ_PATIENTER") + "...)");
			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion403A();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion404A();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion404C();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion410C00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion410F00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion430B05();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion430D03();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion440B02();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			// The General record's option6Type13 flag is passed into this room step.
			vtpRoomDao.moulinetteVersion450A02(general.isOption6Type13());
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion450D03();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion460A03();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion460B00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion460C00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpRoomDao.moulinetteVersion470D00();
			progression.incrementerProgression();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the twenty-two parameter steps in version order, stopping at the first failure with a
	 * wrapped RuntimeException.
	 */
	private void majParametrage(MoulinetteInfo progression, Map<String, String> libelles, Pargen pargen) {
		try {
			progression.setMessage(libelles.get("BASES_PARAMETRAGE") + " : " + libelles.get("MAJ_VERS_VERSION") + " " + "4.80E".trim() + " (" + messages.getString("MSG_MOULINETTE_VEUILLEZ_PATIENTER") + "...)");
			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion402A00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion404A00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion404B00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion405A00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion410B00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion410C00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion410F00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion420B00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion430A00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion430A03();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion430C00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			// repApp, set by moulinetteBase, is passed here and to the next two steps.
			vtpConfigDao.moulinetteVersion430F00(repApp);
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion440A00(repApp);
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion440E00(repApp);
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion450A00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion460B00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion460D00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion460E00();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			// The version step and the profile step run back to back and count as a single
			// progress increment.
			vtpConfigDao.moulinetteVersion480B00();
			vtpConfigDao.moulinetteProfil480B00AuDemarrage();
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			// The last three parameter steps receive the Pargen record that moulinetteBase later
			// saves.
			vtpConfigDao.moulinetteVersion480C00(pargen);
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion480D00(pargen);
			progression.incrementerProgression();

			Thread.sleep(DELAI_ENTRE_MAJ);
			vtpConfigDao.moulinetteVersion480E00(pargen);
			progression.incrementerProgression();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Delegates the whole unique-key check to the room DAO, which receives the progress object
	 * directly.
	 */
	@Override
	public void moulinetteDetectionAnomalieClefUnique(MoulinetteInfo progression) {
		vtpRoomDao.moulinetteClefUnique(progression);
	}

	/**
	 * Delegates to the statistics DAO without any version check.
	 */
	@Override
	public void moulinetteMajPosteObtenu() {
		vtpStatsDao.moulinetteMajPosteObtenu();
	}

	public IPargenService getPargenService() {
		return pargenService;
	}

	public void setPargenService(IPargenService pargenService) {
		this.pargenService = pargenService;
	}

	public IGeneralService getGeneralService() {
		return generalService;
	}

	public void setGeneralService(IGeneralService generalService) {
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

	public IMoulinetteVtpRoomDao getVtpRoomDao() {
		return vtpRoomDao;
	}

	public void setVtpRoomDao(IMoulinetteVtpRoomDao vtpRoomDao) {
		this.vtpRoomDao = vtpRoomDao;
	}

	/**
	 * Runs two of the parameter steps that majParametrage also runs, here with no version check,
	 * pause or progress reporting.
	 */
	@Override
	public void moulinetteAuDemarrage() {
		vtpConfigDao.moulinetteVersion460E00();
		vtpConfigDao.moulinetteProfil480B00AuDemarrage();
	}

}
