/*
 * Reads large export queries in blocks. Each read method calls one ITableauExportService query
 * with offset blockIndex*BLOCK_SIZE and size BLOCK_SIZE, then advances blockIndex. Every method
 * shares that one counter and there is no reset, so mixing methods or reusing an instance
 * continues from the current offset; a new instance starts again at block 0.
 */
package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;

import java.sql.ResultSet;

public class TableauBlockReader {

	/**
	 * Public, static and not final: changing it affects every instance and shifts offsets in the
	 * middle of a run.
	 */
	public static int BLOCK_SIZE = 50000;
	/**
	 * Zero-based count of blocks already requested; call n uses offset n*50000, so the third call
	 * uses 100000.
	 */
	private int blockIndex = 0;
	private ITableauExportService tableauService;

	public TableauBlockReader(ITableauExportService serviceTableau) {
		this.tableauService = serviceTableau;
	}

	public ResultSet readCumulParNiveaux(Ateliertb tb, String idNiv,
			Periode periode, Integer sourceacq, Atelier at) {

			System.out.println("Execution requete sur abonnes: block "
					+ blockIndex);

			// The offset is computed before the increment, so the first call passes offset 0 and
			// size 50000.
			ResultSet rs = tableauService.getCumulParAbonnesParNiveauxParBlock(
					tb, idNiv, periode, sourceacq, blockIndex * BLOCK_SIZE,
					BLOCK_SIZE, at);
			System.out.println("Requete execut\ufffd");
			// Not reached if the service throws, so a retry asks for the same block again.
			blockIndex++;

			return rs;
	}

	/**
	 * Same paging as readCumulParNiveaux, through the TB63 query, and it advances the shared
	 * counter.
	 */
	public ResultSet readCumulParNiveauxTB63(Ateliertb tb, String idNiv,
			Periode periode, Integer sourceacq, Atelier at) {

			System.out.println("Execution requete sur abonnes: block "
					+ blockIndex);

			ResultSet rs = tableauService
					.getCumulParAbonnesParNiveauxParBlockTB63(tb, idNiv,
							periode, sourceacq, blockIndex * BLOCK_SIZE,
							BLOCK_SIZE, at);
			System.out.println("Requete execut\ufffd");
			blockIndex++;

			return rs;
}

	/**
	 * Same paging through the TB69 query.
	 */
	public ResultSet readCumulParNiveauxTB69(Ateliertb tb, String idNiv,
			Periode periode, Integer sourceacq, Atelier at) {

			System.out.println("Execution requete sur abonnes: block "
					+ blockIndex);

			ResultSet rs = tableauService
					.getCumulParAbonnesParNiveauxParBlockTB69(tb, idNiv,
							periode, sourceacq, blockIndex * BLOCK_SIZE,
							BLOCK_SIZE, at);
			System.out.println("Requete execut\ufffd");
			blockIndex++;

			return rs;

	}

	/**
	 * Same paging through the TB63 modele3 query.
	 */
	public ResultSet readCumulParNiveauxTB63Modele3(Ateliertb tb, String idNiv,
			Periode periode, Integer sourceacq, Atelier at) {

			System.out.println("Execution requete sur abonnes: block "
					+ blockIndex);

			ResultSet rs = tableauService
					.getCumulParAbonnesParNiveauxParBlockTB63_modele3(tb, idNiv,
							periode, sourceacq, blockIndex * BLOCK_SIZE,
							BLOCK_SIZE, at);
			
			System.out.println("Requete execut\ufffd");
			blockIndex++;

			return rs;
	}
	
	
	/**
	 * Same paging through the TB63 modele4 query.
	 */
	public ResultSet readCumulParNiveauxTB63Modele4(Ateliertb tb, String idNiv,
			Periode periode, Integer sourceacq, Atelier at) {

			System.out.println("Execution requete sur abonnes: block "
					+ blockIndex);

			ResultSet rs = tableauService
					.getCumulParAbonnesParNiveauxParBlockTB63_modele4(tb, idNiv,
							periode, sourceacq, blockIndex * BLOCK_SIZE,
							BLOCK_SIZE, at);
			
			System.out.println("Requete execut\ufffd");
			blockIndex++;

			return rs;
	}
	
	/**
	 * Same paging through the TB63 modele5 query.
	 */
	public ResultSet readCumulParNiveauxTB63Modele5(Ateliertb tb, String idNiv,
			Periode periode, Integer sourceacq, Atelier at) {

			System.out.println("Execution requete sur abonnes: block "
					+ blockIndex);

			ResultSet rs = tableauService
			.getCumulParAbonnesParNiveauxParBlockTB63_modele5(tb, idNiv, periode,
					sourceacq, blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
			
			System.out.println("Requete execut\ufffd");
			blockIndex++;

			return rs;
	}
	

	/**
	 * Pages tickets for one idcle instead of a level id, and advances the same counter as the
	 * level queries.
	 */
	public ResultSet readTicketsParAbonnes(Ateliertb tb, Integer idcle,
			Periode periode, Integer sourceacq, Atelier at) {

		System.out.println("Execution requete sur ticket: block " + blockIndex);

		ResultSet rs = tableauService.getTicketsParAbonnesParBlock(tb, idcle,
				periode, sourceacq, blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;

		return rs;
	}

	/**
	 * Same paging through the modele6 query, which also receives selectAlias.
	 */
	public ResultSet readCumulParNiveauxModele6(Ateliertb tb, String idNivSup,
			Periode periode, Integer sourceacq, Atelier at, String selectAlias) {

		System.out.println("Execution requete sur abonnes: block " + blockIndex);

		ResultSet rs = tableauService
				.getCumulParAbonnesParNiveauxParBlockTB63_modele6(tb, idNivSup,
						periode, sourceacq, blockIndex * BLOCK_SIZE,
						BLOCK_SIZE, at, selectAlias);
		System.out.println("Requete execut\ufffd");
		blockIndex++;

		return rs;
	}
	
	/**
	 * Same paging through the modele7 query; only its log line names the query.
	 */
	public ResultSet readCumulParNiveauxModele7(Ateliertb tb, String idNiv,
			Periode periode, Integer sourceacq, Atelier at) {

			System.out.println("Execution requete sur abonnes: block "
					+ blockIndex);

			ResultSet rs = tableauService
					.getCumulParAbonnesParNiveauxParBlockTB63_modele7(tb, idNiv,
							periode, sourceacq, blockIndex * BLOCK_SIZE,
							BLOCK_SIZE, at);
			
			System.out.println("Requete execut\ufffd : getCumulParAbonnesParNiveauxParBlockTB63_modele7");
			blockIndex++;

			return rs;
	}

}
