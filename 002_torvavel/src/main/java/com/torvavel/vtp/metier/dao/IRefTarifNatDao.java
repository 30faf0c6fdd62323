/*
 * Declares one lookup returning the Reftarifnat list for an operator id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Reftarifnat;

import java.util.List;

public interface IRefTarifNatDao {
    public List<Reftarifnat> getRefTarifNatParOperateur(Integer operateurId);
}
