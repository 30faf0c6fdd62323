package com.torvavel.vtp.metier.stats.service.impl;
import com.torvavel.vtp.metier.stats.service.ITicketService;

public class TicketService implements ITicketService {

    /**
     * Maps one display column name to a SQL select expression in [0] and the join clause it needs
     * in [1]. Joins here hang off abonnes and cover levels LibelleIdniv1 to LibelleIdniv9. An
     * unknown name is returned as given, with a null join. A null colonne throws
     * NullPointerException on equals.
     */
    private String[] Fission(String colonne) {
        // Only slots 0 and 1 are ever written; slots 2 and 3 stay null.
        String[] retour = new String[4];

        /**
         * [0] = nom de la table ou de la colonne
         * [1] = jointure de la table selon la colonne fourni
         */
        retour[0] = colonne;
        // A null join means the column is read from tables already in the query, so callers must
        // skip null rather than concatenate it.
        retour[1] = null;
        if (colonne.equals("LibelleOperateur")) {
            retour[0] = "listeop.libelle";
            // Every join string starts and ends with a space, so it can be appended directly after
            // the FROM clause or after another join. The operator join depends on a ticket alias
            // being present in the query.
            retour[1] = " left outer join vtp_config.listeop on (ticket.operateur=listeop.operateur) ";
        } else if (colonne.equals("Codeaffaire")) {
            retour[0] = "ticket.codeaffaire";
            retour[1] = null;
        } else if (colonne.equals("LibelleIdFrais")) {
            retour[0] = "frais.libelle";
            retour[1] = " left outer join vtp_stats.frais on (abonnes.idfrais=frais.idcle) ";
        } else if (colonne.equals("LibelleIdGenre")) {
            retour[0] = "genre.libelle";
            retour[1] = " left outer join vtp_stats.genre on (abonnes.idgenre=genre.idcle) ";
        } else if (colonne.equals("LibelleIdFonction")) {
            retour[0] = "fonction.libelle";
            retour[1] = " left outer join vtp_stats.fonction on (abonnes.idfonction=fonction.idcle) ";
        } else if (colonne.equals("LibelleIdSite")) {
            retour[0] = "site.libelle";
            retour[1] = " left outer join vtp_stats.site on (abonnes.idsite=site.idcle) ";
        } else if (colonne.equals("LibelleIdLangue")) {
            retour[0] = "langue.libelle";
            retour[1] = " left outer join vtp_stats.langue on (abonnes.idlangue=langue.idcle) ";
        } else if (colonne.equals("LibelleTypeAbonne")) {
            // Bare column name with no table prefix, so it has to be unambiguous among the joined
            // tables.
            retour[0] = "typeabonne";
            retour[1] = null;
        } else if (colonne.equals("LibelleIdniv1")) {
            retour[0] = "niveau1.libelle";
            // Level joins are inner joins, unlike the left outer joins above. A row whose idniv1
            // has no match in niveau1 is therefore dropped from the result rather than shown with
            // an empty label.
            retour[1] = " inner join vtp_stats.niveau1 on (abonnes.idniv1=niveau1.idniv1)  ";
        } else if (colonne.equals("LibelleIdniv2")) {
            retour[0] = "niveau2.libelle";
            retour[1] = " inner join vtp_stats.niveau2 on (abonnes.idniv2=niveau2.idniv2)  ";
        } else if (colonne.equals("LibelleIdniv3")) {
            retour[0] = "niveau3.libelle";
            retour[1] = " inner join vtp_stats.niveau3 on (abonnes.idniv3=niveau3.idniv3)  ";
        } else if (colonne.equals("LibelleIdniv4")) {
            retour[0] = "niveau4.libelle";
            retour[1] = " inner join vtp_stats.niveau4 on (abonnes.idniv4=niveau4.idniv4)  ";
        } else if (colonne.equals("LibelleIdniv5")) {
            retour[0] = "niveau5.libelle";
            retour[1] = " inner join vtp_stats.niveau5 on (abonnes.idniv5=niveau5.idniv5)  ";
        } else if (colonne.equals("LibelleIdniv6")) {
            retour[0] = "niveau6.libelle";
            retour[1] = " inner join vtp_stats.niveau6 on (abonnes.idniv6=niveau6.idniv6)  ";
        } else if (colonne.equals("LibelleIdniv7")) {
            retour[0] = "niveau7.libelle";
            retour[1] = " inner join vtp_stats.niveau7 on (abonnes.idniv7=niveau7.idniv7)  ";
        } else if (colonne.equals("LibelleIdniv8")) {
            retour[0] = "niveau8.libelle";
            retour[1] = " inner join vtp_stats.niveau8 on (abonnes.idniv8=niveau8.idniv8)  ";
        } else if (colonne.equals("LibelleIdniv9")) {
            retour[0] = "niveau9.libelle";
            retour[1] = " inner join vtp_stats.niveau9 on (abonnes.idniv9=niveau9.idniv9)  ";
        }

        return retour;

    }

