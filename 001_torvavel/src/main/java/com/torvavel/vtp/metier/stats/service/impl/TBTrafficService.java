package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.util.DateUtil;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Intersites;
import com.torvavel.vtp.metier.stats.dao.ITicketDao;
import com.torvavel.vtp.metier.stats.service.ITBTrafficService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class TBTrafficService implements ITBTrafficService {
	/**
	 * Formats only the hour, so hourOf returns 0 to 23 for any date or time.
	 */
	private static final SimpleDateFormat sdfHeure = new SimpleDateFormat("HH");
	/**
	 * Number of one-minute slots in a day, which is the length of every per-slot array below.
	 */
	protected static final int MIN_PAR_JOUR = 60 * 24;
	protected static final int PAS = 60;

	private ITicketDao ticketDao;

	@Override
	public int[][] construitRepDurTB65(List<Intersites> listesInter,
			Atelier atelier, Ateliertb tb) throws SQLException {
		// hh is the column of tabCalcul for the current intersite, so column k holds the results
		// for the k-th element of listesInter.
		int hh = 0, sauveHH = 0;
		int sauvePos = -1;
		int[] repDurAppel = new int[60 * 24];
		boolean[] simultane = new boolean[60 * 24];
		// Rows of tabCalcul: 0 call count, 1 summed duration, 2 slots with more than one call, 3
		// cumulated simultaneous count, 4 peak count, 5 peak slot plus one, 6 duration in the peak
		// slot, 7 slots at or above seuil, 8 slots at or above saturation, 9 to 11 calls by "es"
		// value 0, 1 or other.
		int[][] tabCalcul = new int[12][listesInter.size()];
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat formatHeure = new SimpleDateFormat("HH:mm:ss");

		Date sauveDate = null;

		for (Intersites intersites : listesInter) {
			Integer source = intersites.getSourceacq().getSourceacq();

			// populaons le tableau ou repertorier le repart en duree des
			// appels:
			repDurAppel = new int[60 * 24];
			int[] repCptAppel = new int[60 * 24];
			int[] oldCptAppel = new int[60 * 24];
			// Counters start at 1, so a slot's number of calls is later read as repCptAppel minus
			// 1.
			for (int i = 0; i < repCptAppel.length; i++) {
				repCptAppel[i] = 1;
				oldCptAppel[i] = 1;
			}

			simultane = new boolean[60 * 24];

			// Indicateur indiquant l'ID de la dernière tranche de PAS secondes
			// ayant eu plus d'un appel
			sauvePos = -1;

			ResultSet rs = ticketDao.getResultSetParPeriodeNumsitees(
					tb.getPeriodeObject(), tb.getJoker2(), source,
					intersites.getNumsite(), intersites.getNumsitees(),
					atelier, false, intersites.getSiteannuaire());
			boolean first = true;
			while (rs.next()) {
				Date date1 = rs.getTimestamp("date1");
				// The first row sets the reference day, so the first comparison never sees a
				// change.
				if (first) {
					sauveDate = date1;
					first = false;
				}
				int duree = (rs.getInt("conversation") + rs.getInt("sonnerie"));

				// verifier qu'on change bien de jour :
				if (!sdf.format(sauveDate).equals(sdf.format(date1))) {

					// The finished day is flushed into the same hh column before the arrays are
					// reset, so several days of one intersite add up in one column.
					calculDesPicsTB65(hh, intersites, repDurAppel, simultane,
							repCptAppel, tabCalcul);

					sauveDate = date1;
					repDurAppel = new int[60 * 24];
					simultane = new boolean[60 * 24];
					repCptAppel = new int[60 * 24];
					oldCptAppel = new int[60 * 24];
					for (int j = 0; j < repCptAppel.length; j++) {
						repCptAppel[j] = 1;
						oldCptAppel[j] = 1;
					}
				}

				tabCalcul[0][hh] = tabCalcul[0][hh] + 1;
				tabCalcul[1][hh] = tabCalcul[1][hh] + duree;

				final int secondes = toSeconds(formatHeure.format(rs
						.getTimestamp("heure")));
				// pos is the minute of the day, from 0 to 1439. For 10:15:42, secondes is 36942,
				// pos is 615 and hReste is 42.
				int pos = secondes / PAS;
				int postop = duree / PAS;
				int hReste = secondes - pos * PAS;// durree
													// restante
													// du
													// premier
													// pas
													// de
													// tps
													// en
													// secondes
				int durReste = duree - postop * PAS;// durree
													// restante
													// du
													// dernier
													// pas
													// de
													// tps
													// en
													// secondes
				postop = pos + postop;

				// selon l'algo optimisé la durée du premier pas est donc
				// forcément < PAS secondes

				if (repDurAppel[pos] > 0 && duree != 0) {// ajout d'un test
															// pour ne pas
															// considerer une
															// duree nulle
					if (!simultane[pos]) {
						// On stocke le nombre de tranches DE PAS secondes ayant
						// eu plus d'un appel ==> tabCalcul[2][xxx]
						tabCalcul[2][hh] = tabCalcul[2][hh] + 1;
					}
					// Set only after the check above, so row 2 counts each slot once, the first
					// time a second call lands in it.
					simultane[pos] = true;

					// Ajout d'un test pour ne pas comptabiliser deux fois le
					// cas 1,10,30 sur une meme tranche de PAS secondes
					if (pos == sauvePos) {
						// A further call in the same slot as the last overlap replaces that slot's
						// earlier contribution instead of adding it again. For example, with
						// counts 2 then 3 in one slot, row 3 grows by 3 in total, not by 5.
						tabCalcul[3][hh] = tabCalcul[3][hh]
								- oldCptAppel[pos] + repCptAppel[pos];
					} else {
						// On stocke le nombre cumulé de simultanés
						tabCalcul[3][hh] = tabCalcul[3][hh] + repCptAppel[pos];
					}
					// Remembered so the next overlap in this same slot takes the replace branch
					// above.
					sauvePos = pos;
					oldCptAppel[pos] = repCptAppel[pos];
				}

				// At most one slot boundary between start and end goes to algoA; longer spans go
				// to algoB.
				if ((postop - pos) <= 1) {
					// alors on lance l'algo A (durée appel < PAS secondes)
					algoA(duree, pos, postop, hReste, durReste, repDurAppel,
							repCptAppel);
				} else {
					// alors on lance l'algo B (durée appel > PAS secondes)
					algoB(pos, postop, hReste, durReste, repDurAppel,
							repCptAppel);
				}

				// pourcentage es sortants :
				int es = rs.getInt("es");
				// Any "es" value other than 0 or 1 falls into row 11.
				if (es == 0) {
					tabCalcul[9][hh] = tabCalcul[9][hh] + 1;
				} else if (es == 1) {
					tabCalcul[10][hh] = tabCalcul[10][hh] + 1;
				} else {
					// recupere autres cas: => si > 1 appel pas pris en compte
					tabCalcul[11][hh] = tabCalcul[11][hh] + 1;
				}

			}
			rs.getStatement().close();
			rs.close();

			// Flushes the last day of this intersite. With no rows, the arrays are still empty, so
			// this adds nothing.
			calculDesPicsTB65(hh, intersites, repDurAppel, simultane,
					repCptAppel, tabCalcul);
			hh++;
		}

		// resume calcul
		return tabCalcul;
	}

	@Override
	public RetourTB66 construitRepDurTB66(Intersites intersites,
			Atelier atelier, Ateliertb tb, ResourceBundle msg) {

		int hh = 0, sauveHH = 0;
		int sauvePos = -1;
		// Here the second index is the hour of day, from 0 to 23, taken from the "heure" column.
		int[][] tabCalcul = new int[12][24];
		int[] repDurAppel = new int[60 * 24];
		boolean[] simultane = new boolean[60 * 24];
		String[][] top10 = new String[5][10];
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat formatHeure = new SimpleDateFormat("HH:mm:ss");

		Date sauveDate = null;

		int[] repCptAppel = new int[60 * 24];
		int[] oldCptAppel = new int[60 * 24];
		for (int i = 0; i < repCptAppel.length; i++) {
			repCptAppel[i] = 1;
			oldCptAppel[i] = 1;
		}
		// Row 1 of top10 holds peak counts as strings, and "0" marks a free place, so it must be
		// filled before any lookup parses it.
		for (int i = 0; i < top10[0].length; i++) {
			top10[1][i] = "0";
		}

		// populaons le tableau ou repertorier le repart en
		// duree des appels:
		repDurAppel = new int[60 * 24];
		simultane = new boolean[60 * 24];

		ResultSet rs = ticketDao.getResultSetParPeriodeNumsitees(
				tb.getPeriodeObject(), tb.getJoker2(), intersites
						.getSourceacq().getSourceacq(),
				intersites.getNumsite(), intersites.getNumsitees(), atelier,
				false, intersites.getSiteannuaire());

		boolean first = true;
		try {
			while (rs.next()) {

				Date date1 = rs.getTimestamp("date1");
				if (first) {
					sauveDate = date1;
					// Starting hour of the current block; a new hour within the same day also
					// flushes the block.
					sauveHH = hourOf(rs.getTimestamp("heure"));
					first = false;
				}
				int duree = (rs.getInt("conversation") + rs.getInt("sonnerie"));

				if (!sdf.format(sauveDate).equals(sdf.format(date1))) {
					// Flushed with the old sauveDate and the old hh before either is updated, so
					// the peaks go to the block they belong to.
					calculDesPicsTB66(hh, intersites, sauveDate, repDurAppel,
							simultane, repCptAppel, tabCalcul, top10, msg);

					sauveDate = date1;
					sauveHH = hourOf(rs.getTimestamp("heure"));
					repDurAppel = new int[60 * 24];
					simultane = new boolean[60 * 24];
					repCptAppel = new int[60 * 24];
					oldCptAppel = new int[60 * 24];
					for (int i = 0; i < repCptAppel.length; i++) {
						repCptAppel[i] = 1;
						oldCptAppel[i] = 1;
					}

					sauvePos = -1;
				} else {
					// 2eme niveau d'agrégation par heures
					int heure = hourOf(rs.getTimestamp("heure"));
					// Blocks are per hour, so a slot's peak is searched only among calls that
					// started in that hour.
					if (heure != sauveHH) {
						sauveHH = heure;
						calculDesPicsTB66(hh, intersites, sauveDate,
								repDurAppel, simultane, repCptAppel, tabCalcul,
								top10, msg);
						repDurAppel = new int[60 * 24];
						simultane = new boolean[60 * 24];
						repCptAppel = new int[60 * 24];
						oldCptAppel = new int[60 * 24];
						for (int i = 0; i < repCptAppel.length; i++) {
							repCptAppel[i] = 1;
							oldCptAppel[i] = 1;
						}
						sauvePos = -1;
					}
				}
				// Set after the flush, so later counters go to the hour of the current row.
				hh = hourOf(rs.getTimestamp("heure"));

				tabCalcul[0][hh] = tabCalcul[0][hh] + 1;
				tabCalcul[1][hh] = tabCalcul[1][hh] + duree;
				final int secondes = toSeconds(formatHeure.format(rs
						.getTimestamp("heure")));
				int pos = secondes / PAS;// cette variable contient l'indice ou
											// stocker la durree premier PAS de
											// temps
				int postop = duree / PAS;
				int hReste = secondes - pos * PAS;// durree
													// restante
													// du
													// premier
													// pas
													// de
													// tps
													// en
													// secondes
				int durReste = duree - postop * PAS;// durree
													// restante
													// du
													// dernier
													// pas
													// de
													// tps
													// en
													// secondes
				postop = pos + postop;

				// selon l'algo optimisé la durée du premier
				// pas est donc forcément < PAS secondes
				if (repDurAppel[pos] > 0 && duree != 0) {// ajout d'un test pour
															// ne pas considerer
															// une duree nulle

					if (!simultane[pos]) {
						// On stocke le nombre de tranches DE
						// PAS secondes ayant eu plus d'un appel
						tabCalcul[2][hh] = tabCalcul[2][hh] + 1;
					}
					simultane[pos] = true;

					// Ajout d'un test pour ne pas
					// comptabiliser deux fois
					// le cas 1,10,30 sur une meme tranche de
					// PAS secondes
					if (pos == sauvePos) {
						tabCalcul[3][hh] = tabCalcul[3][hh]
								- oldCptAppel[pos] + repCptAppel[pos];
					} else {
						// On stocke le nombre cumulé de
						// simultanés
						tabCalcul[3][hh] = tabCalcul[3][hh] + repCptAppel[pos];
					}

					sauvePos = pos;
					oldCptAppel[pos] = repCptAppel[pos];
				}

				if ((postop - pos) <= 1) {
					// alors on lance l'algo A (durée
					// appel < PAS secondes)
					algoA(duree, pos, postop, hReste, durReste, repDurAppel,
							repCptAppel);
				} else { // une durée supérieure à PAS, on
							// attribut les duree aux bonnes
							// tranches
					algoB(pos, postop, hReste, durReste, repDurAppel,
							repCptAppel);

				}

				// pourcentage es sortants :
				if (rs.getInt("es") == 0) {
					tabCalcul[9][hh] = tabCalcul[9][hh] + 1;
				} else if (rs.getInt("es") == 1) {
					tabCalcul[10][hh] = tabCalcul[10][hh] + 1;
				} else {
					// recupere autres cas: => si > 1 appel pas pris
					// en compte
					tabCalcul[11][hh] = tabCalcul[11][hh] + 1;
				}

			}
			rs.getStatement().close();
			rs.close();
		} catch (SQLException e) {
			// A failed read stops the loop; the calls read so far are still flushed below.
			e.printStackTrace();
		}

		// Flushes the last hour block; with no rows it runs on empty arrays and changes nothing.
		calculDesPicsTB66(hh, intersites, sauveDate, repDurAppel, simultane,
				repCptAppel, tabCalcul, top10, msg);

		RetourTB66 retour = new RetourTB66(tabCalcul, top10);
		return retour;
	}

	@Override
	public RetourTB67 construitRepDurTB67(Intersites intersites,
			Atelier atelier, Ateliertb tb) {

		int hh = 0, sauveHH = 0;
		int sauvePos = -1;
		// Starts as empty strings, which sameValue treats as different from null. So the first row
		// with null or non-empty transits opens group 1, and key 0 stays unused.
		String[] sauveTR = new String[5];

		Map<Integer, String> libTransit = new HashMap<Integer, String>();
		// One 12-cell array per transit group, with the same row meanings as tabCalcul in
		// construitRepDurTB65.
		Map<Integer, int[]> tabCalculs = new HashMap<Integer, int[]>();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat formatHeure = new SimpleDateFormat("HH:mm:ss");

		Date sauveDate = null;

		// populaons le tableau ou repertorier le repart en
		// duree des appels:
		int[] repDurAppel = new int[60 * 24];
		boolean[] simultane = new boolean[60 * 24];
		int[] repCptAppel = new int[60 * 24];
		int[] oldCptAppel = new int[60 * 24];
		for (int i = 0; i < repCptAppel.length; i++) {
			repCptAppel[i] = 1;
			oldCptAppel[i] = 1;
		}
		for (int i = 0; i < sauveTR.length; i++) {
			sauveTR[i] = "";
		}

		// Indicateur indiquant l'ID de la dernière
		// tranche de PAS secondes
		// ayant eu plus d'un appel
		sauvePos = -1;

		ResultSet rs = ticketDao.getResultSetParPeriodeNumsitees(
				tb.getPeriodeObject(), tb.getJoker2(), intersites
						.getSourceacq().getSourceacq(),
				intersites.getNumsite(), intersites.getNumsitees(), atelier,
				true, intersites.getSiteannuaire());

		try {
			boolean first = true;
			while (rs.next()) {
				Date date1 = rs.getTimestamp("date1");
				if (first) {
					sauveDate = date1;
					first = false;
				}
				int duree = (rs.getInt("conversation") + rs.getInt("sonnerie"));

				if (!sdf.format(sauveDate).equals(
						sdf.format(rs.getTimestamp("date1")))) {

					// Flushes the current group when the day changes, and the group index stays
					// the same.
					calculDesPicsTB67(hh, intersites, repDurAppel, simultane,
							repCptAppel, tabCalculs);
					sauveDate = rs.getTimestamp("date1");

					repDurAppel = new int[60 * 24];
					simultane = new boolean[60 * 24];
					repCptAppel = new int[60 * 24];
					oldCptAppel = new int[60 * 24];
					for (int i = 0; i < repCptAppel.length; i++) {
						repCptAppel[i] = 1;
						oldCptAppel[i] = 1;
					}
				}
				if (transitChanged(rs, sauveTR)) {
					calculDesPicsTB67(hh, intersites, repDurAppel, simultane,
							repCptAppel, tabCalculs);

					String libelle = "";
					if (rs.getString("transit1") != null
							&& !rs.getString("transit1").trim().equals("")) {
						libelle = rs.getString("transit1") + "-";
					}
					if (rs.getString("transit2") != null
							&& !rs.getString("transit2").trim().equals("")) {
						libelle += rs.getString("transit2") + "-";
					}
					if (rs.getString("transit3") != null
							&& !rs.getString("transit3").trim().equals("")) {
						libelle += rs.getString("transit3") + "-";
					}
					if (rs.getString("transit4") != null
							&& !rs.getString("transit4").trim().equals("")) {
						libelle += rs.getString("transit4") + "-";
					}
					if (rs.getString("transit5") != null
							&& !rs.getString("transit5").trim().equals("")) {
						libelle += rs.getString("transit5") + "-";
					}
					// Incremented before the label is stored, so libTransit and tabCalculs share
					// the new key.
					hh++;

					// Drops the trailing "-", so "A-B-" becomes "A-B". An empty label stays empty.
					if (libelle.length() > 1) {
						libelle = libelle.substring(0, libelle.length() - 1);
					}
					libTransit.put(hh, libelle);

					repDurAppel = new int[60 * 24];
					simultane = new boolean[60 * 24];
					repCptAppel = new int[60 * 24];
					oldCptAppel = new int[60 * 24];
					for (int i = 0; i < repCptAppel.length; i++) {
						repCptAppel[i] = 1;
						oldCptAppel[i] = 1;
					}

					sauvePos = -1;

					sauveTR[0] = rs.getString("transit1");
					sauveTR[1] = rs.getString("transit2");
					sauveTR[2] = rs.getString("transit3");
					sauveTR[3] = rs.getString("transit4");
					sauveTR[4] = rs.getString("transit5");

				}

				// Creates the group's counters on the first call it sees.
				int[] tabCalcul = tabCalculs.get(hh);
				if (tabCalcul == null) {
					tabCalcul = new int[12];
					tabCalculs.put(hh, tabCalcul);
				}

				tabCalcul[0]++;
				tabCalcul[1] += duree;

				final int secondes = toSeconds(formatHeure.format(rs
						.getTimestamp("heure")));
				int pos = secondes / PAS;// cette variable contient l'indice ou
											// stocker la durree premier
											// PAS de temps
				int postop = duree / PAS;
				// Same split as with PAS, written as 60. For example, 14:00:30 gives hReste 30.
				int hReste = secondes - pos * 60;// durree
													// restante
													// du
													// premier
													// pas
													// de
													// tps
													// en
													// secondes
				int durReste = duree - postop * 60;// durree
													// restante
													// du
													// dernier
													// pas
													// de
													// tps
													// en
													// secondes
				postop = pos + postop;

				// selon l'algo optimisé la durée du premier
				// pas est donc forcément < PAS secondes

				if (repDurAppel[pos] > 0 && duree != 0) {// ajout d'un test pour
															// ne pas considerer
															// une duree nulle

					if (!simultane[pos]) {
						// On stocke le nombre de tranches DE
						// PAS secondes
						// ayant eu plus d'un appel ==>
						// tabCalcul[2]
						tabCalcul[2]++;
					}
					simultane[pos] = true;

					// Ajout d'un test pour ne pas
					// comptabiliser deux fois
					// le cas 1,10,30 sur une meme tranche de
					// PAS secondes
					if (pos == sauvePos) {
						tabCalcul[3] = tabCalcul[3] - oldCptAppel[pos]
								+ repCptAppel[pos];
					} else {
						// On stocke le nombre cumulé de
						// simultanés
						tabCalcul[3] += repCptAppel[pos];
					}

					sauvePos = pos;
					oldCptAppel[pos] = repCptAppel[pos];
				}

				if ((postop - pos) <= 1) {
					// alors on lance l'algo A (durée
					// appel < 60)
					algoA(duree, pos, postop, hReste, durReste, repDurAppel,
							repCptAppel);
				} else { // une durée supérieure à 60, on attribut les
							// duree aux bonnes tranches
					algoB(pos, postop, hReste, durReste, repDurAppel,
							repCptAppel);
				}

				// pourcentage es sortants :
				if (rs.getInt("es") == 0) {
					tabCalcul[9]++;
				} else if (rs.getInt("es") == 1) {
					tabCalcul[10]++;
				} else {
					// recupere autres cas:
					// => si plus de 1 appel pas pris
					// en compte pour l'instant
					tabCalcul[11]++;
				}

			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				rs.getStatement().close();
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		calculDesPicsTB67(hh, intersites, repDurAppel, simultane, repCptAppel,
				tabCalculs);

		RetourTB67 retour = new RetourTB67(libTransit, tabCalculs);

		return retour;
	}

	private boolean transitChanged(ResultSet rs, String[] sauveTR)
			throws SQLException {
		// True if any one of the five transits differs, with null equal only to null.
		return !sameValue(sauveTR[0], rs.getString("transit1"))
				|| !sameValue(sauveTR[1], rs.getString("transit2"))
				|| !sameValue(sauveTR[2], rs.getString("transit3"))
				|| !sameValue(sauveTR[3], rs.getString("transit4"))
				|| !sameValue(sauveTR[4], rs.getString("transit5"));
	}

	/**
	 * Equality that accepts nulls, where two nulls are the same value.
	 */
	private boolean sameValue(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		return s1.equals(s2);
	}

	private Integer hourOf(Date d) {
		synchronized (sdfHeure) {
			return Integer.valueOf(sdfHeure.format(d));
		}
	}

	/**
	 * Spreads a call covering several slots: full PAS seconds go in each slot from pos to postop
	 * minus 1, the first slot is reduced by hReste, and the rest goes at the end.
	 */
	protected void algoB(int pos, int postop, int hReste, int durReste,
			int[] repDurAppel, int[] repCptAppel) {

		// attention si l'appel deborde sur le jour suivant,
		// postop >= MIN_PAR_JOUR
		if (postop > MIN_PAR_JOUR) {
			postop = MIN_PAR_JOUR;
		}

		for (int j = pos; j <= postop - 1; j++) {
			repDurAppel[j] += PAS;// PAS complete
			if (repDurAppel[j] != 0) {
				repCptAppel[j]++;// incrementation simultanee tranche d'une
									// minute
			}
		}
		// On soustrait la durée restante du
		// premier pas (< 60 secodnes)
		repDurAppel[pos] = repDurAppel[pos] - hReste;
		// traitement du reste sur la derniere tranche
		if (postop < MIN_PAR_JOUR) {
			// si durReste>PAS, soustraire pas sur le
			// dernier PAS et mettre le reste sur le
			// suivant
			if (durReste + hReste > PAS) {
				repDurAppel[postop] += PAS;// PAS complete

				if (repDurAppel[postop] != 0) {
					repCptAppel[postop]++;// incrementation
											// simultanee

				}

				// Keeps index postop + 1 inside the array; at the last slot the overflow is
				// dropped.
				if (postop < MIN_PAR_JOUR - 1) {
					repDurAppel[postop + 1] = repDurAppel[postop + 1]
							+ (durReste + hReste - PAS);
					if (repDurAppel[postop + 1] != 0) {
						repCptAppel[postop + 1] = repCptAppel[postop + 1] + 1;// incrementation
																				// simultane
					}
				}
			} else {// sinon le dernier PAS = durReste+hReste
				repDurAppel[postop] += (durReste + hReste);
				if (repDurAppel[postop] != 0) {
					repCptAppel[postop]++;
				}
			}
		}
	}

	/**
	 * Expects "HH:mm:ss". For example, "10:15:42" gives 36942.
	 */
	private int toSeconds(String hhmmss) {
		String[] hms = hhmmss.split(":");
		int h, m, s, retour = 0;
		h = Integer.valueOf(hms[0]);
		m = Integer.valueOf(hms[1]);
		s = Integer.valueOf(hms[2]);
		retour = h * 3600 + m * 60 + s;
		return retour;
	}

	/**
	 * For a call crossing at most one slot boundary: the part up to the end of the first slot
	 * stays in pos, and the remainder goes to the next slot.
	 */
	protected void algoA(int duree, int pos, int postop, int hReste,
			int durReste, int[] repDurAppel, int[] repCptAppel) {
		// The call goes past the end of its first slot. For example, hReste 50 with duree 20 puts
		// 10 s in pos and 10 s in pos + 1.
		if (duree > PAS - hReste) {
			repDurAppel[pos] = repDurAppel[pos] + PAS - hReste;
			if (repDurAppel[pos] != 0) {
				repCptAppel[pos]++;
			}
			// alors durrestante apres le premier pas
			// complete =>la duree atterit dans 1 tranche
			// DE PAS secondes
			if (pos == postop) {
				// Nothing is written beyond slot 1439, so a call ending after midnight loses its
				// tail.
				if (postop < MIN_PAR_JOUR - 1) {
					repDurAppel[pos + 1] = repDurAppel[pos + 1] + durReste
							+ hReste - PAS;
					if (repDurAppel[pos + 1] != 0) {
						repCptAppel[pos + 1] = repCptAppel[pos + 1] + 1;
					}
				}
			} else if (postop < MIN_PAR_JOUR - 1) {
				if (durReste + hReste > PAS) {
					repDurAppel[postop] += PAS;// PAS complete
					if (repDurAppel[postop] != 0) {
						repCptAppel[postop]++;// incrementation
						// simultanee
					}
					if (postop < MIN_PAR_JOUR - 1) {

						repDurAppel[postop + 1] = repDurAppel[postop + 1]
								+ (durReste + hReste - PAS);
						if (repDurAppel[postop + 1] != 0) {
							repCptAppel[postop + 1] = repCptAppel[postop + 1] + 1;// incrementation
																					// simultane
						}
					}
				} else {
					repDurAppel[pos + 1] = repDurAppel[pos + 1] + durReste
							+ hReste;
					if (repDurAppel[pos + 1] != 0) {
						repCptAppel[pos + 1] = repCptAppel[pos + 1] + 1;// incrementation
																		// simultane
					}
				}
			}
		} else {
			// The call fits in its first slot, so its whole duration goes there.
			repDurAppel[pos] = repDurAppel[pos] + duree;
			if (repDurAppel[pos] != 0) {
				repCptAppel[pos]++;
			}
		}

	}

	/**
	 * The parts are not zero-padded. For example, 3725 gives "1:2:5".
	 */
	private String toHms(int secondes) {
		int hh, mm, ss;
		hh = secondes / 3600;
		mm = (secondes - hh * 3600) / 60;
		ss = secondes - hh * 3600 - mm * 60;
		return hh + ":" + mm + ":" + ss;
	}

	/**
	 * Calcule le pic pour l'intersite traité
	 * 
	 * @param hh
	 *            = indice de l'intersite sur lequel les calculs sont effectués
	 */
	private void calculDesPicsTB65(int hh, Intersites inter,
			int[] repDurAppel, boolean[] simultane, int[] repCptAppel,
			int[][] tabCalcul) {

		int n = 0, j = 0;
		for (int i = 0; i < MIN_PAR_JOUR; i++) {
			// Only slots holding more than 60 s of traffic and at least two calls can be peaks.
			if (repDurAppel[i] > 60 && simultane[i]) {
				// The count is minus 1 because the counters start at 1.
				n = repCptAppel[i] - 1;
				// The peak is replaced only if the count is at least as high and the duration is
				// strictly greater, so a tie in count is broken by duration.
				if (n >= tabCalcul[4][hh] && repDurAppel[i] > tabCalcul[6][hh]) {
					tabCalcul[4][hh] = n;
					// Stores the minute plus one, so minute 0 is reported as 1.
					tabCalcul[5][hh] = i + 1;// Chaque tranche de 1 MINUTE DE
												// TEMPS est associé à un PIC
					// A chaque calcul d'un pic, on actualise
					// On stocke la duree correspondant au plus
					// grand nombre d'appel simultanee
					tabCalcul[6][hh] = repDurAppel[i];
				}

				if (simultane[i]) {
					// Thresholds are compared with >=, so a slot at saturation is also counted at
					// seuil when seuil is not above saturation.
					if (n >= inter.getSeuil().intValue()) {
						tabCalcul[7][hh] = tabCalcul[7][hh] + 1;
					}
					if (n >= inter.getSaturation().intValue()) {
						tabCalcul[8][hh] = tabCalcul[8][hh] + 1;
					}
				}
			}
		}
	}

	protected void calculDesPicsTB66(int hh, Intersites inter, Date d,
			int[] repDurAppel, boolean[] simultane, int[] repCptAppel,
			int[][] tabCalcul, String[][] top10, ResourceBundle msg) {

		int n = 0;
		for (int i = 0; i < MIN_PAR_JOUR; i++) {
			if (repDurAppel[i] > 60 && simultane[i]) {
				n = repCptAppel[i] - 1;
				if (n >= tabCalcul[4][hh] && repDurAppel[i] > tabCalcul[6][hh]) {
					tabCalcul[4][hh] = n;
					tabCalcul[5][hh] = i + 1;// Chaque tranche de 1 MINUTE DE
												// TEMPS est associé à
												// un PIC

					// A chaque calcul d'un pic, on actualise
					// On stocke la duree correspondant au plus
					// grand nombre d'appel simultanee
					tabCalcul[6][hh] = repDurAppel[i];
				}

				// populons le topdix:
				// ici n correspond au pic atteint
				if (simultane[i]) {
					if (n >= inter.getSeuil().intValue()
							|| n >= inter.getSaturation().intValue()) {
						int j = 0;
						boolean insert = false;
						while (j <= 9) {
							// A free place is one whose count is still "0". The first free place
							// takes the slot.
							if (Integer.valueOf(top10[1][j]) == 0) {
								top10[0][j] = DateUtil.getDateFormatLocalized().format(d);
								top10[1][j] = n + "";
								top10[2][j] = Integer.valueOf(i + 1).toString();
								top10[3][j] = repDurAppel[i] + "";
								if (n >= inter.getSaturation().intValue()) {
									top10[4][j] = msg.getString("OUI");
								} else {
									top10[4][j] = msg.getString("NON");
								}
								insert = true;
								break;
							}
							j++;
						}
						// All ten places are taken: the lowest count is found, and it is replaced
						// only by a strictly higher one.
						if (!insert) {
							// on doit comparer avec le plus petit:
							int indiceMin = 0;
							int min = Integer.valueOf(top10[1][0]);

							// On ties the first lowest place is kept, because the comparison is
							// strict.
							for (int k = 0; k <= 9; k++) {
								int value = Integer.valueOf(top10[1][k]);
								if (value < min) {
									min = value;
									indiceMin = k;
								}
							}
							if (n > min) {
								top10[0][indiceMin] = DateUtil.getDateFormatLocalized().format(d);
								top10[1][indiceMin] = n + "";
								top10[2][indiceMin] = Integer
										.valueOf(i + 1).toString();
								top10[3][indiceMin] = repDurAppel[i] + "";

								if (n >= inter.getSaturation().intValue()) {
									top10[4][indiceMin] = msg.getString("OUI");
								} else {
									top10[4][indiceMin] = msg.getString("NON");
								}
							}
						}
					}
				}

				if (simultane[i]) {
					if (n >= inter.getSeuil().intValue()) {
						tabCalcul[7][hh] = tabCalcul[7][hh] + 1;
					}
					if (n >= inter.getSaturation().intValue()) {
						tabCalcul[8][hh] = tabCalcul[8][hh] + 1;
					}
				}
			}
		}
	}

	/**
	 * Calcule le pic pour le groupe de transits traité
	 * 
	 * @param hh
	 *            = indice du groupe de transits sur lequel les calculs sont
	 *            effectués
	 */
	protected void calculDesPicsTB67(int hh, Intersites inter,
			int[] repDurAppel, boolean[] simultane, int[] repCptAppel,
			Map<Integer, int[]> tabCalculs) {

		int n = 0;
		// Reads the group's counters by index. The peak fields 4 to 6 are updated in the same
		// array the caller keeps in tabCalculs.
		int[] tabCalcul = tabCalculs.get(hh);
		if (tabCalcul == null) {
			tabCalcul = new int[12];
		}
		for (int i = 0; i < MIN_PAR_JOUR; i++) {
			if (repDurAppel[i] > 60 && simultane[i]) {
				n = repCptAppel[i] - 1;
				if (n >= tabCalcul[4] && repDurAppel[i] > tabCalcul[6]) {
					tabCalcul[4] = n;
					tabCalcul[5] = i + 1; // Chaque
											// tranche
											// de 1
											// MINUTE
											// DE
											// TEMPS
											// est
											// associé
											// à un
											// PIC
					// A chaque calcul d'un pic, on actualise
					// On
					// stocke la duree correspondant au plus
					// grand
					// nombre d'appel simultanee
					tabCalcul[6] = repDurAppel[i];
				}
			}
		}
	}

	/**
	 * @return the ticketDao
	 */
	public ITicketDao getTicketDao() {
		return ticketDao;
	}

	/**
	 * @param ticketDao
	 *            the ticketDao to set
	 */
	public void setTicketDao(ITicketDao ticketDao) {
		this.ticketDao = ticketDao;
	}

}
