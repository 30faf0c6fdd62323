/*
 * Persists one SIP ticket filter as a row of vtp_config.filtreticketsip through JPA. Apart from
 * the sequence-generated key, a label and the server reference idparsip, every column is a String
 * criterion. The field notes split these criteria into a first and a second filter set. The
 * mapping has no validation or behaviour: values go in and out through plain accessors. The
 * persistence provider reads the fields directly because the @Id annotation sits on a field.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Filtreticketsip : Filtres des tickets SIP
 * 
 */
@Entity
@Table(schema = "vtp_config", name = "filtreticketsip")
public class Filtreticketsip implements Serializable
{
	/**
	 * Kept at 1 so that serialized copies stay compatible across builds; change it only when old
	 * serialized forms must stop being readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The key comes from vtp_config.filtreticketsip_compteur_seq with an allocation size of 1, so
	 * each insert draws one sequence value and no block of ids is held in memory. The key stays
	 * null until the entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "sequencefiltreticketsip", sequenceName = "vtp_config.filtreticketsip_compteur_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequencefiltreticketsip")
	private Integer compteur;	// /< Identifiant.
	
	private String	bd;			// /< Borned (filtre 1).
	private String bld;			// /< Locale borned (filtre 1).
	private String esd;			// /< Source end station (filtre 1).
	private String gd;			// /< Gateway destination (filtre 1).
	private String gld;			// /< Local gateway destination (filtre 1).
	private String gmin;			// /< Global minor (filtre 1).
	private String iaj;			// /< Invite answer (filtre 1).
	/**
	 * Stored as a bare Integer rather than a JPA relationship, so loading a filter never loads the
	 * SIP server, and nothing here checks that the id exists.
	 */
	private Integer idparsip;		// /< L'identifiant du serveur SIP auquel est attaché le filtre.
	private String jba;			// /< Job batterie (filtre 1).
	private String jbm;			// /< Job movile (filtre 1).
	private String jbn;			// /< Job nomadisme (filtre 1).
	private String jbr;			// /< Job rls (filtre 1).
	private String jbx;			// /< Job crossed (filtre 1).
	private String jdr;			// /< Job deregiter (filtre 1).
	/**
	 * localaddr and remoteaddr are the only fields noted as filter 2; every other criterion except
	 * poste is noted as filter 1.
	 */
	private String localaddr;		// /< Local address (filtre 2).
	private String maj;			// /< Major (filtre 1).
	private String moscq;			// /< Cross slot (filtre 1).
	private String moslq;			// /< Local slot (filtre 1).
	private String ncomp;			// /< Number comphand (filtre 1).
	private String ncomplib;		// /< Comphand free (filtre 1).
	private String nl;			// /< Number line (filtre 1).
	private String nlr;			// /< Number line remote (filtre 1).
	private String poste;			// /< Fkt.
	private String rcq;			// /< Remote cross slot (filtre 1).
	private String remoteaddr;		// /< Remote address (filtre 2).
	private String rerl;			// /< Redirected line number (filtre 1).
	private String rlq;			// /< Remote local slot (filtre 1).
	private String rtd;			// /< Redirect only (filtre 1).
	private String sl;			// /< Source line (filtre 1).
	private String sowd;			// /< Source office destination (filtre 1).

	/**
	 * Label of the filter, kept apart from the criteria; nothing here requires it to be unique or
	 * non-null.
	 */
	private String libelle;			// /< Libelle du filtre.

	/**
	 * JPA uses field access here, so these accessors serve application code only and can change
	 * without affecting the mapping.
	 */
	public Integer getCompteur()
	{
		return compteur;
	}

	/**
	 * Sets the key directly; for a new filter the value is normally left null so that the sequence
	 * supplies it on insert.
	 */
	public void setCompteur(Integer compteur)
	{
		this.compteur = compteur;
	}

	public String getBd()
	{
		return bd;
	}

	public void setBd(String bd)
	{
		this.bd = bd;
	}

	public String getBld()
	{
		return bld;
	}

	public void setBld(String bld)
	{
		this.bld = bld;
	}