    /**
     * Same contract as Fission(String), but the joins hang off exabonnes and levels stop at
     * LibelleIdniv1. Names such as LibelleIdniv2 fall through unchanged, with a null join.
     */
    private String[] FissionCourte(String colonne) {
        String[] retour = new String[4];

        /**
         * [0] = nom de la table ou de la colonne
         * [1] = jointure de la table selon la colonne fourni
         */
        retour[0] = colonne;
        retour[1] = null;
        if (colonne.equals("LibelleOperateur")) {
            retour[0] = "listeop.libelle";
            retour[1] = " left outer join vtp_config.listeop on (ticket.operateur=listeop.operateur) ";
        } else if (colonne.equals("Codeaffaire")) {
            retour[0] = "ticket.codeaffaire";
            retour[1] = null;
        } else if (colonne.equals("LibelleIdFrais")) {
            retour[0] = "frais.libelle";
            retour[1] = " left outer join vtp_stats.frais on (exabonnes.idfrais=frais.idcle) ";
        } else if (colonne.equals("LibelleIdGenre")) {
            retour[0] = "genre.libelle";
            retour[1] = " left outer join vtp_stats.genre on (exabonnes.idgenre=genre.idcle) ";
        } else if (colonne.equals("LibelleIdFonction")) {
            retour[0] = "fonction.libelle";
            retour[1] = " left outer join vtp_stats.fonction on (exabonnes.idfonction=fonction.idcle) ";
        } else if (colonne.equals("LibelleIdSite")) {
            retour[0] = "site.libelle";
            retour[1] = " left outer join vtp_stats.site on (exabonnes.idsite=site.idcle) ";
        } else if (colonne.equals("LibelleIdLangue")) {
            retour[0] = "langue.libelle";
            retour[1] = " left outer join vtp_stats.langue on (exabonnes.idlangue=langue.idcle) ";
        } else if (colonne.equals("LibelleTypeAbonne")) {
            retour[0] = "typeabonne";
            retour[1] = null;
        } else if (colonne.equals("LibelleIdniv1")) {
            retour[0] = "niveau1.libelle";
            retour[1] = " inner join vtp_stats.niveau1 on (exabonnes.idniv1=niveau1.idniv1)  ";
        }

        return retour;

    }

