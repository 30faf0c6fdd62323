/*
 * Checks and forwards operations on five reference tables (Fonction, Frais, Genre, Langue and
 * Site) to an injected IAnnexesDao. Most methods pass their arguments straight to the DAO and
 * return its result unchanged. The save and merge methods first ask the DAO for a record with the
 * same label and acquisition source, plus idniv1 for Frais. They refuse the write when that record
 * has another idcle. The delete methods refuse when the DAO reports the record as used by Abonnes.
 * mergeAnnexesMapPourAnalyseur copies the records of the five tables into static maps held on
 * Abonnes.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Fonction;
import com.torvavel.vtp.metier.stats.Frais;
import com.torvavel.vtp.metier.stats.Genre;
import com.torvavel.vtp.metier.stats.Langue;
import com.torvavel.vtp.metier.stats.Site;
import com.torvavel.vtp.metier.stats.dao.IAnnexesDao;
import com.torvavel.vtp.metier.stats.service.IAnnexesService;

import java.util.List;

/**
 *
 * cette classe sert d'interface spécifique avec un DAO
 */
public class AnnexesService implements IAnnexesService {
    
    
    /**
     * Set through setDao before any call. Every method dereferences it without a null check, so
     * with no DAO set each call fails with a NullPointerException.
     */
    private IAnnexesDao dao;

    public IAnnexesDao getDao() {
        return dao;
    }

    public void setDao(IAnnexesDao dao) {
        this.dao = dao;
    }
    
    
    
    /**
     * The Integer source goes to the DAO as is, and the DAO does any filtering; the four list
     * methods below work the same way for their own tables.
     */
    @Override
    public List<Fonction> getFonctions(Integer source) {
        return dao.getFonctions(source);
    }
    
    @Override
    public List<Frais> getFrais(Integer source) {
        return dao.getFrais(source);
    }
    
    @Override
    public List<Genre> getGenres(Integer source) {
        return dao.getGenres(source);
    }
    
    @Override
    public List<Langue> getLangues(Integer source) {
        return dao.getLangues(source);
    }
    
    @Override
    public List<Site> getSites(Integer source) {
        return dao.getSites(source);
    }
    
    /**
     * Keeps at most one Fonction per label and acquisition source. Example: a stored record has
     * idcle 7, label A and source 2. Merging idcle 7 with label A passes, since it is the record
     * itself. A new object with a null idcle and the same label and source throws
     * ERREUR_FONCTION_EXISTANT, because 7.equals(null) is false.
     */
    @Override
    public void mergeFonction(Fonction f) throws TorvavelException {
        // getSourceacq() is dereferenced, so the object must carry its acquisition source; a
        // record found by the lookup must also have a non-null idcle for the equals call below.
        Fonction fb = dao.getFonctionParLibelleSource(f.getLibelle(), f.getSourceacq().getSourceacq());
        if (fb != null && !fb.getIdcle().equals(f.getIdcle()))
            throw new TorvavelException("ERREUR_FONCTION_EXISTANT");
        dao.mergeFonction(f);
    }

    /**
     * Same check as mergeFonction, but the key also holds idniv1, so one label and source may
     * exist once for each idniv1 value; a match under another idniv1 does not block the write.
     */
    @Override
    public void mergeFrais(Frais f) throws TorvavelException {
        Frais fb = dao.getFraisParLibelleSourceNiv1(f.getLibelle(), f.getSourceacq().getSourceacq(), f.getIdniv1());
        if (fb != null && !fb.getIdcle().equals(f.getIdcle()))
            throw new TorvavelException("ERREUR_FRAIS_EXISTANT");
        dao.mergeFrais(f);
    }

    /**
     * Same label-and-source check as mergeFonction, refused with ERREUR_GENRE_EXISTANT; the Langue
     * and Site merges below follow it with their own error keys.
     */
    @Override
    public void mergeGenre(Genre g) throws TorvavelException {
        Genre fb = dao.getGenreParLibelleSource(g.getLibelle(), g.getSourceacq().getSourceacq());
        if (fb != null && !fb.getIdcle().equals(g.getIdcle()))
            throw new TorvavelException("ERREUR_GENRE_EXISTANT");
        dao.mergeGenre(g);
    }

