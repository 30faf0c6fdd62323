/*
 * Fetches a large query result in fixed-size pages by delegating to the export service with an
 * offset and a limit. Every public method follows the same pattern: log the block number, call one
 * service query with offset blockIndex * BLOCK_SIZE and size BLOCK_SIZE, then advance the counter.
 * All of the methods share one counter, so each call on an instance, whichever query it runs,
 * moves the next call's offset on by one block. A fresh instance is needed to start a query over
 * from offset 0.
 */
package com.torvavel.vtp.metier.Fission;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;

import java.sql.ResultSet;

public class BlockQueryRunner {

	/**
	 * Page size for every query variant. It is static and not final, so a change applies at once
	 * to all instances, including ones already partway through their blocks.
	 */
	public static int BLOCK_SIZE = 50000;

	/**
	 * Zero-based number of the next block to fetch. The offset is this value times BLOCK_SIZE, so
	 * calls return offsets 0, 50000, 100000 and so on. With the default size, the int product only
	 * stays in range while this is below 42950.
	 */
	private int blockIndex = 0;

	private ITableauExportService service;

	public BlockQueryRunner(ITableauExportService serviceTableau) {
		this.service = serviceTableau;
	}

	public ResultSet cumulAbonnesParNiveaux(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at) {
		System.out.println("Execution requete sur abonnes: block " + blockIndex);

		// With blockIndex 2, this asks for rows starting at offset 100000, up to 50000 of them.
		// The counter only advances after the call returns, so if the service throws, the same
		// block is requested again on the next call.
		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlock(tb, idNiv, periode, sourceacq,
				blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}

	public ResultSet cumulAbonnesParNiveauxTB63(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at) {
		System.out.println("Execution requete sur abonnes: block " + blockIndex);

		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63(tb, idNiv, periode, sourceacq,
				blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}

	public ResultSet cumulAbonnesParNiveauxTB69(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at) {
		System.out.println("Execution requete sur abonnes: block " + blockIndex);

		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB69(tb, idNiv, periode, sourceacq,
				blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	public ResultSet cumulAbonnesParNiveauxTB63Modele3(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at) {
		System.out.println("Execution requete sur abonnes: block " + blockIndex);

		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63_modele3(tb, idNiv, periode, sourceacq,
				blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	public ResultSet cumulAbonnesParNiveauxTB63Modele4(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at) {
		System.out.println("Execution requete sur abonnes: block " + blockIndex);

		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63_modele4(tb, idNiv, periode, sourceacq,
				blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	public ResultSet cumulAbonnesParNiveauxTB63Modele5(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at) {
		System.out.println("Execution requete sur abonnes: block " + blockIndex);

		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63_modele5(tb, idNiv, periode, sourceacq,
				blockIndex * BLOCK_SIZE, BLOCK_SIZE,at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}

	public ResultSet ticketsParAbonnes(Ateliertb tb, Integer idcle, Periode periode, Integer sourceacq, Atelier at) {

		System.out.println("Execution requete sur ticket: block " + blockIndex);

		// Takes an Integer key rather than a level id, but it still advances the same shared
		// counter as the subscriber queries.
		ResultSet rs = service.getTicketsParAbonnesParBlock(tb, idcle, periode, sourceacq, blockIndex * BLOCK_SIZE,
				BLOCK_SIZE, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;

		return rs;
	}
	
	
	
	public ResultSet cumulAbonnesParNiveauxModele6(Ateliertb tb, String idNivSup, Periode periode, Integer sourceacq, Atelier at, String selectAlias) {
		System.out.println("Execution requete sur abonnes: block " + blockIndex);

		// The only variant that passes a select alias through to the service. It uses the same
		// offset and limit arithmetic as the others.
		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63_modele6(tb, idNivSup, periode, sourceacq,
				blockIndex * BLOCK_SIZE, BLOCK_SIZE,at, selectAlias);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	
	public ResultSet cumulAbonnesParNiveauxTB63Modele7(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at) {
		System.out.println("Execution requete sur abonnes: block " + blockIndex);

		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63_modele7(tb, idNiv, periode, sourceacq,
				blockIndex * BLOCK_SIZE, BLOCK_SIZE,at);
		System.out.println("Requete execut\ufffd : getCumulParAbonnesParNiveauxParBlockTB63_modele7");
		blockIndex++;
		return rs;
	}
}
