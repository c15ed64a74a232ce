/*
 * Defines IIOP message IDs as interface constants of the form "J2EE IIOP-" plus a number, which
 * callers use by key name. Their values are copied into callers at compile time.
 */
package oracle.j2ee.logging;

/***
 *  List of message IDs for J2EE IIOP Component
 */

public interface IIOPMessageIDs
{

	  /**
	   * The three blocks here start at 00001, 08001 and 09001, and each counts up by one from its
	   * start.
	   */
	  public static final String KEY_UNABLE_TO_GET_ORB                            = "J2EE IIOP-00001"; 
	  public static final String KEY_UNABLE_TO_ACTIVATE_POA                       = "J2EE IIOP-00002";
	  public static final String KEY_UNABLE_TO_GET_ROOT_POA                       = "J2EE IIOP-00003";
	  
	  public static final String KEY_WALLET_STORE_MISSING_ORACLE_SECURITY_PROVIDER = "J2EE IIOP-08001";
	  
	  public static final String KEY_FINER_THROWABLE                              = "J2EE IIOP-09001"; 
	  public static final String KEY_FINER_THROWABLE_NO_MESSAGE                   = "J2EE IIOP-09002";    
	  public static final String KEY_WARNING_MESSAGE                              = "J2EE IIOP-09003";	  
	  public static final String KEY_FINEST_MESSAGE                               = "J2EE IIOP-09004";
}
