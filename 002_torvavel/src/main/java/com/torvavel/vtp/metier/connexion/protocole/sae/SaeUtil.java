package com.torvavel.vtp.metier.connexion.protocole.sae;

/**
 * Classe regroupant des outils pour le protocole SAE
 * 
 * 
 */
public
class
SaeUtil
  {

  /**
   * Formate une chaine de caractère envoyer dans le protocole SAE
   * 
   * @param trame
   * @param numerothread
   * @return
   */
  public static
  String
  formaterTrameSae( String  trame, 
                    Integer numerothread
                  )
    {
    // Only the first space of the frame is replaced by the thread number, so the template must
    // carry that space before any other.
    trame = trame.replaceFirst(" ", numerothread.toString() );
    // The checksum is computed after the thread number is inserted, so it covers the final frame
    // content.
    String hex = checkSum(trame);
    // The two hex checksum characters follow the frame, then the terminator is written as "\n\r",
    // in that order.
    StringBuilder sb = (new StringBuilder(trame)).append( hex ).append("\n\r") ;
    return sb.toString();
    }
  
  /**
   * Calcule le checksum de la trame SAE
   * 
   * @param trame
   * @return
   */
  public static
  String 
  checkSum( String trame )
    {
    int   total = 0;
    int   asc;
    char  charAt;
    int   modulo;
    String hex;
    
    
    for ( int i = 0 ; i<trame.length() ; i++ )
      {
      charAt = trame.charAt(i);
      asc  = (int)charAt;
      total = total+asc;
      }
    // A fixed 23 is added to the sum of the character codes before the modulo is taken.
    total=total+23;
    
    // Worked example: a total of 300 gives 300 % 256 = 44, then 256 - 44 = 212.
    modulo = total % 256;
    modulo = 256 - modulo;
    // Masking with 127 keeps the low seven bits, so 212 becomes 84, written as "54"; a total that
    // is a multiple of 256 gives 256, which masks to 0 and is written as "00".
    hex = Integer.toHexString( 127 & modulo );
    hex = cadrageAvecZero(hex.toUpperCase(), 2);
    return hex;
    }

  /**
   * Fonction permettant de cadrer la valeur à une longueur donnée
   * 
   * @param valeur
   * @param cadrage
   * @return
   */
  public static
  String cadrageAvecEspace( String valeur,
                            int    cadrage
                          )
    {
    // A value longer than the width keeps only its rightmost characters; a null value is formatted
    // as "null", padded on the left.
    if ( valeur!=null && valeur.length()>cadrage )
      {
      valeur = valeur.substring( valeur.length()-cadrage, valeur.length() );
      return String.format("%1$"+cadrage+"s", valeur);
      }
    else
      {
      return String.format("%1$"+cadrage+"s", valeur);
      }
    }
  
  /**
   * Fonction permettant de cadrer la valeur à une longueur donnée
   * en rajoutant des 0 à la place des espaces
   * 
   * @param valeur
   * @param cadrage
   * @return
   */
  public static
  String cadrageAvecZero( String valeur,
                          int    cadrage
                        )
    {
    // Only the rightmost characters are kept when the value is longer than the width, so "ABC" at
    // width 2 becomes "BC".
    if ( valeur!=null && valeur.length()>cadrage )
      {
      valeur = valeur.substring( valeur.length()-cadrage, valeur.length() );
      }
    else
      {
      valeur = String.format("%1$"+cadrage+"s", valeur);
      }
    // Every space becomes a zero, including spaces inside the value, not only the padding.
    return valeur.replace(" ","0");
    }
  
  
  
  public static
  void main(String[] args)
    {
    String valeur1 = null;
    String valeur2 = "23456";
    
    System.out.println("valeur1=["+SaeUtil.cadrageAvecEspace(valeur1, 4)+"]");
    
    }
  
  
  }
