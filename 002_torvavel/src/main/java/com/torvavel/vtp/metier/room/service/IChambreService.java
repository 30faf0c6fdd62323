package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.RechercheChambre;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.General;

import java.util.List;

/**
 * Service contract for rooms and cabins (Chambre). Lookups go by level (idNiv1), domain,
 * acquisition source (Parsae) or establishment, and many take a RechercheChambre filter.
 */
public interface IChambreService {

    /**
     * Deletes a room directly. See mergeChambreSiAbonnesRoomNull for a write guarded on the
     * subscriber.
     */
    void supprimerChambre(Chambre chambre);

    /**
     * Saving needs the General object alongside the room and may throw TorvavelException.
     */
    void saveChambre(Chambre chambre, General general) throws TorvavelException;

    /**
     * Plain merge. mergeChambreAvecFlush is the variant that flushes on merge.
     */
    void mergeChambre(Chambre chambre);

    /**
     * The merge depends on the previous AbonnesRoom passed in, so callers must supply that prior
     * subscriber and not the new one.
     */
    void mergeChambreSiAbonnesRoomNull(Chambre chambre, AbonnesRoom abonnesroomOld) throws TorvavelException;

    /**
     * Retour les chambres de l'hotels même les occupées triés par niveau et numéro d'ordre.
     *
     * @return la liste des chambres ou null.
     *
     * @see #getChambresLibre()
     */
    List<Chambre> getChambres();

    /**
     * Retour les chambres libres de l'hotels triés par niveau et numéro d'ordre.
     *
     * @return La liste des chambres ou null.
     * @see #getChambres()
     */
    List<Chambre> getChambresLibre();

    /**
     * Overload without a filter. The second form narrows the results with RechercheChambre.
     */
    List<Chambre> getChambresLibreParIdNiv(String idNiv);

    List<Chambre> getChambresLibreParIdNiv(String idNiv, RechercheChambre chambre);

    /**
     * Cabin counterpart of getChambresLibreParIdNiv. Rooms and cabins are queried separately.
     */
    List<Chambre> getCabinesLibreParIdNiv(String idniv, RechercheChambre chambre);

    /**
     * Same free-room search keyed by domain id instead of level label.
     */
    List<Chambre> getChambresLibreParDomaine(Integer domaineId);

    List<Chambre> getChambresLibreParDomaine(Integer domaineId,
                                                     RechercheChambre chambre);

    /**
     * Cabin counterpart of getChambresLibreParDomaine.
     */
    List<Chambre> getCabinesLibreParDomaine(Integer domaineId, RechercheChambre chambre);

    /**
     * Retour la liste des chambres occupees.
     *
     * @return la liste des chambres occupees.
     */
    List<Chambre> getChambresOccupees();

    /**
     * REtour la liste des chambres occupee avec les noms de la chambre et les noms des abonnés.
     *
     * @return La liste des chambres occupees avec les infos sur l'abonné.
     */
    List<Chambre> getChambreOccupeEtAbonnes();

    /**
     * Takes affichee to filter on display state and a category name. The domain variant takes a
     * category id instead.
     */
    List<Chambre> getChambreEtParsaeEtSourceEtCategorieParNiveau(String idNiv1,
                                                                         boolean affichee, String categorieChambre);

    /**
     * Retour les chambres ou cabines avec leur parsae, ligne en ligne analogique et sa categorie.
     * ATTENTION on ne peut pas avoir une chambre ET une cablie sur l'hotel. (Fonction non crée)
     *
     * @param idNiv1         le dernier numero.
     * @param isCabine       true pour les cabines false pour les chambres.
     * @param categorieChambre Le nom de la catégorie
     */
    List<Chambre> getCabineEtParsaeEtSourceEtCategorieParNiveau(
            String idNiv1, boolean isCabine, String categorieChambre);

    /**
     * The category here is an id, unlike the level variant which matches on a category name.
     */
    List<Chambre> getChambreEtParsaeEtSourceEtCategorieParDomaine(String domaine,
                                                                          boolean affichee, Integer categorieChambreId);

    /**
     * Retour les chambres ou cabines avec leur parsae, ligne en ligne analogique et sa categorie. Ou
     * l'id de la categorie.
     *
     * @param domaine          le dernier numero.
     * @param isCabine         true pour les cabines false pour les chambres.
     * @param categorieChambreId l'id de la catégorie
     */
    List<Chambre> getCabineEtParsaeEtSourceEtCategorieParDomaine(String domaine,
                                                                         boolean isCabine, Integer categorieChambreId);