	public String getEsd()
	{
		return esd;
	}

	public void setEsd(String esd)
	{
		this.esd = esd;
	}

	public String getGd()
	{
		return gd;
	}

	public void setGd(String gd)
	{
		this.gd = gd;
	}

	public String getGld()
	{
		return gld;
	}

	public void setGld(String gld)
	{
		this.gld = gld;
	}

	public String getGmin()
	{
		return gmin;
	}

	public void setGmin(String gmin)
	{
		this.gmin = gmin;
	}

	public String getIaj()
	{
		return iaj;
	}

	public void setIaj(String iaj)
	{
		this.iaj = iaj;
	}

	public Integer getIdparsip()
	{
		return idparsip;
	}

	/**
	 * Accepts any Integer, including null; no lookup of the SIP server is done.
	 */
	public void setIdparsip(Integer idparsip)
	{
		this.idparsip = idparsip;
	}

	public String getJba()
	{
		return jba;
	}

	public void setJba(String jba)
	{
		this.jba = jba;
	}

	public String getJbm()
	{
		return jbm;
	}

	public void setJbm(String jbm)
	{
		this.jbm = jbm;
	}

	public String getJbn()
	{
		return jbn;
	}

	public void setJbn(String jbn)
	{
		this.jbn = jbn;
	}

	public String getJbr()
	{
		return jbr;
	}

	public void setJbr(String jbr)
	{
		this.jbr = jbr;
	}

	public String getJbx()
	{
		return jbx;
	}

	public void setJbx(String jbx)
	{
		this.jbx = jbx;
	}

	public String getJdr()
	{
		return jdr;
	}

	public void setJdr(String jdr)
	{
		this.jdr = jdr;
	}

	public String getLocaladdr()
	{
		return localaddr;
	}

	public void setLocaladdr(String localaddr)
	{
		this.localaddr = localaddr;
	}

	public String getMaj()
	{
		return maj;
	}

	public void setMaj(String maj)
	{
		this.maj = maj;
	}

	public String getMoscq()
	{
		return moscq;
	}

	public void setMoscq(String moscq)
	{
		this.moscq = moscq;
	}

	public String getMoslq()
	{
		return moslq;
	}

	public void setMoslq(String moslq)
	{
		this.moslq = moslq;
	}

	public String getNcomp()
	{
		return ncomp;
	}

	public void setNcomp(String ncomp)
	{
		this.ncomp = ncomp;
	}

	public String getNcomplib()
	{
		return ncomplib;
	}

	public void setNcomplib(String ncomplib)
	{
		this.ncomplib = ncomplib;
	}

	public String getNl()
	{
		return nl;
	}

	public void setNl(String nl)
	{
		this.nl = nl;
	}

	public String getNlr()
	{
		return nlr;
	}

	public void setNlr(String nlr)
	{
		this.nlr = nlr;
	}

	public String getPoste()
	{
		return poste;
	}

	public void setPoste(String poste)
	{
		this.poste = poste;
	}

	public String getRcq()
	{
		return rcq;
	}

	public void setRcq(String rcq)
	{
		this.rcq = rcq;
	}

	public String getRemoteaddr()
	{
		return remoteaddr;
	}

	public void setRemoteaddr(String remoteaddr)
	{
		this.remoteaddr = remoteaddr;
	}

	public String getRerl()
	{
		return rerl;
	}

	public void setRerl(String rerl)
	{
		this.rerl = rerl;
	}

	public String getRlq()
	{
		return rlq;
	}

	public void setRlq(String rlq)
	{
		this.rlq = rlq;
	}

	public String getRtd()
	{
		return rtd;
	}

	public void setRtd(String rtd)
	{
		this.rtd = rtd;
	}

	public String getSl()
	{
		return sl;
	}

	public void setSl(String sl)
	{
		this.sl = sl;
	}

	public String getSowd()
	{
		return sowd;
	}

	public void setSowd(String sowd)
	{
		this.sowd = sowd;
	}

	public String getLibelle()
	{
		return libelle;
	}

	public void setLibelle(String libelle)
	{
		this.libelle = libelle;
	}
}
