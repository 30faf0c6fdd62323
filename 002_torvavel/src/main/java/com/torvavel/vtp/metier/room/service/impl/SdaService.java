/*
 * Manages Sda records through an injected ISdaDao, and most methods forward to it unchanged. Its
 * own logic covers three things: bulk creation over a numeric range, choosing free entries for a
 * room by its Parsae or else by its establishment, and drawing a random code not yet used within
 * the room's acquisition source. mergeSdaAvecCodeAuto chains these steps: getSdaLibre supplies the
 * entry, getCodeAleatoire supplies the code, and mergeSda stores the result.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Parsae;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.dao.ISdaDao;
import com.torvavel.vtp.metier.room.service.ISdaService;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 *@Description : Classe mï¿½tier appelant les fonction dans la DAO de Sda
 *
 */
public class SdaService implements ISdaService {

	/**
	 * Set only by setDao; every method that reaches the dao needs it set first.
	 */
	private ISdaDao dao;

	@Override
	public void deleteSda(Sda Sda) {
		dao.deleteSda(Sda);
	}

	@Override
	public void mergeSda(Sda Sda) throws TorvavelException {
		dao.mergeSda(Sda);
	}

	@Override
	public void saveSda(Sda Sda) throws TorvavelException {
		dao.saveSda(Sda);
	}
	
	@Override
	public void saveSdaParPlage(long debSda, long finSda, int idEtab, int sourceacq, boolean partage, String physique, String zabpq,
			Parsae parsae, boolean virtuel) {
		Sda Sda;
		// Both bounds are inclusive: debSda 100 and finSda 102 create three records named "100",
		// "101" and "102", while debSda above finSda creates none.
		for (long sdaTmp = debSda; sdaTmp <= finSda; sdaTmp++) {
			Sda = new Sda();
			Sda.setSourceacq(sourceacq);
			Sda.setIdetablissement(idEtab);
			Sda.setSda(String.valueOf(sdaTmp));
			// Booleans are stored as 1 or 0, the same as virtuel below.
			Sda.setPartage(partage ? 1 : 0);
			Sda.setPhysique(physique);
			Sda.setZabpq(zabpq);
			Sda.setParsae(parsae);
			Sda.setVirtuel(virtuel ? 1 : 0);
			// Each record is saved on its own, so a save that throws is dropped and the loop goes
			// on with the next number.
			try {
				dao.saveSda(Sda);
			} catch (Exception e) {

			}
		}
	}

	public ISdaDao getDao() {
		return dao;
	}

	public void setDao(ISdaDao Dao) {
		this.dao = Dao;
	}

	@Override
	public List<Sda> getSdaAttribueParSourceAcq(Integer sourceacq) {
		return dao.getSdaAttribueParSourceAcq(sourceacq);

	}

	@Override
	public List<Sda> getSdaLibreParSourceAcq(Integer sourceacq) {
		return dao.getSdaLibreParSourceAcq(sourceacq);

	}

	@Override
	public List<Sda> getSdaParPhysiqueEtSourceAcq(String physique, Integer sourceacq) {
		return dao.getSdaParPhysiqueEtSourceAcq(physique, sourceacq);
	}

	@Override
	public List<Sda> getSdaLibreParSourceAcqTrierParDate1EtSda(Integer sourceacq) {
		return dao.getSdaLibreParSourceAcqTrierParDate1EtSda(sourceacq);
	}

	@Override
	public Sda getSdaParIdChambre(Integer idChambre){
		return dao.getSdaParIdChambre(idChambre);
	}

	@Override
	public Sda getSdaParId(Integer id) {
		return dao.getSdaParId(id);
	}
	
	@Override
	public boolean isSdaCodeExistant(Integer code, Integer sourceacq) {
		return dao.isSdaCodeExistant(code, sourceacq);
	}
	
	@Override
	public List<Sda> getSdaParIdParsae(Integer parsaeId) {
		return dao.getSdaParIdParsae(parsaeId);
	}
	
	@Override
	public List<Sda> getSdaLibreParParsaeTrierParDate1EtSda(Integer parsaeid, boolean virtuel) {
		return dao.getSdaLibreParParsaeTrierParDate1EtSda(parsaeid, virtuel);
	}

	@Override
	public Sda getSdaParSourceAcqEtPoste(Integer sourceacq, String sda) {
		return dao.getSdaParSourceAcqEtPoste(sourceacq, sda);
	}
	
	@Override
	public List<Sda> getSdaParSourceAcq(Integer sourceacq) {
		return dao.getSdaParSourceAcq(sourceacq);
	}
	
	@Override
	public List<Sda> getSdaAttribueParEtablissement(Integer idEtab) {
		return dao.getSdaAttribueParEtablissement(idEtab);
	}

	@Override
	public List<Sda> getSdaLibreParEtablissement(Integer idEtab) {
		return dao.getSdaLibreParEtablissement(idEtab);
	}
	
