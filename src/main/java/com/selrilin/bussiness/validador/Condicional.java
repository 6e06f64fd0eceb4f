package com.selrilin.bussiness.validador;

/**
 * Implementa la construccion para realizar una validaci&oacute;n de acuerdo
 * al valor que contenga otro atributo.
 * <p>
 * <code> form.add("atributo2").cuando("atributo1").igual("val1").requerido(); </code>
 */
public class Condicional implements IValidacion {
    /**
     * Holds the name of the conditioning attribute. Validador.cuando passes a String and evaluar
     * casts it back.
     */
    private Object valorAtributoCondicionante;
    private IValidacion criterio;
    private IValidacion validacionCondicionada;

    public Condicional(Object valorAtributoCondicionante) {
        this.valorAtributoCondicionante = valorAtributoCondicionante;
    }

    /**
     * Applies the criterion to the stored name itself. Validador.evaluar instead reads that
     * attribute's value and passes it to getCriterio().
     */
    public boolean cumpleCriterio() {
        return criterio.esValido(valorAtributoCondicionante);
    }

    /**
     * Evalua la validaci&oacute;n condicionada cuando se resuelve el criterio
     */
    public boolean esValido(Object valor) {
        // Throws NullPointerException until setValidacionCondicionada has been called.
        return validacionCondicionada.esValido(valor);
    }

    /* (non-Javadoc)
     * @see com.selrilin.bussiness.validador.IValidacion#getMensajeError()
     */
    public String getMensajeError() {
        // On failure Validador reports the conditioned validation's message, not this one.
        return null;
    }

    /* (non-Javadoc)
     * @see com.selrilin.bussiness.validador.IValidacion#getParams()
     */
    public String[] getParams() {
        return null;
    }

    public IValidacion getCriterio() {
        return criterio;
    }

    public void setCriterio(IValidacion criterio) {
        this.criterio = criterio;
    }

    public IValidacion getValidacionCondicionada() {
        return validacionCondicionada;
    }

    public void setValidacionCondicionada(IValidacion validacionCondicionada) {
        this.validacionCondicionada = validacionCondicionada;
    }

    public Object getValorAtributoCondicionante() {
        return valorAtributoCondicionante;
    }
}
