/*
 * Builds a JavaMail session from a Paremail parameter set and sends HTML messages through it. The
 * constructor checks the parameters, picks STARTTLS or SSL from the security mode, reads optional
 * EHLO and debug settings from the shared Configuration, and turns on SMTP authentication when a
 * login or password is set. Each send method builds a MimeMessage with a multipart body and passes
 * it to envoyerMessage, which either connects an authenticated Transport or calls the static
 * Transport.send. Recipients come either from the destinataires array (three admin addresses,
 * which can be extended from an Emailprofil) or straight from an Emailprofil's ten address fields.
 */
package com.torvavel.vtp.metier.mail;

import com.torvavel.vtp.metier.Paremail;
import com.torvavel.vtp.metier.PargenComplet;
import com.torvavel.vtp.metier.Fission.JournalLogger;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.util.Messages;
import com.torvavel.vtp.metier.util.SpringContextManager;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.impl.MailService;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.Editiontb;
import com.torvavel.vtp.metier.stats.Emailprofil;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.impl.GeneralService;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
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

/**
 * A single instance holds one session plus sender and recipient state, and its send methods reuse
 * them; the setters change what later sends use.
 */
public class Mail {
	/**
	 * Starts as exactly three entries, any of which may be null or blank; envoyerHTML and
	 * envoyerTestMail skip those entries instead of failing.
	 */
	private String[] destinataires;
	private String expediteur;
	private Session session;
	/**
	 * Stays null unless setSmtpAdresse is called; the constructor only places the host in the
	 * session properties.
	 */
	private String smtpAdresse;
	private String login;
	private String pwd;
	/**
	 * Chooses between an authenticated Transport and Transport.send in envoyerMessage.
	 */
	private boolean identificationRequise = false;
	public static final int MODE_NORMALE = 0;
    public static final int MODE_ALARME = 1;
    public static String ENCODAGE_UTF_8 = "utf-8";
    public static String ENCODAGE_ISO_8859_1 = "iso-8859-1";

	/**
	 * Same as the two-argument constructor with the admin-address check turned on.
	 */
	public Mail(Paremail parEmail) throws TorvavelException
	{
		this(parEmail, true);
	}

