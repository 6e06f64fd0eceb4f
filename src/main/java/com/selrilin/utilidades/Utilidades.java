package com.selrilin.utilidades;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Date;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.swing.text.MaskFormatter;

public class Utilidades {
    private static Utilidades instance = null;

    private Utilidades() {
        super();

    }

    /**
     * Lazily creates the single instance. Every other member is static, so callers need not go
     * through it.
     */
    public static Utilidades getInstance() {
        if (instance == null) {
            instance = new Utilidades();
        }
        return instance;
    }

    /**
     * Obtain a enviroment entry from Java context using a new initial context
     * @param name variable to find
     */
    public static Object getContextVariable(String name){
        Object value = null;

        // The name is resolved under java:comp/env/. A failed lookup returns null, so null can
        // mean unbound or bound to null.
        name = "java:comp/env/" + name;
        try {
            Context ctx = new InitialContext();
            value = ctx.lookup(name);
        }
        catch(NamingException  ne) {
            value = null;
        }
        return value;
    }

    /**
     * Obtain a enviroment entry from Java context
     * @param ctx context used for the lookup
     * @param name variable to find
     */
    public static Object getContextVariable(InitialContext ctx, String name){
        Object value = null;

        name = "java:comp/env/" + name;
        try {
            value = ctx.lookup(name);
        }
        catch (NamingException ne) {
            value = null;
        }
        return value;
    }

    public static String getHostIp(){
        // This value is returned only when the local host name cannot be resolved.
        String ip = "0.0.0.0";
        /** Takes the local host IP */
        try {
            ip = InetAddress.getLocalHost().getHostAddress();
          } catch (UnknownHostException e) {
              e.printStackTrace();
        }

        return ip;
    }

    public static String getContextURL(HttpServletRequest request){
        String string = "http://localhost:" + request.getLocalPort() + request.getContextPath();
        return string;
    }

