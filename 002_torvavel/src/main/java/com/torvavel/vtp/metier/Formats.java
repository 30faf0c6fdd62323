/*
 * Stores a persistable description of how a line of text is laid out. It holds a name, debut and
 * fin bounds, a minimum length, many Integer pairs whose names end in pos and lon, and a ticspec
 * code taken from the int constants at the top. JPA uses field access, since @Id sits on a field,
 * so each non-static field without @Transient maps to a column named after it in the vtp_config
 * schema. The only logic is controlTicket, which tests a line for up to two configured characters
 * at 1-based positions. Every other method is a plain accessor with no validation, so range and
 * consistency rules fall to callers.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity implementation class for Entity: Formats Ces formats decrivent comment decoder une ligne de TIC
 */
@Entity
@Table(schema = "vtp_config")
public class Formats implements Serializable {

    @Transient
    public static final int TIC_SPEC_AUCUN = 0;

    @Transient
    public static final int TIC_SPEC_ALCATEL_OXO = 1;

    @Transient
    public static final int TIC_SPEC_ALCATEL_OXE = 2;

    @Transient
    public static final int TIC_SPEC_CISCO = 3;

    @Transient
    public static final int TIC_SPEC_AASTRA_400 = 4;

    @Transient
    public static final int TIC_SPEC_AASTRA_5000 = 5;

    @Transient
    public static final int TIC_SPEC_MC65XX = 6;

    @Transient
    public static final int TIC_SPEC_ERICSSON_MD_EVOLUTION = 7;

    @Transient
    public static final int TIC_SPEC_SIEMENS_HIPATH_3000 = 8;

    @Transient
    public static final int TIC_SPEC_ALCATEL_DELIMITE = 9;

    @Transient
    public static final int TIC_SPEC_MITEL = 10;

    @Transient
    public static final int TIC_SPEC_AVAYA = 11;

    @Transient
    public static final int TIC_SPEC_AVAYA_IP_OFFICE_R8_1 = 12;

    @Transient
    public static final int TIC_SPEC_SWYX_2011 = 13;

    @Transient
    public static final int TIC_SPEC_SWYX_2013 = 14;

    @Transient
    public static final int TIC_SPEC_UNIFY_OPENSCAPE_BUSINESS = 15;

    @Transient
    public static final int TIC_SPEC_ALCATEL_OXO_OHL = 16;

    @Transient
    public static final int TIC_SPEC_ALCATEL_OXE_AHL = 17;

    @Transient
    public static final int TIC_SPEC_ALCATEL_OXE_DAT = 18;

    @Transient
    public static final int TIC_SPEC_AUDIOCODES_SBC = 19;

    /**
     * Highest code so far; a new variant needs an unused int, because stored rows keep only the
     * number and a reused value would make existing rows read as the new variant.
     */
    @Transient
    public static final int TIC_SPEC_AUDIOCODES_MP = 20;

    /**
     * Primary key, stored in column numtype. On persist the provider takes the next value of
     * vtp_config.formats_numtype_seq. allocationSize 1 means one sequence call per new row with no
     * preallocated block, so keys equal sequence values. initialValue 0 only matters when the
     * provider creates the sequence itself.
     */
    @Id
    @SequenceGenerator(name = "sequenceFormat", sequenceName = "vtp_config.formats_numtype_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceFormat")
    @Column(name = "numtype")
    private Integer numtype;

    /**
     * Variant code, one of the TIC_SPEC_* constants by convention only. It starts at
     * TIC_SPEC_AUCUN on new objects, but a row whose column is NULL loads as null and overwrites
     * that default.
     */
    private Integer ticspec = Formats.TIC_SPEC_AUCUN;

    @Transient
    private String ticspeclib = null;

    /**
     * Le nom du format
     */
    private String type1;

    /**
     * Le debut de la decoupe de format
     */
    private Integer debut = 0;

    /**
     * La fin de la decoupe de format
     */
    private Integer fin = 0;

    /**
     * Une longueur minimum de la chaine qui ne peut etre inferieure
     */
    private Integer long1 = 0;

