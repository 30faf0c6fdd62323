/*
 * Fetches export result sets from the ITableauExportService in fixed-size blocks, passing an
 * offset and a block size with each request. One counter, shared by every fetch method of an
 * instance, decides which block comes next. Each call passes compteurBlock * TAILLE_BLOCK as the
 * offset and TAILLE_BLOCK as the size, then advances the counter. A caller reads a data set by
 * calling the same method repeatedly on one instance. Mixing methods on one instance continues the
 * numbering instead of restarting at zero; starting over needs a new instance.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;

import java.sql.ResultSet;

public class GestionParBlockTableau {


	private ITableauExportService serviceTableau;
	/**
	 * Rows per block. It is static and not final, so every instance shares it, and changing it
	 * during a read moves the offsets of later blocks away from the rows already read.
	 */
	public static int TAILLE_BLOCK = 50000;

	/**
	 * Index of the next block to fetch. It starts at 0 and only grows, by one after each call that
	 * returns.
	 */
	private int compteurBlock = 0;
	
	public GestionParBlockTableau(ITableauExportService serviceTableau) {
		super();
		this.serviceTableau = serviceTableau;
	}



	/**
	 * Fetches the next block. With the counter at 2 and a block size of 50000, the service gets
	 * offset 100000 and size 50000, and the counter becomes 3.
	 */
	public ResultSet getCumulParAbonnesParNiveauxParBlock( Ateliertb tb, String idNiv, Periode periode,Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block " + this.compteurBlock);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlock( tb,  idNiv,  periode, sourceacq,this.compteurBlock * this.TAILLE_BLOCK ,TAILLE_BLOCK, at);
		System.out.println("Requete executé");

		// The counter is incremented only after the service returns. If the service throws, the
		// counter stays put and the next call asks for the same block again.
		this.compteurBlock ++;
		return rs;
	}






	/**
	 * Uses the same paging and the same counter as getCumulParAbonnesParNiveauxParBlock, routed to
	 * the TB63 service query.
	 */
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63( Ateliertb tb, String idNiv, Periode periode,Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block " + this.compteurBlock);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63( tb,  idNiv,  periode, sourceacq,this.compteurBlock * this.TAILLE_BLOCK ,TAILLE_BLOCK, at);
		System.out.println("Requete executé");

		this.compteurBlock ++;
		return rs;
	}





	public ResultSet getCumulParAbonnesParNiveauxParBlockTB69( Ateliertb tb, String idNiv, Periode periode,Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block " + this.compteurBlock);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB69( tb,  idNiv,  periode, sourceacq,this.compteurBlock * this.TAILLE_BLOCK ,TAILLE_BLOCK, at);
		System.out.println("Requete executé");

		this.compteurBlock ++;
		return rs;
	}



	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele3( Ateliertb tb, String idNiv, Periode periode,Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block " + this.compteurBlock);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele3( tb,  idNiv,  periode, sourceacq,this.compteurBlock * this.TAILLE_BLOCK ,TAILLE_BLOCK, at);
		System.out.println("Requete executé");

		this.compteurBlock ++;
		return rs;
	}

	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele4( Ateliertb tb, String idNiv, Periode periode,Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block " + this.compteurBlock);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele4( tb,  idNiv,  periode, sourceacq,this.compteurBlock * this.TAILLE_BLOCK ,TAILLE_BLOCK, at);
		System.out.println("Requete executé");

		this.compteurBlock ++;
		return rs;
	}
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele5( Ateliertb tb, String idNiv, Periode periode,Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block " + this.compteurBlock);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele5( tb,  idNiv,  periode, sourceacq,this.compteurBlock * this.TAILLE_BLOCK ,TAILLE_BLOCK, at);
		System.out.println("Requete executé");

		this.compteurBlock ++;
		return rs;
	}


	/**
	 * Pages over tickets keyed by idcle instead of a level id, and advances the same counter as
	 * the cumul methods.
	 */
	public ResultSet getTicketsParAbonnesParBlock(Ateliertb tb, Integer idcle, Periode periode,Integer sourceacq, Atelier at){
		System.out.println("Execution requete sur ticket: block " + this.compteurBlock);
		ResultSet rs = serviceTableau.getTicketsParAbonnesParBlock( tb, idcle, periode, sourceacq,this.compteurBlock * this.TAILLE_BLOCK ,TAILLE_BLOCK, at);
		System.out.println("Requete executé");

		this.compteurBlock ++;
		return rs;
	}



	/**
	 * Forwards selectAlias to the service unchanged, after the offset, block size and at
	 * arguments.
	 */
	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele6(Ateliertb tb, String idNivSup, Periode periode, Integer sourceacq, Atelier at,String selectAlias) {

		System.out.println("Execution requete sur abonnes: block " + this.compteurBlock);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele6( tb,  idNivSup,  periode, sourceacq,this.compteurBlock * this.TAILLE_BLOCK ,TAILLE_BLOCK, at,selectAlias);
		System.out.println("Requete executé");

		this.compteurBlock ++;
		return rs;

	}



	public ResultSet getCumulParAbonnesParNiveauxParBlockTB63_modele7( Ateliertb tb, String idNiv, Periode periode,Integer sourceacq,Atelier at){
		System.out.println("Execution requete sur abonnes: block " + this.compteurBlock);
		ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele7( tb,  idNiv,  periode, sourceacq,this.compteurBlock * this.TAILLE_BLOCK ,TAILLE_BLOCK, at);
		System.out.println("Requete executé : getCumulParAbonnesParNiveauxParBlockTB63_modele7");

		this.compteurBlock ++;
		return rs;
	}
	

	
	
}
