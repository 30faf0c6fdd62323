package com.torvavel.serveur;

import java.util.EventObject;

/**
 * Une ligne recue d'un client, sans son terminateur ; la source est le client.
 */
public class MessageEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String message;

	public MessageEvent(Client source, String message) {
		super(source);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The cast always holds because the only constructor takes a Client as source.
	 */
	public Client getSource() {
		return (Client) super.getSource();
	}
}
