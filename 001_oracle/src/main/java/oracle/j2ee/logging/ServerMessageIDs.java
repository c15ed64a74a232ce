/*
 * Defines string constants used as message identifiers, each made of a shared prefix and a
 * five-digit number, with no methods or state. The values sit in numbered blocks: 00000 to 00088,
 * 00100 to 00129, 00200 to 00221, and 01001 to 01002. No two constants here share a value. Because
 * every field is a compile-time constant, Java copies its string into each class that reads it, so
 * a changed value only reaches callers once they are recompiled.
 */
package oracle.j2ee.logging;

/**
 * This interface specifies a set of message IDs for messages specific to the engine.
 */
public interface ServerMessageIDs {

	/**
	 * Interface fields are implicitly public, static and final, so these modifiers only restate
	 * the default. This first block has no gaps: each declaration is one higher than the one
	 * before, from 00000 here to 00088, which makes 89 constants.
	 */
	public static final String KEY_SERVER_EXCEPTION = "J2EE OJR-00000";
	public static final String KEY_MISSING_PORTS_VALUE = "J2EE OJR-00001";
	public static final String KEY_INVALID_PORTS_VALUE = "J2EE OJR-00002";
	public static final String KEY_FAIL_INITIALIZE_DMS = "J2EE OJR-00003";
	public static final String KEY_WEBSITE_STATE_ERROR = "J2EE OJR-00004";
	public static final String KEY_WEBAPP_NOT_FOUND = "J2EE OJR-00005";
	public static final String KEY_UNABLE_WRITE_WEBSITE = "J2EE OJR-00006";
	public static final String KEY_WEBAPP_NOT_FOUND_CTX = "J2EE OJR-00007";
	public static final String KEY_GLOBAL_TLDCACHE_FAILURE = "J2EE OJR-00008";
	/**
	 * The four startup-failure keys take 00009 to 00012 in a row, one for the server as a whole
	 * and then one for each server named in the constant.
	 */
	public static final String KEY_OC4J_SERVER_STARTUP_FAILURE = "J2EE OJR-00009";
	public static final String KEY_HTTP_SERVER_STARTUP_FAILURE = "J2EE OJR-00010";
	public static final String KEY_JMS_SERVER_STARTUP_FAILURE = "J2EE OJR-00011";
	public static final String KEY_RMI_SERVER_STARTUP_FAILURE = "J2EE OJR-00012";
	public static final String KEY_DEPLOYED_APPLICATION_INIT_FAILURE = "J2EE OJR-00013";
	public static final String KEY_SERVER_XARESOURCE_INIT_FAILED = "J2EE OJR-00014";
	/**
	 * The three check-for-updates keys take 00015 to 00017. Because the block has no gaps,
	 * inserting a key in the middle would mean renumbering every later constant, so new keys
	 * belong after the last number in use.
	 */
	public static final String KEY_CHECK_FOR_UPDATES_USAGE_INFO = "J2EE OJR-00015";
	public static final String KEY_CHECK_FOR_UPDATES_IAS_SETTING_INFO = "J2EE OJR-00016";
	public static final String KEY_CHECK_FOR_UPDATES_STANDALONE_SETTING_INFO = "J2EE OJR-00017";
	public static final String KEY_CONFIG_UPDATE_FAILURE = "J2EE OJR-00018";
	public static final String KEY_DUPLICATE_APPLICATION_ERROR = "J2EE OJR-00019";
	/**
	 * Start-up progress keys begin at 00020. Starting and started pairs share neighbouring
	 * numbers, such as 00034 and 00035 for the JMS server.
	 */
	public static final String KEY_STARTING_CONTAINER_MANAGER = "J2EE OJR-00020";
	public static final String KEY_STARTING_CONTAINER_SERVICE = "J2EE OJR-00021";
	public static final String KEY_STARTED_CONTAINER_MANAGER = "J2EE OJR-00022";
	public static final String KEY_STARTING_JAVA_CACHE = "J2EE OJR-00023";
	public static final String KEY_STARTED_JAVA_CACHE = "J2EE OJR-00024";
	public static final String KEY_JAVA_CACHE_NOT_AVAILABLE = "J2EE OJR-00025";
	public static final String KEY_JAVA_CACHE_START_FAILURE = "J2EE OJR-00026";
	public static final String KEY_SERVER_EXTENSION_PRE_INIT = "J2EE OJR-00027";
	public static final String KEY_SERVER_EXTENSION_POST_INIT = "J2EE OJR-00028";
	public static final String KEY_SET_AUTO_DEPLOYMENT_DIR_FAILURE = "J2EE OJR-00029";
	public static final String KEY_INIT_LIBRARY_CLASSLOADER = "J2EE OJR-00030";
	public static final String KEY_INIT_LIBRARY_CLASSLOADER_DETAIL = "J2EE OJR-00031";
	public static final String KEY_INIT_SHARED_LIBRARY_CLASSLOADER = "J2EE OJR-00032";
	public static final String KEY_ADDING_SHARED_LIBRARY = "J2EE OJR-00033";
	public static final String KEY_JMS_SERVER_STARTING = "J2EE OJR-00034";
	public static final String KEY_JMS_SERVER_STARTED = "J2EE OJR-00035";
	public static final String KEY_RMI_SERVER_STARTING = "J2EE OJR-00036";
	public static final String KEY_RMI_SERVER_STARTED = "J2EE OJR-00037";
	public static final String KEY_RMI_SERVER_READY = "J2EE OJR-00038";
	public static final String KEY_PREDEPLOY_STARTUP_CLASSES = "J2EE OJR-00039";
	public static final String KEY_PREDEPLOY_STARTUP_CLASSES_FAILURE = "J2EE OJR-00040";
	public static final String KEY_POSTDEPLOY_STARTUP_CLASSES = "J2EE OJR-00041";
	public static final String KEY_POSTDEPLOY_STARTUP_CLASSES_FAILURE = "J2EE OJR-00042";
	public static final String KEY_SYSTEM_MBEANS_REGISTERED = "J2EE OJR-00043";
	public static final String KEY_HTTP_SERVER_STARTING = "J2EE OJR-00044";
	public static final String KEY_HTTP_SERVER_STARTED = "J2EE OJR-00045";
	public static final String KEY_TASK_MANAGER_STARTED = "J2EE OJR-00046";
	public static final String KEY_THREAD_POOLS_INITIALIZING = "J2EE OJR-00047";
	public static final String KEY_THREAD_POOL_INIT = "J2EE OJR-00048";
	public static final String KEY_CONN_POOL_SAME_AS_SYSTEM_POOL = "J2EE OJR-00049";
	public static final String KEY_DONE_THREAD_POOL_INIT  = "J2EE OJR-00050";
	public static final String KEY_REASSIGN_SYSTEM_STREAMS_EXCEPTION = "J2EE OJR-00051";
	public static final String KEY_INIT_SHUTDOWN_HANDLER_EXCEPTION = "J2EE OJR-00052";
	public static final String KEY_SERVER_START_UP_TIME = "J2EE OJR-00053";
	/**
	 * Class loader teardown keys take 00054 to 00057, after the loader set-up keys at 00030 to
	 * 00032 earlier in the block.
	 */
	public static final String KEY_DESTROY_CLASS_LOADERS = "J2EE OJR-00054";
	public static final String KEY_CLOSE_SHARED_LIBRARY_LOADERS = "J2EE OJR-00055";
	public static final String KEY_CLOSE_LIBRARY_CLASSLOADER = "J2EE OJR-00056";
	public static final String KEY_COMPLETE_CLASSLOADER_DESTROY = "J2EE OJR-00057";
	public static final String KEY_TM_STARTING = "J2EE OJR-00058";
	public static final String KEY_TM_STARTED = "J2EE OJR-00059";
	public static final String KEY_TASKMANAGER_NOTASK_EXECUTING = "J2EE OJR-00060";
	public static final String KEY_TASKMANAGER_WAITING_FOR_TASK_COMPLETION = "J2EE OJR-00061";
	public static final String KEY_TASKMANAGER_TASK_COMPLETE = "J2EE OJR-00062";
	public static final String KEY_STOPPING_CONTAINER_SERVICE = "J2EE OJR-00063";
	/**
	 * Shutdown keys run from 00064 to 00086 and include each server's start-destroy and
	 * destroy-complete pair, for example 00069 and 00070 for HTTP.
	 */
	public static final String KEY_OC4J_START_SHUTDOWN = "J2EE OJR-00064";
	public static final String KEY_OC4J_RECVD_CTRL_C = "J2EE OJR-00065";
	public static final String KEY_RMI_SERVER_STOPPING = "J2EE OJR-00066";
	public static final String KEY_RMI_SERVER_START_DESTROY = "J2EE OJR-00067";
	public static final String KEY_RMI_SERVER_DESTROY_COMPLETE = "J2EE OJR-00068";
	public static final String KEY_HTTP_SERVER_START_DESTROY = "J2EE OJR-00069";
	public static final String KEY_HTTP_SERVER_DESTROY_COMPLETE = "J2EE OJR-00070";
	public static final String KEY_JMS_SERVER_START_DESTROY = "J2EE OJR-00071";
	public static final String KEY_JMS_SERVER_DESTROY_COMPLETE = "J2EE OJR-00072";
	public static final String KEY_TASK_MANAGER_STOPPING = "J2EE OJR-00073";
	public static final String KEY_TASK_MANAGER_STOPPED = "J2EE OJR-00074";
	public static final String KEY_CONTAINER_SERVICE_STOPPING = "J2EE OJR-00075";
	public static final String KEY_CONTAINER_SERVICE_STOPPED = "J2EE OJR-00076";
	public static final String KEY_PRE_DESTROY_SERVER_EXTENSION = "J2EE OJR-00077";
	public static final String KEY_POST_DESTROY_SERVER_EXTENSION = "J2EE OJR-00078";
	public static final String KEY_TM_SHUT_DOWN = "J2EE OJR-00079";
	public static final String KEY_IIOP_SERVER_START_SHUTDOWN = "J2EE OJR-00080";
	public static final String KEY_IIOP_SERVER_SHUTDOWN_COMPLETE = "J2EE OJR-00081";
	public static final String KEY_OC4J_SERVER_SHUTDOWN_COMPLETE = "J2EE OJR-00082";
	public static final String KEY_THREADPOOL_START_DESTROY = "J2EE OJR-00083";
	public static final String KEY_THREADPOOL_DESTROY_COMPLETE = "J2EE OJR-00084";
	public static final String KEY_THREADPOOL_DESTROY = "J2EE OJR-00085";
	public static final String KEY_SHUTDOWN_CONFIGURED_CLASSES = "J2EE OJR-00086";
	/**
	 * Server initialization start and completion take the last two numbers, 00087 and 00088. The
	 * next free number in this block is 00089, and the data source block starting at 00100 leaves
	 * room for eleven more, 00089 to 00099.
	 */
	public static final String KEY_START_SERVER_INIT = "J2EE OJR-00087";
	public static final String KEY_SERVER_INIT_COMPLETE = "J2EE OJR-00088";

