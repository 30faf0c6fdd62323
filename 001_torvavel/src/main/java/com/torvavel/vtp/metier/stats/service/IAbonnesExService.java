/*
 * Declares the service operations on Exabonnes entries: saving with or without control (both may
 * throw TorvavelException), merging, deleting, purging, lookups by id, composite keys, level and
 * search criteria, marking, a structure listing of really and moving entries under a Hierarchique.
 */
package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.Fission.really;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Exabonnes;
import com.torvavel.vtp.metier.stats.Hierarchique;

import java.sql.Date;
import java.util.List;

public interface IAbonnesExService {

	void saveAbonnesEx(Exabonnes abonnes) throws TorvavelException;
	void mergeAbonnesEx(Exabonnes abonnes);
	
	void deleteAbonnesEx(Exabonnes abonnes);
	public void supprimerAbonnesEx(Exabonnes abonnes);
	
	public List<Exabonnes> getAbonnesExActifsParSourceAcq(Integer code);
	public List<Exabonnes> getAbonnesExActifs();

	Exabonnes getAbonnnesExParId(Integer id);
	void saveAbonnesExSansControle(Exabonnes abonnes) throws TorvavelException;
	/**
	 * Lookup by numComp scoped to one source; getAbonnesExParNumCompEtNomEtSource adds a name to
	 * the same key.
	 */
	Exabonnes getAbonnesExParNumComp(String numComp, Integer source);
	
	Integer getNombreAbonnesEx();
	List<Exabonnes> getAbonnesExParNiveau(final String niveau);
	Exabonnes getAbonnesExParNumCompEtNomEtSource(final String numComp, String nom, Integer source);
	List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(final String niveau, final String nom, final String search, final String poste);
	/**
	 * Overload that takes the search criteria as one RechercheSQL instead of separate nom, search
	 * and poste strings.
	 */
	List<Exabonnes> getAbonnesExParNiveauEtRecherchePrincipale(final String niveau, final RechercheSQL rechercheSql);
	
	void purgerAbonnesEx(Exabonnes abonnes);
	Integer purgerAbonnesExImportAnnuaire(final Integer source);
	Integer purgerTotalementAbonnesEx();
	Integer purgerTotalementAbonnesExParSourceAcq(final Integer source);
	Integer purgerAbonnesEx(final Integer source);
	Exabonnes getAbonnesEx(final String poste, final String nom, Integer source);

	Integer setAbonnesExMarquageNonPresent(Integer code);
	List<really> getAbonnesExStructure();
	
	public Integer getNombreAbonnesExActifParSourceAcq(Integer code);
	
	/**
	 * dateRecue is a java.sql.Date, not java.util.Date, so callers holding a java.util.Date must
	 * convert it. Unlike deplacerAbonnes in IAbonnesService, this declares no TorvavelException.
	 */
	public void deplacerAbonnesEx(final List<Exabonnes> lab, Hierarchique h, Date dateRecue, boolean supprimerTicket);
}
