/*
 * Declares save, merge, delete, and lookup of all records or one by id, for Devises records.
 */
package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Devises;

import java.util.List;

public interface IDevisesService {
    void saveDevises(Devises devises);

    void mergeDevises(Devises devises);

    void deleteDevises(Devises devises);

    List<Devises> getDevises();

    Devises getDeviseParId(Integer deviseId);

}
