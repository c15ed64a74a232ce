/*
 * Defines fifteen string message identifiers for XML handling, each a shared prefix followed by a
 * five-digit number, with no methods or state. As compile-time constants, the values are copied
 * into every class that reads them, so changing one requires recompiling its users.
 */
package oracle.j2ee.logging;

/**
 * This interface specifies a set of message IDs for messages specific to xml.
 */
public interface XMLMessageIDs {

	/**
	 * Numbering here begins at 00001, not 00000, and runs without gaps to 00015. A new key would
	 * take 00016 to keep every value distinct.
	 */
	public static final String KEY_MISSING_ENTITY_RESOLVER_CONFIG_FILE = "J2EE XML-00001";
	public static final String KEY_IOE_ENTITY_RESOLVER_CONFIG_FILE = "J2EE XML-00002";
	public static final String KEY_REGISTER_ENTITY_PUBLIC_ID = "J2EE XML-00003";
	public static final String KEY_REGISTER_ENTITY_SYSTEM_ID = "J2EE XML-00004";
	public static final String KEY_XML_EXCEPTION = "J2EE XML-00005";
	public static final String KEY_RESOLVE_SUCCESS = "J2EE XML-00006";
	public static final String KEY_NOT_FOUND_AS_FILE_CHECK_CLASSPATH = "J2EE XML-00007";
	public static final String KEY_FOUND_AS_FILE = "J2EE XML-00008";
	public static final String KEY_FOUND_IN_CLASSPATH = "J2EE XML-00009";
	public static final String KEY_NOT_FOUND_IN_CLASSPATH = "J2EE XML-00010";
	public static final String KEY_CREATED_ENTITY_RESOLVER_WITH_FILE = "J2EE XML-00011";
	public static final String KEY_CREATED_ENTITY_RESOLVER_WITH_URL = "J2EE XML-00012";
	public static final String KEY_IOE_ENTITY_RESOLVER_CONFIG = "J2EE XML-00013";
	public static final String KEY_SAXE_ENTITY_RESOLVER_CONFIG = "J2EE XML-00014";
	public static final String KEY_IOE_CLOSING_ENTITY_RESOLVER_CONFIG_STREAM = "J2EE XML-00015";
}
