package com.selrilin.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FTPTest {

	/**
	 * As a class rule, the folder exists before startServer runs and is removed after the class
	 * finishes.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static FtpServer server;
	private static File home;
	private static final String HOST = "127.0.0.1";
	private static final byte[] TEXTO = "linea uno\nlinea dos\n".getBytes();

	@BeforeClass
	public static void startServer() throws Exception {
		home = tmp.newFolder("home");
		// The directory that the uploads with "entrada" write into must already exist.
		new File(home, "entrada").mkdir();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(HOST);
		// The helpers are called without a port, so the server listens on the standard FTP port
		// 21.
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// Stores and compares passwords as plain text, so "clave" matches as typed.
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		users.setFile(tmp.newFile("users.properties"));
		UserManager manager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName("ana");
		user.setPassword("clave");
		user.setHomeDirectory(home.getPath());
		// Without write permission the uploads would be refused.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		manager.save(user);
		factory.setUserManager(manager);
		server = factory.createServer();
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void sendStoresFileAndStreamWithTheirBytes() throws Exception {
		File local = tmp.newFile("datos.txt");
		Files.write(local.toPath(), TEXTO);
		// The File form stores under the remote directory with the local file's own name; the
		// stream form takes a full remote path.
		String reply = FTP.send(HOST, "ana", "clave", "entrada", local);
		// 226 is the FTP reply for a completed transfer.
		assertTrue(reply, reply.startsWith("226"));
		assertArrayEquals(TEXTO, Files.readAllBytes(new File(home, "entrada/datos.txt").toPath()));

		reply = FTP.send(HOST, "ana", "clave", "flujo.txt", new ByteArrayInputStream(TEXTO));
		assertTrue(reply, reply.startsWith("226"));
		assertArrayEquals(TEXTO, Files.readAllBytes(new File(home, "flujo.txt").toPath()));
	}

	@Test
	public void getReturnsTheTextAndCopiesTheBytes() throws Exception {
		Files.write(new File(home, "remoto.txt").toPath(), TEXTO);
		// The text form returns the content, while the stream form copies the bytes and reports
		// success as a boolean.
		assertEquals(new String(TEXTO), FTP.get(HOST, "ana", "clave", "remoto.txt"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(FTP.get(HOST, "ana", "clave", "remoto.txt", out));
		assertArrayEquals(TEXTO, out.toByteArray());
	}

	@Test
	public void getReturnsSpanishTextLongerThanOneRead() throws Exception {
		// every "ñ" starts at an odd byte, so one falls across the first 512-byte read
		char[] enes = new char[600];
		Arrays.fill(enes, 'ñ');
		String texto = "a" + new String(enes);
		File local = tmp.newFile("informe.txt");
		// Under UTF-8 this is 1 + 600 × 2 = 1201 bytes, more than two 512-byte reads.
		Files.write(local.toPath(), texto.getBytes());
		FTP.send(HOST, "ana", "clave", "entrada", local);
		assertEquals(texto, FTP.get(HOST, "ana", "clave", "entrada/informe.txt"));
	}

	@Test
	public void binaryFilesKeepEveryByte() throws Exception {
		// Every byte value 0 to 255, then CR and LF pairs, which an ASCII-mode transfer could
		// alter.
		byte[] datos = new byte[264];
		for (int i = 0; i < datos.length; i++) {
			// Indexes 256 to 263 alternate, even as '\r' and odd as '\n', giving four CRLF pairs.
			datos[i] = i < 256 ? (byte) i : (byte) (i % 2 == 0 ? '\r' : '\n');
		}
		File local = tmp.newFile("imagen.png");
		Files.write(local.toPath(), datos);
		FTP.send(HOST, "ana", "clave", "entrada", local);
		assertArrayEquals(datos, Files.readAllBytes(new File(home, "entrada/imagen.png").toPath()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(FTP.get(HOST, "ana", "clave", "entrada/imagen.png", out));
		assertArrayEquals(datos, out.toByteArray());
	}

	@Test
	public void getFTPClientIsConnectedAndLoggedIn() throws Exception {
		Files.write(new File(home, "lista.txt").toPath(), TEXTO);
		// The returned client is already connected and logged in, and the caller must disconnect
		// it.
		FTPClient client = FTP.getFTPClient(HOST, "ana", "clave");
		assertTrue(Arrays.asList(client.listNames()).contains("lista.txt"));
		client.disconnect();
	}

	@Test
	public void wrongPasswordAndUnknownFile() throws Exception {
		try {
			// A failed login surfaces as an IOException with the server's refusal text.
			FTP.send(HOST, "ana", "mala", "x.txt", new ByteArrayInputStream(TEXTO));
			fail();
		} catch (IOException e) {
			assertEquals("FTP server refused connection.", e.getMessage());
		}
		// Nothing may be stored after the refused login.
		assertFalse(new File(home, "x.txt").exists());
		try {
			FTP.get(HOST, "ana", "mala", "remoto.txt");
			fail();
		} catch (IOException e) {
			assertEquals("FTP server refused connection.", e.getMessage());
		}
		// The stream form of get reports a failed login by returning false instead of throwing.
		assertFalse(FTP.get(HOST, "ana", "mala", "remoto.txt", new ByteArrayOutputStream()));
		try {
			FTP.getFTPClient(HOST, "ana", "mala");
			fail();
		} catch (IOException e) {
			assertEquals("FTP server refused connection.", e.getMessage());
		}
		try {
			// A missing remote file makes the text form throw an IOException, while the stream
			// form returns false.
			FTP.get(HOST, "ana", "clave", "no-existe.txt");
			fail();
		} catch (IOException e) {
		}
		assertFalse(FTP.get(HOST, "ana", "clave", "no-existe.txt", new ByteArrayOutputStream()));
	}
}
