package com.selrilin.linux.sudocopy;

/**
 * Excepci&oacute;n que indica que el proceso de SUDOCOPY regres&oacute; un c&oacute;digo de error
 * diferente de 0
 */

public class SudoCopyException 
	extends Exception {
    /**
     * Raised both for the checks before cp runs and for a nonzero exit or missing copy afterwards.
     */
    public SudoCopyException( String mensaje ) {
        super( mensaje );
    }
}
