/*
 * Provides service operations for acquisition sources (Sourceacq), passing reads and writes
 * straight to ISourceacqDao. Deletion is guarded: before removing a source, supprimerSourceacq
 * asks the other injected DAOs for records still linked to that source id. It throws a
 * TorvavelException carrying an error key at the first dependency it finds. Every DAO is injected
 * through a setter and must be set before the method that uses it is called. Source id 0 is the
 * main source: it can never be deleted, and getSourcePrincipal returns it.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Codeaffaire;
import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Parlibelles;
import com.torvavel.vtp.metier.Parsite;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.dao.ICodeaffaireDao;
import com.torvavel.vtp.metier.dao.IParaiDao;
import com.torvavel.vtp.metier.dao.IParlibellesDao;
import com.torvavel.vtp.metier.dao.IParsiteDao;
import com.torvavel.vtp.metier.dao.ISourceacqDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.dao.IParsaeDao;
import com.torvavel.vtp.metier.room.dao.ISdaDao;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Fonction;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.Genre;
import com.torvavel.vtp.metier.stats.Langue;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Site;
import com.torvavel.vtp.metier.stats.dao.IAbonneesDao;
import com.torvavel.vtp.metier.stats.dao.IAnnexesDao;
import com.torvavel.vtp.metier.stats.dao.INiveauDao;

import java.util.List;
import java.util.Set;

public class SourceacqService implements ISourceacqService {

    /**
     * Main DAO, used for all Sourceacq and Protocole persistence; the other DAOs below are only
     * consulted to find references to a source.
     */
    private ISourceacqDao dao;

    private IParsiteDao daoParsite;

    private IParaiDao daoParai;

    private ICodeaffaireDao daoCodeaffaire;

    /**
     * Used twice: to block deletion while level-1 entries belong to the source, and to resolve a
     * user's source in getSourceacqParUser.
     */
    private INiveauDao daoNiveau;

    private IParsaeDao daoParsae;

    private ISdaDao daoSda;

    private IParlibellesDao daoParlibelles;

    private IAbonneesDao daoAbonnes;

    private IAnnexesDao daoAnnexes;

    @Override
    public List<Sourceacq> getSourceacq() {
        return dao.getSourceacq();
    }

    @Override
    public void mergeSourceacq(Sourceacq s) {
        dao.mergeSourceacq(s);
    }

    @Override
    public void saveSourceacq(Sourceacq s) {
        dao.saveSourceacq(s);
    }

    @Override
    public void supprimerSourceacq(Sourceacq s) throws TorvavelException {

        // The id is read once and reused for every dependency query below.
        int idSource = s.getSourceacq();

        // La source principale (id 0) ne peut pas être supprimée
        if (s.getSourceacq() == 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SITE_PRINCIPALE");
        }

        // The checks run in a fixed order and stop at the first hit, so the caller gets only one
        // error key even when several kinds of dependency exist.
        Set<Niveau1> lNiveau1 = daoNiveau.getNiveau1ParSourceacq(idSource);
        if (lNiveau1.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_NIVEAU1");
        }

        List<Site> lAnnexesSite = daoAnnexes.getSites(idSource);
        // The annex queries are null-checked, so a null result is treated like an empty one and
        // deletion continues.
        if (lAnnexesSite != null && lAnnexesSite.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_ANNEXES_SITE");
        }
        List<Frais> lAnnexesFrais = daoAnnexes.getFrais(idSource);
        if (lAnnexesFrais != null && lAnnexesFrais.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_ANNEXES_FRAIS");
        }
        List<Genre> lAnnexesGenre = daoAnnexes.getGenres(idSource);
        if (lAnnexesGenre != null && lAnnexesGenre.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_ANNEXES_GENRE");
        }
        List<Fonction> lAnnexesFonction = daoAnnexes.getFonctions(idSource);
        if (lAnnexesFonction != null && lAnnexesFonction.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_ANNEXES_FONCTION");
        }
        List<Langue> lAnnexesLangue = daoAnnexes.getLangues(idSource);
        if (lAnnexesLangue != null && lAnnexesLangue.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_ANNEXES_LANGUE");
        }

        // Unlike the annex queries, these results are dereferenced without a null check, so these
        // DAOs must return a list, possibly empty.
        List<Parsite> lSite = daoParsite.getParsiteParSource(idSource);
        if (lSite.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_SITE");
        }

        List<Codeaffaire> lCodeaffaire = daoCodeaffaire.getCodeaffaireParSourceacq(idSource);
        if (lCodeaffaire.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_CODE_AFFAIRE");
        }

        List<Parai> lParai = daoParai.getParaiParSource(idSource);
        if (lParai.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_PARAI");
        }

        List<Parsae> lParsae = daoParsae.getParsaeParSourceacq(idSource);
        if (lParsae.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_PARSAE");
        }

        List<Sda> lSda = daoSda.getSdaParSourceAcq(idSource);
        if (lSda.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_SDA");
        }

        // This is a single record rather than a list: any non-null label record tied to the source
        // blocks deletion.
        Parlibelles parlibelle = daoParlibelles.getParlibellesParSourcacqId(idSource);
        if (parlibelle != null) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_PARLIBELLES");
        }

        List<Abonnes> abonnes = daoAbonnes.getAbonnesParSourceAcq(idSource);
        if (abonnes != null && abonnes.size() > 0) {
            throw new TorvavelException("ERREUR_SUPPRESSION_SOURCE_AVEC_ABONNES");
        }

        // Reached only when every check above found nothing linked to the source.
        dao.supprimerSourceacq(s);
    }

    public ISourceacqDao getDao() {
        return dao;
    }

    public void setDao(ISourceacqDao dao) {
        this.dao = dao;
    }

    @Override
    public List<Sourceacq> getSourceacqParProtocole(Integer protocole) {
        return dao.getSourceacqParProtocole(protocole);
    }

    @Override
    public Sourceacq getSourceacqParId(Integer id) {
        return dao.getSourceacqParId(id);
    }

    @Override
    public Sourceacq getSourcePrincipal() {
        // Uses the same fixed id 0 that supprimerSourceacq refuses to delete.
        return dao.getSourceacqParId(0);
    }

    public IParsiteDao getDaoParsite() {
        return daoParsite;
    }

    public void setDaoParsite(IParsiteDao daoParsite) {
        this.daoParsite = daoParsite;
    }

    public IParaiDao getDaoParai() {
        return daoParai;
    }

    public void setDaoParai(IParaiDao daoParai) {
        this.daoParai = daoParai;
    }

    public ICodeaffaireDao getDaoCodeaffaire() {
        return daoCodeaffaire;
    }

    public void setDaoCodeaffaire(ICodeaffaireDao daoCodeaffaire) {
        this.daoCodeaffaire = daoCodeaffaire;
    }

    public INiveauDao getDaoNiveau() {
        return daoNiveau;
    }

    public void setDaoNiveau(INiveauDao daoNiveau) {
        this.daoNiveau = daoNiveau;
    }

    @Override
    public void supprimerProtocole(Protocole p) {
        dao.supprimerProtocole(p);
    }

    public IParsaeDao getDaoParsae() {
        return daoParsae;
    }

    public void setDaoParsae(IParsaeDao daoParsae) {
        this.daoParsae = daoParsae;
    }

    public ISdaDao getDaoSda() {
        return daoSda;
    }

    public void setDaoSda(ISdaDao daoSda) {
        this.daoSda = daoSda;
    }

    public IParlibellesDao getDaoParlibelles() {
        return daoParlibelles;
    }

    public void setDaoParlibelles(IParlibellesDao daoParlibelles) {
        this.daoParlibelles = daoParlibelles;
    }

    @Override
    public int getSourceacqParUser(Motpasse user) {
        // The result is -1 for an installer, or for a user whose level-1 id is "*"; otherwise it
        // is the sourceacq of that user's Niveau1 record. For example, a non-installer with idniv1
        // "A" whose Niveau1 has sourceacq 3 gets 3.
        int sourceacq = -1;
        // isInstallateur is tested first, so getIdniv1 is read only for non-installers, and it
        // must then be non-null.
        if (user.isInstallateur() || user.getIdniv1().equals("*")) {
            sourceacq = -1;
        } else {
            // The Niveau1 lookup must find a record; its sourceacq is returned as is.
            Niveau1 niv1 = daoNiveau.getNiveau1(user.getIdniv1());
            sourceacq = niv1.getSourceacq();
        }

        return sourceacq;
    }

    @Override
    public void mergeProtocole(Protocole p) {
        dao.mergeProtocole(p);
    }

    public IAnnexesDao getDaoAnnexes() {
        return daoAnnexes;
    }

    public void setDaoAnnexes(IAnnexesDao daoAnnexes) {
        this.daoAnnexes = daoAnnexes;
    }

    public IAbonneesDao getDaoAbonnes() {
        return daoAbonnes;
    }

    public void setDaoAbonnes(IAbonneesDao daoAbonnes) {
        this.daoAbonnes = daoAbonnes;
    }

    @Override
    public int getSourceacqProtocoleDoublon() {
        return dao.getSourceacqProtocoleDoublon();
    }

}
