/*
 * Supplies Spanish (Spain) display text for the OC4J administration console: JMX MBean browsing,
 * deployment, data source, mail, user and group screens, and the messages of the instance creation
 * and removal tools. The class is a ListResourceBundle, so callers do not build it directly.
 * ResourceBundle.getBundle finds it by its locale suffix when asked for es_ES, then calls
 * getContents to fill the lookup table that getString and getObject read. The class keeps no state
 * except one static table, which getContents hands back, so every instance shares the same key and
 * text pairs.
 */
package oracle.oc4j.admin;

import java.util.ListResourceBundle;

/**
 *  This class provides string resources in spanish for the console's main page.
 *
 */
public class Messages_es_ES extends ListResourceBundle {


/**
 * ListResourceBundle calls this on the first lookup and stores the pairs in its own table, so
 * later lookups do not call it again. It returns the shared static array on every call and builds
 * nothing new. For example, getString("Find") yields "Buscar" from the row {"Find", "Buscar"}. A
 * key missing from this table is looked up in the parent bundle that getBundle attached, if there
 * is one. When no bundle in the chain has the key, getString throws MissingResourceException.
 */
public Object[][] getContents() {


    // The field is static and final, so every instance and every call share one array. Its
    // contents are fixed once the class has been initialised.
    return messages_;

}


/**
 * Each row is a two-element pair with the String key first and its Spanish text second.
 * ListResourceBundle needs the key to be a String, and a null key or value makes loading fail with
 * NullPointerException. Row order does not affect lookup, except that a repeated key keeps the
 * text of its later row. ReturnType and RemoveJavaMail each appear twice with identical text, so
 * they return the same string either way. Texts with {0} or {1}, such as "Creando la instancia de
 * OC4J \"{0}\"...", come back unchanged, so any value substitution happens in the caller.
 */
private static final Object[][] messages_ = 
{
        {"MBeansForPattern",                    "MBeans para Patrón"},
        {"ApplyPattern",                        "Aplicar Consulta"},
        {"MBeansForJ2eeType",                   "MBeans para j2eeType"},
        {"Find",                                "Buscar"},
        {"MBeanGeneralInfo",                    "Información General de MBean"},
        {"Name",                                "Nombre"},
        {"Description",                         "Descripción"},
        {"Class",                               "Clase"},
        {"MBeanAttributes",                     "Atributos de MBean"},
        {"GetDetails",                          "Obtener Detalles"},
        {"MBeanOperations",                     "Operaciones de MBean"},
        {"BackToJMXMainPage",                   "Volver a Página Principal de JMX"},
        {"BackToAdministrationMainPage",        "Volver a Página Principal de Administración"},
        {"MBeanNotifications",                  "Notificaciones de MBean"},
        {"MBeanStatistics",                     "Estadísticas de MBean"},
        {"MBean",                               "MBean"},
        {"Type",                                "Tipo"},
        {"NotRetrieved",                        "No Recuperado"},
        {"Value",                               "Valor"},
        {"GetValue",                            "Obtener Valor"},
        {"SetTo",                               "Definir en"},
        {"SetValue",                            "Definir Valor"},
        {"ReturnType",                          "Tipo de Retorno"},
        {"MethodImpact",                        "Impacto de Método"},
        {"SetUpParameter",                      "Configurar Parámetros"},
        {"Parameter",                           "Parámetro"},
        {"ValueToSet",                          "Valor a Definir"},
        {"InvokeMethod",                        "Llamar Método"},

        {"CannotInvokeMethod",                  "No se puede llamar al método. Al menos uno de los parámetros es de tipo complejo."},
        {"BackToMBeanPage",                     "Volver a la Página de MBean"},
        {"OperationExecutedSuccessfully",       "Operación ejecutada correctamente"},
        {"Result",                              "Resultado"},
        {"Meta-dataForNotification",            "Metadatos para Notificación"},
        {"SupportedNotificationType",           "Tipos de Notificaciones Soportados"},
        {"StatName",                            "Nombre de Estadística"},
        {"Unit",                                "Unidad"},
        {"MeasurementStartTime",                "Hora de Inicio de Medida"},
        {"MeasurementLastSamplingTime",         "Hora de Muestreo de Última Medida"},
        {"Reload",                              "Recargar"},
        {"NumberOfOccurrence",                  "Número de Incidencia"},
        {"HighestValueHeld",                    "Valor Superior Retenido"},
        {"LowestValueHeld",                     "Valor Inferior Retenido"},
        {"CurrentValue",                        "Valor Actual"},
        {"UpperLimitValue",                     "Valor de Límite Superior"},
        {"LowerLimitValue",                     "Valor de Límite Inferior"},
        {"MaximumTimeForOccurrence",            "Tiempo Máximo de Incidencia"},
        {"MinimumTimeForOccurrence",            "Tiempo Mínimo de Incidencia"},
        {"TotalTimeForAllOccurrence",           "Tiempo Total de Todas las Incidencias"},
        {"AverageTimePerOccurrence",            "Tiempo Medio por Incidencia"},

        {"DeployApplication",                   "Desplegar Aplicación"},
        {"ParentApplication",                   "Aplicación Principal"},
        {"BindWebModuleToWebSite",              "Enlazar Módulos Web a Dirección Web"},
        {"File",                                "Archivo"},
        {"Deploy",                              "Desplegar"},

        {"DeployResourceAdapterModule",         "Desplegar Módulo de Adaptador de Recursos"},
        {"ResourceAdapterDeploymentName",       "Nombre de Despliegue de Adaptador de Recursos"},
        {"NativeLibraryPathWithinRARFile",      "Ruta de Acceso de Biblioteca Nativa en Archivo RAR"},
        {"GrantAllRuntimePermissions",          "Otorgar Todos los Permisos de Tiempo de Ejecución"},
        {"Yes",                                 "Sí"},
        {"No",                                  "No"},    
        {"RARFile",                             "Archivo RAR"},


        {"DeploySingleJ2EEModule",              "Desplegar Módulo J2EE Único"},
        {"ApplicationName",                     "Nombre de la Aplicación"},
        {"ModuleType",                          "Tipo de Módulo"},
        {"UndeployApplication",                 "Anular Despliegue de Aplicación"},
        {"Application",                         "Aplicación"},
        {"Undeploy",                            "Anular Despliegue"},
        {"UndeployResourceAdapterModule",       "Anular Despliegue de Módulo de Adaptador de Recursos"},
        {"ResourceAdapterModule",               "Módulo de Adaptador de Recursos"},
        {"BindWeb-module",                      "Enlazar Módulo Web"},
        {"WebSite",                             "Dirección Web"},
        {"WebModule",                           "Módulo Web"},
        {"RootContext",                         "Contexto Raíz"},
        {"Bind",                                "Enlazar"},

        {"DataSourceName",                      "Nombre del Origen de Datos"},
        {"ConnectionPoolName",                  "Nombre de Pool de Conexiones"},       
        {"ConnectionPools",                     "Pools de Conexiones"},
        {"FactoryClass",                        "Clase de Fábrica"},
        {"Host",                                "Host"},
        {"Port",                                "Puerto"},
        {"SID",                                 "SID"},	
        {"Username",                            "Usuario"},
        {"Password",                            "Contraseña"},
        {"AddDataSource",                       "Agregar Origen de Datos"},
        {"AddDataSource(longform)",             "Agregar Origen de Datos (formato largo)"},
        {"connection-driver",		        "controlador de conexión"},
        {"jndiLocation",		        "Ubicación de JNDI"},
        {"logintimeout",		        "Timeout de Conexión"},
        {"txlevel",			        "Nivel de Transacción"},
        {"connectionpoolname",		        "Nombre de Pool de Conexiones"},
        {"url",				        "url"},
        {"class",			        "clase"},
        {"min-connections",		        "mínimo de conexiones"},
        {"max-connections",		        "máximo de conexiones"},
        {"inactivity-timeout",		        "timeout de inactividad"},
        {"schema-path",			        "ruta de acceso de esquema"},
        {"connection-retry-interval",	        "intervalo de reintentos de conexión"},
        {"max-connection-attemps",	        "máximo de intentos de conexión"},
        {"wait-timeout",		        "timeout de espera"},

        {"IsDefaultDataSource?",                "¿Origen de Datos por Defecto?"},

        {"AddJavaMailResource",                 "Agregar Recurso de JavaMail"}, 
        {"location",                            "ubicación"}, 
        {"Properties",                          "Propiedades"},
        {"AddJavaMail",                         "Agregar JavaMail"},

        {"RemoveManagedDataSource",             "Eliminar Origen de Datos Gestionado"},
        {"RemoveDataSource",                    "Eliminar Origen de Datos"},
        {"DataSource(s)",                       "Orígenes de Datos"},
        {"RemoveJavaMail",                      "Eliminar JavaMail"},
        {"JavaMailResource(s)",                 "Recursos de JavaMail"},
        {"RemoveJavaMail",                      "Eliminar JavaMail"}, 

        {"AddUser",                             "Agregar Usuario"},
        {"UserName",                            "Usuario"},
        {"UserPassword",                        "Contraseña"},
        {"AddGroup",                            "Agregar Grupo"},
        {"GroupName",                           "Nombre de Grupo"},
        {"AddUsertoGroup",                      "Agregar Usuario al Grupo"},
        {"RetrieveUsersandGroups",              "Recuperar Usuarios y Grupos"},
        {"AddUsertoGroupforApplication",        "Agregar Usuario al Grupo para Aplicación:"},
        {"User",                                "Usuario"},
        {"Group",                               "Grupo"},
        {"RemoveUserfromGroup",                 "Eliminar Usuario del Grupo"},
        {"RemoveUserfromGroupforApplication",   "Eliminar Usuario del Grupo para Aplicación:"},
        {"RemoveUser",                          "Eliminar Usuario"},
        {"RetrieveUsers",                       "Recuperar Usuarios"},
        {"RemoveUserforApplication",            "Eliminar Usuario para Aplicación:"},
        {"RemoveGroup",                         "Eliminar Grupo"},
        {"RetrieveGroups",                      "Recuperar Grupos"},
        {"RemoveGroupforApplication",           "Eliminar Grupo para Aplicación:"},

        {"Backtoadministration'smainpage",      "Volver a Página Principal de Administración"},
        {"Operationcarriedoutsuccessfully",     "Operación realizada correctamente"},


        {"SetValueForEachElement",              "Definir Valor para Cada Elemento:"},
        {"SelectTypeOfElementsOf",              "Seleccione el tipo de elemento de"},
        {"Element",                             "Elemento"},
        {"Next",                                "Siguiente"},
        {"Done",                                "Listo"},
        {"Pre",                                 "Anterior"},


        {"InputValues",                         "Valores de Entrada"},
        {"InputValuesForMap",                   "Valores de Entrada para Asignación"},
        {"TypeOfKeys",                          "Tipo de Claves:"},
        {"TypeOfValues",                        "Tipo de Valores:"},
        {"EntryKey",                            "Clave de Entrada:"},
        {"EntryValue",                          "Valor de la Entrada:"},
        {"Attribute",                           "Atributo:"},
        {"Operation",                           "Operación:"},

        {"Query",                               "Expresión de Consulta Opcional"},
        {"WrongQueryValueType",                 "Tipo de valor incorrecto para la operación de consulta opcional. Debe ser un número o valor booleano."},
        {"QueryMatch",                          "coincidir patrón de cadena"},
        {"QueryAnySubString",                   "contiene cadena"},
        {"QueryStartWithString",                "empieza por cadena"},
        {"QueryEndWithString",                  "termina en cadena"},                                                                                                         

        {"InputValuesForCompositeData",         "Valores de Entrada para Datos Compuestos"},
        {"CompositeDataPath",                   "Ruta de Acceso de Datos Compuestos"},
        {"CompositeDataDump",                   "Volcado de Datos Compuestos"},
        {"ItemName",                            "Nombre del Elemento"},
        {"DumpData",                            "Datos de Volcado"},


        {"QueryHelpGeneral",                    "Las consultas recuperan juegos de MBeans del servidor MBean, según el nombre de objeto, los valores de atributo actuales o ambos."},
        {"QueryHelpExpression",                 "Una expresión de consulta representa una restricción en un valor de atributo (como 'igual que' y 'menor que' para valores numéricos y 'coincide' para cadenas). Por ejemplo: Recuperar los MBeans cuyo atributo de edad es al menos 20 (edad >= 20). Recuperar los MBeans cuyo atributo de nombre coincide con el patrón '*a?u*' (el nombre coincide con el patrón de cadena *a?u*)."},

    {"FullMBeanInfo",            "descripción completa"},
    {"Access",            "Acceso"},
    {"OperationSignature",            "Firma de Operación"},
    {"Impact",            "Impacto"},
    {"OperationParameter",            "Parámetros de Operación / Tipo de Retorno"},
    {"ReturnType",            "Tipo de Retorno"},
    {"Types",                            "Tipos"},
    {"descriptor_properties",            "Propiedades de Descriptor:"},

    {"RegisterListener",     "Registrar Listener"},
    {"UnRegisterListener",   "Anular Registro de Listener"},
    {"Events",               "Eventos Recibidos"},  
    {"Listeners",            "Listeners Registrados"},
    {"ClearEvents",          "Limpiar Eventos"},

    {"TITLE",                               "Consola de Administración de OC4J"},
    {"DESCRIPTION",                         "Herramientas Basadas en HTTP de Administración de OC4J"},
    {"JMX_MANAGEMENT",                      "Gestión de JMX"},
    {"OC4J_JMX_CONSOLE",                    "Consola JMX de OC4J"},
    {"CLUSTER_JMX_CONSOLE",                 "Consola JMX de Cluster"},
    {"OC4J_ADMINISTRATION",                 "Administración de OC4J"},
    {"DEPLOYMENT_UNDEPLOYMENT",             "Despliegue/Anular Despliegue"},
    {"DEPLOY_APP",                          "Desplegar Aplicación (archivo ear)"},
    {"UNDEPLOY_APP",                        "Anular Despliegue de Aplicación"},
    {"DEPLOY_RAR",                          "Desplegar Módulo de Adaptador de Recursos (archivo rar)"},
    {"UNDEPLOY_RAR",                        "Anular Despliegue de Módulo de Adaptador de Recursos (archivo rar)"},
    {"DEPLOY_MODULE",                       "Desplegar Módulo Único Web, EJB o Cliente de Aplicación"},
    {"BINDING",                             "Enlace"},
    {"BIND_WEB_MODULE",                     "Enlazar Módulo Web"},
    {"RESOURCE_MANAGEMENT",                 "Gestión de Recursos"},
    {"CREATE_JDBC_CONNECTION_POOL",         "Crear Pool de Conexiones JDBC"},
    {"CREATE_MANAGED_DATA_SOURCE",          "Crear Origen de Datos Gestionado"},
    {"REMOVE_DS",                           "Eliminar Origen de Datos"},
    {"REMOVE_MANAGED_DS",                   "Eliminar Origen de Datos Gestionado"},
    {"REMOVE_CONNECTION_POOL",              "Eliminar Pool de Conexiones JDBC"},
    {"ADD_MAIL",                            "Agregar Recurso de JavaMail"},
    {"REMOVE_MAIL",                         "Eliminar Recurso de JavaMail"},
    {"USER_GROUP_MANAGEMENT",               "Gestión de Usuarios/Grupos"},
    {"ADD_USER",                            "Agregar Usuario"},
    {"REMOVE_USER",                         "Eliminar Usuario"},
    {"ADD_GROUP",                           "Agregar Grupo"},
    {"REMOVE_GROUP",                        "Eliminar Grupo"},
    {"ADD_USER_TO_GROUP",                   "Agregar Usuario al Grupo"},
    {"REMOVE_USER_FROM_GROUP",              "Eliminar Usuario del Grupo"},

    {"Error_creating", "Error al crear la nueva instancia de OC4J: "},
    {"Error_clean_up_failed_instance",   "Error al limpiar la instancia fallida: "},
    {"New_oc4j_created",    "Se ha creado una nueva instancia de OC4J \"{0}\" en el grupo \"{1}\"."},
    {"Creating_oc4j",    "Creando la instancia de OC4J \"{0}\"..."},
    {"ObjectName",    "El nombre de objeto para el {0} es "},
    {"instance_exists",    "Error al crear la nueva instancia de OC4J: La instancia de OC4J \"{0}\" ya existe en el grupo \"{1}\".  Seleccione otro nombre de instancia."},
    {"Failed_to_recover", "Fallo al recuperar los grupos de OC4J originales en opmn.xml: "},
    {"Can_not_find_mbean",    "No se ha encontrado el mbean con el nombre de objeto: "},
    {"oc4j_is_up_cant_remove",    "La instancia de OC4J \"{0}\" todavía está activa. No se puede eliminar."},
    {"oc4j_removed",   "Se ha eliminado la instancia de OC4J \"{0}\" del grupo \"{1}\"."},
    {"removing_oc4j",   "Eliminando la instancia de OC4J \"{0}\"..."},
    {"not_remove_reserved_instance",   "Error: No se puede eliminar la instancia reservada \"{0}\"."},
    {"oc4j_not_exist",    "La instancia de OC4J \"{0}\" no existe."},
    {"group_not_exist",    "El grupo de OC4J \"{0}\" no existe."},
    {"not_find_group",    "No se ha encontrado el grupo de la instancia de OC4J {0}."},
    {"default_realm_not_found",    "No se ha encontrado el dominio por defecto."},
    {"administrator_not_found",    "No se ha encontrado el administrador."},
    {"admin_user_not_found",    "No se ha encontrado el usuario administrador {0}."},
    {"password_set", "Se ha definido la contraseña del administrador de OC4J \"{0}\"."},
    {"file_not_exist", "El archivo {0} no existe."},

    {"fail_create_directory",   "Fallo al crear el directorio {0}."},
    {"fail_initialize_oc4j",   "Fallo al crear el nuevo directorio de OC4J: {0}"},
    {"error_delete_directory",   "Error al suprimir los directorios de la instancia \"{0}\". "},

    {"missing_instance_name",   "Error: Falta el nombre de la instancia."},
    {"not_reserve_characters", "No se pueden utilizar caracteres reservados en el nombre de instancia {0}."},
    {"missing_group_value", "Error: Falta el valor de grupo."},
    {"missing_config_home_value", "Error: Falta el valor configHome."},
    {"config_home_not_exist", "Error: El directorio raíz de configuración {0} no existe."},
    {"opmn_snippet", "Fragmento de opmn de plantilla para el nuevo OC4J."},
    {"missing_opmn_snippet_value", "Error: Falta el valor -cloneFrom."},

    {"http_port_not_number", "Error: El puerto http no es un número."},
    {"missing_protocol_value", "Error: Falta el valor de protocolo."},
    {"invalid_protocol_value", "Error: El valor de protocolo no es válido. Los puertos de OC4J sólo soportan uno de los siguientes cuatro valores de protocolo: ajp, ajps, http, https."},
    {"unknown_argument", "Error: Argumento desconocido: "},
    {"null_instance_name", "Error: El nombre de instancia es nulo. Se necesita la opción -instanceName."},
    {"missing_argument", "Falta el argumento: "},
    {"can_not_write", "no se puede escribir en el directorio "},
    {"cannot_delete_file", "No se puede suprimir el archivo "},
    {"error_name_contains_reserved_character", "Error: El nombre de la instancia contiene caracteres reservados: "},

    {"enter_password", "Introducir Contraseña: "},
    {"confirm_password", "Confirmar Contraseña: "},
    {"set_password", "Defina la contraseña del administrador de OC4J para \"{0}\" (el texto de la contraseña no se muestra cuando se introduce):\n"},
    {"password_null", "La contraseña del administrador de OC4J es nula."},
    {"no_special_characters_in_password", "No se deben utilizar caracteres especiales en la contraseña."},
    {"password_mismatch", "La contraseña del administrador de OC4J no coincide."},
    {"attribute_not_exist", "Error: El atributo {0} no existe o tiene un valor vacío."},
    
    {"fail_get_element","Error: Fallo al obtener el elemento {0} con el nombre=\"{1}\" del archivo: "},
    {"opmnconfmbean_already_registered", "OpmnConfigMBean {0} ya se ha registrado."},
    {"invalid_protocol", "Rango de puertos o protocolo no válido. "},
    {"missing_port", "Falta la opción -httpPort."},
    {"configuration_mismatch", "No hay ningún OHS instalado en el directorio raíz de Oracle. Por este motivo, la nueva instancia de OC4J no puede utilizar el protocolo ajp. Utilice las opciones -protocol y -httpPort en el comando para crear OC4J."},
    {"ajp_no_ohs_warning", "Aviso: No hay ningún Oracle HTTP Server instalado en el directorio raíz de Oracle y el protocolo HTTP se debe utilizar para las instancias de OC4J. Las instancias de OC4J se deben crear con la opción -httpPort y -protocol, a menos que quiera utilizar un servidor remoto Oracle HTTP Server desde otro directorio raíz de Oracle para direccionar las solicitudes HTTP a las instancias de OC4J en este directorio raíz de Oracle. Si se crea una instancia de OC4J con protocolo AJP, pero no hay ningún Oracle HTTP Server instalado, la instancia de OC4J se puede crear correctamente, aunque no se podrá acceder a ella posteriormente."},
    {"is_j2ee_opmn_intall_type", "Tipo de instalación de Servidor J2EE y Gestión de Procesos o falta la opción -httpPort cuando el protocolo http se proporciona en el comando. Utilice la opción -httpPort en el comando para especificar un puerto http disponible en la máquina."},
    {"missing_port_for_default-web-site", "Falta el puerto http para la dirección web por defecto o la configuración de la dirección web por defecto en opmn.xml. Si no hay dirección web por defecto en la instancia del directorio raíz, utilice la opción -noCloneHome de la línea de comandos para especificar que desea evitar la clonación."},
    {"no_new_port_range_warning", "Aviso: Ignorando la opción -httpPort proporcionada, ya que el protocolo ajp se utiliza para la nueva instancia de OC4J con su propio rango de puertos."},

    {"new_oc4j_name",   "nuevo nombre de la instancia de OC4J"},
    {"user_group_name",   "el usuario ha especificado el nombre del grupo"},
    {"user_http_port",   "el usuario ha especificado el puerto http"},
    {"protocol_value",   "valor de protocolo para default-web-site"},
    {"oracle_home_variable",   "variable ORACLE_HOME"},
    {"oracle_config_home",   "Desplazamiento de directorio de destino para copiar los archivos."},

    {"admin_user_not_deactivated", "El usuario administrador {0} en J2EE_HOME {1} debe estar en estado desactivado."},
    {"only_one_config_mbean", "Debe haber un solo OpmnConfigMBean: {0}"},
    {"error_name_contains_special_character", "Error: El nombre de la instancia contiene caracteres especiales: "},

    {"error_name_contains_nonascii_character", "Error: El nombre de la instancia contiene caracteres que no son ASCII: "},
    {"directory_exists", "Ya existe el directorio {0}."},
    {"directory_exists_case_insensitive", "Ya existe el directorio {0}. Este sistema de archivos no es sensible a mayúsculas/minúsculas. Seleccione otro nombre de instancia."},

    {"number_of_procs", "Valor numprocs para la instancia de OC4J"},
    {"number_of_procs_error", "Error: numproc no es un número."},
    {"Numprocs_httpport", "No se puede utilizar el listener HTTP de OC4J con numprocs > 1 como listener primario."},
    {"can_not_remove_binary_home", "No se puede eliminar la instancia del directorio raíz de ORACLE_HOME {0}."},
    {"Register_OpmnConfigMBean", "Registrar MBean de configuración de OPMN. oracleHome = {0}, configHome= {1}."},
    {"Check_existing_oc4j", "Compruebe si existe la instancia de OC4J {0}."},
    {"Check_existing_group", "Compruebe si existe el grupo {0}: {1}"},

    {"check_existing_directory", "Compruebe si existe el directorio {0}."},
    {"unjar_template_jar", "Descomprimiendo template.jar en {0}."},
    {"create_file", "Creando archivos: {0}."},
    {"invoke_create_oc4j_on_opmn_mbeans", "Llame al método createOc4j() en MBean de OPMN con el nombre de grupo {0} en {1}."}, 
    
    {"ping_opmn", "hacer ping en OPMN desde {0}."},
    {"reload_opmn", "volver a cargar opmn.xml de {0}."}, 
    {"trying_ping", "intentando hacer ping ..."}, 
    {"opmn_dead_alive", "El estado de OPMN es {0}."}, 

    {"last_one",                          "último mensaje"}
};



}
