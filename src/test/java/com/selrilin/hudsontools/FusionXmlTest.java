/*
 * Writes small HTML summary tables into a temporary folder, runs the two chart generators' main
 * methods on them, and parses the XML they produce. reporte writes one cell per priority with its
 * count as text, after a leading all-priorities row. valores joins the value attributes of the set
 * elements for comparison. The tests expect one value per priority from 1 to 4, with 0 for a
 * priority the table lacks. For a folder, they expect one category per report sorted by project
 * name and one dataset per priority.
 */
package com.selrilin.hudsontools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FusionXmlTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * prioridades holds pairs of priority and count, e.g. 1, 12, 2, 5 yields a priority-1 cell
	 * with 12 and a priority-2 cell with 5.
	 */
	private File reporte(String proyecto, int... prioridades) throws Exception {
		// The all row comes first, and its value never appears among the expected sets.
		StringBuilder html = new StringBuilder("<html><table>\n<tr><td class=\"summary-priority-all\">x</td></tr>\n");
		for (int i = 0; i < prioridades.length; i += 2) {
			html.append("<tr><td class=\"summary-priority-").append(prioridades[i]).append("\">").append(prioridades[i + 1])
					.append("</td></tr>\n");
		}
		// The name is the project plus a fixed suffix. The CORE caption shows that the project
		// part is taken and upper-cased.
		File file = new File(tmp.getRoot(), proyecto + "_FindBugsReport.html");
		Files.write(file.toPath(), html.append("</table></html>\n").toString().getBytes());
		return file;
	}

	private static Element xml(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
	}

	private static String valores(NodeList sets) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sets.getLength(); i++) {
			sb.append(((Element) sets.item(i)).getAttribute("value")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void fusionXmlChartsOneReport() throws Exception {
		File html = reporte("core", 1, 12, 2, 5, 3, 30, 4, 2);
		FusionXml.main(new String[] {html.getPath()});
		// The chart is written beside the input, with .xml appended to the full path.
		Element chart = xml(new File(html.getPath() + ".xml"));
		assertEquals("CORE", chart.getAttribute("caption"));
		// The sub-caption is expected to be today's date in day/month/year form.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), chart.getAttribute("subCaption"));
		assertEquals("12 5 30 2", valores(chart.getElementsByTagName("set")));
	}

	@Test
	public void fusionXmlProyectosChartsEveryReportSortedByName() throws Exception {
		reporte("web", 1, 3, 2, 9, 3, 7, 4, 1);
		reporte("core", 1, 12, 2, 5, 3, 30, 4, 2);
		// This report has no priority 2, so its slot in the second dataset is 0.
		reporte("api", 1, 4, 3, 6, 4, 8);
		// An HTML file without the report suffix is expected to be skipped, so there are still
		// three categories.
		Files.write(tmp.newFile("notas.html").toPath(), "<td class=\"summary-priority-1\">99</td>".getBytes());
		FusionXmlProyectos.main(new String[] {tmp.getRoot().getPath()});
		Element chart = xml(new File(tmp.getRoot(), "Proyectos_FindBugs.xml"));
		NodeList categorias = chart.getElementsByTagName("category");
		assertEquals(3, categorias.getLength());
		assertEquals("api core web", ((Element) categorias.item(0)).getAttribute("label") + " "
				+ ((Element) categorias.item(1)).getAttribute("label") + " " + ((Element) categorias.item(2)).getAttribute("label"));
		NodeList datasets = chart.getElementsByTagName("dataset");
		assertEquals(4, datasets.getLength());
		// Each string is one priority across api, core and web in that order; e.g. priority 1
		// gives 4, 12, 3.
		String[] esperados = {"4 12 3", "0 5 9", "6 30 7", "8 2 1"};
		for (int p = 0; p < 4; p++) {
			assertEquals(esperados[p], valores(((Element) datasets.item(p)).getElementsByTagName("set")));
		}
	}

	@Test
	public void aPriorityMissingFromTheReportIsZero() throws Exception {
		File html = reporte("lib", 1, 4, 3, 6, 4, 8);
		FusionXml.main(new String[] {html.getPath()});
		// The missing priority 2 becomes 0 in the second position.
		assertEquals("4 0 6 8", valores(xml(new File(html.getPath() + ".xml")).getElementsByTagName("set")));
	}
}
