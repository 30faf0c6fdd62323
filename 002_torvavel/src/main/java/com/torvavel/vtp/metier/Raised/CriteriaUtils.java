package com.torvavel.vtp.metier.Raised;

import java.util.Iterator;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * Classe utilitaire sur les criteres hibernate
 */
public class CriteriaUtils {
     
      
      /**
       * construit un criteria pour le modele class suivant les clauses where passées en parametres
       * @param clazz classe (entite) sur laquelle est bâtie le critere
       * @param clausesWhere clauses where (LoginWhere='truc', SomeWhere='complement")
       * @param session la session hibernate permettant l'acces
       * @return le Criteria rempli avec une egalite par clause
       */
      public static Criteria buildCriteria(Class clazz,Map<String, Object> clausesWhere, Session session) {
    	  //construction du criteria
			Criteria c = session.createCriteria(clazz);		
			
			//remplissage des clauses
	    	Iterator<String> iterator = clausesWhere.keySet().iterator(); 
	    	
	    	//on les ajoute au criteres
	    	while (iterator.hasNext()) {  
	    		   //pour le champ donné
	    		   String champs = iterator.next();   
	    		   //on recupere la valeur associée pour tester l'égalité
	    		   Object valeur = clausesWhere.get(champs);
	    		   //creation d'une clause where en fonction du champs et de la valeur
	    		   Criterion critere = Restrictions.eq(champs, valeur );
	    		   //ajout du critere
	    		   c.add(critere);
	    		}
    	
    	// Each map entry adds one equality on an entity property name, and Criteria ANDs them, so
    	// an empty map restricts nothing and selects every row of clazz. A null map throws on
    	// keySet, after the criteria has been created.
    	return c;
      }
      
      
}
