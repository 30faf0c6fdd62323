package com.torvavel.vtp.metier.Fission;

import java.sql.ResultSet;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Copier une propriété dans un java bean à partir de son nom et du type de propriété.
 * La valeur est lue dans le resultset avec la méthode d'accès propre au type
 * de la donnée (getInt, getString, etc.).
 */
public class PropertySetter {


    /**
     * @param bean          Le bean (un java bean standard)
     * @param rs            Le resultset après exécution de la requête (le curseur doit être positionné)
     * @param attributeName Le nom de la propriété (le nom du champ de la requête)
     * @param type          Le type de la propriété (la classe). Une méthode spécialisée (un switch sur le type) permet d'utiliser
     *                      la méthode qui va bien dans le resultset (getString() pour String, getLong() pour Long...)
     */


    public static void setProperty(Object bean, ResultSet rs, String attributeName, String type) {

        // The type name must be a fully qualified class name; any other value, or a primitive name
        // such as "int", matches no branch and leaves the property unchanged without any error.
        try {
            // Selon le type utiliser la méthode qui va bien
            if (type.equals("java.lang.Double") || type.equals("java.math.BigDecimal")) {
                // Les types décimaux sont lus en double
                setNumberProperty(bean, rs, attributeName, rs.getDouble(attributeName));
            } else if (type.equals("java.lang.Long")) {
                // getLong and getInt return 0 for SQL NULL, so wasNull() is checked to set null on
                // the bean.
                setNumberProperty(bean, rs, attributeName, rs.getLong(attributeName));
            } else if (type.equals("java.lang.Integer")) {
                setNumberProperty(bean, rs, attributeName, rs.getInt(attributeName));
            } else if (type.equals("java.lang.String")) {
                BeanUtils.setProperty(bean, attributeName, rs.getString(attributeName));
            } else if (type.equals("java.sql.Timestamp")) {
                BeanUtils.setProperty(bean, attributeName, rs.getTimestamp(attributeName));
            }
        } catch (Exception ex) {
            // Failures are only printed, so the caller never learns that the property was not set.
            ex.printStackTrace();
        }

    }

    private static void setNumberProperty(Object bean, ResultSet rs, String attributeName, Object value) throws Exception {
        if (rs.wasNull()) {
            PropertyUtils.setProperty(bean, attributeName, null);
        } else {
            BeanUtils.setProperty(bean, attributeName, value);
        }
    }
}
