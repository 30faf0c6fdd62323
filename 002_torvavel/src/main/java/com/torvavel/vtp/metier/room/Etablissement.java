/*
 * Holds one row of the vtp_room.etablissement table as a JPA entity, with text settings, money
 * defaults and many Integer option flags under a sequence-generated compteur key. The @Id sits on
 * a field, so JPA reads and writes the fields directly, and the @Transient getters and setters add
 * computed views without adding columns. Three text views (credit, cut threshold and deposit)
 * render a double with String.valueOf and parse it back with Double.parseDouble, keeping a text
 * copy in a transient field. The is* methods turn numeric flags into booleans. The
 * invoice-confirmation flag only reflects the stored value after its setter has run.
 */
package com.torvavel.vtp.metier.room;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(schema = "vtp_room", name = "etablissement")
public class Etablissement implements Serializable {

    /**
     * compteur stays null until the entity is persisted; allocationSize 1 makes each insert draw
     * its own value from vtp_room.etablissement_compteur_seq, with no preallocated block.
     */
    @Id
    @SequenceGenerator(name = "sequenceEtablissement", sequenceName = "vtp_room.etablissement_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceEtablissement")

    private Integer compteur;
    /**
     * A freshly constructed instance starts with these sample values until the fields are
     * assigned.
     */
    private String etablissement = "Hôtel EXEMPLE ***";
    private String adresse = "1 Rue de l'Exemple 00000 VILLE";
    private String tel = "Tél : 01 00 00 00 00 - Fax : 01 00 00 00 01";
    private String notebaspage;
    private String siret = "B 000 000 000";
    /**
     * Defaults to 10, which getDefautcreditFormater shows as "10.0" because String.valueOf on a
     * double always prints a decimal part; values of 10^7 or more come out in exponent form, such
     * as "1.0E7", which Double.parseDouble accepts back.
     */
    private double defautcredit = 10;
    private Integer factureinterpardefaut = 0;
    private Integer modepaiementpardefaut = 0;
    private Integer facturedetailleepardefaut = 1;
    private String chacouloirdefaut;

    public Integer getFactureinterpardefaut() {
        return factureinterpardefaut;
    }

    public void setFactureinterpardefaut(Integer factureinterpardefaut) {
        this.factureinterpardefaut = factureinterpardefaut;
    }

    /**
     * Text copy of defautcredit: the getter rewrites it from the double on every call, and the
     * setter stores the raw input even when parsing fails.
     */
    @Transient
    private String defautcreditFormater;

    @Transient
    public String getDefautcreditFormater() {
        // Refreshing the cached text here keeps it in line with defautcredit after a direct
        // setDefautcredit call.
        defautcreditFormater = String.valueOf(defautcredit);
        return defautcreditFormater;
    }

    /**
     * Indique si le cout d'une chambre de type couloir est saisie par défaut (isEmpty()).
     *
     * @return If true avec cout par défaut
     */
    @Transient
    public boolean isAvecChambreCouloirParDefaut() {
        // Null and "" both mean no default; any other text, even a single space, gives true.
        return (null != chacouloirdefaut && !chacouloirdefaut.isEmpty());
    }

    private Integer facturecout0 = 1;
    private Integer status = 0;
    private Integer confirmationfacture = 1; //options 0 non 1 oui
    private Integer creditp = 0;
    private Integer coupure = 1;
    private Integer acomptep = 1; //options 0 non 1 oui
    /**
     * Digit strings such as these are kept as String, which keeps any leading zero that a numeric
     * type would drop.
     */
    private String prefixert = "89";
    private Integer codeconf = 1;
    private String appelg = "0200000000";
    private String prefixepabx = "0";
    private double seuilcoupure = 0;

    @Transient
    private String seuilcoupureFormater;

    @Transient
    public String getSeuilcoupureFormater() {
        // The default seuilcoupure of 0 renders as "0.0".
        seuilcoupureFormater = String.valueOf(seuilcoupure);
        return seuilcoupureFormater;
    }

    private double defautacompte = 10;

    @Transient
    private String defautacompteFormater;

