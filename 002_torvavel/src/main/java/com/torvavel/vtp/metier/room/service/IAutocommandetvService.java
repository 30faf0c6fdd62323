/*
 * Declares the operations on Autocommandetv records: save, merge and delete of one record, bulk
 * deletes, lookups by id, by partv id, by partv id with a trId, and the last one for a partv, plus
 * Chambre-based operations. It holds no state and sets no call order.
 */
package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Autocommandetv;
import com.torvavel.vtp.metier.room.Chambre;

import java.util.List;

public interface IAutocommandetvService {
    void saveAutocommandetv(Autocommandetv autocommandetv);

    void mergeAutocommandetv(Autocommandetv autocommandetv);

    void deleteAutocommandetv(Autocommandetv autocommandetv);

    List<Autocommandetv> getAutocommandetv();

    void deleteAutocommandetvTerminer();

    void deleteAutocommandetvTerminerOuEnErreur();

    /**
     * Unlike the overload at 188, this delete takes no argument, so the implementation decides
     * which records it removes.
     */
    void deleteAutocommandetv();

    void deleteAutocommandetvParPartv(Integer partvId);

    Autocommandetv getAutocommandetvParId(Integer autocommandetvId);

    boolean setAutocommandetvActivation(Chambre chambre, boolean activer);

    void setAutocommandetvDeplacer(Chambre chambre);

    List<Autocommandetv> getAutocommandetvParIdPartv(Integer partvId);

    Autocommandetv getAutocommandetvParIdPartvEtTrID(Integer partvId, String trId);

    Autocommandetv getAutocommandetvDerniere(Integer partvId);

    void setAutocommandetvSynchroChambreParEtablissement(Integer id, int i);

}
