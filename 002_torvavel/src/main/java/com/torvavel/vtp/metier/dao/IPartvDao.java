package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Partv;
import com.torvavel.vtp.metier.exception.TorvavelException;

import java.util.List;

/**
 * DAO for Partv; only its delete method declares a TorvavelException.
 */
public interface IPartvDao {
    public void savePartv(Partv partv);
    public void mergePartv(Partv partv);

    public void deletePartv(Partv partv) throws TorvavelException;

    public List<Partv> getPartv();
    public List<Partv> getPartvAvecAutocommandetv();
// ne pas tenter de charger l'objet en retour car le partv en cours de chargement ne montrera que son id du fait des relations 1-1 bidirectionnelles
    public Partv getPartvParId(Integer id);

    /**
     * Raw types: nomZone names the sort field and estAscendant gives the direction.
     */
    public List getEntitiesOrderBy(Class InstanceClass, String nomZone, boolean estAscendant);

}
