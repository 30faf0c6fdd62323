/*
 * Processes the pending command rows of one source. `process` loads the `AutocommandeStats` rows
 * for the source and connects through the protocol built by `ProtocoleFactory`. It sends each row
 * to `updateAbonne`, `updateSda` or `updateChambre` according to its command code and marks the
 * row done (1) or in error (-1). Before each row it checks the mode of `AppComEngine.instance` to
 * pause or stop. A failed connect raises `essaiencours`, which `AppComEngine` uses to lock the
 * source out.
 */
package com.torvavel.comengine;

import com.torvavel.comengine.Raised.JournalLogger;
import com.torvavel.comengine.protocole.Protocole;
import com.torvavel.comengine.protocole.ProtocoleFactory;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ILdapService;
import com.torvavel.vtp.metier.service.IParaiService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.stats.AutocommandeStats;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.IAutocommandeStatsService;

import java.util.List;

public class AutoCommande implements Runnable {

	/**
	 * Only printed in the pause and kill messages; it stays null unless `setNumeroThread` is
	 * called.
	 */
	private Integer numeroThread;
	private Parai parai;
	private IJournalService journalService;
	private ILdapService ldapService;
	private IParaiService paraiService;
	private IAutocommandeStatsService autocommandeStatsService;
	private IAbonnesRoomService abonnesRoomService;
	private IChambreService chambreService;
	private ISdaService sdaService;
	private IAbonnesService abonnesService;
	private IPargenService pargenService;

	/**
	 * Taken from the first `Pargen`; false when there is none. When true, each row and each error
	 * is also journaled.
	 */
	private boolean transparencePbx = false;

	public AutoCommande() {
		super();
	}

	/**
	 * Services and the `Pargen` flag are read once here, so settings stay fixed for this task's
	 * life.
	 */
	public AutoCommande(Parai parai) {
		this.parai = parai;

		journalService = (IJournalService) Project.getBean("journalService");
		ldapService = (ILdapService) Project.getBean("ldapService");
		paraiService = (IParaiService) Project.getBean("paraiService");
		autocommandeStatsService = (IAutocommandeStatsService) Project
				.getBean("autocommandeStatsService");
		abonnesRoomService = (IAbonnesRoomService) Project
				.getBean("abonnesRoomService");
		chambreService = (IChambreService) Project.getBean("chambreService");
		sdaService = (ISdaService) Project.getBean("sdaService");
		abonnesService = (IAbonnesService) Project.getBean("abonnesService");
		pargenService = (IPargenService) Project.getBean("pargenService");

		Pargen pargen = pargenService.getFirstPargen();
		if (pargen != null) {
			transparencePbx = pargen.isTransparencePbx();
		}
	}

