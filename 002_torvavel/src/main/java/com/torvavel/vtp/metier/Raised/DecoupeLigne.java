/*
 * Splits one line into fields on a separator character, keeping separators that fall between a
 * pair of delimiter characters. decoupe scans the characters once, flips dansGuillemets at each
 * delimiter, and marks the last field boundary in dernierIndex. ajouterChamp cuts out each field
 * and moves that boundary forward. Results build up in the instance fields, so a second call to
 * decoupe appends to the earlier fields. Delimiters stay in the field text: with ',' and '\'' the
 * line 'a,b',c gives ['a,b'] and [c].
 */
package com.torvavel.vtp.metier.Raised;

import java.util.ArrayList;
import java.util.List;

public class DecoupeLigne 
{
	
	private char separateur			= ','	;
	
	private char delimiteur			= '\''	;
	
	private char[] caracteres		= null;
	private String chaine			;
	private boolean dansGuillemets	= false;
	private boolean champOuvert		= false;
	private int dernierIndex = -1;
	private List<String> champs		= new ArrayList<String>();
	
	public static void main(String[] args) 
	{
		String separateur	= ";";
		
		String ligne = "4216;;4216;Jean Exemple;8994216;4216;on;;;;;on;;;;+33100000000;;";
		// String.split drops trailing empty strings, so the empty fields at the end of this sample
		// line do not appear in ds.
		String ds[] = ligne.split(";");
		
		System.out.println("ds.length="+ds.length);
		
		for (String d : ds) {
			System.out.println("["+d+"]");
		}
		
		
	}
	
	public DecoupeLigne(String chaine, char separateur, char delimiteur){
		this.chaine		= chaine;
		this.caracteres = chaine.toCharArray();
		this.separateur = separateur;
		this.delimiteur	= delimiteur;
	
	}
	
	// Découpe la chaîne selon le séparateur, sans couper entre deux délimiteurs
	public String[] decoupe(){
		// An empty string skips this loop and returns an empty array.
		for(int i=0 ; i<caracteres.length ; i++){
			if(caracteres[i]==delimiteur){
				dansGuillemets = !dansGuillemets;
				if(i==0){
					champOuvert = true;
				}
				else if(i == (caracteres.length - 1) && ((dernierIndex + 1) < caracteres.length)){
					ajouterChamp((dernierIndex + 1), caracteres.length);
				}
			}
			if(!dansGuillemets){
				if(!champOuvert && caracteres[i]==separateur){
					champOuvert = true;
					dernierIndex = i;
					// A separator at position 0 means the line starts with an empty field. For
					// ",a" the result is "" and "a".
					if(i==0){
						champs.add("");
					}
				}
				else if(champOuvert && caracteres[i]==separateur){
					if((dernierIndex + 1) < caracteres.length){
						ajouterChamp((dernierIndex + 1), i);
					}
					// A separator as the last character produces a trailing empty field.
					if(i== (caracteres.length - 1) ){
						champs.add("");
					}
				}
				else if(!champOuvert && caracteres[i]!=separateur){
					champOuvert = true;
					dernierIndex = i-1;
				}
				else if(champOuvert && i==(caracteres.length - 1) && ((dernierIndex + 1) < caracteres.length)){
					ajouterChamp((dernierIndex + 1), caracteres.length);
				}
			}
		}
		String[] array = new String[0];
		if(champs.size()>0){
			array = new String[champs.size()];
			for(int i = 0 ; i<champs.size() ; i++){
				array[i] = champs.get(i);
			}
		}
		return array;
	}
	
	/**
	 * Moves dernierIndex to fin, the separator position, so the next field starts just after it.
	 */
	private void ajouterChamp(int deb, int fin){
		String donnee = chaine.substring(deb, fin);
		champs.add(donnee);
		dernierIndex = fin;
	}
	
	public void afficher(){
		System.out.println();
		for(Object s : champs.toArray()){
			System.out.println("["+(String) s + "]");
		}
	}
	
}
