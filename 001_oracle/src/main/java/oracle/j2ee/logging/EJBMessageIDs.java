/*
 * Holds string constants that pair a key name with a message ID of the form "J2EE EJB-" plus a
 * number, for logging code elsewhere to refer to by name. The interface declares no methods, and
 * its fields are implicitly public, static and final. That makes every key readable from any
 * class, and a class that implements the interface can use the keys without qualification. Each
 * value is a compile-time constant, so the Java compiler copies it into the classes that use it,
 * and a changed value reaches them only once they are recompiled. The keys fall into blocks set
 * apart by the leading digits of the number.
 */
package oracle.j2ee.logging;

/***
 *  List of message IDs for J2EE EJB Component
 */

public interface EJBMessageIDs
{
	  //List of common ras message ids
	  public static final String KEY_AUTO_CREATE_TABLE			          = "J2EE EJB-00001"; 
	  /**
	   * The numbers in this first block run from 00001 through 00010 with no gaps, padded with
	   * zeros to five digits like every ID up to the 09xxx block.
	   */
	  public static final String KEY_AUTO_DELETE_TABLE			          = "J2EE EJB-00002"; 
	  public static final String KEY_SQL_STATE				              = "J2EE EJB-00003"; 
	  public static final String KEY_SQL_MESSAGE				          = "J2EE EJB-00004"; 
	  public static final String KEY_SQL_VENDOR				              = "J2EE EJB-00005";
	  public static final String KEY_ERROR_GET_DATASOURCENAME             = "J2EE EJB-00006";
	  public static final String KEY_ERROR_GET_DATASOURCETYPE             = "J2EE EJB-00007";
	  public static final String KEY_ERROR_CREATE_WRAPPER_DIR             = "J2EE EJB-00008";
	  public static final String KEY_ERROR_WRITE_PERMISSION               = "J2EE EJB-00009";
	  public static final String KEY_GENERATED_STUBS                      = "J2EE EJB-00010";

	  /**
	   * The modifier order changes from here on: some keys are written final static, some final
	   * static public and some public static final. In an interface all three yield the same
	   * public static final field, so a key written without public can still be used from outside
	   * this package.
	   */
	  final static String KEY_NULL_HOME_FROM_EJBPACKAGE 			      = "J2EE EJB-02001"; 
	  final static String KEY_NULL_SFSOBJECT 				              = "J2EE EJB-02002";
	  final static String KEY_DUPLICATE_TABLE_CREATION 			          = "J2EE EJB-02003";
	  final static public String KEY_TIMEOUT 					              = "J2EE EJB-02004";
	  final static public String KEY_INSTANCE_THRESHOLD 			      = "J2EE EJB-02005";
	  final static public String KEY_MEMORY_THRESHOLD 			          = "J2EE EJB-02006";
	  final static public String KEY_NAMING_EXCEPTION 			          = "J2EE EJB-02007";
      /**
       * The keys whose names contain MDB take the numbers 02008 through 02015. The changed
       * indentation of these lines has no effect on their values.
       */
      final static String KEY_MDB_RETRY_EXCEEDED                    = "J2EE EJB-02008"; 
      final static String KEY_MDB_PROVIDER_EXCEPTION                = "J2EE EJB-02009"; 
      final static String KEY_MDB_ONMESSAGE_EXCEPTION               = "J2EE EJB-02010";
      final static String KEY_MDB_LISTENER_METHOD_EXCEPTION          = "J2EE EJB-02010";
      final static String KEY_MDB_MESSAGE_RECEIVED                   = "J2EE EJB-02011"; 
      final static String KEY_MDB_RETRY_CONNECTION                   = "J2EE EJB-02012"; 
      final static String KEY_MDB_SHUTDOWN_EXCEPTION                = "J2EE EJB-02013"; 
      final static String KEY_MDB_NO_CONSUMERS                      = "J2EE EJB-02014"; 
	  final static String KEY_MDB_RETRY_PAUSE                        = "J2EE EJB-02015"; 
      /**
       * This key takes 02020, so 02016 through 02019 are not used by any value in this interface.
       */
      final static public String KEY_CMT_USERTRANSACTION	                  = "J2EE EJB-02020";

