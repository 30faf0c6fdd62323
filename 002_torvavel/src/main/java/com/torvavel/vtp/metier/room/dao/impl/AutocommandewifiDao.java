package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Autocommandewifi;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.dao.IAbonnesRoomDao;
import com.torvavel.vtp.metier.room.dao.IAutocommandewifiDao;

import java.security.SecureRandom;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Wifi commands are queued as Autocommandewifi rows while the subscriber's wifi fields are updated
 * through abonnesRoomDao, which must be injected before use.
 */
public class AutocommandewifiDao extends HibernateDaoSupport implements IAutocommandewifiDao {

	private IAbonnesRoomDao abonnesRoomDao;
	
	@Override
	public void deleteAutocommandewifi(Autocommandewifi entity) {
		getHibernateTemplate().delete(entity);
	}

	@Override
	public void saveAutocommandewifi(Autocommandewifi entity) {
		getHibernateTemplate().save(entity);
	}

	@Override
	public void mergeAutocommandewifi(Autocommandewifi entity) {
		getHibernateTemplate().merge(entity);
	}

	@Override
	public Autocommandewifi getAutocommandewifiParId(Integer id) {
		return getHibernateTemplate().load(Autocommandewifi.class, id);
	}

	@Override
	public List<Autocommandewifi> getAutocommandewifi() {

		return getHibernateTemplate().loadAll(Autocommandewifi.class);
	}

	@Override
	public void setAutocommandewifiActivation(Chambre chambre, boolean activation) throws TorvavelException {
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		//Sauvegarde des informations de communication WIFI
		AbonnesRoom abonne = chambre.getAbonnes();
		
		Autocommandewifi autocde = new Autocommandewifi(chambre,activation);
		
		// Wifi state is stored as 1 or 0 on the subscriber before it is merged.
		abonne.setEtatwifi(activation?1:0);
		
		session.saveOrUpdate(autocde);
		
		abonnesRoomDao.mergeAbonnesRoom(abonne);
	}
	
	private String genererPwdAleatoire(){
		
		// Generated passwords are 10 characters and may contain uppercase, so they pass
		// validerPwdWifi's alphabet.
		return genererChaine(10,true);
		
	}

	/**
	 * Cette méthode permet de générer un login Wifi cohérent et
	 * unique à partir du nom de l'abonné.
	 * 
	 * @param abonne, abonné pour lequel le login est généré
	 * @return le nom du login.
	 */
	private String genererLoginWifi(AbonnesRoom abonne) throws TorvavelException{
		
		AbonnesRoom abonnesUnicte=null;
		int tentative=0;
		
		String loginWifi= abonne.getNom();

		// nom must not be null here or trim throws.
		loginWifi=loginWifi.trim();
		loginWifi=loginWifi.toLowerCase();

		//supprimer les caractères non alphanumériques
		loginWifi=loginWifi.replaceAll("[^a-z0-9]","");
		
		// Caps the base at 48 characters so up to two suffix digits still fit under 50.
		loginWifi=loginWifi.substring(0, Math.min(48, loginWifi.length()));		
				
		//tant que le login existe déjà, je le change
		do
		{
			abonnesUnicte = abonnesRoomDao.getAbonnesRoomParLoginWifi(loginWifi,abonne.getIdetablissement());
			
			// An empty base (name with no a-z or 0-9) forces a random login.
			if(abonnesUnicte != null || "".equals(loginWifi))
			{
				//tant que le login existe je change de login 10 fois
				if(  tentative<10 && !"".equals(loginWifi))
				{
					// The suffix is appended to the already-suffixed login, so "dupont" becomes
					// "dupont1", then "dupont12", and so on.
					loginWifi=loginWifi + (tentative+1);
				}
				else
				{
					//générer un login aléatoire
					loginWifi=genererChaine(10,false);
				}
			}

			// Once the first ten suffix attempts fail, each further attempt draws a new random
			// 10-character lowercase login.
			tentative++;
			
		}while(abonnesUnicte!=null && tentative<100);
		
		//je remonte une exception
		if(tentative>=100){
			// Reached only if 100 candidates were all taken.
			throw new TorvavelException("ERREUR_CHAMBRE_LOGIN_WIFI_AUTO");
		}
			
		return loginWifi;
	}
	
