package com.torvavel.vtp.metier.Raised;

import com.torvavel.vtp.metier.Annuairetype;

import java.io.File;

public class MetierUtils
{
   /**
    * Méthode de classe :
    * construit le nom de fichier du modèle de l'annuaire à partir 
    * des infos du modèle d'annuaire et de la source (sur 3 chiffres)
    */
   public static String buildFileName ( Annuairetype annuaireType , int sourceAcq )
   {
	  
      // Builds "fichier-modele-NNN.txt"; for example fichier "SIRTN", modele 300 and source 7 give
      // "SIRTN-300-007.txt".
      StringBuilder nom = new StringBuilder();
      nom.append(annuaireType.getFichier());
      nom.append("-");
      nom.append(annuaireType.getModele());
      nom.append("-");
      int tailleMin = 3;
      int tailleMax = 3;
      // NumberFormat.getInstance() follows the default locale, so digit shapes could differ under
      // some locales; only the grouping separator is turned off below.
      java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
      nf.setMinimumIntegerDigits(tailleMin);
      // With a maximum of 3 integer digits the high-order digits are dropped: source 1234 is
      // written "234", so two sources can map to the same file name.
      nf.setMaximumIntegerDigits(tailleMax);
      // Grouping is disabled so that no thousands separator can appear in the file name.
      nf.setGroupingUsed(false);
      // A negative source keeps its minus sign, for example -5 gives "-005".
      String sourceAcqFormater = nf.format(sourceAcq);  
      nom.append(sourceAcqFormater);
      nom.append(".txt");
      return nom.toString();
   }
   
   /*
   * Méthode privée d'instance : Créé le PATH d'un modèle d'annuaire en prenant en compte : 
   *   le nomModeleFichier, le modèle d'annuaire, la sourceacq et le repertoire 
   *   (Ex: /app/vtp/www/extranet/mon_r/tempscomp/SIRTN-300-000.txt)
   *  @param nomModeleFichier le nom de modèle 
   *  @param annuaireModele le numéro de modèle
   *  @param sourceacq la source
   *  @param repCopie le repertoire
   */
   private File buildFilePath (String nomModeleFichier, int annuaireModele, int sourceacq, String repCopie)
   {
      File nouveauNomFichier = null;
      char carSep = File.separatorChar;
      // The directory is used as given; if repCopie already ends with a separator, the path gets a
      // doubled separator.
      StringBuilder nouveauChemin = new StringBuilder(repCopie);
      nouveauChemin.append(carSep);
      nouveauChemin.append(nomModeleFichier);
      nouveauChemin.append("-");
      nouveauChemin.append(annuaireModele);
      nouveauChemin.append("-");
      int tailleMin = 3;
      int tailleMax = 3;
      // Same 3-digit padding and truncation rule as buildFileName, so both produce matching names
      // for the same model and source.
      java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
      nf.setMinimumIntegerDigits(tailleMin);
      nf.setMaximumIntegerDigits(tailleMax);
      nf.setGroupingUsed(false);
      String sourceAcqFormatter = nf.format(sourceacq);   
      nouveauChemin.append(sourceAcqFormatter);
      nouveauChemin.append(".txt");
      // Only builds the File object; nothing is created or checked on disk.
      nouveauNomFichier = new File(nouveauChemin.toString());

      return nouveauNomFichier;
   }
   
