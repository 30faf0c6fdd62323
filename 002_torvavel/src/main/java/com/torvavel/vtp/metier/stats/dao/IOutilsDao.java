/*
 * Declares void maintenance commands that take ids with a date range, a day count or a schema
 * name. Only getProprieteesConnexion returns data, as a String-to-String map.
 */
package com.torvavel.vtp.metier.stats.dao;

import java.sql.Date;
import java.util.Map;

public interface IOutilsDao {

   
    /**
     * java.sql.Date holds a calendar day with no time of day, so both bounds are whole dates.
     */
    public abstract void setCoherenceAnnuaire(Integer idAnnuaire, Integer idAnnuaireRef, Date dateDebut, Date dateFin);
    
    public abstract void setCoherenceSipAnnuaire(Integer idAnnuaire, Date dateDebut, Date dateFin);
    
    public abstract void setCoherenceAnnuaireHB(Integer idAnnuaire, Integer idAnnuaireRef, Date dateDebut, Date dateFin);
    
    public abstract void setSauvegardeBaseCommunication(int nbJours);
    
    public abstract void setSauvegardeBaseParametrage(int nbJours);
    
    public abstract Map<String, String> getProprieteesConnexion();
    
    public abstract void setDeleteSchemaEnCascade(String nomSchema);
    
    public abstract void setNettoyageComplet();
    
}