    /**
     * Table-oriented counterpart of FissionCourte(String[]), taking up to four columns at once.
     * Here the join clauses hang off exabonnes, and only levels up to LibelleIdniv1 are mapped;
     * any other name is kept as given, with no join. colonnes must hold at least four entries, or
     * reading colonnes[3] throws ArrayIndexOutOfBoundsException.
     */
    private String[] Fission(String[] colonnes) {
        // Slots come in pairs per input column i: expression at 2*i and join at 2*i+1. For
        // example, column 2 lands in slots 4 and 5.
        String[] retour = new String[8];

        /**
         * [0] = nom de la table ou de la colonne 1
         * [1] = jointure de la table selon la colonne fourni 1
         * [2] = nom de la table ou de la colonne 2
         * [3] = jointure de la table selon la colonne fourni 2
         * [4] = nom de la table ou de la colonne 3
         * [5] = jointure de la table selon la colonne fourni 3
         * [6] = nom de la table ou de la colonne 4
         * [7] = jointure de la table selon la colonne fourni 4
         */
        retour[0] = colonnes[0];
        // Expressions default to the raw input names, so unmapped names pass through unchanged,
        // while joins default to null.
        retour[1] = null;
        retour[2] = colonnes[1];
        retour[3] = null;
        retour[4] = colonnes[2];
        retour[5] = null;
        retour[6] = colonnes[3];
        retour[7] = null;

        // Exactly four columns are processed regardless of colonnes.length. Extra entries are
        // ignored, and fewer than four throws.
        for (int i = 0; i < 4; i++) {
            int posCol = 0;
            int posJoin = 1;

            // These if blocks compute posCol = 2*i and posJoin = 2*i+1; the initial values 0 and 1
            // cover i == 0.
            if (i == 1) {
                posCol = 2;
                posJoin = 3;
            }
            if (i == 2) {
                posCol = 4;
                posJoin = 5;
            }
            if (i == 3) {
                posCol = 6;
                posJoin = 7;
            }

            // A null column leaves both of its slots null instead of throwing on equals.
            if (colonnes[i] != null) {
                if (colonnes[i].equals("LibelleOperateur")) {
                    retour[posCol] = "listeop.libelle";
                    // If two input columns map to the same table, the same join text appears
                    // twice. Callers that concatenate every slot would then join that table twice
                    // under one alias.
                    retour[posJoin] = " left outer join vtp_config.listeop on (ticket.operateur=listeop.operateur) ";
                } else if (colonnes[i].equals("Codeaffaire")) {
                    retour[posCol] = "ticket.codeaffaire";
                    retour[posJoin] = null;
                } else if (colonnes[i].equals("LibelleIdFrais")) {
                    retour[posCol] = "frais.libelle";
                    // Frais through niveau1 join off exabonnes, so the query using this result
                    // must expose that table alias.
                    retour[posJoin] = " left outer join vtp_stats.frais on (exabonnes.idfrais=frais.idcle) ";
                } else if (colonnes[i].equals("LibelleIdGenre")) {
                    retour[posCol] = "genre.libelle";
                    retour[posJoin] = " left outer join vtp_stats.genre on (exabonnes.idgenre=genre.idcle) ";
                } else if (colonnes[i].equals("LibelleIdFonction")) {
                    retour[posCol] = "fonction.libelle";
                    retour[posJoin] = " left outer join vtp_stats.fonction on (exabonnes.idfonction=fonction.idcle) ";
                } else if (colonnes[i].equals("LibelleIdSite")) {
                    retour[posCol] = "site.libelle";
                    retour[posJoin] = " left outer join vtp_stats.site on (exabonnes.idsite=site.idcle) ";
                } else if (colonnes[i].equals("LibelleIdLangue")) {
                    retour[posCol] = "langue.libelle";
                    retour[posJoin] = " left outer join vtp_stats.langue on (exabonnes.idlangue=langue.idcle) ";
                } else if (colonnes[i].equals("LibelleTypeAbonne")) {
                    retour[posCol] = "typeabonne";
                    retour[posJoin] = null;
                } else if (colonnes[i].equals("LibelleIdniv1")) {
                    retour[posCol] = "niveau1.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau1 on (exabonnes.idniv1=niveau1.idniv1)  ";
                }
            }
        }

        return retour;

    }

