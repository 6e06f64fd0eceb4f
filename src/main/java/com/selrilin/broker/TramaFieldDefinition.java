package com.selrilin.broker;

import com.selrilin.utilidades.Fechas;
import com.selrilin.utilidades.Utilidades;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Definicion de campo de datos de un cuerpo de trama.
 * 
 */
public class TramaFieldDefinition {

	/* Definicion xml */

	private String  fieldName        = null;
	private String  fieldLabel       = "";
	/**
	 * Type code: "A" alphanumeric, "N" numeric, "D" date. Any other code gets no conversion.
	 */
	private String  fieldType        = null;
	/**
	 * An empty format means the default for the type. A leading "?" marks a value list.
	 */
	private String  fieldFormat      = "";
	private String  fieldValue       = "";
	private boolean fieldVisible     = true;
	private int     fieldIndex       = -1;

	/* Vista original (en memoria) de un campo del cuerpo del XML */
	private int fieldLen    = -1;
	/**
	 * Digits after an implied decimal point, counted inside fieldLen: with fieldLen 8 and fieldDec
	 * 2, "00012345" stands for 123.45.
	 */
	private int fieldDec    = -1;
	private int fieldPosIni = -1;
	private int fieldPosFin = -1;

	/**
	 * Formateador de numeros
	 */
	private DecimalFormat  decimalFormat = new DecimalFormat();
	/**
	 * Both formatters are reused and re-patterned on every call, so one instance must not be
	 * formatted from several threads at once.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat();

	/**
	 * Getters y Setters
	 */
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getFieldFormat() {
		return fieldFormat;
	}