	/**
	 * Data source keys restart at 00100 and run without gaps to 00129, 30 constants. The operation
	 * in each name (create, copy, rename, remove) groups them loosely, but the numbers interleave
	 * those groups; copy, for instance, holds 00108 and 00120.
	 */
	public static final String KEY_DSCREATE_COMP_NAME_IN_USE = "J2EE OJR-00100";
	public static final String KEY_DSCREATE_JNDI_OCCUPIED = "J2EE OJR-00101";
	public static final String KEY_DSCREATE_NAMING_EXCEPTION = "J2EE OJR-00102";
	public static final String KEY_DSCREATE_CREATE_MBEAN_EXCEPTION = "J2EE OJR-00103";
	public static final String KEY_DSCREATE_NO_CONNECTION_POOL = "J2EE OJR-00104";
	public static final String KEY_DSCREATE_CONNECTOR_PROPERTY_SET_EXCEPTION = "J2EE OJR-00105";
	public static final String KEY_DSCREATE_CONNECTION_POOL_EXISTS = "J2EE OJR-00106";
	public static final String KEY_DSCREATE_CONNECTION_POOL_EXCEPTION = "J2EE OJR-00107";

	public static final String KEY_DSCOPY_NON_EXISTENT_DS = "J2EE OJR-00108";

