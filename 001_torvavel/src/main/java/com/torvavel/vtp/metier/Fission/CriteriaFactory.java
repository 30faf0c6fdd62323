/*
 * Builds a Hibernate Criteria query for the given entity class by adding one equality restriction
 * per map entry, with the key as property name and the value as expected value; an empty map
 * yields a query with no restrictions.
 */
package com.torvavel.vtp.metier.Fission;

import java.util.Iterator;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class CriteriaFactory {

    public static Criteria buildCriteria(Class clazz, Map<String, Object> clausesWhere, Session session){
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
