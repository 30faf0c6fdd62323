/*
 * Reads large result sets in pages. Each next* method asks the export service for the block
 * starting at blockIndex*blockSize with blockSize rows, then advances blockIndex. All next*
 * methods share one counter, so calls of different kinds on the same instance continue from each
 * other's position. Nothing resets the counter, so a fresh instance starts a query from its first
 * block.
 */
package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;

import java.sql.ResultSet;

public class RequeteParBlocs {

	/**
	 * Static and public, so a change applies to every instance, including ones already part way
	 * through. With 50000, the third call starts at 100000.
	 */
	public static int blockSize = 50000;
	/**
	 * Number of blocks already requested. It starts at 0, so the first call starts at offset 0.
	 */
	private int blockIndex = 0;
	private ITableauExportService serviceTableau;
	public RequeteParBlocs (ITableauExportService serviceTableau){
		this.serviceTableau = serviceTableau;
	}
	public ResultSet nextCumulAbonnes(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block "+blockIndex);
		// The counter is incremented only after the service returns, so an exception leaves
		// blockIndex unchanged and the same block is requested again on the next call.
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlock(tb,idNiv, periode, sourceacq, blockIndex*blockSize, blockSize,at);
		System.out.println("Requete executé");
		blockIndex ++;
		// The ResultSet is returned without being closed here, so the caller owns it and must
		// close it.
		return rs;
	}

	/**
	 * Uses the same paging and counter as nextCumulAbonnes; only the service query differs, as in
	 * the model variants below.
	 */
	public ResultSet nextCumulAbonnesTB63(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block "+blockIndex);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63(tb,idNiv, periode, sourceacq, blockIndex*blockSize, blockSize,at);
		System.out.println("Requete executé");
		blockIndex ++;
		return rs;
	}

	public ResultSet nextCumulAbonnesTB69(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block "+blockIndex);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB69(tb,idNiv, periode, sourceacq, blockIndex*blockSize, blockSize,at);
		System.out.println("Requete executé");
		blockIndex ++;
		return rs;
	}

	public ResultSet nextCumulAbonnesModele3(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block "+blockIndex);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele3(tb,idNiv, periode, sourceacq, blockIndex*blockSize, blockSize,at);
		System.out.println("Requete executé");
		blockIndex ++;
		return rs;
	}

	public ResultSet nextCumulAbonnesModele4(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block "+blockIndex);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele4(tb,idNiv, periode, sourceacq, blockIndex*blockSize, blockSize,at);
		System.out.println("Requete executé");
		blockIndex ++;
		return rs;
	}

	public ResultSet nextCumulAbonnesModele5(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block "+blockIndex);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele5(tb,idNiv, periode, sourceacq, blockIndex*blockSize, blockSize,at);
		System.out.println("Requete executé");
		blockIndex ++;
		return rs;
	}

	/**
	 * Pages by the integer key idcle rather than by a level id, and still shares blockIndex with
	 * the cumulative queries.
	 */
	public ResultSet nextTickets(Ateliertb tb, Integer idcle, Periode periode, Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur ticket: block "+blockIndex);
		ResultSet rs = serviceTableau.getTicketsParAbonnesParBlock(tb,idcle, periode, sourceacq, blockIndex*blockSize, blockSize,at);
		System.out.println("Requete executé");
		blockIndex ++;
		return rs;
	}
	/**
	 * Besides the shared paging arguments, also forwards selectAlias to the service.
	 */
	public ResultSet nextCumulAbonnesModele6(Ateliertb tb, String idNivSup, Periode periode, Integer sourceacq,Atelier at, String selectAlias) {

		System.out.println("Execution requete sur abonnes: block "+blockIndex);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele6(tb,idNivSup, periode, sourceacq, blockIndex*blockSize, blockSize,at,selectAlias);
		System.out.println("Requete executé");
		blockIndex ++;
		return rs;
	}
	public ResultSet nextCumulAbonnesModele7(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq,Atelier at) {
		System.out.println("Execution requete sur abonnes: block "+blockIndex);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele7(tb,idNiv, periode, sourceacq, blockIndex*blockSize, blockSize,at);
		// Unlike the other methods, this log line names the service method that was called.
		System.out.println("Requete executé : getCumulParAbonnesParNiveauxParBlockTB63_modele7");
		blockIndex ++;
		return rs;
	}



}
