package com.selrilin.linux.sudocopy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Clase para leer mensajes provenientes de un flujo de entrada.
 * La utilidad principal es permitir la lectura de un flujo de datos sin que se
 * atasque el proceso que lo invoca.
 * 
 */
public class HiloLectura
	extends Thread {
	
	/**
	 * El tiempo de espera entre lectura y lectura
	 */
	private static final int TIEMPO_ESPERA = 100;
  
  /**
   * El objeto que acumula los datos provenientes del INPUT del flujo asociado
   * a este thread
   */
  private StringBuffer sb = new StringBuffer();
  
  /**
   * El objeto que simboliza el flujo de INPUT
   */
  private InputStream in;
	
  /**
   * El tipo de información que se está leyendo (e.g. ERROR, MENSAJE)
   */
  private String type; 

  /**
   * Valor que indica si el thread continua/sigue leyendo el flujo de entrada
   */
  private volatile boolean running;

	/**
	 * Constructor
	 * @param in El objeto InputStream
	 * @param type El tipo de información que se leerá
	 */
	public HiloLectura( InputStream in, String type ) {
  	this.in = in;
  	this.type = type;
  	this.running = false;  	
  }

	/**
	 * Rutina principal del thread para leer el InputStream
	 */
  public void run() {
  	// Set here rather than in the constructor, so a stopReading() before start() is overridden.
  	running = true;
  	char[] buffer = new char[ 2048 ]; 
  	// One reader decodes the whole stream, so a character split across two reads stays whole.
  	Reader reader = new InputStreamReader( in );
  
    try {
        while ( running ) {
            // Blocks until data arrives; 0 or -1 at end of stream both lead to the sleep, so after
            // end of stream the loop polls every TIEMPO_ESPERA ms until stopReading().
            int len = reader.read( buffer );

            if ( len > 0 ) {
              sb.append( buffer, 0, len );
            } else {
              espera();
            }
        }
    } catch ( IOException e ) {
      // After an I/O error the thread ends, which callers see through isAlive().
      running = false;
      e.printStackTrace();
    }
  }
  
  /**
   * Hace esperar el proceso TIEMPO_ESPERA milisegundos.
   */
  private void espera() {
    try {
      Thread.sleep( TIEMPO_ESPERA );
    } catch ( InterruptedException e ) {
    }
  }
  
  /**
   * Detiene la lectura del InputStream asociado.
   */
  public void stopReading() {
  	running = false;
  }
  
  /**
   * Regresa el valor del buffer
   * @return
   */
  public String getStringData() {
  	// Returns everything appended since start or the last clear; StringBuffer keeps appends from
  	// this thread and reads from others synchronized.
  	return sb.toString();
  }
  
  /**
   * Limpia el buffer
   *
   */
  public void clear() {
  	sb.delete( 0, sb.length() );
  }


   
}
