package com.torvavel.vtp.metier.dao.impl;

import com.torvavel.vtp.metier.dao.IMoulinetteDao;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Classe de gestion de l'ajout d'informations dans la base des statistiques.
 */
public class MoulinetteDao extends HibernateDaoSupport implements IMoulinetteDao {

	/**
	 * Moulinette du champ chambre de vtp_stats.niveau1 : teste la présence de la colonne.
	 */
	public void moulinetteVersion400B() {

		Session session = getSessionFactory().getCurrentSession();

		String sqlTest = "SELECT column_name FROM information_schema.columns"
				+ " WHERE table_schema ='vtp_stats' and table_name='niveau1'"
				+ " and column_name = 'chambre'";
		String sqlUpdate = "ALTER TABLE vtp_stats.niveau1 "
				+ "ADD COLUMN chambre smallint";

		SQLQuery queryTest = session.createSQLQuery(sqlTest);
		// The column test makes this rerunnable: the ALTER runs only when information_schema lists
		// no chambre column for vtp_stats.niveau1, so later calls change nothing.
		if (queryTest.uniqueResult() == null) {
			session.createSQLQuery(sqlUpdate).executeUpdate();
		}

	}


}
