/*
 * Stores and reads log entries (Journal) together with an attached Throwable. Before a save, any
 * exception object is serialized to bytes with Java serialization, and each method that returns
 * entries turns those bytes back into the exception object. Entries of error type 5 are saved only
 * when the first Pargen record has transparencepbx equal to 1; other types are saved whatever the
 * setting. The saving methods are synchronized on the instance, while reads and deletes are not.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.dao.IJournalDao;
import com.torvavel.vtp.metier.dao.IPargenDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class JournalService implements IJournalService {
	private IJournalDao dao;
	private IPargenDao daoPargen;
	
	public IJournalDao getDao() {
		return dao;
	}

	public void setDao(IJournalDao dao) {
		this.dao = dao;
	} 

	@Override
	public void supprimerJournal(Journal j) throws TorvavelException {
		dao.supprimerJournal(j);
	}

	@Override
	public synchronized void mergeJournal(Journal j) {
		dao.mergeJournal(j);		
	}
	
	@Override
	public synchronized void saveJournal(Journal j) {
		// les messages de type 5 ne sont enregistrés que si la transparence PBX est active
		Pargen p = daoPargen.getFirstPargen();
		// Example: errtype 5 with transparencepbx 0 skips the save without any error, while
		// errtype 3 is saved either way. getFirstPargen is read on every call, even for types
		// other than 5.
		if (j.getErrtype() != 5 || p.getTransparencepbx() == 1) {
			serialiserException(j);
			dao.saveJournal(j);
		}
	}
	
	@Override
	public List<Journal> getJournalParTypeErreur(Integer errType) {
		List<Journal> l = dao.getJournalParTypeErreur(errType);
		for (Journal journal : l) {
			chargerObjetBinaire(journal);
		}
		return l;
	}
	
	@Override
	public void supprimerJournalParTypeErreur(Integer errType) {
		dao.supprimerJournalParTypeErreur(errType);
	}

	@Override
	public List<Journal> getJournalParApplication(String application) {
		List<Journal> l = dao.getJournalParApplication(application);
		for (Journal journal : l) {
			chargerObjetBinaire(journal);
		}
		return l;
	}

	@Override
	public void supprimerJournalParApplication(String application) {
		dao.supprimerJournalParApplication(application);
	}

	@Override
	public synchronized void creerJournal(String information, String messageId, String application, Integer erreurType) {
		Journal j = new Journal();
		Pargen p = daoPargen.getFirstPargen();
		
		// erreurType is unboxed for this comparison, so a null type throws NullPointerException.
		if (erreurType != 5 || p.getTransparencepbx() == 1) {
			j.setApplication(application);
			j.setDateheure(new Timestamp(new Date().getTime()));
			// erreur is always 0 for entries created here, and the timestamp is the moment of
			// creation.
			j.setErreur(0);
			j.setInformation(information);
			j.setMessageid(messageId);
			j.setErrtype(erreurType);
			serialiserException(j);
			dao.saveJournal(j);
		}
	}

	@Override
	public synchronized void creerJournal(String information, String messageId, String application, Integer erreurType, Throwable t) {
		Journal j = new Journal();
		Pargen p = daoPargen.getFirstPargen();
		
		if (erreurType != 5 || p.getTransparencepbx() == 1) {
			j.setApplication(application);
			j.setDateheure(new Timestamp(new Date().getTime()));
			j.setErreur(0);
			j.setInformation(information);
			j.setMessageid(messageId);
			j.setErrtype(erreurType);
			// The Throwable is set before serialiserException, which turns it into the bytes that
			// saveJournal stores.
			j.setExceptionObject(t);
			serialiserException(j);
			dao.saveJournal(j);
		}
	}

	
	@Override
	public List<Journal> getJournalExtraitParApplicationEtDate(String application, Date deb, Date fin) {
		List<Journal> l = dao.getJournalExtraitParApplicationEtDate(application, deb, fin);
		for (Journal journal : l) {
			chargerObjetBinaire(journal);
		}
		return l;
	}

	@Override
	public String getLibelleApplication(int applicationId) {
		return null;
	}

	@Override
	public List<Journal> getJournauxAvecAlarmeEtDate(Date deb, Date fin) {
		List<Journal> l = dao.getJournauxAvecAlarmeEtDate(deb, fin);
		for (Journal journal : l) {
			chargerObjetBinaire(journal);
		}
		return l;
	}

	@Override
	public List<Journal> getJournauxAvecAlarmeErreurEtDate(Date deb, Date fin) {
		List<Journal> l =  dao.getJournauxAvecAlarmeErreurEtDate(deb, fin);
		for (Journal journal : l) {
			chargerObjetBinaire(journal);
		}
		return l;
	}

	@Override
	public List<Journal> getJournalParApplicationEtRecherche(String application, Integer errType, Date deb, Date fin) {
		List<Journal> l = dao.getJournalParApplicationEtRecherche(application, errType, deb, fin);
		for (Journal journal : l) {
			chargerObjetBinaire(journal);
		}
		return l;
	}

	public IPargenDao getDaoPargen() {
		return daoPargen;
	}

	public void setDaoPargen(IPargenDao daoPargen) {
		this.daoPargen = daoPargen;
	}
	/**
	 * Writes the exception object into j's byte field, or sets that field to null when there is no
	 * object, so a save never keeps bytes from earlier. A non-serializable object makes
	 * writeObject throw an IOException subclass, which is printed, and the field is left as it
	 * was.
	 */
	private void serialiserException(Journal j) {
		if (j.getExceptionObject() != null) {
			try{
				ByteArrayOutputStream baos= new ByteArrayOutputStream();
				ObjectOutputStream obOS= new ObjectOutputStream(baos);
				obOS.writeObject(j.getExceptionObject());
				obOS.flush();
				// The bytes are taken after the flush so that all buffered object data is
				// included.
				j.setException(baos.toByteArray());
				obOS.close();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			j.setException(null);
		}
	}
	
	/**
	 * Rebuilds the Throwable from the stored bytes; an entry without bytes keeps its current
	 * exception object. Read or class-loading failures are printed and leave the object unset. A
	 * null j throws NullPointerException, so getJournalParId fails if the DAO returns null.
	 */
	public void chargerObjetBinaire(Journal j) {
		if (j.getException() != null) {
			try{
				ByteArrayInputStream bis= new ByteArrayInputStream( j.getException());
				ObjectInputStream obIS= new ObjectInputStream(bis);
				// A stored object that is not a Throwable throws ClassCastException, which is not
				// caught here.
				Throwable t = (Throwable) obIS.readObject();			
				j.setExceptionObject(t);
				obIS.close();
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Journal getJournalParId(Integer id) {
		Journal j = dao.getJournalParId(id);
		chargerObjetBinaire(j);
		return j;
	}

	@Override
	public List<Journal> getJournalParApplicationEtRecherche(String application, Integer errType, Date deb, Date fin, Integer filtre) {
		List<Journal> l = dao.getJournalParApplicationEtRecherche(application, errType, deb, fin, filtre);
		for (Journal journal : l) {
			chargerObjetBinaire(journal);
		}
		return l;
	}
	
	@Override
	public void purgerJournal(String application, Date deb, int errType, String recherche) {
		dao.purgerJournal(application, deb, errType, recherche);
	}
}
