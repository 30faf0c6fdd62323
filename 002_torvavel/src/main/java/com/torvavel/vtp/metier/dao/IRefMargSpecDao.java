/*
 * Declares one lookup returning the Refmargspec list for an operator id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Refmargspec;

import java.util.List;

public interface IRefMargSpecDao {
    public List<Refmargspec> getRefMargSpecParOperateur(Integer operateurId);
}
