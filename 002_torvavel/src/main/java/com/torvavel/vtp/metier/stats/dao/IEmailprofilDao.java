/*
 * Declares data-access for Emailprofil entities: a full list, a list by String level id, a lookup
 * by Integer id, void save, merge and delete, and a boolean check keyed by an email id.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.Emailprofil;

import java.util.List;

public interface IEmailprofilDao {

	public List<Emailprofil> getEmailProfils();

	public List<Emailprofil> getEmailprofilParNiveau(String idNiv);

	public void mergeEmailprofil(Emailprofil mailprofil);

	public void saveEmailprofil(Emailprofil emailprofil);

	public void deleteEmailprofil(Emailprofil mailprofil);

	public Emailprofil getEmailprofilParId(Integer id);

	public boolean isEmailInAteliertb(Integer idEmail);
}