	public void process() {

		List<AutocommandeStats> acs = autocommandeStatsService
				.getAutocommandeStatsParSource(parai.getSourceacq()
						.getSourceacq());
		// With no rows no connection is attempted, so `essaiencours` is left unchanged.
		if (acs == null || acs.size() == 0) {
			return;
		}

		Protocole protocole = ProtocoleFactory.create(parai);

		// On a failed connect no row is marked, so every row stays pending for the next pass.
		if (!protocole.connect()) {
			echecCnxProtocole();
			return;
		}

		boolean erreurCde = false;

		for (AutocommandeStats ac : acs) {
			// A kill leaves the remaining rows unmarked; `disconnect` is still reached because the
			// break only leaves the loop.
			if (!this.continuerTraitement())
				break;

			if (transparencePbx) {
				String commande = ac.getCommande();
				int cdeIdcle = ac.getIdcle();
				ac.getLibre1();
				ac.getLibre2();

				JournalLogger.logInfo("LOG_59##"
						+ commande + "@@" + cdeIdcle,
						"ID_LAB_COMENGINE");
			}
			// erreurCde is reassigned for every row; an unknown command is marked in error.
			if (ac.getCommande().equals("MFC")) {
				// A true result from the protocol means the command failed.
				erreurCde = protocole.updateAbonne(ac);

			} else if (ac.getCommande().equals("MFCR")) {

                                /*
                                 * soit ce sont les données SDA quy sont embarqués dans la table autocommandestats (AC), soit non (valeurs null)
                                 */
				try {
					// The `Sda` is built only when `libre1` and `libre2` are both non-empty.
					// `libre2` must parse as an int: for example "12" gives source 12, while "x"
					// throws and the row is marked in error below.
					if ((ac.getLibre1() == null) || ac.getLibre1().isEmpty()
							|| (ac.getLibre2() == null)
							|| ac.getLibre2().isEmpty()){
								erreurCde = protocole.updateSda(ac, null);
                                        }else{
								Sda sda = new Sda();
								sda.setSda(ac.getLibre1());
								sda.setSourceacq(Integer.parseInt(ac.getLibre2()));
								erreurCde = protocole.updateSda(ac,sda);
                                         }

				} catch (Exception e) {
					String commande = ac.getCommande();
					int cdeIdcle = ac.getIdcle();
					JournalLogger.logError("LOG_60##"
							+ commande + "@@" + cdeIdcle + "@@"
							+ e.getMessage(), "ERREUR_EXCEPTION", e);
					erreurCde = true;
				}

			} else if (ac.getCommande().equals("MFCRP")) {
                                erreurCde = protocole.updateChambre(ac);

			} else {
				erreurCde = true;
			}

			// Each row is merged right after its command, so rows already handled stay marked even
			// if the task stops later.
			if (erreurCde) {

				marquerErreur(ac);
			} else {

				marquerFait(ac);
			}
		}

		protocole.disconnect();

	}

	@Override
	public void run() {
		process();
	}

	/**
	 * In `STOP` it loops every second until the mode changes. Seeing `START` still costs one more
	 * print and 1 s sleep before returning true, while `KILL` returns false at once. Because
	 * `AppComEngine.instance` is read on each check, a relaunched instance's mode takes effect.
	 */
	private boolean continuerTraitement() {
		if (AppComEngine.instance.getMode() == AppComEngine.Mode.STOP) {
			boolean appPause = true;
			while (appPause) {
				if (AppComEngine.instance.getMode() != AppComEngine.Mode.KILL) {
					if (AppComEngine.instance.getMode() == AppComEngine.Mode.START) {
						appPause = false;
					}
					System.out.println("!!!!!!! Com Engine en PAUSE n\ufffd thread=" + numeroThread);
					this.pauseFor(1000);
				} else {
					break;
				}
			}
		}
		if (AppComEngine.instance.getMode() == AppComEngine.Mode.KILL) {
			System.out.println("!!!!!!! KILL du Com engine n\ufffd thread=" + numeroThread);
			return false;
		}

		return true;

	}

	private void pauseFor(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: with `essai` = 3, the third failure brings `essaiencours` to 3, and the next
	 * `isConnexionAutorisee` starts the lockout timer.
	 */
	private void echecCnxProtocole() {

		int essaieEnCours = this.parai.getProtocoleai().getEssaiencours();
		Protocoleai protocoleai = parai.getProtocoleai();
		protocoleai.setEssaiencours(++essaieEnCours);
		paraiService.saveParai(parai);
		System.out.println("!!!!!!!!!! echecCnxProtocole !!!!!!!!!!");
	}

	private void marquerFait(AutocommandeStats ac) {
		ac.setDone(1);

		autocommandeStatsService.mergeAutocommandeStats(ac);
	}

	/**
	 * The row is merged before the journal entry, so the error state is stored even if logging
	 * fails.
	 */
	private void marquerErreur(AutocommandeStats ac) {
		ac.setDone(-1);

		autocommandeStatsService.mergeAutocommandeStats(ac);

		if (transparencePbx) {
			String commande = ac.getCommande();
			int cdeIdcle = ac.getIdcle();
			ac.getLibre1();
			ac.getLibre2();

			JournalLogger.logError("LOG_59##"
					+ commande + "@@" + cdeIdcle,
					"ERREUR_EXCEPTION");
		}
	}

	public Integer getNumeroThread() {
		return numeroThread;
	}

	public void setNumeroThread(Integer numeroThread) {
		this.numeroThread = numeroThread;
	}

}
