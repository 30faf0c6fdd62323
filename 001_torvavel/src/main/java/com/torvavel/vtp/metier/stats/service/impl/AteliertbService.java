/*
 * Wraps the atelier and edition DAO and, for ateliers only, turns the Periode and RechercheSQL
 * objects into Java-serialised byte arrays and back. Save and merge first write both objects into
 * the periodebinaire and recherchebinaire fields through serialiseObjets, then call the DAO.
 * Single-atelier and per-user reads take the entities from the DAO and rebuild both objects in
 * place before returning them. The other atelier reads, and every edition method, pass straight
 * through to the DAO with no conversion.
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

public class AteliertbService implements IAteliertbService {
	/**
	 * Every atelier and edition call goes through this DAO, so setDao must run before any service
	 * method.
	 */
	private IAteliertbDao dao;
	private IJdbcDao daoJdbc;

	public void deleteAteliertb(Ateliertb atelier) {
		dao.deleteAteliertb(atelier);
	}

	/**
	 * Fetches the user's ateliers, then rebuilds periodeObject and rechercheObject on each
	 * returned entity from its byte arrays; a null array leaves the matching object untouched.
	 */
	public List<Ateliertb> getAteliersParUser(Integer userID) {
		List<Ateliertb> ateliers = dao.getAteliersParUser(userID);
		for (Iterator<Ateliertb> iterator = ateliers.iterator(); iterator.hasNext();) {
			Ateliertb atelier = iterator.next();
			if (atelier.getPeriodebinaire() != null) {
				// A failed read, such as corrupt bytes or a class missing from the classpath, only
				// prints the stack trace; the atelier stays in the list without its period object
				// set by this call.
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(atelier.getPeriodebinaire());
					ObjectInputStream obIS = new ObjectInputStream(bis);
					// The cast expects bytes that serialiseObjets wrote from a Periode; any other
					// stored type raises a ClassCastException, which these catch blocks do not
					// handle.
					Periode p = (Periode) obIS.readObject();
					atelier.setPeriodeObject(p);
					obIS.close();
					bis.close();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			if (atelier.getRecherchebinaire() != null) {
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(atelier.getRecherchebinaire());
					ObjectInputStream obIS = new ObjectInputStream(bis);
					RechercheSQL r = (RechercheSQL) obIS.readObject();
					atelier.setRechercheObject(r);
					obIS.close();
					bis.close();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}			
			}
			
		}
		return ateliers;
	}

	/**
	 * Applies the same two-field rebuild as getAteliersParUser to one atelier; the DAO result is
	 * used directly, so it must not be null.
	 */
	public Ateliertb getAteliertbParId(Integer id) {
		Ateliertb atelier = dao.getAteliertbParId(id);
		if (atelier.getPeriodebinaire() != null) {
			try {
				ByteArrayInputStream bis = new ByteArrayInputStream(atelier.getPeriodebinaire());
				ObjectInputStream obIS;
				obIS = new ObjectInputStream(bis);
				Periode p =  (Periode) obIS.readObject();
				atelier.setPeriodeObject(p);
				obIS.close();
				bis.close();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (atelier.getRecherchebinaire() != null) {
			try {
				ByteArrayInputStream bis = new ByteArrayInputStream(atelier.getRecherchebinaire());
				ObjectInputStream obIS;
				obIS = new ObjectInputStream(bis);
				RechercheSQL r =  (RechercheSQL) obIS.readObject();
				atelier.setRechercheObject(r);
				obIS.close();
				bis.close();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return atelier;
	}

	/**
	 * The binary fields are refreshed from the objects before the DAO call, so the merge stores
	 * the current period and search rather than the bytes loaded earlier.
	 */
	public void mergeAteliertb(Ateliertb atelier) {
		serialiseObjets(atelier);
		dao.mergeAteliertb(atelier);
	}

	/**
	 * Writes periodeObject and rechercheObject as serialised byte arrays, the inverse of the reads
	 * above; a null object sets its array to null so old bytes are not saved again.
	 */
	private void serialiseObjets(Ateliertb atelier) {
		if (atelier.getPeriodeObject() != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream obOS = new ObjectOutputStream(baos);
				obOS.writeObject(atelier.getPeriodeObject());
				// ObjectOutputStream buffers block data, so the flush puts everything into baos
				// before toByteArray copies it; reading the array first could give incomplete
				// bytes.
				obOS.flush();
				atelier.setPeriodebinaire(baos.toByteArray());
				obOS.close();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			atelier.setPeriodebinaire(null);
		}
		
		if (atelier.getRechercheObject() != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream obOS = new ObjectOutputStream(baos);
				obOS.writeObject(atelier.getRechercheObject());
				obOS.flush();
				atelier.setRecherchebinaire(baos.toByteArray());
				obOS.close();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			atelier.setRecherchebinaire(null);
		}
	}

	/**
	 * Serialises before saving, in the same order as mergeAteliertb, so a new atelier is stored
	 * with its binary fields already filled.
	 */
	public void saveAteliertb(Ateliertb atelier) {
		serialiseObjets(atelier);
		dao.saveAteliertb(atelier);
	}

	public IAteliertbDao getDao() {
			return dao;
	}

	public void setDao(IAteliertbDao dao) {
		this.dao = dao;
	}

	public List<Editiontb> getEditionParUser(Integer userID) {
		return dao.getEditionParUser(userID);
	}

	public List<Editiontb> getEditionParUserAvecPublicSansJson(Integer userID) {
		return dao.getEditionParUserAvecPublicSansJson(userID);
	}

	public List<Editiontb> getEditionParUserAvecPublic(Integer userID) {
		return dao.getEditionParUserAvecPublic(userID);
	}

	public Editiontb getEditionParId(Integer id) {
		return dao.getEditiontbParId(id);
	}

	public void saveEditiontb(Editiontb editiontb) {
		dao.saveEditiontb(editiontb);
	}

	public void deleteEditiontb(Editiontb editiontb) {
		dao.deleteEditiontb(editiontb);
	}

	/**
	 * Same result as getAteliersParUser, with the type filter applied in the DAO query.
	 */
	public List<Ateliertb> getAteliersParUserEtType(Integer userID, Integer type) {
		List<Ateliertb> ateliers = dao.getAteliersParUserEtType(userID, type);

		// This loop deserializes: each atelier's period and search objects are rebuilt from its
		// binary fields, as in getAteliersParUser and getAteliertbParId.
		for (Iterator<Ateliertb> iterator = ateliers.iterator(); iterator.hasNext();) {
			Ateliertb ateliertb = iterator.next();
			if (ateliertb.getPeriodebinaire() != null) {
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(ateliertb.getPeriodebinaire());
					ObjectInputStream obIS = new ObjectInputStream(bis);
					Periode p = (Periode) obIS.readObject();
					ateliertb.setPeriodeObject(p);
					obIS.close();
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (ateliertb.getRecherchebinaire() != null) {
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(ateliertb.getRecherchebinaire());
					ObjectInputStream obIS = new ObjectInputStream(bis);
					RechercheSQL r = (RechercheSQL) obIS.readObject();
					ateliertb.setRechercheObject(r);
					obIS.close();
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}

		}

		return ateliers;
	}

	public List<Editiontb> getEditionParIdAteliertbEtMode(Integer idAteliertb, Integer mode) {
		return dao.getEditionParIdAteliertbEtMode(idAteliertb, mode);
	}

	public void saveBackupSql(String req, Integer typeTableau) {
		dao.saveBackupSql(req, typeTableau);
	}

	public List<Ateliertb> getAteliers() {
		return dao.getAteliers();
	}

	public List<Ateliertb> getAteliersPlanifieParUser(Integer userID, String orderBy, boolean asc) {
		return dao.getAteliersPlanifieParUser(userID, orderBy, asc);
	}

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
	 * The DAO writes the CSV straight to os; this method does not close the stream, and an
	 * SQLException reaches the caller.
	 */
	@Override
	public void genereCSV(int typeTableau, OutputStream os, Map<String, Object> params, Locale locale) throws SQLException {
		dao.genereCSV(typeTableau, os, params, locale);
	}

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

	@Override
	public void deleteEditiontbByIdTbModeAndFilename(Integer idTb, String filename, int mode) {
		dao.deleteEditiontbByIdTbModeAndFilename(idTb, filename, mode);
	}

}
