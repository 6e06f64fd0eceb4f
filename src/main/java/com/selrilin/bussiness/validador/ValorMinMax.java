/*
 * Accepts null or any value between min and max, with both bounds included, using compareTo; the
 * bounds fill placeholders {0} and {1}.
 */
package com.selrilin.bussiness.validador;

/**
 * Verifica que el valor este comprendido entre los dos parametros 
 * que se han definido.
 * 
 * 
 */
public class ValorMinMax implements IValidacion {
    private Comparable min;
    private Comparable max;

    public ValorMinMax(Comparable min, Comparable max) {
        this.min = min;
        this.max = max;
    }

    public boolean esValido(Object valor) {
        if (valor == null) {
            return true;
        } else if (min.compareTo(valor) <= 0 &&
                max.compareTo(valor) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getMensajeError() {
        return null;
    }

    public String[] getParams() {
   return new String[]{ min + "",max + "" };
 }
}
