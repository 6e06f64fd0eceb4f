package com.selrilin.utilidades;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.BoundSheetRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * <p>
 * Manipulación de archivos Excel
 * 
 * </p>
 */
public class Excel implements HSSFListener {

	/**
	 * Holds the shared string table that LabelSST records index into. It must arrive before them.
	 */
	private SSTRecord sstrec;
	/**
	 * A TreeMap, so sheets come back sorted by name, not in workbook order.
	 */
	private TreeMap workBook = new TreeMap();
	private ExcelData sheet = null;
	private ArrayList sheets = new ArrayList();
	private int sheetIndex = 0;

	public Excel() {
		super();
	}

	public TreeMap getWorkBook() {
		return (workBook);
	}

	public void processRecord(Record record) {
		switch (record.getSid()) {

		// the BOFRecord can represent either the beginning of a sheet or the
		// workbook
		case BOFRecord.sid:
			BOFRecord bof = (BOFRecord) record;
			if (bof.getType() == BOFRecord.TYPE_WORKBOOK) {

			} else if (bof.getType() == BOFRecord.TYPE_WORKSHEET) {
				// Worksheets follow in the order their BoundSheet records were read.
				sheet = (ExcelData) sheets.get(sheetIndex++);
			}
			break;
		case BoundSheetRecord.sid:
			BoundSheetRecord bsr = (BoundSheetRecord) record;

			String sheetName = bsr.getSheetname();

			sheet = new ExcelData(sheetName);
			workBook.put(sheetName, sheet);
			sheets.add(sheet);

			break;
		// Assumes a worksheet BOF record has already set sheet, otherwise this throws
		// NullPointerException.
		case NumberRecord.sid:
			NumberRecord numrec = (NumberRecord) record;
			// Numbers are stored as the string of a double, so 5 becomes "5.0".
			sheet.put(numrec.getRow(), numrec.getColumn(), numrec.getValue()
					+ "");
			break;
		// SSTRecords store a array of unique strings used in Excel.
		case SSTRecord.sid:
			sstrec = (SSTRecord) record;
			break;
		case LabelSSTRecord.sid:
			LabelSSTRecord lrec = (LabelSSTRecord) record;
			sheet.put(lrec.getRow(), Integer.valueOf(lrec.getColumn()), sstrec.getString(
					lrec.getSSTIndex()).toString());
			break;
		}
	}

	/**
	 * Parses an .xls file with event-based POI and returns a map from sheet name to ExcelData.
	 * Only the "Workbook" stream is read.
	 */
	public static TreeMap getExcelData(String excelFileName) throws IOException {

		// create a new file input stream with the given file
		FileInputStream fin = new FileInputStream(excelFileName);
		// create a new org.apache.poi.poifs.filesystem.Filesystem
		POIFSFileSystem poifs = new POIFSFileSystem(fin);
		// get the Workbook (excel part) stream in a InputStream
		InputStream din = poifs.createDocumentInputStream("Workbook");
		// construct out HSSFRequest object
		HSSFRequest req = new HSSFRequest();
		// lazy listen for ALL records with the listener shown above
		Excel xls = new Excel();
		// Every record type is delivered, and processRecord ignores those it has no case for.
		req.addListenerForAllRecords(xls);
		// create our event factory
		HSSFEventFactory factory = new HSSFEventFactory();
		// process our events based on the document input stream
		factory.processEvents(req, din);
		// once all the events are processed close our file input stream
		fin.close();
		// and our document input stream (don't want to leak these!)
		din.close();

		// Prints to standard output on every call.
		System.out.println("done.");

		return xls.getWorkBook();
	}

}
