package com.selrilin.bussiness.validador;

/**
 * Compara dos valores y valida que sean iguales. Para la
 * comparacion se pueden emplear valores numericos, String
 * u objetos que definan el metodo compareTo.
 * 
 * <p> <b>Casos</b>
 * <br>valor = null ==> valida
 * <br>primer Parametro = 5 .equals 5 ==> valida
 * <br>primer Parametro = 5 .equals 3 ==> no valida
 * <br>primer Parametro = "A" .equals "a" ==> no valida (distingue mayusculas y minusculas)
 */
public class Igual implements IValidacion {
    private Comparable comparable;

    public Igual(Comparable comparable) {
        this.comparable = comparable;
    }

    /* (non-Javadoc)
     * @see com.selrilin.bussiness.validador.IValidacion#esValido(java.lang.Object)
     */
    public boolean esValido(Object valor) {
        // Null passes, so add requerido to demand a value. Equality comes from compareTo, not
        // equals: BigDecimal 2.0 and 2.00 are equal here.
        if (valor == null) {
            return true;
        } else if (comparable.compareTo(valor) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.selrilin.bussiness.validador.IValidacion#getMensajeError()
     */
    public String getMensajeError() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.selrilin.bussiness.validador.IValidacion#getParams()
     */
    public String[] getParams() {
        // {0} is the required value.
        return new String[]{comparable.toString()};
    }
}
