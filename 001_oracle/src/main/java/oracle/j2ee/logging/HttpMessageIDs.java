/*
 * Defines the HTTP component's message IDs as string constants of the form "J2EE HTTP-" plus a
 * number, for logging code to refer to by key name. As interface fields they are implicitly
 * public, static and final. Being compile-time constants, they are copied into each class that
 * uses them, so a changed value reaches callers only after they are recompiled.
 */
package oracle.j2ee.logging;

/***
 *  List of message IDs for J2EE HTTP Component
 */

public interface HttpMessageIDs
{

    /**
     * The numbers in this block count up by one from 00001 to 00022.
     */
    final static public String  KEY_HTTP_EXCEPTION = "J2EE HTTP-00001";
    final static public String  KEY_INTERNAL_ERROR_WHILE_COMMITTING = "J2EE HTTP-00002";
    final static public String  KEY_INTERNAL_ERROR_WHILE_INSTANTIATING_1 = "J2EE HTTP-00003";
    final static public String  KEY_INTERNAL_ERROR_WHILE_INSTANTIATING_2 = "J2EE HTTP-00004";
    final static public String  KEY_INTERNAL_ERROR_WITH_HEADER = "J2EE HTTP-00005";
    final static public String  KEY_INTERNAL_ERROR = "J2EE HTTP-00006";    
    final static public String  KEY_INTERNAL_ERROR_WHILE_INSTANTIATING_DEFAULT = "J2EE HTTP-00007";
    final static public String  KEY_ERROR_UPDATING_SITE_CONFIG = "J2EE HTTP-00008";
    final static public String  KEY_APPLICATION_TLDCACHE_FAILURE = "J2EE HTTP-00009";
    final static public String  KEY_INTERNAL_ERROR_WHILE_INSTANTIATING_SITE = "J2EE HTTP-00010";
    final static public String  KEY_INFO_LISTENER_INITIALIZED = "J2EE HTTP-00011";
    final static public String  KEY_INFO_SITE_STARTING = "J2EE HTTP-00012";
    final static public String  KEY_INFO_SITE_STARTED = "J2EE HTTP-00013";
    final static public String  KEY_INFO_HTTP_APP_STARTING = "J2EE HTTP-00014";
    final static public String  KEY_INFO_HTTP_APP_STARTED = "J2EE HTTP-00015";
    final static public String  KEY_SQLEXCEPTION_CLEANUP_EXPIRED_OBJECTS = "J2EE HTTP-00016";
    final static public String  KEY_SQLEXCEPTION_CLOSE_STATEMENT_CLEANUP_EXPIRED_OBJECTS = "J2EE HTTP-00017";
    final static public String  KEY_SQLEXCEPTION_CLOSE_CONNECTION_CLEANUP_EXPIRED_OBJECTS = "J2EE HTTP-00018";
    final static public String  KEY_NAMENOTFOUNDEXCPEITON_DATASOURCE_CLEANUP_EXPIRED_OBJECTS = "J2EE HTTP-00019";
    final static public String  KEY_HEADER_MODIFICATION_IS_REJECTED = "J2EE HTTP-00020"; 
    final static public String  KEY_NO_CONTENTTYPE_HEADER = "J2EE HTTP-00021"; 
    final static public String  KEY_INCOMPLETE_CONTENTTYPE_HEADER = "J2EE HTTP-00022 "; 
    
    /**
     * This single key begins a separate 10xxx block at 10001. Its value is still padded to five
     * digits, like the keys above.
     */
    final static public String  KEY_ERROR_CREATING_SECURE_HTTP_LISTENER = "J2EE HTTP-10001";
}
