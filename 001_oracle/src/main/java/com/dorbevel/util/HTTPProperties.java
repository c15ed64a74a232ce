/*
 * Gives static, typed access to a set of server settings, each held as an OC4JProperties constant
 * whose name covers HTTP, AJP, sessions, JSP, clustering, multicast or sockets. Every getter
 * delegates to the constant's getBooleanValue, getIntValue or getStringValue, so any parsing or
 * default handling belongs to that constant, not to this class. Every setter turns its argument
 * into text with String.valueOf and stores it as a JVM system property keyed by the same
 * constant's getName, which ties it to the getter with the matching suffix. Only some settings
 * have setters, and the class itself holds no state.
 */
package com.dorbevel.util;

public class HTTPProperties
{

  /**
   * Every member is static, so an instance carries nothing and callers use the class name
   * directly.
   */
  public HTTPProperties()
  {
  }

  /**
   * Read-only here: no method in this class writes this constant, so its value is whatever
   * OC4JProperties yields for it.
   */
  public static boolean getFilterOnDispatch()
  {
    return OC4JProperties.ORACLE_J2EE_FILTER_ON_DISPATCH.getBooleanValue();
  }

  /**
   * Returns the int that ORACLE_J2EE_HTTP_SOCKET_TIMEOUT yields, the same constant whose name
   * setHttpSocketTimeout writes under.
   */
  public static int getHttpSocketTimeout()
  {
    return OC4JProperties.ORACLE_J2EE_HTTP_SOCKET_TIMEOUT.getIntValue();
  }

  /**
   * Stores the decimal text of aValue, so 30000 becomes "30000" and -1 becomes "-1"; no range
   * check happens here, so any int, zero or negative included, is written as given.
   */
  public static void setHttpSocketTimeout(int aValue)
  {
    // System.setProperty throws SecurityException when a security manager refuses the write, and
    // the exception reaches the caller; every setter in this class shares this behaviour.
    System.setProperty(OC4JProperties.ORACLE_J2EE_HTTP_SOCKET_TIMEOUT.getName(), String.valueOf(aValue));
  }

  public static int getHttpSocketLinger()
  {
    return OC4JProperties.ORACLE_J2EE_HTTP_SOCKET_LINGER.getIntValue();
  }

  /**
   * Works like setHttpSocketTimeout but under the linger constant's name, which
   * getHttpSocketLinger reads through.
   */
  public static void setHttpSocketLinger(int aValue)
  {
    System.setProperty(OC4JProperties.ORACLE_J2EE_HTTP_SOCKET_LINGER.getName(), String.valueOf(aValue));
  }

  public static boolean getHttpDebug()
  {
    return OC4JProperties.HTTP_REQUEST_DEBUG.getBooleanValue();
  }

