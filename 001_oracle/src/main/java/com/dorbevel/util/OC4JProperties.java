/*
 * Builds, during class initialization, a name-keyed registry of OC4JProperty descriptors. Each
 * constant is made by define(), which stores it in the shared synchronized map under its name,
 * together with a default string and a type tag. getOC4JProperty() looks entries up.
 * setOC4JProperty() adds or replaces an entry and copies its configured value into the system
 * properties. getProperties() filters the registry by owner. JCAProperties and JMXProperties read
 * their values through constants defined here.
 */
package com.dorbevel.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The table of named server settings. Each constant is an OC4JProperty whose value is read from
 * the system properties at call time, so the typed getters of HTTPProperties, ServerProperties and
 * the other *Properties classes always see the current value.
 *
 * The class also extends Properties, so the server can install an instance (or a subclass) as the
 * JVM system properties. Applications register their configured properties in the shared table
 * under their own name as owner, and remove them again when they stop.
 */
public class OC4JProperties extends Properties
{
  /**
   * Every known setting by name: the constants below and the properties that applications
   * registered through setOC4JProperty.
   */
  public static final Map properties = Collections.synchronizedMap(new HashMap());

  /**
   * Static initializers run in textual order, so the properties map declared above already exists
   * when this first define() runs. If the map were declared below the constants, define() would
   * throw NullPointerException during class initialization. This is one of only two "String"
   * entries whose default is not null.
   */
  public static final OC4JProperty AJP_CONNECTION_LISTENER_STATE =
    define("ajp.connection.listener.state", "undefined", "String");

  /**
   * Each name string here is both the map key and the system property name. Names are
   * case-sensitive and must stay unique: a second define() with the same name would replace the
   * first in the map while both constant fields remain.
   */
  public static final OC4JProperty AJP_DEBUG =
    define("ajp.debug", "false", "boolean");

  public static final OC4JProperty AJP_IO_DEBUG =
    define("ajp.io.debug", "false", "boolean");

  public static final OC4JProperty AJP_KEEPALIVE =
    define("ajp.keepalive", "true", "boolean");

  /**
   * Defaults are always passed as strings, even for "int" settings; the type tag goes to
   * OC4JProperty along with this "0".
   */
  public static final OC4JProperty AJP_SOTIMEOUT =
    define("ajp.sotimeout", "0", "int");

  public static final OC4JProperty AJP_TCPNODELAY =
    define("ajp.tcpnodelay", "true", "boolean");

  public static final OC4JProperty AJP_USE_SERVERNAME =
    define("ajp.use.servername", "false", "boolean");

  public static final OC4JProperty AJP_USE_UNPARSED_URI =
    define("ajp.use.unparsed.uri", "false", "boolean");

  public static final OC4JProperty AJP_USE_VIRGIN_URI =
    define("ajp.use.virgin.uri", "false", "boolean");

  public static final OC4JProperty CACHE_CONTROL_ATTRIBUTE =
    define("cache.control.attribute", "false", "boolean");

  public static final OC4JProperty CHECK_DYNAMIC_CHARSET =
    define("check.dynamic.charset", "false", "boolean");

  public static final OC4JProperty DEBUG_CORRUPTBINARY =
    define("debug.corruptbinary", "false", "boolean");

  public static final OC4JProperty DEBUG_HTTP_CONTENTLENGTH =
    define("debug.http.contentlength", "false", "boolean");

  public static final OC4JProperty HTTP_CLUSTER_DEBUG =
    define("http.cluster.debug", "false", "boolean");

  public static final OC4JProperty HTTP_ERROR_DEBUG =
    define("http.error.debug", "false", "boolean");

  /**
   * A null default is handed to OC4JProperty as is; most "String" entries below do the same.
   */
  public static final OC4JProperty HTTP_FILE_ALLOWALIAS =
    define("http.file.allowAlias", null, "String");

  public static final OC4JProperty HTTP_FILE_DONT_COLLAPSE =
    define("http.file.dontCollapse", "false", "boolean");

