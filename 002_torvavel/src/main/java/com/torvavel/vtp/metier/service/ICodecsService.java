/*
 * Declares save, merge, delete and lookups for Codecs objects.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Codecs;

import java.util.List;

public interface ICodecsService{
	
	public void saveCodecs(Codecs codecs);
	public void mergeCodecs(Codecs codecs);
	public void deleteCodecs(Codecs codecs);


	public List<Codecs> getCodecs();
	public Codecs getCodecsParId(Integer id);
        
        /**
         * Uses raw List and Class types: the caller names the entity class, the sort field and the
         * direction, and must cast the elements.
         */
        public List getEntitiesOrderBy(Class entite, String ordre, boolean croissant);
    
}