	public Mail(Paremail parEmail, boolean verifierParaEmailAdmin) throws TorvavelException {
        String smtpServeur = parEmail.getAdressesmtp();
        String admin1 = parEmail.getAdministrateur1();
        String admin2 = parEmail.getAdministrateur2();
        String admin3 = parEmail.getAdministrateur3();
        int port = parEmail.getPort();
        
        this.login = parEmail.getLogin1();
        this.pwd = parEmail.getPassword1();
        
        this.expediteur = parEmail.getExpediteur();
        // The array keeps blank or null admins in their slots, so its length is always 3 after
        // construction.
        this.destinataires = new String[] {admin1, admin2, admin3};
        
        // A value counts as empty when it is null or only whitespace; for example, "  " for the
        // sender counts as empty.
        boolean smtServeurEstVide =  smtpServeur == null || smtpServeur.trim().equals("") ;
        boolean expediteurEstVide =   expediteur  == null || expediteur.trim().equals("");
        boolean admin1EstVide = admin1 == null || admin1.trim().equals("");
        boolean admin2EstVide = admin2 == null || admin2.trim().equals("");
        boolean admin3EstVide = admin3 == null || admin3.trim().equals("");
        
        // Throws when the host or sender is empty, or when the admin check is on and all three
        // admins are empty; with the check off, three empty admins are accepted.
        if(smtServeurEstVide || expediteurEstVide 
        		|| ( verifierParaEmailAdmin && (admin1EstVide && admin2EstVide && admin3EstVide) )
        		) 
        {
            throw new TorvavelException("ERREUR_MAIL_PARAMETRE");
        }
        
        Properties props = new Properties();
        // Connection timeout in milliseconds, which is 60 seconds.
        props.put("mail.smtp.connectiontimeout", 60000);
        props.put("mail.smtp.host", smtpServeur);
        
        // 1 selects STARTTLS on a plain connection, 2 selects SSL from the start, and any other
        // value turns on neither.
        int securite = parEmail.getSecurite();
        // voir si on utilise TLS ou SSL
        
        if (securite == 1)
        {
        	props.put("mail.smtp.starttls.enable","true"); 
        	props.put("mail.smtp.ssl.protocols", "TLSv1.1 TLSv1.2");
        }
        else if(securite == 2)
        {
        	props.put("mail.smtp.ssl.enable","true"); 
        	props.put("mail.smtp.ssl.protocols", "TLSv1.1 TLSv1.2");
        }
        
        // pour vérifier l'attestation de confiance et l'identité du serveur
        if(securite != 0)
        {
	        // Added for every nonzero mode, so the server's certificate hostname is checked
	        // whenever TLS or SSL is in use.
	        props.put("mail.smtp.ssl.checkserveridentity", "true");
        }

        // Loads the shared conf.properties lazily from the application directory that the
        // generalService bean records; a failure is only
        // printed, and the next check then logs the missing configuration instead of stopping the
        // constructor.
        if(Configuration.instance==null) {
        	
        	GeneralService generalService;
			try {
				generalService = (GeneralService) SpringContextManager.getBean("generalService");
	        	General g = generalService.getGeneral();
				Configuration.init(g.getCheminApplication());
			} catch (Exception e) {
				e.printStackTrace();
			} 
        	
        }
        
        // Here the EHLO name and debug flag are left at JavaMail defaults; the event is only
        // logged.
        if(Configuration.instance == null) {
            JournalLogger.journaliser("LOG_CONF_PROPRIETE_NON_PARAMETREE##smtp.ehlo", "MSG_ID_ERR_CHAR_FIC_CONF");
        } else {
        	
        	// mail.smtp.localhost sets the host name the client announces in its EHLO/HELO
        	// greeting; blank values are ignored.
        	String ehlo=(String)Configuration.instance.get("smtp.ehlo");
        	if (ehlo!=null && !ehlo.trim().equals("")) {
                props.put("mail.smtp.localhost", ehlo);
        	}
        	
        	String maildebug=(String)Configuration.instance.get("mail.debug");
        	if (maildebug!=null && !maildebug.trim().equals("")) {
        		// Only the exact value "true" after trimming turns on debug; "TRUE" or "yes" do
        		// not.
        		if(maildebug.trim().equals("true"))
        		{
                    props.put("mail.debug", "true");
        		}
        	}
        }
        
        props.put("mail.smtp.port", port);
        // With sendpartial, JavaMail still delivers to the accepted addresses when the server
        // rejects some of them.
        props.put("mail.smtp.sendpartial", Boolean.TRUE.toString());
        
        
        
        // Either a non-blank login or a non-blank password is enough to require authentication,
        // even if the other one is empty.
        if((this.login != null && !this.login.trim().equals("")) || (this.pwd != null && !this.pwd.trim().equals("")) )
        {
            this.identificationRequise = true;
            props.put("mail.smtp.auth", "true");
        }
        
        // getInstance creates a new session that is not shared and has no Authenticator; the
        // credentials are passed at connect time in envoyerMessage.
        this.session = Session.getInstance(props, null);
    }

	/**
	 * Sends a two-part message: corps as the first body part, then html as a second HTML part that
	 * carries nomFichierHTML as its file name.
	 */
	public void envoyerHTML(String sujet, String corps, String html, String nomFichierHTML) throws AddressException,
			MessagingException {
		Message message = new MimeMessage(this.session);
		message.setFrom(new InternetAddress(this.expediteur));
		for (String destinataire : this.destinataires) {	
			if (destinataire != null && !destinataire.trim().equals(""))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(destinataire));
		}
		
		message.setSubject(sujet);
		BodyPart messageBodyPart = new MimeBodyPart();
		messageBodyPart.setText(corps);

