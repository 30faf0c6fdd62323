package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Sda;

import java.util.List;

/**
 * Persistence operations for Sda records; saveSda and mergeSda may throw TorvavelException, while
 * mergerSansControle declares no checked exception.
 */
public interface ISdaDao {
	
	public void deleteSda(Sda sda);
	
	public void saveSda(Sda sda) throws TorvavelException;
	
	public void mergeSda(Sda sda) throws TorvavelException;
	
	/**
	 * Merge variant declaring no TorvavelException, unlike mergeSda.
	 */
	public void mergerSansControle(Sda sda);
	
	
	/**
	 * Returns the free Sda entries of the given sourceacq.
	 */
	public List<Sda> getSdaLibreParSourceAcq(Integer sourceAcq);
	/**
	 * Rechercher la liste des SDA qui n'ont pas d'attributions alors qu'il existe une chambre correspondante.
	 * 
	 * @param sourceAcq la ressource source acquittement
	 * 
	 * @return la liste de SDA sinon ''null''
	 */
	public List<Sda> getSdaAttribueParSourceAcq(Integer sourceAcq);
	
	/**
	 * Rechercher la liste des chambres ont les physiques sont identiques 
	 * 
	 * @param physique la position physique
	 * 
	 * @return la liste de SDA sinon ''null''
	 */
	public List<Sda> getSdaParPhysique(String physique);
	
	

	/**
	 * Rechercher la liste des chambres ont les physiques et les ressources sont identiques
	 * 
	 * @param physique la position physique
	 * @param sourceAcq la source acq.
	 * 
	 * @return la liste de SDA sinon ''null''
	 */
	public List<Sda> getSdaParPhysiqueEtSourceAcq(String physique, Integer sourceAcq);
	
	/**
	 * Rechercher la liste des SDA qui n'ont pas d'attributions alors qu'il existe une chambre correspondante.
	 * Triées ''descendant'' par date, ou par sda selon le paramètre de l'hotel.
	 * 
	 * @param sourceAcq la ressource source acquittement
	 * 
	 * @return la liste de SDA sinon ''null''
	 */
	public List<Sda> getSdaLibreParSourceAcqTrierParDate1EtSda(Integer sourceAcq);
	
	/**
	 * Rechercher la chambre du SDA si elle existe sinon ''null''.
	 * 
	 * @param idChambre l'identifiant de la chambre
	 * 
	 * @return le SDA si une chambre possède un lien avec sinon ''null''
	 */
	public Sda getSdaParIdChambre(Integer idChambre);
	
	/**
	 * Rechercher le SDA à partir de la clef primaire.
	 * 
	 * @param id la clef primaire
	 * 
	 * @return le SDA
	 */
	public Sda getSdaParId(Integer id);
	
	/**
	 * Vérifier si le code SDA existe déjà.
	 * 
	 * @param code l'identifiant du code
	 * @param idParsae l'identifiant de la ressource
	 * @return ''true'' si le code est existant, ''false'' autrement
	 */
	public boolean isSdaCodeExistant(Integer code, Integer idParsae);

	/**
	 * Retourne la liste des SDAs lié au PARSAE.
	 * 
	 * @param idParsae l'identifiant du parsae
	 * @return la liste des SDAs
	 */
	public List<Sda> getSdaParIdParsae(Integer idParsae);
	

	
	/**
	 * Rechercher la liste des SDA qui n'ont pas d'attributions alors qu'il existe une chambre correspondante.
	 * Triées ''desc'' si ascendant est à faux sinon ''asc''
	 * 
	 * @param idParsae l'identifiant du parsae
	 * @param ascendant la date sera trié en ascendant si vrai sinon ''desc''
	 * @return la liste de SDA sinon ''null''
	 */
	public List<Sda> getSdaLibreParParsaeTrierParDate1EtSda(Integer idParsae, boolean ascendant);
	
	/**
	 * Retourner le SDA par son poste et sa ressource.
	 * 
	 * @param idSource la ressource
	 * @param poste le numéro du poste
	 * @return le SDA par son poste
	 */
	public Sda getSdaParSourceAcqEtPoste(Integer idSource, String poste);

	/**
	 * Retourner les SDA à partir de la ressource.
	 * 
	 * @param idSource la ressource
	 * @return la liste des SDA
	 */
	public List<Sda> getSdaParSourceAcq(Integer idSource);
	
	/**
	 * Establishment-level counterparts of the per-sourceacq free and attributed lookups.
	 */
	public List<Sda> getSdaLibreParEtablissement(Integer idEtablissement);
	
	public List<Sda> getSdaAttribueParEtablissement(Integer idEtablissement);
	
	/**
	 * Retourner la liste des SDA qui n'ont pas d'attribution alors qu'il existe une chambre correspondante.
	 * Triées ''desc'' par la date d'attribution, ou par sda suivante la configuration générale.
	 * 
	 * @param idEtablissement l'identifiant de l'etablissement
	 * @param ascendant la date sera trié en ascendant si vrai sinon ''desc''
	 * @return la liste de SDA sinon ''null''
	 */
	public List<Sda> getSdaLibreParEtablissementTrierParDate1EtSda(Integer idEtablissement, boolean ascendant);
	
	
	/**
	 * Corriger les SDA de la ressource.
	 * 
	 * @param sourceAcq la ressource
	 */
	public void mergerCorrigerSda(Integer sourceAcq);
	
	/**
	 * Rechaercher les SDA d'un etablissement
	 * @param idEtablissement l'identifiant de l'établissement
	 * @return la liste des SDA
	 */
	public List<Sda> getSdaParEtablissement(Integer idEtablissement);
	
	/**
	 * Rechaercher un SDA par poste et idEtablissement
	 * @param poste, idEtablissement
	 * @return le SDA
	 */
	public Sda getSdaParPosteEtIdEtab(String poste, Integer idEtablissement);
	
	/**
	 * Vérifier si un SDA est réellement un SDA ou une codification virtuelleActif de la table virtuelleActif
	 * 
	 * @param id la clé primaire de la table virtuelleActif
	 */
	public boolean isSdaVirtuelle(Integer id);
}
