/*
 * Evaluates a Parscript's ordered Script conditions against a raw ticket line, and on a match
 * updates the ticket's traffic with the value mapped to the Parscript's definition. Conditions are
 * combined left to right, with each script's operator deciding how the next one joins. Conditions
 * marked @TA are answered by counting subscribers through the DAO rather than by the script
 * itself. Other methods forward CRUD and lookup by format to IParscriptDao.
 */
package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Parscript;
import com.torvavel.vtp.metier.Script;
import com.torvavel.vtp.metier.dao.IParscriptDao;
import com.torvavel.vtp.metier.service.IParscriptService;
import com.torvavel.vtp.metier.stats.Ticket;

import java.util.Iterator;
import java.util.List;

public class ParscriptService implements IParscriptService {
	private IParscriptDao dao;	
	@Override
	public List<Parscript> getParscript() {
		return dao.getParscript();
	}
	@Override
	public void mergeParscript(Parscript p) {
		dao.mergeParscript(p);
	}
	@Override
	public void saveParscript(Parscript p) {
		dao.saveParscript(p);
	}
	@Override
	public void supprimerParscript(Parscript p) {
		dao.supprimerParscript(p);
	}
	
	public IParscriptDao getDao() {
		return dao;
	}
	public void setDao(IParscriptDao dao) {
		this.dao = dao;
	}
	@Override
	public List<Parscript> getParscriptParFormat(Integer formatId) {
		return dao.getParscriptParFormat(formatId);
	}
	@Override
	public boolean verifieParscript(Parscript p, Ticket t, String ticket, Integer sourceacq) {
		boolean result = false;
		
		int i = 0;
		// operator linking a script to the next one: 1 = AND, 0 = OR
		int opBool = 2;
		
		String conditionTA = "";
		for(Iterator<Script> it = p.getScripts().iterator(); it.hasNext();){
			Script s = it.next();
			
			// This string is rebuilt on every pass, so each subscriber query holds only the
			// sourceacq filter plus the current script's condition.
			conditionTA = " sourceacq="+sourceacq+" AND ";
			String value = "";
			if(s.getLongueur() > 0 && s.getPosition1() != 0){
				// Position1 is 1-based: position1 3 with longueur 4 takes substring(2, 6), which
				// is the 3rd to 6th characters. Quotes are doubled before the text goes into the
				// query. With no length or position, the value stays empty.
				value = ticket.substring(s.getPosition1()-1, s.getPosition1()+s.getLongueur()-1).trim().replace("'", "''");
			}
			if(i == 0){
				// values starting with @TA are checked against the subscriber type in the database
				if(s.getValeur() != null && s.getValeur().startsWith("@TA")){
					String[] sp = s.getValeur().split("@TA");
					// The text after the @TA marker must be a number, or parseLong throws
					// NumberFormatException. An opcomp of 0 matches that subscriber type, and any
					// other value excludes it.
					long typeAbonne = Long.parseLong(sp[1].trim());
					if(s.getOpcomp() == 0){
						conditionTA += "(poste = '"+value+"' AND typeabonne = "+typeAbonne+")";
					}
					else{
						conditionTA += "(poste = '"+value+"' AND typeabonne <> "+typeAbonne+")";
					}
					long cpt = dao.getAbonnesParPosteEtTypeAbonnes(conditionTA);
					if(cpt > 0){
						result = true;
					}
					else{
						result = false;
					}
				}
				else{
					result = s.verifScript(ticket);
				}
				opBool = s.getOpbool();
			}
			else{
				// The operator taken from the previous script applies here. A value other than 0
				// or 1 leaves result unchanged and skips this script's evaluation.
				if(opBool == 1){
					if(s.getValeur() != null && s.getValeur().startsWith("@TA")){
						String[] sp = s.getValeur().split("@TA");
						long typeAbonne = Long.parseLong(sp[1].trim());
						if(s.getOpcomp() == 0){
							conditionTA += " (poste ='"+value+"' AND typeabonne = "+typeAbonne+")";
						}
						else{
							conditionTA += " (poste ='"+value+"' AND typeabonne <> "+typeAbonne+")";
						}
						long cpt = dao.getAbonnesParPosteEtTypeAbonnes(conditionTA);
						result = result && (cpt > 0);
					}
					else{
						result = result && s.verifScript(ticket);
					}
				}
				else if(opBool == 0){
					if(s.getValeur() != null && s.getValeur().startsWith("@TA")){
						String[] sp = s.getValeur().split("@TA");
						long typeAbonne = Long.parseLong(sp[1].trim());
						
						if(s.getOpcomp() == 0){
							conditionTA += " (poste ='"+value+"' AND typeabonne = "+typeAbonne+")";
						}
						else{
							conditionTA += " (poste ='"+value+"' AND typeabonne <> "+typeAbonne+")";
						}
						// Under OR, a result that is already true ends the loop, so later scripts
						// and their queries are never evaluated.
						if(result){
							break;
						}
						else{
							long cpt = dao.getAbonnesParPosteEtTypeAbonnes(conditionTA);
							result = (cpt > 0);
						}
						
					}
					else{
						if(result){
							break;
						}
						result = s.verifScript(ticket);
					}
				}
				opBool = s.getOpbool();
			}
			i++;
		}
		
		// With no scripts the result stays false and the ticket is left untouched.
		if(result){
			if(t.getTrafic() != null){
				t.setTrafic(t.getTrafic()+Parscript.POSITION_VALEUR.get(p.getDefinition()));
			}
			else{
				t.setTrafic(Parscript.POSITION_VALEUR.get(p.getDefinition()));
			}
			
		}
		return result;
	}
	public static void main(String[] args) {
		String test = "@TApoppopPAOPA";
		String[] t = test.split("@TA");
		System.out.println(t[1]);
	}
}
