/*
 * Declares Parlibelles save, merge and delete, full listing, and lookup by id or by a source id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Parlibelles;

import java.util.List;

public interface IParlibellesDao {
    public void saveParlibelles(Parlibelles parlibelles);

    public void mergeParlibelles(Parlibelles parlibelles);

    public void deleteParlibelles(Parlibelles parlibelles);

    public List<Parlibelles> getParlibelles();

    public Parlibelles getParlibellesParId(Integer id);

    /**
     * Returns a single Parlibelles for the source id, not a List.
     */
    public Parlibelles getParlibellesParSourcacqId(Integer idSlotacq);
}
