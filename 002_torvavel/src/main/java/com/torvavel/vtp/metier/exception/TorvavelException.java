package com.torvavel.vtp.metier.exception;

/**
 * Exception metier : le message est une cle du bundle (ex. "LOG_1000"),
 * les parametres sont les valeurs a inserer dans le libelle.
 */
public class TorvavelException extends Exception {

	private static final long serialVersionUID = 1L;

	private Object[] param;

	/**
	 * Called with no extra arguments, params is an empty array, not null.
	 */
	public TorvavelException(String message, Object... params) {
		super(message);
		this.param = params;
	}

	public Object[] getParam() {
		return param;
	}

	public void setParam(Object[] param) {
		this.param = param;
	}
}
