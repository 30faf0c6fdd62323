/*
 * Declares persistence for Roomstatus entities: save, merge, delete, a listing by source, and
 * getLongueurCodeRoomStatusParSource, which returns a primitive int for that source.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.Roomstatus;

import java.util.List;

public interface IRoomstatusDao {
	public void saveRoomstatus(Roomstatus roomstatus);
	
	public void mergeRoomstatus(Roomstatus roomstatus);

	public void deleteRoomstatus(Roomstatus roomstatus);
	public List<Roomstatus> getRoomstatusParSourceacq(Integer sourceacq); 
		
	public int getLongueurCodeRoomStatusParSource(Integer sourceacq);
}
