/*
 * Reads and writes fixed costs (Coutfixe) billed to a subscriber, and the cost templates
 * (Parcoutfixe) kept per establishment, through Spring's HibernateDaoSupport. Most methods take
 * the current Hibernate session and run one HQL query, so they need a session bound to the running
 * transaction. The TV and wifi forfait methods list forfaits, sum their balance or credit days,
 * stamp deactivation dates and recompute refund days. Several of these change loaded entities in
 * place and leave the write to the session flush. Two methods total caller-supplied SQL rows
 * through plain JDBC, and one builds per-subscriber forfait counts with native SQL.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.Raised.Checks;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.room.AbonnesCoutfixe;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.Parcoutfixe;
import com.torvavel.vtp.metier.room.dao.ICoutfixeDao;
import com.torvavel.vtp.metier.util.DateUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Stateless apart from the session factory inherited from HibernateDaoSupport. Every method works
 * against the session that getCurrentSession returns, so entities loaded or changed here stay
 * attached to the caller's transaction.
 */
public class CoutfixeDao extends HibernateDaoSupport implements ICoutfixeDao {
	

	@Override
	public Parcoutfixe getParcoutfixeParId(Integer id) {
		// get returns null rather than throwing when no Parcoutfixe has this id.
		Parcoutfixe p = (Parcoutfixe)  getHibernateTemplate().get(Parcoutfixe.class, id);
		return p;
	}

	@Override
	public void deleteParcoutfixe(Parcoutfixe pcf) throws TorvavelException {
		//je vérifi si ce pcf est déjà utilisé par un abo ss  le même libellé
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// A template with no family keeps -1 as its family id, so the count below only matches
		// costs whose family compteur equals -1.
		int idfam=-1;
		if(pcf.getFamille()!=null)
			idfam=pcf.getFamille().getCompteur();
		// A template counts as in use when a subscriber cost exists in the same family with
		// exactly the same libelle. Costs are matched by these values, not by a link to the
		// template.
		String hql="select count(*) from Coutfixe where famille.compteur = :famId and libelle = :libelle";
		Long pcfsCount=(Long)session
			.createQuery(hql)
			.setInteger("famId", idfam)
			.setString("libelle", pcf.getLibelle())
			.uniqueResult();
		System.out.println("pcfsCount="+pcfsCount);
		// The delete runs only when the count is exactly 0. A null count, or any existing cost,
		// raises the TorvavelException code so the caller can report that the template is in use.
		if(pcfsCount!=null&&pcfsCount==0)
			getHibernateTemplate().delete(pcf);
		else throw new TorvavelException("ERREUR_DEL_PARCOUTFIXE_UTILISER_PAR_ABO");
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Parcoutfixe> getParcoutfixeAuto(Integer etId) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Only templates flagged auto = 1 for this establishment are returned, sorted by libelle.
		// No row gives an empty list.
		String hql="from Parcoutfixe where auto = 1 and idetablissement = :etId order by libelle asc";
		return session
			.createQuery(hql)
			.setInteger("etId", etId)
			.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Parcoutfixe> getParcoutfixeParIdEtablissement(Integer etId) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql="from Parcoutfixe where idetablissement = :etId order by libelle asc";
		return session
			.createQuery(hql)
			.setInteger("etId", etId)
			.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Parcoutfixe> getParcoutfixeParIdEtablissementOrderBy(Integer etId, String orderBy, boolean asc) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// orderBy is put into the HQL text as is, so it must name a Parcoutfixe property. An
		// unknown name makes query creation fail. asc selects the direction, otherwise desc.
		String hql="from Parcoutfixe where idetablissement = :etId order by "+orderBy+" "+(asc?"asc":"desc");
		return session
			.createQuery(hql)
			.setInteger("etId", etId)
			.list();
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeOrderBy(Integer etId, String order) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// order is appended as is and may carry its own direction, for example "libelle desc".
		// With no direction the database default order applies.
		String hql= new StringBuilder("from Parcoutfixe where idetablissement = :etId order by ").append(order).toString();
		return session
			.createQuery(hql)
			.setInteger("etId", etId)
			.list();
	}

	@Override
	public void mergeParcoutfixe(Parcoutfixe pcf) {
		// merge copies the state of pcf onto the persistent instance with the same id. pcf itself
		// stays detached, so later changes to it are not tracked.
		getHibernateTemplate().merge(pcf);
	}

