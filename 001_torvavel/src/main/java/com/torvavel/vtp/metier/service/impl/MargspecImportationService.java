/*
 * Builds or updates Margspec records for one operator from its Refmargspec reference rows,
 * optionally after deleting all of that operator's Margspec first. Each phase writes a start and
 * an end Journal entry through serviceJournal. For each reference row a Tarif is chosen, created
 * when needed, and attached to a new or existing Margspec, which is then merged. importation
 * returns a summary of processed and unprocessed counts. The five collaborating services are
 * injected through setters and must all be set before importation runs.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Journal;
import com.torvavel.vtp.metier.Listeop;
import com.torvavel.vtp.metier.Margspec;
import com.torvavel.vtp.metier.Parplage;
import com.torvavel.vtp.metier.Refmargspec;
import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IMargspecImportationService;
import com.torvavel.vtp.metier.service.IMargspecService;
import com.torvavel.vtp.metier.service.IParplageService;
import com.torvavel.vtp.metier.service.IRefMargSpecService;
import com.torvavel.vtp.metier.service.ITarifService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class MargspecImportationService implements IMargspecImportationService {
	/**
	 * Parplage id passed to getParplage when a missing tarif has to be created; that plage is
	 * attached to every auto-created tarif.
	 */
	private static int TABLE_PLAGE_NAT = 0; // zone tarifaire national

	private IMargspecService serviceMargspec;
	private ITarifService serviceTarif;
	private IJournalService serviceJournal;
	private IRefMargSpecService serviceRefMargSpec;
	private IParplageService servicePlage;

	/**
	 * zonet selects the tarif mode: -1 looks up a tarif per reference row by the row's zonet, and
	 * any other value is the id of one tarif used for every row. When supprimer is true, the
	 * operator's existing Margspec are deleted before importing.
	 */
	@Override
	public String importation(ResourceBundle msg, Integer idOperateur, Integer sourceSiteId, Integer zonet, boolean supprimer) {
		Date date;
		Timestamp timestamp;
		Journal j;
		String information;
		if (supprimer) {
			// suppression des donn\uffe9es
			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", Integer.valueOf(4), Integer.valueOf(2));
			j.setDateheure(timestamp);
			information = msg.getString("MARGSPEC") + "\n" + msg.getString("OPERATEUR") + " = " + idOperateur;
			j.setMessageid("SUPPRESSION_MARGSPEC_DEBUT");
			j.setInformation(Light.Fission("LOG_1115", idOperateur));
			serviceJournal.mergeJournal(j);

			// Runs between the two deletion journal entries, so a failure here leaves a start
			// entry with no matching end entry.
			serviceMargspec.supprimerMargspecParOperateur(idOperateur);

			date = new Date(System.currentTimeMillis());
			timestamp = new Timestamp(date.getTime());
			j = new Journal("10", Integer.valueOf(4), Integer.valueOf(2));
			j.setDateheure(timestamp);
			j.setMessageid("SUPPRESSION_MARGSPEC_FIN");
			j.setInformation("MARGSPEC");
			serviceJournal.mergeJournal(j);

		}
		// importation des donnees
		date = new Date(System.currentTimeMillis());
		timestamp = new Timestamp(date.getTime());
		j = new Journal("10", Integer.valueOf(4), Integer.valueOf(2));
		j.setDateheure(timestamp);
		information = msg.getString("MARGSPEC") + "\n" + msg.getString("OPERATEUR") + " = " + idOperateur;
		j.setMessageid("IMPORT_MARGSPEC_DEBUT");
		j.setInformation(Light.Fission("LOG_1115", idOperateur));
		serviceJournal.mergeJournal(j);

		// debut import

		List<Refmargspec> list = serviceRefMargSpec.getRefMargSpecParOperateur(idOperateur);
		Margspec m;
		Tarif t;
		// Counts rows whose merge succeeded; list.size() - listTraites gives the rows skipped or
		// rejected. With 10 rows and 8 merged, both log messages get 8 and 2.
		Integer listTraites = 0;

		for (Iterator<Refmargspec> iterator = list.iterator(); iterator.hasNext();) {
			Refmargspec refmargspec = iterator.next();

			// Compared after unboxing, so zonet must not be null.
			if (zonet == -1) {
				// zone tarifaire similaire au plan de num\uffe9rotation
				t = serviceTarif.getTarifParOperateurZonet(idOperateur, refmargspec.getZonet());
			} else {
				// sinon zonet=id du tarif choisit pour les margspec
				t = serviceTarif.getTarifParId(zonet);
			}

			// si le tarif de la zone n'existe pas, il est g\uffe9n\uffe9r\uffe9 automatiquement,
			if (t == null) {
				// A new tarif gets its defaults from initTarif, the importing operator and the
				// national plage, and it is saved before any Margspec references it.
				t = new Tarif();
				t.initTarif();
				t.setOperateur(new Listeop());
				t.getOperateur().setOperateur(idOperateur);
				Parplage p = servicePlage.getParplage(TABLE_PLAGE_NAT);// Zone Nationale
				t.setPlage(p);
				// Only the per-row mode can create a tarif, because the zone comes from the
				// reference row; with a fixed id there is no zone to use.
				if (zonet == -1) {
					t.setZonet(refmargspec.getZonet());
				} else {
					// The row is skipped without saving anything, and it counts in the unprocessed
					// figure.
					System.out.println("ERREUR : zone tarifaire non trouv\ufffde");
					continue;
				}
				serviceTarif.saveTarif((t));
			}

			// An existing Margspec with the same numero and operator is updated in place, so
			// rerunning the import overwrites records instead of duplicating them.
			m = serviceMargspec.getMargspecParNumeroOperateur(refmargspec.getNumero(), idOperateur);
			if (m == null) {// cr\uffe9ation
				m = new Margspec();
				m.setOperateur(new Listeop());
			}
			m.setNumero(refmargspec.getNumero());
			m.setTarif(t);
			m.getOperateur().setOperateur(idOperateur);
			// The zone is copied from the chosen tarif, so with a fixed tarif id every Margspec
			// takes that tarif's zone rather than the reference row's.
			m.setZonet(t.getZonet());
			// enregistrement
			try {
				// TorvavelException carries a resource bundle key, resolved through msg for the
				// console output. The row is then left uncounted and the loop carries on with the
				// next row.
				serviceMargspec.mergeMargspec(m);
				listTraites++;
			} catch (TorvavelException e) {
				System.out.println(msg.getString(e.getMessage()));
				e.printStackTrace();
			}
		}
		// The returned text uses LOG_1118, while the closing journal entry uses LOG_1116 with the
		// same two counts.
		information = Light.Fission("LOG_1118", listTraites, list.size() - listTraites);
		date = new Date(System.currentTimeMillis());
		timestamp = new Timestamp(date.getTime());
		j = new Journal("10", Integer.valueOf(4), Integer.valueOf(2));
		j.setDateheure(timestamp);
		j.setMessageid("IMPORT_MARGSPEC_FIN");
		j.setInformation(Light.Fission("LOG_1116", listTraites, list.size() - listTraites));
		serviceJournal.mergeJournal(j);
		return information;
	}

	/**
	 * @return the serviceMargspec
	 */
	public IMargspecService getServiceMargspec() {
		return serviceMargspec;
	}

	/**
	 * @param serviceMargspec
	 *            the serviceMargspec to set
	 */
	public void setServiceMargspec(IMargspecService serviceMargspec) {
		this.serviceMargspec = serviceMargspec;
	}

	/**
	 * @return the serviceTarif
	 */
	public ITarifService getServiceTarif() {
		return serviceTarif;
	}

	/**
	 * @param serviceTarif
	 *            the serviceTarif to set
	 */
	public void setServiceTarif(ITarifService serviceTarif) {
		this.serviceTarif = serviceTarif;
	}

	/**
	 * @return the serviceJournal
	 */
	public IJournalService getServiceJournal() {
		return serviceJournal;
	}

	/**
	 * @param serviceJournal
	 *            the serviceJournal to set
	 */
	public void setServiceJournal(IJournalService serviceJournal) {
		this.serviceJournal = serviceJournal;
	}

	/**
	 * @return the serviceRefMargSpec
	 */
	public IRefMargSpecService getServiceRefMargSpec() {
		return serviceRefMargSpec;
	}

	/**
	 * @param serviceRefMargSpec
	 *            the serviceRefMargSpec to set
	 */
	public void setServiceRefMargSpec(IRefMargSpecService serviceRefMargSpec) {
		this.serviceRefMargSpec = serviceRefMargSpec;
	}

	/**
	 * @return the servicePlage
	 */
	public IParplageService getServicePlage() {
		return servicePlage;
	}

	/**
	 * @param servicePlage
	 *            the servicePlage to set
	 */
	public void setServicePlage(IParplageService servicePlage) {
		this.servicePlage = servicePlage;
	}

}
