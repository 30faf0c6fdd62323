package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Over.ChampDescriptor;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.dao.IAbonneesDao;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.IGlobalticService;
import com.torvavel.vtp.metier.stats.service.ITicketService;

import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/** Service pour l'entité abonnes */
public class AbonnesService implements IAbonnesService {

    /** Le DAO des abonnes */
    private IAbonneesDao dao;

    /** Le service des tickets */
    private ITicketService ticketService;

    /** Le service des globaltic */
    private IGlobalticService globalticService;

    @Override
    public Abonnes getAbonnesParPost(String post, Integer sourceacq){
        return dao.getAbonnesParPost(post, sourceacq);
    }

    @Override
    public Abonnes getAbonnnesParId(Integer idCurrentAbonnes){
        return dao.getAbonnnesParId(idCurrentAbonnes);
    }

    @Override
    public void saveAbonnes(Abonnes abonnes) throws TorvavelException{
        // A record with the same extension, name and source but a different key blocks the save; a
        // null key on the stored record would throw here.
        Abonnes c = dao.getAbonnesParPostNomSource(abonnes.getPoste(), abonnes.getNom(), abonnes.getSourceacq());
        if (c != null) {
            if (!c.getIdcle().equals(abonnes.getIdcle())) {
                throw new TorvavelException("ERREUR_ABONNES_EXISTANT");
            }
        }

        // on nettoie les niveaux vides
        nettoyerNiveaux(abonnes);

        // maintenant on enregistre le abonnes
        dao.saveAbonnes(abonnes);
    }

    /** Remplace par null les niveaux vides ou ne contenant que des espaces */
    private void nettoyerNiveaux(Abonnes abonnes) {
        if (abonnes.getIdniv1() != null && abonnes.getIdniv1().trim().equals("")) {
            abonnes.setIdniv1(null);
        }
        if (abonnes.getIdniv2() != null && abonnes.getIdniv2().trim().equals("")) {
            abonnes.setIdniv2(null);
        }
        if (abonnes.getIdniv3() != null && abonnes.getIdniv3().trim().equals("")) {
            abonnes.setIdniv3(null);
        }
        if (abonnes.getIdniv4() != null && abonnes.getIdniv4().trim().equals("")) {
            abonnes.setIdniv4(null);
        }
        if (abonnes.getIdniv5() != null && abonnes.getIdniv5().trim().equals("")) {
            abonnes.setIdniv5(null);
        }
        if (abonnes.getIdniv6() != null && abonnes.getIdniv6().trim().equals("")) {
            abonnes.setIdniv6(null);
        }
        if (abonnes.getIdniv7() != null && abonnes.getIdniv7().trim().equals("")) {
            abonnes.setIdniv7(null);
        }
        if (abonnes.getIdniv8() != null && abonnes.getIdniv8().trim().equals("")) {
            abonnes.setIdniv8(null);
        }
        if (abonnes.getIdniv9() != null && abonnes.getIdniv9().trim().equals("")) {
            abonnes.setIdniv9(null);
        }
    }

    /**
     * Sauvegarde les abonnes lors d'un import d'annuaire :
     * met à jour l'abonné existant ou en crée un nouveau
     */
    @Override
    public void saveAbonnesImportAnnuaire(Abonnes abonnes, boolean isAbonneApurger) throws TorvavelException{
        // Controle si le abonnes existe déjà dans la base
        Abonnes existant = dao.getAbonnesParPostNomSource(abonnes.getPoste(), abonnes.getNom(), abonnes.getSourceacq());

        // During a directory import, a match takes over the stored key and is merged without a
        // duplicate error; the purge flag is passed through to the DAO.
        if (existant != null) {
            abonnes.setIdcle(existant.getIdcle());
            dao.mergeAbonnesControl(abonnes, isAbonneApurger, true);
        } else {
            // L'abonnes n'existe pas dans la base
            dao.saveAbonnesControl(abonnes, true);
        }
    }
    
    public IAbonneesDao getDao() {
        return dao;
    }

    public void setDao(IAbonneesDao dao) {
        this.dao = dao;
    }

    @Override
    public Integer getNombreAbonnes(){
        return dao.getNombreAbonnes();
    }

    @Override
    public List<Abonnes> getAbonnesParNiveau(String idNiv){
        return this.dao.getAbonnesParNiveau(idNiv);
    }

