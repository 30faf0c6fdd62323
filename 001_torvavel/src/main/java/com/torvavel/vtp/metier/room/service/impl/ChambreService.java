/*
 * Room management service: almost every method forwards to the injected IChambreDao, and the few
 * with logic sit on top of those DAO calls. Several public Chambre and Cabine pairs call one DAO
 * method and differ only in the last integer argument: 0 for the Chambre method, 1 for the Cabine
 * method. saveChambresParIdniv1 feeds each subscriber of a level into saveChambresParAbonnes,
 * which either updates the rooms already tied to that subscriber's poste or builds a new room with
 * a unique label and stores it through saveChambre's room limit check.
 * mergeChambreSiAbonnesRoomNull attaches an occupant only to a room whose stored occupant is
 * empty. All collaborators arrive through setters and must be set before the methods that use them
 * are called.
 */
package com.torvavel.vtp.metier.room.service.impl;

import com.torvavel.vtp.metier.Sourceacq;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Etablissement;
import com.torvavel.vtp.metier.room.RechercheChambre;
import com.torvavel.vtp.metier.room.Sda;
import com.torvavel.vtp.metier.room.dao.IChambreDao;
import com.torvavel.vtp.metier.room.service.IAbonnesRoomService;
import com.torvavel.vtp.metier.room.service.IChambreService;
import com.torvavel.vtp.metier.room.service.ISdaService;
import com.torvavel.vtp.metier.service.IJournalService;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.General;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;

import java.util.List;
import java.util.Random;

public class ChambreService implements IChambreService{
    /**
     * Every query and write ends in this DAO; nothing in the class creates it, so setDao must run
     * before any call.
     */
    private IChambreDao dao;
    /**
     * Used only by saveChambresParIdniv1 to list the subscribers of a level.
     */
    private IAbonnesService abonnesService;
    /**
     * Supplies the General whose effective limit saveChambresParAbonnes hands to saveChambre.
     */
    private IGeneralService generalService;
    /**
     * Turns a subscriber's source id into the Sourceacq object attached to a newly built room.
     */
    private ISourceacqService sourceacqService;
    /**
     * Stores the occupant in mergeChambreSiAbonnesRoomNull before the room is linked to it.
     */
    private IAbonnesRoomService abonnesRoomService;
    private IJournalService journalService;
    /**
     * Consulted first in saveChambresParAbonnes; a match there stops all room work for that
     * subscriber.
     */
    private ISdaService sdaService;


    public IJournalService getJournalService() {
        return journalService;
    }

    public void setJournalService(IJournalService journalService) {
        this.journalService = journalService;
    }

    @Override
    public List<Chambre> getChambreOccupeEtAbonnes(){
         return dao.getChambreOccupeEtAbonnes();
    }

    @Override
    public List<Chambre> getChambres() {
         return dao.getChambres();
    }

    @Override
    public List<Chambre> getChambresLibre() {
        return dao.getChambresLibre();
    }

    @Override
    public List<Chambre> getChambresOccupees() {
        return dao.getChambresOccupees();
    }

    @Override
    public void mergeChambre(Chambre c) {
        // The value read here is not kept; the same instance then goes to the DAO merge, as
        // saveChambresParAbonnes relies on for each existing room it updates.
        c.getAbonnes();
        dao.mergeChambre(c);
    }

    @Override
    public void saveChambre(Chambre c,General g)throws TorvavelException {
        // The limit comes from g.getLimitePosteEffective(). When the stored room count has already
        // reached that value, saving is refused. For example, with a limit of 50 and 50 rooms
        // already stored, the next save throws.
        int postes=g.getLimitePosteEffective();
        // The DAO's count is cast to int and compared before dao.saveChambre, so a refused room is
        // never written. No establishment is passed to the count.
        int nbreChambre=(int)dao.getNombreChambreEnBase();
        if(nbreChambre>=postes) throw new TorvavelException("ERREUR_CHAMBRE_HORS_LIMITE");
        dao.saveChambre(c);
    }

