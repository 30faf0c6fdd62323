/*
 * Declares persistence operations for Facture records together with billing steps around an
 * abonne's departure and intermediate invoices, which work through Editionfacture and Chambre
 * objects.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Editionfacture;
import com.torvavel.vtp.metier.room.Facture;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public interface IFactureDao{
	public void saveFacture(Facture facture);
	public void departAbonne(Editionfacture etf, Chambre chambre);
	public void mergeFacture(Facture facture);
	public void deleteFacture(Facture facture);
	public Facture getFactureParId(Integer factureId);
	public long getNombreFactureEnBase();
	public Facture getPlusVieilleFacture();
	public Date getDatePlusVieuxCoutAbonne(Chambre chambre, boolean avecCaution, boolean avecForfait);
	/**
	 * Takes seven arguments: group string, establishment id, room, edition, the Motpasse user, a
	 * typefacturation Integer and a caution flag.
	 */
	public void misAJourCommuneFacture(String grpabonneroom, Integer idetab, Chambre chambre, Editionfacture editionfacture,
				Motpasse motpasse, Integer typefacturation, boolean avecCaution);
	/**
	 * Same signature as getEditionFactureParId in IEditionfactureDao, so an Editionfacture can be
	 * read through either interface.
	 */
	public Editionfacture getEditionFactureParId(Integer editionfactureId);
	public void miseAJourApresFactureIntermediaire(Editionfacture etf);
	public List<Facture> getFactureParNom(String nomAbonnes, Integer idetab, Timestamp dateDebut, Timestamp dateFin, String orderBy, boolean onlyUrgent);
	public List<Facture> getFactureParFacture(Integer numero, Integer idetab, Timestamp dateDebut, Timestamp dateFin, String orderBy, boolean onlyUrgent);
	public Facture getPlusRecenteFacture();
}
