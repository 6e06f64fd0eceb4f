package com.selrilin.xml;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses an XML file, or XML text, into a DOM document and finds its elements by name.
 */
public class XMLReader {

	private Document document;

	public XMLReader(File file) throws Exception {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	public XMLReader(String xml) throws Exception {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * All the elements of that name, in document order.
	 */
	public NodeList getElements(String name) {
		return document.getElementsByTagName(name);
	}

	public int countElements(String name) {
		return getElements(name).getLength();
	}
}