    @Override
    public void supprimerChambre(Chambre c){
        dao.supprimerChambre(c);
    }
    public IChambreDao getDao() {
        return dao;
    }

    public void setDao(IChambreDao dao) {
        this.dao = dao;
    }

    public IAbonnesService getAbonnesService() {
        return abonnesService;
    }

    public IGeneralService getGeneralService() {
        return generalService;
    }

    public ISourceacqService getSourceacqService() {
        return sourceacqService;
    }

    public void setAbonnesService(IAbonnesService abonnesService) {
        this.abonnesService = abonnesService;
    }

    public void setGeneralService(IGeneralService generalService) {
        this.generalService = generalService;
    }

    public void setSourceacqService(ISourceacqService sourceacqService) {
        this.sourceacqService = sourceacqService;
    }

    @Override
    public List<Chambre> getChambreEtParsaeEtSourceEtCategorieParNiveau(String orderBy, boolean asc,
        String idNiv) {
      // The Cabine twin below calls the same DAO method with 1 instead of 0; the ParDomaine and
      // OccupeEtAbonnes pairs that follow use the same 0/1 split.
      return dao.getChambreEtParsaeEtSourceEtCategorieParNiveau(orderBy, asc, idNiv, 0);
    }

  @Override
  public List<Chambre> getCabineEtParsaeEtSourceEtCategorieParNiveau(String orderBy, boolean asc,
      String idNiv) {
    return dao.getChambreEtParsaeEtSourceEtCategorieParNiveau(orderBy, asc, idNiv, 1);
  }

  @Override
  public List<Chambre> getChambreEtParsaeEtSourceEtCategorieParDomaine(String orderBy, boolean asc,
      Integer idDomaine) {
    return dao.getChambreEtParsaeEtSourceEtCategorieParDomaine(orderBy, asc, idDomaine, 0);
  }

  @Override
  public List<Chambre> getCabineEtParsaeEtSourceEtCategorieParDomaine(String orderBy, boolean asc,
      Integer idDomaine) {
    return dao.getChambreEtParsaeEtSourceEtCategorieParDomaine(orderBy, asc, idDomaine, 1);
  }

  @Override
  public List<Chambre> getChambreOccupeEtAbonnesSourceParNiveau(String orderBy,
      boolean asc, String idNiv, RechercheChambre recherche) {
    return dao.getChambreOccupeEtAbonnesSourceParNiveau(orderBy, asc, idNiv, recherche, 0);
  }

  @Override
  public List<Chambre> getCabineOccupeEtAbonnesSourceParNiveau(String orderBy, boolean asc,
      String idNiv, RechercheChambre recherche) {
    return dao.getChambreOccupeEtAbonnesSourceParNiveau(orderBy, asc, idNiv, recherche, 1);
  }

  @Override
  public List<Chambre> getChambreOccupeEtAbonnesSourceParDomaine(String orderBy,
      boolean asc, Integer idDomaine, RechercheChambre recherche) {
    return dao.getChambreOccupeEtAbonnesSourceParDomaine(orderBy, asc, idDomaine, recherche, 0);
  }

  @Override
  public List<Chambre> getCabineOccupeEtAbonnesSourceParDomaine(String orderBy, boolean asc,
      Integer idDomaine, RechercheChambre recherche) {
    return dao.getChambreOccupeEtAbonnesSourceParDomaine(orderBy, asc, idDomaine, recherche, 1);
  }

  @Override
  public List<Chambre> getChambresLibreParIdNiv(String idNiv) {
      return dao.getChambresLibreParIdNiv(idNiv);
  }

  @Override
  public Chambre getChambreParId(Integer id) {
      return dao.getChambreParId(id);
  }

  @Override
  public Chambre getChambreAbonnesParId(Integer id) {
    Chambre c=dao.getChambreParId(id);
    // The occupant's start date is read only when an occupant exists, so a free room comes back
    // unchanged; the date value itself is discarded.
    if(c.getAbonnes()!=null){
      c.getAbonnes().getDatedeb();
    }
    return c;
  }


