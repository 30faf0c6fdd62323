/*
 * Stores one saved SIP analysis selection and turns it into a SQL WHERE fragment. A side 1
 * (annuaire, tranche IP entity or service SIP) can be paired with a side 2 (annuaire, tranche IP
 * entity or trunk), and a flux code sets the call direction. getConditionSql branches on
 * selentite1, then on entite2active and selentite2, and appends pieces from conditionAnnuaire for
 * annuaire selections and from conditionEntitesip for address ranges; every quoted literal passes
 * through echapper. A last step adds the flux/es filter and wraps the result in parentheses.
 */
package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.Fission.FichierUtils;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * L'entite rassemble les information les selections d'entite pour l'analyse SIP
 */
@Entity
@Table(schema = "vtp_config")
public class Analysesip implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Codes held by selentite1 and selentite2. Side 1 uses 0, 1 or 2, and side 2 uses 0, 1 or 3.
     */
    @Transient
    public final static int SELECT_ANNUAIRE = 0;
    @Transient
    public final static int SELECT_TRANCHE_IP = 1;
    @Transient
    public final static int SELECT_SERVICE = 2;
    @Transient
    public final static int SELECT_TRUNK = 3;

    /**
     * Codes held by flux. Inside getConditionSql, "sortant" maps to flux=0, "entrant" to flux=1,
     * "interne" to es=0 and "externe" to es=1; the combined codes add both tests.
     */
    @Transient 
    public final static int FLUX_TOUS=0;
    @Transient 
    public final static int FLUX_SORTANT=1;
    @Transient 
    public final static int FLUX_ENTRANT=2;
    @Transient 
    public final static int FLUX_INTERNE=3;
    @Transient 
    public final static int FLUX_EXTERNE=4;
    @Transient 
    public final static int FLUX_INTERNE_SORTANT=5;
    @Transient 
    public final static int FLUX_INTERNE_ENTRANT=6;
    
    @Transient 
    public final static int FLUX_EXTERNE_SORTANT=7;
    @Transient 
    public final static int FLUX_EXTERNE_ENTRANT=8;
    
    
    
    /**
     * numero de compteur (cle primaire)
     */
    @Id
    @SequenceGenerator(name = "sequenceAnalysesip", sequenceName = "vtp_config.analysesip_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceAnalysesip")
    private Integer compteur;

    /**
     * 0 means only side 1 filters. getConditionSql tests for exactly 0, isEntite2Active treats any
     * non-zero value as active, and isEntite2SelectChecked accepts only 1.
     */
    private Integer entite2active = 0;
    
    /**
     * One of the FLUX_* codes. It is unboxed in comparisons and in the switch of getConditionSql,
     * so it must not be null.
     */
    private Integer flux = 0;

    /**
     * clé de reference dans l'entite 1 (l'annuaire)
     */
    private Integer idcle1;

    /**
     * clé de reference dans l'entite1 (une tranche IP)
     */
    private Integer identitesip1;

    /**
     * clé de reference dans l'entite2 (une tranche IP)
     */
    private Integer identitesip2;

    /**
     * clé de reference dans l'entite1 (niveau de l'arbre)
     */
    private String idniv1;

    /**
     * clé de reference dans l'entite2 (niveau de l'arbre)
     */
    private String idniv2;

    /**
     * poste contenu dans l'entite2 (si entite2 est un poste) null si l'entite2
     * est une tranche
     */
    private String poste;
    /**
     * numero contenu dans l'entite2
     */
    private String ncomp;

    /**
     * 0 annuaire 1 entitesip 2 serviceSip
     */
    private Integer selentite1 = 0;
    /**
     * 0 annuaire 1 entitesip 3 trunkSip
     */
    private Integer selentite2 = 0;

    /**
     * cle de reference dans trunksip (identitesip)
     */
    private Integer idtrunksip;

    /**
     * Only the scalar id columns are written. The relations declared over the same columns are
     * insertable=false and updatable=false, so they are read-only. getConditionSql reads
     * parsip.getCompteur() rather than this field.
     */
    private Integer idparsip;

    /**
     * Compared with the sourceacqtic column in most branches. The joined annuaire branches compare
     * it with the sourceacq column instead.
     */
    private Integer sourceacq = 0;

    /**
     * service sip reference par idparsip
     */
    @ManyToOne(targetEntity = Parsip.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "idparsip", insertable = false, updatable = false)
    private Parsip parsip;

    /**
     * reference a l'entite sip 1
     */
    @ManyToOne(targetEntity = Entitesip.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "identitesip1", insertable = false, updatable = false)
    private Entitesip entitesip1;

    /**
     * reference a l'entite sip 2
     */
    @ManyToOne(targetEntity = Entitesip.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "identitesip2", insertable = false, updatable = false)
    private Entitesip entitesip2;
    /**
     * reference au trunk sip
     */
    @ManyToOne(targetEntity = Entitesip.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "idtrunksip", insertable = false, updatable = false)
    private Entitesip trunk;

   
    @Transient
    public boolean isEntite2SelectChecked() {
    	return this.entite2active==1;
    }
    
    /**
     * Writes 1 for true and 0 for false, which keeps entite2active within the two values
     * getConditionSql expects.
     */
    @Transient
    public void setEntite2activeChecked(boolean checked) {
    	this.entite2active = checked ? 1:0;
    }
    
    public Integer getCompteur() {
        return compteur;
    }

    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    public Integer getEntite2active() {
        return entite2active;
    }

    public void setEntite2active(Integer entite2active) {
        this.entite2active = entite2active;
    }

    public Integer getFlux() {
        return flux;
    }

    public void setFlux(Integer flux) {
        this.flux = flux;
    }

   

    public Integer getIdcle1() {
        return idcle1;
    }

    public void setIdcle1(Integer idcle1) {
        this.idcle1 = idcle1;
    }

    public Integer getIdentitesip1() {
        return identitesip1;
    }

    public void setIdentitesip1(Integer identitesip1) {
        this.identitesip1 = identitesip1;
    }

  

    public Integer getIdentitesip2() {
        return identitesip2;
    }

    

    public void setIdentitesip2(Integer identitesip2) {
        this.identitesip2 = identitesip2;
    }

   

    public String getIdniv1() {
        return idniv1;
    }

    public void setIdniv1(String idniv1) {
        this.idniv1 = idniv1;
    }

    

    
    public Integer getSelentite1() {
        return selentite1;
    }

    public void setSelentite1(Integer selentite1) {
        this.selentite1 = selentite1;
    }

    public Integer getSelentite2() {
        return selentite2;
    }

    public void setSelentite2(Integer selentite2) {
        this.selentite2 = selentite2;
    }

    public Integer getIdtrunksip() {
        return idtrunksip;
    }

  
    public void setIdtrunksip(Integer idtrunksip) {
        this.idtrunksip = idtrunksip;
    }

    public Integer getIdparsip() {
        return idparsip;
    }

    public void setIdparsip(Integer idparsip) {
        this.idparsip = idparsip;
    }

    public String getPoste() {
        return poste;
    }

    public void setPoste(String poste) {
        this.poste = poste;
    }

    public String getNcomp() {
        return ncomp;
    }

    public void setNcomp(String ncomp) {
        this.ncomp = ncomp;
    }

    public String getIdniv2() {
        return idniv2;
    }

    public void setIdniv2(String idniv2) {
        this.idniv2 = idniv2;
    }

   

    public Integer getSourceacq() {
        return sourceacq;
    }

    public void setSourceacq(Integer sourceacq) {
        this.sourceacq = sourceacq;
    }

    public Parsip getParsip() {
        return parsip;
    }

    public void setParsip(Parsip parsip) {
        this.parsip = parsip;
    }

    public Entitesip getEntitesip1() {
        return entitesip1;
    }

    public void setEntitesip1(Entitesip entitesip1) {
        this.entitesip1 = entitesip1;
    }

    public Entitesip getEntitesip2() {
        return entitesip2;
    }

    public void setEntitesip2(Entitesip entitesip2) {
        this.entitesip2 = entitesip2;
    }

    public Entitesip getTrunk() {
        return trunk;
    }

    public void setTrunk(Entitesip trunk) {
        this.trunk = trunk;
    }

    /**
     * Construit la condition SQL correspondant aux entites selectionnees et au flux
     *
     * @param aliasAbonnes
     * @param jointureAnnuaire
     * @param startWithAnd
     * @param blocFlux
     * @return
     */
    public String getConditionSql(String aliasAbonnes, boolean jointureAnnuaire,boolean startWithAnd,boolean blocFlux) {
    	
    	// A blank or null alias gives unqualified columns. Any other alias gets a dot appended, so
    	// "a" qualifies columns as "a.idcle".
    	if(aliasAbonnes==null || "".equals(aliasAbonnes.trim())) {
    		aliasAbonnes="";
    	}else {
    		aliasAbonnes=aliasAbonnes+".";
    	}
    	
        // Each branch only appends to this string. If it is still empty at the end, no parentheses
        // are added and "" is returned.
        String condition = "";

        // selentite1 is unboxed here and must be non-null. A value matching no SELECT_* code skips
        // every branch, so only the flux filter can apply.
        if (selentite1 == this.SELECT_ANNUAIRE) {

            // With side 2 off, the whole condition comes from conditionAnnuaire.
            if (entite2active == 0) {
                condition += this.conditionAnnuaire(aliasAbonnes, jointureAnnuaire);
            } else if (selentite2 == this.SELECT_ANNUAIRE) {

                // A specific idcle1 was chosen, so the filter targets that entry directly instead
                // of going through conditionAnnuaire.
                if (idcle1 != null && idcle1 != 0) {
                    // FLUX_INTERNE matches calls in both directions between poste and ncomp.
                    // Either idcle1 calls ncomp, or the poste column equals ncomp while ncomp
                    // equals poste.
                    if (flux == this.FLUX_INTERNE) {
                        // With the annuaire join, the column names are the alias-qualified idcle
                        // and poste plus sourceacq. Without it, the columns are postesip and
                        // sourceacqtic.
                        if (jointureAnnuaire) {
                            condition += " ((("+aliasAbonnes + "idcle =" + idcle1 + " and ncomp LIKE '" + echapper(ncomp) + "') or (" + aliasAbonnes + "poste LIKE '" + echapper(ncomp) + "' and ncomp LIKE '" + echapper(poste)
                                    + "')) and sourceacq =" + sourceacq + ") ";
                        } else {
                            condition += " ((("+aliasAbonnes + "idcle =" + idcle1 + " and ncomp LIKE'" + echapper(ncomp) + "') or (postesip LIKE '" + echapper(ncomp) + "' and ncomp LIKE '" + echapper(poste)
                                    + "')) and sourceacqtic =" + sourceacq + ") ";
                        }
                    } else {
                        // For any other flux code, only the direction from idcle1 to ncomp is
                        // matched.
                        if (jointureAnnuaire) {
                            condition += " (" + aliasAbonnes + "idcle =" + idcle1 + " and ncomp LIKE '" + echapper(ncomp) + "' and sourceacq=" + sourceacq + ") ";
                        } else {
                            condition += " (" + aliasAbonnes + "idcle =" + idcle1 + " and ncomp LIKE '" + echapper(ncomp) + "' and sourceacqtic=" + sourceacq + ") ";
                        }
                    }
                } else {
                    // With no idcle1, conditionAnnuaire supplies the filter. The ncomp test gets a
                    // leading " and" only when something came before it.
                    condition += this.conditionAnnuaire(aliasAbonnes,jointureAnnuaire);
                    if (ncomp!=null) {
                        condition += (condition.trim().length() > 0 ? " and" : "") + " ncomp LIKE '" + echapper(ncomp) + "' ";
                    }
                }
            } else if (selentite2 == this.SELECT_TRANCHE_IP) {

                // Side 2 is a tranche IP entity, so its ranges are tested against remoteaddr.
                condition += this.conditionAnnuaire(aliasAbonnes,jointureAnnuaire);
                if (entitesip2 != null) {
                    String c = this.conditionEntitesip(entitesip2, "remoteaddr");
                    // conditionEntitesip always starts with " and ". When nothing precedes it,
                    // replaceFirst strips that prefix. For example, " and  (  remoteaddr BETWEEN
                    // 'x' and 'y'  ) " becomes "  (  remoteaddr BETWEEN 'x' and 'y'  ) ".
                    condition += condition.trim().length() > 0 ? " " + c : c.replaceFirst(" and ", "");
                }

            } else if (selentite2 == this.SELECT_TRUNK) {
            	 // Same as the tranche case but uses the trunk's ranges. It also skips the append
            	 // when the trunk has no ranges, because c is then empty.
            	 condition += this.conditionAnnuaire(aliasAbonnes,jointureAnnuaire);
            	if (trunk != null) {
                    String c = conditionEntitesip(trunk, "remoteaddr");
                    if(c!=null && c.trim().length()>0) {
                    	condition += condition.trim().length() > 0 ? " " + c : c.replaceFirst(" and ", "");
                    }
                }

            }

        } else if (selentite1 == this.SELECT_TRANCHE_IP) {
            
            // Side 1 is a tranche IP entity tested against localaddr. With side 2 off, nothing at
            // all is added when entitesip1 is null.
            if (entite2active == 0) {

                if (entitesip1 != null) {
                    condition += " sourceacqtic="+sourceacq ;
                    condition += this.conditionEntitesip(entitesip1, "localaddr");
                }

            } else if (selentite2 == this.SELECT_ANNUAIRE) {

                // The sourceacqtic test is always written first. This lets each later piece start
                // with " and".
                condition += " sourceacqtic="+sourceacq ;
                if (entitesip1 != null) {
                    condition += this.conditionEntitesip(entitesip1, "localaddr");
                }
                if (ncomp != null) {
                    // Here ncomp is matched with = rather than LIKE as in the other branches.
                    condition += " and ncomp='" + echapper(ncomp) + "' ";
                }

            } else if (selentite2 == this.SELECT_TRANCHE_IP) {

                condition += " sourceacqtic="+sourceacq ;
                // conditionEntitesip returns "" for a null entity, so either side may be absent
                // without breaking the concatenation.
                String c1 = this.conditionEntitesip(entitesip1, "localaddr");
                String c2 = this.conditionEntitesip(entitesip2, "remoteaddr");
                condition += c1;
                if (condition != null && condition.trim().length() > 0 && c2!=null && c2.trim().length()>0) {
                    condition += " " + c2;
                }

            } else if (selentite2 == this.SELECT_TRUNK) {

            	 condition += " sourceacqtic="+sourceacq ;
                String c1 = this.conditionEntitesip(entitesip1, "localaddr");
                String c2 = this.conditionEntitesip(trunk, "remoteaddr");
                condition += c1;
                // The trunk ranges are appended only when side 1 produced ranges of its own.
                if (c1 != null && c1.trim().length() > 0 && c2!=null && c2.trim().length()>0) {
                    condition += " " + c2;
                }

            }

        } else if (selentite1 == this.SELECT_SERVICE) {

            // Side 1 is a service SIP, filtered on the compteur of parsip.
            if (entite2active == 0) {

                if (parsip != null) {
                    // With side 2 off and parsip null, no condition is added here.
                    condition += " idparsip ="+parsip.getCompteur()+" and  sourceacqtic="+sourceacq;
                }

            } else if (selentite2 == this.SELECT_ANNUAIRE) {

                // A null parsip drops the idparsip test but keeps the sourceacqtic test.
                condition += (parsip != null ? " idparsip ="+parsip.getCompteur()+" and " : "") + " sourceacqtic="+sourceacq;
                if (ncomp != null) {
                    condition += " and ncomp LIKE '" + echapper(ncomp) + "' ";
                }

            } else if (selentite2 == this.SELECT_TRANCHE_IP) {

                condition += (parsip != null ? " idparsip ="+parsip.getCompteur()+" and " : "") + " sourceacqtic="+sourceacq;
                String c = this.conditionEntitesip(entitesip2, "remoteaddr");
                if (c != null && c.trim().length() > 0) {
                    condition += " " + c;
                }

            } else if (selentite2 == this.SELECT_TRUNK) {

                condition += (parsip != null ? " idparsip ="+parsip.getCompteur()+" and " : "") + " sourceacqtic="+sourceacq;
                String c = this.conditionEntitesip(trunk, "remoteaddr");
                if (c != null && c.trim().length() > 0) {
                    condition += " " + c;
                }

            }
        }
        
        // The flux filter is appended only on request. It gets a leading " and" only if a
        // condition already exists.
        if(blocFlux) {
			 switch (flux) {
			case FLUX_TOUS: condition+=""; break;
			// Example: FLUX_SORTANT (1) after " a.idcle = 5 and sourceacqtic=2" appends " and
			// flux=0 ". With startWithAnd, the result is " and ( a.idcle = 5 and sourceacqtic=2
			// and flux=0 )".
			case FLUX_SORTANT:if(condition.length()>0) condition+=" and flux=0 ";else condition+=" flux=0 ";; break;
			case FLUX_ENTRANT:if(condition.length()>0) condition+=" and flux=1 ";else condition+=" flux=1 ";;break;
			case FLUX_INTERNE:if(condition.length()>0) condition+=" and es=0 ";else condition+=" es=0 ";;break;
			case FLUX_EXTERNE: if(condition.length()>0) condition+=" and es=1 ";else condition+=" es=1 ";;break;
			case FLUX_INTERNE_SORTANT:if(condition.length()>0) condition+=" and flux =0 and es=0 ";else condition+=" flux =0 and es=0 ";;break;
			case FLUX_INTERNE_ENTRANT:if(condition.length()>0) condition+=" and flux =1 and es=0 ";else condition+=" flux =1 and es=0 ";;break;
			case FLUX_EXTERNE_SORTANT:if(condition.length()>0) condition+=" and flux =0 and es=1 ";else condition+=" flux =0 and es=1 ";;break;
			case FLUX_EXTERNE_ENTRANT:if(condition.length()>0) condition+=" and flux =1 and es=1 ";else condition+=" flux =1 and es=1 ";;break;

			default: condition+="";
				break;
			}
		}
        
        // The outer parentheses keep any "or" inside the fragment from mixing with the caller's
        // surrounding conditions.
        if(!("".equals(condition))) {
        	if(startWithAnd) {
        		condition=" and ("+condition+")";	
        	}else {
        		condition=" ("+condition+")";
        	}
        }
        
        return condition;
    }
    
    /**
     * condition sur les tranches IP de l'entite, appliquee au champ donne
     */
    private String conditionEntitesip(Entitesip entitesip, String champ) {
        
    	// Returns "" for a null entity or an empty range set. Otherwise it returns " and "
    	// followed by the ranges in parentheses, joined with or, as in " and  ( f BETWEEN 'd1' and
    	// 'f1'  or  f BETWEEN 'd2' and 'f2'  ) ".
    	String condition = "";
        if (entitesip == null) {
            return condition;
        }
        // The entity's range set is used as returned. A null set would fail on size().
        Set<Trancheipsip> tr = entitesip.getTrancheipsip();
        boolean first = true;
        if (tr.size() > 0) {
            condition += " and ";
        }
        for (Trancheipsip tranche : tr) {
            if (first) {
                condition += " ( ";
                first = false;
            } else {
                condition += " or ";
            }

            condition += " "+champ + " BETWEEN '" + echapper(tranche.getDebut()) + "' and '" + echapper(tranche.getFin()) + "' ";
        }
        // first is still true only if the loop never ran, so a closing parenthesis is written only
        // when one was opened.
        if (!first) {
            condition += " ) ";
        }

        return condition;
    }
    
    
    /**
     * Builds the side 1 annuaire filter. A non-zero idcle1 filters on idcle, or on postesip =
     * poste when side 1 is not the annuaire. Otherwise an idniv1 of at least three characters adds
     * a tree-level clause, or only the source test. In every other case it returns "".
     */
    private String conditionAnnuaire(String aliasAbonnes,boolean jointureAnnuaire) {
        String condition = "";
        if (idcle1 != null && idcle1 != 0) {
            if (this.isEntite1Annuaire()) {
                if (jointureAnnuaire) {
                    condition += " "+aliasAbonnes + "idcle = " + idcle1 + " and sourceacqtic="+sourceacq;
                } else {
                    condition += " idcle = " + idcle1 +" and sourceacqtic="+sourceacq;
                }
            } else {
                // idcle1 is set but side 1 is not the annuaire, so the poste value is matched
                // against postesip.
                condition += " postesip = '" + echapper(poste) + "' and sourceacqtic="+sourceacq;
            }
        } else if (this.idniv1 != null && idniv1.trim().length() >= 3) {
            if (this.isEntite1Annuaire() && jointureAnnuaire) {
            	// This branch compares against sourceacq, not sourceacqtic, like the other joined
            	// annuaire branches.
            	condition+=FichierUtils.clauseIdNiv(idniv1)+" and sourceacq="+sourceacq;
            } else {
                // An idniv1 without the annuaire join filters on the source alone.
                condition += " sourceacqtic="+sourceacq;
            }
        }
        return condition;

    }

    /**
     * double les apostrophes d'une valeur placee dans un litteral SQL
     */
    private static String echapper(Object valeur) {
        // Doubles each single quote so the value stays one SQL literal, for example "l'appel"
        // becomes "l''appel". Any object is accepted and converted with String.valueOf.
        return String.valueOf(valeur).replace("'", "''");
    }

    /**
     * verifie si l'entite selectionne du cote 1 est l'annuaire
     *
     * @return
     */
    public boolean isEntite1Annuaire() {
        return this.getSelentite1() == Analysesip.SELECT_ANNUAIRE;
    }

    /**
     * verifie si l'entite selectionne du cote 1 est une tranche IP
     *
     * @return
     */
    public boolean isEntite1TrancheIP() {
        return this.getSelentite1() == Analysesip.SELECT_TRANCHE_IP;
    }

    /**
     * verifie si l'entite selectionne du cote 1 est un service sip
     *
     * @return
     */
    public boolean isEntite1SipService() {
        return this.getSelentite1() == Analysesip.SELECT_SERVICE;
    }

    /**
     * Any non-zero value counts as active, unlike isEntite2SelectChecked, which needs exactly 1.
     */
    public boolean isEntite2Active() {
        return this.entite2active != 0;
    }

    /**
     * verifie si l'entite selectionnee du cote 2 est l'annuaire
     *
     * @return
     */
    public boolean isEntite2Annuaire() {
        return this.getSelentite2() == Analysesip.SELECT_ANNUAIRE;
    }

    /**
     * verifie si l'entite selectionnee du cote 2 est une tranche IP
     *
     * @return
     */
    public boolean isEntite2TrancheIP() {
        return this.getSelentite2() == Analysesip.SELECT_TRANCHE_IP;
    }

    /**
     * verifie si l'entite selectionnee du cote 2 est un truncksip
     *
     * @return
     */
    public boolean isEntite2TrunkSIP() {
        return this.getSelentite2() == Analysesip.SELECT_TRUNK;
    }

    /**
     * True as soon as any side 1 key is set: the tree level, the tranche IP entity or the service.
     */
    public boolean isInitialized() {
        return idniv1 != null || identitesip1 != null || idparsip != null;
    }
}
