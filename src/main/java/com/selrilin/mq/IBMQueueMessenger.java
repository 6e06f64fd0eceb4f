package com.selrilin.mq;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;
import com.selrilin.jms.Customizer;
import com.selrilin.jms.Messenger;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Message;
import javax.jms.Session;

/**
 *
 * Esta clase provee una implementacion concreta de la interface
 * Messenger para trabajar con el sistema de manejo de mensajeria
 * de IBM MQ Series.
 * 
 */
public class IBMQueueMessenger implements Messenger {
    /**
     * queueManagerName: Variable que almacena el nombre del manejador de
     * colas.
     */
    private String queueManagerName = null;
    
    /**
     * putQueueName: Variable que almacena el nombre de la cola a
     * la que se encolaran mensajes (envios).
     */
    private String putQueueName = null;
    
    /**
     * getQueueName: Variable que almacena el nombre de la cola
     * de donde se desencolaran mensajes (recibos).
     */
    private String getQueueName = null;
    
    /**
     * configuration: Coleccion de datos con los valores
     * de configuracion para los elementos implicados en
     * la conexion con la cola.
     */
    private Map configuration = null;
    
    /**
     * usuario: Variable que contiene al identificador para 
     * acceso a la cola de mensajeria.
     */    
    private String usuario = null;
    
    /**
     * clave: Variable que contiene la contrasseña para acceso
     * a la cola.
     */    
    private String clave = null;
    
    /**
     * manager: objeto com.ibm.mq.MQQueueManager que representa
     * la manejador de colas para MQSeries. A traves de la interfaz
     * de este objeto se puede acceder a colas.
     */
    private MQQueueManager manager = null;
    
    /**
     * putQueue: objeto com.ibm.mq.MQQueue para enviar mensajes.
     */
    private MQQueue putQueue = null;
    
    /**
     * getQueue: objeto com.ibm.mq.MQQueue para recibir mensajes.
     */
    private MQQueue getQueue = null;

    /**
     * No configuration map is set, so cargarPreferencias throws on connect().
     */
    public IBMQueueMessenger(){
        super();
    }

    public IBMQueueMessenger(HashMap configuration_p){
        super();
        configuration = configuration_p;
    }

    public IBMQueueMessenger(MQConfiguration configurator){
        super();
        // Keeps the configurator's own map, so later changes to it are seen at the next connect().
        configuration = configurator.getLocalConfiguration();
    }

    public IBMQueueMessenger(String queueManagerName_p, String putQueueName_p, String getQueueName_p, HashMap configuration_p){
        super();
        queueManagerName = queueManagerName_p;
        putQueueName = putQueueName_p;
        getQueueName = getQueueName_p;
        configuration = configuration_p;
    }

    public IBMQueueMessenger(String queueManagerName_p, String putQueueName_p, String getQueueName_p, HashMap configuration_p, String usuario_p, String clave_p){
        super();
        queueManagerName = queueManagerName_p;
        putQueueName = putQueueName_p;
        getQueueName = getQueueName_p;
        configuration = configuration_p;
        usuario = usuario_p;
        clave = clave_p;
    }

    /**
     * Copies connection settings into MQEnvironment and fills in names still missing. Host and
     * Channel are required, checked in that order. A missing channel throws after hostname has
     * already been written.
     */
    public void cargarPreferencias() throws Exception {
        if(configuration != null){
            if(configuration.containsKey("Host")==true){
                // MQEnvironment fields are static, so these values apply to every queue manager
                // created afterwards in the JVM, not only to this instance.
                MQEnvironment.hostname = (String)configuration.get("Host");
                if(configuration.containsKey("Channel")==true){
                    MQEnvironment.channel = (String)configuration.get("Channel");
                    // Port defaults to 1414 when the key is absent. A present but null or
                    // non-numeric value makes Integer.parseInt throw NumberFormatException.
                    MQEnvironment.port = (configuration.containsKey("Port")==true ? Integer.parseInt((String)configuration.get("Port")) : 1414);
                    // Values passed to a constructor take precedence; the map only fills fields
                    // that are still null.
                    if(queueManagerName == null && configuration.containsKey("QueueManager")==true) queueManagerName = (String)configuration.get("QueueManager");
                    if(putQueueName == null && configuration.containsKey("PutQueueName")==true) putQueueName = (String)configuration.get("PutQueueName");
                    if(getQueueName == null && configuration.containsKey("GetQueueName")==true) getQueueName = (String)configuration.get("GetQueueName");
                    if(usuario == null && configuration.containsKey("Usuario")==true) usuario = (String)configuration.get("Usuario");
                    if(clave == null && configuration.containsKey("Clave")==true) clave = (String)configuration.get("Clave");
                    // Credentials are written only when both are known. Otherwise the userID and
                    // password already held by MQEnvironment stay in place.
                    if(usuario != null && clave != null){
                        MQEnvironment.userID = usuario;
                        MQEnvironment.password = clave;
                    }
                }
                else throw new Exception("No se ha especificado el canal");
            }
            else throw new Exception("No se ha especificado el servidor de colas");
        }
        else throw new Exception("No se han especificado los datos para la conexion.");
    }

