package com.selrilin.bussiness.validador;

/**
 * Verifica que el objeto no pueda estar por debajo de la longuitud
 * que se ha definido como valida
 * 
 * 
 */
public class LonguitudMinima implements IValidacion {
    private int longuitudMinima;

    public LonguitudMinima(int longuitudMinima) {
        this.longuitudMinima = longuitudMinima;
    }

    /**
     * Inclusive: with a minimum of 3, "abc" passes and "ab" fails. Null skips the check.
     */
    public boolean esValido(Object valor) {
        if (valor == null) {
            return true;
        } else if (longuitudMinima <= valor.toString().length()) {
            return true;
        } else {
            return false;
        }
    }

    public String getMensajeError() {
        return null;
    }

    public String[] getParams() {
        // {0} is the minimum length.
        return new String[]{longuitudMinima + ""};
    }
}
