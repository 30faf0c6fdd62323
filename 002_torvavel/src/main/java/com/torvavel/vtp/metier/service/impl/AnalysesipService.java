/*
 * Service layer for SIP analysis records: most methods pass straight through to the injected DAO,
 * and two add logic on top of it. gestionRequete fills three placeholders in SQL templates
 * according to how the analysis's first entity is defined. getLibelleAnalysesip builds a display
 * label from the first entity, an optional second entity and the flow direction. Both load the
 * analysis by id through the DAO first.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Analysesip;
import com.torvavel.vtp.metier.dao.IAnalysesipDao;
import com.torvavel.vtp.metier.service.IAnalysesipService;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class AnalysesipService implements IAnalysesipService {
  
  /**
   * Injected through setDao; every method, including the two with logic, depends on it.
   */
  private IAnalysesipDao dao;

  @Override
  public void deleteAnalysesip(Analysesip entity) {
    dao.deleteAnalysesip(entity);
  }

  @Override
  public void mergeAnalysesip(Analysesip entity) {
    dao.mergeAnalysesip(entity);
  }

  @Override
  public void saveAnalysesip(Analysesip entity) {
    dao.saveAnalysesip(entity);
  }

  @Override
  public List<Analysesip> getAnalysesip() {
    return dao.getAnalysesip();
  }

  @Override
  public Analysesip getAnalysesipParId(Integer id) {
    return dao.getAnalysesipParId(id);
  }

  public IAnalysesipDao getDao() {
    return dao;
  }

  public void setDao(IAnalysesipDao dao) {
    this.dao = dao;
  }

  @Override
  public boolean isAnalysesipUtiliseeParEntitesip(Integer identitesip) {
    return dao.isAnalysesipUtiliseeParEntitesip(identitesip);
  }
  
  @Override
  public boolean isAnalysesipUtiliseeParParsip(Integer idparsip) {
    return dao.isAnalysesipUtiliseeParParsip(idparsip);
  }

  @Override
  public void mergeAnalysesipEntiteANullParEntitesip(Integer identitesip) {
    dao.mergeAnalysesipEntiteANullParEntitesip(identitesip);
  }

  @Override
  public List<String> gestionRequete(List<String> requetes, Integer idAnalysesip, boolean blocFlux) {
    // Loaded once and reused for every template; an unknown id gives null, which takes the plain
    // branch below.
    Analysesip aSip = getAnalysesipParId(idAnalysesip);
    List<String> retour = new ArrayList<String>();
    for (String req : requetes) {

      if (aSip != null) {
        // la table ticketsip est à jointer à la table abonnes que si au moins l'entité1 est l'annuaire.
        // auquel cas il faut appliquer au moins une condition dans la clause JOIN
        // sinon la table ticketsip sera seule dans la clause FROM
        if (aSip.isEntite1Annuaire()) {
          // replaceAll reads the placeholder as a regular expression and the new text as a
          // replacement pattern, so a "$" or "\" in the generated condition would be read as a
          // group reference or escape.
          req = req.replaceAll("#ANALYSE_SIP#", aSip.getConditionSql("abonnes", true, true, blocFlux));
          // Annuaire case: the FROM clause joins abonnes to ticketsip on idcle, and the condition
          // is generated against the "abonnes" alias.
          req = req.replaceAll("#CLAUSE_FROM_SIP#" , 
              " vtp_stats.abonnes INNER JOIN vtp_stats.ticketsip ON abonnes.idcle = ticketsip.idcle ");
          // The inserted text ends with "AND", so a template must put another condition right
          // after #APURGER#.
          req = req.replaceAll("#APURGER#" , " apurger <>1 AND ");
        }
        else {
          req = req.replaceAll("#ANALYSE_SIP#", aSip.getConditionSql("", true, true, blocFlux));
          req = req.replaceAll("#CLAUSE_FROM_SIP#" , " vtp_stats.ticketsip ");
          req = req.replaceAll("#APURGER#" , " ");
        }
      }
      else {
        // With no analysis found, the condition vanishes and the query reads ticketsip alone with
        // no purge filter.
        req = req.replaceAll("#ANALYSE_SIP#", "");
        req = req.replaceAll("#CLAUSE_FROM_SIP#" , " vtp_stats.ticketsip ");
        req = req.replaceAll("#APURGER#" , " ");
      }
      retour.add(req);
    }
    
    return retour;
  }

  @Override
  public String getLibelleAnalysesip(Integer idAnalysesip, ResourceBundle msg, INiveauxService serviceNiveaux) {
    // Unlike gestionRequete, this expects the id to resolve to an existing record.
    Analysesip aSip = getAnalysesipParId(idAnalysesip);
    String retour = "";
    
    // Exactly one first-entity branch supplies the start of the label; if none applies it stays
    // empty and only the flow suffix can follow.
    if (aSip.isEntite1Annuaire()) {
      Hierarchique hie = serviceNiveaux.getHierarchique(aSip.getIdniv1());
      if (hie != null)
        retour = hie.getLibelle();
      // Adds the poste only when idcle1 is set and non-zero. Example: hierarchy label "Sales",
      // poste "201", second entity ncomp "300", flux 1 give "Sales (201) -> 300" plus the
      // localized outgoing-flow text in parentheses.
      if (aSip.getIdcle1() != null && aSip.getIdcle1() != 0)
        retour += " (" + aSip.getPoste() + ")";
      retour += getLibelleEntite2(aSip);
    }
    else if (aSip.isEntite1TrancheIP()) {
      retour = retour + aSip.getEntitesip1().getLibelle();
      retour += getLibelleEntite2(aSip);
    }
    else if (aSip.isEntite1SipService()) {
      retour = retour + aSip.getParsip().getLibelle();
      retour += getLibelleEntite2(aSip);
    }

    // Flux values 1 to 8 each append a localized direction in parentheses; 0 and any other value
    // leave the label unchanged.
    switch (aSip.getFlux()) {
    case 0:
      retour = retour;
      break;
    case 1:
      retour = retour + " (" + msg.getString("ID_SIP_FLUX_SORTANT")+ ")";
      break;
    case 2:
      retour = retour + " (" + msg.getString("ID_SIP_FLUX_ENTRANT")+ ")";
      break;
    case 3:
      retour = retour + " (" + msg.getString("ID_SIP_FLUX_INTERNE")+ ")";
      break;
    case 4:
      retour = retour + " (" + msg.getString("ID_SIP_FLUX_EXTERNE")+ ")";
      break;
    case 5:
      retour = retour + " (" + msg.getString("ID_SIP_FLUX_INTERNE_SORTANT")+ ")";
      break;
    case 6:
      retour = retour + " (" + msg.getString("ID_SIP_FLUX_INTERNE_ENTRANT")+ ")";
      break;
    case 7:
      retour = retour + " (" + msg.getString("ID_SIP_FLUX_EXTERNE_SORTANT")+ ")";
      break;
    case 8:
      retour = retour + " (" + msg.getString("ID_SIP_FLUX_EXTERNE_ENTRANT")+ ")";
      break;
    default:
      retour = retour;
      break;
    }
    
    return retour;
  }
  
  /**
   * Returns " -> " plus the second entity's label when entity 2 is active and is an annuaire, an
   * IP range or a SIP trunk; otherwise returns an empty string.
   */
  private String getLibelleEntite2(Analysesip analysesip) {
    String retour = "";
    
    if (analysesip.isEntite2Active()){
      if (analysesip.isEntite2Annuaire())
        retour = " -> " + analysesip.getNcomp();
      else if (analysesip.isEntite2TrancheIP())
        retour = " -> " + analysesip.getEntitesip2().getLibelle();
      else if (analysesip.isEntite2TrunkSIP())
        retour = " -> " + analysesip.getTrunk().getLibelle();
    }
    
    return retour;
  }


}
