package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * Service contract for Motpasse accounts; checked writes may throw TorvavelException.
 */
public interface IMotpasseService {

	public List<Motpasse> getMotpasses();

	public void saveMotpasse(Motpasse motpasse) throws TorvavelException;

	/**
	 * Variant of saveMotpasse that declares no TorvavelException, unlike the checked save.
	 */
	public void saveMotpasseSansControle(Motpasse motpasse);

	public void mergeMotpasse(Motpasse motpasse) throws TorvavelException;

	public void deleteMotpasse(Motpasse motpasse) throws TorvavelException;

	public Motpasse getMotpasseParId(Integer id);

	/**
	 * Looks up an account by login together with pwd; getMotpasseParLogin takes the login alone.
	 */
	public Motpasse getMotpasseParLoginPwd(String login, String pwd);

	public Motpasse getMotpasseParLogin(String login);
}
