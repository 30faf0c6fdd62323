/*
 * Declares Parai access by id, by source id or as a full list, with single-entity writes.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;

import java.util.List;

public interface IParaiService {

	public Parai getParaiParId(Integer id);

	/**
	 * Separate id lookup from getParaiParId, named for eager loading.
	 */
	public Parai getParaiParIdEager(Integer id);

	public List<Parai> getParaiParSource(Integer sourceId);

	public List<Parai> getParai();

	/**
	 * Deletes a Protocoleai, not a Parai.
	 */
	public void deleteProtocoleai(Protocoleai protocole);

	public void saveParai(Parai parai);

	public void mergeParai(Parai parai);

	public void deleteParai(Parai parai);
}
