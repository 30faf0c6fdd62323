/*
 * Sends subscriber name records (fiches) to the PAI over a TcpConnexion as text frames, each made
 * of a two-letter command, a payload and a carriage return. connect must run first: it opens the
 * connexion, then needs an "OK" reply to a DS frame and then to an ID frame carrying the password.
 * updateAbonne, updateSda and updateChambre look up the room, subscriber and SDA through the
 * service beans, build a FicheInterne frame and send it as an ME frame followed by the internal
 * key. Every frame goes through sendTrame, which journals the exchange. main is a manual test that
 * sends fiches built from the first 128 character codes.
 */
package com.torvavel.comengine.protocole;

import com.torvavel.comengine.Project;
import com.torvavel.comengine.Raised.JournalLogger;
import com.torvavel.vtp.metier.Parai;
import com.torvavel.vtp.metier.Protocoleai;
import com.torvavel.vtp.metier.Fission.TextNormalizer;
import com.torvavel.vtp.metier.connexion.protocole.impl.TcpConnexion;
import com.torvavel.vtp.metier.connexion.protocole.mc6500.annuaire.FicheInterne;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.IParaiService;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.AutocommandeStats;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.IAnnexesService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.Normalizer;

/**
 * Protocol over a TcpConnexion built from the Parai. Service beans are looked up from Project
 * when the instance is created, so the context must already be available.
 */
public class TcpProtocole implements Protocole {
    /**
     * abonnesRoomService and chambreService feed getAbonnesRoom and both getChambre overloads,
     * sdaService and abonnesService feed sendFicheCmd, and journalService is used only by
     * sendTrame.
     */
    private IAbonnesRoomService abonnesRoomService 	= (IAbonnesRoomService) Project.getBean("abonnesRoomService");
    private IChambreService     chambreService 		= (IChambreService) Project.getBean("chambreService");
    private ISdaService         sdaService          = (ISdaService) Project.getBean("sdaService");
    private IAbonnesService     abonnesService      = (IAbonnesService) Project.getBean("abonnesService");
    private INiveauxService     niveauxService      = (INiveauxService) Project.getBean("niveauxService");
    private IAnnexesService     annexesService      = (IAnnexesService) Project.getBean("annexesService");
    private IJournalService     journalService      = (IJournalService) Project.getBean("journalService");

    /**
     * The only other constructor takes a Parai; going through this one would leave connexion and
     * pwd null, so every send would fail.
     */
    private TcpProtocole() {
        // NE DOIT PAS ETRE CREE
    }

    /**
     * Field initializers run before the constructor body, so this null is replaced by the
     * Parai-built connexion before any method can use it.
     */
    private TcpConnexion connexion = null;
    /**
     * Sent in the ID frame during connect.
     */
    private String pwd = null;

    /**
     * Builds the connexion without opening it; connect must be called before any frame is sent.
     */
    public TcpProtocole(Parai parai) {
        this.connexion = new TcpConnexion(parai);
        Protocoleai protocoleai = parai.getProtocoleai();
        this.pwd    = protocoleai.getPwd();
    }

