/*
 * Declares one void operation with no arguments, moulinetteVersion400B.
 */
package com.torvavel.vtp.metier.dao;

public interface IMoulinetteDao {
    public void moulinetteVersion400B();
}
