/*
 * Declares one lookup returning the Refmargcourt list for an operator id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Refmargcourt;

import java.util.List;

public interface IRefMargCourtDao {
    public List<Refmargcourt> getRefMargCourtParOperateur(Integer operateurId);
}
