/*
 * Maps one row of vtp_stats.atelier to a JPA entity with a sequence-generated key and a plain
 * getter and setter for each column. The only logic is construitConditionSQLAtelier. It reads
 * reqticket and reqabonnes, wraps each non-blank one in parentheses and puts " and " in front, so
 * a caller can paste the result after a where clause that already holds at least one condition.
 * The fields r1 to r40 are stored and returned as given, and nothing in this class checks their
 * content.
 */
package com.torvavel.vtp.metier.stats;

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
 * Entity for vtp_stats.atelier: a selection of tickets and subscribers saved for a password
 * (idmotpasse), a mode and a dashboard (tableau). reqticket and reqabonnes hold the SQL conditions
 * the selection stands for; r1 to r40 hold its rules.
 */
@Entity
@Table(schema = "vtp_stats", name = "atelier")
public class Atelier implements Serializable {

	/**
	 * The key comes from vtp_stats.atelier_compteur_seq one value at a time (allocationSize = 1),
	 * so each insert asks the sequence; it stays null on a new object until the entity is
	 * persisted.
	 */
	@Id
	@SequenceGenerator(name = "sequenceAtelierSelection", sequenceName = "vtp_stats.atelier_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAtelierSelection")
	private Integer compteur;
	/**
	 * This is a plain integer column, not a mapped association, so loading an Atelier never loads
	 * the password row, and this mapping declares no link to it.
	 */
	private Integer idmotpasse;
	/**
	 * Starts at 0 on a new object, so a selection saved without setting it stores 0 rather than
	 * null.
	 */
	private Integer mode1 = 0;
	/**
	 * Held as a plain integer like idmotpasse but with no default, so it stays null until it is
	 * set.
	 */
	private Integer tableau;
	/**
	 * Like favoris, it starts at 0; nothing in this class keeps a single default selection per
	 * password or dashboard.
	 */
	private Integer defaut = 0;
	private Integer favoris = 0;
	/**
	 * The length of 1000 applies to the column when the schema is generated from the mapping; the
	 * text itself is appended raw by construitConditionSQLAtelier, so it has to be a valid SQL
	 * condition on its own.
	 */
	@Column(length = 1000)
	private String reqticket;
	@Column(length = 1000)
	private String reqabonnes;
	/**
	 * r1 to r40 declare no column length, so the JPA default of 255 characters applies when the
	 * schema is generated from the mapping.
	 */
	private String r1;
	private String r2;
	private String r3;
	private String r4;
	private String r5;
	private String r6;
	private String r7;
	private String r8;
	private String r9;
	private String r10;
	private String r11;
	private String r12;
	private String r13;
	private String r14;
	private String r15;
	private String r16;
	private String r17;
	private String r18;
	private String r19;
	private String r20;
	private String r21;
	private String r22;
	private String r23;
	private String r24;
	private String r25;
	private String r26;
	private String r27;
	private String r28;
	private String r29;
	private String r30;
	private String r31;
	private String r32;
	private String r33;
	private String r34;
	private String r35;
	private String r36;
	private String r37;
	private String r38;
	private String r39;
	private String r40;

	private static final long serialVersionUID = 1L;

	/**
	 * JPA builds each loaded row through this no-argument constructor, then fills the fields.
	 */
	public Atelier() {
		super();
	}