	  /**
	   * The 03xxx block starts here at 03001. Together with the keys below it runs up to 03049.
	   * The blank lines only group keys and change nothing in the values.
	   */
	  final static public String KEY_NO_BEANS_IN_EJBMODULE		          = "J2EE EJB-03001";
	  final static public String KEY_MULTIPLE_PM_ENTRIES		              = "J2EE EJB-03002";

	  final static public String KEY_EX_NOTIFYING_PLUGGABLEPMS	          = "J2EE EJB-03003";
	  final static public String KEY_GETTING_DATASOURCENAME_FAILED	      = "J2EE EJB-03004";

	  final static public String KEY_PM_NAME_REMOVED                      = "J2EE EJB-03005";
	  final static public String KEY_NATIVE_CMP_DEPRECATED				  = "J2EE EJB-03006";
	  
	  final static public String KEY_TAGS_FOR_STATEFUL				      = "J2EE EJB-03007";
	  final static public String KEY_DEPLOYMENT_MODULE_DEPLOYED	          = "J2EE EJB-03008";
      final static public String KEY_ERROR_LOADING_MODULE                 = "J2EE EJB-03009";
      final static public String KEY_PM_CLASS_NOT_FOUND                   = "J2EE EJB-03010";
      final static public String KEY_ILLEGAL_ACCESS_PM_CLASS              = "J2EE EJB-03011";
      final static public String KEY_PM_NOT_IMPLEMENTED_INTERFACE         = "J2EE EJB-03012";

      final static public String KEY_BIND_MDB_HOME                        = "J2EE EJB-03013";
      final static public String KEY_BIND_REMOTE_HOME                     = "J2EE EJB-03014";
      final static public String KEY_BIND_REMOTE_BEAN_FACTORY             = "J2EE EJB-03015";
      final static public String KEY_BIND_LOCAL_HOME                      = "J2EE EJB-03016";
      final static public String KEY_BIND_LOCAL_BEAN_FACTORY              = "J2EE EJB-03017";
      
      final static public String KEY_UNBIND_HOME                          = "J2EE EJB-03018";
      final static public String KEY_NOTIFY_PMS                           = "J2EE EJB-03019";
      final static public String KEY_UNABLE_LOAD_CLASS                    = "J2EE EJB-03020";
      final static public String KEY_METHOD_PARAMS_IGNORED                = "J2EE EJB-03021";
      final static public String KEY_TIMEOUT_TRANSACTION_TYPE             = "J2EE EJB-03022";
      
      final static public String KEY_CREATE_TRANSACTION_TYPE              = "J2EE EJB-03023";
      final static public String KEY_OLD_PESSIMISTIC_LOCKING_MODE         = "J2EE EJB-03024";
      final static public String KEY_PERSISTENCE_MANAGER_WITH_NO_CMP      = "J2EE EJB-03025";
      final static public String KEY_OLD_COMPILE                          = "J2EE EJB-03026";
      final static public String KEY_DEPLOYMENT_FAILURE                   = "J2EE EJB-03027";
      
      final static public String KEY_PM_NAME_ENABLED                      = "J2EE EJB-03028";
      final static public String KEY_IGNORING_PM                          = "J2EE EJB-03029";
      final static public String KEY_IGNORING_EJBQL                       = "J2EE EJB-03030";
      final static public String KEY_DISABLE_FINDER                       = "J2EE EJB-03031";
      final static public String KEY_DISABLE_SELECT                       = "J2EE EJB-03032";

      final static public String KEY_USE_JAAS                             = "J2EE EJB-03033";
      
      public static final String KEY_INITIALIZING_PERSISTENCE_UNIT_MGR    = "J2EE EJB-03034";
      public static final String KEY_PARSING_PERSISTENCE_XML              = "J2EE EJB-03035";
      public static final String KEY_INITIALIZING_ENTITY_MANAGER_FACTORY  = "J2EE EJB-03036";
      public static final String KEY_DESTROYING_PERSISTENCE_UNIT_MGR      = "J2EE EJB-03037";
      public static final String KEY_CLOSING_ENTITY_MANAGER_FACTORY       = "J2EE EJB-03038";
      
      public static final String KEY_USING_TOPLINK_PREVIEW_PP             = "J2EE EJB-03039";
      public static final String KEY_BINDING_ENTITY_MANAGER_FACTORY       = "J2EE EJB-03040";
      
