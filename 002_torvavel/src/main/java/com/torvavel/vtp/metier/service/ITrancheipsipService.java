/*
 * Declares CRUD and lookups for Trancheipsip entities: all of them, by id, by an entitesip id with
 * caller-chosen ordering, and single matches by source, destination flag and label.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Trancheipsip;

import java.util.List;

public interface ITrancheipsipService {

	void saveTrancheipsip(Trancheipsip trancheipsip);

	void mergeTrancheipsip(Trancheipsip trancheipsip);

	void deleteTrancheipsip(Trancheipsip trancheipsip);

	List<Trancheipsip> getTrancheipsip();

	Trancheipsip getTrancheipsipParId(Integer id);

	/**
	 * The ordering is passed as a raw String, and the estToujoursHList boolean is forwarded with
	 * it.
	 */
	List<Trancheipsip> getTrancheipsipParIdEntitesipOrderBy(Integer id,String orderBy, boolean estToujoursHList);

	Trancheipsip getTrancheipsipParSourceacq(Integer sourceacq,Integer clearDestinationegal, Integer id, String libelle);

	/**
	 * Same argument shape as the source lookup, but the third Integer is an entitesip id.
	 */
	Trancheipsip getTrancheipsipConflitParEntitesip(Integer sourceacq, Integer clearDestinationegal, Integer identitesip, String libelle);

}
