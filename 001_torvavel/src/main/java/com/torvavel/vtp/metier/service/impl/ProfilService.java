package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Profil;
import com.torvavel.vtp.metier.dao.IProfilDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IProfilService;

import java.util.Iterator;
import java.util.List;

/**
 * Gestion des profils des administrateurs.
 *
 */
public class ProfilService implements IProfilService{

    /** Dao de la table profil */
    private IProfilDao dao;

    /** Identifiant de l'installateur */
    private static int ID_INSTALLATEUR = 1;

    /**
     *
     * Supprimer un profil.
     *
     * @param p
     * @throws TorvavelException
     */
    @Override
    public void deleteProfil(Profil p) throws TorvavelException {
        // The profile is reloaded by id so the check below uses its stored password links, not the
        // state of the passed object.
        Profil profil = getProfilParId(p.getProfil());

        // verifie l'utilisation du profil dans la table des motpasses
        if(profil.getMotpasseCollection().size() > 0){
            throw new TorvavelException("ERREUR_PROFIL_UTILISER");
        }

        // Tester si le profil est installateur
        if(profil.getProfil() == ID_INSTALLATEUR){
            throw new TorvavelException("ERREUR_PROFIL_INSTALLATEUR");
        }
        
        dao.deleteProfil(profil);
    }

    /**
     *
     * Récupérer la liste des profils
     *
     * @return
     *      liste des profils
     */
    @Override
    public List<Profil> getProfils(){
        return dao.getProfils();
    }

    /**
     *
     * Créer ou modifier le profil de l'administrateur
     *
     * @param p
     * @throws TorvavelException
     */
    @Override
    public void mergeProfil(Profil p) throws TorvavelException {
        if(!libelleUnique(p)){
            throw new TorvavelException("ERREUR_PROFIL_LIBELLE_UNIQUE");
        }

        // Tester si le profil est celui de l'installateur
        if(p.getProfil() == ID_INSTALLATEUR){
            throw new TorvavelException("ERREUR_PROFIL_INSTALLATEUR");
        }
        dao.mergeProfil(p);
    }

    /**
     *
     * Créer le profil de l'administrateur
     *
     * @param p
     * @throws TorvavelException
     */
    @Override
    public void saveProfil(Profil p) throws TorvavelException {
        if(!libelleUnique(p)){
            throw new TorvavelException("ERREUR_PROFIL_LIBELLE_UNIQUE");
        }

        // Tester si le profil est celui de l'installateur
        if(p.getProfil() == ID_INSTALLATEUR){
            throw new TorvavelException("ERREUR_PROFIL_INSTALLATEUR");
        }
        
        dao.saveProfil(p);
    }

    /**
     *
     * Enregistrer le profil sans contrôle.
     *
     * @param p
     */
    @Override
    public void saveProfilSansControl(Profil p){
        // Skips both the label check and the installer guard, so it can write profile 1 or a
        // duplicate label.
        dao.saveProfil(p);
    }

    /**
     *
     * Accès à la couche DAO.
     *
     * @return
     *      couche DAO
     */
    public IProfilDao getDao() {
        return dao;
    }

    /**
     *
     * Mutateur à la couche DAO.
     *
     * @param dao
     *      une couche DAO.
     */
    public void setDao(IProfilDao dao) {
        this.dao = dao;
    }

    /**
     *
     * Récupérer un profil a partir de son identifiant.
     *
     * @param id
     *      identifiant d'un profil.
     * @return
     *      profil trouvé.
     */
    @Override
    public Profil getProfilParId(Integer id) {
        return dao.getProfilParId(id);
    }

    /**
     *
     * Récupérer le profil par défaut (le premier de la liste).
     *
     * @return
     *      profil par défaut.
     * @throws TorvavelException
     */
    @Override
    public Profil getProfilParDefaut() throws TorvavelException {
        List<Profil> l = getProfils();
        if(l != null && l.size() > 0){
            // The default is whatever the DAO returns first; its order decides which profile that
            // is.
            return l.iterator().next();
        }else{
            throw new TorvavelException("ERREUR_PROFIL_EXISTE_AUCUN");
        }
    }

    /**
     *
     * Tester l'unicite du libelle
     *
     * @param p
     *      profil contenant le libelle.
     * @return
     *      vrai si libelle non vide et unique sinon faux.
     */
    private boolean libelleUnique(Profil p){
        // Si le libelle est vide
        if(p.getLibelle() == null || "".equals(p.getLibelle().trim())){
            return false;
        }
        
        List<Profil> l = getProfils();
        for(Iterator it = l.iterator(); it.hasNext();){
            Profil profil = (Profil) it.next();
            // Matching ignores case, and the profile is not compared with itself, so an update may
            // keep its own label. Example: "Admin" conflicts with another profile labelled
            // "ADMIN".
            if(p.getLibelle().equalsIgnoreCase(profil.getLibelle()) &&
                    !p.getProfil().equals(profil.getProfil())){
                return false;
            }
        }

        return true;
    }
}
