package com.selrilin.jms;

import java.io.OutputStreamWriter;
import java.util.List;

import javax.jms.Message;
import javax.jms.Session;

/**
 * Sends and receives messages over a messaging system.
 */
public interface Messenger {

	void connect() throws Exception;

	void connect(boolean transacted, int acknowledgeMode) throws Exception;

	void disconnect() throws Exception;

	Session getSession() throws Exception;

	void setPutCustomizer(Customizer customizer);

	void setGetCustomizer(Customizer customizer);

	String send(Message mensaje) throws Exception;

	String send(String mensaje) throws Exception;

	String send(String mensaje, int expiry) throws Exception;

	Object receive() throws Exception;

	Object receive(int timeOut) throws Exception;

	Object receive(String selector) throws Exception;

	Object receive(String selector, int timeOut) throws Exception;

	List receiveGroup(String selector) throws Exception;

	List receiveGroup(String selector, int timeOut) throws Exception;

	Object sendAndReceive(String mensaje) throws Exception;

	Object sendAndReceive(String mensaje, int timeOut) throws Exception;

	Object sendAndReceive(Message mensaje) throws Exception;

	Object sendAndReceive(Message mensaje, int timeOut) throws Exception;

	List sendAndReceiveGroup(String mensaje) throws Exception;

	List sendAndReceiveGroup(String mensaje, int timeOut) throws Exception;

	List sendAndReceiveGroup(Message mensaje) throws Exception;

	List sendAndReceiveGroup(Message mensaje, int timeOut) throws Exception;

	void setLogger(OutputStreamWriter outputStreamWriter);

	OutputStreamWriter getLogger();
}
