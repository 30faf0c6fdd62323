package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Refzle;

import java.util.List;

/**
 * Declares a read-only Refzle lookup by zlenum.
 */
public interface IRefZleService {

	public List<Refzle> getRefZleParZlenum(Integer zlenum);
}
