package com.selrilin.bussiness.validador;

/**
 * Verifica que el valor no se pase del valor por encima de lo
 * que se ha definido en la restricci&oacute;n.
 * 
 * 
 */
public class ValorMaximo implements IValidacion {
    private Comparable valorMaximo;

    public ValorMaximo(Comparable valorMaximo) {
        this.valorMaximo = valorMaximo;
    }

    /**
     * Inclusive: a maximum of 10 accepts 10 and rejects 11. The value must be comparable with the
     * limit's type.
     */
    public boolean esValido(Object valor) {
        if (valor == null) {
            return true;
        } else if (valorMaximo.compareTo(valor) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getMensajeError() {
        return null;
    }

    public String[] getParams() {
   // {0} is the maximum.
   return new String[]{ valorMaximo + ""};
 }
}