    /**
     * Retour les chambres ou cabines avec occupées avec les abonnés avec son parsae, ligne en ligne
     * analogique et sa categorie.
     *
     * @param idNiv1   le dernier numero.
     * @param occupe   true Les reisteres.
     * @param nomParsae Le nom du parsae
     */
    List<Chambre> getChambreOccupeEtAbonnesSourceParNiveau(String idNiv1, boolean occupe,
                                                           String nomParsae, RechercheChambre chambre);

    /**
     * Cabin counterpart of getChambreOccupeEtAbonnesSourceParNiveau, with the same parameters.
     */
    List<Chambre> getCabineOccupeEtAbonnesSourceParNiveau(String idNiv1, boolean occupe,
                                                          String nomParsae, RechercheChambre chambre);

    /**
     * Domain-based variants identify the source by parsaeId. Level-based ones use nomParsae.
     */
    List<Chambre> getChambreOccupeEtAbonnesSourceParDomaine(String domaine, boolean occupe,
                                                            Integer parsaeId, RechercheChambre chambre);

    /**
     * Cabin counterpart of getChambreOccupeEtAbonnesSourceParDomaine.
     */
    List<Chambre> getCabineOccupeEtAbonnesSourceParDomaine(String domaine, boolean occupe,
                                                           Integer parsaeId, RechercheChambre chambre);

    /**
     * Returns the room only. getChambreAbonnesParId also loads its subscriber.
     */
    Chambre getChambreParId(Integer id);

    Chambre getChambreAbonnesParId(Integer id);

    /**
     * Label match ignores case and spans all levels. Use the Idniv1 variant when labels repeat
     * between levels.
     */
    Chambre getChambreParLibelleIgnoeCase(String nom);

    /**
     * Narrows the case-insensitive label match to one level, for labels that repeat between
     * levels.
     */
    Chambre getChambreParLibelleIgnoeCaseEtIdniv1(String nom, String idNiv1);

    /**
     * Returns a list because a station name may match several rooms for one source.
     */
    List<Chambre> getChambreParPosteEtSourceAcq(
            String nChambre, Integer parSourceId);

    /**
     * Ajout des chambres ou modification pour informé qu'elle est affuche ou pas.
     *
     * @param idNiv1             Le libellé d'un étage.
     * @param etablissementId est l'établissement en cours.
     */
    void saveChambresParIdniv1(String idNiv1, Etablissement etablissementId)
            throws TorvavelException;

    /**
     * Ajout des chambres ou modification pour informé qu'elle est affuche ou pas.
     *
     * @param etablissementId est l'établissement en cours.
     */
    void saveChambresParAbonnes(Abonnes abonnes, Etablissement etablissementId)
            throws TorvavelException;

    /**
     * Mais à jour les chambres, en partant de l'id en ou nOrdre "NULL".
     */
    void setChambreNOrdreParIdniv1(String chambreLibelle);

    /**
     * Every room attached to a Parsae, whether free or occupied.
     */
    List<Chambre> getChambreParIdparsae(Integer id);

    List<Chambre> getChambreParIdCategrie(Integer idCategorie);

    /**
     * Finds the room and subscriber of a station on a given source. Station names are only unique
     * per source.
     */
    Chambre getChambreAbonnesParPosteEtSourceAcq(String poste,
                                                                      Integer parsaeId);

    /**
     * Retour la liste des chambres occupees par niveau.
     *
     * @param idNiv1   le niveau
     * @return la liste des chambres occupees.
     */
    List<Chambre> getChambresParIdNiv(String idNiv1, RechercheChambre chambre);

    /**
     * Includes reservations, unlike getChambresParIdNiv.
     */
    List<Chambre> getChambresParIdNivAvecReservation(String idNiv1,
                                                             RechercheChambre chambre);

    /**
     * The two-argument form also applies a RechercheChambre filter.
     */
    List<Chambre> getChambresLibreParSource(Integer parsaeId);

    List<Chambre> getChambresLibreParSource(Integer parsaeId,
                                                    RechercheChambre chambre);

    /**
     * A separate method from getChambresLibreParSource, though both take a Parsae id.
     */
    List<Chambre> getChambresLibreParIdparsae(Integer id);

    /**
     * Renames a level within one establishment, moving every room from the old idniv to the new
     * one.
     */
    void mergeChambresIdnivParIdEtb(Integer etablissementId, String chambreIdnivold,
                                    String chambreIdnivnew);

