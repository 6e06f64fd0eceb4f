package com.selrilin.mq.lite;

import com.ibm.mq.MQMessage;

import java.util.HashMap;

public class MqThread extends Thread {

  private MessageManager mq;
  private Integer timeout;
  
  private Interprete interprete;
  
  /**
   * The map must hold "name", because a null thread name makes the constructor throw. It must also
   * hold "timeout" as a String of seconds; a missing or non-numeric value, or an interpreter class
   * that cannot be instantiated, is printed and thrown as IllegalArgumentException, so no thread
   * without them is started.
   */
  public MqThread(ThreadGroup group, Class accion, HashMap configuration) {
    super(group, (String)configuration.get("name"));
    try {
      this.interprete = (Interprete) accion.newInstance();
      this.timeout = Integer.valueOf((String)configuration.get("timeout")) ;
      this.mq = new MessageManager();
      this.mq.setConfiguration(configuration);
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalArgumentException(e);
    }
  }
  
  /**
   * Mientras el hilo este vivo y no se haya interrumpido, espera mensajes
   * en la cola, los interpreta y los contesta.
   */
  public void run() {
    String mensajeEntrada = null;
    String mensajeSalida = null;
    MQMessage mensaje = null;
    
    // Each pass connects, waits up to timeout seconds for one message, answers it and disconnects.
    // The interrupt flag is checked only between passes.
    while(this.isAlive() && !this.isInterrupted()) {
      try {
        // Conectarse.
        this.mq.connect();
        // Esperar la llegada de un mensaje.
        mensaje = this.mq.receiveMQMessage(this.timeout);
        // Si se recibe un mensaje
        if (mensaje != null) {
          // Se extrae el texto del mensaje para su interpretacion.
          mensajeEntrada = mensaje.readLine();
          // Se interpreta el mensaje, y se genera el mensaje de salida.
          mensajeSalida = this.interprete.interpretarMensaje(mensajeEntrada);
          // Se contesta el mensaje.
          this.mq.replay(mensaje, mensajeSalida);
        }
      } catch (Exception e) {
        // Los errores se ignoran y se vuelve a intentar.
      } finally {
        try {
          // Desconectarse en cada vuelta, para volver a conectar en la siguiente.
          this.mq.disconnect();
        } catch (Exception e) {
          // Se ignoran los errores al desconectar.
        }
      }
    }
  }
}
