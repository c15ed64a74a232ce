/*
 * Logs the steps of annotation parsing during deployment through one static logger, and each
 * helper sends a fixed message key with its arguments as the message parameters. Each helper
 * checks isLoggable first, so the parameter array is only built when its level is enabled. The
 * logger is built during class initialization from the bundle class that classForName loads.
 */
package oracle.j2ee.deployment;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;

public class AnnotationParsingMessages {

	public static void fineBeginParsingAnnotations( String moduleName ) {
		if( isLoggable( Level.FINE)){
			m_logger.log( Level.FINE, "J2EE DEP-01001",
					new Object[] { moduleName } );
		}
	}
	
	public static void finestInspectingClass( String clsName ) {
		if( isLoggable( Level.FINEST)){
			m_logger.log( Level.FINEST, "J2EE DEP-01002",
					new Object[] { clsName } );
		}
	}
	
	public static void finerFoundAnnotatedClass( String clsName ) {
		if( isLoggable( Level.FINER)){
			m_logger.log( Level.FINER, "J2EE DEP-01003",
					new Object[] { clsName } );
		}
	}
	
	/**
	 * Logs at level FINE with key DEP-01004: ("Foo", "Stateless") fills {0} with Foo and {1} with
	 * Stateless. The one-argument overload below logs DEP-01005 instead.
	 */
	public static void fineParsingAnnotatedClass( String clsName , String annot ) {
		if( isLoggable( Level.FINE)){
			m_logger.log( Level.FINE, "J2EE DEP-01004",
					new Object[] { clsName , annot } );
		}
	}
	
	public static void fineParsingAnnotatedClass( String clsName ) {
		if( isLoggable( Level.FINE)){
			m_logger.log( Level.FINE, "J2EE DEP-01005",
					new Object[] { clsName } );
		}
	}
	
	public static void finestParsingClassLevelAnnotation( String annotName ) {
		if( isLoggable( Level.FINEST)){
			m_logger.log( Level.FINEST, "J2EE DEP-01006",
					new Object[] { annotName } );
		}
	}
	
	public static void finestParsingFieldLevelAnnotation( String annotName , String field) {
		if( isLoggable( Level.FINEST)){
			m_logger.log( Level.FINEST, "J2EE DEP-01007",
					new Object[] { annotName , field } );
		}
	}
	
	public static void finestParsingMethodLevelAnnotation( String annotName , String method) {
		if( isLoggable( Level.FINEST)){
			m_logger.log( Level.FINEST, "J2EE DEP-01008",
					new Object[] { annotName , method });
		}
	}
	
	public static void infoIgnoredAnnotationAttribute(String attribute , String annotation, String declaringClass ) {
		if( isLoggable( Level.INFO)){
			m_logger.log( Level.INFO, "J2EE DEP-01009",
					new Object[] { attribute , annotation, declaringClass} );
		}
	}

	/**
	 * Has no initializer, so it is still null when m_logger's initializer runs. The bundle class
	 * is therefore loaded there, and its name becomes the logger's bundle name.
	 */
	static Class annotationParsingMessageBundleClass;
	private static Logger m_logger = CustomerLogger
			.getLogger( "oracle.j2ee.deployment.annotation" , 
					(annotationParsingMessageBundleClass == null ? 
							(annotationParsingMessageBundleClass = AnnotationParsingMessages.classForName( "oracle.j2ee.deployment.AnnotationParsingMessageBundle" )) : 
								annotationParsingMessageBundleClass).getName() );
	
	
	/**
	 * Return true if logging level is set at
	 * the passed in level
	 * 
	 * @param  level
	 */
	public static boolean isLoggable( Level level ) {
		return m_logger.isLoggable( level );
	}
 
	/**
	* Obtain the Class object for class <code>className</code>.
	* Translates <code>ClassNotFoundException</code>s to
	* <code>NoClassDefFoundError</code>s
	*
	* @param  className
	*/
	static Class classForName( String className ) {
	// Wraps ClassNotFoundException, kept as the cause, in an unchecked error so this can be called
	// from a static field initializer. A missing bundle class then makes initialization of
	// AnnotationParsingMessages fail.
	try {
	return Class.forName( className );
	} catch( ClassNotFoundException e ) {
	throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause( e );
	}
	}
	
}
