package com.selrilin.bussiness.validador;

/**
 * Clase base para disponer de un mecanismo para obtener el 
 * nombre de una validación en tiempo de ejecución
 */
public abstract class AbstractValidacion implements IValidacion
{
  /**
   * Read by Validador.agregarMensaje to build the resource key
   * pojoClass.attribute.nombreImplementacion instead of the validation's simple class name.
   */
  protected String nombreImplementacion;
  
  public AbstractValidacion(String nombreImplementacion)
  {
    this.nombreImplementacion = nombreImplementacion;
  }

  /* (non-Javadoc)
   * @see com.selrilin.bussiness.validador.IValidacion#esValido(java.lang.Object)
   */
  public boolean esValido(Object valor)
  {
    // A subclass that does not override this rejects every value.
    return false;
  }

  /* (non-Javadoc)
   * @see com.selrilin.bussiness.validador.IValidacion#getMensajeError()
   */
  public String getMensajeError()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.selrilin.bussiness.validador.IValidacion#getParams()
   */
  public String[] getParams()
  {
    return null;
  }

  
}
