/*
 * Runs paged queries through an export service, one block of rows per call. Each method passes
 * blockIndex * blockSize as the block's starting offset and blockSize as its length, then
 * increments blockIndex. Every query method shares the same counter, so consecutive calls walk
 * consecutive blocks even when different methods are mixed. The counter is never reset, so going
 * back to the first block takes a new instance. Each method returns the service's ResultSet
 * unchanged to the caller.
 */
package com.torvavel.vtp.metier.Raised;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;

import java.sql.ResultSet;

public class BlockQueryRunner 
{
	/**
	 * Set only by the constructor; every query method delegates to it.
	 */
	private ITableauExportService service = null;
	
	/**
	 * Static, so all instances share it, and a change shifts the offsets of every later call on
	 * every runner.
	 */
	public static int blockSize	= 50000; 	;
	
	/**
	 * Number of blocks this instance has already requested. It starts at 0, so the first call asks
	 * for offset 0.
	 */
	private int blockIndex	= 0; 
	
	public BlockQueryRunner(ITableauExportService serviceTableau){
		service = serviceTableau;
	}

	/**
	 * With the default blockSize of 50000, the third call (blockIndex 2) requests offset 100000
	 * and up to 50000 rows.
	 */
	public ResultSet cumulAbonnesNiveau(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at){
	    System.out.println("Execution requete sur abonnes: block " + blockIndex);
		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlock(tb, idNiv, periode, sourceacq, blockIndex * blockSize, blockSize, at);
		System.out.println("Requete execut\ufffd");
		// The increment comes after the query. If the service throws, the index is not advanced,
		// and a retry asks for the same block again.
		blockIndex++;
		return rs;
	}

	/**
	 * The TB63, TB69 and Modele variants follow the same block pattern and differ only in the
	 * service method they call.
	 */
	public ResultSet cumulAbonnesNiveauTB63(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at){
	    System.out.println("Execution requete sur abonnes: block " + blockIndex);
		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63(tb, idNiv, periode, sourceacq, blockIndex * blockSize, blockSize, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	public ResultSet cumulAbonnesNiveauTB69(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at){
	    System.out.println("Execution requete sur abonnes: block " + blockIndex);
		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB69(tb, idNiv, periode, sourceacq, blockIndex * blockSize, blockSize, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	public ResultSet cumulAbonnesNiveauTB63Modele3(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at){
	    System.out.println("Execution requete sur abonnes: block " + blockIndex);
		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63_modele3(tb, idNiv, periode, sourceacq, blockIndex * blockSize, blockSize, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	public ResultSet cumulAbonnesNiveauTB63Modele4(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at){
	    System.out.println("Execution requete sur abonnes: block " + blockIndex);
		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63_modele4(tb, idNiv, periode, sourceacq, blockIndex * blockSize, blockSize, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	public ResultSet cumulAbonnesNiveauTB63Modele5(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at){
	    System.out.println("Execution requete sur abonnes: block " + blockIndex);
		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63_modele5(tb, idNiv, periode, sourceacq, blockIndex * blockSize, blockSize, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	/**
	 * Same block paging as the other methods, but it takes an Integer idcle instead of the String
	 * level id.
	 */
	public ResultSet ticketsAbonnesBlock(Ateliertb tb, Integer idcle, Periode periode, Integer sourceacq, Atelier at){
	    System.out.println("Execution requete sur ticket: block " + blockIndex);
		ResultSet rs = service.getTicketsParAbonnesParBlock(tb, idcle, periode, sourceacq, blockIndex * blockSize, blockSize, at);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	/**
	 * Forwards selectAlias to the service unchanged, alongside the usual block offset and size.
	 */
	public ResultSet cumulAbonnesNiveauTB63Modele6(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at, String selectAlias){
	    System.out.println("Execution requete sur abonnes: block " + blockIndex);
		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63_modele6(tb, idNiv, periode, sourceacq, blockIndex * blockSize, blockSize, at, selectAlias);
		System.out.println("Requete execut\ufffd");
		blockIndex++;
		return rs;
	}
	
	public ResultSet cumulAbonnesNiveauTB63Modele7(Ateliertb tb, String idNiv, Periode periode, Integer sourceacq, Atelier at){
	    System.out.println("Execution requete sur abonnes: block " + blockIndex);
		ResultSet rs = service.getCumulParAbonnesParNiveauxParBlockTB63_modele7(tb, idNiv, periode, sourceacq, blockIndex * blockSize, blockSize, at);
		System.out.println("Requete execut\ufffd : getCumulParAbonnesParNiveauxParBlockTB63_modele7");
		blockIndex++;
		return rs;
	}
}