	public void setFieldFormat(String fieldFormat) {
		this.fieldFormat = fieldFormat;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public int getFieldLen() {
		return fieldLen;
	}

	public int getFieldDec() {
		return fieldDec;
	}

	public void setFieldDec(int fieldDec) {
		this.fieldDec = fieldDec;
	}

	public void setFieldLen(int fieldLen) {
		this.fieldLen = fieldLen;
	}

	public int getFieldPosIni() {
		return fieldPosIni;
	}

	public void setFieldPosIni(int fieldPosIni) {
		this.fieldPosIni = fieldPosIni;
	}

	public int getFieldPosFin() {
		return fieldPosFin;
	}

	public void setFieldPosFin(int fieldPosFin) {
		this.fieldPosFin = fieldPosFin;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	/**
	 * Obtener el valor string del campo, con formato para su presentacion visual.
	 * 
	 * @return
	 */
	public String getFormatedFieldValue() {
		String rtn = fieldValue;

		try {

			/* Formato especial lista de valores, devuelve la descripcion desde el formato. Formato: ?valor=descripcion;valor=descripcion */
			if (fieldFormat.length() > 0 && fieldFormat.substring(0, 1).equals("?")) {
				// Format "?1=Activo;2=Inactivo" turns "2" into "Inactivo", and an unlisted value
				// is returned as is. An item without "=" throws and ends in the invalid-data text.
				StringTokenizer tkn = new StringTokenizer(fieldFormat.substring(1), ";");
				while (tkn.hasMoreTokens()) {
					String item = tkn.nextToken();
					StringTokenizer chk = new StringTokenizer(item, "=");
					String xval = chk.nextToken();
					String xres = chk.nextToken();
					if (xval.trim().equals(rtn.trim())) {
						rtn = xres;
						break;
					}
				}
			}

			/* Caso Alfanumericos */
			else if (fieldType.equals("A")) {

				rtn = CleanString.getClearString(rtn);

			}

			/* Caso Numericos con decimales */
			else if (fieldType.equals("N") && fieldDec > 0) {
				rtn = rtn.trim(); //es muy importante en este caso tener un valor, pues debe tener len minimo para decimales
				if (rtn.length() == 0) {
					rtn = "0";
				}
				// The text holds scaled digits: "12345" with fieldDec 2 gives 123.45.
				double dValue = Double.parseDouble(rtn);
				dValue = dValue / Math.pow(10, fieldDec);
				if (fieldFormat.length() > 0) {
					decimalFormat.applyPattern(fieldFormat);
					rtn = decimalFormat.format(dValue);
				}
				else {
					// Shows exactly fieldDec decimals with grouping. A fieldDec above 26 overruns
					// the zero string and ends in the invalid-data text.
					decimalFormat.applyPattern("#,##0." + "00000000000000000000000000".substring(0, fieldDec));
					rtn = decimalFormat.format(dValue);
				}
			}

			/* Caso Numericos enteros */
			else if (fieldType.equals("N")) {
				rtn = rtn.trim(); //es muy importante en este caso tener un valor
				if (rtn.length() == 0) {
					rtn = "0";
				}
				long dValue = Long.parseLong(rtn);
				if (fieldFormat.length() > 0) {
					decimalFormat.applyPattern(fieldFormat);
					rtn = decimalFormat.format(dValue);
				}
				else {
					// Parsing and printing drops leading zeros: "00042" becomes "42".
					rtn = dValue + "";
					rtn = rtn.trim();
				}
			}

			/* Caso Fecha */
			else if (fieldType.equals("D") && fieldFormat.length() > 0) {
				if(rtn.equals("00000000")) {
					rtn = "";
				} else {
					dateFormat.applyPattern(fieldFormat);
					try {
						rtn = dateFormat.format(Fechas.stringToDate(rtn, "yyyyMMdd"));
					} catch (ParseException pe) {
                                                // Builds the date from the yyyyMMdd pieces. Calendar
                                                // is lenient by default, so out-of-range parts roll
                                                // over. Text shorter than 8 characters throws and
                                                // ends in the invalid-data text.
                                                Calendar cal = Calendar.getInstance();
						int year = Integer.parseInt(rtn.substring(0, 4));
						int month = Integer.parseInt(rtn.substring(4, 6)) - 1;
						int day = Integer.parseInt(rtn.substring(6, 8));
						cal.set(year, month, day);
						rtn = dateFormat.format(cal.getTime());
					}
				}
			
			} else if (fieldType.equals("D") && fieldFormat.length()==0) {
				if(rtn.equals("00000000")) {
					rtn = "";
				} else {
					dateFormat.applyPattern("dd/MM/yyyy");
					try {
						rtn = dateFormat.format(Fechas.stringToDate(rtn, "yyyyMMdd"));
					} catch (ParseException pe) {
                                                Calendar cal = Calendar.getInstance();
						int year = Integer.parseInt(rtn.substring(0, 4));
						int month = Integer.parseInt(rtn.substring(4, 6)) - 1;
						int day = Integer.parseInt(rtn.substring(6, 8));
						cal.set(year, month, day);
						rtn = dateFormat.format(cal.getTime());
					}
				}
			}

		}
		catch(NumberFormatException e) {
			// Any failure keeps the raw value plus a marker, so display never throws on bad data.
			rtn = fieldValue + " (Conversion de datos invalida!)";
		}
		catch(Exception e) {
			rtn = fieldValue + " (Conversion de datos invalida!)";
		}

		return rtn;
	}

	/**
	 * Obtener el valor string del campo, sin formato (solo llena los ceros para numericos)
	 *
	 * @return
	 */
	public String getUnformatedFieldValue() {
		String rtn = fieldValue;

		/* Caso Alfanumericos */
		if (fieldType.equals("A")) {
			// padLeft appends the fill after the value and cuts to fieldLen: "ab" with fieldLen 4
			// gives "ab  ".
			rtn = padLeft(rtn, " ", fieldLen);
		}

		/* Caso Numericos con decimales */
		else if (fieldType.equals("N") && fieldDec > 0) {

			/* Si no tengo valor se asume cero */
			if(rtn.length() == 0) {
				rtn = "0";
			}

			// Here the value has a real decimal point: "12.5" with fieldLen 8 and fieldDec 2 gives
			// "00001250".
			double dValue = Double.parseDouble(Utilidades.checkBlank(rtn, "0"));
			// Plain digits, never scientific notation: 1.0E7 is written "10000000.0".
			String sValue = BigDecimal.valueOf(dValue).toPlainString();
			if (sValue.indexOf(".") < 0) sValue += ".0";
			int intLen = fieldLen-fieldDec;
			int decLen = fieldDec;
			int p = sValue.indexOf(".");

			if(p>0) {
				String intPart = sValue.substring(0, p);
				String intDec  = sValue.substring(p+1);

				intDec = padLeft(intDec, "0", decLen);
				intPart += intDec;
				intPart = padRight(intPart, "0", intLen+decLen);
				rtn = intPart;
			}

		} else if (fieldType.equals("N") && fieldDec == 0) {
			rtn = rtn.trim(); //es muy importante en este caso tener un valor, pues debe tener len minimo para enteros
			if (rtn.length() == 0) {
				rtn = "0";
			}
			// Parse errors reach the caller. "42" with fieldLen 5 gives "00042".
			long iValue = Long.parseLong(Utilidades.checkBlank(rtn, "0"));
			rtn = padRight(iValue+"", "0", fieldLen);
		}
		/* Caso Fecha */
		else if (fieldType.equals("D") && fieldFormat.length() == 0) {
			try {
				SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
				// Read as dd/MM/yyyy, written as yyyyMMdd. Unparsable text only loses its slashes.
				rtn = ft.format(Fechas.stringToDate(rtn, "dd/MM/yyyy"));
			} catch (ParseException pe) {
				rtn = rtn.replaceAll("/", "");
			}
		} else if (fieldType.equals("D") && fieldFormat.length() != 0) {
			try {
				SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
				rtn = ft.format(Fechas.stringToDate(rtn, fieldFormat));
			} catch (ParseException pe) {
				rtn = rtn.replaceAll("/", "");
			}
		}
		// Every result is padded with spaces or cut to exactly fieldLen, so the frame keeps its
		// positions.
		if(rtn.length()!=fieldLen) {
			System.out.println("getUnformatedFieldValue: ADVERTENCIA!!!! Se ajusta longitud del valor");
			rtn = padLeft(rtn, " ", fieldLen);
		}

		return rtn;
	}


	private String padLeft(String cadena, String relleno, int len) {

		StringBuffer sb = new StringBuffer(cadena);
		while (sb.length() < len) {
			sb.append(relleno);
		}
		return sb.toString().substring(0, len);
	}

	private String padRight(String cadena, String relleno, int len) {

		// The fill goes in front and the rightmost len characters are kept: "123456" with len 4
		// gives "3456".
		StringBuffer sb = new StringBuffer(cadena);
		while (sb.length() < len) {
			sb.insert(0, relleno);
		}
		int l = sb.length();
		return sb.toString().substring(l-len, l);
	}

	public boolean isFieldVisible() {
		return fieldVisible;
	}

	public void setFieldVisible(boolean fieldVisible) {
		this.fieldVisible = fieldVisible;
	}

	/**
	 * Devuelve el valor del campo como Object: para tipo A > String, para tipo N sin decimales >
	 * Integer o Long segun la longitud
	 * para tipo N con decimales > Double
	 * para tipo D > Date, leido siempre con yyyyMMdd (el formato del xml solo es de presentacion).
	 * 
	 * @return
	 */
	public Object getFieldObjectValue() {
		Object rtn = null;

		if(this.fieldType.equals("A")) {
			rtn = this.fieldValue;
		} else if (this.fieldType.equals("N")) {
			if(this.fieldDec>0) {
				Double dvalue = new Double(this.fieldValue);
				rtn = new Double(dvalue.doubleValue() / Math.pow(10, getFieldDec()));
			} else if(this.fieldLen > 9) {
				Long lvalue = new Long(this.fieldValue);
				rtn = lvalue;
			} else {
				Integer ivalue = new Integer(this.fieldValue);
				rtn = ivalue;
			}
		} else if(this.fieldType.equals("D")) {
			dateFormat.applyPattern("yyyyMMdd"); //la trama siempre guarda la fecha como yyyyMMdd
			try {
				rtn = dateFormat.parseObject(this.fieldValue);
			} catch (ParseException e) {
				// A date that does not parse is printed and null is returned.
				e.printStackTrace();
			}
		}
		return rtn;
	}

	/**
	 * Asigna el valor del objeto al string de datos (int, long, double, String y Date son permitidos)
	 * 
	 * @param obj
	 */
	public void setFieldValue(Object obj) {
		if(this.fieldType.equals("A")) {
			// The object must match the branch: String, Double when fieldDec > 0, Long when
			// fieldLen > 9, otherwise Integer. Any other type throws ClassCastException. Null
			// writes spaces, zeros or "00000000".
			String value = obj==null?"":(String) obj;
			this.fieldValue = padLeft(value, " ", this.fieldLen);
		} else if (this.fieldType.equals("N")) {
			if(this.fieldDec>0) {
				Double value = (obj==null)?new Double(0):(Double)obj;
				// This integer pattern rounds off float error from scaling: 123.45 * 100 may give
				// 12344.999..., which prints as "12345".
				decimalFormat.applyPattern("000000000000000000000000000");
				value = new Double(value.doubleValue() * Math.pow(10, getFieldDec()));
				this.fieldValue = padRight(decimalFormat.format(value), "0", this.fieldLen);
			} else if(this.fieldLen > 9) {
				Long value = (obj==null)?new Long(0):(Long)obj;
				this.fieldValue = padRight(value.toString(), "0", this.fieldLen);
			} else {
				Integer value = (obj==null)?new Integer(0):(Integer)obj;
				this.fieldValue = padRight(value.toString(), "0", this.fieldLen);
			}
		} else if(this.fieldType.equals("D")) {
			// Dates are always written as yyyyMMdd, whatever fieldFormat says.
			dateFormat.applyPattern("yyyyMMdd");
			if(obj==null) {
				this.fieldValue = "00000000";
			} else {
				this.fieldValue = dateFormat.format((Date)obj);
			}
		}
	}
	
}
