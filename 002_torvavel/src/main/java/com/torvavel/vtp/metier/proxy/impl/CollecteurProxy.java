/*
 * Sends one-line text commands, each ended by a carriage return, to a collector process at a fixed
 * address and port, and turns its replies into state codes or values. The status queries share one
 * cached socket and the counter query uses another; each is reopened only when it is null or
 * closed. Start, stop, kill and simulation open a fresh socket on every call and close it right
 * after flushing, without reading a reply. When start cannot reach the port, it asks the manager
 * process on portManager to launch the collector. kill also closes the cached sockets, so the next
 * query reconnects.
 */
package com.torvavel.vtp.metier.proxy.impl;

import com.torvavel.vtp.metier.proxy.CollecteurProxyReponse;
import com.torvavel.vtp.metier.proxy.ProcessusProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class CollecteurProxy implements ProcessusProxy {
    /**
     * Default of 30; only read and written through getDelaisKill and setDelaisKill here.
     */
    private Integer delaisKill = 30;
    /**
     * Codes returned by the status methods: 0 for an unreachable process or an unrecognised reply,
     * 1 for "stop", 2 for "start".
     */
    public static int ETAT_ARRETE = 0;
    public static int ETAT_STOP = 1;
    public static int ETAT_START = 2;
    private InetAddress adresse;
    private int port;
    private int portManager;
    /**
     * socketStatus is shared by getStatus and getStatusSimulation, so both queries travel on one
     * connection; socketInfo1 serves getCompteur; socketInfo2 is only ever closed, by kill.
     */
    private Socket socketStatus = null;
    private Socket socketInfo1 = null;
    private Socket socketInfo2 = null;
    private String nom = "ID_LAB_COLLECTEUR";

    public CollecteurProxy(InetAddress adr, int port, int portManager) {
        this.adresse = adr;
        this.port = port;
        this.portManager = portManager;
    }

    /**
     * Sends "SimuStatus" on the cached status socket and compares the reply case-insensitively, so
     * "START" gives 2. Any other reply, including null at end of stream, closes the socket and
     * gives 0. A read that waits past the timeout throws an IOException, which also gives 0.
     */
    public int getStatusSimulation() {
        try {
            if (this.socketStatus == null || this.socketStatus.isClosed()) {
                this.socketStatus = new Socket(this.adresse, this.port);
                // The 5000 ms read timeout is set only when the socket is created; a reused
                // connection keeps it.
                this.socketStatus.setSoTimeout(5000);
            }

            // New writer and reader wrappers are built on each call and left unclosed, because
            // closing either one would close the shared socket.
            PrintWriter p = new PrintWriter(this.socketStatus.getOutputStream());
            p.write("SimuStatus\r");
            p.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.socketStatus.getInputStream()));
            String reponse = reader.readLine();
            if ("start".equalsIgnoreCase(reponse)) {
                return ETAT_START;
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

    /**
     * Same flow as getStatusSimulation, but it sends the "Status" command.
     */
    public int getStatus() {
        try {
            if (this.socketStatus == null || this.socketStatus.isClosed()) {
                this.socketStatus = new Socket(this.adresse, this.port);
                this.socketStatus.setSoTimeout(5000);
            }

            PrintWriter p = new PrintWriter(this.socketStatus.getOutputStream());
            p.write("Status\r");
            p.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.socketStatus.getInputStream()));
            String reponse = reader.readLine();
            if ("start".equalsIgnoreCase(reponse)) {
                return ETAT_START;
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

    /**
     * Closes a non-null socket and ignores an IOException. The null assignment only changes the
     * parameter, so the field keeps the closed socket, and the isClosed() checks are what trigger
     * reconnection.
     */
    private void closeSocket(Socket s) {
        if (s != null) {
            try {
                s.close();
                s = null;
            } catch (IOException e) {
            }
        }

    }

    /**
     * Expects a pipe-separated reply, for example "compteur|12|D|1|50", which gives count 12, date
     * "D", actif true and maxTicket 50. actif is true only when the fourth field is exactly "1".
     */
    public CollecteurProxyReponse getCompteur() {
        try {
            if (this.socketInfo1 == null || this.socketInfo1.isClosed()) {
                this.socketInfo1 = new Socket(this.adresse, this.port);
                // Uses a shorter 1000 ms read timeout than the status socket.
                this.socketInfo1.setSoTimeout(1000);
            }

            PrintWriter p = new PrintWriter(this.socketInfo1.getOutputStream());
            p.write("compteur\r");
            p.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.socketInfo1.getInputStream()));
            String reponse = reader.readLine();
            // A non-null reply without the prefix returns null but keeps the connection. Only a
            // null reply closes it. Missing fields or non-numeric values throw, and the Throwable
            // clause then closes the socket and returns null.
            if (reponse != null && reponse.startsWith("compteur")) {
                String[] split = reponse.split("\\|");
                int compteur = Integer.valueOf(split[1]);
                String date = split[2];
                String actif = split[3];
                int maxTicket = Integer.valueOf(split[4]);
                return new CollecteurProxyReponse("1".equals(actif), date, compteur, maxTicket);
            } else {
                if (reponse == null) {
                    this.closeSocket(this.socketInfo1);
                }

                return null;
            }
        } catch (IOException e) {
            this.closeSocket(this.socketInfo1);
            return null;
        } catch (Throwable t) {
            this.closeSocket(this.socketInfo1);
            return null;
        }
    }

    /**
     * Returns true once the command is flushed. False means the port could not be reached, not
     * that the launch through the manager failed.
     */
    public boolean start() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("start\r");
            p.flush();
            s.close();
            return true;
        } catch (IOException e) {
            // A ManagerProxy is built on each failure, and startCollecteur swallows its own I/O
            // errors, so this path does not throw.
            ManagerProxy mp = new ManagerProxy(this.adresse, this.portManager);
            mp.startCollecteur();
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
            // The cached sockets are closed only after kill was sent, so later queries open new
            // connections.
            this.closeSocket(this.socketStatus);
            this.closeSocket(this.socketInfo1);
            this.closeSocket(this.socketInfo2);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean simulation(String dateDeb, String dateFin) {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            // The dates are inserted as given: dateDeb "A" and dateFin "B" produce
            // "simulation&&A&&B\r".
            String signal = "simulation&&" + dateDeb + "&&" + dateFin + '\r';
            p.write(signal);
            p.flush();
            s.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses a fresh connection with a 5 second read timeout; a silent peer gives 0. Returns
     * 0 when the reply is missing or unprefixed; a malformed number throws NumberFormatException,
     * which is not caught here.
     */
    public int getMaxTicket() {
        // Declared outside the try so the catch can close it.
        Socket s = null;
        try {
            s = new Socket(this.adresse, this.port);
            s.setSoTimeout(5000);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("maxTicket\r");
            p.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String reponse = reader.readLine();
            // Closed before parsing, so the connection is released even when parsing throws.
            s.close();
            if (reponse != null && reponse.startsWith("maxTicket")) {
                String[] split = reponse.split("\\|");
                int maxTicket = Integer.valueOf(split[1]);
                return maxTicket;
            } else {
                return 0;
            }
        } catch (IOException e) {
            this.closeSocket(s);
            return 0;
        }
    }

    public InetAddress getAdresse() {
        return this.adresse;
    }

    public void setAdresse(InetAddress adresse) {
        this.adresse = adresse;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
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