    @Override
    public void mergeLangue(Langue l) throws TorvavelException {
        Langue fb = dao.getLangueParLibelleSource(l.getLibelle(), l.getSourceacq().getSourceacq());
        if (fb != null && !fb.getIdcle().equals(l.getIdcle()))
            throw new TorvavelException("ERREUR_LANGUE_EXISTANT");
        dao.mergeLangue(l);
    }

    @Override
    public void mergeSite(Site s) throws TorvavelException {
        Site fb = dao.getSiteParLibelleSource(s.getLibelle(), s.getSourceacq().getSourceacq());
        if (fb != null && !fb.getIdcle().equals(s.getIdcle()))
            throw new TorvavelException("ERREUR_SITE_EXISTANT");
        dao.mergeSite(s);
    }

    /**
     * Runs the duplicate check of mergeFonction, then calls the DAO save instead of merge; the
     * check comes first, so a refused object never reaches the DAO.
     */
    @Override
    public void saveFonction(Fonction f) throws TorvavelException {
        Fonction fb = dao.getFonctionParLibelleSource(f.getLibelle(), f.getSourceacq().getSourceacq());
        if (fb != null && !fb.getIdcle().equals(f.getIdcle()))
            throw new TorvavelException("ERREUR_FONCTION_EXISTANT");
        dao.saveFonction(f);
    }

    /**
     * Frais saves use the three-part key of label, source and idniv1, as mergeFrais does, so the
     * same label under a different idniv1 is accepted.
     */
    @Override
    public void saveFrais(Frais f) throws TorvavelException {
        Frais fb = dao.getFraisParLibelleSourceNiv1(f.getLibelle(), f.getSourceacq().getSourceacq(), f.getIdniv1());
        if (fb != null && !fb.getIdcle().equals(f.getIdcle()))
            throw new TorvavelException("ERREUR_FRAIS_EXISTANT");
        dao.saveFrais(f);
    }

    /**
     * Genre, Langue and Site saves repeat the label-and-source check of their merge methods before
     * the DAO save.
     */
    @Override
    public void saveGenre(Genre g) throws TorvavelException {
        Genre fb = dao.getGenreParLibelleSource(g.getLibelle(), g.getSourceacq().getSourceacq());
        if (fb != null && !fb.getIdcle().equals(g.getIdcle()))
            throw new TorvavelException("ERREUR_GENRE_EXISTANT");
        dao.saveGenre(g);
    }

    @Override
    public void saveLangue(Langue l) throws TorvavelException {
        Langue fb = dao.getLangueParLibelleSource(l.getLibelle(), l.getSourceacq().getSourceacq());
        if (fb != null && !fb.getIdcle().equals(l.getIdcle()))
            throw new TorvavelException("ERREUR_LANGUE_EXISTANT");
        dao.saveLangue(l);
    }

    @Override
    public void saveSite(Site s) throws TorvavelException {
        Site fb = dao.getSiteParLibelleSource(s.getLibelle(), s.getSourceacq().getSourceacq());
        if (fb != null && !fb.getIdcle().equals(s.getIdcle()))
            throw new TorvavelException("ERREUR_SITE_EXISTANT");
        dao.saveSite(s);
    }

    /**
     * Deletion is refused with ERREUR_FONCTION_UTILISE when the DAO reports the record as used by
     * Abonnes. The check must come before the delete, since nothing is removed once the exception
     * is thrown. The four other supprimer methods follow the same pattern with their own error
     * keys.
     */
    @Override
    public void supprimerFonction(Fonction f) throws TorvavelException {
        if (dao.isFonctionUtiliseParAbonnes(f))
            throw new TorvavelException("ERREUR_FONCTION_UTILISE");
        dao.supprimerFonction(f);
    }

    @Override
    public void supprimerFrais(Frais f) throws TorvavelException {
        if (dao.isFraisUtiliseParAbonnes(f))
            throw new TorvavelException("ERREUR_FRAIS_UTILISE");
        dao.supprimerFrais(f);
    }

