/*
 * Manages a tree of up to nine levels in which each node's key is its parent's key plus a
 * three-character segment, so a key's length gives its depth. Most methods pass straight through
 * to the injected DAO. The logic kept here has three parts. New keys are chosen by reusing one the
 * DAO reports as awaiting purge, or else by incrementing the highest sibling suffix. Saves and
 * merges are validated first. Deletions are recursive and are refused while a node is in use.
 * getHierarchique and getNewIdNiveau both pick a level from key length alone.
 */
package com.torvavel.vtp.metier.stats.service.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.stats.Domaine;
import com.torvavel.vtp.metier.stats.Hierarchique;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.Niveau3;
import com.torvavel.vtp.metier.stats.Niveau4;
import com.torvavel.vtp.metier.stats.Niveau5;
import com.torvavel.vtp.metier.stats.Niveau6;
import com.torvavel.vtp.metier.stats.Niveau7;
import com.torvavel.vtp.metier.stats.Niveau8;
import com.torvavel.vtp.metier.stats.Niveau9;
import com.torvavel.vtp.metier.stats.dao.INiveauDao;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NiveauxService implements INiveauxService {

	/**
	 * Set only through setDao; every public operation dereferences it, so calling anything before
	 * injection throws NullPointerException.
	 */
	private INiveauDao dao;

	@Override
	public Set<Hierarchique> getNiveaux1() {
		return dao.getNiveaux1();
	}

	public INiveauDao getDao() {
		return dao;
	}

	public void setDao(INiveauDao dao) {
		this.dao = dao;
	}

	@Override
	public Niveau1 getNiveau1(String idNiv1) {
		return dao.getNiveau1(idNiv1);
	}

	@Override
	public Niveau2 getNiveau2(String idNiv2) {
		return dao.getNiveau2(idNiv2);
	}

	@Override
	public Niveau3 getNiveau3(String idNiv3) {
		return dao.getNiveau3(idNiv3);
	}

	@Override
	public Niveau4 getNiveau4(String idNiv4) {
		return dao.getNiveau4(idNiv4);
	}

	@Override
	public Niveau5 getNiveau5(String idNiv5) {
		return dao.getNiveau5(idNiv5);
	}

	@Override
	public Niveau6 getNiveau6(String idNiv6) {
		return dao.getNiveau6(idNiv6);
	}

	@Override
	public Niveau7 getNiveau7(String idNiv7) {
		return dao.getNiveau7(idNiv7);
	}

	@Override
	public Niveau8 getNiveau8(String idNiv8) {
		return dao.getNiveau8(idNiv8);
	}

	@Override
	public Niveau9 getNiveau9(String idNiv9) {
		return dao.getNiveau9(idNiv9);
	}

	@Override
	public List<Domaine> getDomaines() {
		return dao.getDomaines();
	}

	@Override
	public Set<Niveau1> getNiveau1ParDomaine(Integer idDomaine) {
		return dao.getNiveau1ParDomaine(idDomaine);
	}

	@Override
	public Set<Niveau1> getNiveau1ParDomaineSource(Integer idDomaine, Integer idSource) {
		return dao.getNiveau1ParDomaineSource(idDomaine, idSource);
	}

	@Override
	public String getIdNiv1ExistantPourCreation() {
		// The DAO must return a non-null set; which element is picked depends on that set's
		// iteration order, so with several purge candidates the choice is not fixed here.
		Set<Niveau1> set = dao.getNiveau1APurger();
		if (set.size() > 0)
			return set.iterator().next().getCle();

		return null;
	}

	@Override
	public String getIdNiv2ExistantPourCreation(String idNiv1) {
		return dao.getIdNiveau2APurgerParNiveau1(idNiv1);
	}

	@Override
	public String getIdNiv1NewPourCreation() {
		// The returned node only supplies the highest level-1 key; the next key is derived from it
		// numerically, not from a count of nodes.
		Niveau1 n = dao.getDernierNiveaux1ParId();
		if (n != null) {
			String cle = n.getIdniv1();
			// replaceFirst takes a regex, but "0" matches only a literal zero, and startsWith
			// guarantees the first match is the leading one. An all-zero key would leave an empty
			// string, and Integer.valueOf would throw NumberFormatException.
			while (cle.startsWith("0")) {
				cle = cle.replaceFirst("0", "");
			}
			int id = Integer.valueOf(cle);
			id++;
			String newCle = id + "";
			// Left-pads back to three digits, e.g. "041" becomes 41, then 42, then "042".
			while (newCle.length() < 3)
				newCle = "0" + newCle;
			// An increment past 999 gives "1000"; instead of a four-character key that would break
			// the length-based depth rules, the capped value "999" is returned again.
			if (newCle.length() > 3)
				return "999";
			return newCle;
		}
		// When the DAO finds no level-1 node, the first key handed out is "002".
		return "002";
	}

	@Override
	public String getIdNiv2NewPourCreation(String idNiv1) {
		String idNiv2Max = dao.getDernierIdNiveaux2(idNiv1);
		// A missing child or only the "000" placeholder child means the first real child gets
		// suffix "001", e.g. parent "004" yields "004001".
		if (idNiv2Max == null || idNiv2Max.equals(idNiv1 + "000")) {
			return idNiv1 + "001";
		}
		// Offset 3 is the parent key length at this depth. Each deeper level uses three more: 6, 9
		// and so on up to 24 for level 9. Example: max "004017" gives "017", then 18, then
		// "004018".
		String cle = idNiv2Max.substring(3);
		while (cle.startsWith("0")) {
			cle = cle.replaceFirst("0", "");
		}
		int id = Integer.valueOf(cle);
		id++;
		String newCle = id + "";
		while (newCle.length() < 3)
			newCle = "0" + newCle;
		// Same cap as level 1: past 999 the parent key plus "999" is returned rather than a
		// four-digit segment.
		if (newCle.length() > 3)
			return idNiv1 + "999";
		return idNiv1 + newCle;
	}

	@Override
	public void mergeNiveau(Hierarchique h) throws TorvavelException {
		// A node flagged terminal (getTerminal equal to Integer 1) may not carry children; a null
		// terminal flag throws NullPointerException when children are present.
		if (h.getNiveauInf() != null && h.getNiveauInf().size() > 0 && h.getTerminal().equals(1))
			throw new TorvavelException("ERREUR_NIVEAUX_TERMINAL_AVEC_SOUS_NIVEAU");
		// Both checks read h.getCle(), so the key must already be assigned. The label check runs
		// before the depth check, so a duplicate label is reported first.
		verifierLibelleUnique(h);
		verifierProfondeur(h);
		dao.mergeNiveau(h);

	}

	@Override
	public void mergeNiveauSansControle(Hierarchique h) throws TorvavelException {
		// Keeps only the terminal/children rule; label uniqueness and maximum depth are not
		// checked on this path.
		if (h.getNiveauInf() != null && h.getNiveauInf().size() > 0 && h.getTerminal().equals(1))
			throw new TorvavelException("ERREUR_NIVEAUX_TERMINAL_AVEC_SOUS_NIVEAU");
		dao.mergeNiveau(h);

	}

	@Override
	public void saveNiveau(Hierarchique h) throws TorvavelException {

		if (h.getNiveauInf() != null && h.getNiveauInf().size() > 0 && h.getTerminal().equals(1))
			throw new TorvavelException("ERREUR_NIVEAUX_TERMINAL_AVEC_SOUS_NIVEAU");

		verifierLibelleUnique(h);

		verifierProfondeur(h);

		// A null key marks a node not yet persisted, which goes to saveNiveau; any keyed node is
		// merged.
		if (h.getCle() == null)
			dao.saveNiveau(h);
		else
			dao.mergeNiveau(h);

	}

	@Override
	public void saveNiveauSansControle(Hierarchique h) throws TorvavelException {

		if (h.getNiveauInf() != null && h.getNiveauInf().size() > 0 && h.getTerminal().equals(1))
			throw new TorvavelException("ERREUR_NIVEAUX_TERMINAL_AVEC_SOUS_NIVEAU");

		// Same routing as saveNiveau but without the label and depth checks.
		if (h.getCle() == null)
			dao.saveNiveau(h);
		else
			dao.mergeNiveau(h);

	}

	/**
	 * Depth is key length divided by three, e.g. a 12-character key is depth 4. It is rejected
	 * when it exceeds the owning level-1's nbniv, so with nbniv 3 that node throws
	 * ERREUR_NIV_MAX_ATTEINT. Level-1 keys (3 characters) skip the check.
	 */
	private void verifierProfondeur(Hierarchique h) throws TorvavelException {
		if (h.getCle().length() > 3) {
			Niveau1 n1 = h.getNiv1();
			int niv = h.getCle().length() / 3;
			if (niv > n1.getNbniv())
				throw new TorvavelException("ERREUR_NIV_MAX_ATTEINT");
		}
	}

	/**
	 * The parent key is the node key minus its last segment, e.g. "004018" gives "004". An empty
	 * result means a level-1 node, which is compared against every level-1 node instead of
	 * siblings.
	 */
	private void verifierLibelleUnique(Hierarchique h) throws TorvavelException {
		// on verifie que le libelle n'existe pas aupres d'un hierarchique
		String cleParent = h.getCle().substring(0, h.getCle().length() - 3);
		// on recherche le pere s'il existe
		if (cleParent.length() > 0) {
			// The parent is loaded through getHierarchique, so a 6-character parent goes through
			// the getNiveau2Passant lookup; the parent must exist, as its children are read
			// without a null check.
			Hierarchique pere = getHierarchique(cleParent);
			// on verifie qu'un fils ne porte pas ce libelle
			for (Iterator iterator = pere.getNiveauInf().iterator(); iterator.hasNext();) {
				Hierarchique t = (Hierarchique) iterator.next();
				// The node's own key is skipped so re-saving an unchanged node does not clash with
				// itself. Only siblings from the same acquisition source are compared.
				if (!t.getCle().equals(h.getCle()) && h.getSourceacq().equals(t.getSourceacq())) {
					// Sibling labels are compared ignoring case, whereas the level-1 comparison
					// below uses case-sensitive equals.
					if (h.getLibelle().equalsIgnoreCase(t.getLibelle()))
						throw new TorvavelException("NIVEAU_EXISTANT");
				}
			}
		} else {
			// pas de pere, il s'agit d'un niveau1, on verifie la liste
			Set<Hierarchique> s = this.getNiveaux1();
			// getNiveaux1 goes back to the DAO on each call, so the comparison uses the stored
			// level-1 list, not anything cached here.
			for (Iterator iterator = s.iterator(); iterator.hasNext();) {
				Hierarchique hierarchique = (Hierarchique) iterator.next();
				if (!hierarchique.getCle().equals(h.getCle()) && h.getSourceacq().equals(hierarchique.getSourceacq())) {
					if (hierarchique.getLibelle().equals(h.getLibelle()))
						throw new TorvavelException("NIVEAU_EXISTANT");
				}
			}
		}
	}

	/**
	 * Subscriber use is tested before fee use, so a node used by both reports
	 * ERREUR_SUPPRESSION_NIVEAU_AVEC_ABN.
	 */
	@Override
	public void supprimerHierarchique(Hierarchique h) throws TorvavelException {
		// on verifie que le hierarchique n'est pas utilise par un abonnee
		if (dao.isUtiliseParAbonnes(h))
			throw new TorvavelException("ERREUR_SUPPRESSION_NIVEAU_AVEC_ABN");
		if (dao.isUtiliseParFrais(h))
			throw new TorvavelException("ERREUR_SUPPRESSION_NIVEAU_AVEC_FRAIS");

		if (h.getNiveauInf() == null || h.getNiveauInf().size() == 0)
			dao.supprimerHierarchique(h);
		else {
			// Each child goes through this same method, so every descendant is checked for use and
			// deleted bottom-up. The parent is deleted only after all its children return; the
			// first used descendant throws and stops the walk.
			for (Iterator iterator = h.getNiveauInf().iterator(); iterator.hasNext();) {
				Hierarchique h2 = (Hierarchique) iterator.next();
				this.supprimerHierarchique(h2);
			} // end for
			dao.supprimerHierarchique(h);
		}

	}

	@Override
	public Domaine getDomaineParID(Integer id) {
		return dao.getDomaineParID(id);
	}

	@Override
	public String getIdNiv3NewPourCreation(String idNiv2) {
		String idNiv2Max = dao.getDernierIdNiveaux3(idNiv2);
		if (idNiv2Max == null || idNiv2Max.equals(idNiv2 + "000")) {
			return idNiv2 + "001";
		}
		// Offset 6 is the level-2 parent key length; otherwise this follows the level-2 scheme,
		// e.g. "004018" with max "004018007" gives "004018008".
		String cle = idNiv2Max.substring(6);
		while (cle.startsWith("0")) {
			cle = cle.replaceFirst("0", "");
		}
		int id = Integer.valueOf(cle);
		id++;
		String newCle = id + "";
		while (newCle.length() < 3)
			newCle = "0" + newCle;
		if (newCle.length() > 3)
			return idNiv2 + "999";
		return idNiv2 + newCle;
	}

	@Override
	public String getIdNiv3ExistantPourCreation(String idNiv2) {
		// The Existant/New pairs for levels 3 to 9 are called in that order by getNewIdNiveau: a
		// purge-pending key is reused if the DAO finds one, otherwise a new suffix is computed.
		return dao.getIdNiveau3APurgerParNiveau2(idNiv2);
	}

	@Override
	public String getIdNiv4ExistantPourCreation(String idNiv3) {
		return dao.getIdNiveau4APurgerParNiveau3(idNiv3);
	}

	@Override
	public String getIdNiv4NewPourCreation(String idNiv3) {
		String idNiv4Max = dao.getDernierIdNiveaux4(idNiv3);
		if (idNiv4Max == null || idNiv4Max.equals(idNiv3 + "000")) {
			return idNiv3 + "001";
		}
		String cle = idNiv4Max.substring(9);
		while (cle.startsWith("0")) {
			cle = cle.replaceFirst("0", "");
		}
		int id = Integer.valueOf(cle);
		id++;
		String newCle = id + "";
		while (newCle.length() < 3)
			newCle = "0" + newCle;
		if (newCle.length() > 3)
			return idNiv3 + "999";
		return idNiv3 + newCle;
	}

	@Override
	public String getIdNiv5ExistantPourCreation(String idNiv4) {
		return dao.getIdNiveau5APurgerParNiveau4(idNiv4);
	}

	@Override
	public String getIdNiv5NewPourCreation(String idNiv4) {
		String idNiv5Max = dao.getDernierIdNiveaux5(idNiv4);
		if (idNiv5Max == null || idNiv5Max.equals(idNiv4 + "000")) {
			return idNiv4 + "001";
		}
		String cle = idNiv5Max.substring(12);
		while (cle.startsWith("0")) {
			cle = cle.replaceFirst("0", "");
		}
		int id = Integer.valueOf(cle);
		id++;
		String newCle = id + "";
		while (newCle.length() < 3)
			newCle = "0" + newCle;
		if (newCle.length() > 3)
			return idNiv4 + "999";
		return idNiv4 + newCle;
	}

	@Override
	public String getIdNiv6ExistantPourCreation(String idNiv5) {
		return dao.getIdNiveau6APurgerParNiveau5(idNiv5);
	}

	@Override
	public String getIdNiv6NewPourCreation(String idNiv5) {
		String idNiv6Max = dao.getDernierIdNiveaux6(idNiv5);
		if (idNiv6Max == null || idNiv6Max.equals(idNiv5 + "000")) {
			return idNiv5 + "001";
		}
		String cle = idNiv6Max.substring(15);
		while (cle.startsWith("0")) {
			cle = cle.replaceFirst("0", "");
		}
		int id = Integer.valueOf(cle);
		id++;
		String newCle = id + "";
		while (newCle.length() < 3)
			newCle = "0" + newCle;
		if (newCle.length() > 3)
			return idNiv5 + "999";
		return idNiv5 + newCle;
	}

	@Override
	public String getIdNiv7ExistantPourCreation(String idNiv6) {
		return dao.getIdNiveau7APurgerParNiveau6(idNiv6);
	}

	@Override
	public String getIdNiv7NewPourCreation(String idNiv6) {
		String idNiv7Max = dao.getDernierIdNiveaux7(idNiv6);
		if (idNiv7Max == null || idNiv7Max.equals(idNiv6 + "000")) {
			return idNiv6 + "001";
		}
		String cle = idNiv7Max.substring(18);
		while (cle.startsWith("0")) {
			cle = cle.replaceFirst("0", "");
		}
		int id = Integer.valueOf(cle);
		id++;
		String newCle = id + "";
		while (newCle.length() < 3)
			newCle = "0" + newCle;
		if (newCle.length() > 3)
			return idNiv6 + "999";
		return idNiv6 + newCle;
	}

	@Override
	public String getIdNiv8ExistantPourCreation(String idNiv7) {
		return dao.getIdNiveau8APurgerParNiveau7(idNiv7);
	}

	@Override
	public String getIdNiv8NewPourCreation(String idNiv7) {
		String idNiv8Max = dao.getDernierIdNiveaux8(idNiv7);
		if (idNiv8Max == null || idNiv8Max.equals(idNiv7 + "000")) {
			return idNiv7 + "001";
		}
		String cle = idNiv8Max.substring(21);
		while (cle.startsWith("0")) {
			cle = cle.replaceFirst("0", "");
		}
		int id = Integer.valueOf(cle);
		id++;
		String newCle = id + "";
		while (newCle.length() < 3)
			newCle = "0" + newCle;
		if (newCle.length() > 3)
			return idNiv7 + "999";
		return idNiv7 + newCle;
	}

	@Override
	public String getIdNiv9ExistantPourCreation(String idNiv8) {
		return dao.getIdNiveau9APurgerParNiveau8(idNiv8);
	}

	@Override
	public String getIdNiv9NewPourCreation(String idNiv8) {
		String idNiv9Max = dao.getDernierIdNiveaux9(idNiv8);
		if (idNiv9Max == null || idNiv9Max.equals(idNiv8 + "000")) {
			return idNiv8 + "001";
		}
		String cle = idNiv9Max.substring(24);
		while (cle.startsWith("0")) {
			cle = cle.replaceFirst("0", "");
		}
		int id = Integer.valueOf(cle);
		id++;
		String newCle = id + "";
		while (newCle.length() < 3)
			newCle = "0" + newCle;
		if (newCle.length() > 3)
			return idNiv8 + "999";
		return idNiv8 + newCle;
	}

	@Override
	public Hierarchique getHierarchique(String id) {
		if (id == null)
			return null;

		Hierarchique retour = null;
		// Only lengths 3, 6, ..., 27 map to a level. Any other length, e.g. 4 or 30, leaves retour
		// null and returns null.
		if (id.length() == 3)
			retour = getNiveau1(id);
		else if (id.length() == 6)
			retour = getNiveau2Passant(id);
		else if (id.length() == 9)
			retour = getNiveau3(id);
		else if (id.length() == 12)
			retour = getNiveau4(id);
		else if (id.length() == 15)
			retour = getNiveau5(id);
		else if (id.length() == 18)
			retour = getNiveau6(id);
		else if (id.length() == 21)
			retour = getNiveau7(id);
		else if (id.length() == 24)
			retour = getNiveau8(id);
		else if (id.length() == 27)
			retour = getNiveau9(id);

		if (retour != null) {
			// The returned value is discarded; the getter is called only for whatever effect
			// reading it has on the loaded node.
			retour.getApurger();
		}

		return retour;
	}

	@Override
	public Hierarchique getHierarchiqueOLD(String id) {
		if (id == null)
			return null;

		Hierarchique retour = null;
		// Differs from getHierarchique only at length 6, where it uses getNiveau2 instead of
		// getNiveau2Passant.
		if (id.length() == 3)
			retour = getNiveau1(id);
		else if (id.length() == 6)
			retour = getNiveau2(id);
		else if (id.length() == 9)
			retour = getNiveau3(id);
		else if (id.length() == 12)
			retour = getNiveau4(id);
		else if (id.length() == 15)
			retour = getNiveau5(id);
		else if (id.length() == 18)
			retour = getNiveau6(id);
		else if (id.length() == 21)
			retour = getNiveau7(id);
		else if (id.length() == 24)
			retour = getNiveau8(id);
		else if (id.length() == 27)
			retour = getNiveau9(id);

		if (retour != null) {
			retour.getApurger();
		}

		return retour;
	}

	/**
	 * Used only by getHierarchique for 6-character keys.
	 */
	private Hierarchique getNiveau2Passant(String id) {
		return dao.getNiveau2PassantParNiv1(id);
	}

	@Override
	public Integer purgerHierarchiques() {
		return dao.purgerHierarchiques();
	}

	@Override
	public String getNewIdNiveau(String idPere) {
		String idNouveau = null;
		// A null or under-3-character parent means a new level-1 key. Otherwise the parent length
		// picks the child level, e.g. parent "004" gets a level-2 key such as "004001".
		if (idPere == null || idPere.length() < 3) {
			idNouveau = this.getIdNiv1ExistantPourCreation();
			if (idNouveau == null)
				idNouveau = this.getIdNiv1NewPourCreation();
		} else if (idPere.length() == 3) {
			// Each branch tries the purge-pending key first and falls back to the computed next
			// suffix only when the DAO returns null.
			idNouveau = this.getIdNiv2ExistantPourCreation(idPere);
			if (idNouveau == null)
				idNouveau = this.getIdNiv2NewPourCreation(idPere);
		} else if (idPere.length() == 6) {
			idNouveau = this.getIdNiv3ExistantPourCreation(idPere);
			if (idNouveau == null)
				idNouveau = this.getIdNiv3NewPourCreation(idPere);
		} else if (idPere.length() == 9) {
			idNouveau = this.getIdNiv4ExistantPourCreation(idPere);
			if (idNouveau == null)
				idNouveau = this.getIdNiv4NewPourCreation(idPere);
		} else if (idPere.length() == 12) {
			idNouveau = this.getIdNiv5ExistantPourCreation(idPere);
			if (idNouveau == null)
				idNouveau = this.getIdNiv5NewPourCreation(idPere);
		} else if (idPere.length() == 15) {
			idNouveau = this.getIdNiv6ExistantPourCreation(idPere);
			if (idNouveau == null)
				idNouveau = this.getIdNiv6NewPourCreation(idPere);
		} else if (idPere.length() == 18) {
			idNouveau = this.getIdNiv7ExistantPourCreation(idPere);
			if (idNouveau == null)
				idNouveau = this.getIdNiv7NewPourCreation(idPere);
		} else if (idPere.length() == 21) {
			idNouveau = this.getIdNiv8ExistantPourCreation(idPere);
			if (idNouveau == null)
				idNouveau = this.getIdNiv8NewPourCreation(idPere);
		} else if (idPere.length() == 24) {
			idNouveau = this.getIdNiv9ExistantPourCreation(idPere);
			if (idNouveau == null)
				idNouveau = this.getIdNiv9NewPourCreation(idPere);
		}

		// Parent lengths that are not a multiple of three, or a 27-character level-9 parent, match
		// no branch and return null.
		return idNouveau;
	}

	@Override
	public String getIdNiveauParLibelle(String libelle, Integer niveau, Integer sourceAcq, String idNiveauPere) {
		// niveau and idNiveauPere are passed through unchanged, so the DAO decides how to scope
		// the label lookup.
		return dao.getIdNiveauParLibelle(libelle, niveau, sourceAcq, idNiveauPere);
	}

	@Override
	public int getNombreNivMaxDeNiveau1(String idNiv1) {
		return dao.getNombreNivMaxDeNiveau1(idNiv1);
	}

	@Override
	public Integer purgerTotalementHierarchiques() {
		return dao.purgerTotalementHierarchiques();
	}

	@Override
	public Integer purgerTotalementHierarchiquesParSourceAcq(Integer sourceAcq) {
		// Unlike purgerHierarchiques, this takes a source acquisition id and hands it to the DAO;
		// the returned Integer comes straight from the DAO call.
		return dao.purgerTotalementHierarchiquesParSourceAcq(sourceAcq);
	}

	@Override
	public Set<Niveau1> getNiveau1ParSourceacq(Integer idSource) {
		return dao.getNiveau1ParSourceacq(idSource);
	}

	@Override
	public Set<Hierarchique> getNiveaux1ParDomaineHierarchique(Integer idDomaine) {
		return dao.getNiveaux1ParDomaineHierarchique(idDomaine);
	}

	@Override
	public boolean isExistNiveau(String idNiv) {
		return dao.isExistNiveau(idNiv);
	}

	@Override
	public Set<Hierarchique> getNiveaux1Chambre() {
		return dao.getNiveaux1Chambre();
	}

	@Override
	public boolean isNivTerminal(String idNiv) {
		return dao.isNivTerminal(idNiv);
	}

	@Override
	public Set<Niveau1> getNiveaux1Etablissement(String idniv1Filtre, boolean avecChambre) {
		// Both the filter key and the avecChambre flag are handed unchanged to the DAO, which does
		// all the filtering.
		return dao.getNiveaux1Etablissement(idniv1Filtre, avecChambre);
	}

	@Override
	public int getNombreNivParIdNiv1(String idNiv1) {
		return dao.getNombreNivParIdNiv1(idNiv1);
	}

	@Override
	public void saveDomaine(Domaine d) {
		// Domains are persisted directly, with none of the validation applied to hierarchical
		// nodes.
		dao.saveDomaine(d);
	}

	@Override
	public Niveau1 getNiveau1ParLibSource(Integer sourceacq, String libelle) {
		return dao.getNiveau1ParLibSource(sourceacq, libelle);
	}

	@Override
	public Niveau2 getNiveau2ParLibSourceNiv1(Integer sourceacq, String libelle, String idniv1) {
		return dao.getNiveau2ParLibSourceNiv1(sourceacq, libelle, idniv1);
	}

}
