/*
 * Supplies the Spanish (Spain) text for the management MBeans: descriptions of attributes,
 * operations, parameters, notifications and statistics, kept as one static table of key/value
 * rows. The class plugs into java.util.ResourceBundle. A getBundle call for the es_ES locale
 * selects it by the _es_ES suffix on its name, and the inherited ListResourceBundle lookup calls
 * getContents to build its own key-to-value map from the table. Seven public constants give
 * callers fixed names for the connection pool statistic keys, and each one equals a key that has a
 * row in the table.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle requires a subclass to supply only getContents, and getString, getObject and
 * getKeys come from the superclass. ResourceBundle.getBundle creates the class through its
 * implicit public no-argument constructor, so the class must stay public and concrete. A key with
 * no row here is passed up to whatever parent bundle getBundle has chained above this one.
 * getString throws MissingResourceException only when no bundle in that chain has the key. Every
 * value in the table is a String, so getString never fails with a ClassCastException on these
 * rows.
 */
public class Messages_es_ES extends ListResourceBundle
{
  /**
   * Equals the key of the row "Número de conexiones creadas.", which is the count of connections
   * created. The field is a static final String set from a literal, so javac copies the value into
   * every class that uses it. If this text is changed, those classes must be recompiled before
   * they look up the new key. The row with a similar meaning under
   * stats_jdbcconnectionpoolstats_createconnectioncount is a separate key that this constant does
   * not reach.
   */
  public static final String CONNECTIONPOOLJDBCRESOURCE_CREATECOUNTDESCRIPTION_ID = "connectionpooljdbcresource_createCountDescription";
  /**
   * Equals the key of the row "Número de conexiones cerradas.", the count of closed connections. A
   * lookup through this constant gets only this row, even though
   * stats_jdbcconnectionpoolstats_closeconnectioncount holds the same Spanish text under its own
   * key.
   */
  public static final String CONNECTIONPOOLJDBCRESOURCE_CLOSECOUNTDESCRIPTION_ID = "connectionpooljdbcresource_closeCountDescription";
  /**
   * Equals the key of the row "Tamaño del pool de conexiones.", the size of the pool. This row is
   * distinct from stats_jdbcconnectionpoolstats_poolsize, whose text counts both used and
   * available connections.
   */
  public static final String CONNECTIONPOOLJDBCRESOURCE_POOLSIZEDESCRIPTION_ID = "connectionpooljdbcresource_poolSizeDescription";
  /**
   * Equals the key of the row "Número de conexiones libres en el pool de conexiones.", the number
   * of idle connections in the pool. Like the three constants above it, the key ends in
   * "Description" and keeps the camel-case letters of the table row, which lookups must match
   * exactly.
   */
  public static final String CONNECTIONPOOLJDBCRESOURCE_FREEPOOLSIZEDESCRIPTION_ID = "connectionpooljdbcresource_freePoolSizeDescription";
  /**
   * Equals the key of the row "Número de threads en espera de una conexión.", the number of
   * threads waiting for a connection. Unlike the four constants above it, the key has no
   * "Description" suffix, so a caller that builds the key by appending that suffix would miss the
   * row and get MissingResourceException unless a parent bundle has it.
   */
  public static final String CONNECTIONPOOLJDBCRESOURCE_WAITINGTHREADCOUNT_ID =
    "connectionpooljdbcresource_waitingThreadCount";
  /**
   * Equals the key of the row "Tiempo de espera de una conexión.", the time spent waiting to
   * obtain a connection. It has no suffix, the same as the waiting-thread key.
   */
  public static final String CONNECTIONPOOLJDBCRESOURCE_WAITTIME_ID = "connectionpooljdbcresource_waitTime";
  /**
   * Equals the key of the row "Tiempo empleado en utilizar una conexión.", the time spent using a
   * connection. stats_jdbcconnectionstats_usetime carries the same text under a different key.
   */
  public static final String CONNECTIONPOOLJDBCRESOURCE_USETIME_ID = "connectionpooljdbcresource_useTime";
  
  /**
   * ListResourceBundle calls this method when it first needs a key and copies the rows into its
   * own map. Later changes to the array's rows are therefore not certain to reach lookups on a
   * bundle that is already loaded. Each row must hold two elements: a String key first, then its
   * value. A row of any other shape breaks loading of the whole bundle, not just that one key.
   */
  public Object[][] getContents() {
    // Returns the static array itself on every call, with no copy made. Since messages_ is
    // private, this is the only way the table leaves the class, and callers must treat what they
    // receive as read-only shared data.
    return messages_;
  }