	@Override
	public List<Sda> getSdaLibreParEtablissementTrierParDate1EtSda(Integer idEtab, boolean virtuel) {
		return dao.getSdaLibreParEtablissementTrierParDate1EtSda(idEtab, virtuel);
	}
	
	@Override
	public List<Sda> getSdaLibre(Chambre chambre, boolean virtuel) {
		List<Sda> sdaListe = new ArrayList<Sda>();
		// A null room, or one without an acquisition source, yields an empty list rather than
		// null.
		if (chambre != null && chambre.getSourceacq() != null) {
			Parsae psae = chambre.getParsae();
			// The Parsae takes precedence when set; only without it does the search fall back to
			// the room's establishment, which must then be non-null.
			if (psae != null) {
				sdaListe = getSdaLibreParParsaeTrierParDate1EtSda(psae.getCompteur(), virtuel);
			} else {
				int idEtab = chambre.getEtablissement().getCompteur();
				sdaListe = getSdaLibreParEtablissementTrierParDate1EtSda(idEtab, virtuel);
			}
		}
		return sdaListe;
	}

	@Override
	public Integer getCodeAleatoire(Chambre chambre, int pwdLengthMax) throws TorvavelException {
		Integer code = null;
		int codeTmp = 0;
		int time = 0;
		// Draws again until isSdaCodeExistant reports the value unused within the room's
		// acquisition source, so chambre.getSourceacq() must be non-null.
		do {
			Random rndInt = new SecureRandom();
			// Builds pwdLengthMax-1 zeros so the draw spans exactly pwdLengthMax digits: for 4,
			// nextInt(9000)+1000 gives 1000 to 9999, and for 1 or 0 the range is 1 to 9. From 10
			// on, parseInt throws NumberFormatException.
			String maxZeroCodeStr = "";
			for (int i = 0; i < pwdLengthMax - 1; i++) {
				maxZeroCodeStr += "0";
			}
			codeTmp = rndInt.nextInt(Integer.parseInt("9" + maxZeroCodeStr)) + Integer.parseInt("1" + maxZeroCodeStr);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Each try sleeps 10 ms, and the exception is thrown on the 6001st draw before that
			// draw is checked, which bounds the search at roughly a minute.
			time++;
			if (time > 6000) {
				throw new TorvavelException("ERREUR_SDA_CODE_AUTO", chambre.getChambre());
			}
		} while (isSdaCodeExistant(codeTmp, chambre.getSourceacq().getSourceacq()));
		code = codeTmp;
		return code;
	}
	
	
	@Override
	public void mergeSdaAvecCodeAuto(Chambre chambre, int pwdLengthMax) throws TorvavelException {
		System.out.println("-DEBUT-> Sda avec code auto [CHA=" + chambre.getChambre() + "]");
		
		// Only non-virtual entries are considered, and the first one in the list is taken; a null
		// or empty list raises ERREUR_SDA_LIBRE_INDISPONIBLIE before any code is drawn.
		List<Sda> sdas = getSdaLibre(chambre, false);
		Sda sda = null;
		
		if (sdas != null  && sdas.size() > 0) {
			sda = sdas.get(0);
		} else {
			System.out.println("SDA NULL, [CHA=" + chambre.getChambre() + "]");
			throw new TorvavelException("ERREUR_SDA_LIBRE_INDISPONIBLIE", chambre.getChambre());
		}
		
		Integer code = getCodeAleatoire(chambre, pwdLengthMax);
		// Binds the chosen entry to the room with the current timestamp, the room's compteur, its
		// name, its poste and the new code, then stores everything in a single merge.
		sda.setDate1(new Timestamp(new Date().getTime()));
		sda.setIdchambre(chambre.getCompteur());
		sda.setChambre(chambre.getChambre());
		sda.setPoste(chambre.getPoste());
		sda.setCode(code);
		
		System.out.println("SDA=" + sda.getSda() + "[CHA=" + chambre.getChambre() + "]");

		this.mergeSda(sda);
		
		System.out.println("-FIN-> Sda avec code auto [CHA=" + chambre.getChambre() + "]");
	}

	@Override
	public void mergerCorrigerSda(Integer idSda) {
		dao.mergerCorrigerSda(idSda);
	}
	
	@Override
	public List<Sda> getSdaParEtablissement(Integer idEtab) {
		return dao.getSdaParEtablissement(idEtab);
	}
	@Override
	public Sda getSdaParPosteEtIdEtab(String poste, Integer idEtab) {
		return dao.getSdaParPosteEtIdEtab(poste, idEtab);
	}
	
	@Override
	public void mergerSansControle(Sda sda) {
		dao.mergerSansControle(sda);
	}

	@Override
	public boolean isSdaVirtuelle(Integer idetablissement) {
		return dao.isSdaVirtuelle(idetablissement);
	}
}
