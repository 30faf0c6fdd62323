package com.torvavel.vtp.metier.Over;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * AppConfig est un objet des propriété de l'application. Il permet de
 * facilement gérer les propriétés d'une application. Comme comportement,
 * il s'agit d'un simple objet Properties auquel on ajoute (et simplifié)
 * l'initialisation à partir d'un fichier ainsi que l'implémentation d'un
 * simple design pattern singleton. Après le chargement du fichier des
 * propriétés, il est possible de récupérer directement ces propriétés comme
 * avec un objet standard Properties.
 * 
 */
public class AppConfig extends Properties {
	
	/**
	 * Nom par défaut de l'application.
	 */
	public static final String DEFAULT_APPLICATION = "roomservice.vesoul";
	
	/**
	 * Configuration unique de l'application.
	 */
	public static AppConfig instance = null;
	
	/**
	 * Le fichier de la configuration.
	 */
	private String path;
	
	/**
	 * Récupère l'instance unique de la configuration. Si elle n'a pas encore
	 * été créée, une configuration vide est créée.
	 * @return L'unique configuration.
	 */
	public static AppConfig getInstance(){
		// Not synchronized, so two threads calling this at once can each create an instance. The
		// instance made here is empty and has no file path.
		if(instance == null){
			instance = new AppConfig();
		}
		
		return instance;
	}
	
	private AppConfig(){
		super();
	}
	
	/**
	 * Constructeur de la configuration à partir d'un fichier de
	 * propriétés.
	 * @param pathFile Nom complet du fichier de configuration.
	 */
	public AppConfig(String pathFile){
		super();

		path = pathFile;

		FileReader fr = null;
		
		// A missing or unreadable file leaves an empty configuration: the error is printed and not
		// thrown, so callers cannot tell the two cases apart.
		try {
			fr = new FileReader(pathFile);
			this.load(fr);
		} catch (Exception e) {
			// On affiche l'exception, mais on ne remonte pas dessus
			e.printStackTrace();
		}
		finally{
			// fr is null when opening the file failed, so there is nothing to close in that case.
			if (fr != null) {
				// Fermer le fichier de la configuration dans tous les cas
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Recharge la configuration. Effectue une réinitialisation complète de la
	 * configuration à partir du répertoire de l'application envoyé en paramètre.
	 * @param repApp Répertoire de l'application.
	 */
	public static void reload(String repApp){
		// Clearing the instance first is what forces initialize to build a new one; without it,
		// initialize would keep the old configuration.
		instance = null;
		initialize(repApp);
	}

	/**
	 * Mode standard d'initialisation pour récupérer le fichier des propriétés
	 * à partir du répertoire d'installation /conf/conf.properties.
	 * @param repApp Répertoire de l'application.
	 */
	public static void initialize(String repApp){
		// Does nothing if an instance already exists, so a second call with another directory is
		// ignored; use reload to change it.
		if(instance == null){
			// For example, repApp "/opt/app" gives "/opt/app/conf/conf.properties" on a Unix-like
			// system.
			instance = new AppConfig(repApp + File.separator + "conf" + File.separator + "conf.properties");
		}
	}
}
