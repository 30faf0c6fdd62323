package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.Parsip;
import com.torvavel.vtp.metier.dao.IParsipDao;
import com.torvavel.vtp.metier.service.IParsipService;

import java.util.List;

public class ParsipService implements IParsipService {

	private IParsipDao dao;
	@Override
	public void deleteParsip(Parsip entity) {
		dao.deleteParsip(entity);	
	}

	@Override
	public void mergeParsip(Parsip entity) {
		dao.mergeParsip(entity);
	}

	@Override
	public void saveParsip(Parsip entity) {
		
		List<Parsip> parsips = dao.getParsip();
		
		/*
		 * Determination du port maximun utilise par
		 * les liens de type ip UDP
		 *  */
		int portMax = 780;
		for(Parsip parsip:parsips){
			if(parsip.getProtocolesip().isProtocoleUDP()){
				int port = parsip.getProtocolesip().getLocalport();
				portMax = Math.max(port, portMax);
			}
		}
		/*
		 * On ajoute 1 au port maximum 
		 * afin de determiner le port a 
		 * affecter au protocole UDP
		 * */
		portMax++;
		entity.getProtocolesip().setLocalport(portMax);
		dao.saveParsip(entity);
	}

	@Override
	public List<Parsip> getParsip() {
		return dao.getParsip();
	}

	@Override
	public Parsip getParsipParId(Integer id) {
		return dao.getParsipParId(id);
	}

	public IParsipDao getDao() {
		return dao;
	}

	public void setDao(IParsipDao dao) {
		this.dao = dao;
	}

	@Override
	public List<Parsip> getParsipParSourceacqId(Integer sourceacq) {
		return dao.getParsipParSourceacqId(sourceacq);
	}

}
