/*
 * Finds a disk serial number on Linux. It runs /sbin/fdisk -l and takes the first listed line
 * whose text contains /hd, /sd, /ed or cciss/c, then builds and runs /sbin/hdparm -i on that
 * device. The serial is cut from the first hdparm line that contains SERIALNO. The error stream of
 * each process is drained on its own thread by consumeErrorStream. Every path that finds no device
 * or no serial, or that throws, ends by returning VTPNUM.
 */
package com.torvavel.vtp.metier.hardware.interfaces.linux;

import com.torvavel.vtp.metier.util.Crypt;
import com.torvavel.vtp.metier.hardware.interfaces.HardwareInfos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 *          Récupère le N° de série du disque dur sous Linux (via fdisk puis hdparm).
 */

public class HardwareInfosLinux implements HardwareInfos{
	private static final String VTPNUM="VTPNUM";

	@SuppressWarnings("deprecation")
	public String getNumDisque() {
		if(Crypt.isVtpNum()) return VTPNUM;
		
		boolean sda=false,hda=false,eda=false,c0d0=false;
		String[] hdas=null,sdas=null,edas=null,c0d0s=null;
		
		try {
			
			String exec="/sbin/fdisk -l";
			Process fdisk = Runtime.getRuntime().exec(exec);
			this.consumeErrorStream(fdisk);
			fdisk.waitFor();
			
			List<String> lignesCde=new ArrayList<String>();
			
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(fdisk.getInputStream()));
				String line ="";
				try {
					boolean stop=false;
					int cpt=0;
					while ((line = reader.readLine()) != null) {
						// Drops the first three output lines (cpt 0, 1 and 2) and keeps the rest.
						if(cpt>2){
							lignesCde.add(line);
						}
						cpt++;
					}
				} finally {
					reader.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			
			if(Crypt.isDebugLicence()){
				for(String line:lignesCde){
					System.out.println("[DEBUG LICENCE FDISK]\t"+line);
				}
			}
			
			// The first line that splits into more than one piece on any marker sets its flag and
			// ends the scan. Within one line, /hd is tested before /sd, /ed and cciss/c. The
			// arrays keep that line's pieces for the command building below.
			for(String line:lignesCde){
				hdas=line.split("/hd");
				sdas=line.split("/sd");
				edas=line.split("/ed");
				c0d0s=line.split("cciss/c");
				if(hdas.length>1){
					hda=true;
					break;
				}
				if(sdas.length>1){
					sda=true;
					break;
				}
				if(edas.length>1){
					eda=true;
					break;
				}
				if(c0d0s.length>1){
					c0d0=true;
					break;
				}
			}
				
			// exec stays empty when no flag is set. At most one flag can be true, because the scan
			// stops at its first match.
			exec="";
			if(hda){
				String premierCaractere=hdas[1].substring(0, 1);
				if(hdas[0].substring(0, 1)!="/"){
					hdas=hdas[0].split("/");
					hdas[0]="";
					for(int i=1;i<hdas.length;i++){
						hdas[0]+="/"+hdas[i];
					}
				}
				exec="/sbin/hdparm -i "+hdas[0]+"/hd"+premierCaractere+" ";
			}
			// For example, "Disque /dev/sda" splits on /sd into "Disque /dev" and "a". The prefix
			// is split on "/" and rebuilt from the pieces after the first one, which gives "/dev".
			// The result is "/sbin/hdparm -i /dev/sda ".
			if(sda){
				String premierCaractere=sdas[1].substring(0, 1);
				if(sdas[0].substring(0, 1)!="/"){
					sdas=sdas[0].split("/");
					sdas[0]="";
					for(int i=1;i<sdas.length;i++){
						sdas[0]+="/"+sdas[i];
					}
				}
				exec="/sbin/hdparm -i "+sdas[0]+"/sd"+premierCaractere+" ";
			}
			if(eda){
				String premierCaractere=edas[1].substring(0, 1);
				if(edas[0].substring(0, 1)!="/"){
					edas=edas[0].split("/");
					edas[0]="";
					for(int i=1;i<edas.length;i++){
						edas[0]+="/"+edas[i];
					}
				}
				exec="/sbin/hdparm -i "+edas[0]+"/ed"+premierCaractere+" ";
			}
			if(c0d0){
				// Three characters follow the marker here. "Disk /dev/cciss/c0d0: ..." gives "0d0"
				// and prefix "/dev", so the command is "/sbin/hdparm -i /dev/cciss/c0d0 ".
				String premierCaractere=c0d0s[1].substring(0, 3);
				if(c0d0s[0].substring(0, 1)!="/"){
					c0d0s=c0d0s[0].split("/");
					c0d0s[0]="";
					for(int i=1;i<c0d0s.length;i++){
						c0d0s[0]+="/"+c0d0s[i];
					}
				}
				exec="/sbin/hdparm -i "+c0d0s[0]+"/cciss/c"+premierCaractere+" ";
			}
			
			if(Crypt.isDebugLicence()){
				System.out.println("[DEBUG LICENCE] COMMANDE HDPARM = "+exec);
			}
			if("".equals(exec))return VTPNUM;

			Process hdparm = Runtime.getRuntime().exec(exec);
			// stderr is drained on its own thread while waitFor blocks, so the process is not held
			// up by a full error pipe.
			this.consumeErrorStream(hdparm);
			
			hdparm.waitFor();
			
			String line ="";
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(hdparm.getInputStream()));
				try {
					while ((line = reader.readLine()) != null) {
						if(Crypt.isDebugLicence()){
							System.out.println("[DEBUG LICENCE HDPARM]\t"+line);
						}
						// The line is upper-cased, so "SerialNo=ABC123" splits into a second piece
						// "=ABC123". After trim and removal of the first "=", "ABC123" is returned
						// in upper case.
						if(line.toUpperCase().contains("SERIALNO")){
							String[] s=line.toUpperCase().split("SERIALNO");
							if(s.length>0){
								String no=s[1].trim().replaceFirst("=", "");
								return no;
							}
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} catch (IOException e) {
			
			e.printStackTrace();
		}catch (Throwable t) {
			return VTPNUM;
		}

		return VTPNUM;
	}
	
	/**
	 * Runs the /sd path on a fixed sample line and prints the command it builds.
	 */
	public static void main(String[] args) {
		String line="Disque /dev/sda";
		String[] sdas=line.split("/sd");
		String premierCaractere=sdas[1].substring(0, 1);
		if(sdas[0].substring(0, 1)!="/"){
			sdas=sdas[0].split("/");
			sdas[0]="";
			for(int i=1;i<sdas.length;i++){
				sdas[0]+="/"+sdas[i];
			}
		}
		System.out.println("/sbin/hdparm -i "+sdas[0]+"/sd"+premierCaractere+" ");
	}
	
	/**
	 * Starts a thread that prints each stderr line with the prefix "[INFO ERREUR] " until end of
	 * stream, then closes the reader. The thread is not joined.
	 */
	private void consumeErrorStream(final Process p){
		new Thread(){
			public void run(){
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
					String line ="";
					try {
						while ((line = reader.readLine()) != null) {
							System.out.println(new StringBuffer("[INFO ERREUR] ").append(line));
						}
					} finally {
						reader.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}

		}.start();
	}

}
