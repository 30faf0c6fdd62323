/*
 * Declares Sourceacq save, merge, listing, deletion, and lookups by id, by protocole value or by a
 * formats-ticket id. It also declares Protocole merge and deletion, and
 * getSourceacqProtocoleDoublon, which returns an int.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;

import java.util.List;

public interface ISourceacqDao {
    // Sourceacq
    public void saveSourceacq(Sourceacq sourceacq);
    public void mergeSourceacq(Sourceacq sourceacq);

    public List<Sourceacq> getSourceacq();

    // supprime une définition ainsi que les scripts associés en cascade
    public void supprimerSourceacq(Sourceacq sourceacq);

    /**
     * Takes an Integer protocole value, not a Protocole entity.
     */
    public List<Sourceacq> getSourceacqParProtocole(Integer protocole);
    public Sourceacq getSourceacqParId(Integer id);

    public List<Sourceacq> getSourceacqParFormatsTicket(Integer idFormatsTicket);

    public void supprimerProtocole(Protocole protocole);

    public void mergeProtocole(Protocole protocole);

    public int getSourceacqProtocoleDoublon();
}
