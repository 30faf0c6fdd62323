/*
 * Stores saved favourites whose Periode and RechercheSQL are kept both as objects and as
 * Java-serialised byte arrays. saveFavoris writes the objects to the byte fields before handing
 * the entity to the DAO. getFavorisParId and both getFavorisParUser variants read the byte fields
 * back into objects. mergeDirection, deleteFavoris and getFavorisParLibelleUserId pass entities
 * through without converting them. Serialisation errors are printed and swallowed, so the affected
 * field keeps its previous value.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.stats.Favoris;
import com.torvavel.vtp.metier.stats.dao.IFavorisDao;
import com.torvavel.vtp.metier.stats.service.IFavorisService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;

public class FavorisService implements IFavorisService {

    private IFavorisDao dao;

    @Override
    public void deleteFavoris(Favoris f) {
        dao.deleteFavoris(f);
    }

    @Override
    public Favoris getFavorisParId(Integer id) {
        // The DAO result is used without a null check, so a missing id leads to a
        // NullPointerException on the next line.
        Favoris f = dao.getFavorisParId(id);
        if (f.getPeriodebinaire() != null) {
            try {
                // débinarisation de la période en objet Periode.
                ByteArrayInputStream bis = new ByteArrayInputStream(f.getPeriodebinaire());
                ObjectInputStream obIS = new ObjectInputStream(bis);
                // A byte array holding another type throws ClassCastException, which neither catch
                // block handles.
                Periode p = (Periode) obIS.readObject();
                f.setPeriode(p);

                obIS.close();
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Decoded independently of the period, so a failure on one field does not stop the other.
        if (f.getRecherchebinaire() != null) {
            try {
                // débinarisation de la recherche en objet RechercheSQL.
                ByteArrayInputStream bis = new ByteArrayInputStream(f.getRecherchebinaire());
                ObjectInputStream obIS = new ObjectInputStream(bis);

                RechercheSQL sql = (RechercheSQL) obIS.readObject();
                f.setRecherche(sql);

                obIS.close();
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return f;
    }

    @Override
    public void mergeDirection(Favoris f) {
        // Merges without re-serialising, so the byte fields are written exactly as they are on f.
        dao.mergeFavoris(f);
    }

    @Override
    public void saveFavoris(Favoris f) {
        // binarisation de l'objet Periode en base.
        if (f.getPeriode() != null) {
            // An object that cannot be serialised raises an IOException, which is caught here and
            // leaves periodebinaire unchanged.
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream obOS = new ObjectOutputStream(baos);
                obOS.writeObject(f.getPeriode());
                f.setPeriodebinaire(baos.toByteArray()); 
                obOS.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Clearing the bytes when there is no Periode keeps the stored column in line with the
            // object.
            f.setPeriodebinaire(null);
        }
        
        // binarisation de l'objet RechercheSQL en base.
        if (f.getRecherche() != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream obOS = new ObjectOutputStream(baos);
                obOS.writeObject(f.getRecherche());
                f.setRecherchebinaire(baos.toByteArray()); 

                obOS.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            f.setRecherchebinaire(null);
        }
        // Both byte fields have been brought up to date, or left as they were on failure, before
        // the DAO save.
        dao.saveFavoris(f);
    }

    public IFavorisDao getDao() {
        return dao;
    }

    public void setDao(IFavorisDao dao) {
        this.dao = dao;
    }

    @Override
    public List<Favoris> getFavorisParUser(Integer userID, Integer mode) {
        // The list from the DAO is assumed non-null, and its elements are decoded in place, so the
        // same list instance is returned.
        List<Favoris> l = dao.getFavorisParUser(userID, mode);

        for (Iterator<Favoris> iterator = l.iterator(); iterator.hasNext(); ) {
            Favoris f = iterator.next();
            // idem getFavorisParId()
            if (f.getPeriodebinaire() != null) {
                try {
                    // débinarisation
                    ByteArrayInputStream bis = new ByteArrayInputStream(f.getPeriodebinaire());
                    ObjectInputStream obIS = new ObjectInputStream(bis);
                    Periode p = (Periode) obIS.readObject();
                    f.setPeriode(p);
                    obIS.close();
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (f.getRecherchebinaire() != null) {
                try {
                    // débinarisation
                    ByteArrayInputStream bis = new ByteArrayInputStream(f.getRecherchebinaire());
                    ObjectInputStream obIS = new ObjectInputStream(bis);

                    RechercheSQL sql = (RechercheSQL) obIS.readObject();
                    f.setRecherche(sql);

                    obIS.close();
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return l;
    }

    @Override
    public List<Favoris> getFavorisParUser(Integer userID) {
        // Same decoding as the mode-filtered variant, over every favourite of the user.
        List<Favoris> l = dao.getFavorisParUser(userID);

        for (Iterator<Favoris> iterator = l.iterator(); iterator.hasNext(); ) {
            Favoris f = iterator.next();
            if (f.getPeriodebinaire() != null) {
                try {
                    ByteArrayInputStream bis = new ByteArrayInputStream(f.getPeriodebinaire());
                    ObjectInputStream obIS = new ObjectInputStream(bis);
                    Periode p = (Periode) obIS.readObject();
                    f.setPeriode(p);
                    obIS.close();
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (f.getRecherchebinaire() != null) {
                try {
                    // débinarisation
                    ByteArrayInputStream bis = new ByteArrayInputStream(f.getRecherchebinaire());
                    ObjectInputStream obIS = new ObjectInputStream(bis);

                    RechercheSQL sql = (RechercheSQL) obIS.readObject();
                    f.setRecherche(sql);

                    obIS.close();
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return l;
    }

    @Override
    public Favoris getFavorisParLibelleUserId(String libelle, Integer userId, Integer mode) {
        // Returned without decoding, so periode and recherche are not rebuilt from their bytes
        // here.
        return dao.getFavorisParLibelleUserId(libelle, userId, mode);
    }
}
