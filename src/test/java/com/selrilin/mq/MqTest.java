/*
 * Exercises IBMQueueMessenger, MessageManager and the queue threads against live IBM MQ queue
 * managers on localhost port 1414, reached through channel CANAL.CLIENTE. Each test builds its
 * settings with config, connects, and checks what arrives on the queues. Request and reply tests
 * pair the client with a responder on another thread, which takes one request and answers it. The
 * static thread list of QueueThreadManager is shared between tests, and the thread test empties it
 * again through purge.
 */
package com.selrilin.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.mq.MQMessage;
import com.selrilin.mq.lite.Interprete;
import com.selrilin.mq.lite.MessageManager;
import com.selrilin.mq.lite.MqThread;
import com.selrilin.mq.lite.QueueThreadManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.naming.InitialContext;

import org.junit.Test;

public class MqTest {

	/**
	 * A null queue name leaves its key out of the map, which is how the tests model a messenger
	 * that can only send, only receive, or neither.
	 */
	private static HashMap config(String manager, String put, String get) {
		HashMap config = new HashMap();
		config.put("Host", "localhost");
		config.put("Channel", "CANAL.CLIENTE");
		config.put("Port", "1414");
		config.put("QueueManager", manager);
		if (put != null) config.put("PutQueueName", put);
		if (get != null) config.put("GetQueueName", get);
		return config;
	}

	/**
	 * Connects before returning, so connection errors surface here, which the error tests rely on.
	 */
	private static IBMQueueMessenger conectado(HashMap config) throws Exception {
		IBMQueueMessenger messenger = new IBMQueueMessenger(config);
		messenger.connect();
		return messenger;
	}