	@Override
	public void saveParcoutfixe(Parcoutfixe pcf) {
		// save assigns the identifier and makes pcf persistent in the current session. The insert
		// happens at the latest at flush.
		getHibernateTemplate().save(pcf);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Parcoutfixe getParcoutfixeParLibelle(Integer etId,String libelle) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// The libelle match ignores case on both sides. uniqueResult gives null when nothing
		// matches and throws when two templates of the establishment differ only in case.
		String hql="from Parcoutfixe where lower(libelle) = lower(:libelle) and idetablissement = :etId";
		return (Parcoutfixe)session
			.createQuery(hql)
			.setInteger("etId", etId)
			.setString("libelle", libelle)
			.uniqueResult();
	}

	@Override
	public void deleteCoutfixe(Coutfixe cf) {
		getHibernateTemplate().delete(cf);
	}

	@Override
	public Coutfixe getCoutfixe(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Enables the session filter named filtrerAcomptes, so the fetched acomptes collection is
		// narrowed by the condition that filter declares in the mapping. An enabled filter stays
		// on for the rest of this session, which also affects later loads in the same transaction.
		session.enableFilter("filtrerAcomptes");
		// The fetch join loads the acomptes together with the cost in one query. uniqueResult
		// copes with the repeated parent rows because they resolve to the same instance.
		String hql="from Coutfixe c left join fetch c.acomptes where c.compteur = :id";
		return (Coutfixe)session
			.createQuery(hql)
			.setInteger("id", id)
			.uniqueResult();
	}

	@Override
	public void mergeCoutfixe(Coutfixe cf) {
		getHibernateTemplate().merge(cf);
	}

