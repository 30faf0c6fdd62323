package com.torvavel.vtp.metier.util;

import java.sql.ResultSet;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Permet de set une valeur d'une colone quelconque d'un ResultSet
 * dans l'attribut d'un bean, en ayant specifié le nom de cette colonne
 * et le type de cette colonne.
 *
 */
public class BeanColumnSetter {


    /**
     * Set une valeur d'une colone quelconque d'un ResultSet
     * dans l'attribut d'un bean, en ayant specifié le nom de cette colonne
     * et le type de cette colonne.
     * @param bean Le Pojo bean à setter
     * @param rs Le resultSet contenant les colonnes.
     * @param attributeName nom de l'attribut du bean, également nom de la colonne
     * @param type nom complet de la classe du type de la colonne
     */
    public static void setColumn(Object bean, ResultSet rs, String attributeName, String type) {
        try {

            // BigDecimal columns are read through getDouble, so any precision beyond a double is
            // lost. BeanUtils converts the value to the type of the property.
            if (type.equals("java.lang.Double") || type.equals("java.math.BigDecimal")) {
                setNumberProperty(bean, rs, attributeName, rs.getDouble(attributeName));
            } else if (type.equals("java.lang.Long")) {
                // Following JDBC, getLong, getInt and getDouble return 0 for SQL NULL, so wasNull()
                // is checked to set null.
                setNumberProperty(bean, rs, attributeName, rs.getLong(attributeName));
            } else if (type.equals("java.lang.Integer")) {
                setNumberProperty(bean, rs, attributeName, rs.getInt(attributeName));
            } else if (type.equals("java.lang.String")) {
                BeanUtils.setProperty(bean, attributeName, rs.getString(attributeName));
            } else if (type.equals("java.sql.Timestamp")) {
                // A type not listed here leaves the property untouched, with no error.
                BeanUtils.setProperty(bean, attributeName, rs.getTimestamp(attributeName));
            }
        } catch (Exception ex) {
            // Any failure, such as a missing column or property, is printed and swallowed, so the
            // caller cannot detect it.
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