  @Override
  public List<Chambre> getChambresLibreParDomaine(Integer idDomaine) {
     return dao.getChambresLibreParDomaine(idDomaine);
  }

  @Override
  public List<Chambre> getChambresLibreParDomaine(Integer idDomaine,
          RechercheChambre recherche) {
    // The Chambre variants pass 0 and the Cabine variants pass 1 to the same DAO lookup, here by
    // domain and below by level id.
    return dao.getChambresLibreParDomaine(idDomaine, recherche, 0);
  }

  @Override
  public List<Chambre> getCabinesLibreParDomaine(Integer idDomaine,
          RechercheChambre recherche) {
    return dao.getChambresLibreParDomaine(idDomaine, recherche, 1);
  }

  @Override
  public List<Chambre> getChambresLibreParIdNiv(String idNiv,
          RechercheChambre recherche) {
    return dao.getChambresLibreParIdNiv(idNiv, recherche, 0);
  }

  @Override
  public List<Chambre> getCabinesLibreParIdNiv(String idNiv,
          RechercheChambre recherche) {
    return dao.getChambresLibreParIdNiv(idNiv, recherche, 1);
  }

  @Override
  public List<Chambre> getChambreParPosteEtSourceAcq(String poste, Integer sourceacq) {
    return dao.getChambreParPosteEtSourceAcq(poste, sourceacq);
  }

  @Override
  public Chambre getChambreParLibelleIgnoeCase(String libelle) {
    return dao.getChambreParLibelleIgnoeCase(libelle);
  }

  @Override
  public void saveChambresParIdniv1(String niv1,Etablissement etablissement)throws TorvavelException {
    // The DAO call on the level runs before any subscriber is processed. A TorvavelException from
    // one subscriber, such as the room limit, ends the loop and leaves the subscribers already
    // handled as they are.
    List<Abonnes> abonnes=abonnesService.getAbonnesParNiveau(niv1);
    Chambre chambre=null;
    List<Chambre> chambres=null;
    dao.setChambreNOrdreParIdniv1(niv1);
    for (Abonnes abonne : abonnes) {
     saveChambresParAbonnes(abonne,etablissement);
    }
  }

