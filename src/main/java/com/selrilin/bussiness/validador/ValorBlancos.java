package com.selrilin.bussiness.validador;

/**
 * Verifica que un valor contenga o no blancos. Se consideran blancos los caracteres
 * que se pueden remover aplicando el metodo <code>trim</code>.
 * 
 * 
 */
public class ValorBlancos implements IValidacion {
    private boolean aceptaBlancos;

    public ValorBlancos(boolean aceptaBlancos) {
        this.aceptaBlancos = aceptaBlancos;
    }

    /**
     * Fails only when blanks are not accepted and the text is empty or whitespace-only. "" and "
     * " fail, " a " passes.
     */
    public boolean esValido(Object valor) {
        if (valor == null) {
            return true;
        } else if (!aceptaBlancos &&
                valor.toString().trim().length() == 0) return false;
        else return true;
    }

    public String getMensajeError() {
        return null;
    }

    public String[] getParams() {
   // {0} is "true" or "false".
   return new String[]{ aceptaBlancos + ""};
 }
}