	@Override
	public void saveCoutfixe(Coutfixe cf) {
		getHibernateTemplate().save(cf);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Coutfixe> getCoutfixeParAbonneRoomId(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		session.enableFilter("filtrerAcomptes");
		// distinct removes the copies of the same cost that the fetch join produces, one per
		// acompte. Without it a cost with three acomptes would appear three times in the list.
		// Newest compteur comes first.
		String hql="select distinct(c) from Coutfixe c left join fetch c.acomptes where c.abonne.compteur = :id order by c.compteur desc";
		return session
			.createQuery(hql)
			.setInteger("id", id)
			.list();
	}
	
	/**
	 * retourne tous les coutfixe d'un abo sauf les coutfixe wifi et tv qui sont des  forfait deconnexion 
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Coutfixe> getCoutfixeParAbonneRoomIdSansCoutfixeDeconnexionTvEtWifi(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		session.enableFilter("filtrerAcomptes");
		// Excludes the two deactivation frequences, so only real billed costs and their filtered
		// acomptes come back.
		String hql="select distinct(c) from Coutfixe c left join fetch c.acomptes where c.abonne.compteur = :id and c.frequence <> :freqTvDeco and c.frequence <> :freqWifiDeco order by c.compteur desc";
		return session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("freqTvDeco", Coutfixe.FREQUENCE_TV_DESACTIVER)
			.setInteger("freqWifiDeco", Coutfixe.FREQUENCE_WIFI_DESACTIVER)
			.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Parcoutfixe> getParcoutfixeParFamilleId(Integer famId) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Selects templates by family id only, without an establishment condition.
		String hql="from Parcoutfixe where famille.compteur = :famId order by libelle asc";
		return session
			.createQuery(hql)
			.setInteger("famId", famId)
			.list();
	}

	@Override
	public double calculAutresConsommationsTTC(String requete, Date dateFin,
			boolean acquitementTV, boolean acquitementWIFI) {
		// Uses getSessionFactory directly because the query runs on the session's JDBC connection
		// rather than through HQL.
		Session session=getSessionFactory().getCurrentSession();
		PreparedStatement ps = null;
	    ResultSet rs = null;
	    double resultat =0;
	    try {
	      try {
			// requete is caller-built SQL run without parameters. Each row must expose the columns
			// date1, frequence, cout, remise, remboursement, forfaitjour, soldejours, tv and wifi
			// by these names.
			ps = session.connection().prepareStatement(requete);
			try {
				rs = ps.executeQuery();
				try {
					// date1 is read as text and must use the pattern dd-MM-yyyy HH:mm:ss. A value
					// in another shape throws ParseException, which the catch below turns into a
					// RuntimeException.
					SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					while (rs.next()) {
						String dateCaisseStr=rs.getString("date1");
						Date dateCaisse=sdf.parse(dateCaisseStr);
						int frequence=rs.getInt("frequence");
						double cout=rs.getDouble("cout");
						int remise=rs.getInt("remise");
						int remboursement=rs.getInt("remboursement");
						double forfaitjour=rs.getDouble("forfaitjour");
						int soldejours=rs.getInt("soldejours");
						int tv=rs.getInt("tv");
						int wifi=rs.getInt("wifi");
						// A daily cost is multiplied by the number of days from its date1 to
						// dateFin. Example: 3 days at cout 10 with remise 20 gives 30 - 6 = 24.
						if(frequence==Coutfixe.FREQUENCE_JOURNALIERE.intValue()){
							//calcul du nb de jours entre la date du coût et la date de fin
							int jours=(int)Checks.daysBetween(dateCaisse, dateFin);
							// remise is an int percentage, so dividing by 100.0 keeps the
							// fraction. Dividing by 100 would give 0 for every remise under 100.
							double coutRemise=(jours*cout)-(jours*cout*(remise/100.0));	
							resultat+=coutRemise;
			 			}
						else if(frequence==Coutfixe.FREQUENCE_FORFAIT.intValue()){
							double coutTemp=0;
							// The refunded days are taken off a forfait only when its TV or wifi
							// flag matches an acquittement option that is on and remboursement is
							// positive. Example: cout 70, forfaitjour 10, remboursement 2 gives
							// coutTemp 20. With remise 20 this adds 50 - 10 = 40.
							if(((acquitementTV&&tv==1)||(acquitementWIFI&&wifi==1))&&remboursement>0)
								coutTemp=forfaitjour*remboursement;
							double coutRemise=(cout-coutTemp)-((cout-coutTemp)*(remise/100.0));	
							resultat+=coutRemise;
						}
						else{
							// Any other frequence counts once, with only the remise applied.
							double coutRemise=cout-(cout*(remise/100.0));
							resultat+=coutRemise;
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			finally {if (rs != null) rs.close();}
		} finally {if (ps != null) ps.close();}
	      
	    } catch (HibernateException e) {
			// Hibernate or SQL errors from getting the connection, preparing, executing or closing
			// are printed, and the total gathered so far is returned. That total is 0 when no row
			// was read.
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultat;
	}

	@Override
	public double calculAutresConsommationsHT(String requete,Date dateFin,boolean acquitementTV, boolean acquitementWIFI) {
		Session session=getSessionFactory().getCurrentSession();
		PreparedStatement ps = null;
		ResultSet rs = null;
		double resultat =0;
		try {
		try {
			ps = session.connection().prepareStatement(requete);
			try {
				rs = ps.executeQuery();
				try {
					SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					while (rs.next()) {
						String dateCaisseStr=rs.getString("date1");				
						Date dateCaisse=sdf.parse(dateCaisseStr);
						int frequence=rs.getInt("frequence");
						double cout=rs.getDouble("cout");
						int remise=rs.getInt("remise");
						int remboursement=rs.getInt("remboursement");					
						double tva=rs.getDouble("tva");
						double forfaitjour=rs.getDouble("forfaitjour");
						int soldejours=rs.getInt("soldejours");
						int tv=rs.getInt("tv");
						int wifi=rs.getInt("wifi");
						if(frequence==Coutfixe.FREQUENCE_JOURNALIERE.intValue()){
							//calcul du nb de jours entre la date du coût et la date de fin
							int jours=(int)Checks.daysBetween(dateCaisse, dateFin);
							double coutRemise=(jours*cout)-(jours*cout*(remise/100.0));
							// Dividing by 1 + tva/100 removes the tax. Example: 24 with tva 20
							// gives 24 / 1.2 = 20. A tva of 0 leaves the amount as it is.
							double coutRemiseHT=coutRemise/(1+(tva/100.0));
							resultat+=coutRemiseHT;
			 			}
						else if(frequence==Coutfixe.FREQUENCE_FORFAIT.intValue()){
							double coutTemp=0;
							if(((acquitementTV&&tv==1)||(acquitementWIFI&&wifi==1))&&remboursement>0)
								coutTemp=forfaitjour*remboursement;
							double coutRemise=(cout-coutTemp)-((cout-coutTemp)*(remise/100.0));	
							double coutRemiseHT=coutRemise/(1+(tva/100.0));							
							resultat+=coutRemiseHT;
						}
						else{
							double coutRemise=cout-(cout*(remise/100.0));	
							double coutRemiseHT=coutRemise/(1+(tva/100.0));							
							resultat+=coutRemiseHT;
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
			finally {if (rs != null) rs.close();}
		} finally {if (ps != null) ps.close();}	      
	    } catch (HibernateException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultat;
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieTv(Integer etId) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Limited to the forfait frequence, so caution or other frequences of TV-family templates
		// are left out. Sorted by libelle.
		String hql="from Parcoutfixe where famille.tv = 1 and idetablissement = :etId and frequence = :frequence order by libelle asc";
		return session
			.createQuery(hql)
			.setInteger("etId", etId)
			.setInteger("frequence", Coutfixe.FREQUENCE_FORFAIT)
			.list();
	}

	@Override
	public List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieWifi(Integer etId) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql="from Parcoutfixe where famille.wifi = 1 and idetablissement = :etId and frequence = :frequence order by libelle asc";
		return session
			.createQuery(hql)
			.setInteger("etId", etId)
			.setInteger("frequence", Coutfixe.FREQUENCE_FORFAIT)
			.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Coutfixe> getCoutfixeTvParAbonneRoomId(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		session.enableFilter("filtrerAcomptes");
		// TV forfaits of the subscriber, oldest date1 first, with compteur breaking ties. distinct
		// again removes the copies made by the acomptes fetch join.
		String hql="select distinct(c) from Coutfixe c left join fetch c.acomptes where c.abonne.compteur = :id and c.famille.tv = 1 and c.frequence =:frequence order by c.date1 asc,c.compteur asc";
		return session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequence", Coutfixe.FREQUENCE_FORFAIT)
			.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Coutfixe> getCoutfixeWifiParAbonneRoomId(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		session.enableFilter("filtrerAcomptes");
		String hql="select distinct(c) from Coutfixe c left join fetch c.acomptes where c.abonne.compteur = :id and c.famille.wifi = 1 and c.frequence =:frequence order by c.date1 asc,c.compteur asc";
		return session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequence", Coutfixe.FREQUENCE_FORFAIT)
			.list();
	}

	@Override
	public Long getSoldeTvParAbonnesRoom(Integer id) {	
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// sum gives null rather than 0 when the subscriber has no TV forfait, so callers must
		// handle null. soldejours is summed over all matching forfaits.
		String hql="select sum(soldejours) from Coutfixe where abonne.compteur = :id and frequence =:frequence and famille.tv = 1";
		Query query=session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequence", Coutfixe.FREQUENCE_FORFAIT);
		return (Long)query.uniqueResult();
	}

	@Override
	public Long getCreditTvParAbonnesRoom(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Same as the balance query but totals nbjours, the days bought, so credit minus balance
		// gives the days already counted off. The result is also null when no row matches.
		String hql="select sum(nbjours) from Coutfixe where abonne.compteur = :id and frequence =:frequence and famille.tv = 1";
		Query query=session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequence", Coutfixe.FREQUENCE_FORFAIT);
		return (Long)query.uniqueResult();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Parcoutfixe> getParcoutfixeParEtablissementEtCategorieTvEtFrequence(Integer etId, Integer frequence) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Same filter as getParcoutfixeParEtablissementEtCategorieTv, but the caller picks the
		// frequence, and a null frequence makes setInteger fail.
		String hql="from Parcoutfixe where famille.tv = 1 and idetablissement = :etId and frequence = :frequence order by libelle asc";
		return session
			.createQuery(hql)
			.setInteger("etId", etId)
			.setInteger("frequence", frequence)
			.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Coutfixe> getCoutfixeTvParAbonneRoomIdEtFrequence(Integer id,Integer frequence) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		session.enableFilter("filtrerAcomptes");
		// Same as getCoutfixeTvParAbonneRoomId with a frequence chosen by the caller.
		String hql="select distinct(c) from Coutfixe c left join fetch c.acomptes where c.abonne.compteur = :id and c.famille.tv = 1 and c.frequence =:frequence order by c.date1 asc,c.compteur asc";
		return session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequence", frequence)
			.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Coutfixe> getCoutfixeWifiParAbonneRoomIdEtFrequence(Integer id,Integer frequence) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		session.enableFilter("filtrerAcomptes");
		String hql="select distinct(c) from Coutfixe c left join fetch c.acomptes where c.abonne.compteur = :id and c.famille.wifi = 1 and c.frequence =:frequence order by c.date1 asc,c.compteur asc";
		return session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequence", frequence)
			.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Coutfixe> getCoutfixeTvParAbonneRoomIdCautionEtForfait(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		session.enableFilter("filtrerAcomptes");
		// Matches TV costs whose frequence is either the caution or the forfait one, so deposits
		// and forfaits come back together in date order.
		String hql="select distinct(c) from Coutfixe c left join fetch c.acomptes where c.abonne.compteur = :id and c.famille.tv = 1 and (c.frequence =:frequenceCaution or c.frequence = :frequenceForfait) order by c.date1 asc,c.compteur asc";
		return session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequenceForfait", Coutfixe.FREQUENCE_FORFAIT)
			.setInteger("frequenceCaution", Coutfixe.FREQUENCE_CAUTION)
			.list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Coutfixe> getCoutfixeWifiParAbonneRoomIdCautionEtForfait(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		session.enableFilter("filtrerAcomptes");
		// Matches wifi costs of the forfait frequence only. Despite the name, no caution frequence
		// is bound here.
		String hql="select distinct(c) from Coutfixe c left join fetch c.acomptes where c.abonne.compteur = :id and c.famille.wifi = 1 and c.frequence = :frequenceForfait order by c.date1 asc,c.compteur asc";
		return session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequenceForfait", Coutfixe.FREQUENCE_FORFAIT)
			.list();
	}

	@Override
	public Long getSoldeWifiParAbonnesRoom(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Wifi counterpart of getSoldeTvParAbonnesRoom, and likewise null when no row matches.
		String hql="select sum(soldejours) from Coutfixe where abonne.compteur = :id and frequence =:frequence and famille.wifi = 1";
		Query query=session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequence", Coutfixe.FREQUENCE_FORFAIT);
		return (Long)query.uniqueResult();
	}

	@Override
	public Long getCreditWifiParAbonnesRoom(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql="select sum(nbjours) from Coutfixe where abonne.compteur = :id and frequence =:frequence and famille.wifi = 1";
		Query query=session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequence", Coutfixe.FREQUENCE_FORFAIT);
		return (Long)query.uniqueResult();
	}

	@Override
	public Coutfixe getCoutfixeTvDerniereDesativationParAbonneId(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		session.enableFilter("filtrerAcomptes");
		// No family condition is set: the frequence bound below is the TV deactivation one, which
		// alone selects the rows. Newest date1 first, and setMaxResults(1) with uniqueResult gives
		// that single row or null.
		String hql="from Coutfixe c where c.abonne.compteur = :id and c.frequence = :frequenceForfait order by c.date1 desc,c.compteur desc";
		return (Coutfixe)session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequenceForfait", Coutfixe.FREQUENCE_TV_DESACTIVER)
			.setMaxResults(1)
			.uniqueResult();
	}

	@Override
	public Coutfixe getCoutfixeWifiDerniereDesativationParAbonneId(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		session.enableFilter("filtrerAcomptes");
		// Same lookup as the TV version, bound to the wifi deactivation frequence.
		String hql="from Coutfixe c where c.abonne.compteur = :id and c.frequence = :frequenceForfait order by c.date1 desc,c.compteur desc";
		return (Coutfixe)session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequenceForfait", Coutfixe.FREQUENCE_WIFI_DESACTIVER)
			.setMaxResults(1)
			.uniqueResult();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void mergeCoutfixeForfaitDeconnexionTvParAbonneId(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Loads every TV forfait of the subscriber as a managed entity. The loop only calls
		// setters, and the new deactivation dates reach the database when the session flushes.
		// Nothing is merged explicitly.
		String hql="from Coutfixe as c where c.abonne.compteur = :id and  c.famille.tv = 1 and c.frequence = :frequenceForfait";
		List<Coutfixe> list=session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequenceForfait", Coutfixe.FREQUENCE_FORFAIT)
			.list();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Coutfixe cf = (Coutfixe) iterator.next();
			// Each forfait takes the current time when the loop reaches it.
			cf.setDatedesactivation(new Timestamp(new Date().getTime()));
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void mergeCoutfixeForfaitDeconnexionWifiParAbonneId(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Wifi counterpart: stamps every wifi forfait of the subscriber with the current time,
		// written at flush.
		String hql="from Coutfixe as c where c.abonne.compteur = :id and  c.famille.wifi = 1 and c.frequence = :frequenceForfait";
		List<Coutfixe> list=session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequenceForfait", Coutfixe.FREQUENCE_FORFAIT)
			.list();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Coutfixe cf = (Coutfixe) iterator.next();
			cf.setDatedesactivation(new Timestamp(new Date().getTime()));
		}
	}

	@Override
	public Coutfixe getLastCoutfixeTvParAbonneId(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Most recent TV forfait by date1, then by compteur for equal dates. Null when the
		// subscriber has none.
		String hql="from Coutfixe c where c.abonne.compteur = :id and c.famille.tv = 1 and c.frequence = :frequenceForfait order by c.date1 desc,c.compteur desc";
		return (Coutfixe)session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequenceForfait", Coutfixe.FREQUENCE_FORFAIT)
			.setMaxResults(1)
			.uniqueResult();
	}

	@Override
	public Coutfixe getLastCoutfixeWifiParAbonneId(Integer id) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql="from Coutfixe c where c.abonne.compteur = :id and c.famille.wifi = 1 and c.frequence = :frequenceForfait order by c.date1 desc,c.compteur desc";
		return (Coutfixe)session
			.createQuery(hql)
			.setInteger("id", id)
			.setInteger("frequenceForfait", Coutfixe.FREQUENCE_FORFAIT)
			.setMaxResults(1)
			.uniqueResult();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void calculRemboursementForfaitParAbonneroomId(Integer aboId,boolean optionJourneeForfaitEntameeEstDue, boolean optionPremierForfaitNonRemboursse) {
		Session s=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// TV and wifi forfaits come oldest first, so the one-time adjustments below hit the
		// earliest forfait of each category. Changes are made on managed entities and saved at
		// flush.
		String hql="from Coutfixe as c where c.abonne.compteur = :aboId and (c.famille.tv = 1 or  c.famille.wifi = 1)  and c.frequence = :frequenceForfait order by c.date1 asc,c.compteur asc";
		List<Coutfixe> cfs=s
			.createQuery(hql)
			.setInteger("aboId",aboId)
			.setInteger("frequenceForfait",Coutfixe.FREQUENCE_FORFAIT)
			.list();
		// One pair of flags per category, so each option applies at most once to TV and at most
		// once to wifi, whatever the number of forfaits.
		boolean premierForfaitTv=false,premierForfaitWifi=false,jourEntameTv=false,jourEntameWifi=false;
		for(Coutfixe cf:cfs){
			if(cf.getFamille().isCategorieTv()){
				// The day already started is taken from the first forfait in order that still has
				// a refund, and that may not be the oldest one. Example: refunds 0 then 5 leave 0
				// then 4.
				if(optionJourneeForfaitEntameeEstDue&&!jourEntameTv&&cf.getRemboursement()>0){
					cf.setRemboursement(cf.getRemboursement()-1);
					jourEntameTv=true;
				}
				// The very first forfait of the category has its refund cleared whatever its
				// value. It runs after the decrement, so when both options hit the same forfait it
				// ends at 0.
				if(optionPremierForfaitNonRemboursse&&!premierForfaitTv){
					cf.setRemboursement(0);
					premierForfaitTv=true;
				}
			}
			else if(cf.getFamille().isCategorieWifi()){
				// Same rules for wifi, tracked by their own flags so that TV forfaits do not use
				// up the wifi adjustment.
				if(optionJourneeForfaitEntameeEstDue&&!jourEntameWifi&&cf.getRemboursement()>0){
					cf.setRemboursement(cf.getRemboursement()-1);
					jourEntameWifi=true;
				}
				if(optionPremierForfaitNonRemboursse&&!premierForfaitWifi){
					cf.setRemboursement(0);
					premierForfaitWifi=true;
				}
			}
		}
	}

	@Override
	public void mergeRemboursementForfaitParAbonneroomId(Integer aboId) {
		Session s=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Bulk update run directly in the database. For every forfait of the subscriber, in any
		// family, refund days are reset to the current balance days. Cost entities already loaded
		// in this session are not refreshed by it, so reload them before computing on
		// remboursement.
		String hql="UPDATE Coutfixe c SET c.remboursement = c.soldejours  where c.abonne.compteur = :aboId and  c.frequence = :frequenceForfait";
		s.createQuery(hql)
		.setInteger("aboId", aboId)
		.setInteger("frequenceForfait",Coutfixe.FREQUENCE_FORFAIT)
		.executeUpdate();
	}
	
	
	
	@Override
	@SuppressWarnings("unchecked")
	public void calculReaffectationFofaitParAbonneroomId(Integer aboId,Date deb, Date fin) {
		// Both bounds go through the same DateUtil call, so the day count below compares like with
		// like. The normalized fin is also the upper bound of the deactivation count.
		deb=DateUtil.formaterHeureEnDebutDeJournee(deb);
		fin=DateUtil.formaterHeureEnDebutDeJournee(fin);
		double nbJoursDiff=DateUtil.getDaysBetweenDates(deb,fin);
		// Partial days round up, so 9.2 days count as 10.
		nbJoursDiff=Math.ceil(nbJoursDiff);
		// Each TV deactivation row dated inside [deb, fin] counts as one day already taken off,
		// and is subtracted below.
		long nbJoursSupenduesTv= countJoursTv(aboId, deb, fin);
		long nbJoursSupenduesWifi= countJoursWifi(aboId, deb, fin);
		
		
		System.out.println("nbJoursSupenduesTv="+nbJoursSupenduesTv);
		System.out.println("nbJoursSupenduesWifi="+nbJoursSupenduesWifi);
		System.out.println("nbJoursDiff="+nbJoursDiff);
		// Days to give back per category. Example: 10 days in the period with 3 TV deactivation
		// rows gives 7 TV days.
		int nbJourARajouterTv=(int)nbJoursDiff-(int)nbJoursSupenduesTv;//nb de jour à donné à l'abonné
		int nbJourARajouterWifi=(int)nbJoursDiff-(int)nbJoursSupenduesWifi;
		System.out.println("nbJourARajouterTv="+nbJourARajouterTv);
		System.out.println("nbJourARajouterWifi="+nbJourARajouterWifi);
		// When neither category has days to return, the forfaits are not even queried.
		if(nbJourARajouterTv<=0&&nbJourARajouterWifi<=0)
			return;
		Session s=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Newest forfaits first, so returned days fill the most recent forfait before spilling
		// into older ones.
		String hql="from Coutfixe as c where c.abonne.compteur = :aboId and (c.famille.tv = 1 or  c.famille.wifi = 1)  and c.frequence = :frequenceForfait order by c.date1 desc,c.compteur desc";
		List<Coutfixe> cfs=s
			.createQuery(hql)
			.setInteger("aboId",aboId)
			.setInteger("frequenceForfait",Coutfixe.FREQUENCE_FORFAIT)
			.list();
		for(Coutfixe cf:cfs){
			// The else-if means a family that reports TV is handled only as TV in this loop.
			if(cf.getFamille().isCategorieTv()&&nbJourARajouterTv>0){
				//on vefirie si la valeur de remboursenent et < au solde
				if(cf.getNbjours()-cf.getRemboursement()!=0){//=0 c'est qu le fofait ne dois pas avoir de decompte
					// Refund may not pass the bought days. The excess carries to the next forfait.
					// Example: nbjours 10, remboursement 4, 9 days to add gives refund 10 with 3
					// days carried. Days still left after the last forfait are dropped.
					if(cf.getRemboursement()+nbJourARajouterTv>cf.getNbjours()){
						//nbJourARajouter=14+13-18 donc la va rebalancer dans un autre forfait
						nbJourARajouterTv=cf.getRemboursement()+nbJourARajouterTv-cf.getNbjours();
						cf.setRemboursement(cf.getNbjours());
					}
					else{
						cf.setRemboursement(cf.getRemboursement()+nbJourARajouterTv);
						nbJourARajouterTv=0;
					}
				}
			}
			else if(cf.getFamille().isCategorieWifi()&&nbJourARajouterWifi>0){
				// Same filling for wifi: a forfait whose refund already equals its bought days is
				// skipped, otherwise it is filled up to nbjours and any excess carries on.
				if(cf.getNbjours()-cf.getRemboursement()!=0){
					if(cf.getRemboursement()+nbJourARajouterWifi>cf.getNbjours()){
						//nbJourARajouter=14+13-18 donc la va rebalancer dans un autre forfait
						nbJourARajouterWifi=cf.getRemboursement()+nbJourARajouterWifi-cf.getNbjours();
						cf.setRemboursement(cf.getNbjours());
					}
					else{
						cf.setRemboursement(cf.getRemboursement()+nbJourARajouterWifi);
						nbJourARajouterWifi=0;
					}
				}
			}

		}
	}

	/**
	 * Counts the subscriber's rows of one frequence whose date1 lies between deb and fin, both
	 * ends included. The dates are bound as timestamps, so the time of day in the bounds matters.
	 * A null count gives 0.
	 */
	private long countJours(Integer aboId, Date deb, Date fin,int frequence) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql="select count(*) from Coutfixe as c where c.abonne.compteur = :aboId and c.frequence = :frequence and (c.date1 >= :deb and c.date1 <= :fin)";
		Long res= (Long)session
			.createQuery(hql)
			.setInteger("aboId", aboId)
			.setInteger("frequence", frequence)
			.setTimestamp("deb", new Timestamp(deb.getTime()))
			.setTimestamp("fin", new Timestamp(fin.getTime()))
			.uniqueResult();
		if(res!=null)
			return res;
		return 0;
	}

