package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Script;
import com.torvavel.vtp.metier.dao.IScriptDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IScriptService;

import java.util.List;

/**
 *
 * Implantation de l'interface.
 *
 */
public class ScriptService implements IScriptService {

    /**
     * DAO des scripts
     */
    private IScriptDao dao;

     /**
     *
     * Récupérer les caractéristiques des scripts.
     *
     * @param idParscript
     *      identifiant du script
     * @param idFormat
     *      format du script
     * @return
     *      liste de script correspondant au critères.
     */
    @Override
    public List<Script> getScriptParDefinition(Integer idParscript, Integer idFormat){
        return dao.getScriptParDefinition(idParscript, idFormat);
    }

    /**
     *
     * Faire l'union d'une script en cours de vue avec l'objet mémoire.
     *
     *
     * @param s
     *      objet contenant les informations d'un script décrit par
     *      l'identifiant du script et le format.
     */
    @Override
    public void mergeScript(Script s){
        dao.mergeScript(s);
    }

    /**
     *
     * Créer un script.
     *
     * @param s
     * @throws TorvavelException
     */
    @Override
    public void saveScript(Script s) throws TorvavelException {
        if(!valeurSaisieValide(s)){
            throw new TorvavelException("ERREUR_SAISIE");
        }

        if(!valeurScriptValide(s)){
            throw new TorvavelException("ERREUR_SCRIPT_VALEUR");
        }
        
        dao.saveScript(s);
    }

    /**
     *
     * Tester la validité de la saisie. Les tests suivants sont effectués :
     *  <ul>
     *      <li>valeur non null</li>
     *      <li>la longueur de la valeur est égale à la longueur du script,
     *      sauf si la valeur est "&amp;", une adresse "?n,m", une TA ou si
     *      l'opération vaut 2</li>
     *  </ul>
     *
     * @param s
     *      objet à tester.
     * @return
     *      vrai si la valeur est valide sinon faux.
     */
    private boolean valeurSaisieValide(Script s){
        // Tester que la valeur est non null
        if(s.getValeur() == null){
            return false;
        }

        // Si la valeur n'est ni "&", ni une adresse, ni une TA, que l'opération
        // est différente de 2 et que la longueur ne coincide pas avec la longueur de l'objet.
        if(!"&".equals(s.getValeur()) &&
                !s.getValeur().matches("^\\?\\d+.*$") &&
                s.getOpcomp() != 2 &&
                !s.getValeur().startsWith("@TA")
                && (s.getValeur() == null || s.getValeur().length() != s.getLongueur().intValue())){
            return false;
        }
        
        return true;
    }

    /**
     *
     * Tester la validité de la valeur du script
     *
     * @param s
     *      objet à vérifier
     * @return
     *      vrai si la valeur est valide sinon faux.
     */
    private boolean valeurScriptValide(Script s){
        if(s.getValeur() == null){
            return false;
        }
        
        // Si la valeur du script est une adresse
        if(s.getValeur().matches("^\\?\\d+.*$")){
            // Removes every "?" and splits on commas. Example: "?4,5" gives ["4","5"]; "?4" or
            // "?4,5,6" fail on the count of two parts.
            String temp = s.getValeur().replaceAll("\\?", ""); // "4,5"
            String [] index = temp.split(",");
            if(index == null || index.length != 2){
                return false;
            }
            
            // Tester si 2 nombres
            try {
                // Each part must parse as an int after trimming, so "?4, 5" passes but "?4,x"
                // fails.
                Integer.valueOf(index[0].trim()).intValue();
                Integer.valueOf(index[1].trim()).intValue();
            }catch (NumberFormatException nbfe) {
                return false;
            }
        }
        
        return true;
    }

    /**
     *
     * Supprimer un script.
     *
     * @param s
     *      objet à supprimer.
     */
    @Override
    public void supprimerScript(Script s){
        dao.supprimerScript(s);
    }

    /**
     *
     * Accès à la couche de persistance.
     *
     * @return
     *      la couche de persistance associée.
     */
    public IScriptDao getDao() {
        return dao;
    }

    /**
     *
     * Mutateur à la couche de persistance.
     *
     * @param dao
     *      couche de persistance associée.
     */
    public void setDao(IScriptDao dao) {
        this.dao = dao;
    }

    @Override
    public List<Script> getScriptParFormat(Integer idFormat) {
        return dao.getScriptParFormat(idFormat);
    }

    @Override
    public void supprimerScriptParNumType(Integer numtype) {
        dao.supprimerScriptParNumType(numtype);
    }

    public static void main(String[] args){
        String test = "?4,5";
        System.out.println(test.matches("^\\?\\d+.*$"));
    }
}
