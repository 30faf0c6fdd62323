package com.torvavel.vtp.metier.flux;

import java.io.IOException;
import java.io.InputStream;

/**
 * Consomme un flux (sortie standard ou d'erreur d'un processus externe) jusqu'à sa fin,
 * pour que le processus ne se bloque pas quand le tampon du système est plein.
 */
public class ConsommerFlux implements Runnable {

	private InputStream is;

	public ConsommerFlux(InputStream is) {
		this.is = is;
	}

	public void run() {
		byte[] buffer = new byte[4096];
		try {
			// Reads until end of stream; a read error stops consuming, and the stream is closed in
			// both cases.
			while (is.read(buffer) != -1) {
				// le contenu est ignoré
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
