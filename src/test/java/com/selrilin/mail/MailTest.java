/*
 * Runs the mail helpers against a GreenMail SMTP server that starts on a free local port before
 * each test with one account, then inspects what the server received. Mailer is driven directly:
 * it builds a message part by part, connects, sends, counts successes and pauses after a mail
 * limit. Its settings can also come from the XML that mailerConfig writes for this server.
 * MassiveMailer sends one message per entry, taken either from an XML list or from MailData
 * objects, and fills %name% placeholders from each entry. partTypes flattens a multipart tree into
 * the type lists most assertions compare.
 */
package com.selrilin.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private GreenMail smtp;

	@Before
	public void start() {
		// Port 0 lets the server pick a free port, which the tests read back through
		// getSmtp().getPort().
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		smtp.start();
		// This login matches the user and password that the Mailer instances authenticate with.
		smtp.setUser("ana@ejemplo.com", "ana", "clave");
	}

	@After
	public void stop() {
		smtp.stop();
	}

	private File file(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/**
	 * With values 2 and 1, the pause after the second send is expected to last at least one
	 * second, so waitTime is in seconds.
	 */
	private File mailerConfig(int mailLimit, int waitTime) throws Exception {
		return file("mailer.xml", "<mailer><host security=\"false\" authentication=\"true\">127.0.0.1</host><port>"
				+ smtp.getSmtp().getPort() + "</port><mailLimit>" + mailLimit + "</mailLimit><waitTime>" + waitTime
				+ "</waitTime><user>ana</user><password>clave</password></mailer>");
	}

	private static List<String> partTypes(MimeMultipart multi) throws Exception {
		List<String> types = new ArrayList<String>();
		for (int i = 0; i < multi.getCount(); i++) {
			BodyPart part = multi.getBodyPart(i);
			// Keeps only the lower-cased media type and drops parameters such as charset or
			// boundary.
			String type = part.getContentType().split(";")[0].trim().toLowerCase();
			types.add(type);
			// An inner multipart is listed right after its own type as a bracketed list, e.g.
			// multipart/related followed by [text/html, image/gif].
			if (part.getContent() instanceof MimeMultipart) {
				types.add(partTypes((MimeMultipart) part.getContent()).toString());
			}
		}
		return types;
	}

	private static String body(BodyPart part) throws Exception {
		return part.getContent().toString();
	}

	@Test
	public void mailerSendsEveryKindOfPart() throws Exception {
		Mailer mailer = new Mailer("127.0.0.1", "ana", "clave");
		mailer.setPort(smtp.getSmtp().getPort());
		mailer.createMessage();
		mailer.addFrom("ana@ejemplo.com");
		mailer.addTo("luis@ejemplo.com");
		// An unparsable address is expected to be skipped without aborting the message, so only
		// one TO recipient arrives.
		mailer.addTo("no es @@ una direccion");
		mailer.addCC("eva@ejemplo.com");
		mailer.addBCC("oculto@ejemplo.com");
		mailer.addSubject("Saludo");
		mailer.addText("texto plano");
		mailer.addContent("<b>negrita</b>", "text/html");
		mailer.addAttachment(file("adjunto.txt", "adjunto"));
		mailer.addAlternativeContent("<i>rico</i>", "text/html", "simple");
		// A raw Vector of image paths. The file name is expected to become the part's Content-ID,
		// as the <logo.gif> check shows.
		Vector imagenes = new Vector(Arrays.asList(file("logo.gif", "GIF89a").getPath()));
		mailer.addRelatedContent("<img src=\"cid:logo.gif\">", "text/html", imagenes);
		try {
			// Sending before connect fails with the not-connected message.
			mailer.sendMessage();
			fail();
		} catch (Exception e) {
			assertEquals("No conectado al host. No se puede enviar el mensaje", e.getMessage());
		}
		mailer.connect();
		mailer.sendMessage();
		mailer.disconnect();
		assertEquals(1, mailer.getSuccessfullySent());

		MimeMessage[] recibidos = smtp.getReceivedMessages();
		// GreenMail keeps one copy per recipient, so TO, CC and BCC give three stored messages.
		assertEquals(3, recibidos.length);
		MimeMessage m = recibidos[0];
		assertEquals("Saludo", m.getSubject());
		assertEquals("[luis@ejemplo.com]", Arrays.toString(m.getRecipients(Message.RecipientType.TO)));
		assertEquals("[eva@ejemplo.com]", Arrays.toString(m.getRecipients(Message.RecipientType.CC)));
		assertEquals("ana@ejemplo.com", m.getFrom()[0].toString());
		MimeMultipart multi = (MimeMultipart) m.getContent();
		// Parts come in the order they were added: plain text, HTML, attachment, then the
		// alternative and related multiparts with their children.
		assertEquals("[text/plain, text/html, text/plain, multipart/alternative, [text/plain, text/html], "
				+ "multipart/related, [text/html, image/gif]]", partTypes(multi).toString());
		// Index 2 is the attachment, named after its file.
		assertEquals("adjunto.txt", multi.getBodyPart(2).getFileName());
		assertEquals("adjunto", body(multi.getBodyPart(2)));
		MimeMultipart related = (MimeMultipart) multi.getBodyPart(4).getContent();
		assertEquals("<logo.gif>", related.getBodyPart(1).getHeader("Content-ID")[0]);
	}

	@Test
	public void mailerWithSecurityRefusesAServerWithoutTls() throws Exception {
		Mailer mailer = new Mailer("127.0.0.1", "ana", "clave");
		mailer.setPort(smtp.getSmtp().getPort());
		// With security on, connect requires STARTTLS. This server does not offer it, so connect
		// fails and the mailer stays disconnected.
		mailer.setSecurity(true);
		try {
			mailer.connect();
			fail();
		} catch (MessagingException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("STARTTLS"));
		}
		assertEquals(false, mailer.isConnected());
	}

	@Test
	public void mailerFromFilePausesAfterMailLimitAndResetsHost() throws Exception {
		// With limit 2 and wait 1, the mailer is expected to have paused at least one second by
		// the end of the second send.
		Mailer mailer = new Mailer(mailerConfig(2, 1));
		mailer.connect();
		long inicio = System.currentTimeMillis();
		for (int i = 0; i < 3; i++) {
			mailer.createMessage();
			mailer.addFrom("ana@ejemplo.com");
			mailer.addTo("luis@ejemplo.com");
			mailer.addSubject("n" + i);
			mailer.addText("cuerpo " + i);
			mailer.sendMessage();
			if (i == 1) {
				assertTrue(System.currentTimeMillis() - inicio >= 1000);
				// resetHost drops the connection, so connect is needed before the third send.
				mailer.resetHost();
				assertEquals(false, mailer.isConnected());
				mailer.connect();
			}
		}
		mailer.disconnect();
		assertEquals(3, smtp.getReceivedMessages().length);
		assertEquals("n2", smtp.getReceivedMessages()[2].getSubject());
	}

	@Test
	public void massiveMailerSendsOneMessagePerCorreo() throws Exception {
		// %nombre% and %monto% are filled from the same-named child elements of each correo.
		File plantilla = file("plantilla.html", "<p>Hola %nombre%, debe %monto%</p><img src=\"cid:logo.gif\">");
		File alterna = file("alterna.txt", "Hola %nombre%");
		File logo = file("logo.gif", "GIF89a");
		File adjunto = file("factura.txt", "factura");
		// Root attributes act as defaults for every correo, and a correo attribute overrides them
		// for that message; e.g. the second entry's subject replaces Aviso.
		File config = file("correos.xml", "<correos from=\"ana@ejemplo.com\" subject=\"Aviso\" template=\"" + plantilla
				+ "\" altTemplate=\"" + alterna + "\" relatedData=\"" + logo + "\">"
				+ "<correo to=\"luis@ejemplo.com\" cc=\"eva@ejemplo.com\" attachment=\"" + adjunto + "\"><nombre>Luis</nombre><monto>10</monto></correo>"
				+ "<correo to=\"pepe@ejemplo.com\" bcc=\"oculto@ejemplo.com\" subject=\"Urgente, hoy\"><nombre>Pepe</nombre><monto>20</monto></correo>"
				+ "</correos>");
		MassiveMailer massive = new MassiveMailer(config);
		// Zero limit and zero wait mean no pause between messages.
		massive.setMailerConfiguration(mailerConfig(0, 0));
		massive.run();
		assertEquals(2, massive.getTotalCorreos());
		assertEquals(2, massive.getSuccessfullySent());

		MimeMessage[] recibidos = smtp.getReceivedMessages();
		// Four stored copies, because the first entry has TO and CC and the second has TO and BCC;
		// index 2 is the second entry's first copy.
		assertEquals(4, recibidos.length);
		MimeMessage luis = recibidos[0];
		assertEquals("Aviso", luis.getSubject());
		MimeMultipart multi = (MimeMultipart) luis.getContent();
		// Related HTML with the inline image, then the alternate template as plain text, then the
		// attachment. The expected bodies end in CRLF, which the template files do not have.
		assertEquals("[multipart/related, [text/html, image/gif], text/plain, text/plain]", partTypes(multi).toString());
		MimeMultipart related = (MimeMultipart) multi.getBodyPart(0).getContent();
		assertEquals("<p>Hola Luis, debe 10</p><img src=\"cid:logo.gif\">\r\n", body(related.getBodyPart(0)));
		assertEquals("Hola Luis\r\n", body(multi.getBodyPart(1)));
		assertEquals("factura.txt", multi.getBodyPart(2).getFileName());
		MimeMessage pepe = recibidos[2];
		assertEquals("Urgente, hoy", pepe.getSubject());
		assertEquals("[pepe@ejemplo.com]", Arrays.toString(pepe.getRecipients(Message.RecipientType.TO)));
	}

	@Test
	public void massiveMailerSendsMailData() throws Exception {
		MailData data = new MailData();
		data.setFrom("ana@ejemplo.com");
		data.setTo("luis@ejemplo.com");
		data.getCc().add("eva@ejemplo.com");
		// The subject also gets its placeholders filled from templateData, as the expected subject
		// shows.
		data.setSubject("Pago de %nombre%");
		data.setTemplate(file("p.html", "<p>%nombre% debe %monto%</p>").getPath());
		data.setAltTemplate(file("p.txt", "%nombre%: %monto%").getPath());
		data.getTemplateData().put("nombre", "Luis");
		data.getTemplateData().put("monto", "15");
		data.getAttachments().add(file("recibo.txt", "recibo"));
		data.getRelatedContent().add(file("sello.gif", "GIF89a"));
		MassiveMailer massive = new MassiveMailer();
		massive.setMailerConfiguration(mailerConfig(0, 0));
		// This instance was built without a file, so its entries come only from this list.
		massive.setMailsData(Arrays.asList(data));
		massive.run();
		assertEquals(1, massive.getSuccessfullySent());

		MimeMessage[] recibidos = smtp.getReceivedMessages();
		assertEquals(2, recibidos.length);
		assertEquals("Pago de Luis", recibidos[0].getSubject());
		MimeMultipart multi = (MimeMultipart) recibidos[0].getContent();
		assertEquals("[multipart/related, [text/html, image/gif], text/plain, text/plain]", partTypes(multi).toString());
		MimeMultipart related = (MimeMultipart) multi.getBodyPart(0).getContent();
		assertEquals("<p>Luis debe 15</p>\r\n", body(related.getBodyPart(0)));
		assertEquals("sello.gif", related.getBodyPart(1).getFileName());
		assertEquals("Luis: 15\r\n", body(multi.getBodyPart(1)));
		assertEquals("recibo.txt", multi.getBodyPart(2).getFileName());
	}

	/**
	 * Returns the message of whatever run throws, or null when run completes.
	 */
	private static String error(MassiveMailer massive) {
		try {
			massive.run();
			return null;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	@Test
	public void massiveMailerErrors() throws Exception {
		try {
			// The constructor checks the file at once and fails when it is missing.
			new MassiveMailer(new File(tmp.getRoot(), "no.xml"));
			fail();
		} catch (Exception e) {
			assertEquals("El archivo de configuración no existe.", e.getMessage());
		}
		File plantilla = file("t.html", "%x%");
		MassiveMailer sinRemitente = new MassiveMailer(file("a.xml", "<correos subject=\"s\" template=\"" + plantilla + "\"><correo to=\"a@b.com\"/></correos>"));
		// Without a mailer configuration, run fails on that before it checks the sender. Every run
		// error carries the prefix Ha sucedido lo siguiente:.
		assertEquals("Ha sucedido lo siguiente: El archivo de configuración para envio de correo no existe.", error(sinRemitente));
		sinRemitente.setMailerConfiguration(mailerConfig(0, 0));
		// Once configured, the missing from attribute is the next failure.
		assertEquals("Ha sucedido lo siguiente: El remitente del correo no ha sido establecido.", error(sinRemitente));
		MassiveMailer sinPlantilla = new MassiveMailer(file("b.xml", "<correos from=\"ana@ejemplo.com\"><correo to=\"a@b.com\"/></correos>"));
		sinPlantilla.setMailerConfiguration(mailerConfig(0, 0));
		// Without a template attribute, the template file is reported as missing.
		assertEquals("Ha sucedido lo siguiente: El archivo de plantilla no existe.", error(sinPlantilla));
		MassiveMailer sinTo = new MassiveMailer(file("c.xml", "<correos from=\"ana@ejemplo.com\" template=\"" + plantilla + "\"><correo cc=\"a@b.com\"/></correos>"));
		sinTo.setMailerConfiguration(mailerConfig(0, 0));
		// A correo with only cc is rejected for having no recipient, and nothing counts as sent.
		assertEquals("Ha sucedido lo siguiente: El correo no tiene asignado un destinatario.", error(sinTo));
		assertEquals(false, sinTo.getSuccessfullySent() > 0);

		MailData data = new MailData();
		data.setFrom("ana@ejemplo.com");
		data.setTo("luis@ejemplo.com");
		MassiveMailer sinPlantillaData = new MassiveMailer();
		sinPlantillaData.setMailerConfiguration(mailerConfig(0, 0));
		sinPlantillaData.setMailsData(Arrays.asList(data));
		// A MailData without a template gets its own message, which differs from the XML case.
		assertEquals("Ha sucedido lo siguiente: El correo no tiene la plantilla definida", error(sinPlantillaData));
		data.setTemplate(new File(tmp.getRoot(), "no-existe.html").getPath());
		// The missing template path is expected to appear in the error. String.valueOf turns a
		// null result into text so contains can run.
		assertTrue(String.valueOf(error(sinPlantillaData)).contains("no-existe.html"));
		// None of the failing runs delivered anything to the server.
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
