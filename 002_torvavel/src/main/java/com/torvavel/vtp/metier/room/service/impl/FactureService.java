package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Caisse;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Editionfacture;
import com.torvavel.vtp.metier.room.Facture;
import com.torvavel.vtp.metier.room.dao.IFactureDao;
import com.torvavel.vtp.metier.room.service.ICaisseService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ICoutfixeService;
import com.torvavel.vtp.metier.room.service.IFactureService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Facture service: FIFO-capped storage of invoices, and the shared billing sequence that writes
 * the invoice, updates the edition and records the cash movement.
 */
public class FactureService implements IFactureService {

    private IFactureDao dao;
    private ICaisseService caisseService;
    private IChambreService chambreService;
    private ICoutfixeService coutfixeService;
    
    /**
     * Cap on rows kept in the FACTURE table; once reached, every new invoice overwrites the oldest
     * one instead of adding a row.
     */
    public static final int NBRE_MAX_FACTURE = 50000;
    
    @Override
    public void deleteFacture(Facture facture) {
        dao.deleteFacture(facture);
    }

    @Override
    public void mergeFacture(Facture facture) {
        dao.mergeFacture(facture);
    }

    @Override
    public void saveFacture(Facture facture) {
        dao.saveFacture(facture);
    }

    public IFactureDao getDao() {
        return dao;
    }

    public void setDao(IFactureDao dao) {
        this.dao = dao;
    }

    public ICaisseService getCaisseService() {
        return caisseService;
    }

    public void setCaisseService(ICaisseService caisseService) {
        this.caisseService = caisseService;
    }

    public IChambreService getChambreService() {
        return chambreService;
    }

    public void setChambreService(IChambreService chambreService) {
        this.chambreService = chambreService;
    }

    @Override
    public void departAbonne(Editionfacture edition, Chambre chambre) {
        dao.departAbonne(edition, chambre);
    }
    
    /**
     * Ajoute une nouvelle facture dans la base de données.
     * Une gestion de type FIFO a été mise en place pour garder un nombre maximal
     * de facture stocké dans la table FACTURE.
     * @param f Facture (de l'Entity) à sauvegarder.
     */
    public void saveFactureGestionFifo(Facture f) {
        //Récupération du nombre de facture stockée en SQL
        long factureEnBase = dao.getNombreFactureEnBase();
        
        //Si on atteint le maximum défini de facture en base,
        //on remplace la plus vieille par la nouvelle facture
        if (factureEnBase >= NBRE_MAX_FACTURE) {
            // Overwrite path: no insert happens here, so the row count stays at the cap.
            Facture old = dao.getPlusVieilleFacture();
            // If the count says the table is full but no oldest invoice comes back, the new
            // invoice is silently dropped.
            if (old != null) {
                // La variable [old] est une instance de [Facture] qui provient 
                // de la couche DAO et donc persistée (potentiellement 
                // rattachée à une session/transation Hibernate/Spring), 
                // donc, la simple copie des valeurs de la nouvelle facture 
                // (passée en paramètre de cette méthode) dans [old] 
                // suffit à la sauvegarder.
                // Point de vue! Un objet persisté s'auto-sauvegarde.
                f.setCompteur(old.getCompteur());
                // The old compteur is copied into f first so that copyProperties keeps the old
                // row's identity rather than writing f's own id over it.
                BeanUtils.copyProperties(f, old);
            }
        } else {
            // Below the cap (e.g. 49 999 rows) the invoice is inserted normally, bringing the
            // count to 50 000.
            dao.saveFacture(f);
        }
    }

    @Override
    public Facture getPlusVieilleFacture() {
        return dao.getPlusVieilleFacture();
    }

    public ICoutfixeService getCoutfixeService() {
        return coutfixeService;
    }

    public void setCoutfixeService(ICoutfixeService coutfixeService) {
        this.coutfixeService = coutfixeService;
    }

    @Override
    public Date getDatePlusVieuxCoutAbonne(Chambre chambre, boolean departGrp, boolean prendreEnCompteLaDateArriveAbonne) {
        return dao.getDatePlusVieuxCoutAbonne(chambre, departGrp, prendreEnCompteLaDateArriveAbonne);
    }

