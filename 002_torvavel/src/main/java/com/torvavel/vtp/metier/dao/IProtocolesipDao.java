/*
 * Declares Protocolesip save, merge, delete, full listing and lookup by Integer id.
 */
package com.torvavel.vtp.metier.dao;

import com.torvavel.vtp.metier.Protocolesip;

import java.util.List;

public interface IProtocolesipDao {
    public void saveProtocolesip(Protocolesip protocolesip);

    public void mergeProtocolesip(Protocolesip protocolesip);

    public void deleteProtocolesip(Protocolesip protocolesip);

    public List<Protocolesip> getProtocolesip();

    public Protocolesip getProtocolesipParId(Integer id);
}