	/**
	 * The rename keys 00109 to 00113 cover a missing source, a null or empty name, a name already
	 * taken and absent configuration.
	 */
	public static final String KEY_DSRENAME_NON_EXISTENT_DS = "J2EE OJR-00109";
	public static final String KEY_DSRENAME_NAME_NULL = "J2EE OJR-00110";
	public static final String KEY_DSRENAME_NEW_NAME_EMPTY = "J2EE OJR-00111";
	public static final String KEY_DSRENAME_DSEXISTS = "J2EE OJR-00112";
	public static final String KEY_DSRENAME_MISSING_CONFIG = "J2EE OJR-00113";

	/**
	 * Remove keys take 00114 to 00119. One further remove key appears at 00121, after a copy key
	 * at 00120.
	 */
	public static final String KEY_DSREMOVE_NON_EXISTENT_CONNECTION_POOL = "J2EE OJR-00114";
	public static final String KEY_DSREMOVE_MANAGED_DATA_SOURCES_EXIST = "J2EE OJR-00115";
	public static final String KEY_DSREMOVE_CONNECTION_POOL_EXCEPTION = "J2EE OJR-00116";
	public static final String KEY_DSREMOVE_NON_EXISTENT_DATA_SOURCE = "J2EE OJR-00117";
	public static final String KEY_DSREMOVE_JNDI_OBJECT_NOT_DATASOURCE = "J2EE OJR-00118";
	public static final String KEY_DSREMOVE_NAMING_EXCEPTION = "J2EE OJR-00119";

