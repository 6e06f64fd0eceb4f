/*
 * Tests the text and XML file utilities: ReadWriteTextFile, two XmlWriter classes
 * (com.selrilin.files writes UTF-8, com.selrilin.xml writes ISO-8859-1), Archivo's XML output from
 * Raiz lists, XMLParser template filling, XMLGenerator lookup from a config file, the Elemento and
 * Hoja tree, and ConvertirXmlACsv. Each test works inside a TemporaryFolder that JUnit deletes
 * afterwards. Many tests compare the exact output text and then parse the file back with the DOM
 * parser to show it is well-formed.
 */
package com.selrilin.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.selrilin.csv.ConvertirXmlACsv;
import com.selrilin.files.ReadWriteTextFile;
import com.selrilin.utilidades.Archivo;
import com.selrilin.xml.composite.Elemento;
import com.selrilin.xml.composite.Hoja;
import com.selrilin.xml.composite.MethodNotSupportedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reading as UTF-8 still matches the ISO files, since their non-ASCII characters are written
	 * as ASCII entities.
	 */
	private static String leer(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private static Document parse(File f) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
	}

	@Test
	public void readWriteTextFileWritesAndReadsBack() throws Exception {
		String path = new File(tmp.getRoot(), "a.txt").getPath();
		// The writer is opened with true and the reader with false.
		ReadWriteTextFile out = new ReadWriteTextFile(path, true);
		out.writeLine("uno");
		out.write("dos");
		out.setContents("tres");
		ReadWriteTextFile in = new ReadWriteTextFile(path, false);
		assertEquals("uno\n", in.readLine());
		// After readLine takes "uno\n", the rest is "dos" and "tres" on one line: neither write
		// nor setContents adds a line break between them.
		assertEquals("dostres\n", in.getContents());
	}

	@Test
	public void bothXmlWritersWriteParsableNestedXml() throws Exception {
		Vector nombres = new Vector(Arrays.asList("id", "tipo"));
		// The quote checks attribute escaping; it comes out as &#34;.
		Vector valores = new Vector(Arrays.asList("7", "a\"b"));
		File utf = tmp.newFile("utf.xml");
		com.selrilin.files.XmlWriter w = new com.selrilin.files.XmlWriter(utf.getPath());
		w.addRootElement("clientes", nombres, valores);
		// Every symbol and non-ASCII letter in the text becomes a numeric entity (&, <, >, Ñ, $),
		// while spaces and plain letters stay.
		w.addElement("nombre", "Ana & <Ñu> $");
		w.addRootElement("direccion");
		w.addElement("calle", "1/2", nombres, valores);
		// Closes only direccion, so "otro" opens one level below clientes and closeAllElements
		// closes both.
		w.closeRootElement();
		w.addRootElement("otro");
		w.closeAllElements();
		w.close();
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<clientes id=\"7\" tipo=\"a&#34;b\">\n"
				+ "    <nombre>Ana &#38; &#60;&#209;u&#62; &#36;</nombre>\n    <direccion>\n"
				+ "        <calle id=\"7\" tipo=\"a&#34;b\">1&#47;2</calle>\n    </direccion>\n    <otro>\n    </otro>\n"
				+ "</clientes>\n", leer(utf));
		Element root = parse(utf).getDocumentElement();
		assertEquals("Ana & <Ñu> $", root.getElementsByTagName("nombre").item(0).getTextContent());

		File iso = tmp.newFile("iso.xml");
		XmlWriter x = new XmlWriter(iso.getPath());
		x.addParentElement("clientes", nombres, valores);
		x.addElement("nombre", "José", nombres, valores);
		x.addParentElement("direccion");
		// A null value writes an empty element.
		x.addElement("calle", null);
		x.closeElement();
		x.addElement("telefono", "5");
		x.closeRootElement();
		x.closeAllElements();
		x.close();
		assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n<clientes id=\"7\" tipo=\"a&#34;b\">\n"
				+ "    <nombre id=\"7\" tipo=\"a&#34;b\">Jos&#233;</nombre>\n    <direccion>\n        <calle></calle>\n"
				+ "    </direccion>\n    <telefono>5</telefono>\n</clientes>\n", leer(iso));
		assertEquals("José", parse(iso).getElementsByTagName("nombre").item(0).getTextContent());
	}

	@Test
	public void isoXmlWriterWritesSpanishTextAsEntities() throws Exception {
		String texto = "¿Cuántos pingüinos? ¡Veinte! Nº 5";
		File iso = tmp.newFile("es.xml");
		XmlWriter x = new XmlWriter(iso.getPath());
		x.addElement("pregunta", texto);
		x.close();
		// The byte size equals the character count, so every non-ASCII character was written as an
		// ASCII entity.
		assertEquals(Files.size(iso.toPath()), leer(iso).length());
		assertEquals(texto, parse(iso).getDocumentElement().getTextContent());
	}

	@Test
	public void utfXmlWriterWritesSuperscriptOne() throws Exception {
		File utf = tmp.newFile("m.xml");
		com.selrilin.files.XmlWriter w = new com.selrilin.files.XmlWriter(utf.getPath());
		w.addElement("area", "10 m¹");
		w.close();
		assertEquals("10 m¹", parse(utf).getDocumentElement().getTextContent());
	}

	@Test
	public void archivoWritesRootsWithEachClosingMode() throws Exception {
		ArrayList raices = new ArrayList();
		// Trace of the expected text: CIERRA_NO leaves an element open so the next one nests
		// inside it, CIERRA_INMEDIATO closes it at once, CIERRA_INMEDIATO_Y_CIERRA_SIGUIENTE
		// closes it and its parent (d then c), and CIERRA_MULTIPLE closes every open element (f,
		// e, a), so g starts again at the top level.
		raices.add(new Raiz("a", new ArrayList(Arrays.asList(new Atributo("id", "1"))), Raiz.CIERRA_NO));
		raices.add(new Raiz("b", new ArrayList(), Raiz.CIERRA_INMEDIATO));
		raices.add(new Raiz("c", new ArrayList(), Raiz.CIERRA_NO));
		raices.add(new Raiz("d", new ArrayList(), Raiz.CIERRA_INMEDIATO_Y_CIERRA_SIGUIENTE));
		raices.add(new Raiz("e", new ArrayList(), Raiz.CIERRA_NO));
		raices.add(new Raiz("f", new ArrayList(), Raiz.CIERRA_MULTIPLE));
		raices.add(new Raiz("g", new ArrayList(), Raiz.CIERRA_NO));
		File f = Archivo.generateXML(new File(tmp.getRoot(), "r.xml").getPath(), raices);
		assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n<a id=\"1\">\n    <b>\n    </b>\n    <c>\n"
				+ "        <d>\n        </d>\n    </c>\n    <e>\n        <f>\n        </f>\n    </e>\n</a>\n<g>\n</g>\n", leer(f));

		File plano = new File(tmp.getRoot(), "p.xml");
		// The header and each line are written exactly as given, each followed by "\n".
		Archivo.generaArchivoXML(plano.getPath(), "<?xml version=\"1.0\"?>", new ArrayList(Arrays.asList("<a>", "</a>")));
		assertEquals("<?xml version=\"1.0\"?>\n<a>\n</a>\n", leer(plano));
	}

	@Test
	public void xmlParserFillsATemplateAndIsReused() throws Exception {
		File plantilla = tmp.newFile("t.txt");
		// %vacio% maps to an empty element and is replaced by nothing; output lines end in "\r\n"
		// although the template uses "\n".
		Files.write(plantilla.toPath(), "Hola %nombre%,\ntotal %total%%vacio%".getBytes());
		Element datos = (Element) new XMLReader("<datos><nombre>Ana</nombre><total>15</total><vacio/></datos>")
				.getElements("datos").item(0);
		XMLParser parser = new XMLParser(plantilla, datos.getChildNodes());
		assertEquals("Hola Ana,\r\ntotal 15\r\n", parser.getParsedTemplate());
		File salida = new File(tmp.getRoot(), "s.txt");
		parser.saveParsedTemplate(salida);
		assertEquals("Hola Ana,\r\ntotal 15\r\n", leer(salida));

		parser.clear();
		Files.write(plantilla.toPath(), "%total%-%nombre%".getBytes());
		parser.setTemplate(plantilla);
		parser.setParseItems(new XMLReader("<d><total>9</total></d>").getElements("d").item(0).getChildNodes());
		// %nombre% has no item after the reset, so it stays in place.
		assertEquals("9-%nombre%\r\n", parser.getParsedTemplate());
		try {
			// A missing template file throws already in setTemplate.
			parser.setTemplate(new File(tmp.getRoot(), "no.txt"));
			fail();
		} catch (Exception e) {
			assertEquals(true, e.getMessage().startsWith("El archivo plantilla no existe."));
		}
	}

	/**
	 * The config file names this class for module "clientes"; create needs only a subclass it can
	 * instantiate.
	 */
	public static class ClientesGenerator extends XMLGenerator {
		public void setParameters(HashMap parameters) {
		}

		public File generateXML(String filePath) {
			return new File(filePath);
		}
	}

	@Test
	public void xmlGeneratorCreatesTheConfiguredGenerator() throws Exception {
		File config = tmp.newFile("generators.xml");
		Files.write(config.toPath(), ("<generators><generator><name>clientes</name><implementationClass>"
				+ ClientesGenerator.class.getName() + "</implementationClass></generator><generator><name>malo</name>"
				+ "<implementationClass>java.lang.String</implementationClass></generator></generators>").getBytes());
		JdbcDataSource ds = new JdbcDataSource();
		XMLGenerator.generatorsConfigFile = config.getPath();
		// Lookup ignores case ("CLIENTES" finds "clientes"), and the instance keeps the data
		// source passed in.
		XMLGenerator generator = XMLGenerator.create("CLIENTES", ds);
		assertEquals(ClientesGenerator.class, generator.getClass());
		assertSame(ds, generator.getDataSource());

		// The last case sets generatorsConfigFile to null inside the loop and fills in its
		// expected message there, leaving the static null afterwards.
		String[][] errores = {{"otro", "Ha sucedido lo siguiente: No se ha encontrado ningun generador para el modulo \"otro\"."},
				{"malo", "La clase registrada para el modulo \"malo\" no es un generador."}, {"clientes", null}};
		for (String[] error : errores) {
			if (error[1] == null) {
				XMLGenerator.generatorsConfigFile = null;
				error[1] = "Ha sucedido lo siguiente: El archivo de configuracion de los generadores XML no ha sido establecido (null).";
			}
			try {
				XMLGenerator.create(error[0], ds);
				fail();
			} catch (Exception e) {
				assertEquals(error[1], e.getMessage());
			}
		}
	}

	@Test
	public void compositeTreeRendersAndLeavesRefuseChildren() throws Exception {
		Elemento raiz = new Elemento("clientes");
		raiz.addAtributo(new Atributo("id", "1"));
		Elemento cliente = (Elemento) raiz.addNodo(new Elemento("cliente"));
		Hoja hoja = (Hoja) cliente.addNodo(new Hoja("Ana"));
		raiz.addNodo(new Elemento("vacio"));
		// An element holding only a leaf renders on one line, an empty one self-closes as "<vacio
		// />", and nesting indents by four spaces with "\r\n" endings.
		assertEquals("<clientes id=\"1\">\r\n    <cliente>Ana</cliente>\r\n    <vacio />\r\n</clientes>\r\n", raiz.getDescripcion());
		assertEquals(0, hoja.countNodos());
		try {
			hoja.addNodo(new Hoja("x"));
			fail();
		} catch (MethodNotSupportedException e) {
			assertEquals("Un nodo hoja no soporte el metodo addNodo.", e.getMessage());
		}
	}

	private static String csv(String xml) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ConvertirXmlACsv(new ByteArrayInputStream(xml.getBytes()), out).convertir();
		return out.toString();
	}

	@Test
	public void convertirXmlACsvWritesOneLinePerRecord() throws Exception {
		// Each child of the root becomes its tag, a colon and its field values joined by commas.
		assertEquals("registro:1,2\nregistro:3,4\n", csv("<registros>\n<registro><a>1</a><b>2</b></registro>\n"
				+ "<registro><a>3</a><b>4</b></registro>\n</registros>"));
		// fields right under the root make the last line
		assertEquals("r:1,2\n", csv("<r><a>1</a><b>2</b></r>"));
		try {
			// Mismatched tags make the converter throw with the structure message.
			csv("<r><x><a>1</b></x></r>");
			fail();
		} catch (Exception e) {
			assertEquals("Error de estructura de archio xml.", e.getMessage());
		}
	}

	@Test
	public void convertirXmlACsvKeepsACharacterSplitAcrossChunks() throws Exception {
		// "ü" takes bytes 1023 and 1024 in UTF-8, across the first 1024-byte read
		char[] relleno = new char[1007];
		Arrays.fill(relleno, 'M');
		// The 9-byte prefix, 1007 padding bytes and "uñoz G" (7 bytes, ñ taking two) put ü at byte
		// offset 1023.
		String nombre = new String(relleno) + "uñoz Güemes";
		assertEquals("x:" + nombre + "\n", csv("<r><x><a>" + nombre + "</a></x></r>"));
	}
}
