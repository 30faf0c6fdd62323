package com.torvavel.vtp.metier.Over;

import java.sql.ResultSet;

import org.apache.commons.beanutils.BeanUtils;

public class BeanPropertySetter {

	
	/**
	 * The column label must equal the bean property name. BigDecimal is read through getDouble,
	 * and other types are skipped silently. Errors are printed, not thrown.
	 */
	public static void setBeanProperty(Object bean, ResultSet rs, String	attributeName, String type)	{		
		try	{
			
				if(type.equals("java.lang.Double") || type.equals("java.math.BigDecimal"))
				{
					BeanUtils.setProperty(bean, attributeName, rs.getDouble(attributeName));
				}
				else	if(type.equals("java.lang.Long"))		{	
					BeanUtils.setProperty(bean, attributeName, rs.getLong(attributeName));
				}	
				else	if(type.equals("java.lang.Integer"))		{		
					BeanUtils.setProperty(bean, attributeName, rs.getInt(attributeName));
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

}
