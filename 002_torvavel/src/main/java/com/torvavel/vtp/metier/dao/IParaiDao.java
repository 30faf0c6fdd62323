/*
 * Declares Parai lookups by id, by source id or over all records, with save, merge and delete,
 * plus deletion of one Protocoleai.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;

import java.util.List;

public interface IParaiDao {
    public Parai getParaiParId(Integer id);
// Eager pour remettre des lignes en cas de modification de Parai
    public Parai getParaiParIdEager(Integer id);

    public List<Parai> getParaiParSource(Integer idSlotacq);
    public List<Parai> getParai();

    /**
     * Protocoleai deletion lives in this contract, though no other method here deals with
     * Protocoleai.
     */
    public void deleteProtocoleai(Protocoleai protocoleai);
    public void saveParai(Parai parai);
    public void mergeParai(Parai parai);
    public void deleteParai(Parai parai);
}
