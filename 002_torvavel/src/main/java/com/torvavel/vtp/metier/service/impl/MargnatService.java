package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Margnat;
import com.torvavel.vtp.metier.MargnatLight;
import com.torvavel.vtp.metier.ParopPK;
import com.torvavel.vtp.metier.dao.IMargnatDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IMargnatService;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 *         service qui implemente le lien entre la couche service et la couche
 *         d'acces aux données pour la métier margant
 */
public class MargnatService implements IMargnatService {

	/**
	 * le dao de la classe
	 */
	private IMargnatDao dao;

	/**
	 * @return le dao
	 */
	public IMargnatDao getDao() {
		return dao;
	}

	/**
	 * @param dao
	 */
	public void setDao(IMargnatDao dao) {
		this.dao = dao;
	}

	/**
	 * getter du margats appartenant à un parop
	 * 
	 * @param pk
	 *            la clé du parop
	 * @return une liste de type margats qui appartiennent à un parop
	 */
	@Override
	public List<Margnat> getListMargantParParop(ParopPK pk, String orderBy, boolean asc) {

		List<Margnat> p = dao.getListMargantParParop(pk, orderBy, asc);

		// getTarif is called only for its effect on each loaded entity and the result is dropped,
		// so this loop must stay before the list is returned.
		Iterator<Margnat> iterator = p.iterator();
		while (iterator.hasNext()) {
			Margnat margnat = iterator.next();

			// Inicialiser la tarif
			margnat.getTarif();

		}

		return p;

	}

	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.service.IMargnatService#getListMargnatLightParOperateur(java.lang.Integer)
	 */
	@Override
	public List<MargnatLight> getListMargnatLightParOperateur(Integer operateur) {
		return dao.getListMargnatLightParOperateur(operateur);
	}
	
	/**
	 * getter du margant d'un numéro pour un opérateur et un site
	 * 
	 * @param num
	 *            le numéro du margant
	 * @param source
	 *            la source du parop
	 * @param op
	 *            l'opérateur du parop
	 * @return le premier margant trouvé, ou null
	 */
	@Override
	public Margnat getMargnatParNumeroOperateurSite(String num, Integer source, Integer op) {

		List<Margnat> p = dao.getMargnatParNumeroOperateurSite(num, source, op);
		Margnat margnat;

		Iterator<Margnat> iterator = p.iterator();
		while (iterator.hasNext()) {
			margnat = iterator.next();

			// Inicialiser la tarif
			margnat.getTarif();

		}

		// Every match has its tarif touched above, but only the first in DAO order is returned; an
		// empty list gives null.
		if (p.size() > 0)
			return p.iterator().next();
		else
			return null;

	}

	/**
	 * merge du margant
	 * 
	 * @param m
	 *            le bean margants a merge
	 * @throws TorvavelException
	 */
	@Override
	public void mergeMargant(Margnat m) throws TorvavelException {

		// The error text is a message key, which callers such as the margspec importer read from a
		// resource bundle.
		if (!isUnique(m))
			throw new TorvavelException("ERREUR_MARGNAT_NUMERO_UNIQUE");

		dao.mergeMargant(m);

	}

	@Override
	public void saveMargnat(Margnat m) throws TorvavelException {
		// Same uniqueness rule as merge, so a margnat without compteur is refused if its numero
		// already exists for that site and operator.
		if (!isUnique(m))
			throw new TorvavelException("ERREUR_MARGNAT_NUMERO_UNIQUE");

		dao.saveMargnat(m);
	}

	@Override
	public void supprimerMargnat(Margnat m) {

		dao.supprimerMargnat(m);
	}

	@Override
	public void supprimerZABPQParOperateurSite(Integer operateur, Integer sourceAcqSite) {

		dao.supprimerZABPQParOperateurSite(operateur, sourceAcqSite);

	}

	/**
	 * Checks that no other margnat shares this numero for the same source site and operator. An
	 * empty lookup passes. Without a compteur, m counts as new, so any match fails. With a
	 * compteur, only matches carrying that same compteur are allowed, which lets an existing row
	 * be saved again.
	 */
	private boolean isUnique(Margnat m) throws TorvavelException {

		// m must have a parop with its key set, since the lookup dereferences both.
		List<Margnat> verif = dao.getMargnatParNumeroOperateurSite(m.getNumero(), m.getParop().getPk().getSourceacqsite(), m.getParop().getPk().getOperateur());
		Iterator<Margnat> iter = verif.iterator();
		while (iter.hasNext()) {
			Margnat autre = iter.next();
			if (m.getCompteur() != null && autre.getCompteur().intValue() != m.getCompteur().intValue()) {
				return false;
			} else if (m.getCompteur() == null) {
				return false;
			}
		}
		return true;
	}

	@Override
	public List<Margnat> getListMargnatParParopOrderBy(ParopPK pk, String orderBy, boolean asc) {
		// Unlike getListMargantParParop, tarifs are not touched here.
		List<Margnat> p = dao.getListMargnatParParopOrderBy(pk, orderBy, asc);

		return p;
	}

	/**
	 * Supprimer de la table MARGNAT les enregistrements provenant de la ZABPQ
	 * de l'operateur
	 * 
	 * @param operateur
	 * @param sourceAcqSite
	 */
	@Override
	public void supprimerMargnatParOperateurSite(Integer operateur, Integer sourceAcqSite) {

		dao.supprimerMargnatParOperateurSite(operateur, sourceAcqSite);

	}

	@Override
	public Margnat getMargnatParNumeroEtParop(String numero, ParopPK paropPK) {
		return dao.getMargnatParNumeroEtParop(numero, paropPK);
	}

	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.service.IMargnatService#getListMargantParParop(com.torvavel.vtp.metier.ParopPK, java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public List<Margnat> getListMargantParParop(ParopPK pk, String premier, String dernier, String orderBy, boolean asc) {

		return dao.getListMargantParParop(pk, premier, dernier, orderBy, asc);

	}

	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.service.IMargnatService#getMargnatLightParNumeroEtParop(java.lang.String, java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public MargnatLight getMargnatLightParNumeroEtParop(String numero, Integer source, Integer operateur) {
		return dao.getMargnatLightParNumeroEtParop(numero, source, operateur);
	}

	/* (non-Javadoc)
	 * @see com.torvavel.vtp.metier.service.IMargnatService#getListNumeros()
	 */
	@Override
	public Set<String> getListNumeros() throws SQLException {
		return dao.getListNumeros();
	}

	@Override
	public long getNombreMargnatParOpSite(ParopPK pk) {
		return dao.getNombreMargnatParOpSite(pk);
	}

}
