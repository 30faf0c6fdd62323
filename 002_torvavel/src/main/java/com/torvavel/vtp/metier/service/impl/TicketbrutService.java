/*
 * Saves and exports raw tickets, delegating storage to the DAO and using the journal,
 * general-settings and Pargen services set through the setters. FIFO saving overwrites the oldest
 * stored tickets by reusing their identifiers, drawn from a cached queue of old ids and dates.
 * Export reads a date range from the DAO one page at a time. It writes each row's text into one
 * file per acquisition source and journals the start, each finished file, any error and the end.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.dao.ITicketbrutDao;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.service.ITicketbrutService;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.ControlUtil;
import com.torvavel.vtp.metier.util.FileUtil;
import com.torvavel.vtp.metier.util.JournalUtil;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.springframework.beans.BeanUtils;

public class TicketbrutService implements ITicketbrutService {

	private ITicketbrutDao dao;
	private IGeneralService generalService;
	private IJournalService journalService;
	private IPargenService pargenService;

	/**
	 * Cache of [Integer id, Timestamp date] pairs for old tickets; the head is the next one to
	 * overwrite. Only saveFifoTicketbrut uses it, and that method's synchronized lock guards it;
	 * it is reloaded from the DAO when empty or out of step.
	 */
	private LinkedList<Object[]> vieuxTicket	   = new LinkedList<>();

	@Override
	public Ticketbrut getPlusVieuxTicketbrut() {
		return this.dao.getPlusVieuxTicketbrut();
	}

	@Override
	public Ticketbrut getTicketbrutParId(final Integer id) {

		return this.dao.getTicketbrutParId( id );

	}

	/**
	 * Overwrites an old ticket with t instead of inserting a new row: a positive limit uses the
	 * cached queue, otherwise the single oldest ticket is reloaded from the DAO. Either way t is
	 * written only if the reused ticket is dated before t's date1, so nothing is saved when no
	 * older ticket exists.
	 */
	@Override
	public synchronized void saveFifoTicketbrut(final Ticketbrut t, final int nombreMaxVieuxTickets) {

		if(nombreMaxVieuxTickets > 0){

			Object[] info = null;
			Object[] last = null;

			// getFirst throws NoSuchElementException on an empty list, so an empty cache lands in
			// the catch, which reloads it; peekFirst then gives null if the DAO returned no rows,
			// and the save below is skipped.
			try{
				info = this.vieuxTicket.getFirst();
				last = this.vieuxTicket.getLast();
				if( info == null ){
					//Comme on vient de vider le service, on le rempli
					this.vieuxTicket = this.dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets);
					info = this.vieuxTicket.getFirst();
					last = this.vieuxTicket.getLast();
				}
			} catch (final NoSuchElementException nse) {
				this.vieuxTicket = this.dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets);
				info = this.vieuxTicket.peekFirst();
				last = this.vieuxTicket.peekLast();
			}
			// Example: head [42, 08:00] and t dated 09:00 gives t counter 42, replacing ticket 42,
			// while a head dated 10:00 leaves t unsaved.
			if(info != null && ((Timestamp)info[1]).before(t.getDate1())){
				info = this.vieuxTicket.poll();
				final Integer id = (Integer)info[0];
				// dans le cas de FIFO
				t.setCompteur(id);
				this.dao.saveTicket(t);
				//On regarde si on doit remplir le service
				if(last != null && ((Timestamp)last[1]).after(t.getDate1())){
					this.vieuxTicket = this.dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets);
				}
			}

		}else{

			final Ticketbrut old = this.getPlusVieuxTicketbrut();

			// The new ticket's properties are copied onto the loaded old instance, which is then
			// saved.
			if(old != null && old.getDate1().before(t.getDate1())){
				// Setting the counter on t first means copying t onto old keeps old's identifier,
				// so the save updates that existing row.
				t.setCompteur(old.getCompteur());
				BeanUtils.copyProperties(t, old);
				this.dao.saveTicket(old);
			}

		}
	}

	@Override
	public void saveTicketbrut(final Ticketbrut t) {
		this.dao.saveTicket(t);
	}

	public ITicketbrutDao getDao() {
		return this.dao;
	}

	public void setDao(final ITicketbrutDao dao) {
		this.dao = dao;
	}

	@Override
	public List<Ticketbrut> getTicketbrutParDate(Date deb, Date fin) {

		return this.dao.getTicketbrutParDate(deb, fin);

	}

	/**
	 * Returns null when the application path is blank, otherwise the files written. Rows come in
	 * pages of paquet starting at offset 0, and paging stops at the first empty page. Any
	 * exception is journalled and rethrown after the finally block closes the writer and records
	 * the last file.
	 */
	@Override
	public List<File> exportTicketBrut(Date deb, Date fin, int paquet, Integer pSourceAcq, boolean isTicketNonTraite) throws Exception {

		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		final List<File> fichiersExportes = new ArrayList<File>();

		this.journalService.creerJournal(JournalUtil.getInfo("LOG_1069", sdf.format(deb), sdf.format(fin)), "MSG_ID_DEB_EXPORT_TIC_BRUT", "4", 4);

		final String repAppli = this.generalService.getGeneral().getCheminApplication();

		if (repAppli == null || repAppli.trim().equals("")) {
			this.journalService.creerJournal("LOG_1070", "MSG_ID_ERR_EXPORT_TIC_BRUT", "4", 2);
			return null;
		}

		int compteurSelected = 0;

		int sourceAcq = -1;
		PrintWriter pw = null;
		File fichier = null;

		ResultSet rsTb = null;

		int firstResult = 0;
		int palier = paquet;
		rsTb = this.dao.getTicketbrutParDateEtParPaquetJDBCOptimise(deb, fin, firstResult, palier, pSourceAcq, isTicketNonTraite);
		boolean contientDesDonnees;
		try {
			do{
				contientDesDonnees = false;
				// Column 1 holds the text to write, column 2 the acquisition source and column 3
				// the format used in the file name.
				while (rsTb != null && rsTb.next()) {
					contientDesDonnees = true;
					final int sourceAcqTB = rsTb.getInt(2);
					boolean nouveauFichier = false;
					// sourceAcq starts at -1 so the first row always opens a file; e.g. sources 1,
					// 1, 2 give two files with counts 2 and 1.
					if (sourceAcqTB != sourceAcq || sourceAcq == -1) {
						sourceAcq = sourceAcqTB;
						nouveauFichier = true;
					}

					if (nouveauFichier) {
						if (pw != null) {
							pw.flush();
							pw.close();
						}

						if (fichier != null) {
							fichiersExportes.add(fichier);

							this.journalService.creerJournal(JournalUtil.getInfo("LOG_1071", fichier.getAbsolutePath(), compteurSelected), "MSG_ID_EXPORT_TIC_BRUT", "4", 4);

						}

						final int format = rsTb.getInt(3);
						compteurSelected = 0;
						final String nomFichier = this.buildNomFichier(repAppli, sourceAcq, format);

						fichier = new File(nomFichier);

						// This constructor creates or truncates the file and encodes the text as
						// UTF-8.
						pw = new PrintWriter(fichier, "UTF-8");

						try {
							Thread.sleep(100);
						} catch (final InterruptedException ex) {
							ex.printStackTrace();
						}

					}

					final String donnees = rsTb.getString(1);
					// No line separator is added, so any separators come only from the stored
					// text.
					pw.print(donnees);

					compteurSelected++;
				}

				if(rsTb != null){
					rsTb.close();
				}
				//Pause entre deux paquets
				try {
					Thread.sleep(100);
				} catch (final InterruptedException ex) {
					ex.printStackTrace();
				}
				// With paquet 500 the offsets go 0, 500, 1000 until a page comes back empty; the
				// current file stays open across pages.
				if(contientDesDonnees){
					firstResult += palier;
					rsTb = this.dao.getTicketbrutParDateEtParPaquetJDBCOptimise(deb, fin, firstResult, palier, pSourceAcq, isTicketNonTraite);
				}

			}while(contientDesDonnees == true);

		} catch (final Exception e) {
			e.printStackTrace();
			this.journalService.creerJournal(JournalUtil.getInfo("LOG_1032", e.getMessage()), "MSG_ID_ERR_EXPORT_TIC_BRUT", "4", 2);
			throw e;
		} finally {
			if(rsTb != null){
				rsTb.close();
			}
			if (pw != null) {
				pw.flush();
				pw.close();
			}

			// The last open file is recorded only here, including when an exception is being
			// rethrown.
			if (fichier != null) {
				fichiersExportes.add(fichier);

				this.journalService.creerJournal(JournalUtil.getInfo("LOG_1071", fichier.getAbsolutePath(), compteurSelected), "MSG_ID_EXPORT_TIC_BRUT", "4", 4);

			}
		}

		this.journalService.creerJournal(JournalUtil.getInfo("LOG_1072", fichiersExportes.size()), "MSG_ID_FIN_EXPORT_TIC_BRUT", "4", 4);

		return fichiersExportes;
	}

	/**
	 * When ControlUtil accepts Pargen's export directory the name is
	 * <dest>/<format>-<nomexpbrut>-site<source>.txt, otherwise
	 * <repAppli>/export/<format>-etb-site<source>.txt, with both numbers formatted by FileUtil.
	 */
	private String buildNomFichier(final String repAppli, final int sourceAcq, final int format) {
		final Pargen pargen = this.pargenService.getFirstPargen();

		final String destexpbrut = pargen.getDestexpbrut();
		final String nomexpbrut = pargen.getNomexpbrut();

		final String sourceAcqStr = FileUtil.formaterNombre(sourceAcq, 3, 3);
		final String formatStr = FileUtil.formaterNombre(format, 3, 3);

		final StringBuilder nomFichier = new StringBuilder();
		if(ControlUtil.isRepertoireValide(destexpbrut)){
			nomFichier.append(destexpbrut)
			.append(File.separator)
			.append(formatStr)
			.append("-")
			.append(nomexpbrut)
			.append("-")
			.append("site")
			.append(sourceAcqStr)
			.append(".txt");
		}else{
			nomFichier.append(repAppli)
			.append(File.separator)
			.append("export")
			.append(File.separator)
			.append(formatStr)
			.append("-etb-")
			.append("site")
			.append(sourceAcqStr)
			.append(".txt");
		}
		return nomFichier.toString();
	}

	public IGeneralService getGeneralService() {
		return this.generalService;
	}

	public void setGeneralService(final IGeneralService generalService) {
		this.generalService = generalService;
	}

	public IJournalService getJournalService() {
		return this.journalService;
	}

	public void setJournalService(final IJournalService journalService) {
		this.journalService = journalService;
	}

	@Override
	public Ticketbrut getPlusRecentTicketbrut() {
		return this.dao.getPlusRecentTicketbrut();
	}

	@Override
	public void deleteJoursTicket(final Date dateplusvieux) {
		this.dao.deleteJoursTicket(dateplusvieux);
	}

	@Override
	public Integer deleteTicketBrut(Date deb, Date fin, Integer sourceAcq, boolean isTicketNonTraite) {
		return this.dao.deleteTicketBrut(deb, fin, sourceAcq, isTicketNonTraite);
	}

	@Override
	public void deleteTicketBrutParIdTicket(final Integer idTic) {
		this.dao.deleteTicketBrutParIdTicket(idTic);
	}

	public IPargenService getPargenService() {
		return this.pargenService;
	}

	public void setPargenService(final IPargenService pargenService) {
		this.pargenService = pargenService;
	}

}
