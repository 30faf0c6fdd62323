/*
 * Loads one Spring application context from applicationContext.xml on the classpath when the class
 * is first used and looks beans up by name in it.
 */
package com.torvavel.vtp.metier.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SpringContextManager {


    public final static ApplicationContext SPRING_CONTEXT = new ClassPathXmlApplicationContext("applicationContext.xml");

    public static Object getBean(String alias){

        return SPRING_CONTEXT.getBean(alias);
    }

}
