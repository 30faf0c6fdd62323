/*
 * Turns a map of property names to values into a Hibernate Criteria on the given entity class,
 * adding one equality restriction per entry.
 */
package com.torvavel.vtp.metier.Over;

import java.util.Iterator;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class CriteriaFactory {
	/**
	 * Construit un Criteria avec une restriction d'égalité pour chaque couple champ/valeur de la map.
	 */
	public static Criteria buildCriteria( Class clazz,  Map<String, Object> clausesWhere, Session session) {
		// Restrictions added to one Criteria are combined with AND, so an empty map adds none and
		// the query matches every row of the class.
		Criteria c = session.createCriteria(clazz);
		Iterator iterator = clausesWhere.keySet().iterator();
		while(iterator.hasNext()){
			   String champs = (String)iterator.next();
			   Object valeur = clausesWhere.get(champs);
			   Criterion critere = Restrictions.eq(champs, valeur);
			   c.add(critere);
		}
		return c;
	}
}