    public void connect() throws Exception {
        connect(false,Session.AUTO_ACKNOWLEDGE);
    }

    public void connect(boolean transacted, int acknowledgeMode) throws Exception {
        // Settings must be loaded first, because the queue manager is built from the MQEnvironment
        // values written there. The send and receive methods use manager without a null check, so
        // connect must run before them.
        cargarPreferencias();
        manager = new MQQueueManager(queueManagerName);
    }

    /**
     * Queues are closed before the manager is disconnected. The fields hold only the queues opened
     * by the last send or receive, which are closed here only if still open.
     */
    public void disconnect() throws Exception {
        if(getQueue!=null && getQueue.isOpen()) getQueue.close();
        if(putQueue!=null && putQueue.isOpen()) putQueue.close();
        if(manager!=null) manager.disconnect();
    }

    public Session getSession() throws Exception {
        return null;
    }

    public void setPutCustomizer(Customizer customizer){}

    public void setGetCustomizer(Customizer customizer){}

    public String send(Message mensaje) throws Exception {
        throw new Exception("No se pueden enviar mensajes JMS. Solo mensajes MQ de IBM.");
    }

    public String send(String mensaje) throws Exception {
        return send(mensaje,0);
    }
    
    public String send(String mensaje, int expiry) throws Exception {
        MQMessage msg = null;
        MQPutMessageOptions putOpt = null;
        try{
            if(putQueueName == null)
                throw new Exception("No se ha indicado el nombre de la cola de envio.");

            // The queue is opened on every call and closed right after the put.
            putQueue = manager.accessQueue(putQueueName, MQConstants.MQOO_OUTPUT);

            // Definicion del mensaje.
            msg = new MQMessage();
            // An expiry of 0 or less leaves the MQMessage default in place.
            if(expiry>0) msg.expiry = expiry;
            // Reply-to names are set only when a get queue is configured, and replay() refuses
            // messages without them.
            if(getQueueName != null){
                msg.replyToQueueName = getQueueName;
                msg.replyToQueueManagerName = queueManagerName;
            }
            msg.writeString(mensaje);
            putOpt = new MQPutMessageOptions();
            putQueue.put(msg, putOpt);
            putQueue.close();
            // The message ID is turned into a string as ISO-8859-1, one char per byte, so any
            // binary ID comes back whole when receive(String), receiveGroup and replay turn it back
            // into bytes with the same charset.
            return new String(msg.messageId, StandardCharsets.ISO_8859_1);
        }
        catch(Exception e){
            e.printStackTrace();
            try{
                if(putQueue != null) putQueue.close();
            } catch (MQException mqe) {
                    mqe.printStackTrace();
            }
            throw e;
        }
    }

