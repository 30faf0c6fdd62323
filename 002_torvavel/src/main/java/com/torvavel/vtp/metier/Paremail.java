/*
 * Maps the mail settings row to JPA. Each column is a plain field mapped by name, and the key
 * comes from a sequence. The class only stores and returns values, so checking the SMTP address,
 * the port and the administrator addresses falls to the caller. Only securite has a default, 0, in
 * a new instance.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Entity for vtp_config.paremail, the mail settings (a single row, MailDao.getParemail): SMTP
 * server, port, login, sender, the three administrator addresses and the connection security.
 */
@Entity
@Table(schema = "vtp_config", name = "paremail")
public class Paremail implements Serializable {

	/**
	 * Keys are taken one at a time from the sequence; the key stays null until the entity is
	 * persisted.
	 */
	@Id
	@SequenceGenerator(name = "sequenceParemail", sequenceName = "vtp_config.paremail_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceParemail")
	private Integer compteur;
	private String adressesmtp;
	/**
	 * A boxed Integer, so an unset port reads as null, and unboxing it into an int then throws
	 * NullPointerException.
	 */
	private Integer port;
	private String login1;
	/**
	 * Stored and returned exactly as given; this class applies no transformation to it.
	 */
	private String password1;
	private String expediteur;
	/**
	 * The three addresses are separate columns rather than a list, so a fourth address would need
	 * a new column and its own accessors.
	 */
	private String administrateur1;
	private String administrateur2;
	private String administrateur3;
	/**
	 * smallint NOT NULL DEFAULT 0 (MoulinetteVtpConfigDao); read by Mail to choose the connection
	 * security.
	 */
	private Integer securite = 0;

	private static final long serialVersionUID = 1L;

	public Paremail() {
		super();
	}

	public Integer getCompteur() {
		return compteur;
	}

	public void setCompteur(Integer compteur) {
		this.compteur = compteur;
	}

	public String getAdressesmtp() {
		return adressesmtp;
	}

	public void setAdressesmtp(String adressesmtp) {
		this.adressesmtp = adressesmtp;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getLogin1() {
		return login1;
	}

	public void setLogin1(String login1) {
		this.login1 = login1;
	}

	public String getPassword1() {
		return password1;
	}

	public void setPassword1(String password1) {
		this.password1 = password1;
	}

	public String getExpediteur() {
		return expediteur;
	}

	public void setExpediteur(String expediteur) {
		this.expediteur = expediteur;
	}

	public String getAdministrateur1() {
		return administrateur1;
	}

	public void setAdministrateur1(String administrateur1) {
		this.administrateur1 = administrateur1;
	}

	public String getAdministrateur2() {
		return administrateur2;
	}

	public void setAdministrateur2(String administrateur2) {
		this.administrateur2 = administrateur2;
	}

	public String getAdministrateur3() {
		return administrateur3;
	}

	public void setAdministrateur3(String administrateur3) {
		this.administrateur3 = administrateur3;
	}

	public Integer getSecurite() {
		return securite;
	}

	public void setSecurite(Integer securite) {
		this.securite = securite;
	}
}
