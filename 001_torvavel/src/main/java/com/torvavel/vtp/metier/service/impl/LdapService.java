/*
 * Exposes LDAP server, directory, object class and attribute configuration by forwarding each
 * lookup, save and delete to the injected ILdapDao, and writes application field values into an
 * LDAP entry. mergeLdapAttributs ties these together. It loads a server with its directories and
 * asks the DAO for each directory's primary object class and attribute mappings. It then uses the
 * LdapConnexion to find the person's entry and modify it. The dao field must be set through setDao
 * before any method runs, since every operation goes through it.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Ldapannuaire;
import com.torvavel.vtp.metier.Ldapattribut;
import com.torvavel.vtp.metier.Ldapobjectclass;
import com.torvavel.vtp.metier.Ldapserveur;
import com.torvavel.vtp.metier.connexion.protocole.impl.LdapConnexion;
import com.torvavel.vtp.metier.dao.ILdapDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IAnnuaireSelectionService;
import com.torvavel.vtp.metier.service.ILdapService;
import com.torvavel.vtp.metier.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingEnumeration;

public class LdapService implements ILdapService {
    
    /**
     * Every lookup, save and delete in this service is forwarded to this DAO; it is injected
     * through setDao.
     */
    private ILdapDao dao;
    private IAnnuaireSelectionService annuaireSelectionService;


    public List<Ldapserveur> getLdap() {
            return this.dao.getLdap();
    }

    public ILdapDao getDao() {
            return dao;
    }

    public void setDao(ILdapDao dao) {
            this.dao = dao;
    }

    public Ldapserveur getLdapParId(Integer id) {
            return this.dao.getLdapParId(id);
    }

    public List<Ldapattribut> getLdapAttributParModeleEtIdLdapAnnuaire(
                    Integer modele, Integer idLdapannuaire) {
            return this.dao.getLdapAttributParModeleEtIdLdapAnnuaire(modele, idLdapannuaire);
    }
    
    public IAnnuaireSelectionService getAnnuaireSelectionService() {
            return annuaireSelectionService;
    }

    public void setAnnuaireSelectionService(
                    IAnnuaireSelectionService annuaireSelectionService) {
            this.annuaireSelectionService = annuaireSelectionService;
    }

    public Ldapobjectclass getLdapObjectClassParModeleEtLdapAnnuaire(
                    Integer modele, Integer idldapannuaire) {
            return this.dao.getLdapObjectClassParModeleEtLdapAnnuaire(modele, idldapannuaire);
    }

    public Ldapobjectclass getLdapObjectClassParLibelleEtLdapAnnuaire(
                    String libelle, Integer idldapannuaire, int modele) {
            return this.dao.getLdapObjectClassParLibelleEtLdapAnnuaire(libelle, 
                            idldapannuaire, modele);
    }

    public void saveLdapServeur(Ldapserveur ldapServeur) {
            this.dao.saveLdapServeur(ldapServeur);		
    }
    
    /**
     * Retourne une vignette self ldap avce toutes ses collections eager
     * @param id
     * @return
     */
    public Ldapserveur getLdapEagerParId(Integer id) {
            return this.dao.getLdapEagerParId(id);
    }

    public void deleteLdapServeur(Ldapserveur ldapServeur) {
            this.dao.deleteLdapServeur(ldapServeur);		
    }

    public void deleteLdapAnnuaire(Ldapannuaire ldapAnnuaire) {
            this.dao.deleteLdapAnnuaire(ldapAnnuaire);
    }

    public void saveLdapAnnuaire(Ldapannuaire ldapAnnuaire) {
            this.dao.saveLdapAnnuaire(ldapAnnuaire);
    }

    public List<Ldapobjectclass> getLdapObjectClassParLdapAnnuaire(Integer idldapannuaire) {
            return this.dao.getLdapObjectClassParLdapAnnuaire(idldapannuaire);
    }

    public void saveLdapObjectClass(Ldapobjectclass obj) {
            this.dao.saveLdapObjectClass(obj);
    }
    
    public Ldapobjectclass getLdapobjectclassParId(Integer id) {
            return this.dao.getLdapobjectclassParId(id);
    }

    public void saveLdapAttribut(Ldapattribut obj) {
            this.dao.saveLdapAttribut(obj);
    }

    /**
     * Writes the given application field values into the person's entry in each directory of the
     * connection's server where a search on that entry returns a result. champsVtp holds pairs of
     * application field name and value. Throws TorvavelException when no directory's search
     * returned a result.
     */
    public void mergeLdapAttributs(LdapConnexion cnx, String cleuid,
                    String[][] champsVtp) throws Exception {
            // On récupère le serveur
            Ldapserveur ldapServeur = this.getLdapEagerParId(
                            cnx.getProtocoleLdap().getLdap().getCompteur());
            // On recherche l'objectClass primaire
            int i = 0;
            // Set as soon as one directory returns a search result and never reset, so the check
            // at the end fails only when no directory matched.
            boolean ficheLdapTrouvee=false;
            while( i < ldapServeur.getLdapannuaireCollection().size()){
                    // The collection is converted to an array on every pass and indexed by i, so
                    // directories are visited in the collection's iteration order.
                    Ldapannuaire annuaire = (Ldapannuaire) ldapServeur.getLdapannuaireCollection().
                                    toArray()[i];
                    // Modele 0 selects the primary object class, whose label becomes the search
                    // filter below.
                    Ldapobjectclass objectClassPrimaire = this.getLdapObjectClassParModeleEtLdapAnnuaire(
                                    0, annuaire.getCompteur());
                    String objectClassPrimaireLibelle = objectClassPrimaire.getLibelle(); 

                    // On récupère le dn Ldap de la personne
                    String dnLdap = cnx.getDnLdapParCleUid(cleuid, annuaire, 
                                    Annuairetype.MODELE_INTERNE);

                    // On effectue une recherche sur ce dn
                    NamingEnumeration recherche = cnx.getLdapObject(dnLdap, 
                                    "objectclass="+objectClassPrimaireLibelle);
                    // A null result skips this directory without error and leaves ficheLdapTrouvee
                    // unchanged.
                    if( recherche != null){
                            ficheLdapTrouvee = true;
                            // Si fiche trouvee
                            // On récupère la map des attributs
                            Map<String, Ldapattribut> attrs= this.
                                            getMapLdapAttribut(Annuairetype.MODELE_INTERNE, 
                                                            annuaire.getCompteur());
                            List<String[]> lAttrFinale = 
                                            new ArrayList<String[]>();

                            // Example: champsVtp {{"nom","Dupont"},{"tel","0102"}} with only "nom"
                            // mapped to LDAP name "sn" yields the single pair {"sn","Dupont"}; the
                            // unmapped "tel" pair is dropped.
                            for (String[] champVtp : champsVtp) {
                                    // On recherche le champ Ldap correspondant au champ VTP
                                    String ldapLibelle = 
                                                    attrs.get(champVtp[0]) != null ? 
                                                                    attrs.get(champVtp[0]).getChampldap() : null;
                                    if( ldapLibelle != null){
                                            // On ajoute le champ Ldap à la liste. Elle servira pour 
                                            // la modification de l'attribut
                                            String vals[] = new String[2];
                                            vals[0] = ldapLibelle;
                                            vals[1] = champVtp[1];
                                            lAttrFinale.add(vals);
                                    }
                            }

                            // The message key is built from the server's utf8 setting, so the
                            // encoding name comes from the Messages bundle.
                            String encodage = Messages.getInstance()
                                    .getString("ENCODAGE_"+ldapServeur.getUtf8());
                            // Copies the list into the two-column array that modifierAttributs
                            // takes; with no mapped fields the array is empty and the call still
                            // runs.
                            String tAttrs[][] = new String[lAttrFinale.size()][2];
                            for( int j=0; j<lAttrFinale.size(); j++){
                                    tAttrs[j][0] = lAttrFinale.get(j)[0];
                                    tAttrs[j][1] = lAttrFinale.get(j)[1];
                            }

                            // On lance la modification de l'attribut sur le serveur LDAP
                            cnx.modifierAttributs(dnLdap, tAttrs, encodage);

                    }

                    i++;

            }

            if( !ficheLdapTrouvee){
                    throw new TorvavelException("Aucune fiche ldap trouv\ufffde avec la clef " +
                                    "suivante :<br/>cleuid="+cleuid);
            }
    }

    /**
     * Builds a lookup from application field name to attribute mapping for one directory and
     * model. Returns null when the DAO returns null and an empty map for an empty list; when two
     * attributes share a champvtp, the later one in the list replaces the earlier.
     */
    public Map<String, Ldapattribut> getMapLdapAttribut(Integer modele, Integer idLdapannuaire) {
		Map<String, Ldapattribut> mAttrs = null;
		List<Ldapattribut> attrs = this.dao.getLdapAttributParModeleEtIdLdapAnnuaire(modele, idLdapannuaire);
		if( attrs != null ){
			mAttrs = new HashMap<String, Ldapattribut>();
			for (Ldapattribut attr : attrs) {
				mAttrs.put(attr.getChampvtp(), attr);
			}
		}
		return mAttrs;
    }

}
