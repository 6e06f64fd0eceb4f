package com.selrilin.bussiness.validador;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Verificador personalizado de atributos mediante las reglas que se definan para los atributos
 * de un POJO. Emplea un interfaz fluido para crear verificaciones sencillas
 * sobre los datos que se contienen. Inicializar la instancia con un POJO (DTO, Bean).
 * <p>
 * <b>Ejemplo: </b>
 * <br>class MiValidador extends Validador {
 * <br>   public MiValidador(Object pojo, Bundle bundle) {
 * <br>       super(pojo, bundle);
 * <br>       addRules();
 * <br>   }
 * <br>
 * <br>   private void addRules() {
 * <br>       add("formHora").validacion(new ValidacionHora()).requerido().blancos(false).longuitudMaxima(20).enLista(v);
 * <br>       add("formMoneda").blancos(false).requerido();
 * <br>   }
 * <br>}
 */
public class Validador {
    /**
     * POJO a validar
     */
    private Object pojo;
    /**
     * Atributos que va a validar y las validaciones de cada atributo (List)
     */
    private HashMap validadores;
    /**
     * Atributo de acceso
     */
    private String atributo;
    /**
     * Mensajes de error de cada atributo (List)
     */
    private HashMap errores;
    /**
     * Contiene el archivo usado para obtener errores
     */
    private Bundle bundle;
    /**
     * control de la construcci&oacute;n de validaciones
     * condicionadas por el valor de otro atributo.<br>
     * 0: agregar validaciones normales<br>
     * 3: Tomar la condici&oacute;n<br>
     * 2: Agregar la validaci&oacute;n condicionada
     */
    private int cuandoControl;
    /**
     * The Condicional being built between cuando() and its second rule. Null while cuandoControl
     * is 0.
     */
    private Condicional condicion;

    /**
     * bundle is used whenever a validation fails, so it must be set before evaluar.
     */
    public Validador(Object pojo, Bundle bundle) {
        this.pojo = pojo;
        validadores = new HashMap();
        errores = new HashMap();

        this.bundle = bundle;
        cuandoControl = 0;
        condicion = null;
    }

    /**
     * Agrega un atributo para validar
     *
     * @param atributo nombre del atributo, su valor se lee con el metodo de prefijo <code>get</code>
     */
    public Validador add(String atributo) {
        // Calling add again for an attribute reuses its list, so rules accumulate. A rule method
        // called before any add finds no list and throws NullPointerException.
        List validaciones = (List) validadores.get(atributo);
        if (validaciones == null) {
            validaciones = new ArrayList();
            validadores.put(atributo, validaciones);
        }
        this.atributo = atributo;
        return this;
    }