    public Object receive() throws Exception {
        MQMessage msg = null;
        MQGetMessageOptions getOpt = null;
        try{
            if(getQueueName == null)
                throw new Exception("No se ha indicado el nombre de la cola de recibo.");
            // Acceder a la cola.
            getQueue = manager.accessQueue(getQueueName, MQConstants.MQOO_INPUT_AS_Q_DEF);
            msg = new MQMessage();
            getOpt = new MQGetMessageOptions();
            getOpt.options = MQConstants.MQGMO_NO_SYNCPOINT | MQConstants.MQGMO_COMPLETE_MSG;
            getQueue.get(msg, getOpt);
            getQueue.close();
            return msg.readLine();
        }
        catch (MQException mqe) {
            try{
                getQueue.close();
            } catch (MQException mqe2) {
                mqe2.printStackTrace();
            }
            // Reason code 2033 is returned to the caller as null rather than thrown; every other
            // MQException is rethrown.
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE) return null;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            try{
                getQueue.close();
            } catch (MQException mqe) {
                mqe.printStackTrace();
            }
            throw ioe;
        }
    }
    
    public MQMensaje receiveMensaje() throws Exception {
        // Default timeout of 5 seconds, passed on as waitInterval 5000.
        return receiveMensaje(5);
    }
    
    public MQMensaje receiveMensaje(int timeOut) throws Exception {
        MQMensaje mensaje = null;
        MQMessage msg = null;
        MQGetMessageOptions getOpt = null;
        try{
            if(getQueueName == null)
                throw new Exception("No se ha indicado el nombre de la cola de recibo.");
            // Acceder a la cola.
            getQueue = manager.accessQueue(getQueueName, MQConstants.MQOO_INPUT_AS_Q_DEF);
            msg = new MQMessage();
            getOpt = new MQGetMessageOptions();
            getOpt.options = MQConstants.MQGMO_WAIT | MQConstants.MQGMO_NO_SYNCPOINT | MQConstants.MQGMO_COMPLETE_MSG;
            // Seconds to milliseconds, e.g. 30 becomes 30000. A value of 0 or less leaves
            // waitInterval unset.
            if(timeOut>0) getOpt.waitInterval = timeOut * 1000;
            getQueue.get(msg, getOpt);
            mensaje = new MQMensaje();
            // The request's message ID is kept as a string. replay() turns it back into bytes and
            // sends it as the reply's correlation ID, so the requester's receive(ID) can match the
            // reply.
            mensaje.setSelector(new String(msg.messageId, StandardCharsets.ISO_8859_1));
            mensaje.setMensaje(msg.readLine());
            mensaje.setReplyToQueueManagerName(msg.replyToQueueManagerName);
            mensaje.setReplyToQueueName(msg.replyToQueueName);
            getQueue.close();
            return mensaje;
        }
        catch (MQException mqe) {
            try{
                getQueue.close();
            } catch (MQException mqe2) {
                mqe2.printStackTrace();
            }
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE) return null;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            try{
                getQueue.close();
            } catch (MQException mqe) {
                mqe.printStackTrace();
            }
            throw ioe;
        }
    }
    
    public void replay(MQMensaje mensaje) throws Exception {
        // All five fields are required. The checks run before any connection is opened, so an
        // incomplete MQMensaje fails without touching MQ.
        if(mensaje == null) throw new Exception("Mensaje no puede ser nulo.");
        if(mensaje.getReplyToQueueName() == null) throw new Exception("No se ha indicado el nombre de la cola de respuesta.");
        if(mensaje.getReplyToQueueManagerName() == null) throw new Exception("No se ha indicado el nombre manejador de cola de respuesta.");
        if(mensaje.getMensaje() == null) throw new Exception("No se ha indicado el mensaje de respuesta.");
        if(mensaje.getSelector() == null) throw new Exception("No se ha indicado el identificador correlativo para el mensaje de respuesta.");
        MQQueueManager replayToManager = null;
        MQQueue replayQueue = null;
        try{
            // Acceder a la cola.
            replayToManager = new MQQueueManager(mensaje.getReplyToQueueManagerName());
            replayQueue = replayToManager.accessQueue(mensaje.getReplyToQueueName(), MQConstants.MQOO_OUTPUT);
            // Definicion del mensaje.
            MQMessage msg = new MQMessage();
            // Replies carry a fixed expiry of 600 whatever the request used.
            msg.expiry = 600;
            msg.correlationId = mensaje.getSelector().getBytes(StandardCharsets.ISO_8859_1);
            msg.writeString(mensaje.getMensaje());
            MQPutMessageOptions putOpt = new MQPutMessageOptions();
            replayQueue.put(msg, putOpt);
            replayQueue.close();
            replayToManager.commit();
            replayToManager.close();
            replayToManager.disconnect();
        }
        catch(Exception e){
            e.printStackTrace();
            throw e;
        }
        finally{
            // After a failure; on success the queue and the manager are already closed.
            if(replayQueue != null && replayQueue.isOpen()) replayQueue.close();
            if(replayToManager != null && replayToManager.isConnected()){
                replayToManager.commit();
                replayToManager.close();
                replayToManager.disconnect();
            }
        }

    }
    /**
     * Sends through the connection from connect() and ignores the reply-to manager name. Errors
     * are printed and rethrown, so the caller is told a reply failed.
     */
    public void replay2(MQMensaje mensaje) throws Exception {
        if(mensaje == null) throw new Exception("Mensaje no puede ser nulo.");
        if(mensaje.getReplyToQueueName() == null) throw new Exception("No se ha indicado el nombre de la cola de respuesta.");
        if(mensaje.getMensaje() == null) throw new Exception("No se ha indicado el mensaje de respuesta.");
        if(mensaje.getSelector() == null) throw new Exception("No se ha indicado el identificador correlativo para el mensaje de respuesta.");
        MQQueue replayQueue = null;
        try{
            // Acceder a la cola.
            replayQueue = manager.accessQueue(mensaje.getReplyToQueueName(), MQConstants.MQOO_OUTPUT);
            // Definicion del mensaje.
            MQMessage msg = new MQMessage();
            msg.expiry = 600;
            msg.correlationId = mensaje.getSelector().getBytes(StandardCharsets.ISO_8859_1);
            msg.writeString(mensaje.getMensaje());
            MQPutMessageOptions putOpt = new MQPutMessageOptions();
            replayQueue.put(msg, putOpt);
            replayQueue.close();
        }
        catch(Exception e){
            e.printStackTrace();
            throw e;
        }
        finally{
            if(replayQueue != null && replayQueue.isOpen()) replayQueue.close();
        }

    }
    public Object receive(int timeOut) throws Exception {
        MQMessage msg = null;
        MQGetMessageOptions getOpt = null;
        try{
            if(getQueueName == null)
                throw new Exception("No se ha indicado el nombre de la cola de recibo.");
            // Acceder a la cola.
            getQueue = manager.accessQueue(getQueueName, MQConstants.MQOO_INPUT_AS_Q_DEF);
            msg = new MQMessage();
            getOpt = new MQGetMessageOptions();
            getOpt.options = MQConstants.MQGMO_WAIT | MQConstants.MQGMO_NO_SYNCPOINT | MQConstants.MQGMO_COMPLETE_MSG;
            // timeOut is used as given, e.g. 10 gives 10000. Values above 2147483 overflow int and
            // wrap.
            getOpt.waitInterval = timeOut * 1000;
            getQueue.get(msg, getOpt);
            getQueue.close();
            return msg.readLine();
        }
        catch (MQException mqe) {
            try{
                getQueue.close();
            } catch (MQException mqe2) {
                mqe2.printStackTrace();
            }
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE)return null;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            try{
                getQueue.close();
            } catch (MQException mqe) {
                mqe.printStackTrace();
            }
            throw ioe;
        }
    }
    
    public Object receive(String selector) throws Exception {
        MQMessage msg = null;
        MQGetMessageOptions getOpt = null;
        try{
            if(getQueueName == null)
                throw new Exception("No se ha indicado el nombre de la cola de recibo.");
            // Acceder a la cola.
            getQueue = manager.accessQueue(getQueueName, MQConstants.MQOO_INPUT_AS_Q_DEF);
            msg = new MQMessage();
            // Only a message whose correlation ID equals these bytes is taken. A null selector
            // throws NullPointerException, which neither catch handles.
            msg.correlationId = selector.getBytes(StandardCharsets.ISO_8859_1);
            getOpt = new MQGetMessageOptions();
            getOpt.options = MQConstants.MQGMO_NO_SYNCPOINT | MQConstants.MQGMO_COMPLETE_MSG;
            getOpt.matchOptions = MQConstants.MQMO_MATCH_CORREL_ID;
            getQueue.get(msg, getOpt);
            getQueue.close();
            return msg.readLine();
        }
        catch (MQException mqe) {
            try{
                getQueue.close();
            } catch (MQException mqe2) {
                mqe2.printStackTrace();
            }
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE) return null;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            try{
                getQueue.close();
            } catch (MQException mqe) {
                mqe.printStackTrace();
            }
            throw ioe;
        }
    }
    
    public Object receive(String selector, int timeOut) throws Exception {
        MQMessage msg = null;
        MQGetMessageOptions getOpt = null;
        try{
            if(getQueueName == null)
                throw new Exception("No se ha indicado el nombre de la cola de recibo.");
            // Acceder a la cola.
            getQueue = manager.accessQueue(getQueueName, MQConstants.MQOO_INPUT_AS_Q_DEF);
            msg = new MQMessage();
            msg.correlationId = selector.getBytes(StandardCharsets.ISO_8859_1);
            getOpt = new MQGetMessageOptions();
            getOpt.options = MQConstants.MQGMO_WAIT | MQConstants.MQGMO_NO_SYNCPOINT | MQConstants.MQGMO_COMPLETE_MSG;
            getOpt.waitInterval = timeOut * 1000;
            getOpt.matchOptions = MQConstants.MQMO_MATCH_CORREL_ID;
            getQueue.get(msg, getOpt);
            getQueue.close();
            return msg.readLine();
        }
        catch (MQException mqe) {
            try{
                getQueue.close();
            } catch (MQException mqe2) {
                mqe2.printStackTrace();
            }
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE) return null;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            try{
                getQueue.close();
            } catch (MQException mqe) {
                mqe.printStackTrace();
            }
            throw ioe;
        }
    }
    
    public List receiveGroup(String selector) throws Exception {
        List responses = new ArrayList();
        MQGetMessageOptions getOpt = null;
        try{
            if(getQueueName == null)
                throw new Exception("No se ha indicado el nombre de la cola de recibo.");
            // Acceder a la cola.
            getQueue = manager.accessQueue(getQueueName, MQConstants.MQOO_INPUT_AS_Q_DEF);
            getOpt = new MQGetMessageOptions();
            getOpt.options = MQConstants.MQGMO_LOGICAL_ORDER | MQConstants.MQGMO_ALL_MSGS_AVAILABLE;
            getOpt.matchOptions = MQConstants.MQMO_MATCH_CORREL_ID;
            MQMessage msg = new MQMessage();
            // Only the first get of the group is matched against this correlation ID.
            msg.correlationId = selector.getBytes(StandardCharsets.ISO_8859_1);
            // Leer los mensajes del grupo hasta el ultimo.
            do{
                // The same MQMessage is reused for every get, so its descriptor holds the fields
                // of the message just read. The loop goes on only while a get reports groupStatus
                // MQGS_MSG_IN_GROUP, a message in a group that is not its last; a message not in a
                // group is a whole reply. A get failing with reason code 2033 ends it through the
                // catch instead.
                getQueue.get(msg, getOpt);
                responses.add(msg.readLine());
                // From the second get on, matching uses MQMO_MATCH_GROUP_ID against the descriptor
                // left in msg by the previous get, not the caller's selector.
                getOpt.matchOptions = MQConstants.MQMO_MATCH_GROUP_ID;
            }
            while(getOpt.groupStatus==MQConstants.MQGS_MSG_IN_GROUP);
            getQueue.close();
            return responses;
        }
        catch (MQException mqe) {
            try{
                getQueue.close();
            } catch (MQException mqe2) {
                mqe2.printStackTrace();
            }
            // The caller gets whatever was read before the failure, possibly an empty list, never
            // null.
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE) return responses;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            try{
                getQueue.close();
            } catch (MQException mqe) {
                mqe.printStackTrace();
            }
            throw ioe;
        }
    }
    
    public List receiveGroup(String selector, int timeOut) throws Exception {
        List responses = new ArrayList();
        MQGetMessageOptions getOpt = null;
        try{
            if(getQueueName == null)
                throw new Exception("No se ha indicado el nombre de la cola de recibo.");
            // Acceder a la cola.
            getQueue = manager.accessQueue(getQueueName, MQConstants.MQOO_INPUT_AS_Q_DEF);
            getOpt = new MQGetMessageOptions();
            getOpt.options = MQConstants.MQGMO_WAIT | MQConstants.MQGMO_LOGICAL_ORDER | MQConstants.MQGMO_ALL_MSGS_AVAILABLE;
            getOpt.waitInterval = timeOut * 1000;
            getOpt.matchOptions = MQConstants.MQMO_MATCH_CORREL_ID;
            MQMessage msg = new MQMessage();
            msg.correlationId = selector.getBytes(StandardCharsets.ISO_8859_1);
            // Leer los mensajes del grupo hasta el ultimo.
            do{
                getQueue.get(msg, getOpt);
                responses.add(msg.readLine());
                getOpt.matchOptions = MQConstants.MQMO_MATCH_GROUP_ID;
            }
            while(getOpt.groupStatus==MQConstants.MQGS_MSG_IN_GROUP);
            getQueue.close();
            return responses;
        }
        catch (MQException mqe) {
            try{
                getQueue.close();
            } catch (MQException mqe2) {
                mqe2.printStackTrace();
            }
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE) return responses;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            try{
                getQueue.close();
            } catch (MQException mqe) {
                mqe.printStackTrace();
            }
            throw ioe;
        }
    }
    
    public Object sendAndReceive(String mensaje) throws Exception {
        // Request and reply are linked by ID. send returns the sent message's ID, and the reply is
        // matched on correlation ID, so the responder must copy that ID into the reply's
        // correlation ID, as replay() does. The reply is waited for 5 seconds, as in
        // receiveMensaje().
        try {
            // Enviar el mensaje.
            String ID = send(mensaje);
            // Esperar una respuesta.
            return receive(ID, 5);
        } catch (MQException mqe) {
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE) return null;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        }
    }
    
    public Object sendAndReceive(String mensaje, int timeOut) throws Exception {
        try {
            // Enviar el mensaje.
            String ID = send(mensaje);
            // Esperar una respuesta.
            return receive(ID, timeOut);
        } catch (MQException mqe) {
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE) return null;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        }
    }
    
    public Object sendAndReceive(Message mensaje) throws Exception {
        throw new Exception("No se pueden enviar mensajes JMS. Solo mensajes MQ de IBM.");
    }
    
    public Object sendAndReceive(Message mensaje, int timeOut) throws Exception {
        throw new Exception("No se pueden enviar mensajes JMS. Solo mensajes MQ de IBM.");
    }

    public List sendAndReceiveGroup(String mensaje) throws Exception {
        // Returns null, not an empty list, when an MQException with reason code 2033 reaches this
        // level. The reply is waited for 5 seconds, as in sendAndReceive(String).
        try {
            // Enviar el mensaje.
            String ID = send(mensaje);
            // Esperar una respuesta.
            return receiveGroup(ID, 5);
        } catch (MQException mqe) {
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE) return null;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        }
    }

    public List sendAndReceiveGroup(String mensaje, int timeOut) throws Exception {
        try {
            // Enviar el mensaje.
            String ID = send(mensaje);
            // Esperar una respuesta.
            return receiveGroup(ID, timeOut);
        } catch (MQException mqe) {
            if(mqe.reasonCode==MQConstants.MQRC_NO_MSG_AVAILABLE) return null;
            else{
                mqe.printStackTrace();
                throw mqe;
            }
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        }
    }

    public List sendAndReceiveGroup(Message mensaje) throws Exception {
        throw new Exception("No se pueden enviar mensajes JMS. Solo mensajes MQ de IBM.");
    }
    
    public List sendAndReceiveGroup(Message mensaje, int timeOut) throws Exception {
        throw new Exception("No se pueden enviar mensajes JMS. Solo mensajes MQ de IBM.");
    }

    public void setLogger(OutputStreamWriter outputStreamWriter){
        // MQException.log is static, so this logger is shared by every instance and every other MQ
        // user in the JVM.
        MQException.log = outputStreamWriter;
    }

    public OutputStreamWriter getLogger(){
        return MQException.log;
    }
}
