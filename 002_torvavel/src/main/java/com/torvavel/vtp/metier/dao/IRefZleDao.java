package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Refzle;

import java.util.List;

// centralisation des méthodes pour les tables de référence
public interface IRefZleDao {
    /**
     * Returns every Refzle row that has the given zlenum.
     */
    public List<Refzle> getRefZleParZlenum(Integer zlenum);
}
