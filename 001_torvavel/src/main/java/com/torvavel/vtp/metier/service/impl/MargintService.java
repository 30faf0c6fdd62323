/*
 * Margint service that forwards reads and deletes to IMargintDao and, before each merge or save,
 * checks that no other stored row shares the same indicatif, acquisition site and operator.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Margint;
import com.torvavel.vtp.metier.MargintLight;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.dao.IMargintDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IMargintService;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class MargintService  implements IMargintService {

	private IMargintDao dao;
	@Override
	public List<Margint> getListMargintParParop(ParopPK pk)
	{
		return dao.getListMargintParParop(pk);
	}
	
	@Override
	public List<MargintLight> getListMargintLightParOperateur(Integer operateur, Integer sourceacqsite){
		return dao.getListMargintLightParOperateur(operateur, sourceacqsite);
	}
	
	@Override
	public Margint getMargintParIndicatifOperateurSite(String indicatif,
			Integer sourceSiteId, Integer IdOperateur) {
		// The DAO returns a list; only its first element is returned, or null when it is empty, so
		// callers cannot tell whether several rows match.
		List<Margint> p = dao.getMargintParIndicatifOperateurSite(indicatif, sourceSiteId, IdOperateur);
		if (p.size() > 0)
			return p.iterator().next();
		else
			return null;
		
	}

	@Override
	public void mergeMargint(Margint m) throws TorvavelException {
		// Rejects the row with the ERREUR_MARGNAT_NUMERO_UNIQUE message key before the DAO is
		// called; the import loops resolve that key in their message bundle.
		if (!verifierUnicite(m)) 
			throw new TorvavelException("ERREUR_MARGNAT_NUMERO_UNIQUE");
		dao.mergeMargint(m);
	}

	@Override
	public void saveMargint(Margint m) throws TorvavelException {
		if (!verifierUnicite(m)) 
			throw new TorvavelException("ERREUR_MARGNAT_NUMERO_UNIQUE");
		dao.saveMargint(m);
	}
	
	@Override
	public void supprimerMargint(Margint m){
		dao.supprimerMargint(m);
	}
	
	public IMargintDao getDao() {
		return dao;
	}

	public void setDao(IMargintDao dao) {
		this.dao = dao;
	}
	
	/**
	 * Returns true only if every stored row with the same indicatif, site and operator has the
	 * same compteur as m. A row without compteur passes only when no such row is stored. With
	 * compteur 7, stored rows [7] pass and [7, 9] fail.
	 */
	private boolean verifierUnicite(Margint m) throws TorvavelException {
		List<Margint> verif = dao.getMargintParIndicatifOperateurSite
								(m.getIndicatif(),
								 m.getParop().getPk().getSourceacqsite(),
								 m.getParop().getPk().getOperateur());
		for (Margint margint : verif) {
			if ( m.getCompteur()!= null && margint.getCompteur().intValue() != m.getCompteur().intValue())
				return false;
			else if (m.getCompteur()== null)
				return false;
		}
		
		// No matching stored row, so m is unique.
		return true;
	}

	@Override
	public void supprimerMargintParOperateurSite(Integer operateur,
			Integer sourceAcqSite) {
		dao.supprimerMargintParOperateurSite(operateur, sourceAcqSite);
		
	}

	@Override
	public Margint getMargintParNumero(String numero, ParopPK pk) {
		return dao.getMargintParNumero(numero, pk);
	}

	@Override
	public List<Margint> getListMargintParParop(ParopPK pk, String indicatif, String zonet, 
			String pays, String orderBy,
			boolean asc) {
		return dao.getListMargintParParop(pk, indicatif, zonet, pays, orderBy, asc);
	}

	@Override
	public MargintLight getMargintLightParNumero(String numero,ParopPK pk){		
		return dao.getMargintLightParNumero(numero, pk);
	}

	@Override
	public Margint getMargintParPaysAvecCode_iso(String pays) {
		return dao.getMargintParPaysAvecCode_iso(pays);
	}

	@Override
	public Set<String> getListIndicatifs() throws SQLException {
		return dao.getListIndicatifs();
	}

	@Override
	public long getNombreMargintParOpSite(ParopPK pk) {
		return dao.getNombreMargintParOpSite(pk);
	}
}
