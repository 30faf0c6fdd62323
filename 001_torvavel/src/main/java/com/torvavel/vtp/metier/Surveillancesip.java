package com.torvavel.vtp.metier;

import com.torvavel.vtp.metier.Fission.Fission;
import com.torvavel.vtp.metier.service.ISourceacqService;
import com.torvavel.vtp.metier.stats.Profilqos;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * classe correspondant à la table surveillancesip qui représente la déclaration des surveillances SIP.
 */

@Entity
@Table(schema = "vtp_config")
public class Surveillancesip implements Serializable {

    @Id
    @SequenceGenerator(name = "sequenceSurveillancesip", sequenceName = "vtp_config.surveillancesip_compteur_seq", initialValue = 0, allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceSurveillancesip")
    private Integer compteur;
    private String libelle;
    private Integer idprofilqos;
    private String heuredeb = "08:00";
    private String heurefin = "18:00";
    private Integer seuil = 4;
    /**
     * 0xf + 0x10 = 31, which sets the five indicator masks 1, 2, 4, 8 and 16 tested below.
     */
    private Integer indicateur = 0xf + 0x10; // tous
    /**
     * 0x01f = 31 covers masks 1 to 16, Monday to Friday. The Saturday (32) and Sunday (64) masks
     * are not included in this default.
     */
    private Integer semaine = 0x01f; // tous
    /**
     * Bit masks as for indicateur: 1 MOS, 2 transit, 4 loss, 8 jitter, 16 signal. 0 means no alert
     * on null values.
     */
    private Integer alertesinull=0;
    private static final long serialVersionUID = 1L;
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "surveillancesip", cascade = CascadeType.ALL)
    @OrderBy("date1 asc")
    private Set<Alertesip> alertesip;
    /**
     * The column is read-only through this association. Only the idprofilqos field writes it, so
     * setProfilqos alone does not change the stored link.
     */
    @ManyToOne(targetEntity = com.torvavel.vtp.metier.stats.Profilqos.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "idprofilqos", insertable = false, updatable = false)
    
