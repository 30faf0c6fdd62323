/*
 * Declares resetting, either with no argument or for a given Integer id.
 */
package com.torvavel.vtp.metier.Fission;

public interface Resettable {
	void        reset        ();
	void        reset        (Integer id) ;
}