    @Override
    public void supprimerAbonnes(Abonnes abonnes){
        dao.supprimerAbonnes(abonnes);
    }

    @Override
    public List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(String idNiv, String poste, String nom, String prenom){
        return dao.getAbonnesParNiveauEtRecherchePrincipale(idNiv, poste, nom, prenom);
    }

    @Override
    public void mergeAbonnes(Abonnes abonnes) throws TorvavelException{
        // Merging uses the same duplicate rule as saving, so a move that goes through mergeAbonnes
        // can be refused with ERREUR_ABONNES_EXISTANT.
        Abonnes c = dao.getAbonnesParPostNomSource(abonnes.getPoste(), abonnes.getNom(), abonnes.getSourceacq());
        if (c != null) {
            if (!c.getIdcle().equals(abonnes.getIdcle())) {
                // Il y a un autre abonnes avec le même poste et nom
                // C'est donc une erreur
                throw new TorvavelException("ERREUR_ABONNES_EXISTANT");
            }
        }

        // on nettoie les niveaux vides
        nettoyerNiveaux(abonnes);

        // maintenant on enregistre le abonnes
        dao.mergeAbonnes(abonnes);
    }

    @Override
    public void purgerAbonnes(Abonnes abonnes) {
        dao.purgerAbonnes(abonnes);
    }

    @Override
    public Integer purgerAbonnes(Integer mode){
        return dao.purgerAbonnes(mode);
    }

    @Override
    public List<Abonnes> getAbonnesActifsParAnnuaireType(Annuairetype annuaireType){
        return dao.getAbonnesActifsParAnnuaireType(annuaireType);
    }

    @Override
    public Abonnes getAbonnes(String nom, String poste, Integer sourceAcq) {
        return dao.getAbonnes(nom, poste, sourceAcq);
    }

    @Override
    public Integer setAbonnesMarquageNonPresent(Integer sourceAcq){
        return dao.setAbonnesMarquageNonPresent(sourceAcq);
    }

    @Override
    public Integer purgerAbonnesImportAnnuaire(Integer sourceAcq){
        return dao.purgerAbonnesImportAnnuaire(sourceAcq);
    }

    @Override
    public List<ChampDescriptor> getAbonnesStructure(){
        return dao.getAbonnesStructure();
    }

    @Override
    public Integer purgerTotalementAbonnes(){
        return dao.purgerTotalementAbonnes();
    }

    @Override
    public Integer purgerTotalementAbonnesParSourceAcq(Integer sourceAcq){
        return dao.purgerTotalementAbonnesParSourceAcq(sourceAcq) ;
    }

    @Override
    public List<Abonnes> getAbonnesActifParSourceAcq(Integer sourceAcq) {
        return dao.getAbonnesActifParSourceAcq(sourceAcq);
    }

    @Override
    public Integer getNombreAbonnesActifParSourceAcq(Integer sourceAcq){
        return dao.getNombreAbonnesActifParSourceAcq(sourceAcq);
    }

    @Override
    public Abonnes getAbonnesParPostNomSource(String post, String nom, Integer sourceacq){
        return dao.getAbonnesParPostNomSource(post, nom, sourceacq);
    }

    @Override
    /**
     * Déplace des abonnes vers un niveau donné
     *
     * Ce déplacement peut se faire de 2 façons : avec ou sans suivi
     * Avec suivi :
     *  - Si le plus vieux ticket de l'abonné est antérieur à la date de suivi,
     *    l'abonné est coupé en 2 : l'ancien est mis à purger, une copie est
     *    créée sur le nouveau niveau, et tickets et cumuls sont répartis
     *  - Sinon l'abonné est simplement déplacé
     * Sans suivi :
     *  - Une copie est créée sur le nouveau niveau et l'ancien est mis
     *    à purger (2 s'il a des tickets, 1 sinon)
     * Les abonnés déjà sur le niveau sont ignorés ; un abonné d'une autre
     * source que le niveau provoque une erreur.
     */
    public void deplacerAbonnes(List<Abonnes> abonnes, Hierarchique niveau, Date dateSuiviComm,
            boolean faireSuivreComm) throws TorvavelException {
        // A null list is a no-op. A record from another source stops the loop with an exception,
        // and records already handled in this loop stay moved.
        if (abonnes != null) {
            for (Abonnes abonne : abonnes) {
                // Verification que le abonne est dans la même source acquisition que le niveau
                if (abonne.getSourceacq().equals(niveau.getSourceacq())) {
                    // pas besoin de déplacer l'abonné si il ne
                    // change pas de niveau
                    if (niveau.getCle().equals(getNiveauTerminal(abonne))) {
                        continue;
                    }
                    if (faireSuivreComm) {
                        // Déplacement avec le suivi de l'historique
                        deplacerAbonneAvecSuivi(abonne, niveau, dateSuiviComm);
                    } else {
                        // Déplacement sans le suivi de l'historique
                        deplacerAbonneSansSuivi(abonne, niveau);
                    }
                } else {
                    throw new TorvavelException("ERREUR_DEPLACER_ABONNES_VERS_AUTRE_SOURCE");
                }
            }
        }
    }

