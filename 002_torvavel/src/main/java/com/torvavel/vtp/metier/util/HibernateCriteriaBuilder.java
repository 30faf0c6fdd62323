/*
 * Builds a Hibernate Criteria on the given class with one equality restriction per map entry,
 * using the key as the property name.
 */
package com.torvavel.vtp.metier.util;

import java.util.Iterator;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class HibernateCriteriaBuilder {

	public static Criteria buildCriteriaEqualsFromMap(Class clazz, Map<String, Object> clausesWhere, Session session){
		Criteria c;
		c = session.createCriteria(clazz);
		Iterator iterator = clausesWhere.keySet().iterator(); 
		// Criteria.add joins restrictions with AND, so {a=1, b=2} needs both; an empty map leaves
		// the query unfiltered.
		while (iterator.hasNext()){
			String champs = (String) iterator.next();
			Object valeur = clausesWhere.get(champs);
			
			Criterion critere = null;
			critere = Restrictions.eq(champs, valeur);
			
			c.add(critere);
		}
		
		return c;
	}
}
