/*
 * Holds one JMS queue connection from a factory looked up by name through
 * Utilidades.getContextVariable. Callers set the factory name, and optionally a user and password.
 * They call initializeObjects to look up the factory and open the connection, use start and stop
 * to control delivery, and call finalizeObjects to close it. The connected flag, not the
 * connection field, decides whether initializeObjects opens a new connection. finalize also runs
 * finalizeObjects.
 */
package com.selrilin.jms;

import com.selrilin.utilidades.Utilidades;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

public class QueueConnectionManager implements ConnectionManager {
	private String					factoryName;
	private String					usuario;
	private String					password;
	/**
	 * Cached after the first successful lookup, so a later setFactoryName does not replace it.
	 */
	private QueueConnectionFactory factory;
	/**
	 * Still set after finalizeObjects closes it; only connected tells whether it is open.
	 */
	private QueueConnection			connection;
	private boolean					connected;

	public QueueConnectionManager() {
		factoryName = null;
		usuario     = null;
		password    = null;
		factoryName = null;
		connection  = null;
		connected   = false;
	}

	public QueueConnectionManager(String factoryName_p) {
		this.factoryName = factoryName_p;
		usuario          = null;
		password         = null;
		connection       = null;
		connected        = false;
	}

	public QueueConnectionManager(String factoryName_p, String usuario_p, String password_p) {
		factoryName = factoryName_p;
		usuario     = usuario_p;
		password    = password_p;
		connection  = null;
		connected   = false;
	}

	/**
	 * @return the factoryName
	 */
	@Override
	public String getFactoryName() {
		return factoryName;
	}

	/**
	 * @param factoryName_p The factoryName to set.
	 */
	@Override
	public void setFactoryName(String factoryName_p) {
		this.factoryName = factoryName_p;
	}

	/**
	 * @return the usuario
	 */
	@Override
	public String getUsuario() {
		return usuario;
	}

	/**
	 * @param usuario_p The usuario to set.
	 */
	@Override
	public void setUsuario(String usuario_p) {
		this.usuario = usuario_p;
	}

	/**
	 * @return the password
	 */
	@Override
	public String getPassword() {
		return password;
	}

	/**
	 * @param password_p The password to set.
	 */
	@Override
	public void setPassword(String password_p) {
		this.password = password_p;
	}

	/**
	 * @return the factory
	 */
	@Override
	public ConnectionFactory getFactory() {
		return factory;
	}

	/**
	 * @return the connection
	 */
	@Override
	public Connection getConnection() {
		return connection;
	}

	/**
	 * @return the connected
	 */
	@Override
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Requires factoryName. The factory is looked up once; a connection is created whenever none is
	 * open, so a call after finalizeObjects, or after a failed creation, connects again.
	 */
	@Override
	public void initializeObjects() throws Exception {
		if (factoryName == null) {
			throw new Exception("No se ha especificado la referencia JNDI de la fabrica de conexiones.");
		}
		if (factory == null) {
			// The looked-up object must be a QueueConnectionFactory; otherwise the cast throws
			// ClassCastException and factory stays null.
			factory = (QueueConnectionFactory) getConnectionFactory();
		}
		if (!connected) {
			// Credentials are passed only when both user and password are non-null; if either is
			// null, the factory's default identity is used.
			if (usuario != null && password != null) {
				connection = factory.createQueueConnection(usuario, password);
			} else {
				connection = factory.createQueueConnection();
			}
			connected = true;
		}
	}

	@Override
	public void finalizeObjects() throws Exception {
		try {
			if (connection != null) {
				connection.close();
			}
			// Reached only if close returns normally, so after a JMSException connected stays true
			// and the exception goes to the caller.
			connected = false;
		} catch (JMSException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				super.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		finalizeObjects();
		super.finalize();
	}

	@Override
	public ConnectionFactory getConnectionFactory() throws Exception {
		return (ConnectionFactory) Utilidades.getContextVariable(factoryName);
	}

	@Override
	public void start() throws Exception {
		// connection is null until initializeObjects succeeds, so start or stop called earlier
		// throws NullPointerException.
		connection.start();
	}

	@Override
	public void stop() throws Exception {
		connection.stop();
	}

}
