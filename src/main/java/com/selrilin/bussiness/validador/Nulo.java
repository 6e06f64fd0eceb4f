package com.selrilin.bussiness.validador;

/**
 * Verifica que un atributo sea <code>null</code>.
 */
public class Nulo implements IValidacion {

    public Nulo() {
    }

    /* (non-Javadoc)
     * @see com.selrilin.bussiness.validador.IValidacion#esValido(java.lang.Object)
     */
    public boolean esValido(Object valor) {
        // Unlike the other validations, null is the only passing value here.
        if (valor == null) {
            return true;
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.selrilin.bussiness.validador.IValidacion#getMensajeError()
     */
    public String getMensajeError() {
        // The only built-in default message. It is used when neither resource key exists.
        return "Valor debe ser nulo";
    }

    /* (non-Javadoc)
     * @see com.selrilin.bussiness.validador.IValidacion#getParams()
     */
    public String[] getParams() {
        return null;
    }
}
