/*
 * Maps an integer code to one of a JMS Session's message-creation calls and returns the new empty
 * message. A code outside 1 to 6 returns null without calling the session. A JMSException from the
 * session is printed with the code's name and rethrown.
 */
package com.selrilin.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

public class MessageFactory {
	public static final int MENSAJE_TEXTO        = 1;
	public static final int MENSAJE_MAPA         = 2;
	public static final int MENSAJE_BYTES        = 3;
	public static final int MENSAJE_FLUJO        = 4;
	public static final int MENSAJE_OBJECTO      = 5;
	public static final int MENSAJE_INDEFINIDO   = 6;

	public static Message createMessage(int tipo, Session session) throws JMSException {
		Message o = null;
		try {
			switch (tipo) {
				case MENSAJE_TEXTO:      o = session.createTextMessage();     break;
				case MENSAJE_MAPA:       o = session.createMapMessage();      break;
				case MENSAJE_BYTES:      o = session.createBytesMessage();    break;
				case MENSAJE_FLUJO:      o = session.createStreamMessage();   break;
				case MENSAJE_OBJECTO:    o = session.createObjectMessage();   break;
				case MENSAJE_INDEFINIDO: o = session.createMessage();         break;
			}
			return o;
		} catch (JMSException e) {
			// Index 0 is filler, so each constant's value, 1 to 6, indexes its own name. Only
			// those codes reach the session, so the lookup stays in range.
			String[] tipos = {"",
					"MENSAJE_TEXTO",
					"MENSAJE_MAPA",
					"MENSAJE_BYTES",
					"MENSAJE_FLUJO",
					"MENSAJE_OBJECTO",
					"MENSAJE_INDEFINIDO"};

			System.out.println(new StringBuilder()
								.append("ERROR: No se puede crear instancia de mensaje del tipo solicitado [")
								.append(tipos[tipo])
								.append("].")
								.toString());
			e.printStackTrace();
			throw e;
		}
	}
}
