/*
 * Accepts a value that is null or that compareTo finds different from the stored comparable, the
 * reverse of Igual except that both accept null.
 */
package com.selrilin.bussiness.validador;

/**
 * @see Igual
 */
public class Diferente implements IValidacion {
    private Comparable comparable;

    public Diferente(Comparable comparable) {
        this.comparable = comparable;
    }

    public boolean esValido(Object valor) {
        if (valor == null) {
            return true;
        } else if (comparable.compareTo(valor) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getMensajeError() {
        return null;
    }

    public String[] getParams() {
        // The comparable's text fills placeholder {0}.
        return new String[]{comparable.toString()};
    }
}
