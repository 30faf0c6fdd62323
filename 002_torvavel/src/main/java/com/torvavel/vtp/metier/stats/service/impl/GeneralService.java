/*
 * Checks licence and demo validity against the first General row. isCleValide concatenates a
 * prefix with the General fields, hashes the result with Crypt.crypt and compares it with the
 * stored key. isLicenceValide rebuilds the licence from that key and the token read by
 * Crypt.litJeton. The demo checks compare the latest ticket date and the current time with
 * getDateUpgradeDate, and getJoursRestants turns the same dates into a day count. The three DAOs
 * are injected through setters.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.room.GeneralRoom;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.dao.IAbonneesDao;
import com.torvavel.vtp.metier.stats.dao.IGeneralDao;
import com.torvavel.vtp.metier.stats.dao.ITicketDao;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.util.Crypt;
import com.torvavel.vtp.metier.util.DateUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GeneralService implements IGeneralService {
    private IGeneralDao generalDao;
    private ITicketDao ticketDao;
    private IAbonneesDao abonneesDao;

    @Override
    public General getGeneral() {
        // Callers such as saveRepertoire and isCleValide dereference this result without a null
        // check.
        return this.generalDao.getFisrtGeneral();
    }

    @Override
    public General getGeneralParId(Integer id) {
        return this.generalDao.getGeneralParId(id);
    }

    @Override
    public void saveGeneral(General g) {
        this.generalDao.saveGeneral(g);
    }

    public IGeneralDao getDao() {
        return this.generalDao;
    }

    public void setDao(IGeneralDao dao) {
        this.generalDao = dao;
    }

    @Override
    public void saveRepertoire(String repertoire) {
        General g = this.getGeneral();
        g.setCheminApplication(repertoire);
        this.saveGeneral(g);
    }

    @Override
    public boolean isCleValide() {
        General g = this.getGeneral();
        // In demo mode an expired ticket returns false before any key is computed.
        if (!this.isTicketValide(g)) {
            return false;
        }
        final String versionProduit = "4.80E00";
        // The first five characters of "4.80E00" give "4.80E".
        final String versionMajeurMineur = versionProduit.substring(0, 5);

        // Each field joins in its string form, so a null field contributes the text "null".
        String chaine = "TORVAVEL" + g.getSerie() + g.getProduit() + g.getJustifs() + g.getLimitePosteEffective() + g.getOptions() + g.getOperateur() + g.getSourceacq() + g.getHotel() + g.getConnexionClient() + g.getDateUpgrade();
        if (this.isFormatDate(g.getDateUpgrade()) == false) {
            // "4.40E00" always sorts before "4.80E00", so the suffix is appended whenever
            // g.getDateUpgrade() does not parse as a date.
            if ("4.40E00".compareTo(versionProduit) <= 0) {
                chaine += versionMajeurMineur;
            }
        }

        String cle = Crypt.crypt(chaine);
        if (Crypt.isDebugLicence()) {
            System.out.println("[DEBUG LICENCE CLEF] chaine=" + chaine);
            System.out.println("[DEBUG LICENCE CLEF] clef recompos\u00e9e=" + cle);
            System.out.println("[DEBUG LICENCE CLEF] clef de la table generale=" + g.getCle());
        }
        // Valid only when the rebuilt key equals the one stored in g.getCle().
        return cle.equals(g.getCle());
    }

    public static void main(String[] args) {
    }

    /**
     * parse reads from the start of the text and ignores trailing characters; a null argument ends
     * in the Throwable branch, prints a trace and returns false.
     */
    private static boolean isFormatDate(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            sdf.parse(str);
            return true;
        } catch (ParseException pex) {
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isLicenceValide() {
        // la licence est recalculée à partir de la clef et du jeton, puis comparée à celle en base
        General g = this.getGeneral();
        String jeton = Crypt.litJeton(g);
        String cle = g.getCle();
        // The licence is crypt(cle + crypt(jeton)), so a changed key or token changes the expected
        // licence.
        String licTest = Crypt.crypt(cle + Crypt.crypt(jeton));
        if (Crypt.isDebugLicence()) {
            System.out.println("[DEBUG LICENCE] licence reconstruite avec jeton=" + licTest);
            System.out.println("[DEBUG LICENCE] licence base =" + g.getLicence());
        }
        return licTest.equals(g.getLicence());
    }

    private boolean isTicketValide(General g) {
        // The ticket delay applies only when g.isDemo() is true; otherwise the ticket check always
        // passes.
        if (g.isDemo()) {
            Ticket tic = this.ticketDao.getPlusRecentTicket();
            return this.isDansDelai(g, tic != null ? tic.getDate1() : null);
        }
        return true;
    }

    @Override
    public void deleteSchema(String schema) {
        this.generalDao.deleteSchema(schema);
    }

    @Override
    public GeneralRoom getGeneralRoom() {
        return this.generalDao.getFirstGeneralRoom();
    }

    @Override
    public void saveGeneralRoom(GeneralRoom g) {
        this.generalDao.saveGeneralRoom(g);
    }

    public ITicketDao getDaoTicket() {
        return this.ticketDao;
    }

    public void setDaoTicket(ITicketDao daoTicket) {
        this.ticketDao = daoTicket;
    }

    
    @Override
    public boolean isValideAvecTicket() {
        General g = this.getGeneral();
        return this.isTicketValide(g);
    }

    @Override
    public boolean isValide(General g, Timestamp dateTicket) {
        if (g.isDemo()) {
            return this.isDansDelai(g, dateTicket);
        }
        return true;
    }

    /**
     * A demo without an expiry date is never in its period.
     */
    private boolean isDansDelai(General g, Timestamp dateTicket) {
        Date dateExpireDemo = g.getDateUpgradeDate();
        if (dateExpireDemo == null) {
            return false;
        }
        if (dateTicket != null) {
            // For example, with expiry on the 10th and a ticket on the 12th, the result is false
            // even if today is the 5th.
            if (dateTicket.after(dateExpireDemo) || new Date().after(dateExpireDemo)) {
                return false;
            }
        } else if (new Date().after(dateExpireDemo)) {
            return false;
        }
        return true;
    }

    @Override
    public int getJoursRestants() {
        General g = this.getGeneral();
        if (g.isDemo()) {
            Date dupd = g.getDateUpgradeDate();
            if (dupd != null) {
                Ticket tic = this.ticketDao.getPlusRecentTicket();
                Date sysDate = new Date();
                double jRestant = 0D;
                if (tic != null) {
                    Date ticDate = tic.getDate1();
                    // The later of the ticket date and now is the starting point for counting the
                    // days until dupd.
                    if (ticDate.after(sysDate)) {
                        jRestant = DateUtil.getDaysBetweenDates(ticDate, dupd);
                    } else {
                        jRestant = DateUtil.getDaysBetweenDates(sysDate, dupd);
                    }
                } else {
                    jRestant = DateUtil.getDaysBetweenDates(sysDate, dupd);
                }
                // One is added and the sum truncated, so 2.5 days gives 3; the method returns -1
                // when the site is not a demo or has no date.
                return (int) (jRestant + 1.0);
            }
        }
        return -1;
    }

    @Override
    public boolean isNombreAbonnesDepasse() {
        General g = this.getGeneral();
        // The limit is exceeded only strictly, so a count equal to getLimitePoste is accepted; a
        // null limit throws.
        return this.abonneesDao.getNombreAbonnesEnBase() > g.getLimitePoste().intValue();
    }

    public IAbonneesDao getDaoAbonnes() {
        return this.abonneesDao;
    }

    public void setDaoAbonnes(IAbonneesDao daoAbonnes) {
        this.abonneesDao = daoAbonnes;
    }

}
