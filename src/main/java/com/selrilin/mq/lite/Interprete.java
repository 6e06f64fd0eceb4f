package com.selrilin.mq.lite;

/**
 * Implementations are created by reflection in MqThread, so each needs a public no-argument
 * constructor.
 */
public interface Interprete {
  /**
   * Interpreta el mensaje recibido, y genera el mensaje de respuesta.
   * 
   * @param mensajeEntrada El mensaje recibido por la cola.
   * @return El mensaje de salida.
   */
  public String interpretarMensaje(String mensajeEntrada);
}
