/*
 * Declares two test hooks: a total purge keyed by an Integer id, and an LDAP test.
 */
package com.torvavel.vtp.metier.util;

public interface ITestService {
	void testPurgeTotale(Integer idCie);
	void testLdap();
}
