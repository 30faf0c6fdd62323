package com.torvavel.vtp.metier.util;

import org.springframework.context.ApplicationContext;

/**
 * The context is SpringContextManager's, created once per process. If applicationContext.xml fails to
 * load, every later use of the class fails.
 */
public class SpringContext {

	public static final ApplicationContext context= SpringContextManager.SPRING_CONTEXT;

	/**
	 * Throws if no bean has the given name.
	 */
	public static Object getBean(String alias) {
		return context.getBean(alias);
	}	
}