    /**
     * 1-based index of the first control character. controlTicket reads chaine.charAt(ctrlpos -
     * 1), so 1 means the first character, and 0 cannot be used once the check is enabled.
     */
    private Integer ctrlpos = 0;

    /**
     * Character code expected at ctrlpos. Only a value above 0 turns the check on, so the default
     * 0, a negative value or null leave it off.
     */
    private Integer ctrlascii = 0;

    /**
     * 1-based index for the second, independent control check, read the same way as ctrlpos.
     */
    private Integer ctrl2pos = 0;

    /**
     * Character code expected at ctrl2pos, enabled under the same above-zero rule as ctrlascii;
     * the two checks are set separately, so a format can use either, both or neither.
     */
    private Integer ctrl2ascii = 0;

    /**
     * From here on the fields come in pos and lon pairs, each an Integer defaulting to 0 on a new
     * object. Nothing in this class reads them beyond the accessors, and unlike the ctrl fields,
     * this class does not fix whether their positions count from 0 or 1. When changing one member
     * of a pair, keep the other in step.
     */
    private Integer postepos = 0;

    private Integer postelon = 0;

    private Integer lignpos = 0;

    private Integer lignlon = 0;

    private Integer jourpos = 0;

    private Integer jourlon = 0;

    private Integer moispos = 0;

    private Integer moislon = 0;

    private Integer anneepos = 0;

    private Integer anneelon = 0;

    private Integer taxepos = 0;

    private Integer taxelon = 0;

    private Integer heurepos = 0;

    private Integer heurelon = 0;

    private Integer minutepos = 0;

    private Integer minutelon = 0;

    private Integer secondepos = 0;

    private Integer secondelon = 0;

    private Integer durheurepos = 0;

    private Integer durheurelon = 0;

    private Integer durminpos = 0;

    private Integer durminlon = 0;

    private Integer dursecpos = 0;

    private Integer durseclon = 0;

    private Integer numpos = 0;

    private Integer numlon = 0;

    /**
     * Eight numbered jocker pairs, 1 through 8, follow the same pattern. A ninth would need its
     * two fields, four accessors and matching columns, since default mapping names each column
     * after its field.
     */
    private Integer jocker1pos = 0;

    private Integer jocker1lon = 0;

    private Integer jocker2pos = 0;

    private Integer jocker2lon = 0;

    private Integer jocker3pos = 0;

    private Integer jocker3lon = 0;

    private Integer jocker4pos = 0;

    private Integer jocker4lon = 0;

    private Integer jocker5pos = 0;

    private Integer jocker5lon = 0;

    private Integer jocker6pos = 0;

    private Integer jocker6lon = 0;

    private Integer jocker7pos = 0;

    private Integer jocker7lon = 0;

    private Integer jocker8pos = 0;

    private Integer jocker8lon = 0;

    private Integer comhrpos = 0;

    private Integer comhrlon = 0;

    private Integer commnpos = 0;

    private Integer commnlon = 0;

    private Integer comscpos = 0;

    private Integer comsclon = 0;

    private Integer modepos = 0;

    private Integer modelon = 0;

    private Integer typedempos = 0;

    private Integer typedemlon = 0;

    private Integer typeapppos = 0;

    private Integer typeapplon = 0;

    private Integer sonhrpos = 0;

    private Integer sonhrlon = 0;

    private Integer sonmnpos = 0;

    private Integer sonmnlon = 0;

    private Integer sonscpos = 0;

    private Integer sonsclon = 0;

    private Integer sitepos = 0;

    private Integer sitelon = 0;

    private Integer garhrpos = 0;

    private Integer garhrlon = 0;

    private Integer garmnpos = 0;

    private Integer garmnlon = 0;

    private Integer garscpos = 0;

    private Integer garsclon = 0;

    private Integer complpos = 0;

    private Integer compllon = 0;

    private Integer liberpos = 0;

    private Integer liberlon = 0;

    private Integer phasepos = 0;

    private Integer phaselon = 0;

    private Integer siteespos = 0;

