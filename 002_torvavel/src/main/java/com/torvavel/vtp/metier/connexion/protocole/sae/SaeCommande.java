package com.torvavel.vtp.metier.connexion.protocole.sae;

/**
 * Classe regroupant les constantes du protocole SAE
 * 
 * 
 */
public
class
SaeCommande
  {
  //
  //-- Comptage
  //
  /**
   * Numéro associé à l'unité de compte
   */
  public static final int UNITE_DE_COMPTE                                        = 10;

  }