		// Setting this header after setText overrides the plain-text type that setText gives, so
		// mail clients render the part as HTML.
		messageBodyPart.setHeader("Content-Type", "text/html;charset=\"" + Mail.ENCODAGE_UTF_8+"\"");
		messageBodyPart.setHeader("Content-Transfert-Encoding", "8bit");
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);

		messageBodyPart = new MimeBodyPart();
		messageBodyPart.setText(html);
		messageBodyPart.setHeader("Content-Type", "text/html;charset=\"" + Mail.ENCODAGE_UTF_8+"\"");
		messageBodyPart.setHeader("Content-Transfert-Encoding", "8bit");
		messageBodyPart.setContent("Content-Type", "text/html;charset=\"" + Mail.ENCODAGE_UTF_8+"\"");
		// This call replaces the content set just before it, so the part ends up holding html with
		// a UTF-8 HTML type.
		messageBodyPart.setContent(html, "text/html;charset=\"" + Mail.ENCODAGE_UTF_8+"\"");
		// The file name is added to the part's headers, so mail clients usually show this HTML
		// part as an attachment with that name.
		messageBodyPart.setFileName(nomFichierHTML);

		multipart.addBodyPart(messageBodyPart);
		message.setContent(multipart);
		envoyerMessage(message);

	}
	
	/**
	 * Sends msg as the only part of a multipart message to the current destinataires, using the
	 * same HTML headers as the other send methods.
	 */
	public void envoyerTestMail(String sujet, String msg) throws AddressException,
	MessagingException 
	{		    	
		java.util.Properties prop = System.getProperties();
		
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(this.expediteur));
		for (String destinataire : this.destinataires) 
		{	
			if (destinataire != null && !destinataire.trim().equals(""))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(destinataire));
		}
		message.setSubject(sujet);

		BodyPart messageBodyPart = new MimeBodyPart();
		try {
			// The UTF-8 bytes are decoded as UTF-8, so the text stays unchanged whatever the
			// platform default charset.
			msg = new String(msg.getBytes(Mail.ENCODAGE_UTF_8), Mail.ENCODAGE_UTF_8);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required on every Java platform, so this branch is not expected to
			// run; if it did, msg would keep its original value.
			e.printStackTrace();
		}
		messageBodyPart.setText(msg);
		messageBodyPart.setHeader("Content-Type", "text/html;charset=\"" + Mail.ENCODAGE_UTF_8+"\"");
		messageBodyPart.setHeader("Content-Transfert-Encoding", "8bit");

		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);
		
		message.setContent(multipart);

		envoyerMessage(message);
	}

	
	public String[] getDestinataires() {
		return destinataires;
	}

	/**
	 * Replaces the recipient list that envoyerHTML and envoyerTestMail use; null or blank entries
	 * in it are skipped there.
	 */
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

	/**
	 * Swaps the session for the JVM-wide default session built from the host alone, which has none
	 * of the constructor's port, security, timeout or auth settings; getDefaultInstance also
	 * returns an existing default session unchanged if one was already created.
	 */
	public void setSmtpAdresse(String smtpAdresse) {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpAdresse);
		this.session=Session.getDefaultInstance(props, null);
		this.smtpAdresse = smtpAdresse;
	}

	public String getLogin() {
		return login;
	}

	/**
	 * Changes only the credentials passed at connect time; identificationRequise and
	 * mail.smtp.auth keep the values the constructor gave them.
	 */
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

	/**
	 * Decides which path envoyerMessage takes, independently of the login and password fields.
	 */
	public void setIdentificationRequise(boolean identificationRequise) {
		this.identificationRequise = identificationRequise;
	}
	
	/**
	 * Grows the recipient array by ten slots and fills them from the profile's adresse1 to
	 * adresse10; a null profile leaves the array untouched.
	 */
	public void ajouterDestinatairesParEmailprofil(Emailprofil emails)
	{
		if (emails == null) return;
		
		int deb = 0, fin=0;
		// Example: with the three constructor slots, the array grows to 13, deb is 3 and fin is
		// 13, so adresse1 goes to slot 3 and adresse10 to slot 12.
		if ( ((destinataires != null) && (destinataires.length > 0))) 
		{
				//Copie les informations existantes dans le nouveau tableau
	 			int nbDestinataire = destinataires.length;
	 			deb = nbDestinataire;
	 			fin = nbDestinataire + 10;
				destinataires = Arrays.copyOf(destinataires, fin);
		}
		else
		{
			// A null or empty array, for example after resetDestinataire, gets ten new slots
			// starting at index 0.
			deb = 0;
			fin = 10;
			destinataires = new String[10];
		}
		
		int i,j;
		// j runs from 1 to 10 alongside i and picks the adresseN property name, so each call reads
		// all ten addresses.
		for(i=deb, j = 1; i < fin; i++, j++)
		{
			try {
				// BeanUtils reads the property through its getter and returns it as a String; an
				// address that is null or fails estEmailAdresse leaves its slot null, which the
				// send methods skip.
				String s = BeanUtils.getProperty(emails, "adresse"+j);
				
				if((s != null) && MailService.estEmailAdresse(s))
					destinataires[i] = s;
			} catch (IllegalAccessException e) 
			{
				// A reflection failure is only printed, and that slot stays null while the loop
				// moves on to the next address.
				e.printStackTrace();		    		
			} catch (InvocationTargetException e) 
			{
				e.printStackTrace();		    		
			}
			catch (NoSuchMethodException e) 
			{
				e.printStackTrace();
			}
		}
	
	}
	
	/**
	 * Empty rather than null, so a following ajouterDestinatairesParEmailprofil takes its else
	 * branch and fills slots 0 to 9.
	 */
	public void resetDestinataire()
	{
		destinataires = new String[0];
	}
	
	/**
	 * Adds the profile's valid addresses straight to the given message as TO recipients; the
	 * destinataires array is not used or changed.
	 */
	public void setDestinatairesParEmailprofil(Emailprofil emails, Message message) throws AddressException,
	MessagingException 
	{
		// Fails fast on a null profile instead of silently adding no recipients.
		if (emails == null) throw new NullPointerException();
		
		if(emails.getAdresse1() != null)
		{
			// An address that is not null but fails estEmailAdresse is skipped without error; one
			// that passes can still make InternetAddress throw AddressException.
			if(MailService.estEmailAdresse(emails.getAdresse1()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse1()));
		}
		if(emails.getAdresse2() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse2()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse2()));
		}
		if(emails.getAdresse3() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse3()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse3()));
		}
		if(emails.getAdresse4() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse4()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse4()));
		}
		if(emails.getAdresse5() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse5()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse5()));
		}
		if(emails.getAdresse6() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse6()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse6()));
		}
		if(emails.getAdresse7() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse7()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse7()));
		}
		if(emails.getAdresse8() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse8()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse8()));
		}
		if(emails.getAdresse9() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse9()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse9()));
		}
		if(emails.getAdresse10() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse10()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse10()));
		}
		
	}
	
	public void envoyerEmail() {
	}
	
	/**
	 * Sends one dashboard edition to the profile's addresses, with an HTML body and, if the
	 * edition asks for it, the edition file attached.
	 */
	public void envoyerTBParMail(Emailprofil emails, Editiontb edition, General general, Ateliertb tb, PargenComplet pargen) throws AddressException, MessagingException {
		
		Message message = new MimeMessage(this.session);
		Messages msg = Messages.getInstance();
		
		message.setFrom(new InternetAddress(this.expediteur));
		
		// These ten checks match setDestinatairesParEmailprofil: recipients come only from the
		// profile, and destinataires is ignored.
		if(emails.getAdresse1() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse1()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse1()));
		}
		if(emails.getAdresse2() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse2()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse2()));
		}
		if(emails.getAdresse3() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse3()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse3()));
		}
		if(emails.getAdresse4() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse4()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse4()));
		}
		if(emails.getAdresse5() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse5()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse5()));
		}
		if(emails.getAdresse6() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse6()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse6()));
		}
		if(emails.getAdresse7() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse7()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse7()));
		}
		if(emails.getAdresse8() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse8()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse8()));
		}
		if(emails.getAdresse9() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse9()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse9()));
		}
		if(emails.getAdresse10() != null)
		{
			if(MailService.estEmailAdresse(emails.getAdresse10()))
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(emails.getAdresse10()));
		}
		
		// The product name in the subject defaults to the general settings and is replaced by
		// pargen's email product name when one is set.
		String productName= general.getProduit();
		if(pargen.hasEmailProductName())
		{
			productName = pargen.getEmailproductname();
		}
		
		// On verifie si le paramètre Subjectmail existe :
		StringBuilder sujet = new StringBuilder(productName)
		.append(" - ")
		.append(edition.getLibelle());
		
		// Example: product "P", label "Daily", and SubjectMail "Site A" give the subject "P -
		// Daily - Site A"; without SubjectMail it is "P - Daily".
		if(edition.getSubjectMail() != null)
		{
			sujet = new StringBuilder(productName).append(" - ").append(edition.getLibelle()).append(" - ").append(edition.getSubjectMail());
		}

		message.setSubject(sujet.toString());

		BodyPart messageBodyPart = new MimeBodyPart();
		
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
		
		StringBuilder texte = new StringBuilder();
		texte.append("<html><head></head><body>");		
		// A non-blank custom body from pargen is used trimmed; otherwise the body comes from two
		// message resources, which always use general.getProduit() and not the overridden name.
		if(pargen.getTbemailbody() != null && !pargen.getTbemailbody().trim().isEmpty())
		{
			texte.append(pargen.getTbemailbody().trim());
		}else
		{
			texte.append(msg.getString("EMAIL_TB_MSG", general.getProduit()));
			texte.append(msg.getString("EMAIL_MSG_AVERTISSEMENT"));
		}
		texte.append("</body></html>");
		String m = texte.toString();
		try {
			m = new String(texte.toString().getBytes(Mail.ENCODAGE_UTF_8), Mail.ENCODAGE_UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		messageBodyPart.setText(m);

		messageBodyPart.setHeader("Content-Type", "text/html;charset=\"" + Mail.ENCODAGE_UTF_8+"\"");
		messageBodyPart.setHeader("Content-Transfert-Encoding", "8bit");

		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);

		String rep = MailService.getRepertoireTableauDeBord(edition, general);

		messageBodyPart = new MimeBodyPart();
		
		// The path is the dashboard folder plus "/" plus the edition's file name; FileDataSource
		// opens the file only when the message is written, so a missing file shows up during
		// sending.
		DataSource source = new FileDataSource(rep+"/"+edition.getFichier());
		messageBodyPart.setDataHandler(new DataHandler(source));
		messageBodyPart.setFileName(edition.getFichier());
		// The attachment part is always built but is added only when the edition asks for it, so
		// without it the message has just the HTML body.
		if(edition.isFileAttachedToMail())
			multipart.addBodyPart(messageBodyPart);
		
		message.setContent(multipart);
		envoyerMessage(message);
		
	}

	
	
	/**
	 * Procédure d'envoi du mail.
	 * @param   message	Le message à envoyer.
	 *
	 */
	
	private void envoyerMessage(Message message) throws MessagingException {
		
		// With a null smtpAdresse, JavaMail takes the host from mail.smtp.host in the session
		// properties.
		if (identificationRequise) {
			Transport tr = this.session.getTransport("smtp");
			tr.connect(smtpAdresse, login, pwd);
			// sendMessage does not update the message headers the way Transport.send does, so
			// saveChanges must run before it.
			message.saveChanges();
			tr.sendMessage(message, message.getAllRecipients());
			tr.close();
		} else {
			// The static send connects with the session's properties alone and no credentials,
			// then closes the connection itself.
			Transport.send(message);
		}
	}

	

}
