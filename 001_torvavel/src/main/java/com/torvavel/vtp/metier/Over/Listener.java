package com.torvavel.vtp.metier.Over;

/**
 * Callback for changes. The count overload reports how many items changed in a batch.
 */
public interface Listener {
		
		/**
		 * Appelée lors d'une modification
		 */
		public void onChange();
	
		/**
		 * Appelée lors de modifications multiples
		 * 
		 * @param nbrTraverseUpdated
		 *            nombre d'éléments modifiés
		 */
		public void onChange(Integer nbrTraverseUpdated);

}
