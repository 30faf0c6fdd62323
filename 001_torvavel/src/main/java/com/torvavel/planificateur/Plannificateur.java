package com.torvavel.planificateur;

import com.torvavel.planificateur.a.BeanLocator;
import com.torvavel.planificateur.a.JournalLog;
import com.torvavel.planificateur.job.AlarmeTicketsNonRecusJob;
import com.torvavel.planificateur.job.ArchivageBaseJob;
import com.torvavel.planificateur.job.CoherenceComJob;
import com.torvavel.planificateur.job.EtatPostesJob;
import com.torvavel.planificateur.job.ExportJob;
import com.torvavel.planificateur.job.ExportNightAuditJob;
import com.torvavel.planificateur.job.ExportTicketBrutJob;
import com.torvavel.planificateur.job.ImportJob;
import com.torvavel.planificateur.job.InitRoomStatus;
import com.torvavel.planificateur.job.MessagerieAlarmeJob;
import com.torvavel.planificateur.job.MessagerieJob;
import com.torvavel.planificateur.job.NettoyageCompletJob;
import com.torvavel.planificateur.job.PurgeEditionJob;
import com.torvavel.planificateur.job.PurgeJob;
import com.torvavel.planificateur.job.ReIndexJob;
import com.torvavel.planificateur.job.SauvegardeChambre1Job;
import com.torvavel.planificateur.job.SauvegardeChambre2Job;
import com.torvavel.planificateur.job.SauvegardeCom1Job;
import com.torvavel.planificateur.job.SauvegardeCom2Job;
import com.torvavel.planificateur.job.SauvegardePara1Job;
import com.torvavel.planificateur.job.SauvegardePara2Job;
import com.torvavel.planificateur.job.TableauBordJob;
import com.torvavel.vtp.metier.stats.Ateliertb;
import com.torvavel.vtp.metier.stats.service.IGeneralService;
import com.torvavel.vtp.metier.stats.service.IAteliertbService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;

import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.impl.StdSchedulerFactory;

public class Plannificateur {

	public static String defaultHeure = "6";
	public static String defaultMinutes = "0";
	public static String defaultSecondes = "0";

	public static String cronQuotidien="0 0 0 * * ?";
	public static String cronDuLundiAuVendredi = "0 0 0 ? * MON-FRI";
	public static String cronLundi = "0 0 0 ? * MON";
	public static String cronMardi = "0 0 0 ? * TUE";
	public static String cronMercredi = "0 0 0 ? * WED";
	public static String cronJeudi = "0 0 0 ? * THU";
	public static String cronVendredi = "0 0 0 ? * FRI";
	public static String cronSamedi = "0 0 0 ? * SAT";
	public static String cronDimanche = "0 0 0 ? * SUN";
	public static String cronWeekend = "0 0 0 ? * SAT-SUN";
	public static String cronMensuel = "0 0 0 1 * ?";
	public static String cronSemestriel = "0 0 0 1 1/2 ?";
	public static String cronQuadrimestriel = "0 0 0 1 1/3 ?";
	public static String cronHebdoLundi = "0 0 0 ? * MON";
	
	// Id des frequences
	public static final String ID_FREQUENCE_1 = "1";
	public static final String ID_FREQUENCE_2 = "2";
	public static final String ID_FREQUENCE_3 = "3";
	public static final String ID_FREQUENCE_4 = "4";
	public static final String ID_FREQUENCE_5 = "5";
	public static final String ID_FREQUENCE_6 = "6";
	public static final String ID_FREQUENCE_7 = "7";
	public static final String ID_FREQUENCE_8 = "8";
	public static final String ID_FREQUENCE_9 = "9";
	public static final String ID_FREQUENCE_10 = "10";
	public static final String ID_FREQUENCE_11 = "11";
	public static final String ID_FREQUENCE_12 = "12";
	public static final String ID_FREQUENCE_13 = "13";
	public static final String ID_FREQUENCE_14 = "14";
	public static final String ID_FREQUENCE_15 = "15"; 
	public static final String ID_FREQUENCE_16 = "16";
	public static final String ID_FREQUENCE_17 = "17"; 
	public static final String ID_FREQUENCE_18 = "18";
	public static final String ID_FREQUENCE_19 = "19";
	public static final String ID_FREQUENCE_20 = "20";
	
	public static final String ID_ALARME = "99";
	
