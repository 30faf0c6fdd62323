package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Parfaisceau;

import java.util.List;

// méthodes pour les faisceaux
public interface IParfaisceauDao {
    // Parfaisceau
    public void saveParfaisceau(Parfaisceau parfaisceau);

    /**
     * Only save and delete are declared for Parfaisceau; there is no merge.
     */
    public void deleteParfaisceau(Parfaisceau parfaisceau);

    public List<Parfaisceau> getParfaisceauParSite(Integer idSite);

    public Parfaisceau getParfaisceauParId(Integer id);

    /**
     * Returns a List, unlike getParfaisceauParId, although both take a single Integer.
     */
    public List<Parfaisceau> getParfaisceauParDef(Integer id);
}
