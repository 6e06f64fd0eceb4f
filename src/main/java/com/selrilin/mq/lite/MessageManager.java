package com.selrilin.mq.lite;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.Map;

/**
 * Envia y recibe mensajes utilizando la libreria de IBM WebSphere MQ para Java.
 */
public class MessageManager {
  /**
   * El nombre del gestor de MQ
   */
  private String queueManagerName = null;
  /**
   * El nombre de la cola que recibe los mensajes.
   */
  private String putQueueName = null;
  /**
   * El nombre de la cola que entrega los mensajes.
   */
  private String getQueueName = null;
  /**
   * La instancia encargada de la comunicacion con MQ.
   */
  private MQQueueManager manager = null;
  /**
   * Las opciones de configuracion de este manager.
   */
  private Map configuration = null;
  /**
   * La cola que entrega mensajes.
   */
  private MQQueue getQueue = null;
  /**
   * La cola que recibe mensajes.
   */
  private MQQueue putQueue = null;
  /**
   * El usuario con el cual se contactara a MQ
   */
  private String usuario = null;
  /**
   * La clave
   */
  private String clave = null;
  
  /**
   * Constructor por defecto
   */
  public MessageManager() {
    
  }
  
  /**
   * Se conecta utilizando la configuracion que tenga por defecto.
   *
   */
  public void connect() throws Exception {
    // Failures, including a missing configuration, are printed and thrown. If the connection
    // fails, manager keeps whatever value it held before.
    try {
      this.cargarPreferencias();
      this.manager = new MQQueueManager(this.queueManagerName);
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } 
  }
  
  /**
   * Copies the connection settings into the static MQEnvironment fields. Every MessageManager in
   * the process shares these fields, so the last call sets host, channel, port and credentials for
   * all of them. Names and credentials already set through setters take precedence over the
   * configuration keys. Throws when no configuration map has been set.
   */
  public void cargarPreferencias() throws Exception {
    if (configuration != null) {
      
      if (configuration.containsKey("Host")) {
        com.ibm.mq.MQEnvironment.hostname = (String)configuration.get("Host");
      }
      if (configuration.containsKey("Channel")) {
        com.ibm.mq.MQEnvironment.channel = (String)configuration.get("Channel");
      }
      if (configuration.containsKey("Port")) {
        String port = (String)configuration.get("Port");
        // A non-numeric Port value makes parseInt throw NumberFormatException. That exception ends
        // the load before the names are read.
        MQEnvironment.port = Integer.parseInt(port);
      } else {
        // Without a Port key, the port is reset to 1414 on every call rather than keeping a value
        // set earlier.
        MQEnvironment.port = 1414;
      }
      if (this.queueManagerName == null && configuration.containsKey("QueueManager")) {
        this.queueManagerName = (String)configuration.get("QueueManager");
      }
      if (this.putQueueName == null && configuration.containsKey("PutQueueName")) {
        this.putQueueName = (String)configuration.get("PutQueueName");
      }
      if (this.getQueueName == null && configuration.containsKey("GetQueueName")) {
        this.getQueueName = (String)configuration.get("GetQueueName");
      }
      if (this.usuario == null && configuration.containsKey("Usuario")) {
        this.usuario = (String)configuration.get("Usuario");
      }
      if (this.clave == null && configuration.containsKey("Clave")) {
        this.clave = (String)configuration.get("Clave");
      }
      
      // Credentials are applied only as a pair. With just one of them set, MQEnvironment keeps the
      // user and password it already had.
      if (this.usuario != null && this.clave != null) {
        MQEnvironment.userID = this.usuario;
        MQEnvironment.password = this.clave;
      }
    } else {
      throw new Exception("No se han especificado los datos para la conexion.");
    }
  }
  
