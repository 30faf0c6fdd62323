package com.torvavel.vtp.metier.Over;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Classe permettant de récupérer facilement un bean Spring via la méthode
 * getBean.
 * 
 */
public class SpringContextHolder {

	/**
	 * The context is loaded once, when the class is first used. A failure while loading leaves the
	 * class unusable for the life of the JVM.
	 */
	public static final ApplicationContext CONTEXT;

	static {
		CONTEXT = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	public static Object getBean(String alias) {
		return CONTEXT.getBean(alias);
	}
}
