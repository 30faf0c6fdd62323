/*
 * Declares save, merge, delete and lookups for Frontoffice objects, plus room operations on an
 * AbonnesRoom and a Chambre within an Etablissement; deletion may throw TorvavelException and the
 * room operations declare plain Exception.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.Frontoffice;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;

import java.util.List;

public interface IFrontofficeService{
	
	public void saveFrontoffice(Frontoffice frontoffice);
	public void mergeFrontoffice(Frontoffice frontoffice);
	public void deleteFrontoffice(Frontoffice frontoffice) throws TorvavelException;

	public List<Frontoffice> getFrontoffice();
	public Frontoffice getFrontofficeParId(Integer id);

        /**
         * Uses raw List and Class types: the caller names the entity class, the sort field and the
         * direction, and must cast the elements.
         */
        public List getEntitiesOrderBy(Class entite, String ordre, boolean croissant);

        /**
         * Takes the chambre chosen by the caller, a TVA rate as a double, and two flags,
         * MAJ_prestations_reference and facturation.
         */
        public void setFrontofficeArriverAbonne(Chambre chambreSelectionnee, AbonnesRoom abonne, double tauxTVA, boolean MAJ_prestations_reference, boolean facturation) throws Exception;
        /**
         * Returns a Chambre, unlike the arrival method, which returns nothing.
         */
        public Chambre setFrontofficeDeplacerAbonne(AbonnesRoom abonne, String raison, Etablissement etablissement) throws Exception;
        public Chambre setFrontofficeCrediterAbonne(AbonnesRoom abonne, String chambre, Etablissement etablissement) throws Exception;
        /**
         * quantite is a primitive int, so null cannot be passed.
         */
        public void setFrontofficeFacturerAbonne(Chambre chambre, Etablissement etablissement, Frontoffice frontoffice, String libelle, int quantite) throws Exception;
        public void setTest(AbonnesRoom abonne, String variable) throws Exception;
    
}
