/*
 * Declares maintenance runs over the stored data, with four boolean up-to-date checks that callers
 * can test before starting a run.
 */
package com.torvavel.vtp.metier.service;

import com.torvavel.vtp.metier.MoulinetteInfo;

import java.util.Map;

public interface IMoulinetteService {

	public boolean isBasesAjour();

	public boolean isVtpStatsAJour();

	public boolean isVtpConfigAJour();

	public boolean isVtpRoomAJour();

	/**
	 * Takes a MoulinetteInfo and a string-to-string parameter map;
	 * moulinetteDetectionAnomalieClefUnique reuses the same MoulinetteInfo type.
	 */
	public void moulinetteBase(MoulinetteInfo moulinetteInfo, Map<String, String> moulinetteParams);

	public void moulinetteDetectionAnomalieClefUnique(MoulinetteInfo moulinetteInfo);

	public void moulinetteMajPosteObtenu();

	public void moulinetteAuDemarrage();
}
