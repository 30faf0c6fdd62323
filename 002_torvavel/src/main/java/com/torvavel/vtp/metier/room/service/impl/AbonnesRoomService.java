package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.NightAudit;
import com.torvavel.vtp.metier.room.dao.IAbonnesRoomDao;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * service des abonnes.
 */
public class AbonnesRoomService implements IAbonnesRoomService {

    /**
     * le nombre d'abonnes max en base.
     * au delà de ce nombre on recycle sur le principe du FIFO.
     */
    private final static long NBRE_MAX_ABONNES = 50000L;

    /**
     * le dao.
     */
    private IAbonnesRoomDao dao;


    @Override
    public void deleteAbonnesRoom(AbonnesRoom abonnesRoom) {
        dao.deleteAbonnesRoom(abonnesRoom);
    }

    @Override
    public void mergeAbonnesRoom(AbonnesRoom abonnesRoom) {
        dao.mergeAbonnesRoom(abonnesRoom);
    }

    @Override
	public void saveAbonnesRoom(AbonnesRoom abonnesRoom){
        dao.saveAbonnesRoom(abonnesRoom);
    }

    /**
     * Accessor pair used to inject the dao; every method of this service delegates to it, so it
     * must be set before any call.
     */
    public IAbonnesRoomDao getDao() {
        return dao;
    }

    public void setDao(IAbonnesRoomDao dao) {
        this.dao = dao;
    }

    @Override
    public List<String> getAbonnesRoomGroupe(Integer idEtb) {
        return dao.getAbonnesRoomGroupe(idEtb);
    }

    @Override
    public AbonnesRoom getAbonnesRoomParId(Integer id) {
        return dao.getAbonnesRoomParId(id);
    }

    @Override
    public Object[] getDateHeureReveilParGroupe(String grp, Integer idEtb) {
        return dao.getDateHeureReveilParGroupe(grp, idEtb);
    }

    @Override
    public void mergeAbonneRoomDateHeureReveilParGrp(String grp, Date dateReveil, String heure, Integer idEtb) {
        dao.mergeAbonneRoomDateHeureReveilParGrp(grp, dateReveil, heure, idEtb);
    }

	@Override
	public List<AbonnesRoom> getAbonnesRoomParGroupe(String grp, Integer idEtb) {
		return dao.getAbonnesRoomParGroupe(grp,idEtb);
	}

    @Override
    public Chambre getChambresOuCabinesOccupeesParAbonnes(Integer idAbonne){
        return dao.getChambresOuCabinesOccupeesParAbonnes(idAbonne);
    }

    /**
     * Enregistre un dossier. Si la table des dossiers contient déjà au moins {@link #NBRE_MAX_ABONNES}
     * dossiers, le plus vieux dossier parti est recyclé.
     */
    @Override
    public void saveAbonnesGestionFifo(AbonnesRoom abonnesRoom) {
        /* récupération du nombre de dossiers en base. */
        long abonnesEnBase = dao.getNombreAbonnesEnBase();

        // Once the table holds NBRE_MAX_ABONNES (50000) dossiers or more, a new dossier overwrites
        // the oldest departed one instead of adding a row, so the count stops growing there.
        if(abonnesEnBase >= NBRE_MAX_ABONNES){
            /*
            le nombre de dossiers en base est atteint.
             Selon le principe du FIFO, on va "recycler" un dossier déjà parti.
             */
            AbonnesRoom old = dao.getPlusVieilleAbonnesParti();

            if(old != null){
                if(old != null){
                    // The new dossier takes over the counter of the recycled one before the copy,
                    // so the counter survives the overwrite of every property.
                    abonnesRoom.setCompteur(old.getCompteur());
                    // Copies every property except the identifier from the new dossier onto the
                    // recycled entity, then merges it so the recycled row is updated.
                    BeanUtils.copyProperties(abonnesRoom, old, "compteur");
                    mergeAbonnesRoom(old);
                }
            }
            else{
            	// The limit is reached but no departed dossier exists, so the table is allowed to
            	// grow past NBRE_MAX_ABONNES rather than lose the new dossier.
            	saveAbonnesRoom(abonnesRoom);
            }
        }
        else{
        	saveAbonnesRoom(abonnesRoom);
        }

    }

	@Override
	public List<AbonnesRoom> getAbonnesParNom(String nom,Integer idEtablissemnt,Timestamp dateDeb, Timestamp dateFin, String champAbonneTrie, boolean asc) {
		return dao.getAbonnesParNom(nom,idEtablissemnt,dateDeb,dateFin,champAbonneTrie,asc);
	}

	@Override
	public List<NightAudit> getAbonnesNightAuditParEtablissement(Integer idEtb) {
		return dao.getAbonnesNightAuditParEtablissement(idEtb);
	}

	@Override
	public List<AbonnesRoom> getHistoriqueAbonnesPartiParNom(String nom,Integer idEtablissemnt, Integer limite){
		return dao.getHistoriqueAbonnesPartiParNom(nom,idEtablissemnt,limite);
	}

    @Override
    public AbonnesRoom getAbonnesRoomParIdDossier(String iddossier, Integer idetab){
        return dao.getAbonnesRoomParIdDossier(iddossier, idetab);
    }

    @Override
    public List<AbonnesRoom> getAbonnesRoomParEtablissement(Integer idEtb) {
        return dao.getAbonnesRoomParEtablissement(idEtb);
    }

    @Override
    public AbonnesRoom getAbonnesRoomParLoginWifi(String terminal, Integer idEtb) {
        return dao.getAbonnesRoomParLoginWifi(terminal, idEtb);
    }

    @Override
    public List<AbonnesRoom> getAbonnesRoomAvecWifiParIdEtab(Integer idEtb) {
        return dao.getAbonnesRoomAvecWifiParIdEtab(idEtb);
    }

    @Override
    public AbonnesRoom getAbonnesAvecTVActiveDansChambreAvecMuliPosteTV(Chambre cabine) {
        return dao.getAbonnesAvecTVActiveDansChambreAvecMuliPosteTV(cabine);
    }
}
