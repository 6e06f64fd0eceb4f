/*
 * Stand-in for a printer, for the tests only: a printer is a device. Registered through
 * META-INF/services/javax.print.PrintServiceLookup, it offers one print service, also the default.
 */
package printer;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class SpoolPrintServiceLookup extends PrintServiceLookup {

	private static final PrintService SERVICE = new SpoolPrintService();

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		if (flavor != null && !SERVICE.isDocFlavorSupported(flavor)) {
			return new PrintService[0];
		}
		return new PrintService[] {SERVICE};
	}

	public PrintService[] getPrintServices() {
		return new PrintService[] {SERVICE};
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	public PrintService getDefaultPrintService() {
		return SERVICE;
	}
}
