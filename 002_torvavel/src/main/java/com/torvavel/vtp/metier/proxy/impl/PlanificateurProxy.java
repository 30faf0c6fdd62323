/*
 * Controls the scheduler process and pushes dashboard jobs to it. getStatus reuses the inherited
 * socketStatus and maps "start", "stop" and "erreur" to 2, 1 and 4. start falls back to the
 * manager's startPlanificateur when the port cannot be reached, and stop is a no-op returning
 * false. In synchronizer, the reset connection stays open while each job start is sent on a
 * separate connection. getStatus(String) asks for one job's state and returns the raw reply.
 */
package com.torvavel.vtp.metier.proxy.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.proxy.ProcessusProxy;
import com.torvavel.vtp.metier.proxy.ProxySocket;
import com.torvavel.vtp.metier.stats.Ateliertb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;

public class PlanificateurProxy extends ProxySocket implements ProcessusProxy {
    private Integer delaisKill = 30;
    public static int ETAT_ARRETE = 0;
    public static int ETAT_STOP = 1;
    public static int ETAT_START = 2;
    public static int ETAT_ERREUR = 4;
    private InetAddress adresse;
    private int port;
    private int portManager;
    private String nom = "ID_LAB_SUPERVISEUR";

    public PlanificateurProxy(InetAddress adr, int port, int portManager) {
        this.adresse = adr;
        this.port = port;
        this.portManager = portManager;
    }

    /**
     * Any unrecognised reply closes the cached socket so the next call reconnects. The Throwable
     * clause's literal 0 equals ETAT_ARRETE.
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
            } else if ("stop".equalsIgnoreCase(reponse)) {
                return ETAT_STOP;
            } else if ("erreur".equalsIgnoreCase(reponse)) {
                return ETAT_ERREUR;
            } else {
                this.closeSocket(this.socketStatus);
                return ETAT_ARRETE;
            }
        } catch (IOException e) {
            this.closeSocket(this.socketStatus);
            return ETAT_ARRETE;
        } catch (Throwable t) {
            this.closeSocket(this.socketStatus);
            return 0;
        }
    }

    public boolean start() {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("start\r");
            // Printed whether or not the command reaches the process.
            System.out.println("Envoie d'un START au planificateur");
            p.flush();
            s.close();
            return true;
        } catch (IOException e) {
            ManagerProxy mp = new ManagerProxy(this.adresse, this.portManager);
            mp.startPlanificateur();
            return false;
        }
    }

    public boolean stop() {
        return false;
    }

    /**
     * Closes the cached sockets only once kill was written, so later status queries reconnect.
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
            return false;
        }
    }

    /**
     * First resets the remote dashboards; anything but an "OK" reply aborts with TorvavelException.
     * Each eligible entry is then sent on its own connection through sendStartTableauDeBord, whose
     * "KO" results are ignored.
     */
    public void synchronizer(List<Ateliertb> tbs) throws TorvavelException {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("TB_RESETTB:\r");
            p.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String reponse = reader.readLine();
            // A null reply, when the peer closes without answering, also fails this check and
            // throws.
            if (!"OK".equals(reponse)) {
                throw new TorvavelException("ERREUR_COMM_PLANFICATEUR");
            } else {
                Iterator iterator = tbs.iterator();

                while (iterator.hasNext()) {
                    Ateliertb ateliertb = (Ateliertb) iterator.next();
                    // Skips entries with no tableau or a frequency of -1. For example, tableau 7
                    // with frequency 3 sends "TB_START:7:3\r". A null frequency is unboxed for the
                    // comparison and throws NullPointerException, which is not caught here.
                    if (ateliertb.getTableau() != null && ateliertb.getFrequence() != -1) {
                        this.sendStartTableauDeBord(ateliertb.getTableau().toString(), ateliertb.getFrequence().toString());
                    }
                }

                // The reset connection is closed only after every start has been sent.
                s.close();
            }
        } catch (IOException e) {
            throw new TorvavelException("ERREUR_COMM_PLANFICATEUR");
        }
    }

    /**
     * Returns the raw reply line, which may be null if the peer closes; "KO" is returned only on
     * IOException. No read timeout is set, so readLine blocks until the peer answers or closes.
     */
    public String sendStartTableauDeBord(String jobId, String idFrequence) {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("TB_START:" + jobId + ":" + idFrequence + '\r');
            p.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String reponse = reader.readLine();
            System.out.println(reponse);
            s.close();
            return reponse;
        } catch (IOException e) {
            return "KO";
        }
    }

    /**
     * Overloads getStatus(); jobId "7" sends "JOB_STATUS:7\r". It returns the raw line, or null
     * when the stream ends, and "KO" on an I/O error.
     */
    public String getStatus(String jobId) {
        try {
            Socket s = new Socket(this.adresse, this.port);
            PrintWriter p = new PrintWriter(s.getOutputStream());
            p.write("JOB_STATUS:" + jobId + '\r');
            p.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String reponse = reader.readLine();
            s.close();
            System.out.println(reponse);
            return reponse;
        } catch (IOException e) {
            return "KO";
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
