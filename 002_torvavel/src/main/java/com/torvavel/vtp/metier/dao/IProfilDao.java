/*
 * Declares Profil listing, save, merge, delete and lookup by Integer id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Profil;

import java.util.List;

public interface IProfilDao {
    public List<Profil> getProfils();

    public void saveProfil(Profil profil);

    public void mergeProfil(Profil profil);

    public void deleteProfil(Profil profil);

    public Profil getProfilParId(Integer id);
}
