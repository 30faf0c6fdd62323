/*
 * Passes room status operations straight to an injected IRoomstatusDao: delete, merge, save,
 * lookup by acquisition source and the code length for a source. No method adds logic of its own,
 * so setDao must be called before any other method, or the dao field stays null.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.room.Roomstatus;
import com.torvavel.vtp.metier.room.dao.IRoomstatusDao;
import com.torvavel.vtp.metier.room.service.IRoomstatusService;

import java.util.List;

public class RoomstatusService implements IRoomstatusService {

	private IRoomstatusDao dao;

	@Override
	public void deleteRoomstatus(Roomstatus Roomstatus) {
		dao.deleteRoomstatus(Roomstatus);
	}

	@Override
	public List<Roomstatus> getRoomstatusParSourceacq(Integer sourceacq) {
		return dao.getRoomstatusParSourceacq(sourceacq);
	}


	@Override
	public void mergeRoomstatus(Roomstatus Roomstatus) {
		dao.mergeRoomstatus(Roomstatus);
	}

	@Override
	public void saveRoomstatus(Roomstatus Roomstatus) {
		dao.saveRoomstatus(Roomstatus);
	}

	public IRoomstatusDao getDao() {
		return dao;
	}

	public void setDao(IRoomstatusDao Dao) {
		this.dao = Dao;
	}

	@Override
	public int getLongueurCodeRoomStatusParSource(Integer idSource) {
		return dao.getLongueurCodeRoomStatusParSource(idSource);
	}
}
