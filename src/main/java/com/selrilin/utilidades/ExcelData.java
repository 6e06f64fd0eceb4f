package com.selrilin.utilidades;

import java.util.TreeMap;

/**
 * The cells of one sheet: row number to a map of column number to the cell's text.
 */
public class ExcelData {

	private String sheetName;
	private TreeMap rows = new TreeMap();

	public ExcelData(String sheetName) {
		this.sheetName = sheetName;
	}

	public void put(int row, int column, String value) {
		TreeMap cells = (TreeMap) rows.get(Integer.valueOf(row));
		if (cells == null) {
			cells = new TreeMap();
			rows.put(Integer.valueOf(row), cells);
		}
		cells.put(Integer.valueOf(column), value);
	}

	/**
	 * The cell's text, null for an empty cell.
	 */
	public String get(int row, int column) {
		TreeMap cells = (TreeMap) rows.get(Integer.valueOf(row));
		return cells == null ? null : (String) cells.get(Integer.valueOf(column));
	}

	public String getSheetName() {
		return sheetName;
	}

	/**
	 * Row number to a TreeMap of column number to text, both sorted.
	 */
	public TreeMap getRows() {
		return rows;
	}
}