  public static final OC4JProperty HTTP_FORCE_USE_SESSIONCOOKIE =
    define("http.force.use.sessioncookie", "false", "boolean");

  public static final OC4JProperty HTTP_HANDLER_CACHE =
    define("http.handler.cache", "200", "int");

  public static final OC4JProperty HTTP_MAXFILEINFOCACHEENTRIES =
    define("http.maxFileInfoCacheEntries", "0", "int");

  public static final OC4JProperty HTTP_METHOD_TRACE_ALLOW =
    define("http.method.trace.allow", "false", "boolean");

  public static final OC4JProperty HTTP_PROXYHOST =
    define("http.proxyHost", null, "String");

  public static final OC4JProperty HTTP_REDIRECT_DEBUG =
    define("http.redirect.debug", "false", "boolean");

  public static final OC4JProperty HTTP_REQUEST_DEBUG =
    define("http.request.debug", "false", "boolean");

  public static final OC4JProperty HTTP_RESPONSE_HTTPONLY =
    define("http.response.httponly", "false", "boolean");

  public static final OC4JProperty HTTP_RESPONSE_SETLOCALE_DEFAULTENCODING =
    define("http.response.setlocale.defaultEncoding", null, "String");

  public static final OC4JProperty HTTP_SENDCONTINUEONPOST =
    define("http.sendContinueOnPost", "false", "boolean");

  public static final OC4JProperty HTTP_SEND_ETAG =
    define("http.send.etag", "false", "boolean");

  public static final OC4JProperty HTTP_SERVER_HEADER =
    define("http.server.header", null, "String");

  public static final OC4JProperty HTTP_SERVER_HEADER_VERSION =
    define("http.server.header.version", "true", "boolean");

  public static final OC4JProperty HTTP_SERVLETDISPATCHER_CACHE =
    define("http.servletdispatcher.cache", "200", "int");

  public static final OC4JProperty HTTP_SESSIONINVALIDATINGTHREADS =
    define("http.sessionInvalidatingThreads", "1", "int");

  public static final OC4JProperty HTTP_SESSION_DEBUG =
    define("http.session.debug", "false", "boolean");

  public static final OC4JProperty HTTP_SINGLETHREADED_MAXSIZE =
    define("http.singlethreaded.maxsize", "0", "int");

  public static final OC4JProperty HTTP_SINGLE_THREADED =
    define("http.single.threaded", "false", "boolean");

  public static final OC4JProperty HTTP_TUNNEL_PATH =
    define("http.tunnel.path", null, "String");

  public static final OC4JProperty HTTP_VIRTUALDIRECTORY_DEBUG =
    define("http.virtualdirectory.debug", "false", "boolean");

  public static final OC4JProperty HTTP_WEBDIR_ENABLE =
    define("http.webdir.enable", "false", "boolean");

  public static final OC4JProperty ISLAND =
    define("island", null, "String");

  public static final OC4JProperty JSP_REUSE_TAGS =
    define("jsp.reuse.tags", "true", "boolean");

  public static final OC4JProperty MCASTHOST =
    define("mcasthost", null, "String");

  /**
   * This port name is typed "String" with a null default, whereas port.iiop and port.rmi are typed
   * "int" with "0".
   */
  public static final OC4JProperty MCASTPORT =
    define("mcastport", null, "String");

  public static final OC4JProperty MULTICAST_DEBUG =
    define("multicast.debug", "false", "boolean");

  public static final OC4JProperty NATIVE_USER =
    define("native.user", null, "String");

  public static final OC4JProperty OC4J_BREAKPOINT_QUERYSTRING =
    define("oc4j.breakpoint.queryString", null, "String");

  public static final OC4JProperty OC4J_BREAKPOINT_REQUESTURI =
    define("oc4j.breakpoint.requestURI", null, "String");

  public static final OC4JProperty OC4J_CLUSTER_ISLANDID_CLASSIC =
    define("oc4j.cluster.islandid.classic", "false", "boolean");

