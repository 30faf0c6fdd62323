/*
 * Declares save, merge and delete for one Gestionalertesip, plus reads of all records or of one by
 * Integer id.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Gestionalertesip;

import java.util.List;

public interface IGestionalertesipService{
	
	public void saveGestionalertesip(Gestionalertesip gestionalertesip);	
	public void mergeGestionalertesip(Gestionalertesip gestionalertesip);
	public void deleteGestionalertesip(Gestionalertesip gestionalertesip);
	
	
	public List<Gestionalertesip> getGestionalertesip();
	public Gestionalertesip getGestionalertesipParId(Integer id);

	 
    
}