  /**
   * Envia un mensaje de tipo datagram
   * 
   * @param texto El texto del mensaje.
   * @param tiempoEspera Tiempo de expiracion del mensaje,
   * cero o menos para que no expire.
   */
  public void send(String texto, int tiempoEspera) throws Exception {
    // The put queue is opened and closed on every call. Errors are printed and thrown after the
    // queue is closed, so the caller knows the message was not put.
    try {
      if (putQueueName == null) {
        throw new Exception("No se ha indicado el nombre de la cola de envio.");
      } else {
        // Abrir la cola para salida.
        this.putQueue = this.manager.accessQueue(this.putQueueName, MQConstants.MQOO_OUTPUT);
      }
      MQMessage mensaje = new MQMessage();
      mensaje.format = MQConstants.MQFMT_STRING;
      // MQ counts expiry in tenths of a second, so a tiempoEspera of 50 means five seconds.
      if (tiempoEspera > 0) {
        mensaje.expiry = tiempoEspera;
      } else {
        // Sin expiracion.
        mensaje.expiry = MQConstants.MQEI_UNLIMITED;
      }
      if (this.getQueueName != null) {
        // Si se indico el nombre de la cola de obtencion, el mensaje
        // se marca como datagram.
        mensaje.messageType = MQConstants.MQMT_DATAGRAM;
      }
      mensaje.writeString(texto);
      MQPutMessageOptions opt = new MQPutMessageOptions(); 
      this.putQueue.put(mensaje, opt);
      this.putQueue.close();
    } catch (Exception mqe) {
      System.out.println("Entro al catch de send(String mensaje, int expiry)");
      System.out.println(mqe);
      mqe.printStackTrace();
      if (this.putQueue != null) {
        try {
          this.putQueue.close();
        } catch (MQException e1) {
          e1.printStackTrace();
        }
      }
      throw mqe;
    }
  }
  
  /**
   * Envia un mensaje de tipo request
   * 
   * @param texto El texto del mensaje.
   * @param tiempoEspera Tiempo de expiracion del mensaje,
   * cero o menos para que no expire.
   */
  public void request(String texto, int tiempoEspera) throws Exception {
    // Same flow as send, errors included, but when getQueueName is set the message is a request
    // whose reply address is that queue on queueManagerName.
    try {
      if (putQueueName == null) {
        throw new Exception("No se ha indicado el nombre de la cola de envio."); 
      } else {
        // Abrir la cola para salida.
        this.putQueue = this.manager.accessQueue(this.putQueueName, MQConstants.MQOO_OUTPUT);
      }
      MQMessage mensaje = new MQMessage();
      mensaje.format = MQConstants.MQFMT_STRING;
      if (tiempoEspera > 0) {
        mensaje.expiry = tiempoEspera;
      } else {
        // Sin expiracion.
        mensaje.expiry = MQConstants.MQEI_UNLIMITED;
      }
      if (this.getQueueName != null) {
        // Si se indico el nombre de la cola de obtencion, tambien
        // se le indica que se espera una respuesta.
        mensaje.messageType = MQConstants.MQMT_REQUEST;
        mensaje.replyToQueueName = this.getQueueName;
        mensaje.replyToQueueManagerName = this.queueManagerName;
      }
      mensaje.writeString(texto);
      MQPutMessageOptions opt = new MQPutMessageOptions(); 
      this.putQueue.put(mensaje, opt);
      this.putQueue.close();
    } catch (Exception mqe) {
      System.out.println("Entro al catch de request(String mensaje, int expiry)");
      System.out.println(mqe);
      if (this.putQueue != null) {
        try {
          this.putQueue.close();
        } catch (MQException e1) {
          e1.printStackTrace();
        }
      }
      throw mqe;
    }
  }
  
  /**
   * Recoge de la cola los mensajes, y de cada uno obtiene su texto.
   * @param timeOut Tiempo en segundos escuchando que entre algun mensaje.
   * @return El texto del mensaje recogido de la cola.
   * @throws MQException
   */
  public String receive(int timeOut) throws MQException {
    // Only the text up to the first line end is returned. No message, or an IOException while
    // reading, yields the empty string.
    String receivedMessage = "";
    
    try {
      MQMessage message = this.receiveMQMessage(timeOut);
      if (message != null) {
        receivedMessage = message.readLine();
      }
    } catch (IOException ioe) {
      System.out.println("Entro al catch de receive(int timeOut) throws MQException");
      System.out.println(ioe);
      ioe.printStackTrace();
    } 
    return receivedMessage;
  }
  
