/*
 * Accepts only file names ending in FindBugsReport.html, matched case-sensitively.
 */
package com.selrilin.hudsontools;

import java.io.File;
import java.io.FilenameFilter;

public class Filtro implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith("FindBugsReport.html");
	}

}
