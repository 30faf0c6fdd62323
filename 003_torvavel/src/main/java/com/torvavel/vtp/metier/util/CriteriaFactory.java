/*
 * Builds a Hibernate Criteria for an entity class where every map entry becomes an equality
 * restriction, all combined with AND.
 */
package com.torvavel.vtp.metier.util;

import java.util.Iterator;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class CriteriaFactory {

	@SuppressWarnings("rawtypes")
	public static Criteria createCriteria (Class clazz, Map<String, Object> clausesWhere,
			Session session) {
		Criteria c = session.createCriteria(clazz);
		
		// An empty map adds nothing, so the criteria selects every instance of the class.
		Iterator iterator = clausesWhere.keySet().iterator();
		while (iterator.hasNext()) {
			String champs = (String) iterator.next();
			Object valeur = clausesWhere.get(champs);
			Criterion critere = Restrictions.eq(champs, valeur);
			c.add(critere);
		}
		
		return c;
	}
}
