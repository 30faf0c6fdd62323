/*
 * Builds a JavaMail SMTP session from a Paremail parameter record and uses it to send HTML mails,
 * test mails and dashboard edition mails with an optional file attachment. The constructor checks
 * the parameters, fills the session properties (timeout, host, port, security, EHLO name, debug,
 * auth) and seeds the recipient list with the three administrator addresses. Each send method
 * builds a MimeMessage with a multipart body and hands it to envoyerMessage, which logs in with
 * the stored credentials when authentication was switched on. Recipients come either from the
 * destinataires array or, for dashboard mails, straight from an Emailprofil.
 */
package com.torvavel.vtp.metier.mail;

import com.torvavel.vtp.metier.util.ServiceLocator;
import com.torvavel.vtp.metier.util.Journal;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.util.Configuration;
import com.torvavel.vtp.metier.Paremail;
import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.impl.MailService;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Editiontb;
import com.torvavel.vtp.metier.stats.Emailprofil;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.GeneralService;
import com.sun.mail.util.MailSSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.beanutils.BeanUtils;

public class Mail {

	/**
	 * Recipient list read by envoyerHTML and envoyerTestMail; entries may be null or blank and are
	 * skipped when the message is built, so slots left empty by the constructor or by
	 * ajouterDestinatairesParEmailprofil do no harm.
	 */
	private String[] destinataires;
	private String expediteur;
	private Session session;
	/**
	 * Only set through setSmtpAdresse; envoyerMessage passes it to Transport.connect, and a null
	 * host there makes JavaMail fall back to the mail.smtp.host property of the session.
	 */
	private String smtpAdresse;
	private String login, pwd;
	/**
	 * Set by the constructor when a login or password is given; it picks the explicit-connect path
	 * in envoyerMessage.
	 */
	private boolean identificationRequise = false;

	public static final int MODE_NORMALE = 0;
	public static final int MODE_ALARME = 1;

	
	public static String ENCODAGE_UTF_8 = "utf-8";
	public static String ENCODAGE_ISO_8859_1 = "iso-8859-1";

	/**
	 * Delegates with the administrator check on, so at least one of the three administrator
	 * addresses must be filled in.
	 */
	public Mail(Paremail parEmail) throws TorvavelException {
		this(parEmail, true);
	}
	