  public static final OC4JProperty OC4J_CLUSTER_STARTUPTIMEOUT =
    define("oc4j.cluster.startupTimeout", "4000", "int");

  public static final OC4JProperty OC4J_COOKIE_ENCODE =
    define("oc4j.cookie.encode", "false", "boolean");

  public static final OC4JProperty OC4J_COOKIE_OVERRIDEPATH =
    define("oc4j.cookie.overridePath", null, "String");

  public static final OC4JProperty OC4J_DEVELOPER_USECTSPATHINFO =
    define("oc4j.developer.useCTSPathInfo", "false", "boolean");

  public static final OC4JProperty OC4J_FORMAUTH_REDIRECT =
    define("oc4j.formauth.redirect", "false", "boolean");

  public static final OC4JProperty OC4J_MULTICAST_BINDINTERFACE =
    define("oc4j.multicast.bindInterface", null, "String");

  public static final OC4JProperty OC4J_SECURE_SCHEME =
    define("oc4j.secure.scheme", null, "String");

  public static final OC4JProperty ORACLE_AJPTUNNEL_DEBUG =
    define("oracle.ajptunnel.debug", "false", "boolean");

  public static final OC4JProperty ORACLE_AUTHORIZATION_SHARE =
    define("oracle.authorization.share", "false", "boolean");

  public static final OC4JProperty ORACLE_J2EE_FILTER_ON_DISPATCH =
    define("oracle.j2ee.filterOnDispatch", "false", "boolean");

  /**
   * This is the only negative default in the table.
   */
  public static final OC4JProperty ORACLE_J2EE_HTTP_SOCKET_LINGER =
    define("oracle.j2ee.http.socket.linger", "-1", "int");

  public static final OC4JProperty ORACLE_J2EE_HTTP_SOCKET_TIMEOUT =
    define("oracle.j2ee.http.socket.timeout", "0", "int");

  public static final OC4JProperty ORACLE_OC4J_AJP_PACKET_SIZE =
    define("oracle.oc4j.ajp.packet.size", "8192", "int");

  public static final OC4JProperty ORACLE_OC4J_HTTP_PACKET_SIZE =
    define("oracle.oc4j.http.packet.size", "8192", "int");

  public static final OC4JProperty ORACLE_OC4J_HTTP_SOCKET_RECEIVEBUFFERSIZE =
    define("oracle.oc4j.http.socket.receiveBufferSize", "0", "int");

  public static final OC4JProperty ORACLE_OC4J_HTTP_SOCKET_SENDBUFFERSIZE =
    define("oracle.oc4j.http.socket.sendBufferSize", "0", "int");

  public static final OC4JProperty ORACLE_USESESSIONIDFROMCOOKIE =
    define("oracle.useSessionIDFromCookie", "false", "boolean");

  public static final OC4JProperty TAG_LIBRARY_LOADING_DEBUG =
    define("tag.library.loading.debug", "false", "boolean");

  public static final OC4JProperty TUNNELING_SHORTCUT =
    define("tunneling.shortcut", "false", "boolean");

  public static final OC4JProperty USECANONICALNAME =
    define("useCanonicalName", "false", "boolean");

  public static final OC4JProperty COM_ORACLE_CLIENT_KEYSTORE =
    define("com.oracle.client.keystore", null, "String");

  public static final OC4JProperty CONNECTION_FACTORY_DEBUG =
    define("connection.factory.debug", "false", "boolean");

  public static final OC4JProperty EJB_SEC_PROPERTIES_LOCATION =
    define("ejb_sec_properties_location", null, "String");

  public static final OC4JProperty IIOP_RUNTIME_DEBUG =
    define("iiop.runtime.debug", "false", "boolean");

  /**
   * This name starts in upper case, as do ApplicationServerDebug, GenerateIIOP and
   * KeepDeployedFiles. Lookups by string must match that case exactly.
   */
  public static final OC4JProperty INTEROP_HANDLES =
    define("INTEROP_HANDLES", "false", "boolean");

