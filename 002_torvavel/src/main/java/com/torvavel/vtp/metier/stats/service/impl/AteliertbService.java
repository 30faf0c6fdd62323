/*
 * Manages Ateliertb and Editiontb records through an injected IAteliertbDao. Each Ateliertb holds
 * a Periode and a RechercheSQL both as objects and as byte arrays. Before a save or merge,
 * serialiserObjets writes the objects into the byte fields with Java serialization. The Ateliertb
 * reads by user, by user and type, and by id read the bytes back into objects. getAteliers and
 * getAteliersPlanifieParUser return DAO results without that decoding. Editiontb access, the SQL
 * backup and CSV generation go straight to the DAO.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.dao.IJdbcDao;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Editiontb;
import com.torvavel.vtp.metier.stats.dao.IAteliertbDao;
import com.torvavel.vtp.metier.stats.service.IAteliertbService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AteliertbService implements IAteliertbService{
    
    /**
     * Set through setDao before use; every method dereferences it without a null check.
     */
    private IAteliertbDao dao;
    
    private IJdbcDao daoJdbc;

    @Override
    public void deleteAteliertb(Ateliertb ateliertb) {
        dao.deleteAteliertb(ateliertb);
    }

    /**
     * Decodes each returned Ateliertb in place and returns the same list, and a null binary field
     * leaves its object unset. An IOException or ClassNotFoundException is printed and skipped, so
     * that row comes back without the object while the loop goes on. Bytes that decode to a type
     * other than Periode or RechercheSQL raise a ClassCastException, which is not caught here.
     */
    @Override
    public List<Ateliertb> getAteliersParUser(Integer userID) {
        List<Ateliertb> l =  dao.getAteliersParUser(userID);
        for (Iterator<Ateliertb> iterator = l.iterator(); iterator.hasNext();) {
            Ateliertb ateliertb = iterator.next();
            if (ateliertb.getPeriodebinaire()!=null) {
                try {
                    ByteArrayInputStream bis = new ByteArrayInputStream(ateliertb.getPeriodebinaire());
                    ObjectInputStream obIS = new ObjectInputStream(bis);
                    Periode p =  (Periode) obIS.readObject();
                    ateliertb.setPeriodeObject(p);
                    obIS.close();
                    bis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (ClassNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            if (ateliertb.getRecherchebinaire()!=null) {
                try {
                    ByteArrayInputStream bis = new ByteArrayInputStream(ateliertb.getRecherchebinaire());
                    ObjectInputStream obIS = new ObjectInputStream(bis);
                    RechercheSQL r =  (RechercheSQL) obIS.readObject();
                    ateliertb.setRechercheObject(r);
                    obIS.close();
                    bis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (ClassNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
                
        }
        return l;
    }

    /**
     * Same decoding as getAteliersParUser for a single row; the DAO must return a non-null
     * Ateliertb, since its binary fields are read at once.
     */
    @Override
    public Ateliertb getAteliertbParId(Integer id) {
        Ateliertb ateliertb = dao.getAteliertbParId(id);
        if (ateliertb.getPeriodebinaire()!=null) {
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(ateliertb.getPeriodebinaire());
                ObjectInputStream obIS = new ObjectInputStream(bis);
                Periode p =  (Periode) obIS.readObject();
                ateliertb.setPeriodeObject(p);
                obIS.close();
                bis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        if (ateliertb.getRecherchebinaire()!=null) {
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(ateliertb.getRecherchebinaire());
                ObjectInputStream obIS = new ObjectInputStream(bis);
                RechercheSQL r =  (RechercheSQL) obIS.readObject();
                ateliertb.setRechercheObject(r);
                obIS.close();
                bis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return ateliertb;
    }

    /**
     * Serialization runs first so that the binary fields handed to the DAO match the current
     * Periode and RechercheSQL objects; saveAteliertb does the same.
     */
    @Override
    public void mergeAteliertb(Ateliertb ateliertb) {
        serialiserObjets(ateliertb);
        dao.mergeAteliertb(ateliertb);
    }
    
    // sérialise la période et la recherche dans leurs champs binaires
    private void serialiserObjets(Ateliertb ateliertb) {
        // Each object is written into a fresh byte buffer, whose array then replaces the binary
        // field; a null object sets the field to null, so a removed period is not stored with its
        // old bytes.
        if (ateliertb.getPeriodeObject()!=null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream obOS = new ObjectOutputStream(baos);
                obOS.writeObject(ateliertb.getPeriodeObject());
                // flush pushes the ObjectOutputStream's buffered data into baos; without it
                // toByteArray could return an incomplete stream.
                obOS.flush();
                ateliertb.setPeriodebinaire(baos.toByteArray());
                obOS.close();
                baos.close();
            } catch (IOException ex) {
                // On IOException the trace is printed and the binary field keeps its previous
                // value, and the caller still goes on to the DAO write.
                ex.printStackTrace();
            }
        }
        else
            ateliertb.setPeriodebinaire(null);
        // Same steps for the RechercheSQL object and its binary field.
        if (ateliertb.getRechercheObject()!=null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream obOS = new ObjectOutputStream(baos);
                obOS.writeObject(ateliertb.getRechercheObject());
                obOS.flush();
                ateliertb.setRecherchebinaire(baos.toByteArray());
                obOS.close();
                baos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        else
            ateliertb.setRecherchebinaire(null);
    
    }

    @Override
    public void saveAteliertb(Ateliertb ateliertb) {
        serialiserObjets(ateliertb);
        dao.saveAteliertb(ateliertb);
    }

    public IAteliertbDao getDao() {
        return dao;
    }

    public void setDao(IAteliertbDao dao) {
        this.dao = dao;
    }
    
    @Override
    public List<Editiontb> getEditionParUser(Integer userID) {
        return dao.getEditionParUser(userID);
    }

    /**
     * The SansJson, AvecPublic and date-filtered reads differ only in the DAO query they call;
     * nothing is decoded here.
     */
    @Override
    public List<Editiontb> getEditionParUserAvecPublicSansJson(Integer userID) {
        return dao.getEditionParUserAvecPublicSansJson(userID);
    }
    
    @Override
    public List<Editiontb> getEditionParUserAvecPublic(Integer userID) {
        return dao.getEditionParUserAvecPublic(userID);
    }

    /**
     * Maps to the DAO's getEditiontbParId.
     */
    @Override
    public Editiontb getEditionParId(Integer id) {
        return dao.getEditiontbParId(id);
    }

    @Override
    public void saveEditiontb(Editiontb e) {
        dao.saveEditiontb(e);
    }

    @Override
    public void deleteEditiontb(Editiontb e) {
        dao.deleteEditiontb(e);
    }

    /**
     * Returns the DAO list with each element updated in place; decoding failures are printed and
     * skipped as in getAteliersParUser.
     */
    @Override
    public List<Ateliertb> getAteliersParUserEtType(Integer userID, Integer type) {
        List<Ateliertb> l =  dao.getAteliersParUserEtType(userID, type);
        for (Iterator<Ateliertb> iterator = l.iterator(); iterator.hasNext();) {
            Ateliertb ateliertb = iterator.next();
            // The binary period and search fields are turned back into objects, as in
            // getAteliersParUser; a null field is left without an object.
            if (ateliertb.getPeriodebinaire()!=null) {
                try {
                    ByteArrayInputStream bis = new ByteArrayInputStream(ateliertb.getPeriodebinaire());
                    ObjectInputStream obIS = new ObjectInputStream(bis);
                    Periode p =  (Periode) obIS.readObject();
                    ateliertb.setPeriodeObject(p);
                    obIS.close();
                    bis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (ClassNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            if (ateliertb.getRecherchebinaire()!=null) {
                try {
                    ByteArrayInputStream bis = new ByteArrayInputStream(ateliertb.getRecherchebinaire());
                    ObjectInputStream obIS = new ObjectInputStream(bis);
                    RechercheSQL r =  (RechercheSQL) obIS.readObject();
                    ateliertb.setRechercheObject(r);
                    obIS.close();
                    bis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (ClassNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return l;
    }

    @Override
    public List<Editiontb> getEditionParIdAteliertbEtMode(Integer idAteliertb, Integer mode) {
        return dao.getEditionParIdAteliertbEtMode(idAteliertb, mode);
    }

    /**
     * Stores the SQL text req under typeTableau through the DAO; the string is not checked here.
     */
    @Override
    public void saveBackupSql(String req, Integer typeTableau) {
        dao.saveBackupSql(req, typeTableau);
    }

    /**
     * Returned without decoding, so this class does not fill the Periode and RechercheSQL objects
     * of these rows.
     */
    @Override
    public List<Ateliertb> getAteliers() {
        return dao.getAteliers();
    }

    /**
     * orderBy and asc go to the DAO unchanged, and the result is not decoded here.
     */
    @Override
    public List<Ateliertb> getAteliersPlanifieParUser(Integer userID, String orderBy, boolean asc) {
        return dao.getAteliersPlanifieParUser(userID, orderBy, asc);
    }

    @Override
    public List<Editiontb> getToutesEditions() {
        return dao.getToutesEditions();
    }

    public IJdbcDao getDaoJdbc() {
        return daoJdbc;
    }

    public void setDaoJdbc(IJdbcDao daoJdbc) {
        this.daoJdbc = daoJdbc;
    }

    /**
     * Writes the CSV for typeTableau to os through the DAO, passing params and locale along. A
     * SQLException from the DAO propagates to the caller, and the stream is not closed here.
     */
    @Override
    public void genereCSV(int typeTableau, OutputStream os, Map<String,Object> params, Locale locale) throws SQLException {
        dao.genereCSV(typeTableau, os, params,locale);
    }

    /**
     * Deletes by Ateliertb id and mode in one DAO call, unlike deleteEditiontb, which takes a
     * single object.
     */
    @Override
    public void deleteAllEditiontbByIdTbAndMode(Integer idTb, Integer mode) {
        dao.deleteAllEditiontbByIdTbAndMode(idTb, mode);
    }

    @Override
    public List<Editiontb> getEditionParTypeTableau(Integer typeTableau) {
        return dao.getEditionParTypeTableau(typeTableau);
    }

    @Override
    public List<Editiontb> getEditionParUserAvecPublicAvecFiltreDate(Integer userID, Date deb, Date fin) {
        return dao.getEditionParUserAvecPublicAvecFiltreDate(userID, deb, fin);
    }

    /**
     * Narrows the deletion to one file name; mode is a primitive int here, so a null mode cannot
     * be passed.
     */
    @Override
    public void deleteEditiontbByIdTbModeAndFilename(Integer idTb, String filename, int mode) {
        dao.deleteEditiontbByIdTbModeAndFilename(idTb, filename, mode);
    }
    
    
    
    
}