  @Override
  public void saveChambresParAbonnes(Abonnes abonne,Etablissement etablissement)throws TorvavelException{
    // This counter is the key for the SDA lookup and the room lookup, and it is the only value
    // copied into a new room's establishment.
    Integer idetablissement=etablissement.getCompteur();
    String nomAbo=null;
    String posteAbo=null;
    String nomCha=null;
    String idniv1Abo=null;
    String idniv2Abo=null;
    String cleinterneAbo=null;
    Sourceacq sourceacq=null;
    Chambre chambre;
    nomAbo=abonne.getNom();
    posteAbo=abonne.getPoste();
    idniv1Abo=abonne.getIdniv1();
    idniv2Abo=abonne.getIdniv2();
    cleinterneAbo=abonne.getCleinterne();

    // a poste declared as SDA gets no room
    Sda sda = sdaService.getSdaParPosteEtIdEtab(posteAbo, idetablissement);
    // Returning here means no room is created or updated for this poste.
    if (sda != null) {
        return;
    }
    // Existing rooms are matched on poste, source id and establishment counter. Any number of
    // matches may come back, and each one is updated below.
    List<Chambre> chambres= getChambreParPosteEtSourceAcqEtEtab(abonne.getPoste(),abonne.getSourceacq(),etablissement.getCompteur());

    // The source is resolved on both branches, but only the new room built in the else branch uses
    // it.
    sourceacq=sourceacqService.getSourceacqParId(abonne.getSourceacq());
    
    // On this branch each matching room keeps its label and poste. It takes the subscriber's two
    // level ids and cleinterne, gets nordre -1 and the passed establishment, and is merged.
    // saveChambre is never called here, so the room limit does not apply to updates.
    if (chambres != null && chambres.size() > 0) {
        for (Chambre cha : chambres) {
            cha.setIdniv1(idniv1Abo);
            cha.setIdniv2(idniv2Abo);
            cha.setCleinterne(cleinterneAbo);
            cha.setNordre(-1);
            cha.setEtablissement(etablissement);
            mergeChambre(cha);
        }
    } else {
        chambre = new Chambre();
        chambre.setPoste(posteAbo);
        chambre.setIdniv1(idniv1Abo);
        chambre.setIdniv2(idniv2Abo);
        chambre.setCleinterne(cleinterneAbo);
        chambre.setSourceacq(sourceacq);

        // The new room gets a fresh Etablissement carrying only the counter, not the object passed
        // in.
        Etablissement etb = new Etablissement();
        etb.setCompteur(idetablissement);
        chambre.setEtablissement(etb);

        // A non-blank name is cut to its first 20 characters, so a 25-character name keeps 20. If
        // a room already has that label (the lookup ignores case), the label becomes "CH " +
        // poste. A null or blank name goes straight to "CH " + poste; poste 1204 gives "CH 1204".
        if (nomAbo != null && !nomAbo.trim().isEmpty()) {
            if (nomAbo.length() > 20) {
                nomCha = nomAbo.substring(0, 20);
            } else {
                nomCha = nomAbo;
            }
            // Uniqueness here and in the loop below uses the single-argument label lookup, not the
            // level-scoped lookups further down.
            Chambre uniciteCha = getChambreParLibelleIgnoeCase(nomCha);

            if (uniciteCha != null) {
                nomCha = "CH " + posteAbo;
            }
            chambre.setChambre(nomCha);

        } else {
            nomCha = "CH " + posteAbo;
            chambre.setChambre(nomCha);

        }
        // while the label is taken, replace it with a random one
        Chambre uniciteCha = null;
        StringBuilder nomChaAleatoire = new StringBuilder();
        // The fallback "CH <poste>" may also be taken, so the label is checked again. Each retry
        // builds "[", 18 random letters and "]", which is 20 characters, the same length as a
        // truncated name. The loop repeats until the lookup finds no room with that label.
        do {
            uniciteCha = getChambreParLibelleIgnoeCase(nomCha);
            if (uniciteCha != null) {
                nomChaAleatoire.setLength(0);
                nomChaAleatoire.append('[');
                int valCar = 'A';
                char car = 'A';
                for (int i = 0; i < 18; i++) {
                    // nextInt(26) yields 0 to 25; adding 65 gives codes 65 to 90, which are 'A' to
                    // 'Z'.
                    valCar = new Random().nextInt(26) + 65;//entre 0 et 25 + 65
                    car = (char) valCar;
                    nomChaAleatoire.append(car);
                }
                nomChaAleatoire.append(']');
                nomCha = nomChaAleatoire.toString();
                chambre.setChambre(nomCha);
            }
        } while (uniciteCha != null);

        // The limit check happens inside saveChambre. If it fails, the exception reaches the
        // caller and the uniquely named room is not stored.
        saveChambre(chambre, generalService.getGeneral());
    }    
  }

  @Override
  public void setChambreNOrdreParIdniv1(String idniv1) {
     dao.setChambreNOrdreParIdniv1(idniv1);
  }

  @Override
  public List<Chambre> getChambreParIdparsae(Integer idparsae) {
     return dao.getChambreParIdparsae(idparsae);
  }

