package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.Roomstatus;

import java.util.List;

public interface IRoomstatusService {
    public void saveRoomstatus(Roomstatus status);

    public void mergeRoomstatus(Roomstatus status);

    public void deleteRoomstatus(Roomstatus status);

    public List<Roomstatus> getRoomstatusParSourceacq(Integer idSourceAcq);

    /**
     * retourne la longueur maximale du code roomstatus d'une source d'acquisition.
     * @param idSourceAcq l'identifiant de la source acquisition.
     * @return la longueur maximale.
     */
    public int getLongueurCodeRoomStatusParSource(Integer idSourceAcq);

}
