package com.selrilin.jms;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;

/**
 * A JMS connection looked up by the JNDI name of its factory and held open between
 * initializeObjects and finalizeObjects.
 */
public interface ConnectionManager {

	String getFactoryName();

	void setFactoryName(String factoryName);

	String getUsuario();

	void setUsuario(String usuario);

	String getPassword();

	void setPassword(String password);

	ConnectionFactory getFactory();

	Connection getConnection();

	boolean isConnected();

	void initializeObjects() throws Exception;

	void finalizeObjects() throws Exception;

	ConnectionFactory getConnectionFactory() throws Exception;

	void start() throws Exception;

	void stop() throws Exception;
}
