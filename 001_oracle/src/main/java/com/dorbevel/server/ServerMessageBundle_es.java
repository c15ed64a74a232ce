/*
 * Supplies the Spanish texts for server log messages as a fixed table that maps each message
 * identifier to a translated string. The table is a static array built once when the class is
 * initialized. getContents hands that array to the inherited LogMessageBundle logic, which does
 * the lookups; this class has no other behavior. Many texts hold indexed placeholders such as {0}
 * and {1}, which are filled from the arguments supplied with a message. A key's placeholder
 * indices must therefore stay in step with what its callers pass.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _es suffix follows the java.util.ResourceBundle convention for naming the Spanish-locale
 * variant of a base bundle, so the class name itself is part of how the table is matched to a
 * locale. The class also implements ServerMessageIDs, but the body shown uses none of that
 * interface's members. All lookup behavior comes from the superclass, and getContents is the only
 * method defined here.
 */
public class ServerMessageBundle_es extends LogMessageBundle implements ServerMessageIDs {

    /**
     * Each row is a pair with the key first and the message second. Keys are a prefix plus a
     * five-digit number, and each key appears once. Rows are not in numeric order: 00010 precedes
     * 00009, 00000 follows 00088, and 00206 precedes 00205. A message is therefore found by its
     * key text, not by its position. The highest placeholder used is {2}, as in 00102 and 00126.
     * If java.text.MessageFormat formats these, the doubled quote in ''{1}'' prints one literal
     * quote. A lone quote would start quoted text instead, and the placeholder would stay
     * unfilled.
     */
    private static final Object[][] CONTENTS = new Object[][]{
        { "J2EE OJR-00001", "Falta el valor de la opción -ports  de la línea de comandos." },
        { "J2EE OJR-00002", "Opción -ports de la línea de comandos no válida: {0}" },
        { "J2EE OJR-00003", "No se ha podido inicializar DMS: {0}" },
        { "J2EE OJR-00004", "Error de dirección Web: {0}" },
        { "J2EE OJR-00005", "No se ha encontrado la aplicación: {0}" },
        { "J2EE OJR-00006", "No se ha podido escribir el archivo de configuración de la dirección Web: {0}" },
        { "J2EE OJR-00007", "No se puede obtener la aplicación {0} para agregar la raíz de contexto {1}" },
        { "J2EE OJR-00008", "Fallo al crear la caché TLD global en: {0}" },
        { "J2EE OJR-00010", "Excepción al iniciar el servidor HTTP: {0}" },
        { "J2EE OJR-00009", "Excepción al iniciar el servidor OC4J. Saliendo del servidor." },
        { "J2EE OJR-00011", "Excepción al iniciar el servidor JMS: {0}" },
        { "J2EE OJR-00012", "Excepción al iniciar el servidor RMI: {0}" },
        { "J2EE OJR-00013", "Excepción al inicializar la aplicación desplegada: {0}. {1}" },
        { "J2EE OJR-00014", "Excepción al inicializar el recurso XA del servidor: {0}, lo que evitará la propagación de todas las transacciones a este servidor desde otro proceso de OC4J. Si no se propaga ninguna transacción entre los procesos de OC4J, se puede ignorar esta advertencia." },
        { "J2EE OJR-00015", "Se ha definido el atributo check-for-Updates de server.xml o la propiedad del sistema 'checkForUpdates' en 'none'. No se realizará ninguna actualización." },
        { "J2EE OJR-00016", "Se ha definido el atributo check-for-Updates de server.xml o la propiedad del sistema 'checkForUpdates' en un valor no válido. Definiendo en el modo 'adminClientOnly' por defecto ya que el servidor se está ejecutando en modo IAS" },
        { "J2EE OJR-00017", "Se ha definido el atributo check-for-Updates de server.xml o la propiedad del sistema 'checkForUpdates' en un valor no válido. Definiendo en el modo 'all' por defecto ya que el servidor se está ejecutando en modo autónomo" },
        { "J2EE OJR-00018", "Excepción al actualizar la configuración del servidor de aplicaciones {0}" },
        { "J2EE OJR-00019", "Ya se ha definido la aplicación: {0}. Se ha encontrado una definición de aplicación duplicada en server.xml. Ignorando..." },
        { "J2EE OJR-00020", "Se ha activado el servicio de contenedor. Iniciando el gestor del servicio de contenedor." },
        { "J2EE OJR-00021", "Iniciando el servicio de contenedor {0}." },
        { "J2EE OJR-00022", "Se ha iniciado el gestor del servicio de contenedor." },
        { "J2EE OJR-00023", "Se ha activado JAVACACHE. Iniciando Java Cache." },
        { "J2EE OJR-00024", "Se ha iniciado Java Cache." },
        { "J2EE OJR-00025", "JAVACACHE no está disponible (ClassNotFound) {0}." },
        { "J2EE OJR-00026", "No se ha podido iniciar JAVACACHE {0}" },
        { "J2EE OJR-00027", "Llamando a la inicialización previa para el proveedor de extensiones de servidor: {0}." },
        { "J2EE OJR-00028", "Llamando a la inicialización posterior para el proveedor de extensiones de servidor: {0}." },
        { "J2EE OJR-00029", "Excepción de E/S obtenida al definir el directorio de despliegue automático. {0}." },
        { "J2EE OJR-00030", "Inicializando el cargador de clase de biblioteca \n" },
        { "J2EE OJR-00031", "Inicializando el cargador de clase de biblioteca {0} \n" },
        { "J2EE OJR-00032", "Inicializando los cargadores de biblioteca compartida." },
        { "J2EE OJR-00033", "Inicializando la biblioteca compartida {0}. " },
        { "J2EE OJR-00034", "Iniciando servidor JMS" },
        { "J2EE OJR-00035", "Se ha iniciado el servidor JMS." },
        { "J2EE OJR-00036", "Iniciando servidor RMI" },
        { "J2EE OJR-00037", "Se ha iniciado el servidor RMI." },
        { "J2EE OJR-00038", "Servidor RMI preparado" },
        { "J2EE OJR-00039", "Ejecutando la clase de inicio previa al despliegue: {0}" },
        { "J2EE OJR-00040", "Excepción al ejecutar las clases de inicio previas al despliegue. {0}. Parando el servidor OC4J" },
        { "J2EE OJR-00041", "Ejecutando la clase de inicio posterior al despliegue: {0}" },
        { "J2EE OJR-00042", "Excepción al ejecutar las clases de inicio posteriores al despliegue. {0}. Parando el servidor OC4J" },
        { "J2EE OJR-00043", "MBeans del sistema registrados" },
        { "J2EE OJR-00044", "Iniciando servidor HTTP" },
        { "J2EE OJR-00045", " Se ha iniciado el servidor HTTP" },
        { "J2EE OJR-00046", "Se ha iniciado el gestor de tareas" },
        { "J2EE OJR-00047", "Inicializando pools de threads del servidor de aplicaciones" },
        { "J2EE OJR-00048", "Inicializando {0}" },
        { "J2EE OJR-00049", "Caso de pool único. El pool de threads de conexión es el mismo que el pool de threads de sistema" },
        { "J2EE OJR-00050", "La inicialización del pool de threads ha terminado" },
        { "J2EE OJR-00051", "Excepción de seguridad al reasignar systemOut y/o systemErr. {0}" },
        { "J2EE OJR-00052", "Excepción al agregar un enlace de cierre a JVM. {0}" },
        { "J2EE OJR-00053", "Inicio del servidor de aplicaciones en {0} segundos." },
        { "J2EE OJR-00054", "Destruyendo cargadores de clases del servidor" },
        { "J2EE OJR-00055", "Cargador de biblioteca compartida cerrado: {0}" },
        { "J2EE OJR-00056", "Cargador de clase de biblioteca cerrado: {0}" },
        { "J2EE OJR-00057", "La destrucción de los cargadores de clases ha terminado." },
        { "J2EE OJR-00058", "Iniciando el gestor de transacciones" },
        { "J2EE OJR-00059", "Se ha iniciado el gestor de transacciones" },
        { "J2EE OJR-00060", "El gestor de transacciones no está ejecutando ninguna tarea actualmente" },
        { "J2EE OJR-00061", "El gestor de transacciones está ejecutando actualmente la tarea: {0}." },
        { "J2EE OJR-00062", "La ejecución de la tarea: {0} ha terminado" },
        { "J2EE OJR-00063", "Parando el servicio de contenedor: {0}" },
        { "J2EE OJR-00064", "Iniciando el cierre del servidor OC4J" },
        { "J2EE OJR-00065", "El servidor OC4J ha recibido CTRL-C" },
        { "J2EE OJR-00066", "Parando el servidor RMI." },
        { "J2EE OJR-00067", "Iniciando la destrucción del servidor RMI" },
        { "J2EE OJR-00068", "La destrucción del servidor RMI ha terminado" },
        { "J2EE OJR-00069", "Iniciando la destrucción del servidor HTTP" },
        { "J2EE OJR-00070", "La destrucción del servidor HTTP ha terminado" },
        { "J2EE OJR-00071", "Iniciando la destrucción del servidor JMS" },
        { "J2EE OJR-00072", "La destrucción del servidor JMS ha terminado" },
        { "J2EE OJR-00073", "Parando el gestor de tareas" },
        { "J2EE OJR-00074", "Se ha parado el gestor de tareas" },
        { "J2EE OJR-00075", "Parando los servicios de contenedor" },
        { "J2EE OJR-00076", "Se han parado los servicios de contenedor" },
        { "J2EE OJR-00077", "Llamando a la destrucción previa para el proveedor de extensiones de servidor: {0}" },
        { "J2EE OJR-00078", "Llamando a la destrucción posterior para el proveedor de extensiones de servidor: {0}." },
        { "J2EE OJR-00079", "Cerrando el gestor de transacciones" },
        { "J2EE OJR-00080", "Iniciando el cierre del servidor IIOP" },
        { "J2EE OJR-00081", "El cierre del servidor IIOP ha terminado" },
        { "J2EE OJR-00082", "El cierre del servidor OC4J ha terminado" },
        { "J2EE OJR-00083", "Destruyendo pools de threads de servidor" },
        { "J2EE OJR-00084", "La destrucción de pools de threads de servidor ha terminado" },
        { "J2EE OJR-00085", "Destruyendo {0}" },
        { "J2EE OJR-00086", "Cerrando las clases configuradas: {0}" },
        { "J2EE OJR-00087", "Iniciando la inicialización del servidor OC4J" },
        { "J2EE OJR-00088", "La inicialización del servidor OC4J ha terminado" },
        { "J2EE OJR-00000", "Se ha encontrado una excepción:" },
        { "J2EE OJR-00100", "Excepción al crear {0}. Ya existe un origen de datos denominado ''{1}''." },
        { "J2EE OJR-00101", "Excepción al crear {0}. La ubicación ''{1}'' ya está en uso." },
        { "J2EE OJR-00102", "Excepción de nomenclatura al enlazar {0} a la ubicación {1}. Excepción: {2}." },
        { "J2EE OJR-00103", "Excepción al crear mbean para ''{0}''. Excepción: {1}." },
        { "J2EE OJR-00104", "Excepción al inicializar un origen de datos gestionado. No se ha encontrado el nombre del pool de conexiones del origen de datos denominado ''{0}''." },
        { "J2EE OJR-00105", "Excepción al crear ConnectorPropertySet del origen de datos gestionado. Excepción: {0} " },
        { "J2EE OJR-00106", "No se puede crear el pool de conexiones. Ya existe un pool de conexiones denominado ''{0}''. " },
        { "J2EE OJR-00107", "Excepción al crear el pool de conexiones. Excepción: {0}" },
        { "J2EE OJR-00108", "Excepción al copiar el origen de datos {0}. El origen de datos ''{1}'' no es ningún origen de datos {0} existente." },
        { "J2EE OJR-00109", "Excepción al obtener el origen de datos {0} de JNDI. Excepción: {1}." },
        { "J2EE OJR-00110", "Excepción al cambiar de nombre el origen de datos. El nombre no puede ser nulo." },
        { "J2EE OJR-00111", "Excepción al cambiar de nombre el origen de datos. El nuevo nombre no puede estar vacío." },
        { "J2EE OJR-00112", "Excepción al cambiar de nombre el origen de datos. Ya existe un origen de datos denominado ''{0}''." },
        { "J2EE OJR-00113", "No se ha podido obtener la configuración del origen de datos para ''{0}''." },
        { "J2EE OJR-00114", "Excepción al eliminar un pool de conexiones del origen de datos. No se ha encontrado el pool de conexiones del origen de datos denominado: ''{0}''." },
        { "J2EE OJR-00115", "Se deben eliminar todos los orígenes de datos gestionados que utilizan este pool de conexiones para poder eliminar el pool de conexiones." },
        { "J2EE OJR-00116", "Excepción al eliminar un pool de conexiones del origen de datos. Excepción: {0}" },
        { "J2EE OJR-00117", "Excepción al eliminar {0}. ''{1}'' no existe como {0}." },
        { "J2EE OJR-00118", "El objeto de la ubicación ''{0}'' no es una instancia de javax.sql.DataSource sino una instancia de ''{1}''." },
        { "J2EE OJR-00119", "Excepción al eliminar ''{0}''. Se ha producido una excepción de nomenclatura al buscar la ubicación de JNDI ''{1}''. Excepción: {2}" },
        { "J2EE OJR-00120", "No se puede copiar el pool de conexiones del origen de datos. El pool de conexiones ''{0}'' no existe." },
        { "J2EE OJR-00121", "Excepción al eliminar la fábrica de conexiones del conector del origen de datos denominado ''{0}''. Excepción: {1}" },
        { "J2EE OJR-00122", "No se ha podido crear {0}." },
        { "J2EE OJR-00123", "No se ha podido eliminar {0}." },
        { "J2EE OJR-00124", "No se ha podido copiar {0}." },
        { "J2EE OJR-00125", "No se ha podido cambiar el nombre de {0}." },
        { "J2EE OJR-00126", "Excepción al registrar el mbean de {0} ''{1}''. Excepción: {2}" },
        { "J2EE OJR-00127", "Excepción al anular el registro del mbean de {0} ''{1}''. Excepción: {2}" },
        { "J2EE OJR-00128", "No se ha podido eliminar el mbean del origen de datos gestionado. No se ha encontrado la fábrica de conexiones gestionada del origen de datos denominado ''{0}''." },
        { "J2EE OJR-00129", "Se ha producido una excepción de persistencia de orígenes de datos. Excepción: {0}." },
        { "J2EE OJR-00200", "Iniciando la aplicación: {0}" },
        { "J2EE OJR-00201", "Se ha iniciado la aplicación: {0} \n" },
        { "J2EE OJR-00202", "Destruyendo la aplicación: {0}" },
        { "J2EE OJR-00203", "La destrucción de la aplicación: {0} ha terminado" },
        { "J2EE OJR-00204", "Se ha inicializado el ClassLoader: {0}" },
        { "J2EE OJR-00206", "Inicializando el proveedor de recursos: {0}" },
        { "J2EE OJR-00205", "Se han inicializado los proveedores de recursos" },
        { "J2EE OJR-00207", "Inicializando contenedor EJB" },
        { "J2EE OJR-00208", "Se ha inicializado el contenedor EJB" },
        { "J2EE OJR-00209", "Inicializando conectores" },
        { "J2EE OJR-00210", "Inicializando el conector: {0}" },
        { "J2EE OJR-00211", "Inicializando orígenes de datos" },
        { "J2EE OJR-00212", "Inicializando el origen de datos: {0}" },
        { "J2EE OJR-00213", "Inicializando clientes de aplicación" },
        { "J2EE OJR-00214", "Confirmando el classloader {0}" },
        { "J2EE OJR-00215", "El classloader asociado a este thread es: {0}. Restableciéndolo en: {1}" },
        { "J2EE OJR-00216", "Iniciando una aplicación que ya se está ejecutando." },
        { "J2EE OJR-00217", "El componente {0} de la aplicación: {1} está en estado de fallo." },
        { "J2EE OJR-00218", "No se ha podido iniciar la aplicación: {0}" },
        { "J2EE OJR-00219", "No se ha podido registrar el MBean del proveedor de seguridad para {0}:" },
        { "J2EE OJR-00220", "No se ha definido el gestor de usuarios para esta aplicación." },
        { "J2EE OJR-00221", "El gestor de usuarios no es del tipo necesario para esta aplicación" }
    };


    /**
     * Returns the static array itself rather than a copy, so every call and every instance share
     * one table. A change made to an entry through the returned reference would be seen by all
     * later lookups.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }

}
