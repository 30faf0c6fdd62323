/*
 * Declares one lookup returning a single Refcodeiso for a pays string.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Refcodeiso;

public interface IRefcodeisoDao {
    public Refcodeiso getRefcodeisoParPays(String pays);
}