    /**
     * isCdeMFC true (from updateAbonne) means ac.getIdcle() is an AbonnesRoom id and the SDA is
     * looked up here; false (from updateSda) means it is a room id and the SDA comes from the
     * caller. Returns without sending when no Abonnes matches the chosen poste or SDA.
     */
    private void sendFicheCmd(AutocommandeStats ac, Sda sda, boolean isCdeMFC) throws TorvavelException, IOException {
        boolean isCdeMFCR   = ! isCdeMFC;
        AbonnesRoom abonneRoom    = null;
        Chambre chambre           = null;
        String nom 			    = "";
        String prenom 		    = "";
        // S'il s'agit d'une commande MFC
        if (isCdeMFC) {
            // getAbonnesRoom throws when the id is unknown, so in this branch abonneRoom is never
            // null afterwards.
            abonneRoom = getAbonnesRoom(ac);
        } else {
            chambre   = getChambre(ac.getIdcle());
            // A room without a subscriber gives null here; nom and prenom then stay "" and the
            // fallback below applies.
            abonneRoom   = chambre.getAbonnes();
        }
        // On vérifie que le nom et le prénon soit bien initialisé
        if (abonneRoom != null) {
            nom = abonneRoom.getNom();
            // A null name becomes "", so the blank test further down needs only one form.
            nom = nom != null && !nom.isEmpty() ? nom : "";

            prenom = abonneRoom.getPrenom();
            prenom = prenom != null && !prenom.isEmpty() ? prenom : "";
        }
        // Récupération de la chambre
        if (chambre == null) {
            // Reached only in the MFC case, because the MFCR branch already loaded the room.
            chambre = getChambre(abonneRoom);
        }
        // Détermine s'il faut forcer l'utilisation du poste
        boolean forceAiPoste = chambre.getEtablissement().isForceAiPoste();
        // Si on est dans le cas MFCR, le Sda est fourni par l'appelant.
        // Dans le cas MFC, il faut aller le récupérer
        if (sda == null) {
            // Always taken in the MFC case, since updateAbonne passes null; the lookup can still
            // return null, which sends the flow to the poste branch below.
            sda = sdaService.getSdaParIdChambre(chambre.getCompteur());
        } else if (sda != null && isCdeMFCR) {
            // pas de nom ni de prenom dans le cas de la cde MFCR
            nom = null;
            prenom = null;
        }
        // Blank names fall back to an identifier: with forceAiPoste false and an SDA present, nom
        // becomes sda.getSda(); with forceAiPoste true or no SDA, nom becomes chambre.getPoste().
        // prenom is emptied in both cases.
        if (nom == null || nom.trim().isEmpty()) {
            prenom = "";
            // Si forceAiPoste ou s'il n'y a pas de SDA, on utilise le poste
            if (forceAiPoste || sda == null) {
                nom = chambre.getPoste();
            } else {
                nom = sda.getSda();
            }
        }

        // GESTION DES CALLS/DIVERT
        Abonnes abonne      = null;
        String cleuid       = null;
        String trameFiche   = null;

        // Si on ne force pas l'utilisation du poste et qu'un SDA existe, la fiche est celle de l'abonné du SDA
        if (! forceAiPoste && sda != null) {
            abonne = abonnesService.getAbonnesParPosteSansNiveauXXX(sda.getSda(), sda.getSourceacq());

            // No subscriber for this SDA and source: a warning is logged and nothing is sent, and
            // the caller still returns false.
            if (abonne == null) {
                JournalLogger.logWarning("LOG_43##" + sda.getSda() + "@@" + sda.getSourceacq(),
                        "MSG_ID_MAJ_PBX");
                return;
            }
            cleuid      = abonne.getCleinterne();
            // Names are cleaned through TextNormalizer before being written into the fiche.
            nom         = TextNormalizer.nettoyer(nom);
            prenom      = TextNormalizer.nettoyer(prenom);
            // The fiche is built from the SDA's subscriber, then its nom and prenom fields are
            // overwritten with the cleaned values.
            FicheInterne fiche = new FicheInterne(abonne, niveauxService, annexesService);
            fiche.nom.setValeur(nom);
            fiche.prenom.setValeur(prenom);
            trameFiche = fiche.getTrameFiche();
        }
        // Si on force le poste ou que le SDA n'existe pas
        else {
            String poste    = chambre.getPoste();
            Integer sourceacq = ac.getSourceacq();

            // Looks up by the room's poste and the autocommand's source; the sourceacq local holds
            // the same value and is used only in the warning.
            Abonnes abonnes = abonnesService.getAbonnesParPosteSansNiveauXXX(poste, ac.getSourceacq());

            if (abonnes == null) {
                JournalLogger.logWarning("LOG_41##" + chambre.getChambre() + "@@" + poste + "@@" + sourceacq,
                        "MSG_ID_MAJ_PBX");
                return;
            }
            cleuid      = abonnes.getCleinterne();
            nom         = TextNormalizer.nettoyer(nom);
            prenom      = TextNormalizer.nettoyer(prenom);
            // Here the fiche is built from the room itself with the poste as number, then the
            // names are set again on its fields.
            FicheInterne fiche = new FicheInterne(chambre, nom, prenom, chambre.getPoste(), niveauxService);
            fiche.nom.setValeur(nom);
            fiche.prenom.setValeur(prenom);
            trameFiche = fiche.getTrameFiche();
        }

        // The frame is sent only with a non-blank key; it goes out as "ME" + trameFiche + cleuid +
        // "\r".
        if (cleuid != null && !cleuid.trim().isEmpty()) {
            String rep = sendME(trameFiche,
                    cleuid, this.connexion);

            // Any reply other than exactly "OK" (including "ERREUR" from sendTrame) is logged as
            // an error but not thrown, so updateAbonne and updateSda still return false.
            if (!"OK".equals(rep)) {
                if (!forceAiPoste && sda != null) {
                    JournalLogger.logError("LOG_44##" + cleuid + "@@" + forceAiPoste + "@@" + sda.getSda() + "@@" + trameFiche + "@@" + rep,
                            "MSG_ID_MAJ_PBX");
                } else {
                    JournalLogger.logError("LOG_45##" + cleuid + "@@" +  forceAiPoste + "@@" + trameFiche + "@@" + rep,
                            "MSG_ID_MAJ_PBX");
                }
            }
        }	else {
            JournalLogger.logWarning("LOG_46##" + trameFiche,
                    "MSG_ID_MAJ_PBX");
        }
        // Printed on every path that reaches the end, including when cleuid is null and nothing
        // was sent.
        System.out.println("CLEUID = " + cleuid);
    }

