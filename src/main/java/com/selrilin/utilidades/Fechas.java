package com.selrilin.utilidades;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public class Fechas {

	/**
	 * Strict parse with the pattern: a day or month out of range throws ParseException.
	 */
	public static Date stringToDate(String text, String pattern) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		return format.parse(text);
	}
}