    /** Determine les niveaux du abonnes en fonction d'un niveau terminal*/
    public void setAbonnesNiveaux(Abonnes abonne, Hierarchique niveaux){
        String cleNiveauTerminal = niveaux.getCle();
        // The terminal key is read as three characters per level, so a 9-character key gives 3
        // levels. For a key "001002003", idniv1 is "001", idniv2 is "001002", idniv3 is the full
        // key and idniv4 to idniv9 are set to null.
        int nbNiveau = cleNiveauTerminal.length() / 3;
        String cleNiveau = null;
        for (int iNiveau = 1; iNiveau <= 9; iNiveau++) {
            try {
                // Levels past the depth of the terminal key are cleared on purpose, so a record
                // moved to a shallower level keeps no stale deeper keys.
                if (iNiveau > nbNiveau) {
                    cleNiveau = null;
                } else {
                    cleNiveau = cleNiveauTerminal.substring(0, iNiveau * 3);
                }
                // A failure to set one level is only printed and the loop goes on, so the record
                // can be left with a partly updated hierarchy.
                BeanUtils.setProperty(abonne, "idniv" + iNiveau, cleNiveau);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /** Déplacement avec le suivi de l'historique */
    private void deplacerAbonneAvecSuivi(Abonnes abonne, Hierarchique niveau, Date dateSuiviComm)
            throws TorvavelException {
        // On récupère le plus vieux ticket de l'abonné
        Ticket ticketAbonnePlusVieux = ticketService.getPlusVieuxTicketParAbonnesId(abonne
                .getIdcle());
        // Si le abonnes ne possède pas de ticket, il est simplement déplacé
        if (ticketAbonnePlusVieux == null) {
            // Il n'y a pas de ticket
            // Donc on suit pas l'évolution
            setAbonnesNiveaux(abonne, niveau);
            // et reenregistre le abonnes
            try{
                // A duplicate error during the move is passed on to the caller.
                mergeAbonnes(abonne);
            } catch(TorvavelException e){
                throw e;
            }
        } else if (ticketAbonnePlusVieux.getDate1().compareTo(dateSuiviComm) < 0) {
            // Le plus vieux ticket est antérieur à la date de suivi
            if (ticketAbonnePlusVieux.getDate1().compareTo(dateSuiviComm) < 0) {
                // Ici on le coupe en 2
                // Copie de l'abonné, celle qui n'est pas à purger
                Abonnes nouvelleAbonne = new Abonnes();
                try {
                    BeanUtils.copyProperties(nouvelleAbonne, abonne);
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (InvocationTargetException e1) {
                    e1.printStackTrace();
                }
                // The key is cleared after the copy so that the save inserts a new row instead of
                // overwriting the original.
                nouvelleAbonne.setIdcle(null);

                // On met le bon niveau au nouveau abonnes
                setAbonnesNiveaux(nouvelleAbonne, niveau);

                // Le premier abonnes qui est à purger
                abonne.setApurger(2);

                // On enregistre tout
                try {
                    // The old record is merged before the copy is saved so that both keys exist
                    // when the tickets are moved below. If the merge throws, the copy is not saved
                    // and the move stops before tickets and totals are moved.
                    mergeAbonnes(abonne);
                    dao.saveAbonnes(nouvelleAbonne);
                } catch (TorvavelException e) {
                    throw e;
                }

                // Report des tickets de l'ancien abonné vers le nouveau
                ticketService.mergeTicketParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(
                        abonne.getIdcle(), nouvelleAbonne.getIdcle(), dateSuiviComm);

                // -------------------------------------------------------------------
                // Recalcul du globalTic sur les 2 abonnes
                // -------------------------------------------------------------------
                // Bornes du mois de la date de suivi
                GregorianCalendar calDeb = new GregorianCalendar();
                GregorianCalendar calFin = new GregorianCalendar();
                // Both calendars start from the follow date so the totals are rebuilt over the
                // whole month that contains it. For example, the 14th of a 30-day month gives the
                // 1st at 00:00:00 to the 30th at 23:59:59.
                calDeb.setTimeInMillis(dateSuiviComm.getTime());
                calFin.setTimeInMillis(dateSuiviComm.getTime());

                // ---- premier jour du mois
                int minJourMois = calDeb.getActualMinimum(Calendar.DAY_OF_MONTH);
                // getActualMinimum and getActualMaximum adjust to the month length, including
                // February in leap years. Milliseconds are not reset, so they keep the value taken
                // from dateSuiviComm.
                calDeb.set(Calendar.DAY_OF_MONTH, minJourMois);
                calDeb.set(Calendar.HOUR_OF_DAY, 0);
                calDeb.set(Calendar.MINUTE, 0);
                calDeb.set(Calendar.SECOND, 0);
                java.sql.Date globalTicDateDeb = new java.sql.Date(calDeb.getTimeInMillis());

                // ---- dernier jour du mois
                int maxJourMois = calFin.getActualMaximum(Calendar.DAY_OF_MONTH);
                calFin.set(Calendar.DAY_OF_MONTH, maxJourMois);
                calFin.set(Calendar.HOUR_OF_DAY, 23);
                calFin.set(Calendar.MINUTE, 59);
                calFin.set(Calendar.SECOND, 59);
                java.sql.Date globalTicDateFin = new java.sql.Date(calFin.getTimeInMillis());

                // on enregistre tout
                globalticService.mergeGloablticParAncienAbonnesIdEtNouveauAbonneIdEtDateTicket(
                        abonne.getIdcle(), nouvelleAbonne.getIdcle(), globalTicDateDeb);
                // The old record's totals are rebuilt for its part of the month and the new
                // record's for the rest, both split at dateSuiviComm.
                globalticService.mergeGlobalticParCumulsTicketPourAncienAbonne(abonne.getIdcle(),
                        globalTicDateDeb, globalTicDateFin, dateSuiviComm);
                globalticService
                        .mergeGlobalticParCumulsTicketPourNouveauAbonne(nouvelleAbonne.getIdcle(),
                                globalTicDateDeb, globalTicDateFin, dateSuiviComm);
            }
        } else {
            // On deplace simplement l'abonné
            setAbonnesNiveaux(abonne, niveau);
            try {
                mergeAbonnes(abonne);
            } catch (TorvavelException e) {
                throw e;
            }
        }
    }

    /** Deplacer un abonnes sans suivre son historique */
    private void deplacerAbonneSansSuivi(Abonnes abonne, Hierarchique niveau) throws TorvavelException {
        // 1. on créé une copie du abonne
        // 2. on place la copie sur le nouveau niveau
        // 3. on met l'actuel à purger

        // 1. on créé une copie du abonne
        Abonnes nouvelleAbonne = new Abonnes();
        try {
            BeanUtils.copyProperties(nouvelleAbonne, abonne);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        }
        // The new row gets a fresh key, and the old record keeps its tickets under its own key.
        nouvelleAbonne.setIdcle(null);

        // 2. on le déplace vers le bon niveau
        setAbonnesNiveaux(nouvelleAbonne, niveau);
        // 3. on passe l'actuel en à purger
        // on regarde si le abonnes a des tickets
        boolean possedeDesTicket = ticketService.getEstPresentTicketPourAbonnesId(abonne.getIdcle());
        // Value 2 keeps a record that has tickets, for history; value 1 marks a record with no
        // tickets for full removal.
        if (possedeDesTicket) {
            /****************************************************************
             * Ici le abonnes a des tickets, donc on le met à purger 2
             * pour qu'il reste une trace sur la base
             ***************************************************************/

            // l'agent est mis à purger
            abonne.setApurger(2);

        } else {
            /****************************************************************
             * ici le abonnes n'a pas de tickets, donc il n'y a rien à conserver
             ***************************************************************/

            // l'agent est mis dans l'état " A purger 1"
            // pour dire que il doit être purgé
            abonne.setApurger(1);
        }
        try {
            // If the merge throws, the copy is never saved and the old record stays unchanged.
            mergeAbonnes(abonne);
            dao.saveAbonnes(nouvelleAbonne);
        } catch (TorvavelException e) {
            throw e;
        }
    }

    /** Obtient la clé de niveau terminal du abonnes donné */
    private String getNiveauTerminal(Abonnes abonne){
        // The method returns the last non-blank level before the first null or blank one. A record
        // with no idniv1 gives the empty string, and one with all 9 levels set gives idniv9.
        String nivTerminal = "";
        for (int i = 1; i <= 9; i++) {
            try {
                String nivTerminalPrecedent = nivTerminal;
                // Read errors are only printed. nivTerminal then keeps its earlier value and the
                // loop moves on to the next level.
                nivTerminal = BeanUtils.getProperty(abonne, "idniv" + i);
                if (nivTerminal == null || nivTerminal.trim().equals("")) {
                    return nivTerminalPrecedent;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return nivTerminal;
    }

    public ITicketService getTicketService() {
        return ticketService;
    }

    public void setTicketService(ITicketService ticketService) {
        this.ticketService = ticketService;
    }

    @Override
    public List<Abonnes> getGroupementMevoParNiveau(String idNiv){
        return dao.getGroupementMevoParNiveau(idNiv);
    }
    
    @Override
    public List<Abonnes> getStandartParNiveau(String idNiv) {
        return dao.getStandartParNiveau(idNiv);
    }

    @Override
    public List<Abonnes> getAbonnesParNiveauAvecAdresseMail(String idNiv) {
        return dao.getAbonnesParNiveauAvecAdresseMail(idNiv);
    }

    public IGlobalticService getGlobalticService() {
        return globalticService;
    }

    public void setGlobalticService(IGlobalticService globalticService) {
        this.globalticService = globalticService;
    }

    @Override
    public List<Abonnes> getAbonnesParTypeAbonneETIdniv1(Integer typeabonne, String idniv1){
        return dao.getAbonnesParTypeAbonneETIdniv1(typeabonne, idniv1);
    }

    @Override
	public List<Abonnes> getAgentDeGroupementParNiveau(String grp, String idNiv){
    	return dao.getAgentDeGroupementParNiveau(grp, idNiv);
    }

    @Override
    public Abonnes getAbonnesParPosteSansNiveauXXX(String poste, Integer sourceacq) throws TorvavelException {
        return this.dao.getAbonnesParPosteSansNiveauXXX(poste, sourceacq);
    }

    @Override
    public List<Abonnes> getPosteFictifParNiveau(String idNiv, String grp) {
        return dao.getPosteFictifParNiveau(idNiv, grp);
    }

    @Override
    public List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(String idNiv, RechercheSQL recherche) {
        return dao.getAbonnesParNiveauEtRecherchePrincipale(idNiv, recherche);
    }

    @Override
    public Abonnes getAbonnesParSourceGSM(Integer sourceacq, String numGSM) {
        return dao.getAbonnesParSourceGSM(sourceacq, numGSM);
    }

    @Override
    public long getNombreAbonnesEnBase() {
        return dao.getNombreAbonnesEnBase();
    }

    @Override
    public long getNombreAbonnesParNivTerminal(String idNiv) {
        return dao.getNombreAbonnesParNivTerminal(idNiv);
    }

    @Override
    public List<Abonnes> getAbonnesParNiveauEtNom(String idNiv, String nom, int limite) {
        return dao.getAbonnesParNiveauEtNom(idNiv, nom, limite);
    }

    @Override
    public Abonnes getAbonnesParNiveauEtNom(String idNiv, String nom) {
        return dao.getAbonnesParNiveauEtNom(idNiv, nom);
    }

    @Override
    public List<Abonnes> getAbonnesParNiveauEtNomOuPoste(String idNiv, String recherche, int limite) {
        return dao.getAbonnesParNiveauEtNomOuPoste(idNiv, recherche, limite);
    }

    @Override
    public Abonnes getAbonnesParSourceNomEtPrenom(String nom, String prenom, Integer sourceacq) {
        return dao.getAbonnesParSourceNomEtPrenom(nom, prenom, sourceacq);
    }
}
