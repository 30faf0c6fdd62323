/*
 * Keeps one shared Properties instance loaded from repApp/conf/conf.properties. init builds it
 * only when none exists, so reset clears it first to force a reload. Calling getInstance before
 * init leaves an empty instance that init will then keep.
 */
package com.torvavel.vtp.metier.Fission;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class Configuration extends Properties {

	private String filePath;

	public static Configuration instance = null;

	public static final String ROOMSERVICE_KEY = "roomservice.vesoul";
	
	/**
	 * Retourne l'instance unique, créée vide si init n'a pas été appelé auparavant
	 */
	public static Configuration getInstance(){
		if (instance == null)
			instance = new Configuration();

		return instance;
	}

	private Configuration(){}

	public Configuration(String pathFile){
		this.filePath = pathFile;

		FileReader fr = null;
		try {
			fr = new FileReader(pathFile);
			// A missing or unreadable file is only printed, so the constructor never throws and
			// the properties may stay empty.
			this.load(fr);

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if(fr != null)
					fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void reset(String repApp){
		instance=null;
		init(repApp);
	}


	public static void init(String repApp){
		if (instance == null)
			instance = new Configuration(repApp+File.separator + "conf" + File.separator + "conf.properties");
	}


}