    private Integer siteeslon = 0;

    private Integer nentrantpos = 0;

    private Integer nentrantlon = 0;

    private Integer elignpos = 0;

    private Integer elignlon = 0;

    private Integer papppos = 0;

    private Integer papplon = 0;

    private Integer posdempos = 0;

    private Integer posdemlon = 0;

    private Integer pobtpos = 0;

    private Integer pobtlon = 0;

    private Integer xxnompos = 0;

    private Integer xxnomlon = 0;

    private Integer xxprenompos = 0;

    private Integer xxprenomlon = 0;

    /**
     * Five numbered transit pairs, 1 through 5, stored and accessed exactly like the jocker pairs.
     */
    private Integer transit1pos = 0;

    private Integer transit1lon = 0;

    private Integer transit2pos = 0;

    private Integer transit2lon = 0;

    private Integer transit3pos = 0;

    private Integer transit3lon = 0;

    private Integer transit4pos = 0;

    private Integer transit4lon = 0;

    private Integer transit5pos = 0;

    private Integer transit5lon = 0;

    /**
     * The comp-prefixed pairs have their own fields, separate from papp, posdem and pobt above, so
     * setting one group leaves the other untouched.
     */
    private Integer comppapppos = 0;

    private Integer comppapplon = 0;

    private Integer compposdempos = 0;

    private Integer compposdemlon = 0;

    private Integer compobtpos = 0;

    private Integer compobtlon = 0;

    /**
     * Fixed serial version, so Java serialization does not derive one from the class shape. Adding
     * or removing fields keeps the same id, and compatible changes still deserialize older data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null on a new instance until the provider assigns a sequence value during persist.
     */
    public Integer getNumtype() {
        return numtype;
    }

    public void setNumtype(final Integer numtype) {
        this.numtype = numtype;
    }

    /**
     * type1 has no initializer, so this returns null until it is set or loaded, unlike the Integer
     * settings, which start at 0.
     */
    public String getType1() {
        return type1;
    }

    public void setType1(final String type1) {
        this.type1 = type1;
    }

    /**
     * debut and fin both start at 0, and this class never checks that fin is at least debut, so
     * code that cuts with them must handle either order.
     */
    public Integer getDebut() {
        return debut;
    }

    public void setDebut(final Integer debut) {
        this.debut = debut;
    }

    public Integer getFin() {
        return fin;
    }

    public void setFin(final Integer fin) {
        this.fin = fin;
    }

    /**
     * Minimum length setting, default 0. controlTicket does not consult it, so a line shorter than
     * a control position still reaches charAt there.
     */
    public Integer getLong1() {
        return long1;
    }

    public void setLong1(final Integer long1) {
        this.long1 = long1;
    }

    /**
     * controlTicket reads this through the getter and subtracts one. A null here, with ctrlascii
     * above 0, fails with NullPointerException during unboxing.
     */
    public Integer getCtrlpos() {
        return ctrlpos;
    }

    public void setCtrlpos(final Integer ctrlpos) {
        this.ctrlpos = ctrlpos;
    }

    /**
     * controlTicket calls this twice, once for the null and sign test and once for the character,
     * so both calls must return the same value.
     */
    public Integer getCtrlascii() {
        return ctrlascii;
    }

    public void setCtrlascii(final Integer ctrlascii) {
        this.ctrlascii = ctrlascii;
    }

    public Integer getCtrl2pos() {
        return ctrl2pos;
    }

    public void setCtrl2pos(final Integer ctrl2pos) {
        this.ctrl2pos = ctrl2pos;
    }

    /**
     * Read twice by controlTicket, like getCtrlascii. A code above 0 here combined with a null
     * ctrl2pos throws NullPointerException on unboxing.
     */
    public Integer getCtrl2ascii() {
        return ctrl2ascii;
    }

    public void setCtrl2ascii(final Integer ctrl2ascii) {
        this.ctrl2ascii = ctrl2ascii;
    }

    public Integer getPostepos() {
        return postepos;
    }

