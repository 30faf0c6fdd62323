package com.torvavel.planificateur.a;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads applicationContext.xml when the class is first used; a failure there makes every later
 * getBean call fail.
 */
public class BeanLocator 
{
	public final static ApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
	public static Object getBean(String alias)
	{
		return context.getBean(alias);
	}
}
