/*
 * Declares one lookup returning the Refmargint list for an operator id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Refmargint;

import java.util.List;

public interface IRefMargIntDao {
    public List<Refmargint> getRefMargIntParOperateur(Integer operateurId);
}