    public void setPostepos(final Integer postepos) {
        this.postepos = postepos;
    }

    public Integer getPostelon() {
        return postelon;
    }

    public void setPostelon(final Integer postelon) {
        this.postelon = postelon;
    }

    public Integer getLignpos() {
        return lignpos;
    }

    public void setLignpos(final Integer lignpos) {
        this.lignpos = lignpos;
    }

    public Integer getLignlon() {
        return lignlon;
    }

    public void setLignlon(final Integer lignlon) {
        this.lignlon = lignlon;
    }

    public Integer getJourpos() {
        return jourpos;
    }

    public void setJourpos(final Integer jourpos) {
        this.jourpos = jourpos;
    }

    public Integer getJourlon() {
        return jourlon;
    }

    public void setJourlon(final Integer jourlon) {
        this.jourlon = jourlon;
    }

    public Integer getMoispos() {
        return moispos;
    }

    public void setMoispos(final Integer moispos) {
        this.moispos = moispos;
    }

    public Integer getMoislon() {
        return moislon;
    }

    public void setMoislon(final Integer moislon) {
        this.moislon = moislon;
    }

    public Integer getAnneepos() {
        return anneepos;
    }

    public void setAnneepos(final Integer anneepos) {
        this.anneepos = anneepos;
    }

    public Integer getAnneelon() {
        return anneelon;
    }

    public void setAnneelon(final Integer anneelon) {
        this.anneelon = anneelon;
    }

    public Integer getTaxepos() {
        return taxepos;
    }

    public void setTaxepos(final Integer taxepos) {
        this.taxepos = taxepos;
    }

    public Integer getTaxelon() {
        return taxelon;
    }

    public void setTaxelon(final Integer taxelon) {
        this.taxelon = taxelon;
    }

    public Integer getHeurepos() {
        return heurepos;
    }

    public void setHeurepos(final Integer heurepos) {
        this.heurepos = heurepos;
    }

    public Integer getHeurelon() {
        return heurelon;
    }

    public void setHeurelon(final Integer heurelon) {
        this.heurelon = heurelon;
    }

    public Integer getMinutepos() {
        return minutepos;
    }

    public void setMinutepos(final Integer minutepos) {
        this.minutepos = minutepos;
    }

    public Integer getMinutelon() {
        return minutelon;
    }

    public void setMinutelon(final Integer minutelon) {
        this.minutelon = minutelon;
    }

    public Integer getSecondepos() {
        return secondepos;
    }

    public void setSecondepos(final Integer secondepos) {
        this.secondepos = secondepos;
    }

    public Integer getSecondelon() {
        return secondelon;
    }

    public void setSecondelon(final Integer secondelon) {
        this.secondelon = secondelon;
    }

    public Integer getDurheurepos() {
        return durheurepos;
    }

    public void setDurheurepos(final Integer durheurepos) {
        this.durheurepos = durheurepos;
    }

    public Integer getDurheurelon() {
        return durheurelon;
    }

    public void setDurheurelon(final Integer durheurelon) {
        this.durheurelon = durheurelon;
    }

    public Integer getDurminpos() {
        return durminpos;
    }

    public void setDurminpos(final Integer durminpos) {
        this.durminpos = durminpos;
    }

    public Integer getDurminlon() {
        return durminlon;
    }

    public void setDurminlon(final Integer durminlon) {
        this.durminlon = durminlon;
    }

    public Integer getDursecpos() {
        return dursecpos;
    }

    public void setDursecpos(final Integer dursecpos) {
        this.dursecpos = dursecpos;
    }

    public Integer getDurseclon() {
        return durseclon;
    }

    public void setDurseclon(final Integer durseclon) {
        this.durseclon = durseclon;
    }

    public Integer getNumpos() {
        return numpos;
    }

    public void setNumpos(final Integer numpos) {
        this.numpos = numpos;
    }

    public Integer getNumlon() {
        return numlon;
    }

    public void setNumlon(final Integer numlon) {
        this.numlon = numlon;
    }

    public Integer getJocker1pos() {
        return jocker1pos;
    }

