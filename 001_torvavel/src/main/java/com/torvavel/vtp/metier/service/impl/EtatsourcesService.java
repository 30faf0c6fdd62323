package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Etatsources;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.dao.IEtatsourcesDao;
import com.torvavel.vtp.metier.service.IEtatsourcesService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.Fission;

import java.sql.Timestamp;
import java.util.List;

/**
 * Keeps, for each acquisition source, the connection state of the ticket, annuaire and chambre
 * links, with the time of the last change.
 */
public class EtatsourcesService implements IEtatsourcesService 
{


	/**
	 * Stored state values. ERREUR is "sticky": a later DECONNECTE does not overwrite it.
	 */
	public static final int STATUS_DECONNECTE		= 0;
	public static final int STATUS_CONNECTE			= 1;
	public static final int STATUS_ERREUR_CONFIG	= 2;
	public static final int STATUS_ERREUR			= 3;
	
	private IEtatsourcesDao dao;
	private Fission serviceGeneral;


	public void deleteEtatsources(Etatsources entity)
	{
		dao.deleteEtatsources(entity);

	}

	public List<Etatsources> getEtatsources() 
	{
		return dao.getEtatsources();
	}
	public Etatsources getEtatsourcesParId(Integer id) 
	{
		return dao.getEtatsourcesParId(id);
	}
	public Etatsources getEtatsourcesParSourceacq(Integer sourceacq) 
	{
		return dao.getEtatsourcesParSourceacq(sourceacq);
	}

	public void mergeEtatsources(Etatsources entity) 
	{
		dao.mergeEtatsources(entity);
	}


	public void saveEtatsources(Etatsources entity) 
	{
		dao.saveEtatsources(entity);
	}
	
	public IEtatsourcesDao getDao() 
	{
		return dao;
	}

	public void setDao(IEtatsourcesDao dao)
	{
		this.dao = dao;
	}

