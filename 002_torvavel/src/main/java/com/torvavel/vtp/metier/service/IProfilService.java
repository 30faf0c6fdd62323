package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Profil;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Service contract for Profil; checked writes may throw TorvavelException.
 */
public interface IProfilService {

	public List<Profil> getProfils();

	public void saveProfil(Profil profil) throws TorvavelException;

	public void mergeProfil(Profil profil) throws TorvavelException;

	public void deleteProfil(Profil profil) throws TorvavelException;

	public Profil getProfilParId(Integer id);

	/**
	 * Fetching the default profile may itself throw TorvavelException.
	 */
	public Profil getProfilParDefaut() throws TorvavelException;

	/**
	 * Variant of saveProfil that declares no TorvavelException, unlike the checked save.
	 */
	public void saveProfilSansControl(Profil p);
}