	private long countJoursTv(Integer aboId, Date deb, Date fin) {
		return countJours(aboId, deb, fin, Coutfixe.FREQUENCE_TV_DESACTIVER);
	}
	
	private long countJoursWifi(Integer aboId, Date deb, Date fin) {
		return countJours(aboId, deb, fin, Coutfixe.FREQUENCE_WIFI_DESACTIVER);
	}

	//nombre de forfaits TV de l'abonné
	@Override
	public Long getCoutfixeNombreFofaitTv(Integer aboId) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		// Number of TV forfaits of the subscriber. count returns 0 rather than null when there are
		// none.
		String hql="select count(*) from Coutfixe where abonne.compteur = :id and frequence =:frequence and famille.tv = 1";
		Query query=session
			.createQuery(hql)
			.setInteger("id", aboId)
			.setInteger("frequence", Coutfixe.FREQUENCE_FORFAIT);
		return (Long)query.uniqueResult();
	}
	
	
	@Override
	public Long getCoutfixeNombreFofaitWifi(Integer aboId) {
		Session session=getHibernateTemplate().getSessionFactory().getCurrentSession();
		String hql="select count(*) from Coutfixe where abonne.compteur = :id and frequence =:frequence and famille.wifi = 1";
		Query query=session
			.createQuery(hql)
			.setInteger("id", aboId)
			.setInteger("frequence", Coutfixe.FREQUENCE_FORFAIT);
		return (Long)query.uniqueResult();
	}
	
	@Override
	public Map<Integer, AbonnesCoutfixe> getMapAbonnesCoutfixeParIdetablissement(Integer idetablissement) {
		Session session=getSessionFactory().getCurrentSession();
		// Native SQL against the vtp_room schema, counting per subscriber the coutfixe rows with
		// frequence 4 in TV families. With a null idetablissement every establishment is included.
		// The aliases must match AbonnesCoutfixe properties aboId and nbForfaitTv for aliasToBean.
		String hql="select abonnes.compteur as aboId,count(coutfixe.compteur) as nbForfaitTv from vtp_room.coutfixe inner join vtp_room.abonnes on (coutfixe.idabonnes=abonnes.compteur) inner join vtp_room.famille on (coutfixe.idfamille=famille.compteur) where coutfixe.frequence = 4 and famille.tv = 1 "+(idetablissement!=null?" and abonnes.idetablissement = "+idetablissement+" " : "")+"GROUP BY abonnes.compteur order by abonnes.compteur ";
	    // addScalar fixes both columns as Integer so the bean setters receive Integer values
	    // whatever type the database count returns.
	    List<AbonnesCoutfixe> acfs= session.createSQLQuery(hql.toString())
	    	.addScalar("aboId", Hibernate.INTEGER )
	    	.addScalar("nbForfaitTv", Hibernate.INTEGER )
	    	.setResultTransformer(Transformers.aliasToBean(AbonnesCoutfixe.class))
	    	.list();
	    // Keyed by subscriber id. Subscribers with neither TV nor wifi forfaits get no entry.
	    Map<Integer, AbonnesCoutfixe> m=new HashMap<Integer, AbonnesCoutfixe>();
	    for(AbonnesCoutfixe acf:acfs)
	    	m.put(acf.getAboId(), acf);
	    String hqlWifi="select abonnes.compteur as aboId,count(coutfixe.compteur) as nbForfaitWifi from vtp_room.coutfixe inner join vtp_room.abonnes on (coutfixe.idabonnes=abonnes.compteur) inner join vtp_room.famille on (coutfixe.idfamille=famille.compteur) where coutfixe.frequence = 4 and famille.wifi = 1 "+(idetablissement!=null?" and abonnes.idetablissement = "+idetablissement+" " : "")+"GROUP BY abonnes.compteur order by abonnes.compteur ";
	    List<AbonnesCoutfixe> acfsWifi= session.createSQLQuery(hqlWifi)
	    	.addScalar("aboId", Hibernate.INTEGER )
	    	.addScalar("nbForfaitWifi", Hibernate.INTEGER )
	    	.setResultTransformer(Transformers.aliasToBean(AbonnesCoutfixe.class))
	    	.list();
	    // A wifi count for a subscriber already in the map is set on the existing bean. Otherwise
	    // the wifi bean goes in alone, with its TV count left unset.
	    for(AbonnesCoutfixe acf:acfsWifi)
	    	if(m.containsKey(acf.getAboId()))
	    		m.get(acf.getAboId()).setNbForfaitWifi(acf.getNbForfaitWifi());
	    	else m.put(acf.getAboId(), acf);
		return m;
	}

}
