package com.selrilin.bussiness.validador;

/**
 * Verifica que el objeto no pueda pasarle la longuitud 
 * que se ha definido como maxima.
 * 
 * 
 */
public class LonguitudMaxima implements IValidacion {
    private int longuitudMaxima;

    public LonguitudMaxima(int longuitudMaxima) {
        this.longuitudMaxima = longuitudMaxima;
    }

    /**
     * Measures toString(), so 12345 has length 5. The limit is inclusive: a maximum of 5 accepts 5
     * characters.
     */
    public boolean esValido(Object valor) {
        if (valor == null) {
            return true;
        } else if (longuitudMaxima >= valor.toString().length()) {
            return true;
        } else {
            return false;
        }
    }

    public String getMensajeError() {
        return null;
    }


    public String[] getParams() {
        // {0} is the maximum length.
        return new String[]{longuitudMaxima + ""};
    }
}
