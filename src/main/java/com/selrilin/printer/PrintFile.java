/*
 * Sends a file to a printer through the Java Print Service API. PrintToDefaultPrinter uses the
 * default service: names containing ".pdf" in any case go as a PDF input stream, and anything else
 * goes as the file's URL with an autosensed format. PrintPDFPages first looks up services that
 * accept PDF streams under a two-copy request and logs the first match and the default service. It
 * then prints the file through the default service with those attributes. Failures are printed as
 * stack traces, not rethrown; the exception is the RuntimeException thrown when no PDF-capable
 * service is found.
 */
package com.selrilin.printer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;

public class PrintFile {


	public static void PrintToDefaultPrinter(String fileName) {
		PrintService pservice = PrintServiceLookup.lookupDefaultPrintService();

		DocPrintJob job = pservice.createPrintJob();

		File pdf = new File(fileName);

		SimpleDoc doc = null;
		try {
		    // The test finds ".PDF" anywhere in the name, not only at the end, so "a.pdf.txt" also
		    // takes the PDF branch.
		    if (fileName.toUpperCase().indexOf(".PDF") > -1)
			    doc = new SimpleDoc(new FileInputStream(pdf), DocFlavor.INPUT_STREAM.PDF, null);
		    else
		    	doc = new SimpleDoc(pdf.toURL(), DocFlavor.URL.AUTOSENSE, null);
		    
		} catch (MalformedURLException me) {
			me.printStackTrace();
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		}

		try {
			// A null attribute set leaves copies and other settings to the service's defaults.
			job.print(doc, null);

		} catch (PrintException pe) {
			pe.printStackTrace();
		}
	}
	
	public static void PrintPDFPages(String fileName){
		File f = new File(fileName);
	    FileInputStream fin = null;	
	    try {

	        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
	        // The same attribute set both filters the service lookup below and is passed to print,
	        // so two copies are requested.
	        pras.add(new Copies(2));

	        PrintService[] pss = PrintServiceLookup.lookupPrintServices(
	            DocFlavor.INPUT_STREAM.PDF, pras);

	        if (pss.length == 0)
	          throw new RuntimeException("No printer services available.");
	        
	        PrintService ps = pss[0];
	        System.out.println("Printer Name [0]" + pss[0].getName().toString());
	        System.out.println("Printer Name [1]" + pss[0].getName().toString());
	        System.out.println("Printer Name [2]" + pss[0].getName().toString());

	        PrintService ps1 = PrintServiceLookup.lookupDefaultPrintService();
	        System.out.println("Default printer: " + ps1.getName());

	        System.out.println("Printing to " + ps);
	        DocPrintJob job = ps1.createPrintJob();
	        fin = new FileInputStream(f);
	        Doc doc = new SimpleDoc(fin, DocFlavor.INPUT_STREAM.PDF, null);
	        job.print(doc, pras);

	      } catch (IOException ie) {
	        ie.printStackTrace();

	      } catch (PrintException pe) {
	        pe.printStackTrace();

	      } finally {
	        // Closing in finally releases the stream whether printing succeeded or threw.
	        try {
	          if (fin != null) fin.close();
	        } catch (IOException ie) {
	          ie.printStackTrace();
	        }
	      }
    }
}
