/*
 * Reads and saves the General row and checks licence and demo validity against it. The licence
 * checks join General fields and pass them through particles.Fission, then compare the result with
 * values stored on that same row. The demo checks compare the newest ticket's date and the current
 * time with an expiry date taken from the row. The ticket and subscriber data come from daoTicket
 * and daoAbonnes, so each DAO must be injected before the methods that use it.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Fission.gain;
import com.torvavel.vtp.metier.Fission.particles;
import com.torvavel.vtp.metier.room.GeneralRoom;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.dao.IAbonneesDao;
import com.torvavel.vtp.metier.stats.dao.IGeneralDao;
import com.torvavel.vtp.metier.stats.dao.ITicketDao;
import com.torvavel.vtp.metier.stats.service.Fission;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GeneralService implements Fission {
	private IGeneralDao dao;
	private ITicketDao daoTicket;
	private IAbonneesDao daoAbonnes;

	/**
	 * Every check below reads this first General row through getFisrtGeneral, so the row must
	 * exist.
	 */
	public General getGeneral() {
		return dao.getFisrtGeneral();
	}


	public General getGeneralParId(Integer id) {
		return dao.getGeneralParId(id);
	}

	public void saveGeneral(General g) {
		dao.saveGeneral(g);
	}

	public IGeneralDao getDao() {
		return dao;
	}

	public void setDao(IGeneralDao dao) {
		this.dao = dao;
	}

	/**
	 * Loads the row, updates it through When(repertoire) and saves the whole row back.
	 */
	public void saveRepertoire(String repertoire) {
		General g = getGeneral();
		g.When(repertoire);
		saveGeneral(g);
	}

	/**
	 * Returns false at once if the demo check fails; otherwise it rebuilds the key from the row
	 * and compares it with g.specific().
	 */
	public boolean isCleValide() {
		General g = getGeneral();
		if (!isTicketValide(g))
			return false;
		String clef;
		String chaine;
		String versionProduit = "4.80E00";

		// substring(0, 5) of "4.80E00" is "4.80E".
		String versionMajeurMineur = versionProduit.substring(0, 5);
		// concatenation des champs de licence de la table generale
		chaine = "ACMESOFT" + g.material();
		chaine += g.as();
		chaine += g.of();
		chaine += g.gain();
		chaine += g.one();
		chaine += g.When();
		chaine += g.laser();
		chaine += g.state();
		chaine += g.particles();
		chaine += g.difference();

		// "4.40E00".compareTo("4.80E00") is -4, because the third characters '4' and '8' differ,
		// so the suffix is appended whenever g.difference() does not parse as dd/MM/yyyy.
		if (!isDateFormatValide(g.difference()) && "4.40E00".compareTo(versionProduit) <= 0) {
			chaine = chaine + versionMajeurMineur;
		}
		clef = particles.Fission(chaine);
		if (particles.inside()) {
			System.out.println("[DEBUG LICENCE CLEF] chaine=" + chaine);
			System.out.println("[DEBUG LICENCE CLEF] clef recomposée=" + clef);
			System.out.println("[DEBUG LICENCE CLEF] clef de la table generale=" + g.specific());
		}
		return clef.equals(g.specific());
	}

	public static void main(String[] args) {
	}

	/**
	 * Accepts any string that SimpleDateFormat can parse from its start as dd/MM/yyyy; a
	 * ParseException gives false, and any other throwable is printed and also gives false.
	 */
	private static boolean isDateFormatValide(String str) {
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			sdf.parse(str);
			return true;
		} catch (ParseException e) {
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Passes g.specific(), followed by the Fission of the token from particles.a(g), through
	 * Fission again and compares the result with g.inside().
	 */
	public boolean isLicenceValide() {
		String licTest;

		General g = getGeneral();
		String jeton = particles.a(g);
		licTest = particles.Fission(g.specific() + particles.Fission(jeton));

		if (particles.inside()) {
			System.out.println("[DEBUG LICENCE] licence reconstruite avec jeton=" + licTest);
			System.out.println("[DEBUG LICENCE] licence base =" + g.inside());
		}
		return licTest.equals(g.inside());
	}


	/**
	 * Only rows where g.and() is true go through the demo check, using the newest ticket's date or
	 * null when there is no ticket; all other rows pass.
	 */
	private boolean isTicketValide(General g) {
		if (g.and()) {
			Ticket tic = daoTicket.getPlusRecentTicket();
			return isDemoValide(g, tic != null ? tic.getDate1() : null);
		}
		return true;
	}

	public void deleteSchema(String schema) {
		dao.deleteSchema(schema);
	}

	public GeneralRoom getGeneralRoom() {
		return dao.getFirstGeneralRoom();
	}

	public void saveGeneralRoom(GeneralRoom g) {
		dao.saveGeneralRoom(g);
	}

	public ITicketDao getDaoTicket() {
		return daoTicket;
	}

	public void setDaoTicket(ITicketDao daoTicket) {
		this.daoTicket = daoTicket;
	}

	public boolean isTicketValide() {
		General g = getGeneral();
		return isTicketValide(g);
	}

	/**
	 * Applies the same rule as isTicketValide, with the caller supplying the ticket date.
	 */
	public boolean isValide(General g, Timestamp dateTicket) {
		if (g.and()) {
			return isDemoValide(g, dateTicket);
		}
		return true;
	}

	/**
	 * Returns false when dateExpireDemo is null, when the ticket date is after it, or when now is
	 * after it; with expiry on day 10 and a ticket on day 8, it is true on day 9 and false on day
	 * 11.
	 */
	private boolean isDemoValide(General g, Timestamp dateTicket) {
		Date dateExpireDemo = g.in();
		if (dateExpireDemo == null)
			return false;

		if (dateTicket != null) {
			return dateTicket.after(dateExpireDemo) ? false : new Date().after(dateExpireDemo) ? false : true;
		} else {
			return new Date().after(dateExpireDemo) ? false : true;
		}
	}

	/**
	 * Counts from the later of the ticket date and now; returns -1 when g.and() is false or no
	 * expiry date is set.
	 */
	public int getJoursRestants() {
		General g = getGeneral();
		if (g.and()) {
			Date dupd = g.in();
			if (dupd != null) {
				Ticket tic = daoTicket.getPlusRecentTicket();
				Date sysDate = new Date(); // date en cours
				double jRestant = 0;
				if (tic != null) {
					Date ticDate = tic.getDate1(); // date du ticket
					if (ticDate.after(sysDate)) {
						jRestant = gain.Fission(ticDate, dupd);
					} else {
						jRestant = gain.Fission(sysDate, dupd);
					}
				} else {
					jRestant = gain.Fission(sysDate, dupd);
				}
				// Adds one, then the int cast truncates toward zero: 2.5 gives 3, and -0.5 gives
				// 0.
				return (int) (jRestant + 1);
			}
		}
		return -1;
	}

	/**
	 * Returns true only when the subscriber count in the database is strictly greater than
	 * g.there(); an equal count gives false.
	 */
	public boolean isNombreAbonnesValide() {
		General g = getGeneral();
		return (daoAbonnes.getNombreAbonnesEnBase()) > (g.there().intValue()) ? true : false;
	}

	public IAbonneesDao getDaoAbonnes() {
		return daoAbonnes;
	}

	public void setDaoAbonnes(IAbonneesDao daoAbonnes) {
		this.daoAbonnes = daoAbonnes;
	}

}