	/** A responder of the test: takes one request with receiveMensaje and answers it. */
	private static Future<String> responder(final String manager, final String queue, final boolean replay2) {
		// One single-thread executor per responder; shutdown right after submit lets its thread
		// end once the task finishes, while the returned future still yields the result.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<String> future = executor.submit(new Callable<String>() {
			public String call() throws Exception {
				// Only a get queue is set, since the answer goes to the reply-to queue named in
				// the request rather than to a put queue.
				IBMQueueMessenger messenger = conectado(config(manager, null, queue));
				MQMensaje mensaje = messenger.receiveMensaje(5);
				// The selector is returned so a test can later fetch the answer to this very
				// request with receive or receiveGroup.
				String selector = mensaje.getSelector();
				mensaje.setMensaje("re: " + mensaje.getMensaje());
				// replay2 also needs a correlation id on the message, as ibmQueueMessengerErrors
				// shows; both reply paths are run through the same flow.
				if (replay2) messenger.replay2(mensaje); else messenger.replay(mensaje);
				messenger.disconnect();
				return selector;
			}
		});
		executor.shutdown();
		return future;
	}

	/**
	 * Put and get name the same queue LOCAL, so every send comes straight back to the same
	 * messenger, oldest first.
	 */
	@Test
	public void ibmQueueMessengerSendsReceivesAndAnswers() throws Exception {
		IBMQueueMessenger cola = conectado(config("QM1", "LOCAL", "LOCAL"));
		String id = cola.send("uno");
		cola.send("dos", 100);
		// send returns the message id, expected to be 24 bytes long in the platform charset.
		assertEquals(24, id.getBytes().length);
		assertEquals("uno", cola.receive());
		assertEquals("dos", cola.receive(1));
		// An empty queue gives null both with a wait of 1 and with no wait.
		assertNull(cola.receive(1));
		assertNull(cola.receive());
		cola.disconnect();

		IBMQueueMessenger cliente = conectado(config("QM1", "PEDIDOS", "RESPUESTAS"));
		// The responder starts before the request is sent; its 5 second receive wait covers the
		// gap.
		Future<String> r = responder("QM1", "PEDIDOS", false);
		assertEquals("re: hola", cliente.sendAndReceive("hola", 5));
		// get blocks until the responder has replied, so its errors fail the test and only one
		// responder listens at a time.
		r.get();
		r = responder("QM1", "PEDIDOS", true);
		assertEquals("re: chau", cliente.sendAndReceive("chau", 5));
		r.get();
		// a reply that is not in a group ends the group and leaves other messages on the queue
		IBMQueueMessenger otro = conectado(config("QM1", "RESPUESTAS", null));
		// ajeno is put on RESPUESTAS before the request, so it sits ahead of the reply; the group
		// call must pass over it, and the plain receive below must still find it.
		otro.send("ajeno");
		r = responder("QM1", "PEDIDOS", false);
		assertEquals(Arrays.asList("re: grupo"), cliente.sendAndReceiveGroup("grupo", 5));
		r.get();
		assertEquals("ajeno", cliente.receive());
		otro.disconnect();

		// without a timeout the reply is still waited for: the responder answers after the request
		r = responder("QM1", "PEDIDOS", true);
		assertEquals("re: pronto", cliente.sendAndReceive("pronto"));
		r.get();
		r = responder("QM1", "PEDIDOS", false);
		assertEquals(Arrays.asList("re: tarde"), cliente.sendAndReceiveGroup("tarde"));
		r.get();
		// A selector that matches nothing gives an empty list after the 1 second wait, not null.
		assertEquals(Arrays.asList(), cliente.receiveGroup("otro", 1));
		r = responder("QM1", "PEDIDOS", false);
		cliente.send("grupo");
		// r.get() hands back the request's selector, which picks out the reply to that request.
		assertEquals(Arrays.asList("re: grupo"), cliente.receiveGroup(r.get()));
		r = responder("QM1", "PEDIDOS", false);
		cliente.send("ultimo");
		assertEquals("re: ultimo", cliente.receive(r.get()));
		cliente.disconnect();
	}

	/**
	 * The settings are bound under java:comp/env so MQConfiguration reads them from JNDI instead
	 * of a map; connect is expected to copy host and user into the static MQEnvironment fields.
	 */
	@Test
	public void mqConfigurationReadsTheContext() throws Exception {
		InitialContext ctx = new InitialContext();
		HashMap valores = config("QM2", "JNDI", "JNDI");
		valores.put("Usuario", "mqm");
		valores.put("Clave", "secreto");
		for (Object key : valores.keySet()) {
			ctx.rebind("java:comp/env/" + key, valores.get(key));
		}
		IBMQueueMessenger messenger = new IBMQueueMessenger(new MQConfiguration());
		messenger.connect();
		assertEquals("localhost", com.ibm.mq.MQEnvironment.hostname);
		assertEquals("mqm", com.ibm.mq.MQEnvironment.userID);
		messenger.send("por jndi");
		assertEquals("por jndi", messenger.receive(1));
		messenger.disconnect();
	}

	/**
	 * Gives the exception's message, or null when the call returns normally.
	 */
	private static String error(Callable<?> call) {
		try {
			call.call();
			return null;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * Connect checks the map, then the host, then the channel; a map without queue names still
	 * connects, and each operation checks its own queue name when called.
	 */
	@Test
	public void ibmQueueMessengerErrors() throws Exception {
		assertEquals("No se han especificado los datos para la conexion.", error(() -> conectado(null)));
		HashMap sinHost = config("QM1", "A", "A");
		sinHost.remove("Host");
		assertEquals("No se ha especificado el servidor de colas", error(() -> conectado(sinHost)));
		HashMap sinCanal = config("QM1", "A", "A");
		sinCanal.remove("Channel");
		assertEquals("No se ha especificado el canal", error(() -> conectado(sinCanal)));
		IBMQueueMessenger sinColas = conectado(config("QM1", null, null));
		assertEquals("No se ha indicado el nombre de la cola de envio.", error(() -> sinColas.send("x")));
		assertEquals("No se ha indicado el nombre de la cola de recibo.", error(() -> sinColas.receive()));
		assertEquals("No se ha indicado el nombre de la cola de recibo.", error(() -> sinColas.receive(1)));
		assertEquals("No se ha indicado el nombre de la cola de recibo.", error(() -> sinColas.receiveMensaje()));
		String jms = "No se pueden enviar mensajes JMS. Solo mensajes MQ de IBM.";
		// A JMS message is refused before any queue name is checked, so sinColas reports the JMS
		// error rather than the missing queue.
		assertEquals(jms, error(() -> sinColas.send((javax.jms.Message) null)));
		assertEquals(jms, error(() -> sinColas.sendAndReceive((javax.jms.Message) null)));
		assertEquals(jms, error(() -> sinColas.sendAndReceiveGroup((javax.jms.Message) null, 1)));
		MQMensaje incompleto = new MQMensaje();
		assertEquals("Mensaje no puede ser nulo.", error(() -> { sinColas.replay(null); return null; }));
		// Each setter below fills exactly the field the previous call complained about, walking
		// replay through its checks in order: reply queue, reply queue manager, text, and for
		// replay2 the correlation id.
		assertEquals("No se ha indicado el nombre de la cola de respuesta.", error(() -> { sinColas.replay(incompleto); return null; }));
		incompleto.setReplyToQueueName("R");
		assertEquals("No se ha indicado el nombre manejador de cola de respuesta.", error(() -> { sinColas.replay(incompleto); return null; }));
		incompleto.setReplyToQueueManagerName("QM1");
		assertEquals("No se ha indicado el mensaje de respuesta.", error(() -> { sinColas.replay(incompleto); return null; }));
		incompleto.setMensaje("m");
		assertEquals("No se ha indicado el identificador correlativo para el mensaje de respuesta.",
				error(() -> { sinColas.replay2(incompleto); return null; }));
		sinColas.disconnect();
	}

	private static MessageManager manager(String put, String get) throws Exception {
		MessageManager manager = new MessageManager();
		manager.setConfiguration(config("QM3", put, get));
		manager.connect();
		return manager;
	}

	@Test
	public void messageManagerSendsRequestsAndReplies() throws Exception {
		// cliente puts on SERVICIO and reads CLIENTE, servicio the reverse, so each reads what the
		// other puts.
		MessageManager cliente = manager("SERVICIO", "CLIENTE");
		MessageManager servicio = manager("CLIENTE", "SERVICIO");
		cliente.send("aviso", 0);
		MQMessage aviso = servicio.receiveMQMessage(1);
		assertEquals("aviso", aviso.readLine());
		// 8 is MQ's datagram type: send produces a message that expects no answer.
		assertEquals(8, aviso.messageType);
		cliente.request("consulta", 50);
		MQMessage consulta = servicio.receiveMQMessage(1);
		// request produces MQ's request type 1 and names the sender's get queue as the reply-to
		// queue.
		assertEquals(1, consulta.messageType);
		assertEquals("CLIENTE", consulta.replyToQueueName);
		assertEquals("consulta", consulta.readLine());
		// replay answers to the reply-to queue carried by consulta, here CLIENTE.
		servicio.replay(consulta, "respuesta");
		assertEquals("respuesta", cliente.receive(1));
		assertNull(cliente.receiveMQMessage(1));

		MessageManager sinRespuesta = manager("SERVICIO", null);
		// Without a get queue there is nowhere to answer, so request sends a datagram with an
		// empty reply-to name.
		sinRespuesta.request("suelto", 0);
		MQMessage suelto = servicio.receiveMQMessage(1);
		assertEquals(8, suelto.messageType);
		assertEquals("", suelto.replyToQueueName);
		assertNull(sinRespuesta.receiveMQMessage(1));
		cliente.disconnect();
		servicio.disconnect();
		sinRespuesta.disconnect();
		// A second disconnect on the same manager is expected not to throw.
		sinRespuesta.disconnect();
	}

	@Test
	public void messageManagerReceiveOnAnEmptyQueueAnswersEmpty() throws Exception {
		MessageManager vacio = manager(null, "VACIA");
		// Unlike IBMQueueMessenger, an empty queue yields an empty string rather than null.
		assertEquals("", vacio.receive(1));
		vacio.disconnect();
	}

	@Test
	public void messageManagerAndMqThreadTellTheirErrors() throws Exception {
		assertEquals("No se han especificado los datos para la conexion.", error(() -> { new MessageManager().connect(); return null; }));
		MessageManager sinColas = manager(null, null);
		String sinEnvio = "No se ha indicado el nombre de la cola de envio.";
		assertEquals(sinEnvio, error(() -> { sinColas.send("aviso", 0); return null; }));
		assertEquals(sinEnvio, error(() -> { sinColas.request("consulta", 0); return null; }));
		try {
			// neither the message nor the manager names a queue for the reply
			sinColas.replay(new MQMessage(), "respuesta");
			fail();
		} catch (NullPointerException e) {
		}
		sinColas.disconnect();
		HashMap sinTimeout = config("QM4", null, "ECO");
		sinTimeout.put("name", "sin timeout");
		try {
			// Without a timeout setting addHiloMq is expected to throw and add nothing to the
			// shared thread list.
			QueueThreadManager.addHiloMq(new ThreadGroup("hilos"), Eco.class, sinTimeout);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(QueueThreadManager.listaHilosMq.isEmpty());
		}
	}

	/**
	 * Passed to addHiloMq as a class rather than an instance; each incoming text is answered with
	 * ECO: in front.
	 */
	public static class Eco implements Interprete {
		public String interpretarMensaje(String mensajeEntrada) {
			return "ECO:" + mensajeEntrada;
		}
	}

	/**
	 * The thread reads ECO on QM4 with a 1 second timeout; the client puts on ECO and reads
	 * CLIENTE, where the thread's answers arrive.
	 */
	@Test
	public void queueThreadManagerAnswersEachRequestUntilPurged() throws Exception {
		HashMap config = config("QM4", null, "ECO");
		config.put("name", "eco");
		config.put("timeout", "1");
		QueueThreadManager.addHiloMq(new ThreadGroup("hilos"), Eco.class, config);
		// The list is expected to be empty before, so the new thread sits at index 0.
		MqThread hilo = (MqThread) QueueThreadManager.listaHilosMq.get(0);
		MessageManager cliente = new MessageManager();
		cliente.setConfiguration(config("QM4", "ECO", "CLIENTE"));
		cliente.connect();
		cliente.request("hola", 0);
		assertEquals("ECO:hola", cliente.receive(5));
		cliente.request("otra", 0);
		assertEquals("ECO:otra", cliente.receive(5));
		cliente.disconnect();
		// purge stops the thread and empties the list; join waits at most 3 seconds before
		// checking that it ended.
		QueueThreadManager.purge();
		hilo.join(3000);
		assertFalse(hilo.isAlive());
		assertTrue(QueueThreadManager.listaHilosMq.isEmpty());
	}
}
