package com.torvavel.telecollecteur.util;

import org.springframework.context.ApplicationContext;
import com.torvavel.vtp.metier.util.SpringContextManager;

public class BeanLocator {
	
	// chargement du fichier spring de configuration de l'application
	public final static ApplicationContext context = SpringContextManager.SPRING_CONTEXT;
	
	/**
	 * Throws if no bean matches the alias; the caller casts the result.
	 */
	public static Object getBean(String alias){
		return context.getBean(alias);
	}
	
}
