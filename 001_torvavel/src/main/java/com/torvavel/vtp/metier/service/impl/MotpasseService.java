/*
 * Manages Motpasse user accounts over an injected DAO. Deletion refuses the account whose compteur
 * is ID_INSTALLATEUR. Saving and merging require a name no other account uses. When securise is 1,
 * they also enforce a complexity rule with a configurable minimum length and store HashUtil's hash
 * instead of the plain password. Login first asks the DAO for a login and password match, then
 * falls back to checking the password against the stored hash.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Fission.Configuration;
import com.torvavel.vtp.metier.Fission.HashUtil;
import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.dao.IMotpasseDao;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IMotpasseService;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MotpasseService implements IMotpasseService {
	private IMotpasseDao dao;
	/**
	 * Compteur of the account that deleteMotpasse refuses to remove.
	 */
	private static final int ID_INSTALLATEUR = 0;

	@Override
	public void deleteMotpasse(Motpasse m) throws TorvavelException {
		if (m.getCompteur() == ID_INSTALLATEUR) {
			throw new TorvavelException("ERREUR_COMPTE_INSTALLATEUR_VERROUILLER");
		}
		dao.deleteMotpasse(m);
	}

	@Override
	public Motpasse getMotpasseParId(Integer id) {
		return dao.getMotpasseParId(id);
	}

	@Override
	public List<Motpasse> getMotpasses() {
		return dao.getMotpasses();
	}

	@Override
	public void mergeMotpasse(Motpasse m) throws TorvavelException {
		if (!verifierNomUnique(m)) {
			throw new TorvavelException("ERREUR_NOM_UTILISATEUR_EXISTANT");
		}
		
		// si le mot de passe est vide, reprendre le m.d.p de la base
        if(m.getUserpasse()==null || m.getUserpasse().trim().length()==0)
        {
            // On merge a blank password means "unchanged": the value stored under the same
            // compteur is reused, so that account must already exist.
            Motpasse mdpBase=dao.getMotpasseParId(m.getCompteur());
            m.setUserpasse(mdpBase.getUserpasse());
        }
		
		String userPasse = m.getUserpasse();
        // The complexity check and hashing apply only to non-null passwords of at most 50
        // characters; longer values go to the DAO as given.
        if (userPasse != null && userPasse.length() <= 50) {
        	if (m.getSecurise() == 1) {
            	String minLength = Configuration.getInstance().getProperty("securite.motdepasse.taille.minimale", "10");
            	// Requires at least one uppercase letter, one lowercase letter and one digit, with
            	// a total length of at least minLength. With the default "10", "Abcdefgh12"
            	// matches while "abcdefgh12" fails for lack of an uppercase letter.
            	Pattern pattern = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9]).{"+minLength+",}$");
            	Matcher matcher = pattern.matcher(userPasse);
            	if (!matcher.matches()) { // non valide
            		throw new TorvavelException("ERREUR_MOT_PASSE_NON_SECURISE",  minLength);            
                }

            	// Hash du mot de passe
            	String userPasseHash = HashUtil.hashPassword(userPasse);
            	System.out.println("hash (" + userPasse.length() + ")");
            	m.setUserpasse(userPasseHash);
        	}
        }
		dao.mergeMotpasse(m);
	}

	@Override
	public void saveMotpasse(Motpasse m) throws TorvavelException {
		// Checks run in this order: name uniqueness, then a non-blank password, then a non-blank
		// name; a blank name reuses the duplicate-name error key.
		if (!verifierNomUnique(m)) {
			throw new TorvavelException("ERREUR_NOM_UTILISATEUR_EXISTANT");
		}
		if (m.getUserpasse() == null || m.getUserpasse().trim().length() == 0) {
			throw new TorvavelException("ERREUR_MOT_DE_PASSE_OBLIGATOIRE");
		}
		if (m.getNom() == null || m.getNom().trim().length() == 0) {
			throw new TorvavelException("ERREUR_NOM_UTILISATEUR_EXISTANT");
		}
		if (m.getSecurise() != null && m.getSecurise() == 1) {
			String minLength = Configuration.getInstance().getProperty("securite.motdepasse.taille.minimale", "10");
			Pattern pattern = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9]).{"+minLength+",}$");
			if (!pattern.matcher(m.getUserpasse()).matches()) { // non valide
				throw new TorvavelException("ERREUR_MOT_PASSE_NON_SECURISE",  minLength);
			}
			// Hash du mot de passe
			m.setUserpasse(HashUtil.hashPassword(m.getUserpasse()));
		}
		dao.saveMotpasse(m);
	}

	/**
	 * Skips uniqueness, the required fields, the complexity rule and hashing; the record is stored
	 * exactly as passed.
	 */
	@Override
	public void saveMotpasseSansControle(Motpasse m) {

		dao.saveMotpasse(m);
	}

	/**
	 * @return the dao
	 */
	public IMotpasseDao getDao() {
		return dao;
	}

	/**
	 * @param dao
	 *            the dao to set
	 */
	public void setDao(IMotpasseDao dao) {
		this.dao = dao;
	}

	/**
	 * Loads every account and compares names only against rows with a different compteur, so an
	 * account keeps its own name on update. For a new account with no compteur, every existing row
	 * is compared.
	 */
	private boolean verifierNomUnique(Motpasse m) {
		List<Motpasse> l = getMotpasses();


		for (Iterator<Motpasse> iterator = l.iterator(); iterator.hasNext();) {
			Motpasse motpasse = iterator.next();
			if (!motpasse.getCompteur().equals(m.getCompteur())) { // ce n'est pas la même ligne!
				if (motpasse.getNom().equals(m.getNom())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the account or null. A direct DAO match is accepted only when securise is not 1.
	 * When there is no direct match, the account found by login must pass HashUtil.checkPassword.
	 * An IllegalArgumentException from that check also gives null.
	 */
	@Override
	public Motpasse getMotpasseParLoginPwd(String login, String pwd) {
		// Récupérer le Motdepasse de la méthode DAO seule.
		Motpasse user = dao.getMotpasseParLoginPwd(login, pwd);

		if (user == null) {
			// Récupérer le Motdepasse de la méthode DAO...
			user = getMotpasseParLogin(login);

			if (user != null) {
				try {
					// ... et vérifier le mot de passe contre le hash enregistré
					if (HashUtil.checkPassword(pwd, user.getUserpasse()) == false) {
						user = null;
					}
				} catch (IllegalArgumentException e) {
					user = null;
				}
			}
		} else { // getSecurise = oui
			// A securise 1 account found by the direct lookup gives null without trying the hash
			// check, so such accounts succeed only when the direct lookup finds nothing and the
			// hash check passes.
			if (user.getSecurise() == 1) {
				user = null;
			}
		}

		return user;
	}

	@Override
	public Motpasse getMotpasseParLogin(String login) {

		return dao.getMotpasseParLogin(login);
	}

}
