package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Script;

import java.util.List;

/**
 * DAO for Script rows, found by definition (type and reference) or by format.
 */
public interface IScriptDao {
    // Script
    public void saveScript(Script script);
    public void mergeScript(Script script);

    /**
     * A script's definition is the pair numType and numRef; both are needed.
     */
    public List<Script> getScriptParDefinition(Integer numType, Integer numRef);

    public void supprimerScript(Script script);
    public List<Script> getScriptParFormat(Integer idFormatxml);
    // TODO supprimer les scripts de facturation depuis le code de spéciaux - bien cibler le type de scripts à supprimer
    public void supprimerScriptParNumType(Integer numType);
}
