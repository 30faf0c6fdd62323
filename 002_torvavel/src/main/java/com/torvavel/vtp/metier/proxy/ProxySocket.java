/*
 * Keeps up to three client sockets, one for status and two for information, and opens each lazily.
 * An open method connects only when its socket is absent or closed, so repeated calls reuse a live
 * connection. The timeout argument goes to setSoTimeout, so it bounds each blocking read in
 * milliseconds, with 0 meaning no limit.
 */
package com.torvavel.vtp.metier.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ProxySocket {

	protected Socket socketStatus=null;
	protected Socket socketInfo1=null;
	protected Socket socketInfo2=null;

	public void openSocketStatus(InetAddress adresse, int port, int timeout)
			throws UnknownHostException, IOException {
		if (this.socketStatus == null || this.socketStatus.isClosed()) {
			this.socketStatus = new Socket(adresse, port);
			this.socketStatus.setSoTimeout(timeout);
		}
	}

	public void openSocketInfo1(InetAddress adresse, int port, int timeout)
			throws UnknownHostException, IOException {
		if (this.socketInfo1 == null || this.socketInfo1.isClosed()) {
			this.socketInfo1 = new Socket(adresse, port);
			this.socketInfo1.setSoTimeout(timeout);
		}
	}
	
	public void openSocketInfo2(InetAddress adresse, int port, int timeout)
			throws UnknownHostException, IOException {
		if (this.socketInfo2 == null || this.socketInfo2.isClosed()) {
			this.socketInfo2 = new Socket(adresse, port);
			this.socketInfo2.setSoTimeout(timeout);
		}
	}

	/**
	 * Setting the parameter to null leaves the field pointing at the closed socket, and the open
	 * methods still reconnect because isClosed() is then true. Errors on close are ignored.
	 */
	public void closeSocket(Socket socket) {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
		}
	}

	public Socket getSocketStatus() {
		return socketStatus;
	}

	public void setSocketStatus(Socket socketStatus) {
		this.socketStatus = socketStatus;
	}

	public Socket getSocketInfo1() {
		return socketInfo1;
	}

	public void setSocketInfo1(Socket socketInfo1) {
		this.socketInfo1 = socketInfo1;
	}

	public Socket getSocketInfo2() {
		return socketInfo2;
	}

	public void setSocketInfo2(Socket socketInfo2) {
		this.socketInfo2 = socketInfo2;
	}
}
