/*
 * Declares a single lookup returning NightAudit records for one establishment id.
 */
package com.torvavel.vtp.metier.room.dao;

import com.torvavel.vtp.metier.room.NightAudit;

import java.util.List;

public interface INightAuditDao {

	public List<NightAudit> getNightAuditParIdEtablissement(Integer idEtab);

}
