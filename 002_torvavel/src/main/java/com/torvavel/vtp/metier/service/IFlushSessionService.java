/*
 * Declares a single flushSession call that takes no arguments and returns nothing.
 */
package com.torvavel.vtp.metier.service;

public interface IFlushSessionService {

	public void flushSession();
}