	private String validerPwdWifi(String pwd) throws TorvavelException {
		
		// Length 8 to 50 is checked after trimming, so surrounding spaces do not count.
		if(pwd==null || pwd.trim().isEmpty() || pwd.trim().length()<8 || pwd.trim().length()>50)
		{
			throw new TorvavelException("ERREUR_CHAMBRE_PWD_WIFI_TAILLE");
		}
		
		//rechercher si le pwd contient que des caractères de 0 à 9, a à z, A à Z, _ et -
		Pattern pat = Pattern.compile("[^0-9a-zA-Z_-]");
		
		pwd=pwd.trim();
		
		Matcher mat=pat.matcher(pwd);
		
		if(mat.find())
		{
			throw new TorvavelException("ERREUR_CHAMBRE_PWD_WIFI_SYNTAXE");
		}
		
		return pwd;
		
	}
	
	private String validerLoginWifi(String login, AbonnesRoom abonne) throws TorvavelException {
		
		login=login.trim();
		
		AbonnesRoom abonnesUnicte = abonnesRoomDao.getAbonnesRoomParLoginWifi(login, abonne.getIdetablissement());
		
		// The login may already belong to this same subscriber; only another subscriber's use is
		// rejected.
		if(abonnesUnicte != null  && !abonnesUnicte.getCompteur().equals(abonne.getCompteur()))
		{
			throw new TorvavelException("ERREUR_CHAMBRE_LOGIN_DEJA_CREER",login,abonnesUnicte.getNom());
		}

		//rechercher si le login contient que des caractères de 0 à 9 et a à z
		Pattern pat = Pattern.compile("[^0-9a-z]");
		
		// Uniqueness was checked on the trimmed value, which is also what gets
		// returned.
		login=login.trim();
		
		Matcher mat=pat.matcher(login);
		
		if(mat.find())
		{
			throw new TorvavelException("ERREUR_CHAMBRE_LOGIN_WIFI_SYNTAXE");
		}
			
		return login;
	}
	
	/**
	 * Cette méthode retourne une chaine aléatoire en fonction de
	 * la taille passé en paramètre
	 * @param CAR_MAX taille de la chaine
	 * @param avecMaj inclure des majuscules
	 * @return la chaine générée
	 */
	private String genererChaine(int CAR_MAX,boolean avecMaj)
	{
		//les caracteres suivantes : 0 à 9,a à z et A à Z

		
		final int CHIFFRE = 0,
		  CAR_MINUSCULE   = 1,
		  CAR_MAJUSCULE   = 2;

		StringBuilder nomChaAleatoire=new StringBuilder();

		int valCar =65;
		char car ='A';
		int type =0;

		SecureRandom random = new SecureRandom();

		for (int i = 0; i < CAR_MAX; i++)
		{
			// With avecMaj false only digits and lowercase are drawn, so logins never hold
			// uppercase.
			type =  random.nextInt(avecMaj?3:2);
			if(type==CHIFFRE)
			{
				valCar =  random.nextInt(10)+(int)'0';
			}
			else
			{
				if(type==CAR_MINUSCULE)
				{
					valCar =  random.nextInt(26)+(int)'a';
				}
				else
				{
					if(type==CAR_MAJUSCULE)
					{
						valCar =  random.nextInt(26)+(int)'A';
					}
				}
			}
			car  = (char)valCar;
			nomChaAleatoire.append( car);
		}

		return nomChaAleatoire.toString();
	}
	
	
	public static void main(String[] args)
	{
		Pattern pat = Pattern.compile("[^0-9a-zA-Z_-]");
		
		Matcher mat=pat.matcher("0aggfAfsdjfsdiufjnAI54\ufffd");
		
		if(mat.find())
		{
			System.err.println("erreur");
		}
		else
		{
			System.out.println("ok");
		}
	}

	public IAbonnesRoomDao getAbonnesRoomDao() {
		return abonnesRoomDao;
	}

	public void setAbonnesRoomDao(IAbonnesRoomDao abonnesRoomDao) {
		this.abonnesRoomDao = abonnesRoomDao;
	}