  @Override
  public void mergeChambreSiAbonnesRoomNull(Chambre c, AbonnesRoom a) throws TorvavelException {
    // The room is reloaded by its compteur so that the occupancy test uses stored state; the
    // caller's instance is not modified.
    c=dao.getChambreParId(c.getCompteur());
    AbonnesRoom aboCha=c.getAbonnes();
    // For a free room, the occupant takes the room's establishment id and is saved through
    // saveAbonnesGestionFifo before it is set on the room and the room is merged. For an occupied
    // room, ERREUR_CHAMBRE_OCCUPEE is thrown and nothing is saved.
    if (aboCha==null) {
        a.setIdetablissement(c.getEtablissement().getCompteur());
        abonnesRoomService.saveAbonnesGestionFifo(a);
         c.setAbonnes(a);
         dao.mergeChambre(c);
        return;
    } else {
        throw new TorvavelException("ERREUR_CHAMBRE_OCCUPEE");
    }
  }

  public IAbonnesRoomService getAbonnesRoomService() {
    return abonnesRoomService;
  }

  public void setAbonnesRoomService(IAbonnesRoomService abonnesRoomService) {
    this.abonnesRoomService = abonnesRoomService;
  }

  @Override
  public List<Chambre> getChambreParIdCategrie(Integer idcat) {
    return dao.getChambreParIdCategrie(idcat);
  }

  @Override
  public Chambre getChambreAbonnesParPosteEtSourceAcq(String poste, Integer sourceacq) {
    return dao.getChambreAbonnesParPosteEtSourceAcq(poste, sourceacq);
  }

  @Override
  public List<Chambre> getChambresParIdNiv(String idNiv, RechercheChambre recherche) {
    return dao.getChambresParIdNiv(idNiv,recherche);
  }

  @Override
  public List<Chambre> getChambresParIdNivAvecReservation(String idNiv,
          RechercheChambre recherche) {
    return dao.getChambresParIdNivAvecReservation(idNiv,recherche);
  }

  @Override
  public List<Chambre> getChambresLibreParSource(Integer source) {
     return dao.getChambresLibreParSource(source);
  }

  @Override
  public boolean isChambreMultiPoste(Chambre chambre) {
    // The answer comes entirely from the DAO; the room is passed as is.
    return dao.isChambreMultiPoste(chambre);
  }

  @Override
  public List<Chambre> getChambresLibreParIdparsae(Integer idparsae) {
    return dao.getChambresLibreParIdparsae(idparsae);
  }

  @Override
  public void mergeChambresIdnivParIdEtb(Integer idEtb, String newIdniv1, String oldIdniv1) {
    dao.mergeChambresIdnivParIdEtb(idEtb, newIdniv1, oldIdniv1);
  }

  @Override
  public List<Chambre> getChambreParPosteEtSourceAcqEtEtab(String poste, Integer sourceacq, Integer etab) {
    // saveChambresParAbonnes calls this to find the rooms it updates instead of creating a new
    // one.
    return  dao.getChambreParPosteEtSourceAcqEtEtab(poste, sourceacq, etab);
  }

  @Override
  public List<Chambre> getChambresOccupeesParSource(Integer source) {
    // There are two occupied-by-source queries: this one takes only the source, and the
    // RechercheChambre overload below adds search criteria.
    return dao.getChambresOccupeesParSource(source);
  }

  @Override
  public Chambre getChambreOuCabineParIdAbonne(Integer idAbo) {
    return dao.getChambreOuCabineParIdAbonne(idAbo);
  }

  @Override
  public List<Chambre> getChambresParIdEtablissement(Integer idEtb,
          RechercheChambre recherche) {
    return dao.getChambresParIdEtablissement(idEtb, recherche);
  }

  @Override
  public void desactivationRoomStatus() {
  // This takes no arguments, so any selection of rooms happens inside the DAO.
  dao.desactivationRoomStatus();
  }

  @Override
  public List<Chambre> getChambresOccupeesParSourceEtRechercheChambre(Integer source, RechercheChambre recherche) {
    return dao.getChambresOccupeesParSourceEtRechercheChambre(source, recherche);
  }

  @Override
  public List<Chambre> getChambresLibreParSource(Integer source, RechercheChambre recherche) {
    return dao.getChambresLibreParSource(source, recherche);
  }

