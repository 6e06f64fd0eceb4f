/*
 * Checks utility classes on small inputs: jar listing, spreadsheet reading, the string, number,
 * validation and JNDI helpers of Utilidades, a stopwatch, a list that grows while iterated, MIME
 * lookup and a character comparison. Files are made on the fly in a JUnit temporary folder,
 * removed after each test. Each assertion pins one input to its expected output, so the tests also
 * show how each helper treats nulls, blanks and limits.
 */
package com.selrilin.utilidades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selrilin.files.JarDir;
import com.selrilin.string.Diferencias;
import com.selrilin.swap.SwapList;
import com.selrilin.time.Cronometro;
import com.selrilin.web.MIMEUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilidadesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every entry is left empty, since only entry names are read back.
	 */
	private File jar(String name, String... entries) throws Exception {
		File file = new File(tmp.getRoot(), name);
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
		for (String entry : entries) {
			out.putNextEntry(new ZipEntry(entry));
			out.closeEntry();
		}
		out.close();
		return file;
	}

	@Test
	public void jarDirListsEntriesOfOneJarAndOfAFolder() throws Exception {
		File uno = jar("uno.jar", "com/", "com/selrilin/A.class", "META-INF/x.txt");
		jar("dos.jar", "com/selrilin/B.class", "org/C.class");
		new File(tmp.getRoot(), "notas.txt").createNewFile();
		// Entries come back in the order written, directory entries included.
		assertArrayEquals(new String[] {"com/", "com/selrilin/A.class", "META-INF/x.txt"}, JarDir.getDirEntreyList(uno.getPath()));
		// Both jars in the folder are read and the text file adds nothing; only names starting
		// with com/selrilin remain, so com/ and org/C.class drop out.
		List todas = java.util.Arrays.asList(JarDir.getAllJarEntries(tmp.getRoot().getPath(), "com/selrilin"));
		assertEquals(2, todas.size());
		assertTrue(todas.contains("com/selrilin/A.class") && todas.contains("com/selrilin/B.class"));
		// A folder that does not exist gives an empty array rather than an error.
		assertEquals(0, JarDir.getAllJarEntries(new File(tmp.getRoot(), "no-existe").getPath(), "com").length);
	}

	@Test
	public void excelDataReadsEachSheetCellByCell() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet ventas = book.createSheet("Ventas");
		HSSFRow fila = ventas.createRow(0);
		fila.createCell(0).setCellValue("Producto");
		fila.createCell(1).setCellValue("Monto");
		fila = ventas.createRow(1);
		fila.createCell(0).setCellValue("Pan");
		fila.createCell(1).setCellValue(5);
		// This sheet has only row 2 with cell 3, to check gaps before the first row and cell.
		book.createSheet("Clientes").createRow(2).createCell(3).setCellValue("Ana");
		File file = new File(tmp.getRoot(), "libro.xls");
		FileOutputStream out = new FileOutputStream(file);
		book.write(out);
		out.close();

		TreeMap libro = Excel.getExcelData(file.getPath());
		// Sheet names are TreeMap keys, so they come out sorted, Clientes before Ventas, not in
		// creation order.
		assertEquals("[Clientes, Ventas]", libro.keySet().toString());
		ExcelData hoja = (ExcelData) libro.get("Ventas");
		assertEquals("Ventas", hoja.getSheetName());
		assertEquals("Producto", hoja.get(0, 0));
		assertEquals("Monto", hoja.get(0, 1));
		assertEquals("Pan", hoja.get(1, 0));
		// A numeric cell comes back as the text of its double, so 5 becomes 5.0.
		assertEquals("5.0", hoja.get(1, 1));
		assertEquals(2, hoja.getRows().size());
		hoja = (ExcelData) libro.get("Clientes");
		assertEquals("Ana", hoja.get(2, 3));
		// A cell never written gives null, and getRows counts only rows that exist, here one.
		assertNull(hoja.get(0, 0));
		assertEquals(1, hoja.getRows().size());
	}

	@Test
	public void utilidadesHelpers() throws Exception {
		// padRight puts the fill before the value, 42 to width 5 giving 00042; with the flag true
		// a longer value keeps its last characters, with false it stays whole.
		assertEquals("00042", Utilidades.padRight(42, 5, '0'));
		assertEquals("345", Utilidades.padRight("12345", 3, ' ', true));
		assertEquals("12345", Utilidades.padRight("12345", 3, ' ', false));
		// padLeft puts the fill after the value and with the flag keeps the first characters; a
		// null value becomes all fill in both helpers.
		assertEquals("ab   ", Utilidades.padLeft("ab", 5, ' '));
		assertEquals("xabab", Utilidades.padLeft("x", 4, "ab"));
		assertEquals("abc", Utilidades.padLeft("abcdef", 3, ' ', true));
		assertEquals("**", Utilidades.padLeft(null, 2, '*'));
		assertEquals("--", Utilidades.padRight(null, 2, '-', true));
		// Each # takes the next character of the value and other pattern characters are copied, so
		// 123456 becomes 123-456.
		assertEquals("123-456", Utilidades.formatString("123456", "###-###"));
		assertEquals("12345", Utilidades.quitarCaracterString("1-23-45", '-'));
		// The value moves to a multiple of the step: 23.7 with 10 gives 30 up and 20 down.
		assertEquals(30, Utilidades.ceil(23.7, 10));
		assertEquals(20, Utilidades.floor(23.7, 10));
		// The last word moves to the front, each word is capitalized and the double space
		// collapses.
		assertEquals("Gama Alfa Beta", Utilidades.formatearNombre("ALFA  BETA GAMA"));
		assertEquals("Hola Mundo", Utilidades.primeraLetraPalabraMayuscula("hOLA  mundo"));
		assertEquals(2.68, Utilidades.truncar(2.6751, 2), 0);
		assertTrue(Utilidades.emailValido("ana.p@correo.com"));
		assertFalse(Utilidades.emailValido("1ana@correo.com"));
		// Limits pinned here: at most six digits, digits only, at most three decimals, letters and
		// punctuation without digits, and nine digits accepted for the cedula while eight are
		// refused.
		assertTrue(Utilidades.longEnergiaValido("123456") && !Utilidades.longEnergiaValido("1234567"));
		assertTrue(Utilidades.longConsumoValido("123456789") && !Utilidades.longConsumoValido("12a"));
		assertTrue(Utilidades.dobleValido("123.456") && !Utilidades.dobleValido("1.2345"));
		assertTrue(Utilidades.textoValido("Hola,") && Utilidades.textoValido("b") && !Utilidades.textoValido("Hola1"));
		assertTrue(Utilidades.cedulaValido("123456789") && !Utilidades.cedulaValido("12345678"));
		// Each of &, <, >, ñ and $ becomes a decimal reference to its code point, while letters
		// and spaces stay.
		assertEquals("a&#38;b &#60;&#241;&#62; &#36;", Utilidades.replaceSpecialCharHtml("a&b <ñ> $"));
		assertEquals(InetAddress.getLocalHost().getHostAddress(), Utilidades.getHostIp());

		// The proxy answers 8080 for getLocalPort and /app for every other method, so only the
		// port and that one string can come from the request.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class}, (proxy, method, args) ->
						method.getName().equals("getLocalPort") ? (Object) 8080 : "/app");
		assertEquals("http://localhost:8080/app", Utilidades.getContextURL(request));

		InitialContext ctx = new InitialContext();
		// Names are looked up under java:comp/env, with or without a given context, and a missing
		// name gives null.
		ctx.rebind("java:comp/env/prueba/valor", "uno");
		assertEquals("uno", Utilidades.getContextVariable("prueba/valor"));
		assertEquals("uno", Utilidades.getContextVariable(ctx, "prueba/valor"));
		assertNull(Utilidades.getContextVariable("prueba/otro"));
	}

	/**
	 * isEmpty is expected to count null, blank text, any numeric zero including -0.0, the epoch
	 * date and Boolean.TRUE as empty.
	 */
	@Test
	public void utilidadesBranchesForNullsBlanksAndLimits() {
		assertTrue(Utilidades.isEmpty(null) && Utilidades.isEmpty(" ") && Utilidades.isEmpty(0) && Utilidades.isEmpty(0L)
				&& Utilidades.isEmpty(-0.0) && Utilidades.isEmpty(0f) && Utilidades.isEmpty(new Date(0))
				&& Utilidades.isEmpty(Boolean.TRUE));
		assertFalse(Utilidades.isEmpty("a") || Utilidades.isEmpty(1) || Utilidades.isEmpty(1L) || Utilidades.isEmpty(0.5)
				|| Utilidades.isEmpty(1f) || Utilidades.isEmpty(new Date(1)));
		// The String overload of checkNull also treats the text null as missing; cast to Object it
		// does not, so the static type chooses the behaviour.
		assertEquals("alt", Utilidades.checkNull("null", "alt"));
		assertEquals("null", Utilidades.checkNull((Object) "null", "alt"));
		assertEquals("alt", Utilidades.checkNull((Object) null, "alt"));
		// checkZero trims text before comparing with 0, but the double 0.0 comes back as its text.
		assertEquals("alt", Utilidades.checkZero(" 0 ", "alt"));
		assertEquals("alt", Utilidades.checkZero(null, "alt"));
		assertEquals("0.0", Utilidades.checkZero(0.0, "alt"));
		assertEquals("alt", Utilidades.checkBlank("  ", "alt"));
		assertEquals("alt", Utilidades.checkBlank("", "alt"));
		assertEquals("alt", Utilidades.checkBlank(null, "alt"));
		// A non-blank value is returned untrimmed.
		assertEquals(" a ", Utilidades.checkBlank(" a ", "alt"));
		// An exact multiple still goes up a step: 20.0 with 10 gives 30.
		assertEquals(30, Utilidades.ceil(20.0, 10));
		assertEquals(0, Utilidades.ceil(5.0, 10) + Utilidades.floor(5.0, 10) + Utilidades.ceil(null, 10) + Utilidades.floor(-3.0, 10));
		assertEquals("", Utilidades.replaceSpecialCharHtml(null));
		try {
			// A non-digit in the value makes formatString throw ParseException.
			Utilidades.formatString("12a456", "###-###");
			fail();
		} catch (ParseException e) {
		}
	}

	/**
	 * After stop the reading freezes; seconds and hours derive from the same milliseconds.
	 */
	@Test
	public void cronometroReadingsFollowStartStopAndResume() throws Exception {
		Cronometro crono = new Cronometro();
		crono.start();
		assertTrue(crono.isRunning());
		Thread.sleep(20);
		crono.stop();
		long parado = crono.getMilliseconds();
		assertTrue(parado >= 20);
		Thread.sleep(20);
		assertEquals(parado, crono.getMilliseconds());
		assertEquals(parado / 1000.0, crono.getSeconds(), 0);
		assertEquals(crono.getSeconds() / 3600, crono.getHours(), 1e-12);
		crono.resume();
		Thread.sleep(5);
		// resume keeps the first start, so the 20 ms spent stopped count: after 5 more ms the
		// reading is at least parado plus 20.
		assertTrue(crono.getMilliseconds() >= parado + 20);
		// getInitialTime is the start in epoch milliseconds, the same instant as getStartDate.
		assertEquals(crono.getStartDate().getTime(), crono.getInitialTime());
	}

	@Test
	public void swapListIteratorVisitsItemsAddedWhileWalking() {
		SwapList lista = new SwapList();
		lista.add("a");
		lista.add("b");
		List vistos = new ArrayList();
		for (Iterator it = lista.iterator(); it.hasNext();) {
			Object item = it.next();
			vistos.add(item);
			if (item.equals("a")) {
				// c is added while the iterator walks the list, and the iterator is expected to
				// reach it without failing.
				lista.add("c");
			}
		}
		assertEquals("[a, b, c]", vistos.toString());
	}

	/**
	 * Lookup ignores case, as TXT shows, and zip is expected to map to application/octet-stream.
	 */
	@Test
	public void mimeTypesByExtension() {
		String[][] tipos = {{"TXT", "text/plain"}, {"doc", "application/msword"}, {"xls", "application/vnd.ms-excel"},
				{"pdf", "application/pdf"}, {"ppt", "application/ppt"}, {"zip", "application/octet-stream"}};
		for (String[] tipo : tipos) {
			assertEquals(tipo[1], MIMEUtil.getMIMEByExtension(tipo[0]));
		}
	}

	private static String similitudes(String s1, String s2) {
		// Two arrays, one per string and each as long as its string; for casa against sa only the
		// trailing sa of casa and all of sa are marked true.
		boolean[][] marcas = Diferencias.encuentraDiferencias(s1, s2);
		return Arrays.toString(marcas[0]) + " " + Arrays.toString(marcas[1]);
	}

	@Test
	public void diferenciasMarksTheSimilarities() {
		assertEquals("[false, false, true, true] [true, true]", similitudes("casa", "sa"));
		// An empty string yields an empty array and marks nothing in the other.
		assertEquals("[false] []", similitudes("a", ""));
	}
}
