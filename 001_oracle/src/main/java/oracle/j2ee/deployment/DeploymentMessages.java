package oracle.j2ee.deployment;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingUtils;

/**
 * Log messages of deployment, logged with the texts of DeploymentMessageBundle.
 */
public class DeploymentMessages
{
	private static Logger m_logger = CustomerLogger.getLogger( "oracle.j2ee.deployment",
			"oracle.j2ee.deployment.DeploymentMessageBundle" );

	public static boolean isLoggable( Level level ) {
		return m_logger.isLoggable( level );
	}

	/**
	 * A servlet with more than one mapping: only the first one, uri, is used for the web service
	 * endpoint.
	 */
	public static void warningDuplicateServletMapping( String servletName, String uri ) {
		m_logger.log( Level.WARNING, "J2EE DEP-00002", new Object[] { servletName, uri } );
	}

	/**
	 * Logs the message and returns its text, which the caller uses for the exception it throws.
	 */
	public static String warningDuplicateConnectorName( String connectorName, String applicationName ) {
		return LoggingUtils.logAndReturnMessage( m_logger, Level.WARNING, "J2EE DEP-00003",
				new Object[] { connectorName, applicationName } );
	}

	/**
	 * params holds the attribute name and the name of the web application it was found in.
	 */
	public static void warningInvalidOjspInitAttrName( Object[] params ) {
		m_logger.log( Level.WARNING, "J2EE DEP-00004", params );
	}
}