    @Override
    public void supprimerGenre(Genre f) throws TorvavelException {
        if (dao.isGenreUtiliseParAbonnes(f))
            throw new TorvavelException("ERREUR_GENRE_UTILISE");
        dao.supprimerGenre(f);
    }

    @Override
    public void supprimerLangue(Langue f) throws TorvavelException {
        if (dao.isLangueUtiliseParAbonnes(f))
            throw new TorvavelException("ERREUR_LANGUE_UTILISE");
        dao.supprimerLangue(f);
    }

    @Override
    public void supprimerSite(Site f) throws TorvavelException {
        if (dao.isSiteUtiliseParAbonnes(f))
            throw new TorvavelException("ERREUR_SITE_UTILISE");
        dao.supprimerSite(f);
    }

    /**
     * The purge methods return the DAO's Integer result unchanged; which rows a purge touches is
     * decided in the DAO.
     */
    @Override
    public Integer purgerFonction() {
        return dao.purgerFonction();
    }

    @Override
    public Integer purgerFrais() {
        return dao.purgerFrais();
    }

    @Override
    public Integer purgerGenre() {
        return dao.purgerGenre();
    }

    @Override
    public Integer purgerLangue() {
        return dao.purgerLangue();
    }

    @Override
    public Integer purgerSite() {
        return dao.purgerSite();
    }

    /**
     * Lookups by id return whatever the DAO returns, including null, with no check here.
     */
    @Override
    public Fonction getFonctionParId(Integer id) {
        return dao.getFonctionParId(id);
    }

    @Override
    public Frais getFraisParId(Integer id) {
        return dao.getFraisParId(id);
    }

    @Override
    public Genre getGenreParId(Integer id) {
        return dao.getGenreParId(id);
    }

    @Override
    public Langue getLangueParId(Integer id) {
        return dao.getLangueParId(id);
    }

    @Override
    public Site getSiteParId(Integer id) {
        return dao.getSiteParId(id);
    }

    @Override
    public Site getSiteParLibelleSource(String libelle, Integer sourceAcq) {
        return dao.getSiteParLibelleSource(libelle, sourceAcq);
    }

    @Override
    public Fonction getFonctionParLibelleSource(String libelle, Integer sourceAcq) {
        return dao.getFonctionParLibelleSource(libelle, sourceAcq);
    }

    /**
     * The Frais lookup takes idniv1 as well, matching the key used by saveFrais and mergeFrais,
     * and maps to the DAO's Niv1 variant.
     */
    @Override
    public Frais getFraisParLibelleSource(String libelle, Integer sourceAcq, String idNiv1) {
        return dao.getFraisParLibelleSourceNiv1(libelle, sourceAcq, idNiv1);
    }

    @Override
    public Genre getGenreParLibelleSource(String libelle, Integer sourceAcq) {
        return dao.getGenreParLibelleSource(libelle, sourceAcq);
    }

    @Override
    public Langue getLangueParLibelleSource(String libelle, Integer sourceAcq) {
        return dao.getLangueParLibelleSource(libelle, sourceAcq);
    }

    /**
     * Total purges are forwarded as is; what they remove, compared with the plain purges, is
     * decided by the DAO.
     */
    @Override
    public Integer purgerTotalementFonction() {
        return dao.purgerTotalementFonction();
    }

    @Override
    public Integer purgerTotalementFrais() {
        return dao.purgerTotalementFrais();
    }

    @Override
    public Integer purgerTotalementGenre() {
        return dao.purgerTotalementGenre();
    }

    @Override
    public Integer purgerTotalementLangue() {
        return dao.purgerTotalementLangue();
    }

    @Override
    public Integer purgerTotalementSite() {
        return dao.purgerTotalementSite();
    }

    /**
     * Same as the total purges, with the acquisition source passed to the DAO to restrict them.
     */
    @Override
    public Integer purgerTotalementFonctionParSourceAcq(Integer sourceAcq) {
        return dao.purgerTotalementFonctionParSourceAcq(sourceAcq);
    }