	@Override
	public boolean setAutocommandewifiAjouterCompte(Chambre chambre, String login, String pwd,String profil) throws TorvavelException {
		
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		//Sauvegarde des informations de communication WIFI
		AbonnesRoom abonne = chambre.getAbonnes();
		
		
		login = determinerLogin(login, abonne);
		
		pwd = determinerPwd(pwd);
		
		//Le login ne doit pas exister avant l'ajout
		if(abonne.getLoginwifi()!=null && !abonne.getLoginwifi().trim().isEmpty())
		{
			// An account already exists: nothing is written, although login and password were
			// already generated or validated above.
			return false;
		}
	
		abonne.setLoginwifi(login);
		abonne.setPwdwifi(pwd);
		abonne.setProfilwifi(profil);

		// The command carries the login so the receiver knows which account to create.
		Autocommandewifi autocde = new Autocommandewifi(chambre, Autocommandewifi.Commandes.CDE_WIFI_AJOUTER_COMPTE, login);
		
		
		session.saveOrUpdate(autocde);
		
		abonnesRoomDao.mergeAbonnesRoom(abonne);
		
		return true;
	}
	
	private String determinerPwd(String pwd) throws TorvavelException {
		//Si le pwd passé est vide je génére un pwd
		if(pwd==null || pwd.trim().isEmpty()){
			pwd=this.genererPwdAleatoire();
		}
		else
		{
			//sinon je le valide
			pwd=this.validerPwdWifi(pwd);
		}
		return pwd;
	}

	private String determinerLogin(String login, AbonnesRoom abonne) throws TorvavelException {
		//Si le login est vide je le nomme
		if(login==null || login.trim().isEmpty())
		{
			login = this.genererLoginWifi(abonne);	
		}
		else
		{
			//sinon je le valide
			login = this.validerLoginWifi(login, abonne);		
		}
		return login;
	}

	@Override
	public void setAutocommandewifiModifierCompte(Chambre chambre, String login,
			String pwd,String profil) throws TorvavelException {
		
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		//Sauvegarde des informations de communication WIFI
		AbonnesRoom abonne = chambre.getAbonnes();
		
		// An empty password triggers a new random one, which then always differs from the stored
		// one and forces an update.
		pwd = determinerPwd(pwd);
		

		//Le login doit exister avant la modification
		if(abonne.getLoginwifi()==null)
		{
			return;
		}

		//Si le mot de passe ou le profil a changé je l'enregistre		
		if(!abonne.getPwdwifi().equals(pwd) || !abonne.getProfilwifi().equals(profil))
		{
		    //je change le pwd du compte
			abonne.setPwdwifi(pwd);
			abonne.setProfilwifi(profil);
			
			//autocde modifier compte
			Autocommandewifi autocde = new Autocommandewifi(chambre, Autocommandewifi.Commandes.CDE_WIFI_MODIFER_COMPTE);
			session.saveOrUpdate(autocde);

			//Mise à jour de la chambre
			abonnesRoomDao.mergeAbonnesRoom(abonne);
		}
	}

	@Override
	public void setAutocommandewifiSupprimerCompte(Chambre chambre) {
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();

		//Sauvegarde des informations de communication WIFI
		AbonnesRoom abonne = chambre.getAbonnes();
		
		//autocde supprimer compte
		Autocommandewifi autocde = new Autocommandewifi(chambre, Autocommandewifi.Commandes.CDE_WIFI_SUPPRIMER_COMPTE, chambre.getAbonnes().getLoginwifi());
		session.saveOrUpdate(autocde);

		//suppression du compte
		abonne.setEtatwifi(0);
		abonne.setLoginwifi(null);
		abonne.setPwdwifi(null);
		abonne.setProfilwifi(null);
		
		//Mise à jour de la chambre
		abonnesRoomDao.mergeAbonnesRoom(abonne);
		
	}


	@Override
	public List<Autocommandewifi> getAutocommandewifiParIdParwifi(Integer idParwifi) {
		Session session = getHibernateTemplate().getSessionFactory()
				.getCurrentSession();
		
		String hql = "from Autocommandewifi where parwifi.compteur = :idParwifi and etatcommande = 0 order by priorite desc,compteur asc";
		Query query = session.createQuery(hql)
							 .setInteger("idParwifi", idParwifi);
		
		return query.list();
	}

	@Override
	public Autocommandewifi getAutocommandewifiDerniere(Integer idabonnes) {
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		String hql = "from Autocommandewifi where parwifi is not null and idabonnes = :idabonnes order by compteur desc";
		Query query = session.createQuery(hql).setInteger("idabonnes", idabonnes).setMaxResults(1);
		
		return (Autocommandewifi) query.uniqueResult();
	}
	
}
