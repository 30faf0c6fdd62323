/*
 * Defines a named traffic filter: a sequence-numbered definition with a label and a list of Script
 * conditions, which is not persisted and must be set before evaluation. verifParscript runs the
 * scripts against a raw ticket string, chaining them by each script's opbool, and on a match
 * appends to the Ticket's trafic string the one-character code that POSITION_VALEUR gives for this
 * definition. The static isXxx helpers then read those codes back from trafic to classify a
 * ticket, so the writer and the readers share the map's letters.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.stats.Ticket;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The persistent class for the parscript database table.
 *
 */
@Entity
@Table(schema = "vtp_config")
public class Parscript implements Serializable, Comparable<Parscript> {

    /**
     * Maps definition numbers 1 to 26 to the letters A to Z and 27 to 30 to the digits 0 to 3;
     * each code is one character, so a contains test on trafic finds it.
     */
    public static final Map<Integer, String> POSITION_VALEUR = new HashMap<Integer, String>();
    /**
     * Utiliser pour recuperer les elements de scripts enregistrs.
     */
    public static final Map<Integer, Integer> RELATION_DEFINITION_V3_V4;
    @Id
    @SequenceGenerator(name = "sequenceParscript", sequenceName = "vtp_config.parscript_definition_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceParscript")
    private Integer definition;
    private String libelle;
    /**
     * The Java transient keyword keeps this list out of both serialization and JPA mapping;
     * verifParscript iterates it directly, so it must be set first.
     */
    private transient List<Script> scripts;
    private static final long serialVersionUID = 1L;

    public Parscript() {
    }

    static {
        RELATION_DEFINITION_V3_V4 = new HashMap<Integer, Integer>();

        POSITION_VALEUR.put(1, "A");
        /*
         *Filtre interne
         */
        POSITION_VALEUR.put(2, "B");
        /*
         * poste vers autocommutateur
         */
        POSITION_VALEUR.put(3, "C");
        /*
         * autre ligne local
         */
        POSITION_VALEUR.put(4, "D");
        POSITION_VALEUR.put(5, "E");
        POSITION_VALEUR.put(6, "F");
        POSITION_VALEUR.put(7, "G");
        POSITION_VALEUR.put(8, "H");
        POSITION_VALEUR.put(9, "I");
        /*
         *Filtre sur groupe de filtrage Poste public
         */
        POSITION_VALEUR.put(10, "J");
        /*
         *Filtre sur groupe de filtrage Poste
         */
        POSITION_VALEUR.put(11, "K");
        /*
         *Filtre sur groupe de filtrage Poste private
         */
        POSITION_VALEUR.put(12, "L");
        /*
         *Filtre sur groupe de filtrage Poste modifiable
         */
        POSITION_VALEUR.put(13, "M");
        /*
         *Permutation poste demand
         */
        POSITION_VALEUR.put(14, "N");
        /*
         *Permutation poste appel
         */
        POSITION_VALEUR.put(15, "O");

        POSITION_VALEUR.put(16, "P");

        POSITION_VALEUR.put(17, "Q");
        POSITION_VALEUR.put(18, "R");
        POSITION_VALEUR.put(19, "S");

        /*
         * permutation poste sortant transit
         */
        POSITION_VALEUR.put(20, "T");
        /*
         * permutation post
         */
        POSITION_VALEUR.put(21, "U");
        POSITION_VALEUR.put(22, "V");
        POSITION_VALEUR.put(23, "W");
        POSITION_VALEUR.put(24, "X");
        POSITION_VALEUR.put(25, "Y");
        POSITION_VALEUR.put(26, "Z");
        POSITION_VALEUR.put(27, "0");
        POSITION_VALEUR.put(28, "1");
        POSITION_VALEUR.put(29, "2");
        POSITION_VALEUR.put(30, "3");
        // For i from 1 to 21 the key is 2 to the power i-1, so 1→1, 2→2, 4→3, 8→4 and 1048576→21;
        // the r==1 branch adds one, which gives 2 just as doubling would.
        int r = 1;
        for (int i = 1; i <= 21; i++) {
            RELATION_DEFINITION_V3_V4.put(r, i);
            if (r == 1) {
                r++;
            } else {
                r = r * 2;
            }
        }
        // After the loop r is 2097152; that key is added by hand with value 23, so no key maps to
        // 22.
        RELATION_DEFINITION_V3_V4.put(2097152, 23);
    }

    public Integer getDefinition() {
        return this.definition;
    }

    public void setDefinition(Integer definition) {
        this.definition = definition;
    }

