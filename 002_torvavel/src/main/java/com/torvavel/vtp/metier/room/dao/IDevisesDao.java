/*
 * Declares basic save, merge, delete, list-all and id lookup operations for Devises records.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.Devises;

import java.util.List;

public interface IDevisesDao {
	
	public void saveDevises(Devises devises);
	public void mergeDevises(Devises devises);
	public void deleteDevises(Devises devises);
	public List<Devises> getDevises();
	public Devises getDeviseParId(Integer id);
}
