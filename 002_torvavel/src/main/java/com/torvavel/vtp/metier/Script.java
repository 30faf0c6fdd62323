/*
 * JPA entity describing one test on a string, linked to a Parscript and a Formats row. verifScript
 * cuts a field out of the given string using position1 and longueur, then compares it with valeur
 * according to opcomp. valeur may be a literal, "&" for an empty value, or "?pos,len" to compare
 * against another slice of the same string. opbool is stored but not read by verifScript.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.Raised.XorUtils;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema="vtp_config")
public class Script implements Serializable {	
	public static final int OU = 0;
	public static final int ET = 1;
	
	/**
	 * These are the opcomp values, but verifScript tests the literals 0 and 2 rather than these
	 * names.
	 */
	public static final int EGALE = 0;
	public static final int DIFF = 1;
	public static final int XOR = 2;
	
	@Id
	@SequenceGenerator(name = "sequenceScript", sequenceName = "vtp_config.script_script_seq", initialValue=0, allocationSize=1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceScript")
	private Integer script;
	
	@ManyToOne(targetEntity=Parscript.class)
	@JoinColumn(name="definition",referencedColumnName="definition")
	private Parscript parscript;
	@ManyToOne(targetEntity=Formats.class)
	@JoinColumn(name="numtype", referencedColumnName="numtype")
	private Formats format;
	
	private Integer position1;
	private Integer longueur;
	private Integer opcomp;
	private String valeur;
	private Integer opbool;
	
	private static final long serialVersionUID = 1L;

	public Integer getScript() {
		return script;
	}
	public void setScript(Integer script) {
		this.script = script;
	}
	public Integer getPosition1() {
		return position1;
	}
	public void setPosition1(Integer position1) {
		this.position1 = position1;
	}
	public Integer getLongueur() {
		return longueur;
	}
	public void setLongueur(Integer longueur) {
		this.longueur = longueur;
	}
	public Integer getOpcomp() {
		return opcomp;
	}
	public void setOpcomp(Integer opcomp) {
		this.opcomp = opcomp;
	}
	public String getValeur() {
		return valeur;
	}
	public void setValeur(String valeur) {
		this.valeur = valeur;
	}
	public Integer getOpbool() {
		return opbool;
	}
	public void setOpbool(Integer opbool) {
		this.opbool = opbool;
	}
	
	
	public Parscript getParscript() {
		return parscript;
	}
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
	 * Returns whether chaine passes this test. Positions are 1-based: position1=3 with longueur=4
	 * takes chaine.substring(2,6), trimmed. chaine must reach position1+longueur-1 characters, or
	 * substring throws. If longueur is 0 or less, or position1 is 0, the field is "".
	 */
	public boolean verifScript(String chaine) {
		
		String valeurtmp = valeur;
		String value = "";
		if(longueur>0 && position1 != 0) {
			value = chaine.substring(position1-1, position1+longueur-1).trim();
		}
		
		// With "&", the expected value is empty, so opcomp 0 passes only when the field is blank
		// after trimming.
		if("&".equals(valeur)) {
			valeurtmp = "";
		}
		// For "?5,2", the ?s are removed, the rest splits into 5 and 2, and the expected value
		// becomes chaine.substring(4,6) trimmed. A value without exactly two parts, or with
		// non-numeric parts, returns false.
		if(valeur!=null && valeur.startsWith("?")) {
			String temp = valeur.replaceAll("\\?", "");
			String index[] = temp.split(",");
			if(index!=null && index.length==2) {
				try {
					int pos1 = Integer.valueOf(index[0].trim());
					int long1 = Integer.valueOf(index[1].trim());
					valeurtmp=chaine.substring(pos1-1, pos1+long1-1).trim();
				} catch(NumberFormatException nbfe) {
					return false;
				}
			} else 
				return false;
		}

				
		// For XOR both the field and valeur are read as hexadecimal and passed to
		// XorUtils.verifierXor; any opcomp other than 0 or 2 is treated as DIFF.
		if(opcomp==2) { //Xor
			// A field that is not hex, including "", throws NumberFormatException out of the
			// method.
			Long options = Long.parseLong(value, 16);
			return XorUtils.verifierXor(options,Long.parseLong(valeur, 16));
			
		} else if(opcomp==0){
			return (value.equals(valeurtmp));
		} else {
			return (!value.equals(valeurtmp));
		}
		
	}
}
