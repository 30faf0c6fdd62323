package com.torvavel.vtp.metier.Over;

import com.torvavel.vtp.metier.Annuairetype;

/**
 * Gestionnaire de fabrication de chaine séparées par autre chose qu'une
 * virgule.
 *
 */
public class CsvLineBuilder
{

	/**
	 * Le séparateur utilisés pour les chaine CSV
	 */
	private char separator;

	/**
	 * Le délimiteur utilisé pour les chaine CSV
	 */
	private char delimiter;

	/**
	 * Vrai tant qu'aucune valeur n'a été ajoutée
	 */
	private boolean first = true;

	/**
	 * Collects every value added and is never reset, so each line needs its own builder.
	 */
	private StringBuilder buffer = new StringBuilder();

	/**
	 * Private, so instances come only from the constructors that set both the separator and the
	 * delimiter.
	 */
	@SuppressWarnings("unused")
	private CsvLineBuilder()
	{
	}// force le paramétrage

	/**
	 * Constructeur
	 * 
	 * @param annuaireType
	 *            Annuairetype fournissant les codes ASCII du séparateur et du délimiteur
	 */
	public CsvLineBuilder(Annuairetype annuaireType)
	{
		// The Annuairetype fields hold decimal character codes, for example "59" gives ';'. A
		// non-numeric value throws NumberFormatException.
		int separateurASCII = Integer.parseInt(annuaireType.getSeparateur());
		int delimiteurASCII = Integer.parseInt(annuaireType.getDelimiteur());

		// The cast keeps the low 16 bits. A code of "-1" gives (char) -1, which turns quoting off.
		this.separator = (char) separateurASCII;
		this.delimiter = (char) delimiteurASCII;

		first = true;
	}

	/**
	 * Constructeur
	 * 
	 * @param sep
	 *            char
	 * @param del
	 *            char
	 */
	public CsvLineBuilder(char sep, char del)
	{
		// Pass (char) -1 as del to disable quoting.
		this.separator = sep;
		this.delimiter = del;

		first = true;
	}

	/**
	 * Ajout une valeur à la chaine.<br>
	 * Les "delimiter" permettent de protéger le séparateur CSV si il est
	 * présent dans une valeur
	 *
	 * @param val
	 *            - String
	 */
	public void add(String val)
	{
		// A null value becomes an empty field, so later values keep their positions.
		if (val == null)
			val = "";

		// (char) -1 is 0xFFFF; a delimiter with that value disables quoting. A delimiter inside
		// the value is not escaped.
		if (delimiter != (char) -1 && val.indexOf(separator) != -1)
			val = delimiter + val + delimiter;

		// The separator goes before every value except the first, so there is never a trailing
		// separator.
		if (first)
		{
			first = false;
			buffer.append(val);
		} else
			buffer.append(separator).append(val);
	}

	/**
	 * @return la chaine complète créée à base de delimiter et de separator
	 */
	public String result()
	{
		return buffer.toString();
	}

}
