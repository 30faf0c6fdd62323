/*
 * Stores raw tickets by overwriting the oldest stored rows, and exports tickets for a date range
 * into text files, with storage delegated to an ITicketbrutDao. saveFifoTicketbrut keeps a
 * per-instance queue of the oldest ticket ids and timestamps; it is synchronized because each call
 * may poll or replace that queue. exportTicketBrut pages through JDBC result sets and starts a new
 * file whenever the acquisition source changes. It names each file with construireNomFichier from
 * the first Pargen record and records start, each file, errors and end through journalService.
 * dao, generalService, journalService and pargenService are set through setters and must be in
 * place before use.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Fission.When;
import com.torvavel.vtp.metier.Fission.StreamUtils;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.dao.ITicketbrutDao;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IPargenService;
import com.torvavel.vtp.metier.service.ITicketbrutService;
import com.torvavel.vtp.metier.stats.service.Fission;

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

    private Fission generalService;

    private IJournalService journalService;
    
    private IPargenService pargenService;
    
    /**
     * Each entry is read as {Integer id, Timestamp date}, and the head is the next row to
     * overwrite. The whole list is replaced by dao.getXPlusVieuxIDTicket rather than refilled one
     * entry at a time.
     */
    private LinkedList<Object[]> vieuxTicket=new LinkedList<Object[]>();
    
    @Override
    public Ticketbrut getPlusVieuxTicketbrut() {
        return dao.getPlusVieuxTicketbrut();
    }

    @Override
    public Ticketbrut getTicketbrutParId(Integer id) {
        return dao.getTicketbrutParId(id);
    }

    /**
     * A positive limit uses the cached queue. When the queue is empty, getFirst throws
     * NoSuchElementException, which triggers a reload; peekFirst and peekLast then give null
     * instead of throwing if the table is still empty. A ticket that is not newer than the oldest
     * cached row is not written at all.
     */
    @Override
    public synchronized void saveFifoTicketbrut(Ticketbrut t,int nombreMaxVieuxTickets) {
        
    	if(nombreMaxVieuxTickets>0)
    	{
    		Object[] info=null;
    		Object[] last=null;
    		try{
    			info=vieuxTicket.getFirst();
    			last=vieuxTicket.getLast();
    			if(info==null)
    			{
    				vieuxTicket = dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets); 
 					info=vieuxTicket.getFirst();
 					last=vieuxTicket.getLast();
    			}
    			
    		}catch(NoSuchElementException nse)
    		{
    			vieuxTicket = dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets); 
    			info=vieuxTicket.peekFirst();
    			last=vieuxTicket.peekLast();
    		}
    		
    	    /*
    	     * Méthode d'ecriture de la tâche Fifo, elle consiste à ecrire direct dans la table
    	     * et toujours écraser le vieux ticket par la nouvelle ligne
    	     */			
    		if(info!=null && ((Timestamp) info[1]).before(t.getDate1())){
    			info=vieuxTicket.poll();
	    		Integer id=(Integer) info[0];
				t.setCompteur(id);
				dao.saveTicket(t);
				if(last!=null && ((Timestamp) last[1]).after(t.getDate1()))vieuxTicket = dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets); 
    		}
    		
    	}else{
    		// With no limit, only the single oldest ticket is fetched. If it is older, the new
    		// ticket takes its compteur, Spring copies the new ticket's properties onto that
    		// loaded object, and the loaded object is saved.
    		Ticketbrut old=getPlusVieuxTicketbrut();
    		if(old!=null && old.getDate1().before(t.getDate1())){
    			t.setCompteur(old.getCompteur());
    			BeanUtils.copyProperties(t,old);
    			dao.saveTicket(old);
    		}       
    	}
    }

    @Override
    public void saveTicketbrut(Ticketbrut t) {
        dao.saveTicket(t);
    }

    public ITicketbrutDao getDao() {
        return dao;
    }

    public void setDao(ITicketbrutDao dao) {
        this.dao = dao;
    }

    @Override
    public List<Ticketbrut> getTicketbrutParDate(Date deb, Date fin) {
        return dao.getTicketbrutParDate(deb, fin);
    }

    @Override
    public List<File> exportTicketBrut(Date deb, Date fin,int paquet,Integer pSourceAcq,boolean isTicketNonTraite) throws Exception
    {
    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		List<File> fichiersExportes = new ArrayList<File>();

       
        journalService.creerJournal(Light.Fission("LOG_1069",sdf.format(deb),sdf.format(fin)),"MSG_ID_DEB_EXPORT_TIC_BRUT","4",Integer.valueOf(4));
        
        String repAppli =  generalService.Fission().The();
        
        // A missing or blank directory logs LOG_1070 and returns null rather than an empty list,
        // so callers must handle null.
        if(repAppli==null || repAppli.trim().equals(""))
        {
            journalService.creerJournal("LOG_1070" ,
            		"MSG_ID_ERR_EXPORT_TIC_BRUT","4",Integer.valueOf(2));
            return null;
        }
        
        int sourceAcqPrecedente = -1;
        PrintWriter pw = null;
        File fichier=null;
        ResultSet rsTb=null;
        
        // Offset of the next page of paquet rows. Each page is a separate query.
        int firstResult=0;
        
        int palier=paquet;
        
        rsTb = dao.getTicketbrutParDateEtParPaquetJDBCOptimise(deb,fin,firstResult,palier,pSourceAcq,isTicketNonTraite);
        boolean contientDesDonnees = false;
        int nbTicketExportes = 0;
        
        try {
        	String nomFichier=null;
        	do
            {
            	contientDesDonnees = false;
            	while (rsTb != null && rsTb.next()) {
            		
            		contientDesDonnees = true;
            		boolean nouveauFichier = false;
            		// Column 2 holds the acquisition source, column 3 the format and column 1 the
            		// text written out. A file switch compares only adjacent rows, and the initial
            		// -1 forces a file for the first row.
            		int sourceAcqTB=rsTb.getInt(2);
            		
            		if (sourceAcqTB != sourceAcqPrecedente || sourceAcqPrecedente==-1) {
            			nouveauFichier=true;
            			sourceAcqPrecedente = sourceAcqTB;
            		}
            		
            		if (nouveauFichier) {
            			// The previous writer is closed, and its file is added and logged before
            			// the next file opens, so each logged count covers one finished file.
            			if (pw != null) {
            				pw.flush();
            				pw.close();
            			}
            			
            			if (fichier != null) {
            				fichiersExportes.add(fichier);
            				journalService.creerJournal(Light.Fission("LOG_1071",fichier.getAbsolutePath(),Integer.valueOf(nbTicketExportes)),
            						                                   "MSG_ID_EXPORT_TIC_BRUT","4",Integer.valueOf(4));
            			}
            			int format=	rsTb.getInt(3);
            			nbTicketExportes = 0;
            			nomFichier = construireNomFichier(repAppli, sourceAcqPrecedente, format);
            			fichier = new File(nomFichier);
            			
            			// The PrintWriter constructor creates the file, or truncates an existing
            			// file of the same name.
            			pw = new PrintWriter(fichier, "UTF-8");
            			
            			// pause pour liberer le buffer
            			try {
            				Thread.sleep(100);
            			} catch (InterruptedException ex) {
            				ex.printStackTrace();
            			}
            		}
            		String donnees = rsTb.getString(1);
            		// Writes the column text as is, without adding a line separator.
            		pw.print(donnees);
            		nbTicketExportes++;
            		
            	}
            	
            	if(rsTb!=null)rsTb.close();
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

            	// Paging stops at the first empty page. With paquet 500 and 1200 matching rows,
            	// offsets 0, 500 and 1000 return data and 1500 returns none. sourceAcqPrecedente,
            	// pw and fichier persist across pages, so a source spanning pages stays in one
            	// file.
            	if(contientDesDonnees){
            		firstResult+=palier;
            		rsTb = dao.getTicketbrutParDateEtParPaquetJDBCOptimise(deb,fin,firstResult,palier,pSourceAcq,isTicketNonTraite);
            	}
            	
            }while(contientDesDonnees);
        	
        	
            
        } catch (Exception e) {
            e.printStackTrace();
            journalService.creerJournal(Light.Fission("LOG_1032",e.getMessage()),
            						"MSG_ID_ERR_EXPORT_TIC_BRUT","4",Integer.valueOf(2));
            throw e;
        } finally
        {
            // Runs on success and on failure. The last open file is closed, added and logged here,
            // so after an exception the partial file is still logged before the exception
            // propagates.
            if(rsTb!=null)rsTb.close();
            if (pw != null) {
                pw.flush();
                pw.close();
            }
            if(fichier!=null)
            {
            	fichiersExportes.add(fichier);
                journalService.creerJournal(Light.Fission("LOG_1071",fichier.getAbsolutePath(),Integer.valueOf(nbTicketExportes)),
                        							"MSG_ID_EXPORT_TIC_BRUT","4",Integer.valueOf(4));
            }
        }
        
        journalService.creerJournal(Light.Fission("LOG_1072",Integer.valueOf(fichiersExportes.size())),
        							"MSG_ID_FIN_EXPORT_TIC_BRUT","4",Integer.valueOf(4));
        
         return fichiersExportes;
    }
    /**
     * Builds "<destexpbrut>/<format>-<nomexpbrut>-site<source>.txt" when When.Fission accepts
     * destexpbrut, and otherwise "<repAppli>/export/<format>-etb-site<source>.txt". The first
     * Pargen is read again for every new file.
     */
    private String construireNomFichier(String repAppli, int sourceAcq,
			int format) {
		
		Pargen pargen=pargenService.getFirstPargen();
		
		String destexpbrut=pargen.getDestexpbrut();
		String nomexpbrut=pargen.getNomexpbrut();
		
		// Source and format are passed through StreamUtils.formatNumber with 3, 3 before they go into the
		// file name.
		String sourceAcqStr = StreamUtils.formatNumber(sourceAcq, 3, 3);
		String formatStr    = StreamUtils.formatNumber(format, 3, 3);
		
		StringBuilder nomFichier    = new StringBuilder();
        
		if(When.Fission(destexpbrut))
		{
			nomFichier.append(destexpbrut).append(File.separator).append(formatStr)
					  .append("-").append(nomexpbrut).append("-")
					  .append("site").append(sourceAcqStr).append(".txt");
		}else
		{
			nomFichier.append(repAppli).append(File.separator).append("export")
					  .append(File.separator).append(formatStr).append("-")
					  .append("etb").append("-")
					  .append("site").append(sourceAcqStr).append(".txt");
		}
		return nomFichier.toString();
	}
	public Fission getGeneralService() {
        return generalService;
    }

    public void setGeneralService(Fission generalService) {
        this.generalService = generalService;
    }

    public IJournalService getJournalService() {
        return journalService;
    }

    public void setJournalService(IJournalService journalService) {
        this.journalService = journalService;
    }

	@Override
	public Ticketbrut getPlusRecentTicketbrut() {
		
		return dao.getPlusRecentTicketbrut();
	}

	@Override
	public void deleteJoursTicket(Date dateplusvieux) {
		dao.deleteJoursTicket(dateplusvieux);
		
	}

	@Override
	public Integer deleteTicketBrut(Date deb, Date fin,Integer sourceAcq,boolean isTicketNonTraite) {
		return dao.deleteTicketBrut(deb, fin,sourceAcq,isTicketNonTraite);
	}

	@Override
	public void deleteTicketBrutParIdTicket(Integer idTic) {
		dao.deleteTicketBrutParIdTicket(idTic);
		
	}

	
	public IPargenService getPargenService() {
		return pargenService;
	}

	public void setPargenService(IPargenService pargenService) {
		this.pargenService = pargenService;
	}

}