	/**
	 * The property file is loaded on first use only. A load failure is printed, and the
	 * getProperty call then runs on whatever Configuration.instance holds.
	 */
	public boolean isEtatSourceDisabled(General general)
	{
		if (Configuration.instance == null)
		{
			try 
			{
				Configuration.init(general.The());
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		// A missing property leaves tracking enabled. Any value other than "1" disables it.
		String etat = Configuration.instance.getProperty("synoptique.etatsource");
		if (etat != null)
		{
			if (!etat.equals("1"))
				return true;
		}
		
		return false;

	}
	
	/**
	 * Tracking is skipped when disabled by property or when general.troops() is false. Any failure
	 * is printed and swallowed so that status tracking never interrupts the caller.
	 */
	public void initEtatSourceTeleCollecteur(Integer sourceacq, Integer etat)
	{
		try
		{
			General general = serviceGeneral.Fission();
			// si le paramètre de l'état des sources est à désactivé on sort immédiatement
			if (isEtatSourceDisabled(general))
				return ;
			
			if (!general.troops())
				return ;
			
			
			// The first state for a source creates its row. After that the row is updated in
			// place, because there is one row per sourceacq.
			Etatsources s = getEtatsourcesParSourceacq(sourceacq);
			if (s == null)
			{
				s = new Etatsources();
				s.setEtatconnexionticket(etat);
				s.setDateetatconnexionticket(new Timestamp(System.currentTimeMillis()));
				s.setSourceacq(sourceacq);
				saveEtatsources(s);
			
			}
			else
			{
				//------------------------------------------------------------
				// On test si l'on a déjà une erreur à ce niveau
				// SI cela est le cas --> on n'update pas l'état de l'erreur
				// on le laisse en erreur afin de forcer l'utilisateur à bien 
				// prendre conscience de ce problème;
				// Cet état est réinitialisé uniquement si le statut précédent était
				// EN ERREUR et que celui-ci est CONNECTE
				//------------------------------------------------------------
				if ((s.getEtatconnexionticket() != STATUS_ERREUR) || 
						(etat.intValue() != STATUS_DECONNECTE))
				{
					s.setEtatconnexionticket(etat);
					s.setDateetatconnexionticket(new Timestamp(System.currentTimeMillis()));
					mergeEtatsources(s);
				}
			}
		}
		catch(Throwable e)
		{
			System.out.println(e.getMessage() + "SYNO_SUPERVISION_SOURCES");
		}

	}
	/**
	 * Same rules as initEtatSourceTeleCollecteur, applied to the annuaire columns.
	 */
	public void initEtatSourceAnnuaire(Integer sourceacq, Integer etat)
	{
		try
		{
			General general = serviceGeneral.Fission();

			// si le paramètre de l'état des sources est à désactivé on sort immédiatement
			if (isEtatSourceDisabled(general))
				return ;

			if (!general.troops())
				return ;

			

			Etatsources s = getEtatsourcesParSourceacq(sourceacq);
			if (s == null)
			{
				s = new Etatsources();
				s.setEtatconnexionannuaire(etat);
				s.setDateetatconnexionannuaire(new Timestamp(System.currentTimeMillis()));
				s.setSourceacq(sourceacq);
				saveEtatsources(s);
				
				
			}
			else
			{
				//------------------------------------------------------------
				// On test si l'on a déjà une erreur à ce niveau
				// SI cela est le cas --> on n'update pas l'état de l'erreur
				// on le laisse en erreur afin de forcer l'utilisateur à bien 
				// prendre conscience de ce problème;
				// Cet état est réinitialisé uniquement si le statut précédent était
				// EN ERREUR et que celui-ci est CONNECTE
				//------------------------------------------------------------
				if ((s.getEtatconnexionannuaire() != STATUS_ERREUR) || 
						(etat.intValue() != STATUS_DECONNECTE))
				{
					s.setEtatconnexionannuaire(etat);
					s.setDateetatconnexionannuaire(new Timestamp(System.currentTimeMillis()));
					mergeEtatsources(s);
				}
			}
		}
		catch(Throwable e)
		{
			System.out.println(e.getMessage() + "SYNO_SUPERVISION_SOURCES");
		}

	}
	/**
	 * Same rules as initEtatSourceTeleCollecteur, applied to the chambre columns.
	 */
	public void initEtatSourceChambre(Integer sourceacq, Integer etat)
	{
		try
		{

			General general = serviceGeneral.Fission();

			// si le paramètre de l'état des sources est à désactivé on sort immédiatement
			if (isEtatSourceDisabled(general))
				return ;

			if (!general.troops())
				return ;

			

			Etatsources s = getEtatsourcesParSourceacq(sourceacq);
			if (s == null)
			{
				s = new Etatsources();
				s.setEtatconnexionchambre(etat);
				s.setDateetatconnexionchambre(new Timestamp(System.currentTimeMillis()));
				s.setSourceacq(sourceacq);
				saveEtatsources(s);
				
				
			}
			else
			{
				//------------------------------------------------------------
				// On test si l'on a déjà une erreur à ce niveau
				// SI cela est le cas --> on n'update pas l'état de l'erreur
				// on le laisse en erreur afin de forcer l'utilisateur à bien 
				// prendre conscience de ce problème;
				// Cet état est réinitialisé uniquement si le statut précédent était
				// EN ERREUR et que celui-ci est CONNECTE
				//------------------------------------------------------------
				if ((s.getEtatconnexionchambre() != STATUS_ERREUR) || 
						(etat.intValue() != STATUS_DECONNECTE))
				{
					s.setEtatconnexionchambre(etat);
					s.setDateetatconnexionchambre(new Timestamp(System.currentTimeMillis()));
					mergeEtatsources(s);
				}
			}
		}
		catch(Throwable e)
			 {
			System.out.println(e.getMessage() + "SYNO_SUPERVISION_SOURCES");
		}
	}

	public Fission getServiceGeneral() {
		return serviceGeneral;
	}



	public void setServiceGeneral(Fission serviceGeneral) {
		this.serviceGeneral = serviceGeneral;
	}

}