  public static final OC4JProperty OC4J_IIOP_ENABLE_CLIENTAUTH =
    define("oc4j.iiop.enable.clientauth", null, "String");

  public static final OC4JProperty OC4J_IIOP_KEYSTORELOC =
    define("oc4j.iiop.keyStoreLoc", null, "String");

  public static final OC4JProperty OC4J_IIOP_KEYSTOREPASS =
    define("oc4j.iiop.keyStorePass", null, "String");

  public static final OC4JProperty OC4J_IIOP_TRUSTSTORELOC =
    define("oc4j.iiop.trustStoreLoc", null, "String");

  public static final OC4JProperty OC4J_IIOP_TRUSTSTOREPASS =
    define("oc4j.iiop.trustStorePass", null, "String");

  public static final OC4JProperty PORT_IIOP =
    define("port.iiop", "0", "int");

  /**
   * The key is "port.iiops1" although the constant reads PORT_IIOP1; lookups by name use the
   * string, not the field name.
   */
  public static final OC4JProperty PORT_IIOP1 =
    define("port.iiops1", "0", "int");

  public static final OC4JProperty PORT_IIOP2 =
    define("port.iiops2", "0", "int");

  public static final OC4JProperty SECURITY_REALM =
    define("security.realm", null, "String");

  public static final OC4JProperty APPLICATION_SERVER_DEBUG =
    define("ApplicationServerDebug", "false", "boolean");

  public static final OC4JProperty AUTO_UNPACK_LOCK_COUNT =
    define("oc4j.autoUnpackLockCount", "10", "int");

  public static final OC4JProperty CHECK_FOR_UPDATES =
    define("oc4j.checkForUpdates", null, "String");

  public static final OC4JProperty CLUSTER_DEBUG =
    define("cluster.debug", "false", "boolean");

  public static final OC4JProperty CLUSTER_DBREPLICATION_PLATFORM =
    define("cluster.dbreplication.platform", null, "String");

  public static final OC4JProperty CLUSTER_DBREPLICATION_SYBASE_MANUALLYHANDLETRANS =
    define("cluster.dbreplication.sybase.manuallyhandletrans", "false", "boolean");

  public static final OC4JProperty OC4J_DEVELOPER_LAZYSECURERANDOMCREATION =
    define("oc4j.developer.lazySecureRandomCreation", "false", "boolean");

  public static final OC4JProperty OC4J_USERTHREADS =
    define("oc4j.userThreads", "false", "boolean");

  public static final OC4JProperty OPMN_PING_INTERVAL =
    define("opmn.ping.interval", "30", "int");

  public static final OC4JProperty OPMN_SERVICES_DEBUG =
    define("opmn.services.debug", "false", "boolean");

  public static final OC4JProperty ORACLE_CTS_USECTSFLAGS =
    define("oracle.cts.useCtsFlags", "false", "boolean");

  /**
   * This is the second "String" entry with a non-null default, here a dotted class-style name.
   */
  public static final OC4JProperty ORACLE_DMS_CONSOLE_DMSCONSOLE =
    define("oracle.dms.console.DMSConsole", "oracle.dms.instrument.DMSConsole", "String");

  public static final OC4JProperty ORACLE_DMS_SENSORS =
    define("oracle.dms.sensors", null, "String");

  public static final OC4JProperty ORACLE_IAS_JCACHE =
    define("oracle.ias.jcache", "false", "boolean");

  public static final OC4JProperty ORACLE_MDB_FASTUNDEPLOY =
    define("oracle.mdb.fastUndeploy", "15", "int");

  public static final OC4JProperty ORACLE_OC4J_INSTANCENAME =
    define("oracle.oc4j.instancename", null, "String");

  public static final OC4JProperty ORACLE_OC4J_ISLANDNAME =
    define("oracle.oc4j.islandname", null, "String");

