/*
 * A JPA entity in schema vtp_config for one user profile: a sequence-generated integer id, a
 * label, a `fonction` long holding application rights, eight nullable long columns named per
 * table-board family, and the Motpasse rows that point back to it. Each application-right constant
 * is a distinct power of two, from 1 up to 2^35, so any set of rights fits in one long. The family
 * constants form separate bit spaces that reuse the same values (0x1, 0x2, …), so a family value
 * only means something next to its own family's constants. isProfilInstallateur depends only on
 * the id.
 */
package com.torvavel.vtp.metier;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(schema = "vtp_config")
public class Profil implements Serializable {

	/**
	 * Each right has its own single bit, so rights combine with bitwise OR and a single right is
	 * tested with a bitwise AND. For example, CONFIGURATEUR | TARIFICATION = 1 + 64 = 65, and 65 &
	 * TARIFICATION = 64, which is non-zero.
	 */
	public static final long CONFIGURATEUR = 1L;
	public static final long FORMATS_SCRIPT = 2L;
	public static final long COLLECT_DES_DONNEES = 4L;
	public static final long OPERATEUR_TARIFICATION = 8L;
	public static final long FAISCEAUX_REMISES = 16L;
	public static final long OUTILS_JOURNAUX = 32L;
	public static final long TARIFICATION = 64L;
	public static final long ANNUAIRE_CONSULTATION = 128L;
	public static final long ANNUAIRE_MODIFICATION = 256L;
	public static final long ANNUAIRE_MODIFICATION_FILTRE_ATTRIBUT = 512L;

	public static final long ANALYSEUR = 1024L;
	public static final long ANALYSEUR_FAVORIS = 2048L;

	public static final long GENERATEUR = 4096L;
	public static final long SUPP_MASQUAGE_NUM = 8192L;
	public static final long CERTIFICAT_LICENCE = 16384L;
	public static final long ANALYSEUR_TICKET_BRUT = 32768L;

	public static final long SUPERVISEUR = 65536L;
	public static final long CHAMBRES_CONSULTATION = 131072L;
	public static final long CHAMBRES_ARRIVEE = 262144L;
	public static final long CHAMBRES_DEPART_MODIFICATION = 524288L;
	public static final long CHAMBRES_RESERVATION = 1048576L;
	public static final long CHAMBRES_CONFIG_OUTILS = 2097152L;
	public static final long CHAMBRES_EDITIONS_HISTORIQUE = 4194304L;

	public static final long SIP_CONF = 8388608L;
	public static final long SIP_ANALYSE = 16777216L;

	public static final long CONFIGURATEUR_UNIQUEMENT_COMPTE = 33554432L;

	public static final long ADMINISTRATEUR_TB = 67108864L;

	public static final long PROFIL_EMAIL_READ = 134217728L;
	public static final long PROFIL_EMAIL_READ_WRITE = 268435456L;

	public static final long PROFIL_QOS_READ = 536870912L;
	public static final long PROFIL_QOS_READ_WRITE = 1073741824L;

	/**
	 * From this value on, the numbers exceed the int maximum of 2147483647, so the L suffix and
	 * the long type are required; an int field could not hold these bits.
	 */
	public static final long LIENS_INTERSITES_READ = 2147483648L;
	public static final long LIENS_INTERSITES_READ_WRITE = 4294967296L;

	public static final long DOC_HELP = 8589934592L;

	// Profil restreint sur configurateur
	public static final long MODIFY_ONLY_USER_PWD = 17179869184L;
	
	// notification sur l'interface graphique
	public static final long TB_PUBLIC = 34359738368L;

