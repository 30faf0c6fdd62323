/*
 * Checks that removing the ZABPQ numbers of an operator and site keeps its other numbers. Four
 * numbers for operator 941 and site 942 are inserted, the service is called, and the numbers left
 * are read back. The rows are deleted after the test by their counters.
 */
package com.torvavel.vtp.metier.dao.impl;

import static org.junit.Assert.assertEquals;

import com.torvavel.vtp.metier.Base;
import com.torvavel.vtp.metier.service.IMargnatService;
import com.torvavel.vtp.metier.util.SpringContextManager;

import org.junit.After;
import org.junit.Test;

/** The national numbers of an operator and site (bean margnatService), as the ZABPQ import clears them before it runs. */
public class MargnatDaoTest {

	@After
	public void tearDown() throws Exception {
		Base.executer("delete from vtp_config.margnat where compteur between 9401 and 9404");
	}

	@Test
	public void onlyTheNumbersOfTheZabpqRangeAreDeleted() throws Exception {
		Base.executer("insert into vtp_config.margnat (compteur, numero, operateur, sourceacqsite) values"
				+ " (9401, '13001', 941, 942), (9402, '12', 941, 942), (9403, '118218', 941, 942), (9404, '70000', 941, 942)");
		IMargnatService service = (IMargnatService) SpringContextManager.getBean("margnatService");
		service.supprimerZABPQParOperateurSite(941, 942);
		// string_agg orders the numbers as text, so "118218" comes before "12", which comes before
		// "70000"; "13001" is the only number removed.
		assertEquals("118218,12,70000", Base.chaine("select string_agg(numero, ',' order by numero) from vtp_config.margnat"
				+ " where compteur between 9401 and 9404"));
	}
}
