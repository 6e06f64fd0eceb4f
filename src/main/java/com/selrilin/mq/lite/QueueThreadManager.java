package com.selrilin.mq.lite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Permite agregar hilos que lean colas concretas de un manager en concreto, e interpreten los datos recibidos.
 * 
 */
public class QueueThreadManager {
    
  /**
   * Holds every started MqThread. Access is unsynchronized, so addHiloMq and purge must not run
   * concurrently.
   */
  public static List listaHilosMq = null;
  
  /**
   * Prepara un nuevo hilo para que se conecte al manager, lea la cola indicada, y llame
   * a la interprete indicada con los datos leidos de la cola.
   * Este hilo se agrega al grupo indicado.
   */
  public static void addHiloMq(ThreadGroup group, Class accion, HashMap configuration) {
    if (listaHilosMq == null) {
      listaHilosMq = new ArrayList();
    }
    MqThread t = new MqThread(group, accion, configuration);
    t.start(); 
    listaHilosMq.add(t);
  }
  
  /**
   * Only requests interruption and drops the references. It does not wait, so threads may still be
   * finishing their current pass.
   */
  public static void purge() {
    if (listaHilosMq != null) {
      MqThread hilo;
      for (int i = 0; i < listaHilosMq.size(); i++) {
        hilo = (MqThread)listaHilosMq.get(i);
        hilo.interrupt();
      }
      listaHilosMq.clear();
    }
  }
}