  /**
   * Recoge de la cola los mensajes recibidos, y de cada uno obtiene su 
   * correspondiente MQMessage.
   * 
   * @param timeOut Tiempo en segundos escuchando que entre algun mensaje.
   * @return La primera instancia MQMessage correspondiente al primer mensaje recogido de la cola.
   * @throws MQException
   * @throws IOException 
   */
  public MQMessage receiveMQMessage(int timeOut) throws MQException, IOException {
    // Returns null without contacting MQ when no get queue name is set.
    MQMessage message = null;
    if (this.getQueueName == null) {
      return message;
    }
    
    // The get queue is reopened on every call and closed here only after a successful get. One
    // left open by a failed get is closed before it is replaced.
    if (this.getQueue != null && this.getQueue.isOpen()) {
      this.getQueue.close();
    }
    try {
      // Abrir la cola para entrada.
      this.getQueue = this.manager.accessQueue(this.getQueueName, MQConstants.MQOO_INPUT_AS_Q_DEF);
    } catch (MQException e) {
      // An unknown queue name makes the method return null, just as when no message arrives. Any
      // other reason is thrown.
      if (e.reasonCode == MQConstants.MQRC_UNKNOWN_OBJECT_NAME) {
        // Indica que la cola no existe.
        return message;
      }
      throw e;
    }
    
    try {
      message = new MQMessage();
      MQGetMessageOptions opt = new MQGetMessageOptions();
      message.format = MQConstants.MQFMT_STRING;
      opt.options = MQConstants.MQGMO_WAIT | MQConstants.MQGMO_NO_SYNCPOINT | MQConstants.MQGMO_COMPLETE_MSG;
      // waitInterval is in milliseconds, so a timeOut of 30 becomes 30000. timeOut must stay at or
      // below 2147483 for the product to fit in an int.
      opt.waitInterval = timeOut * 1000;
      // El metodo get espera hasta que llegue un mensaje o se agote el tiempo.
      this.getQueue.get(message, opt);
      this.getQueue.close();
    } catch (MQException mqe) {
      int reason = mqe.reasonCode;
      // Other reason codes are rethrown. The get queue stays open until the next receive or
      // disconnect closes it.
      if (reason == MQConstants.MQRC_NO_MSG_AVAILABLE) {
        // Se agoto el tiempo esperando que llegue un mensaje.
        message = null;
      } else {
        throw mqe;
      }
    }
    return message;
  }
  
