package com.torvavel.stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the /VisualTaxeWeb/tb page of the web application, which builds a dashboard when the
 * scheduler's TableauBordJob calls it. It listens on localhost only, records the query string of each
 * request it gets and answers 200 with an empty body; it builds no dashboard.
 */
public class TbPageStub {

	private final HttpServer server;

	private final BlockingQueue<String> requetes = new LinkedBlockingQueue<String>();

	public TbPageStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/VisualTaxeWeb/tb", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				requetes.add(String.valueOf(ex.getRequestURI().getRawQuery()));
				ex.sendResponseHeaders(200, -1);
				ex.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The query strings received, in order (e.g. "idTB=3"). */
	public BlockingQueue<String> getRequetes() {
		return requetes;
	}

	public void stop() {
		server.stop(0);
	}
}
