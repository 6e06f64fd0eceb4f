package com.selrilin.linux.sudocopy;

/**
 * Excepci&oacute;n que indica que el proceso de SUDO regres&oacute; un c&oacute;digo de error
 * diferente de 0
 */
public class SudoException 
    extends Exception {
    /**
     * Carries only a message; callers find the exit value inside its text.
     */
    public SudoException( String mensaje ) {
        super( mensaje );
    }
}