      public static final String KEY_INTERCEPTOR_ANNOT_DEPRECATED         = "J2EE EJB-03041";
      public static final String KEY_LIFECYCLE_CALLBACK_CLASS_TAG         = "J2EE EJB-03042";
      public static final String KEY_IGNORED_TAG                          = "J2EE EJB-03043";

      public static final String KEY_MISSING_SESSION_BEAN_TYPE            = "J2EE EJB-03044";
      public static final String KEY_BEAN_TYPE_MISMATCH                   = "J2EE EJB-03045";
      public static final String KEY_SESSION_BIZ_INTERFACE_NOT_DEFINED    = "J2EE EJB-03046";
      public static final String KEY_TX_TYPE_MISMATCH                     = "J2EE EJB-03047";
      
      /**
       * The numbers are not strictly consecutive: 03047 two lines above is followed by 03049 here.
       * Callers should therefore use the named constants and never work out an ID from a
       * neighbouring number.
       */
      public static final String KEY_RESET_SFSB_REPLICATION_TRIGGER       = "J2EE EJB-03049";
	  
      /**
       * The 04xxx block holds three keys, 04001 to 04003, and the 05xxx block follows directly
       * after it.
       */
      public static final String KEY_GET_DATASOURCE_TYPE                  = "J2EE EJB-04001";
      public static final String KEY_CAN_NOT_CLEAN_BATCH                  = "J2EE EJB-04002";
      public static final String KEY_UNCLOSED_CONNECTION                  = "J2EE EJB-04003";
	  /**
	   * The 05xxx block counts up by one from 05001 to 05010.
	   */
	  public static final String KEY_EJB3_JDK15                           = "J2EE EJB-05001";
      public static final String KEY_WEBSERVICES_ANNOTATION               = "J2EE EJB-05002";
	  public static final String KEY_FAIL_WEBSERVICES_ANNOTATION_LISTENER = "J2EE EJB-05003";
      public static final String KEY_EJB_NAME                             = "J2EE EJB-05004";
      public static final String KEY_WS_ENDPOINT                          = "J2EE EJB-05005";
      public static final String KEY_MESSAGE_LISTENER_INTERFACE           = "J2EE EJB-05006";
      public static final String KEY_LOCAL_INTERFACE                      = "J2EE EJB-05007";
      public static final String KEY_REMOTE_INTERFACE                     = "J2EE EJB-05008";
      public static final String KEY_LOCAL_HOME_INTERFACE                 = "J2EE EJB-05009";
      public static final String KEY_REMOTE_HOME_INTERFACE                = "J2EE EJB-05010";
	  
      /**
       * The 06xxx block runs from 06001 to 06010 with no gaps.
       */
      public static final String KEY_INITIALIZING_POOLING                 = "J2EE EJB-06001";
      public static final String KEY_SHUTDOWN_BEAN_POOL                   = "J2EE EJB-06002";
      public static final String KEY_EXPIRING_BEAN_INSTANCES              = "J2EE EJB-06003";
      public static final String KEY_MIN_INSTANCES_UPDATED                = "J2EE EJB-06004";
      public static final String KEY_MAX_INSTANCES_UPDATED                = "J2EE EJB-06005";
      public static final String KEY_ALLOCATE_CONTEXT                     = "J2EE EJB-06006";
	  public static final String KEY_RELEASE_CONTEXT                      = "J2EE EJB-06007";
      public static final String KEY_CREATE_CONTEXT                       = "J2EE EJB-06008";
      public static final String KEY_DESTROY_CONTEXT                      = "J2EE EJB-06009";
      public static final String KEY_TIMEOUT_REACHED                      = "J2EE EJB-06010";
	  
      /**
       * The 07xxx block runs from 07001 to 07010, one key per number.
       */
      public static final String KEY_ENTITY_CONTEXT_DESTROYED             = "J2EE EJB-07001";
      public static final String KEY_ENTITY_CONTEXT_PASSIVATED            = "J2EE EJB-07002";
      public static final String KEY_ERROR_SFSB_PASSIVATION               = "J2EE EJB-07003";
      public static final String KEY_SFSB_CONTEXT_INSTANCE                = "J2EE EJB-07004";
      public static final String KEY_SFSB_TIMED_OUT                       = "J2EE EJB-07005";
      public static final String KEY_SFSB_SESSION_INFO                    = "J2EE EJB-07006";
      public static final String KEY_SFSB_SERIALIZING_SESSION             = "J2EE EJB-07007";
      public static final String KEY_SFSB_EJBACTIVATE                     = "J2EE EJB-07008";
	  public static final String KEY_SFSB_PASSIVATING_SESSIONS            = "J2EE EJB-07009";
      public static final String KEY_INVALIDATING_SESSIONS                = "J2EE EJB-07010";