	// profil TB Standard
	public static final long TB_STANDARD = 0x1L;
	/**
	 * 0x1 is taken by the family flag TB_STANDARD, so the per-TB bits start at 0x2. The
	 * TBS_STANDARD array lists only these per-TB bits, not the family flag.
	 */
	public static final long TB_STANDARD_TB1 = 0x2L;
	public static final long TB_STANDARD_TB2 = 0x4L;
	public static final long TB_STANDARD_TB3 = 0x8L;
	public static final long TB_STANDARD_TB4 = 0x10L;
	public static final long TB_STANDARD_TB5 = 0x20L;
	public static final long TB_STANDARD_TB6 = 0x40L;
	public static final long TB_STANDARD_TB9 = 0x80L;
	public static final long TB_STANDARD_TB10 = 0x100L;

	// tableau des ID TB déclaré dans le profil
	public static final long[] TBS_STANDARD = { TB_STANDARD_TB1, TB_STANDARD_TB2, TB_STANDARD_TB3, TB_STANDARD_TB4,
			TB_STANDARD_TB5, TB_STANDARD_TB6, TB_STANDARD_TB9, TB_STANDARD_TB10 };

	// classe de profil TB Groupement
	public static final long TB_GROUPEMENT = 0x1L;
	/**
	 * These reuse exactly the values of the standard family (0x1 to 0x100). A groupement mask and
	 * a standard mask therefore cannot be OR-ed into one long without becoming ambiguous.
	 */
	public static final long TB_GROUPEMENT_TB20 = 0x2L;
	public static final long TB_GROUPEMENT_TB21 = 0x4L;
	public static final long TB_GROUPEMENT_TB22 = 0x8L;
	public static final long TB_GROUPEMENT_TB24 = 0x10L;
	public static final long TB_GROUPEMENT_TB25 = 0x20L;
	public static final long TB_GROUPEMENT_TB26 = 0x40L;
	public static final long TB_GROUPEMENT_TB27 = 0x80L;
	public static final long TB_GROUPEMENT_TB28 = 0x100L;

	// tableau des ID TB déclaré dans le profil
	public static final long[] TBS_GROUPEMENT = { TB_GROUPEMENT_TB20, TB_GROUPEMENT_TB21, TB_GROUPEMENT_TB22,
			TB_GROUPEMENT_TB24, TB_GROUPEMENT_TB25, TB_GROUPEMENT_TB26, TB_GROUPEMENT_TB27, TB_GROUPEMENT_TB28 };

	// classe de profil TB Postes
	public static final long TB_POSTE = 0x1L;
	public static final long TB_POSTE_TB41 = 0x2L;
	public static final long TB_POSTE_TB42 = 0x4L;
	public static final long TB_POSTE_TB43 = 0x8L;
	public static final long TB_POSTE_TB46 = 0x10L;
	public static final long TB_POSTE_TB47 = 0x20L;
	public static final long TB_POSTE_TB48 = 0x40L;
	public static final long TB_POSTE_TB49 = 0x80L;
	public static final long TB_POSTE_TB51 = 0x100L;

	// tableau des ID TB déclaré dans le profil
	public static final long[] TBS_POSTE = { TB_POSTE_TB41, TB_POSTE_TB42, TB_POSTE_TB43, TB_POSTE_TB46, TB_POSTE_TB47,
			TB_POSTE_TB48, TB_POSTE_TB49, TB_POSTE_TB51 };

	// classe de profil TB trafic / analyse
	public static final long TB_TRAFIC = 0x1L;
	/**
	 * The bit order does not follow the TB number: TB62 takes 0x2 and TB60 takes 0x4. Thirteen TB
	 * bits run up to 0x2000, and TBS_TRAFIC keeps this same declaration order.
	 */
	public static final long TB_TRAFIC_TB62 = 0x2L;
	public static final long TB_TRAFIC_TB60 = 0x4L;
	public static final long TB_TRAFIC_TB61 = 0x8L;
	public static final long TB_TRAFIC_TB63 = 0x10L;
	public static final long TB_TRAFIC_TB64 = 0x20L;
	public static final long TB_TRAFIC_TB65 = 0x40L;
	public static final long TB_TRAFIC_TB66 = 0x80L;
	public static final long TB_TRAFIC_TB67 = 0x100L;
	public static final long TB_TRAFIC_TB68 = 0x200L;
	public static final long TB_TRAFIC_TB90 = 0x400L;
	public static final long TB_TRAFIC_TB93 = 0x800L;
	public static final long TB_TRAFIC_TB69 = 0x1000L;
	public static final long TB_TRAFIC_TB94 = 0x2000L;

