/*
 * Declares Parsip save, merge, delete, full listing and lookup by id, plus a list lookup by an
 * Integer source id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Parsip;

import java.util.List;

public interface IParsipDao {
    public void saveParsip(Parsip parsip);
    public void mergeParsip(Parsip parsip);
    public void deleteParsip(Parsip parsip);
    public List<Parsip> getParsip();
    public Parsip getParsipParId(Integer id);
    // pour vtpwebsip
    public List<Parsip> getParsipParSourceacqId(Integer idIt921);
}
