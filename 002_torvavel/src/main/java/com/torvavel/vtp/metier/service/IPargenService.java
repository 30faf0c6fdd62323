/*
 * Declares Pargen access with list and single reads and single-entity writes.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.PargenComplet;

import java.util.List;

public interface IPargenService {

	public List<Pargen> getPargens();

	/**
	 * Takes no argument, like getFirstPargen, yet is declared as a separate method.
	 */
	public Pargen getPargen();

	public void savePargen(Pargen pargen);

	public void mergePargen(Pargen pargen);

	public void deletePargen(Pargen pargen);

	public Pargen getFirstPargen();

	/**
	 * Reads a PargenComplet, which is saved back through savePargenComplet.
	 */
	public PargenComplet getFirstPargenComplet();

	public void savePargenComplet(PargenComplet pcomplet);
}