	/**
	 * 
	 * @param parEmail
	 * @param verifierParaEmailAdmin : Permet de faire la validation que s'il y a au moins
	 * un destinataire sinon un objet mail est créé
	 * @throws TorvavelException
	 */
	public Mail(Paremail parEmail, boolean verifierParaEmailAdmin) throws TorvavelException {
		String smtpServeur = parEmail.getAdressesmtp();
		String admin1 = parEmail.getAdministrateur1();
		String admin2 = parEmail.getAdministrateur2();
		String admin3 = parEmail.getAdministrateur3();
		int port = parEmail.getPort();
		login = parEmail.getLogin1();
		pwd = parEmail.getPassword1();
		expediteur = parEmail.getExpediteur();

		// All three administrator slots are kept even when blank, so the array always starts with
		// length 3.
		destinataires = new String[] { admin1, admin2, admin3 };

		boolean smtServeurEstVide = smtpServeur == null || smtpServeur.trim().equals("");
		boolean expediteurEstVide = expediteur == null || expediteur.trim().equals("");
		boolean admin1EstVide = admin1 == null || admin1.trim().equals("");
		boolean admin2EstVide = admin2 == null || admin2.trim().equals("");
		boolean admin3EstVide = admin3 == null || admin3.trim().equals("");

		// The SMTP host and sender are always required; the administrator check only applies when
		// the flag is set, e.g. with the flag false and all three admins blank the object is still
		// built, with no usable recipient.
		if (smtServeurEstVide || expediteurEstVide || (verifierParaEmailAdmin && admin1EstVide && admin2EstVide && admin3EstVide)) {
			throw new TorvavelException("ERREUR_MAIL_PARAMETRE");
		}

		Properties props = new Properties();
		// JavaMail reads this timeout in milliseconds.
		props.put("mail.smtp.connectiontimeout", 60000); // 60 secondes
		props.put("mail.smtp.host", smtpServeur);

		
		// 0 : aucune, 1 : STARTTLS, 2 : SSL
		int securite = parEmail.getSecurite();
		
		// Both secured modes limit the handshake to TLS 1.1 and 1.2; mode 1 upgrades a plain
		// connection with STARTTLS, mode 2 opens an SSL socket from the start.
		if (securite == 1){
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.ssl.protocols", "TLSv1.1 TLSv1.2");
		}else if (securite == 2){
			props.put("mail.smtp.ssl.enable", "true");
			props.put("mail.smtp.ssl.protocols", "TLSv1.1 TLSv1.2");
		} 
		
		// Any non-zero value installs the socket factory, including values other than 1 or 2 that
		// set no TLS flag; if creating it fails, the error is printed and the session is built
		// without it.
		if (securite != 0){
			try {
				MailSSLSocketFactory socketFactory = new MailSSLSocketFactory();
				props.put("mail.smtp.ssl.socketFactory", socketFactory);
			} catch (GeneralSecurityException e1) {
				e1.printStackTrace();
			}
		}
		
		//Pour l'ajout pour gerer le truc additionnel du ehlo
		if (Configuration.proprietes == null){
			// Loads the shared Configuration lazily from the General parameters the first time a
			// Mail is built; any failure is only printed, and the check below then logs the
			// missing configuration.
			try {
				GeneralService generalService = (GeneralService) ServiceLocator.getService("generalService");
				General general = generalService.getGeneral();
				Configuration.charger(general.getParametres());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Without configuration, the EHLO name and debug flag are skipped and only a log entry is
		// written; the mail can still be sent.
		if (Configuration.proprietes == null){
			Journal.journaliser("LOG_CONF_PROPRIETE_NON_PARAMETREE##smtp.ehlo", "MSG_ID_ERR_CHAR_FIC_CONF");
		}else{
			// When filled in, the smtp.ehlo value replaces the local host name the client
			// announces in its EHLO greeting.
			String ehlo = (String) Configuration.proprietes.get("smtp.ehlo");
			if (ehlo != null && !ehlo.trim().equals("")){
				props.put("mail.smtp.localhost", ehlo);
			}
			String maildebug = (String) Configuration.proprietes.get("mail.debug");
			// Debug output is switched on only when the value is exactly "true" after trimming.
			if (maildebug != null && !maildebug.trim().equals("") && maildebug.trim().equals("true")){
				props.put("mail.debug", "true");
			}
		}

		props.put("mail.smtp.port", port);
		// With sendpartial JavaMail still delivers to the accepted addresses when the server
		// rejects some, then reports the failed ones in the thrown exception.
		props.put("mail.smtp.sendpartial", Boolean.TRUE.toString());

		// A login or a password alone is enough to switch authentication on.
		if (!(login == null || login.trim().equals("")) || !(pwd == null || pwd.trim().equals(""))) {
			identificationRequise = true;
			props.put("mail.smtp.auth", "true");
		}

		// getInstance creates a fresh session for this object, so the properties above are not
		// shared with other Mail instances.
		session = Session.getInstance(props, null);
	}

	public void envoyerHTML(String sujet, String corps, String html, String nomFichierHTML) throws AddressException,
			MessagingException {

		// Sends a two-part message: the plain corps part, then the html content as a part carrying
		// the file name nomFichierHTML, which mail clients usually show as an attachment.
		MimeMessage message = new MimeMessage(session);

		// A malformed sender address makes InternetAddress throw AddressException before anything
		// is sent.
		message.setFrom(new InternetAddress(expediteur));

		for (String destinataire : destinataires) {
			// Blank or null entries are skipped; if every entry is skipped the message has no
			// recipient and sending fails with a MessagingException.
			if (!(destinataire == null || destinataire.trim().equals("")))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(destinataire));
		}
		message.setSubject(sujet);

		BodyPart messageBodyPart = new MimeBodyPart();
		messageBodyPart.setText(corps);
		messageBodyPart.setHeader("Content-Type", "text/html;charset=\"" + ENCODAGE_UTF_8 + "\"");
		messageBodyPart.setHeader("Content-Transfert-Encoding", "8bit");

		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);

		messageBodyPart = new MimeBodyPart();
		messageBodyPart.setText(html);
		messageBodyPart.setHeader("Content-Type", "text/html;charset=\"" + ENCODAGE_UTF_8 + "\"");
		messageBodyPart.setHeader("Content-Transfert-Encoding", "8bit");
		messageBodyPart.setContent("Content-Type", "text/html;charset=\"" + ENCODAGE_UTF_8 + "\"");
		// This second setContent replaces the content set on the line above, so the part ends up
		// holding the html string typed as UTF-8 HTML.
		messageBodyPart.setContent(html, "text/html;charset=\"" + ENCODAGE_UTF_8 + "\"");
		messageBodyPart.setFileName(nomFichierHTML);

		multipart.addBodyPart(messageBodyPart);

		message.setContent(multipart);
		envoyerMessage(message);
	}

