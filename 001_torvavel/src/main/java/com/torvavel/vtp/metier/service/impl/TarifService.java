/*
 * Tariff service that delegates to the ITarifDao set through setDao, which must be set before any
 * call. Saves and merges first replace null discounts with 0. Deletion passes two guards: base
 * types are refused, then the reloaded tariff is refused while default national or international
 * lists reference it. Reads return DAO results, except that one keeps only the first match and one
 * touches each margnats collection.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Tarif;
import com.torvavel.vtp.metier.dao.ITarifDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.ITarifService;

import java.util.Iterator;
import java.util.List;

public class TarifService implements ITarifService {
    
    private ITarifDao dao;

    /**
     * Typetarif values 1, 2 and 3 mark base tariffs. The checks use equals on these constants, so
     * a null typetarif matches none of them.
     */
    private static Integer ID_LOCAL = 1;
    
    private static Integer ID_VOISINNAGE = 2;
    
    private static Integer ID_NATIONAL = 3;
    
    public TarifService()
    {
    
    }

    public ITarifDao getDao() {
        return dao;
    }

    public void setDao(ITarifDao dao) {
        this.dao = dao;
    }

    @Override
    public void supprimerTarif(Tarif t) throws TorvavelException {
        verifierTarifSupprimable(t);
        Tarif tm= getTarifParId(t.getTypetarif());
        if(tm.getTarifsDefautInternat().size() > 0
            || tm.getTarifsDefautNat().size() > 0){
            throw new TorvavelException("ERREUR_IMPOSSIBLE_SUPPRIMER_CAUSE_TARIF_DEFAUT");
        }
        
        dao.supprimerTarif(tm);    
        
    }

    @Override
    public void mergeTarif(Tarif t) {
        initialiserRemises(t);        
        dao.mergeTarif(t);
    }

    @Override
    public void saveTarif(Tarif t) {
        initialiserRemises(t);        
        dao.saveTarif(t);
    }

    /**
     * Fills only missing values and keeps a discount already set, even 0. For example, remisen
     * null and remiser 5 become 0 and 5.
     */
    private void initialiserRemises(Tarif t) {
        if (t.getRemisen() == null) {
            t.setRemisen(0);
        }
        if (t.getRemiser() == null) {
            t.setRemiser(0);
        }
    }

    @Override
    public List<Tarif> getTarifParOperateur(Integer operateurId) {        
        return dao.getTarifParOperateur(operateurId);
    }

    /**
     * Runs the same query as getTarifParOperateur. Each tariff's margnats collection is accessed
     * inside this call so callers can walk it afterwards. Null or empty collections are skipped.
     */
    @Override
    public List<Tarif> getTarifParOperateurTree(Integer operateurId) {
        List<Tarif> t = dao.getTarifParOperateur(operateurId);
        for(Iterator<Tarif>  iterator = t.iterator();iterator.hasNext();){
            Tarif tarif  = (Tarif) iterator.next();
            // accès au premier element pour charger la collection des margnats
            if(tarif.getMargnats()!=null && tarif.getMargnats().size() > 0){
                tarif.getMargnats().iterator().next();
            }
        }
        return t;
    }

    @Override
    public List<Tarif> getTarifParOperateurOrderByLibelle(Integer operateurId) {
        return dao.getTarifParOperateurOrderByLibelle(operateurId);
    }

    /**
     * When several tariffs share the operator and zonet, returns the first in DAO order. Returns
     * null when none match.
     */
    @Override
    public Tarif getTarifParOperateurZonet(Integer operateurId, String zonet) {
        List<Tarif> p = dao.getTarifParOperateurZonet(operateurId, zonet);
        if(p.size() > 0)
        {
            return p.iterator().next();
        }
        
        return null;
    }

    @Override
    public Tarif getTarifParId(Integer idTarif) {
       return dao.getTarifParId(idTarif);
    }

    /**
     * Type 2, for example, aborts supprimerTarif with ERREUR_IMPOSSIBLE_SUPPRIMER_TARIF_BASE,
     * while type 4 passes.
     */
    private void verifierTarifSupprimable(Tarif t) throws TorvavelException {
        if(ID_LOCAL.equals(t.getTypetarif()) ||
            ID_VOISINNAGE.equals(t.getTypetarif()) ||
            ID_NATIONAL.equals(t.getTypetarif()))
        {
            throw new TorvavelException("ERREUR_IMPOSSIBLE_SUPPRIMER_TARIF_BASE");
        }
    }
    
    @Override
    public void supprimerTarifNatParOperateur(Integer operateur){
        dao.supprimerTarifNatParOperateur(operateur);
    }
    
    @Override
    public void supprimerTarifIntParOperateur(Integer operateur){
        dao.supprimerTarifIntParOperateur(operateur);
    }

/**
 * @param    operateurId  une valeur entière
 * @param    orderBy  un nom de champ
 * @param    asc  true si order ascendant, false si descendant
 * @return    Liste des tarifs de l'operateur triée selon orderBy
 */
    @Override
    public List<Tarif> getTarifParOperateur(Integer operateurId,String orderBy,boolean asc){
        return dao.getTarifParOperateur(operateurId, orderBy, asc);
    }
    
    @Override
    public List<Tarif> getTarifParOperateurEtZonetEtLibelle(
            Integer operateurId, String zonet,String libelle,
            String orderBy,boolean asc) {
        return dao.getTarifParOperateurEtZonetEtLibelle(operateurId, zonet, libelle, orderBy, asc);
    }

	@Override
	public List<Tarif> getTarifParOperateurEtPlageHoraire(Integer operateurId,
			Integer pageHoraireId) {
		return dao.getTarifParOperateurEtPlageHoraire(operateurId, pageHoraireId);
	}
    
}
