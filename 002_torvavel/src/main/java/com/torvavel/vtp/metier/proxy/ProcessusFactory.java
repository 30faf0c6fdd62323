/*
 * Creates client proxies to the other processes and polls their status to wait for a stop or a
 * start. Each connexion method starts from a built-in loopback address and port. The shared
 * Configuration properties can override the port, the manager port and the address. The address is
 * then resolved with a local-host fallback, and the method returns null if both lookups fail. The
 * waiting helpers poll getStatus once per second and throw TorvavelException when their count of
 * seconds runs out, so callers block for up to that many seconds.
 */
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

/**
 * Permet de connexion aux autre processus
 *
 */
public class ProcessusFactory {
	
	/**
	 * Does nothing if the manager is not autonomous; otherwise asks it to leave that mode and
	 * polls once per second. The counter drops before each pause, so the exception comes on the
	 * 30th check after 29 one-second pauses, about 29 seconds.
	 */
	public static void stopManagerAutonome(ManagerProxy manProxy) throws TorvavelException{
		int maxSeconde;
		if(manProxy.isAutonome()){
			manProxy.stopAutonome();
			maxSeconde = 30;
			while(manProxy.isAutonome() && maxSeconde>0){
				maxSeconde--;
				if(maxSeconde<=0){
					throw new TorvavelException("ERREUR_ARRET_MODE_AUTONOME_MANAGER");
				}
				pause(1000);
			}
		}
				
	}
	
	/**
	 * An interrupt ends the sleep early and is only printed, so the calling loop goes on counting
	 * as if a full second had passed.
	 */
	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The result of kill() is ignored; success is judged only by the status reaching ETAT_STOP or
	 * ETAT_ARRETE. The status is read once before any sleep, so an already stopped process returns
	 * at once. Example with seconde = 3: after each of the first two sleeps the status is read
	 * again, and the third sleep brings the count to 0 and throws, after about 3 seconds. A
	 * seconde of 0 or 1 throws after the first sleep.
	 */
	public static void killProcessusProxy(ProcessusProxy proxy, int seconde) throws TorvavelException{
		int status;
		int maxSeconde;
		proxy.kill();
		maxSeconde = seconde;
		status = proxy.getStatus();
		
		while(status!=ProcessusProxy.ETAT_STOP && status!=ProcessusProxy.ETAT_ARRETE){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			maxSeconde--;
			if(maxSeconde<=0){
				throw new TorvavelException("ERREUR_PROCESSUS_ARRET_IMPOSSIBLE", proxy.getNom());
			}
			status = proxy.getStatus();
		}
	}
	
	/**
	 * Starts nothing: it only waits for an already requested start to show ETAT_START, with the
	 * same one-second polling and countdown as killProcessusProxy. The process name goes into the
	 * exception through setParam rather than the constructor.
	 */
	public static void isStardedProcessusProxy(ProcessusProxy proxy, int seconde) throws TorvavelException{
		int status;
		int maxSeconde;
		
		maxSeconde = seconde;
		status = proxy.getStatus();
		
		while(status!=ProcessusProxy.ETAT_START){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			maxSeconde--;
			if(maxSeconde<=0){
				TorvavelException err = new TorvavelException("ERREUR_PROCESSUS_REDEMMARAGE_IMPOSSIBLE");
				err.setParam(new Object[]{proxy.getNom()});
				throw err;
			}
			status = proxy.getStatus();
		}
	}
	
