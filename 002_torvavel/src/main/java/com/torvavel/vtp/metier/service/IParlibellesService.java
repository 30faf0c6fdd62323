/*
 * Declares Parlibelles writes and lookups by id, by acquisition source id, or by user.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.Parlibelles;

import java.util.List;

public interface IParlibellesService {

	public void saveParlibelles(Parlibelles parlibelles);

	public void mergeParlibelles(Parlibelles parlibelles);

	public void deleteParlibelles(Parlibelles parlibelles);

	public List<Parlibelles> getParlibelles();

	public Parlibelles getParlibellesParId(Integer id);

	public Parlibelles getParlibellesParSourcacqId(Integer id);

	/**
	 * The lookup key is a Motpasse account entity rather than an id.
	 */
	public Parlibelles getParlibellesParUser(Motpasse user);
}
