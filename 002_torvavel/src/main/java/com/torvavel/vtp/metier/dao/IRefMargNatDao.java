/*
 * Declares one lookup returning the Refmargnat list for an operator id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Refmargnat;

import java.util.List;

public interface IRefMargNatDao {
    public List<Refmargnat> getRefMargNatParOperateur(Integer operateurId);
}