    private Profilqos profilqos;
    /**
     * updatable=false: after insert, replacing the Analysesip does not change the stored foreign
     * key. Cascade ALL persists and deletes the linked analysis with this row.
     */
    @ManyToOne(targetEntity = Analysesip.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @JoinColumn(name = "idanalysesip", insertable = true, updatable = false)
    private Analysesip analysesip;
    private Integer activation=0;
    /**
     * Same rule as analysesip: the link is fixed at insert, and the Gestionalertesip follows this
     * row's lifecycle.
     */
    @ManyToOne(targetEntity = Gestionalertesip.class, fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @JoinColumn(name = "idgestionalertesip", insertable = true, updatable = false)
    private Gestionalertesip gestionalertesip;

    /**
     * Indique si la surveillance est activée
     * @return true si l'activation vaut 1
     */
    @Transient
    public boolean isActiver() {
        // Only the value 1 counts as active. A null activation throws on unboxing.
        return activation == 1;
    }
    
    @Transient
    public boolean isPeriodeLundi(){
        return Fission.Fission(semaine,1);
    }
    @Transient
    public boolean isPeriodeMardi(){
        return Fission.Fission(semaine,2);
    }
    @Transient
    public boolean isPeriodeMercredi(){
        return Fission.Fission(semaine,4);
    }
    @Transient
    public boolean isPeriodeJeudi(){
        return Fission.Fission(semaine,8);
    }
    @Transient
    public boolean isPeriodeVendredi(){
        return Fission.Fission(semaine,16);
    }
    @Transient
    public boolean isPeriodeSamedi(){
        return Fission.Fission(semaine,32);
    }
    @Transient
    public boolean isPeriodeDimanche(){
        return Fission.Fission(semaine,64);
    }
    @Transient
    public boolean isIndicateurMos(){
        return Fission.Fission(indicateur,1);
    }
    @Transient
    public boolean isIndicateurTransit(){
        return Fission.Fission(indicateur,2);
    }
    @Transient
    public boolean isIndicateurPerte(){
        return Fission.Fission(indicateur,4);
    }
    @Transient
    public boolean isIndicateurGigue(){
        return Fission.Fission(indicateur,8);
    }
    @Transient
    public boolean isIndicateurSignal(){
        return Fission.Fission(indicateur,16);
    }
    
    @Transient
    public boolean isAlerteNullMos(){
        return Fission.Fission(alertesinull,1);
    }
    @Transient
    public boolean isAlerteNullTransit(){
        return Fission.Fission(alertesinull,2);
    }
    @Transient
    public boolean isAlerteNullPerte(){
        return Fission.Fission(alertesinull,4);
    }
    @Transient
    public boolean isAlerteNullGigue(){
        return Fission.Fission(alertesinull,8);
    }
    @Transient
    public boolean isAlerteNullSignal(){
        return Fission.Fission(alertesinull,16);
    }

    /**
     *recuperation de l'identifiant du la table Surveillancesip
     * @return
     */
    public Integer getCompteur() {
        return compteur;
    }

    /**
     * Positionnement de l'identifiant du la table Surveillancesip
     * @param compteur
     */
    public void setCompteur(Integer compteur) {
        this.compteur = compteur;
    }

    /**
     * recuperation du libelle d'une surveillance
     */
    public String getLibelle() {
        return libelle;
    }

    /**
     * Positionnement du libelle d'une surveillance
     * @param libelle
     */
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /**
     * recuperation de l'identifiant de la table profil qualité de service (VTP-STAT)
     * @return
     */
    public Integer getIdprofilqos() {
        return idprofilqos;
    }

    /**
     * Positionnement de l'identifiant de la table profil qualité de service (VTP-STAT)
     * @param idprofilqos
     */
    public void setIdprofilqos(Integer idprofilqos) {
        this.idprofilqos = idprofilqos;
    }

    /**
     * recuperation de l'heure de début d'une surveillance
     * @return
     */
    public String getHeuredeb() {
        return heuredeb;
    }

    /**
     * Positionnement de l'heure de début d'une surveillance
     * @param heuredeb
     */
    public void setHeuredeb(String heuredeb) {
        this.heuredeb = heuredeb;
    }

    /**
     * recuperation  de l'heure de fin d'une surveillance
     */
    public String getHeurefin() {
        return heurefin;
    }

    /**
     * Positionnement  de l'heure de fin d'une surveillance
     * @param heurefin
     */
    public void setHeurefin(String heurefin) {
        this.heurefin = heurefin;
    }

    /**
     * recuperation  du seuil d'une surveillance
     */
    public Integer getSeuil() {
        return seuil;
    }

    /**
     * Positionnement  du seuil d'une surveillance
     * @param seuil
     */
    public void setSeuil(Integer seuil) {
        this.seuil = seuil;
    }

    /**
     * recuperation  de l'indicateur d'une surveillance
     * @return
     */
    public Integer getIndicateur() {
        return indicateur;
    }

    /**
     * Positionnement  de l'indicateur d'une surveillance
     * @param indicateur
     */
    public void setIndicateur(Integer indicateur) {
        this.indicateur = indicateur;
    }

    /**
     * recuperation  de la semaine d'une surveillance
     * @return
     */
    public Integer getSemaine() {
        return semaine;
    }

    /**
     * Positionnement  de la semaine d'une surveillance
     * @param semaine
     */
    public void setSemaine(Integer semaine) {
        this.semaine = semaine;
    }

    public Set<com.torvavel.vtp.metier.Alertesip> getAlertesip() {
        return alertesip;
    }

    public void setAlertesip(Set<com.torvavel.vtp.metier.Alertesip> alertesip) {
        this.alertesip = alertesip;
    }

    /**
     * recuperation de la classe Profilqos
     * @return
     */
    public com.torvavel.vtp.metier.stats.Profilqos getProfilqos() {
        return profilqos;
    }

    /**
     * Positionnement  de la classe Profilqos
     * @param profilqos
     */
    public void setProfilqos(com.torvavel.vtp.metier.stats.Profilqos profilqos) {
        this.profilqos = profilqos;
    }

    /**
     * recuperation de la classe d'analyse sip
     * @return
     */
    public Analysesip getAnalysesip() {
        return this.analysesip;
    }

    /**
     * Positionnement de la classe d'analyse sip
     * @param analysesip
     */
    public void setAnalysesip(Analysesip analysesip) {
        this.analysesip = analysesip;
    }

    /**
     * recuperation de l'activation de la classe de surveillance d'un protocol sip
     * @return activation
     */
    public Integer getActivation() {
        return activation;
    }

    /**
     * Positionnement de l'activation de la classe de surveillance d'un protocol sip
     * @param activation
     */
    public void setActivation(Integer activation) {
        this.activation = activation;
    }
    
    /**
     *  Recuperation de la gestion des alertes SIP
     * @return objet de la gestion des alertes SIP
     */
    public Gestionalertesip getGestionalertesip() {
        return gestionalertesip;
    }

    /**
     * Positionnement de la gestion des alertes SIP
     * @param gestionalertesip objet de la gestion des alertes SIP
     */
    public void setGestionalertesip(Gestionalertesip gestionalertesip) {
        this.gestionalertesip = gestionalertesip;
    }
    
    public Integer getAlertesinull() {
        return alertesinull;
    }
    
    /**
     * Ajoute le libellé traduit si l'option est active, précédé d'une virgule sauf pour le premier
     * @return indicateur de premier élément mis à jour
     */
    @Transient
    private boolean ajouterLibelle(StringBuilder sb,boolean first,boolean is,String lib,Map msg){
        if (is) {
            if (!(first)) {
                sb.append(", ");
            } else {
                first = false;
            }
            sb.append((String)msg.get(lib));
        }
        return first;
    }

    /**
     * Positionnement des alertes sur valeur nulle
     * @param alertesinull
     */
    public void setAlertesinull(Integer alertesinull) {
        this.alertesinull = alertesinull;
    }

    @Transient
    public String getResumerAnalysesip(ISourceacqService sourceacqService,Map msg){
        StringBuilder r=new StringBuilder();
        String idniv=null;
        Analysesip analysesip=this.getAnalysesip();
        if (analysesip==null) return (String)msg.get("LABEL_AUCUN");
        int seleentite1 = analysesip.getSelentite1();
        int seleentite2 = analysesip.getSelentite2();
        boolean isEntite2Active=analysesip.isEntite2Active();
        String entite1="";
        String entite2="";
         switch (seleentite1) {
             case 0:
                 entite1 = (String)msg.get("ID_LIB_ANNUAIRE_GEN");
                 break;
             case 1:
                 entite1 = (String)msg.get("ID_LIB_TRANCHE_IP");
                 break;
             case 2:
                 entite1 =(String) msg.get("ID_LAB_SIPSERVICE");
                 break;
             default:
                 entite1 = "";
                 break;
         }
         switch (seleentite2) {
             case 0:
                 entite2 = (String)msg.get("ID_LIB_ncomp");
                 break;

             case 1:
                 entite2 = (String)msg.get("ID_LIB_TRANCHE_IP");
                 break;
             // Code 2 has no case for the second entity and yields an empty label.
             case 3:
                 entite2 = "TRUNK";
                 break;
             default:
                 entite2 = "";
                 break;
         }
         int sourceacq=analysesip.getSourceacq();
         Sourceacq source=sourceacqService.getSourceacqParId(sourceacq);
         if (source!=null) r.append(source.getLibelle()).append(" / ");
         int flux = analysesip.getFlux();
         String fluxLib="";
         switch (flux) {
             case 0:
                 fluxLib = (String)msg.get("ID_SIP_FLUX_TOUS");
               break;
             case 1:
                 fluxLib = (String)msg.get("ID_SIP_FLUX_SORTANT");
               break;
             case 2:
                 fluxLib = (String)msg.get("ID_SIP_FLUX_ENTRANT");
               break;
             case 3:
                 fluxLib = (String)msg.get("ID_SIP_FLUX_INTERNE");
               break;
               // An unknown flow code is shown as "all flows".
               default :
                  fluxLib = (String)msg.get("ID_SIP_FLUX_TOUS");
                  break;
         }
         r.append(fluxLib).append("<br/>");

         if (isEntite2Active) {
              r.append(entite1).append(" --> ").append(entite2);
         }else r.append(entite1);
         return r.toString();
    }

    /**
     * recuperation de la periode de surveillance
     * @param msg
     * @return
     */
    @Transient
    public String getResumerPerdiode(Map msg){
        StringBuilder r=new StringBuilder();
        Surveillancesip surveillancesip=this;
        String deb=surveillancesip.getHeuredeb();
        String fin=surveillancesip.getHeurefin();
        boolean first=true;
                
        first=ajouterLibelle(r,first,surveillancesip.isPeriodeLundi(),"LUNDI",msg);
        first=ajouterLibelle(r,first,surveillancesip.isPeriodeMardi(),"MARDI",msg);
        first=ajouterLibelle(r,first,surveillancesip.isPeriodeMercredi(),"MERCREDI",msg);
        first=ajouterLibelle(r,first,surveillancesip.isPeriodeJeudi(),"JEUDI",msg);
        first=ajouterLibelle(r,first,surveillancesip.isPeriodeVendredi(),"VENDREDI",msg);
        first=ajouterLibelle(r,first,surveillancesip.isPeriodeSamedi(),"SAMEDI",msg);
        first=ajouterLibelle(r,first,surveillancesip.isPeriodeDimanche(),"DIMANCHE",msg);

       if (r.length()==0) r.append((String)msg.get("LABEL_AUCUN"));
       r.append("<br/>");
       r.append((String)msg.get("LABEL_DE")).append(" ").append(deb).append(" ").append((String)msg.get("LABEL_A")).append(" ").append(fin);
       return r.toString();

    }
    
    /**
     * Récupération de l'indicateur de mesure
     * @param msg
     * @return
     */
    @Transient
    public String getResumerIndicateur(Map msg){
        StringBuilder r=new StringBuilder();
        Surveillancesip surveillancesip=this;
        boolean first=true;
                
        // The display order (MOS, latency, jitter, loss, signal) differs from the bit order, where
        // loss is 4 and jitter is 8.
        first=ajouterLibelle(r,first,surveillancesip.isIndicateurMos(),"PROFIL_QOS_MOS",msg);
        first=ajouterLibelle(r,first,surveillancesip.isIndicateurTransit(),"PROFIL_QOS_LATENCE",msg);
        first=ajouterLibelle(r,first,surveillancesip.isIndicateurGigue(),"PROFIL_QOS_GIGUE",msg);
        first=ajouterLibelle(r,first,surveillancesip.isIndicateurPerte(),"PROFIL_QOS_PERTE",msg);
        first=ajouterLibelle(r,first,surveillancesip.isIndicateurSignal(),"PROFIL_QOS_SIGNAL",msg);
        if (r.length()==0) r.append((String)msg.get("LABEL_AUCUN"));
        r.append("<br/>");
        // Only 3 and 2 have their own label. Any other threshold, including the default 4, is
        // shown as "very low". A null seuil throws on unboxing.
        if (surveillancesip.getSeuil()==3 ) {
                r.append((String)msg.get("ID_SIP_RESULTAT_FAIBLE"));
        } else  if (surveillancesip.getSeuil()==2) {
                r.append((String)msg.get("ID_SIP_RESULTAT_CORRECT"));
        } else {
                r.append((String)msg.get("ID_SIP_RESULTAT_TRES_FAIBLE"));
        }
        return r.toString();
    }

    /**
     * recuperation de resumer Gestionalertesip
     * @param msg
     * @return
     */
    @Transient
    public String getResumerGestionAlertesip(Map msg){
        if (gestionalertesip==null) return (String)msg.get("LABEL_AUCUN");
        int pas=gestionalertesip.getPas();
        int nbalerte=gestionalertesip.getNbalerte();
        int pourcentage=gestionalertesip.getP1();
        StringBuilder r=new StringBuilder();
        r.append((String )msg.get("ID_LAB_PAS")).append( " : ").append(pas).append(" ").append((String )msg.get("LABEL_MINUTES")).append("<br/>");
        // A count or percentage of 0 or less is shown as disabled instead of as a number.
        r.append((String )msg.get("ID_LAB_NB_ALERTE")).append( " : ").append(nbalerte > 0 ? nbalerte : (String )msg.get("LIBELLE_BOUTON_DESACTIVE")).append("<br/>");
        r.append((String )msg.get("ID_LAB_POURCENTAGE")).append( " : ").append(pourcentage > 0 ? pourcentage: (String )msg.get("LIBELLE_BOUTON_DESACTIVE"));
        return r.toString();
    }

}
