/*
 * Serves src/test/webapp over HTTP and fetches pages for the tests. The first call to url copies
 * the folder into target/webapp-test, compiling each .jrxml report to a .jasper file instead of
 * copying it, then starts Jetty on a free port and keeps the base address; later calls only
 * prepend it. pedir calls url itself, but bean reads the context set there, so a test must call
 * url or pedir first.
 */
package com.selrilin.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import net.sf.jasperreports.engine.JasperCompileManager;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Starts the test web app of src/test/webapp once per test run in Jetty on 127.0.0.1, with its
 * .jrxml reports compiled to .jasper; the server stops when the tests' JVM ends.
 */
public class AplicacionWeb {

	private static String base;
	private static WebAppContext context;

	/**
	 * Synchronized so concurrent callers start only one server.
	 */
	public static synchronized String url(String path) throws Exception {
		if (base == null) {
			Path webapp = Paths.get("target/webapp-test");
			Path fuente = Paths.get("src/test/webapp");
			// Files.walk lists a folder before its contents, so directories exist before files are
			// written into them.
			try (Stream<Path> files = Files.walk(fuente)) {
				for (Path p : (Iterable<Path>) files::iterator) {
					Path destino = webapp.resolve(fuente.relativize(p).toString());
					if (Files.isDirectory(p)) {
						Files.createDirectories(destino);
					} else if (p.toString().endsWith(".jrxml")) {
						JasperCompileManager.compileReportToFile(p.toString(), destino.toString().replace(".jrxml", ".jasper"));
					} else {
						Files.copy(p, destino, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
			Server server = new Server();
			// No port is set, so Jetty picks a free one, read back after start.
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			server.addConnector(connector);
			context = new WebAppContext(webapp.toAbsolutePath().toString(), "/app");
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.setStopAtShutdown(true);
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort() + "/app";
			// A JVM-wide cookie store lets HttpURLConnection keep the session cookie between
			// requests.
			CookieHandler.setDefault(new CookieManager());
		}
		return base + path;
	}

	/** A bean of the web app's Spring context. */
	public static Object bean(String name) {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(context.getServletContext()).getBean(name);
	}

	public static File carpeta(String path) {
		return new File("target/webapp-test", path);
	}

	/** The answer's status, content type, disposition and body. */
	public static class Respuesta {
		public int status;
		public String tipo;
		public String disposicion;
		public byte[] cuerpo;

		public String texto() {
			// Decodes with the platform default charset.
			return new String(cuerpo);
		}
	}

	public static Respuesta pedir(String path, String metodo) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url(path)).openConnection();
		con.setRequestMethod(metodo);
		Respuesta r = new Respuesta();
		r.status = con.getResponseCode();
		r.tipo = con.getContentType();
		r.disposicion = con.getHeaderField("Content-Disposition");
		// Error answers only have their body on the error stream, which can be null when there is
		// no body.
		InputStream in = r.status < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[8192];
			// Reads until read returns no more bytes; a missing body leaves cuerpo empty.
			for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		}
		r.cuerpo = out.toByteArray();
		return r;
	}
}
