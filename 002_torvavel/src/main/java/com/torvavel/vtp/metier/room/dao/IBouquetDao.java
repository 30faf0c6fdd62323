package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Bouquet;

import java.util.List;

/**
 * Persistence contract for Bouquet records.
 */
public interface IBouquetDao {
	
	public void saveBouquet(Bouquet bouquet);
	public void mergeBouquet(Bouquet bouquet);
	/**
	 * Declared to throw TorvavelException, so deleting can fail in a way callers must handle,
	 * unlike save and merge.
	 */
	public void supprimerBouquet(Bouquet bouquet) throws TorvavelException;
	public List<Bouquet> getBouquets();
	public List<Bouquet> getBouquetParEtablissement(Integer idetab);
	public Bouquet getBouquetParId(Integer idGrp);
	/**
	 * This overload adds a character filter, and the debut flag changes how caracteres is matched.
	 */
	public List<Bouquet> getBouquetParEtablissement(String caracteres,boolean debut, Integer idetab);
	public Bouquet getBouquetParLibelle(String filtre, Integer idetab);}
