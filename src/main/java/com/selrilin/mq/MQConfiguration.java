package com.selrilin.mq;

import com.selrilin.utilidades.Utilidades;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Modelo de configuracion para MQ MessageQueue.
 * 
 */
public class MQConfiguration {
    private Map localConfiguration;
    private HashMap configuration = null;
    
    /**
     * getConfiguration
     * 
     * <p>Esta operacion devuelve un objeto configuration que corresponde 
     * al contenido la configuracion para una instancia de
     * la aplicacion.</p>
     *
     * @return java.util.Hashmap
     */
    public HashMap getConfiguration(){
        // Built once and cached, so context variables are read only on the first call. Every key
        // is put even when its context variable gives null, so containsKey in cargarPreferencias
        // still reports it present.
        if(configuration == null){
            configuration = new HashMap();
            configuration.put("Host", Utilidades.getContextVariable("Host"));
            configuration.put("Channel", Utilidades.getContextVariable("Channel"));
            configuration.put("Port", Utilidades.getContextVariable("Port"));
            configuration.put("QueueManager", Utilidades.getContextVariable("QueueManager"));
            configuration.put("PutQueueName", Utilidades.getContextVariable("PutQueueName"));
            configuration.put("GetQueueName", Utilidades.getContextVariable("GetQueueName"));
            configuration.put("Usuario", Utilidades.getContextVariable("Usuario"));
            configuration.put("Clave", Utilidades.getContextVariable("Clave"));
        }
        return configuration;
    }
    
    /**
     * MQConfiguration
     * 
     * <p>Esta Operacion crea un objeto MQConfiguration.</p>
     *
     * No posee valores.
     */
    public MQConfiguration() {
        // After construction, localConfiguration and configuration refer to the same map.
        localConfiguration = getConfiguration();
    }
    
    /**
     * getLocalConfiguration
     * 
     * <p>Esta operacion devuelve un objeto configuration que corresponde 
     * al contenido la configuracion para una instancia de
     * la aplicacion.</p>
     *
     * @return Map
     */
    public Map getLocalConfiguration() {
        return localConfiguration;
    }
}
