package com.selrilin.jms;

import com.selrilin.utilidades.Utilidades;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/**
 * Looks up a ConnectionFactory by its JNDI name and keeps one Connection created from it.
 */
public class JMSConnectionManager implements ConnectionManager {
	private String				factoryName;
	private String				usuario;
	private String				password;
	private ConnectionFactory	factory;
	private Connection			connection;
	private boolean				connected;

	public JMSConnectionManager() {
		factoryName = null;
		usuario     = null;
		password    = null;
		factoryName = null;
		connection  = null;
		connected   = false;
	}

	public JMSConnectionManager(String factoryName_p) {
		this.factoryName = factoryName_p;
		usuario          = null;
		password         = null;
		connection       = null;
		connected        = false;
	}

	public JMSConnectionManager(String factoryName_p, String usuario_p, String password_p) {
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
			factory = getConnectionFactory();
		}
		if (!connected) {
			// Credentials are used only when both user and password are non-null. Otherwise
			// the factory's default identity is used.
			if (usuario != null && password != null) {
				connection = factory.createConnection(usuario, password);
			} else {
				connection = factory.createConnection();
			}
			connected = true;
		}
	}

	/**
	 * connected drops to false only when close succeeds. A JMSException is printed and rethrown.
	 * The connection reference itself is kept.
	 */
	@Override
	public void finalizeObjects() throws Exception {
		try {
			if (connection != null) {
				connection.close();
			}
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

	/**
	 * Closes the connection when the object is collected, if finalizeObjects has not already done
	 * so.
	 */
	@Override
	protected void finalize() throws Throwable {
		finalizeObjects();
		super.finalize();
	}

	/**
	 * The looked-up value must be a ConnectionFactory, or the cast throws ClassCastException.
	 */
	@Override
	public ConnectionFactory getConnectionFactory() throws Exception {
		return (ConnectionFactory) Utilidades.getContextVariable(factoryName);
	}

	/**
	 * Needs initializeObjects to have run first. Otherwise connection is null and this throws
	 * NullPointerException.
	 */
	@Override
	public void start() throws Exception {
		connection.start();
	}

	@Override
	public void stop() throws Exception {
		connection.stop();
	}

}