      /**
       * The 08xxx block holds seven keys, 08001 through 08007.
       */
      public static final String KEY_TRANSACTION_FOR_ROLLBACK             = "J2EE EJB-08001";
      public static final String KEY_TX_END_ERROR                         = "J2EE EJB-08002";
      public static final String KEY_TX_RESUME_ERROR                      = "J2EE EJB-08003";
      public static final String KEY_SYNC_MSG                             = "J2EE EJB-08004";
      public static final String KEY_RETRY_MSG                            = "J2EE EJB-08005";
      public static final String KEY_METHOD_EXCEPTION                     = "J2EE EJB-08006";
      public static final String KEY_OPEN_TRANSACTION                     = "J2EE EJB-08007";

      /**
       * The 09xxx block runs from 09001 to 09012 and is the last block with a five-digit number
       * after the hyphen.
       */
      public static final String KEY_RMIIIOP_BEANS_AVAILABLE              = "J2EE EJB-09001";
      public static final String KEY_RMIIIOP_BEANS_NOT_AVAILABLE          = "J2EE EJB-09002";
      public static final String KEY_CANNOT_CREATE_HOME                   = "J2EE EJB-09003";
      public static final String KEY_CANNOT_CREATE_OBJ                    = "J2EE EJB-09004";
      public static final String KEY_CANNOT_REGISTER_EJB_HOME             = "J2EE EJB-09005";
      public static final String KEY_CANNOT_UNREGISTER_EJB_HOME           = "J2EE EJB-09006";
      public static final String KEY_ERROR_WHILE_UNDEPLOYING              = "J2EE EJB-09007";
      public static final String KEY_CANNOT_CREATE_POA                    = "J2EE EJB-09008";
      public static final String KEY_CANNOT_SET_SERVANT_LOCATOR           = "J2EE EJB-09009";
      public static final String KEY_CANNOT_CREATE_SERVANT                = "J2EE EJB-09010";
      public static final String KEY_CANNOT_READ_EJB_ID                   = "J2EE EJB-09011";
      public static final String KEY_CANNOT_CHECK_IDENTITY                = "J2EE EJB-09012";

	  /**
	   * From here on the number after the hyphen has six digits instead of five, so the IDs are
	   * not all the same length. "J2EE EJB-09012" is 14 characters, while this key's "J2EE
	   * EJB-100001" is 15. Code that cuts the number out at a fixed width would get a different
	   * result for these keys.
	   */
	  public static final String KEY_GET_USER_INTERCEPTORS_START          = "J2EE EJB-100001";
      public static final String KEY_GET_DEFAULT_INTERCEPTORS             = "J2EE EJB-100002";
      public static final String KEY_GET_CLASS_INTERCEPTORS               = "J2EE EJB-100003";
      public static final String KEY_GET_METHOD_INTERCEPTORS              = "J2EE EJB-100004";
      public static final String KEY_GET_USER_INTERCEPTORS_END            = "J2EE EJB-100005";
      /**
       * The keys whose names end in _START and _END bracket the numbers between them. The first
       * group runs from 100001 to 100005 and this second group from 100006 to 100009. Nothing in
       * this interface makes a caller log both ends of a group.
       */
      public static final String KEY_RUNTIME_INTERCEPTOR_BINDING_START    = "J2EE EJB-100006";
      public static final String KEY_AUGMENT_RUNTIME_INTERCEPTOR_BINDING  = "J2EE EJB-100007";
      public static final String KEY_OVERRIDE_RUNTIME_INTERCEPTOR_BINDING = "J2EE EJB-100008";
      public static final String KEY_RUNTIME_INTERCEPTOR_BINDING_END      = "J2EE EJB-100009";

      /**
       * The last block starts at 110001 and has two keys, also with six digits after the hyphen.
       */
      public static final String KEY_EJB_TIMER_EXCEPTION                  = "J2EE EJB-110001";
      public static final String KEY_EJB_TIMER_MAX_CONCURRENT_TIMER       = "J2EE EJB-110002";

}
