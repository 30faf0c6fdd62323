package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Domaine;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.Niveau3;
import com.torvavel.vtp.metier.stats.Niveau4;
import com.torvavel.vtp.metier.stats.Niveau5;
import com.torvavel.vtp.metier.stats.Niveau6;
import com.torvavel.vtp.metier.stats.Niveau7;
import com.torvavel.vtp.metier.stats.Niveau8;
import com.torvavel.vtp.metier.stats.Niveau9;

import java.util.List;
import java.util.Set;

/**
 * Service contract for the nine-level hierarchy (Niveau1 to Niveau9) and its domains.
 */
public interface INiveauxService {

	List<Domaine> getDomaines();

	/**
	 * Retourne l'ensemble des idniv1 possédés par les abonnés d'un mode donné
	 * 
	 * @param domaine
	 * @return
	 */
	Set<Niveau1> getNiveau1ParDomaine(Integer domaine);

	/**
	 * Like getNiveau1ParDomaine, further limited to one source.
	 */
	Set<Niveau1> getNiveau1ParDomaineSource(Integer domaine, Integer source);

	Set<Niveau1> getNiveau1ParSourceacq(Integer sourceacq);

	Set<Hierarchique> getNiveaux1();

	Niveau1 getNiveau1(String id);

	Niveau2 getNiveau2(String id);

	Niveau3 getNiveau3(String id);

	Niveau4 getNiveau4(String id);

	Niveau5 getNiveau5(String id);

	Niveau6 getNiveau6(String id);

	Niveau7 getNiveau7(String id);

	Niveau8 getNiveau8(String id);
	
	Niveau9 getNiveau9(String id);

	/**
	 * Récupérer l'id du dernier maillon existant du 1er niveau. Vérifier uniquement qu'il existe une VALEUR
	 * 
	 * @return
	 */
	String getIdNiv1ExistantPourCreation();

	/**
	 * The Existant methods for levels 2 to 9 each take the parent level id and return an id that
	 * already exists under it.
	 */
	String getIdNiv2ExistantPourCreation(String idNiv1);

	void saveNiveau(Hierarchique niveau) throws TorvavelException;

	void mergeNiveau(Hierarchique hierarchique) throws TorvavelException;

	/**
	 * The SansControle save and merge share the checked exception of the normal save and merge, so
	 * callers handle both alike.
	 */
	void saveNiveauSansControle(Hierarchique niveau) throws TorvavelException;

	void mergeNiveauSansControle(Hierarchique hierarchique) throws TorvavelException;

	/**
	 * The New methods return a fresh id for creation; getIdNiv2NewPourCreation and the deeper ones
	 * take the parent id so the new id falls under that parent.
	 */
	String getIdNiv1NewPourCreation();

	String getIdNiv2NewPourCreation(String idNiv1);

	void supprimerHierarchique(Hierarchique niveau) throws TorvavelException;

	Domaine getDomaineParID(Integer id);

	/**
	 * Id3 nouvelle valeur
	 * 
	 * @param idNiv2
	 * @return
	 */
	String getIdNiv3NewPourCreation(String idNiv2);

	String getIdNiv3ExistantPourCreation(String idNiv2);

	String getIdNiv4NewPourCreation(String idNiv3);

	String getIdNiv4ExistantPourCreation(String idNiv3);

	String getIdNiv5NewPourCreation(String idNiv4);

	String getIdNiv5ExistantPourCreation(String idNiv4);

	String getIdNiv6NewPourCreation(String idNiv5);

	String getIdNiv6ExistantPourCreation(String idNiv5);

	String getIdNiv7NewPourCreation(String idNiv6);

	String getIdNiv7ExistantPourCreation(String idNiv6);

	String getIdNiv8NewPourCreation(String idNiv7);

	String getIdNiv8ExistantPourCreation(String idNiv7);

	String getIdNiv9NewPourCreation(String idNiv8);

	String getIdNiv9ExistantPourCreation(String idNiv8);

	/**
	 * Indication du dernier niveau seulement
	 * 
	 * @param idNivMax
	 * @return
	 */
	Hierarchique getHierarchique(String idNivMax);

	/**
	 * Older lookup kept beside getHierarchique; it takes a number string rather than the last
	 * level id.
	 */
	Hierarchique getHierarchiqueOLD(String num);

	/**
	 * Retourne un nouvel id de niveau
	 * 
	 * @param idNivMax
	 * @return
	 */
	String getNewIdNiveau(String idNivMax);

	/**
	 * Retourne un id de niveau à partir d'un libellé
	 * 
	 * @param libelle
	 * @return
	 */
	String getIdNiveauParLibelle(String libelle,Integer i, Integer sourceAcq, String idParent);

	Integer purgerHierarchiques();

	Integer purgerTotalementHierarchiques();

	/**
	 * Unlike the other purges, this one is limited to one source of acquisition.
	 */
	Integer purgerTotalementHierarchiquesParSourceAcq(Integer i);

	/**
	 * Returns a primitive int, so there is no null result.
	 */
	int getNombreNivMaxDeNiveau1(String idnchamprech);

	Set<Hierarchique> getNiveaux1ParDomaineHierarchique(Integer domaine);

	/**
	 * retourner true si le niveau dont on passe l'id en place est déjà présent ou pas en base
	 * 
	 * @param idNiveau
	 */
	boolean isExistNiveau(String idNiveau);

	Set<Hierarchique> getNiveaux1Chambre();

	/**
	 * isProfilUser changes which Niveau1 are returned for the given idNiv1.
	 */
	Set<Niveau1> getNiveaux1Etablissement(String idNiv1, boolean isProfilUser);

	/**
	 * Dire si le niveau passé est de niveau 9
	 * @param nomNiveau
	 * @return
	 */
	boolean isNivTerminal(String nomNiveau);

	/**
	 * Retourner le nombre de niveaux à partir du premier niveau 
	 * 
	 * @param idNiv1
	 * @return
	 */
	int getNombreNivParIdNiv1(String idNiv1);

	void saveDomaine(Domaine domaine);

	
	/**
	 * Niveau2 lookups by label also need the parent idNiv1, since the same label can appear under
	 * different parents.
	 */
	Niveau1 getNiveau1ParLibSource(Integer sourceAcq, String libelle);

	Niveau2 getNiveau2ParLibSourceNiv1(Integer sourceAcq, String libelle, String idNiv1);

}