    public String getLibelle() {
        return this.libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    @Override
    public int compareTo(Parscript o) {
        return libelle.compareToIgnoreCase(o.getLibelle());
    }

    public List<Script> getScripts() {
        return scripts;
    }

    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
    }

    /**
     * The first script's result stands alone, and each script's opbool then sets how the next one
     * joins: 1 ANDs it (a false result skips calling it), 0 ORs it and stops the whole loop once
     * the result is true, and any other value leaves the result as it is without calling the next
     * script. With s1(opbool 1), s2(opbool 0), s3, the result is s1 AND s2, and s3 is tried only
     * when that is false. An empty list returns false.
     */
    public boolean verifParscript(Ticket t, String ticket) {
        boolean result = false;
        int i = 0;
        int opBool = 2;
        Iterator<Script> iterator = scripts.iterator();
        while (iterator.hasNext()) {
            Script s = iterator.next();
            if (i == 0) {
                result = s.verifScript(ticket);
                opBool = s.getOpbool();
            } else {
                if (opBool == 1) {
                    result = result && s.verifScript(ticket);
                } else if (opBool == 0) {
                    if (result) {
                        break;
                    } else {
                        result = s.verifScript(ticket);
                    }
                }
                opBool = s.getOpbool();
            }
            i++;
        }

        // Matches append their codes, so definitions 1 then 3 build "A" then "AC"; a null trafic
        // is replaced instead of concatenated.
        if (result) {
            if (t.getTrafic() != null) {
                t.setTrafic(t.getTrafic() + Parscript.POSITION_VALEUR.get(definition));
            } else {
                t.setTrafic(Parscript.POSITION_VALEUR.get(definition));
            }
        }
        return result;
    }

    /**
     * False for a null ticket or a null trafic; otherwise true when trafic holds code B, the code
     * for definition 2.
     */
    public static boolean isTicketFiltre(Ticket t) {
        String code = Parscript.POSITION_VALEUR.get(2);
        if (t != null && t.getTrafic() != null) {
            return t.getTrafic().contains(code);
        }
        return false;
    }

    /**
     * Si le ticket est non sortant
     */
    public static boolean isNonSortant(Ticket t) {
        /*
         * Si le trafic contient "A" alors le ticket est non-sortant
         */
        if (t.getTrafic() != null && t.getTrafic().contains(Parscript.POSITION_VALEUR.get(1))) {
            return true;
        }
        return false;
    }

    /**
     * Entrant means code A without code C: trafic "AB" gives true, "AC" false.
     */
    public static boolean isEntrant(Ticket t) {
        if (t.getTrafic() != null && isNonSortant(t) && !isLocal(t)) {
            return true;
        }
        return false;
    }

    public static boolean isLocal(Ticket t) {
        /*
         * Si le trafic contient "C" alors le ticket est local
         */
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(3))) {
            return true;
        }
        return false;
    }

    /**
     * This and the following helpers each test one code: 17→Q here, then 14→N, 21→U, 20→T, 23→W,
     * 13→M, 15→O, 22→V, 24→X, 25→Y, 26→Z and 28→"1"; they dereference t without a null check.
     */
    public static boolean isCommunicationPrive(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(17))) {
            return true;
        }
        return false;
    }

    public static boolean isPermutationPosteObtenu(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(14))) {
            return true;
        }
        return false;
    }

    public static boolean isPermutationPosteObtenuTransit2(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(21))) {
            return true;
        }
        return false;
    }

    public static boolean isPermutationPosteSortantTransit1(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(20))) {
            return true;
        }
        return false;
    }

    public static boolean isPermutationAppeleDemande(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(23))) {
            return true;
        }
        return false;
    }

    public static boolean isFiltreMAJAnnuaire(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(13))) {
            return true;
        }
        return false;
    }

    public static boolean isSubstitutionPDemandePappele(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(15))) {
            return true;
        }
        return false;
    }

    public static boolean isRoomStatus(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(22))) {
            return true;
        }
        return false;
    }

    public static boolean isAppelAmc(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(24))) {
            return true;
        }
        return false;
    }

    public static boolean isReinitDureeConv(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(25))) {
            return true;
        }
        return false;
    }

    public static boolean isReferenceAppel(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(26))) {
            return true;
        }
        return false;
    }

    public static boolean isPermutationPosteInterneAppelant(Ticket t) {
        if (t.getTrafic() != null && t.getTrafic().contains(POSITION_VALEUR.get(28))) {
            return true;
        }
        return false;
    }

}
