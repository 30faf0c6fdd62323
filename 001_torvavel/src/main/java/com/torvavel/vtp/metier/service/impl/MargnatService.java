/*
 * Service layer over an injected Margnat DAO, set through setDao before any call. Most methods
 * pass their arguments straight to the DAO. Two read methods call getTarif on each result before
 * returning it. saveMargnat and mergeMargant first run verifierNumeroUnique, which queries the
 * same DAO by numero, site and operator, and they throw TorvavelException when another record
 * already holds that numero.
 */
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

public class MargnatService implements IMargnatService {

	private IMargnatDao dao;

	/**
	 * @return the dao
	 */
	public IMargnatDao getDao() {
		return dao;
	}

	/**
	 * @param dao
	 *            the dao to set
	 */
	public void setDao(IMargnatDao dao) {
		this.dao = dao;
	}

	/**
	 * Same tarif access as in getMargnatParNumeroOperateurSite, applied to every element before
	 * the list leaves the service; the list comes back in the DAO's order.
	 */
	@Override
	public List<Margnat> getListMargantParParop(ParopPK pk, String orderBy, boolean asc) {
		List<Margnat> p = dao.getListMargantParParop(pk, orderBy, asc);

		for (Iterator<Margnat> iterator = p.iterator(); iterator.hasNext();) {
			Margnat margnat = (Margnat) iterator.next();
			margnat.getTarif();
		}
		return p;
	}

	@Override
	public List<MargnatLight> getListMargnatLightParOperateur(Integer operateur) {
		return dao.getListMargnatLightParOperateur(operateur);
	}

	/**
	 * Every match gets its tarif touched, but only the first element of the DAO list is returned;
	 * an empty list gives null, e.g. three matches return the DAO's first one.
	 */
	@Override
	public Margnat getMargnatParNumeroOperateurSite(String numero, Integer sourceSiteId, Integer IdOperateur) {
		List<Margnat> p = dao.getMargnatParNumeroOperateurSite(numero, sourceSiteId, IdOperateur);

		for (Iterator<Margnat> iterator = p.iterator(); iterator.hasNext();) {
			Margnat margnat = (Margnat) iterator.next();
			// accès au tarif pour que celui-ci soit chargé.
			margnat.getTarif();
		}

		if (p.size() > 0)
			return p.iterator().next();

		return null;
	}

	/**
	 * The uniqueness check runs before the DAO merge, so a duplicate numero leaves the store
	 * untouched and the caller gets the ERREUR_MARGNAT_NUMERO_UNIQUE key.
	 */
	@Override
	public void mergeMargant(Margnat m) throws TorvavelException {
		if (!verifierNumeroUnique(m)) {
			throw new TorvavelException("ERREUR_MARGNAT_NUMERO_UNIQUE");
		}
		dao.mergeMargant(m);
	}

	@Override
	public void saveMargnat(Margnat m) throws TorvavelException {
		if (!verifierNumeroUnique(m)) {
			throw new TorvavelException("ERREUR_MARGNAT_NUMERO_UNIQUE");
		}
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
	 * Looks up records with the same numero under m's parop site and operator, so m.getParop() and
	 * its pk must be set. An empty result is unique. For a record being edited (compteur 5),
	 * matches [5] pass while [5, 7] fail at 7. For a new record with no compteur, any match fails.
	 */
	private boolean verifierNumeroUnique(Margnat m) throws TorvavelException {
		List<Margnat> verif = dao.getMargnatParNumeroOperateurSite(m.getNumero(), m.getParop().getPk().getSourceacqsite(), m.getParop().getPk().getOperateur());
		for (Iterator<Margnat> iterator = verif.iterator(); iterator.hasNext();) {
			Margnat margnat = iterator.next();
			// A match with the same compteur is m itself and is skipped; only a different compteur
			// counts as a duplicate.
			if (m.getCompteur() != null) {
				if (margnat.getCompteur().intValue() != m.getCompteur().intValue()) {
					return false;
				}
			} else {
				if (m.getCompteur() == null) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public List<Margnat> getListMargnatParParopOrderBy(ParopPK pk, String orderBy, boolean asc) {

		List<Margnat> p = dao.getListMargnatParParopOrderBy(pk, orderBy, asc);
		return p;
	}

	@Override
	public void supprimerMargnatParOperateurSite(Integer operateur, Integer sourceAcqSite) {
		dao.supprimerMargnatParOperateurSite(operateur, sourceAcqSite);
	}

	@Override
	public Margnat getMargnatParNumeroEtParop(String numero, ParopPK pk) {
		return dao.getMargnatParNumeroEtParop(numero, pk);
	}

	@Override
	public List<Margnat> getListMargantParParop(ParopPK pk, String numero, String zonet, String orderBy, boolean asc) {

		return dao.getListMargantParParop(pk, numero, zonet, orderBy, asc);
	}

	@Override
	public MargnatLight getMargnatLightParNumeroEtParop(String numero, Integer source, Integer operateur) {
		return dao.getMargnatLightParNumeroEtParop(numero, source, operateur);
	}

	@Override
	public Set<String> getListNumeros() throws SQLException {
		return dao.getListNumeros();
	}

	@Override
	public long getNombreMargnatParOpSite(ParopPK pk) {
		return dao.getNombreMargnatParOpSite(pk);
	}

}
