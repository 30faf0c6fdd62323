/*
 * Declares the service contract for Emailprofil records: listing all or by level, save, merge,
 * delete and lookup by id, each taking or returning the Emailprofil entity directly.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Emailprofil;

import java.util.List;

/**
 * Service contract for Emailprofil records; only delete declares TorvavelException.
 */
public interface IEmailprofilService {

	List<Emailprofil> getEmailProfils();
	
	List<Emailprofil> getEmailprofilParNiveau(String niveau);

	void mergeEmailprofil(Emailprofil edit);

	void saveEmailprofil(Emailprofil edit);

	void deleteEmailprofil(Emailprofil edit) throws TorvavelException;

	Emailprofil getEmailprofilParId(Integer id);
}
