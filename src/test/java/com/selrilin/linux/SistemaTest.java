/*
 * Runs the console, sudo, copy, MAC address and printing helpers against the real operating
 * system. The test process therefore needs Linux with sh, sudo, runuser, useradd and ip, plus
 * rights to add users, write under /etc/sudoers.d and create network namespaces. salida captures
 * what a call prints by swapping System.out, r adapts a throwing call into a Runnable for it, and
 * sh runs a command and asserts exit code 0. comoUsuario creates a temporary user whom sudo asks
 * for a password on every call. It runs ComoUsuario as that user in a separate JVM, returns the
 * combined output, and always removes the user and its sudoers file.
 */
package com.selrilin.linux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrilin.linux.sudocopy.Sudo;
import com.selrilin.linux.sudocopy.SudoCopy;
import com.selrilin.linux.sudocopy.SudoCopyException;
import com.selrilin.linux.sudocopy.SudoException;
import com.selrilin.net.LinuxMacAddressUtil;
import com.selrilin.printer.PrintFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SistemaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** What the call prints on standard output. */
	private static String salida(Runnable call) {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			call.run();
		} finally {
			System.setOut(original);
		}
		return out.toString();
	}

	private interface Llamada {
		void run() throws Exception;
	}

	/**
	 * Wraps checked exceptions in RuntimeException so a Llamada can be passed where a Runnable is
	 * expected.
	 */
	private static Runnable r(Llamada llamada) {
		return () -> {
			try {
				llamada.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
	}

	private static void sh(String... comando) throws Exception {
		// inheritIO shows the command's output in the test log, and the assertion message names
		// the command whose exit code was not 0.
		Process p = new ProcessBuilder(comando).inheritIO().start();
		assertEquals(Arrays.toString(comando), 0, p.waitFor());
	}

	@Test
	public void consoleProgramAndCommandsCollectTheirOutput() throws Exception {
		// The command prints a prompt on stderr and reads exactly six bytes from stdin. The output
		// is expected to show that prompt and, after Mensajes:, the password followed by a
		// carriage return.
		String texto = salida(r(() -> Console.main(new String[] {"clave", "sh", "-c", "printf Clave: >&2; head -c 6"})));
		assertTrue(texto, texto.contains("El prompt fue: Clave:") && texto.contains("Mensajes:clave\r"));
		// exec is expected to return stdout at index 0 and stderr at index 1.
		String[] mensajes = Console.exec(new String[] {"sh", "-c", "echo salida; echo error >&2"});
		assertEquals("salida\n", mensajes[0]);
		assertEquals("error\n", mensajes[1]);
		try {
			// A non-zero exit becomes an exception whose message carries the exit value.
			Console.exec(new String[] {"sh", "-c", "exit 3"});
			fail();
		} catch (Exception e) {
			assertEquals("El comando termino con error. Exit value = 3", e.getMessage());
		}
		try {
			// Even after the password has been consumed at the prompt, exit code 2 surfaces as
			// SudoException.
			Console.command("clave", new String[] {"sh", "-c", "printf Clave: >&2; head -c 6 >/dev/null; exit 2"});
			fail();
		} catch (SudoException e) {
			assertEquals("El comando termino con error. Exit value = 2", e.getMessage());
		}
	}

	@Test
	public void sudoRunsCommandsAndCopiesFiles() throws Exception {
		File origen = tmp.newFile("origen.txt");
		Files.write(origen.toPath(), "datos".getBytes());
		File destino = new File(tmp.getRoot(), "destino.txt");
		// Both calls run with the test process's own rights and are expected to create their
		// target files.
		SudoCopy.sudoCopy("clave", origen.getPath(), destino.getPath());
		assertEquals("datos", new String(Files.readAllBytes(destino.toPath())));
		File otro = new File(tmp.getRoot(), "otro.txt");
		Sudo.sudo("clave", new String[] {"cp", origen.getPath(), otro.getPath()});
		assertTrue(otro.exists());

		try {
			// A missing source is rejected with a message that starts with fixed text and is
			// followed by the path.
			SudoCopy.sudoCopy("clave", new File(tmp.getRoot(), "no.txt").getPath(), new File(tmp.getRoot(), "x").getPath());
			fail();
		} catch (SudoCopyException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("No existe el archivo origen "));
		}
		try {
			// The destination exists from the first copy, so this copy is refused with a message
			// ending in the destination path.
			SudoCopy.sudoCopy("clave", origen.getPath(), destino.getPath());
			fail();
		} catch (SudoCopyException e) {
			assertEquals("El archivo origen ya existe. " + destino.getPath(), e.getMessage());
		}
		try {
			// false exits with 1, which surfaces as SudoException carrying that value.
			Sudo.sudo("clave", new String[] {"false"});
			fail();
		} catch (SudoException e) {
			assertEquals("El comando termino con error. Exit value = 1", e.getMessage());
		}
	}

	@Test
	public void consoleAndSudoGoOnWhenTheCommandEndsBeforeThePassword() throws Exception {
		File carpeta = tmp.newFolder("listado");
		tmp.newFile("listado/visible.txt");
		// sudo is told to prompt with Clave: and list the folder. The file name is expected in the
		// output even when no password is needed before the command ends.
		String texto = salida(r(() -> Console.main(new String[] {"miclave", "sudo", "-S", "-p", "Clave:", "ls", carpeta.getPath()})));
		assertTrue(texto, texto.contains("Mensajes:visible.txt"));
		try {
			// ls on a missing path exits with 2.
			Sudo.sudo("clave", new String[] {"ls", new File(carpeta, "no-existe").getPath()});
			fail();
		} catch (SudoException e) {
			assertEquals("El comando termino con error. Exit value = 2", e.getMessage());
		}
	}

	/**
	 * Account name that comoUsuario creates and deletes on each call.
	 */
	private static final String USUARIO = "selrilinprueba";

	/** Runs ComoUsuario with args as a throwaway user whom sudo asks for the password "clave". */
	private String comoUsuario(String... args) throws Exception {
		File sudoers = new File("/etc/sudoers.d/" + USUARIO);
		File clases = tmp.newFolder("clases");
		// Copies the compiled main and test classes to a folder the new user can read, since that
		// user runs its own JVM from there.
		sh("cp", "-r", "target/classes/.", "target/test-classes/.", clases.getPath());
		// The temporary root must be traversable too, for the classpath and the child's working
		// directory.
		sh("chmod", "a+rx", tmp.getRoot().getPath());
		sh("chmod", "-R", "a+rX", clases.getPath());
		// -M creates the account without a home directory.
		sh("useradd", "-M", USUARIO);
		try {
			sh("sh", "-c", "echo " + USUARIO + ":clave | chpasswd");
			// timestamp_timeout=0 stops sudo reusing a recent authentication, so each call needs
			// the password. The second line lets the user run any command through sudo.
			Files.write(sudoers.toPath(), ("Defaults:" + USUARIO + " timestamp_timeout=0\n" + USUARIO + " ALL=(ALL) ALL\n").getBytes());
			List<String> comando = new ArrayList<String>(Arrays.asList("runuser", "-u", USUARIO, "--",
					System.getProperty("java.home") + "/bin/java", "-cp", clases.getPath(), ComoUsuario.class.getName()));
			comando.addAll(Arrays.asList(args));
			File salida = new File(tmp.getRoot(), "salida.txt");
			// stderr is merged into the file, so sudo's messages and any exception trace end up in
			// one text.
			ProcessBuilder pb = new ProcessBuilder(comando).directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(salida);
			// LC_ALL=C keeps sudo's messages in the C locale, which the wrong-password assertion
			// matches.
			pb.environment().put("LC_ALL", "C");
			Process p = pb.start();
			// A 60-second bound: a child still blocked on sudo is killed, and the assertion fails
			// instead of hanging the build.
			boolean termino = p.waitFor(60, TimeUnit.SECONDS);
			p.destroyForcibly();
			assertTrue("sudo still waits", termino);
			return new String(Files.readAllBytes(salida.toPath()));
		} finally {
			sudoers.delete();
			// Kills any process still running as the user, because userdel refuses to remove an
			// account with running processes.
			new ProcessBuilder("runuser", "-u", USUARIO, "--", "sh", "-c", "kill -9 -1").start().waitFor();
			sh("userdel", USUARIO);
		}
	}

	/** The user's side: "copia" password origen destino for SudoCopy, else password and a command for Sudo. */
	public static class ComoUsuario {
		/**
		 * args[0] picks the mode. copia is followed by password, source and target for SudoCopy;
		 * otherwise args[0] is the password and the rest is the command for Sudo.
		 */
		public static void main(String[] args) throws Exception {
			if (args[0].equals("copia")) {
				SudoCopy.sudoCopy(args[1], args[2], args[3]);
			} else {
				Sudo.sudo(args[0], Arrays.copyOfRange(args, 1, args.length));
			}
		}
	}

	@Test
	public void aWrongPasswordEndsInSudoException() throws Exception {
		// sudo rejects the password once. The expected output holds its message and the child's
		// SudoException with exit value 1.
		String texto = comoUsuario("mala", "ls", "/root");
		assertTrue(texto, texto.contains("1 incorrect password attempt")
				&& texto.contains("SudoException: El comando termino con error. Exit value = 1"));
	}

	@Test
	public void sudoCopyGivesSudoThePasswordOfTheUser() throws Exception {
		File secreto = tmp.newFile("secreto.txt");
		Files.write(secreto.toPath(), "solo root".getBytes());
		// Mode 600 on a file owned by the test's user means the temporary user can read it only
		// through sudo.
		sh("chmod", "600", secreto.getPath());
		File copia = new File(tmp.getRoot(), "copia.txt");
		comoUsuario("copia", "clave", secreto.getPath(), copia.getPath());
		assertEquals("solo root", new String(Files.readAllBytes(copia.toPath())));
	}

	@Test
	public void macAddressOfARealNeighbour() throws Exception {
		// The neighbour sits in its own network namespace behind a veth pair, so the lookup sees a
		// real neighbour with a known MAC.
		String vecino = "198.18.77.2";
		sh("ip", "netns", "add", "selrilin-mac");
		try {
			sh("ip", "link", "add", "smac0", "type", "veth", "peer", "name", "smac1");
			sh("ip", "link", "set", "smac1", "netns", "selrilin-mac");
			sh("ip", "netns", "exec", "selrilin-mac", "ip", "link", "set", "smac1", "address", "02:00:00:00:77:02");
			sh("ip", "netns", "exec", "selrilin-mac", "ip", "addr", "add", vecino + "/24", "dev", "smac1");
			sh("ip", "netns", "exec", "selrilin-mac", "ip", "link", "set", "smac1", "up");
			sh("ip", "addr", "add", "198.18.77.1/24", "dev", "smac0");
			sh("ip", "link", "set", "smac0", "up");
			assertEquals("02:00:00:00:77:02", LinuxMacAddressUtil.getMacAddress(vecino));
			// An address in the subnet that no host answers is expected to give NO_MAC_ADDRESS.
			assertEquals(LinuxMacAddressUtil.NO_MAC_ADDRESS, LinuxMacAddressUtil.getMacAddress("198.18.77.9"));
		} finally {
			// Removing one veth end also removes its peer. The exit code is not checked, so a
			// missing link cannot hide an earlier failure.
			new ProcessBuilder("ip", "link", "del", "smac0").start().waitFor();
			sh("ip", "netns", "del", "selrilin-mac");
		}
		// After teardown, getMacAddress still returns the old MAC, so results are expected to be
		// cached; getUncachedMacAddress now finds nothing.
		assertEquals("02:00:00:00:77:02", LinuxMacAddressUtil.getMacAddress(vecino));
		assertEquals(LinuxMacAddressUtil.NO_MAC_ADDRESS, LinuxMacAddressUtil.getUncachedMacAddress(vecino));
		// null, an IPv6 literal and an option-like string are all expected to give NO_MAC_ADDRESS.
		assertEquals(LinuxMacAddressUtil.NO_MAC_ADDRESS, LinuxMacAddressUtil.getMacAddress(null));
		assertEquals(LinuxMacAddressUtil.NO_MAC_ADDRESS, LinuxMacAddressUtil.getMacAddress("0:0:0:0:0:0:0:1"));
		assertEquals(LinuxMacAddressUtil.NO_MAC_ADDRESS, LinuxMacAddressUtil.getUncachedMacAddress("-h"));
	}

	@Test
	public void printFileSendsJobsToTheDefaultPrinter() throws Exception {
		File spool = tmp.newFolder("spool");
		// The property is expected to redirect print jobs into this folder as files.
		System.setProperty("print.spool.dir", spool.getPath());
		byte[] pdf = "%PDF-1.4 prueba".getBytes();
		File archivo = tmp.newFile("doc.pdf");
		Files.write(archivo.toPath(), pdf);
		File texto = tmp.newFile("nota.txt");
		Files.write(texto.toPath(), "hola impresora".getBytes());

		PrintFile.PrintToDefaultPrinter(archivo.getPath());
		PrintFile.PrintToDefaultPrinter(texto.getPath());
		PrintFile.PrintPDFPages(archivo.getPath());
		String[] trabajos = spool.list();
		// Sorting puts the two single jobs first and the two PDF page copies, with -copy1 and
		// -copy2 suffixes, last.
		Arrays.sort(trabajos);
		// Four jobs: one each for the PDF and the text file, and two from PrintPDFPages.
		assertEquals(4, trabajos.length);
		assertArrayEquals(pdf, Files.readAllBytes(new File(spool, trabajos[0]).toPath()));
		assertEquals("hola impresora", new String(Files.readAllBytes(new File(spool, trabajos[1]).toPath())));
		assertTrue(trabajos[2].endsWith("-copy1") && trabajos[3].endsWith("-copy2"));
		assertArrayEquals(pdf, Files.readAllBytes(new File(spool, trabajos[3]).toPath()));
	}
}
