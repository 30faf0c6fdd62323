/*
 * Passes reads, saves, merges and deletes of SIP analyses straight to the DAO and adds two helpers
 * built on getAnalysesipParId. gestionRequete fills three placeholders in SQL templates according
 * to the analysis's first entity. getLibelleAnalysesip composes a readable label from the first
 * entity, the optional second entity and the flow direction.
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
		Analysesip aSip = getAnalysesipParId(idAnalysesip);
		List<String> retour = new ArrayList<String>();
		
		for (String req : requetes) {
			if(aSip!=null) {
				// For a directory entry as first entity, the condition is built on the abonnes
				// table, the FROM joins abonnes to ticketsip on idcle, and rows with apurger equal
				// to 1 are excluded; the inserted #APURGER# text ends in AND, so the template must
				// follow it with another condition.
				if(aSip.isEntite1Annuaire()) {
					req = req.replaceAll("#ANALYSE_SIP#",aSip.getConditionSql("abonnes",true,true,blocFlux));
					req = req.replaceAll("#CLAUSE_FROM_SIP#"," vtp_stats.abonnes INNER JOIN vtp_stats.ticketsip ON abonnes.idcle = ticketsip.idcle ");
					
					req = req.replaceAll("#APURGER#"," apurger <>1 AND ");
				} else {
					req = req.replaceAll("#ANALYSE_SIP#",aSip.getConditionSql("",true,true,blocFlux));
					req = req.replaceAll("#CLAUSE_FROM_SIP#"," vtp_stats.ticketsip ");
					
					req = req.replaceAll("#APURGER#"," ");
				}
			} else {
				req = req.replaceAll("#ANALYSE_SIP#","");
				req = req.replaceAll("#CLAUSE_FROM_SIP#"," vtp_stats.ticketsip ");
				req = req.replaceAll("#APURGER#"," ");
			}
			retour.add(req);
		}

		return retour;
	}
	
	@Override
	public String getLibelleAnalysesip(Integer idAnalysesip, ResourceBundle msg, INiveauxService serviceNiveaux) {
		Analysesip aSip = getAnalysesipParId(idAnalysesip);
		String retour = "";
		// The label starts with the first entity: for a directory entry, the hierarchy level label
		// (empty when none is found) plus the poste in parentheses when idcle1 is set and
		// non-zero; for an IP range or SIP service, that object's own label.
		if(aSip.isEntite1Annuaire()) {
			Hierarchique hie = serviceNiveaux.getHierarchique(aSip.getIdniv1());
			if (hie!=null) {
				retour = hie.getLibelle();
			}
			
			if ((aSip.getIdcle1()!=null) && (aSip.getIdcle1().intValue()!=0)) {
				retour += " ("+aSip.getPoste()+")";
			}
			
			retour += getSuffixeEntite2(aSip);
		} else if(aSip.isEntite1TrancheIP()) {
			retour += aSip.getEntitesip1().getLibelle();
			retour += getSuffixeEntite2(aSip);
		} else if(aSip.isEntite1SipService()) {
			retour += aSip.getParsip().getLibelle();
			retour += getSuffixeEntite2(aSip);
		}
		

		// Libellé du sens du flux
		switch (aSip.getFlux()) {
			// Flow codes 1 to 8 append the bundle's translated direction in parentheses, e.g. flux
			// 2 gives " (" + ID_SIP_FLUX_ENTRANT text + ")"; 0 and any other value add nothing.
			case 0:
				retour += "";
				break;
			case 1:
				retour += " ("+msg.getString("ID_SIP_FLUX_SORTANT")+")";
				break;
			case 2:
				retour += " ("+msg.getString("ID_SIP_FLUX_ENTRANT")+")";
				break;
			case 3:
				retour += " ("+msg.getString("ID_SIP_FLUX_INTERNE")+")";
				break;
			case 4:
				retour += " ("+msg.getString("ID_SIP_FLUX_EXTERNE")+")";
				break;
			case 5:
				retour += " ("+msg.getString("ID_SIP_FLUX_INTERNE_SORTANT")+")";
				break;
			case 6:
				retour += " ("+msg.getString("ID_SIP_FLUX_INTERNE_ENTRANT")+")";
				break;
			case 7:
				retour += " ("+msg.getString("ID_SIP_FLUX_EXTERNE_SORTANT")+")";
				break;
			case 8:
				retour += " ("+msg.getString("ID_SIP_FLUX_EXTERNE_ENTRANT")+")";
				break;
			default:
				retour += "";
				break;
		}

		return retour;
	}

	/**
	 * Returns " -> " followed by the second entity's label, taken from ncomp, the IP range or the
	 * SIP trunk depending on its type, or an empty string when the second entity is inactive or of
	 * none of these types.
	 */
	private String getSuffixeEntite2(Analysesip analysesip) {
		String retour = "";
		if (analysesip.isEntite2Active()) {
			if (analysesip.isEntite2Annuaire()) {
				retour += " -> "+analysesip.getNcomp();
			} else if(analysesip.isEntite2TrancheIP()) {
				retour += " -> "+analysesip.getEntitesip2().getLibelle();
			} else if(analysesip.isEntite2TrunkSIP()) {
				retour += " -> "+analysesip.getTrunk().getLibelle();
			}
		}
		
		return retour;
	}

}
