package com.selrilin.bussiness.validador;

/**
 * Define los objetos de validaciones que se pueden emplear
 * para validar cualquier tipo de propiedad
 */
public interface IValidacion
{
  /**
   * Evalua el valor del objeto de acuerdo 
   * con las restricciones de la validacion
   * 
   * @param valor valor a evaluar
   * @return true cuando el valor cumple con la validacion y false cuando la viola
   */
  boolean esValido(Object valor);

  /**
   * Mensaje de error por defecto de la validacion, empleado cuando
   * no existe un mensaje para ella en el archivo de recursos.
   * 
   * @return el mensaje por defecto o null cuando no hay
   */
  String getMensajeError();
  
  /**
   * Regresa los parametros que se deben poner en la validacion
   * @return parametros que se sustituyen por posicion en el mensaje
   */
  String[] getParams();
}
