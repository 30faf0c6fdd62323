/*
 * Holds one key, value and comment from an INI file as a plain mutable object with no persistence
 * mapping.
 */
package com.torvavel.vtp.metier;

/**
 * IniProprietee : Propriété d'un fichier INI.
 * 
 */
public class IniProprietee
{
	private String commentaire;									// /< Commentaire.
	private String valeur;											// /< Valeur.
	private String clef;											// /< Clef.

	/**
	 * Private and unused, so code outside this class can build an instance only through the
	 * three-argument constructor.
	 */
	@SuppressWarnings("unused")
	private IniProprietee()
	{
		
	}

	/**
	 * Constructeur.
	 * 
	 * @param clef
	 * 		Clef.
	 * @param valeur
	 * 		Valeur.
	 * @param commentaire
	 * 		Commentaire.
	 */
	public IniProprietee(String clef, String valeur, String commentaire)
	{
		// Stores the three references as given, with no null check or trimming.
		this.clef = clef;
		this.valeur = valeur;
		this.commentaire = commentaire;
	}

	public String getClef()
	{
		return clef;
	}

	public void setClef(String clef)
	{
		this.clef = clef;
	}

	public String getCommentaire()
	{
		return commentaire;
	}

	public void setCommentaire(String commentaire)
	{
		this.commentaire = commentaire;
	}

	public String getValeur()
	{
		return valeur;
	}

	public void setValeur(String valeur)
	{
		this.valeur = valeur;
	}
	
	
}
