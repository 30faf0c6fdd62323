package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.stats.Profilqos;

import java.util.List;

/**
 * Profilqos persistence offers save, saveOrUpdate and merge as separate entry points, so the
 * caller picks how the entity is written.
 */
public interface IProfilqosService {

	public void saveProfilqos(Profilqos profilqos);

	public void saveOrUpdateProfilqos(Profilqos profilqos);

	public void mergeProfilqos(Profilqos profilqos);

	public void deleteProfilqos(Profilqos profilqos);

	public List<Profilqos> getProfilqos();

	public Profilqos getProfilqosParId(Integer id);

	/**
	 * Checks a select expression before it is kept on a profile, returning a boolean instead of
	 * throwing.
	 */
	public boolean isExpressionSelectValide(String expression);

	/**
	 * Permet de savoir si un profil donné et utilisé par un ateliertb donné.
	 * @param idProfil
	 * @return
	 */
	public boolean isUsedByAteliertb(Integer idProfil);

}
