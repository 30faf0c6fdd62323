package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.stats.AbonnesTicket;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.TicketAbonne;
import com.torvavel.vtp.metier.stats.cumul.AbonnesCumul;
import com.torvavel.vtp.metier.stats.dao.ITicketDao;
import com.torvavel.vtp.metier.stats.service.ITicketService;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class TicketService implements ITicketService{

	private ITicketDao dao;
        
        private LinkedList<Object[]> vieuxTicket = new LinkedList<Object[]>();

        @Override
	public Ticket getTicketParId(Integer id) {
		return dao.getTicketParId(id);
	}

        @Override
	public void saveTicket(Ticket t) {
		dao.saveTicket(t);
	}

        
	public ITicketDao getDao() {
		return dao;
	}

	public void setDao(ITicketDao dao) {
		this.dao = dao;
	}

        @Override
	public long getNombreTicketEnBase() {
		return dao.getNombreTicketEnBase();
	}

        @Override
	public Ticket getPlusVieuxTicket() {
		return dao.getPlusVieuxTicket();
	}


        @Override
	public Timestamp getDatePlusVieuxTicket() {
            // The DAO returns a row with the id at index 0 and the date at index 1, or null when
            // the table is empty.
            Object[] rs=dao.getPlusVieuxIDTicket();
            if(rs!=null){
                return(Timestamp) rs[1];
            }
		return null;
	}

	@Override
	public Timestamp getDatePlusJeuneTicket() {
            Object[] rs=dao.getPlusJeuneIDTicket();
            if(rs!=null){
                return(Timestamp) rs[1];
            }
		return null;
	}


	@Override
	public int deleteJoursTicket(Date dateplusvieux) {
            return dao.deleteJoursTicket(dateplusvieux);
	}

        /**
         *  Equivalent de saveTicket, mais le ticket remplace le plus vieux ticket en base, s'il lui est postérieur
         */
        @Override
	public synchronized Timestamp saveFifoTicket(Ticket t, int nombreMaxVieuxTickets,int FIFOmois) {
            Timestamp DatePlusVieuxIDTicket=null;

            if(nombreMaxVieuxTickets>0)
                {

                Object[] info=null;
                Object[] last=null;
                try{
                    // getFirst throws NoSuchElementException on an empty list, so an empty cache
                    // is refilled in the catch block below; a null head is refilled in the same
                    // way.
                    info = vieuxTicket.getFirst();
                    last = vieuxTicket.getLast();
                    if(info==null)
                        {
                            vieuxTicket=dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets);
                            info = vieuxTicket.getFirst();
                            last = vieuxTicket.getLast();
                        }

                    }catch(NoSuchElementException nse){
                            vieuxTicket=dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets);
                            info = vieuxTicket.getFirst();
                            last = vieuxTicket.getLast();
                    }
                //on ne peut écrire que si le ticket t est postérieur au premier élément de la liste
                if(info!=null&&((Timestamp) info[1]).before(t.getDate1()))
                {
                        //On a trouvé le ticket le plus ancien, que l'on écrase

                        info=vieuxTicket.poll();
                        Integer id = (Integer) info[0];

                        // Reusing the oldest ticket's counter makes saveTicket overwrite that row,
                        // so the table keeps a fixed number of rows.
                        t.setCompteur(id);


                        // On ecrit le ticket, au bon endroit
                        dao.saveTicket(t);

                    // If the new ticket is older than the last cached entry, it belongs among the
                    // cached oldest tickets, so the list is reloaded to keep it ordered by date.
                    if(last!=null&&((Timestamp) last[1]).after(t.getDate1())){
                        vieuxTicket=dao.getXPlusVieuxIDTicket(nombreMaxVieuxTickets);
                    }

                }

        }
                else {//pas de liste des plus vieux tickets, on interroge directement la base
                                Object[] info = dao.getPlusVieuxIDTicket();
                                                                //on ne peut écrire que si le ticket t est postérieur au plus vieux ticket
                                if(info!=null&&((Timestamp) info[1]).before(t.getDate1()))
                                {
                                                                                                        //On a trouvé le ticket le plus ancien, que l'on écrase
                                        Integer id = (Integer) info[0];

                                        t.setCompteur(id);


                                        // On ecrit le ticket, au bon endroit
                                        dao.saveTicket(t);
                                }
                    }


                // Always returns null; the value is never assigned.
                return DatePlusVieuxIDTicket;

	}

        public static void main(String[] args)
        {
            LinkedList<Integer> l =new LinkedList<>();
                     l.add(12);
                     l.add(2);
                     l.add(32);
                     l.add(1);
                     l.add(8);     

                     // Subtraction-based comparison can overflow for values far apart, such as
                     // Integer.MIN_VALUE against a positive number; the small values here stay in
                     // range.
                     Collections.sort(l, new Comparator(){

                         public int compareIntegers(Integer o1,Integer o2)
                         {
                             return o1 - o2; 
                         }  

                         @Override
                         public int compare(Object o, Object o1) {
                             return compareIntegers((Integer) o,(Integer) o1);
                            

                         }                         
            
                     }); 
                     
                     for (Integer integer : l) {
                            System.out.println(integer);
                     }
        }


	@Override
	public List<TicketAbonne> getTicketAbonnes() {
			return dao.getTicketAbonnes();
	}

		@Override
	public List<AbonnesTicket> getAbonnesTickets() {
			return dao.getAbonnesTickets();
	}


	private static final String COULEUR_NATIONAL ="#04B45F";

	private String[] colorsMap=new String[]
	{"#b0c4de","#95ade8","#8695e9","#787ee7","#6866e1","#564ed9","#4338cc","#2c22bb","#130ca3","#000080"};

	/**
	 * Constants for the types of tickets handled by this service.
	 */
	private static final int TYPE_TICKET_AVEC_DEBUTFIN =1;

	private static final int TYPE_TICKET_SANS_FIN =2;

	private static final int TYPE_TICKET_SANS_DEBUT =3;

	public static final String IDNIV_XXX = "001";

		@Override
	public List getTicketAbonnesParTypeAppelEtParNiveau(Integer type,String idNiv, Periode periode, RechercheSQL recherche, Class typeACharger, Atelier atelier,boolean hitCout,boolean hitDuree,boolean hitSonnerie,boolean tb) {
		return dao.getTicketAbonnesParTypeAppelEtParNiveau(type,idNiv,periode, recherche, typeACharger,atelier,hitCout,hitDuree,hitSonnerie,tb);
	}


	/**
	 *
	 * @param type Type du nombre d'appel à renvoyer
	 * @param repartition Type de la répartition
	 * @param idNiv Niveau de la répartition
	 * @param periode Période de la répartition
	 * @param domaine Indique si l'on parcourt le domaine le long de la hiérarchie
	 * @param sourceacq Indique d'où proviennent les données
	 * @param atelier Atelier transmis à la construction de la requête
	 * @param mode Indique si l'on doit construire la requête interne (0) ou externe (1)
	 * @return la liste des cumuls
	 */
	@Override
	public List<AbonnesCumul> getCumulParRepartition(Integer type,Integer repartition, String idNiv, Periode periode, boolean domaine, RechercheSQL recherche, Integer sourceacq,Atelier atelier, Integer mode, String[] columns, Hierarchique hie)
	{
		String requete = null;

		switch (mode) {
			case 0:
				requete = constructionRequete(type,repartition, idNiv,  periode,  domaine,  recherche, sourceacq,atelier, columns, hie);
				break;
			case 1:
				// The external query takes no call type, unlike the internal one.
				requete = constructionRequeteExterne(repartition, idNiv,  periode,  domaine,  recherche, sourceacq,atelier, columns, hie);
				break;
			default:
				break;
		}

		// The DAO receives the query text, which may be null when the mode is not recognised.
		return dao.getCumulParRepartition(requete);

	}


}
