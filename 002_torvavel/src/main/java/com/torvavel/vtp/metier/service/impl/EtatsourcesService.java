package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Etatsources;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.dao.IEtatsourcesDao;
import com.torvavel.vtp.metier.service.IEtatsourcesService;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;

import java.util.List;

/**
 * Records per acquisition source the connection state of three channels (ticket, directory, room),
 * each with the time it last changed.
 */
public class EtatsourcesService implements IEtatsourcesService
{

	/**
	 * Status codes stored in the state fields; a change from STATUS_ERREUR to STATUS_DECONNECTE is
	 * never written by the init methods.
	 */
	public static final int STATUS_DECONNECTE = 0;
	public static final int STATUS_CONNECTE = 1;
	public static final int STATUS_ERREUR_CONFIG = 2;
	public static final int STATUS_ERREUR = 3;

	private IEtatsourcesDao dao;
	private IGeneralService serviceGeneral;

	@Override
	public void deleteEtatsources(Etatsources entity)
	{
		dao.deleteEtatsources(entity);
	}

	@Override
	public List<Etatsources> getEtatsources()
	{
		return dao.getEtatsources();
	}
	
	@Override
	public Etatsources getEtatsourcesParId(Integer id)
	{
		return dao.getEtatsourcesParId(id);
	}

	@Override
	public Etatsources getEtatsourcesParSourceacq(Integer sourceacq)
	{
		return dao.getEtatsourcesParSourceacq(sourceacq);
	}
	
	@Override
	public void mergeEtatsources(Etatsources entity)
	{
		dao.mergeEtatsources(entity);
	}

	@Override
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
	 * Vérifie si l'etat des source est desactivé
	 */
	public boolean isEtatSourceDisabled(General general)
	{
		// Config is loaded lazily once per process; an unreadable conf.properties leaves the
		// properties empty, so the feature stays enabled.
		if (Configuration.instance == null)
		{
			try
			{
				Configuration.init(general.getCheminApplication());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		String etat = Configuration.instance.getProperty("synoptique.etatsource");
		// A missing key or "1" means the feature is enabled; any other value, including "0" or "",
		// disables it.
		if(etat == null || etat.equals("1"))
		{
			return false;
		}
		return true;
	}

	/**
	 * Writes only on a master node with the feature enabled; every failure is caught and printed,
	 * so callers never see an exception.
	 */
	@Override
	public void initEtatSourceTeleCollecteur(Integer sourceacq, Integer etat)
	{
		try
		{
		    General general = serviceGeneral.getGeneral();
			// Do nothing if source state management is disabled
			if(isEtatSourceDisabled(general)) {
			    return;
			}
			//If we are a slave, do nothing
			if(!general.hasConnexion()){
				return;
			}

			// With no row yet for this source, one is created holding only the ticket state; the
			// other channels stay unset.
			Etatsources s = getEtatsourcesParSourceacq(sourceacq);
			if (s == null)
			{
				s = new Etatsources();
				s.setEtatconnexionticket(etat);
				s.setDateetatconnexionticket(new java.sql.Timestamp(System.currentTimeMillis()));
				s.setSourceacq(sourceacq);
				saveEtatsources(s);
			}
			else
			{
				//Si le statut est déjà en erreur et le nouvel etat est déconnecté, ne pas remodifier la date.
				if(s.getEtatconnexionticket()!=STATUS_ERREUR || etat != STATUS_DECONNECTE)
				{	
					s.setEtatconnexionticket(etat);
					s.setDateetatconnexionticket(new java.sql.Timestamp(System.currentTimeMillis()));
					mergeEtatsources(s);
				}
			}
		}
		catch (Throwable e)
		{
			System.out.println(e.getMessage()+"SYNO_SUPERVISION_SOURCES");
		}
	}

	/**
	 * Same rules as the ticket variant, applied to the directory channel fields.
	 */
	@Override
	public void initEtatSourceAnnuaire(Integer sourceacq, Integer etat)
	{
		try
		{
		    General general = serviceGeneral.getGeneral();
			// Do nothing if source state management is disabled
			if(isEtatSourceDisabled(general)) {
			    return;
			}
			//If we are a slave, do nothing
			if(!general.hasConnexion()){
				return;
			}

			Etatsources s = getEtatsourcesParSourceacq(sourceacq);
			if (s == null)
			{
				s = new Etatsources();
				s.setEtatconnexionannuaire(etat);
				s.setDateetatconnexionannuaire(new java.sql.Timestamp(System.currentTimeMillis()));
				s.setSourceacq(sourceacq);
				saveEtatsources(s);
			}
			else
			{
				//Si le statut est déjà en erreur et le nouvel etat est déconnecté, ne pas remodifier la date.
				if(s.getEtatconnexionannuaire()!=STATUS_ERREUR || etat != STATUS_DECONNECTE)
				{
					s.setEtatconnexionannuaire(etat);
					s.setDateetatconnexionannuaire(new java.sql.Timestamp(System.currentTimeMillis()));
					mergeEtatsources(s);
				}
			}
		}
		catch (Throwable e)
		{
			System.out.println(e.getMessage()+"SYNO_SUPERVISION_SOURCES");
		}
	}

	/**
	 * Same rules as the ticket variant, applied to the room channel fields.
	 */
	@Override
	public void initEtatSourceChambre(Integer sourceacq, Integer etat)
	{
		try
		{
		    General general = serviceGeneral.getGeneral();
			// Do nothing if source state management is disabled
			if(isEtatSourceDisabled(general)) {
			    return;
			}
			//If we are a slave, do nothing
			if(!general.hasConnexion()){
				return;
			}
			Etatsources s = getEtatsourcesParSourceacq(sourceacq);
			if (s == null)
			{
				s = new Etatsources();
				s.setEtatconnexionchambre(etat);
				s.setDateetatconnexionchambre(new java.sql.Timestamp(System.currentTimeMillis()));
				s.setSourceacq(sourceacq);
				saveEtatsources(s);
			}
			else
			{
				//Si le statut est déjà en erreur et le nouvel etat est déconnecté, ne pas remodifier la date.
				if(s.getEtatconnexionchambre()!=STATUS_ERREUR || etat != STATUS_DECONNECTE)
				{
					s.setEtatconnexionchambre(etat);
					s.setDateetatconnexionchambre(new java.sql.Timestamp(System.currentTimeMillis()));
					mergeEtatsources(s);
				}
			}
		}
		catch (Throwable e)
		{
			System.out.println(e.getMessage()+"SYNO_SUPERVISION_SOURCES");
		}
	}

	public IGeneralService getServiceGeneral()
	{
		return serviceGeneral;
	}

	public void setServiceGeneral(IGeneralService serviceGeneral)
	{
		this.serviceGeneral = serviceGeneral;
	}

}
