package com.torvavel.vtp.metier.Fission;

import org.springframework.context.ApplicationContext;
import com.torvavel.vtp.metier.util.SpringContextManager;

/**
 * 
 * Classe permettant d'accéder à un bean défini dans applicationContext.xml
 *
 */
public class SpringContext 
{
	// Static final --> CONTEXT --> Garantie un singleton
	// Création une seule fois de l'objet ApplicationContext dans un projet
	public final static ApplicationContext CONTEXT = SpringContextManager.SPRING_CONTEXT;

	/**
	 * 
	 * Retourne l'objet spring correspondant à l'alias souhaité
	 * @param alias
	 */
	public static Object getBean(String alias)
	{
		// The context is built on first use of this class; a failing applicationContext.xml makes
		// the class unusable.
		return CONTEXT.getBean(alias);
	}
}
