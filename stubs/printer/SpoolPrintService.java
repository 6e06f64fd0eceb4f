/*
 * Stand-in for a printer, for the tests only: a print service that takes PDF streams and URLs and
 * writes each copy of each job to the folder named by the system property "print.spool.dir", as
 * job<n>-copy<m>.
 */
package printer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class SpoolPrintService implements PrintService {

	private static final DocFlavor[] FLAVORS = {DocFlavor.INPUT_STREAM.PDF, DocFlavor.URL.PDF, DocFlavor.URL.AUTOSENSE};
	private static final AtomicInteger JOBS = new AtomicInteger();

	public String getName() {
		return "spool";
	}

	public DocPrintJob createPrintJob() {
		return new DocPrintJob() {
			public PrintService getPrintService() {
				return SpoolPrintService.this;
			}

			public PrintJobAttributeSet getAttributes() {
				return new HashPrintJobAttributeSet();
			}

			// Listeners registered on a job are dropped and get no events, whereas the print job
			// interface lets a caller register for events raised during the job.
			public void addPrintJobListener(PrintJobListener listener) {
			}

			public void removePrintJobListener(PrintJobListener listener) {
			}

			public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
			}

			public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
			}

			public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
				if (doc == null || !isDocFlavorSupported(doc.getDocFlavor())) {
					throw new PrintException("Formato no soportado");
				}
				Copies copies = attributes == null ? null : (Copies) attributes.get(Copies.class);
				int job = JOBS.incrementAndGet();
				try {
					Object data = doc.getPrintData();
					InputStream in = data instanceof URL ? ((URL) data).openStream() : (InputStream) data;
					byte[] bytes;
					try {
						bytes = readAll(in);
					} finally {
						in.close();
					}
					File dir = new File(System.getProperty("print.spool.dir"));
					for (int copy = 1; copy <= (copies == null ? 1 : copies.getValue()); copy++) {
						Files.write(new File(dir, "job" + job + "-copy" + copy).toPath(), bytes);
					}
				} catch (IOException e) {
					throw new PrintException(e);
				}
			}
		};
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	public PrintServiceAttributeSet getAttributes() {
		return new HashPrintServiceAttributeSet();
	}

	/**
	 * Gives null for every category, even PrinterName, while real print services report such
	 * attributes; getAttributes likewise returns an empty set.
	 */
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		return null;
	}

	public DocFlavor[] getSupportedDocFlavors() {
		return FLAVORS.clone();
	}

	public boolean isDocFlavorSupported(DocFlavor flavor) {
		return Arrays.asList(FLAVORS).contains(flavor);
	}

	public Class<?>[] getSupportedAttributeCategories() {
		return new Class<?>[] {Copies.class};
	}

	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		return category == Copies.class;
	}

	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		return category == Copies.class ? new Copies(1) : null;
	}

	/**
	 * Returns null even for Copies, which this stub reports as supported, while the interface
	 * keeps null for categories that are not supported.
	 */
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
		return attrval instanceof Copies;
	}

	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		HashAttributeSet unsupported = new HashAttributeSet();
		if (attributes != null) {
			for (Attribute attribute : attributes.toArray()) {
				if (!(attribute instanceof Copies)) unsupported.add(attribute);
			}
		}
		return unsupported.isEmpty() ? null : unsupported;
	}

	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}
}
