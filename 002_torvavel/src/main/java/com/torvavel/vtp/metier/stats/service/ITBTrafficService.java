package com.torvavel.vtp.metier.stats.service;

import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Intersites;
import com.torvavel.vtp.metier.stats.service.impl.RetourTB66;
import com.torvavel.vtp.metier.stats.service.impl.RetourTB67;

import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Builds the TB65, TB66 and TB67 call duration breakdowns from the same atelier and ateliertb
 * pair.
 */
public interface ITBTrafficService {

	/**
	 * Permet de répartir les appels en fonction du temps de réponses. Il renvois
	 * une matrice.
	 * 
	 * @param intersitesList
	 * @param atelier
	 * @param ateliertb
	 * @return Retourne une matrice des faisceaux.
	 * @throws SQLException
	 */
	int[][] construitRepDurTB65(List<Intersites> intersitesList, Atelier atelier, Ateliertb ateliertb)
			throws SQLException;

	/**
	 * Permet de construire la répartition des durées d'appels en pourcentage
	 * permettant d'être exploitée par les graphiques Flot.
	 * 
	 * @param intersites
	 * @param atelier
	 * @param ateliertb
	 * @param bundle
	 * @return Retourne un objet RetourTB66 contenant toutes les informations
	 *         traitées par période.
	 */
	RetourTB66 construitRepDurTB66(Intersites intersites, Atelier atelier, Ateliertb ateliertb,
			ResourceBundle bundle);

	/**
	 * Permet de construire la répartition des durées d'appels en entrants-sortants
	 * permettant d'être exploitée par les graphiques Flot.
	 * 
	 * @param intersites
	 * @param atelier
	 * @param ateliertb
	 * @return Retourne un objet RetourTB67 contenant toutes les informations
	 *         traitées par période.
	 */
	RetourTB67 construitRepDurTB67(Intersites intersites, Atelier atelier, Ateliertb ateliertb);

}