	// tableau des ID TB déclaré dans le profil
	public static final long[] TBS_TRAFIC = { TB_TRAFIC_TB62, TB_TRAFIC_TB60, TB_TRAFIC_TB61, TB_TRAFIC_TB63,
			TB_TRAFIC_TB64, TB_TRAFIC_TB65, TB_TRAFIC_TB66, TB_TRAFIC_TB67, TB_TRAFIC_TB68, TB_TRAFIC_TB90,
			TB_TRAFIC_TB93, TB_TRAFIC_TB69, TB_TRAFIC_TB94 };

	// classe de profil TB Conso / Analyse
	public static final long TB_CONSO = 0x1L;
	public static final long TB_CONSO_TB81 = 0x2L;
	public static final long TB_CONSO_TB82 = 0x4L;
	public static final long TB_CONSO_TB70 = 0x8L;
	public static final long TB_CONSO_TB92 = 0x10L;
	public static final long TB_CONSO_TB_500_CARTE_INTER = 0x20L;

	// tableau des ID TB déclaré dans le profil
	public static final long[] TBS_CONSO = { TB_CONSO_TB81, TB_CONSO_TB82, TB_CONSO_TB70, TB_CONSO_TB92,
			TB_CONSO_TB_500_CARTE_INTER };

	// classe de profil TB SIP
	public static final long TB_SIP = 0x1L;
	public static final long TB_SIP_TB100 = 0x2L;
	public static final long TB_SIP_TB101 = 0x4L;
	public static final long TB_SIP_TB103 = 0x8L;
	public static final long TB_SIP_TB104 = 0x10L;
	public static final long TB_SIP_TB105 = 0x20L;
	/**
	 * TB102 gets 0x40, after TB105's 0x20. The constant's value, not its numeric suffix, is what
	 * identifies the bit.
	 */
	public static final long TB_SIP_TB102 = 0x40L;

	// tableau des ID TB déclaré dans le profil
	public static final long[] TBS_SIP = { TB_SIP_TB100, TB_SIP_TB101, TB_SIP_TB103, TB_SIP_TB104, TB_SIP_TB105,
			TB_SIP_TB102 };

	// classe de profil TB CHAMBRES
	public static final long TB_CHAMBRES = 0x1L;
	public static final long TB_CHAMBRES_TB240 = 0x2L;
	public static final long TB_CHAMBRES_TB241 = 0x4L;
	public static final long TB_CHAMBRES_TB242 = 0x8L;
	public static final long TB_CHAMBRES_TB243 = 0x10L;
	public static final long TB_CHAMBRES_TB244 = 0x20L;
	public static final long TB_CHAMBRES_TB245 = 0x40L;

	// tableau des ID TB déclaré dans le profil
	public static final long[] TBS_CHAMBRES = { TB_CHAMBRES_TB240, TB_CHAMBRES_TB241, TB_CHAMBRES_TB242,
			TB_CHAMBRES_TB243, TB_CHAMBRES_TB244, TB_CHAMBRES_TB245 };

	// classe de profil TB FAVORIS
	public static final long TB_FAVORIS = 0x1L;
	public static final long TB_FAVORIS_TB200 = 0x2L;
	public static final long TB_FAVORIS_TB201 = 0x4L;
	public static final long TB_FAVORIS_TB202 = 0x8L;
	public static final long TB_FAVORIS_TB203 = 0x10L;
	public static final long TB_FAVORIS_TB204 = 0x20L;
	public static final long TB_FAVORIS_TB205 = 0x40L;