    @Override
    public Integer purgerTotalementFraisParSourceAcq(Integer sourceAcq) {
        return dao.purgerTotalementFraisParSourceAcq(sourceAcq);
    }

    @Override
    public Integer purgerTotalementGenreParSourceAcq(Integer sourceAcq) {
        return dao.purgerTotalementGenreParSourceAcq(sourceAcq);
    }

    @Override
    public Integer purgerTotalementLangueParSourceAcq(Integer sourceAcq) {
        return dao.purgerTotalementLangueParSourceAcq(sourceAcq);
    }

    @Override
    public Integer purgerTotalementSiteParSourceAcq(Integer sourceAcq) {
        return dao.purgerTotalementSiteParSourceAcq(sourceAcq);
    }

    /**
     * Frais are the only table here also read by idniv1 alone.
     */
    @Override
    public List<Frais> getFraisParSociete(String idNiv1) {
        return dao.getFraisParSociete(idNiv1);
    }

    /**
     * Unlike the overloads taking a source, these no-argument readers pass no filter to the DAO.
     */
    @Override
    public List<Genre> getGenres() {
        return dao.getGenres();
    }

    @Override
    public List<Fonction> getFonctions() {
        return dao.getFonctions();
    }

    @Override
    public List<Frais> getFrais() {
        return dao.getFrais();
    }

    @Override
    public List<Site> getSites() {
        return dao.getSites();
    }

    /**
     * Loads the five tables in turn (genres, frais, fonctions, sites, then langues) and puts each
     * record into the matching static map on Abonnes under its idcle. Nothing is cleared first, so
     * entries whose idcle no longer comes back from the DAO stay in the maps. If one DAO call
     * throws, the maps filled before it keep their new entries.
     */
    @Override
    public void mergeAnnexesMapPourAnalyseur() {
        // lecture de tous les genres
        List<Genre> genres = dao.getGenres();
        for (Genre genre : genres) {
            Abonnes.GENRES.put(genre.getIdcle(), genre);
        }
        
        // lecture de tous les frais
        List<Frais> lfrais = dao.getFrais();
        for (Frais frais : lfrais) {
            Abonnes.FRAIS.put(frais.getIdcle(), frais);
        }
        
        // lecture de toutes les fonctions
        List<Fonction> fonctions = dao.getFonctions();
        for (Fonction fonction : fonctions) {
            Abonnes.FONCTIONS.put(fonction.getIdcle(), fonction);
        }
        
        // lecture de tous les sites
        List<Site> sites = dao.getSites();
        for (Site site : sites) {
            Abonnes.SITES.put(site.getIdcle(), site);
        }
        
        // lecture de toutes les langues
        List<Langue> langues = dao.getLangues();
        for (Langue langue : langues) {
            Abonnes.LANGUES.put(langue.getIdcle(), langue);
        }
        
    }

    @Override
    public List<Langue> getLangues() {
        return dao.getLangues();
    }

    /**
     * The Eager variants call separate DAO methods from the plain getXParId ones; what they load
     * is decided there.
     */
    @Override
    public Fonction getFonctionParIdEager(Integer id) {
        return dao.getFonctionParIdEager(id);
    }

    @Override
    public Frais getFraisParIdEager(Integer id) {
        return dao.getFraisParIdEager(id);
    }

    @Override
    public Genre getGenreParIdEager(Integer id) {
        return dao.getGenreParIdEager(id);
    }

    @Override
    public Langue getLangueParIdEager(Integer id) {
        return dao.getLangueParIdEager(id);
    }

    @Override
    public Site getSiteParIdEager(Integer id) {
        return dao.getSiteParIdEager(id);
    }

    /**
     * Forwards the marking of Frais for one acquisition source; it returns nothing.
     */
    @Override
    public void setMarquageFraisParSourceacq(Integer sourceacq) {
        dao.setMarquageFraisParSourceacq(sourceacq);
    }

    /**
     * Unlike the other purges, this one returns no Integer, so the caller gets no result from it.
     */
    @Override
    public void purgerFraisParSourceAcq(Integer sourceacq) {
        dao.purgerFraisParSourceAcq(sourceacq);
    }
}
