package com.torvavel.vtp.metier;

/**
 * POJO renseignant l'etat des mises a jour de la moulinette.
 */
public class MoulinetteInfo
{
    private String base;
    private int progression = 0;
    /**
     * -1 means no update run has been set up yet; 0 means a run found nothing to update.
     */
    private int nbMAJ = -1;
    private String message;
    private boolean erreur = false;

    /**
     * Incrémente la valeur « progression » de 1.
     */
    public synchronized void incrementerProgression()
    {
        ++progression;
    }

    /**
     * @return Retourne la progression en pourcentage.
     */
    public int getProgressionEnPourcentage()
    {
        int res = 0;
        // For example, progression 3 with nbMAJ 8 gives 37, because the result is truncated and
        // not rounded. If progression goes above nbMAJ, the percentage goes above 100.
        if (nbMAJ == -1) // Aucune mise à jour n'a été lancé.
            res = 0;
        else if (nbMAJ == 0) // Aucune mise à jour trouvée. res = 100%
            res = 100;
        else
            res = (int) ((double) progression / nbMAJ * 100);
        return res;
    }

    public int getProgression()
    {
        return progression;
    }

    public void setProgression(int progression)
    {
        this.progression = progression;
    }

    public int getNbMAJ()
    {
        return nbMAJ;
    }

    public void setNbMAJ(int nbMAJ)
    {
        this.nbMAJ = nbMAJ;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getBase()
    {
        return base;
    }

    public void setBase(String base)
    {
        this.base = base;
    }

    public boolean isErreur()
    {
        return erreur;
    }

    public void setErreur(boolean erreur)
    {
        this.erreur = erreur;
    }

    
}