    public void setJocker1pos(final Integer jocker1pos) {
        this.jocker1pos = jocker1pos;
    }

    public Integer getJocker1lon() {
        return jocker1lon;
    }

    public void setJocker1lon(final Integer jocker1lon) {
        this.jocker1lon = jocker1lon;
    }

    public Integer getJocker2pos() {
        return jocker2pos;
    }

    public void setJocker2pos(final Integer jocker2pos) {
        this.jocker2pos = jocker2pos;
    }

    public Integer getJocker2lon() {
        return jocker2lon;
    }

    public void setJocker2lon(final Integer jocker2lon) {
        this.jocker2lon = jocker2lon;
    }

    public Integer getJocker3pos() {
        return jocker3pos;
    }

    public void setJocker3pos(final Integer jocker3pos) {
        this.jocker3pos = jocker3pos;
    }

    public Integer getJocker3lon() {
        return jocker3lon;
    }

    public void setJocker3lon(final Integer jocker3lon) {
        this.jocker3lon = jocker3lon;
    }

    public Integer getJocker4pos() {
        return jocker4pos;
    }

    public void setJocker4pos(final Integer jocker4pos) {
        this.jocker4pos = jocker4pos;
    }

    public Integer getJocker4lon() {
        return jocker4lon;
    }

    public void setJocker4lon(final Integer jocker4lon) {
        this.jocker4lon = jocker4lon;
    }

    public Integer getJocker5pos() {
        return jocker5pos;
    }

    public void setJocker5pos(final Integer jocker5pos) {
        this.jocker5pos = jocker5pos;
    }

    public Integer getJocker5lon() {
        return jocker5lon;
    }

    public void setJocker5lon(final Integer jocker5lon) {
        this.jocker5lon = jocker5lon;
    }

    public Integer getJocker6pos() {
        return jocker6pos;
    }

    public void setJocker6pos(final Integer jocker6pos) {
        this.jocker6pos = jocker6pos;
    }

    public Integer getJocker6lon() {
        return jocker6lon;
    }

    public void setJocker6lon(final Integer jocker6lon) {
        this.jocker6lon = jocker6lon;
    }

    public Integer getJocker7pos() {
        return jocker7pos;
    }

    public void setJocker7pos(final Integer jocker7pos) {
        this.jocker7pos = jocker7pos;
    }

    public Integer getJocker7lon() {
        return jocker7lon;
    }

    public void setJocker7lon(final Integer jocker7lon) {
        this.jocker7lon = jocker7lon;
    }

    public Integer getJocker8pos() {
        return jocker8pos;
    }

    public void setJocker8pos(final Integer jocker8pos) {
        this.jocker8pos = jocker8pos;
    }

    public Integer getJocker8lon() {
        return jocker8lon;
    }

    public void setJocker8lon(final Integer jocker8lon) {
        this.jocker8lon = jocker8lon;
    }

    public Integer getComhrpos() {
        return comhrpos;
    }

    public void setComhrpos(final Integer comhrpos) {
        this.comhrpos = comhrpos;
    }

    public Integer getComhrlon() {
        return comhrlon;
    }

    public void setComhrlon(final Integer comhrlon) {
        this.comhrlon = comhrlon;
    }

    public Integer getCommnpos() {
        return commnpos;
    }

    public void setCommnpos(final Integer commnpos) {
        this.commnpos = commnpos;
    }

    public Integer getCommnlon() {
        return commnlon;
    }

    public void setCommnlon(final Integer commnlon) {
        this.commnlon = commnlon;
    }

    public Integer getComscpos() {
        return comscpos;
    }

    public void setComscpos(final Integer comscpos) {
        this.comscpos = comscpos;
    }

    public Integer getComsclon() {
        return comsclon;
    }

    public void setComsclon(final Integer comsclon) {
        this.comsclon = comsclon;
    }

    public Integer getModepos() {
        return modepos;
    }

    public void setModepos(final Integer modepos) {
        this.modepos = modepos;
    }

    public Integer getModelon() {
        return modelon;
    }