   /**
    * Supprime les caractères délimiteurs de chaque donnée d'un tableau de données.
    * On supprime les caractères délimiteurs aux endroits ou ceux-ci apparaissent :
    * au début, à la fin, ou à la fois au début et à la fin (cas particulier ou la donnée
    * ne contient qu'un seul caractère : le délimiteur.
    * Par exemple: si le caractère délimiteur est l'apostrophe:
    * 1) Si la donnée traversée par référence est "'Salut'"
    * alors elle est transformée en "Salut"
    * 
    * 2) Si la donnée traversée par référence est du type "l'avion'"
    * alors elle est transformée en "l'avion" (on ne supprime que les délimiteurs en début et en fin de donnée)
    * 
    * 3) Si la donnée traversée par référence est "'"
    * alors elle est transformée en "" (donc vide)
    * 
    * 4) Si la donnée traversée par référence est une donnée (ou plutot chaine) de caractères standard, rien n'a changé.
    * 
    * Concrètement, si une donnée à reformater a la forme:   "'XXXXX'"
    * alors elle est reformatée à la forme :  "XXXXX"
    * Autrement, on retourne la donnée intacte.
    * 
    * @param donnees le tableau de données
    * @param delimiteur le caractère délimiteur
    * @return le tableau de données modifié par la suppression des caractères délimiteurs
    */
   public static String[] stripDelimiters(String[] donnees, char delimiteur)
   {
      /* parcours de chaque donnée du tableau */
      for(int i = 0; i < donnees.length; i++)
      {
         // The array is modified in place, and the same reference is returned.
         String donnee = donnees[i];
         /* si la chaine est vide ou nulle, on ne fait rien. */
         if (donnee == null || "".equals(donnee))
         {
         }
         /* si elle n'est pas vide mais ne fait qu'un seul caractere ... */
         else if (donnee.length() == 1)
         {
            /* on remplace par chaine vide uniquement si le caractere est
             * un délimiteur.
             */
            char carCourant = donnee.charAt(0);
            // A lone delimiter counts as both the opening and the closing one, so it becomes an
            // empty string.
            if (carCourant == delimiteur)
            {
               donnee = "";
            }
         }
         /* dans le cas ou la chaine n'est ni vide ni nulle et ne contient pas qu'un seul
          * caractère, alors on vérifie si le premier et dernier caractère sont
          * des délimiteurs.
          */
         else
         {
            // Both end characters are read before any stripping, so the second test still looks at
            // the original last character.
            char premierCar = donnee.charAt(0);
            char dernierCar = donnee.charAt(donnee.length() - 1);
            /* si le premier caractère est un délimiteur, on supprime le premier caractère */
            if (premierCar == delimiteur)
            {
               // The length is at least 2 here, so after this cut the closing test still finds at
               // least one character left.
               donnee = donnee.substring(1);
            }
            /* si le dernier caractère est un délimiteur, on supprime le dernier caractère */
            if (dernierCar == delimiteur)
            {
               // With "''" (two delimiters) the first cut leaves "'" and this cut leaves "".
               donnee = donnee.substring(0, donnee.length() - 1);
            }
            /* contrôle de sécurité : une donnée nulle est remplacée par une chaine vide */
            if (donnee == null)
            {
               donnee = "";
            }
         }
         /* la réaffectation de donnee ne modifie pas le tableau :
          * on met donc à jour l'élément donnees[i].
          */
         donnees[i] = donnee;
      }
      // Null entries are kept as null; only non-null values are changed.
      return donnees;
   }
   
   /**
    * <br/>construire la condition sur la colonne contenant idNiv en fonction de sa taille
    * <br/>&nbsp; taille 3 => idniv1
    * <br/>&nbsp; taille 6 => idniv2
    * <br/>&nbsp; etc.
    * @param idNiv
    * @return = condition sur la colonne (idniv1 à idniv9), chaine vide si la taille ne correspond à aucun niveau
    */
   public static String buildIdNivCondition ( String idNiv )
   {
      // Each level is 3 characters long, so level n requires exactly 3*n characters, from 1 to 9.
      // Any other length gives an empty string, which the caller must handle. A null idNiv throws.
      String retour = "";
      // les apostrophes sont doublées pour rester dans la chaine SQL
      String idNivEchappe = idNiv.replace("'", "''");
      // The length test uses the unescaped value, so doubling quotes does not change which level
      // is chosen.
      if (idNiv.length() == 3)
         retour = "idniv1='" + idNivEchappe + "'";
      else if (idNiv.length() == 6)
         retour = "idniv2='" + idNivEchappe + "'";
      else if (idNiv.length() == 9)
         retour = "idniv3='" + idNivEchappe + "'";
      else if (idNiv.length() == 12)
         retour = "idniv4='" + idNivEchappe + "'";
      else if (idNiv.length() == 15)
         retour = "idniv5='" + idNivEchappe + "'";
      else if (idNiv.length() == 18)
         retour = "idniv6='" + idNivEchappe + "'";
      else if (idNiv.length() == 21)
         retour = "idniv7='" + idNivEchappe + "'";
      else if (idNiv.length() == 24)
         retour = "idniv8='" + idNivEchappe + "'";
      else if (idNiv.length() == 27)
         retour = "idniv9='" + idNivEchappe + "'";
      return retour;
   }
}
