/*
 * Manages Parscript entities. For a given format, it attaches to each one the Script rows of its
 * definition, using the injected ScriptDao, which must be set before getParscriptParFormat runs.
 * It also counts Abonnes rows matching a caller-supplied HQL condition.
 */
package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.Parscript;
import com.torvavel.vtp.metier.Script;
import com.torvavel.vtp.metier.dao.IParscriptDao;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ParscriptDao extends HibernateDaoSupport implements
		IParscriptDao {

	private ScriptDao scriptDao;
	
	@SuppressWarnings("unchecked")
	public List<Parscript> getParscript() {
		List<Parscript> l = getHibernateTemplate().loadAll(Parscript.class);
		// Sorted in memory by Parscript's natural order.
		Collections.sort(l);
		return l; 
	}
	public void mergeParscript(Parscript p) {
		getHibernateTemplate().merge(p);
		
	}

	public void saveParscript(Parscript p) {
		getHibernateTemplate().saveOrUpdate(p);
	}

	public void supprimerParscript(Parscript p) {
		getHibernateTemplate().delete(p);
	}
	
	@SuppressWarnings("unchecked")
	public List<Parscript> getParscriptParFormat(Integer formatId){
		List<Parscript> l = getParscript();
		Iterator iterator = l.iterator();
		while (iterator.hasNext()) {
			Parscript parscript = (Parscript) iterator.next();
			// One ScriptDao query runs per Parscript, and the loaded entity's scripts are replaced
			// by those matching its definition and formatId.
			List<Script> scripts = scriptDao.getScriptParDefinition(parscript.getDefinition(),formatId);
			parscript.setScripts(scripts);
		}
		return l;
	}
	
	public ScriptDao getScriptDao() {
		return scriptDao;
	}

	public void setScriptDao(ScriptDao scriptDao) {
		this.scriptDao = scriptDao;
	}
	public long getAbonnesParPosteEtTypeAbonnes(String conditionSqlTypeAbonnes){
		// The condition is appended verbatim after where, so it must be valid HQL over Abonnes
		// properties; count(*) yields a Long that is unboxed here.
		return (Long)getHibernateTemplate().iterate("select count(*) from Abonnes where "+conditionSqlTypeAbonnes).next();
	}
}
