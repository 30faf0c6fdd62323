/*
 * Declares reading NightAudit rows for one establishment, and an export that takes a directory, a
 * format id and an establishment id.
 */
package com.torvavel.vtp.metier.room.service;

import com.torvavel.vtp.metier.room.NightAudit;

import java.util.List;

public interface INightAuditService {
    public List<NightAudit> getNightAuditParIdEtablissement(Integer idEtablissement);

    public void exporterNightAudit(String repertoire, String idFormatExport, String ei, Integer idEtablissement);
}