    /**
     * Same four-column layout as Fission(String[]), but the join clauses hang off abonnes and
     * levels LibelleIdniv1 to LibelleIdniv9 are all mapped. colonnes needs at least four entries;
     * a null entry stays null in both of its slots.
     */
    private String[] FissionCourte(String[] colonnes) {
        String[] retour = new String[8];

        /**
         * [0] = nom de la table ou de la colonne 1
         * [1] = jointure de la table selon la colonne fourni 1
         * [2] = nom de la table ou de la colonne 2
         * [3] = jointure de la table selon la colonne fourni 2
         * [4] = nom de la table ou de la colonne 3
         * [5] = jointure de la table selon la colonne fourni 3
         * [6] = nom de la table ou de la colonne 4
         * [7] = jointure de la table selon la colonne fourni 4
         */
        retour[0] = colonnes[0];
        retour[1] = null;
        retour[2] = colonnes[1];
        retour[3] = null;
        retour[4] = colonnes[2];
        retour[5] = null;
        retour[6] = colonnes[3];
        retour[7] = null;

        // Loop identical to the one in Fission(String[]); only the mapping table below differs.
        for (int i = 0; i < 4; i++) {
            int posCol = 0;
            int posJoin = 1;

            if (i == 1) {
                posCol = 2;
                posJoin = 3;
            }
            if (i == 2) {
                posCol = 4;
                posJoin = 5;
            }
            if (i == 3) {
                posCol = 6;
                posJoin = 7;
            }

            if (colonnes[i] != null) {
                if (colonnes[i].equals("LibelleOperateur")) {
                    retour[posCol] = "listeop.libelle";
                    retour[posJoin] = " left outer join vtp_config.listeop on (ticket.operateur=listeop.operateur) ";
                } else if (colonnes[i].equals("Codeaffaire")) {
                    retour[posCol] = "ticket.codeaffaire";
                    retour[posJoin] = null;
                } else if (colonnes[i].equals("LibelleIdFrais")) {
                    retour[posCol] = "frais.libelle";
                    // Joins here reference abonnes, so the query using this result must expose
                    // that alias instead of exabonnes.
                    retour[posJoin] = " left outer join vtp_stats.frais on (abonnes.idfrais=frais.idcle) ";
                } else if (colonnes[i].equals("LibelleIdGenre")) {
                    retour[posCol] = "genre.libelle";
                    retour[posJoin] = " left outer join vtp_stats.genre on (abonnes.idgenre=genre.idcle) ";
                } else if (colonnes[i].equals("LibelleIdFonction")) {
                    retour[posCol] = "fonction.libelle";
                    retour[posJoin] = " left outer join vtp_stats.fonction on (abonnes.idfonction=fonction.idcle) ";
                } else if (colonnes[i].equals("LibelleIdSite")) {
                    retour[posCol] = "site.libelle";
                    retour[posJoin] = " left outer join vtp_stats.site on (abonnes.idsite=site.idcle) ";
                } else if (colonnes[i].equals("LibelleIdLangue")) {
                    retour[posCol] = "langue.libelle";
                    retour[posJoin] = " left outer join vtp_stats.langue on (abonnes.idlangue=langue.idcle) ";
                } else if (colonnes[i].equals("LibelleTypeAbonne")) {
                    retour[posCol] = "typeabonne";
                    retour[posJoin] = null;
                } else if (colonnes[i].equals("LibelleIdniv1")) {
                    retour[posCol] = "niveau1.libelle";
                    // Inner join, so subscribers without a matching level row are excluded; levels
                    // 2 to 9 below behave the same.
                    retour[posJoin] = " inner join vtp_stats.niveau1 on (abonnes.idniv1=niveau1.idniv1)  ";
                } else if (colonnes[i].equals("LibelleIdniv2")) {
                    retour[posCol] = "niveau2.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau2 on (abonnes.idniv2=niveau2.idniv2)  ";
                } else if (colonnes[i].equals("LibelleIdniv3")) {
                    retour[posCol] = "niveau3.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau3 on (abonnes.idniv3=niveau3.idniv3)  ";
                } else if (colonnes[i].equals("LibelleIdniv4")) {
                    retour[posCol] = "niveau4.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau4 on (abonnes.idniv4=niveau4.idniv4)  ";
                } else if (colonnes[i].equals("LibelleIdniv5")) {
                    retour[posCol] = "niveau5.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau5 on (abonnes.idniv5=niveau5.idniv5)  ";
                } else if (colonnes[i].equals("LibelleIdniv6")) {
                    retour[posCol] = "niveau6.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau6 on (abonnes.idniv6=niveau6.idniv6)  ";
                } else if (colonnes[i].equals("LibelleIdniv7")) {
                    retour[posCol] = "niveau7.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau7 on (abonnes.idniv7=niveau7.idniv7)  ";
                } else if (colonnes[i].equals("LibelleIdniv8")) {
                    retour[posCol] = "niveau8.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau8 on (abonnes.idniv8=niveau8.idniv8)  ";
                } else if (colonnes[i].equals("LibelleIdniv9")) {
                    retour[posCol] = "niveau9.libelle";
                    retour[posJoin] = " inner join vtp_stats.niveau9 on (abonnes.idniv9=niveau9.idniv9)  ";
                }
            }
        }

        return retour;

    }

}
