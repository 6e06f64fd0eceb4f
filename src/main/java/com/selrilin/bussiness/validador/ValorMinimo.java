package com.selrilin.bussiness.validador;

/**
 * Verifica que el valor no este por debajo del valor
 * minimo que indica la definici&oacute;n.
 */
public class ValorMinimo implements IValidacion {
    private Comparable valorMinimo;

    public ValorMinimo(Comparable valorMinimo) {
        this.valorMinimo = valorMinimo;
    }

    /**
     * Inclusive: a minimum of 5 accepts 5 and rejects 4. Null skips the check.
     */
    public boolean esValido(Object valor) {
        if (valor == null) {
            return true;
        } else if (valorMinimo.compareTo(valor) <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getMensajeError() {
        return null;
    }

    public String[] getParams() {
   // {0} is the minimum.
   return new String[]{ valorMinimo + ""};
 }
}