  public static final OC4JProperty ORACLE_OC4J_JACC_PROVIDER_JAR =
    define("oracle.oc4j.jacc.provider.jar", null, "String");

  public static final OC4JProperty ORACLE_ONS_CLUSTERNAME =
    define("oracle.ons.clustername", null, "String");

  public static final OC4JProperty ORACLE_ONS_INDEXID =
    define("oracle.ons.indexid", null, "String");

  public static final OC4JProperty ORACLE_ONS_INSTANCENAME =
    define("oracle.ons.instancename", null, "String");

  public static final OC4JProperty ORACLE_ONS_ORACLEHOME =
    define("oracle.ons.oraclehome", null, "String");

  public static final OC4JProperty ORACLE_ONS_UID =
    define("oracle.ons.uid", null, "String");

  public static final OC4JProperty ORACLE_OPMN_ROUTINGID =
    define("oracle.opmn.routingid", null, "String");

  public static final OC4JProperty ORACLE_SKIPHOOKS =
    define("oracle.skiphooks", "false", "boolean");

  public static final OC4JProperty JDBC_DEBUG =
    define("jdbc.debug", "false", "boolean");

  public static final OC4JProperty TRANSACTION_DEBUG =
    define("transaction.debug", "false", "boolean");

  public static final OC4JProperty EJBQL_DEBUG_PMDEPLOYERIMPL =
    define("ejbql.debug.PMDeployerImpl", "false", "boolean");

  public static final OC4JProperty EJBQL_DEBUG_PMDEPLOYERIMPLGETNAMES =
    define("ejbql.debug.PMDeployerImplGetNames", "false", "boolean");

  public static final OC4JProperty OC4J_EJB_PM_NAME =
    define("oc4j.ejb.pm.name", null, "String");

  /**
   * This is the only entry with the type tag "long".
   */
  public static final OC4JProperty EJBTASK_INTERVAL =
    define("ejbtask.interval", "1000", "long");

  public static final OC4JProperty EJB_DEPLOY_INBATCH =
    define("ejb.deploy.inBatch", "true", "boolean");

  public static final OC4JProperty EJB_DEPLOY_SINGLETHREAD =
    define("ejb.deploy.singleThread", "false", "boolean");

  public static final OC4JProperty EJB_CLUSTER_DEBUG =
    define("ejb.cluster.debug", "false", "boolean");

  public static final OC4JProperty GENERATEIIOP =
    define("GenerateIIOP", "false", "boolean");

  public static final OC4JProperty USEJAAS =
    define("useJAAS", "false", "boolean");

  public static final OC4JProperty ORACLE_ARRAYLIST_DEEPCOPY =
    define("oracle.arraylist.deepcopy", "false", "boolean");

  public static final OC4JProperty ORACLE_VECTOR_DEEPCOPY =
    define("oracle.vector.deepcopy", "false", "boolean");

  /**
   * JCAProperties.getJcaConnectionDebug reads this constant through getBooleanValue.
   */
  public static final OC4JProperty JCA_CONNECTION_DEBUG =
    define("jca.connection.debug", "false", "boolean");

  /**
   * JMXProperties.getOc4jJmxSecurityProxyOff reads this constant through getBooleanValue.
   */
  public static final OC4JProperty OC4J_JMX_SECURITY_PROXY_OFF =
    define("oc4j.jmx.security.proxy.off", "false", "boolean");

  public static final OC4JProperty RMI_ALT_MARSHALL_DEBUG =
    define("rmi.alt.marshall.debug", "false", "boolean");

  public static final OC4JProperty PORT_RMI =
    define("port.rmi", "0", "int");

  public static final OC4JProperty PORT_RMIS =
    define("port.rmis", "0", "int");

  public static final OC4JProperty RMI_CLIENT_RECOVERY_TIMEOUT =
    define("rmi.client.recovery.timeout", "60000", "int");

  public static final OC4JProperty RMI_SSL_ALLOWOVERRIDE =
    define("rmi.ssl.allowoverride", "false", "boolean");