    public void setModelon(final Integer modelon) {
        this.modelon = modelon;
    }

    public Integer getTypedempos() {
        return typedempos;
    }

    public void setTypedempos(final Integer typedempos) {
        this.typedempos = typedempos;
    }

    public Integer getTypedemlon() {
        return typedemlon;
    }

    public void setTypedemlon(final Integer typedemlon) {
        this.typedemlon = typedemlon;
    }

    public Integer getTypeapppos() {
        return typeapppos;
    }

    public void setTypeapppos(final Integer typeapppos) {
        this.typeapppos = typeapppos;
    }

    public Integer getTypeapplon() {
        return typeapplon;
    }

    public void setTypeapplon(final Integer typeapplon) {
        this.typeapplon = typeapplon;
    }

    public Integer getSonhrpos() {
        return sonhrpos;
    }

    public void setSonhrpos(final Integer sonhrpos) {
        this.sonhrpos = sonhrpos;
    }

    public Integer getSonhrlon() {
        return sonhrlon;
    }

    public void setSonhrlon(final Integer sonhrlon) {
        this.sonhrlon = sonhrlon;
    }

    public Integer getSonmnpos() {
        return sonmnpos;
    }

    public void setSonmnpos(final Integer sonmnpos) {
        this.sonmnpos = sonmnpos;
    }

    public Integer getSonmnlon() {
        return sonmnlon;
    }

    public void setSonmnlon(final Integer sonmnlon) {
        this.sonmnlon = sonmnlon;
    }

    public Integer getSonscpos() {
        return sonscpos;
    }

    public void setSonscpos(final Integer sonscpos) {
        this.sonscpos = sonscpos;
    }

    public Integer getSonsclon() {
        return sonsclon;
    }

    public void setSonsclon(final Integer sonsclon) {
        this.sonsclon = sonsclon;
    }

    public Integer getSitepos() {
        return sitepos;
    }

    public void setSitepos(final Integer sitepos) {
        this.sitepos = sitepos;
    }

    public Integer getSitelon() {
        return sitelon;
    }

    public void setSitelon(final Integer sitelon) {
        this.sitelon = sitelon;
    }

    public Integer getGarhrpos() {
        return garhrpos;
    }

    public void setGarhrpos(final Integer garhrpos) {
        this.garhrpos = garhrpos;
    }

    public Integer getGarhrlon() {
        return garhrlon;
    }

    public void setGarhrlon(final Integer garhrlon) {
        this.garhrlon = garhrlon;
    }

    public Integer getGarmnpos() {
        return garmnpos;
    }

    public void setGarmnpos(final Integer garmnpos) {
        this.garmnpos = garmnpos;
    }

    public Integer getGarmnlon() {
        return garmnlon;
    }

    public void setGarmnlon(final Integer garmnlon) {
        this.garmnlon = garmnlon;
    }

    public Integer getGarscpos() {
        return garscpos;
    }

    public void setGarscpos(final Integer garscpos) {
        this.garscpos = garscpos;
    }

    public Integer getGarsclon() {
        return garsclon;
    }

    public void setGarsclon(final Integer garsclon) {
        this.garsclon = garsclon;
    }

    public Integer getComplpos() {
        return complpos;
    }

    public void setComplpos(final Integer complpos) {
        this.complpos = complpos;
    }

    public Integer getCompllon() {
        return compllon;
    }

    public void setCompllon(final Integer compllon) {
        this.compllon = compllon;
    }

    public Integer getLiberpos() {
        return liberpos;
    }

    public void setLiberpos(final Integer liberpos) {
        this.liberpos = liberpos;
    }

    public Integer getLiberlon() {
        return liberlon;
    }

    public void setLiberlon(final Integer liberlon) {
        this.liberlon = liberlon;
    }

    public Integer getPhasepos() {
        return phasepos;
    }

    public void setPhasepos(final Integer phasepos) {
        this.phasepos = phasepos;
    }

    public Integer getPhaselon() {
        return phaselon;
    }

    public void setPhaselon(final Integer phaselon) {
        this.phaselon = phaselon;
    }