	/**
	 * Envoi un mail de test aux destinataires
	 * 
	 * @param sujet
	 * @param msg
	 * @throws AddressException
	 * @throws MessagingException
	 */
	public void envoyerTestMail(String sujet, String msg) throws AddressException, MessagingException {
		System.getProperties();

		MimeMessage message = new MimeMessage(session);

		message.setFrom(new InternetAddress(expediteur));

		for (String destinataire : destinataires) {
			if (!(destinataire == null || destinataire.trim().equals("")))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(destinataire));
		}
		message.setSubject(sujet);

		BodyPart messageBodyPart = new MimeBodyPart();
		try {
			// Encoding to UTF-8 bytes and decoding them back yields the same text; an unsupported
			// charset only prints the error and keeps msg unchanged.
			msg = new String(msg.getBytes(ENCODAGE_UTF_8), ENCODAGE_UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The part is first set as text and then its Content-Type header is changed to HTML, so
		// msg may contain markup.
		messageBodyPart.setText(msg);

		messageBodyPart.setHeader("Content-Type", "text/html;charset=\"" + ENCODAGE_UTF_8 + "\"");
		messageBodyPart.setHeader("Content-Transfert-Encoding", "8bit");
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);

		message.setContent(multipart);
		envoyerMessage(message);
	}

	public String[] getDestinataires() {
		return destinataires;
	}

	public void setDestinataires(String[] destinataires) {
		this.destinataires = destinataires;
	}

	public String getExpediteur() {
		return expediteur;
	}

