/*
 * Starts an in-memory ActiveMQ broker and binds a connection factory for it under a JNDI name. The
 * three connection managers and the message factory are then checked against that broker.
 * roundTrip drives a manager through its life cycle. initializeObjects connects and start begins
 * delivery. A session then sends a text message to a queue or topic and reads it back, after which
 * stop and finalizeObjects disconnect. The tests also expect a manager to repeat that cycle, each
 * message kind code to map to its JMS type, and specific errors for a missing or unbound JNDI
 * name.
 */
package com.selrilin.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JmsTest {

	private static BrokerService broker;

	@BeforeClass
	public static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("jmstest");
		// No persistence and no JMX keep the broker entirely in memory.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		// create=false makes clients join the running broker named jmstest instead of starting
		// another. The managers are given jms/ConnectionFactory and are expected to resolve it
		// under this java:comp/env name.
		new InitialContext().rebind("java:comp/env/jms/ConnectionFactory",
				new ActiveMQConnectionFactory("vm://jmstest?create=false"));
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		broker.stop();
	}

	/** Sends a text over the manager's connection and reads it back from the destination. */
	private static String roundTrip(ConnectionManager manager, boolean topic) throws Exception {
		assertFalse(manager.isConnected());
		manager.initializeObjects();
		assertTrue(manager.isConnected());
		// A JMS connection delivers nothing to consumers until it is started.
		manager.start();
		Session session = manager.getConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
		javax.jms.Destination destino = topic ? session.createTopic("avisos") : session.createQueue("pedidos");
		// The consumer exists before the send; on a topic, a message sent with no subscriber would
		// not reach it.
		MessageConsumer consumer = session.createConsumer(destino);
		TextMessage message = (TextMessage) MessageFactory.createMessage(MessageFactory.MENSAJE_TEXTO, session);
		message.setText("hola " + manager.getClass().getSimpleName());
		session.createProducer(destino).send(message);
		// Waits at most five seconds; a timeout returns null, and getText then throws
		// NullPointerException.
		String text = ((TextMessage) consumer.receive(5000)).getText();
		manager.stop();
		manager.finalizeObjects();
		assertFalse(manager.isConnected());
		return text;
	}

	@Test
	public void managersSendAndReceiveOverTheirConnection() throws Exception {
		assertEquals("hola JMSConnectionManager", roundTrip(new JMSConnectionManager("jms/ConnectionFactory"), false));
		assertEquals("hola QueueConnectionManager", roundTrip(new QueueConnectionManager("jms/ConnectionFactory"), false));
		TopicConnectionManager topic = new TopicConnectionManager("jms/ConnectionFactory");
		assertEquals("hola TopicConnectionManager", roundTrip(topic, true));
		// a manager connects again after finalizeObjects
		assertEquals("hola TopicConnectionManager", roundTrip(topic, true));
		QueueConnectionManager conClave = new QueueConnectionManager("jms/ConnectionFactory", "ana", "clave");
		assertEquals("hola QueueConnectionManager", roundTrip(conClave, false));
		assertEquals("hola QueueConnectionManager", roundTrip(conClave, false));
	}

	@Test
	public void messageFactoryCreatesEachKind() throws Exception {
		JMSConnectionManager manager = new JMSConnectionManager("jms/ConnectionFactory");
		manager.initializeObjects();
		Session session = manager.getConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
		Class[] tipos = {null, TextMessage.class, MapMessage.class, BytesMessage.class, StreamMessage.class,
				ObjectMessage.class, Message.class};
		// Slot 0 is left null so the loop index equals the kind code from 1 to 6.
		for (int tipo = 1; tipo < tipos.length; tipo++) {
			assertTrue(tipos[tipo].isInstance(MessageFactory.createMessage(tipo, session)));
		}
		// MENSAJE_INDEFINIDO is expected to give a message that is not a text message, and the
		// out-of-range code 7 is expected to give null.
		assertFalse(MessageFactory.createMessage(MessageFactory.MENSAJE_INDEFINIDO, session) instanceof TextMessage);
		assertNull(MessageFactory.createMessage(7, session));
		manager.finalizeObjects();
	}

	@Test
	public void managerErrors() throws Exception {
		// Managers built without a JNDI name must all fail in initializeObjects with the same
		// message.
		ConnectionManager[] sinNombre = {new JMSConnectionManager(), new QueueConnectionManager(), new TopicConnectionManager()};
		for (ConnectionManager manager : sinNombre) {
			try {
				manager.initializeObjects();
				fail();
			} catch (Exception e) {
				assertEquals("No se ha especificado la referencia JNDI de la fabrica de conexiones.", e.getMessage());
			}
		}
		QueueConnectionManager noEnlazado = new QueueConnectionManager("jms/Otra");
		// Nothing is bound under this name, so the factory lookup yields null and
		// initializeObjects fails with NullPointerException while the manager stays disconnected.
		assertNull(noEnlazado.getConnectionFactory());
		try {
			noEnlazado.initializeObjects();
			fail();
		} catch (NullPointerException e) {
			assertFalse(noEnlazado.isConnected());
		}
	}
}