	public static final String KEY_DSCOPY_CONNECTION_POOL_NON_EXISTENT_POOL = "J2EE OJR-00120";

	public static final String KEY_DSREMOVE_CONNECTION_FACTORY_FROM_RA = "J2EE OJR-00121";

	/**
	 * Generic cannot-create, cannot-remove, cannot-copy and cannot-rename keys take 00122 to
	 * 00125. MBean registration, unregistration and persistence keys follow and close the block at
	 * 00129.
	 */
	public static final String KEY_DSCANNOT_CREATE = "J2EE OJR-00122";
	public static final String KEY_DSCANNOT_REMOVE = "J2EE OJR-00123";
	public static final String KEY_DSCANNOT_COPY = "J2EE OJR-00124";
	public static final String KEY_DSCANNOT_RENAME = "J2EE OJR-00125";
	public static final String KEY_DSREGISTER_MBEAN_EXCEPTION = "J2EE OJR-00126";
	public static final String KEY_DSUNREGISTER_MBEAN_EXCEPTION = "J2EE OJR-00127";
	public static final String KEY_DSUNREGISTER_MBEAN_NO_CONNECTION_FACTORY = "J2EE OJR-00128";
	public static final String KEY_DSPERSIST_EXCEPTION = "J2EE OJR-00129";

	/**
	 * Application keys restart at 00200, leaving 00130 to 00199 unassigned, and run without gaps
	 * to 00221, 22 constants. The first four form the starting, started, stopping and stopped
	 * sequence.
	 */
	public static final String KEY_APPLICATION_STARTING = "J2EE OJR-00200";
	public static final String KEY_APPLICATION_STARTED = "J2EE OJR-00201";
	public static final String KEY_APPLICATION_STOPPING = "J2EE OJR-00202";
	public static final String KEY_APPLICATION_STOPPED = "J2EE OJR-00203";
	public static final String KEY_APP_INIT_CLASSLOADER = "J2EE OJR-00204";
	public static final String KEY_APP_INIT_RESOURCEPROVIDER = "J2EE OJR-00205";
	/**
	 * Per-item initialization keys sit one number above their group key, for example 00211 for
	 * data sources and 00212 for each data source, and likewise 00205 and 00206 for resource
	 * providers.
	 */
	public static final String KEY_APP_INIT_EACH_RESOURCEPROVIDER = "J2EE OJR-00206";
	public static final String KEY_APP_INIT_EJBCONTAINER = "J2EE OJR-00207";
	public static final String KEY_APP_EJBCONTAINER_INIT_DONE = "J2EE OJR-00208";
	public static final String KEY_APP_INIT_CONNECTORS = "J2EE OJR-00209";
	public static final String KEY_APP_INIT_EACH_CONNECTOR = "J2EE OJR-00210";
	public static final String KEY_APP_INIT_DATASOURCES = "J2EE OJR-00211";
	public static final String KEY_APP_INIT_EACH_DATASOURCE = "J2EE OJR-00212";
	public static final String KEY_APP_INIT_CLIENTS = "J2EE OJR-00213";
	public static final String KEY_APP_COMMIT_CLASSLOADER = "J2EE OJR-00214";
	public static final String KEY_APP_RESET_CLASSLOADER = "J2EE OJR-00215";
	public static final String KEY_STARTING_RUNNING_APP = "J2EE OJR-00216";
	public static final String KEY_APP_COMPONENT_IN_FAILED_STATE = "J2EE OJR-00217";
	public static final String KEY_APP_UNABLE_TO_START = "J2EE OJR-00218";
	/**
	 * The block ends with the security and user manager keys, 00219 to 00221, so a new application
	 * key would take 00222.
	 */
	public static final String KEY_SECURITY_MBEAN_NOT_REGISTERED = "J2EE OJR-00219";
	public static final String KEY_USERMGR_NOT_DEFINED = "J2EE OJR-00220";
	public static final String KEY_USERMGR_BAD_TYPE = "J2EE OJR-00221";

	/**
	 * Container service keys move to a separate range beginning at 01001 rather than 01000, so the
	 * next free value here is 01003.
	 */
	public static final String KEY_CONTAINER_SERVICE_EXCEPTION =  "J2EE OJR-01001";
	public static final String KEY_CONTAINER_SERVICE_MAX_CONCURRENT_TIMER = "J2EE OJR-01002";

}
