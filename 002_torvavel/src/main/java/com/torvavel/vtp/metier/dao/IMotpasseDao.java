/*
 * Declares Motpasse listing, save, merge and delete, and single-record lookups by id, by a name
 * and password pair, or by name alone.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Motpasse;

import java.util.List;

public interface IMotpasseDao {
    public List<Motpasse> getMotpasses();

    public void saveMotpasse(Motpasse motpasse);

    public void mergeMotpasse(Motpasse motpasse);

    public void deleteMotpasse(Motpasse motpasse);

    public Motpasse getMotpasseParId(Integer id);

    public Motpasse getMotpasseParLoginPwd(String nomUtil, String passe);

    public Motpasse getMotpasseParLogin(String nomUtil);
}
