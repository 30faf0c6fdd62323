/*
 * Talks to the manager process, which the other proxies call on to launch their process when its
 * own port cannot be reached. Each startX method opens a connection, writes one command such as
 * "startCollecteur\r", closes the connection and swallows I/O errors, so the caller gets no
 * feedback. start and stop do nothing and return false. getStatus and isAutonome read one-line
 * replies on inherited cached sockets. startAutonome and stopAutonome send AUTO:START and
 * AUTO:STOP, whose effect isAutonome queries with STATUS_AUTO.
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

public class ManagerProxy extends ProxySocket implements ProcessusProxy {
    private Integer delaisKill = 30;
    private InetAddress adresse;
    private int port;
    public static int ETAT_ARRETE = 0;
    public static int ETAT_STOP = 1;
    public static int ETAT_START = 2;
    private String nom = "ID_LAB_MANAGER";

    public ManagerProxy(InetAddress adr, int port) {
        this.adresse = adr;
        this.port = port;
    }

    /**
     * Contacts nothing; the manager cannot be started or stopped through this proxy.
     */
    public boolean start() {
        return false;
    }

    public boolean stop() {
        return false;
    }

    /**
     * Called by PlanificateurProxy.start when the scheduler port cannot be reached. It returns as
     * soon as the command is flushed, and an unreachable manager is silently ignored.
     */
    public void startPlanificateur() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("startPlanificateur\r");
            p.flush();
            s.close();
        } catch (IOException e) {
        }

    }

    /**
     * Fallback used by CollecteurProxy.start.
     */
    public void startCollecteur() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("startCollecteur\r");
            p.flush();
            s.close();
        } catch (IOException e) {
        }

    }

    public void startTeleCollecteur() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("startTeleCollecteur\r");
            p.flush();
            s.close();
        } catch (IOException e) {
        }

    }

    /**
     * Fallback used by RoomServiceProxy.start.
     */
    public void startRoomService() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("startRoomService\r");
            p.flush();
            s.close();
        } catch (IOException e) {
        }

    }

    /**
     * Fallback used by ComEngineProxy.start.
     */
    public void startComEngine() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("startComEngine\r");
            p.flush();
            s.close();
        } catch (IOException e) {
        }

    }

    public void startSipService() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("startSipService\r");
            p.flush();
            s.close();
        } catch (IOException e) {
        }

    }

    /**
     * Unlike the other proxies' kill, it prints the stack trace before returning false.
     */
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
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only a case-insensitive "start" gives 2. Every other reply, including "stop", closes the
     * socket and gives 0, so this method never reports ETAT_STOP. The literal 0 in the catch
     * clauses equals ETAT_ARRETE.
     */
    public int getStatus() {
        try {
            this.openSocketStatus(this.adresse, this.port, 5000);
            PrintWriter p = new PrintWriter(this.socketStatus.getOutputStream());
            p.write("Status\r");
            p.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.socketStatus.getInputStream()));
            String reponse = reader.readLine();
            if ("start".equalsIgnoreCase(reponse)) {
                return ETAT_START;
            } else {
                this.closeSocket(this.socketStatus);
                return ETAT_ARRETE;
            }
        } catch (IOException e) {
            this.closeSocket(this.socketStatus);
            return 0;
        } catch (Throwable t) {
            this.closeSocket(this.socketStatus);
            return 0;
        }
    }

    /**
     * Also catches Throwable, so runtime errors are silenced as well.
     */
    public void startAutonome() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("AUTO:START\r");
            p.flush();
            s.close();
        } catch (IOException e) {
        } catch (Throwable t) {
        }

    }

    public void stopAutonome() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("AUTO:STOP\r");
            p.flush();
            s.close();
        } catch (IOException e) {
        } catch (Throwable t) {
        }

    }

    /**
     * Uses the inherited socketInfo1 with a 1000 ms value, and compares replies case-sensitively,
     * unlike getStatus. A reply of "START" counts as unknown, closes the socket and returns false,
     * so false covers stopped, unreachable and unrecognised.
     */
    public boolean isAutonome() {
        try {
            this.openSocketInfo1(this.adresse, this.port, 1000);
            PrintWriter p = new PrintWriter(this.socketInfo1.getOutputStream());
            p.write("STATUS_AUTO\r");
            p.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.socketInfo1.getInputStream()));
            String reponse = reader.readLine();
            if ("start".equals(reponse)) {
                return true;
            } else if ("stop".equals(reponse)) {
                return false;
            } else {
                this.closeSocket(this.socketInfo1);
                return false;
            }
        } catch (IOException e) {
            this.closeSocket(this.socketInfo1);
            return false;
        } catch (Throwable t) {
            this.closeSocket(this.socketInfo1);
            return false;
        }
    }

    public String getNom() {
        return this.nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public Integer getDelaisKill() {
        return this.delaisKill;
    }

    public void setDelaisKill(Integer delaisKill) {
        this.delaisKill = delaisKill;
    }
}
