/*
 * Lazily builds one shared Apache HttpClient SSLSocketFactory on the first getSocketFactory() call
 * and returns that same instance afterwards. The factory wraps an SSL context and checks host
 * names with the browser-compatible verifier.
 */
package com.torvavel.telecollecteur.util;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class SslFactory {

	public static SSLSocketFactory sslSocketFactory = null;

	private static void initSocketFactory() {
		KeyManager[] km = null;
		TrustManager[] tm = null;
		SSLContext sslContent = null;
		try {
			sslContent = SSLContext.getInstance("SSL");
			// Null key and trust manager arrays make the context use the installed default
			// managers.
			sslContent.init(km, tm, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		sslSocketFactory = new SSLSocketFactory(sslContent);

		X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		sslSocketFactory.setHostnameVerifier(hostnameVerifier);

	}

	public static SSLSocketFactory getSocketFactory() {
		if (sslSocketFactory == null)
			initSocketFactory();
		return sslSocketFactory;
	}

}
