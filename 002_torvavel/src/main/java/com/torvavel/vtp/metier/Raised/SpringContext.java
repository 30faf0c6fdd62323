package com.torvavel.vtp.metier.Raised;

import org.springframework.context.ApplicationContext;
import com.torvavel.vtp.metier.util.SpringContextManager;

public class SpringContext {

	/**
	 * The context is the one of SpringContextManager (applicationContext.xml), shared by the whole
	 * process; a failure there stops this class from initializing.
	 */
	public static final ApplicationContext CONTEXT = SpringContextManager.SPRING_CONTEXT;

	public static Object getBean(String alias) {
		
		return CONTEXT.getBean(alias);
	}
}