    /**
     * Ejecuta las validaciones sobre los atributos
     */
    public boolean evaluar() {
        // Messages from a previous run are discarded. The map returned by getErrores is the same
        // object and is emptied too.
        errores.clear();

        //obtener las validaciones para cada atributo
        Iterator it = validadores.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            // The value is read once per attribute, before its rules run.
            Object valor = this.getValorAtributo(key);
            List validaciones = (List) entry.getValue();

            for (int i = 0; i < validaciones.size(); i++) {
                IValidacion validacion = (IValidacion) validaciones.get(i);
                try {
                    if (validacion instanceof Condicional) {
                        Condicional condicional = (Condicional) validacion;
                        // The criterion is tested on the conditioning attribute's value. Only if
                        // it passes does the conditioned rule test this attribute. An incomplete
                        // Condicional throws NullPointerException, and that is caught below.
                        if ( condicional.getCriterio().esValido( 
                            getValorAtributo( (String)condicional.getValorAtributoCondicionante() ) )
                            )
                            if ( !condicional.getValidacionCondicionada().esValido( valor ) )
                                this.agregarMensaje( key, condicional.getValidacionCondicionada() );
                    } else if ( !validacion.esValido(valor) )
                        this.agregarMensaje(key, validacion);
                }
                catch (RuntimeException e) {
                    // A failing rule becomes an error message, so evaluar returns false and the
                    // remaining rules still run.
                    e.printStackTrace();
                    getMensajes(key).add("Excepción ejecutando validación: " + validacion.getClass().getName() + " para el atributo " + key+" ==> "+e.getMessage());
                }
            }
        }
        if (errores.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * obtiene el mensaje asociado con el error segun la posicion en el arreglo de strings
     */
    private void agregarMensaje(String key, IValidacion validacion) {
        // Lookup order: pojoClass.attribute.ruleName, for example
        // com.x.Forma.formMoneda.ValorRequerido, then the rule's full class name, then
        // getMensajeError().
        String className = pojo.getClass().getName();

        //obtener mensaje especifico para las propiedades
        if (validacion instanceof AbstractValidacion)
            className += "." + key + "." + ((AbstractValidacion) validacion).nombreImplementacion;
        else
            className += "." + key + "." + getClassName(validacion.getClass());

        // Bundle never returns null here. A real message that starts with "?" is treated as
        // missing.
        String mensaje = bundle.getString(className, validacion.getParams());

        //obtener mensaje general para el validador
        if (mensaje == null || mensaje.startsWith("?"))
            mensaje = this.bundle.getString(validacion.getClass().getName(), validacion.getParams());

        //obtener el mensaje error por defecto
        if (mensaje == null || mensaje.startsWith("?")) {
            // Without a default, the "?fullClassName?" text from the second lookup is stored as
            // the message.
            String mensajePorDefecto = validacion.getMensajeError();
            if (mensajePorDefecto != null) mensaje = mensajePorDefecto;
        }

        //adicionar el mensaje de error
        getMensajes(key).add(mensaje);
    }

    /**
     * obtiene las validaciones para el atributo actual
     */
    private List getValidacionesActual() {
        // Null if add() has not been called.
        return (List) validadores.get(atributo);
    }

    /**
     * obtiene la lista de mensajes del atributo, creandola si no existe
     */
    private List getMensajes(String atributo) {
        List mensajes = (List) errores.get(atributo);
        if (mensajes == null) {
            mensajes = new ArrayList();
            errores.put(atributo, mensajes);
        }
        return mensajes;
    }

    /**
     * Busca el valor del atributo que se desean evaluar
     */
    public Object getValorAtributo(String nombreAtributo) {
        // Only public no-argument getters starting with "get" are found. "is" getters of booleans
        // are not.
        Object value = null;

        //validar el nombre del atributo
        if (nombreAtributo == null)
            throw new RuntimeException("Nombre del atributo no puede ser nulo");

        //usar la clase para buscar los atributos
        String methodName = "get" + nombreAtributo.substring(0, 1).toUpperCase() + nombreAtributo.substring(1);
        // For example, "formHora" maps to getFormHora. An empty name throws
        // StringIndexOutOfBoundsException.
        Method method = null;

        try {
            // A missing getter leaves the value null, so only requerido can fail for that
            // attribute.
            method = pojo.getClass().getMethod(methodName);
            if (method != null) value = method.invoke(pojo);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            //cuando no existe el atributo se ignora y el valor queda nulo
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // When the getter itself throws, the value is also null.
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Obtiene el nombre de la clase, quitando los paquetes y el nombre completo
     */
    private String getClassName(Class c) {
        String FQClassName = c.getName();
        // lastIndexOf is -1 for a class without a package, so the whole name is kept. Nested
        // classes keep their "$".
        int firstChar = FQClassName.lastIndexOf('.') + 1;
        if (firstChar > 0) {
            FQClassName = FQClassName.substring(firstChar);
        }
        return FQClassName;
    }

    /*************************************************
     * declarar validadores para facilitar formas :)
     *************************************************/
    public Validador requerido() {
        //agregar validacion actual
        this.agregarValidacion(new ValorRequerido());
        return this;
    }

    public Validador blancos(boolean acepta) {
        //agregar validacion actual
        this.agregarValidacion(new ValorBlancos(acepta));
        return this;
    }

    public Validador longuitudMaxima(int longuitud) {
        //agregar validacion actual
        this.agregarValidacion(new LonguitudMaxima(longuitud));
        return this;
    }

    public Validador longuitudMinima(int longuitud) {
        //agregar validacion actual
        this.agregarValidacion(new LonguitudMinima(longuitud));
        return this;
    }

    /**
     * Adds directly, not through agregarValidacion. Inside cuando() these rules do not become the
     * criterion and do not advance cuandoControl.
     */
    public Validador longuitudMinMax(int min, int max) {
        //agregar validacion actual
        getValidacionesActual().add(new LonguitudMinima(min));
        getValidacionesActual().add(new LonguitudMaxima(max));
        return this;
    }

    public Validador enLista(List lista) {
        //agregar validacion actual
        this.agregarValidacion(new EnLista(lista));
        return this;
    }

    /**
     * Null arguments are dropped. Two nulls give an empty list, which rejects every non-null
     * value.
     */
    public Validador enLista(Object valorUno, Object ValorDos) {

        ArrayList lista = new ArrayList();
        if (valorUno != null) lista.add(valorUno);
        if (ValorDos != null) lista.add(ValorDos);

        return this.enLista(lista);
    }

    public Validador valorMinimo(Comparable valor) {
        //agregar validacion actual
        this.agregarValidacion(new ValorMinimo(valor));
        return this;
    }

    public Validador valorMaximo(Comparable valor) {
        //agregar validacion actual
        this.agregarValidacion(new ValorMaximo(valor));
        return this;
    }

    public Validador valorMinMax(Comparable min, Comparable max) {
        //agregar validacion actual
        this.agregarValidacion(new ValorMinMax(min, max));
        return this;
    }

    public Validador validacion(IValidacion validacion) {
        //agregar validacion actual
        this.agregarValidacion(validacion);
        return this;
    }

    /**
     * Maps each attribute to a List of message Strings. Only attributes with failures appear.
     */
    public HashMap getErrores() {
        return errores;
    }

    public Validador nulo() {
        this.agregarValidacion(new Nulo());
        return this;
    }

    public Validador igual(Comparable valor) {
        this.agregarValidacion(new Igual(valor));
        return this;
    }

    public Validador diferente(Comparable valor) {
        this.agregarValidacion(new Diferente(valor));
        return this;
    }

    /**
     * The Condicional joins the current attribute's list now. The next rule becomes its criterion,
     * and the one after becomes the conditioned rule.
     */
    public Validador cuando(String atributo) {
        if (cuandoControl == 0) {
            condicion = new Condicional(atributo);
            cuandoControl = 3;
            this.getValidacionesActual().add(condicion);
            return this;
        } else {
            // A second cuando() before both rules are given throws.
            throw new RuntimeException("No se puede agrecar otra condición anidada");
        }
    }

    /**
     * Agrega la validacion al atributo con la configuracion para
     * la construccion condicional.
     */
    private void agregarValidacion(IValidacion validacion) {
        // State machine 0 → 3 → 2 → 0. While a condition is being built, rules are not added to
        // the list.
        if (cuandoControl == 0)
            this.getValidacionesActual().add(validacion);
        else if (cuandoControl == 3) {
            condicion.setCriterio(validacion);
            cuandoControl = 2;
        } else if (cuandoControl == 2) {
            condicion.setValidacionCondicionada(validacion);
            cuandoControl = 0;
            condicion = null;
        } else
            throw new RuntimeException("Estado del control de condicional invalido");
    }

    /**
     * evaluar clears this map on every run.
     */
    public void setErrores(HashMap errores) {
        this.errores = errores;
    }
}