	/**
	 * A single status read with no waiting; any state other than ETAT_START, including the
	 * requested and in-progress states, gives false.
	 */
	public static boolean isProcessusDemarrer(ProcessusProxy proxy){
		int status = proxy.getStatus();
		if(status==ProcessusProxy.ETAT_START){
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * All connexion methods follow the same pattern: built-in defaults, overridden by properties
	 * when Configuration.instance is set, each override on its own.
	 */
	public static PlanificateurProxy connexionPlanificateurProxy(){
		PlanificateurProxy planificateurProxy = null;
		String ip="127.0.0.1";
		int port = 18200;
		int portManager = 18400;
		String portValue;
		String portManagerValue;
		String ipProcessus;
		
		
		if(Configuration.instance!=null){
			portValue = Configuration.instance.getProperty("port.planificateur");
			portManagerValue = Configuration.instance.getProperty("port.manager");
			// parseInt throws on a missing (null) or non-numeric value, and the catch prints it
			// and keeps the default, so "port.planificateur=abc" still connects on 18200.
			try{
				port = Integer.parseInt(portValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				ipProcessus = Configuration.instance.getProperty("ip.processus");
				if(ipProcessus!=null && !ipProcessus.trim().isEmpty()){
					ip=ipProcessus;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// getByName does no lookup for an IP literal. A host name that cannot be resolved falls
		// back to the local host address, and if that also fails the method returns null, so
		// callers must check for null.
		try {
			planificateurProxy = new PlanificateurProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e1) {
			try {
				planificateurProxy = new PlanificateurProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return planificateurProxy;
	}
	
	/**
	 * Same steps as connexionPlanificateurProxy, with property port.collecteur and default port
	 * 18100.
	 */
	public static CollecteurProxy connexionCollecteurProxy(){
		CollecteurProxy proxy = null;
		String ip="127.0.0.1";
		int port = 18100;
		int portManager = 18400;
		String propValue;
		String portManagerValue;
		String ipProcessus;
		if(Configuration.instance!=null){
			propValue = Configuration.instance.getProperty("port.collecteur");
			portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				ipProcessus = Configuration.instance.getProperty("ip.processus");
				if(ipProcessus!=null && !ipProcessus.trim().isEmpty()){
					ip=ipProcessus;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		try {
			proxy = new CollecteurProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e1) {
			try {
				proxy = new CollecteurProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return proxy;
	}
	
	/**
	 * Same steps, with property port.teleCollecteur and default port 18300.
	 */
	public static TeleCollecteurProxy connexionTeleCollecteurProxy(){
		TeleCollecteurProxy proxy = null;
		String ip="127.0.0.1";
		int port = 18300;
		int portManager = 18400;
		String propValue;
		String portManagerValue;
		String ipProcessus;
		
		if(Configuration.instance!=null){
			propValue = Configuration.instance.getProperty("port.teleCollecteur");
			portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				ipProcessus = Configuration.instance.getProperty("ip.processus");
				if(ipProcessus!=null && !ipProcessus.trim().isEmpty()){
					ip=ipProcessus;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		try {
			proxy = new TeleCollecteurProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e1) {
			try {
				proxy = new TeleCollecteurProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return proxy;
	}
	
	/**
	 * Connects to the manager itself, so only one port is read. It is port.manager, the same key
	 * the other methods use for their manager port, default 18400. The proxy is built without a
	 * separate manager port.
	 */
	public static ManagerProxy connexionManagerProxy(){
		ManagerProxy proxy = null;
		String ip="127.0.0.1";
		int port = 18400;
		String propValue;
		String ipProcessus;
		
		if(Configuration.instance!=null){
			propValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				ipProcessus = Configuration.instance.getProperty("ip.processus");
				if(ipProcessus!=null && !ipProcessus.trim().isEmpty()){
					ip=ipProcessus;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		try {
			proxy = new ManagerProxy(InetAddress.getByName(ip), port);
		} catch (UnknownHostException e1) {
			try {
				proxy = new ManagerProxy(InetAddress.getLocalHost(), port);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return proxy;
	}
	
	/**
	 * Same steps, with property port.roomservice and default port 18500.
	 */
	public static RoomServiceProxy connexionRoomServiceProxy(){
		RoomServiceProxy proxy = null;
		String ip="127.0.0.1";
		int port = 18500;
		int portManager = 18400;
		String propValue;
		String portManagerValue;
		String ipProcessus;
		
		if(Configuration.instance!=null){
			propValue = Configuration.instance.getProperty("port.roomservice");
			portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				ipProcessus = Configuration.instance.getProperty("ip.processus");
				if(ipProcessus!=null && !ipProcessus.trim().isEmpty()){
					ip=ipProcessus;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		try {
			proxy = new RoomServiceProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e1) {
			try {
				proxy = new RoomServiceProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return proxy;
	}
	
	/**
	 * Same steps, with property port.comengine and default port 18600.
	 */
	public static ComEngineProxy connexionComEngineProxy(){
		ComEngineProxy proxy = null;
		String ip="127.0.0.1";
		int port = 18600;
		int portManager = 18400;
		String propValue;
		String portManagerValue;
		String ipProcessus;
		
		if(Configuration.instance!=null){
			propValue = Configuration.instance.getProperty("port.comengine");
			portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				ipProcessus = Configuration.instance.getProperty("ip.processus");
				if(ipProcessus!=null && !ipProcessus.trim().isEmpty()){
					ip=ipProcessus;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		try {
			proxy = new ComEngineProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e1) {
			try {
				proxy = new ComEngineProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return proxy;
	}
	
	/**
	 * Same steps, with property port.sipservice and default port 18301.
	 */
	public static SipServiceProxy connexionSipServiceProxy(){
		SipServiceProxy proxy = null;
		String ip="127.0.0.1";
		int port = 18301;
		int portManager = 18400;
		String propValue;
		String portManagerValue;
		String ipProcessus;
		
		if(Configuration.instance!=null){
			propValue = Configuration.instance.getProperty("port.sipservice");
			portManagerValue = Configuration.instance.getProperty("port.manager");
			try{
				port = Integer.parseInt(propValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				portManager = Integer.parseInt(portManagerValue);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				ipProcessus = Configuration.instance.getProperty("ip.processus");
				if(ipProcessus!=null && !ipProcessus.trim().isEmpty()){
					ip=ipProcessus;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		try {
			proxy = new SipServiceProxy(InetAddress.getByName(ip), port, portManager);
		} catch (UnknownHostException e1) {
			try {
				proxy = new SipServiceProxy(InetAddress.getLocalHost(), port, portManager);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return proxy;
	}
	
}