  @Override
  public Chambre getChambreParLibelleIgnoreCase(String libelle, String idniv1) {
    // This method and getChambreParLibelleIgnoeCaseEtIdniv1 both forward (libelle, idniv1), but
    // each calls its own DAO method.
    return dao.getChambreParLibelleIgnoreCase(libelle, idniv1);
  }

  @Override
  public void mergeCorrigerChambre(Integer idChambre) {
    // Only the room id reaches the DAO; what gets corrected is decided there.
    dao.mergeCorrigerChambre(idChambre);
  }

  public ISdaService getSdaService() {
    return sdaService;
  }

  public void setSdaService(ISdaService sdaService) {
    this.sdaService = sdaService;
  }

  @Override
  public void mergeChambreAvecFlush(Chambre chambre) {
    // The room goes to a separate DAO method from the one mergeChambre calls.
    dao.mergeChambreAvecFlush(chambre);
  }

  @Override
  public Chambre getChambreParLibelleIgnoeCaseEtIdniv1(String libelle, String idniv1) {
     return dao.getChambreParLibelleIgnoeCaseEtIdniv1(libelle, idniv1);
  }

  @Override
  public List<Chambre> getChambreOccupeEtAbonnesParEtablissement(Integer etabId) {
      return dao.getChambreOccupeEtAbonnesParEtablissement(etabId);
  }

  @Override
  public List<Chambre> getChambresAvecTvParEtablissement(Integer idEtb) {
    return dao.getChambresAvecTvParEtablissement(idEtb);
  }

  @Override
  public boolean isChambreMultiPosteTVOccupe(Chambre chambre) throws TorvavelException {
    // Of the three isChambreMultiPosteTVOccupe overloads, only this one, keyed on the whole room,
    // declares TorvavelException. The others are keyed on TV poste plus establishment, and the
    // last one also on subscriber id.
    return dao.isChambreMultiPosteTVOccupe(chambre);
  }

  @Override
  public boolean isChambreMultiPosteTVOccupe(String postetv, Integer idetab) {
      return dao.isChambreMultiPosteTVOccupe(postetv, idetab);
  }

    @Override
    public List<Chambre> getChambreAvecPosteTVParEtablissement(Integer etabId) {
        // The TV queries by establishment are split across two DAO methods: one for rooms with TV
        // and one for rooms with a TV poste.
        return dao.getChambreAvecPosteTVParEtablissement(etabId);
    }

    @Override
    public boolean isChambreMultiPosteTVOccupe(String postetv, Integer idetab, Integer idabo) {
        return dao.isChambreMultiPosteTVOccupe(postetv, idetab, idabo);
    }

    @Override
    public List<Chambre> getChambreParPosteTvEtIdEtablissement(String postetv, Integer etabId) {
      return dao.getChambreParPosteTvEtIdEtablissement(postetv, etabId);
    }

    @Override
    public Chambre getChambreAvecOuSansAbonnesParPosteEtSourceAcq(String poste, Integer sourceacq) {
        // This and getChambreAbonnesParPosteEtSourceAcq take the same poste and source keys but
        // call distinct DAO methods.
        return dao.getChambreAvecOuSansAbonnesParPosteEtSourceAcq(poste, sourceacq);
    }

    @Override
  public List<Chambre> getChambreParIdMajoration(Integer id) {
        return dao.getChambreParIdMajoration(id);
    }

  @Override
  public Chambre getChambreCouloirLibre(Integer idetab) throws TorvavelException {
    // The establishment id is passed through unchanged; the declared TorvavelException can only
    // come from the DAO.
    return dao.getChambreCouloirLibre(idetab);
  }

  @Override
  public Chambre getChambreParEtabFobatimentFoServiceFochambreFolit(Etablissement etab, String fobatiment, String foservice, String fochambre, String folit) {
    // The establishment object and the four string keys reach the DAO unchanged, with no null
    // check here.
    return dao.getChambreParEtabFobatimentFoServiceFochambreFolit(etab, fobatiment, foservice, fochambre, folit);
  }
}