    @Override
    public void misAJourCommuneFacture(String sda, Integer code, Chambre chambre, Editionfacture edition,
            Motpasse user, Integer modePaiement, boolean supprimerEdition, boolean groupe) {

            //On doit construire une facture à partir des informations fournies en paramètre
            Facture facture = new Facture();

            // chambre and its etablissement must be non-null here, otherwise a
            // NullPointerException is thrown before anything is written.
            facture.setChambre(chambre.getChambre());

            facture.setDatedeb(edition.getDateDeb());
            facture.setDateFin(edition.getDateFin());
            facture.setDatefacture(edition.getDate1());
            facture.setFacture(edition.getFacture());
            facture.setGroupe(edition.getGroupe());
            facture.setIdetablissement(chambre.getEtablissement().getCompteur());
            facture.setImagefacture(edition.getImage());
            facture.setMontant(edition.getMontant());

            // For a group invoice, name fields stay unset on both the invoice and the cash entry.
            if (!groupe) {
                facture.setNom(edition.getNom());
                facture.setPrenom(edition.getPrenom());
            }
            // The invoice is stored only when the edition is to be removed; otherwise only the DAO
            // update below runs and no Facture or Caisse row is written.
            if (supprimerEdition) {
                saveFactureGestionFifo(facture);
            }

        //Puis on met à jour (ou supprime) l'edition
        dao.misAJourCommuneFacture(sda, code, chambre, edition, user, modePaiement, supprimerEdition);
        // The cash entry is written after the DAO update, and only in the same supprimerEdition
        // case as the invoice.
        if (supprimerEdition) {
            Caisse caisse = new Caisse();

            if (!groupe) {
                caisse.setNom(edition.getNom());
            }

            caisse.setDate1(edition.getDate1());
            caisse.setMontant(edition.getMontant());
            caisse.setModepaiement(modePaiement);
            caisse.setLibelle("Facture");
            // Marked as not validated, per the inline code meaning.
            caisse.setMode1(0); //Dévalidé
            caisse.setTypeaction(1); //Sortie de caisse

            caisse.setGroupe(edition.getGroupe());

            String nomUser = null;
            // A null user is recorded under the fixed label "FRONT OFFICE" rather than failing.
            if (user == null) {
                nomUser = "FRONT OFFICE";
            } else {
                nomUser = user.getNom();
            }

            caisse.setUtilisateur(nomUser);
            caisse.setFacture(edition.getFacture());
            caisse.setIdetablissement(chambre.getEtablissement().getCompteur());

            caisse.setChambre(chambre.getChambre());

            caisseService.saveCaisse(caisse);

        }
    }

    /**
     * Méthode complète qui permet à la fois de départer l'abonné, de sauver la facture et l'édition dans la base SQL
     * et d'enregistrer son paiement dans la caisse.
     * @param idEditionfacture identifiant de l'édition de facture à traiter
     * @throws TorvavelException si l'édition de facture est introuvable
     */
    @Override
    public synchronized void facturationEtDepartAbonnes(String sda, Integer code, Chambre chambre, Integer idEditionfacture,
            Motpasse user, Integer modePaiement, boolean supprimerEdition, boolean groupe) throws TorvavelException {
        // Both billing entry points are synchronized on this instance, so two billings through the
        // same service object never interleave; the edition is reloaded by id inside the lock.
        Editionfacture edition = dao.getEditionFactureParId(idEditionfacture);
        if (edition == null) {
            throw new TorvavelException("ERREUR_FACTURATION_EDITION_NULL");
        }
        // The departure is done before the common update, so it already applies when the invoice
        // and cash entry are built.
        departAbonne(edition, chambre);
        misAJourCommuneFacture(sda, code, chambre, edition, user, modePaiement, supprimerEdition, groupe);
    }

    @Override
    public synchronized void facturationIntermediaire(String sda, Integer code, Chambre chambre,
            Integer idEditionfacture, Motpasse user, Integer modePaiement,
            boolean supprimerEdition, boolean groupe) throws TorvavelException {
        
        Editionfacture edition = dao.getEditionFactureParId(idEditionfacture);
        if (edition == null) {
            throw new TorvavelException("ERREUR_FACTURATION_EDITION_NULL");
        }
        // Unlike the full billing path, the subscriber does not depart; the edition is only
        // adjusted before the common update.
        dao.miseAJourApresFactureIntermediaire(edition);
        misAJourCommuneFacture(sda, code, chambre, edition, user, modePaiement, supprimerEdition, groupe);

    }
    
    @Override
    public List<Facture> getFactureParFacture(Integer facture, Integer idEtablissement, Timestamp dateDeb, Timestamp dateFin, String orderBy, boolean asc) {
        return dao.getFactureParFacture(facture, idEtablissement, dateDeb, dateFin, orderBy, asc);
    }

    @Override
    public List<Facture> getFactureParNom(String nom, Integer idEtablissement, Timestamp dateDeb, Timestamp dateFin, String orderBy, boolean asc) {
        return dao.getFactureParNom(nom, idEtablissement, dateDeb, dateFin, orderBy, asc);
    }
    
    @Override
    public Facture getFactureParId(Integer id) {
    	return dao.getFactureParId(id);
    }
    
    @Override
    public Facture getPlusRecenteFacture() {
    	return dao.getPlusRecenteFacture();
    }
}