    public Integer getSiteespos() {
        return siteespos;
    }

    public void setSiteespos(final Integer siteespos) {
        this.siteespos = siteespos;
    }

    public Integer getSiteeslon() {
        return siteeslon;
    }

    public void setSiteeslon(final Integer siteeslon) {
        this.siteeslon = siteeslon;
    }

    public Integer getNentrantpos() {
        return nentrantpos;
    }

    public void setNentrantpos(final Integer nentrantpos) {
        this.nentrantpos = nentrantpos;
    }

    public Integer getNentrantlon() {
        return nentrantlon;
    }

    public void setNentrantlon(final Integer nentrantlon) {
        this.nentrantlon = nentrantlon;
    }

    public Integer getElignpos() {
        return elignpos;
    }

    public void setElignpos(final Integer elignpos) {
        this.elignpos = elignpos;
    }

    public Integer getElignlon() {
        return elignlon;
    }

    public void setElignlon(final Integer elignlon) {
        this.elignlon = elignlon;
    }

    public Integer getPapppos() {
        return papppos;
    }

    public void setPapppos(final Integer papppos) {
        this.papppos = papppos;
    }

    public Integer getPapplon() {
        return papplon;
    }

    public void setPapplon(final Integer papplon) {
        this.papplon = papplon;
    }

    public Integer getPosdempos() {
        return posdempos;
    }

    public void setPosdempos(final Integer posdempos) {
        this.posdempos = posdempos;
    }

    public Integer getPosdemlon() {
        return posdemlon;
    }

    public void setPosdemlon(final Integer posdemlon) {
        this.posdemlon = posdemlon;
    }

    public Integer getPobtpos() {
        return pobtpos;
    }

    public void setPobtpos(final Integer pobtpos) {
        this.pobtpos = pobtpos;
    }

    public Integer getPobtlon() {
        return pobtlon;
    }

    public void setPobtlon(final Integer pobtlon) {
        this.pobtlon = pobtlon;
    }

    public Integer getXxnompos() {
        return xxnompos;
    }

    public void setXxnompos(final Integer xxnompos) {
        this.xxnompos = xxnompos;
    }

    public Integer getXxnomlon() {
        return xxnomlon;
    }

    public void setXxnomlon(final Integer xxnomlon) {
        this.xxnomlon = xxnomlon;
    }

    public Integer getXxprenompos() {
        return xxprenompos;
    }

    public void setXxprenompos(final Integer xxprenompos) {
        this.xxprenompos = xxprenompos;
    }

    public Integer getXxprenomlon() {
        return xxprenomlon;
    }

    public void setXxprenomlon(final Integer xxprenomlon) {
        this.xxprenomlon = xxprenomlon;
    }

    public Integer getTransit1pos() {
        return transit1pos;
    }

    public void setTransit1pos(final Integer transit1pos) {
        this.transit1pos = transit1pos;
    }

    public Integer getTransit1lon() {
        return transit1lon;
    }

    public void setTransit1lon(final Integer transit1lon) {
        this.transit1lon = transit1lon;
    }

    public Integer getTransit2pos() {
        return transit2pos;
    }

    public void setTransit2pos(final Integer transit2pos) {
        this.transit2pos = transit2pos;
    }

    public Integer getTransit2lon() {
        return transit2lon;
    }

    public void setTransit2lon(final Integer transit2lon) {
        this.transit2lon = transit2lon;
    }

    public Integer getTransit3pos() {
        return transit3pos;
    }

    public void setTransit3pos(final Integer transit3pos) {
        this.transit3pos = transit3pos;
    }

    public Integer getTransit3lon() {
        return transit3lon;
    }

    public void setTransit3lon(final Integer transit3lon) {
        this.transit3lon = transit3lon;
    }

    public Integer getTransit4pos() {
        return transit4pos;
    }

    public void setTransit4pos(final Integer transit4pos) {
        this.transit4pos = transit4pos;
    }

    public Integer getTransit4lon() {
        return transit4lon;
    }

