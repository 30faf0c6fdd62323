package com.torvavel.vtp.metier.service.impl;

import com.torvavel.vtp.metier.service.ITicketFormatSpecifique;
import com.torvavel.vtp.metier.service.ITicketFormatSpecifiqueService;

/**
 * Service of the specific ticket formats (bean ticketFormatSpecifiqueService): runs the
 * handler of one format on its file, as a Spring bean so that the DAOs the handler calls
 * work inside the service layer.
 */
public class TicketFormatSpecifiqueService implements ITicketFormatSpecifiqueService {

	@Override
	public boolean traitementFichier(ITicketFormatSpecifique service) {
		// Returns the result of the handler as it is; any exception the handler throws reaches the
		// caller.
		return service.traitement();
	}
}
