/*
 * Declares data-access for a nine-level hierarchy. It has a getter by String id for Domaine and
 * for each of Niveau1 through Niveau9. Hierarchique is the type taken by save, merge, supprimer
 * and the two usage checks. For each of levels 2 to 9, a getDernierIdNiveaux method and an
 * IdNiveau...APurger method both take the parent level's String id and return a String. Purges
 * return Integer, counts return int, and existence checks return boolean.
 */
package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.stats.Domaine;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.Niveau3;
import com.torvavel.vtp.metier.stats.Niveau4;
import com.torvavel.vtp.metier.stats.Niveau5;
import com.torvavel.vtp.metier.stats.Niveau6;
import com.torvavel.vtp.metier.stats.Niveau7;
import com.torvavel.vtp.metier.stats.Niveau8;
import com.torvavel.vtp.metier.stats.Niveau9;

import java.util.List;
import java.util.Set;

public interface INiveauDao {


	public List<Domaine> getDomaines();

	/**
	 * Same signature as getNiveau1ParDomaine in IGlobalticDao. The next method adds an Integer
	 * source filter.
	 */
	public Set<Niveau1> getNiveau1ParDomaine(Integer domaine);

	public Set<Niveau1> getNiveau1ParDomaineSource(Integer domaine, Integer source);

	public Set<Niveau1> getNiveau1ParSourceacq(Integer sourceacq);

	/**
	 * Takes no argument and returns a Niveau1 entity, whereas the deeper getDernierIdNiveaux
	 * methods return a String id and need the parent level's id.
	 */
	public Niveau1 getDernierNiveaux1ParId();

	public String getDernierIdNiveaux2(String idNiveau1);


	/**
	 * Returns Set<Hierarchique>, not the Set<Niveau1> returned by the getNiveau1Par... methods.
	 */
	public Set<Hierarchique> getNiveaux1();

	public Niveau1 getNiveau1(String id);

	public Niveau2 getNiveau2(String id);

	public Niveau3 getNiveau3(String id);

	public Niveau4 getNiveau4(String id);

	public Niveau5 getNiveau5(String id);

	public Niveau6 getNiveau6(String id);

	public Niveau7 getNiveau7(String id);

	public Niveau8 getNiveau8(String id);

	public Niveau9 getNiveau9(String id);

	public void saveNiveau(Hierarchique hierarchique);

	public void mergeNiveau(Hierarchique hierarchique);

	public Set<Niveau1> getNiveau1APurger();

	public void supprimerHierarchique(Hierarchique hierarchique);

	public Domaine getDomaineParID(Integer id);

	public String getIdNiveau2APurgerParNiveau1(String idniveau1);

	public String getDernierIdNiveaux3(String idniveau2);

	public String getIdNiveau3APurgerParNiveau2(String idniveau2);

	public String getDernierIdNiveaux4(String idniveau3);

	public String getIdNiveau4APurgerParNiveau3(String idniveau3);

	public String getDernierIdNiveaux5(String idniveau4);

	public String getIdNiveau5APurgerParNiveau4(String idniveau4);

	public String getDernierIdNiveaux6(String idniveau5);

	public String getIdNiveau6APurgerParNiveau5(String idniveau5);


	public String getDernierIdNiveaux7(String idniveau6);

	public String getIdNiveau7APurgerParNiveau6(String idniveau6);


	public String getDernierIdNiveaux8(String idniveau7);

	public String getIdNiveau8APurgerParNiveau7(String idniveau7);


	public String getDernierIdNiveaux9(String idniveau8);

	public String getIdNiveau9APurgerParNiveau8(String idniveau8);

	public boolean isUtiliseParAbonnes(Hierarchique hierarchique);

	public boolean isUtiliseParFrais(Hierarchique hierarchique);

	public Integer purgerHierarchiques();

	/**
	 * Both this count and getNombreNivMaxDeNiveau1 take a Niveau1 String id and return a primitive
	 * int.
	 */
	public int getNombreNivParIdNiv1(String idNiv1);


	public Integer purgerTotalementHierarchiques();

	public Integer purgerTotalementHierarchiquesParSourceAcq(Integer compteAcq);

	/**
	 * Resolves to a String id from a libelle, a source, a domain and a Niveau1 id.
	 */
	public String getIdNiveauParLibelle(String cadre, Integer source, Integer domaine, String idNiv1);

	public int getNombreNivMaxDeNiveau1(String idNiv1);

	public Set<Hierarchique> getNiveaux1ParDomaineHierarchique(Integer domaine);

	public boolean isExistNiveau(String idNiveauTerminal);

	public Set<Hierarchique> getNiveaux1Chambre();

	/**
	 * The boolean isAdministrateur is a second input alongside the Niveau2 id. The method returns
	 * Set<Niveau1>.
	 */
	public Set<Niveau1> getNiveaux1Etablissement(String idNiv2,
			boolean isAdministrateur);

	public boolean isNivTerminal(String idNiv);

	public void saveDomaine(Domaine domaine);

	public Niveau2 getNiveau2PassantParNiv1(String string);

	/**
	 * Argument order is source first, then the String, which reverses the order used by
	 * getIdNiveauParLibelle.
	 */
	public Niveau1 getNiveau1ParLibSource(Integer source, String niv1);

	/**
	 * Adds an idNiv1 after source and libelle, so a Niveau2 lookup also needs its parent's id.
	 */
	public Niveau2 getNiveau2ParLibSourceNiv1(Integer source, String nivNiv2,
			String idNiv1);

}
