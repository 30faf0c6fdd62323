-- The base visual_taxe_pro (PostgreSQL, port 5499): the schemas of the entities, Quartz's job store, and the
-- rows that put a new base at version 4.80E. Load it into an empty base: psql -f visual_taxe_pro.sql visual_taxe_pro

create schema vtp_config;
create schema vtp_stats;
create schema vtp_room;
create schema vtp_quartz;

create table vtp_config.alertesip (
	compteur int4 not null,
	date1 timestamp,
	gigue float8,
	idticketsip int4,
	mos float8,
	perte float8,
	poste varchar,
	signal float8,
	transit float8,
	idsurveillancesip int4,
	primary key (compteur)
);
create table vtp_config.analysesip (
	compteur int4 not null,
	entite2active int4,
	flux int4,
	idcle1 int4,
	identitesip1 int4,
	identitesip2 int4,
	idniv1 varchar,
	idniv2 varchar,
	idparsip int4,
	idtrunksip int4,
	ncomp varchar,
	poste varchar,
	selentite1 int4,
	selentite2 int4,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_config.annuaireselection (
	compteur int4 not null,
	champ varchar,
	pos int4,
	idannuairetype int4,
	primary key (compteur)
);
create table vtp_config.annuairetype (
	compteur int4 not null,
	delimiteur varchar,
	encodage varchar,
	exclureligne int4,
	fichier varchar,
	libelle varchar,
	modele int4,
	premiereligne int4,
	separateur varchar,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_config.codeaffaire (
	compteur int4 not null,
	lcode int4,
	lpabx int4,
	pcode varchar,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_config.codecs (
	compteur int4 not null,
	codec varchar,
	debit float8 not null,
	pd varchar,
	primary key (compteur)
);
create table vtp_config.connexion (
	compteur int4 not null,
	action1 int4,
	adresse varchar,
	date1 timestamp,
	libelle varchar,
	nom varchar,
	primary key (compteur)
);
create table vtp_config.deffaisceau (
	faisceau int4 not null,
	libelle varchar,
	seuil int4,
	sourceacqsite int4,
	primary key (faisceau)
);
create table vtp_config.direction (
	compteur int4 not null,
	debut varchar,
	fin varchar,
	libelle varchar,
	remise int4,
	operateur int4,
	sourceacqsite int4,
	primary key (compteur)
);
create table vtp_config.entitesip (
	compteur int4 not null,
	libelle varchar,
	sourceacq int4,
	trunksip int4,
	primary key (compteur)
);
create table vtp_config.etatsources (
	compteur int4 not null,
	dateetatconnexionannuaire timestamp,
	dateetatconnexionchambre timestamp,
	dateetatconnexionticket timestamp,
	etatconfigannuaire int4,
	etatconfigchambre int4,
	etatconfigticket int4,
	etatconnexionannuaire int4,
	etatconnexionchambre int4,
	etatconnexionticket int4,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_config.faisceau (
	compteur int4 not null,
	debut varchar,
	fin varchar,
	libelle varchar,
	remise int4,
	operateur int4,
	sourceacqsite int4,
	primary key (compteur)
);
create table vtp_config.feries (
	compteur int4 not null,
	date1 varchar,
	date2 timestamp,
	exceptionnelle int4,
	primary key (compteur)
);
create table vtp_config.filtreticketsip (
	compteur int4 not null,
	bd varchar,
	bld varchar,
	esd varchar,
	gd varchar,
	gld varchar,
	gmin varchar,
	iaj varchar,
	idparsip int4,
	jba varchar,
	jbm varchar,
	jbn varchar,
	jbr varchar,
	jbx varchar,
	jdr varchar,
	libelle varchar,
	localaddr varchar,
	maj varchar,
	moscq varchar,
	moslq varchar,
	ncomp varchar,
	ncomplib varchar,
	nl varchar,
	nlr varchar,
	poste varchar,
	rcq varchar,
	remoteaddr varchar,
	rerl varchar,
	rlq varchar,
	rtd varchar,
	sl varchar,
	sowd varchar,
	primary key (compteur)
);
create table vtp_config.formats (
	numtype int4 not null,
	anneelon int4,
	anneepos int4,
	comhrlon int4,
	comhrpos int4,
	commnlon int4,
	commnpos int4,
	compllon int4,
	complpos int4,
	compobtlon int4,
	compobtpos int4,
	comppapplon int4,
	comppapppos int4,
	compposdemlon int4,
	compposdempos int4,
	comsclon int4,
	comscpos int4,
	ctrl2ascii int4,
	ctrl2pos int4,
	ctrlascii int4,
	ctrlpos int4,
	debut int4,
	durheurelon int4,
	durheurepos int4,
	durminlon int4,
	durminpos int4,
	durseclon int4,
	dursecpos int4,
	elignlon int4,
	elignpos int4,
	fin int4,
	garhrlon int4,
	garhrpos int4,
	garmnlon int4,
	garmnpos int4,
	garsclon int4,
	garscpos int4,
	heurelon int4,
	heurepos int4,
	jocker1lon int4,
	jocker1pos int4,
	jocker2lon int4,
	jocker2pos int4,
	jocker3lon int4,
	jocker3pos int4,
	jocker4lon int4,
	jocker4pos int4,
	jocker5lon int4,
	jocker5pos int4,
	jocker6lon int4,
	jocker6pos int4,
	jocker7lon int4,
	jocker7pos int4,
	jocker8lon int4,
	jocker8pos int4,
	jourlon int4,
	jourpos int4,
	liberlon int4,
	liberpos int4,
	lignlon int4,
	lignpos int4,
	long1 int4,
	minutelon int4,
	minutepos int4,
	modelon int4,
	modepos int4,
	moislon int4,
	moispos int4,
	nentrantlon int4,
	nentrantpos int4,
	numlon int4,
	numpos int4,
	papplon int4,
	papppos int4,
	phaselon int4,
	phasepos int4,
	pobtlon int4,
	pobtpos int4,
	posdemlon int4,
	posdempos int4,
	postelon int4,
	postepos int4,
	secondelon int4,
	secondepos int4,
	siteeslon int4,
	siteespos int4,
	sitelon int4,
	sitepos int4,
	sonhrlon int4,
	sonhrpos int4,
	sonmnlon int4,
	sonmnpos int4,
	sonsclon int4,
	sonscpos int4,
	taxelon int4,
	taxepos int4,
	ticspec int4,
	transit1lon int4,
	transit1pos int4,
	transit2lon int4,
	transit2pos int4,
	transit3lon int4,
	transit3pos int4,
	transit4lon int4,
	transit4pos int4,
	transit5lon int4,
	transit5pos int4,
	type1 varchar,
	typeapplon int4,
	typeapppos int4,
	typedemlon int4,
	typedempos int4,
	xxnomlon int4,
	xxnompos int4,
	xxprenomlon int4,
	xxprenompos int4,
	primary key (numtype)
);
create table vtp_config.frontoffice (
	compteur int4 not null,
	libelle varchar,
	port int4,
	protocole int4,
	primary key (compteur)
);
create table vtp_config.gateway (
	compteur int4 not null,
	gateway varchar,
	sourceacqsite int4,
	primary key (compteur)
);
create table vtp_config.gestionalertesip (
	compteur int4 not null,
	date1 timestamp,
	idemailprofil int4,
	nbalerte int4,
	p1 int4,
	pas int4,
	primary key (compteur)
);
create table vtp_config.journal (
	compteur int4 not null,
	application varchar,
	dateheure timestamp,
	erreur int4,
	errtype int4,
	exception bytea,
	information varchar,
	messageid varchar,
	primary key (compteur)
);
create table vtp_config.ldapannuaire (
	compteur int4 not null,
	libelle varchar,
	organisation varchar,
	site varchar,
	uniteorgchambre varchar,
	uniteorgexterne varchar,
	uniteorginterne varchar,
	idldapserveur int4,
	primary key (compteur)
);
create table vtp_config.ldapattribut (
	compteur int4 not null,
	champldap varchar,
	champvtp varchar,
	modele int4,
	idldapannuaire int4,
	primary key (compteur)
);
create table vtp_config.ldapobjectclass (
	compteur int4 not null,
	libelle varchar,
	modele int4,
	idldapannuaire int4,
	primary key (compteur)
);
create table vtp_config.ldapserveur (
	compteur int4 not null,
	libelle varchar,
	majniv int4,
	timeout int4,
	utf8 int4,
	version int4,
	primary key (compteur)
);
create table vtp_config.listeop (
	operateur int4 not null,
	actif int4,
	coutappnew float8 not null,
	coutappold float8 not null,
	libelle varchar,
	primary key (operateur)
);
create table vtp_config.margcourt (
	compteur int4 not null,
	numero varchar,
	zonet varchar,
	operateur int4,
	typetarif int4,
	primary key (compteur)
);
create table vtp_config.margint (
	compteur int4 not null,
	codeiso int4,
	indicatif varchar,
	pays varchar,
	remisen int4,
	remiser int4,
	zonet varchar,
	operateur int4,
	sourceacqsite int4,
	typetarif int4,
	primary key (compteur)
);
create table vtp_config.margnat (
	compteur int4 not null,
	numero varchar,
	zonet varchar,
	operateur int4,
	sourceacqsite int4,
	typetarif int4,
	primary key (compteur)
);
create table vtp_config.margspec (
	compteur int4 not null,
	numero varchar,
	zonet varchar,
	operateur int4,
	typetarif int4,
	primary key (compteur)
);
create table vtp_config.motpasse (
	compteur int4 not null,
	domaine int4,
	idniv1 varchar,
	idnivx varchar,
	nom varchar,
	poste varchar,
	securise int4,
	userpasse varchar,
	profil int4,
	primary key (compteur)
);
create table vtp_config.objectclass (
	compteur int4 not null,
	libelle varchar,
	primary key (compteur)
);
create table vtp_config.parai (
	compteur int4 not null,
	cryptage int4,
	delabononpresent int4,
	niv1 varchar,
	purgeannuaire int4,
	seuilimportannuaire int4,
	tempsreel int4,
	versionpabx int4,
	idannuairetype1 int4,
	idannuairetype2 int4,
	idannuairetype0 int4,
	protocoleai int4,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_config.paremail (
	compteur int4 not null,
	administrateur1 varchar,
	administrateur2 varchar,
	administrateur3 varchar,
	adressesmtp varchar,
	expediteur varchar,
	login1 varchar,
	password1 varchar,
	port int4,
	securite int4,
	primary key (compteur)
);
create table vtp_config.parfaisceau (
	compteur int4 not null,
	debut varchar,
	fin varchar,
	faisceau int4,
	sourceacqsite int4,
	primary key (compteur)
);
create table vtp_config.pargen (
	compteur int4 not null,
	activepasse int4,
	couttaxe float8 not null,
	datedebrecalcul timestamp,
	datefinrecalcul timestamp,
	destarchivage varchar,
	destexpann varchar,
	destexpbrut varchar,
	destsauvegarde varchar,
	durzero int4,
	hdebcollectgen varchar,
	hdebcollectgen2 varchar,
	hfincollectgen varchar,
	hfincollectgen2 varchar,
	hrautoprint varchar,
	modetaxe int4,
	nomexpann varchar,
	nomexpbrut varchar,
	initrecalcul int4,
	taxezero int4,
	transparencepbx int4,
	tva float8 not null,
	version1 varchar,
	ctrlintegriteauto int4,
	emailproductname varchar,
	notebaspage varchar,
	tbemailbody varchar,
	primary key (compteur)
);
create table vtp_config.parlibelles (
	compteur int4 not null,
	liblibre1 varchar,
	liblibre2 varchar,
	liblibre3 varchar,
	liblibre4 varchar,
	liblibre5 varchar,
	liblibre6 varchar,
	liblibre7 varchar,
	liblibre8 varchar,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_config.parop (
	operateur int4 not null,
	sourceacqsite int4 not null,
	champ int4,
	direction int4,
	faisceau int4,
	lgop int4,
	mode1 int4,
	parinter varchar,
	primary key (operateur, sourceacqsite)
);
create table vtp_config.parplage (
	plage int4 not null,
	libelle varchar,
	plageint int4,
	primary key (plage)
);
create table vtp_config.parscript (
	definition int4 not null,
	libelle varchar,
	primary key (definition)
);
create table vtp_config.parsip (
	compteur int4 not null,
	libelle varchar,
	protocolesip int4,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_config.parsite (
	compteur int4 not null,
	libelle varchar,
	numsite varchar,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_config.plage (
	compteur int4 not null,
	jours varchar,
	typetarif1 varchar,
	typetarif2 varchar,
	typetarif3 varchar,
	zonedeb1 varchar,
	zonedeb2 varchar,
	zonedeb3 varchar,
	zonefin1 varchar,
	zonefin2 varchar,
	zonefin3 varchar,
	plage int4,
	primary key (compteur)
);
create table vtp_config.plageposte (
	compteur int4 not null,
	debut int4,
	fin int4,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_config.plageposteauto (
	compteur int4 not null,
	debut varchar,
	fin varchar,
	libniv1 varchar,
	libniv2 varchar,
	primary key (compteur)
);
create table vtp_config.profil (
	profil int4 not null,
	fntbchambres int8,
	fntbconsommation int8,
	fntbfavoris int8,
	fntbgroupement int8,
	fntbposte int8,
	fntbsip int8,
	fntbstandard int8,
	fntbtrafic int8,
	fonction int8,
	libelle varchar,
	primary key (profil)
);
create table vtp_config.protocole (
	compteur int4 not null,
	certificat varchar,
	cheminfichier varchar,
	compressiontype int4,
	connexionppp varchar,
	debutfichier varchar,
	dernierfichiers varchar,
	dernierfichiertraite varchar,
	dernierfichiertraitedate timestamp,
	essai int4,
	essaiencours int4,
	expreg int4,
	login1 varchar,
	loginppp varchar,
	port int4,
	protocole int4,
	pwd varchar,
	pwdppp varchar,
	triedate int4,
	primary key (compteur)
);
create table vtp_config.protocoleai (
	compteur int4 not null,
	adresse varchar,
	basedn varchar,
	chemintype1 varchar,
	chemintype2 varchar,
	chemintype0 varchar,
	connexionppp varchar,
	essai int4,
	essaiencours int4,
	login1 varchar,
	port int4,
	protocoleai int4,
	pwd varchar,
	idldap int4,
	primary key (compteur)
);
create table vtp_config.protocolesip (
	compteur int4 not null,
	compressiontype int4,
	debutfichier varchar,
	delaycnx int4,
	dernierfichiers varchar,
	dernierfichiertraite varchar,
	dernierfichiertraitedate timestamp,
	essai int4,
	essaiencours int4,
	expreg int4,
	frequence int4,
	lastcseq int8,
	limitefichier int4,
	localport int4,
	login varchar,
	mdp varchar,
	pbx int4,
	protocolesip int4,
	timeout int4,
	timeoutconnect int4,
	timeoutdata int4,
	timeoutso int4,
	ttl int4,
	url varchar,
	primary key (compteur)
);
create table vtp_config.refblocs (
	compteur int4 not null,
	numero_zlt int4,
	numero_zne int4,
	zabpq int4,
	primary key (compteur)
);
create table vtp_config.refcodeiso (
	compteur int4 not null,
	codeiso int4,
	pays varchar,
	primary key (compteur)
);
create table vtp_config.refmargcourt (
	compteur int4 not null,
	numero varchar,
	operateur int4,
	zonet varchar,
	primary key (compteur)
);
create table vtp_config.refmargint (
	compteur int4 not null,
	indicatif varchar,
	operateur int4,
	pays varchar,
	zonet varchar,
	primary key (compteur)
);
create table vtp_config.refmargnat (
	compteur int4 not null,
	numero varchar,
	operateur int4,
	zonet varchar,
	primary key (compteur)
);
create table vtp_config.refmargspec (
	compteur int4 not null,
	numero varchar,
	operateur int4,
	zonet varchar,
	primary key (compteur)
);
create table vtp_config.reftarifint (
	compteur int4 not null,
	credit int4,
	creditprix float8 not null,
	forfait float8 not null,
	libelle varchar,
	modet int4,
	operateur int4,
	palier int4,
	plage int4,
	tarifn float8 not null,
	tarifr float8 not null,
	zonet varchar,
	primary key (compteur)
);
create table vtp_config.reftarifnat (
	compteur int4 not null,
	credit int4,
	creditprix float8 not null,
	forfait float8 not null,
	libelle varchar,
	modet int4,
	operateur int4,
	palier int4,
	plage int4,
	tarifn float8 not null,
	tarifr float8 not null,
	zonet varchar,
	primary key (compteur)
);
create table vtp_config.refzle (
	compteur int4 not null,
	zle_num int4,
	zne_num int4,
	primary key (compteur)
);
create table vtp_config.remiseconsommation (
	compteur int4 not null,
	debut int4,
	fin int4,
	limite int4,
	operateur int4,
	remise int4,
	rpalier int4,
	primary key (compteur)
);
create table vtp_config.remiseduree (
	compteur int4 not null,
	duree int4,
	operateur int4,
	remise int4,
	primary key (compteur)
);
create table vtp_config.remiseoptimisation (
	compteur int4 not null,
	nombre int4,
	operateur int4,
	remise int4,
	primary key (compteur)
);
create table vtp_config.remiseselection (
	compteur int4 not null,
	numero varchar,
	operateur int4,
	remise int4,
	primary key (compteur)
);
create table vtp_config.script (
	script int4 not null,
	longueur int4,
	opbool int4,
	opcomp int4,
	position1 int4,
	valeur varchar,
	numtype int4,
	definition int4,
	primary key (script)
);
create table vtp_config.sourceacq (
	sourceacq int4 not null,
	codeaffaire int4,
	coefprive float8 not null,
	libelle varchar,
	prefixepabx int4,
	semaine int4,
	formatticket int4,
	protocole int4,
	primary key (sourceacq)
);
create table vtp_config.surveillancesip (
	compteur int4 not null,
	activation int4,
	alertesinull int4,
	heuredeb varchar,
	heurefin varchar,
	idprofilqos int4,
	indicateur int4,
	libelle varchar,
	semaine int4,
	seuil int4,
	idanalysesip int4,
	idgestionalertesip int4,
	primary key (compteur)
);
create table vtp_config.tarif (
	typetarif int4 not null,
	credit int4,
	creditprix float8 not null,
	dureemin int4,
	forfait float8 not null,
	libelle varchar,
	modet int4,
	palier int4,
	remisen int4,
	remiser int4,
	tarifn float8 not null,
	tarifr float8 not null,
	zonet varchar,
	operateur int4,
	plage int4,
	primary key (typetarif)
);
create table vtp_config.tarifdefaut (
	compteur int4 not null,
	sourceacqsite int4,
	internat int4,
	nat int4,
	operateur int4,
	primary key (compteur)
);
create table vtp_config.ticketbrut (
	compteur int4 not null,
	date1 timestamp,
	formatticket int4,
	operateur int4,
	sourceacqtic int4,
	ticketbrut varchar,
	idticket int4,
	primary key (compteur)
);
create table vtp_config.trancheipsip (
	compteur int4 not null,
	debut varchar,
	fin varchar,
	identitesip int4,
	primary key (compteur)
);
create table vtp_room.abonnes (
	compteur int4 not null,
	acompte float8 not null,
	caution float8 not null,
	chambrelib varchar,
	code int4,
	credit float8 not null,
	datedeb timestamp,
	datefin timestamp,
	datereveil timestamp,
	dnd int4,
	dod int4,
	email varchar,
	etattv int4,
	etatwifi int4,
	genre varchar,
	groupe varchar,
	heurereveil varchar,
	iddossier varchar,
	idetablissement int4,
	lampe int4,
	langue varchar,
	loginwifi varchar,
	nom varchar,
	notes varchar,
	prenom varchar,
	profilwifi varchar,
	pwdwifi varchar,
	reveilhorsgrp int4,
	sda varchar,
	vip int4,
	primary key (compteur)
);
create table vtp_room.autocommande (
	compteur int4 not null,
	action1 int4,
	chambre varchar,
	code varchar,
	commande varchar,
	credit int4,
	credit2 float8,
	datereveil timestamp,
	etatcommande int4,
	hrreveil varchar,
	idabonnes int4,
	idchambre int4,
	libre1 varchar,
	nbreveil int4,
	physique varchar,
	poste varchar,
	priorite int4,
	sda varchar,
	sourceacq int4,
	idparsae int4,
	idpartv int4,
	idparwifi int4,
	primary key (compteur)
);
create table vtp_room.bouquet (
	compteur int4 not null,
	droit varchar,
	idetablissement int4,
	libelle varchar,
	primary key (compteur)
);
create table vtp_room.caisse (
	compteur int4 not null,
	chambre varchar,
	date1 timestamp,
	etat int4,
	facture int4,
	groupe varchar,
	idetablissement int4,
	libelle varchar,
	mode1 int4,
	modepaiement int4,
	montant float8 not null,
	nom varchar,
	ordre int4,
	typeaction int4,
	utilisateur varchar,
	idabonnes int4,
	idcoutfixe int4,
	primary key (compteur)
);
create table vtp_room.chambre (
	compteur int4 not null,
	bain int4,
	cabine int4,
	chambre varchar,
	cleinterne varchar,
	clim int4,
	code int4,
	coderoom varchar,
	couloir int4,
	divers varchar,
	etat int4,
	idetablissement int4,
	idmajoration int4,
	idniv1 varchar,
	idniv2 varchar,
	idniv3 varchar,
	lit int4,
	minibar int4,
	nordre int4,
	poste varchar,
	postetv varchar,
	sdafixe varchar,
	sip int4,
	tv int4,
	idabonnes int4,
	categorie int4,
	idparsae int4,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_room.chambrelight (
	compteur int4 not null,
	bain int4,
	cabine int4,
	chambre varchar,
	cleinterne varchar,
	clim int4,
	code int4,
	coderoom varchar,
	couloir int4,
	divers varchar,
	etat int4,
	idmajoration int4,
	idniv1 varchar,
	idniv2 varchar,
	idniv3 varchar,
	lit int4,
	minibar int4,
	nordre int4,
	poste varchar,
	sip int4,
	tv int4,
	idabonnes int4,
	categorie int4,
	idetablissement int4,
	idparsae int4,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_room.coutfixe (
	compteur int4 not null,
	cout float8 not null,
	date1 timestamp,
	datedesactivation timestamp,
	datefin timestamp,
	forfaitjour float8 not null,
	frequence int4,
	libelle varchar,
	nbjours int4 not null,
	remboursement int4,
	remise int4,
	soldejours int4,
	tva float8 not null,
	utilisateur varchar,
	idabonnes int4,
	idbouquet int4,
	idfamille int4,
	primary key (compteur)
);
create table vtp_room.devises (
	compteur int4 not null,
	devise float8 not null,
	libelle varchar,
	symbole varchar,
	primary key (compteur)
);
create table vtp_room.editionfacture (
	compteur int4 not null,
	chambre varchar,
	date1 timestamp,
	dateDeb timestamp,
	dateFin timestamp,
	facture int4,
	groupe varchar,
	idabonnes int4,
	idetablissement int4,
	image bytea,
	modepaiement int4,
	montant float8,
	nom varchar,
	prenom varchar,
	primary key (compteur)
);
create table vtp_room.etablissement (
	compteur int4 not null,
	acomptep int4,
	adresse varchar,
	appelg varchar,
	cabsansacompte int4,
	chacouloirdefaut varchar,
	codeconf int4,
	confirmationdepart int4,
	confirmationfacture int4,
	coupure int4,
	coutfixe int4,
	creditp int4,
	defautacompte float8 not null,
	defautcredit float8 not null,
	email varchar,
	etablissement varchar,
	facture int4,
	facturecout0 int4,
	facturedetailleepardefaut int4,
	factureinterpardefaut int4,
	factureintersansperiode int4,
	facturemodele int4,
	faiposte int4,
	frontoffice int4,
	groupeforce varchar,
	iae int4,
	idniv1 varchar,
	majchambre int4,
	message1 varchar,
	message2 varchar,
	message3 varchar,
	message4 varchar,
	modepaiementpardefaut int4,
	msgwifilogin varchar,
	msgwifipwd varchar,
	msgwifiurl varchar,
	notebaspage varchar,
	partv int4,
	parwifi int4,
	pasdedecimale int4,
	pasdefacture int4,
	pasdetva int4,
	prefixepabx varchar,
	prefixert varchar,
	prepaiement int4,
	seuilcoupure float8 not null,
	siret varchar,
	sommedue int4,
	status int4,
	suppracompte int4,
	tel varchar,
	web varchar,
	wifiurl varchar,
	primary key (compteur)
);
create table vtp_room.etatconnexion (
	compteur int4 not null,
	etatconnexion int4,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_room.etatsae (
	compteur int4 not null,
	catjour varchar,
	catnuit varchar,
	date1 timestamp,
	etatconnexion int4,
	etatdnd varchar,
	etatposte varchar,
	etatsae varchar,
	etatsolde int4,
	hrreveil varchar,
	mnreveil varchar,
	nbreveil varchar,
	poste varchar,
	sourceacq int4,
	idchambre int4,
	primary key (compteur)
);
create table vtp_room.facture (
	compteur int4 not null,
	chambre varchar,
	dateFin timestamp,
	datedeb timestamp,
	datefacture timestamp,
	facture int4,
	groupe varchar,
	idetablissement int4,
	imagefacture bytea,
	montant float8,
	nom varchar,
	prenom varchar,
	primary key (compteur)
);
create table vtp_room.famille (
	compteur int4 not null,
	chambre int4,
	idetablissement int4,
	libelle varchar,
	tel int4,
	tv int4,
	wifi int4,
	primary key (compteur)
);
create table vtp_room.general (
	compteur int4 not null,
	version1 varchar,
	primary key (compteur)
);
create table vtp_room.majoration (
	compteur int4 not null,
	coefficient float8,
	idetablissement int4,
	jour int4,
	libelle varchar,
	primary key (compteur)
);
create table vtp_room.parcoutfixe (
	compteur int4 not null,
	auto int4,
	cout float8 not null,
	forfaitjour float8 not null,
	frequence int4,
	idetablissement int4,
	libelle varchar,
	nbjours int4 not null,
	remise int4,
	tva float8 not null,
	idbouquet int4,
	idfamille int4,
	primary key (compteur)
);
create table vtp_room.parsae (
	compteur int4 not null,
	defaut int4,
	desactiver int4,
	idetablissement int4,
	libelle varchar,
	oppdiffusionmessage int4,
	versionpabx int4,
	idprotocolesae int4,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_room.partv (
	compteur int4 not null,
	accountnumber int4 not null,
	adresse varchar,
	libelle varchar,
	port int4,
	protocole int4,
	primary key (compteur)
);
create table vtp_room.parwifi (
	compteur int4 not null,
	adresse varchar,
	libelle varchar,
	login1 varchar,
	port int4,
	protocole int4,
	pwd varchar,
	primary key (compteur)
);
create table vtp_room.protocolesae (
	compteur int4 not null,
	essai int4,
	essaiencours int4,
	reinitmsgvocale int4,
	primary key (compteur)
);
create table vtp_room.reservation (
	compteur int4 not null,
	caution float8 not null,
	chambre varchar,
	datedeb timestamp,
	datefin timestamp,
	datereservation timestamp,
	email varchar,
	nom varchar,
	notes varchar,
	prenom varchar,
	idchambre int4,
	idetablissement int4,
	primary key (compteur)
);
create table vtp_room.roomstatus (
	compteur int4 not null,
	code1 varchar,
	code2 varchar,
	libelle varchar,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_room.sda (
	compteur int4 not null,
	chambre varchar,
	code int4,
	date1 timestamp,
	idchambre int4,
	idetablissement int4,
	partage int4,
	physique varchar,
	poste varchar,
	sda varchar,
	sourceacq int4,
	virtuel int4,
	zabpq varchar,
	idparsae int4,
	primary key (compteur)
);
create table vtp_room.ticket (
	compteur int4 not null,
	chambre varchar,
	cout float8 not null,
	coutmaj float8 not null,
	date1 timestamp,
	destination varchar,
	duree int4,
	facture int4,
	heure timestamp,
	ncomp varchar,
	postetic varchar,
	sourceacqtic int4,
	idabonnes int4,
	primary key (compteur)
);
create table vtp_stats.abonnes (
	idcle int4 not null,
	apurger int4,
	attache varchar,
	attribut varchar,
	attributmessage varchar,
	bat varchar,
	bureau varchar,
	cleinterne varchar,
	clemessagerie varchar,
	codecompl varchar,
	email varchar,
	etage varchar,
	filtre int4,
	gsm1 varchar,
	gsm2 varchar,
	gsm3 varchar,
	idfonction int4,
	idfrais int4,
	idgenre int4,
	idlangue int4,
	idniv1 varchar,
	idniv2 varchar,
	idniv3 varchar,
	idniv4 varchar,
	idniv5 varchar,
	idniv6 varchar,
	idniv7 varchar,
	idniv8 varchar,
	idniv9 varchar,
	idsite int4,
	libre1 varchar,
	libre2 varchar,
	libre3 varchar,
	libre4 varchar,
	libre5 varchar,
	libre6 varchar,
	libre7 varchar,
	libre8 varchar,
	message1 varchar,
	message2 varchar,
	nom varchar,
	nordre int4,
	notes varchar,
	numpart varchar,
	numsec varchar,
	poste varchar,
	prenom varchar,
	purgeautorisee int4,
	sourceacq int4,
	typeabonne int4,
	primary key (idcle)
);
create table vtp_stats.atelier (
	compteur int4 not null,
	defaut int4,
	favoris int4,
	idmotpasse int4,
	mode1 int4,
	r1 varchar,
	r10 varchar,
	r11 varchar,
	r12 varchar,
	r13 varchar,
	r14 varchar,
	r15 varchar,
	r16 varchar,
	r17 varchar,
	r18 varchar,
	r19 varchar,
	r2 varchar,
	r20 varchar,
	r21 varchar,
	r22 varchar,
	r23 varchar,
	r24 varchar,
	r25 varchar,
	r26 varchar,
	r27 varchar,
	r28 varchar,
	r29 varchar,
	r3 varchar,
	r30 varchar,
	r31 varchar,
	r32 varchar,
	r33 varchar,
	r34 varchar,
	r35 varchar,
	r36 varchar,
	r37 varchar,
	r38 varchar,
	r39 varchar,
	r4 varchar,
	r40 varchar,
	r5 varchar,
	r6 varchar,
	r7 varchar,
	r8 varchar,
	r9 varchar,
	reqabonnes varchar(1000),
	reqticket varchar(1000),
	tableau int4,
	primary key (compteur)
);
create table vtp_stats.ateliertb (
	tableau int4 not null,
	alias varchar,
	cachercolonnesretour int4,
	cachercolonnessonnerie int4,
	calcul int4,
	coeffmultiplicateur float8 not null,
	colonne1 varchar,
	colonne2 varchar,
	colonne3 varchar,
	colonne4 varchar,
	cumul int4,
	customlabel varchar,
	etat int4,
	frequence int4,
	idanalysesip int4,
	idatelier int4,
	idemailprofil int4,
	idmotpasse int4,
	idniv varchar,
	inext int4,
	joker1 int4,
	joker2 int4,
	joker3 float8,
	jour int4,
	jourm int4,
	libelle varchar,
	modele int4,
	mois int4,
	periode int4,
	periodebinaire bytea,
	publictb int4,
	recherchebinaire bytea,
	repartition int4,
	rupture int4,
	sautpage int4,
	script int4,
	selection int4,
	seuil1 int4,
	seuil2 int4,
	seuil3 int4,
	seuil4 int4,
	seuil5 int4,
	sourceacq int4,
	typeappel int4,
	typeexport int4,
	typetableau int4,
	primary key (tableau)
);
create table vtp_stats.autocommande (
	compteur int4 not null,
	commande varchar,
	done int4,
	idcle int4,
	idnivx varchar,
	libre1 varchar,
	libre2 varchar,
	mode1 int4,
	nbrtraitement int4,
	sourceacq int4,
	traitement int4,
	primary key (compteur)
);
create table vtp_stats.backupsql (
	compteur int4 not null,
	req varchar,
	tableau int4,
	primary key (compteur)
);
create table vtp_stats.domaine (
	domaine int4 not null,
	libelle varchar,
	primary key (domaine)
);
create table vtp_stats.editiontb (
	tableau int4 not null,
	editiondate timestamp,
	etat int4,
	fichier varchar,
	idateliertb int4,
	idmotpasse int4,
	libelle varchar,
	modeedition int4,
	publictb int4,
	typetableau int4,
	primary key (tableau)
);
create table vtp_stats.emailprofil (
	compteur int4 not null,
	adresse1 varchar,
	adresse10 varchar,
	adresse2 varchar,
	adresse3 varchar,
	adresse4 varchar,
	adresse5 varchar,
	adresse6 varchar,
	adresse7 varchar,
	adresse8 varchar,
	adresse9 varchar,
	idniv varchar,
	libelle varchar,
	primary key (compteur)
);
create table vtp_stats.exabonnes (
	idcle int4 not null,
	adresse varchar,
	apurger int4,
	attribut varchar,
	attributmessage varchar,
	cleinterne varchar,
	clemessagerie varchar,
	codecompl varchar,
	email varchar,
	etype varchar,
	idfonction int4,
	idfrais int4,
	idgenre int4,
	idlangue int4,
	idniv1 varchar,
	idsite int4,
	libre1 varchar,
	libre2 varchar,
	libre3 varchar,
	libre4 varchar,
	libre5 varchar,
	libre6 varchar,
	libre7 varchar,
	libre8 varchar,
	message1 varchar,
	message2 varchar,
	nom varchar,
	nordre int4,
	notes varchar,
	numcomp varchar,
	numpart varchar,
	poste varchar,
	prenom varchar,
	purgeautorisee int4,
	sourceacq int4,
	primary key (idcle),
	unique (numcomp)
);
create table vtp_stats.favoris (
	tableau int4 not null,
	colonne1 varchar,
	colonne2 varchar,
	colonne3 varchar,
	colonne4 varchar,
	cumul int4,
	idAtelier int4,
	idmotpasse int4,
	idniv varchar,
	inext int4,
	libelle varchar,
	mode1 int4,
	periodebinaire bytea,
	recherchebinaire bytea,
	repartition int4,
	typeappel int4,
	idformattype int4,
	primary key (tableau)
);
create table vtp_stats.fonction (
	idcle int4 not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	primary key (idcle)
);
create table vtp_stats.formatselection (
	compteur int4 not null,
	champ varchar,
	ordre int4,
	idformattype int4,
	primary key (compteur)
);
create table vtp_stats.formattype (
	compteur int4 not null,
	defaut int4,
	favoris int4,
	idmotpasse int4,
	libelle varchar,
	mode1 int4,
	objet varchar,
	typeappel int4,
	primary key (compteur)
);
create table vtp_stats.frais (
	idcle int4 not null,
	apurger int4,
	article varchar,
	cout float8 not null,
	idniv1 varchar,
	libelle varchar,
	numniv1 int4,
	remise float8 not null,
	sourceacq int4,
	primary key (idcle)
);
create table vtp_stats.general (
	compteur int4 not null,
	archive varchar,
	cheminapplication varchar,
	cle varchar,
	connexionclient int4,
	dateupgrade varchar,
	hotel varchar,
	justifs int4,
	licence varchar,
	limiteposte int4,
	operateur int4,
	options varchar,
	produit varchar,
	serie varchar,
	sourceacq int4,
	version1 varchar,
	primary key (compteur)
);
create table vtp_stats.genre (
	idcle int4 not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	primary key (idcle)
);
create table vtp_stats.globaltic (
	compteur int4 not null,
	cout float8,
	date1 timestamp,
	datema varchar,
	dur int4,
	es int4,
	idcle int4,
	ncom int4,
	postetic varchar,
	repondus int4,
	sonnerie int4,
	sourceacqtic int4,
	primary key (compteur)
);
create table vtp_stats.intersites (
	idlien int4 not null,
	libelle varchar,
	numsite varchar,
	numsitees varchar,
	saturation int4,
	seuil int4,
	siteannuaire int4,
	sourceacq int4,
	primary key (idlien)
);
create table vtp_stats.jonction (
	compteur int4 not null,
	date1 timestamp,
	es int4,
	id varchar,
	idticket int4,
	ligne varchar,
	modeappel varchar,
	ncomp varchar,
	poste varchar,
	sonnerie int4,
	sourceacq int4,
	ticketbrut varchar,
	primary key (compteur)
);
create table vtp_stats.langue (
	idcle int4 not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	primary key (idcle)
);
create table vtp_stats.niveau1 (
	idniv1 varchar not null,
	apurger int4,
	chambre int4,
	domaine int4,
	heuredebjour varchar,
	heurefinjour varchar,
	libelle varchar,
	libniv1 varchar,
	libniv2 varchar,
	libniv3 varchar,
	libniv4 varchar,
	libniv5 varchar,
	libniv6 varchar,
	libniv7 varchar,
	libniv8 varchar,
	libniv9 varchar,
	nbniv int4,
	phreakingtype int4,
	sautpage int4,
	seuilferie float8,
	seuiljour float8,
	seuilnuit float8,
	sourceacq int4,
	primary key (idniv1)
);
create table vtp_stats.niveau2 (
	idniv2 varchar not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	terminal int4,
	idniv1 varchar,
	primary key (idniv2)
);
create table vtp_stats.niveau3 (
	idniv3 varchar not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	terminal int4,
	idniv1 varchar,
	idniv2 varchar,
	primary key (idniv3)
);
create table vtp_stats.niveau4 (
	idniv4 varchar not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	terminal int4,
	idniv1 varchar,
	idniv2 varchar,
	idniv3 varchar,
	primary key (idniv4)
);
create table vtp_stats.niveau5 (
	idniv5 varchar not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	terminal int4,
	idniv1 varchar,
	idniv2 varchar,
	idniv3 varchar,
	idniv4 varchar,
	primary key (idniv5)
);
create table vtp_stats.niveau6 (
	idniv6 varchar not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	terminal int4,
	idniv1 varchar,
	idniv2 varchar,
	idniv3 varchar,
	idniv4 varchar,
	idniv5 varchar,
	primary key (idniv6)
);
create table vtp_stats.niveau7 (
	idniv7 varchar not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	terminal int4,
	idniv1 varchar,
	idniv2 varchar,
	idniv3 varchar,
	idniv4 varchar,
	idniv5 varchar,
	idniv6 varchar,
	primary key (idniv7)
);
create table vtp_stats.niveau8 (
	idniv8 varchar not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	terminal int4,
	idniv1 varchar,
	idniv2 varchar,
	idniv3 varchar,
	idniv4 varchar,
	idniv5 varchar,
	idniv6 varchar,
	idniv7 varchar,
	primary key (idniv8)
);
create table vtp_stats.niveau9 (
	idniv9 varchar not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	terminal int4,
	idniv1 varchar,
	idniv2 varchar,
	idniv3 varchar,
	idniv4 varchar,
	idniv5 varchar,
	idniv6 varchar,
	idniv7 varchar,
	idniv8 varchar,
	primary key (idniv9)
);
create table vtp_stats.phreaking (
	compteur int4 not null,
	date1 timestamp,
	idCle int4,
	poste varchar,
	sourceacq int4,
	primary key (compteur)
);
create table vtp_stats.profilqos (
	compteur int4 not null,
	defgigue varchar,
	defmos varchar,
	defperte varchar,
	defsignal varchar,
	deftransit varchar,
	gigue1 int4,
	gigue2 int4,
	gigue3 int4,
	gigue4 int4,
	giguemax int4 not null,
	giguemin int4 not null,
	libelle varchar,
	mos1 float8 not null,
	mos2 float8 not null,
	mos3 float8 not null,
	mos4 float8 not null,
	mosmax float8 not null,
	mosmin float8 not null,
	perte1 float8 not null,
	perte2 float8 not null,
	perte3 float8 not null,
	perte4 float8 not null,
	pertemax float8 not null,
	pertemin float8 not null,
	rfactor int4,
	signal1 float8 not null,
	signal2 float8 not null,
	signal3 float8 not null,
	signal4 float8 not null,
	signalmax float8 not null,
	signalmin float8 not null,
	transit1 int4,
	transit2 int4,
	transit3 int4,
	transit4 int4,
	transitmax int4 not null,
	transitmin int4 not null,
	primary key (compteur)
);
create table vtp_stats.site (
	idcle int4 not null,
	apurger int4,
	libelle varchar,
	sourceacq int4,
	primary key (idcle)
);
create table vtp_stats.ticket (
	idcle int4,
	compteur int4 not null,
	codeaffaire varchar,
	codeiso int4,
	conversation int4,
	cout float8 not null,
	cout0 float8 not null,
	cout1 float8 not null,
	cout2 float8 not null,
	cout3 float8 not null,
	cout4 float8 not null,
	cout5 float8 not null,
	cout6 float8 not null,
	date1 timestamp,
	destination varchar,
	es int4,
	garde int4,
	heure timestamp,
	joker1 varchar,
	joker2 varchar,
	joker3 varchar,
	joker4 varchar,
	joker5 varchar,
	joker6 varchar,
	joker7 varchar,
	joker8 varchar,
	liberation varchar,
	ligne varchar,
	modeappel varchar,
	ncomp varchar,
	numsite varchar,
	numsitees varchar,
	operateur int4,
	pappele varchar,
	phase varchar,
	plage int4,
	pobtenu varchar,
	postetic varchar,
	privee int4,
	sonnerie int4,
	sourceacqtic int4,
	taxes int4,
	trafic varchar,
	transit1 varchar,
	transit2 varchar,
	transit3 varchar,
	transit4 varchar,
	transit5 varchar,
	typeappel varchar,
	typedemande varchar,
	primary key (compteur)
);
create table vtp_stats.ticketsip (
	compteur int4 not null,
	bd float8,
	bld float8,
	conversation int4,
	cseq int8,
	date1 timestamp,
	es int4,
	esd int4,
	flux int4,
	gd float8,
	gld float8,
	gmin float8,
	heure timestamp,
	iaj int4,
	idcle int4,
	idparsip int4,
	jba int4,
	jbm int4,
	jbn int4,
	jbr int4,
	jbx int4,
	jdr float8,
	localaddr varchar,
	maj int4,
	moscq float8,
	moslq float8,
	ncomp varchar,
	ncomplib varchar,
	nl float8,
	nlr float8,
	pd varchar,
	postesip varchar,
	rcq float8,
	remoteaddr varchar,
	rerl float8,
	rlq float8,
	rtd int4,
	sl float8,
	sourceacqtic int4,
	sowd int4,
	primary key (compteur)
);
create sequence vtp_config.alertesip_compteur_seq;
create sequence vtp_config.analysesip_compteur_seq;
create sequence vtp_config.annuaireselection_compteur_seq;
create sequence vtp_config.annuairetype_compteur_seq;
create sequence vtp_config.codeaffaire_compteur_seq;
create sequence vtp_config.codecs_compteur_seq;
create sequence vtp_config.connexion_compteur_seq;
create sequence vtp_config.deffaisceau_faisceau_seq;
create sequence vtp_config.direction_compteur_seq;
create sequence vtp_config.entitesip_compteur_seq;
create sequence vtp_config.etatsources_compteur_seq;
create sequence vtp_config.faisceau_compteur_seq;
create sequence vtp_config.feries_compteur_seq;
create sequence vtp_config.filtreticketsip_compteur_seq;
create sequence vtp_config.formats_numtype_seq;
create sequence vtp_config.frontoffice_compteur_seq;
create sequence vtp_config.gateway_compteur_seq;
create sequence vtp_config.gestionalertesip_compteur_seq;
create sequence vtp_config.journal_compteur_seq;
create sequence vtp_config.ldapannuaire_compteur_seq;
create sequence vtp_config.ldapattribut_compteur_seq;
create sequence vtp_config.ldapobjectclass_compteur_seq;
create sequence vtp_config.ldapserveur_compteur_seq;
create sequence vtp_config.listeop_operateur_seq;
create sequence vtp_config.margcourt_compteur_seq;
create sequence vtp_config.margint_compteur_seq;
create sequence vtp_config.margnat_compteur_seq;
create sequence vtp_config.margspec_compteur_seq;
create sequence vtp_config.motpasse_compteur_seq;
create sequence vtp_config.objectclass_compteur_seq;
create sequence vtp_config.parai_compteur_seq;
create sequence vtp_config.paremail_compteur_seq;
create sequence vtp_config.parfaisceau_compteur_seq;
create sequence vtp_config.parlibelles_compteur_seq;
create sequence vtp_config.parplage_plage_seq;
create sequence vtp_config.parscript_definition_seq;
create sequence vtp_config.parsip_compteur_seq;
create sequence vtp_config.parsite_compteur_seq;
create sequence vtp_config.plage_compteur_seq;
create sequence vtp_config.plageposte_compteur_seq;
create sequence vtp_config.plageposteauto_compteur_seq;
create sequence vtp_config.profil_profil_seq;
create sequence vtp_config.protocole_compteur_seq;
create sequence vtp_config.protocoleai_compteur_seq;
create sequence vtp_config.protocolesip_compteur_seq;
create sequence vtp_config.refblocs_compteur_seq;
create sequence vtp_config.refcodeiso_compteur_seq;
create sequence vtp_config.refmargcourt_compteur_seq;
create sequence vtp_config.refmargint_compteur_seq;
create sequence vtp_config.refmargnat_compteur_seq;
create sequence vtp_config.refmargspec_compteur_seq;
create sequence vtp_config.reftarifint_compteur_seq;
create sequence vtp_config.reftarifnat_compteur_seq;
create sequence vtp_config.refzle_compteur_seq;
create sequence vtp_config.remiseconsommation_compteur_seq;
create sequence vtp_config.remiseduree_compteur_seq;
create sequence vtp_config.remiseoptimisation_compteur_seq;
create sequence vtp_config.remiseselection_compteur_seq;
create sequence vtp_config.script_script_seq;
create sequence vtp_config.sourceacq_sourceacq_seq;
create sequence vtp_config.surveillancesip_compteur_seq;
create sequence vtp_config.tarif_typetarif_seq;
create sequence vtp_config.tarifdefaut_compteur_seq;
create sequence vtp_config.tic_compteur_seq;
create sequence vtp_config.trancheipsip_compteur_seq;
create sequence vtp_room.abonnes_compteur_seq;
create sequence vtp_room.autocommande_compteur_seq;
create sequence vtp_room.bouquet_compteur_seq;
create sequence vtp_room.caisse_compteur_seq;
create sequence vtp_room.chambre_compteur_seq;
create sequence vtp_room.coutfixe_compteur_seq;
create sequence vtp_room.devises_compteur_seq;
create sequence vtp_room.editionfacture_compteur_seq;
create sequence vtp_room.etablissement_compteur_seq;
create sequence vtp_room.etatconnexion_compteur_seq;
create sequence vtp_room.etatsae_compteur_seq;
create sequence vtp_room.facture_compteur_seq;
create sequence vtp_room.famille_compteur_seq;
create sequence vtp_room.general_compteur_seq;
create sequence vtp_room.majoration_compteur_seq;
create sequence vtp_room.parcoutfixe_compteur_seq;
create sequence vtp_room.parsae_compteur_seq;
create sequence vtp_room.partv_compteur_seq;
create sequence vtp_room.parwifi_compteur_seq;
create sequence vtp_room.protocolesae_compteur_seq;
create sequence vtp_room.reservation_compteur_seq;
create sequence vtp_room.roomstatus_compteur_seq;
create sequence vtp_room.sda_compteur_seq;
create sequence vtp_room.ticket_compteur_seq;
create sequence vtp_stats.abonnes_idcle_seq;
create sequence vtp_stats.atelier_compteur_seq;
create sequence vtp_stats.ateliertb_tableau_seq;
create sequence vtp_stats.autocommande_compteur_seq;
create sequence vtp_stats.backupsql_compteur_seq;
create sequence vtp_stats.domaine_domaine_seq;
create sequence vtp_stats.editiontb_tableau_seq;
create sequence vtp_stats.emailprofil_compteur_seq;
create sequence vtp_stats.exabonnes_idcle_seq;
create sequence vtp_stats.favoris_tableau_seq;
create sequence vtp_stats.fonction_idcle_seq;
create sequence vtp_stats.formatsel_compteur_seq;
create sequence vtp_stats.formattype_compteur_seq;
create sequence vtp_stats.frais_idcle_seq;
create sequence vtp_stats.general_compteur_seq;
create sequence vtp_stats.genre_idcle_seq;
create sequence vtp_stats.globaltic_compteur_seq;
create sequence vtp_stats.intersites_idlien_seq;
create sequence vtp_stats.jonction_compteur_seq;
create sequence vtp_stats.langue_idcle_seq;
create sequence vtp_stats.phreaking_compteur_seq;
create sequence vtp_stats.profilqos_compteur_seq;
create sequence vtp_stats.site_idcle_seq;
create sequence vtp_stats.ticket_compteur_seq;
create sequence vtp_stats.ticketsip_compteur_seq;

-- Quartz 1.8 JDBC job store (JobStoreTX, PostgreSQLDelegate, tablePrefix vtp_quartz.QRTZ_)
create table vtp_quartz.qrtz_job_details (
	job_name varchar(200) not null,
	job_group varchar(200) not null,
	description varchar(250),
	job_class_name varchar(250) not null,
	is_durable bool not null,
	is_volatile bool not null,
	is_stateful bool not null,
	requests_recovery bool not null,
	job_data bytea,
	primary key (job_name, job_group)
);
create table vtp_quartz.qrtz_job_listeners (
	job_name varchar(200) not null,
	job_group varchar(200) not null,
	job_listener varchar(200) not null,
	primary key (job_name, job_group, job_listener),
	foreign key (job_name, job_group) references vtp_quartz.qrtz_job_details (job_name, job_group)
);
create table vtp_quartz.qrtz_triggers (
	trigger_name varchar(200) not null,
	trigger_group varchar(200) not null,
	job_name varchar(200) not null,
	job_group varchar(200) not null,
	is_volatile bool not null,
	description varchar(250),
	next_fire_time bigint,
	prev_fire_time bigint,
	priority integer,
	trigger_state varchar(16) not null,
	trigger_type varchar(8) not null,
	start_time bigint not null,
	end_time bigint,
	calendar_name varchar(200),
	misfire_instr smallint,
	job_data bytea,
	primary key (trigger_name, trigger_group),
	foreign key (job_name, job_group) references vtp_quartz.qrtz_job_details (job_name, job_group)
);
create table vtp_quartz.qrtz_simple_triggers (
	trigger_name varchar(200) not null,
	trigger_group varchar(200) not null,
	repeat_count bigint not null,
	repeat_interval bigint not null,
	times_triggered bigint not null,
	primary key (trigger_name, trigger_group),
	foreign key (trigger_name, trigger_group) references vtp_quartz.qrtz_triggers (trigger_name, trigger_group)
);
create table vtp_quartz.qrtz_cron_triggers (
	trigger_name varchar(200) not null,
	trigger_group varchar(200) not null,
	cron_expression varchar(120) not null,
	time_zone_id varchar(80),
	primary key (trigger_name, trigger_group),
	foreign key (trigger_name, trigger_group) references vtp_quartz.qrtz_triggers (trigger_name, trigger_group)
);
create table vtp_quartz.qrtz_blob_triggers (
	trigger_name varchar(200) not null,
	trigger_group varchar(200) not null,
	blob_data bytea,
	primary key (trigger_name, trigger_group),
	foreign key (trigger_name, trigger_group) references vtp_quartz.qrtz_triggers (trigger_name, trigger_group)
);
create table vtp_quartz.qrtz_trigger_listeners (
	trigger_name varchar(200) not null,
	trigger_group varchar(200) not null,
	trigger_listener varchar(200) not null,
	primary key (trigger_name, trigger_group, trigger_listener),
	foreign key (trigger_name, trigger_group) references vtp_quartz.qrtz_triggers (trigger_name, trigger_group)
);
create table vtp_quartz.qrtz_calendars (
	calendar_name varchar(200) not null,
	calendar bytea not null,
	primary key (calendar_name)
);
create table vtp_quartz.qrtz_paused_trigger_grps (
	trigger_group varchar(200) not null,
	primary key (trigger_group)
);
create table vtp_quartz.qrtz_fired_triggers (
	entry_id varchar(95) not null,
	trigger_name varchar(200) not null,
	trigger_group varchar(200) not null,
	is_volatile bool not null,
	instance_name varchar(200) not null,
	fired_time bigint not null,
	priority integer not null,
	state varchar(16) not null,
	job_name varchar(200),
	job_group varchar(200),
	is_stateful bool,
	requests_recovery bool,
	primary key (entry_id)
);
create table vtp_quartz.qrtz_scheduler_state (
	instance_name varchar(200) not null,
	last_checkin_time bigint not null,
	checkin_interval bigint not null,
	primary key (instance_name)
);
create table vtp_quartz.qrtz_locks (
	lock_name varchar(40) not null,
	primary key (lock_name)
);
insert into vtp_quartz.qrtz_locks values ('TRIGGER_ACCESS'), ('JOB_ACCESS'), ('CALENDAR_ACCESS'), ('STATE_ACCESS'), ('MISFIRE_ACCESS');

-- job 10 (CoherenceComJob through OutilsDao.setCoherenceAnnuaire): writes onto each ticket the idcle of the
-- subscriber whose extension and source match, as the named query ticket.coherence does; table 0 is
-- vtp_stats.ticket, table 1 vtp_stats.globaltic (the scheduler asks for 0, then 1 up to the end of the month);
-- the scheduler asks for the search by extension only (mode 1)
create function vtp_stats.coherence(integer, integer, timestamp without time zone, timestamp without time zone)
  returns void as
$BODY$
DECLARE
inTable ALIAS FOR $1;
inMode ALIAS FOR $2;
inDateDeb ALIAS FOR $3;
inDateFin ALIAS FOR $4;
BEGIN
	IF inTable = 0 THEN
		UPDATE vtp_stats.ticket as t
		SET idcle = a.idcle
		FROM vtp_stats.abonnes as a
		WHERE t.postetic = a.poste
		AND t.date1 >= inDateDeb AND t.date1 <= inDateFin
		AND t.sourceacqtic = a.sourceacq
		AND a.apurger = 0;
	ELSE
		UPDATE vtp_stats.globaltic as t
		SET idcle = a.idcle
		FROM vtp_stats.abonnes as a
		WHERE t.postetic = a.poste
		AND t.date1 >= inDateDeb AND t.date1 <= inDateFin
		AND t.sourceacqtic = a.sourceacq
		AND a.apurger = 0;
	END IF;
END;
$BODY$
  LANGUAGE plpgsql VOLATILE;

-- job 10, option 7 (OutilsDao.setCoherenceSipAnnuaire): the function of MoulinetteVtpStatsDao.moulinetteVersion430B00
create function vtp_stats.coherencesip2(integer, timestamp without time zone, timestamp without time zone)
  RETURNS void AS
$BODY$
DECLARE
inMode ALIAS FOR $1; 
inDateDeb ALIAS FOR $2;
inDateFin ALIAS FOR $3;
BEGIN
	IF inMode = 0 THEN
		UPDATE vtp_stats.ticketsip as t
		SET idcle = a.idcle
		FROM vtp_stats.abonnes as a
		WHERE t.postesip = a.poste 
		AND t.date1 >= inDateDeb AND t.date1 <= inDateFin
		AND t.sourceacqtic = a.sourceacq 
		AND t.idcle = 0
		AND a.apurger = 0;
	ELSE
		UPDATE vtp_stats.ticketsip as t
		SET idcle = a.idcle 
		FROM vtp_stats.abonnes as a
		WHERE t.postesip = a.poste 
		AND t.date1 >= inDateDeb 
		AND t.date1 <= inDateFin
		AND t.sourceacqtic = a.sourceacq
		AND a.apurger = 0;
	END IF;

	UPDATE vtp_stats.ticketsip as t
	SET es = 1 
	WHERE t.date1 >= inDateDeb AND t.date1 <= inDateFin;

	UPDATE vtp_stats.ticketsip as t
	SET es = 0 
	FROM vtp_stats.abonnes as a
	WHERE t.ncomp = a.poste 
	AND t.date1 >= inDateDeb AND t.date1 <= inDateFin
	AND t.sourceacqtic = a.sourceacq 
	AND t.idcle <> 0
	AND a.apurger = 0;

	UPDATE vtp_stats.ticketsip as t
	SET es = 2 
	FROM (SELECT debut, fin, sourceacq FROM vtp_config.trancheipsip inner join vtp_config.entitesip on (trancheipsip.identitesip=entitesip.compteur) WHERE sourceacq = 0 and trunksip=0) a
	WHERE (t.localaddr BETWEEN a.debut and a.fin)
	AND t.date1 >= inDateDeb AND t.date1 <= inDateFin
	AND t.sourceacqtic = a.sourceacq 
	AND es = 1;

	UPDATE vtp_stats.ticketsip as t
	SET es = 0 
	FROM (SELECT debut, fin, sourceacq FROM vtp_config.trancheipsip inner join vtp_config.entitesip on (trancheipsip.identitesip=entitesip.compteur) WHERE sourceacq = 0 and trunksip=0) a
	WHERE (t.remoteaddr BETWEEN a.debut and a.fin)
	AND t.sourceacqtic = a.sourceacq 
	AND t.date1 >= inDateDeb AND t.date1 <= inDateFin
	AND es = 2;

	UPDATE vtp_stats.ticketsip as t
	SET es = 1 
	WHERE t.date1 >= inDateDeb AND t.date1 <= inDateFin
	AND es = 2;

END;
$BODY$
  LANGUAGE plpgsql VOLATILE
  COST 100;

-- version 4.80E of the three bases (MoulinetteService.isBasesAjour)
insert into vtp_config.pargen (compteur, couttaxe, tva, hrautoprint, transparencepbx, version1) values (0, 0, 0, '06:00', 0, '4.80E');
insert into vtp_stats.general (compteur, version1) values (1, '4.80E');
insert into vtp_room.general (compteur, version1) values (1, '4.80E');