  private static final Object[][] messages_ = {
    
    // ----------------------------------------------------------------
    // Common Items
    // ----------------------------------------------------------------
    {"j2eemanagedObject_description",
      "Objeto Gestionado por JSR-77"},
    {"j2eemanagedObject_stateManageable",
      "Si es true, MBean proporciona capacidades de gesti\u00f3n de estado "
      + "como lo define JSR-77"},
    {"j2eemanagedObject_statisticsProvider",
      "Si es true, MBean es un proveedor de estad\u00edsticas como lo define "
      + "JSR-77"},
    {"j2eemanagedObject_eventProvider",
      "Si es true, MBean es un proveedor de eventos como lo define JSR-77"},
    {"j2eemanagedObject_objectName",
      "Nombre de JMX \u00fanico del MBean"},
    {"j2eemanagedObject_getMBeanInfo",
      "Obtener metadatos localizados para este MBean"},
    {"j2eemanagedObject_getMBeanInfo_locale",
      "Instancia de configuraci\u00f3n regional que se debe utilizar para la localizaci\u00f3n"},
    // ----------------------------------------------------------------
    // J2EEDomain MBean
    // ----------------------------------------------------------------
    {"j2eedomain_description",
      "Objeto de gesti\u00f3n de nivel superior. Representa un dominio de gesti\u00f3n."},
    {"j2eedomain_servers",
      "Lista de todos los servidores J2EE de este dominio"},
    // ----------------------------------------------------------------
    // J2EEServer MBean
    // ----------------------------------------------------------------
    {"j2eeserver_description",
      "Objeto de gesti\u00f3n del servidor OC4J J2EE aut\u00f3nomo"},
    {"j2eeserver_deployedObjects",
      "Lista de todos los tipos de aplicaciones y m\u00f3dulos J2EE "
      + "desplegados en este servidor J2EE"},
    {"j2eeserver_resources",
      "Lista de recursos disponibles para este servidor J2EE"},
    {"j2eeserver_javaVMs",
      "Lista de todas las Java Virtual Machine en las que este servidor "
      + "J2EE ha ejecutado threads"},
    {"j2eeserver_j2eeWebSites",
      "Lista de todas las direcciones Web que sirve este servidor J2EE"},
    {"j2eeserver_serverVendor",
      "Identifica al proveedor de la plataforma J2EE de este servidor J2EE"},
    {"j2eeserver_serverVersion",
      "Identifica la versi\u00f3n de implementaci\u00f3n de J2EE de este"
      + " servidor J2EE"},
    {"j2eeserver_defaultApplication",
      "Aplicaci\u00f3n ra\u00edz del sistema"},
    {"j2eeserver_sharedLibraries",
      "Lista de las bibliotecas compartidas disponibles en este servidor J2EE"},
    {"j2eeserver_installedLibraries",
      "Lista de las bibliotecas instaladas disponibles en este servidor J2EE"},
    {"j2eeserver_serverBuildDate",
      "Fecha de la versi\u00f3n del servidor"},
    {"j2eeserver_installSharedLibrary",
      "Instalar una biblioteca compartida"},
    {"j2eeserver_installSharedLibrary_input",
      "Contenido de la biblioteca compartida"},
    {"j2eeserver_installedLibrary_names",
      "Lista de los nombres de las bibliotecas instaladas en este servidor J2EE"},
    {"j2eeserver_installedLibrary_name",
      "Nombre de una biblioteca instalada en este servidor J2EE"},
    {"j2eeserver_installedLibrary_version",
      "Versi\u00f3n de una biblioteca instalada en este servidor J2EE"},
    {"j2eeserver_installedLibrary_versions",
      "Lista de las versiones de una biblioteca instalada en este servidor J2EE"},
    {"j2eeserver_installedLibrary_codeSources",
      "Lista de los or\u00edgenes de c\u00f3digo de una biblioteca instalada en este servidor J2EE"},
    {"j2eeserver_sharedLibrary_name",
      "Nombre de la biblioteca compartida"},
    {"j2eeserver_sharedLibrary_version",
      "Versi\u00f3n de la biblioteca compartida"},
    {"j2eeserver_sharedLibrary_codeSource",
      "Origen del c\u00f3digo de la biblioteca compartida"},
    {"j2eeserver_sharedLibrary_codeSources",
      "Or\u00edgenes del c\u00f3digo de la biblioteca compartida"},
    {"j2eeserver_sharedLibrary_addCodeSources",
      "Lista de or\u00edgenes del c\u00f3digo para agregar a la biblioteca compartida"},
    {"j2eeserver_sharedLibrary_removeCodeSources",
      "Lista de or\u00edgenes del c\u00f3digo para eliminar de la biblioteca compartida"},
    {"j2eeserver_sharedLibrary_addImports",
      "Lista de importaciones para agregar a la biblioteca compartida"},
    {"j2eeserver_sharedLibrary_addImportsString",
      "Lista de bibliotecas para importar con la sintaxis <nombre>[:[min-version][,max-version]]"},
    {"j2eeserver_sharedLibrary_removeImports",
      "Lista de importaciones para eliminar de la biblioteca compartida"},
    {"j2eeserver_checkSharedLibraryExists",
      "Verificar si ya existe una biblioteca compartida"},
    {"j2eeserver_removeSharedLibrary",
      "Eliminar una biblioteca compartida"},
    {"j2eeserver_removeSharedLibrary",
      "Eliminar una biblioteca compartida"},
    {"j2eeserver_sharedLibrary_parentName",
      "Nombre del principal de la biblioteca compartida"},
    {"j2eeserver_sharedLibrary_parentVersion",
      "Versi\u00f3n del principal de la biblioteca compartida"},
    {"j2eeserver_sharedLibrary_libraryCompatible",
      "Si la biblioteca compartida es compatible con bibliotecas"},
    {"j2eeserver_addSharedLibrary",
      "Agregar una biblioteca compartida"},
    {"j2eeserver_publishSharedLibrary",
      "Crear, instanciar y publicar una biblioteca compartida"},
    {"j2eeserver_modifySharedLibrary",
      "Agregar y eliminar or\u00edgenes del c\u00f3digo e importaciones de una biblioteca compartida"},
    {"j2eeserver_removeCodeSource",
      "Eliminar un origen del c\u00f3digo de una biblioteca compartida"},
    {"j2eeserver_sharedLibrary_codeSourcePath",
      "Ruta de acceso al origen del c\u00f3digo de la biblioteca compartida"},
    {"j2eeserver_addCodeSource",
      "Agregar un origen del c\u00f3digo a una biblioteca compartida"},
    {"j2eeserver_removeImport",
      "Eliminar una importaci\u00f3n de una biblioteca compartida"},
    {"j2eeserver_sharedLibrary_importName",
      "Nombre de la importaci\u00f3n a la biblioteca compartida"},
    {"j2eeserver_sharedLibrary_imports",
      "Bibliotecas compartidas que se van a importar"},
    {"j2eeserver_sharedLibrary_string_imports",
      "Lista de bibliotecas para importar con la sintaxis <nombre>[:[min-version][,max-version]]"},
    {"j2eeserver_addImport",
      "Agregar una importaci\u00f3n a una biblioteca compartida"},
    {"j2eeserver_sharedLibrary_importMinVersion",
      "N\u00famero de versi\u00f3n m\u00ednimo que necesita la aplicaci\u00f3n"},
    {"j2eeserver_sharedLibrary_importMaxVersion",
      "N\u00famero de versi\u00f3n m\u00e1ximo que necesita la aplicaci\u00f3n"},
    {"j2eeserver_sharedLibrary_Names",
      "Lista de los nombres de las bibliotecas compartidas disponibles en este servidor J2EE"},
    {"j2eeserver_sharedLibrary_Versions",
      "Lista de las versiones para una biblioteca compartida disponible en este servidor J2EE"},
    {"j2eeserver_sharedLibrary_CodeSourcePaths",
      "Lista de las rutas de acceso del origen del c\u00f3digo para una biblioteca compartida disponible en este servidor J2EE"},
    {"j2eeserver_sharedLibrary_ImportNames",
      "Lista de los nombres de importaci\u00f3n para una biblioteca compartida disponible en este servidor J2EE"},
    {"j2eeserver_sharedLibrary_ImportMinVersion",
      "Versi\u00f3n m\u00ednima de una importaci\u00f3n para una biblioteca compartida disponible en este servidor J2EE"},
    {"j2eeserver_sharedLibrary_ImportMaxVersion",
      "Versi\u00f3n m\u00e1xima de una importaci\u00f3n para una biblioteca compartida disponible en este servidor J2EE"},
    {"j2eeserver_instantiateSharedLibrary",
      "Instancie una biblioteca compartida. Esta operaci\u00f3n se debe realizar normalmente "
      + "despu\u00e9s de agregar una biblioteca compartida."},
    {"j2eeserver_isSharedLibraryInstantiated",
      "Determine si se ha instanciado una bibioteca compartida."},
    {"j2eeserver_isSharedLibraryLibraryCompatible",
      "Determine si una biblioteca compartida es compatible con bibliotecas."},
    {"j2eeserver_node",
      "Obtener el nombre del host en el que se est\u00e1 ejecutando este proceso de OC4J"},
    {"j2eeserver_OracleHome",
      "Ruta de acceso absoluta al directorio ra\u00edz de Oracle desde el que se "
      +      "est\u00e1 ejecutando esta instancia"},
    {"j2eeserver_instanceName",
      "Nombre para esta instancia de OC4J"},
    {"j2eeserver_loadApplication",
      "Cargar una aplicaci\u00f3n"},
    {"j2eeserver_loadApplication_name",
      "Nombre de la aplicaci\u00f3n que hay que cargar"},
    {"j2eeserver_defaultRoutingId",
      "Identificador de direccionamiento de OHS por defecto para este servidor j2ee"},
    {"j2eeserver_dmsOn",
      "Devuelve true si DMS est\u00e1 activado, de lo contrario, devuelve false"},
    {"j2eeserver_getPersistentProperties",
      "Devuelve las propiedades del archivo utilizado para iniciar el servidor."},
    {"j2eeserver_getPersistentProperty",
      "Devuelve el valor de una propiedad del archivo utilizado para iniciar el servidor."},
    {"j2eeserver_setPersistentProperty",
      "Define el valor de una propiedad del archivo utilizado para iniciar el servidor."},
    {"j2eeserver_removePersistentProperty",
      "Elimina una propiedad del archivo utilizado para iniciar el servidor."},
    {"j2eeserver_persistentProperty_name",
      "Nombre de una propiedad del archivo utilizado para iniciar el servidor."},
    {"j2eeserver_persistentProperty_value",
      "Valor de una propiedad del archivo utilizado para iniciar el servidor."},
    {"j2eeserver_lifecycle_notifications",
      "Indica los eventos de un ciclo de vida"},
    {"j2ee.lifecycle.application.added",
      "Ahora, la nueva aplicaci\u00f3n {0} est\u00e1 disponible"},
    {"j2ee.lifecycle.application.removed",
      "La aplicaci\u00f3n {0} ya no est\u00e1 disponible"},
    {"j2ee.lifecycle.application.replaced",
      "Se ha sustituido la instancia de tiempo de ejecuci\u00f3n de la aplicaci\u00f3n {0}."},
    {"j2ee.lifecycle.server.ready",
      "El proceso del servidor de aplicaciones est\u00e1 listo para servir solicitudes"},
    {"j2ee.lifecycle.server.shutdown",
      "El proceso del servidor de aplicaciones se est\u00e1 cerrando"},
    {"j2eeserver_website_name",
      "Nombre de direcci\u00f3n web"},
    {"j2eeserver_website_protocol",
      "Protocolo de esta direcci\u00f3n web. Los posibles valores son "
      +       "http, https, aip y aips."},
    {"j2eeserver_website_port",
      "Puerto en el que recibe esta direcci\u00f3n Web"},
    {"j2eeserver_website_keystorePath",
      "Nombre del archivo incluida la ruta de acceso del archivo del almac\u00e9n de claves."},
    {"j2eeserver_website_keystorePassword",
      "Contrase\u00f1a del archivo del almac\u00e9n de claves."},
    {"j2eeserver_website_sslProvider",
      "Implementaci\u00f3n de SSLServerSocketFactory de terceros para utilizar en "
      +       "lugar de la implementaci\u00f3n por defecto."},
    {"j2eeserver_addWebSite",
      "Agregar una nueva direcci\u00f3n Web."},
    // ----------------------------------------------------------------
    // JVM MBean
    // ----------------------------------------------------------------
    {"jvm_description",
      "Identifica una Java VM que ejecuta un proceso de OC4J"},
    {"jvm_javaVersion",
      "Identifica la versi\u00f3n de Java Runtime Environment de esta Java VM"},
    {"jvm_javaVendor",
      "Identifica el proveedor de Java Runtime Environment de esta Java VM"},
    {"jvm_node",
      "Identifica el nodo (m\u00e1quina) en la que se est\u00e1 ejecutando esta JVM"},
    {"jvm_rmiServerAddress",
      "Identifica la direcci\u00f3n IP en la que recibe el servidor RMI"},
    {"jvm_properties",
      "Devuelve las propiedades del sistema definidas en esta Java VM"},
    {"jvm_getproperty",
      "Devolver el valor de una propiedad del sistema determinada"},
    {"jvm_getproperty_key",
      "Identificar una propiedad del sistema"},
    {"jvm_setproperty",
      "Definir el valor de una propiedad del sistema determinada"},
    {"jvm_setproperty_value",
      "Valor que hay que asignar a una propiedad del sistema"},
    {"jvm_totalMemory",
      "Devuelve la cantidad total de memoria en Java VM"},
    {"jvm_freeMemory",
      "Devuelve la cantidad de memoria libre en Java VM"},
    {"jvm_rungc",
      "Ejecuta Garbage Collector"},
    {"jvm_load",
      "Carga un archivo de c\u00f3digo con el nombre de archivo especificado del "
      +       "sistema de archivos local como una biblioteca din\u00e1mica"},
    {"jvm_load_filename",
      "Nombre de archivo de c\u00f3digo"},
    {"jvm_loadlibrary",
      "Carga la biblioteca del sistema que especifica el argumento libname"},
    {"jvm_loadlibrary_libname",
      "Biblioteca del sistema"},
    {"jvm_maplibraryname",
      "Asigna un nombre de biblioteca en una cadena espec\u00edfica de plataforma que "
      +       "representa una biblioteca nativa"},
    {"jvm_maplibraryname_libname",
      "Nombre de la biblioteca"},
    {"jvm_opmnenabled",
      "Devuelve true si OPMN est\u00e1 activado"},
    {"jvm_instanceid",
      "Devuelve la instancia de DCM a la que pertenece esta JVM"},
    {"jvm_clusterid",
      "Devuelve el cluster de DCM al que pertenece esta JVM"},
    {"jvm_forcecheckforupdates",
      "Forzar este proceso de OC4J para recargar su configuraci\u00f3n"},
    {"jvm_rmiport",
      "Obtener el puerto de RMI en el que recibe este proceso de OC4J"},
    {"jvm_rmisport",
      "Obtener el puerto de RMIS en el que recibe este proceso de OC4J"},
    {"jvm_stats",
      "Devuelve una instancia de JVMStats que proporciona acceso a las "
      +       "diferentes instancias de estad\u00edsticas de JVM."},
    {"jvm_executingUsers",
      "Obtener informaci\u00f3n de metadatos sobre los usuarios que ejecutan "
      +       "c\u00f3digo actualmente en esta JVM. Devuelve java.util.Set que "
      +       "contiene elementos del tipo "
      +       "oracle.oc4j.admin.management.shared.UserInfo, cada uno de los "
      +       "cuales identifica a un usuario."},
    {"jvm_ApplicationsInUse",
      "Obtener informaci\u00f3n de metadatos sobre las aplicaciones que se est\u00e1n "
      +       "ejecutando actualmente. Devuelve java.util.Map cuyas claves son "
      +       "java.lang.String que corresponden a los nombres de las "
      +       "aplicaciones en ejecuci\u00f3n y cuyos valores son java.util.Set "
      +       "que contienen oracle.oc4j.admin.management.shared.UserInfo, cada "
      +       "uno de los cuales describe una asociaci\u00f3n usuario/aplicaci\u00f3n."},
    {"jvm_ready",
      "Devuelve true si el servidor est\u00e1 preparado para servir solicitudes. "
      +       "De lo contrario, devuelve false."},
    {"jvm_removeApplicationFromRuntime_appName",
      "Nombre de la aplicaci\u00f3n que se debe eliminar"},
    {"jvm_removeApplicationFromRuntime",
      "Eliminar una aplicaci\u00f3n del tiempo de ejecuci\u00f3n del proceso, sin "
      +       "eliminarla f\u00edsicamente del sistema de archivos. Se utiliza "
      +       "para anulaci\u00f3n de despliegue de cluster"},
    {"jvm_addApplicationToRuntime",
      "Agregar una aplicaci\u00f3n al tiempo de ejecuci\u00f3n del proceso. La "
      +       "aplicaci\u00f3n se debe haber instalado anteriormente en el disco. "
      +       "Se utiliza para despliegue de cluster."},
    {"jvm_addApplicationToRuntime_appName",
      "Nombre de la aplicaci\u00f3n que se debe agregar"},
    {"jvm_addApplicationToRuntime_params",
      "Par\u00e1metros adicionales proporcionados durante el despliegue original"},
    {"jvm_userDefinedMBeanServerNames",
      "Devuelve el nombre de dominio por defecto para cada servidor MBean "
      +       "creado con el m\u00e9todo "
      +       "javax.managmenet.MBeanServerFactory.createMbeanServer(). Se "
      +       "corresponden con los servidores MBean creados por el usuario"},
    {"jvm_runningClusterMBeanServer",
      "Devuelve true si este proceso aloja un MBeanServer de cluster activo"},
    // ----------------------------------------------------------------
    // J2EEStateManageableObjectBase MBean
    // ----------------------------------------------------------------
    {"j2eestatemanageableobjectbase_server",
      "Servidor J2EE donde se ha desplegado este m\u00f3dulo o aplicaci\u00f3n"},
    // ----------------------------------------------------------------
    // J2EEDeployedObjectBase MBean
    // ----------------------------------------------------------------
    {"j2eedeployedobjectbase_deploymentDescriptor",
      "Devuelve el descriptor de despliegue XML est\u00e1ndar para este m\u00f3dulo"},
    {"j2eedeployedobjectbase_wsDeploymentDescriptor",
      "Devuelve el descriptor de despliegue XML de servicios Web est\u00e1ndar "
      +       "para este m\u00f3dulo"},
    {"j2eedeployedobjectbase_proprietaryDeploymentDescriptor",
      "Devuelve el descriptor de despliegue XML espec\u00edfico de OC4J para "
      +       "este m\u00f3dulo"},
    {"j2eedeployedobjectbase_proprietaryWsDeploymentDescriptor",
      "Devuelve el descriptor de despliegue XML de servicios Web espec\u00edfico "
      +       "de OC4J para este m\u00f3dulo"},
    // ----------------------------------------------------------------
    // J2EEApplication MBean
    // ----------------------------------------------------------------
    {"j2eeapplication_componentClassification",
      "Identifica la clasificaci\u00f3n del componente de la aplicaci\u00f3n"},
    {"j2eeapplication_description",
      "Identifica un EAR de aplicaci\u00f3n J2EE que se ha desplegado"},
    {"j2eeapplication_modules",
      "Lista de m\u00f3dulos J2EE que componen esta aplicaci\u00f3n"},
    {"j2eeapplication_users",
      "Obtener los principales definidos para esta aplicaci\u00f3n. Devuelve "
      +       "java.util.Set que contiene elementos del tipo "
      +       "oracle.oc4j.admin.management.shared.User"},
    {"j2eeapplication_groups",
      "Obtener los grupos definidos para esta aplicaci\u00f3n. Devuelve "
      +       "java.util.Set que contiene elementos del tipo "
      +       "oracle.oc4j.admin.management.shared.Group"},
    {"j2eeapplication_iiopStubs",
      "Obtener los stubs de IIOP de la aplicaci\u00f3n. Devuelve una matriz "
      +       "de byte que contiene el archivo jar de stubs."},
    {"j2eeapplication_dataSourcesDescriptor",
      "Obtener los or\u00edgenes de datos de la aplicaci\u00f3n como data-sources.xml."},
    {"j2eeapplication_metricRulesDescriptor",
      "Obtener las reglas de m\u00e9tricas de la aplicaci\u00f3n como metric-rules.xml."},
    {"j2eeapplication_sharedLibraryImport",
      "Obtener las importaciones de biblioteca compartida de esta aplicaci\u00f3n,"
      + " siguiendo las reglas de procesamiento para agregar las bibliotecas "
      + "compartidas heredadas a las especificadas en el elemento de "
      + "configuraci\u00f3n <imported-shared-libraries>. No puede ser nulo."},
    {"j2eeapplication_removeJDBCConnectionPool",
      "Eliminar un pool de conexiones JDBC"},
    {"j2eeapplication_createJDBCConnectionPool",
      "Crear un pool de conexiones JDBC."},
    {"j2eeapplication_createJDBCConnectionPool_name",
      "Nombre del pool de conexiones."},
    {"j2eeapplication_createJDBCConnectionPool_factoryClass",
      "Ruta de acceso totalmente cualificada de la implementaci\u00f3n de la "
      +      "f\u00e1brica de conexiones."},
    {"j2eeapplication_createJDBCConnectionPool_user",
      "Usuario por defecto utilizado para obtener conexiones."},
    {"j2eeapplication_createJDBCConnectionPool_password",
      "Contrase\u00f1a por defecto utilizada para obtener conexiones."},
    {"j2eeapplication_createJDBCConnectionPool_url",
      "Direcci\u00f3n URL de la f\u00e1brica de conexiones para obtener "
      +      "conexiones."},
    {"j2eeapplication_removeDataSource_dataSourceName",
      "Nombre del origen de datos que se va a eliminar."},
    {"j2eeapplication_createNativeDataSource",
      "Crear un nuevo origen de datos nativo."},
    {"j2eeapplication_removeNativeDataSource",
      "Eliminar un origen de datos nativo."},
    {"j2eeapplication_createManagedDataSource",
      "Crear un nuevo origen de datos gestionado."},
    {"j2eeapplication_removeManagedDataSource",
      "Eliminar un origen de datos gestionado."},
    {"j2eeapplication_createDataSource_dataSourceName",
      "Nombre del nuevo origen de datos."},
    {"j2eeapplication_createDataSource_user",
      "Usuario por defecto para el nuevo origen de datos."},
    {"j2eeapplication_createDataSource_password",
      "Contrase\u00f1a por defecto para el nuevo origen de datos."},
    {"j2eeapplication_createDataSource_jndiLocation",
      "Ubicaci\u00f3n utilizada para enlazar el nuevo origen de datos en JNDI."},
    {"j2eeapplication_createDataSource_loginTimeout",
      "Timeout de conexi\u00f3n para el nuevo origen de datos."},
    {"j2eeapplication_createDataSource_dataSourceClass",
      "Clase con ruta de acceso completa del nuevo origen de datos."},
    {"j2eeapplication_createDataSource_url",
      "Direcci\u00f3n URL que utiliza el nuevo origen de datos para conectarse a la base de datos."},
    {"j2eeapplication_createDataSource_properties",
      "Propiedades del nuevo origen de datos."},
    {"j2eeapplication_createDataSource_connectionPoolName",
      "Nombre del pool de conexiones con el que interact\u00faa el origen de datos."},
    {"j2eeapplication_createDataSource_txLevel",
      "Nivel de transacci\u00f3n ('local' o 'global')."},
    {"j2eeapplication_createDataSource_dbSchema",
      "Esquema de base de datos que se utiliza si la implementaci\u00f3n de EJB "
      +      "CMP que se utiliza es Orion CMP (TopLink CMP es el valor por defecto.)"},
    {"j2eeapplication_createDataSource_manageLocalTransactions",
      "Indica si OC4J debe gestionar las transacciones locales. El valor por "
      +      "defecto es true."},
    {"j2eeapplication_createDataSource_manageSqlObjects",
      "Determina c\u00f3mo gestiona OC4J los objetos java.sql.*."},
    {"j2eeapplication_removeMailSession",
      "Eliminar un recurso de sesi\u00f3n de correo de esta aplicaci\u00f3n"},
    {"j2eeapplication_removeMailSession_location",
      "Ubicaci\u00f3n de sesi\u00f3n de correo (valor del atributo XML de ubicaci\u00f3n)"},
    {"j2eeapplication_addMailSession",
      "Agregar un recurso de sesi\u00f3n de correo a esta aplicaci\u00f3n"},
    {"j2eeapplication_addMailSession_location",
      "Ubicaci\u00f3n de sesi\u00f3n de correo (valor del atributo XML de ubicaci\u00f3n)"},
    {"j2eeapplication_addMailSession_properties",
      "Configuraci\u00f3n de sesi\u00f3n de correo como pares nombre/valor. Por "
      +      "ejemplo: { (mail.smtp.host, localhost), (mail.smtp.from, id@provider.com), "
      +      "(mail.from, email@provider.com), (mail.transport.protocol, smtp) }"},
    {"j2eeapplication_addUser",
      "Agregar un principal de seguridad a esta aplicaci\u00f3n"},
    {"j2eeapplication_addUser_username",
      "Identificador del principal"},
    {"j2eeapplication_addUser_password",
      "Credencial del principal"},
    {"j2eeapplication_addUser_description",
      "Descripci\u00f3n del principal"},
    {"j2eeapplication_removeUser",
      "Eliminar un principal de seguridad de esta aplicaci\u00f3n"},
    {"j2eeapplication_removeUser_userName",
      "Identificador del principal"},
    {"j2eeapplication_addGroup",
      "Agregar un rol de seguridad a esta aplicaci\u00f3n"},
    {"j2eeapplication_addGroup_groupName",
      "Nombre de rol de seguridad"},
    {"j2eeapplication_addGroup_description",
      "Descripci\u00f3n de rol de seguridad"},
    {"j2eeapplication_removeGroup",
      "Eliminar un rol de seguridad de esta aplicaci\u00f3n"},
    {"j2eeapplication_addUserToGroup",
      "Agregar un principal a un rol de seguridad para esta aplicaci\u00f3n"},
    {"j2eeapplication_addUserToGroup_userName",
      "Principal"},
    {"j2eeapplication_addUserToGroup_groupName",
      "Rol"},
    {"j2eeapplication_addPermissionToGroup_s1",
      "Agregar un permiso de seguridad Java a un rol para esta aplicaci\u00f3n"},
    {"j2eeapplication_addPermissionToGroup_s1_permissionClass",
      "Clase de permiso de seguridad Java"},
    {"j2eeapplication_addPermissionToGroup_s1_permissionName",
      "Nombre de permiso de seguridad Java"},
    {"j2eeapplication_addPermissionToGroup_s1_actions",
      "Acciones"},
    {"j2eeapplication_addPermissionToGroup_s1_groupName",
      "Rol al que se le otorga el permiso"},
    {"j2eeapplication_getGroupsForUser",
      "Obtener los roles a los que pertenece un principal"},
    {"j2eeapplication_getGroupsForUser_username",
      "Principal"},
    {"j2eeapplication_getPermissionsForGroup",
      "Obtener los permisos permitidos a este rol de seguridad"},
    {"j2eeapplication_getPermissionsForGroup_groupName",
      "Rol de seguridad"},
    {"j2eeapplication_removeUserFromGroup",
      "Eliminar un principal de un rol de seguridad para esta aplicaci\u00f3n"},
    {"j2eeapplication_removeUserFromGroup_userName",
      "Principal a eliminar"},
    {"j2eeapplication_removeUserFromGroup_groupName",
      "Rol de seguridad"},
    {"j2eeapplication_removePermissionFromGroup",
      "Eliminar un permiso de seguridad Java de un rol de seguridad para esta aplicaci\u00f3n"},
    {"j2eeapplication_removePermissionFromGroup_groupName",
      "Rol al que se le elimina el permiso"},
    {"j2eeapplication_libraryClassLoaderPath",
      "Ruta de acceso de clase de cargador de clase de biblioteca"},
    {"j2eeapplication_EJBClassLoaderPath",
      "Ruta de acceso de clase de cargador de clase EJB"},
    {"j2eeapplication_parentApplication",
      "Nombre de objeto que identifica la aplicaci\u00f3n principal de esta aplicaci\u00f3n"},
    {"j2eeapplication_allusers",
      "Obtener los principales definidos para esta aplicaci\u00f3n o cualquiera "
      +       "de sus aplicaciones principales. Devuelve java.util.Set que "
      +       "contiene elementos del tipo "
      +       "oracle.oc4j.admin.management.shared.User"},
    {"j2eeapplication_allgroups",
      "Obtener los grupos definidos para esta aplicaci\u00f3n o cualquiera de "
      +       "sus aplicaciones principales. Devuelve java.util.Set que contiene "
      +       "elementos del tipo oracle.oc4j.admin.management.shared.Group"},
    {"j2eeapplication_childApplications",
      "Nombres de objeto que identifican las aplicaciones secundarias de esta "
      +       "aplicaci\u00f3n"},
    {"j2eeapplication_parentApplicationName",
      "Cadena que identifica la aplicaci\u00f3n principal de esta aplicaci\u00f3n"},
    {"j2eeapplication_childApplicationNames",
      "Cadenas que identifican las aplicaciones secundarias de esta aplicaci\u00f3n"},
    {"j2eeapplication_OHSRouting",
      "true si todos los m\u00f3dulos Web que enlazan a direcciones Web de AJP "
      +       "est\u00e1n activados para direccionamiento de OHS"},
    {"j2eeapplication_RoutingId",
      "Identificador de direccionamiento de OHS para esta aplicaci\u00f3n"},
    {"j2eeapplication_archivePath",
      "Devuelve la ruta de acceso absoluta al archivado de la aplicaci\u00f3n "
      +       "(archivo ear). Si la aplicaci\u00f3n est\u00e1 desplegada como una estructura de "
      +       "directorios y no incluye ning\u00fan archivo ear, este m\u00e9todo "
      +       "devuelve un valor nulo."},
    {"j2eeapplication_applicationRootDirectoryPath",
      "Devuelve la ruta de acceso absoluta al directorio ra\u00edz de la aplicaci\u00f3n. "
      +       "El directorio ra\u00edz de la aplicaci\u00f3n es el directorio de nivel "
      +       "superior de la aplicaci\u00f3n donde se separa el archivo ear de la "
      +       "aplicaci\u00f3n."},
    {"j2eeapplication_updateEJBModule",
      "Actualizar un m\u00f3dulo ejb con un nuevo archivo jar."},
    {"j2eeapplication_updateEJBModule_input",
      "Contenido del archivo jar."},
    {"j2eeapplication_updateEJBModule_name",
      "Nombre del archivo de m\u00f3dulo (debe coincidir con la ruta de acceso "
      +      "relativa especificada en application.xml para esta aplicaci\u00f3n)."},
    {"j2eeapplication_webSite",
      "Devuelve el nombre de la direcci\u00f3n Web si todos los m\u00f3dulos Web de "
      +       "la aplicaci\u00f3n est\u00e1n enlazados a dicha direcci\u00f3n Web. Si ninguna "
      +       "direcci\u00f3n Web est\u00e1 cualificada, este m\u00e9todo devuelve un "
      +       "valor nulo."},
    {"j2eeapplication_webSiteBindings",
      "Devuelve todos los enlaces de direcci\u00f3n Web para todos los m\u00f3dulos Web "
      +       "de esta aplicaci\u00f3n."},
    {"j2eeapplication_webBindings",
      "Devuelve todos los enlaces de direcci\u00f3n Web para esta aplicaci\u00f3n "
      +       "que est\u00e1n enlazados a la direcci\u00f3n Web indicada."},
    {"j2eeapplication_webBindings_webSite",
      "Direcci\u00f3n Web de la que se obtienen los enlaces."},
    {"j2eeapplication_syntheticWebModules",
      "M\u00f3dulos Web sint\u00e9ticos creados para esta aplicaci\u00f3n"},
    {"j2eeapplication_addResourceProvider",
      "Agregar un proveedor de recursos a esta aplicaci\u00f3n"},
    {"j2eeapplication_addResourceProvider_resourceProviderName",
      "Nombre del proveedor de recursos"},
    {"j2eeapplication_addResourceProvider_resourceProviderDescription",
      "Descripci\u00f3n del proveedor de recursos"},
    {"j2eeapplication_addResourceProvider_resourceProviderClassName",
      "Nombre de clase del proveedor de recursos"},
    {"j2eeapplication_addResourceProvider_resourceProviderProperties",
      "Asignaci\u00f3n de las propiedades del proveedor de recursos"},
    {"j2eeapplication_removeResourceProvider",
      "Eliminar un proveedor de recursos de esta aplicaci\u00f3n"},
    {"j2eeapplication_removeResourceProvider_resourceProviderName",
      "Nombre del proveedor de recursos"},
    {"j2eeapplication_properties",
      "Obtener las propiedades definidas para esta aplicaci\u00f3n. Devuelve "
      +       "java.util.Properties."},
    {"j2eeapplication_setProperty",
      "Definir una propiedad que se debe definir para esta aplicaci\u00f3n."},
    {"j2eeapplication_setProperty_name",
      "Nombre de la propiedad que se debe definir para esta aplicaci\u00f3n."},
    {"j2eeapplication_setProperty_value",
      "Valor de la propiedad que se debe definir para esta aplicaci\u00f3n."},
    {"j2eeapplication_removeProperty",
      "Eliminar una propiedad que se define para esta aplicaci\u00f3n."},
    {"j2eeapplication_removeProperty_name",
      "Nombre de la propiedad que se va a eliminar de esta aplicaci\u00f3n."},
    {"j2eeapplication_getProperty",
      "Obtener una propiedad que se define para esta aplicaci\u00f3n."},
    {"j2eeapplication_getProperty_name",
      "Nombre de la propiedad que se debe obtener para esta aplicaci\u00f3n."},
    {"j2eeapplication_sharedLibrary_name",
      "Nombre de la biblioteca compartida."},
    {"j2eeapplication_getsharedLibraryImports",
      "Obtener importaciones de la biblioteca compartida para la aplicaci\u00f3n."},
    {"j2eeapplication_addImportSharedLibrary",
      "Agregar una importaci\u00f3n a una biblioteca compartida para esta aplicaci\u00f3n."},
    {"j2eeapplication_deleteImportSharedLibrary",
      "Suprimir una importaci\u00f3n de biblioteca compartida de una aplicaci\u00f3n."},
    {"j2eeapplication_SharedLibrary",
      "Suprimir una importaci\u00f3n de biblioteca compartida de una aplicaci\u00f3n."},
    {"j2eeapplication_removeinherited_sharedLibrary_name",
      "El nombre del elemento de la biblioteca compartida <remove-inherited>."},
    {"j2eeapplication_addRemoveInheritedSharedLibrary",
      "Agregar un elemento de una biblioteca compartida <remove-inherited> para "
      +      "esta aplicaci\u00f3n."},
    {"j2eeapplication_deleteRemoveInheritedSharedLibrary",
      "Suprimir un elemento de la biblioteca compartida <remove-inherited> de "
      +      "esta aplicaci\u00f3n."},
    {"j2eeapplication_sharedLibrary_version",
      "Versi\u00f3n de la biblioteca compartida que la aplicaci\u00f3n desea importar."},
    {"j2eeapplication_sharedLibrary_minversion",
      "Versi\u00f3n m\u00ednima de la biblioteca compartida que una aplicaci\u00f3n "
      +      "desea importar."},
    {"j2eeapplication_sharedLibrary_maxversion",
      "Versi\u00f3n m\u00e1xima de la biblioteca compartida que una aplicaci\u00f3n "
      +      "quiere importar."},
    {"j2eeapplication_resourceProviders",
      "Obtener los proveedores de recursos para esta aplicaci\u00f3n. Devuelve "
      +       "una matriz de objetos ResourceProviderDetail"},
    {"j2eeapplication_IIOPEnabled",
      "Cadena que identifica el valor iiop-enabled de esta aplicaci\u00f3n"},
    {"j2eeapplication_listDataSources",
      "Obtener lista de or\u00edgenes de datos."},
    {"j2eeapplication_listDataSourceConnectionPools",
      "Obtener lista de pools de conexiones de origen de datos."},
    // ----------------------------------------------------------------
    // J2EEModule MBean
    // ----------------------------------------------------------------
    {"j2eemodule_javaVMs",
      "Identifica las Java VM en las que se est\u00e1 ejecutando este m\u00f3dulo"},
    // ----------------------------------------------------------------
    // J2EEWebSite MBean
    // ----------------------------------------------------------------
    {"j2eewebsite_description",
      "Identifica una direcci\u00f3n Web que sirve un servidor J2EE"},
    {"j2eewebsite_descriptor",
      "Devuelve el descriptor XML de OC4J para la direcci\u00f3n Web. Esto es "
      +       "el contenido del archivo webSiteName-web-site.xml"},
    {"j2eewebsite_displayName",
      "Descripci\u00f3n legible por el usuario de esta direcci\u00f3n Web"},
    {"j2eewebsite_defaultWebApplicationInfo",
      "Devuelve los metadatos para la aplicaci\u00f3n Web por defecto enlazada "
      +       "a esta direcci\u00f3n Web"},
    {"j2eewebsite_webApplicationsInfo",
      "Devuelve los metadatos para las aplicaciones Web enlazadas a esta "
      +      "direcci\u00f3n Web"},
    {"j2eewebsite_port",
      "Puerto en el que recibe esta direcci\u00f3n Web"},
    {"j2eewebsite_host",
      "Host en el que se ejecuta esta direcci\u00f3n Web"},
    {"j2eewebsite_secure",
      "True si esta direcci\u00f3n Web es una direcci\u00f3n Web protegida"},
    {"j2eewebsite_protocol",
      "Protocolo de esta direcci\u00f3n Web"},
    {"j2eewebsite_accessLog",
      "Ruta de acceso relativa/absoluta y formato del log de acceso para esta "
      +       "direcci\u00f3n Web"},
    {"j2eewebsite_defaultWebApp",
      "Aplicaci\u00f3n Web por defecto de esta direcci\u00f3n"},
    {"j2eewebsite_description",
      "Identifica una direcci\u00f3n Web que sirve un servidor J2EE"},
    {"j2eewebsite_odlAccessLog",
      "Archivo log con formato ODL"},
    {"j2eewebsite_sslConfig",
      "Especifica los valores de configuraci\u00f3n SSL"},
    {"j2eewebsite_webApps",
      "Referencia a matriz de aplicaci\u00f3n Web"},
    {"j2eewebsite_maxRequestSize",
      "Tama\u00f1o de solicitud m\u00e1ximo que servir\u00e1 esta direcci\u00f3n Web"},
    {"j2eewebsite_useKeepAlives",
      "Indica si una conexi\u00f3n se mantiene o no entre solicitudes"},
    // ----------------------------------------------------------------
    // J2EEAjpWebSite MBean
    // ----------------------------------------------------------------
    {"j2eeajpwebsite_setOHSRouting_objname",
      "Nombre de Objeto (Aplicaci\u00f3n J2EE o M\u00f3dulo Web)"},
    {"j2eeajpwebsite_setOHSRouting_value",
      "valor booleano (true/false)"},
    {"j2eeajpwebsite_setOHSRouting",
      "definir atributo OHSRouting"},
    {"j2eeajpwebsite_OHSRouting",
      "True si todos los m\u00f3dulos Web de esta direcci\u00f3n Web est\u00e1n "
      +      "activados para direccionamiento OHS"},
    {"j2eeajpwebsite_OHSRoutingDetail",
      "Detalle de OHSRouting para esta direcci\u00f3n Web de ajp"},
    {"j2eeajpwebsite_updateOHSRoutingDetail_objname",
      "Nombre de Objeto (Aplicaci\u00f3n J2EE o M\u00f3dulo Web)"},
    {"j2eeajpwebsite_updateOHSRoutingDetail",
      "Actualiza el detalle de OHSRouting para esta direcci\u00f3n web de ajp"},
    // ----------------------------------------------------------------
    // EJBModule MBean
    // ----------------------------------------------------------------
    {"ejbmodule_description",
      "Identifica un m\u00f3dulo jar de EJB desplegado"},
    {"ejbmodule_ejbs",
      "Lista de componentes EJB contenidos en el m\u00f3dulo jar de EJB desplegado"},
    // ----------------------------------------------------------------
    // WebModule MBean
    // ----------------------------------------------------------------
    {"webmodule_description",
      "Identifica un m\u00f3dulo WAR desplegado"},
    {"webmodule_servlets",
      "Lista de servlets contenidos en el m\u00f3dulo WAR desplegado y que se "
      +       "ejecutan en el servidor J2EE"},
    {"webmodule_JSPs",
      "Lista de JSP contenidos en el m\u00f3dulo WAR desplegado y que se "
      +       "ejecutan en el servidor J2EE"},
    {"webmodule_WebURL",
      "Devuelve la direcci\u00f3n URL de este m\u00f3dulo Web (contexto ra\u00edz)"},
    {"webmodule_stats",
      "Devuelve una instancia de WebModuleStats que proporciona acceso a las "
      +       "diferentes instancias de estad\u00edsticas de m\u00f3dulo Web."},
    {"webmodule_j2eewebsites",
      "Direcciones Web de J2EE que sirven a esta aplicaci\u00f3n Web"},
    {"webmodule_OHSRouting",
      "true si este m\u00f3dulo Web está activado para direccionamiento ohs en "
      + "direcciones Web ajp que sirven a esta aplicación Web."},
    {"webmodule_description",
      "Identifica un m\u00f3dulo WAR desplegado"},
    {"webmodule_displayName",
      "Nombre mostrado del m\u00f3dulo Web"},
    {"webmodule_setDistributable",
      "Para indicar que esta aplicaci\u00f3n Web se está programando correctamente "
      + "para desplegarse en un contenedor de servlet distribuido o no."},
    {"webmodule_distributable",
      "Indica que esta aplicación Web está programada correctamente para desplegarse"
      + " en un contenedor de servlet distribuido."},
    {"webmodule_contextParams",
      "Par\u00e1metros de inicializaci\u00f3n de contexto de servlet de la aplicaci\u00f3n Web."},
    {"webmodule_filters",
      "Filtros declarados en la aplicaci\u00f3n Web."},
    {"webmodule_filterMappings",
      "Asignaciones de filtros declarados en la aplicaci\u00f3n Web."},
    {"webmodule_servletMappings",
      "Asignaci\u00f3n entre un servlet y un patr\u00f3n de URL."},
    {"webmodule_sessionTimeout",
      "El timeout especificado debe expresarse en un n\u00famero entero de minutos."},
    {"webmodule_mimeMappings",
      "Asignaci\u00f3n entre una extensi\u00f3n y un tipo MIME."},
    {"webmodule_welcomeFileList",
      "Nombre de archivo utilizado como archivo de bienvenida por defecto, "
      + "como index.html."},
    {"webmodule_errorPages",
      "Asignaci\u00f3n entre un c\u00f3digo de error o tipo de excepci\u00f3n "
      + "a la ruta de acceso de un recurso en la aplicaci\u00f3n Web."},
    {"webmodule_securityConstraint",
      "Asociar restricciones de seguridad a una o m\u00e1s recopilaciones de recursos Web."},
    {"webmodule_loginConfig",
      "Configurar el m\u00e9todo de autenticaci\u00f3n que se debe utilizar, "
      + "el nombre de dominio que se debe utilizar para esta aplicaci\u00f3n "
      + "y los atributos que necesita el mecanismo de conexi\u00f3n de pantalla"},
    {"webmodule_jspConfig",
      "Configurar los par\u00e1metros iniciales de jsp"},
    {"webmodule_securityRoles",
      "Definici\u00f3n de un rol de seguridad"},
    {"webmodule_ejbRefs",
      "Declaraci\u00f3n de una referencia a un directorio ra\u00edz de Enterprise Bean."},
    {"webmodule_ejbLocalRefs",
      "Declaraci\u00f3n de una referencia a un directorio ra\u00edz local de Enterprise Bean."},
    {"webmodule_resourceRefs",
      "Declaraci\u00f3n de una referencia de aplicaci\u00f3n Web a un recurso externo."},
    {"webmodule_resourceEnvRefs",
      "Declaraci\u00f3n de una referencia de aplicaci\u00f3n Web a un objeto "
      + "administrado asociado a un recurso en el entorno de aplicaci\u00f3n Web"},
    {"webmodule_messageDestinationRefs",
      "Referencia a un destino del mensaje."},
    {"webmodule_localeEncodingMappingList",
      "Especificar el nombre de configuraci\u00f3n regional para codificar la asignaci\u00f3n de nombres."},
    {"webmodule_welcomeFile",
      "Nombre del archivo de bienvenida."},
    {"webmodule_addWelcomeFile",
      "Agregar un nuevo archivo de bienvenida a este m\u00f3dulo Web."},
    {"webmodule_removeWelcomeFile",
      "Eliminar un archivo de bienvenida declarado en este m\u00f3dulo Web."},
    {"webmodule_sessionTimeout",
      "Valor de timeout de sesi\u00f3n."},
    {"webmodule_setSessionTimeout",
      "Definir el nuevo timeout de sesi\u00f3n."},
    {"webmodule_addFilterMapping",
      "Agregar una nueva asignaci\u00f3n de filtros. Se necesita reiniciar la aplicaci\u00f3n."},
    {"webmodule_removeFilterMapping",
      "Eliminar una nueva asignaci\u00f3n de filtros. Se necesita reiniciar la aplicaci\u00f3n."},
    {"webmodule_filterName",
      "Nombre del filtro."},
    {"webmodule_urlPattern",
      "Patr\u00f3n de URL."},
    {"webmodule_servletName",
      "Nombre del servlet."},
    {"webmodule_dispatchers",
      "Tipos de distribuci\u00f3n de filtros."},
    {"webmodule_loadServletMBean",
      "Crear ServletMBean para el servlet especificado."},
    {"webmodule_loadAllServletMBeans",
      "Crear ServletMBeans para los servlets declarados en este m\u00f3dulo Web."},
    {"webmodule_servletName",
      "Nombre del servlet."},
    {"webmodule_envEntries",
      "Elementos de entrada de entorno (env-entry) declarados en esta "
      + "aplicación Web. También se indica la asignación de entrada de "
      + "entorno correspondiente (env-entry-mapping) de orion-web.xml."},
    {"webmodule_updateOHSRoutingDetail",
      "Actualiza OHSRoutingDetail para direccionamiento de OHS en direcciones Web ajp"},
    {"oc4jwebmodule_classpath",
      "Especifica una base de c\u00f3digo donde pueden existir las clases "
      + "que utiliza esta aplicación (servlets/beans, etc)."},
    {"oc4jwebmodule_virtualDirectory",
      "Se utiliza una asignación de directorio virtual para incluir archivos "
      + "que no residen físicamente en la raíz del documento entre los archivos "
      + "expuestos en la Web."},
    {"oc4jwebmodule_sessionTracking",
      "Valores de seguimiento de sesión para esta aplicación."},
    {"oc4jwebmodule_resourceRefMappings",
      "Referencia a un recurso externo como, por ejemplo, un origen de datos, "
      + "una cola JMS, una sesión de correo o similar."},
    {"oc4jwebmodule_envEntryMappings",
      "Sustituye el valor de una entrada de entorno (env-entry) en el "
      + "descriptor de ensamblaje."},
    {"oc4jwebmodule_ejbRefMappings",
      "Referencia a otro directorio raíz de Enterprise Bean."},
    {"oc4jwebmodule_expirationSettings",
      "Valor de vencimiento para un determinado juego de recursos"},
    {"oc4jwebmodule_webAppClassLoader",
      "Configuración de cargador de clase de aplicación Web."},
    {"oc4jwebmodule_defaultBufferSize",
      "Tamaño de buffer por defecto de esta aplicación Web."},
    {"oc4jwebmodule_directoryBrowsing",
      "Indica si se permite o no la exploración de directorios."},
    {"oc4jwebmodule_fileModificationCheckInterval",
      "Definir el intervalo (en segundos) para comprobar si hay actualizaciones del archivo."},
    {"oc4jwebmodule_persistencePath",
      "Definir la ruta de acceso a objetos persistentes."},
    {"oc4jwebmodule_servletWebDir",
      "Definir el directorio para buscar servlets."},
    {"oc4jwebmodule_sourceDirectory",
      "Definir el directorio para buscar archivos de origen de servlet."},
    {"oc4jwebmodule_temporaryDirectory",
      "Definir el directorio para almacenar archivos temporales."},
    {"oc4jwebmodule_realPath",
      "Ruta de acceso real del directorio virtual."},
    {"oc4jwebmodule_virtualPath",
      "Ruta de acceso virtual del directorio virtual."},
    {"oc4jwebmodule_addVirtualDirectory",
      "Agregar una asignaci\u00f3n de directorio virtual."},
    {"oc4jwebmodule_removeVirtualDirectory",
      "Eliminar una asignaci\u00f3n de directorio virtual."},
    {"oc4jwebmodule_ejbRefMappingName",
      "Nombre de la asignaci\u00f3n de referencia de ejb."},
    {"oc4jwebmodule_ejbRefMappingLocation",
      "Ubicaci\u00f3n de la asignaci\u00f3n de referencia de ejb."},
    {"oc4jwebmodule_setEjbRefMapping",
      "Agregar/modificar/eliminar una nueva asignaci\u00f3n de referencia de ejb."},
    {"oc4jwebmodule_envEntryMappingName",
      "Nombre de la asignaci\u00f3n de entrada de entorno (env-entry-mapping)."},
    {"oc4jwebmodule_envEntryMappingLocation",
      "Ubicaci\u00f3n de la asignaci\u00f3n de entrada de entorno (env-entry-mapping)."},
    {"oc4jwebmodule_setEnvEntryMapping",
      "Agregar/modificar/eliminar una asignaci\u00f3n de entrada de entorno "
      + "(env-entry-mapping)."},
    {"oc4jwebmodule_setIncludeWarManifestClassPath",
      "Definir cargador_clases_aplicación_web/incluir_ruta_acceso_clase_manifiesto_war. "
      + "Se necesita reiniciar la aplicación."},
    {"oc4jwebmodule_setSearchLocalClassFirst",
      "Definir cargador_clases_aplicación_web/buscar_primero_clase_local. "
      + "Se necesita reiniciar la aplicación."},
    {"oc4jwebmodule_setBoolean",
      "true para definir y false para anular la definición"},
    {"oc4jwebmodule_expirationSettingUrlPattern",
      "Valor de patrón de URL del valor de vencimiento."},
    {"oc4jwebmodule_expirationSettingExpires",
      "Valor de vencimiento del valor de vencimiento."},
    {"oc4jwebmodule_removeExpirationSetting",
      "Eliminar un valor de vencimiento existente declarado en este módulo Web."},
    {"oc4jwebmodule_addExpirationSetting",
      "Agregar un nuevo valor de vencimiento a este módulo Web."},
    {"oc4jwebmodule_useCookies",
      "Valor de seguimiento de sesión/cookies."},
    {"oc4jwebmodule_autoEncodeURLs",
      "Valor de seguimiento de sesión/URL de codificación automática."},
    {"oc4jwebmodule_autoEncodeAbsoluteURLs",
      "Valor de seguimiento de sesión/URL absoluta de codificación automática."},
    {"oc4jwebmodule_cookieMaxAge",
      "Valor de seguimiento de sesión/duración máxima de cookie."},
    {"oc4jwebmodule_cookieDomain",
      "Valor de seguimiento de sesión/dominio de cookie."},
    {"oc4jwebmodule_cookiePath",
      "Valor de seguimiento de sesión/ruta de acceso de cookie."},
    {"oc4jwebmodule_cookieIsSecure",
      "Valor de seguimiento de sesión/definición de seguro."},
    {"oc4jwebmodule_cookieIsURLRewriting",
      "Valor de seguimiento de sesión/reescritura de dirección URL."},
    {"oc4jwebmodule_autoJoinSession",
      "Valor de seguimiento de sesión/unión automática de sesión."},
    {"oc4jwebmodule_allowedHostMask",
      "Valor de seguimiento de sesión/máscara de host permitida."},
    {"oc4jwebmodule_sessionTracker",
      "Lista de nombres de servlet de seguimiento de sesión/sistema de seguimiento de sesión."},
    {"oc4jwebmodule_sessionTrackerServletName",
      "Nombre del servlet."},
    {"oc4jwebmodule_addSessionTracker",
      "Agregar un nuevo seguimiento de sesión/sistema de seguimiento de sesión."},
    {"oc4jwebmodule_removeSessionTracker",
      "Eliminar un seguimiento de sesión/sistema de seguimiento de sesión."},
    {"oc4jwebmodule_resourceRefMappingName",
      "Nombre de recurso de la asignación de referencia de recurso."},
    {"oc4jwebmodule_resourceRefMappingLocation",
      "Ubicación de la asignación de referencia de recurso."},
    {"oc4jwebmodule_setResourceRefMappingLocation",
      "Definir ubicación de la asignación de referencia de recurso."},
    {"oc4jwebmodule_resourceRefMappingCtx",
      "Contexto de consulta de la asignación de referencia de recurso."},
    {"oc4jwebmodule_resourceRefMappingContextLocation",
      "Ubicación de JNDI en el contexto de consulta de la asignación de referencia de recurso."},
    {"oc4jwebmodule_setResourceRefMappingContextLocation",
      "Definir la ubicación de JNDI en el contexto de consulta de la asignación de referencia de recurso."},
    {"oc4jwebmodule_resourceRefMappingAttrName",
      "Nombre del atributo del contexto de consulta de la asignación de referencia de recurso."},
    {"oc4jwebmodule_resourceRefMappingAttrValue",
      "Valor del atributo del contexto de consulta de la asignación de referencia de recurso."},
    {"oc4jwebmodule_addResourceRefMappingContextAttribute",
      "Agregar un nuevo atributo al contexto de consulta de la asignación de referencia de recurso."},
    {"oc4jwebmodule_removeResourceRefMappingContextAttribute",
      "Eliminar un atributo del contexto de consulta de la asignación de referencia de recurso."},
    // ----------------------------------------------------------------
    // ResourceAdapterModule MBean
    // ----------------------------------------------------------------
    {"resourceadaptermodule_description",
      "Identifica un archivado de adaptador de recursos (RAR) desplegado"},
    {"resourceadaptermodule_resourceAdapters",
      "Lista de adaptadores de recursos contenidos en este módulo de adaptador de recursos"},
    {"resourceadaptermodule_nativeLibraryPath",
      "Ruta de acceso donde las bibliotecas nativas están contenidas en el "
      + "archivado de adaptador de recursos"},
    {"resourceadaptermodule_startOrder",
      "Orden relativo en el que se inicia este módulo de adaptador."},
    {"resourceadaptermodule_path",
      "Lista de adaptadores de recursos contenidos en este módulo de adaptador de recursos"},
    {"resourceadaptermodule_eisType",
      "Tipo de EIS al que ofrece conectividad el módulo de adaptador de recursos."},
    {"resourceadaptermodule_persistConfigChange",
      "Mantener los cambios de configuración."},
    {"resourceadaptermodule_start",
      "Iniciar este módulo de adaptador de recursos."},
    {"resourceadaptermodule_stop",
      "Parar este módulo de adaptador de recursos."},
    {"resourceadaptermodule_startRecursive",
      "Iniciar este módulo de adaptador de recursos."},
    // ----------------------------------------------------------------
    // AdminObject MBean
    // ----------------------------------------------------------------
    {"adminobject_interface",
      "Interfaz implementada por el objeto administrado."},
    {"adminobject_class",
      "Clase que implementa el objeto administrado."},
    {"adminobject_configProperties",
      "Propiedades de configuración que soporta el objeto administrado y sus valores por defecto."},
    {"adminobject_jndiLocation",
      "Ubicación de JNDI de la instancia de objeto administrado."},
    {"adminobject_addAdminObjectInstance",
      "Agrega una instancia de objeto administrado dinámicamente."},
    {"adminobject_removeAdminObjectInstance",
      "Elimina un objeto administrado existente."},
    // ----------------------------------------------------------------
    // AdminObjectInstance MBean
    // ----------------------------------------------------------------
    {"adminobjectinstance_adminObjectType",
      "Tipo (interfaz) de instancia de objeto administrado."},
    {"adminobjectinstance_adminObjectClass",
      "Clase de objeto administrado subyacente en esta instancia"},
    {"adminobjectinstance_configurationProperties",
      "Propiedades de configuración específicas de esta instancia"},
    // ----------------------------------------------------------------
    // ConnectionDefinition MBean
    // ----------------------------------------------------------------
    {"connectiondefinition_managedConnectionFactoryClass",
      "Clase de fábrica de conexiones gestionada asociada a esta definición de conexión."},
    {"connectiondefinition_configurationProperties",
      "Propiedades de configuración y valores por defecto específicos de esta definición de conexión."},
    {"connectiondefinition_connectionFactoryInterface",
      "Tipo (interfaz) de fábrica de conexiones asociada a esta definición de conexión."},
    {"connectiondefinition_connectionFactoryImplClass",
      "Clase de implementación de fábrica de conexiones asociada a esta definición de conexión."},
    {"connectiondefinition_connectionInterface",
      "Tipo (interfaz) de conexión asociada a esta definición de conexión."},
    {"connectiondefinition_connectionImplClass",
      "Clase de implementación de conexión asociada a esta definición de conexión."},
    {"connectiondefinition_jndiLocation",
      "Ubicación de JNDI de fábrica de conexiones."},
    {"connectiondefinition_addConnectionFactory",
      "Agrega una instancia de fábrica de conexiones dinámicamente."},
    {"connectiondefinition_removeConnectionFactory",
      "Elimina una instancia de fábrica de conexiones dinámicamente."},
    {"connectiondefinition_poolOption",
      "Asocia un pool de conexiones al crear la fábrica de conexiones. Puede "
      + "ser 0 (ninguno), 1 (privado) o 2 (compartido)"},
    {"connectiondefinition_sharedPoolName",
      "Asocia un pool compartido existente al crear la fábrica de conexiones."},
    // ----------------------------------------------------------------
    // ConnectionFactory MBean
    // ----------------------------------------------------------------
    {"connectionfactory_connectionFactoryInterface",
      "Interfaz de fábrica de conexiones asociada a este objeto."},
    {"connectionfactory_connectionInterface",
      "Tipo (interfaz) de conexión proporcionado por este objeto de "
      + "fábrica de conexiones."},
    {"connectionfactory_managedConnectionFactory",
      "MBean de fábrica de conexiones gestionada asociado a la fábrica de conexiones."},
    {"connectionfactory_managedConnectionFactoryClass",
      "Clase de fábrica de conexiones gestionada asociada a la fábrica de conexiones."},
    {"connectionfactory_configProperties",
      "Propiedades de configuración específicas de esta fábrica de conexiones. "
      + "Sustituye la definición de conexión."},
    {"connectionfactory_inUseConnectionPool",
      "MBean de pool de conexiones compartido, si hay algún pool compartido en uso."},
    {"connectionfactory_privateConnectionPool",
      "MBean de pool de conexiones privado, si hay algún pool privado en uso."},
    {"connectionfactory_log",
      "Ubicación de log para la instancia de clase ManagedConnectionFactory."},
    {"connectionfactory_securityConfig",
      "Esquema de configuración de seguridad: Puede ser uno de los siguientes "
      + "cuatro: ninguno, entradas de asignación de principal, interfaz de "
      + "asignación de principal y módulo JAAS."},
    {"connectionfactory_principalMappingInterface",
      "Clase que se utilizará para asignar el usuario de iniciación al "
      + "principal del recurso."},
    {"connectionfactory_xaRecoveryConfig",
      "Lista de las combinaciones usuario/contraseña que se utilizan para "
      + "volver a crear los recursos XA necesarios durante la recuperación."},
    {"connectionfactory_defaultResourceUser",
      "Usuario de recurso por defecto si se utiliza la asignación de principal."},
    {"connectionfactory_defaultResourcePassword",
      "Contraseña del usuario de recurso por defecto si se utiliza la "
      + "asignación de principal."},
    {"connectionfactory_getPrincipalMappings",
      "Devuelve una asignación de entradas de asignación de principal, con "
      + "una clave que es el usuario de iniciación y un valor que permite "
      + "el acceso al usuario/contraseña del principal del recurso."},
    {"connectionfactory_principalMappings",
      "Asignar usuario de iniciación a combinación de usuario/contraseña de "
      +      "principal de recurso. No se puede crear mediante la consola de JMX."},
    {"connectionfactory_setPrincipalMappings",
      "Define las entradas de asignación de principal (además de la "
      +      "asignación de principal por defecto). Se aplica al reiniciar."},
    {"connectionfactory_resourceUserName",
      "Usuario del recurso."},
    {"connectionfactory_resourcePassword",
      "Contraseña del recurso."},
    {"connectionfactory_setDefaultPrincipalMapping",
      "Definir la asignación de principal por defecto a la combinación "
      +       "de usuario/contraseña especificada. Se aplica al reiniciar."},
    {"connectionfactory_initiatingUser",
      "Usuario de iniciación."},
    {"connectionfactory_resourceUser",
      "Usuario del recurso."},
    {"connectionfactory_addPrincipalMapping",
      "Agregar asignación de principal para un usuario de iniciación concreto "
      +       "a una combinación de usuario/contraseña de recurso especificada. "
      +       "Se aplica al reiniciar."},
    {"connectionfactory_removePrincipalMapping",
      "descripción"},
    {"connectionfactory_className",
      "Nombre de la clase de interfaz de asignación de principal que hay que utilizar."},
    {"connectionfactory_setPrincipalMappingInterfaceClass",
      "Definir la clase de interfaz de asignación de principal que hay que "
      +      "utilizar. Se aplica al reiniciar."},
    {"connectionfactory_jaasModuleName",
      "Nombre del módulo JAAS que hay que utilizar."},
    {"connectionfactory_setJaasModule",
      "Definir el nombre del módulo JAAS que hay que utilizar. Se aplica al "
      +      "reiniciar."},
    {"connectionfactory_poolName",
      "Nombre del pool de conexiones."},
    {"connectionfactory_useConnectionPool",
      "Definir el pool de conexiones compartido que hay que asociar a esta "
      +      "fábrica de conexiones."},
    {"connectionfactory_properties",
      "Propiedades del pool de conexiones. Asignación de pares nombre/valor."},
    {"connectionfactory_addConnectionPool",
      "Agrega un pool de conexiones privado si no existe ninguno."},
    {"connectionfactory_scheme",
      "Esquema de selección de conexión de EIS."},
    {"connectionfactory_setEISSignOnScheme",
      "Define el esquema de conexión de EIS. Se aplica al reiniciar."},
    {"connectionfactory_stats",
      "Estadísticas relacionadas de fábrica de conexiones."},
    {"connectionfactory_attributeChangeNotification",
      "Indica que se ha modificado el valor de un atributo"},
    // ----------------------------------------------------------------
    // EndpointActivation MBean
    // ----------------------------------------------------------------
    {"endpointactivation_messageEndpointFactory",
      "MBean de fábrica de punto final de mensajes asociado a la activación de este punto final."},
    // ----------------------------------------------------------------
    // ManagedConnectionFactory MBean
    // ----------------------------------------------------------------
    {"mcf_className",
      "Nombre de la clase que implementa la interfaz ManagedConnectionFactory."},
    {"mcf_supportsValidation",
      "True si la implementación de fábrica de conexiones gestionada soporta validación."},
    // ----------------------------------------------------------------
    // MessageEndpointFactory MBean
    // ----------------------------------------------------------------
    {"mepf_messageListenerType",
      "Tipo de listener de mensajes soportado por la fábrica de punto final de mensajes."},
    // ----------------------------------------------------------------
    // JCAResource MBean
    // ----------------------------------------------------------------
    {"jcaresource_connectionFactories",
      "Fábricas de conexiones disponibles como parte de este recurso JCA."},
    {"jcaresource_adminObjectInstances",
      "Objetos administrados disponibles como parte de este recurso JCA."},
    {"jcaresource_resourceAdapter",
      "MBean de adaptador de recursos asociado a este recurso JCA."},
    // ----------------------------------------------------------------
    // Connection Pool MBean
    // ----------------------------------------------------------------
    {"connectionpool_stats",
      "Estadísticas relacionadas de pool de conexiones."},
    {"connectionpool_connectionPoolScheme",
      "Esquema de pool de conexiones: Puede ser uno de los cuatro siguientes: "
      + "ninguno, dinámico, fijo o espera fija (fixed_wait)"},
    {"connectionpool_initialCapacity",
      " Número de conexiones que hay que crear al iniciar para el pool. "},
    {"connectionpool_minConnections",
      " Número mínimo de conexiones para el pool. "},
    {"connectionpool_maxConnections",
      "Tamaño máximo del pool: No se aplica para el esquema fijo."},
    {"connectionpool_fixedWaitTimeout",
      "Número de segundos que una solicitud puede estar esperando a que se "
      +       "libere una conexión. Sólo se aplica al esquema de espera fija (fixed_wait)."},
    {"connectionpool_connectionCleanupScheme",
      "Esquema de limpieza de conexión: puede tener cuatro valores: nunca, "
      + "periódico, piggyback o todos (tanto periódico como piggyback)"},
    {"connectionpool_invalidConnectionTimeout",
      "Tiempo después del cual se puede limpiar una conexión no utilizada."},
    {"connectionpool_managedConnectionFactoryClass",
      "Clase de fábrica de conexiones gestionadas que es única para todas las "
      + "fábricas de conexiones que utilizan este pool, si está en uso."},
    {"connectionpool_isPoolInUse",
      "True, si el pool se está utilizando. Para los pools compartidos, significa "
      + "que está asociado a una o más fábricas de conexiones, y para los "
      + "privados, que el pool de conexiones está activado y no se está "
      + "utilizando ningún pool compartido."},
    {"connectionpool_cleanup",
      "Forzar la limpieza de las conexiones vencidas o no válidas del pool."},
    // ----------------------------------------------------------------
    // ResourceAdapter MBean
    // ----------------------------------------------------------------
    {"resourceadapter_configProperties",
      "Propiedades de configuración asociadas a esta instancia de adaptador de recursos. "
      + "No se aplica a los adaptadores JCA 1.0."},
    {"resourceadapter_resourceAdapterClass",
      "Clase que implementa la interfaz ResourceAdapter. No se aplica a los adaptadores JCA 1.0."},
    {"resourceadapter_messageListenerTypes",
      "Tipos de listener de mensajes soportados por este adaptador. No se aplica a los adaptadores JCA 1.0."},
    {"resourceadapter_connectionDefinitions",
      "Lista de Mbeans de definición de conexión asociados a este adaptador."},
    {"resourceadapter_connectionFactoryInterfaces",
      "Lista de interfaces de fábrica de conexiones soportadas por este adaptador."},
    {"resourceadapter_managedConnectionFactories",
      "Lista de MBeans de fábrica de conexiones gestionadas asociados por este adaptador."},
    {"resourceadapter_managedConnectionFactoryClasses",
      "Lista de clases de fábrica de conexiones gestionadas soportadas por este adaptador."},
    {"resourceadapter_adminObjects",
      "Lista de Mbeans de objetos administrados asociados a este adaptador."},
    {"resourceadapter_adminObjectClasses",
      "Lista de clases de objetos administrados soportadas por este adaptador."},
    {"resourceadapter_jcaResource",
      "MBean de recurso JCA asociado a este adaptador."},
    {"resourceadapter_workManager",
      "MBean de gestor de trabajos asociado a este adaptador."},
    {"resourceadapter_endpointActivations",
      "MBeans asociados a cada punto final activado con este adaptador."},
    {"resourceadapter_adapterType",
      "Tipo de adaptador como se especifica en ra.xml"},
    {"resourceadapter_description",
      "Descripción como se especifica en ra.xml"},
    {"resourceadapter_vendorName",
      "Nombre del proveedor como se especifica en ra.xml"},
    {"resourceadapter_eisType",
      "Tipo de EIS: Uno de los tres siguientes: entrante, saliente o bidireccional"},
    {"resourceadapter_adapterVersion",
      "Versión del adaptador como se especifica en ra.xml"},
    {"resourceadapter_specVersion",
      "Versiones de especificación como se especifica en ra.xml"},
    {"resourceadapter_transactionSupport",
      "Soporte de transacción como se especifica en ra.xml"},
    {"resourceadapter_authenticationMechanisms",
      "Lista de mecanismos de autenticación como se especifica en ra.xml"},
    {"resourceadapter_reauthenticationSupport",
      "Soporte de nueva autenticación como se especifica en ra.xml"},
    {"resourceadapter_licenseRequired",
      "Requisito de licencia como se especifica en ra.xml"},
    {"resourceadapter_start",
      "Iniciar este adaptador de recursos."},
    {"resourceadapter_stop",
      "Parar este adaptador de recursos."},
    {"resourceadapter_restart",
      "Reiniciar este adaptador de recursos."},
    {"resourceadapter_managedConnectionFactory",
      "Nombre de la clase de fábrica de conexiones gestionada."},
    {"resourceadapter_getSharedPoolCandidates",
      "Devuelve una lista de pools de conexiones compartidos candidatos que "
      + "se pueden seleccionar en base a la coincidencia de fábrica de conexiones "
      + "gestionadas si el pool está en uso o, en caso contrario, sin coincidencia."},
    {"resourceadapter_poolName",
      "Nombre del pool de conexiones."},
    {"resourceadapter_properties",
      "Asignar pares nombre/valor para las propiedades de pool de conexiones."},
    {"resourceadapter_addSharedConnectionPool",
      "Crear un pool de conexiones compartido dinámicamente."},
    {"resourceadapter_poolName",
      "Nombre del pool de conexiones."},
    {"resourceadapter_removeSharedConnectionPool",
      "Eliminar pool de conexiones compartido por nombre."},
    {"resourceadapter_messageListenerType",
      "Tipo (interfaz) de listener de mensajes."},
    {"resourceadapter_getactivationspecClass",
      "Devuelve la clase de especificación de activación basada en el listener de mensajes."},
    {"resourceadapter_getrequiredConfigProperties",
      "Devuelve la lista de propiedades de configuración necesaria basada en el listener de mensajes."},
    // ----------------------------------------------------------------
    // WorkManager MBean
    // ----------------------------------------------------------------
    {"workmanager_threadPool",
      "Devuelve el pool de threads subyacente en el gestor de trabajos asociado a este adaptador."},
    // ----------------------------------------------------------------
    // StatsJCAConnectionFactoryImpl
    // ----------------------------------------------------------------
    {"stats_jcaconnectionfactory_useTime",
      "Devuelve el tiempo de utilización de una conexión"},
    {"stats_jcaconnectionfactory_waitTime",
      "Devuelve el tiempo de espera de una conexión"},
    {"stats_jcaconnectionfactory_closecount",
      "Devuelve el número de conexiones cerradas"},
    {"stats_jcaconnectionfactory_createcount",
      "Devuelve el número de conexiones creadas"},
    // ----------------------------------------------------------------
    // StatsJCAConnectionPool
    // ----------------------------------------------------------------
    {"stats_jcaconnectionpool_useTime",
      "Devuelve el tiempo de utilización de una conexión"},
    {"stats_jcaconnectionpool_waitTime",
      "Devuelve el tiempo de espera de una conexión"},
    {"stats_jcaconnectionpool_closecount",
      "Devuelve el número de conexiones cerradas"},
    {"stats_jcaconnectionpool_errorcount",
      "Devuelve el número de conexiones con errores"},
    {"stats_jcaconnectionpool_createcount",
      "Devuelve el número de conexiones creadas"},
    {"stats_jcaconnectionpool_freePoolSize",
      "Devuelve el tamaño de pool libre."},
    {"stats_jcaconnectionpool_poolSize",
      "Devuelve el tamaño de pool."},
    {"stats_jcaconnectionpool_waitingThreadCount",
      "Devuelve el número de threads en espera de conexión."},
    // ----------------------------------------------------------------
    // AppClientModule MBean
    // ----------------------------------------------------------------
    {"appclientmodule_description",
      "Identifica un módulo de cliente de aplicación desplegado"},
    // ----------------------------------------------------------------
    // Servlet MBean
    // ----------------------------------------------------------------
     {"servlet_description",
      "Identifica un componente de servlet en ejecución"},
    {"servlet_stats",
      "Devuelve una instancia de ServletStats que proporciona acceso a las "
      +       "diferentes instancias de estadísticas del servlet"},
    {"servlet_decription",
      "Descripción del servlet."},
    {"servlet_displayName",
      "Nombre mostrado del servlet."},
    {"servlet_loadOnStartup",
      "Indica que este servlet debe cargarse (instanciarse y haber llamado "
      + "a su init()) al iniciar la aplicación Web."},
    {"servlet_jspFile",
      "Ruta de acceso completa a un archivo JSP de la aplicación Web "
      + "que empieza por `/'."},
    {"servlet_servletClass",
      "Nombre de la clase totalmente cualificada del servlet."},
    {"servlet_initParams",
      "El elemento de parámetro de inicialización contiene un par "
      + "nombre/valor como parámetro de inicialización del servlet."},
    {"servlet_securityRoleRef",
      "Declaración de una referencia de rol de seguridad en el "
      + "código de la aplicación Web."},
    {"servlet_runAs",
      "Identidad de ejecución que hay que utilizar para la ejecución "
      + "de la aplicación Web."},
    // ----------------------------------------------------------------
    // JSPConfig MBean
    // ----------------------------------------------------------------
    {"JSPConfig_description",
      "Proporcionar los valores de configuración de JSP globales"},
    {"JSPConfig_timeout",
      "Indica el tiempo que se esperará antes de eliminar una clase de "
      + "página jsp de la memoria"},
    {"JSPConfig_printNull",
      "Indica si la salida del contenedor JSP debe ser null o \"\" para "
      + "los valores nulos"},
    {"JSPConfig_cacheTld",
      "Indica si el contenedor JSP debe almacenar en caché los descriptores "
      + "de bibliotecas de etiquetas"},
    {"JSPConfig_taglibLocation",
      "Indica las ubicaciones de las bibliotecas de etiquetas que se "
      + "compartirán en las aplicaciones cuando se utilice el "
      + "almacenamiento en caché de los descriptores de bibliotecas de etiquetas"},
    {"JSPConfig_debug",
      "Indica si el contenedor JSP debe proporcionar rastreos de pila con "
      + "determinados mensajes de error"},
    {"JSPConfig_externalResource",
      "Exteriorizar recursos para el contenido estático de JSP"},
    {"JSPConfig_staticTextInChars",
      "Indica si el texto estático se va a generar en caracteres "
      + "(en lugar de bytes)"},
    {"JSPConfig_tagReuseDefault",
      "Indica si los manejadores de etiquetas se reutilizan por defecto o no"},
    {"JSPConfig_reduceTagCode",
      "Indica si la generación de código reducido para los manejadores "
      + "de etiquetas está activada"},
    {"JSPConfig_emitDebugInfo",
      "Indica si se va a generar información de depuración de JDev"},
    {"JSPConfig_runMode",
      "Recompilar/Recargar/No realizar ninguna acción cuando cambia un jsp"},
    {"JSPConfig_checkPrecompile",
      "Indica si una opción de precompilación está activada o no"},
    {"JSPConfig_xmlValidate",
      "Indica si el modo de validación XML está activado o no"},
    {"JSPConfig_forgiveDupDirAttr",
      "Indica si se aceptan atributos de directiva duplicados"},
    {"JSPConfig_extraImportList",
      "Lista de paquetes Java adicionales para importar en una página jsp."},
    // ----------------------------------------------------------------
    // JSP MBean
    // ----------------------------------------------------------------
    {"JSP_description",
      "Identifica un componente de JSP en ejecución"},
    {"JSP_stats",
      "Proporciona acceso a las diferentes estadísticas expuestas por el "
      + "MBean de JSP"},
    {"JSP_exec_time",
      "Hora de ejecución del método de servicio JSP"},
    {"JSP_active_req",
      "Número de solicitudes activas"},
    // ----------------------------------------------------------------
    // EJBBase MBean
    // ----------------------------------------------------------------
    {"ejbbase_stats",
      "Devuelve una instancia de EJBStats que proporciona acceso a las "
      +       "diferentes instancias de estadísticas de EJB"},
    // ----------------------------------------------------------------
    // EntityBean MBean
    // ----------------------------------------------------------------
    {"entitybean_description",
      "Identifica un bean de entidad desplegado"},
    // ----------------------------------------------------------------
    // MessageDrivenBean MBean
    // ----------------------------------------------------------------
    {"messagedrivenbean_description",
      "Identifica un bean controlado por mensajes individual"},
    {"messagedrivenbean_statemanageable_mdb_stopped",
      "Parada notificada por el bean controlado por mensajes (MDB)"},
    // ----------------------------------------------------------------
    // Timer Service MBean
    // ----------------------------------------------------------------
    {"timerservice_getTimers",
      "Devolver todos los temporizadores registrados"},
    {"timerservice_getTimers_beanName",
      "Devolver todos los temporizadores registrados para el nombre "
      +       "de bean completo application|jar|BeanName"},
    {"timerservice_findTimerById_containerID_timerID",
      "Devolver un único temporizador para el identificador de "
      +       "contenedor y de temporizador especificados"},
    {"timerservice_findTimerById_containerID",
      "Identificador de contenedor"},
    {"timerservice_findTimerById_timerID",
      "Identificador de temporizador"},
    {"timerservice_cancel",
      "Cancelar temporizador"},
    {"timerservice_cancel_timer",
      "Cancelar temporizador especificado"},
    {"timerservice_getEJBName",
      "Devolver nombre de bean"},
    {"timerservice_getEJBName_timer",
      "Devolver nombre de bean para el temporizador especificado"},
    {"timerservice_getEJBApplication",
      "Devolver aplicación de bean"},
    {"timerservice_getEJBApplication_timer",
      "Devolver aplicación de bean para el temporizador especificado"},
    {"timerservice_getEJBJar",
      "Devolver jar de bean"},
    {"timerservice_getEJBJar_timer",
      "Devolver jar de bean para el temporizador especificado"},
    {"timerservice_getLastExecution",
      "Devolver la hora de la última ejecución"},
    {"timerservice_getLastExecution_timer",
      "Devolver la hora de la última ejecución para el temporizador especificado"},
    {"timerservice_getNextExecution",
      "Devolver la hora de la siguiente ejecución"},
    {"timerservice_getNextExecution_timer",
      "Devolver la hora de la siguiente ejecución para el temporizador especificado"},
    {"timerservice_getExpiringTimers_startTime_endTime",
      "Devolver los temporizadores para el período de tiempo especificado"},
    {"timerservice_getExpiringTimers_startTime",
      "Principio de un período de tiempo"},
    {"timerservice_getExpiringTimers_endTime",
      "Fin de un período de tiempo"},
    {"timerservice_getstartTime",
      "Devolver la hora de inicio del servicio de temporizador "},
    {"timerservice_getstate",
      "Devolver el estado del servicio de temporizador. El valor puede ser "
      + "INICIANDO(0), EN EJECUCIÓN(1), PARANDO(2), PARADO(3) y FALLO(4)."},
    {"timerservice_startRecursive",
      "Iniciar el servicio de temporizador"},
    // ----------------------------------------------------------------
    // ClusteredApplication MBean
    // ----------------------------------------------------------------
    {"clusteredApplication_getProtocol",
      "Devolver el valor de protocolo para la aplicación"},
    {"clusteredApplication_setProtocol",
      "Para modificar el valor de protocolo.  Puede ser MULTICAST, PEER, DATABASE"},
    {"clusteredApplication_setProtocol_protocolType",
      "Para modificar el valor de protocolo con un tipo determinado."},
    {"clusteredApplication_isClustered",
      "Devolver true cuando la aplicación sea de cluster"},
    {"clusteredApplication_setClustered",
      "Para desactivar/activar la aplicación de cluster"},
    {"clusteredApplication_setClustered_flag",
      "Para desactivar/activar la aplicación de cluster"},
    {"clusteredApplication_isClusterTagAvailable",
      "Devolver true cuando el <cluster/> esté disponible en orion-application.xml de la aplicación actual"},
    {"clusteredApplication_useParentClusterConfig",
      "Devolver true cuando la aplicación sea de cluster mediante la configuración principal"},
    {"clusteredApplication_setUseParentClusterConfig",
      "Para desactivar/activar clusters mediante la configuración principal"},
    {"clusteredApplication_setUseParentClusterConfig_flag",
      "Para desactivar/activar clusters mediante la configuración principal"},
    {"clusteredApplication_getProtocolSettings",
      "Devolver el valor de protocolo para la aplicación"},
    {"clusteredApplication_setProtocolSettings",
      "Para modificar el protocolo y sus valores detallados.  Los valores se "
      + "definen en una tabla hash y los mensajes soportados son PROTOCOL, "
      + "IP, PORT, BIND_ADDRESS, START_PORT, RANGE, TIMEOUT, OUT, DATA_SOURCE_NAME, PEER_LIST"},
    {"clusteredApplication_setProtocolSettings_detail",
      "Para modificar el valor de protocolo con un tipo determinado."},
    {"clusteredApplication_getReplicationPolicyTrigger",
      "Devolver el valor de disparador de política de replicación para la aplicación"},
    {"clusteredApplication_getReplicationPolicyScope",
      "Devolver el valor de ámbito de política de replicación para la aplicación"},
    {"clusteredApplication_setReplicationPolicy",
      "Para modificar el valor de política de replicación.  El valor puede ser "
      + "onCall, onChange u onShutdown"},
    {"clusteredApplication_setReplicationPolicy_triggerName",
      "Para modificar el valor de política de replicación con un tipo determinado."},
    {"clusteredApplication_setReplicationPolicy_scopeName",
      "Para modificar el valor de política de replicación. El valor puede ser "
      + "ámbito (modifiedAttributes, allAttributes)"},
    {"clusteredApplication_getGroupName",
      "Devolver el nombre del grupo para el valor de cluster. El valor por "
      +     "defecto es el nombre de la aplicación"},
    {"clusteredApplication_getApplicationName",
      "Devolver el nombre de la aplicación del valor de cluster"},
    {"clusteredApplication_applyChanges",
      "Aplicar la modificación en el archivo de configuración, actualizar el "
      + "archivo de configuración y reiniciar la aplicación"},
    {"clusteredApplication_setSynchronousReplication",
      "Para activar el modo de replicación síncrona, especifique un valor de timeout > -1 en milisegundos."},
    {"clusteredApplication_setSynchronousReplication_timeout",
      "valor de timeout, en milisegundos, de espera de la confirmación del peer en actualizaciones de replicación síncrona."},
    {"clusteredApplication_getSynchronousReplicationTimeout",
      "Devolver el valor de timeout de la replicación síncrona"},
    {"clusteredApplication_isSynchronousReplicationEnabled",
      "Devolver true si está presente la etiqueta <synchronous-replication/>."},
    {"clusteredApplication_setFlowControlPolicy_detail",
      "Para modificar los atributos de la política de control de flujo con los valores determinados."},
    {"clusteredApplication_setFlowControlPolicy",
      "Para modificar la política de control de flujo. Los valores se definen "
      + "en una tabla hash y los mensajes soportados son ENABLED, MAX_BYTES, "
      + "MIN_BYTES, THRESHOLD"},
    {"clusteredApplication_getFlowControlPolicy",
      "Devolver los atributos de la política de control de flujo en una tabla hash"},
    {"clusteredApplication_isFlowControlEnabled",
      "Devolver true si la política de control de flujo está definida Y "
      + "activada (es decir, <flow-control-policy enabled=\"true\">)"},
    // ----------------------------------------------------------------
    // StatelessSessionBean MBean
    // ----------------------------------------------------------------
    {"statelessSessionBean_description",
      "Identifica un bean de sesión sin estado desplegado"},
    // ----------------------------------------------------------------
    // StatefulSessionBean MBean
    // ----------------------------------------------------------------
    {"statefulSessionBean_description",
      "Identifica un bean de sesión con estado desplegado"},
    {"statefulsessionbean_setReplicationPolicy",
      "Para modificar el valor de política de replicación. El valor puede "
      + "ser disparador (inherited, onRequestEnd, onShutdown) y ámbito "
      + "(modifiedAttributes, allAttributes)"},
    {"statefulsessionbean_setReplicationPolicy_triggerName",
      "Para modificar el valor de política de replicación. El valor puede "
      + "ser disparador (inherited, onRequestEnd, onShutdown)"},
    {"statefulsessionbean_setReplicationPolicy_scopeName",
      "Para modificar el valor de política de replicación. El valor puede "
      + "ser ámbito (modifiedAttributes, allAttributes)"},
    {"statefulsessionbean_getReplicationPolicyTrigger",
      "Devolver el valor de disparador de política de replicación con "
      + "un tipo determinado."},
    {"statefulsessionbean_getReplicationPolicyScope",
      "Devolver el valor de ámbito de política de replicación con un "
      + "tipo determinado."},
    // ----------------------------------------------------------------
    // JavaMailResource MBean
    // ----------------------------------------------------------------
    {"javamailresource_description",
      "Identifica un recurso de JavaMail."},
    {"javamailresource_Location",
      "Ubicación de JNDI de este recurso de JavaMail"},
    {"javamailresource_Properties",
      "Propiedades que definen este recurso de JavaMail"},
    {"javamailresource_XMLDescriptor",
      "Resumen de XML que describe este recurso de JavaMail"},
    {"jdbc_testConnection",
      "Probar una conexión JDBC."},
    {"jdbc_testConnection_sqlStatement",
      "Sentencia SQL utilizada para probar la conexión."},
    {"jdbc_testConnection_user",
      "Usuario a utilizar."},
    {"jdbc_testConnection_password",
      "Contraseña a utilizar."},
    {"jdbc_testConnection_factoryClass",
      "Fábrica de JDBC que probar (instancia de Driver, DataSource, ConnectionPoolDataSource o XADataSource."},
    {"jdbc_testConnection_url",
      "Dirección URL que definir en la fábrica de JDBC."},
    {"jdbc_addProperty_propertyName",
      "Nombre de la propiedad."},
    {"jdbc_addProperty_propertyValue",
      "Valor de la propiedad."},
    {"jdbc_removeProperty_propertyName",
      "Nombre de la propiedad que se a va eliminar."},
    // ----------------------------------------------------------------
    // JDBCResource MBean
    // ----------------------------------------------------------------
    {"jdbcresource_description",
      "Identifica un recurso de JDBC"},
    {"jdbcresource_jdbcDataSources",
      "Identifica los orígenes de datos JDBC disponibles en el recurso "
      + "de JDBC correspondiente"},
    {"jdbcresource_DisplayName",
      "Descripción legible por el usuario de este recurso de JDBC"},
    // ----------------------------------------------------------------
    // ConnectionPoolJDBCResource MBean
    // ----------------------------------------------------------------
    {"connectionpooljdbcresource_ConnectionPoolName",
      "Nombre del pool de conexiones."},
    {"connectionpooljdbcresource_MinConnections",
      "Número mínimo de conexiones que mantendrá el pool de conexiones."},
    {"connectionpooljdbcresource_MaxConnections",
      "Número máximo de conexiones que pueden estar abiertas en un "
      + "momento dado."},
    {"connectionpooljdbcresource_InitialLimit",
      "Número de conexiones para crear y colocar en el pool de conexiones "
      + "cuando éste se haya creado."},
    {"connectionpooljdbcresource_UsedConnectionWaitTimeout",
      "Cantidad de tiempo de espera (en segundos) para que un cliente "
      + "libere una conexión utilizada."},
    {"connectionpooljdbcresource_InactivityTimeout",
      "Cantidad de tiempo (en segundos) que una conexión no utilizada "
      + "está inactiva antes de que se elimine del pool."},
    {"connectionpooljdbcresource_LowerThresholdLimit",
      "Límite de umbral inferior en el pool de conexiones. El valor por "
      + "defecto es el 20% del máximo de conexiones. (Sólo Oracle.)"},
    {"connectionpooljdbcresource_ConnectionRetryInterval",
      "Intervalo de espera (en segundos) antes de volver a intentar una "
      + "conexión fallida."},
    {"connectionpooljdbcresource_MaxConnectAttempts",
      "Número de veces para reintentar realizar una conexión."},
    {"connectionpooljdbcresource_ValidateConnection",
      "Indica si una conexión tomada del pool se validará o no en la "
      + "base de datos."},
    {"connectionpooljdbcresource_ValidateConnectionStatement",
      "Sentencia SQL que se ejecuta cuando se toma una conexión del pool."},
    {"connectionpooljdbcresource_NumCachedStatements",
      "Número máximo de sentencias que se almacenarán en caché para "
      + "cada conexión."},
    {"connectionpooljdbcresource_TimeToLiveTimeout",
      "Tiempo máximo en segundos que una conexión utilizada puede "
      + "estar activa."},
    {"connectionpooljdbcresource_DisableServerConnectionPooling",
      "Determina si se desactiva o no el pool de conexiones del "
      + "servidor de aplicaciones."},
    {"connectionpooljdbcresource_AbandonedConnectionTimeout",
      "Tiempo de espera (en segundos) para que una conexión esté "
      + "inactiva antes de que se reclame. (Sólo Oracle.)"},
    {"connectionpooljdbcresource_PropertyCheckInterval",
      "Intervalo de tiempo (en segundos) para que el thread del daemon "
      + "de caché fuerce los límites de timeout. (Sólo Oracle.)"},
    {"connectionpooljdbcresource_FactoryClass",
      "Clase de implementación de la fábrica de conexiones."},
    {"connectionpooljdbcresource_User",
      "Usuario por defecto utilizado para conectar a la base de datos."},
    {"connectionpooljdbcresource_Password",
      "Contraseña por defecto utilizada para conectar a la base de datos."},
    {"connectionpooljdbcresource_Url",
      "Dirección URL utilizada para conectar a la base de datos."},
    {"connectionpooljdbcresource_ImplicitConnectionCache",
      "Indica si el pool de conexiones utiliza Oracle Implicit Connection Cache."},
    {"connectionpooljdbcresource_copyConnectionPool",
      "Copiar este pool de conexiones."},
    {"connectionpooljdbcresource_copyConnectionPool_newName",
      "Nuevo nombre del pool de conexiones."},
    {"connectionpooljdbcresource_copyConnectionPool_newFactoryClass",
      "Clase con ruta de acceso completa de la implementación de la fábrica "
      + "de conexiones."},
    {"connectionpooljdbcresource_refreshConnectionPool",
      "Refrescar pool de conexiones."},
    {"connectionpooljdbcresource_deleteConnectionPool",
      "Suprimir pool de conexiones."},
    {"connectionpooljdbcresource_addConnectionFactoryProperty",
      "Agregar propiedad a la definición de la fábrica de conexiones."},
    {"connectionpooljdbcresource_setConnectionFactoryProperty",
      "Definir propiedad de la fábrica de conexiones."},
    {"connectionpooljdbcresource_addConnectionFactoryProperty_propertyName",
      "Nombre de la propiedad."},
    {"connectionpooljdbcresource_addConnectionFactoryProperty_propertyValue",
      "Valor de la propiedad."},
    {"connectionpooljdbcresource_stats",
      "Estadísticas de pool de conexiones."},
    {"connectionpooljdbcresource_createCountDescription",
      "Número de conexiones creadas."},
    {"connectionpooljdbcresource_closeCountDescription",
      "Número de conexiones cerradas."},
    {"connectionpooljdbcresource_poolSizeDescription",
      "Tamaño del pool de conexiones."},
    {"connectionpooljdbcresource_freePoolSizeDescription",
      "Número de conexiones libres en el pool de conexiones."},
    {"connectionpooljdbcresource_waitingThreadCount",
      "Número de threads en espera de una conexión."},
    {"connectionpooljdbcresource_waitTime",
      "Tiempo de espera de una conexión."},
    {"connectionpooljdbcresource_useTime",
      "Tiempo empleado en utilizar una conexión."},
    // ----------------------------------------------------------------
    // JDBC DataSource
    // ----------------------------------------------------------------
    {"jdbcdatasource_description",
      "Identifica un origen de datos JDBC físico"},
    {"jdbcdatasource_dataSourceName",
      "Nombre del origen de datos."},
    {"jdbcdatasource_jdbcDriver",
      "Controlador JDBC para este origen de datos"},
    {"jdbcdatasource_jndiName",
      "Ubicación utilizada para enlazar el nuevo origen de datos en JNDI."},
    {"jdbcdatasource_user",
      "Usuario por defecto utilizado para conectar a la base de datos."},
    {"jdbcdatasource_password",
      "Contraseña por defecto utilizada para conectar a la base de datos."},
    {"jdbcdatasource_loginTimeout",
      "Tiempo máximo en segundos que este origen de datos esperará "
      + "mientras intenta conectar a una base de datos."},
    {"jdbcdatasource_copyDataSource",
      "Copiar este origen de datos."},
    {"jdbcdatasource_copyDataSource_newDataSourceName",
      "Nuevo nombre del origen de datos."},
    {"jdbcdatasource_copyDataSource_jndiLocation",
      "Ubicación utilizada para enlazar el nuevo origen de datos en JNDI."},
    {"jdbcdatasource_removeDataSource",
      "Eliminar este origen de datos."},
    // ----------------------------------------------------------------
    // Managed JDBC DataSource
    // ----------------------------------------------------------------
    {"managedjdbcdatasource_ActiveSQLTrace",
      "Indica si hay un rastreo SQL activo."},
    {"managedjdbcdatasource_activateSQLTrace",
      "Activar Rastreo SQL."},
    {"managedjdbcdatasource_deactivateSQLTrace",
      "Desactivar Rastreo SQL."},
    {"managedjdbcdatasource_TransactionLevel",
      "Nivel de transacción del origen de datos gestionado."},
    {"managedjdbcdatasource_ValidTransactionLevels",
      "Niveles de transacción disponibles para un origen de datos gestionado."},
    {"managedjdbcdatasource_stats",
      "Devuelve una instancia de JDBCStats que proporciona acceso a las "
      +       "diferentes instancias de estadísticas de JDBC"},
    {"managedjdbcdatasource_manageSqlObjectsValues",
      "Valores de gestión de objetos SQL disponibles para un origen de datos gestionado."},
    // ----------------------------------------------------------------
    // Native JDBC DataSource
    // ----------------------------------------------------------------
    {"nativejdbcdatasource_DataSourceClass",
      "Clase con ruta de acceso completa de la implementación del origen de datos."},
    {"nativejdbcdatasource_Url",
      "Dirección URL utilizada para conectar a la base de datos."},
    {"nativejdbcdatasource_addProperty",
      "Agregar propiedad a la definición del origen de datos."},
    {"nativejdbcdatasource_getProperties",
      "Obtener propiedades de la definición del origen de datos nativos."},
    {"nativejdbcdatasource_removeProperty",
      "Eliminar propiedad de la definición del origen de datos nativos."},
    {"nativejdbcdatasource_replaceProperties",
      "Sustituir las propiedades de la definición del origen de datos nativos."},
    {"nativejdbcdatasource_replaceproperties_properties",
      "Propiedades por las que se sustituyen las propiedades de la "
      + "configuración del origen de datos nativos existente."},
    {"nativejdbcdatasource_setProperty",
      "Definir propiedad en el origen de datos."},
    // ----------------------------------------------------------------
    // jdbcdriver MBean
    // ----------------------------------------------------------------
    {"jdbcdriver_description",
      "Identifica un controlador JDBC individual"},
    // ----------------------------------------------------------------
    // JDBCConnectionFactoryDriver MBean
    // ----------------------------------------------------------------
    {"connectionfactoryjdbcdriver_FactoryClass",
      "Clase de implementación de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_User",
      "Usuario por defecto utilizado para conectar a la base de datos."},
    {"connectionfactoryjdbcdriver_Password",
      "Contraseña por defecto utilizada para conectar a la base de datos."},
    {"connectionfactoryjdbcdriver_Url",
      "Dirección URL utilizada para conectar a la base de datos."},
    {"connectionfactoryjdbcdriver_LoginTimeout",
      "Tiempo máximo en segundos que este origen de datos esperará "
      + "mientras intenta conectar a una base de datos."},
    {"connectionfactoryjdbcdriver_addProperty",
      "Agregar propiedad a la definición de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_setProperty",
      "Definir propiedad de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_getProperties",
      "Obtener las propiedades de la definición de la fábrica de "
      +       "conexiones."},
    {"connectionfactoryjdbcdriver_removeProperty",
      "Eliminar una propiedad de la definición de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_replaceProperties",
      "Sustituir las propiedades de la definición de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_replaceproperties_properties",
      "Propiedades por las que se sustituyen las propiedades de "
      + "configuración de la fábrica de conexiones existentes."},
    {"connectionfactoryjdbcdriver_getProxyInterfaces",
      "Obtener las interfaces del proxy para una definición de la "
      + "fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_addProxyInterface",
      "Agregar una interfaz del proxy para la definición de la "
      +       "fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_addProxyInterface_sqlObject",
      "Interfaz de java.sql.* a la que está asociada la interfaz "
      + "del proxy."},
    {"connectionfactoryjdbcdriver_addProxyInterface_interface",
      "Ruta de acceso totalmente cualificada de la interfaz que "
      + "implementará el proxy."},
    {"connectionfactoryjdbcdriver_removeProxyInterface",
      "Eliminar interfaz del proxy de la definición de la fábrica "
      + "de conexiones."},
    {"connectionfactoryjdbcdriver_replaceProxyInterfaces",
      "Sustituir las interfaces del proxy de la definición de la "
      + "fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_replaceproxyInterfaces_proxyInterfaces",
      "Interfaces del proxy por las que se sustituyen las "
      +       "interfaces del proxy de configuración de la fábrica "
      +       "de conexiones existentes."},
    {"connectionfactoryjdbcdriver_ProxyInterfaceSQLObjects",
      "Interfaces de java.sql.* válidas para la definición "
      +       "de interfaz del proxy."},
    {"connectionfactoryjdbcdriver_xaRecoveryUsername",
      "Nombre de usuario utilizado para la recuperación de XA."},
    {"connectionfactoryjdbcdriver_xaRecoveryPassword",
      "Contraseña utilizada para la recuperación de XA."},
    {"connectionfactoryjdbcdriver_addFatalErrorCode_code",
      "Código de error fatal que se va a agregar."},
    {"connectionfactoryjdbcdriver_removeFatalErrorCode_code",
      "Código de error fatal que se va a eliminar."},
    {"connectionfactoryjdbcdriver_replaceFatalErrorCodes_codes",
      "Códigos de error fatal que se van a sustituir."},
    {"connectionfactoryjdbcdriver_addFatalErrorCode",
      "Agregar un código de error fatal a la definición de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_removeFatalErrorCode",
      "Eliminar un código de error fatal de la definición de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_getFatalErrorCodes",
      "Obtener los códigos de error fatal para la definición de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_replaceFatalErrorCodes",
      "Sustituir los códigos de error fatal de la definición de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_addConnectionProperty_name",
      "Nombre de la propiedad de conexión que se va a agregar."},
    {"connectionfactoryjdbcdriver_addConnectionProperty_value",
      "Valor de la propiedad de conexión que se va a agregar."},
    {"connectionfactoryjdbcdriver_removeConnectionPropety_name",
      "Nombre de la propiedad de conexión que se va a eliminar."},
    {"connectionfactoryjdbcdriver_replaceConnectionProperties_connectionProperties",
      "Propiedades de conexión que se van a sustituir."},
    {"connectionfactoryjdbcdriver_addConnectionProperty",
      "Agregar una propiedad de conexión a la definición de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_removeConnectionProperty",
      "Eliminar una propiedad de conexión de la definición de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_getConnectionProperties",
      "Obtener las propiedades de conexión de la definición de la fábrica de conexiones."},
    {"connectionfactoryjdbcdriver_replaceConnectionProperties",
      "Sustituir las propiedades de conexión de la definición de la fábrica de conexiones."},
    // ----------------------------------------------------------------
    // JMSServer MBean attributes
    // ----------------------------------------------------------------
    {"jms_connections",
      "Número total de conexiones al servidor JMS de OC4J (actuales y cerradas)."},
    {"jms_stats",
      "Estadísticas de JMX."},
    {"jms_starttime",
      "Diferencia, en milisegundos, entre la hora de inicio del servidor y "
      + "la medianoche del 1 de enero de 1970 UTC."},
    {"jms_taskmanagerinterval",
      "Período, en milisegundos, entre ejecuciones del gestor de tareas."},
    {"jms_address",
      "Dirección del host del servidor JMS de OC4J."},
    {"jms_host",
      "Dirección del host normalizada del servidor JMS de OC4J."},
    {"jms_port",
      "Puerto en el que recibe el servidor JMS de OC4J."},
    // ----------------------------------------------------------------
    // JMSAdministrator MBean operations
    // ----------------------------------------------------------------
    {"jmsadministrator_list",
      "Mostrar la configuración actual del servidor JMS de OC4J en XML"},
    {"jmsadministrator_sync",
      "Escribir configuración actual del servidor JMS de OC4J."},
    {"jmsadministrator_getenabled",
      "¿Está activado el servidor JMS de OC4J?"},
    {"jmsadministrator_setenabled",
      "Activar o desactivar el servidor JMS de OC4J"},
    {"jmsadministrator_setenabled_enable",
      "true para activar, false para desactivar (el valor por defecto es true)."},
    {"jmsadministrator_server",
      "Configurar el nombre/puerto de host del servidor JMS de OC4J."},
    {"jmsadministrator_server_host",
      "Nombre de host del servidor JMS de OC4J (el valor por defecto es [TODO])."},
    {"jmsadministrator_server_port",
      "Número de puerto del servidor JMS de OC4J. (Se define por defecto en 9127)"},
    {"jmsadministrator_addfactory",
      "Crear nueva fábrica de conexiones de JMS de OC4J."},
    {"jmsadministrator_addfactory_domain",
      "Dominio de JMS de esta fábrica de conexiones (`QUEUE', `TOPIC' o `UNIFIED')."},
    {"jmsadministrator_addfactory_location",
      "Ubicación de JNDI a la que se enlazará esta fábrica de conexiones."},
    {"jmsadministrator_addfactory_host",
      "Nombre de host asociado a esta fábrica de conexiones (el valor "
      + "por defecto es el nombre de host del servidor JMS de OC4J "
      + "que lo contiene)."},
    {"jmsadministrator_addfactory_port",
      "Número de puerto asociado a esta fábrica de conexiones (el valor "
      + "por defecto es el puerto del servidor JMS de OC4J que lo "
      + "contiene)."},
    {"jmsadministrator_addfactory_tunnel",
      "Ubicación de Servlet de Tunnel HTTP de JMS para esta fábrica "
      + "de conexiones (el valor por defecto es nulo)."},
    {"jmsadministrator_addfactory_keystore",
      "Ubicación del almacén de claves para esta fábrica de conexiones "
      + "(el valor por defecto es nulo)."},
    {"jmsadministrator_addfactory_keystorePassword",
      "Contraseña asociada a la ubicación del almacén de claves para "
      + "esta fábrica de conexiones (el valor por defecto es nulo)."},
    {"jmsadministrator_addfactory_truststore",
      "Ubicación del almacén protegido para esta fábrica de conexiones "
      + "(el valor por defecto es nulo)."},
    {"jmsadministrator_addfactory_truststorePassword",
      "Contraseña asociada a la ubicación del almacén protegido para "
      + "esta fábrica de conexiones (el valor por defecto es nulo)."},
    {"jmsadministrator_addfactory_provider",
      "Nombre del proveedor de SSL asociado a esta fábrica de conexiones "
      + "(el valor por defecto es nulo)."},
    {"jmsadministrator_addfactory_username",
      "Nombre de usuario asociado a esta fábrica de conexiones (el valor "
      + "por defecto es usuario anónimo)."},
    {"jmsadministrator_addfactory_password",
      "Contraseña asociada a esta fábrica de conexiones (el valor por "
      + "defecto es nulo)."},
    {"jmsadministrator_addfactory_clientid",
      "Identificador de cliente de JMS asociado a esta fábrica de "
      + "conexiones (el valor por defecto es nulo)."},
    {"jmsadministrator_addfactory_isxa",
      "¿Es la fábrica de conexiones de estilo XA? (el valor por defecto es false)."},
    {"jmsadministrator_removefactory",
      "Suprimir fábrica de conexiones de JMS de OC4J existente."},
    {"jmsadministrator_removefactory_location",
      "Ubicación de JNDI de la fábrica de conexiones que se va a eliminar."},
    {"jmsadministrator_adddestination",
      "Crear nuevo destino de JMS de OC4J."},
    {"jmsadministrator_adddestination_domain",
      "Dominio de JMS de esta definición (`QUEUE' o `TOPIC')."},
    {"jmsadministrator_adddestination_name",
      "Nombre específico del proveedor de JMS de OC4J de este destino."},
    {"jmsadministrator_adddestination_location",
      "Ubicación de JNDI a la que se enlazará este destino."},
    {"jmsadministrator_adddestination_persistencefile",
      "Archivo de persistencia asociado a este destino (el valor por "
      + "defecto es nulo)."},
    {"jmsadministrator_adddestination_description",
      "Descripción textual de este destino (el valor por defecto es nulo)."},
    {"jmsadministrator_removedestination",
      "Suprimir destino de JMS de OC4J existente."},
    {"jmsadministrator_removedestination_name",
      "Nombre específico del proveedor de JMS de OC4J del destino "
      + "que desea eliminar."},
    {"jmsadministrator_removedestination_force",
      "Eliminar sin tener en cuenta si existen mensajes o consumidores "
      + "en el destino (el valor por defecto es false)."},
    {"jmsadministrator_removedestination_removepfile",
      "Eliminar el archivo de persistencia del sistema de archivos "
      + "(el valor por defecto es false)."},
    {"jmsadministrator_getdestinations",
      "Devuelve una lista que contiene la asignación de atributos de cada "
      + "uno de los destinos de JMS de OC4J."},
    {"jmsadministrator_getconnectionfactories",
      "Devuelve una lista que contiene la asignación de atributos de "
      + "cada una de las fábricas de conexiones de JMS de OC4J."},
    {"jmsadministrator_getconfigproperties",
      "Devuelve las propiedades y los valores de configuración del "
      + "servidor JMS de OC4J."},
    {"jmsadministrator_setconfigproperty",
      "Define la propiedad de configuración del servidor JMS de OC4J."},
    {"jmsadministrator_setconfigproperty_property",
      "Propiedad de configuración de JMS de OC4J"},
    {"jmsadministrator_setconfigproperty_value",
      "Valor de propiedad de configuración de JMS de OC4J."},
    {"jmsadministrator_validateselector",
      "Comprobar la validez del selector indicado."},
    {"jmsadministrator_validateselector_selector",
      "Selector que se va a validar."},
    {"jmsadministrator_areselectorsequal",
      "Comprobar si ambos selectores son iguales."},
    {"jmsadministrator_areselectorsequal_sel1",
      "Selector que se va a comparar con el segundo selector."},
    {"jmsadministrator_areselectorsequal_sel2",
      "Selector que se va a comparar con el primer selector."},
    {"jmsadministrator_addxmlconfiglistener",
      "Registra XMLConfigListener para las actualizaciones en la etiqueta "
      + "de elemento de XMLJMSServerConfig."},
    {"jmsadministrator_addxmlconfiglistener_cbobjectname",
      "Nombre de objeto del MBean de devolución de llamada."},
    {"jmsadministrator_addxmlconfiglistener_xcefact",
      "XMLConfigElementFactory que generará XMLConfigElement que "
      + "representa el elemento XML que se está observando."},
    {"jmsadministrator_removexmlconfiglistener",
      "Anula el registro de XMLConfigListener para las actualizaciones en "
      + "la etiqueta de elemento de XMLJMSServerConfig."},
    {"jmsadministrator_setxmlconfigelement",
      "Actualiza la etiqueta de elemento de XMLJMSServerConfig con la "
      + "configuración transferida y, a continuación, escribe el estado "
      + "al archivo de configuración XML."},
    {"jmsadministrator_setxmlconfigelement_config",
      "Elemento de configuración con el que se actualizará XMLJMSServerConfig."},
    // ----------------------------------------------------------------
    // JMSBrowser MBean attributes
    // ----------------------------------------------------------------
    {"jmsbrowser_destination",
      "Destino que utiliza el explorador."},
    {"jmsbrowser_name",
      "Nombre del explorador"},
    {"jmsbrowser_domain",
      "Dominio ('QUEUE' o 'TOPIC') del explorador."},
    {"jmsbrowser_selector",
      "Cadena del selector de mensajes."},
    // ----------------------------------------------------------------
    // JMSConnection MBean attributes
    // ----------------------------------------------------------------
    {"jmsconnection_starttime",
      "Diferencia, en milisegundos, entre la hora de creación de la "
      + "conexión y la medianoche del 1 de enero de 1970 UTC."},
    {"jmsconnection_user",
      "Nombre del usuario de la conexión."},
    {"jmsconnection_domain",
      "Dominio ('QUEUE' o 'TOPIC') de la conexión."},
    {"jmsconnection_islocal",
      "¿La conexión es de JVM local?"},
    {"jmsconnection_isxa",
      "¿La conexión es una conexión soportada por XA?"},
    {"jmsconnection_address",
      "Dirección del servidor JMS."},
    {"jmsconnection_host",
      "Nombre del host del servidor JMS."},
    {"jmsconnection_port",
      "Número de puerto del servidor JMS."},
    // ----------------------------------------------------------------
    // JMSConnectionConsumer MBean attributes
    // ----------------------------------------------------------------
    {"jmsconnectionconsumer_destination",
      "Destino que utiliza el consumidor."},
    {"jmsconnectionconsumer_name",
      "Nombre del consumidor de conexión."},
    {"jmsconnectionconsumer_totalmessages",
      "Número total de mensajes transmitidos a través del consumidor "
      + "de conexión."},
    {"jmsconnectionconsumer_maxmessages",
      "Número máximo de mensajes que puede almacenar el consumidor de "
      + "conexión."},
    {"jmsconnectionconsumer_selector",
      "Cadena del selector de mensajes."},
    // ----------------------------------------------------------------
    // JMSConsumer MBean attributes
    // ----------------------------------------------------------------
    {"jmsconsumer_destination",
      "Destino que utiliza el consumidor."},
    {"jmsconsumer_domain",
      "Dominio ('QUEUE' o 'TOPIC') del consumidor."},
    {"jmsconsumer_name",
      "Nombre del consumidor."},
    {"jmsconsumer_messagelistener",
      "Listener de mensajes del consumidor."},
    {"jmsconsumer_nolocal",
      "Si el consumidor está en una JVM diferente del servidor JMS de OC4J."},
    {"jmsconsumer_selector",
      "Cadena del selector de mensajes."},
    // ----------------------------------------------------------------
    // JMSDestination MBean attributes
    // ----------------------------------------------------------------
    {"jmsdestination_clientid",
      "Identificador de cliente de conexión (opcional)."},
    {"jmsdestination_domain",
      "Dominio ('QUEUE' o 'TOPIC') del destino."},
    {"jmsdestination_name",
      "Nombre del destino."},
    {"jmsdestination_description",
      "Descripción del destino."},
    {"jmsdestination_location",
      "Ubicación de JNDI del destino."},
    {"jmsdestination_connectionid",
      "Identificador de conexión del destino."},
    {"jmsdestination_browse",
      "Examinar el destino."},
    {"jmsdestination_drain",
      "Vaciar los mensajes del destino."},
    {"jmsdestination_drain_count",
      "Número máximo de mensajes que se procesarán (0 para todos y es el valor por defecto)"},
    {"jmsdestination_copy",
      "Copia los mensajes de este destino en el destino especificado."},
    {"jmsdestination_copy_todestination",
      "Destino en el que se copiarán los mensajes."},
    {"jmsdestination_copy",
      "Copia los mensajes de este destino en el destino especificado."},
    {"jmsdestination_move",
      "Mueve los mensajes de este destino al destino especificado."},
    {"jmsdestination_move_todestination",
      "Destino al que se moverán los mensajes."},
    {"jmsdestination_subscribe",
      "Crea una suscripción duradera en el destino."},
    {"jmsdestination_subscribe_name",
      "Nombre de la suscripción duradera."},
    {"jmsdestination_subscribe_selector",
      "Nombre del selector de mensajes (opcional)."},
    {"jmsdestination_subscribe_nolocal",
      "Si se define en true, la suscripción será remota (el valor por defecto es false)."},
    {"jmsdestination_subscribe_xact",
      "¿Se ha transferido la sesión? (el valor por defecto es true)"},
    {"jmsdestination_unsubscribe",
      "Elimina esta suscripción duradera."},
    // ----------------------------------------------------------------
    // JMSDurableSubscriber MBean attributes
    // ----------------------------------------------------------------
    {"jmsdurablesubscriber_name",
      "Nombre del consumidor."},
    {"jmsdurablesubscriber_destination",
      "Nombre del destino."},
    {"jmsdurablesubscriber_clientid",
      "Identificador de cliente del consumidor."},
    {"jmsdurablesubscriber_selector",
      "Cadena del selector de mensajes."},
    {"jmsdurablesubscriber_nolocal",
      "¿Es el cliente remoto?"},
    {"jmsdurablesubscriber_isactive",
      "¿Está activo el consumidor?"},
    // ----------------------------------------------------------------
    // JMSPersistence MBean attributes
    // ----------------------------------------------------------------
    {"jmspersistence_destination",
      "Destino que utiliza el archivo de persistencia."},
    {"jmspersistence_persistencefile",
      "Nombre del archivo de persistencia."},
    {"jmspersistence_lastused",
      "Hora de la última vez que se utilizó el archivo."},
    {"jmspersistence_usedpagecount",
      "Número de páginas en uso."},
    {"jmspersistence_holepagecount",
      " Número de páginas con agujeros de seguridad."},
    {"jmspersistence_isopen",
      "¿Está abierto el archivo de persistencia?"},
    // ----------------------------------------------------------------
    // JMSProducer MBean attributes
    // ----------------------------------------------------------------
    {"jmsproducer_domain",
      "Dominio ('QUEUE' o 'TOPIC') del productor."},
    {"jmsproducer_destination",
      "Destino del productor."},
    {"jmsproducer_deliverymode",
      "Modo de entrega del productor."},
    {"jmsproducer_priority",
      "Prioridad por defecto para nuevos mensajes."},
    {"jmsproducer_timetolive",
      "Tiempo de duración por defecto para nuevos mensajes."},
    {"jmsproducer_disablemessageid",
      "Si se pone o no un identificador de mensaje en la cabecera del mensaje."},
    {"jmsproducer_disabletimestamp",
      "Si se pone o no un registro de hora en la cabecera del mensaje."},
    // ----------------------------------------------------------------
    // JMSRemoteServer MBean attributes
    // ----------------------------------------------------------------
    {"jmsremoteserver_address",
      "Dirección del host del servidor remoto."},
    {"jmsremoteserver_host",
      "Dirección del host normalizada del servidor remoto."},
    {"jmsremoteserver_port",
      "Puerto al que está conectado el servidor remoto."},
    {"jmsremoteserver_user",
      "Usuario que se ha conectado al servidor JMS de OC4J."},
    {"jmsremoteserver_currentuser",
      "Usuario actual del servidor remoto."},
    {"jmsremoteserver_clientid",
      "Identificador de cliente del servidor remoto."},
    {"jmsremoteserver_connectionid",
      "Identificador de conexión del servidor remoto."},
    // ----------------------------------------------------------------
    // JMSRequestHandler MBean attributes
    // ----------------------------------------------------------------
    {"jmsrequesthandler_address",
      "Dirección del host del manejador de solicitudes."},
    {"jmsrequesthandler_host",
      "Dirección del host normalizada del manejador de solicitudes."},
    {"jmsrequesthandler_port",
      "Puerto al que está conectado el manejador de solicitudes."},
    {"jmsrequesthandler_user",
      "Usuario que se ha conectado al servidor JMS de OC4J."},
    {"jmsrequesthandler_currentuser",
      "Usuario actual del manejador de solicitudes."},
    {"jmsrequesthandler_clientid",
      "Identificador de cliente del manejador de solicitudes."},
    {"jmsrequesthandler_connectionid",
      "Identificador de conexión del manejador de solicitudes."},
    {"jmsrequesthandler_starttime",
      "Diferencia, en milisegundos, entre la hora de inicio del servidor "
      + "y la medianoche del 1 de enero de 1970 UTC."},
    // ----------------------------------------------------------------
    // JMSSession MBean attributes
    // ----------------------------------------------------------------
    {"jmssession_domain",
      "Dominio ('QUEUE' o 'TOPIC') de la sesión."},
    {"jmssession_acknowledgemode",
      "Modo para confirmar de la sesión."},
    {"jmssession_txid",
      "Identificador de la transacción actual."},
    {"jmssession_xid",
      "Identificador XA actual."},
    {"jmssession_sessionlistener",
      "Listener de sesión para esta sesión."},
    {"jmssession_isxa",
      "Si la sesión permite o no XA."},
    {"jmssession_transacted",
      "Si se ha transferido o no la sesión."},
    // ----------------------------------------------------------------
    // JMSStore MBean attributes
    // ----------------------------------------------------------------
    {"jmsstore_destination",
      "Destino asociado a este almacén."},
    {"jmsstore_messagecount",
      "Número de mensajes del almacén."},
    {"jmsstore_pendingmessagecount",
      "Número de mensajes del almacén en espera de utilizarse."},
    {"jmsstore_storesize",
      "Tamaño total de todos los mensajes del almacén."},
    // ----------------------------------------------------------------
    // JMSResource MBean
    // ----------------------------------------------------------------
    {"jmsresource_description",
      "Identifica un recurso de Java Message Service"},
    {"jmsresource_Location",
      "Devuelve la ubicación de JNDI de este recurso de JMS"},
    {"jmsresource_ResourceName",
      "Devuelve el nombre de este recurso de JMS"},
    {"jmsresource_Description",
      "Devuelve una descripción de este recurso de JMS"},
    {"jmsresource_Queue",
      "Devuelve true si el recurso de JMS es una cola"},
    {"jmsresource_Topic",
      "Devuelve true si el recurso de JMS es un tema"},

    {"jmsresource_description",
      "Identifica un recurso de Java Message Service"},
    {"jmsresource_Location",
      "Devuelve la ubicación de JNDI de este recurso de JMS"},
    {"jmsresource_ResourceName",
      "Devuelve el nombre de este recurso de JMS"},
    {"jmsresource_Description",
      "Devuelve una descripción de este recurso de JMS"},
    {"jmsresource_Queue",
      "Devuelve true si el recurso de JMS es una cola"},
    {"jmsresource_Topic",
      "Devuelve true si el recurso de JMS es un tema"},

    // ----------------------------------------------------------------
    // JTAresource And JTAResourceWithCoordinatorSupport MBeans
    // ----------------------------------------------------------------
    {"jtaresource_TransactionTimeout",
      "Timeout de transacción por defecto en segundos"},
    {"jtaresource_MaxConcurrentTransactions",
      "Número máximo de transacciones simultáneas en el servidor antes de "
      + "devolver NotSupportedExceptions (-1 indica no limitado)"},
    {"jtaresource_CurrentTransactionDetail",
      "Detalles de todas las transacciones activas en el servidor"},
    {"jtaresource_TransactionManagerConfigurationDetail",
      "Detalles de configuración del gestor de transacciones"},
    {"jtaresource_InDoubtXids",
      "Matriz de XID de transacciones dudosas."},
    {"jtaresource_ActiveXids",
      "Matriz de XID de transacciones activas."},
    {"jtaresource_HeuristicCommittedXids",
      "Matriz de XID de transacciones confirmadas heurísticamente."},
    {"jtaresource_HeuristicRolledbackXids",
      "Matriz de XID de transacciones de las que se ha realizado un rollback "
      + "heurísticamente."},
    {"jtaresource_HeuristicCommit",
      "Tomar una decisión de confirmación autónoma para una transacción dudosa."},
    {"jtaresource_HeuristicRollback",
      "Tomar una decisión de rollback autónoma para una transacción dudosa"},
    {"jtaresource_SetRollbackOnly",
      "Tomar una decisión de setRollbackOnly autónoma para una transacción activa"},
    {"jtaresource_RollbackTransaction",
      "Tomar una decisión de rollback autónoma para una transacción activa"},
    {"jtaresource_ConfigureCoordinator",
      "Configurar el coordinador de confirmación en dos fases (es necesario "
      + "reiniciar el servidor para que se apliquen estos valores)"},
    {"jtaresource_ConfigureCoordinator_commitcoordinator",
      "Tipo de coordinador de confirmación, 'base de datos' o 'capa media'"},
    {"jtaresource_ConfigureCoordinator_logType",
      "Tipo de log, 'ninguno', 'archivo' o 'base de datos' (sólo se aplica "
      + "al coordinador de capa media)"},
    {"jtaresource_ConfigureCoordinator_logLocation",
      "Ubicación del log, ruta de acceso del directorio para el archivo o "
      + "ubicación de jndi para el registro de base de datos"},
    {"jtaresource_ConfigureCoordinator_userName",
      "Usuario de base de datos"},
    {"jtaresource_ConfigureCoordinator_password",
      "Contraseña de base de datos"},
    {"jtaresource_ConfigureCoordinator_retryCount",
      "Número de veces que el coordinador volverá a intentar comandos para los "
      + "gestores de recursos de forma síncrona. Los reintentos se pueden "
      + "producir, por ejemplo, si un gestor de recursos devuelve XA_RETRY."},
    {"jtaresource_ConfigureFileLoggingPerformance",
      "Configurar los valores de rendimiento de log de archivos del "
      + "coordinador de confirmación en dos fases"},
    {"jtaresource_ConfigureFileLoggingPerformance_minPoolSize",
      "El número de archivos que se preasignarán al pool durante el inicio "
      + "se define por defecto en 40; el valor óptimo es suficiente para "
      + "satisfacer el número máximo de solicitudes simultáneas"},
    {"jtaresource_ConfigureFileLoggingPerformance_maxOpenFiles",
      "El número máximo de canales de archivo que pueden permanecer "
      + "abiertos/activos se define por defecto en 256. Cuando se supera "
      + "este número, los canales más antiguos se archivarán hasta que se "
      + "vuelva a solicitar el xid. El valor óptimo es suficiente para "
      + "satisfacer el número máximo de solicitudes simultáneas."},
    {"jtaresource_ConfigureFileLoggingPerformance_oldFileReleaseSize",
      "El número de manejadores de archivos más antiguos que se cerrará "
      + "cuando se supere el número máximo de archivos abiertos se define "
      + "por defecto en 20, el valor óptimo en relación con las "
      + "probabilidades de número máximo de archivos abiertos que se "
      + "superará y que se debe mantener en un mínimo."},
    {"jtaresource_ConfigureFileLoggingPerformance_batchPoolInterval",
      "Período en milisegundos en el que se devuelven al pool los lotes "
      + "de archivos pertenecientes a transacciones terminadas"},
    {"jtaresource_ConfigureDatabaseLoggingPerformance",
      "Configurar los valores de rendimiento de log de base de datos del "
      + "coordinador de confirmación en dos fases"},
    {"jtaresource_ConfigureDatabaseLoggingPerformance_batchCreateInterval",
      "El tiempo en milisegundos entre cada escritura de transacciones por "
      + "lotes se define por defecto en 10. El valor óptimo es pequeño pero "
      + "está relacionado con el costo de la llamada a la base de datos (por "
      + "ejemplo, latencia de red) y el tamaño de pila de jvm."},
    {"jtaresource_ConfigureDatabaseLoggingPerformance_batchStateInterval",
      "El tiempo en milisegundos entre cada cambio de estado de escritura de "
      + "transacciones por lotes se define por defecto en 10. El valor óptimo "
      + "es pequeño pero está relacionado con el costo de la llamada a la "
      + "base de datos (por ejemplo, latencia de red) y el tamaño de pila "
      + "de jvm."},
    {"jtaresource_ConfigureDatabaseLoggingPerformance_batchPurgeInterval",
      "El tiempo en milisegundos entre cada depuración de transacciones "
      + "terminadas por lotes se define por defecto en 100. El valor óptimo "
      + "es grande pero está relacionado con el costo de la llamada a la "
      + "base de datos (por ejemplo, latencia de red) y el tamaño de pila "
      + "de jvm."},
    {"jtaresource_AddThresholdEvent",
      "Agregar una notificación de eventos que se disparará cuando el "
      + "recuento de estadísticas de JTA especificado exceda el umbral "
      + "indicado y que volverá a dispararse en los intervalos de recuento "
      + "especificados"},
    {"jtaresource_AddThresholdEvent_statName",
      "nombre de la estadística que se va a controlar"},
    {"jtaresource_AddThresholdEvent_threshold",
      "recuento en el que difundir el evento"},
    {"jtaresource_AddThresholdEvent_repeatNotificationInterval",
      "recuento de intervalos en que difundir eventos posteriores"},
    {"jtaresource_RemoveThresholdEvent",
      "Eliminar evento de umbral"},
    {"jtaresource_RemoveThresholdEvent_statName",
      "nombre de la estadística cuyo evento de umbral se va a eliminar"},
    {"jtaresource_RecoveryRetryInterval",
      "Intervalo en segundos tras el que Recovery Manager volverá a intentar "
      + "la recuperación de las transacciones (sujeta a las reglas de "
      + "abandono especificadas)"},
    {"jtaresource_AbandonRecovery",
      "Abandonar recuperación de la transacción especificada"},
    {"jtaresource_AbandonRecovery_xid",
      "XID de la transacción que se va a abandonar"},
    {"jtaresource_AbandonRecoveryForType",
      "Abandonar recuperación de todas las transacciones de este tipo "
      + "(aplicación)"},
    {"jtaresource_AbandonRecoveryForType_type",
      "tipo (aplicación) de las transacciones que se van a abandonar"},
    {"jtaresource_SetAbandonRecoveryTimeForType",
      "Agregar una definición de abandono de recuperación que especifique "
      + "que las transacciones de determinado tipo (aplicación) se "
      + "abandonarán si no se pueden recuperar en el tiempo indicado "
      + "(segundos)"},
    {"jtaresource_SetAbandonRecoveryTimeForType_type",
      "tipo (aplicación) de las transacciones que se van a abandonar"},
    {"jtaresource_SetAbandonRecoveryTimeForType_time",
      "tiempo en segundos transcurrido el cual las transacciones se van "
      + "a abandonar"},
    {"jtaresource_SetAbandonRecoveryTimeForResourceManager",
      "Agregar una definición de abandono de recuperación que "
      + "especifique que las transacciones de determinado tipo "
      + "(aplicación) se abandonarán si el participante especificado "
      + "(ubicación de jndi) es el único recurso de la transacción "
      + "que no se ha podido recuperar en el tiempo indicado "
      + "(segundos)"},
    {"jtaresource_SetAbandonRecoveryTimeForResourceManager_type",
      "tipo (aplicación) de las transacciones que se van a abandonar"},
    {"jtaresource_SetAbandonRecoveryTimeForResourceManager_participant",
      "recurso participante que se puede abandonar"},
    {"jtaresource_SetAbandonRecoveryTimeForResourceManager_time",
      "tiempo en segundos transcurrido el cual las transacciones se van "
      + "a abandonar"},
    {"jtaresource_SetAbandonRecoveryCountForType",
      "Agregar una definición de abandono de recuperación que especifique "
      + "que las transacciones de determinado tipo (aplicación) se "
      + "abandonarán si no se pueden recuperar en el número determinado "
      + "de reintentos de recuperación"},
    {"jtaresource_SetAbandonRecoveryCountForType_type",
      "tipo (aplicación) de las transacciones que se van a abandonar"},
    {"jtaresource_SetAbandonRecoveryCountForType_count",
      "recuento de reintentos de recuperación después del cual las "
      + "transacciones se van a abandonar"},
    {"jtaresource_SetAbandonRecoveryCountForResourceManager",
      "Agregar una definición de abandono de recuperación que "
      + "especifique que las transacciones de determinado tipo "
      + "(aplicación) se abandonarán si el participante especificado "
      + "(ubicación de jndi) es el único recurso de la transacción "
      + "que no se ha podido recuperar en el número indicado de "
      + "reintentos de recuperación"},
    {"jtaresource_SetAbandonRecoveryCountForResourceManager_type",
      "tipo (aplicación) de las transacciones que se van a abandonar"},
    {"jtaresource_SetAbandonRecoveryCountForResourceManager_participant",
      "recurso participante que se puede abandonar"},
    {"jtaresource_SetAbandonRecoveryCountForResourceManager_count",
      "recuento de reintentos de recuperación después del cual las "
      + "transacciones se van a abandonar"},
    {"jtaresource_ThresholdEventNotification",
      "Notifica a un listener cuando el recuento de una estadística de "
      + "JTA concreta excede un determinado umbral y lo vuelve a hacer "
      + "en los intervalos de recuento especificados"},
    {"jtaresource_ProtocolErrorEventNotification",
      "Notifica a un listener si se devuelve ProtocolError debido a una "
      + "violación del protocolo durante el procesamiento de "
      + "confirmación en dos fases"},
    {"jtaresource_SevereMessageEventNotification",
      "Notifica a un listener si se han registrado mensajes de JTA de "
      + "nivel grave"},
    {"jtaresource_AbandonRecoveryEventNotification",
      "Notifica a un listener si se ha abandonado la recuperación de una "
      + "o más transacciones mediante una acción administrativa"},
    {"jtaresource_ClearStats",
      "Restablecer todas las estadísticas de recuento agregado de JTA en 0"},
    {"jtaresource_ClearStats",
      "Restablecer todas las estadísticas de recuento agregado de JTA en 0"},
    {"jtaresource_statisticsProvider",
      "Indica que la clase proporciona estadísticas"},
    {"jtaresource_stats",
      "Estadísticas de JTA como lo define JSR 77 con extensiones para OC4J"},
    {"jtaresource_activeCount",
      "Recuento total de transacciones activas"},
    {"jtaresource_committedCount",
      "Recuento total de transacciones que se han confirmado"},
    {"jtaresource_rolledbackCount",
      "Recuento total de transacciones de las que se ha realizado un rollback"},
    {"jtaresource_rolledbackDueToTimedOutCount",
      "Recuento total de transacciones de las que se ha realizado un "
      + "rollback debido a timeout"},
    {"jtaresource_rolledbackDueToAppCount",
      "Recuento total de transacciones de las que se ha realizado un "
      + "rollback debido a la llamada de la aplicación a "
      + "setRollbackOnly o un rollback explícitamente"},
    {"jtaresource_rolledbackDueToResourceCount",
      "Recuento total de transacciones de las que se ha realizado un "
      + "rollback debido a un error de un recurso inscrito"},
    {"jtaresource_rolledbackDueToAdminCount",
      "Recuento total de transacciones de las que se ha realizado un "
      + "rollback debido a una acción administrativa"},
    {"jtaresource_rollbackExceptionCount",
      "Recuento total de RollbackExceptions encontradas"},
    {"jtaresource_heuristicMixedExceptionCount",
      "Recuento total de HeuristicMixedExceptions encontradas"},
    {"jtaresource_heuristicRollbackExceptionCount",
      "Recuento total de HeuristicRollbackExceptions encontradas"},
    {"jtaresource_securityExceptionCount",
      "Recuento total de SecurityExceptions encontradas"},
    {"jtaresource_illegalStateExceptionCount",
      "Recuento total de IllegalStateExceptions encontradas"},
    {"jtaresource_systemExceptionCount",
      "Recuento total de SystemExceptions encontradas"},
    {"jtaresource_heuristicCommittedCount",
      "Recuento total de transacciones confirmadas heurísticamente"},
    {"jtaresource_heuristicRolledbackCount",
      "Recuento total de transacciones de las que se ha realizado un "
      + "rollback heurísticamente"},
    {"jtaresource_heuristicCount",
      "Recuento total de transacciones de las que se ha realizado un "
      + "rollback heurísticamente y transacciones confirmadas"},
    {"jtaresource_averageCommitTime",
      "Tiempo medio de confirmación de todas las transacciones"},
    {"jtaresource_performTransaction",
      "Tiempo desde el inicio hasta el final de la transacción"},
    {"jtaresource_performCommittedTransaction",
      "Tiempo desde el inicio hasta el final de la transacción confirmada"},
    {"jtaresource_singlePhaseCommitCompletion",
      "Tiempo necesario para terminar una confirmación de fase única"},
    {"jtaresource_twoPhaseCommitCompletion",
      "Tiempo necesario para terminar una confirmación de dos fases"},
    {"jtaresource_transactionSuspended",
      "Tiempo que ha estado suspendida la transacción"},
    {"jtaresource_rollbackCompletion",
      "Tiempo necesario para terminar un rollback"},
    // ----------------------------------------------------------------
    // StateManageable MBean
    // ----------------------------------------------------------------
    {"statemanageable_start",
      "Inicia el objeto que permite gestionar estados"},
    {"statemanageable_stop",
      "Para el objeto que permite gestionar estados y todos sus secundarios"},
    {"statemanageable_startrecursive",
      "Inicia el objeto que permite gestionar estados y todos sus secundarios "},
    {"statemanageable_startTime",
      "Hora a la que se inició el objeto gestionado. El valor es el "
      + "número de milisegundos desde el 1 de enero de 1970, 00:00:00"},
    {"statemanageable_state",
      "Estado actual de este objeto que permite gestionar estados. El "
      + "valor puede ser INICIANDO(0), EN EJECUCIÓN(1), PARANDO(2), PARADO(3) y FALLO(4)."},
    {"statemanageable_notifications",
      "Eventos disparados por un MBean que soporta la gestión de estados, "
      + "como se describe en JSR-77"},
    {"statemanageable_error_start",
      "ERROR al iniciar el objeto que permite gestionar estados: "},
    {"statemanageable_success_start",
      "Se ha terminado el inicio del objeto que permite gestionar "
      + "estados: "},
    {"statemanageable_error_stop",
      "ERROR al parar el objeto que permite gestionar estados: "},
    {"statemanageable_success_stop",
      "Se ha terminado la parada del objeto que permite gestionar "
      + "estados: "},
    {"statemanageable_error_startrec",
      "ERROR al iniciar el objeto que permite gestionar estados {0} "
      + "y sus secundarios"},
    {"statemanageable_success_startrec",
      "Se ha terminado el inicio del objeto que permite gestionar "
      + "estados {0} y sus secundarios"},
    {"statemanageable_starting",
      "Iniciando objeto que permite gestionar estados: "},
    {"statemanageable_stopping",
      "Parando objeto que permite gestionar estados: "},
    {"statemanageable_starting_rec",
      "Iniciando secundarios de objeto gestionado: "},
    // ----------------------------------------------------------------
    // General items
    // ----------------------------------------------------------------
    {"general_attribute_change_notification",
      "Informa de un cambio en el valor de un atributo"},
    // ----------------------------------------------------------------
    // ejb stats users;
    // ----------------------------------------------------------------
    {"stats_ejbstatsimpl_create",
      "Número de veces que se ha llamado a los métodos de creación de "
      + "beans"},
    {"stats_ejbstatsimpl_remove",
      "Número de veces que se ha llamado al método de eliminación de beans"},
    {"stats_ejbstatsimpl_method",
      "Tiempo de ejecución de {0} del método de EJB {1} "},
    {"stats_ejbstatsimpl_active_req",
      "Estadística de las solicitudes activas del método: {0} "},
    {"stats_jdbcstatsimpl_exec_time",
      "Tiempo de ejecución de {0}"},
    {"stats_jdbcstatsimpl_conn_open",
      "número de conexiones que se han abierto"},
    {"stats_jdbcstatsimpl_conn_closed",
      "número de conexiones que se han cerrado"},
    {"stats_jdbcstatsimpl_conn_time",
      "Tiempo empleado en crear una conexión"},
    {"stats_jdbcconnectionstats_usetime",
      "Tiempo empleado en utilizar una conexión."},
    {"stats_jdbcconnectionstats_waittime",
      "Tiempo de espera de una conexión disponible"},
    {"stats_jdbcconnectionpoolstats_closeconnectioncount",
      "Número de conexiones cerradas."},
    {"stats_jdbcconnectionpoolstats_createconnectioncount",
      "Número de conexiones creadas."},
    {"stats_jdbcconnectionpoolstats_freepoolsizeupperbound",
      "Límite superior del número de conexiones disponibles en el pool."},
    {"stats_jdbcconnectionpoolstats_freepoolsize",
      "Número de conexiones disponibles en el pool."},
    {"stats_jdbcconnectionpoolstats_poolsizelowerbound",
      "Límite inferior del número total de conexiones en el pool."},
    {"stats_jdbcconnectionpoolstats_poolsizeupperbound",
      "Límite superior del número total de conexiones en el pool."},
    {"stats_jdbcconnectionpoolstats_poolsize",
      "Número total de conexiones en el pool (utilizadas y disponibles)."},
    {"stats_jdbcconnectionpoolstats_waitingthreadcount",
      "Número de threads en espera de una conexión."},
    {"stats_jmsendpointstatsimpl_expiredmessagecount",
      "Número de mensajes que han vencido en este punto final."},
    {"stats_jmsendpointstatsimpl_messagecount",
      "Número total de mensajes contenidos en este punto final."},
    {"stats_jmsendpointstatsimpl_pendingmessagecount",
      "Número de mensajes pendientes en este punto final."},
    {"stats_jmsendpointstatsimpl_messagewaittime",
      "Tiempo total de espera de todos los mensajes en este punto final."},
    {"stats_jmssessionstatsimpl_durablesubscribercount",
      "Número total de suscriptores duraderos en esta sesión."},
    {"stats_jmssessionstatsimpl_expiredmessagecount",
      "Número de mensajes que han vencido en esta sesión."},
    {"stats_jmssessionstatsimpl_messagecount",
      "Número total de mensajes contenidos en esta sesión."},
    {"stats_jmssessionstatsimpl_pendingmessagecount",
      "Número de mensajes pendientes en esta sesión"},
    {"stats_jmssessionstatsimpl_messagewaittime",
      "Tiempo total de espera de todos los mensajes en esta sesión"},
    {"stats_jmsstatsimpl_activeconnections",
      "Número de conexiones activas a este servidor JMS."},
    {"stats_jmsstatsimpl_activehandlers",
      "Número de manejadores activos en este servidor JMS."},
    {"stats_jmsstatsimpl_messagecommitted",
      "Número total de mensajes confirmados."},
    {"stats_jmsstatsimpl_messagecount",
      "Número total de mensajes."},
    {"stats_jmsstatsimpl_messagedequeued",
      "Número total de mensajes eliminados de la cola en este servidor JMS."},
    {"stats_jmsstatsimpl_messageenqueued",
      "Número total de mensajes puestos en cola."},
    {"stats_jmsstatsimpl_messagediscarded",
      "Número total de mensajes desechados."},
    {"stats_jmsstatsimpl_messageexpired",
      "Número total de mensajes que han vencido."},
    {"stats_jmsstatsimpl_messagepagedin",
      "Número de mensajes incluidos en la paginación."},
    {"stats_jmsstatsimpl_messagepagedout",
      "Número de mensajes excluidos de la paginación."},
    {"stats_jmsstatsimpl_messagerecovered",
      "Número total de mensajes recuperados."},
    {"stats_jmsstatsimpl_messagerolledback",
      "Número total de mensajes con rollback."},
    {"stats_jmsstatsimpl_pendingmessagecount",
      "Número total de mensajes pendientes."},
    {"stats_jmsstorestatsimpl_storesize",
      "Número total de bytes utilizados en este almacén persistente."},
    // ----------------------------------------------------------------
    // VM stats
    // ----------------------------------------------------------------
    {"stats_jvmstatsimpl_up_time",
      "Cantidad de tiempo que JVM se ha estado ejecutando"},
    {"stats_jvmstatsimpl_heap_size",
      "Tamaño de la pila de JVM"},
    {"stats_jvmstatsimpl_heap_free",
      "Cantidad de memoria de pila libre"},
    {"stats_jvmstatsimpl_active_threads",
      "Número de threads activos"},
    // ----------------------------------------------------------------
    // servlet stats
    // ----------------------------------------------------------------
    {"stats_servletstatsimpl_exec_time",
      "Tiempo de ejecución del método de servicio de servlets"},
    {"stats_servletstatsimpl_active_req",
      "Número de solicitudes activas"},
    // ----------------------------------------------------------------
    // web module stats
    // ----------------------------------------------------------------
    {"stats_webmodulestatsimpl_resolve",
      "Tiempo de ejecución para resolver instancias de servlet"},
    {"stats_webmodulestatsimpl_resolve_active_req",
      "Número de solicitudes activas para resolver servlets"},
    {"stats_webmodulestatsimpl_exec_time",
      "Tiempo de ejecución para procesar solicitudes del servlet"},
    {"stats_webmodulestatsimpl_active_req",
      "Número de solicitudes activas del servlet"},
    {"stats_webmodulestatsimpl_active_sess",
      "Tiempo de ejecución para activar una sesión"},
    {"stats_webmodulestatsimpl_number_active_sess",
      "Número de sesiones activas"},

     // ----------------------------------------------------------------
    // EJB Compiler MBean 
    // ----------------------------------------------------------------
    {"ejbcompiler_description",
      "Valores del compilador de EJB"},
    {"ejbcompiler_generateIIOP",
      "Generar stubs de cliente de IIOP al compilar EJB"},
    {"ejbcompiler_iiopDebug",
      "Modo de depuración de IIOP"},
    {"ejbcompiler_keepiiop",
      "Indica si se debe mantener el código fuente generado"},
    {"ejbcompiler_iiopverbose",
      "Modo verbose"},
    {"ejbcompiler_debugiiopwrappercode",
      "Modo de depuración del código de wrapper"},
    // ----------------------------------------------------------------
    // Common compiler MBean attributes
    // ----------------------------------------------------------------
    {"compiler_compilerName",
      "Nombre del compilador"},
    {"compiler_compilerDirectory",
      "Ubicación del compilador"},
    {"compiler_extensionDirectory",
      "Ubicación de la extensión del compilador"},
    {"compiler_buildCompilerEncoding",
      "Codificación para el compilador"},
    {"compiler_inProcess",
      "¿Está el compilador en curso?"},
    {"compiler_buildCompilerOptions",
      "Opciones de creación utilizadas para la compilación"},
    {"compiler_temporaryDirectory",
      "Directorio temporal para el compilador"},
    // ----------------------------------------------------------------
    // Thread Pool MBean
    // ----------------------------------------------------------------
    {"threadpool_description",
      "Instancia del pool de threads"},
    {"threadpool_MinPoolSize",
      "Número mínimo deseado de threads en el pool"},
    {"threadpool_MaxPoolSize",
      "Número máximo de threads en el pool"},
    {"threadpool_PoolSize",
      "Número actual de threads en el pool"},
    {"threadpool_KeepAliveTime",
      " Tiempo en milisegundos que un thread inactivo se mantiene en el pool"},
    {"threadpool_QueueSize",
      "Número de tareas en la cola en espera de un thread disponible. "},
    {"threadpool_Debug",
      "Modo de depuración de pool de threads"},
    {"threadpool_Name",
      "Nombre de pool de threads"},
    {"threadpool_QueueCapacity",
      "El tamaño máximo de la cola necesita que se reinicie el servidor "
      + "al cambiar el valor. El tamaño no debe ser mayor que el 100% "
      + "del tamaño del pool mínimo. Por ejemplo, tamaño del pool mínimo = "
      + "10, tamaño de la cola =20"},
    {"threadpool_jca_QueueCapacity",
      "Tamaño máximo de la cola. No se puede modificar en el pool "
      + "de threads de JCA"},
    {"threadpool_ExecutingThreadNames",
      "Nombre de todos los threads actualmente en ejecución del pool "
      + "de threads"},
    {"threadpool_dumpExecutingThreads",
      "Volcar rastreo de pila de los threads actualmente en ejecución "
      + "de este pool de threads"},
    {"threadpool_executingUsers",
      "Obtener información de metadatos sobre los usuarios que están "
      + "ejecutando código actualmente. Devuelve java.util.Set que "
      + "contiene elementos del tipo "
      + "oracle.oc4j.admin.management.shared.UserInfo, cada uno de "
      + "los cuales identifica a un usuario."},
    {"threadpool_ApplicationsInUse",
      "Obtener información de metadatos sobre las aplicaciones que "
      + "se están ejecutando actualmente. Devuelve java.util.Map "
      + "cuyas claves son java.lang.String que corresponden a los "
      + "nombres de las aplicaciones en ejecución y cuyos valores "
      + "son java.util.Set que contienen "
      + "oracle.oc4j.admin.management.shared.UserInfo, cada uno de "
      + "los cuales describe una asociación usuario/aplicación."},
    // ----------------------------------------------------------------
    // TaskManager MBean
    // ----------------------------------------------------------------
    {"taskManager_description",
      "Instancia de TaskManager"},
    {"taskManager_granularity",
      "Intervalo de espera en milisegundos entre planificación de tareas. El valor mínimo es 1000."},
    {"taskManager_numberOfTasks",
      "Número actual de tareas de las que es responsable este TaskManager"},
    {"taskManager_taskNames",
      "Nombre de cada tarea que gestiona este TaskManager"},
    // ----------------------------------------------------------------
    // J2EEJVMAgr MBean
    // ----------------------------------------------------------------
    {"ias_jvmagr_description",
      "Representa una JVM ejecutando un proceso de OC4J."},
    {"ias_jvmagr_AccessDomain",
      "Devuelve una instancia de dominio que se puede utilizar para acceder "
      + "al servidor MBean local de JVM"},
    {"ias_jvmagr_pid",
      "Obtiene el identificador de proceso de JVM. Es el pid asignado "
      + "por el sistema operativo."},
    {"ias_jvmagr_ready",
      "Devuelve true si el proceso de JVM ha terminado de inicializarse "
      + "y está preparado para servir solicitudes."},
    {"ias_jvmagr_opmnStatus",
      "Estado del proceso notificado por opmn."},
    {"ias_jvmagr_island",
      "Isla a la que pertenece este proceso de OC4J."},
    {"ias_jvmagr_addNotificationListener_name",
      "Nombre del MBean al que se debe agregar el listener"},
    {"ias_jvmagr_addNotificationListener_listener",
      "Objeto del listener que manejará la notificación emitida por el "
      + "MBean registrado"},
    {"ias_jvmagr_addNotificationListener_filter",
      "Objeto del filtro. Si el filtro es nulo, no se realizará ningún "
      + "filtrado antes de manejar las notificaciones"},
    {"ias_jvmagr_addNotificationListener_handback",
      "Contexto que se enviará al listener cuando se emita una notificación"},
    {"ias_jvmagr_addNotificationListener",
      "Este método sólo está disponible localmente (mismo espacio de "
      + "dirección de proceso). Una notificación emitida por el MBean "
      + "será reenviada al listener por el servidor MBean."},
    {"ias_jvmagr_addNotificationListener_listener_1",
      "Nombre de objeto del listener que manejará las notificaciones "
      +       "emitidas por el MBean registrado."},
    {"ias_jvmagr_addNotificationListener_1",
      "Una notificación emitida por el MBean será reenviada al listener "
      +       "por el servidor MBean."},
    {"ias_jvmagr_removeNotificationListener_name",
      "Nombre del MBean donde debe eliminarse el listener"},
    {"ias_jvmagr_removeNotificationListener_listener",
      "Objeto del listener que se va a eliminar"},
    {"ias_jvmagr_removeNotificationListener",
      "Elimina un listener de un MBean registrado. Si el listener se ha "
      +       "registrado más de una vez, puede que con filtros o devoluciones "
      + "de llamada diferentes, este método eliminará todos esos registros."},
    {"ias_jvmagr_removeNotificationListener_listener_1",
      "Nombre de objeto del listener que se va a eliminar"},
    {"ias_jvmagr_removeNotificationListener_filter",
      "Filtro especificado al agregar el listener"},
    {"ias_jvmagr_removeNotificationListener_handback",
      "Handback especificado al agregar el listener"},
    {"ias_jvmagr_removeNotificationListener_1",
      "Elimina un listener de un MBean registrado. El MBean debe tener "
      +       "un listener que coincida exactamente con los parámetros de "
      +       "listener, filtro y handback proporcionados. Si hay más de "
      +       "un listener así, sólo se elimina uno."},
    {"ias_jvmagr_getDomains",
      "Devuelve una lista de dominios donde cualquier MBean esté registrado actualmente."},
    {"ias_jvmagr_unregisterMBean_name",
      "Nombre de objeto del MBean cuyo registro se va a anular"},
    {"ias_jvmagr_unregisterMBean",
      "Anula el registro de un MBean del servidor MBean."},
    {"ias_jvmagr_getObjectInstance_name",
      "Nombre de objeto del MBean"},
    {"ias_jvmagr_getObjectInstance",
      "Obtiene la instancia de objeto de un determinado MBean registrado "
      + "con el servidor MBean"},
    {"ias_jvmagr_queryMBeans_name",
      "Patrón de nombre de objeto que identifica los MBeans que se van a recuperar."},
    {"ias_jvmagr_queryMBeans_query",
      "Expresión de consulta que se va a aplicar para seleccionar MBeans."},
    {"ias_jvmagr_queryMBeans",
      "Obtiene un juego de MBeans especificado por coincidencia de patrones en el nombre de objeto y/o "
      +       "una expresión de consulta. Devuelve java.util.Set que contiene elementos del tipo javax.mamangement.ObjectInstance."},
    {"ias_jvmagr_queryNames",
    "Obtiene un juego de MBeans especificado por coincidencia de patrones en el nombre de objeto y/o "
    +       "una expresión de consulta. Devuelve java.util.Set que contiene elementos del tipo javax.management.RemoteObjectNames."},
   {"ias_jvmagr_queryLocalNames",
    "Obtiene un juego de MBeans especificado por coincidencia de patrones en el nombre de objeto y/o "
   +       "una expresión de consulta. Devuelve java.util.Set que contiene elementos del tipo javax.management.ObjectNames."},
    {"ias_jvmagr_isRegistered_name",
      "Nombre de objeto del MBean que se va a comprobar"},
    {"ias_jvmagr_isRegistered",
      "Comprueba si un MBean, identificado por su nombre de objeto, ya "
      + "está registrado con el servidor MBean."},
    {"ias_jvmagr_getMBeanCount",
      "Devuelve el número de MBeans registrados en el servidor MBean."},
    {"ias_jvmagr_getAttribute_name",
      "Nombre de objeto del MBean del que se va a recuperar el atributo"},
    {"ias_jvmagr_getAttribute_attribute",
      "Cadena que especifica el nombre del atributo que se va a recuperar"},
    {"ias_jvmagr_getAttribute",
      "Obtiene el valor de un atributo concreto de un MBean con nombre."},
    {"ias_jvmagr_getAttributes_attributes",
      "Lista de los atributos que se van a recuperar"},
    {"ias_jvmagr_getAttributes",
      "Recupera los valores de varios atributos de un MBean con nombre."},
    {"ias_jvmagr_setAttribute_name",
      "Nombre del MBean donde se va a definir el atributo"},
    {"ias_jvmagr_setAttribute_attribute",
      "Identificación del atributo que se va a definir y el valor que "
      + "se le asigna."},
    {"ias_jvmagr_setAttribute",
      "Obtiene el valor de un atributo concreto de un MBean con nombre."},
    {"ias_jvmagr_setAttributes_attributes",
      "Lista de atributos (identificador + valores)"},
    {"ias_jvmagr_setAttributes",
      "Define los valores de varios atributos de un MBean con nombre."},
    {"ias_jvmagr_invoke_name",
      "Nombre de objeto del MBean donde se va a llamar al método"},
    {"ias_jvmagr_invoke_operationName",
      "Nombre de la operación que se va a llamar"},
    {"ias_jvmagr_invoke_params",
      "Matriz que contiene los parámetros que se van a definir cuando "
      + "se llame a la operación"},
    {"ias_jvmagr_invoke_signature",
      "Matriz que contiene la firma de la operación."},
    {"ias_jvmagr_invoke",
      "Llama a una operación en un MBean"},
    {"ias_jvmagr_getDefaultDomain",
      "Devuelve el dominio por defecto utilizado para asignar nombre al MBean."},
    {"ias_jvmagr_getMBeanInfo_name",
      "Nombre del MBean que se va a analizar"},
    {"ias_jvmagr_getMBeanInfo",
      "Este método detecta los atributos y las operaciones que un MBean "
      + "expone para gestionar"},
    {"ias_jvmagr_isInstanceOf_name",
      "Nombre de objeto del MBean"},
    {"ias_jvmagr_isInstanceOf_className",
      "Nombre de la clase"},
    {"ias_jvmagr_isInstanceOf",
      "Devuelve true si el MBean especificado es una instancia de la clase "
      + "especificada; de lo contrario, devuelve false"},
    // ----------------------------------------------------------------
    // J2EEServerGroup MBean
    // ----------------------------------------------------------------
    {"ias_j2eeServerGroup_description",
      "Representa un cluster de configuración de OC4J estático."},
    {"ias_j2eeServerGroup_j2eeServers",
      "Devuelve todos los servidores J2EE que pertenecen a este grupo de "
      + "servidores J2EE."},
    {"ias_j2eeServerGroup_getj2eeServersForJ2eeApp_appName",
      "Nombre de la aplicación j2ee desplegada en este grupo de servidores "
      +       "J2EE."},
    {"ias_j2eeServerGroup_getj2eeServersForJ2eeApp",
      "Devuelve todas las instancias de servidor J2EE que pertenecen "
      +       "a este grupo de servidores J2EE y ejecuta la aplicación cuyo "
      +       "nombre se ha transferido como parámetro"},
    {"ias_j2eeServerGroup_nodes",
      "Hosts donde se ha desplegado este grupo de servidores J2EE"},
    {"ias_j2eeServerGroup_JavaVMs",
      "Java VM que pertenecen a este grupo de servidores J2EE"},
    {"ias_J2EEServerGroup_runningClusterMBeanServer",
      "Devuelve true si cualquiera de los procesos que se están ejecutando "
      +       "de este grupo de OC4J aloja un MBeanServer de cluster activo"},
    // ----------------------------------------------------------------
    // J2EEDomainAgr MBean
    // ----------------------------------------------------------------
    {"ias_j2eeDomainAgr_TopologyPoolingFrequency",
      "Intervalo en milisegundos en que se agrupa la topología."},
    {"ias_j2eeDomainAgr_OpmnTimeoutForStartStop",
      "Valor de timeout en segundos transferido a OPMN al iniciar/parar procesos."},
    {"ias_j2eeDomainAgr_topology",
      "Nombres de objeto del MBean que describen la topología de la granja"},
    {"ias_j2eeDomainAgr_host",
      "Nombre del host sin extensión para el que debe reunirse la topología"},
    {"ias_j2eeDomainAgr_topology_host",
      "Nombres de objeto del MBean que describen la topología de host especificada"},
    {"ias_j2eeDomainAgr_nodes",
      "Devuelve el nombre de los hosts donde esta granja está desplegada"},
    {"ias_j2eeDomainAgr_topologyMonitorRunning",
      "Devuelve true si la topología que controla el thread se está ejecutando. "
      +       "De lo contrario, devuelve false"},
    {"ias_j2eeDomainAgr_startTopologyMonitor",
      "Iniciar la topología que controla el thread."},
    {"ias_j2eeDomainAgr_stopTopologyMonitor",
      "Parar la topología que controla el thread."},
    {"ias_j2eeDomainAgr_clusterMBeanServerLocations",
      "Devuelve el nombre de objeto asociado a cada proceso de OC4J que aloja un MBeanServer de cluster activo."},
    {"ias_j2eeDomainAgr_jmxConnectionsPolicy",
      "La política utilizada para adquirir conexiones de JMX internas se debe "
      + "definir en 'RMI' (siempre se utiliza RMI), 'RMIS' (siempre se utiliza "
      + "RMIS), 'RMIS_RMI' (se utiliza RMIS si está disponible; si no, se "
      + "utiliza RMI) o 'RMI_RMIS' (se utiliza RMI si está disponible; si no, "
      + "se utiliza RMIS)"},
    // ----------------------------------------------------------------
    // J2EEServerAgr MBean
    // ----------------------------------------------------------------
    {"ias_J2EEServerAgr_description",
      "Representa una instalación de OC4J que utiliza un único juego de "
      + "archivos de configuración."},
    {"ias_J2EEServerAgr_OC4JProcs",
      "Devuelve todos los procesos de OC4J que se están ejecutando fuera de esta instalación."},
    {"ias_J2EEServerAgr_island",
      "Islas de OC4J definidas para esta instalación de OC4J"},
    {"ias_J2EEServerAgr_node",
      "Obtener el nombre del host en el que está instalado el servidor J2EE"},
    {"ias_J2EEServerAgr_pids",
      "Obtener el PID para todas las JVM en ejecución en esta instalación "
      + "del servidor J2EE. Cada PID se representa como instancia de cadena"},
    {"ias_J2EEServerAgr_runningClusterMBeanServer",
      "Devuelve true si cualquiera de los procesos que se están ejecutando "
      +       "de esta instalación de OC4J aloja un MBeanServer de cluster activo"},
    // ----------------------------------------------------------------
    // OHS MBean
    // ----------------------------------------------------------------
    {"ias_OHS_description",
      "Representa una instancia de Oracle HTTP Sever."},
    {"ias_OHS_pid",
      "Identificador de proceso de OHS"},
    {"ias_OHS_indexInSet",
      " Obtener el índice del juego de procesos. A cada proceso se le "
      +       "asigna un valor de índice (empezando por 1) que representa "
      +       "la posición dentro del juego de procesos delimitador definido "
      + "en opmn.xml. El índice del juego de procesos asignado a un proceso "
      + "permanece constante durante la vida del proceso. Los índices del "
      + "juego de procesos se vuelven a utilizar cuando un nuevo proceso "
      + "sustituye a otro que se ha parado. Devuelve un valor nulo si la "
      + "instancia de OHS está caída."},
    {"ias_OHS_stats",
      "Estadísticas de OHS"},
    {"ias_OHS_node",
      "Obtener el nombre del host en el que se está ejecutando el proceso"},
    {"stats_opmprocesstatsimpl_up_time",
      "Tiempo de actividad del proceso. Número de milisegundos desde que se inició el proceso."},
    {"stats_opmprocesstatsimpl_cpu_time",
      "Tiempo de CPU del proceso. Número de milisegundos que el proceso ha empleado en la CPU desde que se inició."},
    {"stats_opmprocesstatsimpl_heap_size",
      "Tamaño de pila del proceso."},
    {"stats_opmprocesstatsimpl_memory_used",
      "Uso de memoria del proceso."},
    {"stats_opmprocesstatsimpl_shared_memory",
      "Uso de memoria compartida del proceso."},
    {"stats_opmprocesstatsimpl_private_memory",
      "Uso de memoria privada del proceso."},
    // ----------------------------------------------------------------
    // JNDI Resource
    // ----------------------------------------------------------------
    {"jndiresource_getBindingsAsString",
      "Devuelve una cadena que contiene todos los enlaces de JNDI para esta aplicación"},
    {"jndiresource_getBindingsAsXMLString",
      "Devuelve una java.lang.String que contiene un documento XML que "
      +       "representa todos los enlaces de JNDI para esta aplicación"},
    {"jndinamespace_getAllBindingsAsXMLString",
      "Devuelve una java.lang.String que contiene un documento XML que "
      +       "representa todos los enlaces de JNDI para todas las "
      + "aplicaciones de esta instancia de OC4J"},
    // ----------------------------------------------------------------
    // MessageDrivenBean MBean
    // ----------------------------------------------------------------
    {"messagedrivenbean_description",
      "Identifica un bean controlado por mensajes que se ha desplegado"},
    {"messagedrivenbean_objectName",
      "Nombre de JMX único del MBean del bean controlado por mensajes"},
    {"messagedrivenbean_CreateCount",
      "Número de veces que se ha llamado al método de creación de beans"},
    {"messagedrivenbean_RemoveCount",
      "Número de veces que se ha llamado al método de eliminación de beans"},
    {"messagedrivenbean_PooledCount",
      "Número de beans en estado de pool"},
    {"messagedrivenbean_ReadyCount",
      "Número de beans en estado preparado."},
    {"messagedrivenbean_transactionType",
      "<Tipo de transacción> del bean controlado por mensajes"},
    {"messagedrivenbean_transactionAttribute",
      "<Atributo de transacción> del bean controlado por mensajes"},
    {"messagedrivenbean_raEnabled",
      "Si es true, el bean controlado por mensajes se configura con "
      +       "el adaptador de recursos como listener"},
    {"messagedrivenbean_resourceAdapter",
      "Nombre de la instancia del adaptador de recursos que "
      +       "proporciona mensajes al bean controlado por mensajes"},
    {"messagedrivenbean_destination",
      "Ubicación de destino del bean controlado por mensajes"},
    {"messagedrivenbean_connectionFactory",
      "Ubicación de la fábrica de conexiones del bean controlado por "
      +       "mensajes"},
    {"messagedrivenbean_messagingType",
      "Interfaz del listener de mensajes del bean controlado por mensajes"},
    {"messagedrivenbean_destinationType",
      "Tipo de destino del bean controlado por mensajes"},
    {"messagedrivenbean_subscriptionName",
      "Nombre proporcionado por el usuario de la suscripción duradera del "
      +      "bean controlado por mensajes"},
    {"messagedrivenbean_listenerThreads",
      "Threads del listener preconfigurados del bean controlado por mensajes"},
    {"messagedrivenbean_transactionTimeout",
      "Timeout de la transacción preconfigurada del bean controlado por mensajes"},
    {"messagedrivenbean_active_instances_high_water_mark",
      "Número máximo de instancias que pueden existir en este bean "
      + "controlado por mensajes en cualquier momento"},
    {"messagedrivenbean_active_instances",
      "Número de instancias activas de este bean controlado por mensajes"},
    {"messagedrivenbean_messageSelector",
      "Selector de mensajes del bean controlado por mensajes"},
    {"messagedrivenbean_acknowledgeMode",
      "Modo para confirmar del bean controlado por mensajes"},
    {"messagedrivenbean_subscriptionDurability",
      "Duración de la suscripción del bean controlado por mensajes"},
    {"messagedrivenbean_setactivationConfigProperties_map",
      "Propiedades de actualización del procesamiento de mensajes del "
      +       "bean controlado por mensajes"},
    {"messagedrivenbean_setactivationConfigProperties_map_params",
      "Pares nombre/valor utilizados para actualizar las propiedades de "
      + "procesamiento de mensajes del bean controlado por mensajes. Para "
      + "un bean controlado por mensajes basado en JMS, los nombres posibles "
      + "son: destinationType, destinationName, messageSelector, "
      + "ConnectionFactoryJndiName, acknowledgeMode, subscriptionDurability"},
    {"messagedrivenbean_getactivationConfigProperties",
      "Obtener las propiedades de procesamiento de mensajes de un bean "
      + "controlado por mensajes. Para un bean controlado por mensajes "
      + "basado en JMS, las propiedades son: destinationType, "
      + "destinationName, messageSelector, ConnectionFactoryJndiName, "
      + "acknowledgeMode, subscriptionDurability. Para un bean controlado "
      + "por mensajes no JMS se devuelven propiedades de configuración de "
      + "activación completamente diferentes específicas de los sistemas "
      + "de mensajes."},
    {"messagedrivenbean_start",
      "Iniciar el bean controlado por mensajes que recibe los mensajes "
      + "entrantes. En el modelo RA, se reactiva MDB como punto final de "
      + "mensaje, y puede consumir los mensajes entregados de un adaptador "
      + "de recursos. En el modelo de proveedor de recursos, el thread "
      + "de listener MDB está activo dando servicio a los mensajes entrantes"},
    {"messagedrivenbean_stop",
      "Pone en pausa el bean controlado por mensajes que recibe los "
      + "mensajes entrantes. En el modelo RA, se desactiva MDB como punto "
      + "final de mensaje, y el adaptador de recursos deja de entregar "
      + "mensajes. En el modelo de proveedor de recursos, MDB deja de "
      + "consumir mensajes entrantes. Los mensajes se ponen en cola en "
      + "el almacén backend (AQ/OJMS) o en la cola de memoria (jms de oc4j)"},
    {"messagedrivenbean_setresourceAdapter_raName",
      "Nombre de la instancia del adaptador de recursos que proporciona "
      + "mensajes al bean controlado por mensajes"},
    {"messagedrivenbean_setresourceAdapter",
      "Definir el nombre de la instancia del adaptador de recursos que "
      + "proporciona mensajes al bean controlado por mensajes. Esta "
      +       "definición necesita reiniciar el bean controlado por mensajes "
      +       "a través del método de inicio de mbean"},
    {"messagedrivenbean_enabled",
      "Estado activado del bean controlado por mensajes. Este atributo "
      +       "sólo se puede cambiar cuando MDB está parado."},
    {"messagedrivenbean_messageDelivery",
      "Intentos de entrega del mensaje"},
    {"messagedrivenbean_successfulMessageDeliveryCount",
      "Número de entregas correctas de mensajes"},
    {"messagedrivenbean_failedMessageDeliveryCount",
      "Número de entregas fallidas de mensajes"},
    {"messagedrivenbean_stats",
      "MessageDrivenBeanStats como lo define JSR 77"},
    // ----------------------------------------------------------------
    // EntityBean MBean
    // ----------------------------------------------------------------
    {"entitybean_beanPoolingMinInstance",
      "Número mínimo de instancias que deben existir en el pool de beans"},
    {"entitybean_beanPoolingMaxInstance",
      "Número máximo de instancias que pueden existir en el pool de beans"},
    {"entitybean_beanPoolingNumberOfInstanceUsed",
      "Número de instancias actualmente utilizadas"},
    {"entitybean_active_instances_high_water_mark",
      "Número máximo de instancias que pueden existir en este bean de "
      + "entidad en cualquier momento"},
    {"entitybean_typeOfPersistence",
      "Tipo de persistencia de bean de entidad "},
    // ----------------------------------------------------------------
    // StatefulSessionBean MBean
    // ----------------------------------------------------------------
    {"statefulsessionbean_passivationIdleTimeout",
      "Tiempo de inactividad (en minutos) antes de que un bean de "
      + "sesión con estado (stateful) se ponga en estado pasivo"},
    {"statefulsessionbean_max_instances",
      "Número máximo de instancias de este bean de sesión con estado "
      + "que se permiten en el pool"},
    {"statefulsessionbean_min_instances",
      "Número mínimo de instancias de este bean de sesión con estado "
      + "que se permiten en el pool"},
    {"statefulsessionbean_active_instances_high_water_mark",
      "Número máximo de instancias de este bean de sesión con estado "
      + "que pueden existir en cualquier momento (incluidas las que se "
      + "han puesto en estado pasivo)"},
    {"statefulsessionbean_active_instances",
      "Número de instancias activas de este bean de sesión con estado"},
    {"statefulsessionbean_transaction_timeout",
      "Timeout de cualquier transacción iniciada por este bean de "
      + "sesión con estado"},
    // ----------------------------------------------------------------
    // StatelessSessionBean MBean
    // ----------------------------------------------------------------
    {"statelesssessionbean_max_instances",
      "Número máximo de instancias de este bean de sesión sin estado "
      + "que se permiten en el pool"},
    {"statelesssessionbean_min_instances",
      "Número mínimo de instancias de este bean de sesión sin estado "
      + "que se permiten en el pool"},
    {"statelesssessionbean_active_instances_high_water_mark",
      "Número máximo de instancias que pueden existir en este bean de "
      + "sesión sin estado en cualquier momento"},
    {"statelesssessionbean_active_instances",
      "Número de instancias activas de este bean de sesión sin estado"},
    {"statelesssessionbean_transaction_timeout",
      "Timeout de cualquier transacción iniciada por este bean de "
      + "sesión sin estado"},
    // ----------------------------------------------------------------
    // j2eelogging MBean
    // ----------------------------------------------------------------
    {"j2eelogging_level_description",
      "Nivel de log especificado para este registrador. El resultado "
      +       "puede ser nulo, lo que significa que el nivel efectivo de "
      +       "este registrador se heredará de su principal. Los niveles "
      +       "válidos son: SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST."},
    {"j2eelogging_logger_name",
      "Nombre del registrador."},
    {"j2eelogging_expression",
      "Expresión normal para recuperar los registradores."},
    {"j2eelogging_get_logger_level",
      "Obtiene el nombre del nivel de log asociado al registrador especificado."},
    {"j2eelogging_get_logger_names",
      "Devuelve la lista de los registradores actualmente registrados."},
    {"j2eelogging_get_logger_names_with_expression",
      "Devuelve la lista de los registradores actualmente registrados "
      +      "basándose en la expresión normal. Si no se proporciona "
      +      "ninguna expresión normal, devuelve los registradores oracle.*."},
    {"j2eelogging_get_parent_logger_name",
      "Devuelve el nombre del principal del registrador especificado."},
    {"j2eelogging_new_level",
      "Nuevo valor para el nivel de registro (puede ser nulo)."},
    {"j2eelogging_set_logger_level",
      "Define el nivel de registro de este registrador. Los niveles "
      +      "válidos son: SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST."},
    {"j2eelogging_notif_desc",
      "Eventos disparados por el registro de J2EE."},
    {"j2eelogging_level_changed",
      "El nivel de registro ha cambiado."},
    {"j2eelogging_general_exception",
      "Excepción obtenida: {0}."},
    {"j2eelogging_logger_exception",
      "No se ha podido obtener el registrador raíz de Oracle. Excepción obtenida: {0}."},
    {"j2eelogging_mbean_desc",
      "MBean para la administración de registro de componentes de OC4J."},
    {"j2eelogging_level_changed_desc",
      "El nivel de registro ha cambiado a {0} para el registrador {1}."},
    {"j2eelogging_level_changed_all",
      "El nivel de registro ha cambiado de {0} a {1} para todos los "
      + "registradores que tienen Oracle como nodo raíz."},
    {"j2eelogging_handler_name",
      "Nombre del manejador de log definido en j2ee-logging.xml."},
    {"j2eelogging_get_handler_names",
      "Devuelve una lista de nombres de manejadores."},
    {"j2eelogging_get_handler_properties",
      "Devuelve un juego de propiedades para el manejador de log especificado."},
    {"j2eelogging_handler_property_name",
      "Nombre de la propiedad en el manejador de log especificado."},
    {"j2eelogging_handler_property_value",
      "Valor de la propiedad en el manejador de log especificado."},
    {"j2eelogging_set_handler_property",
      "Definir la propiedad en el manejador de log especificado."},
    {"j2eelogging_remove_handler_property",
      "Eliminar la propiedad del manejador de log especificado."},
    {"j2eelogging_set_property_for_all_handlers",
      "Define una nueva propiedad para todos los manejadores."},
    {"j2eelogging_remove_property_for_all_handlers",
      "Elimina una nueva propiedad de todos los manejadores."},
    {"j2eelogging_property_name",
      "Nombre de la propiedad."},
    {"j2eelogging_property_value",
      "Valor de la propiedad."},
      // ----------------------------------------------------------------
    // SchedulerAggregation MBean
    // ----------------------------------------------------------------
    {"scheduleraggregation_list_schedulers",
      "Obtiene la lista de todos los mbeans de OracleAS Scheduler"},
    {"scheduleraggregation_list_jobs",
      "Obtiene la lista de todos los mbeans de trabajo de OracleAS Scheduler"},
    {"scheduleraggregation_pause_all",
      "Pone en pausa todos los trabajos de OracleAS Scheduler"},
    {"scheduleraggregation_cancel_all",
      "Cancela todas las ejecuciones de trabajo de OracleAS Scheduler"},
    {"scheduleraggregation_resume_all",
      "Reanuda todos los trabajos de OracleAS Scheduler puestos en pausa"},
    {"scheduleraggregation_addblackout",
      "Crea una nueva ventana de interrupción de OracleAS Scheduler"},
    {"scheduleraggregation_description",
      "mbean de agregación utilizado para gestionar todos los "
      +       "planificadores de esta instancia de OC4J"},
    {"scheduleraggregation_replay_on_resume",
      "Volver a ejecutar al reanudar"},
    {"scheduleraggregation_blackout_window_desc",
      "Descripción de la ventana de interrupción"},
    {"scheduleraggregation_blackout_window_startinstant",
      "Momento de inicio de la ventana de interrupción"},
    {"scheduleraggregation_blackout_window_duration",
      "Duración de la ventana de interrupción en minutos"},
   // -----------------------------------------------------------------------
    // ClassLoadingMBean MBean
    // -----------------------------------------------------------------------
    {"classloadingmbean_longDescription",
      "Descripción de varias líneas de este MBean, incluidos sus atributos, "
      +       "operaciones y notificaciones."},
    {"classloadingmbean_thisLongDescription",
      "Descripción de varias líneas de este MBean."},
    {"classloading_description",
      "Proporciona acceso a todos los estados del servidor relacionados con "
      +       "la carga de clases. Los MBeans que representan cargadores y "
      +       "orígenes de código individuales se crean lentamente por este MBean."},
    {"classloading_rootLoader",
      "Obtener el cargador de clase raíz."},
    {"classloading_apiLoader",
      "Obtener el cargador de clase de api."},
    {"classloading_oc4jLoader",
      "Obtener el cargador de clase de oc4j."},
    {"classloading_allCodeSources",
      "Obtener todos los orígenes de código."},
    {"classloading_allExtensionDeclarations",
      "Obtener todas las declaraciones de nombre de extensión del manifiesto "
      + "de todos los orígenes de código."},
    {"classloading_sharedLoaders",
      "Obtener todos los cargadores compartidos (también conocidos como "
      + "bibliotecas compartidas)"},
    {"classloading_findLoader",
      "Buscar cargador de clase."},
    {"classloading_loaderName",
      "Nombre del cargador de clase."},
    {"classloading_loaderVersion",
      "Número de versión del cargador de clase."},
    {"classloading_executeQuery",
      "Ejecutar consulta de cargador de clase."},
    {"classloading_query",
      "Nombre de clase de consulta, opcionalmente seguido de argumentos separados por comas entre paréntesis."},
    {"classloading_queryClassName",
      "Nombre totalmente cualificado de una subclase de ClassLoaderQuery."},
    {"classloading_queryArguments",
      "Argumentos de la consulta."},
    {"classloading_queryClassData",
      "Datos de archivo de clase de consulta."},
    // -----------------------------------------------------------------------
    // Classloader MBean
    // -----------------------------------------------------------------------
    {"classloader_description",
      "Representa una instancia de cargador de clase única. Los MBeans de "
      +       "este tipo se crean lentamente por el MBean ClassLoading."},
    {"classloader_origin",
      "Origen de este cargador."},
    {"classloader_scope",
      "Alcance de este cargador."},
    {"classloader_shared",
      "True si este cargador es compartido (es decir, es una biblioteca compartida)."},
    {"classloader_system",
      "True si este cargador forma parte del sistema (y por lo tanto no es configurable)"},
    {"classloader_application",
      "True si este cargador es parte de una aplicación."},
    {"classloader_searchPolicyDescription",
      "Descripción de la política de búsqueda utilizada por este cargador."},
    {"classloader_configurationOptions",
      "Opciones de configuración soportadas por esta cargador."},
    {"classloader_parent",
      "Principal de este cargador de clase."},
    {"classloader_children",
      "Secundario de este cargador de clase."},
    {"classloader_sharedLibraries",
      "Bibliotecas compartidas importadas por este cargador de clase."},
    {"classloader_codeSources",
      "Orígenes de código utilizados por este cargador de clase."},
    {"classloader_nativeCodeSources",
      "Orígenes de código nativo (bibliotecas del sistema operativo nativo) utilizados por este cargador de clase."},
    {"classloader_loadedClasses",
      "Clases cargadas por este cargador de clase."},
    {"classloader_loadedPackages",
      "Paquetes cargados por este cargador de clase."},
    {"classloader_classPath",
      "Lista de orígenes de código visitados durante una búsqueda, en "
      +       "orden de búsqueda, desde este cargador de clase."},
    {"classloader_bufferSize",
      "Tamaño del buffer de bytes en uso por este cargador de clase."},
    {"classloader_importedBy",
      "Cargadores que importan este cargador. Estará vacío si no se trata "
      +       "de un cargador compartido."},
    // -----------------------------------------------------------------------
    // Codesource MBean
    // -----------------------------------------------------------------------
    {"codesource_description",
      "Representa un origen de código de cargador de clase única (por "
      +       "ejemplo, un archivo jar). Los MBeans de este tipo se crean "
      +       "lentamente por el MBean ClassLoading."},
    {"codesource_lastModifiedTime",
      "Hora de la última modificación, en milisegundos, desde epoch."},
    {"codesource_size",
      "Tamaño del almacenamiento o -1 si es desconocido."},
    {"codesource_state",
      "El estado: 0=creado, 1=cerrado, 2=abierto, 3=suspendido, 4=huérfano, 5=destruido"},
    {"codesource_stateNames",
      "Nombres de estado. El valor de estado se puede utilizar como índice en esta matriz."},
    {"codesource_lastAccessTick",
      "Última vez que se ha accedido a este origen de código. Las "
      +       "unidades se estiman aproximadamente en minutos desde el "
      +       "inicio del servidor."},
    {"codesource_lastReadTick",
      "Última vez que este origen del código ha devuelto correctamente "
      +       "un resultado durante una búsqueda. Las unidades se estiman "
      +       "aproximadamente en minutos desde el inicio del servidor."},
    {"codesource_extensionDeclaration",
      "Declaración de nombre de extensión del manifiesto o \"ninguna\" "
      + "si no hay ninguna."},
    {"codesource_extensionDependencies",
      "Declaraciones de lista de extensiones del manifiesto."},
    {"codesource_classPathDependencies",
      "Declaraciones de ruta de acceso de clase del manifiesto."},
    {"codesource_location",
      "Ubicación del origen de código."},
    {"codesource_subscribers",
      "Cargadores de clases suscritos a este origen de código."},
    {"codesource_origins",
      "Orígenes de este origen de código."},
    {"codesource_contents",
      "Rutas de acceso contenidas en este origen de código."},
    {"codesource_digest",
      "Resumen de SHA de este origen de código."},
    // ----------------------------------------------------------------
    // session bean stats users;
    // ----------------------------------------------------------------
    {"stats_sessionbeanstatsimpl_method_ready_count",
      "Recuento de estados preparado del método de bean de sesión."},
    {"stats_statefulsessionbeanstatsimpl_passive_count",
      "Recuento de estados pasivo de bean con estado."},
    {"stats_entitybeanstatsimpl_ready_count",
      "Recuento de estados preparado de bean de entidad."},
    {"stats_entitybeanstatsimpl_pooled_count",
      "Recuento de pools de bean de entidad."},
    // ------------------------------------------------
    // OPMN Agent MBean
    // ------------------------------------------------
    {"opmn_OpmnConfig_desc",
      "MBean de configuración de OPMN"},
    {"opmn_routingId",
      "identificador de direccionamiento por defecto para la instancia de ias"},
    {"opmn_reloadMBean",
      "configuración de recarga de MBeans de OPMN desde opmn.xml"},
    {"opmn_reloadOPMN",
      "configuración de recarga del proceso de OPMN desde opmn.xml"},
    {"opmn_getComponents",
      "obtener los nombres de objeto de todos los componentes de ias en esta instancia de ias"},
    {"opmn_getNotificationServerAttrs",
      "obtener todos los atributos del servidor de notificaciones"},
    {"opmn_getNotificationServerAttr",
      "obtener un atributo del servidor de notificaciones"},
    {"opmn_param_attrName",
      "nombre del atributo"},
    {"opmn_param_attrValue",
      "valor de atributo"},
    {"opmn_removeNotificationServerAttr",
      "eliminar un atributo del servidor de notificaciones"},
    {"opmn_setNotificationServerAttr",
      "definir el atributo del servidor de notificaciones"},
    {"opmn_getNotificationServerSettings",
      "Obtener todos los valores del servidor de notificaciones (excepto la topología)"},
    {"opmn_getNotificationServerSetting",
      "Obtener el valor del servidor de notificaciones (excepto la topología)"},
    {"opmn_setNotificationServerSetting",
      "Definir el valor del servidor de notificaciones (excepto la topología)"},
    {"opmn_removeNotificationServerSetting",
      "Eliminar el valor del servidor de notificaciones (excepto la topología)"},
    {"opmn_param_NSSettingName",
      "nombre del valor del servidor de notificaciones. los nombres válidos son ipaddr, port, ssl y tune"},
    {"opmn_param_NSSettingData",
      "contenido del valor del servidor de notificaciones"},
    {"opmn_getTopologies",
      "obtener todos los valores de topología"},
    {"opmn_getTopology",
      "obtener el valor de topología"},
    {"opmn_setTopology",
      "definir el valor de topología"},
    {"opmn_removeTopology",
      "eliminar el valor de topología"},
    {"opmn_param_topologyName",
      "nombre del valor de topología. los nombres válidos son nodes, discover y gateway"},
    {"opmn_param_topologyValue",
      "valor de topología"},
    {"opmn_param_topologyAppend",
      "agregar o sustituir el valor de topología"},
    {"opmn_createOc4jGroup",
      "crear un nuevo grupo de oc4j"},
    {"opmn_getOc4jGroup",
      "obtener el nombre de objeto del grupo de oc4j"},
    {"opmn_removeOc4jGroup",
      "eliminar un grupo de oc4j. advertencia: esta operación fallará si "
      +       "el grupo de oc4j contiene alguna instancia de oc4j activa."},
    {"opmn_getOc4jGroups",
      "obtener los nombres de objetos de todos los grupos de oc4j en esta instancia de ias"},
    {"opmn_getOhsComponents",
      "obtener los nombres de objetos de todos los OHS en esta instancia de ias"},
    {"opmn_getOc4jInstance",
      "obtener el nombre de objeto de la instancia de oc4j"},
    {"opmn_param_oc4jGroupName",
      "nombre del grupo de oc4j"},
    {"opmn_param_oc4jName",
      "nombre de la instancia de oc4j"},
    {"opmn_param_password",
      "contraseña"},
    {"opmn_iasInstanceId",
      "identificador de la instancia de ias"},
    {"opmn_iasInstanceName",
      "nombre de la instancia de ias"},
    {"opmn_getParameters",
      "obtener todos los parámetros del módulo de la instancia de ias"},
    {"opmn_getParameter",
      "obtener el parámetro del módulo de la instancia de ias"},
    {"opmn_setParameter",
      "definir el parámetro del módulo de la instancia de ias"},
    {"opmn_removeParameter",
      "eliminar el parámetro del módulo de la instancia de ias"},
    {"opmn_param_paramCategory",
      "categoría del parámetro del módulo de la instancia de ias"},
    {"opmn_param_paramName",
      "nombre del parámetro del módulo de la instancia de ias"},
    {"opmn_param_paramValue",
      "valor del parámetro del módulo de la instancia de ias"},
    {"opmn_getEnvironments",
      "obtener todas las variables de entorno de la instancia de ias"},
    {"opmn_getEnvironment",
      "obtener la variable de entorno de la instancia de ias"},
    {"opmn_addEnvironment",
      "agregar una variable de entorno para la instancia de ias"},
    {"opmn_appendEnvironment",
      "agregar el valor de la variable de entorno a la instancia de ias"},
    {"opmn_removeEnvironment",
      "eliminar una variable de entorno de la instancia de ias"},
    {"opmn_param_envName",
      "nombre de variable de entorno"},
    {"opmn_param_envValue",
      "valor de la variable de entorno"},
    {"opmn_param_envValues",
      "valores de variable de entorno en matriz de cadena (esto se utiliza "
      + "sólo para entornos de tipo ruta de acceso)"},
    {"opmn_param_envAppend",
      "agregar o sustituir el valor de la variable de entorno"},
    {"opmn_param_envConversion",
      "convertir o no el valor de la variable de entorno para el sistema operativo de destino"},
    // ------------------------------------------------
    // OPMN Component MBean
    // ------------------------------------------------
    {"opmncomp_OPMNComp_desc",
      "MBean de componente de OPMN"},
    {"opmncomp_enabled",
      "si el componente de ias está activado o no"},
    {"opmncomp_name",
      "nombre del componente de ias"},
    {"opmncomp_param_compName",
      "nombre del componente de ias"},
    {"opmncomp_getAttrs",
      "obtener todos los atributos del componente de ias"},
    {"opmncomp_getAttr",
      "obtener el atributo del componente de ias"},
    {"opmncomp_removeAttr",
      "eliminar el atributo del componente de ias"},
    {"opmncomp_setAttr",
      "definir el atributo del componente de ias"},
    {"opmncomp_getProcs",
      "obtener los tipos de procesos para el componente de ias"},
    {"opmncomp_getParameters",
      "obtener todos los parámetros del módulo del componente de ias"},
    {"opmncomp_getParameter",
      "obtener el parámetro del módulo del componente de ias"},
    {"opmncomp_setParameter",
      "definir el parámetro del módulo del componente de ias"},
    {"opmncomp_removeParameter",
      "eliminar el parámetro del módulo del componente de ias"},
    {"opmncomp_param_paramCategory",
      "categoría del parámetro del módulo del componente de ias"},
    {"opmncomp_param_paramName",
      "nombre del parámetro del módulo del componente de ias"},
    {"opmncomp_param_paramValue",
      "valor del parámetro del módulo del componente de ias"},
    {"opmncomp_getEnvironments",
      "obtener todas las variables de entorno del componente de ias"},
    {"opmncomp_getEnvironment",
      "obtener la variable de entorno del componente de ias"},
    {"opmncomp_addEnvironment",
      "agregar una variable de entorno para el componente de ias"},
    {"opmncomp_appendEnvironment",
      "agregar el valor de la variable de entorno al componente de ias"},
    {"opmncomp_removeEnvironment",
      "eliminar una variable de entorno del componente de ias"},
    // ------------------------------------------------
    // OPMN Process Type MBean
    // ------------------------------------------------
    {"opmnproc_OPMNPROC_desc",
      "MBean de tipo de proceso de OPMN"},
    {"opmnproc_name",
      "nombre de tipo de proceso OPMN"},
    {"opmnproc_parent",
      "el nombre de objeto del componente principal de ias para el tipo de proceso"},
    {"opmnproc_param_procName",
      "nombre de tipo de proceso"},
    {"opmnproc_getAttrs",
      "obtener todos los atributos del tipo de proceso"},
    {"opmnproc_getAttr",
      "obtener el atributo del tipo de proceso"},
    {"opmnproc_removeAttr",
      "eliminar el atributo del tipo de proceso"},
    {"opmnproc_setAttr",
      "definir el atributo del tipo de proceso"},
    {"opmnproc_enabled",
      "si el tipo de proceso está activado o no"},
    {"opmnproc_startTimeout",
      "valor de timeout de inicio de la operación"},
    {"opmnproc_startRetry",
      "número de reintentos de inicio de la operación si falla"},
    {"opmnproc_stopTimeout",
      "valor de timeout de parada de la operación"},
    {"opmnproc_restartTimeout",
      "valor de timeout de reinicio de la operación"},
    {"opmnproc_restartRetry",
      "número de reintentos de reinicio de la operación si falla"},
    {"opmnproc_pingTimeout",
      "valor de timeout de ping de la operación"},
    {"opmnproc_pingRetry",
      "número de reintentos de ping de la operación si falla"},
    {"opmnproc_pingInterval",
      "intervalo en segundos entre ping"},
    {"opmnproc_getParameters",
      "obtener todos los parámetros del módulo del tipo de proceso"},
    {"opmnproc_getParameter",
      "obtener el parámetro del módulo del tipo de proceso"},
    {"opmnproc_setParameter",
      "definir el parámetro del módulo del tipo de proceso"},
    {"opmnproc_removeParameter",
      "eliminar el parámetro del módulo del tipo de proceso"},
    {"opmnproc_param_paramCategory",
      "categoría del parámetro del módulo del tipo de proceso"},
    {"opmnproc_param_paramName",
      "nombre del parámetro del módulo del tipo de proceso"},
    {"opmnproc_param_paramValue",
      "valor del parámetro del módulo del tipo de proceso"},
    {"opmnproc_getEnvironments",
      "obtener todas las variables de entorno del tipo de proceso"},
    {"opmnproc_getEnvironment",
      "obtener la variable de entorno del tipo de proceso"},
    {"opmnproc_addEnvironment",
      "agregar una variable de entorno para el tipo de proceso"},
    {"opmnproc_appendEnvironment",
      "agregar el valor de la variable de entorno al tipo de proceso"},
    {"opmnproc_removeEnvironment",
      "eliminar una variable de entorno del tipo de proceso"},
    {"opmnproc_getPorts",
      "obtener todos los valores de puertos del tipo de proceso"},
    {"opmnproc_getPort",
      "obtener el valor de puerto del tipo de proceso"},
    {"opmnproc_setPort",
      "definir/agregar el valor de puerto del tipo de proceso"},
    {"opmnproc_removePort",
      "eliminar un valor de puerto del tipo de proceso"},
    {"opmnproc_param_portId",
      "identificador de puerto (nombre)"},
     {"opmnproc_param_portRange",
      "rango de puertos"},
    {"opmnproc_param_portProtocol",
      "protocolo de puerto"},
   // ------------------------------------------------
    // OPMN Component Oc4j Group MBean
    // ------------------------------------------------
    {"opmncompoc4jgrp_Oc4jGroup_desc",
      "MBean de grupo de Oc4j de componente de OPMN"},
    {"opmncompoc4jgrp_param_start",
      "iniciar o no oc4j"},
    {"opmncompoc4jgrp_param_extraParam",
     "parámetros adicionales para personalizar la instancia de oc4j"},
    {"opmncompoc4jgrp_createOc4j",
     "crear una nueva instancia de oc4j"},
    {"opmncompoc4jgrp_removeOc4j",
     "eliminar una instancia de oc4j"},
    {"opmncompoc4jgrp_moveOc4j",
     "mover la instancia de oc4j a otro grupo de oc4j. Advertencia: Se matará "
     + "el proceso de oc4j en ejecución al recargar el proceso de opmn (reloadOPMN)."},
    {"opmncompoc4jgrp_getOc4jProcs",
     "devolver todos los nombres de objetos de todas las instancias de oc4j del grupo."},
    {"opmn_param_routingId",
      "identificador de direccionamiento"},
    {"opmncompoc4jgrp_routingId",
      "identificador de direccionamiento por defecto del grupo de oc4j"},
    {"opmcompoc4jgrp_setRoutingId",
      "definir el identificador de direccionamiento por defecto para el grupo de oc4j"},
    {"opmncompoc4jgrp_removable",
     "se puede eliminar el grupo de oc4j o no"},
   // ------------------------------------------------
    // OPMN Component OHS MBean
    // ------------------------------------------------
    {"opmncompohs_OHS_description",
      "MBean de OHS de componente de OPMN"},
    {"opmncompohs_routingId",
      "identificador de direccionamiento manejado por OHS"},
    // ------------------------------------------------
    // OPMN Process Type Oc4j MBean
    // ------------------------------------------------
    {"opmnprococ4j_OC4J_desc",
      "MBean de Oc4j de proceso de OPMN"},
    {"opmnprococ4j_group",
     "nombre de objeto del grupo de oj4c"},
    {"opmnprococ4j_grpObjectName",
     "nombre de objeto del grupo de oc4j"},
    {"opmnprococ4j_move",
     "mover el proceso de oc4j a otro grupo de oc4j. Advertencia: Se "
     + "matará el proceso de oc4j en ejecución al recargar el proceso de opmn (reloadOPMN)."},
    {"opmnprococ4j_numProc",
     "número de procesos de la instancia de oc4j"},
    {"opmnprococ4j_getJVMOptions",
     "obtener las opciones de jvm para la operación de inicio de oc4j"},
    {"opmn_param_jvmOption",
     "una opción de jvm"},
    {"opmn_param_jvmOptions",
     "opciones de jvm"},
    {"opmnprococ4j_addJVMOption",
     "agregar una opción de jvm para la operación de inicio de oc4j"},
    {"opmnprococ4j_removeJVMOption",
     "eliminar una opción de jvm para la operación de inicio de oc4j"},
    {"opmnprococ4j_setJVMOptions",
     "definir las opciones de jvm para la operación de inicio de oc4j"},
    {"opmnprococ4j_removable",
     "si la instancia de oc4j se puede eliminar o no"},
    {"opmnprococ4j_userThreads",
     "activa el soporte de consulta de contexto de threads creados por el usuario"},
    {"opmnprococ4j_stdOut",
     "redirecciona el flujo de salida estándar al archivo especificado"},
    {"opmnprococ4j_stdErr",
     "redirecciona el flujo de errores estándar al archivo especificado"},
    {"opmnprococ4j_getOC4JOptions",
     "obtener las opciones de oc4j para la operación de inicio de oc4j"},
    {"opmn_param_oc4jOption",
     "una opción de OC4J"},
    {"opmn_param_oc4jOptions",
     "opciones de OC4J"},
    {"opmnprococ4j_addOC4JOption",
     "agregar una opción de OC4J para la operación de inicio de oc4j"},
    {"opmnprococ4j_removeOC4JOption",
     "eliminar una opción de OC4J para la operación de inicio de oc4j"},
    {"opmnprococ4j_setOC4JOptions",
     "definir las opciones de OC4J para la operación de inicio de oc4j"},
    {"opmnprococ4j_routingId",
     "identificador de direccionamiento por defecto de la instancia de oc4j"},
    {"jmsconfig_showDestinationBindings",
      "Devolver la lista de enlaces de destino enlazados al árbol de JNDI "
      + "de OC4J. Cada elemento de la lista es un objeto java.util.Properties "
      + "que contiene los atributos definidos de los enlaces de destino."},
    {"jmsconfig_showDestinationBinding",
      "Devolver los atributos para un enlace de destino proporcionado "
      + "como un objeto java.util.Properties."},
    {"jmsconfig_addDestinationBinding",
      "Definir un enlace de destino de JNDI de OC4J para el servidor JMS."},
    {"jmsconfig_removeDestinationBinding",
      "Eliminar un enlace de destino existente del servidor JMS."},
    {"jmsconfig_showFactoryBindings",
      "Devolver los enlaces de fábrica configurados actualmente. Cada elemento de la lista es un objeto java.util.Properties que contiene los atributos definidos de los enlaces de fábrica."},
    {"jmsconfig_showFactoryBinding",
      "Devolver los atributos para un enlace de fábrica proporcionado como un objeto java.util.Properties."},
    {"jmsconfig_addFactoryBinding",
      "Definir un nuevo enlace de fábrica de JNDI de OC4J para el servidor JMS."},
    {"jmsconfig_removeFactoryBinding",
      "Eliminar un enlace de fábrica existente del servidor JMS."},
    {"jmsconfig_showDestinations",
      "Devolver la lista de destinos configurados actualmente. Cada "
      + "elemento de la lista es un objeto java.util.Properties que "
      + "contiene atributos definidos de destino."},
    {"jmsconfig_showDestination",
      "Devolver los atributos para un destino proporcionado como un "
      + "objeto java.util.Properties."},
    {"jmsconfig_addDestination",
      "Definir un nuevo destino para el servidor JMS."},
    {"jmsconfig_removeDestination",
      "Eliminar un destino existente del servidor JMS."},
    {"jmsconfig_showSameJvmClientProperties",
      "Devolver la lista de propiedades de un mismo cliente JVM. Cada "
      + "elemento de la lista es un objeto java.util.Properties que "
      + "contiene el valor de nombre de la propiedad."},
    {"jmsconfig_showSameJvmClientProperty",
      "Devolver el valor de la propiedad de un mismo cliente JVM para un "
      + "determinado nombre de propiedad."},
    {"jmsconfig_removeSameJvmClientProperty",
      "Eliminar la propiedad de un mismo cliente JVM existente del servidor JMS."},
    {"jmsconfig_addSameJvmClientProperty",
      "Definir propiedad de un mismo cliente JVM para el servidor JMS."},
    {"jmsconfig_showServerProperties",
      "Devolver la lista de propiedades de servidor. Cada elemento de la "
      + "lista contiene un objeto java.util.Properties que contiene el "
      + "valor de nombre de la propiedad."},
    {"jmsconfig_showServerProperty",
      "Devolver el valor de una propiedad de servidor para un nombre de "
      + "propiedad proporcionado."},
    {"jmsconfig_removeServerProperty",
      "Eliminar una propiedad existente de servidor del servidor JMS."},
    {"jmsconfig_addServerProperty",
      "Definir una nueva propiedad de servidor para el servidor JMS."},
    {"jmsconfig_showServerAttribute",
      "Mostrar el valor para un atributo de servidor JMS."},
    {"jmsconfig_changeServerAttribute",
      "Cambiar el valor de un atributo de servidor JMS o, si el atributo "
      + "no existe, agregarlo."},
    {"jmsconfig_removeServerAttribute",
      "Eliminar un atributo de servidor JMS."},
    {"jmsconfig_props",
      "Las siguientes propiedades están soportadas:"},
    {"jmsconfig_destType",
      "Tipo de destino, debe ser ''Queue'' o ''Topic''."},
    {"jmsconfig_destName",
      "Nombre de destino."},
    {"jmsconfig_DMO",
      "El valor opcional de deliveryModeOverride debe ser \"PERSISTENT\" o \"NON_PERSISTENT\"."},
    {"jmsconfig_DMOVisible",
      "El valor opcional de trueDeliveryModeVisibleToReceiver debe ser \"true\" o \"false\"."},
    {"jmsconfig_DURSUB_PERSISTENT",
      "El valor opcional de durableSubscriptionsPeristent debe ser \"true\" o \"false\"."},
    {"jmsconfig_description",
      "Descripción definida del usuario opcional para este destino"},
    {"jmsconfig_location",
      "Ubicación de JNDI de OC4J para el objeto JMS"},
    {"jmsconfig_cftype",
      "El tipo de enlace de fábrica debe ser \"QueueConnectionFactory\", "
      + "\"TopicConnectionFactory\", \"ConnectionFactory, XAQueueConnectionFactory\", "
      + "\"XATopicConnectionFactory\" o \"XAConnectionFactory\"."},
    {"jmsconfig_cfname",
      "Nombre del enlace de fábrica opcional."},
    {"jmsconfig_url",
      "Atributo opcional que proporciona la dirección fija del servidor "
      + "JMS para este enlace. Debe estar en el formato "
      + "\"tcp://host:puerto\", donde host y puerto identifican un "
      + "servidor JMS específico. Si no se proporciona el atributo, se "
      + "asume que es el servidor local JMS."},
    {"jmsconfig_clientID",
      "Atributo opcional que especifica el identificador de cliente de "
      + "JMS fijo configurado de forma administrativa para conexiones "
      + "creadas desde esta fábrica de conexiones."},
    {"jmsconfig_evictionPolicy",
      "Si la política opcional de expulsiones está definida en \"never\", "
      + "los mensajes en caché nunca se expulsarán de la memoria. Si está "
      + "definida en \"softRef\" (por defecto), JMV puede reclamar la "
      + "memoria de la memoria en caché."},
    {"jmsconfig_propName",
      "Nombre de la propiedad."},
    {"jmsconfig_propValue",
      "Valor de la propiedad."},
    {"jmsconfig_attrName",
      "El nombre del atributo puede ser uno de los siguientes:"},
    {"jmsconfig_attrValue",
      "Valor para el atributo."},
    // ----------------------------------------------------------------
    // JMS Operations MBean
    // ----------------------------------------------------------------
    {"jmsoperations_subscribe",
      "Crear una nueva suscripción duradera para un tema."},
    {"jmsoperations_topic",
      "Nombre del tema."},
    {"jmsoperations_subscription",
      "Nombre utilizado para identificar esta suscripción."},
    {"jmsoperations_selector",
      "Selector de mensaje opcional para la suscripción."},
    {"jmsoperations_clientID",
      "Atributo opcional que especifica el identificador de cliente "
      + "de JMS de esta suscripción."},
    {"jmsoperations_noLocal",
      "Si se define, inhibe la entrega de mensajes publicados por "
      + "su propia conexión "},
    {"jmsoperations_unsubscribe",
      "Anula la suscripción de una suscripción duradera existente."},
    {"jmsoperations_drainSubscription",
      "Vaciar mensajes de una suscripción de tema."},
    {"jmsoperations_transacted",
      "Si se define en true, finalice esta operación con una sesión "
      + "de JMS transferida."},
    {"jmsoperations_drainCount",
      "Número máximo de mensajes que se deben vaciar. Si se define "
      + "en \"0\", todos los mensajes se suprimen."},
    {"jmsoperations_browseSubscription",
      "Examinar mensajes de una suscripción de tema."},
    {"jmsoperations_excludeBody",
      "Si se define en true, el cuerpo del mensaje se excluye de la "
      + "salida. Si se define en false o null, el cuerpo se excluye."},
    {"jmsoperations_browseCount",
      "Número de mensajes para examinar. Si se define en \"0\", se "
      + "examinan todos los mensajes."},
    {"jmsoperations_showSubscriptionSummaries",
      "Devolver resúmenes de suscripción para uno o todos los temas."},
    {"jmsoperations_topicName",
      "Nombre del tema de JMS. Si la cadena es nula o está vacía, "
      + "la operación actúa en todos los temas."},
    {"jmsoperations_showSubscriptionSummary",
      "Devolver resumen de suscripción para una suscripción específica."},
    {"jmsoperations_includeState",
      "Si se define en true, cada resumen de suscripción incluye los "
      + "datos de estado actuales."},
    {"jmsoperations_getSubscriptionMessageHeaders",
      "Obtener una lista de cabeceras de mensajes de JMS no entregados "
      + "para una suscripción"}
  };
}
