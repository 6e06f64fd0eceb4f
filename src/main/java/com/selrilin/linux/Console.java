package com.selrilin.linux;

import com.selrilin.linux.sudocopy.HiloLectura;
import com.selrilin.linux.sudocopy.SudoException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Clase para interactuar con cualquier comando de consola
 */

public class Console {

    private static final byte ENTER = 13;


    /**
     * Ejecuta el comando ingresando la clave del usuario actual.
     * @param password
     * @param args El comando propiamente dicho y sus argumentos
     * @throws SudoException El proceso terminó con exit status distinto a 0
     * @throws IOException Error de Entrada/Salida
     * @throws InterruptedException
     */
    public static void command( String password, String[] args )
    throws SudoException, IOException, InterruptedException {
        // Runtime.exec with an array starts the program directly, without a shell, so each element
        // reaches it as one argument and no shell expansion or quoting applies.
        Runtime rt = Runtime.getRuntime();
        Process p = rt.exec( args );
        
        OutputStream os = p.getOutputStream(); 
        
        // Both output streams are drained on their own threads, so the child does not block on a
        // full pipe while this thread waits on it.
        HiloLectura hlError = new HiloLectura( p.getErrorStream(), "Error" );
        HiloLectura hlMessage = new HiloLectura( p.getInputStream(), "Message" );

        hlError.start();
        hlMessage.start();

        // Gives the child half a second to start and print its prompt before polling for it.
        Thread.sleep( 500 );
        
        // Waits up to 5000 ms for ':' on stderr, taken as the end of the prompt; on timeout it
        // returns whatever arrived, possibly empty, and the password is written anyway.
        String passwordPrompt = leerMensaje( hlError, ":", 5000 );
        System.out.println( "El prompt fue: " + passwordPrompt );

        // Closing the input lets a second password prompt read end of input and fail at once. A
        // process that has already ended cannot be written to: its exit value and output follow.
        try {
            os.write( password.getBytes() );
            os.write( ENTER );
            os.close();
        } catch ( IOException e ) {
        }

        // Blocks until the child exits; the reader threads keep collecting output meanwhile.
        int exitValue = p.waitFor();

        // The reader buffer accumulates, so this holds all stderr so far, including the prompt
        // read above.
        String errorMessages = leerMensaje( hlError, null, 100 );

        if ( errorMessages != null && errorMessages.length() > 0 ) {
            System.out.println( "Mensajes de error:" + errorMessages );
        }
        
        String messages = leerMensaje( hlMessage, null, 100 );

        if ( messages != null && messages.length() > 0 ) {
            System.out.println( "Mensajes:" + messages );
        }

        // Only lowers the flag; each reader ends on its next loop pass.
        hlError.stopReading();
        hlMessage.stopReading();
    
        if ( exitValue != 0 ) {
            throw new SudoException( "El comando termino con error. " +
                            "Exit value = " + p.exitValue() );
        }
    }
    
    /**
     * Ejecuta un comando, esperando a que el proceso termine
     * @param args
     * @return Array de dos <tt>Strings</tt>:
     * [0] Mensaje de salida
     * [1] Mensajes de error
     * @throws Exception El comando terminó con un error
     */
    public static String[] exec( String[] args )
    throws Exception {
        // [0] receives stdout and [1] stderr; both are filled before the exit check, but a nonzero
        // exit throws instead of returning them.
        String[] mensajes = new String[ 2 ];
        Runtime rt = Runtime.getRuntime();
        Process p = rt.exec( args );
        
        HiloLectura hlError = new HiloLectura( p.getErrorStream(), "Error" );
        HiloLectura hlMessage = new HiloLectura( p.getInputStream(), "Message" );

        hlError.start();
        hlMessage.start();

        int exitValue = p.waitFor();

        String errorMessages = leerMensaje( hlError, null, 100 );
        mensajes[ 1 ] = errorMessages;

        if ( errorMessages != null && errorMessages.length() > 0 ) {
        }
        
        String messages = leerMensaje( hlMessage, null, 100 );
        mensajes[ 0 ] = messages;

        if ( messages != null && messages.length() > 0 ) {
        }

        hlError.stopReading();
        hlMessage.stopReading();
    
        if ( exitValue != 0 ) {
            throw new Exception( "El comando termino con error. " +
                            "Exit value = " + p.exitValue() );
        }
        
        return mensajes;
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
        // Polls until the text contains until, timeout ms pass or the thread ends; with until null
        // it runs the full timeout and keeps the last snapshot. Returns "" when the thread has
        // already ended.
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
    
    /**
     * Clase principal para testear la ejecuci&oacute;n de un comando.
     * Los par&aacute;metros son: 1) El password del usuario actual, 2) cada uno de
     * los argumentos del comando
     * 
     * Ejemplos de sudo
     *   sudo rm /tmp/tmprm.txt
     *   sudo -u root rm /tmp/tmprm.txt
     * 
     * Ejecuci&oacute;n:
     * java Console password sudo rm /tmp/tmprm.txt
     * 
     * En tanto que es una clase est&aacute;tica, se puede llamar directamente como Console.command
     * Los par&aacute;metros de entrada deben ser: password, comando, params
     * 
     * @param args
     */
    public static void main( String[] args )
    throws SudoException, IOException, InterruptedException {
        ArrayList params = new ArrayList();
        
        // args[0] is the password and the rest form the command: "pw sudo rm f" runs
        // {"sudo","rm","f"}. With no arguments args[0] throws.
        for ( int i = 1; i < args.length; i++ ) {
            params.add( args[ i ] );
        }
        
        command(
            args[ 0 ], (String[]) params.toArray( new String[ params.size() ] ) );
    }
    
}
