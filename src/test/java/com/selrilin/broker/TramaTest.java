package com.selrilin.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;

public class TramaTest {

	private static final String DIR = new File("src/test/resources/tramas").getAbsolutePath();
	private static final String DEFS = DIR + "/tramas.xml";
	/** codigo, nombre, saldo, alta, estado, cuenta, then the reserved field. */
	private static final String CLIENTE = "00042Ana       00012345202403052000001234567XYZ";
	private static final String PAGO = "000015007520240305";

	@BeforeClass
	public static void locale() {
		Locale.setDefault(Locale.US);
	}

	@Test
	public void generatorWritesTramaClassesAndFactory() throws Exception {
		File work = Files.createTempDirectory("gen").toFile();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				new File("target/classes").getAbsolutePath(), TramaBindingGenerator.class.getName(), DEFS,
				"com.ejemplo.fabrica").directory(work).inheritIO().start();
		assertEquals(0, p.waitFor());
		File pkg = new File(work, "com/ejemplo/tramas");
		assertEquals(Arrays.asList("Cliente.java"), Arrays.asList(pkg.list()));
		File fabrica = new File(work, "com/ejemplo/fabrica/TramaFactory.java");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				new File("target/classes").getAbsolutePath(), "-d", work.getPath(),
				new File(pkg, "Cliente.java").getPath(), fabrica.getPath()));

		ClassLoader loader = new URLClassLoader(new URL[] {work.toURI().toURL()}, getClass().getClassLoader());
		Class<?> factory = loader.loadClass("com.ejemplo.fabrica.TramaFactory");
		String record = CLIENTE.substring(0, 44);
		Trama trama = (Trama) factory.getMethod("create", Integer.class, String.class).invoke(null, 1, record);
		Class<?> c = trama.getClass();
		assertEquals("X-1", trama.getTramaId());
		assertEquals(Integer.valueOf(42), c.getMethod("getCodigo").invoke(trama));
		assertEquals("Ana       ", c.getMethod("getNombre").invoke(trama));
		assertEquals(Double.valueOf(123.45), c.getMethod("getSaldo").invoke(trama));
		assertEquals(Long.valueOf(1234567), c.getMethod("getCuenta").invoke(trama));
		// alta has a display formato; the record still holds it as yyyyMMdd
		assertEquals(new SimpleDateFormat("yyyyMMdd").parse("20240305"), c.getMethod("getAlta").invoke(trama));
		assertEquals(record, trama.toString());
		assertEquals(null, factory.getMethod("create", Integer.class, String.class).invoke(null, 2, PAGO));
	}

	@Test
	public void getXmlRendersOneRecordThroughTheJarTemplateAndAPlantilla() throws Exception {
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<trama id=\"X-2\" descripcion=\"Pago\">\n"
				+ "<campo etiqueta=\"\">Datos del pago</campo>\r\n"
				+ "<campo etiqueta=\"Monto (US$)\">1,500.75</campo>\r\n"
				+ "<campo etiqueta=\"Fecha\">05/03/2024</campo>\r\n</trama>\n",
				new Trama2XmlParser(DEFS).getXML("X-2", PAGO));
		assertEquals("<clientes>\n<grupo><cliente codigo=\"42\" nombre=\"Ana\" saldo=\"123.45\" alta=\"05/03/2024\" "
				+ "estado=\"Inactivo\" cuenta=\"1,234,567\" reservado=\"XYZ\"/>\n</grupo>\n</clientes>\n",
				new Trama2XmlParser(DIR, "tramas.xml").getXML("x-1", CLIENTE));
		String conSignos = CLIENTE.replace("Ana       ", "Ana $1 \\x ");
		assertTrue(new Trama2XmlParser(DIR, "tramas.xml").getXML("X-1", conSignos).contains("nombre=\"Ana $1 \\x\""));
	}

	@Test
	public void getXmlRendersAListOfRecords() throws Exception {
		String otro = "00007Luis      00001250202312311000000000099   ";
		String xml = new Trama2XmlParser(DIR, "tramas.xml").getXML("X-1", Arrays.asList(CLIENTE, otro));
		assertTrue(xml, xml.startsWith("<clientes>\n<cliente codigo=\"42\" nombre=\"Ana\""));
		assertTrue(xml, xml.endsWith("<cliente codigo=\"7\" nombre=\"Luis\" saldo=\"12.50\" alta=\"31/12/2023\" "
				+ "estado=\"Activo\" cuenta=\"99\" reservado=\"   \"/>\n</clientes>\n"));
	}

	@Test
	public void getTramaWritesXmlValuesBackIntoTheRecord() throws Exception {
		String xml = "<c><codigo>7</codigo><nombre>Luis</nombre><saldo>12.5</saldo><alta>31/12/2023</alta>"
				+ "<estado>1</estado><cuenta>99</cuenta><reservado>AB</reservado></c>";
		Trama2XmlParser parser = new Trama2XmlParser(DIR, "tramas.xml");
		assertEquals("00007Luis      00001250202312311000000000099AB ", parser.getTrama("X-1", xml));
		// a second record without nombre does not keep the first one's
		assertEquals("00007          00001250202312311000000000099AB ",
				parser.getTrama("X-1", xml.replace("<nombre>Luis</nombre>", "")));
	}

	private static TramaFieldDefinition campo(String tipo, int len, int dec, String formato, String valor) {
		TramaFieldDefinition tfd = new TramaFieldDefinition();
		tfd.setFieldType(tipo);
		tfd.setFieldLen(len);
		tfd.setFieldDec(dec);
		tfd.setFieldFormat(formato);
		tfd.setFieldValue(valor);
		return tfd;
	}

	@Test
	public void fieldFormatsBothWays() {
				assertEquals("", campo("D", 8, 0, "dd-MM-yy", "00000000").getFormatedFieldValue());
		assertEquals("05-03-24", campo("D", 8, 0, "dd-MM-yy", "20240305").getFormatedFieldValue());
		// an impossible date rolls over instead of failing
		assertEquals("02/03/2024", campo("D", 8, 0, "", "20240231").getFormatedFieldValue());
		assertEquals("20240305", campo("D", 8, 0, "dd-MM-yyyy", "05-03-2024").getUnformatedFieldValue());
		assertEquals("1,234.50", campo("N", 8, 2, "", "00123450").getFormatedFieldValue());
		assertEquals("9", campo("A", 1, 0, "?1=Activo;2=Inactivo", "9").getFormatedFieldValue());
		assertEquals("12a45 (Conversion de datos invalida!)", campo("N", 5, 0, "", "12a45").getFormatedFieldValue());
		assertEquals("ab  ", campo("A", 4, 0, "", "ab").getUnformatedFieldValue());
		assertEquals("00000", campo("N", 5, 0, "", " ").getUnformatedFieldValue());
		assertEquals("3456", campo("N", 4, 0, "", "123456").getUnformatedFieldValue());
		assertEquals("1234567890", campo("N", 10, 2, "", "12345678.9").getUnformatedFieldValue());
		TramaFieldDefinition monto = campo("N", 8, 2, "", "");
		monto.setFieldValue(Double.valueOf(123.45));
		assertEquals("00012345", monto.getFieldValue());
		assertEquals(Double.valueOf(123.45), monto.getFieldObjectValue());
	}

	@Test
	public void recordLengthsIdsAndDuplicateFields() throws Exception {
		Trama2XmlParser parser = new Trama2XmlParser(DEFS);
		try {
			parser.getXML("X-2", PAGO.substring(1));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Segun definicion = 18, segun trama =17"));
		}
		assertTrue(parser.getXML("X-2", PAGO + "sobra").contains("1,500.75"));
		try {
			parser.getXML("X-9", PAGO);
			fail();
		} catch (Exception e) {
			assertEquals("No hay una definicion para la trama X-9", e.getMessage());
		}
		TramaDefinition def = new TramaDefinition("T");
		try {
			TramaFieldDefinition a = campo("A", 2, 0, "", "");
			a.setFieldName("a");
			def.addTramaFieldDefinition(a);
			def.addTramaFieldDefinition(a);
			fail();
		} catch (Exception e) {
			assertEquals("El campo a ya esta definido para la trama T", e.getMessage());
		}
	}
}
