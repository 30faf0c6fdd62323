/*
 * Static access to the shared Spring context; `getBean` fetches a bean by name and callers cast
 * the returned `Object`.
 */
package com.torvavel.comengine;

import org.springframework.context.ApplicationContext;
import com.torvavel.vtp.metier.util.SpringContextManager;

public class Project {

    public final static ApplicationContext context = SpringContextManager.SPRING_CONTEXT;

    /**
     * renvoie les objets definis dans spring
     */
    public static Object getBean(String alias) {
	return context.getBean(alias);
    }

}
