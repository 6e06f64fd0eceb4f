package com.selrilin.linux.sudocopy;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Clase para simular el uso de SUDO en Linux.
 * 
 */
public class Sudo {

    private static final byte ENTER = 13;


    /**
     * Ejecuta SUDO con los argumentos proporcionados. Funciona solamente en Linux.
     * @param password
     * @param args El comando propiamente dicho y sus argumentos
     * @throws SudoException El comando terminó con exit status distinto a 0
     * @throws IOException Error de Entrada/Salida
     * @throws InterruptedException
     */
    public static void sudo( String password, String[] args )
    throws SudoException, IOException, InterruptedException {
        // Prepends "sudo -S", so sudo prompts on stderr and reads the password from stdin:
        // {"ls","-l"} becomes {"sudo","-S","ls","-l"}.
        String[] cmdarray = new String[ args.length + 2 ];
        cmdarray[ 0 ] = "sudo";
        cmdarray[ 1 ] = "-S";
        
        for ( int i = 2; i < cmdarray.length; i++ ) {
            cmdarray[ i ] = args[ i - 2 ];
        }

        Runtime rt = Runtime.getRuntime();
        Process p = rt.exec( cmdarray );
        
        OutputStream os = p.getOutputStream(); 
        
        HiloLectura hlError = new HiloLectura( p.getErrorStream(), "Error" );
        HiloLectura hlMessage = new HiloLectura( p.getInputStream(), "Message" );

        hlError.start();
        hlMessage.start();

        // Lets the process start and print its prompt before polling.
        Thread.sleep( 500 );
        
        // Waits up to 1000 ms for ':' on stderr. An empty result means no prompt appeared, and
        // then the password is not written.
        String passwordPrompt = leerMensaje( hlError, ":", 1000 );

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

        int exitValue = p.waitFor();

        // Includes the prompt text, since the reader buffer is never cleared.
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
    
        // Output is printed before this check, so it appears even when the command fails.
        if ( exitValue != 0 ) {
            throw new SudoException( "El comando termino con error. " +
                            "Exit value = " + p.exitValue() );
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
