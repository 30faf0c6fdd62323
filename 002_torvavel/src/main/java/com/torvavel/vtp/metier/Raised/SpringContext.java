package com.torvavel.vtp.metier.Raised;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringContext {

	/**
	 * The context is built from applicationContext.xml when the class loads, and a failure there
	 * stops this class from initializing.
	 */
	public static final ApplicationContext CONTEXT = new ClassPathXmlApplicationContext("applicationContext.xml");

	public static Object getBean(String alias) {
		
		return CONTEXT.getBean(alias);
	}
}
