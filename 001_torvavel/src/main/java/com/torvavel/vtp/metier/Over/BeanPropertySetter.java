/*
 * Copies one column of the current ResultSet row into the bean property of the same name, picking
 * the JDBC getter from the given type name. Types not listed set nothing, and any failure is only
 * printed.
 */
package com.torvavel.vtp.metier.Over;

import java.sql.ResultSet;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class BeanPropertySetter {

	
	public static void setBeanProperty(Object bean, ResultSet rs, String	attributeName, String type)	{		
		try	{
			
				// BigDecimal is read with getDouble too, so its value passes through a double.
				if(type.equals("java.lang.Double") || type.equals("java.math.BigDecimal"))
				{
					setNumberProperty(bean, rs, attributeName, rs.getDouble(attributeName));
				}
				else	if(type.equals("java.lang.Long"))		{	
					setNumberProperty(bean, rs, attributeName, rs.getLong(attributeName));
				}	
				else	if(type.equals("java.lang.Integer"))		{		
					setNumberProperty(bean, rs, attributeName, rs.getInt(attributeName));
				}	
				else	if(type.equals("java.lang.String"))		{				
					BeanUtils.setProperty(bean, attributeName, rs.getString(attributeName));
				} 	
				else	if(type.equals("java.sql.Timestamp"))		{				
					BeanUtils.setProperty(bean, attributeName, rs.getTimestamp(attributeName));
				}
		} catch(Exception ex) {
			ex.printStackTrace();
		}		
	}

	private static void setNumberProperty(Object bean, ResultSet rs, String attributeName, Object value) throws Exception {
		// wasNull reports on the getter call that produced value, which ran just before this call.
		// Numeric getters return 0 for SQL NULL, so this check is what keeps the property null.
		if (rs.wasNull()) {
			PropertyUtils.setProperty(bean, attributeName, null);
		} else {
			BeanUtils.setProperty(bean, attributeName, value);
		}
	}

}
