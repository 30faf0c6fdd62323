/*
 * Drives the room-service process through text commands ended by "\r". start, stop and kill each
 * open their own connection and report only whether the command was written. getStatus keeps the
 * inherited status socket between calls and turns replies into codes 2, 3, 1 or 0. If start cannot
 * connect, the manager on portManager is asked to launch the process instead, and kill drops the
 * cached sockets so later queries reconnect.
 */
package com.torvavel.vtp.metier.proxy.impl;

import com.torvavel.vtp.metier.proxy.ProcessusProxy;
import com.torvavel.vtp.metier.proxy.ProxySocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class RoomServiceProxy extends ProxySocket implements ProcessusProxy {
    /**
     * Default of 120, the longest among these proxies.
     */
    private Integer delaisKill = 120;
    public static int ETAT_ARRETE = 0;
    public static int ETAT_STOP = 1;
    public static int ETAT_START = 2;
    public static int ETAT_STOP_EN_COURS = 3;
    public static int ETAT_ERREUR = 4;
    private InetAddress adresse;
    private int port;
    private String nom = "ID_LAB_ROOMSERVICE";
    private int portManager;

    public RoomServiceProxy(InetAddress adr, int port, int portManager) {
        this.adresse = adr;
        this.port = port;
        this.portManager = portManager;
    }

    public boolean start() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("start\r");
            p.flush();
            s.close();
            return true;
        } catch (IOException e) {
            // startRoomService swallows its own I/O errors, so this fallback does not throw.
            ManagerProxy mp = new ManagerProxy(this.adresse, this.portManager);
            mp.startRoomService();
            return false;
        }
    }

    public boolean stop() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("stop\r");
            p.flush();
            s.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean kill() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("kill\r");
            p.flush();
            s.close();
            this.closeSocket(this.socketStatus);
            this.closeSocket(this.socketInfo1);
            this.closeSocket(this.socketInfo2);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Code 4 is never produced here. An unrecognised reply closes the cached socket and yields 0,
     * while a case-insensitive "stopEnCours" yields 3.
     */
    public int getStatus() {
        try {
            this.openSocketStatus(this.adresse, this.port, 5000);
            PrintWriter p = new PrintWriter(this.socketStatus.getOutputStream());
            p.write("status\r");
            p.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.socketStatus.getInputStream()));
            String reponse = reader.readLine();
            if ("start".equalsIgnoreCase(reponse)) {
                return ETAT_START;
            } else if ("stopEnCours".equalsIgnoreCase(reponse)) {
                return ETAT_STOP_EN_COURS;
            } else if ("stop".equalsIgnoreCase(reponse)) {
                return ETAT_STOP;
            } else {
                this.closeSocket(this.socketStatus);
                return ETAT_ARRETE;
            }
        } catch (IOException e) {
            this.closeSocket(this.socketStatus);
            return ETAT_ARRETE;
        } catch (Throwable t) {
            this.closeSocket(this.socketStatus);
            return ETAT_ARRETE;
        }
    }

    public String getNom() {
        return this.nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setDelaisKill(Integer delaisKill) {
        this.delaisKill = delaisKill;
    }

    public Integer getDelaisKill() {
        return this.delaisKill;
    }
}