    /**
     * Throws a TorvavelException with the LOG_48 key and the id; the update methods log its
     * message and return true.
     */
    private AbonnesRoom getAbonnesRoom(AutocommandeStats ac) throws TorvavelException {
        AbonnesRoom abonneRoom = abonnesRoomService.getAbonnesRoomParId(ac.getIdcle());
        if (abonneRoom == null) {
            throw new TorvavelException("LOG_48##" + ac.getIdcle());
        }
        return abonneRoom;
    }

    private Chambre getChambre(AbonnesRoom abonneRoom) throws TorvavelException {
        // Finds either a room or a cabin by the subscriber's compteur, and throws with the LOG_49
        // key when neither exists.
        Chambre chambre = chambreService.getChambreOuCabineParIdAbonne(abonneRoom.getCompteur());
        if (chambre == null) {
            throw new TorvavelException("LOG_49##" + abonneRoom.getCompteur());
        }
        return chambre;
    }

    // Envoie une trame CE et renvoie ce qui suit le "OK" de la réponse
    private String processCE(String trameFiche, TcpConnexion cnx) throws IOException {
        // Example: reply "OK1234" returns "1234"; a reply of just "OK", any other reply, or null
        // is logged with LOG_47 and returns null.
        String rep = sendCE(trameFiche, cnx);
        if (rep != null && rep.startsWith("OK") && rep.length() > 2) {
            return rep.substring(2, rep.length());
        } else {
            JournalLogger.logError("LOG_47##" + trameFiche + "@@" + rep,
                    "MSG_ID_MAJ_PBX");
            return null;
        }
    }

    private String sendCE(String trameFiche, TcpConnexion cnx) throws IOException {
        // The frame goes through sendTrame and so through this instance's connexion, whatever cnx
        // is passed.
        return sendTrame("CE" + trameFiche + "\r");
    }

    private void sendDF(String numOrdre, TcpConnexion cnx) throws IOException {
        sendTrame("DF" + numOrdre + "\r");
    }

    private String sendME(String trameFiche, String cleuid, TcpConnexion cnx) throws IOException {
        // The internal key is appended directly after the fiche frame, with no separator.
        return sendTrame("ME" + trameFiche + cleuid + "\r");
    }