	public void setExpediteur(String expediteur) {
		this.expediteur = expediteur;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public String getSmtpAdresse() {
		return smtpAdresse;
	}

	public void setSmtpAdresse(String smtpAdresse) {
		// The replacement session holds only the host property: the port, timeout, security and
		// auth settings made by the constructor no longer apply. getDefaultInstance returns the
		// process-wide default session, whose properties are fixed by whichever call created it
		// first.
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpAdresse);
		session = Session.getDefaultInstance(props, null);
		this.smtpAdresse = smtpAdresse;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isIdentificationRequise() {
		return identificationRequise;
	}

	public void setIdentificationRequise(boolean identificationRequise) {
		this.identificationRequise = identificationRequise;
	}

	public void ajouterDestinatairesParEmailprofil(Emailprofil emails) {

		if (emails == null) {
			return;
		}

		// Grows the recipient array by ten slots and fills them from adresse1 to adresse10 of the
		// profile. Example: after the constructor the array has 3 entries, so it becomes 13 long
		// and slots 3 to 12 receive adresse1 to adresse10.
		int deb = 0;
		int fin = 0;
		if (destinataires != null && destinataires.length > 0) {
			int nbDestinataire = destinataires.length;
			deb = nbDestinataire;
			fin = nbDestinataire + 10;
			// copyOf keeps the existing recipients and pads the new slots with null.
			destinataires = Arrays.copyOf(destinataires, fin);
		} else {
			deb = 0;
			fin = 10;
			destinataires = new String[10];
		}

		int i = deb;
		int numAdresse = 1;
		for (; i < fin; i++, numAdresse++) {
			try {
				// The property is read by name through BeanUtils, so numAdresse runs from 1 to 10
				// in step with the slot index; a failed read only prints the error and leaves that
				// slot null.
				String email = BeanUtils.getProperty(emails, "adresse" + numAdresse);
				// Invalid addresses leave a null slot, which the send methods skip.
				if (email != null && MailService.estEmailAdresse(email)) {
					destinataires[i] = email;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	public void resetDestinataire() {
		// An empty array, not null, so a later ajouterDestinatairesParEmailprofil starts a fresh
		// ten-slot list.
		destinataires = new String[0];
	}

	/**
	 * 
	 * @param emails
	 * @param message
	 * @throws AddressException
	 * @throws MessagingException
	 */
	public void setDestinatairesParEmailprofil(Emailprofil emails, Message message)
			throws AddressException, MessagingException {
		// Unlike ajouterDestinatairesParEmailprofil, which returns quietly on a null profile, this
		// method fails fast; it adds the ten profile addresses straight to the given message and
		// leaves the destinataires field untouched.
		if (emails == null) {
			throw new NullPointerException();
		}
		if (emails.getAdresse1() != null && MailService.estEmailAdresse(emails.getAdresse1())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse1()));
		}
		if (emails.getAdresse2() != null && MailService.estEmailAdresse(emails.getAdresse2())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse2()));
		}
		if (emails.getAdresse3() != null && MailService.estEmailAdresse(emails.getAdresse3())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse3()));
		}
		if (emails.getAdresse4() != null && MailService.estEmailAdresse(emails.getAdresse4())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse4()));
		}
		if (emails.getAdresse5() != null && MailService.estEmailAdresse(emails.getAdresse5())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse5()));
		}
		if (emails.getAdresse6() != null && MailService.estEmailAdresse(emails.getAdresse6())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse6()));
		}
		if (emails.getAdresse7() != null && MailService.estEmailAdresse(emails.getAdresse7())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse7()));
		}
		if (emails.getAdresse8() != null && MailService.estEmailAdresse(emails.getAdresse8())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse8()));
		}
		if (emails.getAdresse9() != null && MailService.estEmailAdresse(emails.getAdresse9())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse9()));
		}
		if (emails.getAdresse10() != null && MailService.estEmailAdresse(emails.getAdresse10())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse10()));
		}
	}

	public void envoyerEmail() {
	}

	public void envoyerTBParMail(Emailprofil emails, Editiontb edition, General general, Ateliertb tb, PargenComplet pargen)
			throws AddressException, MessagingException {

		// Recipients come only from the profile's ten addresses; the destinataires field is not
		// used here. A null emails, edition, general or pargen makes this method throw
		// NullPointerException.
		Message message = new MimeMessage(session);
		Messages messages = Messages.getInstance();

		message.setFrom(new InternetAddress(expediteur));

		if (emails.getAdresse1() != null && MailService.estEmailAdresse(emails.getAdresse1())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse1()));
		}
		if (emails.getAdresse2() != null && MailService.estEmailAdresse(emails.getAdresse2())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse2()));
		}
		if (emails.getAdresse3() != null && MailService.estEmailAdresse(emails.getAdresse3())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse3()));
		}
		if (emails.getAdresse4() != null && MailService.estEmailAdresse(emails.getAdresse4())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse4()));
		}
		if (emails.getAdresse5() != null && MailService.estEmailAdresse(emails.getAdresse5())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse5()));
		}
		if (emails.getAdresse6() != null && MailService.estEmailAdresse(emails.getAdresse6())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse6()));
		}
		if (emails.getAdresse7() != null && MailService.estEmailAdresse(emails.getAdresse7())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse7()));
		}
		if (emails.getAdresse8() != null && MailService.estEmailAdresse(emails.getAdresse8())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse8()));
		}
		if (emails.getAdresse9() != null && MailService.estEmailAdresse(emails.getAdresse9())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse9()));
		}
		if (emails.getAdresse10() != null && MailService.estEmailAdresse(emails.getAdresse10())) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse10()));
		}

		// The product name configured for emails, when pargen has one, replaces the product name
		// from General.
		String productName = general.getNomProduit();
		if (pargen.hasEmailProductName()) {
			productName = pargen.getEmailproductname();
		}

		// Subject is "product - label", with " - " and the edition's mail subject appended when
		// one is set, e.g. "P - Monthly - Sales" for product P, label Monthly and subject Sales.
		StringBuilder sujet = new StringBuilder(productName).append(" - ").append(edition.getLibelle());
		if (edition.getSubjectMail() != null) {
			sujet = new StringBuilder(productName).append(" - ").append(edition.getLibelle()).append(" - ")
					.append(edition.getSubjectMail());
		}
		message.setSubject(sujet.toString());

		// Create the message body
		BodyPart messageBodyPart = new MimeBodyPart();

		@SuppressWarnings("unused")
		SimpleDateFormat dformat = new SimpleDateFormat("dd/MM/yyyy");

		// Construction du contenu du message
		StringBuilder texte = new StringBuilder();
		texte.append("<html><head></head><body>");

		// A non-blank custom body from pargen is used as is, trimmed; otherwise the default
		// message and warning texts are built from the product name in General, not from the email
		// product name chosen above.
		if (pargen.getTbemailbody() != null && !pargen.getTbemailbody().trim().isEmpty()) {
			texte.append(pargen.getTbemailbody().trim());
		} else {
			texte.append(messages.getMessage("EMAIL_TB_MSG", general.getNomProduit()));
			texte.append(messages.getMessage("EMAIL_MSG_AVERTISSEMENT"));
		}
		texte.append("</body></html>");
		String m = texte.toString();
		try {
			// Decoding the UTF-8 bytes gives back the same text; on an unsupported charset the
			// error is only printed and m keeps the plain string.
			m = new String(texte.toString().getBytes(ENCODAGE_UTF_8), ENCODAGE_UTF_8);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		messageBodyPart.setText(m);
		messageBodyPart.setHeader("Content-Type", "text/html;charset=\"" + ENCODAGE_UTF_8 + "\"");
		messageBodyPart.setHeader("Content-Transfert-Encoding", "8bit");

		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);

		// Part two is attachment

		String rep = MailService.getRepertoireTableauDeBord(edition, general);

		messageBodyPart = new MimeBodyPart();
		// The file path is the dashboard directory from MailService plus the edition's file name;
		// FileDataSource only reads the file when the part is written out during sending.
		DataSource source = new FileDataSource(rep + "/" + edition.getFichier());
		messageBodyPart.setDataHandler(new DataHandler(source));
		messageBodyPart.setFileName(edition.getFichier());

		// The attachment part is always built but only added to the multipart when the edition
		// asks for it, so a message without it carries the body part alone.
		if (edition.isFileAttachedToMail()) {
			multipart.addBodyPart(messageBodyPart);
		}

		// Put parts in message
		message.setContent(multipart);

		envoyerMessage(message);

	}

	private void envoyerMessage(Message message) throws MessagingException {
		// With authentication the transport is opened explicitly with the stored login and
		// password; without it the static Transport.send connects using the session properties
		// alone.
		if (identificationRequise) {
			Transport tr = session.getTransport("smtp");
			tr.connect(smtpAdresse, login, pwd);
			// sendMessage does not update the headers itself, unlike Transport.send, so
			// saveChanges must run before it.
			message.saveChanges();
			// getAllRecipients returns the TO addresses added by the calling method.
			tr.sendMessage(message, message.getAllRecipients());
			tr.close();
		} else {
			Transport.send(message);
		}
	}

}
