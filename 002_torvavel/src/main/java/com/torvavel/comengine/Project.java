package com.torvavel.comengine;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Project {

    public final static ApplicationContext context = new ClassPathXmlApplicationContext(
	    "applicationContext.xml");

    /**
     * renvoie les objets definis dans spring
     */
    public static Object getBean(String alias) {
	return context.getBean(alias);
    }

}
