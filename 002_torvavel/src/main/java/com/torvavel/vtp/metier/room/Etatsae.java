/*
 * Tracks the command state for one Chambre as a JPA entity in vtp_room.etatsae, linked one-to-one
 * through the idchambre column and loaded eagerly with it. Its central field, etatsae, is a
 * 30-character string of '0'/'1' flags in which position i belongs to the i-th code in CDES_SAE.
 * commandeEnErreur and commandeOk set one position, reinitCommande resets them all, and isEnErreur
 * and getCommandeEnErreur read them back. Each change rebuilds the string from a char array, so
 * etatsae is replaced with a new String.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_room", name = "etatsae")
public class Etatsae implements Serializable {

    public enum SaeTypeErreur {
        AUCUNE,
        CONNEXION,
        COMMANDE
    }

    /**
     * Order matters: a code's index here is its flag position in etatsae, so inserting or
     * reordering entries changes the meaning of every stored string. The 19 entries cover
     * positions 0 to 18 of the 30.
     */
    @Transient
    private static final String[] CDES_SAE = {"OPP", "CLP", "OPL", "CLL", "OPR", "CLR", "STP", "SDA", "COD", "SDL", "COL", "PRC", "PRS", "PRV", "SUN", "VMS", "VMR", "CRP", "SUP"};

    @Transient
    public static final String ETAT_NORMAL = "000000000000000000000000000000";  //commande pour réinitialiser l'état des comandes Sae

    @Id
    @SequenceGenerator(name = "sequenceEtatsae", sequenceName = "vtp_room.etatsae_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceEtatsae")
    private Integer compteur;
    private Integer sourceacq = 0;
    private String etatposte;
    private String etatdnd;
    private String catjour;
    private String catnuit;
    private String nbreveil;
    private String hrreveil;
    private String mnreveil;
    //par défaut l'état de toutes les cde sae sont à normal
    private String etatsae = "000000000000000000000000000000"; //etat du SAE <-> liste des commandes dans le programmeur
    private String poste;
    private Integer etatsolde = 0;
    private Integer etatconnexion = 0;
    private Timestamp date1;
    @OneToOne(targetEntity = Chambre.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "idchambre")
    private Chambre chambre;
    private static final long serialVersionUID = 1L;

    /**
     * Reinit état cde sae :
     * etatsae = ETAT_NORMAL.
     *
     */
    @Transient
    public void reinitCommande() {
        etatsae = ETAT_NORMAL;
    }

    /**
     * Met la cde sae en erreur :
     * etatsae, bit[Raised(commande)] -> '1'.
     *
     * @param commande
     */
    @Transient
    public void commandeEnErreur(String commande) {
        // Example: commandeEnErreur("CLP") finds index 1 and turns "0000..." into "0100..."; a
        // position already at '1' leaves the string unchanged.
        int pos = Raised(commande);
        char[] cars = etatsae.toCharArray();
        cars[pos] = '1';
        this.etatsae = String.valueOf(cars);
    }

    /**
     * Met la cde sae en normal :
     * etatsae, bit[Raised(commande)] -> '0'.
     *
     * @param commande
     */
    @Transient
    public void commandeOk(String commande) {
        // Reverses commandeEnErreur: commandeEnErreur("CLP") followed by commandeOk("CLP") returns
        // etatsae to ETAT_NORMAL if no other position was set.
        int pos = Raised(commande);
        char[] cars = etatsae.toCharArray();
        cars[pos] = '0';
        this.etatsae = String.valueOf(cars);
    }

    /**
     * retourne la commande Sae en fonction de l'index.
     *
     * @param pos
     * @return
     */
    @Transient
    public static String getCommandeSae(int pos) {
        // pos must be 0 to 18; any other value throws ArrayIndexOutOfBoundsException.
        return CDES_SAE[pos];
    }

    /**
     * retourne true si il y a au moins une commande en erreur.
     *
     * @return
     */
    @Transient
    public boolean isEnErreur() {
        // Compares the whole 30-character string, so any character other than '0' in any position
        // counts, including positions 19 to 29, which map to no code.
        if (!etatsae.equals(ETAT_NORMAL)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * retourne la liste (List) des cdes sae en erreur.
     *
     * @return
     */
    @Transient
    public List<String> getCommandeEnErreur() {
        char[] cars = etatsae.toCharArray();
        List<String> cdes = new ArrayList<String>();
        // Scans only the first 19 positions: "10100..." yields ["OPP", "OPL"], and an all-'0'
        // string yields an empty list.
        for (int i = 0; i < CDES_SAE.length; ++i) {
            if (cars[i] == '1') {
                cdes.add(CDES_SAE[i]);
            }
        }
        return cdes;
    }

    //recherche l'index d'une commande dans la liste [].
    private int Raised(String commande) {
        int pos = 0;
        while (pos < CDES_SAE.length && !CDES_SAE[pos].equals(commande)) {
            ++pos;
        }
        return pos;
    }

    /**
     * No-argument constructor required by JPA; the fields keep their declared defaults.
     */
    public Etatsae() {
    }

    /**
     * Contructeur avec argument.
     *
     * @param chambre
     */
    public Etatsae(Chambre chambre) {
        // chambre and its getSourceacq() must be non-null. sourceacq and poste are read once here,
        // so later changes to the Chambre's values do not reach these two fields.
        this.sourceacq = chambre.getSourceacq().getSourceacq();
        this.poste = chambre.getPoste();
        this.chambre = chambre;
    }

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Integer getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }

    public String getEtatposte() {
        return etatposte;
    }

    public void setEtatposte(String etatposte) {
        this.etatposte = etatposte;
    }

    public String getEtatdnd() {
        return etatdnd;
    }

    public void setEtatdnd(String etatdnd) {
        this.etatdnd = etatdnd;
    }

    public String getCatjour() {
        return catjour;
    }

    public void setCatjour(String catjour) {
        this.catjour = catjour;
    }

    public String getCatnuit() {
        return catnuit;
    }

    public void setCatnuit(String catnuit) {
        this.catnuit = catnuit;
    }

    public String getNbreveil() {
        return nbreveil;
    }

    public void setNbreveil(String nbreveil) {
        this.nbreveil = nbreveil;
    }

    public String getHrreveil() {
        return hrreveil;
    }

    public void setHrreveil(String hrreveil) {
        this.hrreveil = hrreveil;
    }

    public String getMnreveil() {
        return mnreveil;
    }

    public void setMnreveil(String mnreveil) {
        this.mnreveil = mnreveil;
    }

    public String getEtatsae() {
        return etatsae;
    }

    public void setEtatsae(String etatsae) {
        this.etatsae = etatsae;
    }

    public String getPoste() {
        return poste;
    }

    public void setPoste(String poste) {
        this.poste = poste;
    }

    public Integer getEtatsolde() {
        return etatsolde;
    }

    public void setEtatsolde(Integer etatsolde) {
        this.etatsolde = etatsolde;
    }

    public Integer getEtatconnexion() {
        return etatconnexion;
    }

    public void setEtatconnexion(Integer etatconnexion) {
        this.etatconnexion = etatconnexion;
    }

    public Chambre getChambre() {
        return chambre;
    }

    public void setChambre(Chambre chambre) {
        this.chambre = chambre;
    }

    public Timestamp getDate1() {
        return date1;
    }

    public void setDate1(Timestamp date1) {
        this.date1 = date1;
    }

}
