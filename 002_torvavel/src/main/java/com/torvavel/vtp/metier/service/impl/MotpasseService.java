package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.dao.IMotpasseDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IMotpasseService;
import com.torvavel.vtp.metier.util.HashUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Account service: checks name uniqueness and password rules and hashes passwords of secured
 * accounts before handing the record to the DAO.
 */
public class MotpasseService implements IMotpasseService {

	public MotpasseService() {
		super();
	}

	private IMotpasseDao dao;
	private static final int ID_INSTALLATEUR  = 0;

	@Override
	public void deleteMotpasse(Motpasse motpasse) throws TorvavelException {
		// Compteur 0 is the installer account and can never be deleted here. Comparing the Integer
		// with an int unboxes it, so a null compteur throws NullPointerException.
		if (motpasse.getCompteur() == ID_INSTALLATEUR){
			throw new TorvavelException("ERREUR_COMPTE_INSTALLATEUR_VERROUILLER");
		}
		dao.deleteMotpasse(motpasse);
	}

	/**
	 * IMPORTANT pas de test d'état de journée
	 */
	@Override
	public Motpasse getMotpasseParId(Integer compteur) {
		return dao.getMotpasseParId(compteur);
	}

	@Override
	public List<Motpasse> getMotpasses() {
		return dao.getMotpasses();
	}

	@Override
	public void mergeMotpasse(Motpasse motpasse) throws TorvavelException {
		// si un des nom à la créations existe on genere une erreur
		if (!isNomUnique(motpasse)) {
			throw new TorvavelException("ERREUR_NOM_UTILISATEUR_EXISTANT");
		}
		// A blank password on merge means "unchanged": the stored value, possibly already a hash,
		// is copied back so the merge does not blank it.
		if (motpasse.getUserpasse() == null || motpasse.getUserpasse().trim().length() == 0) {
			// si le mot de passe n'a pas changé on a pas besoin d'écrasé le hash
			Motpasse mdpBase = dao.getMotpasseParId(motpasse.getCompteur());
			motpasse.setUserpasse(mdpBase.getUserpasse());
		}

		String userPasse = motpasse.getUserpasse();
		// Only values of at most 50 characters are validated and hashed. A longer value reaches
		// the DAO as it is.
		if (userPasse != null && userPasse.length() <= 50) {
			if (motpasse.getSecurise() == 1) {
				// le mot de passe doit être sécurisé, sinon si déjà sécurisé et sauf changement de mot de passe, le hash ne doit pas être recalculé
				String minLength = Configuration.getInstance().getProperty("securite.motdepasse.taille.minimale", "10");
				// vérification de la présence d'au moins 1 minuscule, 1 majuscule et 1 chiffre avec la taille minimale configurée (10 par défaut).
		        Pattern pattern = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9]).{" + minLength + ",}$");
		        // The configured minimum is pasted into the regex quantifier, so it must be a
		        // plain integer or Pattern.compile throws. With the default 10, "Abcdefghi1"
		        // matches, "abcdefghi1" fails (no capital) and "Abcdefgh1" fails (9 characters).
		        Matcher matcher = pattern.matcher(userPasse);
				if (!matcher.matches()) {
					throw new TorvavelException("ERREUR_MOT_PASSE_NON_SECURISE", minLength);
				}
				// The plain value is replaced by its hash before the merge, so a secured account's
				// stored password is always the hash.
				String userPasseHash = HashUtil.hash(userPasse);
				System.out.println("hash ("+userPasse.length()+")");
				motpasse.setUserpasse(userPasseHash);
			}
		}
		dao.mergeMotpasse(motpasse);
	}

	@Override
	public void saveMotpasse(Motpasse motpasse) throws TorvavelException {
		// si un des nom à la créations existe on genere une erreur
		if (!isNomUnique(motpasse)) {
			throw new TorvavelException("ERREUR_NOM_UTILISATEUR_EXISTANT");
		}
		if (motpasse.getUserpasse() == null || motpasse.getUserpasse().trim().length() == 0) {
			throw new TorvavelException("ERREUR_MOT_DE_PASSE_OBLIGATOIRE");
		}
		// A blank name is rejected with the same message key as a duplicate name.
		if (motpasse.getNom() == null || motpasse.getNom().trim().length() == 0) {
			throw new TorvavelException("ERREUR_NOM_UTILISATEUR_EXISTANT");
		}
		// Unlike mergeMotpasse, a null securise is tolerated here and the account is stored
		// unhashed.
		if (motpasse.getSecurise() != null && motpasse.getSecurise() == 1) {
			// un compte sécurisé est enregistré haché, comme dans mergeMotpasse
			String minLength = Configuration.getInstance().getProperty("securite.motdepasse.taille.minimale", "10");
			Pattern pattern = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9]).{" + minLength + ",}$");
			if (!pattern.matcher(motpasse.getUserpasse()).matches()) {
				throw new TorvavelException("ERREUR_MOT_PASSE_NON_SECURISE", minLength);
			}
			motpasse.setUserpasse(HashUtil.hash(motpasse.getUserpasse()));
		}
		dao.saveMotpasse(motpasse);
	}

	// méthode utilisée par le module de moulinette
	@Override
	public void saveMotpasseSansControle(Motpasse motpasse) {
		// No uniqueness, password or hashing step: the record is stored exactly as given.
		dao.saveMotpasse(motpasse);
	}

	public IMotpasseDao getDao() {
		return dao;
	}

	public void setDao(IMotpasseDao dao) {
		this.dao = dao;
	}

	/**
	 * renvoi vrai si le nom n'est utilisé par aucun autre compte
	 * renvoi faux si le nom est déjà utilisé par un autre compte
	 * @param n le mot de passe à contrôler
	 */
	private boolean isNomUnique(Motpasse n) {
		// Every save loads and scans all accounts. Names are compared with equals, so the
		// comparison is case-sensitive.
		List<Motpasse> motpasses = getMotpasses();
		for (Motpasse motpasse : motpasses) {
			if (!motpasse.getCompteur().equals(n.getCompteur()) && motpasse.getNom().equals(n.getNom())) {
				return false;
			}
		}
		return true;
	}

	// digest password si il est sécurisé (hash) uniquement
	@Override
	public Motpasse getMotpasseParLoginPwd(String login, String pwd) {
		// A non-null result is a clear-text match. Null falls through to hash verification by
		// login alone. A secured account found in clear is refused below, so typing the stored
		// hash itself never logs in.
		Motpasse user = dao.getMotpasseParLoginPwd(login, pwd);
		if (user == null) {
			// test si le mot de passe correspond au hash enregistré
			user = getMotpasseParLogin(login);
			if (user != null) {
				try {
					// Any IllegalArgumentException from verifyHash ends as a failed login (null)
					// instead of propagating.
					return HashUtil.verifyHash(pwd, user.getUserpasse()) ? user : null;
				} catch (IllegalArgumentException e) {
					// cas utilisateur invalide
					return null;
				}
			}
		} else {
			// correspondance en clair
			if (user.getSecurise() == 1) {
				// compte sécurisé : une correspondance en clair est à déclarer "user inexistant"
				return null;
			}
		}
		
		return user;
	}

	// methode d'usage restreint car retourne le hash du mot de passe
	@Override
	public Motpasse getMotpasseParLogin(String login) {
		return dao.getMotpasseParLogin(login);
	}

}
