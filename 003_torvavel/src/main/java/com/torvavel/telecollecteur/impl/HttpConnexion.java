/*
 * Collects ticket files over HTTP for one acquisition source. The constructor reads the source's
 * protocol settings and builds one shared HttpClient with timeouts and credentials. listerFichiers
 * downloads an HTML index, reduces each link to its file name and keeps the names that match a
 * prefix or regex, returning them as absolute URLs. telecharger then copies each URL into a local
 * file. Both go through executeGet, which retries up to maxAttempts. deconnecter shuts the shared
 * client down, so it belongs after every other call.
 */
package com.torvavel.telecollecteur.impl;

import com.torvavel.telecollecteur.TeleCollecteurApp;
import com.torvavel.telecollecteur.IProtocoleTelecollecte;
import com.torvavel.telecollecteur.FichierTicket;
import com.torvavel.telecollecteur.util.TeleCollectUtil;
import com.torvavel.telecollecteur.util.Reorganised.ExtracteurLiensHtml;
import com.torvavel.telecollecteur.util.Reorganised.LienHtml;
import com.torvavel.vtp.metier.Pargen;
import com.torvavel.vtp.metier.Protocole;
import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.util.JournalUtil;
import com.torvavel.vtp.metier.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnexion implements IProtocoleTelecollecte {
	
	/**
	 * Credentials for the HTTP authentication scope set up in the constructor.
	 */
	private String login;
	private String password;
	/**
	 * Starts as the configured port, but the constructor replaces it with the URL's port or the
	 * scheme's default.
	 */
	private int port;
	/**
	 * Always ends with '/' after construction, so file names can be appended directly to form a
	 * download URL.
	 */
	private String baseUrl;
	private String certificate;
	/**
	 * Used as a regex when expReg is true, otherwise as a file-name prefix.
	 */
	private String ticketPattern;
	/**
	 * Total number of GET attempts, which is the configured retry count plus one.
	 */
	private int maxAttempts;
	
	/**
	 * Parsed from baseUrl. These stay null if the URL is malformed.
	 */
	private String scheme;
	private int urlPort;
	private String authority;
	private String host;
	private URL url=null;
	
	DefaultHttpClient httpClient=null;
	private boolean expReg=false;
	private Sourceacq source=null;
	
	public HttpConnexion(Sourceacq source) {
		
		this.source=source;
		Protocole protocole=source.getProtocoleCom();
		
		this.expReg=protocole.isExpReg();
		
		this.login=protocole.getLogin1();
		this.password=protocole.getPwd();
		this.port=protocole.getPort();
		baseUrl=protocole.getCheminfichier();
		if(baseUrl.charAt(baseUrl.length()-1)!='/')
			baseUrl=baseUrl+"/";
		
		this.certificate=protocole.getCertificat();
		this.ticketPattern=protocole.getDebutfichier();
		
		this.maxAttempts=protocole.getEssai();
		
		// the configured count is the number of retries, the first attempt comes on top
		maxAttempts++;
		
		try {
			
			// Parsed only to get the scheme, host and port. A bad URL is printed and construction
			// continues.
			url=new URL(baseUrl);
			
			scheme=url.getProtocol();
			authority=url.getAuthority();
			host=url.getHost();
			urlPort=url.getPort();
			
			// a port given in the URL wins over the default port of the scheme
			if(urlPort!=-1)
			{
				port=urlPort;
			}
			else
			{
				if(scheme.equals("https"))
					 port = 443;
				else
					 port=80;
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		
		HttpParams httpParams = new BasicHttpParams();
		// The static timeouts are read here in milliseconds, so a change to them only affects
		// instances built afterwards.
		HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);


		httpClient = new DefaultHttpClient(httpParams);
		
		
		// Credentials are scoped to the host and resolved port, so they are offered only to that
		// endpoint.
		httpClient.getCredentialsProvider()
        .setCredentials(new AuthScope(host	
    		, port), new UsernamePasswordCredentials(login
    		, password));		
	}
		
	/**
	 * The client is already built in the constructor, so there is nothing to open here.
	 */
	public boolean connecter()
	{
		return true;
	}
	public void of()
	{
	}
	public void initialiser(Sourceacq source, File repAppli, Pargen pargen)
	{
	}
	
	public void purity()
	{
	}

	public int getLimiteFichiers()
	{
		return 0;
	}
	

	public int gain()
	{
		return 0;
	}

	public boolean isMajEtatSurEchec()
	{
		return true;
	}


	public boolean supprimer(File f)
	{
		return false;
	}
	

	/**
	 * Reads the value from the protocol of the sourceAcq passed in, not from the source stored in
	 * this instance.
	 */
	public String getDernierFichierTraite(com.torvavel.vtp.metier.Sourceacq sourceAcq)
	{

		return sourceAcq.getProtocoleCom().getDernierfichiertraite();

	}

	/**
	 * Returns an empty list when no link matches. Throws only when executeGet returns no entity
	 * after all attempts.
	 */
	public List<FichierTicket> listerFichiers() throws Exception
	{
		List<String> tickeTmptListe=null;
		List<String> occurenceTrouvee=null;
		
		System.out.println("DEBUT TELECOLLECTE DE LA LISTE DES FICHIERS requeteHttpGet()");
		// The static gzip flag controls both the Accept-Encoding header and, below, whether the
		// body is decompressed.
		HttpEntity entity=executeGet(baseUrl,gzip);
		
		String dernierLigne="n/a";
		if(entity!=null)
		{
			try {
				System.out.println("DEBUT LECTURE DE L'ENTITY ...");
				
		        InputStream instream = null;  
		        String indexHTML = null;        
		        Reader reader = null;  
		        StringBuilder sb = new StringBuilder();
		        try {  
		            instream = entity.getContent();  
		            // When gzip is true, the body is always read through GZIPInputStream, whatever
		            // encoding the response declares.
		            if(gzip)
		                reader = new InputStreamReader(new GZIPInputStream(instream));  
		            else
		            	reader = new InputStreamReader(instream);
		            
		            int c=-1;
		            
		            // Reads one character at a time, so the stop flag is checked for each
		            // character. On a stop request, the partial page read so far is still parsed.
		            while ((c=reader.read())!=-1) {
		            	if (TeleCollecteurApp.arrete)
		            	{
		            		System.out.println("!!!! ARRET DEMANDER PENDANT RECUPERATION DE LA LISTE DES FICHIERS (INDEX.HTML) !!!!");
		            		break;
		            	}
		            	sb.append((char)c);
		            }  
		        } 
		        catch (Exception e) {
		        	Logger.createJournalErreur(e.getMessage(), "TEL_TELECHARGER_TICKET_LISTE", e);
		            e.printStackTrace();
		            // The rethrown exception is caught again by the outer handler. tickeTmptListe
		            // is then still null, so the method returns an empty list.
		            throw e;
		        }
		        finally {  
		        	if(instream!=null)
		        		instream.close();
		        	if(reader!=null)
		        		reader.close();
		        }  
		        indexHTML=sb.toString();
		        
		        System.out.println("FIN LECTURE DE L'ENTITY ...");
				
				tickeTmptListe=new ArrayList<String>();
				occurenceTrouvee=new ArrayList<String>();

				String indexStr = indexHTML ;
						
				ExtracteurLiensHtml parser = new ExtracteurLiensHtml();
				List<LienHtml> links = parser.extraireLiens(indexStr);
		        
		        // keep only the file name part of each link
		        for(LienHtml link : links)
		        {
		        	String href=link.getHref();
		        	
		        	if(href!=null && href.lastIndexOf('/')!=-1)
		        	{
		        		int posLastSlash=href.lastIndexOf('/');
		        		// Keeps only the text after the last '/', e.g. "/tickets/T01.csv" becomes
		        		// "T01.csv" and "dir/" becomes an empty string.
		        		if(posLastSlash+1 <= href.length())
		        			href=href.substring(posLastSlash+1);
		        		
		        	}
		        	
					occurenceTrouvee.add(href);
				}		
		        
		        // The last link's href is logged unstripped, or "n/a" if the page has none.
		        if(links!=null && links.size()>0)
		        	dernierLigne=links.get(links.size()-1).getHref();
		        
				Iterator <String> it=occurenceTrouvee.iterator();

			       for(;it.hasNext();)
			       {
			       	String fichierTicket= it.next();
			       	
	               	if(expReg)
	               	{
			        	// matches() requires the whole name to fit the pattern. The pattern is
			        	// compiled again for each name.
			        	Pattern p2=Pattern.compile(ticketPattern);
	        	        Matcher m2=p2.matcher(fichierTicket);
	        	        
	        			if(m2.matches())
	        	        {
	        				tickeTmptListe.add(baseUrl+fichierTicket);
	        	        }
	               		
	               	}
	               	else
	               	{	
	               		// Prefix test: with pattern "T", names "T01.csv" and "Tx" are kept but
	               		// "aT01.csv" is not.
	               		if(fichierTicket.startsWith(ticketPattern))
	               		{
	        				tickeTmptListe.add(baseUrl+fichierTicket);
	               		}
	               	}
			       }
				
            
        } catch (ParseException e) {
        	Logger.createJournalErreur(e.getMessage(), "TEL_TELECHARGER_TICKET_LISTE", e);
            e.printStackTrace();
        } catch (IOException e) {
        	Logger.createJournalErreur(e.getMessage(), "TEL_TELECHARGER_TICKET_LISTE", e);

	        e.printStackTrace();
        } 
        catch (Exception e) {

        	Logger.createJournalErreur(e.getMessage(), "TEL_TELECHARGER_TICKET_LISTE", e);
	        e.printStackTrace();
        } 
        finally
        {
        	try {
							
                // Runs after both success and failure, releasing the response so the shared
                // client's connection can be reused.
                entity.consumeContent();
			} catch (IOException e) {
				
	        	Logger.createJournalErreur(e.getMessage(), "TEL_TELECHARGER_TICKET_LISTE", e);
	        	e.printStackTrace();
			}
        }
			
		}
		else
        {
			String log="requeteHttpGet entity null";
        	Logger.createJournalErreur(log,"TEL_TELECHARGER_TICKET_LISTE");
			throw new Exception("ERREUR DE CONNEXION");
        }
		

        Logger.createJournalTransparencePbx(JournalUtil.getInfo("LOG_TEL_HTTP_LISTE", dernierLigne) ,"TEL_TELECHARGER_TICKET_LISTE");


		List<FichierTicket> fichiers=new ArrayList<FichierTicket>();
		
		if(tickeTmptListe!=null && tickeTmptListe.size()>0)
		{
			for(String ticket:tickeTmptListe)
			{
				fichiers.add(new FichierTicket(ticket));
			}
			
		}
		return fichiers;
	}
	
	/**
	 * Local check of the link stripping: it reads an HTML file byte by byte and prints each href
	 * reduced the same way as in listerFichiers.
	 */
	public static void main(String [] args)
	{
		File fIndex=new File("C:\\TEST\\TELECOLLECTEUR\\indexNew.html");
		StringBuilder index=new StringBuilder();
		
		int car=-1;
		try {
			FileInputStream fis = new FileInputStream(fIndex);
			
			while((car=fis.read())!=-1)
			{
				index.append((char)car);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String indexStr=index.toString();
		
		ExtracteurLiensHtml parser = new ExtracteurLiensHtml();
        List<LienHtml> links = parser.extraireLiens(indexStr);
        
        for(LienHtml link : links){
			String href=link.getHref();
			
			if(href!=null && href.lastIndexOf('/')!=-1)
			{
				int posLastSlash=href.lastIndexOf('/');
				if(posLastSlash+1 <= href.length())
					href=href.substring(posLastSlash+1);
				
			}
			
		System.out.println(href);

        }
       
	}


		/**
		 * Returns true on failure and false on success. The request never asks for gzip, so the
		 * body is written as received.
		 */
		public boolean telecharger(String fichierDistant,String nomFichier)
		{
			boolean erreur=false;
			
			HttpEntity entity=executeGet(fichierDistant,false);
			
			if(entity!=null)
			{
				OutputStream os=null;
				try {
					os=new FileOutputStream(nomFichier);

					InputStream content=entity.getContent();
				
					// The boolean returned by copyStream becomes the result directly.
					erreur=TeleCollectUtil.copyStream(content, os);
						
				} catch (FileNotFoundException e) {
				
					Logger.createJournalErreur(e.getMessage(), "COPIE_TICKET_ERRONEE");
					erreur=true;
					e.printStackTrace();
				} catch (IllegalStateException e) {
				
					Logger.createJournalErreur(e.getMessage(), "COPIE_TICKET_ERRONEE");
					erreur=true;
					e.printStackTrace();
				} catch (IOException e) {

					Logger.createJournalErreur(e.getMessage(), "COPIE_TICKET_ERRONEE");
					erreur=true;
					e.printStackTrace();
				}
				finally
				{
			        
					try {
	
						// The nested finally closes the output file even if consumeContent throws.
						// Either failure marks the download as failed.
						try {
							entity.consumeContent();
						} finally {
							if(os!=null)
								os.close();
						}
					} catch (IOException e) {

						Logger.createJournalErreur(e.getMessage(), "COPIE_TICKET_ERRONEE");
						erreur=true;
						e.printStackTrace();
					}
				}
			}				
			else
				erreur=true;
	
			return erreur;
		}

	
	/**
	 * Returns the entity of the first response that has one, or null after maxAttempts tries with
	 * no entity.
	 */
	public HttpEntity executeGet(String requeteHttpGet,boolean headerEncodingGzip)
	{
		HttpGet httpget = new HttpGet(requeteHttpGet);
		
		if (headerEncodingGzip) {
			System.out.println("Header GZIP activer !");
            httpget.addHeader("Accept-Encoding", "gzip, deflate, br");
        }
		
		HttpEntity entity=null;
		int essaiEnCours=0;

		// Timeouts are logged in seconds, so the default 60000 ms shows as 60.
		Logger.createJournalTransparencePbx("LOG_160##"+requeteHttpGet+"@@"+(connectTimeout/1000)+"@@"+(socketTimeout/1000),"DEBUT_TELECOLLECTE");

		// Keeps the status of the last response received, or -1 if no attempt got a response.
		Integer statusCode=-1;
		// Attempts follow each other with no delay. Any response with a body ends the loop,
		// whatever its status code.
		while(entity==null&&essaiEnCours<maxAttempts)
		{
			essaiEnCours++;
	        try {
				Logger.createJournalTransparencePbx("LOG_161##"+essaiEnCours+"@@"+maxAttempts,"DEBUT_TELECOLLECTE");
			
				HttpResponse response = httpClient.execute(httpget);

				entity = response.getEntity();
			   	StatusLine status=response.getStatusLine();
			   	
			   	statusCode=status.getStatusCode();

			   	switch(status.getStatusCode())
		        {
		            // A 401 is only logged. Its entity is non-null when the server sends a body,
		            // so the loop stops and the caller receives that body.
		            case HttpStatus.SC_UNAUTHORIZED:
		            { 
		            	String err="LOG_162##"+status.getReasonPhrase();
		            	Logger.createJournalErreur(err,"CONNEXION_IMPOSSIBLE");
		                
		                break;
		            }
	
		            default:
		        }
	        } catch (ClientProtocolException e) {
	        	
	        	Logger.createJournalErreur(e.getMessage(), "CONNEXION_IMPOSSIBLE", e);
	        	e.printStackTrace();
	        } catch (IOException e) 
	        {
	        	e.printStackTrace();

	        	if ((Object)e instanceof SSLPeerUnverifiedException)
	        	{
	        		// register an alternative https socket factory, then retry on the next attempt
					if (scheme.equals("https"))
					{
					    // The new https scheme replaces the default in the client's registry, so
					    // it takes effect from the next attempt on. Nothing is retried if this was
					    // the last attempt.
					    Scheme sch = new Scheme("https", com.torvavel.telecollecteur.util.SslFactory.getSocketFactory(), port);
					    httpClient.getConnectionManager().getSchemeRegistry().register(sch);
					}
					
	        	}
	        	else
	        	{
	        		
	        		if ((Object)e instanceof ConnectTimeoutException)
	        		{
			        	Logger.createJournalErreur("LOG_163##"+requeteHttpGet+"@@"+e.getLocalizedMessage(), "CONNEXION_IMPOSSIBLE", e);

	        		}
	        		else
	        		{
			        	Logger.createJournalErreur("LOG_164##"+requeteHttpGet+"@@"+e.getLocalizedMessage(), "CONNEXION_IMPOSSIBLE", e);
	        		}

	        	}
				
	        } 
	        catch (Exception e) {
	        	Logger.createJournalErreur(e.getMessage(), "CONNEXION_IMPOSSIBLE", e);
	        	e.printStackTrace();
	        } 
	        catch (Throwable e) {
	        	Logger.createJournalErreur(e.getMessage(), "CONNEXION_IMPOSSIBLE", e);
	        	e.printStackTrace();
	        }
		}
		
        Logger.createJournalTransparencePbx(JournalUtil.getInfo("LOG_165", statusCode) ,"DEBUT_TELECOLLECTE");

		
		return entity;
	}
	
	
	/**
	 * Shutting down the connection manager releases its connections. Any later request on this
	 * instance goes through a manager that has been shut down.
	 */
	public void deconnecter()
	{
		if(httpClient!=null)
		{
			httpClient.getConnectionManager().shutdown();			
		}
		
	}

	/**
	 * Milliseconds, shared by all instances and read when each instance is constructed.
	 */
	public static int	connectTimeout = 60000 ;
	public static int socketTimeout = 60000 ;

	public static boolean gzip = false;
	

}