    /**
     * Null, blank strings, numeric zero (including -0.0) and a Date at epoch 0 count as empty. Any
     * type not listed here, such as BigDecimal or Boolean, is always treated as empty.
     */
    public static boolean isEmpty(Object object){
        if (object == null){
            return true;
        }
        if(object instanceof String){
            if (((String) object).trim().length() == 0){
                return true;
            }else{
                return false;
            }
        } else if (object instanceof Integer){
            if (((Integer) object).intValue() == 0){
                return true;
            }else{
                return false;
            }
        } else if (object instanceof Long){
            if (((Long) object).longValue() == 0){
                return true;
            }else{
                return false;
            }
        } else if (object instanceof Double){
            if (((Double) object).doubleValue() == 0){
                return true;
            }else{
                return false;
            }
        } else if (object instanceof Float){
            if (((Float) object).floatValue() == 0){
                return true;
            }else{
                return false;
            }
        } else if (object instanceof Date){
            if(((Date) object).getTime() == 0){
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    public static String checkNull(Object objToEval, String alter){
        return objToEval != null ? objToEval.toString() : alter;
    }

    /**
     * Overloads are chosen by static type. Only a String-typed argument also treats the text
     * "null" as missing.
     */
    public static String checkNull(String strToEval, String alter) {
        return strToEval != null && !strToEval.equals("null") ? strToEval : alter;
    }

    public static String checkZero(Object objToEval, String alter) {
        if (objToEval != null) {
            // Blank or "0" after trimming yields alter. Otherwise the untrimmed text is returned,
            // and "0.0" is not treated as zero.
            return (objToEval.toString().trim().equals("") || objToEval.toString().trim().equals("0") ? alter : objToEval.toString());
        } else {
            return alter;
        }
    }

    /**
     * Null, empty or whitespace-only input yields value. Anything else is returned unchanged,
     * without trimming.
     */
    public static String checkBlank(String toEval, String value){
        if(toEval!=null){
            if(toEval.length()>0){
                if(toEval.trim().equals("")){
                    return value;
                }

                return toEval;
            }

            return value;
        }

        return value;
    }

    /**
     * Prepends pad so the value ends right-aligned. For example, (42, 5, '0') gives "00042".
     * Longer values are returned whole, and a null value throws NullPointerException.
     */
    public static String padRight(Object value, int length, char pad) {
        if (value.toString().length() < length) {
            int diff = length - value.toString().length();

            return buildString(pad, diff)+value.toString();
        }

        return value.toString();
    }

    /**
     * Return a formatted String aligned to left respect to pad character specified and length specified
     * @param value String to format
     * @param length length of formatted string in characters
     * @param pad character used to pad the string
     * @return A padded string.
     */
    public static String padLeft(Object value, int length, char pad) {
        if (value != null) {
            if (value.toString().length() < length) {
                int diff = length - value.toString().length();

                return value.toString() + buildString(pad, diff);
            }

            return value.toString();
        } else {
            // A null value becomes a string made only of pad, length characters long.
            return buildString(pad, length);
        }
    }

    /**
     * Return a formatted String aligned to left respect to pad character specified and length specified
     * @param value String to format
     * @param length length of formatted string in characters
     * @param pad character used to pad the string
     * @return A padded string.
     */
    public static String padLeft(Object value, int length, String pad) {
        if (value != null) {
            if (value.toString().length() < length) {
                int diff = length - value.toString().length();

                // A multi-character pad is appended whole, so the result can overshoot. For
                // example, ("x", 4, "ab") gives "xabab".
                return value.toString() + buildString(pad, diff);
            }

            return value.toString();
        } else {
            return buildString(pad, length);
        }
    }

    /**
     * Return a formatted String aligned to right respect to pad character specified and length specified
     * @param value String to format
     * @param length length of formatted string in characters
     * @param pad character used to pad the string
     * @param cut true to cut out-field characters, false not to cut
     * @return A padded string.
     */
    public static String padRight(Object value, int length, char pad, boolean cut) {
        if (value != null) {
            if (value.toString().length() < length) {
                int diff = length - value.toString().length();

                return buildString(pad, diff)+value.toString();
            }
            // Keeps the rightmost length characters. For example, "12345" with length 3 gives
            // "345".
            if (cut) {
                int diff = value.toString().length() - length;

                return value.toString().substring(diff, value.toString().length());
            }

            return value.toString();
        }
        return buildString(pad, length);
    }

    /**
     * Return a String made of the pad character repeated up to the length specified
     * @param c character to include in pad
     * @param length length of formatted string in characters
     * @return string made from character repeated *length* times.
     */
    public static String buildString(char c, int length) {
        StringBuilder string = new StringBuilder();
        // A length of zero or less gives "".
        while (string.length() < length) {
            string.append(c);
        }
        return string.toString();
    }

    /**
     * Return a String made of the pad string repeated until the length specified is reached
     * @param s string to include in pad
     * @param length length of formatted string in characters
     * @return string made from the pad string repeated until *length* is reached.
     */
    public static String buildString(String s, int length) {
        StringBuilder string = new StringBuilder();
        // The pad must be non-empty, or the length never grows and the loop does not end.
        while (string.length() < length) {
            string.append(s);
        }
        return string.toString();
    }


    /**
     * Return a formatted String aligned to left respect to pad character specified and length specified
     * @param value String to format
     * @param length length of formatted string in characters
     * @param pad character used to pad the string
     * @param cut true to cut field characters, false not to cut
     * @return A padded string.
     */
    public static String padLeft(Object value, int length, char pad, boolean cut) {
        if (value.toString().length() < length) {
            int diff = length - value.toString().length();

            return value.toString() + buildString(pad, diff);
        }
        // Cutting keeps the leftmost length characters. A null value throws NullPointerException.
        return (cut ? value.toString().substring(0, length) : value.toString());
    }

    public static String formatString(String string, String mask) throws ParseException {
        MaskFormatter mf = new MaskFormatter(mask);
        // The input holds only placeholder characters, and the mask's literals are inserted. For
        // example, "123456" with "###-###" gives "123-456". Input that does not fit the mask
        // throws ParseException.
        mf.setValueContainsLiteralCharacters(false);
        return mf.valueToString(string);
    }

 /**
  * Removes every occurrence of c. A null cadena throws NullPointerException.
  */
 public static String quitarCaracterString(String cadena, char c) {
        StringBuffer nueva = new StringBuffer();
        int x = 0;
        while( x < cadena.length() ){
            if( cadena.charAt(x) != c){
                nueva.append(cadena.charAt(x));
            }
            x++;
        }

        return nueva.toString();
    }

    public static int ceil(Double numero, int multipo){
        int respuesta = 0;
        if (numero != null){
            // The fraction is dropped before rounding. A result of 0 means null, non-positive
            // input, or a value below the multiple. An exact multiple still moves up: 23.7 with 10
            // gives 30, and 20.0 with 10 gives 30.
            int valorEntero = numero.intValue();
            if (valorEntero > 0 && multipo > 0){
                if (valorEntero >= multipo){
                    int residuo = valorEntero % multipo;
                    respuesta = valorEntero - residuo + multipo;
                }
            }
        }
        return respuesta;
    }

    public static int floor(Double numero, int multipo){
        int respuesta = 0;
        if (numero != null){
            // Drops the fraction, then rounds down. For example, 23.7 with 10 gives 20 and 5.0
            // with 10 gives 0.
            int valorEntero = numero.intValue();
            if (valorEntero > 0 && multipo > 0){
                if (valorEntero >= multipo){
                    int residuo = valorEntero % multipo;
                    respuesta = valorEntero - residuo;
                }
            }
        }
        return respuesta;
    }

    public static String formatearNombre(String nombre) {
        nombre = nombre.toLowerCase();
        String[] valores = nombre.split(" ");
        String nombreFormato = "", preFormato = "";
        StringBuffer nomb = new StringBuffer(), apellidos = new StringBuffer();
        int contador = 0;
        
        for (int j = 0; j < valores.length; j++) {
            String valor = valores[j];
            preFormato = null;

            if (valor.trim().length() > 0) {
                if (valor.length() > 1)
                    preFormato = valor.substring(0, 1).toUpperCase() + valor.substring(1);
                else
                    preFormato = valor.toUpperCase();
                
                // The first two non-blank words are moved to the end. For example, "ALFA BETA
                // GAMA" gives "Gama Alfa Beta". Runs of spaces yield empty tokens, which are
                // skipped.
                if (contador > 1)
                    nomb.append(" ").append(preFormato);
                else
                    apellidos.append(" ").append(preFormato);
                contador++;
            }
        }

        nombreFormato = (nomb.toString() + apellidos.toString()).trim();

        return nombreFormato;
    }

    public static String primeraLetraPalabraMayuscula(String palabras) {
        // Splits only on spaces and collapses runs of them. For example, "hOLA  mundo" gives "Hola
        // Mundo".
        palabras = palabras.toLowerCase();
        String[] valores = palabras.split(" ");
        StringBuilder resultado = new StringBuilder();

        for (int j = 0; j < valores.length; j++) {
            String valor = valores[j];
            String preFormato = null;
            if (valor.trim().length() > 0) {
                if (valor.length() > 1) {
                    preFormato = valor.substring(0, 1).toUpperCase() + valor.substring(1);
                } else {
                    preFormato = valor.toUpperCase();
                }
                resultado.append(preFormato).append(" ");
            }
        }
        return resultado.toString().trim();
    }

    public static double truncar(double d, int decimalPlace) {
        // This rounds half up rather than cutting. It rounds the exact binary value of d, so 2.675
        // with 2 places gives 2.67.
        BigDecimal bd = new BigDecimal(d);
        
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * matches() requires the whole string to fit. The local part and domain each need a leading
     * letter and at least two characters, and the single dot is followed by a lowercase suffix.
     */
    private static Pattern emailPattern = Pattern.compile( "[a-z,A-Z][a-z,A-Z,0-9,-,_,\\.]+@[a-z,A-Z][a-z,A-Z,0-9,-,_]+\\.[a-z]+");
    public static boolean emailValido(String email) {
        return emailPattern.matcher(email).matches();
    }

    private static Pattern energiaPattern = Pattern.compile("[0-9]{1,6}");
    public static boolean longEnergiaValido(String largo) {
        return energiaPattern.matcher(largo).matches();
    }

    private static Pattern consumoPattern = Pattern.compile("[0-9]{1,9}");
    public static boolean longConsumoValido(String largo) {
        return consumoPattern.matcher(largo).matches();
    }

    /**
     * Up to 9 integer digits and up to 3 decimals. "123." matches, while ".5" and "1.2345" do not.
     */
    private static Pattern doublePattern = Pattern.compile("[0-9]{1,9}\\.{0,1}[0-9]{0,3}");
    public static boolean dobleValido(String doble) {
      return doublePattern.matcher(doble).matches();
    }

    private static Pattern textPattern = Pattern.compile("[\\p{Alpha}\\p{Punct}]+");
    public static boolean textoValido(String texto) {
      return textPattern.matcher(texto).matches();
    }
    
    /**
     * Exactly 9 digits, with no separators.
     */
    private static Pattern cedulaPattern = Pattern.compile("[0-9]{9}");
    public static boolean cedulaValido(String largo) {
        return cedulaPattern.matcher(largo).matches();
    }

    public static String replaceSpecialCharHtml(String value) {
        if (value != null) {
            // Ampersand goes first so the entities added below are not escaped again.
            value = value.replaceAll("&", "&#38;");
            value = value.replaceAll("<", "&#60;");
            value = value.replaceAll(">", "&#62;");
            value = value.replaceAll("/", "&#47;");
            value = value.replaceAll("\"", "&#34;");
            value = value.replaceAll("ñ", "&#241;");
            value = value.replaceAll("Ñ", "&#209;");
            value = value.replaceAll("á", "&#225;");
            value = value.replaceAll("Á", "&#193;");
            value = value.replaceAll("é", "&#233;");
            value = value.replaceAll("É", "&#201;");
            value = value.replaceAll("í", "&#237;");
            value = value.replaceAll("Í", "&#205;");
            value = value.replaceAll("ó", "&#243;");
            value = value.replaceAll("Ó", "&#211;");
            value = value.replaceAll("ú", "&#250;");
            value = value.replaceAll("Ú", "&#218;");
            value = value.replaceAll("¢", "&#162;");
            // replaceAll takes a regex, so the dollar sign must be escaped. Null input yields "".
            value = value.replaceAll("\\$", "&#36;");
        } else {
            value = "";
        }
        return value;
    }
}
