/*
 * Declares two Refblocs list lookups, one keyed by numeroZne and one by numCommune.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Refblocs;

import java.util.List;

public interface IRefBlocsDao {
    public List<Refblocs> getRefBlocsParNumeroZne(Integer numeroZne);

    public List<Refblocs> getRefBlocsParZabpq(Integer numCommune);
}