	// Id des groupes dans le planificateur
	public static final String GROUPE_GENERALE = "GENERALE";
	public static final String GROUPE_TB = "TB";

	// Planificateur Quartz
	public static Scheduler scheduler;

	// Services
	public static IAteliertbService atelierTbService;

	// Initialisation du gestionnaire
	static {
		// Runs once, when the class is first loaded, so every static method sees the scheduler
		// already initialised.
		try {
			
			String username = System.getenv("VTP_JDBC_USERNAME");
			String password = System.getenv("VTP_JDBC_PASSWORD");
			
			// Initialisation de base si necessaire
			IGeneralService generalService = (IGeneralService) BeanLocator.getBean("generalService");
			// This base initialisation runs before the services are fetched and before the
			// scheduler is built.
			generalService.getGeneral();
			
			// Recuperation des services
			
			atelierTbService = (IAteliertbService) BeanLocator.getBean("ateliertbService");
			
			// The JDBC job store keeps jobs and triggers in PostgreSQL tables prefixed
			// "vtp_quartz.QRTZ_", so schedules survive a restart. The credentials come from the
			// environment variables read above.
			if (username == null || password == null)
				throw new SchedulerException("Identifiants JDBC non definis");
			Properties props = new Properties();
			props.put("org.quartz.scheduler.instanceName", "Scheduler");
			props.put("org.quartz.scheduler.instanceId", "one");
			props.put("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
			props.put("org.quartz.threadPool.threadCount", "4");
			props.put("org.quartz.threadPool.threadPriority", "4");
			// A trigger more than 60000 ms late is treated as misfired and follows its misfire
			// instruction.
			props.put("org.quartz.jobStore.misfireThreshold", "60000");
			props.put("org.quartz.jobStore.class", "org.quartz.impl.jdbcjobstore.JobStoreTX");
			props.put("org.quartz.jobStore.driverDelegateClass", "org.quartz.impl.jdbcjobstore.PostgreSQLDelegate");
			props.put("org.quartz.jobStore.dataSource", "myDS");
			props.put("org.quartz.jobStore.tablePrefix", "vtp_quartz.QRTZ_");
			props.put("org.quartz.dataSource.myDS.driver", "org.postgresql.Driver");
			props.put("org.quartz.dataSource.myDS.URL", "jdbc:postgresql://localhost:5499/visual_taxe_pro");
			props.put("org.quartz.dataSource.myDS.user", username);
			props.put("org.quartz.dataSource.myDS.password", password);
			props.put("org.quartz.dataSource.myDS.maxConnections", "5");
			SchedulerFactory schedulerFactory = new StdSchedulerFactory(props);

			scheduler = schedulerFactory.getScheduler();
		} catch (SchedulerException e) {
			// If the built-in properties fail, the configuration falls back to the
			// quartz.properties file. If that also fails, scheduler stays null and every later
			// call on it fails.
			try {
				SchedulerFactory schedulerFactory = new StdSchedulerFactory("quartz.properties");
				scheduler = schedulerFactory.getScheduler();
			} catch (SchedulerException se) {
				System.out.println("Erreur de lancement du plannificateur, veuillez verifer le fichier quartz.conf");
				se.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {

		try {

			// Prints the next six fire times of cronQuadrimestriel after a fixed date, with the
			// time part at midnight.
			CronExpression cronExpression = new CronExpression(cronQuadrimestriel);

			final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date d1 = cronExpression.getNextValidTimeAfter(sdf.parse("06/11/2010"));
			Date d2 = cronExpression.getNextValidTimeAfter(d1);
			Date d3 = cronExpression.getNextValidTimeAfter(d2);
			Date d4 = cronExpression.getNextValidTimeAfter(d3);
			Date d5 = cronExpression.getNextValidTimeAfter(d4);
			Date d6 = cronExpression.getNextValidTimeAfter(d5);

			System.out.println(d1);
			System.out.println(d2);
			System.out.println(d3);
			System.out.println(d4);
			System.out.println(d5);
			System.out.println(d6);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reinitialise les ateliers TB : supprime le job de chaque atelier puis le
	 * replanifie si une frequence est definie.
	 */
	public static void reinitialiserAteliersTb() {
		System.out.println("REINIT ATELIER TB ...");
		// Each atelier is handled in its own try block, so a failure on one is logged and the loop
		// moves on to the next.
		List<Ateliertb> list = atelierTbService.getAteliers();
		for (Ateliertb ateliertb : list) {
			// The tableau number, turned into a string, is used as both the job name and the
			// trigger name in group TB.
			String atelierId = ateliertb.getTableau() + "";
			try {
				scheduler.getJobDetail(atelierId, Plannificateur.GROUPE_TB);
				// Any existing job is removed before rescheduling, because scheduleJob rejects a
				// name that is already in use.
				if (Plannificateur.existeJob(atelierId, Plannificateur.GROUPE_TB))
					Plannificateur.supprimerJob(atelierId, Plannificateur.GROUPE_TB);
				// A frequency of -1 means the atelier is not scheduled. Its job is still deleted
				// above.
				if (ateliertb.getFrequence() != -1) {
					System.out.println("REINIT ATELIER TB " + ateliertb.getLibelle() + " ID=" + ateliertb.getTableau()
							+ " FREQ=" + ateliertb.getFrequence());
					Plannificateur.planifierTableauBord(ateliertb.getFrequence() + "", atelierId);
					JournalLog.log("LOG_72##" + atelierId, "PLANIFICATION_EDITIONS");
				}
			} catch (SchedulerException e) {
				JournalLog.log("LOG_71##" + atelierId
						+ "@@" + e.getMessage(),
						"PLANIFICATION_EDITIONS");
				e.printStackTrace();
			} catch (Throwable t) {
				JournalLog.log("LOG_71##" + atelierId
						+ "@@" + t.getMessage(),
						"PLANIFICATION_EDITIONS", t);
				t.printStackTrace();
			}
		}
	}

	/**
	 * Replanifie tous les Jobs hors groupe TB à partir des groupes et des
	 * names, reinitialise les ateliers TB puis demarre le planificateur.
	 */
	public static void replanifierTousLesJobs() throws SchedulerException {

		// Groups other than TB are rebuilt one job at a time. The TB jobs are deleted and
		// recreated from the atelier list by reinitialiserAteliersTb.
		String[] noms = scheduler.getJobGroupNames();
		for (String nomGroup : noms) {
			if (!nomGroup.equals(Plannificateur.GROUPE_TB)) {
				String[] nomsJob = scheduler.getJobNames(nomGroup);
				for (String nomJob : nomsJob) {
					JobDetail j = scheduler.getJobDetail(nomJob, nomGroup);
					Plannificateur.recopierEtReplanifier(nomGroup, nomJob, j);
				}
			}
		}
		Plannificateur.reinitialiserAteliersTb();
		try {
			// One-second pause between rescheduling and starting the scheduler.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The scheduler is started only after all jobs have been rebuilt.
		scheduler.start();
	}

	/**
	 * Recopie le job j1 et le replanifie avec une copie de son trigger, si ce
	 * trigger est de type cron
	 * 
	 * @param nomGroup
	 * @param nomJob
	 * @param j1
	 * @throws SchedulerException
	 */
	private static void recopierEtReplanifier(String nomGroup, String nomJob, JobDetail j1) throws SchedulerException {

		// The copy keeps the name, group, class, data map and description. Only the trigger is
		// recreated.
		JobDetail jCopie = new JobDetail(j1.getName(), j1.getGroup(), j1.getJobClass());
		jCopie.setJobDataMap(j1.getJobDataMap());
		jCopie.setDescription(j1.getDescription());

		// Recopier le trigger
		Trigger t = scheduler.getTrigger(nomJob, nomGroup);
		Trigger tCopie = null;
		try {
			// Only cron triggers are recopied. A job whose trigger is simple, or missing, is left
			// untouched.
			if (t instanceof CronTrigger) {
				tCopie = new CronTrigger(t.getName(), t.getGroup(), ((CronTrigger) t).getCronExpression());
				tCopie.setDescription(t.getDescription());

				// The old job must be deleted first, because scheduling under an existing name
				// would be rejected. If scheduleJob then fails, the exception is only printed and
				// the job stays deleted.
				scheduler.deleteJob(nomJob, nomGroup);
				scheduler.scheduleJob(jCopie, tCopie);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Arrete le Scheduler
	 * 
	 * @throws SchedulerException
	 */
	public static void arreter() throws SchedulerException {
		scheduler.shutdown();
	}

	/**
	 * Retourne une chaine descriptive de l'implantation d'un Job Si le job n'a
	 * pas été trouvé, retourne STOP sinon retourne RUN:heure
	 * 
	 * @param idJob
	 * @return
	 */
	public static String getInfosJob(String idJob) {
		try {
			// Only group GENERALE is searched. Jobs in group TB always report "STOP".
			Trigger t = scheduler.getTrigger(idJob, "GENERALE");
			String result = null;
			if (t != null) {
				result = "RUN:" + t.getDescription();
				// Traitements spécifiques (Parametres)
				if ("16".equals(idJob)) {
					JobDetail j = scheduler.getJobDetail(idJob, "GENERALE");
					String nbrJours = (String) (j.getJobDataMap()).get("NOMBRE_JOURS");
					result += ":" + nbrJours;
				} else if ("19".equals(idJob)) {
					JobDetail j = scheduler.getJobDetail(idJob, "GENERALE");
					String cheminDestination = (String) (j.getJobDataMap()).get("cheminDestination");
					String nomFichier = (String) (j.getJobDataMap()).get("nomFichier");
					String format = (String) (j.getJobDataMap()).get("format");
					String idEtab = (String) (j.getJobDataMap()).get("idEtab");

					// Missing path and file name become empty strings, and a missing format
					// becomes ".txt". The value of idEtab is appended as is, and a null one
					// appears as the text "null".
					if (cheminDestination == null)
						cheminDestination = "";
					if (nomFichier == null)
						nomFichier = "";
					if (format == null)
						format = ".txt";
					result += ":" + cheminDestination + ":" + nomFichier + ":" + format + ":" + idEtab;
				} else if ("20".equals(idJob)) {
					JobDetail j = scheduler.getJobDetail(idJob, "GENERALE");
					String semaine = (String) (j.getJobDataMap()).get("semaine");
					result += ":" + semaine;
				}
			} else
				result = "STOP";
			return result;
		} catch (SchedulerException e) {
			e.printStackTrace();
			// null is returned, which callers must tell apart from "STOP".
			return null;
		}
	}

	/**
	 * Supprime le planning d'un Job
	 * 
	 * @param idJob
	 */
	public static void supprimerJob(String idJob, String idGroupe) throws SchedulerException {
		scheduler.deleteJob(idJob, idGroupe);
	}

	/**
	 * Creer le trigger correspondant a une frequence
	 * 
	 * @param idFrequence
	 *            Identifiant de la frequence
	 * @param idTrigger
	 *            Identifiant du trigger
	 * @param idGroupe
	 *            Groupe du trigger
	 * @param seconde
	 *            secondes de execution
	 * @param minutes
	 *            minutes de execution
	 * @param heure
	 *            heures de execution
	 * @return
	 */
	private static Trigger creerTrigger(String idFrequence, String idTrigger, String idGroupe, String seconde,
			String minutes, String heure) {
		try {

			// The three time parts are joined as "seconde minutes heure" and replace the leading
			// "0 0 0" of each cron template. For example, seconde "0", minutes "30" and heure "6"
			// turn cronLundi into "0 30 6 ? * MON". The description "2:0 30 6" stores the
			// frequency id and that time, and getInfosJob returns it after "RUN:".
			String heures = seconde + " " + minutes + " " + heure;
			Trigger t = null;
			// An unknown idFrequence matches no branch, so t stays null and null is returned.
			// Frequency "0" (daily) has no named constant.
			if ("0".equals(idFrequence)) {
				String freq = cronQuotidien.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("0:" + heures);
			} else if (ID_FREQUENCE_1.equals(idFrequence)) {
				String freq = cronDuLundiAuVendredi.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("1:" + heures);
			} else if (ID_FREQUENCE_2.equals(idFrequence)) {
				String freq = cronLundi.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("2:" + heures);
			} else if (ID_FREQUENCE_3.equals(idFrequence)) {
				String freq = cronMardi.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("3:" + heures);
			} else if (ID_FREQUENCE_4.equals(idFrequence)) {
				String freq = cronMercredi.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("4:" + heures);
			} else if (ID_FREQUENCE_5.equals(idFrequence)) {
				String freq = cronJeudi.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("5:" + heures);
			} else if (ID_FREQUENCE_6.equals(idFrequence)) {
				String freq = cronVendredi.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("6:" + heures);
			} else if (ID_FREQUENCE_7.equals(idFrequence)) {
				String freq = cronSamedi.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("7:" + heures);
			} else if (ID_FREQUENCE_8.equals(idFrequence)) {
				String freq = cronDimanche.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("8:" + heures);
			} else if (ID_FREQUENCE_9.equals(idFrequence)) {
				String freq = cronWeekend.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("9:" + heures);
			} else if (ID_FREQUENCE_10.equals(idFrequence)) {
				String freq = cronMensuel.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setDescription("10:" + heures);
			} else if (ID_FREQUENCE_11.equals(idFrequence)) {
				// Frequency 11 fires once. TriggerUtils.getDateOf builds today's date at the given
				// time, and start equals end with a repeat count of 0. Integer.valueOf throws
				// NumberFormatException on non-numeric parts, and that exception is not caught
				// here.
				Date d = TriggerUtils.getDateOf(Integer.valueOf(seconde), Integer.valueOf(minutes),
						Integer.valueOf(heure));
				t = new SimpleTrigger(idTrigger, idGroupe, d, d, 0, 1);
				t.setStartTime(d);
				t.setName(idTrigger);
				t.setGroup(idGroupe);
				t.setDescription("11:" + heures);
			} else if (ID_FREQUENCE_12.equals(idFrequence)) {
				// Frequency 12 repeats every 12 hours from the moment it is created. The heure,
				// minutes and seconde values appear only in the description, not in the schedule.
				t = TriggerUtils.makeHourlyTrigger(12);
				t.setName(idTrigger);
				t.setGroup(idGroupe);
				t.setDescription("12:" + heures);
			} else if (ID_FREQUENCE_13.equals(idFrequence)) {
				String freq = cronHebdoLundi.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setName(idTrigger);
				t.setGroup(idGroupe);
				t.setDescription("13:" + heures);
			} else if (ID_FREQUENCE_14.equals(idFrequence)) {
				// Fires at the given time on day 1 of every second month, starting in January:
				// January, March, May and so on.
				String freq = cronSemestriel.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setName(idTrigger);
				t.setGroup(idGroupe);
				t.setDescription("14:" + heures);
			} else if (ID_FREQUENCE_15.equals(idFrequence)) {
				// Frequency 15 repeats every hour forever. Its first fire is moved to today at the
				// given time, for example 06:30:00.000 when heure is "6" and minutes is "30".
				t = TriggerUtils.makeHourlyTrigger();
				t.setName(idTrigger);
				t.setGroup(idGroupe);
				t.setDescription("15:" + heures);

				Calendar cal = new GregorianCalendar();
				cal.setTime(new Date());
				cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(heure));
				cal.set(Calendar.MINUTE, Integer.valueOf(minutes));
				cal.set(Calendar.SECOND, Integer.valueOf(seconde));
				cal.set(Calendar.MILLISECOND, 0);

				t.setStartTime(cal.getTime());

			} else if (ID_FREQUENCE_16.equals(idFrequence)) {
				// Fires at the given time on day 1 of every third month: January, April, July and
				// October.
				String freq = cronQuadrimestriel.replaceAll("0 0 0", heures);
				t = new CronTrigger(idTrigger, idGroupe, freq);
				t.setName(idTrigger);
				t.setGroup(idGroupe);
				t.setDescription("16:" + heures);
			}

			// Misfire instruction 0 is Quartz's smart policy. Every trigger built here gets it, so
			// a fire missed by more than the 60000 ms threshold is handled by the trigger type's
			// default rule.
			if (t != null)
				t.setMisfireInstruction(0);

			return t;
		} catch (ParseException pe) {
			pe.printStackTrace();
			return null;
		}
	}

	/**
	 * Planifier la purge
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierPurge(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		// Each job in GENERALE has a fixed name, here "9". Scheduling a second time without
		// supprimerJob first is rejected by Quartz.
		JobDetail j = new JobDetail("9", GROUPE_GENERALE, PurgeJob.class);

		Trigger t = creerTrigger(idFrequence, "9", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier Tableau de bord
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param id
	 *            L'id du tableau de bord
	 * @throws SchedulerException
	 */
	public static void planifierTableauBord(String idFrequence, String id) throws SchedulerException {
		// Dashboard jobs always run at defaultHeure:defaultMinutes:defaultSecondes, which
		// App.loadSchedule sets from Pargen.hrautoprint (6:00:00 otherwise). Only the frequency
		// can be chosen.
		JobDetail j = new JobDetail(id, GROUPE_TB, TableauBordJob.class);

		App.loadSchedule();
		Trigger t = creerTrigger(idFrequence, id, GROUPE_TB, defaultSecondes, defaultMinutes, defaultHeure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier l'export
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierExport(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {

		JobDetail j = new JobDetail("8", GROUPE_GENERALE, ExportJob.class);
		
		Trigger t = creerTrigger(idFrequence, "8", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);

	}

	/**
	 * Planifier l'import
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierImport(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("7", GROUPE_GENERALE, ImportJob.class);

		Trigger t = creerTrigger(idFrequence, "7", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier la purge Edition
	 * 
	 * 
	 * @throws SchedulerException
	 */
	public static void planifierPurgeEdition(String idFrequence, String seconde, String minutes, String heure,
			String nbrJour) throws SchedulerException {
		// The frequency constants are reused here as job names. This job is "16", which
		// getInfosJob expects.
		JobDetail j = new JobDetail(ID_FREQUENCE_16, GROUPE_GENERALE, PurgeEditionJob.class);
		// NOMBRE_JOURS is stored as a String and read back as one by getInfosJob.
		j.getJobDataMap().put("NOMBRE_JOURS", nbrJour);
		Trigger t = creerTrigger(idFrequence, ID_FREQUENCE_16, GROUPE_GENERALE, seconde, minutes, heure);
		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier l'export night audit
	 * 
	 * 
	 * @throws SchedulerException
	 */
	public static void planifierExportNightAudit(String idFrequence, String seconde, String minutes, String heure,
			String cheminDestination, String nomFichier, String format, String idEtab) throws SchedulerException {
		// This job's name is "19". The four values stored below are the ones getInfosJob reads
		// back.
		JobDetail j = new JobDetail(ID_FREQUENCE_19, GROUPE_GENERALE, ExportNightAuditJob.class);
		j.getJobDataMap().put("cheminDestination", cheminDestination);
		j.getJobDataMap().put("nomFichier", nomFichier);
		j.getJobDataMap().put("format", format);
		j.getJobDataMap().put("idEtab", idEtab);
		Trigger t = creerTrigger(idFrequence, ID_FREQUENCE_19, GROUPE_GENERALE, seconde, minutes, heure);
		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier la coherence Com
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierCoherenceCom(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("10", GROUPE_GENERALE, CoherenceComJob.class);

		Trigger t = creerTrigger(idFrequence, "10", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier la sauvegarde Com1
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierSauvegardeCom1(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("1", GROUPE_GENERALE, SauvegardeCom1Job.class);
		
		Trigger t = creerTrigger(idFrequence, "1", GROUPE_GENERALE, seconde, minutes, heure);

		// idfrequence is stored in the data map as well, so the job can read its own frequency
		// when it runs.
		j.getJobDataMap().put("idfrequence", idFrequence);
		
		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier la sauvegarde Com2
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierSauvegardeCom2(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("4", GROUPE_GENERALE, SauvegardeCom2Job.class);
		j.getJobDataMap().put("idfrequence", idFrequence);
		
		Trigger t = creerTrigger(idFrequence, "4", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier la sauvegarde Para1
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierSauvegardePara1(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("2", GROUPE_GENERALE, SauvegardePara1Job.class);
		j.getJobDataMap().put("idfrequence", idFrequence);
		
		Trigger t = creerTrigger(idFrequence, "2", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier la sauvegarde Para2
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierSauvegardePara2(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("5", GROUPE_GENERALE, SauvegardePara2Job.class);
		j.getJobDataMap().put("idfrequence", idFrequence);
		
		Trigger t = creerTrigger(idFrequence, "5", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier la sauvegarde Chambre1
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierSauvegardeChambre1(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("3", GROUPE_GENERALE, SauvegardeChambre1Job.class);

		Trigger t = creerTrigger(idFrequence, "3", GROUPE_GENERALE, seconde, minutes, heure);

		j.getJobDataMap().put("idfrequence", idFrequence);
		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier la sauvegarde Chambre2
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierSauvegardeChambre2(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("6", GROUPE_GENERALE, SauvegardeChambre2Job.class);
		j.getJobDataMap().put("idfrequence", idFrequence);
		
		Trigger t = creerTrigger(idFrequence, "6", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier l'archivage de la base
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierArchivageBase(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		// This job's name is "15", which is also the id of the hourly frequency. Job names and
		// frequency ids are separate namespaces.
		JobDetail j = new JobDetail(ID_FREQUENCE_15, GROUPE_GENERALE, ArchivageBaseJob.class);
		j.getJobDataMap().put("idfrequence", idFrequence);
		Trigger t = creerTrigger(idFrequence, ID_FREQUENCE_15, GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier l'emission des messages
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierMessagerie(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("11", GROUPE_GENERALE, MessagerieJob.class);

		Trigger t = creerTrigger(idFrequence, "11", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier l'initialisation room status
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierInitRoomStatus(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		// This job's name is "17".
		JobDetail j = new JobDetail(ID_FREQUENCE_17, GROUPE_GENERALE, InitRoomStatus.class);

		Trigger t = creerTrigger(idFrequence, ID_FREQUENCE_17, GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier l'etat des postes
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierEtatPostes(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		// This job's name is "18".
		JobDetail j = new JobDetail(ID_FREQUENCE_18, GROUPE_GENERALE, EtatPostesJob.class);

		Trigger t = creerTrigger(idFrequence, ID_FREQUENCE_18, GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier l'alarme messagerie
	 * 
	 * @throws SchedulerException
	 */
	public static void planifierAlarmeMessagerie() throws SchedulerException {

		// Planifier l'alarme
		Trigger alarmeTrigger = TriggerUtils.makeMinutelyTrigger(15);

		alarmeTrigger.setName(ID_ALARME);
		alarmeTrigger.setGroup(GROUPE_GENERALE);
		alarmeTrigger.setDescription(ID_ALARME);
		JobDetail alarmeJob = new JobDetail(ID_ALARME, GROUPE_GENERALE, MessagerieAlarmeJob.class);

		scheduler.scheduleJob(alarmeJob, alarmeTrigger);
	}

	/**
	 * Planifier le nettoyage complet
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierNettoyageComplet(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("12", GROUPE_GENERALE, NettoyageCompletJob.class);

		Trigger t = creerTrigger(idFrequence, "12", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier la reindexation
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierReIndex(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("13", GROUPE_GENERALE, ReIndexJob.class);

		Trigger t = creerTrigger(idFrequence, "13", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier l'export des donnees brut de ticket
	 * 
	 * @param idFrequence
	 *            L'identifiant de la frequence
	 * @param seconde
	 * @param minutes
	 * @param heure
	 * @throws SchedulerException
	 */
	public static void planifierExportTicketBrut(String idFrequence, String seconde, String minutes, String heure)
			throws SchedulerException {
		JobDetail j = new JobDetail("14", GROUPE_GENERALE, ExportTicketBrutJob.class);

		Trigger t = creerTrigger(idFrequence, "14", GROUPE_GENERALE, seconde, minutes, heure);

		scheduler.scheduleJob(j, t);
	}

	/**
	 * Planifier l'alarme des tickets non reçus
	 * 
	 * 
	 * @throws SchedulerException
	 */
	public static void planifierAlarmeTicketsNonRecus(String idFrequence, String seconde, String minutes, String heure,
			String semaine) throws SchedulerException {
		// This job's name is "20". The semaine value stored below is what getInfosJob returns for
		// it.
		JobDetail j = new JobDetail(ID_FREQUENCE_20, GROUPE_GENERALE, AlarmeTicketsNonRecusJob.class);
		j.getJobDataMap().put("semaine", semaine);
		Trigger t = creerTrigger(idFrequence, ID_FREQUENCE_20, GROUPE_GENERALE, seconde, minutes, heure);
		scheduler.scheduleJob(j, t);
	}

	/**
	 * Indique si un job a une planification
	 * 
	 * @param idJob
	 * @param idGroup
	 * @return
	 */
	public static boolean existeJob(String idJob, String idGroup) {

		try {
			// A missing job gives null. A scheduler error is also reported as false.
			JobDetail j = scheduler.getJobDetail(idJob, idGroup);
			if (j == null)
				return false;
			else
				return true;

		} catch (SchedulerException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Supprime les jobs d'edition de Tableaux de bord.
	 */
	public static void supprimerJobsTb() {
		try {
			// Every job in group TB is deleted. Errors are logged and not rethrown, so a failure
			// part way through leaves the remaining jobs in place.
			String[] nomsJob = scheduler.getJobNames(GROUPE_TB);
			for (int i = 0; i < nomsJob.length; i++) {
				String nomJob = nomsJob[i];
				scheduler.deleteJob(nomJob, GROUPE_TB);
			}
		} catch (SchedulerException e) {
			JournalLog.logError("LOG_74##",
					"SYNCHRONISATION_EDITIONS", e);
		}
	}
}
