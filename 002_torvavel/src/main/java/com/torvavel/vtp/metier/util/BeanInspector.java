package com.torvavel.vtp.metier.util;

import java.sql.ResultSet;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Classe permettant de muter un objet a partir
 * d'un ResultSet.
 * 
 */
public class BeanInspector {

	/**
	 * Le nom d'un attribut etant connu, il permet
	 * d'interpreter l'objet instancie pour lui affecte
	 * la valeur fournie resultSet.
	 */
	public static void populateFieldWithResultSet(final Object bean, final ResultSet rs, final String attributeName, final String type) {
	
		try {
			// A BigDecimal property is filled through a double, so it can lose precision.
			if (type.equals("java.lang.Double") || type.equals("java.math.BigDecimal")) {
				// For numeric types a SQL NULL gives 0, because the getX methods of ResultSet
				// return 0 for NULL.
				BeanUtils.setProperty(bean, attributeName, rs.getDouble(attributeName));
			}
			else if (type.equals("java.lang.Long") ) {
				BeanUtils.setProperty(bean, attributeName, rs.getLong(attributeName));
			}
			else if (type.equals("java.lang.Integer")) {
				BeanUtils.setProperty(bean, attributeName, rs.getInt(attributeName));
			}
			else if (type.equals("java.lang.String"))  {
				BeanUtils.setProperty(bean, attributeName, rs.getString(attributeName));
			}
			else if (type.equals("java.sql.Timestamp")) {
				BeanUtils.setProperty(bean, attributeName, rs.getTimestamp(attributeName));
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