    @Transient
    public String getDefautacompteFormater() {
        // The default 10 renders as "10.0"; the cached copy is refreshed on each call, as in the
        // credit view.
        defautacompteFormater = String.valueOf(defautacompte);
        return String.valueOf(defautacompte);
    }

    private Integer pasdefacture = 0;
    private Integer pasdedecimale = 2;
    private Integer confirmationdepart = 1;
    private Integer factureintersansperiode = 0;
    private String email = "contact@hotel.example";
    private String web = "www.hotel.example";
    private Integer prepaiement = 0;
    private Integer facturemodele = 0;
    private Integer iae = 1;
    private Integer majchambre = 0;
    private Integer suppracompte = 0;

    private Integer sommedue = 1;
    private Integer pasdetva = 0;
    private String message1;
    private String message2;
    private String message3;
    private String message4;

    private String idniv1;
    private Integer coutfixe = 1;
    private Integer facture = 1;
    private Integer faiposte = 0;
    private Integer cabsansacompte = 0;

    /**
     * Unlike the flags above, these start as null, so any reader must handle null; none of them is
     * unboxed in this class.
     */
    private Integer frontoffice = null;
    private Integer partv = null;
    private Integer parwifi = null;
    private String msgwifiurl = null;
    private String msgwifilogin = null;
    private String msgwifipwd = null;
    private String wifiurl = null;

    private String groupeforce;

    /**
     * Like every is* flag below, this compares an Integer with ==, which unboxes it. A null
     * faiposte, for example from setFaiposte(null), throws NullPointerException, and only exactly
     * 1 gives true.
     */
    public boolean isForceAiPoste() {
        return (faiposte == 1);
    }

    public boolean isOptionPrepaiement() {
        // Any positive code counts: prepaiement 3 makes this true while isPrepaiementSda (needs 1)
        // and isPrepaiementPoste (needs 2) both stay false; 0 or a negative value gives false.
        return (prepaiement > 0);
    }

    public boolean isPrepaiementSda() {
        return (prepaiement == 1);
    }

    public boolean isPrepaiementPoste() {
        return (prepaiement == 2);
    }

    public boolean isInteractiviteAnnuaire() {
        return (iae == 1);
    }

    public boolean isCodeConfidentiel() {
        return (codeconf == 1);
    }

    public boolean isAvanceEtablissement() {
        return (creditp == 1);
    }

    public boolean isCabsansacompteOption() {
        return (cabsansacompte == 1);
    }

    public boolean isAcompteTel() {
        return (acomptep == 1);
    }

    public boolean isAcomptes() {
        // True when either option is 1. If creditp is 1, the || returns before acomptep is read,
        // so a null acomptep only throws when creditp is not 1.
        return (isAvanceEtablissement() || isAcompteTel());
    }

    public boolean isConfirmationfactureChecked() {
        // Returns the transient field, which is false on a new or freshly loaded instance until
        // setConfirmationfactureChecked runs. With the default confirmationfacture of 1, this
        // gives false before that call and true after it.
        return confirmationfactureChecked;
    }

    public boolean isConfirmationDepart() {
        return (confirmationdepart == 1);
    }

    /**
     * Positionne confirmationfactureChecked d'après confirmationfacture (1 -> true) ;
     * l'argument n'est pas utilisé.
     *
     * @param confirmationfactureChecked
     */
    public void setConfirmationfactureChecked(boolean confirmationfactureChecked) {
        // The value comes from confirmationfacture, so this must be called again after
        // setConfirmationfacture to keep the two in step; a null confirmationfacture throws
        // NullPointerException here.
        this.confirmationfactureChecked = confirmationfacture == 1;
    }

    @Transient
    public boolean confirmationfactureChecked;
    private static final long serialVersionUID = 1L;

