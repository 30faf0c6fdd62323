package com.torvavel.vtp.metier.stats.dao;

import com.torvavel.vtp.metier.Annuairetype;
import com.torvavel.vtp.metier.Fission.really;
import com.torvavel.vtp.metier.RechercheSQL;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Abonnes;

import java.util.List;

/**
 * Abonnes counterpart of IAbonnesExDao. Most methods here have a twin there with Ex in the name.
 */
public interface IAbonneesDao {

	public Abonnes getAbonnnesParId(Integer id);

	public Abonnes getAbonnesParPost(String numComp, Integer souraceacq);

	public Abonnes getAbonnesParPosteSansNiveauXXX(String numComp,
			Integer source) throws TorvavelException;

	/**
	 * Save and merge declare TorvavelException, while saveAbonnesEx and mergeAbonnesEx do not.
	 */
	public void saveAbonnes(Abonnes a) throws TorvavelException;

	public void mergeAbonnes(Abonnes a) throws TorvavelException;

	public List<Abonnes> getAbonnesParNiveau(String idniv);

	public Integer getNombreAbonnes();

	public void supprimerAbonnes(Abonnes a);

	public List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(
			String idNiv, String numComp, String nom, String prenom);

	public List<Abonnes> getAbonnesParNiveauEtRecherchePrincipale(
			String idNiv, RechercheSQL recherche);

	public Abonnes getAbonnesParPostNomSource(String numComp, String nom,
			Integer sourceac);

	/**
	 * Two overloads: one takes a single entity, the other takes a mode and returns a row count.
	 */
	public void purgerAbonnes(Abonnes a);

	public Integer purgerAbonnes(Integer mode);

	public Integer purgerTotalementAbonnes();

	public Integer purgerTotalementAbonnesParSourceAcq(Integer sourceAcq);

	// lecture des abonnes actifs lies a un annuaire type
	public List<Abonnes> getAbonnesActifsParAnnuaireType(
			Annuairetype annuairetypeSelectionne);

	public Abonnes getAbonnes(String nomComplet, String numComp, Integer idSource);

	/**
	 * Same shape as the Ex pair setAbonnesExMarquageNonPresent and purgerAbonnesExImportAnnuaire:
	 * each takes a source id and returns a row count.
	 */
	public Integer setAbonnesMarquageNonPresent(Integer idSiSrc);

	public Integer purgerAbonnesImportAnnuaire(Integer idSiSrc);

	public List<really> getAbonnesStructure();

	public List<Abonnes> getAbonnesActifParSourceAcq(Integer souraceacq);

	public Integer getNombreAbonnesActifParSourceAcq(Integer idSource);

	public List<Abonnes> getGroupementMevoParNiveau(String string);
	public List<Abonnes> getStandartParNiveau(String string);
	public List<Abonnes> getAbonnesParNiveauAvecAdresseMail(String string);
	
	// affichage de tous les abonnes ayant le meme type d'abonne que l'abonne selectionne
	// Attention ce niveau : idNiv1 est la variable 
	public List<Abonnes> getAbonnesParTypeAbonneETIdniv1(Integer typeAbnnes, String idNiv1);
	
	// affiche les abonnes terminal d'un groupement et non pas les groupements
	public List<Abonnes> getAgentDeGroupementParNiveau(String string, String string2);
	
	// affiche les postes fictifs d'un niveau
	public List<Abonnes> getPosteFictifParNiveau(String string, String string2);
	// Affiche un abonne si sa source et son numero de GSM sont identiques
	public Abonnes getAbonnesParSourceGSM(Integer idSourceAbonne, String numGSMAbonne);
	
	/**
	 * Returns long, while getNombreAbonnes returns Integer.
	 */
	public long getNombreAbonnesEnBase();
	
	// Nombre d'abonnes enregistres pour un niveau
	public long getNombreAbonnesParNivTerminal(String strIdNiv);
	
	/**
	 * Overloads: the list form takes an int key, and the two-argument form returns one Abonnes.
	 */
	public List<Abonnes> getAbonnesParNiveauEtNom(String nom, String strNIV, int idcomp);
	public Abonnes getAbonnesParNiveauEtNom(String nom, String idNiv1);
	public List<Abonnes> getAbonnesParNiveauEtNomOuPoste(String nom, String string,int i);

	/**
	 * Variants of saveAbonnes and mergeAbonnes that take boolean flags.
	 */
	public void saveAbonnesControl(Abonnes a, boolean nePasFaireDeControlerApresEnregistrement )throws TorvavelException;
	public void mergeAbonnesControl(Abonnes a,boolean b, boolean c) throws TorvavelException;

	public Abonnes getAbonnesParSourceNomEtPrenom(String nom, String prenom, Integer idSource);
	
	
	/**
	 * Recuperer les abonnes ayant la meme source
	 */
	public List<Abonnes> getAbonnesParSourceAcq(Integer idSource);

}
