/*
 * Declares save, merge, list-all and supprimerFerier for Feries objects; no lookup by id is
 * declared.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Feries;

import java.util.List;

public interface IFeriesService{
	
	public void saveFeries(Feries feries);
	public void mergeFeries(Feries feries);

	public List<Feries> getFeries();
	public void supprimerFerier(Feries feries);
        
    
}
