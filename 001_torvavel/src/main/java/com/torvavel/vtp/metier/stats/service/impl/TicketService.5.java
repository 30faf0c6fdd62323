package com.torvavel.vtp.metier.stats.service.impl;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Parfaisceau;
import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.TicketAbonne;
import com.torvavel.vtp.metier.stats.TicketExabonnes;
import com.torvavel.vtp.metier.stats.TicketLightTB;
import com.torvavel.vtp.metier.stats.dao.ITicketDao;
import com.torvavel.vtp.metier.stats.service.ITicketService;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TicketService implements ITicketService {

	private ITicketDao dao;

	/**
	 * Renvoi la condition (partie idniv1='xxx', ou idniv1 IN (...) pour un
	 * domaine) dans la requete
	 */
	@Override
	public String getConditionIdNiv(String idNiv, boolean domaine) {

		// Each level adds three characters to the id, so the length alone picks the column: 3
		// gives idniv1, 6 gives idniv2, and so on up to 27 for idniv9. Any other length leaves the
		// condition empty ("").
		String retour = "";
		if (idNiv == null) {
			return null;
		}
		// quotes doublees pour l'insertion dans la requete SQL
		String idNivEchappe = idNiv.replace("'", "''");
		if (domaine) {
			// A domain id is written as "domaine:" followed by a number. "domaine:12" becomes 12.
			// Text that is still not numeric after the prefix is removed throws
			// NumberFormatException.
			Set<Niveau1> niveaux1 = dao.getNiveau1ParDomaine(
					Integer.valueOf(idNiv.replaceAll("domaine:", "")));
			List<String> idNiv1s = new ArrayList<>();
			for (Niveau1 niveau1 : niveaux1) {
				idNiv1s.add(niveau1.getIdniv1());
			}
			// If the domain has no level-1 entries, no IN clause is built and "" is returned. An
			// empty IN () would not be valid SQL.
			if (idNiv1s.size() > 0) {
				retour = " idniv1 IN (";
				for (Iterator<String> iteratorIdNiv1s = idNiv1s.iterator(); iteratorIdNiv1s.hasNext();) {
					String id = iteratorIdNiv1s.next();
					// Each level-1 id is quoted and escaped one by one, and a comma goes between
					// items but not after the last. Example: "AAA", "BBB" gives idniv1 IN
					// ('AAA','BBB').
					retour += "'" + (id == null ? null : id.replace("'", "''")) + "'";
					if (iteratorIdNiv1s.hasNext()) {
						retour += ",";
					}
				}
				retour += ")";
			}
		} else if (idNiv.length() == 3) {
			retour = "idniv1='" + idNivEchappe + "'";
		} else if (idNiv.length() == 6) {
			retour = "idniv2='" + idNivEchappe + "'";
		} else if (idNiv.length() == 9) {
			retour = "idniv3='" + idNivEchappe + "'";
		} else if (idNiv.length() == 12) {
			retour = "idniv4='" + idNivEchappe + "'";
		} else if (idNiv.length() == 15) {
			retour = "idniv5='" + idNivEchappe + "'";
		} else if (idNiv.length() == 18) {
			retour = "idniv6='" + idNivEchappe + "'";
		} else if (idNiv.length() == 21) {
			retour = "idniv7='" + idNivEchappe + "'";
		} else if (idNiv.length() == 24) {
			retour = "idniv8='" + idNivEchappe + "'";
		} else if (idNiv.length() == 27) {
			retour = "idniv9='" + idNivEchappe + "'";
		}
		return retour;
	}

	/**
	 * Renvoi la condition (partie abonnes.idniv1='xxx', ou abonnes.idniv1 IN
	 * (...) pour un domaine) dans la requete
	 */
	private String Fission(String idNiv, boolean domaine) {

		String retour = "";
		if (idNiv == null) {
			return null;
		}
		// quotes doublees pour l'insertion dans la requete SQL
		String idNivEchappe = idNiv.replace("'", "''");
		if (domaine) {
			Set<Niveau1> niveaux1 = dao.getNiveau1ParDomaine(
					Integer.valueOf(idNiv.replaceAll("domaine:", "")));
			List<String> idNiv1s = new ArrayList<>();
			for (Niveau1 niveau1 : niveaux1) {
				idNiv1s.add(niveau1.getIdniv1());
			}
			if (idNiv1s.size() > 0) {
				retour = " abonnes.idniv1 IN (";
				for (Iterator<String> iteratorIdNiv1s = idNiv1s.iterator(); iteratorIdNiv1s.hasNext();) {
					String id = iteratorIdNiv1s.next();
					retour += "'" + (id == null ? null : id.replace("'", "''")) + "'";
					if (iteratorIdNiv1s.hasNext()) {
						retour += ",";
					}
				}
				retour += ")";
			}
		} else if (idNiv.length() == 3) {
			retour = "abonnes.idniv1='" + idNivEchappe + "'";
		} else if (idNiv.length() == 6) {
			retour = "abonnes.idniv2='" + idNivEchappe + "'";
		} else if (idNiv.length() == 9) {
			retour = "abonnes.idniv3='" + idNivEchappe + "'";
		} else if (idNiv.length() == 12) {
			retour = "abonnes.idniv4='" + idNivEchappe + "'";
		} else if (idNiv.length() == 15) {
			retour = "abonnes.idniv5='" + idNivEchappe + "'";
		} else if (idNiv.length() == 18) {
			retour = "abonnes.idniv6='" + idNivEchappe + "'";
		} else if (idNiv.length() == 21) {
			retour = "abonnes.idniv7='" + idNivEchappe + "'";
		} else if (idNiv.length() == 24) {
			retour = "abonnes.idniv8='" + idNivEchappe + "'";
		} else if (idNiv.length() == 27) {
			retour = "abonnes.idniv9='" + idNivEchappe + "'";
		}
		return retour;

	}

	/**
	 * Renvoi le numero du niveau correspondant à l'idniv ou au domaine, diminue
	 * de un pour un niveau terminal
	 */
	private String a(String idNiv, boolean domaine) {

		String retour = "";
		int nivTemp = 1;
		if (idNiv == null) {
			return null;
		}
		if (domaine) {
			// The terminal check only runs in the non-domain branch. A domain id passed to
			// isNivTerminal would not be a level id.
			nivTemp = 1;
		} else {
			if (idNiv.length() == 3) {
				nivTemp = 2;
			} else if (idNiv.length() == 6) {
				nivTemp = 3;
			} else if (idNiv.length() == 9) {
				nivTemp = 4;
			} else if (idNiv.length() == 12) {
				nivTemp = 5;
			} else if (idNiv.length() == 15) {
				nivTemp = 6;
			} else if (idNiv.length() == 18) {
				nivTemp = 7;
			} else if (idNiv.length() == 21) {
				nivTemp = 8;
			} else if (idNiv.length() == 24) {
				nivTemp = 9;
			} else if (idNiv.length() == 27) {
				nivTemp = 10;
			}
			// Example: a 6-character id gives 3, or 2 if it is terminal. A length outside 3..27
			// keeps the starting value 1, and 0 if the dao calls it terminal.
			if (dao.isNivTerminal(idNiv)) {
				nivTemp--;
			}
		}

		retour = nivTemp + "";
		return retour;

	}

	/**
	 * Renvoi la condition (partie abonnes.idniv1='xxx', ou abonnes.idniv1 IN
	 * (...) pour un domaine) pour le tri avec les abonnes
	 */
	public String getConditionIdNivSurAbonnes(String idNiv, boolean domaine) {

		String retour = "";
		if (idNiv == null) {
			return null;
		}
		// quotes doublees pour l'insertion dans la requete SQL
		String idNivEchappe = idNiv.replace("'", "''");
		if (domaine) {
			Set<Niveau1> niveaux1 = dao.getNiveau1ParDomaine(
					Integer.valueOf(idNiv.replaceAll("domaine:", "")));
			List<String> idNiv1s = new ArrayList<>();
			for (Niveau1 niveau1 : niveaux1) {
				idNiv1s.add(niveau1.getIdniv1());
			}
			if (idNiv1s.size() > 0) {
				retour = " abonnes.idniv1 IN (";
				for (Iterator<String> iteratorIdNiv1s = idNiv1s.iterator(); iteratorIdNiv1s.hasNext();) {
					String id = iteratorIdNiv1s.next();
					retour += "'" + (id == null ? null : id.replace("'", "''")) + "'";
					if (iteratorIdNiv1s.hasNext()) {
						retour += ",";
					}
				}
				retour += ")";
			}
		} else if (idNiv.length() == 3) {
			retour = "abonnes.idniv1='" + idNivEchappe + "'";
		} else if (idNiv.length() == 6) {
			retour = "abonnes.idniv2='" + idNivEchappe + "'";
		} else if (idNiv.length() == 9) {
			retour = "abonnes.idniv3='" + idNivEchappe + "'";
		} else if (idNiv.length() == 12) {
			retour = "abonnes.idniv4='" + idNivEchappe + "'";
		} else if (idNiv.length() == 15) {
			retour = "abonnes.idniv5='" + idNivEchappe + "'";
		} else if (idNiv.length() == 18) {
			retour = "abonnes.idniv6='" + idNivEchappe + "'";
		} else if (idNiv.length() == 21) {
			retour = "abonnes.idniv7='" + idNivEchappe + "'";
		} else if (idNiv.length() == 24) {
			retour = "abonnes.idniv8='" + idNivEchappe + "'";
		} else if (idNiv.length() == 27) {
			retour = "abonnes.idniv9='" + idNivEchappe + "'";
		}
		return retour;

	}

	@Override
	public Ticket getPlusRecentTicket() {
		return dao.getPlusRecentTicket();
	}

	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaine(final Integer type, final Integer idDomaine, final Periode periode,
			final RechercheSQL recherche, final Atelier atelier, final boolean hitCout, final boolean hitDuree, final boolean hitSonnerie,final boolean tb) {
		return dao.getTicketAbonnesParTypeAppelEtParDomaine(type, idDomaine, periode, recherche, atelier, hitCout,
				hitDuree, hitSonnerie, tb);
	}

	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParNiveauNew(final Integer type, final String idNiv, final Periode periode, final RechercheSQL recherche, final boolean hitCout, final boolean hitDuree, final boolean hitSonnerie) {
		return dao.getTicketAbonnesParTypeAppelEtParNiveauNew(type, idNiv, periode, recherche, hitCout, hitDuree, hitSonnerie);
	}

	@Override
	public Integer deleteTicket(final Date deb, final Date fin, final Integer sourceAcq, final boolean isTicketNonTraite) {
		return dao.deleteTicket(deb, fin, sourceAcq, isTicketNonTraite);
	}

	@Override
	public boolean getEstPresentTicketPourAbonnesId(Integer abonneId) {
		return dao.getEstPresentTicketPourAbonnesId(abonneId);
	}

	@Override
	public List<Ticket> getTicketParAbonnesId(Integer abonneId) {
		return dao.getTicketParAbonnesId(abonneId);
	}

	@Override
	public Ticket getPlusVieuxTicketParAbonnesId(Integer abonneId) {
		return dao.getPlusVieuxTicketParAbonnesId(abonneId);
	}

	/**
	 * Recupere les tickets d'un abonne selon la date de ticket
	 */
	@Override
	public List<Ticket> getTicketParAbonnesIdEtDateTicket(Integer abonneId, Date dateTicket) {
		return dao.getTicketParAbonnesIdEtDateTicket(abonneId, dateTicket);
	}

	@Override
	public Integer mergeTicketParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(final Integer ancienAbonneId, final Integer nouveauAbonneId,
			final Date dateTicket) {
		return dao
				.mergeTicketParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(ancienAbonneId, nouveauAbonneId, dateTicket);
	}

	@Override
	public List<TicketExabonnes> getTicketExabonnes() {
		return dao.getTicketExabonnes();
	}

	@Override
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParDomaine(final Integer type, final Integer idDomaine, final Periode periode,
			final RechercheSQL recherche, final Atelier atelier) {
		return dao.getTicketExabonnesParTypeAppelEtParDomaine(type, idDomaine, periode, recherche, atelier);
	}

	@Override
	public List getTicketExabonnesParTypeAppelEtParNiveau(final Integer type, final String idNiv, final Periode periode, final RechercheSQL recherche,
			final Class typeACharger, final Atelier atelier) {
		return dao.getTicketExabonnesParTypeAppelEtParNiveau(type, idNiv, periode, recherche, typeACharger, atelier);
	}

	@Override
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParNiveauNew(final Integer type, final String idNiv, final Periode periode,
			final RechercheSQL recherche) {
		return dao.getTicketExabonnesParTypeAppelEtParNiveauNew(type, idNiv, periode, recherche);
	}

	@Override
	public void saveBackupSql(String req, Integer typeTableau) {
		dao.saveBackupSql(req, typeTableau);
	}

	/**
	 * Condition sur la source d'acquisition du ticket, sauf pour un domaine ou
	 * un idniv commencant par "001"
	 */
	private String Fission(Integer sourceacq, boolean domaine, String idNiv) {
		String retour = "";
		if (!domaine && !idNiv.startsWith("001")) {
			// The leading and trailing spaces let this fragment be appended directly after another
			// condition.
			retour = " and ticket.sourceacqtic=" + sourceacq + " ";
		}
		return retour;
	}

	/**
	 * Condition sur la source d'acquisition de l'abonne, sauf pour un domaine
	 * ou un idniv commencant par "001"
	 */
	private String a(Integer sourceacq, boolean domaine, String idNiv) {
		String retour = "";
		if (!domaine && !idNiv.startsWith("001")) {
			retour = " and abonnes.sourceacq=" + sourceacq + " ";
		}
		return retour;
	}

	@Override
	public Ticketbrut getTicketBrutParIdTicket(Integer id) {
		return dao.getTicketBrutParIdTicket(id);
	}

	@Override
	public void supprimerTicketParId(Integer id) {
		// The raw ticket linked to this ticket is deleted along with it.
		dao.supprimerTicketEtTicBrutParIdTic(id);
	}

	@Override
	public List<TicketAbonne> getTicketParEntrantSortantParPeriodeSource(Integer source, String numsite, Periode periode, Atelier atelier,
			List<Parfaisceau> faisceaux) {
		return dao.getTicketParEntrantSortantParPeriodeSource(source, numsite, periode, atelier, faisceaux);
	}

	@Override
	public List<Ticket> getTicketParEntrantSortantParPeriodeSourceParBlock(Integer source, String numsite, Periode periode, Atelier atelier,
			List<Parfaisceau> faisceaux, Integer typeFlux, int debutBlock, int tailleBlock) {
		return dao
				.getTicketParEntrantSortantParPeriodeSourceParBlock(source, numsite, periode, atelier, faisceaux, typeFlux, debutBlock, tailleBlock);
	}

	@Override
	public List<TicketLightTB> getTicketLightParEntrantSortantParPeriodeSourceParBlock(Integer source, String numsite, Periode periode, Atelier atelier,
			List<Parfaisceau> faisceaux, Integer typeFlux, int debutBlock, int tailleBlock) {
		return dao
				.getTicketLightParEntrantSortantParPeriodeSourceParBlock(source, numsite, periode, atelier, faisceaux, typeFlux, debutBlock, tailleBlock);
	}

	@Override
	public long getNombreTicketNonTraite() {
		return dao.getNombreTicketNonTraite();
	}

	@Override
	public List<Ticket> getTicketNonTraite() {
		return dao.getTicketNonTraite();
	}

	@Override
	public List<Ticket> getTicketParPeriode(Date debut, Date fin) {
		return dao.getTicketParPeriode(debut, fin);
	}

	@Override
	public List<Ticket> getTicketParPeriodeParBlock(Timestamp debut, Timestamp fin, int debutBlock, int tailleBlock) {
		return dao.getTicketParPeriodeParBlock(debut, fin, debutBlock, tailleBlock);
	}

	@Override
	public long getNombreTicketPourSimulation(Timestamp debut, Timestamp fin) {
		return dao.getNombreTicketPourSimulation(debut, fin);
	}

	@Override
	public List<Ticket> getTicketParPeriodeNumsiteesParBlock(final Periode periode, final Integer typeFlux, final Integer sourceacq,
			final String numsite, final String numsitees, final int debutBlock, final int tailleBlock, final Atelier atelier, final boolean transit) {
		return dao.getTicketParPeriodeNumsiteesParBlock(periode, typeFlux, sourceacq, numsite, numsitees, debutBlock,
				tailleBlock, atelier, transit);
	}

	@Override
	public List<TicketLightTB> getTicketLightParPeriodeNumsiteesParBlock(final Periode periode, final Integer typeFlux, final Integer sourceacq,
			final String numsite, final String numsitees, final int debutBlock, final int tailleBlock, final Atelier atelier, final boolean transit) {
		return dao.getTicketLightParPeriodeNumsiteesParBlock(periode, typeFlux, sourceacq, numsite, numsitees,
				debutBlock, tailleBlock, atelier, transit);
	}

	@Override
	public double getCoutParPosteDerniereHeure(String postetic, Date date, Integer source) {
		return dao.getCoutParPosteDerniereHeure(postetic, date, source);
	}

	@Override
	public List getTicketAbonnesParTypeAppelEtParNiveauParBlock(final Integer type, final String idNiv, final Periode periode, final RechercheSQL recherche,
			final Class typeACharger, final Atelier atelier, final boolean hitCout, final boolean hitDuree, final boolean hitSonnerie, final boolean tb,
			final int debutBlock, final int tailleBlock) {
		return dao.getTicketAbonnesParTypeAppelEtParNiveauParBlock(type, idNiv, periode, recherche, typeACharger,
				atelier, hitCout, hitDuree, hitSonnerie, tb, debutBlock, tailleBlock);
	}

	@Override
	public List<TicketAbonne> getTicketAbonnesParTypeAppelEtParDomaineParBlock(final Integer type, final Integer idDomaine, final Periode periode,
			final RechercheSQL recherche, final Atelier atelier, final boolean hitCout, final boolean hitDuree, final boolean hitSonnerie,final boolean tb,
			final int debutBlock, final int tailleBlock) {
		return dao.getTicketAbonnesParTypeAppelEtParDomaineParBlock(type, idDomaine, periode, recherche, atelier,
				hitCout, hitDuree, hitSonnerie,tb, debutBlock, tailleBlock);
	}

	/**
	 * Type 3 means the line is matched only on its end, type 2 only on its start, and type 1 on
	 * both. The checks are tested in order, and the first match wins.
	 */
	public static int getTypeFormat(Formats formats) {
		int typeFormat;
		// A zero start code with a non-zero long1 gives 3, even when fin is also zero. Example:
		// debut=0, fin=0, long1=5 gives 3, not 2.
		if (formats.getDebut().intValue() == 0 && formats.getLong1().intValue() != 0) {
			typeFormat = 3;
		} else if (formats.getFin().intValue() != 0 && formats.getLong1().intValue() != 0) {
			typeFormat = 1;
		} else if (formats.getFin().intValue() == 0 && formats.getLong1().intValue() != 0) {
			typeFormat = 2;
		} else {
			typeFormat = 1;
		}
		return typeFormat;
	}

	public static boolean isTicketFormat(Formats formats, int typeFormat, String chaine) {
		// Start and end are stored as integer character codes, and each one is turned into a
		// one-character string for the comparison.
		char debut = (char) formats.getDebut().intValue();
		char fin = (char) formats.getFin().intValue();
		String debStr = Character.toString(debut);
		String finStr = Character.toString(fin);
		boolean reponse;
		if (typeFormat == 1) {
			// Le format debute par le debut et finit par la fin
			reponse = chaine.startsWith(debStr) && chaine.endsWith(finStr);
		} else if (typeFormat == 2) {
			// Le format commence par le debut
			reponse = chaine.startsWith(debStr);
		} else if (typeFormat == 3) {
			// Le format finit par la fin
			reponse = chaine.endsWith(finStr);
		} else {
			// Any typeFormat other than 1, 2 or 3 is checked like type 1, requiring both the start
			// and the end character.
			reponse = chaine.startsWith(debStr) && chaine.endsWith(finStr);
		}
		return reponse;
	}

	@Override
	public List getTicketExabonnesParTypeAppelEtParNiveauParBlock(final Integer type, final String idNiv, final Periode periode, final RechercheSQL recherche,
			final Class typeACharger, final Atelier atelier, final int debutBlock, final int tailleBlock) {
		return dao.getTicketExabonnesParTypeAppelEtParNiveauParBlock(type, idNiv, periode, recherche, typeACharger,
				atelier, debutBlock, tailleBlock);
	}

	@Override
	public List<TicketExabonnes> getTicketExabonnesParTypeAppelEtParDomaineParBlock(final Integer type, final Integer idDomaine, final Periode periode,
			final RechercheSQL recherche, final Atelier atelier, final int debutBlock, final int tailleBlock) {
		return dao.getTicketExabonnesParTypeAppelEtParDomaineParBlock(type, idDomaine, periode, recherche, atelier,
				debutBlock, tailleBlock);
	}
}