	// tableau des ID TB déclaré dans le profil
	public static final long[] TBS_FAVORIS = { TB_FAVORIS_TB200, TB_FAVORIS_TB201, TB_FAVORIS_TB202, TB_FAVORIS_TB203,
			TB_FAVORIS_TB204, TB_FAVORIS_TB205 };

	/**
	 * With allocationSize 1, each insert takes the next value straight from
	 * vtp_config.profil_profil_seq, so ids follow the database sequence without gaps caused by
	 * block preallocation.
	 */
	@Id
	@SequenceGenerator(name = "sequenceProfil", sequenceName = "vtp_config.profil_profil_seq", initialValue = 0, allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "sequenceProfil")
	private Integer profil;

	private String libelle;
	/**
	 * A bitmask built from the application-right constants above.
	 */
	private Long fonction;

	/**
	 * Nullable Long columns, one per family. A null here is distinct from 0, so code that unboxes
	 * them must check for null first.
	 */
	private Long fntbstandard;
	private Long fntbgroupement;
	private Long fntbposte;
	private Long fntbtrafic;
	private Long fntbconsommation;
	private Long fntbsip;
	private Long fntbchambres;
	private Long fntbfavoris;

	/**
	 * mappedBy makes Motpasse.profil the owning side, so adding to or removing from this set alone
	 * does not change the stored link; the Motpasse side must be updated.
	 */
	@OneToMany(mappedBy = "profil")
	private Set<Motpasse> motpasseCollection;

	private static final long serialVersionUID = 1L;

	public Integer getProfil() {
		return profil;
	}

	public void setProfil(Integer profil) {
		this.profil = profil;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public Long getFonction() {
		return fonction;
	}

	public void setFonction(Long fonction) {
		this.fonction = fonction;
	}

	public Set<Motpasse> getMotpasseCollection() {
		return motpasseCollection;
	}

	public void setMotpasseCollection(Set<Motpasse> motpasseCollection) {
		this.motpasseCollection = motpasseCollection;
	}

	/**
	 * Permet de savoir si on a affaire à un profil Administrateur
	 * 
	 * @return boolean
	 */
	public boolean isProfilInstallateur() {
		// Comparing the Integer with 1 unboxes it, so an entity whose id is still null (not yet
		// persisted) throws a NullPointerException here. Only id 1 returns true.
		if (profil == 1) {
			return true;
		} else {
			return false;
		}
	}

	public Long getFntbstandard() {
		return fntbstandard;
	}

	public void setFntbstandard(Long fntbstandard) {
		this.fntbstandard = fntbstandard;
	}

	public Long getFntbgroupement() {
		return fntbgroupement;
	}

	public void setFntbgroupement(Long fntbgroupement) {
		this.fntbgroupement = fntbgroupement;
	}

	public Long getFntbposte() {
		return fntbposte;
	}

	public void setFntbposte(Long fntbposte) {
		this.fntbposte = fntbposte;
	}

	public Long getFntbtrafic() {
		return fntbtrafic;
	}

	public void setFntbtrafic(Long fntbanlysetrafic) {
		this.fntbtrafic = fntbanlysetrafic;
	}

	public Long getFntbconsommation() {
		return fntbconsommation;
	}

	public void setFntbconsommation(Long fntbconsommation) {
		this.fntbconsommation = fntbconsommation;
	}

	public Long getFntbsip() {
		return fntbsip;
	}

	public void setFntbsip(Long fntbanalysesip) {
		this.fntbsip = fntbanalysesip;
	}

	public Long getFntbchambres() {
		return fntbchambres;
	}

	public void setFntbchambres(Long fntbchambres) {
		this.fntbchambres = fntbchambres;
	}

	public Long getFntbfavoris() {
		return fntbfavoris;
	}

	public void setFntbfavoris(Long fntbfavoris) {
		this.fntbfavoris = fntbfavoris;
	}
}