    public void setTransit4lon(final Integer transit4lon) {
        this.transit4lon = transit4lon;
    }

    public Integer getTransit5pos() {
        return transit5pos;
    }

    public void setTransit5pos(final Integer transit5pos) {
        this.transit5pos = transit5pos;
    }

    public Integer getTransit5lon() {
        return transit5lon;
    }

    public void setTransit5lon(final Integer transit5lon) {
        this.transit5lon = transit5lon;
    }

    public Integer getComppapppos() {
        return comppapppos;
    }

    public void setComppapppos(final Integer comppapppos) {
        this.comppapppos = comppapppos;
    }

    public Integer getComppapplon() {
        return comppapplon;
    }

    public void setComppapplon(final Integer comppapplon) {
        this.comppapplon = comppapplon;
    }

    public Integer getCompposdempos() {
        return compposdempos;
    }

    public void setCompposdempos(final Integer compposdempos) {
        this.compposdempos = compposdempos;
    }

    public Integer getCompposdemlon() {
        return compposdemlon;
    }

    public void setCompposdemlon(final Integer compposdemlon) {
        this.compposdemlon = compposdemlon;
    }

    public Integer getCompobtpos() {
        return compobtpos;
    }

    public void setCompobtpos(final Integer compobtpos) {
        this.compobtpos = compobtpos;
    }

    public Integer getCompobtlon() {
        return compobtlon;
    }

    public void setCompobtlon(final Integer compobtlon) {
        this.compobtlon = compobtlon;
    }

    /**
     * May return null if a row held NULL or a caller passed null, despite the TIC_SPEC_AUCUN
     * default; compare with equals, or unbox only after a null test.
     */
    public Integer getTicspec() {
        return ticspec;
    }

    /**
     * Takes any Integer. Nothing checks that it matches one of the TIC_SPEC_* codes, and
     * ticspeclib is not updated to match.
     */
    public void setTicspec(final Integer ticspec) {
        this.ticspec = ticspec;
    }

    /**
     * Returns whatever label the last setTicspeclib call stored, or null; it is never derived from
     * ticspec.
     */
    public String getTicspeclib() {
        return ticspeclib;
    }

    /**
     * Memory-only state: the value is never written to the table, and a fresh load from the
     * database brings it back as null.
     */
    public void setTicspeclib(final String ticspeclib) {
        this.ticspeclib = ticspeclib;
    }

    /**
     * Verifie les caracteres de controle (positions 1-based) de la ligne de ticket.
     */
    public boolean controlTicket(final String chaine) {
        // Starts true, so when neither check is enabled every line passes, even the empty string,
        // because charAt is then never called.
        boolean result = true;
        // The null test comes first and && stops before unboxing, so a null code skips the check
        // instead of throwing; a code of 0 or below also skips it.
        if ((this.getCtrlascii() != null) && (this.getCtrlascii() > 0)) {
            // The int is narrowed to a char, keeping its low 16 bits; for example, a code of 124
            // becomes the character '|'.
            final char ctrl = (char) this.getCtrlascii().intValue();
            // Positions count from 1, so with ctrlpos 5 and ctrlascii 124 the line "abcd|x"
            // passes, because charAt(4) is '|'. A null chaine, a null ctrlpos, or a ctrlpos below
            // 1 or above the line's length makes this call throw rather than return false.
            if (chaine.charAt(this.getCtrlpos() - 1) != ctrl) {
                result = false;
            }
        }
        // The second check runs even when the first has already failed, so a bad ctrl2pos can
        // still throw on a line that would have been rejected anyway.
        if ((this.getCtrl2ascii() != null) && (this.getCtrl2ascii() > 0)) {
            final char ctrl = (char) this.getCtrl2ascii().intValue();
            // A mismatch only ever sets result to false, and nothing resets it to true, so the
            // answer is the logical AND of both enabled checks.
            if (chaine.charAt(this.getCtrl2pos() - 1) != ctrl) {
                result = false;
            }
        }
        // True exactly when every enabled check matched; with only one check enabled, that one
        // alone decides.
        return result;
    }
}
