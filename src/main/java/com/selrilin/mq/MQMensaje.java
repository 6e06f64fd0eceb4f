/*
 * Holds one received message so it can be answered: receiveMensaje() fills it from the MQ message,
 * and replay() sends the text to the stored reply-to queue with the selector as correlation ID.
 */
package com.selrilin.mq;

public class MQMensaje {
    /**
     * The received message ID as ISO-8859-1 text, one char per byte, so getBytes with that charset
     * restores it; replay() rejects null.
     */
    private String selector;
    private String mensaje;
    private String replyToQueueName;
    private String replyToQueueManagerName;
    
    public MQMensaje() {
        super();
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getReplyToQueueManagerName() {
        return replyToQueueManagerName;
    }

    public void setReplyToQueueManagerName(String replyToQueueManagerName) {
        this.replyToQueueManagerName = replyToQueueManagerName;
    }

    public String getReplyToQueueName() {
        return replyToQueueName;
    }

    public void setReplyToQueueName(String replyToQueueName) {
        this.replyToQueueName = replyToQueueName;
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }
}
