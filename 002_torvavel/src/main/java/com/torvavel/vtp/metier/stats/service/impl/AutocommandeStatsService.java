/*
 * Records automatic-command statistics for rooms and forwards the other reads, merges and deletes
 * to the injected DAO. In saveAutocommandeStats, a room first passes the establishment and room
 * checks and then the PBX version check. It then gets an AutocommandeStats row whose extra fields
 * depend on the command, and some commands drop the row before it is saved. The DAO, SDA service
 * and parsae service are set through setters, and all three must be set before
 * saveAutocommandeStats runs.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.IParsaeService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.stats.AutocommandeStats;
import com.torvavel.vtp.metier.stats.AutocommandeStats.Commandes;
import com.torvavel.vtp.metier.stats.dao.IAutocommandeStatsDao;
import com.torvavel.vtp.metier.stats.service.IAutocommandeStatsService;

import java.util.List;

public class AutocommandeStatsService implements IAutocommandeStatsService {

	private IAutocommandeStatsDao dao;
	private ISdaService sdaService;
	private IParsaeService parsaeService;

	@Override
	public void deleteAutocommandeStats(AutocommandeStats entity) {
		dao.deleteAutocommandeStats(entity);
	}

	@Override
	public void mergeAutocommandeStats(AutocommandeStats entity) {
		dao.mergeAutocommandeStats(entity);
	}
	
	@Override
	public void saveAutocommandeStats(Chambre chambre, Commandes commande) {
	    // If any of the three conditions fails (directory interactivity off, room flagged with a
	    // corridor, or no subscribers), the method does nothing.
	    if (chambre.getEtablissement().isInteractiviteAnnuaire() && !chambre.isAvecCouloir() && chambre.getAbonnes() != null) {
	        // les interactivités avec Annuaire normal seulement pour les 5000
	        Parsae parsae = this.getParsaeChambre(chambre);
	        // When neither the room nor its source provides a parsae, the version check is skipped
	        // and the row is still recorded.
	        if (parsae != null) {
	            int versionPbx = parsae.getVersionpabx();
	            // Only the two listed PBX versions go on; any other version returns without
	            // saving.
	            if (versionPbx != Parsae.AASTRA_5000_INF_5X && versionPbx != Parsae.AASTRA_5000_5X) {
	                return;
	            }
	        }
	        // commande.getCde() is read before any comparison, so a null command throws here.
	        AutocommandeStats ac = new AutocommandeStats(chambre, commande.getCde());
	        if (commande == Commandes.CDE_MAJ_FICHE_CHAMBRE) {
	            // For a room-card update, the row keeps only the values given by the constructor
	            // and is saved whatever the forceAiPoste setting is.
	            if (!chambre.getEtablissement().isForceAiPoste()) {
	                sdaService.getSdaParIdChambre(chambre.getCompteur());
	            }
	        } else if (commande == Commandes.CDE_DEPART_CHAMBRE) {
	            // For a departure, idcle is the room counter, libre1 is the SDA number and libre2
	            // is its source as text; without an SDA the libre fields stay as the constructor
	            // left them.
	            ac.setIdcle(chambre.getCompteur());
	            Sda sda = sdaService.getSdaParIdChambre(chambre.getCompteur());
	            if (sda != null) {
	                ac.setLibre1(sda.getSda());
	                ac.setLibre2(String.valueOf(sda.getSourceacq()));
	            }
	        } else if (commande == Commandes.CDE_ACTIVER_SDA_CHAMBRE) {
	            // SDA activation is not recorded when the establishment forces the AI post.
	            if (chambre.getEtablissement().isForceAiPoste()) {
	                return;
	            }
	        } else if (commande == Commandes.CDE_LIBERER_SDA_CHAMBRE) {
	            // SDA release is saved only when the room has an SDA and forceAiPoste is off;
	            // every other case returns before the DAO call.
	            ac.setIdcle(chambre.getCompteur());
	            Sda sda = sdaService.getSdaParIdChambre(chambre.getCompteur());
	            if (sda != null) {
	                ac.setLibre1(sda.getSda());
                    ac.setLibre2(String.valueOf(sda.getSourceacq()));
                    if (chambre.getEtablissement().isForceAiPoste()) {
                        return;
                    }
	            } else {
	                return;
	            }
	        } else if(commande == Commandes.CDE_LIBERER_POSTE_CHAMBRE){
	            // Post release carries only the room counter; commands not handled above are saved
	            // with the constructor values alone.
	            ac.setIdcle(chambre.getCompteur());
	        }
	        dao.saveAutocommandeStats(ac);
	    }
	}

	@Override
	public List<AutocommandeStats> getAutocommandeStats() {
		return dao.getAutocommandeStats();
	}
	
	@Override
	public AutocommandeStats getAutocommandeStatsParId(Integer id) {
		return dao.getAutocommandeStatsParId(id);
	}
	
	public IAutocommandeStatsDao getDao() {
		return dao;
	}

	public void setDao(IAutocommandeStatsDao dao) {
		this.dao = dao;
	}

	@Override
	public List<AutocommandeStats> getAutocommandeStatsParSource(Integer source) {
		return dao.getAutocommandeStatsParSource(source);
	}

	public ISdaService getSdaService() {
		return sdaService;
	}

	public void setSdaService(ISdaService sdaService) {
		this.sdaService = sdaService;
	}
	
	// parsae de la chambre, à défaut celui par défaut de sa source
	private Parsae getParsaeChambre(Chambre chambre) {
	    Parsae parsae = chambre.getParsae();
	    if (parsae == null) {
	        // Reached only when the room has no parsae, so chambre.getSourceacq() must be non-null
	        // here; a null default leaves the result null.
	        Parsae parsaeParDefaut = this.parsaeService.getParsaeDefautEtParSourceacq(chambre.getSourceacq().getSourceacq());
            if (parsaeParDefaut != null) {
                parsae = parsaeParDefaut;
            }
	    }
	    return parsae;
	}

    public IParsaeService getParsaeService() {
        return parsaeService;
    }

    public void setParsaeService(IParsaeService parsaeService) {
        this.parsaeService = parsaeService;
    }

    @Override
    public void deleteAutocommandeStatsTerminer() {
        dao.deleteAutocommandeStatsTerminer();
    }
}
