/*
 * Fetches large query results one block at a time by passing the service a block position and
 * size. Every load method reads and then increments the same blockIndex, so successive calls on
 * one runner, even to different methods, continue one count: the third call passes 2 * 50000 =
 * 100000. There is no reset; a new runner starts again at block zero.
 */
package com.torvavel.vtp.metier.util;

import com.torvavel.vtp.metier.Periode;
import com.torvavel.vtp.metier.service.ITableauExportService;
import com.torvavel.vtp.metier.stats.Atelier;
import com.torvavel.vtp.metier.stats.Ateliertb;

import java.sql.ResultSet;

public class BlockQueryRunner {

    /**
     * Public, static and not final, so a change applies to every runner, including ones already
     * partway through their blocks.
     */
    public static int BLOCK_SIZE = 50000;
    /**
     * Number of the next block; starts at zero and only grows. The product blockIndex * BLOCK_SIZE
     * stays within int range only while this is below 42950 at the default size.
     */
    private int blockIndex = 0;

    private ITableauExportService serviceTableau;

    public BlockQueryRunner(ITableauExportService serviceTableau) {
        this.serviceTableau = serviceTableau;
    }

    /**
     * Obtient un result set en spécifiant le numéro du bloc que l'on veut. Incrémente l'index du bloc
     */
    public ResultSet loadCumulAbonnes(Ateliertb tb, String idNiv,
            Periode periode, Integer sourceacq,
            Atelier at) {
        System.out.println("Execution requete sur abonnes: block " + blockIndex);
        // Passes blockIndex * BLOCK_SIZE and BLOCK_SIZE after sourceacq; block 0 gives 0 and
        // 50000, block 1 gives 50000 and 50000.
        ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlock(tb, idNiv,
                periode, sourceacq,
                blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
        System.out.println("Requete execut\ufffd");
        // Incremented after the query returns, so if the service throws, the index is not advanced
        // and the same block is asked for again on the next call.
        blockIndex++;
        return rs;
    }

    //TB63
    public ResultSet loadCumulAbonnesTB63(Ateliertb tb, String idNiv,
            Periode periode, Integer sourceacq,
            Atelier at) {
        System.out.println("Execution requete sur abonnes: block " + blockIndex);
        // Same block step as loadCumulAbonnes, against the TB63 query of the service.
        ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63(tb, idNiv,
                periode, sourceacq,
                blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
        System.out.println("Requete execut\ufffd");
        blockIndex++;
        return rs;
    }
    
    //TB69
    public ResultSet loadCumulAbonnesTB69(Ateliertb tb, String idNiv,
            Periode periode, Integer sourceacq,
            Atelier at) {
        System.out.println("Execution requete sur abonnes: block " + blockIndex);
        // The returned ResultSet is handed straight to the caller; nothing here reads it.
        ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB69(tb, idNiv, 
                periode, sourceacq, 
                blockIndex * BLOCK_SIZE, BLOCK_SIZE,
                at);
        System.out.println("Requete execut\ufffd");
        blockIndex++;
        return rs;
    }

    //startTB63Modele3
    public ResultSet loadCumulAbonnesTB63Modele3(Ateliertb tb, String idNiv,
            Periode periode, Integer sourceacq,
            Atelier at) {
        System.out.println("Execution requete sur abonnes: block " + blockIndex);
        // loadCumulAbonnesTB63Modele3, Modele4 and Modele5 share this shape and differ only in the
        // service method they call.
        ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele3(tb, idNiv,
                periode, sourceacq,
                blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
        System.out.println("Requete execut\ufffd");
        blockIndex++;
        return rs;
    }
    //startTB63Modele4
    public ResultSet loadCumulAbonnesTB63Modele4(Ateliertb tb, String idNiv,
            Periode periode, Integer sourceacq,
            Atelier at) {
        System.out.println("Execution requete sur abonnes: block " + blockIndex);
        ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele4(tb, idNiv,
                periode, sourceacq,
                blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
        System.out.println("Requete execut\ufffd");
        blockIndex++;
        return rs;
    }

    //startTB63Modele5
    public ResultSet loadCumulAbonnesTB63Modele5(Ateliertb tb, String idNiv,
            Periode periode, Integer sourceacq,
            Atelier at) {
        System.out.println("Execution requete sur abonnes: block " + blockIndex);
        ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele5(tb, idNiv,
                periode, sourceacq,
                blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
        System.out.println("Requete execut\ufffd");
        blockIndex++;
        return rs;
    }

    // tickets par abonnes
    public ResultSet loadTickets(Ateliertb tb, Integer idcle,
            Periode periode, Integer sourceacq,
            Atelier at) {
        System.out.println("Execution requete sur ticket: block " + blockIndex);

        // Takes an Integer idcle where the other loaders take a level id, but advances the same
        // shared blockIndex.
        ResultSet rs = serviceTableau.getTicketsParAbonnesParBlock(tb, idcle, periode, sourceacq, blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
        System.out.println("Requete execut\ufffd");
        blockIndex++;
        return rs;
    }

    //startTB63Modele6
    public ResultSet loadCumulAbonnesTB63Modele6(Ateliertb tb, String idNivSup,
            Periode periode, Integer sourceacq,
            Atelier at, String selectAlias) {
        System.out.println("Execution requete sur abonnes: block " + blockIndex);
        // Forwards idNivSup and the extra selectAlias unchanged, along with the usual block
        // position and size.
        ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele6(tb, idNivSup,
                periode, sourceacq,
                blockIndex * BLOCK_SIZE, BLOCK_SIZE, at, selectAlias);
        System.out.println("Requete execut\ufffd");
        blockIndex++;
        return rs;
    }

    //startTB63Modele7
    public ResultSet loadCumulAbonnesTB63Modele7(Ateliertb tb, String idNiv,
            Periode periode, Integer sourceacq,
            Atelier at) {
        System.out.println("Execution requete sur abonnes: block " + blockIndex);
        // Advances blockIndex like the other loaders; only its log line names the service method.
        ResultSet rs = serviceTableau.getCumulParAbonnesParNiveauxParBlockTB63_modele7(tb, idNiv,
                periode, sourceacq, blockIndex * BLOCK_SIZE, BLOCK_SIZE, at);
        System.out.println("Requete execut\ufffd : getCumulParAbonnesParNiveauxParBlockTB63_modele7");
        blockIndex++;
        return rs;
    }
}