	/**
	 * Condition of this selection for the #ATELIER# marker of the export queries: empty when
	 * reqticket and reqabonnes are both empty, otherwise " and (reqticket) and (reqabonnes)" with
	 * the empty parts left out, so it can follow any other condition.
	 */
	@Transient
	public String construitConditionSQLAtelier() {
		// The builder starts empty, so when neither condition is set the method returns an empty
		// string, and the query is left as it was.
		StringBuilder condition = new StringBuilder();
		// The trim is used only for the blank test: a text of spaces only is skipped like null,
		// while a kept text is appended untrimmed.
		if (reqticket != null && reqticket.trim().length() > 0) {
			// The parentheses keep an "or" inside reqticket from binding with the conditions
			// around it; for example, reqticket "a=1 or b=2" gives " and (a=1 or b=2)".
			condition.append(" and (").append(reqticket).append(")");
		}
		// The two parts are independent. With reqticket null and reqabonnes "x=3", the result is "
		// and (x=3)". With both set, reqticket comes first: " and (t) and (x=3)".
		if (reqabonnes != null && reqabonnes.trim().length() > 0) {
			condition.append(" and (").append(reqabonnes).append(")");
		}
		return condition.toString();
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public Integer getIdmotpasse() {
		return idmotpasse;
	}

	public void setIdmotpasse(Integer idmotpasse) {
		this.idmotpasse = idmotpasse;
	}

	public Integer getMode1() {
		return mode1;
	}

	public void setMode1(Integer mode1) {
		this.mode1 = mode1;
	}

	public Integer getTableau() {
		return tableau;
	}

	public void setTableau(Integer tableau) {
		this.tableau = tableau;
	}

	public Integer getDefaut() {
		return defaut;
	}

	public void setDefaut(Integer defaut) {
		this.defaut = defaut;
	}

	public Integer getFavoris() {
		return favoris;
	}

	public void setFavoris(Integer favoris) {
		this.favoris = favoris;
	}

	public String getReqticket() {
		return reqticket;
	}

	public void setReqticket(String reqticket) {
		this.reqticket = reqticket;
	}

	public String getReqabonnes() {
		return reqabonnes;
	}

	public void setReqabonnes(String reqabonnes) {
		this.reqabonnes = reqabonnes;
	}

	public String getR1() {
		return r1;
	}

	public void setR1(String r1) {
		this.r1 = r1;
	}

	public String getR2() {
		return r2;
	}

	public void setR2(String r2) {
		this.r2 = r2;
	}

	public String getR3() {
		return r3;
	}

	public void setR3(String r3) {
		this.r3 = r3;
	}

	public String getR4() {
		return r4;
	}

	public void setR4(String r4) {
		this.r4 = r4;
	}

	public String getR5() {
		return r5;
	}

	public void setR5(String r5) {
		this.r5 = r5;
	}

	public String getR6() {
		return r6;
	}

	public void setR6(String r6) {
		this.r6 = r6;
	}

	public String getR7() {
		return r7;
	}

	public void setR7(String r7) {
		this.r7 = r7;
	}

	public String getR8() {
		return r8;
	}

	public void setR8(String r8) {
		this.r8 = r8;
	}

	public String getR9() {
		return r9;
	}

	public void setR9(String r9) {
		this.r9 = r9;
	}

	public String getR10() {
		return r10;
	}

	public void setR10(String r10) {
		this.r10 = r10;
	}

	public String getR11() {
		return r11;
	}

	public void setR11(String r11) {
		this.r11 = r11;
	}

	public String getR12() {
		return r12;
	}

	public void setR12(String r12) {
		this.r12 = r12;
	}

	public String getR13() {
		return r13;
	}

	public void setR13(String r13) {
		this.r13 = r13;
	}

	public String getR14() {
		return r14;
	}

	public void setR14(String r14) {
		this.r14 = r14;
	}

	public String getR15() {
		return r15;
	}

	public void setR15(String r15) {
		this.r15 = r15;
	}

	public String getR16() {
		return r16;
	}

	public void setR16(String r16) {
		this.r16 = r16;
	}

	public String getR17() {
		return r17;
	}

	public void setR17(String r17) {
		this.r17 = r17;
	}

	public String getR18() {
		return r18;
	}

	public void setR18(String r18) {
		this.r18 = r18;
	}

	public String getR19() {
		return r19;
	}

	public void setR19(String r19) {
		this.r19 = r19;
	}

	public String getR20() {
		return r20;
	}

	public void setR20(String r20) {
		this.r20 = r20;
	}

	public String getR21() {
		return r21;
	}

	public void setR21(String r21) {
		this.r21 = r21;
	}

	public String getR22() {
		return r22;
	}

	public void setR22(String r22) {
		this.r22 = r22;
	}

	public String getR23() {
		return r23;
	}

	public void setR23(String r23) {
		this.r23 = r23;
	}

	public String getR24() {
		return r24;
	}

	public void setR24(String r24) {
		this.r24 = r24;
	}

	public String getR25() {
		return r25;
	}

	public void setR25(String r25) {
		this.r25 = r25;
	}

	public String getR26() {
		return r26;
	}

	public void setR26(String r26) {
		this.r26 = r26;
	}

	public String getR27() {
		return r27;
	}

	public void setR27(String r27) {
		this.r27 = r27;
	}

	public String getR28() {
		return r28;
	}

	public void setR28(String r28) {
		this.r28 = r28;
	}

	public String getR29() {
		return r29;
	}

	public void setR29(String r29) {
		this.r29 = r29;
	}

	public String getR30() {
		return r30;
	}

	public void setR30(String r30) {
		this.r30 = r30;
	}

	public String getR31() {
		return r31;
	}

	public void setR31(String r31) {
		this.r31 = r31;
	}

	public String getR32() {
		return r32;
	}

	public void setR32(String r32) {
		this.r32 = r32;
	}

	public String getR33() {
		return r33;
	}

	public void setR33(String r33) {
		this.r33 = r33;
	}

	public String getR34() {
		return r34;
	}

	public void setR34(String r34) {
		this.r34 = r34;
	}

	public String getR35() {
		return r35;
	}

	public void setR35(String r35) {
		this.r35 = r35;
	}

	public String getR36() {
		return r36;
	}

	public void setR36(String r36) {
		this.r36 = r36;
	}

	public String getR37() {
		return r37;
	}

	public void setR37(String r37) {
		this.r37 = r37;
	}

	public String getR38() {
		return r38;
	}

	public void setR38(String r38) {
		this.r38 = r38;
	}

	public String getR39() {
		return r39;
	}

	public void setR39(String r39) {
		this.r39 = r39;
	}

	public String getR40() {
		return r40;
	}

	public void setR40(String r40) {
		this.r40 = r40;
	}
}
