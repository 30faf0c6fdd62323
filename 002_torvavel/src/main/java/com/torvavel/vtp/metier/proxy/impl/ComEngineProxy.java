/*
 * Controls a remote engine process with short text commands ended by "\r", using the socket fields
 * and helpers inherited from ProxySocket. Start, stop and kill each use a throwaway connection.
 * getStatus reuses socketStatus and maps "start", "stopEnCours" and "stop" to 2, 3 and 1, and
 * anything else to 0. When start cannot reach the port, it asks the manager on portManager to
 * launch the engine.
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

public class ComEngineProxy extends ProxySocket implements ProcessusProxy {
    /**
     * Default of 60.
     */
    private Integer delaisKill = 60;
    public static int ETAT_ARRETE = 0;
    public static int ETAT_STOP = 1;
    public static int ETAT_START = 2;
    /**
     * Code 3 is returned for a "stopEnCours" reply. Code 4 is never returned by getStatus here.
     */
    public static int ETAT_STOP_EN_COURS = 3;
    public static int ETAT_ERREUR = 4;
    private InetAddress adresse;
    private int port;
    private String nom = "ID_LAB_ROOMSERVICE";
    private int portManager;

    public ComEngineProxy(InetAddress adr, int port, int portManager) {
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
            // Falls back to the manager port. startComEngine ignores its own I/O errors, so the
            // caller only sees false.
            ManagerProxy mp = new ManagerProxy(this.adresse, this.portManager);
            mp.startComEngine();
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
            // Closing the inherited cached sockets after kill forces the next getStatus to open a
            // new connection.
            this.closeSocket(this.socketStatus);
            this.closeSocket(this.socketInfo1);
            this.closeSocket(this.socketInfo2);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int getStatus() {
        try {
            // Opens or reuses the inherited status socket with a 5000 ms value. The reply is
            // matched case-insensitively, so "STOPENCOURS" gives 3; any unrecognised reply closes
            // the socket.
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
