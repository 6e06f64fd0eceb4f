/*
 * Fails only a null value; any object, even an empty string, passes, so blank checks are left to
 * ValorBlancos.
 */
package com.selrilin.bussiness.validador;

/**
 * Verifica que un objeto no sea nulo.
 * 
 * 
 */
public class ValorRequerido implements IValidacion {
    public ValorRequerido() {
    }

    public boolean esValido(Object valor) {
        if (valor != null) {
            return true;
        } else {
            return false;
        }
    }

    public String getMensajeError() {
        return null;
    }

    public String[] getParams() {
   return  null;
 }
}
