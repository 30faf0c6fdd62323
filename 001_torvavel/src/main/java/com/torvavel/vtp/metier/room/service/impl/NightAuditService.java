/*
 * Exports the night audit records of one establishment to a semicolon-separated text file. The
 * file is first written into <application directory>/export/nightaudit and then moved to the
 * requested destination with FileMover. Each failure path writes a journal entry under
 * MSG_ID_EXPORT_NIGHT_AUDIT through IJournalService and stops, except an unsupported encoding,
 * which only prints its stack trace. Record reading also goes through INightAuditDao for callers
 * that want the list itself.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.util.MessageBuilder;
import com.torvavel.vtp.metier.util.PathUtils;
import com.torvavel.vtp.metier.util.FileMover;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.NightAudit;
import com.torvavel.vtp.metier.room.dao.INightAuditDao;
import com.torvavel.vtp.metier.room.service.INightAuditService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.stats.service.GeneralService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class NightAuditService implements INightAuditService
{
	private INightAuditDao dao;

	public INightAuditDao getDao() {
		return dao;
	}

	public void setDao(INightAuditDao dao) {
		this.dao = dao;
	}

	@Override
	public void exporterNightAudit(String cheminDestination, String nomFichier, String format, Integer idEta) {
		// An establishment id of -1 ends the export at once, with no file and no journal entry.
		if (idEta == -1)
			return;
		String repAppli = generalService.getParametresGeneraux().getRepertoireAppli();
		// The destination is checked before anything is written, so a bad path or a blank file
		// name leaves no file behind in the working folder.
		if (!PathUtils.isValidPath(cheminDestination)) {
			// error le chemin n'est pas valide
			journalService.creerJournal("LOG_1027", "MSG_ID_EXPORT_NIGHT_AUDIT", "4", 3);
			return;
		}
		else if (nomFichier == null || nomFichier.trim().isEmpty()) {
			// error nom du fichier null ou non renseigné
			journalService.creerJournal("LOG_1028", "MSG_ID_EXPORT_NIGHT_AUDIT", "4", 3);
			return;
		}
		else {
			// The working folder is <application directory>/export/nightaudit; mkdirs also creates
			// the export folder when it is missing.
			File dirExport = new File(new StringBuilder(repAppli).append(File.separator).append("export")
					.append(File.separator).append("nightaudit").toString());
			if (!dirExport.exists()) {
				try {
					dirExport.mkdirs();
				}
				catch (SecurityException e) {
					journalService.creerJournal(MessageBuilder.format("LOG_1029", dirExport, e.getMessage()), 
							"MSG_ID_EXPORT_NIGHT_AUDIT", "4", 2, e);
					return;
				}
			}
			StringBuilder ligne = null;
			PrintWriter pw = null;
			// The format is appended directly after the name with no separator, so it must carry
			// its own dot. For example, "audit" and ".csv" give audit.csv in the working folder.
			String fichierTmp = new StringBuilder(dirExport.getAbsolutePath()).append(File.separator)
					.append(nomFichier).append(format).toString();
			File fichier = new File(fichierTmp);
			try {
				// The file is written in Cp1252, and an existing file with the same name is
				// overwritten.
				pw = new PrintWriter(fichier, "Cp1252");
				List<NightAudit> lna = dao.getNightAuditParIdEtablissement(idEta);
				for (NightAudit na : lna) {
					ligne = new StringBuilder();
					// Each record gives one line of eight fields, each followed by a semicolon, so
					// the line also ends with one. Null fields become empty. For example, a record
					// with nom Dupont and no prenom starts "Dupont;;".
					ligne.append(emptyIfNull(na.getNom())).append(";")
						.append(emptyIfNull(na.getPrenom())).append(";")
						.append(emptyIfNull(na.getChambre())).append(";")
						.append(emptyIfNull(na.getDatedeb())).append(";")
						.append(emptyIfNull(na.getPoste())).append(";")
						.append(emptyIfNull(na.getSda())).append(";")
						.append(emptyIfNull(na.getCode())).append(";")
						.append(emptyIfNull(na.getIdniv1())).append(";");
					pw.println(ligne.toString());
				}
			} catch (FileNotFoundException e) {
				// error erreur dans la création du fichier
				journalService.creerJournal(MessageBuilder.format("LOG_1030", fichier.getAbsolutePath()), 
						"MSG_ID_EXPORT_NIGHT_AUDIT", 
						"4", 2);
				e.printStackTrace();
				return;
			} catch (UnsupportedEncodingException e) {
				// An unsupported encoding stops the export after printing the stack trace, without
				// a journal entry.
				e.printStackTrace();
				return;
			}
			finally {
				// The finally block closes the writer on every path, success or failure, before
				// any move is tried. The move below is reached only when writing succeeded.
				if (pw != null)
				{
					pw.flush();
					pw.close();
				}
				
			}
			try {
				// A false result and an IOException are logged with different codes. A
				// TorvavelException is logged with its own message key and parameter.
				boolean deplace = FileMover.move(fichierTmp, cheminDestination, true);
				if (!deplace) {
					// erreur le fichier n'a pas été déplacé
					journalService.creerJournal("LOG_1031", "MSG_ID_EXPORT_NIGHT_AUDIT", 
							"4", 3);
				}
				return;
			} catch (IOException e) {
				// erreur le fichier n'a pas été déplacé
				journalService.creerJournal(MessageBuilder.format("LOG_1032", e.getMessage()), 
						"MSG_ID_EXPORT_NIGHT_AUDIT", "4", 2, e);
				e.printStackTrace();
				return;
			} catch (TorvavelException e) {
				e.printStackTrace();
				journalService.creerJournal(MessageBuilder.format(e.getMessage(), e.getParam()), 
						"MSG_ID_EXPORT_NIGHT_AUDIT", 
						"4", 3);
			}
			return;
		}
	}
	
	/**
	 * Null values print as an empty field. Anything else is returned as is, so the StringBuilder
	 * appends its toString form.
	 */
	private Object emptyIfNull(Object text) {
		return (text == null) ? "" : text;
	}
	
	@Override
	public List<NightAudit> getNightAuditParIdEtablissement(Integer idEtab) {
		return dao.getNightAuditParIdEtablissement(idEtab);
	}
	
	private IJournalService journalService;
	
	public IJournalService getJournalService() {
		return journalService;
	}

	public void setJournalService(IJournalService journalService) {
		this.journalService = journalService;
	}

	private GeneralService generalService;

	public GeneralService getGeneralService() {
		return generalService;
	}

	public void setGeneralService(GeneralService generalService) {
		this.generalService = generalService;
	}
}
