package com.selrilin.linux.sudocopy;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Clase para simular en Linux el uso de SUDO COPY
 * 
 */
public class SudoCopy {

    /**
     * Este byte representa el enter
     */
    private static final byte ENTER = 13;

    /**
     * Copia un archivo ingresando el password del usuario actual
     * Funciona solamente para Linux.
     * 
     * @param password El password del usuario actual
     * @param origen El path del archivo origen
     * @param destino El path del archivo destino
     */
    public static void sudoCopy( String password, String origen, String destino ) 
    throws SudoCopyException, IOException, InterruptedException {
        // Both checks run before sudo, so a missing source or an existing destination is refused
        // without starting cp.
        File sOrigen = new File(origen);
        
        if ( !sOrigen.exists() ) {
            throw new SudoCopyException(
                "No existe el archivo origen " + origen );
        }
        
        File sDestino = new File(destino);
        
        if ( sDestino.exists() ) {
            throw new SudoCopyException(
                "El archivo origen ya existe. " + destino );
        }
        
        Runtime rt = Runtime.getRuntime();
        // Each path is a single argument with no shell, so spaces in paths need no quoting.
        Process p = rt.exec( new String[] {"sudo", "-S", "cp", origen, destino} );
        
        OutputStream os = p.getOutputStream(); 
        
        HiloLectura hlError = new HiloLectura( p.getErrorStream(), "Error" );
        HiloLectura hlMessage = new HiloLectura( p.getInputStream(), "Message" );

        hlError.start();
        hlMessage.start();

        // A full second for sudo to start and print its prompt.
        Thread.sleep( 1000 );
        
        // Leer el prompt sudo
        String passwordPrompt = leerMensaje( hlError, ":", 2000 );

        // The prompt was waited for up to 2000 ms; an empty result means nothing is written to
        // stdin.
        if ( passwordPrompt != null && passwordPrompt.length() > 0 ) {
            // Closing the input lets a second password prompt read end of input and fail at once. A
            // process that has already ended cannot be written to: its exit value and output follow.
            try {
                os.write( password.getBytes() );
                os.write( ENTER );
                os.close();
            } catch ( IOException e ) {
            }
        }

        // Blocks until cp exits; the readers keep collecting output meanwhile.
        int exitValue = p.waitFor();

        String errorMessages = leerMensaje( hlError, null, 100 );

        if ( errorMessages != null && errorMessages.length() > 0 ) {
            System.out.println( "Mensajes de error:" + errorMessages );
        }
        
        String messages = leerMensaje( hlMessage, null, 100 );

        if ( messages != null && messages.length() > 0 ) {
            System.out.println( "Mensajes:" + messages );
        }

        hlError.stopReading();
        hlMessage.stopReading();
    
        if ( exitValue != 0 ) {
            throw new SudoCopyException( "El comando termino con error. " +
                            "Exit value = " + p.exitValue() );
        }
        
        // A zero exit alone is not taken as success: the destination must exist afterwards,
        // otherwise the collected output goes into the exception.
        if ( !sDestino.exists() ) {
            throw new SudoCopyException( "No se copio el archivo " + destino +
                    "\nErrores: " + errorMessages + "\nMensajes: " + messages );
        }
    }

    /**
     * Lee el mensaje proveniente de la consola
     * @param hl
     * @param until Leer el mensaje recibido hasta que contenga esta cadena. Si no existe, lee todo el mensaje.
     * @param timeout Espera timeout milisegundos.
     * @return El mensaje proveniente del HiloLectura
     * @throws IOException Error de entrada salida
     */
    private static String leerMensaje( HiloLectura hl, String until, int timeout )
    throws IOException {
        // Polls until the text contains until, timeout ms pass or the thread ends; returns "" if
        // the thread has already ended.
        StringBuilder rtn = new StringBuilder();
        
        long t = System.currentTimeMillis();

        while ( hl.isAlive() && System.currentTimeMillis() - t < timeout ) {
            // El buffer del hilo es acumulativo: se toma su contenido actual completo
            rtn.setLength( 0 );
            rtn.append( hl.getStringData() );

            if ( until != null && rtn.indexOf( until ) > -1 ) {
                break;
            }
        }
        
        return rtn.toString();
    }
}
