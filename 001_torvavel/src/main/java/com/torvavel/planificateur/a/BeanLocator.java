/*
 * Gives code outside Spring access to beans by name, reading the shared application context once
 * when the class is first loaded; callers cast the result.
 */
package com.torvavel.planificateur.a;

import org.springframework.context.ApplicationContext;
import com.torvavel.vtp.metier.util.SpringContextManager;

public class BeanLocator 
{
	public final static ApplicationContext context = SpringContextManager.SPRING_CONTEXT;
	public static Object getBean(String alias)
	{
		return context.getBean(alias);
	}
}
