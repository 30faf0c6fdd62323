package com.torvavel.vtp.metier.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The context is created once, when this class is first loaded. If applicationContext.xml fails to
 * load, every later use of the class fails.
 */
public class SpringContext {

	public static final ApplicationContext context= new ClassPathXmlApplicationContext(new String[] {"applicationContext.xml"});

	/**
	 * Throws if no bean has the given name.
	 */
	public static Object getBean(String alias) {
		return context.getBean(alias);
	}	
}
