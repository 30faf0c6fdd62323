/*
 * Picks the Protocole implementation from the connection type held in the Parai's Protocoleai:
 * LDAP gives an LdapProtocole, TCP gives a TcpProtocole, and any other value returns null.
 */
package com.torvavel.comengine.protocole;

import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;

public class ProtocoleFactory {

    public static Protocole create(Parai parai) {
        Protocole protocole = null;

        Protocoleai pai = parai.getProtocoleai();
        int typeCnx = pai.getProtocoleai();

        if (typeCnx == Protocoleai.PROTOCOLE_LDAP){
            protocole = new LdapProtocole(parai);
        } else if (typeCnx == Protocoleai.PROTOCOLE_TCP){
            protocole = new TcpProtocole(parai);
        }

        return protocole;
    }
}
