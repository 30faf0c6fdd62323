/*
 * Loads a properties file from a path at construction time. A file that cannot be read is
 * journalled and printed, and the constructor returns normally without rethrowing.
 */
package com.torvavel.planificateur.a;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class ConfigProperties extends Properties 
{
	private String filePath = null;
	public ConfigProperties( String pathFile )
	{
		this.filePath = pathFile;
		FileReader fr = null;
	    try 
	    {
	    	fr = new FileReader(pathFile);
	        this.load( fr );
	    }
	    catch (Exception ex) 
	    {
	    	JournalLog.logError("LOG_1##"+pathFile,"ERREUR_INTERNE", ex);
		    	ex.printStackTrace();
	    }
	    finally
	    {
	    	// The reader is closed whether loading succeeded or failed.
	    	try
	    	{
	    		if (fr!=null)fr.close();
	    	}catch (IOException e){e.printStackTrace();}
	    }
	}
	
	
	
}
