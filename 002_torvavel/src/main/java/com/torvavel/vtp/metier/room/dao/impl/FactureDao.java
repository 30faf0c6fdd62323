/*
 * Hibernate data access for invoices (Facture) and for the tickets, fixed costs, cash entries and
 * subscriber rows touched when an invoice is issued. Every query runs on the session factory's
 * current session, so callers need a bound session, normally inside a transaction. The bulk HQL
 * updates write straight to the database and do not refresh entities already loaded in that
 * session. departAbonne and miseAJourApresFactureIntermediaire stamp unbilled tickets (facture =
 * 0) with the edition's invoice number and detach or delete the subscriber's costs.
 * getDatePlusVieuxCoutAbonne reports the earliest unbilled activity date.
 */
package com.torvavel.vtp.metier.room.dao.impl;

import com.torvavel.vtp.metier.Motpasse;
import com.torvavel.vtp.metier.room.AbonnesRoom;
import com.torvavel.vtp.metier.room.Caisse;
import com.torvavel.vtp.metier.room.Chambre;
import com.torvavel.vtp.metier.room.Coutfixe;
import com.torvavel.vtp.metier.room.Editionfacture;
import com.torvavel.vtp.metier.room.Facture;
import com.torvavel.vtp.metier.room.TicketRoom;
import com.torvavel.vtp.metier.room.dao.IFactureDao;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FactureDao extends HibernateDaoSupport implements IFactureDao{
	
	@Override
	public long getNombreFactureEnBase() {
		
		// count(*) always yields exactly one Long row, so next() has a row to read and returns 0
		// when the table is empty.
		return (Long)getHibernateTemplate().iterate(
				"select count(*) from Facture").next();
	}
	
	@Override
	public Facture getPlusVieilleFacture(){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Facture.class);
		
		
		// Sorting ascending on datefacture and keeping one row gives the earliest invoice. Which
		// row wins among equal dates is left to the database.
		c.addOrder(Order.asc("datefacture"));
		
		c.setMaxResults(1);
		List<Facture> l = c.list();
		// An empty table gives an empty list, and the method then returns null.
		if(l.size()>0)
			return (Facture)c.list().iterator().next();
		return null;
	}
	
	@Override
	public Facture getPlusRecenteFacture(){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Facture.class);
		
		
		// Sorting descending and keeping one row gives the latest invoice, or null when there is
		// none.
		c.addOrder(Order.desc("datefacture"));
		
		c.setMaxResults(1);
		List<Facture> l = c.list();
		if(l.size()>0)
			return (Facture)c.list().iterator().next();
		return null;
	}
	
	@Override
	public void deleteFacture(Facture facture){
		this.getHibernateTemplate().delete(facture);
	}
	
	@Override
	public void mergeFacture(Facture facture){
		this.getHibernateTemplate().merge(facture);
	}
	
	@Override
	public void saveFacture(Facture facture){
		this.getHibernateTemplate().save(facture);
	}

	@Override
	public void misAJourCommuneFacture(String sda,Integer code,Chambre chambre,Editionfacture edition,Motpasse user,Integer modePaiement,boolean supprimerEdition) {
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		//mise à jour abonnés
		String updateAbonnes = "update AbonnesRoom set sda= :sda , code= :code,chambrelib=:chambrelib where compteur = :abonneId";
		Query abn = session.createQuery(updateAbonnes).setInteger("abonneId",
				chambre.getAbonnes().getCompteur());
		abn.setString("sda", sda);
		abn.setString("chambrelib", chambre.getChambre());
		// setInteger takes a primitive int, so a null code is stored as 0 instead of being
		// unboxed.
		if(code == null){
			abn.setInteger("code", 0);
		}else{
			abn.setInteger("code", code);
		}
		abn.executeUpdate();
		
		if(supprimerEdition){
			this.getHibernateTemplate().delete(edition);
		}
	}
	
	@Override
	public void departAbonne(Editionfacture edition,Chambre chambre){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		//mise à jour ticket
		String updateTicket = "update TicketRoom set facture= :facture where abonnes.compteur = :idAbonnes and facture=0";
		Query queryTicket = session.createQuery(updateTicket).
		setInteger("facture", edition.getFacture());
		queryTicket.setInteger("idAbonnes", edition.getIdabonnes());
		queryTicket.executeUpdate();
		//mise à jour chambre
		String updateChambre = "update Chambre set abonnes=null where abonnes.compteur = :abonneId";
		session.createQuery(updateChambre).setInteger("abonneId", edition.getIdabonnes()).executeUpdate();
		//mise à jour caisse
		String updateCaisse = "update Caisse set coutfixe=null,abonne=null where abonne.compteur = :abonneId";
		session.createQuery(updateCaisse).setInteger("abonneId", edition.getIdabonnes()).executeUpdate();
		//mise à jour coutfixe
		String deleteCoutfixe = "delete Coutfixe where abonne.compteur = :abonneId";
		session.createQuery(deleteCoutfixe).setInteger("abonneId", edition.getIdabonnes()).executeUpdate();
		//mise à jour sda
		String updateSda = "update Sda set chambre=null,poste=null,code=0,idchambre=null,date1=:date1 where idchambre = :chambreId";
		session.createQuery(updateSda).setInteger("chambreId", chambre.getCompteur()).setTimestamp("date1", new Date()).executeUpdate();
		//mise à jour ABonnes
		String updateAbonne = "update AbonnesRoom set datefin=:dateEdition,iddossier=null,etattv=0,etatwifi=0,loginwifi=null,pwdwifi=null,profilwifi=null where compteur = :abonneId";
		session.createQuery(updateAbonne).setInteger("abonneId", edition.getIdabonnes())
		.setTimestamp("dateEdition", edition.getDate1()).executeUpdate();
	}
	
	@Override
	public void miseAJourApresFactureIntermediaire(Editionfacture edition){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		//Mise à jours ticket
		String updateTicket = "update TicketRoom set facture= :facture where date1 >= :dateDeb AND date1<= :dateFin and abonnes.compteur = :idAbonnes and facture=0";
		Query ticket = session.createQuery(updateTicket);
		ticket.setInteger("facture", edition.getFacture());
		ticket.setTimestamp("dateDeb", edition.getDateDeb());
		ticket.setTimestamp("dateFin", edition.getDateFin());
		ticket.setInteger("idAbonnes", edition.getIdabonnes());
		ticket.executeUpdate();
		
		//Mise à jours coutfixe
		String deleteCoutfixe = "delete Coutfixe where abonne.compteur = :abonneId AND (frequence != 2 AND frequence !=3) and (date1 >= :dateDeb AND date1<= :dateFin)";
		Query queryDelCout = session.createQuery(deleteCoutfixe).setInteger("abonneId", edition.getIdabonnes());
		queryDelCout.setTimestamp("dateDeb", edition.getDateDeb());
		queryDelCout.setTimestamp("dateFin", edition.getDateFin());
		queryDelCout.executeUpdate();
		
		// This runs after the delete, so it only moves the kept rows in the period to the
		// edition's date1.
		String updateCoutfixe = "update Coutfixe set date1= :date1 where abonne.compteur = :abonneId and (date1 >= :dateDeb AND date1<= :dateFin)";
		Query coutFixe = session.createQuery(updateCoutfixe);
		coutFixe.setInteger("abonneId", edition.getIdabonnes());
		coutFixe.setTimestamp("date1", edition.getDate1());
		coutFixe.setTimestamp("dateDeb", edition.getDateDeb());
		coutFixe.setTimestamp("dateFin", edition.getDateFin());
		coutFixe.executeUpdate();
		
		//deb traitement avec caisse
		String queryCaisse = "from Caisse caisse left join fetch caisse.coutfixe as coutfixe where caisse.abonne.compteur = :abonneId AND (coutfixe is NULL OR (coutfixe.frequence != 2 AND coutfixe.frequence != 3))  and (caisse.date1 >= :dateDeb AND caisse.date1<= :dateFin)";
		Query queryHCaisse = session.createQuery(queryCaisse).setInteger("abonneId", edition.getIdabonnes());
		queryHCaisse.setTimestamp("dateDeb", edition.getDateDeb());
		queryHCaisse.setTimestamp("dateFin", edition.getDateFin());
		List<Caisse> list =queryHCaisse.list();
		Iterator iterator = list.iterator();
		while(iterator.hasNext()){
			Caisse caisse = (Caisse) iterator.next();
			// These entries are managed entities, so the nulls are written by dirty checking when
			// the session flushes, not by an explicit save.
			caisse.setAbonne(null);
			caisse.setCoutfixe(null);
		}
		//fin traitement avec caisse
	}
	
	@Override
	public Date getDatePlusVieuxCoutAbonne(Chambre chambre,boolean departGrp,boolean prendreEnCompteLaDateArriveAbonne){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		AbonnesRoom abo = chambre.getAbonnes();
		
		Criteria critCoutFixe = session.createCriteria(Coutfixe.class);
		Criteria critCaisse = session.createCriteria(Caisse.class);
		Criteria critTicket = session.createCriteria(TicketRoom.class);

		critCoutFixe.createAlias("abonne", "abonne");
		critCaisse.createAlias("abonne", "abonne");
		critTicket.createAlias("abonnes", "abonnes");
		
		critCoutFixe.setProjection(Projections.projectionList().add(Property.forName("date1"),"date1"));
		critCaisse.setProjection(Projections.projectionList().add(Property.forName("date1"),"date1"));
		critTicket.setProjection(Projections.projectionList().add(Property.forName("date1"),"date1"));
		
		// In group mode, every subscriber whose groupe matches the value is included, limited to
		// the room's establishment. The like pattern has no added wildcards, so it behaves as
		// equality unless the value itself holds some.
		if(departGrp && abo.isDansUnGroupe()){
			critCoutFixe.add(Restrictions.like("abonne.groupe", abo.getGroupe()));
			critCoutFixe.add(Restrictions.eq("abonne.idetablissement", chambre.getIdetablissement()));
			critCaisse.add(Restrictions.like("abonne.groupe", abo.getGroupe()));
			critCaisse.add(Restrictions.eq("abonne.idetablissement", chambre.getIdetablissement()));
			critTicket.add(Restrictions.like("abonnes.groupe", abo.getGroupe()));
			critTicket.add(Restrictions.eq("abonnes.idetablissement", chambre.getIdetablissement()));
		}else{
			critCoutFixe.add(Restrictions.eq("abonne.compteur", abo.getCompteur()));
			critCaisse.add(Restrictions.eq("abonne.compteur", abo.getCompteur()));
			critTicket.add(Restrictions.eq("abonnes.compteur", abo.getCompteur()));
		}
		
		// Only validated cash entries of the acompte-tel or cout-fixe action types count.
		Criterion typeactionAcompteTel = Restrictions.eq("typeaction", Caisse.TYPE_ACTION_ACOMPTE_TEL);
		Criterion typeactionCoutFixe = Restrictions.eq("typeaction", Caisse.TYPE_ACTION_COUT_FIXE);
		critCaisse.add(Restrictions.or(typeactionAcompteTel, typeactionCoutFixe));
		
		critCaisse.add(Restrictions.eq("mode1", Caisse.MODE_VALIDER));
		
		// Only tickets not yet on an invoice count.
		critTicket.add(Restrictions.eq("facture",0));
		
		critCoutFixe.addOrder(Order.asc("date1"));
		critCaisse.addOrder(Order.asc("date1"));
		critTicket.addOrder(Order.asc("date1"));
		
		List<Date> dates = new ArrayList<Date>();
		Date d1 = (Date)critCoutFixe.setMaxResults(1).uniqueResult();
		Date d2 = (Date)critCaisse.setMaxResults(1).uniqueResult();
		Date d3 = (Date)critTicket.setMaxResults(1).uniqueResult();
		Date d4 = abo.getDatedeb();
		
		if(d1 != null){
			dates.add(d1);
		}

		if(d2 != null){
			dates.add(d2);
		}

		if(d3 != null){
			dates.add(d3);
		}
		
		if(prendreEnCompteLaDateArriveAbonne && d4 != null){
			dates.add(d4);
		}
		
		// The list holds at most four dates, so after sorting the first element is the minimum. An
		// empty list gives null.
		Collections.sort(dates);
		if(dates.size()>0){
			return dates.get(0);
		}else{
			return null;
		}
	}
	
	@Override
	public Editionfacture getEditionFactureParId(Integer id){
		return (Editionfacture)this.getHibernateTemplate().get(Editionfacture.class, id);
	}
	
	@Override
	public List<Facture> getFactureParFacture(Integer facture,Integer idEtablissement,Timestamp dateDeb, Timestamp dateFin,String orderBy,boolean asc){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Facture.class);
		if (idEtablissement!=null) {
			c.add(Restrictions.eq("idetablissement", idEtablissement));
		}else{
			c.add(Restrictions.isNull("idetablissement"));
		}
		
		if(facture != null){
			c.add(Restrictions.eq("facture",facture));
		}
		
		if (dateDeb!=null) {
			c.add(Restrictions.ge("datefacture",dateDeb));
		}
		if (dateFin!=null) {
			c.add(Restrictions.le("datefacture",dateFin));
		}
		
		// orderBy is passed to Criteria as a Facture property name. compteur is then added as a
		// tie-breaker, so rows with equal sort values keep a fixed order.
		if (asc) {
			c.addOrder(Order.asc(orderBy));
		}else{
			c.addOrder(Order.desc(orderBy));
		}
		c.addOrder(Order.asc("compteur"));
		
		return c.list();
	}
	
	@Override
	public List<Facture> getFactureParNom(String nom,Integer idEtablissement,Timestamp dateDeb, Timestamp dateFin,String orderBy,boolean asc){
		Session session = this.getHibernateTemplate()
		.getSessionFactory().getCurrentSession();
		Criteria c = session.createCriteria(Facture.class);
		
		if (idEtablissement!=null) {
			c.add(Restrictions.eq("idetablissement", idEtablissement));
		}else{
			c.add(Restrictions.isNull("idetablissement"));
		}
		
		// MatchMode.START turns this into a prefix match. A null or empty nom adds no name filter.
		if(nom != null && !nom.isEmpty() ){
			c.add(Restrictions.like("nom",nom,MatchMode.START));
		}
		
		if (dateDeb!=null) {
			c.add(Restrictions.ge("datefacture",dateDeb));
		}
		if (dateFin!=null) {
			c.add(Restrictions.le("datefacture",dateFin));
		}
		
		if (asc) {
			c.addOrder(Order.asc(orderBy));
		}else{
			c.addOrder(Order.desc(orderBy));
		}
		c.addOrder(Order.asc("compteur"));
		
		return c.list();
	}
	
	@Override
	public Facture getFactureParId(Integer id){
		return (Facture)this.getHibernateTemplate().get(Facture.class, id);
	}
}
