/*
 * Holds one level of QoS thresholds (MOS, transit, loss, jitter, signal) copied out of a
 * Profilqos, with the level chosen once, at construction.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.stats.Profilqos;

public class ProfilqosSeuil {

	/**
	 * These zero defaults are always overwritten, because every branch of the public constructor
	 * assigns all five fields.
	 */
	private double mosSeuil = 0;
	private int transitSeuil = 0;
	private double perteSeuil = 0;
	private int gigueSeuil = 0;
	private double signalSeuil = 0;

	/**
	 * Being private, this leaves the two-argument constructor as the only way for other classes to
	 * create an instance.
	 */
	private ProfilqosSeuil() {
	}
	
	/**
	 * Level 2 reads the *2 getters and level 3 reads the *3 getters. Any other value, including 1,
	 * 4, 0 or negative numbers, falls through to the *4 getters; for example, seuilSurveillance 7
	 * takes mos from getMos4(). A null profilQos throws a NullPointerException.
	 */
	public ProfilqosSeuil(int seuilSurveillance, Profilqos profilQos) {
		
		if (seuilSurveillance == 2) {
			mosSeuil = profilQos.getMos2();
			transitSeuil = profilQos.getTransit2();
			perteSeuil = profilQos.getPerte2();
			gigueSeuil = profilQos.getGigue2();
			signalSeuil = profilQos.getSignal2();
		} else if (seuilSurveillance == 3) {
			mosSeuil = profilQos.getMos3();
			transitSeuil = profilQos.getTransit3();
			perteSeuil = profilQos.getPerte3();
			gigueSeuil = profilQos.getGigue3();
			signalSeuil = profilQos.getSignal3();
		} else {
			mosSeuil = profilQos.getMos4();
			transitSeuil = profilQos.getTransit4();
			perteSeuil = profilQos.getPerte4();
			gigueSeuil = profilQos.getGigue4();
			signalSeuil = profilQos.getSignal4();
		}
	}

	public double getMosSeuil() {
		return mosSeuil;
	}

	public void setMosSeuil(double mosSeuil) {
		this.mosSeuil = mosSeuil;
	}

	public int getTransitSeuil() {
		return transitSeuil;
	}

	public void setTransitSeuil(int transitSeuil) {
		this.transitSeuil = transitSeuil;
	}

	public double getPerteSeuil() {
		return perteSeuil;
	}

	public void setPerteSeuil(double perteSeuil) {
		this.perteSeuil = perteSeuil;
	}

	public int getGigueSeuil() {
		return gigueSeuil;
	}

	public void setGigueSeuil(int gigueSeuil) {
		this.gigueSeuil = gigueSeuil;
	}

	public double getSignalSeuil() {
		return signalSeuil;
	}

	public void setSignalSeuil(double signalSeuil) {
		this.signalSeuil = signalSeuil;
	}
}
