/*
 * Resolves posts and links ticket legs in two stages. First, for format spec 14 with es 0 or 1, it
 * cuts person names from fixed positions in the raw line. It then replaces caller, called and
 * obtained post numbers longer than eight characters with the post found in the subscriber
 * directory. Second, keyed by release code and joker fields, it saves new Jonction records, or
 * finds a stored one to rewrite the ticket's direction, post, ncomp and line, then merges or
 * deletes that record. It returns metadata for the last jonction touched, or null.
 */
package com.torvavel.vtp.metier.collecteur;

import com.torvavel.vtp.metier.Fission.Light;
import com.torvavel.vtp.metier.Fission.an;
import com.torvavel.vtp.metier.Fission.as;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.Ticketbrut;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Jonction;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.IJonctionService;

public class JonctionSWYX implements IStrategyJonction {

    /**
     * Both services are set through the setters below; serviceJonction is called on the jonction
     * paths and serviceAbonnes only for directory lookups.
     */
    private IJonctionService serviceJonction;
    private IAbonnesService serviceAbonnes;

    @Override
    public JonctionMetaData gestionJonction(Ticketbrut tbrut, Ticket t, Formats f, Sourceacq s, String chaine) {

        // Name-based post resolution runs only for format spec 14 with es 0 or 1; the jonction
        // steps after this block run for every ticket.
        if (f.getTicspec().intValue() == 14 && t.getEs() != null && (t.getEs().intValue() == 0 || t.getEs().intValue() == 1)) {
            String nom = null;
            String prenom = null;
            // This ends false only when the last-name field is configured and the first-name field
            // is not, and it decides how the jocker5 and jocker6 names are split.
            boolean isPrenomFirst = true;

            if (f.getXxnomlon().intValue() > 0 && f.getXxnompos().intValue() != 0) {
                isPrenomFirst = false;
                // Positions are 1-based and lengths are in characters: pos 5 with lon 3 takes
                // substring(4, 7), the 5th to 7th characters; a field reaching past the end of
                // chaine throws StringIndexOutOfBoundsException.
                nom = chaine.substring(f.getXxnompos().intValue() - 1, f.getXxnompos().intValue() + f.getXxnomlon().intValue() - 1).trim();
            }

            if (nom != null) {
                // Dots count as word separators, so 'Jean.Dupont' becomes 'Jean Dupont' before any
                // split.
                nom = nom.replaceAll("\\.", " ").trim();
            }

            if (f.getXxprenomlon().intValue() > 0 && f.getXxprenompos().intValue() != 0) {
                isPrenomFirst = true;
                prenom = chaine.substring(f.getXxprenompos().intValue() - 1, f.getXxprenompos().intValue() + f.getXxprenomlon().intValue() - 1).trim();
            }

            if (prenom != null) {
                prenom = prenom.replaceAll("\\.", " ").trim();
            }

            // When only one name field has text, it is split at its first space. With only nom
            // 'Jean Dupont', nom becomes 'Jean' and prenom 'Dupont'. With only prenom, the first
            // word stays prenom and the rest becomes nom. A single word stays whole.
            if (nom != null && nom.length() > 0 && (prenom == null || prenom.equals(""))) {
                int indexEspace = nom.indexOf(" ");
                if (indexEspace > 0) {
                    String first = nom.substring(0, indexEspace);
                    if (indexEspace < nom.length() - 1) {
                        prenom = nom.substring(indexEspace, nom.length()).trim();
                        nom = first.trim();
                    }
                }
            } else if (prenom != null && prenom.length() > 0 && (nom == null || nom.equals(""))) {
                int indexEspace = prenom.indexOf(" ");
                if (indexEspace > 0) {
                    String first = prenom.substring(0, indexEspace);
                    if (indexEspace < prenom.length() - 1) {
                        nom = prenom.substring(indexEspace, prenom.length()).trim();
                        prenom = first.trim();
                    }
                }
            }

            // The directory is consulted only for a non-blank nom and a post longer than eight
            // characters; a hit replaces postetic with the directory post, while a miss is
            // reported under LOG_1098 and leaves the post unchanged.
            if (nom != null && !nom.trim().equals("") && t.getPostetic() != null && t.getPostetic().length() > 8) {
                Abonnes abonnes = serviceAbonnes.getAbonnesParSourceNomEtPrenom(nom, prenom, t.getSourceacqtic());
                if (abonnes != null) {
                    t.setPostetic(abonnes.getPoste());
                } else {
                    as.inside();
                    an.Fission(Light.Fission("LOG_1098", nom, prenom), "ERREUR_RECHERCHE_POSTE_ANNUAIRE", 3);
                }
            }

            // Reset so that prenom below can only come from splitting the jocker5 text.
            nom = null;
            prenom = null;

            // Text from the jocker5 field is used to resolve pappele below.
            if (f.getJocker5lon().intValue() > 0 && f.getJocker5pos().intValue() != 0) {
                nom = chaine.substring(f.getJocker5pos().intValue() - 1, f.getJocker5pos().intValue() + f.getJocker5lon().intValue() - 1).trim();
            }

            if (nom != null) {
                nom = nom.replaceAll("\\.", " ").trim();
            }

            // The split order follows the format: when isPrenomFirst is false the first word is
            // nom and the rest prenom; otherwise 'Jean Dupont' gives prenom 'Jean' and nom
            // 'Dupont'.
            if(nom != null && !isPrenomFirst){
                int indexEspace = nom.indexOf(" ");
                if (indexEspace > 0) {
                    String first = nom.substring(0, indexEspace);
                    if (indexEspace < nom.length() - 1) {
                        prenom = nom.substring(indexEspace, nom.length()).trim();
                        nom = first.trim();
                    }
                }
            }else if (nom != null){
                int indexEspace = nom.indexOf(" ");
                if (indexEspace > 0) {
                    String first = nom.substring(0, indexEspace);
                    if (indexEspace < nom.length() - 1) {
                        nom = nom.substring(indexEspace, nom.length()).trim();
                        prenom = first;
                    }
                }
            }

            // Same rule as for postetic, applied to pappele and reported under LOG_1099 on a miss.
            if (nom != null && !nom.trim().equals("") && t.getPappele() != null && t.getPappele().length() > 8) {
                Abonnes abonnes = serviceAbonnes.getAbonnesParSourceNomEtPrenom(nom, prenom, t.getSourceacqtic());
                if (abonnes != null) {
                    t.setPappele(abonnes.getPoste());
                } else {
                    as.inside();
                    an.Fission(Light.Fission("LOG_1099", nom, prenom), "ERREUR_RECHERCHE_POSTE_ANNUAIRE", 3);
                }
            }

            nom = null;
            prenom = null;

            // The jocker6 field resolves pobtenu with the same split and lookup, reported under
            // LOG_1100 on a miss.
            if (f.getJocker6lon().intValue() > 0 && f.getJocker6pos().intValue() != 0) {
                nom = chaine.substring(f.getJocker6pos().intValue() - 1, f.getJocker6pos().intValue() + f.getJocker6lon().intValue() - 1).trim();
            }

            if (nom != null) {
                nom = nom.replaceAll("\\.", " ").trim();
            }
            
            if(nom != null && !isPrenomFirst){
                int indexEspace = nom.indexOf(" ");
                if (indexEspace > 0) {
                    String first = nom.substring(0, indexEspace);
                    if (indexEspace < nom.length() - 1) {
                        prenom = nom.substring(indexEspace, nom.length()).trim();
                        nom = first.trim();
                    }
                }
            }else if (nom != null){                
                int indexEspace = nom.indexOf(" ");
                if (indexEspace > 0) {
                    String first = nom.substring(0, indexEspace);
                    if (indexEspace < nom.length() - 1) {
                        nom = nom.substring(indexEspace, nom.length()).trim();
                        prenom = first.trim();
                    }
                }
            }

            if (nom != null && !nom.trim().equals("") && t.getPobtenu() != null && t.getPobtenu().length() > 8) {
                Abonnes abonnes = serviceAbonnes.getAbonnesParSourceNomEtPrenom(nom, prenom, t.getSourceacqtic());
                if (abonnes != null) {
                    t.setPobtenu(abonnes.getPoste());
                } else {
                    as.inside();
                    an.Fission(Light.Fission("LOG_1100", nom, prenom), "ERREUR_RECHERCHE_POSTE_ANNUAIRE", 3);
                }
            }
        }
        
        Jonction j = null;

        // A release code of 21 (trimmed, so ' 21' also matches) with joker3 equal to '0' opens a
        // jonction: a new record keyed by joker1 copies ncomp, line, date1, post and typeappel
        // from the ticket and is saved with es 0.
        if (t.getEs() != null && t.getEs().intValue() == 0 && t.getLiberation() != null && t.getLiberation().trim().equals("21") && t.getJoker3() != null && t.getJoker3().equals("0")) {
            j = new Jonction();
            j.setId(t.getJoker1());
            j.setNcomp(t.getNcomp());
            j.setLigne(t.getLigne());
            j.setDate1(t.getDate1());
            j.setPoste(t.getPostetic());
            j.setModeappel(t.getTypeappel());
            j.setSourceacq(t.getSourceacqtic());
            j.setEs(0);
            serviceJonction.saveJonction(j);
        }

        // Same for es 1; es is not changed between these two tests, so at most one of them saves a
        // record.
        if (t.getEs() != null && t.getEs().intValue() == 1 && t.getLiberation() != null && t.getLiberation().trim().equals("21") && t.getJoker3() != null && t.getJoker3().equals("0")) {
            j = new Jonction();
            j.setId(t.getJoker1());
            j.setNcomp(t.getNcomp());
            j.setLigne(t.getLigne());
            j.setDate1(t.getDate1());
            j.setPoste(t.getPostetic());
            j.setModeappel(t.getTypeappel());
            j.setSourceacq(t.getSourceacqtic());
            j.setEs(1);
            serviceJonction.saveJonction(j);
        }

        // Only format spec 14 with es 1 and format spec 13 with es 2 look for a stored jonction.
        boolean searchJonction = false;
        if (f.getTicspec().intValue() == 14 && t.getEs() != null && t.getEs().intValue() == 1) {
            searchJonction = true;
        }
        if (f.getTicspec().intValue() == 13 && t.getEs() != null && t.getEs().intValue() == 2) {
            searchJonction = true;
        }

        // Release 14 or 21 looks up the record by joker3; assigning the result replaces any
        // jonction saved above, so a miss here makes the method return null.
        if (searchJonction && t.getLiberation() != null && (t.getLiberation().trim().equals("14") || t.getLiberation().trim().equals("21"))) {
            // Recherche de la jonction par source et identifiant (joker 3).
                j = serviceJonction.getJonctionParSrcId(t.getSourceacqtic(), t.getJoker3());
                if (j != null) {
                    // A stored es 0 makes the ticket es 0 and copies ncomp and line from the
                    // record; its post becomes pobtenu when the ticket's own ncomp is non-blank,
                    // otherwise the record's post. That test must stay before setNcomp overwrites
                    // ncomp. Any other stored es makes the ticket es 1 with pappele as its post.
                    if (j.getEs() != null && j.getEs().intValue() == 0) {
                        if (t.getNcomp() != null && !t.getNcomp().trim().equals("")) {
                            t.setPostetic(t.getPobtenu());
                        }else{
                            t.setPostetic(j.getPoste());
                        }
                        t.setNcomp(j.getNcomp());
                        t.setLigne(j.getLigne());
                        t.setEs(0);
                    } else {
                        t.setNcomp(j.getNcomp());
                        t.setPostetic(t.getPappele());
                        t.setLigne(j.getLigne());
                        t.setEs(1);
                    }
                    // Libération 14 : suppression de la jonction ; sinon elle est reprise avec l'id du joker 1.
                    if (t.getLiberation() != null && t.getLiberation().trim().equals("14")) {
                        serviceJonction.deleteJonction(j);
                    } else {
                        // With release 21 the record is re-keyed to this ticket's joker1 and
                        // merged instead of deleted.
                        j.setId(t.getJoker1());
                        serviceJonction.mergeJonction(j);
                    }
                }
        }

        // The flags are always (true, false) here; when no jonction was created or found, the
        // caller gets null instead of metadata.
        if (j != null) {
            JonctionMetaData jmd = new JonctionMetaData(j, true, false);
            return jmd;
        }
        return null;

    }

    /**
     * getServiceJonction
     *
     * @return serviceJonction
     */
    public IJonctionService getServiceJonction() {
        return serviceJonction;
    }

    /**
     * setServiceJonction
     *
     */
    public void setServiceJonction(IJonctionService serviceJonction) {
        this.serviceJonction = serviceJonction;
    }

    /**
     * getServiceAbonnes
     * 
     * @return serviceAbonnes
     */
    public IAbonnesService getServiceAbonnes() {
        return serviceAbonnes;
    }

    /**
     * setServiceAbonnes
     *
     */
    public void setServiceAbonnes(IAbonnesService serviceAbonnes) {
        this.serviceAbonnes = serviceAbonnes;
    }       
}
