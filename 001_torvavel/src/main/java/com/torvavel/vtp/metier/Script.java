package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.Fission.When;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * classe correspondant à la table script qui représente la déclaration des tests sur la trame.
 */
@Entity
@Table(schema = "vtp_config")
public class Script implements Serializable {

    /**
     * OU and ET are the values of opbool, the link between successive tests. EGALE, DIFF and XOR
     * are the values of opcomp used by verifScript.
     */
    public static final int OU = 0;
    public static final int ET = 1;
    public static final int EGALE = 0;
    public static final int DIFF = 1;
    public static final int XOR = 2;
    @Id
    @SequenceGenerator(name = "sequenceScript", sequenceName = "vtp_config.script_script_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceScript")
    private Integer script;
    @ManyToOne(targetEntity = com.torvavel.vtp.metier.Parscript.class)
    @JoinColumn(name = "definition", referencedColumnName = "definition")
    private Parscript parscript;
    @ManyToOne(targetEntity = Formats.class)
    @JoinColumn(name = "numtype", referencedColumnName = "numtype")
    private Formats format;
    private Integer position1;
    /**
     * position1 is 1-based; longueur is a character count.
     */
    private Integer longueur;
    private Integer opcomp;
    private String valeur;
    private Integer opbool;
    private static final long serialVersionUID = 1L;

    /**
     * recuperation de l'identifiant du la table script
     * @return
     */
    public Integer getScript() {
        return script;
    }

    /**
     * Positionnement de l'identifiant du la table script
     * @param script
     */
    public void setScript(Integer script) {
        this.script = script;
    }

    /**
     * recuperation de la position d'un mot dans une trame
     */
    public Integer getPosition1() {
        return position1;
    }

    /**
     * Positionnement de la position d'un mot dans une trame
     * @param position1
     */
    public void setPosition1(Integer position1) {
        this.position1 = position1;
    }

    /**
     * recuperation de la longueur d'un mot dans une trame
     * @return
     */
    public Integer getLongueur() {
        return longueur;
    }

    /**
     * Positionnement de la longueur d'un mot dans une trame
     * @param longueur
     */
    public void setLongueur(Integer longueur) {
        this.longueur = longueur;
    }

    /**
     * recuperation de la condition de test sur un mot dans une trame.
     * @return
     */
    public Integer getOpcomp() {
        return opcomp;
    }

    /**
     * Positionnement de la condition de test sur un mot dans une trame.
     * @param opcomp
     */
    public void setOpcomp(Integer opcomp) {
        this.opcomp = opcomp;
    }

    /**
     * recuperation de la valeur d'un mot dans une trame
     * @return
     */
    public String getValeur() {
        return valeur;
    }

    /**
     * Positionnement de la valeur d'un mot dans une trame
     * @param valeur
     */
    public void setValeur(String valeur) {
        this.valeur = valeur;
    }

    /**
     * recuperation de la condition entre deux ou plusieurs tests de validations d'un format de trame.
     * @return
     */
    public Integer getOpbool() {
        return opbool;
    }

    /**
     * Positionnement de la condition entre deux ou plusieurs tests de validations d'un format de trame.
     * @param opbool
     */
    public void setOpbool(Integer opbool) {
        this.opbool = opbool;
    }

    /**
     * Recuperation de la classe parscript
     * @return
     */
    public Parscript getParscript() {
        return parscript;
    }

    /**
     * positionnement de la classe Parscript
     * @param parscript
     */
    public void setParscript(Parscript parscript) {
        this.parscript = parscript;
    }

    public Formats getFormat() {
        return format;
    }

    public void setFormat(Formats format) {
        this.format = format;
    }

    /**
     * Tests one field of the frame chaine against valeur according to opcomp. position1, longueur
     * and opcomp are unboxed, so none of them may be null.
     */
    public boolean verifScript(String chaine) {

        String valeurtmp = valeur;
        String value = "";
        // position1 is 1-based. With position1=3 and longueur=4, the substring is indices 2 to 5.
        // A chaine shorter than position1+longueur-1 throws StringIndexOutOfBoundsException. If
        // longueur is 0 or less, or position1 is 0, the field is read as empty.
        if (longueur > 0 && position1 != 0) {
            value = chaine.substring(position1 - 1, position1 + longueur - 1);
            value = value.trim();
        } else {
            value = "";
        }
        // "&" stands for an empty expected value, so EGALE succeeds when the extracted field is
        // blank after trimming.
        if ("&".equals(valeur)) {
            valeurtmp = "";
        }
        // A valeur of the form "?pos,len" takes the expected value from the same frame, at pos
        // (1-based) over len characters, and trims it.
        if (valeur != null && valeur.startsWith("?")) {
            String temp = valeur.replaceAll("\\?", "");
            String[] index = temp.split(",");
            if (index != null && index.length == 2) {
                try {
                    int pos1 = Integer.valueOf(index[0].trim());
                    int long1 = Integer.valueOf(index[1].trim());
                    valeurtmp = chaine.substring(pos1 - 1, pos1 + long1 - 1);
                    valeurtmp = valeurtmp.trim();
                } catch (NumberFormatException nbfe) {
                    return false;
                }
            } else {
                // Any "?" form without exactly two comma-separated numbers fails the test.
                return false;
            }
        }
        // In mode 2 both the field and valeur must be hexadecimal. An empty field or non-hex text
        // throws NumberFormatException, which is not caught. The raw valeur is parsed here, not
        // valeurtmp, so the "&" and "?" forms do not apply.
        if (opcomp == 2) {
            Long options = Long.parseLong(value, 16);
            return When.Fission(options, Long.parseLong(valeur, 16));

        } else if (opcomp == 0) {
            return value.equals(valeurtmp);
        } else {
            return !value.equals(valeurtmp);
        }
    }
}