  /**
   * String.valueOf turns the flag into the text "true" or "false", the form each boolean setter
   * here writes.
   */
  public static void setHttpDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.HTTP_REQUEST_DEBUG.getName(), String.valueOf(aValue));
  }

  public static boolean getHttpOnly()
  {
    return OC4JProperties.HTTP_RESPONSE_HTTPONLY.getBooleanValue();
  }

  public static void setHttpOnly(boolean aValue)
  {
    System.setProperty(OC4JProperties.HTTP_RESPONSE_HTTPONLY.getName(), String.valueOf(aValue));
  }

  /**
   * Reads a distinct constant from ORACLE_OC4J_HTTP_PACKET_SIZE behind getHttpPacketSize, so the
   * two sizes are kept separately; neither has a setter.
   */
  public static int getAjpPacketSize()
  {
    return OC4JProperties.ORACLE_OC4J_AJP_PACKET_SIZE.getIntValue();
  }

  public static boolean getAJPIODebug()
  {
    return OC4JProperties.AJP_IO_DEBUG.getBooleanValue();
  }

  public static void setAJPIODebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.AJP_IO_DEBUG.getName(), String.valueOf(aValue));
  }

  public static boolean getAjpTCPNoDelay()
  {
    return OC4JProperties.AJP_TCPNODELAY.getBooleanValue();
  }

  public static boolean getAjpKeepAlive()
  {
    return OC4JProperties.AJP_KEEPALIVE.getBooleanValue();
  }

  public static int getAjpSoTimeout()
  {
    return OC4JProperties.AJP_SOTIMEOUT.getIntValue();
  }

  public static boolean getAjpUseUnparsedUri()
  {
    return OC4JProperties.AJP_USE_UNPARSED_URI.getBooleanValue();
  }

  public static boolean getAjpUseVirginUri()
  {
    return OC4JProperties.AJP_USE_VIRGIN_URI.getBooleanValue();
  }

  public static boolean getAjpUseServername()
  {
    return OC4JProperties.AJP_USE_SERVERNAME.getBooleanValue();
  }

  public static boolean getAjpDebug()
  {
    return OC4JProperties.AJP_DEBUG.getBooleanValue();
  }

  public static void setAjpDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.AJP_DEBUG.getName(), String.valueOf(aValue));
  }

  /**
   * Returns text rather than a parsed type, so callers compare the string themselves.
   */
  public static String getAjpConnectionListenerState()
  {
    return OC4JProperties.AJP_CONNECTION_LISTENER_STATE.getStringValue();
  }

  /**
   * aValue is a String, so String.valueOf(Object) maps null to the four-letter text "null" and
   * stores that instead of clearing the property; setAllowFileAlias and
   * setSetLocaleDefaultEncoding follow the same path.
   */
  public static void setAjpConnectionListenerState(String aValue)
  {
    System.setProperty(OC4JProperties.AJP_CONNECTION_LISTENER_STATE.getName(), String.valueOf(aValue));
  }

  public static boolean getOracleAjptunnelDebug()
  {
    return OC4JProperties.ORACLE_AJPTUNNEL_DEBUG.getBooleanValue();
  }

  public static void setOracleAjptunnelDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.ORACLE_AJPTUNNEL_DEBUG.getName(), String.valueOf(aValue));
  }

  public static boolean getHttpClusterDebug()
  {
    return OC4JProperties.HTTP_CLUSTER_DEBUG.getBooleanValue();
  }

  public static void setHttpClusterDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.HTTP_CLUSTER_DEBUG.getName(), String.valueOf(aValue));
  }

  public static int getClusterStartupTimeout()
  {
    return OC4JProperties.OC4J_CLUSTER_STARTUPTIMEOUT.getIntValue();
  }

  /**
   * A boolean switch kept under a separate constant from HTTP_SERVER_HEADER, whose text
   * getHttpServerHeader returns.
   */
  public static boolean getHttpServerHeaderVersion()
  {
    return OC4JProperties.HTTP_SERVER_HEADER_VERSION.getBooleanValue();
  }

  public static boolean getHttpMethodTraceAllow()
  {
    return OC4JProperties.HTTP_METHOD_TRACE_ALLOW.getBooleanValue();
  }

  public static boolean getHttpFileDontCollapse()
  {
    return OC4JProperties.HTTP_FILE_DONT_COLLAPSE.getBooleanValue();
  }

  public static boolean getHttpSessionDebug()
  {
    return OC4JProperties.HTTP_SESSION_DEBUG.getBooleanValue();
  }

  public static void setHttpSessionDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.HTTP_SESSION_DEBUG.getName(), String.valueOf(aValue));
  }

  public static boolean getOc4JDeveloperUseCTSInfo()
  {
    return OC4JProperties.OC4J_DEVELOPER_USECTSPATHINFO.getBooleanValue();
  }

  public static boolean getOracleAuthorizationShare()
  {
    return OC4JProperties.ORACLE_AUTHORIZATION_SHARE.getBooleanValue();
  }

  /**
   * HTTP_SINGLE_THREADED is a separate constant from HTTP_SINGLETHREADED_MAXSIZE read by
   * getHttpSingleThreadedMaxSize, so the flag and the size are fetched independently.
   */
  public static boolean getHttpSingleThreaded()
  {
    return OC4JProperties.HTTP_SINGLE_THREADED.getBooleanValue();
  }

  /**
   * HTTP_HANDLER_CACHE and HTTP_SERVLETDISPATCHER_CACHE are read as ints with no setter here, so
   * this class offers no way to change them.
   */
  public static int getHttpHandlerCache()
  {
    return OC4JProperties.HTTP_HANDLER_CACHE.getIntValue();
  }

  public static int getHttpServletdispatcherCache()
  {
    return OC4JProperties.HTTP_SERVLETDISPATCHER_CACHE.getIntValue();
  }

  public static boolean getHttpErrorDebug()
  {
    return OC4JProperties.HTTP_ERROR_DEBUG.getBooleanValue();
  }

  public static void setHttpErrorDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.HTTP_ERROR_DEBUG.getName(), String.valueOf(aValue));
  }

  public static boolean getHttpSendEtag()
  {
    return OC4JProperties.HTTP_SEND_ETAG.getBooleanValue();
  }

  /**
   * Each of the three JSP-related getters reads its own constant; among them only
   * TAG_LIBRARY_LOADING_DEBUG can be set, through setTagLibraryLoadingDebug.
   */
  public static boolean getJSPDebugCorruptBinary()
  {
    return OC4JProperties.DEBUG_CORRUPTBINARY.getBooleanValue();
  }

  public static boolean getJspReuseTags()
  {
    return OC4JProperties.JSP_REUSE_TAGS.getBooleanValue();
  }

  public static boolean getTagLibraryLoadingDebug()
  {
    return OC4JProperties.TAG_LIBRARY_LOADING_DEBUG.getBooleanValue();
  }

  public static void setTagLibraryLoadingDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.TAG_LIBRARY_LOADING_DEBUG.getName(), String.valueOf(aValue));
  }

  public static String getHttpServerHeader()
  {
    return OC4JProperties.HTTP_SERVER_HEADER.getStringValue();
  }

  /**
   * The breakpoint request URI and query string are two string constants read independently;
   * neither can be set through this class.
   */
  public static String getOc4jBreakpointRequestURI()
  {
    return OC4JProperties.OC4J_BREAKPOINT_REQUESTURI.getStringValue();
  }

  public static String getOc4jBreakpointQueryString()
  {
    return OC4JProperties.OC4J_BREAKPOINT_QUERYSTRING.getStringValue();
  }

  public static String getOc4jSecureScheme()
  {
    return OC4JProperties.OC4J_SECURE_SCHEME.getStringValue();
  }

  public static boolean getDebugHttpContentLength()
  {
    return OC4JProperties.DEBUG_HTTP_CONTENTLENGTH.getBooleanValue();
  }

  public static void setDebugHttpContentLength(boolean aValue)
  {
    System.setProperty(OC4JProperties.DEBUG_HTTP_CONTENTLENGTH.getName(), String.valueOf(aValue));
  }

  public static boolean getHttpRedirectDebug()
  {
    return OC4JProperties.HTTP_REDIRECT_DEBUG.getBooleanValue();
  }

  public static void setHttpRedirectDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.HTTP_REDIRECT_DEBUG.getName(), String.valueOf(aValue));
  }

  public static int getHttpPacketSize()
  {
    return OC4JProperties.ORACLE_OC4J_HTTP_PACKET_SIZE.getIntValue();
  }

  public static String getOc4jCookieOverridePath()
  {
    return OC4JProperties.OC4J_COOKIE_OVERRIDEPATH.getStringValue();
  }

  public static int getHttpSingleThreadedMaxSize()
  {
    return OC4JProperties.HTTP_SINGLETHREADED_MAXSIZE.getIntValue();
  }

  public static String getNativeUser()
  {
    return OC4JProperties.NATIVE_USER.getStringValue();
  }

  public static boolean getOc4JClusterIslandIDClassic()
  {
    return OC4JProperties.OC4J_CLUSTER_ISLANDID_CLASSIC.getBooleanValue();
  }

  public static String getIsland()
  {
    return OC4JProperties.ISLAND.getStringValue();
  }

  /**
   * The port is returned as a String from getStringValue, not as an int, so a caller needing a
   * number must parse it and handle text that is not numeric.
   */
  public static String getMcastport()
  {
    return OC4JProperties.MCASTPORT.getStringValue();
  }

  public static String getMcasthost()
  {
    return OC4JProperties.MCASTHOST.getStringValue();
  }

  public static boolean getMulticastDebug()
  {
    return OC4JProperties.MULTICAST_DEBUG.getBooleanValue();
  }

  public static void setMulticastDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.MULTICAST_DEBUG.getName(), String.valueOf(aValue));
  }

  public static String getOc4jMulticastBindInterface()
  {
    return OC4JProperties.OC4J_MULTICAST_BINDINTERFACE.getStringValue();
  }

  public static boolean getHttpVirtualdirectoryDebug()
  {
    return OC4JProperties.HTTP_VIRTUALDIRECTORY_DEBUG.getBooleanValue();
  }

  public static void setHttpVirtualdirectoryDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.HTTP_VIRTUALDIRECTORY_DEBUG.getName(), String.valueOf(aValue));
  }

  public static boolean getCacheControlAttribute()
  {
    return OC4JProperties.CACHE_CONTROL_ATTRIBUTE.getBooleanValue();
  }

  /**
   * The tunnel path and proxy host come back as raw text from getStringValue, with no setter for
   * either here.
   */
  public static String getHttpTunnelPath()
  {
    return OC4JProperties.HTTP_TUNNEL_PATH.getStringValue();
  }

  public static String getHttpProxyHost()
  {
    return OC4JProperties.HTTP_PROXYHOST.getStringValue();
  }

  public static boolean getTunnelingShortcut()
  {
    return OC4JProperties.TUNNELING_SHORTCUT.getBooleanValue();
  }

  /**
   * getEnableWebdir and setEnableWebdir both go through HTTP_WEBDIR_ENABLE, whose name is the
   * system property key written.
   */
  public static boolean getEnableWebdir()
  {
    return OC4JProperties.HTTP_WEBDIR_ENABLE.getBooleanValue();
  }

  public static void setEnableWebdir(boolean aValue)
  {
    System.setProperty(OC4JProperties.HTTP_WEBDIR_ENABLE.getName(), String.valueOf(aValue));
  }

  public static boolean getCheckDynamicCharset()
  {
    return OC4JProperties.CHECK_DYNAMIC_CHARSET.getBooleanValue();
  }

  public static void setCheckDynamicCharset(boolean aValue)
  {
    System.setProperty(OC4JProperties.CHECK_DYNAMIC_CHARSET.getName(), String.valueOf(aValue));
  }

  public static String getAllowFileAlias()
  {
    return OC4JProperties.HTTP_FILE_ALLOWALIAS.getStringValue();
  }

  public static void setAllowFileAlias(String aValue)
  {
    System.setProperty(OC4JProperties.HTTP_FILE_ALLOWALIAS.getName(), String.valueOf(aValue));
  }

  public static int getHttpSocketSendBufferSize()
  {
    return OC4JProperties.ORACLE_OC4J_HTTP_SOCKET_SENDBUFFERSIZE.getIntValue();
  }

  /**
   * Writes the buffer size as decimal text, for example 65536 becomes "65536"; it pairs with
   * getHttpSocketSendBufferSize through one constant, and setHttpSocketRecvBufferSize does the
   * same for the receive size.
   */
  public static void setHttpSocketSendBufferSize(int aValue)
  {
    System.setProperty(OC4JProperties.ORACLE_OC4J_HTTP_SOCKET_SENDBUFFERSIZE.getName(), String.valueOf(aValue));
  }

  public static int getHttpSocketRecvBufferSize()
  {
    return OC4JProperties.ORACLE_OC4J_HTTP_SOCKET_RECEIVEBUFFERSIZE.getIntValue();
  }

  public static void setHttpSocketRecvBufferSize(int aValue)
  {
    System.setProperty(OC4JProperties.ORACLE_OC4J_HTTP_SOCKET_RECEIVEBUFFERSIZE.getName(), String.valueOf(aValue));
  }

  /**
   * Returns the text of HTTP_RESPONSE_SETLOCALE_DEFAULTENCODING from getStringValue;
   * setSetLocaleDefaultEncoding writes under the same constant's name.
   */
  public static String getSetLocaleDefaultEncoding()
  {
    return OC4JProperties.HTTP_RESPONSE_SETLOCALE_DEFAULTENCODING.getStringValue();
  }

  public static void setSetLocaleDefaultEncoding(String aValue)
  {
    System.setProperty(OC4JProperties.HTTP_RESPONSE_SETLOCALE_DEFAULTENCODING.getName(), String.valueOf(aValue));
  }

  public static boolean getSendContinueOnPost()
  {
    return OC4JProperties.HTTP_SENDCONTINUEONPOST.getBooleanValue();
  }

  public static void setSendContinueOnPost(boolean aValue)
  {
    System.setProperty(OC4JProperties.HTTP_SENDCONTINUEONPOST.getName(), String.valueOf(aValue));
  }

  public static int getMaxFileInfoCacheEntries()
  {
    return OC4JProperties.HTTP_MAXFILEINFOCACHEENTRIES.getIntValue();
  }

  /**
   * Stores the entry limit as decimal text; a zero or negative count is written as given, since
   * nothing here checks it.
   */
  public static void setMaxFileInfoCacheEntries(int aValue)
  {
    System.setProperty(OC4JProperties.HTTP_MAXFILEINFOCACHEENTRIES.getName(), String.valueOf(aValue));
  }

  public static boolean getUseCanonicalName()
  {
    return OC4JProperties.USECANONICALNAME.getBooleanValue();
  }

  public static void setUseCanonicalName(boolean aValue)
  {
    System.setProperty(OC4JProperties.USECANONICALNAME.getName(), String.valueOf(aValue));
  }

  /**
   * A read-only flag, unlike the session-cookie setting just below, which
   * setOracleUseSessionIDFromCookie can change.
   */
  public static boolean getFormAuthClientSideRedirect()
  {
    return OC4JProperties.OC4J_FORMAUTH_REDIRECT.getBooleanValue();
  }

  public static boolean getOracleUseSessionIDFromCookie()
  {
    return OC4JProperties.ORACLE_USESESSIONIDFROMCOOKIE.getBooleanValue();
  }

  public static void setOracleUseSessionIDFromCookie(boolean aValue)
  {
    System.setProperty(OC4JProperties.ORACLE_USESESSIONIDFROMCOOKIE.getName(), String.valueOf(aValue));
  }

  public static int getHttpSessionInvalidatingThreads()
  {
    return OC4JProperties.HTTP_SESSIONINVALIDATINGTHREADS.getIntValue();
  }

  /**
   * Stores the thread count as decimal text under HTTP_SESSIONINVALIDATINGTHREADS, the constant
   * getHttpSessionInvalidatingThreads reads; any int, including 0, passes through unchecked.
   */
  public static void setHttpSessionInvalidatingThreads(int aValue)
  {
    System.setProperty(OC4JProperties.HTTP_SESSIONINVALIDATINGTHREADS.getName(), String.valueOf(aValue));
  }

  /**
   * The last two flags have no setters, so both are read-only through this class.
   */
  public static boolean getHttpForceUseSessioncookie()
  {
    return OC4JProperties.HTTP_FORCE_USE_SESSIONCOOKIE.getBooleanValue();
  }

  public static boolean getOc4jCookieEncode()
  {
    return OC4JProperties.OC4J_COOKIE_ENCODE.getBooleanValue();
  }
}
