/*
 * Declares one lookup returning the Reftarifint list for an operator id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Reftarifint;

import java.util.List;

public interface IRefTarifIntDao {
    public List<Reftarifint> getRefTarifIntParOperateur(Integer operateurId);
}
