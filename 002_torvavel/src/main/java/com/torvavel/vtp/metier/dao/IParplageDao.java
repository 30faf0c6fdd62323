/*
 * Declares Parplage delete, save and merge, plus full listing and lookup by an Integer id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Parplage;

import java.util.List;

public interface IParplageDao {
    public void deleteParplage(Parplage parplage);

    public void saveParplage(Parplage parplage);

    public void mergeParplage(Parplage parplage);

    public List<Parplage> getAllParplage();

    public Parplage getParplage(Integer idParplage);
}
