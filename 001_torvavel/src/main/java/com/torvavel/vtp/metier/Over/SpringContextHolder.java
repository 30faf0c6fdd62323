package com.torvavel.vtp.metier.Over;

import org.springframework.context.ApplicationContext;
import com.torvavel.vtp.metier.util.SpringContextManager;

/**
 * Classe permettant de récupérer facilement un bean Spring via la méthode
 * getBean.
 * 
 */
public class SpringContextHolder {

	/**
	 * The context is SpringContextManager's, loaded once for the process. A failure while loading leaves the
	 * class unusable for the life of the JVM.
	 */
	public static final ApplicationContext CONTEXT;

	static {
		CONTEXT = SpringContextManager.SPRING_CONTEXT;
	}

	public static Object getBean(String alias) {
		return CONTEXT.getBean(alias);
	}
}
