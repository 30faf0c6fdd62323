/*
 * Declares save, merge, delete, lookup by id, and a query by two Date bounds and an Integer action
 * type for Connexion objects.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Connexion;

import java.util.Date;
import java.util.List;

public interface IConnexionService {
    
    public void deleteConnexion(Connexion connexion);
    public Connexion getConnexionParId(Integer id);
    public void mergeConnexion(Connexion connexion);
    public void saveConnexion(Connexion connexion);
    /**
     * Takes a single Connexion, as saveConnexion does, but is a separate call.
     */
    public void fifoConnexion(Connexion connexion);
    public List<Connexion> getConnexionParDateEtAction(Date dateDebut, Date dateFin, Integer type);
}
