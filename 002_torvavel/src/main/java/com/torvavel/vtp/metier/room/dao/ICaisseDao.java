/*
 * Declares persistence operations for Caisse records: several ways to remove or store one entry,
 * lookups by id, Coutfixe id, abonne id and action, history listings over a Timestamp window, and
 * aggregate or bulk updates by group or abonne.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.Caisse;
import com.torvavel.vtp.metier.room.Chambre;

import java.sql.Timestamp;
import java.util.List;

public interface ICaisseDao {

	public void deleteCaisse(Caisse mouvementRoom);
	public void purgerCaisse(Caisse mouvementRoom);
	public void purgerCaisseParDate(Timestamp incluDebut,Timestamp incluFin, Integer idetab);
	public void saveCaisse(Caisse mouvementRoom);
	public void saveOrUpdateCaisse(Caisse mouvementRoom);
	public void mergeCaisse(Caisse mouvementRoom);
	public Caisse getCaisseParId(Integer idmouvementRoom);
	public List<Caisse> getCaisseParIdCoutfixeEtMode1(Integer idcoutfixe, Integer mode);
	public List<Caisse> getCaisseParAbonneRoomIdEtMode1EtTypeAction(Integer abonneRoomId, Integer mode, Integer actionId);

	/**
	 * Returns a boxed Double, which can be null, whereas calculTotalAcompte returns a primitive
	 * double.
	 */
	public Double getCaisseSommeMontantParAbonneIdEtTypeAction(Integer idabonne, Integer actionId);
	/**
	 * Both history listings take the same Timestamp bounds, orderBy key and urgentOnly and asc
	 * flags; they differ only in the first key, a name String or an Integer id.
	 */
	public List<Caisse> getCaisseParNom(String nom, Integer idEtab, Timestamp dateDebutHistorique, Timestamp dateFinHistorique, String orderBy, boolean urgentOnly, boolean asc);
	public List<Caisse> getCaisseParFacture(Integer id, Integer idEtab, Timestamp dateDebutHistorique, Timestamp dateFinHistorique, String orderBy, boolean urgentOnly, boolean asc);

	public void updaterCaisseDepartAbonne(Chambre ch);
	public void mergeCaisseParIdAbonnesEtTypeAction(Integer idabonnes, Integer typeAction, Integer mode);

	public double calculTotalAcompte(String grpabonneroom);
	public Caisse getPlusVieuxCaisse();
	public Caisse getPlusRecentCaisse();
	public void updaterAbonnesAcompteEtCredit(Integer idabonnes, double acompte, double acompteRestant);

}
