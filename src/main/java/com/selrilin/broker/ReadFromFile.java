/*
 * getString opens the file at the stored path and passes the stream to read, the same static
 * method ReadFromJar uses for classpath resources.
 */
package com.selrilin.broker;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole file as UTF-8 text.
 */
public class ReadFromFile {

	private String path;

	public ReadFromFile(String path) {
		this.path = path;
	}

	public String getString() throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			return read(in);
		} finally {
			in.close();
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// Decoding once, after every chunk is joined, keeps a multi-byte character that is split
		// between two 4096-byte reads whole.
		return new String(out.toByteArray(), "UTF-8");
	}
}