    /**
     * Set la valeur de defautcredit en double en fonction de l'argument.
     *
     * @param defautcreditFormater
     */
    public void setDefautcreditFormater(String defautcreditFormater) {

        this.defautcreditFormater = defautcreditFormater;
        // Double.parseDouble throws NullPointerException on null and NumberFormatException on text
        // such as "10,5". Both are caught, so defautcredit keeps its old value while
        // defautcreditFormater holds the rejected text until the next getter call.
        try {
            this.defautcredit = Double.parseDouble(defautcreditFormater);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setSeuilcoupureFormater(String seuilcoupureFormater) {
        this.seuilcoupureFormater = seuilcoupureFormater;
        try {
            // Same pattern for seuilcoupure: " 5 " parses to 5.0 because parseDouble trims
            // surrounding whitespace, while "abc" fails and leaves seuilcoupure unchanged.
            seuilcoupure = Double.parseDouble(seuilcoupureFormater);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    public void setDefautacompteFormater(String defautacompteFormater) {
        this.defautacompteFormater = defautacompteFormater;
        try {
            // Same handling for defautacompte; "NaN" and "Infinity" also parse successfully and
            // are stored as they are.
            defautacompte = Double.parseDouble(defautacompteFormater);
        } catch (Exception e) {
            e.printStackTrace();
        }

    } 

    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public String getEtablissement() {
        return etablissement;
    }

    public void setEtablissement(String etablissement) {
        this.etablissement = etablissement;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNotebaspage() {
        return notebaspage;
    }

    public void setNotebaspage(String notebaspage) {
        this.notebaspage = notebaspage;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public double getDefautcredit() {
        return defautcredit;
    }

    public void setDefautcredit(double defautcredit) {
        this.defautcredit = defautcredit;
    }

    public Integer getFacturecout0() {
        return facturecout0;
    }

    public void setFacturecout0(Integer facturecout0) {
        this.facturecout0 = facturecout0;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getConfirmationfacture() {
        return confirmationfacture;
    }

    public void setConfirmationfacture(Integer confirmationfacture) {
        this.confirmationfacture = confirmationfacture;
    }

    public Integer getCreditp() {
        return creditp;
    }

    public void setCreditp(Integer creditp) {
        this.creditp = creditp;
    }

    public Integer getCoupure() {
        return coupure;
    }

    public void setCoupure(Integer coupure) {
        this.coupure = coupure;
    }

    public Integer getAcomptep() {
        return acomptep;
    }

    public void setAcomptep(Integer acomptep) {
        this.acomptep = acomptep;
    }

    public String getPrefixert() {
        return prefixert;
    }

    public void setPrefixert(String prefixert) {
        this.prefixert = prefixert;
    }

    public Integer getCodeconf() {
        return codeconf;
    }

    public void setCodeconf(Integer codeconf) {
        this.codeconf = codeconf;
    }

    public String getAppelg() {
        return appelg;
    }

    public void setAppelg(String appelg) {
        this.appelg = appelg;
    }

    public String getPrefixepabx() {
        return prefixepabx;
    }

    public void setPrefixepabx(String prefixepabx) {
        this.prefixepabx = prefixepabx;
    }

    public double getSeuilcoupure() {
        return seuilcoupure;
    }

    public void setSeuilcoupure(double seuilcoupure) {
        this.seuilcoupure = seuilcoupure;
    }

    public double getDefautacompte() {
        return defautacompte;
    }

    public void setDefautacompte(double defautacompte) {
        this.defautacompte = defautacompte;
    }

    public Integer getPasdefacture() {
        return pasdefacture;
    }

    public void setPasdefacture(Integer pasdefacture) {
        this.pasdefacture = pasdefacture;
    }

    public Integer getPasdedecimale() {
        return pasdedecimale;
    }

    public void setPasdedecimale(Integer pasdedecimale) {
        this.pasdedecimale = pasdedecimale;
    }

    public Integer getConfirmationdepart() {
        return confirmationdepart;
    }

    public void setConfirmationdepart(Integer confirmationdepart) {
        this.confirmationdepart = confirmationdepart;
    }

    public Integer getFactureintersansperiode() {
        return factureintersansperiode;
    }

    public void setFactureintersansperiode(Integer factureintersansperiode) {
        this.factureintersansperiode = factureintersansperiode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public Integer getPrepaiement() {
        return prepaiement;
    }

    public void setPrepaiement(Integer prepaiement) {
        this.prepaiement = prepaiement;
    }

    public Integer getFacturemodele() {
        return facturemodele;
    }

    public void setFacturemodele(Integer facturemodele) {
        this.facturemodele = facturemodele;
    }

    public Integer getIae() {
        return iae;
    }

    public void setIae(Integer iae) {
        this.iae = iae;
    }

    public Integer getSuppracompte() {
        return suppracompte;
    }

    public void setSuppracompte(Integer suppracompte) {
        this.suppracompte = suppracompte;
    }

    public Integer getSommedue() {
        return sommedue;
    }

    public void setSommedue(Integer sommedue) {
        this.sommedue = sommedue;
    }

    public Integer getPasdetva() {
        return pasdetva;
    }

    public void setPasdetva(Integer pasdetva) {
        this.pasdetva = pasdetva;
    }

    public String getMessage1() {
        return message1;
    }

    public void setMessage1(String message1) {
        this.message1 = message1;
    }

    public String getMessage2() {
        return message2;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }

    public String getMessage3() {
        return message3;
    }

    public void setMessage3(String message3) {
        this.message3 = message3;
    }

    public String getIdniv1() {
        return idniv1;
    }

    public void setIdniv1(String idniv1) {
        this.idniv1 = idniv1;
    }

    public Integer getMajchambre() {
        return majchambre;
    }

    public void setMajchambre(Integer majchambre) {
        this.majchambre = majchambre;
    }

    public Integer getCoutfixe() {
        return coutfixe;
    }

    public void setCoutfixe(Integer coutfixe) {
        this.coutfixe = coutfixe;
    }

    public Integer getFacture() {
        return facture;
    }

    public void setFacture(Integer facture) {
        this.facture = facture;
    }

    public Integer getFaiposte() {
        return faiposte;
    }

    public void setFaiposte(Integer faiposte) {
        this.faiposte = faiposte;
    }

    public Integer getModepaiementpardefaut() {
        return modepaiementpardefaut;
    }

    public void setModepaiementpardefaut(Integer modepaiementpardefaut) {
        this.modepaiementpardefaut = modepaiementpardefaut;
    }

    public Integer getFacturedetailleepardefaut() {
        return facturedetailleepardefaut;
    }

    public void setFacturedetailleepardefaut(Integer facturedetailleepardefaut) {
        this.facturedetailleepardefaut = facturedetailleepardefaut;
    }

    public Integer getCabsansacompte() {
        return cabsansacompte;
    }

    public void setCabsansacompte(Integer cabsansacompte) {
        this.cabsansacompte = cabsansacompte;
    }

    public Integer getFrontoffice() {
        return frontoffice;
    }

    public void setFrontoffice(Integer frontoffice) {
        this.frontoffice = frontoffice;
    }

    public Integer getPartv() {
        return partv;
    }

    public void setPartv(Integer partv) {
        this.partv = partv;
    }

    public Integer getParwifi() {
        return parwifi;
    }

    public void setParwifi(Integer parwifi) {
        this.parwifi = parwifi;
    }

    public String getMsgwifiurl() {
        return msgwifiurl;
    }

    public void setMsgwifiurl(String msgwifiurl) {
        this.msgwifiurl = msgwifiurl;
    }

    public String getMsgwifilogin() {
        return msgwifilogin;
    }

    public void setMsgwifilogin(String msgwifilogin) {
        this.msgwifilogin = msgwifilogin;
    }

    public String getMsgwifipwd() {
        return msgwifipwd;
    }

    public void setMsgwifipwd(String msgwifipwd) {
        this.msgwifipwd = msgwifipwd;
    }

    public String getWifiurl() {
        return wifiurl;
    }

    public void setWifiurl(String wifiurl) {
        this.wifiurl = wifiurl;
    }

    public String getChacouloirdefaut() {
        return chacouloirdefaut;
    }

    public void setChacouloirdefaut(String chacouloirdefaut) {
        this.chacouloirdefaut = chacouloirdefaut;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getGroupeforce() {
        return groupeforce;
    }

    public void setGroupeforce(String groupeforce) {
        this.groupeforce = groupeforce;
    }

    public String getMessage4() {
        return message4;
    }

    public void setMessage4(String message4) {
        this.message4 = message4;
    }

}
