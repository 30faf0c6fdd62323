/*
 * JAXB adapter that writes a Timestamp as its millisecond count in decimal text and parses it
 * back, so 1500 becomes "1500".
 */
package com.torvavel.vtp.metier.rest.adapter;

import java.sql.Timestamp;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class TimestampToMsAdapter extends XmlAdapter<String, Timestamp>
{

	@Override
	public Timestamp unmarshal(String v) throws Exception
	{
		return new Timestamp(Long.parseLong(v));
	}

	@Override
	public String marshal(Timestamp v) throws Exception
	{
		return (v.getTime()+"");
	}

}
