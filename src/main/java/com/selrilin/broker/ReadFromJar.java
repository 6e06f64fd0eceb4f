package com.selrilin.broker;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a classpath resource as text; a missing resource gives "".
 */
public class ReadFromJar {

	private String resource;

	public ReadFromJar(String resource) {
		this.resource = resource;
	}

	public String getString() throws IOException {
		InputStream in = ReadFromJar.class.getResourceAsStream(resource);
		if (in == null) {
			return "";
		}
		try {
			return ReadFromFile.read(in);
		} finally {
			in.close();
		}
	}
}