  public static final OC4JProperty ORACLE_OC4J_SECURITY_JACC =
    define("oracle.oc4j.security.jacc", "false", "boolean");

  public static final OC4JProperty ORACLE_OC4J_SECURITY_SHIELDUSERS_ENABLED =
    define("oracle.oc4j.security.shieldUsers.enabled", "false", "boolean");

  public static final OC4JProperty USERMANAGER_MIXED =
    define("usermanager.mixed", "false", "boolean");

  public static final OC4JProperty CONTAINER_SERVICE_MANAGER_DEBUG =
    define("container.service.manager.debug", "false", "boolean");

  public static final OC4JProperty WS_DEBUG =
    define("ws.debug", "false", "boolean");

  public static final OC4JProperty ORACLE_HOME =
    define("oracle.home", null, "String");

  public static final OC4JProperty ORACLE_J2EE_HOME =
    define("oracle.j2ee.home", null, "String");

  public static final OC4JProperty J2EE_HOME =
    define("j2ee.home", null, "String");

  public static final OC4JProperty KEEPDEPLOYEDFILES =
    define("KeepDeployedFiles", "false", "boolean");

  /**
   * Adding a setting takes one more define() call in this block; its map entry exists as soon as
   * the class is initialized.
   */
  public static final OC4JProperty ORACLE_ONS_ORACLECONFIGHOME =
    define("oracle.ons.oracleconfighome", null, "String");

  /**
   * The constructor adds nothing: a new instance starts as an empty Properties with no defaults
   * table, separate from the static registry.
   */
  public OC4JProperties()
  {
  }

  private static OC4JProperty define(String name, String defaultValue, String type)
  {
    // define() passes null as the second and fifth constructor arguments and true as the last; the
    // name, default and type tag reach OC4JProperty unchanged.
    OC4JProperty property = new OC4JProperty(name, null, defaultValue, type, null, true);

    // put() replaces any earlier entry of the same name, so the map always holds the last
    // descriptor defined or set under that name.
    properties.put(name, property);
    return property;
  }

  /**
   * Returns null for a name that is neither a server setting nor registered by an application.
   */
  public static OC4JProperty getOC4JProperty(String name)
  {
    // A single get on the synchronized map takes the map's lock, so no extra locking is needed.
    // After setOC4JProperty() has been called with a constant's name, this returns the
    // application's descriptor, not the constant.
    return (OC4JProperty) properties.get(name);
  }

  /**
   * Registers the property under the name and mirrors its configured value into the system
   * properties, replacing an earlier one, so that plain System.getProperty callers see it too. A null value leaves the system properties
   * unchanged.
   */
  public static void setOC4JProperty(String name, OC4JProperty property)
  {
    // The map entry changes even when the configured value turns out to be null. Replacing a
    // constant's entry does not change the static field, which still refers to the original
    // descriptor.
    properties.put(name, property);

    String value = property.getConfiguredValue();

    if (value != null)
      System.setProperty(name, value);
  }

  /**
   * All properties registered by the given owner, in no particular order; null when it has none.
   */
  public static ArrayList getProperties(String owner)
  {
    // result stays null until the first match, so an owner with no properties gets null rather
    // than an empty list, and callers must check for it.
    ArrayList result = null;

    // The synchronized wrapper does not lock iteration over its views. Holding the map's monitor
    // keeps a concurrent define() or setOC4JProperty() from changing the map mid-walk, which would
    // throw ConcurrentModificationException.
    synchronized (properties)
    {
      Iterator it = properties.values().iterator();

      while (it.hasNext())
      {
        OC4JProperty property = (OC4JProperty) it.next();

        // A null owner argument matches entries whose getOwner() is null; any other owner is
        // compared with equals, so the match is exact and case-sensitive.
        if (owner == null ? property.getOwner() == null : owner.equals(property.getOwner()))
        {
          if (result == null)
            result = new ArrayList();
          result.add(property);
        }
      }
    }
    return result;
  }
}
