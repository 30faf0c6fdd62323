/*
 * Declares Refblocs list lookups keyed either by zone number or by a Zabpq id.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Refblocs;

import java.util.List;

public interface IRefBlocsService {

	public List<Refblocs> getRefBlocsParNumeroZne(Integer id);

	public List<Refblocs> getRefBlocsParZabpq(Integer id);
}
