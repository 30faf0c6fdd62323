/*
 * Declares listing, lookup, save and removal of Formats objects; supprimerFormats may throw
 * TorvavelException.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

public interface IFormatsService{

	public List<Formats> getFormats();

	/**
	 * Overload that narrows the list by two Strings, an interface name and an export type.
	 */
	public List<Formats> getFormats(String interfaceGraphique, String typeExportation);
        
	public void supprimerFormats(Formats format) throws TorvavelException;
	
	public void saveFormats(Formats formats);

	/**
	 * Unlike saveFormats, returns a Formats to the caller, as saveSelectFormats also does.
	 */
	public Formats saveNouveauFormats(Formats formats);
	
	public Formats saveSelectFormats(Formats formats);
	
	public Formats getFormatsParId(Integer id);
	
	public Formats getFormatsDefaut();
	
	
    
}
