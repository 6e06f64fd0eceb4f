package com.selrilin.bussiness.validador;

import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

/**
 * Provee un mecanismo para evaluar los parametros sobre el mensaje de un atributo.
 * Cuando exite un mensaje para la clase de tipo {numero} se sustituira con el valor
 * que contenga la posici&oacute;n (numero) dentro del arreglo. Cuando no se provee un parametro, la
 * forma {numero} es removida del mensaje de salida.
 */
public class Bundle {
    private PropertyResourceBundle rcs;

    public Bundle(String resourceName) {
        // The cast requires a properties-file bundle. A class-based bundle would throw
        // ClassCastException here.
        rcs = (PropertyResourceBundle) ResourceBundle.getBundle(resourceName);
    }

    public String getString(String key) {
        String rtn = null;
        try {
            rtn = rcs.getString(key);
        } catch (MissingResourceException mre) {
            // A missing key yields "?key?" instead of throwing. Validador reads a leading "?" as
            // "not found".
            rtn = "?" + key + "?";
        }
        return rtn;
    }

    public String getString(String key, String[] parametros) {
        String rtn = null;
        try {
            rtn = rcs.getString(key);
        } catch (MissingResourceException mre) {
            rtn = "?" + key + "?";
        }
        //evaluar parametros
        if (parametros != null && parametros.length > 0) {
            String replaceKey = "";
            for (int i = 0; i < parametros.length; i++) {
                replaceKey = "\\{" + i + "\\}";
                rtn = rtn.replaceAll(replaceKey, Matcher.quoteReplacement(parametros[i]));
            }
        }
        // Each placeholder left without a parameter is removed on its own: "between {0} and {1}"
        // with no parameters becomes "between  and ".
        rtn = rtn.replaceAll("\\{.*?\\}", "");   //remover parametros

        return rtn;
    }
}
