/*
 * Supplies Spanish text for the connector log messages JCA-01001 through JCA-01026. The text sits
 * in a static table of key and pattern pairs, built once and returned by getContents on every
 * call. Its keys and argument indexes match the Greek table, so callers pass the same arguments
 * whatever the locale.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCACommonMessageBundle_es extends LogMessageBundle implements ConnectorMessageIDs {

	/**
	 * The {n} markers are indexed from zero, and a pattern may use them out of order. JCA-01011
	 * places {2} before {1} and {0}, so the arguments "app", "MyMCF", "err" read "Error (err) al
	 * crear MCF (MyMCF) para app". If formatted with java.text.MessageFormat, each doubled
	 * apostrophe in JCA-01009 and JCA-01010 becomes one, so the value shows as 'x'.
	 */
	private static final Object[][] contents = {
		//JCA-01001
		{"J2EE JCA-01001",
		 "No se ha encontrado la clase de implementación de ConnectionPool {0}"
		},
		//JCA-01002
		{"J2EE JCA-01002",
		 "{0} no implementa la interfaz de oracle.j2ee.connector.ConnectionPool"
		},
		//JCA-01003
		{"J2EE JCA-01003",
		 "No se ha podido crear un pool de conexiones para CF en la ubicación de JNDI: {0}"
		},
		//JCA-01004
		{"J2EE JCA-01004",
		 "{0}"
		},
		//JCA-01005
		{"J2EE JCA-01005",
		 "Fallo de setLogWriter en la clase MCF. OC4J reintentará la recuperación en la primera conexión."
		},
		//JCA-01006
		{"J2EE JCA-01006",
		 "Error al inicializar ApplicationConnectionManager: ConnectorArchive y la aplicación no pueden ser nulos"
		},
		//JCA-01007
		{"J2EE JCA-01007",
		 "No se ha definido ningún elemento adaptador de recursos en el descriptor de despliegue de {0}"
		},
		//JCA-01008
		{"J2EE JCA-01008",
		 "El adaptador de recursos no soporta la comunicación saliente"
		},
		//JCA-01009
		{"J2EE JCA-01009",
		 "Error al definir la propiedad JavaBean ''{0}'' para ''{1}'' para {2}"
		},
		//JCA-01010
		{"J2EE JCA-01010",
		 "Error al definir el adaptador de recursos para {0}. No se ha definido ningún pool de conexiones compartido ''{1}''."
		},
		//JCA-01011
		{"J2EE JCA-01011",
		 "Error ({2}) al crear MCF ({1}) para {0}"
		},
		//JCA-01012
		{"J2EE JCA-01012",
		 "Error ({1}) al enlazar {0} a JNDI"
		},
		//JCA-01013
		{"J2EE JCA-01013",
		 "Error ({2}) al definir RA para MCF ({1}) para {0}"
		},
		//JCA-01014
		{"J2EE JCA-01014",
		 "No se ha podido crear ManagedConnection: ConnectionPoolConnectionFactoryContext es nulo"
		},
		//JCA-01015
		{"J2EE JCA-01015",
		 "No se ha podido crear ManagedConnection. No se ha proporcionado ninguna instancia de ManagedConectionFactory"
		},
		//JCA-01016
		{"J2EE JCA-01016",
		 "parar llamado en ACM"
		},
		//JCA-01017
		{"J2EE JCA-01017",
		 "destruir llamado en ACM"
		},
		//JCA-01018
		{"J2EE JCA-01018",
		 "lazyEnlist() llamado para ManagedConnection: {0}"
		},
		//JCA-01019
		{"J2EE JCA-01019",
		 "Excepción {1} al intentar limpiar la conexión para CF en la ubicación de JNDI {0}"
		},
		//JCA-01020
		{"J2EE JCA-01020",
		 "Excepción {1} al intentar configurar la propiedad de configuración para CF en la ubicación de JNDI {0}"
		},
		//JCA-01021
		{"J2EE JCA-01021",
		 "Excepción {1} al intentar definir el escritor de log para CF en la ubicación de JNDI {0}"
		},
		//JCA-01022
		{"J2EE JCA-01022",
		 "Excepción {1} al intentar definir el escritor de log para CF del log {0}"
		},
		//JCA-01023
		{"J2EE JCA-01023",
		 "Excepción {1} al intentar configurar la instancia de asignación principal para el esquema {0}"
		},
		//JCA-01024
		{"J2EE JCA-01024",
		 "{0}"
		},
		//JCA-01025
		{"J2EE JCA-01025",
		 "{0}. {1}"
		},
		//JCA-01026
		{"J2EE JCA-01026",
		 "{0}"
		},
    };

	/**
	 * Hands back the same static array on each call, not a copy, so any change made through the
	 * returned reference would affect every later lookup.
	 */
	protected Object[][] getContents() {
		return contents;
	}
}
