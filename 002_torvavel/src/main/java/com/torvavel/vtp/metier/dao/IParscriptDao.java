/*
 * Declares Parscript save, merge, listing and deletion, lookup by a format id, and a long count
 * keyed by a number string.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Parscript;

import java.util.List;

/**
 * WARNING: possibilité de supprimer des formats Xml en cours d'utilisation
 */
public interface IParscriptDao {
    public void saveParscript(Parscript parscript);

    public void mergeParscript(Parscript parscript);

    public List<Parscript> getParscript();

    public void supprimerParscript(Parscript parscript);

    public List<Parscript> getParscriptParFormat(Integer idDef);

    /**
     * Takes only a number string and returns a long count rather than records.
     */
    public long getAbonnesParPosteEtTypeAbonnes(String numero);
}