    @Override
    public boolean connect() {
        try {
            // Opens the socket first; the DS frame and then the ID frame must each get exactly
            // "OK", and the ID frame is not sent if DS fails.
            this.connexion.connexion();

            // On an IOException sendTrame returns "ERREUR", so a broken link makes this test fail
            // and connect return false.
            if (!sendTrame("DS" + "002" + "\r").equals("OK")) {
                return false;
            }
            // Identification auprès du PAI avec le mot de passe
            if (!sendTrame("ID" + this.pwd + "\r").equals("OK")) {
                return false;
            }

            return true;
        } catch (UnknownHostException e) {
            JournalLogger.logError(e.getMessage(),
                    "MSG_ID_MAJ_PBX", e);
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            JournalLogger.logError(e.getMessage(),
                    "MSG_ID_MAJ_PBX", e);
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean disconnect() {
        try {
            // Returns true once deconnexion completes, false if it throws an IOException.
            this.connexion.deconnexion();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean updateAbonne(AutocommandeStats ac) {
        try {
            // Returns false when sendFicheCmd finishes, whether or not the PAI answered "OK", and
            // true only when an exception was caught and logged.
            sendFicheCmd(ac, null, true);
            return false;
        } catch (TorvavelException e) {
            JournalLogger.logError(e.getMessage(),
                    "MSG_ID_MAJ_PBX");
            e.printStackTrace();
            return true;
        } catch (IOException e) {
            JournalLogger.logError(e.getMessage(),
                    "MSG_ID_MAJ_PBX",
                    e);

            e.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean updateSda(AutocommandeStats ac, Sda sda) {
        try {
            // Same return rule as updateAbonne; a non-null sda here is the SDA whose fiche is
            // rewritten, with the poste or the SDA number as name.
            sendFicheCmd(ac, sda, false);
            return false;
        } catch (TorvavelException e) {
            JournalLogger.logError(e.getMessage(),
                    "MSG_ID_MAJ_PBX");
            e.printStackTrace();
            return true;
        } catch (IOException e) {
            JournalLogger.logError(e.getMessage(),
                    "MSG_ID_MAJ_PBX",
                    e);

            e.printStackTrace();
            return true;
        }
    }

    @Override
    public boolean updateChambre(AutocommandeStats ac) {
        try {
            // Unlike sendFicheCmd, the key comes from the room itself and the name is always the
            // cleaned poste with an empty prenom.
            Chambre chambre   = getChambre(ac.getIdcle());
            String nom 			    = null;

            nom = chambre.getPoste();
            nom = TextNormalizer.nettoyer(nom);
            String cleuid = chambre.getCleinterne();

            // On utilise le poste comme nom du destinataire
            FicheInterne fiche = new FicheInterne(chambre, nom, "", chambre.getPoste(), niveauxService);
            fiche.nom.setValeur(nom);
            fiche.prenom.setValeur("");
            String trameFiche = fiche.getTrameFiche();

            if (cleuid != null && !cleuid.trim().isEmpty()) {
                String rep = sendME(trameFiche,
                        cleuid, this.connexion);

                // A non-"OK" reply is logged with LOG_50 and the method still returns false.
                if (!"OK".equals(rep)) {
                    JournalLogger.logError("LOG_50##" + cleuid + "@@" + trameFiche + "@@" + rep,
                            "MSG_ID_MAJ_PBX");
                }
            }	else {
                JournalLogger.logWarning("LOG_46##" + trameFiche, "MSG_ID_MAJ_PBX");
            }
            return false;
        } catch (TorvavelException e) {
            JournalLogger.logError(e.getMessage(),
                    "MSG_ID_MAJ_PBX");
            e.printStackTrace();
            return true;
        } catch (IOException e) {
            JournalLogger.logError(e.getMessage(),
                    "MSG_ID_MAJ_PBX",
                    e);

            e.printStackTrace();
            return true;
        }
    }

    private Chambre getChambre(Integer id) throws TorvavelException {
        // Logs a LOG_51 warning and then throws, so an unknown room id is journaled once here and
        // once more by the calling update method.
        Chambre chambre = chambreService.getChambreParId(id);
        if (chambre == null) {
            JournalLogger.logWarning("LOG_51##" + id,
                    "MSG_ID_MAJ_PBX");
            throw new TorvavelException("La Chambre (" + id + ") n'existe pas ");
        }
        return chambre;
    }

    public String sendTrame(String trame) {
        // Stays "ERREUR" when envoyerTrame throws, so callers always get a non-null string to
        // compare with "OK".
        String reponse = "ERREUR";
        // Le mot de passe de la trame ID n'est pas journalisé
        String trameJournal = trame != null && trame.startsWith("ID") ? "ID****" : trame;
        try {
            reponse = this.connexion.envoyerTrame(trame);
        } catch (IOException e) {
            // On failure the exchange is journaled twice: once with the exception message here,
            // and again below with the "ERREUR" reply.
            journalService.creerJournal("LOG_52##" + trameJournal + "@@" + e.getMessage(), "MSG_ID_DIALOG_PBX", "3", Integer.valueOf(2));
        }
        journalService.creerJournal("LOG_53##" + trameJournal + "@@" + reponse, "MSG_ID_DIALOG_PBX", "3", Integer.valueOf(5));
        return reponse;
    }

    public static String toAscii(String input) {
        // NFD splits accented letters into a base letter plus combining marks, which are then
        // removed; example: "é" becomes "e".
        input = Normalizer.normalize(input, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        // Any character still outside ASCII, such as one with no decomposition, is dropped rather
        // than replaced.
        input = input.replaceAll("[^\\p{ASCII}]", "");
        return input;
    }

    public static void main(String[] args) {
        // Needs the Project bean context and a Parai with id 0.
        IParaiService paraiService  = (IParaiService) Project.getBean("paraiService");
        IChambreService chambreService  = (IChambreService) Project.getBean("chambreService");
        INiveauxService niveauxService  = (INiveauxService) Project.getBean("niveauxService");
        Parai parai = paraiService.getParaiParIdEager(0);

        TcpProtocole tcp = new TcpProtocole(parai);
        tcp.connect();

        // Room looked up by poste "3000" and source 0; its poste and internal key are used for
        // every test fiche.
        Chambre chambre = chambreService.getChambreAbonnesParPosteEtSourceAcq("3000", 0);
        // The loop walks codes 0 to 127; each pass fills word1 with 20 characters and word2 with
        // the next 12, so 128 codes give exactly four fiches (codes 0-19 and 20-31, then 32-51 and
        // 52-63, and so on).
        int BEGINCHAR = 0;
        int ENDRCHAR = 128;

        int mod = 0;
        String word1 = "";
        String word2 = "";
        boolean firstWord = true;
        int nb = 0;
        for (int charIt = BEGINCHAR; charIt < ENDRCHAR; ++charIt) {
            final char c = (char)charIt;
            mod++;
            if (firstWord) {
                // At the 20th character mod reaches 20, so the character is appended, mod is reset
                // to 0 and filling switches to word2.
                if (mod % 20 != 0 && firstWord) {
                    word1 += c;
                } else {
                    mod = 0;
                    word1 += c;
                    firstWord = false;
                }
            }
            // The mod > 0 test stops the character that just ended word1 from also being appended
            // to word2 in the same pass.
            if (!firstWord && mod > 0) {
                // The 12th character of word2 completes the pair, which is printed, sent and then
                // cleared.
                if (mod % 12 != 0) {
                    word2 += c;
                } else {
                    word2 += c;
                    mod = 0;
                    firstWord = true;

                    nb++;
                    System.out.println("nb=" + nb);
                    System.out.println("nom =[" + word1 + "](" + word1.length() + ")");
                    System.out.println("prenom =[" + word2 + "](" + word2.length() + ")");
                    System.out.println();

                    sendTestFiche(word1, word2, chambre, niveauxService, tcp);
                    word1 = "";
                    word2 = "";
                }
            }

        }
    }

    /**
     * Same frame as updateChambre but with the given names, sent without checking that the key is
     * non-blank.
     */
    private static void sendTestFiche(String nom, String prenom, Chambre chambre,INiveauxService niveauxService, TcpProtocole tcp) {
        nom         = TextNormalizer.nettoyer(nom);
        prenom      = TextNormalizer.nettoyer(prenom);
        FicheInterne fiche = new FicheInterne(chambre, nom, prenom, chambre.getPoste(), niveauxService);
        fiche.nom.setValeur(nom);
        fiche.prenom.setValeur(prenom);
        String trameFiche = fiche.getTrameFiche();

        String cleuid = chambre.getCleinterne();
        System.out.println("ME" + trameFiche);
        String rep = tcp.sendTrame("ME" + trameFiche + cleuid + "\r");
        System.out.println("rep=" + rep);
        try {
            // Pauses one second after each fiche, so the four test sends take at least four
            // seconds.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


}
