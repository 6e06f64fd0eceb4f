package com.selrilin.files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarDir {

	/**
	 * Returns every entry name, files and directories alike, in the order JarFile.entries yields
	 * them.
	 */
	public static String[] getDirEntreyList(String file) throws IOException{
		ArrayList entries = new ArrayList();
		
		JarFile jarFile = new JarFile(file);

		for (Enumeration enums = jarFile.entries(); enums.hasMoreElements(); ) {
			entries.add(process(enums.nextElement()));
		}
		jarFile.close();
		return (String[])entries.toArray(new String[entries.size()]);
	}
	
	private static String process(Object obj) {
		JarEntry entry = (JarEntry) obj;
		String name = entry.getName();
		entry.getSize();
		entry.getCompressedSize();
		return name;
	}
	
	/**
	 * Scans only the files directly inside path whose names end in ".jar" (case-sensitive); a jar
	 * that cannot be opened is printed and skipped, and a path that is not a folder gives none.
	 */
	public static String[] getAllJarEntries(String path, String filter) {
		ArrayList entries = new ArrayList();
		
		File dir = new File(path);
		String[] files = dir.list();
		if(files == null) files = new String[0];
		String[] jarDirList = null;
		for(int i=0; i<files.length; i++) {
			if(files[i].endsWith(".jar")) {
				try {
					jarDirList = getDirEntreyList(path+"/"+files[i]);
					for(int j=0; j<jarDirList.length; j++) {
						// Plain prefix test: "com/selrilin" matches "com/selrilin/files/FTP.class" and also
						// "com/selrilinx/A.class".
						if(jarDirList[j].startsWith(filter)) {
							entries.add(jarDirList[j]);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		return (String[])entries.toArray(new String[entries.size()]);
	}
	
	
}