    /**
     * Recherche si la chambre est en multi poste TVs (Pour le moment il n'y a pas de critères sur le
     * nom de la chambre, ce n'a fait que sur la ligne ); avec des noms de postes pouvant être
     * identique pour des sources différentes.
     */
    boolean isChambreMultiPoste(Chambre chambreMultiPosteTV);

    /**
     * Adds an establishment filter on top of station and source.
     */
    List<Chambre> getChambreParPosteEtSourceAcqEtEtab(String posteTV, Integer parsaeId,
                                                      Integer etablissementId);

    /**
     * Retour la liste des chambres occupees par source acquisition.
     *
     * @param parsaeId La source acquisition.
     * @return la liste des chambres occupees par Parsae.
     */
    List<Chambre> getChambresOccupeesParSource(Integer parsaeId);

    /**
     * Retour la chambres occupées liées à un abonné.
     *
     * @param abonnesId l'id de l'abnonné.
     * @return la chambre, null si pas de chambre trouvées.
     */
    Chambre getChambreOuCabineParIdAbonne(Integer abonnesId);

    /**
     * Recherche les chambres de l'établissement.
     *
     * @param etatblissementId L'id de l'établissement.
     * @param chambre          Une class permet d'fiter la recherche des chambres.
     * @return la liste des chambres de l'établissement.
     */
    List<Chambre> getChambresParIdEtablissement(Integer etatblissementId,
                                                        RechercheChambre chambre);

    /**
     * Deactivates room status, with no arguments.
     */
    void desactivationRoomStatus();

    /**
     * Occupied rooms of a source narrowed by a RechercheChambre filter.
     */
    List<Chambre> getChambresOccupeesParSourceEtRechercheChambre(Integer sourceId, RechercheChambre recherche);

    /**
     * Same label and level lookup as getChambreParLibelleIgnoeCaseEtIdniv1, under a different
     * name.
     */
    Chambre getChambreParLibelleIgnoreCase(String libelle, String idNiv1);

    /**
     * Corrects the room with the given id.
     */
    void mergeCorrigerChambre(Integer chambreId);

    /**
     * Merges the room and flushes the persistence context, so the write is sent before the call
     * returns.
     */
    void mergeChambreAvecFlush(Chambre chambre);

    /**
     * Occupied rooms and their subscribers for one establishment.
     */
    List<Chambre> getChambreOccupeEtAbonnesParEtablissement(Integer etablissementId);

    /**
     * Rooms of the establishment that have a TV.
     */
    List<Chambre> getChambresAvecTvParEtablissement(Integer etatblissementId);

    /**
     * Recherche si la chambre est en multi poste TV et si il y a une tv actuellement occupee par un
     * abonné.
     *
     * @param chambreNomMultiPosteTV La chambre à vérifier
     * @return true si la chambre est en multi poste TV avec une tv occupée par un abonné, false sinon.
     */
    boolean isChambreMultiPosteTVOccupe(Chambre chambreNomMultiPosteTV) throws TorvavelException;

    /**
     * Overloads that identify the room by number and source id, with an optional establishment.
     * Unlike the Chambre form, they declare no checked exception.
     */
    boolean isChambreMultiPosteTVOccupe(String chambreNumero, Integer sourceacqId);

    boolean isChambreMultiPosteTVOccupe(String chambreNumero, Integer sourceacqId, Integer etablissementId);

    /**
     * Rooms that have a TV station, for one establishment.
     */
    List<Chambre> getChambreAvecPosteTVParEtablissement(Integer etatblissementId);

    /**
     * Matches a TV station name within an establishment.
     */
    List<Chambre> getChambreParPosteTvEtIdEtablissement(String poste, Integer etatblissementId);

    /**
     * Returns the room whether or not a subscriber occupies it, unlike
     * getChambreAbonnesParPosteEtSourceAcq.
     */
    Chambre getChambreAvecOuSansAbonnesParPosteEtSourceAcq(String poste, Integer sourceacqId);

    /**
     * Rooms that use the given majoration id.
     */
    List<Chambre> getChambreParIdMajoration(Integer majorationId);

    /**
     * Returns a free room in the given corridor, and may throw TorvavelException.
     */
    Chambre getChambreCouloirLibre(Integer couloirId) throws TorvavelException;

    /**
     * Resolves a room from the establishment and its fobatiment, foserv, fochambre and folit
     * identifiers.
     */
    Chambre getChambreParEtabFobatimentFoServiceFochambreFolit(Etablissement etab, String fobatiment, String foserv, String fochambre, String folit);
}
