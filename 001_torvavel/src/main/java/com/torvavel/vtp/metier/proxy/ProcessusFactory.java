package com.torvavel.vtp.metier.proxy;

import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.proxy.impl.CollecteurProxy;
import com.torvavel.vtp.metier.proxy.impl.ComEngineProxy;
import com.torvavel.vtp.metier.proxy.impl.ManagerProxy;
import com.torvavel.vtp.metier.proxy.impl.PlanificateurProxy;
import com.torvavel.vtp.metier.proxy.impl.RoomServiceProxy;
import com.torvavel.vtp.metier.proxy.impl.SipServiceProxy;
import com.torvavel.vtp.metier.proxy.impl.TeleCollecteurProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ProcessusFactory {
	
/**
 * Asks an autonomous manager to leave that mode and blocks until isAutonome turns false; a manager
 * that is not autonomous returns at once without any request.
 */
public static void stopManagerAutonome( ManagerProxy manProxy) throws TorvavelException{
		
		if (manProxy.isAutonome()){
			manProxy.stopAutonome();
			// maxSeconde is decremented before the check, so starting from 30 the exception is
			// raised on the 30th pass while the manager is still autonomous, after 29 one-second
			// pauses.
			int maxSeconde = 30;
			while (manProxy.isAutonome() && maxSeconde>0){
				maxSeconde--;
				if (maxSeconde <=0 ){
					throw new TorvavelException("ERREUR_ARRET_MODE_AUTONOME_MANAGER");
				}
				pause(1000);
			}
		}		
	}

	
	/**
	 * An interruption is only printed, so the pause may end early and the caller's polling loop
	 * simply carries on.
	 */
	private static void pause(long millesecondes)  {
		try {
			Thread.sleep(millesecondes);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}
	
	/** Arrête un processus, exception en cas de timeout
	 * 
	 * @param proxy
	 * @param seconde
	 * @throws TorvavelException 
	 */
	public static void killProcessusProxy(ProcessusProxy proxy, int seconde) throws TorvavelException{	
		// The kill request is sent first and its boolean result is ignored; success is judged only
		// from getStatus. With seconde = 30 the method sleeps up to 30 times and throws after the
		// 30th sleep if the process never reports a stopped state; a seconde of 0 or less throws
		// after the first sleep.
		proxy.kill();
		int maxSeconde = seconde;
		int status = proxy.getStatus();
		// Either ETAT_STOP or ETAT_ARRETE ends the wait. For a CollecteurProxy, getStatus returns
		// ETAT_ARRETE whenever the connection or read fails, so a process that no longer answers
		// counts as stopped.
		while (status != CollecteurProxy.ETAT_STOP && status != CollecteurProxy.ETAT_ARRETE) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}	
			maxSeconde--;
			if (maxSeconde <=0){
				throw new TorvavelException("ERREUR_PROCESSUS_ARRET_IMPOSSIBLE",proxy.getNom());
			}
			status = proxy.getStatus();
		}
	}
	
	/** Attend le démarrage d'un processus, exception en cas de timeout
	 * 
	 * @param proxy
	 * @param seconde
	 */
	public static void isStardedProcessusProxy(ProcessusProxy proxy, int seconde) throws TorvavelException {
	
		int maxSeconde = seconde;
		int status = proxy.getStatus();
		// Only ETAT_START ends the wait, so a reachable but stopped process and an unreachable one
		// both keep polling. The timeout counts the same way as in killProcessusProxy, and the
		// process name is carried as the exception parameter.
		while (status != CollecteurProxy.ETAT_START ) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}	
			maxSeconde--;
			if (maxSeconde <=0){
				TorvavelException err = new TorvavelException("ERREUR_PROCESSUS_REDEMMARAGE_IMPOSSIBLE");
				err.setParam(new Object[]{proxy.getNom()});
				throw err;
			}
			status = proxy.getStatus();
		}		
	}
	
	/** Vérifie si le processus est démarré
	 * 
	 * @param proxy
	 * @return
	 */
	public static boolean isProcessusDemarrer(ProcessusProxy proxy){
		// This is a single status query with no retry; any other state, including ETAT_ARRETE from
		// an unreachable process, gives false.
		int status = proxy.getStatus();
		if (status == CollecteurProxy.ETAT_START){
			return true;
		}
		return false;
	}

	/** Crée un proxy planificateur
	 * 
	 * @return
	 */
	public static PlanificateurProxy connexionPlanificateurProxy(){
		// These defaults (loopback, planificateur port 18200, manager port 18400) are used
		// unchanged when no Configuration instance exists.
		PlanificateurProxy planificateurProxy = null;
		String ip = "127.0.0.1";
		int port  = 18200;
		int portManager = 18400;	
		if (Configuration.instance != null ){
			String portValue = Configuration.instance.getProperty("port.planificateur");
			String portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				// Integer.parseInt throws on a missing (null) or non-numeric property, so the
				// default port is kept and only a stack trace is printed; the manager port below
				// is handled the same way.
				port = Integer.parseInt(portValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				String ipProcessus = Configuration.instance.getProperty("ip.processus");
				if (ipProcessus != null && !ipProcessus.trim().isEmpty()){
					ip = ipProcessus;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}	
		// If the configured name cannot be resolved, the proxy is built on
		// InetAddress.getLocalHost with the same ports; if that also fails, null is returned, so
		// callers must handle a null proxy.
		try {
			planificateurProxy = new PlanificateurProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e) {
			try{
				planificateurProxy = new PlanificateurProxy(InetAddress.getLocalHost(), port, portManager);
			}catch (UnknownHostException e1) {	
				e1.printStackTrace();
			}		
		}
		return planificateurProxy;
	}
	
	/** Crée un proxy collecteur
	 * 
	 * @return
	 */
	public static CollecteurProxy connexionCollecteurProxy(){
		// Same construction as connexionPlanificateurProxy, with port.collecteur defaulting to
		// 18100. The manager port is passed so the proxy can ask the manager to launch the process
		// when it is unreachable.
		CollecteurProxy proxy = null;
		String ip = "127.0.0.1";
		int port  = 18100;
		int portManager = 18400;
		if (Configuration.instance != null ){
			String propValue = Configuration.instance.getProperty("port.collecteur");
			String portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				String ipProcessus = Configuration.instance.getProperty("ip.processus");
				if (ipProcessus != null && !ipProcessus.trim().isEmpty()){
					ip = ipProcessus;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}	
		try {
			proxy = new CollecteurProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e) {
			try {
				proxy = new CollecteurProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
		}
		return proxy;
	}
	
	/** Crée un proxy telecollecteur
	 * 
	 * @return
	 */
	public static TeleCollecteurProxy connexionTeleCollecteurProxy(){
		// Same construction, reading port.teleCollecteur with a default of 18300.
		TeleCollecteurProxy proxy = null;
		String ip = "127.0.0.1";
		int port  = 18300;
		int portManager = 18400;
		if (Configuration.instance != null ){
			String propValue = Configuration.instance.getProperty("port.teleCollecteur");
			String portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				String ipProcessus = Configuration.instance.getProperty("ip.processus");
				if (ipProcessus != null && !ipProcessus.trim().isEmpty()){
					ip = ipProcessus;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}	
		try {
			proxy = new TeleCollecteurProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e) {
			try {
				proxy = new TeleCollecteurProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
		}
		return proxy;
	
	}
	
	
	/** Crée un proxy manager
	 * 
	 * @return
	 */
	public static ManagerProxy connexionManagerProxy(){
		// Only one port is read here: the manager listens on port.manager (default 18400), and its
		// proxy takes no second port.
		ManagerProxy proxy = null;
		String ip = "127.0.0.1";
		int port  = 18400;
		if (Configuration.instance != null ){
			String propValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				String ipProcessus = Configuration.instance.getProperty("ip.processus");
				if (ipProcessus != null && !ipProcessus.trim().isEmpty()){
					ip = ipProcessus;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}	
		try {
			proxy = new ManagerProxy(InetAddress.getByName(ip), port);
		} catch (UnknownHostException e) {
			try {
				proxy = new ManagerProxy(InetAddress.getLocalHost(), port);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
		}
		return proxy;
	}
	
	
	/** Crée un proxy roomService
	 * 
	 * @return
	 */
	public static RoomServiceProxy connexionRoomServiceProxy(){
		// Same construction, reading port.roomservice with a default of 18500.
		RoomServiceProxy proxy = null;
		String ip = "127.0.0.1";
		int port  = 18500;
		int portManager = 18400;
		if (Configuration.instance != null ){
			String propValue = Configuration.instance.getProperty("port.roomservice");
			String portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				String ipProcessus = Configuration.instance.getProperty("ip.processus");
				if (ipProcessus != null && !ipProcessus.trim().isEmpty()){
					ip = ipProcessus;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}	
		try {
			proxy = new RoomServiceProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e) {
			try {
				proxy = new RoomServiceProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
		}
		return proxy;
	
	}
	
	
	/** Crée un proxy comengine
	 * 
	 * @return
	 */
	public static ComEngineProxy connexionComEngineProxy(){
		// Same construction, reading port.comengine with a default of 18600.
		ComEngineProxy proxy = null;
		String ip = "127.0.0.1";
		int port  = 18600;
		int portManager = 18400;
		if (Configuration.instance != null ){
			String propValue = Configuration.instance.getProperty("port.comengine");
			String portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				String ipProcessus = Configuration.instance.getProperty("ip.processus");
				if (ipProcessus != null && !ipProcessus.trim().isEmpty()){
					ip = ipProcessus;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}	
		try {
			proxy = new ComEngineProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e) {
			try {
				proxy = new ComEngineProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
		}
		return proxy;
	
	}
	
	/** Crée un proxy sipservice
	 * 
	 * @return
	 */
	public static SipServiceProxy connexionSipServiceProxy(){
		// Same construction, reading port.sipservice with a default of 18301.
		SipServiceProxy proxy = null;
		String ip = "127.0.0.1";
		int port  = 18301;
		int portManager = 18400;
		if (Configuration.instance != null ){
			String propValue = Configuration.instance.getProperty("port.sipservice");
			String portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				String ipProcessus = Configuration.instance.getProperty("ip.processus");
				if (ipProcessus != null && !ipProcessus.trim().isEmpty()){
					ip = ipProcessus;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}	
		try {
			proxy = new SipServiceProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e) {
			try {
				proxy = new SipServiceProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
		}
		return proxy;
	
	}
	
	
}