  /**
   * Escribe un mensaje de reply en la cola de replyToQueueName, que se obtuvo del
   * MQMessage original que se recibio.
   * 
   * @param MQMessageOriginal El mensaje original que se recibio.
   * @param texto El mensaje que se contestara.
   */
  public void replay(MQMessage MQMessageOriginal, String texto) throws Exception {
    // Preparar el mensaje de salida, donde se ASIGNA:
    // * el messageId del mensaje original al correlId del mensaje de salida.
    // * el messageId del mensaje original al messageId del mensaje de salida.
    // * el tipo reply al messageType del mensaje de salida.
    MQMessage mensaje = new MQMessage();
    // The reply goes to the reply-to queue and queue manager named in the original message,
    // trimmed. When those are blank, it falls back to putQueueName and queueManagerName. Errors
    // are printed and thrown.
    try {
      mensaje.format = MQConstants.MQFMT_STRING;
      // Nombre cola del mensaje original
      if (MQMessageOriginal.replyToQueueName != null && !MQMessageOriginal.replyToQueueName.trim().equals("")) {
        System.out.println("Se asigna la cola de respuesta que indique el mensaje original");
        System.out.println("mensajeOriginal.replyToQueueName '" + MQMessageOriginal.replyToQueueName.trim() + "'");
        mensaje.replyToQueueName = MQMessageOriginal.replyToQueueName.trim();
      } else {
        // Usar la cola de envio de la configuracion.
        System.out.println("Se usa el nombre de la cola de respuesta que tenga el archivo");
        // If putQueueName is null here, trim throws and no reply is sent.
        System.out.println("this.putQueueName.trim() '" + this.putQueueName.trim() + "'");
        mensaje.replyToQueueName = this.putQueueName.trim();
      }
      
      // Nombre manager del mensaje original
      if (MQMessageOriginal.replyToQueueManagerName != null && !MQMessageOriginal.replyToQueueManagerName.trim().equals("")) {
        System.out.println("Se asigna el manager de respuesta que indique el mensaje original");
        System.out.println("mensajeOriginal.replyToQueueManagerName '" + MQMessageOriginal.replyToQueueManagerName.trim() + "'");
        mensaje.replyToQueueManagerName = MQMessageOriginal.replyToQueueManagerName.trim();
      } else {
        // Usar el manager de la configuracion.
        System.out.println("Se usa el manager de respuesta que tenga el archivo");
        // Likewise, a null queueManagerName stops the reply here.
        System.out.println("this.queueManagerName.trim() '" + this.queueManagerName.trim() + "'");
        mensaje.replyToQueueManagerName = this.queueManagerName.trim();
      }
      // Al correlation ID se le pasa el message ID del mensaje original.
      mensaje.correlationId = MQMessageOriginal.messageId; 
      // Both ids take the original messageId, so the requester can match the reply on either
      // field.
      mensaje.messageId = MQMessageOriginal.messageId;
      // Tipo de mensaje: reply.
      mensaje.messageType = MQConstants.MQMT_REPLY;
      // 600 tenths of a second means an unread reply expires after one minute.
      mensaje.expiry = 600;
      MQPutMessageOptions opt = new MQPutMessageOptions();
      if (texto != null) {
        System.out.println("Se va a enviar: " + texto);
        System.out.println("Que mide: " + texto.length() + " caracteres");
      } else {
        System.out.println("Texto en nulo");
      }
      mensaje.writeString(texto);
      
      // The form with a queue manager name is used so the reply can target a queue owned by
      // another queue manager, with the same output option used in send.
      this.putQueue = this.manager.accessQueue(mensaje.replyToQueueName, MQConstants.MQOO_OUTPUT, 
          mensaje.replyToQueueManagerName, null, null);
      this.putQueue.put(mensaje, opt);
    } catch (Exception mqe) {
      System.out.println("Entro al catch de replay(MQMessage mensajeOriginal, String texto)");
      System.out.println(mqe);
      System.out.println(mqe.getMessage());
      throw mqe;
    } finally {
      System.out.println("Entro al Finally de replay(MQMessage mensajeOriginal, String texto)");
      // Runs even after a failed put, so the queue opened for the reply is always closed when it
      // was assigned.
      if (this.putQueue != null) {
        try {
          // Cerrar la cola que se uso para enviar la respuesta.
          this.putQueue.close();
        } catch (MQException e) {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Cierra las conexiones a los gestores.
   * 
   * @throws Exception
   */
  public void disconnect() throws Exception {
    // Each queue is closed only while open, so calling disconnect again, or before any queue was
    // opened, closes nothing twice. The manager is disconnected last, after its queues.
    if (this.getQueue != null && this.getQueue.isOpen()) {
      this.getQueue.close();
    }
    if (this.putQueue != null && this.putQueue.isOpen()) {
      this.putQueue.close();
    }
    if (this.manager != null && this.manager.isConnected()) {
      this.manager.disconnect();
    }
  }

  public String getClave() {
    return clave;
  }

  public void setClave(String clave) {
    this.clave = clave;
  }

  public Map getConfiguration() {
    return configuration;
  }

  /**
   * The map is read on every connect. Host, channel and port are reapplied each time, while names
   * and credentials are taken only while still null.
   */
  public void setConfiguration(Map configuration) {
    this.configuration = configuration;
  }

  public MQQueue getGetQueue() {
    return getQueue;
  }

  public void setGetQueue(MQQueue getQueue) {
    this.getQueue = getQueue;
  }

  public String getGetQueueName() {
    return getQueueName;
  }

  public void setGetQueueName(String getQueueName) {
    this.getQueueName = getQueueName;
  }

  public MQQueueManager getManager() {
    return manager;
  }

  public void setManager(MQQueueManager manager) {
    this.manager = manager;
  }

  public MQQueue getPutQueue() {
    return putQueue;
  }

  public void setPutQueue(MQQueue putQueue) {
    this.putQueue = putQueue;
  }

  public String getPutQueueName() {
    return putQueueName;
  }

  public void setPutQueueName(String putQueueName) {
    this.putQueueName = putQueueName;
  }

  public String getQueueManagerName() {
    return queueManagerName;
  }

  public void setQueueManagerName(String queueManagerName) {
    this.queueManagerName = queueManagerName;
  }

  public String getUsuario() {
    return usuario;
  }

  public void setUsuario(String usuario) {
    this.usuario = usuario;
  }

}
